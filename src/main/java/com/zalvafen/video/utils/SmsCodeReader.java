package com.zalvafen.video.utils;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Watches the SMS inbox while an order waits for its check code and hands the code of the newest
 * message to the listener. The code is cut out of the message with the server's mask text
 * (see {@link CommonUtils#extractByMask}). Needs the READ_SMS permission; without it nothing is read.
 */
public class SmsCodeReader {

    public interface SmsCodeListener {
        void onSmsCode(String code);
    }

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    private final String mask;
    private final SmsCodeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentObserver observer;
    private long startTime;

    public SmsCodeReader(Context context, String mask, SmsCodeListener listener) {
        this.context = context.getApplicationContext();
        this.mask = mask;
        this.listener = listener;
    }

    public void startListening() {
        if (observer != null || !CommonUtils.hasPermission(Manifest.permission.READ_SMS, context)) {
            return;
        }
        startTime = System.currentTimeMillis();
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                readNewest();
            }
        };
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    public void stopListening() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /** The newest message received since listening started, if it carries a code. */
    private void readNewest() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[] { "body", "date" }, "date > ?",
                    new String[] { String.valueOf(startTime) }, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String code = CommonUtils.extractByMask(cursor.getString(0), mask);
                if (!TextUtils.isEmpty(code) && listener != null) {
                    listener.onSmsCode(code);
                }
            }
        } catch (SecurityException e) {
            LogUtil.error("SmsCodeReader", "no sms access: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
