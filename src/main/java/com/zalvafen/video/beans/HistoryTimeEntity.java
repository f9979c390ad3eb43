package com.zalvafen.video.beans;

public class HistoryTimeEntity<T> {
    private T info;

    public T getInfo() {
        return info;
    }

    public static class HistoryTimeInfo {
        private int playedtime;

        public int getPlayedtime() {
            return playedtime;
        }
    }
}

