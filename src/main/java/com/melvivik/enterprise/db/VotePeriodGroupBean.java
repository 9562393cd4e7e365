/*
 * Carries one row of the vote-period-per-group table as plain fields, each with a getter and
 * setter. Nothing is computed or validated here: every value goes in and comes out exactly as
 * given. Any rule on levels, status, type or option therefore has to be enforced by the code that
 * fills or reads the bean.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxVotePeriodGroup: the vote weight of one member group in one vote period.
 */
public class VotePeriodGroupBean {

    /**
     * Identifies this row itself, apart from the votePeriodID and groupID pair that it links.
     */
    private int votePeriodGroupID;
    private int votePeriodID;
    private int groupID;
    private int groupLevel;
    private int votePeriodGroupStatus;
    private int votePeriodGroupType;
    private int votePeriodGroupOption;
    private Timestamp votePeriodGroupCreationDate;
    private Timestamp votePeriodGroupModifiedDate;

    /**
     * Leaves every int at 0 and both dates null; a caller fills the bean field by field through
     * the setters.
     */
    public VotePeriodGroupBean() {
    }

    public int getVotePeriodGroupID() {
        return votePeriodGroupID;
    }

    public void setVotePeriodGroupID(int votePeriodGroupID) {
        this.votePeriodGroupID = votePeriodGroupID;
    }

    public int getVotePeriodID() {
        return votePeriodID;
    }

    public void setVotePeriodID(int votePeriodID) {
        this.votePeriodID = votePeriodID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public int getVotePeriodGroupStatus() {
        return votePeriodGroupStatus;
    }

    public void setVotePeriodGroupStatus(int votePeriodGroupStatus) {
        this.votePeriodGroupStatus = votePeriodGroupStatus;
    }

    public int getVotePeriodGroupType() {
        return votePeriodGroupType;
    }

    public void setVotePeriodGroupType(int votePeriodGroupType) {
        this.votePeriodGroupType = votePeriodGroupType;
    }

    public int getVotePeriodGroupOption() {
        return votePeriodGroupOption;
    }

    public void setVotePeriodGroupOption(int votePeriodGroupOption) {
        this.votePeriodGroupOption = votePeriodGroupOption;
    }

    public Timestamp getVotePeriodGroupCreationDate() {
        return votePeriodGroupCreationDate;
    }

    /**
     * Stores the given Timestamp object itself rather than a copy, so later changes to that object
     * show through the bean; the modified-date setter behaves the same way.
     */
    public void setVotePeriodGroupCreationDate(Timestamp votePeriodGroupCreationDate) {
        this.votePeriodGroupCreationDate = votePeriodGroupCreationDate;
    }

    public Timestamp getVotePeriodGroupModifiedDate() {
        return votePeriodGroupModifiedDate;
    }

    public void setVotePeriodGroupModifiedDate(Timestamp votePeriodGroupModifiedDate) {
        this.votePeriodGroupModifiedDate = votePeriodGroupModifiedDate;
    }
}
