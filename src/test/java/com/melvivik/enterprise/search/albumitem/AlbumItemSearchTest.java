/*
 * Drives album item search and tag exploration through the user module client and checks the item
 * IDs the search page returns, in order. The one-time setup first forces an index rebuild that
 * must drop a document with no database row. It then has the owner create a public album with two
 * items and a private album with one, and moves one item's indexed creation date back ten days;
 * the tests read these three IDs from static fields. Index changes land asynchronously, so each
 * one is followed by await, which polls a search or a term lookup until the change shows or ten
 * seconds pass.
 */
package com.melvivik.enterprise.search.albumitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.MelviVikConfig;
import com.melvivik.ModuleClient;
import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.AlbumItemTagBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.service.MelviVikServiceFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /searchalbumitem and /exploretags through the user servlet; the index follows on its Timer. */
class AlbumItemSearchTest {

    /**
     * Logged in once in the setup; every album and item in this class is created under this
     * account, so the static helpers post through it.
     */
    private static final ModuleClient alice = new ModuleClient("user");
    /**
     * Set by the setup: the first two belong to the public album, the last to the private one.
     */
    private static int sunset, dawn, hidden;

    @BeforeAll
    static void indexAFewItems() throws Exception {
        // asked to, the rebuild drops what the database does not hold (here a document of no item)
        AlbumItemBean ghost = new AlbumItemBean();
        // An ID no database row is expected to hold, so the rebuild finds no item to keep this
        // document for.
        ghost.setAlbumItemID(999999);
        ghost.setItemTitle("ghostmarker");
        AlbumItemIndexer.addAlbumItemToIndex(ghost, 0, new AlbumBean());
        AlbumItemIndexer.scheduleRebuildAlbumItemIndexTask(false);
        // Both conditions are needed: the marker can vanish before the rebuild is over, and later
        // index tasks should start after it.
        await(() -> !indexed("ghostmarker") && !RebuildAlbumItemIndexTask.isRebuilding());

        alice.login("alice", "alice123");
        int publicAlbum = album("search-public", "1");
        // The tags are stored lower-cased with inner spaces removed, which is why the tag test
        // looks up "wildlife" and "redcar".
        sunset = item(publicAlbum, "quokka sunset", "", "150", "Wildlife, Red Car");
        dawn = item(publicAlbum, "quokka", "seen at dawn", "20", "wildlife");
        // Share option "0" makes the album private, so this item only turns up where the owner
        // searches by her own member name.
        hidden = item(album("search-private", "0"), "quokka hidden", "", "5", "");
        // the index thinks "dawn" was added ten days ago
        AlbumItemBean old = DAOFactoryEnterprise.getAlbumItemDAO().getBean(dawn);
        // Ten days is 864,000,000 ms before now; the date is set on the bean handed to the index,
        // and the bean is never saved back to the database.
        old.setItemCreationDate(new Timestamp(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L));
        AlbumItemIndexer.scheduleAddUpdateAlbumItemTask(old, 0, DAOFactoryEnterprise.getAlbumDAO().getBean(publicAlbum),
                AddUpdateAlbumItemIndexTask.OPERATION_UPDATE);
        // Date 5 with beforeafter 2 selects items indexed more than five days ago, so only the
        // back-dated item matches once the update has landed.
        await(() -> Arrays.asList(dawn).equals(search(alice, "title", "quokka", "date", "5", "beforeafter", "2")));
    }

    @AfterAll
    static void leaveNoIndexForTheProgram() throws Exception {
        // the program shares the index folder; it builds a missing index from its database at its start
        FileUtils.deleteDirectory(new File(MelviVikConfig.getSearchIndexDir(), "albumitem"));
    }

    @Test
    void anUploadedItemIsFoundByTitleWordAndTagUntilDeleted() throws Exception {
        int birds = album("search-birds", "1");
        int pelican = upload(birds, "grey pelican.png");
        // The tag is stored as "seabird", and the search below finds it from "sea bird" all the
        // same.
        alice.post("/editalbumitemtag", "ItemID", "" + pelican, "ItemTag", "Sea Bird");
        // A new client that never logs in; it finds the item because the album is public.
        ModuleClient guest = new ModuleClient("user");
        await(() -> Arrays.asList(pelican).equals(search(guest, "tag", "sea bird")));
        assertEquals(Arrays.asList(pelican), search(guest, "title", "pelican"));

        // The delete answers with a redirect back to the album's page.
        assertEquals("/melvivik/viewalbum?albumid=" + birds,
                alice.post("/deletealbumitem", "itemid", "" + pelican, "albumid", "" + birds).getRedirectedUrl());
        // until the index task runs, the index still names the deleted item (the search fails)
        await(() -> Collections.emptyList().equals(search(guest, "title", "pelican")));
    }

