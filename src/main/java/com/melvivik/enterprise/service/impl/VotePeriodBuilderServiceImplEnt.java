/*
 * Builds the HTML voting form shown under a thread or a post, or returns an empty string when no
 * form should appear. Each draw method runs the same gate sequence: voting must be enabled in
 * config, the requester must not be the author, and the item must have an active vote period. Only
 * then does it read the allowed value range from the global vote period and emit a POST form. The
 * form posts to the matching process action and carries the session security token, the item ID
 * and the paging offset. The single shared field is the online user manager, taken once at
 * construction.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.PostBean;
import com.melvivik.db.PostCache;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadCache;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.service.VotePeriodBuilderService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.service.URLResolverService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VotePeriodBuilderServiceImplEnt implements VotePeriodBuilderService {

    private static final Logger log = LoggerFactory.getLogger(VotePeriodBuilderServiceImplEnt.class);
	/**
	 * Taken from the singleton in the constructor and used by both draw methods to resolve the
	 * current user from the request.
	 */
	private OnlineUserManager onlineUserManager;

	public VotePeriodBuilderServiceImplEnt() {
		onlineUserManager = OnlineUserManager.getInstance();
	}

	/**
	 * Returns the form markup for voting on a thread, or "" when any gate fails. The thread lookup
	 * happens before the author check, so a missing thread surfaces as ObjectNotFoundException
	 * rather than "".
	 */
	public String drawThreadVote(int threadID, HttpServletRequest request, HttpServletResponse response)
		throws DatabaseException, AuthenticationException, ObjectNotFoundException {

        // A disabled vote feature returns before any cache or user lookup.
        if (! MelviVikConfig.getEnableVote()) {
            return "";
        }

        ThreadBean threadBean = ThreadCache.getInstance().getThread(threadID);
        String threadAuthor = threadBean.getMemberName();

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        String onlineMemberName = onlineUser.getMemberName();


		//he/she can not vote his/her own thread
		if (threadAuthor.equals(onlineMemberName)) {
			// Reached when the thread author's member name equals the requester's member name, so
			// authors never get a form for their own thread.
			return "";
		}


        // Get active Period of the current Thread
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getActivePeriodByThread(threadID);
        // The active period only decides whether a form appears; none of its values are read, and
        // the vote range below comes from the global period instead.
        if (votePeriodBean == null) {
            return "";
        }

        //get the info of Global Vote
        VotePeriodBean globalVotePeriod = null;
        // An IllegalStateException from the cache lookup is logged and turned into an empty result
        // instead of propagating to the page.
        try {

            globalVotePeriod = VotePeriodCache.getInstance().getGlobalPeriod();

        } catch (IllegalStateException e) {
            log.error("The system must exist a Global Vote.");
            return "";
        }

        // Both bounds are inclusive in the option loop below.
        int minValue = globalVotePeriod.getVotePeriodMinValue();
        int maxValue = globalVotePeriod.getVotePeriodMaxValue();

        int offset = 0;
        // Any failure here, such as a missing attribute (null unboxing) or a non-Integer value,
        // leaves the offset at 0.
        try {
            offset = ((Integer)request.getAttribute("offset")).intValue();
        } catch (Exception e) {
             // don't do anything
        }

        URLResolverService urlResolver = MvnCoreServiceFactory.getMvnCoreService().getURLResolverService();
        // The action URL and the form action fields both come from the same resolver and name the
        // same process action, so the submission reaches the thread vote handler.
        String action = urlResolver.encodeURL(request, response, "votethreadprocess", 1);

        StringBuffer result = new StringBuffer();

        result.append("<form name=\"form\" action=\"").append(action).append("\" method=\"post\">").append(" \n");
        result.append(urlResolver.generateFormAction(request, response, "votethreadprocess")).append(" \n");
        // The session token goes in a hidden field so the processing action can match the post to
        // this session.
        result.append("<input type=\"hidden\" name=\"").append("mvncoreSecurityToken").append("\" value=\"").append(SecurityUtil.getSessionToken(request)).append("\" />").append(" \n");
        result.append("<input type=\"hidden\" name=\"ThreadID\" value=\"").append(threadID).append("\" />").append(" \n");
        result.append("<input type=\"hidden\" name=\"offset\" value=\"").append(offset).append("\" />").append(" \n");
        result.append("<select name=\"ThreadVoteValue\" class=\"command\">").append(" \n");

        // One option per integer in the range: with min 1 and max 5 the select lists 1, 2, 3, 4,
        // 5; if min is greater than max, the select is empty.
        for (int i=minValue; i<=maxValue; i++) {
            result.append("<option id=\"").append(i).append("\" value=\"").append(i).append("\">").append(i).append("</option>").append(" \n");
        }

        result.append("</select>").append(" \n");
        result.append("<input type=\"submit\" name=\"sendVote\" value=\"Vote\"  class=\"command\" border=\"0\"/>").append(" \n");
        result.append("</form>").append(" \n");

        return result.toString();
	}


	/**
	 * Same gate sequence and form layout as the thread version, but it looks the author up through
	 * the post cache, checks the post's active period, posts to votepostprocess and uses the
	 * PostID and PostVoteValue field names.
	 */
	public String drawPostVote(int postID, HttpServletRequest request, HttpServletResponse response)
		throws DatabaseException, AuthenticationException, ObjectNotFoundException {

        if (! MelviVikConfig.getEnableVote()) {
            return "";
        }

        PostBean postBean = PostCache.getInstance().getPost(postID);
        String postAuthor = postBean.getMemberName();

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        String onlineMemberName = onlineUser.getMemberName();


		//he/she can not vote his/her own post
		if (postAuthor.equals(onlineMemberName)) {
			return "";
		}


        // Get active Period of the current Post
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getActivePeriodByPost(postID);
        // The period found here only gates the form; its values are not read.
        if (votePeriodBean == null) {
            return "";
        }

        //get the info of Global Vote
        VotePeriodBean globalVotePeriod = null;
        try {

            globalVotePeriod = VotePeriodCache.getInstance().getGlobalPeriod();

        } catch (IllegalStateException e) {
            log.error("The system must exist a Global Vote.");
            return "";
        }

        int minValue = globalVotePeriod.getVotePeriodMinValue();
        int maxValue = globalVotePeriod.getVotePeriodMaxValue();

        int offset = 0;
        try {
            // Falls back to 0 on any exception, as in the thread form.
            offset = ((Integer)request.getAttribute("offset")).intValue();
        } catch (Exception e) {
             // don't do anything
        }

        URLResolverService urlResolver = MvnCoreServiceFactory.getMvnCoreService().getURLResolverService();
        String action = urlResolver.encodeURL(request, response, "votepostprocess", 1);

        StringBuffer result = new StringBuffer();

        result.append("<form name=\"form\" action=\"").append(action).append("\" method=\"post\">").append(" \n");
        result.append(urlResolver.generateFormAction(request, response, "votepostprocess")).append(" \n");
        result.append("<input type=\"hidden\" name=\"").append("mvncoreSecurityToken").append("\" value=\"").append(SecurityUtil.getSessionToken(request)).append("\" />").append(" \n");
        result.append("<input type=\"hidden\" name=\"PostID\" value=\"").append(postID).append("\" />").append(" \n");
        result.append("<input type=\"hidden\" name=\"offset\" value=\"").append(offset).append("\" />").append(" \n");
        result.append("<select name=\"PostVoteValue\" class=\"command\">").append(" \n");

        // The range is the global period's inclusive min to max, the same range the thread form
        // uses.
        for (int i=minValue; i<=maxValue; i++) {
            result.append("<option id=\"").append(i).append("\" value=\"").append(i).append("\">").append(i).append("</option>").append(" \n");
        }

        result.append("</select>").append(" \n");
        result.append("<input type=\"submit\" name=\"sendVote\" value=\"Vote\"  class=\"command\" border=\"0\"/>").append(" \n");
        result.append("</form>").append(" \n");

        return result.toString();
	}

}
