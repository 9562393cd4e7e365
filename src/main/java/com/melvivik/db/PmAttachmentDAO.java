/*
 * Reads one attachment row by id as a bean and rewrites that row's pmAttachOption; both methods
 * declare ObjectNotFoundException.
 */
package com.melvivik.db;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface PmAttachmentDAO {

    public PmAttachmentBean getPmAttachment(int pmAttachID) throws ObjectNotFoundException, DatabaseException;

    public void updatePmAttachOption(int pmAttachID, int pmAttachOption) throws ObjectNotFoundException, DatabaseException;
}