    @Test
    void anEmptyQueryGivesAMessage() throws Exception {
        ModuleClient guest = new ModuleClient("user");
        // An empty key forwards to the error page instead of the results page.
        assertEquals("/mvnplugin/melvivik/user/error.jsp", guest.get("/searchalbumitem", "key", "").getForwardedUrl());
        assertEquals("Please enter something to search for.", guest.request.getSession().getAttribute("ErrorMessage"));
    }

    @Test
    void exploreTagsCountsTheItemsOfEachTag() throws Exception {
        assertEquals("/mvnplugin/melvivik/user/exploretagsx.jsp", alice.get("/exploretags").getForwardedUrl());
        Map<String, Integer> counts = new HashMap<String, Integer>();
        // The servlet hands over tag beans, each with its stored value and the number of items
        // carrying it; they are collected into a value-to-count map.
        for (Object tag : (Collection) alice.request.getAttribute("AlbumItemTagBeans")) {
            counts.put(((AlbumItemTagBean) tag).getAlbumItemTagValue(), ((AlbumItemTagBean) tag).getAlbumItemTagCount());
        }
        // Both setup items in the public album carry "wildlife"; only the first also carries
        // "redcar", and the private item has no tags.
        assertEquals(Integer.valueOf(2), counts.get("wildlife"));
        assertEquals(Integer.valueOf(1), counts.get("redcar"));
        // MaxTagCount equals the largest count in the list, which the page can use to scale tags.
        assertEquals(Collections.max(counts.values()), alice.request.getAttribute("MaxTagCount"));
    }

    @Test
    void titleMatchesTitleOrDescriptionTagMatchesTagsBestMatchFirst() throws Exception {
        assertEquals(Arrays.asList(sunset), search(alice, "title", "sunset"));
        assertEquals(Arrays.asList(dawn), search(alice, "title", "dawn"));
        assertEquals(Arrays.asList(sunset), search(alice, "tag", "Red Car"));
        // "key" reaches the description too: "dawn" occurs only in that item's description.
        assertEquals(Arrays.asList(dawn), search(alice, "key", "dawn"));
        // "dawn" was indexed last, the better match comes first all the same
        assertEquals(Arrays.asList(dawn, sunset), search(alice, "tag", "wildlife", "title", "dawn quokka"));
        assertEquals(Arrays.asList(sunset, dawn), search(alice, "tag", "wildlife", "title", "quokka sunset"));
    }

    @Test
    void priceAndDateFiltersKeepTheirRange() throws Exception {
        // 150 passes the minimum of 100 and 20 does not; the private item is not listed either.
        assertEquals(Arrays.asList(sunset), search(alice, "title", "quokka", "minprice", "100"));
        // The private item's price of 5 is also under 50, yet only the public item comes back,
        // since without a member name the owner's private items stay out.
        assertEquals(Arrays.asList(dawn), search(alice, "title", "quokka", "maxprice", "50"));
        // An exact price matches the one item priced 150.
        assertEquals(Arrays.asList(sunset), search(alice, "price", "150"));
        // beforeafter 1 keeps items indexed within the last five days, leaving out the back-dated
        // one.
        assertEquals(Arrays.asList(sunset), search(alice, "title", "quokka", "date", "5", "beforeafter", "1"));
    }

    @Test
    void othersFindPublicAlbumsOnlyTheOwnerHerPrivateOnesToo() throws Exception {
        ModuleClient bob = new ModuleClient("user");
        bob.login("bob", "bob123");
        // Sorted because these assertions are about which items match, not their score order.
        assertEquals(Arrays.asList(sunset, dawn), sorted(search(bob, "title", "quokka")));
        assertEquals(Arrays.asList(sunset, dawn), sorted(search(bob, "title", "quokka", "membername", "alice")));
        // Only the owner naming herself sees the private item as well.
        assertEquals(Arrays.asList(sunset, dawn, hidden), sorted(search(alice, "title", "quokka", "membername", "alice")));
        // The second member owns no quokka items.
        assertEquals(Collections.emptyList(), search(alice, "title", "quokka", "membername", "bob"));
    }

