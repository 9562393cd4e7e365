/*
 * Declares the persistence operations for album items. DAOFactoryEnterprise.getAlbumItemDAO()
 * returns an instance, which AlbumItemCache uses for getBean and getBeans. Writes are split into
 * create with nearly every column, the general update, and single-purpose updates and counters;
 * reads return AlbumItemBean or collections of them. Because AlbumItemCache serves stored results
 * until eviction or timeout, a caller of any write here must remove the matching cache entries for
 * readers to see the change sooner.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Data access for the album item table. The general update changes only title, description, URL,
 * shop address, district and city, price, price unit and modified date. Other columns have
 * dedicated methods.
 */
public interface AlbumItemDAO {

    public static final String TABLE_NAME = "mvnforumxAlbumItem";

    /**
     * Returns nothing: it succeeds silently when the row exists and reports absence only through
     * ObjectNotFoundException, so it works as an existence check.
     */
    public void findByPrimaryKey(int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Takes every column except albumItemID. Many neighbouring parameters share type String or
     * int, so swapped arguments compile without error. The signature doesn't say what the int
     * result holds.
     */
    public int create(int albumID, String itemName, String itemTitle, String itemSummary,
        String itemKeyword, String itemTag, String itemDesc, String itemPassword, 
        String itemGuestPassword, String itemCreationIP, String itemURL, String itemCamera,
        String itemCameraModel, String itemTakenPlace, String itemShopAddress, 
        String itemShopDistrict, String itemShopCity, String itemShopState, 
        String itemShopCountry, String itemFileName, String itemMimeType, int itemFileSize,
        int itemMovieDuration, int itemOrder, int itemRating, double itemPrice, 
        String itemPriceUnit, String itemCurrency, int itemWidth, int itemHeight, 
        int itemViewCount, int itemCommentCount, int itemDownloadCount, 
        int itemVoteCount, int itemVoteTotalStars, int itemVoteOption,
        int itemViewOption, int itemShareOption, int itemDownloadOption,
        int itemCommentOption, int itemOption, int itemStatus, int itemType,
        java.sql.Timestamp itemTakenDate, java.sql.Timestamp itemCreationDate,            
        java.sql.Timestamp itemModifiedDate)
    throws CreateException, DatabaseException;

    public void update(int albumItemID, String itemTitle, 
        String itemDesc, String itemURL, String itemShopAddress, String itemShopDistrict, 
        String itemShopCity, double itemPrice, String itemPriceUnit,
        java.sql.Timestamp itemModifiedDate)
    throws ObjectNotFoundException, DatabaseException;

    /**
     * Unlike updateTag and the order methods, this method, updateVote and updateTitle take no
     * modified date, so callers can't stamp itemModifiedDate through them.
     */
    public void updateItemOption(int albumItemID, int itemOption)
        throws ObjectNotFoundException, DatabaseException;    

    public void updateTag(int albumItemID, String itemTag, java.sql.Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException;    

    public void updateVote(int albumItemID, int itemVoteCount, int itemVoteTotalStars)
        throws ObjectNotFoundException, DatabaseException;

    public void updateTitle(int albumItemID, String itemTitle)
        throws ObjectNotFoundException, DatabaseException;

    public void increasePhotoOrder(int albumItemID, Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException;

    public void decreasePhotoOrder(int albumItemID, Timestamp itemModifiedDate)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Two overloads: this one takes a caller-given increment, while the one below takes only the
     * ID.
     */
    public void increaseViewCount(int albumItemID, int increment)
        throws ObjectNotFoundException, DatabaseException;

    public void increaseViewCount(int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    public void increaseDownloadCount(int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    public void delete(int albumItemID)
        throws DatabaseException, ObjectNotFoundException;

    /**
     * Declares no ObjectNotFoundException, so an album with no items isn't reported through that
     * exception here.
     */
    public void deleteByAlbumID(int albumID)
        throws DatabaseException;

    public AlbumItemBean getBean(int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    public Collection getBeans(int albumID)
        throws DatabaseException;

    /**
     * Selects by item ID range across all albums; together with getMaxAlbumItemID, a caller can
     * step through every item in ID windows.
     */
    public Collection getBeans_fromIDRange(int startID, int endID)
        throws DatabaseException;

    public int getMaxAlbumItemID()
        throws DatabaseException;

    public int getNumberOfBeans()
        throws DatabaseException;

    public int getNumberOfBeansInAlbum(int albumID)
        throws DatabaseException;

    /**
     * Counts by tag string rather than by album or item ID.
     */
    public int getTagCount(String albumItemTag)
        throws DatabaseException;

}
