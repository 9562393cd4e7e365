/*
 * Exercises the "mobile" module servlet through ModuleClient and checks forwarded JSP paths under
 * WEB-INF, redirects, and request and session attributes. The tests read data already in the
 * database: a forum named "General discussion", thread 1 with post 2 titled "Re: Welcome", and the
 * members alice, bob and admin, each with a password of the name plus "123". One test requests a
 * private forum through the user module with a temporary SMTP server, then checks which mobile
 * viewers see it. The other tests cover listing, reading, replying, login and logout, the
 * online-user list and error handling.
 */
package com.melvivik.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.melvivik.ModuleClient;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.ForumBean;
import com.melvivik.db.PostBean;
import com.melvivik.db.ThreadBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.myvietnam.mvncore.MVNCoreConfig;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The mobile module through its servlet: browsing, reading, replying, login and logout, who is online, errors. */
class MobileModuleTest {

    /**
     * Mobile views sit under WEB-INF, unlike the user-module paths in the other tests.
     */
    private static final String VIEWS = "/WEB-INF/mvnplugin/melvivik/mobile/";

    @Test
    void forumsAreListed() throws Exception {
        ModuleClient browser = new ModuleClient("mobile");
        // An empty path and a bare slash both redirect to the mobile index.
        assertEquals("/melvivikmobile/index", browser.get("").getRedirectedUrl());
        assertEquals("/melvivikmobile/index", browser.get("/").getRedirectedUrl());
        assertEquals(VIEWS + "index.jsp", browser.get("/index").getForwardedUrl());
        assertEquals(VIEWS + "listforums.jsp", browser.get("/listforums").getForwardedUrl());
        assertFalse(((Collection<?>) browser.request.getAttribute("ForumBeans")).isEmpty());
    }

    @Test
    void requestedForumsAreListedOnlyToThoseWhoMayEditThem() throws Exception {
        // SMTP only, and only for the request; the server is stopped in finally before the mobile
        // checks, which send no mail.
        GreenMail mail = new GreenMail(new ServerSetup(MVNCoreConfig.getMailServerPort(), MVNCoreConfig.getMailServer(), ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try {
            mail.setUser(MVNCoreConfig.getMailUserName(), MVNCoreConfig.getMailUserName(), MVNCoreConfig.getMailPassword());
            ModuleClient alice = new ModuleClient("user");
            alice.login("alice", "alice123");
            // The request leaves a disabled private forum named "Quiet Room".
            alice.post("/requestforumprocess", "ForumName", "Quiet Room", "ForumDesc", "Only for us", "UserComment", "Please");
        } finally {
            mail.stop();
        }
        ModuleClient bob = new ModuleClient("mobile");
        bob.login("bob", "bob123");
        ModuleClient admin = new ModuleClient("mobile");
        admin.login("admin", "admin123");
        // A guest, bob and the admin all see the public forum, but only the admin sees the
        // requested one; viewer == admin compares references.
        for (ModuleClient viewer : new ModuleClient[] {new ModuleClient("mobile"), bob, admin}) {
            List<String> names = forumNames(viewer);
            assertTrue(names.contains("General discussion"), names.toString());
            assertEquals(viewer == admin, names.contains("Quiet Room"), names.toString());
        }
    }

    @Test
    void threadsAndPostsAreRead() throws Exception {
        ModuleClient browser = new ModuleClient("mobile");
        assertEquals(VIEWS + "listthreads.jsp", browser.get("/listthreads", "forum", "1").getForwardedUrl());
        assertTrue(hasThread1(browser.request.getAttribute("ThreadBeans")));
        assertEquals(VIEWS + "listrecentthreads.jsp", browser.get("/listrecentthreads").getForwardedUrl());
        assertTrue(hasThread1(browser.request.getAttribute("ThreadBeans")));
        assertEquals(VIEWS + "viewthread.jsp", browser.get("/viewthread", "thread", "1").getForwardedUrl());
        assertTrue(((Collection<?>) browser.request.getAttribute("PostBeans")).size() >= 2);
        assertEquals(VIEWS + "viewpost.jsp", browser.get("/viewpost", "post", "2").getForwardedUrl());
        assertEquals("Re: Welcome", ((PostBean) browser.request.getAttribute("PostBean")).getPostTopic());
    }

    @Test
    void aGuestLogsInToReplyAndAnEmptyReplyIsRefused() throws Exception {
        ModuleClient browser = new ModuleClient("mobile");
        // A guest is sent to login with a Reason, and logging in redirects back to /addpost, the
        // page that asked for it.
        assertEquals(VIEWS + "login.jsp", browser.get("/addpost", "post", "1").getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));
        assertEquals("/melvivikmobile/addpost", browser.login("alice", "alice123").getRedirectedUrl());
        assertEquals(VIEWS + "addpost.jsp", browser.get("/addpost", "post", "1").getForwardedUrl());

        // Counted on thread 1 before and after, so the successful reply adds exactly one post.
        int posts = postCount(browser);
        MockHttpServletResponse response = browser.post("/addpostprocess", "parent", "1", "PostTopic", "Re: Welcome", "message", "Hi from mobile");
        assertEquals(VIEWS + "addpostsuccess.jsp", response.getForwardedUrl());
        assertEquals(posts + 1, postCount(browser));

        // A blank message is refused with a "Please enter" message and stores nothing.
        response = browser.post("/addpostprocess", "parent", "1", "PostTopic", "Re: Welcome", "message", " ");
        assertEquals(VIEWS + "error.jsp", response.getForwardedUrl());
        assertTrue(browser.request.getSession().getAttribute("ErrorMessage").toString().contains("Please enter"));
        assertEquals(posts + 1, postCount(browser));
    }

    @Test
    void aMemberLogsInAndOut() throws Exception {
        ModuleClient browser = new ModuleClient("mobile");
        assertEquals(VIEWS + "login.jsp", browser.get("/login").getForwardedUrl());
        // A wrong password forwards back to the login view with a Reason instead of redirecting.
        assertEquals(VIEWS + "login.jsp", browser.login("bob", "wrong").getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));
        assertEquals("/melvivikmobile/index", browser.login("bob", "bob123").getRedirectedUrl());
        // The online-user manager maps the request to bob after a good login.
        assertEquals("bob", OnlineUserManager.getInstance().getOnlineUser(browser.request).getMemberName());
        assertEquals("/melvivikmobile/index", browser.get("/logout").getRedirectedUrl());
        // After logout the next page load shows the visitor as a guest.
        browser.get("/index");
        assertTrue(OnlineUserManager.getInstance().getOnlineUser(browser.request).isGuest());
    }

