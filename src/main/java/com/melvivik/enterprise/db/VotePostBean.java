package com.melvivik.enterprise.db;

import java.sql.Timestamp;

/**
 * Represents a Data Transfer Object that transfers data from the datastore to client
 */
public class VotePostBean {
	/**
	 * Field corresponds to primary key field VotePostID.
	 */
	private int votePostID;

	/**
	 * Field corresponds to PostID
	 */
	private int postID;

	/**
	 * Field corresponds to VoteeMemberName
	 */
	private String voteeMemberName;

	/**
	 * Field corresponds to VoterMemberName
	 */
	private String voterMemberName;

	/**
	 * Field corresponds to VotePostCreationIP
	 */
	private String votePostCreationIP;

	/**
	 * Field corresponds to VotePostModifiedIP
	 */
	private String votePostModifiedIP;

	/**
	 * Field corresponds to VotePostComment
	 */
	private String votePostComment;

	/**
	 * Field corresponds to VotePostValue
	 */
	private int votePostValue;

	/**
	 * Field corresponds to VotePostForumLevel
	 */
	private int votePostForumLevel;

	/**
	 * Field corresponds to VotePostGroupLevel
	 */
	private int votePostGroupLevel;

	/**
	 * Field corresponds to VotePostOption
	 */
	private int votePostOption;

	/**
	 * Field corresponds to VotePostStatus
	 */
	private int votePostStatus;

	/**
	 * Field corresponds to VotePostType
	 */
	private int votePostType;

	/**
	 * Field corresponds to VotePostCreationDate
	 */
	private Timestamp votePostCreationDate;

	/**
	 * Field corresponds to VotePostModifiedDate
	 */
	private Timestamp votePostModifiedDate;

	/**
	 * Constructor
	 */
	public VotePostBean () {}

	/**
	 * Get the VotePostID property
	 */
	public int getVotePostID() {
		// Zero until set, as for every int field here. VotePostDAO.create takes no VotePostID, so
		// this value comes from the datastore and not from the caller.
		return this.votePostID;
	}

	/**
	 * Set the VotePostID property
	 */
	public void setVotePostID(int votePostID) {
		// No setter in this class checks its argument. Any int, including zero or a negative
		// value, and any null String is stored as given.
		this.votePostID = votePostID;
	}

	/**
	 * Get the PostID property
	 */
	public int getPostID() {
		return this.postID;
	}

	/**
	 * Set the PostID property
	 */
	public void setPostID(int postID) {
		// VotePostDAO.update takes no PostID and no member name, so values set here for those
		// fields are not written back by update.
		this.postID = postID;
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
	 * Get the VotePostCreationIP property
	 */
	public String getVotePostCreationIP() {
		// Null until set; the same holds for every String and Timestamp getter in this class.
		return this.votePostCreationIP;
	}

	/**
	 * Set the VotePostCreationIP property
	 */
	public void setVotePostCreationIP(String votePostCreationIP) {
		this.votePostCreationIP = votePostCreationIP;
	}

	/**
	 * Get the VotePostModifiedIP property
	 */
	public String getVotePostModifiedIP() {
		return this.votePostModifiedIP;
	}

	/**
	 * Set the VotePostModifiedIP property
	 */
	public void setVotePostModifiedIP(String votePostModifiedIP) {
		this.votePostModifiedIP = votePostModifiedIP;
	}

	/**
	 * Get the VotePostComment property
	 */
	public String getVotePostComment() {
		return this.votePostComment;
	}

	/**
	 * Set the VotePostComment property
	 */
	public void setVotePostComment(String votePostComment) {
		this.votePostComment = votePostComment;
	}

	/**
	 * Get the VotePostValue property
	 */
	public int getVotePostValue() {
		// Held as an int here, whereas VotePostResultBean carries points as a double.
		return this.votePostValue;
	}

	/**
	 * Set the VotePostValue property
	 */
	public void setVotePostValue(int votePostValue) {
		this.votePostValue = votePostValue;
	}

	/**
	 * Get the VotePostForumLevel property
	 */
	public int getVotePostForumLevel() {
		return this.votePostForumLevel;
	}

	/**
	 * Set the VotePostForumLevel property
	 */
	public void setVotePostForumLevel(int votePostForumLevel) {
		this.votePostForumLevel = votePostForumLevel;
	}

	/**
	 * Get the VotePostGroupLevel property
	 */
	public int getVotePostGroupLevel() {
		return this.votePostGroupLevel;
	}

	/**
	 * Set the VotePostGroupLevel property
	 */
	public void setVotePostGroupLevel(int votePostGroupLevel) {
		this.votePostGroupLevel = votePostGroupLevel;
	}

	/**
	 * Get the VotePostOption property
	 */
	public int getVotePostOption() {
		return this.votePostOption;
	}

	/**
	 * Set the VotePostOption property
	 */
	public void setVotePostOption(int votePostOption) {
		this.votePostOption = votePostOption;
	}

	/**
	 * Get the VotePostStatus property
	 */
	public int getVotePostStatus() {
		return this.votePostStatus;
	}

	/**
	 * Set the VotePostStatus property
	 */
	public void setVotePostStatus(int votePostStatus) {
		this.votePostStatus = votePostStatus;
	}

	/**
	 * Get the VotePostType property
	 */
	public int getVotePostType() {
		return this.votePostType;
	}

	/**
	 * Set the VotePostType property
	 */
	public void setVotePostType(int votePostType) {
		this.votePostType = votePostType;
	}

	/**
	 * Get the VotePostCreationDate property
	 */
	public Timestamp getVotePostCreationDate() {
		// The stored Timestamp object itself is returned, not a copy, so changing it through the
		// result also changes this bean.
		return this.votePostCreationDate;
	}

	/**
	 * Set the VotePostCreationDate property
	 */
	public void setVotePostCreationDate(Timestamp votePostCreationDate) {
		// The argument is kept by reference, so a later change to it by the caller shows up in
		// this bean. The same applies to the modified date.
		this.votePostCreationDate = votePostCreationDate;
	}

	/**
	 * Get the VotePostModifiedDate property
	 */
	public Timestamp getVotePostModifiedDate() {
		return this.votePostModifiedDate;
	}

	/**
	 * Set the VotePostModifiedDate property
	 */
	public void setVotePostModifiedDate(Timestamp votePostModifiedDate) {
		this.votePostModifiedDate = votePostModifiedDate;
	}

}
