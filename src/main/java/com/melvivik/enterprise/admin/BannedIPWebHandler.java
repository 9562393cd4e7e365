/*
 * Serves the admin pages that add, update, delete, show and list banned IP entries. Every method
 * first resolves the online user from the request and requires system-admin permission before
 * reading or writing anything. Add and update check the start address and the optional range end
 * with IPFilterServiceImplEnt, and they require the end to be numerically above the start. They
 * then settle an expiry timestamp and write through the banned-IP DAO. Each successful write
 * clears the whole MvnCorexCache and logs an event. View and list read from that cache, so they
 * see fresh rows, while edit preparation reads straight from the DAO.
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

import net.myvietnam.enterprise.db.BannedIPBean;
import net.myvietnam.enterprise.db.MVNCoreEnterpriseDAOFactory;
import net.myvietnam.enterprise.db.MvnCorexCache;
import net.myvietnam.enterprise.service.impl.IPFilterServiceImplEnt;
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

public class BannedIPWebHandler {

    /**
     * Shared by all instances and resolved once when the class loads, so every handler logs
     * through the same service.
     */
    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();
    /**
     * Fetched from the singleton per handler instance and used only to map a request to its
     * logged-in user.
     */
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Creates a new ban from the form; nothing is written unless every check below passes, and any
     * failure surfaces as BadInputException with a localized message.
     */
    public void processAdd(GenericRequest request) throws BadInputException, CreateException, DatabaseException, AuthenticationException {
        // Runs the POST-method check before the user lookup, so a failing request stops before any
        // lookup or write.
        SecurityUtil.checkHttpPostMethod(request);

        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        Locale locale = I18nUtil.getLocaleInRequest(request);

        // IPAddress and Range are read with different last arguments (true and false); an empty
        // Range is what later skips the range checks.
        String bannedIPAddress = GenericParamUtil.getParameterSafe(request, "IPAddress", true);
        String bannedIPRange = GenericParamUtil.getParameterSafe(request, "Range",  false);
        String bannedIPNote = GenericParamUtil.getParameterFilter(request, "Note",  true);
        int expireType = GenericParamUtil.getParameterUnsignedInt(request, "expiretype");

        if (!IPFilterServiceImplEnt.validateIP(bannedIPAddress)) {
            String localizedMessage = MelviVikResourceBundle.getString(
                locale, "mvncore.exception.BadInputException.cannot_add_banned_ip.ip_address_not_valid",
                new Object[] { bannedIPAddress });
            throw new BadInputException(localizedMessage);
        }

        // check the IP Range
        if(!bannedIPRange.equals("")) {
            // The range end goes through the same validator as the start, and a failure reuses the
            // start-address message key, filled with the rejected range value.
            if (!IPFilterServiceImplEnt.validateIP(bannedIPRange)) {
                String localizedMessage = MelviVikResourceBundle.getString(
                    locale, "mvncore.exception.BadInputException.cannot_add_banned_ip.ip_address_not_valid",
                    new Object[] { bannedIPRange });
                throw new BadInputException(localizedMessage);
            }
            // Both ends become longs through ipToLong so they can be ordered numerically rather
            // than as text.
            long ipRange = IPFilterServiceImplEnt.ipToLong(bannedIPRange);
            long ipAddress = IPFilterServiceImplEnt.ipToLong(bannedIPAddress);
            // The start must be strictly below the end; for example, entering the same address in
            // both fields makes ipAddress equal ipRange, so the entry is rejected.
            if (ipAddress >= ipRange) {
                String localizedMessage = MelviVikResourceBundle.getString(
                    locale, "mvncore.exception.BadInputException.cannot_add_banned_ip.ip_range_not_valid",
                    new Object[] { bannedIPAddress });
                throw new BadInputException(localizedMessage);
            }
        }

        // check the input
        if ((expireType != 0) && (expireType != 1)) {
            // Only 0 (no chosen date) and 1 (date from the day, month and year fields) are
            // accepted; any other unsigned value, such as 2, fails here before the date fields are
            // read.
            String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expire_date_not_valid");
            throw new BadInputException(localizedMessage);
        }

        Timestamp now = DateUtil.getCurrentGMTTimestamp();

        // With expireType 0 the stored expiry stays equal to now, the same value written as the
        // creation time.
        Date expireDate = now;
        Timestamp bannedIPExpireDate = now;

        if(expireType != 0) {
            // read the new expire date
            expireDate = GenericParamUtil.getParameterDate(request, "day", "month", "year");

            // check whether the banned is already in the past
            if (expireDate.compareTo(now) < 0) {
                // Reached when the chosen date is earlier than the current GMT time; a date equal
                // to now passes.
                String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expired_period_not_valid");
                throw new BadInputException(localizedMessage);
            }
            bannedIPExpireDate = new Timestamp(expireDate.getTime());
        }

        // New entries always start with option, status and type at 0; update keeps whatever the
        // stored row holds instead.
        int bannedIPOption = 0;
        int bannedIPStatus = 0;
        int bannedIPType = 0;

        // now, okie, prepare to add into database table
        try {
            // Passes now for both trailing timestamps, so a new row starts with identical creation
            // and modification times.
            MVNCoreEnterpriseDAOFactory.getBannedIPDAO().create(
                    bannedIPAddress, bannedIPRange,
                    bannedIPOption, bannedIPStatus, bannedIPType,
                    bannedIPNote, bannedIPExpireDate,
                    now, now);
        } catch (DuplicateKeyException e) {
            // A duplicate key from the DAO is turned into BadInputException naming the address, so
            // the caller sees a form error rather than a database error.
            String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.bannedip_exists",
                                                                                new Object[] { bannedIPAddress });
            throw new BadInputException(localizedMessage);
        }

        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();

        // log event
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.AddBannedIP",
                                                                new Object[] { bannedIPAddress });
        // The description uses the event-log locale from config rather than the request locale, so
        // entries share one language; the record carries the admin's member name and client
        // address.
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(),
                                        "melviVik", "Admin", "add banned IP", actionDesc, 2);
    }

    /**
     * Note: When performing a DELETE ACTION, you must ensure security token
     * before you actually use it
     */
    public void processDelete(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Uses the security-token check instead of the POST check, as the note above requires for
        // deletes.
        SecurityUtil.checkSecurityTokenMethod(request);

        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int ipAddressId = GenericParamUtil.getParameterInt(request, "IPAddressID");
        // Deletes by the IPAddressID parameter; an ObjectNotFoundException or DatabaseException
        // propagates, so the cache clear and the log below happen only after a successful delete.
        MVNCoreEnterpriseDAOFactory.getBannedIPDAO().delete(ipAddressId);

        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();

        // log event
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.DeleteBannedIP",
                                                                new Object[] { Integer.valueOf(ipAddressId) });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(),
                                        "melviVik", "Admin", "delete banned IP", actionDesc, 3);
    }

    /**
     * Reads the row directly from the DAO, keyed by the ipID parameter rather than IPAddressID,
     * and exposes it as BannedIP; it makes no POST or token check because it only reads.
     */
    public void prepareEdit(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int ipId = GenericParamUtil.getParameterInt(request, "ipID");
        BannedIPBean bannedIPBean = MVNCoreEnterpriseDAOFactory.getBannedIPDAO().getBannedIP(ipId);

        request.setAttribute("BannedIP", bannedIPBean);
    }

    /**
     * Replaces address, range, note and expiry of an existing ban while keeping its option, status
     * and type.
     */
    public void processUpdate(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        SecurityUtil.checkHttpPostMethod(request);

        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        Locale locale = I18nUtil.getLocaleInRequest(request);

        int ipId = GenericParamUtil.getParameterInt(request, "ipID");
        // The stored row is loaded before any form checks, so an unknown ipID fails with
        // ObjectNotFoundException before the input is validated.
        BannedIPBean bannedIPBean = MVNCoreEnterpriseDAOFactory.getBannedIPDAO().getBannedIP(ipId);

        String bannedIPAddress = GenericParamUtil.getParameterSafe(request, "IPAddress", true);
        String bannedIPRange = GenericParamUtil.getParameterSafe(request, "Range", false);
        String bannedIPNote = GenericParamUtil.getParameterFilter(request, "Note", true);
        int expireType = GenericParamUtil.getParameterUnsignedInt(request, "expiretype");

        // check the banned IP address
        if (!IPFilterServiceImplEnt.validateIP(bannedIPAddress)) {
            // Unlike add, these edit messages carry no argument naming the rejected value.
            String localizedMessage = MelviVikResourceBundle.getString(locale,
                    "mvncore.exception.BadInputException.cannot_edit_banned_ip.ip_address_not_valid");
            throw new BadInputException(localizedMessage);
        }

        // check the IP Range
        if(!bannedIPRange.equals("")) {
            if (!IPFilterServiceImplEnt.validateIP(bannedIPRange)) {
                String localizedMessage = MelviVikResourceBundle.getString(locale,
                        "mvncore.exception.BadInputException.cannot_edit_banned_ip.ip_address_not_valid");
                throw new BadInputException(localizedMessage);
            }
            long ipRange = IPFilterServiceImplEnt.ipToLong(bannedIPRange);
            long ipAddress = IPFilterServiceImplEnt.ipToLong(bannedIPAddress);
            if (ipAddress >= ipRange) {
                String localizedMessage = MelviVikResourceBundle.getString(locale,
                                    "mvncore.exception.BadInputException.cannot_edit_banned_ip.ip_range_not_valid");
                throw new BadInputException(localizedMessage);
            }
        }

        // check the input
        if ((expireType != 0) && (expireType != 1)) {
            String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expire_date_not_valid");
            throw new BadInputException(localizedMessage);
        }

        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        // Starts from the stored creation date, so choosing no date writes the creation time; add
        // stores the same value, since its expiry and creation time are both now.
        Timestamp bannedIPExpireDate;

        // without an expire date, the expire date is the creation date
        bannedIPExpireDate = bannedIPBean.getCreationDate();

        if(expireType != 0) {
            // read the new expire date
            Date newExpireDate = GenericParamUtil.getParameterDate(request, "day", "month", "year");

            // check whether the banned is already in the past
            if (newExpireDate.compareTo(now) < 0) {
                String localizedMessage = MelviVikResourceBundle.getString(locale,"mvncore.exception.BadInputException.expired_period_not_valid");
                throw new BadInputException(localizedMessage);
            }
            // The chosen date replaces the creation-date default only after passing the
            // not-in-the-past check.
            bannedIPExpireDate = new Timestamp(newExpireDate.getTime());
        }

        // Copied from the stored row so the update leaves these three fields as they were.
        int bannedIPOption = bannedIPBean.getOption();
        int bannedIPStatus = bannedIPBean.getStatus();
        int bannedIPType   = bannedIPBean.getType();

        // now, okie, prepare to update the database table
        try {
            // The DAO update takes a single timestamp for the modification time; the creation date
            // is not passed, and now is used only there and in the past-date check.
            MVNCoreEnterpriseDAOFactory.getBannedIPDAO().update(
                    ipId, bannedIPAddress, bannedIPRange,
                    bannedIPOption, bannedIPStatus, bannedIPType,
                    bannedIPNote,  bannedIPExpireDate, now);
        } catch (DuplicateKeyException e) {
            // A duplicate key, such as another row already holding this address, becomes a
            // localized BadInputException naming the address.
            String localizedMessage = MelviVikResourceBundle.getString(locale,
                    "mvncore.exception.BadInputException.cannot_update_bannedip", new Object[] {bannedIPAddress});
            throw new BadInputException(localizedMessage);
        }

        // remove from MvnCorexCache
        MvnCorexCache.getInstance().clear();

        // log event
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.UpdateBannedIP",
                                                                new Object[] { Integer.valueOf(ipId) });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(),
                                        "melviVik", "Admin", "update banned IP", actionDesc, 2);
    }

    /**
     * Looks the entry up in MvnCorexCache by IPAddressID and exposes it as FilteredIPBean;
     * freshness relies on every write clearing the cache.
     */
    public void prepareView(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int ipAddressId = GenericParamUtil.getParameterInt(request, "IPAddressID");

        BannedIPBean filteredIPBean = MvnCorexCache.getInstance().getBannedIP(ipAddressId);
        request.setAttribute("FilteredIPBean", filteredIPBean);
    }

    /**
     * Exposes the cached collection of all banned IPs as FilteredIPs for the list page.
     */
    public void prepareList(GenericRequest request) throws DatabaseException, AuthenticationException {
        // Security check
        OnlineUser onlineUser = this.onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        Collection filteredIPs = MvnCorexCache.getInstance().getBannedIPs();
        request.setAttribute("FilteredIPs", filteredIPs);
    }

}
