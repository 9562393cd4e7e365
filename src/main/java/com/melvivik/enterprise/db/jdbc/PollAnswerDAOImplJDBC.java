/*
 * Manages the answers of polls in mvnforumxPollAnswer, each tied to a poll by PollID. create and
 * update both go through ensureFreeKey. It first asks the poll DAO from DAOFactoryEnterprise
 * whether the poll exists, then looks up the (PollID, PollAnswerText) pair. A write can therefore
 * fail with ForeignKeyNotFoundException or DuplicateKeyException before any row changes. Reads
 * share the SELECT column list and the private getBean(ResultSet) mapper. Answer order is moved
 * one step at a time by changePollAnswerOrder, which picks rows by poll and creation date rather
 * than by PollAnswerID.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.db.PollAnswerBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.PollAnswerDAO;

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
 * JDBC implementation of PollAnswerDAO over the table mvnforumxPollAnswer. (PollID,
 * PollAnswerText) is the alternate key, the text compared as stored; the answers of a poll are
 * listed by PollAnswerOrder, then by creation date.
 */
public class PollAnswerDAOImplJDBC implements PollAnswerDAO {

    /**
     * Column list for every read. It must name each column that getBean(ResultSet) reads.
     */
    private static final String SELECT = "SELECT PollAnswerID, PollID, PollAnswerText, PollAnswerOrder, PollAnswerOption, PollAnswerStatus, PollAnswerType, PollAnswerCreationDate, PollAnswerModifiedDate FROM mvnforumxPollAnswer";

    /**
     * Existence check only. The bean is dropped, and ObjectNotFoundException is the only report of
     * a missing answer.
     */
    public void findByPrimaryKey(int pollAnswerID) throws ObjectNotFoundException, DatabaseException {
        getBean(pollAnswerID);
    }

    /**
     * Works the same way for the alternate key. ensureFreeKey relies on the
     * ObjectNotFoundException from this lookup to learn that the text is still free in the poll.
     */
    public void findByAlternateKey_PollID_PollAnswerText(int pollID, String pollAnswerText) throws ObjectNotFoundException, DatabaseException {
        getBean_byAlternateKey_PollID_PollAnswerText(pollID, pollAnswerText);
    }

