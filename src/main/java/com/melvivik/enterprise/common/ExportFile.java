/*
 * Serves administrator CSV downloads of forum statistics. writeFile checks the request's referer
 * and security token, requires system-admin permission, then reads the "type" parameter to pick
 * one of six report kinds. Each branch gathers its beans: members, active or disabled forums,
 * threads in a date window, forums with view counts, or polls with vote tallies. It hands them to
 * a matching private writer, which sets a CSV content type and attachment file name and writes
 * rows through CSVUtil in UTF-8. The writer then flushes and closes the response stream.
 */
package com.melvivik.enterprise.common;

import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.MemberBean;
import com.melvivik.db.PollAnswerBean;
import com.melvivik.db.PollBean;
import com.melvivik.db.ThreadBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.PollAnswerDAO;
import com.melvivik.enterprise.db.PollDAO;
import com.melvivik.enterprise.db.PollVoteDAO;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.CSVUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.ParamUtil;

public class ExportFile {

    /**
     * One manager shared by all calls; it resolves the OnlineUser whose permission and time
     * formatting the report uses.
     */
    private static OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Entry point for every export; each lookup or check that throws stops the method before any
     * response header is set, so a rejected request gets no partial file.
     */
    public static void writeFile(HttpServletRequest request, HttpServletResponse response)
        throws DatabaseException, AuthenticationException, BadInputException, IllegalArgumentException, IOException {


        // Both request checks run first, before the user is looked up and before any database
        // work.
        SecurityUtil.checkHttpReferer(request);
        SecurityUtil.checkSecurityTokenMethod(request);

        OnlineUser onlineUser	= onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        // Gate for all report kinds below; nothing is queried or written until this returns.
        permission.ensureCanAdminSystem();

        // The third argument asks for a required parameter; the value is then compared exactly and
        // case-sensitively against the branch names.
        String typeToExport = ParamUtil.getParameter(request, "type", true);

        // A type that matches none of the six branches falls through every test, and the method
        // returns without writing anything to the response.
        if (typeToExport.equals("members")) {

            // Sort and order go straight to the DAO; an empty value is replaced by the defaults
            // just below.
            String sort = ParamUtil.getParameterFilter(request, "sort");
            String order = ParamUtil.getParameterFilter(request, "order");

            // initialize some value to avoid NULL value
            if (sort.length() == 0) {
                // With the default DESC order, the newest members come first.
                sort = "MemberCreationDate";
            }

            if (order.length() == 0) {
                order = "DESC";
            }

            // Starting at 0 with Integer.MAX_VALUE as the limit fetches every member in one pass,
            // held in memory until the writer runs.
            Collection memberBeans = DAOFactory.getMemberDAO().getMembers_withSortSupport_limit(0, Integer.MAX_VALUE, sort, order, -1);

            processExportMembers(response, onlineUser, memberBeans);
        }
        else if (typeToExport.equals("activeforums")) {

            String sort = ParamUtil.getParameterFilter(request, "sort");
            String order = ParamUtil.getParameterFilter(request, "order");

            if (sort.length() == 0) {
                sort = "ForumLastPostDate";
            }

            if (order.length() == 0) {
                order = "DESC";
            }

            // The limit is taken from the current size of the cache so that the sorted query
            // covers every cached forum.
            ForumCache forumCache = ForumCache.getInstance();
            int numberForums = forumCache.getBeans().size();
            Collection forumBeans = forumCache.getForums_withSortSupport_limit(0, numberForums, sort, order);

            // status 1 is the disabled forum status
            List activeForums = new ArrayList();
            // Any status other than disabled is kept, so locked and closed forums appear in the
            // active report.
            Iterator forumIterator = forumBeans.iterator();
            while (forumIterator.hasNext()) {
                ForumBean forumBean = (ForumBean) forumIterator.next();
                if (forumBean.getForumStatus() != ForumBean.FORUM_STATUS_DISABLED) {
                    activeForums.add(forumBean);
                }
            }

            // The type string is passed on only so the writer can choose the file name.
            processExportForums(response, onlineUser, activeForums, typeToExport);

        }
        else if (typeToExport.equals("inactiveforums")) {

            String sort = ParamUtil.getParameterFilter(request, "sort");
            String order = ParamUtil.getParameterFilter(request, "order");

            if (sort.length() == 0) {
                sort = "ForumLastPostDate";
            }

            if (order.length() == 0) {
                order = "DESC";
            }

            ForumCache forumCache = ForumCache.getInstance();
            int numberForums = forumCache.getBeans().size();
            Collection forumBeans = forumCache.getForums_withSortSupport_limit(0, numberForums, sort, order);

            // This is the exact complement of the active filter, so together the two reports cover
            // every cached forum once.
            List inactiveForums = new ArrayList();
            Iterator forumIterator = forumBeans.iterator();
            while (forumIterator.hasNext()) {
                ForumBean forumBean = (ForumBean) forumIterator.next();
                if (forumBean.getForumStatus() == ForumBean.FORUM_STATUS_DISABLED) {
                    inactiveForums.add(forumBean);
                }
            }

            processExportForums(response, onlineUser, inactiveForums, typeToExport);
        }
        else if (typeToExport.equals("threads")) {

            String sort = ParamUtil.getParameterFilter(request, "sort");
            String order = ParamUtil.getParameterFilter(request, "order");

            if (sort.length() == 0) {
                // By default, the most viewed threads come first.
                sort = "ThreadViewCount";
            }

            if (order.length() == 0) {
                order = "DESC";
            }

            // get and cut the start date out
            String fromDay = ParamUtil.getParameter(request, "fromDay");
            // The defaults below apply only when all six date fields are empty; if any one of them
            // is filled, both dates are parsed from their three fields.
            String fromMonth = ParamUtil.getParameter(request, "fromMonth");
            String fromYear = ParamUtil.getParameter(request, "fromYear");

            // get and cut the end date out
            String toDay = ParamUtil.getParameter(request, "toDay");
            String toMonth = ParamUtil.getParameter(request, "toMonth");
            String toYear = ParamUtil.getParameter(request, "toYear");

            Timestamp from, to;
            // initialize default date
            if ( (fromDay.length() == 0) && (fromMonth.length() == 0) &&
                (fromYear.length() == 0) && (toDay.length() == 0) &&
                (toMonth.length() == 0) && (toYear.length() == 0)) {
                long now = DateUtil.getCurrentGMTTimestamp().getTime();
                // 604800 seconds is 7 × 24 × 3600; the long cast keeps the product, 604,800,000
                // ms, in long arithmetic before it is subtracted from now.
                long since = now - (long) 604800 * 1000;  //7 days before

                from = new Timestamp(since);
                to = new Timestamp(now);
            }
            else {
                // Each bound is built from its own day, month and year parameters and then
                // converted to a Timestamp for the DAO.
                from = new Timestamp(ParamUtil.getParameterDate(request, "fromDay", "fromMonth", "fromYear").getTime());
                to = new Timestamp(ParamUtil.getParameterDate(request, "toDay", "toMonth", "toYear").getTime());

            }

            // alway start at 00:00 and end at 23:59
            from = DateUtil.getStartDate(from);
            // With the bounds widened to whole days, a 7-day default computed mid-afternoon starts
            // at the beginning of the first day and runs through the end of today.
            to = DateUtil.getEndDate(to);

            // Every matching thread in the window is loaded, sorted, with no row limit.
            Collection threadBeans = DAOFactory.getThreadDAO().getEnableThreads_withSortSupport_limit(0, Integer.MAX_VALUE, sort, order, from, to);
            processExportThreads(response, onlineUser, threadBeans);

        }
        // this will seem like clicks
        else if (typeToExport.equals("impressions")) {

            String sort = ParamUtil.getParameterFilter(request, "sort");
            String order = ParamUtil.getParameterFilter(request, "order");

            if (sort.length() == 0) {
                sort = "ForumLastPostDate";
            }

            if (order.length() == 0) {
                order = "DESC";
            }

            ForumCache.getInstance();
            Collection forumBeans = null;
            try {
                // Unlike the two forum reports, these forums come from the forum DAO rather than
                // the cache, through the variant that carries view counts.
                forumBeans = DAOFactory.getForumDAO().getForums_withSortSupport_limit_ViewCount(0, Integer.MAX_VALUE, sort, order);
            }
            catch (DatabaseException e) {
                e.printStackTrace();
                // The trace is printed and then the same exception is rethrown, so the caller
                // still sees the failure.
                throw e;
            }

            processExportImpressions(response, onlineUser, forumBeans);
        }
        else if (typeToExport.equals("polls")) {

            // All three DAOs are used in the loop below to build the maps that processExportPolls
            // reads.
            PollDAO pollDAO = DAOFactoryEnterprise.getPollDAO();
            PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
            PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();

            //pollID -> total votes
            Map pollVoteMap = new HashMap();

            //pollID -> poll answer beans
            Map pollAnswerMap = new HashMap();

            //poll answer ID -> total votes
            Map pollAnswerVoteMap = new HashMap();

            // Each poll adds one entry to pollAnswerMap and one to pollVoteMap, and each of its
            // answers adds one to pollAnswerVoteMap; the writer relies on every one being present.
            Collection pollBeans = pollDAO.getBeans();
            Iterator pollIter = pollBeans.iterator();

            while (pollIter.hasNext()) {
                PollBean pollBean = (PollBean) pollIter.next();

                int pollID = pollBean.getPollID();

                Collection pollAnswerBeans = pollAnswerDAO.getBeans_inPoll(pollID);
                //pollID -> poll answer beans collection
                pollAnswerMap.put(new Integer(pollID), pollAnswerBeans);

                // A poll's total is the sum of its answers' counts; answers with 3, 5 and 0 votes
                // give 8, and a poll with no answers gets 0.
                int totalVotes = 0;

                Iterator pollAnswerIter = pollAnswerBeans.iterator();
                while (pollAnswerIter.hasNext()) {
                    PollAnswerBean pollAnswerBean = (PollAnswerBean) pollAnswerIter.next();

                    int pollAnswerID = pollAnswerBean.getPollAnswerID();

                    // There is one count query per answer, so the number of queries grows with the
                    // total number of answers across all polls.
                    int totalVotesOfAnswer = pollVoteDAO.getTotalVotesByPollAnswerID(pollAnswerID);
                    //pollAnswerID -> total votes
                    pollAnswerVoteMap.put(new Integer(pollAnswerID), new Integer(totalVotesOfAnswer));

                    totalVotes += totalVotesOfAnswer;
                }

                //pollID -> total votes
                pollVoteMap.put(new Integer(pollID), new Integer(totalVotes));
            }

            // The same pollBeans collection is passed on, so polls are written in the order in
            // which they were tallied.
            processExportPolls(response, onlineUser, pollBeans, pollVoteMap, pollAnswerMap, pollAnswerVoteMap);
        }
    }

