/*
 * Collects per-app traffic, page and event statistics and uploads them in batches. init records
 * the process UID, the starting TX/RX byte counters and the start time, then hands setup to an
 * InitTask on a two-thread executor; the page, event and exit calls likewise queue PageTask,
 * EventTask and ExitTask work. All state is static and shared by these calls, and isStatDisabled
 * gates most of them. init must therefore run first with a non-zero statMode, a context and a
 * readable IMSI. uploadStatData closes the last usage record and, when the network is up, sends
 * pending records and stores the server's reporting settings.
 */
package com.mellerex.network.stat;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.network.db.ActionStatService;
import com.mellerex.network.model.ActInfo;
import com.mellerex.network.model.AppUseInfo;
import com.mellerex.network.model.BaseInfo;
import com.mellerex.network.model.Event;
import com.network.stat.http.HttpHelper;
import com.mellerex.network.util.DateUtils;
import com.mellerex.network.util.JsonTool;
import com.mellerex.network.util.MyTrafficStats;
import com.mellerex.network.util.PhoneUtil;
import com.mellerex.network.util.UrlTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机流量统计功能层。
 */
public class NetStat {
    /**
     * 手机流量重要信息。
     */
    public static BaseInfo          baseInfo;

    /**
     * 应用上下文。
     */
    public static Context           appContext;
    /**
     * 终端SIM卡IMSI。
     */
    public static String            imsi;
    /**
     * 合作方申请的APPKEY。
     */
    public static String            appKey;
    /**
     * 应用程序UID。
     */
    static int                      appUid;
    /**
     * 模块的工作模式，为0时不进行统计。
     */
    public static short             statMode;
    /**
     * 手机流量上传场景，共有启动策略、启动&退出策略以及周期策略三种上传条件。
     */
    static int                      uploadPolicy         = 0;
    /**
     * 手机流量上传周期（上传策略为1且服务端未下发周期时使用）,默认1天。
     */
    static int                      reportPeriod         = 3600 * 24;
    /**
     * 标示应用程序启动时间。
     */
    public static String            startTime            = "";
    /**
     * 标示应用程序退出时间。
     */
    private static String           exitTime             = "";
    /**
     * 标示应用页面恢复时间。
     */
    private static String           pageResumeTime;
    /**
     * 标示应用程序TX基值。
     */
    static long                     txBytesBase;
    /**
     * 标示应用程序RX基值。
     */
    static long                     rxBytesBase;
    /**
     * 初始化时传入的场景类型。
     */
    public static int               sceneType;

    /**
     * 线程池变量，创建两条线程。
     */
    static ExecutorService          executor             = Executors.newFixedThreadPool(2);

    private static boolean isStatDisabled() {
        // Any one of these conditions turns statistics off; the IMSI check means a device without
        // a readable IMSI records nothing.
        return (statMode == 0) || (appContext == null) || (uploadPolicy < 0 || uploadPolicy > 2) || TextUtils.isEmpty(imsi);
    }

    /**
     * 切换为上传策略1，参数未使用。
     */
    static void setPeriodUploadPolicy(int policy) {
        uploadPolicy = 1;
    }

    /**
     * 将IMSI和APPKEY写入手机流量重要信息并保存。
     */
    static void updateBaseInfo() {
        try {
            // baseInfo must be set before this runs; any exception, including one from a null
            // baseInfo, is swallowed and the values are simply not saved.
            baseInfo.imsi = imsi;
            baseInfo.appKey = appKey;
            ActionStatService.getInstance(appContext).updateBaseInfo(baseInfo);
        } catch (Exception ignore) {
        }
    }

