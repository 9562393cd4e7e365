/*
 * Reads and writes rows of the mvnforumxDomainResolver table by their DomainName with plain JDBC.
 * Each method takes its own connection from DBUtils and closes what it opened in a finally block.
 * create first calls findByAlternateKey_DomainName and treats its ObjectNotFoundException as "name
 * is free" before inserting. When DBUtils reports a case-sensitive database, both lookups compare
 * lowered names, so the duplicate check and the load agree on what counts as the same name.
 * SQLException never leaves this class: it is logged and replaced by DatabaseException.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.enterprise.db.DomainResolverBean;
import com.melvivik.enterprise.db.DomainResolverDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>This class uses JDBC to implement DomainResolverDAO interface.
 */
public class DomainResolverDAOImplJDBC implements DomainResolverDAO {

    /**
     * One logger for the class; it is the only place the original SQLException is kept, since each
     * DatabaseException below is built from a message alone.
     */
    private static final Logger log = LoggerFactory.getLogger(DomainResolverDAOImplJDBC.class);

	/**
	 * Find the row with the specific alternate key DomainName.
	 */
	public void findByAlternateKey_DomainName ( String domainName )
		throws ObjectNotFoundException, DatabaseException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer(512);
		// Only DomainName is selected because the caller needs to know whether a row exists, not
		// its contents.
		sqlBuf.append("SELECT DomainName");
		sqlBuf.append(" FROM mvnforumxDomainResolver");

		// On a case-sensitive database both sides are lowered, so "Example.org" and "example.org"
		// match; otherwise plain equality leaves case handling to the database.
		if (DBUtils.isCaseSensitiveDatebase()) {
			sqlBuf.append(" WHERE lower(DomainName) = lower(?)");
		} else {
			sqlBuf.append(" WHERE DomainName = ?");
		}

