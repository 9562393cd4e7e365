/*
 * Static helpers that run OpenID login through one shared JoidConsumer. getAuthUrl turns a
 * user-entered identity into the provider redirect URL, and getAuthenticationResult checks the
 * provider's callback request. If the identity's host cannot be resolved, the caller gets a
 * localized UnknownHostException instead of the library exception.
 */
package com.melvivik.enterprise.auth.openid;

import com.melvivik.MelviVikResourceBundle;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.verisign.joid.OpenIdException;
import org.verisign.joid.consumer.AuthenticationResult;
import org.verisign.joid.consumer.JoidConsumer;

/*
* Helper class for openID implementation
*
*/
public class OpenIDUtil {
    private static final Logger log = LoggerFactory.getLogger(OpenIDUtil.class);


    /**
     * One consumer instance serves every caller of both methods, so any state it keeps is shared
     * across requests.
     */
    private static JoidConsumer joidConsumer = new JoidConsumer();

    private OpenIDUtil() {}

    /**
     * Builds a new map from the servlet's String[] parameter map with one value per key, so
     * a=1&a=2 gives a -> "1"; the joid consumer is given this map.
     */
    private static Map convertToStringValueMap(Map parameterMap) {
        Map ret = new HashMap();

        Set set = parameterMap.entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            Map.Entry mapEntry = (Map.Entry) iter.next();
            String key = (String) mapEntry.getKey();
            String[] value = (String[]) mapEntry.getValue();
            ret.put(key, value[0]); // important: we'll take only the first String out from the array only
        }

        return ret;
    }

    public static String getAuthUrl(String identity, String returnTo, String trustRoot, Locale locale) throws OpenIdException, UnknownHostException {
        // if no http or https, add http
        if (!identity.startsWith("http")) {
            identity = "http://" + identity;
        }

        String ret;
        try {
            ret = joidConsumer.getAuthUrl(identity, returnTo, trustRoot);
        }
        catch (OpenIdException e) {
            Throwable cause = e.getCause();
            // Only a host lookup failure is rewrapped, with a message from the resource bundle
            // built for the caller's locale and the normalized identity; other OpenID errors are
            // rethrown unchanged.
            if (cause instanceof UnknownHostException) {
                String localeMessage = MelviVikResourceBundle.getString(locale, "java.net.UnknownHostException.unknown_host", new Object[] { identity });
                throw new UnknownHostException(localeMessage);
            }
            throw e;
        }
        return ret;
    }

    public static AuthenticationResult getAuthenticationResult(HttpServletRequest request) throws NoSuchAlgorithmException, IOException, OpenIdException {
        Map map = convertToStringValueMap(request.getParameterMap());
        return joidConsumer.authenticate(map);
    }
}
