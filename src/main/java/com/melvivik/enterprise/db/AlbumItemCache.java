/*
 * Keeps a process-wide read-through cache of album items in front of AlbumItemDAO, backed by the
 * Whirlycache cache named "albumitem". On a miss, the two getters load from the DAO and store the
 * result for TIME_OUT milliseconds. The remove methods and clear evict entries so the next read
 * reloads. If the cache can't be obtained, cache stays null and methods fall back to direct DAO
 * calls or do nothing.
 */
package com.melvivik.enterprise.db;

import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheDecorator;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlbumItemCache {

    private static final Logger log = LoggerFactory.getLogger(AlbumItemCache.class);

    //in milliseconds (10 minutes = 600000)
    public static final long TIME_OUT = 600000;

    /**
     * Created eagerly when the class loads, so the cache lookup and any error log happen then. The
     * constructor is public, so getInstance is not the only way to get an instance.
     */
    private static AlbumItemCache instance = new AlbumItemCache();

    private Cache cache;

    public AlbumItemCache() {
        try {
            cache = CacheManager.getInstance().getCache("albumitem");
        } catch (CacheException ex) {
            // The exception is only logged: cache stays null, and every method below checks for
            // that.
            log.error("Cannot get the WhirlyCache. AlbumItem caching is disabled.", ex);
        }
    }

    public static AlbumItemCache getInstance() {
        return instance;
    }

    public String getEfficiencyReport() {
        String result = "No report";
        if (cache == null) {
            result = "Cache cannot be inited";
        } else if( cache instanceof CacheDecorator ) {
            result = ((CacheDecorator)cache).getEfficiencyReport();
        }

        return result;
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * For example, albumItemID 42 gives "getAlbumItem_albumItem42". List keys use another prefix,
     * so the two kinds never collide in the shared cache.
     */
    private String getKey_getBean(int albumItemID){
        StringBuffer keyBuffer = new StringBuffer("getAlbumItem_");
        keyBuffer.append("albumItem").append(albumItemID);
        return keyBuffer.toString();
    }

    public void removeAlbumItem(int albumItemID) {
        if (cache != null) {
            // Evicts only the single-item entry. A cached list for the item's album still holds
            // the old bean until removeAlbumItems runs for that album or the entry times out.
            cache.remove(getKey_getBean(albumItemID));
        }
    }

    public AlbumItemBean getAlbumItem(int albumItemID)
    throws ObjectNotFoundException, DatabaseException  {
        AlbumItemBean albumItemBean = null;
        if (cache != null) {
            String key = getKey_getBean(albumItemID);
            albumItemBean = (AlbumItemBean) cache.retrieve(key);
            if (albumItemBean == null) { //get new albumItemBean from db and cache with TIME_OUT
                // If the DAO throws, the exception propagates before store runs, so nothing is
                // cached for a failed load and the next call tries again.
                albumItemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(albumItemID);
                cache.store(key, albumItemBean, TIME_OUT);
            }
        } else {
            albumItemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(albumItemID);
        }
        return albumItemBean;
    }

    private String getKey_getBeans(int albumID){
        // For example, albumID 7 gives "getAlbumItems_albumID7".
        StringBuffer keyBuffer = new StringBuffer("getAlbumItems_");
        keyBuffer.append("albumID").append(albumID);
        return keyBuffer.toString();
    }

    public void removeAlbumItems(int albumID) {
        if (cache != null) {
            cache.remove(getKey_getBeans(albumID));
        }
    }

    public Collection getAlbumItems(int albumID) throws DatabaseException  {
        Collection albumItemBeans = null;
        if (cache != null) {
            String key = getKey_getBeans(albumID);
            albumItemBeans = (Collection) cache.retrieve(key);
            if (albumItemBeans == null) { //get new albumItemBeans from db and cache with TIME_OUT
                albumItemBeans = DAOFactoryEnterprise.getAlbumItemDAO().getBeans(albumID);
                cache.store(key, albumItemBeans, TIME_OUT);
            }
        } else {
            albumItemBeans = DAOFactoryEnterprise.getAlbumItemDAO().getBeans(albumID);
        }
        return albumItemBeans;
    }

}
