/*
 * Turns remote-control actions into service starts. Each public method maps to an integer action
 * code and a string value, and sendCommand packs both into a "tv_push" Bundle inside an Intent for
 * TYSXService with action type 100. getInstance keeps one shared instance but overwrites the
 * stored context on every call, so it must be called with a live context before any command is
 * sent.
 */
package com.zalvafen.video.dlna;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.video.service.TYSXService;
import com.zalvafen.video.utils.LogUtil;

public class RemoteControl {
    public static final String TAG                        = "e";

    private static RemoteControl instance                 = null;
    private static Context appContext                = null;

    private RemoteControl() {
    }

    public static RemoteControl getInstance(Context context) {
        // Replaced on every call, so commands from any holder of the instance use the context most
        // recently passed here.
        appContext = context;
        if (null == instance) {
            instance = new RemoteControl();
        }
        return instance;
    }

    // 以下为遥控器操作

    public void rewind() {
        // Sends a signed relative value under code 4300. forward sends "+60000", and seekPercent
        // sends for example "%45" for progress 45.
        sendCommand(4300, "-60000");
    }

    public void forward() {
        sendCommand(4300, "+60000");
    }

    public void seekPercent(int progress) {
        sendCommand(4300, "%" + progress);
    }

    public void volumeUp() {
        sendCommand(4302, "+");
    }

    public void volumeDown() {
        sendCommand(4302, "-");
    }
    public void setPower(boolean powerState) {
        // true sends "off" and false sends "on".
        sendCommand(4303, powerState ? "off" : "on");
    }
    public void setPlaying(boolean isPlay) {
        sendCommand(4305, isPlay ? "play" : "pause");
    }

    public void moveUp() {
        sendCommand(4301, "u");
    }

    public void moveDown() {
        sendCommand(4301, "d");
    }

    public void moveLeft() {
        sendCommand(4301, "l");
    }

    public void moveRight() {
        sendCommand(4301, "r");
    }

    /** The remote's OK key. */
    public void confirm() {
        sendCommand(4301, "dc");
    }

    /** Wakes the box the remote drives, before the first key is sent. */
    public void connect() {
        // Calls setPower(false), which sends "on" under code 4303.
        setPower(false);
    }
    
    public void exit() {
        // Sends code 4308 with an empty value.
        sendCommand(4308, "");
    }
    private void sendCommand(int action, String param) {
        LogUtil.debug(TAG, "--> sendCommand() key = " + action + ", value = " + param);

        Bundle tvPushBundle = new Bundle();
        // appContext is set only by getInstance, so getInstance must have been called before any
        // command.
        Intent it = new Intent(appContext, TYSXService.class);
        it.putExtra("TysxService_action_type", 100);

        tvPushBundle.putInt("action", action);
        tvPushBundle.putString("value", param);
        it.putExtra("tv_push", tvPushBundle);
        appContext.startService(it);
    }
}
