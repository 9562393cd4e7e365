package com.melvivik.enterprise.mobile;

import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.CategoryCache;
import com.melvivik.db.ForumCache;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForumWebHandler {
    private static final Logger log = LoggerFactory.getLogger(ForumWebHandler.class);

    private OnlineUserManager onlineUserManager;

    public ForumWebHandler() {
        onlineUserManager = OnlineUserManager.getInstance();
    }

    /**
     * Exposes every cached category and forum, unfiltered, as the "CategoryBeans" and "ForumBeans"
     * request attributes; response and requestURI are not read.
     */
    public void prepareList(GenericRequest request, GenericResponse response, String requestURI) throws DatabaseException {
        Collection categoryBeans = CategoryCache.getInstance().getBeans();
        Collection forumBeans = ForumCache.getInstance().getBeans();

        request.setAttribute("CategoryBeans", categoryBeans);
        request.setAttribute("ForumBeans", forumBeans);
    }

}
