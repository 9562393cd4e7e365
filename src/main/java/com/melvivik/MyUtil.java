package com.melvivik;

import java.util.regex.Pattern;

import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.filter.HtmlNewLineFilter;

import org.apache.commons.codec.digest.DigestUtils;

public final class MyUtil {

    private static final Pattern BOLD = Pattern.compile("\\[b\\](.*?)\\[/b\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ITALIC = Pattern.compile("\\[i\\](.*?)\\[/i\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern UNDERLINE = Pattern.compile("\\[u\\](.*?)\\[/u\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private MyUtil() {
    }

    /**
     * The member's secret for the watch-mail confirmed code (the AES key of "memberName&threadID").
     * It is derived from the member ID and the server secret of melvivik.xml, so it never has to be
     * stored and cannot be guessed from the member ID alone.
     */
    public static String getConfirmedEmailKey(int memberID) {
        return DigestUtils.sha256Hex(MelviVikConfig.getConfirmedEmailSecret() + "&" + memberID);
    }

    /**
     * Makes member text safe to put into a page: HTML is escaped, then [b], [i] and [u] become
     * tags. Of the options only enableNewLine is applied (line breaks become br tags); emoticons,
     * links, extended codes and the banned-word filter are not offered here.
     */
    public static String filter(String input, boolean enableEmotion, boolean enableNewLine, boolean enableURL,
                                boolean enableExtendedCode, boolean enableBannedWord) {
        String result = filterWithoutBBCode(input, enableEmotion, enableNewLine, enableURL, enableExtendedCode, enableBannedWord);
        if (result == null) {
            return null;
        }
        result = BOLD.matcher(result).replaceAll("<b>$1</b>");
        result = ITALIC.matcher(result).replaceAll("<i>$1</i>");
        result = UNDERLINE.matcher(result).replaceAll("<u>$1</u>");
        return result;
    }

    /** Like filter, but BBCode is left as plain text. */
    public static String filterWithoutBBCode(String input, boolean enableEmotion, boolean enableNewLine, boolean enableURL,
                                             boolean enableExtendedCode, boolean enableBannedWord) {
        String result = DisableHtmlTagFilter.filter(input);
        if (enableNewLine) {
            result = HtmlNewLineFilter.filter(result);
        }
        return result;
    }
}
