/*
 * Turns a mobile-module request into the path of the view to forward to. process takes the URI
 * from the path info, or from the "nameOfURI" parameter when there is none, and runs the matching
 * handler to fill request attributes. It then records the user's action and asks the URL map
 * handler for the view of the final URI. A failure changes that URI: an AuthenticationException
 * leads to "/login" or a configured login address, and any other Throwable to "/error". A response
 * URI already set by login processing or a configured login address skips the map lookup.
 */
package com.melvivik.mobile;

import com.melvivik.MelviVikConfig;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.common.OnlineUserUtil;
import com.melvivik.enterprise.mobile.ForumWebHandler;
import com.melvivik.enterprise.mobile.MemberWebHandler;
import com.melvivik.enterprise.mobile.MobileModuleURLMapHandler;
import com.melvivik.user.ModuleProcessor;
import com.melvivik.user.PostWebHandler;
import com.melvivik.user.ThreadWebHandler;
import com.melvivik.user.UserModuleProcessor;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;
import net.myvietnam.mvncore.web.impl.GenericResponseServletImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches the mobile module URIs to their handlers and resolves the response through
 * MobileModuleURLMapHandler. Authentication failures go to the mobile login page (the GET request
 * is saved to come back to after the login), other failures to the mobile error page.
 */
public class MobileModuleProcessor implements ModuleProcessor {

    private static final Logger log = LoggerFactory.getLogger(MobileModuleProcessor.class);

    /**
     * Used when the URL map has no entry for the URI, so this error page does not depend on the
     * map itself.
     */
    private static final String ERROR_VIEW = "/WEB-INF/mvnplugin/melvivik/mobile/error.jsp";

    /**
     * Handed to every GenericRequestServletImpl built in process, and null until setServletContext
     * runs.
     */
    private ServletContext servletContext;
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
    /**
     * These handlers are created once per processor and shared by every request it processes.
     */
    private MobileModuleURLMapHandler urlMapHandler = new MobileModuleURLMapHandler();
    private ForumWebHandler forumWebHandler = new ForumWebHandler();
    private MemberWebHandler memberWebHandler = new MemberWebHandler();
    private PostWebHandler postWebHandler = new PostWebHandler();
    private ThreadWebHandler threadWebHandler = new ThreadWebHandler();

    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public String process(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        String uri = StringUtil.getEmptyStringIfNull(request.getPathInfo());
        // The servlet API gives null path info for a request to the servlet path itself, which
        // getEmptyStringIfNull turns into "".
        if (uri.length() == 0) {
            uri = ParamUtil.getParameter(request, "nameOfURI");
        }
        // Stays null unless login processing or a configured login address picks the view; null
        // means the view comes from the URL map after the try.
        String responseURI = null;
        // Declared outside the try so the catch blocks can use its locale; it stays null if
        // getOnlineUser throws.
        OnlineUser onlineUser = null;

        GenericRequest genericRequest = new GenericRequestServletImpl(request, servletContext);
        GenericResponse genericResponse = new GenericResponseServletImpl(response);

        try {
            onlineUser = onlineUserManager.getOnlineUser(request);

            // URIs are compared exactly, and a URI with no branch runs no handler and is only
            // looked up in the URL map below.
            if (uri.equals("/index")) {
                request.setAttribute("OnlineUser", onlineUser);
            } else if (uri.equals("/listforums")) {
                forumWebHandler.prepareList(genericRequest, genericResponse, uri);
            } else if (uri.equals("/listonlineusers")) {
                memberWebHandler.prepareListOnlineUsers(genericRequest, uri);
            } else if (uri.equals("/listthreads")) {
                threadWebHandler.prepareListThreads(genericRequest);
            } else if (uri.equals("/listrecentthreads")) {
                threadWebHandler.prepareListRecentThreads(genericRequest);
            } else if (uri.equals("/viewthread")) {
                postWebHandler.prepareViewThread(genericRequest, genericResponse, uri);
            } else if (uri.equals("/viewpost")) {
                postWebHandler.prepareViewPost(genericRequest);
            } else if (uri.equals("/addpost")) {
                // Authentication is checked first, then "/addpost" is prepared just like
                // "/viewpost"; an AuthenticationException here goes to the login branch below.
                onlineUser.getPermission().ensureIsAuthenticated();
                postWebHandler.prepareViewPost(genericRequest);
            } else if (uri.equals("/addpostprocess")) {
                postWebHandler.processAddPost(genericRequest);
            } else if (uri.equals("/loginprocess")) {
                // Login processing picks the view itself, so the URL map lookup after the try is
                // skipped.
                responseURI = UserModuleProcessor.processLogin(request, response);
            } else if (uri.equals("/logout")) {
                onlineUserManager.logout(request, response);
            }
            // "", "/", "/login" and "/error": nothing to do
        } catch (AuthenticationException e) {
            // The saved address carries the module path, e.g. "/addpost" is saved as
            // "/melvivikmobile/addpost".
            UserModuleProcessor.saveOriginalRequest(request, MobileModuleConfig.getUrlPattern() + uri, e);
            // With "default" the mobile login view comes from the URL map; any other value is used
            // as the response URI as it stands.
            if (MelviVikConfig.getRedirectLoginURL().equals("default")) {
                uri = "/login";
            } else {
                responseURI = MelviVikConfig.getRedirectLoginURL();
            }
            // The reason is given in the user's locale when the user is known, and in the default
            // form when getOnlineUser itself failed.
            if (onlineUser != null) {
                request.setAttribute("Reason", e.getReasonExplanation(onlineUser.getLocale()));
            } else {
                request.setAttribute("Reason", e.getReasonExplanation());
            }
        } catch (Throwable e) {
            // Bad input is logged only as a warning, other failures as errors, but both end at the
            // "/error" view.
            if (e instanceof BadInputException) {
                log.warn("Exception in MobileModuleProcessor e = " + e.getMessage(), e);
            } else {
                log.error("Exception in MobileModuleProcessor [" + e.getClass().getName() + "] : " + e.getMessage(), e);
            }
            uri = "/error";
            UserModuleProcessor.setErrorMessage(request, e);
        }

        try {
            // Runs with the final URI, so after a failure the action recorded is "/login" or
            // "/error", or the original URI when a configured login address is used.
            OnlineUserUtil.updateOnlineUserAction(genericRequest, uri);

            if (responseURI == null) {
                // Without an online user the map is asked with an empty locale name.
                String localeName = (onlineUser == null) ? "" : onlineUser.getLocaleName();
                URLMap urlmap = urlMapHandler.getMap(uri, genericRequest, localeName);
                responseURI = urlmap.getResponse();
            }
        } catch (MissingURLMapEntryException e) {
            log.error("Exception: missing urlmap entry in mobile module: requestURI = " + uri);
            responseURI = ERROR_VIEW;
            // The message goes into the session, not the request, with its HTML tags disabled.
            request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(e.getMessage()));
        }

        return responseURI;
    }
}
