/*
 * Pins down the order in which /loginprocess picks where to redirect after a login: an expired
 * password first, then a local url parameter, then a request saved when a guest hit a members-only
 * page, and last a referer on this site. Each test starts a new ModuleClient, so its session
 * begins without a saved request, and reads only the redirect target.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvivik.ModuleClient;
import com.melvivik.MyUtil;
import com.melvivik.db.DAOFactory;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/** Where /loginprocess of the enterprise processor sends the member: the order of its rules. */
class LoginRedirectTest {

    /**
     * Posts alice's login form and returns just the redirect target; an empty url leaves the
     * choice to the saved request and the referer.
     */
    private static String login(ModuleClient browser, String url, String referer) throws Exception {
        return browser.post("/loginprocess", "MemberName", "alice", "MemberMatkhau", "alice123", "url", url, "referer", referer)
            .getRedirectedUrl();
    }

    @Test
    void aLocalRefererIsTheLastChoice() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        assertEquals("/melvivik/index?from=referer", login(browser, "", "/melvivik/index?from=referer"));
        assertEquals("http://localhost/melvivik/login", login(browser, "", "http://localhost/melvivik/login"));
        // A referer on another host is dropped and the default index page is used.
        assertEquals("/melvivik/index", login(browser, "", "http://elsewhere.example/melvivik/index"));
    }

    @Test
    void theSavedRequestBeatsTheRefererOnce() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        assertEquals("/mvnplugin/melvivik/user/login.jsp", browser.get("/myprivateforums").getForwardedUrl());
        assertEquals("/melvivik/myprivateforums", login(browser, "", "/melvivik/index?from=referer"));
        // The second login finds no saved request, so the first one used it up.
        assertEquals("/melvivik/index?from=referer", login(browser, "", "/melvivik/index?from=referer"));
    }

    @Test
    void aLocalUrlBeatsTheSavedRequest() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        browser.get("/myprivateforums");
        assertEquals("/melvivik/requestforum", login(browser, "/melvivik/requestforum", "/melvivik/index"));
        // the saved request was not used up
        assertEquals("/melvivik/myprivateforums", login(browser, "http://elsewhere.example/x", ""));
    }

    @Test
    void anExpiredPasswordBeatsEverything() throws Exception {
        // Creates a fresh member, then sets its password time to one second after the epoch, so
        // the password counts as long expired.
        DAOFactory.getMemberDAO().create("expired6", MyUtil.getPasswordHash("old123"), "expired6@localhost", "127.0.0.1",
            new Timestamp(System.currentTimeMillis()), 0, "activated");
        int memberID = DAOFactory.getMemberDAO().getMemberIDFromMemberName("expired6");
        DAOFactory.getMemberDAO().updatePassword(memberID, MyUtil.getPasswordHash("old123"), new Timestamp(1000L));

        ModuleClient browser = new ModuleClient("user");
        browser.get("/myprivateforums");
        // A saved request, a local url and a local referer are all present, and the password
        // change page still wins.
        String target = browser.post("/loginprocess", "MemberName", "expired6", "MemberMatkhau", "old123",
            "url", "/melvivik/requestforum", "referer", "/melvivik/index").getRedirectedUrl();
        assertEquals("/melvivik/changemypassword", target);
    }
}
