package com.melvivik.db;

import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Member lookups kept in the whirlycache cache "member" for TIME_OUT; without the cache every call
 * goes to the DAO.
 */
public class MemberCache {

    private static final Logger log = LoggerFactory.getLogger(MemberCache.class);

    public static final long TIME_OUT = 10 * 60 * 1000;

    private static MemberCache instance = new MemberCache();

    private Cache cache;

    private MemberCache() {
        try {
            cache = CacheManager.getInstance().getCache("member");
        } catch (CacheException ex) {
            log.error("Cannot get the WhirlyCache. Member caching is disabled.", ex);
        }
    }

    public static MemberCache getInstance() {
        return instance;
    }

    public int getMemberIDFromMemberName(String memberName) throws ObjectNotFoundException, DatabaseException {
        if (cache == null) {
            return DAOFactory.getMemberDAO().getMemberIDFromMemberName(memberName);
        }
        // names are matched without regard to case, so "Alice" and "alice" share one entry
        String key = "getMemberIDFromMemberName_" + memberName.toLowerCase();
        Integer memberID = (Integer) cache.retrieve(key);
        if (memberID == null) {
            memberID = Integer.valueOf(DAOFactory.getMemberDAO().getMemberIDFromMemberName(memberName));
            cache.store(key, memberID, TIME_OUT);
        }
        return memberID.intValue();
    }
}
