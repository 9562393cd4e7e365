/*
 * Rebuilds the Lucene search index for album items from scratch as a timer task. run opens a
 * writer that recreates the index, then walks album item IDs from 0 up to a maximum in fixed-size
 * windows and loads each window's items from the database. For every item it looks up the owning
 * album, optionally derives a channel ID, and hands all of these to AlbumItemIndexer. A static
 * rebuilding flag, mirrored into RebuildAlbumItemIndexTaskMapping, is raised for the whole run so
 * other code can tell a rebuild is in progress.
 */
package com.melvivik.enterprise.search.albumitem;

import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.user.ContentAlbumUtil;
import com.melvivik.search.albumitem.RebuildAlbumItemIndexTaskMapping;
import com.melvivik.service.MelviVikServiceFactory;
import com.melvivik.service.SearchService;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimerTask;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.StringUtil;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance is one scheduled rebuild; the maximum ID it indexes up to is fixed at construction
 * or read on first run.
 */
public class RebuildAlbumItemIndexTask extends TimerTask {
    private static final Logger log = LoggerFactory.getLogger(RebuildAlbumItemIndexTask.class);

    /**
     * Width of each ID window fetched from the database in one query, so memory holds at most this
     * many item beans at a time.
     */
    public static final int ALBUM_ITEMS_PER_FETCH = 200;
    /**
     * Passed to the index writer before any documents are added, so it governs segment merging for
     * the whole rebuild.
     */
    public static final int MERGE_FACTOR = 20;

    // upper bound of the album item IDs to index; 0 or less means read it from the database
    private int    maxAlbumItemID = 0;

    /**
     * Static, so it is shared by every instance and readable without holding a task reference.
     */
    private static boolean isRebuilding = false;
    public  static boolean isRebuilding() { return isRebuilding; }
    /**
     * Keeps this flag and the mapping's flag in step; set both through here rather than assigning
     * the field.
     */
    public  static void    setRebuilding(boolean rebuilding) {
        isRebuilding = rebuilding;
        RebuildAlbumItemIndexTaskMapping.setRebuilding(rebuilding);
    }

    /**
     * run overwrites a non-positive value with the database maximum, so running the same instance
     * again reuses that number.
     */
    RebuildAlbumItemIndexTask(int maxAlbumItemID) {
        this.maxAlbumItemID = maxAlbumItemID;
    }


    public void run() {
        // Raised before any work and lowered only after the finally block, so it stays true while
        // the writer and directory are open.
        setRebuilding(true);
        long start = System.currentTimeMillis();

        Directory directory = null;
        IndexWriter writer = null;

        try {
            SearchService searchService = MelviVikServiceFactory.getMelviVikService().getSearchService();
            directory = searchService.getSearchAlbumItemIndexDir();
            writer = AlbumItemIndexer.getIndexWriter(directory, true); // if rebuilding then recreate the index
            writer.setMergeFactor(MERGE_FACTOR);

            if (this.maxAlbumItemID <= 0) {
                this.maxAlbumItemID = DAOFactoryEnterprise.getAlbumItemDAO().getMaxAlbumItemID();
            }

            int indexedCount = 0;

            // get album items from database
            for (int i = 0; i <= this.maxAlbumItemID; i += ALBUM_ITEMS_PER_FETCH) {
                // Window bounds are inclusive; with a maximum of 450 the windows are 0-199,
                // 200-399 and 400-450.
                int fromID = i;
                int toID = i + ALBUM_ITEMS_PER_FETCH - 1;
                // Clamps only the last window so no ID above the maximum is requested.
                if (toID > this.maxAlbumItemID) toID = this.maxAlbumItemID;

                // IDs with no row simply produce fewer beans, so gaps in the ID sequence are
                // harmless.
                Collection albumItemsBeans = DAOFactoryEnterprise.getAlbumItemDAO().getBeans_fromIDRange(fromID, toID);

                //add album items to lucene index
                for (Iterator iter = albumItemsBeans.iterator(); iter.hasNext();) {
                    AlbumItemBean albumItemBean = (AlbumItemBean) iter.next();
                    
                    int albumID = albumItemBean.getAlbumID();
                    AlbumBean albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
                    
                    int channelID = 0;
                    // A channel is derived only in CMS run mode 2; in any other mode every item is
                    // indexed with channel 0.
                    if (MvnCoreServiceFactory.getMvnCoreService().getEnvironmentService().getCmsRunMode()
                            == 2) {
                        int contentID = 0;
                        try {
                            contentID = ContentAlbumUtil.getContentID_fromAlbumID(albumItemBean.getAlbumID());
                            int defaultChannelID = ContentAlbumUtil.getDefaultChannelID(contentID);
                            String channelPath = ContentAlbumUtil.getChannelPath(defaultChannelID);
                            // When the split channel path has two or more elements the second is
                            // parsed, otherwise the first; a lookup or database failure leaves
                            // channelID at 0 and the item is still indexed.
                            String[] values = StringUtil.getStringArray(channelPath, "/");
                            // use the second path element when there is one, otherwise the first
                            if (values.length > 1) {
                                channelID = new Integer(values[1]).intValue();
                            } else {
                                channelID = new Integer(values[0]).intValue(); 
                            }
                        } catch (ObjectNotFoundException ignore) {
                            // channelID is already initialized to 0
                        } catch (ArrayIndexOutOfBoundsException ignore) {
                            // channelID is already initialized to 0
                        }
                        catch (DatabaseException ignore) {
                            // channelID is already initialized to 0
                        }
                    }       
                    AlbumItemIndexer.doIndexAlbumItem(albumItemBean, channelID, albumBean, writer);
                    indexedCount ++;
                }
            }

            // Runs once after every window has been added, not per item.
            writer.optimize();

            log.info("Rebuilt index finished successfully! " + indexedCount + " AlbumItem(s) indexed.");
        } catch (DatabaseException ex) {
            log.error("RebuildAlbumItemIndexTask.run : cannot get AlbumItems from database for indexing", ex);
        } catch (Throwable e){
            log.error("Error while rebuilding index", e);
        } finally {
            // The writer is closed before the directory it writes into; close failures are only
            // logged.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    log.debug("Error closing Lucene IndexWriter", ex);
                }
            }
            if (directory != null) {
                try {
                    directory.close();
                } catch (IOException ex) {
                    log.debug("Cannot close directory.", ex);
                }
            }
        }
        log.info("RebuildAlbumItemIndexTask took " + (System.currentTimeMillis() - start) + " ms");
        setRebuilding(false);
    }
}
