// Replacement of the support library (not its published build): JDBC access to the table mvncoreBannedIP.
package net.myvietnam.enterprise.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannedIPDAOImplJDBC implements BannedIPDAO {

    private static final Logger log = LoggerFactory.getLogger(BannedIPDAOImplJDBC.class);

    private static final String DUPLICATE = "This IP address is already banned.";
    private static final String COLUMNS = "IPAddressID, IPAddress, IPRange, IPOption, IPStatus, IPType, Note, ExpireDate, CreationDate, ModifiedDate";

    public void create(String ipAddress, String range, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp creationDate, Timestamp modifiedDate)
            throws DuplicateKeyException, CreateException, DatabaseException {
        String sql = "INSERT INTO mvncoreBannedIP (IPAddress, IPRange, IPOption, IPStatus, IPType, Note, ExpireDate, CreationDate, ModifiedDate)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        if (JdbcUpdate.execute(sql, DUPLICATE, ipAddress, range, option, status, type, note, expireDate, creationDate, modifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'mvncoreBannedIP'.");
        }
    }

    public void update(int ipAddressID, String ipAddress, String range, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp modifiedDate)
            throws DuplicateKeyException, ObjectNotFoundException, DatabaseException {
        String sql = "UPDATE mvncoreBannedIP SET IPAddress = ?, IPRange = ?, IPOption = ?, IPStatus = ?, IPType = ?, Note = ?,"
                + " ExpireDate = ?, ModifiedDate = ? WHERE IPAddressID = ?";
        if (JdbcUpdate.execute(sql, DUPLICATE, ipAddress, range, option, status, type, note, expireDate, modifiedDate, ipAddressID) != 1) {
            throw new ObjectNotFoundException("Cannot update table mvncoreBannedIP where primary key = (" + ipAddressID + ").");
        }
    }

    public void delete(int ipAddressID) throws ObjectNotFoundException, DatabaseException {
        if (JdbcUpdate.executeDelete("DELETE FROM mvncoreBannedIP WHERE IPAddressID = ?", ipAddressID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table mvncoreBannedIP where primary key = (" + ipAddressID + ").");
        }
    }

    public BannedIPBean getBannedIP(int ipAddressID) throws ObjectNotFoundException, DatabaseException {
        List<BannedIPBean> beans = select(" WHERE IPAddressID = ?", ipAddressID);
        if (beans.isEmpty()) {
            throw new ObjectNotFoundException("Cannot find the row in table mvncoreBannedIP where primary key = (" + ipAddressID + ").");
        }
        return beans.get(0);
    }

    public Collection<BannedIPBean> getBannedIPs() throws DatabaseException {
        return select(" ORDER BY IPAddressID", null);
    }

    private List<BannedIPBean> select(String whereOrOrder, Integer id) throws DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement("SELECT " + COLUMNS + " FROM mvncoreBannedIP" + whereOrOrder);
            if (id != null) {
                ps.setInt(1, id.intValue());
            }
            rs = ps.executeQuery();
            List<BannedIPBean> beans = new ArrayList<BannedIPBean>();
            while (rs.next()) {
                BannedIPBean bean = new BannedIPBean();
                bean.setIPAddressID(rs.getInt("IPAddressID"));
                bean.setIPAddress(rs.getString("IPAddress"));
                bean.setRange(rs.getString("IPRange"));
                bean.setOption(rs.getInt("IPOption"));
                bean.setStatus(rs.getInt("IPStatus"));
                bean.setType(rs.getInt("IPType"));
                bean.setNote(rs.getString("Note"));
                bean.setExpireDate(rs.getTimestamp("ExpireDate"));
                bean.setCreationDate(rs.getTimestamp("CreationDate"));
                bean.setModifiedDate(rs.getTimestamp("ModifiedDate"));
                beans.add(bean);
            }
            return beans;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in BannedIPDAOImplJDBC.select.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }
}
