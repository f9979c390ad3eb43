package com.mellerex.network.model;

/**
 * 自定义事件记录。
 */
public class Event {
    public String eventId;
    public String time;
    public String index;
    public String attachment;
}
