package com.zalvafen.mediaplayer;

import android.content.Context;

import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;

/**
 * Hands out the player in use: type 1 is the app's own player ({@link IjkVideoPlayer}), type 0
 * the system one ({@link MediaPlayerSys}). The app's own player is used while the session allows
 * it. Also keeps how the current play was opened, for the play reports.
 */
public class PlayerFactory {

    /** The type handed out last: 1 for the app's own player, 0 for the system player. */
    public static int playerType = 1;

    private static int openType;
    private static boolean playRequested;

    public static int getPlayerType() {
        playerType = AppState.getInstance().isSelfPlayerEnabled() ? 1 : 0;
        return playerType;
    }

    public static MediaPlayer2 getPlayer(int type) {
        return type == 1 ? IjkVideoPlayer.getInstance() : MediaPlayerSys.getInstance();
    }

    public static MediaPlayer2 getPlayer(Context context) {
        return getPlayer(getPlayerType());
    }

    /** Turns the app's own player on or off and keeps the choice for the next start. */
    public static void switchPlayer(Context context) {
        boolean self = getPlayerType() != 1;
        getPlayer(playerType).release2();
        AppState.getInstance().setSelfPlayerEnabled(self);
        PreferencesUtils.saveSelfPlayer(self ? "on" : "off");
        getPlayerType();
    }

    /** The system player reports "0.0.0". */
    public static String getPlayerVersion() {
        return getPlayerType() == 1 ? CommonUtils.getMediaPlayerVersion() : "0.0.0";
    }

    /** Remembers how the page opened the play; a new play is waiting to be counted. */
    public static void setOpenType(int type) {
        openType = type;
        playRequested = true;
    }

    public static int getPlayType() {
        return openType;
    }

    public static boolean isPlayRequested() {
        return playRequested;
    }

    /** A requested play counts once the player really plays it. */
    public static boolean isRealPlay() {
        MediaPlayer2 player = getPlayer(playerType);
        return playRequested && (player.isPlaying()
                || player.getPlayerState() == MediaPlayer2.PlayerState.PREPARED);
    }

    public static void onPlayRecorded() {
        playRequested = false;
    }
}
