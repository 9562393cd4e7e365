/*
 * Declares one lookup, getGroups, which returns an untyped Collection or throws DatabaseException.
 */
package com.melvivik.db;

import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;

public interface GroupsDAO {

    public Collection getGroups() throws DatabaseException;
}
