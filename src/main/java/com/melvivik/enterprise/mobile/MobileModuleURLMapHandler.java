/*
 * Maps a mobile-module request path to the response the framework should render. Most paths map to
 * a JSP under the module's WEB-INF folder, while the root, login processing and logout map back to
 * the module's own index path. Matching is by exact string equality, checked in order. A path that
 * matches nothing raises MissingURLMapEntryException with a localized message naming that path.
 */
package com.melvivik.enterprise.mobile;

import com.melvivik.MelviVikResourceBundle;
import com.melvivik.mobile.MobileModuleConfig;

import java.util.Locale;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;

public class MobileModuleURLMapHandler  {
    /**
     * requestURI must not be null, since equals is called on it. localeName is not read; the
     * locale for the error message comes from the request instead.
     */
    public URLMap getMap(String requestURI, GenericRequest request, String localeName) throws MissingURLMapEntryException {
        URLMap map = new URLMap();

        if (requestURI.equals("/error")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/error.jsp");
        }
        else if (requestURI.equals("") || requestURI.equals("/")) {
            map.setResponse(MobileModuleConfig.getUrlPattern() + "/index");
        }
        // index file
        else if (requestURI.equals("/index")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/index.jsp");
        }
        // login files
        else if (requestURI.equals("/login")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/login.jsp");
        }
        else if (requestURI.equals("/loginprocess")) {
            // The login-processing and logout paths render no page of their own, and both point
            // back to the index path.
            map.setResponse(MobileModuleConfig.getUrlPattern() + "/index");
        }
        else if (requestURI.equals("/logout")) {
            map.setResponse(MobileModuleConfig.getUrlPattern() + "/index");
        }
        // listonlineusers file
        else if (requestURI.equals("/listonlineusers")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/listonlineusers.jsp");
        }
        // listforums file
        else if (requestURI.equals("/listforums")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/listforums.jsp");
        }
        // listthreads file
        else if (requestURI.equals("/listthreads")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/listthreads.jsp");
        }
        // listrecentthreads file
        else if (requestURI.equals("/listrecentthreads")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/listrecentthreads.jsp");
        }
        // viewthread file
        else if (requestURI.equals("/viewthread")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/viewthread.jsp");
        }
        // addpost file
        else if (requestURI.equals("/addpost")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/addpost.jsp");
        }
        // addpostprocess file
        else if (requestURI.equals("/addpostprocess")) {
            // The JSP name differs from the path here: a processed post shows addpostsuccess.jsp.
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/addpostsuccess.jsp");
        }
        // viewpost file
        else if (requestURI.equals("/viewpost")) {
            map.setResponse("/WEB-INF/mvnplugin/melvivik/mobile/viewpost.jsp");
        }


        Locale locale = I18nUtil.getLocaleInRequest(request);
        // A null response means no branch matched; "/Index" and "/index/" both land here, because
        // matching is exact in case and in slashes.
        if (map.getResponse() == null) {
            String errorStr = MelviVikResourceBundle.getString(locale, "mvncore.exception.MissingURLMapEntryException.cannot_find_matching_entry", new Object[] {requestURI});
            throw new MissingURLMapEntryException(errorStr);
        }

        return map;
    }
}
