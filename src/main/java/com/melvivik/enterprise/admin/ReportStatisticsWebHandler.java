/*
 * Builds the admin statistics reports. Each public method checks that the current user may
 * administer the system, reads optional sort, order or date parameters with defaults, and queries
 * the forum cache or a DAO. The results go on the request as attributes for the report JSP to
 * render. The methods share no state besides the OnlineUserManager singleton, and each serves its
 * own page independently. The row limit is Integer.MAX_VALUE or the full cache size, so every
 * report returns its whole result set with no paging.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.PollAnswerBean;
import com.melvivik.db.PollBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.PollAnswerDAO;
import com.melvivik.enterprise.db.PollVoteDAO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

public class ReportStatisticsWebHandler {

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Backs the report menu page: it only enforces the admin-system right and sets no attributes.
     */
    public void processReportStatistics(GenericRequest request) throws AuthenticationException, DatabaseException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
    }    

    public void processReportActiveAndInactiveForums(GenericRequest genericRequest) throws DatabaseException, AuthenticationException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
        // give the result to the jsp
        
        String sort = GenericParamUtil.getParameter(genericRequest, "sort");
        String order = GenericParamUtil.getParameter(genericRequest, "order");
    
        // A default applies only to an empty value; any non-empty sort or order string is passed
        // to the cache query as given.
        if (sort.length() == 0) {
            sort = "ForumLastPostDate";
        }
        if (order.length() == 0) {
            order = "DESC";
        }
    
        Collection listforums = null;
    
        ForumCache forumCache = ForumCache.getInstance();
    
        List activeforums = new ArrayList();
        List inactiveforums = new ArrayList();
    
        // The limit is the number of forums in the cache, so the query returns all of them. With
        // an empty cache the query is skipped, listforums stays null, and both lists below are
        // stored empty.
        int rowsToReturn = forumCache.getBeans().size();
        if (rowsToReturn > 0) {
            listforums = forumCache.getForums_withSortSupport_limit(0, rowsToReturn, sort, order);
        }
    
        if (listforums != null && listforums.size() != 0) {
            Iterator iter = listforums.iterator();
            while (iter.hasNext()) {
                ForumBean forumBean = (ForumBean) iter.next();
                // forum status 1 marks an inactive forum
                if (forumBean.getForumStatus() == ForumBean.FORUM_STATUS_DISABLED) {
                    // Every forum whose status is not FORUM_STATUS_DISABLED counts as active, so
                    // any other status value lands in activeforums. Both lists keep the sorted
                    // order of listforums.
                    inactiveforums.add(forumBean);
                } else {
                    activeforums.add(forumBean);
                }
            }
        }
    
        // Sort and order are echoed back with their defaults filled in, so the page can show the
        // current sorting.
        genericRequest.setAttribute("sort", sort);
        genericRequest.setAttribute("order", order);
        genericRequest.setAttribute("activeforums", activeforums);
        genericRequest.setAttribute("inactiveforums", inactiveforums);
    }

    public void processReportRegisteredMembers(GenericRequest request) throws DatabaseException, AuthenticationException {
        // This check comes before the permission check, so an unsupported DAO fails with
        // IllegalStateException for every caller, even one without admin rights.
        if (!DAOFactory.getMemberDAO().isSupportGetMembers_withSortSupport_limit()) {
            throw new IllegalStateException("MemberDAO does not support this page.");
        }
        
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
        // give the result to the jsp
        
        String sort = GenericParamUtil.getParameter(request, "sort");
        String order = GenericParamUtil.getParameter(request, "order");
    
        if (sort.length() == 0) {
            sort = "MemberCreationDate";
        }
        if (order.length() == 0) {
            order = "DESC";
        }
    
        int rowsToReturn = Integer.MAX_VALUE;
    
        Collection memberBeans = new ArrayList();
    
        // Fetches all members from row 0 with no practical upper bound, in the requested sort and
        // order.
        memberBeans = DAOFactory.getMemberDAO().getMembers_withSortSupport_limit(0, rowsToReturn, sort, order, -1);
    
        request.setAttribute("MemberBeans", memberBeans);
    }

    public void processReportFrequentlyAccessedThreads(GenericRequest request) throws DatabaseException, BadInputException, AuthenticationException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
        // give the result to the jsp
        
        String sort = GenericParamUtil.getParameter(request, "sort");
        String order = GenericParamUtil.getParameter(request, "order");
    
        if (sort.length() == 0) {
            sort = "ThreadViewCount"; 
        }
        if (order.length() == 0) {
            order = "DESC";
        }
    
        String iFromDay = GenericParamUtil.getParameter(request, "fromDay");
        String iFromMonth = GenericParamUtil.getParameter(request, "fromMonth");
        String iFromYear = GenericParamUtil.getParameter(request, "fromYear");
    
        String iToDay = GenericParamUtil.getParameter(request, "toDay");
        String iToMonth = GenericParamUtil.getParameter(request, "toMonth");
        String iToYear = GenericParamUtil.getParameter(request, "toYear");
        
        Timestamp fromDate, toDate;
        // The one-week default applies only when all six date fields are empty. If any one field
        // is filled, both ends are parsed from their three fields through getParameterDate, so a
        // half-filled range goes there for both ends.
        if ( iFromDay.length()==0 && iFromMonth.length()==0 && iFromYear.length()==0 &&
             iToDay.length()==0 && iToMonth.length()==0 && iToYear.length()==0) {
            long currentTimeInMillis = DateUtil.getCurrentGMTTimestamp().getTime();
            // Seven days are 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The L suffix makes this
            // long arithmetic, so it would not overflow if the day count grew: 30 days is
            // 2,592,000,000 ms, above int's maximum of 2,147,483,647.
            long oneWeekInMillis = 7L*24*60*60*1000;
            fromDate = new Timestamp (currentTimeInMillis - oneWeekInMillis);
            toDate = new Timestamp(currentTimeInMillis);
        } else {
            fromDate = new Timestamp ( GenericParamUtil.getParameterDate(request, "fromDay", "fromMonth", "fromYear").getTime() );
            toDate = new Timestamp ( GenericParamUtil.getParameterDate(request, "toDay", "toMonth", "toYear").getTime() );
        }        
        
        int rowsToReturn = Integer.MAX_VALUE;
        
        // The range is normalized through DateUtil.getStartDate and getEndDate before the query.
        // These normalized dates are the ones echoed back below.
        fromDate = DateUtil.getStartDate(fromDate);
        toDate = DateUtil.getEndDate(toDate);
    
        // Calendar.getInstance uses the JVM's default time zone. The day, month and year put on
        // the request are therefore those of that zone, even though the default range was computed
        // from a GMT timestamp.
        Calendar fromDateCal = Calendar.getInstance();
        fromDateCal.setTimeInMillis(fromDate.getTime());
        
        Calendar toDateCal = Calendar.getInstance();
        toDateCal.setTimeInMillis(toDate.getTime());
    
        // Only threads that getEnableThreads_withSortSupport_limit returns for the range are
        // listed, sorted by ThreadViewCount descending unless the request asks otherwise.
        Collection threadBeans = DAOFactory.getThreadDAO().getEnableThreads_withSortSupport_limit(0, rowsToReturn, sort, order, fromDate, toDate);
        request.setAttribute("ThreadBeans", threadBeans);
    
        request.setAttribute("sort", sort);
        request.setAttribute("order", order);
        request.setAttribute("fromDay", new Integer(fromDateCal.get(Calendar.DATE)));
        request.setAttribute("fromMonth", new Integer(fromDateCal.get(Calendar.MONTH) + 1)); // January is 0 so must add 1
        request.setAttribute("fromYear", new Integer(fromDateCal.get(Calendar.YEAR)));
    
        request.setAttribute("toDay", new Integer(toDateCal.get(Calendar.DATE)));
        request.setAttribute("toMonth", new Integer(toDateCal.get(Calendar.MONTH) + 1)); // January is 0 so must add 1
        request.setAttribute("toYear", new Integer(toDateCal.get(Calendar.YEAR)));
    }

    public void processReportClicksAndImpressions(GenericRequest genericRequest) throws DatabaseException, AuthenticationException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(genericRequest);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
        // give the result to the jsp
        
        String sort = GenericParamUtil.getParameter(genericRequest, "sort");
        String order = GenericParamUtil.getParameter(genericRequest, "order");
    
        if (sort.length() == 0) {
            sort = "ForumLastPostDate";
        }
        if (order.length() == 0) {
            order = "DESC";
        }
    
        // Forums come from the forum DAO, not ForumCache, through a query that includes view
        // counts, and all of them are returned.
        int rowsToReturn = Integer.MAX_VALUE;
        Collection listforums = DAOFactory.getForumDAO().getForums_withSortSupport_limit_ViewCount(0, rowsToReturn, sort, order);
    
        genericRequest.setAttribute("sort", sort);
        genericRequest.setAttribute("order", order);
        genericRequest.setAttribute("listforums", listforums); 
    }

    public void processReportPolls(GenericRequest request) throws AuthenticationException, DatabaseException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanAdminSystem();
        // give the result to the jsp
        
        Collection pollBeans = DAOFactoryEnterprise.getPollDAO().getBeans();
        
        // All three maps use Integer keys. Answers and total votes are keyed by poll ID, answer
        // votes by answer ID, so an answer ID repeated across polls would keep only the last
        // count.
        Map pollAnswersMap = new HashMap();
        Map pollAnswerVotesMap = new HashMap();
        Map pollVotesMap = new HashMap();
        
        PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
        PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();
        
        // Each poll costs one DAO call for its vote total, one for its answers, and one per answer
        // for that answer's count. For example, 3 polls with 4 answers each cost 1 + 3×2 + 12 = 19
        // DAO calls, counting the getBeans call above.
        Iterator pollBeanIter = pollBeans.iterator();
        while (pollBeanIter.hasNext()) {
            PollBean pollBean = (PollBean) pollBeanIter.next();
            int pollID = pollBean.getPollID();
            
            int pollVotes = pollVoteDAO.getTotalVotesByPollID(pollID);
            pollVotesMap.put(new Integer(pollID), new Integer(pollVotes));
            
            Collection pollAnswerBeans = pollAnswerDAO.getBeans_inPoll(pollID);
            pollAnswersMap.put(new Integer(pollID), pollAnswerBeans);
            
            Iterator pollAnswerIter = pollAnswerBeans.iterator();
            while (pollAnswerIter.hasNext()) {
                PollAnswerBean pollAnswerBean = (PollAnswerBean) pollAnswerIter.next();
                int pollAnswerID = pollAnswerBean.getPollAnswerID();
                
                int pollAnswerVotes = pollVoteDAO.getTotalVotesByPollAnswerID(pollAnswerID);
                pollAnswerVotesMap.put(new Integer(pollAnswerID), new Integer(pollAnswerVotes));
            }
        }
        
        // PollBeans keeps the DAO's poll order, and the page looks up each poll's answers and
        // counts in the maps by ID.
        request.setAttribute("PollBeans", pollBeans);
        request.setAttribute("PollAnswersMap", pollAnswersMap);
        request.setAttribute("PollVotesMap", pollVotesMap);
        request.setAttribute("PollAnswerVotesMap", pollAnswerVotesMap);
    }

}
