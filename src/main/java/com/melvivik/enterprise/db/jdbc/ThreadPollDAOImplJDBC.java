/*
 * Reads and writes the link rows that tie a thread to a poll, keyed by (ThreadID, PollID), through
 * JdbcHelper. Lookups by the whole key go through the private getBeans, which maps each row with
 * the static getBean(ResultSet). getBean(int, int) and findByPrimaryKey turn an empty result into
 * ObjectNotFoundException. create checks the poll through the poll DAO from DAOFactoryEnterprise,
 * then checks the key, and only then inserts. update and delete treat any row count other than one
 * as not found.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.db.ThreadPollBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.ThreadPollDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of ThreadPollDAO over the table mvnforumxThreadPoll, whose primary key is
 * (ThreadID, PollID). findByThreadID and findByPollID return the other half of the key (the
 * smallest, should a thread ever carry several polls).
 */
public class ThreadPollDAOImplJDBC implements ThreadPollDAO {

    /**
     * Column list shared by every full-row read; the static getBean(ResultSet) reads these same
     * column names, so a column added here must also be read there.
     */
    private static final String SELECT = "SELECT ThreadID, PollID, VotePeriodID, ForumID, GroupID, CreationDate, ModifiedDate FROM mvnforumxThreadPoll";

    public void findByPrimaryKey(int threadID, int pollID) throws ObjectNotFoundException, DatabaseException {
        // Called only for its exception: the bean is fetched and dropped, so the call returns
        // quietly when the pair exists and throws ObjectNotFoundException when it does not.
        getBean(threadID, pollID);
    }

    /**
     * Returns the PollID of the thread's poll.
     */
    public int findByThreadID(int threadID) throws ObjectNotFoundException, DatabaseException {
        // ORDER BY PollID ASC puts the smallest PollID first, so with rows (7, 12) and (7, 4) the
        // answer for thread 7 is 4; a thread with no row raises the exception with the message
        // below.
        return JdbcHelper.queryOne("SELECT PollID FROM mvnforumxThreadPoll WHERE ThreadID = ? ORDER BY PollID ASC", rs -> rs.getInt(1),
                                   "Cannot find the row in table ThreadPoll where ThreadID = (" + threadID + ").", threadID).intValue();
    }

    /**
     * Returns the ThreadID that carries the poll.
     */
    public int findByPollID(int pollID) throws ObjectNotFoundException, DatabaseException {
        // Mirror of findByThreadID with the roles swapped: the lowest ThreadID linked to the poll
        // comes first.
        return JdbcHelper.queryOne("SELECT ThreadID FROM mvnforumxThreadPoll WHERE PollID = ? ORDER BY ThreadID ASC", rs -> rs.getInt(1),
                                   "Cannot find the row in table ThreadPoll where PollID = (" + pollID + ").", pollID).intValue();
    }

