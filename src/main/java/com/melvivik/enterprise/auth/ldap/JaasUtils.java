/*
 * Checks a member's name and password against the directory through one of two paths, chosen by
 * enterprise configuration: a JAAS LoginContext named "melvivik_login", or an Oracle directory
 * login through LdapUtils. login reads the credentials from the request, runs the check and, on
 * success, records the name in the HTTP session, where AuthenticatorImplLDAP picks it up. Failures
 * surface as AuthenticationException with a reason code, and isCorrectCurrentPassword folds every
 * outcome into a boolean for the authenticators.
 */
package com.melvivik.enterprise.auth.ldap;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.db.ldap.LdapUtils;

import java.util.Locale;

import javax.naming.NamingException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JaasUtils {

    private static final Logger log = LoggerFactory.getLogger(JaasUtils.class);

    private JaasUtils() {
    }

    public static void login(GenericRequest request, boolean checkPost) throws AuthenticationException, BadInputException {

        AssertionUtil.doAssert(MelviVikEnterpriseConfig.getEnableJAASLoginContext()
            || MelviVikEnterpriseConfig.getEnableOIDLoginContext(),
            "Must call this only if enable enable_jaas_login_context or enable enable_oid_login_context");

        log.debug("Check login with method JaasUtils.login()");

        if (checkPost) {
            SecurityUtil.checkHttpPostMethod(request);
        }

        // get the language used to show the errors to the users
        Locale locale = I18nUtil.getLocaleInRequest(request);

        String loginName = GenericParamUtil.getParameter(request, "MemberName", true);
        // The name is validated before any directory call, so a badly formed name fails with
        // BadInputException without contacting the directory.
        StringUtil.checkGoodName(loginName, locale);
        String password  = GenericParamUtil.getParameter(request, "MemberMatkhau", true); // cannot call trim() otherwise cut the password

        try {
            // JAAS wins when both flags are on; the assertion above guarantees that at least one
            // of them is on.
            if (MelviVikEnterpriseConfig.getEnableJAASLoginContext()) {
                ensureCorrectPasswordJAAS(loginName, password);
            }
            else if (MelviVikEnterpriseConfig.getEnableOIDLoginContext()) {
                //will throw AuthenticationException
                ensureCorrectPasswordOracle(loginName, password);
            }
        } catch (AuthenticationException e) {
            // if username is a good username but password is wrong, will still set the username
            if (e.getReason() == AuthenticationException.WRONG_PASSWORD) {
                // Keeps the typed name on the request only in the wrong-password case; the
                // exception is rethrown either way.
                request.setAttribute("MemberName", loginName);
            }
            throw e;
        }

        // Reached only when no exception was thrown; getSession() creates the HTTP session if
        // needed, and AuthenticatorImplLDAP.getRemoteUser reads this attribute.
        request.getServletRequest().getSession().setAttribute("melvivik.ldap.membername", loginName);
    }

    public static void ensureCorrectPasswordJAAS(String loginName, String password)
        throws AuthenticationException, BadInputException {

        AssertionUtil.doAssert(MelviVikEnterpriseConfig.getEnableJAASLoginContext(),
            "Must call this only if enable enable_jaas_login_context");

        StringUtil.checkGoodName(loginName, null);

        // Called before each LoginContext is created, so whatever system properties it prepares
        // are in place for the login.
        LdapUtils.initSystemProperties();

        try {
            // create a LoginContext with a callback handler
            LoginContext lc = new LoginContext("melvivik_login",
                new SampleCallbackHandler(loginName, password));

            // attempt authentication
            lc.login();
            // if the authentication didn't fail, it succeeded
        }
        catch (LoginException le) {
            log.debug("Authenticate to user " + loginName + " failed", le);
            // Any LoginException whose message matches none of the known texts, including a null
            // message, stays NOT_LOGIN.
            int reason = AuthenticationException.NOT_LOGIN;
            String message = StringUtil.getEmptyStringIfNull(le.getMessage());

            // map the login module messages to a reason: 3 = wrong password, 2 = user not found
            if (message.equals("Login incorrect")) {
                reason = AuthenticationException.WRONG_PASSWORD;
            }
            else if (message.equals("User not found")) {
                reason = AuthenticationException.WRONG_NAME;
            }

            // Kerberos messages
            if (message.equals("Pre-authentication information was invalid (24)")) {
                reason = AuthenticationException.WRONG_PASSWORD;
            }
            else if (message.equals("Client not found in Kerberos database (6)")) {
                reason = AuthenticationException.WRONG_NAME;
            }

            throw new AuthenticationException(reason);
        }
    }

    public static void ensureCorrectPasswordOracle(String loginName, String password)
        throws AuthenticationException, BadInputException {

        AssertionUtil.doAssert(MelviVikEnterpriseConfig.getEnableOIDLoginContext(),
            "Must call this only if enable enable_oid_login_context");

        StringUtil.checkGoodName(loginName, null);

        try {
            // Every NamingException maps to NOT_LOGIN; unlike the JAAS path, this path produces no
            // WRONG_NAME or WRONG_PASSWORD reason.
            LdapUtils.checkOracleLogin(loginName, password);
        }
        catch (NamingException ne) {
            log.debug("Authenticate to user " + loginName + " failed", ne);

            throw new AuthenticationException(AuthenticationException.NOT_LOGIN);
        }
    }

    public static boolean isCorrectCurrentPassword(String memberName, String password, boolean encoded) {

        // The password is handed unchanged to the directory check, so only a plain-text value is
        // accepted.
        AssertionUtil.doAssert(encoded==false, "encoded must be false here!");

        // Both ensure methods return normally only on success, so reaching either return true
        // means the directory accepted the password.
        try {
            if (MelviVikEnterpriseConfig.getEnableJAASLoginContext()) {
                ensureCorrectPasswordJAAS(memberName, password);
                return true;
            }
            else if (MelviVikEnterpriseConfig.getEnableOIDLoginContext()) {
                ensureCorrectPasswordOracle(memberName, password);
                return true;
            }
            else {
                log.error("For check current password with LDAP, in melvivik_enterprise.xml"
                    + ", <enable_jaas_login_context> or <enable_oid_login_context> must be true");
                return false;
            }
        } catch (AuthenticationException e) {
            // A rejected password, an unknown user and a badly formed name all give false, with no
            // distinction between them.
            return false;
        } catch (BadInputException e) {
            return false;
        }
    }

}
