/*
 * Checks the enterprise sign-in paths against a directory started in-process by LdapStandIn:
 * password sign-in through the JAAS and OID login contexts, three authenticators that take the
 * user from the container's remote user or from the session, CAS ticket validation, and the LDAP
 * member DAO. The authenticator and member DAO are process-wide, static choices, so tests replace
 * them by reflection. After every test, restoreSettings puts back the pair captured in
 * startDirectory and turns the JAAS, OID and CAS switches off. Directory users start without a
 * local member row, which tests check before signing them in.
 */
package com.melvivik.enterprise.auth.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.MelviVikConfig;
import com.melvivik.ModuleClient;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberDAO;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.db.ldap.LdapUtils;
import com.melvivik.enterprise.db.ldap.MemberDAOImplLDAP;

import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.TimeZone;

import javax.naming.directory.BasicAttributes;

import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import standin.CasStandIn;
import standin.LdapStandIn;

/**
 * Sign-in through the directory (JAAS, directory bind), the authenticators, a CAS ticket, and the
 * member data of the LDAP member DAO; the directory is the LDAP stand-in, started in-process.
 */
class EnterpriseSignInTest {

    /**
     * The login servlet forwards here when it refuses a sign-in, so a forwarded URL equal to this
     * marks a failed attempt.
     */
    private static final String LOGIN_VIEW = "/mvnplugin/melvivik/user/login.jsp";

    /** What the settings of the test run chose: no authenticator, the JDBC member DAO. */
    private static Object settingsAuthenticator;
    private static Object settingsMemberDAO;

    /**
     * Runs once before any test replaces anything, so the captured authenticator and member DAO
     * are the ones the settings produced.
     */
    @BeforeAll
    static void startDirectory() throws Exception {
        LdapStandIn.start();
        settingsAuthenticator = OnlineUserManager.getInstance().getAuthenticator();
        settingsMemberDAO = DAOFactory.getMemberDAO();
    }

    /**
     * Runs after each test, failed ones included, so a switch or swapped object left by one test
     * cannot change how the next one signs in.
     */
    @AfterEach
    void restoreSettings() throws Exception {
        MelviVikEnterpriseConfig.setEnableJAASLoginContext(false);
        MelviVikEnterpriseConfig.setEnableOIDLoginContext(false);
        MelviVikConfig.setEnableLoginInfoInCAS(false);
        useAuthenticator(settingsAuthenticator);
        useMemberDAO(settingsMemberDAO);
    }

    /** As the key "authenticator" of melvivik.xml names it. */
    private static void useAuthenticator(Object authenticator) throws Exception {
        set(OnlineUserManager.class, OnlineUserManager.getInstance(), "authenticator", authenticator);
    }

    /** As enable_external_user_database chooses it. */
    private static void useMemberDAO(Object memberDAO) throws Exception {
        set(DAOFactory.class, null, "memberDAO", memberDAO);
    }

