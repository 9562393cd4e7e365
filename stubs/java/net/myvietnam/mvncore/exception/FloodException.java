// Replacement of the support library (not its published build): checked exception FloodException.
package net.myvietnam.mvncore.exception;

public class FloodException extends Exception {

    public FloodException(String message) {
        super(message);
    }
}
