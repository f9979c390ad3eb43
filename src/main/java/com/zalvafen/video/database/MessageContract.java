package com.zalvafen.video.database;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.config.AppConfig;

import java.util.List;

/**
 * Message and reminder lookups for callers that hold only a Context: each call takes the shared
 * DatabaseHelper and releases it afterwards. A live reminder is stored as a message of type 2
 * whose title reads "start time" + "直播：" + programme title.
 */
public final class MessageContract {

    /** Type of the messages that remind of a live programme. */
    public static final String TYPE_REMINDER = "2";

    private MessageContract() {
    }

    private static MessageDao open(Context context) {
        return new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }

    private static void close() {
        OpenHelperManager.releaseHelper();
    }

    /** Stores the message (a reminder), replacing the one with the same id. */
    public static void addMessage(Context context, MessageBean bean) {
        try {
            open(context).add(bean);
        } finally {
            close();
        }
    }

    /** The largest id among the reminders, 0 when there is none. */
    public static int getLatestReminderId(Context context) {
        try {
            int latest = 0;
            for (MessageBean bean : open(context).queryByType(TYPE_REMINDER)) {
                latest = Math.max(latest, bean.getId());
            }
            return latest;
        } finally {
            close();
        }
    }

    /** True when a message with this title for this content is stored. */
    public static boolean hasMessage(Context context, String title, String contentId) {
        return findMessage(context, title, contentId, null) != null;
    }

    /** True when a reminder with this title for this content is stored. */
    public static boolean hasReminder(Context context, String title, String contentId) {
        return findMessage(context, title, contentId, TYPE_REMINDER) != null;
    }

    /** The id (as text) of the reminder with this title for this content, or null. */
    public static String getReminderId(Context context, String title, String contentId) {
        MessageBean bean = findMessage(context, title, contentId, TYPE_REMINDER);
        return bean == null ? null : String.valueOf(bean.getId());
    }

    public static void deleteReminder(Context context, String id) {
        try {
            open(context).deleteById(id);
        } finally {
            close();
        }
    }

    /**
     * The message that the notification just opened stands for (the one whose time is
     * AppConfig.timeKey), as text extras: type, clickType, clickParam, contentId, parentId, title
     * and description. Empty when no such message is stored.
     */
    public static Bundle getBundleByTime(Context context) {
        Bundle bundle = new Bundle();
        String time = AppConfig.timeKey;
        if (time == null) {
            return bundle;
        }
        try {
            List<MessageBean> messages = open(context).queryAll();
            for (MessageBean bean : messages) {
                if (time.equals(bean.getTime())) {
                    bundle.putString("type", String.valueOf(bean.getType()));
                    bundle.putString("clickType", String.valueOf(bean.getClickType()));
                    bundle.putString("clickParam", bean.getClickParam());
                    bundle.putString("contentId", bean.getContentId());
                    bundle.putString("title", bean.getTitle());
                    bundle.putString("description", bean.getDescription());
                    break;
                }
            }
        } finally {
            close();
        }
        return bundle;
    }

    private static MessageBean findMessage(Context context, String title, String contentId, String type) {
        if (title == null || contentId == null) {
            return null;
        }
        try {
            MessageDao dao = open(context);
            List<MessageBean> messages = type == null ? dao.queryAll() : dao.queryByType(type);
            for (MessageBean bean : messages) {
                if (contentId.equals(bean.getContentId())
                        && (title.equals(bean.getTitle()) || title.equals(bean.getDescription()))) {
                    return bean;
                }
            }
            return null;
        } finally {
            close();
        }
    }
}
