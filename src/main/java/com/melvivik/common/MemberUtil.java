package com.melvivik.common;

import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberDAO;

import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Local member rows of members that an outside system (LDAP, a portal, CAS) signs in.
 */
public final class MemberUtil {

    private static final Logger log = LoggerFactory.getLogger(MemberUtil.class);

    /** Session attribute: the member name already found in the member table in this session. */
    private static final String USERNAME_EXISTED = "melvivik.MemberNameExisted";

    private MemberUtil() {
    }

    /**
     * Creates an enabled, activated member row for memberName when there is none yet. The row gets
     * no usable password (an empty value never equals a password hash), so the member can only sign
     * in through the outside system.
     */
    public static void createRemoteUserAccount(String memberName, GenericRequest request)
        throws BadInputException, DuplicateKeyException, DatabaseException {

        StringUtil.checkGoodName(memberName, I18nUtil.getLocaleInRequest(request));
        MemberDAO memberDAO = DAOFactory.getMemberDAO();
        try {
            memberDAO.findByAlternateKey_MemberName(memberName);
            return;
        } catch (ObjectNotFoundException e) {
            // not a local member yet
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        memberDAO.create(memberName, "", "", request.getRemoteAddr(), now, MemberBean.MEMBER_STATUS_ENABLE,
                MemberBean.MEMBER_ACTIVATE_CODE_ACTIVATED);
        log.info("Created the local account of the remote user " + memberName);
        storeUsernameExistedInSession(request, memberName);
    }

    /** Whether memberName was already found in the member table during this session. */
    public static boolean checkUsernameExistedInSession(GenericRequest request, String memberName) {
        return memberName.equalsIgnoreCase(StringUtil.getEmptyStringIfNull((String) request.getSessionAttribute(USERNAME_EXISTED)));
    }

    public static void storeUsernameExistedInSession(GenericRequest request, String memberName) {
        request.getServletRequest().getSession().setAttribute(USERNAME_EXISTED, memberName);
    }
}