    /**
     * Writes one header row of 15 titles, then one 15-field row per member in the same column
     * order; the report is always named ReportRegisteredMembers.csv.
     */
    private static void processExportMembers(HttpServletResponse response, OnlineUser onlineUser, Collection memberBeans)
        throws IllegalArgumentException, IOException {

        OutputStream outputStream = null;
        try{
            // Content type and disposition must be set before the stream is obtained and written
            // to, because headers cannot change once the body is committed.
            response.setContentType("application/csv");
            response.setHeader("Content-Disposition", "attachment; filename=\"ReportRegisteredMembers.csv\"");

            outputStream = response.getOutputStream();
            // Each print adds one field to the current row, and println ends that row.
            CSVUtil csvUtil = new CSVUtil(outputStream, "utf-8");

            String[] titles = {
                                "MemberID",
                                "Login Name",
                                "First Name",
                                "Last Name",
                                "First Email",
                                "Current Email",
                                "First IP",
                                "Last IP",
                                "Post Count",
                                "Creation Date",
                                "Modified Date",
                                "Last Logon",
                                "Status",
                                "Language",
                                "Country"
           };

            for (int i = 0; i < titles.length; ++i) {
                csvUtil.print(titles[i]);
            }
            csvUtil.println();

            Iterator iter = memberBeans.iterator();
            while (iter.hasNext()) {
                MemberBean member = (MemberBean) (iter.next());
                // Field order here must match the titles array, or values land under the wrong
                // headers.
                csvUtil.print(String.valueOf(member.getMemberID()));
                csvUtil.print(member.getMemberName());
                csvUtil.print(member.getMemberFirstname());
                csvUtil.print(member.getMemberLastname());
                // First email and both IPs are replaced with an empty string when null; the other
                // text fields are printed as returned.
                String firstEmail = "";
                if (member.getMemberFirstEmail() != null) {
                    firstEmail = member.getMemberFirstEmail();
                }
                csvUtil.print(firstEmail);
                csvUtil.print(member.getMemberEmail());
                String firstIP = "";
                if (member.getMemberFirstIP() != null) {
                    firstIP = member.getMemberFirstIP();
                }
                csvUtil.print(firstIP);
                String lastIP = "";
                if (member.getMemberLastIP() != null) {
                    lastIP = member.getMemberLastIP();
                }
                csvUtil.print(lastIP);
                csvUtil.print(String.valueOf(member.getMemberPostCount()));
                csvUtil.print(onlineUser.getGMTTimestampFormat(member.getMemberCreationDate()));
                csvUtil.print(onlineUser.getGMTTimestampFormat(member.getMemberModifiedDate()));
                csvUtil.print(onlineUser.getGMTTimestampFormat(member.getMemberLastLogon()));
                int status = member.getMemberStatus();
                String statusShow;
                // Only enable and pending are told apart; any other status value is written as
                // "Disable".
                if (status == MemberBean.MEMBER_STATUS_ENABLE) {
                    statusShow = "Enable";
                }
                else if (status == MemberBean.MEMBER_STATUS_PENDING) {
                    statusShow = "Pending";
                }
                else {
                    statusShow = "Disable";
                }
                csvUtil.print(statusShow);
                String currentLanguage = "";
                // A null or empty language both become an empty cell.
                if ( (member.getMemberLanguage() != null) && !member.getMemberLanguage().equals("")) {
                    currentLanguage = member.getMemberLanguage();
                }
                csvUtil.print(currentLanguage);
                csvUtil.print(member.getMemberCountry());
                csvUtil.println();
            }

            // The stream is flushed and closed on success, then nulled so that the finally block
            // skips a second close.
            outputStream.flush();
            outputStream.close();

            outputStream = null;
        }
        catch (IOException ex) {
            throw ex;  //rethrow it
        }
        finally {
            if (outputStream != null) {
                try {
                    // The finally block reaches this close only when an exception left the stream
                    // open; a failure here is swallowed so that the original exception propagates.
                    outputStream.close();
                }
                catch (IOException ex1) {
                }
            }
        }
   }

