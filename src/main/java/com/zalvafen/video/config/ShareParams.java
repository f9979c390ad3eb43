package com.zalvafen.video.config;

/**
 * What the VR detail screen shares and where: the channel ("1", "2" ...), the source mark and the
 * pushed item; restorePlayTime asks the player to go back to the saved position once.
 */
public class ShareParams {

    public static String shareChannel = "";
    public static final String shareSource = AppConfig.sharePlayInfoKey;
    public static String pushContentId;
    public static String pushProductId;
    public static boolean restorePlayTime;
}
