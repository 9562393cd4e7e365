/*
 * Holds one album item tag row as a mutable bean that the tag DAO returns from its lookups. The
 * value and display-name setters turn null into an empty string through StringUtil, so those two
 * getters return non-null once their setter has run. The channel-name setter and every other
 * setter store the argument exactly as given. The constants give row limits and the numeric codes
 * that albumItemTagType can hold.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.util.StringUtil;

public class AlbumItemTagBean {

    public static final int ALBUM_ITEM_TAG_MAX_TO_RETURN = 1000;
    public static final int ALBUM_ITEM_TAG_MAX_TO_RETURN_1 = 50;
    public static final int ALBUM_ITEM_TAG_MAX_TO_RETURN_2 = 100;

    // album item tag types
    public static final int ALBUM_ITEM_TAG_TYPE_NORMAL  = 0;
    public static final int ALBUM_ITEM_TAG_TYPE_MAIN    = 11; // tags that determine which channel this tag belongs to
    public static final int ALBUM_ITEM_TAG_TYPE_CNMS    = 12; // major topic and tags
    public static final int ALBUM_ITEM_TAG_TYPE_BEAUTY  = 19; // tags that determine if the tag shown in beauty page
    /**
     * The type codes are spread apart (0, 11, 12, 19, 32), so each value names one type on its own
     * and the codes are not meant to be combined.
     */
    public static final int ALBUM_ITEM_TAG_TYPE_KGS     = 32;

    /**
     * Row identifier; AlbumItemTagDAO.create takes no ID, so a bean only carries one after it has
     * been read back.
     */
    private int albumItemTagID;
    private String albumItemTagValue;
    private String albumItemTagDisplayName;
    private int albumItemTagCount;
    private int albumItemTagOption;
    private int albumItemTagStatus;
    /**
     * An int field starts at 0, which equals ALBUM_ITEM_TAG_TYPE_NORMAL, so a new bean counts as a
     * normal tag until setAlbumItemTagType is called.
     */
    private int albumItemTagType;
    private Timestamp albumItemTagCreationDate;
    private Timestamp albumItemTagModifiedDate;
    private String albumItemTagChannelName;

    public int getAlbumItemTagID() {
        return this.albumItemTagID;
    }
    public void setAlbumItemTagID(int value) {
        this.albumItemTagID = value;
    }
    public String getAlbumItemTagValue() {
        return this.albumItemTagValue;
    }
    public void setAlbumItemTagValue(String value) {
        // A bean that never went through this setter still holds null here, because the
        // null-to-empty rule lives only in the setter.
        this.albumItemTagValue = StringUtil.getEmptyStringIfNull(value);
    }
    public String getAlbumItemTagDisplayName() {
        return this.albumItemTagDisplayName;
    }
    public void setAlbumItemTagDisplayName(String value) {
        this.albumItemTagDisplayName = StringUtil.getEmptyStringIfNull(value);
    }
    public int getAlbumItemTagCount() {
        return this.albumItemTagCount;
    }
    public void setAlbumItemTagCount(int value) {
        this.albumItemTagCount = value;
    }
    public int getAlbumItemTagOption() {
        return this.albumItemTagOption;
    }
    public void setAlbumItemTagOption(int value) {
        this.albumItemTagOption = value;
    }
    public int getAlbumItemTagStatus() {
        return this.albumItemTagStatus;
    }
    public void setAlbumItemTagStatus(int value) {
        this.albumItemTagStatus = value;
    }
    public int getAlbumItemTagType() {
        return this.albumItemTagType;
    }
    public void setAlbumItemTagType(int value) {
        this.albumItemTagType = value;
    }
    public Timestamp getAlbumItemTagCreationDate() {
        return this.albumItemTagCreationDate;
    }
    public void setAlbumItemTagCreationDate(Timestamp value) {
        this.albumItemTagCreationDate = value;
    }
    public Timestamp getAlbumItemTagModifiedDate() {
        return this.albumItemTagModifiedDate;
    }
    public void setAlbumItemTagModifiedDate(Timestamp value) {
        this.albumItemTagModifiedDate = value;
    }
    public String getAlbumItemTagChannelName() {
        return this.albumItemTagChannelName;
    }
    public void setAlbumItemTagChannelName(String value) {
        // No null conversion here, unlike the value and display-name setters, so callers must
        // handle a null channel name.
        this.albumItemTagChannelName = value;
    }

}
