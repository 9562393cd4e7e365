/*
 * Holds enterprise-level settings as static state, read from an XML file in the servlet classes
 * directory when the class is first initialized and again on each reload call. Some settings live
 * in this class's own fields. The rest are read here and pushed into MelviVikConfig, and the
 * matching getters and setters here forward to it, so a change made through either class is seen
 * by both. Setters change memory only; nothing is written back to the file. A failed read is
 * logged and handed to the core environment service instead of being thrown to the caller.
 */
package com.melvivik.enterprise;

import com.melvivik.MelviVikConfig;

import java.io.File;

import net.myvietnam.mvncore.configuration.DOM4JConfiguration;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.FileUtil;
import net.myvietnam.mvncore.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class loads configuration data from a configuration file.
 */
public final class MelviVikEnterpriseConfig {

	/**
	 * This is a static holder for enterprise settings. Some values are kept in fields here, and
	 * the rest are passed straight through to MelviVikConfig, which owns them.
	 */
	static final private Logger log = LoggerFactory.getLogger(MelviVikEnterpriseConfig.class);

	/**
	 * reload appends this name to the servlet classes path, so renaming it changes which file
	 * every load reads.
	 */
	static final private String OPTION_FILE_NAME = "melvivik_enterprise.xml";


	/**
	 * When the key is missing, reload sets this back to true rather than keeping the current
	 * value.
	 */
	static private boolean enableCacheDomainResolver = true;
	/**
	 * reload passes this field's current value as the default, so when the key is missing, a value
	 * set through the setter survives a reload.
	 */
	static private String webServiceServerURL = "http://localhost:8888/domainResolverServer/services/DomainResolver";

	/**
	 * Like the server URL, this keeps its current value across a reload that finds no key.
	 */
	static private String casValidateUrl = "https://localhost:8443/cas/serviceValidate";

	/**
	 * Kept by reload when the key is missing, like the two URLs above.
	 */
	static private String openIDRealm = "http://localhost:8080";

	/**
	 * reload also defaults this to its own current value.
	 */
	static private boolean enableDatabaseStorage = false;

	/**
	 * reload reads this key with no default argument, so the configuration library decides what a
	 * missing key gives.
	 */
	static private boolean enableGatewayWithConfirmedCode = true;

	static private boolean enableJAASLoginContext = false;

	static private boolean enableOIDLoginContext = false;

	/**
	 * reload replaces this with whatever getString returns for the key, with no default passed.
	 */
	static private String ldapType = null;

	/**
	 * reload uses 800 and 600 both as missing-key defaults and as replacements for negative
	 * values, so these initializers last only if reload fails before reaching them.
	 */
	static private int maxAlbumItemWidth = 800;
	static private int maxAlbumItemHeight = 600;
	/**
	 * After a successful reload both sizes are -1 or larger, because reload turns anything below
	 * -1 into 0.
	 */
	static private int maxAlbumDiskSize = 2048;
	static private int maxAlbumItemAttachmentSize = 1024;

	static private boolean enableAlbumItemRate = false;
	static private boolean enableShowAlbumMember = false;
	static private boolean enableAlbumItemPoll = false;
	static private boolean enableAlbumTypeShopping = false;
	/**
	 * This 1 is below the floor of 5 that reload applies, so it remains only if reload throws
	 * before assigning these fields.
	 */
	static private int minutesToRateAlbumItemAgain = 1;
	static private int minutesToVotePollAgain = 1;
	/**
	 * reload also uses 0 as the default for both IDs.
	 */
	static private int defaultPollID = 0;
	static private int defaultAlbumID = 0;

	static {
		// Runs after the field initializers above, because they come earlier in the source. The
		// initializers are therefore only fallbacks for settings that reload does not reach.
		load();
	}

	/**
	 * Private, so the class is used only through its static members.
	 */
	private MelviVikEnterpriseConfig() {
	}

	/**
	 * Setters only change in-memory values. The next reload overwrites every field this class
	 * owns, and every MelviVikConfig value it sets.
	 */
	public static boolean getEnableCacheDomainResolver() {
		return enableCacheDomainResolver;
	}

	/**
	 * The next reload sets this to the file's value, or to true when the key is missing.
	 */
	public static void setEnableCacheDomainResolver(boolean enable) {
		enableCacheDomainResolver = enable;
	}

	public static String getWebServiceServerUrl() {
		return webServiceServerURL;
	}

	/**
	 * No format check is made here; any string, including null, is stored as given.
	 */
	public static void setWebServiceServerUrl(String url) {
		webServiceServerURL = url;
	}

