package com.melvivik.auth;

import com.melvivik.MelviVikConfig;
import com.melvivik.MyUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberDAO;
import com.melvivik.enterprise.service.impl.CentralAuthenticationServiceImplEnt;
import com.melvivik.service.CentralAuthenticationService;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.configuration.DOM4JConfiguration;
import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.FileUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one place that knows who is online. The OnlineUser of a request is kept in its HTTP session
 * (a guest until somebody logs in); the user map holds the OnlineUser of every live session, keyed
 * by session ID. When melvivik.xml names an authenticator class (key "authenticator"), every
 * getOnlineUser asks it for the remote user and logs that member in; failing that, with
 * enable_login_info_in_cas, a ticket of the CAS server in the request names the member; so does a
 * member name that the OpenID login left in the session.
 */
public class OnlineUserManager {

    private static final Logger log = LoggerFactory.getLogger(OnlineUserManager.class);

    private static final String ONLINE_USER = "melvivik.OnlineUser";
    private static final String OPENID_MEMBER_NAME = "melvivik.openid.membername";

    private static final OnlineUserManager instance = new OnlineUserManager();

    private final Map<String, OnlineUser> userMap = new ConcurrentHashMap<String, OnlineUser>();
    private final List<OnlineUserListener> listeners = new CopyOnWriteArrayList<OnlineUserListener>();
    private AbstractAuthenticator authenticator = createAuthenticator(); // not final: tests choose another
    private final CentralAuthenticationService centralAuthenticationService = new CentralAuthenticationServiceImplEnt();

    private OnlineUserManager() {
    }

    public static OnlineUserManager getInstance() {
        return instance;
    }

    private static AbstractAuthenticator createAuthenticator() {
        String configFilename = FileUtil.getServletClassesPath() + "melvivik.xml";
        String className = "";
        try {
            className = new DOM4JConfiguration(new File(configFilename)).getString("melvivikconfig.authenticator", "");
            if (className.length() == 0) {
                return null;
            }
            log.info("Remote users are taken from the authenticator " + className);
            return (AbstractAuthenticator) Class.forName(className).newInstance();
        } catch (Exception e) {
            log.error("Cannot create the authenticator '" + className + "' named in " + configFilename
                + "; only the forum's own login is used.", e);
            return null;
        }
    }

    /** The authenticator named in melvivik.xml, or null when there is none. */
    public AbstractAuthenticator getAuthenticator() {
        return authenticator;
    }

    public void addOnlineUserListener(OnlineUserListener listener) {
        listeners.add(listener);
    }

    public OnlineUser getOnlineUser(HttpServletRequest request) throws AuthenticationException, DatabaseException {
        return getOnlineUser(new GenericRequestServletImpl(request));
    }

    /** Never null: the member logged in in this session, or a guest. */
    public OnlineUser getOnlineUser(GenericRequest request) throws AuthenticationException, DatabaseException {
        HttpServletRequest servletRequest = request.getServletRequest();
        OnlineUser onlineUser = getSessionUser(servletRequest);
        String remoteName = (authenticator == null) ? null : authenticator.getRemoteUser(request);
        if ((remoteName == null || remoteName.length() == 0) && MelviVikConfig.getEnableLoginInfoInCAS()) {
            centralAuthenticationService.trackTicket(servletRequest);
            remoteName = centralAuthenticationService.tryLogin(servletRequest);
        }
        // the member whose linked OpenID the provider has just confirmed (OpenIDWebHandler.processValidate); used once
        String openIDName = (String) servletRequest.getSession().getAttribute(OPENID_MEMBER_NAME);
        if (openIDName != null) {
            servletRequest.getSession().removeAttribute(OPENID_MEMBER_NAME);
            remoteName = openIDName;
        }
        if (remoteName != null && remoteName.length() > 0
            && (onlineUser.isGuest() || !remoteName.equalsIgnoreCase(onlineUser.getMemberName()))) {
            try {
                onlineUser = login(servletRequest, DAOFactory.getMemberDAO().getMemberIDFromMemberName(remoteName));
            } catch (ObjectNotFoundException e) {
                throw new AuthenticationException(AuthenticationException.WRONG_NAME);
            }
        }
        return onlineUser;
    }

    /**
     * Logs in with the parameters MemberName and MemberMatkhau (the password), checked against the
     * member table. With checkPost only a POST request is accepted.
     */
    public void processLogin(HttpServletRequest request, HttpServletResponse response, boolean checkPost)
        throws AuthenticationException, DatabaseException, BadInputException {

        if (checkPost) {
            SecurityUtil.checkHttpPostMethod(request);
        }
        String memberName = ParamUtil.getParameter(request, "MemberName", true).trim();
        StringUtil.checkGoodName(memberName, I18nUtil.getLocaleInRequest(request));
        String password = ParamUtil.getParameter(request, "MemberMatkhau", true);

        MemberDAO memberDAO = DAOFactory.getMemberDAO();
        int memberID;
        String storedPassword;
        try {
            memberID = memberDAO.getMemberIDFromMemberName(memberName);
            storedPassword = memberDAO.getPassword(memberID);
        } catch (ObjectNotFoundException e) {
            throw new AuthenticationException(AuthenticationException.WRONG_NAME);
        }
        if (!MyUtil.getPasswordHash(password).equals(storedPassword)) {
            // the login page can offer the name again
            request.setAttribute("MemberName", memberName);
            throw new AuthenticationException(AuthenticationException.WRONG_PASSWORD);
        }
        login(request, memberID);
    }

