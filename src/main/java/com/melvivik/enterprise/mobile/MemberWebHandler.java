/*
 * Prepares the mobile online-user list. It refuses the request when online-user listing is
 * disabled in config, records the viewer's current action against requestURI, and exposes the
 * online-user actions as the "OnlineUserActions" request attribute.
 */
package com.melvivik.enterprise.mobile;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.common.OnlineUserUtil;

import java.util.Locale;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberWebHandler {
    private static final Logger log = LoggerFactory.getLogger(MemberWebHandler.class);

    private OnlineUserManager onlineUserManager;

    public MemberWebHandler() {
        onlineUserManager = OnlineUserManager.getInstance();
    }

    public void prepareListOnlineUsers(GenericRequest request, String requestURI) throws AuthenticationException, DatabaseException, MissingURLMapEntryException {
        Locale locale = I18nUtil.getLocaleInRequest(request);
        // The disabled check runs first, so a blocked request throws IllegalStateException with a
        // localized message before any action is recorded.
        if (MelviVikConfig.getEnableOnlineUsers() == false) {
            String errorStr = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.list_online_users_is_disabled");
            throw new IllegalStateException(errorStr);
        }

        OnlineUserUtil.updateOnlineUserAction(request, requestURI);

        boolean duplicateUsers = MelviVikConfig.getEnableDuplicateOnlineUsers();
        // The config's duplicate-users setting is passed through unchanged, and the first argument
        // is fixed at 0.
        request.setAttribute("OnlineUserActions", onlineUserManager.getOnlineUserActions(0, duplicateUsers));
    }

}
