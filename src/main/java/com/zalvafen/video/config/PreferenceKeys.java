package com.zalvafen.video.config;

/**
 * Names of preference files and keys, and the play counters kept across screens for the traffic
 * reports.
 */
public class PreferenceKeys {

    public static final String PrefsName = "tysx_prefs";
    public static final String JPUSH_KEY = "jpush_registration_id";
    public static final String SAVE_TOKEN_DIR_KEY = "save_token";
    public static final String GET_TOKEN_VALUE_KEY = "token_value";
    public static final String PUSH_SCREEN_CONTROL_DIR_KEY = "push_screen_control";
    public static final String PUSH_SCREEN_CONTROL_VALUE_KEY = "push_screen_control_value";
    public static final String userInviteCodeKey = "user_invite_code";
    public static final String inviteCodeKey = "invite_code";
    public static final String homeChangeFileName = "home_change";
    public static final String homeChangeKey = "home_change_value";
    public static final String ijkPlayerInitFileName = "ijk_player_init";
    public static final String ijkPlayerInitLongConnectKey = "ijk_long_connect";
    public static final String lastOrderDialogDateKey = "last_order_dialog_date";

    /** Seconds played since the last traffic report of the players. */
    public static int jPushStateOne;
    /** 1 once the player's traffic report for this play was sent. */
    public static int jPushStateTwo;
    /** Seconds of unpaused play counted by the VR detail screen. */
    public static int playSeconds;
    /** The stage of the VR screen's traffic reports: 0 before the first, 1 after it. */
    public static int inflowStage;
    public static boolean trafficReported;
}
