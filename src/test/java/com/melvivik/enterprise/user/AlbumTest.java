/*
 * Exercises album and item actions through two logged-in user clients, checking forwarded view
 * names, redirect targets and what the database and disk hold afterwards. Each test builds its own
 * album through addAlbum, which gives it a unique name and records that name in albumName for
 * tests that inspect the album's folder. addPhotos uploads generated PNGs in one multipart request
 * and reads back the newest item IDs. view and to strip the module prefixes, so assertions compare
 * short names such as "login" or "/myalbums". The last test drives the database binary storage
 * directly to store, read, describe and delete an item binary and an album cover.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.common.AttachmentUtil;
import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.service.impl.BinaryStorageServiceImplDatabase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.servlet.http.Part;

import net.myvietnam.enterprise.db.MVNCoreEnterpriseDAOFactory;
import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.service.BinaryStorageService;
import net.myvietnam.mvncore.util.DateUtil;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;

/** The album jobs through the user servlet (disk storage, the default), and the database storage. */
class AlbumTest {

    /**
     * JUnit creates a new instance for each test, so each test gets fresh clients and a fresh
     * albumName.
     */
    private final ModuleClient alice = new ModuleClient("user");
    private final ModuleClient bob = new ModuleClient("user");
    /**
     * The name of the album most recently added through addAlbum; the folder checks use it to find
     * that album's directory.
     */
    private String albumName;

    @BeforeEach
    void logIn() throws Exception {
        alice.login("alice", "alice123");
        bob.login("bob", "bob123");
    }

    @Test
    void addsListsEditsAndDeletesAlbumsAndRefusesAnEmptyOrTakenName() throws Exception {
        assertEquals("addalbumx", view(alice.get("/addalbum")));
        // A blank name is refused, and the message names the AlbumName field.
        assertError(alice.post("/addalbumprocess", "AlbumName", " "), "AlbumName");
        String hidden = addAlbum("0");
        // The same name in upper case is refused too, so the check ignores case.
        assertError(alice.post("/addalbumprocess", "AlbumName", albumName.toUpperCase()), "already have an album");
        String id = addAlbum("1");
        assertEquals("listalbumsx", view(alice.get("/myalbums")));
        // The owner's full list holds both albums, the public list only the shared one, and the
        // other member sees only the shared one.
        assertTrue(listed(alice, hidden) && listed(alice, id));
        alice.get("/mypublicalbums");
        assertTrue(!listed(alice, hidden) && listed(alice, id));
        assertEquals("listpublicalbumsx", view(bob.get("/listpublicalbums")));
        assertTrue(!listed(bob, hidden) && listed(bob, id));

        assertEquals("editalbumx", view(alice.get("/editalbum", "albumid", id)));
        assertEquals("/viewalbum?albumid=" + id, to(alice.post("/editalbumprocess", "AlbumID", id,
                "AlbumTitle", "Holidays", "AlbumDesc", "Sea", "AlbumShareOption", "0")));
        // All three fields changed, including the share option from public to private.
        assertEquals("Holidays Sea 0", album(id).getAlbumTitle() + " " + album(id).getAlbumDesc() + " " + album(id).getAlbumShareOption());
        assertEquals("deletealbumx", view(alice.get("/deletealbum", "albumid", id)));
        assertEquals("/myalbums", to(alice.post("/deletealbumprocess", "AlbumID", id)));
        // Once deleted, loading the album throws instead of returning a bean.
        assertThrows(ObjectNotFoundException.class, () -> album(id));
    }

