/*
 * Carries one album item record between the data layer and its callers as a mutable bean: a
 * no-argument constructor, one private field per column, and a getter and setter for each.
 * AlbumItemDAO.getBean and getBeans hand these beans out, and AlbumItemCache keeps them under a
 * per-item key and a per-album list key. No call order is needed and nothing is validated. The
 * only processing is that every String setter except setItemCreationIP passes its argument through
 * StringUtil.getEmptyStringIfNull before storing it.
 */
package com.melvivik.enterprise.db;

import net.myvietnam.mvncore.util.StringUtil;

public class AlbumItemBean {

    /**
     * The FLV constant holds the generic binary MIME type rather than a video-specific one. An
     * equals comparison against itemMimeType therefore matches any item stored with that generic
     * type, not only FLV files. Compare with equals, since these are plain strings.
     */
    public static final String ALBUMITEM_MEDIA_MIMETYPE_FLV = "application/octet-stream";

    public static final String ALBUMITEM_MEDIA_MIMETYPE_WMV = "video/x-ms-wmv";

    /**
     * Primary key of the item: AlbumItemCache builds its per-item key from it, and
     * AlbumItemDAO.getBean looks rows up by it. Like every int field here, it reads 0 until its
     * setter runs.
     */
    private int albumItemID;
    /**
     * Owning album; AlbumItemDAO.getBeans and AlbumItemCache.getAlbumItems group items by this
     * value.
     */
    private int albumID;
    private String itemName;
    private String itemTitle;
    private String itemSummary;
    private String itemKeyword;
    private String itemTag;
    private String itemDesc;
    /**
     * The bean only holds these two strings; no method here compares, hashes or checks them.
     */
    private String itemPassword;
    private String itemGuestPassword;
    /**
     * Unlike the other String fields, this one is stored by its setter exactly as passed, without
     * the StringUtil call.
     */
    private String itemCreationIP;
    private String itemURL;
    private String itemCamera;
    private String itemCameraModel;
    private String itemTakenPlace;
    private String itemShopAddress;
    private String itemShopDistrict;
    private String itemShopCity;
    private String itemShopState;
    private String itemShopCountry;
    private String itemFileName;
    /**
     * Meant to be compared against the ALBUMITEM_MEDIA_MIMETYPE constants above; the bean itself
     * never checks it against them.
     */
    private String itemMimeType;
    /**
     * Held as int, so sizes and durations are capped at 2147483647 in whatever unit the writer
     * uses.
     */
    private int itemFileSize;
    private int itemMovieDuration;
    private int itemOrder;
    private int itemRating;
    /**
     * Stored as a binary double, so decimal prices such as 0.10 are not held exactly, and sums of
     * many prices can drift in the last digits. itemPriceUnit and itemCurrency are separate
     * strings the bean never relates to this value.
     */
    private double itemPrice;
    private String itemPriceUnit;
    private String itemCurrency;
    private int itemWidth;
    private int itemHeight;
    private int itemViewCount;
    private int itemCommentCount;
    private int itemDownloadCount;
    /**
     * Vote count and total stars are independent fields, and the bean derives nothing from them. A
     * caller that shows an average must divide the total by the count itself and guard a count of
     * 0; for example, 12 stars over 3 votes gives 4.
     */
    private int itemVoteCount;
    private int itemVoteTotalStars;
    /**
     * These option, status and type codes are bare ints; the bean gives them no meaning and
     * accepts any value.
     */
    private int itemVoteOption;
    private int itemViewOption;
    private int itemShareOption;
    private int itemDownloadOption;
    private int itemCommentOption;
    private int itemOption;
    private int itemStatus;
    private int itemType;

    /**
     * Timestamps read null until set. Each setter keeps the reference it receives without copying,
     * so a caller that later mutates that Timestamp changes the bean's value too.
     */
    private java.sql.Timestamp itemTakenDate;
    private java.sql.Timestamp itemCreationDate;
    private java.sql.Timestamp itemModifiedDate;

    // Constructors ----------------------------------------------------------

    public AlbumItemBean() {
    }

    // methods ---------------------------------------------------------------

