package com.melvivik.service.impl;

import com.melvivik.MelviVikConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.sql.Timestamp;

import net.myvietnam.mvncore.service.BinaryStorageHandle;
import net.myvietnam.mvncore.service.BinaryStorageInfo;
import net.myvietnam.mvncore.service.impl.BinaryStorageServiceImplBase;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps each binary as a file on disk: binaries folder / category (lower-cased) / nameId / the
 * original file name. One owner (category and nameId) has one file; storing again replaces it.
 */
public class BinaryStorageServiceImplDisk extends BinaryStorageServiceImplBase {
    private static final Logger log = LoggerFactory.getLogger(BinaryStorageServiceImplDisk.class);

    // the storage kind of a handle for a file on disk
    private static final int STORAGE_KIND_DISK = 1;

    /**
     * Copies the stream into the owner's folder and closes it, whether or not storing succeeds.
     */
    public BinaryStorageHandle storeData(String category, String nameId, String fileName, InputStream inputStream,
            int storageFileSize, int storageOption, int storageStatus, String contentType, String storageIP)
        throws IOException {
        if (inputStream == null) {
            throw new IllegalArgumentException("Cannot store an empty inputStream.");
        }
        try {
            File dir = getOwnerDir(category, nameId);
            deleteOwnerFiles(dir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create the folder " + dir);
            }
            File file = new File(dir, getDiskFileName(fileName, nameId));
            log.debug("Binary of " + category + " " + nameId + " to save to file system = " + file);
            try (OutputStream outFile = new FileOutputStream(file)) {
                IOUtils.copy(inputStream, outFile);
            }
            return new BinaryStorageHandle(STORAGE_KIND_DISK, 0, file.getPath());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                log.debug("Cannot close input file", e);
            }
        }
    }

    /**
     * An open FileInputStream (the caller closes it) when getInputStream is true, else a
     * BinaryStorageInfo. FileNotFoundException when nothing is stored for the owner.
     */
    public Object getInputStreamOrInfo(String category, String nameId, BinaryStorageHandle handle, boolean getInputStream)
        throws IOException {
        File file = getStoredFile(category, nameId);
        if (getInputStream) {
            return new FileInputStream(file);
        }
        return convertFileToBinaryStorageInfo(file, category);
    }

    public InputStream getInputStream(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        return (InputStream) getInputStreamOrInfo(category, nameId, handle, true);
    }

    public BinaryStorageInfo getBinaryStorageInfo(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        return (BinaryStorageInfo) getInputStreamOrInfo(category, nameId, handle, false);
    }

    /**
     * Removes the owner's file and folder. Nothing stored is only logged.
     */
    public void deleteData(String category, String nameId, BinaryStorageHandle handle) throws IOException {
        File dir = getOwnerDir(category, nameId);
        if (!dir.isDirectory()) {
            log.warn("No stored binary to delete for " + category + " " + nameId);
            return;
        }
        log.info("About to delete the folder " + dir);
        deleteOwnerFiles(dir);
        if (!dir.delete()) {
            throw new IOException("Cannot delete the folder " + dir);
        }
    }

    /**
     * The file's metadata: name, size, category, dates from the file and a MIME type guessed from
     * the file name.
     */
    protected BinaryStorageInfo convertFileToBinaryStorageInfo(File file, String category) {
        BinaryStorageInfo info = new BinaryStorageInfo();
        info.setStorageFileName(file.getName());
        info.setStorageFileSize((int) file.length());
        info.setStorageCategory(category);
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        info.setStorageMimeType(mimeType != null ? mimeType : "application/octet-stream");
        Timestamp lastModified = new Timestamp(file.lastModified());
        info.setStorageCreationDate(lastModified);
        info.setStorageModifiedDate(lastModified);
        return info;
    }

    private static File getOwnerDir(String category, String nameId) {
        checkFolderName(category);
        checkFolderName(nameId);
        return new File(MelviVikConfig.getBinaryStorageDir(), category.toLowerCase() + File.separator + nameId);
    }

    private static void checkFolderName(String name) {
        if (name == null || !name.matches("[\\w@-][\\w.@-]*")) {
            throw new IllegalArgumentException("Cannot use '" + name + "' as a storage folder name.");
        }
    }

    /** The last part of the name a client sent (browsers may send a whole path), else nameId. */
    private static String getDiskFileName(String fileName, String nameId) {
        if (fileName == null) {
            return nameId;
        }
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1).trim();
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            return nameId;
        }
        return name;
    }

    private static File getStoredFile(String category, String nameId) throws FileNotFoundException {
        File dir = getOwnerDir(category, nameId);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0 || !files[0].isFile()) {
            throw new FileNotFoundException("Can't find the stored file of " + category + " " + nameId + " (" + dir + ")");
        }
        return files[0];
    }

    private static void deleteOwnerFiles(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (!files[i].delete()) {
                throw new IOException("Cannot delete the file " + files[i]);
            }
        }
    }
}
