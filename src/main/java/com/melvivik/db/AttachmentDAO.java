package com.melvivik.db;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface AttachmentDAO {

    public AttachmentBean getAttachment(int attachID) throws ObjectNotFoundException, DatabaseException;

    public void updateAttachOption(int attachID, int attachOption) throws ObjectNotFoundException, DatabaseException;

    /**
     * Adds a row with AttachOption 0 and returns its AttachID.
     */
    public int create(int postID, int memberID, String attachFilename, int attachFileSize, String attachMimeType,
                      String attachDesc, Timestamp attachCreationDate)
        throws CreateException, DatabaseException;

    /**
     * The attachments of the posts of a thread.
     */
    public Collection getAttachments_inThread(int threadID) throws DatabaseException;

    /**
     * The attachments of the posts of a forum.
     */
    public Collection getAttachments_inForum(int forumID) throws DatabaseException;

    public void delete(int attachID) throws ObjectNotFoundException, DatabaseException;
}
