/*
 * Drives the chat feature through the user servlet's chat URIs, checking which view each request
 * forwards to and what request and session attributes it leaves, with an XMPP server listening
 * locally on port 5222. chat signs a member in and opens a chat session; the other helpers read
 * the member's XMPP connection from the OnlineUser and turn the groupEntries and data attributes
 * into maps and lists. Roster changes and messages arrive asynchronously through Smack, so
 * buddiesWhen, bodies and loops in the tests repeat a request every 100 ms, up to 50 times, before
 * asserting. Tests end by logging out of chat and undoing the buddies they added.
 */
package com.melvivik.enterprise.im;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.MyUtil;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;

import java.net.Socket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jivesoftware.smack.GroupChat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The chat through the user servlet, against the XMPP server of stubs/xmpp (started by start.sh). */
class ChatTest {

    /**
     * Prefix of every chat view path the servlet forwards to.
     */
    private static final String VIEWS = "/mvnplugin/melvivik/im/";

    /**
     * Fails every test up front with a hint when nothing accepts connections on the XMPP port,
     * instead of letting each test fail later on its own.
     */
    @BeforeAll
    static void xmppServerRuns() {
        assertDoesNotThrow(() -> new Socket("127.0.0.1", 5222).close(), "start the XMPP server: bash stubs/xmpp/start.sh");
    }

    /**
     * Signs in through the forum first, then opens the chat; the chat login must forward to the
     * main chat view, and the returned client's session then holds the XMPP connection.
     */
    private static ModuleClient chat(String name, String password) throws Exception {
        ModuleClient member = new ModuleClient("user");
        member.login(name, password);
        assertEquals(VIEWS + "chatx.jsp", member.get("/process_login_chat").getForwardedUrl());
        return member;
    }

    private static OnlineUser user(ModuleClient member) throws Exception {
        return OnlineUserManager.getInstance().getOnlineUser(member.request);
    }

    /**
     * The cast is needed because the online user hands the connection back untyped; the result is
     * null once the member has logged out of chat.
     */
    private static XMPPConnection connection(ModuleClient member) throws Exception {
        return (XMPPConnection) user(member).getXMPPConnection();
    }

    private static void assertView(String view, MockHttpServletResponse response) {
        assertEquals(VIEWS + view, response.getForwardedUrl());
    }

    /**
     * A refused chat request forwards to the user error page and puts the reason in the session's
     * ErrorMessage; it is matched by substring and printed when the check fails.
     */
    private static void assertRefused(ModuleClient member, MockHttpServletResponse response, String text) {
        assertEquals("/mvnplugin/melvivik/user/error.jsp", response.getForwardedUrl());
        String message = (String) member.request.getSession().getAttribute("ErrorMessage");
        assertTrue(message.contains(text), message);
    }

    /** The listed roster: a key per group name, and "group/address" to each buddy. */
    private static Map<String, Buddy> buddies(ModuleClient member) {
        // Each group name maps to null so a group with no entries still shows as a key, and a
        // buddy whose user is u in group Friends is found under "Friends/u".
        Map<String, Buddy> buddies = new HashMap<String, Buddy>();
        // The last request must have set groupEntries; if it is null, this line throws
        // NullPointerException.
        for (Object group : (Collection<?>) member.request.getAttribute("groupEntries")) {
            buddies.put(((Group) group).getName(), null);
            for (Object buddy : ((Group) group).getEntries()) {
                buddies.put(((Group) group).getName() + "/" + ((Buddy) buddy).getUser(), (Buddy) buddy);
            }
        }
        return buddies;
    }

    /** Lists all buddies again until the check holds (the server pushes roster changes a moment later). */
    private static Map<String, Buddy> buddiesWhen(ModuleClient member, Predicate<Map<String, Buddy>> check) throws Exception {
        return buddiesWhen(member, "/view_all_buddies", check);
    }

