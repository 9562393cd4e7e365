/*
 * Reads melvivikCategory through JdbcHelper. It can check that one ID exists and can list every
 * row, mapped by read into CategoryBean.
 */
package com.melvivik.db.jdbc;

import com.melvivik.db.CategoryBean;
import com.melvivik.db.CategoryDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * JDBC implementation of CategoryDAO over the table melvivikCategory.
 */
public class CategoryDAOImplJDBC implements CategoryDAO {

    public void findByPrimaryKey(int categoryID) throws ObjectNotFoundException, DatabaseException {
        // The mapper reads the ID back only so queryOne has something to map. The result is
        // dropped, so what is left is whatever queryOne does with the not-found message when no
        // row matches.
        JdbcHelper.queryOne("SELECT CategoryID FROM melvivikCategory WHERE CategoryID = ?", rs -> Integer.valueOf(rs.getInt(1)),
                "Cannot find the row in table Category where primary key = (" + categoryID + ").", categoryID);
    }

    public Collection getCategories() throws DatabaseException {
        // Rows come grouped by parent, then by CategoryOrder, and CategoryID breaks ties. For
        // example, two order-1 siblings with IDs 4 and 9 come out as 4, then 9.
        return JdbcHelper.query("SELECT CategoryID, ParentCategoryID, CategoryName, CategoryDesc, CategoryCreationDate,"
                + " CategoryModifiedDate, CategoryOrder FROM melvivikCategory ORDER BY ParentCategoryID, CategoryOrder, CategoryID",
                CategoryDAOImplJDBC::read);
    }

    private static CategoryBean read(ResultSet rs) throws SQLException {
        CategoryBean bean = new CategoryBean();
        bean.setCategoryID(rs.getInt("CategoryID"));
        bean.setParentCategoryID(rs.getInt("ParentCategoryID"));
        bean.setCategoryName(rs.getString("CategoryName"));
        bean.setCategoryDesc(rs.getString("CategoryDesc"));
        bean.setCategoryCreationDate(rs.getTimestamp("CategoryCreationDate"));
        bean.setCategoryModifiedDate(rs.getTimestamp("CategoryModifiedDate"));
        bean.setCategoryOrder(rs.getInt("CategoryOrder"));
        return bean;
    }
}
