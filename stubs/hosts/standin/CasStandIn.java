// Plain stand-in of a CAS sign-in server (not a real CAS server; it asks for no password): a JDK
// HttpsServer on 127.0.0.1 with a self-made certificate, made by keytool at the first start in
// target/cas-standin.p12 (password changeit), which is also the trust store of the JVM that checks
// tickets. GET /cas/login?service=S&username=U issues a ticket for U and redirects to S?ticket=T;
// GET /cas/serviceValidate?service=S&ticket=T answers the CAS 2.0 XML: success once for a ticket it
// issued, INVALID_TICKET otherwise.
// Run from the project root: java stubs/hosts/standin/CasStandIn.java [port, default 8443]
// Tests call CasStandIn.start(0).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class CasStandIn {

    public static final String KEYSTORE = "target/cas-standin.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Issued tickets not validated yet, with their user. */
    private static final Map<String, String> tickets = new ConcurrentHashMap<String, String>();

    private CasStandIn() {
    }

    public static HttpsServer start(int port) throws Exception {
        File keystore = new File(KEYSTORE);
        if (!keystore.exists()) {
            keystore.getAbsoluteFile().getParentFile().mkdirs();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "cas",
                "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-keystore", KEYSTORE, "-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(keystore)) {
            store.load(input, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // https connections of this JVM (a test checking tickets) trust the stand-in
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/cas/login", exchange -> {
            Map<String, String> query = query(exchange);
            String service = query.get("service");
            String user = query.get("username");
            if (service == null || user == null) {
                answer(exchange, 400, "text/plain", "The parameters service and username are needed.");
                return;
            }
            String ticket = "ST-" + UUID.randomUUID();
            tickets.put(ticket, user);
            exchange.getResponseHeaders().set("Location", service + (service.indexOf('?') < 0 ? "?" : "&") + "ticket=" + ticket);
            answer(exchange, 302, "text/plain", "");
        });
        server.createContext("/cas/serviceValidate", exchange -> {
            String user = tickets.remove(String.valueOf(query(exchange).get("ticket")));
            String result = (user != null)
                ? "<cas:authenticationSuccess><cas:user>" + user + "</cas:user></cas:authenticationSuccess>"
                : "<cas:authenticationFailure code='INVALID_TICKET'>The ticket is not known or was used.</cas:authenticationFailure>";
            answer(exchange, 200, "text/xml", "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>" + result + "</cas:serviceResponse>");
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null) ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, (bytes.length == 0) ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8443;
        start(port);
        System.out.println("CAS stand-in on https://127.0.0.1:" + port + "/cas/");
    }
}
