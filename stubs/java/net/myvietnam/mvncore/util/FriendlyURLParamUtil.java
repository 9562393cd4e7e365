// Replacement of the support library (not its published build): query string to the underscore path form of friendly URLs.
package net.myvietnam.mvncore.util;

public final class FriendlyURLParamUtil {

    private FriendlyURLParamUtil() {
    }

    /**
     * "/viewthread?thread=7" gives "/viewthread_7", the form the user module dispatches
     * ("/viewthread_*"); each further value is appended after another underscore.
     */
    public static String createFriendlyURL(String url) {
        int question = url.indexOf('?');
        if (question < 0) {
            return url;
        }
        StringBuilder result = new StringBuilder(url.substring(0, question));
        String[] pairs = url.substring(question + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            int equal = pairs[i].indexOf('=');
            if (equal >= 0) {
                result.append('_').append(pairs[i].substring(equal + 1));
            }
        }
        return result.toString();
    }
}
