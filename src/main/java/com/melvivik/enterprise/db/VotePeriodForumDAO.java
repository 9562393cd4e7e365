/*
 * Declares storage operations for rows that link a vote period to a forum. Each row has its own
 * votePeriodForumID, a forum level and a status, and create also takes a type and option that
 * update cannot change.
 */
package com.melvivik.enterprise.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface VotePeriodForumDAO {
    public static final String TABLE_NAME = "mvnforumxVotePeriodForum";

    /**
     * Creates a new row in the table.
     */
    public void create(int votePeriodID, int forumID, int periodForumLevel, int status, int type, int option, Timestamp creationDate, Timestamp modifiedDate) throws CreateException, DatabaseException, DuplicateKeyException;

    /**
     * Updates the row in the table.
     */
    public void update(int votePeriodForumID, int votePeriodID, int forumID, int periodForumLevel, int status, Timestamp modifiedDate) throws ObjectNotFoundException, DatabaseException, DuplicateKeyException;


    /**
     * Deletes the row in the table.
     */
    public void delete(int votePeriodForumID) throws DatabaseException, ObjectNotFoundException;


    /**
     * Bulk removal keyed by period or by forum, declared without ObjectNotFoundException, unlike
     * delete by row ID.
     */
    public void deleteByPeriod(int votePeriodID) throws DatabaseException;

    public void deleteByForum(int forumID) throws DatabaseException;

    /**
     * Returns the bean in the table.
     */
    public VotePeriodForumBean getBean(int votePeriodForumID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Lookup by the period and forum pair; unlike getBean by row ID, it declares no
     * ObjectNotFoundException.
     */
    public VotePeriodForumBean getBean(int votePeriodID, int forumID) throws DatabaseException;

}
