/*
 * Tests the admin module through its servlet: banned addresses and ranges, banned words, e-mails
 * and user names, the event log and the enterprise settings, plus who may enter. Each test logs in
 * through the user servlet and reuses that session for the admin servlet. Results are read from
 * forwarded views, redirects, request and session attributes, the interceptor service and the
 * config class. Some tests also send requests to the user and mobile servlets to see a ban or a
 * word filter take effect there.
 */
package com.melvivik.enterprise.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.PostBean;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.myvietnam.enterprise.db.BannedIPBean;
import net.myvietnam.enterprise.db.BannedWordBean;
import net.myvietnam.enterprise.db.MVNCoreEnterpriseDAOFactory;
import net.myvietnam.enterprise.db.MvnCorexCache;
import net.myvietnam.mvncore.interceptor.InterceptorService;
import net.myvietnam.mvncore.security.SecurityUtil;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The admin module through its servlet: banned IPs, words, e-mails and user names, event log, settings. */
class EnterpriseAdminModuleTest {

    private static final String VIEWS = "/mvnplugin/melvivik/admin/";

    /**
     * The login is served by the user servlet, so the admin client shares that session through
     * module.
     */
    private static ModuleClient login(String name, String password) throws Exception {
        ModuleClient user = new ModuleClient("user");
        user.login(name, password);
        return user.module("admin");
    }

    /** The error page is shown and its message contains the text. */
    private static void assertRefused(ModuleClient admin, MockHttpServletResponse response, String text) {
        assertEquals(VIEWS + "error.jsp", response.getForwardedUrl());
        String message = (String) admin.request.getSession().getAttribute("ErrorMessage");
        assertTrue(message.contains(text), message);
    }

    private static String token(ModuleClient client) {
        // Reads the token stored in the session. Delete actions expect it as the
        // mvncoreSecurityToken parameter.
        return SecurityUtil.getSessionToken(client.request);
    }

