package com.melvivik.auth;

import com.melvivik.MelviVikResourceBundle;

import java.util.Locale;

/**
 * An Action whose text is the bundle text of localeKey, filled with localeParams when there are
 * any. Subclasses set the fields from the request URI.
 */
public abstract class AbstractLocalizableAction implements Action {

    protected String url;
    protected String localeKey;
    protected Object[] localeParams;
    protected Integer pageParam;
    protected Object pageID;

    public String getDesc(Locale locale) {
        if (localeParams == null) {
            return MelviVikResourceBundle.getString(locale, localeKey);
        }
        return MelviVikResourceBundle.getString(locale, localeKey, localeParams);
    }

    public String getUrl() {
        return url;
    }

    public String getLocaleKey() {
        return localeKey;
    }

    public Object[] getLocaleParams() {
        return localeParams;
    }

    public Integer getPageParam() {
        return pageParam;
    }

    public Object getPageID() {
        return pageID;
    }
}
