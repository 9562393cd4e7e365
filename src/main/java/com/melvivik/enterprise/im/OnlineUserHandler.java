/*
 * Connects each logged-in forum member to an XMPP server through Smack and turns servlet requests
 * into chat, roster and presence actions on that member's connection. processLoginChat must run
 * first: it logs in with the member's name and stored password, registers a listener that fills
 * the member's waiting list, and stores the connection on the OnlineUser; almost every other
 * method fetches it back and returns quietly when it is absent. Roster changes end in prepare,
 * which rebuilds the Group and Buddy view list in the request attribute "groupEntries". One-to-one
 * chats, room chats and the lobby room keep their Chat, GroupChat and MultiUserChat objects in the
 * HTTP session under "chats", "groupChat" and "muc", and the read methods poll those into the
 * request attribute "data". The lobby's recent-message queue lives on the single shared instance,
 * so it is shared by every user.
 */
package com.melvivik.enterprise.im;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;
import net.myvietnam.mvncore.web.impl.GenericRequestServletImpl;
import net.myvietnam.mvncore.web.impl.GenericResponseServletImpl;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.GroupChat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to provide the controller for instant messaging
 *
 */
public class OnlineUserHandler {

    private static final Logger log = LoggerFactory.getLogger(OnlineUserHandler.class);

    /**
     * Shared lookup used by every request method to find the OnlineUser that owns the request's
     * XMPP connection and its waiting and participant lists.
     */
    private static OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Group that receives roster entries with no group in prepare and new buddies added without a
     * group parameter; processLoginChat creates it on the server roster when missing.
     */
    private static String defaultGroup = "MyFriends";

    /**
     * Lobby messages sent through sendLobbyMessage by any user; since the handler is a singleton
     * this one list is shared by all sessions, and every access synchronizes on the list itself.
     */
    private LinkedList queue = new LinkedList();

    private boolean openWindows =  false;

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object and all
     * callers share its lobby queue.
     */
    private static OnlineUserHandler instance = new OnlineUserHandler();

    public static OnlineUserHandler getInstance() {
        return instance;
    }

    /**
     * Rebuilds the roster view for the current request. A first pass moves every entry that
     * belongs to no group into the default group, which must already exist on the roster
     * (processLoginChat creates it). A second pass turns each roster group into a Group holding
     * one Buddy per entry, with display name, status text, subscription type, address and
     * presence. Groups with no entries are still added, so the view can show empty groups. The
     * result goes into the request attribute "groupEntries" in the roster's group order.
     */
    public static void prepare(HttpServletRequest request, XMPPConnection con) {

        Roster roster = con.getRoster();
        // Manual mode stops Smack from accepting or rejecting incoming subscription requests on
        // its own, leaving them to the application.
        roster.setSubscriptionMode(Roster.SUBSCRIPTION_MANUAL);

        Collection groupEntries = new ArrayList();
        Iterator it = roster.getEntries();
        System.out.println("it.hasNext(): " + it.hasNext());
        while (it.hasNext()) {

            RosterEntry Entry = (RosterEntry) it.next();
            System.out.println("Entry : " + Entry);
            Iterator groupbelongs = Entry.getGroups();

            // An entry with no groups would appear in no Group below, so it is filed under the
            // default group first.
            if (groupbelongs.hasNext() == false) {

                try {

                    // Adding an entry to a group sends a roster update to the server; a failure is
                    // printed and the loop goes on with the next entry.
                    roster.getGroup(defaultGroup).addEntry(Entry);

                    System.out.println("entry of default group : "
                            + roster.getGroup(defaultGroup).getEntry(Entry.getUser()));

                    System.out.println("entryName of default group : "
                            + roster.getGroup(defaultGroup).getEntry(Entry.getName()));

                } catch (XMPPException e) {

                    e.printStackTrace();
                }
            }
        }

        Iterator groupsIter = roster.getGroups();

        while (groupsIter.hasNext()) {

            Group group = new Group();

            RosterGroup rosterGroup = (RosterGroup) groupsIter.next();

            group.setName(rosterGroup.getName());

            System.out.println("roster.getEntryCount() : " + roster.getEntryCount());
            System.out.println("roster.getGroupCount() : " + roster.getGroupCount());

            Iterator Entries = rosterGroup.getEntries();

            System.out.println("Entries.hasNext() : " + Entries.hasNext());
            System.out.println("rosterGroup.getEntryCount() : " + rosterGroup.getEntryCount());

            while (Entries.hasNext()) {

                RosterEntry rosterEntry = (RosterEntry) Entries.next();
                Buddy buddy = new Buddy();

                System.out.println("rosterEntry : " + rosterEntry);
                System.out.println("rosterEntry.setName : " + rosterEntry.getName());
                System.out.println("buddy.setName : " + buddy.getName());

                buddy.setName(rosterEntry.getName());

                // The roster returns null when it holds no presence for the contact, which is how
                // an offline buddy is recognised.
                Presence presence = roster.getPresence(rosterEntry.getUser());
                System.out.println("presence : " + roster.getPresence(rosterEntry.getUser()));

                Presence buddyPresence = buddy.getPresence();
                System.out.println("buddyPresence : " + buddyPresence);

                // A buddy with no known presence shows "OFFLINE"; one whose presence carries the
                // text "AWAY" shows "AWAY"; a presence without status text leaves the status null.
                if (presence == null) {

                    buddy.setStatus("OFFLINE");

                } else {

                    String status = presence.getStatus();
                    System.out.println("status1 : " + status);
                    buddy.setStatus(status);
                }

                System.out.println("status2 : " + buddy.getStatus());
                buddy.setType(rosterEntry.getType());
                buddy.setUser(rosterEntry.getUser());

                group.setEntries(buddy);

                buddy.setPresence(roster.getPresence(rosterEntry.getUser()));
            }

            // Added even when the inner loop found no entries, so empty groups reach the view.
            groupEntries.add(group);

            System.out.println("group.getEntries() : " + group.getEntryCount());
        }

        System.out.println("groupEntries.size() : " + groupEntries.size());

        // The view reads this collection of Group objects; later calls in the same request
        // overwrite it.
        request.setAttribute("groupEntries", groupEntries);
    }

