/*
 * Backs the admin pages that list, add, edit, update and delete album item tags, filling request
 * attributes for a view or writing through the album item tag DAO. Every entry point first
 * resolves the online user and calls ensureCanAdminSystem, so a non-admin is rejected before any
 * read or write. The add, update and delete steps also check the request's method, referer, token
 * or password, and log an event only after the DAO call returns. Listing and editing build the
 * same channel map of tag type to display name.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.db.AlbumItemTagBean;
import com.melvivik.enterprise.db.AlbumItemTagDAO;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.user.AlbumItemTagUtil;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlbumItemTagWebHandler {
    private static final Logger log = LoggerFactory.getLogger(AlbumItemTagWebHandler.class);

    /**
     * Static, so one event log service is shared by all handler instances.
     */
    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Reads one page of tags plus the total count and the channel map into request attributes for
     * the list view.
     */
    public void prepareList(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException {
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        String sort = GenericParamUtil.getParameter(request, "sort");
        String order = GenericParamUtil.getParameter(request, "order");
        // Missing sort or order parameters fall back to modified date, ascending.
        if (sort.length() == 0) {
            sort = "AlbumItemTagModifiedDate";
        }
        if (order.length() == 0) {
            order = "ASC";
        }

        // get the total number of Album Item Tags in the system
        int totalAlbumItemTags = DAOFactoryEnterprise.getAlbumItemTagDAO().getNumberOfBeans();
        // The page size is the viewer's posts-per-page setting rather than a fixed value.
        int albumItemTagPerPage = onlineUser.getPostsPerPage();
        int offset = 0;
        try {
            offset = GenericParamUtil.getParameterUnsignedInt(request, "offset");
        } catch (BadInputException bex) {
            offset = 0;
        }

        // Only an offset past the total is rejected; an offset equal to it passes. With 40 tags,
        // offset 40 yields an empty page and offset 41 throws.
        if (offset > totalAlbumItemTags) {
            log.info("totalAlbums : " + totalAlbumItemTags);
            log.info("offset : " + offset);
            log.info("albumItemTagPerPage : " + albumItemTagPerPage);
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.offset_greater_than_total_rows");
            throw new BadInputException(localizedMessage);
        }

        // Fetches tags of every type, so normal and channel tags are listed together.
        Collection albumItemTags = DAOFactoryEnterprise.getAlbumItemTagDAO().getBeans_limit_general(offset, albumItemTagPerPage, sort, order, AlbumItemTagDAO.ALBUM_ITEM_TAG_TYPE_ALL);

        Map map = new HashMap();
        // The channel names are looked up only when shopping album types are enabled; otherwise
        // the map starts empty and holds just the normal-type entry added below.
        if (MelviVikEnterpriseConfig.getEnableAlbumTypeShopping()) {
            map = AlbumItemTagUtil.getChannelNameFromChannelID(new int[] { AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_MAIN, AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_CNMS, AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_BEAUTY, AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_KGS });
        }
        // type 0 is the normal (non-channel) tag type
        map.put(new Integer(AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL), MelviVikResourceBundle.getString(locale, "melvivik.common.album_item_tag.type_normal"));

        // These attribute names are what the view reads, so renaming one here must be matched
        // there.
        request.setAttribute("TotalAlbumItemTags", new Integer(totalAlbumItemTags));
        request.setAttribute("Sort", sort);
        request.setAttribute("Order", order);
        request.setAttribute("AlbumItemTags", albumItemTags);
        request.setAttribute("ChannelMap", map);
    }

    /**
     * Creates a tag from the posted value, display name and type. Count, option and status start
     * at zero, and both dates get the same timestamp.
     */
    public void processAdd(GenericRequest request) throws BadInputException, CreateException, DatabaseException, DuplicateKeyException,
            AuthenticationException {

        // Only POST requests may create a tag.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        java.sql.Timestamp now = DateUtil.getCurrentGMTTimestamp();
        String albumItemTagValue = GenericParamUtil.getParameterFilter(request, "AlbumItemTagValue", true);
        String albumItemTagDisplayName = GenericParamUtil.getParameterFilter(request, "AlbumItemTagDisplayName", true);
        int albumItemTagCount = 0;
        int albumItemTagOption = 0;
        int albumItemTagStatus = 0;
        // An absent type parameter means a normal tag.
        int albumItemTagType = GenericParamUtil.getParameterInt(request, "AlbumItemTagType", AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL);
        java.sql.Timestamp albumItemTagCreationDate = now;
        java.sql.Timestamp albumItemTagModifiedDate = now;
        // Normalises the value in order: trim, lower-case, then strip inner spaces with remove.
        // For example, "  Summer Sale " becomes "summersale".
        albumItemTagValue = albumItemTagValue.trim();
        albumItemTagValue = albumItemTagValue.toLowerCase();
        albumItemTagValue = remove(albumItemTagValue, " ");

        // allowed types: normal (0) or one of the supported channel IDs
        if (albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_MAIN &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_CNMS &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_BEAUTY &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_KGS) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_item_type");
            throw new BadInputException(localizedMessage);
        }

        DAOFactoryEnterprise.getAlbumItemTagDAO().create(albumItemTagValue, albumItemTagDisplayName, albumItemTagCount, albumItemTagOption, albumItemTagStatus, albumItemTagType, albumItemTagCreationDate, albumItemTagModifiedDate);

        // The event description uses the configured event-log locale, not the admin's locale; it
        // is logged only if create returned without throwing.
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.AddAlbumItemTag", new Object[] { albumItemTagDisplayName });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(), "melviVik", "Admin", "add album item tag", actionDesc, 2);
    }

    /**
     * Deletes a tag by its tagID parameter, but only while no items use it.
     */
    public void processDelete(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException,
            AuthenticationException {

        // Delete is protected by referer and security-token checks rather than the POST check used
        // by add and update.
        SecurityUtil.checkHttpReferer(request);
        SecurityUtil.checkSecurityTokenMethod(request);

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        int albumItemTagID = GenericParamUtil.getParameterUnsignedInt(request, "tagID");
        // Loads the tag first, so an unknown ID fails here before the count check or the delete.
        AlbumItemTagBean albumItemTagBean = DAOFactoryEnterprise.getAlbumItemTagDAO().getAlbumItemTag(albumItemTagID);
        int tagCount = albumItemTagBean.getAlbumItemTagCount();
        // A tag with a nonzero usage count is refused with IllegalStateException rather than
        // BadInputException, and its message uses the user's stored locale instead of the request
        // locale.
        if (tagCount != 0) {
            Locale locale = onlineUser.getLocale();
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_delete_albumitemtag");
            throw new IllegalStateException(localizedMessage);
        }

        DAOFactoryEnterprise.getAlbumItemTagDAO().delete(albumItemTagID);

        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.DeleteAlbumItemTag", new Object[] { new Integer(albumItemTagID) });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(), "melviVik", "Admin", "delete album item tag", actionDesc, 3);
    }

    /**
     * Loads one tag and the channel map for the edit form.
     */
    public void prepareEdit(GenericRequest request) throws BadInputException, DatabaseException, ObjectNotFoundException,
            AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();

        // Reads tagID as a plain int, unlike the unsigned read in processDelete.
        int albumItemTagID = GenericParamUtil.getParameterInt(request, "tagID");
        AlbumItemTagBean albumItemTagBean = DAOFactoryEnterprise.getAlbumItemTagDAO().getAlbumItemTag(albumItemTagID);

        // Builds the same channel map as prepareList, so the form can offer the same type choices
        // as the list shows.
        Map map = new HashMap();
        if (MelviVikEnterpriseConfig.getEnableAlbumTypeShopping()) {
            map = AlbumItemTagUtil.getChannelNameFromChannelID(new int[] { AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_MAIN, AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_CNMS, AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_BEAUTY, AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_KGS });
        }
        map.put(new Integer(AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL), MelviVikResourceBundle.getString(locale, "melvivik.common.album_item_tag.type_normal"));

        request.setAttribute("AlbumItemTagBean", albumItemTagBean);
        request.setAttribute("ChannelMap", map);
    }

    /**
     * Changes only a tag's display name and type; the posted ID comes from AlbumItemTagID, not
     * tagID.
     */
    public void processUpdate(GenericRequest request) throws BadInputException, DatabaseException, AuthenticationException,
            ObjectNotFoundException {

        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
        // Update additionally requires the admin's current password in the request.
        MyUtil.ensureCorrectCurrentPassword(request);

        int albumItemTagID = GenericParamUtil.getParameterInt(request, "AlbumItemTagID");
        // The stored bean supplies the value, count, option and status that the update writes back
        // unchanged.
        AlbumItemTagBean bean = DAOFactoryEnterprise.getAlbumItemTagDAO().getAlbumItemTag(albumItemTagID);

        java.sql.Timestamp now = DateUtil.getCurrentGMTTimestamp();
        String albumItemTagDisplayName = GenericParamUtil.getParameterFilter(request, "AlbumItemTagDisplayName", true);
        int albumItemTagType = GenericParamUtil.getParameterInt(request, "AlbumItemTagType", AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL);
        // Uses the same five allowed types as processAdd; an invalid type throws before the
        // database is touched.
        if (albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_MAIN &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_CNMS &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_BEAUTY &&
            albumItemTagType != AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_KGS) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_item_type");
            throw new BadInputException(localizedMessage);
        }

        // Only the modified date is refreshed; the creation date is not passed in, and the tag
        // value can never change after creation.
        DAOFactoryEnterprise.getAlbumItemTagDAO().update(albumItemTagID, bean.getAlbumItemTagValue(), albumItemTagDisplayName, bean.getAlbumItemTagCount(), bean.getAlbumItemTagOption(), bean.getAlbumItemTagStatus(), albumItemTagType, now);

        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(), "melvivik.eventlog.desc.UpdateAlbumItemTag", new Object[] { new Integer(albumItemTagID) });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(), "melviVik", "Admin", "update album item tag", actionDesc, 2);
    }

    // removes every occurrence of delim from inputValue
    public String remove(String inputValue, String delim) {
        StringBuffer result = new StringBuffer();
        String[] trimString = StringUtil.getStringArray(inputValue, delim);
        for (int i = 0; i < trimString.length; i++) {
            result.append(trimString[i]);
        }
        return result.toString();
    }
}
