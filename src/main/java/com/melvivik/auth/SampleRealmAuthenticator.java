/*
 * Takes the name the servlet container authenticated, makes sure a member row exists for it once
 * per session, and compares passwords with the stored hash. Lookup failures end as null or false
 * rather than exceptions.
 */
package com.melvivik.auth;

import com.melvivik.MyUtil;
import com.melvivik.common.MemberUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberDAO;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote user is the one the servlet container's realm has authenticated
 * (request.getRemoteUser()); a local member row is created for a new name. Passwords are checked
 * against the local member row.
 */
public class SampleRealmAuthenticator extends AbstractAuthenticator {

    private static final Logger log = LoggerFactory.getLogger(SampleRealmAuthenticator.class);

    public String getRemoteUser(GenericRequest request) {
        String memberName = StringUtil.getEmptyStringIfNull(request.getRemoteUser());
        // The session flag means account creation is tried only until it succeeds for that name in
        // that session. An empty name (no realm user) skips it and is returned as "", which
        // OnlineUserManager treats as no remote user.
        if (memberName.length() > 0 && !MemberUtil.checkUsernameExistedInSession(request, memberName)) {
            try {
                MemberUtil.createRemoteUserAccount(memberName, request);
                MemberUtil.storeUsernameExistedInSession(request, memberName);
            } catch (Exception e) {
                log.error("Cannot accept the remote user '" + memberName + "'", e);
                return null;
            }
        }
        return memberName;
    }

    public boolean isCorrectCurrentPassword(String memberName, String password, boolean encoded) {
        MemberDAO memberDAO = DAOFactory.getMemberDAO();
        try {
            String stored = memberDAO.getPassword(memberDAO.getMemberIDFromMemberName(memberName));
            // With encoded, the caller passes a value that is already hashed, and it is compared
            // as is. Otherwise the plain text is hashed with the same function processLogin uses.
            String hash = encoded ? password : MyUtil.getPasswordHash(password);
            return stored.equals(hash);
        } catch (ObjectNotFoundException e) {
            // An unknown name is reported just like a wrong password.
            return false;
        } catch (DatabaseException e) {
            log.error("Cannot read the password of " + memberName, e);
            return false;
        }
    }
}
