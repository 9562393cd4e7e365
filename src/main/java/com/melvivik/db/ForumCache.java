package com.melvivik.db;

import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forums kept in the whirlycache cache "forum" for TIME_OUT; without the cache every call goes to
 * the DAO. Call clear() after a forum is written.
 */
public class ForumCache {

    private static final Logger log = LoggerFactory.getLogger(ForumCache.class);

    public static final long TIME_OUT = 10 * 60 * 1000;

    private static ForumCache instance = new ForumCache();

    private Cache cache;

    private ForumCache() {
        try {
            cache = CacheManager.getInstance().getCache("forum");
        } catch (CacheException ex) {
            log.error("Cannot get the WhirlyCache. Forum caching is disabled.", ex);
        }
    }

    public static ForumCache getInstance() {
        return instance;
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

    public ForumBean getBean(int forumID) throws ObjectNotFoundException, DatabaseException {
        if (cache == null) {
            return DAOFactory.getForumDAO().getForum(forumID);
        }
        String key = "getBean_forum" + forumID;
        ForumBean forumBean = (ForumBean) cache.retrieve(key);
        if (forumBean == null) {
            forumBean = DAOFactory.getForumDAO().getForum(forumID);
            cache.store(key, forumBean, TIME_OUT);
        }
        return forumBean;
    }

    /**
     * Every forum, by category and display order.
     */
    public Collection getBeans() throws DatabaseException {
        if (cache == null) {
            return DAOFactory.getForumDAO().getForums();
        }
        String key = "getBeans";
        Collection forumBeans = (Collection) cache.retrieve(key);
        if (forumBeans == null) {
            forumBeans = DAOFactory.getForumDAO().getForums();
            cache.store(key, forumBeans, TIME_OUT);
        }
        return forumBeans;
    }

    /**
     * One page of forums sorted as ForumDAO.getForums_withSortSupport_limit_ViewCount sorts them
     * (an unknown sort or order gives IllegalArgumentException).
     */
    public Collection getForums_withSortSupport_limit(int offset, int rowsToReturn, String sort, String order)
        throws DatabaseException {
        if (cache == null) {
            return DAOFactory.getForumDAO().getForums_withSortSupport_limit_ViewCount(offset, rowsToReturn, sort, order);
        }
        // sort and order are checked by the DAO before anything is stored under this key
        String key = "getForums_withSortSupport_limit_" + offset + "_" + rowsToReturn + "_" + sort + "_" + order;
        Collection forumBeans = (Collection) cache.retrieve(key);
        if (forumBeans == null) {
            forumBeans = DAOFactory.getForumDAO().getForums_withSortSupport_limit_ViewCount(offset, rowsToReturn, sort, order);
            cache.store(key, forumBeans, TIME_OUT);
        }
        return forumBeans;
    }
}
