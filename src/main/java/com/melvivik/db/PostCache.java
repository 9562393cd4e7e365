/*
 * Serves posts by ID through one shared instance that sits in front of PostDAO. A hit returns the
 * stored bean. A miss reads the DAO and stores the result. The instance is built when the class
 * loads, so a failed cache lookup leaves the field null from then on.
 */
package com.melvivik.db;

import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts kept in the whirlycache cache "post" for TIME_OUT; without the cache every call goes to
 * the DAO.
 */
public class PostCache {

    private static final Logger log = LoggerFactory.getLogger(PostCache.class);

    /**
     * 10 * 60 * 1000 is 600000, which is ten minutes when read as milliseconds.
     */
    public static final long TIME_OUT = 10 * 60 * 1000;

    private static PostCache instance = new PostCache();

    private Cache cache;

    private PostCache() {
        try {
            cache = CacheManager.getInstance().getCache("post");
        } catch (CacheException ex) {
            log.error("Cannot get the WhirlyCache. Post caching is disabled.", ex);
        }
    }

    public static PostCache getInstance() {
        return instance;
    }

    public PostBean getPost(int postID) throws ObjectNotFoundException, DatabaseException {
        if (cache == null) {
            return DAOFactory.getPostDAO().getPost(postID);
        }
        // The key is the prefix plus the ID, so post 42 is stored as getPost_post42.
        String key = "getPost_post" + postID;
        PostBean postBean = (PostBean) cache.retrieve(key);
        if (postBean == null) {
            postBean = DAOFactory.getPostDAO().getPost(postID);
            // If getPost throws, nothing is stored and the exception reaches the caller, so an ID
            // with no row goes to the DAO again on every call.
            cache.store(key, postBean, TIME_OUT);
        }
        return postBean;
    }
}
