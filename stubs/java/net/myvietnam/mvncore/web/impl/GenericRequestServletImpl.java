// Replacement of the support library (not its published build): GenericRequest over a servlet request and its session.
package net.myvietnam.mvncore.web.impl;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.web.GenericRequest;

public class GenericRequestServletImpl implements GenericRequest {

    private final HttpServletRequest request;

    public GenericRequestServletImpl(HttpServletRequest request) {
        this.request = request;
    }

    // The context is accepted for the callers that have one; nothing here needs it.
    public GenericRequestServletImpl(HttpServletRequest request, ServletContext servletContext) {
        this(request);
    }

    public String getRemoteAddr() {
        return request.getRemoteAddr();
    }

    public String getRemoteUser() {
        return request.getRemoteUser();
    }

    public String getSessionId() {
        return request.getSession().getId();
    }

    public Object getSessionAttribute(String name) {
        HttpSession session = request.getSession(false);
        return (session == null) ? null : session.getAttribute(name);
    }

    public Object getAttribute(String name) {
        return request.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        request.setAttribute(name, value);
    }

    public HttpServletRequest getServletRequest() {
        return request;
    }
}
