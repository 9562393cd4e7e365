/*
 * A plain mutable holder for one category row, with a getter and setter for each column; nothing
 * checks the values, so the parent link and order are whatever the loader or caller put in.
 */
package com.melvivik.db;

import java.sql.Timestamp;

/**
 * One row of melvivikCategory. A top category has parentCategoryID 0.
 */
public class CategoryBean {
    private int categoryID;
    /**
     * Following parent IDs upward ends at a category whose value here is 0.
     */
    private int parentCategoryID;
    /**
     * Returned as stored; ListCategoryTreeListener passes it through DisableHtmlTagFilter before
     * writing it into HTML.
     */
    private String categoryName;
    private String categoryDesc;
    private Timestamp categoryCreationDate;
    private Timestamp categoryModifiedDate;
    private int categoryOrder;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getParentCategoryID() {
        return parentCategoryID;
    }

    public void setParentCategoryID(int parentCategoryID) {
        this.parentCategoryID = parentCategoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public Timestamp getCategoryCreationDate() {
        return categoryCreationDate;
    }

    public void setCategoryCreationDate(Timestamp categoryCreationDate) {
        this.categoryCreationDate = categoryCreationDate;
    }

    public Timestamp getCategoryModifiedDate() {
        return categoryModifiedDate;
    }

    public void setCategoryModifiedDate(Timestamp categoryModifiedDate) {
        this.categoryModifiedDate = categoryModifiedDate;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }
}
