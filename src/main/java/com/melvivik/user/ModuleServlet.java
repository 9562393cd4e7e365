package com.melvivik.user;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The servlet of a module. Its init-param "processor" names the ModuleProcessor class, which is
 * created once. Each request goes to the processor; a .jsp target is forwarded to, any other
 * target is redirected to (a target starting with "/" gets the context path in front), and a
 * null target, or a response already written, means the processor answered itself.
 */
public class ModuleServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(ModuleServlet.class);

    private ModuleProcessor processor;

    public void init() throws ServletException {
        String className = getInitParameter("processor");
        if (className == null || className.trim().length() == 0) {
            throw new ServletException("The servlet " + getServletName() + " has no init-param 'processor'.");
        }
        try {
            processor = (ModuleProcessor) Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            throw new ServletException("Cannot create the processor " + className + " of the servlet " + getServletName(), e);
        }
        processor.setServletContext(getServletContext());
        log.info("Servlet " + getServletName() + " runs " + className);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        handle(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        handle(request, response);
    }

    private void handle(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding("UTF-8");
        }
        String target = processor.process(request, response);
        if (target == null || response.isCommitted()) {
            return;
        }
        if (target.endsWith(".jsp")) {
            request.getRequestDispatcher(target).forward(request, response);
        } else if (target.startsWith("/")) {
            response.sendRedirect(request.getContextPath() + target);
        } else {
            response.sendRedirect(target);
        }
    }
}
