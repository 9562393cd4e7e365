/*
 * Caches vote period lookups in a named Whirlycott cache and decides which period applies to a
 * thread or post. Each public lookup first tries the cache under a string key; on a miss it asks
 * the DAO from DAOFactoryEnterprise and stores the answer for TIME_OUT. When no cache could be
 * obtained, it calls the DAO every time. Active-period lookups take the period the DAO reports for
 * the span from the item's creation date to now. They keep it only if its option covers threads or
 * posts, and otherwise fall back to the single global period.
 */
package com.melvivik.enterprise.db;

import com.melvivik.db.PostBean;
import com.melvivik.db.PostCache;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadCache;
import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheDecorator;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache for Vote Period
 *
 */
public class VotePeriodCache {

    private static final Logger log = LoggerFactory.getLogger(VotePeriodCache.class);

    /**
     * Lifetime passed to each store call; 3600000 is one hour in milliseconds. Entries are not
     * refreshed before then except by clear.
     */
    public static final long TIME_OUT = 3600000L;

    /**
     * Singleton instance
     */
    private static VotePeriodCache instance = new VotePeriodCache();

    /**
     * Null when the constructor's lookup failed; each method checks it and then goes straight to
     * the DAO.
     */
    private Cache cache;

    /**
     * LinkageError is caught too, so a class conflict in the cache library turns caching off
     * instead of failing creation of the static instance.
     */
    public VotePeriodCache() {
        try {
            cache = CacheManager.getInstance().getCache("voteperiod");
        } catch (CacheException ex) {
            // Could not get the cache. The application can still work properly.
            log.error("Cannot get the WhirlyCache. Vote Period caching is disabled.", ex);
        } catch (LinkageError ex) {
            log.error("Cannot get the WhirlyCache caused by Package Conflict. Vote Period caching is disabled.", ex);
        }
    }



    public static VotePeriodCache getInstance() {
        return instance;
    }

