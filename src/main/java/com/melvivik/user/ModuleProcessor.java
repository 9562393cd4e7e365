package com.melvivik.user;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What ModuleServlet needs of a module's processor. process returns the target: a .jsp path to
 * forward to, another path or URL to redirect to, or null when the response is already written.
 */
public interface ModuleProcessor {

    void setServletContext(ServletContext servletContext);

    String process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
}
