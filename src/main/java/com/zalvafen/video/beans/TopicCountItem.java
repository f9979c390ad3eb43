package com.zalvafen.video.beans;

public class TopicCountItem {
    private String topic_id;
    private int read_count;

    public String getTopic_id() {
        return topic_id;
    }

    public int getRead_count() {
        return read_count;
    }
}

