/*
 * Holds one album's data as a plain JavaBean: a no-argument constructor, and a getter and setter
 * for each field. AlbumDAO.getBean builds these beans, and AlbumCache caches them and hands them
 * out. The setters share no state and run no checks, so they can be called in any order. Every
 * text setter except setMemberName passes its argument through StringUtil.getEmptyStringIfNull
 * before storing it. memberName, the int fields and the Timestamp fields are stored exactly as
 * passed.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.util.StringUtil;

/**
 * This class implements all the methods require by a JavaBean
 */
public class AlbumBean {

	/**
	 * Codes for albumShareOption: 0 private, 1 public, 2 my-friends. setAlbumShareOption does not
	 * check that a value falls in this range. AlbumDAO.ALBUM_SHARE_ALL uses -1, which lies outside
	 * it, so that constant never equals one of these codes.
	 */
	public static final int ALBUM_SHARE_OPTION_PRIVATE   = 0;
	public static final int ALBUM_SHARE_OPTION_PUBLIC    = 1;
	public static final int ALBUM_SHARE_OPTION_MYFRIENDS = 2;

	/**
	 * Codes for albumType. As with the share codes, AlbumDAO.ALBUM_TYPE_ALL takes -1, which
	 * differs from both 0 and 1.
	 */
	public static final int ALBUM_TYPE_NORMAL   = 0;
	public static final int ALBUM_TYPE_SHOPPING = 1;

	public static final int ALBUM_MAX_TO_RETURN = 1000;
	public static final int ALBUM_MAX_ROWS_TO_RETURN = 8;

    /**
     * Stays 0 until setAlbumID is called. AlbumDAO.create takes every other column but not this
     * one, so a caller building a bean by hand must set it explicitly.
     */
    private int albumID;
    private int albumParentID;
    /**
     * Stored as given, so unlike the other String fields it can hold null after a setter call. In
     * a freshly constructed bean, every String field is null until its setter runs.
     */
    private String memberName;

    private String albumName;
    private String albumTitle;
    private String albumSummary;
    private String albumKeywords;
    private String albumTag;
    private String albumDesc;
    private String albumPassword;
    private String albumGuestPassword;
    private String albumCreationIP;
    private String albumTheme;
    private String albumAvatar;
    private String albumURLForShare;

    /**
     * Counters and option codes are plain ints with no bounds or sign checks. Each one starts at 0
     * in a new bean.
     */
    private int albumOrder;
    private int albumSlideShowSecond;
    private int albumThumbnailSize;
    private int albumRating;
    private int albumItemCount;
    private int albumViewCount;
    private int albumCommentCount;
    private int albumVoteCount;
    private int albumVoteTotalStars;
    private int albumVoteOption;
    private int albumSortOption;
    private int albumViewOption;
    /**
     * Because ints default to 0, a bean whose share option was never set reads as
     * ALBUM_SHARE_OPTION_PRIVATE.
     */
    private int albumShareOption;
    private int albumDownloadOption;
    private int albumCommentOption;
    private int albumOption;

    private int albumStatus;
    /**
     * Likewise, an unset albumType reads as 0, which is ALBUM_TYPE_NORMAL.
     */
    private int albumType;

    /**
     * The four timestamps start null. Their setters store the reference passed in, with no check
     * that the publish start comes before the publish end.
     */
    private Timestamp albumPublishStartDate;
    private Timestamp albumPublishEndDate;
    private Timestamp albumCreationDate;
    private Timestamp albumModifiedDate;


    /**
     * A constructor required by a JavaBean
     */
    public AlbumBean() {
    }

    //----------------------------------------
    // Getter and Setter methods
    //----------------------------------------

	public int getAlbumID() {
		return albumID;
	}

	public void setAlbumID(int albumID) {
		this.albumID = albumID;
	}

	public int getAlbumParentID() {
		return albumParentID;
	}

	public void setAlbumParentID(int albumParentID) {
		this.albumParentID = albumParentID;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		// Stores the result of StringUtil.getEmptyStringIfNull rather than the raw argument. The
		// eleven text setters that follow do the same.
		this.albumName = StringUtil.getEmptyStringIfNull(albumName);
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = StringUtil.getEmptyStringIfNull(albumTitle);
	}

	public String getAlbumSummary() {
		return albumSummary;
	}

	public void setAlbumSummary(String albumSummary) {
		this.albumSummary = StringUtil.getEmptyStringIfNull(albumSummary);
	}

	public String getAlbumKeywords() {
		return albumKeywords;
	}

	public void setAlbumKeywords(String albumKeywords) {
		this.albumKeywords = StringUtil.getEmptyStringIfNull(albumKeywords);
	}

	public String getAlbumTag() {
		return albumTag;
	}

	public void setAlbumTag(String albumTag) {
		this.albumTag = StringUtil.getEmptyStringIfNull(albumTag);
	}

