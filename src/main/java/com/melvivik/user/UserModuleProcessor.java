/*
 * Runs the core user-module requests. process takes the path from the servlet path info, or from
 * the "nameOfURI" parameter when that is empty. It then runs the matching handler step, which
 * fills request attributes. Finally it records the user's action and asks UserModuleURLMapHandler
 * for the page or redirect target of the resulting URI. A failed step never escapes: it changes
 * the URI to "/login" or "/error", or sets a redirect target, before mapping. The static login,
 * error-message and saved-request helpers are shared by this flow and can be called from outside.
 */
package com.melvivik.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MyUtil;
import com.melvivik.auth.Action;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.categorytree.ListCategoryTreeListener;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumCache;
import com.melvivik.enterprise.categorytree.ExtensionCategoryTreeBuilder;
import com.melvivik.enterprise.im.MyOnlineUser;
import com.melvivik.enterprise.search.albumitem.AlbumItemIndexer;
import com.melvivik.enterprise.user.WatchReceiveTask;

import java.io.IOException;
import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches the core user-module URIs (forum index, threads of a forum, reply to a post, a post's
 * attachment, login, logout, change password, watch a thread, error pages) and resolves the response
 * through UserModuleURLMapHandler. Authentication failures go to the login page, other failures to
 * the error page.
 */
public class UserModuleProcessor implements ModuleProcessor {

    /**
     * Bad input is logged as a warning, other failures as errors.
     */
    private static final Logger log = LoggerFactory.getLogger(UserModuleProcessor.class);

    /**
     * Stays null until setServletContext is called; process passes it into every GenericRequest
     * wrapper it builds.
     */
    protected ServletContext servletContext;
    protected OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
    protected AttachmentWebHandler attachmentWebHandler = new AttachmentWebHandler();

    private PostWebHandler postWebHandler = new PostWebHandler();
    private ThreadWebHandler threadWebHandler = new ThreadWebHandler();

    private UserModuleURLMapHandler urlMapHandler = new UserModuleURLMapHandler();

    /**
     * The chat listener is registered once per processor instance, on the shared OnlineUserManager
     * singleton.
     */
    public UserModuleProcessor() {
        // logging out of the forum closes the member's chat connection
        onlineUserManager.addOnlineUserListener(MyOnlineUser.getInstance());
    }

