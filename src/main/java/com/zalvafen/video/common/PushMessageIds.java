package com.zalvafen.video.common;

/**
 * The ids of the last push message, sent back with the receipt.
 */
public class PushMessageIds {

    public static String taskId;
    public static String messageId;
}
