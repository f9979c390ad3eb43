// Stand-in for CyberLink for Java (org.cybergarage.upnp), which no registry serves: why an action
// failed (the UPnP error code and text, or the HTTP status when the answer held none).
package org.cybergarage.upnp;

public class UPnPStatus {
    private final int code;
    private final String description;

    public UPnPStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
