/*
 * Declares the data-access operations for the "mvnforumxOpenID" table. It can check whether an
 * identity exists, insert a row, and read one row by ID or by identity, or all rows of a member.
 * It can update a row's descriptive fields and delete by ID or by member.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface OpenIDDAO {

    static final String TABLE_NAME = DatabaseConfigEnterprise.TABLE_PREFIX + "OpenID";

    /**
     * Returns nothing and signals a missing identity only by throwing ObjectNotFoundException.
     */
    void findByOpenIdentity(String openIdentity)
        throws ObjectNotFoundException, DatabaseException;

    void create(String memberName,
                String openIdentity,
                String openDesc,
                int openOption,
                int openStatus,
                int openType,
                Timestamp openCreationDate,
                Timestamp openModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException;

    OpenIDBean getBean(int openID)
        throws ObjectNotFoundException, DatabaseException;

    OpenIDBean getBeanByOpenIdentity(String openIdentity)
        throws ObjectNotFoundException, DatabaseException;

    Collection getBeansByMemberName(String memberName)
        throws DatabaseException;

    /**
     * memberName and openIdentity are not parameters, so this update cannot move a row to another
     * member or identity.
     */
    void update(int openID,
                String openDesc,
                int openOption,
                int openStatus,
                int openType,
                Timestamp openModifiedDate)
        throws ObjectNotFoundException, DatabaseException;

    void delete(int openID)
        throws DatabaseException, ObjectNotFoundException;

    /**
     * Unlike delete(int), it does not declare ObjectNotFoundException, so a member with no rows is
     * not reported as an error through that exception.
     */
    void deleteByMember(String memberName)
        throws DatabaseException;
}
