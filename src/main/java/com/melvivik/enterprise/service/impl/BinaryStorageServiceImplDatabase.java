/*
 * Keeps uploaded binaries as rows of a database storage table and links each row to the record
 * that owns it: a post attachment, a private-message attachment, a member avatar, an album item or
 * an album cover. Every public method branches on a category string and parses nameId as the
 * integer id of that owner record. storeData inserts the bytes, then writes the new storage id
 * back into the owner, either as a plain int option field or as a "BinaryStorage:<id>" avatar
 * string, and removes any storage row the avatar string pointed to before. The read and delete
 * methods go the other way: they load the owner row, pull the storage id out of it and act on that
 * storage row. DAO failures surface as IOException or FileNotFoundException, while a bad category
 * or nameId gives IllegalArgumentException.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.db.AttachmentBean;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberBean;
import com.melvivik.db.PmAttachmentBean;
import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;

import net.myvietnam.enterprise.db.BinaryStorageBean;
import net.myvietnam.enterprise.db.BinaryStorageDAO;
import net.myvietnam.enterprise.db.MVNCoreEnterpriseDAOFactory;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.service.BinaryStorageHandle;
import net.myvietnam.mvncore.service.BinaryStorageInfo;
import net.myvietnam.mvncore.service.BinaryStorageService;
import net.myvietnam.mvncore.service.impl.BinaryStorageServiceImplBase;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.FileUtil;
import net.myvietnam.mvncore.util.ImageUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method accepts the same five category strings, compared case-sensitively with
 * equals; any other value ends in IllegalArgumentException, and a null category throws
 * NullPointerException from the equals call before any branch runs.
 */
public class BinaryStorageServiceImplDatabase extends BinaryStorageServiceImplBase implements BinaryStorageService {

    private static final Logger log = LoggerFactory.getLogger(BinaryStorageServiceImplDatabase.class);

    /**
     * Number of instances constructed so far; it is static, so all instances share it, and nothing
     * ever decrements it.
     */
    private static int count = 0;

    /**
     * Fetched from the factory once per instance at construction; every insert, read and delete of
     * a storage row in this class goes through it.
     */
    private BinaryStorageDAO binaryStorageDAO = MVNCoreEnterpriseDAOFactory.getBinaryStorageDAO();

    /**
     * The first construction raises count to 1 and the check holds; a second construction raises
     * it to 2, so the assertion condition is false.
     */
    public BinaryStorageServiceImplDatabase() {
        count++;
        AssertionUtil.doAssert(count == 1, "Assertion: Must have only one instance.");
    }

