/*
 * Carries one DomainResolver row, linking a domain name to an IP address plus description, option,
 * status, type and two timestamps. DomainResolverDAO fills it when looking up a row by domain
 * name, and DomainResolverCache keeps it in its cache under that name. Every setter stores its
 * argument as given, with no null conversion.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

public class DomainResolverBean {

    /**
     * Row identifier; DomainResolverDAO.create takes no ID, so it is only set on beans read back
     * from the table.
     */
    private int domainID;
    /**
     * The alternate key that both DomainResolverDAO and DomainResolverCache use for lookups.
     */
    private String domainName;
    private String ipAddress;
    private String domainDesc;
    private int domainOption;
    private int domainStatus;
    private int domainType;
    /**
     * Either timestamp can stay null if its setter is never called.
     */
    private Timestamp domainCreationDate;
    private Timestamp domainModifiedDate;

    public int getDomainID() {
        return this.domainID;
    }

    public void setDomainID(int value) {
        this.domainID = value;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String value) {
        this.domainName = value;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setIpAddress(String value) {
        this.ipAddress = value;
    }

    public String getDomainDesc() {
        return this.domainDesc;
    }

    public void setDomainDesc(String value) {
        this.domainDesc = value;
    }

    public int getDomainOption() {
        return this.domainOption;
    }

    public void setDomainOption(int value) {
        this.domainOption = value;
    }

    public int getDomainStatus() {
        return this.domainStatus;
    }

    public void setDomainStatus(int value) {
        this.domainStatus = value;
    }

    public int getDomainType() {
        return this.domainType;
    }

    public void setDomainType(int value) {
        this.domainType = value;
    }

    public Timestamp getDomainCreationDate() {
        return this.domainCreationDate;
    }

    public void setDomainCreationDate(Timestamp value) {
        this.domainCreationDate = value;
    }

    public Timestamp getDomainModifiedDate() {
        return this.domainModifiedDate;
    }

    public void setDomainModifiedDate(Timestamp value) {
        this.domainModifiedDate = value;
    }

}
