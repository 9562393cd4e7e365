/*
 * Declares persistence for rows linking a poll to an album item, keyed by the pair of pollID and
 * albumItemID. create can raise DuplicateKeyException and ForeignKeyNotFoundException, and update
 * can raise the latter. Lookups and deletes work either by the full pair or by one half of it.
 */
package com.melvivik.enterprise.db;

import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface AlbumItemPollDAO {

    public static final String TABLE_NAME = "mvnforumxAlbumItemPoll";

    public void findByPrimaryKey(int pollID, int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Looks up by one half of the key and returns an int rather than a bean.
     */
    public int findByPollID(int pollID)
        throws ObjectNotFoundException, DatabaseException;

    public int findByAlbumItemID(int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    public void create(int pollID, int albumItemID, int pollVoteValue, int pollStatus,
        int pollType, java.sql.Timestamp pollCreationDate, java.sql.Timestamp pollModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException,
        ForeignKeyNotFoundException;

    public void update(int pollID, int albumItemID, int pollVoteValue, int pollStatus,
        int pollType, java.sql.Timestamp pollCreationDate, java.sql.Timestamp pollModifiedDate)
        throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;

    public void delete(int pollID, int albumItemID)
        throws DatabaseException, ObjectNotFoundException;

    /**
     * Unlike delete, declares no ObjectNotFoundException and returns an int instead of void.
     */
    public int deleteByPollID(int pollID)
    throws DatabaseException;

    public int deleteByAlbumItemID(int albumItemID)
                throws DatabaseException;

    public AlbumItemPollBean getBean(int pollID, int albumItemID)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Takes no argument, unlike the keyed getBean.
     */
    public Collection getBeans()
        throws DatabaseException;

    public int getNumberOfBeans()
        throws DatabaseException;

}
