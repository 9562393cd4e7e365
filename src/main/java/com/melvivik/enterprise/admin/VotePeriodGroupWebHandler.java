/*
 * Shows and saves the vote level that each user group gets in one vote period, in the same way the
 * forum handler does for forums. prepareEdit reads the period from VotePeriodCache, walks all
 * groups, and puts into a sorted map only those with their own stored level for the period. It
 * then exposes the period, that map, the group list and the ID as request attributes for the view.
 * processEdit takes one posted level per group and keeps a stored row only where the level differs
 * from the period's default group level, deleting, updating or creating rows to match. Both paths
 * check the vote-manage permission and the vote feature switch first.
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
import com.melvivik.db.GroupsBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;
import com.melvivik.enterprise.db.VotePeriodGroupBean;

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
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VotePeriodGroupWebHandler {

    private static final Logger log = LoggerFactory.getLogger(VotePeriodGroupWebHandler.class);

    /**
     * Shared by all instances, and set up from the core service factory when the class loads.
     */
    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();

    /**
     * Taken from the OnlineUserManager singleton in the constructor and used to resolve the
     * calling user on each request.
     */
    private OnlineUserManager onlineUserManager = null;

    public VotePeriodGroupWebHandler() {
        super();
        onlineUserManager = OnlineUserManager.getInstance();

    }
    
    /*
     * Public Method
     */
    public void prepareEdit(GenericRequest request)
    throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {
        // The permission and feature guards both run before the period ID is read or any lookup is
        // made.
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureCanManageVote();

        Locale locale = I18nUtil.getLocaleInRequest(request);
        if (!MelviVikConfig.getEnableVote()) {
            String localizedMessage = MelviVikResourceBundle.getString(locale, "java.lang.IllegalStateException.vote_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        // The parameter here is "period"; the save step reads "periodid" instead.
        int periodID = GenericParamUtil.getParameterInt(request, "period");

        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(periodID);
        // Keys are group IDs in ascending order; groups without their own row are left out and use
        // the period's default group level.
        Map periodGroup = new TreeMap();
        
        Collection groupBeans = DAOFactory.getGroupsDAO().getGroups();
        
        Iterator iter = groupBeans.iterator();
        while (iter.hasNext()) {
            GroupsBean groupBean = (GroupsBean)iter.next();
            int groupID = groupBean.getGroupID();
            
            // One DAO lookup per group; null means the group has no level of its own for this
            // period.
            VotePeriodGroupBean votePeriodGroupBean = DAOFactoryEnterprise.getVotePeriodGroupDAO().getBean(periodID, groupID);
            if(votePeriodGroupBean != null){
                int level = votePeriodGroupBean.getGroupLevel();
				periodGroup.put(new Integer(groupBean.getGroupID()), new Integer(level) );
			}
        }

        // The view reads these names, matching each GroupBeans entry with its PeriodGroupMap value
        // by group ID.
        request.setAttribute("VotePeriodBean", votePeriodBean);
        request.setAttribute("PeriodGroupMap", periodGroup);
        request.setAttribute("GroupBeans", groupBeans);
        request.setAttribute("PeriodID", new Integer(periodID));
    }

    public void processEdit(GenericRequest request)
    throws BadInputException, CreateException, DuplicateKeyException,
	ObjectNotFoundException, DatabaseException, AuthenticationException {
        // A save needs a POST and the correct current password on top of the permission and
        // feature checks.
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

        // The period is loaded first because its default group level decides, for each group,
        // whether a row is kept.
        int periodID = GenericParamUtil.getParameterInt(request, "periodid");
        VotePeriodBean votePeriodBean = VotePeriodCache.getInstance().getBean(periodID);

        Collection groupBeans = DAOFactory.getGroupsDAO().getGroups();
        
        // One timestamp is taken before the loop, so every row touched in this save carries the
        // same time.
        java.sql.Timestamp now = DateUtil.getCurrentGMTTimestamp();
        Iterator iter = groupBeans.iterator();
        
        while (iter.hasNext()) {
        
            GroupsBean groupBean = (GroupsBean)iter.next();
            int groupID = groupBean.getGroupID();

            // The form must post a field named by each group's ID, for example "4" for group 4,
            // for every group the DAO returns.
            int level = GenericParamUtil.getParameterInt(request, String.valueOf(groupBean.getGroupID()));
            // a level equal to the period default needs no per-group entry
            VotePeriodGroupBean votePeriodGroupBean = DAOFactoryEnterprise.getVotePeriodGroupDAO().getBean(periodID, groupID);
            // Worked example: with a default of 1, posting 1 deletes the group's row if it has
            // one, and posting 5 updates or creates a row holding 5.
            if (level == votePeriodBean.getPeriodGroupLevel()) {
                if( votePeriodGroupBean != null){
                    DAOFactoryEnterprise.getVotePeriodGroupDAO().delete(votePeriodGroupBean.getVotePeriodGroupID());
                }
            } else {
                if(votePeriodGroupBean != null){
                    // The zero status replaces whatever it held, so each edit resets it.
                    DAOFactoryEnterprise.getVotePeriodGroupDAO().update(
                        votePeriodGroupBean.getVotePeriodGroupID(), 
                        periodID,
                        groupID,
                        level, 
			            0,
                        now);
                } else {
                    // A new row starts with the current time in both timestamp arguments and zeros
                    // in the other numeric arguments.
                    DAOFactoryEnterprise.getVotePeriodGroupDAO().create(
                        periodID,
                        groupID,
                        0,
                        0,
                        0,
                        level,
                        now,
                        now);
                }
            }
        }
        // Only the period ID goes back to the request for the page that follows.
        request.setAttribute("PeriodID", new Integer(periodID));
    }

}
