/*
 * Reads, creates and deletes melvivikPost rows through JdbcHelper. List queries skip rows whose
 * status equals POST_STATUS_DISABLED and order by creation date, with PostID as a tie-breaker, so
 * posts with equal timestamps still come out in a fixed order. create always inserts with
 * POST_STATUS_DEFAULT, and every read maps the nine columns of SELECT with read.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.PostBean;
import com.melvivik.db.PostDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of PostDAO over the table melvivikPost.
 */
public class PostDAOImplJDBC implements PostDAO {

    /**
     * MemberID, PostCreationIP and PostIcon are written by create but not selected, so beans built
     * by read never carry them.
     */
    private static final String SELECT = "SELECT PostID, ParentPostID, ForumID, ThreadID, MemberName, PostTopic, PostBody,"
        + " PostCreationDate, PostStatus FROM melvivikPost";

    public PostBean getPost(int postID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE PostID = ?", PostDAOImplJDBC::read,
                "Cannot find the row in table Post where primary key = (" + postID + ").", postID);
    }

    public Collection getLastEnablePosts_inThread_limit(int threadID, int rowsToReturn) throws DatabaseException {
        // Negative row counts fail before any connection is opened; zero passes through as LIMIT
        // 0.
        if (rowsToReturn < 0) {
            throw new IllegalArgumentException("Cannot get posts, reason: rows " + rowsToReturn + ".");
        }
        // Newest first: with five enabled posts and rowsToReturn 2, the two latest by
        // PostCreationDate come back, latest first. Among equal dates, the higher PostID comes
        // first.
        return JdbcHelper.query(SELECT + " WHERE ThreadID = ? AND PostStatus <> ? ORDER BY PostCreationDate DESC, PostID DESC LIMIT ?",
                PostDAOImplJDBC::read, threadID, PostBean.POST_STATUS_DISABLED, rowsToReturn);
    }

    public void create(int parentPostID, int forumID, int threadID, int memberID, String memberName,
                       String postCreationIP, String postTopic, String postBody, String postIcon,
                       Timestamp postCreationDate)
        throws CreateException, DatabaseException {
        String sql = "INSERT INTO melvivikPost (ParentPostID, ForumID, ThreadID, MemberID, MemberName, PostCreationIP,"
            + " PostTopic, PostBody, PostIcon, PostCreationDate, PostStatus) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Eleven values bind in column order. PostStatus always starts at POST_STATUS_DEFAULT
        // rather than a value from the caller, and any count other than 1 raises CreateException.
        if (JdbcHelper.update(sql, parentPostID, forumID, threadID, memberID, memberName, postCreationIP, postTopic, postBody,
                postIcon, postCreationDate, PostBean.POST_STATUS_DEFAULT) != 1) {
            throw new CreateException("Error adding a row into table 'Post'.");
        }
    }

    public Collection getEnablePosts_inThread(int threadID) throws DatabaseException {
        // Oldest first, the reverse of getLastEnablePosts_inThread_limit, with no row limit.
        return JdbcHelper.query(SELECT + " WHERE ThreadID = ? AND PostStatus <> ? ORDER BY PostCreationDate ASC, PostID ASC",
                PostDAOImplJDBC::read, threadID, PostBean.POST_STATUS_DISABLED);
    }

    public Collection getEnableChildrenPosts(int parentPostID) throws DatabaseException {
        // Returns only direct replies to parentPostID; deeper descendants are not included.
        return JdbcHelper.query(SELECT + " WHERE ParentPostID = ? AND PostStatus <> ? ORDER BY PostCreationDate ASC, PostID ASC",
                PostDAOImplJDBC::read, parentPostID, PostBean.POST_STATUS_DISABLED);
    }

    public void delete_inThread(int threadID) throws DatabaseException {
        // Deletes posts of any status, disabled ones included; zero matching rows is not an error.
        JdbcHelper.update("DELETE FROM melvivikPost WHERE ThreadID = ?", threadID);
    }

    public void delete_inForum(int forumID) throws DatabaseException {
        // Same as delete_inThread, but matches every post in the forum.
        JdbcHelper.update("DELETE FROM melvivikPost WHERE ForumID = ?", forumID);
    }

    /**
     * Maps one row of SELECT; getInt turns a NULL ParentPostID into 0.
     */
    private static PostBean read(ResultSet rs) throws SQLException {
        PostBean bean = new PostBean();
        bean.setPostID(rs.getInt("PostID"));
        bean.setParentPostID(rs.getInt("ParentPostID"));
        bean.setForumID(rs.getInt("ForumID"));
        bean.setThreadID(rs.getInt("ThreadID"));
        bean.setMemberName(rs.getString("MemberName"));
        bean.setPostTopic(rs.getString("PostTopic"));
        bean.setPostBody(rs.getString("PostBody"));
        bean.setPostCreationDate(rs.getTimestamp("PostCreationDate"));
        bean.setPostStatus(rs.getInt("PostStatus"));
        return bean;
    }
}
