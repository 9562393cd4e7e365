/*
 * Puts an optional cache in front of DomainResolverDAO lookups by domain name. One instance is
 * built when the class loads. Its constructor fetches the "domainresolver" Whirlycache region only
 * when the enterprise config enables it. If caching is disabled or the region cannot be obtained,
 * cache stays null and each lookup goes straight to the DAO from DAOFactoryEnterprise. Cached
 * entries are stored with TIME_OUT, which is 3600000 ms, or 60 × 60 × 1000, one hour.
 */
package com.melvivik.enterprise.db;

import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheDecorator;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainResolverCache {
    private static final Logger log = LoggerFactory.getLogger(DomainResolverCache.class);

    // Cache will be expired and reload from database after one hour
    public static final long TIME_OUT = 3600000L;

    private static DomainResolverCache instance = new DomainResolverCache();

    /**
     * Null means caching is off or failed to start, and every method checks for null before
     * touching it.
     */
    private Cache cache;

    public DomainResolverCache() {
        try {
            if (MelviVikEnterpriseConfig.getEnableCacheDomainResolver()) {
                this.cache = CacheManager.getInstance().getCache("domainresolver");
            }
        } catch (CacheException ex) {
            log.error("Cannot get the WhirlyCache. Domain resolver caching is disabled.", ex);
        } catch(LinkageError e) {
            log.error("Cannot get the WhirlyCache caused by Package Conflict. Domain resolver caching is disabled.", e);
        }
    }

    public static DomainResolverCache getInstance() {
        return instance;
    }

    /**
     * Has three outcomes: a message saying the cache is disabled, a message saying it could not
     * start, or the decorator's report. A live cache that is not a CacheDecorator keeps "No
     * report".
     */
    public String getEfficiencyReport() {
        String result = "No report";
        if (this.cache == null) {
            if (!MelviVikEnterpriseConfig.getEnableCacheDomainResolver()) {
                result = "Cache is disabled.";
            } else {
                result = "Cache cannot be inited";
            }
        } else {
            if (this.cache instanceof CacheDecorator) {
                result = ((CacheDecorator)this.cache).getEfficiencyReport();
            }
        }
        return result;
    }

    public void clear() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    public DomainResolverBean getBean_byAlternateKey_DomainName(String domainName) throws DatabaseException, ObjectNotFoundException {
        DomainResolverBean domainResolverBean = null;
        if (this.cache != null) {
            // The method name is prefixed to the domain name to build the key. For example,
            // "example.org" becomes "getBean_byAlternateKey_DomainNameexample.org", which keeps
            // these keys apart from any other kind stored in the same region.
            String key = "getBean_byAlternateKey_DomainName" + domainName;
            domainResolverBean = (DomainResolverBean)this.cache.retrieve(key);
            if (domainResolverBean == null) {
                // On a miss the row is loaded from the DAO and stored for TIME_OUT. Later calls
                // within the hour then skip the database.
                domainResolverBean = DAOFactoryEnterprise.getDomainResolverDAO().getBean_byAlternateKey_DomainName(domainName);
                this.cache.store(key, domainResolverBean, TIME_OUT);
            }
        } else {
            domainResolverBean = DAOFactoryEnterprise.getDomainResolverDAO().getBean_byAlternateKey_DomainName(domainName);
        }

        // Applies to both the cached and uncached paths, so callers get ObjectNotFoundException
        // rather than null.
        if (domainResolverBean == null) {
            throw new ObjectNotFoundException("Cannot find the row in table DomainResolver where domainName = (" + domainName + ").");
        }
        return domainResolverBean;
    }
}