    /**
     * Shared by the active and inactive reports; each forum becomes one 11-field row, with thread
     * count before post count.
     */
    private static void processExportForums(HttpServletResponse response, OnlineUser onlineUser, Collection forums, String typeToExport)
        throws IllegalArgumentException, IOException {

        String[] titles = {
            "Forum Name",
            "Forum Description",
            "Forum Owner Name",
            "Forum Creation Date",
            "Forum Modified Date",
            "Forum Last Post Date",
            "Forum Last Post Member",
            "Forum Type",
            "Forum Thread Count",
            "Forum Post Count",
            "Forum Status"
        };

        OutputStream outputStream = null;
        try{
            response.setContentType("application/csv");

            String fileName = "ReportActiveForums";
            // Any type other than "inactiveforums" gets the active file name.
            if (typeToExport.equals("inactiveforums")) {
                fileName = "ReportInactiveForums";
            }
            // For example, this gives: attachment; filename="ReportInactiveForums.csv".
            response.setHeader("Content-Disposition", new StringBuffer().append("attachment; filename=\"").append(fileName).append(".csv\"").toString());

            outputStream = response.getOutputStream();
            CSVUtil csvUtil = new CSVUtil(outputStream, "utf-8");

            for (int i = 0; i < titles.length; ++i) {
                csvUtil.print(titles[i]);
            }
            csvUtil.println();

            Iterator iter = forums.iterator();
            while (iter.hasNext()) {

                ForumBean forum = (ForumBean) (iter.next());

                int type = forum.getForumType();
                int status = forum.getForumStatus();

                String typeShow = "";
                String statusShow = "";

                // A type other than default or private leaves the cell empty.
                if(type == ForumBean.FORUM_TYPE_DEFAULT) {
                    typeShow = "Default";
                }
                else if(type == ForumBean.FORUM_TYPE_PRIVATE) {
                    typeShow = "Private";
                }

                // A status matching none of the four constants also leaves an empty cell.
                if(status == ForumBean.FORUM_STATUS_DEFAULT) {
                    statusShow = "Active";
                }
                else if(status == ForumBean.FORUM_STATUS_DISABLED) {
                    statusShow = "Disabled";
                }
                else if(status == ForumBean.FORUM_STATUS_LOCKED) {
                    statusShow = "Locked";
                }
                else if(status == ForumBean.FORUM_STATUS_CLOSED) {
                    statusShow = "Closed";
                }

                // Columns follow the titles array order; dates are formatted through the
                // requesting user's GMT timestamp format.
                csvUtil.print(forum.getForumName());
                csvUtil.print(forum.getForumDesc());
                csvUtil.print(forum.getForumOwnerName());
                csvUtil.print(onlineUser.getGMTTimestampFormat(forum.getForumCreationDate()));
                csvUtil.print(onlineUser.getGMTTimestampFormat(forum.getForumModifiedDate()));
                csvUtil.print(onlineUser.getGMTTimestampFormat(forum.getForumLastPostDate()));
                csvUtil.print(forum.getLastPostMemberName());
                csvUtil.print(typeShow);
                csvUtil.print(String.valueOf(forum.getForumThreadCount()));
                csvUtil.print(String.valueOf(forum.getForumPostCount()));
                csvUtil.print(statusShow);
                csvUtil.println();
            }

            outputStream.flush();
            // Closing after the last row ends the download; nulling below keeps the finally block
            // from closing again.
            outputStream.close();

            outputStream = null;
        }
        catch (IOException ex) {
            throw ex;  //rethrow it
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex1) {
                }
            }
        }
    }

     /**
      * Writes one 11-field row per thread into ReportFrequentlyAccessedThreads.csv, translating
      * type, priority and status codes into labels.
      */
     private static void processExportThreads(HttpServletResponse response, OnlineUser onlineUser, Collection threads) throws IllegalArgumentException, IOException {

        String[] titles = {
            "Thread Topic",
            "Author",
            "Creation Date",
            "Last Post Member Name",
            "Last Post Date",
            "Thread Type",
            "Priority",
            "Thread Status",
            "View Count",
            "Reply Count",
            "Attachment Count"
        };

        OutputStream outputStream = null;
        try{
            response.setContentType("application/csv");
            response.setHeader("Content-Disposition", "attachment; filename=\"ReportFrequentlyAccessedThreads.csv\"");

            outputStream = response.getOutputStream();
            CSVUtil csvUtil = new CSVUtil(outputStream, "utf-8");

            for (int i = 0; i < titles.length; ++i) {
                csvUtil.print(titles[i]);
            }
            csvUtil.println();

            Iterator iter = threads.iterator();
            while (iter.hasNext()) {

                ThreadBean thread = (ThreadBean) (iter.next());
                String threadTypeShow = "";
                String threadPriorityShow = "";
                String threadStatusShow = "";

                int threadType = thread.getThreadType();
                // Types 0 to 3 are matched as literal ints; any other value leaves the type cell
                // empty.
                if(threadType == 0) {
                    threadTypeShow = "Normal Thread";
                }
                else if(threadType == 1) {
                    threadTypeShow = "Sticky Thread";
                }
                else if(threadType == 2) {
                    threadTypeShow = "Announcement Thread";
                }
                else if (threadType == 3) {
                    threadTypeShow = "Global Announcement Thread";
                }

                int threadPriority = thread.getThreadPriority();
                // Priority codes 0, 1 and 2 map to Normal, Low and High in that order; others stay
                // empty.
                if(threadPriority == 0) {
                    threadPriorityShow = "Normal";
                }
                else if(threadPriority == 1) {
                    threadPriorityShow = "Low";
                }
                else if(threadPriority == 2) {
                    threadPriorityShow = "High";
                }

                int threadStatus = thread.getThreadStatus();
                // The status labels use the ThreadBean constants, in the same four-way pattern as
                // the forum reports.
                if(threadStatus == ThreadBean.THREAD_STATUS_DEFAULT) {
                    threadStatusShow = "Active";
                }
                else if(threadStatus == ThreadBean.THREAD_STATUS_DISABLED) {
                    threadStatusShow = "Disabled";
                }
                else if(threadStatus == ThreadBean.THREAD_STATUS_LOCKED) {
                    threadStatusShow = "Locked";
                }
                else if(threadStatus == ThreadBean.THREAD_STATUS_CLOSED) {
                    threadStatusShow = "Closed";
                }


                // Field order matches the titles array, with the three counts last.
                csvUtil.print(thread.getThreadTopic());
                csvUtil.print(thread.getMemberName());
                csvUtil.print(onlineUser.getGMTTimestampFormat(thread.getThreadCreationDate()));
                csvUtil.print(thread.getLastPostMemberName());
                csvUtil.print(onlineUser.getGMTTimestampFormat(thread.getThreadLastPostDate()));
                csvUtil.print(threadTypeShow);
                csvUtil.print(threadPriorityShow);
                csvUtil.print(threadStatusShow);
                csvUtil.print(String.valueOf(thread.getThreadViewCount()));
                csvUtil.print(String.valueOf(thread.getThreadReplyCount()));
                csvUtil.print(String.valueOf(thread.getThreadAttachCount()));
                csvUtil.println();
            }

            // On success, the stream is flushed and closed, then nulled so that the finally block
            // does not close it again.
            outputStream.flush();
            outputStream.close();

            outputStream = null;
        }
        catch (IOException ex) {
            throw ex;  //rethrow it
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex1) {
                }
            }
        }
   }

   /**
    * Writes one 13-field row per forum; unlike the forum report, post count comes before thread
    * count here.
    */
   private static void processExportImpressions(HttpServletResponse response, OnlineUser onlineUser, Collection forums)
       throws IllegalArgumentException, IOException {

       String[] titles = {
           "Forum Name",
           "Forum Description",
           "Number Of Clicks In Threads",
           "Number Of Clicks In Banners/Images",
           "Forum Owner Name",
           "Forum Creation Date",
           "Forum Modified Date",
           "Forum Last Post Date",
           "Forum Last Post Member",
           "Forum Type",
           "Forum Post Count",
           "Forum Thread Count",
           "Forum Status"
       };

       OutputStream outputStream = null;
       try{
           response.setContentType("application/csv");
           response.setHeader("Content-Disposition", "attachment; filename=\"ReportClicksAndImpressions.csv\"");

           outputStream = response.getOutputStream();
           CSVUtil csvUtil = new CSVUtil(outputStream, "utf-8");

           for (int i = 0; i < titles.length; ++i) {
               csvUtil.print(titles[i]);
           }
           csvUtil.println();

           Iterator iter = forums.iterator();
           while (iter.hasNext()) {

               ForumBean forum = (ForumBean) (iter.next());

               int type = forum.getForumType();
               int status = forum.getForumStatus();

               String typeShow = "";
               String statusShow = "";

               if(type == ForumBean.FORUM_TYPE_DEFAULT) {
                   typeShow = "Default";
               }
               else if(type == ForumBean.FORUM_TYPE_PRIVATE) {
                   typeShow = "Private";
               }

               if(status == ForumBean.FORUM_STATUS_DEFAULT) {
                   statusShow = "Active";
               }
               else if(status == ForumBean.FORUM_STATUS_DISABLED) {
                   statusShow = "Disabled";
               }
               else if(status == ForumBean.FORUM_STATUS_LOCKED) {
                   statusShow = "Locked";
               }
               else if(status == ForumBean.FORUM_STATUS_CLOSED) {
                   statusShow = "Closed";
               }

               csvUtil.print(forum.getForumName());
               csvUtil.print(forum.getForumDesc());
               // The forum's view count fills the "Number Of Clicks In Threads" column.
               csvUtil.print(String.valueOf(forum.getViewCount()));
               csvUtil.print("0");
               csvUtil.print(forum.getForumOwnerName());
               csvUtil.print(onlineUser.getGMTTimestampFormat(forum.getForumCreationDate()));
               csvUtil.print(onlineUser.getGMTTimestampFormat(forum.getForumModifiedDate()));
               csvUtil.print(onlineUser.getGMTTimestampFormat(forum.getForumLastPostDate()));
               csvUtil.print(forum.getLastPostMemberName());
               csvUtil.print(typeShow);
               csvUtil.print(String.valueOf(forum.getForumPostCount()));
               csvUtil.print(String.valueOf(forum.getForumThreadCount()));
               csvUtil.print(statusShow);

               csvUtil.println();
           }

           // This uses the same close-then-null sequence as the other writers, leaving the finally
           // close for failure paths only.
           outputStream.flush();
           outputStream.close();

           outputStream = null;
       }
       catch (IOException ex) {
           throw ex;  //rethrow it
       }
       finally {
           if (outputStream != null) {
               try {
                   outputStream.close();
               }
               catch (IOException ex1) {
               }
           }
       }
   }

   /**
    * Writes an empty first line, then for each poll: a line with the question, one line per answer
    * with its text, percentage and votes, and a summary line with the voter total and choice mode.
    */
   private static void processExportPolls(HttpServletResponse response, OnlineUser onlineUser, Collection pollBeans,
      Map pollVoteMap, Map pollAnswerMap, Map pollAnswerVoteMap)
      throws IllegalArgumentException, IOException {

       String[] titles = {
           "Poll Questions",
           "Total Voters",
           "Poll Answers",
           "Percentage",
           "Votes"
       };

       OutputStream outputStream = null;
       try{
           response.setContentType("application/csv");
           response.setHeader("Content-Disposition", "attachment; filename=\"ReportPollsAndVotes.csv\"");

           outputStream = response.getOutputStream();
           CSVUtil csvUtil = new CSVUtil(outputStream, "utf-8");

           csvUtil.println();

           Iterator pollIter = pollBeans.iterator();

           while (pollIter.hasNext()) {
               PollBean pollBean = (PollBean) pollIter.next();

               int pollID = pollBean.getPollID();

               // Unboxing requires that writeFile put an entry for this poll; a missing key would
               // fail on intValue.
               int totalVoteOfThisPoll = ((Integer)pollVoteMap.get(new Integer(pollID))).intValue();

               csvUtil.print(pollBean.getPollQuestion());
               csvUtil.println();

               // This is the same answer collection that was counted in writeFile, so every answer
               // ID below has a vote entry.
               Collection pollAnswerBeans = (Collection)pollAnswerMap.get(new Integer(pollID));


               Iterator pollAnswerIter = pollAnswerBeans.iterator();
               while (pollAnswerIter.hasNext()) {
                   PollAnswerBean pollAnswerBean = (PollAnswerBean) pollAnswerIter.next();

                   int pollAnswerID = pollAnswerBean.getPollAnswerID();
                   int totalVoteOfThisAnswer = ((Integer)pollAnswerVoteMap.get(new Integer(pollAnswerID))).intValue();

                   csvUtil.print(pollAnswerBean.getPollAnswerText());


                   double percentage = 0;
                   // A poll with zero votes shows 0 for each answer, which avoids division by
                   // zero; it prints as "0.0%".
                   if (totalVoteOfThisPoll != 0) {

                       // for accuracy, we use double
                       percentage = (totalVoteOfThisAnswer * 100.0) / totalVoteOfThisPoll;
                   }
                   // The double is appended unrounded: 3 of 8 gives "37.5%", and 1 of 3 gives
                   // "33.333333333333336%".
                   csvUtil.print(new StringBuffer().append(percentage).append("%").toString());
                   csvUtil.print(String.valueOf(totalVoteOfThisAnswer));
                   csvUtil.println();
               }

               // Labels for the summary line come from the resource bundle in the requesting
               // user's locale.
               Locale locale = onlineUser.getLocale();
               String pollMultiple = "";
               // 0 is single choice, 1 is multiple choice
               switch(pollBean.getPollMultiple()) {
                   case PollBean.POLL_MULTIPLE_SINGLE_CHOICE:
                       pollMultiple = MelviVikResourceBundle.getString(locale, "melvivik.common.poll.multiple.single_choice");
                       break;
                   case PollBean.POLL_MULTIPLE_MULTIPLE_CHOICE:
                       pollMultiple = MelviVikResourceBundle.getString(locale, "melvivik.common.poll.multiple.multiple_choice");
                       break;
                   default:
                       // An unknown mode throws an Error, not an IOException, so it passes the
                       // catch below; the finally block still closes the stream.
                       throw new AssertionError("Cannot get poll multiple description with pollMultiple = " + pollBean.getPollMultiple());
               }

               // With 8 votes this reads as the voters label, then ": 8. ", then the choice-mode
               // label.
               String voteInfo = new StringBuffer().append(MelviVikResourceBundle.getString(locale, "melvivik.common.poll.numberof.voters"))
                   .append(": ").append(String.valueOf(totalVoteOfThisPoll)).append(". ").append(pollMultiple).toString();

               csvUtil.print(voteInfo);
               csvUtil.println();
           }


           // After the last poll, the stream is flushed and closed, then nulled so that the
           // finally block leaves it alone.
           outputStream.flush();
           outputStream.close();

           outputStream = null;
       }
       catch (IOException ex) {
           throw ex;  //rethrow it
       }
       finally {
           if (outputStream != null) {
               try {
                   outputStream.close();
               }
               catch (IOException ex1) {
               }
           }
       }
   }
}
