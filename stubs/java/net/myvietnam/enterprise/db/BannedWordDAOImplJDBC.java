// Replacement of the support library (not its published build): JDBC access to the table mvncoreBannedWord.
package net.myvietnam.enterprise.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannedWordDAOImplJDBC implements BannedWordDAO {

    private static final Logger log = LoggerFactory.getLogger(BannedWordDAOImplJDBC.class);

    private static final String DUPLICATE = "This word is already banned.";
    private static final String COLUMNS = "BannedWordID, Word, ReplacementToken, WordOption, WordStatus, WordType, Note, ExpireDate, CreationDate, ModifiedDate";

    public void create(String word, String replacementToken, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp creationDate, Timestamp modifiedDate)
            throws DuplicateKeyException, CreateException, DatabaseException {
        String sql = "INSERT INTO mvncoreBannedWord (Word, ReplacementToken, WordOption, WordStatus, WordType, Note, ExpireDate, CreationDate, ModifiedDate)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        if (JdbcUpdate.execute(sql, DUPLICATE, word, replacementToken, option, status, type, note, expireDate, creationDate, modifiedDate) != 1) {
            throw new CreateException("Error adding a row into table 'mvncoreBannedWord'.");
        }
    }

    public void update(int bannedWordID, String word, String replacementToken, int option, int status, int type, String note,
            Timestamp expireDate, Timestamp modifiedDate)
            throws DuplicateKeyException, ObjectNotFoundException, DatabaseException {
        String sql = "UPDATE mvncoreBannedWord SET Word = ?, ReplacementToken = ?, WordOption = ?, WordStatus = ?, WordType = ?, Note = ?,"
                + " ExpireDate = ?, ModifiedDate = ? WHERE BannedWordID = ?";
        if (JdbcUpdate.execute(sql, DUPLICATE, word, replacementToken, option, status, type, note, expireDate, modifiedDate, bannedWordID) != 1) {
            throw new ObjectNotFoundException("Cannot update table mvncoreBannedWord where primary key = (" + bannedWordID + ").");
        }
    }

    public void delete(int bannedWordID) throws ObjectNotFoundException, DatabaseException {
        if (JdbcUpdate.executeDelete("DELETE FROM mvncoreBannedWord WHERE BannedWordID = ?", bannedWordID) != 1) {
            throw new ObjectNotFoundException("Cannot delete a row in table mvncoreBannedWord where primary key = (" + bannedWordID + ").");
        }
    }

    public BannedWordBean getBannedWord(int bannedWordID) throws ObjectNotFoundException, DatabaseException {
        List<BannedWordBean> beans = select(" WHERE BannedWordID = ?", bannedWordID);
        if (beans.isEmpty()) {
            throw new ObjectNotFoundException("Cannot find the row in table mvncoreBannedWord where primary key = (" + bannedWordID + ").");
        }
        return beans.get(0);
    }

    public Collection<BannedWordBean> getBannedWords() throws DatabaseException {
        return select(" ORDER BY BannedWordID", null);
    }

    private List<BannedWordBean> select(String whereOrOrder, Integer id) throws DatabaseException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DBUtils.getConnection();
            ps = conn.prepareStatement("SELECT " + COLUMNS + " FROM mvncoreBannedWord" + whereOrOrder);
            if (id != null) {
                ps.setInt(1, id.intValue());
            }
            rs = ps.executeQuery();
            List<BannedWordBean> beans = new ArrayList<BannedWordBean>();
            while (rs.next()) {
                BannedWordBean bean = new BannedWordBean();
                bean.setBannedWordID(rs.getInt("BannedWordID"));
                bean.setWord(rs.getString("Word"));
                bean.setReplacementToken(rs.getString("ReplacementToken"));
                bean.setOption(rs.getInt("WordOption"));
                bean.setStatus(rs.getInt("WordStatus"));
                bean.setType(rs.getInt("WordType"));
                bean.setNote(rs.getString("Note"));
                bean.setExpireDate(rs.getTimestamp("ExpireDate"));
                bean.setCreationDate(rs.getTimestamp("CreationDate"));
                bean.setModifiedDate(rs.getTimestamp("ModifiedDate"));
                beans.add(bean);
            }
            return beans;
        } catch (SQLException sqle) {
            log.error("Sql Execution Error!", sqle);
            throw new DatabaseException("Error executing SQL in BannedWordDAOImplJDBC.select.");
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
    }
}
