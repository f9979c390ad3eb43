/*
 * Groups the extras key names for a shared message's title, text and thumbnail data.
 */
package com.zalvafen.share;

public class ShareConstants {
	/**
     * 分享消息 extras 的键名
     */
    public static class MessageKeys {
        public static final String TITLE = "showmsg_title";
        public static final String MESSAGE = "showmsg_message";
        public static final String THUMB_DATA = "showmsg_thumb_data";
    }
}
