// Replacement of the OpenID consumer library (not its published build): an OpenID 2.0 relying party (provider discovery, checkid_setup URL, check_authentication).
package org.verisign.joid.consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.verisign.joid.OpenIdException;

/**
 * Keeps no state between the two steps: the provider's answer names its endpoint
 * (openid.op_endpoint), which is checked against the claimed identifier's page and then asked
 * to confirm the answer (check_authentication).
 */
public class JoidConsumer {

    private static final Logger log = LoggerFactory.getLogger(JoidConsumer.class);

    private static final String OPENID_NS = "http://specs.openid.net/auth/2.0";

    private static final Pattern LINK_TAG = Pattern.compile("<link\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern REL_ATTR = Pattern.compile("\\srel\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF_ATTR = Pattern.compile("\\shref\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Finds the provider of the identity URL and returns the URL that sends the browser there.
     */
    public String getAuthUrl(String identity, String returnTo, String realm) throws OpenIdException {
        String endpoint = discover(identity);
        try {
            return endpoint + (endpoint.indexOf('?') < 0 ? "?" : "&")
                + "openid.ns=" + encode(OPENID_NS)
                + "&openid.mode=checkid_setup"
                + "&openid.claimed_id=" + encode(identity)
                + "&openid.identity=" + encode(identity)
                + "&openid.return_to=" + encode(returnTo)
                + "&openid.realm=" + encode(realm);
        } catch (IOException e) {
            throw error("Cannot build the OpenID request: " + e.getMessage(), e);
        }
    }

    /**
     * Verifies the provider's answer; params maps a parameter name to a String or a String[].
     */
    public AuthenticationResult authenticate(Map params) throws OpenIdException {
        String mode = get(params, "openid.mode");
        if ("cancel".equals(mode)) {
            return new AuthenticationResult(null, false);
        }
        if (!"id_res".equals(mode)) {
            throw new OpenIdException("Not a positive OpenID assertion (openid.mode = " + mode
                + (get(params, "openid.error") == null ? "" : ", " + get(params, "openid.error")) + ")");
        }
        String endpoint = get(params, "openid.op_endpoint");
        String identity = get(params, "openid.claimed_id");
        if (identity == null) {
            identity = get(params, "openid.identity");
        }
        if (endpoint == null || identity == null) {
            throw new OpenIdException("The OpenID assertion has no openid.op_endpoint or openid.claimed_id");
        }

        // the claimed identifier must name the provider that made the assertion
        String discovered = discover(identity);
        if (!discovered.equals(endpoint)) {
            log.debug("OpenID provider " + endpoint + " is not the provider of " + identity + " (" + discovered + ")");
            return new AuthenticationResult(null, false);
        }

        StringBuilder body = new StringBuilder();
        String answer;
        try {
            for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                if (key.startsWith("openid.") && !key.equals("openid.mode")) {
                    body.append(encode(key)).append('=').append(encode(get(params, key))).append('&');
                }
            }
            body.append("openid.mode=check_authentication");

            HttpURLConnection con = open(endpoint);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            answer = read(con, endpoint);
        } catch (IOException e) {
            throw error("Cannot verify the OpenID assertion at " + endpoint + ": " + e, e);
        }

        // key-value form: one "key:value" per line
        String[] lines = answer.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().equals("is_valid:true")) {
                return new AuthenticationResult(identity, true);
            }
        }
        log.debug("OpenID provider " + endpoint + " did not confirm " + identity + ": " + answer);
        return new AuthenticationResult(null, false);
    }

    /**
     * Reads the identity page and returns the href of its openid2.provider link, else of its
     * openid.server link.
     */
    private String discover(String identity) throws OpenIdException {
        String page;
        try {
            HttpURLConnection con = open(identity);
            con.setRequestProperty("Accept", "text/html");
            page = read(con, identity);
        } catch (IOException e) {
            throw error("Cannot read the OpenID identity page " + identity + ": " + e, e);
        }
        String server = null;
        Matcher link = LINK_TAG.matcher(page);
        while (link.find()) {
            Matcher rel = REL_ATTR.matcher(link.group());
            Matcher href = HREF_ATTR.matcher(link.group());
            if (!rel.find() || !href.find()) {
                continue;
            }
            String url = href.group(1).replace("&amp;", "&");
            if ((" " + rel.group(1) + " ").indexOf(" openid2.provider ") >= 0) {
                return url;
            }
            if (server == null && rel.group(1).indexOf("openid.server") >= 0) {
                server = url;
            }
        }
        if (server == null) {
            throw new OpenIdException("No OpenID provider link on the page " + identity);
        }
        return server;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        return con;
    }

    private static String read(HttpURLConnection con, String url) throws IOException {
        int code = con.getResponseCode();
        if (code != 200) {
            con.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        InputStream in = con.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static String get(Map params, String key) {
        Object value = params.get(key);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 ? null : values[0];
        }
        return (String) value;
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static OpenIdException error(String message, IOException cause) {
        OpenIdException e = new OpenIdException(message);
        e.initCause(cause);
        return e;
    }
}
