package com.melvivik.auth;

import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Signs members in from outside the forum. The class named by the key "authenticator" of
 * melvivik.xml is created once by OnlineUserManager; every request asks it for the remote user.
 */
public abstract class AbstractAuthenticator {

    /**
     * The name of the member the outside system vouches for in this request (a local member row
     * exists for it when a name is returned), or null / "" when there is none.
     */
    public abstract String getRemoteUser(GenericRequest request);

    /** Whether password is the member's current password; encoded means it is already hashed. */
    public abstract boolean isCorrectCurrentPassword(String memberName, String password, boolean encoded);
}
