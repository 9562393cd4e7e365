/*
 * Gives logged-in members a user-zone front end for managing private forums. Each public method,
 * after any referer or POST check it makes, throws IllegalStateException with a localized message
 * when private forum requests are turned off in MelviVikConfig. Deleting, editing and
 * member-permission screens are handed to the admin ForumWebHandler or the MemberForumWebHandler,
 * and most of these handoffs then mark the request with a UserZone attribute. processUpdate
 * changes only the owner name, name, description and moderation mode of an existing forum.
 * prepareRequestPrivateForum and processRequestPrivateForum build a preview of a request email,
 * then mail the webmaster and create a disabled private forum owned by the requester; every write
 * clears ForumCache afterwards.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.MyUtil;
import com.melvivik.admin.ForumWebHandler;
import com.melvivik.admin.MemberForumWebHandler;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.MemberBean;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Locale;

import javax.mail.MessagingException;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.MailMessageStruct;
import net.myvietnam.mvncore.util.MailUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thin layer for admin for private forum management accessed by user
 * instead of admin.
 */
public class PrivateForumWebHandler {

    /**
     * Used only to log an unsupported-encoding failure while mailing the webmaster, which is then
     * swallowed.
     */
    private static final Logger log = LoggerFactory.getLogger(PrivateForumWebHandler.class);

    /**
     * Resolves the OnlineUser, and through it the permission object, for each incoming request.
     */
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Delegate handlers built once in the constructor and shared by every call on this instance;
     * most forum work in this class is passed to them.
     */
    private ForumWebHandler adminForumWebHandler;
    private MemberForumWebHandler memberForumWebHandler;

    public PrivateForumWebHandler() {
        adminForumWebHandler = new ForumWebHandler();
        memberForumWebHandler = new MemberForumWebHandler();
    }

