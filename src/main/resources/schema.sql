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
  Word VARCHAR(100) NOT NULL,
  ReplacementToken VARCHAR(100) NOT NULL,
  WordOption INT DEFAULT 0 NOT NULL,
  WordStatus INT DEFAULT 0 NOT NULL,
  WordType INT DEFAULT 0 NOT NULL,
  Note VARCHAR(255),
  ExpireDate TIMESTAMP,
  CreationDate TIMESTAMP NOT NULL,
  ModifiedDate TIMESTAMP NOT NULL,
  -- type 0 a banned word, 1 a banned e-mail, 2 a banned user name
  UNIQUE (Word, WordType)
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
-- forum core (com.melvivik.db): members, categories, forums, threads, posts, attachments, groups, permissions
-- MemberPassword = Base64(SHA-256(UTF-8 password)), MemberPasswordExpireDate NULL = never expires; MemberStatus 0 enabled, 1 disabled, 2 pending
CREATE TABLE melvivikMember (
  MemberID INT AUTO_INCREMENT PRIMARY KEY,
  MemberName VARCHAR(30) NOT NULL UNIQUE,
  MemberPassword VARCHAR(200) NOT NULL,
  MemberFirstEmail VARCHAR(60),
  MemberEmail VARCHAR(60),
  MemberEmailVisible INT DEFAULT 0 NOT NULL,
  MemberNameVisible INT DEFAULT 1 NOT NULL,
  MemberFirstIP VARCHAR(50),
  MemberLastIP VARCHAR(50),
  MemberViewCount INT DEFAULT 0 NOT NULL,
  MemberPostCount INT DEFAULT 0 NOT NULL,
  MemberCreationDate TIMESTAMP NOT NULL,
  MemberModifiedDate TIMESTAMP NOT NULL,
  MemberExpireDate TIMESTAMP,
  MemberPasswordExpireDate TIMESTAMP,
  MemberLastLogon TIMESTAMP,
  MemberOption INT DEFAULT 0 NOT NULL,
  MemberStatus INT DEFAULT 0 NOT NULL,
  MemberActivateCode VARCHAR(40),
  MemberMessageCount INT DEFAULT 0 NOT NULL,
  MemberMessageOption INT DEFAULT 0 NOT NULL,
  MemberPostsPerPage INT DEFAULT 10 NOT NULL,
  MemberWarnCount INT DEFAULT 0 NOT NULL,
  MemberVoteCount INT DEFAULT 0 NOT NULL,
  MemberVoteTotalStars INT DEFAULT 0 NOT NULL,
  MemberRewardPoints INT DEFAULT 0 NOT NULL,
  MemberTitle VARCHAR(250),
  MemberTimeZone DOUBLE DEFAULT 0 NOT NULL,
  MemberSignature VARCHAR(2000),
  MemberAvatar VARCHAR(200),
  MemberSkin VARCHAR(70),
  MemberLanguage VARCHAR(70),
  MemberFirstname VARCHAR(70),
  MemberLastname VARCHAR(70),
  MemberGender INT DEFAULT 0 NOT NULL,
  MemberBirthday DATE,
  MemberAddress VARCHAR(150),
  MemberCity VARCHAR(70),
  MemberState VARCHAR(70),
  MemberCountry VARCHAR(70),
  MemberPhone VARCHAR(40),
  MemberMobile VARCHAR(40),
  MemberFax VARCHAR(40),
  MemberCareer VARCHAR(50),
  MemberHomepage VARCHAR(200),
  MemberYahoo VARCHAR(150),
  MemberAol VARCHAR(150),
  MemberIcq VARCHAR(150),
  MemberMsn VARCHAR(150),
  MemberCoolLink1 VARCHAR(200),
  MemberCoolLink2 VARCHAR(200)
);
-- a top category has ParentCategoryID 0
CREATE TABLE melvivikCategory (
  CategoryID INT AUTO_INCREMENT PRIMARY KEY,
  ParentCategoryID INT DEFAULT 0 NOT NULL,
  CategoryName VARCHAR(250) NOT NULL,
  CategoryDesc VARCHAR(2000),
  CategoryCreationDate TIMESTAMP NOT NULL,
  CategoryModifiedDate TIMESTAMP NOT NULL,
  CategoryOrder INT DEFAULT 0 NOT NULL
);
-- ForumType 0 default, 1 private; ForumStatus 0 active, 1 disabled, 2 locked, 3 closed
CREATE TABLE melvivikForum (
  ForumID INT AUTO_INCREMENT PRIMARY KEY,
  CategoryID INT NOT NULL,
  ForumOwnerName VARCHAR(30) DEFAULT '' NOT NULL,
  LastPostMemberName VARCHAR(30) DEFAULT '' NOT NULL,
  ForumName VARCHAR(250) NOT NULL,
  ForumDesc VARCHAR(2000),
  ForumCreationDate TIMESTAMP NOT NULL,
  ForumModifiedDate TIMESTAMP NOT NULL,
  ForumLastPostDate TIMESTAMP,
  ForumOrder INT DEFAULT 0 NOT NULL,
  ForumType INT DEFAULT 0 NOT NULL,
  ForumFormatOption INT DEFAULT 0 NOT NULL,
  ForumOption INT DEFAULT 0 NOT NULL,
  ForumStatus INT DEFAULT 0 NOT NULL,
  ForumModerationMode INT DEFAULT 0 NOT NULL,
  ForumPassword VARCHAR(40) DEFAULT '' NOT NULL,
  ForumThreadCount INT DEFAULT 0 NOT NULL,
  ForumPostCount INT DEFAULT 0 NOT NULL
);
-- ThreadType 0 normal, 1 sticky, 2 announcement, 3 global announcement; ThreadPriority 0 normal, 1 low, 2 high; ThreadStatus as ForumStatus
CREATE TABLE melvivikThread (
  ThreadID INT AUTO_INCREMENT PRIMARY KEY,
  ForumID INT NOT NULL,
  MemberName VARCHAR(30) NOT NULL,
  LastPostMemberName VARCHAR(30) NOT NULL,
  ThreadTopic VARCHAR(250) NOT NULL,
  ThreadBody VARCHAR(65535),
  ThreadCreationDate TIMESTAMP NOT NULL,
  ThreadLastPostDate TIMESTAMP NOT NULL,
  ThreadType INT DEFAULT 0 NOT NULL,
  ThreadPriority INT DEFAULT 0 NOT NULL,
  ThreadStatus INT DEFAULT 0 NOT NULL,
  ThreadViewCount INT DEFAULT 0 NOT NULL,
  ThreadReplyCount INT DEFAULT 0 NOT NULL,
  ThreadAttachCount INT DEFAULT 0 NOT NULL
);
-- the first post of a thread has ParentPostID 0; PostStatus 0 default, 1 disabled
CREATE TABLE melvivikPost (
  PostID INT AUTO_INCREMENT PRIMARY KEY,
  ParentPostID INT DEFAULT 0 NOT NULL,
  ForumID INT NOT NULL,
  ThreadID INT NOT NULL,
  MemberName VARCHAR(30) NOT NULL,
  PostTopic VARCHAR(250) NOT NULL,
  PostBody VARCHAR(65535),
  PostCreationDate TIMESTAMP NOT NULL,
  PostStatus INT DEFAULT 0 NOT NULL,
  MemberID INT DEFAULT 0 NOT NULL,
  PostCreationIP VARCHAR(50) DEFAULT '' NOT NULL,
  PostIcon VARCHAR(10) DEFAULT '' NOT NULL
);
-- a member who watches a thread is mailed its new posts (com.melvivik.user.WatchUtil)
CREATE TABLE melvivikWatch (
  MemberID INT NOT NULL,
  ThreadID INT NOT NULL,
  WatchCreationDate TIMESTAMP NOT NULL,
  PRIMARY KEY (MemberID, ThreadID)
);
-- with database storage, AttachOption / PmAttachOption hold the id of the stored data
CREATE TABLE melvivikAttachment (
  AttachID INT AUTO_INCREMENT PRIMARY KEY,
  PostID INT NOT NULL,
  MemberID INT NOT NULL,
  AttachFilename VARCHAR(250) NOT NULL,
  AttachFileSize INT DEFAULT 0 NOT NULL,
  AttachMimeType VARCHAR(70),
  AttachDesc VARCHAR(250),
  AttachCreationDate TIMESTAMP NOT NULL,
  AttachOption INT DEFAULT 0 NOT NULL
);
CREATE TABLE melvivikPmAttachment (
  PmAttachID INT AUTO_INCREMENT PRIMARY KEY,
  MemberID INT NOT NULL,
  PmAttachFilename VARCHAR(250) NOT NULL,
  PmAttachFileSize INT DEFAULT 0 NOT NULL,
  PmAttachMimeType VARCHAR(70),
  PmAttachDesc VARCHAR(250),
  PmAttachCreationDate TIMESTAMP NOT NULL,
  PmAttachOption INT DEFAULT 0 NOT NULL
);
CREATE TABLE melvivikGroups (
  GroupID INT AUTO_INCREMENT PRIMARY KEY,
  GroupOwnerName VARCHAR(30) DEFAULT '' NOT NULL,
  GroupName VARCHAR(250) NOT NULL UNIQUE,
  GroupDesc VARCHAR(2000),
  GroupCreationDate TIMESTAMP NOT NULL,
  GroupModifiedDate TIMESTAMP NOT NULL
);
CREATE TABLE melvivikMemberGroup (
  GroupID INT NOT NULL,
  MemberID INT NOT NULL,
  MemberName VARCHAR(30) NOT NULL,
  CreationDate TIMESTAMP NOT NULL,
  PRIMARY KEY (GroupID, MemberID)
);
-- Permission codes: 100 = admin (system-wide), 1 = normal member
CREATE TABLE melvivikMemberPermission (
  MemberID INT NOT NULL,
  Permission INT NOT NULL,
  PRIMARY KEY (MemberID, Permission)
);
CREATE TABLE melvivikMemberForum (
  MemberID INT NOT NULL,
  ForumID INT NOT NULL,
  Permission INT NOT NULL,
  PRIMARY KEY (MemberID, ForumID, Permission)
);
-- seed: passwords admin123, alice123, bob123
INSERT INTO melvivikMember (MemberID, MemberName, MemberPassword, MemberFirstEmail, MemberEmail, MemberCreationDate, MemberModifiedDate, MemberStatus, MemberActivateCode, MemberPostCount) VALUES
  (1, 'admin', 'JAvlGPq9JyTdtvBO6x2llnRI1+gxwIyPqCKAn3THIKk=', 'admin@localhost', 'admin@localhost', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, 'activated', 0),
  (2, 'alice', 'TkDo/+DuMvpT4TkUftVZIppZMPicIgRwb8F0vrNiELM=', 'alice@localhost', 'alice@localhost', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, 'activated', 1),
  (3, 'bob', 'jQWcNkC5cYDdLuRT4g00qwyw8uzL6H0BkVqOV4ogKxE=', 'bob@localhost', 'bob@localhost', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, 'activated', 1);
