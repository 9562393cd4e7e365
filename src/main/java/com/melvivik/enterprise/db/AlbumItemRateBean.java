/*
 * Carries one album item rating row as a mutable bean with a getter and setter per column. Only
 * setAlbumItemRateComment routes its argument through StringUtil.getEmptyStringIfNull.
 * voterMemberName and albumItemRateCreationIP are stored exactly as passed, so they can hold null.
 * AlbumItemRateDAO.getBean returns this type, and that DAO also looks ratings up by item ID
 * together with creation IP.
 */
package com.melvivik.enterprise.db;

import net.myvietnam.mvncore.util.StringUtil;

public class AlbumItemRateBean {

  /**
   * Row identity used by AlbumItemRateDAO.getBean and delete; albumItemID links the rating to its
   * item.
   */
  private int albumItemRateID;
  private int albumItemID;
  private String voterMemberName;
  /**
   * Stored without the StringUtil call. AlbumItemRateDAO pairs it with albumItemID for lookups, so
   * its exact text decides whether a rating matches.
   */
  private String albumItemRateCreationIP;
  private String albumItemRateComment;
  /**
   * Any int is accepted; no range is checked here.
   */
  private int albumItemRateValue;
  private int albumItemRateOption;
  private int albumItemRateStatus;
  private int albumItemRateType;

  /**
   * Timestamp setters keep the caller's reference without copying, so later mutation of that
   * object shows through the getters.
   */
  private java.sql.Timestamp albumItemRateCreationDate;
  private java.sql.Timestamp albumItemRateModifiedDate;

  // Constructors ----------------------------------------------------------

  public AlbumItemRateBean() {
  }

  // methods ---------------------------------------------------------------

  public int getAlbumItemRateID() {
    return albumItemRateID;
  }
  public void setAlbumItemRateID(int albumItemRateID) {
    this.albumItemRateID = albumItemRateID;
  }
  public int getAlbumItemID() {
    return albumItemID;
  }
  public void setAlbumItemID(int albumItemID) {
    this.albumItemID = albumItemID;
  }
  public String getVoterMemberName() {
    return voterMemberName;
  }
  public void setVoterMemberName(String voterMemberName) {
    this.voterMemberName = voterMemberName;
  }
  public String getAlbumItemRateCreationIP() {
    return albumItemRateCreationIP;
  }
  public void setAlbumItemRateCreationIP(String albumItemRateCreationIP) {
    this.albumItemRateCreationIP = albumItemRateCreationIP;
  }
  public String getAlbumItemRateComment() {
    return albumItemRateComment;
  }
  public void setAlbumItemRateComment(String albumItemRateComment) {
    this.albumItemRateComment = StringUtil.getEmptyStringIfNull(albumItemRateComment);
  }
  public int getAlbumItemRateValue() {
    return albumItemRateValue;
  }
  public void setAlbumItemRateValue(int albumItemRateValue) {
    this.albumItemRateValue = albumItemRateValue;
  }
  public int getAlbumItemRateOption() {
    return albumItemRateOption;
  }
  public void setAlbumItemRateOption(int albumItemRateOption) {
    this.albumItemRateOption = albumItemRateOption;
  }
  public int getAlbumItemRateStatus() {
    return albumItemRateStatus;
  }
  public void setAlbumItemRateStatus(int albumItemRateStatus) {
    this.albumItemRateStatus = albumItemRateStatus;
  }
  public int getAlbumItemRateType() {
    return albumItemRateType;
  }
  public void setAlbumItemRateType(int albumItemRateType) {
    this.albumItemRateType = albumItemRateType;
  }
  public java.sql.Timestamp getAlbumItemRateCreationDate() {
    return albumItemRateCreationDate;
  }
  public void setAlbumItemRateCreationDate(java.sql.Timestamp albumItemRateCreationDate) {
    this.albumItemRateCreationDate = albumItemRateCreationDate;
  }
  public java.sql.Timestamp getAlbumItemRateModifiedDate() {
    return albumItemRateModifiedDate;
  }
  public void setAlbumItemRateModifiedDate(java.sql.Timestamp albumItemRateModifiedDate) {
    this.albumItemRateModifiedDate = albumItemRateModifiedDate;
  }

}
