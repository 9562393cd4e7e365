package com.melvivik.user;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.PostBean;
import com.melvivik.db.ThreadBean;

import java.util.Collection;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.interceptor.InterceptorService;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

/**
 * The flat view of a thread, one post, and a reply to a post.
 */
public class PostWebHandler {

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Reads the thread ID from the "thread" parameter, or for the friendly form "/viewthread_N"
     * from the number after the underscore. Puts "ThreadBean", "ForumBean", "PostBeans" (the
     * posts that are not disabled, oldest first), "AttachBeans" (the attachments of the thread's
     * posts) and "OnlineUser" into the request and counts one more view. A
     * disabled thread, or a thread of a disabled or private forum, is shown only to those who may
     * edit the forum.
     */
    public void prepareViewThread(GenericRequest request, GenericResponse response, String requestURI)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        int threadID = getThreadID(request, requestURI);
        ThreadBean threadBean = DAOFactory.getThreadDAO().getThread(threadID);
        ForumBean forumBean = ForumCache.getInstance().getBean(threadBean.getForumID());

        ensureCanRead(request, forumBean, threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_DISABLED);

        DAOFactory.getThreadDAO().increaseViewCount(threadID);
        threadBean.setThreadViewCount(threadBean.getThreadViewCount() + 1);

        Collection postBeans = DAOFactory.getPostDAO().getEnablePosts_inThread(threadID);

        request.setAttribute("ThreadBean", threadBean);
        request.setAttribute("ForumBean", forumBean);
        request.setAttribute("PostBeans", postBeans);
        request.setAttribute("AttachBeans", DAOFactory.getAttachmentDAO().getAttachments_inThread(threadID));
        request.setAttribute("OnlineUser", onlineUserManager.getOnlineUser(request));
    }

    /**
     * Puts the post of the "post" parameter ("PostBean"), its thread ("ThreadBean") and its forum
     * ("ForumBean") into the request, with the same read check as prepareViewThread.
     */
    public void prepareViewPost(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        readPost(request, "post");
    }

    /**
     * POST by a member with "parent" (the post replied to, put into the request as prepareViewPost
     * does), "PostTopic" and "message", both not empty. Adds the reply through PostUtil.addPost,
     * kept as the replies by mail are: HTML escaped, banned words replaced.
     */
    public void processAddPost(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, CreateException, DatabaseException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();
        PostBean parentBean = readPost(request, "parent");

        String topic = GenericParamUtil.getParameter(request, "PostTopic");
        String body = GenericParamUtil.getParameter(request, "message");
        if ((topic.length() == 0) || (body.length() == 0)) {
            throw new BadInputException("Please enter both the topic and the text of your reply.");
        }
        topic = InterceptorService.getInstance().validateContent(DisableHtmlTagFilter.filter(topic));
        body = InterceptorService.getInstance().validateContent(DisableHtmlTagFilter.filter(body));
        PostUtil.addPost(parentBean.getPostID(), parentBean.getForumID(), onlineUser.getMemberID(), request.getRemoteAddr(),
                         onlineUser.getMemberName(), topic, body, "");
    }

    private PostBean readPost(GenericRequest request, String param)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        PostBean postBean = DAOFactory.getPostDAO().getPost(GenericParamUtil.getParameterInt(request, param));
        request.setAttribute("PostBean", postBean);
        request.setAttribute("ThreadBean", ensureCanReadPost(request, postBean));
        request.setAttribute("ForumBean", ForumCache.getInstance().getBean(postBean.getForumID()));
        return postBean;
    }

    /** The thread of the post, after checking that the user may read the post (as prepareViewThread checks). */
    static ThreadBean ensureCanReadPost(GenericRequest request, PostBean postBean)
        throws ObjectNotFoundException, DatabaseException, AuthenticationException {
        ThreadBean threadBean = DAOFactory.getThreadDAO().getThread(postBean.getThreadID());
        ForumBean forumBean = ForumCache.getInstance().getBean(postBean.getForumID());
        ensureCanRead(request, forumBean, (postBean.getPostStatus() == PostBean.POST_STATUS_DISABLED)
                                          || (threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_DISABLED));
        return threadBean;
    }

    /** A disabled forum or a private one is shown only to those who may edit it. */
    public static boolean isHidden(ForumBean forumBean) {
        return (forumBean.getForumStatus() == ForumBean.FORUM_STATUS_DISABLED)
               || (forumBean.getForumType() == ForumBean.FORUM_TYPE_PRIVATE);
    }

    /** Something disabled, or anything of a hidden forum, may be read only by those who may edit the forum. */
    static void ensureCanRead(GenericRequest request, ForumBean forumBean, boolean disabled)
        throws AuthenticationException, DatabaseException {
        if (disabled || isHidden(forumBean)) {
            MelviVikPermission permission = OnlineUserManager.getInstance().getOnlineUser(request).getPermission();
            permission.ensureCanEditForum(forumBean.getForumID());
        }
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
