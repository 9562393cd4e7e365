// Replacement of the support library (not its published build): links and form actions inside the current servlet module.
package net.myvietnam.mvncore.service.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.service.URLResolverService;

public class URLResolverServiceImpl implements URLResolverService {

    /**
     * An absolute url ("/...") is taken from the context path; a relative one (e.g. "votethreadprocess")
     * from the module the request came through. Only servlet modules exist here, so mode is not used.
     */
    public String encodeURL(HttpServletRequest request, HttpServletResponse response, String url, int mode) {
        if (url.startsWith("/")) {
            return response.encodeURL(request.getContextPath() + url);
        }
        // a view forwarded to keeps the module's servlet path in this attribute
        String modulePath = (String) request.getAttribute("javax.servlet.forward.servlet_path");
        if (modulePath == null) {
            modulePath = request.getServletPath();
        }
        return response.encodeURL(request.getContextPath() + modulePath + "/" + url);
    }

    /** The field naming the action, read by the module processor when the URL has no path info. */
    public String generateFormAction(HttpServletRequest request, HttpServletResponse response, String action) {
        String uri = action.startsWith("/") ? action : "/" + action;
        return "<input type=\"hidden\" name=\"nameOfURI\" value=\"" + uri + "\" />";
    }
}
