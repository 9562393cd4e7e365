package com.melvivik.enterprise.user;

import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.PostBean;
import com.melvivik.user.PostUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.StringUtil;

public class ThreadTreeLoader {
    /**
     * These markers are negative so they can share matrix cells with the post IDs written by
     * printChild. printOut shows them as ' ', 'I', 'L' and 'K', and a cell never written shows as
     * 0.
     */
    public static final  int EMPTY = -1;
    public static final  int NOT_EMPTY = -2;
    public static final  int LAST_CHILD = -3;
    public static final  int NOT_LAST_CHILD = -4;
    private int x; // = level column in the matrix
    private int y;
    private int size;
    StringBuffer tree;
    int[][] matrix;

    ThreadTreeLoader(Collection postBeans) {

        size = postBeans.size();
        x = 0;
        y = 0;
        // The matrix has one column per depth level and one row per printed post. printChild fails
        // with ArrayIndexOutOfBoundsException if it visits more posts than the collection held, or
        // a post nested size or more levels deep.
        matrix = new int[size][size];
        tree = new StringBuffer(512);
    }

    /**
     * Print out to console just for debugging.
     */
    void printOut() {
        System.out.println();
        System.out.println();
        System.out.println();
        for (int i = 0; i < size; i++) {
            for (int k = 0; k < size; k++) {
                // The matrix is indexed [column][row], so the inner loop prints one post's row
                // across its levels.
                if (matrix[k][i] == EMPTY) {
                    System.out.print(" ");
                } else if (matrix[k][i] == NOT_EMPTY) {
                    System.out.print("I");
                } else if (matrix[k][i] == LAST_CHILD) {
                    System.out.print("L");
                } else if (matrix[k][i] == NOT_LAST_CHILD) {
                    System.out.print("K");
                } else {
                    System.out.print(matrix[k][i]);
                }
            }
            System.out.println();
        }
        System.out.println();

    }

    /**
     * Returns false if the post has no parent or is the last child of its parent,
     * true otherwise.
     *
     * @param postBean bean
     * @return true if the post has a parent and is not its last child
     * @throws DatabaseException if cannot perform database operation
     * @throws ObjectNotFoundException not found
     *
     */

