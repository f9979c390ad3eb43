// Stand-in for CyberLink for Java (org.cybergarage.upnp), which no registry serves: hears of the
// devices a control point finds.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