    /**
     * Requests uri again after each 100 ms pause until check holds or 50 tries have passed, then
     * returns the last listing even if check never held, so callers still assert on it.
     */
    private static Map<String, Buddy> buddiesWhen(ModuleClient member, String uri, Predicate<Map<String, Buddy>> check) throws Exception {
        member.get(uri);
        for (int i = 0; i < 50 && !check.test(buddies(member)); i++) {
            Thread.sleep(100);
            member.get(uri);
        }
        return buddies(member);
    }

    /** Asks the group chat room of the member's session, with the params, and adds the bodies it handed over to heard. */
    private static void room(ModuleClient member, List<String> heard, String... params) throws Exception {
        // Each call appends to heard, so a list fed over several calls collects every body the
        // room has handed over so far.
        assertView("groupchatx.jsp", member.post("/process_groupchat", params));
        for (Object message : (Collection<?>) member.request.getAttribute("data")) {
            heard.add(((Message) message).getBody());
        }
    }

    /** The bodies of the messages in "data", asking again for up to 5 s until there are some. */
    private static List<String> bodies(ModuleClient member, String uri, String... params) throws Exception {
        List<String> bodies = new ArrayList<String>();
        // The first pass asks at once without sleeping; the loop ends as soon as any non-null body
        // arrives, or returns an empty list after 50 tries.
        for (int i = 0; i < 50 && bodies.isEmpty(); i++) {
            if (i > 0) {
                Thread.sleep(100);
            }
            member.get(uri, params);
            for (Object message : (Collection<?>) member.request.getAttribute("data")) {
                // Messages without a body are skipped so they do not end the wait early.
                if (((Message) message).getBody() != null) {
                    bodies.add(((Message) message).getBody());
                }
            }
        }
        return bodies;
    }

    @Test
    void loginMessengerStatusOnlineUsersAndLogout() throws Exception {
        ModuleClient alice = chat("alice", "alice123");
        XMPPConnection con = connection(alice);
        // The connection is logged in on the XMPP server, not just open.
        assertTrue(con.isAuthenticated());
        assertView("chatx.jsp", alice.get("/process_login_chat"));
        // A second chat login reuses the session's connection instead of opening another one.
        assertSame(con, connection(alice));
        assertView("chatx.jsp", alice.get("/messenger"));

        // The switch is process-wide, so it is turned back on right after the refusal is checked,
        // before the next request.
        MelviVikEnterpriseConfig.setEnableChat(false);
        assertRefused(alice, alice.get("/online_users"), "chat is switched off");
        MelviVikEnterpriseConfig.setEnableChat(true);
        assertView("onlineusersx.jsp", alice.get("/online_users"));
        // The list of online chat users now includes this member's connection.
        assertTrue(MyOnlineUser.getInstance().getOnlineUserChat(1, false).contains(con));

        assertView("chatx.jsp", alice.get("/logout_chat"));
        assertNull(connection(alice));
        // Logging out of chat both drops the connection from the online user and disconnects it
        // from the server.
        assertFalse(con.isConnected());

        // logging out of the forum closes the chat too
        alice = chat("alice", "alice123");
        con = connection(alice);
        alice.get("/logout");
        assertFalse(con.isConnected());

        // a member without a chat account: the chat server refuses the login, she stays out of the chat
        DAOFactory.getMemberDAO().create("dora", MyUtil.getPasswordHash("dora123"), "dora@localhost", "127.0.0.1",
            new Timestamp(System.currentTimeMillis()), 0, "activated");
        ModuleClient dora = new ModuleClient("user");
        dora.login("dora", "dora123");
        // The chat view is still shown; the refusal only shows as a missing roster and no
        // connection.
        assertView("chatx.jsp", dora.get("/process_login_chat"));
        assertNull(dora.request.getAttribute("groupEntries"));
        assertNull(connection(dora));
    }

