/*
 * Carries one member row between the DAO and its callers as private fields, each with a plain
 * getter and setter and no logic between them. Setters store any value, including null or an int
 * outside the constants' range, so a rule such as a valid status must be kept by the code that
 * fills the bean. A new bean has every int and double at 0 and every object at null. Since
 * MEMBER_STATUS_ENABLE is 0, a bean whose status was never set reads as enabled.
 */
package com.melvivik.db;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * One row of melvivikMember, without the password (read it with MemberDAO.getPassword).
 */
public class MemberBean {
    /**
     * Compare getMemberStatus() against these codes with ==. A member read with status 2 matches
     * MEMBER_STATUS_PENDING, while any number other than 0, 1 or 2 matches none of the three.
     */
    public static final int MEMBER_STATUS_ENABLE  = 0;
    public static final int MEMBER_STATUS_DISABLE = 1;
    public static final int MEMBER_STATUS_PENDING = 2;

    /** MemberActivateCode of a member who has activated the account. */
    public static final String MEMBER_ACTIVATE_CODE_ACTIVATED = "activated";

    private int memberID;
    private String memberName;
    /**
     * The two email fields are kept side by side, and setting one leaves the other unchanged, so a
     * caller that changes the address must choose which one to set.
     */
    private String memberFirstEmail;
    private String memberEmail;
    /**
     * The two visibility flags are ints, not booleans; the bean stores any number and gives it no
     * meaning of its own.
     */
    private int memberEmailVisible;
    private int memberNameVisible;
    /**
     * IP addresses are plain Strings with no format check, so IPv4 and IPv6 text fit alike.
     */
    private String memberFirstIP;
    private String memberLastIP;
    /**
     * Counters like this are ints, so each tops out at 2147483647, and the bean neither increments
     * them nor guards against negative values.
     */
    private int memberViewCount;
    private int memberPostCount;
    /**
     * Date fields are java.sql.Timestamp and held by reference: a getter returns the very object
     * the setter got, so mutating it afterwards changes the bean too.
     */
    private Timestamp memberCreationDate;
    private Timestamp memberModifiedDate;
    /**
     * memberExpireDate and memberPasswordExpireDate are separate fields, and setting one leaves
     * the other unchanged.
     */
    private Timestamp memberExpireDate;
    private Timestamp memberPasswordExpireDate;
    private Timestamp memberLastLogon;
    private int memberOption;
    private int memberStatus;
    /**
     * Any String or null is stored here. It equals MEMBER_ACTIVATE_CODE_ACTIVATED only if that
     * exact text was set, because String.equals is case-sensitive.
     */
    private String memberActivateCode;
    private int memberMessageCount;
    private int memberMessageOption;
    private int memberPostsPerPage;
    /**
     * memberWarnCount is a plain counter like the others, and the bean applies no limit to it.
     */
    private int memberWarnCount;
    private int memberVoteCount;
    /**
     * Votes are kept as a count and a star total, not as an average. A caller who wants an average
     * must divide in double arithmetic: 14 stars over 4 votes gives 3.5, where int division would
     * give 3. The caller must also handle a count of 0 first.
     */
    private int memberVoteTotalStars;
    private int memberRewardPoints;
    private String memberTitle;
    /**
     * The field is a double, so fractional values such as 5.5 fit; the default is 0.
     */
    private double memberTimeZone;
    private String memberSignature;
    private String memberAvatar;
    /**
     * Skin and language are free Strings, and nothing here checks that a named skin or language
     * exists.
     */
    private String memberSkin;
    private String memberLanguage;
    private String memberFirstname;
    private String memberLastname;
    private int memberGender;
    /**
     * java.sql.Date maps to SQL DATE, so unlike the Timestamp fields it carries only a day. Like
     * them, it may be null.
     */
    private Date memberBirthday;
    private String memberAddress;
    private String memberCity;
    private String memberState;
    private String memberCountry;
    private String memberPhone;
    private String memberMobile;
    private String memberFax;
    private String memberCareer;
    private String memberHomepage;
    /**
     * The contact handles for messaging services are free-text Strings, stored as given or left
     * null.
     */
    private String memberYahoo;
    private String memberAol;
    private String memberIcq;
    private String memberMsn;
    /**
     * The two link slots are separate fields with no list behind them, so a third link needs a new
     * field, getter and setter, plus a new parameter on MemberDAO.update.
     */
    private String memberCoolLink1;
    private String memberCoolLink2;

