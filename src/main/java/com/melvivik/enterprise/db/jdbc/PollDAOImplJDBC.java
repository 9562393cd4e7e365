/*
 * Manages polls in mvnforumxPoll, whose only key is the database-generated PollID. create refuses
 * a second poll with the same (PollName, PollCreationDate) pair, which lets getBean(String,
 * Timestamp) find a newly created poll again. Writes that target one poll by id pass their
 * affected row count to ensureOneRow. A missing id therefore surfaces as ObjectNotFoundException
 * for the full update, the two narrow updates and delete alike. Reads share the SELECT column list
 * and the private getBean(ResultSet) mapper. getPolls_withSortSupport_limit validates both
 * arguments before it builds its ordered, limited query.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.db.PollBean;
import com.melvivik.enterprise.db.PollDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of PollDAO over the table mvnforumxPoll. A new poll has no other key than
 * its generated PollID, so callers find it again by (PollName, PollCreationDate); create refuses a
 * second poll with the same pair.
 */
public class PollDAOImplJDBC implements PollDAO {

    /**
     * Column list for every read. Each column that getBean(ResultSet) reads must appear here.
     */
    private static final String SELECT = "SELECT PollID, PollName, PollDesc, PollQuestion, PollNote, PollType, PollStatus, PollOption, PollMinValue, PollMaxValue, PollForumLevel, PollGroupLevel, PollStartDate, PollEndDate, PollCreationDate, PollModifiedDate, PollDeletedDate FROM mvnforumxPoll";

    /**
     * The bean is discarded. ObjectNotFoundException is the only outcome that tells the caller the
     * poll is missing.
     */
    public void findByPrimaryKey(int pollID) throws ObjectNotFoundException, DatabaseException {
        getBean(pollID);
    }

