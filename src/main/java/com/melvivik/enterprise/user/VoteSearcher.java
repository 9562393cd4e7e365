/*
 * Prepares the vote result pages: top threads, top posts, top members, one member's votes, and the
 * votes cast on one thread. Each public method first checks that both the voting switch and the
 * result-viewing switch are on in the config. It then reads request parameters, queries the vote
 * DAOs through DAOFactoryEnterprise, and stores the results as request attributes for the view.
 * The four listing methods also build the list of periods the page can offer: global and normal
 * periods whose option covers threads or posts. They query results only when a periodid parameter
 * is present. processViewTopThreadDetail validates its sort column and sort order before they
 * reach the DAO.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadCache;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.enterprise.db.VotePeriodDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteSearcher {
    private static final Logger log = LoggerFactory.getLogger(VoteSearcher.class);

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();
    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();

    public VoteSearcher() {
    }

    public void getTopThreads(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException, ObjectNotFoundException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission();
        Locale locale = I18nUtil.getLocaleInRequest(request);

        // Both switches must be on. The voting switch is checked first, so when both are off the
        // vote-disabled message is the one shown.
        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        if (!MelviVikConfig.getEnableViewVoteResult()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.view_vote_result_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        // All periods are read from the cache and filtered in memory. The filtered list is set on
        // the request even when no result is queried, so the page can still offer a choice of
        // period.
        Collection votePeriodTemp = VotePeriodCache.getInstance().getBeans(VotePeriodDAO.ALL_VOTE_PERIOD);

        Collection votePeriodBeans = new ArrayList();
        Iterator i = votePeriodTemp.iterator();

        while (i.hasNext()) {
            VotePeriodBean votePeriodBean = (VotePeriodBean) i.next();

            // Periods whose type is neither global nor normal are skipped.
            if (!((votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_GLOBAL) || (votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_NORMAL))) {
                continue;
            }

            // Only periods that cover threads, alone or together with posts, are offered on the
            // top-thread page.
            if ((votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_THREAD_ONLY) || votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_BOTH_THREAD_POST) {
                votePeriodBeans.add(votePeriodBean);
            }
        }

        Collection result = new ArrayList();
        String periodIDStr = GenericParamUtil.getParameter(request, "periodid");

        // An empty periodid means no period has been chosen, so Result stays an empty list.
        // Otherwise periodid and numberofthread are both parsed as ints.
        if (periodIDStr.length() > 0) {
            int periodID = GenericParamUtil.getParameterInt(request, "periodid");
            int numberOfThread = GenericParamUtil.getParameterInt(request, "numberofthread");

            // numberofthread is passed to getTopThreads as the limit, exactly as given.
            result = DAOFactoryEnterprise.getVoteThreadDAO().getTopThreads(periodID, numberOfThread);
        }

        request.setAttribute("VotePeriodBeans", votePeriodBeans);
        request.setAttribute("Result", result);
    }

    /**
     * Unlike the listing methods, this one does not look up the online user. It only checks the
     * two config switches.
     */
    public void processViewTopThreadDetail(GenericRequest request, GenericResponse response) throws BadInputException, DatabaseException, ObjectNotFoundException {
        Locale locale = I18nUtil.getLocaleInRequest(request);

        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        if (!MelviVikConfig.getEnableViewVoteResult()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.view_vote_result_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        int periodID = GenericParamUtil.getParameterInt(request, "periodid");
        int threadID = GenericParamUtil.getParameterInt(request, "threadid");
        String sort = GenericParamUtil.getParameter(request, "sort");
        String order = GenericParamUtil.getParameter(request, "order");

        // Missing sort and order values fall back to defaults. A request with neither parameter
        // queries getBeansByThread(periodID, threadID, "VoteeMemberName", "DESC").
        if (sort.length() == 0) {
            sort = "VoteeMemberName";
        }

        if (order.length() == 0) {
            order = "DESC";
        }

        // Both values are passed to the DAO as text. The column must therefore be a plain
        // identifier, and the order must be ASC or DESC in any letter case. Anything else fails
        // with BadInputException before the query runs.
        if (!isColumnName(sort)) {
            throw new BadInputException("Cannot sort by column: " + sort);
        }

        if (!order.equalsIgnoreCase("ASC") && !order.equalsIgnoreCase("DESC")) {
            throw new BadInputException("Cannot sort in order: " + order);
        }

        // The detail rows, the cached thread and the cached period are all looked up by the ids
        // from the request and set as three separate attributes.
        Collection result = DAOFactoryEnterprise.getVoteThreadDAO().getBeansByThread(periodID, threadID, sort, order);
        ThreadBean threadBean = ThreadCache.getInstance().getThread(threadID);
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(periodID);

        request.setAttribute("VoteThreadDetail", result);
        request.setAttribute("ThreadBean", threadBean);
        request.setAttribute("VotePeriodBean", votePeriodBean);
    }

    /**
     * Accepts names made only of letters, digits and underscores. "VoteeMemberName" and
     * "Vote_Value2" pass, while "name desc" fails at the space. Character.isLetterOrDigit also
     * accepts non-ASCII letters and digits. An empty string passes because the loop never runs, so
     * callers supply a default first, as processViewTopThreadDetail does.
     */
    private static boolean isColumnName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the same flow as getTopThreads. The period list keeps post-only and thread-and-post
     * periods instead, and the results come from the vote post DAO.
     */
    public void getTopPosts(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission();
        Locale locale = I18nUtil.getLocaleInRequest(request);

        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        if (!MelviVikConfig.getEnableViewVoteResult()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.view_vote_result_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        Collection votePeriodTemp = VotePeriodCache.getInstance().getBeans(VotePeriodDAO.ALL_VOTE_PERIOD);

        Collection votePeriodBeans = new ArrayList();
        Iterator i = votePeriodTemp.iterator();

        while (i.hasNext()) {
            VotePeriodBean votePeriodBean = (VotePeriodBean) i.next();

            if (!((votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_GLOBAL) || (votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_NORMAL))) {
                continue;
            }

            // Periods limited to threads are left out, since post rankings are built only from
            // periods that cover posts.
            if ((votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_POST_ONLY) || votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_BOTH_THREAD_POST) {
                votePeriodBeans.add(votePeriodBean);
            }
        }

        Collection result = new ArrayList();
        String periodIDStr = GenericParamUtil.getParameter(request, "periodid");

        // With no periodid, Result stays empty. With one, numberofpost must also parse as an int.
        if (periodIDStr.length() > 0) {
            int periodID = GenericParamUtil.getParameterInt(request, "periodid");
            int numberOfPost = GenericParamUtil.getParameterInt(request, "numberofpost");

            // numberofpost is the row limit passed to getTopPosts for the chosen period.
            result = DAOFactoryEnterprise.getVotePostDAO().getTopPosts(periodID, numberOfPost);
        }

        request.setAttribute("Result", result);
        request.setAttribute("VotePeriodBeans", votePeriodBeans);
    }

    /**
     * Uses the same post-based period list as getTopPosts. The member ranking for the chosen
     * period, limited by numberofmember, is stored under TopUsers rather than Result.
     */
    public void getTopUsers(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission();
        Locale locale = I18nUtil.getLocaleInRequest(request);

        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        if (!MelviVikConfig.getEnableViewVoteResult()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.view_vote_result_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        Collection votePeriodTemp = VotePeriodCache.getInstance().getBeans(VotePeriodDAO.ALL_VOTE_PERIOD);

        Collection votePeriodBeans = new ArrayList();
        Iterator i = votePeriodTemp.iterator();

        while (i.hasNext()) {
            VotePeriodBean votePeriodBean = (VotePeriodBean) i.next();

            if (!((votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_GLOBAL) || (votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_NORMAL))) {
                continue;
            }

            if ((votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_POST_ONLY) || votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_BOTH_THREAD_POST) {
                votePeriodBeans.add(votePeriodBean);
            }
        }

        Collection topUsers = new ArrayList();
        String periodIDStr = GenericParamUtil.getParameter(request, "periodid");

        // The ranking is queried only once a period is chosen. Before that, TopUsers is an empty
        // list.
        if (periodIDStr.length() > 0) {
            int periodID = GenericParamUtil.getParameterInt(request, "periodid");
            int numberOfMember = GenericParamUtil.getParameterInt(request, "numberofmember");

            topUsers = DAOFactoryEnterprise.getVotePostDAO().getTopUser(periodID, numberOfMember);
        }

        request.setAttribute("TopUsers", topUsers);
        request.setAttribute("VotePeriodBeans", votePeriodBeans);
    }

    /**
     * Lists the votes tied to one member in the chosen period, using the same post-based period
     * filter as the other post pages.
     */
    public void getMemberResult(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission();
        Locale locale = I18nUtil.getLocaleInRequest(request);

        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        if (!MelviVikConfig.getEnableViewVoteResult()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.view_vote_result_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        Collection votePeriodTemp = VotePeriodCache.getInstance().getBeans(VotePeriodDAO.ALL_VOTE_PERIOD);

        Collection votePeriodBeans = new ArrayList();
        Iterator i = votePeriodTemp.iterator();

        while (i.hasNext()) {
            VotePeriodBean votePeriodBean = (VotePeriodBean) i.next();

            if (!((votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_GLOBAL) || (votePeriodBean.getVotePeriodType() == VotePeriodBean.PERIOD_TYPE_NORMAL))) {
                continue;
            }

            if ((votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_POST_ONLY) || votePeriodBean.getVotePeriodOption() == VotePeriodBean.PERIOD_OPTION_BOTH_THREAD_POST) {
                votePeriodBeans.add(votePeriodBean);
            }
        }

        Collection result = new ArrayList();
        String periodIDStr = GenericParamUtil.getParameter(request, "periodid");

        // Without a periodid, Result stays empty. With one, membername is passed to
        // getVoteResultByMember as read, without the identifier check used for sort columns.
        if (periodIDStr.length() > 0) {
            int periodID = GenericParamUtil.getParameterInt(request, "periodid");
            String memberName = GenericParamUtil.getParameter(request, "membername");

            result = DAOFactoryEnterprise.getVotePostDAO().getVoteResultByMember(periodID, memberName);
        }

        request.setAttribute("Result", result);
        request.setAttribute("VotePeriodBeans", votePeriodBeans);
    }
}
