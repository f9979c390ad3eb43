package com.zalvafen.dlnalibaray.types;

import org.cybergarage.xml.Node;

/**
 * A DIDL-Lite item to hand to a renderer: the item node carries the title, class and the address
 * ("res"), and an "InstanceID" child telling which transport instance plays it.
 */
public class DIDLNode {

    private static final String DIDL_HEAD = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
            + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

    private final Node item;

    public DIDLNode(Node item) {
        this.item = item;
    }

    private String childValue(String name, String fallback) {
        Node child = item.getNode(name);
        return child != null && child.getValue() != null ? child.getValue() : fallback;
    }

    public String getInstanceId() {
        return childValue("InstanceID", "0");
    }

    public String getUri() {
        return childValue("res", "");
    }

    /** The item as DIDL-Lite metadata, without the InstanceID, which is no DIDL element. */
    public String toMetaData() {
        Node copy = new Node(item.getName());
        for (int i = 0; i < item.getNAttributes(); i++) {
            copy.addAttribute(item.getAttribute(i).getName(), item.getAttribute(i).getValue());
        }
        for (int i = 0; i < item.getNNodes(); i++) {
            Node child = item.getNode(i);
            if (!"InstanceID".equals(child.getName())) {
                Node c = new Node(child.getName());
                c.setValue(child.getValue());
                for (int j = 0; j < child.getNAttributes(); j++) {
                    c.addAttribute(child.getAttribute(j).getName(), child.getAttribute(j).getValue());
                }
                copy.addNode(c);
            }
        }
        return DIDL_HEAD + copy.toString() + "</DIDL-Lite>";
    }
}
