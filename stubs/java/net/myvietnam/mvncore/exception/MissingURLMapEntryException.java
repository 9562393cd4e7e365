// Replacement of the support library (not its published build): checked exception MissingURLMapEntryException.
package net.myvietnam.mvncore.exception;

public class MissingURLMapEntryException extends Exception {

    public MissingURLMapEntryException(String message) {
        super(message);
    }
}
