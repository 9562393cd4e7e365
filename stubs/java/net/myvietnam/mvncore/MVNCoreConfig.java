// Replacement of the support library (not its published build): settings read from mvncore.xml on the classpath.
package net.myvietnam.mvncore;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MVNCoreConfig {

    private static final Logger log = LoggerFactory.getLogger(MVNCoreConfig.class);

    private static final String OPTION_FILE_NAME = "mvncore.xml";

    private static Element root = null;

    private MVNCoreConfig() {
    }

    private static synchronized Element load() {
        InputStream input = MVNCoreConfig.class.getClassLoader().getResourceAsStream(OPTION_FILE_NAME);
        if (input == null) {
            throw new IllegalStateException("Cannot find " + OPTION_FILE_NAME + " in the classpath");
        }
        try (InputStream in = input) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return root;
        } catch (Exception e) {
            log.error("Cannot read " + OPTION_FILE_NAME, e);
            throw new IllegalStateException("Cannot read " + OPTION_FILE_NAME, e);
        }
    }

    /** Text of the first element with this name anywhere in the file, "" when there is none. */
    private static synchronized String get(String name) {
        NodeList list = (root == null ? load() : root).getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    /** Reads the file again, so changed POP3 settings are used by the next receive. */
    public static void getReceiveMailConfig() {
        load();
    }

    public static String getDriverClassName() { return get("driver_class_name"); }
    public static String getDatabaseURL() { return get("database_url"); }
    public static String getDatabaseUser() { return get("database_user"); }
    public static String getDatabasePassword() { return get("database_password"); }
    public static String getDatabaseSchema() { return get("database_schema"); }

    public static String getMailServer() { return get("mail_server"); }
    public static int getMailServerPort() { return Integer.parseInt(get("mail_server_port")); }
    public static String getMailUserName() { return get("mail_user_name"); }
    public static String getMailPassword() { return get("mail_password"); }

    public static String getPop3Server() { return get("pop3_server"); }
    public static int getPop3Port() { return Integer.parseInt(get("pop3_port")); }
    public static String getPop3UserName() { return get("pop3_user_name"); }
    public static String getPop3Password() { return get("pop3_password"); }

    public static String getSpellCheckerWordList() { return get("spell_checker_word_list"); }
    public static String getServerPath() { return get("server_path"); }
    public static String getContextPath() { return get("context_path"); }
    public static String getEncoderServiceImplementation() { return get("encoder_service_implementation"); }
}
