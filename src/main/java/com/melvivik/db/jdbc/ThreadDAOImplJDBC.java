/*
 * Reads and updates forum threads in the melvivikThread table through JdbcHelper, turning each row
 * into a ThreadBean with read. The lookups share the SELECT column list, and the list queries
 * leave out rows whose status is THREAD_STATUS_DISABLED. Single-row writes go through updateOne,
 * which treats any affected-row count other than one as a missing thread. delete_inForum is the
 * one write that accepts any count, including zero.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of ThreadDAO over the table melvivikThread.
 */
public class ThreadDAOImplJDBC implements ThreadDAO {

    /**
     * Shared column list for every read; read looks up each of these columns by name, so a column
     * added to the bean must be added here as well.
     */
    private static final String SELECT = "SELECT ThreadID, ForumID, MemberName, LastPostMemberName, ThreadTopic, ThreadBody,"
        + " ThreadCreationDate, ThreadLastPostDate, ThreadType, ThreadPriority, ThreadStatus, ThreadViewCount,"
        + " ThreadReplyCount, ThreadAttachCount FROM melvivikThread";

    /** The columns getEnableThreads_withSortSupport_limit may sort by. */
    private static final String[] SORTS = {
        "ThreadTopic", "MemberName", "ThreadCreationDate", "LastPostMemberName", "ThreadLastPostDate", "ThreadType",
        "ThreadPriority", "ThreadStatus", "ThreadViewCount", "ThreadReplyCount", "ThreadAttachCount"
    };

    public ThreadBean getThread(int threadID) throws ObjectNotFoundException, DatabaseException {
        // Fetches one thread by primary key with read as the row mapper, passing the notFound text
        // for the case where no row matches.
        return JdbcHelper.queryOne(SELECT + " WHERE ThreadID = ?", ThreadDAOImplJDBC::read, notFound(threadID), threadID);
    }

    public Collection getEnableThreads_withSortSupport_limit(int offset, int rowsToReturn, String sort, String order,
                                                             Timestamp from, Timestamp to)
        throws IllegalArgumentException, DatabaseException {
        String orderBy = JdbcHelper.orderBy(sort, order, SORTS);
        // Negative paging is refused before any query runs; a rowsToReturn of zero is allowed and
        // gives an empty page.
        if (offset < 0 || rowsToReturn < 0) {
            throw new IllegalArgumentException("Cannot get threads, reason: offset " + offset + ", rows " + rowsToReturn + ".");
        }
        // Both date bounds are inclusive. Placeholders bind in text order, so rowsToReturn goes
        // before offset: offset 20 with rowsToReturn 10 yields the 21st to 30th enabled threads of
        // the sorted list.
        return JdbcHelper.query(SELECT + " WHERE ThreadStatus <> ? AND ThreadCreationDate >= ? AND ThreadCreationDate <= ?"
                + orderBy + " LIMIT ? OFFSET ?", ThreadDAOImplJDBC::read,
                ThreadBean.THREAD_STATUS_DISABLED, from, to, rowsToReturn, offset);
    }

    public Collection getEnableThreads_inForum(int forumID) throws DatabaseException {
        // Latest activity comes first, and ThreadID DESC keeps threads that share a last post date
        // in a fixed order.
        return JdbcHelper.query(SELECT + " WHERE ForumID = ? AND ThreadStatus <> ? ORDER BY ThreadLastPostDate DESC, ThreadID DESC",
                ThreadDAOImplJDBC::read, forumID, ThreadBean.THREAD_STATUS_DISABLED);
    }

    private static String notFound(int threadID) {
        return "Cannot find the row in table Thread where primary key = (" + threadID + ").";
    }

    /**
     * Runs a single-row write. Zero affected rows, as for an unknown ID, and more than one both
     * end in ObjectNotFoundException with the notFound text.
     */
    private static void updateOne(int threadID, String sql, Object... values) throws ObjectNotFoundException, DatabaseException {
        if (JdbcHelper.update(sql, values) != 1) {
            throw new ObjectNotFoundException(notFound(threadID));
        }
    }

    public void increaseViewCount(int threadID) throws ObjectNotFoundException, DatabaseException {
        // The increment happens inside the SQL, so each call adds one without reading the count
        // first.
        updateOne(threadID, "UPDATE melvivikThread SET ThreadViewCount = ThreadViewCount + 1 WHERE ThreadID = ?", threadID);
    }

    public void increaseReplyCount(int threadID, String lastPostMemberName, Timestamp threadLastPostDate)
        throws ObjectNotFoundException, DatabaseException {
        // Besides adding one reply, records who posted last and when; values bind in placeholder
        // order: name, date, then ID.
        updateOne(threadID, "UPDATE melvivikThread SET ThreadReplyCount = ThreadReplyCount + 1, LastPostMemberName = ?,"
                + " ThreadLastPostDate = ? WHERE ThreadID = ?", lastPostMemberName, threadLastPostDate, threadID);
    }

    public void increaseAttachCount(int threadID) throws ObjectNotFoundException, DatabaseException {
        updateOne(threadID, "UPDATE melvivikThread SET ThreadAttachCount = ThreadAttachCount + 1 WHERE ThreadID = ?", threadID);
    }

    public void delete(int threadID) throws ObjectNotFoundException, DatabaseException {
        // Goes through updateOne, so deleting an unknown thread raises ObjectNotFoundException
        // rather than passing silently.
        updateOne(threadID, "DELETE FROM melvivikThread WHERE ThreadID = ?", threadID);
    }

    public void delete_inForum(int forumID) throws DatabaseException {
        // Removes every thread of the forum and ignores the count, so a forum with no threads is
        // not an error.
        JdbcHelper.update("DELETE FROM melvivikThread WHERE ForumID = ?", forumID);
    }

    /**
     * Maps the current row to a new ThreadBean; for SQL NULL, getInt yields 0 while getString and
     * getTimestamp yield null.
     */
    private static ThreadBean read(ResultSet rs) throws SQLException {
        ThreadBean bean = new ThreadBean();
        bean.setThreadID(rs.getInt("ThreadID"));
        bean.setForumID(rs.getInt("ForumID"));
        bean.setMemberName(rs.getString("MemberName"));
        bean.setLastPostMemberName(rs.getString("LastPostMemberName"));
        bean.setThreadTopic(rs.getString("ThreadTopic"));
        bean.setThreadBody(rs.getString("ThreadBody"));
        bean.setThreadCreationDate(rs.getTimestamp("ThreadCreationDate"));
        bean.setThreadLastPostDate(rs.getTimestamp("ThreadLastPostDate"));
        bean.setThreadType(rs.getInt("ThreadType"));
        bean.setThreadPriority(rs.getInt("ThreadPriority"));
        bean.setThreadStatus(rs.getInt("ThreadStatus"));
        bean.setThreadViewCount(rs.getInt("ThreadViewCount"));
        bean.setThreadReplyCount(rs.getInt("ThreadReplyCount"));
        bean.setThreadAttachCount(rs.getInt("ThreadAttachCount"));
        return bean;
    }
}
