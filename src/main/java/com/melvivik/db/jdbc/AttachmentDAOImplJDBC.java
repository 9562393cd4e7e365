package com.melvivik.db.jdbc;

import com.melvivik.db.AttachmentBean;
import com.melvivik.db.AttachmentDAO;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of AttachmentDAO over the table melvivikAttachment.
 */
public class AttachmentDAOImplJDBC implements AttachmentDAO {

    private static String notFound(int attachID) {
        return "Cannot find the row in table Attachment where primary key = (" + attachID + ").";
    }

    public AttachmentBean getAttachment(int attachID) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne("SELECT AttachID, PostID, MemberID, AttachFilename, AttachFileSize, AttachMimeType, AttachDesc,"
                + " AttachCreationDate, AttachOption FROM melvivikAttachment WHERE AttachID = ?", AttachmentDAOImplJDBC::read,
                notFound(attachID), attachID);
    }

    public void updateAttachOption(int attachID, int attachOption) throws ObjectNotFoundException, DatabaseException {
        if (JdbcHelper.update("UPDATE melvivikAttachment SET AttachOption = ? WHERE AttachID = ?", attachOption, attachID) != 1) {
            throw new ObjectNotFoundException(notFound(attachID));
        }
    }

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
