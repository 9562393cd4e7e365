package com.melvivik.admin;

import com.melvivik.auth.AuthenticationException;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberForumBean;

import java.util.TreeSet;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The permissions members hold on a forum (melvivikMemberForum), managed by those who may edit
 * the forum. The forum comes from the "forum" parameter, the member from "memberid".
 */
public class MemberForumWebHandler {

    private static final Logger log = LoggerFactory.getLogger(MemberForumWebHandler.class);

    /**
     * Puts the forum ("ForumBean") and the enabled members to choose from ("MemberBeans").
     */
    public void prepareAssignMemberToForum(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        request.setAttribute("ForumBean", ForumWebHandler.getEditableForum(request));
        request.setAttribute("MemberBeans", DAOFactory.getMemberDAO().getEnableMembers_inActivationStatus("all"));
    }

    /**
     * Puts the forum ("ForumBean") and its permission rows ("MemberForumBeans"); when "memberid" is
     * given, also that member ("MemberBean") and the member's permissions in the forum
     * ("MemberPermissions", Integers).
     */
    public void prepareList(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        ForumBean forumBean = ForumWebHandler.getEditableForum(request);
        int forumID = forumBean.getForumID();
        request.setAttribute("ForumBean", forumBean);
        request.setAttribute("MemberForumBeans", DAOFactory.getMemberForumDAO().getBeans_inForum(forumID));

        int memberID = GenericParamUtil.getParameterInt(request, "memberid", 0);
        if (memberID != 0) {
            request.setAttribute("MemberBean", DAOFactory.getMemberDAO().getMember(memberID));
            request.setAttribute("MemberPermissions", DAOFactory.getMemberForumDAO().getPermissions(memberID, forumID));
        }
    }

    /**
     * Sets the permissions of member "memberid" in "forum" to the "permission" values sent (none
     * revokes them all). The only permission is MemberForumBean.PERMISSION_EDIT_FORUM.
     */
    public void processUpdate(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, CreateException, DuplicateKeyException,
        DatabaseException, AuthenticationException {

        ForumBean forumBean = ForumWebHandler.getEditableForum(request);
        int forumID = forumBean.getForumID();
        int memberID = GenericParamUtil.getParameterInt(request, "memberid");
        MemberBean memberBean = DAOFactory.getMemberDAO().getMember(memberID);

        TreeSet<Integer> permissions = new TreeSet<Integer>();
        String[] values = request.getServletRequest().getParameterValues("permission");
        for (int i = 0; (values != null) && (i < values.length); i++) {
            int permission;
            try {
                permission = Integer.parseInt(values[i].trim());
            } catch (NumberFormatException e) {
                throw new BadInputException("The parameter 'permission' must be a number, not '" + values[i] + "'.");
            }
            if (permission != MemberForumBean.PERMISSION_EDIT_FORUM) {
                throw new BadInputException("Cannot accept the forum permission " + permission + ".");
            }
            permissions.add(Integer.valueOf(permission));
        }

        DAOFactory.getMemberForumDAO().delete(memberID, forumID);
        for (Integer permission : permissions) {
            DAOFactory.getMemberForumDAO().create(memberID, forumID, permission.intValue());
        }
        log.info("The permissions of " + memberBean.getMemberName() + " in the forum " + forumID + " are now " + permissions + ".");
    }
}
