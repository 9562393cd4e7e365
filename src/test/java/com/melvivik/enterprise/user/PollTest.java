/*
 * Drives the poll features of the user servlet as logged-in members would, with polls tied to
 * thread 1, to no parent, or to an album item. The poll helper creates a poll and its answers
 * through the form posts and returns the ID. The answers helper reads the PollAnswerBeans the last
 * response left on the request, so assertions check the state that response exposed. As these
 * tests use it, kind 1 ties a poll to a thread, kind 0 to no parent and kind 2 to an album item.
 * Outcomes are checked through request and session attributes and directly through the enterprise
 * DAOs.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.db.PollAnswerBean;
import com.melvivik.db.PollBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.junit.jupiter.api.Test;

/** The poll jobs through the user servlet, as members use them. */
class PollTest {

    private static final String VIEW = "/mvnplugin/melvivik/user/";

    /**
     * Logs in with the name followed by 123 as password, the form the alice and bob accounts use.
     */
    private static ModuleClient member(String name) throws Exception {
        ModuleClient browser = new ModuleClient("user");
        browser.login(name, name + "123");
        return browser;
    }

    /** Creates a poll with the answers (comma-separated) through the form steps; returns its ID. */
    private static int poll(ModuleClient browser, String answers, String... params) throws Exception {
        // The first post creates the poll and returns to the same form with PollID set; each
        // answer is then added in order by its own post, the form staying on addpollx.jsp. Answers
        // come from splitting on commas, so no answer text can contain one.
        assertEquals(VIEW + "addpollx.jsp", browser.post("/addpollprocess", params).getForwardedUrl());
        String pollID = browser.request.getAttribute("PollID").toString();
        for (String answer : answers.split(",")) {
            assertEquals(VIEW + "addpollx.jsp", browser.post("/addpollanswerprocess", "pollid", pollID, "PollAnswerText", answer).getForwardedUrl());
        }
        return Integer.parseInt(pollID);
    }

    /**
     * Reads the answer list from the last response; ids picks answer IDs as strings, for later
     * parameters, or answer texts, for order checks. The list keeps the order the view received,
     * which the reorder checks depend on.
     */
    private static List<String> answers(ModuleClient browser, boolean ids) {
        List<String> list = new ArrayList<String>();
        for (Object bean : (Collection) browser.request.getAttribute("PollAnswerBeans")) {
            PollAnswerBean answer = (PollAnswerBean) bean;
            list.add(ids ? String.valueOf(answer.getPollAnswerID()) : answer.getPollAnswerText());
        }
        return list;
    }

    /**
     * Error views take their message from the session attribute ErrorMessage, so it is read there,
     * not from the request.
     */
    private static String error(ModuleClient browser) {
        return (String) browser.request.getSession().getAttribute("ErrorMessage");
    }

