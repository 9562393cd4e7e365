/*
 * Serves the album pages of members. Each public method reads request parameters, checks the
 * viewer through getOwnAlbum, getOwnAlbumItem or ensureCanView, then reads or changes rows through
 * the DAOs and puts beans on the request as attributes for the page. After a change, AlbumCache
 * and AlbumItemCache are cleared or trimmed so the next read reloads from the database, and add,
 * update or delete tasks are scheduled on AlbumItemIndexer so that search follows the change.
 * Uploaded images are read fully and checked in readImage before storeAlbumItem creates a row and
 * stores the bytes in the binary storage under CATEGORY_ALBUM_ITEM with the item's ID; covers go
 * under CATEGORY_ALBUM_AVATAR with the album's ID. Tag counts are kept by parseTags and
 * updateTagCounts, which count again every tag an item had or gains once its rows have changed.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumCache;
import com.melvivik.enterprise.db.AlbumDAO;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.AlbumItemCache;
import com.melvivik.enterprise.db.AlbumItemTagBean;
import com.melvivik.enterprise.db.AlbumItemTagDAO;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.search.albumitem.AddUpdateAlbumItemIndexTask;
import com.melvivik.enterprise.search.albumitem.AlbumItemIndexer;
import com.melvivik.enterprise.search.albumitem.AlbumItemSearchQuery;
import com.melvivik.enterprise.search.albumitem.DeleteAlbumItemIndexTask;
import com.melvivik.service.MelviVikServiceFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.BinaryStorageService;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.FileUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.ImageUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Albums of members and their items (images). Only the owner changes an album and its items; a
 * public album (share option 1) can be seen by anyone, a private one (share option 0) only by its
 * owner. The binaries go through the album storage: rows of the binary-storage table when
 * enable_database_storage is on, otherwise files under the album folder.
 */
public class AlbumWebHandler {

    /**
     * Logs album additions, deletions and uploads at info level, and at error level the storage
     * failures that the delete paths catch and pass over.
     */
    private static final Logger log = LoggerFactory.getLogger(AlbumWebHandler.class);

    /**
     * Storage category for item images. The name under it is the item's ID as text, so
     * storeAlbumItem, deleteItemData and the download and get handlers all find an item's bytes by
     * its ID alone.
     */
    public static final String CATEGORY_ALBUM_ITEM = "AlbumItem";
    /**
     * Storage category for album covers, keyed by the album's ID as text.
     * processUploadAlbumAvatar, processSetAlbumCover, processGetAlbumAvatar and processDeleteAlbum
     * all use that same key.
     */
    public static final String CATEGORY_ALBUM_AVATAR = "AlbumAvatar";

    /**
     * Share option values as stored in the album row. getShareOption accepts only these two;
     * AlbumDAO.ALBUM_SHARE_ALL is passed instead when a query should not filter by share option.
     */
    private static final int SHARE_PRIVATE = 0;
    private static final int SHARE_PUBLIC = 1;

    // the seconds a slideshow shows each image, given to every new album
    private static final int DEFAULT_SLIDESHOW_SECOND = 3;

    // runs the index changes one after the other, away from the request
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
    /**
     * Builds the poll part of an item page in prepareViewAlbumItem, the only place this field is
     * used.
     */
    private PollWebHandler pollWebHandler = new PollWebHandler();

    // ------------------------------------------------------------------
    // Albums
    // ------------------------------------------------------------------

    /**
     * "/myalbums" lists all albums of the member, "/mypublicalbums" only the public ones.
     */
    public void prepareListAlbums(GenericRequest request, String uri)
        throws BadInputException, DatabaseException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();
        ensureAlbumsEnabled(onlineUser.getLocale());

