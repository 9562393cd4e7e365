// Replacement of the support library (not its published build): escapes text so that no HTML tag survives.
package net.myvietnam.mvncore.filter;

public final class DisableHtmlTagFilter {

    private DisableHtmlTagFilter() {
    }

    public static String filter(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(input.length() + 16);
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '&': result.append("&amp;"); break;
                case '"': result.append("&quot;"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }
}
