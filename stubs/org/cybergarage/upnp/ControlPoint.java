// Stand-in for CyberLink for Java (org.cybergarage.upnp), which no registry serves: a UPnP control
// point that only searches. search() sends an SSDP M-SEARCH; each answer's LOCATION is read as a
// device description once per device, and the listeners hear of the device. The SSDP address is
// the system property ssdp.address ("239.255.255.250" by default; tests set a loopback address) and
// the port ssdp.port (1900).
package org.cybergarage.upnp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.device.DeviceChangeListener;

public class ControlPoint {
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private final Set<String> locations = new HashSet<String>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private DatagramSocket socket;
    private Thread receiver;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    /** Opens the socket answers come to; false when it can't be opened. */
    public synchronized boolean start() {
        if (socket != null) {
            return true;
        }
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            return false;
        }
        final DatagramSocket s = socket;
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (IOException closed) {
                        return;
                    }
                    handleAnswer(new String(p.getData(), 0, p.getLength()));
                }
            }
        }, "ssdp-receiver");
        receiver.setDaemon(true);
        receiver.start();
        return true;
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        synchronized (locations) {
            locations.clear();
        }
    }

    /** Asks the devices of type {@code st} to answer; does nothing before start(). */
    public synchronized void search(String st) {
        if (socket == null) {
            return;
        }
        String msg = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + address() + ":" + port() + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\n"
                + "ST: " + st + "\r\n\r\n";
        try {
            byte[] data = msg.getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address()), port()));
        } catch (IOException e) {
            // no network: nothing is found
        }
    }

    private static String address() {
        return System.getProperty("ssdp.address", "239.255.255.250");
    }

    private static int port() {
        return Integer.getInteger("ssdp.port", 1900);
    }

    private void handleAnswer(String answer) {
        String location = null;
        for (String line : answer.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toUpperCase(Locale.US).equals("LOCATION")) {
                location = line.substring(colon + 1).trim();
            }
        }
        if (location == null) {
            return;
        }
        synchronized (locations) {
            if (!locations.add(location)) {
                return;
            }
        }
        final String where = location;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Device device = Device.load(where);
                    for (DeviceChangeListener l : listeners) {
                        l.deviceAdded(device);
                    }
                } catch (Exception unreadable) {
                    synchronized (locations) {
                        locations.remove(where);
                    }
                }
            }
        });
    }
}
