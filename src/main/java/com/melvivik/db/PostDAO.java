package com.melvivik.db;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface PostDAO {

    public PostBean getPost(int postID) throws ObjectNotFoundException, DatabaseException;

    /**
     * The newest posts of a thread that are not disabled, newest first, at most rowsToReturn.
     */
    public Collection getLastEnablePosts_inThread_limit(int threadID, int rowsToReturn) throws DatabaseException;
}