    /**
     * The whole stream is read into memory before the insert. The returned handle carries the new
     * storage id. The caller's storageFileSize and contentType are stored unchanged, except in the
     * AlbumAvatar branch, which recomputes both.
     */
    public BinaryStorageHandle storeData(String category, String nameId, String fileName,
            InputStream inputStream, int storageFileSize,
            int storageOption , int storageStatus, String contentType, String storageIP) throws IOException {
        // A post attachment is linked by writing the storage id into the attachment's option
        // field. getInputStreamOrInfo and deleteData later read the id back from that field.
        if (category.equals("PostAttachment")) {
            int attachID = 0;
            try {
                // nameId must be a decimal int: "12" gives 12, while "abc" or an empty string ends
                // in IllegalArgumentException before the stream is read and before anything is
                // written.
                attachID = Integer.parseInt(nameId);
            } catch (NumberFormatException e) {
                log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            }
            // One timestamp serves as both the creation date and the modified date of the new row,
            // so the two start out equal.
            Timestamp now = DateUtil.getCurrentGMTTimestamp();
            // The full content is buffered as a byte array. The size stored below is the caller's
            // storageFileSize and is not compared with data.length.
            byte[] data = FileUtil.getBytes(inputStream);
            try {
                int storageType = 0;
                // The int returned by the insert is used as the storage id for the link, the
                // handle and every later lookup.
                int dataID = binaryStorageDAO.createBinaryIntoDatabase(category, fileName, storageFileSize, data, storageIP, contentType, storageOption, storageStatus, storageType, now, now);
                // The insert comes first because its id is what gets written here. A missing
                // attachment shows up as ObjectNotFoundException and is turned into IOException
                // below.
                DAOFactory.getAttachmentDAO().updateAttachOption(attachID, dataID);
                // The handle carries the new storage id; its third argument is null.
                BinaryStorageHandle handle = new BinaryStorageHandle(2, dataID, null);
                return handle;
            } catch (CreateException e) {
                log.error("CreateException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("PmAttachment")) {
            int attachID = 0;
            try {
                attachID = Integer.parseInt(nameId);
            } catch (NumberFormatException e) {
                log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            }
            Timestamp now = DateUtil.getCurrentGMTTimestamp();
            byte[] data = FileUtil.getBytes(inputStream);
            try {
                int storageType = 0;
                int dataID = binaryStorageDAO.createBinaryIntoDatabase(category, fileName, storageFileSize, data, storageIP, contentType, storageOption, storageStatus, storageType, now, now);
                // Links the private-message attachment to the new row; getInputStreamOrInfo and
                // deleteData later read its option field back.
                DAOFactory.getPmAttachmentDAO().updatePmAttachOption(attachID, dataID);
                BinaryStorageHandle handle = new BinaryStorageHandle(2, dataID, null);
                return handle;
            } catch (CreateException e) {
                log.error("CreateException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AvatarAttachment")) {
            int memberID = 0;
            try {
                memberID = Integer.parseInt(nameId);
            } catch (NumberFormatException e) {
                log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            }
            try {
                Timestamp now = DateUtil.getCurrentGMTTimestamp();
                // Although this read sits inside the try, none of the catches below handles
                // IOException, so a read failure propagates as it is.
                byte[] data = FileUtil.getBytes(inputStream);
                int storageType = 0;
                int dataID = binaryStorageDAO.createBinaryIntoDatabase(category, fileName, storageFileSize, data, storageIP, contentType, storageOption, storageStatus, storageType, now, now);
                // For example, a dataID of 57 gives the string "BinaryStorage:57", which is later
                // stored as the member's avatar.
                String memberAvatar = "BinaryStorage:" + dataID; //$NON-NLS-1$

                // The member is loaded only after the insert. If the member does not exist,
                // ObjectNotFoundException is reported as IOException.
                MemberBean memberBean = DAOFactory.getMemberDAO().getMember(memberID);
                String memberAvatarInDatabase = memberBean.getMemberAvatar();
                // Only an avatar held in this storage carries the prefix and has an old row to
                // remove; any other value is simply overwritten by updateAvatar below.
                if (memberAvatarInDatabase.startsWith("BinaryStorage")) { //$NON-NLS-1$
                    //should delete the old one
                    String oldDataID = memberAvatarInDatabase.substring(14/*the length of "BinaryStorage:"*/);
                    // For example, an old avatar "BinaryStorage:31" yields "31", so storage row 31
                    // is deleted. The order of the steps is: insert the new row, delete the old
                    // one, then point the member at the new one.
                    binaryStorageDAO.delete(Integer.parseInt(oldDataID));
                }

                // After this update the member's avatar string names the new row; the reads and
                // deletes for this category resolve the storage id from this string.
                DAOFactory.getMemberDAO().updateAvatar(memberID, memberAvatar);
                BinaryStorageHandle handle = new BinaryStorageHandle(2, dataID,null);
                return handle;
            } catch (CreateException e) {
                log.error("CreateException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AlbumItem")) {
            int attachID = 0;
            try {
                attachID = Integer.parseInt(nameId);
            } catch (NumberFormatException e) {
                log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            }
            Timestamp now = DateUtil.getCurrentGMTTimestamp();
            byte[] data = FileUtil.getBytes(inputStream);
            try {
                int storageType = 0;
                int dataID = binaryStorageDAO.createBinaryIntoDatabase(category, fileName, storageFileSize, data, storageIP, contentType, storageOption, storageStatus, storageType, now, now);
                // Links the item to the new storage row; the read and delete paths take the id
                // back from getItemOption.
                DAOFactoryEnterprise.getAlbumItemDAO().updateItemOption(attachID, dataID);
                BinaryStorageHandle handle = new BinaryStorageHandle(2, dataID, null);
                return handle;
            } catch (CreateException e) {
                log.error("CreateException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AlbumAvatar")) {
            int albumID = 0;
            try {
                albumID = Integer.parseInt(nameId);
            } catch (NumberFormatException e) {
                log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            }
            AlbumBean albumBean = null;
            try {
                // Two outcomes are possible: ObjectNotFoundException becomes
                // FileNotFoundException, and a database failure becomes IOException with the album
                // id in the message.
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDatabase.storeData : Cannot find album with id = " + albumID, e); //$NON-NLS-1$
                throw new FileNotFoundException("Cannot find album with id = " + albumID); //$NON-NLS-1$
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_ALBUM_AVATAR", de); //$NON-NLS-1$
                throw new IOException("Database error when getting album with id = " + albumID); //$NON-NLS-1$
            }
            try {
                Timestamp now = DateUtil.getCurrentGMTTimestamp();
                // 70000 is only the starting capacity of the buffer; ByteArrayOutputStream grows
                // past it if the thumbnail is larger.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(70000);
                //scale the avatar down to at most 160 px
                ImageUtil.createThumbnail(inputStream, outputStream, 160, 160, null);
                // The stored bytes are the re-encoded thumbnail, not the uploaded content.
                byte[] data = outputStream.toByteArray();
                int storageType = 0;
                // The size is taken from the thumbnail output, so the stored size matches the
                // stored bytes. The caller's storageFileSize is not used in this branch.
                int newFileSize = outputStream.size();
                // The content type is fixed to JPEG regardless of the contentType argument,
                // because the stored bytes are the thumbnail output.
                String newContentType = "image/jpeg"; //$NON-NLS-1$
                int dataID = binaryStorageDAO.createBinaryIntoDatabase(category, fileName, newFileSize, data, storageIP, newContentType, storageOption, storageStatus, storageType, now, now);
                String albumAvatar = "BinaryStorage:" + dataID; //$NON-NLS-1$

                // This value comes from the album as loaded before the insert. The prefix test and
                // the extraction work as in the member avatar branch, so "BinaryStorage:8" deletes
                // row 8.
                String albumAvatarInDatabase = albumBean.getAlbumAvatar();
                if (albumAvatarInDatabase.startsWith("BinaryStorage")) { //$NON-NLS-1$
                    //should delete the old one
                    String oldDataID = albumAvatarInDatabase.substring(14/*the length of "BinaryStorage:"*/);
                    binaryStorageDAO.delete(Integer.parseInt(oldDataID));
                }

                // The album is pointed at the new row only after the old row is gone. A missing
                // album here is reported as FileNotFoundException below.
                DAOFactoryEnterprise.getAlbumDAO().updateAvatar(albumID, albumAvatar);
                BinaryStorageHandle handle = new BinaryStorageHandle(2, dataID, null);
                return handle;
            } catch (IOException e) {
                log.error("Disk Error", e); //$NON-NLS-1$
                //on disk error, clear the album avatar
                try {
                    // Failures while clearing the avatar are swallowed or only logged, so the
                    // exception the caller receives is still the original IOException.
                    DAOFactoryEnterprise.getAlbumDAO().updateAvatar(albumID, ""); //$NON-NLS-1$
                } catch (ObjectNotFoundException e1) {
                    //do nothing, because we already have an IOException to throw
                } catch (DatabaseException e1) {
                    log.error("Database Error", e1); //$NON-NLS-1$
                }
                throw e;
            } catch (ObjectNotFoundException e) {
                // ObjectNotFoundException thrown by the old-row delete or by updateAvatar also
                // ends up here as FileNotFoundException.
                throw new FileNotFoundException("Cannot find album with id = " + albumID); //$NON-NLS-1$
            } catch (DatabaseException e) {
                log.error("Database Error", e); //$NON-NLS-1$
                throw new IOException("Database error when updating album with id = " + albumID); //$NON-NLS-1$
            } catch (CreateException e) {
                log.error("CreateException in BinaryStorageServiceImplDatabase.storeData with category CATEGORY_ALBUM_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
            finally {
                //close the inputStream
                try {
                    // This finally block runs on success and on every failure path after the album
                    // lookup, so the branch always tries to close the caller's stream. It is the
                    // only branch with an explicit close, and a failed close is logged at debug
                    // level only.
                    inputStream.close();
                } catch (IOException e) {
                    log.debug("Cannot close input file", e); //$NON-NLS-1$
                }
            }
        } else {
            // An unknown category is rejected before any parsing or database access.
            throw new IllegalArgumentException("Not support category = " + category);
        }
    }

    /**
     * When option is true, the result is a stream over the stored bytes; when false, it is the
     * row's metadata as BinaryStorageInfo. Both cases load the full storage row. The storage id is
     * always resolved from the owner row named by nameId, through the same lookup storeData wrote.
     */
    public Object getInputStreamOrInfo(String category, String nameId, BinaryStorageHandle handle, boolean option) throws IOException {
        if (category.equals("PostAttachment")) {
            try {
                int attachID = 0;
                try {
                    // The rethrown IllegalArgumentException is not a NumberFormatException, so the
                    // outer NumberFormatException handler below does not intercept it and it
                    // reaches the caller.
                    attachID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                BinaryStorageBean attachDataBean = null;
                AttachmentBean attachmentBean = DAOFactory.getAttachmentDAO().getAttachment(attachID);
                // The option field holds the storage id that storeData wrote for this attachment.
                int dataID = attachmentBean.getAttachOption();

                attachDataBean = binaryStorageDAO.getBean(dataID);
                if (option) {
                    //return InputStream
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(attachDataBean.getStorageBinary());
                    return byteArrayInputStream;
                }
                else {
                    // Only metadata is returned here; convertBeanToInfo leaves the binary content
                    // out.
                    BinaryStorageInfo binaryStorageInfo = convertBeanToInfo(attachDataBean);
                    return binaryStorageInfo;
                }
            } catch (ObjectNotFoundException e) {
                log.debug("Error BinaryStorageImplData.loadData"); //$NON-NLS-1$
                throw new FileNotFoundException("Error");
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            } catch (DatabaseException e) {
                // Database failures become a generic IOException whose message carries no detail;
                // the cause is kept only in the log.
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("PmAttachment")) {
            try {
                int attachID = 0;
                try {
                    attachID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                BinaryStorageBean attachDataBean = null;
                // Same resolution as the post branch, but through the private-message attachment's
                // option field.
                PmAttachmentBean pmAttachDataBean = DAOFactory.getPmAttachmentDAO().getPmAttachment(attachID);
                int dataID = pmAttachDataBean.getPmAttachOption();
                attachDataBean = binaryStorageDAO.getBean(dataID);
                if (option) {
                    //return InputStream
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(attachDataBean.getStorageBinary());
                    return byteArrayInputStream;
                }
                else {
                    BinaryStorageInfo binaryStorageInfo = convertBeanToInfo(attachDataBean);
                    return binaryStorageInfo;
                }
            } catch (ObjectNotFoundException e) {
                log.debug("Error BinaryStorageImplData.loadData"); //$NON-NLS-1$
                throw new FileNotFoundException("Error");
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AvatarAttachment")) {
            try {
                int memberID = 0;
                try {
                    memberID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                BinaryStorageBean attachDataBean = null;

                MemberBean memberBean = DAOFactory.getMemberDAO().getMember(memberID);
                String memberAvatar = memberBean.getMemberAvatar();
                // This FileNotFoundException is not in the catch list, so it propagates unchanged
                // with the member name in its message.
                if (!memberAvatar.startsWith("BinaryStorage")) { //$NON-NLS-1$
                    throw new FileNotFoundException("Cannot find avatar for " + memberBean.getMemberName());
                }
                // For example, "BinaryStorage:57" gives "57".
                String dataID = memberAvatar.substring(14/*the length of "BinaryStorage:" */);

                // If the text after the prefix is not numeric, the NumberFormatException goes to
                // the outer handler and becomes IllegalArgumentException.
                attachDataBean = binaryStorageDAO.getBean(Integer.parseInt(dataID));
                if (option) {
                    //return InputStream
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(attachDataBean.getStorageBinary());
                    return byteArrayInputStream;
                }
                else {
                    BinaryStorageInfo binaryStorageInfo = convertBeanToInfo(attachDataBean);
                    return binaryStorageInfo;
                }
            } catch (ObjectNotFoundException e) {
                log.debug("Error BinaryStorageImplData.loadData"); //$NON-NLS-1$
                throw new FileNotFoundException("Error");
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AlbumItem")) {
            try {
                int attachID = 0;
                try {
                    attachID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                BinaryStorageBean attachDataBean = null;
                AlbumItemBean albumItemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(attachID);
                // This is the storage id that storeData wrote through updateItemOption.
                int dataID = albumItemBean.getItemOption();
                attachDataBean = binaryStorageDAO.getBean(dataID);
                if (option) {
                    //return InputStream
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(attachDataBean.getStorageBinary());
                    return byteArrayInputStream;
                }
                else {
                    BinaryStorageInfo binaryStorageInfo = convertBeanToInfo(attachDataBean);
                    return binaryStorageInfo;
                }
            } catch (ObjectNotFoundException e) {
                log.debug("Error BinaryStorageImplData.loadData"); //$NON-NLS-1$
                throw new FileNotFoundException("Error");
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AlbumAvatar")) {
            try {
                int albumID = 0;
                try {
                    albumID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                BinaryStorageBean attachDataBean = null;
                AlbumBean albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
                String albumAvatar = albumBean.getAlbumAvatar();
                if (!albumAvatar.startsWith("BinaryStorage")) { //$NON-NLS-1$
                    throw new FileNotFoundException("Cannot find avatar for " + albumBean.getAlbumTitle());
                }
                // For example, "BinaryStorage:8" gives "8", which is then looked up as storage row
                // 8.
                String dataID = albumAvatar.substring(14/*the length of "BinaryStorage:" */);

                attachDataBean = binaryStorageDAO.getBean(Integer.parseInt(dataID));
                if (option) {
                    //return InputStream
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(attachDataBean.getStorageBinary());
                    return byteArrayInputStream;
                }
                else {
                    BinaryStorageInfo binaryStorageInfo = convertBeanToInfo(attachDataBean);
                    return binaryStorageInfo;
                }
            } catch (ObjectNotFoundException e) {
                log.debug("Error BinaryStorageImplData.loadData"); //$NON-NLS-1$
                throw new FileNotFoundException("Error");
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.getInputStream with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else {
            throw new IllegalArgumentException("Not support category = " + category);
        }
    }

    /**
     * The cast holds because option true makes getInputStreamOrInfo either return a
     * ByteArrayInputStream or throw.
     */
    public InputStream getInputStream(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        boolean option = true;
        InputStream inputStream = (InputStream) getInputStreamOrInfo(category, nameId, handle, option);
        return inputStream;
    }

    /**
     * Passes option false, so the result is always a BinaryStorageInfo or an exception; the cast
     * cannot fail.
     */
    public BinaryStorageInfo getBinaryStorageInfo(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        boolean option = false;
        BinaryStorageInfo binaryStorageInfo = (BinaryStorageInfo) getInputStreamOrInfo(category, nameId, handle, option);
        return binaryStorageInfo;
    }

    /**
     * Copies eleven metadata fields one to one. The binary content is not copied, so the result
     * describes the row without holding its bytes.
     */
    protected BinaryStorageInfo convertBeanToInfo (BinaryStorageBean binaryStorageBean) {
        BinaryStorageInfo binaryStorageInfo = new BinaryStorageInfo();
        binaryStorageInfo.setStorageID (binaryStorageBean.getStorageID());
        binaryStorageInfo.setStorageFileName (binaryStorageBean.getStorageFileName());
        binaryStorageInfo.setStorageFileSize (binaryStorageBean.getStorageFileSize());
        binaryStorageInfo.setStorageCategory (binaryStorageBean.getStorageCategory());
        binaryStorageInfo.setStorageMimeType (binaryStorageBean.getStorageMimeType());
        binaryStorageInfo.setStorageCreationDate (binaryStorageBean.getStorageCreationDate());
        binaryStorageInfo.setStorageModifiedDate (binaryStorageBean.getStorageModifiedDate());
        binaryStorageInfo.setStorageOption (binaryStorageBean.getStorageOption());
        binaryStorageInfo.setStorageStatus (binaryStorageBean.getStorageStatus());
        binaryStorageInfo.setStorageType (binaryStorageBean.getStorageType());
        binaryStorageInfo.setStorageIP (binaryStorageBean.getStorageIP());
        return binaryStorageInfo;
    }

    /**
     * Deletes only the storage row. The owner row keeps its id or avatar string. Lookup and database failures
     * become IOException, but a bad nameId still throws IllegalArgumentException.
     */
    public void deleteData(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        // The storage id is read from the attachment's option field, the same way the read path
        // finds it.
        if (category.equals("PostAttachment")) {
            try {
                int attachID = 0;
                try {
                    // As in the other methods, this rethrow is an IllegalArgumentException, so the
                    // NumberFormatException handler below never wraps it into IOException.
                    attachID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                AttachmentBean attachmentBean = DAOFactory.getAttachmentDAO().getAttachment(attachID);
                int dataID = attachmentBean.getAttachOption();
                // If no row has this id, the outcome depends on the DAO: ObjectNotFoundException
                // becomes IOException below.
                binaryStorageDAO.delete(dataID);
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_POST_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("PmAttachment")) {
            try {
                int attachID = 0;
                try {
                    attachID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                // Resolved through the private-message attachment's option field, like the post
                // branch.
                PmAttachmentBean pmAttachmentBean = DAOFactory.getPmAttachmentDAO().getPmAttachment(attachID);
                int dataID = pmAttachmentBean.getPmAttachOption();
                binaryStorageDAO.delete(dataID);
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_PM_ATTACHMENT", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AvatarAttachment")) {
            try {
                int memberID = 0;
                try {
                    memberID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                MemberBean memberBean = DAOFactory.getMemberDAO().getMember(memberID);
                String memberAvatarInDatabase = memberBean.getMemberAvatar();
                // When the avatar is not held in this storage, nothing is deleted and the method
                // returns normally.
                if (memberAvatarInDatabase.startsWith("BinaryStorage")) { //$NON-NLS-1$
                    //should delete the old one
                    String avatarID = memberAvatarInDatabase.substring(14/*the length of "BinaryStorage:"*/);
                    // For example, "BinaryStorage:31" deletes storage row 31. The member's avatar
                    // string is left pointing at it.
                    binaryStorageDAO.delete(Integer.parseInt(avatarID));
                }
            } catch (NumberFormatException e) {
                // A non-numeric tail after the avatar prefix lands here and becomes IOException,
                // unlike the nameId parse above.
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AlbumItem")) {
            try {
                int attachID = 0;
                try {
                    attachID = Integer.parseInt(nameId);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse to an int value " + nameId, e); //$NON-NLS-1$
                    throw new IllegalArgumentException("Cannot parse to an int value " + nameId); //$NON-NLS-1$
                }
                // The storage id comes from the album item's option field, as written by
                // storeData.
                AlbumItemBean albumItemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(attachID);
                int dataID = albumItemBean.getItemOption();
                binaryStorageDAO.delete(dataID);
            } catch (NumberFormatException e) {
                log.error("NumberFormatException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (ObjectNotFoundException e) {
                log.error("ObjectNotFoundException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_ALBUM_ITEM", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else if (category.equals("AlbumAvatar")) {
            // like the member avatar: only a cover kept in this storage has a row to delete
            try {
                // nameId is parsed inline without a local handler, so a bad value escapes as the
                // raw NumberFormatException.
                String albumAvatar = DAOFactoryEnterprise.getAlbumDAO().getBean(Integer.parseInt(nameId)).getAlbumAvatar();
                if (albumAvatar.startsWith("BinaryStorage")) { //$NON-NLS-1$
                    // For example, a cover "BinaryStorage:8" deletes storage row 8.
                    binaryStorageDAO.delete(Integer.parseInt(albumAvatar.substring(14/*the length of "BinaryStorage:"*/)));
                }
            } catch (ObjectNotFoundException e) {
                // Unlike the other delete branches, a missing album or storage row gives
                // FileNotFoundException carrying the DAO's message, not a plain IOException.
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException e) {
                log.error("DatabaseException in BinaryStorageServiceImplDatabase.deleteData with category CATEGORY_ALBUM_AVATAR", e); //$NON-NLS-1$
                throw new IOException("Error");
            }
        } else {
            // Unknown categories are rejected here as in storeData and getInputStreamOrInfo.
            throw new IllegalArgumentException("Not support category = " + category);
        }
    }

}