    @SuppressWarnings("unchecked")
    private static Object find(ModuleClient admin, String listURI, String attribute, String text) throws Exception {
        admin.get(listURI);
        for (Object bean : (Collection<Object>) admin.request.getAttribute(attribute)) {
            String value = (bean instanceof BannedIPBean) ? ((BannedIPBean) bean).getIPAddress() : ((BannedWordBean) bean).getWord();
            if (value.equals(text)) {
                return bean;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> newestEvent(ModuleClient admin) throws Exception {
        // The first entry of the event log list is taken as the newest, so each call shows the
        // most recent admin action.
        assertEquals(VIEWS + "listeventlogsx.jsp", admin.get("/listeventlogs").getForwardedUrl());
        return ((List<Map<String, Object>>) admin.request.getAttribute("EventLogs")).get(0);
    }

    @Test
    void bannedIPsAreAddedEditedAndDeletedWithTheirRules() throws Exception {
        ModuleClient admin = login("admin", "admin123");
        assertEquals(VIEWS + "addbannedipsuccessx.jsp", admin.post("/addbannedipprocess",
            "IPAddress", "10.1.1.1", "Range", "10.1.1.9", "Note", "range", "expiretype", "0").getForwardedUrl());
        // Each add writes an event that names the action and the member who did it.
        assertEquals("add banned IP", newestEvent(admin).get("EventLogAction"));
        assertEquals("admin", newestEvent(admin).get("MemberName"));
        admin.post("/addbannedipprocess", "IPAddress", "10.1.1.20", "Note", "one", "expiretype", "0");

        // 300 is above 255, so the address is refused and named in the message.
        assertRefused(admin, admin.post("/addbannedipprocess", "IPAddress", "10.1.1.300", "Note", "x", "expiretype", "0"), "10.1.1.300");
        assertRefused(admin, admin.post("/addbannedipprocess", "IPAddress", "10.1.2.5", "Range", "10.1.2.1", "Note", "x", "expiretype", "0"),
            "greater");
        // Adding an address that is already listed is refused.
        assertRefused(admin, admin.post("/addbannedipprocess", "IPAddress", "10.1.1.20", "Note", "x", "expiretype", "0"), "already");

        BannedIPBean single = (BannedIPBean) find(admin, "/listbannedips", "FilteredIPs", "10.1.1.20");
        assertEquals(VIEWS + "editbannedipx.jsp", admin.get("/editbannedip", "ipID", "" + single.getIPAddressID()).getForwardedUrl());
        // The edit changes the address and note but keeps the id, so the old id is the one deleted
        // below.
        assertEquals(VIEWS + "editbannedipsuccessx.jsp", admin.post("/editbannedipprocess", "ipID", "" + single.getIPAddressID(),
            "IPAddress", "10.1.1.21", "Note", "moved", "expiretype", "0").getForwardedUrl());
        BannedIPBean moved = (BannedIPBean) find(admin, "/listbannedips", "FilteredIPs", "10.1.1.21");
        assertEquals("moved", moved.getNote());

        String id = "" + single.getIPAddressID();
        // Without the security token the delete is refused.
        assertRefused(admin, admin.post("/deletebannedipprocess", "IPAddressID", id), "token");
        assertEquals(VIEWS + "deletebannedipsuccessx.jsp",
            admin.post("/deletebannedipprocess", "IPAddressID", id, "mvncoreSecurityToken", token(admin)).getForwardedUrl());
        assertNull(find(admin, "/listbannedips", "FilteredIPs", "10.1.1.21"));
        assertEquals("delete banned IP", newestEvent(admin).get("EventLogAction"));
    }

    /** The status of a request from the address to the module's index page. */
    private static int statusFrom(String servletName, String address) throws Exception {
        // Posts to index from the given remote address, set by the shaping callback, using a new
        // client with no session.
        return new ModuleClient(servletName).post("/index", r -> r.setRemoteAddr(address)).getStatus();
    }

    @Test
    void bannedAddressesAndRangesAreRefusedByTheUserAndMobileModulesWhileTheBanLasts() throws Exception {
        ModuleClient admin = login("admin", "admin123");
        admin.post("/addbannedipprocess", "IPAddress", "10.7.7.7", "Note", "no expiry", "expiretype", "0");
        assertEquals(403, statusFrom("user", "10.7.7.7"));
        assertEquals(403, statusFrom("mobile", "10.7.7.7"));
        assertEquals(302, statusFrom("admin", "10.7.7.7")); // the admin module sends it to log in: a ban can be lifted
        assertEquals(200, statusFrom("user", "10.7.7.8"));
        String id = "" + ((BannedIPBean) find(admin, "/listbannedips", "FilteredIPs", "10.7.7.7")).getIPAddressID();
        admin.post("/deletebannedipprocess", "IPAddressID", id, "mvncoreSecurityToken", token(admin));
        // After the ban is deleted, the same address gets 200 again.
        assertEquals(200, statusFrom("mobile", "10.7.7.7"));

        String nextYear = "" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
        // expiretype 1 with a day, month and year sets an end date. 1 January of next year keeps
        // the ban active while the test runs.
        admin.post("/addbannedipprocess", "IPAddress", "10.7.7.1", "Range", "10.7.7.9", "Note", "range", "expiretype", "1",
            "day", "1", "month", "1", "year", nextYear);
        assertEquals(403, statusFrom("user", "10.7.7.7"));
        assertEquals(403, statusFrom("user", "10.7.7.9"));
        assertEquals(200, statusFrom("user", "10.7.7.10"));

        // a ban whose expiry has passed no longer applies
        Timestamp lastWeek = new Timestamp(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
        // Writes a ban through the DAO whose expiry is one second in the past.
        MVNCoreEnterpriseDAOFactory.getBannedIPDAO().create("10.7.6.1", "", 0, 0, 0, "ended",
            new Timestamp(System.currentTimeMillis() - 1000), lastWeek, lastWeek);
        // The DAO write does not pass through the cache the ban check reads, so clearing the cache
        // makes the new row visible.
        MvnCorexCache.getInstance().clear();
        assertEquals(200, statusFrom("user", "10.7.6.1"));
    }

    @Test
    void bannedWordsAreReplacedInPosts() throws Exception {
        ModuleClient admin = login("admin", "admin123");
        assertEquals(VIEWS + "addbannedwordsuccessx.jsp", admin.post("/addbannedwordprocess",
            "BannedWord", "darn", "ReplacementToken", "d*rn", "note", "n", "expiretype", "0").getForwardedUrl());
        assertRefused(admin, admin.post("/addbannedwordprocess",
            "BannedWord", "darn", "ReplacementToken", "x", "note", "n", "expiretype", "0"), "already");
        // a reply on the web
        admin.module("user").post("/addpostprocess", "parent", "1", "PostTopic", "Re: Welcome", "message", "oh darn");
        // The stored body has the banned word replaced by its token.
        assertTrue(DAOFactory.getPostDAO().getEnablePosts_inThread(1).stream().anyMatch(p -> ((PostBean) p).getPostBody().equals("oh d*rn")));

        BannedWordBean word = (BannedWordBean) find(admin, "/listbannedwords", "BannedWords", "darn");
        String id = "" + word.getBannedWordID();
        assertEquals(VIEWS + "editbannedwordx.jsp", admin.get("/editbannedword", "BannedWordID", id).getForwardedUrl());
        admin.post("/editbannedwordprocess", "BannedWordID", id, "BannedWord", "drat", "ReplacementToken", "dr*t", "note", "n", "expiretype", "0");
        // After the edit, the new word is replaced; the check calls the interceptor directly.
        assertEquals("oh dr*t", InterceptorService.getInstance().validateContent("oh drat"));
        admin.post("/deletebannedwordprocess", "BannedWordID", id, "mvncoreSecurityToken", token(admin));
        // After the delete, the word passes through unchanged.
        assertEquals("oh drat", InterceptorService.getInstance().validateContent("oh drat"));
    }

    @Test
    void bannedEmailsAndUserNamesAreRowsOfTheirOwn() throws Exception {
        ModuleClient admin = login("admin", "admin123");
        assertEquals(VIEWS + "addbannedemailsuccessx.jsp",
            admin.post("/addbannedemailprocess", "BannedEmail", "spam@example.com", "note", "n").getForwardedUrl());
        // A value that is not an address is refused and named in the message.
        assertRefused(admin, admin.post("/addbannedemailprocess", "BannedEmail", "not-an-address"), "not-an-address");
        assertRefused(admin, admin.post("/addbannedemailprocess", "BannedEmail", "spam@example.com"), "already");
        assertEquals(VIEWS + "addbannedusernamesuccessx.jsp",
            admin.post("/addbannedusernameprocess", "BannedUserName", "spammer").getForwardedUrl());
        // A name containing a space is refused, and the message quotes the space as ' '.
        assertRefused(admin, admin.post("/addbannedusernameprocess", "BannedUserName", "bad name"), "' '");
        assertEquals("add banned username", newestEvent(admin).get("EventLogAction"));

        // neither the word list nor the word filter sees banned names
        assertNull(find(admin, "/listbannedwords", "BannedWords", "spammer"));
        assertEquals("a spammer", InterceptorService.getInstance().validateContent("a spammer"));

        // E-mails come back as BannedWordBean, as words do. The user-name edit page refuses this
        // e-mail's id, so an id belongs to one kind only.
        BannedWordBean email = (BannedWordBean) find(admin, "/listbannedemails", "BannedEmails", "spam@example.com");
        String id = "" + email.getBannedWordID();
        assertEquals(VIEWS + "editbannedemailx.jsp", admin.get("/editbannedemail", "BannedEmailID", id).getForwardedUrl());
        assertRefused(admin, admin.get("/editbannedusername", "BannedUserNameID", id), "Cannot find");
        assertEquals(VIEWS + "editbannedemailsuccessx.jsp", admin.post("/editbannedemailprocess",
            "BannedEmailID", id, "BannedEmail", "junk@example.com", "note", "n").getForwardedUrl());
        assertEquals(VIEWS + "deletebannedemailsuccessx.jsp", admin.post("/deletebannedemailprocess",
            "BannedEmailID", id, "mvncoreSecurityToken", token(admin)).getForwardedUrl());
        assertNull(find(admin, "/listbannedemails", "BannedEmails", "junk@example.com"));

        BannedWordBean name = (BannedWordBean) find(admin, "/listbannedusernames", "BannedUserNames", "spammer");
        admin.post("/deletebannedusernameprocess", "BannedUserNameID", "" + name.getBannedWordID(), "mvncoreSecurityToken", token(admin));
        assertEquals("delete banned username", newestEvent(admin).get("EventLogAction"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void enterpriseSettingsChangeInMemoryAndReloadFromTheFile() throws Exception {
        ModuleClient admin = login("admin", "admin123");
        assertEquals(VIEWS + "configenterprisex.jsp", admin.get("/configenterprise").getForwardedUrl());
        // The settings map holds typed values, and EnableChat starts as Boolean.FALSE.
        assertEquals(Boolean.FALSE, ((Map<String, Object>) admin.request.getAttribute("EnterpriseSettings")).get("EnableChat"));

        // The process action takes only POST, and the refused GET changes nothing.
        assertRefused(admin, admin.get("/configenterpriseprocess", "EnableChat", "true"), "POST");
        // A non-numeric width refuses the whole form, so EnableChat stays false as well.
        assertRefused(admin, admin.post("/configenterpriseprocess", "EnableChat", "true", "MaxAlbumItemWidth", "wide"), "MaxAlbumItemWidth");
        assertFalse(MelviVikEnterpriseConfig.getEnableChat());

        // A valid POST changes the values in memory at once and lists the changes in the event
        // description.
        assertEquals(VIEWS + "configenterprisesuccessx.jsp",
            admin.post("/configenterpriseprocess", "EnableChat", "true", "MaxAlbumItemWidth", "640").getForwardedUrl());
        assertTrue(MelviVikEnterpriseConfig.getEnableChat());
        assertEquals(640, MelviVikEnterpriseConfig.getMaxAlbumItemWidth());
        assertTrue(((String) newestEvent(admin).get("EventLogDescription")).contains("EnableChat=true"));

        // Reloading reads the settings file again, so the in-memory changes are lost: chat is off
        // and the width is back to 800.
        assertEquals(VIEWS + "configenterprisesuccessx.jsp", admin.post("/reloadconfigenterprise").getForwardedUrl());
        assertFalse(MelviVikEnterpriseConfig.getEnableChat());
        assertEquals(800, MelviVikEnterpriseConfig.getMaxAlbumItemWidth());
    }

    @Test
    void onlyAnAdminGetsIn() throws Exception {
        ModuleClient user = new ModuleClient("user");
        ModuleClient guest = user.module("admin");
        // A guest is redirected to the login page. Logging in on the shared session then redirects
        // to the admin page first asked for.
        assertEquals("/melvivik/login", guest.get("/listeventlogs").getRedirectedUrl());
        assertEquals("/melvivikadmin/listeventlogs", user.login("admin", "admin123").getRedirectedUrl());

        // a logged-in member is told why, not sent to log in
        ModuleClient member = login("alice", "alice123");
        assertRefused(member, member.get("/index"), "You do not have the permission to do this.");
        // A process action gets the same permission refusal as the index view.
        assertRefused(member, member.post("/addbannedipprocess", "IPAddress", "10.9.9.9", "Note", "x", "expiretype", "0"), "permission");
        assertRefused(member, member.post("/configenterpriseprocess", "EnableChat", "true"), "permission");
        // The refused settings post did not change the value.
        assertFalse(MelviVikEnterpriseConfig.getEnableChat());

        ModuleClient admin = login("admin", "admin123");
        assertEquals(VIEWS + "index.jsp", admin.get("/index").getForwardedUrl());
        // The refused member post added no ban.
        assertNull(find(admin, "/listbannedips", "FilteredIPs", "10.9.9.9"));
        // An unknown action is refused with its name in the message.
        assertRefused(admin, admin.get("/nosuchpage"), "nosuchpage");
    }
}
