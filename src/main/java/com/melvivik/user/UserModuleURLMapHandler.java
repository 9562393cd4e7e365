/*
 * Turns a user-module request path into a URLMap whose response is either a JSP page to render or
 * a module path to redirect to. Each known path is compared exactly, except "/viewthread_" paths,
 * which match by prefix. Two entries read request attributes left by the processing step before
 * them. "/voteprocess" is handed to the enterprise map handler, and an unknown path throws
 * MissingURLMapEntryException.
 */
package com.melvivik.user;

import com.melvivik.db.ThreadBean;
import com.melvivik.enterprise.user.EnterpriseUserURLMapHandler;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Maps the core user-module request paths to a response target. Plain "/mvnplugin/..." values name
 * JSP pages; values built from UserModuleConfig.getUrlPattern() name user-module paths to redirect to.
 */
public class UserModuleURLMapHandler {

    /**
     * The locale name is not used by any core entry; it is only passed on to the enterprise
     * handler.
     */
    public URLMap getMap(String requestURI, GenericRequest request, String localeName) throws MissingURLMapEntryException {
        URLMap map = new URLMap();

        if (requestURI.equals("/index")) {
            map.setResponse("/mvnplugin/melvivik/user/index.jsp");
        }

        else if (requestURI.equals("/login")) {
            map.setResponse("/mvnplugin/melvivik/user/login.jsp");
        }

        else if (requestURI.equals("/loginprocess")) {
            // Used only when processLogin returned null, that is, when there is no expired
            // password and no saved page.
            map.setResponse(UserModuleConfig.getUrlPattern() + "/index");
        }

        else if (requestURI.equals("/logout")) {
            map.setResponse(UserModuleConfig.getUrlPattern() + "/index");
        }

        else if (requestURI.equals("/error")) {
            map.setResponse("/mvnplugin/melvivik/user/error.jsp");
        }

        else if (requestURI.equals("/error_")) {
            map.setResponse("/mvnplugin/melvivik/user/error_.jsp");
        }

        else if (requestURI.equals("/viewthread") || requestURI.startsWith("/viewthread_")) {
            // the "/viewthread_" form is the friendly URL the processor also accepts
            map.setResponse("/mvnplugin/melvivik/user/viewthread.jsp");
        }

        else if (requestURI.equals("/listthreads")) {
            map.setResponse("/mvnplugin/melvivik/user/listthreads.jsp");
        }

        else if (requestURI.equals("/addpost")) {
            map.setResponse("/mvnplugin/melvivik/user/addpost.jsp");
        }

        else if (requestURI.equals("/addpostprocess")) {
            // processAddPost stores this attribute through readPost. Reaching this path means
            // processing succeeded, because a failure would have changed the URI to "/error".
            ThreadBean threadBean = (ThreadBean) request.getAttribute("ThreadBean");
            map.setResponse(UserModuleConfig.getUrlPattern() + "/viewthread?thread=" + threadBean.getThreadID());
        }

        else if (requestURI.equals("/deletethread")) {
            map.setResponse("/mvnplugin/melvivik/user/deletethread.jsp");
        }

        else if (requestURI.equals("/deletethreadprocess")) {
            map.setResponse(UserModuleConfig.getUrlPattern() + "/index");
        }

        else if (requestURI.equals("/voteprocess")) {
            // no processing step: the enterprise map's entry leads back to the thread of "threadID"
            return new EnterpriseUserURLMapHandler().getMap(requestURI, request, localeName);
        }
        else if (requestURI.equals("/addwatch")) {
            // The ThreadID attribute set by WatchUtil.addWatch, e.g. 42, gives
            // "/melvivik/viewthread?thread=42".
            map.setResponse(UserModuleConfig.getUrlPattern() + "/viewthread?thread=" + request.getAttribute("ThreadID"));
        }

        else if (requestURI.equals("/changemypassword")) {
            map.setResponse("/mvnplugin/melvivik/user/changemypassword.jsp");
        }

        else if (requestURI.equals("/changemypasswordprocess")) {
            map.setResponse(UserModuleConfig.getUrlPattern() + "/index");
        }

        else {
            // The processor catches this exception and shows error.jsp with the message.
            throw new MissingURLMapEntryException("Cannot find the URL map entry of the user module for '" + requestURI + "'.");
        }

        return map;
    }
}
