// Replacement of the OpenID consumer library (not its published build): the checked error of an OpenID exchange.
package org.verisign.joid;

public class OpenIdException extends Exception {

    public OpenIdException(String message) {
        super(message);
    }
}