    /**
     * Puts the collection of private forums computed from the caller's permission into the request
     * as "PrivateForums"; the caller must be authenticated.
     */
    public void prepareList(GenericRequest genericRequest)
                         throws DatabaseException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        // This feature-flag guard is repeated at the start of every public method, so turning the
        // flag off blocks the whole user zone, including the delegated admin operations.
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);
        MelviVikPermission permission = onlineUser.getPermission();

        // Runs before the forum lookup, so a guest gets AuthenticationException and no forum list
        // is computed.
        permission.ensureIsAuthenticated();

        Collection collForums = MyUtil.getPrivateForums(permission);
        genericRequest.setAttribute("PrivateForums", collForums);
    }

    public void prepareDelete(GenericRequest genericRequest)
                       throws BadInputException, ObjectNotFoundException, DatabaseException,
                       AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        // The admin handler does the actual work; UserZone is set only after it returns, so the
        // attribute is absent whenever the delegate throws.
        adminForumWebHandler.prepareDelete(genericRequest);
        genericRequest.setAttribute("UserZone", Boolean.TRUE);
    }

    public void processDelete(GenericRequest genericRequest)
                    throws BadInputException, ObjectNotFoundException, DatabaseException,
                    AuthenticationException {

        // The referer check runs before the feature flag is read, so a request with a bad referer
        // fails even when the feature is disabled.
        SecurityUtil.checkHttpReferer(genericRequest);
        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);

        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        adminForumWebHandler.processDelete(genericRequest);
        genericRequest.setAttribute("UserZone", Boolean.TRUE);
    }

    public void prepareEdit(GenericRequest genericRequest, GenericResponse genericResponse)
                    throws BadInputException, ObjectNotFoundException, DatabaseException,
                    AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        // Unlike the other delegating methods, no UserZone attribute is set here.
        adminForumWebHandler.prepareEdit(genericRequest, genericResponse);
    }

    public void processUpdate(GenericRequest genericRequest, GenericResponse genericResponse)
                    throws BadInputException, ObjectNotFoundException, DatabaseException,
                    DuplicateKeyException, ForeignKeyNotFoundException,
                    AuthenticationException {

        // for security
        SecurityUtil.checkHttpPostMethod(genericRequest);
        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);
        MelviVikPermission permission = onlineUser.getPermission();

        // The forum ID from the form drives both the edit-permission check and the bean loaded
        // below, so both refer to the same forum.
        int forumID = GenericParamUtil.getParameterInt(genericRequest, "ForumID");
        permission.ensureIsAuthenticated();
        permission.ensureCanEditForum(forumID);
        // After the permission checks, the member must also have re-entered a correct current
        // password before anything is read or written.
        MyUtil.ensureCorrectCurrentPassword(genericRequest);

        // The stored forum supplies every field the user zone may not change (category, order,
        // type, format option, option, status), so the update writes them back unchanged.
        ForumBean forumBean = DAOFactory.getForumDAO().getForum(forumID);
        MyUtil.saveVNTyperMode(genericRequest, genericResponse);
        Timestamp time = DateUtil.getCurrentGMTTimestamp();

        // The owner name is optional and passed through checkGoodName; the forum name is required,
        // and the description is optional.
        String forumOwnerName = GenericParamUtil.getParameterSafe(genericRequest, "ForumOwnerName", false);
        StringUtil.checkGoodName(forumOwnerName, locale);
        String forumName = GenericParamUtil.getParameterSafe(genericRequest, "ForumName", true);
        String forumDesc = GenericParamUtil.getParameterSafe(genericRequest, "ForumDesc", false);
        // HTML tags are disabled in the name and description before storage, so markup typed into
        // the form is not saved as live HTML.
        forumName = DisableHtmlTagFilter.filter(forumName);
        forumDesc = DisableHtmlTagFilter.filter(forumDesc);

        int forumCategoryID = forumBean.getCategoryID();
        Timestamp forumModifiedDate = time;
        int forumOrder = forumBean.getForumOrder();
        int forumType = forumBean.getForumType();
        int forumFormatOption = forumBean.getForumFormatOption();
        int forumOption = forumBean.getForumOption();
        int forumStatus = forumBean.getForumStatus();
        // Moderation mode is the only numeric setting taken from the form; all other numeric
        // settings come from the stored bean.
        int forumModerationMode = GenericParamUtil.getParameterInt(genericRequest, "ForumModerationMode");

        // validate attributes: may throw BadInputException
        ForumBean.validateForumType(forumType);
        // Values copied from the stored bean are validated as well, so a stored value outside the
        // allowed range also stops the update with BadInputException.
        ForumBean.validateForumFormatOption(forumFormatOption);
        ForumBean.validateForumOption(forumOption);
        ForumBean.validateForumStatus(forumStatus);
        ForumBean.validateForumModerationMode(forumModerationMode);

        // If forumOwnerName is not null and not empty, we will check it exists or not
        if (forumOwnerName == null) {
            // Turns a missing owner into an empty string so the length test below works. For
            // example, an absent ForumOwnerName becomes "", skips the member lookup, and the forum
            // is saved with an empty owner name.
            forumOwnerName = "";
        }
        if (forumOwnerName.length() > 0) {
            try {
               //check the owner name exists in member table
               DAOFactory.getMemberDAO().findByAlternateKey_MemberName(forumOwnerName);
            } catch (ObjectNotFoundException e) {
               // Replaces the DAO's exception with one whose localized message names the missing
               // member, so the form can report which name was wrong.
               String message = MelviVikResourceBundle.getString(locale, "mvncore.exception.ObjectNotFoundException.membername_not_exists", new Object[]{ forumOwnerName });
               throw new ObjectNotFoundException(message);
            }
        }

        // Writes all columns in one call, with the modification date set to the current GMT time
        // taken above.
        DAOFactory.getForumDAO().update(forumID, forumCategoryID, forumOwnerName,
                                        forumName, forumDesc,
                                        forumModifiedDate, forumOrder,
                                        forumType, forumFormatOption, forumOption,
                                        forumStatus, forumModerationMode);

        // Cleared after the database write so later reads load the updated forum instead of a
        // cached copy.
        ForumCache.getInstance().clear();
    }

    public void prepareAssignMemberToForum(GenericRequest genericRequest)
                           throws BadInputException, DatabaseException,
                           ObjectNotFoundException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        // Member-to-forum assignment is handled entirely by MemberForumWebHandler; this method
        // only adds the guard and the UserZone flag.
        memberForumWebHandler.prepareAssignMemberToForum(genericRequest);
        genericRequest.setAttribute("UserZone", Boolean.TRUE);
    }

    public void prepareListMemberForumPermission(GenericRequest genericRequest)
                          throws ObjectNotFoundException, BadInputException,
                          DatabaseException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        // Lists member permissions on the forum via the member handler's prepareList.
        memberForumWebHandler.prepareList(genericRequest);
        genericRequest.setAttribute("UserZone", Boolean.TRUE);

    }

    public void processUpdateMemberForumPermission(GenericRequest genericRequest)
                                throws CreateException, ObjectNotFoundException,
                                BadInputException, DatabaseException,
                                DuplicateKeyException, ForeignKeyNotFoundException,
                                AuthenticationException {

        // for security
        SecurityUtil.checkHttpPostMethod(genericRequest);
        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        // Same pattern as above: POST check, feature guard, delegate, then the UserZone flag once
        // the update succeeds.
        memberForumWebHandler.processUpdate(genericRequest);
        genericRequest.setAttribute("UserZone", Boolean.TRUE);
    }

    // ------------------------

    public void prepareRequestPrivateForum(GenericRequest genericRequest)
                       throws BadInputException, ObjectNotFoundException,
                       DatabaseException, AuthenticationException {

        // Prepares the request form. The subject and the member's email are always set. The form
        // values and the composed email body are set only when the "preview" parameter is true.
        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

        //Note: return user email so that jsp can use it as default.
        int memberID = onlineUser.getMemberID();
        MemberBean memberBean = DAOFactory.getMemberDAO().getMember(memberID);
        // Without preview, only Subject and FromEmail reach the request, which gives the form its
        // defaults.
        boolean isPreview = GenericParamUtil.getParameterBoolean(genericRequest, "preview");
        // Built by the same helper the mail sender uses, so the preview subject matches the
        // subject actually sent.
        String emailTitle = getEmailSubjectOfRequestPrivateForum(onlineUser.getMemberName());
        genericRequest.setAttribute("Subject", emailTitle);
        genericRequest.setAttribute("FromEmail", memberBean.getMemberEmail());

        if (isPreview) {
            // retrieve values from FORM
            String forumName = GenericParamUtil.getParameter(genericRequest, "ForumName", true);
            String forumDesc = GenericParamUtil.getParameter(genericRequest, "ForumDesc", true);
            String userComment = GenericParamUtil.getParameter(genericRequest, "UserComment", true);
            String emailContent = getEmailContentOfRequestPrivateForum(forumName, forumDesc, userComment);

            // we also return but no need to get from request. (to avoid using session or hidden values)
            genericRequest.setAttribute("ForumName", forumName);
            genericRequest.setAttribute("ForumDesc", forumDesc);
            genericRequest.setAttribute("UserComment", userComment);
            genericRequest.setAttribute("EmailContent", emailContent);
        }
    }

    /**
     * The order matters. The email goes to the webmaster before the forum row is created, so a
     * MessagingException or a missing webmaster address stops creation. A failure after sending
     * still leaves the email delivered.
     */
    public void processRequestPrivateForum(GenericRequest genericRequest)
                       throws AuthenticationException, DatabaseException, BadInputException,
                       javax.mail.MessagingException, ObjectNotFoundException, CreateException,
                       DuplicateKeyException, ForeignKeyNotFoundException {

        // for security
        SecurityUtil.checkHttpPostMethod(genericRequest);
        Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
        if (!MelviVikConfig.getEnableRequestPrivateForum()) {
            String message = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.request_private_forum_is_disabled");
            throw new IllegalStateException(message);
        }

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

        sendEmailOfRequestPrivateForumToAdmin(genericRequest);

        // Update database

        int forumCategoryID = MelviVikConfig.getDefaultCateogryID();
        try {
            // just check ONLY
            DAOFactory.getCategoryDAO().findByPrimaryKey(forumCategoryID);
        } catch (ObjectNotFoundException e) {
            AssertionUtil.doAssert(false, "Category for private forum is NOT existed! Please create it first with ID provided in melvivik.xml");
        }

        // Stored values are read with getParameterFilter, while the email body uses the unfiltered
        // getParameter values, so the stored name can differ from the one the webmaster was sent.
        String forumName = GenericParamUtil.getParameterFilter(genericRequest, "ForumName", true);
        String forumDesc = GenericParamUtil.getParameterFilter(genericRequest, "ForumDesc", true);
        // Only the name and description come from the form. The new forum is always private and
        // disabled, uses default format, option and moderation settings, has an empty password,
        // and is owned by the requesting member.
        int forumType = ForumBean.FORUM_TYPE_PRIVATE;
        int forumFormatOption = ForumBean.FORUM_FORMAT_OPTION_DEFAULT;
        int forumOption = ForumBean.FORUM_OPTION_DEFAULT;
        int forumStatus = ForumBean.FORUM_STATUS_DISABLED;
        int forumModerationMode = ForumBean.FORUM_MODERATION_MODE_SYSTEM_DEFAULT;

        String forumOwnerName = onlineUser.getMemberName();
        String forumPassword = "";
        // One timestamp serves as creation, modification and last-post time. Display order, post
        // count and topic count all start at zero.
        Timestamp time = DateUtil.getCurrentGMTTimestamp();

        // validate attributes: may throw BadInputException
        ForumBean.validateForumType(forumType);
        ForumBean.validateForumFormatOption(forumFormatOption);
        ForumBean.validateForumOption(forumOption);
        ForumBean.validateForumStatus(forumStatus);
        ForumBean.validateForumModerationMode(forumModerationMode);

        // we will create this forum
        DAOFactory.getForumDAO().createForum(forumCategoryID, forumOwnerName, "",
                                            forumName, forumDesc,
                                            time, time, // create and modify time
                                            time, 0, // last post and display order
                                             forumType, forumFormatOption, forumOption, forumStatus,
                                             forumModerationMode,
                                             forumPassword,
                                             0, 0); // posts and topics

        // Cleared after creation so forum listings read from the cache include the new forum.
        ForumCache.getInstance().clear();
    }

    // ------------------------
    private String getEmailContentOfRequestPrivateForum(String forumName, String forumDesc, String userComment) {
        // Produces three labelled lines. For example, name "Chess", description "Games" and
        // comment "Hi" give "Forum name: Chess\nForum description: Games\nUser's comment: Hi",
        // with no trailing newline.
        StringBuffer sb = new StringBuffer();
        sb.append("Forum name: ").append(forumName).append("\n");
        sb.append("Forum description: ").append(forumDesc).append("\n");
        sb.append("User's comment: ").append(userComment);
        return sb.toString();
    }

    /**
     * Shared by the preview and the real email, so both show the same subject for a given member
     * name.
     */
    private String getEmailSubjectOfRequestPrivateForum(String memberName) {
        return "Request private forum from user " + memberName;
    }

    /**
     * Sends from the requesting member's stored email address to the configured webmaster address.
     * The body is rebuilt from the raw form values rather than taken from the preview.
     */
    private void sendEmailOfRequestPrivateForumToAdmin(GenericRequest genericRequest)
                                                                 throws AuthenticationException,
                                                                 DatabaseException,
                                                                 BadInputException,
                                                                 javax.mail.MessagingException,
                                                                 ObjectNotFoundException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);

        int memberID = onlineUser.getMemberID();
        MemberBean memberBean = DAOFactory.getMemberDAO().getMember(memberID);
        String from = memberBean.getMemberEmail();
        String to = MelviVikConfig.getWebMasterEmail(); // send to admin
        String subject = getEmailSubjectOfRequestPrivateForum(onlineUser.getMemberName());

        // Reads the form again with the required flag. The preview values are not carried over,
        // because the preview returns them in request attributes rather than session or hidden
        // fields.
        String forumName = GenericParamUtil.getParameter(genericRequest, "ForumName", true);
        String forumDesc = GenericParamUtil.getParameter(genericRequest, "ForumDesc", true);
        String userComment = GenericParamUtil.getParameter(genericRequest, "UserComment", true);
        String message = getEmailContentOfRequestPrivateForum(forumName, forumDesc, userComment);

        // An empty webmaster address stops the request with a localized BadInputException before
        // any mail object is built, so no forum is created either.
        if ((to.length() == 0)) {
            Locale locale = I18nUtil.getLocaleInRequest(genericRequest);
            String messageString = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.please_enter_to_or_cc_or_bcc");
            throw new BadInputException(messageString);
        }

        MailMessageStruct mailMsgStruct = new MailMessageStruct();
        mailMsgStruct.setFrom(from);
        mailMsgStruct.setTo(to);
        mailMsgStruct.setSubject(subject);
        mailMsgStruct.setMessage(message);

        // Only UnsupportedEncodingException is caught and logged. In that case,
        // processRequestPrivateForum still goes on to create the forum even though no email was
        // sent, while MessagingException propagates and stops creation.
        try {
            MailUtil.sendMail(mailMsgStruct);
        } catch (UnsupportedEncodingException e) {
            log.error("Cannot support encoding", e);
        }
    }
}
