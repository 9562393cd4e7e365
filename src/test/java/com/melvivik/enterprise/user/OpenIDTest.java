/*
 * Runs the OpenID flows of the user servlet against an OpenIDProvider started once for the class
 * with port 0. Each flow posts to /openidlogin, follows the redirect to the provider's /op
 * endpoint over real HTTP in assertion, and replays the provider's answer as a GET to
 * /openidvalidate or /openidassociate. The OpenIDDAO both seeds links owned by other members and
 * checks what the servlet stored. All tests share one provider and one database, so each uses its
 * own identity names.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.auth.OnlineUser;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.OpenIDBean;
import com.melvivik.enterprise.db.OpenIDDAO;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import openid.OpenIDProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** OpenID login, linking and the member's own OpenIDs, against the provider stand-in of stubs/openid. */
class OpenIDTest {

    private static OpenIDProvider provider;
    private static final OpenIDDAO dao = DAOFactoryEnterprise.getOpenIDDAO();

    @BeforeAll
    static void startProvider() throws Exception {
        // Port 0 is passed; the real address is read back through getBaseUrl, so identities can
        // only be built after this runs.
        provider = new OpenIDProvider(0);
    }

    @AfterAll
    static void stopProvider() {
        provider.stop();
    }

    /**
     * Builds the identity URL for a name under the running provider's /id/ path.
     */
    private static String id(String name) {
        return provider.getBaseUrl() + "/id/" + name;
    }

    /** Follows the redirect to the provider; returns the parameters of its answer to return_to. */
    private static String[] assertion(MockHttpServletResponse toProvider) throws Exception {
        // The servlet must send the browser to the provider's /op endpoint, with its request in
        // the query.
        assertTrue(toProvider.getRedirectedUrl().startsWith(provider.getBaseUrl() + "/op?"));
        HttpURLConnection con = (HttpURLConnection) new URL(toProvider.getRedirectedUrl()).openConnection();
        // Redirects are not followed, so the Location header, the provider's answer aimed at
        // return_to, is read instead of fetched.
        con.setInstanceFollowRedirects(false);
        List<String> params = new ArrayList<String>();
        // The raw query is split on & and then on the first = only, and each piece is URL-decoded;
        // the result alternates name and value, the form ModuleClient.get takes. For example
        // a=1&b=x%3Dy gives [a, 1, b, x=y].
        for (String pair : URI.create(con.getHeaderField("Location")).getRawQuery().split("&")) {
            for (String part : pair.split("=", 2)) {
                params.add(URLDecoder.decode(part, "UTF-8"));
            }
        }
        return params.toArray(new String[0]);
    }

    /**
     * Starts an OpenID login for the given identity and returns the provider's answer ready to
     * replay.
     */
    private static String[] login(ModuleClient browser, String identity) throws Exception {
        return assertion(browser.post("/openidlogin", "openid_identifier", identity));
    }

    @Test
    void aMemberLinksListsEditsAndDeletesHisOpenIDs() throws Exception {
        ModuleClient alice = new ModuleClient("user");
        alice.login("alice", "alice123");
        for (String name : new String[] {"alice-home", "alice-work"}) {
            // associate=true together with the member's current password starts linking rather
            // than logging in; /openidassociate then shows the linked identity.
            String[] answer = assertion(alice.post("/openidlogin", "associate", "true", "openid_identifier", id(name), "MemberCurrentMatkhau", "alice123"));
            assertEquals("/mvnplugin/melvivik/user/addopenidsuccessx.jsp", alice.get("/openidassociate", answer).getForwardedUrl());
            assertEquals(id(name), alice.request.getAttribute("identity"));
        }
        assertEquals("/mvnplugin/melvivik/user/myopenidx.jsp", alice.get("/myopenid").getForwardedUrl());
        Collection beans = (Collection) alice.request.getAttribute("OpenIDBeans");
        // Both identities are now linked to alice; taking the first bean as alice-home relies on
        // the DAO listing them in creation order, which the edit check below confirms.
        assertEquals(2, beans.size());
        // getOpenID is the row key the edit and delete forms take, turned into a string for the
        // parameters.
        String home = String.valueOf(((OpenIDBean) beans.iterator().next()).getOpenID());

        assertEquals("/mvnplugin/melvivik/user/editmyopenidx.jsp", alice.get("/editmyopenid", "openid", home).getForwardedUrl());
        assertEquals(id("alice-home"), ((OpenIDBean) alice.request.getAttribute("OpenIDBean")).getOpenIdentity());
        assertEquals("/mvnplugin/melvivik/user/editmyopenidsuccessx.jsp", alice.post("/editmyopenidprocess",
            "openid", home, "OpenDesc", "<b>home</b>", "MemberCurrentMatkhau", "alice123").getForwardedUrl());
        // The description is stored HTML-escaped, so markup a member enters is kept as text.
        assertEquals("&lt;b&gt;home&lt;/b&gt;", dao.getBeanByOpenIdentity(id("alice-home")).getOpenDesc());

        // another member can neither see nor delete it
        ModuleClient bob = new ModuleClient("user");
        bob.login("bob", "bob123");
        // bob sends alice's key with his own correct password and gets the error view, so
        // ownership is checked, not only the password.
        assertEquals("/mvnplugin/melvivik/user/error.jsp", bob.post("/deletemyopenidprocess", "openid", home, "MemberCurrentMatkhau", "bob123").getForwardedUrl());

        assertEquals("/mvnplugin/melvivik/user/deletemyopenidx.jsp", alice.get("/deletemyopenid", "openid", home).getForwardedUrl());
        assertEquals("/mvnplugin/melvivik/user/deletemyopenidsuccessx.jsp", alice.post("/deletemyopenidprocess",
            "openid", home, "MemberCurrentMatkhau", "alice123").getForwardedUrl());
        // Only alice-work remains.
        assertEquals(1, dao.getBeansByMemberName("alice").size());
    }

