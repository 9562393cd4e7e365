// Replacement of the support library (not its published build): query string to path form for friendly URLs.
package net.myvietnam.mvncore.util;

public final class FriendlyURLParamUtil {

    private FriendlyURLParamUtil() {
    }

    /**
     * "/viewthread?thread=7&page=2" gives "/viewthread/thread/7/page/2": every name=value pair becomes
     * two path segments. The names and values are taken as they are (already URL-encoded).
     */
    public static String createFriendlyURL(String url) {
        int question = url.indexOf('?');
        if (question < 0) {
            return url;
        }
        StringBuilder result = new StringBuilder(url.substring(0, question));
        String[] pairs = url.substring(question + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].length() == 0) {
                continue;
            }
            int equal = pairs[i].indexOf('=');
            String name = (equal < 0) ? pairs[i] : pairs[i].substring(0, equal);
            String value = (equal < 0) ? "" : pairs[i].substring(equal + 1);
            result.append('/').append(name).append('/').append(value);
        }
        return result.toString();
    }
}
