/*
 * Maps an admin request path to the view that renders its result. A fixed set of enterprise admin
 * paths is tried first, and any other path is handed to AdminModuleURLMapHandler. Most entries
 * name a JSP under /mvnplugin/melvivik/admin/. The add and edit process paths for vote,
 * statistical and global periods instead point back to the listperiod page with a type query
 * value, so after saving, the period list of that type is shown. The map is built fresh on every
 * call and holds only the response target, so requests share no state.
 */
package com.melvivik.enterprise.admin;

import com.melvivik.admin.AdminModuleConfig;
import com.melvivik.admin.AdminModuleURLMapHandler;
import com.melvivik.enterprise.db.VotePeriodBean;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * The class holds no fields, so a new instance can be created for each lookup without affecting
 * any other.
 */
public class EnterpriseAdminURLMapHandler {

    /**
     * Returns a URLMap whose response is the view for requestURI. Matching uses String.equals, so
     * it is exact and case-sensitive, and a path with a trailing slash or a query string finds no
     * entry here. This class never reads the request; it only passes it to the fallback handler. A
     * null requestURI throws NullPointerException at the first comparison.
     * MissingURLMapEntryException can only come from the fallback, when neither table knows the
     * path.
     */
    public URLMap getMap(String requestURI, GenericRequest request) throws MissingURLMapEntryException {
        // The map starts with no response set. The check after the chain treats a still-null
        // response as "no entry matched" and delegates, so every branch below must set a non-null
        // response to stop the fallback.
        URLMap map = new URLMap();
        
// Paths come in pairs: the plain path shows a form or list, and the matching ...process path shows
// the outcome after the action has run. Some outcomes are shared: /configenterpriseprocess and
// /reloadconfigenterprise both show configenterprisesuccessx.jsp, and /addvoteperiodprocess and
// /editvoteperiodprocess both return to listperiod with PERIOD_TYPE_NORMAL. For example,
// /addstatisticalperiodprocess yields AdminModuleConfig.getUrlPattern(), then /listperiod?type=,
// then VotePeriodBean.PERIOD_TYPE_STATISTICAL. Only the first matching branch sets the response,
// so a duplicate path added further down would never be reached.
if (requestURI.equals("/listbannedemails"))
    map.setResponse("/mvnplugin/melvivik/admin/listbannedemailsx.jsp");
else if (requestURI.equals("/addbannedemailprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/addbannedemailsuccessx.jsp");
else if (requestURI.equals("/editbannedemail"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedemailx.jsp");
else if (requestURI.equals("/editbannedemailprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedemailsuccessx.jsp");
else if (requestURI.equals("/deletebannedemailprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletebannedemailsuccessx.jsp");
else if (requestURI.equals("/listbannedips"))
    map.setResponse("/mvnplugin/melvivik/admin/listbannedipsx.jsp");
else if (requestURI.equals("/addbannedipprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/addbannedipsuccessx.jsp");
else if (requestURI.equals("/editbannedip"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedipx.jsp");
else if (requestURI.equals("/editbannedipprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedipsuccessx.jsp");
else if (requestURI.equals("/deletebannedipprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletebannedipsuccessx.jsp");
else if (requestURI.equals("/listbannedusernames"))
    map.setResponse("/mvnplugin/melvivik/admin/listbannedusernamesx.jsp");
else if (requestURI.equals("/addbannedusernameprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/addbannedusernamesuccessx.jsp");
else if (requestURI.equals("/editbannedusername"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedusernamex.jsp");
else if (requestURI.equals("/editbannedusernameprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedusernamesuccessx.jsp");
else if (requestURI.equals("/deletebannedusernameprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletebannedusernamesuccessx.jsp");
else if (requestURI.equals("/listbannedwords"))
    map.setResponse("/mvnplugin/melvivik/admin/listbannedwordsx.jsp");
else if (requestURI.equals("/addbannedwordprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/addbannedwordsuccessx.jsp");
else if (requestURI.equals("/editbannedword"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedwordx.jsp");
else if (requestURI.equals("/editbannedwordprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editbannedwordsuccessx.jsp");
else if (requestURI.equals("/deletebannedwordprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletebannedwordsuccessx.jsp");
else if (requestURI.equals("/listalbumitemtags"))
    map.setResponse("/mvnplugin/melvivik/admin/listalbumitemtagsx.jsp");
else if (requestURI.equals("/addalbumitemtagprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/addalbumitemtagsuccessx.jsp");
else if (requestURI.equals("/editalbumitemtag"))
    map.setResponse("/mvnplugin/melvivik/admin/editalbumitemtagx.jsp");
else if (requestURI.equals("/editalbumitemtagprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editalbumitemtagsuccessx.jsp");
else if (requestURI.equals("/deletealbumitemtagprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletealbumitemtagsuccessx.jsp");
else if (requestURI.equals("/reportstatistics"))
    map.setResponse("/mvnplugin/melvivik/admin/reportstatisticsx.jsp");
else if (requestURI.equals("/processreportforums"))
    map.setResponse("/mvnplugin/melvivik/admin/processreportforumsx.jsp");
else if (requestURI.equals("/processreportmembers"))
    map.setResponse("/mvnplugin/melvivik/admin/processreportmembersx.jsp");
else if (requestURI.equals("/processreportthreads"))
    map.setResponse("/mvnplugin/melvivik/admin/processreportthreadsx.jsp");
else if (requestURI.equals("/processreportimpressions"))
    map.setResponse("/mvnplugin/melvivik/admin/processreportimpressionsx.jsp");
else if (requestURI.equals("/processreportpolls"))
    map.setResponse("/mvnplugin/melvivik/admin/processreportpollsx.jsp");
else if (requestURI.equals("/listeventlogs"))
    map.setResponse("/mvnplugin/melvivik/admin/listeventlogsx.jsp");
else if (requestURI.equals("/configenterprise"))
    map.setResponse("/mvnplugin/melvivik/admin/configenterprisex.jsp");
else if (requestURI.equals("/configenterpriseprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/configenterprisesuccessx.jsp");
else if (requestURI.equals("/reloadconfigenterprise"))
    map.setResponse("/mvnplugin/melvivik/admin/configenterprisesuccessx.jsp");
else if (requestURI.equals("/listperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/listperiodx.jsp");
else if (requestURI.equals("/addvoteperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/addvoteperiodx.jsp");
else if (requestURI.equals("/addvoteperiodprocess"))
    map.setResponse(AdminModuleConfig.getUrlPattern() + "/listperiod?type=" + VotePeriodBean.PERIOD_TYPE_NORMAL);
else if (requestURI.equals("/addstatisticalperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/addstatisticalperiodx.jsp");
else if (requestURI.equals("/addstatisticalperiodprocess"))
    map.setResponse(AdminModuleConfig.getUrlPattern() + "/listperiod?type=" + VotePeriodBean.PERIOD_TYPE_STATISTICAL);
else if (requestURI.equals("/editglobalperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/editglobalperiodx.jsp");
else if (requestURI.equals("/editglobalperiodprocess"))
    map.setResponse(AdminModuleConfig.getUrlPattern() + "/listperiod?type=" + VotePeriodBean.PERIOD_TYPE_GLOBAL);
else if (requestURI.equals("/editvoteperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/editvoteperiodx.jsp");
else if (requestURI.equals("/editvoteperiodprocess"))
    map.setResponse(AdminModuleConfig.getUrlPattern() + "/listperiod?type=" + VotePeriodBean.PERIOD_TYPE_NORMAL);
else if (requestURI.equals("/editstatisticalperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/editstatisticalperiodx.jsp");
else if (requestURI.equals("/editstatisticalperiodprocess"))
    map.setResponse(AdminModuleConfig.getUrlPattern() + "/listperiod?type=" + VotePeriodBean.PERIOD_TYPE_STATISTICAL);
else if (requestURI.equals("/deletevoteperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/deletevoteperiodx.jsp");
else if (requestURI.equals("/deletevoteperiodprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletevoteperiodsuccessx.jsp");
else if (requestURI.equals("/deletestatisticalperiod"))
    map.setResponse("/mvnplugin/melvivik/admin/deletestatisticalperiodx.jsp");
else if (requestURI.equals("/deletestatisticalperiodprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/deletestatisticalperiodsuccessx.jsp");
else if (requestURI.equals("/editperiodgroup"))
    map.setResponse("/mvnplugin/melvivik/admin/editperiodgroupx.jsp");
else if (requestURI.equals("/editperiodgroupprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editperiodgroupsuccessx.jsp");
else if (requestURI.equals("/editperiodforum"))
    map.setResponse("/mvnplugin/melvivik/admin/editperiodforumx.jsp");
else if (requestURI.equals("/editperiodforumprocess"))
    map.setResponse("/mvnplugin/melvivik/admin/editperiodforumsuccessx.jsp");

        
        // change to other handler if can't find
        if (map.getResponse() == null)
            return new AdminModuleURLMapHandler().getMap(requestURI, request);
        else
            return map;
    }
}
