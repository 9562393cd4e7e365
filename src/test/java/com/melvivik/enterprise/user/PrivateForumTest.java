/*
 * Drives the private-forum flow through the "user" module client, with a GreenMail SMTP and POP3
 * server built from the MVNCoreConfig mail settings, started before each test and stopped after
 * it. In the first test a member requests a forum: a blank name is refused, a good one mails the
 * webmaster and then stores a disabled private forum owned by the requester, and with the mail
 * server down nothing is stored. In the second test the owner is kept out until the admin grants a
 * permission and the owner logs in again. The owner then renames the forum, which needs the
 * current password, and deletes it, which also removes its member permissions and its vote-period
 * weight.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.melvivik.ModuleClient;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodCache;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import net.myvietnam.mvncore.MVNCoreConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Requesting a private forum (mail, then the forum) and managing it, through the user servlet. */
class PrivateForumTest {

    /**
     * Prefix of every forwarded JSP path the user servlet returns in these tests.
     */
    private static final String VIEWS = "/mvnplugin/melvivik/";
    private static final String LOGIN_VIEW = VIEWS + "user/login.jsp";

    /**
     * A new server per test, so each test's received-message count starts at zero.
     */
    private GreenMail mail;

    @BeforeEach
    void startMail() {
        // Uses the same hosts and ports the application reads from MVNCoreConfig, so mail the
        // servlet sends lands here; setUser then creates the configured mail account on that
        // server.
        mail = new GreenMail(new ServerSetup[] {
            new ServerSetup(MVNCoreConfig.getMailServerPort(), MVNCoreConfig.getMailServer(), ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(MVNCoreConfig.getPop3Port(), MVNCoreConfig.getPop3Server(), ServerSetup.PROTOCOL_POP3)});
        mail.start();
        mail.setUser(MVNCoreConfig.getMailUserName(), MVNCoreConfig.getMailUserName(), MVNCoreConfig.getMailPassword());
    }

    @AfterEach
    void stopMail() {
        mail.stop();
    }

    /**
     * Every call builds a new client with its own session; the second test relies on this to pick
     * up permissions granted after the first login.
     */
    private static ModuleClient login(String name, String password) throws Exception {
        ModuleClient browser = new ModuleClient("user");
        browser.login(name, password);
        return browser;
    }

    /**
     * Only the forum name varies; description and comment are fixed. The response is returned so
     * the caller can check where it forwarded.
     */
    private static MockHttpServletResponse request(ModuleClient browser, String forumName) throws Exception {
        return browser.post("/requestforumprocess", "ForumName", forumName, "ForumDesc", "Only for us", "UserComment", "Please");
    }

    /**
     * Scans all forums for an exact name match and returns null when none matches, which the tests
     * use to assert that a forum is absent.
     */
    private static ForumBean forum(String name) throws Exception {
        for (Object bean : DAOFactory.getForumDAO().getForums()) {
            if (((ForumBean) bean).getForumName().equals(name)) {
                return (ForumBean) bean;
            }
        }
        return null;
    }

    /**
     * The CategoryTree attribute is rendered for the client's own login, so a contains check on it
     * shows what that member can see.
     */
    private static String tree(ModuleClient browser) throws Exception {
        browser.get("/index");
        return (String) browser.request.getAttribute("CategoryTree");
    }

    private static Collection<?> attribute(ModuleClient browser, String name) {
        return (Collection<?>) browser.request.getAttribute(name);
    }

    @Test
    void theRequestMailsTheWebmasterThenCreatesTheForum() throws Exception {
        ModuleClient alice = login("alice", "alice123");
        // The request page prefills the mail subject with the requesting member's name.
        assertEquals(VIEWS + "user/requestforumx.jsp", alice.get("/requestforum").getForwardedUrl());
        assertEquals("Request private forum from user alice", alice.request.getAttribute("Subject"));

        // a missing forum name is refused before anything is mailed or stored
        assertEquals(VIEWS + "user/error.jsp", request(alice, " ").getForwardedUrl());
        assertTrue(String.valueOf(alice.request.getSession().getAttribute("ErrorMessage")).contains("ForumName"));
        assertEquals(0, mail.getReceivedMessages().length);

        assertEquals(VIEWS + "user/sendmailsuccess.jsp", request(alice, "Alice corner").getForwardedUrl());
        MimeMessage[] sent = mail.getReceivedMessages();
        assertEquals(1, sent.length);
        // The request goes to the webmaster address, sent from the requester's own address.
        assertEquals("webmaster@localhost", sent[0].getAllRecipients()[0].toString());
        assertEquals("alice@localhost", sent[0].getFrom()[0].toString());
        assertTrue(GreenMailUtil.getBody(sent[0]).contains("Forum name: Alice corner"));

        // The forum exists only after the mail went out: category 2, private, disabled and owned
        // by alice.
        ForumBean forum = forum("Alice corner");
        assertEquals(2, forum.getCategoryID());
        assertEquals(ForumBean.FORUM_TYPE_PRIVATE, forum.getForumType());
        assertEquals(ForumBean.FORUM_STATUS_DISABLED, forum.getForumStatus());
        assertEquals("alice", forum.getForumOwnerName());
        // only those who may edit the disabled private forum see it in the tree
        assertFalse(tree(login("bob", "bob123")).contains("Alice corner"));
        assertTrue(tree(login("admin", "admin123")).contains("Alice corner"));

        // no mail, no forum
        mail.stop();
        // With the server stopped the send fails, the servlet forwards to the error page and the
        // forum is never created.
        assertEquals(VIEWS + "user/error.jsp", request(alice, "Unsent corner").getForwardedUrl());
        assertNull(forum("Unsent corner"));
    }

    @Test
    void theOwnerManagesTheForumOnceTheAdminGrantsIt() throws Exception {
        ModuleClient alice = login("alice", "alice123");
        request(alice, "Alice den");
        String forumID = String.valueOf(forum("Alice den").getForumID());
        alice.get("/myprivateforums");
        // Before any grant the owner has no private forums listed, and the edit page sends her to
        // the login view.
        assertTrue(attribute(alice, "PrivateForums").isEmpty());
        assertEquals(LOGIN_VIEW, alice.get("/editforum", "forum", forumID).getForwardedUrl());

        ModuleClient admin = login("admin", "admin123");
        assertEquals(VIEWS + "admin/assignmembertoforum.jsp", admin.get("/assignmembertoforum", "forum", forumID).getForwardedUrl());
        // The update redirects back to the permission page for the same member and forum, whose
        // MemberPermissions then hold just the one permission posted.
        MockHttpServletResponse response = admin.post("/updatememberforumpermission",
            "forum", forumID, "memberid", "2", "permission", "1");
        assertEquals("/melvivik/editmemberforumpermission?memberid=2&forum=" + forumID, response.getRedirectedUrl());
        admin.get("/editmemberforumpermission", "forum", forumID, "memberid", "2");
        assertEquals(Arrays.asList(1), attribute(admin, "MemberPermissions"));

        // permissions are read at login
        assertEquals(LOGIN_VIEW, alice.get("/editforum", "forum", forumID).getForwardedUrl());
        // Only a new login reloads permissions, so the new session lists the forum and opens its
        // edit page.
        alice = login("alice", "alice123");
        alice.get("/myprivateforums");
        assertEquals(1, attribute(alice, "PrivateForums").size());
        assertEquals(VIEWS + "user/editforumx.jsp", alice.get("/editforum", "forum", forumID).getForwardedUrl());

        // the update needs the current password
        String[] update = {"ForumID", forumID, "ForumOwnerName", "alice", "ForumName", "Alice hall", "ForumDesc", "Bigger",
                           "ForumModerationMode", "1", "MemberCurrentMatkhau", "wrong"};
        // A wrong password forwards to the login view with a Reason and leaves the old name in
        // place.
        assertEquals(LOGIN_VIEW, alice.post("/updateforum", update).getForwardedUrl());
        assertNotNull(alice.request.getAttribute("Reason"));
        assertNull(forum("Alice hall"));
        // The last array element is the password value, so only the password changes between the
        // two posts.
        update[update.length - 1] = "alice123";
        assertEquals(VIEWS + "user/editforumsuccessx.jsp", alice.post("/updateforum", update).getForwardedUrl());
        assertEquals(1, forum("Alice hall").getForumModerationMode());

        assertEquals(VIEWS + "admin/deleteforum.jsp", alice.get("/deleteforum", "forum", forumID).getForwardedUrl());
        // Gives the forum a weight in the global vote period, so the delete can be shown to remove
        // it.
        int globalPeriod = VotePeriodCache.getInstance().getGlobalPeriod().getVotePeriodID();
        DAOFactoryEnterprise.getVotePeriodForumDAO().create(globalPeriod, Integer.parseInt(forumID), 3, 0, 0, 0, null, null);
        assertEquals(VIEWS + "admin/deleteforumsuccess.jsp",
            alice.post("/deleteforumprocess", "forum", forumID, "MemberCurrentMatkhau", "alice123").getForwardedUrl());
        assertNull(forum("Alice hall"));
        // No member permission rows remain for the deleted forum ID.
        assertEquals(Collections.emptyList(), DAOFactory.getMemberForumDAO().getBeans_inForum(Integer.parseInt(forumID)));
        assertNull(DAOFactoryEnterprise.getVotePeriodForumDAO().getBean(globalPeriod, Integer.parseInt(forumID)), "its vote weight goes too");
    }
}
