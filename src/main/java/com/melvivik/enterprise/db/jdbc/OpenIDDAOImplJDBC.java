/*
 * Stores and reads the OpenID identities that link to members, one row per identity URL in
 * mvnforumxOpenID. Every read uses the shared SELECT column list and the private
 * getBean(ResultSet) mapper, so each bean carries all nine columns. create looks for an existing
 * row with the same OpenIdentity and throws DuplicateKeyException before it inserts. update and
 * delete turn a row count other than 1 into an exception. deleteByMember removes all identities of
 * one member and accepts zero rows.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.OpenIDBean;
import com.melvivik.enterprise.db.OpenIDDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of OpenIDDAO over the table mvnforumxOpenID. OpenIdentity (the identity URL)
 * is the alternate key and is compared as stored; one member may own several identities.
 */
public class OpenIDDAOImplJDBC implements OpenIDDAO {

    /**
     * Column list shared by every read. Each column that getBean(ResultSet) reads by name must be
     * listed here, or JDBC raises SQLException for that column.
     */
    private static final String SELECT = "SELECT OpenID, MemberName, OpenIdentity, OpenDesc, OpenOption, OpenStatus, OpenType, OpenCreationDate, OpenModifiedDate FROM mvnforumxOpenID";

    /**
     * Only checks that the identity exists. The bean is discarded, and ObjectNotFoundException
     * from the lookup is the only sign of a missing row.
     */
    public void findByOpenIdentity(String openIdentity) throws ObjectNotFoundException, DatabaseException {
        getBeanByOpenIdentity(openIdentity);
    }

    public void create(String memberName, String openIdentity, String openDesc, int openOption, int openStatus, int openType,
                       Timestamp openCreationDate, Timestamp openModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException {

        // Uses a list query rather than getBeanByOpenIdentity, so an unused identity gives an
        // empty list instead of an exception.
        if (!JdbcHelper.query(SELECT + " WHERE OpenIdentity = ?", OpenIDDAOImplJDBC::getBean, openIdentity).isEmpty()) {
            throw new DuplicateKeyException("Alternate key already exists. Cannot create new OpenID with the same [OpenIdentity] (" + openIdentity + ").");
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxOpenID (MemberName, OpenIdentity, OpenDesc, OpenOption, OpenStatus, OpenType, OpenCreationDate, OpenModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        // Any row count other than exactly 1 becomes CreateException. OpenID is not in the column
        // list, so the database supplies its value.
        if (JdbcHelper.update(sqlBuffer.toString(), memberName, openIdentity, openDesc, openOption, openStatus, openType, openCreationDate, openModifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'OpenID'.");
        }
    }

    public OpenIDBean getBean(int openID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE OpenID = ?", OpenIDDAOImplJDBC::getBean,
                                   "Cannot find the row in table OpenID where primary key = (" + openID + ").", openID);
    }

    public OpenIDBean getBeanByOpenIdentity(String openIdentity) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE OpenIdentity = ?", OpenIDDAOImplJDBC::getBean,
                                   "Cannot find the alternate key [OpenIdentity] (" + openIdentity + ") in table 'OpenID'.", openIdentity);
    }

    /**
     * The member's identities, oldest first; empty when there is none.
     */
    public Collection getBeansByMemberName(String memberName) throws DatabaseException {
        return JdbcHelper.query(SELECT + " WHERE MemberName = ? ORDER BY OpenCreationDate ASC, OpenID ASC", OpenIDDAOImplJDBC::getBean, memberName);
    }

    /**
     * Changes only the description, option, status, type and modified date. The member, identity
     * and creation date keep their stored values. A count other than 1 means no row had this
     * OpenID.
     */
    public void update(int openID, String openDesc, int openOption, int openStatus, int openType, Timestamp openModifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        String sql = "UPDATE mvnforumxOpenID SET OpenDesc = ?, OpenOption = ?, OpenStatus = ?, OpenType = ?, OpenModifiedDate = ? WHERE OpenID = ?";
        if (JdbcHelper.update(sql, openDesc, openOption, openStatus, openType, openModifiedDate, openID) != 1) {
            throw new ObjectNotFoundException("Cannot update table OpenID where primary key = (" + openID + ").");
        }
    }

    public void delete(int openID) throws DatabaseException, ObjectNotFoundException {
        if (JdbcHelper.update("DELETE FROM mvnforumxOpenID WHERE OpenID = ?", openID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table OpenID where primary key = (" + openID + ").");
        }
    }

    public void deleteByMember(String memberName) throws DatabaseException {
        // The row count is ignored, so a member with no identities is not an error.
        JdbcHelper.update("DELETE FROM mvnforumxOpenID WHERE MemberName = ?", memberName);
    }

    /**
     * Row mapper passed to JdbcHelper by every query in this class. It reads the current row of rs
     * by column name.
     */
    private static OpenIDBean getBean(ResultSet rs) throws SQLException {
        OpenIDBean bean = new OpenIDBean();
        bean.setOpenID(rs.getInt("OpenID"));
        bean.setMemberName(rs.getString("MemberName"));
        bean.setOpenIdentity(rs.getString("OpenIdentity"));
        bean.setOpenDesc(rs.getString("OpenDesc"));
        bean.setOpenOption(rs.getInt("OpenOption"));
        bean.setOpenStatus(rs.getInt("OpenStatus"));
        bean.setOpenType(rs.getInt("OpenType"));
        bean.setOpenCreationDate(rs.getTimestamp("OpenCreationDate"));
        bean.setOpenModifiedDate(rs.getTimestamp("OpenModifiedDate"));
        return bean;
    }

}
