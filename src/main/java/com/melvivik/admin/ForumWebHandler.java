package com.melvivik.admin;

import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.user.AttachmentWebHandler;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edit and delete a forum, for those who may edit it. The forum comes from the "forum" parameter.
 */
public class ForumWebHandler {

    private static final Logger log = LoggerFactory.getLogger(ForumWebHandler.class);

    /**
     * Puts the forum to confirm into the request attribute "ForumBean".
     */
    public void prepareDelete(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        request.setAttribute("ForumBean", getEditableForum(request));
    }

    /**
     * POST with "forum" and the current password ("MemberCurrentMatkhau"). Deletes the stored data
     * and rows of the forum's attachments, its posts, threads and member-forum rows, then the forum,
     * and leaves the deleted forum in "ForumBean".
     */
    public void processDelete(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        ForumBean forumBean = getEditableForum(request);
        MyUtil.ensureCorrectCurrentPassword(request);

        int forumID = forumBean.getForumID();
        AttachmentWebHandler.deleteAttachments(DAOFactory.getAttachmentDAO().getAttachments_inForum(forumID));
        DAOFactory.getPostDAO().delete_inForum(forumID);
        DAOFactory.getThreadDAO().delete_inForum(forumID);
        DAOFactory.getMemberForumDAO().delete_inForum(forumID);
        DAOFactoryEnterprise.getVotePeriodForumDAO().deleteByForum(forumID);
        DAOFactory.getForumDAO().delete(forumID);
        ForumCache.getInstance().clear();
        log.info("Deleted the forum " + forumID + " (" + forumBean.getForumName() + ").");

        request.setAttribute("ForumBean", forumBean);
    }

    /**
     * Puts the forum to edit into the request attribute "ForumBean".
     */
    public void prepareEdit(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        request.setAttribute("ForumBean", getEditableForum(request));
    }

    /**
     * The forum of the "forum" parameter, when the current user may edit it.
     */
    static ForumBean getEditableForum(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        int forumID = GenericParamUtil.getParameterInt(request, "forum");
        OnlineUserManager.getInstance().getOnlineUser(request).getPermission().ensureCanEditForum(forumID);
        return DAOFactory.getForumDAO().getForum(forumID);
    }
}
