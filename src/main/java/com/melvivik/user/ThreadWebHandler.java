package com.melvivik.user;

import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.ThreadBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the threads of a forum and the recent threads; deletes a thread with its posts and
 * attachments (those who may edit the thread's forum may do it).
 */
public class ThreadWebHandler {

    private static final Logger log = LoggerFactory.getLogger(ThreadWebHandler.class);

    private static final int RECENT_THREADS = 10;

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Puts the forum of the "forum" parameter ("ForumBean") and its threads that are not disabled
     * ("ThreadBeans", newest last post first) into the request; a hidden forum only for its editors.
     */
    public void prepareListThreads(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        ForumBean forumBean = ForumCache.getInstance().getBean(GenericParamUtil.getParameterInt(request, "forum"));
        PostWebHandler.ensureCanRead(request, forumBean, false);

        request.setAttribute("ForumBean", forumBean);
        request.setAttribute("ThreadBeans", DAOFactory.getThreadDAO().getEnableThreads_inForum(forumBean.getForumID()));
    }

    /**
     * Puts the RECENT_THREADS threads with the newest last posts ("ThreadBeans") into the request,
     * leaving out those of the hidden forums the user may not edit.
     */
    public void prepareListRecentThreads(GenericRequest request)
        throws ObjectNotFoundException, DatabaseException, AuthenticationException {

        MelviVikPermission permission = onlineUserManager.getOnlineUser(request).getPermission();
        Collection threadBeans = DAOFactory.getThreadDAO().getEnableThreads_withSortSupport_limit(0, RECENT_THREADS,
                "ThreadLastPostDate", "DESC", new Timestamp(0), DateUtil.getCurrentGMTTimestamp());
        List<ThreadBean> visibleBeans = new ArrayList<ThreadBean>();
        for (Object bean : threadBeans) {
            ThreadBean threadBean = (ThreadBean) bean;
            ForumBean forumBean = ForumCache.getInstance().getBean(threadBean.getForumID());
            if (!PostWebHandler.isHidden(forumBean) || permission.canEditForum(forumBean.getForumID())) {
                visibleBeans.add(threadBean);
            }
        }
        request.setAttribute("ThreadBeans", visibleBeans);
    }

    /**
     * Puts the thread of the "thread" parameter ("ThreadBean") and its forum ("ForumBean") into the
     * request for the confirmation page.
     */
    public void prepareDelete(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        int threadID = GenericParamUtil.getParameterInt(request, "thread");
        ThreadBean threadBean = DAOFactory.getThreadDAO().getThread(threadID);

        MelviVikPermission permission = onlineUserManager.getOnlineUser(request).getPermission();
        permission.ensureCanEditForum(threadBean.getForumID());

        request.setAttribute("ThreadBean", threadBean);
        request.setAttribute("ForumBean", ForumCache.getInstance().getBean(threadBean.getForumID()));
    }

    /**
     * POST with "thread" and the current password ("MemberCurrentMatkhau"). Deletes the stored data
     * and rows of the thread's attachments, its posts and the thread, counts the forum's threads and
     * posts again, and leaves the forum ID in the request attribute "ForumID".
     */
    public void processDelete(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);

        int threadID = GenericParamUtil.getParameterInt(request, "thread");
        ThreadBean threadBean = DAOFactory.getThreadDAO().getThread(threadID);
        int forumID = threadBean.getForumID();

        MelviVikPermission permission = onlineUserManager.getOnlineUser(request).getPermission();
        permission.ensureCanEditForum(forumID);
        MyUtil.ensureCorrectCurrentPassword(request);

        AttachmentWebHandler.deleteAttachments(DAOFactory.getAttachmentDAO().getAttachments_inThread(threadID));
        DAOFactory.getPostDAO().delete_inThread(threadID);
        DAOFactory.getThreadDAO().delete(threadID);
        DAOFactory.getForumDAO().updateStatistics(forumID);
        ForumCache.getInstance().clear();
        log.info("Deleted the thread " + threadID + " of the forum " + forumID + ".");

        request.setAttribute("ForumID", Integer.valueOf(forumID));
    }

    /**
     * After processDelete: puts "ForumName" of the forum the thread was in, beside its "ForumID".
     */
    public void deleteSuccessForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        Integer forumID = (Integer) request.getAttribute("ForumID");
        if (forumID == null) {
            throw new IllegalStateException("No thread has been deleted in this request.");
        }
        ForumBean forumBean = ForumCache.getInstance().getBean(forumID.intValue());
        request.setAttribute("ForumName", forumBean.getForumName());
    }
}
