/*
 * Declares the data-access operations for the tag table, whose name TABLE_PREFIX makes
 * "mvnforumxAlbumItemTag". A row is reached either by its int ID or by its tag value, which serves
 * as the alternate key, and there is a delete for each. Reads return AlbumItemTagBean, or a raw
 * Collection for paged listings. The count methods report the largest and smallest tag counts and
 * the total number of rows.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface AlbumItemTagDAO {

    static final String TABLE_NAME = DatabaseConfigEnterprise.TABLE_PREFIX + "AlbumItemTag";

    /**
     * Set to -1 so it matches none of the non-negative type codes in AlbumItemTagBean, which makes
     * it usable as the tagType argument of getBeans_limit_general without clashing with a real
     * type.
     */
    static final int ALBUM_ITEM_TAG_TYPE_ALL = -1;

    /**
     * Returns nothing, so the only way it reports a missing tag value is by throwing
     * ObjectNotFoundException.
     */
    void findByAlternateKey_AlbumItemTagValue(String albumItemTagValue)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * There is no ID parameter, so the caller does not choose the row ID. DuplicateKeyException is
     * declared for inserts that clash with an existing key.
     */
    void create(String albumItemTagValue,
                String albumItemTagDisplayName,
                int albumItemTagCount,
                int albumItemTagOption,
                int albumItemTagStatus,
                int albumItemTagType,
                Timestamp albumItemTagCreationDate,
                Timestamp albumItemTagModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException;

    /**
     * Sets the count by tag value rather than by ID, so callers that only know the text need no
     * lookup first.
     */
    void updateTagCount(String albumItemTagValue, int tagCount)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * The signature has no creation date, so an update cannot pass one, and only the modified date
     * is supplied.
     */
    void update(int albumItemTagID,
                String albumItemTagValue,
                String albumItemTagDisplayName,
                int albumItemTagCount,
                int albumItemTagOption,
                int albumItemTagStatus,
                int albumItemTagType,
                Timestamp albumItemTagModifiedDate)
        throws ObjectNotFoundException, DatabaseException;

    void delete(String albumItemTagValue)
        throws DatabaseException, ObjectNotFoundException;

    void delete(int albumItemTagID)
        throws DatabaseException, ObjectNotFoundException;

    AlbumItemTagBean getAlbumItemTag(int albumItemTagID)
        throws ObjectNotFoundException, DatabaseException;

    AlbumItemTagBean getBean_byAlternateKey_AlbumItemTagValue(String albumItemTagValue)
        throws ObjectNotFoundException, DatabaseException;

    Collection getBeans_limit_general(int minRows, int maxRows, String fieldName, String order, int tagType)
        throws DatabaseException;

    int getMaxAlbumItemTagCount()
        throws DatabaseException;

    int getMinAlbumItemTagCount()
        throws DatabaseException;

    int getNumberOfBeans()
        throws DatabaseException;
}
