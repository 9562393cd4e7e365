/*
 * Before an admin views a member by name, makes sure that member exists locally. When only a name
 * is given, the local lookup fails and the member DAO is the LDAP implementation, the member is
 * loaded from LDAP and a local remote-user account is created. Nothing is placed on the request;
 * that account creation is the method's only effect.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.common.MemberUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.enterprise.db.ldap.LdapUtils;
import com.melvivik.enterprise.db.ldap.MemberDAOImplLDAP;

import java.util.Locale;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberEntWebHandler {
    private static final Logger log = LoggerFactory.getLogger(MemberEntWebHandler.class);

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    public void prepareView(GenericRequest request) throws BadInputException, DatabaseException, AuthenticationException, CreateException, DuplicateKeyException, ForeignKeyNotFoundException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        // The permission check runs first, so a caller without the moderate-user right is stopped
        // before any parameter is read or any account is created.
        permission.ensureCanModerateUser();
        
        Locale locale = I18nUtil.getLocaleInRequest(request);
        
        String strMemberID = GenericParamUtil.getParameter(request, "memberid", false);
    
        String strMemberName = GenericParamUtil.getParameter(request, "member", false);
    
        // Acts only when memberid is empty and member is not; if an ID is given, or neither value
        // is, the method does nothing. Both values are used with length(), so they are expected to
        // be non-null.
        if (strMemberID.length() <= 0 && strMemberName.length() > 0) {
            StringUtil.checkGoodName(strMemberName, locale);
    
            try {
                // The returned ID is discarded. The call serves only as an existence check, with
                // ObjectNotFoundException signalling that the member is not stored locally.
                DAOFactory.getMemberDAO().getMemberIDFromMemberName(strMemberName);
            } catch (ObjectNotFoundException ex) {
                if (DAOFactory.getMemberDAO() instanceof MemberDAOImplLDAP) {
                    // call ldap to query
                    try {
                        LdapUtils.loadMember(strMemberName);
                        // Runs only if loadMember did not throw. A member missing from LDAP too is
                        // only logged, and the view goes on without an account; other exceptions
                        // propagate to the caller.
                        MemberUtil.createRemoteUserAccount(strMemberName, request);
                    } catch (ObjectNotFoundException e) {
                        // no problem, cannot find such user
                        log.debug("LdapUtils cannot find a member: " + strMemberName);
                    }                    
                }
            }
        }
    }
}
