/*
 * Renders the category tree by a depth-first walk over an in-memory list of categories, which are
 * linked only by each one's parent category ID. Each category's and forum's markup, produced by
 * the tree listener, is appended to the tree buffer. The constructor first measures the longest
 * parent chain, so every event carries the overall depth as well as its own level. drawBody starts
 * either at the configured root category or at every category whose parent ID is 0.
 */
package com.melvivik.enterprise.categorytree;

import com.melvivik.categorytree.CategoryBuilder;
import com.melvivik.categorytree.CategoryTreeEvent;
import com.melvivik.db.CategoryBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.myvietnam.mvncore.exception.DatabaseException;

public class ExtensionCategoryTreeBuilder extends CategoryBuilder {

    private static final int ROOT_CATEGORY = 0;
    private CategoryBean categoryBean;

    public ExtensionCategoryTreeBuilder() throws DatabaseException {
        calculateTreeDepth();
    }

    /**
     * Level counts the category itself plus each ancestor found. For example, C under B under A,
     * where A's parent ID matches no category, gives 3. Depth keeps the largest level seen and is
     * only ever raised here.
     */
    private void calculateTreeDepth() {
        for (Iterator categoryIter = categories.iterator(); categoryIter.hasNext();) {
            CategoryBean category = (CategoryBean) categoryIter.next();
            int level = 1;
            while (true) {
                category = getParentById(category);
                if (category == null) {
                    if (level > depth) {
                        depth = level;
                    }
                    break;
                }
                level++;
            }
        }
    }

    private static boolean isParent(CategoryBean child, int categoryId) {
        return (child.getParentCategoryID() == categoryId);
    }

    /**
     * Linear scan that returns the first category whose ID equals the child's parent ID, or null
     * when none matches, which ends the upward walk.
     */
    private CategoryBean getParentById(CategoryBean child) {

        for (Iterator categoryIter = categories.iterator(); categoryIter.hasNext();) {
            CategoryBean category = (CategoryBean) categoryIter.next();
            if (isParent(child, category.getCategoryID())) {
                return category;
            }
        }
        return null;
    }

    private Collection getTopCategories() {
        return getChildrenByCategoryId(ROOT_CATEGORY);
    }

    public CategoryBean getCategoryBean() {
        return categoryBean;
    }

    public void changeCategoryBean(CategoryBean categoryBean) {
        this.categoryBean = categoryBean;
        setChanged();
        notifyObservers(categoryBean);
    }

    public void drawBody() throws DatabaseException {
        CategoryBean categoryRoot = getCategoryRoot();
        if (categoryRoot != null) { // here only build from category root xxx only
            // This ID matches the ids path that recursive builds for the root, since "_" + "_" +
            // id gives "__" + id.
            setID("__" + categoryRoot.getCategoryID());
            recursive(tree, categoryRoot, 0, "_");
        }
        else {
            Collection topCategories = getTopCategories(); // build all the root categories
            for (Iterator iter = topCategories.iterator(); iter.hasNext();) {
                CategoryBean category = (CategoryBean) iter.next();
                recursive(tree, category, 0, "_");
            }
        }
    }

    private Collection getChildrenByCategoryId(int parentId) {
        // TODO: Study to get the smallest number of category in parent id = ROOT ID
        ArrayList children = new ArrayList();
        for (Iterator categoryIter = categories.iterator(); categoryIter.hasNext();) {
            CategoryBean child = (CategoryBean) categoryIter.next();
            if (isParent(child, parentId)) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * The ids path grows by "_" plus the category ID at each level, so top category 5 under the
     * initial "_" gets "__5" and its child 7 gets "__5_7". Level is 0 at the starting category.
     */
    private void recursive(StringBuffer html, CategoryBean category, int level, String parentPrefix) throws DatabaseException {
        String prefix = parentPrefix + "_" + category.getCategoryID();

        Collection children = getChildrenByCategoryId(category.getCategoryID());
        Collection forumChildren = getForumsByCategoryId(category.getCategoryID());

        CategoryTreeEvent event = new CategoryTreeEvent(category);
        event.setHasSubCategory(!children.isEmpty());
        event.setDepth(depth);
        event.setLevel(level);
        event.setIdsPath(prefix);
        event.setHasForum(!forumChildren.isEmpty());
        html.append(getCategoryTreeListener().drawCategory(event));

        // now to children
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            CategoryBean bean = (CategoryBean) iterator.next();
            recursive(html, bean, level + 1, prefix);
        }

        // Observers hear about this category only after its whole subtree has been drawn, so a
        // parent is reported after its children.
        addObserver(getCategoryTreeListener());
        changeCategoryBean((CategoryBean) event.getSource());

        // now to Forum
        for (Iterator forumIterator = forumChildren.iterator(); forumIterator.hasNext();) {
            Object forumBean = forumIterator.next(); // we don't know yet the type of ForumBean
            CategoryTreeEvent e = new CategoryTreeEvent(forumBean);
            e.setDepth(depth);
            e.setLevel(level);
            e.setIdsPath(prefix);
            html.append(getCategoryTreeListener().drawForum(e));
        }
    }
}
