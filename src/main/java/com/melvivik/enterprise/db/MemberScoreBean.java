/*
 * Holds a member name with a total vote point and a vote count, as a result row.
 */
package com.melvivik.enterprise.db;

public class MemberScoreBean {

    private String memberName;
    private double votePoint;
    private int voteCount;

    public String getMemberName() {
        return memberName;
    }
    public void setMemberName(String value) {
        this.memberName = value;
    }

    public void setVotePoint(double value) {
        this.votePoint = value;
    }
    public double getVotePoint() {
        return votePoint;
    }

    public void setVoteCount(int value) {
        this.voteCount = value;
    }
    /**
     * Returns the value stored by setVoteCount; the getter and setter pair differ in name.
     */
    public int getVoteTimes() {
        return voteCount;
    }

}
