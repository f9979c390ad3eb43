// Stand-in for CyberLink for Java (org.cybergarage.upnp), which no registry serves: one service of
// a device. Its action names come from the service description (SCPD), read on first use; when that
// can't be read, any action name is let through and the device answers for it.
package org.cybergarage.upnp;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Service {
    final String serviceType;
    final URL controlUrl;
    private final URL scpdUrl;
    private Set<String> actionNames;

    Service(String serviceType, URL controlUrl, URL scpdUrl) {
        this.serviceType = serviceType;
        this.controlUrl = controlUrl;
        this.scpdUrl = scpdUrl;
    }

    /** A fresh action of that name to fill and send, or null when the service has no such action. */
    public synchronized Action getAction(String name) {
        if (actionNames == null) {
            try {
                Set<String> names = new HashSet<String>();
                NodeList list = Device.fetchXml(scpdUrl).getElementsByTagName("action");
                for (int i = 0; i < list.getLength(); i++) {
                    names.add(Device.text((Element) list.item(i), "name"));
                }
                actionNames = names;
            } catch (Exception unreadable) {
                actionNames = null;
            }
        }
        if (actionNames != null && !actionNames.contains(name)) {
            return null;
        }
        return new Action(this, name);
    }
}
