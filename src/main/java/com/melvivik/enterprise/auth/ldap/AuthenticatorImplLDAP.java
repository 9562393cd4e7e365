/*
 * Resolves the forum member for a request from the name that JaasUtils.login stores in the session
 * under "melvivik.ldap.membername", makes sure a matching member record exists, and hands password
 * checks to JaasUtils.
 */
package com.melvivik.enterprise.auth.ldap;

import com.melvivik.auth.AbstractAuthenticator;
import com.melvivik.common.MemberUtil;
import com.melvivik.db.DAOFactory;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticatorImplLDAP extends AbstractAuthenticator {

    private static final Logger log = LoggerFactory.getLogger(AuthenticatorImplLDAP.class);

    public String getRemoteUser(GenericRequest request) {
        // Set by JaasUtils.login after a successful check; when it is missing, the empty-string
        // conversion below makes the method return "" rather than null.
        String memberName = (String)request.getSessionAttribute("melvivik.ldap.membername");

        memberName = StringUtil.getEmptyStringIfNull(memberName);

        if (memberName.length() > 0) {
            try {
                // The database lookup runs only when the session does not already record this
                // name; a missing member triggers account creation, while a creation or database
                // failure yields null.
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
                log.error("Database error", de);
                return null;
            }
        }
        return memberName;
    }

    public boolean isCorrectCurrentPassword(String memberName, String password, boolean encoded) {
        return JaasUtils.isCorrectCurrentPassword(memberName, password, encoded);
    }

}
