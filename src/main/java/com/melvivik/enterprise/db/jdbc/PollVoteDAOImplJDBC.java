/*
 * Records votes in mvnforumxPollVote, one row per answer and voter address. create checks through
 * DAOFactoryEnterprise that the answer exists, then checks that the (PollAnswerID, VoteIPAddress)
 * pair is unused before inserting. Single-vote reads go through getBeans(int, String), which
 * returns every matching row and lets getBean choose between not found, one row and too many. Vote
 * counts and the latest vote date come from aggregate queries whose one result row is read by
 * index. Totals are counted for one answer or, by joining mvnforumxPollAnswer, for all answers of
 * a poll.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.db.PollVoteBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.PollVoteDAO;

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
 * JDBC implementation of PollVoteDAO over the table mvnforumxPollVote, whose primary key is
 * (PollAnswerID, VoteIPAddress). The voter's name is stored in VoteUserName and read into the
 * bean's memberName.
 */
public class PollVoteDAOImplJDBC implements PollVoteDAO {

    /**
     * Column list shared by every row query. Each column that getBean(ResultSet) reads must be
     * listed.
     */
    private static final String SELECT = "SELECT PollAnswerID, VoteIPAddress, VoteUserName, VoteNote, VoteForumLevel, VoteGroupLevel, VoteStatus, VoteCreationDate, VoteModifiedDate FROM mvnforumxPollVote";

    /**
     * This and findByIPAddress run the same primary-key lookup and discard the bean, so the two
     * differ only in name.
     */
    public void findByPrimaryKey(int pollAnswerID, String voteIPAddress) throws ObjectNotFoundException, DatabaseException {
        getBean(pollAnswerID, voteIPAddress);
    }

    public void findByIPAddress(int pollAnswerID, String voteIPAddress) throws ObjectNotFoundException, DatabaseException {
        getBean(pollAnswerID, voteIPAddress);
    }

    /**
     * Adds VoteUserName to the key. It also fails with ObjectNotFoundException when the address
     * voted for the answer under a different name.
     */
    public void find(int pollAnswerID, String voteIPAddress, String voteUserName) throws ObjectNotFoundException, DatabaseException {
        JdbcHelper.queryOne(SELECT + " WHERE PollAnswerID = ? AND VoteIPAddress = ? AND VoteUserName = ?", PollVoteDAOImplJDBC::getBean,
                            "Cannot find the vote (" + pollAnswerID + ", " + voteIPAddress + ", " + voteUserName + ") in table 'PollVote'.",
                            pollAnswerID, voteIPAddress, voteUserName);
    }

