/*
 * Carries one forum post between the database layer and its callers: its ID, parent post, forum,
 * thread, author name, topic, body, creation time and status. The accessors store and return
 * fields unchanged and check nothing. PostDAO.getPost returns these beans, and PostCache keeps
 * them.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of melvivikPost. The first post of a thread has parentPostID 0.
 */
public class PostBean {
    /**
     * postStatus starts at 0, so a bean whose status was never set reads as POST_STATUS_DEFAULT
     * rather than as disabled. The setter accepts any int, not just these two codes.
     */
    public static final int POST_STATUS_DEFAULT  = 0;
    public static final int POST_STATUS_DISABLED = 1;

    private int postID;
    private int parentPostID;
    private int forumID;
    private int threadID;
    private String memberName;
    private String postTopic;
    private String postBody;
    private Timestamp postCreationDate;
    private int postStatus;

    public int getPostID() {
        return postID;
    }

    public void setPostID(int postID) {
        this.postID = postID;
    }

    public int getParentPostID() {
        return parentPostID;
    }

    public void setParentPostID(int parentPostID) {
        this.parentPostID = parentPostID;
    }

    public int getForumID() {
        return forumID;
    }

    public void setForumID(int forumID) {
        this.forumID = forumID;
    }

    public int getThreadID() {
        return threadID;
    }

    public void setThreadID(int threadID) {
        this.threadID = threadID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPostTopic() {
        return postTopic;
    }

    public void setPostTopic(String postTopic) {
        this.postTopic = postTopic;
    }

    public String getPostBody() {
        return postBody;
    }

    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    public Timestamp getPostCreationDate() {
        return postCreationDate;
    }

    public void setPostCreationDate(Timestamp postCreationDate) {
        this.postCreationDate = postCreationDate;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }
}
