/*
 * Handles a POST request in which the logged-in member records or changes a vote on a thread. It
 * first checks the request method, authentication and the poll feature flag, then rejects disabled
 * or locked threads and forums, votes on the member's own thread, threads with no active vote
 * period, and values outside the global period's range. It then works out forum and group levels,
 * using the period's defaults when no per-forum or per-group row exists. Finally it creates a new
 * vote row or, when revoting is enabled, updates the existing one, and puts ForumID, ThreadID and
 * offset on the request for the next view.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadCache;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.enterprise.db.VotePeriodForumBean;
import com.melvivik.enterprise.db.VotePeriodGroupBean;
import com.melvivik.enterprise.db.VoteThreadBean;

import java.sql.Timestamp;
import java.util.Locale;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteThreadWebHandler
{
    private static final Logger log = LoggerFactory.getLogger(VoteThreadWebHandler.class);
    /**
     * Set once per handler instance from the manager singleton, and used to turn each request into
     * an OnlineUser.
     */
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /* Constructors */
    public VoteThreadWebHandler()
    {
    }
    
    /* Public methods */

    public void processVote (GenericRequest request) 
        throws
        DatabaseException,
        AuthenticationException,
        BadInputException,
        ObjectNotFoundException,
        CreateException,
        ForeignKeyNotFoundException
    {
        // Comes before every other step, so no user lookup or cache read happens until it returns.
        SecurityUtil.checkHttpPostMethod(request);

        /* get the user status first */
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission(); 
        // Authentication is needed because the member name later serves as the vote key and is
        // compared with the thread owner's name.
        permission.ensureIsAuthenticated();

        Locale locale = I18nUtil.getLocaleInRequest(request);

        if (!MelviVikConfig.getEnablePoll()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        // All three parameters are read as ints; offset plays no part in the vote and is only
        // passed back at the end.
        int threadID = GenericParamUtil.getParameterInt( request, "ThreadID");
        int voteValue = GenericParamUtil.getParameterInt( request, "ThreadVoteValue");
        int offset = GenericParamUtil.getParameterInt( request, "offset");

        ThreadBean threadBean = ThreadCache.getInstance().getThread(threadID);
        // The forum is found through the thread's own forum ID, so the forum check below always
        // concerns the forum that holds the thread.
        ForumBean forumBean = ForumCache.getInstance().getBean(threadBean.getForumID());
        
        // get the vote period active for this thread and the global vote period
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getActivePeriodByThread(threadID);
        // The value range below comes from this global period, not from the thread's active
        // period.
        VotePeriodBean globalVP = VotePeriodCache.getInstance().getGlobalPeriod();

        // cannot vote for disabled or locked thread
        if (threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_DISABLED
            || threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_LOCKED) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.disabled_locked_thread");
            throw new IllegalStateException(localizedMessage);
        }
        
        // cannot vote in disabled or locked forum
        if (forumBean.getForumStatus() == ForumBean.FORUM_STATUS_DISABLED
            || forumBean.getForumStatus() == ForumBean.FORUM_STATUS_LOCKED) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.disabled_locked_forum");
            throw new IllegalStateException(localizedMessage);
        }

        // cannot vote your own thread
        if (onlineUser.getMemberName().equals(threadBean.getMemberName())) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.vote_your_own_thread");
            throw new IllegalStateException(localizedMessage);
        }

        // a vote period must be active for this thread
        if (votePeriodBean == null) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.doesnot_find_vote");
            throw new IllegalStateException(localizedMessage);
        }

        // Both bounds are inclusive: with a minimum of -1 and a maximum of 1, a value of 1 passes
        // and 2 is rejected.
        if (voteValue < globalVP.getVotePeriodMinValue() 
           || voteValue > globalVP.getVotePeriodMaxValue()) {
            // The message arguments are, in order, the submitted value, the minimum and the
            // maximum.
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_vote_value", new Object[]{new Integer(voteValue), new Integer(globalVP.getVotePeriodMinValue()), new Integer(globalVP.getVotePeriodMaxValue())} );
            throw new BadInputException(localizedMessage);
        }

        //*****************************************************//
        
        // for GROUP-LEVEL and FORUM-LEVEL
        int votePeriodID = votePeriodBean.getVotePeriodID();
        int forumID = forumBean.getForumID();
        String voteeMemberName = onlineUser.getMemberName();
        String threadVoteModifiedIP = onlineUser.getLastLogonIP();
        String threadVoteComment = "";
        // One timestamp serves both dates, so a first vote has equal creation and modified dates.
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        Timestamp threadVoteModifiedDate = now;

        // ###############################################
        int forumLevel = votePeriodBean.getPeriodForumLevel();
        VotePeriodForumBean votePeriodForumBean = DAOFactoryEnterprise.getVotePeriodForumDAO().getBean(votePeriodID, forumID);
        // not found, ==> use as the default value in votePeriodBean 
        if (votePeriodForumBean != null) {
            forumLevel = votePeriodForumBean.getForumLevel(); 
        }
        
        // ###############################################

        int groupLevel = votePeriodBean.getPeriodGroupLevel(); 
        // Looks up the group row for this period and member with the highest level, and falls back
        // to the period default when none is found.
        VotePeriodGroupBean votePeriodGroupBean = DAOFactoryEnterprise.getVotePeriodGroupDAO().getBeanByMaxLevel(votePeriodID, voteeMemberName);
        // not found, ==> use as the default value in votePeriodBean 
        if (votePeriodGroupBean != null) {
            groupLevel = votePeriodGroupBean.getGroupLevel(); 
        }

        // ###############################################
        VoteThreadBean voteThreadBean = null;

        // get current VoteThread, check if exist
        voteThreadBean = DAOFactoryEnterprise.getVoteThreadDAO().getBeanByThread_Member(threadID, voteeMemberName);

        if (voteThreadBean == null) { //first time, just add it

            // As the code stands, voterMemberName is the thread's owner and voteeMemberName is the
            // member casting the vote.
            String voterMemberName = threadBean.getMemberName();
            String threadVoteCreationIP = onlineUser.getLastLogonIP();
            Timestamp threadVoteCreationDate = now;

            // The three int arguments after groupLevel are always zero, and the comment is always
            // empty.
            DAOFactoryEnterprise.getVoteThreadDAO().create(threadID, voteeMemberName, voterMemberName, threadVoteCreationIP, threadVoteModifiedIP, threadVoteComment,
                voteValue, forumLevel, groupLevel, 0, 0, 0, threadVoteCreationDate, threadVoteModifiedDate);
        } // end new vote
        else {
            
            // Checked only when a row already exists, so a member's first vote is never blocked by
            // this flag.
            if (!MelviVikConfig.getEnableRevote()) {
                String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote_thread.revote_function_is_disabled");
                throw new IllegalStateException(localizedMessage);
            }
            
            // An update passes only the modified IP and date, leaving the row's creation IP and
            // date unchanged.
            DAOFactoryEnterprise.getVoteThreadDAO().update(voteThreadBean.getVoteThreadID(), threadVoteModifiedIP, threadVoteComment, 
                voteValue, forumLevel, groupLevel, 0, 0, 0, threadVoteModifiedDate);
        }

        //***********************************

        // for resending the request to the ThreadWeb
        request.setAttribute("ForumID", String.valueOf(threadBean.getForumID()));
        // The values are stored as strings so that the thread view can read them back like request
        // parameters; offset keeps the caller on the same page.
        request.setAttribute("ThreadID", String.valueOf(threadID)); 
        request.setAttribute("offset", String.valueOf(offset));
    }
}
