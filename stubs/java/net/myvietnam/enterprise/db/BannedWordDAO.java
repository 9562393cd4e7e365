// Replacement of the support library (not its published build): access to the banned words.
package net.myvietnam.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface BannedWordDAO {

    void create(String word, String replacementToken, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp creationDate, Timestamp modifiedDate)
            throws DuplicateKeyException, CreateException, DatabaseException;

    void update(int bannedWordID, String word, String replacementToken, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp modifiedDate)
            throws DuplicateKeyException, ObjectNotFoundException, DatabaseException;

    void delete(int bannedWordID) throws ObjectNotFoundException, DatabaseException;

    BannedWordBean getBannedWord(int bannedWordID) throws ObjectNotFoundException, DatabaseException;

    Collection<BannedWordBean> getBannedWords() throws DatabaseException;
}
