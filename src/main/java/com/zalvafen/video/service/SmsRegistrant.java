package com.zalvafen.video.service;

import android.content.Context;

/**
 * Starts and stops the background one-key registration run by {@link SmsRegistrar}.
 */
public class SmsRegistrant {
    private static SmsRegistrant instance;
    private final SmsRegistrar registrar;

    private SmsRegistrant(Context context) {
        registrar = SmsRegistrar.getInstance(context);
    }

    public static synchronized SmsRegistrant getInstance(Context context) {
        if (instance == null) {
            instance = new SmsRegistrant(context);
        }
        return instance;
    }

    public void startRegistration() {
        registrar.startRegistration();
    }

    public void stopRegistration() {
        registrar.stop();
    }
}
