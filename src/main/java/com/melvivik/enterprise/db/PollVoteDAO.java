package com.melvivik.enterprise.db;

import com.melvivik.db.PollVoteBean;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Votes are keyed by the pair (pollAnswerID, voteIPAddress). findByPrimaryKey, delete and getBean
 * all take exactly that pair.
 */
public interface PollVoteDAO {
    public static final String TABLE_NAME = "mvnforumxPollVote";

    /**
     * Finds a voteUser by primary key.
     */
    public void findByPrimaryKey(int pollAnswerID, String voteIPAddress) throws ObjectNotFoundException, DatabaseException;
    
    /**
     * Finds a voteUser by poll answer and IP address.
     */
    public void findByIPAddress(int pollAnswerID, String voteIPAddress) throws ObjectNotFoundException, DatabaseException;

    /**
     * Finds a voteUser by poll answer, IP address and user name.
     */
    public void find(int pollAnswerID, String voteIPAddress, String voteUserName) throws ObjectNotFoundException, DatabaseException;

    /**
     * Creates a new row in the table.
     */
    public void create(int pollAnswerID, String voteIPAddress, String voteUserName
                       , String voteNote, int voteForumLevel, int voteGroupLevel
                       , int voteStatus, Timestamp voteCreationDate, Timestamp voteModifiedDate
                      ) throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException, ObjectNotFoundException;

    /**
     * Updates the row in the table.
     */
    public void update(int pollAnswerID, String voteIPAddress, String voteUserName
                       , String voteNote, int voteForumLevel, int voteGroupLevel
                       , int voteStatus, Timestamp voteCreationDate, Timestamp voteModifiedDate
                      ) throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;


    /**
     * Deletes the row in the table.
     */
    public void delete(int pollAnswerID, String voteIPAddress) throws DatabaseException, ObjectNotFoundException;

    /**
     * Removes every vote for one answer. No ObjectNotFoundException is declared, so an answer with
     * zero votes is not an error under this contract.
     */
    public void delete_inPollAnswerID(int pollAnswerID) throws DatabaseException;


    /**
     * Single-row lookup for the key pair. Unlike getBeans for the same pair, this also declares
     * IllegalStateException.
     */
    public PollVoteBean getBean(int pollAnswerID, String voteIPAddress) throws ObjectNotFoundException, DatabaseException, IllegalStateException;

    /**
     * Returns a collection of all beans in the table.
     */
    public Collection getBeans(int pollAnswerID, String voteIPAddress) throws DatabaseException;
    
    /**
     * All votes cast for one answer, with no filter on IP address.
     */
    public Collection getBeans(int pollAnswerID) throws DatabaseException;
    
    /**
     * All votes in the table, across every answer.
     */
    public Collection getBeans() throws DatabaseException;

    /**
     * returns the number of rows in this table.
     */
    public int getNumberOfBeans() throws DatabaseException;

    /**
     * Vote count for one answer, returned as an int.
     */
    public int getTotalVotesByPollAnswerID(int pollAnswerID) throws DatabaseException;
    
    /**
     * returns the voteCreationDate of last vote for Poll
     */
    public Timestamp getLatestPollVoteCreationDateByIPAdress(int pollAnswerIDParam, String voteIPAddressParam) throws DatabaseException;
    
    /**
     * returns the voteCreationDate of last vote for Poll
     */
    public Timestamp getLatestPollVoteCreationDate(int pollAnswerIDParam, String voteIPAddressParam, String voteUserNameParam) throws DatabaseException;
    

    /**
     * returns the total votes in a Poll by pollID 
     */
    public int getTotalVotesByPollID(int pollIDParam) throws DatabaseException;
    
}
