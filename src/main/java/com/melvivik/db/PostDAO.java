package com.melvivik.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface PostDAO {

    public PostBean getPost(int postID) throws ObjectNotFoundException, DatabaseException;

    /**
     * The newest posts of a thread that are not disabled, newest first, at most rowsToReturn.
     */
    public Collection getLastEnablePosts_inThread_limit(int threadID, int rowsToReturn) throws DatabaseException;

    public void create(int parentPostID, int forumID, int threadID, int memberID, String memberName,
                       String postCreationIP, String postTopic, String postBody, String postIcon,
                       Timestamp postCreationDate)
        throws CreateException, DatabaseException;

    /**
     * The posts of a thread that are not disabled, oldest first.
     */
    public Collection getEnablePosts_inThread(int threadID) throws DatabaseException;

    /**
     * The direct replies to a post that are not disabled, oldest first.
     */
    public Collection getEnableChildrenPosts(int parentPostID) throws DatabaseException;

    public void delete_inThread(int threadID) throws DatabaseException;

    public void delete_inForum(int forumID) throws DatabaseException;
}
