// Stand-in for CyberLink for Java's UPnP action argument (org.cybergarage.upnp), which no registry
// serves: one named value of an action's answer.
package org.cybergarage.upnp;

public class Argument {
    private final String name;
    private final String value;

    public Argument(String name, String value) {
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
