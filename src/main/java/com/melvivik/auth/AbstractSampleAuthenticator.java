package com.melvivik.auth;

/**
 * Base of the sample authenticators, which take the remote user from the session.
 */
public abstract class AbstractSampleAuthenticator extends AbstractAuthenticator {
}
