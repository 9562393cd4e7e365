// Replacement of the support library (not its published build): POST, referer and session-token checks.
package net.myvietnam.mvncore.security;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.web.GenericRequest;

import org.apache.commons.codec.binary.Hex;

public final class SecurityUtil {

    // the name of the hidden form field that carries the token (see VotePeriodBuilderServiceImplEnt)
    private static final String TOKEN_PARAMETER = "mvncoreSecurityToken";
    private static final String TOKEN_SESSION_KEY = "net.myvietnam.mvncore.security.SessionToken";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityUtil() {
    }

    public static void checkHttpPostMethod(HttpServletRequest request) throws BadInputException {
        if (!"POST".equalsIgnoreCase(request.getMethod())) {
            throw new BadInputException("This action must be sent with the POST method.");
        }
    }

    public static void checkHttpPostMethod(GenericRequest request) throws BadInputException {
        checkHttpPostMethod(request.getServletRequest());
    }

    /** A request without a Referer header passes; one whose Referer host is another server fails. */
    public static void checkHttpReferer(HttpServletRequest request) throws BadInputException {
        String referer = request.getHeader("Referer");
        if (referer == null || referer.length() == 0) {
            return;
        }
        String refererHost;
        try {
            refererHost = new URI(referer.trim()).getHost();
        } catch (URISyntaxException e) {
            throw new BadInputException("The Referer header is not a valid URL.");
        }
        if (refererHost == null || !refererHost.equalsIgnoreCase(request.getServerName())) {
            throw new BadInputException("The request comes from another site (" + refererHost + ").");
        }
    }

    public static void checkHttpReferer(GenericRequest request) throws BadInputException {
        checkHttpReferer(request.getServletRequest());
    }

    /** The token of this session, made on first use. */
    public static String getSessionToken(HttpServletRequest request) {
        HttpSession session = request.getSession();
        String token = (String) session.getAttribute(TOKEN_SESSION_KEY);
        if (token == null) {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            token = Hex.encodeHexString(bytes);
            session.setAttribute(TOKEN_SESSION_KEY, token);
        }
        return token;
    }

    public static void checkSecurityTokenMethod(HttpServletRequest request) throws BadInputException {
        HttpSession session = request.getSession(false);
        String sessionToken = (session == null) ? null : (String) session.getAttribute(TOKEN_SESSION_KEY);
        String requestToken = request.getParameter(TOKEN_PARAMETER);
        if (sessionToken == null || !sessionToken.equals(requestToken)) {
            throw new BadInputException("The security token is missing or does not match this session.");
        }
    }

    public static void checkSecurityTokenMethod(GenericRequest request) throws BadInputException {
        checkSecurityTokenMethod(request.getServletRequest());
    }
}
