package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.video.PushActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DLNA push: the app finds a TV on the network by SSDP (a renderer on this machine answers), the
 * user pushes a video to it and controls it from PushActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaJobTest {

    /** A media renderer on this machine: answers SSDP searches and the AVTransport SOAP actions. */
    static final class FakeTv {
        final List<String> actions = new CopyOnWriteArrayList<>();
        final List<String> bodies = new CopyOnWriteArrayList<>();
        volatile String state = "PLAYING";
        volatile boolean refuseUri;
        private final DatagramSocket ssdp;
        private final HttpServer http;

        FakeTv() throws Exception {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/desc.xml", ex -> reply(ex, 200, description()));
            http.createContext("/ctl", this::control);
            http.start();
            ssdp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            System.setProperty("ssdp.port", String.valueOf(ssdp.getLocalPort()));
            Thread t = new Thread(() -> {
                byte[] buf = new byte[4096];
                while (!ssdp.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        ssdp.receive(p);
                        byte[] answer = ("HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                                + "LOCATION: http://127.0.0.1:" + http.getAddress().getPort() + "/desc.xml\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8);
                        ssdp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        void stop() {
            ssdp.close();
            http.stop(0);
            System.clearProperty("ssdp.port");
        }

        private static String description() {
            StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>Living room TV</friendlyName><UDN>uuid:tv-1</UDN><serviceList>");
            for (String service : new String[]{"AVTransport", "RenderingControl", "ConnectionManager"}) {
                s.append("<service><serviceType>urn:schemas-upnp-org:service:").append(service)
                        .append(":1</serviceType><controlURL>/ctl/").append(service)
                        .append("</controlURL><SCPDURL>/scpd/").append(service).append("</SCPDURL></service>");
            }
            return s.append("</serviceList></device></root>").toString();
        }

        private void control(HttpExchange ex) throws java.io.IOException {
            String soapAction = ex.getRequestHeaders().getFirst("SOAPACTION");
            String action = soapAction.substring(soapAction.indexOf('#') + 1).replace("\"", "");
            actions.add(action);
            bodies.add(read(ex.getRequestBody()));
            if (refuseUri && action.equals("SetAVTransportURI")) {
                reply(ex, 500, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>714</errorCode>"
                        + "<errorDescription>Illegal MIME-type</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
                return;
            }
            String out = "";
            if (action.equals("GetPositionInfo")) {
                out = "<TrackDuration>00:45:00</TrackDuration><RelTime>00:10:00</RelTime>";
            } else if (action.equals("GetTransportInfo")) {
                out = "<CurrentTransportState>" + state + "</CurrentTransportState>";
            } else if (action.equals("GetCurrentConnectionIDs")) {
                out = "<ConnectionIDs>0</ConnectionIDs>";
            } else if (action.equals("GetMediaInfo")) {
                out = "<CurrentURIMetaData>&lt;dc:title&gt;Evening news&lt;/dc:title&gt;</CurrentURIMetaData>";
            } else if (action.equals("GetVolume")) {
                out = "<CurrentVolume>40</CurrentVolume>";
            }
            reply(ex, 200, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                    + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" + out + "</u:" + action
                    + "Response></s:Body></s:Envelope>");
        }

        int count(String action) {
            int n = 0;
            for (String a : actions) {
                if (a.equals(action)) n++;
            }
            return n;
        }

        private static String read(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }

        private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private FakeServer fake;
    private FakeTv tv;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        tv = new FakeTv();
    }

    @After
    public void tearDown() {
        AppState.getInstance().setRemembered(false);
        AppConfig.positionPolling = false; // ends the position polling of the push screens
        DlnaPushController.getInstance().release();
        tv.stop();
        fake.stop();
    }

    /** The start-up search (LoadingActivity on Wi-Fi) finds the TV; the user's pick selects it. */
    private void findTv() throws Exception {
        DlnaPushController.getInstance().init(RuntimeEnvironment.getApplication(), null);
        DlnaPushController.getInstance().startSearch();
        FakeServer.idleUntil(() -> ServerFinder.getMediaRenderList().size() == 1);
        ServerFinder.setMediaRenderSelectedIndex(0);
    }

    private static VideoPlayInfo.VideoPlay play(String qualityId, String url) {
        VideoPlayInfo.VideoPlay play = new VideoPlayInfo.VideoPlay();
        play.setQualityId(qualityId);
        play.setPlayUrl(url);
        return play;
    }

    /** The push screen as the detail page's push route starts it. */
    private static Intent pushIntent() {
        Bundle infos = new Bundle();
        infos.putString("contentId", "1001");
        infos.putString("title", "Evening news");
        infos.putInt("push_type", 1);
        infos.putString("auth_action", "push");
        infos.putParcelableArray("VideoPlayArray", new Parcelable[]{
                play("2", "http://cdn.example/low.m3u8?appid=115020310221"),
                play("8", "http://cdn.example/high.m3u8?appid=115020310221")});
        return new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).putExtra("video_infos", infos);
    }

    @Test
    public void pushSendsTheBestQualityToTheTvAndPlaysIt() throws Exception {
        findTv();
        assertEquals("Living room TV", ServerFinder.getMediaRender(0).getFriendlyName());

        PushActivity activity = Robolectric.buildActivity(PushActivity.class, pushIntent()).setup().get();
        FakeServer.idleUntil(() -> tv.count("Play") == 1);

        int set = tv.actions.indexOf("SetAVTransportURI");
        assertTrue(set >= 0 && set < tv.actions.indexOf("Play"));
        String body = tv.bodies.get(set);
        assertTrue(body, body.contains("<CurrentURI>http://cdn.example/high.m3u8?appid=117020310308</CurrentURI>"));
        assertTrue(body, body.contains("&lt;dc:title&gt;Evening news&lt;/dc:title&gt;"));
        // the remote control then follows the TV
        FakeServer.idleUntil(() -> tv.count("GetTransportInfo") > 0);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theTvChosenInTheDeviceListGetsThePlayOfTheTitle() throws Exception {
        AppState.getInstance().setToken("token-1");
        AppState.getInstance().setRemembered(true);
        FakeServer.network(android.net.ConnectivityManager.TYPE_WIFI);
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}")
                .action("play", "mobilePlayInfo", "{\"code\":0,\"info\":{\"title\":\"Evening news\",\"viewPoints\":[],"
                        + "\"videos\":[{\"qualityid\":\"8\",\"length\":60,\"playUrl\":\"http://cdn.example/high.m3u8\"}]}}");
        findTv();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle title = new Bundle();
        title.putString("contentId", "1001");
        title.putString("title", "Evening news");
        // the detail page's push: the device list, and a tap on the TV
        DlnaPushController.getInstance().init(page, title).pickRender(1);
        ListView devices = null;
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.findViewById(R.id.push_listview_content) != null) {
                devices = root.findViewById(R.id.push_listview_content);
            }
        }
        devices.performItemClick(devices.getChildAt(0), 0, 0);

        FakeServer.idleUntil(() -> !fake.calls("play", "mobilePlayInfo").isEmpty());
        assertEquals("1001", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
        FakeServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && PushActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // the push screen sends the title to the TV and plays it there
        Robolectric.buildActivity(PushActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        FakeServer.idleUntil(() -> tv.count("Play") == 1);
        assertTrue(tv.bodies.get(tv.actions.indexOf("SetAVTransportURI")).contains("http://cdn.example/high.m3u8"));
    }

    @Test
    public void withoutAPickedTvThePushScreenCloses() throws Exception {
        findTv();
        ServerFinder.setMediaRenderSelectedIndex(-1);
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, pushIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.dlna_device_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tv.count("SetAVTransportURI"));
    }

    @Test
    public void aTvRefusingTheVideoEndsThePush() throws Exception {
        tv.refuseUri = true;
        findTv();
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, pushIntent()).setup().get();
        FakeServer.idleUntil(activity::isFinishing);
        assertEquals(0, tv.count("Play"));
        assertEquals(activity.getString(R.string.no_push_divece), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseFollowsTheTvsState() throws Exception {
        findTv();
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, pushIntent()).setup().get();
        // a second poll: the answer to the first (PLAYING) has been read
        FakeServer.idleUntil(() -> tv.count("GetTransportInfo") > 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_push_control_play_pause).performClick();
        FakeServer.idleUntil(() -> tv.count("Pause") == 1);

        tv.state = "PAUSED_PLAYBACK";
        int polls = tv.count("GetTransportInfo");
        FakeServer.idleUntil(() -> tv.count("GetTransportInfo") > polls + 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_push_control_play_pause).performClick();
        FakeServer.idleUntil(() -> tv.count("Play") == 2);
    }
}
