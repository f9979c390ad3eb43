/*
 * Extends the java-websocket client to log traffic, answer JSON ping messages and turn comment
 * messages into DanmakuBean objects for the listener. A connected flag is set in onOpen and
 * cleared in onClose and onError. DanmakuClient reads that flag to decide whether to reuse this
 * socket or build a new one. The listener must be set before any comment arrives.
 */
package com.zalvafen.net.danmaku;

import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.utils.LogUtil;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuSocketClient extends WebSocketClient {

    private String tag = DanmakuSocketClient.class.getName();
    private DanmakuClient.DanmakuListener listener;
    private boolean connected = false;
    private String url;

    public DanmakuSocketClient(URI serverUri) {
        super(serverUri);
        url = serverUri.toString();
    }

    public DanmakuSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
        url = serverUri.toString();
    }

    @Override
    public void send(String text) throws NotYetConnectedException {
        LogUtil.debug(tag, "text=" + text);
        super.send(text);
    }

    @Override
    public void onMessage(String message) {
        LogUtil.debug(tag, "message=" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // This is an application-level ping inside a text message: a message with type "ping"
            // gets the reply {"type":"pong"}. WebSocket control-frame pings are handled separately
            // in onWebsocketPing.
            if (jsonObject.has("type") && jsonObject.getString("type").equals("ping")) {
                //响应ping
                JSONObject pong = new JSONObject();
                pong.put("type", "pong");
                send(pong.toString());
            } else if (jsonObject.has("liveId") && jsonObject.has("appId")) {
                //弹幕消息
                DanmakuBean danmakuBean = new DanmakuBean();
                // text, color, location, userId and userName are required. A missing or mistyped
                // field throws JSONException, caught below, and the whole comment is dropped.
                // isVip and groupImgUrl use optString and fall back to a default instead of
                // throwing.
                danmakuBean.setText(jsonObject.getString("text"));
                danmakuBean.setColor(jsonObject.getInt("color"));
                danmakuBean.setLocation(jsonObject.getInt("location"));
                danmakuBean.setUserId(jsonObject.getString("userId"));
                danmakuBean.setUserName(jsonObject.getString("userName"));
                danmakuBean.setIsVip(jsonObject.optString("isVip"));
                danmakuBean.setGroupImgUrl(jsonObject.optString("groupImgUrl"));
                listener.onDanmaku(danmakuBean);
            }

        } catch (JSONException e) {
            LogUtil.debug(tag, "JSONException=" + e.getCause() + "," + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtil.debug(tag, "socket已开启");
        connected = true;
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        LogUtil.debug(tag, "onWebsocketPing:");
        // The superclass call keeps the library's automatic pong frame reply; this override only
        // adds logging.
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.debug(tag, "code=" + code + ";reason=" + reason + ";remote=" + remote);
        connected = false;
    }


    @Override
    public void onError(Exception ex) {
        LogUtil.debug(tag, "onError:" + ex);
        ex.printStackTrace();
        // Clearing the flag on error as well as on close makes DanmakuClient.connect build a new
        // socket next time instead of reusing this one.
        connected = false;
    }

    public void setListener(DanmakuClient.DanmakuListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getUrl() {
        return url;
    }
}
