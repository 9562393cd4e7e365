package com.melvivik.enterprise.mobile;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.CategoryCache;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.user.PostWebHandler;

import java.util.ArrayList;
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
     * Exposes every cached category, and the cached forums the viewer may read (those not hidden,
     * and the hidden ones the viewer may edit, as the user module's tree shows them), as the
     * "CategoryBeans" and "ForumBeans" request attributes; response and requestURI are not read.
     */
    public void prepareList(GenericRequest request, GenericResponse response, String requestURI) throws DatabaseException, AuthenticationException {
        Collection categoryBeans = CategoryCache.getInstance().getBeans();
        Collection<ForumBean> forumBeans = new ArrayList<ForumBean>();
        MelviVikPermission permission = onlineUserManager.getOnlineUser(request).getPermission();
        for (Object bean : ForumCache.getInstance().getBeans()) {
            ForumBean forumBean = (ForumBean) bean;
            if (!PostWebHandler.isHidden(forumBean) || permission.canEditForum(forumBean.getForumID())) {
                forumBeans.add(forumBean);
            }
        }

        request.setAttribute("CategoryBeans", categoryBeans);
        request.setAttribute("ForumBeans", forumBeans);
    }

}
