/*
 * Implements the web steps for creating, editing, voting in, viewing and deleting polls, and for
 * the answers inside them. Each process step checks the POST method, the user and the poll
 * switches, then writes through the enterprise DAOs and leaves the poll ID as the request
 * attribute "PollID". The matching ForRender step reads that ID back through getChangedPollID and
 * fills the view through setPollAttributes, setEditorAttributes or setResultAttributes. Answers
 * are kept in order by PollAnswerOrder and are addressed for reordering by their poll and creation
 * date. The pre and post hooks around deleting a thread or an album item pass a poll ID between
 * them through the request.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.PollAnswerBean;
import com.melvivik.db.PollBean;
import com.melvivik.db.PollVoteBean;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.ThreadCache;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumCache;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.AlbumItemCache;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.PollAnswerDAO;
import com.melvivik.enterprise.db.PollDAO;
import com.melvivik.enterprise.db.PollVoteDAO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.FloodException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls of three kinds, kept in PollType: 0 an orphan poll, 1 a thread poll (linked through
 * ThreadPoll), 2 an album item poll (linked through AlbumItemPoll). PollName holds the member name
 * of the creator; the creator or an admin may change or delete the poll. Members and guests may
 * vote; a voter has one ballot per poll, which may be cast again only when the last one is older
 * than minutes_to_vote_poll_again, and then replaces it.
 */
public class PollWebHandler {

    /**
     * Used only for info and warn lines about created and deleted polls and about polls found
     * already gone.
     */
    private static final Logger log = LoggerFactory.getLogger(PollWebHandler.class);

    /**
     * These values are stored as PollType and are compared against the "kind" argument or
     * parameter, so they must match what the rows already hold.
     */
    private static final int POLL_KIND_ORPHAN = 0;
    private static final int POLL_KIND_THREAD = 1;
    private static final int POLL_KIND_ALBUM_ITEM = 2;

    /**
     * Caps prepareListPolls, which also makes one vote-count query per listed poll, so this bounds
     * that work to 50 queries.
     */
    private static final int MAX_POLLS_IN_LIST = 50;

    /**
     * Taken once per handler instance; every step uses it to turn the request into the current
     * member or guest.
     */
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Holds no per-request state, so one instance can serve any number of requests.
     */
    public PollWebHandler() {
    }

    // ------------------------------------------------------------------
    // Add and edit a poll
    // ------------------------------------------------------------------

    /**
     * The empty poll form for a member: "threadid" names the thread (kind 1, its author or who may
     * edit its forum), "itemid" the album item (kind 2, the album's owner or an admin).
     */
    public void prepareAddPoll(GenericRequest request, GenericResponse response, int kind)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // The locale is read first so that the poll switch and target checks can raise messages in
        // the user's language.
        Locale locale = I18nUtil.getLocaleInRequest(request);
        // Runs before authentication, so a disabled poll feature is reported even to guests.
        ensurePollEnabled(kind, locale);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();

