package com.melvivik.enterprise.db;

import com.melvivik.db.PollBean;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Data access for the poll table. Lookups that name a single poll declare ObjectNotFoundException,
 * so a missing row is reported by exception rather than by a null return.
 */
public interface PollDAO {
    /**
     * Table name shared by every implementation of this interface.
     */
    public static final String TABLE_NAME = "mvnforumxPoll";

    /**
     * Finds a poll by primary key.
     */
    public void findByPrimaryKey(int pollID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Creates a new row in the table.
     */
    public void create(String pollName, String pollDesc, String pollQuestion, String pollNote, int pollType, int pollStatus, int pollOption, int pollMinValue, int pollMaxValue, int pollForumLevel, int pollGroupLevel, Timestamp pollStartDate, Timestamp pollEndDate, Timestamp pollCreationDate, Timestamp pollModifiedDate, Timestamp pollDeletedDate) throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException;

    /**
     * Updates the row in the table.
     */
    public void update(int pollID, String pollName, String pollDesc, String pollQuestion, String pollNote, int pollType, int pollStatus, int pollOption, int pollMinValue, int pollMaxValue, int pollForumLevel, int pollGroupLevel, Timestamp pollStartDate, Timestamp pollEndDate, Timestamp pollCreationDate, Timestamp pollModifiedDate, Timestamp pollDeletedDate) throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;

    /**
     * Narrow update that takes only the status and the modified date, so callers changing status
     * need not supply the other columns.
     */
    public void update(int pollID, int pollStatus, Timestamp pollModifiedDate) throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;

    /**
     * Updates the row in the table.
     */
    public void update(int pollID, String pollName, Timestamp pollModifiedDate) throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;



    /**
     * Deletes the row in the table.
     */
    public void delete(int pollID) throws DatabaseException, ObjectNotFoundException;



    /**
     * Returns the bean in the table.
     */
    public PollBean getBean(int pollID) throws ObjectNotFoundException, DatabaseException;

    
    /**
    * Returns the Bean in the Table with pollName and pollCreationDate
    */
    public PollBean getBean(String pollName, Timestamp pollCreationDate) throws ObjectNotFoundException, DatabaseException;
    

    /**
     * Returns a collection of all beans in the table.
     */
    public Collection getBeans() throws DatabaseException;

    /**
     * returns the number of rows in this table.
     */
    public int getNumberOfBeans() throws DatabaseException;

    /**
     * Takes a sort code and a row limit. IllegalArgumentException is declared, so callers should
     * expect it for values the implementation rejects.
     */
    public Collection getPolls_withSortSupport_limit(int sortType, int numRows) throws IllegalArgumentException, DatabaseException;

}
