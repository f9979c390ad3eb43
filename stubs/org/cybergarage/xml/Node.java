// Stand-in for CyberLink for Java's XML node (org.cybergarage.xml), which no registry serves: a
// named element with attributes, a text value and child nodes, written out as XML by toString.
package org.cybergarage.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Node {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<Node> children = new ArrayList<Node>();
    private String value = "";

    public Node(String name) {
        this.name = name;
    }

    public void addAttribute(String attrName, String attrValue) {
        attributes.put(attrName, attrValue);
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public void addNode(Node child) {
        children.add(child);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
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
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
