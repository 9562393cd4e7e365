package com.melvivik.enterprise.db;

import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Rows linking a vote period to a group, each with its own votePeriodGroupID key.
 */
public interface VotePeriodGroupDAO {
    public static final String TABLE_NAME = "mvnforumxVotePeriodGroup";

   
    /**
     * Returns nothing. The only outcome for a missing pair is ObjectNotFoundException.
     */
    public void findByAlternateKey_VotePeriodID_GroupID(int votePeriodID, int groupID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Same pair lookup, but returns a boolean while still declaring ObjectNotFoundException.
     */
    public boolean findByVotePeriodID_GroupID(int votePeriodID, int groupID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Creates a new row in the table.
     */
    public void create(int votePeriodID, int groupID, int status, int type, int option, int level, Timestamp creationDate, Timestamp modifiedDate) throws CreateException, DatabaseException, DuplicateKeyException;

    /**
     * Updates the row in the table.
     */
    public void update(int votePeriodGroupID, int votePeriodID, int groupID, int level, int status, Timestamp modifiedDate) throws ObjectNotFoundException, DatabaseException, DuplicateKeyException;

    /**
     * Deletes the row in the table.
     */
    public void delete(int votePeriodGroupID) throws DatabaseException, ObjectNotFoundException;

    /**
     * Bulk delete by period. No ObjectNotFoundException is declared, so zero rows is not an error.
     */
    public void deleteByPeriod(int votePeriodID) throws DatabaseException;


    /**
     * Returns the bean in the table.
     */
    public VotePeriodGroupBean getBean(int votePeriodGroupID) throws ObjectNotFoundException, DatabaseException;

    /**
     * No ObjectNotFoundException is declared, unlike getBean(int).
     */
    public VotePeriodGroupBean getBean(int votePeriodID, int groupID) throws DatabaseException;

    /**
     * The row of the member's group with the highest level in the period.
     */
    public VotePeriodGroupBean getBeanByMaxLevel(int votePeriodID, String memberName) throws DatabaseException;
}
