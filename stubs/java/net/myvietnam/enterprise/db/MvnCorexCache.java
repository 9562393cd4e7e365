// Replacement of the support library (not its published build): banned IPs and words kept in memory until cleared.
package net.myvietnam.enterprise.db;

import java.util.Collection;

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

    public synchronized Collection<BannedWordBean> getBannedWords() throws DatabaseException {
        if (bannedWords == null) {
            bannedWords = MVNCoreEnterpriseDAOFactory.getBannedWordDAO().getBannedWords();
        }
        return bannedWords;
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
