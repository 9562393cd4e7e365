/*
 * Covers the life of a post attachment. processAdd checks the request and permission, writes a
 * melvivikAttachment row, and then stores the uploaded bytes under "PostAttachment" with the new
 * row's ID as nameId. processGetAttachment reads the row, checks that the reader may see its post,
 * and streams the stored bytes back. deleteAttachments removes stored data and rows for a batch.
 * The row's ID is the only link between a row and its binary, so every step must use that same ID
 * as nameId.
 */
package com.melvivik.user;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.AttachmentBean;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.PostBean;
import com.melvivik.service.MelviVikServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.BinaryStorageService;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Files attached to posts: a row in melvivikAttachment, the bytes in the binary storage service
 * under the category "PostAttachment" and the attachment ID.
 */
public class AttachmentWebHandler {

    private static final Logger log = LoggerFactory.getLogger(AttachmentWebHandler.class);

    public static final String CATEGORY_POST_ATTACHMENT = "PostAttachment";

    /**
     * Fetched once per handler, and each request then looks up its own OnlineUser through it.
     */
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * A multipart POST with "PostID", the file part "AttachFilename" and an optional "AttachDesc".
     * The author of the post, or who may edit its forum, attaches the file to the post; the new
     * attachment ID goes into the request attribute "AttachID".
     */
    public void processAdd(GenericRequest request, GenericResponse response)
        throws BadInputException, ObjectNotFoundException, CreateException, DatabaseException,
        AuthenticationException, IOException, ServletException {

        SecurityUtil.checkHttpPostMethod(request);
        HttpServletRequest servletRequest = request.getServletRequest();
        String contentType = servletRequest.getContentType();
        // getPart below needs multipart/form-data. The check ignores case, so
        // "Multipart/Form-Data; boundary=x" passes.
        if ((contentType == null) || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new BadInputException("The file must be sent as multipart/form-data.");
        }

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        // Guests stop here, before any post is read.
        permission.ensureIsAuthenticated();

        int postID = GenericParamUtil.getParameterInt(request, "PostID");
        PostBean postBean = DAOFactory.getPostDAO().getPost(postID);
        // The post's author skips the forum check, and anyone else needs edit rights on the post's
        // forum.
        if (!onlineUser.getMemberName().equals(postBean.getMemberName())) {
            permission.ensureCanEditForum(postBean.getForumID());
        }

        Part part = servletRequest.getPart("AttachFilename");
        // A missing part gives a null name, which is refused below like an unchosen file.
        String fileName = (part == null) ? null : part.getSubmittedFileName();
        // Keeps only the text after the last slash or backslash, so "C:\docs\a.pdf" becomes
        // "a.pdf", and a name that ends in a separator becomes empty.
        if (fileName != null) {
            // some browsers send the whole path of the file
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1).trim();
        }
        if ((fileName == null) || (fileName.length() == 0)) {
            throw new BadInputException("Please choose a file to upload.");
        }
        // part cannot be null here, because a null part gave a null name, which was refused above.
        if (part.getSize() == 0) {
            throw new BadInputException("The file " + fileName + " is empty.");
        }
        // The part's declared size is what the row records and what storage receives as
        // storageFileSize.
        int fileSize = (int) part.getSize();
        String mimeType = part.getContentType();
        // Without a browser-sent type, the file is later served as generic binary data.
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        String attachDesc = GenericParamUtil.getParameterFilter(request, "AttachDesc", false);
        Timestamp now = DateUtil.getCurrentGMTTimestamp();

        // The row is created first because its generated ID names the stored data, so attachment
        // 17 is stored as ("PostAttachment", "17").
        int attachID = DAOFactory.getAttachmentDAO().create(postID, onlineUser.getMemberID(), fileName, fileSize, mimeType,
                attachDesc, now);
        try {
            BinaryStorageService storage = MelviVikServiceFactory.getMelviVikService().getBinaryStorageService();
            storage.storeData(CATEGORY_POST_ATTACHMENT, String.valueOf(attachID), fileName, part.getInputStream(), fileSize,
                    0, 0, mimeType, request.getRemoteAddr());
        } catch (IOException e) {
            // no attachment row without its data
            DAOFactory.getAttachmentDAO().delete(attachID);
            // Rethrows the original IOException once the row is gone.
            throw e;
        } finally {
            // Runs on success and on failure, so the container can free any temporary copy of the
            // upload.
            part.delete();
        }
        // Counted only after the data is stored, so a failed upload leaves the thread's count
        // unchanged.
        DAOFactory.getThreadDAO().increaseAttachCount(postBean.getThreadID());
        log.info("Member " + onlineUser.getMemberName() + " attached " + fileName + " (" + fileSize + " bytes) to the post "
                 + postID + " as attachment " + attachID + ".");

        // The method returns nothing, so callers read the new ID from this attribute.
        request.setAttribute("AttachID", Integer.valueOf(attachID));
    }

    /**
     * Writes the attachment of the "attach" parameter with its stored MIME type, for those who may
     * read its post. The response is then committed.
     */
    public void processGetAttachment(GenericRequest request, HttpServletResponse response)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException, IOException {

        // The row is read first because the permission check needs its post.
        AttachmentBean attachmentBean = DAOFactory.getAttachmentDAO().getAttachment(GenericParamUtil.getParameterInt(request, "attach"));
        PostWebHandler.ensureCanReadPost(request, DAOFactory.getPostDAO().getPost(attachmentBean.getPostID()));

        BinaryStorageService storage = MelviVikServiceFactory.getMelviVikService().getBinaryStorageService();
        // No handle is passed, so the category and the ID alone must locate the data.
        InputStream inputStream = storage.getInputStream(CATEGORY_POST_ATTACHMENT, String.valueOf(attachmentBean.getAttachID()), null);
        try {
            response.setContentType(attachmentBean.getAttachMimeType());
            // Type and length come from the row, not from the stored file.
            response.setContentLength(attachmentBean.getAttachFileSize());
            IOUtils.copy(inputStream, response.getOutputStream());
            // Commits the response, so ModuleServlet then skips any forward or redirect.
            response.flushBuffer();
        } finally {
            // The caller owns the stream returned by getInputStream, so it is closed here even
            // when copying fails.
            inputStream.close();
        }
    }

    /**
     * Deletes the stored data, then the row, of each attachment. Data that cannot be deleted is
     * logged and its row deleted all the same.
     */
    public static void deleteAttachments(Collection attachmentBeans) throws ObjectNotFoundException, DatabaseException {
        // One storage lookup serves the whole batch.
        BinaryStorageService storage = MelviVikServiceFactory.getMelviVikService().getBinaryStorageService();
        for (Iterator iterator = attachmentBeans.iterator(); iterator.hasNext(); ) {
            // The collection is raw, so any element that is not an AttachmentBean throws
            // ClassCastException.
            AttachmentBean attachmentBean = (AttachmentBean) iterator.next();
            String nameId = String.valueOf(attachmentBean.getAttachID());
            try {
                // A storage failure does not stop the loop.
                storage.deleteData(CATEGORY_POST_ATTACHMENT, nameId, null);
            } catch (IOException e) {
                log.error("Cannot delete the stored data of the attachment " + nameId, e);
            }
            // A DAO error here ends the loop, leaving earlier attachments deleted and later ones
            // untouched.
            DAOFactory.getAttachmentDAO().delete(attachmentBean.getAttachID());
        }
    }
}