		try {
			conn = DBUtils.getConnection();
            pstmt = conn.prepareStatement(sqlBuf.toString());

			pstmt.setString(1, domainName);

            rs = pstmt.executeQuery();

			// No row throws ObjectNotFoundException, the normal outcome create waits for; a match
			// just returns with nothing.
			if (!rs.next()) {
				String msg = "Cannot find the alternate key [DomainName] ("+domainName+") in table 'DomainResolver'.";
				throw new ObjectNotFoundException(msg);
			}

		} catch (SQLException sqle) {
            // something went wrong, log as much info as possible
            log.error("Sql Execution Error!", sqle);

            // wrap the sql exception and throw a new DatabaseException
            String msg = "Error executing SQL in DomainResolverDAOImplJDBC.findByAlternateKey_DomainName.";
			// The SQLException is not chained here, so its detail survives only in the log entry
			// above.
			throw new DatabaseException(msg);

		} finally {
			// Runs on the found, not-found and error paths alike, closing in the reverse order of
			// opening.
			DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(pstmt);
			DBUtils.closeConnection(conn);
		}
	} // end method


	/**
	 * Creates a DomainResolver bean in the datastore.
	 */
	public void create ( String domainName, String ipAddress, String domainDesc, int domainOption, int domainStatus, int domainType, Timestamp domainCreationDate, Timestamp domainModifiedDate )
		throws CreateException, DatabaseException, DuplicateKeyException {

		try {
			// A normal return means the name is taken, so DuplicateKeyException is thrown; the
			// catch swallows only ObjectNotFoundException, and a DatabaseException from the lookup
			// still propagates.
			findByAlternateKey_DomainName(domainName);
			String msg = "Alternate key already exists. Cannot create new DomainResolver with the same [DomainName] (" + domainName + ").";
			throw new DuplicateKeyException(msg);
		} catch (ObjectNotFoundException exp) {
			// That's ok, do nothing at this stage.
		}

		//sql create
		Connection conn = null;
		PreparedStatement pstmt = null;

        StringBuffer sqlBuf = new StringBuffer(512);
        sqlBuf.append("INSERT INTO mvnforumxDomainResolver");
		// DomainID is not inserted; its value comes from the database, and
		// getBean_byAlternateKey_DomainName reads it back.
		sqlBuf.append(" (DomainName, IpAddress, DomainDesc, DomainOption, DomainStatus, DomainType, DomainCreationDate, DomainModifiedDate)");
        sqlBuf.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

		try {
			conn = DBUtils.getConnection();
            pstmt = conn.prepareStatement(sqlBuf.toString());

		    // Parameter indexes 1 to 8 follow the column list order above; changing one list means
		    // changing the other.
		    pstmt.setString(1, domainName);
		    pstmt.setString(2, ipAddress);
		    pstmt.setString(3, domainDesc);
		    pstmt.setInt(4, domainOption);
		    pstmt.setInt(5, domainStatus);
		    pstmt.setInt(6, domainType);
		    pstmt.setTimestamp(7, domainCreationDate);
		    pstmt.setTimestamp(8, domainModifiedDate);

			int rowCount = pstmt.executeUpdate();

			// executeUpdate returns the affected row count, and anything other than exactly one
			// row becomes a CreateException.
			if (rowCount != 1) {
				throw new CreateException("Error adding a row into table 'DomainResolver'.");
			}

		} catch (SQLException sqle) {
            // something went wrong, log as much info as possible
            log.error("Sql Execution Error!", sqle);

            // wrap the sql exception and throw a new DatabaseException
            String msg = "Error executing SQL in DomainResolverDAOImplJDBC.create.";
			throw new DatabaseException(msg);
		} finally {
            // No ResultSet is opened by an insert, so only the statement and connection need
            // closing.
            DBUtils.closeStatement(pstmt);
			DBUtils.closeConnection(conn);
		}
	} // end create()


	/**
	 * Load the bean based on the specific alternate key DomainName.
	 */
	public DomainResolverBean getBean_byAlternateKey_DomainName ( String domainName )
		throws ObjectNotFoundException, DatabaseException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
        StringBuffer sqlBuf = new StringBuffer(512);

		sqlBuf.append("SELECT DomainID, DomainName, IpAddress, DomainDesc, DomainOption, DomainStatus, DomainType, DomainCreationDate, DomainModifiedDate");
		sqlBuf.append(" FROM mvnforumxDomainResolver");
		// The same comparison as findByAlternateKey_DomainName, so a name found there loads here.
		if (DBUtils.isCaseSensitiveDatebase()) {
			sqlBuf.append(" WHERE lower(DomainName) = lower(?)");
		} else {
			sqlBuf.append(" WHERE DomainName = ?");
		}

		try {
			conn = DBUtils.getConnection();
            pstmt = conn.prepareStatement(sqlBuf.toString());

		    pstmt.setString(1, domainName);

            rs = pstmt.executeQuery();

			if (!rs.next()) {
				String msg = "Cannot find the row in table DomainResolver where alternate key [DomainName] = ("+domainName+").";
				throw new ObjectNotFoundException(msg);
			}

			// Only the first matching row is read; columns are fetched by label, so their SELECT
			// order does not matter but the names must match.
			DomainResolverBean bean = new DomainResolverBean();

			bean.setDomainID(rs.getInt("DomainID"));
			bean.setDomainName(rs.getString("DomainName"));
			bean.setIpAddress(rs.getString("IpAddress"));
			bean.setDomainDesc(rs.getString("DomainDesc"));
			bean.setDomainOption(rs.getInt("DomainOption"));
			bean.setDomainStatus(rs.getInt("DomainStatus"));
			bean.setDomainType(rs.getInt("DomainType"));
			bean.setDomainCreationDate(rs.getTimestamp("DomainCreationDate"));
			bean.setDomainModifiedDate(rs.getTimestamp("DomainModifiedDate"));

			// Returning inside try still runs finally, so the result set, statement and connection
			// are closed before the caller gets the bean.
			return bean;

		} catch (SQLException sqle) {
            // something went wrong, log as much info as possible
            log.error("Sql Execution Error!", sqle);

            // wrap the sql exception and throw a new DatabaseException
            String msg = "Error executing SQL in DomainResolverDAOImplJDBC.getBean_byAlternateKey_DomainName(ak).";
			throw new DatabaseException(msg);
		} finally {
			DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(pstmt);
			DBUtils.closeConnection(conn);
		}

	} // end method

}
