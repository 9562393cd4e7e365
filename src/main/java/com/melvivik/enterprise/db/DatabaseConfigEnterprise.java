package com.melvivik.enterprise.db;

/**
 * TABLE_PREFIX is used to prefix all the tables
 */
class DatabaseConfigEnterprise {

    /**
     * TABLE_PREFIX is used to prefix all the table names
     */
    public static final String TABLE_PREFIX = "mvnforumx";

    /**
     * Private so this constant holder is never instantiated.
     */
    private DatabaseConfigEnterprise() {
    }

}
