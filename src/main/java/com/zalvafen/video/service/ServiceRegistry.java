package com.zalvafen.video.service;

import android.content.Context;
import android.os.Handler;

/**
 * Registers the showing page's handler with the background services ({@link SmsRegistrar}).
 */
public class ServiceRegistry {
    private static ServiceRegistry instance;
    private final Context context;

    private ServiceRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceRegistry(context);
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        SmsRegistrar.getInstance(context).setHandler(handler);
    }
}
