package com.zalvafen.video.beans.staticbean;

/**
 * A static data item that stands for a live programme or live channel; liveType tells the kind
 * of live content it opens.
 */
public class StaticLiveBean extends StaticBean {

    private int liveType;

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }
}
