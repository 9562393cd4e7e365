// Replacement of the support library (not its published build): runs one INSERT/UPDATE/DELETE for the DAOs of this package.
package net.myvietnam.enterprise.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JdbcUpdate {

    private static final Logger log = LoggerFactory.getLogger(JdbcUpdate.class);

    private JdbcUpdate() {
    }

    /** Binds the values in order and returns the row count; a unique key violation gives DuplicateKeyException(duplicateMessage). */
    static int execute(String sql, String duplicateMessage, Object... values) throws DuplicateKeyException, DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            return ps.executeUpdate();
        } catch (SQLIntegrityConstraintViolationException e) {
            throw new DuplicateKeyException(duplicateMessage);
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL: " + sql);
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /** Runs a DELETE by primary key and returns the row count. */
    static int executeDelete(String sql, int id) throws DatabaseException {
        try {
            return execute(sql, "", Integer.valueOf(id));
        } catch (DuplicateKeyException e) {
            throw new DatabaseException(e.getMessage());
        }
    }
}
