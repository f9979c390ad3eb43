// Stand-in for CyberLink for Java (org.cybergarage.upnp), which no registry serves: a UPnP device
// as its description document (fetched from the LOCATION an SSDP answer gave) tells of it.
package org.cybergarage.upnp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Device {
    static final int TIMEOUT_MS = 5000;

    private final String deviceType;
    private final String friendlyName;
    private final String udn;
    private final List<Service> services = new ArrayList<Service>();

    private Device(String deviceType, String friendlyName, String udn) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.udn = udn;
    }

    /** Reads the description at {@code location}; the root device with its services. */
    static Device load(String location) throws Exception {
        Document doc = fetchXml(new URL(location));
        Element root = doc.getDocumentElement();
        String base = text(root, "URLBase");
        URL baseUrl = new URL(base.isEmpty() ? location : base);
        Element dev = (Element) root.getElementsByTagName("device").item(0);
        if (dev == null) {
            throw new IllegalStateException("no device in " + location);
        }
        Device device = new Device(text(dev, "deviceType"), text(dev, "friendlyName"), text(dev, "UDN"));
        NodeList list = dev.getElementsByTagName("service");
        for (int i = 0; i < list.getLength(); i++) {
            Element s = (Element) list.item(i);
            device.services.add(new Service(text(s, "serviceType"),
                    new URL(baseUrl, text(s, "controlURL")), new URL(baseUrl, text(s, "SCPDURL"))));
        }
        return device;
    }

    static Document fetchXml(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = conn.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            conn.disconnect();
        }
    }

    /** The text of the first descendant element of that name, "" when there is none. */
    static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    /** The service of that type, or null. */
    public Service getService(String serviceType) {
        for (Service s : services) {
            if (s.serviceType.equals(serviceType)) {
                return s;
            }
        }
        return null;
    }
}
