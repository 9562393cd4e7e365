// Replacement of the support library (not its published build): JDBC access to the table mvncoreBinaryStorage.
package net.myvietnam.enterprise.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryStorageDAOImplJDBC implements BinaryStorageDAO {

    private static final Logger log = LoggerFactory.getLogger(BinaryStorageDAOImplJDBC.class);

    public int createBinaryIntoDatabase(String storageCategory, String storageFileName, int storageFileSize, byte[] storageBinary,
            String storageIP, String storageMimeType, int storageOption, int storageStatus, int storageType,
            Timestamp storageCreationDate, Timestamp storageModifiedDate)
            throws CreateException, DatabaseException, ObjectNotFoundException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "INSERT INTO mvncoreBinaryStorage (StorageCategory, StorageFileName, StorageFileSize, StorageBinary, StorageIP,"
                + " StorageMimeType, StorageOption, StorageStatus, StorageType, StorageCreationDate, StorageModifiedDate)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, storageCategory);
            ps.setString(2, storageFileName);
            ps.setInt(3, storageFileSize);
            ps.setBytes(4, storageBinary);
            ps.setString(5, storageIP);
            ps.setString(6, storageMimeType);
            ps.setInt(7, storageOption);
            ps.setInt(8, storageStatus);
            ps.setInt(9, storageType);
            ps.setTimestamp(10, storageCreationDate);
            ps.setTimestamp(11, storageModifiedDate);
            if (ps.executeUpdate() != 1) {
                throw new CreateException("Error adding a row into table 'mvncoreBinaryStorage'.");
            }
            rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new ObjectNotFoundException("Cannot get the StorageID of the new row in table 'mvncoreBinaryStorage'.");
            }
            return rs.getInt(1);
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in BinaryStorageDAOImplJDBC.createBinaryIntoDatabase.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    public void delete(int storageID) throws DatabaseException, ObjectNotFoundException {
        if (JdbcUpdate.executeDelete("DELETE FROM mvncoreBinaryStorage WHERE StorageID = ?", storageID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table mvncoreBinaryStorage where primary key = (" + storageID + ").");
        }
    }

    public BinaryStorageBean getBean(int storageID) throws DatabaseException, ObjectNotFoundException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "SELECT StorageID, StorageCategory, StorageFileName, StorageFileSize, StorageBinary, StorageIP, StorageMimeType,"
                + " StorageOption, StorageStatus, StorageType, StorageCreationDate, StorageModifiedDate"
                + " FROM mvncoreBinaryStorage WHERE StorageID = ?";
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setInt(1, storageID);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new ObjectNotFoundException("Cannot find the row in table mvncoreBinaryStorage where primary key = (" + storageID + ").");
            }
            BinaryStorageBean bean = new BinaryStorageBean();
            bean.setStorageID(rs.getInt("StorageID"));
            bean.setStorageCategory(rs.getString("StorageCategory"));
            bean.setStorageFileName(rs.getString("StorageFileName"));
            bean.setStorageFileSize(rs.getInt("StorageFileSize"));
            bean.setStorageBinary(rs.getBytes("StorageBinary"));
            bean.setStorageIP(rs.getString("StorageIP"));
            bean.setStorageMimeType(rs.getString("StorageMimeType"));
            bean.setStorageOption(rs.getInt("StorageOption"));
            bean.setStorageStatus(rs.getInt("StorageStatus"));
            bean.setStorageType(rs.getInt("StorageType"));
            bean.setStorageCreationDate(rs.getTimestamp("StorageCreationDate"));
            bean.setStorageModifiedDate(rs.getTimestamp("StorageModifiedDate"));
            return bean;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in BinaryStorageDAOImplJDBC.getBean.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }
}
