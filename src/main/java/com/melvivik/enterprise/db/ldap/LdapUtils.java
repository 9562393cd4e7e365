/*
 * Reads LDAP settings once from LDAPConfig.properties on the servlet classes path, then uses them
 * to open directory contexts, to check a user's password by binding as that user's DN, and to load
 * one member record into a MemberBean. getDirContext builds a shared environment through initEnv.
 * For GSSAPI it first logs in through JAAS, with retries, and then runs a privileged action that
 * supplies the context. loadMember searches under the configured base DN with a filter built from
 * the username, and converts each mapped attribute through getString, getInt, getTimeStamp or
 * getDate. overloadMember copies the same mapped fields onto another bean. Static flags checked
 * inside synchronized methods make the system-property and environment setup run once per class
 * load.
 */
package com.melvivik.enterprise.db.ldap;

import com.melvivik.common.MemberMapping;
import com.melvivik.db.MemberBean;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.auth.ldap.SampleCallbackHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.FileUtil;
import net.myvietnam.mvncore.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapUtils {
    private static final Logger log = LoggerFactory.getLogger(LdapUtils.class);

    /**
     * Number of GSSAPI login attempts getDirContext makes before it asks the environment service
     * to stop. With 3 there are two 10-second pauses between attempts, so a complete failure takes
     * about 20 seconds plus the time of the logins themselves.
     */
    private static final int    MAX_GETDIRCONTEXT_TRY_COUNT = 3;

    /**
     * Placeholder replaced in search_filter and username_structure. It goes through replaceAll as
     * a regex, but none of its characters are regex metacharacters, so it only matches the literal
     * text.
     */
    private static final String USERNAMEHOLDER              = "<username>";

    /**
     * Set before any property is written in initSystemProperties, so every later call skips the
     * whole block.
     */
    private static boolean      isInitSystemProperties      = false;

    /**
     * Becomes true only after globalEnv is fully populated. It is read and written only inside the
     * synchronized initEnv.
     */
    private static boolean      isInitEnv                   = false;

    /**
     * JNDI environment built once by initEnv from the service-account settings. The "simple" and
     * fallback branches of getDirContext, and connectLDAP, all open their contexts from this same
     * table.
     */
    private static Hashtable    globalEnv;

    // Config file LDAPConfig.properties
    private static String       providerUrl;
    private static String       initialContextFactory;
    private static String       securityAuthentication;
    private static String       securityPrincipal;
    private static String       securityCredentials;
    /**
     * Base DN that loadMember hands to search through getSearchDN.
     */
    private static String       searchDN;
    /**
     * Filter template. getSearchFilter fills in the <username> placeholder with the escaped user
     * name.
     */
    private static String       searchFilter;
    /**
     * DN template such as "cn=<username>,ou=users". getUsernameStructure turns it into the DN that
     * checkOracleLogin binds as.
     */
    private static String       usernameStructure;

    static {
        // A missing or unreadable file is only logged. prop then stays empty, every setting below
        // becomes "", and class loading still completes.
        Properties prop = new Properties();
        try (FileInputStream input = new FileInputStream(FileUtil.getServletClassesPath() + "LDAPConfig.properties")) {
            prop.load(input);
        } catch (FileNotFoundException e) {
            log.error("Cannot find the properties file", e);
        } catch (IOException e) {
            log.error("Exception when loading properties file", e);
        }

        // Each value is trimmed and null becomes "". This lets later code such as
        // "simple".equals(...) and securityPrincipal.toLowerCase() run without meeting null.
        providerUrl = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("provider_url"));
        initialContextFactory = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("initial_context_factory"));
        securityAuthentication = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("security_authentication"));
        securityPrincipal = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("security_principal"));
        securityCredentials = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("security_credentials"));
        searchDN = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("search_dn"));
        searchFilter = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("search_filter"));
        usernameStructure = StringUtil.getEmptyStringIfNullAndTrim(prop.getProperty("username_structure"));

        log.info("provider_url            = " + providerUrl);
        log.info("initial_context_factory = " + initialContextFactory);
        log.info("security_authentication = " + securityAuthentication);
        log.info("security_principal      = " + securityPrincipal);
        // The credential is never written to the log; only a fixed message appears in its place.
        log.info("security_credentials    = for security reason, we does not show this value");
        log.info("search_dn               = " + searchDN);
        log.info("search_filter           = " + searchFilter);
        log.info("username_structure      = " + usernameStructure);
    }

    /**
     * Points JAAS at java_security_auth_login_config.conf next to the servlet classes, makes JAAS
     * use only the Subject's credentials, and turns on JNDI pool debug output. These are JVM-wide
     * System properties, so they affect every JNDI and JAAS user in the process.
     * getDirContextByLogin calls this before it creates its LoginContext, because the login
     * configuration file is where the "melvivik_login" entry is looked up. The synchronized flag
     * check keeps the writes to a single pass.
     */
    public static synchronized void initSystemProperties() {
        if (!isInitSystemProperties) {
            isInitSystemProperties = true;

            Properties prop = System.getProperties();
            String java_security_auth_login_config = "java.security.auth.login.config";
            String javax_security_auth_useSubjectCredsOnly = "javax.security.auth.useSubjectCredsOnly";
            String java_security_manager = "java.security.manager";
            String com_sun_jndi_ldap_connect_pool_debug = "com.sun.jndi.ldap.connect.pool.debug";

            log.info("Begin to set the system properties for LDAP");
            // The old values are logged before being overwritten, so the previous settings stay
            // visible in the log.
            log.info("Old value of " + java_security_auth_login_config + "         = " + prop.getProperty(java_security_auth_login_config));
            log.info("Old value of " + javax_security_auth_useSubjectCredsOnly + " = " + prop.getProperty(javax_security_auth_useSubjectCredsOnly));
            log.info("Old value of " + java_security_manager + "                   = " + prop.getProperty(java_security_manager));
            log.info("Old value of " + com_sun_jndi_ldap_connect_pool_debug + "    = " + prop.getProperty(com_sun_jndi_ldap_connect_pool_debug));

            prop.setProperty(java_security_auth_login_config, FileUtil.getServletClassesPath() + "java_security_auth_login_config.conf");
            prop.setProperty(javax_security_auth_useSubjectCredsOnly, "true");
            prop.setProperty(java_security_manager, "");

            prop.setProperty(com_sun_jndi_ldap_connect_pool_debug, "all");

            log.info("New value of " + java_security_auth_login_config + "         = " + prop.getProperty(java_security_auth_login_config));
            log.info("New value of " + javax_security_auth_useSubjectCredsOnly + " = " + prop.getProperty(javax_security_auth_useSubjectCredsOnly));
            log.info("New value of " + java_security_manager + "                   = " + prop.getProperty(java_security_manager));
            log.info("New value of " + com_sun_jndi_ldap_connect_pool_debug + "    = " + prop.getProperty(com_sun_jndi_ldap_connect_pool_debug));
        }
    }

    /**
     * Fills globalEnv once. Principal and credentials are added only for "simple"; under GSSAPI
     * the identity comes from the JAAS Subject instead. Pooling is switched off, so each
     * InitialDirContext opens its own connection, and closeContext is what releases it.
     */
    private static synchronized void initEnv() {
        if (!isInitEnv) {
            globalEnv = new Hashtable();
            globalEnv.put(Context.PROVIDER_URL, providerUrl);
            globalEnv.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
            globalEnv.put(Context.SECURITY_AUTHENTICATION, securityAuthentication);
            if ("simple".equals(securityAuthentication)) {
                globalEnv.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
                globalEnv.put(Context.SECURITY_CREDENTIALS, securityCredentials);
            }
            // Disable connection pooling
            globalEnv.put("com.sun.jndi.ldap.connect.pool", "false");
            isInitEnv = true;
        }
    }

    /**
     * Opens a context straight from globalEnv without calling initEnv. It therefore needs an
     * earlier getDirContext call to have built the environment. The caller owns the returned
     * context and must close it.
     */
    public static DirContext connectLDAP() throws NamingException {
        return new InitialDirContext(globalEnv);
    }

    /**
     * For "simple", binds directly as the configured service account. Any unrecognised mode is
     * logged and handled the same way. Only "GSSAPI" falls through to the JAAS login loop below.
     * The caller owns the returned context; loadMember closes it in its finally block.
     */
    public static DirContext getDirContext() throws NamingException, LoginException {
        initEnv();
        if ("simple".equals(securityAuthentication)) {
            return new InitialDirContext(globalEnv);
        } else if ("GSSAPI".equals(securityAuthentication)) {
            // continue, process later
        } else {
            log.error("Does not support security authentication = " + securityAuthentication + " . Assume method is 'simple'");
            return new InitialDirContext(globalEnv);
        }

        // assume that securityAuthentication == "GSSAPI"
        String loginName = securityPrincipal;
        String password = securityCredentials;

        // try to get a DirContext up to MAX_GETDIRCONTEXT_TRY_COUNT times
        LoginException loginException = new LoginException();
        NamingException namingException = null;
        // Each attempt goes through getDirContextByLogin, which creates a fresh LoginContext. The
        // first success returns at once and ends the loop.
        for (int i = 0; i < MAX_GETDIRCONTEXT_TRY_COUNT; i++) {
            try {
                return getDirContextByLogin(loginName, password);
            } catch (LoginException le) {
                loginException = le;
                log.debug("Authenticate to user " + loginName + " failed, try count = " + i, le);
            } catch (NamingException ne) {
                namingException = ne;
                log.debug("Authenticate to user " + loginName + " failed, try count = " + i, ne);
            }
            // Pauses only between attempts, never after the last one. If the thread is interrupted
            // during the pause, this is logged and the next attempt starts straight away.
            if (i < MAX_GETDIRCONTEXT_TRY_COUNT - 1) { // if it is not the last time
                try {
                    Thread.sleep(10000); // wait for 10s
                } catch (InterruptedException e) {
                    log.error("Cannot sleep this thread.", e);
                }
            }
        }

        // if we cannot connect to LDAP MAX_GETDIRCONTEXT_TRY_COUNT times, tell the program to stop
        MvnCoreServiceFactory.getMvnCoreService().getEnvironmentService()
            .setShouldStop("Cannot connect to LDAP. Authenticate to user " + loginName + " failed. Please check your config file.",
                           5);

        // throw out the exception
        if (namingException != null) {
            // Reached only after every attempt failed and the environment service has been told to
            // stop. A NamingException wins if any attempt produced one. For example, if attempt 0
            // failed with NamingException and attempts 1 and 2 with LoginException, the
            // NamingException from attempt 0 is thrown.
            throw namingException;
        } else {
            throw loginException;
        }

    }

    /**
     * Order matters here. The system properties must be set before the LoginContext is built, and
     * login() must succeed before doAs so the Subject carries the credentials the privileged
     * action runs under.
     */
    private static DirContext getDirContextByLogin(String loginName, String password) throws LoginException, NamingException {
        // 1. We need to initialize some system properties such as java.security.auth.login.config, ...
        initSystemProperties();

        // 2. we need to use the context.login() to authenticate to LDAP
        LoginContext lc = new LoginContext("melvivik_login", new SampleCallbackHandler(loginName, password));
        // Wrong credentials surface here as a LoginException, which getDirContext counts as one
        // failed attempt.
        lc.login();

        // 3. wrap the DirContext.search() in the doAs()
        SamplePrivilegedAction privilegedAction = new SamplePrivilegedAction();
        // The value returned by doAs is ignored; the context is read back from the action object
        // afterwards and must not be null.
        Subject.doAs(lc.getSubject(), privilegedAction);
        DirContext dirContext = privilegedAction.getDirContext();

        AssertionUtil.doAssert(dirContext != null, "DirContext must not be null!");
        return dirContext;
    }

    // Checks the login by binding to LDAP with the user's DN; only the "simple" method is supported
    public static void checkOracleLogin(String loginName, String password) throws NamingException {
        // Builds a one-off environment holding the user's own DN and password rather than using
        // globalEnv, so a successful InitialDirContext means the password was accepted, and a
        // rejected bind surfaces as NamingException. Example: with username_structure
        // "cn=<username>,ou=users" and loginName "user1", the bind is attempted as
        // "cn=user1,ou=users".
        String userDN = getUsernameStructure(loginName);
        Hashtable env = new Hashtable();
        env.put(Context.PROVIDER_URL, providerUrl);
        env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
        env.put(Context.SECURITY_AUTHENTICATION, securityAuthentication);
        if ("simple".equals(securityAuthentication)) {
            env.put(Context.SECURITY_PRINCIPAL, userDN);
            env.put(Context.SECURITY_CREDENTIALS, password);
        }
        // Disable connection pooling
        env.put("com.sun.jndi.ldap.connect.pool", "false");

        // Under GSSAPI no context is opened and context stays null. For any other unrecognised
        // mode the bind is still attempted as "simple".
        InitialContext context = null;
        if ("simple".equals(securityAuthentication)) {
            context = new InitialDirContext(env);
        } else if ("GSSAPI".equals(securityAuthentication)) {
            // GSSAPI is not supported here
        } else {
            log.error("Does not support security authentication = " + securityAuthentication + " . Assume method is 'simple'");
            context = new InitialDirContext(env);
        }

        // Only the "simple" mode passes this check. For any other value, the bind above has
        // already been attempted or skipped by the time it runs.
        AssertionUtil.doAssert("simple".equals(securityAuthentication), "We only support method 'simple' now");

        // closeContext accepts null, so the context left null by the GSSAPI branch passes through
        // here.
        closeContext(context);
    }

    /**
     * The replacement runs only when indexOf returns a positive index; otherwise the template is
     * returned as is. quoteReplacement is needed because the escaped value contains backslashes.
     * Without it, replaceAll would read "\2a" as an escaped "2" followed by "a". Example: template
     * "(uid=<username>)" with userName "a*b" gives "(uid=a\2ab)".
     */
    public static String getSearchFilter(String userName) {
        String resultSearchFilter = searchFilter;
        int userIndex = resultSearchFilter.indexOf(USERNAMEHOLDER);
        if (userIndex > 0) {
            resultSearchFilter = resultSearchFilter.replaceAll(USERNAMEHOLDER, Matcher.quoteReplacement(escapeSearchFilterValue(userName)));
        }
        return resultSearchFilter;
    }

    // Escapes the characters that have a special meaning in an LDAP search filter
    private static String escapeSearchFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    buffer.append("\\5c");
                    break;
                case '*':
                    buffer.append("\\2a");
                    break;
                case '(':
                    buffer.append("\\28");
                    break;
                case ')':
                    buffer.append("\\29");
                    break;
                case '\0':
                    buffer.append("\\00");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public static String getSearchDN() {
        return searchDN;
    }

    /**
     * If the user name matches the service principal's cn, compared case-insensitively, the
     * configured principal is returned verbatim. Example: principal "cn=Admin" with userName
     * "admin" gives "cn=Admin". Otherwise Rdn.escapeValue escapes DN-special characters, and
     * quoteReplacement keeps its backslashes through replaceAll. Example: "a,b" becomes "a\,b".
     * Every placeholder occurrence in the template is replaced.
     */
    public static String getUsernameStructure(String userName) {
        if (securityPrincipal.toLowerCase().equals(("cn=" + userName).toLowerCase())) {
            return securityPrincipal;
        }
        String userDN = usernameStructure.replaceAll(USERNAMEHOLDER, Matcher.quoteReplacement(Rdn.escapeValue(userName)));
        return userDN;
    }

    /**
     * Missing attributes or a missing attribute both give "". Only the first value of a
     * multi-valued attribute is read. A byte[] value is decoded as UTF-8. Any other non-String
     * value fails the cast, which is logged and also gives "".
     */
    public static String getString(Attributes attributes, String name) {
        if (attributes != null) {
            Attribute attr = attributes.get(name);
            if (attr != null) {
                try {
                    Object value = attr.get();
                    // JNDI gives the value of a binary attribute such as userPassword as bytes
                    return (value instanceof byte[]) ? new String((byte[]) value, "UTF-8") : (String) value;
                } catch (Exception e) {
                    log.error("Cannot get attribute for field with name is " + attr.getID(), e);
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * The first value must be a String holding a decimal int. Text such as "abc", a number outside
     * the int range, a non-String value or a missing attribute all give 0, so 0 cannot be told
     * apart from absent data.
     */
    public static int getInt(Attributes attributes, String name) {
        if (attributes != null) {
            Attribute attr = attributes.get(name);
            if (attr != null) {
                try {
                    return Integer.parseInt((String) attr.get());
                } catch (Exception e) {
                    log.error("Cannot get attribute for field with name is " + attr.getID(), e);
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Chooses the parser from the configured LDAP type. "oracle" selects the yyyyMMddHHmmss
     * reader; every other type treats the value as a millisecond count.
     */
    public static Timestamp getTimeStamp(Attributes attrs, String name) {
        if ("oracle".equals(MelviVikEnterpriseConfig.getLDAPType())) {
            return getTimeStampOracleLDAP(attrs, name);
        }
        return getTimeStampDefault(attrs, name);
    }

    /**
     * Expects a millisecond count followed by one trailing character. Example: "1000Z" becomes
     * "1000", which gives Timestamp(1000). A missing attribute, non-numeric text or an empty value
     * (substring(0, -1) throws) each fall back to Timestamp(0), the epoch.
     */
    public static Timestamp getTimeStampDefault(Attributes attrs, String name) {
        if (attrs != null) {
            Attribute attr = attrs.get(name);
            if (attr != null) {
                try {
                    String value = attr.get().toString();
                    // remove the Z at the end
                    value = value.substring(0, value.length() - 1);
                    return new Timestamp(Long.parseLong(value));
                } catch (Exception e) {
                    log.error("Cannot get attribute for field with name is " + name, e);
                }
            }
        }
        return new Timestamp(0);
    }

    /**
     * The OracleLDAP uses a format like yyyyMMddHHmmss followed by one trailing character.
     * The first 14 digits are year month date hour minute second
     */
    public static Timestamp getTimeStampOracleLDAP(Attributes attrs, String name) {
        // Drops the trailing character and parses the remaining 14 digits. A new SimpleDateFormat
        // is created on each call because instances of that class are not thread-safe and this
        // method is static. Any failure yields the epoch.
        if (attrs != null) {
            Attribute attr = attrs.get(name);
            if (attr != null) {
                try {
                    String value = attr.get().toString();
                    value = value.substring(0, value.length() - 1);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Makes the digits be read as UTC rather than in the JVM's default time zone.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date newDate = dateFormat.parse(value);
                    return new Timestamp(newDate.getTime());
                } catch (Exception e) {
                    log.error("Cannot get attribute for field with name is " + name, e);
                }
            }
        }
        return new Timestamp(0);
    }

    /**
     * Uses the same dispatch on the LDAP type as getTimeStamp; only the birthday field in
     * loadMember reaches it.
     */
    public static java.sql.Date getDate(Attributes attrs, String name) {
        if ("oracle".equals(MelviVikEnterpriseConfig.getLDAPType())) {
            return getDateInOracleLDAP(attrs, name);
        }
        return getDateDefault(attrs, name);
    }

    /**
     * Same parsing as getTimeStampDefault, returned as java.sql.Date. The millisecond value is
     * passed to the constructor as it is, and any failure gives Date(0).
     */
    public static java.sql.Date getDateDefault(Attributes attrs, String name) {
        if (attrs != null) {
            Attribute attr = attrs.get(name);
            if (attr != null) {
                try {
                    String value = attr.get().toString();
                    // remove the Z at the end
                    value = value.substring(0, value.length() - 1);
                    return new java.sql.Date(Long.parseLong(value));
                } catch (Exception e) {
                    log.error("Cannot get attribute for field with name is " + name, e);
                }
            }
        }
        return new java.sql.Date(0);
    }

    /**
     * The OracleLDAP uses a format like yyyyMMddHHmmss followed by one trailing character.
     */
    public static java.sql.Date getDateInOracleLDAP(Attributes attrs, String name) {
        // No time zone is set on this formatter, so the 14 digits are read in the JVM's default
        // zone. getTimeStampOracleLDAP, by contrast, reads them as UTC.
        if (attrs != null) {
            Attribute attr = attrs.get(name);
            if (attr != null) {
                try {
                    String value = attr.get().toString();
                    // remove the Z at the end
                    value = value.substring(0, value.length() - 1);
                    // Parse all 14 digits
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date newDate = dateFormat.parse(value);
                    return new java.sql.Date(newDate.getTime());
                } catch (Exception e) {
                    log.error("Cannot get attribute for field with name is " + name, e);
                }
            }
        }
        return new java.sql.Date(0);
    }

    /**
     * Close the DirContext
     */
    public static void closeContext(Context context) {
        // Accepts null. Close failures are only logged at debug level, so a call from a finally
        // block cannot replace an exception already in flight.
        if (context != null) {
            try {
                context.close();
            } catch (NamingException e) {
                log.debug("Cannot close the DirContext", e);
            }
        }
    }

    /**
     * Load a member from LDAP If Error, an exception is thrown
     */
    public static MemberBean loadMember(String memberName) throws DatabaseException, ObjectNotFoundException {
        log.debug("LDAPUtil.loadMember() called with memberName = " + memberName);

        // The mapping supplies two things: the list of attributes to request, and, for each bean
        // field, the LDAP attribute name to read. Fields not marked external keep MemberBean's
        // defaults.
        MemberMapping mapping = MemberMapping.getInstance();

        DirContext context = null;
        try {
            // Under GSSAPI this may block for around 20 seconds when the retries are used up.
            context = getDirContext();

            // Define what field in ldap you want return
            String[] attributeIds = mapping.getExternalFieldValues();
            SearchControls ctls = new SearchControls();
            // Only the mapped attributes are requested, so every getString or getInt lookup below
            // finds either one of these attributes or nothing.
            ctls.setReturningAttributes(attributeIds);
            // Subtree scope searches the whole tree below search_dn, not just its direct children.
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); // 2

            // Define the search filter
            String filter = getSearchFilter(memberName);

            // Search for the member
            NamingEnumeration namingEnumeration = context.search(getSearchDN(), filter, ctls);

            MemberBean member = new MemberBean();
            // Get the Attribute
            if (!namingEnumeration.hasMoreElements()) {
                // Zero results raise ObjectNotFoundException. None of the catch clauses below
                // handles it, so it propagates after finally closes the context.
                String message = "User '" + memberName + "' not exist in LDAP.";
                log.debug(message);
                throw new ObjectNotFoundException(message);
            }

            // Only the first result is used; its attributes feed every field below.
            SearchResult searchResult = (SearchResult) namingEnumeration.next();
            Attributes answer = searchResult.getAttributes();

            // Only one record is allowed
            if (namingEnumeration.hasMoreElements()) {
                // A second result means the filter is not unique. The IllegalStateException is not
                // caught below either, so it reaches the caller unchanged.
                log.error("There are two records found, please check your LDAPConfig in the <search_filter> to ensure that only one record can be found.");
                throw new IllegalStateException(
                                                "There are two records found, please check your LDAPConfig in the <search_filter> to ensure that only one record can be found.");
            }

            // Get information into member
            member.setMemberName(memberName);
            // The member name always comes from the argument, never from LDAP. From here on each
            // field is set only when the mapping marks it external, using the converter that
            // matches the field's type.
            if (MemberMapping.isExternalField(mapping.getMemberEmail())) {
                member.setMemberEmail(getString(answer, mapping.getMemberEmail()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberFirstEmail())) {
                member.setMemberFirstEmail(getString(answer, mapping.getMemberFirstEmail()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberEmailVisible())) {
                member.setMemberEmailVisible(getInt(answer, mapping.getMemberEmailVisible()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberNameVisible())) {
                member.setMemberNameVisible(getInt(answer, mapping.getMemberNameVisible()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberFirstIP())) {
                member.setMemberFirstIP(getString(answer, mapping.getMemberFirstIP()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberLastIP())) {
                member.setMemberLastIP(getString(answer, mapping.getMemberLastIP()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberViewCount())) {
                member.setMemberViewCount(getInt(answer, mapping.getMemberViewCount()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberPostCount())) {
                member.setMemberPostCount(getInt(answer, mapping.getMemberPostCount()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberCreationDate())) {
                // Timestamp fields go through getTimeStamp, so their format follows the configured
                // LDAP type, and a missing attribute gives the epoch.
                member.setMemberCreationDate(getTimeStamp(answer, mapping.getMemberCreationDate()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberModifiedDate())) {
                member.setMemberModifiedDate(getTimeStamp(answer, mapping.getMemberModifiedDate()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberExpireDate())) {
                member.setMemberExpireDate(getTimeStamp(answer, mapping.getMemberExpireDate()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberLastLogon())) {
                member.setMemberLastLogon(getTimeStamp(answer, mapping.getMemberLastLogon()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberOption())) {
                member.setMemberOption(getInt(answer, mapping.getMemberOption()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberStatus())) {
                member.setMemberStatus(getInt(answer, mapping.getMemberStatus()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberActivateCode())) {
                member.setMemberActivateCode(getString(answer, mapping.getMemberActivateCode()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberMessageCount())) {
                member.setMemberMessageCount(getInt(answer, mapping.getMemberMessageCount()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberMessageOption())) {
                member.setMemberMessageOption(getInt(answer, mapping.getMemberMessageOption()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberPostsPerPage())) {
                member.setMemberPostsPerPage(getInt(answer, mapping.getMemberPostsPerPage()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberWarnCount())) {
                member.setMemberWarnCount(getInt(answer, mapping.getMemberWarnCount()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberVoteCount())) {
                member.setMemberVoteCount(getInt(answer, mapping.getMemberVoteCount()));
            }

            if (MemberMapping.isExternalField(mapping.getMemberVoteTotalStars())) {
                member.setMemberVoteTotalStars(getInt(answer, mapping.getMemberVoteTotalStars()));
            }

            if (MemberMapping.isExternalField(mapping.getMemberRewardPoints())) {
                member.setMemberRewardPoints(getInt(answer, mapping.getMemberRewardPoints()));
            }

            if (MemberMapping.isExternalField(mapping.getMemberTitle())) {
                member.setMemberTitle(getString(answer, mapping.getMemberTitle()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberTimeZone())) {
                member.setMemberTimeZone(getInt(answer, mapping.getMemberTimeZone()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberSignature())) {
                member.setMemberSignature(getString(answer, mapping.getMemberSignature()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberAvatar())) {
                member.setMemberAvatar(getString(answer, mapping.getMemberAvatar()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberSkin())) {
                member.setMemberSkin(getString(answer, mapping.getMemberSkin()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberLanguage())) {
                member.setMemberLanguage(getString(answer, mapping.getMemberLanguage()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberFirstname())) {
                member.setMemberFirstname(getString(answer, mapping.getMemberFirstname()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberLastname())) {
                member.setMemberLastname(getString(answer, mapping.getMemberLastname()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberGender())) {
                member.setMemberGender(getInt(answer, mapping.getMemberGender()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberBirthday())) {
                // Birthday is the only field converted with getDate.
                member.setMemberBirthday(getDate(answer, mapping.getMemberBirthday()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberAddress())) {
                member.setMemberAddress(getString(answer, mapping.getMemberAddress()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberCity())) {
                member.setMemberCity(getString(answer, mapping.getMemberCity()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberState())) {
                member.setMemberState(getString(answer, mapping.getMemberState()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberCountry())) {
                member.setMemberCountry(getString(answer, mapping.getMemberCountry()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberPhone())) {
                member.setMemberPhone(getString(answer, mapping.getMemberPhone()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberMobile())) {
                member.setMemberMobile(getString(answer, mapping.getMemberMobile()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberFax())) {
                member.setMemberFax(getString(answer, mapping.getMemberFax()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberCareer())) {
                member.setMemberCareer(getString(answer, mapping.getMemberCareer()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberHomepage())) {
                member.setMemberHomepage(getString(answer, mapping.getMemberHomepage()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberYahoo())) {
                member.setMemberYahoo(getString(answer, mapping.getMemberYahoo()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberAol())) {
                member.setMemberAol(getString(answer, mapping.getMemberAol()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberIcq())) {
                member.setMemberIcq(getString(answer, mapping.getMemberIcq()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberMsn())) {
                member.setMemberMsn(getString(answer, mapping.getMemberMsn()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberCoolLink1())) {
                member.setMemberCoolLink1(getString(answer, mapping.getMemberCoolLink1()));
            }
            if (MemberMapping.isExternalField(mapping.getMemberCoolLink2())) {
                member.setMemberCoolLink2(getString(answer, mapping.getMemberCoolLink2()));
            }

            return member;
        } catch (NameNotFoundException e) {
            // NameNotFoundException is a subclass of NamingException, so it has to be caught
            // first. Otherwise the general handler below would report it as a connection error.
            log.debug("Error while call getMember() with name = " + memberName, e);
            throw new DatabaseException("Error getting data from LDAP: Cannot find the name = " + memberName);
        } catch (NamingException e) {
            log.error("Error while call getMember() with name = " + memberName, e);
            // Also receives the NamingException that getDirContext rethrows after its retries run
            // out.
            throw new DatabaseException("Error connecting to LDAP.");
        } catch (LoginException ae) {
            log.error("Authenticate error!", ae);
            throw new DatabaseException("Error while authenticate to LDAP");
        } finally {
            // Runs on every path, including not-found and duplicate results. context is still null
            // if getDirContext threw, and closeContext skips null.
            closeContext(context);
        }
    }

    /**
     * Overload all information from the ldapMember into the destMember Only Overload all the field which is mapping to LDAP.
     * 
     * @param destMember The object which will be replaced by the ldapMember, note that username will not be changed. it's a primary key.
     * @param ldapMember The ldap object which will be used to replace the destMember
     */
    public static void overloadMember(MemberBean destMember, MemberBean ldapMember) {
        // Copies exactly the fields that loadMember fills. The member name is never touched, so
        // destMember keeps its own key, and unmapped fields stay as they were. A mapped attribute
        // that was missing in LDAP still overwrites the local value, with "", 0 or the epoch from
        // loadMember.
        MemberMapping mapping = MemberMapping.getInstance();

        if (MemberMapping.isExternalField(mapping.getMemberEmail())) {
            destMember.setMemberEmail(ldapMember.getMemberEmail());
        }
        if (MemberMapping.isExternalField(mapping.getMemberFirstEmail())) {
            destMember.setMemberFirstEmail(ldapMember.getMemberFirstEmail());
        }
        if (MemberMapping.isExternalField(mapping.getMemberEmailVisible())) {
            destMember.setMemberEmailVisible(ldapMember.getMemberEmailVisible());
        }
        if (MemberMapping.isExternalField(mapping.getMemberNameVisible())) {
            destMember.setMemberNameVisible(ldapMember.getMemberNameVisible());
        }
        if (MemberMapping.isExternalField(mapping.getMemberFirstIP())) {
            destMember.setMemberFirstIP(ldapMember.getMemberFirstIP());
        }
        if (MemberMapping.isExternalField(mapping.getMemberLastIP())) {
            destMember.setMemberLastIP(ldapMember.getMemberLastIP());
        }
        if (MemberMapping.isExternalField(mapping.getMemberViewCount())) {
            destMember.setMemberViewCount(ldapMember.getMemberViewCount());
        }
        if (MemberMapping.isExternalField(mapping.getMemberPostCount())) {
            destMember.setMemberPostCount(ldapMember.getMemberPostCount());
        }
        if (MemberMapping.isExternalField(mapping.getMemberCreationDate())) {
            destMember.setMemberCreationDate(ldapMember.getMemberCreationDate());
        }
        if (MemberMapping.isExternalField(mapping.getMemberModifiedDate())) {
            destMember.setMemberModifiedDate(ldapMember.getMemberModifiedDate());
        }
        if (MemberMapping.isExternalField(mapping.getMemberExpireDate())) {
            destMember.setMemberExpireDate(ldapMember.getMemberExpireDate());
        }
        if (MemberMapping.isExternalField(mapping.getMemberLastLogon())) {
            destMember.setMemberLastLogon(ldapMember.getMemberLastLogon());
        }
        if (MemberMapping.isExternalField(mapping.getMemberOption())) {
            destMember.setMemberOption(ldapMember.getMemberOption());
        }
        if (MemberMapping.isExternalField(mapping.getMemberStatus())) {
            destMember.setMemberStatus(ldapMember.getMemberStatus());
        }
        if (MemberMapping.isExternalField(mapping.getMemberActivateCode())) {
            destMember.setMemberActivateCode(ldapMember.getMemberActivateCode());
        }
        if (MemberMapping.isExternalField(mapping.getMemberMessageCount())) {
            destMember.setMemberMessageCount(ldapMember.getMemberMessageCount());
        }
        if (MemberMapping.isExternalField(mapping.getMemberMessageOption())) {
            destMember.setMemberMessageOption(ldapMember.getMemberMessageOption());
        }
        if (MemberMapping.isExternalField(mapping.getMemberPostsPerPage())) {
            destMember.setMemberPostsPerPage(ldapMember.getMemberPostsPerPage());
        }
        if (MemberMapping.isExternalField(mapping.getMemberWarnCount())) {
            destMember.setMemberWarnCount(ldapMember.getMemberWarnCount());
        }
        if (MemberMapping.isExternalField(mapping.getMemberVoteCount())) {
            destMember.setMemberVoteCount(ldapMember.getMemberVoteCount());
        }
        if (MemberMapping.isExternalField(mapping.getMemberVoteTotalStars())) {
            destMember.setMemberVoteTotalStars(ldapMember.getMemberVoteTotalStars());
        }
        if (MemberMapping.isExternalField(mapping.getMemberRewardPoints())) {
            destMember.setMemberRewardPoints(ldapMember.getMemberRewardPoints());
        }
        if (MemberMapping.isExternalField(mapping.getMemberTitle())) {
            destMember.setMemberTitle(ldapMember.getMemberTitle());
        }
        if (MemberMapping.isExternalField(mapping.getMemberTimeZone())) {
            destMember.setMemberTimeZone(ldapMember.getMemberTimeZone());
        }
        if (MemberMapping.isExternalField(mapping.getMemberSignature())) {
            destMember.setMemberSignature(ldapMember.getMemberSignature());
        }
        if (MemberMapping.isExternalField(mapping.getMemberAvatar())) {
            destMember.setMemberAvatar(ldapMember.getMemberAvatar());
        }
        if (MemberMapping.isExternalField(mapping.getMemberSkin())) {
            destMember.setMemberSkin(ldapMember.getMemberSkin());
        }
        if (MemberMapping.isExternalField(mapping.getMemberLanguage())) {
            destMember.setMemberLanguage(ldapMember.getMemberLanguage());
        }
        if (MemberMapping.isExternalField(mapping.getMemberFirstname())) {
            destMember.setMemberFirstname(ldapMember.getMemberFirstname());
        }
        if (MemberMapping.isExternalField(mapping.getMemberLastname())) {
            destMember.setMemberLastname(ldapMember.getMemberLastname());
        }
        if (MemberMapping.isExternalField(mapping.getMemberGender())) {
            destMember.setMemberGender(ldapMember.getMemberGender());
        }
        if (MemberMapping.isExternalField(mapping.getMemberBirthday())) {
            destMember.setMemberBirthday(ldapMember.getMemberBirthday());
        }
        if (MemberMapping.isExternalField(mapping.getMemberAddress())) {
            destMember.setMemberAddress(ldapMember.getMemberAddress());
        }
        if (MemberMapping.isExternalField(mapping.getMemberCity())) {
            destMember.setMemberCity(ldapMember.getMemberCity());
        }
        if (MemberMapping.isExternalField(mapping.getMemberState())) {
            destMember.setMemberState(ldapMember.getMemberState());
        }
        if (MemberMapping.isExternalField(mapping.getMemberCountry())) {
            destMember.setMemberCountry(ldapMember.getMemberCountry());
        }
        if (MemberMapping.isExternalField(mapping.getMemberPhone())) {
            destMember.setMemberPhone(ldapMember.getMemberPhone());
        }
        if (MemberMapping.isExternalField(mapping.getMemberMobile())) {
            destMember.setMemberMobile(ldapMember.getMemberMobile());
        }
        if (MemberMapping.isExternalField(mapping.getMemberFax())) {
            destMember.setMemberFax(ldapMember.getMemberFax());
        }
        if (MemberMapping.isExternalField(mapping.getMemberCareer())) {
            destMember.setMemberCareer(ldapMember.getMemberCareer());
        }
        if (MemberMapping.isExternalField(mapping.getMemberHomepage())) {
            destMember.setMemberHomepage(ldapMember.getMemberHomepage());
        }
        if (MemberMapping.isExternalField(mapping.getMemberYahoo())) {
            destMember.setMemberYahoo(ldapMember.getMemberYahoo());
        }
        if (MemberMapping.isExternalField(mapping.getMemberAol())) {
            destMember.setMemberAol(ldapMember.getMemberAol());
        }
        if (MemberMapping.isExternalField(mapping.getMemberIcq())) {
            destMember.setMemberIcq(ldapMember.getMemberIcq());
        }
        if (MemberMapping.isExternalField(mapping.getMemberMsn())) {
            destMember.setMemberMsn(ldapMember.getMemberMsn());
        }
        if (MemberMapping.isExternalField(mapping.getMemberCoolLink1())) {
            destMember.setMemberCoolLink1(ldapMember.getMemberCoolLink1());
        }
        if (MemberMapping.isExternalField(mapping.getMemberCoolLink2())) {
            destMember.setMemberCoolLink2(ldapMember.getMemberCoolLink2());
        }
    }

    /**
     * Sets the same three JAAS-related system properties as initSystemProperties, but with a fixed
     * absolute path to the login configuration. It leaves the pool debug property and the
     * isInitSystemProperties flag untouched, and does nothing else.
     */
    public static void main(String[] args) {
        try {
            Properties prop = System.getProperties();
            prop.setProperty("java.security.auth.login.config",
                             "/home/exampleuser/mvnproject/melvivik_enterprise/extension/WEB-INF/classes/java_security_auth_login_config.conf");
            prop.setProperty("javax.security.auth.useSubjectCredsOnly", "true");
            prop.setProperty("java.security.manager", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
