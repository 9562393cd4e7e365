/*
 * Carries one thread: its ID and forum, the names of its starter and last poster, topic and body,
 * creation and last-post times, type, priority, status, and view, reply and attachment counts. The
 * accessors store and return fields unchanged and check nothing, so a type, priority or status
 * outside the listed codes can still be stored. ThreadDAO.getThread returns these beans, and
 * ThreadCache keeps them.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of melvivikThread. Type: 0 normal, 1 sticky, 2 announcement, 3 global announcement;
 * priority: 0 normal, 1 low, 2 high; status as the THREAD_STATUS_* codes.
 */
public class ThreadBean {
    /**
     * Every int field starts at 0. A bean never given a status, type or priority therefore reads
     * as THREAD_STATUS_DEFAULT, normal type and normal priority.
     */
    public static final int THREAD_STATUS_DEFAULT  = 0;
    public static final int THREAD_STATUS_DISABLED = 1;
    public static final int THREAD_STATUS_LOCKED   = 2;
    public static final int THREAD_STATUS_CLOSED   = 3;

    private int threadID;
    private int forumID;
    private String memberName;
    /**
     * ThreadDAO.increaseReplyCount writes this name and threadLastPostDate in the same step as the
     * reply count. After a reply they hold the name and time passed with it.
     */
    private String lastPostMemberName;
    private String threadTopic;
    private String threadBody;
    private Timestamp threadCreationDate;
    /**
     * The bean can hold null here, because a Timestamp field stays null until it is set.
     */
    private Timestamp threadLastPostDate;
    private int threadType;
    private int threadPriority;
    private int threadStatus;
    /**
     * Each of these three counters has its own increase method on ThreadDAO. A bean read before
     * such a call keeps the old count, since the database row is changed and this object is not.
     */
    private int threadViewCount;
    private int threadReplyCount;
    private int threadAttachCount;

    public int getThreadID() {
        return threadID;
    }

    public void setThreadID(int threadID) {
        this.threadID = threadID;
    }

    public int getForumID() {
        return forumID;
    }

    public void setForumID(int forumID) {
        this.forumID = forumID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getLastPostMemberName() {
        return lastPostMemberName;
    }

    public void setLastPostMemberName(String lastPostMemberName) {
        this.lastPostMemberName = lastPostMemberName;
    }

    public String getThreadTopic() {
        return threadTopic;
    }

    public void setThreadTopic(String threadTopic) {
        this.threadTopic = threadTopic;
    }

    public String getThreadBody() {
        return threadBody;
    }

    public void setThreadBody(String threadBody) {
        this.threadBody = threadBody;
    }

    public Timestamp getThreadCreationDate() {
        return threadCreationDate;
    }

    public void setThreadCreationDate(Timestamp threadCreationDate) {
        this.threadCreationDate = threadCreationDate;
    }

    public Timestamp getThreadLastPostDate() {
        return threadLastPostDate;
    }

    public void setThreadLastPostDate(Timestamp threadLastPostDate) {
        this.threadLastPostDate = threadLastPostDate;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public int getThreadStatus() {
        return threadStatus;
    }

    public void setThreadStatus(int threadStatus) {
        this.threadStatus = threadStatus;
    }

    public int getThreadViewCount() {
        return threadViewCount;
    }

    public void setThreadViewCount(int threadViewCount) {
        this.threadViewCount = threadViewCount;
    }

    public int getThreadReplyCount() {
        return threadReplyCount;
    }

    public void setThreadReplyCount(int threadReplyCount) {
        this.threadReplyCount = threadReplyCount;
    }

    public int getThreadAttachCount() {
        return threadAttachCount;
    }

    public void setThreadAttachCount(int threadAttachCount) {
        this.threadAttachCount = threadAttachCount;
    }
}
