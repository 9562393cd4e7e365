/*
 * A singleton wraps a single cache entry holding the whole category collection, filled from
 * CategoryDAO on a miss. When the cache cannot be obtained at construction, the field stays null
 * and every call reads the database instead.
 */
package com.melvivik.db;

import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The category list kept in the whirlycache cache "category" for TIME_OUT; without the cache every
 * call goes to the DAO.
 */
public class CategoryCache {

    private static final Logger log = LoggerFactory.getLogger(CategoryCache.class);

    /**
     * Milliseconds: 10 * 60 * 1000 = 600000, ten minutes.
     */
    public static final long TIME_OUT = 10 * 60 * 1000;

    private static CategoryCache instance = new CategoryCache();

    private Cache cache;

    private CategoryCache() {
        try {
            cache = CacheManager.getInstance().getCache("category");
        } catch (CacheException ex) {
            log.error("Cannot get the WhirlyCache. Category caching is disabled.", ex);
        }
    }

    public static CategoryCache getInstance() {
        return instance;
    }

    /**
     * Every category, by display order.
     */
    public Collection getBeans() throws DatabaseException {
        if (cache == null) {
            return DAOFactory.getCategoryDAO().getCategories();
        }
        // One fixed key, since the call takes no parameters, so every caller gets the same stored
        // collection until it expires.
        String key = "getCategories";
        Collection categoryBeans = (Collection) cache.retrieve(key);
        if (categoryBeans == null) {
            categoryBeans = DAOFactory.getCategoryDAO().getCategories();
            // Nothing here clears the entry, so a category change shows in this list only after
            // TIME_OUT has passed.
            cache.store(key, categoryBeans, TIME_OUT);
        }
        return categoryBeans;
    }
}
