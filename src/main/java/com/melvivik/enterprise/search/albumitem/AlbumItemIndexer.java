/*
 * Keeps a Lucene index of album items in the directory supplied by the search service. Each item
 * becomes one document that combines the item's text and ids with its channel and its album's
 * share option, type and owner. Adding opens a writer that creates the index if it is absent;
 * deleting removes every document that carries an item or album id term; both close the writer and
 * then the directory in finally. The schedule methods hand add, update, delete and rebuild tasks
 * to one daemon Timer with strictly increasing due times. A rebuild can be skipped when the index
 * already holds documents.
 */
package com.melvivik.enterprise.search.albumitem;

import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.service.MelviVikServiceFactory;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the album item index that AlbumItemSearchQuery reads. Text fields go through getAnalyzer();
 * the fields AlbumItemSearchQuery matches with a TermQuery or a range filter are indexed as one
 * untouched term. The methods that open their own writer hold the class lock, so only one of them
 * writes at a time.
 */
public class AlbumItemIndexer {
    private static final Logger log = LoggerFactory.getLogger(AlbumItemIndexer.class);

    /** Runs the index tasks one after another, off the request thread. */
    private static final Timer timer = new Timer("AlbumItemIndexTimer", true);
    /**
     * Due time of the last task given to the timer, in epoch milliseconds; it is read and written
     * only inside the synchronized schedule.
     */
    private static long lastScheduledTime = 0;

    /**
     * The id fields double as the terms the delete methods match, so the field name and the
     * String.valueOf text must be the same when indexing and when deleting.
     */
    private static final String FIELD_ALBUM_ITEM_ID      = "albumitemID";
    private static final String FIELD_ALBUM_ID           = "albumID";
    private static final String FIELD_CHANNEL_ID         = "channelID";
    private static final String FIELD_ITEM_TITLE         = "itemTitle";
    private static final String FIELD_ITEM_DESC          = "itemDesc";
    private static final String FIELD_ITEM_TAG           = "itemTag";
    private static final String FIELD_ITEM_PRICE         = "itemPrice";
    private static final String FIELD_ITEM_SHOP_ADDRESS  = "itemShopAddress";
    private static final String FIELD_ITEM_SHOP_DISTRICT = "itemShopDistrict";
    private static final String FIELD_ITEM_SHOP_CITY     = "itemShopCity";
    /**
     * Holds a DateTools string, whose text order is the same as time order, so a range on plain
     * terms selects a time span.
     */
    private static final String FIELD_ITEM_CREATION_DATE = "itemCreationDate";
    private static final String FIELD_ALBUM_SHARE_OPTION = "albumShareOption";
    private static final String FIELD_ALBUM_TYPE         = "albumType";
    private static final String FIELD_ALBUM_MEMBER_NAME  = "albumMemberName";

    public static Analyzer getAnalyzer() {
        // StandardAnalyzer splits text into tokens, lowercases them and drops English stop words;
        // Version.LUCENE_29 fixes that behaviour, so text analyzed with this analyzer is split the
        // same way every time.
        return new StandardAnalyzer(Version.LUCENE_29);
    }

    public static IndexWriter getIndexWriter(Directory directory, boolean create) throws IOException {
        // With create true the writer starts an empty index over any existing one; with false it
        // opens the existing index and fails if there is none. UNLIMITED keeps long fields from
        // being cut at the default term limit.
        return new IndexWriter(directory, getAnalyzer(), create, IndexWriter.MaxFieldLength.UNLIMITED);
    }

    /**
     * Adds one item, creating the index when there is none yet.
     */
    public static synchronized void addAlbumItemToIndex(AlbumItemBean albumItemBean, int channelID, AlbumBean albumBean)
        throws IOException {

        Directory directory = MelviVikServiceFactory.getMelviVikService().getSearchService().getSearchAlbumItemIndexDir();
        IndexWriter writer = null;
        try {
            // Creates only when no index exists, so existing documents are kept and the new one is
            // appended.
            writer = getIndexWriter(directory, !IndexReader.indexExists(directory));
            doIndexAlbumItem(albumItemBean, channelID, albumBean, writer);
        } finally {
            // The writer is closed first, so its changes are committed before the directory is
            // closed.
            closeWriter(writer);
            closeDirectory(directory);
        }
    }