    @Test
    void buddiesAndGroups() throws Exception {
        ModuleClient alice = chat("alice", "alice123");
        assertView("addbuddyx.jsp", alice.get("/pre_add_buddy"));
        assertView("chatx.jsp", alice.post("/add_buddy", "user", "bob", "username", "Bob", "group", "Friends"));
        // The buddy's display name is the username parameter given when adding.
        assertEquals("Bob", buddiesWhen(alice, b -> b.containsKey("Friends/bob@localhost")).get("Friends/bob@localhost").getName());
        // An unknown member is refused.
        assertRefused(alice, alice.post("/add_buddy", "user", "nobody", "username", "No", "group", "Friends"), "no member with that name");
        // A buddy already listed is refused even when asked for in a different group.
        assertRefused(alice, alice.post("/add_buddy", "user", "bob", "username", "Bob", "group", "Others"), "already in your list");

        // Smack drops empty groups on each roster push: wait for the push of alice's pending request
        for (int i = 0; i < 50 && connection(alice).getRoster().getEntry("bob@localhost").getStatus() == null; i++) {
            Thread.sleep(100);
        }
        assertView("chatx.jsp", alice.post("/add_group", "group", "Empty"));
        // The new group shows as a key with no buddies under it.
        assertTrue(buddies(alice).containsKey("Empty"));
        assertRefused(alice, alice.post("/add_group", "group", "Empty"), "already exists");
        assertView("chatx.jsp", alice.get("/view_noempty_groups"));
        assertTrue(buddies(alice).containsKey("Friends/bob@localhost"));
        assertView("chatx.jsp", alice.get("/view_empty_groups"));
        // The empty-groups listing marks itself with the emptygroups attribute set to the string
        // "true".
        assertEquals("true", alice.request.getAttribute("emptygroups"));
        // bob has not accepted alice's subscription, so he has no presence for her
        assertView("chatx.jsp", alice.get("/view_online_buddies"));
        // Without a presence from the buddy, the online listing leaves him out.
        assertFalse(buddies(alice).containsKey("Friends/bob@localhost"));

        assertView("removebuddyx.jsp", alice.get("/pre_remove_buddy"));
        assertView("chatx.jsp", alice.post("/remove_buddy", "userid", "bob@localhost", "removegroupname", "Friends"));
        // The removal reaches the roster only after the server's push, so the listing is asked
        // again until the entry is gone.
        buddiesWhen(alice, b -> !b.containsKey("Friends/bob@localhost"));
        assertFalse(buddies(alice).containsKey("Friends/bob@localhost"));

        alice.post("/add_buddy", "user", "bob", "username", "Bob", "group", "Team");
        buddiesWhen(alice, b -> b.containsKey("Team/bob@localhost"));
        // Removing the group takes the buddy listed in it away as well.
        assertView("chatx.jsp", alice.post("/remove_group", "removegroup", "Team"));
        assertFalse(buddiesWhen(alice, b -> !b.containsKey("Team/bob@localhost")).containsKey("Team/bob@localhost"));
        alice.get("/logout_chat");
    }

    @Test
    void buddiesWhoAddedEachOtherSeeEachOtherOnline() throws Exception {
        ModuleClient alice = chat("alice", "alice123");
        ModuleClient bob = chat("bob", "bob123");
        alice.post("/add_buddy", "user", "bob", "username", "Bob", "group", "Friends");
        buddiesWhen(alice, b -> b.containsKey("Friends/bob@localhost"));
        // the server approves alice's request only once bob has added her, so she is not yet in his list
        assertView("chatx.jsp", bob.post("/add_buddy", "user", "alice", "username", "Alice", "group", "Friends"));
        // Once both have added each other, each sees the other in the online listing.
        assertTrue(buddiesWhen(alice, "/view_online_buddies", b -> b.containsKey("Friends/bob@localhost")).containsKey("Friends/bob@localhost"));
        assertTrue(buddiesWhen(bob, "/view_online_buddies", b -> b.containsKey("Friends/alice@localhost")).containsKey("Friends/alice@localhost"));
        // her own address is no entry of her roster; bob sees the status she sets
        assertView("chatx.jsp", alice.post("/set_status", "status", "Away"));
        // Waits until the second member's listing shows the status value the test expects after
        // the first member sets Away.
        assertEquals(2, buddiesWhen(bob, b -> b.get("Friends/alice@localhost").getStatus() == 2).get("Friends/alice@localhost").getStatus());
        // Both subscriptions are undone so the pair starts unlinked in later tests.
        alice.post("/remove_buddy", "userid", "bob@localhost", "removegroupname", "Friends");
        bob.post("/remove_buddy", "userid", "alice@localhost", "removegroupname", "Friends");
        alice.get("/logout_chat");
        bob.get("/logout_chat");
    }

