/*
 * Manages melvivikMemberForum rows, each linking a member, a forum and a permission value. create
 * checks for an identical row before inserting. The reads list a forum's rows with member names,
 * or one member's permission values in a forum. The deletes remove rows by member and forum, or by
 * forum. All SQL goes through JdbcHelper with bound values.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.MemberForumBean;
import com.melvivik.db.MemberForumDAO;

import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;

/**
 * JDBC implementation of MemberForumDAO over the table melvivikMemberForum.
 */
public class MemberForumDAOImplJDBC implements MemberForumDAO {

    public void create(int memberID, int forumID, int permission)
        throws CreateException, DuplicateKeyException, DatabaseException {
        // A row counts as a duplicate only if all three values match, so one member can hold
        // several different permissions in the same forum.
        if (!JdbcHelper.query("SELECT 1 FROM melvivikMemberForum WHERE MemberID = ? AND ForumID = ? AND Permission = ?",
                rs -> Integer.valueOf(rs.getInt(1)), memberID, forumID, permission).isEmpty()) {
            throw new DuplicateKeyException("Cannot create the row in table MemberForum where primary key = ("
                    + memberID + ", " + forumID + ", " + permission + ") because it already exists.");
        }
        // A row count other than 1 raises CreateException even though the statement itself
        // succeeded.
        if (JdbcHelper.update("INSERT INTO melvivikMemberForum (MemberID, ForumID, Permission) VALUES (?, ?, ?)",
                memberID, forumID, permission) != 1) {
            throw new CreateException("Error adding a row into table 'MemberForum'.");
        }
    }

    public Collection getBeans_inForum(int forumID) throws DatabaseException {
        // The inner join drops any rows whose MemberID has no melvivikMember row. Results are
        // ordered by member name, then by permission.
        return JdbcHelper.query("SELECT mf.MemberID, mf.ForumID, mf.Permission, m.MemberName FROM melvivikMemberForum mf"
                + " JOIN melvivikMember m ON m.MemberID = mf.MemberID WHERE mf.ForumID = ? ORDER BY m.MemberName, mf.Permission",
                rs -> {
                    MemberForumBean bean = new MemberForumBean();
                    bean.setMemberID(rs.getInt("MemberID"));
                    bean.setForumID(rs.getInt("ForumID"));
                    bean.setPermission(rs.getInt("Permission"));
                    bean.setMemberName(rs.getString("MemberName"));
                    return bean;
                }, forumID);
    }

    public Collection getPermissions(int memberID, int forumID) throws DatabaseException {
        // Each permission is returned as a boxed Integer, in ascending order; an unknown member or
        // forum gives an empty list.
        return JdbcHelper.query("SELECT Permission FROM melvivikMemberForum WHERE MemberID = ? AND ForumID = ? ORDER BY Permission",
                rs -> Integer.valueOf(rs.getInt(1)), memberID, forumID);
    }

    public void delete(int memberID, int forumID) throws DatabaseException {
        // Removes every permission the member has in the forum. The row count is ignored, so
        // deleting nothing is not an error.
        JdbcHelper.update("DELETE FROM melvivikMemberForum WHERE MemberID = ? AND ForumID = ?", memberID, forumID);
    }

    public void delete_inForum(int forumID) throws DatabaseException {
        JdbcHelper.update("DELETE FROM melvivikMemberForum WHERE ForumID = ?", forumID);
    }
}
