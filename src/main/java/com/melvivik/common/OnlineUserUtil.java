package com.melvivik.common;

import com.melvivik.auth.AbstractLocalizableAction;
import com.melvivik.auth.OnlineUserManager;

import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Online-user helpers for the modules that have no Action class of their own (the mobile module).
 */
public final class OnlineUserUtil {

    private OnlineUserUtil() {
    }

    /** Records the request URI as what the user of the request is doing now. */
    public static void updateOnlineUserAction(GenericRequest request, String requestURI) {
        OnlineUserManager.getInstance().updateOnlineUserAction(request.getServletRequest(), new UriAction(requestURI));
    }

    private static class UriAction extends AbstractLocalizableAction {
        UriAction(String requestURI) {
            url = requestURI;
            localeKey = "melvivik.mobile.action.desc";
            localeParams = new Object[] {requestURI};
        }
    }
}