    @Test
    void anOpenIDOfAnotherMemberIsNotLinkedAndItsOwnerIsNamed() throws Exception {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Seeds a link from alice-own to alice directly through the DAO, without going through the
        // provider.
        dao.create("alice", id("alice-own"), "", 0, 0, 0, now, now);
        ModuleClient bob = new ModuleClient("user");
        bob.login("bob", "bob123");
        String[] answer = assertion(bob.post("/openidlogin", "associate", "true", "openid_identifier", id("alice-own"), "MemberCurrentMatkhau", "bob123"));
        assertEquals("/mvnplugin/melvivik/user/error.jsp", bob.get("/openidassociate", answer).getForwardedUrl());
        // The error names both the identity and its owner, and the existing link stays with alice.
        assertEquals("This OpenID (" + id("alice-own") + ") already been associated with other account (alice)",
                     bob.request.getSession().getAttribute("ErrorMessage"));
        assertEquals("alice", dao.getBeanByOpenIdentity(id("alice-own")).getMemberName());
    }

    @Test
    void aLinkedOpenIDLogsTheMemberIn() throws Exception {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        dao.create("bob", id("bob-linked"), "", 0, 0, 0, now, now);
        ModuleClient browser = new ModuleClient("user");
        // An identity already linked to bob logs the browser in as bob and redirects to the index;
        // the next page shows bob as the online user.
        assertEquals("/melvivik/index", browser.get("/openidvalidate", login(browser, id("bob-linked"))).getRedirectedUrl());
        browser.get("/index");
        assertEquals("bob", ((OnlineUser) browser.request.getAttribute("OnlineUser")).getMemberName());
    }

    @Test
    void anUnknownOpenIDIsLinkedToTheAccountLoggedInNext() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        // An identity with no link redirects to a page asking for forum credentials; the verified
        // identity is kept for this client between requests until they are given.
        assertEquals("/melvivik/associateopenidtoforum", browser.get("/openidvalidate", login(browser, id("bob-new"))).getRedirectedUrl());
        assertEquals("/mvnplugin/melvivik/user/associateopenidtoforumx.jsp", browser.get("/associateopenidtoforum").getForwardedUrl());

        // A wrong password returns to the same form with a Reason and links nothing.
        MockHttpServletResponse wrong = browser.post("/associateopenidtoforumprocess", "MemberName", "bob", "MemberMatkhau", "nope");
        assertEquals("/mvnplugin/melvivik/user/associateopenidtoforumx.jsp", wrong.getForwardedUrl());
        assertEquals("The password is not correct.", browser.request.getAttribute("Reason"));

        // Correct credentials link the pending identity to bob and redirect to his OpenID list.
        assertEquals("/melvivik/myopenid", browser.post("/associateopenidtoforumprocess", "MemberName", "bob", "MemberMatkhau", "bob123").getRedirectedUrl());
        assertEquals("bob", dao.getBeanByOpenIdentity(id("bob-new")).getMemberName());
    }

    @Test
    void anAssertionThatFailsVerificationIsRefused() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        String[] answer = login(browser, id("carol"));
        // Each value, but no name, has the carol path swapped for bob's, so the answer no longer
        // matches what the provider issued.
        String[] forged = answer.clone();
        for (int i = 1; i < forged.length; i += 2) {
            forged[i] = forged[i].replace("/id/carol", "/id/bob");
        }
        assertEquals("/mvnplugin/melvivik/user/login.jsp", browser.get("/openidvalidate", forged).getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));

        // the real answer passes once; the same answer again is refused
        assertEquals("/melvivik/associateopenidtoforum", browser.get("/openidvalidate", answer).getRedirectedUrl());
        // Replaying the same answer fails, so one verified answer cannot be used twice.
        assertEquals("/mvnplugin/melvivik/user/login.jsp", browser.get("/openidvalidate", answer).getForwardedUrl());

        browser.login("alice", "alice123");
        answer = assertion(browser.post("/openidlogin", "associate", "true", "openid_identifier", id("carol"), "MemberCurrentMatkhau", "alice123"));
        // Prefixing the last value with x alters one parameter of a linking answer; association
        // then fails with its own message in the session.
        answer[answer.length - 1] = "x" + answer[answer.length - 1];
        assertEquals("/mvnplugin/melvivik/user/error.jsp", browser.get("/openidassociate", answer).getForwardedUrl());
        assertEquals("Cannot validate the OpenID.", browser.request.getSession().getAttribute("ErrorMessage"));
    }
}
