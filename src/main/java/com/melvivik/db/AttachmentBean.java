/*
 * A plain mutable holder for one attachment row, with a getter and setter for each column and no
 * checks; the int fields are 0 and the object fields null until they are set.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of melvivikAttachment. With database storage, attachOption holds the id of the stored data.
 */
public class AttachmentBean {
    /**
     * Assigned by the database and returned by AttachmentDAO.create, so a bean filled before the
     * insert holds 0 here until it is set.
     */
    private int attachID;
    private int postID;
    private int memberID;
    private String attachFilename;
    /**
     * An int, so a size above Integer.MAX_VALUE bytes cannot be held.
     */
    private int attachFileSize;
    private String attachMimeType;
    private String attachDesc;
    private Timestamp attachCreationDate;
    /**
     * A new row starts at 0, as AttachmentDAO.create states; AttachmentDAO.updateAttachOption
     * changes it afterwards by attachment ID.
     */
    private int attachOption;

    public int getAttachID() {
        return attachID;
    }

    public void setAttachID(int attachID) {
        this.attachID = attachID;
    }

    public int getPostID() {
        return postID;
    }

    public void setPostID(int postID) {
        this.postID = postID;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public String getAttachFilename() {
        return attachFilename;
    }

    public void setAttachFilename(String attachFilename) {
        this.attachFilename = attachFilename;
    }

    public int getAttachFileSize() {
        return attachFileSize;
    }

    public void setAttachFileSize(int attachFileSize) {
        this.attachFileSize = attachFileSize;
    }

    public String getAttachMimeType() {
        return attachMimeType;
    }

    public void setAttachMimeType(String attachMimeType) {
        this.attachMimeType = attachMimeType;
    }

    public String getAttachDesc() {
        return attachDesc;
    }

    public void setAttachDesc(String attachDesc) {
        this.attachDesc = attachDesc;
    }

    public Timestamp getAttachCreationDate() {
        return attachCreationDate;
    }

    public void setAttachCreationDate(Timestamp attachCreationDate) {
        this.attachCreationDate = attachCreationDate;
    }

    public int getAttachOption() {
        return attachOption;
    }

    public void setAttachOption(int attachOption) {
        this.attachOption = attachOption;
    }
}
