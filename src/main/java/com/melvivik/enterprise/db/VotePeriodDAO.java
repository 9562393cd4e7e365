package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Data access for vote periods. VotePeriodCache reads through this interface.
 */
public interface VotePeriodDAO {
    public static final String TABLE_NAME = "mvnforumxVotePeriod";
        
    /**
     * Passed as votePeriodType to getBeans to mean every type. VotePeriodCache.getBean relies on
     * this value.
     */
    public static final int ALL_VOTE_PERIOD = -1;   
    
    /**
     * Finds a votePeriod by primary key.
     */
    public void findByPrimaryKey(int votePeriodID) throws ObjectNotFoundException, DatabaseException;
    /**
     * Finds a votePeriod by alternative key.
     */
    public void findByAlternateKey_VotePeriodName(String votePeriodName) throws ObjectNotFoundException, DatabaseException;

    /**
     * Creates a new row in the table.
     */
    public void create(String votePeriodName, String votePeriodDesc, int periodForumLevel, int periodGroupLevel
                       , int votePeriodOption, int votePeriodStatus, int votePeriodType
                       , int votePeriodMinValue, int votePeriodMaxValue
                       , Timestamp votePeriodStartDate, Timestamp votePeriodEndDate
                       , Timestamp votePeriodCreationDate, Timestamp votePeriodModifiedDate
                      ) throws CreateException, DatabaseException, DuplicateKeyException;

    /**
     * Creates a new row in the table.
     */
    public int createVotePeriod(String votePeriodName, String votePeriodDesc, int periodForumLevel, int periodGroupLevel
            , int votePeriodOption, int votePeriodStatus, int votePeriodType
            , int votePeriodMinValue, int votePeriodMaxValue
            , Timestamp votePeriodStartDate, Timestamp votePeriodEndDate
            , Timestamp votePeriodCreationDate, Timestamp votePeriodModifiedDate
         ) throws CreateException, DatabaseException, DuplicateKeyException;
    
    /**
     * Updates the row in the table.
     */
    public void update(int votePeriodID, String votePeriodName, String votePeriodDesc, int periodForumLevel
                       , int periodGroupLevel, int votePeriodOption, int votePeriodStatus, int votePeriodType
                       , int votePeriodMinValue, int votePeriodMaxValue
                       , Timestamp votePeriodStartDate, Timestamp votePeriodEndDate
                       , Timestamp votePeriodModifiedDate
                      ) throws ObjectNotFoundException, DatabaseException, DuplicateKeyException;

    /**
     * Besides the status, this takes a votePeriodType. It declares CreateException and
     * DuplicateKeyException, not ObjectNotFoundException.
     */
    public void updateStatus(int votePeriodID, int votePeriodStatus, int votePeriodType) throws CreateException, DatabaseException, DuplicateKeyException;
    
    /**
     * Deletes the row in the table.
     */
    public void delete(int votePeriodID) throws DatabaseException, ObjectNotFoundException;



    /**
     * Returns the bean in the table.
     */
    public VotePeriodBean getBean(int votePeriodID) throws ObjectNotFoundException, DatabaseException;


    /**
     * Returns list of all beans in the table under votePeriodType.
     */
    public Collection getBeans(int votePeriodType) throws DatabaseException;


    /**
     * VotePeriodCache passes a thread or post creation date and the current time. It treats a null
     * return as "no specific period" and falls back to the global one.
     */
    public VotePeriodBean getActivePeriod(Timestamp startDate, Timestamp endDate) throws DatabaseException;

    /**
     * Takes a period ID along with the date range. It declares ObjectNotFoundException for that
     * ID.
     */
    public boolean isOverlapped(int votePeriodID, Timestamp startDate, Timestamp endDate) throws DatabaseException, ObjectNotFoundException;
}
