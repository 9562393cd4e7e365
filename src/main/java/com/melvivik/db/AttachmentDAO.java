package com.melvivik.db;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface AttachmentDAO {

    public AttachmentBean getAttachment(int attachID) throws ObjectNotFoundException, DatabaseException;

    public void updateAttachOption(int attachID, int attachOption) throws ObjectNotFoundException, DatabaseException;
}
