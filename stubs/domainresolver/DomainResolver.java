// Stand-in for the domain-resolver web service (an outside server), not a real one: it resolves each name with this machine's resolver.
package domainresolver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Serves on loopback: GET /domainresolver?name=host answers the host's first IPv4 address in dotted
 * form as text/plain with 200; a name that does not resolve gets 404, a request without a name 400.
 * Start: java stubs/domainresolver/DomainResolver.java [port] (default 8089).
 */
public class DomainResolver {

    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        DomainResolver resolver = new DomainResolver(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Domain resolver stand-in: " + resolver.getUrl() + "?name=<host>");
    }

    public DomainResolver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/domainresolver", this::resolve);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/domainresolver";
    }

    public void stop() {
        server.stop(0);
    }

    private void resolve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("name=")) {
                    name = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
        }
        if (name == null || name.isEmpty()) {
            send(exchange, 400, "A name is needed: ?name=<host>");
            return;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(name)) {
                if (address instanceof Inet4Address) {
                    send(exchange, 200, address.getHostAddress());
                    return;
                }
            }
            send(exchange, 404, "No IPv4 address for " + name);
        } catch (UnknownHostException e) {
            send(exchange, 404, "Unknown host " + name);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
