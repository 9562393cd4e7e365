/*
 * Timer task that removes entries from the album-item index, either one album item or a whole
 * album depending on the object type passed in. The deletion runs in the timer's thread, not in
 * the code that schedules the task.
 */
package com.melvivik.enterprise.search.albumitem;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAlbumItemIndexTask extends TimerTask {
    static private final Logger log = LoggerFactory.getLogger(DeleteAlbumItemIndexTask.class);
    
    public static final int OBJECT_TYPE_ALBUM_ITEM = 0;
    public static final int OBJECT_TYPE_ALBUM = 1;

    private int objectID = 0;
    private int objectType = OBJECT_TYPE_ALBUM_ITEM;

    /**
     * The type should be one of the two OBJECT_TYPE constants; any other value is only logged when
     * the task runs.
     */
    DeleteAlbumItemIndexTask(int objectID, int objectType) {
        this.objectID = objectID;
        this.objectType = objectType;
    }

    public void run() {
        if (log.isDebugEnabled()) {
            log.debug("DeleteAlbumItemIndexTask.run : objectID = " + objectID + " with objectType = " + objectType);
        }

        // Every exception is caught and logged because an exception escaping run would end the
        // Timer thread and cancel its later tasks.
        try {
            switch (objectType) {
                case OBJECT_TYPE_ALBUM_ITEM :
                    AlbumItemIndexer.deleteAlbumItemFromIndex(objectID);
                    break;
                case OBJECT_TYPE_ALBUM :
                    AlbumItemIndexer.deleteAlbumFromIndex(objectID);
                    break;
                default:
                    log.warn("Cannot process the DeleteAlbumItemIndexTask with objectID = " + objectID + " with objectType = " + objectType);
                    break;
            }
        } catch (Exception ex) {
                log.error("Error while performing index operation", ex);
        }
    }
}
