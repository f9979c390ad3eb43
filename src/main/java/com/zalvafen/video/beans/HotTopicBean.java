package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;

/** A hot topic: its title, how many joined it, and where a click on it leads. */
public class HotTopicBean extends StaticClick {
    private String title;
    private int joinNumber;
    private String contentId;
    private String recEvent;

    public String getTitle() {
        return title;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public String getContentId() {
        return contentId;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public void setRecEvent(String recEvent) {
        this.recEvent = recEvent;
    }
}
