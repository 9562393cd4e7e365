// Plain stand-in of the LDAP directory (not a real directory server): UnboundID's in-memory server
// on 127.0.0.1, at the port of src/main/resources/LDAPConfig.properties, holding stubs/hosts/people.ldif.
// Run from the project root: java -cp <unboundid-ldapsdk jar> stubs/hosts/standin/LdapStandIn.java
// Tests call LdapStandIn.start().
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.Properties;

public final class LdapStandIn {

    private static InMemoryDirectoryServer server;

    private LdapStandIn() {
    }

    /** Starts the directory, once per JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream input = new FileInputStream("src/main/resources/LDAPConfig.properties")) {
            settings.load(input);
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // the account the program searches the directory with
        config.addAdditionalBindCredentials(settings.getProperty("security_principal"), settings.getProperty("security_credentials"));
        int port = URI.create(settings.getProperty("provider_url")).getPort();
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, "stubs/hosts/people.ldif");
        server.startListening();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("LDAP stand-in on ldap://127.0.0.1:" + server.getListenPort());
    }
}
