package com.melvivik.enterprise.db;

import com.melvivik.db.ThreadPollBean;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Link rows between threads and polls, keyed by the pair (threadID, pollID).
 */
public interface ThreadPollDAO {
    public static final String TABLE_NAME = "mvnforumxThreadPoll";

    /**
     * Finds a threadPoll by primary key.
     */
    public void findByPrimaryKey(int threadID, int pollID) throws ObjectNotFoundException, DatabaseException;
    
    /**
     * Unlike findByPrimaryKey, this returns an int. It declares ObjectNotFoundException when no
     * row matches the thread.
     */
    public int findByThreadID(int threadID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Same contract as findByThreadID, but matched on the poll.
     */
    public int findByPollID(int pollID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Creates a new row in the table.
     */
    public void create(int threadID, int pollID, int votePeriodID, int forumID, int groupID, Timestamp creationDate, Timestamp modifiedDate) throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException;

    /**
     * Updates the row in the table.
     */
    public void update(int threadID, int pollID, int votePeriodID, int forumID, int groupID, Timestamp creationDate, Timestamp modifiedDate) throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;


    /**
     * Deletes the row in the table.
     */
    public void delete(int threadID, int pollID) throws DatabaseException, ObjectNotFoundException;


    /**
     * Returns the bean in the table.
     */
    public ThreadPollBean getBean(int threadID, int pollID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Returns a collection of all beans in the table.
     */
    public Collection getBeans() throws DatabaseException;

    /**
     * returns the number of rows in this table.
     */
    public int getNumberOfBeans() throws DatabaseException;

}
