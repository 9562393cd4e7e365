-- support library (mvncore-enterprise): banned IPs, banned words, binary storage, event log
CREATE TABLE mvncoreBannedIP (
  IPAddressID INT AUTO_INCREMENT PRIMARY KEY,
  IPAddress VARCHAR(50) NOT NULL UNIQUE,
  IPRange VARCHAR(50) DEFAULT '' NOT NULL,
  IPOption INT DEFAULT 0 NOT NULL,
  IPStatus INT DEFAULT 0 NOT NULL,
  IPType INT DEFAULT 0 NOT NULL,
  Note VARCHAR(255),
  ExpireDate TIMESTAMP,
  CreationDate TIMESTAMP NOT NULL,
  ModifiedDate TIMESTAMP NOT NULL
);
CREATE TABLE mvncoreBannedWord (
  BannedWordID INT AUTO_INCREMENT PRIMARY KEY,
  Word VARCHAR(100) NOT NULL UNIQUE,
  ReplacementToken VARCHAR(100) NOT NULL,
  WordOption INT DEFAULT 0 NOT NULL,
  WordStatus INT DEFAULT 0 NOT NULL,
  WordType INT DEFAULT 0 NOT NULL,
  Note VARCHAR(255),
  ExpireDate TIMESTAMP,
  CreationDate TIMESTAMP NOT NULL,
  ModifiedDate TIMESTAMP NOT NULL
);
CREATE TABLE mvncoreBinaryStorage (
  StorageID INT AUTO_INCREMENT PRIMARY KEY,
  StorageCategory VARCHAR(50) NOT NULL,
  StorageFileName VARCHAR(255),
  StorageFileSize INT DEFAULT 0 NOT NULL,
  StorageBinary BLOB,
  StorageIP VARCHAR(50),
  StorageMimeType VARCHAR(100),
  StorageOption INT DEFAULT 0 NOT NULL,
  StorageStatus INT DEFAULT 0 NOT NULL,
  StorageType INT DEFAULT 0 NOT NULL,
  StorageCreationDate TIMESTAMP NOT NULL,
  StorageModifiedDate TIMESTAMP NOT NULL
);
CREATE TABLE mvncoreEventLog (
  EventLogID INT AUTO_INCREMENT PRIMARY KEY,
  MemberName VARCHAR(30),
  EventLogIP VARCHAR(50),
  EventLogModule VARCHAR(50),
  EventLogSubModule VARCHAR(50),
  EventLogAction VARCHAR(100),
  EventLogDescription VARCHAR(1000),
  EventLogLevel INT DEFAULT 0 NOT NULL,
  EventLogCreationDate TIMESTAMP NOT NULL
);
