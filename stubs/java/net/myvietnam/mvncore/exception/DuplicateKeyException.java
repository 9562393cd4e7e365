// Replacement of the support library (not its published build): checked exception DuplicateKeyException.
package net.myvietnam.mvncore.exception;

public class DuplicateKeyException extends Exception {

    public DuplicateKeyException(String message) {
        super(message);
    }
}
