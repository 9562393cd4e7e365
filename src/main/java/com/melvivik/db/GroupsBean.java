/*
 * Holds the columns of one group row as plain fields with a getter and a setter each. The setters
 * store what they get with no check, and every field starts at 0 or null until it is set.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of melvivikGroups; the members of a group are in melvivikMemberGroup.
 */
public class GroupsBean {
    private int groupID;
    private String groupOwnerName;
    private String groupName;
    private String groupDesc;
    /**
     * Both Timestamps are held by reference, so a getter returns the same object the setter got
     * and changing it changes the bean. Nothing checks that the modified date falls after the
     * creation date.
     */
    private Timestamp groupCreationDate;
    private Timestamp groupModifiedDate;

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupOwnerName() {
        return groupOwnerName;
    }

    public void setGroupOwnerName(String groupOwnerName) {
        this.groupOwnerName = groupOwnerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public Timestamp getGroupCreationDate() {
        return groupCreationDate;
    }

    public void setGroupCreationDate(Timestamp groupCreationDate) {
        this.groupCreationDate = groupCreationDate;
    }

    public Timestamp getGroupModifiedDate() {
        return groupModifiedDate;
    }

    public void setGroupModifiedDate(Timestamp groupModifiedDate) {
        this.groupModifiedDate = groupModifiedDate;
    }
}
