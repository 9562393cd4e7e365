// Replacement of the support library (not its published build): access to the banned IP addresses.
package net.myvietnam.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface BannedIPDAO {

    void create(String ipAddress, String range, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp creationDate, Timestamp modifiedDate)
            throws DuplicateKeyException, CreateException, DatabaseException;

    void update(int ipAddressID, String ipAddress, String range, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp modifiedDate)
            throws DuplicateKeyException, ObjectNotFoundException, DatabaseException;

    void delete(int ipAddressID) throws ObjectNotFoundException, DatabaseException;

    BannedIPBean getBannedIP(int ipAddressID) throws ObjectNotFoundException, DatabaseException;

    Collection<BannedIPBean> getBannedIPs() throws DatabaseException;
}
