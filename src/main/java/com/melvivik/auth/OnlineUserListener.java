package com.melvivik.auth;

import java.util.EventListener;

/**
 * Registered with OnlineUserManager.addOnlineUserListener: onChange when a member logs in,
 * onLogout when a member logs out.
 */
public interface OnlineUserListener extends EventListener {

    public void onChange(OnlineUserEvent e);

    public void onLogout(OnlineUserEvent e);
}
