// Replacement of the support library (not its published build): checked exception ForeignKeyNotFoundException.
package net.myvietnam.mvncore.exception;

public class ForeignKeyNotFoundException extends Exception {

    public ForeignKeyNotFoundException(String message) {
        super(message);
    }
}