    /**
     * Has an empty body, so calling it changes nothing in the request or the session.
     */
    public void prepareLoginChat(HttpServletRequest request) throws BadInputException {

    }

    /**
     * Fills "groupEntries" for the messenger page, but only after the permission check passes; a
     * member who has not logged in to chat gets no attribute.
     */
    public void prepareMessenger(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        MelviVikPermission permission = onlineUser.getPermission();
        permission.ensureIsAuthenticated();

        // No XMPP login has happened yet for this member, so there is no roster to show.
        if (onlineUser.getXMPPConnection() == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            prepare(request, con);
        }
    }

    /**
     * Logs the member in to XMPP once per OnlineUser: if a connection is already stored the call
     * returns at once. The member name is the XMPP user name and the member's stored password is
     * the XMPP password. On success it announces the member as available, makes sure the default
     * group exists and fills the roster view. On an XMPP failure the connection is closed and
     * nothing is stored, so the later request methods treat the member as not logged in.
     */
    public void processLoginChat(HttpServletRequest request) throws AuthenticationException, DatabaseException, ObjectNotFoundException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser.getXMPPConnection() != null) {

            return;

        } else {

            String userId = onlineUser.getMemberName();
            log.debug("userId : " + userId);

            // The XMPP account is expected to share the forum member's name and password; only the
            // password's length is logged.
            String password = DAOFactory.getMemberDAO().getPassword(onlineUser.getMemberID());

            log.debug("the length of password : " + password.length());

            XMPPConnection con = null;
            // Restricts the listener below to Message packets, which is why its cast to Message
            // holds.
            PacketTypeFilter filter = new PacketTypeFilter(Message.class);

            try {

                // A static Smack flag, so it applies to every connection this JVM creates
                // afterwards.
                XMPPConnection.DEBUG_ENABLED = false;
                // Opens the connection to an XMPP server on the same machine; failure here lands
                // in the XMPPException handler with con still null.
                con = new XMPPConnection("localhost");
                log.debug("OnlineUserChatManager.handleLogin.con : " + con);

                log.debug("before login wildfire : ");

                // incoming chat messages put the sender on the waiting list
                con.addPacketListener(new PacketListener() {

                    // Runs on Smack's packet-reading thread, not on a request thread, so the lists
                    // it shares with request methods are changed under a lock.
                    public void processPacket(Packet packet) {

                        Message message = (Message) packet;
                        Message.Type messageType = message.getType();

                        System.out.println("openWindows : " + openWindows);

                        if (messageType == Message.Type.CHAT) {

                            String from = message.getFrom();
                            // Full addresses take the form user@host/resource; element 0 is the
                            // bare address, so "bob@host/Home" becomes "bob@host" and the waiting
                            // list holds one entry per contact whatever resource they use.
                            String fSplit[] = from.split("/");

                            System.out.println("WaitingList of preProcessChat 1 : " + onlineUser.getWaitingList());
                            System.out.println("Participants of preProcessChat 2 : " + onlineUser.getParticipants());

                            // The same lock as preProcessChat and the "beginchat" branch of
                            // notifyChat, so the contains checks and the add cannot interleave
                            // with a move from waiting list to participants.
                            synchronized (onlineUser.getParticipants()) {

                                // A sender already chatting or already waiting is not added again,
                                // so ten messages from one contact leave one waiting entry.
                                if (!onlineUser.getParticipants().contains(fSplit[0]) && !onlineUser.getWaitingList().contains(fSplit[0])) {

                                    onlineUser.setWaitingList(fSplit[0]);
                                }
                            }

                            System.out.println("Message From packet : " + message.getFrom());
                            System.out.println("Message Body packet : " + message.getBody());

                            System.out.println("WaitingList of preProcessChat : " + onlineUser.getWaitingList());
                            System.out.println("Participants of preProcessChat : " + onlineUser.getParticipants());
                        }
                    }
                }, filter);

                // The listener is registered before login so chat messages that arrive right after
                // login are caught.
                con.login(userId, password);
                log.debug("after login wildfire : ");

                log.debug("before setConnection : ");
                // Stored only after a successful login, so a non-null connection on the OnlineUser
                // always means a logged-in session.
                onlineUser.setXMPPConnection(con);
                log.debug("after setConnection : ");

            } catch (XMPPException e) {

                log.debug("XMPPException : ", e);

                if (con != null) {
                    // Closes a connection that was opened but could not log in; the member stays
                    // without a connection and may try again.
                    con.close();
                }
                return;
            }

            // The status text "AVAILABLE" is the same text setStatus uses for the "Available"
            // choice, so the view shows one spelling either way.
            Presence presence = new Presence(Presence.Type.AVAILABLE);

            presence.setMode(Presence.Mode.AVAILABLE);
            presence.setStatus("AVAILABLE");

            con.sendPacket(presence);

            Roster roster = con.getRoster();
            roster.setSubscriptionMode(Roster.SUBSCRIPTION_MANUAL);

            System.out.println("roster.getGroup(defaultGroup): " + roster.getGroup(defaultGroup) == null);
            // prepare files group-less entries under the default group and needs it to exist, so
            // it is created here before the first prepare call.
            if (roster.getGroup(defaultGroup) == null) {
                roster.createGroup(defaultGroup);
            }

            prepare(request, con);

        }
    }

    /**
     * Wraps the servlet objects in the generic request and response types so the same logout can
     * serve callers that are not servlets.
     */
    public void processLogoutChat(HttpServletRequest request, HttpServletResponse response) throws DatabaseException, AuthenticationException {

        GenericRequest genericRequest = new GenericRequestServletImpl(request);
        GenericResponse genericResponse = new GenericResponseServletImpl(response);

        logout(genericRequest, genericResponse);
    }

    /**
     * Closes the member's XMPP connection and clears it from the OnlineUser, so the next
     * processLoginChat logs in afresh; with no connection it does nothing.
     */
    public void logout(GenericRequest request, GenericResponse response) throws DatabaseException, AuthenticationException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            con.close();
            onlineUser.setXMPPConnection(null);

        }
    }

    /**
     * Throws an IllegalStateException with a localized message when chat is turned off in the
     * configuration; otherwise it sets no attribute and only looks up the online user, whose
     * result is discarded.
     */
    public void listOnlineUsers(HttpServletRequest request) throws DatabaseException, AuthenticationException {

        Locale locale = I18nUtil.getLocaleInRequest(request);

        if (MelviVikConfig.getEnableChat() == false) {

            String localizedMessage = MelviVikResourceBundle.getString(locale,
                    "java.lang.IllegalStateException.list_online_chat_users_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        onlineUserManager.getOnlineUser(request);
    }

    /**
     * Has an empty body.
     */
    public void preAddBuddy(HttpServletRequest request) {

    }

    /**
     * Adds the forum member named by the "user" parameter as a buddy. The address is built from
     * that name and the server's service name, the member must exist in the database, and an
     * address already on the roster is refused. The entry goes into the "group" parameter's group,
     * or the default group when that parameter is missing or empty. The roster view is then
     * rebuilt.
     */
    public void addBuddy(HttpServletRequest request) throws BadInputException, AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        }

        // The service name is the XMPP domain the server reports, which can differ from the host
        // name used to connect; with user "bob" and service "host" the entry becomes "bob@host".
        String host = con.getServiceName();
        Roster roster = con.getRoster();
        roster.setSubscriptionMode(Roster.SUBSCRIPTION_MANUAL);

        String userid = ParamUtil.getParameter(request, "user");
        String entry = userid + "@" + host;
        String name = ParamUtil.getParameter(request, "username");
        String groupName = ParamUtil.getParameter(request, "group");

        Locale locale = I18nUtil.getLocaleInRequest(request);

        try {

            // Used only as an existence check: a member name the forum does not know becomes a
            // BadInputException before the roster is touched.
            DAOFactory.getMemberDAO().findByAlternateKey_MemberName(userid);

        } catch (ObjectNotFoundException e) {

            String localizedMessage = MelviVikResourceBundle.getString(locale,
                    "mvncore.exception.BadInputException.cannot_add_buddy");
            throw new BadInputException(localizedMessage);
        }

        roster.getGroup(groupName);

        System.out.println("con.getUser() : " + con.getUser());
        System.out.println("con.getHost() : " + con.getHost());
        System.out.println("entry : " + entry);
        System.out.println("username : " + name);
        System.out.println("groupName : " + groupName);
        System.out.println("roster.getEntry(entry) : " + roster.getEntry(entry));

        try {

            // This BadInputException is not an XMPPException, so it passes through the catch below
            // and reaches the caller.
            if (roster.getEntry(entry) != null) {

                String localizedMessage = MelviVikResourceBundle.getString(locale,
                        "mvncore.exception.BadInputException.existed_buddy");
                throw new BadInputException(localizedMessage);

            } else if (groupName != null && groupName.length() > 0) {
                // Creating an entry also sends the contact a subscription request, so the buddy's
                // presence appears once they accept.
                roster.createEntry(entry, name, new String[] { groupName });

                System.out.println("roster.getGroup(groupName)" + roster.getGroup(groupName));

            } else {
                roster.createEntry(entry, name, new String[] { defaultGroup });

                System.out.println("roster.getGroup(groupName)" + roster.getGroup(groupName));

            }

        } catch (XMPPException e) {

            // A failed roster update is only printed; the view is still rebuilt from the unchanged
            // roster.
            System.out.println("con doesn't work");

            e.printStackTrace();
        }

        prepare(request, con);
    }

    /**
     * Has an empty body.
     */
    public void preRemoveBuddy(HttpServletRequest request) {

    }

    /**
     * Removes the contact whose address equals the "userid" parameter, looking only among the
     * entries of the group named by "removegroupname". The comparison is with the entry's bare
     * address, so the parameter must be "bob@host", not "bob". The named group must exist on the
     * roster.
     */
    public void removeBuddy(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                Roster roster = con.getRoster();

                String groupName = ParamUtil.getParameter(request, "removegroupname");
                RosterGroup rosterGroup = roster.getGroup(groupName);
                Iterator Entries = rosterGroup.getEntries();

                String userid = ParamUtil.getParameter(request, "userid");
                System.out.println("username : " + userid);
                System.out.println("groupName : " + groupName);

                while (Entries.hasNext()) {

                    RosterEntry rosterEntry = (RosterEntry) Entries.next();

                    if (rosterEntry.getUser().equals(userid)) {

                        try {

                            RosterPacket packet = new RosterPacket();
                            packet.setType(IQ.Type.SET);
                            RosterPacket.Item item = new RosterPacket.Item(rosterEntry.getUser(), rosterEntry.getName());
                            item.setItemType(RosterPacket.ItemType.REMOVE);
                            packet.addRosterItem(item);
                            // Removing an entry deletes the contact from the whole roster, not
                            // just from the group it was found in.
                            roster.removeEntry(rosterEntry);

                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Rebuilt even when no entry matched, so the page always reflects the current
                // roster.
                prepare(request, con);
            }
        }
    }

    /**
     * Opens a one-to-one chat with the "receiver" parameter and puts that receiver on the waiting
     * list. Must run in the session before sendMessage or getMessage, which find no chat without
     * the "chats" map.
     */
    public void preProcessChat(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                String receiver = ParamUtil.getParameter(request, "receiver");

                // The same lock the login listener and notifyChat use, so the receiver is put on
                // the waiting list at most once.
                synchronized (onlineUser.getParticipants()) {

                    if (!onlineUser.getParticipants().contains(receiver) && !onlineUser.getWaitingList().contains(receiver)) {

                        onlineUser.setWaitingList(receiver);
                    }
                }

                System.out.println("WaitingList of preProcessChat : " + con.getUser() + " is : " + onlineUser.getWaitingList());
                System.out.println("Participants of preProcessChat : " + con.getUser() + " is : " + onlineUser.getParticipants());

                System.out.println("receiver of preProcess" + receiver);

                // Every Chat made here uses the same thread id, "chat".
                Chat chat = new Chat(con, receiver, "chat");

                System.out.println("chat of preProcess : " + chat);

                if (chat != null) {

                    HttpSession session = request.getSession();
                    // The map is created on first use and kept in the session, so it lives as long
                    // as the HTTP session.
                    Map map = (Map) session.getAttribute("chats");
                    if (map == null) {
                        map = new HashMap();
                        session.setAttribute("chats", map);
                    }
                    // Keyed by receiver, so opening a chat with the same receiver again replaces
                    // the earlier Chat; messages still queued on the old one are no longer polled
                    // by getMessage.
                    map.put(receiver, chat);
                }
            }
        }
    }

    /**
     * Sends the "message" parameter to the "receiver" parameter through the Chat stored by
     * preProcessChat. The request attribute "data" receives a list holding the sent message, or an
     * empty list when no Chat exists for that receiver or sending fails.
     */
    public void sendMessage(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            String data = ParamUtil.getParameter(request, "message");
            System.out.println("data : " + data);

            String receiver = ParamUtil.getParameter(request, "receiver");

            HttpSession session = request.getSession();
            HashMap hashmap = (HashMap) session.getAttribute("chats");
            Chat chat = (hashmap == null) ? null : (Chat) hashmap.get(receiver);

            System.out.println("receiver of send : " + receiver);
            System.out.println("chat of send : " + chat);

            Collection messages = new ArrayList();

            if (chat != null) {

                Calendar cal = Calendar.getInstance();
                Date date = cal.getTime();

                // Day, month and two-digit year followed by a 12-hour clock with seconds and an
                // AM/PM marker, in the server's default time zone and locale.
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yy h:mm:ss aaa");
                String time = f.format(date);
                System.out.println("time : " + time);

                Message newMessage = chat.createMessage();
                newMessage.setBody(data);

                String from = con.getUser();
                String[] users = from.split("/");
                // The sender is set to the bare address, as in the login listener, so the other
                // side sees no resource.
                String user = users[0];

                log.debug("from : " + user);
                newMessage.setFrom(user);

                // Sent as a message property, so the receiver gets the sender's clock; getMessage
                // on the receiving side overwrites it with the time of receipt.
                newMessage.setProperty("time", time);

                try {

                    chat.sendMessage(newMessage);

                    // Added only after a successful send, so on failure the view gets an empty
                    // list.
                    messages.add(newMessage);

                    System.out.println("newMessage : " + newMessage);

                    System.out.println("newMessage.getFrom() : " + newMessage.getFrom());
                    System.out.println("newMessage.getTo() : " + newMessage.getTo());
                    System.out.println("newMessage.getBody() : " + newMessage.getBody());
                    System.out.println("newMessage.getThread() : " + newMessage.getThread());
                    System.out.println("newMessage.getType() : " + newMessage.getType());

                } catch (XMPPException e) {

                    e.printStackTrace();
                }
            }

            request.setAttribute("data", messages);
        }
    }

    /**
     * Collects the messages the Chat stored by preProcessChat for the "receiver" parameter has
     * received since the last call. The request attribute "data" receives them in arrival order,
     * or an empty list when there is no Chat.
     */
    public void getMessage(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            String receiver = ParamUtil.getParameter(request, "receiver");

            HttpSession session = request.getSession();
            HashMap hashmap = (HashMap) session.getAttribute("chats");
            Chat chat = (hashmap == null) ? null : (Chat) hashmap.get(receiver);

            System.out.println("receiver of get : " + receiver);
            System.out.println("chat of get : " + chat);

            Collection messages = new ArrayList();

            if (chat != null) {

                // pollMessage does not wait: it returns the next queued message or null, so the
                // loop empties the queue and stops.
                Message message = chat.pollMessage();
                System.out.println("message : " + message);

                while (message != null) {

                    Calendar cal = Calendar.getInstance();

                    Date date = cal.getTime();
                    SimpleDateFormat f = new SimpleDateFormat("dd/MM/yy h:mm:ss aaa");
                    String time = f.format(date);
                    System.out.println("time : " + time);

                    // Replaces any time the sender attached with the time this server handed the
                    // message to the view.
                    message.setProperty("time", time);

                    System.out.println("message : " + message);

                    System.out.println("message.getFrom() : " + message.getFrom());
                    System.out.println("message.getTo() : " + message.getTo());
                    System.out.println("message.getBody() : " + message.getBody());
                    System.out.println("message.getThread() : " + message.getThread());
                    System.out.println("message.getPacketID() : " + message.getPacketID());
                    System.out.println("message.getType() : " + message.getType());

                    messages.add(message);

                    message = chat.pollMessage();
                }
            }

            request.setAttribute("data", messages);
        }
    }

    /**
     * Same as getMessage; kept as a separate entry point for periodic polling.
     */
    public void refresh(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        getMessage(request);
    }

    /**
     * Creates the group named by the "group" parameter and rebuilds the view; a name already on
     * the roster becomes a BadInputException with a localized message.
     */
    public void addGroup(HttpServletRequest request) throws AuthenticationException, DatabaseException, BadInputException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                Roster roster = con.getRoster();

                Locale locale = I18nUtil.getLocaleInRequest(request);
                String groupName = ParamUtil.getParameter(request, "group");

                if (roster.getGroup(groupName) != null) {

                    String localizedMessage = MelviVikResourceBundle.getString(locale,
                            "mvncore.exception.BadInputException.existed_group");
                    throw new BadInputException(localizedMessage);

                } else {

                    roster.createGroup(groupName);

                    prepare(request, con);
                }
            }
        }
    }

    /**
     * Empties the group named by the "removegroup" parameter by removing each of its entries, then
     * rebuilds the view. The group must exist on the roster.
     */
    public void removeGroup(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                Roster roster = con.getRoster();

                String groupName = ParamUtil.getParameter(request, "removegroup");
                RosterGroup rosterGroup = roster.getGroup(groupName);

                if (rosterGroup.getEntryCount() != 0) {

                    Iterator groupEntries = rosterGroup.getEntries();
                    while (groupEntries.hasNext()) {

                        RosterEntry rosterEntry = (RosterEntry) groupEntries.next();
                        try {

                            // Each entry is removed from the whole roster, so a contact also filed
                            // under another group disappears from there too; a failed removal is
                            // printed and the rest still go.
                            roster.removeEntry(rosterEntry);

                        } catch (XMPPException e) {

                            e.printStackTrace();
                        }
                    }
                }

                prepare(request, con);
            }
        }
    }

    /**
     * Builds the same Group and Buddy view as prepare but leaves out buddies with no known
     * presence, and it neither files group-less entries under the default group nor sets the
     * subscription mode. Groups whose buddies are all offline are still listed with no entries.
     */
    public void showOnlineBuddies(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                Roster roster = con.getRoster();

                Collection groupEntries = new ArrayList();
                Iterator groupsIter = roster.getGroups();

                while (groupsIter.hasNext()) {

                    Group group = new Group();

                    RosterGroup rosterGroup = (RosterGroup) groupsIter.next();

                    group.setName(rosterGroup.getName());
                    System.out.println("Group: " + rosterGroup.getName());

                    Iterator Entries = rosterGroup.getEntries();
                    while (Entries.hasNext()) {

                        Buddy buddy = new Buddy();

                        RosterEntry rosterEntry = (RosterEntry) Entries.next();

                        Presence presence = roster.getPresence(rosterEntry.getUser());

                        // A null presence means the roster has none for this contact, so the buddy
                        // is skipped rather than shown as "OFFLINE" as prepare does.
                        if (presence != null) {

                            buddy.setName(rosterEntry.getName());
                            buddy.setStatus(roster.getPresence(rosterEntry.getUser()).getStatus());
                            buddy.setType(rosterEntry.getType());
                            buddy.setUser(rosterEntry.getUser());

                            buddy.setPresence(roster.getPresence(rosterEntry.getUser()));

                            group.setEntries(buddy);

                        }
                    }

                    groupEntries.add(group);
                }

                request.setAttribute("groupEntries", groupEntries);
            }
        }
    }

    /**
     * Shows every buddy, online or not, by running prepare on the member's connection.
     */
    public void showAllBuddies(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                prepare(request, con);
            }
        }
    }

    /**
     * Fills the full roster view like showAllBuddies and adds the string flag "emptygroups" set to
     * "true" for the view.
     */
    public void showEmptyGroups(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                prepare(request, con);
                request.setAttribute("emptygroups", "true");

                String emptygroup = (String) request.getAttribute("emptygroups");
                System.out.println("emptygroup : " + emptygroup.equalsIgnoreCase("true"));
            }
        }
    }

    /**
     * Changes the Presence the roster holds for the user's own bare address, which the server
     * sends back after login though the address is not a roster entry. Status values match
     * case-insensitively.
     */
    public void setStatus(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                String entry = con.getUser();
                System.out.println("entry : " + entry);

                // Strips the resource from the member's own full address, as in "bob@host/Home" to
                // "bob@host", to find the presence the roster keeps for it.
                String[] entries = entry.split("/");
                String buddy = entries[0];

                System.out.println("buddy : " + buddy);

                Roster roster = con.getRoster();
                roster.setSubscriptionMode(Roster.SUBSCRIPTION_MANUAL);
                RosterEntry rosterEntry = roster.getEntry(buddy);

                System.out.println("rosterEntry : " + rosterEntry);

                String status = ParamUtil.getParameter(request, "status");
                System.out.println("status : " + status);

                // Each known choice sets both mode and status text, matched without regard to
                // case: "away" gives mode AWAY and text "AWAY"; "Invisible" gives mode INVISIBLE
                // with text "OFFLINE"; any other value, such as "Out to lunch", keeps the current
                // mode and becomes the status text.
                if (status.equalsIgnoreCase("Available")) {

                    roster.getPresence(buddy).setMode(Presence.Mode.AVAILABLE);
                    roster.getPresence(buddy).setStatus("AVAILABLE");

                } else if (status.equalsIgnoreCase("Away")) {

                    roster.getPresence(buddy).setMode(Presence.Mode.AWAY);
                    roster.getPresence(buddy).setStatus("AWAY");

                } else if (status.equalsIgnoreCase("Chat")) {

                    roster.getPresence(buddy).setMode(Presence.Mode.CHAT);
                    roster.getPresence(buddy).setStatus("CHAT");

                } else if (status.equalsIgnoreCase("Do_not_disturb")) {

                    roster.getPresence(buddy).setMode(Presence.Mode.DO_NOT_DISTURB);
                    roster.getPresence(buddy).setStatus("DO_NOT_DISTURB");

                } else if (status.equalsIgnoreCase("Extended_away")) {

                    roster.getPresence(buddy).setMode(Presence.Mode.EXTENDED_AWAY);
                    roster.getPresence(buddy).setStatus("EXTENDED_AWAY");

                } else if (status.equalsIgnoreCase("Invisible")) {

                    roster.getPresence(buddy).setMode(Presence.Mode.INVISIBLE);
                    roster.getPresence(buddy).setStatus("OFFLINE");

                } else {

                    roster.getPresence(buddy).setStatus(status);
                }

                // Broadcasts the changed presence to the server, so the member's contacts see the
                // new status.
                con.sendPacket(roster.getPresence(buddy));

                prepare(request, con);
            }
        }
    }

    public void preGroupChat(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            } else {

                // Room address is room@conference.service, on the conference service of the lobby.
                // Joins under the "userRoom" nickname and announces the join to the room.
                String host = con.getServiceName();
                String roomName = ParamUtil.getParameter(request, "room");
                String room = roomName + "@conference." + host;
                System.out.println("room : " + room);
                GroupChat newGroupChat = con.createGroupChat(room);
                // Stored in the session before joining, so processGroupChat finds it even if the
                // join below fails.
                request.getSession().setAttribute("groupChat", newGroupChat);
                String user = ParamUtil.getParameter(request, "userRoom");
                System.out.println("user : " + user);

                try {

                    // Joins under the nickname given in "userRoom"; a failed join or announcement
                    // is only printed.
                    newGroupChat.join(user);
                    newGroupChat.sendMessage(user + " : has joined the chat");

                    // lay ve danh sach nguoi trong phong
                    Iterator it = newGroupChat.getParticipants();
                    while (it.hasNext()) {

                        System.out.println("Occupants are " + it.next().toString());
                    }

                } catch (XMPPException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    public void processGroupChat(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        if (onlineUser == null) {

            return;

        } else {

            XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

            if (con == null) {

                return;

            }

            // Sends the "message" parameter, when given, to the room kept by preGroupChat, then
            // hands the room's new messages to the view.
            String data = ParamUtil.getParameter(request, "message");
            // Set by preGroupChat; without it nothing is sent and "data" is an empty list.
            GroupChat groupChat = (GroupChat) request.getSession().getAttribute("groupChat");
            Collection messages = new ArrayList();

            if (groupChat != null) {

                try {
                    // An empty message skips the send, so a request with no text just fetches the
                    // new messages.
                    if (data.length() > 0) {
                        groupChat.sendMessage(data);
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                }

                // Drains the room's queue without waiting; each message is handed over once, in
                // arrival order.
                for (Message message = groupChat.pollMessage(); message != null; message = groupChat.pollMessage()) {
                    messages.add(message);
                }
            }

            request.setAttribute("data", messages);
        }
    }

    /**
     * Sets up the lobby room "lobbychat" on the conference service while logged in as the server's
     * admin account, creating it under the nickname "admin". The room is configured as public,
     * open to invitations, showing real addresses to anyone, capped at 10000 users, and
     * persistent, so it outlives its last occupant and preLobbyChat can join it later without
     * creating it. Failures are logged and the connection closed.
     */
    public static void createPersistentRoom() {

        XMPPConnection con = null;

        try {

            con = new XMPPConnection("localhost");
            con.login("admin", "YOUR_ADMIN_PASSWORD");

            System.out.println(con.getUser());

            String host = con.getServiceName();
            String room = "lobbychat";

            MultiUserChat muc = new MultiUserChat(con, room + "@conference." + host);
            muc.create("admin");

            Form form = muc.getConfigurationForm();
            // The answer form starts empty; the loop below fills it so only the fields set after
            // it differ from the room's defaults.
            Form submitForm = form.createAnswerForm();

            for (Iterator fields = form.getFields(); fields.hasNext();) {

                FormField field = (FormField) fields.next();

                // Every non-hidden field that has a variable name gets its default answer.
                if (!"hidden".equals(field.getType()) && field.getVariable() != null) {

                    submitForm.setDefaultAnswer(field.getVariable());
                }
            }

            // List-type fields take their answers as a List even when there is only one value.
            List whois = new ArrayList();
            whois.add("anyone");
            submitForm.setAnswer("muc#roomconfig_whois", whois);

            submitForm.setAnswer("muc#roomconfig_publicroom", true);
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);

            List maxusers = new ArrayList();
            maxusers.add("10000");
            submitForm.setAnswer("muc#roomconfig_maxusers", maxusers);

            submitForm.setAnswer("muc#roomconfig_persistentroom", true);

            // Sending the completed form finishes creation; until then the server keeps the new
            // room locked.
            muc.sendConfigurationForm(submitForm);

            if (con != null) {

                // Closes the admin connection once the room is configured.
                con.close();
            }

        } catch (XMPPException e) {

            log.debug("XMPPException : ", e);

            if (con != null) {

                con.close();
            }
        }
    }

    /**
     * Removes the lobby room: logs in as the admin account, joins the room as "admin" with no
     * history limits and Smack's reply timeout, then destroys it, passing a reason and an
     * alternate room address. Failures are logged and the connection closed.
     */
    public static void destroyPersistentRoom() {

        XMPPConnection con = null;

        try {

            con = new XMPPConnection("localhost");
            con.login("admin", "YOUR_ADMIN_PASSWORD");
            System.out.println(con.getUser());

            String host = con.getServiceName();
            String room = "lobbychat";

            MultiUserChat muc = new MultiUserChat(con, room + "@conference." + host);
            muc.join("admin", null, new DiscussionHistory(), SmackConfiguration.getPacketReplyTimeout());
            muc.destroy("abc", "muc.toString()");

            if (con != null) {

                con.close();
            }

        } catch (XMPPException e) {

            log.debug("XMPPException : ", e);

            if (con != null) {

                con.close();
            }
        }
    }

    /**
     * Joins the member to the lobby room and keeps the MultiUserChat in the session under "muc"
     * for sendLobbyMessage and getLobbyMessage. The room must already exist, as
     * createPersistentRoom leaves it. The nickname is the part of the member's address before "@".
     */
    public void preLobbyChat(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            String host = con.getServiceName();
            String room = "lobbychat";

            MultiUserChat muc = new MultiUserChat(con, room + "@conference." + host);

            System.out.println("muc : " + muc);

            if (muc != null) {

                HttpSession session = request.getSession();
                session.setAttribute("muc", muc);
            }

            String entry = con.getUser();
            // Element 0 is the local part, so "bob@host/Home" gives the nickname "bob".
            String entries[] = entry.split("@");
            String user = entries[0];

            System.out.println("user : " + user);

            try {

                // A join failure is only printed; the session still holds the MultiUserChat, so
                // later sends to it fail too.
                muc.join(user, null, new DiscussionHistory(), SmackConfiguration.getPacketReplyTimeout());

            } catch (XMPPException e) {

                System.out.println(user + " : Can not join in this room");

                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the "message" parameter to the lobby room through the session's MultiUserChat and also
     * records it in the shared lobby queue. The request attribute "data" gets a list holding the
     * sent message, or an empty list when there is no room in the session or sending fails.
     */
    public void sendLobbyMessage(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            String data = ParamUtil.getParameter(request, "message");
            System.out.println("data : " + data);

            HttpSession session = request.getSession();
            MultiUserChat muc = (MultiUserChat) session.getAttribute("muc");
            System.out.println("muc of send: " + muc);

            Collection messages = new ArrayList();

            if (muc != null) {

                Calendar cal = Calendar.getInstance();
                Date date = cal.getTime();

                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yy h:mm:ss aaa");
                String time = f.format(date);
                System.out.println("time : " + time);

                Message newMessage = muc.createMessage();
                newMessage.setBody(data);

                String from = con.getUser();
                String[] users = from.split("/");
                String user = users[0];

                log.debug("from : " + user);

                newMessage.setFrom(user);
                newMessage.setProperty("time", time);

                try {

                    muc.sendMessage(newMessage);

                    messages.add(newMessage);

                    System.out.println("newMessage : " + newMessage);

                    System.out.println("newMessage.getFrom() : " + newMessage.getFrom());
                    System.out.println("newMessage.getTo() : " + newMessage.getTo());
                    System.out.println("newMessage.getBody() : " + newMessage.getBody());
                    System.out.println("newMessage.getThread() : " + newMessage.getThread());
                    System.out.println("newMessage.getType() : " + newMessage.getType());

                    // keep at most 300 lobby messages, dropping the oldest
                    synchronized (queue) {

                        // At exactly 300 the head, the oldest message, is dropped before the
                        // append: size goes from 300 to 299 and back to 300, so the queue never
                        // grows past 300.
                        if (queue.size() == 300) {
                            queue.remove(0);
                        }

                        queue.addLast(newMessage);
                        // Wakes any thread waiting on the queue's monitor after the append.
                        queue.notifyAll();
                    }

                } catch (XMPPException e) {

                    e.printStackTrace();
                }
            }

            request.setAttribute("data", messages);
        }
    }

    /**
     * Drains the messages the lobby room has received for this member since the last call and puts
     * them, stamped with the time of receipt, into the request attribute "data"; without a room in
     * the session the list is empty.
     */
    public void getLobbyMessage(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            HttpSession session = request.getSession();
            MultiUserChat muc = (MultiUserChat) session.getAttribute("muc");
            System.out.println("muc of send: " + muc);

            Collection messages = new ArrayList();

            if (muc != null) {

                // Non-blocking poll: returns null once the room's queue is empty, which ends the
                // loop.
                Message message = muc.pollMessage();
                System.out.println("message : " + message);

                while (message != null) {

                    Calendar cal = Calendar.getInstance();

                    Date date = cal.getTime();
                    SimpleDateFormat f = new SimpleDateFormat("dd/MM/yy h:mm:ss aaa");
                    String time = f.format(date);
                    System.out.println("time : " + time);

                    message.setProperty("time", time);

                    System.out.println("message : " + message);

                    System.out.println("message.getFrom() : " + message.getFrom());
                    System.out.println("message.getTo() : " + message.getTo());
                    System.out.println("message.getBody() : " + message.getBody());
                    System.out.println("message.getThread() : " + message.getThread());
                    System.out.println("message.getPacketID() : " + message.getPacketID());
                    System.out.println("message.getType() : " + message.getType());

                    messages.add(message);

                    message = muc.pollMessage();
                }
            }

            request.setAttribute("data", messages);
        }
    }

    /**
     * Upper bound on how many queued lobby messages getLastMessages hands to the view; public and
     * not final, so other code can change it at run time.
     */
    public static int MAX_LOBBY_LENGTH = 20;

    /**
     * Has an empty body.
     */
    public void preGetLastMessages(HttpServletRequest request) {

    }

    /**
     * Copies up to MAX_LOBBY_LENGTH messages from the head of the shared lobby queue into the
     * request attribute "data". The head holds the oldest kept message, so with 50 queued the view
     * gets the 20 oldest of them. The copy is made under the queue's lock, so the view reads a
     * list that senders cannot change underneath it. No XMPP connection is needed.
     */
    public void getLastMessages(HttpServletRequest request) {

        ArrayList newLobbyMessages = new ArrayList(MAX_LOBBY_LENGTH);

        synchronized (queue) {

            Iterator iter = queue.iterator();

            int i = 0;
            while (iter.hasNext() && i < MAX_LOBBY_LENGTH) {

                newLobbyMessages.add(iter.next());
                i++;
            }
        }

        request.setAttribute("data", newLobbyMessages);
    }

    /**
     * Dispatches on the "command" parameter. "getwaittinglist" puts the member's waiting list into
     * the request attribute "waitingList". "beginchat" moves the "uid" contact from the waiting
     * list to the participants. "stopchat" removes "uid" from the participants, so that contact's
     * next message puts them on the waiting list again. Any other command, or a missing "uid",
     * changes nothing.
     */
    public void notifyChat(HttpServletRequest request) throws AuthenticationException, DatabaseException {

        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);

        XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();

        if (con == null) {

            return;

        } else {

            String command = request.getParameter("command");
            String userId = request.getParameter("uid");
            System.out.println("command : " + command);

            if ("getwaittinglist".equals(command)) {

                System.out.println("myWaitingList of getwaittinglist : " + con.getUser() + " is : " + onlineUser.getWaitingList());

                request.setAttribute("waitingList", onlineUser.getWaitingList());

            } else if ("beginchat".equals(command)) {

                System.out.println("userId : " + userId);
                if (userId != null) {

                    System.out.println("myWaitingList of beginchat 1 : " + con.getUser() + " is : " + onlineUser.getWaitingList());
                    System.out.println("participants of beginchat 1 : " + con.getUser() + " is : " + onlineUser.getParticipants());

                    // The same lock as the login listener, so a message arriving during the move
                    // cannot put the contact back on the waiting list between the removal and the
                    // add.
                    synchronized (onlineUser.getParticipants()) {

                        onlineUser.removeWaiting(userId);
                        onlineUser.setParticipants(userId);
                    }

                    System.out.println("myWaitingList of beginchat 2 : " + con.getUser() + " is : " + onlineUser.getWaitingList());
                    System.out.println("participants of beginchat 2 : " + con.getUser() + " is : " + onlineUser.getParticipants());
                }

            } else if ("stopchat".equals(command)) {

                System.out.println("userId : " + userId);

                System.out.println("participants of stopchat 1 : " + con.getUser() + " is : " + onlineUser.getParticipants());

                if (userId != null) {

                    onlineUser.removeParticipant(userId);
                }

                System.out.println("participants of stopchat 2 : " + con.getUser() + " is : " + onlineUser.getParticipants());
            }
        }
    }
}
