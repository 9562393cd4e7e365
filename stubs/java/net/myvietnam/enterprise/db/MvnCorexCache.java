// Replacement of the support library (not its published build): banned IPs and words (and names) kept in memory until cleared.
package net.myvietnam.enterprise.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public final class MvnCorexCache {

    private static final MvnCorexCache instance = new MvnCorexCache();

    private Collection<BannedIPBean> bannedIPs;
    private Collection<BannedWordBean> bannedWords;

    private MvnCorexCache() {
    }

    public static MvnCorexCache getInstance() {
        return instance;
    }

    public synchronized void clear() {
        bannedIPs = null;
        bannedWords = null;
    }

    public synchronized Collection<BannedIPBean> getBannedIPs() throws DatabaseException {
        if (bannedIPs == null) {
            bannedIPs = MVNCoreEnterpriseDAOFactory.getBannedIPDAO().getBannedIPs();
        }
        return bannedIPs;
    }

    public BannedIPBean getBannedIP(int ipAddressID) throws ObjectNotFoundException, DatabaseException {
        for (BannedIPBean bean : getBannedIPs()) {
            if (bean.getIPAddressID() == ipAddressID) {
                return bean;
            }
        }
        throw new ObjectNotFoundException("Cannot find the banned IP with id = " + ipAddressID);
    }

    /** The banned words proper: the rows of type 0. */
    public Collection<BannedWordBean> getBannedWords() throws DatabaseException {
        return getBannedWords(0);
    }

    /** The banned-word rows of one type (0 words; other types are banned names kept in the same table). */
    public synchronized Collection<BannedWordBean> getBannedWords(int type) throws DatabaseException {
        if (bannedWords == null) {
            bannedWords = MVNCoreEnterpriseDAOFactory.getBannedWordDAO().getBannedWords();
        }
        List<BannedWordBean> beans = new ArrayList<BannedWordBean>();
        for (BannedWordBean bean : bannedWords) {
            if (bean.getType() == type) {
                beans.add(bean);
            }
        }
        return beans;
    }

    public BannedWordBean getBannedWord(int bannedWordID) throws ObjectNotFoundException, DatabaseException {
        for (BannedWordBean bean : getBannedWords()) {
            if (bean.getBannedWordID() == bannedWordID) {
                return bean;
            }
        }
        throw new ObjectNotFoundException("Cannot find the banned word with id = " + bannedWordID);
    }
}
