package com.zalvafen.video.progress;

/**
 * Where the last played video stopped, in seconds. The player records it when playback stops, and
 * a player told to restore the position (ShareParams.restorePlayTime) starts from it once.
 */
public class PlayProgress {

    private static PlayProgress instance;

    private int playTimeSeconds;

    public static synchronized PlayProgress getInstance() {
        if (instance == null) {
            instance = new PlayProgress();
        }
        return instance;
    }

    public int getPlayTimeSeconds() {
        return playTimeSeconds;
    }

    public void setPlayTimeSeconds(int playTimeSeconds) {
        this.playTimeSeconds = playTimeSeconds;
    }
}
