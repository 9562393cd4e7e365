/*
 * Stores and reads forum vote rows in the mvnforumxVotePost table through JDBC, and builds score
 * summaries from them. Every method follows one pattern. It builds the SQL text, gets a connection
 * from DBUtils, binds parameters by position, runs the statement and copies rows into beans. A
 * finally block then closes the result set, statement and connection whether the call returns or
 * throws. The only state shared between calls is the logger, so the methods can be called in any
 * order. Four methods filter votes by a voting period in mvnforumxVotePeriod, and three of those
 * score each group as a weighted mean of vote values.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.enterprise.db.MemberScoreBean;
import com.melvivik.enterprise.db.VotePostBean;
import com.melvivik.enterprise.db.VotePostDAO;
import com.melvivik.enterprise.db.VotePostResultBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VotePostDAOImplJDBC
    implements VotePostDAO
{
	 /**
	  * Shared by every method to record the original SQLException with its stack trace. This
	  * matters because the DatabaseException thrown afterwards carries only a message, not the
	  * cause.
	  */
	 private static final Logger log = LoggerFactory.getLogger( VotePostDAOImplJDBC.class );

    //-------------------------------------------------------------------------------------
    public VotePostDAOImplJDBC() {
    }

    //-------------------------------------------------------------------------------------
    public void create(int postID, String voteeMemberName, String voterMemberName, String votePostCreationIP, String votePostModifiedIP, String votePostComment, int votePostValue, int votePostForumLevel, int votePostGroupLevel, int votePostOption, int votePostStatus, int votePostType, java.sql.Timestamp votePostCreationDate, java.sql.Timestamp votePostModifiedDate)
        throws CreateException, DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        // Inserts one vote row. VotePostID is absent from the column list, so its value comes from
        // the table's own definition. The fourteen parameters below are bound in the same order as
        // this column list, so adding a column means changing both the SQL text and every later
        // setter index.
        StringBuffer sql = new StringBuffer(512);
        sql.append("INSERT INTO mvnforumxVotePost (PostID, VoteeMemberName, VoterMemberName, VotePostCreationIP, VotePostModifiedIP, VotePostComment, VotePostValue, VotePostForumLevel, VotePostGroupLevel, VotePostOption, VotePostStatus, VotePostType, VotePostCreationDate, VotePostModifiedDate)");
        sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {
            // Each call gets its own connection from DBUtils and closes it before returning, so no
            // connection is held between calls.
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, postID);
            statement.setString(2, voteeMemberName);
            statement.setString(3, voterMemberName);
            statement.setString(4, votePostCreationIP);
            statement.setString(5, votePostModifiedIP);
            statement.setString(6, votePostComment);
            statement.setInt(7, votePostValue);
            statement.setInt(8, votePostForumLevel);
            statement.setInt(9, votePostGroupLevel);
            statement.setInt(10, votePostOption);
            statement.setInt(11, votePostStatus);
            statement.setInt(12, votePostType);
            statement.setTimestamp(13, votePostCreationDate);
            statement.setTimestamp(14, votePostModifiedDate);

            // Any row count other than exactly one becomes a CreateException. It is not a
            // SQLException, so it passes the catch below unchanged and reaches the caller after
            // the finally block has closed the resources.
            if(statement.executeUpdate() != 1) {
                throw new CreateException("Error adding a row into table 'VotePost'.");
            }
        } catch (SQLException sqle) {
            // The SQLException is logged here because the DatabaseException thrown next does not
            // wrap it, so callers see only the message.
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.create.");
        } finally {
            // The statement is closed before its connection, and this block runs on success as
            // well as on either exception path.
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    //-------------------------------------------------------------------------------------
    public void update(int votePostID, String votePostModifiedIP, String votePostComment, int votePostValue, int votePostForumLevel, int votePostGroupLevel, int votePostOption, int votePostStatus, int votePostType, java.sql.Timestamp votePostModifiedDate)
        throws ObjectNotFoundException, DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        StringBuffer sql = new StringBuffer(512);
        // Rewrites the mutable fields of one vote addressed by its key. PostID, both member names,
        // the creation IP and the creation date are not in the SET list, so this method cannot
        // change them. The key is bound last, as parameter 10, because its placeholder follows the
        // nine SET values.
        sql.append("UPDATE mvnforumxVotePost SET VotePostModifiedIP = ?, VotePostComment = ?, VotePostValue = ?, VotePostForumLevel = ?, VotePostGroupLevel = ?, VotePostOption = ?, VotePostStatus = ?, VotePostType = ?, VotePostModifiedDate = ?");
        sql.append(" WHERE VotePostID = ?");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setString(1, votePostModifiedIP);
            statement.setString(2, votePostComment);
            statement.setInt(3, votePostValue);
            statement.setInt(4, votePostForumLevel);
            statement.setInt(5, votePostGroupLevel);
            statement.setInt(6, votePostOption);
            statement.setInt(7, votePostStatus);
            statement.setInt(8, votePostType);
            statement.setTimestamp(9, votePostModifiedDate);
            statement.setInt(10, votePostID);

            // Zero affected rows means no vote has this key, and it is reported as
            // ObjectNotFoundException. A count above one is reported the same way.
            if(statement.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot update table VotePost where primary key = (" + votePostID + ").");
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.update.");
        } finally {
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    //-------------------------------------------------------------------------------------
    public void delete(int votePostID)
        throws DatabaseException, ObjectNotFoundException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        StringBuffer sql = new StringBuffer(512);
        // Removes one vote by key. Deleting an ID that does not exist affects zero rows and
        // surfaces as ObjectNotFoundException rather than returning quietly.
        sql.append("DELETE FROM mvnforumxVotePost");
        sql.append(" WHERE VotePostID = ?");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, votePostID);

            if(statement.executeUpdate() != 1) {
                throw new ObjectNotFoundException("Cannot delete a row in table VotePost where primary key = (" + votePostID + ").");
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.delete.");
        } finally {
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }
    //-------------------------------------------------------------------------------------
    public VotePostBean getBean(int votePostID)
        throws ObjectNotFoundException, DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        StringBuffer sql = new StringBuffer(512);
        // Reads one vote by key and copies all fifteen columns into a VotePostBean. The key
        // identifies one row, so only the first row of the result is read.
        sql.append("SELECT VotePostID, PostID, VoteeMemberName, VoterMemberName, VotePostCreationIP, VotePostModifiedIP, VotePostComment, VotePostValue, VotePostForumLevel, VotePostGroupLevel, VotePostOption, VotePostStatus, VotePostType, VotePostCreationDate, VotePostModifiedDate");
        sql.append(" FROM mvnforumxVotePost");
        sql.append(" WHERE VotePostID = ?");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, votePostID);
            resultSet = statement.executeQuery();

            // When a row exists, the bean is returned from inside the try block. The finally block
            // still closes the result set, statement and connection before the caller receives it.
            if(resultSet.next()) {
                VotePostBean bean = new VotePostBean();
                bean.setVotePostID(resultSet.getInt("VotePostID"));
                bean.setPostID(resultSet.getInt("PostID"));
                bean.setVoteeMemberName(resultSet.getString("VoteeMemberName"));
                bean.setVoterMemberName(resultSet.getString("VoterMemberName"));
                bean.setVotePostCreationIP(resultSet.getString("VotePostCreationIP"));
                bean.setVotePostModifiedIP(resultSet.getString("VotePostModifiedIP"));
                bean.setVotePostComment(resultSet.getString("VotePostComment"));
                bean.setVotePostValue(resultSet.getInt("VotePostValue"));
                bean.setVotePostForumLevel(resultSet.getInt("VotePostForumLevel"));
                bean.setVotePostGroupLevel(resultSet.getInt("VotePostGroupLevel"));
                bean.setVotePostOption(resultSet.getInt("VotePostOption"));
                bean.setVotePostStatus(resultSet.getInt("VotePostStatus"));
                bean.setVotePostType(resultSet.getInt("VotePostType"));
                bean.setVotePostCreationDate(resultSet.getTimestamp("VotePostCreationDate"));
                bean.setVotePostModifiedDate(resultSet.getTimestamp("VotePostModifiedDate"));
                return bean;
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.getBean(pk).");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
        // Reached only when the query returned no rows. By this point the finally block has
        // already closed the resources.
        throw new ObjectNotFoundException("Cannot find the row in table VotePost where primary key = (" + votePostID + ").");
    }

    //-------------------------------------------------------------------------------------
    public VotePostBean getBeanByPost_Member(int postID, String memberName)
        throws ObjectNotFoundException, DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        StringBuffer sql = new StringBuffer(512);
        // Looks up the vote stored for one post and one member name, copying the same fifteen
        // columns as getBean.
        sql.append("SELECT VotePostID, PostID, VoteeMemberName, VoterMemberName, VotePostCreationIP, VotePostModifiedIP, VotePostComment, VotePostValue, VotePostForumLevel, VotePostGroupLevel, VotePostOption, VotePostStatus, VotePostType, VotePostCreationDate, VotePostModifiedDate");
        sql.append(" FROM mvnforumxVotePost");
        // Matches on VoteeMemberName, the column in which VotePostWebHandler stores the voting member.
        sql.append(" WHERE PostID = ? AND VoteeMemberName = ?");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, postID);
            statement.setString(2, memberName);
            resultSet = statement.executeQuery();

            // Only the first matching row is read. The query has no ORDER BY, so if several rows
            // share this post and member, which one comes back depends on the database's row
            // order.
            if(resultSet.next()) {
                VotePostBean bean = new VotePostBean();
                bean.setVotePostID(resultSet.getInt("VotePostID"));
                bean.setPostID(resultSet.getInt("PostID"));
                bean.setVoteeMemberName(resultSet.getString("VoteeMemberName"));
                bean.setVoterMemberName(resultSet.getString("VoterMemberName"));
                bean.setVotePostCreationIP(resultSet.getString("VotePostCreationIP"));
                bean.setVotePostModifiedIP(resultSet.getString("VotePostModifiedIP"));
                bean.setVotePostComment(resultSet.getString("VotePostComment"));
                bean.setVotePostValue(resultSet.getInt("VotePostValue"));
                bean.setVotePostForumLevel(resultSet.getInt("VotePostForumLevel"));
                bean.setVotePostGroupLevel(resultSet.getInt("VotePostGroupLevel"));
                bean.setVotePostOption(resultSet.getInt("VotePostOption"));
                bean.setVotePostStatus(resultSet.getInt("VotePostStatus"));
                bean.setVotePostType(resultSet.getInt("VotePostType"));
                bean.setVotePostCreationDate(resultSet.getTimestamp("VotePostCreationDate"));
                bean.setVotePostModifiedDate(resultSet.getTimestamp("VotePostModifiedDate"));
                return bean;
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.getBeanByMemberPost().");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
        // Unlike getBean, a missing row yields null rather than ObjectNotFoundException, so
        // callers must check the result for null before using it.
        return null;
    }

    //-------------------------------------------------------------------------------------
    public Collection getTopUser(int periodID, int rowsToReturn)
        throws DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection retValue = new ArrayList();
        StringBuffer sql = new StringBuffer(512);

        // Groups votes by VoterMemberName and scores each group as a weighted mean, where each
        // vote is weighted by VotePostForumLevel times VotePostGroupLevel. For example, a vote of
        // 5 with levels 2 and 1 plus a vote of 2 with levels 1 and 1 gives (5*2*1 + 2*1*1) / (2*1
        // + 1*1) = 12 / 3 = 4, with Count 2.
        sql.append("SELECT VoterMemberName, SUM(VotePostValue * VotePostForumLevel * VotePostGroupLevel) / SUM(VotePostForumLevel * VotePostGroupLevel) Point, COUNT(VotePostValue) Count");
        sql.append(" FROM mvnforumxVotePost");
        // The always-true 1 = 1 only lets the period condition that follows begin with AND.
        sql.append(" WHERE 1 = 1");
        sql.append("     AND (");
        // A period whose PeriodType is nonzero keeps only votes last modified strictly between its
        // start and end dates, so a vote stamped exactly on either bound is excluded. A PeriodType
        // of 0 keeps every vote regardless of date. If no period has this ID, the subqueries yield
        // NULL, both branches evaluate to unknown, and no rows are selected.
        sql.append("            (");
        sql.append("                (SELECT PeriodType");
        sql.append("                     FROM mvnforumxVotePeriod");
        sql.append("                     WHERE VotePeriodID = ?) != 0");
        sql.append("                 AND VotePostModifiedDate > (SELECT PeriodStartDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("                 AND VotePostModifiedDate < (SELECT PeriodEndDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("            )");
        sql.append("        OR (");
        sql.append("           (SELECT PeriodType");
        sql.append("                FROM mvnforumxVotePeriod");
        sql.append("                WHERE VotePeriodID = ?) = 0");
        sql.append("        )");
        sql.append("    )");
        sql.append(" GROUP BY VoterMemberName");
        sql.append(" ORDER BY Point DESC");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            // The same periodID fills all four placeholders, one for each subquery, in the order
            // they appear in the SQL text.
            statement.setInt(1, periodID);
            statement.setInt(2, periodID);
            statement.setInt(3, periodID);
            statement.setInt(4, periodID);
            resultSet = statement.executeQuery();

            int count = 0;
            // resultSet.next() runs before the counter test, so the limit is enforced in Java
            // rather than in SQL, and the database still ranks every member. With rowsToReturn 3,
            // the test passes for count 0, 1 and 2 and fails at 3, giving three beans. A limit of
            // zero or less returns an empty list.
            while(resultSet.next() && count++ < rowsToReturn) {
                MemberScoreBean bean = new MemberScoreBean();
                bean.setMemberName(resultSet.getString("VoterMemberName"));
                bean.setVotePoint(resultSet.getDouble("Point"));
                bean.setVoteCount(resultSet.getInt("Count"));
                retValue.add(bean);
            }

            return retValue;

        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.getTopUser.");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    //-------------------------------------------------------------------------------------
    public Collection getVoteResultByMember(int periodID, String voteeMemberName)
        throws DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection retValue = new ArrayList();
        StringBuffer sql = new StringBuffer(512);

        // Joins each vote to its post and thread, so every result row carries ThreadID, PostTopic
        // and PostBody. Each row also has the same weighted-mean Point and vote Count as
        // getTopUser, grouped per post instead of per member.
        sql.append("SELECT thread.ThreadID ThreadID, vpost.PostID PostID, PostTopic, PostBody, SUM(VotePostValue * VotePostForumLevel * VotePostGroupLevel) / SUM(VotePostForumLevel * VotePostGroupLevel) Point, COUNT(VotePostValue) Count");
        sql.append(" FROM mvnforumxVotePost vpost");
        // These are inner joins, so a vote whose post has no row in melvivikPost, or whose thread
        // is missing from melvivikThread, is dropped and counts toward neither Point nor Count.
        sql.append(" JOIN melvivikPost post ON post.PostID = vpost.PostID");
        sql.append(" JOIN melvivikThread thread ON thread.ThreadID = post.ThreadID");
        sql.append(" WHERE ");
        sql.append("     (");
        sql.append("         (");
        // Same period filter as getTopUser: a nonzero PeriodType keeps only votes modified
        // strictly inside the period, and PeriodType 0 keeps all of them.
        sql.append("             (SELECT PeriodType");
        sql.append("                  FROM mvnforumxVotePeriod");
        sql.append("                  WHERE VotePeriodID = ?) != 0");
        sql.append("              AND VotePostModifiedDate > (SELECT PeriodStartDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("              AND VotePostModifiedDate < (SELECT PeriodEndDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("            )");
        sql.append("        OR (");
        sql.append("           (SELECT PeriodType");
        sql.append("                FROM mvnforumxVotePeriod");
        sql.append("                WHERE VotePeriodID = ?) = 0");
        sql.append("        )");
        sql.append("    )");
        // VoterMemberName holds the post's author (VotePostWebHandler stores the voting member in
        // VoteeMemberName), so each row is a post of this member that received votes.
        sql.append("    AND VoterMemberName = ?");
        sql.append(" GROUP BY PostID");
        // Rows are ordered by PostID, highest first, not by score, and no row limit is applied.
        sql.append(" ORDER BY PostID DESC");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, periodID);
            statement.setInt(2, periodID);
            statement.setInt(3, periodID);
            statement.setInt(4, periodID);
            // The member name is parameter 5 because its placeholder follows the four period
            // placeholders in the SQL text.
            statement.setString(5, voteeMemberName);
            resultSet = statement.executeQuery();

            while(resultSet.next()) {
                VotePostResultBean bean = new VotePostResultBean();

                bean.setThreadID(resultSet.getInt("ThreadID"));
                bean.setPostID(resultSet.getInt("PostID"));
                bean.setPostTopic(resultSet.getString("PostTopic"));
                bean.setPostBody(resultSet.getString("PostBody"));
                bean.setVotePostPoint(resultSet.getDouble("Point"));
                bean.setVotePostCount(resultSet.getInt("Count"));

                retValue.add(bean);
            }
            return retValue;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.getVoteResultByMember.");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    //-------------------------------------------------------------------------------------
    public Map getBeansByPost(int periodID)
        throws DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // The TreeMap keeps Integer post IDs in ascending order. Each value is an ArrayList
        // holding that post's VotePostBeans.
        Map retValue = new TreeMap();
        StringBuffer sql = new StringBuffer(512);

        // Returns every individual vote in the period rather than aggregates, using the same
        // period filter as the scoring queries and no join to the post tables.
        sql.append("SELECT VotePostID, PostID, VoteeMemberName, VoterMemberName, VotePostCreationIP, VotePostModifiedIP, VotePostComment, VotePostValue, VotePostForumLevel, VotePostGroupLevel, VotePostOption, VotePostStatus, VotePostType, VotePostCreationDate, VotePostModifiedDate");
        sql.append(" FROM mvnforumxVotePost");
        sql.append(" WHERE ");
        sql.append("     (");
        sql.append("         (");
        sql.append("             (SELECT PeriodType");
        sql.append("                  FROM mvnforumxVotePeriod");
        sql.append("                  WHERE VotePeriodID = ?) != 0");
        sql.append("              AND VotePostModifiedDate > (SELECT PeriodStartDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("              AND VotePostModifiedDate < (SELECT PeriodEndDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("            )");
        sql.append("        OR (");
        sql.append("           (SELECT PeriodType");
        sql.append("                FROM mvnforumxVotePeriod");
        sql.append("                WHERE VotePeriodID = ?) = 0");
        sql.append("        )");
        sql.append("    )");
        // Within each post, rows arrive with the newest VotePostModifiedDate first. Beans are
        // appended in read order, so each list keeps that order.
        sql.append(" ORDER BY PostID, VotePostModifiedDate DESC");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, periodID);
            statement.setInt(2, periodID);
            statement.setInt(3, periodID);
            statement.setInt(4, periodID);
            resultSet = statement.executeQuery();

            while(resultSet.next()) {
                VotePostBean bean = new VotePostBean();
                bean.setVotePostID(resultSet.getInt("VotePostID"));
                bean.setPostID(resultSet.getInt("PostID"));
                bean.setVoteeMemberName(resultSet.getString("VoteeMemberName"));
                bean.setVoterMemberName(resultSet.getString("VoterMemberName"));
                bean.setVotePostCreationIP(resultSet.getString("VotePostCreationIP"));
                bean.setVotePostModifiedIP(resultSet.getString("VotePostModifiedIP"));
                bean.setVotePostComment(resultSet.getString("VotePostComment"));
                bean.setVotePostValue(resultSet.getInt("VotePostValue"));
                bean.setVotePostForumLevel(resultSet.getInt("VotePostForumLevel"));
                bean.setVotePostGroupLevel(resultSet.getInt("VotePostGroupLevel"));
                bean.setVotePostOption(resultSet.getInt("VotePostOption"));
                bean.setVotePostStatus(resultSet.getInt("VotePostStatus"));
                bean.setVotePostType(resultSet.getInt("VotePostType"));
                bean.setVotePostCreationDate(resultSet.getTimestamp("VotePostCreationDate"));
                bean.setVotePostModifiedDate(resultSet.getTimestamp("VotePostModifiedDate"));

                // A fresh list is made for every row, then replaced by the existing list if the
                // post was already seen. The first vote of a post therefore starts its list, and
                // later votes append to it.
                Collection beans = new ArrayList();

                int postID = bean.getPostID();
                if(retValue.containsKey(new Integer(postID))) {
                    beans = (Collection) retValue.get(new Integer(postID));
                }

                beans.add(bean);
                // put runs even when the list already existed. It stores the same list object
                // again under the same key, so the map's contents are unchanged apart from the
                // appended bean.
                retValue.put(new Integer(postID), beans);
            }
            return retValue;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.getBeansByPost.");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    //-------------------------------------------------------------------------------------
    public Collection getTopPosts(int periodID, int rowsToReturn)
        throws DatabaseException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection retValue = new ArrayList();
        StringBuffer sql = new StringBuffer(512);

        // Ranks posts by weighted-mean Point across all voters in the period, joined to post and
        // thread for the display fields. Unlike getVoteResultByMember, there is no member
        // condition and the order is by Point, highest first.
        sql.append("SELECT thread.ThreadID ThreadID, vpost.PostID PostID, PostTopic, PostBody, SUM(VotePostValue * VotePostForumLevel * VotePostGroupLevel) / SUM(VotePostForumLevel * VotePostGroupLevel) Point, COUNT(VotePostValue) Count");
        sql.append(" FROM mvnforumxVotePost vpost");
        sql.append(" JOIN melvivikPost post ON post.PostID = vpost.PostID");
        sql.append(" JOIN melvivikThread thread ON thread.ThreadID = post.ThreadID");
        sql.append(" WHERE ");
        sql.append("     (");
        sql.append("         (");
        sql.append("             (SELECT PeriodType");
        sql.append("                  FROM mvnforumxVotePeriod");
        sql.append("                  WHERE VotePeriodID = ?) != 0");
        sql.append("              AND VotePostModifiedDate > (SELECT PeriodStartDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("              AND VotePostModifiedDate < (SELECT PeriodEndDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sql.append("            )");
        sql.append("        OR (");
        sql.append("           (SELECT PeriodType");
        sql.append("                FROM mvnforumxVotePeriod");
        sql.append("                WHERE VotePeriodID = ?) = 0");
        sql.append("        )");
        sql.append("    )");
        sql.append(" GROUP BY PostID");
        sql.append(" ORDER BY Point DESC");

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            statement.setInt(1, periodID);
            statement.setInt(2, periodID);
            statement.setInt(3, periodID);
            statement.setInt(4, periodID);
            resultSet = statement.executeQuery();

            int count = 0;
            // Same Java-side limit as getTopUser. At most rowsToReturn beans are added, and the
            // loop ends once the counter reaches the limit or the rows run out.
            while(resultSet.next() && count++ < rowsToReturn) {
                VotePostResultBean bean = new VotePostResultBean();

                bean.setThreadID(resultSet.getInt("ThreadID"));
                bean.setPostID(resultSet.getInt("PostID"));
                bean.setPostTopic(resultSet.getString("PostTopic"));
                bean.setPostBody(resultSet.getString("PostBody"));
                bean.setVotePostPoint(resultSet.getDouble("Point"));
                bean.setVotePostCount(resultSet.getInt("Count"));

                retValue.add(bean);
            }
            return retValue;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VotePostDAOImplJDBC.getTopPost.");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    //-------------------------------------------------------------------------------------
}
