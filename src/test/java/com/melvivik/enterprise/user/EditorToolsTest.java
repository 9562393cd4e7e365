/*
 * Drives the user servlet through ModuleClient to check two editor helpers from request to stored
 * result: a multipart image upload attached to post 1, and a JSON spell-check endpoint. The upload
 * test encodes a real PNG in memory and posts it with the file helper. It then reads the stored
 * AttachmentBean back through DAOFactory and fetches the bytes as a browser that is not logged in.
 * The spell test sends raw JSON bodies through spell and parses the answers with org.json. Both
 * tests rely on the members alice and bob and on a thread and a post numbered 1 already existing.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.db.AttachmentBean;
import com.melvivik.db.DAOFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;

/** The post editor's helpers: image upload into a post and the AJAX spell checker. */
class EditorToolsTest {

    /**
     * Prefix of the view paths the servlet forwards to; each forwarded-URL assertion appends a JSP
     * name to it.
     */
    private static final String VIEWS = "/mvnplugin/melvivik/user/";

    /** The file part "AttachFilename" of a multipart upload form. */
    private static Consumer<MockHttpServletRequest> file(String fileName, String type, byte[] data) {
        // The part is built once and captured by the returned lambda, so the same name, bytes and
        // type are added whenever the consumer runs.
        MockPart part = new MockPart("AttachFilename", fileName, data) {
            public void delete() {
                // the attachment handler deletes the part when done; MockPart would refuse
            }
        };
        // The part's own Content-Type is the type the upload declares; the notes.png case declares
        // image/png on text bytes, and the refusal there shows the declaration alone is not
        // enough.
        part.getHeaders().setContentType(MediaType.parseMediaType(type));
        // Returned as a consumer so ModuleClient.post can apply it to its request before dispatch;
        // the boundary only has to appear in the header because the part is added with addPart
        // rather than parsed from a body.
        return request -> {
            request.setContentType("multipart/form-data; boundary=part");
            request.addPart(part);
        };
    }

    @Test
    void theAuthorUploadsAnImageIntoThePost() throws Exception {
        // A 2x2 black RGB image encoded as PNG gives a small valid file whose exact bytes and size
        // are compared later with what was stored and served.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);

        ModuleClient alice = new ModuleClient("user");
        alice.login("alice", "alice123");
        // The upload form for post 1 must open for its author before the processing step is tried.
        assertEquals(VIEWS + "uploadimagex.jsp", alice.get("/uploadimage", "PostID", "1").getForwardedUrl());
        // PostID picks the post the image joins, and AttachDesc travels as an ordinary parameter
        // beside the file part.
        MockHttpServletResponse response = alice.post("/uploadimageprocess", file("dot.png", "image/png", png.toByteArray()),
            "PostID", "1", "AttachDesc", "a dot");
        assertEquals(VIEWS + "uploadimagesuccessx.jsp", response.getForwardedUrl());
        assertEquals("UploadImageSuccessfully", alice.request.getAttribute("ClientMessage"));
        // The handler leaves the new attachment's ID as a request attribute; reading the bean back
        // checks that name and byte size were persisted, not only reported.
        AttachmentBean attachment = DAOFactory.getAttachmentDAO().getAttachment((Integer) alice.request.getAttribute("AttachID"));
        assertEquals("dot.png", attachment.getAttachFilename());
        assertEquals(png.size(), attachment.getAttachFileSize());

        // the image is served to readers of the post, and the thread page lists it
        response = new ModuleClient("user").get("/getattachment", "attach", "" + attachment.getAttachID());
        assertEquals("image/png", response.getContentType());
        assertArrayEquals(png.toByteArray(), response.getContentAsByteArray());
        alice.get("/viewthread", "thread", "1");
        // The thread view puts a collection of attachment beans on the request; the new ID must be
        // among them, whatever other attachments the thread holds.
        assertTrue(((Collection<?>) alice.request.getAttribute("AttachBeans")).stream()
            .anyMatch(a -> ((AttachmentBean) a).getAttachID() == attachment.getAttachID()));
        // An attachment ID that no row should have leads to the error view rather than an empty
        // response.
        assertEquals(VIEWS + "error.jsp", alice.get("/getattachment", "attach", "999999").getForwardedUrl());

        // a text file sent as an image, and a post of somebody else
        response = alice.post("/uploadimageprocess", file("notes.png", "image/png", "hello".getBytes()), "PostID", "1");
        assertEquals(VIEWS + "error.jsp", response.getForwardedUrl());
        assertTrue(String.valueOf(alice.request.getSession().getAttribute("ErrorMessage")).contains("notes.png"));
        // Logging the same client in as bob replaces alice; bob is not the author of post 1, so
        // the upload form sends him to the login view instead.
        alice.login("bob", "bob123");
        assertEquals(VIEWS + "login.jsp", alice.get("/uploadimage", "PostID", "1").getForwardedUrl());
    }

    /**
     * Posts a raw UTF-8 JSON body to the spell checker; a null referer sends no Referer header, so
     * callers can test a missing, a local and a foreign referer.
     */
    private static MockHttpServletResponse spell(ModuleClient browser, String referer, String json) throws Exception {
        return browser.post("/ajaxspellchecker", request -> {
            request.setContent(json.getBytes(StandardCharsets.UTF_8));
            if (referer != null) {
                request.addHeader("Referer", referer);
            }
        });
    }

    @Test
    void theSpellCheckerAnswersInJson() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        // checkWords takes a language and a list of words and answers with just the unknown ones,
        // here in input order: of the four words only sentense and wrds come back.
        MockHttpServletResponse response = spell(browser, "http://localhost/melvivik/index",
            "{'method':'checkWords','params':['en',['This','sentense','has','wrds']]}");
        assertEquals("application/json", response.getContentType());
        JSONObject answer = new JSONObject(response.getContentAsString());
        assertEquals("[\"sentense\",\"wrds\"]", answer.getJSONArray("result").toString());
        // isNull is also true for an absent key, so id and error may be null or missing on
        // success.
        assertTrue(answer.isNull("id") && answer.isNull("error"));

        // A request without any Referer header is still answered; only the foreign referer below
        // is refused.
        response = spell(browser, null, "{'method':'getSuggestions','params':['en','speling']}");
        assertTrue(new JSONObject(response.getContentAsString()).getJSONArray("result").toList().contains("spelling"));
        // a language without a word list of its own is checked and answered in the default one
        response = spell(browser, null, "{'method':'getSuggestions','params':['fr','speling']}");
        assertTrue(new JSONObject(response.getContentAsString()).getJSONArray("result").toList().contains("spelling"));

        // a request from another site, or with a method it does not know, gets the error page
        response = spell(browser, "http://elsewhere.example/", "{'method':'checkWords','params':['en',['x']]}");
        assertEquals(VIEWS + "error.jsp", response.getForwardedUrl());
        // An unknown method name gets the error view, not a JSON error object.
        assertEquals(VIEWS + "error.jsp", spell(browser, null, "{'method':'translate','params':[]}").getForwardedUrl());
    }
}
