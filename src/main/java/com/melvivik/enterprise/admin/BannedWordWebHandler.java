/*
 * Serves the admin pages that add, update, delete, edit, show and list banned words, each paired
 * with a replacement token. Every method resolves the online user and requires system-admin
 * permission first. Add and update reject a word equal to its replacement, check the expiry
 * choice, and then write through the banned-word DAO. A duplicate key becomes a localized
 * BadInputException. After each write the whole MvnCorexCache is cleared and an event is logged,
 * while list and view read from that cache. Edit preparation reads from the DAO and also clears
 * the cache.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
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
import net.myvietnam.mvncore.web.GenericRequest;

public class BannedWordWebHandler {

    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Exposes the cached collection as BannedWords; the data reflects the last cache reload after
     * a clear.
     */
    public void prepareList(GenericRequest request) throws DatabaseException, AuthenticationException {
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        Collection bannedWords = MvnCorexCache.getInstance().getBannedWords();
        request.setAttribute("BannedWords", bannedWords);
    }

    public void processAdd(GenericRequest request)
            throws BadInputException, CreateException, DatabaseException, AuthenticationException {

        // The POST check runs before the locale lookup and the permission check, so a failing
        // request does no further work.
        SecurityUtil.checkHttpPostMethod(request);

        Locale locale = I18nUtil.getLocaleInRequest(request);

        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        String bannedWordText = GenericParamUtil.getParameterSafe(request, "BannedWord", true);
        String bannedWordReplacement = GenericParamUtil.getParameterSafe(request, "ReplacementToken", true);
        String  bannedWordNote = GenericParamUtil.getParameterFilter(request, "note", true);
        int expireType = GenericParamUtil.getParameterUnsignedInt(request, "expiretype");

        // String.equals makes this an exact, case-sensitive match, so a word "Bad" with
        // replacement "bad" is accepted.
        if (bannedWordText.equals(bannedWordReplacement)) {
            String localizedMessage = MelviVikResourceBundle.getString(locale,"melvivik.admin.listbannedwordsx.duplicate_bannedword_replacetoken");
            throw new BadInputException(localizedMessage);
        }

        // check the input
        if ((expireType != 0) && (expireType != 1)) {
            // Only expireType 0 (no chosen date) and 1 (date from the day, month and year fields)
            // pass; other values fail before any date is parsed.
            String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expire_date_not_valid");
            throw new BadInputException(localizedMessage);
        }

        Timestamp now = DateUtil.getCurrentGMTTimestamp();

        // With expireType 0 the expiry remains now, identical to the creation time written below.
        Date expireDate = now;
        Timestamp bannedWordExpireDate = now;

        if(expireType != 0) {
            // read the new expire date
            expireDate = GenericParamUtil.getParameterDate(request, "day", "month", "year");

            // check whether the banned is already in the past
            if (expireDate.compareTo(now) < 0) {
                // Thrown when the parsed date is earlier than the current GMT time; a date equal
                // to now is allowed.
                String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expired_period_not_valid");
                throw new BadInputException(localizedMessage);
            }
            bannedWordExpireDate = new Timestamp(expireDate.getTime());
        }

        // New banned words always start with option, status and type at 0; update copies them from
        // the stored row instead.
        int bannedWordOption = 0;
        int bannedWordStatus = 0;
        int bannedWordType = 0;

        // now, okie, prepare to add into database table
        try {
            // The text, replacement, flags, note and expiry are followed by now twice, used as
            // both creation and modification time.
            MVNCoreEnterpriseDAOFactory.getBannedWordDAO().create(bannedWordText, bannedWordReplacement,
                                                                  bannedWordOption, bannedWordStatus,
                                                                  bannedWordType, bannedWordNote,
                                                                  bannedWordExpireDate, now, now);
        } catch (DuplicateKeyException e) {
            // Maps a duplicate key to a form error naming the submitted word.
            String localizedMessage = MelviVikResourceBundle.getString(
                locale, "mvncore.exception.BadInputException.bannedword_exists", new Object[] { bannedWordText });
            throw new BadInputException(localizedMessage);
        }

        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();

        // log event
        String actionDesc = MelviVikResourceBundle.getString(
            MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.AddBannedWord", new Object[] { bannedWordText });
        // The description is built in the configured event-log locale rather than the request
        // locale, tagged with the admin's name and client address.
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(),
                                        "melviVik", "Admin", "add banned word", actionDesc, 2);
    }

    /**
     * Note: When performing a DELETE ACTION, you must ensure security token
     * before you actually use it
     */
    public void processDelete(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Deletes are guarded by the security-token check rather than the POST check.
        SecurityUtil.checkSecurityTokenMethod(request);

        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int id = GenericParamUtil.getParameterInt(request, "BannedWordID");
        // A missing id or database failure propagates from the DAO, so the cache clear and log
        // below run only after a real delete.
        MVNCoreEnterpriseDAOFactory.getBannedWordDAO().delete(id);

        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();

        // log event
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.DeleteBannedWord",
                                                                new Object[] { Integer.valueOf(id) });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(),
                                        "melviVik", "Admin", "delete banned word", actionDesc, 3);
    }

    /**
     * Loads the word by BannedWordID from the DAO and exposes it as BannedWord; although it writes
     * nothing, it also clears the cache, forcing the next cached read to reload.
     */
    public void prepareEdit(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int bannedWordID = GenericParamUtil.getParameterInt(request, "BannedWordID");
        BannedWordBean bean = MVNCoreEnterpriseDAOFactory.getBannedWordDAO().getBannedWord(bannedWordID);
        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();
        request.setAttribute("BannedWord", bean);
    }

    /**
     * All form checks run before the stored row is read, so bad input fails without a database
     * read, and an unknown id fails only after the input has passed.
     */
    public void processUpdate(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int bannedWordID = GenericParamUtil.getParameterInt(request, "BannedWordID");
        String bannedWordText = GenericParamUtil.getParameterSafe(request, "BannedWord", true);
        String bannedWordReplacement = GenericParamUtil.getParameterSafe(request, "ReplacementToken", true);
        String  bannedWordNote = GenericParamUtil.getParameterFilter(request, "note", true);
        int expireType = GenericParamUtil.getParameterUnsignedInt(request, "expiretype");

        if (bannedWordText.equals(bannedWordReplacement)) {
            String localizedMessage = MelviVikResourceBundle.getString(locale,"melvivik.admin.listbannedwordsx.duplicate_bannedword_replacetoken");
            throw new BadInputException(localizedMessage);
        }        // check the input
        // Same two-value rule as in add; any other expireType is rejected before the date fields
        // are read.
        if ((expireType != 0) && (expireType != 1)) {
            String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expire_date_not_valid");
            throw new BadInputException(localizedMessage);
        }

        // We need the bannedWordBean to keep the other values (option, status, type)
        BannedWordBean bannedWordBean = MVNCoreEnterpriseDAOFactory.getBannedWordDAO().getBannedWord(bannedWordID);

        // Used both for the past-date check and as the modification time passed to the update.
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        Timestamp bannedWordExpireDate;
        // without an expire date, the expire date is the creation date
        bannedWordExpireDate = bannedWordBean.getCreationDate();

        // Without a chosen date the expiry stays at the stored creation date; with one, it must
        // not be earlier than now.
        if(expireType != 0) {
            // read the new expire date
            Date newExpireDate = GenericParamUtil.getParameterDate(request, "day", "month", "year");

            // check whether the banned is already in the past
            if (newExpireDate.compareTo(now) < 0) {
                String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expired_period_not_valid");
                throw new BadInputException(localizedMessage);
            }
            bannedWordExpireDate = new Timestamp(newExpireDate.getTime());
        }

        // Carried over from the stored row so an edit changes only text, replacement, note and
        // expiry.
        int bannedWordOption = bannedWordBean.getOption();
        int bannedWordStatus = bannedWordBean.getStatus();
        int bannedWordType   = bannedWordBean.getType();

        // now, okie, prepare to update the database table
        try {
            // The creation date is not passed, so the DAO receives only the single modification
            // timestamp.
            MVNCoreEnterpriseDAOFactory.getBannedWordDAO().update(
                    bannedWordID, bannedWordText, bannedWordReplacement,
                    bannedWordOption, bannedWordStatus, bannedWordType,
                    bannedWordNote,  bannedWordExpireDate, now);
        } catch (DuplicateKeyException e) {
            // A duplicate key, for example another row already holding this word, becomes a
            // localized error naming the word.
            String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.cannot_update_bannedword",
                                                                             new Object[] { bannedWordText });
            throw new BadInputException(localizedMessage);
        }

        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();

        // log event
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.UpdateBannedWord",
                                                                new Object[] { Integer.valueOf(bannedWordID) });
        // Records the update under the admin's name with the numeric id in the description.
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(),
                                        "melviVik", "Admin", "update banned word", actionDesc, 2);
    }

    /**
     * Reads the word from MvnCorexCache by BannedWordID and exposes it under the same BannedWord
     * attribute name that prepareEdit uses.
     */
    public void prepareView(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int id = GenericParamUtil.getParameterInt(request, "BannedWordID");

        BannedWordBean bannedWordBean = MvnCorexCache.getInstance().getBannedWord(id);
        request.setAttribute("BannedWord", bannedWordBean);
    }

}
