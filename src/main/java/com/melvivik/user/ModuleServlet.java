package com.melvivik.user;

import java.io.IOException;
import java.sql.Timestamp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.enterprise.db.BannedIPBean;
import net.myvietnam.enterprise.db.MvnCorexCache;
import net.myvietnam.enterprise.service.impl.IPFilterServiceImplEnt;
import net.myvietnam.mvncore.exception.DatabaseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The servlet of a module. Its init-param "processor" names the ModuleProcessor class, which is
 * created once. Each request goes to the processor; a .jsp target is forwarded to, any other
 * target is redirected to (a target starting with "/" gets the context path in front), and a
 * null target, or a response already written, means the processor answered itself. With the
 * init-param "refuseBannedIPs" true, a request from a banned IP address or range is refused.
 */
public class ModuleServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(ModuleServlet.class);

    private ModuleProcessor processor;
    private boolean refuseBannedIPs;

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
        refuseBannedIPs = Boolean.parseBoolean(getInitParameter("refuseBannedIPs"));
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
        if (refuseBannedIPs && isBanned(request.getRemoteAddr())) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Requests from your IP address are banned.");
            return;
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

    /**
     * Whether a ban kept on the admin pages covers the address: the ban's address, or its range from
     * the address to the range end. A ban whose expiry equals its creation date never expires.
     */
    private static boolean isBanned(String ip) throws ServletException {
        if (!IPFilterServiceImplEnt.validateIP(ip)) {
            return false; // not IPv4: no ban can name it
        }
        long address = IPFilterServiceImplEnt.ipToLong(ip);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        try {
            for (BannedIPBean ban : MvnCorexCache.getInstance().getBannedIPs()) {
                boolean expired = !ban.getExpireDate().equals(ban.getCreationDate()) && ban.getExpireDate().before(now);
                long first = IPFilterServiceImplEnt.ipToLong(ban.getIPAddress());
                long last = ban.getRange().length() == 0 ? first : IPFilterServiceImplEnt.ipToLong(ban.getRange());
                if (!expired && (address >= first) && (address <= last)) {
                    return true;
                }
            }
        } catch (DatabaseException e) {
            throw new ServletException("Cannot read the banned IP addresses.", e);
        }
        return false;
    }
}
