/*
 * Runs each enterprise DAO, taken from DAOFactoryEnterprise or DAOFactory, against the in-memory
 * database. It covers creating, reading, updating and deleting albums and album items, overlap and
 * active-period checks of vote periods, and the ordering and key rules of poll answers. It also
 * counts and sums album item rates and checks the seeded member data and forum validation rules.
 * Dates are built with day, so ranges are counted in whole days from the epoch.
 */
package com.melvivik.enterprise.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.PollAnswerBean;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.junit.jupiter.api.Test;

/** The DAOs through their factories, on the in-memory database made from the shipped schema. */
class DataLayerTest {

    /**
     * A long, so that day(n) multiplies in long: day 40010 is 40010 × 86 400 000 ≈ 3.46 × 10^12
     * ms, far beyond the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * n whole days after the epoch; day(0) is the epoch itself, used below for dates the tests do
     * not care about.
     */
    private static Timestamp day(int n) {
        return new Timestamp(n * DAY);
    }

    @Test
    void albumIsCreatedFoundUpdatedAndDeleted() throws Exception {
        AlbumDAO dao = DAOFactoryEnterprise.getAlbumDAO();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        int id = dao.create(0, "alice", "trip", "Trip", "", "", "", "", "", "", "127.0.0.1", "", "", "", 0, 5, 160, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, null, null, now, now);

        assertEquals("trip", dao.getBean(id).getAlbumName());
        // Changes the title and share option only; the name given at create stays as it was.
        dao.update(id, "Summer trip", "beach", 0, 0, now);
        assertEquals("Summer trip", dao.getBean(id).getAlbumTitle());
        assertEquals(0, dao.getBean(id).getAlbumShareOption());

        dao.delete(id);
        assertThrows(ObjectNotFoundException.class, () -> dao.getBean(id));
        // Deleting an id that is already gone throws instead of doing nothing.
        assertThrows(ObjectNotFoundException.class, () -> dao.delete(id));
    }

    @Test
    void aNewAlbumItemGetsItsIDWhateverTheTimesPrecision() throws Exception {
        // a creation time finer than the column keeps
        Timestamp created = new Timestamp(System.currentTimeMillis());
        // One nanosecond makes the value finer than milliseconds; reading the bean back by the
        // returned id shows create still found the row it inserted.
        created.setNanos(created.getNanos() + 1);
        AlbumItemDAO dao = DAOFactoryEnterprise.getAlbumItemDAO();
        int id = dao.create(1, "fine.jpg", "", "", "", "", "", "", "", "127.0.0.1", "", "", "", "", "", "", "", "", "",
            "fine.jpg", "image/jpeg", 1, 0, 0, 0, 0, "", "", 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, created, created);
        assertEquals("fine.jpg", dao.getBean(id).getItemName());
    }

    @Test
    void votePeriodsOverlapAndTheActiveOneIsFound() throws Exception {
        VotePeriodDAO dao = DAOFactoryEnterprise.getVotePeriodDAO();
        // option 3 (threads and posts), active (status 0), a normal period (type 1), from day 40010 to day 40020
        int id = dao.createVotePeriod("Spring contest", "", 1, 1, 3, 0, 1, 1, 5, day(40010), day(40020), day(0), day(0));

        // The range 40012–40025 starts inside 40010–40020 and 40005–40030 encloses it, so both
        // overlap; 40021–40030 starts after the end and does not.
        assertTrue(dao.isOverlapped(0, day(40012), day(40025)));
        assertTrue(dao.isOverlapped(0, day(40005), day(40030)));
        assertFalse(dao.isOverlapped(0, day(40021), day(40030)));
        // Passing the period's own id leaves that period out of the check.
        assertFalse(dao.isOverlapped(id, day(40010), day(40020)), "a period does not overlap itself");

        // Both dates must fall inside the period: 40011–40019 finds it, but 40021 is past day
        // 40020, so no period is returned.
        assertEquals(id, dao.getActivePeriod(day(40011), day(40019)).getVotePeriodID());
        assertNull(dao.getActivePeriod(day(40011), day(40021)), "voting after the end is outside the period");
        // The name differs only in case and the dates do not overlap, yet creation fails, so names
        // are compared without regard to case.
        assertThrows(DuplicateKeyException.class,
            () -> dao.createVotePeriod("spring CONTEST", "", 1, 1, 3, 0, 1, 1, 5, day(40100), day(40110), day(0), day(0)));

        // The cache holds a seeded global period of type 0, apart from the type 1 period made
        // here.
        assertEquals(0, VotePeriodCache.getInstance().getGlobalPeriod().getVotePeriodType(), "the seeded global period");
    }