	public String getAlbumDesc() {
		return albumDesc;
	}

	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = StringUtil.getEmptyStringIfNull(albumDesc);
	}

	public String getAlbumPassword() {
		return albumPassword;
	}

	public void setAlbumPassword(String albumPassword) {
		this.albumPassword = StringUtil.getEmptyStringIfNull(albumPassword);
	}

	public String getAlbumGuestPassword() {
		return albumGuestPassword;
	}

	public void setAlbumGuestPassword(String albumGuestPassword) {
		this.albumGuestPassword = StringUtil.getEmptyStringIfNull(albumGuestPassword);
	}

	public String getAlbumCreationIP() {
		return albumCreationIP;
	}

	public void setAlbumCreationIP(String albumCreationIP) {
		this.albumCreationIP = StringUtil.getEmptyStringIfNull(albumCreationIP);
	}

	public String getAlbumTheme() {
		return albumTheme;
	}

	public void setAlbumTheme(String albumTheme) {
		this.albumTheme = StringUtil.getEmptyStringIfNull(albumTheme);
	}

	public String getAlbumAvatar() {
		return albumAvatar;
	}

	public void setAlbumAvatar(String albumAvatar) {
		this.albumAvatar = StringUtil.getEmptyStringIfNull(albumAvatar);
	}

	public String getAlbumURLForShare() {
		return albumURLForShare;
	}

	public void setAlbumURLForShare(String albumURLForShare) {
		this.albumURLForShare = StringUtil.getEmptyStringIfNull(albumURLForShare);
	}

	public int getAlbumOrder() {
		return albumOrder;
	}

	public void setAlbumOrder(int albumOrder) {
		this.albumOrder = albumOrder;
	}

	public int getAlbumSlideShowSecond() {
		return albumSlideShowSecond;
	}

	public void setAlbumSlideShowSecond(int albumSlideShowSecond) {
		this.albumSlideShowSecond = albumSlideShowSecond;
	}

	public int getAlbumThumbnailSize() {
		return albumThumbnailSize;
	}

	public void setAlbumThumbnailSize(int albumThumbnailSize) {
		this.albumThumbnailSize = albumThumbnailSize;
	}

	public int getAlbumRating() {
		return albumRating;
	}

	public void setAlbumRating(int albumRating) {
		this.albumRating = albumRating;
	}

	public int getAlbumItemCount() {
		return albumItemCount;
	}

	public void setAlbumItemCount(int albumItemCount) {
		this.albumItemCount = albumItemCount;
	}

	public int getAlbumViewCount() {
		return albumViewCount;
	}

	public void setAlbumViewCount(int albumViewCount) {
		this.albumViewCount = albumViewCount;
	}

	public int getAlbumCommentCount() {
		return albumCommentCount;
	}

	public void setAlbumCommentCount(int albumCommentCount) {
		this.albumCommentCount = albumCommentCount;
	}

	public int getAlbumVoteCount() {
		return albumVoteCount;
	}

	public void setAlbumVoteCount(int albumVoteCount) {
		this.albumVoteCount = albumVoteCount;
	}

	public int getAlbumVoteTotalStars() {
		return albumVoteTotalStars;
	}

	/**
	 * Kept separately from albumVoteCount; nothing in this class keeps the two in step when one of
	 * them changes.
	 */
	public void setAlbumVoteTotalStars(int albumVoteTotalStars) {
		this.albumVoteTotalStars = albumVoteTotalStars;
	}

	public int getAlbumVoteOption() {
		return albumVoteOption;
	}

	public void setAlbumVoteOption(int albumVoteOption) {
		this.albumVoteOption = albumVoteOption;
	}

	public int getAlbumSortOption() {
		return albumSortOption;
	}

	public void setAlbumSortOption(int albumSortOption) {
		this.albumSortOption = albumSortOption;
	}

	public int getAlbumViewOption() {
		return albumViewOption;
	}

	public void setAlbumViewOption(int albumViewOption) {
		this.albumViewOption = albumViewOption;
	}

	public int getAlbumShareOption() {
		return albumShareOption;
	}

	/**
	 * Accepts any int. For example, 5 is stored unchanged even though only 0 to 2 are defined
	 * above.
	 */
	public void setAlbumShareOption(int albumShareOption) {
		this.albumShareOption = albumShareOption;
	}

	public int getAlbumDownloadOption() {
		return albumDownloadOption;
	}

	public void setAlbumDownloadOption(int albumDownloadOption) {
		this.albumDownloadOption = albumDownloadOption;
	}

	public int getAlbumCommentOption() {
		return albumCommentOption;
	}

	public void setAlbumCommentOption(int albumCommentOption) {
		this.albumCommentOption = albumCommentOption;
	}

	public int getAlbumOption() {
		return albumOption;
	}

	public void setAlbumOption(int albumOption) {
		this.albumOption = albumOption;
	}

	public int getAlbumStatus() {
		return albumStatus;
	}

	public void setAlbumStatus(int albumStatus) {
		this.albumStatus = albumStatus;
	}

	public int getAlbumType() {
		return albumType;
	}

	public void setAlbumType(int albumType) {
		this.albumType = albumType;
	}

	public Timestamp getAlbumPublishStartDate() {
		return albumPublishStartDate;
	}

	/**
	 * No link to albumPublishEndDate is enforced here, so the start may be later than the end or
	 * either may be null.
	 */
	public void setAlbumPublishStartDate(Timestamp albumPublishStartDate) {
		this.albumPublishStartDate = albumPublishStartDate;
	}

	public Timestamp getAlbumPublishEndDate() {
		return albumPublishEndDate;
	}

	public void setAlbumPublishEndDate(Timestamp albumPublishEndDate) {
		this.albumPublishEndDate = albumPublishEndDate;
	}

	public Timestamp getAlbumCreationDate() {
		return albumCreationDate;
	}

	public void setAlbumCreationDate(Timestamp albumCreationDate) {
		this.albumCreationDate = albumCreationDate;
	}

	public Timestamp getAlbumModifiedDate() {
		return albumModifiedDate;
	}

	public void setAlbumModifiedDate(Timestamp albumModifiedDate) {
		this.albumModifiedDate = albumModifiedDate;
	}
}
