/*
 * Stores, reads and deletes binary data on disk, adding two album categories on top of the
 * inherited disk storage. For "AlbumItem" and "AlbumAvatar" the numeric nameId is resolved to
 * database beans, and the file path is built from the album's member name and album name, both
 * lowercased, so store, read and delete all land on the same path. Any other category is passed
 * unchanged to the superclass. Lookup failures are translated the same way in every branch: an
 * unparsable nameId becomes IllegalArgumentException, a missing row becomes FileNotFoundException,
 * and a database error becomes IOException.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.common.AttachmentUtil;
import com.melvivik.enterprise.db.AlbumBean;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.service.impl.BinaryStorageServiceImplDisk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.service.BinaryStorageHandle;
import net.myvietnam.mvncore.service.BinaryStorageInfo;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.FileUtil;
import net.myvietnam.mvncore.util.ImageUtil;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryStorageServiceImplDiskEnterprise extends BinaryStorageServiceImplDisk {
    private static final Logger log = LoggerFactory.getLogger(BinaryStorageServiceImplDiskEnterprise.class);

    /**
     * Counts constructions in a static counter and asserts the count is 1, so creating a second
     * instance fails the assertion.
     */
    public BinaryStorageServiceImplDiskEnterprise() {
        count ++;
        AssertionUtil.doAssert(count == 1, "Assertion: Must have only one instance.");
    }

    /**
     * Static so the count spans all instances; it is used only by the constructor's assertion.
     */
    private static int count = 0; // do assertion only

    /**
     * Writes the stream to disk for the two album categories and returns a handle naming the file;
     * the stream is closed by this method once the album branch reaches its copy or thumbnail
     * step.
     */
    public BinaryStorageHandle storeData(
                            String category,
                            String nameId,
                            String fileName,
                            InputStream inputStream,
                            int storageFileSize,
                            int storageOption,
                            int storageStatus,
                            String contentType,
                            String storageIP)
        throws IOException {
        if (inputStream == null) {
            // if inputStream is empty then there is nothing to store
            throw new IllegalArgumentException("Cannot store an empty inputStream.");
        }
        // For an album item, nameId is the item ID, and the album is loaded second because the
        // path depends on the album, not the item.
        if (category.equals("AlbumItem")) {

            int itemID = 0;
            AlbumItemBean itemBean = null;
            try {
                // "42" parses to item 42; "abc" throws NumberFormatException, which is logged and
                // rethrown as IllegalArgumentException.
                itemID = Integer.parseInt(nameId);
                itemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(itemID);
            } catch (NumberFormatException ex) {
                log.error("Cannot parse to an int value " + nameId, ex);
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.storeData : Cannot find albumitem with id = " + itemID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.storeData with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            int albumID = itemBean.getAlbumID();
            FileOutputStream outFile = null;
            AlbumBean albumBean = null;
            try {
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.storeData : Cannot find album with id = " + albumID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.storeData with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            try {
                String albumMemberName = albumBean.getMemberName();
                String albumName = albumBean.getAlbumName();
                // Lowercasing here must match the reading and deleting code, which lowercase the
                // same two names before building the path.
                albumMemberName = albumMemberName.toLowerCase();
                albumName = albumName.toLowerCase();
                // The file name is determined by member name, album name and item ID, so storing
                // the same item again overwrites the earlier file.
                String filename = AttachmentUtil.getAlbumItemFilenameOnDisk(albumMemberName, albumName, itemID);
                log.debug("AlbumItem filename to save to file system = " + filename);
                outFile = new FileOutputStream(filename);
                // Copies the whole stream unchanged; storageFileSize and contentType are not used
                // in the album branches.
                IOUtils.copy(inputStream, outFile);
                BinaryStorageHandle handle = new BinaryStorageHandle(1, 0, filename);
                return handle;
            } catch (IOException e) {
                log.error("Disk Error", e);
                throw e;
            } finally {
                // The input stream is closed whether the copy succeeded or failed, then the output
                // file if it was opened.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.debug("Cannot close input file", e);
                }

                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (IOException ignore) {
                        log.debug("Cannot close output file", ignore);
                    }
                }
            }
        } else if (category.equals("AlbumAvatar")) {
            // For an avatar, nameId is the album ID itself, so only one lookup is needed.
            int albumID = 0;
            AlbumBean albumBean = null;
            try {
                albumID = Integer.parseInt(nameId);
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (NumberFormatException ex) {
                log.error("Cannot parse to an int value " + nameId, ex);
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.storeData : Cannot find album with id = " + albumID, e);
                throw new FileNotFoundException("Cannot find album with id = " + albumID);
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.storeData with category CATEGORY_ALBUM_AVATAR", de);
                throw new IOException("Database error when getting album with id = " + albumID);
            }
            try {
                String albumMemberName = albumBean.getMemberName();
                String albumName = albumBean.getAlbumName();
                albumMemberName = albumMemberName.toLowerCase();
                albumName = albumName.toLowerCase();
                // The avatar always uses the fixed name avatar.jpg inside the album's item
                // directory, so a new avatar replaces the old one.
                String filename = AttachmentUtil.getAlbumItemDirOnDisk(albumMemberName, albumName) + java.io.File.separatorChar + "avatar.jpg";
                log.debug("Album avatar filename to save to file system = " + filename);
                // The uploaded image is not copied as is; a 160 by 160 thumbnail is written
                // instead.
                ImageUtil.createThumbnail(inputStream, filename, 160, 160, null);
                // now update the column
                DAOFactoryEnterprise.getAlbumDAO().updateAvatar(albumID, "avatar.jpg");
                // The album's avatar column is updated to avatar.jpg only after the thumbnail is
                // written, so the column names a file that exists.
                BinaryStorageHandle handle = new BinaryStorageHandle(1, 0, filename);
                return handle;
            } catch (IOException e) {
                log.error("Disk Error", e);
                // update the column about avatar
                try {
                    // On a disk error the column is cleared to an empty string, which makes later
                    // reads report the avatar as not found; a failure of this reset is logged and
                    // the original IOException is still thrown.
                    DAOFactoryEnterprise.getAlbumDAO().updateAvatar(albumID, "");
                } catch (ObjectNotFoundException ignore) {
                } catch (DatabaseException ignore) {
                    log.error("Database Error", ignore);
                }
                throw e;
            } catch (ObjectNotFoundException e) {
                // This and the next handler cover the updateAvatar call, so a row that vanished
                // between lookup and update also surfaces as FileNotFoundException.
                throw new FileNotFoundException("Cannot find album with id = " + albumID);
            } catch (DatabaseException e) {
                log.error("Database Error", e);
                throw new IOException("Database error when updating album with id = " + albumID);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.debug("Cannot close input file", e);
                }
            }
        }
        // Reached for every category other than the two album ones, with all arguments passed
        // through unchanged.
        return super.storeData(category, nameId, fileName, inputStream, storageFileSize, storageOption, storageStatus, contentType, storageIP);
    }

    /**
     * Shared body of getInputStream and getBinaryStorageInfo: the flag picks whether an open
     * stream or a file description is returned, and each caller casts the Object to the type it
     * asked for.
     */
    public Object getInputStreamOrInfo(String category, String nameId, BinaryStorageHandle handle, boolean getInputStream) throws IOException {
        if (category.equals("AlbumItem")) {

            int itemID = 0;
            AlbumItemBean itemBean = null;
            try {
                itemID = Integer.parseInt(nameId);
                itemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(itemID);
            } catch (NumberFormatException ex) {
                log.error("Cannot parse to an int value " + nameId, ex);
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.getInputStream : Cannot find albumitem with id = " + itemID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.getInputStream with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            int albumID = itemBean.getAlbumID();
            AlbumBean albumBean = null;
            try {
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.getInputStream : Cannot find album with id = " + albumID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.getInputStream with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            String albumMemberName = albumBean.getMemberName();
            String albumName = albumBean.getAlbumName();
            albumMemberName = albumMemberName.toLowerCase();
            albumName = albumName.toLowerCase();
            // Rebuilt exactly as in storeData, so a read finds the file only if album member name,
            // album name and item ID are unchanged since it was stored.
            String itemFilename = AttachmentUtil.getAlbumItemFilenameOnDisk(albumMemberName, albumName, itemID);
            java.io.File itemFile = new java.io.File(itemFilename);
            // A missing file gives FileNotFoundException and a directory at that path gives
            // IOException, so callers can tell the two apart.
            if (itemFile.exists() == false) {
                throw new FileNotFoundException("Can't find the file to be downloaded (" + itemFile + ")");
            }
            if (itemFile.isFile() == false) {
                throw new IOException("The file to download is a directory.");
            }
            // The returned stream is opened here and must be closed by the caller.
            if (getInputStream == true) {
                InputStream inputStream = new FileInputStream(itemFile);
                return inputStream;
            } else {
                // Uses the inherited conversion, passing the category so the description matches
                // the one the superclass builds.
                return convertFileToBinaryStorageInfo(itemFile, category);
            }
        } else if (category.equals("AlbumAvatar")) {
            int albumID = 0;
            AlbumBean albumBean = null;
            try {
                albumID = Integer.parseInt(nameId);
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (NumberFormatException ex) {
                log.error("Cannot parse to an int value " + nameId, ex);
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.getInputStream : Cannot find album with id = " + albumID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.getInputStream with category CATEGORY_ALBUM_AVATAR", de);
                throw new IOException(de.getMessage());
            }
            String albumMemberName = albumBean.getMemberName();
            String albumName = albumBean.getAlbumName();
            albumMemberName = albumMemberName.toLowerCase();
            albumName = albumName.toLowerCase();
            // Unlike storeData, the avatar file name is taken from the album's avatar column.
            String itemFilename = AttachmentUtil.getAlbumItemDirOnDisk(albumMemberName, albumName) + java.io.File.separatorChar + albumBean.getAlbumAvatar();
            java.io.File itemFile = new java.io.File(itemFilename);
            // An empty column makes the path point at the album directory itself, which exists;
            // the length check reports that case as FileNotFoundException instead of letting it
            // fail the directory check below.
            if ((itemFile.exists() == false) || (albumBean.getAlbumAvatar().length() == 0)) {
                throw new FileNotFoundException("Can't find the file to be downloaded (" + itemFile + ")");
            }
            if (itemFile.isFile() == false) {
                throw new IOException("The file to download is a directory.");
            }
            if (getInputStream == true) {
                InputStream inputStream = new FileInputStream(itemFile);
                return inputStream;
            } else {
                return convertFileToBinaryStorageInfo(itemFile, category);
            }
        }
        // Other categories are read entirely by the superclass, including how the handle is used.
        return super.getInputStreamOrInfo(category, nameId, handle, getInputStream);
    }

    /**
     * Returns the file description only; no stream is opened.
     */
    public BinaryStorageInfo getBinaryStorageInfo(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        boolean getInputStream = false;
        BinaryStorageInfo binaryStorageInfo = (BinaryStorageInfo) getInputStreamOrInfo(category, nameId ,handle, getInputStream);
        return binaryStorageInfo;
    }

    /**
     * Returns an open stream that the caller owns and must close.
     */
    public InputStream getInputStream(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        boolean getInputStream = true;
        InputStream inputStream = (InputStream) getInputStreamOrInfo(category, nameId ,handle, getInputStream);
        return inputStream;
    }

    /**
     * Removes the stored file for the album categories; failed lookups still throw as in
     * storeData, but a failed file deletion does not.
     */
    public void deleteData(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        if (category.equals("AlbumItem")) {

            int itemID = 0;
            AlbumItemBean itemBean = null;
            try {
                itemID = Integer.parseInt(nameId);
                itemBean = DAOFactoryEnterprise.getAlbumItemDAO().getBean(itemID);
            } catch (NumberFormatException ex) {
                log.error("Cannot parse to an int value " + nameId, ex);
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.deleteData : Cannot find albumitem with id = " + itemID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.deleteData with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            int albumID = itemBean.getAlbumID();
            AlbumBean albumBean = null;
            try {
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.deleteData : Cannot find album with id = " + albumID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.deleteData with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            String albumMemberName = albumBean.getMemberName();
            String albumName = albumBean.getAlbumName();
            albumMemberName = albumMemberName.toLowerCase();
            albumName = albumName.toLowerCase();

            String filename = AttachmentUtil.getAlbumItemFilenameOnDisk(albumMemberName, albumName, itemID);
            try {
                log.info("About to delete file = " + filename);
                // Any exception from the deletion is logged as a warning and swallowed, so the
                // method returns normally even if the file remains.
                FileUtil.deleteFile(filename);
            } catch (Exception ex) {
                log.warn("Cannot delete file file " + filename, ex);
            }
        } else if (category.equals("AlbumAvatar")) {
            int albumID = 0;
            AlbumBean albumBean = null;
            try {
                albumID = Integer.parseInt(nameId);
                albumBean = DAOFactoryEnterprise.getAlbumDAO().getBean(albumID);
            } catch (NumberFormatException ex) {
                log.error("Cannot parse to an int value " + nameId, ex);
                throw new IllegalArgumentException("Cannot parse to an int value " + nameId);
            } catch (ObjectNotFoundException e) {
                log.error("BinaryStorageServiceImplDiskEnterprise.deleteData : Cannot find album with id = " + albumID, e);
                throw new FileNotFoundException(e.getMessage());
            } catch (DatabaseException de) {
                log.error("DatabaseException in BinaryStorageServiceImplDiskEnterprise.deleteData with category CATEGORY_ALBUM_ITEM", de);
                throw new IOException(de.getMessage());
            }
            String albumMemberName = albumBean.getMemberName();
            String albumName = albumBean.getAlbumName();
            albumMemberName = albumMemberName.toLowerCase();
            albumName = albumName.toLowerCase();
            // Deletes the fixed avatar.jpg name rather than the name in the avatar column, and
            // leaves that column unchanged.
            String filename = AttachmentUtil.getAlbumItemDirOnDisk(albumMemberName, albumName) + java.io.File.separatorChar + "avatar.jpg";
            try {
                log.info("About to delete file = " + filename);
                FileUtil.deleteFile(filename);
            } catch (Exception ex) {
                log.warn("Cannot delete file file " + filename, ex);
            }
        } else { // superclass
            // Every other category is deleted by the superclass with the same arguments.
            super.deleteData(category, nameId ,handle);
        }
    }
}
