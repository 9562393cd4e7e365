package com.melvivik.enterprise.user;

import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.PostBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

/**
 * Upload of an image into a post. The checks are done here; the core AttachmentWebHandler.processAdd
 * then stores the upload ("PostID", the file part "AttachFilename", "AttachDesc") as an attachment.
 */
public class ImageUploadWebHandler {

    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    public ImageUploadWebHandler() {
    }

    /**
     * The upload form: the post of the "PostID" parameter goes into the request as "PostBean". Only
     * the author of the post, or who may edit its forum, may add an image to it.
     */
    public void prepareUploadImage(GenericRequest request, GenericResponse response)
        throws AuthenticationException, BadInputException, ObjectNotFoundException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

        int postID = GenericParamUtil.getParameterInt(request, "PostID");
        PostBean postBean = DAOFactory.getPostDAO().getPost(postID);
        if (!onlineUser.getMemberName().equals(postBean.getMemberName())) {
            permission.ensureCanEditForum(postBean.getForumID());
        }

        request.setAttribute("PostBean", postBean);
    }

    /**
     * Checks the multipart POST before it is stored: a logged-in member, and a file part
     * "AttachFilename" that is sent as image/* and whose content javax.imageio recognises.
     */
    public void prepareProcessUploadImage(GenericRequest request)
        throws AuthenticationException, BadInputException, DatabaseException, IOException, ServletException {

        SecurityUtil.checkHttpPostMethod(request);

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();

        Locale locale = I18nUtil.getLocaleInRequest(request);
        HttpServletRequest servletRequest = request.getServletRequest();
        String contentType = servletRequest.getContentType();
        if ((contentType == null) || !contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/form-data")) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.not_multipart_upload");
            throw new BadInputException(localizedMessage);
        }

        Part part = servletRequest.getPart("AttachFilename");
        String fileName = (part == null) ? null : part.getSubmittedFileName();
        if ((fileName == null) || (fileName.trim().length() == 0) || (part.getSize() == 0)) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.please_choose_image");
            throw new BadInputException(localizedMessage);
        }

        String mimeType = part.getContentType();
        if ((mimeType == null) || !mimeType.toLowerCase(Locale.ENGLISH).startsWith("image/") || !isImage(part)) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "mvncore.exception.BadInputException.not_an_image",
                    new Object[] {fileName});
            throw new BadInputException(localizedMessage);
        }
    }

    /**
     * True if one of the javax.imageio readers knows the format of the data. The part can be read
     * again afterwards, so the attachment handler still gets all of it.
     */
    private boolean isImage(Part part) throws IOException {
        InputStream inputStream = part.getInputStream();
        try {
            ImageInputStream imageInputStream = ImageIO.createImageInputStream(inputStream);
            if (imageInputStream == null) {
                return false;
            }
            try {
                return ImageIO.getImageReaders(imageInputStream).hasNext();
            } finally {
                imageInputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }
}
