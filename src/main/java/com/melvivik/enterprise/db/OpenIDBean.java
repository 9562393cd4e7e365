/*
 * Carries one OpenID table row, linking a forum member name to an open identity string with a
 * description, option, status, type and two timestamps. OpenIDDAO fills it on reads by row ID, by
 * identity, or by member name. Every setter stores its argument unchanged.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

public class OpenIDBean {

    /**
     * The int row ID, which is separate from the openIdentity string that the DAO also uses to
     * find a row.
     */
    private int openID;
    /**
     * OpenIDDAO.getBeansByMemberName returns a Collection, so one member name can appear on
     * several of these beans.
     */
    private String memberName;
    private String openIdentity;
    private String openDesc;
    private int openOption;
    private int openStatus;
    private int openType;
    /**
     * Either timestamp stays null if its setter is never called.
     */
    private Timestamp openCreationDate;
    private Timestamp openModifiedDate;

    public int getOpenID() {
        return this.openID;
    }

    public void setOpenID(int value) {
        this.openID = value;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public void setMemberName(String value) {
        this.memberName = value;
    }

    public String getOpenIdentity() {
        return this.openIdentity;
    }

    public void setOpenIdentity(String value) {
        this.openIdentity = value;
    }

    public String getOpenDesc() {
        return this.openDesc;
    }

    public void setOpenDesc(String value) {
        this.openDesc = value;
    }

    public int getOpenOption() {
        return this.openOption;
    }

    public void setOpenOption(int value) {
        this.openOption = value;
    }

    public int getOpenStatus() {
        return this.openStatus;
    }

    public void setOpenStatus(int value) {
        this.openStatus = value;
    }

    public int getOpenType() {
        return this.openType;
    }

    public void setOpenType(int value) {
        this.openType = value;
    }

    public Timestamp getOpenCreationDate() {
        return this.openCreationDate;
    }

    public void setOpenCreationDate(Timestamp value) {
        this.openCreationDate = value;
    }

    public Timestamp getOpenModifiedDate() {
        return this.openModifiedDate;
    }

    public void setOpenModifiedDate(Timestamp value) {
        this.openModifiedDate = value;
    }

}
