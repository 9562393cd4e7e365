// Replacement of the support library (not its published build): metadata of a stored binary (no data).
package net.myvietnam.mvncore.service;

import java.sql.Timestamp;

public class BinaryStorageInfo {

    private int storageID;
    private String storageFileName;
    private int storageFileSize;
    private String storageCategory;
    private String storageMimeType;
    private Timestamp storageCreationDate;
    private Timestamp storageModifiedDate;
    private int storageOption;
    private int storageStatus;
    private int storageType;
    private String storageIP;

    public int getStorageID() { return storageID; }
    public void setStorageID(int storageID) { this.storageID = storageID; }

    public String getStorageFileName() { return storageFileName; }
    public void setStorageFileName(String storageFileName) { this.storageFileName = storageFileName; }

    public int getStorageFileSize() { return storageFileSize; }
    public void setStorageFileSize(int storageFileSize) { this.storageFileSize = storageFileSize; }

    public String getStorageCategory() { return storageCategory; }
    public void setStorageCategory(String storageCategory) { this.storageCategory = storageCategory; }

    public String getStorageMimeType() { return storageMimeType; }
    public void setStorageMimeType(String storageMimeType) { this.storageMimeType = storageMimeType; }

    public Timestamp getStorageCreationDate() { return storageCreationDate; }
    public void setStorageCreationDate(Timestamp storageCreationDate) { this.storageCreationDate = storageCreationDate; }

    public Timestamp getStorageModifiedDate() { return storageModifiedDate; }
    public void setStorageModifiedDate(Timestamp storageModifiedDate) { this.storageModifiedDate = storageModifiedDate; }

    public int getStorageOption() { return storageOption; }
    public void setStorageOption(int storageOption) { this.storageOption = storageOption; }

    public int getStorageStatus() { return storageStatus; }
    public void setStorageStatus(int storageStatus) { this.storageStatus = storageStatus; }

    public int getStorageType() { return storageType; }
    public void setStorageType(int storageType) { this.storageType = storageType; }

    public String getStorageIP() { return storageIP; }
    public void setStorageIP(String storageIP) { this.storageIP = storageIP; }
}
