/*
 * Implements MemberDAO by passing each call, with its arguments unchanged, to the
 * MemberDAOImplJDBC held in memberDAO. Every isSupport method here answers false except the sorted
 * member listing, which answers whatever the local DAO answers. Each operation still runs against
 * the local table whatever its flag says. Member creation, password change and last logon have no
 * flag at all, so they are always written locally unless a subclass overrides them. The field is
 * set up per instance, so each subclass object has its own local DAO.
 */
package com.melvivik.db.common;

import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberDAO;
import com.melvivik.db.jdbc.MemberDAOImplJDBC;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Base of a MemberDAO over an external user database (for example LDAP). Every operation is
 * answered from the local member table through memberDAO; a subclass overrides the operations the
 * external database serves and says so by overriding their isSupportX() to return true.
 */
public abstract class MemberDAOExternalUserDatabaseAbstract implements MemberDAO {

    /** The local member table. */
    protected MemberDAO memberDAO = new MemberDAOImplJDBC();

    /** The member name of a member of the local table. */
    protected String getNameFromID(int memberID) throws ObjectNotFoundException, DatabaseException {
        // Loads the whole local member row only to read its name. An ID with no local row ends in
        // whatever ObjectNotFoundException getMember throws.
        return memberDAO.getMember(memberID).getMemberName();
    }

    /**
     * Returns nothing, so the only outcome is whether the local DAO throws. Callers can use it as
     * an existence test for the name.
     */
    public void findByAlternateKey_MemberName(String memberName) throws ObjectNotFoundException, DatabaseException {
        memberDAO.findByAlternateKey_MemberName(memberName);
    }

    public int getMemberIDFromMemberName(String memberName) throws ObjectNotFoundException, DatabaseException {
        return memberDAO.getMemberIDFromMemberName(memberName);
    }

    public MemberBean getMember(int memberID) throws ObjectNotFoundException, DatabaseException {
        return memberDAO.getMember(memberID);
    }

    public String getPassword(int memberID) throws ObjectNotFoundException, DatabaseException {
        return memberDAO.getPassword(memberID);
    }

    public String getActivateCode(int memberID) throws ObjectNotFoundException, DatabaseException {
        return memberDAO.getActivateCode(memberID);
    }

    /** The local table holds a row for every member who has signed in, so it can list them. */
    public boolean isSupportGetMembers_withSortSupport_limit() {
        return memberDAO.isSupportGetMembers_withSortSupport_limit();
    }

    public Collection getMembers_withSortSupport_limit(int offset, int rowsToReturn, String sort, String order, int memberStatus)
        throws IllegalArgumentException, DatabaseException {
        return memberDAO.getMembers_withSortSupport_limit(offset, rowsToReturn, sort, order, memberStatus);
    }

    /**
     * False means the external database does not hold avatars. updateAvatar below still keeps them
     * in the local table.
     */
    public boolean isSupportUpdateAvatar() {
        return false;
    }

    public void updateAvatar(int memberID, String memberAvatar) throws ObjectNotFoundException, DatabaseException {
        memberDAO.updateAvatar(memberID, memberAvatar);
    }

    public boolean isSupportUpdateSignature() {
        return false;
    }

    public void updateSignature(int memberID, String memberSignature) throws ObjectNotFoundException, DatabaseException {
        memberDAO.updateSignature(memberID, memberSignature);
    }

    public boolean isSupportGetEnableMembers_inActivationStatus() {
        return false;
    }

    public Collection getEnableMembers_inActivationStatus(String kind) throws DatabaseException {
        return memberDAO.getEnableMembers_inActivationStatus(kind);
    }

    public boolean isSupportGetAuthorizedMembers() {
        return false;
    }

    public Collection getAuthorizedMembers() throws DatabaseException {
        return memberDAO.getAuthorizedMembers();
    }

    public boolean isSupportGetForumsAuthorizedMembers() {
        return false;
    }

    public Collection getForumsAuthorizedMembers() throws DatabaseException {
        return memberDAO.getForumsAuthorizedMembers();
    }

    public boolean isSupportUpdate() {
        return false;
    }

    public void update(int memberID, int memberEmailVisible, int memberNameVisible, Timestamp memberModifiedDate,
                       int memberOption, int memberStatus, int memberMessageOption, int memberPostsPerPage,
                       double memberTimeZone, String memberSkin, String memberLanguage, String memberFirstname,
                       String memberLastname, int memberGender, Date memberBirthday, String memberAddress,
                       String memberCity, String memberState, String memberCountry, String memberPhone,
                       String memberMobile, String memberFax, String memberCareer, String memberHomepage,
                       String memberYahoo, String memberAol, String memberIcq, String memberMsn,
                       String memberCoolLink1, String memberCoolLink2)
        throws ObjectNotFoundException, DatabaseException {
        // All 30 arguments are passed in their declared order. A parameter added to the signature
        // must go in the same place in this call. Many of them share the types int and String, so
        // a shifted argument would still compile.
        memberDAO.update(memberID, memberEmailVisible, memberNameVisible, memberModifiedDate, memberOption, memberStatus,
                memberMessageOption, memberPostsPerPage, memberTimeZone, memberSkin, memberLanguage, memberFirstname,
                memberLastname, memberGender, memberBirthday, memberAddress, memberCity, memberState, memberCountry,
                memberPhone, memberMobile, memberFax, memberCareer, memberHomepage, memberYahoo, memberAol, memberIcq,
                memberMsn, memberCoolLink1, memberCoolLink2);
    }

    /** Local rows of members the external database vouches for. */
    public void create(String memberName, String memberPassword, String memberEmail, String memberFirstIP,
                       Timestamp memberCreationDate, int memberStatus, String memberActivateCode)
        throws DuplicateKeyException, DatabaseException {
        // Any DuplicateKeyException from the local DAO passes to the caller unchanged. No
        // isSupport flag guards this, so a subclass that does not override it always creates the
        // row locally.
        memberDAO.create(memberName, memberPassword, memberEmail, memberFirstIP, memberCreationDate, memberStatus,
                memberActivateCode);
    }

    public void updatePassword(int memberID, String passwordHash, Timestamp passwordExpireDate)
        throws ObjectNotFoundException, DatabaseException {
        // No flag guards this, so the hash and expiry date always land in the local row unless a
        // subclass overrides the method.
        memberDAO.updatePassword(memberID, passwordHash, passwordExpireDate);
    }

    public void updateLastLogon(int memberID, Timestamp memberLastLogon, String memberLastIP)
        throws ObjectNotFoundException, DatabaseException {
        // The sign-in time and IP are written to the local row exactly as given.
        memberDAO.updateLastLogon(memberID, memberLastLogon, memberLastIP);
    }
}
