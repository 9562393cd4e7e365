/*
 * Turns an enterprise user-module request into the URI the caller should forward or redirect to.
 * The route comes from the request's path info, or from the nameOfURI parameter when that is
 * empty, and is matched by exact string (plus two prefix checks) to one handler call. Paths it
 * does not know go whole to the superclass. Authentication failures send the user to the login
 * page and remember the GET URL they wanted; other failures go to an error page with the message
 * in the session. After dispatch it records the user's action and resolves the URI through the URL
 * map, unless a branch already chose a target. isLocalTarget restricts redirect targets taken from
 * request data.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.auth.Action;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.auth.ldap.JaasUtils;
import com.melvivik.enterprise.im.OnlineUserHandler;
import com.melvivik.enterprise.user.ActionInForumEnterpriseUserModule;
import com.melvivik.enterprise.user.AjaxSpellChecker;
import com.melvivik.enterprise.user.AlbumItemRateWebHandler;
import com.melvivik.enterprise.user.AlbumWebHandler;
import com.melvivik.enterprise.user.EnterpriseUserURLMapHandler;
import com.melvivik.enterprise.user.ImageUploadWebHandler;
import com.melvivik.enterprise.user.OpenIDWebHandler;
import com.melvivik.enterprise.user.PollWebHandler;
import com.melvivik.enterprise.user.PrivateForumWebHandler;
import com.melvivik.enterprise.user.ViewThreadTreeHandler;
import com.melvivik.enterprise.user.VotePostWebHandler;
import com.melvivik.enterprise.user.VoteSearcher;
import com.melvivik.enterprise.user.VoteThreadWebHandler;
import com.melvivik.user.PostWebHandler;
import com.melvivik.user.ThreadWebHandler;
import com.melvivik.user.UserModuleConfig;
import com.melvivik.user.UserModuleProcessor;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.util.StringUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;
import net.myvietnam.mvncore.web.impl.GenericResponseServletImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enterprise front dispatcher layered over UserModuleProcessor; it handles enterprise paths itself
 * and defers everything else to the superclass's process.
 */
public class EnterpriseUserProcessor extends UserModuleProcessor {
	// Cat: Static fields and methods
	private static final Logger log = LoggerFactory.getLogger(EnterpriseUserProcessor.class);
	/**
	 * Counts constructions across the JVM so the constructor can assert that only one processor is
	 * built.
	 */
	private static int count = 0;
	
	// Cat: Attributes
	private EnterpriseUserURLMapHandler urlMapHandler = new EnterpriseUserURLMapHandler();
	/**
	 * Handlers are instance fields built with the processor, so every request this processor
	 * serves goes through the same handler objects.
	 */
	private ImageUploadWebHandler imageUploadWebHandler = new ImageUploadWebHandler();
	private OnlineUserHandler onlineUsers = new OnlineUserHandler();
	private PrivateForumWebHandler privateForumWebHandler = new PrivateForumWebHandler();
	private PollWebHandler pollWebHandler = new PollWebHandler();
	private PostWebHandler postWebHandler = new PostWebHandler();
	private ThreadWebHandler threadWebHandler = new ThreadWebHandler();
	private AlbumWebHandler albumWebHandler = new AlbumWebHandler();
	private AlbumItemRateWebHandler albumItemRateWebHandler = new AlbumItemRateWebHandler();
	private VoteSearcher voteSearcher = new VoteSearcher();
	private VoteThreadWebHandler voteThreadWebHandler = new VoteThreadWebHandler();
	private VotePostWebHandler votePostWebHandler = new VotePostWebHandler();
	private ViewThreadTreeHandler viewThreadTreeHandler = new ViewThreadTreeHandler();
	private OpenIDWebHandler openIDWebHandler = new OpenIDWebHandler();
	private AjaxSpellChecker ajaxSpellChecker = new AjaxSpellChecker();

	public EnterpriseUserProcessor() {
		super();
		// The first construction takes count to 1 and passes; a second takes it to 2 and trips the
		// assertion.
		count++;
		AssertionUtil.doAssert(count == 1, "Assertion: Must have only one instance.");
	}

