// Replacement of the support library (not its published build): checked exception CreateException.
package net.myvietnam.mvncore.exception;

public class CreateException extends Exception {

    public CreateException(String message) {
        super(message);
    }
}
