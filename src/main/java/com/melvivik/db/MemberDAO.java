package com.melvivik.db;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Access to the members. An implementation over an external user database tells with the
 * isSupportX() methods which operations it serves itself.
 */
public interface MemberDAO {

    public void findByAlternateKey_MemberName(String memberName) throws ObjectNotFoundException, DatabaseException;

    public int getMemberIDFromMemberName(String memberName) throws ObjectNotFoundException, DatabaseException;

    public MemberBean getMember(int memberID) throws ObjectNotFoundException, DatabaseException;

    /**
     * The stored password: Base64 of the SHA-256 digest of the UTF-8 password.
     */
    public String getPassword(int memberID) throws ObjectNotFoundException, DatabaseException;

    public String getActivateCode(int memberID) throws ObjectNotFoundException, DatabaseException;

    public boolean isSupportGetMembers_withSortSupport_limit();

    /**
     * One page of members ordered by the column sort (one of the member columns, default
     * MemberCreationDate) and order ("ASC" or "DESC"); memberStatus -1 means every status.
     * An unknown sort or order gives IllegalArgumentException.
     */
    public Collection getMembers_withSortSupport_limit(int offset, int rowsToReturn, String sort, String order, int memberStatus)
        throws IllegalArgumentException, DatabaseException;

    public boolean isSupportUpdateAvatar();

    public void updateAvatar(int memberID, String memberAvatar) throws ObjectNotFoundException, DatabaseException;

    public boolean isSupportUpdateSignature();

    public void updateSignature(int memberID, String memberSignature) throws ObjectNotFoundException, DatabaseException;

    public boolean isSupportGetEnableMembers_inActivationStatus();

    /**
     * Enabled members; kind is "all", "activated" or "nonactivated".
     */
    public Collection getEnableMembers_inActivationStatus(String kind) throws DatabaseException;

    public boolean isSupportGetAuthorizedMembers();

    /**
     * Members holding at least one global permission.
     */
    public Collection getAuthorizedMembers() throws DatabaseException;

    public boolean isSupportGetForumsAuthorizedMembers();

    /**
     * Members holding at least one permission in a forum.
     */
    public Collection getForumsAuthorizedMembers() throws DatabaseException;

    public boolean isSupportUpdate();

    public void update(int memberID, int memberEmailVisible, int memberNameVisible, Timestamp memberModifiedDate,
                       int memberOption, int memberStatus, int memberMessageOption, int memberPostsPerPage,
                       double memberTimeZone, String memberSkin, String memberLanguage, String memberFirstname,
                       String memberLastname, int memberGender, Date memberBirthday, String memberAddress,
                       String memberCity, String memberState, String memberCountry, String memberPhone,
                       String memberMobile, String memberFax, String memberCareer, String memberHomepage,
                       String memberYahoo, String memberAol, String memberIcq, String memberMsn,
                       String memberCoolLink1, String memberCoolLink2)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Adds a member row; the other columns take their defaults. A name that exists already (in any
     * case) gives DuplicateKeyException.
     */
    public void create(String memberName, String memberPassword, String memberEmail, String memberFirstIP,
                       Timestamp memberCreationDate, int memberStatus, String memberActivateCode)
        throws DuplicateKeyException, DatabaseException;

    /** Sets the password hash and its expiry date (null: never expires). */
    public void updatePassword(int memberID, String passwordHash, Timestamp passwordExpireDate)
        throws ObjectNotFoundException, DatabaseException;

    public void updateLastLogon(int memberID, Timestamp memberLastLogon, String memberLastIP)
        throws ObjectNotFoundException, DatabaseException;
}