    @Test
    void pollAnswersKeepTheirRulesAndMoveInOrder() throws Exception {
        Timestamp created = new Timestamp(System.currentTimeMillis());
        DAOFactoryEnterprise.getPollDAO().create("colour", "", "Best colour?", "", 1, 0, 0, 1, 1, 1, 1,
            created, created, created, created, null);
        // The generated ID is read back through the name and the exact creation time given to
        // create.
        int pollID = DAOFactoryEnterprise.getPollDAO().getBean("colour", created).getPollID();

        PollAnswerDAO answers = DAOFactoryEnterprise.getPollAnswerDAO();
        String[] texts = {"red", "green", "blue"};
        for (int i = 0; i < texts.length; i++) {
            // red, green and blue get orders 1, 2 and 3 and creation days 1, 2 and 3.
            answers.create(pollID, texts[i], i + 1, 0, 0, 0, day(i + 1), day(i + 1));
        }
        // Each move picks the answer by its creation time; after both moves red holds order 2 and
        // green order 1.
        answers.increasePollAnswerOrder(pollID, day(1));
        answers.decreasePollAnswerOrder(pollID, day(2));
        assertEquals(2, answers.getBean_byAlternateKey_PollID_PollAnswerText(pollID, "red").getPollAnswerOrder());
        assertEquals(1, answers.getBean_byAlternateKey_PollID_PollAnswerText(pollID, "green").getPollAnswerOrder());

        List<String> inPoll = new ArrayList<String>();
        for (Object bean : answers.getBeans_inPoll(pollID)) {
            inPoll.add(((PollAnswerBean) bean).getPollAnswerText());
        }
        // Only the count is checked, not the order getBeans_inPoll returns.
        assertEquals(3, inPoll.size());

        // The same text twice in one poll is a duplicate key.
        assertThrows(DuplicateKeyException.class, () -> answers.create(pollID, "red", 4, 0, 0, 0, day(4), day(4)));
        // An answer for a poll ID with no poll behind it fails on the foreign key.
        assertThrows(ForeignKeyNotFoundException.class, () -> answers.create(999999, "red", 1, 0, 0, 0, day(5), day(5)));
        // Day 9 matches no answer's creation time, so there is nothing to move.
        assertThrows(ObjectNotFoundException.class, () -> answers.increasePollAnswerOrder(pollID, day(9)));
    }

    @Test
    void ratesAreCountedAndSummedPerItem() throws Exception {
        AlbumItemRateDAO dao = DAOFactoryEnterprise.getAlbumItemRateDAO();
        dao.create(7001, "alice", "10.0.0.1", "", 4, 0, 0, 0, day(1), day(1));
        dao.create(7001, "bob", "10.0.0.2", "", 2, 0, 0, 0, day(2), day(2));
        dao.create(7002, "bob", "10.0.0.2", "", 5, 0, 0, 0, day(3), day(3));

        // Only item 7001's two rates count: 2 votes and 4 + 2 = 6 stars; the 5 stars on item 7002
        // are left out.
        assertEquals(2, dao.getVoteCount(7001));
        assertEquals(6, dao.getVoteTotalStars(7001));
        // The key is item plus IP; the call throws if no rate matches, as the assert below shows
        // for an IP that never rated.
        dao.findByPrimaryKey(7001, "10.0.0.2");
        assertEquals(day(2), dao.getLatestRateCreationDateByIPAdress(7001, "10.0.0.2"));
        assertThrows(ObjectNotFoundException.class, () -> dao.findByPrimaryKey(7001, "10.0.0.3"));

        // Returns the number of rows removed, here the two on 7001, and leaves the rate on 7002.
        assertEquals(2, dao.deleteByAlbumItemID(7001));
        assertEquals(0, dao.getVoteCount(7001));
    }

    @Test
    void seededMembersAndForumRules() throws Exception {
        // The seeded member has ID 2; an unknown name throws instead of returning a placeholder
        // ID.
        assertEquals(2, DAOFactory.getMemberDAO().getMemberIDFromMemberName("alice"));
        assertThrows(ObjectNotFoundException.class, () -> DAOFactory.getMemberDAO().getMemberIDFromMemberName("nobody"));

        // A valid type passes silently; an unknown type or a negative status throws
        // BadInputException.
        ForumBean.validateForumType(ForumBean.FORUM_TYPE_PRIVATE);
        assertThrows(BadInputException.class, () -> ForumBean.validateForumType(99));
        assertThrows(BadInputException.class, () -> ForumBean.validateForumStatus(-1));
    }
}
