package com.mobile.androidapprecharge;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the server's XML replies. */
public class XMLParser {
    /**
     * Parses the whole string into a DOM. Any failure, null input included, returns null, which
     * callers check.
     */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the first {@code tag} under {@code item}, or "" where there is none. */
    public String getValue(Element item, String tag) {
        // Searches all descendants, not only direct children, and takes the first match in
        // document order.
        NodeList nodes = item.getElementsByTagName(tag);
        if (nodes.getLength() == 0) return "";
        Node child = nodes.item(0).getFirstChild();
        // Only the first child node's value is returned, so text split across several nodes comes
        // back in part.
        return child == null ? "" : child.getNodeValue();
    }
}
