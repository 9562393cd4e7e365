/*
 * Drives thread viewing, thread deletion and voting on threads and posts through the "user" module
 * client. A @BeforeAll creates one normal vote period open from two days before to two days after
 * the start, with weights for forum 1 and group 1, and then clears VotePeriodCache. Each test
 * inserts its own thread by JDBC with IDs from a static counter, so the tests share the period and
 * the database but not their threads. Refused votes forward to error.jsp with a session
 * ErrorMessage, which assertRefused checks. Tests that switch MelviVikConfig options or change the
 * global period's status restore them in finally blocks, so a failing assertion does not leak into
 * later tests.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.MelviVikConfig;
import com.melvivik.ModuleClient;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.PostBean;
import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.MemberScoreBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.enterprise.db.VotePostResultBean;
import com.melvivik.enterprise.db.VoteThreadBean;
import com.melvivik.enterprise.db.VoteThreadResultBean;
import com.melvivik.service.MelviVikServiceFactory;
import com.melvivik.service.VotePeriodBuilderService;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Threads viewed flat and as a tree, deleted with their poll; votes on threads and posts through the user servlet. */
class ThreadVoteTest {

    private static final String VIEWS = "/mvnplugin/melvivik/user/";
    private static final String VOTED_POST = VIEWS + "votepostsuccessx.jsp";
    /**
     * Milliseconds in a day, 86,400,000; a long, so daysAgo * DAY cannot overflow int arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Advances by 2 per thread, one ID for the thread and its first post and one for the reply:
     * the first call gives 9000 and 9001, the next 9002 and 9003.
     */
    private static int nextID = 9000;
    /**
     * Set once in openAVotePeriod and read by the ranking test as its periodid parameter.
     */
    private static int periodID;

    @BeforeAll
    static void openAVotePeriod() throws Exception {
        long now = System.currentTimeMillis();
        Timestamp time = new Timestamp(now);
        // a normal period (type 1), active (status 0), for threads and posts (option 3), default levels 1 and 1
        periodID = DAOFactoryEnterprise.getVotePeriodDAO().createVotePeriod("Thread and post contest", "", 1, 1, 3, 0, 1, 1, 5,
            new Timestamp(now - 2 * DAY), new Timestamp(now + 2 * DAY), time, time);
        // Weights forum 1 in the new period; the ranking test's comment reads its third argument
        // as the forum weight 3.
        DAOFactoryEnterprise.getVotePeriodForumDAO().create(periodID, 1, 3, 0, 0, 0, time, time);
        // group 1 (alice and bob) weighs 2; the admin is in no group
        DAOFactoryEnterprise.getVotePeriodGroupDAO().create(periodID, 1, 0, 0, 0, 2, time, time);
        // Cleared after the inserts so that later lookups reload the periods and include this new
        // one.
        VotePeriodCache.getInstance().clear();
    }

