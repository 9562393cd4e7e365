// Replacement of the OpenID consumer library (not its published build): the outcome of verifying a provider's answer.
package org.verisign.joid.consumer;

public class AuthenticationResult {

    private final String identity;
    private final boolean successful;

    AuthenticationResult(String identity, boolean successful) {
        this.identity = identity;
        this.successful = successful;
    }

    /** The verified claimed identifier; null when the result is not successful. */
    public String getIdentity() {
        return identity;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
