// Stand-in for an OpenID 2.0 provider (the sign-in service), not a real one: every /id/<name> is an identity, checkid_setup is answered at once.
package openid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves on loopback: GET /id/name is the identity page with the openid2.provider link; /op is the
 * endpoint. checkid_setup redirects back to openid.return_to with a positive assertion signed
 * (HMAC-SHA256) with a key of this process; check_authentication says is_valid:true only for an
 * assertion it issued, unchanged, and only once (its nonce is used up).
 * Start: java stubs/openid/OpenIDProvider.java [port] (default 8088).
 */
public class OpenIDProvider {

    private static final String NS = "http://specs.openid.net/auth/2.0";
    private static final String SIGNED = "op_endpoint,claimed_id,identity,return_to,response_nonce,assoc_handle";

    private final HttpServer server;
    private final byte[] key = new byte[32];
    private final String assocHandle;
    private final Set<String> openNonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        OpenIDProvider provider = new OpenIDProvider(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("OpenID provider stand-in: identities " + provider.getBaseUrl() + "/id/<name>");
    }

    public OpenIDProvider(int port) throws IOException {
        random.nextBytes(key);
        assocHandle = "stateless-" + Long.toHexString(random.nextLong());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/id/", this::identityPage);
        server.createContext("/op", this::endpoint);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void identityPage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/id/".length());
        if (!name.matches("[A-Za-z0-9._-]+")) {
            send(exchange, 404, "text/plain", "No such identity\n");
            return;
        }
        send(exchange, 200, "text/html", "<html><head><title>" + name + "</title>\n"
            + "<link rel=\"openid2.provider\" href=\"" + getBaseUrl() + "/op\">\n</head>"
            + "<body>OpenID of " + name + "</body></html>\n");
    }

    private void endpoint(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(readBody(exchange.getRequestBody())));
        }
        String mode = params.get("openid.mode");
        String returnTo = params.get("openid.return_to");
        if ("checkid_setup".equals(mode) && returnTo != null && params.get("openid.identity") != null) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String nonce = utc.format(new Date()) + Long.toHexString(random.nextLong());
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("openid.ns", NS);
            answer.put("openid.mode", "id_res");
            answer.put("openid.op_endpoint", getBaseUrl() + "/op");
            answer.put("openid.claimed_id", params.getOrDefault("openid.claimed_id", params.get("openid.identity")));
            answer.put("openid.identity", params.get("openid.identity"));
            answer.put("openid.return_to", returnTo);
            answer.put("openid.response_nonce", nonce);
            // Every assertion carries the one handle made at start-up. No associate exchange ever
            // hands out its key, so only this process can check the signature.
            answer.put("openid.assoc_handle", assocHandle);
            answer.put("openid.signed", SIGNED);
            answer.put("openid.sig", sign(answer, SIGNED));
            openNonces.add(nonce);
            StringBuilder location = new StringBuilder(returnTo).append(returnTo.indexOf('?') < 0 ? '?' : '&');
            for (Map.Entry<String, String> entry : answer.entrySet()) {
                location.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            exchange.getResponseHeaders().set("Location", location.substring(0, location.length() - 1));
            send(exchange, 302, "text/plain", "");
        } else if ("check_authentication".equals(mode)) {
            String signed = params.getOrDefault("openid.signed", "");
            String sig = params.getOrDefault("openid.sig", "");
            boolean valid = assocHandle.equals(params.get("openid.assoc_handle"))
                && MessageDigest.isEqual(sig.getBytes("UTF-8"), sign(params, signed).getBytes("UTF-8"))
                && openNonces.remove(params.getOrDefault("openid.response_nonce", ""));
            send(exchange, 200, "text/plain", "ns:" + NS + "\nis_valid:" + valid + "\n");
        } else {
            // Only checkid_setup and check_authentication are answered here. The associate and
            // checkid_immediate modes, which an OpenID 2.0 provider also accepts, end in this 400
            // error. A relying party therefore never gets a shared association key and has to
            // confirm every assertion through check_authentication.
            send(exchange, 400, "text/plain", "ns:" + NS + "\nerror:unsupported request (openid.mode = " + mode + ")\n");
        }
    }

    /** Base64 HMAC-SHA256 of the signed fields in key-value form ("name:value\n" each, in the listed order). */
    private String sign(Map<String, String> params, String signed) {
        StringBuilder text = new StringBuilder();
        for (String name : signed.split(",")) {
            text.append(name).append(':').append(params.getOrDefault("openid." + name, "")).append('\n');
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
