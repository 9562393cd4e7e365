package com.melvivik.auth;

import java.util.EventObject;

/**
 * Tells an OnlineUserListener about a change of an online user; the source is the OnlineUser.
 */
public class OnlineUserEvent extends EventObject {

    public OnlineUserEvent(OnlineUser onlineUser) {
        super(onlineUser);
    }
}
