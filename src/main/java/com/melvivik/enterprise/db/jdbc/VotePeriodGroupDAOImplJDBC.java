/*
 * Stores one vote level (GroupLevel) per member group and vote period, read by id, by
 * (VotePeriodID, GroupID) or by member. Every read uses the SELECT over alias vpg and maps rows
 * through the static getBean(ResultSet). The pair lookup returns null when absent;
 * findByAlternateKey_VotePeriodID_GroupID turns that into an exception, findByVotePeriodID_GroupID
 * into a boolean, and create into a duplicate check. getBeanByMaxLevel joins the member's groups
 * and, through first, picks the highest level. Single-row update and delete expect exactly one
 * affected row.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.VotePeriodGroupBean;
import com.melvivik.enterprise.db.VotePeriodGroupDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of VotePeriodGroupDAO over the table mvnforumxVotePeriodGroup: the vote
 * weight (GroupLevel) of one member group in one period, with (VotePeriodID, GroupID) as the
 * alternate key. A member's groups come from the core table melvivikMemberGroup.
 */
public class VotePeriodGroupDAOImplJDBC implements VotePeriodGroupDAO {

    /**
     * Columns carry the vpg alias so they stay unambiguous once getBeanByMaxLevel joins
     * melvivikMemberGroup, which also has a GroupID; getBean still reads them by their bare names.
     */
    private static final String SELECT = "SELECT vpg.VotePeriodGroupID, vpg.VotePeriodID, vpg.GroupID, vpg.GroupLevel, vpg.VotePeriodGroupStatus, vpg.VotePeriodGroupType, vpg.VotePeriodGroupOption, vpg.VotePeriodGroupCreationDate, vpg.VotePeriodGroupModifiedDate FROM mvnforumxVotePeriodGroup vpg";

    public void findByAlternateKey_VotePeriodID_GroupID(int votePeriodID, int groupID) throws ObjectNotFoundException, DatabaseException {
        // Turns the null of the pair lookup into ObjectNotFoundException for callers that expect
        // an exception.
        if (getBean(votePeriodID, groupID) == null) {
            throw new ObjectNotFoundException("Cannot find the alternate key [VotePeriodID, GroupID] (" + votePeriodID + ", " + groupID + ") in table 'VotePeriodGroup'.");
        }
    }

    /**
     * True when the group has its own level in the period.
     */
    public boolean findByVotePeriodID_GroupID(int votePeriodID, int groupID) throws DatabaseException {
        return getBean(votePeriodID, groupID) != null;
    }

