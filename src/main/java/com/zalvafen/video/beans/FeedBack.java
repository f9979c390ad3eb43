package com.zalvafen.video.beans;

/**
 * The reply to a submitted feedback: its code is 0 when the feedback was stored.
 */
public class FeedBack extends Response {
    private static final long serialVersionUID = 1L;
}
