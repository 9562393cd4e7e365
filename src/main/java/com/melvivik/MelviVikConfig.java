/*
 * Holds the forum's core settings in static fields, each starting with a built-in default that
 * load() replaces with the matching key of melvivik.xml, read from the servlet classes folder.
 * Loading runs once, when the class is first initialized, and every getter afterwards reads the
 * shared static value. The feature switches from enableLoginInfoInCAS onward also have setters,
 * which overwrite the value from the file; the last write wins. If the file cannot be read, the
 * application is flagged to stop, but the class still finishes initializing, keeping its defaults
 * and a ready FreeMarker configuration.
 */
package com.melvivik;

import java.io.File;
import java.util.Locale;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import net.myvietnam.mvncore.configuration.DOM4JConfiguration;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core settings, read once from melvivik.xml in the servlet classes folder. The feature switches
 * also have setters: MelviVikEnterpriseConfig pushes its own file's values in through them.
 */
public final class MelviVikConfig {

    /**
     * Used only to report a file that cannot be read in load().
     */
    private static final Logger log = LoggerFactory.getLogger(MelviVikConfig.class);

    private static final String OPTION_FILE_NAME = "melvivik.xml";
    /**
     * Prepended to each setting name, so the switch for login is looked up under the key
     * "melvivikconfig.enable_login".
     */
    private static final String PREFIX = "melvivikconfig.";

    /**
     * These initializers come before the static block in the source, so they run first and serve
     * as the fallback values that load() passes to each lookup.
     */
    private static boolean enableLogin = true;
    private static String redirectLoginURL = "default";
    private static boolean enableFriendlyURL = false;
    private static int defaultCategoryID = 0;
    private static String webMasterEmail = "";
    private static Locale eventLogLocale = Locale.ENGLISH;
    private static boolean enableOnlineUsers = true;
    private static boolean enableDuplicateOnlineUsers = false;
    private static boolean sendWatchMailAsHTML = false;
    private static int defaultWatchType = 0;
    private static String watchEmail = "";
    private static boolean enableNewPost = true;
    private static boolean enableExternalUserDatabase = false;
    private static String confirmedEmailSecret = "";
    /**
     * Relative paths like these defaults are resolved against the working directory by
     * getBinaryStorageDir() and getSearchIndexDir() on each call.
     */
    private static String binaryStorageDir = "target/binaries";
    private static String searchIndexDir = "target/searchindex";

    /**
     * From here on, each setting also has a setter, so its value can change after loading.
     */
    private static boolean enableLoginInfoInCAS = false;
    private static boolean enableLoginInfoInOpenID = false;
    private static boolean enableChat = false;
    private static int cmsNewsViewMode = 0;
    private static int cmsNewsTableWidth = 100;
    private static boolean enablePrivateAlbum = false;
    private static boolean enablePublicAlbum = false;
    private static boolean enablePoll = false;
    private static boolean enableVote = false;
    private static boolean enableRevote = false;
    private static boolean enableViewVoteResult = false;
    private static boolean enableWatchGateway = false;
    private static boolean enableAppletUploadImage = false;
    private static boolean enableRequestPrivateForum = true;

    /**
     * Built at the end of load(), outside the try block, so it is set even when reading the file
     * failed.
     */
    private static Configuration freeMarkerConfiguration;

    static {
        // Runs once per class loader, on first use of any member. Moving this block above the
        // field declarations would let their initializers overwrite the loaded values.
        load();
    }

    /**
     * Only static members are used, so no instance is ever made.
     */
    private MelviVikConfig() {
    }