        // Any other uri, "/myalbums" included, lists every share option; the member name passed to
        // setAlbumPage still limits the page to the viewer's own albums.
        int shareOption = uri.equals("/mypublicalbums") ? SHARE_PUBLIC : AlbumDAO.ALBUM_SHARE_ALL;
        setAlbumPage(request, onlineUser, onlineUser.getMemberName(), shareOption);
        request.setAttribute("MemberName", onlineUser.getMemberName());
    }

    /**
     * Public albums page. No login is checked here, only that public albums are switched on;
     * setAlbumPage gets an empty member name and SHARE_PUBLIC.
     */
    public void prepareListPublicAlbums(GenericRequest request)
        throws BadInputException, DatabaseException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        ensurePublicEnabled(onlineUser.getLocale());
        setAlbumPage(request, onlineUser, "", SHARE_PUBLIC);
    }

    /**
     * Only guards the add form: the viewer must be logged in and albums must be switched on. It
     * sets no attributes.
     */
    public void prepareAddAlbum(GenericRequest request) throws DatabaseException, AuthenticationException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();
        ensureAlbumsEnabled(onlineUser.getLocale());
    }

    public void processAddAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, CreateException, AuthenticationException {

        // The POST check comes first, before the viewer or any parameter is read.
        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();
        Locale locale = onlineUser.getLocale();
        ensureAlbumsEnabled(locale);
        String memberName = onlineUser.getMemberName();

        // the name is also the album's folder on disk, so it is a plain name and unique for the member
        String albumName = GenericParamUtil.getParameter(request, "AlbumName", true).trim();
        StringUtil.checkGoodName(albumName, locale);
        // Every album of the member is fetched as one page: the count sets the page size, and
        // Math.max keeps that size at least 1, so a member with no albums still asks for a
        // positive number of rows.
        int albumCount = DAOFactoryEnterprise.getAlbumDAO().getNumberOfBeans(memberName, AlbumDAO.ALBUM_SHARE_ALL);
        Collection albumBeans = DAOFactoryEnterprise.getAlbumDAO().getBeans(memberName, AlbumDAO.ALBUM_SHARE_ALL, "AlbumCreationDate", "ASC", 0, Math.max(albumCount, 1));
        for (Iterator iter = albumBeans.iterator(); iter.hasNext(); ) {
            // Names are compared without case, so "Summer" is refused when "summer" exists. The
            // rows come from the DAO, not the cache, so a stale cache cannot hide a duplicate.
            if (((AlbumBean) iter.next()).getAlbumName().equalsIgnoreCase(albumName)) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.album_name_exists", new Object[] {albumName}));
            }
        }
        String albumTitle = GenericParamUtil.getParameterFilter(request, "AlbumTitle", false);
        // An empty title falls back to the album name; for example the name "summer" with no title
        // gets the title "summer".
        if (albumTitle.length() == 0) {
            albumTitle = albumName;
        }
        String albumDesc = GenericParamUtil.getParameterFilter(request, "AlbumDesc", false);
        // The default share option is private when private albums are on, and public otherwise.
        // getShareOption then refuses whichever option has its switch off, even when it was sent
        // explicitly.
        int shareOption = getShareOption(request, locale, MelviVikConfig.getEnablePrivateAlbum() ? SHARE_PRIVATE : SHARE_PUBLIC);
        int albumType = getAlbumType(request, locale, AlbumBean.ALBUM_TYPE_NORMAL);
        Timestamp now = DateUtil.getCurrentGMTTimestamp();

        // The row gets the member, name, title, description, the remote address,
        // DEFAULT_SLIDESHOW_SECOND, the share option, the type and now three times. The remaining
        // arguments are zeros, empty texts and one null.
        int albumID = DAOFactoryEnterprise.getAlbumDAO().create(0, memberName, albumName, albumTitle,
                "", "", "", albumDesc, "", "", request.getRemoteAddr(), "", "", "",
                0, DEFAULT_SLIDESHOW_SECOND, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, shareOption, 0, 0, 0,
                0, albumType, now, null, now, now);
        // A non-positive ID stops the request here, before the cache is cleared or the ID is
        // handed to the page.
        AssertionUtil.doAssert(albumID > 0, "Cannot find the ID of the new album " + albumName + ".");
        // The whole album cache is cleared, since cached lists and counts of the member's albums
        // would otherwise miss the new row.
        AlbumCache.getInstance().clear();
        log.info("Member " + memberName + " added the album " + albumID + " (" + albumName + ").");

        request.setAttribute("AlbumID", Integer.valueOf(albumID));
    }

    /**
     * Loads the album "albumid" for the edit form; getOwnAlbum refuses everyone but its owner.
     */
    public void prepareEditAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "albumid");
        request.setAttribute("AlbumBean", getOwnAlbum(onlineUser, albumID));
    }

    /**
     * Title, description, share option and type. The index keeps the share option and the type of
     * each item, so a change of them indexes the album's items again.
     */
    public void processUpdateAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        Locale locale = onlineUser.getLocale();
        int albumID = GenericParamUtil.getParameterInt(request, "AlbumID");
        AlbumBean albumBean = getOwnAlbum(onlineUser, albumID);

        String albumTitle = GenericParamUtil.getParameterFilter(request, "AlbumTitle", false);
        if (albumTitle.length() == 0) {
            albumTitle = albumBean.getAlbumName();
        }
        String albumDesc = GenericParamUtil.getParameterFilter(request, "AlbumDesc", false);
        // A share option or type that is not sent keeps the album's current value, since those
        // values are the defaults passed here. Both then pass the same switch checks as on
        // creation.
        int shareOption = getShareOption(request, locale, albumBean.getAlbumShareOption());
        int albumType = getAlbumType(request, locale, albumBean.getAlbumType());

        // the DAO's fifth column is the album type
        DAOFactoryEnterprise.getAlbumDAO().update(albumID, albumTitle, albumDesc, shareOption, albumType, DateUtil.getCurrentGMTTimestamp());
        // The album cache is cleared before the comparison below, so the reload there reads the
        // updated row.
        AlbumCache.getInstance().clear();

        // The values are compared with the bean read before the update. For example, a public
        // album turned private schedules one update task per item, so the index records the new
        // share option; a change of title or description alone schedules nothing.
        if ((shareOption != albumBean.getAlbumShareOption()) || (albumType != albumBean.getAlbumType())) {
            // The album is read again after the clear, so the tasks carry the new share option and
            // type rather than the old bean's values.
            AlbumBean updatedAlbum = AlbumCache.getInstance().getAlbum(albumID);
            for (Iterator iter = AlbumItemCache.getInstance().getAlbumItems(albumID).iterator(); iter.hasNext(); ) {
                scheduleIndexAddUpdate((AlbumItemBean) iter.next(), updatedAlbum, AddUpdateAlbumItemIndexTask.OPERATION_UPDATE);
            }
        }
    }

    /**
     * Loads the album and its items for the delete confirmation page, for the owner only.
     */
    public void prepareDeleteAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "albumid");
        AlbumBean albumBean = getOwnAlbum(onlineUser, albumID);
        request.setAttribute("AlbumBean", albumBean);
        request.setAttribute("AlbumItemBeans", AlbumItemCache.getInstance().getAlbumItems(albumID));
    }

    /**
     * Deletes the album with its items, their binaries, rates and poll links, and the cover.
     */
    public void processDeleteAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, CreateException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "AlbumID");
        AlbumBean albumBean = getOwnAlbum(onlineUser, albumID);

        // Items are read from the DAO rather than the cache, so every row about to be deleted is
        // covered.
        Collection itemBeans = DAOFactoryEnterprise.getAlbumItemDAO().getBeans(albumID);
        // Collects each distinct tag value once across all items, so each tag is counted again
        // only once at the end, whatever number of items carried it.
        Map<String, String> tags = new LinkedHashMap<String, String>();
        for (Iterator iter = itemBeans.iterator(); iter.hasNext(); ) {
            AlbumItemBean itemBean = (AlbumItemBean) iter.next();
            tags.putAll(parseTags(itemBean.getItemTag()));
            // The binary and the rates go while the item rows still exist; the poll links of each
            // item follow.
            deleteItemData(itemBean);
            DAOFactoryEnterprise.getAlbumItemPollDAO().deleteByAlbumItemID(itemBean.getAlbumItemID());
        }

        try {
            // Only an album whose avatar column is set has a cover to delete. A failing delete is
            // logged, and the album is still deleted.
            if (albumBean.getAlbumAvatar().length() > 0) {
                getAlbumStorage().deleteData(CATEGORY_ALBUM_AVATAR, String.valueOf(albumID), null);
            }
        } catch (IOException e) {
            log.error("Cannot delete the cover of the album " + albumID, e);
        }

        // Item rows go before the album row, and tags are counted again only after both, so
        // getTagCount no longer sees the deleted items.
        DAOFactoryEnterprise.getAlbumItemDAO().deleteByAlbumID(albumID);
        DAOFactoryEnterprise.getAlbumDAO().delete(albumID);
        updateTagCounts(tags);

        AlbumCache.getInstance().clear();
        AlbumItemCache.getInstance().clear();
        // A single delete task of type OBJECT_TYPE_ALBUM takes the album's ID; no task is
        // scheduled per item.
        scheduleIndexDelete(albumID, DeleteAlbumItemIndexTask.OBJECT_TYPE_ALBUM);
        log.info("Member " + onlineUser.getMemberName() + " deleted the album " + albumID + " with " + itemBeans.size() + " item(s).");
    }

    /**
     * The album "albumid" with its items; a viewer other than the owner counts as a view.
     */
    public void prepareViewAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        // Anyone who passes ensureCanView may view. The owner check below only decides whether the
        // visit counts as a view.
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "albumid");
        AlbumBean albumBean = AlbumCache.getInstance().getAlbum(albumID);
        ensureCanView(onlineUser, albumBean, onlineUser.getLocale());
        // The owner is a logged-in member with exactly the album's member name; a guest is never
        // the owner.
        boolean isOwner = onlineUser.isMember() && onlineUser.getMemberName().equals(albumBean.getMemberName());
        if (!isOwner) {
            // The counter is raised in the database, then the cached album is dropped and read
            // again, so the page shows a count that includes this view.
            DAOFactoryEnterprise.getAlbumDAO().increaseViewCount(albumID);
            AlbumCache.getInstance().removeAlbum(albumID);
            albumBean = AlbumCache.getInstance().getAlbum(albumID);
        }
        request.setAttribute("AlbumBean", albumBean);
        request.setAttribute("AlbumItemBeans", AlbumItemCache.getInstance().getAlbumItems(albumID));
        request.setAttribute("IsOwner", Boolean.valueOf(isOwner));
    }

    /**
     * Public view URLs use prepareViewAlbum, so the same ensureCanView rules and view counting
     * apply.
     */
    public void prepareViewPublicAlbum(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        prepareViewAlbum(request);
    }

    // ------------------------------------------------------------------
    // Uploads
    // ------------------------------------------------------------------

    /**
     * The page of "/uploadphotos" and "/uploadalbumavatar": the album and the upload limits.
     */
    public void prepareUploadPhotos(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "albumid");
        request.setAttribute("AlbumBean", getOwnAlbum(onlineUser, albumID));
        // Current use is the sum of the recorded item sizes in bytes, while the maximum is handed
        // on in KB as configured, so the page must convert one of them to compare.
        request.setAttribute("AlbumDiskSize", Long.valueOf(getAlbumDiskSize(albumID)));
        request.setAttribute("MaxAlbumDiskSize", Integer.valueOf(MelviVikEnterpriseConfig.getMaxAlbumDiskSize()));
        request.setAttribute("MaxAlbumItemSize", Integer.valueOf(MelviVikEnterpriseConfig.getMaxAlbumItemAttachmentSize()));
        request.setAttribute("MaxAlbumItemWidth", Integer.valueOf(MelviVikEnterpriseConfig.getMaxAlbumItemWidth()));
        request.setAttribute("MaxAlbumItemHeight", Integer.valueOf(MelviVikEnterpriseConfig.getMaxAlbumItemHeight()));
    }

    /**
     * A multipart POST with "AlbumID" and one or more file parts (any field name). Every file must
     * be an image within the size limits before any is stored; images larger than the maximum width
     * or height are scaled down to fit (as JPEG).
     */
    public void processUploadPhotos(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, CreateException,
        AuthenticationException, IOException, ServletException {

        SecurityUtil.checkHttpPostMethod(request);
        HttpServletRequest servletRequest = request.getServletRequest();
        // The multipart check comes before getParts, which reads a multipart body.
        ensureMultipart(servletRequest);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        Locale locale = onlineUser.getLocale();
        int albumID = GenericParamUtil.getParameterInt(request, "AlbumID");
        AlbumBean albumBean = getOwnAlbum(onlineUser, albumID);

        // Every file part is read and checked first. readImage throws on the first bad file, so
        // nothing is stored unless all files pass; newSize adds the sizes after any scaling, for
        // example 300000 and 200000 bytes give 500000.
        List<UploadedImage> images = new ArrayList<UploadedImage>();
        long newSize = 0;
        for (Iterator iter = servletRequest.getParts().iterator(); iter.hasNext(); ) {
            Part part = (Part) iter.next();
            String fileName = getFileName(part);
            // Parts without a file name, such as the "AlbumID" field or a file input left empty,
            // are skipped.
            if (fileName != null) {
                UploadedImage image = readImage(part, fileName, locale);
                images.add(image);
                newSize += image.data.length;
            }
        }
        if (images.isEmpty()) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.no_album_item_file"));
        }
        // The limit is checked once for the whole batch, on the album's current sum plus newSize.
        ensureAlbumDiskSize(albumID, newSize, locale);

        Collection itemBeans = DAOFactoryEnterprise.getAlbumItemDAO().getBeans(albumID);
        // New items go after the highest existing order: with orders 1, 2 and 4 present, three new
        // images get 5, 6 and 7, and an empty album starts at 1.
        int itemOrder = 0;
        for (Iterator iter = itemBeans.iterator(); iter.hasNext(); ) {
            itemOrder = Math.max(itemOrder, ((AlbumItemBean) iter.next()).getItemOrder());
        }
        List<Integer> itemIDs = new ArrayList<Integer>();
        for (int i = 0; i < images.size(); i++) {
            UploadedImage image = images.get(i);
            itemOrder++;
            // storeAlbumItem undoes only its own row when storage fails, so items stored earlier
            // in this loop stay.
            int itemID = storeAlbumItem(request, albumID, image, itemOrder);
            itemIDs.add(Integer.valueOf(itemID));
        }

        // The item count is set from a fresh count of rows rather than by adding, so it matches
        // the table even when only some images were stored.
        DAOFactoryEnterprise.getAlbumDAO().updateItemCount(albumID, DAOFactoryEnterprise.getAlbumItemDAO().getNumberOfBeansInAlbum(albumID));
        AlbumCache.getInstance().clear();
        // Only this album's item list is dropped, so the reads below load the new items from the
        // database.
        AlbumItemCache.getInstance().removeAlbumItems(albumID);
        for (int i = 0; i < itemIDs.size(); i++) {
            AlbumItemBean itemBean = AlbumItemCache.getInstance().getAlbumItem(itemIDs.get(i).intValue());
            // The index tasks get albumBean as it was read before the upload.
            scheduleIndexAddUpdate(itemBean, albumBean, AddUpdateAlbumItemIndexTask.OPERATION_ADD);
        }
        log.info("Member " + onlineUser.getMemberName() + " uploaded " + itemIDs.size() + " item(s) to the album " + albumID + ".");

        request.setAttribute("AlbumID", Integer.valueOf(albumID));
    }

    /**
     * A multipart POST with "AlbumID" and one image file part (any field name); the storage keeps
     * a 160x160 thumbnail of it as the album cover.
     */
    public void processUploadAlbumAvatar(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException,
        IOException, ServletException {

        SecurityUtil.checkHttpPostMethod(request);
        HttpServletRequest servletRequest = request.getServletRequest();
        ensureMultipart(servletRequest);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        Locale locale = onlineUser.getLocale();
        int albumID = GenericParamUtil.getParameterInt(request, "AlbumID");
        // Only the ownership check is wanted here; the returned bean is not used.
        getOwnAlbum(onlineUser, albumID);

        UploadedImage image = null;
        // The loop stops at the first file part; any further files are not read.
        for (Iterator iter = servletRequest.getParts().iterator(); iter.hasNext() && (image == null); ) {
            Part part = (Part) iter.next();
            String fileName = getFileName(part);
            if (fileName != null) {
                image = readImage(part, fileName, locale);
            }
        }
        if (image == null) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.no_album_item_file"));
        }
        // The bytes, size, MIME type and file name from readImage go to the storage under
        // CATEGORY_ALBUM_AVATAR and the album's ID. No album disk size check is made for covers.
        getAlbumStorage().storeData(CATEGORY_ALBUM_AVATAR, String.valueOf(albumID), image.fileName, new ByteArrayInputStream(image.data),
                image.data.length, 0, 0, image.mimeType, request.getRemoteAddr());
        // The whole album cache is cleared once the cover has changed.
        AlbumCache.getInstance().clear();

        request.setAttribute("AlbumID", Integer.valueOf(albumID));
    }

    // ------------------------------------------------------------------
    // Items: view, slideshow, binaries
    // ------------------------------------------------------------------

    /**
     * The item "itemid" with its album and, when album item polls are on, its poll; a viewer other
     * than the owner counts as a view.
     */
    public void prepareViewAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
        // The item is loaded first to learn its album, and that album's share option decides who
        // may see the item.
        AlbumItemBean itemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
        AlbumBean albumBean = AlbumCache.getInstance().getAlbum(itemBean.getAlbumID());
        ensureCanView(onlineUser, albumBean, onlineUser.getLocale());
        boolean isOwner = onlineUser.isMember() && onlineUser.getMemberName().equals(albumBean.getMemberName());
        if (!isOwner) {
            // As for albums, the counter rises in the database, and both the item and its album's
            // item list leave the cache, so the reloaded bean carries the new count.
            DAOFactoryEnterprise.getAlbumItemDAO().increaseViewCount(albumItemID);
            removeItemFromCache(itemBean);
            itemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
        }
        request.setAttribute("AlbumItemBean", itemBean);
        request.setAttribute("AlbumBean", albumBean);
        request.setAttribute("IsOwner", Boolean.valueOf(isOwner));
        if (MelviVikConfig.getEnablePoll() && MelviVikEnterpriseConfig.getEnableAlbumItemPoll()) {
            pollWebHandler.prepareVotePoll(request, 2); // 2: an album item poll
        }
    }

    /**
     * Public item URLs use the same checks and view counting as prepareViewAlbumItem.
     */
    public void prepareViewPublicAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        prepareViewAlbumItem(request);
    }

    /**
     * With "albumid": the items of that album ("/slideshow"). Without it: the items of all albums
     * of the member "membername", or of the logged-in member when it is empty ("/slideshow1"), that
     * the viewer may see.
     */
    public void processSlideShow(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        Locale locale = onlineUser.getLocale();
        Collection itemBeans;
        int slideShowSecond = DEFAULT_SLIDESHOW_SECOND;
        // An "albumid" of length zero selects the member branch below.
        if (GenericParamUtil.getParameter(request, "albumid").length() > 0) {
            AlbumBean albumBean = AlbumCache.getInstance().getAlbum(GenericParamUtil.getParameterInt(request, "albumid"));
            ensureCanView(onlineUser, albumBean, locale);
            itemBeans = AlbumItemCache.getInstance().getAlbumItems(albumBean.getAlbumID());
            // A slideshow second of 0 or less in the album row falls back to
            // DEFAULT_SLIDESHOW_SECOND; for example, 0 gives 3 seconds.
            if (albumBean.getAlbumSlideShowSecond() > 0) {
                slideShowSecond = albumBean.getAlbumSlideShowSecond();
            }
            request.setAttribute("AlbumBean", albumBean);
            request.setAttribute("MemberName", albumBean.getMemberName());
        } else {
            String memberName = GenericParamUtil.getParameter(request, "membername");
            // With no member name the viewer must be logged in, and their own albums are shown.
            if (memberName.length() == 0) {
                onlineUser.getPermission().ensureIsAuthenticated();
                memberName = onlineUser.getMemberName();
            }
            int shareOption = AlbumDAO.ALBUM_SHARE_ALL;
            // Another member's albums, or any albums for a guest, are limited to public ones and
            // need the public switch.
            if (!(onlineUser.isMember() && onlineUser.getMemberName().equals(memberName))) {
                ensurePublicEnabled(locale);
                shareOption = SHARE_PUBLIC;
            }
            AlbumCache albumCache = AlbumCache.getInstance();
            // The album count is used as the page size, so getAlbums returns every album in
            // creation order. With zero albums the call is skipped and the list stays empty.
            int albumCount = albumCache.getNumberOfAlbums(memberName, shareOption);
            itemBeans = new ArrayList();
            if (albumCount > 0) {
                Collection albumBeans = albumCache.getAlbums(memberName, shareOption, "AlbumCreationDate", "ASC", 0, albumCount);
                for (Iterator iter = albumBeans.iterator(); iter.hasNext(); ) {
                    // Items are appended album by album, so the slideshow starts with the oldest
                    // album, and each album's items keep the order the cache returns.
                    itemBeans.addAll(AlbumItemCache.getInstance().getAlbumItems(((AlbumBean) iter.next()).getAlbumID()));
                }
            }
            request.setAttribute("MemberName", memberName);
        }
        request.setAttribute("AlbumItemBeans", itemBeans);
        request.setAttribute("SlideShowSecond", Integer.valueOf(slideShowSecond));
    }

    /**
     * Writes the item's bytes as an attachment named by its file name ("itemid").
     */
    public void processDownloadAlbumItem(GenericRequest request, HttpServletResponse response)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException, IOException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
        AlbumItemBean itemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
        ensureCanView(onlineUser, AlbumCache.getInstance().getAlbum(itemBean.getAlbumID()), onlineUser.getLocale());

        InputStream inputStream = getAlbumStorage().getInputStream(CATEGORY_ALBUM_ITEM, String.valueOf(albumItemID), null);
        // Double quotes in the file name become underscores, so the name cannot close the quoted
        // filename value early; for example my"pic.jpg is sent as my_pic.jpg.
        response.setHeader("Content-Disposition", "attachment; filename=\"" + itemBean.getItemFileName().replace('"', '_') + "\"");
        writeBinary(response, inputStream, itemBean.getItemMimeType());

        // The download counts only after the bytes were written. The cached item and list are then
        // dropped, so the next read shows the new count.
        DAOFactoryEnterprise.getAlbumItemDAO().increaseDownloadCount(albumItemID);
        removeItemFromCache(itemBean);
    }

    /**
     * Writes the item's image ("itemid") with its content type.
     */
    public void processGetAlbumItem(HttpServletRequest request, HttpServletResponse response)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException, IOException {

        // Takes a plain servlet request, so the parameter is read with ParamUtil rather than
        // GenericParamUtil.
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = ParamUtil.getParameterInt(request, "itemid");
        AlbumItemBean itemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
        ensureCanView(onlineUser, AlbumCache.getInstance().getAlbum(itemBean.getAlbumID()), onlineUser.getLocale());

        InputStream inputStream = getAlbumStorage().getInputStream(CATEGORY_ALBUM_ITEM, String.valueOf(albumItemID), null);
        writeBinary(response, inputStream, itemBean.getItemMimeType());
    }

    /**
     * Writes the cover ("albumid") of the album, a JPEG thumbnail.
     */
    public void processGetAlbumAvatar(HttpServletRequest request, HttpServletResponse response)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException, IOException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = ParamUtil.getParameterInt(request, "albumid");
        AlbumBean albumBean = AlbumCache.getInstance().getAlbum(albumID);
        ensureCanView(onlineUser, albumBean, onlineUser.getLocale());
        // An album with an empty avatar column answers not found instead of reading the storage.
        if (albumBean.getAlbumAvatar().length() == 0) {
            throw new ObjectNotFoundException("The album " + albumID + " has no cover.");
        }

        InputStream inputStream = getAlbumStorage().getInputStream(CATEGORY_ALBUM_AVATAR, String.valueOf(albumID), null);
        // The response is always sent as image/jpeg, whatever MIME type the cover was stored with.
        writeBinary(response, inputStream, "image/jpeg");
    }

    /**
     * The item "itemid" becomes the cover of its album.
     */
    public void processSetAlbumCover(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException, IOException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
        // getOwnAlbumItem checks that the item's album belongs to the viewer before any bytes are
        // copied.
        AlbumItemBean itemBean = getOwnAlbumItem(onlineUser, albumItemID);

        BinaryStorageService storage = getAlbumStorage();
        // The item's stored bytes stream straight into the cover slot of its album, with the
        // item's recorded size, name and MIME type. The input is closed even when the store fails.
        InputStream inputStream = storage.getInputStream(CATEGORY_ALBUM_ITEM, String.valueOf(albumItemID), null);
        try {
            storage.storeData(CATEGORY_ALBUM_AVATAR, String.valueOf(itemBean.getAlbumID()), itemBean.getItemFileName(), inputStream,
                    itemBean.getItemFileSize(), 0, 0, itemBean.getItemMimeType(), request.getRemoteAddr());
        } finally {
            inputStream.close();
        }
        AlbumCache.getInstance().clear();
    }

    // ------------------------------------------------------------------
    // Items: captions, order, details, tags
    // ------------------------------------------------------------------

    /**
     * The album "albumid" with its items, for its owner.
     */
    public void prepareEditCaptions(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        // getOwnAlbum runs before the item list is read, so a member who is not the owner gets no
        // items.
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "albumid");
        request.setAttribute("AlbumBean", getOwnAlbum(onlineUser, albumID));
        request.setAttribute("AlbumItemBeans", AlbumItemCache.getInstance().getAlbumItems(albumID));
    }

    /**
     * One caption: "ItemID" and "ItemTitle".
     */
    public void processUpdateCaption(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "ItemID");
        AlbumItemBean itemBean = getOwnAlbumItem(onlineUser, albumItemID);
        // An empty title is stored as given; unlike an album title, there is no fallback to the
        // file name here.
        String itemTitle = GenericParamUtil.getParameterFilter(request, "ItemTitle", false);

        DAOFactoryEnterprise.getAlbumItemDAO().updateTitle(albumItemID, itemTitle);
        // itemUpdated reloads the item and schedules an index update that carries the new title.
        itemUpdated(itemBean);
    }

    /**
     * All captions of the album "AlbumID": the parameter "ItemTitle_<itemID>" of each item; items
     * without that parameter keep their caption.
     */
    public void processUpdateCaptions(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "AlbumID");
        getOwnAlbum(onlineUser, albumID);

        Collection itemBeans = DAOFactoryEnterprise.getAlbumItemDAO().getBeans(albumID);
        for (Iterator iter = itemBeans.iterator(); iter.hasNext(); ) {
            AlbumItemBean itemBean = (AlbumItemBean) iter.next();
            String paramName = "ItemTitle_" + itemBean.getAlbumItemID();
            // The raw servlet parameter tells a missing field from an empty one: a missing field
            // keeps the caption, while an empty one clears it.
            if (request.getServletRequest().getParameter(paramName) == null) {
                continue;
            }
            String itemTitle = GenericParamUtil.getParameterFilter(request, paramName, false);
            // An unchanged caption causes no write and no index task.
            if (!itemTitle.equals(itemBean.getItemTitle())) {
                DAOFactoryEnterprise.getAlbumItemDAO().updateTitle(itemBean.getAlbumItemID(), itemTitle);
                itemUpdated(itemBean);
            }
        }
    }

    /**
     * The page of "/organizephotos": the album "albumid" and its items in their order.
     */
    public void prepareListAlbumItems(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        // The organize page needs the same attributes as the caption page: the owner's album and
        // its item list.
        prepareEditCaptions(request);
    }

    /**
     * Moves the item "itemid" of the album "albumid" one place earlier ("direction" = "up") or
     * later ("down"), swapping it with its neighbour.
     */
    public void processUpdateOrder(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumID = GenericParamUtil.getParameterInt(request, "albumid");
        int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
        String direction = GenericParamUtil.getParameter(request, "direction");
        // The direction is checked before the album, so a bad value fails even for an album of
        // another member.
        if (!direction.equals("up") && !direction.equals("down")) {
            throw new BadInputException(MelviVikResourceBundle.getString(onlineUser.getLocale(), "mvncore.exception.BadInputException.invalid_photo_order_direction"));
        }
        getOwnAlbum(onlineUser, albumID);

        // Positions are those of the DAO's list. The loop does not stop at a match, so the last
        // item with the ID wins.
        List itemBeans = new ArrayList(DAOFactoryEnterprise.getAlbumItemDAO().getBeans(albumID));
        int index = -1;
        for (int i = 0; i < itemBeans.size(); i++) {
            if (((AlbumItemBean) itemBeans.get(i)).getAlbumItemID() == albumItemID) {
                index = i;
            }
        }
        if (index == -1) {
            throw new ObjectNotFoundException("The album " + albumID + " has no item " + albumItemID + ".");
        }
        // "up" takes the previous position and "down" the next; for example, index 0 with "up"
        // gives -1 and returns without a change.
        int neighbour = direction.equals("up") ? index - 1 : index + 1;
        if ((neighbour < 0) || (neighbour >= itemBeans.size())) {
            return; // already the first or the last
        }

        // The DAO moves an item by one step only: first give the items the orders 1, 2, 3... as
        // shown, then the item and its neighbour swap by one step each.
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        // For example, orders 2, 5 and 9 at positions 0, 1 and 2 become 1, 2 and 3 through one
        // decrease call for the first, three for the second and six for the third; items already
        // at the right order get no call.
        for (int i = 0; i < itemBeans.size(); i++) {
            AlbumItemBean itemBean = (AlbumItemBean) itemBeans.get(i);
            for (int order = itemBean.getItemOrder(); order < i + 1; order++) {
                DAOFactoryEnterprise.getAlbumItemDAO().increasePhotoOrder(itemBean.getAlbumItemID(), now);
            }
            for (int order = itemBean.getItemOrder(); order > i + 1; order--) {
                DAOFactoryEnterprise.getAlbumItemDAO().decreasePhotoOrder(itemBean.getAlbumItemID(), now);
            }
        }
        // After the renumbering, the earlier position holds order k and the later one k+1. The
        // earlier item rises to k+1 and the later drops to k, so moving the third item up swaps
        // orders 2 and 3.
        int earlierID = ((AlbumItemBean) itemBeans.get(Math.min(index, neighbour))).getAlbumItemID();
        int laterID = ((AlbumItemBean) itemBeans.get(Math.max(index, neighbour))).getAlbumItemID();
        DAOFactoryEnterprise.getAlbumItemDAO().increasePhotoOrder(earlierID, now);
        DAOFactoryEnterprise.getAlbumItemDAO().decreasePhotoOrder(laterID, now);

        // The whole item cache is cleared, since every item of the album may have a new order.
        AlbumItemCache.getInstance().clear();
    }

    /**
     * Loads the owner's item and its album for the edit form.
     */
    public void prepareEditAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
        AlbumItemBean itemBean = getOwnAlbumItem(onlineUser, albumItemID);
        request.setAttribute("AlbumItemBean", itemBean);
        request.setAttribute("AlbumBean", AlbumCache.getInstance().getAlbum(itemBean.getAlbumID()));
    }

    /**
     * "ItemID" with "ItemTitle", "ItemDesc", "ItemURL", "ItemShopAddress", "ItemShopDistrict",
     * "ItemShopCity", "ItemPrice" and "ItemPriceUnit".
     */
    public void processUpdateAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        Locale locale = onlineUser.getLocale();
        int albumItemID = GenericParamUtil.getParameterInt(request, "ItemID");
        AlbumItemBean itemBean = getOwnAlbumItem(onlineUser, albumItemID);

        String itemTitle = GenericParamUtil.getParameterFilter(request, "ItemTitle", false);
        String itemDesc = GenericParamUtil.getParameterFilter(request, "ItemDesc", false);
        String itemURL = GenericParamUtil.getParameterSafe(request, "ItemURL", false);
        if ((itemURL.length() > 0) && !itemURL.startsWith("http://") && !itemURL.startsWith("https://")) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_item_url"));
        }
        String itemShopAddress = GenericParamUtil.getParameterFilter(request, "ItemShopAddress", false);
        String itemShopDistrict = GenericParamUtil.getParameterFilter(request, "ItemShopDistrict", false);
        String itemShopCity = GenericParamUtil.getParameterFilter(request, "ItemShopCity", false);
        String itemPriceUnit = GenericParamUtil.getParameterFilter(request, "ItemPriceUnit", false);
        // An empty price stores 0. A text that does not parse becomes -1, so one check refuses it
        // along with negatives, NaN (which fails >= 0) and infinity: "abc" and "-3" are refused,
        // "12.50" gives 12.5, and "1e999" parses to infinity and is refused.
        double itemPrice = 0;
        String priceText = GenericParamUtil.getParameter(request, "ItemPrice");
        if (priceText.length() > 0) {
            try {
                itemPrice = Double.parseDouble(priceText);
            } catch (NumberFormatException e) {
                itemPrice = -1;
            }
            if (!(itemPrice >= 0) || Double.isInfinite(itemPrice)) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_item_price", new Object[] {priceText}));
            }
        }

        // the columns the JDBC update sets, in its order
        DAOFactoryEnterprise.getAlbumItemDAO().update(albumItemID, itemTitle, itemDesc, itemURL, itemShopAddress, itemShopDistrict,
                itemShopCity, itemPrice, itemPriceUnit, DateUtil.getCurrentGMTTimestamp());
        // The caches and the index follow the new columns through itemUpdated.
        itemUpdated(itemBean);
    }

    /**
     * "ItemID" and "ItemTag": tags separated by commas. A tag's value is its text in lower case
     * without spaces, as the admin tag pages keep it; unknown tags are added, and the count of
     * every tag the item had or has now is counted again.
     */
    public void processEditAlbumItemTag(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, CreateException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "ItemID");
        AlbumItemBean itemBean = getOwnAlbumItem(onlineUser, albumItemID);

        Map<String, String> newTags = parseTags(GenericParamUtil.getParameterSafe(request, "ItemTag", false));
        // The item stores the tag values joined by ", ", so "Red Car, beach" is stored as "redcar,
        // beach", the same form the search query uses.
        DAOFactoryEnterprise.getAlbumItemDAO().updateTag(albumItemID, String.join(", ", newTags.keySet()), DateUtil.getCurrentGMTTimestamp());

        // Old and new values are merged, so a tag removed from the item is counted again too; for
        // example, old "beach" and new "sea" counts both. The counting runs after updateTag, so
        // getTagCount sees the new text.
        Map<String, String> tags = parseTags(itemBean.getItemTag());
        tags.putAll(newTags);
        updateTagCounts(tags);
        itemUpdated(itemBean);
    }

    // ------------------------------------------------------------------
    // Search and tags
    // ------------------------------------------------------------------

    /**
     * Reads "key" (title, description, price or shop address), "title" (title or description),
     * "tag", "address", "price", "membername", "albumtype", "date" (days) with "beforeafter"
     * (1 newer, 2 older), "minprice", "maxprice" and "offset". One of the texts must be given.
     * Only public albums are searched, except when "membername" is the logged-in member.
     */
    public void processSearchAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, AuthenticationException, IOException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        Locale locale = onlineUser.getLocale();
        String key = GenericParamUtil.getParameter(request, "key");
        String title = GenericParamUtil.getParameter(request, "title");
        String tag = GenericParamUtil.getParameter(request, "tag");
        String address = GenericParamUtil.getParameter(request, "address");
        String price = GenericParamUtil.getParameter(request, "price");
        String memberName = GenericParamUtil.getParameter(request, "membername");
        // Only the text fields count here; album type, date and price bounds alone do not make a
        // search.
        if ((key + title + tag + address + price + memberName).length() == 0) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.empty_album_item_search"));
        }

        AlbumItemSearchQuery query = new AlbumItemSearchQuery();
        query.setSearchString(key);
        query.setTitleString(title);
        // the indexed tags are tag values (see parseTags); tags given separated by commas match any of them
        query.setTagString(String.join(" ", parseTags(tag).keySet()));
        query.setAddressString(address);
        query.setPriceString(price);
        query.setAlbumMemberNameString(memberName);
        // Numbers that are not sent take defaults: all album types, and -1 for each price bound.
        query.setAlbumType(GenericParamUtil.getParameterInt(request, "albumtype", AlbumDAO.ALBUM_TYPE_ALL));
        query.setMinAlbumItemPrice(GenericParamUtil.getParameterInt(request, "minprice", -1));
        query.setMaxAlbumItemPrice(GenericParamUtil.getParameterInt(request, "maxprice", -1));
        int days = GenericParamUtil.getParameterInt(request, "date", 0);
        if (days > 0) {
            // The day count is multiplied in long arithmetic, so large values do not overflow int;
            // 7 days, for example, reaches 604800000 ms back from now.
            Timestamp from = new Timestamp(System.currentTimeMillis() - days * 24L * 3600L * 1000L);
            // SEARCH_OLDER makes that time the upper bound; any other value makes it the lower
            // bound.
            if (GenericParamUtil.getParameterInt(request, "beforeafter", AlbumItemSearchQuery.SEARCH_NEWER) == AlbumItemSearchQuery.SEARCH_OLDER) {
                query.setToDate(from);
            } else {
                query.setFromDate(from);
            }
        }
        // Private items are included only when "membername" equals the logged-in member; in every
        // other case the public switch must be on and the share option is fixed to public.
        if (!(onlineUser.isMember() && onlineUser.getMemberName().equals(memberName))) {
            ensurePublicEnabled(locale);
            query.setAlbumShareOption(SHARE_PUBLIC);
        }

        int rowsPerPage = onlineUser.getPostsPerPage();
        int offset = getOffset(request);
        query.searchDocuments(offset, rowsPerPage);
        // The offset is checked against the hit count after the search has run; an offset equal to
        // the count passes and gives an empty page.
        if (offset > query.getHitCount()) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.offset_greater_than_total_rows"));
        }

        request.setAttribute("AlbumItemBeans", query.getAlbumItemResult());
        request.setAttribute("TotalAlbumItems", Integer.valueOf(query.getHitCount()));
        request.setAttribute("Offset", Integer.valueOf(offset));
        request.setAttribute("RowsPerPage", Integer.valueOf(rowsPerPage));
    }

    /**
     * The tags that items carry, with their counts, the most used first.
     */
    public void prepareExploreTags(GenericRequest request) throws DatabaseException {
        // At most ALBUM_ITEM_TAG_MAX_TO_RETURN tags are read, largest count first.
        Collection tagBeans = DAOFactoryEnterprise.getAlbumItemTagDAO().getBeans_limit_general(0, AlbumItemTagBean.ALBUM_ITEM_TAG_MAX_TO_RETURN,
                "AlbumItemTagCount", "DESC", AlbumItemTagDAO.ALBUM_ITEM_TAG_TYPE_ALL);
        List<AlbumItemTagBean> usedTags = new ArrayList<AlbumItemTagBean>();
        int maxCount = 0;
        int minCount = 0;
        for (Iterator iter = tagBeans.iterator(); iter.hasNext(); ) {
            AlbumItemTagBean tagBean = (AlbumItemTagBean) iter.next();
            int tagCount = tagBean.getAlbumItemTagCount();
            if (tagCount > 0) {
                usedTags.add(tagBean);
                maxCount = Math.max(maxCount, tagCount);
                // Zero stands for "no minimum yet"; only counts above zero get here, so the
                // minimum is never left at 0 once a tag is kept. For example, counts 9, 0 and 3
                // give a maximum of 9 and a minimum of 3; with no used tags both stay 0.
                minCount = (minCount == 0) ? tagCount : Math.min(minCount, tagCount);
            }
        }
        request.setAttribute("AlbumItemTagBeans", usedTags);
        request.setAttribute("MaxTagCount", Integer.valueOf(maxCount));
        request.setAttribute("MinTagCount", Integer.valueOf(minCount));
    }

    // ------------------------------------------------------------------
    // Delete an item
    // ------------------------------------------------------------------

    /**
     * Deletes the item "itemid" with its binary and rates ("albumid" only tells the URL map where
     * to go next). Its poll is PollWebHandler's pre and post steps.
     */
    public void processDeleteAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException, ObjectNotFoundException, CreateException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
        AlbumItemBean itemBean = getOwnAlbumItem(onlineUser, albumItemID);
        int albumID = itemBean.getAlbumID();

        // The binary and rates go first, while the row still exists, then the row itself. The
        // item's poll is left to PollWebHandler's steps.
        deleteItemData(itemBean);
        DAOFactoryEnterprise.getAlbumItemDAO().delete(albumItemID);
        // The album's item count is set from a fresh count of its rows after the delete.
        DAOFactoryEnterprise.getAlbumDAO().updateItemCount(albumID, DAOFactoryEnterprise.getAlbumItemDAO().getNumberOfBeansInAlbum(albumID));
        // Tags are counted again after the row is gone, so each of them loses this item.
        updateTagCounts(parseTags(itemBean.getItemTag()));

        AlbumCache.getInstance().clear();
        // The album cache is cleared for its item count; the item and its album's list leave the
        // item cache.
        removeItemFromCache(itemBean);
        scheduleIndexDelete(albumItemID, DeleteAlbumItemIndexTask.OBJECT_TYPE_ALBUM_ITEM);
        log.info("Member " + onlineUser.getMemberName() + " deleted the item " + albumItemID + " of the album " + albumID + ".");
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static BinaryStorageService getAlbumStorage() {
        // Albums use the service factory's binary storage service; the category argument keeps
        // items and covers apart within it.
        return MelviVikServiceFactory.getMelviVikService().getBinaryStorageService();
    }

    /**
     * Albums count as on when either the private or the public switch is on; with both off, every
     * owner action is refused.
     */
    private static void ensureAlbumsEnabled(Locale locale) {
        if (!MelviVikConfig.getEnablePrivateAlbum() && !MelviVikConfig.getEnablePublicAlbum()) {
            throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.albums_function_is_disabled"));
        }
    }

    /**
     * Guards every path that shows public albums to viewers who are not the owner.
     */
    private static void ensurePublicEnabled(Locale locale) {
        if (!MelviVikConfig.getEnablePublicAlbum()) {
            throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.public_albums_function_is_disabled"));
        }
    }

    /**
     * The owner sees every album of his; anyone sees a public album while public albums are on.
     */
    private static void ensureCanView(OnlineUser onlineUser, AlbumBean albumBean, Locale locale) throws AuthenticationException {
        if (onlineUser.isMember() && onlineUser.getMemberName().equals(albumBean.getMemberName())) {
            return;
        }
        // Any share option other than SHARE_PUBLIC is for the owner only. A viewer who is not
        // logged in meets ensureIsAuthenticated before NOT_ENOUGH_RIGHTS is thrown.
        if (albumBean.getAlbumShareOption() != SHARE_PUBLIC) {
            onlineUser.getPermission().ensureIsAuthenticated();
            throw new AuthenticationException(AuthenticationException.NOT_ENOUGH_RIGHTS);
        }
        // A public album of another member is shown only while public albums are on.
        ensurePublicEnabled(locale);
    }

    /**
     * Ownership guard for every change to an album: the viewer must be logged in, albums must be
     * switched on, and the member name must equal the album's owner exactly, case included.
     */
    private static AlbumBean getOwnAlbum(OnlineUser onlineUser, int albumID)
        throws DatabaseException, ObjectNotFoundException, AuthenticationException {

        onlineUser.getPermission().ensureIsAuthenticated();
        ensureAlbumsEnabled(onlineUser.getLocale());
        AlbumBean albumBean = AlbumCache.getInstance().getAlbum(albumID);
        if (!onlineUser.getMemberName().equals(albumBean.getMemberName())) {
            throw new AuthenticationException(AuthenticationException.NOT_ENOUGH_RIGHTS);
        }
        return albumBean;
    }

    /**
     * Item guard: the item is loaded to find its album, and getOwnAlbum then decides.
     */
    private static AlbumItemBean getOwnAlbumItem(OnlineUser onlineUser, int albumItemID)
        throws DatabaseException, ObjectNotFoundException, AuthenticationException {

        onlineUser.getPermission().ensureIsAuthenticated();
        AlbumItemBean itemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
        getOwnAlbum(onlineUser, itemBean.getAlbumID());
        return itemBean;
    }

    /** 0 (private) or 1 (public) from "AlbumShareOption", each allowed only while switched on. */
    private static int getShareOption(GenericRequest request, Locale locale, int defaultOption) throws BadInputException {
        // An option that is not sent takes defaultOption and still passes the same checks. For
        // example, 2 is refused, and 0 with private albums off raises IllegalStateException.
        int shareOption = GenericParamUtil.getParameterInt(request, "AlbumShareOption", defaultOption);
        if ((shareOption != SHARE_PRIVATE) && (shareOption != SHARE_PUBLIC)) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_share_option"));
        }
        if ((shareOption == SHARE_PRIVATE) && !MelviVikConfig.getEnablePrivateAlbum()) {
            throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.private_albums_function_is_disabled"));
        }
        if (shareOption == SHARE_PUBLIC) {
            ensurePublicEnabled(locale);
        }
        return shareOption;
    }

    /** 0 (normal) or 1 (shopping, only while album type shopping is on) from "AlbumType". */
    private static int getAlbumType(GenericRequest request, Locale locale, int defaultType) throws BadInputException {
        // For example, 1 with the shopping switch off is refused, as is 5; 0 always passes.
        int albumType = GenericParamUtil.getParameterInt(request, "AlbumType", defaultType);
        if ((albumType != AlbumBean.ALBUM_TYPE_NORMAL) && !((albumType == AlbumBean.ALBUM_TYPE_SHOPPING) && MelviVikEnterpriseConfig.getEnableAlbumTypeShopping())) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_type"));
        }
        return albumType;
    }

    /**
     * An empty "offset" means 0; otherwise the value must parse as an unsigned int.
     */
    private static int getOffset(GenericRequest request) throws BadInputException {
        if (GenericParamUtil.getParameter(request, "offset").length() == 0) {
            return 0;
        }
        return GenericParamUtil.getParameterUnsignedInt(request, "offset");
    }

    /**
     * One page of albums ("offset", "sort" AlbumCreationDate or AlbumModifiedDate, "order" ASC or
     * DESC, newest first by default) into "AlbumBeans", with "TotalAlbums" and the paging values.
     */
    private static void setAlbumPage(GenericRequest request, OnlineUser onlineUser, String memberName, int shareOption)
        throws BadInputException, DatabaseException {

        Locale locale = onlineUser.getLocale();
        String sort = GenericParamUtil.getParameter(request, "sort");
        String order = GenericParamUtil.getParameter(request, "order");
        // With no parameters the page is sorted by creation date, newest first.
        if (sort.length() == 0) {
            sort = "AlbumCreationDate";
        }
        if (order.length() == 0) {
            order = "DESC";
        }
        // Only the two date columns and ASC or DESC pass, so the values handed to the cache come
        // from a fixed set.
        if (!(sort.equals("AlbumCreationDate") || sort.equals("AlbumModifiedDate")) || !(order.equals("ASC") || order.equals("DESC"))) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_album_sort"));
        }
        int totalAlbums = AlbumCache.getInstance().getNumberOfAlbums(memberName, shareOption);
        int offset = getOffset(request);
        // An offset equal to the total is allowed, so with 0 albums an offset of 0 still shows an
        // empty page, while 5 albums with offset 6 are refused.
        if (offset > totalAlbums) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.offset_greater_than_total_rows"));
        }
        int rowsPerPage = onlineUser.getPostsPerPage();
        Collection albumBeans = AlbumCache.getInstance().getAlbums(memberName, shareOption, sort, order, offset, rowsPerPage);

        request.setAttribute("AlbumBeans", albumBeans);
        request.setAttribute("TotalAlbums", Integer.valueOf(totalAlbums));
        request.setAttribute("AlbumShareOption", Integer.valueOf(shareOption));
        request.setAttribute("Offset", Integer.valueOf(offset));
        request.setAttribute("RowsPerPage", Integer.valueOf(rowsPerPage));
        request.setAttribute("Sort", sort);
        request.setAttribute("Order", order);
    }

    /**
     * Drops the single item and the cached list of its album, since both hold the item's values.
     */
    private static void removeItemFromCache(AlbumItemBean itemBean) {
        AlbumItemCache.getInstance().removeAlbumItem(itemBean.getAlbumItemID());
        AlbumItemCache.getInstance().removeAlbumItems(itemBean.getAlbumID());
    }

    /** After a change of the item's columns: the caches and the index follow. */
    private static void itemUpdated(AlbumItemBean itemBean) throws DatabaseException, ObjectNotFoundException {
        removeItemFromCache(itemBean);
        // The item is reloaded after the removal, so the index task carries the new columns.
        AlbumItemBean updatedItem = AlbumItemCache.getInstance().getAlbumItem(itemBean.getAlbumItemID());
        scheduleIndexAddUpdate(updatedItem, AlbumCache.getInstance().getAlbum(itemBean.getAlbumID()), AddUpdateAlbumItemIndexTask.OPERATION_UPDATE);
    }

    /** The stored binary (a failure is only logged) and the rates of an item whose row still exists. */
    private static void deleteItemData(AlbumItemBean itemBean) throws DatabaseException {
        // Binaries are stored under the item's ID as text, so the same key finds them here.
        String nameId = String.valueOf(itemBean.getAlbumItemID());
        try {
            getAlbumStorage().deleteData(CATEGORY_ALBUM_ITEM, nameId, null);
        } catch (IOException e) {
            log.error("Cannot delete the stored data of the album item " + nameId, e);
        }
        // Rates are removed even when the binary delete failed.
        DAOFactoryEnterprise.getAlbumItemRateDAO().deleteByAlbumItemID(itemBean.getAlbumItemID());
    }

    /**
     * "Red Car, beach" gives redcar -> "Red Car" and beach -> "beach": each tag's value with the
     * text it was given as.
     */
    private static Map<String, String> parseTags(String itemTag) {
        Map<String, String> tags = new LinkedHashMap<String, String>();
        String[] names = StringUtil.getStringArray(itemTag, ",");
        for (int i = 0; i < names.length; i++) {
            // The value is the text in lower case with all whitespace removed, so " Red  Car" and
            // "redcar" both give redcar, and only the first spelling in the string is kept as the
            // text.
            String value = names[i].toLowerCase().replaceAll("\\s+", "");
            if (!tags.containsKey(value)) {
                tags.put(value, names[i]);
            }
        }
        return tags;
    }

    /** Counts the items of each tag again; a tag not yet known is added when items carry it. */
    private static void updateTagCounts(Map<String, String> tags) throws DatabaseException, CreateException {
        // One timestamp serves every tag created in this call.
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        for (Iterator<Map.Entry<String, String>> iter = tags.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> tag = iter.next();
            // The count comes from the item rows, so it reflects what is stored now rather than a
            // change of one.
            int tagCount = DAOFactoryEnterprise.getAlbumItemDAO().getTagCount(tag.getKey());
            try {
                // The catch below treats ObjectNotFoundException as an unknown tag. An unknown tag
                // is created only when some item carries it, so a tag with count 0 is never added.
                DAOFactoryEnterprise.getAlbumItemTagDAO().updateTagCount(tag.getKey(), tagCount);
            } catch (ObjectNotFoundException e) {
                if (tagCount > 0) {
                    try {
                        // The new tag row takes the value as its key, the spelling held in the map
                        // as its text, and the current count.
                        DAOFactoryEnterprise.getAlbumItemTagDAO().create(tag.getKey(), tag.getValue(), tagCount, 0, 0,
                                AlbumItemTagBean.ALBUM_ITEM_TAG_TYPE_NORMAL, now, now);
                    } catch (DuplicateKeyException ignore) {
                        // added meanwhile by another request
                    }
                }
            }
        }
    }

    /** The bytes the album's items take. */
    private static long getAlbumDiskSize(int albumID) throws DatabaseException {
        long size = 0;
        for (Iterator iter = AlbumItemCache.getInstance().getAlbumItems(albumID).iterator(); iter.hasNext(); ) {
            // Each item's recorded file size is used, which is the byte length after any scaling,
            // not the original upload size.
            size += ((AlbumItemBean) iter.next()).getItemFileSize();
        }
        return size;
    }

    /** max_album_disk_size is in KB; -1 means no limit. */
    private static void ensureAlbumDiskSize(int albumID, long newSize, Locale locale) throws DatabaseException, BadInputException {
        int maxKB = MelviVikEnterpriseConfig.getMaxAlbumDiskSize();
        long totalSize = getAlbumDiskSize(albumID) + newSize;
        // The limit is widened to long before the multiplication. For example, a maximum of 10240
        // KB allows 10485760 bytes, and 10485761 bytes is reported as 10241 KB, rounded up.
        if ((maxKB != -1) && (totalSize > maxKB * 1024L)) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.album_disk_size_exceeded",
                    new Object[] {Long.valueOf((totalSize + 1023) / 1024), Integer.valueOf(maxKB)}));
        }
    }

    private static void ensureMultipart(HttpServletRequest request) throws BadInputException {
        String contentType = request.getContentType();
        // The type is compared in lower case, so "Multipart/Form-Data; boundary=x" passes; a
        // request without a content type fails.
        if ((contentType == null) || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new BadInputException("The file must be sent as multipart/form-data.");
        }
    }

    /** The name of the part's file without its folders, or null when the part is no file or none was chosen. */
    private static String getFileName(Part part) {
        // A part without a submitted file name is a plain form field.
        String fileName = part.getSubmittedFileName();
        if (fileName == null) {
            return null;
        }
        // Both kinds of slash are cut, so "C:\pics\a.jpg" and "pics/a.jpg" both give "a.jpg"; with
        // no slash, lastIndexOf returns -1 and the whole name stays.
        fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1).trim();
        // A name that is empty after cutting (no file chosen) gives null; the characters <, >, "
        // and & become underscores, so a&b.jpg gives a_b.jpg.
        return (fileName.length() == 0) ? null : fileName.replaceAll("[<>\"&]", "_");
    }

    /** An uploaded image as it will be stored. */
    private static class UploadedImage {
        /**
         * The name stored with the item; it ends in .jpg after scaling.
         */
        String fileName;
        String mimeType;
        /**
         * The bytes to store, re-encoded when scaled; their length is the item size used for the
         * album limit.
         */
        byte[] data;
        /**
         * Pixel size after any scaling, stored in the item row.
         */
        int width;
        int height;
    }

    /**
     * Checks the size (max_albumitem_attachment_size, KB, -1 no limit) and that the file is an
     * image; an image wider or higher than max_albumitem_width / _height (0 no limit) is scaled
     * down to fit, as JPEG.
     */
    private static UploadedImage readImage(Part part, String fileName, Locale locale) throws IOException, BadInputException {
        int maxKB = MelviVikEnterpriseConfig.getMaxAlbumItemAttachmentSize();
        // The declared part size is checked before reading. For example, a maximum of 500 KB
        // allows 512000 bytes, and a 600000-byte file is reported as 586 KB.
        if ((maxKB != -1) && (part.getSize() > maxKB * 1024L)) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.album_item_too_large",
                    new Object[] {fileName, Long.valueOf((part.getSize() + 1023) / 1024), Integer.valueOf(maxKB)}));
        }
        UploadedImage image = new UploadedImage();
        image.fileName = fileName;
        InputStream inputStream = part.getInputStream();
        try {
            image.data = FileUtil.getBytes(inputStream);
        } finally {
            inputStream.close();
            // part.delete releases the part's temporary storage once its bytes are in memory, even
            // when reading fails.
            part.delete();
        }
        // ImageIO.read returns null for bytes that no installed reader recognizes, which is how
        // files that are not images are refused.
        BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(image.data));
        if (bufferedImage == null) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.not_an_image", new Object[] {fileName}));
        }
        // Unscaled images keep the content type the client declared, or a generic type when none
        // was sent.
        image.mimeType = (part.getContentType() == null) ? "application/octet-stream" : part.getContentType();
        image.width = bufferedImage.getWidth();
        image.height = bufferedImage.getHeight();

        int maxWidth = MelviVikEnterpriseConfig.getMaxAlbumItemWidth();
        int maxHeight = MelviVikEnterpriseConfig.getMaxAlbumItemHeight();
        // A limit of 0 or less is off for its side. For example, with a maximum width of 1024, no
        // height limit and a 4000x3000 image, the box passed is 1024 by 3000, the image's own
        // height.
        if (((maxWidth > 0) && (image.width > maxWidth)) || ((maxHeight > 0) && (image.height > maxHeight))) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ImageUtil.createThumbnail(new ByteArrayInputStream(image.data), outputStream,
                    (maxWidth > 0) ? maxWidth : image.width, (maxHeight > 0) ? maxHeight : image.height, null);
            image.data = outputStream.toByteArray();
            // The result is decoded again to record its real pixel size.
            bufferedImage = ImageIO.read(new ByteArrayInputStream(image.data));
            image.width = bufferedImage.getWidth();
            image.height = bufferedImage.getHeight();
            image.mimeType = "image/jpeg";
            int dot = fileName.lastIndexOf('.');
            // For example, "beach.png" becomes "beach.jpg", while ".png", whose dot sits at index
            // 0, becomes ".png.jpg".
            image.fileName = ((dot > 0) ? fileName.substring(0, dot) : fileName) + ".jpg";
        }
        return image;
    }

    /** Creates the item row, then stores its binary; without the binary the row is deleted again. */
    private static int storeAlbumItem(GenericRequest request, int albumID, UploadedImage image, int itemOrder)
        throws DatabaseException, CreateException, ObjectNotFoundException, IOException {

        // The title is the file name before its last dot, so "beach.jpg" gives "beach"; a name
        // with no dot, or only a leading dot, is taken whole.
        int dot = image.fileName.lastIndexOf('.');
        String itemTitle = (dot > 0) ? image.fileName.substring(0, dot) : image.fileName;
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        // The row records the album, file name, title, remote address, MIME type, byte length,
        // order and pixel size; the remaining arguments are empty texts, zeros and one null.
        int albumItemID = DAOFactoryEnterprise.getAlbumItemDAO().create(albumID, image.fileName, itemTitle, "",
                "", "", "", "", "", request.getRemoteAddr(), "", "",
                "", "", "", "", "", "",
                "", image.fileName, image.mimeType, image.data.length,
                0, itemOrder, 0, 0, "", "", image.width, image.height,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0,
                null, now, now);
        AssertionUtil.doAssert(albumItemID > 0, "Cannot find the ID of the new album item " + image.fileName + ".");
        try {
            getAlbumStorage().storeData(CATEGORY_ALBUM_ITEM, String.valueOf(albumItemID), image.fileName, new ByteArrayInputStream(image.data),
                    image.data.length, 0, 0, image.mimeType, request.getRemoteAddr());
        } catch (IOException e) {
            // The row is removed so that no item points at a missing binary, and the error then
            // goes on to the caller.
            DAOFactoryEnterprise.getAlbumItemDAO().delete(albumItemID);
            throw e;
        }
        return albumItemID;
    }

    private static void writeBinary(HttpServletResponse response, InputStream inputStream, String contentType) throws IOException {
        try {
            // The content type is set before the output stream is taken.
            response.setContentType(contentType);
            OutputStream outputStream = response.getOutputStream();
            IOUtils.copy(inputStream, outputStream);
            // committed: the caller must not forward any more
            response.flushBuffer();
        } finally {
            // The storage stream is closed even when copying fails.
            inputStream.close();
        }
    }

    /**
     * Both add and update go through this one call and are told apart by operation.
     */
    private static void scheduleIndexAddUpdate(AlbumItemBean albumItemBean, AlbumBean albumBean, int operation) {
        AlbumItemIndexer.scheduleAddUpdateAlbumItemTask(albumItemBean, 0, albumBean, operation);
    }

    /**
     * objectType tells whether objectID is an album ID or an item ID.
     */
    private static void scheduleIndexDelete(int objectID, int objectType) {
        AlbumItemIndexer.scheduleDeleteAlbumItemTask(objectID, objectType);
    }
}
