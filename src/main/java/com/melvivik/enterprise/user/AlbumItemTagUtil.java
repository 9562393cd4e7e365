/*
 * Maps channel IDs to channel names by reading the mvncmsChannel table, keyed by Integer ID. When
 * the array is null or empty, or when the shopping album type is disabled, it returns an empty map
 * without opening a connection. Otherwise it builds one IN query from the IDs and fills the map
 * from the result rows.
 */
package com.melvivik.enterprise.user;

import com.melvivik.enterprise.MelviVikEnterpriseConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlbumItemTagUtil {

    private static final Logger log = LoggerFactory.getLogger(AlbumItemTagUtil.class);

    public static Map getChannelNameFromChannelID(int[] channelIDs) throws DatabaseException {
        Map map = new HashMap();

        if ((channelIDs == null) || (channelIDs.length == 0)) {
            return map;
        }

        if (MelviVikEnterpriseConfig.getEnableAlbumTypeShopping() == false) {
            return map;
        }

        // For {3, 7, 12} this builds "3, 7, 12" for the IN list; since the values are ints, only
        // digits, minus signs and separators reach the SQL text.
        String temp = String.valueOf(channelIDs[0]);
        for (int i = 1; i < channelIDs.length; i++) {
            temp += ", " + channelIDs[i];
        }

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        StringBuffer sql = new StringBuffer(512);
        sql.append("SELECT ChannelID, ChannelName");
        sql.append(" FROM mvncmsChannel");
        sql.append(" WHERE ChannelID IN (").append(temp).append(")");
        sql.append(" ORDER BY ChannelID ASC");
        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql.toString());
            resultSet = statement.executeQuery();

            // IDs with no matching row are simply absent from the map, and an ID given twice in
            // the input yields a single entry.
            while (resultSet.next()) {
                int channelID = resultSet.getInt("ChannelID");
                String channelName = resultSet.getString("ChannelName");
                map.put(new Integer(channelID), channelName);
            }

        } catch (SQLException sqle) {
            // The SQLException is logged and rethrown as DatabaseException; the finally block
            // closes the result set, statement and connection on both success and failure.
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AlbumItemTagUtil.getChannelNameFromChannelID(channelIDs).");

        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }

        return map;
    }

}