    @Test
    void buddyAddedWithAnEmptyGroupIsInTheDefaultGroup() throws Exception {
        ModuleClient alice = chat("alice", "alice123");
        // An empty group name puts the buddy into MyFriends, and no group with an empty name is
        // listed.
        assertView("chatx.jsp", alice.post("/add_buddy", "user", "bob", "username", "Bob", "group", ""));
        Map<String, Buddy> buddies = buddiesWhen(alice, b -> b.containsKey("MyFriends/bob@localhost"));
        assertEquals("Bob", buddies.get("MyFriends/bob@localhost").getName());
        assertFalse(buddies.containsKey(""));
        alice.post("/remove_buddy", "userid", "bob@localhost", "removegroupname", "MyFriends");
        alice.get("/logout_chat");
    }

    @Test
    void oneToOneChat() throws Exception {
        ModuleClient alice = chat("alice", "alice123");
        ModuleClient bob = chat("bob", "bob123");
        assertView("chatwindowx.jsp", alice.get("/pre_process_chat", "receiver", "bob@localhost"));
        assertView("chatwindowx.jsp", bob.get("/pre_process_chat", "receiver", "alice@localhost"));
        // Opening a chat window puts the receiver on the opener's waiting list.
        assertTrue(user(alice).getWaitingList().contains("bob@localhost"));

        assertView("sendmessagelogx.jsp", alice.post("/sendmessage", "receiver", "bob@localhost", "message", "Hello Bob"));
        // The sender's own log holds just the message sent.
        assertEquals(1, ((Collection<?>) alice.request.getAttribute("data")).size());
        // The receiver keeps polling until the message arrives, and exactly that one body comes
        // back.
        assertEquals(Collections.singletonList("Hello Bob"), bodies(bob, "/getmessage", "receiver", "alice@localhost"));
        assertView("messagelogx.jsp", bob.get("/getmessage", "receiver", "alice@localhost"));

        assertView("notifyChatx.jsp", bob.get("/notifyChat", "command", "getwaittinglist"));
        // The waiting-list command puts the waitingList attribute on the request, which holds the
        // member who wrote first.
        assertTrue(((Collection<?>) bob.request.getAttribute("waitingList")).contains("alice@localhost"));
        // Beginning a chat moves that member from the waiting list to the participants.
        bob.get("/notifyChat", "command", "beginchat", "uid", "alice@localhost");
        assertTrue(user(bob).getParticipants().contains("alice@localhost"));
        assertFalse(user(bob).getWaitingList().contains("alice@localhost"));

        bob.post("/sendmessage", "receiver", "alice@localhost", "message", "Hi Alice");
        // The reply reaches the other side through the refresh request.
        assertEquals(Collections.singletonList("Hi Alice"), bodies(alice, "/refresh", "receiver", "bob@localhost"));
        assertView("messagelogx.jsp", alice.get("/refresh", "receiver", "bob@localhost"));

        bob.get("/notifyChat", "command", "stopchat", "uid", "alice@localhost");
        // Stopping the chat takes the member out of the participants.
        assertFalse(user(bob).getParticipants().contains("alice@localhost"));
        alice.get("/logout_chat");
        bob.get("/logout_chat");
    }

