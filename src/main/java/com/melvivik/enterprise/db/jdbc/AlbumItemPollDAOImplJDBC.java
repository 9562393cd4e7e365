/*
 * Stores and looks up links between polls and album items in mvnforumxAlbumItemPoll through
 * JdbcHelper. Reads share the SELECT column list and become beans through the static
 * getBean(ResultSet). The public getBean(int, int) and findByPrimaryKey rest on the private
 * getBeans lookup by both key columns. Before inserting, create checks the two foreign keys
 * through the DAOs from DAOFactoryEnterprise and then the primary key. Single-row writes treat any
 * affected-row count other than one as a failure, while the delete-by-column methods report how
 * many rows went.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.AlbumItemPollBean;
import com.melvivik.enterprise.db.AlbumItemPollDAO;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;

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
 * JDBC implementation of AlbumItemPollDAO over the table mvnforumxAlbumItemPoll, whose primary
 * key is (PollID, AlbumItemID). findByPollID and findByAlbumItemID return the other half of the
 * key (the smallest, should there be several).
 */
public class AlbumItemPollDAOImplJDBC implements AlbumItemPollDAO {

    private static final String SELECT = "SELECT PollID, AlbumItemID, PollVoteValue, PollStatus, PollType, PollCreationDate, PollModifiedDate FROM mvnforumxAlbumItemPoll";

    /**
     * Only checks existence: getBean throws ObjectNotFoundException when the pair is absent, and
     * the bean itself is discarded.
     */
    public void findByPrimaryKey(int pollID, int albumItemID) throws ObjectNotFoundException, DatabaseException {
        getBean(pollID, albumItemID);
    }

    /**
     * Returns the AlbumItemID that carries the poll.
     */
    public int findByPollID(int pollID) throws ObjectNotFoundException, DatabaseException {
        // queryOne yields an Integer here, unwrapped with intValue; the message is for the case of
        // no row for the poll.
        return JdbcHelper.queryOne("SELECT AlbumItemID FROM mvnforumxAlbumItemPoll WHERE PollID = ? ORDER BY AlbumItemID ASC", rs -> rs.getInt(1),
                                   "Cannot find the row in table AlbumItemPoll where PollID = (" + pollID + ").", pollID).intValue();
    }

    /**
     * Returns the PollID of the item's poll.
     */
    public int findByAlbumItemID(int albumItemID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne("SELECT PollID FROM mvnforumxAlbumItemPoll WHERE AlbumItemID = ? ORDER BY PollID ASC", rs -> rs.getInt(1),
                                   "Cannot find the row in table AlbumItemPoll where AlbumItemID = (" + albumItemID + ").", albumItemID).intValue();
    }

