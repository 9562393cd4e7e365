// Replacement of the support library (not its published build): checked exception DatabaseException.
package net.myvietnam.mvncore.exception;

public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }
}