    /**
     * 记录上次使用的流量，并在网络可用时批量上传统计数据。
     */
    static void uploadStatData() {
        int flowLimit = 0;
        // The previous usage record is closed out first, whether or not the network is up.
        AppUseInfo lastAppUseInfo = ActionStatService.getInstance(appContext).getLastAppUseInfo();
        if (lastAppUseInfo != null) {
            lastAppUseInfo.lastStartTime = lastAppUseInfo.startTime;
            lastAppUseInfo.startTime = startTime;
            lastAppUseInfo.netType = PhoneUtil.getNetConectionType(appContext);
            lastAppUseInfo.netName = "";
            if ("wifi".equals(lastAppUseInfo.netType)) {
                lastAppUseInfo.netName = PhoneUtil.getWifiSSID(appContext);
            } else if ("2G/3G".equals(lastAppUseInfo.netType)) {
                lastAppUseInfo.netName = PhoneUtil.getApnType(appContext);
            }
            // Traffic since the last record is the current base minus the stored base; for
            // example, txBytesBase 5000 and txBase 3000 give 2000 bytes. The current bases are
            // stored for the next round, and negative differences are clamped to 0 below.
            lastAppUseInfo.txBytes = txBytesBase - lastAppUseInfo.txBase;
            lastAppUseInfo.rxBytes = rxBytesBase - lastAppUseInfo.rxBase;
            lastAppUseInfo.txBase = txBytesBase;
            lastAppUseInfo.rxBase = rxBytesBase;
            lastAppUseInfo.txBytes = lastAppUseInfo.txBytes > 0L ? lastAppUseInfo.txBytes : 0L;
            lastAppUseInfo.rxBytes = lastAppUseInfo.rxBytes > 0L ? lastAppUseInfo.rxBytes : 0L;
            lastAppUseInfo.state = 2;
            ActionStatService.getInstance(appContext).saveAppUseInfo(lastAppUseInfo);
        }
        if (PhoneUtil.isNetworkOk(appContext)) {
            ActionStatService service = ActionStatService.getInstance(appContext);
            List actInfoDataFromDB = service.getActInfoDataFromDB();
            List eventDataFromDB = service.getEventDataFromDB();
            List appUseInfos = service.getAppUseInfos();
            // Uploads only when at least one of the three lists has records; the event list then
            // gets an extras event with the current time at its front.
            if (actInfoDataFromDB != null && actInfoDataFromDB.size() > 0
                    || eventDataFromDB != null && eventDataFromDB.size() > 0
                    || appUseInfos != null && appUseInfos.size() > 0) {
                Event event = new Event();
                event.eventId = "extras";
                event.time = DateUtils.format(new Date());
                event.index = "";
                event.attachment = "";
                eventDataFromDB.add(0, event);
                String response = HttpHelper.request(appContext, "http://upload.stat.example/statisGether/androidGzipGether.html",
                        UrlTool.getReportAllBatchParams(appUseInfos, null, actInfoDataFromDB, eventDataFromDB));
                if (JsonTool.isSuccess(response)) {
                    // Sent data is deleted only after a successful response, so on failure the
                    // records stay for the next upload.
                    service.deleteSendData();
                    long policy = 0L;
                    try {
                        JSONObject object = new JSONObject(response);
                        policy = object.optLong("reportPolicy");
                        flowLimit = object.optInt("flowLimit");
                    } catch (JSONException ignore) {
                    }
                    // The shift by 20 bits multiplies by 1048576, so 5 becomes 5242880 bytes; a
                    // missing or non-positive value leaves the stored limit unchanged.
                    if (flowLimit > 0) {
                        // 流量上限由MB换算为字节
                        baseInfo.flowLimit = flowLimit << 10 << 10;
                    }
                    // A server period of 0 under upload policy 1 falls back to reportPeriod, one
                    // day by default; otherwise the server value, which may be 0, is stored.
                    long period = policy == 0L && uploadPolicy == 1 ? reportPeriod : policy;
                    baseInfo.reportPeriod = period;
                    baseInfo.lastReportTime = System.currentTimeMillis();
                    ActionStatService.getInstance(appContext).updateBaseInfo(baseInfo);
                }
            }
            // The in-memory lists are cleared after every attempt, sent or not; the rows stay in
            // the database until deleteSendData runs.
            actInfoDataFromDB.clear();
            eventDataFromDB.clear();
            appUseInfos.clear();
        }
    }

    /**
     * The shorter overloads default uploadPolicy and period to 0.
     */
    public static void init(Context context, short statMode, int sceneType) {
        init(context, statMode, sceneType, 0, 0);
    }

    public static void init(Context context, short statMode, int sceneType, int uploadPolicy) {
        init(context, statMode, sceneType, uploadPolicy, 0);
    }
    
    private static String limitLength(String str) {
        // Null or empty input gives an empty string; longer text is cut to 30 characters, so a
        // 45-character index keeps its first 30.
        return TextUtils.isEmpty(str) ? "" : (str.length() > 30 ? str.substring(0, 30) : str);
    }

    public static void init(Context context, short statMode, int sceneType, final int uploadPolicy, int period) {
        if (context != null) {
            // The IMSI is read before the gate below because isStatDisabled requires it.
            imsi = PhoneUtil.getImsi(context);
        }
        NetStat.statMode = statMode;
        NetStat.sceneType = sceneType;
        appContext = context;
        if (!isStatDisabled()) {
            appUid = android.os.Process.myUid();
            txBytesBase = MyTrafficStats.getUidTxBytes(appUid);
            rxBytesBase = MyTrafficStats.getUidRxBytes(appUid);
            // uploadPolicy is stored only when statistics are on; otherwise the previous value
            // remains.
            NetStat.uploadPolicy = uploadPolicy;
            startTime = DateUtils.format(new Date());
            executor.execute(new InitTask(context, statMode, uploadPolicy, period));
        }
    }

    public static void onError(Context context) {
        if (!isStatDisabled()) {
            // Installs a process-wide default uncaught-exception handler, replacing any earlier
            // one.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(context));
        }
    }

    public static void onPausePage(String pageName) {
        if (!isStatDisabled()) {
        	// A pause with no matching resume is dropped, and clearing pageResumeTime below makes
        	// a second pause for the same resume do nothing too.
        	if(pageResumeTime==null) 
        		return;
            List<ActInfo> actList = new ArrayList<ActInfo>();
            ActInfo actInfo = new ActInfo();
            actInfo.pageName = pageName;
            actInfo.startTime = pageResumeTime;
            actInfo.endTime = DateUtils.format(new Date());
            actList.add(actInfo);
            pageResumeTime = null;
            executor.execute(new PageTask(actList, actInfo));
        }
    }

    public static void onResumePage() {
        if (!isStatDisabled()) {
            pageResumeTime = DateUtils.format(new Date());
        }
    }

    /**
     * Unlike the other entry points, events are queued without the isStatDisabled check.
     */
    public static void onEvent(String eventId, String index, String attachment) {
        List<Event> events = new ArrayList<Event>();
        Event event = new Event();
        event.time = DateUtils.format(new Date());
        event.eventId = eventId;
        event.index = limitLength(index);
        event.attachment = limitLength(attachment);
        events.add(event);
        executor.execute(new EventTask(event));
    }

    public static void exit() {
        // startTime acts as a running flag: exit acts only after init set it, and resetting it to
        // empty makes a second exit do nothing until the next init.
        if (!isStatDisabled() && !TextUtils.isEmpty(startTime)) {
            exitTime = DateUtils.format(new Date());
            executor.execute(new ExitTask(startTime, exitTime));
            // The calling thread blocks here for one second.
            try {
                // 等待ExitTask结束
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
            startTime = exitTime = "";
        }
    }

    public static void prepare(Context context) {
        // Sets only the context; if init has not run, statMode is still 0, so most calls stay
        // disabled.
        appContext = context;
    }
}
