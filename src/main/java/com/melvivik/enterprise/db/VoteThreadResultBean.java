/*
 * Holds one thread's vote outcome next to its topic and body. Each field is set on its own and
 * returned exactly as stored, with no checks or computation.
 */
package com.melvivik.enterprise.db;

/**
 * The weighted vote result of one thread, as VoteThreadDAO.getTopThreads returns it.
 */
public class VoteThreadResultBean {

    private int threadID;
    private String threadTopic;
    private String threadBody;
    /**
     * A double, so a weighted total need not be a whole number, unlike the int voteThreadCount
     * beside it.
     */
    private double voteThreadPoint;
    private int voteThreadCount;

    public VoteThreadResultBean() {
    }

    public int getThreadID() {
        return threadID;
    }

    public void setThreadID(int threadID) {
        this.threadID = threadID;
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

    public double getVoteThreadPoint() {
        return voteThreadPoint;
    }

    public void setVoteThreadPoint(double voteThreadPoint) {
        this.voteThreadPoint = voteThreadPoint;
    }

    public int getVoteThreadCount() {
        return voteThreadCount;
    }

    public void setVoteThreadCount(int voteThreadCount) {
        this.voteThreadCount = voteThreadCount;
    }
}
