/*
 * Reads and writes melvivikMember rows through JdbcHelper. Each method builds a parameterised
 * statement, and JdbcHelper binds the values in order and maps rows with read or a one-column
 * lambda. Lookups by ID or name go through queryOne, so an empty result becomes
 * ObjectNotFoundException, and single-row updates treat any row count other than 1 the same way.
 * Apart from constants, the only text spliced into SQL is the ORDER BY clause from
 * JdbcHelper.orderBy, which accepts only names in SORTS and ASC or DESC. All isSupport methods
 * return true.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberDAO;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of MemberDAO over the table melvivikMember. Member names are matched
 * without regard to case.
 */
public class MemberDAOImplJDBC implements MemberDAO {

    /**
     * Column list shared by SELECT and therefore by every query mapped with read. read fetches
     * each of these columns by name, so dropping one here makes read fail with SQLException.
     * MemberPassword is not listed, so full-row reads never carry it, and getPassword fetches it
     * on its own.
     */
    private static final String COLUMNS = "MemberID, MemberName, MemberFirstEmail, MemberEmail, MemberEmailVisible, MemberNameVisible,"
        + " MemberFirstIP, MemberLastIP, MemberViewCount, MemberPostCount, MemberCreationDate, MemberModifiedDate, MemberExpireDate,"
        + " MemberPasswordExpireDate, MemberLastLogon, MemberOption, MemberStatus, MemberActivateCode, MemberMessageCount, MemberMessageOption,"
        + " MemberPostsPerPage, MemberWarnCount, MemberVoteCount, MemberVoteTotalStars, MemberRewardPoints, MemberTitle,"
        + " MemberTimeZone, MemberSignature, MemberAvatar, MemberSkin, MemberLanguage, MemberFirstname, MemberLastname,"
        + " MemberGender, MemberBirthday, MemberAddress, MemberCity, MemberState, MemberCountry, MemberPhone, MemberMobile,"
        + " MemberFax, MemberCareer, MemberHomepage, MemberYahoo, MemberAol, MemberIcq, MemberMsn, MemberCoolLink1, MemberCoolLink2";

    /**
     * Base query with no WHERE clause; callers append WHERE, ORDER BY and LIMIT text, each
     * starting with a space.
     */
    private static final String SELECT = "SELECT " + COLUMNS + " FROM melvivikMember";

    /** The columns getMembers_withSortSupport_limit may sort by. */
    private static final String[] SORTS = {
        "MemberID", "MemberName", "MemberFirstname", "MemberLastname", "MemberFirstEmail", "MemberEmail",
        "MemberFirstIP", "MemberLastIP", "MemberPostCount", "MemberCreationDate", "MemberModifiedDate",
        "MemberLastLogon", "MemberStatus", "MemberLanguage", "MemberCountry"
    };

    /**
     * Message shared by the ID lookups and the single-row updates; for memberID 7 it ends in
     * "primary key = (7).".
     */
    private static String notFound(int memberID) {
        return "Cannot find the row in table Member where primary key = (" + memberID + ").";
    }

    /**
     * Works only through its exception: it returns normally when the name exists, throws
     * ObjectNotFoundException when it does not, and discards the found ID.
     */
    public void findByAlternateKey_MemberName(String memberName) throws ObjectNotFoundException, DatabaseException {
        getMemberIDFromMemberName(memberName);
    }

