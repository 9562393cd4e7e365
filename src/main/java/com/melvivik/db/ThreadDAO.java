package com.melvivik.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface ThreadDAO {

    public ThreadBean getThread(int threadID) throws ObjectNotFoundException, DatabaseException;

    /**
     * One page of the threads that are not disabled and were created between from and to
     * (both included), ordered by the thread column sort and order ("ASC" or "DESC").
     * An unknown sort or order gives IllegalArgumentException.
     */
    public Collection getEnableThreads_withSortSupport_limit(int offset, int rowsToReturn, String sort, String order,
                                                             Timestamp from, Timestamp to)
        throws IllegalArgumentException, DatabaseException;

    /**
     * The threads of a forum that are not disabled, the newest last post first.
     */
    public Collection getEnableThreads_inForum(int forumID) throws DatabaseException;

    public void increaseViewCount(int threadID) throws ObjectNotFoundException, DatabaseException;

    /**
     * One more reply: ThreadReplyCount + 1, and the last post member name and date.
     */
    public void increaseReplyCount(int threadID, String lastPostMemberName, Timestamp threadLastPostDate)
        throws ObjectNotFoundException, DatabaseException;

    public void increaseAttachCount(int threadID) throws ObjectNotFoundException, DatabaseException;

    public void delete(int threadID) throws ObjectNotFoundException, DatabaseException;

    public void delete_inForum(int forumID) throws DatabaseException;
}