	/**
	 * Read from MelviVikConfig; this class writes it only in reload.
	 */
	public static boolean getEnableLoginInfoInCAS() {
		return MelviVikConfig.getEnableLoginInfoInCAS();
	}

	public static String getCASValidateUrl() {
		return casValidateUrl;
	}

	public static void setCASValidateUrl(String url) {
		casValidateUrl = url;
	}

	public static boolean getEnableLoginInfoInOpenID() {
		return MelviVikConfig.getEnableLoginInfoInOpenID();
	}

	/**
	 * Writes through to MelviVikConfig, where the next reload replaces it with the file's value or
	 * false.
	 */
	public static void setEnableLoginInfoInOpenID(boolean enable) {
		MelviVikConfig.setEnableLoginInfoInOpenID(enable);
	}

	public static String getOpenIDRealm() {
		return openIDRealm;
	}

	public static void setOpenIDRealm(String value) {
		openIDRealm = value;
	}

	public static boolean getEnableDatabaseStorage() {
		return enableDatabaseStorage;
	}

	public static void setEnableDatabaseStorage(boolean enable) {
		enableDatabaseStorage = enable;
	}

	public static boolean getEnableGatewayWithConfirmedCode() {
		return enableGatewayWithConfirmedCode;
	}

	public static void setEnableGatewayWithConfirmedCode(boolean enable) {
		enableGatewayWithConfirmedCode = enable;
	}

	public static boolean getEnableJAASLoginContext() {
		return enableJAASLoginContext;
	}

	public static void setEnableJAASLoginContext(boolean enable) {
		enableJAASLoginContext = enable;
	}

	public static boolean getEnableOIDLoginContext() {
		return enableOIDLoginContext;
	}

	public static void setEnableOIDLoginContext(boolean enable) {
		enableOIDLoginContext = enable;
	}

	public static String getLDAPType() {
		return ldapType;
	}

	public static void setLDAPType(String type) {
		ldapType = type;
	}

	public static boolean getEnableChat() {
		return MelviVikConfig.getEnableChat();
	}

	/**
	 * This writes to MelviVikConfig, so the change is seen by every user of the core
	 * configuration. reload resets it to false.
	 */
	public static void setEnableChat(boolean enable) {
		MelviVikConfig.setEnableChat(enable);
	}

	public static int getCMSNewsViewMode() {
		return MelviVikConfig.getCMSNewsViewMode();
	}

	/**
	 * Stored in MelviVikConfig; reload supplies 0 when the key is missing.
	 */
	public static void setCMSNewsViewMode(int viewMode) {
		MelviVikConfig.setCMSNewsViewMode(viewMode);
	}

	public static int getCMSNewsTableWidth() {
		return MelviVikConfig.getCMSNewsTableWidth();
	}

	/**
	 * Stored in MelviVikConfig; reload supplies 100 when the key is missing.
	 */
	public static void setCMSNewsTableWidth(int tableWidth) {
		MelviVikConfig.setCMSNewsTableWidth(tableWidth);
	}

	public static boolean getEnablePrivateAlbum() {
		return MelviVikConfig.getEnablePrivateAlbum();
	}

	/**
	 * Shared with MelviVikConfig, like the public album flag below.
	 */
	public static void setEnablePrivateAlbum(boolean enable) {
		MelviVikConfig.setEnablePrivateAlbum(enable);
	}

	public static boolean getEnablePublicAlbum() {
		return MelviVikConfig.getEnablePublicAlbum();
	}

	public static void setEnablePublicAlbum(boolean enable) {
		MelviVikConfig.setEnablePublicAlbum(enable);
	}

	public static int getMaxAlbumItemWidth() {
		return maxAlbumItemWidth;
	}

	/**
	 * No range check here. A negative width set here is kept until the next reload, which alone
	 * maps negatives to 800.
	 */
	public static void setMaxAlbumItemWidth(int maxWidth) {
		maxAlbumItemWidth = maxWidth;
	}

	public static int getMaxAlbumItemHeight() {
		return maxAlbumItemHeight;
	}

	/**
	 * Unchecked, like the width; only reload maps negatives to 600.
	 */
	public static void setMaxAlbumItemHeight(int maxHeight) {
		maxAlbumItemHeight = maxHeight;
	}

	public static int getMaxAlbumDiskSize() {
		return maxAlbumDiskSize;
	}

	/**
	 * Values below -1 are stored as given here. The clamp to 0 happens only in reload.
	 */
	public static void setMaxAlbumDiskSize(int maxSize) {
		maxAlbumDiskSize = maxSize;
	}

	public static int getMaxAlbumItemAttachmentSize() {
		return maxAlbumItemAttachmentSize;
	}