    /**
     * Compares lower(MemberName) with lower(?), so "Alice" matches a row stored as "alice".
     * queryOne keeps the first row, so when several names differ only in case, the ID returned is
     * whichever row the database lists first. The lambda boxes the int to fit RowReader's generic
     * type, and intValue unboxes it.
     */
    public int getMemberIDFromMemberName(String memberName) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne("SELECT MemberID FROM melvivikMember WHERE lower(MemberName) = lower(?)",
                rs -> Integer.valueOf(rs.getInt(1)),
                "Cannot find the row in table Member where alternate key [MemberName] = (" + memberName + ").",
                memberName).intValue();
    }

    public MemberBean getMember(int memberID) throws ObjectNotFoundException, DatabaseException {
        // memberID fills the only placeholder, and read maps all COLUMNS of the matching row.
        return JdbcHelper.queryOne(SELECT + " WHERE MemberID = ?", MemberDAOImplJDBC::read, notFound(memberID), memberID);
    }

    public String getPassword(int memberID) throws ObjectNotFoundException, DatabaseException {
        // Returns the column exactly as stored; getString gives null when the column is SQL NULL.
        return JdbcHelper.queryOne("SELECT MemberPassword FROM melvivikMember WHERE MemberID = ?",
                rs -> rs.getString(1), notFound(memberID), memberID);
    }

    public String getActivateCode(int memberID) throws ObjectNotFoundException, DatabaseException {
        // Same shape as getPassword, for MemberActivateCode.
        return JdbcHelper.queryOne("SELECT MemberActivateCode FROM melvivikMember WHERE MemberID = ?",
                rs -> rs.getString(1), notFound(memberID), memberID);
    }

    public boolean isSupportGetMembers_withSortSupport_limit() {
        return true;
    }

    public Collection getMembers_withSortSupport_limit(int offset, int rowsToReturn, String sort, String order, int memberStatus)
        throws IllegalArgumentException, DatabaseException {
        // Sort and order are checked first, so a bad column or direction raises
        // IllegalArgumentException before offset and rows are checked and before any connection is
        // opened.
        String orderBy = JdbcHelper.orderBy(sort, order, SORTS);
        // Only negative values are rejected; zero rows is allowed and is bound as LIMIT 0.
        if (offset < 0 || rowsToReturn < 0) {
            throw new IllegalArgumentException("Cannot get members, reason: offset " + offset + ", rows " + rowsToReturn + ".");
        }
        // -1 means no status filter. Values bind in placeholder order, so LIMIT takes rowsToReturn
        // before OFFSET takes offset. For example, offset 20 with rows 10 gives LIMIT 10 OFFSET
        // 20, which is rows 21 to 30 of the sorted result.
        if (memberStatus == -1) {
            return JdbcHelper.query(SELECT + orderBy + " LIMIT ? OFFSET ?", MemberDAOImplJDBC::read, rowsToReturn, offset);
        }
        // With a status filter, memberStatus fills the first placeholder, ahead of the limit and
        // the offset.
        return JdbcHelper.query(SELECT + " WHERE MemberStatus = ?" + orderBy + " LIMIT ? OFFSET ?",
                MemberDAOImplJDBC::read, memberStatus, rowsToReturn, offset);
    }

    public boolean isSupportUpdateAvatar() {
        return true;
    }

    public void updateAvatar(int memberID, String memberAvatar) throws ObjectNotFoundException, DatabaseException {
        // Any count other than 1, including 0 for an unknown memberID, is reported as
        // ObjectNotFoundException; the statement has already run by then.
        if (JdbcHelper.update("UPDATE melvivikMember SET MemberAvatar = ? WHERE MemberID = ?", memberAvatar, memberID) != 1) {
            throw new ObjectNotFoundException(notFound(memberID));
        }
    }

    public boolean isSupportUpdateSignature() {
        return true;
    }

    public void updateSignature(int memberID, String memberSignature) throws ObjectNotFoundException, DatabaseException {
        // Same row-count check as updateAvatar, applied to the signature column.
        if (JdbcHelper.update("UPDATE melvivikMember SET MemberSignature = ? WHERE MemberID = ?", memberSignature, memberID) != 1) {
            throw new ObjectNotFoundException(notFound(memberID));
        }
    }

    public boolean isSupportGetEnableMembers_inActivationStatus() {
        return true;
    }

    /**
     * kind chooses one of three filters over enabled members, each ordered by MemberID. Any other
     * kind, including null, falls through to the IllegalArgumentException at the end without
     * touching the database.
     */
    public Collection getEnableMembers_inActivationStatus(String kind) throws DatabaseException {
        // Shared prefix for all three branches; MEMBER_STATUS_ENABLE always fills its placeholder,
        // and each branch appends its own condition.
        String where = SELECT + " WHERE MemberStatus = ?";
        if ("all".equals(kind)) {
            return JdbcHelper.query(where + " ORDER BY MemberID", MemberDAOImplJDBC::read, MemberBean.MEMBER_STATUS_ENABLE);
        } else if ("activated".equals(kind)) {
            // Keeps only rows whose code equals MEMBER_ACTIVATE_CODE_ACTIVATED.
            return JdbcHelper.query(where + " AND MemberActivateCode = ? ORDER BY MemberID", MemberDAOImplJDBC::read,
                    MemberBean.MEMBER_STATUS_ENABLE, MemberBean.MEMBER_ACTIVATE_CODE_ACTIVATED);
        } else if ("nonactivated".equals(kind)) {
            // The IS NULL test is needed because, under SQL's three-valued logic, NULL <> ? is not
            // true, so members with no code would otherwise drop out. With it, every enabled
            // member falls into exactly one of activated and nonactivated.
            return JdbcHelper.query(where + " AND (MemberActivateCode IS NULL OR MemberActivateCode <> ?) ORDER BY MemberID",
                    MemberDAOImplJDBC::read, MemberBean.MEMBER_STATUS_ENABLE, MemberBean.MEMBER_ACTIVATE_CODE_ACTIVATED);
        }
        throw new IllegalArgumentException("Cannot get members, reason: don't understand the activation kind '" + kind + "'.");
    }

    public boolean isSupportGetAuthorizedMembers() {
        return true;
    }

    public Collection getAuthorizedMembers() throws DatabaseException {
        // The IN subquery lists each member once, even when that member has several permission
        // rows.
        return JdbcHelper.query(SELECT + " WHERE MemberID IN (SELECT MemberID FROM melvivikMemberPermission) ORDER BY MemberID",
                MemberDAOImplJDBC::read);
    }

    public boolean isSupportGetForumsAuthorizedMembers() {
        return true;
    }

    public Collection getForumsAuthorizedMembers() throws DatabaseException {
        // Same as getAuthorizedMembers, but checks for rows in melvivikMemberForum.
        return JdbcHelper.query(SELECT + " WHERE MemberID IN (SELECT MemberID FROM melvivikMemberForum) ORDER BY MemberID",
                MemberDAOImplJDBC::read);
    }

    public boolean isSupportUpdate() {
        return true;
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
        // Sets 29 columns and leaves MemberName, the password, the e-mail addresses, the IPs, the
        // counters and the creation date unchanged.
        String sql = "UPDATE melvivikMember SET MemberEmailVisible = ?, MemberNameVisible = ?, MemberModifiedDate = ?,"
            + " MemberOption = ?, MemberStatus = ?, MemberMessageOption = ?, MemberPostsPerPage = ?, MemberTimeZone = ?,"
            + " MemberSkin = ?, MemberLanguage = ?, MemberFirstname = ?, MemberLastname = ?, MemberGender = ?,"
            + " MemberBirthday = ?, MemberAddress = ?, MemberCity = ?, MemberState = ?, MemberCountry = ?, MemberPhone = ?,"
            + " MemberMobile = ?, MemberFax = ?, MemberCareer = ?, MemberHomepage = ?, MemberYahoo = ?, MemberAol = ?,"
            + " MemberIcq = ?, MemberMsn = ?, MemberCoolLink1 = ?, MemberCoolLink2 = ? WHERE MemberID = ?";
        // Values must follow the placeholder order exactly, because bind numbers them from 1;
        // memberID comes last for the WHERE clause. Primitives are autoboxed before setObject, so
        // the driver picks the SQL type from the Java wrapper type.
        int count = JdbcHelper.update(sql, memberEmailVisible, memberNameVisible, memberModifiedDate, memberOption,
                memberStatus, memberMessageOption, memberPostsPerPage, memberTimeZone, memberSkin, memberLanguage,
                memberFirstname, memberLastname, memberGender, memberBirthday, memberAddress, memberCity, memberState,
                memberCountry, memberPhone, memberMobile, memberFax, memberCareer, memberHomepage, memberYahoo,
                memberAol, memberIcq, memberMsn, memberCoolLink1, memberCoolLink2, memberID);
        // A count of 0 means no member has that ID.
        if (count != 1) {
            throw new ObjectNotFoundException("Cannot update table Member where primary key = (" + memberID + ").");
        }
    }

    public void create(String memberName, String memberPassword, String memberEmail, String memberFirstIP,
                       Timestamp memberCreationDate, int memberStatus, String memberActivateCode)
        throws DuplicateKeyException, DatabaseException {
        try {
            // The name check is a separate query before the insert and uses the same
            // case-insensitive match, so "Bob" is refused when "bob" exists.
            getMemberIDFromMemberName(memberName);
            // Reached only when the lookup found a row.
            throw new DuplicateKeyException("Cannot create the member '" + memberName + "': the name is already used.");
        } catch (ObjectNotFoundException e) {
            // the name is free
        }
        // memberEmail fills both MemberFirstEmail and MemberEmail, memberFirstIP fills both IP
        // columns, and memberCreationDate fills both the creation and modified dates, so a new row
        // starts with its current values equal to its first ones. MemberID is not listed, so the
        // database supplies it. Unlike the updates, the row count is not checked here.
        JdbcHelper.update("INSERT INTO melvivikMember (MemberName, MemberPassword, MemberFirstEmail, MemberEmail, MemberFirstIP,"
            + " MemberLastIP, MemberCreationDate, MemberModifiedDate, MemberStatus, MemberActivateCode)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            memberName, memberPassword, memberEmail, memberEmail, memberFirstIP, memberFirstIP,
            memberCreationDate, memberCreationDate, memberStatus, memberActivateCode);
    }

    public void updatePassword(int memberID, String passwordHash, Timestamp passwordExpireDate)
        throws ObjectNotFoundException, DatabaseException {
        // Stores passwordHash exactly as given, with no hashing in this method, together with its
        // expiry. Any count other than 1 is reported as not found.
        if (JdbcHelper.update("UPDATE melvivikMember SET MemberPassword = ?, MemberPasswordExpireDate = ? WHERE MemberID = ?",
                passwordHash, passwordExpireDate, memberID) != 1) {
            throw new ObjectNotFoundException(notFound(memberID));
        }
    }

    public void updateLastLogon(int memberID, Timestamp memberLastLogon, String memberLastIP)
        throws ObjectNotFoundException, DatabaseException {
        // Writes the logon time and the IP in one statement, so both change together or not at
        // all.
        if (JdbcHelper.update("UPDATE melvivikMember SET MemberLastLogon = ?, MemberLastIP = ? WHERE MemberID = ?",
                memberLastLogon, memberLastIP, memberID) != 1) {
            throw new ObjectNotFoundException(notFound(memberID));
        }
    }

    /**
     * Maps one row of COLUMNS to a MemberBean by column name. getInt and getDouble return 0 for
     * SQL NULL, while getTimestamp, getDate and getString return null, so a NULL number cannot be
     * told apart from zero here.
     */
    private static MemberBean read(ResultSet rs) throws SQLException {
        MemberBean bean = new MemberBean();
        bean.setMemberID(rs.getInt("MemberID"));
        bean.setMemberName(rs.getString("MemberName"));
        bean.setMemberFirstEmail(rs.getString("MemberFirstEmail"));
        bean.setMemberEmail(rs.getString("MemberEmail"));
        bean.setMemberEmailVisible(rs.getInt("MemberEmailVisible"));
        bean.setMemberNameVisible(rs.getInt("MemberNameVisible"));
        bean.setMemberFirstIP(rs.getString("MemberFirstIP"));
        bean.setMemberLastIP(rs.getString("MemberLastIP"));
        bean.setMemberViewCount(rs.getInt("MemberViewCount"));
        bean.setMemberPostCount(rs.getInt("MemberPostCount"));
        bean.setMemberCreationDate(rs.getTimestamp("MemberCreationDate"));
        bean.setMemberModifiedDate(rs.getTimestamp("MemberModifiedDate"));
        bean.setMemberExpireDate(rs.getTimestamp("MemberExpireDate"));
        bean.setMemberPasswordExpireDate(rs.getTimestamp("MemberPasswordExpireDate"));
        bean.setMemberLastLogon(rs.getTimestamp("MemberLastLogon"));
        bean.setMemberOption(rs.getInt("MemberOption"));
        bean.setMemberStatus(rs.getInt("MemberStatus"));
        bean.setMemberActivateCode(rs.getString("MemberActivateCode"));
        bean.setMemberMessageCount(rs.getInt("MemberMessageCount"));
        bean.setMemberMessageOption(rs.getInt("MemberMessageOption"));
        bean.setMemberPostsPerPage(rs.getInt("MemberPostsPerPage"));
        bean.setMemberWarnCount(rs.getInt("MemberWarnCount"));
        bean.setMemberVoteCount(rs.getInt("MemberVoteCount"));
        bean.setMemberVoteTotalStars(rs.getInt("MemberVoteTotalStars"));
        bean.setMemberRewardPoints(rs.getInt("MemberRewardPoints"));
        bean.setMemberTitle(rs.getString("MemberTitle"));
        bean.setMemberTimeZone(rs.getDouble("MemberTimeZone"));
        bean.setMemberSignature(rs.getString("MemberSignature"));
        bean.setMemberAvatar(rs.getString("MemberAvatar"));
        bean.setMemberSkin(rs.getString("MemberSkin"));
        bean.setMemberLanguage(rs.getString("MemberLanguage"));
        bean.setMemberFirstname(rs.getString("MemberFirstname"));
        bean.setMemberLastname(rs.getString("MemberLastname"));
        bean.setMemberGender(rs.getInt("MemberGender"));
        bean.setMemberBirthday(rs.getDate("MemberBirthday"));
        bean.setMemberAddress(rs.getString("MemberAddress"));
        bean.setMemberCity(rs.getString("MemberCity"));
        bean.setMemberState(rs.getString("MemberState"));
        bean.setMemberCountry(rs.getString("MemberCountry"));
        bean.setMemberPhone(rs.getString("MemberPhone"));
        bean.setMemberMobile(rs.getString("MemberMobile"));
        bean.setMemberFax(rs.getString("MemberFax"));
        bean.setMemberCareer(rs.getString("MemberCareer"));
        bean.setMemberHomepage(rs.getString("MemberHomepage"));
        bean.setMemberYahoo(rs.getString("MemberYahoo"));
        bean.setMemberAol(rs.getString("MemberAol"));
        bean.setMemberIcq(rs.getString("MemberIcq"));
        bean.setMemberMsn(rs.getString("MemberMsn"));
        bean.setMemberCoolLink1(rs.getString("MemberCoolLink1"));
        bean.setMemberCoolLink2(rs.getString("MemberCoolLink2"));
        return bean;
    }
}
