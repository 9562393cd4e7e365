/*
 * Reads one melvivikPmAttachment row by its ID into a PmAttachmentBean and updates that row's
 * option column, both through JdbcHelper. In either case a missing ID gives
 * ObjectNotFoundException, with the message built by notFound.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.PmAttachmentBean;
import com.melvivik.db.PmAttachmentDAO;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of PmAttachmentDAO over the table melvivikPmAttachment.
 */
public class PmAttachmentDAOImplJDBC implements PmAttachmentDAO {

    /**
     * For pmAttachID 5, the message ends in "primary key = (5).".
     */
    private static String notFound(int pmAttachID) {
        return "Cannot find the row in table PmAttachment where primary key = (" + pmAttachID + ").";
    }

    public PmAttachmentBean getPmAttachment(int pmAttachID) throws ObjectNotFoundException, DatabaseException {
        // queryOne maps the first matching row; the column list must name everything read looks
        // up.
        return JdbcHelper.queryOne("SELECT PmAttachID, MemberID, PmAttachFilename, PmAttachFileSize, PmAttachMimeType, PmAttachDesc,"
                + " PmAttachCreationDate, PmAttachOption FROM melvivikPmAttachment WHERE PmAttachID = ?", PmAttachmentDAOImplJDBC::read,
                notFound(pmAttachID), pmAttachID);
    }

    public void updatePmAttachOption(int pmAttachID, int pmAttachOption) throws ObjectNotFoundException, DatabaseException {
        // Any row count other than 1, including 0 for an unknown ID, is reported as not found
        // after the statement has run.
        if (JdbcHelper.update("UPDATE melvivikPmAttachment SET PmAttachOption = ? WHERE PmAttachID = ?", pmAttachOption, pmAttachID) != 1) {
            throw new ObjectNotFoundException(notFound(pmAttachID));
        }
    }

    /**
     * Reads the eight selected columns by name; PmAttachFileSize is read as an int, and NULL
     * numbers become 0.
     */
    private static PmAttachmentBean read(ResultSet rs) throws SQLException {
        PmAttachmentBean bean = new PmAttachmentBean();
        bean.setPmAttachID(rs.getInt("PmAttachID"));
        bean.setMemberID(rs.getInt("MemberID"));
        bean.setPmAttachFilename(rs.getString("PmAttachFilename"));
        bean.setPmAttachFileSize(rs.getInt("PmAttachFileSize"));
        bean.setPmAttachMimeType(rs.getString("PmAttachMimeType"));
        bean.setPmAttachDesc(rs.getString("PmAttachDesc"));
        bean.setPmAttachCreationDate(rs.getTimestamp("PmAttachCreationDate"));
        bean.setPmAttachOption(rs.getInt("PmAttachOption"));
        return bean;
    }
}
