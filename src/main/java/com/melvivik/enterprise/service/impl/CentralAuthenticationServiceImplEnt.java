package com.melvivik.enterprise.service.impl;

import com.melvivik.common.MemberUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.service.CentralAuthenticationService;
import com.melvivik.user.UserModuleConfig;

import edu.yale.its.tp.cas.client.ServiceTicketValidator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CentralAuthenticationServiceImplEnt implements CentralAuthenticationService {

    public static final String CAS_TICKET = "ticket";

    private static final Logger log = LoggerFactory.getLogger(CentralAuthenticationServiceImplEnt.class);

    //====================== Singleton Concept ========================

    private static int count = 0;

    /**
     * Counts constructions; a second instance fails the assertion, so this class must be created
     * only once.
     */
    public CentralAuthenticationServiceImplEnt() {
        count++;
        AssertionUtil.doAssert(count == 1, "Assertion: Must have only one instance.");
    }

    //============ Singleton Concept ends =====================
    //======================================================================
    //===== Implements CentralAuthenticationService Interface method =======

    /**
     * Check CAS:Ticket from the request and save it to session
     * @param request
     */
    public void trackTicket(HttpServletRequest request) {
        if (MelviVikEnterpriseConfig.getEnableLoginInfoInCAS()) {
            String ticket = ParamUtil.getParameter(request, CAS_TICKET);
            // Only a ticket of 1 to 79 characters is stored; any other value leaves the session
            // attribute as it was.
            if ((ticket.length() > 0) && (ticket.length() < 80)) {
                request.getSession().setAttribute(CAS_TICKET, ticket);
            }
        }
    }

    /**
     * Try to login Central Authentication Service system be returning the matching MemberName
     * We also check if the MemberBean is in the database yet, if not
     * We will create a new account according to login info.
     * @param request
     * @return String memberName
     */
    public String tryLogin(HttpServletRequest request) {
        String memberName = null;
        HttpSession session = request.getSession();

        // The first time we login from CAS server, the first link will return ticket
        // We save it to session attribute, and then after the return link
        // we validate it
        String ticket = ParamUtil.getAttribute(session, CAS_TICKET);
        // And then we remove it from the session
        session.setAttribute(CAS_TICKET, null);

        if (ticket.length() > 0) {
            memberName = getUser(ticket);
            if ((memberName != null) && (memberName.length() > 0)) {
                // check if it is in memberDB
                try {
                    // The lookup only tests whether the member exists; its result is discarded.
                    DAOFactory.getMemberDAO().findByAlternateKey_MemberName(memberName);
                } catch (ObjectNotFoundException onfe) {
                    // not a member yet, so create a new account
                    try {
                        // A failed account creation is only logged, and the CAS member name is
                        // still returned.
                        com.melvivik.common.MemberUtil.createRemoteUserAccount(memberName, new GenericRequestServletImpl(request));
                    } catch (Exception e) {
                        log.error("Error", e);
                    }
                } catch (DatabaseException de) {
                    // A database error skips account creation but still returns the member name.
                    log.error("Database Error", de);
                }

            }
        }

        return memberName;
    }

    /**
     * This is template method, always return false
     * @param memberName
     * @param password
     * @return boolean
     */
    public boolean isCorrectCurrentPassword(String memberName, String password) {
        return false;
    }

    //===== END of Implements CentralAuthenticationService Interface method =====
    //===========================================================================
    //===== Private Method

    // we will use the ticket to get the user from CAS server
    private String getUser(String ticket) {
        String user = null;

        // An empty ticket returns null without contacting the CAS server.
        if( ticket == null || ticket.length() == 0 ) {
            return null;
        }

        ServiceTicketValidator sv = new ServiceTicketValidator();
        String casValidateUrl = MelviVikEnterpriseConfig.getCASValidateUrl();
        sv.setCasValidateUrl(casValidateUrl);

        // The ticket is validated against this service URL, built as server path, context path,
        // URL pattern and "/index".
        StringBuffer service = new StringBuffer(128);
        service.append(ParamUtil.getServerPath());
        service.append(ParamUtil.getContextPath());
        service.append(UserModuleConfig.getUrlPattern());
        service.append("/index");

        sv.setService(service.toString());
        sv.setServiceTicket(ticket);

        try {
            sv.validate();
        } catch (Exception e) {
            // validation failure is only logged
            log.debug("Cannot validate CAS Ticket", e);
        }

        // Only a successful validation yields a user; otherwise null is returned and tryLogin logs
        // in nobody.
        if (sv.isAuthenticationSuccesful()) {
            user = sv.getUser();
        }

        return user;
    }

}
