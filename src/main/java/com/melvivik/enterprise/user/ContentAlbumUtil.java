/*
 * Looks up single values by integer key: the first content ID of an album, the default channel ID
 * of a content, and the path of a channel. The two integer lookups share queryInt, and
 * getChannelPath repeats the same steps for a string column. Each call opens its own connection,
 * binds the key as the only parameter, reads only the first row and closes its resources in
 * finally. A missing row raises ObjectNotFoundException, and an SQLException is logged and
 * rethrown as DatabaseException.
 */
package com.melvivik.enterprise.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the CMS tables that link an album to its content and a channel to its path. Only the CMS
 * run mode 2 uses them.
 */
public class ContentAlbumUtil {

    private static final Logger log = LoggerFactory.getLogger(ContentAlbumUtil.class);

    public static int getContentID_fromAlbumID(int albumID) throws DatabaseException, ObjectNotFoundException {
        // Only the first row is read, so the ascending order makes the lowest ContentID win when
        // an album has several, e.g. rows 7 and 12 give 7.
        String sql = "SELECT ContentID FROM mvncmsContent WHERE AlbumID = ? ORDER BY ContentID ASC";
        return queryInt(sql, albumID, "ContentID", "Cannot find the content of AlbumID = " + albumID + ".",
                        "getContentID_fromAlbumID");
    }

    public static int getDefaultChannelID(int contentID) throws DatabaseException, ObjectNotFoundException {
        String sql = "SELECT DefaultChannelID FROM mvncmsContent WHERE ContentID = ?";
        return queryInt(sql, contentID, "DefaultChannelID", "Cannot find the content with ContentID = " + contentID + ".",
                        "getDefaultChannelID");
    }

    /**
     * The channel IDs from the root down to this channel, separated by "/", e.g. "/1/5/".
     */
    public static String getChannelPath(int channelID) throws DatabaseException, ObjectNotFoundException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement("SELECT ChannelPath FROM mvncmsChannel WHERE ChannelID = ?");
            statement.setInt(1, channelID);
            resultSet = statement.executeQuery();
            // ObjectNotFoundException is not an SQLException, so it passes the catch unchanged
            // while finally still closes everything.
            if (!resultSet.next()) {
                throw new ObjectNotFoundException("Cannot find the channel with ChannelID = " + channelID + ".");
            }
            // A SQL NULL path comes back as null rather than raising an error.
            return resultSet.getString("ChannelPath");
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in ContentAlbumUtil.getChannelPath.");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    /**
     * The sql must hold exactly one ? placeholder and select the given column; methodName only
     * goes into the error message.
     */
    private static int queryInt(String sql, int id, String column, String notFoundMessage, String methodName)
        throws DatabaseException, ObjectNotFoundException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = DBUtils.getConnection();
            statement = connection.prepareStatement(sql);
            statement.setInt(1, id);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new ObjectNotFoundException(notFoundMessage);
            }
            // JDBC getInt returns 0 for SQL NULL, so a content with no DefaultChannelID yields 0,
            // not ObjectNotFoundException.
            return resultSet.getInt(column);
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            // The SQLException itself only reaches the log; the thrown exception carries just this
            // message.
            throw new DatabaseException("Error executing SQL in ContentAlbumUtil." + methodName + ".");
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }
}