    public void create(int pollID, String pollAnswerText, int pollAnswerOrder, int pollAnswerOption, int pollAnswerStatus, int pollAnswerType,
                       Timestamp pollAnswerCreationDate, Timestamp pollAnswerModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException {

        // Runs before the INSERT, so an unknown poll or a repeated text leaves the table
        // unchanged.
        ensureFreeKey(pollID, pollAnswerText);
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxPollAnswer (PollID, PollAnswerText, PollAnswerOrder, PollAnswerOption, PollAnswerStatus, PollAnswerType, PollAnswerCreationDate, PollAnswerModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        // PollAnswerID is not in the column list; the database supplies it. A count other than 1
        // becomes CreateException.
        if (JdbcHelper.update(sqlBuffer.toString(), pollID, pollAnswerText, pollAnswerOrder, pollAnswerOption, pollAnswerStatus, pollAnswerType,
                              pollAnswerCreationDate, pollAnswerModifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'PollAnswer'.");
        }
    }

    public void update(int pollAnswerID, int pollID, String pollAnswerText, int pollAnswerOrder, int pollAnswerOption, int pollAnswerStatus, int pollAnswerType,
                       Timestamp pollAnswerCreationDate, Timestamp pollAnswerModifiedDate)
        throws ObjectNotFoundException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException {

        // Loads the current row first. A missing PollAnswerID ends here with
        // ObjectNotFoundException from getBean.
        PollAnswerBean bean = getBean(pollAnswerID);
        // The key check runs only when the poll or the text changes, because otherwise the lookup
        // would find this very row and report a duplicate. Example: renaming answer 7 of poll 3
        // from "Yes" to "Yes!" checks (3, "Yes!"). Changing only its order skips the check.
        if (bean.getPollID() != pollID || !bean.getPollAnswerText().equals(pollAnswerText)) {
            ensureFreeKey(pollID, pollAnswerText);
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxPollAnswer SET PollID = ?, PollAnswerText = ?, PollAnswerOrder = ?, PollAnswerOption = ?, PollAnswerStatus = ?, PollAnswerType = ?, PollAnswerCreationDate = ?, PollAnswerModifiedDate = ?");
        sqlBuffer.append(" WHERE PollAnswerID = ?");
        // Every column except PollAnswerID is overwritten, including the creation date, so callers
        // must pass the stored values for fields they keep.
        if (JdbcHelper.update(sqlBuffer.toString(), pollID, pollAnswerText, pollAnswerOrder, pollAnswerOption, pollAnswerStatus, pollAnswerType,
                              pollAnswerCreationDate, pollAnswerModifiedDate, pollAnswerID) != 1) {
            throw new ObjectNotFoundException("Cannot update table PollAnswer where primary key = (" + pollAnswerID + ").");
        }
    }

    public void delete(int pollAnswerID) throws DatabaseException, ObjectNotFoundException {
        if (JdbcHelper.update("DELETE FROM mvnforumxPollAnswer WHERE PollAnswerID = ?", pollAnswerID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table PollAnswer where primary key = (" + pollAnswerID + ").");
        }
    }

    public PollAnswerBean getBean(int pollAnswerID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE PollAnswerID = ?", PollAnswerDAOImplJDBC::getBean,
                                   "Cannot find the row in table PollAnswer where primary key = (" + pollAnswerID + ").", pollAnswerID);
    }

    public Collection getBeans() throws DatabaseException {
        // Groups answers by poll, and within each poll uses the same order as getBeans_inPoll.
        return JdbcHelper.query(SELECT + " ORDER BY PollID ASC, PollAnswerOrder ASC, PollAnswerCreationDate ASC", PollAnswerDAOImplJDBC::getBean);
    }

    public PollAnswerBean getBean_byAlternateKey_PollID_PollAnswerText(int pollID, String pollAnswerText) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE PollID = ? AND PollAnswerText = ?", PollAnswerDAOImplJDBC::getBean,
                                   "Cannot find the alternate key [PollID, PollAnswerText] (" + pollID + ", " + pollAnswerText + ") in table 'PollAnswer'.",
                                   pollID, pollAnswerText);
    }

    public Collection getBeans_inPoll(int pollID) throws DatabaseException {
        return JdbcHelper.query(SELECT + " WHERE PollID = ? ORDER BY PollAnswerOrder ASC, PollAnswerCreationDate ASC", PollAnswerDAOImplJDBC::getBean, pollID);
    }

    public int getNumberOfBeans() throws DatabaseException {
        // Count(*) without GROUP BY yields exactly one row, so get(0) always has a value.
        List<Integer> count = JdbcHelper.query("SELECT Count(*) FROM mvnforumxPollAnswer", rs -> rs.getInt(1));
        return count.get(0).intValue();
    }

    /**
     * Moves the answer one place earlier by subtracting 1 from its PollAnswerOrder.
     */
    public void decreasePollAnswerOrder(int pollID, Timestamp pollAnswerCreationDate) throws DatabaseException, ObjectNotFoundException {
        changePollAnswerOrder(pollID, pollAnswerCreationDate, -1);
    }

    /**
     * Moves the answer one place later by adding 1 to its PollAnswerOrder.
     */
    public void increasePollAnswerOrder(int pollID, Timestamp pollAnswerCreationDate) throws DatabaseException, ObjectNotFoundException {
        changePollAnswerOrder(pollID, pollAnswerCreationDate, 1);
    }

    /**
     * Shared by both public order methods, with step -1 or +1. Example: an answer at
     * PollAnswerOrder 2 becomes 1 after decreasePollAnswerOrder and 3 after
     * increasePollAnswerOrder.
     */
    private void changePollAnswerOrder(int pollID, Timestamp pollAnswerCreationDate, int step) throws DatabaseException, ObjectNotFoundException {
        // the step is added inside the UPDATE, so two moves at the same time both count
        String sql = "UPDATE mvnforumxPollAnswer SET PollAnswerOrder = PollAnswerOrder + ? WHERE PollID = ? AND PollAnswerCreationDate = ?";
        // Compared with 0, not 1, because every answer of the poll with this exact creation date
        // is moved. Two answers created at the same instant both shift, and no error is raised.
        if (JdbcHelper.update(sql, step, pollID, pollAnswerCreationDate) == 0) {
            throw new ObjectNotFoundException("Cannot update table PollAnswer where [PollID, PollAnswerCreationDate] = (" + pollID + ", " + pollAnswerCreationDate + ").");
        }
    }

    /**
     * The poll must exist and must not have an answer with this text yet.
     */
    private void ensureFreeKey(int pollID, String pollAnswerText) throws DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException {
        // The poll is checked first, so a missing poll gives ForeignKeyNotFoundException even when
        // the text would also clash.
        try {
            DAOFactoryEnterprise.getPollDAO().findByPrimaryKey(pollID);
        } catch (ObjectNotFoundException e) {
            throw new ForeignKeyNotFoundException("Foreign key [PollID] (" + pollID + ") does not exist in table 'Poll'.");
        }
        // The throw is reached only when the lookup finds a row, meaning the pair is taken.
        // ObjectNotFoundException from the lookup skips it.
        try {
            findByAlternateKey_PollID_PollAnswerText(pollID, pollAnswerText);
            throw new DuplicateKeyException("Alternate key already exists. Cannot have two PollAnswer rows with the same [PollID, PollAnswerText] (" + pollID + ", " + pollAnswerText + ").");
        } catch (ObjectNotFoundException e) {
            // ok, the text is new in this poll
        }
    }

    /**
     * Row mapper passed to JdbcHelper by every query in this class. It reads the current row of rs
     * by column name.
     */
    private static PollAnswerBean getBean(ResultSet rs) throws SQLException {
        PollAnswerBean bean = new PollAnswerBean();
        bean.setPollAnswerID(rs.getInt("PollAnswerID"));
        bean.setPollID(rs.getInt("PollID"));
        bean.setPollAnswerText(rs.getString("PollAnswerText"));
        bean.setPollAnswerOrder(rs.getInt("PollAnswerOrder"));
        bean.setPollAnswerOption(rs.getInt("PollAnswerOption"));
        bean.setPollAnswerStatus(rs.getInt("PollAnswerStatus"));
        bean.setPollAnswerType(rs.getInt("PollAnswerType"));
        bean.setPollAnswerCreationDate(rs.getTimestamp("PollAnswerCreationDate"));
        bean.setPollAnswerModifiedDate(rs.getTimestamp("PollAnswerModifiedDate"));
        return bean;
    }

}
