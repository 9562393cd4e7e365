/*
 * Holds one poll-to-album-item link as plain fields, each with a getter and setter and no checks.
 * AlbumItemPollDAOImplJDBC fills it column by column from its result set.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxAlbumItemPoll: the link between a poll and an album item.
 */
public class AlbumItemPollBean {

    /**
     * Together with albumItemID forms the row's primary key; the DAO's update uses both only in
     * its WHERE clause, so it never changes either.
     */
    private int pollID;
    private int albumItemID;
    private int pollVoteValue;
    private int pollStatus;
    private int pollType;
    private Timestamp pollCreationDate;
    private Timestamp pollModifiedDate;

    /**
     * Leaves every int at 0 and both dates null until the setters run.
     */
    public AlbumItemPollBean() {
    }

    public int getPollID() {
        return pollID;
    }

    public void setPollID(int pollID) {
        this.pollID = pollID;
    }

    public int getAlbumItemID() {
        return albumItemID;
    }

    public void setAlbumItemID(int albumItemID) {
        this.albumItemID = albumItemID;
    }

    public int getPollVoteValue() {
        return pollVoteValue;
    }

    public void setPollVoteValue(int pollVoteValue) {
        this.pollVoteValue = pollVoteValue;
    }

    public int getPollStatus() {
        return pollStatus;
    }

    public void setPollStatus(int pollStatus) {
        this.pollStatus = pollStatus;
    }

    public int getPollType() {
        return pollType;
    }

    public void setPollType(int pollType) {
        this.pollType = pollType;
    }

    public Timestamp getPollCreationDate() {
        return pollCreationDate;
    }

    /**
     * Keeps the caller's Timestamp object itself, so changing that object later changes the bean's
     * date too; the modified-date setter behaves the same.
     */
    public void setPollCreationDate(Timestamp pollCreationDate) {
        this.pollCreationDate = pollCreationDate;
    }

    public Timestamp getPollModifiedDate() {
        return pollModifiedDate;
    }

    public void setPollModifiedDate(Timestamp pollModifiedDate) {
        this.pollModifiedDate = pollModifiedDate;
    }
}