    public void create(int pollID, int albumItemID, int pollVoteValue, int pollStatus, int pollType, Timestamp pollCreationDate, Timestamp pollModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException {

        try {
            // The poll is checked before the album item, so when the poll is missing the
            // album-item lookup never runs. Either failure becomes the same
            // ForeignKeyNotFoundException naming both IDs.
            DAOFactoryEnterprise.getPollDAO().findByPrimaryKey(pollID);
            DAOFactoryEnterprise.getAlbumItemDAO().findByPrimaryKey(albumItemID);
        } catch (ObjectNotFoundException e) {
            throw new ForeignKeyNotFoundException("Foreign key [PollID] (" + pollID + ") or [AlbumItemID] (" + albumItemID + ") does not exist.");
        }
        // Reuses the primary-key lookup; any existing row for the pair turns the insert into a
        // DuplicateKeyException.
        if (!getBeans(pollID, albumItemID).isEmpty()) {
            throw new DuplicateKeyException("Primary key already exists. Cannot create new AlbumItemPoll with the same [PollID, AlbumItemID] (" + pollID + ", " + albumItemID + ").");
        }
        String sql = "INSERT INTO mvnforumxAlbumItemPoll (PollID, AlbumItemID, PollVoteValue, PollStatus, PollType, PollCreationDate, PollModifiedDate) VALUES (?, ?, ?, ?, ?, ?, ?)";
        // Values bind in the INSERT's column order; an affected count other than one is reported
        // as CreateException.
        if (JdbcHelper.update(sql, pollID, albumItemID, pollVoteValue, pollStatus, pollType, pollCreationDate, pollModifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'AlbumItemPoll'.");
        }
    }

    public void update(int pollID, int albumItemID, int pollVoteValue, int pollStatus, int pollType, Timestamp pollCreationDate, Timestamp pollModifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        // Rewrites every non-key column, creation date included. The key pair appears only in
        // WHERE, so a link cannot be moved to another poll or item this way.
        String sql = "UPDATE mvnforumxAlbumItemPoll SET PollVoteValue = ?, PollStatus = ?, PollType = ?, PollCreationDate = ?, PollModifiedDate = ? WHERE PollID = ? AND AlbumItemID = ?";
        if (JdbcHelper.update(sql, pollVoteValue, pollStatus, pollType, pollCreationDate, pollModifiedDate, pollID, albumItemID) != 1) {
            throw new ObjectNotFoundException("Cannot update table AlbumItemPoll where primary key = (" + pollID + ", " + albumItemID + ").");
        }
    }

    public void delete(int pollID, int albumItemID) throws DatabaseException, ObjectNotFoundException {
        // Deleting a pair that does not exist affects zero rows and so raises
        // ObjectNotFoundException.
        if (JdbcHelper.update("DELETE FROM mvnforumxAlbumItemPoll WHERE PollID = ? AND AlbumItemID = ?", pollID, albumItemID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table AlbumItemPoll where primary key = (" + pollID + ", " + albumItemID + ").");
        }
    }

    /**
     * Returns the number of rows deleted.
     */
    public int deleteByPollID(int pollID) throws DatabaseException {
        // Zero is a normal result when the poll has no linked items.
        return JdbcHelper.update("DELETE FROM mvnforumxAlbumItemPoll WHERE PollID = ?", pollID);
    }

    /**
     * Returns the number of rows deleted.
     */
    public int deleteByAlbumItemID(int albumItemID) throws DatabaseException {
        return JdbcHelper.update("DELETE FROM mvnforumxAlbumItemPoll WHERE AlbumItemID = ?", albumItemID);
    }

    public AlbumItemPollBean getBean(int pollID, int albumItemID) throws ObjectNotFoundException, DatabaseException {
        List<AlbumItemPollBean> beans = getBeans(pollID, albumItemID);
        if (beans.isEmpty()) {
            throw new ObjectNotFoundException("Cannot find the row in table AlbumItemPoll where primary key = (" + pollID + ", " + albumItemID + ").");
        }
        // The primary key allows at most one matching row, so the first is the only one.
        return beans.get(0);
    }

    public Collection getBeans() throws DatabaseException {
        // The method reference resolves to the static getBean(ResultSet) overload because the
        // mapper receives a ResultSet; rows come sorted by poll, then by item.
        return JdbcHelper.query(SELECT + " ORDER BY PollID ASC, AlbumItemID ASC", AlbumItemPollDAOImplJDBC::getBean);
    }

    public int getNumberOfBeans() throws DatabaseException {
        List<Integer> count = JdbcHelper.query("SELECT Count(*) FROM mvnforumxAlbumItemPoll", rs -> rs.getInt(1));
        // Count(*) always returns exactly one row, even on an empty table, so get(0) always finds
        // a value, 0 for no rows.
        return count.get(0).intValue();
    }

    private static List<AlbumItemPollBean> getBeans(int pollID, int albumItemID) throws DatabaseException {
        return JdbcHelper.query(SELECT + " WHERE PollID = ? AND AlbumItemID = ?", AlbumItemPollDAOImplJDBC::getBean, pollID, albumItemID);
    }

    /**
     * Maps the current row by column name; every name read here must appear in SELECT.
     */
    private static AlbumItemPollBean getBean(ResultSet rs) throws SQLException {
        AlbumItemPollBean bean = new AlbumItemPollBean();
        bean.setPollID(rs.getInt("PollID"));
        bean.setAlbumItemID(rs.getInt("AlbumItemID"));
        bean.setPollVoteValue(rs.getInt("PollVoteValue"));
        bean.setPollStatus(rs.getInt("PollStatus"));
        bean.setPollType(rs.getInt("PollType"));
        bean.setPollCreationDate(rs.getTimestamp("PollCreationDate"));
        bean.setPollModifiedDate(rs.getTimestamp("PollModifiedDate"));
        return bean;
    }

}
