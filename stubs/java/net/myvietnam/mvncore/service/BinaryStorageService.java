// Replacement of the support library (not its published build): stores, reads and deletes binaries by category and owner id.
package net.myvietnam.mvncore.service;

import java.io.IOException;
import java.io.InputStream;

public interface BinaryStorageService {

    BinaryStorageHandle storeData(String category, String nameId, String fileName, InputStream inputStream,
            int storageFileSize, int storageOption, int storageStatus, String contentType, String storageIP) throws IOException;

    Object getInputStreamOrInfo(String category, String nameId, BinaryStorageHandle handle, boolean option) throws IOException;

    InputStream getInputStream(String category, String nameId, BinaryStorageHandle handle) throws IOException;

    BinaryStorageInfo getBinaryStorageInfo(String category, String nameId, BinaryStorageHandle handle) throws IOException;

    void deleteData(String category, String nameId, BinaryStorageHandle handle) throws IOException;
}
