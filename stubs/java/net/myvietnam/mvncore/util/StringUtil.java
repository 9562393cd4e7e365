// Replacement of the support library (not its published build): small string helpers.
package net.myvietnam.mvncore.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import net.myvietnam.mvncore.exception.BadInputException;

public final class StringUtil {

    private static final int DEFAULT_SHORTER_LENGTH = 100;
    private static final int MAX_NAME_LENGTH = 30;
    private static final String LUCENE_SPECIAL_CHARS = "\\+-!():^[]\"{}~*?|&";

    private StringUtil() {
    }

    /** Splits on any of the delimiter characters; the parts are trimmed and empty parts dropped. */
    public static String[] getStringArray(String input, String delimiters) {
        List<String> parts = new ArrayList<String>();
        if (input != null) {
            StringTokenizer tokenizer = new StringTokenizer(input, delimiters);
            while (tokenizer.hasMoreTokens()) {
                String part = tokenizer.nextToken().trim();
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** A good name has 1 to 30 characters, each a letter, a digit, '_', '.', '-' or '@'. The locale may be null. */
    public static void checkGoodName(String name, Locale locale) throws BadInputException {
        if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH) {
            throw new BadInputException("The name must have 1 to " + MAX_NAME_LENGTH + " characters.");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '-' && c != '@') {
                throw new BadInputException("The name '" + name + "' contains the character '" + c
                    + "'; only letters, digits, '_', '.', '-' and '@' are allowed.");
            }
        }
    }

    public static String getEmptyStringIfNull(String value) {
        return (value == null) ? "" : value;
    }

    public static String getEmptyStringIfNullAndTrim(String value) {
        return (value == null) ? "" : value.trim();
    }

    /** Puts a backslash before every character that has a meaning in a Lucene query. */
    public static String escapeLuceneSpecialCharacters(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(input.length() + 8);
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (LUCENE_SPECIAL_CHARS.indexOf(c) >= 0) {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    public static String getShorterString(String input) {
        return getShorterString(input, DEFAULT_SHORTER_LENGTH);
    }

    /** The text cut to maxLength characters with "..." appended when it is longer; null gives "". */
    public static String getShorterString(String input, int maxLength) {
        if (input == null) {
            return "";
        }
        if (input.length() <= maxLength) {
            return input;
        }
        return input.substring(0, maxLength) + "...";
    }

    /**
     * A size in KB: "2MB" gives 2048, "512KB" 512, "1GB" 1048576, a plain number is taken as KB
     * ("-1" stays -1). A missing or unreadable value gives the default.
     */
    public static int parseIntSizeValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.trim().toUpperCase(Locale.ENGLISH);
        int factor = 1;
        if (text.endsWith("GB")) {
            factor = 1024 * 1024;
        } else if (text.endsWith("MB")) {
            factor = 1024;
        }
        if (text.endsWith("KB") || text.endsWith("MB") || text.endsWith("GB")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Integer.parseInt(text) * factor;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
