/*
 * Carries one poll answer row as fields with plain getters and setters. Values are stored as
 * given, with ints at 0 and text and dates at null until set.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxPollAnswer.
 */
public class PollAnswerBean {
    private int pollAnswerID;
    /**
     * pollID is a bare int: nothing here checks that a PollBean with this id exists, and 0 is the
     * unset default.
     */
    private int pollID;
    private String pollAnswerText;
    /**
     * pollAnswerOrder is kept as given, and two answers may hold the same number, since nothing
     * here checks for uniqueness.
     */
    private int pollAnswerOrder;
    private int pollAnswerOption;
    /**
     * Status, option and type are open ints, and unlike PollBean this class defines no constants
     * for their codes.
     */
    private int pollAnswerStatus;
    private int pollAnswerType;
    /**
     * Timestamps are held by reference, so a getter returns the very object the setter got.
     */
    private Timestamp pollAnswerCreationDate;
    private Timestamp pollAnswerModifiedDate;

    public int getPollAnswerID() {
        return pollAnswerID;
    }

    public void setPollAnswerID(int pollAnswerID) {
        this.pollAnswerID = pollAnswerID;
    }

    public int getPollID() {
        return pollID;
    }

    public void setPollID(int pollID) {
        this.pollID = pollID;
    }

    public String getPollAnswerText() {
        return pollAnswerText;
    }

    public void setPollAnswerText(String pollAnswerText) {
        this.pollAnswerText = pollAnswerText;
    }

    public int getPollAnswerOrder() {
        return pollAnswerOrder;
    }

    public void setPollAnswerOrder(int pollAnswerOrder) {
        this.pollAnswerOrder = pollAnswerOrder;
    }

    public int getPollAnswerOption() {
        return pollAnswerOption;
    }

    public void setPollAnswerOption(int pollAnswerOption) {
        this.pollAnswerOption = pollAnswerOption;
    }

    public int getPollAnswerStatus() {
        return pollAnswerStatus;
    }

    public void setPollAnswerStatus(int pollAnswerStatus) {
        this.pollAnswerStatus = pollAnswerStatus;
    }

    public int getPollAnswerType() {
        return pollAnswerType;
    }

    public void setPollAnswerType(int pollAnswerType) {
        this.pollAnswerType = pollAnswerType;
    }

    public Timestamp getPollAnswerCreationDate() {
        return pollAnswerCreationDate;
    }

    public void setPollAnswerCreationDate(Timestamp pollAnswerCreationDate) {
        this.pollAnswerCreationDate = pollAnswerCreationDate;
    }

    public Timestamp getPollAnswerModifiedDate() {
        return pollAnswerModifiedDate;
    }

    public void setPollAnswerModifiedDate(Timestamp pollAnswerModifiedDate) {
        this.pollAnswerModifiedDate = pollAnswerModifiedDate;
    }
}