    /**
     * Writes a field declared on owner itself, private or not; target is null for a static field,
     * as in useMemberDAO. A field inherited from a superclass is not found by getDeclaredField and
     * fails with NoSuchFieldException.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static String memberName(ModuleClient browser) throws Exception {
        // Reads the online user tied to the client's most recent request, so it reflects the
        // sign-in that request made.
        return OnlineUserManager.getInstance().getOnlineUser(browser.request).getMemberName();
    }

    private static void assertNoLocalRow(String name) {
        // Asks whichever member DAO DAOFactory holds at that moment, so what it checks changes
        // once a test has swapped in the LDAP DAO.
        assertThrows(ObjectNotFoundException.class, () -> DAOFactory.getMemberDAO().findByAlternateKey_MemberName(name));
    }

    @Test
    void jaasAndDirectoryBindLogInADirectoryUserAndRefuseAWrongPassword() throws Exception {
        useAuthenticator(new AuthenticatorImplLDAP());
        MelviVikEnterpriseConfig.setEnableJAASLoginContext(true);
        assertNoLocalRow("carol");
        ModuleClient browser = new ModuleClient("user");
        // A refused login forwards back to the login view and leaves a Reason attribute on the
        // request; a successful one redirects to the forum index instead.
        assertEquals(LOGIN_VIEW, browser.login("carol", "wrong").getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));
        assertEquals("/melvivik/index", browser.login("carol", "carol123").getRedirectedUrl());
        assertEquals("carol", memberName(browser));
        // No assert is needed here: the lookup throws ObjectNotFoundException if signing in did
        // not create the local row that was absent before.
        DAOFactory.getMemberDAO().findByAlternateKey_MemberName("carol");

        // JAAS is switched off first so that only the OID context is on for the second sign-in.
        MelviVikEnterpriseConfig.setEnableJAASLoginContext(false);
        MelviVikEnterpriseConfig.setEnableOIDLoginContext(true);
        assertNoLocalRow("dave");
        browser = new ModuleClient("user");
        // Another account's password is refused, so the check is made per account and not against
        // any password the directory knows.
        assertEquals(LOGIN_VIEW, browser.login("dave", "carol123").getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));
        assertEquals("/melvivik/index", browser.login("dave", "dave123").getRedirectedUrl());
        assertEquals("dave", memberName(browser));
        // the current password is checked against the directory too
        assertTrue(JaasUtils.isCorrectCurrentPassword("dave", "dave123", false));
    }

    @Test
    void theAuthenticatorOfTheSettingsLogsInTheRemoteUser() throws Exception {
        // No password is given in this test: each authenticator takes the member name from the
        // request or the session on an ordinary page request.
        useAuthenticator(new AuthenticatorImplPortalLDAP());
        assertNoLocalRow("frank");
        ModuleClient browser = new ModuleClient("user");
        // The remote user the container would report; this authenticator signs that name in on the
        // page request.
        browser.remoteUser = "frank";
        browser.get("/index");
        assertEquals("frank", memberName(browser));

        useAuthenticator(new AuthenticatorImplOraclePortalLDAP());
        browser = new ModuleClient("user");
        // This authenticator drops the bracketed part, so "alice[portal]" signs in as "alice".
        browser.remoteUser = "alice[portal]";
        browser.get("/index");
        assertEquals("alice", memberName(browser));
        browser = new ModuleClient("user");
        // This remote user gives a guest, not a member.
        browser.remoteUser = "PUBLIC";
        browser.get("/index");
        assertTrue(OnlineUserManager.getInstance().getOnlineUser(browser.request).isGuest());

        useAuthenticator(new SampleAuthenticatorExtEnt());
        browser = new ModuleClient("user");
        browser.get("/index");
        // The attribute is set between two requests, so only the second request can pick up the
        // member name from the session.
        browser.request.getSession().setAttribute("memberName", "bob");
        browser.get("/index");
        assertEquals("bob", memberName(browser));
    }

    @Test
    void aCasTicketLogsInOnceAndAnUnknownTicketIsRefused() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        HttpsServer cas = CasStandIn.start(0);
        try {
            String casUrl = "https://127.0.0.1:" + cas.getAddress().getPort() + "/cas/";
            MelviVikEnterpriseConfig.setCASValidateUrl(casUrl + "serviceValidate");
            MelviVikConfig.setEnableLoginInfoInCAS(true);
            HttpURLConnection signIn = (HttpURLConnection) new URL(casUrl
                + "login?service=http://127.0.0.1:8080/melvivik/index&username=erin").openConnection();
            // Redirects are not followed so the Location header of the CAS login answer can be
            // read; everything after "ticket=" is taken as the ticket, so a Location ending
            // "?ticket=ST-1" gives "ST-1".
            signIn.setInstanceFollowRedirects(false);
            String location = signIn.getHeaderField("Location");
            String ticket = location.substring(location.indexOf("ticket=") + "ticket=".length());

            assertNoLocalRow("erin");
            ModuleClient browser = new ModuleClient("user");
            // The ticket goes in as a request parameter and signs the user in on the index request
            // itself, with no login form involved.
            assertEquals("/mvnplugin/melvivik/user/index.jsp", browser.get("/index", "ticket", ticket).getForwardedUrl());
            assertEquals("erin", ((OnlineUser) browser.request.getAttribute("OnlineUser")).getMemberName());

            // Each try uses a fresh client, so no session from the first sign-in helps; the
            // already used ticket and the unknown one both leave a guest.
            for (String used : new String[] {ticket, "ST-forged"}) {
                ModuleClient other = new ModuleClient("user");
                other.get("/index", "ticket", used);
                assertTrue(((OnlineUser) other.request.getAttribute("OnlineUser")).isGuest());
            }
        } finally {
            // Stops the server even when an assert fails; the argument 0 stops it without waiting
            // for open exchanges.
            cas.stop(0);
        }
    }

    @Test
    void theLdapMemberDaoReadsTheDirectoryAndTheAdminPageProvisionsAMember() throws Exception {
        ModuleClient admin = new ModuleClient("admin");
        // The admin signs in while the settings' member DAO is still installed, before the swap
        // below.
        admin.module("user").login("admin", "admin123");
        useMemberDAO(new MemberDAOImplLDAP());
        MemberDAO memberDAO = DAOFactory.getMemberDAO();

        int aliceID = memberDAO.getMemberIDFromMemberName("alice");
        assertEquals("alice@example.com", memberDAO.getMember(aliceID).getMemberEmail());
        assertEquals("616c696365313233", memberDAO.getPassword(aliceID)); // "alice123" in hex
        // Every member returned by getAuthorizedMembers must carry an email in the directory's
        // domain, which shows they come from the directory.
        for (Object member : memberDAO.getAuthorizedMembers()) {
            assertTrue(((MemberBean) member).getMemberEmail().endsWith("@example.com"));
        }

        assertNoLocalRow("grace");
        // A directory member with no local row still gets a view page, with the MemberBean filled
        // from directory attributes such as last name and city.
        MockHttpServletResponse response = admin.get("/viewmember", "member", "grace");
        assertEquals("/mvnplugin/melvivik/admin/viewmember.jsp", response.getForwardedUrl());
        MemberBean grace = (MemberBean) admin.request.getAttribute("MemberBean");
        assertEquals("Green", grace.getMemberLastname());
        assertEquals("Cypress Creek", grace.getMemberCity());

        // An unknown name forwards to the admin error view and leaves no local row behind.
        assertEquals("/mvnplugin/melvivik/admin/error.jsp", admin.get("/viewmember", "member", "nobody").getForwardedUrl());
        assertNoLocalRow("nobody");
    }

    @Test
    void aDirectoryTimestampInUtcIsReadAsUtcOnAServerInAnotherZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved away from UTC, so reading the trailing Z as local time would
        // give 03:04:05 in this zone and fail the assert.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
        try {
            Timestamp created = LdapUtils.getTimeStamp(new BasicAttributes("createTimestamp", "20240102030405Z"), "createTimestamp");
            // Timestamp.valueOf also reads its text in the default zone, so the expected value is
            // the instant 03:04:05 UTC.
            assertEquals(Timestamp.valueOf("2024-01-02 10:04:05"), created); // 03:04:05 UTC, 10:04:05 there
        } finally {
            // The default zone is JVM-wide, so it is restored in finally for the tests that run
            // after this one.
            TimeZone.setDefault(zone);
        }
    }
}