    /** A thread of alice made daysAgo days ago in forum 1: her first post (ID of the thread) and bob's reply (ID + 1). */
    private static int newThread(int daysAgo) throws Exception {
        // The thread ID doubles as the first post's ID, so tests address the reply as thread + 1.
        int id = nextID;
        nextID += 2;
        // For example newThread(10) is dated ten days back, before the period's two-day window,
        // while newThread(1) falls inside it.
        Timestamp created = new Timestamp(System.currentTimeMillis() - daysAgo * DAY);
        // Alice starts the thread and bob is its last poster; creation and last-post dates are
        // equal.
        JdbcHelper.update("INSERT INTO melvivikThread (ThreadID, ForumID, MemberName, LastPostMemberName, ThreadTopic, ThreadBody,"
            + " ThreadCreationDate, ThreadLastPostDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, 1, "alice", "bob", "Topic " + id, "", created, created);
        String post = "INSERT INTO melvivikPost (PostID, ParentPostID, ForumID, ThreadID, MemberName, PostTopic, PostBody, PostCreationDate)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        // Parent 0 makes alice's post the root, and the reply names it as parent, which gives the
        // two-node tree the view test checks.
        JdbcHelper.update(post, id, 0, 1, id, "alice", "Topic " + id, "First post", created);
        JdbcHelper.update(post, id + 1, id, 1, id, "bob", "Re: Topic " + id, "A reply", created);
        return id;
    }

    private static ModuleClient member(String name) throws Exception {
        ModuleClient browser = new ModuleClient("user");
        // Every test member's password is the name followed by "123".
        browser.login(name, name + "123");
        return browser;
    }

    private static String voteThread(ModuleClient browser, int threadID, int value) throws Exception {
        // Returns only the forwarded URL, so a success view or error.jsp can be compared directly.
        return browser.post("/votethreadprocess", "ThreadID", "" + threadID, "ThreadVoteValue", "" + value, "offset", "0").getForwardedUrl();
    }

    private static String votePost(ModuleClient browser, int postID, int value) throws Exception {
        return browser.post("/votepostprocess", "PostID", "" + postID, "PostVoteValue", "" + value, "offset", "0").getForwardedUrl();
    }

    /**
     * The full message is passed as the failure text so that a wrong reason shows in the report.
     */
    private static void assertRefused(String forwardedUrl, ModuleClient browser, String reason) {
        assertEquals(VIEWS + "error.jsp", forwardedUrl);
        String message = (String) browser.request.getSession().getAttribute("ErrorMessage");
        assertTrue(message.contains(reason), message);
    }

    private static VoteThreadBean threadVote(int threadID, String voter) throws Exception {
        return DAOFactoryEnterprise.getVoteThreadDAO().getBeanByThread_Member(threadID, voter);
    }

    @Test
    void threadIsShownFlatAndAsATreeWithThePostContent() throws Exception {
        int thread = newThread(1);
        ModuleClient bob = member("bob");
        // The flat view puts both posts, alice's and bob's, in PostBeans.
        assertEquals(VIEWS + "viewthread.jsp", bob.get("/viewthread", "thread", "" + thread).getForwardedUrl());
        assertEquals(2, ((Collection<?>) bob.request.getAttribute("PostBeans")).size());

        assertEquals(VIEWS + "viewthreadtreex.jsp", bob.get("/viewthreadtree_" + thread).getForwardedUrl());
        String tree = (String) bob.request.getAttribute("PostTree");
        // The tree carries a highlight anchor for the root post and a showPost call for the reply.
        assertTrue(tree.contains("id=\"highlight" + thread + "\"") && tree.contains("showPost(" + (thread + 1) + ")"), tree);
        assertTrue(tree.contains("images/tree/tree_L.gif"), "bob's reply is the last child");

        // Loading one post's content returns that post's bean, here bob's reply.
        assertEquals(VIEWS + "loadpostcontentx.jsp", bob.get("/loadpostcontent", "post", "" + (thread + 1)).getForwardedUrl());
        assertEquals("bob", ((PostBean) bob.request.getAttribute("PostBean")).getMemberName());
    }

    @Test
    void threadIsDeletedWithItsPollByAForumEditorGivingHisPassword() throws Exception {
        int thread = newThread(1);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        DAOFactoryEnterprise.getPollDAO().create("alice", "", "Thread poll?", "", 1, 0, 0, 1, 1, 0, 0, now, null, now, now, null);
        // The poll is read back by creator and creation time to learn its generated ID before it
        // is linked to the thread.
        int poll = DAOFactoryEnterprise.getPollDAO().getBean("alice", now).getPollID();
        DAOFactoryEnterprise.getThreadPollDAO().create(thread, poll, 0, 1, 0, now, now);

        // Starting the thread is not enough: alice is sent to the login view.
        assertEquals(VIEWS + "login.jsp", member("alice").get("/deletethread", "thread", "" + thread).getForwardedUrl());
        ModuleClient admin = member("admin");
        assertEquals(VIEWS + "deletethread.jsp", admin.get("/deletethread", "thread", "" + thread).getForwardedUrl());
        admin.post("/deletethreadprocess", "thread", "" + thread, "MemberCurrentMatkhau", "wrong");
        // getThread still returns, proving the wrong password deleted nothing; after the right one
        // it throws ObjectNotFoundException.
        DAOFactory.getThreadDAO().getThread(thread);

        // A successful delete redirects to the index and removes the thread, its reply and the
        // linked poll.
        MockHttpServletResponse response = admin.post("/deletethreadprocess", "thread", "" + thread, "MemberCurrentMatkhau", "admin123");
        assertEquals("/melvivik/index", response.getRedirectedUrl());
        assertThrows(ObjectNotFoundException.class, () -> DAOFactory.getThreadDAO().getThread(thread));
        assertThrows(ObjectNotFoundException.class, () -> DAOFactory.getPostDAO().getPost(thread + 1));
        assertThrows(ObjectNotFoundException.class, () -> DAOFactoryEnterprise.getPollDAO().getBean(poll));
    }

    @Test
    void activePeriodIsTheNormalOneCoveringThePostElseTheActiveGlobalOne() throws Exception {
        int recent = newThread(1);
        int old = newThread(10);
        VotePeriodCache periods = VotePeriodCache.getInstance();
        assertEquals(periodID, periods.getActivePeriodByThread(recent).getVotePeriodID());
        assertEquals(periodID, periods.getActivePeriodByPost(recent + 1).getVotePeriodID());
        // The ten-day-old thread lies outside the normal period, so the lookup falls back to the
        // period of type 0.
        assertEquals(0, periods.getActivePeriodByThread(old).getVotePeriodType(), "made before the period: the global one");

        // Sets status 1 on every type-0 period, so no active global period remains; the finally
        // block sets 0 again and clears the cache.
        JdbcHelper.update("UPDATE mvnforumxVotePeriod SET PeriodStatus = ? WHERE PeriodType = ?", 1, 0);
        try {
            periods.clear();
            // With no normal period covering the old thread and no active global one, the lookup
            // yields null and the vote is refused.
            assertNull(periods.getActivePeriodByThread(old));
            ModuleClient bob = member("bob");
            assertRefused(voteThread(bob, old, 3), bob, "no open vote period");
        } finally {
            JdbcHelper.update("UPDATE mvnforumxVotePeriod SET PeriodStatus = ? WHERE PeriodType = ?", 0, 0);
            periods.clear();
        }
        assertEquals(VIEWS + "votethreadsuccessx.jsp", voteThread(member("bob"), old, 3));
        VoteThreadBean vote = threadVote(old, "bob");
        assertEquals(1, vote.getVoteThreadForumLevel(), "the global period has no forum level: its default");
        // Bob's group weight of 2 is set on the normal period only, so under the global period his
        // group level is also 1.
        assertEquals(1, vote.getVoteThreadGroupLevel());
    }

    @Test
    void noVoteOnOnesOwnThreadOrPostNorOutsideTheRange() throws Exception {
        int thread = newThread(1);
        // Draws vote forms for the current request; each member first views the thread so the
        // request carries their login.
        VotePeriodBuilderService forms = MelviVikServiceFactory.getMelviVikService().getVotePeriodBuilderService();
        ModuleClient alice = member("alice");
        ModuleClient bob = member("bob");
        bob.get("/viewthread", "thread", "" + thread);
        String form = forms.drawThreadVote(thread, bob.request, new MockHttpServletResponse());
        assertTrue(form.contains("action=\"/melvivik/votethreadprocess\"") && form.contains("value=\"5\""), form);
        // Bob gets a thread form with values up to 5 for alice's thread, but an empty string for
        // his own reply; alice gets the reverse.
        assertEquals("", forms.drawPostVote(thread + 1, bob.request, new MockHttpServletResponse()));
        alice.get("/viewthread", "thread", "" + thread);
        assertEquals("", forms.drawThreadVote(thread, alice.request, new MockHttpServletResponse()));
        assertTrue(forms.drawPostVote(thread + 1, alice.request, new MockHttpServletResponse()).contains("name=\"PostVoteValue\""));

        // The servlet applies the same checks as the forms and adds the range check: 6 is outside
        // 1 to 5, and no vote row is stored.
        assertRefused(voteThread(alice, thread, 4), alice, "your own thread");
        assertRefused(votePost(bob, thread + 1, 4), bob, "your own post");
        assertRefused(votePost(alice, thread + 1, 6), alice, "between 1 and 5");
        assertNull(DAOFactoryEnterprise.getVotePostDAO().getBeanByPost_Member(thread + 1, "alice"));
    }

    @Test
    void revoteChangesTheVoteOnlyWhenSwitchedOn() throws Exception {
        int thread = newThread(1);
        ModuleClient bob = member("bob");
        ModuleClient alice = member("alice");
        voteThread(bob, thread, 2);
        votePost(alice, thread + 1, 2);
        // With revote off, second votes are refused and the first value 2 stays; the switch is set
        // back on in finally.
        MelviVikConfig.setEnableRevote(false);
        try {
            assertRefused(voteThread(bob, thread, 4), bob, "already voted");
            assertRefused(votePost(alice, thread + 1, 4), alice, "already voted");
            assertEquals(2, threadVote(thread, "bob").getVoteThreadValue());
        } finally {
            MelviVikConfig.setEnableRevote(true);
        }
        // With revote on, the same voters overwrite their values with 4 instead of being refused.
        voteThread(bob, thread, 4);
        assertEquals(VOTED_POST, votePost(alice, thread + 1, 4));
        assertEquals(4, threadVote(thread, "bob").getVoteThreadValue());
        assertEquals(4, DAOFactoryEnterprise.getVotePostDAO().getBeanByPost_Member(thread + 1, "alice").getVotePostValue());
    }

    @Test
    void rankingsShowTheScoreWeightedByForumAndGroupLevels() throws Exception {
        int thread = newThread(1);
        ModuleClient alice = member("alice");
        ModuleClient bob = member("bob");
        ModuleClient admin = member("admin");
        // forum 1 weighs 3; bob's and alice's group 2, the admin's default 1: weights 6 and 3
        assertEquals(VIEWS + "votethreadsuccessx.jsp", voteThread(bob, thread, 5));
        voteThread(admin, thread, 2);
        // Each vote stores the levels in force when it was cast: forum 3 and group 2 for bob,
        // group 1 for the admin.
        assertEquals(3, threadVote(thread, "bob").getVoteThreadForumLevel());
        assertEquals(2, threadVote(thread, "bob").getVoteThreadGroupLevel());
        assertEquals(1, threadVote(thread, "admin").getVoteThreadGroupLevel());
        assertEquals(VOTED_POST, votePost(alice, thread + 1, 4));
        votePost(admin, thread + 1, 1);

        String period = "" + periodID;
        // Fifty rows is enough to include this thread among those other tests voted on; the stream
        // picks out its result.
        assertEquals(VIEWS + "viewtopthreadsx.jsp", bob.get("/viewtopthreads", "periodid", period, "numberofthread", "50").getForwardedUrl());
        VoteThreadResultBean top = ((Collection<?>) bob.request.getAttribute("Result")).stream()
            .map(VoteThreadResultBean.class::cast).filter(result -> result.getThreadID() == thread).findFirst().get();
        // (5 * 6 + 2 * 3) / (6 + 3)
        assertEquals(4.0, top.getVoteThreadPoint(), 1e-9);
        // One vote each from bob and the admin.
        assertEquals(2, top.getVoteThreadCount());

        // The detail lists both votes, here sorted by value in ascending order.
        bob.get("/viewtopthreaddetail", "periodid", period, "threadid", "" + thread, "sort", "VoteThreadValue", "order", "ASC");
        assertEquals(2, ((Collection<?>) bob.request.getAttribute("VoteThreadDetail")).size());
        // With viewing of vote results off, the detail attribute is not set; the option is
        // switched back on in finally.
        MelviVikConfig.setEnableViewVoteResult(false);
        try {
            bob.get("/viewtopthreaddetail", "periodid", period, "threadid", "" + thread);
            assertNull(bob.request.getAttribute("VoteThreadDetail"));
        } finally {
            MelviVikConfig.setEnableViewVoteResult(true);
        }

        // (4 * 6 + 1 * 3) / (6 + 3)
        assertEquals(VIEWS + "viewtoppostsx.jsp", bob.get("/viewtopposts", "periodid", period, "numberofpost", "50").getForwardedUrl());
        VotePostResultBean post = ((Collection<?>) bob.request.getAttribute("Result")).stream()
            .map(VotePostResultBean.class::cast).filter(result -> result.getPostID() == thread + 1).findFirst().get();
        // 27 / 9 gives exactly 3.0.
        assertEquals(3.0, post.getVotePostPoint(), 1e-9);

        // Alice may view another member's results; other tests' votes can add rows, hence at least
        // one.
        assertEquals(VIEWS + "viewmemberresultx.jsp", alice.get("/viewmemberresult", "periodid", period, "membername", "bob").getForwardedUrl());
        assertTrue(((Collection<?>) alice.request.getAttribute("Result")).size() >= 1);
        assertEquals(VIEWS + "viewtopusersx.jsp", alice.get("/viewtopusers", "periodid", period, "numberofmember", "5").getForwardedUrl());
        // Bob heads the top five members for this period.
        assertEquals("bob", ((MemberScoreBean) ((Collection<?>) alice.request.getAttribute("TopUsers")).iterator().next()).getMemberName());

        // The generic vote result page redirects to the top threads, and voteprocess redirects to
        // the view of the named thread.
        assertEquals("/melvivik/viewtopthreads", alice.get("/viewvoteresult").getRedirectedUrl());
        assertEquals("/melvivik/viewthread?thread=" + thread, alice.get("/voteprocess", "threadID", "" + thread).getRedirectedUrl());
    }
}
