// Replacement of the support library (not its published build): JDBC connections from the settings, schema applied to an empty database.
package net.myvietnam.mvncore.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.myvietnam.mvncore.MVNCoreConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DBUtils {

    private static final Logger log = LoggerFactory.getLogger(DBUtils.class);

    private static boolean schemaChecked = false;

    private DBUtils() {
    }

    public static Connection getConnection() throws SQLException {
        synchronized (DBUtils.class) {
            if (!schemaChecked) {
                try {
                    // DriverManager may not find a driver that sits in WEB-INF/lib by itself
                    Class.forName(MVNCoreConfig.getDriverClassName());
                } catch (ClassNotFoundException e) {
                    throw new SQLException("Cannot load the JDBC driver " + MVNCoreConfig.getDriverClassName(), e);
                }
                Connection connection = openConnection();
                try {
                    createTablesIfEmpty(connection);
                } finally {
                    closeConnection(connection);
                }
                schemaChecked = true;
            }
        }
        return openConnection();
    }

    private static Connection openConnection() throws SQLException {
        return DriverManager.getConnection(MVNCoreConfig.getDatabaseURL(),
                MVNCoreConfig.getDatabaseUser(), MVNCoreConfig.getDatabasePassword());
    }

    private static void createTablesIfEmpty(Connection connection) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ?")) {
            ps.setString(1, "public");
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getInt(1) > 0) {
                    return;
                }
            }
        }
        String schema = MVNCoreConfig.getDatabaseSchema();
        log.info("The database has no tables, running " + schema);
        InputStream input = DBUtils.class.getClassLoader().getResourceAsStream(schema);
        if (input == null) {
            throw new SQLException("Cannot find the schema file " + schema + " in the classpath");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
             Statement statement = connection.createStatement()) {
            StringBuilder sql = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String trimmed = line.trim();
                if (trimmed.startsWith("--")) {
                    continue;
                }
                sql.append(line).append('\n');
                if (trimmed.endsWith(";")) {
                    execute(statement, sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
            execute(statement, sql.toString());
        } catch (IOException e) {
            throw new SQLException("Cannot read the schema file " + schema, e);
        }
    }

    private static void execute(Statement statement, String sql) throws SQLException {
        if (sql.trim().length() > 0) {
            statement.execute(sql);
        }
    }

    public static void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            log.error("Cannot close the result set", e);
        }
    }

    public static void closeStatement(PreparedStatement ps) {
        try {
            if (ps != null) {
                ps.close();
            }
        } catch (SQLException e) {
            log.error("Cannot close the statement", e);
        }
    }

    public static void closeConnection(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error("Cannot close the connection", e);
        }
    }

    public static void resetStatement(PreparedStatement ps) {
        try {
            if (ps != null) {
                ps.clearParameters();
            }
        } catch (SQLException e) {
            log.error("Cannot reset the statement", e);
        }
    }

    /** H2 compares VARCHAR case-sensitively even in MySQL mode, so callers lower both sides. */
    public static boolean isCaseSensitiveDatebase() {
        return true;
    }
}