    @Test
    void uploadsViewsAndStreamsPhotosAndTheCover() throws Exception {
        String id = addAlbum("1");
        assertEquals("uploadphotosx", view(alice.get("/uploadphotos", "albumid", id)));
        // Nine zero bytes do not decode as an image, so the upload is refused before any item is
        // stored.
        assertError(alice.upload("/uploadphotosprocess", new Part[] {photo("a.png", new byte[9])}, "AlbumID", id), "not an image");
        byte[] red = png(4);
        // The 4 by 4 image becomes p0.png, the first item; its bytes are checked again when
        // streamed.
        String item = addPhotos(id, red, png(5))[0];
        assertEquals(2, album(id).getAlbumItemCount());
        assertEquals("viewalbumx", view(alice.get("/viewalbum", "albumid", id)));
        // The other member reaches the same album and item through the public views.
        assertEquals("viewpublicalbumx", view(bob.get("/viewpublicalbum", "albumid", id)));
        assertEquals("viewalbumitemx", view(alice.get("/viewalbumitem", "itemid", item)));
        assertEquals("viewpublicalbumitemx", view(bob.get("/viewpublicalbumitem", "itemid", item)));
        assertEquals("slideshowx", view(bob.get("/slideshow", "albumid", id)));
        assertEquals("slideshow1x", view(bob.get("/slideshow1", "membername", "alice")));

        MockHttpServletResponse image = bob.get("/getalbumitem", "itemid", item);
        assertEquals("image/png", image.getContentType());
        // The item is streamed back with the bytes exactly as uploaded.
        assertArrayEquals(red, image.getContentAsByteArray());
        MockHttpServletResponse download = bob.get("/downloadalbumitem", "itemid", item);
        // The download is named after the file name the part was uploaded with.
        assertEquals("attachment; filename=\"p0.png\"", download.getHeader("Content-Disposition"));
        assertArrayEquals(red, download.getContentAsByteArray());

        assertEquals("uploadalbumavatarx", view(alice.get("/uploadalbumavatar", "albumid", id)));
        // A 400 by 400 PNG as the cover source.
        alice.upload("/uploadalbumavatarprocess", new Part[] {photo("c.png", png(400))}, "AlbumID", id);
        MockHttpServletResponse cover = bob.get("/getalbumavatar", "albumid", id);
        // The cover comes back as JPEG, scaled down to a width of 160.
        assertEquals("image/jpeg", cover.getContentType());
        assertEquals(160, ImageIO.read(new ByteArrayInputStream(cover.getContentAsByteArray())).getWidth());
    }

    @Test
    void editsCaptionsDetailsTagsAndOrder() throws Exception {
        String id = addAlbum("1");
        String[] items = addPhotos(id, png(3), png(4), png(5));
        assertEquals("editcaptionsx", view(alice.get("/editcaptions", "albumid", id)));
        // Captions are posted as ItemTitle_ followed by the item ID; the third item is not in the
        // form and keeps its title until the single-caption edit below.
        assertEquals("/viewalbum?albumid=" + id, to(alice.post("/editcaptionsprocess", "AlbumID", id,
                "ItemTitle_" + items[0], "Daybreak", "ItemTitle_" + items[1], "Noon")));
        alice.post("/editcaption", "ItemID", items[2], "ItemTitle", "Dusk");
        assertEquals("editalbumitemx", view(alice.get("/editalbumitem", "itemid", items[0])));
        alice.post("/editalbumitemprocess", "ItemID", items[0], "ItemTitle", "Daybreak", "ItemURL", "https://a.org/", "ItemPrice", "2.5");
        alice.post("/editalbumitemtag", "ItemID", items[0], "ItemTag", "Sea, Red Sky");
        AlbumItemBean item = item(items[0]);
        // The price is kept as 2.5, and the tags are lower-cased with the space inside "Red Sky"
        // removed.
        assertEquals("https://a.org/ 2.5 sea, redsky", item.getItemURL() + " " + item.getItemPrice() + " " + item.getItemTag());

        assertEquals("organizephotosx", view(alice.get("/organizephotos", "albumid", id)));
        // Order starts as Daybreak, Noon, Dusk; moving Dusk up gives Daybreak, Dusk, Noon, and
        // moving the first item up leaves the order unchanged.
        assertEquals("/organizephotos?albumid=" + id, to(alice.post("/updatephotoorder", "albumid", id, "itemid", items[2], "direction", "up")));
        alice.post("/updatephotoorder", "albumid", id, "itemid", items[0], "direction", "up");
        assertEquals("Daybreak Dusk Noon ", titles(id));
    }

    @Test
    void onlyTheOwnerChangesAnAlbumAndSeesItWhilePrivate() throws Exception {
        String id = addAlbum("0");
        String item = addPhotos(id, png(3))[0];
        // Each row holds a path followed by its parameter name and value pairs.
        String[][] refused = {{"/editalbumprocess", "AlbumID", id, "AlbumTitle", "Mine"}, {"/deletealbumprocess", "AlbumID", id},
            {"/deletealbumitem", "itemid", item}, {"/editcaption", "ItemID", item, "ItemTitle", "Mine"},
            {"/viewalbum", "albumid", id}, {"/getalbumitem", "itemid", item}, {"/slideshow", "albumid", id}};
        for (String[] call : refused) {
            for (ModuleClient other : new ModuleClient[] {bob, new ModuleClient("user")}) {
                // Every call, viewing ones included, goes as a POST; the other member and a guest
                // alike are sent to the login view with an empty body.
                MockHttpServletResponse response = other.post(call[0], Arrays.copyOfRange(call, 1, call.length));
                assertEquals("login", view(response), call[0]);
                assertEquals(0, response.getContentAsByteArray().length);
            }
        }
        // Nothing changed: the title is still Trip and the item keeps the name p0, taken from its
        // file.
        assertEquals("Trip p0 ", album(id).getAlbumTitle() + " " + titles(id));
    }

