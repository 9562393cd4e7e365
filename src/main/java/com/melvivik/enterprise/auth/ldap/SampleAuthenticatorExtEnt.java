package com.melvivik.enterprise.auth.ldap;

import com.melvivik.auth.AbstractSampleAuthenticator;
import com.melvivik.common.MemberUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberDAO;

import java.util.Locale;

import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SampleAuthenticatorExtEnt extends AbstractSampleAuthenticator {

    private static final Logger log = LoggerFactory.getLogger(SampleAuthenticatorExtEnt.class);

    /**
     * This method returns the remote user name, taken from the session attribute "memberName".
     *
     * Returns null if the user name is not accepted.
     *
     * @param request the generic request object
     */
    public String getRemoteUser(GenericRequest request) {
        HttpSession session = request.getServletRequest().getSession();

        String memberName = (String)session.getAttribute("memberName");
        memberName = StringUtil.getEmptyStringIfNull(memberName);

        try {
            // get the language used to show the errors to the users
            Locale locale = I18nUtil.getLocaleInRequest(request);
            StringUtil.checkGoodName(memberName, locale);
        } catch (BadInputException e) {
            // it cannot be a good username, so return null to the caller
            log.error("Cannot accept username = '" + memberName + "'. This user cannot be logined into melviVik.", e);
            return null;
        }

        if (memberName.length() > 0) {
            try {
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

        MemberDAO memberDAO = DAOFactory.getMemberDAO();

        try {
            int memberID = memberDAO.getMemberIDFromMemberName(memberName);
            memberDAO.getPassword(memberID);

            // the password is not compared, so the check never succeeds
            return false;
        }
        catch (ObjectNotFoundException e) {
            log.error("Cannot find the object.",e);
            return false;
        }
        catch (DatabaseException e) {
            log.error("Error access database.",e);
            return false;
        }
    }

}
