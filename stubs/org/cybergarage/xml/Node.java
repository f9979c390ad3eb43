// Stand-in for CyberLink for Java's XML node (org.cybergarage.xml), which no registry serves: a
// named element with attributes, a text value and child nodes, written out as XML by toString.
package org.cybergarage.xml;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private final String name;
    private final List<Attribute> attributes = new ArrayList<Attribute>();
    private final List<Node> children = new ArrayList<Node>();
    private String value = "";

    public Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAttribute(String attrName, String attrValue) {
        attributes.add(new Attribute(attrName, attrValue));
    }

    public int getNAttributes() {
        return attributes.size();
    }

    public Attribute getAttribute(int index) {
        return attributes.get(index);
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public void addNode(Node child) {
        children.add(child);
    }

    public int getNNodes() {
        return children.size();
    }

    public Node getNode(int index) {
        return children.get(index);
    }

    /** The first child of that name, or null. */
    public Node getNode(String childName) {
        for (Node n : children) {
            if (n.name.equals(childName)) {
                return n;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Attribute a : attributes) {
            sb.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (children.isEmpty() && value.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>').append(escape(value));
        for (Node c : children) {
            c.write(sb);
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
