/*
 * Carries one link between a thread and a poll, together with the vote period, forum and group IDs
 * and the creation and modification times. The accessors store and return fields unchanged. Ints
 * read 0 and timestamps read null until set.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxThreadPoll, linking a poll to a thread.
 */
public class ThreadPollBean {
    /**
     * The bean has no ID field of its own, only the IDs of the rows it links.
     */
    private int threadID;
    private int pollID;
    private int votePeriodID;
    private int forumID;
    private int groupID;
    private Timestamp creationDate;
    private Timestamp modifiedDate;

    public int getThreadID() {
        return threadID;
    }

    public void setThreadID(int threadID) {
        this.threadID = threadID;
    }

    public int getPollID() {
        return pollID;
    }

    public void setPollID(int pollID) {
        this.pollID = pollID;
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

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public Timestamp getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Timestamp modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