    public int getMemberID() {
        return memberID;
    }

    /**
     * setMemberID only stores the number; it creates and renames no row. In a bean built by hand
     * the id stays 0 until this is called.
     */
    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    /**
     * The name comes back as stored, case included; MemberCache lowers a name only to form its own
     * cache key, not here.
     */
    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberFirstEmail() {
        return memberFirstEmail;
    }

    public void setMemberFirstEmail(String memberFirstEmail) {
        this.memberFirstEmail = memberFirstEmail;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public int getMemberEmailVisible() {
        return memberEmailVisible;
    }

    public void setMemberEmailVisible(int memberEmailVisible) {
        this.memberEmailVisible = memberEmailVisible;
    }

    public int getMemberNameVisible() {
        return memberNameVisible;
    }

    public void setMemberNameVisible(int memberNameVisible) {
        this.memberNameVisible = memberNameVisible;
    }

    public String getMemberFirstIP() {
        return memberFirstIP;
    }

    public void setMemberFirstIP(String memberFirstIP) {
        this.memberFirstIP = memberFirstIP;
    }

    public String getMemberLastIP() {
        return memberLastIP;
    }

    public void setMemberLastIP(String memberLastIP) {
        this.memberLastIP = memberLastIP;
    }

    public int getMemberViewCount() {
        return memberViewCount;
    }

    public void setMemberViewCount(int memberViewCount) {
        this.memberViewCount = memberViewCount;
    }

    public int getMemberPostCount() {
        return memberPostCount;
    }

    public void setMemberPostCount(int memberPostCount) {
        this.memberPostCount = memberPostCount;
    }

    public Timestamp getMemberCreationDate() {
        return memberCreationDate;
    }

    /**
     * The setter keeps the caller's Timestamp object itself, so passing one Timestamp to two beans
     * and then changing it changes both.
     */
    public void setMemberCreationDate(Timestamp memberCreationDate) {
        this.memberCreationDate = memberCreationDate;
    }

    public Timestamp getMemberModifiedDate() {
        return memberModifiedDate;
    }

    public void setMemberModifiedDate(Timestamp memberModifiedDate) {
        this.memberModifiedDate = memberModifiedDate;
    }

    public Timestamp getMemberExpireDate() {
        return memberExpireDate;
    }

    public void setMemberExpireDate(Timestamp memberExpireDate) {
        this.memberExpireDate = memberExpireDate;
    }

    /** When the password must be changed; null: never. */
    public Timestamp getMemberPasswordExpireDate() {
        return memberPasswordExpireDate;
    }

    public void setMemberPasswordExpireDate(Timestamp memberPasswordExpireDate) {
        this.memberPasswordExpireDate = memberPasswordExpireDate;
    }

    public Timestamp getMemberLastLogon() {
        return memberLastLogon;
    }

    public void setMemberLastLogon(Timestamp memberLastLogon) {
        this.memberLastLogon = memberLastLogon;
    }

    public int getMemberOption() {
        return memberOption;
    }

    public void setMemberOption(int memberOption) {
        this.memberOption = memberOption;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    /**
     * The code is stored without a check: setMemberStatus(7) keeps 7, which none of the three
     * status constants equals.
     */
    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getMemberActivateCode() {
        return memberActivateCode;
    }

    /**
     * Only the field changes; no database write follows from this call.
     */
    public void setMemberActivateCode(String memberActivateCode) {
        this.memberActivateCode = memberActivateCode;
    }

    public int getMemberMessageCount() {
        return memberMessageCount;
    }

    public void setMemberMessageCount(int memberMessageCount) {
        this.memberMessageCount = memberMessageCount;
    }

    public int getMemberMessageOption() {
        return memberMessageOption;
    }

    public void setMemberMessageOption(int memberMessageOption) {
        this.memberMessageOption = memberMessageOption;
    }

    public int getMemberPostsPerPage() {
        return memberPostsPerPage;
    }

    /**
     * The value is stored as given, so 0 or a negative count passes through, and a caller that
     * divides by it must guard against 0.
     */
    public void setMemberPostsPerPage(int memberPostsPerPage) {
        this.memberPostsPerPage = memberPostsPerPage;
    }

    public int getMemberWarnCount() {
        return memberWarnCount;
    }

    public void setMemberWarnCount(int memberWarnCount) {
        this.memberWarnCount = memberWarnCount;
    }

    public int getMemberVoteCount() {
        return memberVoteCount;
    }

    public void setMemberVoteCount(int memberVoteCount) {
        this.memberVoteCount = memberVoteCount;
    }

    public int getMemberVoteTotalStars() {
        return memberVoteTotalStars;
    }

    public void setMemberVoteTotalStars(int memberVoteTotalStars) {
        this.memberVoteTotalStars = memberVoteTotalStars;
    }

    public int getMemberRewardPoints() {
        return memberRewardPoints;
    }

    public void setMemberRewardPoints(int memberRewardPoints) {
        this.memberRewardPoints = memberRewardPoints;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public double getMemberTimeZone() {
        return memberTimeZone;
    }

    public void setMemberTimeZone(double memberTimeZone) {
        this.memberTimeZone = memberTimeZone;
    }

    public String getMemberSignature() {
        return memberSignature;
    }

    public void setMemberSignature(String memberSignature) {
        this.memberSignature = memberSignature;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getMemberSkin() {
        return memberSkin;
    }

    public void setMemberSkin(String memberSkin) {
        this.memberSkin = memberSkin;
    }

    public String getMemberLanguage() {
        return memberLanguage;
    }

    public void setMemberLanguage(String memberLanguage) {
        this.memberLanguage = memberLanguage;
    }

    public String getMemberFirstname() {
        return memberFirstname;
    }

    public void setMemberFirstname(String memberFirstname) {
        this.memberFirstname = memberFirstname;
    }

    public String getMemberLastname() {
        return memberLastname;
    }

    public void setMemberLastname(String memberLastname) {
        this.memberLastname = memberLastname;
    }

    public int getMemberGender() {
        return memberGender;
    }

    public void setMemberGender(int memberGender) {
        this.memberGender = memberGender;
    }

    public Date getMemberBirthday() {
        return memberBirthday;
    }

    /**
     * Birthday may be null, in which case getMemberBirthday returns null, so check it before
     * formatting.
     */
    public void setMemberBirthday(Date memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getMemberCity() {
        return memberCity;
    }

    public void setMemberCity(String memberCity) {
        this.memberCity = memberCity;
    }

    public String getMemberState() {
        return memberState;
    }

    public void setMemberState(String memberState) {
        this.memberState = memberState;
    }

    public String getMemberCountry() {
        return memberCountry;
    }

    public void setMemberCountry(String memberCountry) {
        this.memberCountry = memberCountry;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberFax() {
        return memberFax;
    }

    public void setMemberFax(String memberFax) {
        this.memberFax = memberFax;
    }

    public String getMemberCareer() {
        return memberCareer;
    }

    public void setMemberCareer(String memberCareer) {
        this.memberCareer = memberCareer;
    }

    public String getMemberHomepage() {
        return memberHomepage;
    }

    public void setMemberHomepage(String memberHomepage) {
        this.memberHomepage = memberHomepage;
    }

    public String getMemberYahoo() {
        return memberYahoo;
    }

    public void setMemberYahoo(String memberYahoo) {
        this.memberYahoo = memberYahoo;
    }

    public String getMemberAol() {
        return memberAol;
    }

    public void setMemberAol(String memberAol) {
        this.memberAol = memberAol;
    }

    public String getMemberIcq() {
        return memberIcq;
    }

    public void setMemberIcq(String memberIcq) {
        this.memberIcq = memberIcq;
    }

    public String getMemberMsn() {
        return memberMsn;
    }

    public void setMemberMsn(String memberMsn) {
        this.memberMsn = memberMsn;
    }

    public String getMemberCoolLink1() {
        return memberCoolLink1;
    }

    public void setMemberCoolLink1(String memberCoolLink1) {
        this.memberCoolLink1 = memberCoolLink1;
    }

    public String getMemberCoolLink2() {
        return memberCoolLink2;
    }

    public void setMemberCoolLink2(String memberCoolLink2) {
        this.memberCoolLink2 = memberCoolLink2;
    }
}
