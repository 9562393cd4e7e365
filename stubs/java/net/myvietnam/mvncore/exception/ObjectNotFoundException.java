// Replacement of the support library (not its published build): checked exception ObjectNotFoundException.
package net.myvietnam.mvncore.exception;

public class ObjectNotFoundException extends Exception {

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
