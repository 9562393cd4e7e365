package com.melvivik.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface ForumDAO {

    public void createForum(int categoryID, String forumOwnerName, String lastPostMemberName, String forumName,
                            String forumDesc, Timestamp forumCreationDate, Timestamp forumModifiedDate,
                            Timestamp forumLastPostDate, int forumOrder, int forumType, int forumFormatOption,
                            int forumOption, int forumStatus, int forumModerationMode, String forumPassword,
                            int forumPostCount, int forumThreadCount)
        throws CreateException, DatabaseException;

    public void update(int forumID, int categoryID, String forumOwnerName, String forumName, String forumDesc,
                       Timestamp forumModifiedDate, int forumOrder, int forumType, int forumFormatOption,
                       int forumOption, int forumStatus, int forumModerationMode)
        throws ObjectNotFoundException, DatabaseException;

    public ForumBean getForum(int forumID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Every forum, by category and display order.
     */
    public Collection getForums() throws DatabaseException;

    /**
     * One page of forums with viewCount filled (the sum of the view counts of their threads),
     * ordered by the forum column sort (or "ViewCount") and order ("ASC" or "DESC").
     * An unknown sort or order gives IllegalArgumentException.
     */
    public Collection getForums_withSortSupport_limit_ViewCount(int offset, int rowsToReturn, String sort, String order)
        throws IllegalArgumentException, DatabaseException;

    /**
     * One more post: ForumPostCount + 1, and the last post member name and date.
     */
    public void increasePostCount(int forumID, String lastPostMemberName, Timestamp forumLastPostDate)
        throws ObjectNotFoundException, DatabaseException;

    /**
     * Counts the forum's threads and posts again into ForumThreadCount and ForumPostCount.
     */
    public void updateStatistics(int forumID) throws ObjectNotFoundException, DatabaseException;

    public void delete(int forumID) throws ObjectNotFoundException, DatabaseException;
}
