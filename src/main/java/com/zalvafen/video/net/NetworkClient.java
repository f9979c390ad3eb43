package com.zalvafen.video.net;

import android.content.Context;

import com.zalvafen.video.d.HttpRequester;

/**
 * The blocking HTTP client of HttpRequester under the name the question tasks use.
 */
public class NetworkClient extends HttpRequester {

    private static NetworkClient instance;

    private NetworkClient(Context context) {
        super(context);
    }

    public static synchronized NetworkClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkClient(context);
        }
        return instance;
    }
}
