package com.zalvafen.video.beans;

public class ItemDataStatic {
    private String winner;
    private String prize;

    public String getWinner() {
        return winner;
    }

    public String getPrize() {
        return prize;
    }
}

