// Replacement of the support library (not its published build): where a stored binary went (storage kind, row id or file path).
package net.myvietnam.mvncore.service;

public class BinaryStorageHandle {

    private final int storageKind;
    private final int storageID;
    private final String filePath;

    public BinaryStorageHandle(int storageKind, int storageID, String filePath) {
        this.storageKind = storageKind;
        this.storageID = storageID;
        this.filePath = filePath;
    }
}
