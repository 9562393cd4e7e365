/*
 * Serves one enterprise admin request: process takes the URI from the path info, or from the
 * "nameOfURI" parameter when there is none, and runs the matching handler method, which fills
 * request attributes or writes changes. A failure changes the URI to "/error" or "/login", or sets
 * a redirect path directly. Then the user's action is recorded with the final URI and, unless a
 * path is already set, the URL map turns that URI into the page to show. setServletContext has to
 * be called before process, since each GenericRequest is built with that context. The handlers are
 * created once and shared by every request this processor serves.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.admin.AdminModuleConfig;
import com.melvivik.auth.Action;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberDAO;
import com.melvivik.enterprise.admin.ActionInForumEnterpriseAdminModule;
import com.melvivik.enterprise.admin.AlbumItemTagWebHandler;
import com.melvivik.enterprise.admin.BannedIPWebHandler;
import com.melvivik.enterprise.admin.BannedWordWebHandler;
import com.melvivik.enterprise.admin.EnterpriseAdminURLMapHandler;
import com.melvivik.enterprise.admin.MemberEntWebHandler;
import com.melvivik.enterprise.admin.ReportStatisticsWebHandler;
import com.melvivik.enterprise.admin.VotePeriodForumWebHandler;
import com.melvivik.enterprise.admin.VotePeriodGroupWebHandler;
import com.melvivik.enterprise.admin.VotePeriodWebHandler;
import com.melvivik.enterprise.common.ExportFile;
import com.melvivik.user.ModuleProcessor;
import com.melvivik.user.UserModuleProcessor;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches the enterprise admin module URIs to their handlers and resolves the response page
 * through EnterpriseAdminURLMapHandler (which falls back to the core admin map). Authentication
 * failures send a guest to the user module's login page and show a logged-in member the reason on
 * the admin error page; other failures go to the admin error page.
 */
public class EnterpriseAdminProcessor implements ModuleProcessor {

    private static final Logger log = LoggerFactory.getLogger(EnterpriseAdminProcessor.class);

    /**
     * Null until setServletContext is called; handed to every GenericRequestServletImpl.
     */
    private ServletContext servletContext;
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
    private EnterpriseAdminURLMapHandler urlMapHandler = new EnterpriseAdminURLMapHandler();
    private BannedIPWebHandler bannedIPWebHandler = new BannedIPWebHandler();
    private BannedWordWebHandler bannedWordWebHandler = new BannedWordWebHandler();
    /**
     * The two banned-name handlers differ only by type and kind; the kind sets the parameter and
     * attribute names their pages must use, e.g. "BannedEmail" and "BannedEmails".
     */
    private BannedNameWebHandler bannedEmailWebHandler = new BannedNameWebHandler(BannedNameWebHandler.TYPE_EMAIL, "Email");
    private BannedNameWebHandler bannedUserNameWebHandler = new BannedNameWebHandler(BannedNameWebHandler.TYPE_USER_NAME, "UserName");
    private EnterpriseAdminWebHandler enterpriseAdminWebHandler = new EnterpriseAdminWebHandler();
    private MemberEntWebHandler memberEntWebHandler = new MemberEntWebHandler();
    private AlbumItemTagWebHandler albumItemTagWebHandler = new AlbumItemTagWebHandler();
    private ReportStatisticsWebHandler reportStatisticsWebHandler = new ReportStatisticsWebHandler();
    private VotePeriodWebHandler votePeriodWebHandler = new VotePeriodWebHandler();
    private VotePeriodForumWebHandler votePeriodForumWebHandler = new VotePeriodForumWebHandler();
    private VotePeriodGroupWebHandler votePeriodGroupWebHandler = new VotePeriodGroupWebHandler();

    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public String process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // Null path info becomes "" so the length test works; only then is the "nameOfURI"
        // parameter tried.
        String uri = StringUtil.getEmptyStringIfNull(request.getPathInfo());
        if (uri.length() == 0) {
            uri = ParamUtil.getParameter(request, "nameOfURI");
        }
        // Stays null unless a guest is sent to a configured login URL; null means the URL map
        // picks the page below.
        String responseURI = null;
        // Declared outside the try so the AuthenticationException handler can tell a member from a
        // guest; it stays null if getOnlineUser itself throws.
        OnlineUser onlineUser = null;

        GenericRequest genericRequest = new GenericRequestServletImpl(request, servletContext);

