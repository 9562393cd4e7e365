package com.melvivik.enterprise.db;

import java.sql.Timestamp;

/**
 * Represents a Data Transfer Object that transfers data from the datastore to client
 */
public class VoteThreadBean {
	/**
	 * Field corresponds to primary key field VoteThreadID.
	 */
	private int voteThreadID;

	/**
	 * Field corresponds to ThreadID
	 */
	private int threadID;

	/**
	 * Field corresponds to VoteeMemberName
	 */
	private String voteeMemberName;

	/**
	 * Field corresponds to VoterMemberName
	 */
	private String voterMemberName;

	/**
	 * Field corresponds to VoteThreadCreationIP
	 */
	private String voteThreadCreationIP;

	/**
	 * Field corresponds to VoteThreadModifiedIP
	 */
	private String voteThreadModifiedIP;

	/**
	 * Field corresponds to VoteThreadComment
	 */
	private String voteThreadComment;

	/**
	 * Field corresponds to VoteThreadValue
	 */
	private int voteThreadValue;

	/**
	 * Field corresponds to VoteThreadForumLevel
	 */
	private int voteThreadForumLevel;

	/**
	 * Field corresponds to VoteThreadGroupLevel
	 */
	private int voteThreadGroupLevel;

	/**
	 * Field corresponds to VoteThreadOption
	 */
	private int voteThreadOption;

	/**
	 * Field corresponds to VoteThreadStatus
	 */
	private int voteThreadStatus;

	/**
	 * Field corresponds to VoteThreadType
	 */
	private int voteThreadType;

	/**
	 * Field corresponds to VoteThreadCreationDate
	 */
	private Timestamp voteThreadCreationDate;

	/**
	 * Field corresponds to VoteThreadModifiedDate
	 */
	private Timestamp voteThreadModifiedDate;

	/**
	 * Constructor
	 */
	public VoteThreadBean () {}

	/**
	 * Get the VoteThreadID property
	 */
	public int getVoteThreadID() {
		// Zero until set, as for every int field here. VoteThreadDAO.create takes no VoteThreadID,
		// so this value comes from the datastore and not from the caller.
		return this.voteThreadID;
	}

	/**
	 * Set the VoteThreadID property
	 */
	public void setVoteThreadID(int voteThreadID) {
		// No setter in this class checks its argument. Zero, negative values and null Strings are
		// all stored as given.
		this.voteThreadID = voteThreadID;
	}

	/**
	 * Get the ThreadID property
	 */
	public int getThreadID() {
		return this.threadID;
	}

	/**
	 * Set the ThreadID property
	 */
	public void setThreadID(int threadID) {
		// VoteThreadDAO.update takes no ThreadID and no member name, so values set here for those
		// fields are not written back by update.
		this.threadID = threadID;
	}

	/**
	 * Get the VoteeMemberName property
	 */
	public String getVoteeMemberName() {
		return this.voteeMemberName;
	}

	/**
	 * Set the VoteeMemberName property
	 */
	public void setVoteeMemberName(String voteeMemberName) {
		this.voteeMemberName = voteeMemberName;
	}

	/**
	 * Get the VoterMemberName property
	 */
	public String getVoterMemberName() {
		return this.voterMemberName;
	}

	/**
	 * Set the VoterMemberName property
	 */
	public void setVoterMemberName(String voterMemberName) {
		this.voterMemberName = voterMemberName;
	}

	/**
	 * Get the VoteThreadCreationIP property
	 */
	public String getVoteThreadCreationIP() {
		// Null until set; the same holds for every String and Timestamp getter in this class.
		return this.voteThreadCreationIP;
	}

	/**
	 * Set the VoteThreadCreationIP property
	 */
	public void setVoteThreadCreationIP(String voteThreadCreationIP) {
		this.voteThreadCreationIP = voteThreadCreationIP;
	}

	/**
	 * Get the VoteThreadModifiedIP property
	 */
	public String getVoteThreadModifiedIP() {
		return this.voteThreadModifiedIP;
	}

	/**
	 * Set the VoteThreadModifiedIP property
	 */
	public void setVoteThreadModifiedIP(String voteThreadModifiedIP) {
		this.voteThreadModifiedIP = voteThreadModifiedIP;
	}

	/**
	 * Get the VoteThreadComment property
	 */
	public String getVoteThreadComment() {
		return this.voteThreadComment;
	}

	/**
	 * Set the VoteThreadComment property
	 */
	public void setVoteThreadComment(String voteThreadComment) {
		this.voteThreadComment = voteThreadComment;
	}

	/**
	 * Get the VoteThreadValue property
	 */
	public int getVoteThreadValue() {
		// An int, so a vote value here cannot carry a fraction, unlike the double point in
		// VotePostResultBean.
		return this.voteThreadValue;
	}

	/**
	 * Set the VoteThreadValue property
	 */
	public void setVoteThreadValue(int voteThreadValue) {
		this.voteThreadValue = voteThreadValue;
	}

	/**
	 * Get the VoteThreadForumLevel property
	 */
	public int getVoteThreadForumLevel() {
		return this.voteThreadForumLevel;
	}

	/**
	 * Set the VoteThreadForumLevel property
	 */
	public void setVoteThreadForumLevel(int voteThreadForumLevel) {
		this.voteThreadForumLevel = voteThreadForumLevel;
	}

	/**
	 * Get the VoteThreadGroupLevel property
	 */
	public int getVoteThreadGroupLevel() {
		return this.voteThreadGroupLevel;
	}

	/**
	 * Set the VoteThreadGroupLevel property
	 */
	public void setVoteThreadGroupLevel(int voteThreadGroupLevel) {
		this.voteThreadGroupLevel = voteThreadGroupLevel;
	}

	/**
	 * Get the VoteThreadOption property
	 */
	public int getVoteThreadOption() {
		return this.voteThreadOption;
	}

	/**
	 * Set the VoteThreadOption property
	 */
	public void setVoteThreadOption(int voteThreadOption) {
		this.voteThreadOption = voteThreadOption;
	}

	/**
	 * Get the VoteThreadStatus property
	 */
	public int getVoteThreadStatus() {
		return this.voteThreadStatus;
	}

	/**
	 * Set the VoteThreadStatus property
	 */
	public void setVoteThreadStatus(int voteThreadStatus) {
		this.voteThreadStatus = voteThreadStatus;
	}

	/**
	 * Get the VoteThreadType property
	 */
	public int getVoteThreadType() {
		return this.voteThreadType;
	}

	/**
	 * Set the VoteThreadType property
	 */
	public void setVoteThreadType(int voteThreadType) {
		this.voteThreadType = voteThreadType;
	}

	/**
	 * Get the VoteThreadCreationDate property
	 */
	public Timestamp getVoteThreadCreationDate() {
		// The stored Timestamp object itself is returned, not a copy, so changing it through the
		// result also changes this bean.
		return this.voteThreadCreationDate;
	}

	/**
	 * Set the VoteThreadCreationDate property
	 */
	public void setVoteThreadCreationDate(Timestamp voteThreadCreationDate) {
		// The argument is kept by reference, so a later change to it by the caller shows up in
		// this bean. The same applies to the modified date.
		this.voteThreadCreationDate = voteThreadCreationDate;
	}

	/**
	 * Get the VoteThreadModifiedDate property
	 */
	public Timestamp getVoteThreadModifiedDate() {
		return this.voteThreadModifiedDate;
	}

	/**
	 * Set the VoteThreadModifiedDate property
	 */
	public void setVoteThreadModifiedDate(Timestamp voteThreadModifiedDate) {
		this.voteThreadModifiedDate = voteThreadModifiedDate;
	}

}
