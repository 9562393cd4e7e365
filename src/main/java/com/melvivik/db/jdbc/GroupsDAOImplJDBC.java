/*
 * Reads every row of melvivikGroups into GroupsBean objects, ordered by GroupID. It hands a fixed
 * SELECT and the row mapper read to JdbcHelper.query, which opens and closes the connection and
 * rethrows SQL errors as DatabaseException.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.GroupsBean;
import com.melvivik.db.GroupsDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;

/**
 * JDBC implementation of GroupsDAO over the table melvivikGroups.
 */
public class GroupsDAOImplJDBC implements GroupsDAO {

    public Collection getGroups() throws DatabaseException {
        return JdbcHelper.query("SELECT GroupID, GroupOwnerName, GroupName, GroupDesc, GroupCreationDate, GroupModifiedDate"
                + " FROM melvivikGroups ORDER BY GroupID", GroupsDAOImplJDBC::read);
    }

    /**
     * Maps the current row to a bean by column name, so every column read here must stay in the
     * SELECT of getGroups; a column missing from it makes the getter throw SQLException.
     */
    private static GroupsBean read(ResultSet rs) throws SQLException {
        GroupsBean bean = new GroupsBean();
        bean.setGroupID(rs.getInt("GroupID"));
        bean.setGroupOwnerName(rs.getString("GroupOwnerName"));
        bean.setGroupName(rs.getString("GroupName"));
        bean.setGroupDesc(rs.getString("GroupDesc"));
        bean.setGroupCreationDate(rs.getTimestamp("GroupCreationDate"));
        bean.setGroupModifiedDate(rs.getTimestamp("GroupModifiedDate"));
        return bean;
    }
}
