/*
 * Runs the admin screens for vote periods. It lists periods, shows the add and edit forms, and
 * creates, updates and deletes period records through the enterprise DAO layer. Every public
 * method first resolves the requesting user through the online-user manager and requires
 * vote-management permission. It then refuses to run while voting is disabled in configuration,
 * throwing an IllegalStateException with a localized message. The prepare methods only put beans
 * on the request for a view, reading from VotePeriodCache. The process methods require POST,
 * validate the form, write through the DAO, then clear VotePeriodCache so it no longer holds beans
 * from before the write.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request data in fields. Each method builds its own SimpleDateFormat locally, which
 * matters because SimpleDateFormat instances are not thread-safe and must not be shared between
 * concurrent requests.
 */
public class VotePeriodWebHandler {

	private static final Logger log = LoggerFactory.getLogger(VotePeriodWebHandler.class);

	/**
	 * Singleton that every method uses to map the incoming request to its OnlineUser. That user's
	 * permission object then gates the action before any parameter is read.
	 */
	private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
	private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();

	/**
	 * Fills the request for the period list view. The global type yields a single bean under
	 * "VotePeriodBean". The normal and statistical types yield a collection under
	 * "VotePeriodBeans", so the view must look for a different attribute depending on the type it
	 * asked for.
	 */
	public void prepareList(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException {
		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
		
		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		// Permission is checked before the enable flag, so the permission check runs whether or
		// not voting is currently enabled.
		permission.ensureCanManageVote();

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}
		
		String type = GenericParamUtil.getParameter (request, "type");
		// The raw text is read first so that an absent or empty type leaves votePeriodType at 0
		// instead of being parsed. Only a non-empty value goes through getParameterInt.
		int votePeriodType = 0;
		if(type.length()>0) votePeriodType = GenericParamUtil.getParameterInt (request, "type");
		
		// Any number other than the three type constants is rejected, including the 0 default when
		// it matches none of them. The message quotes the type text exactly as sent.
		if (votePeriodType != VotePeriodBean.PERIOD_TYPE_GLOBAL && // list global period
				votePeriodType != VotePeriodBean.PERIOD_TYPE_NORMAL &&
				votePeriodType != VotePeriodBean.PERIOD_TYPE_STATISTICAL) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "melvivik.admin.listperiodx.doesnot_support_type", new Object[]{type});
			throw new BadInputException (errorMessage);
		}

		if (votePeriodType == VotePeriodBean.PERIOD_TYPE_GLOBAL) {
			// The global period is a single record fetched directly from the cache. The other two
			// types are fetched as a collection keyed by the type number.
			VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getGlobalPeriod();
			request.setAttribute ("VotePeriodBean", votePeriodBean);
		} else {
			Collection votePeriodBeans = VotePeriodCache.getInstance().getBeans (votePeriodType);
			request.setAttribute ("VotePeriodBeans", votePeriodBeans);
		}
		// The original type string is echoed back so the view can build links or headings for the
		// same list it was given.
		request.setAttribute ("type", type);
	}

	/**
	 * Sets no attributes and reads no parameters. It only gates the add form behind the same
	 * permission and enable checks that processAdd will repeat when the form is posted.
	 */
	public void prepareAdd(HttpServletRequest request) throws DatabaseException, AuthenticationException  {

		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Creates a normal-type period from the add form. Validation runs in a fixed order: name
	 * length, date parsing, raw date order, adjusted date order, overlap with existing periods,
	 * then the insert. The first failing step throws BadInputException with a localized message
	 * before the insert is attempted. Min and max values are fixed at 0 and the type is fixed to
	 * normal, so the form cannot choose them.
	 */
	public void processAdd(GenericRequest request) throws BadInputException, CreateException, ObjectNotFoundException, DatabaseException, AuthenticationException {

		// The POST check comes before the user lookup and before any parameter is read, so a GET
		// request fails without touching the form.
		SecurityUtil.checkHttpPostMethod (request);

		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();
		
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		Timestamp now = DateUtil.getCurrentGMTTimestamp ();
		String votePeriodName  = GenericParamUtil.getParameterSafe(request, "VotePeriodName", true);
		String votePeriodDesc = GenericParamUtil.getParameterSafe(request, "VotePeriodDesc", false);

		// Option and status default to 0 when absent. Forum and group levels fall back to the
		// VotePeriodBean default constants rather than to 0.
		int votePeriodOption = GenericParamUtil.getParameterInt(request, "VotePeriodOption", 0);
		int votePeriodStatus = GenericParamUtil.getParameterInt(request, "VotePeriodStatus", 0);

		int periodForumLevel = GenericParamUtil.getParameterInt(request, "PeriodDefaultForumLevel", VotePeriodBean.PERIOD_DEFAULT_FORUM_LEVEL);
		int periodGroupLevel = GenericParamUtil.getParameterInt(request, "PeriodDefaultGroupLevel", VotePeriodBean.PERIOD_DEFAULT_GROUP_LEVEL);
		
		int votePeriodMaxValue = 0;
		int votePeriodMinValue = 0;

		// Tags are filtered before the length test, so the 50-character limit applies to the
		// filtered text rather than to what was typed.
		votePeriodName = DisableHtmlTagFilter.filter (votePeriodName);
		votePeriodDesc = DisableHtmlTagFilter.filter (votePeriodDesc);

		// A filtered name of 49 characters passes. One of 50 or more is rejected.
		if (votePeriodName.length () >= 50) {
			throw new BadInputException (MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.period_name_must_be_shorter_than_50_characters"));
		}

		Timestamp votePeriodStartDate = null;
		Timestamp votePeriodEndDate = null;
		//start date
		String startdate = GenericParamUtil.getParameter (request, "VotePeriodStartDate", false);
		//end date
		String enddate = GenericParamUtil.getParameter (request, "VotePeriodEndDate", false);

		// Expects day/month/year text. SimpleDateFormat is lenient by default, so out-of-range
		// fields roll over instead of failing; for example, day 32 becomes a day early in the
		// following month. Only text that cannot be read in this pattern raises ParseException.
		SimpleDateFormat tempFormatter = new SimpleDateFormat ("dd/MM/yyyy");
		// Parsed values are milliseconds since the epoch, interpreted in the JVM's default time
		// zone. The value 0 doubles as "not set" in the checks below.
		long startDate = 0; 
		long endDate = 0;

		try {
			startDate = tempFormatter.parse(startdate).getTime ();
		} catch (ParseException pe) {
			// The unparsed text goes into the message so the error shows the value that was
			// rejected.
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{startdate});
			throw new BadInputException (errorMessage);
		}

		try {
			endDate = tempFormatter.parse(enddate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{enddate});
			throw new BadInputException (errorMessage);
		}

		// This first ordering test compares the raw parsed values and is skipped when either
		// equals 0. For example, a start of 2000 ms and an end of 1000 ms are rejected here,
		// before any DateUtil adjustment.
		if ( ( endDate < startDate ) && endDate != 0 && startDate != 0) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date");
			throw new BadInputException (errorMessage);
		}

		// Only positive millisecond values are passed through DateUtil. A day before the epoch
		// parses to a negative number and leaves the variable as initialised above.
		if (startDate > 0) {
			votePeriodStartDate = DateUtil.getStartDate (new Timestamp (startDate));
		}
		if (endDate > 0) {
			votePeriodEndDate = DateUtil.getEndDate (new Timestamp (endDate));
		}

		//check date
		if ( votePeriodStartDate.after (votePeriodEndDate) ) {
			// This second test repeats the ordering check on the DateUtil-adjusted timestamps,
			// which are the values actually stored. Equal timestamps pass because after is strict.
			throw new BadInputException(MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date"));
		}

		// One timestamp taken at the top of the method serves as both creation and modified date,
		// so a new record starts with the two equal.
		Timestamp votePeriodCreationDate = now;
		Timestamp votePeriodModifiedDate = now;
		
		// The type is fixed here. processDelete later uses it to decide whether forum and group
		// rows must be removed with the period.
		int votePeriodType = VotePeriodBean.PERIOD_TYPE_NORMAL;

		// check if new period is overlapped with old period
		boolean overlapped = DAOFactoryEnterprise.getVotePeriodDAO().isOverlapped(0, votePeriodStartDate, votePeriodEndDate);
		// isOverlapped receives 0 as its first argument here. processEditVotePeriod passes the
		// edited period's own ID in that position along with the new range.
		if (overlapped){
			throw new BadInputException (MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.overlapped_period"));
		}
		// A DuplicateKeyException from the insert is turned into a BadInputException naming the
		// period, so it surfaces as a form error. CreateException and DatabaseException propagate
		// unchanged.
		try {
			DAOFactoryEnterprise.getVotePeriodDAO().createVotePeriod(votePeriodName, votePeriodDesc, periodForumLevel, periodGroupLevel, votePeriodOption, votePeriodStatus, 
					votePeriodType, votePeriodMinValue, votePeriodMaxValue, votePeriodStartDate, votePeriodEndDate, votePeriodCreationDate, votePeriodModifiedDate);

		} catch (DuplicateKeyException ex) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.vote_period_exists", new Object[]{votePeriodName});
			throw new BadInputException (errorMessage);
		}

		// clear cache
		VotePeriodCache.getInstance().clear();

	}

	/**
	 * Creates a statistical-type period from only a name, description and date range. Option,
	 * status, min and max are 0, and the forum and group levels are the bean defaults. This method
	 * makes no isOverlapped call before inserting, unlike processAdd. Its name and date checks
	 * follow the same order and limits as processAdd.
	 */
	public void processAddStatisticalVotePeriod(GenericRequest request) throws BadInputException, CreateException, DatabaseException, AuthenticationException {

		SecurityUtil.checkHttpPostMethod (request);

		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();
		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		// Taken before validation and used for both creation and modified dates, as in processAdd.
		Timestamp now = DateUtil.getCurrentGMTTimestamp ();
		String votePeriodName  = GenericParamUtil.getParameterSafe(request, "VotePeriodName", true);
		String votePeriodDesc = GenericParamUtil.getParameterSafe(request, "VotePeriodDesc", false);

		votePeriodName = DisableHtmlTagFilter.filter (votePeriodName);
		votePeriodDesc = DisableHtmlTagFilter.filter (votePeriodDesc);

		if (votePeriodName.length () >= 50) {
			throw new BadInputException (MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.period_name_must_be_shorter_than_50_characters"));
		}

		Timestamp votePeriodStartDate = null;
		Timestamp votePeriodEndDate = null;
		//start date
		String startdate = GenericParamUtil.getParameter (request, "VotePeriodStartDate", false);
		//end date
		String enddate = GenericParamUtil.getParameter (request, "VotePeriodEndDate", false);

		// Same day/month/year pattern and default-lenient parsing as processAdd, with a fresh
		// formatter for this call.
		SimpleDateFormat tempFormatter = new SimpleDateFormat ("dd/MM/yyyy");
		long startDate = 0; 
		long endDate = 0;

		try {
			startDate = tempFormatter.parse(startdate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{startdate});
			throw new BadInputException (errorMessage);
		}
		try {
			endDate = tempFormatter.parse(enddate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{enddate});
			throw new BadInputException (errorMessage);
		}

		if ( ( endDate < startDate ) && endDate != 0 && startDate != 0) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date");
			throw new BadInputException (errorMessage);
		}

		if (startDate > 0) {
			votePeriodStartDate = DateUtil.getStartDate (new Timestamp (startDate));
		}
		if (endDate > 0) {
			votePeriodEndDate = DateUtil.getEndDate (new Timestamp (endDate));
		}

		//check date
		if ( votePeriodStartDate.after (votePeriodEndDate) ) {
			// Rejects the range when the DateUtil-adjusted start falls after the adjusted end.
			// Equal timestamps are accepted.
			throw new BadInputException(MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date"));
		}

		int votePeriodOption = 0;
		int votePeriodStatus = 0;
		int votePeriodMaxValue = 0;
		int votePeriodMinValue = 0;

		Timestamp votePeriodCreationDate = now;
		Timestamp votePeriodModifiedDate = now;
		// Marks the record as statistical. processDelete keys its extra deletes on the normal
		// type, so forum and group rows are not touched for these periods.
		int votePeriodType = VotePeriodBean.PERIOD_TYPE_STATISTICAL;

		int periodForumLevel = VotePeriodBean.PERIOD_DEFAULT_FORUM_LEVEL;
		int periodGroupLevel = VotePeriodBean.PERIOD_DEFAULT_GROUP_LEVEL;

		// Duplicate keys are reported as a BadInputException naming the period, matching
		// processAdd.
		try {
			// create statistical period				
			DAOFactoryEnterprise.getVotePeriodDAO().createVotePeriod(votePeriodName, votePeriodDesc, periodForumLevel, periodGroupLevel, votePeriodOption, votePeriodStatus, 
					votePeriodType, votePeriodMinValue, votePeriodMaxValue, votePeriodStartDate, votePeriodEndDate, votePeriodCreationDate, votePeriodModifiedDate);

		} catch (DuplicateKeyException ex) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.vote_period_exists", new Object[]{votePeriodName});
			throw new BadInputException (errorMessage);
		}

		// clear cache
		VotePeriodCache.getInstance().clear();
	}

	/**
	 * Reads the single global period from the cache and exposes it as "VotePeriodBean" for the
	 * edit form. No request parameters are read.
	 */
	public void prepareEditGlobalPeriod(GenericRequest request) throws DatabaseException, AuthenticationException {
		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}
		
		VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getGlobalPeriod();
		request.setAttribute("VotePeriodBean", votePeriodBean);
		
	}

	/**
	 * Updates the global period taken from the cache rather than an ID sent in the request, so the
	 * form cannot redirect the update to another record. Type and both dates are carried over from
	 * the stored bean and never read from the form.
	 */
	public void processEditGlobalPeriod(GenericRequest request) throws BadInputException, DuplicateKeyException, ObjectNotFoundException, DatabaseException, AuthenticationException {

		SecurityUtil.checkHttpPostMethod (request);

		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();

		// Re-entering the current password is required by the edit and delete handlers but not by
		// the two add handlers.
		MyUtil.ensureCorrectCurrentPassword (request);

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		// The ID passed to update below comes from this cached bean.
		VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getGlobalPeriod();

		int votePeriodType = votePeriodBean.getVotePeriodType();

		//votePeriodMinValue
		int votePeriodMinValue = votePeriodBean.getVotePeriodMinValue();
		//votePeriodMaxValue
		int votePeriodMaxValue = votePeriodBean.getVotePeriodMaxValue();

		Timestamp votePeriodStartDate = votePeriodBean.getVotePeriodStartDate();
		Timestamp votePeriodEndDate = votePeriodBean.getVotePeriodEndDate();

		String votePeriodName = GenericParamUtil.getParameterSafe(request, "VotePeriodName", true);

		// The description is read with getParameter here, while both add handlers use
		// getParameterSafe for it.
		String votePeriodDesc = GenericParamUtil.getParameter(request, "VotePeriodDesc");


		votePeriodName = DisableHtmlTagFilter.filter (votePeriodName);
		votePeriodDesc = DisableHtmlTagFilter.filter (votePeriodDesc);

		if (votePeriodName.length () >= 50) {
			throw new BadInputException (MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.period_name_must_be_shorter_than_50_characters"));
		}

		int periodForumLevel = GenericParamUtil.getParameterInt(request, "PeriodDefaultForumLevel", VotePeriodBean.PERIOD_DEFAULT_FORUM_LEVEL);
		int periodGroupLevel = GenericParamUtil.getParameterInt(request, "PeriodDefaultGroupLevel", VotePeriodBean.PERIOD_DEFAULT_GROUP_LEVEL);
		int votePeriodStatus = GenericParamUtil.getParameterInt(request, "VotePeriodStatus", 0);
		int votePeriodOption = GenericParamUtil.getParameterInt(request, "VotePeriodOption", 0);

		// min/max value can only be set while both are still unset
		if (votePeriodBean.getVotePeriodMinValue() == 0 && votePeriodBean.getVotePeriodMaxValue() == 0) {
			// These two fields are read with getParameterInt without a default, unlike the level,
			// status and option fields above that fall back to constants or 0.
			votePeriodMinValue = GenericParamUtil.getParameterInt(request, "VotePeriodMinValue");
			votePeriodMaxValue = GenericParamUtil.getParameterInt(request, "VotePeriodMaxValue");

			// Equal values pass. For example, min 3 with max 3 is accepted, while min 5 with max 3
			// is rejected before the update is attempted.
			if (votePeriodMaxValue < votePeriodMinValue) {
				throw new BadInputException (MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.max_value_must_be_greater_than_min_value"));
			}
		}

		// Only the modified date is refreshed. No creation date is passed to update.
		Timestamp now = DateUtil.getCurrentGMTTimestamp ();
		Timestamp votePeriodModifiedDate = now;

		// update value 
		DAOFactoryEnterprise.getVotePeriodDAO().update (votePeriodBean.getVotePeriodID(), votePeriodName, votePeriodDesc, periodForumLevel, 
				periodGroupLevel, votePeriodOption, votePeriodStatus, 
				votePeriodType, votePeriodMinValue, votePeriodMaxValue, votePeriodStartDate, votePeriodEndDate, 
				votePeriodModifiedDate);

		//clear cache
		VotePeriodCache.getInstance().clear();
	}

	/**
	 * Looks up the period named by the "period" parameter in the cache and exposes it as
	 * "VotePeriodBean". The two edit process methods read the ID from a parameter named "PeriodID"
	 * instead.
	 */
	public void prepareEdit(GenericRequest request) throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		int periodID = GenericParamUtil.getParameterInt(request, "period");
		VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(periodID);
		request.setAttribute("VotePeriodBean", votePeriodBean);
	}

	/**
	 * Updates one period identified by "PeriodID". Name, description, levels, option, status and
	 * dates come from the form, while type, min and max keep their stored values. Because the
	 * dates can change here, the new range is checked against other periods with isOverlapped
	 * before the update.
	 */
	public void processEditVotePeriod(GenericRequest request) throws BadInputException, DuplicateKeyException, ObjectNotFoundException, DatabaseException, AuthenticationException {

		SecurityUtil.checkHttpPostMethod (request);

		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();

		MyUtil.ensureCorrectCurrentPassword (request);

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		int periodID = GenericParamUtil.getParameterInt(request, "PeriodID");
		// Loaded through the DAO rather than VotePeriodCache. This bean supplies the type, min,
		// max and fallback dates carried into the update.
		VotePeriodBean votePeriodBean = DAOFactoryEnterprise.getVotePeriodDAO().getBean(periodID);

		int votePeriodType = votePeriodBean.getVotePeriodType();
		//votePeriodMinValue
		int votePeriodMinValue = votePeriodBean.getVotePeriodMinValue();
		//votePeriodMaxValue
		int votePeriodMaxValue = votePeriodBean.getVotePeriodMaxValue();

		// These stored dates are replaced only when the matching form date parses to a positive
		// millisecond value.
		Timestamp votePeriodStartDate = votePeriodBean.getVotePeriodStartDate();
		Timestamp votePeriodEndDate = votePeriodBean.getVotePeriodEndDate();

		String votePeriodName = GenericParamUtil.getParameterSafe(request, "VotePeriodName", true);

		String votePeriodDesc = GenericParamUtil.getParameter(request, "VotePeriodDesc");


		votePeriodName = DisableHtmlTagFilter.filter (votePeriodName);
		votePeriodDesc = DisableHtmlTagFilter.filter (votePeriodDesc);

		if (votePeriodName.length () >= 50) {
			throw new BadInputException (MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.period_name_must_be_shorter_than_50_characters"));
		}

		int periodForumLevel = GenericParamUtil.getParameterInt(request, "PeriodDefaultForumLevel", VotePeriodBean.PERIOD_DEFAULT_FORUM_LEVEL);
		int periodGroupLevel = GenericParamUtil.getParameterInt(request, "PeriodDefaultGroupLevel", VotePeriodBean.PERIOD_DEFAULT_GROUP_LEVEL);

		int votePeriodOption = GenericParamUtil.getParameterInt(request, "VotePeriodOption", 0);
		int votePeriodStatus = GenericParamUtil.getParameterInt(request, "VotePeriodStatus", 0);

		Timestamp now = DateUtil.getCurrentGMTTimestamp ();
		//start date
		String startdate = GenericParamUtil.getParameter (request, "VotePeriodStartDate", false);
		//end date
		String enddate = GenericParamUtil.getParameter (request, "VotePeriodEndDate", false);

		// Same parsing rules as the add handlers, with a fresh formatter per call.
		SimpleDateFormat tempFormatter = new SimpleDateFormat ("dd/MM/yyyy");
		long startDate = 0; 
		long endDate = 0;

		try {
			startDate = tempFormatter.parse(startdate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{startdate});
			throw new BadInputException (errorMessage);
		}
		try {
			endDate = tempFormatter.parse(enddate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{enddate});
			throw new BadInputException (errorMessage);
		}

		if ( ( endDate < startDate ) && endDate != 0 && startDate != 0) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date");
			throw new BadInputException (errorMessage);
		}

		if (startDate > 0) {
			votePeriodStartDate = DateUtil.getStartDate (new Timestamp (startDate));
		}
		if (endDate > 0) {
			votePeriodEndDate = DateUtil.getEndDate (new Timestamp (endDate));
		}

		//check date
		if ( votePeriodStartDate.after (votePeriodEndDate) ) {
			throw new BadInputException(MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date"));
		}
		//check overlap
		boolean overlapped = DAOFactoryEnterprise.getVotePeriodDAO().isOverlapped(periodID, votePeriodStartDate, votePeriodEndDate);
		// The edited period's own ID is passed with its new range, unlike the 0 passed when
		// adding.
		if (overlapped){
			throw new BadInputException (MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.overlapped_period"));
		}
		// Taken from the timestamp captured before date parsing, so all of this request's work
		// shares one time value.
		Timestamp votePeriodModifiedDate = now;

		// update value 
		DAOFactoryEnterprise.getVotePeriodDAO().update (periodID, votePeriodName, votePeriodDesc, periodForumLevel, 
				periodGroupLevel, votePeriodOption, votePeriodStatus, 
				votePeriodType, votePeriodMinValue, votePeriodMaxValue, votePeriodStartDate, votePeriodEndDate, 
				votePeriodModifiedDate);

		//clear cache
		VotePeriodCache.getInstance().clear();
	}

	/**
	 * Lets only the name, description and dates change. Type, option, status, levels, min and max
	 * are copied from the stored record, so the update rewrites them with their current values.
	 * Unlike processEditVotePeriod, this method makes no isOverlapped call.
	 */
	public void processEditStatistical(GenericRequest request) throws BadInputException, DuplicateKeyException, ObjectNotFoundException, DatabaseException, AuthenticationException{
		SecurityUtil.checkHttpPostMethod (request);
		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();

		MyUtil.ensureCorrectCurrentPassword (request);

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		int periodID = GenericParamUtil.getParameterInt(request, "PeriodID");

		// Loaded from the DAO by "PeriodID". Every field not taken from the form comes from this
		// bean.
		VotePeriodBean votePeriodBean = DAOFactoryEnterprise.getVotePeriodDAO().getBean(periodID);
		int votePeriodType = votePeriodBean.getVotePeriodType();
		int votePeriodOption = votePeriodBean.getVotePeriodOption();
		int votePeriodStatus = votePeriodBean.getVotePeriodStatus();

		//votePeriodMinValue
		int votePeriodMinValue = votePeriodBean.getVotePeriodMinValue();
		//votePeriodMaxValue
		int votePeriodMaxValue = votePeriodBean.getVotePeriodMaxValue();

		int periodForumLevel = votePeriodBean.getPeriodForumLevel();
		int periodGroupLevel = votePeriodBean.getPeriodGroupLevel();

		// Stored dates act as fallbacks, kept unless the form date parses to a positive value.
		Timestamp votePeriodStartDate = votePeriodBean.getVotePeriodStartDate();
		Timestamp votePeriodEndDate = votePeriodBean.getVotePeriodEndDate();

		String votePeriodName = GenericParamUtil.getParameterSafe(request, "VotePeriodName", true);

		String votePeriodDesc = GenericParamUtil.getParameter(request, "VotePeriodDesc");

		votePeriodName = DisableHtmlTagFilter.filter (votePeriodName);
		votePeriodDesc = DisableHtmlTagFilter.filter (votePeriodDesc);

		if (votePeriodName.length () >= 50) {
			throw new BadInputException (MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.period_name_must_be_shorter_than_50_characters"));
		}

		Timestamp now = DateUtil.getCurrentGMTTimestamp ();
		//start date
		String startdate = GenericParamUtil.getParameter (request, "VotePeriodStartDate", false);
		//end date
		String enddate = GenericParamUtil.getParameter (request, "VotePeriodEndDate", false);

		// Fresh day/month/year formatter per call, default-lenient like the other handlers.
		SimpleDateFormat tempFormatter = new SimpleDateFormat ("dd/MM/yyyy");
		long startDate = 0; 
		long endDate = 0;

		try {
			startDate = tempFormatter.parse(startdate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{startdate});
			throw new BadInputException (errorMessage);
		}
		try {
			endDate = tempFormatter.parse(enddate).getTime ();
		} catch (ParseException pe) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.invalid_date", new Object[]{enddate});
			throw new BadInputException (errorMessage);
		}

		if ( ( endDate < startDate ) && endDate != 0 && startDate != 0) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date");
			throw new BadInputException (errorMessage);
		}

		if (startDate > 0) {
			votePeriodStartDate = DateUtil.getStartDate (new Timestamp (startDate));
		}
		if (endDate > 0) {
			votePeriodEndDate = DateUtil.getEndDate (new Timestamp (endDate));
		}

		//check date
		if ( votePeriodStartDate.after (votePeriodEndDate) ) {
			throw new BadInputException(MelviVikResourceBundle.getString (locale, "mvncore.exception.BadInputException.start_date_must_be_before_end_date"));
		}
		Timestamp votePeriodModifiedDate = now;
		
		// update value 
		DAOFactoryEnterprise.getVotePeriodDAO().update (periodID, votePeriodName, votePeriodDesc, periodForumLevel, 
				periodGroupLevel, votePeriodOption, votePeriodStatus, 
				votePeriodType, votePeriodMinValue, votePeriodMaxValue, votePeriodStartDate, votePeriodEndDate, 
				votePeriodModifiedDate);

		//clear cache
		VotePeriodCache.getInstance().clear();
	}

	/**
	 * Deletes the period named by "period", looking it up in the cache to learn its type. For a
	 * normal period the forum and group rows for that period are removed first, then the period
	 * row. Other types go straight to the period row. The cache is cleared afterwards.
	 */
	public void processDelete (HttpServletRequest request) throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
		SecurityUtil.checkHttpPostMethod (request);

		final OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
		//perform permission control
		final MelviVikPermission permission = onlineUser.getPermission();
		permission.ensureCanManageVote();

		MyUtil.ensureCorrectCurrentPassword (request);

		Locale locale = I18nUtil.getLocaleInRequest(request);
		if (!MelviVikConfig.getEnableVote()) {
			String errorMessage = MelviVikResourceBundle.getString (locale, "java.lang.IllegalStateException.vote_function_is_disabled");
			throw new IllegalStateException(errorMessage);
		}

		// Read with ParamUtil on the raw servlet request, because this method takes an
		// HttpServletRequest rather than a GenericRequest.
		int votePeriodID      = ParamUtil.getParameterInt (request, "period");
		VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(votePeriodID);

		// Forum and group rows are deleted before the period row, so none are left pointing at a
		// period ID that no longer exists.
		if (votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_NORMAL){
			DAOFactoryEnterprise.getVotePeriodForumDAO().deleteByPeriod (votePeriodID);
			DAOFactoryEnterprise.getVotePeriodGroupDAO().deleteByPeriod (votePeriodID);
		}
		DAOFactoryEnterprise.getVotePeriodDAO().delete (votePeriodID);

		// clear cache
		VotePeriodCache.getInstance().clear();

		return ;
	}

}
