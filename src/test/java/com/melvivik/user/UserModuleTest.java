/*
 * Drives the user module's servlet in tests, using one ModuleClient per simulated browser, and
 * checks where each call ends up (the forwarded JSP or the redirect URL of the
 * MockHttpServletResponse) and the attributes left on the client's request or session. The
 * logged-in user is read back through the OnlineUserManager singleton from a client's request. The
 * tests depend on seeded rows: members alice, bob and admin with the passwords used here, forum 1,
 * thread 1 and post 1. A test that changes data puts it back at the end, because JUnit does not
 * fix the order in which the tests run.
 */
package com.melvivik.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.PostBean;

import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The core user module through its servlet: login, the way back after login, permissions, errors. */
class UserModuleTest {

    /**
     * JSP that both a failed login and a page needing login forward to.
     */
    private static final String LOGIN_VIEW = "/mvnplugin/melvivik/user/login.jsp";
    /**
     * Prefix that the other view names here are appended to, e.g. VIEWS + "error.jsp".
     */
    private static final String VIEWS = "/mvnplugin/melvivik/user/";

    @Test
    void loginChecksThePassword() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        MockHttpServletResponse response = browser.login("alice", "wrong");
        // A wrong password forwards to the login view instead of redirecting, and leaves a Reason
        // attribute for the page to show.
        assertEquals(LOGIN_VIEW, response.getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));

        response = browser.login("alice", "alice123");
        // With no page asked for before the login, a successful login redirects to the index.
        assertEquals("/melvivik/index", response.getRedirectedUrl());
        assertEquals("alice", OnlineUserManager.getInstance().getOnlineUser(browser.request).getMemberName());

        browser.get("/logout");
        // The online user is read through the request of this later call, so it shows the state
        // after logout: a guest.
        browser.get("/index");
        assertTrue(OnlineUserManager.getInstance().getOnlineUser(browser.request).isGuest());
    }

    @Test
    void aGuestIsSentToLoginAndComesBack() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        MockHttpServletResponse response = browser.get("/changemypassword");
        // A guest asking for a page that needs a login is forwarded to the login view instead of
        // getting the page.
        assertEquals(LOGIN_VIEW, response.getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));

        response = browser.login("bob", "bob123");
        // The same client logs in, so the page it first asked for is the redirect target instead
        // of the index.
        assertEquals("/melvivik/changemypassword", response.getRedirectedUrl());
    }

    @Test
    void permissionsFollowTheMemberRows() throws Exception {
        ModuleClient guest = new ModuleClient("user");
        guest.get("/index");
        MelviVikPermission permission = OnlineUserManager.getInstance().getOnlineUser(guest.request).getPermission();
        // A guest fails even the weakest check, with the reason NOT_LOGIN.
        assertEquals(AuthenticationException.NOT_LOGIN,
            assertThrows(AuthenticationException.class, permission::ensureIsAuthenticated).getReason());

        ModuleClient alice = new ModuleClient("user");
        alice.login("alice", "alice123");
        MelviVikPermission member = OnlineUserManager.getInstance().getOnlineUser(alice.request).getPermission();
        member.ensureIsAuthenticated();
        // An ordinary member passes the login check but is refused system admin with
        // NOT_ENOUGH_RIGHTS.
        assertEquals(AuthenticationException.NOT_ENOUGH_RIGHTS,
            assertThrows(AuthenticationException.class, member::ensureCanAdminSystem).getReason());
        assertThrows(AuthenticationException.class, () -> member.ensureCanEditForum(1));

        ModuleClient admin = new ModuleClient("user");
        admin.login("admin", "admin123");
        MelviVikPermission all = OnlineUserManager.getInstance().getOnlineUser(admin.request).getPermission();
        // These checks throw on refusal, so reaching the end of the test is the assertion for
        // admin.
        all.ensureCanAdminSystem();
        all.ensureCanEditForum(1);
    }

    @Test
    void passwordIsChangedOnlyWithTheCurrentOne() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        browser.login("bob", "bob123");
        MockHttpServletResponse response = browser.post("/changemypasswordprocess",
            "MemberCurrentMatkhau", "wrong", "MemberMatkhau", "bob456", "MemberMatkhauConfirm", "bob456");
        // A wrong current password sends the member back to the change form.
        assertEquals("/mvnplugin/melvivik/user/changemypassword.jsp", response.getForwardedUrl());

        response = browser.post("/changemypasswordprocess",
            "MemberCurrentMatkhau", "bob123", "MemberMatkhau", "bob456", "MemberMatkhauConfirm", "bob456");
        assertEquals("/melvivik/index", response.getRedirectedUrl());
        // Fresh clients show the old password is now refused and the new one accepted.
        assertEquals(LOGIN_VIEW, new ModuleClient("user").login("bob", "bob123").getForwardedUrl());
        assertEquals("/melvivik/index", new ModuleClient("user").login("bob", "bob456").getRedirectedUrl());

        // Restores bob123, which the other tests log in with; without it, a test run after this
        // one would fail on bob's login.
        browser.post("/changemypasswordprocess",
            "MemberCurrentMatkhau", "bob456", "MemberMatkhau", "bob123", "MemberMatkhauConfirm", "bob123");
    }

    @Test
    void aMemberGoesFromTheIndexToAThreadAndReplies() throws Exception {
        ModuleClient alice = new ModuleClient("user");
        alice.login("alice", "alice123");
        alice.get("/index");
        // The category tree is handed to the view as a string, with forum 1 linking to its thread
        // list.
        assertTrue(((String) alice.request.getAttribute("CategoryTree")).contains("\"/melvivik/listthreads?forum=1\""));
        assertEquals(VIEWS + "listthreads.jsp", alice.get("/listthreads", "forum", "1").getForwardedUrl());
        assertFalse(((Collection<?>) alice.request.getAttribute("ThreadBeans")).isEmpty());
        assertEquals(VIEWS + "addpost.jsp", alice.get("/addpost", "post", "1").getForwardedUrl());

        // the text is kept escaped once, as a reply by mail is
        MockHttpServletResponse response = alice.post("/addpostprocess", "parent", "1", "PostTopic", "Re: <Welcome>", "message", "Fish & <b>chips");
        // Replying to post 1 redirects to thread 1, so post 1 belongs to thread 1.
        assertEquals("/melvivik/viewthread?thread=1", response.getRedirectedUrl());
        alice.get("/viewthread", "thread", "1");
        assertTrue(((Collection<?>) alice.request.getAttribute("PostBeans")).stream()
            .anyMatch(p -> ((PostBean) p).getPostTopic().equals("Re: &lt;Welcome&gt;") && ((PostBean) p).getPostBody().equals("Fish &amp; &lt;b&gt;chips")));

        // A message of just one space counts as empty.
        response = alice.post("/addpostprocess", "parent", "1", "PostTopic", "Re: Welcome", "message", " ");
        assertEquals(VIEWS + "error.jsp", response.getForwardedUrl());
        // The error text is kept in the session, not on the request, and asks the member to enter
        // the message.
        assertTrue(String.valueOf(alice.request.getSession().getAttribute("ErrorMessage")).contains("Please enter"));
    }

    @Test
    void anUnknownPageGivesTheErrorPage() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        MockHttpServletResponse response = browser.get("/nosuchpage");
        // A path the module does not know forwards to the error view, with the message kept in the
        // session.
        assertEquals("/mvnplugin/melvivik/user/error.jsp", response.getForwardedUrl());
        assertNotNull(browser.request.getSession().getAttribute("ErrorMessage"));
    }
}