        try {
            onlineUser = onlineUserManager.getOnlineUser(request);

            if (uri.equals("/index")) {
                // "/index" loads no data; it only checks that the user may administer the system.
                onlineUser.getPermission().ensureCanAdminSystem();
            } else if (uri.equals("/listbannedips")) {
                bannedIPWebHandler.prepareList(genericRequest);
            } else if (uri.equals("/addbannedipprocess")) {
                bannedIPWebHandler.processAdd(genericRequest);
            } else if (uri.equals("/editbannedip")) {
                bannedIPWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editbannedipprocess")) {
                bannedIPWebHandler.processUpdate(genericRequest);
            } else if (uri.equals("/deletebannedipprocess")) {
                bannedIPWebHandler.processDelete(genericRequest);
            } else if (uri.equals("/listbannedwords")) {
                bannedWordWebHandler.prepareList(genericRequest);
            } else if (uri.equals("/addbannedwordprocess")) {
                bannedWordWebHandler.processAdd(genericRequest);
            } else if (uri.equals("/editbannedword")) {
                bannedWordWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editbannedwordprocess")) {
                bannedWordWebHandler.processUpdate(genericRequest);
            } else if (uri.equals("/deletebannedwordprocess")) {
                bannedWordWebHandler.processDelete(genericRequest);
            } else if (uri.equals("/listbannedemails")) {
                bannedEmailWebHandler.prepareList(genericRequest);
            } else if (uri.equals("/addbannedemailprocess")) {
                bannedEmailWebHandler.processAdd(genericRequest);
            } else if (uri.equals("/editbannedemail")) {
                bannedEmailWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editbannedemailprocess")) {
                bannedEmailWebHandler.processUpdate(genericRequest);
            } else if (uri.equals("/deletebannedemailprocess")) {
                bannedEmailWebHandler.processDelete(genericRequest);
            } else if (uri.equals("/listbannedusernames")) {
                bannedUserNameWebHandler.prepareList(genericRequest);
            } else if (uri.equals("/addbannedusernameprocess")) {
                bannedUserNameWebHandler.processAdd(genericRequest);
            } else if (uri.equals("/editbannedusername")) {
                bannedUserNameWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editbannedusernameprocess")) {
                bannedUserNameWebHandler.processUpdate(genericRequest);
            } else if (uri.equals("/deletebannedusernameprocess")) {
                bannedUserNameWebHandler.processDelete(genericRequest);
            } else if (uri.equals("/listeventlogs")) {
                enterpriseAdminWebHandler.prepareListEventLogs(genericRequest);
            } else if (uri.equals("/configenterprise")) {
                enterpriseAdminWebHandler.prepareConfig(genericRequest);
            } else if (uri.equals("/configenterpriseprocess")) {
                enterpriseAdminWebHandler.processConfig(genericRequest);
            } else if (uri.equals("/reloadconfigenterprise")) {
                enterpriseAdminWebHandler.processReloadConfig(genericRequest);
            } else if (uri.equals("/viewmember")) {
                // the member page, by "memberid" or "member"; a member known only to the directory gets a local row first
                memberEntWebHandler.prepareView(genericRequest);
                MemberDAO memberDAO = DAOFactory.getMemberDAO();
                // The default 0 stands for "no id sent", so a request with only a member name
                // falls back to a lookup by that name.
                int memberID = GenericParamUtil.getParameterInt(genericRequest, "memberid", 0);
                if (memberID == 0) {
                    memberID = memberDAO.getMemberIDFromMemberName(GenericParamUtil.getParameter(genericRequest, "member", true));
                }
                // Set on the servlet request after prepareView has run, whichever of the two
                // parameters was used.
                request.setAttribute("MemberBean", memberDAO.getMember(memberID));
            } else if (uri.equals("/listalbumitemtags")) {
                albumItemTagWebHandler.prepareList(genericRequest);
            } else if (uri.equals("/addalbumitemtagprocess")) {
                albumItemTagWebHandler.processAdd(genericRequest);
            } else if (uri.equals("/editalbumitemtag")) {
                albumItemTagWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editalbumitemtagprocess")) {
                albumItemTagWebHandler.processUpdate(genericRequest);
            } else if (uri.equals("/deletealbumitemtagprocess")) {
                albumItemTagWebHandler.processDelete(genericRequest);
            } else if (uri.equals("/reportstatistics")) {
                reportStatisticsWebHandler.processReportStatistics(genericRequest);
            } else if (uri.equals("/processreportforums")) {
                reportStatisticsWebHandler.processReportActiveAndInactiveForums(genericRequest);
            } else if (uri.equals("/processreportmembers")) {
                reportStatisticsWebHandler.processReportRegisteredMembers(genericRequest);
            } else if (uri.equals("/processreportthreads")) {
                reportStatisticsWebHandler.processReportFrequentlyAccessedThreads(genericRequest);
            } else if (uri.equals("/processreportimpressions")) {
                reportStatisticsWebHandler.processReportClicksAndImpressions(genericRequest);
            } else if (uri.equals("/processreportpolls")) {
                reportStatisticsWebHandler.processReportPolls(genericRequest);
            } else if (uri.equals("/exportfile")) {
                // the CSV links of the report pages; ExportFile writes the response itself
                ExportFile.writeFile(request, response);
                // Returning null skips both the action update and the URL mapping below.
                return null;
            } else if (uri.equals("/listperiod")) {
                votePeriodWebHandler.prepareList(genericRequest);
            } else if (uri.equals("/addvoteperiod") || uri.equals("/addstatisticalperiod")) {
                // Both add URIs share one preparation; this and processDelete below take the raw
                // servlet request, unlike the other handler calls.
                votePeriodWebHandler.prepareAdd(request);
            } else if (uri.equals("/addvoteperiodprocess")) {
                votePeriodWebHandler.processAdd(genericRequest);
            } else if (uri.equals("/addstatisticalperiodprocess")) {
                votePeriodWebHandler.processAddStatisticalVotePeriod(genericRequest);
            } else if (uri.equals("/editglobalperiod")) {
                votePeriodWebHandler.prepareEditGlobalPeriod(genericRequest);
            } else if (uri.equals("/editglobalperiodprocess")) {
                votePeriodWebHandler.processEditGlobalPeriod(genericRequest);
            } else if (uri.equals("/editvoteperiod") || uri.equals("/editstatisticalperiod")
                       || uri.equals("/deletevoteperiod") || uri.equals("/deletestatisticalperiod")) {
                // Four URIs share one preparation; which page each shows is decided by the URL
                // map.
                votePeriodWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editvoteperiodprocess")) {
                votePeriodWebHandler.processEditVotePeriod(genericRequest);
            } else if (uri.equals("/editstatisticalperiodprocess")) {
                votePeriodWebHandler.processEditStatistical(genericRequest);
            } else if (uri.equals("/deletevoteperiodprocess") || uri.equals("/deletestatisticalperiodprocess")) {
                votePeriodWebHandler.processDelete(request);
            } else if (uri.equals("/editperiodforum")) {
                votePeriodForumWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editperiodforumprocess")) {
                votePeriodForumWebHandler.processEdit(genericRequest);
            } else if (uri.equals("/editperiodgroup")) {
                votePeriodGroupWebHandler.prepareEdit(genericRequest);
            } else if (uri.equals("/editperiodgroupprocess")) {
                votePeriodGroupWebHandler.processEdit(genericRequest);
            }
            // "/error" and "/login" need nothing; any other URI is refused by the URL map below
        } catch (AuthenticationException e) {
            // A null onlineUser means the user could not be resolved at all, which is treated like
            // a guest.
            if ((onlineUser != null) && onlineUser.isMember()) {
                // a logged-in member is told why (a wrong password, too few rights); only a guest is sent to log in
                uri = "/error";
                // The reason is localized to the member's locale and stripped of HTML tags before
                // it is stored in the session for the error page.
                request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(e.getReasonExplanation(onlineUser.getLocale())));
            } else {
                // The full admin path, the URL pattern plus the URI, is saved with the exception.
                UserModuleProcessor.saveOriginalRequest(request, AdminModuleConfig.getUrlPattern() + uri, e);
                // the admin map sends "/login" on to the user module's login page
                if (MelviVikConfig.getRedirectLoginURL().equals("default")) {
                    uri = "/login";
                } else {
                    responseURI = MelviVikConfig.getRedirectLoginURL();
                }
            }
        } catch (Throwable e) {
            if (e instanceof BadInputException) {
                log.warn("Exception in EnterpriseAdminProcessor e = " + e.getMessage(), e);
            } else {
                log.error("Exception in EnterpriseAdminProcessor [" + e.getClass().getName() + "] : " + e.getMessage(), e);
            }
            uri = "/error";
            UserModuleProcessor.setErrorMessage(request, e);
        }

        try {
            // The action is recorded with the final URI, so after a failure it shows "/error" or
            // "/login" rather than the URI requested.
            Action action = new ActionInForumEnterpriseAdminModule(genericRequest, uri);
            onlineUserManager.updateOnlineUserAction(request, action);

            // Only the configured login redirect sets responseURI before this point.
            if (responseURI == null) {
                URLMap urlmap = urlMapHandler.getMap(uri, genericRequest);
                responseURI = urlmap.getResponse();
            }
        } catch (MissingURLMapEntryException e) {
            log.error("Exception: missing urlmap entry in admin module: requestURI = " + uri);
            responseURI = "/mvnplugin/melvivik/admin/error.jsp";
            request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(e.getMessage()));
        } catch (Exception e) {
            log.error("Exception in EnterpriseAdminProcessor while mapping " + uri, e);
            responseURI = "/mvnplugin/melvivik/admin/error.jsp";
            // String.valueOf turns a null message into "null" before it is filtered and stored.
            request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(String.valueOf(e.getMessage())));
        }

        // A page path for the caller, never null on this path: the URL map's page, the login
        // redirect or the error page.
        return responseURI;
    }
}
