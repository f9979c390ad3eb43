package com.zalvafen.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How many play reports were sent today, kept in preferences. A new day starts again from 0.
 */
public class PlayCountStore {

    private static final String PREFS = "play_report_count";
    private static final String KEY_DAY = "day";
    private static final String KEY_TIMES = "times";

    private SharedPreferences prefs;
    private int times;

    public void init() {
        Context context = StateViewManager.getInstance().getContext();
        if (context != null) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public void load() {
        if (prefs == null) {
            times = 0;
            return;
        }
        times = today().equals(prefs.getString(KEY_DAY, "")) ? prefs.getInt(KEY_TIMES, 0) : 0;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void save() {
        if (prefs != null) {
            prefs.edit().putString(KEY_DAY, today()).putInt(KEY_TIMES, times).commit();
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
