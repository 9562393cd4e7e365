// Replacement of the support library (not its published build): turns line breaks into <br/>.
package net.myvietnam.mvncore.filter;

public final class HtmlNewLineFilter {

    private HtmlNewLineFilter() {
    }

    public static String filter(String input) {
        if (input == null) {
            return null;
        }
        return input.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "<br/>\n");
    }
}
