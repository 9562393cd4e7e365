/*
 * Runs module servlets in the test JVM the way a servlet container would. The first request for a
 * servlet name reads web.xml to find its class, init-params and URL pattern. It then creates and
 * initializes the servlet and caches both the servlet and its pattern in static maps shared by
 * every client. Each request is built from that pattern plus the path info, gets the client's
 * session and remote user, and may be shaped by a callback before service runs. The last request
 * stays in a public field, so tests can read the attributes and session the servlet left behind.
 */
package com.melvivik;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.Part;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Drives a module servlet the way the container does: the servlet class, its init-params and its
 * URL pattern come from src/main/webapp/WEB-INF/web.xml; one servlet instance per name and JVM.
 * Each client keeps its own session, like a browser with a cookie jar.
 */
public class ModuleClient {

    /**
     * Cached servlets by name. The map is filled only inside the synchronized servlet method, so
     * each name is created and initialized once per JVM and then shared by every client.
     */
    private static final Map<String, HttpServlet> servlets = new HashMap<String, HttpServlet>();
    private static final Map<String, String> patterns = new HashMap<String, String>();

    private final String servletName;
    /**
     * Replaced by a new session after any request that invalidates it, so a logout acts like a
     * browser losing its cookie. Clients made by module hold the same object, but a replacement in
     * one client is not seen by the others.
     */
    private MockHttpSession session = new MockHttpSession();
    /**
     * The request of the most recent call. It is replaced on every send and kept so tests can read
     * the attributes and session the servlet set.
     */
    public MockHttpServletRequest request;
    /** The user the container has signed in (request.getRemoteUser()), or null. */
    public String remoteUser;

    public ModuleClient(String servletName) {
        this.servletName = servletName;
    }

    /** A client of another module servlet that shares this client's session, like a second tab. */
    public ModuleClient module(String otherServletName) {
        ModuleClient other = new ModuleClient(otherServletName);
        // Sharing the session object means a login made through one servlet is seen by the other.
        // remoteUser is not copied, so the new client starts with none.
        other.session = session;
        return other;
    }

    public MockHttpServletResponse get(String pathInfo, String... params) throws Exception {
        return send("GET", pathInfo, params);
    }

    public MockHttpServletResponse post(String pathInfo, String... params) throws Exception {
        return send("POST", pathInfo, params);
    }

    /** A POST that the caller shapes before it is sent (a file part, a JSON body...). */
    public MockHttpServletResponse post(String pathInfo, Consumer<MockHttpServletRequest> shape, String... params) throws Exception {
        return send("POST", pathInfo, shape, params);
    }

    /** A multipart/form-data POST of the given file parts besides the params. */
    public MockHttpServletResponse upload(String pathInfo, Part[] files, String... params) throws Exception {
        // The boundary in the content type is only a label: the parts are attached to the mock
        // request directly, and no multipart body is encoded.
        return post(pathInfo, r -> {
            r.setContentType("multipart/form-data; boundary=part");
            for (Part part : files) {
                r.addPart(part);
            }
        }, params);
    }

    public MockHttpServletResponse send(String method, String pathInfo, String... params) throws Exception {
        // Sends with a no-op shaping callback. params are name/value pairs.
        return send(method, pathInfo, r -> { }, params);
    }

    private MockHttpServletResponse send(String method, String pathInfo, Consumer<MockHttpServletRequest> shape, String... params)
        throws Exception {
        // The servlet is looked up or created first because that call also stores the pattern read
        // on the next lines.
        HttpServlet servlet = servlet(servletName);
        // The URI is the pattern plus the path info: pattern "/admin" and path "/index" give
        // "/admin/index".
        request = new MockHttpServletRequest(servlet.getServletContext(), method, patterns.get(servletName) + pathInfo);
        request.setServletPath(patterns.get(servletName));
        request.setPathInfo(pathInfo);
        request.setSession(session);
        request.setRemoteUser(remoteUser);
        // Params are read in pairs, name then value, so an odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException. addParameter appends, so a repeated name gives a
        // multi-valued parameter.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        // The callback runs after the params are set, so it can add parts, set a body or change
        // the remote address before service.
        shape.accept(request);
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        // If the servlet invalidated the session, for example on logout, the next request starts
        // with a new empty session.
        if (session.isInvalid()) {
            session = new MockHttpSession();
        }
        return response;
    }

    /** A multipart/form-data POST, as an upload form sends it: the fields and one file part. */
    public MockHttpServletResponse postMultipart(String pathInfo, Map<String, String> fields, String partName,
            String fileName, String contentType, byte[] data) throws Exception {
        MockPart part = new MockPart(partName, fileName, data) {
            public void delete() {
                // a container removes its temporary file; MockPart throws instead
            }
        };
        // parseMediaType throws on a malformed content type. The header tells the servlet what
        // type the uploaded file is.
        part.getHeaders().setContentType(MediaType.parseMediaType(contentType));
        // Flattens the map into the name/value array that send expects. The pairs follow the map's
        // iteration order.
        String[] params = new String[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params[i++] = field.getKey();
            params[i++] = field.getValue();
        }
        return upload(pathInfo, new Part[] {part}, params);
    }

    public MockHttpServletResponse login(String name, String password) throws Exception {
        // Posts the login form to the servlet this client drives. Any login state lives in the
        // session, and remoteUser is left as it is.
        return post("/loginprocess", "MemberName", name, "MemberMatkhau", password);
    }

    /**
     * synchronized guards both static maps, so parallel tests cannot create the same servlet
     * twice. web.xml is read from a path relative to the working directory.
     */
    private static synchronized HttpServlet servlet(String name) throws Exception {
        HttpServlet servlet = servlets.get(name);
        if (servlet == null) {
            org.w3c.dom.Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml"));
            MockServletConfig config = new MockServletConfig(new MockServletContext(), name);
            String className = null;
            NodeList nodes = webXml.getElementsByTagName("servlet");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                // Every servlet element with this name adds its init-params. If several match, the
                // class of the last one is used.
                if (text(element, "servlet-name").equals(name)) {
                    className = text(element, "servlet-class");
                    NodeList initParams = element.getElementsByTagName("init-param");
                    for (int j = 0; j < initParams.getLength(); j++) {
                        Element param = (Element) initParams.item(j);
                        config.addInitParameter(text(param, "param-name"), text(param, "param-value"));
                    }
                }
            }
            nodes = webXml.getElementsByTagName("servlet-mapping");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                if (text(element, "servlet-name").equals(name)) {
                    patterns.put(name, text(element, "url-pattern").replace("/*", ""));
                }
            }
            // init runs before the servlet is cached, so a failing init leaves nothing in the map
            // and the next call tries again. If no element matched, className is null and
            // Class.forName throws.
            servlet = (HttpServlet) Class.forName(className).newInstance();
            servlet.init(config);
            servlets.put(name, servlet);
        }
        return servlet;
    }

    private static String text(Element element, String tag) {
        // Returns the trimmed text of the first descendant with the tag. If the tag is absent,
        // item(0) is null and the call throws NullPointerException.
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