    /**
     * Besides storing the context, this starts two background jobs: an album item index rebuild,
     * and a daemon timer thread that runs WatchReceiveTask one minute after start and then every
     * minute.
     */
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
        // the module's start: a missing or empty album item index is built from the database
        AlbumItemIndexer.scheduleRebuildAlbumItemIndexTask(true);
        // the user module's start: replies to watch mails are read from the mailbox every minute
        new Timer("WatchReceiveTask", true).schedule(WatchReceiveTask.getInstance(), 60000, 60000);
    }

    public String process(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        // For a request with no path info, e.g. a form posting nameOfURI=/loginprocess, the URI
        // comes from the parameter instead.
        String uri = StringUtil.getEmptyStringIfNull(request.getPathInfo());
        if (uri.length() == 0) {
            uri = ParamUtil.getParameter(request, "nameOfURI");
        }
        // A non-null value here skips the URL map and is returned as it is; only login handling
        // sets it.
        String responseURI = null;
        // Kept outside the try so the catch blocks can use the user's locale; it is still null
        // only if getOnlineUser itself failed.
        OnlineUser onlineUser = null;

        GenericRequest genericRequest = new GenericRequestServletImpl(request, servletContext);

        try {
            onlineUser = onlineUserManager.getOnlineUser(request);

            if (uri.equals("/index")) {
                request.setAttribute("OnlineUser", onlineUser);
                ExtensionCategoryTreeBuilder treeBuilder = new ExtensionCategoryTreeBuilder();
                // Links in the category tree are built from the context path plus "/melvivik".
                ListCategoryTreeListener treeListener = new ListCategoryTreeListener(request.getContextPath() + UserModuleConfig.getUrlPattern());
                treeBuilder.setCategoryTreeListener(treeListener);
                treeBuilder.setPermission(onlineUser.getPermission());
                treeBuilder.drawBody();
                request.setAttribute("CategoryTree", treeBuilder.getTree() + treeListener.close());
            } else if (uri.equals("/listthreads")) {
                threadWebHandler.prepareListThreads(genericRequest);
            } else if (uri.equals("/addpost")) {
                onlineUser.getPermission().ensureIsAuthenticated();
                postWebHandler.prepareViewPost(genericRequest);
            } else if (uri.equals("/addpostprocess")) {
                postWebHandler.processAddPost(genericRequest);
            } else if (uri.equals("/getattachment")) {
                attachmentWebHandler.processGetAttachment(genericRequest, response);
                // Returning here also skips the online-action update below.
                return null; // written, and the URL map has no entry for it
            } else if (uri.equals("/login")) {
                // nothing to do
            } else if (uri.equals("/loginprocess")) {
                // Null means no special destination, so the "/loginprocess" map entry is used.
                responseURI = processLogin(request, response);
            } else if (uri.equals("/logout")) {
                onlineUserManager.logout(request, response);
            } else if (uri.equals("/changemypassword")) {
                onlineUser.getPermission().ensureIsAuthenticated();
            } else if (uri.equals("/changemypasswordprocess")) {
                // A user who is not logged in fails here and goes to the outer login handling, not
                // to the inner catch.
                onlineUser.getPermission().ensureIsAuthenticated();
                try {
                    processChangePassword(request, onlineUser);
                } catch (AuthenticationException e) {
                    // a wrong current password shows the form again, the member stays logged in
                    uri = "/changemypassword";
                    // Because uri was rewritten, the URL map returns the change-password form
                    // instead of the "/changemypasswordprocess" redirect.
                    request.setAttribute("Reason", e.getReasonExplanation(onlineUser.getLocale()));
                }
            } else if (uri.equals("/addwatch")) {
                WatchUtil.addWatch(genericRequest);
            } else if (uri.equals("/error") || uri.equals("/error_")) {
                // nothing to do
            }
        } catch (AuthenticationException e) {
            // The saved target is the full module path, e.g. "/melvivik/listthreads" for uri
            // "/listthreads".
            saveOriginalRequest(request, UserModuleConfig.getUrlPattern() + uri, e);
            // The value "default" means the module's own login page; anything else is used
            // directly as the response target.
            if (MelviVikConfig.getRedirectLoginURL().equals("default")) {
                uri = "/login";
            } else {
                responseURI = MelviVikConfig.getRedirectLoginURL();
            }
            if (onlineUser != null) {
                request.setAttribute("Reason", e.getReasonExplanation(onlineUser.getLocale()));
            } else {
                request.setAttribute("Reason", e.getReasonExplanation());
            }
        } catch (Throwable e) {
            // Every other failure, including runtime errors, ends on "/error" with its message
            // stored in the session.
            if (e instanceof BadInputException) {
                log.warn("Exception in UserModuleProcessor e = " + e.getMessage(), e);
            } else {
                log.error("Exception in UserModuleProcessor [" + e.getClass().getName() + "] : " + e.getMessage(), e);
            }
            uri = "/error";
            setErrorMessage(request, e);
        }

        try {
            // The action is recorded with the final URI, so a failed request counts as "/login" or
            // "/error".
            Action action = new ActionInForumUserModule(genericRequest, uri);
            onlineUserManager.updateOnlineUserAction(request, action);

            if (responseURI == null) {
                // An empty locale name is passed when the user could not be loaded.
                String localeName = (onlineUser == null) ? "" : onlineUser.getLocaleName();
                URLMap urlmap = urlMapHandler.getMap(uri, genericRequest, localeName);
                responseURI = urlmap.getResponse();
            }
        } catch (MissingURLMapEntryException e) {
            log.error("Exception: missing urlmap entry in user module: requestURI = " + uri);
            // With no map entry the error page is named directly rather than mapped again, since
            // the "/error" entry is only reached through the map.
            responseURI = "/mvnplugin/melvivik/user/error.jsp";
            request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(e.getMessage()));
        } catch (Exception e) {
            log.error("Exception in UserModuleProcessor while mapping " + uri, e);
            responseURI = "/mvnplugin/melvivik/user/error.jsp";
            // String.valueOf turns a missing message into the text "null" instead of failing on
            // it.
            request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(String.valueOf(e.getMessage())));
        }

        return responseURI;
    }

    /**
     * Throws AuthenticationException for a wrong current password, which the
     * "/changemypasswordprocess" branch turns back into the form.
     */
    private void processChangePassword(HttpServletRequest request, OnlineUser onlineUser)
        throws AuthenticationException, BadInputException, DatabaseException, ObjectNotFoundException {
        if (request.getMethod().equals("POST") == false) {
            throw new BadInputException("The password can only be changed with a POST request.");
        }
        MyUtil.ensureCorrectCurrentPassword(request);

        String password = ParamUtil.getParameter(request, "MemberMatkhau", true);
        String confirm = ParamUtil.getParameter(request, "MemberMatkhauConfirm", true);
        // The two new values must match exactly; only the hash of the new password is stored.
        if (password.equals(confirm) == false) {
            throw new BadInputException("The new password and its confirmation are not the same.");
        }
        DAOFactory.getMemberDAO().updatePassword(onlineUser.getMemberID(), MyUtil.getPasswordHash(password), null);
        log.info("Member " + onlineUser.getMemberName() + " changed the password.");
    }

    /** A GET that needs a login is kept in the session, to come back to it after the login. */
    public static void saveOriginalRequest(HttpServletRequest request, String restrictAction, AuthenticationException e) {
        // Only these two reasons are saved; other reasons, such as LOGIN_DISABLED, leave the
        // session alone.
        boolean isAuthenError = ((e.getReason() == AuthenticationException.NOT_LOGIN)
                                 || (e.getReason() == AuthenticationException.NOT_ENOUGH_RIGHTS));
        // A POST is never saved, so a login never replays a form submission.
        if (isAuthenError && request.getMethod().equals("GET")) {
            // For example GET /listthreads?forum=3 saves "/melvivik/listthreads?forum=3".
            if (request.getQueryString() != null) {
                restrictAction += "?" + request.getQueryString();
            }
            request.getSession().setAttribute("melvivik.mobile.OriginalRequest", restrictAction);
        }
    }

    /** The text of the error page: the exception's message, or its class name when it has none. */
    public static void setErrorMessage(HttpServletRequest request, Throwable e) {
        // The message is HTML-filtered before being stored in the session, because the error page
        // shows it.
        String message = StringUtil.getEmptyStringIfNull(e.getMessage());
        if (message.length() == 0) {
            message = e.getClass().getName();
        }
        request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(message));
    }

    /**
     * The core login. Returns where to go next: the change-password page for an expired password,
     * else the page that asked for the login (once), else null.
     */
    public static String processLogin(HttpServletRequest request, HttpServletResponse response)
        throws AuthenticationException, BadInputException, DatabaseException {
        if (MelviVikConfig.getEnableLogin() == false) {
            throw new AuthenticationException(AuthenticationException.LOGIN_DISABLED);
        }
        OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
        onlineUserManager.processLogin(request, response, true);
        // An expired password takes priority, and in that case any saved original request is left
        // in the session.
        if (onlineUserManager.getOnlineUser(request).isPasswordExpired()) {
            return UserModuleConfig.getUrlPattern() + "/changemypassword";
        }
        String originalRequest = ParamUtil.getAttribute(request.getSession(), "melvivik.mobile.OriginalRequest");
        if (originalRequest.length() > 0) {
            // Clearing the attribute to an empty string means a saved request is returned by one
            // login only.
            request.getSession().setAttribute("melvivik.mobile.OriginalRequest", "");
            return originalRequest;
        }
        return null;
    }
}