    public void create(int votePeriodID, int groupID, int status, int type, int option, int level, Timestamp creationDate, Timestamp modifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException {

        // Refuses a second row for the same period and group with DuplicateKeyException.
        if (findByVotePeriodID_GroupID(votePeriodID, groupID)) {
            throw new DuplicateKeyException("Alternate key already exists. Cannot create new VotePeriodGroup with the same [VotePeriodID, GroupID] (" + votePeriodID + ", " + groupID + ").");
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxVotePeriodGroup (VotePeriodID, GroupID, GroupLevel, VotePeriodGroupStatus, VotePeriodGroupType, VotePeriodGroupOption, VotePeriodGroupCreationDate, VotePeriodGroupModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        // The parameters arrive as status, type, option, level but bind as level, status, type,
        // option to follow the column list; changing this order would store the level in another
        // column.
        if (JdbcHelper.update(sqlBuffer.toString(), votePeriodID, groupID, level, status, type, option, creationDate, modifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'VotePeriodGroup'.");
        }
    }

    public void update(int votePeriodGroupID, int votePeriodID, int groupID, int level, int status, Timestamp modifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        // VotePeriodGroupType, VotePeriodGroupOption and the creation date are not in the SET
        // list, so they keep the values create wrote.
        String sql = "UPDATE mvnforumxVotePeriodGroup SET VotePeriodID = ?, GroupID = ?, GroupLevel = ?, VotePeriodGroupStatus = ?, VotePeriodGroupModifiedDate = ? WHERE VotePeriodGroupID = ?";
        // The id binds last, for the WHERE clause; an unknown id matches zero rows and raises
        // ObjectNotFoundException.
        if (JdbcHelper.update(sql, votePeriodID, groupID, level, status, modifiedDate, votePeriodGroupID) != 1) {
            throw new ObjectNotFoundException("Cannot update table VotePeriodGroup where primary key = (" + votePeriodGroupID + ").");
        }
    }

    public void delete(int votePeriodGroupID) throws DatabaseException, ObjectNotFoundException {
        // An id with no row deletes nothing and is reported as not found.
        if (JdbcHelper.update("DELETE FROM mvnforumxVotePeriodGroup WHERE VotePeriodGroupID = ?", votePeriodGroupID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table VotePeriodGroup where primary key = (" + votePeriodGroupID + ").");
        }
    }

    public void deleteByPeriod(int votePeriodID) throws DatabaseException {
        // Removes every group level of the period; the row count is ignored, so an empty period is
        // not an error.
        JdbcHelper.update("DELETE FROM mvnforumxVotePeriodGroup WHERE VotePeriodID = ?", votePeriodID);
    }

    public VotePeriodGroupBean getBean(int votePeriodGroupID) throws ObjectNotFoundException, DatabaseException {
        // queryOne raises ObjectNotFoundException with this message when the id has no row.
        return JdbcHelper.queryOne(SELECT + " WHERE vpg.VotePeriodGroupID = ?", VotePeriodGroupDAOImplJDBC::getBean,
                                   "Cannot find the row in table VotePeriodGroup where primary key = (" + votePeriodGroupID + ").", votePeriodGroupID);
    }

    /**
     * Returns null when the group has no own level in the period.
     */
    public VotePeriodGroupBean getBean(int votePeriodID, int groupID) throws DatabaseException {
        // first yields null for an empty result, which is what the find methods and create test
        // for.
        return first(JdbcHelper.query(SELECT + " WHERE vpg.VotePeriodID = ? AND vpg.GroupID = ?", VotePeriodGroupDAOImplJDBC::getBean, votePeriodID, groupID));
    }

    /**
     * Of the groups the member belongs to, returns the row with the highest level in the period;
     * null when none of them has its own level there.
     */
    public VotePeriodGroupBean getBeanByMaxLevel(int votePeriodID, String memberName) throws DatabaseException {
        // The inner join keeps only groups that contain the member and also have a row in the
        // period, and GroupLevel DESC puts the highest level first. Example: a member of group 3
        // (level 2) and group 5 (level 7) gets the row of group 5. Ties have no further order, so
        // either tied row may come back.
        String sql = SELECT + " JOIN melvivikMemberGroup mg ON mg.GroupID = vpg.GroupID WHERE vpg.VotePeriodID = ? AND mg.MemberName = ? ORDER BY vpg.GroupLevel DESC";
        return first(JdbcHelper.query(sql, VotePeriodGroupDAOImplJDBC::getBean, votePeriodID, memberName));
    }

    /**
     * Shared by both lookups that may find nothing: null for an empty list, otherwise the first
     * element, so the query's ORDER BY decides which row wins.
     */
    private static VotePeriodGroupBean first(List<VotePeriodGroupBean> beans) {
        return beans.isEmpty() ? null : beans.get(0);
    }

    /**
     * Maps the current row by column name; a SQL NULL in an int column reads as 0 and in a
     * timestamp column as null.
     */
    private static VotePeriodGroupBean getBean(ResultSet rs) throws SQLException {
        VotePeriodGroupBean bean = new VotePeriodGroupBean();
        bean.setVotePeriodGroupID(rs.getInt("VotePeriodGroupID"));
        bean.setVotePeriodID(rs.getInt("VotePeriodID"));
        bean.setGroupID(rs.getInt("GroupID"));
        bean.setGroupLevel(rs.getInt("GroupLevel"));
        bean.setVotePeriodGroupStatus(rs.getInt("VotePeriodGroupStatus"));
        bean.setVotePeriodGroupType(rs.getInt("VotePeriodGroupType"));
        bean.setVotePeriodGroupOption(rs.getInt("VotePeriodGroupOption"));
        bean.setVotePeriodGroupCreationDate(rs.getTimestamp("VotePeriodGroupCreationDate"));
        bean.setVotePeriodGroupModifiedDate(rs.getTimestamp("VotePeriodGroupModifiedDate"));
        return bean;
    }

}