    @Test
    void threadPollIsShownWithTheThreadFlatAndAsATreeVotedFromItAndDeletedWithItsVotesAndAnswers() throws Exception {
        ModuleClient alice = member("alice");
        ModuleClient bob = member("bob");
        // Thread 1 starts without a poll.
        assertEquals(VIEW + "viewthread.jsp", alice.get("/viewthread", "thread", "1").getForwardedUrl());
        assertNull(alice.request.getAttribute("PollBean"));
        assertEquals(VIEW + "addpollx.jsp", alice.get("/addthreadpoll", "threadid", "1").getForwardedUrl());
        // kind 1 with threadid makes a thread poll; a second one for the same thread is refused
        // just below.
        int pollID = poll(alice, "Mon,Tue,Wed", "kind", "1", "threadid", "1", "PollQuestion", "Which day?");
        String id = String.valueOf(pollID);
        // Answer IDs are kept as strings in the order Mon, Tue, Wed, so each vote can name its
        // answer by index.
        List<String> answerIDs = answers(alice, true);
        assertEquals(VIEW + "error.jsp", alice.post("/addpollprocess", "kind", "1", "threadid", "1", "PollQuestion", "Again?").getForwardedUrl());
        assertTrue(error(alice).contains("already has a poll"));

        assertEquals(VIEW + "viewthread.jsp", bob.get("/viewthread", "thread", "1").getForwardedUrl());
        // Both the flat and the tree view of the thread expose the poll's ID.
        assertEquals(pollID, bob.request.getAttribute("PollID"));
        assertEquals(VIEW + "viewthreadtreex.jsp", bob.get("/viewthreadtree", "thread", "1").getForwardedUrl());
        assertEquals(pollID, bob.request.getAttribute("PollID"));
        // A vote on a thread poll redirects back to the thread rather than showing a success view.
        assertEquals("/melvivik/viewthread?thread=1", alice.post("/votepollprocess", "pollid", id, "pollanswerid", answerIDs.get(0)).getRedirectedUrl());
        assertEquals("/melvivik/viewthread?thread=1", bob.post("/votepollprocess", "pollid", id, "pollanswerid", answerIDs.get(1)).getRedirectedUrl());
        // alice voting again within the waiting time, even for another answer, is refused with the
        // waiting message.
        assertEquals(VIEW + "error.jsp", alice.post("/votepollprocess", "pollid", id, "pollanswerid", answerIDs.get(2)).getForwardedUrl());
        assertTrue(error(alice).contains("vote again 5 minutes"));
        // Adding an answer at this point, with two votes cast, is refused.
        assertEquals(VIEW + "error.jsp", alice.post("/addpollanswerprocess", "pollid", id, "PollAnswerText", "Sun").getForwardedUrl());

        assertEquals(VIEW + "addpollx.jsp", alice.get("/editthreadpoll", "threadid", "1").getForwardedUrl());
        assertEquals(Boolean.TRUE, alice.request.getAttribute("PollHasVotes"));
        // bob, who did not create the poll, is sent to login instead of the delete form.
        assertEquals(VIEW + "login.jsp", bob.get("/deletethreadpoll", "threadid", "1").getForwardedUrl());
        assertEquals(VIEW + "deletepollx.jsp", alice.get("/deletethreadpoll", "threadid", "1").getForwardedUrl());
        // The delete form reports both votes before anything is removed.
        assertEquals(2, alice.request.getAttribute("PollTotalVotes"));
        assertEquals("/melvivik/viewthread?thread=1", alice.post("/deletepollprocess", "pollid", id, "threadid", "1").getRedirectedUrl());

        assertThrows(ObjectNotFoundException.class, () -> DAOFactoryEnterprise.getThreadPollDAO().findByThreadID(1));
        assertThrows(ObjectNotFoundException.class, () -> DAOFactoryEnterprise.getPollDAO().getBean(pollID));
        assertTrue(DAOFactoryEnterprise.getPollAnswerDAO().getBeans_inPoll(pollID).isEmpty());
        // Votes are looked up by the answer IDs saved earlier, because the answers themselves are
        // gone.
        for (String answerID : answerIDs) {
            assertTrue(DAOFactoryEnterprise.getPollVoteDAO().getBeans(Integer.parseInt(answerID)).isEmpty());
        }
        // The thread page no longer finds a poll.
        bob.get("/viewthread", "thread", "1");
        assertNull(bob.request.getAttribute("PollBean"));
    }

    @Test
    void answersAreMovedEditedAndDeletedAndThePollIsUpdated() throws Exception {
        ModuleClient alice = member("alice");
        assertEquals(VIEW + "addpollx.jsp", alice.get("/addorphanpoll").getForwardedUrl());
        // kind 0 with no parent ID makes a poll tied to nothing.
        String id = String.valueOf(poll(alice, "Red,Green,Blue", "kind", "0", "PollQuestion", "Colour?"));
        List<String> ids = answers(alice, true);

        // Moving Blue, the third, up swaps it with Green: Red, Green, Blue becomes Red, Blue,
        // Green; then Red down gives Blue, Red, Green. Each reorder leaves the new list on the
        // request for answers to read.
        alice.post("/updatepollanswerorder", "pollanswerid", ids.get(2), "direction", "up");
        assertEquals(Arrays.asList("Red", "Blue", "Green"), answers(alice, false));
        alice.post("/updatepollanswerorder", "pollanswerid", ids.get(0), "direction", "down");
        assertEquals(Arrays.asList("Blue", "Red", "Green"), answers(alice, false));
        // Blue is first now, so moving it up again is an error, not a wrap-around.
        assertEquals(VIEW + "error.jsp", alice.post("/updatepollanswerorder", "pollanswerid", ids.get(2), "direction", "up").getForwardedUrl());

        assertEquals(VIEW + "addpollx.jsp", alice.get("/editpollanswer", "pollanswerid", ids.get(1)).getForwardedUrl());
        assertEquals("Green", ((PollAnswerBean) alice.request.getAttribute("PollAnswerBean")).getPollAnswerText());
        alice.post("/editpollanswerprocess", "pollanswerid", ids.get(1), "PollAnswerText", "Lime");
        assertEquals(Arrays.asList("Blue", "Red", "Lime"), answers(alice, false));
        // Renaming to Red, the text of another answer in the poll, is refused.
        assertEquals(VIEW + "error.jsp", alice.post("/editpollanswerprocess", "pollanswerid", ids.get(1), "PollAnswerText", "Red").getForwardedUrl());
        // Deleting Blue leaves Red, Lime; moving Lime, now second, up makes it first.
        alice.post("/deletepollanswerprocess", "pollanswerid", ids.get(2));
        assertEquals(Arrays.asList("Red", "Lime"), answers(alice, false));
        alice.post("/updatepollanswerorder", "pollanswerid", ids.get(1), "direction", "up");
        assertEquals(Arrays.asList("Lime", "Red"), answers(alice, false));

        assertEquals(VIEW + "addpollx.jsp", alice.get("/editorphanpoll", "pollid", id).getForwardedUrl());
        // Changing the question ends on the success view with the updated bean;
        // addpollanddoneprocess ends on the same view.
        assertEquals(VIEW + "editpollsuccessx.jsp", alice.post("/updatepoll", "pollid", id, "PollQuestion", "Favourite colour?").getForwardedUrl());
        assertEquals("Favourite colour?", ((PollBean) alice.request.getAttribute("PollBean")).getPollQuestion());
        assertEquals(VIEW + "editpollsuccessx.jsp", alice.post("/addpollanddoneprocess", "pollid", id, "PollQuestion", "Colour").getForwardedUrl());
        // Another member cannot open the edit form of alice's poll.
        assertEquals(VIEW + "login.jsp", member("bob").get("/editorphanpoll", "pollid", id).getForwardedUrl());
    }

