// Replacement of the support library (not its published build): the JDBC DAOs of the banned IP/word and binary storage tables.
package net.myvietnam.enterprise.db;

public final class MVNCoreEnterpriseDAOFactory {

    private static final BannedIPDAO bannedIPDAO = new BannedIPDAOImplJDBC();
    private static final BannedWordDAO bannedWordDAO = new BannedWordDAOImplJDBC();
    private static final BinaryStorageDAO binaryStorageDAO = new BinaryStorageDAOImplJDBC();

    private MVNCoreEnterpriseDAOFactory() {
    }

    public static BannedIPDAO getBannedIPDAO() {
        return bannedIPDAO;
    }

    public static BannedWordDAO getBannedWordDAO() {
        return bannedWordDAO;
    }

    public static BinaryStorageDAO getBinaryStorageDAO() {
        return binaryStorageDAO;
    }
}
