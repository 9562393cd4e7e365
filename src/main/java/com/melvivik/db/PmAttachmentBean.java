/*
 * Carries the columns of one attachment row as fields whose plain getters and setters store values
 * without checks. PmAttachmentDAO reads this bean whole and writes back only pmAttachOption.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of melvivikPmAttachment. With database storage, pmAttachOption holds the id of the stored data.
 */
public class PmAttachmentBean {
    private int pmAttachID;
    private int memberID;
    /**
     * Filename and MIME type are stored as given, and nothing checks that the type matches the
     * name's extension.
     */
    private String pmAttachFilename;
    /**
     * An int size holds at most 2147483647 bytes, about 2 GB, and the setter accepts 0 or negative
     * values unchanged.
     */
    private int pmAttachFileSize;
    private String pmAttachMimeType;
    private String pmAttachDesc;
    private Timestamp pmAttachCreationDate;
    /**
     * PmAttachmentDAO.updatePmAttachOption writes this same column, so after that call a bean read
     * earlier keeps the old value until it is read again.
     */
    private int pmAttachOption;

    public int getPmAttachID() {
        return pmAttachID;
    }

    public void setPmAttachID(int pmAttachID) {
        this.pmAttachID = pmAttachID;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public String getPmAttachFilename() {
        return pmAttachFilename;
    }

    public void setPmAttachFilename(String pmAttachFilename) {
        this.pmAttachFilename = pmAttachFilename;
    }

    public int getPmAttachFileSize() {
        return pmAttachFileSize;
    }

    public void setPmAttachFileSize(int pmAttachFileSize) {
        this.pmAttachFileSize = pmAttachFileSize;
    }

    public String getPmAttachMimeType() {
        return pmAttachMimeType;
    }

    public void setPmAttachMimeType(String pmAttachMimeType) {
        this.pmAttachMimeType = pmAttachMimeType;
    }

    public String getPmAttachDesc() {
        return pmAttachDesc;
    }

    public void setPmAttachDesc(String pmAttachDesc) {
        this.pmAttachDesc = pmAttachDesc;
    }

    public Timestamp getPmAttachCreationDate() {
        return pmAttachCreationDate;
    }

    public void setPmAttachCreationDate(Timestamp pmAttachCreationDate) {
        this.pmAttachCreationDate = pmAttachCreationDate;
    }

    public int getPmAttachOption() {
        return pmAttachOption;
    }

    public void setPmAttachOption(int pmAttachOption) {
        this.pmAttachOption = pmAttachOption;
    }
}
