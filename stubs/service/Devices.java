/* Part of the video service stand-in (see VideoService): the dongle's /cmd/ calls and a TV that answers DLNA. */
package service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two devices of data/devices.json. The dongle: its web server's /cmd/ calls (JSON bodies), a login
 * with its key giving a token for the others. The TV: a media renderer that answers SSDP searches
 * on 127.0.0.1 at the port ssdp.port (1900 when not set) with its description at /tv/desc.xml, and
 * the AVTransport, RenderingControl and ConnectionManager actions sent to /tv/ctl/SERVICE; it keeps
 * what it was given to play and plays it in time.
 */
final class Devices {
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String[] SERVICES = {"AVTransport", "RenderingControl", "ConnectionManager"};
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> DONGLE = new ConcurrentHashMap<>();

    private Devices() {
    }

    static void register(VideoService s) {
        registerDongle(s);
        Tv tv = new Tv(s);
        s.path("/tv/", tv::http);
        tv.listen();
    }

    // ---------------------------------------------------------------- dongle

    private static void registerDongle(VideoService s) {
        s.path("/cmd/", req -> {
            JsonObject dongle = s.data("devices").getAsJsonObject().getAsJsonObject("dongle");
            JsonObject body;
            try {
                body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
            String path = req.path.replaceAll("/+$", "");
            if (path.equals("/cmd/login")) {
                if (!LiveRoutes.str(dongle, "authKey").equals(LiveRoutes.str(body, "auth_key"))) {
                    return answer("", "1", "wrong key");
                }
                String token = "dongle-" + System.nanoTime();
                TOKENS.add(token);
                return answer(token, "0", "ok");
            }
            if (!TOKENS.contains(LiveRoutes.str(body, "Token"))) {
                return answer("", "-1", "not logged in");
            }
            switch (path) {
                case "/cmd/wifi/getApList":
                    return dongle.get("accessPoints");
                case "/cmd/wifi/connectAP": {
                    String ssid = LiveRoutes.str(body, "SSID");
                    for (JsonElement each : dongle.getAsJsonArray("accessPoints")) {
                        JsonObject ap = each.getAsJsonObject();
                        if (LiveRoutes.str(ap, "SSID").equals(ssid)) {
                            if (!"NONE".equals(LiveRoutes.str(ap, "Security")) && LiveRoutes.str(body, "password").isEmpty()) {
                                return answer("", "2", "password needed");
                            }
                            DONGLE.put("connectedTo", ssid);
                            return answer("", "0", "ok");
                        }
                    }
                    return answer("", "3", "no such network");
                }
                case "/cmd/ctrl/key":
                    DONGLE.put("lastKey", LiveRoutes.str(body, "code"));
                    return answer("", "0", "ok");
                case "/cmd/factory/get":
                    return answer(dongle.get("factory").toString(), "0", "ok");
                default:
                    return answer("", "-2", "unknown command");
            }
        });
    }

    private static JsonObject answer(String ret, String code, String status) {
        return LiveRoutes.o("ret", ret, "code", code, "status", status);
    }

    // ---------------------------------------------------------------- TV

    private static final class Tv {
        private final VideoService s;
        private volatile String uri = "";
        private volatile String metaData = "";
        private volatile String state = "NO_MEDIA_PRESENT";
        /** Seconds played before the last start, and when that start was. */
        private volatile long playedBefore;
        private volatile long startedAt;
        private volatile int volume = -1;
        private volatile boolean mute;

        Tv(VideoService s) {
            this.s = s;
        }

        private JsonObject data() throws IOException {
            return s.data("devices").getAsJsonObject().getAsJsonObject("tv");
        }

        /** Answers SSDP searches on the loopback address, from a daemon thread. */
        void listen() {
            int port = Integer.getInteger("ssdp.port", 1900);
            DatagramSocket socket;
            try {
                socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (IOException e) {
                System.out.println("service: the TV can't answer SSDP on 127.0.0.1:" + port + ": " + e.getMessage());
                return;
            }
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[4096];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                        String st = header(search, "ST");
                        if (!search.startsWith("M-SEARCH") || !(st.equals(RENDERER) || st.equals("ssdp:all")
                                || st.equals("upnp:rootdevice") || st.equals(LiveRoutes.str(data(), "udn")))) {
                            continue;
                        }
                        byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nST: " + st + "\r\n"
                                + "USN: " + LiveRoutes.str(data(), "udn") + "::" + RENDERER + "\r\n"
                                + "SERVER: service/1.0 UPnP/1.0\r\nLOCATION: " + s.base + "/tv/desc.xml\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    } catch (IOException e) {
                        if (socket.isClosed()) {
                            return;
                        }
                    }
                }
            }, "tv-ssdp");
            thread.setDaemon(true);
            thread.start();
            System.out.println("service: the TV answers SSDP on 127.0.0.1:" + port);
        }

        Object http(VideoService.Req req) throws IOException {
            String path = req.path;
            if (path.equals("/tv/desc.xml")) {
                return xml(req, 200, description());
            }
            for (String service : SERVICES) {
                if (path.equals("/tv/scpd/" + service)) {
                    return xml(req, 200, scpd(service));
                }
                if (path.equals("/tv/ctl/" + service)) {
                    return control(req, service);
                }
            }
            return null;
        }

        private String description() throws IOException {
            StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion><device><deviceType>" + RENDERER
                    + "</deviceType><friendlyName>" + escape(LiveRoutes.str(data(), "friendlyName")) + "</friendlyName>"
                    + "<manufacturer>service</manufacturer><modelName>TV</modelName><UDN>" + LiveRoutes.str(data(), "udn")
                    + "</UDN><serviceList>");
            for (String service : SERVICES) {
                out.append("<service><serviceType>urn:schemas-upnp-org:service:").append(service).append(":1</serviceType>")
                        .append("<serviceId>urn:upnp-org:serviceId:").append(service).append("</serviceId>")
                        .append("<controlURL>/tv/ctl/").append(service).append("</controlURL>")
                        .append("<eventSubURL>/tv/event/").append(service).append("</eventSubURL>")
                        .append("<SCPDURL>/tv/scpd/").append(service).append("</SCPDURL></service>");
            }
            return out.append("</serviceList></device></root>").toString();
        }

        private static String scpd(String service) {
            String[] actions = service.equals("AVTransport")
                    ? new String[] {"SetAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetPositionInfo", "GetTransportInfo", "GetMediaInfo"}
                    : service.equals("RenderingControl")
                    ? new String[] {"GetVolume", "SetVolume", "GetMute", "SetMute"}
                    : new String[] {"GetCurrentConnectionIDs", "GetProtocolInfo"};
            StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
            for (String action : actions) {
                out.append("<action><name>").append(action).append("</name></action>");
            }
            return out.append("</actionList></scpd>").toString();
        }

        private synchronized Object control(VideoService.Req req, String service) throws IOException {
            String soap = req.exchange.getRequestHeaders().getFirst("SOAPACTION");
            String action = soap == null ? "" : soap.substring(soap.indexOf('#') + 1).replace("\"", "").trim();
            String body = req.bodyText();
            System.out.println("service: tv " + service + "#" + action);
            StringBuilder out = new StringBuilder();
            switch (action) {
                case "SetAVTransportURI":
                    uri = unescape(arg(body, "CurrentURI"));
                    if (uri.isEmpty()) {
                        return fault(req, 716, "Resource not found");
                    }
                    metaData = unescape(arg(body, "CurrentURIMetaData"));
                    state = "STOPPED";
                    playedBefore = 0;
                    break;
                case "Play":
                    if (uri.isEmpty()) {
                        return fault(req, 701, "Transition not available");
                    }
                    if (!state.equals("PLAYING")) {
                        startedAt = System.currentTimeMillis();
                        state = "PLAYING";
                    }
                    break;
                case "Pause":
                    if (!state.equals("PLAYING")) {
                        return fault(req, 701, "Transition not available");
                    }
                    playedBefore = position();
                    state = "PAUSED_PLAYBACK";
                    break;
                case "Stop":
                    playedBefore = 0;
                    state = uri.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED";
                    break;
                case "Seek": {
                    long target = seconds(arg(body, "Target"));
                    if (uri.isEmpty() || target < 0 || target > duration()) {
                        return fault(req, 711, "Illegal seek target");
                    }
                    playedBefore = target;
                    startedAt = System.currentTimeMillis();
                    break;
                }
                case "GetPositionInfo": {
                    String time = clock(position());
                    out.append(el("Track", uri.isEmpty() ? "0" : "1")).append(el("TrackDuration", clock(duration())))
                            .append(el("TrackMetaData", metaData)).append(el("TrackURI", uri))
                            .append(el("RelTime", time)).append(el("AbsTime", time))
                            .append(el("RelCount", "2147483647")).append(el("AbsCount", "2147483647"));
                    break;
                }
                case "GetTransportInfo":
                    position();
                    out.append(el("CurrentTransportState", state)).append(el("CurrentTransportStatus", "OK"))
                            .append(el("CurrentSpeed", "1"));
                    break;
                case "GetMediaInfo":
                    out.append(el("NrTracks", uri.isEmpty() ? "0" : "1")).append(el("MediaDuration", clock(duration())))
                            .append(el("CurrentURI", uri)).append(el("CurrentURIMetaData", metaData))
                            .append(el("NextURI", "")).append(el("NextURIMetaData", ""));
                    break;
                case "GetVolume":
                    out.append(el("CurrentVolume", String.valueOf(volume())));
                    break;
                case "SetVolume": {
                    int wanted;
                    try {
                        wanted = Integer.parseInt(arg(body, "DesiredVolume").trim());
                    } catch (NumberFormatException e) {
                        wanted = -1;
                    }
                    if (wanted < 0 || wanted > 100) {
                        return fault(req, 402, "Invalid Args");
                    }
                    volume = wanted;
                    break;
                }
                case "GetMute":
                    out.append(el("CurrentMute", mute ? "1" : "0"));
                    break;
                case "SetMute":
                    mute = "1".equals(arg(body, "DesiredMute").trim()) || "true".equalsIgnoreCase(arg(body, "DesiredMute").trim());
                    break;
                case "GetCurrentConnectionIDs":
                    out.append(el("ConnectionIDs", "0"));
                    break;
                case "GetProtocolInfo":
                    out.append(el("Source", "")).append(el("Sink", "http-get:*:*:*"));
                    break;
                default:
                    return fault(req, 401, "Invalid Action");
            }
            return xml(req, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\"urn:schemas-upnp-org:service:"
                    + service + ":1\">" + out + "</u:" + action + "Response></s:Body></s:Envelope>");
        }

        /** Seconds played; a play that reached the end stops. */
        private long position() throws IOException {
            if (!state.equals("PLAYING")) {
                return playedBefore;
            }
            long now = playedBefore + (System.currentTimeMillis() - startedAt) / 1000;
            if (now >= duration()) {
                state = "STOPPED";
                playedBefore = 0;
                return 0;
            }
            return now;
        }

        private long duration() throws IOException {
            return seconds(LiveRoutes.str(data(), "duration"));
        }

        private int volume() throws IOException {
            if (volume < 0) {
                volume = data().get("volume").getAsInt();
            }
            return volume;
        }

        private Object fault(VideoService.Req req, int code, String text) throws IOException {
            return xml(req, 500, "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                    + text + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
        }

        /** Sends an XML answer with the status itself (the service only sends 200 and 404). */
        private static Object xml(VideoService.Req req, int status, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            req.exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
            req.exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = req.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static String header(String message, String name) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** The text of the argument element in a SOAP body, as sent (still escaped). */
    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** H:MM:SS (or MM:SS, or seconds) as seconds; -1 when unreadable. */
    private static long seconds(String clock) {
        try {
            long total = 0;
            for (String part : clock.trim().split(":")) {
                total = total * 60 + (long) Double.parseDouble(part);
            }
            return total;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String clock(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
