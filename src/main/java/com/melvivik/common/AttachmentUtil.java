package com.melvivik.common;

import com.melvivik.MelviVikConfig;

import java.io.File;
import java.io.IOException;

/**
 * Where album binaries live on disk: binaries folder / album / member name / album name, the two
 * names lower-cased. Folders are created when first asked for.
 */
public final class AttachmentUtil {

    private AttachmentUtil() {
    }

    public static String getAlbumItemDirOnDisk(String memberName, String albumName) throws IOException {
        File dir = new File(MelviVikConfig.getBinaryStorageDir() + File.separator + "album",
                            toFolderName(memberName) + File.separator + toFolderName(albumName));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the album folder " + dir);
        }
        return dir.getPath();
    }

    public static String getAlbumItemFilenameOnDisk(String memberName, String albumName, int itemID) throws IOException {
        return getAlbumItemDirOnDisk(memberName, albumName) + File.separatorChar + itemID;
    }

    /**
     * A name becomes one folder level: lower-cased, path separators replaced, and "." or ".."
     * refused, so it cannot lead out of the binaries folder.
     */
    private static String toFolderName(String name) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("The member or album name must not be empty.");
        }
        String folderName = name.trim().toLowerCase().replace('/', '_').replace('\\', '_');
        if (folderName.equals(".") || folderName.equals("..")) {
            throw new IllegalArgumentException("Cannot use '" + name + "' as a folder name.");
        }
        return folderName;
    }
}
