/*
 * Declares the album persistence operations. The constants give the table name and the -1 values
 * that sit outside AlbumBean's share and type codes. AlbumCache calls getBean, getBeans and
 * getNumberOfBeans. Writes through the other methods leave its entries unchanged until they are
 * removed or expire.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface AlbumDAO {
	public static final int ALBUM_SHARE_ALL = -1;
	public static final int ALBUM_TYPE_ALL = -1;

	public static final String TABLE_NAME = "mvnforumxAlbum";

	/**
	 * Takes every AlbumBean field except albumID, in AlbumBean's field order. The member's name is
	 * passed as albumOwner.
	 */
	public int create(int albumParentID, String albumOwner, String albumName, String albumTitle
	, String albumSummary, String albumKeywords, String albumTag, String albumDesc, String albumPassword, String albumGuestPassword, String albumCreationIP, String albumTheme, String albumAvatar, String albumURLForShare
	, int albumOrder, int albumSlideShowSecond, int albumThumbnailSize, int albumRating, int albumItemCount, int albumViewCount, int albumCommentCount, int albumVoteCount, int albumVoteTotalStars, int albumVoteOption, int albumSortOption, int albumViewOption, int albumShareOption, int albumDownloadOption, int albumCommentOption, int albumOption
	, int albumStatus, int albumType, Timestamp albumPublishStartDate, Timestamp albumPublishEndDate, Timestamp albumCreationDate, Timestamp albumModifiedDate)
	throws CreateException, DatabaseException;

	/**
	 * Changes only title, description, share option, type and modified date.
	 */
	public void update(int albumID, String albumTitle, String albumDesc, int albumShareOption, int albumType, Timestamp albumModifiedDate) throws ObjectNotFoundException, DatabaseException;

	/**
	 * After this or any other write, a cached copy from AlbumCache.getAlbum still shows the old
	 * data until AlbumCache.removeAlbum is called for the same albumID.
	 */
	public void updateAvatar(int albumID, String albumAvatar) throws ObjectNotFoundException, DatabaseException;

	public void updateItemCount(int albumID, int albumItemCount) throws ObjectNotFoundException, DatabaseException;

	/**
	 * Takes no amount, unlike updateItemCount, which receives the new count from its caller.
	 */
	public void increaseViewCount(int albumID) throws ObjectNotFoundException, DatabaseException;

	public void delete(int albumID) throws DatabaseException, ObjectNotFoundException;

	public AlbumBean getBean(int albumID) throws ObjectNotFoundException, DatabaseException;

	/**
	 * AlbumCache uses these same six arguments, in this order, to build its cache key.
	 */
	public Collection getBeans(String memberName, int albumShareOption, String sort, String order, int offset, int rowsToReturn) throws DatabaseException;

	public int getNumberOfBeans(String memberName, int albumShareOption) throws DatabaseException;

	/**
	 * Declares ObjectNotFoundException as well as DatabaseException, so callers must handle both.
	 */
	public int getMaxAlbumID() throws ObjectNotFoundException, DatabaseException;
}
