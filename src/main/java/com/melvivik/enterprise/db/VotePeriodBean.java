/*
 * Mutable holder for one vote period row: getters and setters over an ID, name, description, forum
 * and group levels, type, status, option, min and max values and four timestamps, plus the int
 * codes those fields take. VotePeriodCache reads type, status and option from these beans to pick
 * the period that applies to a thread or post.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

public class VotePeriodBean {
    /**
     * Option codes are compared by equality, not bit tests. VotePeriodCache accepts a period for
     * threads on 1 or 3 and for posts on 2 or 3, so option 0 makes both lookups return null for a
     * period the DAO found.
     */
    public static final int PERIOD_OPTION_NONE_THREAD_POST = 0;
    public static final int PERIOD_OPTION_THREAD_ONLY = 1;
    public static final int PERIOD_OPTION_POST_ONLY = 2;
    public static final int PERIOD_OPTION_BOTH_THREAD_POST = 3;
    
    /**
     * Because ACTIVE is 0, the int default, a new bean whose status was never set already reads as
     * active.
     */
    public static final int PERIOD_STATUS_ACTIVE = 0;
    public static final int PERIOD_STATUS_INACTIVE = 1;

    /**
     * GLOBAL is also 0, the default for votePeriodType; VotePeriodCache.getGlobalPeriod expects
     * exactly one period of this type.
     */
    public static final int PERIOD_TYPE_GLOBAL = 0;
    public static final int PERIOD_TYPE_NORMAL = 1;
    public static final int PERIOD_TYPE_STATISTICAL = 2;

    /**
     * This class does not apply these defaults: periodForumLevel and periodGroupLevel stay 0 until
     * set.
     */
    public static final int PERIOD_DEFAULT_FORUM_LEVEL = 1;
    public static final int PERIOD_DEFAULT_GROUP_LEVEL = 1;

    private int votePeriodID;
    private String votePeriodName;
    private String votePeriodDesc;
    private int periodForumLevel;
    private int periodGroupLevel;

    private int votePeriodType;
    private int votePeriodStatus;
    private int votePeriodOption;

    /**
     * Stored as given; nothing in this class checks that min is at most max.
     */
    private int votePeriodMinValue;
    private int votePeriodMaxValue;
    
    /**
     * Each is null until set. Setters keep the passed Timestamp reference, and Timestamp is
     * mutable, so later changes to that object show through the getters.
     */
    private Timestamp votePeriodStartDate;
    private Timestamp votePeriodEndDate;
    private Timestamp votePeriodCreationDate;
    private Timestamp votePeriodModifiedDate;

    public int getVotePeriodID() {
        return votePeriodID;
    }
    public void setVotePeriodID(int votePeriodID) {
        this.votePeriodID = votePeriodID;
    }

    public String getVotePeriodName() {
        return votePeriodName;
    }
    public void setVotePeriodName(String votePeriodName) {
        this.votePeriodName = votePeriodName;
    }

    public String getVotePeriodDesc() {
        return votePeriodDesc;
    }    
    public void setVotePeriodDesc(String votePeriodDesc) {
        this.votePeriodDesc = votePeriodDesc;
    }
    
    public int getPeriodForumLevel() {
        return periodForumLevel;
    }
    public void setPeriodForumLevel(int periodForumLevel) {
        this.periodForumLevel = periodForumLevel;
    }

    public int getPeriodGroupLevel() {
        return periodGroupLevel;
    }
    public void setPeriodGroupLevel(int periodGroupLevel) {
        this.periodGroupLevel = periodGroupLevel;
    }

    public int getVotePeriodType() {
        return votePeriodType;
    }
    public void setVotePeriodType(int votePeriodType) {
        this.votePeriodType = votePeriodType;
    }

    public int getVotePeriodStatus() {
        return votePeriodStatus;
    }
    public void setVotePeriodStatus(int votePeriodStatus) {
        this.votePeriodStatus = votePeriodStatus;
    }

    public int getVotePeriodOption() {
        return votePeriodOption;
    }
    public void setVotePeriodOption(int votePeriodOption) {
        this.votePeriodOption = votePeriodOption;
    }
    
    public int getVotePeriodMinValue() {
        return votePeriodMinValue;
    }
    public void setVotePeriodMinValue(int votePeriodMinValue) {
        this.votePeriodMinValue = votePeriodMinValue;
    }

    public int getVotePeriodMaxValue() {
        return votePeriodMaxValue;
    }
    public void setVotePeriodMaxValue(int votePeriodMaxValue) {
        this.votePeriodMaxValue = votePeriodMaxValue;
    }
    
    public Timestamp getVotePeriodStartDate() {
        return votePeriodStartDate;
    }
    public void setVotePeriodStartDate(Timestamp votePeriodStartDate) {
        this.votePeriodStartDate = votePeriodStartDate;
    }

    public Timestamp getVotePeriodEndDate() {
        return votePeriodEndDate;
    }
    public void setVotePeriodEndDate(Timestamp votePeriodEndDate) {
        this.votePeriodEndDate = votePeriodEndDate;
    }

    public Timestamp getVotePeriodCreationDate() {
        return votePeriodCreationDate;
    }
    public void setVotePeriodCreationDate(Timestamp votePeriodCreationDate) {
        this.votePeriodCreationDate = votePeriodCreationDate;
    }

    public Timestamp getVotePeriodModifiedDate() {
        return votePeriodModifiedDate;
    }
    public void setVotePeriodModifiedDate(Timestamp votePeriodModifiedDate) {
        this.votePeriodModifiedDate = votePeriodModifiedDate;
    }

}
