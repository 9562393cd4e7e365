// Replacement of the support library (not its published build): values of an XML settings file by dotted element path.
package net.myvietnam.mvncore.configuration;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DOM4JConfiguration {

    private final Element root;

    public DOM4JConfiguration(File file) throws ParserConfigurationException, SAXException, IOException {
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    /** Key "root.a.b" is the text of element b under a under the root element; null when absent. */
    private String find(String key) {
        String[] names = key.split("\\.");
        if (!names[0].equals(root.getTagName())) {
            return null;
        }
        Element element = root;
        for (int i = 1; i < names.length && element != null; i++) {
            Element next = null;
            for (Node child = element.getFirstChild(); child != null && next == null; child = child.getNextSibling()) {
                if (child instanceof Element && names[i].equals(((Element) child).getTagName())) {
                    next = (Element) child;
                }
            }
            element = next;
        }
        return element == null ? null : element.getTextContent().trim();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        String value = find(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = find(key);
        return (value == null || value.length() == 0) ? defaultValue : "true".equalsIgnoreCase(value);
    }

    public int getInt(String key, int defaultValue) {
        String value = find(key);
        return (value == null || value.length() == 0) ? defaultValue : Integer.parseInt(value);
    }
}
