package com.melvivik.enterprise.db;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ForeignKeyNotFoundException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * <P>This interface maps to table mvnforumxVotePost.
 */
public interface VotePostDAO {

	/**
	 * Must match the name of the table this interface maps to.
	 */
	public static final String TABLE_NAME = "mvnforumxVotePost";

	/**
	 * Creates a VotePost bean in the datastore.
	 */
	public void create ( int postID, String voteeMemberName, String voterMemberName, String votePostCreationIP, String votePostModifiedIP, String votePostComment, int votePostValue, int votePostForumLevel, int votePostGroupLevel, int votePostOption, int votePostStatus, int votePostType, Timestamp votePostCreationDate, Timestamp votePostModifiedDate )
		throws CreateException, DatabaseException;

	/**
	 * Updates a VotePostBean bean in the datastore.
	 */
	public void update ( int votePostID, String votePostModifiedIP, String votePostComment, int votePostValue, int votePostForumLevel, int votePostGroupLevel, int votePostOption, int votePostStatus, int votePostType, Timestamp votePostModifiedDate )
		throws ObjectNotFoundException, DatabaseException, ForeignKeyNotFoundException;

	/**
	 * Removes a VotePostBean bean in the datastore.
	 */
	public void delete ( int votePostID )
		throws DatabaseException, ObjectNotFoundException;

	/**
	 * Loads a VotePostBean bean from the datastore.
	 */
	public VotePostBean getBean ( int votePostID )
		throws ObjectNotFoundException, DatabaseException;

	/**
	 * Keyed by post and voter, not votee. Unlike VoteThreadDAO.getBeanByThread_Member, it declares
	 * ObjectNotFoundException.
	 */
	public VotePostBean getBeanByPost_Member(int postID, String voterMemberName)
		throws ObjectNotFoundException, DatabaseException;

	/**
	 * Get Top User has Highest Post Point
	 */
	public Collection getTopUser(int periodID, int topCount)
		throws DatabaseException;

	public Collection getVoteResultByMember(int periodID, String voteeMemberName)
		throws DatabaseException;

	/**
	 * Returns a Map, not a Collection like the other lookup methods here.
	 */
	public Map getBeansByPost(int periodID)
		throws DatabaseException;

	/**
	 * The period comes before the count, as in VoteThreadDAO.getTopThreads. Both are int, so
	 * swapped arguments still compile.
	 */
	public Collection getTopPosts(int periodID, int topCount)
		throws DatabaseException;

} // end interface