INSERT INTO melvivikMemberPermission (MemberID, Permission) VALUES (1, 100);
INSERT INTO melvivikCategory (CategoryID, ParentCategoryID, CategoryName, CategoryDesc, CategoryCreationDate, CategoryModifiedDate, CategoryOrder) VALUES
  (1, 0, 'General', 'General forums', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1),
  (2, 0, 'Private forums', 'Forums requested by members', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 2);
INSERT INTO melvivikForum (ForumID, CategoryID, ForumOwnerName, LastPostMemberName, ForumName, ForumDesc, ForumCreationDate, ForumModifiedDate, ForumLastPostDate, ForumOrder, ForumThreadCount, ForumPostCount) VALUES
  (1, 1, 'admin', 'bob', 'General discussion', 'Talk about anything', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, 1, 2);
INSERT INTO melvivikThread (ThreadID, ForumID, MemberName, LastPostMemberName, ThreadTopic, ThreadBody, ThreadCreationDate, ThreadLastPostDate, ThreadViewCount, ThreadReplyCount) VALUES
  (1, 1, 'alice', 'bob', 'Welcome', 'Hello everybody, this is the first thread.', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, 1);
INSERT INTO melvivikPost (PostID, ParentPostID, ForumID, ThreadID, MemberName, PostTopic, PostBody, PostCreationDate) VALUES
  (1, 0, 1, 1, 'alice', 'Welcome', 'Hello everybody, this is the first thread.', CURRENT_TIMESTAMP),
  (2, 1, 1, 1, 'bob', 'Re: Welcome', 'Hello alice!', CURRENT_TIMESTAMP);
