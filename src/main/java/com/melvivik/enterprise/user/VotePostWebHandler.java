/*
 * Records the logged-in member's vote on a post, or changes an existing one. processVote accepts
 * only POST requests from authenticated users and fails early when the poll switch in the config
 * is off. It loads the post, its thread and forum, and the vote period active for that post. It
 * rejects the vote if the thread or forum is disabled or locked, the post is the member's own, no
 * active period exists, or the value is outside the global period's range. It then resolves the
 * forum and group levels, creates a vote row or updates the existing one, and leaves forum,
 * thread, post and offset ids on the request for the next view.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.db.PostBean;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadCache;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.enterprise.db.VotePeriodForumBean;
import com.melvivik.enterprise.db.VotePeriodGroupBean;
import com.melvivik.enterprise.db.VotePostBean;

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

public class VotePostWebHandler {
    private static final Logger log = LoggerFactory.getLogger(VotePostWebHandler.class);

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    public VotePostWebHandler() {
    }

    public void processVote(GenericRequest request) throws DatabaseException, AuthenticationException, BadInputException, ObjectNotFoundException, CreateException, ForeignKeyNotFoundException {
        // The method check runs first, so a request that is not a POST fails before anything is
        // read or written.
        SecurityUtil.checkHttpPostMethod(request);

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();

        // check to see if the user is authenticated
        permission.ensureIsAuthenticated();

        Locale locale = I18nUtil.getLocaleInRequest(request);

        // When the poll switch is off, the request fails with the localized vote-disabled message
        // before any parameter is parsed.
        if (!MelviVikConfig.getEnablePoll()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        // All three parameters are parsed as ints. The offset plays no part in the vote and is
        // only copied back onto the request at the end.
        int postID = GenericParamUtil.getParameterInt(request, "PostID");
        int offset = GenericParamUtil.getParameterInt(request, "offset");
        int voteValue = GenericParamUtil.getParameterInt(request, "PostVoteValue");

        //get postBean
        PostBean postBean = DAOFactory.getPostDAO().getPost(postID);
        // The thread and forum come from the caches, keyed by the post's thread id and the
        // thread's forum id, so the status checks below see the cached state.
        ThreadBean threadBean = ThreadCache.getInstance().getThread(postBean.getThreadID());
        ForumBean forumBean = ForumCache.getInstance().getBean(threadBean.getForumID());
        // The active period is looked up per post and may be null, which is rejected below. The
        // global period supplies only the allowed value range.
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getActivePeriodByPost(postID);
        VotePeriodBean globalPeriodBean = VotePeriodCache.getInstance().getGlobalPeriod();

        // check locked
        if (threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_DISABLED
                || threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_LOCKED) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.disabled_locked_thread");
            throw new IllegalStateException(localizedMessage);
        }

        // check forum close
        if (forumBean.getForumStatus() == ForumBean.FORUM_STATUS_DISABLED 
                || forumBean.getForumStatus() == ForumBean.FORUM_STATUS_LOCKED) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.disabled_locked_forum");
            throw new IllegalStateException(localizedMessage);
        }

        // check not vote yourself
        if (onlineUser.getMemberName().equals(postBean.getMemberName())) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.vote_your_own_post");
            throw new IllegalStateException(localizedMessage);
        }

        if (votePeriodBean == null) {
            //none vote period
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote.doesnot_find_vote");
            throw new IllegalStateException(localizedMessage);
        } 

        // check if voteValue is invalid
        if (voteValue < globalPeriodBean.getVotePeriodMinValue() || voteValue > globalPeriodBean.getVotePeriodMaxValue()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.invalid_vote_value",
                        new Object[] {new Integer(voteValue),
                            	      new Integer(globalPeriodBean.getVotePeriodMinValue()),
                            	      new Integer(globalPeriodBean.getVotePeriodMaxValue())});
            throw new BadInputException(localizedMessage);
        }

        //got the vote system & has active voted period
        
        int votePeriodID    = votePeriodBean.getVotePeriodID();
        int forumID     = forumBean.getForumID();
        int threadID    = threadBean.getThreadID();
        String voteeMemberName  = onlineUser.getMemberName();
        // The modified IP, and for new votes also the creation IP, is the member's last logon
        // address and not an address read from this request.
        String postVoteModifiedIP   = onlineUser.getLastLogonIP();
        String postVoteComment  = "";
        // One timestamp serves as both creation and modification date, so a newly created vote row
        // gets equal dates.
        Timestamp now   = DateUtil.getCurrentGMTTimestamp();
        Timestamp postVoteModifiedDate  = now;

        // The forum level starts as the period's default. It is replaced by the per-forum setting
        // when a row exists for this period and forum.
        int votePostForumLevel  = votePeriodBean.getPeriodForumLevel();
        VotePeriodForumBean votePeriodForumBean = DAOFactoryEnterprise.getVotePeriodForumDAO().getBean(votePeriodID, forumID);
        if (votePeriodForumBean != null) {
            votePostForumLevel  = votePeriodForumBean.getForumLevel();
        }
        // The group level follows the same pattern. It takes the level from the row that
        // getBeanByMaxLevel returns for this period and member, if there is one.
        int votePostGroupLevel  = votePeriodBean.getPeriodGroupLevel();
        VotePeriodGroupBean votePeriodGroupBean = DAOFactoryEnterprise.getVotePeriodGroupDAO().getBeanByMaxLevel(votePeriodID, voteeMemberName);

        if (votePeriodGroupBean != null) {
            votePostGroupLevel  = votePeriodGroupBean.getGroupLevel();
        }

        //check whether this member has already voted on the post
        VotePostBean votePostBean = DAOFactoryEnterprise.getVotePostDAO().getBeanByPost_Member(postID, voteeMemberName);

        // A null result from the post-and-member lookup means this member has no earlier vote on
        // the post, so a new row is created.
        if (votePostBean == null) {
            //not vote yet
            String voterMemberName  = postBean.getMemberName();
            String postVoteCreationIP   = onlineUser.getLastLogonIP();
            Timestamp postVoteCreationDate  = now;

            // The three zeros fill numeric fields of the vote row that this handler does not set.
            DAOFactoryEnterprise.getVotePostDAO().create(postID, voteeMemberName, voterMemberName, 
            								postVoteCreationIP, postVoteModifiedIP, postVoteComment,
            								voteValue, votePostForumLevel, votePostGroupLevel,
            								0, 0, 0, postVoteCreationDate, postVoteModifiedDate);
        } else {
            //vote already
            if (!MelviVikConfig.getEnableRevote()) {
                String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.cannot_vote_post.revote_function_is_disabled");
                throw new IllegalStateException(localizedMessage);
            }

            // The update is keyed by the existing vote id and rewrites IP, comment, value, levels
            // and modified date. The creation IP and creation date are not passed.
            DAOFactoryEnterprise.getVotePostDAO().update(votePostBean.getVotePostID(), 
            								postVoteModifiedIP, postVoteComment,
            								voteValue, votePostForumLevel, 
            								votePostGroupLevel, 0, 0, 0, postVoteModifiedDate);
        }

        // The ids are stored as strings so the code that builds the response after the vote can
        // find the thread, post and page offset.
        request.setAttribute("ForumID", String.valueOf(threadBean.getForumID()));
        request.setAttribute("ThreadID", String.valueOf(threadID));
        request.setAttribute("PostID", String.valueOf(postID));
        request.setAttribute("offset", String.valueOf(offset));
    }
}
