/*
 * Holds one danmaku WebSocket connection for a live stream and logs in to it. connect opens the
 * socket and blocks until the handshake completes, then sends a JSON message of type "login"
 * carrying the live id. Incoming comments reach the listener through DanmakuSocketClient. The path
 * and the live id must both be set first: an empty path raises an error inside connect, and an
 * empty live id makes connect return without connecting.
 */
package com.zalvafen.net.danmaku;

import android.text.TextUtils;

import com.zalvafen.video.beans.DanmakuBean;

import java.net.URI;

import org.java_websocket.drafts.Draft_17;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuClient {

    private static final String TAG = "b";

    private DanmakuSocketClient socket;
    private String path;
    private String liveId;

    public DanmakuClient(String path) {
        this.path = path;
    }

    public DanmakuClient(String path, String liveId) {
        this.path = path;
        this.liveId = liveId;
    }

    public DanmakuSocketClient getSocket() {
        return socket;
    }

    private void setPath(String path) {
        this.path = path;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * The RuntimeException for an empty path is caught by the generic catch below and only
     * printed, as is a failed send after a failed handshake. Only InterruptedException reaches the
     * caller.
     */
    public void connect(DanmakuListener listener) throws InterruptedException {
        try {
            if (TextUtils.isEmpty(path)) {
                throw new RuntimeException("socket path 不能为空");
            } else if (TextUtils.isEmpty(liveId)) {
                return;
            }

            // The socket is reused on later calls while it is connected, so a path change has no
            // effect until the connection is closed.
            if (socket == null || !socket.isConnected()) {
                socket = new DanmakuSocketClient(new URI(path), new Draft_17());
            }
            // The listener is set before connecting because onMessage calls it without a null
            // check as soon as messages arrive.
            socket.setListener(listener);
            socket.connectBlocking();

            JSONObject loginMessage = new JSONObject();
            loginMessage.put("type", "login");
            loginMessage.put("liveId", liveId);
            socket.send(loginMessage.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The socket object is kept after close. Once onClose clears its flag, the next connect builds
     * a fresh socket.
     */
    public void disconnect() {
        if (socket != null) {
            socket.close();
        }
    }

    public boolean isConnected() {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

    /**
     * Called from DanmakuSocketClient.onMessage, which runs on the WebSocket client's own thread
     * rather than the Android main thread.
     */
    public interface DanmakuListener {
        void onDanmaku(DanmakuBean danmakuBean);
    }

}