    @Test
    void membersVoteOnceInTheWaitingTimeAndTheResultsAndDetailsCountThem() throws Exception {
        ModuleClient alice = member("alice");
        ModuleClient bob = member("bob");
        String id = String.valueOf(poll(alice, "Tea,Coffee", "kind", "0", "PollQuestion", "Drink?"));
        List<String> ids = answers(alice, true);

        // The paths ending in an underscore forward to votepollx.jsp and votepollsuccessx.jsp on
        // success and to error_.jsp rather than error.jsp on failure.
        assertEquals(VIEW + "votepollx.jsp", bob.get("/voteorphanpoll_", "pollid", id).getForwardedUrl());
        assertEquals(VIEW + "votepollsuccessx.jsp", alice.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(0)).getForwardedUrl());
        // bob is refused the answer alice just chose, with a message about his address; both mock
        // requests report the same default remote address.
        assertEquals(VIEW + "error_.jsp", bob.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(0)).getForwardedUrl());
        assertTrue(error(bob).contains("at your address"));
        // His vote for Coffee goes through, as the later total of two shows; a second one is
        // refused as already voted.
        bob.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(1));
        assertEquals(VIEW + "error_.jsp", bob.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(1)).getForwardedUrl());
        assertTrue(error(bob).contains("already voted"));

        assertEquals(VIEW + "votepollsuccessx.jsp", bob.get("/viewpoll_result", "pollid", id).getForwardedUrl());
        assertEquals(2, bob.request.getAttribute("PollTotalVotes"));
        assertEquals(VIEW + "listpollsx.jsp", bob.get("/listpolls").getForwardedUrl());
        assertEquals(VIEW + "viewpolldetailx.jsp", alice.get("/viewpolldetail", "pollid", id).getForwardedUrl());
        // The detail view lists the voters' names, here alice then bob.
        assertEquals(Arrays.asList("alice", "bob"), alice.request.getAttribute("MemberNamesVoted"));
        assertEquals(VIEW + "viewpollanswerdetailx.jsp", alice.get("/viewpollanswerdetail", "pollanswerid", ids.get(1)).getForwardedUrl());
        // Coffee has only bob's vote.
        assertEquals(1, alice.request.getAttribute("PollAnswerTotalVotes"));

        assertEquals(VIEW + "deletepollx.jsp", alice.get("/deleteorphanpoll", "pollid", id).getForwardedUrl());
        // A poll without a thread redirects to the poll list once deleted.
        assertEquals("/melvivik/listpolls", alice.post("/deletepollprocess", "pollid", id).getRedirectedUrl());
    }

    @Test
    void multipleChoiceKeepsToItsMinimumAndMaximum() throws Exception {
        ModuleClient alice = member("alice");
        ModuleClient bob = member("bob");
        // A minimum above the maximum is refused before any poll is made.
        assertEquals(VIEW + "error.jsp", alice.post("/addpollprocess", "kind", "0", "PollQuestion", "Bad", "PollMultiple", "1",
                                                    "PollMinValue", "3", "PollMaxValue", "2").getForwardedUrl());
        String id = String.valueOf(poll(alice, "A,B,C", "kind", "0", "PollQuestion", "Two of three?", "PollMultiple", "1",
                                        "PollMinValue", "2", "PollMaxValue", "2"));
        List<String> ids = answers(alice, true);

        // With minimum and maximum both 2, one answer is too few and three too many; each refusal
        // leaves its message in the session, and the accepted pair counts as two votes.
        bob.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(0));
        assertTrue(error(bob).contains("at least 2"));
        bob.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(0), "pollanswerid", ids.get(1), "pollanswerid", ids.get(2));
        assertTrue(error(bob).contains("at most 2"));
        assertEquals(VIEW + "votepollsuccessx.jsp",
                     bob.post("/votepoll_process", "pollid", id, "pollanswerid", ids.get(0), "pollanswerid", ids.get(2)).getForwardedUrl());
        assertEquals(2, bob.request.getAttribute("PollTotalVotes"));
    }

    @Test
    void albumItemPollBelongsToTheItemOfTheAlbumOwnerAndIsShownAndVotedOnTheItemPage() throws Exception {
        int itemID;
        // An album owned by alice and one item in it are inserted with plain JDBC; the album's
        // generated key becomes the item's AlbumID, and the item's key is the ID the poll pages
        // take.
        try (Connection connection = DBUtils.getConnection()) {
            Statement statement = connection.createStatement();
            statement.executeUpdate("INSERT INTO mvnforumxAlbum (MemberName, AlbumName, AlbumShareOption) VALUES ('alice', 'pollalbum', 1)",
                                    Statement.RETURN_GENERATED_KEYS);
            ResultSet keys = statement.getGeneratedKeys();
            keys.next();
            PreparedStatement insert = connection.prepareStatement("INSERT INTO mvnforumxAlbumItem (AlbumID, ItemTitle) VALUES (?, 'cat')",
                                                                   Statement.RETURN_GENERATED_KEYS);
            insert.setInt(1, keys.getInt(1));
            insert.executeUpdate();
            keys = insert.getGeneratedKeys();
            keys.next();
            itemID = keys.getInt(1);
        }
        String item = String.valueOf(itemID);
        ModuleClient alice = member("alice");
        ModuleClient bob = member("bob");
        assertEquals(VIEW + "viewalbumitemx.jsp", alice.get("/viewalbumitem", "itemid", item).getForwardedUrl());
        assertNull(alice.request.getAttribute("PollBean"));
        // Only the album's owner may add a poll to its item; bob is sent to login.
        assertEquals(VIEW + "login.jsp", bob.get("/addalbumitempoll", "itemid", item).getForwardedUrl());
        assertEquals(VIEW + "addpollx.jsp", alice.get("/addalbumitempoll", "itemid", item).getForwardedUrl());
        // kind 2 with itemid ties the poll to the album item.
        int pollID = poll(alice, "Yes,No", "kind", "2", "itemid", item, "PollQuestion", "Cute?");
        String answerID = answers(alice, true).get(1);

        // bob sees the poll on the public item page with both answers.
        assertEquals(VIEW + "viewpublicalbumitemx.jsp", bob.get("/viewpublicalbumitem", "itemid", item).getForwardedUrl());
        assertEquals(pollID, bob.request.getAttribute("PollID"));
        assertEquals(2, answers(bob, false).size());
        // The success view for an item poll carries the item's ID along with the total.
        assertEquals(VIEW + "votepollsuccessx.jsp", bob.post("/votepoll_process", "pollid", "" + pollID, "pollanswerid", answerID).getForwardedUrl());
        assertEquals(itemID, bob.request.getAttribute("AlbumItemID"));
        assertEquals(1, bob.request.getAttribute("PollTotalVotes"));

        assertEquals(VIEW + "votepollx.jsp", alice.get("/votealbumitempoll_", "itemid", item).getForwardedUrl());
        assertEquals(itemID, alice.request.getAttribute("AlbumItemID"));
        assertEquals(VIEW + "addpollx.jsp", alice.get("/editalbumitempoll", "itemid", item).getForwardedUrl());
        assertEquals(VIEW + "deletepollx.jsp", alice.get("/deletealbumitempoll", "itemid", item).getForwardedUrl());
        // The delete form put the poll's ID on the request; it is passed back as the parameter,
        // and afterwards no poll is linked to the item.
        alice.post("/deletepollprocess", "pollid", alice.request.getAttribute("PollID").toString());
        assertThrows(ObjectNotFoundException.class, () -> DAOFactoryEnterprise.getAlbumItemPollDAO().findByAlbumItemID(itemID));
    }
}
