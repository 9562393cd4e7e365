/*
 * Gives the whole program one JDBC-backed instance of each of sixteen DAO interfaces. All of them
 * are created together in the static initializer when the class first loads. Every getter then
 * returns that same shared object on each call, so all callers and threads use one instance per
 * DAO. The private constructor means the class is only ever used through its static getters.
 */
package com.melvivik.enterprise.db;

import com.melvivik.enterprise.db.jdbc.AlbumDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.AlbumItemDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.AlbumItemPollDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.AlbumItemRateDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.AlbumItemTagDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.DomainResolverDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.OpenIDDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.PollAnswerDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.PollDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.PollVoteDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.ThreadPollDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.VotePeriodDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.VotePeriodForumDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.VotePeriodGroupDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.VotePostDAOImplJDBC;
import com.melvivik.enterprise.db.jdbc.VoteThreadDAOImplJDBC;

public class DAOFactoryEnterprise {

    /**
     * Java runs static initializers in textual order, so these null assignments run first and the
     * static block below then overwrites them. Moving the block above the fields would reset every
     * DAO to null.
     */
    private static DomainResolverDAO domainResolverDAO = null;
    private static PollDAO pollDAO = null;
    private static PollAnswerDAO pollAnswerDAO = null;
    private static PollVoteDAO pollVoteDAO = null;
    private static ThreadPollDAO threadPollDAO = null;
    private static AlbumDAO albumDAO = null;
    private static AlbumItemDAO albumItemDAO = null;
    private static AlbumItemPollDAO albumItemPollDAO = null;
    private static AlbumItemRateDAO albumItemRateDAO = null;
    private static AlbumItemTagDAO albumItemTagDAO = null;
    private static VotePeriodForumDAO votePeriodForumDAO = null;
    private static VotePeriodDAO votePeriodDAO = null;
    private static VoteThreadDAO voteThreadDAO = null;
    private static VotePostDAO votePostDAO = null;
    private static VotePeriodGroupDAO votePeriodGroupDAO = null;
    private static OpenIDDAO openIDDAO = null;

    static {

        // If any constructor here throws, class initialization fails with
        // ExceptionInInitializerError. Any later use of the factory then gets NoClassDefFoundError
        // instead of a DAO.
        domainResolverDAO = new DomainResolverDAOImplJDBC();
        pollDAO = new PollDAOImplJDBC();
        pollAnswerDAO = new PollAnswerDAOImplJDBC();
        pollVoteDAO = new PollVoteDAOImplJDBC();
        threadPollDAO = new ThreadPollDAOImplJDBC();
        albumDAO = new AlbumDAOImplJDBC();
        albumItemDAO = new AlbumItemDAOImplJDBC();
        albumItemPollDAO = new AlbumItemPollDAOImplJDBC();
        albumItemRateDAO = new AlbumItemRateDAOImplJDBC();
        // This is the instance every AlbumItemTagDAO caller receives through getAlbumItemTagDAO.
        albumItemTagDAO = new AlbumItemTagDAOImplJDBC();
        votePeriodForumDAO = new VotePeriodForumDAOImplJDBC();
        votePeriodDAO = new VotePeriodDAOImplJDBC();
        voteThreadDAO = new VoteThreadDAOImplJDBC();
        votePostDAO = new VotePostDAOImplJDBC();
        votePeriodGroupDAO = new VotePeriodGroupDAOImplJDBC();
        openIDDAO = new OpenIDDAOImplJDBC();
    }

    /**
     * A private constructor blocks instantiation, so the static fields are the only state.
     */
    private DAOFactoryEnterprise() {
    }

    /**
     * DomainResolverCache calls this on each cache miss, and on every lookup when its cache is
     * null.
     */
    public static DomainResolverDAO getDomainResolverDAO() {
        return domainResolverDAO;
    }

    public static PollDAO getPollDAO() {
        return pollDAO;
    }

    public static PollAnswerDAO getPollAnswerDAO() {
        return pollAnswerDAO;
    }

    public static PollVoteDAO getPollVoteDAO() {
        return pollVoteDAO;
    }

    public static ThreadPollDAO getThreadPollDAO() {
        return threadPollDAO;
    }

    public static AlbumDAO getAlbumDAO() {
        return albumDAO;
    }

    public static AlbumItemDAO getAlbumItemDAO() {
        return albumItemDAO;
    }

    public static AlbumItemPollDAO getAlbumItemPollDAO() {
        return albumItemPollDAO;
    }

    public static AlbumItemRateDAO getAlbumItemRateDAO() {
        return albumItemRateDAO;
    }

    /**
     * Returns the same object on every call, so any state it holds is shared by all of its users.
     */
    public static AlbumItemTagDAO getAlbumItemTagDAO() {
        return albumItemTagDAO;
    }

    public static VotePeriodForumDAO getVotePeriodForumDAO() {
        return votePeriodForumDAO;
    }

    public static VotePeriodDAO getVotePeriodDAO() {
        return votePeriodDAO;
    }

    public static VoteThreadDAO getVoteThreadDAO() {
        return voteThreadDAO;
    }

    public static VotePostDAO getVotePostDAO() {
        return votePostDAO;
    }

    public static VotePeriodGroupDAO getVotePeriodGroupDAO() {
        return votePeriodGroupDAO;
    }

    public static OpenIDDAO getOpenIDDAO() {
        return openIDDAO;
    }

}
