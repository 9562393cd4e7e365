// Replacement of the support library (not its published build): runtime assertion that always runs.
package net.myvietnam.mvncore.util;

public final class AssertionUtil {

    private AssertionUtil() {
    }

    public static void doAssert(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
