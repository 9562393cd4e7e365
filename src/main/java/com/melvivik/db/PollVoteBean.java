/*
 * Holds one vote on a poll answer: the answer's ID, the voter's IP address and name, a note, forum
 * and group levels, a status, and creation and modification times. Each setter stores its argument
 * as given and each getter returns the field, with no checks, so a bean built field by field can
 * be half filled. Until they are set, the int fields read 0 and the String and Timestamp fields
 * read null.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of mvnforumxPollVote; memberName holds the column VoteUserName.
 */
public class PollVoteBean {
    /**
     * The bean keeps no poll ID of its own, so a vote is tied to its poll only through this answer
     * ID.
     */
    private int pollAnswerID;
    private String voteIPAddress;
    private String memberName;
    private String voteNote;
    private int voteForumLevel;
    private int voteGroupLevel;
    private int voteStatus;
    private Timestamp voteCreationDate;
    private Timestamp voteModifiedDate;

    public int getPollAnswerID() {
        return pollAnswerID;
    }

    public void setPollAnswerID(int pollAnswerID) {
        this.pollAnswerID = pollAnswerID;
    }

    public String getVoteIPAddress() {
        return voteIPAddress;
    }

    public void setVoteIPAddress(String voteIPAddress) {
        this.voteIPAddress = voteIPAddress;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getVoteNote() {
        return voteNote;
    }

    public void setVoteNote(String voteNote) {
        this.voteNote = voteNote;
    }

    public int getVoteForumLevel() {
        return voteForumLevel;
    }

    public void setVoteForumLevel(int voteForumLevel) {
        this.voteForumLevel = voteForumLevel;
    }

    public int getVoteGroupLevel() {
        return voteGroupLevel;
    }

    public void setVoteGroupLevel(int voteGroupLevel) {
        this.voteGroupLevel = voteGroupLevel;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public Timestamp getVoteCreationDate() {
        return voteCreationDate;
    }

    public void setVoteCreationDate(Timestamp voteCreationDate) {
        this.voteCreationDate = voteCreationDate;
    }

    public Timestamp getVoteModifiedDate() {
        return voteModifiedDate;
    }

    public void setVoteModifiedDate(Timestamp voteModifiedDate) {
        this.voteModifiedDate = voteModifiedDate;
    }
}
