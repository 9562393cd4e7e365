package com.melvivik.mobile;

/**
 * Settings of the mobile module: the servlet path it is mapped to in web.xml.
 */
public final class MobileModuleConfig {

    private static final String URL_PATTERN = "/melvivikmobile";

    private MobileModuleConfig() {
    }

    public static String getUrlPattern() {
        return URL_PATTERN;
    }
}
