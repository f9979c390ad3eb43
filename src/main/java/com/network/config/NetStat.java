/*
 * Static entry point of the statistics SDK, holding all shared state in static fields. start
 * records the app id, channel, context and device id, resets the traffic counters and queues
 * ConfigFetchTask. It then picks the report policy and period from its arguments or from stored
 * platform values, and either schedules PeriodicReportTask on a daemon timer (policy 1) or runs
 * StartReportTask once. stopReporting, pausePage, resumePage and enableCrashReport return early
 * while isDisabled is true, so start must first set an app id, context and device id.
 */
package com.network.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.network.stat.model.AppInfo;
import com.network.model.EventRecord;
import com.network.model.ReportJsonBuilder;
import com.network.preference.SdkPreferences;
import com.network.stat.util.DeviceInfo;
import com.network.stat.util.TrafficMonitor;

public class NetStat {

    /**
     * Session start timestamp, set by resetTraffic and cleared by reportExit; while it is empty,
     * stopReporting does nothing.
     */
    public static String sessionStart = "";

    public static int channel;
    /**
     * Fallback report period in seconds (86,400), used when the chosen period is not positive or
     * the stored priority is neither "0" nor "1".
     */
    public static int defaultPeriod = 24 * 3600;
    public static short appId;
    public static Context context;
    public static String deviceId;
    public static AppInfo appInfo;
    static int reportPolicy; // 0 启动上报  1 周期上报   2 实时上报
    /**
     * Two worker threads are shared by every task, so config fetches, reports, page saves and
     * event saves can run concurrently and in any order.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(2);
    private static String closeTime = "";
    private static Timer reportTimer;
    private static String pageOpenTime;
    private static TimerTask reportTimerTask;
    public static String deviceKey;
    /**
     * Set by start to a StartReportTask; PeriodicReportTask re-queues this same instance on each
     * timer tick.
     */
    static Runnable reportTask;
    /**
     * When true, StartReportTask replaces a stored positive report period with the current one and
     * then clears this flag.
     */
    static boolean needReset;
    /**
     * Uid byte counters captured by resetTraffic; ExitReportTask and StartReportTask subtract them
     * from later counters.
     */
    static long startUpBytes;
    static long startDownBytes;
    static int uid;
    static boolean debugMode;
    /**
     * Snapshot from resetTraffic that later snapshots are compared against through
     * TrafficMonitor.getDeltaValues; stopReporting clears it.
     */
    static Map trafficSnapshot;
    static DataProvider dataProvider;

    /**
     * 关闭应用 ，关闭上报
     */
    public static void stopReporting() {
        if (isDisabled()) {
            return;
        }
        // After reportExit has cleared sessionStart, a second call returns here and does nothing.
        if (TextUtils.isEmpty(sessionStart)) {
            return;
        }
        if (debugMode) {
            Log.d("NetStat", "@@...关闭应用");
        }

        // reportExit blocks the caller for about one second after queuing the exit record, before
        // the timer is cancelled.
        reportExit();

        // Cancelling the task and then the timer stops further PeriodicReportTask runs; a
        // StartReportTask already queued on the executor still runs.
        if (reportTimer != null) {
            if (reportTimerTask != null) {
                reportTimerTask.cancel();
                reportTimerTask = null;
            }
            reportTimer.cancel();
            reportTimer = null;
        }

        if (trafficSnapshot != null) {
            trafficSnapshot.clear();
            trafficSnapshot = null;
        }

    }

    /**
     * 设置上下文
     */
    public static void setContext(Context context) {
        NetStat.context = context;
    }

    public static void start(Context context, short appId, int channel) {
        start(context, appId, channel, 0, 0);
    }

    /**
     * 获取本地上报策略，  0 启动上报  ||| 1 周期上报  ||| 2 实时上报
     */
    public static void start(Context context, short appId, int channel, int policy) {
        start(context, appId, channel, policy, 0);
    }