    private static void load() {
        // The file name is appended directly to the folder path, so that path has to end with a
        // separator for the file to be found.
        String configFilename = FileUtil.getServletClassesPath() + OPTION_FILE_NAME;
        try {
            DOM4JConfiguration conf = new DOM4JConfiguration(new File(configFilename));

            // Each lookup passes the field's current value as the default, so a key missing from
            // the file leaves the built-in value unchanged.
            enableLogin = conf.getBoolean(PREFIX + "enable_login", enableLogin);
            redirectLoginURL = conf.getString(PREFIX + "redirect_login_url", redirectLoginURL);
            enableFriendlyURL = conf.getBoolean(PREFIX + "enable_friendly_url", enableFriendlyURL);
            defaultCategoryID = conf.getInt(PREFIX + "default_category_id", defaultCategoryID);
            webMasterEmail = conf.getString(PREFIX + "webmaster_email", webMasterEmail);
            // A missing key gives "en", which produces the English locale.
            String localeName = conf.getString(PREFIX + "event_log_locale", "en");
            String[] localeParts = localeName.split("_");
            // A name like "vi_VN" splits into language "vi" and country "VN", while "en" gives
            // language "en" and an empty country. Anything after a second underscore is ignored.
            eventLogLocale = new Locale(localeParts[0], localeParts.length > 1 ? localeParts[1] : "");
            enableOnlineUsers = conf.getBoolean(PREFIX + "enable_online_users", enableOnlineUsers);
            enableDuplicateOnlineUsers = conf.getBoolean(PREFIX + "enable_duplicate_online_users", enableDuplicateOnlineUsers);
            sendWatchMailAsHTML = conf.getBoolean(PREFIX + "send_watch_mail_as_html", sendWatchMailAsHTML);
            defaultWatchType = conf.getInt(PREFIX + "default_watch_type", defaultWatchType);
            watchEmail = conf.getString(PREFIX + "watch_email", watchEmail);
            enableNewPost = conf.getBoolean(PREFIX + "enable_new_post", enableNewPost);
            enableExternalUserDatabase = conf.getBoolean(PREFIX + "enable_external_user_database", enableExternalUserDatabase);
            confirmedEmailSecret = conf.getString(PREFIX + "confirmed_email_secret", confirmedEmailSecret);
            binaryStorageDir = conf.getString(PREFIX + "binary_storage_dir", binaryStorageDir);
            searchIndexDir = conf.getString(PREFIX + "search_index_dir", searchIndexDir);

            enableLoginInfoInCAS = conf.getBoolean(PREFIX + "enable_login_info_in_cas", enableLoginInfoInCAS);
            enableLoginInfoInOpenID = conf.getBoolean(PREFIX + "enable_login_info_in_openid", enableLoginInfoInOpenID);
            enableChat = conf.getBoolean(PREFIX + "enable_chat", enableChat);
            cmsNewsViewMode = conf.getInt(PREFIX + "cms_news_view_mode", cmsNewsViewMode);
            // Integer settings are taken as they stand; no range is checked here or in the
            // setters.
            cmsNewsTableWidth = conf.getInt(PREFIX + "cms_news_table_width", cmsNewsTableWidth);
            enablePrivateAlbum = conf.getBoolean(PREFIX + "enable_private_album", enablePrivateAlbum);
            enablePublicAlbum = conf.getBoolean(PREFIX + "enable_public_album", enablePublicAlbum);
            enablePoll = conf.getBoolean(PREFIX + "enable_poll", enablePoll);
            enableVote = conf.getBoolean(PREFIX + "enable_vote", enableVote);
            enableRevote = conf.getBoolean(PREFIX + "enable_revote", enableRevote);
            enableViewVoteResult = conf.getBoolean(PREFIX + "enable_view_vote_result", enableViewVoteResult);
            enableWatchGateway = conf.getBoolean(PREFIX + "enable_watch_gateway", enableWatchGateway);
            enableAppletUploadImage = conf.getBoolean(PREFIX + "enable_applet_upload_image", enableAppletUploadImage);
            enableRequestPrivateForum = conf.getBoolean(PREFIX + "enable_request_private_forum", enableRequestPrivateForum);
        } catch (Exception e) {
            // Settings read before the failing step keep their loaded values, and every later
            // field keeps its default.
            String message = "com.melvivik.MelviVikConfig: Can't read the configuration file: '" + configFilename + "'";
            log.error(message, e);
            // Flags the environment to stop rather than throwing, so class initialization
            // completes and callers still get usable values.
            MvnCoreServiceFactory.getMvnCoreService().getEnvironmentService().setShouldStop(message);
        }

        // Always built, whatever happened above. The version constant fixes which FreeMarker
        // behavior compatibility rules apply.
        freeMarkerConfiguration = new Configuration(Configuration.VERSION_2_3_32);
        // The base path "/" is relative to this class's loader, so a template named "mail/x.ftl"
        // is looked up as the classpath resource "/mail/x.ftl".
        freeMarkerConfiguration.setTemplateLoader(new ClassTemplateLoader(MelviVikConfig.class, "/"));
        freeMarkerConfiguration.setDefaultEncoding("UTF-8");
    }

    /**
     * Read once at load; there is no setter for this or for any other setting above
     * enableLoginInfoInCAS.
     */
    public static boolean getEnableLogin() {
        return enableLogin;
    }

    /** "default" means the module's own /login page; any other value is where a guest is sent. */
    public static String getRedirectLoginURL() {
        return redirectLoginURL;
    }

    public static boolean getEnableFriendlyURL() {
        return enableFriendlyURL;
    }

    /** The category that private forums are created in. */
    public static int getDefaultCateogryID() {
        return defaultCategoryID;
    }

    public static String getWebMasterEmail() {
        return webMasterEmail;
    }

    public static Locale getEventLogLocale() {
        return eventLogLocale;
    }

