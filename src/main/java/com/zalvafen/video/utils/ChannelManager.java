package com.zalvafen.video.utils;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.NameValuePair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The distribution channel of this build and whether it shows its own vendor picture on the
 * start page. The channels with a picture are the "customChannel" lines of assets/IDS.txt, and
 * the picture (loading_custom.png) must be packaged too.
 */
public class ChannelManager {

    private static final String CUSTOM_IMAGE = "loading_custom.png";

    private final Set<String> customChannels = new HashSet<String>();
    private String channel;

    /** Reads this build's channel and the channels with a custom start picture. */
    public void loadChannelConfig() {
        customChannels.clear();
        Context context = StateViewManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        channel = CommonUtils.getChannelId(context);
        List<NameValuePair> ids = CommonUtils.loadChannelIds(context);
        for (NameValuePair pair : ids) {
            if ("customChannel".equalsIgnoreCase(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
                for (String value : pair.getValue().split(",")) {
                    customChannels.add(value.trim());
                }
            }
        }
    }

    public String getChannel() {
        return channel;
    }

    public boolean isCustomChannel(String channel) {
        return !TextUtils.isEmpty(channel) && customChannels.contains(channel) && LocalImageUtils.hasAsset(CUSTOM_IMAGE);
    }
}
