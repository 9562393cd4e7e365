// Replacement of the support library (not its published build): the locale of a request.
package net.myvietnam.mvncore.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import net.myvietnam.mvncore.web.GenericRequest;

public final class I18nUtil {

    private I18nUtil() {
    }

    public static Locale getLocaleInRequest(HttpServletRequest request) {
        Locale locale = request.getLocale();
        return (locale == null) ? Locale.ENGLISH : locale;
    }

    public static Locale getLocaleInRequest(GenericRequest request) {
        return getLocaleInRequest(request.getServletRequest());
    }
}
