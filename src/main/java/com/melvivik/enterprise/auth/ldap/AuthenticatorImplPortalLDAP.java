/*
 * Identifies a portal user from the container's remote user name: the name must pass the good-name
 * check, a member record is found or created for it, and the name is remembered per session with a
 * timestamp. A request in the same session that carries no remote user reuses the remembered name
 * for 60 seconds after it was last recorded. Password checks go to JaasUtils, so whichever of the
 * JAAS or OID login contexts is enabled decides them.
 */
package com.melvivik.enterprise.auth.ldap;

import com.melvivik.auth.SampleRealmAuthenticator;
import com.melvivik.common.MemberUtil;
import com.melvivik.db.DAOFactory;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticatorImplPortalLDAP extends SampleRealmAuthenticator {

    private static final Logger log = LoggerFactory.getLogger(AuthenticatorImplPortalLDAP.class);

    /**
     * Only logs the current java.security.auth.login.config system property; it does not change
     * it.
     */
    public AuthenticatorImplPortalLDAP() {
        String java_security_auth_login_config = "java.security.auth.login.config";
        Properties prop = System.getProperties();
        log.info("Old value of " + java_security_auth_login_config + " = "
            + prop.getProperty(java_security_auth_login_config));
    }

    public String getRemoteUser(GenericRequest request) {

        String memberName = request.getRemoteUser();

        memberName = StringUtil.getEmptyStringIfNull(memberName);

        try {
            Locale locale = I18nUtil.getLocaleInRequest(request);
            // Runs before the empty check, so an empty name reaches the session-map branch only if
            // checkGoodName accepts it.
            StringUtil.checkGoodName(memberName, locale);
        } catch (BadInputException e) {
            // ignore many bad names, so that it won't log too many unimportant info
            if (!memberName.equals("default-template")
                && !memberName.equals("login-template")
                && !memberName.equals("preference-template")
                && !memberName.equals("view-user-template")
                && !memberName.equals("home-template")) {
                // it cannot be a good username, so return null to the caller
                log.warn("Cannot accept remote user with a bad username :" + memberName, e);
            }
            return null;
        }

        if (memberName.length() > 0) {
            try {
                // The lookup is skipped when the session already records the name;
                // ObjectNotFoundException means there is no member yet, so an account is created,
                // and any failure there returns null.
                if (!MemberUtil.checkUsernameExistedInSession(request, memberName)) {
                    DAOFactory.getMemberDAO().findByAlternateKey_MemberName(memberName);
                    MemberUtil.storeUsernameExistedInSession(request, memberName);
                }
            } catch (ObjectNotFoundException onfe) {
                try {
                    MemberUtil.createRemoteUserAccount(memberName, request);
                } catch (Exception e) {
                    log.error("Error", e);
                    return null;
                }
            }
            catch (DatabaseException de) {
                log.error("Database Error", de);
                return null;
            }

            String sessionID = request.getSessionId();
            long now = System.currentTimeMillis();
            // For example "5000&bob"; each request that carries a name refreshes the timestamp.
            map.put(sessionID, "" + now + "&" + memberName);
        }
        else {
            // memberName is empty String, so try to get the previous memberName
            String sessionID = request.getSessionId();
            String currentUserInfo = (String)map.get(sessionID);
            if (currentUserInfo != null && currentUserInfo.length() > 0) {
                // The time is all digits, so the first '&' always marks the split, even if the
                // name contains '&'.
                int index = currentUserInfo.indexOf('&');
                String strTime = currentUserInfo.substring(0, index);
                String strMemberName = currentUserInfo.substring(index+1);
                long time = Long.parseLong(strTime);
                long elapsed = System.currentTimeMillis() - time;

                // With a stored time of 5000 and a current time of 64000, elapsed is 59000 and bob
                // is returned; at 65000 or later the method falls through and returns the empty
                // name.
                if (elapsed < 60000) {
                    // only return previous memberName when time < 60 seconds
                    return strMemberName;
                }
            }
        }

        return memberName;
    }

    public boolean isCorrectCurrentPassword(String memberName, String password, boolean encoded) {
        return JaasUtils.isCorrectCurrentPassword(memberName, password, encoded);
    }

    /**
     * Private, so the Oracle subclass keeps its own separate map; wrapped so that concurrent
     * requests can share it.
     */
    private static Map map = Collections.synchronizedMap(new TreeMap());

}