    @Test
    void groupChatAndLobby() throws Exception {
        XMPPConnection admin = new XMPPConnection("localhost");
        // Signs in directly through Smack, with MyUtil.getPasswordHash of the password rather than
        // the plain text.
        admin.login("admin", MyUtil.getPasswordHash("admin123"));
        // Creates the room in the conference service and joins it as admin, so this connection
        // collects the room's messages.
        GroupChat room = admin.createGroupChat("team@conference.localhost");
        room.join("admin");
        ModuleClient alice = chat("alice", "alice123");
        ModuleClient bob = chat("bob", "bob123");
        assertView("groupchatx.jsp", alice.get("/groupchat", "room", "team", "userRoom", "alice"));
        assertView("groupchatx.jsp", bob.get("/groupchat", "room", "team", "userRoom", "bob"));
        List<String> said = new ArrayList<String>();
        // Reads until two non-null bodies are collected or nextMessage times out after 5 s and
        // returns null.
        for (Message message; said.size() < 2 && (message = room.nextMessage(5000)) != null; ) {
            if (message.getBody() != null) {
                said.add(message.getBody());
            }
        }
        // each member's client sends its own join message, so they may come in either order
        Collections.sort(said);
        assertEquals(Arrays.asList("alice : has joined the chat", "bob : has joined the chat"), said);
        // the occupants' presences reach the room on Smack's listener thread, after the collector's messages
        for (int i = 0; i < 50 && room.getParticipantCount() < 3; i++) {
            Thread.sleep(100);
        }
        // The admin and the two members make three occupants.
        assertEquals(3, room.getParticipantCount());
        // The admin connection is closed before the lobby part, which uses only the two members.
        admin.close();

        assertView("lobbychatx.jsp", alice.get("/pre_lobbychat"));
        assertView("lobbychatx.jsp", bob.get("/pre_lobbychat"));
        assertView("logx.jsp", alice.post("/sendlobbymessage", "message", "Hello lobby"));
        // A lobby message one member sends reaches the other through polling getlobbymessage.
        assertTrue(bodies(bob, "/getlobbymessage").contains("Hello lobby"));
        assertView("lobbymessagex.jsp", bob.get("/getlobbymessage"));

        assertView("lobbymessagesx.jsp", bob.get("/pre_lobbymessages"));
        assertView("messagelogx.jsp", bob.get("/lobbymessages"));
        // The lobby message log lists the message sent earlier.
        assertTrue(bodies(bob, "/lobbymessages").contains("Hello lobby"));
        alice.get("/logout_chat");
        bob.get("/logout_chat");
    }

    @Test
    void groupChatSendsAndShowsMessages() throws Exception {
        ModuleClient alice = chat("alice", "alice123");
        ModuleClient bob = chat("bob", "bob123");
        List<String> aliceHeard = new ArrayList<String>();
        List<String> bobHeard = new ArrayList<String>();
        // no room joined yet: nothing is sent or shown
        room(alice, aliceHeard, "message", "Too early");
        assertTrue(aliceHeard.isEmpty());
        // Both members join the room named team, each under their own nickname.
        alice.get("/groupchat", "room", "team", "userRoom", "alice");
        bob.get("/groupchat", "room", "team", "userRoom", "bob");
        // Each call with a message sends it and collects whatever the room has handed over.
        room(alice, aliceHeard, "message", "Hi Bob");
        room(bob, bobHeard, "message", "Hi Alice");
        room(alice, aliceHeard, "message", "How are you?");
        room(bob, bobHeard, "message", "Fine");
        List<String> fromAlice = Arrays.asList("Hi Bob", "How are you?");
        List<String> fromBob = Arrays.asList("Hi Alice", "Fine");
        for (int i = 0; i < 50 && !(aliceHeard.containsAll(fromBob) && bobHeard.containsAll(fromAlice)); i++) {
            Thread.sleep(100);
            // Called without a message, room only collects, so the loop keeps polling until each
            // side has heard the other's two lines.
            room(alice, aliceHeard);
            room(bob, bobHeard);
        }
        // The heard list is printed when the check fails.
        assertTrue(aliceHeard.containsAll(fromBob), aliceHeard.toString());
        assertTrue(bobHeard.containsAll(fromAlice), bobHeard.toString());
        alice.get("/logout_chat");
        bob.get("/logout_chat");
    }
}
