/*
 * Reads and writes melvivikForum through JdbcHelper with bound parameters. The reads share COLUMNS
 * and map each row through read. The sorted page also adds a computed ViewCount per forum. Writes
 * check the update count and raise ObjectNotFoundException or CreateException when it is not
 * exactly one row. Counters change either by one per post through increasePostCount or by a full
 * recount through updateStatistics.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of ForumDAO over the table melvivikForum.
 */
public class ForumDAOImplJDBC implements ForumDAO {

    /**
     * This list has no ForumPassword, so beans from read never carry the password that createForum
     * stores.
     */
    private static final String COLUMNS = "ForumID, CategoryID, ForumOwnerName, LastPostMemberName, ForumName, ForumDesc,"
        + " ForumCreationDate, ForumModifiedDate, ForumLastPostDate, ForumOrder, ForumType, ForumFormatOption, ForumOption,"
        + " ForumStatus, ForumModerationMode, ForumThreadCount, ForumPostCount";

    /** The columns getForums_withSortSupport_limit_ViewCount may sort by. */
    private static final String[] SORTS = {
        "ForumName", "ForumDesc", "ForumOwnerName", "ForumCreationDate", "ForumModifiedDate", "ForumLastPostDate",
        "LastPostMemberName", "ForumOrder", "ForumType", "ForumThreadCount", "ForumPostCount", "ForumStatus", "ViewCount"
    };

    public void createForum(int categoryID, String forumOwnerName, String lastPostMemberName, String forumName,
                            String forumDesc, Timestamp forumCreationDate, Timestamp forumModifiedDate,
                            Timestamp forumLastPostDate, int forumOrder, int forumType, int forumFormatOption,
                            int forumOption, int forumStatus, int forumModerationMode, String forumPassword,
                            int forumPostCount, int forumThreadCount)
        throws CreateException, DatabaseException {
        // The thread count column comes before the post count column here, the reverse of the
        // parameter order. The binding below follows the columns.
        String sql = "INSERT INTO melvivikForum (CategoryID, ForumOwnerName, LastPostMemberName, ForumName, ForumDesc,"
            + " ForumCreationDate, ForumModifiedDate, ForumLastPostDate, ForumOrder, ForumType, ForumFormatOption, ForumOption,"
            + " ForumStatus, ForumModerationMode, ForumPassword, ForumThreadCount, ForumPostCount)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // forumThreadCount is bound before forumPostCount so each lands in its own column, even
        // though the method signature declares them the other way round.
        if (JdbcHelper.update(sql, categoryID, forumOwnerName, lastPostMemberName, forumName, forumDesc, forumCreationDate,
                forumModifiedDate, forumLastPostDate, forumOrder, forumType, forumFormatOption, forumOption, forumStatus,
                forumModerationMode, forumPassword, forumThreadCount, forumPostCount) != 1) {
            throw new CreateException("Error adding a row into table 'Forum'.");
        }
    }

    public void update(int forumID, int categoryID, String forumOwnerName, String forumName, String forumDesc,
                       Timestamp forumModifiedDate, int forumOrder, int forumType, int forumFormatOption,
                       int forumOption, int forumStatus, int forumModerationMode)
        throws ObjectNotFoundException, DatabaseException {
        // Leaves the creation date, last-post name and date, password and both counts untouched.
        String sql = "UPDATE melvivikForum SET CategoryID = ?, ForumOwnerName = ?, ForumName = ?, ForumDesc = ?,"
            + " ForumModifiedDate = ?, ForumOrder = ?, ForumType = ?, ForumFormatOption = ?, ForumOption = ?, ForumStatus = ?,"
            + " ForumModerationMode = ? WHERE ForumID = ?";
        if (JdbcHelper.update(sql, categoryID, forumOwnerName, forumName, forumDesc, forumModifiedDate, forumOrder, forumType,
                forumFormatOption, forumOption, forumStatus, forumModerationMode, forumID) != 1) {
            throw new ObjectNotFoundException("Cannot update table Forum where primary key = (" + forumID + ").");
        }
    }

    public ForumBean getForum(int forumID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne("SELECT " + COLUMNS + " FROM melvivikForum WHERE ForumID = ?", ForumDAOImplJDBC::read,
                notFound(forumID), forumID);
    }

    public Collection getForums() throws DatabaseException {
        // Forums come grouped by category, then by ForumOrder, with ForumID breaking ties.
        return JdbcHelper.query("SELECT " + COLUMNS + " FROM melvivikForum ORDER BY CategoryID, ForumOrder, ForumID",
                ForumDAOImplJDBC::read);
    }

