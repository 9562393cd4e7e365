package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * <P>This interface maps to table mvnforumxVoteThread.
 */
public interface VoteThreadDAO {

	/**
	 * Must match the name of the table this interface maps to.
	 */
	public static final String TABLE_NAME = "mvnforumxVoteThread";

	/**
	 * Creates a VoteThread bean in the datastore.
	 */
	void create ( int threadID, String voteeMemberName, String voterMemberName, String voteThreadCreationIP, String voteThreadModifiedIP, String voteThreadComment, int voteThreadValue, int voteThreadForumLevel, int voteThreadGroupLevel, int voteThreadOption, int voteThreadStatus, int voteThreadType, Timestamp voteThreadCreationDate, Timestamp voteThreadModifiedDate )
		throws CreateException, DatabaseException;

	/**
	 * Updates a VoteThreadBean bean in the datastore.
	 */
	void update ( int voteThreadID, String voteThreadModifiedIP, String voteThreadComment, int voteThreadValue, int voteThreadForumLevel, int voteThreadGroupLevel, int voteThreadOption, int voteThreadStatus, int voteThreadType, Timestamp voteThreadModifiedDate )
		throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;

	/**
	 * Removes a VoteThreadBean bean in the datastore.
	 */
	void delete ( int voteThreadID )
		throws DatabaseException, ObjectNotFoundException;

	/**
	 * Loads a VoteThreadBean bean from the datastore.
	 */
	VoteThreadBean getBean ( int voteThreadID )
		throws ObjectNotFoundException, DatabaseException;

	/**
	 * The period comes first and the count second, as in VotePostDAO.getTopPosts. Both are int, so
	 * swapped arguments still compile.
	 */
	public Collection getTopThreads (int periodID, int limitNumber)
		throws ObjectNotFoundException, DatabaseException;

	/**
	 * Declares only DatabaseException, so an absent row is not signalled by
	 * ObjectNotFoundException as it is in VotePostDAO.getBeanByPost_Member.
	 */
	public VoteThreadBean getBeanByThread_Member (int threadID, String voterMemberName)
		throws DatabaseException;

	/**
	 * The votes on threadID that count in the period, sorted on the column sort in the given
	 * order (ASC or DESC).
	 */
	public Collection getBeansByThread (int periodID, int threadID, String sort, String order)
		throws DatabaseException;

} // end interface
