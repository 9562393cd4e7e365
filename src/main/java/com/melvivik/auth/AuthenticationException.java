/*
 * Carries one of the reason codes below and turns it into text from the resource bundle in the
 * caller's locale. getMessage always gives the English text, so logs and default exception output
 * read the same whatever the user's locale.
 */
package com.melvivik.auth;

import com.melvivik.MelviVikResourceBundle;

import java.util.Locale;

/**
 * Thrown when the current user may not do what was asked. The reason code tells why; its text
 * comes from the melvivik_i18n bundle (key melvivik.exception.AuthenticationException.reason.N).
 */
public class AuthenticationException extends Exception {

    public static final int NOT_LOGIN = 0;
    public static final int ACCOUNT_DISABLED = 1;
    public static final int WRONG_NAME = 2;
    public static final int WRONG_PASSWORD = 3;
    public static final int NOT_ENOUGH_RIGHTS = 5;
    public static final int LOGIN_DISABLED = 8;

    private final int reason;

    public AuthenticationException(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public String getReasonExplanation() {
        return getReasonExplanation(Locale.ENGLISH);
    }

    public String getReasonExplanation(Locale locale) {
        String key = "melvivik.exception.AuthenticationException.reason.";
        // Each of the six listed codes has its own key. For example, reason 3 reads the key ending
        // ".reason.3", while any other int, such as 4, falls to the key ending ".reason.unknown".
        switch (reason) {
            case NOT_LOGIN:
            case ACCOUNT_DISABLED:
            case WRONG_NAME:
            case WRONG_PASSWORD:
            case NOT_ENOUGH_RIGHTS:
            case LOGIN_DISABLED:
                return MelviVikResourceBundle.getString(locale, key + reason);
            default:
                return MelviVikResourceBundle.getString(locale, key + "unknown");
        }
    }

    /**
     * The message is derived from the reason on each call rather than stored.
     */
    public String getMessage() {
        return getReasonExplanation();
    }
}
