/*
 * Keeps album item tags in mvnforumxAlbumItemTag through JdbcHelper, each with a numeric ID and a
 * unique AlbumItemTagValue. COLUMNS serves both as the SELECT list and as the set of sortable
 * fields. valueCondition supplies the WHERE clause for every lookup by value: create's duplicate
 * check, updateTagCount, delete by value and the alternate-key read. Rows become beans through the
 * static getBean(ResultSet), single-row writes expect an affected count of exactly one, and the
 * aggregates go through getInt.
 */
package com.melvivik.enterprise.db.jdbc;

import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.enterprise.db.AlbumItemTagBean;
import com.melvivik.enterprise.db.AlbumItemTagDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of AlbumItemTagDAO over the table mvnforumxAlbumItemTag. AlbumItemTagValue
 * is the alternate key; it is compared lower-cased on a case-sensitive database.
 */
public class AlbumItemTagDAOImplJDBC implements AlbumItemTagDAO {

    /**
     * The columns, which are also what getBeans_limit_general may sort on.
     */
    private static final String[] COLUMNS = {"AlbumItemTagID", "AlbumItemTagValue", "AlbumItemTagDisplayName", "AlbumItemTagCount", "AlbumItemTagOption",
                                             "AlbumItemTagStatus", "AlbumItemTagType", "AlbumItemTagCreationDate", "AlbumItemTagModifiedDate"};

    /**
     * Built once from COLUMNS, so the selected columns and the sortable ones cannot drift apart.
     */
    private static final String SELECT = "SELECT " + String.join(", ", COLUMNS) + " FROM mvnforumxAlbumItemTag";

    /**
     * Asks DBUtils on every call, so each query follows the database's current case rule. On a
     * case-sensitive database an argument of Sunset matches a stored sunset, because both sides
     * are lowered.
     */
    private static String valueCondition() {
        return DBUtils.isCaseSensitiveDatebase() ? " WHERE lower(AlbumItemTagValue) = lower(?)" : " WHERE AlbumItemTagValue = ?";
    }

    public void findByAlternateKey_AlbumItemTagValue(String albumItemTagValue) throws ObjectNotFoundException, DatabaseException {
        // Existence check only; the bean found is thrown away, and a missing value surfaces as
        // ObjectNotFoundException.
        getBean_byAlternateKey_AlbumItemTagValue(albumItemTagValue);
    }

