package com.melvivik.user;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.ThreadBean;

import java.util.Collection;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

/**
 * The flat view of a thread.
 */
public class PostWebHandler {

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Reads the thread ID from the "thread" parameter, or for the friendly form "/viewthread_N"
     * from the number after the underscore. Puts "ThreadBean", "ForumBean" and "PostBeans" (the
     * posts that are not disabled, oldest first) into the request and counts one more view. A
     * disabled thread, or a thread of a disabled or private forum, is shown only to those who may
     * edit the forum.
     */
    public void prepareViewThread(GenericRequest request, GenericResponse response, String requestURI)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        int threadID = getThreadID(request, requestURI);
        ThreadBean threadBean = DAOFactory.getThreadDAO().getThread(threadID);
        ForumBean forumBean = ForumCache.getInstance().getBean(threadBean.getForumID());

        if ((threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_DISABLED)
            || (forumBean.getForumStatus() == ForumBean.FORUM_STATUS_DISABLED)
            || (forumBean.getForumType() == ForumBean.FORUM_TYPE_PRIVATE)) {
            MelviVikPermission permission = onlineUserManager.getOnlineUser(request).getPermission();
            permission.ensureCanEditForum(forumBean.getForumID());
        }

        DAOFactory.getThreadDAO().increaseViewCount(threadID);
        threadBean.setThreadViewCount(threadBean.getThreadViewCount() + 1);

        Collection postBeans = DAOFactory.getPostDAO().getEnablePosts_inThread(threadID);

        request.setAttribute("ThreadBean", threadBean);
        request.setAttribute("ForumBean", forumBean);
        request.setAttribute("PostBeans", postBeans);
    }

    private int getThreadID(GenericRequest request, String requestURI) throws BadInputException {
        String prefix = "/viewthread_";
        if ((GenericParamUtil.getParameter(request, "thread").length() == 0) && (requestURI != null)
            && requestURI.startsWith(prefix)) {
            String rest = requestURI.substring(prefix.length());
            int end = 0;
            while ((end < rest.length()) && Character.isDigit(rest.charAt(end))) {
                end++;
            }
            if ((end == 0) || (end > 9)) {
                throw new BadInputException("Cannot find a thread ID in '" + requestURI + "'.");
            }
            return Integer.parseInt(rest.substring(0, end));
        }
        return GenericParamUtil.getParameterInt(request, "thread");
    }
}
