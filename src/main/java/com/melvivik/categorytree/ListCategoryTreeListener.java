package com.melvivik.categorytree;

import com.melvivik.db.CategoryBean;
import com.melvivik.db.ForumBean;

import java.util.Observable;

import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;

/**
 * Draws the tree as nested HTML lists, to be put inside a ul: a category is an item holding the
 * list of its subcategories and then its forums. A forum's name (a link to its threads) and
 * description are printed as stored, escaped when saved. An item is left open until a node of its
 * level or above comes, so close() must end the drawing.
 */
public class ListCategoryTreeListener implements CategoryTreeListener {

    private int openLists = 0;
    private String urlBase;

    /** urlBase: the address of the user module, e.g. "/melvivik", that the forum links start with. */
    public ListCategoryTreeListener(String urlBase) {
        this.urlBase = urlBase;
    }

    public String drawCategory(CategoryTreeEvent event) {
        CategoryBean category = (CategoryBean) event.getSource();
        StringBuilder html = new StringBuilder(closeTo(event.getLevel()));
        html.append("<li>").append(DisableHtmlTagFilter.filter(category.getCategoryName()));
        if (event.isHasSubCategory() || event.isHasForum()) {
            html.append("\n<ul>\n");
            openLists++;
        } else {
            html.append("</li>\n");
        }
        return html.toString();
    }

    public String drawForum(CategoryTreeEvent event) {
        ForumBean forum = (ForumBean) event.getSource();
        // a forum goes into the list of its category, which is at the event's level
        return closeTo(event.getLevel() + 1) + "<li><a href=\"" + urlBase + "/listthreads?forum=" + forum.getForumID() + "\">"
               + forum.getForumName() + "</a>: " + forum.getForumDesc() + " (" + forum.getForumThreadCount() + " threads, "
               + forum.getForumPostCount() + " posts)</li>\n";
    }

    /** Closes the lists still open; the drawing ends with it. */
    public String close() {
        return closeTo(0);
    }

    /** The builder tells when a category's subcategories are drawn; the next node shows that too. */
    public void update(Observable builder, Object category) {
    }

    private String closeTo(int level) {
        StringBuilder html = new StringBuilder();
        for (; openLists > level; openLists--) {
            html.append("</ul></li>\n");
        }
        return html.toString();
    }
}
