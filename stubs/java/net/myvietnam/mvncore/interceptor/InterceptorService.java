// Replacement of the support library (not its published build): replaces banned words in a text by their replacement tokens.
package net.myvietnam.mvncore.interceptor;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.myvietnam.enterprise.db.BannedWordBean;
import net.myvietnam.enterprise.db.MvnCorexCache;
import net.myvietnam.mvncore.exception.DatabaseException;

public final class InterceptorService {

    private static final InterceptorService instance = new InterceptorService();

    private InterceptorService() {
    }

    public static InterceptorService getInstance() {
        return instance;
    }

    /** Whole words only, whatever their case. */
    public String validateContent(String content) throws DatabaseException {
        if (content == null) {
            return null;
        }
        Collection<BannedWordBean> bannedWords = MvnCorexCache.getInstance().getBannedWords();
        for (BannedWordBean bannedWord : bannedWords) {
            Pattern pattern = Pattern.compile("(?<![\\p{L}\\p{N}_])" + Pattern.quote(bannedWord.getWord()) + "(?![\\p{L}\\p{N}_])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            content = pattern.matcher(content).replaceAll(Matcher.quoteReplacement(bannedWord.getReplacementToken()));
        }
        return content;
    }
}
