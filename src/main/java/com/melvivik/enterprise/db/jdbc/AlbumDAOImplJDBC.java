/*
 * JDBC data access for album rows in table mvnforumxAlbum: insert, targeted column updates,
 * delete, lookup by key, paged listing, counting and a maximum-key query. Each public method
 * follows one pattern: build the SQL in a StringBuffer, get its own connection from DBUtils, bind
 * parameters by position, execute, then close the result set, statement and connection in a
 * finally block, so no connection is kept between calls. Any SQLException is logged and rethrown
 * as DatabaseException, with the message naming the method. create depends on findAlbumID to
 * recover the key of the row it just inserted. getBeans and getNumberOfBeans build the same
 * filters, so a count matches the rows the listing pages through.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.AssertionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements AlbumDAO with plain JDBC and holds no per-instance state, so one instance can serve
 * concurrent callers; each call works on its own connection and statement.
 */
public class AlbumDAOImplJDBC implements AlbumDAO {

    /**
     * Shared by every method, and used only to log the SQLException before it is replaced by a
     * DatabaseException that carries no cause.
     */
    private final static Logger log = LoggerFactory.getLogger(AlbumDAOImplJDBC.class);
    /**
     * Finds the highest AlbumID among rows with this member name and creation timestamp. create
     * uses it to learn the key of its new row, so the timestamp passed in must equal the one
     * stored. A MAX query with no GROUP BY returns one row even when nothing matches, and its
     * value is then SQL NULL, which getInt reads as 0.
     */
    protected static int findAlbumID(String memberName, Timestamp albumCreationDate) throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT MAX(AlbumID)");
        sqlBuffer.append(" FROM mvnforumxAlbum");
        sqlBuffer.append(" WHERE MemberName = ? AND AlbumCreationDate = ?");

