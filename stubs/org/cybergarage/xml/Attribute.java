// Stand-in for CyberLink for Java's XML attribute (org.cybergarage.xml), which no registry serves.
package org.cybergarage.xml;

public class Attribute {
    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