    public int getAlbumItemID() {
        return albumItemID;
    }
    public void setAlbumItemID(int albumItemID) {
        this.albumItemID = albumItemID;
    }
    public int getAlbumID() {
        return albumID;
    }
    public void setAlbumID(int albumID) {
        this.albumID = albumID;
    }
    public String getItemName() {
        // Returns the field as is, because normalisation happens only in the setter. A bean that
        // never had setItemName called returns null here, the field's default.
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = StringUtil.getEmptyStringIfNull(itemName);
    }
    public String getItemTitle() {
        return itemTitle;
    }
    public void setItemTitle(String itemTitle) {
        this.itemTitle = StringUtil.getEmptyStringIfNull(itemTitle);
    }
    public String getItemSummary() {
        return itemSummary;
    }
    public void setItemSummary(String itemSummary) {
        this.itemSummary = StringUtil.getEmptyStringIfNull(itemSummary);
    }
    public String getItemKeyword() {
        return itemKeyword;
    }
    public void setItemKeyword(String itemKeyword) {
        this.itemKeyword = StringUtil.getEmptyStringIfNull(itemKeyword);
    }
    public String getItemTag() {
        return itemTag;
    }
    public void setItemTag(String itemTag) {
        this.itemTag = StringUtil.getEmptyStringIfNull(itemTag);
    }
    public String getItemDesc() {
        return itemDesc;
    }
    public void setItemDesc(String itemDesc) {
        this.itemDesc = StringUtil.getEmptyStringIfNull(itemDesc);
    }
    public String getItemPassword() {
        return itemPassword;
    }
    public void setItemPassword(String itemPassword) {
        this.itemPassword = StringUtil.getEmptyStringIfNull(itemPassword);
    }
    public String getItemGuestPassword() {
        return itemGuestPassword;
    }
    public void setItemGuestPassword(String itemGuestPassword) {
        this.itemGuestPassword = StringUtil.getEmptyStringIfNull(itemGuestPassword);
    }
    public String getItemCreationIP() {
        return itemCreationIP;
    }
    public void setItemCreationIP(String itemCreationIP) {
        // Stores the argument unchanged, so a null passed here comes back from getItemCreationIP,
        // and readers of the IP must allow for it.
        this.itemCreationIP = itemCreationIP;
    }
    public String getItemURL() {
        return itemURL;
    }
    public void setItemURL(String itemURL) {
        this.itemURL = StringUtil.getEmptyStringIfNull(itemURL);
    }
    public String getItemCamera() {
        return itemCamera;
    }
    public void setItemCamera(String itemCamera) {
        this.itemCamera = StringUtil.getEmptyStringIfNull(itemCamera);
    }
    public String getItemCameraModel() {
        return itemCameraModel;
    }
    public void setItemCameraModel(String itemCameraModel) {
        this.itemCameraModel = StringUtil.getEmptyStringIfNull(itemCameraModel);
    }
    public String getItemTakenPlace() {
        return itemTakenPlace;
    }
    public void setItemTakenPlace(String itemTakenPlace) {
        this.itemTakenPlace = StringUtil.getEmptyStringIfNull(itemTakenPlace);
    }
    public String getItemShopAddress() {
        return itemShopAddress;
    }
    public void setItemShopAddress(String itemShopAddress) {
        this.itemShopAddress = StringUtil.getEmptyStringIfNull(itemShopAddress);
    }
    public String getItemShopDistrict() {
        return itemShopDistrict;
    }
    public void setItemShopDistrict(String itemShopDistrict) {
        this.itemShopDistrict = StringUtil.getEmptyStringIfNull(itemShopDistrict);
    }
    public String getItemShopCity() {
        return itemShopCity;
    }
    public void setItemShopCity(String itemShopCity) {
        this.itemShopCity = StringUtil.getEmptyStringIfNull(itemShopCity);
    }
    public String getItemShopState() {
        return itemShopState;
    }
    public void setItemShopState(String itemShopState) {
        this.itemShopState = StringUtil.getEmptyStringIfNull(itemShopState);
    }
    public String getItemShopCountry() {
        return itemShopCountry;
    }
    public void setItemShopCountry(String itemShopCountry) {
        this.itemShopCountry = StringUtil.getEmptyStringIfNull(itemShopCountry);
    }
    public String getItemFileName() {
        return itemFileName;
    }
    public void setItemFileName(String itemFileName) {
        this.itemFileName = StringUtil.getEmptyStringIfNull(itemFileName);
    }
    public String getItemMimeType() {
        return itemMimeType;
    }
    public void setItemMimeType(String itemMimeType) {
        this.itemMimeType = StringUtil.getEmptyStringIfNull(itemMimeType);
    }
    public int getItemFileSize() {
        return itemFileSize;
    }
    public void setItemFileSize(int itemFileSize) {
        // No range check: a negative value is stored as given.
        this.itemFileSize = itemFileSize;
    }
    public int getItemMovieDuration() {
        return itemMovieDuration;
    }
    public void setItemMovieDuration(int itemMovieDuration) {
        this.itemMovieDuration = itemMovieDuration;
    }
    public int getItemOrder() {
        return itemOrder;
    }
    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }
    public int getItemRating() {
        return itemRating;
    }
    public void setItemRating(int itemRating) {
        // Any int is accepted; no bound on the rating is enforced here.
        this.itemRating = itemRating;
    }
    public double getItemPrice() {
        return itemPrice;
    }
    public void setItemPrice(double itemPrice) {
        // Kept as given; negative values and NaN pass through, since no check is made.
        this.itemPrice = itemPrice;
    }
    public String getItemPriceUnit() {
        return itemPriceUnit;
    }
    public void setItemPriceUnit(String itemPriceUnit) {
        this.itemPriceUnit = StringUtil.getEmptyStringIfNull(itemPriceUnit);
    }
    public String getItemCurrency() {
        return itemCurrency;
    }
    public void setItemCurrency(String itemCurrency) {
        this.itemCurrency = StringUtil.getEmptyStringIfNull(itemCurrency);
    }
    public int getItemWidth() {
        return itemWidth;
    }
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
    public int getItemHeight() {
        return itemHeight;
    }
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
    public int getItemViewCount() {
        return itemViewCount;
    }
    public void setItemViewCount(int itemViewCount) {
        // Only a plain set is offered for the counters. AlbumItemDAO has increaseViewCount and
        // increaseDownloadCount, which need just the item ID (and, in one overload, an increment).
        this.itemViewCount = itemViewCount;
    }
    public int getItemCommentCount() {
        return itemCommentCount;
    }
    public void setItemCommentCount(int itemCommentCount) {
        this.itemCommentCount = itemCommentCount;
    }
    public int getItemDownloadCount() {
        return itemDownloadCount;
    }
    public void setItemDownloadCount(int itemDownloadCount) {
        this.itemDownloadCount = itemDownloadCount;
    }
    public int getItemVoteCount() {
        return itemVoteCount;
    }
    public void setItemVoteCount(int itemVoteCount) {
        // Setting only one of the two vote fields leaves the pair out of step;
        // AlbumItemDAO.updateVote takes both together.
        this.itemVoteCount = itemVoteCount;
    }
    public int getItemVoteTotalStars() {
        return itemVoteTotalStars;
    }
    public void setItemVoteTotalStars(int itemVoteTotalStars) {
        this.itemVoteTotalStars = itemVoteTotalStars;
    }
    public int getItemVoteOption() {
        return itemVoteOption;
    }
    public void setItemVoteOption(int itemVoteOption) {
        this.itemVoteOption = itemVoteOption;
    }
    public int getItemViewOption() {
        return itemViewOption;
    }
    public void setItemViewOption(int itemViewOption) {
        this.itemViewOption = itemViewOption;
    }
    public int getItemShareOption() {
        return itemShareOption;
    }
    public void setItemShareOption(int itemShareOption) {
        this.itemShareOption = itemShareOption;
    }
    public int getItemDownloadOption() {
        return itemDownloadOption;
    }
    public void setItemDownloadOption(int itemDownloadOption) {
        this.itemDownloadOption = itemDownloadOption;
    }
    public int getItemCommentOption() {
      return itemCommentOption;
    }
    public void setItemCommentOption(int itemCommentOption) {
      this.itemCommentOption = itemCommentOption;
    }
    public int getItemOption() {
        return itemOption;
    }
    public void setItemOption(int itemOption) {
        this.itemOption = itemOption;
    }
    public int getItemStatus() {
        return itemStatus;
    }
    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }
    public int getItemType() {
        return itemType;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public java.sql.Timestamp getItemTakenDate() {
        return itemTakenDate;
    }
    public void setItemTakenDate(java.sql.Timestamp itemTakenDate) {
        // Stores the caller's Timestamp reference, possibly null; the taken date is independent of
        // the creation and modified dates.
        this.itemTakenDate = itemTakenDate;
    }
    public java.sql.Timestamp getItemCreationDate() {
        return itemCreationDate;
    }
    public void setItemCreationDate(java.sql.Timestamp itemCreationDate) {
        // The bean does not stamp the current time on construction; whoever builds it must set
        // this.
        this.itemCreationDate = itemCreationDate;
    }
    public java.sql.Timestamp getItemModifiedDate() {
        return itemModifiedDate;
    }
    public void setItemModifiedDate(java.sql.Timestamp itemModifiedDate) {
        // No other setter touches this field, so changing values through the bean leaves the
        // modified date as it was unless the caller sets it too. AlbumItemDAO.update, updateTag
        // and the order methods take the date as an explicit argument.
        this.itemModifiedDate = itemModifiedDate;
    }

}