    public void create(String albumItemTagValue, String albumItemTagDisplayName, int albumItemTagCount, int albumItemTagOption,
                       int albumItemTagStatus, int albumItemTagType, Timestamp albumItemTagCreationDate, Timestamp albumItemTagModifiedDate)
        throws CreateException, DatabaseException, DuplicateKeyException {

        // The duplicate check uses the same case rule as the lookups, so on a case-sensitive
        // database creating Sunset fails when sunset exists. The new value is then stored as
        // given, not lowered.
        if (!JdbcHelper.query(SELECT + valueCondition(), AlbumItemTagDAOImplJDBC::getBean, albumItemTagValue).isEmpty()) {
            throw new DuplicateKeyException("Alternate key already exists. Cannot create new AlbumItemTag with the same [AlbumItemTagValue] (" + albumItemTagValue + ").");
        }
        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("INSERT INTO mvnforumxAlbumItemTag (AlbumItemTagValue, AlbumItemTagDisplayName, AlbumItemTagCount, AlbumItemTagOption, AlbumItemTagStatus, AlbumItemTagType, AlbumItemTagCreationDate, AlbumItemTagModifiedDate)");
        sqlBuffer.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        // Values bind in the INSERT's column order. AlbumItemTagID is not listed, so the database
        // supplies it.
        if (JdbcHelper.update(sqlBuffer.toString(), albumItemTagValue, albumItemTagDisplayName, albumItemTagCount, albumItemTagOption, albumItemTagStatus,
                              albumItemTagType, albumItemTagCreationDate, albumItemTagModifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'AlbumItemTag'.");
        }
    }

    public void updateTagCount(String albumItemTagValue, int tagCount) throws ObjectNotFoundException, DatabaseException {
        // The count binds first because its placeholder comes before the WHERE; any affected count
        // other than one raises ObjectNotFoundException.
        if (JdbcHelper.update("UPDATE mvnforumxAlbumItemTag SET AlbumItemTagCount = ?" + valueCondition(), tagCount, albumItemTagValue) != 1) {
            throw new ObjectNotFoundException("Cannot update table AlbumItemTag where AlbumItemTagValue = (" + albumItemTagValue + ").");
        }
    }

    public void update(int albumItemTagID, String albumItemTagValue, String albumItemTagDisplayName, int albumItemTagCount, int albumItemTagOption,
                       int albumItemTagStatus, int albumItemTagType, Timestamp albumItemTagModifiedDate)
        throws ObjectNotFoundException, DatabaseException {

        StringBuffer sqlBuffer = new StringBuffer(512);
        sqlBuffer.append("UPDATE mvnforumxAlbumItemTag SET AlbumItemTagValue = ?, AlbumItemTagDisplayName = ?, AlbumItemTagCount = ?, AlbumItemTagOption = ?, AlbumItemTagStatus = ?, AlbumItemTagType = ?, AlbumItemTagModifiedDate = ?");
        sqlBuffer.append(" WHERE AlbumItemTagID = ?");
        // Goes by AlbumItemTagID and rewrites every other column except the creation date, the
        // value included; the ID binds last to match the WHERE.
        if (JdbcHelper.update(sqlBuffer.toString(), albumItemTagValue, albumItemTagDisplayName, albumItemTagCount, albumItemTagOption, albumItemTagStatus,
                              albumItemTagType, albumItemTagModifiedDate, albumItemTagID) != 1) {
            throw new ObjectNotFoundException("Cannot update table AlbumItemTag where primary key = (" + albumItemTagID + ").");
        }
    }

    public void delete(String albumItemTagValue) throws DatabaseException, ObjectNotFoundException {
        // Follows the case rule of valueCondition, so on a case-sensitive database a mixed-case
        // argument can delete a lower-case stored value.
        if (JdbcHelper.update("DELETE FROM mvnforumxAlbumItemTag" + valueCondition(), albumItemTagValue) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table AlbumItemTag where AlbumItemTagValue = (" + albumItemTagValue + ").");
        }
    }

    public void delete(int albumItemTagID) throws DatabaseException, ObjectNotFoundException {
        if (JdbcHelper.update("DELETE FROM mvnforumxAlbumItemTag WHERE AlbumItemTagID = ?", albumItemTagID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table AlbumItemTag where primary key = (" + albumItemTagID + ").");
        }
    }

    public AlbumItemTagBean getAlbumItemTag(int albumItemTagID) throws ObjectNotFoundException, DatabaseException {
        // Lookup by numeric ID, with getBean(ResultSet) as the row mapper.
        return JdbcHelper.queryOne(SELECT + " WHERE AlbumItemTagID = ?", AlbumItemTagDAOImplJDBC::getBean,
                                   "Cannot find the row in table AlbumItemTag where primary key = (" + albumItemTagID + ").", albumItemTagID);
    }

    public AlbumItemTagBean getBean_byAlternateKey_AlbumItemTagValue(String albumItemTagValue) throws ObjectNotFoundException, DatabaseException {
        return JdbcHelper.queryOne(SELECT + valueCondition(), AlbumItemTagDAOImplJDBC::getBean,
                                   "Cannot find the alternate key [AlbumItemTagValue] (" + albumItemTagValue + ") in table 'AlbumItemTag'.", albumItemTagValue);
    }

    /**
     * Returns at most maxRows tags, skipping the first minRows, sorted on the column fieldName
     * (ASC or DESC). tagType ALBUM_ITEM_TAG_TYPE_ALL (-1) takes every type.
     */
    public Collection getBeans_limit_general(int minRows, int maxRows, String fieldName, String order, int tagType) throws DatabaseException {
        // The AlbumItemTagID tie-breaker keeps rows with equal sort values in a fixed order
        // between pages, and LIMIT binds maxRows while OFFSET binds minRows. For example, minRows
        // 20, maxRows 10, fieldName AlbumItemTagCount and order DESC return the 21st to 30th tags
        // by falling count.
        String orderBy = JdbcHelper.orderBy(fieldName, order, COLUMNS) + ", AlbumItemTagID " + order + " LIMIT ? OFFSET ?";
        if (tagType == ALBUM_ITEM_TAG_TYPE_ALL) {
            return JdbcHelper.query(SELECT + orderBy, AlbumItemTagDAOImplJDBC::getBean, maxRows, minRows);
        }
        // tagType binds first because its placeholder precedes those of LIMIT and OFFSET.
        return JdbcHelper.query(SELECT + " WHERE AlbumItemTagType = ?" + orderBy, AlbumItemTagDAOImplJDBC::getBean, tagType, maxRows, minRows);
    }

    /**
     * 0 when there is no tag.
     */
    public int getMaxAlbumItemTagCount() throws DatabaseException {
        // A result of 0 can also mean the largest count is 0, so it does not by itself show that
        // the table is empty.
        return getInt("SELECT MAX(AlbumItemTagCount) FROM mvnforumxAlbumItemTag");
    }

    /**
     * 0 when there is no tag.
     */
    public int getMinAlbumItemTagCount() throws DatabaseException {
        return getInt("SELECT MIN(AlbumItemTagCount) FROM mvnforumxAlbumItemTag");
    }

    public int getNumberOfBeans() throws DatabaseException {
        return getInt("SELECT Count(*) FROM mvnforumxAlbumItemTag");
    }

    /**
     * The value of an aggregate query, which always gives one row; NULL reads as 0.
     */
    private static int getInt(String sql) throws DatabaseException {
        List<Integer> value = JdbcHelper.query(sql, rs -> rs.getInt(1));
        return value.get(0).intValue();
    }

    /**
     * Reads each column in COLUMNS by name into a new bean.
     */
    private static AlbumItemTagBean getBean(ResultSet rs) throws SQLException {
        AlbumItemTagBean bean = new AlbumItemTagBean();
        bean.setAlbumItemTagID(rs.getInt("AlbumItemTagID"));
        bean.setAlbumItemTagValue(rs.getString("AlbumItemTagValue"));
        bean.setAlbumItemTagDisplayName(rs.getString("AlbumItemTagDisplayName"));
        bean.setAlbumItemTagCount(rs.getInt("AlbumItemTagCount"));
        bean.setAlbumItemTagOption(rs.getInt("AlbumItemTagOption"));
        bean.setAlbumItemTagStatus(rs.getInt("AlbumItemTagStatus"));
        bean.setAlbumItemTagType(rs.getInt("AlbumItemTagType"));
        bean.setAlbumItemTagCreationDate(rs.getTimestamp("AlbumItemTagCreationDate"));
        bean.setAlbumItemTagModifiedDate(rs.getTimestamp("AlbumItemTagModifiedDate"));
        return bean;
    }

}