        try {
            // Opens a connection separate from the caller's, so when create calls this, two
            // connections are held at once.
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setString(1, memberName);
            ps.setTimestamp(2, albumCreationDate);
            rs = ps.executeQuery();

            // The single aggregate row holds the key in column 1.
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                throw new ObjectNotFoundException("Cannot find the ItemID in table Album.");
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.findAlbumID.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }

    }

    /**
     * Inserts one album row from the 36 values given, then returns its new AlbumID as found by
     * findAlbumID. The parameter order, the column list and the setter indexes below must stay in
     * step; moving one column shifts every value after it into the wrong column.
     */
    @Override
    public int create(int albumParentID, String memberName, String albumName, String albumTitle
        , String albumSummary, String albumKeywords, String albumTag, String albumDesc, String albumPassword, String albumGuestPassword
        , String albumCreationIP, String albumTheme, String albumAvatar, String albumURLForShare, int albumOrder, int albumSlideShowSecond
        , int albumThumbnailSize, int albumRating
        , int albumItemCount, int albumViewCount, int albumCommentCount, int albumVoteCount, int albumVoteTotalStars
        , int albumVoteOption, int albumSortOption, int albumViewOption
        , int albumShareOption, int albumDownloadOption, int albumCommentOption, int albumOption
        , int albumStatus, int albumType, Timestamp albumPublishStartDate, Timestamp albumPublishEndDate
        , Timestamp albumCreationDate, Timestamp albumModifiedDate
    ) throws CreateException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxAlbum");
        sqlBuffer.append(" (AlbumParentID, MemberName, AlbumName, AlbumTitle, AlbumSummary, AlbumKeywords, AlbumTag, AlbumDesc, AlbumPassword, AlbumGuestPassword, AlbumCreationIP, AlbumTheme, AlbumAvatar, AlbumURLForShare, AlbumOrder, AlbumSlideShowSecond, AlbumThumbnailSize, AlbumRating, AlbumItemCount, AlbumViewCount, AlbumCommentCount, AlbumVoteCount, AlbumVoteTotalStars, AlbumVoteOption, AlbumSortOption, AlbumViewOption, AlbumShareOption, AlbumDownloadOption, AlbumCommentOption, AlbumOption, AlbumStatus, AlbumType, AlbumPublishStartDate, AlbumPublishEndDate, AlbumCreationDate, AlbumModifiedDate)");
        // Thirty-six placeholders, one for each column listed above; adding a column means adding
        // a placeholder here and a setter below.
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());

            // Indexes 1 to 36 follow the column list exactly: 1 is AlbumParentID, 14 is
            // AlbumURLForShare, 33 to 36 are the four timestamps.
            ps.setInt(1, albumParentID);
            ps.setString(2, memberName);
            ps.setString(3, albumName);
            ps.setString(4, albumTitle);
            ps.setString(5, albumSummary);
            ps.setString(6, albumKeywords);
            ps.setString(7, albumTag);
            ps.setString(8, albumDesc);
            ps.setString(9, albumPassword);
            ps.setString(10, albumGuestPassword);
            ps.setString(11, albumCreationIP);
            ps.setString(12, albumTheme);
            ps.setString(13, albumAvatar);
            ps.setString(14, albumURLForShare);
            ps.setInt(15, albumOrder);
            ps.setInt(16, albumSlideShowSecond);
            ps.setInt(17, albumThumbnailSize);
            ps.setInt(18, albumRating);
            ps.setInt(19, albumItemCount);
            ps.setInt(20, albumViewCount);
            ps.setInt(21, albumCommentCount);
            ps.setInt(22, albumVoteCount);
            ps.setInt(23, albumVoteTotalStars);
            ps.setInt(24, albumVoteOption);
            ps.setInt(25, albumSortOption);
            ps.setInt(26, albumViewOption);
            ps.setInt(27, albumShareOption);
            ps.setInt(28, albumDownloadOption);
            ps.setInt(29, albumCommentOption);
            ps.setInt(30, albumOption);
            ps.setInt(31, albumStatus);
            ps.setInt(32, albumType);
            ps.setTimestamp(33, albumPublishStartDate);
            ps.setTimestamp(34, albumPublishEndDate);
            ps.setTimestamp(35, albumCreationDate);
            ps.setTimestamp(36, albumModifiedDate);

            // executeUpdate returns the number of rows inserted; any count but 1 is reported as a
            // CreateException.
            if (ps.executeUpdate() != 1) {
                throw new CreateException("Error adding a row into table 'Album'.");
            } else {
                // Stays 0 if findAlbumID throws ObjectNotFoundException, because that exception is
                // printed and not rethrown, so a caller can receive 0 instead of an error.
                int albumID =0;
                try {
                    // The lookup runs while this method's connection is still open, since the
                    // finally block below runs only after the return.
                    albumID = findAlbumID(memberName, albumCreationDate);
                } catch (ObjectNotFoundException e) {
                    e.printStackTrace();
                }
                return albumID;
            }

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.create.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Overwrites only title, description, share option, type and modified date for one album;
     * every other column keeps its stored value.
     */
    @Override
    public void update(int albumID, String albumTitle, String albumDesc, int albumShareOption, int albumType
        , Timestamp albumModifiedDate
    ) throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxAlbum");
        sqlBuffer.append(" SET AlbumTitle = ?, AlbumDesc = ?, AlbumShareOption = ?, AlbumType = ?, AlbumModifiedDate = ?");
        sqlBuffer.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());

            ps.setString(1, albumTitle);
            ps.setString(2, albumDesc);
            ps.setInt(3, albumShareOption);
            ps.setInt(4, albumType);
            ps.setTimestamp(5, albumModifiedDate);
            // The key is bound last because its placeholder comes after the five in the SET
            // clause, making it parameter 6.
            ps.setInt(6, albumID);

            // No affected row means no album has this ID, so the caller gets
            // ObjectNotFoundException rather than a silent no-op.
            if (ps.executeUpdate() != 1) {
                throw new ObjectNotFoundException(new StringBuffer().append("Cannot update table Album where primary key = (").append(albumID).append(").").toString());
            }

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.update.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Replaces only AlbumAvatar; unlike update, it leaves AlbumModifiedDate unchanged.
     */
    @Override
    public void updateAvatar(int albumID, String albumAvatar) throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxAlbum");
        sqlBuffer.append(" SET AlbumAvatar = ?");
        sqlBuffer.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());

            ps.setString(1, albumAvatar);
            ps.setInt(2, albumID);

            // Zero rows updated means the ID does not exist.
            if (ps.executeUpdate() != 1) {
                throw new ObjectNotFoundException(new StringBuffer().append("Cannot update table Album where primary key = (").append(albumID).append(").").toString());
            }

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.updateAvatar.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Stores the count given by the caller as an absolute value, not an increment, so the caller
     * must compute the new total, for example 12 after adding two items to an album with 10.
     */
    @Override
    public void updateItemCount(int albumID, int itemCount) throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxAlbum");
        sqlBuffer.append(" SET AlbumItemCount = ?");
        sqlBuffer.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());

            ps.setInt(1, itemCount);
            ps.setInt(2, albumID);

            if (ps.executeUpdate() != 1) {
                throw new ObjectNotFoundException(new StringBuffer().append("Cannot update table Album where primary key = (").append(albumID).append(").").toString());
            }

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.updateItemCount.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Adds one to the stored view count within the SQL statement, so the new value comes from the
     * current column value and no read of the old count is needed in Java; a count of 41 becomes
     * 42.
     */
    @Override
    public void increaseViewCount(int albumID) throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxAlbum");
        sqlBuffer.append(" SET AlbumViewCount = AlbumViewCount + 1 ");
        sqlBuffer.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());

            ps.setInt(1, albumID);

            // An unknown ID updates no row and raises ObjectNotFoundException.
            if (ps.executeUpdate() != 1) {
                throw new ObjectNotFoundException(new StringBuffer().append("Cannot update table Album where primary key = (").append(albumID).append(").").toString());
            }

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.increaseViewCount.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Deletes the single album row with this ID; nothing else is removed by this statement.
     */
    @Override
    public void delete(int albumID) throws DatabaseException, ObjectNotFoundException {
         Connection conn = null;
         PreparedStatement ps = null;

         StringBuffer sqlBuffer = new StringBuffer(512);
         sqlBuffer.append("DELETE FROM mvnforumxAlbum");
         sqlBuffer.append(" WHERE AlbumID = ?");

         try {
             conn = DBUtils.getConnection();
             ps = conn.prepareStatement(sqlBuffer.toString());
             ps.setInt(1, albumID);
             // A count of zero means no row had this ID, reported as ObjectNotFoundException.
             if (ps.executeUpdate() != 1) {
                 throw new ObjectNotFoundException(new StringBuffer().append("Cannot delete a row in table Album where primary key = (").append(albumID).append(").").toString());
             }
         } catch (SQLException sqle) {
             log.error("Sql Execution Error!", sqle);
             throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.delete.");
         } finally {
             DBUtils.closeStatement(ps);
             DBUtils.closeConnection(conn);
         }
     }

    /**
     * Loads one album by key and copies all 37 columns into a new AlbumBean. Columns are read by
     * name, so the setter order does not depend on the SELECT order. A NULL integer column reads
     * as 0 and a NULL timestamp column reads as null.
     */
    @Override
    public AlbumBean getBean(int albumID) throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT AlbumID, AlbumParentID, MemberName, AlbumName, AlbumTitle, AlbumSummary, AlbumKeywords, AlbumTag, AlbumDesc, AlbumPassword, AlbumGuestPassword, AlbumCreationIP, AlbumTheme, AlbumAvatar, AlbumURLForShare, AlbumOrder, AlbumSlideShowSecond, AlbumThumbnailSize, AlbumRating, AlbumItemCount, AlbumViewCount, AlbumCommentCount, AlbumVoteCount, AlbumVoteTotalStars, AlbumVoteOption, AlbumSortOption, AlbumViewOption, AlbumShareOption, AlbumDownloadOption, AlbumCommentOption, AlbumOption, AlbumStatus, AlbumType, AlbumPublishStartDate, AlbumPublishEndDate, AlbumCreationDate, AlbumModifiedDate");
        sqlBuffer.append(" FROM mvnforumxAlbum");
        sqlBuffer.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setInt(1, albumID);
            rs = ps.executeQuery();

            // At most one row is read; if none matches, ObjectNotFoundException names the key that
            // was asked for.
            if (rs.next()) {
                AlbumBean result = new AlbumBean();
                result.setAlbumID(rs.getInt("AlbumID"));
                result.setAlbumParentID(rs.getInt("AlbumParentID"));
                result.setMemberName(rs.getString("MemberName"));
                result.setAlbumName(rs.getString("AlbumName"));
                result.setAlbumTitle(rs.getString("AlbumTitle"));
                result.setAlbumSummary(rs.getString("AlbumSummary"));
                result.setAlbumKeywords(rs.getString("AlbumKeywords"));
                result.setAlbumTag(rs.getString("AlbumTag"));
                result.setAlbumDesc(rs.getString("AlbumDesc"));
                result.setAlbumPassword(rs.getString("AlbumPassword"));
                result.setAlbumGuestPassword(rs.getString("AlbumGuestPassword"));
                result.setAlbumCreationIP(rs.getString("AlbumCreationIP"));
                result.setAlbumTheme(rs.getString("AlbumTheme"));
                result.setAlbumAvatar(rs.getString("AlbumAvatar"));
                result.setAlbumURLForShare(rs.getString("AlbumURLForShare"));
                result.setAlbumOrder(rs.getInt("AlbumOrder"));
                result.setAlbumSlideShowSecond(rs.getInt("AlbumSlideShowSecond"));
                result.setAlbumThumbnailSize(rs.getInt("AlbumThumbnailSize"));
                result.setAlbumRating(rs.getInt("AlbumRating"));
                result.setAlbumItemCount(rs.getInt("AlbumItemCount"));
                result.setAlbumViewCount(rs.getInt("AlbumViewCount"));
                result.setAlbumCommentCount(rs.getInt("AlbumCommentCount"));
                result.setAlbumVoteCount(rs.getInt("AlbumVoteCount"));
                result.setAlbumVoteTotalStars(rs.getInt("AlbumVoteTotalStars"));
                result.setAlbumVoteOption(rs.getInt("AlbumVoteOption"));
                result.setAlbumSortOption(rs.getInt("AlbumSortOption"));
               result.setAlbumViewOption(rs.getInt("AlbumViewOption"));
                result.setAlbumShareOption(rs.getInt("AlbumShareOption"));
                result.setAlbumDownloadOption(rs.getInt("AlbumDownloadOption"));
                result.setAlbumCommentOption(rs.getInt("AlbumCommentOption"));
                result.setAlbumOption(rs.getInt("AlbumOption"));
                result.setAlbumStatus(rs.getInt("AlbumStatus"));
                result.setAlbumType(rs.getInt("AlbumType"));
                result.setAlbumPublishStartDate(rs.getTimestamp("AlbumPublishStartDate"));
                result.setAlbumPublishEndDate(rs.getTimestamp("AlbumPublishEndDate"));
                result.setAlbumCreationDate(rs.getTimestamp("AlbumCreationDate"));
                result.setAlbumModifiedDate(rs.getTimestamp("AlbumModifiedDate"));
                return result;
            } else {
                throw new ObjectNotFoundException(new StringBuffer().append("Cannot find the row in table Album where primary key = (").append(albumID).append(").").toString());
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.getBean(pk).");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Returns one page of albums, optionally filtered by member and share option and ordered by
     * one of two date columns. sort and order are checked against fixed values first because they
     * are joined into the SQL text and cannot be bound as parameters. A null sort, order or
     * memberName throws NullPointerException at its equals call, before any connection is opened.
     */
    @Override
    public Collection getBeans(String memberName, int albumShareOption, String sort, String order, int offset, int rowsToReturn) throws DatabaseException {

        // check the parameter
        if (!(sort.equals("AlbumCreationDate") || sort.equals("AlbumModifiedDate")) ) {
            // Only AlbumCreationDate or AlbumModifiedDate may be used, which keeps the ORDER BY
            // clause limited to known column names.
            throw new IllegalArgumentException(new StringBuffer().append("Cannot sort, reason: don't understand the sort '").append(sort).append("'.").toString());
        }

        // check order
        if (!(order.equals("ASC") || order.equals("DESC"))) {
            // Only ASC or DESC are accepted, matched case-sensitively, so "asc" is rejected.
            throw new IllegalArgumentException(new StringBuffer().append("Cannot sort, reason: don't understand the order '").append(order).append("'.").toString());
        }

        // -1 means no filter on the share option
        if ( !(    albumShareOption == ALBUM_SHARE_ALL || albumShareOption == AlbumBean.ALBUM_SHARE_OPTION_PRIVATE
                || albumShareOption == AlbumBean.ALBUM_SHARE_OPTION_PUBLIC || albumShareOption == AlbumBean.ALBUM_SHARE_OPTION_MYFRIENDS ) ) {
            // Values other than ALBUM_SHARE_ALL and the three AlbumBean share constants are
            // rejected before any SQL is built.
            throw new IllegalArgumentException(new StringBuffer().append("Cannot getBeans, reason: don't understand the share option '").append(albumShareOption).append("'.").toString());
        }

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Returned as is when the page is empty, so the caller gets an empty collection and never
        // null.
        Collection retValue = new ArrayList();
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT AlbumID, AlbumParentID, MemberName, AlbumName, AlbumTitle, AlbumSummary, AlbumKeywords, AlbumTag, AlbumDesc, AlbumPassword, AlbumGuestPassword, AlbumCreationIP, AlbumTheme, AlbumAvatar, AlbumURLForShare, AlbumOrder, AlbumSlideShowSecond, AlbumThumbnailSize, AlbumRating, AlbumItemCount, AlbumViewCount, AlbumCommentCount, AlbumVoteCount, AlbumVoteTotalStars, AlbumVoteOption, AlbumSortOption, AlbumViewOption, AlbumShareOption, AlbumDownloadOption, AlbumCommentOption, AlbumOption, AlbumStatus, AlbumType, AlbumPublishStartDate, AlbumPublishEndDate, AlbumCreationDate, AlbumModifiedDate");
        sqlBuffer.append(" FROM mvnforumxAlbum");
        // The always-true condition lets each optional filter below begin with AND whether or not
        // another filter precedes it.
        sqlBuffer.append(" WHERE 1 = 1 ");
        // An empty member name means all members, so no MemberName placeholder is added.
        if (!memberName.equals("")) {
            sqlBuffer.append(" AND MemberName = ?");
        }
        if (albumShareOption != ALBUM_SHARE_ALL) {
            sqlBuffer.append(" AND AlbumShareOption = ?");
        }
        // Safe to concatenate only because sort and order were limited to fixed values above.
        sqlBuffer.append(new StringBuffer(" ORDER BY ").append(sort).append(" ").append(order).toString());

        try {
            conn = DBUtils.getConnection();

            // A scroll-insensitive result set is needed because the page is reached with
            // absolute(), which a forward-only result set does not allow.
            ps = conn.prepareStatement(sqlBuffer.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // index tracks the next placeholder, so binding must test the same conditions in the
            // same order as the SQL building above. With an empty member name and a share filter,
            // the share option binds to index 1; with both filters it binds to index 2.
            int index = 1;
            if (!memberName.equals("")) {
                ps.setString(index++, memberName);
            }
            if (albumShareOption != ALBUM_SHARE_ALL) {
                ps.setInt(index++, albumShareOption);
            }

            // Caps the rows the driver returns at the end of the requested page: offset 20 and
            // rowsToReturn 10 give at most 30 rows, of which rows 21 to 30 are kept.
            ps.setMaxRows(offset + rowsToReturn);

            try {
                // Fetch size is a driver hint, capped at 100 rows per round trip; its failure is
                // ignored, so the query still runs.
                ps.setFetchSize(Math.min(rowsToReturn, 100));
            } catch (SQLException sqle) {
                // this is the optional so it might not be supported by drivers
            }

            rs = ps.executeQuery();

            // jump to the first record of the requested page
            boolean loop = rs.absolute(offset + 1);
            // absolute(offset + 1) moves to the first row of the page, row 1 for offset 0, and
            // returns false when fewer rows exist, leaving the list empty.
            while (loop) {
               AlbumBean result = new AlbumBean();
                result.setAlbumID(rs.getInt("AlbumID"));
                result.setAlbumParentID(rs.getInt("AlbumParentID"));
                result.setMemberName(rs.getString("MemberName"));
                result.setAlbumName(rs.getString("AlbumName"));
                result.setAlbumTitle(rs.getString("AlbumTitle"));
                result.setAlbumSummary(rs.getString("AlbumSummary"));
                result.setAlbumKeywords(rs.getString("AlbumKeywords"));
                result.setAlbumTag(rs.getString("AlbumTag"));
                result.setAlbumDesc(rs.getString("AlbumDesc"));
                result.setAlbumPassword(rs.getString("AlbumPassword"));
                result.setAlbumGuestPassword(rs.getString("AlbumGuestPassword"));
                result.setAlbumCreationIP(rs.getString("AlbumCreationIP"));
                result.setAlbumTheme(rs.getString("AlbumTheme"));
                result.setAlbumAvatar(rs.getString("AlbumAvatar"));
                result.setAlbumURLForShare(rs.getString("AlbumURLForShare"));
                result.setAlbumOrder(rs.getInt("AlbumOrder"));
                result.setAlbumSlideShowSecond(rs.getInt("AlbumSlideShowSecond"));
                result.setAlbumThumbnailSize(rs.getInt("AlbumThumbnailSize"));
                result.setAlbumRating(rs.getInt("AlbumRating"));
                result.setAlbumItemCount(rs.getInt("AlbumItemCount"));
                result.setAlbumViewCount(rs.getInt("AlbumViewCount"));
                result.setAlbumCommentCount(rs.getInt("AlbumCommentCount"));
                result.setAlbumVoteCount(rs.getInt("AlbumVoteCount"));
                result.setAlbumVoteTotalStars(rs.getInt("AlbumVoteTotalStars"));
                result.setAlbumVoteOption(rs.getInt("AlbumVoteOption"));
                result.setAlbumSortOption(rs.getInt("AlbumSortOption"));
                result.setAlbumViewOption(rs.getInt("AlbumViewOption"));
                result.setAlbumShareOption(rs.getInt("AlbumShareOption"));
                result.setAlbumDownloadOption(rs.getInt("AlbumDownloadOption"));
                result.setAlbumCommentOption(rs.getInt("AlbumCommentOption"));
                result.setAlbumOption(rs.getInt("AlbumOption"));
                result.setAlbumStatus(rs.getInt("AlbumStatus"));
                result.setAlbumType(rs.getInt("AlbumType"));
                result.setAlbumPublishStartDate(rs.getTimestamp("AlbumPublishStartDate"));
                result.setAlbumPublishEndDate(rs.getTimestamp("AlbumPublishEndDate"));
                result.setAlbumCreationDate(rs.getTimestamp("AlbumCreationDate"));
                result.setAlbumModifiedDate(rs.getTimestamp("AlbumModifiedDate"));

                // Beans are added in the order set by the ORDER BY clause, so the list keeps the
                // requested sort.
                retValue.add(result);

                // Stops once the page is full, so rows read past the page are not copied.
                if (retValue.size() == rowsToReturn) {
                    break;
                }

                // instruct the ResultSet to go to the next record
                loop = rs.next();
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.getBeans.");
        } finally {

            // The result set is closed before its statement and the statement before its
            // connection, in reverse order of creation.
            DBUtils.closeResultSet(rs);
            DBUtils.resetStatement(ps);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
        // Reached only when no exception was thrown; the collection holds between zero and
        // rowsToReturn beans.
        return retValue;
    }

    /**
     * Counts albums with the same member and share-option filters as getBeans, so a caller can
     * size its pages from this total. The share option is checked against the same four values,
     * and an empty member name again means all members.
     */
    @Override
    public int getNumberOfBeans(String memberName, int albumShareOption) throws DatabaseException {
        // check the parameter, -1 means no filter on the share option
        if ( !(    albumShareOption == ALBUM_SHARE_ALL || albumShareOption == AlbumBean.ALBUM_SHARE_OPTION_PRIVATE
                || albumShareOption == AlbumBean.ALBUM_SHARE_OPTION_PUBLIC || albumShareOption == AlbumBean.ALBUM_SHARE_OPTION_MYFRIENDS ) ) {
            throw new IllegalArgumentException(new StringBuffer().append("Cannot getBeans, reason: don't understand the share option '").append(albumShareOption).append("'.").toString());
        }

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer(512);

        // Count(*) without GROUP BY always returns exactly one row, even when no album matches, in
        // which case the count is 0.
        sqlBuffer.append("SELECT Count(*) FROM mvnforumxAlbum");
        sqlBuffer.append(" WHERE 1 = 1 ");
        if (!memberName.equals("")) {
            sqlBuffer.append(" AND MemberName = ?");
        }
        if (albumShareOption != ALBUM_SHARE_ALL) {
            sqlBuffer.append(" AND AlbumShareOption = ?");
        }

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            // Placeholders are bound under the same conditions and in the same order as they were
            // appended, as in getBeans.
            int index = 1;
            if (!memberName.equals("")) {
                ps.setString(index++, memberName);
            }
            if (albumShareOption != ALBUM_SHARE_ALL) {
                ps.setInt(index++, albumShareOption);
            }
            rs = ps.executeQuery();
            // The assertion relies on the single row that Count(*) always returns; the count is
            // then read from column 1.
            AssertionUtil.doAssert(rs.next(), "Assertion in AlbumDAOImplJDBC.getNumberOfBeans.");
            return rs.getInt(1);

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.getNumberOfBeans.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Returns the highest AlbumID in the whole table, with no filter. For an empty table MAX
     * yields SQL NULL, which getInt reads as 0, so the result is 0 rather than an exception.
     */
    @Override
    public int getMaxAlbumID() throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT MAX(AlbumID)");
        sqlBuffer.append(" FROM mvnforumxAlbum");

        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            rs = ps.executeQuery();

            // The aggregate gives one row, whose only column holds the maximum.
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                throw new ObjectNotFoundException("Cannot find the max AlbumID in table Album.");
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumDAOImplJDBC.getMaxAlbumID.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

}
