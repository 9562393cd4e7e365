/*
 * Shows and saves the vote level that each forum gets in one vote period, for the admin pages.
 * prepareEdit loads the period from VotePeriodCache and goes through every forum the forum DAO
 * returns. It collects only the forums that have their own stored level for that period, then
 * hands the period, that map, the forum list and the period ID to the view as request attributes.
 * processEdit reads one posted level per forum and makes the stored per-forum rows agree with the
 * period's default forum level. Both methods need the vote-manage permission and the vote feature
 * switched on; processEdit also needs a POST and the current password.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.MyUtil;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.enterprise.db.VotePeriodForumBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VotePeriodForumWebHandler {

    private static final Logger log = LoggerFactory.getLogger(VotePeriodForumWebHandler.class);


    /**
     * Fetched once in the constructor and reused on every call to find the user behind the
     * request.
     */
    private OnlineUserManager onlineUserManager = null;

    public VotePeriodForumWebHandler() {
        super();
        onlineUserManager = OnlineUserManager.getInstance();

    }
    
    /*
     * Public Method
     */
    public void prepareEdit(GenericRequest request) 
    throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        
        // The permission check comes before the feature switch, so both guards run before any
        // parameter or database read.
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanManageVote();

        Locale locale = I18nUtil.getLocaleInRequest(request);
        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }
        
        // This page reads the parameter "period", while processEdit reads "periodid", so the link
        // and the form must each use their own name.
        int votePeriodID = GenericParamUtil.getParameterInt(request, "period");
        
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(votePeriodID);
        // Keys are forum IDs, kept in ascending order by the TreeMap; a forum missing from the map
        // has no row of its own and falls back to the period default.
        Map periodForum = new TreeMap();
        
        Collection forumBeans = DAOFactory.getForumDAO().getForums();
        
        Iterator iter = forumBeans.iterator();      
        while(iter.hasNext()){
            ForumBean forumBean = (ForumBean) iter.next();
            int forumID = forumBean.getForumID();
            // There is one DAO lookup per forum, so 20 forums cost 20 lookups; null means the
            // forum has no row for this period.
            VotePeriodForumBean  votePeriodForumBean = DAOFactoryEnterprise.getVotePeriodForumDAO().getBean(votePeriodID, forumID);
            if(votePeriodForumBean != null){
                int level =  votePeriodForumBean.getForumLevel();
				periodForum.put(new Integer(forumID), new Integer(level) );
			}
        }
        // These attribute names are the contract with the view, which pairs ForumBeans with
        // PeriodForumMap entries by forum ID.
        request.setAttribute("VotePeriodBean", votePeriodBean);
        request.setAttribute("PeriodForumMap", periodForum);
        request.setAttribute("ForumBeans", forumBeans);
        request.setAttribute("PeriodID", new Integer(votePeriodID));
    }

    public void processEdit(GenericRequest request)
    throws BadInputException, CreateException, DuplicateKeyException,
	ObjectNotFoundException, DatabaseException, AuthenticationException {

        // Writes are refused unless the request is a POST and the user re-enters their password,
        // in addition to the same permission and feature checks as prepareEdit.
        SecurityUtil.checkHttpPostMethod(request);

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanManageVote();
        MyUtil.ensureCorrectCurrentPassword(request);

        Locale locale = I18nUtil.getLocaleInRequest(request);
        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        int periodID = GenericParamUtil.getParameterInt(request, "periodid");
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(periodID);
        java.sql.Timestamp now = DateUtil.getCurrentGMTTimestamp();
        Collection forumBeans = DAOFactory.getForumDAO().getForums();

        Iterator iter = forumBeans.iterator();
        while (iter.hasNext()) {
            ForumBean forumBean = (ForumBean)iter.next();

            int forumID = forumBean.getForumID();
            
            // A level is read for every forum the DAO returns, so the form must post one field per
            // forum, named by the bare ID: forum 7 posts field "7".
            int level = GenericParamUtil.getParameterInt(request, String.valueOf(forumID));

            // a level equal to the period default needs no per-forum entry
            VotePeriodForumBean votePeriodForumBean = DAOFactoryEnterprise.getVotePeriodForumDAO().getBean(periodID, forumID);
            // Worked example: with a period default of 2, posting 2 removes any existing row for
            // the forum, while posting 3 updates the row or creates one with level 3.
            if (level == votePeriodBean.getPeriodForumLevel()) {
                if(votePeriodForumBean != null){
                    DAOFactoryEnterprise.getVotePeriodForumDAO().delete(votePeriodForumBean.getVotePeriodForumID());
                }
            } else {
                if(votePeriodForumBean != null){
                    // The zero status overwrites whatever it held before, so an edit resets it.
                    DAOFactoryEnterprise.getVotePeriodForumDAO().update(
                        votePeriodForumBean.getVotePeriodForumID(), 
                        periodID,
                        forumID,
                        level,
                        0,
                        now);
                } else {
                    // A new row gets the current GMT time for both timestamps and zero for the
                    // three other numeric fields.
                    DAOFactoryEnterprise.getVotePeriodForumDAO().create(
                        periodID,
                        forumID,
                        level,
                        0,
                        0,
                        0,
                        now,
                        now);
                }
            }
        }
        // Only the period ID is passed on, which is enough for the next page to reload the period.
        request.setAttribute("PeriodID", new Integer(periodID));
    }

}
