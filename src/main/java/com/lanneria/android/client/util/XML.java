/*
 * Builds a small read-only tree of named nodes, text values and attributes from XML given as a
 * string, an input stream or a kxml2 node. The string and stream constructors parse with DOM and
 * walk the document through the private parse, while the kxml2 constructor uses the public one;
 * both set root on the top call and append children on recursive calls. Lookups by name ignore
 * case, and misses return the shared empty NULL_NODE or NULL_ATTR, so chained calls need no null
 * checks.
 */
package com.lanneria.android.client.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.kxml2.kdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class XML {

    private Node root;
    private static final Attr NULL_ATTR = new Attr("", "");
    private static final Node NULL_NODE = new Node("");

    public XML() {
        root = NULL_NODE;
    }

    public XML(String string) {
        try {
            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(string.getBytes("utf-8")));
            parse(doc.getDocumentElement(), null);
        } catch (java.lang.Exception ex) {
            // Every failure, checked or runtime, is rethrown wrapped in the unchecked nested
            // Exception class, which is why the catch has to name java.lang.Exception in full.
            throw new Exception(ex);
        }
    }

    public XML(InputStream stream) {
        try {
            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(stream);
            parse(doc.getDocumentElement(), null);
        } catch (java.lang.Exception ex) {
            throw new Exception(ex);
        }
    }

    public XML(org.kxml2.kdom.Node node) {
        // Only the first child is checked, so a text child ahead of the element leaves root as the
        // empty node.
        if (node.getChildCount() > 0 && node.getChild(0) instanceof org.kxml2.kdom.Element) {
            parse(node.getElement(0), null);
        } else {
            root = NULL_NODE;
        }
    }

    /**
     * Creates a factory which does not resolve external entities, where the parser supports disabling them.
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // feature is not supported by this parser
        }
        return dbf;
    }

    public Node root() {
        return root;
    }

    /**
     * Text children overwrite value, so the last text child wins and it is not trimmed; attributes
     * are not copied on this path.
     */
    public void parse(Element element, Node parent) {
        Node newNode = new Node(element.getName());
        if (parent != null) {
            parent.childs.add(newNode);
        } else {
            root = newNode;
        }
        for (int i = 0; i < element.getChildCount(); i++) {
            Object elementChild = element.getChild(i);
            if (element.isText(i)) {
                newNode.value = elementChild.toString();
            }
            if (elementChild instanceof org.kxml2.kdom.Element) {
                parse((Element) elementChild, newNode);
            }
        }
    }

    /**
     * Children are handled in document order: elements recurse, text and CDATA pieces are trimmed
     * and appended, and other node types are ignored. For '<a> x <![CDATA[y]]> </a>' the pieces
     * give 'x', 'y' and '', so value is 'xy'.
     */
    private void parse(org.w3c.dom.Node element, Node parent) {
        Node newNode = new Node(element.getNodeName());
        if (parent != null) {
            parent.childs.add(newNode);
        } else {
            root = newNode;
        }
        NodeList list = element.getChildNodes();
        if (null != list) {
            for (int i = 0; i < list.getLength(); i++) {
                org.w3c.dom.Node child = list.item(i);
                switch (child.getNodeType()) {
                    case org.w3c.dom.Node.ELEMENT_NODE:
                        parse(child, newNode);
                        break;
                    case org.w3c.dom.Node.CDATA_SECTION_NODE:
                    case org.w3c.dom.Node.TEXT_NODE:
                        // The first piece is assigned rather than appended, so the value does not
                        // begin with 'null'.
                        if (null == newNode.value) {
                            newNode.value = child.getNodeValue().trim();
                        } else {
                            newNode.value = newNode.value + child.getNodeValue().trim();
                        }
                        break;
                }
            }
        }

        // Only ATTRIBUTE_NODE entries are copied, in the order the map returns them.
        NamedNodeMap attrList = element.getAttributes();
        if (attrList != null) {
            for (int i = 0, size = attrList.getLength(); i < size; i++) {
                org.w3c.dom.Node att = attrList.item(i);
                switch (att.getNodeType()) {
                    case org.w3c.dom.Node.ATTRIBUTE_NODE:
                        Attr attr = new Attr(att.getNodeName(), att.getNodeValue());
                        newNode.attrList.add(attr);
                        break;
                }
            }
        }
    }

    public static class Exception extends RuntimeException {

        public Exception(Throwable throwable) {
            super(throwable);
        }
    }

    public static class Node {

        private ArrayList<Node> childs = new ArrayList<>();
        private ArrayList<Attr> attrList = new ArrayList<>();
        private String value;
        private String name;

        protected Node(String name) {
            this.name = name;
        }

        /**
         * Returns the first attribute whose name matches ignoring case, or NULL_ATTR, whose name
         * and value are both empty strings.
         */
        public Attr attr(String name) {
            for (Attr a : attrList) {
                if (a.name.equalsIgnoreCase(name)) {
                    return a;
                }
            }
            return NULL_ATTR;
        }

        /**
         * On a miss returns NULL_NODE, whose exists() is false and which starts with no children,
         * so node("a").node("b") on a missing 'a' yields NULL_NODE again.
         */
        public Node node(String name) {
            for (Node n : childs) {
                if (n.name.equalsIgnoreCase(name)) {
                    return n;
                }
            }
            return NULL_NODE;
        }

        /**
         * Always a new list, empty when no child matches.
         */
        public Collection<Node> nodes(String name) {
            LinkedList<Node> nodes = new LinkedList<>();
            for (Node n : childs) {
                if (n.name.equalsIgnoreCase(name)) {
                    nodes.add(n);
                }
            }
            return nodes;
        }

        /**
         * Returns the internal child list itself, so changes to it change the tree.
         */
        public Collection<Node> nodes() {
            return childs;
        }

        public String value() {
            // Value is null when no text child was seen; callers get an empty string instead.
            return value == null ? "" : value;
        }

        public String name() {
            return name;
        }

        public boolean exists() {
            // Identity check: only the shared sentinel counts as missing, so a parsed node with
            // empty text still exists, while root() from the no-argument constructor does not.
            return this != NULL_NODE;
        }
    }

    public static class Attr {

        private final String name;
        private final String value;

        protected Attr(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String name() {
            return name;
        }

        public String value() {
            return value;
        }
    }
}
