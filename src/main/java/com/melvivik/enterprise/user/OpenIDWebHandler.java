/*
 * Runs the forum's OpenID flows. processLogin builds the provider URL, and its return-to address
 * leads either to processValidate (sign-in) or to processAssociate (link an OpenID to the
 * signed-in member). processValidate stores the verified identity in the session under
 * "melvivik.openid.identity"; when no member owns it, the caller is routed to
 * associateopenidtoforum, where processAssociateOpenIDToForum logs the member in and stores that
 * session identity as a new OpenID row. prepareList, prepareView, processEdit and processDelete
 * act only on the current member's rows through getMemberOpenIDBean. Every method but
 * processAssociateOpenIDToForum first refuses to run when an external user database is enabled or
 * OpenID login info is disabled.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.auth.ldap.JaasUtils;
import com.melvivik.enterprise.auth.openid.OpenIDUtil;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.OpenIDBean;
import com.melvivik.enterprise.db.OpenIDDAO;
import com.melvivik.user.UserModuleConfig;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.FloodException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.verisign.joid.OpenIdException;
import org.verisign.joid.consumer.AuthenticationResult;

/**
 * Web handler for logging in with OpenID, associating OpenIDs with forum accounts
 * and listing, viewing, editing and deleting a member's OpenIDs.
 */
public class OpenIDWebHandler {
	
    private static final Logger log = LoggerFactory.getLogger(OpenIDWebHandler.class);
	
	/**
	 * Both collaborators are fetched once when the handler is built and then shared by every
	 * request the handler serves.
	 */
	private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
	
	private OpenIDDAO openIDDAO = DAOFactoryEnterprise.getOpenIDDAO();
	
	/**
	 * Prepare to submit login info to OpenID provider
	 *
	 */
	public String processLogin(HttpServletRequest request) throws OpenIdException, BadInputException, UnknownHostException, AuthenticationException, DatabaseException {
		// The redirect is only built for POST requests, and the checks below run after this one.
		SecurityUtil.checkHttpPostMethod(request);

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}
		// The associate flag only chooses which return-to address the provider will call back, and
		// whether the password check runs first.
		boolean isAssociate = ParamUtil.getParameterBoolean(request, "associate");
		// The true flag makes an empty identifier fail here, before any URL is built.
		String openIDProviderURI = ParamUtil.getParameter(request, "openid_identifier", true); // throw exception if value is empty

		String realm = MelviVikEnterpriseConfig.getOpenIDRealm();
		// For example, realm R, context path "/mv" and URL pattern "/user" give R + "/mv/user",
		// and the return-to address becomes R + "/mv/user/openidvalidate" or R +
		// "/mv/user/openidassociate".
		String baseUrl = realm + request.getContextPath() + UserModuleConfig.getUrlPattern();
		String returnToUrl;
		if (isAssociate) {
			// Linking a new OpenID needs the member's current password, checked before the member
			// is sent to the provider.
			MyUtil.ensureCorrectCurrentPassword(request);
			returnToUrl = baseUrl + "/openidassociate";
		} else {
			returnToUrl = baseUrl + "/openidvalidate";
		}
		// The caller receives this provider URI, and the realm is passed along with the return-to
		// address built above.
		String responseURI = OpenIDUtil.getAuthUrl(openIDProviderURI, returnToUrl, realm, locale);
		log.debug("openidlogin: responseURI = " + responseURI);

