package com.melvivik.db;

import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;

public interface MemberForumDAO {

    public void create(int memberID, int forumID, int permission)
        throws CreateException, DuplicateKeyException, DatabaseException;

    /**
     * Every permission row of a forum, by member name and permission.
     */
    public Collection getBeans_inForum(int forumID) throws DatabaseException;

    /**
     * The permissions of one member in one forum, ascending.
     */
    public Collection getPermissions(int memberID, int forumID) throws DatabaseException;

    /**
     * Removes every permission of the member in the forum.
     */
    public void delete(int memberID, int forumID) throws DatabaseException;

    public void delete_inForum(int forumID) throws DatabaseException;
}
