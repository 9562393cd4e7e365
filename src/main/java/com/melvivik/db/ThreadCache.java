/*
 * Serves threads by ID through one shared instance that sits in front of ThreadDAO. A hit returns
 * the stored bean. A miss reads the DAO and stores the result. The instance is built when the
 * class loads, so a failed cache lookup leaves the field null from then on.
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
 * Threads kept in the whirlycache cache "thread" for TIME_OUT; without the cache every call goes
 * to the DAO.
 */
public class ThreadCache {

    private static final Logger log = LoggerFactory.getLogger(ThreadCache.class);

    /**
     * 10 * 60 * 1000 is 600000, which is ten minutes when read as milliseconds.
     */
    public static final long TIME_OUT = 10 * 60 * 1000;

    private static ThreadCache instance = new ThreadCache();

    private Cache cache;

    private ThreadCache() {
        try {
            cache = CacheManager.getInstance().getCache("thread");
        } catch (CacheException ex) {
            log.error("Cannot get the WhirlyCache. Thread caching is disabled.", ex);
        }
    }

    public static ThreadCache getInstance() {
        return instance;
    }

    public ThreadBean getThread(int threadID) throws ObjectNotFoundException, DatabaseException {
        if (cache == null) {
            return DAOFactory.getThreadDAO().getThread(threadID);
        }
        // The key is the prefix plus the ID, so thread 7 is stored as getThread_thread7.
        String key = "getThread_thread" + threadID;
        ThreadBean threadBean = (ThreadBean) cache.retrieve(key);
        if (threadBean == null) {
            threadBean = DAOFactory.getThreadDAO().getThread(threadID);
            // If getThread throws, nothing is stored and the exception reaches the caller, so an
            // ID with no row goes to the DAO again on every call.
            cache.store(key, threadBean, TIME_OUT);
        }
        return threadBean;
    }
}
