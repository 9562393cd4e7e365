package com.melvivik.admin;

/**
 * Settings of the admin module: the servlet path it is mapped to in web.xml.
 */
public final class AdminModuleConfig {

    private static final String URL_PATTERN = "/melvivikadmin";

    private AdminModuleConfig() {
    }

    public static String getUrlPattern() {
        return URL_PATTERN;
    }
}