    public void create(int pollAnswerID, String voteIPAddress, String voteUserName, String voteNote, int voteForumLevel, int voteGroupLevel,
                       int voteStatus, Timestamp voteCreationDate, Timestamp voteModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException {

        // The answer is checked first, so an unknown PollAnswerID is reported as
        // ForeignKeyNotFoundException and never reaches the duplicate test or the insert.
        try {
            DAOFactoryEnterprise.getPollAnswerDAO().findByPrimaryKey(pollAnswerID);
        } catch (ObjectNotFoundException e) {
            throw new ForeignKeyNotFoundException("Foreign key [PollAnswerID] (" + pollAnswerID + ") does not exist in table 'PollAnswer'.");
        }
        // Uses the list form rather than getBean, so an unused pair gives an empty list instead of
        // an exception.
        if (!getBeans(pollAnswerID, voteIPAddress).isEmpty()) {
            throw new DuplicateKeyException("Primary key already exists. Cannot create new PollVote with the same [PollAnswerID, VoteIPAddress] (" + pollAnswerID + ", " + voteIPAddress + ").");
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxPollVote (PollAnswerID, VoteIPAddress, VoteUserName, VoteNote, VoteForumLevel, VoteGroupLevel, VoteStatus, VoteCreationDate, VoteModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (JdbcHelper.update(sqlBuffer.toString(), pollAnswerID, voteIPAddress, voteUserName, voteNote, voteForumLevel, voteGroupLevel, voteStatus,
                              voteCreationDate, voteModifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'PollVote'.");
        }
    }

    /**
     * The two key columns only select the row. All other columns, including the creation date, are
     * overwritten from the arguments.
     */
    public void update(int pollAnswerID, String voteIPAddress, String voteUserName, String voteNote, int voteForumLevel, int voteGroupLevel,
                       int voteStatus, Timestamp voteCreationDate, Timestamp voteModifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxPollVote SET VoteUserName = ?, VoteNote = ?, VoteForumLevel = ?, VoteGroupLevel = ?, VoteStatus = ?, VoteCreationDate = ?, VoteModifiedDate = ?");
        sqlBuffer.append(" WHERE PollAnswerID = ? AND VoteIPAddress = ?");
        if (JdbcHelper.update(sqlBuffer.toString(), voteUserName, voteNote, voteForumLevel, voteGroupLevel, voteStatus, voteCreationDate, voteModifiedDate,
                              pollAnswerID, voteIPAddress) != 1) {
            // A count other than 1 means no vote had this answer and address pair.
            throw new ObjectNotFoundException("Cannot update table PollVote where primary key = (" + pollAnswerID + ", " + voteIPAddress + ").");
        }
    }

    public void delete(int pollAnswerID, String voteIPAddress) throws DatabaseException, ObjectNotFoundException {
        if (JdbcHelper.update("DELETE FROM mvnforumxPollVote WHERE PollAnswerID = ? AND VoteIPAddress = ?", pollAnswerID, voteIPAddress) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table PollVote where primary key = (" + pollAnswerID + ", " + voteIPAddress + ").");
        }
    }

    public void delete_inPollAnswerID(int pollAnswerID) throws DatabaseException {
        // Removes all votes of one answer at once. The row count is ignored, so an answer without
        // votes is not an error.
        JdbcHelper.update("DELETE FROM mvnforumxPollVote WHERE PollAnswerID = ?", pollAnswerID);
    }

    /**
     * IllegalStateException only if the table holds the key twice, which its primary key forbids.
     */
    public PollVoteBean getBean(int pollAnswerID, String voteIPAddress) throws ObjectNotFoundException, DatabaseException, IllegalStateException {
        // Lists every row for the pair instead of asking for one, so the list size decides the
        // outcome. Zero rows gives ObjectNotFoundException and one row is returned.
        List<PollVoteBean> beans = getBeans(pollAnswerID, voteIPAddress);
        if (beans.isEmpty()) {
            throw new ObjectNotFoundException("Cannot find the row in table PollVote where primary key = (" + pollAnswerID + ", " + voteIPAddress + ").");
        }
        if (beans.size() > 1) {
            throw new IllegalStateException("More than one row in table PollVote has the primary key (" + pollAnswerID + ", " + voteIPAddress + ").");
        }
        return beans.get(0);
    }

    public List<PollVoteBean> getBeans(int pollAnswerID, String voteIPAddress) throws DatabaseException {
        return JdbcHelper.query(SELECT + " WHERE PollAnswerID = ? AND VoteIPAddress = ?", PollVoteDAOImplJDBC::getBean, pollAnswerID, voteIPAddress);
    }

    public Collection getBeans(int pollAnswerID) throws DatabaseException {
        // Votes of one answer, oldest first.
        return JdbcHelper.query(SELECT + " WHERE PollAnswerID = ? ORDER BY VoteCreationDate ASC", PollVoteDAOImplJDBC::getBean, pollAnswerID);
    }

    public Collection getBeans() throws DatabaseException {
        return JdbcHelper.query(SELECT + " ORDER BY PollAnswerID ASC, VoteCreationDate ASC", PollVoteDAOImplJDBC::getBean);
    }

    public int getNumberOfBeans() throws DatabaseException {
        return count("SELECT Count(*) FROM mvnforumxPollVote");
    }

    public int getTotalVotesByPollAnswerID(int pollAnswerID) throws DatabaseException {
        // Counts the rows of one answer. An answer with no votes gives 0, not an exception.
        return count("SELECT Count(*) FROM mvnforumxPollVote WHERE PollAnswerID = ?", pollAnswerID);
    }

    public int getTotalVotesByPollID(int pollID) throws DatabaseException {
        // Counts the votes of every answer of the poll by joining each vote to its answer.
        // Example: a poll whose two answers have 3 and 2 votes gives 5, and a poll with no answers
        // gives 0.
        return count("SELECT Count(*) FROM mvnforumxPollVote vote JOIN mvnforumxPollAnswer answer ON answer.PollAnswerID = vote.PollAnswerID WHERE answer.PollID = ?", pollID);
    }

    /**
     * Returns null when this address has not voted for the answer.
     */
    public Timestamp getLatestPollVoteCreationDateByIPAdress(int pollAnswerIDParam, String voteIPAddressParam) throws DatabaseException {
        // MAX over no rows still yields one row holding NULL, which getTimestamp turns into null,
        // so get(0) always exists.
        List<Timestamp> latest = JdbcHelper.query("SELECT MAX(VoteCreationDate) FROM mvnforumxPollVote WHERE PollAnswerID = ? AND VoteIPAddress = ?",
                                                  rs -> rs.getTimestamp(1), pollAnswerIDParam, voteIPAddressParam);
        return latest.get(0);
    }

    /**
     * Returns null when this member has not voted for the answer from this address.
     */
    public Timestamp getLatestPollVoteCreationDate(int pollAnswerIDParam, String voteIPAddressParam, String voteUserNameParam) throws DatabaseException {
        // Same aggregate as getLatestPollVoteCreationDateByIPAdress, with VoteUserName added to
        // the filter.
        List<Timestamp> latest = JdbcHelper.query("SELECT MAX(VoteCreationDate) FROM mvnforumxPollVote WHERE PollAnswerID = ? AND VoteIPAddress = ? AND VoteUserName = ?",
                                                  rs -> rs.getTimestamp(1), pollAnswerIDParam, voteIPAddressParam, voteUserNameParam);
        return latest.get(0);
    }

    /**
     * COUNT without GROUP BY always gives one row.
     */
    private static int count(String sql, Object... values) throws DatabaseException {
        // The values are bound in order to the ? marks of sql. With none, the query runs without
        // parameters.
        List<Integer> count = JdbcHelper.query(sql, rs -> rs.getInt(1), values);
        return count.get(0).intValue();
    }

    /**
     * Row mapper passed to JdbcHelper by every row query in this class. It reads the current row
     * of rs by column name.
     */
    private static PollVoteBean getBean(ResultSet rs) throws SQLException {
        PollVoteBean bean = new PollVoteBean();
        bean.setPollAnswerID(rs.getInt("PollAnswerID"));
        bean.setVoteIPAddress(rs.getString("VoteIPAddress"));
        bean.setMemberName(rs.getString("VoteUserName"));
        bean.setVoteNote(rs.getString("VoteNote"));
        bean.setVoteForumLevel(rs.getInt("VoteForumLevel"));
        bean.setVoteGroupLevel(rs.getInt("VoteGroupLevel"));
        bean.setVoteStatus(rs.getInt("VoteStatus"));
        bean.setVoteCreationDate(rs.getTimestamp("VoteCreationDate"));
        bean.setVoteModifiedDate(rs.getTimestamp("VoteModifiedDate"));
        return bean;
    }

}
