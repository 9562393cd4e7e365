// Replacement of the support library (not its published build): writes events into the table mvncoreEventLog.
package net.myvietnam.mvncore.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.util.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogServiceImpl implements EventLogService {

    private static final Logger log = LoggerFactory.getLogger(EventLogServiceImpl.class);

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
}
