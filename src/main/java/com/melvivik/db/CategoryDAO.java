/*
 * Category lookups; findByPrimaryKey returns nothing and reports a missing ID only by throwing
 * ObjectNotFoundException.
 */
package com.melvivik.db;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public interface CategoryDAO {

    public void findByPrimaryKey(int categoryID) throws ObjectNotFoundException, DatabaseException;

    /**
     * Every category, by display order.
     */
    public Collection getCategories() throws DatabaseException;
}