    private boolean hasNextSibling(PostBean postBean, int threadID)
                                                    throws DatabaseException, ObjectNotFoundException {

        if (postBean.getParentPostID() == 0) {
            return false;
        }
        int parentID = postBean.getParentPostID();
        // A post missing from its parent's child list also yields true. Each call costs one
        // child-list query.
        boolean ret = true;
        Collection postBeans = PostUtil.getChildrenPosts(parentID);
        for (Iterator iterator = postBeans.iterator(); iterator.hasNext(); ) {
            PostBean post = (PostBean)iterator.next();
            if (post.getPostID() == postBean.getPostID() && !iterator.hasNext()) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Draw eachLevel in each row
     * @param postBean bean
     * @param threadID
     * @return result draw
     * @throws ObjectNotFoundException not found
     * @throws DatabaseException if cannot perform database operation
     */
    private String drawLevel(PostBean postBean, int threadID)
                                            throws ObjectNotFoundException, DatabaseException {
        String ret = "";

        boolean isFirstLoop = true;
        int level = 0;
        if (postBean.getParentPostID() != 0) {
            level = -1;
            x = getLevel(postBean, threadID) - 1;
        } else {
            x = getLevel(postBean, threadID);
        }

        for (; postBean.getParentPostID() != 0; ) {
            int parent = postBean.getParentPostID();
            level++;
            if (isFirstLoop) {
                if (hasNextSibling(postBean, threadID)) {
                    ret = "<img style=\"vertical-align:middle\" src=\"../mvnplugin/melvivik/images/tree/tree_T.gif\" />" + ret;
                    matrix[x][y] = NOT_LAST_CHILD;
                } else {
                    ret = "<img style=\"vertical-align:middle\" src=\"../mvnplugin/melvivik/images/tree/tree_L.gif\" />" + ret;
                    matrix[x][y] = LAST_CHILD;
                }
                isFirstLoop = false;
            } else {
                postBean = DAOFactory.getPostDAO().getPost(parent);
                if (hasNextSibling(postBean, threadID)) {
                    ret = "<img style=\"vertical-align:middle\" src=\"../mvnplugin/melvivik/images/tree/tree_I.gif\" />" + ret;
                    matrix[x][y] = NOT_EMPTY;
                } else if (postBean.getParentPostID() != 0) {
                    ret = "<img style=\"vertical-align:middle\" src=\"../mvnplugin/melvivik/images/tree/tree_clear.gif\" />" + ret;
                    matrix[x][y] = EMPTY;
                }
            }
            x--;
        }

        // level ends at the post's depth, 2 for B above, which is the column printChild uses for
        // its ID.
        x = level; // This is for find level of topic

        return ret;
    }

    /**
     * This method is used to find the number of the level of the post bean
     *
     * @param postBean post bean
     * @param threadID thread id
     * @return level number
     * @throws ObjectNotFoundException not found
     * @throws DatabaseException if cannot perform database operation
     */
    private int getLevel(PostBean postBean, int threadID)
                                            throws ObjectNotFoundException, DatabaseException {
        int level = 0;
        // This does one post lookup per ancestor. The parent chain must end at a post whose parent
        // ID is 0, or the loop never returns.
        for (; postBean.getParentPostID() != 0; ) {
            int parent = postBean.getParentPostID();
            postBean = DAOFactory.getPostDAO().getPost(parent);
            level++;
        }
        return level;
    }

    /**
     * Print all the posts in each topic by tree view
     * @param parentBean root post bean of the topic
     * @param threadID the topic id
     * @param tree html string
     * @return string forming the tree view of the topic
     */
    // TODO processing readability here			
	StringBuffer printChild(PostBean parentBean, int threadID, StringBuffer tree)
	        throws IllegalArgumentException, DatabaseException, ObjectNotFoundException,
	        AuthenticationException, BadInputException, IOException {
	    Collection postBeans = PostUtil.getChildrenPosts(parentBean.getPostID());
	    tree.append("<div class=\"thread-tree-view-alternate\" id=\"highlight"+ parentBean.getPostID() +"\">" + drawLevel(parentBean, threadID));
	
	    tree.append("<img id=\"nav"+ parentBean.getPostID() +"\" style=\"vertical-align:bottom\" src=\"../mvnplugin/melvivik/images/tree/tree_nav_v_brown.gif\" "
	        + "onclick=\"umbala("+ parentBean.getPostID() +")\" />");
	    
	    tree.append("<a style=\"text-decoration:none\" href=\"#tree_navigation\" onclick=\"showPost("+ parentBean.getPostID() +")\" name=\"postArea\" title=\""+ MyUtil.filter(StringUtil.getShorterString(parentBean.getPostBody(), 500), false, false, false, false, false) +"\" >");
	    
	    tree.append("&nbsp;<b>" + StringUtil.getShorterString(MyUtil.filter(parentBean.getPostTopic(), false, false, false, false, false), 70) + "</b></a>&nbsp;");
	    
	    tree.append("<i>"+ parentBean.getMemberName()+ "</i>&nbsp;<font color=\"blue\">"+ parentBean.getPostCreationDate() +"</font>&nbsp;");
	    
	    tree.append("<i>" + MyUtil.filterWithoutBBCode(StringUtil.getShorterString(parentBean.getPostBody(), 40), false, false, false, false, false) +"</i>"
				+ " <img style=\"vertical-align:middle\" src=\"../mvnplugin/melvivik/images/tree/tree_clear.gif\" /> </div> \n");

	     // Descendants go inside a span keyed by this post's ID, closed after the recursion, so
	     // the whole subtree sits within it.
	     tree.append("<span id=\"view" + parentBean.getPostID() + "\" style=\"display:block\"> \n");

	    // This must follow drawLevel, which set x to this post's depth. y advances before the
	    // children, so each child gets the next row in visiting order.
	    matrix[x][y] = parentBean.getPostID();
	    y++;
	    for (Iterator iterator = postBeans.iterator(); iterator.hasNext(); ) {
	        PostBean post = (PostBean)iterator.next();
	        printChild(post, threadID, tree);
	    }
	    tree.append("</span> \n");
	    return tree;
    }

}
