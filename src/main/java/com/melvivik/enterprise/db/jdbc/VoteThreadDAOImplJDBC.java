/*
 * Reads and writes rows of the mvnforumxVoteThread table over plain JDBC, one vote per row, keyed
 * by VoteThreadID. Every method gets a connection from DBUtils, builds its SQL in a StringBuffer,
 * binds values by position and closes what it opened in a finally block, so no state is kept
 * between calls. Any SQLException is logged and replaced by a DatabaseException that carries only
 * a message. The two listing queries share a period filter that reads the type and date range of
 * one mvnforumxVotePeriod row. getTopThreads also joins votes to melvivikThread to rank threads by
 * a weighted score.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.enterprise.db.VoteThreadBean;
import com.melvivik.enterprise.db.VoteThreadDAO;
import com.melvivik.enterprise.db.VoteThreadResultBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteThreadDAOImplJDBC implements VoteThreadDAO {

    /**
     * Every method uses this logger to record the SQLException before replacing it, because the
     * DatabaseException thrown afterwards is built from a message alone and does not carry the
     * original as a cause.
     */
    private static final Logger log = LoggerFactory.getLogger(VoteThreadDAOImplJDBC.class);

    /**
     * Inserts one vote with every column the caller supplies, including both timestamps.
     * VoteThreadID is not in the column list, so its value is left to the table definition.
     * Parameters bind 1 through 14 in the same order as the column list, so a new column needs a
     * matching placeholder and setter at the same position.
     */
    public void create( int threadID, String voteeMemberName, String voterMemberName, String voteThreadCreationIP,
    						String voteThreadModifiedIP, String voteThreadComment, int voteThreadValue,
    						int voteThreadForumLevel, int voteThreadGroupLevel, int voteThreadOption, 
    						int voteThreadStatus, int voteThreadType,
    						Timestamp voteThreadCreationDate, Timestamp voteThreadModifiedDate )
        throws CreateException, DatabaseException {

        Connection conn = null;
        PreparedStatement ps = null;
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxVoteThread (ThreadID, VoteeMemberName, VoterMemberName, VoteThreadCreationIP, VoteThreadModifiedIP, VoteThreadComment, VoteThreadValue, VoteThreadForumLevel, VoteThreadGroupLevel, VoteThreadOption, VoteThreadStatus, VoteThreadType, VoteThreadCreationDate, VoteThreadModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // The connection is acquired inside the try block, so a failure to get one is also
            // logged and turned into a DatabaseException.
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setInt(1, threadID);
            ps.setString(2, voteeMemberName);
            ps.setString(3, voterMemberName);
            ps.setString(4, voteThreadCreationIP);
            ps.setString(5, voteThreadModifiedIP);
            ps.setString(6, voteThreadComment);
            ps.setInt(7, voteThreadValue);
            ps.setInt(8, voteThreadForumLevel);
            ps.setInt(9, voteThreadGroupLevel);
            ps.setInt(10, voteThreadOption);
            ps.setInt(11, voteThreadStatus);
            ps.setInt(12, voteThreadType );
            ps.setTimestamp(13, voteThreadCreationDate );
            ps.setTimestamp(14, voteThreadModifiedDate );
            int rows = ps.executeUpdate();
            // Any count other than one becomes a CreateException. That is not an SQLException, so
            // it passes the catch below unchanged while the finally block still closes the
            // statement and connection.
            if (rows != 1)
                throw new CreateException("Error adding a row into table 'VoteThread'.");
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VoteThreadDAOImplJDBC.create.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Overwrites the editable columns of one vote found by VoteThreadID. ThreadID, both member
     * names, the creation IP and the creation date are never changed here. The key binds last, as
     * parameter 10, because its placeholder follows the nine SET placeholders.
     */
    public void update( int voteThreadID, String voteThreadModifiedIP, String voteThreadComment,
    					int voteThreadValue, int voteThreadForumLevel, int voteThreadGroupLevel, 
    					int voteThreadOption, int voteThreadStatus, int voteThreadType, 
    					Timestamp voteThreadModifiedDate )
        throws ObjectNotFoundException, DatabaseException {

        Connection conn = null;
        PreparedStatement ps = null;
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxVoteThread SET VoteThreadModifiedIP = ?, VoteThreadComment = ?, VoteThreadValue = ?, VoteThreadForumLevel = ?, VoteThreadGroupLevel = ?, VoteThreadOption = ?, VoteThreadStatus = ?, VoteThreadType = ?, VoteThreadModifiedDate = ?");
        sqlBuffer.append(" WHERE VoteThreadID = ?");
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setString(1, voteThreadModifiedIP);
            ps.setString(2, voteThreadComment);
            ps.setInt(3, voteThreadValue);
            ps.setInt(4, voteThreadForumLevel);
            ps.setInt(5, voteThreadGroupLevel);
            ps.setInt(6, voteThreadOption);
            ps.setInt(7, voteThreadStatus);
            ps.setInt(8, voteThreadType);
            ps.setTimestamp(9, voteThreadModifiedDate );
            ps.setInt(10, voteThreadID);
            int rows = ps.executeUpdate();
            // Zero rows means no vote has this ID. The same exception is raised if the count is
            // above one.
            if (rows != 1)
                throw new ObjectNotFoundException("Cannot update table VoteThread where primary key = (" + voteThreadID + ").");
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VoteThreadDAOImplJDBC.update.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Removes one vote by VoteThreadID and throws ObjectNotFoundException when the statement
     * affects no row or more than one.
     */
    public void delete( int voteThreadID )
        throws DatabaseException, ObjectNotFoundException {

        Connection conn = null;
        PreparedStatement ps = null;
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("DELETE FROM mvnforumxVoteThread");
        sqlBuffer.append(" WHERE VoteThreadID = ?");
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setInt(1, voteThreadID);
            int rows = ps.executeUpdate();
            if (rows != 1)
                throw new ObjectNotFoundException("Cannot delete a row in table VoteThread where primary key = (" + voteThreadID + ").");
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VoteThreadDAOImplJDBC.delete.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Loads one vote by primary key, or throws ObjectNotFoundException when none matches. That
     * exception is not an SQLException, so it reaches the caller unchanged. By contrast,
     * getBeanByThread_Member returns null for a miss.
     */
    public VoteThreadBean getBean(int voteThreadID)
        throws ObjectNotFoundException, DatabaseException {

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT VoteThreadID, ThreadID, VoteeMemberName, VoterMemberName, VoteThreadCreationIP, VoteThreadModifiedIP, VoteThreadComment, VoteThreadValue, VoteThreadForumLevel, VoteThreadGroupLevel, VoteThreadOption, VoteThreadStatus, VoteThreadType, VoteThreadCreationDate, VoteThreadModifiedDate");
        sqlBuffer.append(" FROM mvnforumxVoteThread");
        sqlBuffer.append(" WHERE VoteThreadID = ?");
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setInt(1, voteThreadID);
            rs = ps.executeQuery();
            if (rs.next()) {
                VoteThreadBean voteThreadBean = new VoteThreadBean();
                // columnIndex walks the SELECT list from 1 to 15, so each setter must keep the
                // same position as its column. Adding or moving a column in the SQL means moving
                // the matching read.
                int columnIndex = 1;
                voteThreadBean.setVoteThreadID(rs.getInt(columnIndex++));
                voteThreadBean.setThreadID(rs.getInt(columnIndex++));
                voteThreadBean.setVoteeMemberName(rs.getString(columnIndex++));
                voteThreadBean.setVoterMemberName(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadCreationIP(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadModifiedIP(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadComment(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadValue(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadForumLevel(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadGroupLevel(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadOption(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadStatus(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadType(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadCreationDate(rs.getTimestamp(columnIndex++));
                voteThreadBean.setVoteThreadModifiedDate(rs.getTimestamp(columnIndex++));
                return voteThreadBean;
            } else {
                throw new ObjectNotFoundException("Cannot find the row in table VoteThread where primary key = (" + voteThreadID + ").");
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VoteThreadDAOImplJDBC.getBean(pk).");
        } finally {
            // Resources are closed in reverse order of opening: result set, then statement, then
            // connection.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }


	/**
	 * Ranks threads by the weighted score of their votes within one period and returns at most
	 * rowsToReturn VoteThreadResultBean objects, highest Point first. A rowsToReturn of zero or
	 * less gives an empty collection.
	 */
	public Collection getTopThreads(int periodID, int rowsToReturn)
		throws DatabaseException {

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection returnValue = new ArrayList();
        StringBuffer sqlBuffer = new StringBuffer(512);
        // Each vote's weight is VoteThreadForumLevel times VoteThreadGroupLevel, and Point is the
        // weighted sum of values divided by the sum of weights. Example: a vote of 5 with levels 2
        // and 1 (weight 2) and a vote of 3 with levels 1 and 1 (weight 1) give Point = (10 + 3) /
        // (2 + 1) and Count 2.
        sqlBuffer.append("SELECT thread.ThreadID ThreadID, ThreadTopic, ThreadBody, SUM(VoteThreadValue * VoteThreadForumLevel * VoteThreadGroupLevel) / SUM(VoteThreadForumLevel * VoteThreadGroupLevel) Point, COUNT(VoteThreadValue) Count");
        sqlBuffer.append(" FROM mvnforumxVoteThread vthread");
        sqlBuffer.append(" JOIN melvivikThread thread ON thread.ThreadID = vthread.ThreadID" );
        // When the period's PeriodType is not 0, only votes whose VoteThreadModifiedDate lies
        // strictly between PeriodStartDate and PeriodEndDate are kept. When PeriodType is 0, every
        // vote is kept regardless of date. If periodID matches no period row, each subquery yields
        // NULL, neither branch is true, and no vote is selected.
        sqlBuffer.append(" WHERE "); 
        sqlBuffer.append("     (");
        sqlBuffer.append("         (");
        sqlBuffer.append("             (SELECT PeriodType"); 
		sqlBuffer.append("                  FROM mvnforumxVotePeriod");
		sqlBuffer.append("                  WHERE VotePeriodID = ?) != 0"); 
        sqlBuffer.append("              AND VoteThreadModifiedDate > (SELECT PeriodStartDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sqlBuffer.append("              AND VoteThreadModifiedDate < (SELECT PeriodEndDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sqlBuffer.append("            )");
        sqlBuffer.append("        OR (");
        sqlBuffer.append("           (SELECT PeriodType"); 
		sqlBuffer.append("                FROM mvnforumxVotePeriod"); 
		sqlBuffer.append("                WHERE VotePeriodID = ?) = 0");
        sqlBuffer.append("        )");
        sqlBuffer.append("    )");
        // ThreadID here is the alias given to thread.ThreadID in the SELECT list. Grouping gives
        // one row per thread, so a thread with no vote passing the filter does not appear at all.
        sqlBuffer.append(" GROUP BY ThreadID");
        sqlBuffer.append(" ORDER BY Point DESC" );
		try {
			conn = DBUtils.getConnection();
			ps = conn.prepareStatement(sqlBuffer.toString());
			// All four placeholders take the same periodID, one per subquery, in the order the
			// subqueries appear in the SQL.
			ps.setInt(1, periodID);
			ps.setInt(2, periodID);
			ps.setInt(3, periodID);
			ps.setInt(4, periodID);
			rs = ps.executeQuery();
			int count = 0;
			// The query returns the whole ranked list, and the cap is applied while reading.
			// rs.next() runs before the count check, so once count reaches rowsToReturn the loop
			// stops and the remaining rows are left unread.
			while( rs.next() && count < rowsToReturn )
			{
				VoteThreadResultBean resultBean = new VoteThreadResultBean();
                int cIdx = 1;
				resultBean.setThreadID( rs.getInt( cIdx++ ) );
                resultBean.setThreadTopic( rs.getString( cIdx++ ) );
                resultBean.setThreadBody( rs.getString( cIdx++ ) );
				// Point is read as a double. Count is the number of non-null vote values in the
				// thread's group.
				resultBean.setVoteThreadPoint(rs.getDouble( cIdx++ ) );
                resultBean.setVoteThreadCount( rs.getInt( cIdx++ ) );

				returnValue.add(resultBean);
				count++;
			}
			return returnValue;
		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException(
			"Error executing SQL in VoteThreadDAOImplJDBC.getTopThreads.");
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(ps);
			DBUtils.closeConnection(conn);
		}
    }

    /**
     * Finds the vote on a thread received by a given member, matched on VoteeMemberName rather
     * than on the voter. Returns null when nothing matches. When several rows match, only the
     * first row the database returns is used, and no ORDER BY fixes which one that is.
     */
    public VoteThreadBean getBeanByThread_Member( int threadID, String voteeMemberName )
        throws DatabaseException {

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT VoteThreadID, ThreadID, VoteeMemberName, VoterMemberName, VoteThreadCreationIP, VoteThreadModifiedIP, VoteThreadComment, VoteThreadValue, VoteThreadForumLevel, VoteThreadGroupLevel, VoteThreadOption, VoteThreadStatus, VoteThreadType, VoteThreadCreationDate, VoteThreadModifiedDate");
        sqlBuffer.append(" FROM mvnforumxVoteThread");
        sqlBuffer.append(" WHERE ThreadID = ? AND VoteeMemberName = ?" );
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
			ps.setInt( 1, threadID);
			ps.setString(2, voteeMemberName );
            rs = ps.executeQuery();
            if (rs.next()) {
                VoteThreadBean voteThreadBean = new VoteThreadBean();
                int columnIndex = 1;
                voteThreadBean.setVoteThreadID(rs.getInt(columnIndex++));
                voteThreadBean.setThreadID(rs.getInt(columnIndex++));
                voteThreadBean.setVoteeMemberName(rs.getString(columnIndex++));
                voteThreadBean.setVoterMemberName(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadCreationIP(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadModifiedIP(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadComment(rs.getString(columnIndex++));
                voteThreadBean.setVoteThreadValue(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadForumLevel(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadGroupLevel(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadOption(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadStatus(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadType(rs.getInt(columnIndex++));
                voteThreadBean.setVoteThreadCreationDate(rs.getTimestamp(columnIndex++));
                voteThreadBean.setVoteThreadModifiedDate(rs.getTimestamp(columnIndex++));
                return voteThreadBean;
            } else {
				return null;
            }
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VoteThreadDAOImplJDBC.getBeanByThread_MemberName.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

	/**
	 * Lists every vote on one thread that passes the same period filter as getTopThreads, ordered
	 * by a column and direction the caller chooses. sort must be one of five column names. A null
	 * sort or order raises NullPointerException from equals before any connection is opened.
	 */
	public Collection getBeansByThread( int periodID, int threadID, String sort, String order)
        throws DatabaseException {

		//verify the sort and order criteria
		if (!sort.equals("VoteeMemberName")
			&& !sort.equals("VoteThreadValue")
			&& !sort.equals("VoteThreadForumLevel")
			&& !sort.equals("VoteThreadGroupLevel")
			&& !sort.equals("VoteThreadModifiedDate")) {

			throw new IllegalArgumentException("Cannot sort, reason: don't understand the criteria '" + sort + "'.");
		}
		// Only the exact strings ASC and DESC pass. The match is case-sensitive, so asc throws
		// IllegalArgumentException.
		if (!order.equals("ASC") && !order.equals("DESC")) {
			throw new IllegalArgumentException("Cannot sort, reason: don't understand the order '" + order + "'.");
		}
		

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection returnValue = new ArrayList();
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("SELECT VoteThreadID, ThreadID, VoteeMemberName, VoterMemberName, VoteThreadCreationIP, VoteThreadModifiedIP, VoteThreadComment, VoteThreadValue, VoteThreadForumLevel, VoteThreadGroupLevel, VoteThreadOption, VoteThreadStatus, VoteThreadType, VoteThreadCreationDate, VoteThreadModifiedDate");
        sqlBuffer.append(" FROM mvnforumxVoteThread");
        sqlBuffer.append(" WHERE ThreadID = ?");
        sqlBuffer.append("   AND (");
        sqlBuffer.append("         (");
        sqlBuffer.append("             (SELECT PeriodType"); 
		sqlBuffer.append("                  FROM mvnforumxVotePeriod");
		sqlBuffer.append("                  WHERE VotePeriodID = ?) != 0"); 
        sqlBuffer.append("              AND VoteThreadModifiedDate > (SELECT PeriodStartDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sqlBuffer.append("              AND VoteThreadModifiedDate < (SELECT PeriodEndDate FROM mvnforumxVotePeriod WHERE VotePeriodID = ?)");
        sqlBuffer.append("            )");
        sqlBuffer.append("        OR (");
        sqlBuffer.append("           (SELECT PeriodType"); 
		sqlBuffer.append("                FROM mvnforumxVotePeriod"); 
		sqlBuffer.append("                WHERE VotePeriodID = ?) = 0");
        sqlBuffer.append("        )");
        sqlBuffer.append("    )");
		// sort and order go into the SQL text rather than into placeholders, since JDBC parameters
		// bind values and not column names or keywords. The checks above limit them to the listed
		// names and the two directions.
		sqlBuffer.append(" ORDER BY " + sort + " " + order);
        try {
			conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sqlBuffer.toString());
			// threadID binds first because its placeholder comes before the period subqueries. The
			// four periodID bindings follow, one per subquery.
			ps.setInt( 1, threadID);
			ps.setInt(2, periodID);
			ps.setInt(3, periodID);
			ps.setInt(4, periodID);
			ps.setInt(5, periodID);
            rs = ps.executeQuery();
            // Every matching row is added. An empty collection, not null, means no vote on the
            // thread passed the period filter.
            while (rs.next()) {
                VoteThreadBean threadBean = new VoteThreadBean();
                int col = 1;
                threadBean.setVoteThreadID(rs.getInt(col++));
                threadBean.setThreadID(rs.getInt(col++));
                threadBean.setVoteeMemberName(rs.getString(col++));
                threadBean.setVoterMemberName(rs.getString(col++));
                threadBean.setVoteThreadCreationIP(rs.getString(col++));
                threadBean.setVoteThreadModifiedIP(rs.getString(col++));
                threadBean.setVoteThreadComment(rs.getString(col++));
                threadBean.setVoteThreadValue(rs.getInt(col++));
                threadBean.setVoteThreadForumLevel(rs.getInt(col++));
                threadBean.setVoteThreadGroupLevel(rs.getInt(col++));
                threadBean.setVoteThreadOption(rs.getInt(col++));
                threadBean.setVoteThreadStatus(rs.getInt(col++));
                threadBean.setVoteThreadType(rs.getInt(col++));
                threadBean.setVoteThreadCreationDate(rs.getTimestamp(col++));
                threadBean.setVoteThreadModifiedDate(rs.getTimestamp(col++));
                returnValue.add(threadBean);
            }
            return returnValue;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in VoteThreadDAOImplJDBC.getBeansByThread.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }
}
