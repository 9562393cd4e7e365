// Replacement of the support library (not its published build): one row of the table mvncoreBinaryStorage.
package net.myvietnam.enterprise.db;

import java.sql.Timestamp;

public class BinaryStorageBean {

    private int storageID;
    private String storageCategory;
    private String storageFileName;
    private int storageFileSize;
    private byte[] storageBinary;
    private String storageIP;
    private String storageMimeType;
    private int storageOption;
    private int storageStatus;
    private int storageType;
    private Timestamp storageCreationDate;
    private Timestamp storageModifiedDate;

    public int getStorageID() { return storageID; }
    public void setStorageID(int storageID) { this.storageID = storageID; }

    public String getStorageCategory() { return storageCategory; }
    public void setStorageCategory(String storageCategory) { this.storageCategory = storageCategory; }

    public String getStorageFileName() { return storageFileName; }
    public void setStorageFileName(String storageFileName) { this.storageFileName = storageFileName; }

    public int getStorageFileSize() { return storageFileSize; }
    public void setStorageFileSize(int storageFileSize) { this.storageFileSize = storageFileSize; }

    public byte[] getStorageBinary() { return storageBinary; }
    public void setStorageBinary(byte[] storageBinary) { this.storageBinary = storageBinary; }

    public String getStorageIP() { return storageIP; }
    public void setStorageIP(String storageIP) { this.storageIP = storageIP; }

    public String getStorageMimeType() { return storageMimeType; }
    public void setStorageMimeType(String storageMimeType) { this.storageMimeType = storageMimeType; }

    public int getStorageOption() { return storageOption; }
    public void setStorageOption(int storageOption) { this.storageOption = storageOption; }

    public int getStorageStatus() { return storageStatus; }
    public void setStorageStatus(int storageStatus) { this.storageStatus = storageStatus; }

    public int getStorageType() { return storageType; }
    public void setStorageType(int storageType) { this.storageType = storageType; }

    public Timestamp getStorageCreationDate() { return storageCreationDate; }
    public void setStorageCreationDate(Timestamp storageCreationDate) { this.storageCreationDate = storageCreationDate; }

    public Timestamp getStorageModifiedDate() { return storageModifiedDate; }
    public void setStorageModifiedDate(Timestamp storageModifiedDate) { this.storageModifiedDate = storageModifiedDate; }
}
