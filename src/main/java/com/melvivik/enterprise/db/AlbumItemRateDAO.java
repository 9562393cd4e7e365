package com.melvivik.enterprise.db;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface AlbumItemRateDAO {

  public static final String TABLE_NAME = "mvnforumxAlbumItemRate";

  /**
   * The lookup key is the pair of album item ID and creation IP.
   */
  public void findByPrimaryKey(int albumItemID, String albumItemRateCreationIP)
      throws ObjectNotFoundException, DatabaseException;

  public void create(int albumItemID, String voterMemberName, String albumItemRateCreationIP, String albumItemRateComment,
      int albumItemRateValue, int albumItemRateOption, int albumItemRateStatus, int albumItemRateType,
      java.sql.Timestamp albumItemRateCreationDate,
      java.sql.Timestamp albumItemRateModifiedDate)
      throws CreateException, DatabaseException;

  public void delete(int albumItemRateID)
      throws DatabaseException, ObjectNotFoundException;

  public int deleteByAlbumItemID(int albumItemID) 
      throws DatabaseException;

  public int getVoteCount(int albumItemID)
      throws DatabaseException;

  public int getVoteTotalStars(int albumItemID)
      throws DatabaseException;

  public AlbumItemRateBean getBean(int albumItemRateID)
      throws ObjectNotFoundException, DatabaseException;

  /**
   * Looks up by album item ID and creation IP. Only the latest creation timestamp is returned, not
   * the row.
   */
  public java.sql.Timestamp getLatestRateCreationDateByIPAdress(int albumItemID, String albumItemRateCreationIP)
    throws DatabaseException;
}