    @Test
    void ratesOncePerAddressWithinTheSetMinutes() throws Exception {
        String item = addPhotos(addAlbum("1"), png(3))[0];
        // The first rating, a 4 from the other member, is accepted.
        assertEquals("ratealbumitemsuccessx", view(bob.post("/ratealbumitemprocess", "itemid", item, "votepoint", "4")));
        // alice writes from the same address
        assertEquals("error_", view(alice.post("/ratealbumitemprocess", "itemid", item, "votepoint", "5")));
        // The refusal names the five-minute window.
        assertTrue(((String) alice.request.getSession().getAttribute("ErrorMessage")).contains("5 minutes"));
        try (Connection connection = DBUtils.getConnection(); PreparedStatement statement = connection.prepareStatement(
                "UPDATE mvnforumxAlbumItemRate SET AlbumItemRateCreationDate = ? WHERE AlbumItemID = ?")) {
            // Moving the stored rate six minutes back on the GMT clock that DateUtil gives puts it
            // outside the five-minute window.
            statement.setTimestamp(1, new Timestamp(DateUtil.getCurrentGMTTimestamp().getTime() - 6 * 60000L));
            statement.setInt(2, Integer.parseInt(item));
            statement.executeUpdate();
        }
        assertEquals("ratealbumitemsuccessx", view(alice.post("/ratealbumitemprocess", "itemid", item, "votepoint", "5")));
        // Two votes counted, 4 plus 5 giving 9 stars.
        assertEquals("2 9", item(item).getItemVoteCount() + " " + item(item).getItemVoteTotalStars());
    }

    @Test
    void setsTheCoverAndDeletingAnItemOrAnAlbumRemovesItsBinariesAndRates() throws Exception {
        String id = addAlbum("1");
        String[] items = addPhotos(id, png(3), png(4));
        // Setting the cover redirects to that item's page.
        assertEquals("/viewalbumitem?itemid=" + items[1], to(alice.post("/setalbumcover", "itemid", items[1])));
        bob.post("/ratealbumitemprocess", "itemid", items[0], "votepoint", "3");
        File folder = new File(AttachmentUtil.getAlbumItemDirOnDisk("alice", albumName));
        // The album folder holds one file per item, named by its ID, and avatar.jpg written when
        // the cover was set.
        assertEquals("[" + items[0] + ", " + items[1] + ", avatar.jpg]", files(folder));

        // key=organize sends the redirect back to the organize page instead of the album view.
        assertEquals("/organizephotos?albumid=" + id, to(alice.post("/deletealbumitem", "itemid", items[0], "albumid", id, "key", "organize")));
        assertEquals("[" + items[1] + ", avatar.jpg]", files(folder));
        // The deleted item's file and its rating are gone, and the album count drops from 2 to 1.
        assertEquals(0, DAOFactoryEnterprise.getAlbumItemRateDAO().getVoteCount(Integer.parseInt(items[0])));
        assertEquals(1, album(id).getAlbumItemCount());
        alice.post("/deletealbumprocess", "AlbumID", id);
        // Deleting the album empties its folder; the folder itself must remain, or list would give
        // null here.
        assertEquals("[]", files(folder));
    }

    /** The servlet keeps binaries on disk in this JVM, so the database storage is driven directly. */
    @Test
    void databaseStorageStoresReadsDescribesAndDeletesAlbumBinaries() throws Exception {
        String id = addAlbum("1");
        String item = addPhotos(id, png(3))[0];
        BinaryStorageService storage = new BinaryStorageServiceImplDatabase();
        byte[] data = png(6);
        storage.storeData("AlbumItem", item, "six.png", new ByteArrayInputStream(data), data.length, 0, 0, "image/png", "");
        assertArrayEquals(data, IOUtils.toByteArray(storage.getInputStream("AlbumItem", item, null)));
        assertEquals(data.length, storage.getBinaryStorageInfo("AlbumItem", item, null).getStorageFileSize());
        // The source is the 400 by 400 PNG again; the stored entry is described as JPEG below.
        storage.storeData("AlbumAvatar", id, "a.png", new ByteArrayInputStream(png(400)), 0, 0, 0, "image/png", "");
        assertEquals("image/jpeg", storage.getBinaryStorageInfo("AlbumAvatar", id, null).getStorageMimeType());
        assertTrue(storage.getInputStream("AlbumAvatar", id, null).read() >= 0);

        // After these database stores, the item's option and the album's avatar field carry the
        // storage row IDs, the latter behind a "BinaryStorage:" prefix.
        int[] rows = {item(item).getItemOption(), Integer.parseInt(album(id).getAlbumAvatar().replace("BinaryStorage:", ""))};
        storage.deleteData("AlbumItem", item, null);
        storage.deleteData("AlbumAvatar", id, null);
        for (int row : rows) {
            // Each row is looked up after deletion and must no longer exist.
            assertThrows(ObjectNotFoundException.class, () -> MVNCoreEnterpriseDAOFactory.getBinaryStorageDAO().getBean(row));
        }
    }

