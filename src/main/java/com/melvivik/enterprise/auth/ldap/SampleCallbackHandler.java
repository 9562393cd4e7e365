/*
 * Supplies fixed credentials to a JAAS login. The name and password given at construction go to
 * whichever NameCallback and PasswordCallback the login module asks for, and the handler can serve
 * several handle calls.
 */
package com.melvivik.enterprise.auth.ldap;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the login module of a JAAS LoginContext with the name and password given by the caller.
 */
public class SampleCallbackHandler implements CallbackHandler {

    private String name;
    private String password;

    public SampleCallbackHandler(String name, String password) {
        this.name = name;
        this.password = password;
    }

    /**
     * Fills the callbacks in array order. The first callback of any other type stops the loop with
     * UnsupportedCallbackException and leaves the earlier ones already filled. Each
     * PasswordCallback gets a fresh char array.
     */
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                ((NameCallback) callbacks[i]).setName(name);
            } else if (callbacks[i] instanceof PasswordCallback) {
                ((PasswordCallback) callbacks[i]).setPassword(password.toCharArray());
            } else {
                throw new UnsupportedCallbackException(callbacks[i], "Unsupported callback");
            }
        }
    }
}