INSERT INTO melvivikGroups (GroupID, GroupOwnerName, GroupName, GroupDesc, GroupCreationDate, GroupModifiedDate) VALUES
  (1, 'admin', 'Registered members', 'Every ordinary member', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);
INSERT INTO melvivikMemberGroup (GroupID, MemberID, MemberName, CreationDate) VALUES
  (1, 2, 'alice', CURRENT_TIMESTAMP),
  (1, 3, 'bob', CURRENT_TIMESTAMP);

-- enterprise module (com.melvivik.enterprise): tables whose SQL is in the first commit
CREATE TABLE mvnforumxAlbum (
  AlbumID INT AUTO_INCREMENT PRIMARY KEY,
  AlbumParentID INT DEFAULT 0 NOT NULL,
  MemberName VARCHAR(30) NOT NULL,
  AlbumName VARCHAR(255),
  AlbumTitle VARCHAR(255),
  AlbumSummary VARCHAR(1000),
  AlbumKeywords VARCHAR(1000),
  AlbumTag VARCHAR(1000),
  AlbumDesc VARCHAR(8000),
  AlbumPassword VARCHAR(255),
  AlbumGuestPassword VARCHAR(255),
  AlbumCreationIP VARCHAR(50),
  AlbumTheme VARCHAR(255),
  AlbumAvatar VARCHAR(255),
  AlbumURLForShare VARCHAR(255),
  AlbumOrder INT DEFAULT 0 NOT NULL,
  AlbumSlideShowSecond INT DEFAULT 0 NOT NULL,
  AlbumThumbnailSize INT DEFAULT 0 NOT NULL,
  AlbumRating INT DEFAULT 0 NOT NULL,
  AlbumItemCount INT DEFAULT 0 NOT NULL,
  AlbumViewCount INT DEFAULT 0 NOT NULL,
  AlbumCommentCount INT DEFAULT 0 NOT NULL,
  AlbumVoteCount INT DEFAULT 0 NOT NULL,
  AlbumVoteTotalStars INT DEFAULT 0 NOT NULL,
  AlbumVoteOption INT DEFAULT 0 NOT NULL,
  AlbumSortOption INT DEFAULT 0 NOT NULL,
  AlbumViewOption INT DEFAULT 0 NOT NULL,
  AlbumShareOption INT DEFAULT 0 NOT NULL,
  AlbumDownloadOption INT DEFAULT 0 NOT NULL,
  AlbumCommentOption INT DEFAULT 0 NOT NULL,
  AlbumOption INT DEFAULT 0 NOT NULL,
  AlbumStatus INT DEFAULT 0 NOT NULL,
  AlbumType INT DEFAULT 0 NOT NULL,
  AlbumPublishStartDate TIMESTAMP,
  AlbumPublishEndDate TIMESTAMP,
  AlbumCreationDate TIMESTAMP,
  AlbumModifiedDate TIMESTAMP
);
CREATE TABLE mvnforumxAlbumItem (
  AlbumItemID INT AUTO_INCREMENT PRIMARY KEY,
  AlbumID INT NOT NULL,
  ItemName VARCHAR(255),
  ItemTitle VARCHAR(255),
  ItemSummary VARCHAR(1000),
  ItemKeyword VARCHAR(1000),
  ItemTag VARCHAR(1000),
  ItemDesc VARCHAR(8000),
  ItemPassword VARCHAR(255),
  ItemGuestPassword VARCHAR(255),
  ItemCreationIP VARCHAR(50),
  ItemURL VARCHAR(255),
  ItemCamera VARCHAR(255),
  ItemCameraModel VARCHAR(255),
  ItemTakenPlace VARCHAR(255),
  ItemShopAddress VARCHAR(255),
  ItemShopDistrict VARCHAR(255),
  ItemShopCity VARCHAR(255),
  ItemShopState VARCHAR(255),
  ItemShopCountry VARCHAR(255),
  ItemFileName VARCHAR(255),
  ItemMimeType VARCHAR(100),
  ItemFileSize INT DEFAULT 0 NOT NULL,
  ItemMovieDuration INT DEFAULT 0 NOT NULL,
  ItemOrder INT DEFAULT 0 NOT NULL,
  ItemRating INT DEFAULT 0 NOT NULL,
  ItemPrice DOUBLE DEFAULT 0 NOT NULL,
  ItemPriceUnit VARCHAR(50),
  ItemCurrency VARCHAR(50),
  ItemWidth INT DEFAULT 0 NOT NULL,
  ItemHeight INT DEFAULT 0 NOT NULL,
  ItemViewCount INT DEFAULT 0 NOT NULL,
  ItemCommentCount INT DEFAULT 0 NOT NULL,
  ItemDownloadCount INT DEFAULT 0 NOT NULL,
  ItemVoteCount INT DEFAULT 0 NOT NULL,
  ItemVoteTotalStars INT DEFAULT 0 NOT NULL,
  ItemVoteOption INT DEFAULT 0 NOT NULL,
  ItemViewOption INT DEFAULT 0 NOT NULL,
  ItemShareOption INT DEFAULT 0 NOT NULL,
  ItemDownloadOption INT DEFAULT 0 NOT NULL,
  ItemCommentOption INT DEFAULT 0 NOT NULL,
  ItemOption INT DEFAULT 0 NOT NULL,
  ItemStatus INT DEFAULT 0 NOT NULL,
  ItemType INT DEFAULT 0 NOT NULL,
  ItemTakenDate TIMESTAMP,
  ItemCreationDate TIMESTAMP,
  ItemModifiedDate TIMESTAMP
);
CREATE INDEX mvnforumxAlbumItem_AlbumID ON mvnforumxAlbumItem (AlbumID);
CREATE TABLE mvnforumxVotePeriod (
  VotePeriodID INT AUTO_INCREMENT PRIMARY KEY,
  PeriodName VARCHAR(50) NOT NULL UNIQUE,
  PeriodDesc VARCHAR(1000),
  PeriodDefaultForumLevel INT DEFAULT 1 NOT NULL,
  PeriodDefaultGroupLevel INT DEFAULT 1 NOT NULL,
  PeriodOption INT DEFAULT 0 NOT NULL,
  PeriodStatus INT DEFAULT 0 NOT NULL,
  PeriodType INT DEFAULT 0 NOT NULL,
  PeriodMinValue INT DEFAULT 0 NOT NULL,
  PeriodMaxValue INT DEFAULT 0 NOT NULL,
  PeriodStartDate TIMESTAMP,
  PeriodEndDate TIMESTAMP,
  PeriodCreationDate TIMESTAMP,
  PeriodModifiedDate TIMESTAMP
);
CREATE TABLE mvnforumxVoteThread (
  VoteThreadID INT AUTO_INCREMENT PRIMARY KEY,
  ThreadID INT NOT NULL,
  VoteeMemberName VARCHAR(30) NOT NULL,
  VoterMemberName VARCHAR(30),
  VoteThreadCreationIP VARCHAR(50),
  VoteThreadModifiedIP VARCHAR(50),
  VoteThreadComment VARCHAR(1000),
  -- DOUBLE so that the weighted average of VoteThreadDAOImplJDBC keeps its fraction (INT / INT truncates in H2)
  VoteThreadValue DOUBLE DEFAULT 0 NOT NULL,
  VoteThreadForumLevel INT DEFAULT 1 NOT NULL,
  VoteThreadGroupLevel INT DEFAULT 1 NOT NULL,
  VoteThreadOption INT DEFAULT 0 NOT NULL,
  VoteThreadStatus INT DEFAULT 0 NOT NULL,
  VoteThreadType INT DEFAULT 0 NOT NULL,
  VoteThreadCreationDate TIMESTAMP,
  VoteThreadModifiedDate TIMESTAMP
);
CREATE INDEX mvnforumxVoteThread_ThreadID ON mvnforumxVoteThread (ThreadID);
CREATE TABLE mvnforumxVotePost (
  VotePostID INT AUTO_INCREMENT PRIMARY KEY,
  PostID INT NOT NULL,
  VoteeMemberName VARCHAR(30) NOT NULL,
  VoterMemberName VARCHAR(30),
  VotePostCreationIP VARCHAR(50),
  VotePostModifiedIP VARCHAR(50),
  VotePostComment VARCHAR(1000),
  -- DOUBLE for the same reason, in VotePostDAOImplJDBC
  VotePostValue DOUBLE DEFAULT 0 NOT NULL,
  VotePostForumLevel INT DEFAULT 1 NOT NULL,
  VotePostGroupLevel INT DEFAULT 1 NOT NULL,
  VotePostOption INT DEFAULT 0 NOT NULL,
  VotePostStatus INT DEFAULT 0 NOT NULL,
  VotePostType INT DEFAULT 0 NOT NULL,
  VotePostCreationDate TIMESTAMP,
  VotePostModifiedDate TIMESTAMP
);
CREATE INDEX mvnforumxVotePost_PostID ON mvnforumxVotePost (PostID);
CREATE TABLE mvnforumxDomainResolver (
  DomainID INT AUTO_INCREMENT PRIMARY KEY,
  DomainName VARCHAR(255) NOT NULL UNIQUE,
  IpAddress VARCHAR(50),
  DomainDesc VARCHAR(1000),
  DomainOption INT DEFAULT 0 NOT NULL,
  DomainStatus INT DEFAULT 0 NOT NULL,
  DomainType INT DEFAULT 0 NOT NULL,
  DomainCreationDate TIMESTAMP,
  DomainModifiedDate TIMESTAMP
);
-- enterprise module: polls, album item polls, rates and tags, vote period weights, OpenIDs; CMS channels
CREATE TABLE mvnforumxPoll (
  PollID INT AUTO_INCREMENT PRIMARY KEY,
  PollName VARCHAR(255) NOT NULL,
  PollDesc VARCHAR(1000),
  PollQuestion VARCHAR(1000),
  PollNote VARCHAR(1000),
  PollType INT DEFAULT 0 NOT NULL,
  PollStatus INT DEFAULT 0 NOT NULL,
  PollOption INT DEFAULT 0 NOT NULL,
  PollMinValue INT DEFAULT 0 NOT NULL,
  PollMaxValue INT DEFAULT 0 NOT NULL,
  PollForumLevel INT DEFAULT 0 NOT NULL,
  PollGroupLevel INT DEFAULT 0 NOT NULL,
  PollStartDate TIMESTAMP,
  PollEndDate TIMESTAMP,
  PollCreationDate TIMESTAMP,
  PollModifiedDate TIMESTAMP,
  PollDeletedDate TIMESTAMP
);
CREATE TABLE mvnforumxPollAnswer (
  PollAnswerID INT AUTO_INCREMENT PRIMARY KEY,
  PollID INT NOT NULL,
  PollAnswerText VARCHAR(255) NOT NULL,
  PollAnswerOrder INT DEFAULT 0 NOT NULL,
  PollAnswerOption INT DEFAULT 0 NOT NULL,
  PollAnswerStatus INT DEFAULT 0 NOT NULL,
  PollAnswerType INT DEFAULT 0 NOT NULL,
  PollAnswerCreationDate TIMESTAMP,
  PollAnswerModifiedDate TIMESTAMP,
  UNIQUE (PollID, PollAnswerText)
);
CREATE TABLE mvnforumxPollVote (
  PollAnswerID INT NOT NULL,
  VoteIPAddress VARCHAR(50) NOT NULL,
  VoteUserName VARCHAR(30),
  VoteNote VARCHAR(1000),
  VoteForumLevel INT DEFAULT 0 NOT NULL,
  VoteGroupLevel INT DEFAULT 0 NOT NULL,
  VoteStatus INT DEFAULT 0 NOT NULL,
  VoteCreationDate TIMESTAMP,
  VoteModifiedDate TIMESTAMP,
  PRIMARY KEY (PollAnswerID, VoteIPAddress)
);
CREATE TABLE mvnforumxThreadPoll (
  ThreadID INT NOT NULL,
  PollID INT NOT NULL,
  VotePeriodID INT DEFAULT 0 NOT NULL,
  ForumID INT DEFAULT 0 NOT NULL,
  GroupID INT DEFAULT 0 NOT NULL,
  CreationDate TIMESTAMP,
  ModifiedDate TIMESTAMP,
  PRIMARY KEY (ThreadID, PollID)
);
CREATE TABLE mvnforumxAlbumItemPoll (
  PollID INT NOT NULL,
  AlbumItemID INT NOT NULL,
  PollVoteValue INT DEFAULT 0 NOT NULL,
  PollStatus INT DEFAULT 0 NOT NULL,
  PollType INT DEFAULT 0 NOT NULL,
  PollCreationDate TIMESTAMP,
  PollModifiedDate TIMESTAMP,
  PRIMARY KEY (PollID, AlbumItemID)
);
CREATE TABLE mvnforumxAlbumItemRate (
  AlbumItemRateID INT AUTO_INCREMENT PRIMARY KEY,
  AlbumItemID INT NOT NULL,
  VoterMemberName VARCHAR(30),
  AlbumItemRateCreationIP VARCHAR(50),
  AlbumItemRateComment VARCHAR(1000),
  AlbumItemRateValue INT DEFAULT 0 NOT NULL,
  AlbumItemRateOption INT DEFAULT 0 NOT NULL,
  AlbumItemRateStatus INT DEFAULT 0 NOT NULL,
  AlbumItemRateType INT DEFAULT 0 NOT NULL,
  AlbumItemRateCreationDate TIMESTAMP,
  AlbumItemRateModifiedDate TIMESTAMP
);
CREATE INDEX mvnforumxAlbumItemRate_AlbumItemID ON mvnforumxAlbumItemRate (AlbumItemID);
CREATE TABLE mvnforumxAlbumItemTag (
  AlbumItemTagID INT AUTO_INCREMENT PRIMARY KEY,
  AlbumItemTagValue VARCHAR(255) NOT NULL UNIQUE,
  AlbumItemTagDisplayName VARCHAR(255),
  AlbumItemTagCount INT DEFAULT 0 NOT NULL,
  AlbumItemTagOption INT DEFAULT 0 NOT NULL,
  AlbumItemTagStatus INT DEFAULT 0 NOT NULL,
  AlbumItemTagType INT DEFAULT 0 NOT NULL,
  AlbumItemTagCreationDate TIMESTAMP,
  AlbumItemTagModifiedDate TIMESTAMP
);
CREATE TABLE mvnforumxVotePeriodForum (
  VotePeriodForumID INT AUTO_INCREMENT PRIMARY KEY,
  VotePeriodID INT NOT NULL,
  ForumID INT NOT NULL,
  ForumLevel INT DEFAULT 1 NOT NULL,
  VotePeriodForumStatus INT DEFAULT 0 NOT NULL,
  VotePeriodForumType INT DEFAULT 0 NOT NULL,
  VotePeriodForumOption INT DEFAULT 0 NOT NULL,
  VotePeriodForumCreationDate TIMESTAMP,
  VotePeriodForumModifiedDate TIMESTAMP,
  UNIQUE (VotePeriodID, ForumID)
);
CREATE TABLE mvnforumxVotePeriodGroup (
  VotePeriodGroupID INT AUTO_INCREMENT PRIMARY KEY,
  VotePeriodID INT NOT NULL,
  GroupID INT NOT NULL,
  GroupLevel INT DEFAULT 1 NOT NULL,
  VotePeriodGroupStatus INT DEFAULT 0 NOT NULL,
  VotePeriodGroupType INT DEFAULT 0 NOT NULL,
  VotePeriodGroupOption INT DEFAULT 0 NOT NULL,
  VotePeriodGroupCreationDate TIMESTAMP,
  VotePeriodGroupModifiedDate TIMESTAMP,
  UNIQUE (VotePeriodID, GroupID)
);
CREATE TABLE mvnforumxOpenID (
  OpenID INT AUTO_INCREMENT PRIMARY KEY,
  MemberName VARCHAR(30) NOT NULL,
  OpenIdentity VARCHAR(255) NOT NULL UNIQUE,
  OpenDesc VARCHAR(1000),
  OpenOption INT DEFAULT 0 NOT NULL,
  OpenStatus INT DEFAULT 0 NOT NULL,
  OpenType INT DEFAULT 0 NOT NULL,
  OpenCreationDate TIMESTAMP,
  OpenModifiedDate TIMESTAMP
);
-- CMS channel names, read by user/AlbumItemTagUtil for the album-item tag types 11, 12, 19, 32;
-- ChannelPath: the channel IDs from the root down, separated by '/', e.g. '/1/5/' (user/ContentAlbumUtil)
CREATE TABLE mvncmsChannel (
  ChannelID INT PRIMARY KEY,
  ChannelName VARCHAR(255) NOT NULL,
  ChannelPath VARCHAR(255) DEFAULT '' NOT NULL
);
-- CMS content of an album and its default channel, read by user/ContentAlbumUtil (CMS run mode 2 only)
CREATE TABLE mvncmsContent (
  ContentID INT PRIMARY KEY,
  AlbumID INT NOT NULL,
  DefaultChannelID INT NOT NULL
);
-- the one global vote period (type 0) that VotePeriodCache.getGlobalPeriod requires
INSERT INTO mvnforumxVotePeriod (PeriodName, PeriodDesc, PeriodDefaultForumLevel, PeriodDefaultGroupLevel, PeriodOption, PeriodStatus, PeriodType, PeriodMinValue, PeriodMaxValue, PeriodStartDate, PeriodEndDate, PeriodCreationDate, PeriodModifiedDate)
  VALUES ('Global', 'The global vote period', 1, 1, 3, 0, 0, 1, 5, TIMESTAMP '2000-01-01 00:00:00', TIMESTAMP '2099-12-31 23:59:59', TIMESTAMP '2000-01-01 00:00:00', TIMESTAMP '2000-01-01 00:00:00');
