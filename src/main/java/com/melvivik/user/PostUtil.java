package com.melvivik.user;

import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumCache;
import com.melvivik.db.PostBean;

import java.sql.Timestamp;
import java.util.Collection;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.DateUtil;

public final class PostUtil {

    private PostUtil() {
    }

    /**
     * The direct replies to a post that are not disabled, oldest first.
     */
    public static Collection getChildrenPosts(int parentPostID) throws DatabaseException {
        return DAOFactory.getPostDAO().getEnableChildrenPosts(parentPostID);
    }

    /**
     * Adds a reply to the post parentPostID in its thread, then counts it in the thread and the
     * forum, which also get it as their last post, and mails the members who watch the thread.
     */
    public static void addPost(int parentPostID, int forumID, int memberID, String ip, String memberName,
                               String topic, String body, String icon)
        throws ObjectNotFoundException, CreateException, DatabaseException {

        PostBean parentBean = DAOFactory.getPostDAO().getPost(parentPostID);
        int threadID = parentBean.getThreadID();
        Timestamp now = DateUtil.getCurrentGMTTimestamp();

        DAOFactory.getPostDAO().create(parentPostID, forumID, threadID, memberID, memberName, ip, topic, body, icon, now);
        DAOFactory.getThreadDAO().increaseReplyCount(threadID, memberName, now);
        DAOFactory.getForumDAO().increasePostCount(forumID, memberName, now);
        ForumCache.getInstance().clear();
        WatchUtil.sendWatchMails(threadID, memberID);
    }
}
