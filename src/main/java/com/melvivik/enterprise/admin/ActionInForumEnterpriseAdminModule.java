/*
 * Adds no behaviour to ActionInForumAdminModule; its constructor passes the request and URI to the
 * parent and lets any MissingURLMapEntryException through.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.admin.ActionInForumAdminModule;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.web.GenericRequest;

public class ActionInForumEnterpriseAdminModule extends ActionInForumAdminModule {

    public ActionInForumEnterpriseAdminModule(GenericRequest request, String requestURI) throws MissingURLMapEntryException {
        super(request, requestURI);
    }

}
