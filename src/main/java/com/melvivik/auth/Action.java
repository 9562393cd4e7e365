package com.melvivik.auth;

import java.util.Locale;

/**
 * What a user is doing: a text for the online-user lists and the page it is done on.
 */
public interface Action {

    public String getDesc(Locale locale);

    /** The page of the action (relative to the module), or null when it has none to link to. */
    public String getUrl();
}
