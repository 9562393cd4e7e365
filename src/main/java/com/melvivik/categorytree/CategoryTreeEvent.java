package com.melvivik.categorytree;

import java.util.EventObject;

/**
 * One node to draw: its source is a CategoryBean or a ForumBean, with its place in the tree.
 */
public class CategoryTreeEvent extends EventObject {

    private boolean hasSubCategory;
    private boolean hasForum;
    private int level;
    private int depth;
    private String idsPath;

    public CategoryTreeEvent(Object source) {
        super(source);
    }

    public boolean isHasSubCategory() {
        return hasSubCategory;
    }

    public void setHasSubCategory(boolean hasSubCategory) {
        this.hasSubCategory = hasSubCategory;
    }

    public boolean isHasForum() {
        return hasForum;
    }

    public void setHasForum(boolean hasForum) {
        this.hasForum = hasForum;
    }

    /** 0 for a top node. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The deepest level count of the whole tree. */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /** The node's IDs path, e.g. "__5_8". */
    public String getIdsPath() {
        return idsPath;
    }

    public void setIdsPath(String idsPath) {
        this.idsPath = idsPath;
    }
}