	/**
	 * Unchecked, unlike the clamp applied in reload.
	 */
	public static void setMaxAlbumItemAttachmentSize(int maxAlbumItemSize) {
		maxAlbumItemAttachmentSize = maxAlbumItemSize;
	}

	public static boolean getEnableAlbumItemRate() {
		return enableAlbumItemRate;
	}

	public static void setEnableAlbumItemRate(boolean enable) {
		enableAlbumItemRate = enable;
	}

	public static boolean getEnableShowAlbumMember() {
		return enableShowAlbumMember;
	}

	public static void setEnableShowAlbumMember(boolean enable) {
		enableShowAlbumMember = enable;
	}

	public static boolean getEnableAlbumItemPoll() {
		return enableAlbumItemPoll;
	}

	public static void setEnableAlbumItemPoll(boolean enable) {
		enableAlbumItemPoll = enable;
	}

	public static boolean getEnableAlbumTypeShopping() {
		return enableAlbumTypeShopping;
	}

	public static void setEnableAlbumTypeShopping(boolean enable) {
		enableAlbumTypeShopping = enable;
	}

	public static int getMinutesToRateAlbumItemAgain() {
		return minutesToRateAlbumItemAgain;
	}

	/**
	 * Bypasses the floor of 5 that reload applies, so 0 or 1 can be set here until the next
	 * reload.
	 */
	public static void setMinutesToRateAlbumItemAgain(int timeInMinute) {
		minutesToRateAlbumItemAgain = timeInMinute;
	}

	public static int getMinutesToVotePollAgain() {
		return minutesToVotePollAgain;
	}

	/**
	 * Also skips the floor of 5 that reload enforces.
	 */
	public static void setMinutesToVotePollAgain(int timeInMinute) {
		minutesToVotePollAgain = timeInMinute;
	}

	public static boolean getEnablePoll() {
		return MelviVikConfig.getEnablePoll();
	}

	public static void setEnablePoll(boolean enable) {
		MelviVikConfig.setEnablePoll(enable);
	}

	public static boolean getEnableVote() {
		return MelviVikConfig.getEnableVote();
	}

	/**
	 * Forwarded to MelviVikConfig; reload defaults it to false.
	 */
	public static void setEnableVote(boolean enable) {
		MelviVikConfig.setEnableVote(enable);
	}

	public static boolean getEnableRevote()	{
		return MelviVikConfig.getEnableRevote();
	}

	/**
	 * Forwarded; reload defaults revote to false.
	 */
	public static void setEnableRevote(boolean enable) {
		MelviVikConfig.setEnableRevote(enable);
	}

	public static boolean getEnableViewVoteResult() {
		return MelviVikConfig.getEnableViewVoteResult();
	}

	public static void setEnableViewVoteResult(boolean enable) {
		MelviVikConfig.setEnableViewVoteResult(enable);
	}

	public static boolean getEnableWatchGateway() {
		return MelviVikConfig.getEnableWatchGateway();
	}

	public static void setEnableWatchGateway(boolean enable) {
		MelviVikConfig.setEnableWatchGateway(enable);
	}

	public static boolean getEnableAppletUploadImage() {
		return MelviVikConfig.getEnableAppletUploadImage();
	}

	public static void setEnableAppletUploadImage(boolean enable) {
		MelviVikConfig.setEnableAppletUploadImage(enable);
	}

	public static boolean getEnableRequestPrivateForum() {
		return MelviVikConfig.getEnableRequestPrivateForum();
	}

	/**
	 * Forwarded; reload defaults this flag to true, unlike most flags it reads.
	 */
	public static void setEnableRequestPrivateForum(boolean enable) {
		MelviVikConfig.setEnableRequestPrivateForum(enable);
	}

	public static int getDefaultPollID() {
		return defaultPollID;
	}

	public static void setDefaultPollID(int pollID) {
		defaultPollID = pollID;
	}

	public static int getDefaultAlbumID() {
		return defaultAlbumID;
	}

	public static void setDefaultAlbumID(int albumID) {
		defaultAlbumID = albumID;
	}

	/**
	 * The static initializer calls this, so the first use of the class triggers a full reload.
	 */
	static public void load() {
		reload();
	}