    /***
     * 初始化
     */
    public static void start(Context context, short appId, int channel, int policy, int period) {

        if (debugMode) {
            Log.d("NetStat", "@@...客户端配置... reportPolicy = " + policy + "  reportPeroid = " + period);
        }

        // deviceId must be set before isDisabled is checked, since isDisabled treats an empty
        // device id as disabled.
        if (context != null) {
            deviceId = DeviceInfo.getDeviceId(context); // 获取设备ID
        }
        NetStat.appId = appId; // 产品id
        NetStat.channel = channel; // 渠道id
        NetStat.context = context; // 上下文

        // A zero appId, null context, empty device id, or a reportPolicy outside 0 to 2 left by an
        // earlier start, stops here. reportPolicy is checked before it is assigned below.
        if (isDisabled()) {
            return;
        }

        /**
         * 初始化流量检测的初始值，和 通信时间
         */
        resetTraffic();

        /**
         *  初始化 debug 模式，并请求平台配置 method=initBasicData
         */
        SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);

        // debugMode is loaded only here, so log calls made before the first start, such as the one
        // at the top of this method, use the previous value.
        debugMode = sharedPreferences.isShowLog();

        // 拉取配置
        executor.execute(new ConfigFetchTask(sharedPreferences));

        // 优先级检测
        SdkPreferences sharedPreferences2 = SdkPreferences.getInstance(context);
        // This is read right after ConfigFetchTask is queued, so it may see values stored by an
        // earlier fetch rather than the one just queued.
        String reportPriority = sharedPreferences2.getReportPriority(); // 0 本地,  1 后台

        if (debugMode) {
            Log.d("NetStat", "@@...配置优先级... reportPriority = " + reportPriority);
        }

        // With priority "0" the caller's policy wins, and with "1" the stored platform policy is
        // parsed. With any other value, reportPolicy keeps whatever it held before. A non-numeric
        // stored policy throws NumberFormatException out of start.
        if ("0".equals(reportPriority)) {
            reportPolicy = policy;
        } else if ("1".equals(reportPriority)) {
            reportPolicy = Integer.parseInt(sharedPreferences2.getReportPolicy());
        }
        if (debugMode) {
            Log.d("NetStat", "@@...初始化上报策略... NetStat.reportPolicy = " + reportPolicy);
        }

        // For example, priority "0" keeps the caller's period, "1" with a stored "3600" gives
        // 3,600 seconds, and any other priority gives defaultPeriod, 86,400.
        int intPeriod = period;
        // 优先级检测 本地  或者  平台
        SdkPreferences sharedPreferences3 = SdkPreferences.getInstance(context);
        String reportPriority3 = sharedPreferences3.getReportPriority();
        if (!"0".equals(reportPriority3)) {
            if ("1".equals(reportPriority3)) {
                intPeriod = Integer.parseInt(sharedPreferences3.getReportPeriod());
            } else {
                intPeriod = defaultPeriod; // 上报间隔默认24 小时
            }
        }

        if (debugMode) {
            Log.d("NetStat", "@@...初始化上报周期... period = " + intPeriod);
        }

        /**
         * 创建上报任务
         */
        reportTask = new StartReportTask(intPeriod);

