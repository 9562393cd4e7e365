package com.melvivik.enterprise.db;

/**
 * Represents a value object that transfers data from the datastore to client
 */
public class VotePostResultBean {
	/**
	 * Field corresponds to ThreadID
	 */
	private int threadID;

	/**
	 * Field corresponds to PostID
	 */
	private int postID;

	/**
	 * Field corresponds to PostTopic
	 */
	private String postTopic;

	/**
	 * Field corresponds to PostBody
	 */
	private String postBody;

	/**
	 * Field corresponds to VotePostPoint
	 */
	private double votePostPoint;

	/**
	 * Field corresponds to VotePostCount
	 */
	private int votePostCount;

	/**
	 * Constructor
	 */
	public VotePostResultBean () {}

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
		// ThreadID and PostID are set independently; nothing in this class ties the post to the
		// thread.
		this.threadID = threadID;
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
		this.postID = postID;
	}

	/**
	 * Get the PostTopic property
	 */
	public String getPostTopic() {
		// Null until set, as is PostBody.
		return this.postTopic;
	}

	/**
	 * Set the PostTopic property
	 */
	public void setPostTopic(String postTopic) {
		this.postTopic = postTopic;
	}

	/**
	 * Get the PostBody property
	 */
	public String getPostBody() {
		return this.postBody;
	}

	/**
	 * Set the PostBody property
	 */
	public void setPostBody(String postBody) {
		this.postBody = postBody;
	}

	/**
	 * Get the VotePostPoint property
	 */
	public double getVotePostPoint() {
		// A double, unlike the int VotePostValue in VotePostBean, so a point with a fractional
		// part is kept here without truncation.
		return this.votePostPoint;
	}

	/**
	 * Set the VotePostPoint property
	 */
	public void setVotePostPoint(double votePostPoint) {
		this.votePostPoint = votePostPoint;
	}

	/**
	 * Get the VotePostCount property
	 */
	public int getVotePostCount() {
		// Zero until set. Like every setter in this class, the setter stores any value without a
		// check.
		return this.votePostCount;
	}

	/**
	 * Set the VotePostCount property
	 */
	public void setVotePostCount(int votePostCount) {
		this.votePostCount = votePostCount;
	}

} //end class
