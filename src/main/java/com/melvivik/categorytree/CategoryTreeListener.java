package com.melvivik.categorytree;

import java.util.Observer;

/**
 * Draws one node of the category tree. It is also told (as an Observer) which category the
 * builder has just finished.
 */
public interface CategoryTreeListener extends Observer {

    String drawCategory(CategoryTreeEvent event);

    String drawForum(CategoryTreeEvent event);
}