	// Cat: Public methods
	public String process(HttpServletRequest request, HttpServletResponse response)
	    throws IOException, ServletException {

		// Only set and read when debug logging is on; the closing debug line measures elapsed time
		// from it.
		long startTime = 0;

		// Null path info becomes "", which triggers the parameter fallback; for example, a request
		// with no extra path but nameOfURI=/myalbums is routed as /myalbums.
		String uri = StringUtil.getEmptyStringIfNull(request.getPathInfo());
		if ((uri == null) || (uri.length() == 0))
			uri = ParamUtil.getParameter(request, "nameOfURI");
		// Null means "look the target up in the URL map later"; any branch that sets it skips that
		// lookup.
		String response_uri = null;
		// Stays null if fetching the online user throws; the catch blocks test it to pick a
		// localized or default reason text.
		OnlineUser onlineUser = null;
		

		// debugging where we are processing
		if (log.isDebugEnabled()) {
			startTime = System.currentTimeMillis();
			log.debug("EnterpriseUserProcessor : requestURI  = " + uri);
		}

		// create handy genericRequest to pass to others
		GenericRequest genericRequest = new GenericRequestServletImpl(request, super.servletContext);
		// Wrappers let most handlers take the generic types; a few branches still pass the raw
		// servlet objects.
		GenericResponse genericResponse = new GenericResponseServletImpl(response);

		try {
			// Step 1: Get online user instance
			onlineUser = onlineUserManager.getOnlineUser(request);
			onlineUser.updateNewMessageCount(false);

			// Matching is by exact equals except the viewthread and viewthreadtree prefix tests,
			// so an unlisted path such as "/uploadimage2" falls through to super.process.
			if (uri.equals("/uploadimage")) {
				imageUploadWebHandler.prepareUploadImage(genericRequest, genericResponse);
			} else if (uri.equals("/uploadimageprocess")) {
				imageUploadWebHandler.prepareProcessUploadImage(genericRequest);
				// The file is stored by the superclass's attachment handler after the image-upload
				// preparation; the success message is set only if neither call throws.
				super.attachmentWebHandler.processAdd(genericRequest, genericResponse);
				genericRequest.setAttribute("ClientMessage", "UploadImageSuccessfully");
			} else if (uri.equals("/myprivateforums")) {
				privateForumWebHandler.prepareList(genericRequest);
			} else if (uri.equals("/requestforum")) {
				privateForumWebHandler.prepareRequestPrivateForum(genericRequest);
			} else if (uri.equals("/requestforumprocess")) {
				privateForumWebHandler.processRequestPrivateForum(genericRequest);
			} else if (uri.equals("/deleteforum")) {
				privateForumWebHandler.prepareDelete(genericRequest);
			} else if (uri.equals("/deleteforumprocess")) {
				privateForumWebHandler.processDelete(genericRequest);
			} else if (uri.equals("/editforum")) {
				privateForumWebHandler.prepareEdit(genericRequest, genericResponse);
			} else if (uri.equals("/updateforum")) {
				privateForumWebHandler.processUpdate(genericRequest, genericResponse);
			} else if (uri.equals("/assignmembertoforum")) {
				privateForumWebHandler.prepareAssignMemberToForum(genericRequest);
			} else if (uri.equals("/editmemberforumpermission")) {
				privateForumWebHandler.prepareListMemberForumPermission(genericRequest);
			} else if (uri.equals("/updatememberforumpermission")) {
				privateForumWebHandler.processUpdateMemberForumPermission(genericRequest);
			} else if (uri.equals("/process_login_chat")) {
				onlineUsers.processLoginChat(request);

				String url = ParamUtil.getParameter(request, "url");
				// The url parameter is honoured only when it is non-empty and points at this
				// server or is relative.
				if ((url.length() > 0) && isLocalTarget(request, url)) {
					response_uri = url;
				} else { // check if the login is from mobile, then use OriginalRequest instead
					String originalRequest = ParamUtil.getAttribute(request.getSession(), "melvivik.mobile.OriginalRequest");
					// A saved original request is used once: it is cleared to "" before being
					// returned, so a later login does not reuse it.
					if (originalRequest.length() > 0) {
						request.getSession().setAttribute("melvivik.mobile.OriginalRequest", "");
						response_uri = originalRequest;
					}
				}
			} else if (uri.equals("/messenger")) {
				onlineUsers.prepareMessenger(request);
			} else if (uri.equals("/pre_process_chat")) {
				onlineUsers.preProcessChat(request);
			} else if (uri.equals("/sendmessage")) {
				onlineUsers.sendMessage(request);
			} else if (uri.equals("/getmessage")) {
				onlineUsers.getMessage(request);
			} else if (uri.equals("/refresh")) {
				onlineUsers.refresh(request);
			} else if (uri.equals("/logout_chat")) {
				onlineUsers.processLogoutChat(request, response);
			} else if (uri.equals("/online_users")) {
				onlineUsers.listOnlineUsers(request);
			} else if (uri.equals("/pre_add_buddy")) {
				onlineUsers.preAddBuddy(request);
			} else if (uri.equals("/add_buddy")) {
				onlineUsers.addBuddy(request);
			} else if (uri.equals("/add_group")) {
				onlineUsers.addGroup(request);
			} else if (uri.equals("/remove_group")) {
				onlineUsers.removeGroup(request);
			} else if (uri.equals("/view_online_buddies")) {
				onlineUsers.showOnlineBuddies(request);
			} else if (uri.equals("/set_status")) {
				onlineUsers.setStatus(request);
			} else if (uri.equals("/view_empty_groups")) {
				onlineUsers.showEmptyGroups(request);
			} else if (uri.equals("/view_all_buddies")) {
				onlineUsers.showAllBuddies(request);
			} else if (uri.equals("/view_noempty_groups")) {
				onlineUsers.showAllBuddies(request);
			} else if (uri.equals("/pre_remove_buddy")) {
				onlineUsers.preRemoveBuddy(request);
			} else if (uri.equals("/remove_buddy")) {
				onlineUsers.removeBuddy(request);
			} else if (uri.equals("/groupchat")) {
				onlineUsers.preGroupChat(request);
			} else if (uri.equals("/process_groupchat")) {
				onlineUsers.processGroupChat(request);
			} else if (uri.equals("/pre_lobbychat")) {
				onlineUsers.preLobbyChat(request);
			} else if (uri.equals("/sendlobbymessage")) {
				onlineUsers.sendLobbyMessage(request);
			} else if (uri.equals("/getlobbymessage")) {
				onlineUsers.getLobbyMessage(request);
			} else if (uri.equals("/pre_lobbymessages")) {
				onlineUsers.preGetLastMessages(request);
			} else if (uri.equals("/lobbymessages")) {
				onlineUsers.getLastMessages(request);
			} else if (uri.equals("/notifyChat")) {
				onlineUsers.notifyChat(request);
			} else if (uri.equals("/myalbums")) {
				// Both album-list paths share one handler method and pass the path so it can tell
				// them apart.
				albumWebHandler.prepareListAlbums(genericRequest, uri);
			} else if (uri.equals("/mypublicalbums")) {
				albumWebHandler.prepareListAlbums(genericRequest, uri);
			} else if (uri.equals("/listpublicalbums")) {
				albumWebHandler.prepareListPublicAlbums(genericRequest);
			} else if (uri.equals("/addalbum")) {
				albumWebHandler.prepareAddAlbum(genericRequest);
			} else if (uri.equals("/addalbumprocess")) {
				albumWebHandler.processAddAlbum(genericRequest);
			} else if (uri.equals("/editalbum")) {
				albumWebHandler.prepareEditAlbum(genericRequest);
			} else if (uri.equals("/editalbumprocess")) {
				albumWebHandler.processUpdateAlbum(genericRequest);
			} else if (uri.equals("/uploadphotos")) {
				albumWebHandler.prepareUploadPhotos(genericRequest);
			} else if (uri.equals("/uploadphotosprocess")) {
				albumWebHandler.processUploadPhotos(genericRequest);
			} else if (uri.equals("/uploadalbumavatar")) {
				albumWebHandler.prepareUploadPhotos(genericRequest);
			} else if (uri.equals("/uploadalbumavatarprocess")) {
				albumWebHandler.processUploadAlbumAvatar(genericRequest);
			} else if (uri.equals("/viewalbum")) {
				albumWebHandler.prepareViewAlbum(genericRequest);
			} else if (uri.equals("/viewpublicalbum")) {
				albumWebHandler.prepareViewPublicAlbum(genericRequest);
			} else if (uri.equals("/deletealbum")) {
				albumWebHandler.prepareDeleteAlbum(genericRequest);
			} else if (uri.equals("/deletealbumprocess")) {
				albumWebHandler.processDeleteAlbum(genericRequest);
			} else if (uri.equals("/viewalbumitem")) {
				albumWebHandler.prepareViewAlbumItem(genericRequest);
			} else if (uri.equals("/viewpublicalbumitem")) {
				albumWebHandler.prepareViewPublicAlbumItem(genericRequest);
			} else if (uri.equals("/deletealbumitem")) {
				// The poll pre-step runs before the album item is deleted and the post-step after
				// it; a throw in the delete skips the post-step.
				pollWebHandler.preProcessDeleteAlbumItem(genericRequest);
				albumWebHandler.processDeleteAlbumItem(genericRequest);
				pollWebHandler.postProcessDeleteAlbumItem(genericRequest);
			} else if (uri.equals("/downloadalbumitem")) {
				albumWebHandler.processDownloadAlbumItem(genericRequest, response);
				// These branches write the response body themselves and return null, so no user
				// action is recorded and no URL-map lookup happens.
				return null; // written, and no user action is known for it
			} else if (uri.equals("/addcomment")) {
				// nothing to do
			} else if (uri.equals("/getalbumitem")) {
				albumWebHandler.processGetAlbumItem(request, response);
				return null;
			} else if (uri.equals("/setalbumcover")) {
				albumWebHandler.processSetAlbumCover(genericRequest);
			} else if (uri.equals("/getalbumavatar")) {
				albumWebHandler.processGetAlbumAvatar(request, response);
				return null; // written, and the URL map has no entry for it
			} else if (uri.equals("/editcaptions")) {
				albumWebHandler.prepareEditCaptions(genericRequest);
			} else if (uri.equals("/editcaption")) {
				albumWebHandler.processUpdateCaption(genericRequest);
			} else if (uri.equals("/editcaptionsprocess")) {
				albumWebHandler.processUpdateCaptions(genericRequest);
			} else if (uri.equals("/slideshow")) {
				albumWebHandler.processSlideShow(genericRequest);
			} else if (uri.equals("/slideshow1")) {
				albumWebHandler.processSlideShow(genericRequest);
			} else if (uri.equals("/organizephotos")) {
				albumWebHandler.prepareListAlbumItems(genericRequest);
			} else if (uri.equals("/updatephotoorder")) {
				albumWebHandler.processUpdateOrder(genericRequest);
			} else if (uri.equals("/ratealbumitemprocess")) {
				albumItemRateWebHandler.processRateAlbumItem(genericRequest);
			} else if (uri.equals("/editalbumitem")) {
				albumWebHandler.prepareEditAlbumItem(genericRequest);
			} else if (uri.equals("/editalbumitemprocess")) {
				albumWebHandler.processUpdateAlbumItem(genericRequest);
			} else if (uri.equals("/editalbumitemtag")) {
				albumWebHandler.processEditAlbumItemTag(genericRequest);
			} else if (uri.equals("/searchalbumitem")) {
				albumWebHandler.processSearchAlbumItem(genericRequest);
			} else if (uri.equals("/exploretags")) {
				albumWebHandler.prepareExploreTags(genericRequest);
			} else if (uri.equals("/addthreadpoll")) {
				// The integer passed to the poll handler is tied to the URL family: the thread
				// paths use 1, album-item paths 2 and orphan paths 0, consistently across add,
				// edit, delete and vote.
				pollWebHandler.prepareAddPoll(genericRequest, genericResponse, 1);
			} else if (uri.equals("/addalbumitempoll")) {
				pollWebHandler.prepareAddPoll(genericRequest, genericResponse, 2);
			} else if (uri.equals("/addorphanpoll")) {
				pollWebHandler.prepareAddPoll(genericRequest, genericResponse, 0);
			} else if (uri.equals("/addpollprocess")) {
				// Each poll "process" call is followed by a matching render-preparation call on
				// the same request.
				pollWebHandler.processAddPoll(genericRequest, genericResponse);
				pollWebHandler.processAddPollForRender(genericRequest, genericResponse);
			} else if (uri.equals("/addpollanddoneprocess") || uri.equals("/updatepoll")) {
				pollWebHandler.processAddPoll(genericRequest, genericResponse);
				pollWebHandler.addPollSuccessForRender(genericRequest, genericResponse);
			} else if (uri.equals("/addpollanswerprocess")) {
				pollWebHandler.processAddPollAnswer(genericRequest, genericResponse);
				pollWebHandler.processAddPollAnswerForRender(genericRequest, genericResponse);
			} else if (uri.equals("/deletepollanswerprocess")) {
				pollWebHandler.processDeletePollAnswer(genericRequest);
				pollWebHandler.processDeletePollAnswerForRender(genericRequest, genericResponse);
			} else if (uri.equals("/updatepollanswerorder")) {
				pollWebHandler.processUpdatePollAnswerOrder(genericRequest, genericResponse);
				pollWebHandler.processUpdatePollAnswerOrderForRender(genericRequest, genericResponse);
			} else if (uri.equals("/editpollanswer")) {
				pollWebHandler.prepareEditPollAnswer(genericRequest, genericResponse);
			} else if (uri.equals("/editpollanswerprocess")) {
				pollWebHandler.processEditPollAnswer(genericRequest, genericResponse);
				pollWebHandler.processEditPollAnswerForRender(genericRequest, genericResponse);
			} else if (uri.equals("/votealbumitempoll_")) {
				pollWebHandler.prepareVotePoll(genericRequest, 2);
			} else if (uri.equals("/voteorphanpoll_")) {
				pollWebHandler.prepareVotePoll(genericRequest, 0);
			} else if (uri.equals("/votepollprocess")) {
				pollWebHandler.processVotePoll(genericRequest);
				pollWebHandler.processVotePollForRender(genericRequest);
			} else if (uri.equals("/votepoll_process")) {
				pollWebHandler.processVotePoll(genericRequest);
				pollWebHandler.processVotePollForRender(genericRequest);
			} else if (uri.equals("/viewpoll_result")) {
				pollWebHandler.prepareViewPollResult(genericRequest);
			} else if (uri.equals("/viewthread") || uri.startsWith("/viewthread_")) {
				postWebHandler.prepareViewThread(genericRequest, genericResponse, uri);
				// Thread pages also prepare the thread's vote poll (kind 1), but only when polls
				// are enabled.
				if (MelviVikConfig.getEnablePoll()) {
					pollWebHandler.prepareVotePoll(genericRequest, 1);
				}
			} else if (uri.equals("/ajaxspellchecker")) {
				ajaxSpellChecker.validate(genericRequest, genericResponse);
				// The spell checker writes its own response, so mapping and action tracking are
				// skipped.
				return null;
			} else if (uri.equals("/viewthreadtree") || uri.startsWith("/viewthreadtree_")) {
				viewThreadTreeHandler.prepareViewThread(genericRequest, genericResponse, uri);
				// The tree is drawn after the thread is prepared, in the same request.
				viewThreadTreeHandler.drawPostTree(genericRequest, uri);
				if (MelviVikConfig.getEnablePoll()) {
					pollWebHandler.prepareVotePoll(genericRequest, 1);
				}
			} else if (uri.equals("/editthreadpoll")) {
				pollWebHandler.prepareEditPoll(genericRequest, genericResponse, 1);
			} else if (uri.equals("/editalbumitempoll")) {
				pollWebHandler.prepareEditPoll(genericRequest, genericResponse, 2);
			} else if (uri.equals("/editorphanpoll")) {
				pollWebHandler.prepareEditPoll(genericRequest, genericResponse, 0);
			} else if (uri.equals("/deletethreadpoll")) {
				pollWebHandler.prepareDeletePoll(genericRequest, genericResponse, 1);
			} else if (uri.equals("/deletealbumitempoll")) {
				pollWebHandler.prepareDeletePoll(genericRequest, genericResponse, 2);
			} else if (uri.equals("/deleteorphanpoll")) {
				pollWebHandler.prepareDeletePoll(genericRequest, genericResponse, 0);
			} else if (uri.equals("/deletepollprocess")) {
				pollWebHandler.processDeletePoll(genericRequest);
				pollWebHandler.deletePollSuccessForRender(genericRequest, genericResponse);
			} else if (uri.equals("/deletethread")) {
				threadWebHandler.prepareDelete(genericRequest, genericResponse);
			} else if (uri.equals("/viewvoteresult")) {
				// nothing to do
			} else if (uri.equals("/viewtopthreads")) {
				voteSearcher.getTopThreads(genericRequest);
			} else if (uri.equals("/viewtopthreaddetail")) {
				voteSearcher.processViewTopThreadDetail(genericRequest, genericResponse);
			} else if (uri.equals("/viewtopposts")) {
				voteSearcher.getTopPosts(genericRequest);
			} else if (uri.equals("/viewtopusers")) {
				voteSearcher.getTopUsers(genericRequest);
			} else if (uri.equals("/viewmemberresult")) {
				voteSearcher.getMemberResult(genericRequest);
			} else if (uri.equals("/votethreadprocess")) {
				voteThreadWebHandler.processVote(genericRequest);
			} else if (uri.equals("/votepostprocess")) {
				votePostWebHandler.processVote(genericRequest);
			} else if (uri.equals("/loadpostcontent")) {
				viewThreadTreeHandler.preparePostContent(genericRequest, genericResponse, uri);
			} else if (uri.equals("/listpolls")) {
				pollWebHandler.prepareListPolls(genericRequest);
			} else if (uri.equals("/viewpolldetail")) {
				pollWebHandler.prepareViewPollDetail(genericRequest);
			} else if (uri.equals("/viewpollanswerdetail")) {
				pollWebHandler.prepareViewPollAnswerDetail(genericRequest);
			} else if (uri.equals("/deletethreadprocess")) {
				// Poll cleanup wraps the thread delete: the pre-step runs first, then the delete
				// and its render preparation, then the post-step.
				pollWebHandler.preProcessDeletePoll(genericRequest);
				threadWebHandler.processDelete(genericRequest);
				threadWebHandler.deleteSuccessForRender(genericRequest, genericResponse);
				pollWebHandler.postProcessDeletePoll(genericRequest);
			} else if (uri.equals("/myopenid")) {
				openIDWebHandler.prepareList(genericRequest);
			} else if (uri.equals("/editmyopenid")) {
				openIDWebHandler.prepareView(genericRequest);
			} else if (uri.equals("/editmyopenidprocess")) {
				openIDWebHandler.processEdit(genericRequest);
			} else if (uri.equals("/deletemyopenid")) {
				openIDWebHandler.prepareView(genericRequest);
			} else if (uri.equals("/deletemyopenidprocess")) {
				openIDWebHandler.processDelete(genericRequest);
			} else if (uri.equals("/openidlogin")) {
				// The OpenID handler returns the target itself, so the URL map is not consulted.
				response_uri = openIDWebHandler.processLogin(request);
			} else if (uri.equals("/openidvalidate")) {
				response_uri = openIDWebHandler.processValidate(request);
			} else if (uri.equals("/openidassociate")) {
				openIDWebHandler.processAssociate(request);
			} else if (uri.equals("/associateopenidtoforum")) {
				// nothing to do
			} else if (uri.equals("/associateopenidtoforumprocess")) {
				// An authentication failure here is handled locally: the form path is re-shown
				// with a Reason attribute instead of the outer catch sending the user to login.
				try {
					openIDWebHandler.processAssociateOpenIDToForum(genericRequest, request, response);
				} catch (AuthenticationException e) {
					uri = "/associateopenidtoforum";
					if (onlineUser != null) {
						request.setAttribute("Reason", e.getReasonExplanation(onlineUser.getLocale()));
					} else {
						request.setAttribute("Reason", e.getReasonExplanation());
						log.error("Error cannot get online user", e);
					}
				}
			} else if (uri.equals("/loginprocess")) {
				if (MelviVikConfig.getEnableLogin()) {
					// With JAAS or OID login contexts enabled, JaasUtils performs the login and
					// the online user is then fetched again; otherwise the manager's built-in
					// login runs.
					if (MelviVikEnterpriseConfig.getEnableJAASLoginContext() || MelviVikEnterpriseConfig.getEnableOIDLoginContext()) {
						JaasUtils.login(genericRequest, true);
						OnlineUserManager.getInstance().getOnlineUser(request);
					} else { // default login
						onlineUserManager.processLogin(request, response, true);
					}

					// Redirect priority after login: a local referer is taken first, then
					// overridden by an expired password or a local url, then by a saved mobile
					// request. Example: referer "/forum/x", empty url, password not expired gives
					// "/forum/x"; if the password is expired, the change-password page wins.
					String referer = request.getParameter("referer");
					referer = StringUtil.getEmptyStringIfNull(referer);
					if ((referer.length() > 0) && isLocalTarget(request, referer)) {
						response_uri = referer;
					}

					String url = ParamUtil.getParameter(request, "url");
					if (onlineUserManager.getOnlineUser(request).isPasswordExpired()) {
						response_uri = UserModuleConfig.getUrlPattern() + "/changemypassword";
					} else if ((url.length() > 0) && isLocalTarget(request, url)) {
						response_uri = url;
					} else { // check if the login is from mobile, then use OriginalRequest instead
						String originalRequest = ParamUtil.getAttribute(request.getSession(), "melvivik.mobile.OriginalRequest");
						if (originalRequest.length() > 0) {
							request.getSession().setAttribute("melvivik.mobile.OriginalRequest", "");
							response_uri = originalRequest;
						}
					}
				} else {
					// Caught by the AuthenticationException handler below, which sends the user to
					// the login page with the localized reason.
					throw new AuthenticationException(AuthenticationException.LOGIN_DISABLED);
				}
			} else {
				// The superclass's result is returned as is, so this class's action tracking and
				// URL mapping do not run for these paths.
				return super.process(request, response);
			}
		} catch (AuthenticationException e) {
			// if the action is restrict -> save the current URL to the session, then it can redirect to it when login
			boolean isAuthenError = ((e.getReason() == AuthenticationException.NOT_LOGIN) || (e.getReason() == AuthenticationException.NOT_ENOUGH_RIGHTS));
			// Only GET requests are saved, because the stored value is just path plus query
			// string. For example, GET /viewthread?thread=5 stores the URL pattern followed by
			// "/viewthread?thread=5", which the login branches later consume.
			if (isAuthenError && request.getMethod().equals("GET")) {
				String restrictAction = UserModuleConfig.getUrlPattern() + uri;
				if (request.getQueryString() != null) {
					restrictAction += "?" + request.getQueryString();
				}
				request.getSession().setAttribute("melvivik.mobile.OriginalRequest", restrictAction);
			}

			// With the "default" setting, the login page is found through the URL map via uri; any
			// other value is used directly as the target.
			if (MelviVikConfig.getRedirectLoginURL().equals("default")) {
				uri = "/login";
			} else {
				response_uri = MelviVikConfig.getRedirectLoginURL();
			}
			// The reason is stored as a request attribute for the login page, localized when the
			// online user is known.
			if (onlineUser != null) {
				request.setAttribute("Reason", e.getReasonExplanation(onlineUser.getLocale()));
			} else {
				request.setAttribute("Reason", e.getReasonExplanation());
				log.error("Error cannot get online user", e);
			}
		} catch (Throwable e) {
			// Bad input is logged at warn level; assertion errors and all other throwables at
			// error level.
			if (e instanceof BadInputException) {
				log.warn("Exception in EnterpriseUserProcessor e = " + e.getMessage(), e);
			} else if (e instanceof AssertionError) {
				log.error("Exception in EnterpriseUserProcessor e = " + e.getMessage(), e);
			} else {
				log.error("Exception in EnterpriseUserProcessor [" + e.getClass().getName() + "] : " + e.getMessage(), e);
			}
			// Example: "/votepoll_process" contains "poll_" and goes to "/error_", as does
			// "/ratealbumitemprocess"; "/viewalbum" goes to "/error".
			if ((uri.indexOf("poll_") != -1) || uri.equals("/ratealbumitemprocess")) {
				uri = "/error_";
			} else {
				uri = "/error";
			}
			// An empty or null message is replaced by the exception class name so the error page
			// always has text; HTML tags are filtered before it goes into the session.
			String message = StringUtil.getEmptyStringIfNull(e.getMessage());
			if (message.length() == 0) {
				message = e.getClass().getName();
			}
			request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(message));
		}

