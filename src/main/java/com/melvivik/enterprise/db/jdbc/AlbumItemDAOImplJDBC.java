/*
 * Reads and writes rows of the mvnforumxAlbumItem table through plain JDBC, with most public
 * methods running a single SQL statement. Each method declares its JDBC objects before a try,
 * takes its own connection from DBUtils, binds values into a PreparedStatement and closes result
 * set, statement and connection in finally, so no connection or state carries over between calls.
 * Reads turn rows into AlbumItemBean objects, and most writes check the affected-row count and
 * report a miss as ObjectNotFoundException. Every SQLException is logged and rethrown as
 * DatabaseException, and create falls back on findAlbumItemID when the driver hands back no
 * generated key.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.AlbumItemDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
 * Holds no instance fields, so the outcome of a call never depends on instance state left by
 * earlier calls; everything that persists lives in the database table.
 */
public class AlbumItemDAOImplJDBC implements AlbumItemDAO {

    /**
     * Used in every catch block to record the SQLException with its stack trace. The
     * DatabaseException thrown afterwards is built from a message naming the method, not from the
     * original exception, so the log holds the only copy of the driver's error.
     */
    private static final Logger log = LoggerFactory.getLogger(AlbumItemDAOImplJDBC.class);

    /**
     * Returns the largest AlbumItemID in the album whose ItemCreationDate equals the given
     * timestamp exactly. If several rows share that album and timestamp, the highest ID is
     * returned, whichever row it belongs to. create falls back on this only when the driver
     * returns no generated key.
     */
    protected static int findAlbumItemID(int albumID, Timestamp itemCreationDate)
        throws ObjectNotFoundException, DatabaseException {
        // The JDBC handles start as null outside the try so the finally block can reach them. When
        // getConnection or prepareStatement throws, the later handles are still null when the
        // close helpers run. Every method below uses the same layout.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        // MAX is an aggregate, so the query returns one row even when nothing matches. In that
        // case MAX is SQL NULL, which the not-found branch below checks for.
        sqlStatement.append("SELECT MAX(AlbumItemID)");
        sqlStatement.append(" FROM mvnforumxAlbumItem");
        // Both values are bound as parameters, so the timestamp is compared as a Timestamp value
        // rather than as formatted text. create passes the same itemCreationDate object it bound
        // for the insert.
        sqlStatement.append(" WHERE AlbumID = ? AND ItemCreationDate = ?");

        try {
            conn = DBUtils.getConnection();
            // Each call prepares a new statement on a new connection, so nothing is cached between
            // calls.
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, albumID);
            stmt.setTimestamp(2, itemCreationDate);

            rs = stmt.executeQuery();
            // getObject is used for the null test because getInt maps SQL NULL to 0, which would
            // turn a miss into a plausible-looking ID of 0. The rs.next() test guards a result
            // with no row at all.
            if ((rs.next() == false) || (rs.getObject(1) == null)) {
                throw new ObjectNotFoundException("Cannot find the AlbumItemID in table AlbumItem.");
            }
            // Only reached with a non-null MAX, so the value is an AlbumItemID that exists in the
            // album.
            return rs.getInt(1);
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.findAlbumItemID.");
        }
        finally {
            // Closed in reverse order of opening: result set, then statement, then connection.
            // This runs after the return as well as after a throw, and the ID has already been
            // read by then.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // findAlbumItemID

    /**
     * Existence check only. It returns nothing, completes normally when a row with albumItemID is
     * present and throws ObjectNotFoundException otherwise. Selecting just the key column avoids
     * reading the wide item row.
     */
    public void findByPrimaryKey(int albumItemID)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT AlbumItemID");
        sqlStatement.append(" FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, albumItemID);

            rs = stmt.executeQuery();
            // Only whether a first row exists is tested; no value is read from it.
            if (rs.next() == false) {
                throw new ObjectNotFoundException("Cannot find the primary key (" + albumItemID + ") in table 'AlbumItem'.");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.findByPrimaryKey.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // findByPrimaryKey

    /**
     * Inserts one item and returns the AlbumItemID generated for it. Without a generated key it
     * is looked up by findAlbumItemID, and the return value is 0 when that matches no row.
     */
    public int create(int albumID, String itemName, String itemTitle, String itemSummary, String itemKeyword, String itemTag, String itemDesc, String itemPassword, String itemGuestPassword, String itemCreationIP, String itemURL, String itemCamera, String itemCameraModel, String itemTakenPlace, String itemShopAddress, String itemShopDistrict, String itemShopCity, String itemShopState, String itemShopCountry, String itemFileName, String itemMimeType, int itemFileSize, int itemMovieDuration, int itemOrder, int itemRating, double itemPrice, String itemPriceUnit, String itemCurrency, int itemWidth, int itemHeight, int itemViewCount, int itemCommentCount, int itemDownloadCount, int itemVoteCount, int itemVoteTotalStars, int itemVoteOption, int itemViewOption, int itemShareOption, int itemDownloadOption, int itemCommentOption, int itemOption, int itemStatus, int itemType, Timestamp itemTakenDate, Timestamp itemCreationDate, Timestamp itemModifiedDate)
        throws CreateException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        // The column list has 46 entries and leaves out AlbumItemID, so the database assigns it.
        // Column n receives placeholder n, from AlbumID at 1 to ItemModifiedDate at 46. A new
        // column needs a name here, one more '?' below and a setter at the matching index, or
        // values shift into the wrong columns.
        sqlStatement.append("INSERT INTO mvnforumxAlbumItem (AlbumID, ItemName, ItemTitle, ItemSummary, ItemKeyword, ItemTag, ItemDesc, ItemPassword, ItemGuestPassword, ItemCreationIP, ItemURL, ItemCamera, ItemCameraModel, ItemTakenPlace, ItemShopAddress, ItemShopDistrict, ItemShopCity, ItemShopState, ItemShopCountry, ItemFileName, ItemMimeType, ItemFileSize, ItemMovieDuration, ItemOrder, ItemRating, ItemPrice, ItemPriceUnit, ItemCurrency, ItemWidth, ItemHeight, ItemViewCount, ItemCommentCount, ItemDownloadCount, ItemVoteCount, ItemVoteTotalStars, ItemVoteOption, ItemViewOption, ItemShareOption, ItemDownloadOption, ItemCommentOption, ItemOption, ItemStatus, ItemType, ItemTakenDate, ItemCreationDate, ItemModifiedDate)");
        sqlStatement.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {
            conn = DBUtils.getConnection();
            // RETURN_GENERATED_KEYS asks the driver to make the database-assigned key available
            // through getGeneratedKeys after the insert. A driver that supplies no key leads to
            // the findAlbumItemID branch.
            stmt = conn.prepareStatement(sqlStatement.toString(), Statement.RETURN_GENERATED_KEYS);

            // Setter indexes track the column list. For example, index 26 binds itemPrice as a
            // double into ItemPrice, and index 45 binds itemCreationDate, the value
            // findAlbumItemID matches on in the fallback.
            stmt.setInt(1, albumID);
            stmt.setString(2, itemName);
            stmt.setString(3, itemTitle);
            stmt.setString(4, itemSummary);
            stmt.setString(5, itemKeyword);
            stmt.setString(6, itemTag);
            stmt.setString(7, itemDesc);
            stmt.setString(8, itemPassword);
            stmt.setString(9, itemGuestPassword);
            stmt.setString(10, itemCreationIP);
            stmt.setString(11, itemURL);
            stmt.setString(12, itemCamera);
            stmt.setString(13, itemCameraModel);
            stmt.setString(14, itemTakenPlace);
            stmt.setString(15, itemShopAddress);
            stmt.setString(16, itemShopDistrict);
            stmt.setString(17, itemShopCity);
            stmt.setString(18, itemShopState);
            stmt.setString(19, itemShopCountry);
            stmt.setString(20, itemFileName);
            stmt.setString(21, itemMimeType);
            // From here on, the sizes, counts and option flags go in as ints exactly as passed.
            // Nothing in this method supplies defaults, so the caller decides starting values such
            // as the view count.
            stmt.setInt(22, itemFileSize);
            stmt.setInt(23, itemMovieDuration);
            stmt.setInt(24, itemOrder);
            stmt.setInt(25, itemRating);
            stmt.setDouble(26, itemPrice);
            stmt.setString(27, itemPriceUnit);
            stmt.setString(28, itemCurrency);
            stmt.setInt(29, itemWidth);
            stmt.setInt(30, itemHeight);
            stmt.setInt(31, itemViewCount);
            stmt.setInt(32, itemCommentCount);
            stmt.setInt(33, itemDownloadCount);
            stmt.setInt(34, itemVoteCount);
            stmt.setInt(35, itemVoteTotalStars);
            stmt.setInt(36, itemVoteOption);
            stmt.setInt(37, itemViewOption);
            stmt.setInt(38, itemShareOption);
            stmt.setInt(39, itemDownloadOption);
            stmt.setInt(40, itemCommentOption);
            stmt.setInt(41, itemOption);
            stmt.setInt(42, itemStatus);
            stmt.setInt(43, itemType);
            // All three timestamps are stored as given. The method sets no time itself, so even
            // ItemCreationDate comes from the caller.
            stmt.setTimestamp(44, itemTakenDate);
            stmt.setTimestamp(45, itemCreationDate);
            stmt.setTimestamp(46, itemModifiedDate);

            // A single-tuple INSERT is expected to affect one row. Any other count raises
            // CreateException, which is not caught here and leaves through the finally block.
            if (stmt.executeUpdate() != 1) {
                throw new CreateException("Error adding a row into table 'AlbumItem'.");
            }
            // The generated key names this insert's own row, even when another item of the album
            // has the same creation date. The result set closes with the statement.
            ResultSet keys = stmt.getGeneratedKeys();
            // The first column of the first key row is taken as the new AlbumItemID. An empty key
            // result means the driver supplied no key.
            if (keys.next()) {
                return keys.getInt(1);
            }
            int itemID = 0;
            // Only ObjectNotFoundException is caught below. A DatabaseException from the lookup
            // leaves create directly, after the row has already been inserted.
            try {
                // Without a key, the new row's ID is read back by album and creation date. This lookup runs on its own connection from DBUtils while this method's
                // connection is still open, so the insert above must already be visible to it. If
                // the lookup throws ObjectNotFoundException, the trace is printed and create
                // returns 0 instead of an ID.
                itemID = findAlbumItemID (albumID, itemCreationDate);
            }
            catch (ObjectNotFoundException e) {
                e.printStackTrace ();
            }
            return itemID;
        }
        catch (SQLException sqle) {
            // Covers failures in getConnection, prepareStatement, the setters, executeUpdate and
            // getGeneratedKeys alike. The resulting DatabaseException does not say which step
            // failed.
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.create.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // create

    /**
     * Rewrites eight descriptive and shop columns plus ItemModifiedDate in one statement.
     * ItemName, ItemTag, file data, counters, options and ItemCreationDate are left untouched;
     * updateTag and the other methods below change some of those.
     */
    public void update(int albumItemID, String itemTitle, String itemDesc, String itemURL, String itemShopAddress, String itemShopDistrict, String itemShopCity, double itemPrice, String itemPriceUnit, Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemTitle = ?, ItemDesc = ?, ItemURL = ?, ItemShopAddress = ?, ItemShopDistrict = ?, ItemShopCity = ?, ItemPrice = ?, ItemPriceUnit = ?, ItemModifiedDate = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setString(1, itemTitle);
            stmt.setString(2, itemDesc);
            stmt.setString(3, itemURL);
            stmt.setString(4, itemShopAddress);
            stmt.setString(5, itemShopDistrict);
            stmt.setString(6, itemShopCity);
            stmt.setDouble(7, itemPrice);
            stmt.setString(8, itemPriceUnit);
            stmt.setTimestamp(9, itemModifiedDate);

            // The key goes last because its '?' is last in the SQL text. Indexes follow
            // placeholder order, not the order of the method's parameters, where albumItemID comes
            // first.
            stmt.setInt(10, albumItemID);

            // Zero affected rows means no row had albumItemID, and that is reported as
            // ObjectNotFoundException. The same test follows every single-row write below.
            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.update.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // update

    /**
     * Sets ItemOption alone for the row whose AlbumItemID equals itemID. ItemModifiedDate is not
     * touched, unlike in update and updateTag.
     */
    public void updateItemOption(int itemID, int itemOption)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemOption = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, itemOption);
            stmt.setInt(2, itemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + itemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.updateItemOption.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // updateItemOption

    /**
     * Replaces the whole ItemTag text with itemTag rather than appending to it, and stamps
     * ItemModifiedDate. getTagCount later matches inside this text by substring.
     */
    public void updateTag(int albumItemID, String itemTag, Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemTag = ?, ItemModifiedDate = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setString(1, itemTag);
            stmt.setTimestamp(2, itemModifiedDate);
            stmt.setInt(3, albumItemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.updateTag.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // updateTag

    /**
     * Stores both vote columns exactly as given; the method adds nothing, so the caller passes the
     * new totals. For example, an item at 2 votes and 7 stars that gets a 4-star vote is saved
     * with updateVote(id, 3, 11). ItemModifiedDate is not changed.
     */
    public void updateVote(int albumItemID, int itemVoteCount, int itemVoteTotalStars)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemVoteCount = ?, ItemVoteTotalStars = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, itemVoteCount);
            stmt.setInt(2, itemVoteTotalStars);
            stmt.setInt(3, albumItemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.updateVote.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // updateVote

    /**
     * Changes ItemTitle only. Unlike update, this leaves ItemModifiedDate at its previous value.
     */
    public void updateTitle(int albumItemID, String itemTitle)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemTitle = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setString(1, itemTitle);
            stmt.setInt(2, albumItemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.updateTitle.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // updateTitle

    /**
     * The increment happens inside the UPDATE, so the current ItemOrder is used without a separate
     * read; for example, 3 becomes 4. Other items of the album keep their order values, so two
     * items can end up with equal orders, and getBeans then puts the one with the older
     * ItemCreationDate first.
     */
    public void increasePhotoOrder(int itemID, Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemOrder = ItemOrder + 1, ItemModifiedDate = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setTimestamp(1, itemModifiedDate);
            stmt.setInt(2, itemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + itemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.increasePhotoOrder.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // increasePhotoOrder

    /**
     * Mirror of increasePhotoOrder, using -1. No lower bound is enforced, so an ItemOrder of 0
     * becomes -1, which sorts ahead of every non-negative order in getBeans.
     */
    public void decreasePhotoOrder(int itemID, Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemOrder = ItemOrder - 1, ItemModifiedDate = ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setTimestamp(1, itemModifiedDate);
            stmt.setInt(2, itemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + itemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.decreasePhotoOrder.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // decreasePhotoOrder

    /**
     * Adds increment to ItemViewCount in SQL. The amount is not range-checked, so a negative value
     * lowers the count; for example, 10 with -2 gives 8. ItemModifiedDate is left as it was.
     */
    public void increaseViewCount(int albumItemID, int increment)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemViewCount = ItemViewCount + ?");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, increment);
            stmt.setInt(2, albumItemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.increaseViewCount(int, int).");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // increaseViewCount(int, int)

    /**
     * One-view shortcut that inherits the not-found and error rules of the two-argument form.
     */
    public void increaseViewCount(int albumItemID)
        throws ObjectNotFoundException, DatabaseException {
        increaseViewCount (albumItemID, 1);
    } // increaseViewCount

    /**
     * Adds exactly 1 to ItemDownloadCount in SQL. There is no amount parameter, and
     * ItemModifiedDate is not changed.
     */
    public void increaseDownloadCount(int albumItemID)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("UPDATE mvnforumxAlbumItem SET ItemDownloadCount = ItemDownloadCount + 1");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, albumItemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.increaseDownloadCount.");
        }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // increaseDownloadCount

    /**
     * Removes the row with albumItemID. A call for an ID that is already gone affects 0 rows and
     * throws ObjectNotFoundException, so repeating a delete fails the second time.
     */
    public void delete(int albumItemID)
        throws DatabaseException, ObjectNotFoundException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("DELETE FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, albumItemID);

            if (stmt.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot delete a row in table AlbumItem where primary key = (" + albumItemID + ").");
            }
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.delete.");
         }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // delete();

    /**
     * Deletes every item of the album in one statement. The affected-row count is ignored, so an
     * album with no items or an unknown album ID returns normally; only an SQLException leads to
     * DatabaseException.
     */
    public void deleteByAlbumID (int albumID)
        throws DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("DELETE FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, albumID);

            stmt.executeUpdate();
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.deleteByAlbumID.");
         }
        finally {
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // deleteByAlbumID

    /**
     * Loads every column of one row into a new AlbumItemBean. For SQL NULL columns, getInt and
     * getDouble give 0 while getString and getTimestamp give null, so the bean holds 0 for a NULL
     * count just as for a stored zero.
     */
    public AlbumItemBean getBean(int albumItemID)
        throws ObjectNotFoundException, DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        // Values below are fetched by column label, so each name read with rs.getXxx must appear
        // in this list. The order of the list itself does not affect the mapping.
        sqlStatement.append("SELECT AlbumItemID, AlbumID, ItemName, ItemTitle, ItemSummary, ItemKeyword, ItemTag, ItemDesc, ItemPassword, ItemGuestPassword, ItemCreationIP, ItemURL, ItemCamera, ItemCameraModel, ItemTakenPlace, ItemShopAddress, ItemShopDistrict, ItemShopCity, ItemShopState, ItemShopCountry, ItemFileName, ItemMimeType, ItemFileSize, ItemMovieDuration, ItemOrder, ItemRating, ItemPrice, ItemPriceUnit, ItemCurrency, ItemWidth, ItemHeight, ItemViewCount, ItemCommentCount, ItemDownloadCount, ItemVoteCount, ItemVoteTotalStars, ItemVoteOption, ItemViewOption, ItemShareOption, ItemDownloadOption, ItemCommentOption, ItemOption, ItemStatus, ItemType, ItemTakenDate, ItemCreationDate, ItemModifiedDate");
        sqlStatement.append(" FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE AlbumItemID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());

            stmt.setInt(1, albumItemID);

            rs = stmt.executeQuery();
            if (rs.next() == false) {
                throw new ObjectNotFoundException("Cannot find the row in table AlbumItem where primary key = (" + albumItemID + ").");
            }

            // The bean is created only after a row was found, so a miss throws before any partly
            // filled bean exists.
            AlbumItemBean albumitemBean = new AlbumItemBean();

            albumitemBean.setAlbumItemID(rs.getInt("AlbumItemID"));
            albumitemBean.setAlbumID(rs.getInt("AlbumID"));
            albumitemBean.setItemName(rs.getString("ItemName"));
            albumitemBean.setItemTitle(rs.getString("ItemTitle"));
            albumitemBean.setItemSummary(rs.getString("ItemSummary"));
            albumitemBean.setItemKeyword(rs.getString("ItemKeyword"));
            albumitemBean.setItemTag(rs.getString("ItemTag"));
            albumitemBean.setItemDesc(rs.getString("ItemDesc"));
            albumitemBean.setItemPassword(rs.getString("ItemPassword"));
            albumitemBean.setItemGuestPassword(rs.getString("ItemGuestPassword"));
            albumitemBean.setItemCreationIP(rs.getString("ItemCreationIP"));
            albumitemBean.setItemURL(rs.getString("ItemURL"));
            albumitemBean.setItemCamera(rs.getString("ItemCamera"));
            albumitemBean.setItemCameraModel(rs.getString("ItemCameraModel"));
            albumitemBean.setItemTakenPlace(rs.getString("ItemTakenPlace"));
            albumitemBean.setItemShopAddress(rs.getString("ItemShopAddress"));
            albumitemBean.setItemShopDistrict(rs.getString("ItemShopDistrict"));
            albumitemBean.setItemShopCity(rs.getString("ItemShopCity"));
            albumitemBean.setItemShopState(rs.getString("ItemShopState"));
            albumitemBean.setItemShopCountry(rs.getString("ItemShopCountry"));
            albumitemBean.setItemFileName(rs.getString("ItemFileName"));
            albumitemBean.setItemMimeType(rs.getString("ItemMimeType"));
            albumitemBean.setItemFileSize(rs.getInt("ItemFileSize"));
            albumitemBean.setItemMovieDuration(rs.getInt("ItemMovieDuration"));
            albumitemBean.setItemOrder(rs.getInt("ItemOrder"));
            albumitemBean.setItemRating(rs.getInt("ItemRating"));
            // ItemPrice is read as a double, matching the setDouble used in create and update.
            albumitemBean.setItemPrice(rs.getDouble("ItemPrice"));
            albumitemBean.setItemPriceUnit(rs.getString("ItemPriceUnit"));
            albumitemBean.setItemCurrency(rs.getString("ItemCurrency"));
            albumitemBean.setItemWidth(rs.getInt("ItemWidth"));
            albumitemBean.setItemHeight(rs.getInt("ItemHeight"));
            albumitemBean.setItemViewCount(rs.getInt("ItemViewCount"));
            albumitemBean.setItemCommentCount(rs.getInt("ItemCommentCount"));
            albumitemBean.setItemDownloadCount(rs.getInt("ItemDownloadCount"));
            albumitemBean.setItemVoteCount(rs.getInt("ItemVoteCount"));
            albumitemBean.setItemVoteTotalStars(rs.getInt("ItemVoteTotalStars"));
            albumitemBean.setItemVoteOption(rs.getInt("ItemVoteOption"));
            albumitemBean.setItemViewOption(rs.getInt("ItemViewOption"));
            albumitemBean.setItemShareOption(rs.getInt("ItemShareOption"));
            albumitemBean.setItemDownloadOption(rs.getInt("ItemDownloadOption"));
            albumitemBean.setItemCommentOption(rs.getInt("ItemCommentOption"));
            albumitemBean.setItemOption(rs.getInt("ItemOption"));
            albumitemBean.setItemStatus(rs.getInt("ItemStatus"));
            albumitemBean.setItemType(rs.getInt("ItemType"));
            albumitemBean.setItemTakenDate(rs.getTimestamp("ItemTakenDate"));
            albumitemBean.setItemCreationDate(rs.getTimestamp("ItemCreationDate"));
            albumitemBean.setItemModifiedDate(rs.getTimestamp("ItemModifiedDate"));

            // Returning inside the try still runs the finally block, which closes the result set
            // only after every column has been copied into the bean.
            return albumitemBean;
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getBean(pk).");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getBean(pk)

    /**
     * Returns the album's items in display order: ascending ItemOrder, then the older
     * ItemCreationDate first for equal orders. For example, items with order 2 at t3, order 1 at
     * t2 and order 1 at t1 come back as (1, t1), (1, t2), (2, t3). An album without items yields
     * an empty list.
     */
    public Collection getBeans(int albumID)
        throws DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Created before the query so that a result with no rows returns this empty list rather
        // than null.
        Collection retValue = new ArrayList();

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT AlbumItemID, AlbumID, ItemName, ItemTitle, ItemSummary, ItemKeyword, ItemTag, ItemDesc, ItemPassword, ItemGuestPassword, ItemCreationIP, ItemURL, ItemCamera, ItemCameraModel, ItemTakenPlace, ItemShopAddress, ItemShopDistrict, ItemShopCity, ItemShopState, ItemShopCountry, ItemFileName, ItemMimeType, ItemFileSize, ItemMovieDuration, ItemOrder, ItemRating, ItemPrice, ItemPriceUnit, ItemCurrency, ItemWidth, ItemHeight, ItemViewCount, ItemCommentCount, ItemDownloadCount, ItemVoteCount, ItemVoteTotalStars, ItemVoteOption, ItemViewOption, ItemShareOption, ItemDownloadOption, ItemCommentOption, ItemOption, ItemStatus, ItemType, ItemTakenDate, ItemCreationDate, ItemModifiedDate");
        sqlStatement.append(" FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE AlbumID = ?");
        sqlStatement.append(" ORDER BY ItemOrder ASC, ItemCreationDate ASC");

        try {
            conn = DBUtils.getConnection();
            // The cursor is scroll-insensitive and read-only, though the loop only moves forward
            // with next().
            stmt = conn.prepareStatement(sqlStatement.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            stmt.setInt(1, albumID);

            rs = stmt.executeQuery();
            while (rs.next()) {
                AlbumItemBean albumitemBean = new AlbumItemBean();

                // The same column-to-setter mapping appears in getBean and getBeans_fromIDRange. A
                // new column has to be added to all three select lists and all three mappings.
                albumitemBean.setAlbumItemID(rs.getInt("AlbumItemID"));
                albumitemBean.setAlbumID(rs.getInt("AlbumID"));
                albumitemBean.setItemName(rs.getString("ItemName"));
                albumitemBean.setItemTitle(rs.getString("ItemTitle"));
                albumitemBean.setItemSummary(rs.getString("ItemSummary"));
                albumitemBean.setItemKeyword(rs.getString("ItemKeyword"));
                albumitemBean.setItemTag(rs.getString("ItemTag"));
                albumitemBean.setItemDesc(rs.getString("ItemDesc"));
                albumitemBean.setItemPassword(rs.getString("ItemPassword"));
                albumitemBean.setItemGuestPassword(rs.getString("ItemGuestPassword"));
                albumitemBean.setItemCreationIP(rs.getString("ItemCreationIP"));
                albumitemBean.setItemURL(rs.getString("ItemURL"));
                albumitemBean.setItemCamera(rs.getString("ItemCamera"));
                albumitemBean.setItemCameraModel(rs.getString("ItemCameraModel"));
                albumitemBean.setItemTakenPlace(rs.getString("ItemTakenPlace"));
                albumitemBean.setItemShopAddress(rs.getString("ItemShopAddress"));
                albumitemBean.setItemShopDistrict(rs.getString("ItemShopDistrict"));
                albumitemBean.setItemShopCity(rs.getString("ItemShopCity"));
                albumitemBean.setItemShopState(rs.getString("ItemShopState"));
                albumitemBean.setItemShopCountry(rs.getString("ItemShopCountry"));
                albumitemBean.setItemFileName(rs.getString("ItemFileName"));
                albumitemBean.setItemMimeType(rs.getString("ItemMimeType"));
                albumitemBean.setItemFileSize(rs.getInt("ItemFileSize"));
                albumitemBean.setItemMovieDuration(rs.getInt("ItemMovieDuration"));
                albumitemBean.setItemOrder(rs.getInt("ItemOrder"));
                albumitemBean.setItemRating(rs.getInt("ItemRating"));
                albumitemBean.setItemPrice(rs.getDouble("ItemPrice"));
                albumitemBean.setItemPriceUnit(rs.getString("ItemPriceUnit"));
                albumitemBean.setItemCurrency(rs.getString("ItemCurrency"));
                albumitemBean.setItemWidth(rs.getInt("ItemWidth"));
                albumitemBean.setItemHeight(rs.getInt("ItemHeight"));
                albumitemBean.setItemViewCount(rs.getInt("ItemViewCount"));
                albumitemBean.setItemCommentCount(rs.getInt("ItemCommentCount"));
                albumitemBean.setItemDownloadCount(rs.getInt("ItemDownloadCount"));
                albumitemBean.setItemVoteCount(rs.getInt("ItemVoteCount"));
                albumitemBean.setItemVoteTotalStars(rs.getInt("ItemVoteTotalStars"));
                albumitemBean.setItemVoteOption(rs.getInt("ItemVoteOption"));
                albumitemBean.setItemViewOption(rs.getInt("ItemViewOption"));
                albumitemBean.setItemShareOption(rs.getInt("ItemShareOption"));
                albumitemBean.setItemDownloadOption(rs.getInt("ItemDownloadOption"));
                albumitemBean.setItemCommentOption(rs.getInt("ItemCommentOption"));
                albumitemBean.setItemOption(rs.getInt("ItemOption"));
                albumitemBean.setItemStatus(rs.getInt("ItemStatus"));
                albumitemBean.setItemType(rs.getInt("ItemType"));
                albumitemBean.setItemTakenDate(rs.getTimestamp("ItemTakenDate"));
                albumitemBean.setItemCreationDate(rs.getTimestamp("ItemCreationDate"));
                albumitemBean.setItemModifiedDate(rs.getTimestamp("ItemModifiedDate"));

                // Beans are appended in the order rows arrive, so the ArrayList keeps the ORDER BY
                // sequence.
                retValue.add(albumitemBean);
            }
            return retValue;
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getBeans.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getBeans

    /**
     * Returns items of every album whose AlbumItemID lies in the closed range from fromID to toID,
     * in ascending ID order. For example, (10, 12) gives whichever of rows 10, 11 and 12 exist,
     * (10, 10) gives at most one row, and (12, 10) is rejected.
     */
    public Collection getBeans_fromIDRange(int fromID, int toID)
        throws DatabaseException {
        // Both checks run before any connection is taken. They throw the unchecked
        // IllegalArgumentException, which the throws clause does not list.
        if (fromID < 0) {
            throw new IllegalArgumentException("The fromID < 0 is not allowed.");
        }
        if (toID < fromID) {
            throw new IllegalArgumentException("toID < fromID is not allowed.");
        }

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection retValue = new ArrayList();

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT AlbumItemID, AlbumID, ItemName, ItemTitle, ItemSummary, ItemKeyword, ItemTag, ItemDesc, ItemPassword, ItemGuestPassword, ItemCreationIP, ItemURL, ItemCamera, ItemCameraModel, ItemTakenPlace, ItemShopAddress, ItemShopDistrict, ItemShopCity, ItemShopState, ItemShopCountry, ItemFileName, ItemMimeType, ItemFileSize, ItemMovieDuration, ItemOrder, ItemRating, ItemPrice, ItemPriceUnit, ItemCurrency, ItemWidth, ItemHeight, ItemViewCount, ItemCommentCount, ItemDownloadCount, ItemVoteCount, ItemVoteTotalStars, ItemVoteOption, ItemViewOption, ItemShareOption, ItemDownloadOption, ItemCommentOption, ItemOption, ItemStatus, ItemType, ItemTakenDate, ItemCreationDate, ItemModifiedDate");
        sqlStatement.append(" FROM mvnforumxAlbumItem");
        // Both bounds are inclusive. IDs missing from the table are simply absent, so the list can
        // hold fewer than toID - fromID + 1 beans.
        sqlStatement.append(" WHERE (AlbumItemID >= ?) AND (AlbumItemID <= ?)");
        sqlStatement.append(" ORDER BY AlbumItemID ASC ");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            stmt.setInt(1, fromID);
            stmt.setInt(2, toID);

            rs = stmt.executeQuery();
            while (rs.next()) {
                AlbumItemBean albumitemBean = new AlbumItemBean();

                albumitemBean.setAlbumItemID(rs.getInt("AlbumItemID"));
                albumitemBean.setAlbumID(rs.getInt("AlbumID"));
                albumitemBean.setItemName(rs.getString("ItemName"));
                albumitemBean.setItemTitle(rs.getString("ItemTitle"));
                albumitemBean.setItemSummary(rs.getString("ItemSummary"));
                albumitemBean.setItemKeyword(rs.getString("ItemKeyword"));
                albumitemBean.setItemTag(rs.getString("ItemTag"));
                albumitemBean.setItemDesc(rs.getString("ItemDesc"));
                albumitemBean.setItemPassword(rs.getString("ItemPassword"));
                albumitemBean.setItemGuestPassword(rs.getString("ItemGuestPassword"));
                albumitemBean.setItemCreationIP(rs.getString("ItemCreationIP"));
                albumitemBean.setItemURL(rs.getString("ItemURL"));
                albumitemBean.setItemCamera(rs.getString("ItemCamera"));
                albumitemBean.setItemCameraModel(rs.getString("ItemCameraModel"));
                albumitemBean.setItemTakenPlace(rs.getString("ItemTakenPlace"));
                albumitemBean.setItemShopAddress(rs.getString("ItemShopAddress"));
                albumitemBean.setItemShopDistrict(rs.getString("ItemShopDistrict"));
                albumitemBean.setItemShopCity(rs.getString("ItemShopCity"));
                albumitemBean.setItemShopState(rs.getString("ItemShopState"));
                albumitemBean.setItemShopCountry(rs.getString("ItemShopCountry"));
                albumitemBean.setItemFileName(rs.getString("ItemFileName"));
                albumitemBean.setItemMimeType(rs.getString("ItemMimeType"));
                albumitemBean.setItemFileSize(rs.getInt("ItemFileSize"));
                albumitemBean.setItemMovieDuration(rs.getInt("ItemMovieDuration"));
                albumitemBean.setItemOrder(rs.getInt("ItemOrder"));
                albumitemBean.setItemRating(rs.getInt("ItemRating"));
                albumitemBean.setItemPrice(rs.getDouble("ItemPrice"));
                albumitemBean.setItemPriceUnit(rs.getString("ItemPriceUnit"));
                albumitemBean.setItemCurrency(rs.getString("ItemCurrency"));
                albumitemBean.setItemWidth(rs.getInt("ItemWidth"));
                albumitemBean.setItemHeight(rs.getInt("ItemHeight"));
                albumitemBean.setItemViewCount(rs.getInt("ItemViewCount"));
                albumitemBean.setItemCommentCount(rs.getInt("ItemCommentCount"));
                albumitemBean.setItemDownloadCount(rs.getInt("ItemDownloadCount"));
                albumitemBean.setItemVoteCount(rs.getInt("ItemVoteCount"));
                albumitemBean.setItemVoteTotalStars(rs.getInt("ItemVoteTotalStars"));
                albumitemBean.setItemVoteOption(rs.getInt("ItemVoteOption"));
                albumitemBean.setItemViewOption(rs.getInt("ItemViewOption"));
                albumitemBean.setItemShareOption(rs.getInt("ItemShareOption"));
                albumitemBean.setItemDownloadOption(rs.getInt("ItemDownloadOption"));
                albumitemBean.setItemCommentOption(rs.getInt("ItemCommentOption"));
                albumitemBean.setItemOption(rs.getInt("ItemOption"));
                albumitemBean.setItemStatus(rs.getInt("ItemStatus"));
                albumitemBean.setItemType(rs.getInt("ItemType"));
                albumitemBean.setItemTakenDate(rs.getTimestamp("ItemTakenDate"));
                albumitemBean.setItemCreationDate(rs.getTimestamp("ItemCreationDate"));
                albumitemBean.setItemModifiedDate(rs.getTimestamp("ItemModifiedDate"));

                retValue.add(albumitemBean);
            }
            // Like getBeans, this gives an empty list, not null, when no ID falls in the range.
            return retValue;
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getBeans_fromIDRange.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getBeans_fromIDRange

    /**
     * MAX over the whole table always yields one row. On an empty table MAX is SQL NULL and
     * rs.getInt returns 0, so 0 is reported; unlike findAlbumItemID, there is no separate null
     * check.
     */
    public int getMaxAlbumItemID()
        throws DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT MAX(AlbumItemID)");
        sqlStatement.append(" FROM mvnforumxAlbumItem");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());
            rs = stmt.executeQuery();
            // An aggregate without GROUP BY returns exactly one row, so rs.next() is expected to
            // be true here.
            AssertionUtil.doAssert(rs.next(), "Assertion in AlbumItemDAOImplJDBC.getMaxAlbumItemID.");
            return rs.getInt(1);
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getMaxAlbumItemID.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getMaxAlbumItemID

    /**
     * COUNT(*) counts every row regardless of NULL columns, and an empty table gives 0.
     */
    public int getNumberOfBeans()
        throws DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT Count(*)");
        sqlStatement.append(" FROM mvnforumxAlbumItem");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());
            rs = stmt.executeQuery();
            AssertionUtil.doAssert(rs.next(), "Assertion in AlbumItemDAOImplJDBC.getNumberOfBeans.");
            return rs.getInt(1);
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getNumberOfBeans.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getNumberOfBeans

    /**
     * Counts the items of one album. An album ID with no rows gives 0 rather than an exception.
     */
    public int getNumberOfBeansInAlbum (int albumID)
        throws DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT Count(*)");
        sqlStatement.append("  FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE AlbumID = ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());
            stmt.setInt(1, albumID);
            rs = stmt.executeQuery();
            AssertionUtil.doAssert(rs.next(), "Assertion in AlbumItemDAOImplJDBC.getNumberOfBeansInAlbum.");
            return rs.getInt(1);
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getNumberOfBeansInAlbum.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getNumberOfBeansInAlbum

    /**
     * Counts items whose ItemTag contains itemTag anywhere; for example, 'sea' counts tags 'sea',
     * 'seaside' and 'overseas'. Rows with a NULL ItemTag never satisfy LIKE and are not counted.
     */
    public int getTagCount(String itemTag)
        throws DatabaseException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sqlStatement = new StringBuffer(512);
        sqlStatement.append("SELECT Count(*)");
        sqlStatement.append(" FROM mvnforumxAlbumItem");
        sqlStatement.append(" WHERE ItemTag LIKE ?");

        try {
            conn = DBUtils.getConnection();
            stmt = conn.prepareStatement(sqlStatement.toString());
            // The % on each side makes this a substring match. Percent and underscore characters
            // inside itemTag are passed through as they are, so LIKE treats them as wildcards too.
            stmt.setString(1, "%" + itemTag + "%");

            rs = stmt.executeQuery();
            AssertionUtil.doAssert(rs.next(), "Assertion in AlbumItemDAOImplJDBC.getTagCount.");
            return rs.getInt(1);
        }
        catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemDAOImplJDBC.getTagCount.");
        }
        finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    } // getTagCount
}
