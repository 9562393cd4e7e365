/*
 * Carries one row of the vote-period-per-forum table as plain fields, each with a getter and
 * setter. Nothing is computed or validated here: every value goes in and comes out exactly as
 * given. Any rule on levels, status, type or option therefore has to be enforced by the code that
 * fills or reads the bean.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxVotePeriodForum: the vote weight of one forum in one vote period.
 */
public class VotePeriodForumBean {

    /**
     * Identifies this row itself, apart from the votePeriodID and forumID pair that it links.
     */
    private int votePeriodForumID;
    private int votePeriodID;
    private int forumID;
    private int forumLevel;
    private int votePeriodForumStatus;
    private int votePeriodForumType;
    private int votePeriodForumOption;
    private Timestamp votePeriodForumCreationDate;
    private Timestamp votePeriodForumModifiedDate;

    /**
     * Leaves every int at 0 and both dates null; a caller fills the bean field by field through
     * the setters.
     */
    public VotePeriodForumBean() {
    }

    public int getVotePeriodForumID() {
        return votePeriodForumID;
    }

    public void setVotePeriodForumID(int votePeriodForumID) {
        this.votePeriodForumID = votePeriodForumID;
    }

    public int getVotePeriodID() {
        return votePeriodID;
    }

    public void setVotePeriodID(int votePeriodID) {
        this.votePeriodID = votePeriodID;
    }

    public int getForumID() {
        return forumID;
    }

    public void setForumID(int forumID) {
        this.forumID = forumID;
    }

    public int getForumLevel() {
        return forumLevel;
    }

    public void setForumLevel(int forumLevel) {
        this.forumLevel = forumLevel;
    }

    public int getVotePeriodForumStatus() {
        return votePeriodForumStatus;
    }

    public void setVotePeriodForumStatus(int votePeriodForumStatus) {
        this.votePeriodForumStatus = votePeriodForumStatus;
    }

    public int getVotePeriodForumType() {
        return votePeriodForumType;
    }

    public void setVotePeriodForumType(int votePeriodForumType) {
        this.votePeriodForumType = votePeriodForumType;
    }

    public int getVotePeriodForumOption() {
        return votePeriodForumOption;
    }

    public void setVotePeriodForumOption(int votePeriodForumOption) {
        this.votePeriodForumOption = votePeriodForumOption;
    }

    public Timestamp getVotePeriodForumCreationDate() {
        return votePeriodForumCreationDate;
    }

    /**
     * Stores the given Timestamp object itself rather than a copy, so later changes to that object
     * show through the bean; the modified-date setter behaves the same way.
     */
    public void setVotePeriodForumCreationDate(Timestamp votePeriodForumCreationDate) {
        this.votePeriodForumCreationDate = votePeriodForumCreationDate;
    }

    public Timestamp getVotePeriodForumModifiedDate() {
        return votePeriodForumModifiedDate;
    }

    public void setVotePeriodForumModifiedDate(Timestamp votePeriodForumModifiedDate) {
        this.votePeriodForumModifiedDate = votePeriodForumModifiedDate;
    }
}
