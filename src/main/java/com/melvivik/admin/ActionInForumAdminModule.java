package com.melvivik.admin;

import com.melvivik.auth.AbstractLocalizableAction;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * What a user of the core admin module is doing: the locale key of its description and the URL
 * relative to the module.
 */
public class ActionInForumAdminModule extends AbstractLocalizableAction {

    public ActionInForumAdminModule(GenericRequest request, String requestURI) throws MissingURLMapEntryException {
        super();

        if (requestURI.equals("/index")) {
            this.url = "index";
            this.localeKey = "melvivik.admin.action.desc.IndexPage";
        } else if (requestURI.equals("/error")) {
            localeKey = "melvivik.admin.action.desc.Error";
        } else if (requestURI.equals("/login")) {
            localeKey = "melvivik.admin.action.desc.LoginPage";
        } else {
            // every other page of the admin module (the enterprise admin jobs) is admin work; the
            // URL map still refuses a URI it does not know
            localeKey = "melvivik.admin.action.desc.AdminTask";
        }
    }
}