        // Timer(true) runs as a daemon, so it does not keep the process alive. The first run is
        // immediate (delay 0) and later runs repeat every period seconds. A period of 0 falls back
        // to 86,400 seconds, which is 86,400,000 ms.
        if (1 == reportPolicy) {// 如果是周期上报

            if (reportTimer == null) {
                // 定时器为空则创建定时器
                reportTimer = new Timer(true);
            }

            if (reportTimerTask != null) {
                // 如果定时器任务不为空， 则取消该次任务
                reportTimerTask.cancel();
                reportTimerTask = null;
            }

            // 新建定时器任务
            reportTimerTask = new PeriodicReportTask();

            // 定时器执行任务，定时周期 period
            reportTimer.schedule(reportTimerTask, 0, (intPeriod > 0 ? intPeriod : defaultPeriod) * 1000L);

        } else {  // 非周期上报

            if (debugMode) {
                Log.d("NetStat", "@@... 非周期上报 >>>>>");
            }

            // For a non-periodic policy, StartReportTask runs once per start call.
            if (executor != null && reportTask != null) {
                executor.execute(reportTask);
            }
        }
    }

    /**
     * 设置上报时附带数据的提供者
     */
    public static void setDataProvider(DataProvider provider) {
        dataProvider = provider;
    }

    /**
     * 该页面注销前调用
     */
    public static void pausePage(String pageName) {
        if (isDisabled()) {
            return;
        }
        if (debugMode) {
            Log.d("NetStat", "@@...实时发送检测..onPausePage" + ".pageOpenTime = " + pageOpenTime);
            Log.d("NetStat", "@@...实时发送检测..onPausePage" + ".NetStat.reportPolicy = " + reportPolicy);
        }
        // Only a page opened by resumePage and not yet closed is recorded. Clearing pageOpenTime
        // means a second pause without a resume records nothing.
        if (pageOpenTime != null) {
            // 页面打开时间
            ArrayList<ReportJsonBuilder> arrayList = new ArrayList<ReportJsonBuilder>();
            ReportJsonBuilder reportJsonBuilder = new ReportJsonBuilder();

            reportJsonBuilder.pageName = pageName; // 页面的名称
            reportJsonBuilder.openTime = pageOpenTime; // 开始时间
            reportJsonBuilder.closeTime = ReportJsonBuilder.formatDate(new Date()); // 页面关闭时间

            arrayList.add(reportJsonBuilder);
            pageOpenTime = null;

            executor.execute(new PageReportTask(arrayList, reportJsonBuilder));
        }
    }

    /**
     * 记录事件
     */
    public static void recordEvent(String eventId, String subEvent, String otherMsg) {
        // Not guarded by isDisabled. Events are stored through RecordSaveTask rather than sent at
        // once, whatever the policy, and subEvent and otherMsg are cut to 30 characters.
        ArrayList<EventRecord> arrayList = new ArrayList<EventRecord>();

        EventRecord eventRecord = new EventRecord();
        eventRecord.createTime = ReportJsonBuilder.formatDate(new Date());
        eventRecord.eventId = eventId;
        eventRecord.subEvent = truncate(subEvent);
        eventRecord.otherMsg = truncate(otherMsg);

        arrayList.add(eventRecord);
        executor.execute(new RecordSaveTask(eventRecord));
    }

    /**
     * 截取字符串
     */
    static String truncate(String event) {
        // Null or empty input gives an empty string, and longer text keeps its first 30
        // characters: a 45-character string becomes its first 30.
        if (TextUtils.isEmpty(event)) {
            return "";
        } else {
            return event.length() > 30 ? event.substring(0, 30) : event;
        }
    }

    /**
     * 页面打开时调用
     */
    public static void resumePage() {
        if (isDisabled()) {
            return;
        }

        // A second resume before a pause overwrites the earlier open time.
        pageOpenTime = ReportJsonBuilder.formatDate(new Date());  // 页面打开的初始时间
    }

    public static void enableCrashReport(Context context) {
        if (isDisabled()) {
            return;
        }
        // Each call installs a new CrashHandler, which chains to whatever default handler was set
        // at that moment, including an earlier CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }


    /**
     * 关闭时
     */
    static void reportExit() {

        closeTime = ReportJsonBuilder.formatDate(new Date()); // 关闭时间

        executor.execute(new ExitReportTask(sessionStart, closeTime));

        try {
            // Sleeps one second on the calling thread so the queued ExitReportTask can run. The
            // times were already passed to the task, so clearing them below does not affect it.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            if (debugMode) {
                Log.e("NetStat", "Error when thread going to sleep : " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Clearing sessionStart makes a later stopReporting return early until resetTraffic sets a
        // new start time.
        closeTime = "";
        sessionStart = "";
    }

    /**
     * 初始化流量统计
     */
    static void resetTraffic() {

        if (debugMode) {
            Log.d("NetStat", "重置 流量初始值，启动时间");
        }
        // Any exception is ignored, leaving whichever counters were set before the failure.
        // sessionStart is set last, so it stays unchanged if an earlier step throws.
        try {
            uid = android.os.Process.myUid(); // 应用的uid
            startUpBytes = TrafficMonitor.getUidTxBytes(uid); // 获得进程的发送字节数
            startDownBytes = TrafficMonitor.getUidRxBytes(uid); // 获得进程的收到字节数

            // 流量快照
            trafficSnapshot = TrafficMonitor.getTrafficSnapshot();

            sessionStart = ReportJsonBuilder.formatDate(new Date());  // 启动应用时间

        } catch (Exception ex) {
        }
    }

    private static boolean isDisabled() {
        return appId == 0 || context == null || reportPolicy < 0 || reportPolicy > 2 || TextUtils.isEmpty(deviceId);
    }
}