		return responseURI;
	}
	
	
	public String processValidate(HttpServletRequest request) throws NoSuchAlgorithmException, IOException, OpenIdException, AuthenticationException, DatabaseException {

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}

		log.debug("OpenIDUtil.processValidate() request.getRequestURL()  = " + request.getRequestURL());
		log.debug("OpenIDUtil.processValidate() request.getQueryString() = " + request.getQueryString());

		// The provider's reply is read from the parameters of this callback request.
		AuthenticationResult authenticationResult = OpenIDUtil.getAuthenticationResult(request);

		String identity = authenticationResult.getIdentity();

		// A failed result, a null identity or an empty identity all end in the same NOT_LOGIN
		// error, so an unverified identity is never looked up.
		if ((!authenticationResult.isSuccessful()) || identity == null || identity.length() == 0) {
			throw new AuthenticationException(AuthenticationException.NOT_LOGIN);
		}

		log.debug("OpenID validate successfully with identity is: " + identity);

		OpenIDBean openIDBean;
		// An identity with no stored row is kept in the session only, without a member name, and
		// the caller is routed to the page that links it to a forum account.
		try {
			openIDBean = openIDDAO.getBeanByOpenIdentity(identity);
		} catch (ObjectNotFoundException e) {
			request.getSession().setAttribute("melvivik.openid.identity", identity);
			return UserModuleConfig.getUrlPattern() + "/associateopenidtoforum";
		}
		
		String logonMemberName = openIDBean.getMemberName();

		// Both attributes are set together only when a stored row names the member that owns this
		// identity.
		request.getSession().setAttribute("melvivik.openid.membername", logonMemberName);
		request.getSession().setAttribute("melvivik.openid.identity", identity);
		
		return UserModuleConfig.getUrlPattern() + "/index";
	}

	
	public void processAssociate(HttpServletRequest request) throws NoSuchAlgorithmException, IOException, OpenIdException, AuthenticationException, DatabaseException, CreateException, DuplicateKeyException {
		
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}

    	// Association always binds the OpenID to the member who is already signed in, so an
    	// anonymous user fails here before the provider reply is read.
    	OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();
        
        String memberName = onlineUser.getMemberName();

		log.debug("OpenIDUtil.processAssociate() request.getRequestURL()  = " + request.getRequestURL());
		log.debug("OpenIDUtil.processAssociate() request.getQueryString() = " + request.getQueryString());

		AuthenticationResult authenticationResult = OpenIDUtil.getAuthenticationResult(request);

		String identity = authenticationResult.getIdentity();

		// Unlike processValidate, a failed verification here raises OpenIdException rather than
		// AuthenticationException.
		if ((!authenticationResult.isSuccessful()) || identity == null || identity.length() == 0) {
			throw new OpenIdException("Cannot validate the OpenID.");
		}

		log.debug("OpenID validate successfully with identity is: " + identity);

		// A stored row with a non-empty member name blocks the link, and the message tells whether
		// it is the caller's own row or another member's. A row whose member name is empty falls
		// through, and a new row is created below.
		try {
			OpenIDBean openIDBean = openIDDAO.getBeanByOpenIdentity(identity);
			String currentMemberWithThisOpenID = openIDBean.getMemberName();
			if (currentMemberWithThisOpenID.length() > 0) {
				if (memberName.equalsIgnoreCase(currentMemberWithThisOpenID)) {
					throw new OpenIdException("You already associated this OpenID (" + identity +") with your account (" + memberName + ")");
				} else {
					throw new OpenIdException("This OpenID (" + identity + ") already been associated with other account (" + currentMemberWithThisOpenID + ")");
				}
			}
		} catch (ObjectNotFoundException e) {} // Ok, that mean this is a new OpenID
		
		Timestamp now = DateUtil.getCurrentGMTTimestamp();
		// The new row gets an empty description and three zero values, and both timestamps are the
		// same GMT instant.
		openIDDAO.create(memberName, identity, "", 0, 0, 0, now, now);
		
		// The linked identity is exposed to the view as a request attribute.
		request.setAttribute("identity", identity);
	}
	
	
	public void prepareList(GenericRequest request) throws DatabaseException, AuthenticationException {
		
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}

    	OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

		// Only rows stored under the signed-in member's name are listed.
		Collection openIDBeans = openIDDAO.getBeansByMemberName(onlineUser.getMemberName());
        request.setAttribute("OpenIDBeans", openIDBeans);

	}

	
	public void prepareView(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException, ObjectNotFoundException {
		
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}

    	OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

		// The row to show is chosen by the "openid" parameter, and getMemberOpenIDBean refuses it
		// unless the row belongs to the caller.
		int openID = GenericParamUtil.getParameterInt(request, "openid");
		OpenIDBean openIDBean = getMemberOpenIDBean(openID, onlineUser.getMemberName(), locale);
		request.setAttribute("OpenIDBean", openIDBean);
	}

	/**
	 * The bean is returned only when its member name matches memberName, ignoring case. A missing
	 * row, a row owned by someone else and a null memberName all raise the same localized
	 * not-exists error, so a caller cannot tell another member's row from an absent one.
	 */
	private OpenIDBean getMemberOpenIDBean(int openID, String memberName, Locale locale) throws DatabaseException, BadInputException, ObjectNotFoundException {
		try {
			OpenIDBean openIDBean = openIDDAO.getBean(openID);
			if (memberName != null && memberName.equalsIgnoreCase(openIDBean.getMemberName())) {
				return openIDBean;
			}
		} catch (ObjectNotFoundException e) {}
		throw new ObjectNotFoundException(MelviVikResourceBundle.getString(locale, "mvncore.exception.ObjectNotFoundException.openid_not_exists"));
	}


	public void processEdit(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException, ObjectNotFoundException {
		
		SecurityUtil.checkHttpPostMethod(request);  // ensure post method
		
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}

    	OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

        // Editing requires the current password as well as an authenticated session.
        MyUtil.ensureCorrectCurrentPassword(request);

		String openDesc = GenericParamUtil.getParameter(request, "OpenDesc");
		// The description is passed through the HTML tag filter before it is stored.
		openDesc = DisableHtmlTagFilter.filter(openDesc);

		int openID = GenericParamUtil.getParameterInt(request, "openid");
		// The returned bean is ignored: the call matters only for its exception, which stops the
		// update when the row is not the caller's.
		getMemberOpenIDBean(openID, onlineUser.getMemberName(), locale);
		
		Timestamp now = DateUtil.getCurrentGMTTimestamp();
		try {
			// If the row disappears between the ownership check and the update, the DAO's
			// not-found error is replaced by the same localized message.
			openIDDAO.update(openID, openDesc, 0, 0, 0, now);
		} catch (ObjectNotFoundException e) {
			throw new ObjectNotFoundException(MelviVikResourceBundle.getString(locale, "mvncore.exception.ObjectNotFoundException.openid_not_exists"));
		}
	}


	public void processDelete(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException, ObjectNotFoundException {
		
		SecurityUtil.checkHttpPostMethod(request);  // ensure post method
		
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}
		if (!MelviVikConfig.getEnableLoginInfoInOpenID()) {
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.login_info_in_openid_function_is_disabled"));
		}

    	OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

        MyUtil.ensureCorrectCurrentPassword(request);

		int openID = GenericParamUtil.getParameterInt(request, "openid");
		// As in processEdit, this ownership check must come before the delete, because the delete
		// itself only takes the row id.
		getMemberOpenIDBean(openID, onlineUser.getMemberName(), locale);

		try {
			// The delete targets only the row id, so the check above is what limits it to the
			// caller's rows.
			openIDDAO.delete(openID);
		} catch (ObjectNotFoundException e) {
			throw new ObjectNotFoundException(MelviVikResourceBundle.getString(locale, "mvncore.exception.ObjectNotFoundException.openid_not_exists"));
		}
	}
	

	/**
	 * Logs the member in from the posted credentials, then links the identity that processValidate
	 * left in the session. This method does not check the OpenID-login setting; it checks that
	 * login is enabled and that no external user database is used.
	 */
	public void processAssociateOpenIDToForum(GenericRequest genericRequest, HttpServletRequest request, HttpServletResponse response)
			throws AuthenticationException, CreateException, DatabaseException, DuplicateKeyException, BadInputException, FloodException {
		
		SecurityUtil.checkHttpPostMethod(request);  // ensure post method

		if (!MelviVikConfig.getEnableLogin()) {
			throw new AuthenticationException(AuthenticationException.LOGIN_DISABLED);
		}
		
		if (MelviVikConfig.getEnableExternalUserDatabase()) {
			Locale locale = I18nUtil.getLocaleInRequest(request);
			throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.function_is_disabled_in_external_user_database_mode"));
		}

		// With a JAAS or OID login context enabled, the login goes through JaasUtils, and the
		// online user is looked up afterwards. Otherwise OnlineUserManager performs the login
		// directly.
		if (MelviVikEnterpriseConfig.getEnableJAASLoginContext() || MelviVikEnterpriseConfig.getEnableOIDLoginContext()) {
			JaasUtils.login(genericRequest, true);
			OnlineUserManager.getInstance().getOnlineUser(request);
		} else {
			onlineUserManager.processLogin(request, response, true);
		}
		String openid_identifier = (String) request.getSession().getAttribute("melvivik.openid.identity");
		
		// Without a stored identity, the login above still succeeds but no OpenID row is created.
		if (openid_identifier != null && openid_identifier.length() > 0) {
			Timestamp now = DateUtil.getCurrentGMTTimestamp();
			// The identity is passed through the HTML tag filter before it is stored.
			openid_identifier = DisableHtmlTagFilter.filter(openid_identifier);
			
			// The row is created for the member who has just logged in, with an empty description,
			// three zero values and equal timestamps.
			openIDDAO.create(onlineUserManager.getOnlineUser(request).getMemberName(), openid_identifier, "", 0, 0, 0, now, now);
			// Clearing the attribute means a later call in the same session finds null and creates
			// no second row for the same identity.
			request.getSession().setAttribute("melvivik.openid.identity", null);
		}
	}
}
