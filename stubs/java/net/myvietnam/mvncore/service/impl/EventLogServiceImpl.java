// Replacement of the support library (not its published build): writes events into the table mvncoreEventLog and reads them back.
package net.myvietnam.mvncore.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.util.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogServiceImpl implements EventLogService {

    private static final Logger log = LoggerFactory.getLogger(EventLogServiceImpl.class);

    private static final String[] COLUMNS = { "EventLogID", "MemberName", "EventLogIP", "EventLogModule", "EventLogSubModule",
        "EventLogAction", "EventLogDescription", "EventLogLevel", "EventLogCreationDate" };

    public void logEvent(String memberName, String ip, String module, String subModule,
            String action, String description, int level) throws DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        String sql = "INSERT INTO mvncoreEventLog (MemberName, EventLogIP, EventLogModule, EventLogSubModule,"
                + " EventLogAction, EventLogDescription, EventLogLevel, EventLogCreationDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, memberName);
            ps.setString(2, ip);
            ps.setString(3, module);
            ps.setString(4, subModule);
            ps.setString(5, action);
            ps.setString(6, description);
            ps.setInt(7, level);
            ps.setTimestamp(8, DateUtil.getCurrentGMTTimestamp());
            ps.executeUpdate();
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in EventLogServiceImpl.logEvent.");
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    public List<Map<String, Object>> getEventLogs() throws DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "SELECT " + String.join(", ", COLUMNS) + " FROM mvncoreEventLog ORDER BY EventLogCreationDate DESC, EventLogID DESC";
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (String column : COLUMNS) {
                    row.put(column, rs.getObject(column));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in EventLogServiceImpl.getEventLogs.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }
}
