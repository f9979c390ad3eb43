package com.zalvafen.video.f;

/**
 * CMS paths of the channel lists.
 */
public class ChannelConstants {

    /** The channel list on the left of the channel screen. */
    public static final String LEFT_CHANNEL_PATH = "/clt4/xtysxkhd/pdrk/left/index.json";
}
