/*
 * Timer task that adds one album item to the search index. For an update, it first removes the
 * item's existing index entry and then adds the item again. The constructor is package-private.
 * Any exception from indexing is logged and not rethrown, so it does not escape to the Timer
 * thread.
 */
package com.melvivik.enterprise.search.albumitem;

import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddUpdateAlbumItemIndexTask extends TimerTask {
	private static final Logger log = LoggerFactory.getLogger(AddUpdateAlbumItemIndexTask.class);

	public static final int OPERATION_ADD	= 0;
	public static final int OPERATION_UPDATE= 1;
	private int operation; // (op) 0 for add, 1 for update
	private AlbumItemBean albumItemBean;
	private AlbumBean albumBean;
	private int channelID;

	AddUpdateAlbumItemIndexTask(AlbumItemBean albumItemBean, int channelID, AlbumBean albumBean, int operation) {
		this.albumItemBean = albumItemBean;
		this.operation = operation;
		this.channelID = channelID;
		this.albumBean = albumBean;
	}

	public void run(){
		log.debug("AddUpdateAlbumItemIndexTask.run : op = " + operation +
					" for AlbumItemID = " + albumItemBean.getAlbumItemID() +
					" channelID = " + channelID);

		try{
			switch (operation) {
				case OPERATION_ADD:
					break;
				case OPERATION_UPDATE:
					// delete first for update
					AlbumItemIndexer.deleteAlbumItemFromIndex(albumItemBean.getAlbumItemID());
					break;
				// Any operation value other than 0 or 1 is logged as a warning, and the task
				// returns without touching the index.
				default:
					log.warn("Cannot process the AddUpdateAlbumItemIndexTask with operation = " + operation);
					return;
			}
			// add to index
			AlbumItemIndexer.addAlbumItemToIndex(this.albumItemBean, this.channelID, this.albumBean);
		}
		catch (Exception ex) {
			log.error("Error while performing index operation", ex);
		}
	}
}
