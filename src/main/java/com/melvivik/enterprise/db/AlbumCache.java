/*
 * Puts a Whirlycache cache named "album" in front of three AlbumDAO reads. Each read builds a
 * string key from its arguments and tries the cache. On a miss it asks
 * DAOFactoryEnterprise.getAlbumDAO() and stores the result under that key for TIME_OUT. If the
 * constructor could not obtain the cache, the field stays null: reads then go straight to the DAO,
 * and removals and clear do nothing. Nothing here evicts entries when data changes. Callers must
 * call the matching remove method with the same arguments, or the stale entry lives until it
 * expires.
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

public class AlbumCache {
	private final static Logger log = LoggerFactory.getLogger(AlbumCache.class);

	/**
	 * 10 * 60 * 1000 = 600000, passed as the expiry argument of every cache.store call here.
	 */
	public static final long TIME_OUT = 10 * 60 * 1000;

	/**
	 * Created eagerly at class load. The constructor is public, so any extra instance would call
	 * getCache("album") again.
	 */
	private static AlbumCache instance = new AlbumCache();

	private Cache cache;

	/**
	 * Constructor
	 */
	public AlbumCache() {
		try {
			// If getCache throws, cache stays null and every method below takes its no-cache
			// branch.
			cache = CacheManager.getInstance().getCache("album");

		} catch (CacheException ex) {
			log.error("Cannot get the WhirlyCache. Album caching is disabled.", ex);
		}
	}

	/**
	 * Get the singleton instance of AlbumCache
	 */
	public static AlbumCache getInstance() {
		return instance;
	}

	/**
	 * Returns one of three results: "Cache cannot be inited" when there is no cache, the
	 * decorator's report when the cache is a CacheDecorator, and "No report" otherwise.
	 */
	public String getEfficiencyReport() {
		String result = "No report";
		if (cache == null) {
			result = "Cache cannot be inited";

		} else if (cache instanceof CacheDecorator) {
			result = ((CacheDecorator) cache).getEfficiencyReport();

		}
		return result;
	}

	public void clear() {
		if (cache != null) {
			cache.clear();
		}
	}

	private String getKey_getBean(int albumID) {
		// For albumID 42 this yields "getAlbum_album42". removeAlbum relies on building the
		// identical key.
		String key = "getAlbum" + "_album" + albumID; // don't change "getAlbum" <--> "album"
		return key;
	}

	public void removeAlbum(int albumID) {
		if (cache != null) {
			cache.remove(getKey_getBean(albumID));
		}
	}

	/**
	 * On a miss the DAO result is stored before it is returned. If getBean throws, the exception
	 * propagates and nothing is cached.
	 */
	public AlbumBean getAlbum(int albumID) throws ObjectNotFoundException, DatabaseException {
		AlbumBean albumBean = null;
		if (cache != null) {
			String key = getKey_getBean(albumID);
			albumBean = (AlbumBean) cache.retrieve(key);
			if (albumBean == null) {
				albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
				cache.store(key, albumBean, TIME_OUT);
			}
		} else {
			albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
		}
		return albumBean;
	}

	/**
	 * Example: "ann", 1, "AlbumName", "ASC", 0, 8 gives "getAlbums_ann_1_AlbumName_ASC_0_8_". A
	 * null String is appended as "null", since that is how StringBuffer handles it.
	 */
	private String getKey_getBeans(String memberName, int albumShareOption, String sort, String order, int offset, int rowsToReturn) {
		StringBuffer buffer = new StringBuffer(512);
		buffer.append("getAlbums").append("_");
		buffer.append(memberName).append("_");
		buffer.append(albumShareOption).append("_");
		buffer.append(sort).append("_");
		buffer.append(order).append("_");
		buffer.append(offset).append("_");
		buffer.append(rowsToReturn).append("_");
		return buffer.toString();
	}

	/**
	 * Evicts only the page matching these exact arguments. Other offsets or sort orders for the
	 * same member stay cached until they expire.
	 */
	public void removeAlbums(String memberName, int albumShareOption, String sort, String order, int offset, int rowsToReturn) {
		if (cache != null) {
			cache.remove(getKey_getBeans(memberName, albumShareOption, sort, order, offset, rowsToReturn));
		}
	}

	public Collection getAlbums(String memberName, int albumShareOption, String sort, String order, int offset, int rowsToReturn) throws DatabaseException {
		Collection albumBeans = null;
		if (cache != null) {
			String key = getKey_getBeans(memberName, albumShareOption, sort, order, offset, rowsToReturn);
			albumBeans = (Collection) cache.retrieve(key);
			if (albumBeans == null) {
				albumBeans = DAOFactoryEnterprise.getAlbumDAO().getBeans(memberName, albumShareOption, sort, order, offset, rowsToReturn);
				cache.store(key, albumBeans, TIME_OUT);
			}
		} else {
			albumBeans = DAOFactoryEnterprise.getAlbumDAO().getBeans(memberName, albumShareOption, sort, order, offset, rowsToReturn);
		}
		return albumBeans;
	}

	/**
	 * Example: "ann" with share option 2 gives "getNumberOfBeans_ann_2_".
	 */
	private String getKey_getNumberOfBeans(String memberName, int albumShareOption) {
		StringBuffer buffer = new StringBuffer(512);
		buffer.append("getNumberOfBeans").append("_");
		buffer.append(memberName).append("_");
		buffer.append(albumShareOption).append("_");
		return buffer.toString();
	}

	public void removeNumberOfAlbums(String memberName, int albumShareOption) {
		if (cache != null) {
			cache.remove(getKey_getNumberOfBeans(memberName, albumShareOption));
		}
	}

	public int getNumberOfAlbums(String memberName, int albumShareOption) throws DatabaseException {
		Integer integer = null;

		if (cache != null) {
			String key = getKey_getNumberOfBeans(memberName, albumShareOption);
			integer = (Integer) cache.retrieve(key);
			if (integer == null) {
				// The cache holds objects only, so the count is fetched and then wrapped in an
				// Integer before being stored.
				int temp = DAOFactoryEnterprise.getAlbumDAO().getNumberOfBeans(memberName, albumShareOption);
				// convert to an int object, due to the fact that 'int' is not an object
				integer = new Integer(temp);
				cache.store(key, integer, TIME_OUT);
			}
			return integer.intValue();
		} else {
			return DAOFactoryEnterprise.getAlbumDAO().getNumberOfBeans(memberName, albumShareOption);
        }
    }
}
