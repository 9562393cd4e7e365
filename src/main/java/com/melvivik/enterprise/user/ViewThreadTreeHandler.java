package com.melvivik.enterprise.user;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.db.PostBean;
import com.melvivik.db.ThreadBean;
import com.melvivik.user.PostWebHandler;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

/**
 * A thread shown as a tree of replies, and the content of one post that the tree view loads
 * when a post of the tree is clicked.
 */
public class ViewThreadTreeHandler {

    private static final String TREE_URI_PREFIX = "/viewthreadtree_";

    private PostWebHandler postWebHandler = new PostWebHandler();

    public ViewThreadTreeHandler() {
    }

    /**
     * The thread of the "thread" parameter, or of the number after "/viewthreadtree_": the same
     * "ThreadBean", "ForumBean" and "PostBeans" (posts not disabled, oldest first) as the flat
     * view, with the same access rule.
     */
    public void prepareViewThread(GenericRequest request, GenericResponse response, String requestURI)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // the flat view's handler reads the thread ID from "/viewthread_N"
        String flatURI = requestURI;
        if ((requestURI != null) && requestURI.startsWith(TREE_URI_PREFIX)) {
            flatURI = "/viewthread_" + requestURI.substring(TREE_URI_PREFIX.length());
        }
        postWebHandler.prepareViewThread(request, response, flatURI);
    }

    /**
     * Puts the HTML of the reply tree into the request as "PostTree", drawn from the "ThreadBean"
     * and "PostBeans" that prepareViewThread put there: the first post and, below it, the replies
     * that are not disabled. It is empty when the first post is disabled.
     */
    public void drawPostTree(GenericRequest request, String requestURI)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException,
        IOException {

        ThreadBean threadBean = (ThreadBean) request.getAttribute("ThreadBean");
        Collection postBeans = (Collection) request.getAttribute("PostBeans");

        PostBean rootBean = null;
        for (Iterator iterator = postBeans.iterator(); iterator.hasNext(); ) {
            PostBean postBean = (PostBean) iterator.next();
            if (postBean.getParentPostID() == 0) {
                rootBean = postBean;
                break;
            }
        }

        String postTree = "";
        if (rootBean != null) {
            ThreadTreeLoader loader = new ThreadTreeLoader(postBeans);
            postTree = loader.printChild(rootBean, threadBean.getThreadID(), loader.tree).toString();
        }
        request.setAttribute("PostTree", postTree);
    }

    /**
     * The post of the "post" parameter, with its thread and forum, as "PostBean", "ThreadBean" and
     * "ForumBean", read under the same rule as the thread.
     */
    public void preparePostContent(GenericRequest request, GenericResponse response, String requestURI)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        postWebHandler.prepareViewPost(request);
    }
}
