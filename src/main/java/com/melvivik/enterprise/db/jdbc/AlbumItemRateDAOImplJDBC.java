/*
 * Records and aggregates ratings of album items in mvnforumxAlbumItemRate through JdbcHelper.
 * Counts, sums and the latest date come from aggregate queries that return a single row. These are
 * read through getInt, or directly in the case of the date. getBean(int) maps a full row with the
 * static getBean(ResultSet). create inserts without looking for an earlier rate; findByPrimaryKey
 * and getLatestRateCreationDateByIPAdress are the lookups by item and address.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.AlbumItemRateBean;
import com.melvivik.enterprise.db.AlbumItemRateDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of AlbumItemRateDAO over the table mvnforumxAlbumItemRate, one row a rating
 * with its own generated AlbumItemRateID. findByPrimaryKey and getLatestRateCreationDateByIPAdress
 * go by (AlbumItemID, AlbumItemRateCreationIP), create and deleteByAlbumItemID take the
 * AlbumItemID, and delete and getBean go by AlbumItemRateID.
 */
public class AlbumItemRateDAOImplJDBC implements AlbumItemRateDAO {

    /**
     * Passes as soon as at least one rate matches; the same address may have several rows for the
     * item, and each one counts.
     */
    public void findByPrimaryKey(int albumItemID, String albumItemRateCreationIP) throws ObjectNotFoundException, DatabaseException {
        if (getInt("SELECT Count(*) FROM mvnforumxAlbumItemRate WHERE AlbumItemID = ? AND AlbumItemRateCreationIP = ?", albumItemID, albumItemRateCreationIP) == 0) {
            throw new ObjectNotFoundException("Cannot find a rate of the album item (" + albumItemID + ") from (" + albumItemRateCreationIP + ") in table 'AlbumItemRate'.");
        }
    }

    public void create(int albumItemID, String voterMemberName, String albumItemRateCreationIP, String albumItemRateComment,
                       int albumItemRateValue, int albumItemRateOption, int albumItemRateStatus, int albumItemRateType,
                       Timestamp albumItemRateCreationDate, Timestamp albumItemRateModifiedDate)
        throws CreateException, DatabaseException {

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxAlbumItemRate (AlbumItemID, VoterMemberName, AlbumItemRateCreationIP, AlbumItemRateComment, AlbumItemRateValue, AlbumItemRateOption, AlbumItemRateStatus, AlbumItemRateType, AlbumItemRateCreationDate, AlbumItemRateModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Values bind in the INSERT's column order. AlbumItemRateID is not listed, so the database
        // supplies it, and an affected count other than one becomes CreateException.
        if (JdbcHelper.update(sqlBuffer.toString(), albumItemID, voterMemberName, albumItemRateCreationIP, albumItemRateComment, albumItemRateValue,
                              albumItemRateOption, albumItemRateStatus, albumItemRateType, albumItemRateCreationDate, albumItemRateModifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'AlbumItemRate'.");
        }
    }

    public void delete(int albumItemRateID) throws DatabaseException, ObjectNotFoundException {
        // An unknown rate ID affects zero rows and so raises ObjectNotFoundException.
        if (JdbcHelper.update("DELETE FROM mvnforumxAlbumItemRate WHERE AlbumItemRateID = ?", albumItemRateID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table AlbumItemRate where primary key = (" + albumItemRateID + ").");
        }
    }

    /**
     * Returns the number of rates deleted.
     */
    public int deleteByAlbumItemID(int albumItemID) throws DatabaseException {
        return JdbcHelper.update("DELETE FROM mvnforumxAlbumItemRate WHERE AlbumItemID = ?", albumItemID);
    }

    public int getVoteCount(int albumItemID) throws DatabaseException {
        // For an item rated 4, 5 and 3 this returns 3, while getVoteTotalStars returns 12.
        return getInt("SELECT Count(*) FROM mvnforumxAlbumItemRate WHERE AlbumItemID = ?", albumItemID);
    }

    /**
     * The sum of the rate values of the item, 0 when it has no rate.
     */
    public int getVoteTotalStars(int albumItemID) throws DatabaseException {
        // For rates of 4, 5 and 3 this returns 12.
        return getInt("SELECT SUM(AlbumItemRateValue) FROM mvnforumxAlbumItemRate WHERE AlbumItemID = ?", albumItemID);
    }

    public AlbumItemRateBean getBean(int albumItemRateID) throws ObjectNotFoundException, DatabaseException {
        String sql = "SELECT AlbumItemRateID, AlbumItemID, VoterMemberName, AlbumItemRateCreationIP, AlbumItemRateComment, AlbumItemRateValue, AlbumItemRateOption, AlbumItemRateStatus, AlbumItemRateType, AlbumItemRateCreationDate, AlbumItemRateModifiedDate"
                   + " FROM mvnforumxAlbumItemRate WHERE AlbumItemRateID = ?";
        // The method reference picks the static getBean(ResultSet) overload as the row mapper; the
        // message is for the case of no matching ID.
        return JdbcHelper.queryOne(sql, AlbumItemRateDAOImplJDBC::getBean, "Cannot find the row in table AlbumItemRate where primary key = (" + albumItemRateID + ").", albumItemRateID);
    }

    /**
     * The creation date of the latest rate of the item from this address, null when there is none.
     */
    public Timestamp getLatestRateCreationDateByIPAdress(int albumItemID, String albumItemRateCreationIP) throws DatabaseException {
        // MAX over no rows still yields one row holding NULL, so latest is never empty and
        // getTimestamp returns that NULL as null.
        List<Timestamp> latest = JdbcHelper.query("SELECT MAX(AlbumItemRateCreationDate) FROM mvnforumxAlbumItemRate WHERE AlbumItemID = ? AND AlbumItemRateCreationIP = ?",
                                                  rs -> rs.getTimestamp(1), albumItemID, albumItemRateCreationIP);
        return latest.get(0);
    }

    /**
     * The value of an aggregate query, which always gives one row; a NULL sum reads as 0.
     */
    private static int getInt(String sql, Object... values) throws DatabaseException {
        List<Integer> value = JdbcHelper.query(sql, rs -> rs.getInt(1), values);
        return value.get(0).intValue();
    }

    /**
     * Copies every column of the row by name into a new bean; the names must match those listed in
     * getBean(int)'s query.
     */
    private static AlbumItemRateBean getBean(ResultSet rs) throws SQLException {
        AlbumItemRateBean bean = new AlbumItemRateBean();
        bean.setAlbumItemRateID(rs.getInt("AlbumItemRateID"));
        bean.setAlbumItemID(rs.getInt("AlbumItemID"));
        bean.setVoterMemberName(rs.getString("VoterMemberName"));
        bean.setAlbumItemRateCreationIP(rs.getString("AlbumItemRateCreationIP"));
        bean.setAlbumItemRateComment(rs.getString("AlbumItemRateComment"));
        bean.setAlbumItemRateValue(rs.getInt("AlbumItemRateValue"));
        bean.setAlbumItemRateOption(rs.getInt("AlbumItemRateOption"));
        bean.setAlbumItemRateStatus(rs.getInt("AlbumItemRateStatus"));
        bean.setAlbumItemRateType(rs.getInt("AlbumItemRateType"));
        bean.setAlbumItemRateCreationDate(rs.getTimestamp("AlbumItemRateCreationDate"));
        bean.setAlbumItemRateModifiedDate(rs.getTimestamp("AlbumItemRateModifiedDate"));
        return bean;
    }

}
