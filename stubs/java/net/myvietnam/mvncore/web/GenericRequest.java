// Replacement of the support library (not its published build): request seen independently of the servlet API.
package net.myvietnam.mvncore.web;

import javax.servlet.http.HttpServletRequest;

public interface GenericRequest {

    String getRemoteAddr();

    String getRemoteUser();

    String getSessionId();

    Object getSessionAttribute(String name);

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    HttpServletRequest getServletRequest();
}
