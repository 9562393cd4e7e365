/*
 * Holds one forum row as mutable fields with getters and setters, together with constants for the
 * coded int columns and static validators for them. The validators accept only the defined codes
 * and throw BadInputException otherwise, so callers can check input before setting it; the setters
 * themselves check nothing. The type accepts two codes, the format option and forum option accept
 * only 0, and status and moderation mode accept a range with no gaps.
 */
package com.melvivik.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.BadInputException;

/**
 * One row of melvivikForum, without the forum password. viewCount is no column: it is the sum of
 * the view counts of the forum's threads, filled only by ForumDAO.getForums_withSortSupport_limit_ViewCount.
 */
public class ForumBean {
    /**
     * Type codes; validateForumType accepts exactly these two values.
     */
    public static final int FORUM_TYPE_DEFAULT = 0;
    public static final int FORUM_TYPE_PRIVATE = 1;

    /**
     * Only code 0 is defined, so validateForumFormatOption rejects anything else.
     */
    public static final int FORUM_FORMAT_OPTION_DEFAULT = 0;

    /**
     * Only code 0 is defined, so validateForumOption rejects anything else.
     */
    public static final int FORUM_OPTION_DEFAULT = 0;

    /**
     * Status codes run from 0 to 3 with no gaps; validateForumStatus checks only the two ends, so
     * a new status must come after FORUM_STATUS_CLOSED or the check must change with it.
     */
    public static final int FORUM_STATUS_DEFAULT  = 0;
    public static final int FORUM_STATUS_DISABLED = 1;
    public static final int FORUM_STATUS_LOCKED   = 2;
    public static final int FORUM_STATUS_CLOSED   = 3;

    /** 0 follows the site setting; the others fix whether new threads and posts wait for a moderator. */
    public static final int FORUM_MODERATION_MODE_SYSTEM_DEFAULT = 0;
    /**
     * Codes run from 0 to 4 with no gaps, and validateForumModerationMode checks only the two
     * ends, so a new mode must come after POST_ONLY or the check must change with it.
     */
    public static final int FORUM_MODERATION_MODE_NO_MODERATION = 1;
    public static final int FORUM_MODERATION_MODE_THREAD_AND_POST = 2;
    public static final int FORUM_MODERATION_MODE_THREAD_ONLY = 3;
    public static final int FORUM_MODERATION_MODE_POST_ONLY = 4;

    /**
     * Example: 1 passes as private, while 2 throws with a message naming 2.
     */
    public static void validateForumType(int type) throws BadInputException {
        if (type != FORUM_TYPE_DEFAULT && type != FORUM_TYPE_PRIVATE) {
            throw new BadInputException("Cannot accept the forum type " + type + ".");
        }
    }

    public static void validateForumFormatOption(int option) throws BadInputException {
        if (option != FORUM_FORMAT_OPTION_DEFAULT) {
            throw new BadInputException("Cannot accept the forum format option " + option + ".");
        }
    }

    public static void validateForumOption(int option) throws BadInputException {
        if (option != FORUM_OPTION_DEFAULT) {
            throw new BadInputException("Cannot accept the forum option " + option + ".");
        }
    }

    public static void validateForumStatus(int status) throws BadInputException {
        // Range check: -1 and 4 throw, 0 to 3 pass.
        if (status < FORUM_STATUS_DEFAULT || status > FORUM_STATUS_CLOSED) {
            throw new BadInputException("Cannot accept the forum status " + status + ".");
        }
    }

    public static void validateForumModerationMode(int mode) throws BadInputException {
        // Example: 4 passes as POST_ONLY, while 5 throws.
        if (mode < FORUM_MODERATION_MODE_SYSTEM_DEFAULT || mode > FORUM_MODERATION_MODE_POST_ONLY) {
            throw new BadInputException("Cannot accept the forum moderation mode " + mode + ".");
        }
    }

    private int forumID;
    private int categoryID;
    private String forumOwnerName;
    private String lastPostMemberName;
    private String forumName;
    private String forumDesc;
    private Timestamp forumCreationDate;
    private Timestamp forumModifiedDate;
    private Timestamp forumLastPostDate;
    private int forumOrder;
    private int forumType;
    private int forumFormatOption;
    private int forumOption;
    /**
     * The setter does not check the value; call validateForumStatus first when the value comes
     * from input.
     */
    private int forumStatus;
    private int forumModerationMode;
    /**
     * ListCategoryTreeListener prints this and forumPostCount as the forum's thread and post
     * totals, exactly as stored.
     */
    private int forumThreadCount;
    private int forumPostCount;
    /**
     * Being an int, it stays 0 on beans loaded in any other way.
     */
    private int viewCount;

    public int getForumID() {
        return forumID;
    }

    public void setForumID(int forumID) {
        this.forumID = forumID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getForumOwnerName() {
        return forumOwnerName;
    }

    public void setForumOwnerName(String forumOwnerName) {
        this.forumOwnerName = forumOwnerName;
    }

    public String getLastPostMemberName() {
        return lastPostMemberName;
    }

    public void setLastPostMemberName(String lastPostMemberName) {
        this.lastPostMemberName = lastPostMemberName;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumDesc() {
        return forumDesc;
    }

    public void setForumDesc(String forumDesc) {
        this.forumDesc = forumDesc;
    }

    public Timestamp getForumCreationDate() {
        return forumCreationDate;
    }

    public void setForumCreationDate(Timestamp forumCreationDate) {
        this.forumCreationDate = forumCreationDate;
    }

    public Timestamp getForumModifiedDate() {
        return forumModifiedDate;
    }

    public void setForumModifiedDate(Timestamp forumModifiedDate) {
        this.forumModifiedDate = forumModifiedDate;
    }

    public Timestamp getForumLastPostDate() {
        return forumLastPostDate;
    }

    public void setForumLastPostDate(Timestamp forumLastPostDate) {
        this.forumLastPostDate = forumLastPostDate;
    }

    public int getForumOrder() {
        return forumOrder;
    }

    public void setForumOrder(int forumOrder) {
        this.forumOrder = forumOrder;
    }

    public int getForumType() {
        return forumType;
    }

    public void setForumType(int forumType) {
        this.forumType = forumType;
    }

    public int getForumFormatOption() {
        return forumFormatOption;
    }

    public void setForumFormatOption(int forumFormatOption) {
        this.forumFormatOption = forumFormatOption;
    }

    public int getForumOption() {
        return forumOption;
    }

    public void setForumOption(int forumOption) {
        this.forumOption = forumOption;
    }

    public int getForumStatus() {
        return forumStatus;
    }

    public void setForumStatus(int forumStatus) {
        this.forumStatus = forumStatus;
    }

    public int getForumModerationMode() {
        return forumModerationMode;
    }

    public void setForumModerationMode(int forumModerationMode) {
        this.forumModerationMode = forumModerationMode;
    }

    public int getForumThreadCount() {
        return forumThreadCount;
    }

    public void setForumThreadCount(int forumThreadCount) {
        this.forumThreadCount = forumThreadCount;
    }

    public int getForumPostCount() {
        return forumPostCount;
    }

    public void setForumPostCount(int forumPostCount) {
        this.forumPostCount = forumPostCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
