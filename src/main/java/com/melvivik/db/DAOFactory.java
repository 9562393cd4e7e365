/*
 * Static fields create each DAO while the class initializes, and each getter returns that one
 * instance, so all callers share one object per kind. The member DAO is chosen once by
 * createMemberDAO, which falls back to the JDBC implementation when the LDAP class cannot be
 * built, so getMemberDAO does not return null. Because creation runs in static initializers, a
 * constructor that throws makes the whole factory class fail to initialize.
 */
package com.melvivik.db;

import com.melvivik.MelviVikConfig;
import com.melvivik.db.jdbc.AttachmentDAOImplJDBC;
import com.melvivik.db.jdbc.CategoryDAOImplJDBC;
import com.melvivik.db.jdbc.ForumDAOImplJDBC;
import com.melvivik.db.jdbc.GroupsDAOImplJDBC;
import com.melvivik.db.jdbc.MemberDAOImplJDBC;
import com.melvivik.db.jdbc.MemberForumDAOImplJDBC;
import com.melvivik.db.jdbc.PmAttachmentDAOImplJDBC;
import com.melvivik.db.jdbc.PostDAOImplJDBC;
import com.melvivik.db.jdbc.ThreadDAOImplJDBC;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One DAO instance of each kind. The member DAO is the LDAP one when the external user database
 * is switched on in melvivik.xml, otherwise the JDBC one.
 */
public final class DAOFactory {

    private static final Logger log = LoggerFactory.getLogger(DAOFactory.class);

    /** Loaded by name, so that the core does not need the enterprise LDAP classes to compile. */
    private static final String LDAP_MEMBER_DAO = "com.melvivik.enterprise.db.ldap.MemberDAOImplLDAP";

    private static MemberDAO memberDAO = createMemberDAO(); // not final: tests choose another
    private static final ThreadDAO threadDAO = new ThreadDAOImplJDBC();
    private static final PostDAO postDAO = new PostDAOImplJDBC();
    private static final ForumDAO forumDAO = new ForumDAOImplJDBC();
    private static final CategoryDAO categoryDAO = new CategoryDAOImplJDBC();
    private static final GroupsDAO groupsDAO = new GroupsDAOImplJDBC();
    private static final AttachmentDAO attachmentDAO = new AttachmentDAOImplJDBC();
    private static final PmAttachmentDAO pmAttachmentDAO = new PmAttachmentDAOImplJDBC();
    private static final MemberForumDAO memberForumDAO = new MemberForumDAOImplJDBC();

    private DAOFactory() {
    }

    /**
     * The setting is read only once, while the class initializes; a later change to it does not
     * switch the member DAO.
     */
    private static MemberDAO createMemberDAO() {
        if (MelviVikConfig.getEnableExternalUserDatabase()) {
            try {
                // Class.newInstance needs a public no-argument constructor; any Exception,
                // including a ClassCastException from this cast, is caught below, but an Error
                // such as a missing dependent class is not.
                return (MemberDAO) Class.forName(LDAP_MEMBER_DAO).newInstance();
            } catch (Exception e) {
                log.error("Cannot create " + LDAP_MEMBER_DAO + ", members are read from the database only.", e);
            }
        }
        // Reached both when the setting is off and after the LDAP class failed to load.
        return new MemberDAOImplJDBC();
    }

    public static MemberDAO getMemberDAO() {
        return memberDAO;
    }

    public static ThreadDAO getThreadDAO() {
        return threadDAO;
    }

    public static PostDAO getPostDAO() {
        return postDAO;
    }

    public static ForumDAO getForumDAO() {
        return forumDAO;
    }

    public static CategoryDAO getCategoryDAO() {
        return categoryDAO;
    }

    public static GroupsDAO getGroupsDAO() {
        return groupsDAO;
    }

    public static AttachmentDAO getAttachmentDAO() {
        return attachmentDAO;
    }

    public static PmAttachmentDAO getPmAttachmentDAO() {
        return pmAttachmentDAO;
    }

    public static MemberForumDAO getMemberForumDAO() {
        return memberForumDAO;
    }
}