    /** A new album "Trip" (albumName) of alice, "0" private or "1" public. */
    private String addAlbum(String shareOption) throws Exception {
        // nanoTime gives a new name on every call, so the taken-name check never trips across
        // tests or repeated runs.
        albumName = "a" + System.nanoTime();
        MockHttpServletResponse response = alice.post("/addalbumprocess", "AlbumName", albumName, "AlbumTitle", "Trip",
                "AlbumShareOption", shareOption, "AlbumType", "0");
        String id = String.valueOf(alice.request.getAttribute("AlbumID"));
        // A new album redirects to its upload page.
        assertEquals("/uploadphotos?albumid=" + id, to(response));
        return id;
    }

    /** Uploads p0.png, p1.png... in one request; returns their item IDs. */
    private String[] addPhotos(String albumID, byte[]... images) throws Exception {
        Part[] parts = new Part[images.length];
        for (int i = 0; i < images.length; i++) {
            parts[i] = photo("p" + i + ".png", images[i]);
        }
        assertEquals("/viewalbum?albumid=" + albumID, to(alice.upload("/uploadphotosprocess", parts, "AlbumID", albumID)));
        // The new items are taken to be the last ones the DAO returns: with 5 items after
        // uploading 2, indexes 3 and 4 are read.
        Object[] items = DAOFactoryEnterprise.getAlbumItemDAO().getBeans(Integer.parseInt(albumID)).toArray();
        String[] ids = new String[images.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(((AlbumItemBean) items[items.length - ids.length + i]).getAlbumItemID());
        }
        return ids;
    }

    private static Part photo(String fileName, byte[] data) {
        MockPart part = new MockPart("Photo", fileName, data) {
            public void delete() { // the container would remove its temporary file
            }
        };
        // Every part is sent as image/png, whatever its bytes.
        part.getHeaders().setContentType(MediaType.IMAGE_PNG);
        return part;
    }

    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A square blank RGB image, width by width, so different widths give different bytes.
        ImageIO.write(new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static AlbumBean album(String id) throws Exception {
        return DAOFactoryEnterprise.getAlbumDAO().getBean(Integer.parseInt(id));
    }

    private static AlbumItemBean item(String id) throws Exception {
        return DAOFactoryEnterprise.getAlbumItemDAO().getBean(Integer.parseInt(id));
    }

    private static boolean listed(ModuleClient client, String albumID) {
        // Reads the album list the last request of this client put into the request.
        for (Object album : (Collection) client.request.getAttribute("AlbumBeans")) {
            if (albumID.equals("" + ((AlbumBean) album).getAlbumID())) {
                return true;
            }
        }
        return false;
    }

    private static String titles(String albumID) throws Exception {
        String titles = "";
        for (Object item : DAOFactoryEnterprise.getAlbumItemDAO().getBeans(Integer.parseInt(albumID))) {
            titles += ((AlbumItemBean) item).getItemTitle() + " ";
        }
        return titles;
    }

    private static String files(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    private static String view(MockHttpServletResponse response) {
        // String.valueOf turns a missing forward, as after a redirect, into "null" so it can be
        // compared.
        return String.valueOf(response.getForwardedUrl()).replace("/mvnplugin/melvivik/user/", "").replace(".jsp", "");
    }

    private static String to(MockHttpServletResponse response) {
        // Drops the context path, so redirects compare as paths such as "/myalbums".
        return String.valueOf(response.getRedirectedUrl()).replace("/melvivik", "");
    }

    private void assertError(MockHttpServletResponse response, String messagePart) {
        assertEquals("error", view(response));
        // The message is read from alice's session, so this helper fits only responses to her
        // requests.
        assertTrue(((String) alice.request.getSession().getAttribute("ErrorMessage")).contains(messagePart));
    }
}
