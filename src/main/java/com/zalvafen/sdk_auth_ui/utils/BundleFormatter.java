package com.zalvafen.sdk_auth_ui.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;

/**
 * Helpers of the SDK: request parameters and their signature, device facts, texts and the SMS
 * that an order sends.
 */
public class BundleFormatter {

    /** Comma-separated phone numbers that register without an SMS code (a test setting). */
    public static final String TEST_PHONES_PROPERTY = "sdk_auth_ui.test_phones";

    /** Request codes that keep each SMS's sent result apart. */
    private static final AtomicInteger SMS_REQUEST_CODE = new AtomicInteger();

    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The MD5 of a text as lower-case hex. */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** name=value pairs joined by '&', the values URL-encoded when encode is set. */
    public static String formatBundle(List params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params) {
            NameValuePair pair = (NameValuePair) o;
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = pair.getValue() == null ? "" : pair.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            sb.append(pair.getName()).append('=').append(value);
        }
        return sb.toString();
    }

    public static String getTerminal() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The SIM's IMSI, or "" where it can't be read (no SIM, no permission). */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** A bundle's keys and values for the log. */
    public static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    public static CharSequence formatColoredText(String text, String color, String size) {
        return Html.fromHtml("<font color=\"" + color + "\" size=\"" + size + "\">"
                + TextUtils.htmlEncode(text) + "</font>");
    }

    /** Whether a number is one of the test numbers that the setting names. */
    public static boolean isTestPhone(String phone) {
        String list = System.getProperty(TEST_PHONES_PROPERTY, "");
        return !TextUtils.isEmpty(phone) && list.length() > 0
                && Arrays.asList(list.split("\\s*,\\s*")).contains(phone);
    }

    /**
     * Sends an SMS to the number; its sent result comes back as a broadcast with the action
     * (and the extras, when given) to SMSBroadcastReceiver.
     */
    public static void sendSmsResult(Context context, String content, String destination, Bundle extras, String action) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(destination)) {
            ULog.info("sendSmsResult: nothing to send to " + destination);
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, SMS_REQUEST_CODE.incrementAndGet(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager.getDefault().sendTextMessage(destination, null, content, sentIntent, null);
        } catch (RuntimeException e) {
            ULog.debug("sendSmsResult failed", e);
        }
    }
}