    /**
     * Neither synchronized nor closing the writer: the caller owns the writer and its lock, as
     * addAlbumItemToIndex does.
     */
    public static void doIndexAlbumItem(AlbumItemBean albumItemBean, int channelID, AlbumBean albumBean, IndexWriter writer)
        throws IOException {

        if (log.isDebugEnabled()) {
            log.debug("Indexing AlbumItemID = " + albumItemBean.getAlbumItemID() + " channelID = " + channelID);
        }
        Document doc = new Document();

        // Ids are stored and indexed as one untouched term; item 42 becomes "42", exactly the Term
        // that deleteAlbumItemFromIndex builds.
        addKeyword(doc, FIELD_ALBUM_ITEM_ID, String.valueOf(albumItemBean.getAlbumItemID()));
        addKeyword(doc, FIELD_ALBUM_ID, String.valueOf(albumItemBean.getAlbumID()));
        addKeyword(doc, FIELD_CHANNEL_ID, String.valueOf(channelID));

        // Text fields are analyzed but not stored, so they can be searched but not read back from
        // a hit; addText leaves out null or empty values.
        addText(doc, FIELD_ITEM_TITLE, albumItemBean.getItemTitle());
        addText(doc, FIELD_ITEM_DESC, albumItemBean.getItemDesc());
        addText(doc, FIELD_ITEM_TAG, albumItemBean.getItemTag());
        addText(doc, FIELD_ITEM_SHOP_ADDRESS, albumItemBean.getItemShopAddress());
        addText(doc, FIELD_ITEM_SHOP_DISTRICT, albumItemBean.getItemShopDistrict());
        addText(doc, FIELD_ITEM_SHOP_CITY, albumItemBean.getItemShopCity());

        // the double's own text, e.g. "150.0": the exact term the price queries look for
        addKeyword(doc, FIELD_ITEM_PRICE, String.valueOf(albumItemBean.getItemPrice()));

        // An item without a creation date gets no date field, so no date range matches it.
        if (albumItemBean.getItemCreationDate() != null) {
            // same resolution as the range bounds of AlbumItemSearchQuery
            addKeyword(doc, FIELD_ITEM_CREATION_DATE,
                       DateTools.dateToString(albumItemBean.getItemCreationDate(), DateTools.Resolution.MILLISECOND));
        }

        // The album's properties are copied into each item document, so a change to the album
        // shows in the index only after its items are indexed again.
        addKeyword(doc, FIELD_ALBUM_SHARE_OPTION, String.valueOf(albumBean.getAlbumShareOption()));
        addKeyword(doc, FIELD_ALBUM_TYPE, String.valueOf(albumBean.getAlbumType()));
        // Lucene's Field does not accept a null value, so an album without a member name simply
        // lacks this field.
        if (albumBean.getMemberName() != null) {
            addKeyword(doc, FIELD_ALBUM_MEMBER_NAME, albumBean.getMemberName());
        }

        // addDocument appends and does not replace a document with the same albumitemID; an old
        // copy is removed only through the delete methods.
        writer.addDocument(doc);
    }

    public static void deleteAlbumItemFromIndex(int albumItemID) throws IOException {
        deleteFromIndex(new Term(FIELD_ALBUM_ITEM_ID, String.valueOf(albumItemID)));
    }

    public static void deleteAlbumFromIndex(int albumID) throws IOException {
        // Removes every item document of the album in one call, since all of them carry the same
        // albumID term.
        deleteFromIndex(new Term(FIELD_ALBUM_ID, String.valueOf(albumID)));
    }

