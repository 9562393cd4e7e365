/*
 * Reads and writes rows of the mvnforumxVotePeriod table over JDBC, mapping each row to a
 * VotePeriodBean. Every method takes its own connection from DBUtils, builds its SQL in a
 * StringBuffer, binds parameters by position, and closes the result set, statement and connection
 * in a finally block, so calls share no connection or state. SQL failures are logged and rethrown
 * as DatabaseException. Missing rows surface as ObjectNotFoundException, except in
 * getActivePeriod, which returns null. create and update call the PeriodName lookup first to
 * refuse duplicate names, and createVotePeriod chains create with getBean(String) to return the
 * new row's ID.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodDAO;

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
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data Access Object (DAO) for entity: xVotePeriod
 */
public class VotePeriodDAOImplJDBC implements VotePeriodDAO {

	/**
	 * Class-wide logger. The DatabaseException thrown after each SQL failure is built from a
	 * message string alone, so this log entry is where the full SQLException and its stack trace
	 * are kept.
	 */
	final private static Logger log = LoggerFactory.getLogger(VotePeriodDAOImplJDBC.class);

	//
	// finders section
	//
	/**
	 * Find xVotePeriod by Primary Key VotePeriodID
	 *
	 * @param votePeriodID The votePeriodID of the VotePeriod to be found
	 */
	public void findByPrimaryKey(int votePeriodID) throws ObjectNotFoundException, DatabaseException {
		// Existence check only: the method returns normally when a row with this ID exists and
		// throws ObjectNotFoundException otherwise. No column value is read or returned.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// 512 is only the starting capacity of the buffer; it grows if the SQL is longer.
		StringBuffer sqlBuf = new StringBuffer(512);

		// Create the SQL Query
		sqlBuf.append("SELECT VotePeriodID");

		sqlBuf.append(" FROM mvnforumxVotePeriod");

		sqlBuf.append(" WHERE VotePeriodID = ?");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setInt(1, votePeriodID);

			rs = stmt.executeQuery();

			// Only the presence of a first row is tested; any further rows are ignored.
			if (rs.next()) {
				return;
			} else {
				// ObjectNotFoundException is not an SQLException, so it passes through the catch
				// below unchanged, while finally still closes the resources.
				throw new ObjectNotFoundException("Cannot find the primary key (" 
						+ votePeriodID 
						+ ") in table 'mvnforumxVotePeriod'.");
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.findByPrimaryKey.");
		} finally {
			// Resources close in the reverse order of opening. These helpers may be passed null
			// when an earlier step failed; for example, rs stays null if prepareStatement threw.
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}


	/**
	 * Find xVotePeriod by Alternate Key [PeriodName]
	 *
	 * @param votePeriodName
	 */
	public void findByAlternateKey_VotePeriodName(String votePeriodName) throws ObjectNotFoundException, DatabaseException {
		// Follows the same existence-check contract as findByPrimaryKey, but keyed on PeriodName.
		// create and update take its ObjectNotFoundException to mean the name is not in use.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer(512);

		// Create the SQL Query
		sqlBuf.append("SELECT PeriodName");

		sqlBuf.append(" FROM mvnforumxVotePeriod");

		// When DBUtils reports a case-sensitive database, both sides are lowered so that, for
		// example, 'Spring' and 'SPRING' still match. Otherwise plain equality is used, leaving
		// case handling to the database.
		if (DBUtils.isCaseSensitiveDatebase()) {
			sqlBuf.append(" WHERE (lower(PeriodName) = lower(?))");
		}
		else {
			sqlBuf.append(" WHERE (PeriodName = ?)");
		}
		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			// One placeholder is bound the same way in either branch, since lower(?) still takes a
			// single parameter.
			stmt.setString(1, votePeriodName);

			rs = stmt.executeQuery();

			if (rs.next()) {
				return;
			} else {
				throw new ObjectNotFoundException("Cannot find the alternate key [PeriodName] (" 
						+ votePeriodName 
						+ ") in table 'mvnforumxVotePeriod'.");
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.findByAlternateKey_PeriodName.");
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}


	//
	// create section
	//
	/**
	 * insert a row in table into table
	 * @param votePeriodName The attribute of the object VotePeriod
	 * @param votePeriodDesc The attribute of the object VotePeriod
	 * @param periodForumLevel The attribute of the object VotePeriod
	 * @param periodGroupLevel The attribute of the object VotePeriod
	 * @param votePeriodOption The attribute of the object VotePeriod
	 * @param votePeriodStatus The attribute of the object VotePeriod
	 * @param votePeriodType The attribute of the object VotePeriod
	 * @param votePeriodMinValue The attribute of the object VotePeriod
	 * @param votePeriodMaxValue The attribute of the object VotePeriod
	 * @param votePeriodStartDate The attribute of the object VotePeriod
	 * @param votePeriodEndDate The attribute of the object VotePeriod
	 * @param votePeriodCreationDate The attribute of the object VotePeriod
	 * @param votePeriodModifiedDate The attribute of the object VotePeriod
	 */
	public void create(String votePeriodName,
			String votePeriodDesc,
			int periodForumLevel,
			int periodGroupLevel,
			int votePeriodOption,
			int votePeriodStatus,
			int votePeriodType,
			int votePeriodMinValue,
			int votePeriodMaxValue,
			Timestamp votePeriodStartDate,
			Timestamp votePeriodEndDate,
			Timestamp votePeriodCreationDate,
			Timestamp votePeriodModifiedDate) throws CreateException, DatabaseException, DuplicateKeyException {
		// insert code
		try {
			// If the name is found, the lookup returns normally and the next line throws
			// DuplicateKeyException, which the catch below does not intercept. If the name is
			// absent, the lookup throws ObjectNotFoundException, which is swallowed so the insert
			// proceeds.
			findByAlternateKey_VotePeriodName(votePeriodName);
			throw new DuplicateKeyException("Alternate key already exists. Cannot create new xVotePeriod with the same [PeriodName] (" + votePeriodName + ").");
		} catch (ObjectNotFoundException e) {
			// ok, do nothing here
		}

		Connection conn = null;
		PreparedStatement stmt = null;
		StringBuffer sqlBuf = new StringBuffer(512);
		// VotePeriodID is not in the column list, so its value is not supplied here;
		// createVotePeriod reads it back by name. The column order here fixes parameter indexes 1
		// to 13 bound below.
		sqlBuf.append("INSERT INTO mvnforumxVotePeriod (PeriodName, PeriodDesc, PeriodDefaultForumLevel, PeriodDefaultGroupLevel, PeriodOption, PeriodStatus, PeriodType, PeriodMinValue, PeriodMaxValue, PeriodStartDate, PeriodEndDate, PeriodCreationDate, PeriodModifiedDate)");
		sqlBuf.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			// Parameters bind in the column order of the INSERT list; for example, index 3 is
			// PeriodDefaultForumLevel and is fed from periodForumLevel.
			stmt.setString(1, votePeriodName);
			stmt.setString(2, votePeriodDesc);
			stmt.setInt(3, periodForumLevel);
			stmt.setInt(4, periodGroupLevel);
			stmt.setInt(5, votePeriodOption);
			stmt.setInt(6, votePeriodStatus);
			stmt.setInt(7, votePeriodType);
			stmt.setInt(8, votePeriodMinValue);
			stmt.setInt(9, votePeriodMaxValue);
			stmt.setTimestamp(10, votePeriodStartDate);
			stmt.setTimestamp(11, votePeriodEndDate);
			stmt.setTimestamp(12, votePeriodCreationDate);
			stmt.setTimestamp(13, votePeriodModifiedDate);

			// Any row count other than exactly one is reported as CreateException rather than
			// DatabaseException.
			if (stmt.executeUpdate() != 1) {
				throw new CreateException("Error adding a row into table 'xVotePeriod'.");
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in xVotePeriodDAOImplJDBC.create.");
		} finally {
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}

	}


	/**
	 * Inserts through create, which also performs the duplicate-name check, then looks the new row
	 * up by PeriodName with getBean(String) to return the VotePeriodID stored for it. The name
	 * lookup is the only link between the two steps, so it relies on PeriodName identifying a
	 * single row.
	 */
	public int createVotePeriod(String votePeriodName,
			String votePeriodDesc,
			int periodForumLevel,
			int periodGroupLevel,
			int votePeriodOption,
			int votePeriodStatus,
			int votePeriodType,
			int votePeriodMinValue,
			int votePeriodMaxValue,
			Timestamp votePeriodStartDate,
			Timestamp votePeriodEndDate,
			Timestamp votePeriodCreationDate,
			Timestamp votePeriodModifiedDate) throws CreateException, DatabaseException, DuplicateKeyException {

		create (votePeriodName,
				votePeriodDesc,
				periodForumLevel,
				periodGroupLevel,
				votePeriodOption,
				votePeriodStatus,
				votePeriodType,
				votePeriodMinValue,
				votePeriodMaxValue,
				votePeriodStartDate,
				votePeriodEndDate,
				votePeriodCreationDate,
				votePeriodModifiedDate);

		VotePeriodBean votePeriodBean = null;
		try {
			// The name was inserted exactly as passed, and getBean(String) compares PeriodName
			// with plain equality, so the same string is used for the lookup.
			votePeriodBean = this.getBean(votePeriodName);
		} catch (ObjectNotFoundException ex) {
			log.error("Cannot find VotePeriodID after creating VotePeriod.", ex);
		}

		return votePeriodBean.getVotePeriodID();
	}

	//
	// update section
	//
	/**
	 * update a row of table into table
	 * @param votePeriodID The attribute of the object VotePeriod
	 * @param votePeriodName The attribute of the object VotePeriod
	 * @param votePeriodDesc The attribute of the object VotePeriod
	 * @param periodForumLevel The attribute of the object VotePeriod
	 * @param periodGroupLevel The attribute of the object VotePeriod
	 * @param votePeriodOption The attribute of the object VotePeriod
	 * @param votePeriodStatus The attribute of the object VotePeriod
	 * @param votePeriodType The attribute of the object VotePeriod
	 * @param votePeriodMinValue The attribute of the object VotePeriod
	 * @param votePeriodMaxValue The attribute of the object VotePeriod
	 * @param votePeriodStartDate The attribute of the object VotePeriod
	 * @param votePeriodEndDate The attribute of the object VotePeriod
	 * @param votePeriodModifiedDate The attribute of the object VotePeriod
	 */
	public void update(int votePeriodID,
			String votePeriodName,
			String votePeriodDesc,
			int periodForumLevel,
			int periodGroupLevel,
			int votePeriodOption,
			int votePeriodStatus,
			int votePeriodType,
			int votePeriodMinValue,
			int votePeriodMaxValue,
			Timestamp votePeriodStartDate,
			Timestamp votePeriodEndDate,
			Timestamp votePeriodModifiedDate) throws ObjectNotFoundException, DatabaseException, DuplicateKeyException {
		// Loads the current row first, so an unknown ID ends the update here with
		// ObjectNotFoundException from getBean before anything is written.
		VotePeriodBean bean = getBean(votePeriodID);
		// The duplicate check runs only when the name changes other than by case. Renaming
		// 'Spring' to 'spring' skips it, since the lookup could otherwise find this same row.
		if (!votePeriodName.equalsIgnoreCase(bean.getVotePeriodName())) {
			try {
				findByAlternateKey_VotePeriodName(votePeriodName);
				throw new DuplicateKeyException("Alternate key [PeriodName] (" + votePeriodName + ") already exists. Cannot update xVotePeriod.");
			} catch (ObjectNotFoundException e) {}
		}

		Connection conn = null;
		PreparedStatement stmt = null;
		StringBuffer sqlBuf = new StringBuffer(512);
		// PeriodCreationDate is left out of the SET list, so it keeps its stored value. Parameter
		// 13 binds the WHERE ID after the twelve SET values.
		sqlBuf.append("UPDATE mvnforumxVotePeriod SET PeriodName = ?, PeriodDesc = ?, PeriodDefaultForumLevel = ?, PeriodDefaultGroupLevel = ?, PeriodOption = ?, PeriodStatus = ?, PeriodType = ?, PeriodMinValue = ?, PeriodMaxValue = ?, PeriodStartDate = ?, PeriodEndDate = ?, PeriodModifiedDate = ?");
		sqlBuf.append(" WHERE VotePeriodID = ?");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setString(1, votePeriodName);
			stmt.setString(2, votePeriodDesc);
			stmt.setInt(3, periodForumLevel);
			stmt.setInt(4, periodGroupLevel);
			stmt.setInt(5, votePeriodOption);
			stmt.setInt(6, votePeriodStatus);
			stmt.setInt(7, votePeriodType);
			stmt.setInt(8, votePeriodMinValue);
			stmt.setInt(9, votePeriodMaxValue);
			stmt.setTimestamp(10, votePeriodStartDate);
			stmt.setTimestamp(11, votePeriodEndDate);
			stmt.setTimestamp(12, votePeriodModifiedDate);
			stmt.setInt(13, votePeriodID);

			// A zero count, such as when the row was deleted after getBean read it, is reported as
			// ObjectNotFoundException.
			if (stmt.executeUpdate() != 1) {
				throw new ObjectNotFoundException("Cannot update table xVotePeriod where primary key = (" + votePeriodID + ").");
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in xVotePeriodDAOImplJDBC.update.");
		} finally {
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * Sets PeriodStatus on every row of the given type except the one with votePeriodID, which
	 * keeps its status. For example, ID 7, status 1 and type 2 set every other type-2 row to
	 * status 1. No existence check is made, so an unknown ID affects every row of that type.
	 */
	public void updateStatus(int votePeriodID, int votePeriodStatus, int votePeriodType) throws DatabaseException, DuplicateKeyException {

		Connection conn = null;
		PreparedStatement stmt = null;
		StringBuffer sqlBuf = new StringBuffer(512);
		sqlBuf.append("UPDATE mvnforumxVotePeriod SET PeriodStatus = ?");
		sqlBuf.append(" WHERE VotePeriodID != ?");
		sqlBuf.append(" AND PeriodType = ?");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setInt(1, votePeriodStatus);
			stmt.setInt(2, votePeriodID);
			stmt.setInt(3, votePeriodType);

			if (stmt.executeUpdate() != 1) {
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.updateStatus.");
		} finally {
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}

	//
	// delete section
	//
	/**
	 * Delete a row of table from table
	 * @param votePeriodID
	 */
	public void delete(int votePeriodID) throws DatabaseException, ObjectNotFoundException {
		// Deletes by ID and treats any count other than one, such as zero for an unknown ID, as
		// ObjectNotFoundException.
		Connection conn = null;
		PreparedStatement stmt = null;
		StringBuffer sqlBuf = new StringBuffer(512);

		sqlBuf.append("DELETE FROM mvnforumxVotePeriod");
		sqlBuf.append(" WHERE VotePeriodID = ?");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setInt(1, votePeriodID);

			if (stmt.executeUpdate() != 1) {
				throw new ObjectNotFoundException("Cannot delete a row in table mvnforumxVotePeriod where primary key = (" + votePeriodID + ").");
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.delete.");
		} finally {
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}

	//
	// select section
	//

	/**
	 * Get the VotePeriod bean which has the passing vote period id
	 *
	 * @param votePeriodID The vote period id.
	 * @return The VotePeriodBean
	 * @exception ObjectNotFoundException if cannot find the vote period
	 * @exception DatabaseException if error connecting database
	 */
	public VotePeriodBean getBean(int votePeriodID) throws ObjectNotFoundException, DatabaseException {
		// Maps the matching row into a new VotePeriodBean. Columns are read by name, so their
		// order in the SELECT need not match the order of the setters.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer(512);

		sqlBuf.append("SELECT VotePeriodID, PeriodName, PeriodDesc, PeriodDefaultForumLevel, PeriodDefaultGroupLevel, PeriodType, PeriodStatus, PeriodOption, PeriodMinValue, PeriodMaxValue, PeriodStartDate, PeriodEndDate, PeriodCreationDate, PeriodModifiedDate");
		sqlBuf.append(" FROM mvnforumxVotePeriod");
		sqlBuf.append(" WHERE VotePeriodID = ?");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setInt(1, votePeriodID);

			rs = stmt.executeQuery();

			if (rs.next()) {
				VotePeriodBean myObject = new VotePeriodBean();
				myObject.setVotePeriodID(rs.getInt("VotePeriodID"));
				myObject.setVotePeriodName(rs.getString("PeriodName"));
				myObject.setVotePeriodDesc(rs.getString("PeriodDesc"));
				myObject.setPeriodForumLevel(rs.getInt("PeriodDefaultForumLevel"));
				myObject.setPeriodGroupLevel(rs.getInt("PeriodDefaultGroupLevel"));
				myObject.setVotePeriodType(rs.getInt("PeriodType"));
				myObject.setVotePeriodStatus(rs.getInt("PeriodStatus"));
				myObject.setVotePeriodOption(rs.getInt("PeriodOption"));
				myObject.setVotePeriodMinValue(rs.getInt("PeriodMinValue"));
				myObject.setVotePeriodMaxValue(rs.getInt("PeriodMaxValue"));
				myObject.setVotePeriodStartDate(rs.getTimestamp("PeriodStartDate"));
				myObject.setVotePeriodEndDate(rs.getTimestamp("PeriodEndDate"));
				myObject.setVotePeriodCreationDate(rs.getTimestamp("PeriodCreationDate"));
				myObject.setVotePeriodModifiedDate(rs.getTimestamp("PeriodModifiedDate"));
				return myObject;
			} else {
				throw new ObjectNotFoundException("Cannot find the row in table xVotePeriod where primary key = (" 
						+ votePeriodID 
						+ ").");
			}
		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			// Unlike the messages in create and update, this message also carries the SQLException
			// text.
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.getBean(pk)." + sqle.toString());
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}


	/**
	 * Get the VotePeriodBean which has the passing Vote Period Name Key
	 *
	 * @param votePeriodName The Vote Period Name.
	 * @return The VotePeriodBean
	 * @exception ObjectNotFoundException if cannot find the vote period
	 * @exception DatabaseException if error connecting database
	 */
	public VotePeriodBean getBean(String votePeriodName) throws ObjectNotFoundException, DatabaseException {
		// Looks up by exact PeriodName with no lower() wrapping, unlike
		// findByAlternateKey_VotePeriodName. On a case-sensitive database, 'Spring' does not find
		// a row stored as 'spring'.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer(512);

		sqlBuf.append("SELECT VotePeriodID, PeriodName, PeriodDesc, PeriodDefaultForumLevel, PeriodDefaultGroupLevel, PeriodType, PeriodStatus, PeriodOption, PeriodMinValue, PeriodMaxValue, PeriodStartDate, PeriodEndDate, PeriodCreationDate, PeriodModifiedDate");
		sqlBuf.append(" FROM mvnforumxVotePeriod");
		sqlBuf.append(" WHERE PeriodName = ?");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setString(1, votePeriodName);

			rs = stmt.executeQuery();

			// Only the first matching row is mapped; any other rows with the same name are
			// ignored.
			if (rs.next()) {
				VotePeriodBean myObject = new VotePeriodBean();
				myObject.setVotePeriodID(rs.getInt("VotePeriodID"));
				myObject.setVotePeriodName(rs.getString("PeriodName"));
				myObject.setVotePeriodDesc(rs.getString("PeriodDesc"));
				myObject.setPeriodForumLevel(rs.getInt("PeriodDefaultForumLevel"));
				myObject.setPeriodGroupLevel(rs.getInt("PeriodDefaultGroupLevel"));
				myObject.setVotePeriodType(rs.getInt("PeriodType"));
				myObject.setVotePeriodStatus(rs.getInt("PeriodStatus"));
				myObject.setVotePeriodOption(rs.getInt("PeriodOption"));

				myObject.setVotePeriodMinValue(rs.getInt("PeriodMinValue"));
				myObject.setVotePeriodMaxValue(rs.getInt("PeriodMaxValue"));

				myObject.setVotePeriodStartDate(rs.getTimestamp("PeriodStartDate"));
				myObject.setVotePeriodEndDate(rs.getTimestamp("PeriodEndDate"));
				myObject.setVotePeriodCreationDate(rs.getTimestamp("PeriodCreationDate"));
				myObject.setVotePeriodModifiedDate(rs.getTimestamp("PeriodModifiedDate"));
				return myObject;
			} else {
				throw new ObjectNotFoundException("Cannot find the row in table xVotePeriod where PeriodName = (" 
						+ votePeriodName 
						+ ").");
			}
		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.getBean(PeriodName)." + sqle.toString());
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}


	/**
	 * Get VotePeriod Beans of the given period type, or all of them when the type is -1
	 *
	 * @return a collection of VotePeriod
	 * @exception DatabaseException if error connecting database
	 */
	public Collection getBeans(int votePeriodType) throws DatabaseException {
		// Returns an ArrayList of fully mapped beans. It is empty, never null, when nothing
		// matches.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection retValue = new ArrayList();
		StringBuffer sqlBuf = new StringBuffer(512);

		sqlBuf.append("SELECT VotePeriodID, PeriodName, PeriodDesc, PeriodDefaultForumLevel, PeriodDefaultGroupLevel, PeriodOption, PeriodStatus, PeriodType, PeriodMinValue, PeriodMaxValue, PeriodStartDate, PeriodEndDate, PeriodCreationDate, PeriodModifiedDate");
		sqlBuf.append(" FROM mvnforumxVotePeriod");
		// The always-true 1 = 1 lets the optional type filter be appended as a plain AND clause.
		sqlBuf.append(" WHERE 1 = 1");

		// ALL_VOTE_PERIOD, inherited from the VotePeriodDAO interface, turns the type filter off;
		// any other value limits rows to that PeriodType.
		if (votePeriodType != ALL_VOTE_PERIOD) {
			sqlBuf.append(" AND PeriodType = ?");
		}

		// order by
		sqlBuf.append(" ORDER BY PeriodEndDate DESC");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());

			// The index counter keeps placeholder numbers right whether or not the type filter was
			// appended. It must test the same condition as the SQL building above.
			int index = 1;
			if (votePeriodType != ALL_VOTE_PERIOD) {
				stmt.setInt(index++, votePeriodType);
			}

			rs = stmt.executeQuery();

			// Each row becomes a new bean, added in query order, so the collection keeps the
			// end-date ordering.
			while (rs.next()) {
				VotePeriodBean myObject = new VotePeriodBean();
				myObject.setVotePeriodID(rs.getInt("VotePeriodID"));
				myObject.setVotePeriodName(rs.getString("PeriodName"));
				myObject.setVotePeriodDesc(rs.getString("PeriodDesc"));
				myObject.setPeriodForumLevel(rs.getInt("PeriodDefaultForumLevel"));
				myObject.setPeriodGroupLevel(rs.getInt("PeriodDefaultGroupLevel"));
				myObject.setVotePeriodOption(rs.getInt("PeriodOption"));
				myObject.setVotePeriodStatus(rs.getInt("PeriodStatus"));
				myObject.setVotePeriodType(rs.getInt("PeriodType"));
				myObject.setVotePeriodMinValue(rs.getInt("PeriodMinValue"));
				myObject.setVotePeriodMaxValue(rs.getInt("PeriodMaxValue"));
				myObject.setVotePeriodStartDate(rs.getTimestamp("PeriodStartDate"));
				myObject.setVotePeriodEndDate(rs.getTimestamp("PeriodEndDate"));
				myObject.setVotePeriodCreationDate(rs.getTimestamp("PeriodCreationDate"));
				myObject.setVotePeriodModifiedDate(rs.getTimestamp("PeriodModifiedDate"));
				retValue.add(myObject);
			}
		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in xVotePeriodDAOImplJDBC.getBeans.");
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}

		return retValue;
	}

	/**
	 * Checks to see if a voteperiod overlaps with another
	 *
	 * @param votePeriodID the vote period identifier
	 * @param begin the beginning of the period
	 * @param end the ending of the period
	 * @return true is the vote period is overlapped
	 */

	public boolean isOverlapped(int votePeriodID, Timestamp begin, Timestamp end) throws DatabaseException, ObjectNotFoundException {

		// Returns true if any period of type VotePeriodBean.PERIOD_TYPE_NORMAL, other than
		// votePeriodID, shares a moment with begin..end. Excluding the ID lets a period being
		// edited be checked without colliding with its own stored dates. The type of the period
		// being checked plays no part.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer(512);

		// Create the SQL Query
		sqlBuf.append("SELECT *");

		sqlBuf.append(" FROM mvnforumxVotePeriod");

		sqlBuf.append(" WHERE PeriodType = ?");

		sqlBuf.append(" AND VotePeriodID != ?");

		sqlBuf.append(" AND (");
		// Three tests are joined by OR: a stored period containing begin, one containing end, or
		// one lying wholly inside begin..end. With a stored period of 10..20, 15..25 matches the
		// first test, 5..12 the second and 5..25 the third, while 21..30 matches none. Bounds are
		// inclusive, so 20..30 overlaps.
		sqlBuf.append(" (PeriodStartDate <= ? AND ? <= PeriodEndDate)");
		sqlBuf.append(" OR");
		sqlBuf.append(" (PeriodStartDate <= ? AND ? <= PeriodEndDate)");
		sqlBuf.append(" OR");
		sqlBuf.append(" (? <= PeriodStartDate AND PeriodEndDate <= ?)");
		sqlBuf.append(" )");

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());
			stmt.setInt(1, VotePeriodBean.PERIOD_TYPE_NORMAL);
			stmt.setInt(2, votePeriodID);

			// Placeholder order follows the SQL text: begin twice for the first test, end twice
			// for the second, then begin and end for the third.
			stmt.setTimestamp(3, begin);
			stmt.setTimestamp(4, begin);
			stmt.setTimestamp(5, end);
			stmt.setTimestamp(6, end);
			stmt.setTimestamp(7, begin);
			stmt.setTimestamp(8, end);

			rs = stmt.executeQuery();

			// One matching row is enough, so the rest of the result set is not read.
			if (rs.next()) {
				return true;
			}
			else {
				return false;
			}

		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.isOverlapped()." + sqle.toString());
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}


	/**
	 * Get the current active vote period
	 *
	 * @return The current VotePeriodBean
	 * @exception DatabaseException if cannot connect database
	 */
	public VotePeriodBean getActivePeriod(Timestamp date, Timestamp currentDate) throws DatabaseException {
		// Returns the first row with PeriodStatus 0 and PeriodType 1 whose start..end range
		// contains both date and currentDate, or null when none does. Callers must test for null,
		// since no ObjectNotFoundException is thrown.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer(512);

		sqlBuf.append("SELECT VotePeriodID, PeriodName, PeriodDesc, PeriodDefaultForumLevel, PeriodDefaultGroupLevel, PeriodOption, PeriodStatus, PeriodType, PeriodMinValue, PeriodMaxValue, PeriodStartDate, PeriodEndDate, PeriodCreationDate, PeriodModifiedDate");
		sqlBuf.append(" FROM mvnforumxVotePeriod");
		sqlBuf.append(" WHERE PeriodStatus = 0");
		sqlBuf.append(" AND (");
		sqlBuf.append("       ( PeriodType = 1");
		// Both timestamps must lie inside the period, bounds included. A period of 1..10 matches
		// date 3 with currentDate 9, but not date 3 with currentDate 11.
		sqlBuf.append("         AND PeriodStartDate <= ?");
		sqlBuf.append("         AND ? <= PeriodEndDate");
		sqlBuf.append("         AND PeriodStartDate <= ?");
		sqlBuf.append("         AND ? <= PeriodEndDate" );
		sqlBuf.append("       )");
		sqlBuf.append("     )");
		sqlBuf.append(" ORDER BY PeriodType DESC" );

		try {
			conn = DBUtils.getConnection();
			stmt = conn.prepareStatement(sqlBuf.toString());

			// Binding order mirrors the SQL: date fills the first pair of placeholders and
			// currentDate the second.
			int index = 1;
			stmt.setTimestamp(index++, date);
			stmt.setTimestamp(index++, date);
			stmt.setTimestamp(index++, currentDate);
			stmt.setTimestamp(index++, currentDate);

			rs = stmt.executeQuery();

			// When several periods qualify, only the first row the query returns is mapped.
			if (rs.next()) {
				VotePeriodBean myObject = new VotePeriodBean();
				myObject.setVotePeriodID(rs.getInt("VotePeriodID"));
				myObject.setVotePeriodName(rs.getString("PeriodName"));
				myObject.setVotePeriodDesc(rs.getString("PeriodDesc"));
				myObject.setPeriodForumLevel(rs.getInt("PeriodDefaultForumLevel"));
				myObject.setPeriodGroupLevel(rs.getInt("PeriodDefaultGroupLevel"));
				myObject.setVotePeriodType(rs.getInt("PeriodType"));
				myObject.setVotePeriodStatus(rs.getInt("PeriodStatus"));
				myObject.setVotePeriodOption(rs.getInt("PeriodOption"));
				myObject.setVotePeriodMinValue(rs.getInt("PeriodMinValue"));
				myObject.setVotePeriodMaxValue(rs.getInt("PeriodMaxValue"));
				myObject.setVotePeriodStartDate(rs.getTimestamp("PeriodStartDate"));
				myObject.setVotePeriodEndDate(rs.getTimestamp("PeriodEndDate"));
				myObject.setVotePeriodCreationDate(rs.getTimestamp("PeriodCreationDate"));
				myObject.setVotePeriodModifiedDate(rs.getTimestamp("PeriodModifiedDate"));
				return myObject;
			} else {
				return null;
			}
		} catch (SQLException sqle) {
			log.error("Sql Execution Error!", sqle);
			throw new DatabaseException("Error executing SQL in VotePeriodDAOImplJDBC.getCurrentActivePeriod()." + sqle.toString());
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(conn);
		}
	}

}