    public void create(int threadID, int pollID, int votePeriodID, int forumID, int groupID, Timestamp creationDate, Timestamp modifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException {

        try {
            // The poll must exist before the link is written. This check runs before the key
            // check, so a pair that is both a duplicate and points at a missing poll reports
            // ForeignKeyNotFoundException.
            DAOFactoryEnterprise.getPollDAO().findByPrimaryKey(pollID);
        } catch (ObjectNotFoundException e) {
            throw new ForeignKeyNotFoundException("Foreign key [PollID] (" + pollID + ") does not exist in table 'Poll'.");
        }
        // Uses the same full-key query as getBean, so a second row for one pair is refused with
        // DuplicateKeyException and never reaches the INSERT.
        if (!getBeans(threadID, pollID).isEmpty()) {
            throw new DuplicateKeyException("Primary key already exists. Cannot create new ThreadPoll with the same [ThreadID, PollID] (" + threadID + ", " + pollID + ").");
        }
        String sql = "INSERT INTO mvnforumxThreadPoll (ThreadID, PollID, VotePeriodID, ForumID, GroupID, CreationDate, ModifiedDate) VALUES (?, ?, ?, ?, ?, ?, ?)";
        // Values bind in the order of the column list; any result other than one inserted row
        // becomes a CreateException.
        if (JdbcHelper.update(sql, threadID, pollID, votePeriodID, forumID, groupID, creationDate, modifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'ThreadPoll'.");
        }
    }

    public void update(int threadID, int pollID, int votePeriodID, int forumID, int groupID, Timestamp creationDate, Timestamp modifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        String sql = "UPDATE mvnforumxThreadPoll SET VotePeriodID = ?, ForumID = ?, GroupID = ?, CreationDate = ?, ModifiedDate = ? WHERE ThreadID = ? AND PollID = ?";
        // Only the non-key columns change, and threadID and pollID bind last to match the WHERE
        // clause; a pair with no row updates zero rows and raises ObjectNotFoundException.
        if (JdbcHelper.update(sql, votePeriodID, forumID, groupID, creationDate, modifiedDate, threadID, pollID) != 1) {
            throw new ObjectNotFoundException("Cannot update table ThreadPoll where primary key = (" + threadID + ", " + pollID + ").");
        }
    }

    public void delete(int threadID, int pollID) throws DatabaseException, ObjectNotFoundException {
        // A pair with no row deletes nothing and is reported as ObjectNotFoundException rather
        // than ignored.
        if (JdbcHelper.update("DELETE FROM mvnforumxThreadPoll WHERE ThreadID = ? AND PollID = ?", threadID, pollID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table ThreadPoll where primary key = (" + threadID + ", " + pollID + ").");
        }
    }

    public ThreadPollBean getBean(int threadID, int pollID) throws ObjectNotFoundException, DatabaseException {
        List<ThreadPollBean> beans = getBeans(threadID, pollID);
        if (beans.isEmpty()) {
            throw new ObjectNotFoundException("Cannot find the row in table ThreadPoll where primary key = (" + threadID + ", " + pollID + ").");
        }
        // The pair is the primary key, so the list holds at most one bean.
        return beans.get(0);
    }

    public Collection getBeans() throws DatabaseException {
        // Every row, ordered by thread and then poll; the method reference resolves to the static
        // getBean(ResultSet), the only overload that takes a ResultSet.
        return JdbcHelper.query(SELECT + " ORDER BY ThreadID ASC, PollID ASC", ThreadPollDAOImplJDBC::getBean);
    }

    public int getNumberOfBeans() throws DatabaseException {
        // COUNT(*) without GROUP BY returns exactly one row, so index 0 exists and an empty table
        // yields 0.
        List<Integer> count = JdbcHelper.query("SELECT Count(*) FROM mvnforumxThreadPoll", rs -> rs.getInt(1));
        return count.get(0).intValue();
    }

    private static List<ThreadPollBean> getBeans(int threadID, int pollID) throws DatabaseException {
        return JdbcHelper.query(SELECT + " WHERE ThreadID = ? AND PollID = ?", ThreadPollDAOImplJDBC::getBean, threadID, pollID);
    }

    /**
     * Maps the current row by column name; per JDBC, getInt gives 0 for a SQL NULL and
     * getTimestamp gives null.
     */
    private static ThreadPollBean getBean(ResultSet rs) throws SQLException {
        ThreadPollBean bean = new ThreadPollBean();
        bean.setThreadID(rs.getInt("ThreadID"));
        bean.setPollID(rs.getInt("PollID"));
        bean.setVotePeriodID(rs.getInt("VotePeriodID"));
        bean.setForumID(rs.getInt("ForumID"));
        bean.setGroupID(rs.getInt("GroupID"));
        bean.setCreationDate(rs.getTimestamp("CreationDate"));
        bean.setModifiedDate(rs.getTimestamp("ModifiedDate"));
        return bean;
    }

}
