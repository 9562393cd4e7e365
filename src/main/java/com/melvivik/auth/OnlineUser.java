package com.melvivik.auth;

import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberBean;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * The user of one HTTP session: a guest, or a member with the data of the member row read at
 * login. It is kept in the session by OnlineUserManager and is in the manager's user map for as
 * long as it is bound to a session.
 */
public class OnlineUser implements HttpSessionBindingListener {

    public static final String GUEST_NAME = "Guest";

    private static final int DEFAULT_POSTS_PER_PAGE = 10;

    private final int memberID;
    private final String memberName;
    private final MelviVikPermission permission;
    private final Locale locale;
    private final String lastLogonIP;
    private final Timestamp passwordExpireDate;
    private final int postsPerPage;
    private final double timeZone;

    private String sessionID;
    private Object xmppConnection;
    private final Collection<String> waitingList = Collections.synchronizedList(new ArrayList<String>());
    private final Collection<String> participants = Collections.synchronizedList(new ArrayList<String>());
    private int newMessageCount = -1;
    private Action action;
    private Timestamp lastActionTime;

    /** A guest. */
    OnlineUser(Locale locale, String remoteAddr) {
        this.memberID = 0;
        this.memberName = GUEST_NAME;
        this.permission = MelviVikPermission.getGuestPermission();
        this.locale = locale;
        this.lastLogonIP = remoteAddr;
        this.passwordExpireDate = null;
        this.postsPerPage = DEFAULT_POSTS_PER_PAGE;
        this.timeZone = 0;
    }

    /** A member; the locale is the member's language when it is set, else requestLocale. */
    OnlineUser(MemberBean member, MelviVikPermission permission, Locale requestLocale, String remoteAddr) {
        this.memberID = member.getMemberID();
        this.memberName = member.getMemberName();
        this.permission = permission;
        String language = member.getMemberLanguage();
        if (language != null && language.trim().length() > 0) {
            String[] parts = language.trim().split("_");
            this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        } else {
            this.locale = requestLocale;
        }
        this.lastLogonIP = remoteAddr;
        this.passwordExpireDate = member.getMemberPasswordExpireDate();
        this.postsPerPage = (member.getMemberPostsPerPage() > 0) ? member.getMemberPostsPerPage() : DEFAULT_POSTS_PER_PAGE;
        this.timeZone = member.getMemberTimeZone();
    }

    public boolean isGuest() {
        return memberID == 0;
    }

    public boolean isMember() {
        return !isGuest();
    }

    public int getMemberID() {
        return memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public MelviVikPermission getPermission() {
        return permission;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLocaleName() {
        return locale.toString();
    }

    /** The IP address the member logged in from (a guest: the address of the first request). */
    public String getLastLogonIP() {
        return lastLogonIP;
    }

    /** True when the member row has a password-expiry date that has passed. */
    public boolean isPasswordExpired() {
        return passwordExpireDate != null && passwordExpireDate.getTime() <= System.currentTimeMillis();
    }

    public int getPostsPerPage() {
        return postsPerPage;
    }

    /** The time as "yyyy-MM-dd HH:mm:ss" in the member's time zone (hours from GMT); null gives "". */
    public String getGMTTimestampFormat(Timestamp timestamp) {
        if (timestamp == null) {
            return "";
        }
        int minutes = (int) Math.round(timeZone * 60);
        char sign = (minutes < 0) ? '-' : '+';
        minutes = Math.abs(minutes);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        format.setTimeZone(TimeZone.getTimeZone(String.format("GMT%c%02d:%02d", sign, minutes / 60, minutes % 60)));
        return format.format(timestamp);
    }

    /** The member's message count of the member row, read once or again when forceUpdate. */
    public void updateNewMessageCount(boolean forceUpdate) throws DatabaseException, ObjectNotFoundException {
        if (isMember() && (forceUpdate || newMessageCount < 0)) {
            newMessageCount = DAOFactory.getMemberDAO().getMember(memberID).getMemberMessageCount();
        }
    }

    public int getNewMessageCount() {
        return Math.max(newMessageCount, 0);
    }

    /** The chat connection (an org.jivesoftware.smack.XMPPConnection), or null. */
    public Object getXMPPConnection() {
        return xmppConnection;
    }

    public void setXMPPConnection(Object xmppConnection) {
        this.xmppConnection = xmppConnection;
    }

    /** The chat users waiting for this user to answer; synchronize on it to test and change it. */
    public Collection<String> getWaitingList() {
        return waitingList;
    }

    public void setWaitingList(String user) {
        waitingList.add(user);
    }

    public void removeWaiting(String user) {
        waitingList.remove(user);
    }

    /** The chat users this user is talking to; synchronize on it to test and change it. */
    public Collection<String> getParticipants() {
        return participants;
    }

    public void setParticipants(String user) {
        participants.add(user);
    }

    public void removeParticipant(String user) {
        participants.remove(user);
    }

    public Action getAction() {
        return action;
    }

    public Timestamp getLastActionTime() {
        return lastActionTime;
    }

    void setAction(Action action) {
        this.action = action;
        this.lastActionTime = new Timestamp(System.currentTimeMillis());
    }

    public void valueBound(HttpSessionBindingEvent event) {
        sessionID = event.getSession().getId();
        OnlineUserManager.getInstance().addToUserMap(sessionID, this);
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        OnlineUserManager.getInstance().removeFromUserMap(sessionID, this);
    }
}
