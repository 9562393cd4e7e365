/*
 * Declares the data-access operations for the "mvnforumxPollAnswer" table and returns
 * PollAnswerBean from the com.melvivik.db package. Each answer carries a pollID, and pollID
 * together with the answer text forms an alternate key. Create and update declare
 * ForeignKeyNotFoundException, which they throw for a pollID that does not resolve, and
 * DuplicateKeyException, which they throw for a key clash. Rows can be read one by one, all at
 * once, or per poll, and an answer's order can be moved up or down.
 */
package com.melvivik.enterprise.db;

import com.melvivik.db.PollAnswerBean;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface PollAnswerDAO {

    // Table Constants:
    static final String TABLE_NAME = DatabaseConfigEnterprise.TABLE_PREFIX + "PollAnswer";

    void findByPrimaryKey(int pollAnswerID)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Returns nothing and reports a missing (pollID, text) pair only by throwing
     * ObjectNotFoundException.
     */
    void findByAlternateKey_PollID_PollAnswerText(int pollID, String pollAnswerText)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * There is no answer ID parameter, so the caller does not supply it. The pollID and text pair
     * must not repeat an existing row.
     */
    void create(int pollID,
                String pollAnswerText,
                int pollAnswerOrder,
                int pollAnswerOption,
                int pollAnswerStatus,
                int pollAnswerType,
                Timestamp pollAnswerCreationDate,
                Timestamp pollAnswerModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException;

    /**
     * Unlike AlbumItemTagDAO.update, this update also takes the creation date along with every
     * other column.
     */
    void update(int pollAnswerID,
                int pollID,
                String pollAnswerText,
                int pollAnswerOrder,
                int pollAnswerOption,
                int pollAnswerStatus,
                int pollAnswerType,
                Timestamp pollAnswerCreationDate,
                Timestamp pollAnswerModifiedDate)
        throws ObjectNotFoundException, DatabaseException, DuplicateKeyException, ForeignKeyNotFoundException;

    void delete(int pollAnswerID)
        throws DatabaseException, ObjectNotFoundException;

    PollAnswerBean getBean(int pollAnswerID)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Returns every answer in the table without a poll filter, unlike getBeans_inPoll.
     */
    Collection getBeans()
        throws DatabaseException;

    PollAnswerBean getBean_byAlternateKey_PollID_PollAnswerText(int pollID, String pollAnswerText)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Returns a raw Collection, so callers cast its elements to PollAnswerBean themselves.
     */
    Collection getBeans_inPoll(int pollID)
        throws DatabaseException;

    int getNumberOfBeans()
        throws DatabaseException;

    /**
     * Selects the answer by pollID and creation date rather than by answer ID. Both order methods
     * throw ObjectNotFoundException when that pair matches nothing.
     */
    void decreasePollAnswerOrder(int pollID, Timestamp pollAnswerCreationDate)
        throws DatabaseException, ObjectNotFoundException;

    void increasePollAnswerOrder(int pollID, Timestamp pollAnswerCreationDate)
        throws DatabaseException, ObjectNotFoundException;

}
