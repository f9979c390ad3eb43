package com.network.model;

/**
 * One recorded event: id, sub event, extra message and the time it happened.
 */
public class EventRecord {
    public String eventId;
    public String subEvent;
    public String otherMsg;
    public String createTime;
}
