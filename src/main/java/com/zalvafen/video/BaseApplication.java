/*
 * Sets up process-wide state at start and handles crashes. onCreate stores the singleton, reads
 * the log and QAS switches, records screen size and density in PlayerSettings, creates the Volley
 * queue and image loader, installs itself as crash handler, initialises a third-party entry and
 * the ijk player, whose init result sets the subscribed flag. On one device model, setupScreenData
 * can schedule a relaunch and exit when the saved screen width no longer matches. The crash
 * handler logs every exception and, when logging is off, reports it, pauses downloads and
 * playback, writes a log file, shows a toast and exits. A 30-second countdown sets flags that
 * other code polls.
 */
package com.zalvafen.video;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DebugFlags;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "BaseApplication";
    // 上下文
    private static BaseApplication instance;
    /**
     * A 30000 ms countdown ticking every 1000 ms, so onTick runs about once a second until
     * onFinish.
     */
    private static final int TIMER_DURATION = 1000 * 30;
    private static final int TICK_INTERVAL = 1000;
    public static boolean enabled = true;
    /** Set when the user leaves a live screen with back, so the app is on its way home. */
    public static boolean isGoHome;

    /**
     * Inner class, so its callbacks set the enclosing application's timerTicked and timerFinished;
     * only cancelTimeout, clearState and setTimerFinished clear them.
     */
    class TimeoutTimer extends CountDownTimer {

        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timerFinished = true;
            DebugFlags.onAppTimeout(TAG);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerTicked = true;
        }
    }

    private TimeoutTimer timeoutTimer = null;
    private boolean timerTicked = false;
    private boolean timerFinished = false;

    /**
     * Returns the object onCreate stored; if called before that, the double-checked lock creates a
     * plain new instance instead.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            synchronized (BaseApplication.class) {
                if (instance == null) {
                    instance = new BaseApplication();
                }
            }
        }
        return instance;
    }

    private static final String SAMSUNG_MODEL = "SM-G9350";
    private static final String SAMSUNG_MANUFACTURER = "samsung";

    /**
     * The manufacturer is compared after lowercasing, the model exactly.
     */
    private boolean isSamsungG9350() {
        if (Build.MANUFACTURER.toLowerCase().equals(SAMSUNG_MANUFACTURER)
                && Build.MODEL.equals(SAMSUNG_MODEL)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        android.support.multidex.MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so later code in onCreate, and the crash toast, can reach the application
        // through instance.
        instance = this;

        StateViewManager.getInstance().setContext(getApplicationContext());
        // Boolean.valueOf gives true only for the text "true", ignoring case; any other resource
        // value turns logging off.
        LogUtil.setLogEnabled(Boolean.valueOf(getResources().getString(R.string.system_debug_on)));
        // "1" turns QAS on and "2" off; any other value leaves DebugFlags.qasEnabled as it was and
        // logs an error.
        if (PreferencesUtils.getQasFlag().equals("1")) {
            DebugFlags.qasEnabled = true;
        } else if (PreferencesUtils.getQasFlag().equals("2")) {
            DebugFlags.qasEnabled = false;
        } else {
            LogUtil.error(TAG, "qas flag is wrong!");
        }
        DebugFlags.onAppStart(this, TAG);
        
        setupScreenData();
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        AppState.getInstance().setRequestQueue(queue);

        // 图片加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .taskExecutorForCachedImages(Executors.newFixedThreadPool(5)).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // Installed as default and for the current thread, so crashes here and on threads without
        // their own handler reach uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        Thread.currentThread().setUncaughtExceptionHandler(this);

        // Any exception from this init is printed and startup continues.
        try {
            com.welnelio.BiEntry.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initIjkPlayer();
    }

    private void initIjkPlayer() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        // A result of 0 sets subscribed to true; any other result sets it to false.
        int result = IjkMediaPlayer.appInit(StateViewManager.getInstance().getContext());
        LogUtil.debug(TAG, "IjkMediaPlayer.appInit:" + result);
        if (result != 0) {
            AppState.getInstance().setSubscribed(false);
        } else {
            AppState.getInstance().setSubscribed(true);
        }
    }

    /**
     * Orders the sides so screenWidth/screenHeight are the short and long side and
     * fullScreenWidth/fullScreenHeight the long and short side in either orientation. Example:
     * 1080 by 1920 and 1920 by 1080 both give 1080, 1920, 1920, 1080; a square screen takes the
     * second branch.
     */
    public  void setupScreenData() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager   windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        Display display = windowManager.getDefaultDisplay(); 
        display.getMetrics(metric);
        // 此机型上保存的屏幕宽度与当前不同时，定时重启应用
        if (metric.widthPixels < metric.heightPixels) {
            PlayerSettings.screenWidth = metric.widthPixels;
            PlayerSettings.screenHeight = metric.heightPixels;
            PlayerSettings.fullScreenHeight = metric.widthPixels;
            PlayerSettings.fullScreenWidth = metric.heightPixels;
            // Only for the one model matched by isSamsungG9350. A value of -1 from getInt is
            // treated as "not saved yet".
            if(isSamsungG9350()){
                // First run on the matched model: key_landscape becomes 2 and the short and long
                // sides are stored as screen_width and screen_height where not stored yet.
                if(PreferencesUtils.getInt(this, "key_landscape")== -1){
                    PreferencesUtils.saveInt(this, "key_landscape", 2);
                    int save_screen_width = PreferencesUtils.getInt(this, "screen_width");
                    int save_screen_height = PreferencesUtils.getInt(this, "screen_height");
                    if(save_screen_width==-1){
                        PreferencesUtils.saveInt(this, "screen_width", PlayerSettings.screenWidth);
                    }
                    if(save_screen_height==-1){
                        PreferencesUtils.saveInt(this, "screen_height", PlayerSettings.screenHeight);
                    }
                }else{
                    int save_screen_width = PreferencesUtils.getInt(this, "screen_width");
                    // Later runs compare the stored width with the current short side. Example:
                    // stored 1440, now 1080, so an RTC alarm opens LoadingActivity one second
                    // later and the app exits; equal values or -1 change nothing.
                    if(save_screen_width!=-1&&save_screen_width!=PlayerSettings.screenWidth){
                        Intent launchIntent = new Intent(getApplicationContext(),LoadingActivity.class);
                        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
                                launchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
                        ActivityStack.getInstance().exitApp(false);
                    }
                }
            }
        } else {
            PlayerSettings.screenWidth = metric.heightPixels;
            PlayerSettings.screenHeight = metric.widthPixels;
            PlayerSettings.fullScreenHeight = metric.heightPixels;
            PlayerSettings.fullScreenWidth = metric.widthPixels;
            if(isSamsungG9350()){
                ActivityStack.getInstance().exitApp(false);
                if(PreferencesUtils.getInt(this, "key_landscape")== -1){
                    // Landscape at first run stores 3, and in this branch the long side is what is
                    // saved and later compared as screen_width.
                    PreferencesUtils.saveInt(this, "key_landscape", 3);
                    int save_screen_width = PreferencesUtils.getInt(this, "screen_width");
                    int save_screen_height = PreferencesUtils.getInt(this, "screen_height");
                    if(save_screen_width==-1){
                        PreferencesUtils.saveInt(this, "screen_width", PlayerSettings.fullScreenWidth);
                    }
                    if(save_screen_height==-1){
                        PreferencesUtils.saveInt(this, "screen_height", PlayerSettings.fullScreenHeight);
                    }
                }else{
                    int save_screen_width = PreferencesUtils.getInt(this, "screen_width");
                    if(save_screen_width!=-1&&save_screen_width!=PlayerSettings.fullScreenWidth){
                        Intent launchIntent = new Intent(getApplicationContext(),LoadingActivity.class);
                        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
                                launchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
                        ActivityStack.getInstance().exitApp(false);
                    }
                }
            }
        }
        PlayerSettings.densityDpi = metric.densityDpi;
        PlayerSettings.density = metric.density;
        LogUtil.info(TAG, "setupBaseData, SCREEN_WIDTH = " + metric.widthPixels  + ", SCREEN_HEIGHT = " + metric.heightPixels + ", densityDpi = " +metric.densityDpi);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String logInfo = formatCrashLog(ex);
        LogUtil.error(TAG, ex, "player:" + PlayerFactory.getPlayerType() + " " + logInfo);
        if (!LogUtil.isLogEnabled()) {
            // Only in landscape: a set play-action flag saves the exception flag as true;
            // otherwise it is saved false and a 416 report of player version, model and OS joined
            // by ^ is queued.
            if(AppState.getInstance().isLandscape()){
                if(PreferencesUtils.getSelfPlayerPlayActionFlag()){
                    PreferencesUtils.saveSelfPlayerExceptionFlag(true);
                }else{
                    PreferencesUtils.saveSelfPlayerExceptionFlag(false);
                    String info = CommonUtils.getMediaPlayerVersion() + "^" + CommonUtils.getDeviceModel() + "^" + CommonUtils.getOsVersion();
                    ActionReport play23Report = new ActionReport(416, AppState.getInstance().getPlayChannelId(), info, true);
                    ActionReportManager.getInstance().getActionReports().add(play23Report);
                }
            }
            // Keeps the first 300 characters; a 1200-character log sends characters 0 to 299.
            String cause = logInfo.length() > 300 ? logInfo.substring(0, 300) : logInfo;
            ActionReport acReport = new ActionReport(428);
            acReport.setValue(cause);
            ActionReportManager.getInstance().getActionReports().add(acReport);
            ActionReportManager.getInstance().uploadActionReports((Handler) null);
            DownloadManager.getInstance().pauseAll();
            AppState.getInstance().setPlayingLive(false);
            MediaBaseApplication.initIjkPlayer().getController().pause();
            String fileName = getApplicationContext().getFilesDir() + "/exception.log";
            // 将崩溃日志保存到 files/exception.log
            FileUtils3.writeFile(fileName, logInfo);
            showCrashToast(ex);
            try {
                // Gives the toast thread a second to show its message before exitApp(true).
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
           ActivityStack.getInstance().exitApp(true);
        }
    }
    
    /**
     * Returns false for null without showing anything. The toast runs on a new thread that
     * prepares its own Looper, which Toast needs, and loop() keeps that thread alive to display
     * it.
     */
    private boolean showCrashToast(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(BaseApplication.instance.getApplicationContext(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return true;
    }
    

    /**
     * Prefixes a yyyyMMddHHmmss timestamp with no separator to the printed stack trace, then turns
     * newlines into commas and drops tabs, giving one line. Example: "E: boom\n\tat a.b(C.java)"
     * becomes "E: boom,at a.b(C.java)" after the timestamp.
     */
    private String formatCrashLog(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        String logInfo = new StringBuffer().append(TimeUtils.formatNow("yyyyMMddHHmmss")).append(writer.getBuffer()).toString();
        logInfo = logInfo.replaceAll("\n", ",").replace("\t", "");
        return logInfo;
    }

    /**
     * Only one countdown exists at a time; calling again while it exists neither restarts nor
     * extends it.
     */
    public void startTimeout() {
        if (timeoutTimer == null) {
            timeoutTimer = new TimeoutTimer(TIMER_DURATION, TICK_INTERVAL);
            timeoutTimer.start();
        }
    }

    /**
     * Clears timerTicked but leaves timerFinished, which clearState or setTimerFinished resets.
     */
    public void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            timerTicked = false;
        }
    }

    /**
     * Acts only after the countdown finished: re-runs the DebugFlags start and resume hooks, then
     * clears the flag so this happens once per timeout.
     */
    public void clearState() {
        if (timerFinished) {
            DebugFlags.onAppStart(this, TAG);
            DebugFlags.onAppResume(this, TAG);
            setTimerFinished(false);
        }
    }

    public boolean isTimerFinished() {
        return timerFinished;
    }

    public void setTimerFinished(boolean timerFinished) {
        this.timerFinished = timerFinished;
    }

    public boolean isTimerTicked() {
        return timerTicked;
    }

    /**
     * True only for a running process named exactly as the package with foreground importance; a
     * null list gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        String currentPackageName = getPackageName();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo task : tasks) {
            if (task.processName.equals(currentPackageName) && task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Opens the login screen from outside an activity; action is the login mode it starts in. */
    public void startLogin(int action) {
        // Needed to start an activity from the application context instead of from an activity.
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra("loginAction", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