    public Collection getForums_withSortSupport_limit_ViewCount(int offset, int rowsToReturn, String sort, String order)
        throws IllegalArgumentException, DatabaseException {
        // sort and order go through JdbcHelper.orderBy with SORTS as the allowed columns, and only
        // the clause it returns is joined into the SQL text. This happens before the offset and
        // row checks.
        String orderBy = JdbcHelper.orderBy(sort, order, SORTS);
        // Negative values are rejected. Zero rows is allowed and gives LIMIT 0.
        if (offset < 0 || rowsToReturn < 0) {
            throw new IllegalArgumentException("Cannot get forums, reason: offset " + offset + ", rows " + rowsToReturn + ".");
        }
        // ViewCount sums the view counts of all the forum's threads. SUM over no rows is NULL, so
        // COALESCE turns it into 0. For example, threads with 10 and 5 views give 15, and a forum
        // with no threads gives 0.
        String sql = "SELECT " + COLUMNS + ", (SELECT COALESCE(SUM(t.ThreadViewCount), 0) FROM melvivikThread t"
            + " WHERE t.ForumID = f.ForumID) AS ViewCount FROM melvivikForum f" + orderBy + " LIMIT ? OFFSET ?";
        return JdbcHelper.query(sql, rs -> {
            ForumBean bean = read(rs);
            bean.setViewCount(rs.getInt("ViewCount"));
            // The bind order is row count first, then offset, to match LIMIT ? OFFSET ?.
            return bean;
        }, rowsToReturn, offset);
    }

    /**
     * Builds the not-found message for one ID. Forum 3 gives "... primary key = (3).".
     */
    private static String notFound(int forumID) {
        return "Cannot find the row in table Forum where primary key = (" + forumID + ").";
    }

    public void increasePostCount(int forumID, String lastPostMemberName, Timestamp forumLastPostDate)
        throws ObjectNotFoundException, DatabaseException {
        // The database adds one itself, so no count is read into Java first; 41 becomes 42. The
        // thread count is not changed here.
        if (JdbcHelper.update("UPDATE melvivikForum SET ForumPostCount = ForumPostCount + 1, LastPostMemberName = ?,"
                + " ForumLastPostDate = ? WHERE ForumID = ?", lastPostMemberName, forumLastPostDate, forumID) != 1) {
            throw new ObjectNotFoundException(notFound(forumID));
        }
    }

    public void updateStatistics(int forumID) throws ObjectNotFoundException, DatabaseException {
        // Recounts both totals from the thread and post tables, so counts that drifted are reset.
        // forumID is bound three times, once for each placeholder. For example, 4 thread rows and
        // 30 post rows set the counts to 4 and 30.
        if (JdbcHelper.update("UPDATE melvivikForum SET ForumThreadCount = (SELECT COUNT(*) FROM melvivikThread WHERE ForumID = ?),"
                + " ForumPostCount = (SELECT COUNT(*) FROM melvivikPost WHERE ForumID = ?) WHERE ForumID = ?",
                forumID, forumID, forumID) != 1) {
            throw new ObjectNotFoundException(notFound(forumID));
        }
    }

    public void delete(int forumID) throws ObjectNotFoundException, DatabaseException {
        // Removes only the forum row. ThreadDAO and PostDAO each have their own delete_inForum for
        // the forum's threads and posts.
        if (JdbcHelper.update("DELETE FROM melvivikForum WHERE ForumID = ?", forumID) != 1) {
            throw new ObjectNotFoundException(notFound(forumID));
        }
    }

    /**
     * ViewCount is not read here, because only the sorted-page query returns that column; that
     * query sets it after calling read.
     */
    private static ForumBean read(ResultSet rs) throws SQLException {
        ForumBean bean = new ForumBean();
        bean.setForumID(rs.getInt("ForumID"));
        bean.setCategoryID(rs.getInt("CategoryID"));
        bean.setForumOwnerName(rs.getString("ForumOwnerName"));
        bean.setLastPostMemberName(rs.getString("LastPostMemberName"));
        bean.setForumName(rs.getString("ForumName"));
        bean.setForumDesc(rs.getString("ForumDesc"));
        bean.setForumCreationDate(rs.getTimestamp("ForumCreationDate"));
        bean.setForumModifiedDate(rs.getTimestamp("ForumModifiedDate"));
        bean.setForumLastPostDate(rs.getTimestamp("ForumLastPostDate"));
        bean.setForumOrder(rs.getInt("ForumOrder"));
        bean.setForumType(rs.getInt("ForumType"));
        bean.setForumFormatOption(rs.getInt("ForumFormatOption"));
        bean.setForumOption(rs.getInt("ForumOption"));
        bean.setForumStatus(rs.getInt("ForumStatus"));
        bean.setForumModerationMode(rs.getInt("ForumModerationMode"));
        bean.setForumThreadCount(rs.getInt("ForumThreadCount"));
        bean.setForumPostCount(rs.getInt("ForumPostCount"));
        return bean;
    }
}