    /**
     * Returns the decorator's report, a fixed message when there is no cache, or "No report" for
     * any other cache type.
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


    /**
     * Drops every entry, including cached active periods for threads and posts; without it,
     * changes to periods stay hidden until entries expire.
     */
    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }


    /**
     * @param type -> VotePeriodType 
     */
    public List getBeans(int type) throws DatabaseException {

        // Keys are "getBeans_" plus the type, so ALL_VOTE_PERIOD (-1) becomes "getBeans_-1". The
        // DAO must return a List for the casts to work. The unmodifiable view keeps callers from
        // altering the list held in the cache.
        List result = null;

        if (cache != null) {
            StringBuffer buffer = new StringBuffer(128);
            buffer.append("getBeans_").append(type);

            String key = buffer.toString();
            result =  (List) cache.retrieve(key);

            if (result == null) {
                result =  (List) DAOFactoryEnterprise.getVotePeriodDAO().getBeans(type);
                cache.store(key, result, TIME_OUT);
            }

        } else {
            result =  (List) DAOFactoryEnterprise.getVotePeriodDAO().getBeans(type);
        }
        return Collections.unmodifiableList(result);
    }
    /**
     * returns VotePeriodBean based on ID
     * @param votePeriodID
     * @return VotePeriodBean
     */
    public VotePeriodBean getBean(int votePeriodID) throws DatabaseException, ObjectNotFoundException {
        // Scans the cached list of all periods instead of asking the DAO by key; for example, ID 7
        // missing from that list gives ObjectNotFoundException.
        List beans = getBeans(VotePeriodDAO.ALL_VOTE_PERIOD);
        
        int size = beans.size();
        for( int i=0; i<size; i++){
            VotePeriodBean bean = (VotePeriodBean)beans.get(i);
            
            if(bean.getVotePeriodID() == votePeriodID){
                return bean;
            }
        }
        throw new ObjectNotFoundException(new StringBuffer().append("Cannot find the row in table VotePeriod where primary key = (").append(votePeriodID).append(").").toString());
    }


    /**
     * returns the VotePeriodBean currently active for ThreadID
     * @param threadID
     * @return VotePeriodBean
     */
    public VotePeriodBean getActivePeriodByThread(int threadID) throws DatabaseException, ObjectNotFoundException {
        // Now is read only on a miss, so a cached answer reflects the time it was first computed.
        // A null result reads as a miss and is recomputed on each call.
        VotePeriodBean result = null;
        if (cache != null) {
            StringBuffer buffer = new StringBuffer(128);
            buffer.append("getVotePeriodByThread_").append(threadID);

            String key = buffer.toString();
            result =  (VotePeriodBean) cache.retrieve(key);

            if (result == null) {
                ThreadBean threadBean = ThreadCache.getInstance().getThread(threadID);
                Timestamp now = DateUtil.getCurrentGMTTimestamp();
                VotePeriodBean votePeriodBean = DAOFactoryEnterprise.getVotePeriodDAO().getActivePeriod(threadBean.getThreadCreationDate(), now);
                result = getActiveThreadPeriod(votePeriodBean);
                cache.store(key, result, TIME_OUT);
            }
        } else {
            ThreadBean threadBean = ThreadCache.getInstance().getThread(threadID);
            Timestamp now = DateUtil.getCurrentGMTTimestamp();
            VotePeriodBean votePeriodBean = DAOFactoryEnterprise.getVotePeriodDAO().getActivePeriod(threadBean.getThreadCreationDate(), now);
            result = getActiveThreadPeriod(votePeriodBean);
        }
        return result;
    }
    
    /**
     * returns the VotePeriodBean currently active for PostID
     * @param postID
     * @return VotePeriodBean
     */
    public VotePeriodBean getActivePeriodByPost(int postID) throws DatabaseException, ObjectNotFoundException {
        // Same flow as the thread lookup, but keyed by post ID and using the post's creation date
        // and the post filter.
        VotePeriodBean result = null;
        if (cache != null) {
            StringBuffer buffer = new StringBuffer(128);
            buffer.append("getVotePeriodByPost_").append(postID);

            String key = buffer.toString();
            result =  (VotePeriodBean) cache.retrieve(key);

            if (result == null) {
                PostBean postBean = PostCache.getInstance().getPost(postID);
                Timestamp now = DateUtil.getCurrentGMTTimestamp();
                VotePeriodBean votePeriodBean = DAOFactoryEnterprise.getVotePeriodDAO().getActivePeriod(postBean.getPostCreationDate(), now);
                result = getActivePostPeriod(votePeriodBean);
                cache.store(key, result, TIME_OUT);
            }
        } else {
            PostBean postBean = PostCache.getInstance().getPost(postID);
            Timestamp now = DateUtil.getCurrentGMTTimestamp();
            VotePeriodBean votePeriodBean = DAOFactoryEnterprise.getVotePeriodDAO().getActivePeriod(postBean.getPostCreationDate(), now);
            result = getActivePostPeriod(votePeriodBean);
        }
        return result;
    }
    
    
    /**
     * Throws the unchecked IllegalStateException when there are zero global periods or more than
     * one, for example two global rows.
     */
    public VotePeriodBean getGlobalPeriod() throws DatabaseException {
        List beans = getBeans(VotePeriodBean.PERIOD_TYPE_GLOBAL);
        if(beans.size() != 1){
            throw new IllegalStateException("Must be exist a global vote period.");
        }
        return (VotePeriodBean)beans.get(0);
    }
    
    
    /**
     * With no DAO period, the global period is used only if its status is ACTIVE. A DAO period is
     * checked only by option: 1 or 3 passes, and 2 gives null.
     */
    private VotePeriodBean getActiveThreadPeriod(VotePeriodBean votePeriodBean) throws DatabaseException {
        VotePeriodBean result = null;
        if(votePeriodBean == null){
            result = getGlobalPeriod();
            if(result == null || result.getVotePeriodStatus() != VotePeriodBean.PERIOD_STATUS_ACTIVE){
                result = null;
            }
            
        } else {
            if((votePeriodBean.getVotePeriodOption() != VotePeriodBean.PERIOD_OPTION_THREAD_ONLY) 
              && (votePeriodBean.getVotePeriodOption() != VotePeriodBean.PERIOD_OPTION_BOTH_THREAD_POST)){                
                result = null;
            } else {
                result = votePeriodBean;
            }
        }
        return result;
    }

    /**
     * Mirror of the thread filter: a DAO period with option 2 or 3 passes, option 1 gives null,
     * and a missing one falls back to an active global period.
     */
    private VotePeriodBean getActivePostPeriod(VotePeriodBean votePeriodBean) throws DatabaseException {
        VotePeriodBean result = null;
        if(votePeriodBean == null){            
            result = getGlobalPeriod();
            if(result == null || result.getVotePeriodStatus() != VotePeriodBean.PERIOD_STATUS_ACTIVE){
                result = null;
            }
            
        } else {
            if((votePeriodBean.getVotePeriodOption() != VotePeriodBean.PERIOD_OPTION_POST_ONLY)
              && (votePeriodBean.getVotePeriodOption() != VotePeriodBean.PERIOD_OPTION_BOTH_THREAD_POST)){
                result = null;
            } else {
                result = votePeriodBean;
            }
        }
        return result;
    }
}
