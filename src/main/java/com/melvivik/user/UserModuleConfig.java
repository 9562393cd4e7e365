package com.melvivik.user;

/**
 * Settings of the user module: the servlet path it is mapped to in web.xml.
 */
public final class UserModuleConfig {

    private static final String URL_PATTERN = "/melvivik";

    private UserModuleConfig() {
    }

    public static String getUrlPattern() {
        return URL_PATTERN;
    }
}
