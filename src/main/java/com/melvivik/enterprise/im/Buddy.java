package com.melvivik.enterprise.im;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * One roster entry as listed by OnlineUserHandler inside a Group.
 */
public class Buddy {

    /**
     * Status texts that OnlineUserHandler sends or sets; the index is the status code that
     * getStatus returns: 0 OFFLINE, 1 AVAILABLE, 2 AWAY, 3 CHAT, 4 DO_NOT_DISTURB, 5 EXTENDED_AWAY.
     * A null or any other text belongs to a contact that has a presence, so it counts as AVAILABLE.
     */
    private static final String[] STATUS_TEXTS = {"OFFLINE", "AVAILABLE", "AWAY", "CHAT", "DO_NOT_DISTURB", "EXTENDED_AWAY"};

    private String name;
    private String user;
    private int status = 0;
    private RosterPacket.ItemType type;
    private Presence presence;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }
    public void setStatus(String statusText) {
        status = 1;
        for (int i = 0; i < STATUS_TEXTS.length; i++) {
            if (STATUS_TEXTS[i].equalsIgnoreCase(statusText)) {
                status = i;
            }
        }
    }

    public void setType(RosterPacket.ItemType type) {
        this.type = type;
    }

    public Presence getPresence() {
        return presence;
    }
    public void setPresence(Presence presence) {
        this.presence = presence;
    }
}