    public static boolean getEnableOnlineUsers() {
        return enableOnlineUsers;
    }

    public static boolean getEnableDuplicateOnlineUsers() {
        return enableDuplicateOnlineUsers;
    }

    public static boolean getSendWatchMailAsHTML() {
        return sendWatchMailAsHTML;
    }

    public static int getDefaultWatchType() {
        return defaultWatchType;
    }

    public static String getWatchEmail() {
        return watchEmail;
    }

    public static boolean getEnableNewPost() {
        return enableNewPost;
    }

    public static boolean getEnableExternalUserDatabase() {
        return enableExternalUserDatabase;
    }

    /** The server secret that MyUtil.getConfirmedEmailKey mixes into each member's key. */
    static String getConfirmedEmailSecret() {
        return confirmedEmailSecret;
    }

    /** The folder binaries stored on disk go under, absolute (a relative setting is taken from the working directory). */
    public static String getBinaryStorageDir() {
        // Resolved again on every call, so with the default "target/binaries" and a working
        // directory of /srv/app the result is /srv/app/target/binaries.
        return new File(binaryStorageDir).getAbsolutePath();
    }

    /** The folder the Lucene search indexes go under, absolute like getBinaryStorageDir(). */
    public static String getSearchIndexDir() {
        return new File(searchIndexDir).getAbsolutePath();
    }

    /** Watch-mail templates are loaded from the classpath root, in UTF-8. */
    public static Configuration getFreeMarkerConfiguration() {
        return freeMarkerConfiguration;
    }

    public static boolean getEnableLoginInfoInCAS() {
        return enableLoginInfoInCAS;
    }

    /**
     * Replaces the value read from melvivik.xml; a later call to the same setter overrides an
     * earlier one.
     */
    public static void setEnableLoginInfoInCAS(boolean enable) {
        enableLoginInfoInCAS = enable;
    }

    public static boolean getEnableLoginInfoInOpenID() {
        return enableLoginInfoInOpenID;
    }

    public static void setEnableLoginInfoInOpenID(boolean enable) {
        enableLoginInfoInOpenID = enable;
    }

    public static boolean getEnableChat() {
        return enableChat;
    }

    public static void setEnableChat(boolean enable) {
        enableChat = enable;
    }

    public static int getCMSNewsViewMode() {
        return cmsNewsViewMode;
    }

    /**
     * Any int is accepted and is returned unchanged by getCMSNewsViewMode().
     */
    public static void setCMSNewsViewMode(int viewMode) {
        cmsNewsViewMode = viewMode;
    }

    public static int getCMSNewsTableWidth() {
        return cmsNewsTableWidth;
    }

    /**
     * Stored as given, just as the file value is; 100 is kept only when neither the file nor this
     * setter changes it.
     */
    public static void setCMSNewsTableWidth(int tableWidth) {
        cmsNewsTableWidth = tableWidth;
    }

    public static boolean getEnablePrivateAlbum() {
        return enablePrivateAlbum;
    }

    public static void setEnablePrivateAlbum(boolean enable) {
        enablePrivateAlbum = enable;
    }

    public static boolean getEnablePublicAlbum() {
        return enablePublicAlbum;
    }

    public static void setEnablePublicAlbum(boolean enable) {
        enablePublicAlbum = enable;
    }

    public static boolean getEnablePoll() {
        return enablePoll;
    }

    public static void setEnablePoll(boolean enable) {
        enablePoll = enable;
    }

    public static boolean getEnableVote() {
        return enableVote;
    }

    public static void setEnableVote(boolean enable) {
        enableVote = enable;
    }

    public static boolean getEnableRevote() {
        return enableRevote;
    }

    public static void setEnableRevote(boolean enable) {
        enableRevote = enable;
    }

    public static boolean getEnableViewVoteResult() {
        return enableViewVoteResult;
    }

    public static void setEnableViewVoteResult(boolean enable) {
        enableViewVoteResult = enable;
    }

    public static boolean getEnableWatchGateway() {
        return enableWatchGateway;
    }

    public static void setEnableWatchGateway(boolean enable) {
        enableWatchGateway = enable;
    }

    public static boolean getEnableAppletUploadImage() {
        return enableAppletUploadImage;
    }

    public static void setEnableAppletUploadImage(boolean enable) {
        enableAppletUploadImage = enable;
    }

    public static boolean getEnableRequestPrivateForum() {
        return enableRequestPrivateForum;
    }

    /**
     * This is the last of the setters; like the others it overrides the file's
     * enable_request_private_forum value for every later caller.
     */
    public static void setEnableRequestPrivateForum(boolean enable) {
        enableRequestPrivateForum = enable;
    }
}
