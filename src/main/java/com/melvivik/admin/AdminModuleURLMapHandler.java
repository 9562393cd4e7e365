package com.melvivik.admin;

import com.melvivik.user.UserModuleConfig;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Maps the core admin-module request paths to a JSP page or a URL to redirect to.
 */
public class AdminModuleURLMapHandler {

    public URLMap getMap(String requestURI, GenericRequest request) throws MissingURLMapEntryException {
        URLMap map = new URLMap();

        if (requestURI.equals("/index")) {
            map.setResponse("/mvnplugin/melvivik/admin/index.jsp");
        } else if (requestURI.equals("/error")) {
            map.setResponse("/mvnplugin/melvivik/admin/error.jsp");
        } else if (requestURI.equals("/viewmember")) {
            map.setResponse("/mvnplugin/melvivik/admin/viewmember.jsp");
        } else if (requestURI.equals("/login")) {
            // the admin module has no login page of its own
            map.setResponse(UserModuleConfig.getUrlPattern() + "/login");
        } else {
            throw new MissingURLMapEntryException("Cannot find the URL map entry of the admin module for '" + requestURI + "'.");
        }

        return map;
    }
}