		// Step 4: do any re-mapping
		try {
			// Runs for every path that reaches this point, including "/login", "/error" and the
			// rewritten OpenID form path, so the recorded action reflects the page actually shown.
			Action action = new ActionInForumEnterpriseUserModule(genericRequest, uri);
			onlineUserManager.updateOnlineUserAction(request, action);

			if (response_uri == null) { // if response_uri is already set, we don't need to look it up anymore
				// An empty locale name is passed when no online user could be obtained.
				URLMap urlmap = urlMapHandler.getMap(uri, genericRequest, (onlineUser == null) ? "" : onlineUser.getLocaleName());
				response_uri = urlmap.getResponse();
			}
		} catch (MissingURLMapEntryException e) {
			log.error("Exception: missing urlmap entry in EnterpriseUserProcessor module: requestURI = " + uri);
			// Both mapping failures fall back to the user error page with the filtered message in
			// the session.
			response_uri = "/mvnplugin/melvivik/user/error.jsp";
			request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(e.getMessage()));
		} catch (Exception e) {
			response_uri = "/mvnplugin/melvivik/user/error.jsp";
			request.getSession().setAttribute("ErrorMessage", DisableHtmlTagFilter.filter(e.getMessage()));
		}

		// debugging where we are processing
		if (log.isDebugEnabled()) {
			// Uses startTime set under the same debug check at entry.
			long totalTime = System.currentTimeMillis() - startTime;
			log.debug("EnterpriseUserProcessor : responseURI = " + response_uri + ". (" + totalTime + " ms)");
		}

		// Returns the target chosen by a branch or the URL map; the null early returns above
		// bypass this.
		return response_uri;
	}

	/**
	 * Accepts a redirect target only if it is relative or an absolute http/https URL whose host
	 * equals the request's server name, ignoring case.
	 */
	private static boolean isLocalTarget(HttpServletRequest request, String target) {
		// Targets starting with "//" or "/\" are rejected first, since a browser can read them as
		// a path to another host.
		if (target.startsWith("//") || target.startsWith("/\\")) {
			return false;
		}
		try {
			URI parsed = new URI(target);
			String scheme = parsed.getScheme();
			// No scheme and no authority means a relative reference, e.g.
			// "/forum/viewthread?thread=5" returns true.
			if ((scheme == null) && (parsed.getRawAuthority() == null)) {
				return true;
			}
			String host = parsed.getHost();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			    && (host != null) && host.equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			// Strings that java.net.URI cannot parse are refused.
			return false;
		}
	}
}