    @Test
    void theOnlineUsersShowWhatTheyDo() throws Exception {
        ModuleClient alice = new ModuleClient("mobile");
        alice.login("alice", "alice123");
        alice.get("/listforums");
        ModuleClient guest = new ModuleClient("mobile");
        assertEquals(VIEWS + "listonlineusers.jsp", guest.get("/listonlineusers").getForwardedUrl());
        boolean seen = false;
        // The guest's list must hold alice, described in English as browsing the mobile page she
        // last requested; |= keeps any match found.
        for (Object user : (Collection<?>) guest.request.getAttribute("OnlineUserActions")) {
            OnlineUser onlineUser = (OnlineUser) user;
            seen |= onlineUser.getMemberName().equals("alice")
                    && onlineUser.getAction().getDesc(Locale.ENGLISH).equals("Browsing the mobile pages (/listforums)");
        }
        assertTrue(seen);
    }

    @Test
    void errorsGoToTheErrorPage() throws Exception {
        ModuleClient browser = new ModuleClient("mobile");
        assertEquals(VIEWS + "error.jsp", browser.get("/error").getForwardedUrl());
        // An unknown path forwards to the error page with the path in the session message.
        assertEquals(VIEWS + "error.jsp", browser.get("/nosuchpage").getForwardedUrl());
        assertTrue(browser.request.getSession().getAttribute("ErrorMessage").toString().contains("/nosuchpage"));
    }

    /**
     * Loads the forum list for this client's login and returns just the names.
     */
    private static List<String> forumNames(ModuleClient browser) throws Exception {
        browser.get("/listforums");
        List<String> names = new ArrayList<String>();
        for (Object bean : (Collection<?>) browser.request.getAttribute("ForumBeans")) {
            names.add(((ForumBean) bean).getForumName());
        }
        return names;
    }

    /**
     * True when thread 1 is among the beans; false on an empty collection.
     */
    private static boolean hasThread1(Object threadBeans) {
        for (Object bean : (Collection<?>) threadBeans) {
            if (((ThreadBean) bean).getThreadID() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts posts by loading thread 1, so it also changes the client's current request.
     */
    private static int postCount(ModuleClient browser) throws Exception {
        browser.get("/viewthread", "thread", "1");
        return ((Collection<?>) browser.request.getAttribute("PostBeans")).size();
    }
}
