/*
 * Declares the data-access operations for the "mvnforumxDomainResolver" table. It checks that a
 * domain name exists, inserts a row, and reads a row as a DomainResolverBean by domain name.
 * DomainResolverCache calls the last of these on each miss.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface DomainResolverDAO {

    static final String TABLE_NAME = DatabaseConfigEnterprise.TABLE_PREFIX + "DomainResolver";

    /**
     * Returns nothing and signals absence only by throwing ObjectNotFoundException.
     */
    void findByAlternateKey_DomainName(String domainName)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * There is no ID parameter, so the caller does not supply the row ID.
     */
    void create(String domainName,
                String ipAddress,
                String domainDesc,
                int domainOption,
                int domainStatus,
                int domainType,
                Timestamp domainCreationDate,
                Timestamp domainModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException;

    DomainResolverBean getBean_byAlternateKey_DomainName(String domainName)
        throws ObjectNotFoundException, DatabaseException;

}