    @Test
    void aMemberNameWithAHyphenFindsTheMembersItems() throws Exception {
        int album = album("search-hyphen", "1");
        int wombat = item(album, "wombat", "", "1", "");
        // the album's owner as the index knows it
        AlbumBean owner = DAOFactoryEnterprise.getAlbumDAO().getBean(album);
        // Only the index copy of the album gets this hyphenated owner name; the album row keeps
        // its real owner.
        owner.setMemberName("mary-jane");
        AlbumItemIndexer.scheduleAddUpdateAlbumItemTask(DAOFactoryEnterprise.getAlbumItemDAO().getBean(wombat), 0, owner,
                AddUpdateAlbumItemIndexTask.OPERATION_UPDATE);
        // The hyphenated name must reach the index as one value for the filter to match.
        await(() -> Arrays.asList(wombat).equals(search(alice, "title", "wombat", "membername", "mary-jane")));
    }

    /** The IDs of the items found, in the order given; null for the error page. */
    private static List<Integer> search(ModuleClient client, String... params) throws Exception {
        // Any other forward, such as the error page, gives null, which never equals a list, so
        // await keeps polling on it.
        if (!"/mvnplugin/melvivik/user/searchalbumitemx.jsp".equals(client.get("/searchalbumitem", params).getForwardedUrl())) {
            return null;
        }
        List<Integer> ids = new ArrayList<Integer>();
        // The IDs keep the order the servlet gave the beans, which the best-match-first assertions
        // depend on.
        for (Object item : (Collection) client.request.getAttribute("AlbumItemBeans")) {
            ids.add(((AlbumItemBean) item).getAlbumItemID());
        }
        return ids;
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts in place and returns the same list.
        Collections.sort(ids);
        return ids;
    }

    private static int album(String name, String shareOption) throws Exception {
        // The add action leaves the new album's ID in the request attribute read here.
        alice.post("/addalbumprocess", "AlbumName", name, "AlbumShareOption", shareOption);
        return (Integer) alice.request.getAttribute("AlbumID");
    }

    private static int upload(int albumID, String fileName) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 2 by 2 RGB PNG is enough for the upload to accept an image.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        alice.postMultipart("/uploadphotosprocess", Collections.singletonMap("AlbumID", "" + albumID), "photo", fileName, "image/png", png.toByteArray());
        assertEquals(Integer.valueOf(albumID), alice.request.getAttribute("AlbumID"));
        // Takes the highest item ID as the new item, which holds only while no other item is added
        // in between.
        return DAOFactoryEnterprise.getAlbumItemDAO().getMaxAlbumItemID();
    }

    private static int item(int albumID, String title, String desc, String price, String tags) throws Exception {
        int id = upload(albumID, "photo.png");
        // Title, description and price are saved in one request, tags in a second one.
        alice.post("/editalbumitemprocess", "ItemID", "" + id, "ItemTitle", title, "ItemDesc", desc, "ItemPrice", price);
        alice.post("/editalbumitemtag", "ItemID", "" + id, "ItemTag", tags);
        return id;
    }

    private static boolean indexed(String titleWord) throws Exception {
        Directory directory = MelviVikServiceFactory.getMelviVikService().getSearchService().getSearchAlbumItemIndexDir();
        // Opened read-only for each lookup, so it sees what the index tasks have committed so far.
        IndexReader reader = IndexReader.open(directory, true);
        try {
            // docFreq counts the documents whose title field holds this exact term, so one word of
            // a title is looked up.
            return reader.docFreq(new Term("itemTitle", titleWord)) > 0;
        } finally {
            // Both the reader and the directory from the search service are closed on every call,
            // including a throwing one.
            reader.close();
            directory.close();
        }
    }

    /** Polls until the index tasks have done what the condition looks for. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds from the first check, polling every 50 ms; the assertion fails the test once
        // the time is used up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "the index tasks did not finish in time");
            Thread.sleep(50);
        }
    }
}