    /**
     * Tells the listeners that the member logs out, then ends the session, so the user leaves the
     * user map and the next request is a guest's.
     */
    public void logout(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession(false);
        if (session == null) {
            return;
        }
        OnlineUser onlineUser = (OnlineUser) session.getAttribute(ONLINE_USER);
        if (onlineUser != null && onlineUser.isMember()) {
            OnlineUserEvent event = new OnlineUserEvent(onlineUser);
            for (OnlineUserListener listener : listeners) {
                listener.onLogout(event);
            }
            log.info("Member " + onlineUser.getMemberName() + " logged out.");
        }
        session.invalidate();
    }

    /** Records what the user of the request is doing now. */
    public void updateOnlineUserAction(HttpServletRequest request, Action action) {
        getSessionUser(request).setAction(action);
    }

    /** The OnlineUser of every live session, keyed by session ID. */
    public Map<String, OnlineUser> getUserMap() {
        return Collections.unmodifiableMap(userMap);
    }

    /**
     * The online users with their last actions. sortOption 0 puts the newest action first, any
     * other value orders by member name. Without duplicateUsers a member logged in from several
     * sessions is listed once (with the newest action).
     */
    public Collection<OnlineUser> getOnlineUserActions(int sortOption, boolean duplicateUsers) {
        List<OnlineUser> users = new ArrayList<OnlineUser>(userMap.values());
        Comparator<OnlineUser> newestFirst = Comparator.comparing(OnlineUser::getLastActionTime,
                Comparator.nullsLast(Comparator.<Timestamp>reverseOrder()));
        Collections.sort(users, newestFirst);
        if (!duplicateUsers) {
            Set<Integer> listedMembers = new HashSet<Integer>();
            List<OnlineUser> distinct = new ArrayList<OnlineUser>();
            for (OnlineUser user : users) {
                if (user.isGuest() || listedMembers.add(Integer.valueOf(user.getMemberID()))) {
                    distinct.add(user);
                }
            }
            users = distinct;
        }
        if (sortOption != 0) {
            Collections.sort(users, Comparator.comparing(OnlineUser::getMemberName, String.CASE_INSENSITIVE_ORDER));
        }
        return users;
    }

    void addToUserMap(String sessionID, OnlineUser onlineUser) {
        userMap.put(sessionID, onlineUser);
    }

    void removeFromUserMap(String sessionID, OnlineUser onlineUser) {
        if (sessionID != null) {
            userMap.remove(sessionID, onlineUser);
        }
    }

    /** The OnlineUser kept in the request's session; a new guest is put there when there is none. */
    private OnlineUser getSessionUser(HttpServletRequest request) {
        HttpSession session = request.getSession();
        OnlineUser onlineUser = (OnlineUser) session.getAttribute(ONLINE_USER);
        if (onlineUser == null) {
            onlineUser = new OnlineUser(I18nUtil.getLocaleInRequest(request), request.getRemoteAddr());
            session.setAttribute(ONLINE_USER, onlineUser);
        }
        return onlineUser;
    }

    /**
     * Puts the member's OnlineUser into the session (and so into the user map) after recording the
     * logon date and IP. A disabled member is refused.
     */
    private OnlineUser login(HttpServletRequest request, int memberID) throws AuthenticationException, DatabaseException {
        MemberDAO memberDAO = DAOFactory.getMemberDAO();
        MemberBean member;
        String remoteAddr = request.getRemoteAddr();
        try {
            member = memberDAO.getMember(memberID);
            if (member.getMemberStatus() == MemberBean.MEMBER_STATUS_DISABLE) {
                throw new AuthenticationException(AuthenticationException.ACCOUNT_DISABLED);
            }
            memberDAO.updateLastLogon(memberID, new Timestamp(System.currentTimeMillis()), remoteAddr);
        } catch (ObjectNotFoundException e) {
            throw new AuthenticationException(AuthenticationException.WRONG_NAME);
        }
        OnlineUser onlineUser = new OnlineUser(member, MelviVikPermission.getMemberPermission(memberID),
                I18nUtil.getLocaleInRequest(request), remoteAddr);
        request.getSession().setAttribute(ONLINE_USER, onlineUser);
        OnlineUserEvent event = new OnlineUserEvent(onlineUser);
        for (OnlineUserListener listener : listeners) {
            listener.onChange(event);
        }
        log.info("Member " + member.getMemberName() + " logged in from " + remoteAddr);
        return onlineUser;
    }
}
