/*
 * Reads and writes melvivikAttachment rows. Every query selects the shared SELECT column list and
 * maps each row into an AttachmentBean through read. Lookups, option updates, deletes and
 * per-thread or per-forum listings go through JdbcHelper with bound parameters. create uses plain
 * JDBC instead, because it must read back the key the database generated. A missing ID shows up
 * either as queryOne being given the not-found message or as an update count other than one.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.AttachmentBean;
import com.melvivik.db.AttachmentDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC implementation of AttachmentDAO over the table melvivikAttachment.
 */
public class AttachmentDAOImplJDBC implements AttachmentDAO {

    private static final Logger log = LoggerFactory.getLogger(AttachmentDAOImplJDBC.class);

    /**
     * The table alias a lets the thread and forum listings join melvivikPost p without ambiguous
     * names. read looks up these same column labels.
     */
    private static final String SELECT = "SELECT a.AttachID, a.PostID, a.MemberID, a.AttachFilename, a.AttachFileSize,"
        + " a.AttachMimeType, a.AttachDesc, a.AttachCreationDate, a.AttachOption FROM melvivikAttachment a";

    /**
     * Builds the not-found message for one ID. Attachment 7 gives "... primary key = (7).".
     */
    private static String notFound(int attachID) {
        return "Cannot find the row in table Attachment where primary key = (" + attachID + ").";
    }

    public AttachmentBean getAttachment(int attachID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + " WHERE a.AttachID = ?", AttachmentDAOImplJDBC::read, notFound(attachID), attachID);
    }

    public void updateAttachOption(int attachID, int attachOption) throws ObjectNotFoundException, DatabaseException {
        // An update count other than 1 is reported as a missing row. Zero rows means no attachment
        // has that ID.
        if (JdbcHelper.update("UPDATE melvivikAttachment SET AttachOption = ? WHERE AttachID = ?", attachOption, attachID) != 1) {
            throw new ObjectNotFoundException(notFound(attachID));
        }
    }

    public int create(int postID, int memberID, String attachFilename, int attachFileSize, String attachMimeType,
                      String attachDesc, Timestamp attachCreationDate)
        throws CreateException, DatabaseException {
        // AttachOption is a literal 0, so each new attachment starts with option 0 and the caller
        // cannot choose it.
        String sql = "INSERT INTO melvivikAttachment (PostID, MemberID, AttachFilename, AttachFileSize, AttachMimeType, AttachDesc,"
            + " AttachCreationDate, AttachOption) VALUES (?, ?, ?, ?, ?, ?, ?, 0)";
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DBUtils.getConnection();
            // RETURN_GENERATED_KEYS asks the driver to keep the new AttachID, which
            // getGeneratedKeys reads below.
            ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setInt(1, postID);
            ps.setInt(2, memberID);
            ps.setString(3, attachFilename);
            ps.setInt(4, attachFileSize);
            ps.setString(5, attachMimeType);
            ps.setString(6, attachDesc);
            ps.setTimestamp(7, attachCreationDate);
            // Any count other than one inserted row is treated as failure before the key is read.
            if (ps.executeUpdate() != 1) {
                throw new CreateException("Error adding a row into table 'Attachment'.");
            }
            rs = ps.getGeneratedKeys();
            // An empty key result would otherwise be read as a missing row, so it is turned into
            // CreateException.
            if (!rs.next()) {
                throw new CreateException("Cannot get the AttachID of the new row in table 'Attachment'.");
            }
            return rs.getInt(1);
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in AttachmentDAOImplJDBC.create.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }

    public Collection getAttachments_inThread(int threadID) throws DatabaseException {
        // Returns the attachments of every post whose ThreadID matches, in ascending AttachID
        // order. A thread with no attached files gives an empty collection.
        return JdbcHelper.query(SELECT + " JOIN melvivikPost p ON p.PostID = a.PostID WHERE p.ThreadID = ? ORDER BY a.AttachID",
                AttachmentDAOImplJDBC::read, threadID);
    }

    public Collection getAttachments_inForum(int forumID) throws DatabaseException {
        return JdbcHelper.query(SELECT + " JOIN melvivikPost p ON p.PostID = a.PostID WHERE p.ForumID = ? ORDER BY a.AttachID",
                AttachmentDAOImplJDBC::read, forumID);
    }

    public void delete(int attachID) throws ObjectNotFoundException, DatabaseException {
        if (JdbcHelper.update("DELETE FROM melvivikAttachment WHERE AttachID = ?", attachID) != 1) {
            throw new ObjectNotFoundException(notFound(attachID));
        }
    }

    /**
     * Maps the current row only and never moves the cursor.
     */
    private static AttachmentBean read(ResultSet rs) throws SQLException {
        AttachmentBean bean = new AttachmentBean();
        bean.setAttachID(rs.getInt("AttachID"));
        bean.setPostID(rs.getInt("PostID"));
        bean.setMemberID(rs.getInt("MemberID"));
        bean.setAttachFilename(rs.getString("AttachFilename"));
        bean.setAttachFileSize(rs.getInt("AttachFileSize"));
        bean.setAttachMimeType(rs.getString("AttachMimeType"));
        bean.setAttachDesc(rs.getString("AttachDesc"));
        bean.setAttachCreationDate(rs.getTimestamp("AttachCreationDate"));
        bean.setAttachOption(rs.getInt("AttachOption"));
        return bean;
    }
}
