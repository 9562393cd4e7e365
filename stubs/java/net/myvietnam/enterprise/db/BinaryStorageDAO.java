// Replacement of the support library (not its published build): binaries kept as rows of a table.
package net.myvietnam.enterprise.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface BinaryStorageDAO {

    /** Returns the id of the new row. */
    int createBinaryIntoDatabase(String storageCategory, String storageFileName, int storageFileSize, byte[] storageBinary,
            String storageIP, String storageMimeType, int storageOption, int storageStatus, int storageType,
            Timestamp storageCreationDate, Timestamp storageModifiedDate)
            throws CreateException, DatabaseException, ObjectNotFoundException;

    void delete(int storageID) throws DatabaseException, ObjectNotFoundException;

    BinaryStorageBean getBean(int storageID) throws DatabaseException, ObjectNotFoundException;
}
