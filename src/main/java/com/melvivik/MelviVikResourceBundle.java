package com.melvivik;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Localized texts of the melvivik_i18n properties bundle. A missing key gives the key itself.
 */
public final class MelviVikResourceBundle {

    private static final Logger log = LoggerFactory.getLogger(MelviVikResourceBundle.class);

    private static final String BUNDLE_NAME = "melvivik_i18n";

    private MelviVikResourceBundle() {
    }

    public static String getString(Locale locale, String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
        } catch (MissingResourceException e) {
            log.warn("No text for the key '" + key + "' in the bundle " + BUNDLE_NAME);
            return key;
        }
    }

    /** The text is a java.text.MessageFormat pattern; {0}, {1}... take the arguments in order. */
    public static String getString(Locale locale, String key, Object[] args) {
        return new MessageFormat(getString(locale, key), locale).format(args);
    }
}
