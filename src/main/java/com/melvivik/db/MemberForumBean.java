package com.melvivik.db;

/**
 * One row of melvivikMemberForum: a permission of a member in one forum. memberName is no column
 * of the table: it is read from melvivikMember with the row.
 */
public class MemberForumBean {
    /**
     * The permission written for a member on a forum. Any row lets the member edit the forum
     * (MelviVikPermission.canEditForum).
     */
    public static final int PERMISSION_EDIT_FORUM = 1;

    private int memberID;
    private int forumID;
    private int permission;
    private String memberName;

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public int getForumID() {
        return forumID;
    }

    public void setForumID(int forumID) {
        this.forumID = forumID;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
