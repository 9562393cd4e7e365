/*
 * Carries one poll row as fields with plain getters and setters, plus getPollMultiple, which reads
 * pollOption under a second name. Setters store values unchecked, so a new bean has pollOption 0
 * and reads as POLL_MULTIPLE_SINGLE_CHOICE until it is set.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxPoll. The column PollOption tells whether a voter may pick one answer
 * (POLL_MULTIPLE_SINGLE_CHOICE) or several (POLL_MULTIPLE_MULTIPLE_CHOICE).
 */
public class PollBean {
    /**
     * These two choice codes are compared with getPollMultiple(). After setPollOption(1),
     * getPollMultiple() returns 1, which equals POLL_MULTIPLE_MULTIPLE_CHOICE, while 2 or any
     * other value equals neither.
     */
    public static final int POLL_MULTIPLE_SINGLE_CHOICE   = 0;
    public static final int POLL_MULTIPLE_MULTIPLE_CHOICE = 1;

    /**
     * The single/multiple choice code, kept in pollOption.
     */
    public int getPollMultiple() {
        // There is no setPollMultiple; change the code with setPollOption, since both methods read
        // the one field.
        return pollOption;
    }

    private int pollID;
    private String pollName;
    private String pollDesc;
    private String pollQuestion;
    private String pollNote;
    private int pollType;
    private int pollStatus;
    /**
     * This field is shared with getPollMultiple, so storing any other kind of flag in pollOption
     * would change the choice code that method reports.
     */
    private int pollOption;
    /**
     * Min and max are separate ints, and nothing checks that pollMinValue is at most pollMaxValue,
     * so 5 and 3 are stored as given.
     */
    private int pollMinValue;
    private int pollMaxValue;
    /**
     * The forum and group levels are plain ints, and this class defines no constants for them.
     */
    private int pollForumLevel;
    private int pollGroupLevel;
    /**
     * Start and end dates are independent: an end before the start is kept, and either may be
     * null.
     */
    private Timestamp pollStartDate;
    private Timestamp pollEndDate;
    private Timestamp pollCreationDate;
    private Timestamp pollModifiedDate;
    /**
     * pollDeletedDate starts null in a new bean and stays null until setPollDeletedDate is called;
     * the bean itself removes nothing.
     */
    private Timestamp pollDeletedDate;

    public int getPollID() {
        return pollID;
    }

    public void setPollID(int pollID) {
        this.pollID = pollID;
    }

    public String getPollName() {
        return pollName;
    }

    public void setPollName(String pollName) {
        this.pollName = pollName;
    }

    public String getPollDesc() {
        return pollDesc;
    }

    public void setPollDesc(String pollDesc) {
        this.pollDesc = pollDesc;
    }

    public String getPollQuestion() {
        return pollQuestion;
    }

    public void setPollQuestion(String pollQuestion) {
        this.pollQuestion = pollQuestion;
    }

    public String getPollNote() {
        return pollNote;
    }

    public void setPollNote(String pollNote) {
        this.pollNote = pollNote;
    }

    public int getPollType() {
        return pollType;
    }

    public void setPollType(int pollType) {
        this.pollType = pollType;
    }

    public int getPollStatus() {
        return pollStatus;
    }

    public void setPollStatus(int pollStatus) {
        this.pollStatus = pollStatus;
    }

    public int getPollOption() {
        return pollOption;
    }

    public void setPollOption(int pollOption) {
        this.pollOption = pollOption;
    }

    public int getPollMinValue() {
        return pollMinValue;
    }

    public void setPollMinValue(int pollMinValue) {
        this.pollMinValue = pollMinValue;
    }

    public int getPollMaxValue() {
        return pollMaxValue;
    }

    public void setPollMaxValue(int pollMaxValue) {
        this.pollMaxValue = pollMaxValue;
    }

    public int getPollForumLevel() {
        return pollForumLevel;
    }

    public void setPollForumLevel(int pollForumLevel) {
        this.pollForumLevel = pollForumLevel;
    }

    public int getPollGroupLevel() {
        return pollGroupLevel;
    }

    public void setPollGroupLevel(int pollGroupLevel) {
        this.pollGroupLevel = pollGroupLevel;
    }

    public Timestamp getPollStartDate() {
        return pollStartDate;
    }

    public void setPollStartDate(Timestamp pollStartDate) {
        this.pollStartDate = pollStartDate;
    }

    public Timestamp getPollEndDate() {
        return pollEndDate;
    }

    public void setPollEndDate(Timestamp pollEndDate) {
        this.pollEndDate = pollEndDate;
    }

    public Timestamp getPollCreationDate() {
        return pollCreationDate;
    }

    public void setPollCreationDate(Timestamp pollCreationDate) {
        this.pollCreationDate = pollCreationDate;
    }

    public Timestamp getPollModifiedDate() {
        return pollModifiedDate;
    }

    public void setPollModifiedDate(Timestamp pollModifiedDate) {
        this.pollModifiedDate = pollModifiedDate;
    }

    public Timestamp getPollDeletedDate() {
        return pollDeletedDate;
    }

    public void setPollDeletedDate(Timestamp pollDeletedDate) {
        this.pollDeletedDate = pollDeletedDate;
    }
}
