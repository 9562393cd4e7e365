package com.melvivik.categorytree;

import com.melvivik.auth.MelviVikPermission;
import com.melvivik.db.CategoryBean;
import com.melvivik.db.CategoryCache;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;
import com.melvivik.user.PostWebHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;

import net.myvietnam.mvncore.exception.DatabaseException;

/**
 * Base of the category tree builders: loads every category once, and a subclass appends the
 * drawing of the tree (made by the CategoryTreeListener) to the tree buffer in drawBody().
 */
public abstract class CategoryBuilder extends Observable {

    protected Collection categories;
    protected int depth = 0;
    protected StringBuffer tree = new StringBuffer();

    private CategoryBean categoryRoot;
    private CategoryTreeListener categoryTreeListener;
    private String id;
    private MelviVikPermission permission;

    public CategoryBuilder() throws DatabaseException {
        categories = CategoryCache.getInstance().getBeans();
    }

    public abstract void drawBody() throws DatabaseException;

    /** Draw only this category's subtree; null (the default) draws every top category. */
    public void setCategoryRoot(CategoryBean categoryRoot) {
        this.categoryRoot = categoryRoot;
    }

    protected CategoryBean getCategoryRoot() {
        return categoryRoot;
    }

    public void setCategoryTreeListener(CategoryTreeListener categoryTreeListener) {
        this.categoryTreeListener = categoryTreeListener;
    }

    protected CategoryTreeListener getCategoryTreeListener() {
        return categoryTreeListener;
    }

    /** The permission of the viewer; without one, no hidden forum is drawn. */
    public void setPermission(MelviVikPermission permission) {
        this.permission = permission;
    }

    protected void setID(String id) {
        this.id = id;
    }

    /** The ID of the drawn tree, set when only a root's subtree was drawn. */
    public String getID() {
        return id;
    }

    /** What drawBody() has drawn so far. */
    public String getTree() {
        return tree.toString();
    }

    /**
     * The forums of one category (ForumBean), in the cache's order; a disabled or private forum
     * only when the viewer may edit it.
     */
    protected Collection getForumsByCategoryId(int categoryID) throws DatabaseException {
        Collection forums = new ArrayList();
        for (Iterator iter = ForumCache.getInstance().getBeans().iterator(); iter.hasNext();) {
            ForumBean forum = (ForumBean) iter.next();
            boolean visible = !PostWebHandler.isHidden(forum) || ((permission != null) && permission.canEditForum(forum.getForumID()));
            if ((forum.getCategoryID() == categoryID) && visible) {
                forums.add(forum);
            }
        }
        return forums;
    }
}
