/*
 * Stores one vote level (ForumLevel) per forum and vote period, each row identified by
 * VotePeriodForumID and kept unique on (VotePeriodID, ForumID) by the check in create. Reads by id
 * go through JdbcHelper.queryOne, which raises ObjectNotFoundException, while the lookup by period
 * and forum returns null instead. Both reads map rows through the static getBean(ResultSet) over
 * the SELECT column list. Single-row update and delete treat a row count other than one as not
 * found, while the bulk deletes by period or forum remove whatever matches.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.VotePeriodForumBean;
import com.melvivik.enterprise.db.VotePeriodForumDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of VotePeriodForumDAO over the table mvnforumxVotePeriodForum: the vote
 * weight (ForumLevel) of one forum in one period, at most one row per (VotePeriodID, ForumID).
 */
public class VotePeriodForumDAOImplJDBC implements VotePeriodForumDAO {

    /**
     * Shared column list; the static getBean(ResultSet) reads these same names, so the two must
     * change together.
     */
    private static final String SELECT = "SELECT VotePeriodForumID, VotePeriodID, ForumID, ForumLevel, VotePeriodForumStatus, VotePeriodForumType, VotePeriodForumOption, VotePeriodForumCreationDate, VotePeriodForumModifiedDate FROM mvnforumxVotePeriodForum";

    public void create(int votePeriodID, int forumID, int periodForumLevel, int status, int type, int option, Timestamp creationDate, Timestamp modifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException {

        // A null from the pair lookup means the pair is still free; any existing row makes create
        // refuse with DuplicateKeyException.
        if (getBean(votePeriodID, forumID) != null) {
            throw new DuplicateKeyException("Alternate key already exists. Cannot create new VotePeriodForum with the same [VotePeriodID, ForumID] (" + votePeriodID + ", " + forumID + ").");
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        // VotePeriodForumID is not among the inserted columns, so its value comes from the table
        // definition.
        sqlBuffer.append("INSERT INTO mvnforumxVotePeriodForum (VotePeriodID, ForumID, ForumLevel, VotePeriodForumStatus, VotePeriodForumType, VotePeriodForumOption, VotePeriodForumCreationDate, VotePeriodForumModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        // periodForumLevel binds to ForumLevel, third in the column list; any result other than
        // one inserted row is a CreateException.
        if (JdbcHelper.update(sqlBuffer.toString(), votePeriodID, forumID, periodForumLevel, status, type, option, creationDate, modifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'VotePeriodForum'.");
        }
    }

    public void update(int votePeriodForumID, int votePeriodID, int forumID, int periodForumLevel, int status, Timestamp modifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        // VotePeriodForumType, VotePeriodForumOption and the creation date are not in the SET
        // list, so they keep the values create wrote.
        String sql = "UPDATE mvnforumxVotePeriodForum SET VotePeriodID = ?, ForumID = ?, ForumLevel = ?, VotePeriodForumStatus = ?, VotePeriodForumModifiedDate = ? WHERE VotePeriodForumID = ?";
        // The id binds last, for the WHERE clause; an unknown id matches zero rows and raises
        // ObjectNotFoundException.
        if (JdbcHelper.update(sql, votePeriodID, forumID, periodForumLevel, status, modifiedDate, votePeriodForumID) != 1) {
            throw new ObjectNotFoundException("Cannot update table VotePeriodForum where primary key = (" + votePeriodForumID + ").");
        }
    }

    public void delete(int votePeriodForumID) throws DatabaseException, ObjectNotFoundException {
        // An id with no row deletes nothing and is reported as not found.
        if (JdbcHelper.update("DELETE FROM mvnforumxVotePeriodForum WHERE VotePeriodForumID = ?", votePeriodForumID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table VotePeriodForum where primary key = (" + votePeriodForumID + ").");
        }
    }

    public void deleteByPeriod(int votePeriodID) throws DatabaseException {
        // Removes every level of the period; the row count is ignored, so a period with no rows is
        // not an error, unlike delete.
        JdbcHelper.update("DELETE FROM mvnforumxVotePeriodForum WHERE VotePeriodID = ?", votePeriodID);
    }

    public void deleteByForum(int forumID) throws DatabaseException {
        // Same as deleteByPeriod, keyed on the forum across all periods.
        JdbcHelper.update("DELETE FROM mvnforumxVotePeriodForum WHERE ForumID = ?", forumID);
    }

    public VotePeriodForumBean getBean(int votePeriodForumID) throws ObjectNotFoundException, DatabaseException {
        // queryOne builds the ObjectNotFoundException from this message when the id has no row.
        return JdbcHelper.queryOne(SELECT + " WHERE VotePeriodForumID = ?", VotePeriodForumDAOImplJDBC::getBean,
                                   "Cannot find the row in table VotePeriodForum where primary key = (" + votePeriodForumID + ").", votePeriodForumID);
    }

    /**
     * Returns null when the forum has no own level in the period.
     */
    public VotePeriodForumBean getBean(int votePeriodID, int forumID) throws DatabaseException {
        List<VotePeriodForumBean> beans = JdbcHelper.query(SELECT + " WHERE VotePeriodID = ? AND ForumID = ?", VotePeriodForumDAOImplJDBC::getBean, votePeriodID, forumID);
        // create keeps the pair unique, so the first row is the only one.
        return beans.isEmpty() ? null : beans.get(0);
    }

    /**
     * Maps the current row by column name; a SQL NULL in an int column reads as 0 and in a
     * timestamp column as null.
     */
    private static VotePeriodForumBean getBean(ResultSet rs) throws SQLException {
        VotePeriodForumBean bean = new VotePeriodForumBean();
        bean.setVotePeriodForumID(rs.getInt("VotePeriodForumID"));
        bean.setVotePeriodID(rs.getInt("VotePeriodID"));
        bean.setForumID(rs.getInt("ForumID"));
        bean.setForumLevel(rs.getInt("ForumLevel"));
        bean.setVotePeriodForumStatus(rs.getInt("VotePeriodForumStatus"));
        bean.setVotePeriodForumType(rs.getInt("VotePeriodForumType"));
        bean.setVotePeriodForumOption(rs.getInt("VotePeriodForumOption"));
        bean.setVotePeriodForumCreationDate(rs.getTimestamp("VotePeriodForumCreationDate"));
        bean.setVotePeriodForumModifiedDate(rs.getTimestamp("VotePeriodForumModifiedDate"));
        return bean;
    }

}