    private static synchronized void deleteFromIndex(Term term) throws IOException {
        Directory directory = MelviVikServiceFactory.getMelviVikService().getSearchService().getSearchAlbumItemIndexDir();
        IndexWriter writer = null;
        try {
            // Opening a writer with create false on a missing index would fail, so a missing index
            // means there is nothing to delete; the finally block still closes the directory.
            if (!IndexReader.indexExists(directory)) {
                log.debug("No album item index yet, nothing to delete for " + term);
                return;
            }
            writer = getIndexWriter(directory, false);
            // Deletes every document that has the term; a term that matches nothing changes
            // nothing and raises nothing.
            writer.deleteDocuments(term);
        } finally {
            closeWriter(writer);
            closeDirectory(directory);
        }
    }

    private static void addKeyword(Document doc, String name, String value) {
        // Stored and not analyzed: the whole value is one term and can be read back from a hit.
        doc.add(new Field(name, value, Field.Store.YES, Field.Index.NOT_ANALYZED));
    }

    private static void addText(Document doc, String name, String value) {
        if (value != null && value.length() > 0) {
            doc.add(new Field(name, value, Field.Store.NO, Field.Index.ANALYZED));
        }
    }

    private static void closeWriter(IndexWriter writer) throws IOException {
        if (writer != null) {
            // close() commits the changes and releases the write lock
            writer.close();
        }
    }

    private static void closeDirectory(Directory directory) {
        try {
            // A failure to close is logged at debug level and swallowed, so it never replaces an
            // exception from the try block that called it.
            directory.close();
        } catch (IOException ex) {
            log.debug("Cannot close directory.", ex);
        }
    }

    /**
     * A Timer runs tasks due at the same millisecond in no fixed order (an add could follow the
     * update of the same item), so each task is due one millisecond after the one before.
     */
    private static synchronized void schedule(TimerTask task) {
        // Due times strictly increase: with lastScheduledTime at 1000 and the clock at 1000, the
        // next task is due at 1001, and it is still 1001 if the clock reads 998. The timer has one
        // thread, so tasks run in due order; per java.util.Timer, a task that throws an unchecked
        // exception ends that thread, and later schedule calls then fail with
        // IllegalStateException.
        lastScheduledTime = Math.max(System.currentTimeMillis(), lastScheduledTime + 1);
        timer.schedule(task, new Date(lastScheduledTime));
    }

    public static void scheduleAddUpdateAlbumItemTask(AlbumItemBean albumItemBean, int channelID, AlbumBean albumBean, int operation) {
        // The operation code goes to the task unchanged; the task runs later on the timer thread
        // with the beans given here.
        schedule(new AddUpdateAlbumItemIndexTask(albumItemBean, channelID, albumBean, operation));
    }

    public static void scheduleDeleteAlbumItemTask(int objectID, int objectType) {
        schedule(new DeleteAlbumItemIndexTask(objectID, objectType));
    }

    /**
     * Rebuilds the whole index from the database; with onlyIfEmpty, only when the index is missing
     * or holds no item (an index that cannot be read counts as missing).
     */
    public static void scheduleRebuildAlbumItemIndexTask(boolean onlyIfEmpty) {
        // The check below can only skip the rebuild; any IOException while reading the index falls
        // through to scheduling it.
        if (onlyIfEmpty) {
            try {
                Directory directory = MelviVikServiceFactory.getMelviVikService().getSearchService().getSearchAlbumItemIndexDir();
                try {
                    if (IndexReader.indexExists(directory)) {
                        // Opened read-only. numDocs counts documents not marked deleted, so an
                        // index whose items were all deleted is rebuilt.
                        IndexReader reader = IndexReader.open(directory, true);
                        try {
                            if (reader.numDocs() > 0) {
                                return;
                            }
                        } finally {
                            reader.close();
                        }
                    }
                } finally {
                    closeDirectory(directory);
                }
            } catch (IOException ex) {
                // Logged and not rethrown, so the rebuild below is still scheduled.
                log.warn("Cannot read the album item index, it will be rebuilt.", ex);
            }
        }
        // Goes through schedule, so the rebuild is due after every task already queued.
        schedule(new RebuildAlbumItemIndexTask(0));
    }
}
