// Replacement of the support library (not its published build): checked exception BadInputException.
package net.myvietnam.mvncore.exception;

public class BadInputException extends Exception {

    public BadInputException(String message) {
        super(message);
    }
}