        // For kind 1 or 2 this also puts the thread or album item and its ID into the request for
        // the form; for kind 0 it only checks nothing else is needed.
        checkPollTarget(request, onlineUser, kind, locale);
        // The form posts this kind back as "kind", which processAddPoll reads when creating the
        // poll.
        request.setAttribute("PollKind", Integer.valueOf(kind));
    }

    /**
     * Creates a poll (parameter "kind" with "threadid" or "itemid"), or, when "pollid" is given,
     * saves the changed question and choice settings of that poll. Leaves "PollID" in the request.
     */
    public void processAddPoll(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException,
        CreateException, DuplicateKeyException, ForeignKeyNotFoundException {

        // Rejects a non-POST request before any parameter is read or anything is written.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();

        String pollQuestion = GenericParamUtil.getParameterFilter(request, "PollQuestion", true);
        String pollDesc = GenericParamUtil.getParameterFilter(request, "PollDesc", false);
        // Single choice is the default when the form sends no "PollMultiple"; any value other than
        // the two known options is rejected below.
        int pollOption = GenericParamUtil.getParameterInt(request, "PollMultiple", PollBean.POLL_MULTIPLE_SINGLE_CHOICE);
        // Single-choice polls are stored with minimum and maximum 1; only the multiple-choice
        // branch reads the form's limits.
        int pollMinValue = 1;
        int pollMaxValue = 1;
        if (pollOption == PollBean.POLL_MULTIPLE_MULTIPLE_CHOICE) {
            // 0 as the maximum means a voter may pick every answer
            pollMinValue = GenericParamUtil.getParameterInt(request, "PollMinValue", 1);
            pollMaxValue = GenericParamUtil.getParameterInt(request, "PollMaxValue", 0);
            // Example: minimum 2 with maximum 3 passes, minimum 2 with maximum 1 fails, minimum 0
            // fails, and minimum 3 with maximum 0 passes because 0 lifts the upper limit.
            if ((pollMinValue < 1) || ((pollMaxValue != 0) && (pollMaxValue < pollMinValue))) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_min_max_not_valid"));
            }
        } else if (pollOption != PollBean.POLL_MULTIPLE_SINGLE_CHOICE) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_multiple_not_valid"));
        }

        PollDAO pollDAO = DAOFactoryEnterprise.getPollDAO();
        // One timestamp serves as creation and modification time, and for a new poll it is also
        // the key used to find the row again.
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        // A "pollid" above 0 turns the request into an edit of that poll; without it (default 0) a
        // new poll is created.
        int pollID = GenericParamUtil.getParameterInt(request, "pollid", 0);

        if (pollID > 0) {
            // Loads the poll and refuses anyone but its creator or an admin.
            PollBean pollBean = getManagedPoll(onlineUser, pollID);
            // The switch is checked against the stored type of the poll, not against a "kind"
            // parameter, since an edit does not send one.
            ensurePollEnabled(pollBean.getPollType(), locale);
            // A stored null description counts as empty, so resubmitting an unchanged form with an
            // empty description is not treated as a change.
            boolean changed = !pollQuestion.equals(pollBean.getPollQuestion())
                || !pollDesc.equals((pollBean.getPollDesc() == null) ? "" : pollBean.getPollDesc())
                || (pollOption != pollBean.getPollOption())
                || (pollMinValue != pollBean.getPollMinValue())
                || (pollMaxValue != pollBean.getPollMaxValue());
            if (changed) {
                // Changing the question or the choice rules is refused once any vote exists; an
                // unchanged form is saved with no check and no write.
                ensurePollHasNoVotes(pollID, locale);
                // Every field the form does not edit is passed through from the stored bean; only
                // description, question, option, limits and the modification time take new values.
                pollDAO.update(pollID, pollBean.getPollName(), pollDesc, pollQuestion, pollBean.getPollNote(), pollBean.getPollType(),
                               pollBean.getPollStatus(), pollOption, pollMinValue, pollMaxValue, pollBean.getPollForumLevel(),
                               pollBean.getPollGroupLevel(), pollBean.getPollStartDate(), pollBean.getPollEndDate(),
                               pollBean.getPollCreationDate(), now, pollBean.getPollDeletedDate());
            }
        } else {
            // Here "kind" is required, unlike the edit branch, because it decides both the stored
            // PollType and which link row is made.
            int kind = GenericParamUtil.getParameterInt(request, "kind");
            ensurePollEnabled(kind, locale);
            // Repeats the target and ownership checks of prepareAddPoll at creation, including the
            // refusal when the thread or item already holds a poll.
            int targetID = checkPollTarget(request, onlineUser, kind, locale);

            // the creator's name and the creation time find the new row again
            String memberName = onlineUser.getMemberName();
            // Argument order mirrors the update call above: name, description, question, an empty
            // note, type, status 0, option, limits, levels 0, start now, no end, created now,
            // modified now, no deleted date.
            pollDAO.create(memberName, pollDesc, pollQuestion, "", kind, 0, pollOption, pollMinValue, pollMaxValue, 0, 0,
                           now, null, now, now, null);
            // Looks the row up by creator and creation time; two polls created by the same member
            // in the same timestamp would make this lookup ambiguous.
            pollID = pollDAO.getBean(memberName, now).getPollID();

            // An orphan poll (kind 0) gets no link row; kinds 1 and 2 are linked to the target
            // returned by checkPollTarget.
            if (kind == POLL_KIND_THREAD) {
                ThreadBean threadBean = ThreadCache.getInstance().getThread(targetID);
                // The thread's forum ID is copied into the link row, so the thread is loaded again
                // from the cache here.
                DAOFactoryEnterprise.getThreadPollDAO().create(targetID, pollID, 0, threadBean.getForumID(), 0, now, now);
            } else if (kind == POLL_KIND_ALBUM_ITEM) {
                DAOFactoryEnterprise.getAlbumItemPollDAO().create(pollID, targetID, 0, 0, 0, now, now);
            }
            // For an orphan poll the logged target is 0.
            log.info("Member " + memberName + " created the poll " + pollID + " (kind " + kind + ", target " + targetID + ").");
        }
        // Both branches end here, so the render step sees the ID of the new or edited poll.
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * After processAddPoll: the poll with its answers, for adding and arranging the answers.
     */
    public void processAddPollForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        // Reopens the answer editor on the poll just saved, with its answers and whether it has
        // votes.
        setEditorAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    /**
     * After processAddPoll, when the member is done: the saved poll and where it belongs.
     */
    public void addPollSuccessForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        // Shows the poll with its thread or album item ID, so the page can link back to where it
        // belongs.
        setPollAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    /**
     * The poll of "pollid", or (kind 1) of the thread "threadid", or (kind 2) of the album item
     * "itemid", in the poll form, for its creator or an admin.
     */
    public void prepareEditPoll(GenericRequest request, GenericResponse response, int kind)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Unlike the add step, the kind is given by the caller, and it is only used to pick the
        // switch and how findPollID locates the poll.
        Locale locale = I18nUtil.getLocaleInRequest(request);
        ensurePollEnabled(kind, locale);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();

        // findPollID resolves "pollid", "threadid" or "itemid" to a poll ID first; getManagedPoll
        // then loads it and checks that the user is its creator or an admin.
        PollBean pollBean = getManagedPoll(onlineUser, findPollID(request, kind, locale));
        setEditorAttributes(request, pollBean);
    }

    // ------------------------------------------------------------------
    // Answers
    // ------------------------------------------------------------------

    /**
     * Adds the answer "PollAnswerText" at the end of the poll "pollid". Leaves "PollID".
     */
    public void processAddPollAnswer(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException,
        CreateException, DuplicateKeyException, ForeignKeyNotFoundException {

        // The user is not checked here directly; getManagedPoll below requires a logged-in creator
        // or admin.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollID = GenericParamUtil.getParameterInt(request, "pollid");
        String pollAnswerText = GenericParamUtil.getParameterFilter(request, "PollAnswerText", true);
        PollBean pollBean = getManagedPoll(onlineUser, pollID);
        ensurePollEnabled(pollBean.getPollType(), locale);
        // Answers can only be added while no vote exists, so the shown answers cannot shift under
        // votes already cast.
        ensurePollHasNoVotes(pollID, locale);

        PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
        int pollAnswerOrder = 0;
        Set<Long> creationTimes = new HashSet<Long>();
        // One pass over the existing answers does three things: rejects duplicate text, finds the
        // next order and gathers the creation times already taken.
        for (Iterator iterator = pollAnswerDAO.getBeans_inPoll(pollID).iterator(); iterator.hasNext(); ) {
            PollAnswerBean answerBean = (PollAnswerBean) iterator.next();
            // The comparison is exact and case sensitive, so "Yes" and "yes" count as different
            // answers.
            if (answerBean.getPollAnswerText().equals(pollAnswerText)) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_answer_exists",
                                                                             new Object[] {pollAnswerText}));
            }
            // The new answer goes after the highest order. Example: orders 0, 1 and 1 give 2; a
            // poll with no answers gives 0.
            pollAnswerOrder = Math.max(pollAnswerOrder, answerBean.getPollAnswerOrder() + 1);
            creationTimes.add(Long.valueOf(answerBean.getPollAnswerCreationDate().getTime()));
        }

        // an answer is moved by (PollID, PollAnswerCreationDate), so no two answers of a poll may share it
        long creationTime = DateUtil.getCurrentGMTTimestamp().getTime();
        // Example: if the clock reads 1000 ms and answers already exist at 1000 and 1001, the new
        // answer gets 1002.
        while (creationTimes.contains(Long.valueOf(creationTime))) {
            creationTime++;
        }
        Timestamp creationDate = new Timestamp(creationTime);
        // Creation and modification dates are set to the same adjusted time.
        pollAnswerDAO.create(pollID, pollAnswerText, pollAnswerOrder, 0, 0, 0, creationDate, creationDate);
        // The render step reopens the editor on this poll.
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * Render step for processAddPollAnswer: the editor again, now showing the new answer.
     */
    public void processAddPollAnswerForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        setEditorAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    /**
     * Deletes the answer "pollanswerid" of a poll without votes; the answers after it move up one
     * place. Leaves "PollID".
     */
    public void processDeletePollAnswer(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Rejects a non-POST request before the answer is looked up.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollAnswerID = GenericParamUtil.getParameterInt(request, "pollanswerid");
        PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
        // The answer is read before it is deleted, because its poll and its order are needed
        // afterwards.
        PollAnswerBean pollAnswerBean = pollAnswerDAO.getBean(pollAnswerID);
        int pollID = pollAnswerBean.getPollID();
        // Ownership is checked against the poll the answer belongs to, not against a poll ID from
        // the request.
        PollBean pollBean = getManagedPoll(onlineUser, pollID);
        ensurePollEnabled(pollBean.getPollType(), locale);
        // Deleting an answer is refused once the poll has votes.
        ensurePollHasNoVotes(pollID, locale);

        pollAnswerDAO.delete(pollAnswerID);
        // The answers are listed again after the delete, so the deleted one is not among them.
        for (Iterator iterator = pollAnswerDAO.getBeans_inPoll(pollID).iterator(); iterator.hasNext(); ) {
            PollAnswerBean answerBean = (PollAnswerBean) iterator.next();
            // Only answers after the deleted one move. Example: deleting order 1 from 0, 1, 2, 3
            // turns 2 and 3 into 1 and 2, leaving 0 alone.
            if (answerBean.getPollAnswerOrder() > pollAnswerBean.getPollAnswerOrder()) {
                // The DAO addresses an answer by poll and creation date, which
                // processAddPollAnswer keeps unique within a poll.
                pollAnswerDAO.decreasePollAnswerOrder(pollID, answerBean.getPollAnswerCreationDate());
            }
        }
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * Render step for processDeletePollAnswer: the editor without the deleted answer.
     */
    public void processDeletePollAnswerForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        setEditorAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    /**
     * Swaps the answer "pollanswerid" with the one before it ("direction" = "up") or after it
     * ("down"). Leaves "PollID".
     */
    public void processUpdatePollAnswerOrder(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Reordering does not check for votes: only the order changes, not the answers themselves.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollAnswerID = GenericParamUtil.getParameterInt(request, "pollanswerid");
        String direction = GenericParamUtil.getParameter(request, "direction");
        // Any value other than exactly "up" or "down" is rejected before any lookup.
        if (!direction.equals("up") && !direction.equals("down")) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_answer_direction_not_valid"));
        }
        boolean up = direction.equals("up");

        PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
        // The answer is loaded to find its poll; ownership is then checked on that poll.
        PollAnswerBean pollAnswerBean = pollAnswerDAO.getBean(pollAnswerID);
        int pollID = pollAnswerBean.getPollID();
        PollBean pollBean = getManagedPoll(onlineUser, pollID);
        ensurePollEnabled(pollBean.getPollType(), locale);

        // Copied into a list so that neighbours can be reached by index, in the order the DAO
        // returns them.
        List answerBeans = new ArrayList(pollAnswerDAO.getBeans_inPoll(pollID));
        int index = 0;
        // The answer belongs to this poll, so the scan stops on it.
        while (((PollAnswerBean) answerBeans.get(index)).getPollAnswerID() != pollAnswerID) {
            index++;
        }
        int otherIndex = up ? index - 1 : index + 1;
        // The first answer cannot move up and the last cannot move down; both cases end here with
        // no change.
        if ((otherIndex < 0) || (otherIndex >= answerBeans.size())) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_answer_cannot_move"));
        }
        PollAnswerBean otherBean = (PollAnswerBean) answerBeans.get(otherIndex);

        // The two orders swap by stepping each toward the other. Example: this answer at 2 moving
        // up past one at 4 gives gap 2, so this one goes up to 4 and the other down to 2.
        int gap = Math.abs(pollAnswerBean.getPollAnswerOrder() - otherBean.getPollAnswerOrder());
        if (gap == 0) {
            // same order, listed by creation date: one step passes the other answer
            moveAnswer(pollID, pollAnswerBean, up, 1);
        } else {
            // Both answers move the full gap in opposite directions, which swaps their orders
            // exactly; a gap of 1 is the common case.
            moveAnswer(pollID, pollAnswerBean, up, gap);
            moveAnswer(pollID, otherBean, !up, gap);
        }
        // The render step shows the new order.
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * Render step for processUpdatePollAnswerOrder: the editor in the new order.
     */
    public void processUpdatePollAnswerOrderForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        setEditorAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    /**
     * The poll form with the answer "pollanswerid" ("PollAnswerBean") to edit.
     */
    public void prepareEditPollAnswer(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollAnswerID = GenericParamUtil.getParameterInt(request, "pollanswerid");
        PollAnswerBean pollAnswerBean = DAOFactoryEnterprise.getPollAnswerDAO().getBean(pollAnswerID);
        // The answer's own poll decides who may edit it, as in the other answer steps.
        PollBean pollBean = getManagedPoll(onlineUser, pollAnswerBean.getPollID());
        ensurePollEnabled(pollBean.getPollType(), locale);

        setEditorAttributes(request, pollBean);
        // Set after the editor attributes, so the page has both the whole poll and the answer
        // being edited.
        request.setAttribute("PollAnswerBean", pollAnswerBean);
    }

    /**
     * Saves the new text "PollAnswerText" of the answer "pollanswerid". Leaves "PollID".
     */
    public void processEditPollAnswer(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException,
        DuplicateKeyException, ForeignKeyNotFoundException {

        // Rejects a non-POST request before anything is read.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollAnswerID = GenericParamUtil.getParameterInt(request, "pollanswerid");
        String pollAnswerText = GenericParamUtil.getParameterFilter(request, "PollAnswerText", true);
        PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
        PollAnswerBean pollAnswerBean = pollAnswerDAO.getBean(pollAnswerID);
        int pollID = pollAnswerBean.getPollID();
        PollBean pollBean = getManagedPoll(onlineUser, pollID);
        ensurePollEnabled(pollBean.getPollType(), locale);

        // Saving the same text is a no-op: no vote check and no write, so it succeeds even when
        // the poll has votes.
        if (!pollAnswerText.equals(pollAnswerBean.getPollAnswerText())) {
            ensurePollHasNoVotes(pollID, locale);
            // The answer being edited cannot match here, because its old text differs from the new
            // one.
            for (Iterator iterator = pollAnswerDAO.getBeans_inPoll(pollID).iterator(); iterator.hasNext(); ) {
                PollAnswerBean answerBean = (PollAnswerBean) iterator.next();
                if (answerBean.getPollAnswerText().equals(pollAnswerText)) {
                    throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_answer_exists",
                                                                                 new Object[] {pollAnswerText}));
                }
            }
            // Only the text and the modification time change; order, option, status, type and the
            // creation date, which keys the answer for reordering, are kept.
            pollAnswerDAO.update(pollAnswerID, pollID, pollAnswerText, pollAnswerBean.getPollAnswerOrder(), pollAnswerBean.getPollAnswerOption(),
                                 pollAnswerBean.getPollAnswerStatus(), pollAnswerBean.getPollAnswerType(),
                                 pollAnswerBean.getPollAnswerCreationDate(), DateUtil.getCurrentGMTTimestamp());
        }
        // Set in both branches, so the render step works whether or not anything was written.
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * Render step for processEditPollAnswer: the editor with the saved text.
     */
    public void processEditPollAnswerForRender(GenericRequest request, GenericResponse response)
        throws ObjectNotFoundException, DatabaseException {

        setEditorAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    // ------------------------------------------------------------------
    // Vote and results
    // ------------------------------------------------------------------

    /**
     * The poll to vote in: for kind 1 the poll of the "ThreadBean" that the thread view put in the
     * request, for kind 2 of the "AlbumItemBean" that the album item view put there (nothing when
     * it has none), else of "pollid", "threadid" or "itemid".
     */
    public void prepareVotePoll(GenericRequest request, int kind)
        throws BadInputException, ObjectNotFoundException, DatabaseException {

        // No login is needed here; guests may see and vote in a poll.
        Locale locale = I18nUtil.getLocaleInRequest(request);
        ensurePollEnabled(kind, locale);

        int pollID;
        // These beans are attributes that an earlier step of the same request put in place, not
        // parameters.
        ThreadBean threadBean = (ThreadBean) request.getAttribute("ThreadBean");
        AlbumItemBean albumItemBean = (AlbumItemBean) request.getAttribute("AlbumItemBean");
        // The thread or album item page is shown whether or not it has a poll, so a missing poll
        // quietly leaves no poll attributes.
        if ((kind == POLL_KIND_THREAD) && (threadBean != null)) {
            pollID = findThreadPollID(threadBean.getThreadID());
            if (pollID == 0) {
                return;
            }
        } else if ((kind == POLL_KIND_ALBUM_ITEM) && (albumItemBean != null)) {
            pollID = findAlbumItemPollID(albumItemBean.getAlbumItemID());
            if (pollID == 0) {
                return;
            }
        } else {
            // Reached when the view bean is absent or for kind 0; here a missing poll is an error
            // from findPollID rather than a quiet return.
            pollID = findPollID(request, kind, locale);
        }

        setPollAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(pollID));
        // The answers in order for the ballot; setPollAttributes above has no answers of its own.
        request.setAttribute("PollAnswerBeans", DAOFactoryEnterprise.getPollAnswerDAO().getBeans_inPoll(pollID));
    }

    /**
     * POST "pollid" and one "pollanswerid" (several for a multiple-choice poll). A member is known by
     * name, a guest by IP address; the voter's earlier ballot in this poll is replaced, but not
     * within minutes_to_vote_poll_again of it. Leaves "PollID".
     */
    public void processVotePoll(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException,
        FloodException, CreateException, DuplicateKeyException, ForeignKeyNotFoundException {

        // Rejects a non-POST request before any vote is read.
        SecurityUtil.checkHttpPostMethod(request);
        Locale locale = I18nUtil.getLocaleInRequest(request);
        // Not required to be logged in: a guest may vote too, and is told apart below by address.
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollID = GenericParamUtil.getParameterInt(request, "pollid");
        PollBean pollBean = DAOFactoryEnterprise.getPollDAO().getBean(pollID);
        // The switch is checked against the stored poll type, so an album item poll cannot be
        // voted in when that feature is off.
        ensurePollEnabled(pollBean.getPollType(), locale);

        // Maps each answer of this poll to its text; used to reject answer IDs from other polls
        // and to name an answer in an error message.
        Map answerTexts = new HashMap();
        Collection answerBeans = DAOFactoryEnterprise.getPollAnswerDAO().getBeans_inPoll(pollID);
        for (Iterator iterator = answerBeans.iterator(); iterator.hasNext(); ) {
            PollAnswerBean answerBean = (PollAnswerBean) iterator.next();
            answerTexts.put(Integer.valueOf(answerBean.getPollAnswerID()), answerBean.getPollAnswerText());
        }

        // the chosen answers, each once
        Set<Integer> chosenIDs = new LinkedHashSet<Integer>();
        // Read from the servlet request directly because a multiple-choice form sends
        // "pollanswerid" more than once.
        String[] values = request.getServletRequest().getParameterValues("pollanswerid");
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                Integer pollAnswerID;
                try {
                    // Surrounding spaces are trimmed before parsing, so " 7 " counts as answer 7.
                    pollAnswerID = Integer.valueOf(values[i].trim());
                } catch (NumberFormatException e) {
                    throw new BadInputException("The parameter 'pollanswerid' must be a number, not '" + values[i] + "'.");
                }
                if (!answerTexts.containsKey(pollAnswerID)) {
                    throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_answer_not_in_poll"));
                }
                // Repeats collapse in the set. Example: values 3, 3 and 5 leave 3 and 5, so chosen
                // is 2.
                chosenIDs.add(pollAnswerID);
            }
        }
        // An absent parameter leaves the set empty, and the checks below then reject the ballot.
        int chosen = chosenIDs.size();
        // The choice rule is read through getPollMultiple, with the same constants processAddPoll
        // uses for "PollMultiple".
        if (pollBean.getPollMultiple() == PollBean.POLL_MULTIPLE_MULTIPLE_CHOICE) {
            // A stored minimum below 1 is raised to 1, so an empty ballot is refused even then.
            int min = Math.max(1, pollBean.getPollMinValue());
            if (chosen < min) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_choose_at_least",
                                                                             new Object[] {Integer.valueOf(min)}));
            }
            // A maximum of 0 sets no upper limit. Example: maximum 3 refuses 4 chosen answers;
            // maximum 0 accepts all of them.
            if ((pollBean.getPollMaxValue() > 0) && (chosen > pollBean.getPollMaxValue())) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_choose_at_most",
                                                                             new Object[] {Integer.valueOf(pollBean.getPollMaxValue())}));
            }
        } else if (chosen != 1) {
            // A single-choice ballot needs exactly one answer; none or several are refused.
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_choose_one"));
        }

        // the voter's earlier ballot, and the answers another voter at this address has voted for
        String voteIPAddress = request.getRemoteAddr();
        // For a guest this is OnlineUser.GUEST_NAME, which the comparison below relies on.
        String voterName = onlineUser.getMemberName();
        PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();
        List<PollVoteBean> ownVotes = new ArrayList<PollVoteBean>();
        Set<Integer> takenIDs = new HashSet<Integer>();
        Timestamp latestVote = null;
        // One vote query per answer of the poll; every vote in it is sorted into the user's own,
        // those of another voter at this address, or neither.
        for (Iterator iterator = answerBeans.iterator(); iterator.hasNext(); ) {
            int pollAnswerID = ((PollAnswerBean) iterator.next()).getPollAnswerID();
            for (Iterator iter = pollVoteDAO.getBeans(pollAnswerID).iterator(); iter.hasNext(); ) {
                PollVoteBean voteBean = (PollVoteBean) iter.next();
                // A member is matched by name at any address; a guest only matches a guest vote
                // from this same address.
                boolean own = onlineUser.isGuest()
                    ? (OnlineUser.GUEST_NAME.equals(voteBean.getMemberName()) && voteIPAddress.equals(voteBean.getVoteIPAddress()))
                    : voterName.equals(voteBean.getMemberName());
                if (own) {
                    ownVotes.add(voteBean);
                    // Keeps the newest own vote, which alone decides whether the flood limit
                    // applies below.
                    if ((latestVote == null) || voteBean.getVoteCreationDate().after(latestVote)) {
                        latestVote = voteBean.getVoteCreationDate();
                    }
                } else if (voteIPAddress.equals(voteBean.getVoteIPAddress())) {
                    // Such an answer cannot get a new vote from this address while the other
                    // voter's vote holds the (answer, address) key.
                    takenIDs.add(Integer.valueOf(pollAnswerID));
                }
            }
        }

        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        int minutes = MelviVikEnterpriseConfig.getMinutesToVotePollAgain();
        // Example: with 5 minutes the window is 5 × 60 × 1000 = 300000 ms; a ballot 200000 ms old
        // is refused, one 300000 ms old is accepted. A first vote has no latest vote and always
        // passes.
        if ((latestVote != null) && (now.getTime() - latestVote.getTime() < minutes * 60L * 1000L)) {
            throw new FloodException(MelviVikResourceBundle.getString(locale, "mvncore.exception.FloodException.vote_poll_again",
                                                                      new Object[] {Integer.valueOf(minutes)}));
        }
        // a vote is keyed by (answer, address): one address holds one vote per answer
        for (Iterator<Integer> iterator = chosenIDs.iterator(); iterator.hasNext(); ) {
            Integer pollAnswerID = iterator.next();
            // Checked for all chosen answers before anything is deleted, so a refused ballot
            // leaves the earlier ballot in place.
            if (takenIDs.contains(pollAnswerID)) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_answer_taken_by_address",
                                                                             new Object[] {answerTexts.get(pollAnswerID)}));
            }
        }

        // The old ballot is deleted by the address it was cast from, which for a member may differ
        // from the current address.
        for (Iterator<PollVoteBean> iterator = ownVotes.iterator(); iterator.hasNext(); ) {
            PollVoteBean voteBean = iterator.next();
            pollVoteDAO.delete(voteBean.getPollAnswerID(), voteBean.getVoteIPAddress());
        }
        for (Iterator<Integer> iterator = chosenIDs.iterator(); iterator.hasNext(); ) {
            // Every chosen answer gets a vote with the current address and name and the same
            // timestamp; the name is stored for a guest as well, which is how a guest ballot is
            // found again.
            pollVoteDAO.create(iterator.next().intValue(), voteIPAddress, voterName, "", 0, 0, 0, now, now);
        }
        // The render step shows the results of this poll.
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * After processVotePoll: the results of the poll.
     */
    public void processVotePollForRender(GenericRequest request)
        throws ObjectNotFoundException, DatabaseException {

        // After a vote the user sees the results, not the ballot again.
        setResultAttributes(request, DAOFactoryEnterprise.getPollDAO().getBean(getChangedPollID(request)));
    }

    /**
     * The results of the poll "pollid".
     */
    public void prepareViewPollResult(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException {

        // No login or ownership check: results are open to anyone who may reach the page.
        Locale locale = I18nUtil.getLocaleInRequest(request);
        int pollID = GenericParamUtil.getParameterInt(request, "pollid");
        PollBean pollBean = DAOFactoryEnterprise.getPollDAO().getBean(pollID);
        // The switch is checked for the stored poll type before any result is read.
        ensurePollEnabled(pollBean.getPollType(), locale);
        setResultAttributes(request, pollBean);
    }

    // ------------------------------------------------------------------
    // Delete a poll
    // ------------------------------------------------------------------

    /**
     * The poll of "pollid", or (kind 1) of the thread "threadid", or (kind 2) of the album item
     * "itemid", with its results, for its creator or an admin to confirm the deletion.
     */
    public void prepareDeletePoll(GenericRequest request, GenericResponse response, int kind)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Unlike the edit step, the poll switch is not checked before the poll is found.
        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();

        // Only the creator or an admin reaches the confirmation page with the results.
        PollBean pollBean = getManagedPoll(onlineUser, findPollID(request, kind, locale));
        setResultAttributes(request, pollBean);
    }

    /**
     * POST "pollid": deletes the poll's link to its thread or album item, its votes, its answers
     * and the poll. Leaves "PollID".
     */
    public void processDeletePoll(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Rejects a non-POST request before the poll is loaded.
        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollID = GenericParamUtil.getParameterInt(request, "pollid");
        // Called for its checks alone: it throws unless the poll exists and the user is its
        // creator or an admin.
        getManagedPoll(onlineUser, pollID);
        // Removes the link rows first and then the poll through PollUtil.deletePoll.
        deletePollAndLinks(pollID);
        log.info("Member " + onlineUser.getMemberName() + " deleted the poll " + pollID + ".");
        // The render step only confirms that this ID was left.
        request.setAttribute("PollID", Integer.valueOf(pollID));
    }

    /**
     * After processDeletePoll. The map then redirects to the thread "threadid" or to the poll list.
     */
    public void deletePollSuccessForRender(GenericRequest request, GenericResponse response) {
        // Serves only to raise IllegalStateException when the process step left no "PollID".
        getChangedPollID(request);
    }

    // ------------------------------------------------------------------
    // Browse polls (the list is public, the details are for the creator or an admin)
    // ------------------------------------------------------------------

    /**
     * "PollBeans": the newest polls ("sort" 0, the default) or the oldest ("sort" 1), and
     * "PollVotesMap" (Integer PollID to Integer number of votes).
     */
    public void prepareListPolls(GenericRequest request)
        throws BadInputException, DatabaseException {

        Locale locale = I18nUtil.getLocaleInRequest(request);
        // Kind 0 tests only the global poll switch, so the list shows while album item polls are
        // switched off.
        ensurePollEnabled(POLL_KIND_ORPHAN, locale);

        int sort = GenericParamUtil.getParameterInt(request, "sort", 0);
        // "sort" is passed straight to the DAO; the cap keeps the list and the per-poll counts
        // below it bounded.
        Collection pollBeans = DAOFactoryEnterprise.getPollDAO().getPolls_withSortSupport_limit(sort, MAX_POLLS_IN_LIST);
        Map pollVotesMap = new HashMap();
        PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();
        for (Iterator iterator = pollBeans.iterator(); iterator.hasNext(); ) {
            int pollID = ((PollBean) iterator.next()).getPollID();
            // One count query per listed poll; the map lets the page show a vote total beside each
            // poll.
            pollVotesMap.put(Integer.valueOf(pollID), Integer.valueOf(pollVoteDAO.getTotalVotesByPollID(pollID)));
        }
        request.setAttribute("PollBeans", pollBeans);
        request.setAttribute("PollVotesMap", pollVotesMap);
    }

    /**
     * The results of the poll "pollid" and "MemberNamesVoted", the names of those who voted.
     */
    public void prepareViewPollDetail(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollID = GenericParamUtil.getParameterInt(request, "pollid");
        // The voter names are for the creator or an admin only.
        PollBean pollBean = getManagedPoll(onlineUser, pollID);
        ensurePollEnabled(pollBean.getPollType(), locale);
        setResultAttributes(request, pollBean);

        Collection memberNames = new ArrayList();
        // setResultAttributes has just stored this attribute; a poll without answers cannot have
        // votes, so the name lookup is skipped.
        if (!((Collection) request.getAttribute("PollAnswerBeans")).isEmpty()) {
            memberNames = new PollUtil().getListMembersNamesVotedInThisPoll(pollID);
        }
        // Set as an empty list when skipped, so the page never finds the attribute missing.
        request.setAttribute("MemberNamesVoted", memberNames);
    }

    /**
     * The answer "pollanswerid" ("PollAnswerBean"), its poll and its votes ("PollVoteBeans",
     * "PollAnswerTotalVotes").
     */
    public void prepareViewPollAnswerDetail(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(request);
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        int pollAnswerID = GenericParamUtil.getParameterInt(request, "pollanswerid");
        PollAnswerBean pollAnswerBean = DAOFactoryEnterprise.getPollAnswerDAO().getBean(pollAnswerID);
        // Ownership is checked on the answer's poll, since individual votes are shown.
        PollBean pollBean = getManagedPoll(onlineUser, pollAnswerBean.getPollID());
        ensurePollEnabled(pollBean.getPollType(), locale);

        Collection pollVoteBeans = DAOFactoryEnterprise.getPollVoteDAO().getBeans(pollAnswerID);
        setPollAttributes(request, pollBean);
        request.setAttribute("PollAnswerBean", pollAnswerBean);
        request.setAttribute("PollVoteBeans", pollVoteBeans);
        // The total is the size of the listed votes, so it always matches what the page lists.
        request.setAttribute("PollAnswerTotalVotes", Integer.valueOf(pollVoteBeans.size()));
    }

    // ------------------------------------------------------------------
    // Around deleting an album item or a thread
    // ------------------------------------------------------------------

    /**
     * While the album item "itemid" still exists: keeps its poll ID as "AlbumItemPollID".
     */
    public void preProcessDeleteAlbumItem(GenericRequest request)
        throws BadInputException, DatabaseException {

        // Read while the item still exists, so the post step can delete the poll after the item is
        // gone.
        int pollID = findAlbumItemPollID(GenericParamUtil.getParameterInt(request, "itemid"));
        // An item without a poll sets no attribute, which the post step takes as nothing to
        // delete.
        if (pollID != 0) {
            request.setAttribute("AlbumItemPollID", Integer.valueOf(pollID));
        }
    }

    /**
     * After the album item is deleted: deletes the poll kept by preProcessDeleteAlbumItem.
     */
    public void postProcessDeleteAlbumItem(GenericRequest request)
        throws DatabaseException {

        // A missing attribute (no poll, or the pre step did not run) makes this do nothing.
        deleteKeptPoll((Integer) request.getAttribute("AlbumItemPollID"));
    }

    /**
     * While the thread "thread" still exists: keeps its poll ID as "ThreadPollID".
     */
    public void preProcessDeletePoll(GenericRequest request)
        throws BadInputException, DatabaseException {

        // Read from the "thread" parameter while the thread still exists; the ID is kept in the
        // request for the post step.
        int pollID = findThreadPollID(GenericParamUtil.getParameterInt(request, "thread"));
        if (pollID != 0) {
            request.setAttribute("ThreadPollID", Integer.valueOf(pollID));
        }
    }

    /**
     * After the thread is deleted: deletes the poll kept by preProcessDeletePoll.
     */
    public void postProcessDeletePoll(GenericRequest request)
        throws DatabaseException {

        // Does nothing when the pre step found no poll for the thread.
        deleteKeptPoll((Integer) request.getAttribute("ThreadPollID"));
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static void ensurePollEnabled(int kind, Locale locale) {
        // The global switch covers every kind; it raises IllegalStateException rather than a
        // checked exception, so callers declare nothing for it.
        if (!MelviVikConfig.getEnablePoll()) {
            throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.poll_function_is_disabled"));
        }
        // Album item polls need both switches; kinds 0 and 1 need only the global one, and other
        // values pass here and are rejected elsewhere.
        if ((kind == POLL_KIND_ALBUM_ITEM) && !MelviVikEnterpriseConfig.getEnableAlbumItemPoll()) {
            throw new IllegalStateException(MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.albumitem_poll_function_is_disabled"));
        }
    }

    private static void ensurePollHasNoVotes(int pollID, Locale locale) throws BadInputException, DatabaseException {
        // Used before any change to a poll's question, choice rules or answers, so recorded votes
        // keep meaning what they meant when cast.
        if (PollUtil.isPollHasVotes(pollID)) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_has_votes"));
        }
    }

    /**
     * The poll, when the user is its creator or an admin.
     */
    private static PollBean getManagedPoll(OnlineUser onlineUser, int pollID)
        throws ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Authentication is checked first, so a guest gets an authentication error before the poll
        // is looked up.
        onlineUser.getPermission().ensureIsAuthenticated();
        PollBean pollBean = DAOFactoryEnterprise.getPollDAO().getBean(pollID);
        // The creator is matched by name against PollName; anyone else must be able to administer
        // the system.
        if (!onlineUser.getMemberName().equals(pollBean.getPollName())) {
            // Throws rather than returning false, so a caller only continues with a poll it may
            // manage.
            onlineUser.getPermission().ensureCanAdminSystem();
        }
        return pollBean;
    }

    /**
     * Checks what a new poll of this kind is added to, puts it into the request and returns its
     * ID (0 for an orphan poll).
     */
    private static int checkPollTarget(GenericRequest request, OnlineUser onlineUser, int kind, Locale locale)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        MelviVikPermission permission = onlineUser.getPermission();
        // The thread's author may add a poll; anyone else needs edit rights in the thread's forum.
        if (kind == POLL_KIND_THREAD) {
            int threadID = GenericParamUtil.getParameterInt(request, "threadid");
            ThreadBean threadBean = ThreadCache.getInstance().getThread(threadID);
            if (!onlineUser.getMemberName().equals(threadBean.getMemberName())) {
                permission.ensureCanEditForum(threadBean.getForumID());
            }
            // A thread holds at most one poll; a second attempt is refused here.
            if (findThreadPollID(threadID) != 0) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.thread_has_poll"));
            }
            // The form needs both the bean for display and the ID for posting back.
            request.setAttribute("ThreadBean", threadBean);
            request.setAttribute("ThreadID", Integer.valueOf(threadID));
            return threadID;
        } else if (kind == POLL_KIND_ALBUM_ITEM) {
            // For an album item the album's owner decides, not the item; anyone else must be an
            // admin.
            int albumItemID = GenericParamUtil.getParameterInt(request, "itemid");
            AlbumItemBean albumItemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
            AlbumBean albumBean = AlbumCache.getInstance().getAlbum(albumItemBean.getAlbumID());
            if (!onlineUser.getMemberName().equals(albumBean.getMemberName())) {
                permission.ensureCanAdminSystem();
            }
            // An album item holds at most one poll, as a thread does.
            if (findAlbumItemPollID(albumItemID) != 0) {
                throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.albumitem_has_poll"));
            }
            request.setAttribute("AlbumItemBean", albumItemBean);
            request.setAttribute("AlbumItemID", Integer.valueOf(albumItemID));
            return albumItemID;
        } else if (kind != POLL_KIND_ORPHAN) {
            throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_kind_not_valid"));
        }
        return 0;
    }

    /**
     * "pollid" when given (always for an orphan poll), else the poll of the thread "threadid" or
     * of the album item "itemid".
     */
    private static int findPollID(GenericRequest request, int kind, Locale locale)
        throws BadInputException, ObjectNotFoundException, DatabaseException {

        // A non-empty "pollid" wins for every kind; for kind 0 it is required, and getParameterInt
        // then fails when it is missing.
        if ((kind == POLL_KIND_ORPHAN) || (GenericParamUtil.getParameter(request, "pollid").length() > 0)) {
            return GenericParamUtil.getParameterInt(request, "pollid");
        } else if (kind == POLL_KIND_THREAD) {
            // Unlike findThreadPollID, a thread without a poll raises ObjectNotFoundException here
            // instead of returning 0.
            return DAOFactoryEnterprise.getThreadPollDAO().findByThreadID(GenericParamUtil.getParameterInt(request, "threadid"));
        } else if (kind == POLL_KIND_ALBUM_ITEM) {
            return DAOFactoryEnterprise.getAlbumItemPollDAO().findByAlbumItemID(GenericParamUtil.getParameterInt(request, "itemid"));
        }
        // Reached only for an unknown kind given without "pollid".
        throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_kind_not_valid"));
    }

    /** The poll of the thread, 0 when it has none. */
    private static int findThreadPollID(int threadID) throws DatabaseException {
        // Turns the "no link" exception into 0, so callers can test the result instead of
        // catching.
        try {
            return DAOFactoryEnterprise.getThreadPollDAO().findByThreadID(threadID);
        } catch (ObjectNotFoundException e) {
            return 0;
        }
    }

    /** The poll of the album item, 0 when it has none. */
    private static int findAlbumItemPollID(int albumItemID) throws DatabaseException {
        // Same as findThreadPollID, for album item links.
        try {
            return DAOFactoryEnterprise.getAlbumItemPollDAO().findByAlbumItemID(albumItemID);
        } catch (ObjectNotFoundException e) {
            return 0;
        }
    }

    /**
     * The "PollID" a process step of this request left, for its render step.
     */
    private static int getChangedPollID(GenericRequest request) {
        // Any step that ran setPollAttributes or a process step sets this; a render step reached
        // without either fails here.
        Integer pollID = (Integer) request.getAttribute("PollID");
        if (pollID == null) {
            throw new IllegalStateException("No poll has been changed in this request.");
        }
        return pollID.intValue();
    }

    private static void moveAnswer(int pollID, PollAnswerBean answerBean, boolean up, int steps)
        throws DatabaseException, ObjectNotFoundException {

        PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
        // Each call moves the answer one order step, so a move of n is n DAO calls; the bean's
        // creation date picks the row and does not change as it moves.
        for (int i = 0; i < steps; i++) {
            if (up) {
                pollAnswerDAO.decreasePollAnswerOrder(pollID, answerBean.getPollAnswerCreationDate());
            } else {
                pollAnswerDAO.increasePollAnswerOrder(pollID, answerBean.getPollAnswerCreationDate());
            }
        }
    }

    private static void deletePollAndLinks(int pollID) throws DatabaseException, ObjectNotFoundException {
        // A poll has at most the one thread link this lookup returns; when there is none, nothing
        // is deleted here and the exception is ignored.
        try {
            int threadID = DAOFactoryEnterprise.getThreadPollDAO().findByPollID(pollID);
            DAOFactoryEnterprise.getThreadPollDAO().delete(threadID, pollID);
        } catch (ObjectNotFoundException e) {
            // not a thread poll
        }
        // Deleted by poll ID and runs for every poll, as the album item link is not looked up
        // first.
        DAOFactoryEnterprise.getAlbumItemPollDAO().deleteByPollID(pollID);
        // Runs after both link deletes, so no link row is left pointing at a deleted poll.
        PollUtil.deletePoll(pollID);
    }

    private static void deleteKeptPoll(Integer pollID) throws DatabaseException {
        // Null means the pre step found no poll, so there is nothing to do.
        if (pollID == null) {
            return;
        }
        try {
            deletePollAndLinks(pollID.intValue());
            log.info("Deleted the poll " + pollID + " with the thread or album item it belonged to.");
        } catch (ObjectNotFoundException e) {
            log.warn("The poll " + pollID + " was already gone: " + e.getMessage());
        }
    }

    /**
     * "PollBean", "PollID", "PollKind" and, for a thread poll, "ThreadID" or, for an album item
     * poll, "AlbumItemID" (Integers).
     */
    private static void setPollAttributes(GenericRequest request, PollBean pollBean) throws DatabaseException {
        int pollID = pollBean.getPollID();
        request.setAttribute("PollBean", pollBean);
        request.setAttribute("PollID", Integer.valueOf(pollID));
        // PollKind comes from the stored type, so the page can tell thread, album item and orphan
        // polls apart.
        request.setAttribute("PollKind", Integer.valueOf(pollBean.getPollType()));
        try {
            if (pollBean.getPollType() == POLL_KIND_THREAD) {
                request.setAttribute("ThreadID", Integer.valueOf(DAOFactoryEnterprise.getThreadPollDAO().findByPollID(pollID)));
            } else if (pollBean.getPollType() == POLL_KIND_ALBUM_ITEM) {
                request.setAttribute("AlbumItemID", Integer.valueOf(DAOFactoryEnterprise.getAlbumItemPollDAO().findByPollID(pollID)));
            }
        } catch (ObjectNotFoundException e) {
            // the link is gone; the poll is shown on its own
        }
    }

    /**
     * The poll attributes, "PollAnswerBeans" (in order) and "PollHasVotes" (Boolean).
     */
    private static void setEditorAttributes(GenericRequest request, PollBean pollBean) throws DatabaseException {
        setPollAttributes(request, pollBean);
        // Answers in the order the editor shows them; reordering relies on this same order.
        request.setAttribute("PollAnswerBeans", DAOFactoryEnterprise.getPollAnswerDAO().getBeans_inPoll(pollBean.getPollID()));
        // Lets the editor page show whether changes are still allowed, since every change to
        // answers or choice rules is refused once votes exist.
        request.setAttribute("PollHasVotes", Boolean.valueOf(PollUtil.isPollHasVotes(pollBean.getPollID())));
    }

    /**
     * The poll attributes, "PollAnswerBeans", "PollAnswerVotesMap" (Integer PollAnswerID to Integer
     * votes) and "PollTotalVotes" (Integer).
     */
    private static void setResultAttributes(GenericRequest request, PollBean pollBean) throws DatabaseException {
        setPollAttributes(request, pollBean);
        Collection answerBeans = DAOFactoryEnterprise.getPollAnswerDAO().getBeans_inPoll(pollBean.getPollID());
        Map answerVotesMap = new HashMap();
        int totalVotes = 0;
        PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();
        for (Iterator iterator = answerBeans.iterator(); iterator.hasNext(); ) {
            int pollAnswerID = ((PollAnswerBean) iterator.next()).getPollAnswerID();
            // One count query per answer; the counts feed both the map and the total.
            int votes = pollVoteDAO.getTotalVotesByPollAnswerID(pollAnswerID);
            answerVotesMap.put(Integer.valueOf(pollAnswerID), Integer.valueOf(votes));
            // Sums votes per answer, so in a multiple-choice poll one ballot counts once per
            // chosen answer. Example: answers with 2, 5 and 0 votes give a total of 7.
            totalVotes += votes;
        }
        request.setAttribute("PollAnswerBeans", answerBeans);
        request.setAttribute("PollAnswerVotesMap", answerVotesMap);
        // The page can derive each answer's share from this total and the map.
        request.setAttribute("PollTotalVotes", Integer.valueOf(totalVotes));
    }
}
