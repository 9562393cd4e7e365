/*
 * Provides poll helpers built on the answer, vote and poll DAOs: a list of the distinct members
 * who voted, a test for whether a poll has any votes, and deletion of a poll together with its
 * dependent rows. Deletion runs in a fixed order: each answer's votes, then that answer, and the
 * poll last.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikResourceBundle;
import com.melvivik.db.PollAnswerBean;
import com.melvivik.db.PollVoteBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.PollAnswerDAO;
import com.melvivik.enterprise.db.PollDAO;
import com.melvivik.enterprise.db.PollVoteDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public class PollUtil {

	/**
	 * Collects each voter once across all answers of the poll. For example, votes by ann and bob
	 * on answer A and by bob on answer B give [ann, bob]. Duplicates are removed with contains on
	 * a list, and a poll without answers raises BadInputException with a message in the server's
	 * default locale.
	 */
	public Collection getListMembersNamesVotedInThisPoll(int pollID) throws DatabaseException, BadInputException {
		Collection membersVotedInThisPoll = new ArrayList();
		Locale locale = Locale.getDefault();

		Collection pollAnswerBeans = DAOFactoryEnterprise.getPollAnswerDAO().getBeans_inPoll(pollID);
		if (pollAnswerBeans.size() == 0) {
			throw new BadInputException(MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.poll_no_answers"));
		}

		for (Iterator iterator = pollAnswerBeans.iterator(); iterator.hasNext();) {
			PollAnswerBean pollAnswerBean = (PollAnswerBean) iterator.next();

			Collection pollVoteBeans = DAOFactoryEnterprise.getPollVoteDAO().getBeans(pollAnswerBean.getPollAnswerID());

			for (Iterator iter = pollVoteBeans.iterator(); iter.hasNext();) {
				PollVoteBean pollVoteBean = (PollVoteBean) iter.next();
				if (!membersVotedInThisPoll.contains(pollVoteBean.getMemberName())) {
					membersVotedInThisPoll.add(pollVoteBean.getMemberName());
				}
			}
		}

		return membersVotedInThisPoll;
	}


	public static boolean isPollHasVotes(int pollID) throws DatabaseException {
		PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();
		int totalVotes = pollVoteDAO.getTotalVotesByPollID(pollID);
		// Any positive total counts as having votes. A total of zero or below gives false.
		return totalVotes > 0;
	}

	
	/**
	 * Votes are deleted before their answer, and all answers before the poll, so no vote or answer
	 * rows for this poll remain once the poll row is deleted.
	 */
	public static void deletePoll(int pollID) throws DatabaseException, ObjectNotFoundException {
		
		PollAnswerDAO pollAnswerDAO = DAOFactoryEnterprise.getPollAnswerDAO();
		PollVoteDAO pollVoteDAO = DAOFactoryEnterprise.getPollVoteDAO();
		PollDAO pollDAO = DAOFactoryEnterprise.getPollDAO();

		Collection pollAnswerBeans = pollAnswerDAO.getBeans_inPoll(pollID);
		for (Iterator iterator = pollAnswerBeans.iterator(); iterator.hasNext();) {
			PollAnswerBean pollAnswerBean = (PollAnswerBean) iterator.next();
			int pollAnswerID = pollAnswerBean.getPollAnswerID();

			pollVoteDAO.delete_inPollAnswerID(pollAnswerID); // delete all pollVote records associated with this pollAnswer
			pollAnswerDAO.delete(pollAnswerID);
		}
		pollDAO.delete(pollID);
	}
}