    public void create(String pollName, String pollDesc, String pollQuestion, String pollNote, int pollType, int pollStatus, int pollOption, int pollMinValue, int pollMaxValue, int pollForumLevel, int pollGroupLevel, Timestamp pollStartDate, Timestamp pollEndDate, Timestamp pollCreationDate, Timestamp pollModifiedDate, Timestamp pollDeletedDate)
        throws CreateException, DatabaseException, DuplicateKeyException {

        // A list query, so no match gives an empty list rather than an exception. The pair is
        // compared exactly, so the same name with any other creation date is accepted.
        if (!JdbcHelper.query(SELECT + " WHERE PollName = ? AND PollCreationDate = ?", PollDAOImplJDBC::getBean, pollName, pollCreationDate).isEmpty()) {
            throw new DuplicateKeyException("Alternate key already exists. Cannot create new Poll with the same [PollName, PollCreationDate] (" + pollName + ", " + pollCreationDate + ").");
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxPoll (PollName, PollDesc, PollQuestion, PollNote, PollType, PollStatus, PollOption, PollMinValue, PollMaxValue, PollForumLevel, PollGroupLevel, PollStartDate, PollEndDate, PollCreationDate, PollModifiedDate, PollDeletedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // PollID is left out of the insert because the database generates it. Callers read it back
        // through getBean(pollName, pollCreationDate).
        if (JdbcHelper.update(sqlBuffer.toString(), pollName, pollDesc, pollQuestion, pollNote, pollType, pollStatus, pollOption, pollMinValue, pollMaxValue,
                              pollForumLevel, pollGroupLevel, pollStartDate, pollEndDate, pollCreationDate, pollModifiedDate, pollDeletedDate) != 1) {
            throw new CreateException("Error adding a row into table 'Poll'.");
        }
    }

    public void update(int pollID, String pollName, String pollDesc, String pollQuestion, String pollNote, int pollType, int pollStatus, int pollOption, int pollMinValue, int pollMaxValue, int pollForumLevel, int pollGroupLevel, Timestamp pollStartDate, Timestamp pollEndDate, Timestamp pollCreationDate, Timestamp pollModifiedDate, Timestamp pollDeletedDate)
        throws ObjectNotFoundException, DatabaseException {

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxPoll SET PollName = ?, PollDesc = ?, PollQuestion = ?, PollNote = ?, PollType = ?, PollStatus = ?, PollOption = ?, PollMinValue = ?, PollMaxValue = ?, PollForumLevel = ?, PollGroupLevel = ?, PollStartDate = ?, PollEndDate = ?, PollCreationDate = ?, PollModifiedDate = ?, PollDeletedDate = ?");
        sqlBuffer.append(" WHERE PollID = ?");
        // Every column except PollID is set from the arguments, so callers must pass the stored
        // value for fields they keep.
        ensureOneRow(JdbcHelper.update(sqlBuffer.toString(), pollName, pollDesc, pollQuestion, pollNote, pollType, pollStatus, pollOption, pollMinValue, pollMaxValue,
                                       pollForumLevel, pollGroupLevel, pollStartDate, pollEndDate, pollCreationDate, pollModifiedDate, pollDeletedDate, pollID), pollID);
    }

    /**
     * Narrow update of PollStatus and PollModifiedDate only. Java picks this overload over the
     * name overload when the second argument is an int.
     */
    public void update(int pollID, int pollStatus, Timestamp pollModifiedDate) throws ObjectNotFoundException, DatabaseException {
        ensureOneRow(JdbcHelper.update("UPDATE mvnforumxPoll SET PollStatus = ?, PollModifiedDate = ? WHERE PollID = ?", pollStatus, pollModifiedDate, pollID), pollID);
    }

    /**
     * Chosen when the second argument is a String. Only PollName and the modified date change.
     */
    public void update(int pollID, String pollName, Timestamp pollModifiedDate) throws ObjectNotFoundException, DatabaseException {
        ensureOneRow(JdbcHelper.update("UPDATE mvnforumxPoll SET PollName = ?, PollModifiedDate = ? WHERE PollID = ?", pollName, pollModifiedDate, pollID), pollID);
    }

    public void delete(int pollID) throws DatabaseException, ObjectNotFoundException {
        // Only the poll row is deleted here. Rows of other tables that refer to this PollID are
        // not touched by this method.
        ensureOneRow(JdbcHelper.update("DELETE FROM mvnforumxPoll WHERE PollID = ?", pollID), pollID);
    }

    public PollBean getBean(int pollID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE PollID = ?", PollDAOImplJDBC::getBean,
                                   "Cannot find the row in table Poll where primary key = (" + pollID + ").", pollID);
    }

    /**
     * The largest PollID is taken if several polls share the name and creation date.
     */
    public PollBean getBean(String pollName, Timestamp pollCreationDate) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE PollName = ? AND PollCreationDate = ? ORDER BY PollID DESC", PollDAOImplJDBC::getBean,
                                   "Cannot find the row in table Poll where [PollName, PollCreationDate] = (" + pollName + ", " + pollCreationDate + ").",
                                   pollName, pollCreationDate);
    }

    public Collection getBeans() throws DatabaseException {
        return JdbcHelper.query(SELECT + " ORDER BY PollID ASC", PollDAOImplJDBC::getBean);
    }

    public int getNumberOfBeans() throws DatabaseException {
        // Count(*) without GROUP BY gives exactly one row, so get(0) always exists.
        List<Integer> count = JdbcHelper.query("SELECT Count(*) FROM mvnforumxPoll", rs -> rs.getInt(1));
        return count.get(0).intValue();
    }

    /**
     * sortType 0 lists the newest polls first, 1 the oldest first (by PollCreationDate); at most
     * numRows polls are returned.
     */
    public Collection getPolls_withSortSupport_limit(int sortType, int numRows) throws IllegalArgumentException, DatabaseException {
        // The sort type is checked before numRows, so a call with both arguments wrong reports the
        // sort type. Example: (0, 5) gives the five newest polls, and two polls created at the
        // same instant list the larger PollID first.
        String order;
        if (sortType == 0) {
            order = " ORDER BY PollCreationDate DESC, PollID DESC";
        } else if (sortType == 1) {
            order = " ORDER BY PollCreationDate ASC, PollID ASC";
        } else {
            throw new IllegalArgumentException("Cannot sort, reason: don't understand the sort type '" + sortType + "'.");
        }
        if (numRows <= 0) {
            throw new IllegalArgumentException("The number of rows to return must be positive, not " + numRows + ".");
        }
        // numRows is bound as a parameter, not concatenated into the SQL text.
        return JdbcHelper.query(SELECT + order + " LIMIT ?", PollDAOImplJDBC::getBean, numRows);
    }

    /**
     * An UPDATE or DELETE by PollID that changed no row means there is no such poll.
     */
    private static void ensureOneRow(int rowCount, int pollID) throws ObjectNotFoundException {
        // Any count other than 1, including 0 for a missing id, becomes ObjectNotFoundException
        // with a message naming the id.
        if (rowCount != 1) {
            throw new ObjectNotFoundException("Cannot change the row in table Poll where primary key = (" + pollID + ").");
        }
    }

    /**
     * Row mapper shared by every query. A SQL NULL timestamp becomes null in the bean, since
     * getTimestamp returns null for it.
     */
    private static PollBean getBean(ResultSet rs) throws SQLException {
        PollBean bean = new PollBean();
        bean.setPollID(rs.getInt("PollID"));
        bean.setPollName(rs.getString("PollName"));
        bean.setPollDesc(rs.getString("PollDesc"));
        bean.setPollQuestion(rs.getString("PollQuestion"));
        bean.setPollNote(rs.getString("PollNote"));
        bean.setPollType(rs.getInt("PollType"));
        bean.setPollStatus(rs.getInt("PollStatus"));
        bean.setPollOption(rs.getInt("PollOption"));
        bean.setPollMinValue(rs.getInt("PollMinValue"));
        bean.setPollMaxValue(rs.getInt("PollMaxValue"));
        bean.setPollForumLevel(rs.getInt("PollForumLevel"));
        bean.setPollGroupLevel(rs.getInt("PollGroupLevel"));
        bean.setPollStartDate(rs.getTimestamp("PollStartDate"));
        bean.setPollEndDate(rs.getTimestamp("PollEndDate"));
        bean.setPollCreationDate(rs.getTimestamp("PollCreationDate"));
        bean.setPollModifiedDate(rs.getTimestamp("PollModifiedDate"));
        bean.setPollDeletedDate(rs.getTimestamp("PollDeletedDate"));
        return bean;
    }

}
