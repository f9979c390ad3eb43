package com.zalvafen.video.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, oldest first. Every BaseActivity adds itself when created and
 * removes itself when destroyed; the last one added is the top (current) activity.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private boolean needDatabaseCopy;
    private boolean normalEntry;

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void add(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The top activity, or null when none is open. */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The top activity, or the app context while none is open. */
    public Context getContext() {
        Activity top = getTopActivity();
        return top != null ? top : StateViewManager.getInstance().getContext();
    }

    public synchronized boolean isOnlyActivity() {
        return activities.size() <= 1;
    }

    /** Finishes the activities of this class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Finishes every activity but those of this class. */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** Finishes the activities above the newest one of this class. */
    public synchronized void popToActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                return;
            }
            activity.finish();
            activities.remove(i);
        }
    }

    /** Finishes the top activity, so the one below it shows. */
    public synchronized void popToPrevious() {
        if (!activities.isEmpty()) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    /** Finishes every activity above the first one. */
    public synchronized void popActivities() {
        while (activities.size() > 1) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    /** Finishes older activities of the same class as the top one, so only one player stays. */
    public synchronized void clearOthers() {
        Activity top = getTopActivity();
        if (top == null) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != top && activity.getClass().equals(top.getClass())) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** Drops the activities that have already finished. */
    public synchronized void reset() {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
    }

    /** Closes every activity; with killProcess the process ends as well. */
    public void exitApp(boolean killProcess) {
        finishAllActivities();
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /** Asks for the music stream's audio focus before a play starts. */
    public void requestAudioFocus() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** Checks once that a network route is up before the live players connect. */
    public void checkRoute() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        AppState.getInstance().setRouteChecked(info != null && info.isConnected());
    }

    /** Whether the local database must be copied again after an update. */
    public void setNeedDatabaseCopy(boolean need) {
        this.needDatabaseCopy = need;
    }

    /** The app was opened normally, not from a push. */
    public void onNormalEntry() {
        normalEntry = true;
    }
}
