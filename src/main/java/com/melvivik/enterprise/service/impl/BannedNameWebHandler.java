/*
 * Admin pages for one kind of banned name (e-mail or user name), kept in the banned-word table
 * under a type number fixed per instance. Each public method first demands system-admin
 * permission. The list and edit pages only put data into request attributes. Add, update and
 * delete also check how the request was sent, validate their input, call the banned-word DAO,
 * clear MvnCorexCache and write an event-log entry. Every request parameter, attribute and
 * resource key is built from the instance's kind string, so one class serves both kinds.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;

import java.sql.Timestamp;
import java.util.Locale;

import net.myvietnam.enterprise.db.BannedWordBean;
import net.myvietnam.enterprise.db.MVNCoreEnterpriseDAOFactory;
import net.myvietnam.enterprise.db.MvnCorexCache;
import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.MailUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Admin actions on banned e-mails or banned user names, in the shape of BannedWordWebHandler. A
 * banned name is a row of the banned-word table with a type of its own (TYPE_EMAIL or
 * TYPE_USER_NAME) and no replacement; the word filter reads only the rows of type 0. The request
 * names follow the kind: for "Email" the parameters "BannedEmail", "BannedEmailID" and "note", the
 * attributes "BannedEmails" (list) and "BannedEmail" (row).
 */
public class BannedNameWebHandler {

    /**
     * The values stored in the row's type column; getBean refuses any row whose type differs, so
     * one handler never reads or changes another kind's rows.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_USER_NAME = 2;

    /**
     * Static, so it is shared by every instance, including the e-mail and user-name handlers.
     */
    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Fixed per instance; kind is spliced into every name, e.g. kind "UserName" gives the
     * parameter "BannedUserNameID" and the event key "melvivik.eventlog.desc.AddBannedUserName".
     */
    private final int type;
    private final String kind;

    /** kind is "Email" for TYPE_EMAIL, "UserName" for TYPE_USER_NAME. */
    public BannedNameWebHandler(int type, String kind) {
        this.type = type;
        this.kind = kind;
    }

    public void prepareList(GenericRequest request) throws DatabaseException, AuthenticationException {
        ensureAdmin(request);
        // The cache is asked for this type's rows only; the attribute is "BannedEmails" or
        // "BannedUserNames".
        request.setAttribute("Banned" + kind + "s", MvnCorexCache.getInstance().getBannedWords(type));
    }

    public void processAdd(GenericRequest request)
            throws BadInputException, CreateException, DatabaseException, AuthenticationException {
        // The POST check runs before the permission check, so a GET fails even for an admin.
        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = ensureAdmin(request);
        String name = getCheckedName(request);
        String note = GenericParamUtil.getParameterFilter(request, "note", false);

        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        try {
            // The replacement is always empty; the two zeros fill the slots where update passes
            // the row's option and status, and all three timestamps are the same moment.
            MVNCoreEnterpriseDAOFactory.getBannedWordDAO().create(name, "", 0, 0, type, note, now, now, now);
        } catch (DuplicateKeyException e) {
            throw new BadInputException(MelviVikResourceBundle.getString(I18nUtil.getLocaleInRequest(request),
                "mvncore.exception.BadInputException.bannedname_exists", new Object[] { name }));
        }
        // The whole cache is cleared, not just this type, so the next list and every banned-name
        // check read the new row from the database.
        MvnCorexCache.getInstance().clear();
        logEvent(request, onlineUser, "Add", name);
    }

    public void prepareEdit(GenericRequest request)
            throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        ensureAdmin(request);
        request.setAttribute("Banned" + kind, getBean(request));
    }

    public void processUpdate(GenericRequest request)
            throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = ensureAdmin(request);
        // The row is loaded and its type checked before the new name is read, so an id of the
        // wrong kind fails before any name validation.
        BannedWordBean bean = getBean(request);
        String name = getCheckedName(request);
        String note = GenericParamUtil.getParameterFilter(request, "note", false);

        try {
            // Option, status and expire date are copied from the stored row; only the name, note
            // and modified time change, and the replacement is set back to empty.
            MVNCoreEnterpriseDAOFactory.getBannedWordDAO().update(bean.getBannedWordID(), name, "", bean.getOption(),
                bean.getStatus(), type, note, bean.getExpireDate(), DateUtil.getCurrentGMTTimestamp());
        } catch (DuplicateKeyException e) {
            throw new BadInputException(MelviVikResourceBundle.getString(I18nUtil.getLocaleInRequest(request),
                "mvncore.exception.BadInputException.bannedname_exists", new Object[] { name }));
        }
        MvnCorexCache.getInstance().clear();
        logEvent(request, onlineUser, "Update", Integer.valueOf(bean.getBannedWordID()));
    }

    public void processDelete(GenericRequest request)
            throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Delete checks a security token instead of requiring POST.
        SecurityUtil.checkSecurityTokenMethod(request);
        OnlineUser onlineUser = ensureAdmin(request);
        BannedWordBean bean = getBean(request);
        MVNCoreEnterpriseDAOFactory.getBannedWordDAO().delete(bean.getBannedWordID());
        MvnCorexCache.getInstance().clear();
        logEvent(request, onlineUser, "Delete", Integer.valueOf(bean.getBannedWordID()));
    }

    private OnlineUser ensureAdmin(GenericRequest request) throws DatabaseException, AuthenticationException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        // Throws AuthenticationException for a user without system-admin rights; the caller turns
        // that into the error or login page.
        onlineUser.getPermission().ensureCanAdminSystem();
        return onlineUser;
    }

    /** The row of the id parameter; a row of another type (a banned word, say) is not found. */
    private BannedWordBean getBean(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException {
        int id = GenericParamUtil.getParameterInt(request, "Banned" + kind + "ID");
        BannedWordBean bean = MVNCoreEnterpriseDAOFactory.getBannedWordDAO().getBannedWord(id);
        // e.g. an id that points at a banned word (type 0) on the e-mail handler is reported as
        // not found rather than loaded.
        if (bean.getType() != type) {
            throw new ObjectNotFoundException("Cannot find the banned " + kind.toLowerCase() + " with id = " + id);
        }
        return bean;
    }

    /** A banned e-mail must be a good e-mail address, a banned user name a good member name. */
    private String getCheckedName(GenericRequest request) throws BadInputException {
        String name = GenericParamUtil.getParameterSafe(request, "Banned" + kind, true);
        if (type == TYPE_EMAIL) {
            // E-mails and user names are validated by different rules, chosen by type alone; any
            // type other than TYPE_EMAIL gets the member-name check.
            MailUtil.checkGoodEmail(name, null);
        } else {
            StringUtil.checkGoodName(name, I18nUtil.getLocaleInRequest(request));
        }
        return name;
    }

    private void logEvent(GenericRequest request, OnlineUser onlineUser, String verb, Object what) throws DatabaseException {
        // The description uses the configured event-log locale, not the request's, so log entries
        // share one language.
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(),
            "melvivik.eventlog.desc." + verb + "Banned" + kind, new Object[] { what });
        // e.g. "Delete" on the e-mail handler logs the action "delete banned email" at level 3;
        // add and update log at level 2.
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(), "melviVik", "Admin",
            verb.toLowerCase() + " banned " + kind.toLowerCase(), actionDesc, (verb.equals("Delete") ? 3 : 2));
    }
}
