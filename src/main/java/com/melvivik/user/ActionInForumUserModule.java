/*
 * Maps a request URI of the user module to the locale key that describes the user's action. Only
 * the index page, and a thread view with a readable "thread" parameter, also get a URL. The thread
 * view also puts the thread ID into the locale parameters and the page parameter. An unmapped URI
 * throws MissingURLMapEntryException, so a constructed action always has a locale key.
 */
package com.melvivik.user;

import com.melvivik.auth.AbstractLocalizableAction;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * What a user of the core user module is doing: the locale key of its description and, for the
 * pages worth linking to, the URL relative to the module.
 */
public class ActionInForumUserModule extends AbstractLocalizableAction {

    public ActionInForumUserModule(GenericRequest request, String requestURI) throws MissingURLMapEntryException {
        super();

        // Each branch matches the whole URI exactly, except the thread view, which also accepts a
        // prefix.
        if (requestURI.equals("/index")) {
            this.url = "index";
            this.localeKey = "melvivik.user.action.desc.IndexPage";
        } else if (requestURI.equals("/login")) {
            // From here on, only a locale key is set and url is not set by this constructor.
            localeKey = "melvivik.user.action.desc.LoginPage";
        } else if (requestURI.equals("/loginprocess")) {
            localeKey = "melvivik.user.action.desc.LoginProcess";
        } else if (requestURI.equals("/logout")) {
            localeKey = "melvivik.user.action.desc.Logout";
        } else if (requestURI.equals("/error") || requestURI.equals("/error_")) {
            localeKey = "melvivik.user.action.desc.Error";
        } else if (requestURI.equals("/viewthread") || requestURI.startsWith("/viewthread_")) {
            try {
                int threadID = GenericParamUtil.getParameterInt(request, "thread");
                this.url = "viewthread?thread=" + threadID;
                this.localeKey = "melvivik.user.action.desc.ViewThread.with_thread";
                // The same ID fills the placeholder of the description text and becomes the page
                // parameter.
                Object[] params = {new Integer(threadID)};
                this.localeParams = params;
                this.pageParam = new Integer(threadID);
            } catch (BadInputException e) {
                // the friendly form carries the thread in the URI, not in a parameter
                localeKey = "melvivik.user.action.desc.ViewThread";
            }
        } else if (requestURI.equals("/listthreads")) {
            localeKey = "melvivik.user.action.desc.ListThreads";
        } else if (requestURI.equals("/addpost") || requestURI.equals("/addpostprocess")) {
            localeKey = "melvivik.user.action.desc.AddPost";
        } else if (requestURI.equals("/deletethread") || requestURI.equals("/deletethreadprocess")) {
            localeKey = "melvivik.user.action.desc.DeleteThread";
        } else if (requestURI.equals("/voteprocess")) {
            localeKey = "melvivik.user.action.desc.VoteThreadProcess";
        } else if (requestURI.equals("/addwatch")) {
            localeKey = "melvivik.user.action.desc.AddWatch";
        } else if (requestURI.equals("/changemypassword") || requestURI.equals("/changemypasswordprocess")) {
            localeKey = "melvivik.user.action.desc.ChangeMyPassword";
        } else {
            // Every branch above sets localeKey, so reaching here means the URI has no mapping.
            throw new MissingURLMapEntryException("Cannot find the action of the user module for '" + requestURI + "'.");
        }
    }
}