	/**
	 * This reads every setting in a fixed order. Fields this class owns are reassigned, and shared
	 * settings are pushed into MelviVikConfig.
	 */
	static public void reload() {
		// The file name is appended directly to the classes path, with no separator added here.
		String configFilename = FileUtil.getServletClassesPath() + OPTION_FILE_NAME;
		try {
			// Each call builds a fresh DOM4JConfiguration from the file, so edits to the file take
			// effect on the next reload.
			DOM4JConfiguration conf = new DOM4JConfiguration(new File(configFilename));

			//read CacheDomainResolver setting
			enableCacheDomainResolver = conf.getBoolean("mvnforumenterpriseconfig.enable_cache_domainresolver", true);
			// The default is the field itself, so a missing key leaves the URL unchanged.
			webServiceServerURL = conf.getString("mvnforumenterpriseconfig.webservice_serverurl", webServiceServerURL);

			// CAS
			boolean enable_login_info_in_cas = conf.getBoolean("mvnforumenterpriseconfig.enable_login_info_in_cas", false);
			// This flag is stored in MelviVikConfig, not in this class. This class has no setter
			// for it, so only a reload changes it from here.
			MelviVikConfig.setEnableLoginInfoInCAS(enable_login_info_in_cas);
			// A missing key keeps the current CAS URL.
			casValidateUrl = conf.getString("mvnforumenterpriseconfig.cas_validate_url", casValidateUrl);

			// OpenID
			boolean enable_login_info_in_openid = conf.getBoolean("mvnforumenterpriseconfig.enable_login_info_in_openid", false);
			MelviVikConfig.setEnableLoginInfoInOpenID(enable_login_info_in_openid);
			// A missing key keeps the current realm.
			openIDRealm = conf.getString("mvnforumenterpriseconfig.openid_realm", openIDRealm);

			// DatabaseStorage
			enableDatabaseStorage = conf.getBoolean("mvnforumenterpriseconfig.enable_database_storage", enableDatabaseStorage);

			// Chat
			boolean enable_chat = false;
			// No key is read for chat; the value written is the constant false declared just
			// above.
			MelviVikConfig.setEnableChat(enable_chat);

			// CMSNews
			int cms_news_view_mode = conf.getInt("mvnforumenterpriseconfig.cms_news_view_mode", 0);
			// The mode is an int taken as given, with no range check.
			MelviVikConfig.setCMSNewsViewMode(cms_news_view_mode);
			int cms_news_table_width = conf.getInt("mvnforumenterpriseconfig.cms_news_table_width", 100);
			MelviVikConfig.setCMSNewsTableWidth(cms_news_table_width);

			// View vote result
			boolean enable_view_vote_result = conf.getBoolean("mvnforumenterpriseconfig.enable_view_vote_result", false);
			// Each shared flag is written to MelviVikConfig as soon as it is read, so a failure
			// later in this method leaves earlier flags already applied.
			MelviVikConfig.setEnableViewVoteResult(enable_view_vote_result);
			
			// Private album
			boolean enable_private_album = conf.getBoolean("mvnforumenterpriseconfig.enable_private_album", false);
			MelviVikConfig.setEnablePrivateAlbum(enable_private_album);

			// Public album
			boolean enable_public_album = conf.getBoolean("mvnforumenterpriseconfig.enable_public_album", false);
			MelviVikConfig.setEnablePublicAlbum(enable_public_album);

			// Max Album Item width
			maxAlbumItemWidth = conf.getInt("mvnforumenterpriseconfig.max_albumitem_width", 800);
			// A missing key gives 800, and so does a negative value. Zero is accepted
			// as it is.
			if (maxAlbumItemWidth < 0) {
				maxAlbumItemWidth = 800;
			}

			// Max Album Item height
			maxAlbumItemHeight = conf.getInt("mvnforumenterpriseconfig.max_albumitem_height", 600);
			// A missing key gives 600, and so does a negative value. Zero is accepted
			// as it is.
			if (maxAlbumItemHeight < 0) {
				maxAlbumItemHeight = 600;
			}

			// Max Album size
			maxAlbumDiskSize = StringUtil.parseIntSizeValue(conf.getString("mvnforumenterpriseconfig.max_album_disk_size"), 2048);
			// Only values below -1 are changed. For example, -1 stays -1, -2 becomes 0, and 5000
			// stays 5000. A missing key gives 2048 through the default argument.
			if (maxAlbumDiskSize < -1) {
				maxAlbumDiskSize = 0;
			}

			// Max Album Attachment Item size
			maxAlbumItemAttachmentSize = StringUtil.parseIntSizeValue(conf.getString("mvnforumenterpriseconfig.max_albumitem_attachment_size"), 1024);
			// Same rule as the disk size, with 1024 as the default: -1 is kept and -3 becomes 0.
			if (maxAlbumItemAttachmentSize < -1) {
				maxAlbumItemAttachmentSize = 0;
			}
			// rate album item
			enableAlbumItemRate = conf.getBoolean("mvnforumenterpriseconfig.enable_albumitem_rate", false);

			// Enable display album member
			enableShowAlbumMember = conf.getBoolean("mvnforumenterpriseconfig.enable_show_album_member", false);

			// poll album item
			enableAlbumItemPoll = conf.getBoolean("mvnforumenterpriseconfig.enable_albumitem_poll", false);

			// minute to rate album item again
			minutesToRateAlbumItemAgain = conf.getInt("mvnforumenterpriseconfig.minutes_to_rate_albumitem_again", 5);
			// This sets a floor of five minutes. A file value of 3 becomes 5, 10 stays 10, and a
			// missing key gives 5.
			if (minutesToRateAlbumItemAgain < 5) {
				minutesToRateAlbumItemAgain = 5;
			}
			// minute to vote poll again
			minutesToVotePollAgain = conf.getInt("mvnforumenterpriseconfig.minutes_to_vote_poll_again", 5);
			// Same floor of 5 for poll revoting; for example, 0 becomes 5.
			if (minutesToVotePollAgain < 5) {
				minutesToVotePollAgain = 5;
			}
			//Polling
			// Enable Vote
			boolean enableVote = conf.getBoolean("mvnforumenterpriseconfig.enable_vote", false);
			// Vote and revote flags live in MelviVikConfig; both default to false when missing.
			MelviVikConfig.setEnableVote(enableVote);
			// Enable ReVote
			boolean enableReVote = conf.getBoolean("mvnforumenterpriseconfig.enable_revote", false);
			MelviVikConfig.setEnableRevote(enableReVote);
			// minute to vote poll again
			minutesToVotePollAgain = conf.getInt("mvnforumenterpriseconfig.minutes_to_vote_poll_again", 5);
			if (minutesToVotePollAgain < 5) {
				minutesToVotePollAgain = 5;
			}
			// Enable album type shopping
			enableAlbumTypeShopping = conf.getBoolean("mvnforumenterpriseconfig.enable_album_type_shopping", false);

			// enable polling
			boolean enable_poll = conf.getBoolean("mvnforumenterpriseconfig.enable_poll", false);
			MelviVikConfig.setEnablePoll(enable_poll);
			// emable applet to upload image
			boolean enable_applet_upload_image = conf.getBoolean("mvnforumenterpriseconfig.enable_applet_upload_image", false);
			MelviVikConfig.setEnableAppletUploadImage(enable_applet_upload_image);
			// emable request private forum
			boolean enable_request_private_forum = conf.getBoolean("mvnforumenterpriseconfig.enable_request_private_forum", true);
			// Defaults to true when the key is missing, unlike the other flags around it.
			MelviVikConfig.setEnableRequestPrivateForum(enable_request_private_forum);

			// JAAS
			boolean enable_jaas_login_context = conf.getBoolean("mvnforumenterpriseconfig.enable_jaas_login_context", false);
			// Reassigned on every reload, so a setter change lasts only until the next call.
			enableJAASLoginContext = enable_jaas_login_context;

			// OpenID authentication
			boolean enable_oid_login_context = conf.getBoolean("mvnforumenterpriseconfig.enable_oid_login_context", false);
			// A missing key gives false.
			enableOIDLoginContext = enable_oid_login_context;

			// LDAP
			ldapType = conf.getString("mvnforumenterpriseconfig.ldap_type");

			// MailGateway
			boolean enable_watch_mail_gateway = conf.getBoolean("mvnforumenterpriseconfig.enable_watch_mail_gateway");
			// This key is read with no default argument; what a missing key yields depends on
			// getBoolean's one-argument form.
			MelviVikConfig.setEnableWatchGateway(enable_watch_mail_gateway);
			// MailGateway with confirmed code
			enableGatewayWithConfirmedCode = conf.getBoolean("mvnforumenterpriseconfig.enable_gateway_with_confirmedcode");

			// Default Poll ID
			defaultPollID = conf.getInt("mvnforumenterpriseconfig.default_pollid", 0);

			// Default Album ID
			defaultAlbumID = conf.getInt("mvnforumenterpriseconfig.default_albumid", 0);

		} catch (Exception e) {
			// The message includes the full path that was tried, so the log shows which directory
			// was searched.
			String message = "com.melvivik.enterprise.MelviVikEnterpriseConfig: Can't read the configuration file: '" + configFilename + "'. Make sure the file is in your CLASSPATH";
			log.error(message, e);
			// The exception is not rethrown, so reload returns normally and class initialization
			// completes. Fields assigned before the failure keep their new values, and the rest
			// keep their previous ones.
			MvnCoreServiceFactory.getMvnCoreService().getEnvironmentService().setShouldStop(message);
		}
	}
}
