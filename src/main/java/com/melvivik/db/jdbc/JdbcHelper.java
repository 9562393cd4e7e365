package com.melvivik.db.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one statement for the JDBC DAOs: the values are bound in order, the connection
 * comes from DBUtils and is released in finally, an SQLException is logged and rethrown as
 * DatabaseException.
 */
public final class JdbcHelper {

    private static final Logger log = LoggerFactory.getLogger(JdbcHelper.class);

    /** Turns the current row of a result set into a bean. */
    public interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    private JdbcHelper() {
    }

    public static <T> List<T> query(String sql, RowReader<T> reader, Object... values) throws DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<T> result = new ArrayList<T>();
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql);
            bind(ps, values);
            rs = ps.executeQuery();
            while (rs.next()) {
                result.add(reader.read(rs));
            }
            return result;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL: " + sql);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /** The first row of the query; none gives ObjectNotFoundException(notFoundMessage). */
    public static <T> T queryOne(String sql, RowReader<T> reader, String notFoundMessage, Object... values)
        throws ObjectNotFoundException, DatabaseException {
        List<T> result = query(sql, reader, values);
        if (result.isEmpty()) {
            throw new ObjectNotFoundException(notFoundMessage);
        }
        return result.get(0);
    }

    /** Runs an INSERT, UPDATE or DELETE and returns the row count. */
    public static int update(String sql, Object... values) throws DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql);
            bind(ps, values);
            return ps.executeUpdate();
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL: " + sql);
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Checks sort against the allowed column names and order against ASC/DESC, and gives the
     * " ORDER BY ..." clause. Only these checked values are ever put into SQL text.
     */
    public static String orderBy(String sort, String order, String[] allowedSorts) {
        if (!Arrays.asList(allowedSorts).contains(sort)) {
            throw new IllegalArgumentException("Cannot sort, reason: don't understand the criteria '" + sort + "'.");
        }
        if (!("ASC".equals(order) || "DESC".equals(order))) {
            throw new IllegalArgumentException("Cannot sort, reason: don't understand the order '" + order + "'.");
        }
        return " ORDER BY " + sort + " " + order;
    }

    private static void bind(PreparedStatement ps, Object[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
    }
}
