/*
 * Collects static helpers that the video client calls from many screens. They cover device, SIM
 * and network identity lookups, request URL building with client parameters, and download
 * directory choice. They also cover live-program status and reminder scheduling, Bundle
 * conversions, Wi-Fi and hotspot queries, traffic accounting and text formatting. Most helpers
 * take a Context and read shared singletons rather than keeping state of their own: AppState for
 * the token and user, StateViewManager for a fallback Context, and PreferencesUtils for saved
 * values. The URL builders all finish in buildQueryString, and operator detection runs
 * getOperatorType, then getOperatorCode, then getSimSubscriberId, then a reflective per-slot
 * reader. Apart from two public mode flags, the statics this class writes are the click timestamp
 * shared by both click throttles and the page fields of setPageState, and accumulateTraffic
 * depends on values that resetTrafficSnapshot saved earlier.
 */
package com.zalvafen.video.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.support.fun.Tools.TyTools;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.MediaPlayerSys;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.LotteryBeans;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.MediaPlayerConfig;
import com.zalvafen.video.database.MessageContract;
import com.zalvafen.video.download2.DownloadController;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.service.TYSXService;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MessageToast.DialogButtonListener;
import com.zalvafen.view.MyImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Silences the lint warning about SimpleDateFormat instances built without an explicit Locale,
 * which several methods below create. Every member is static, so callers never instantiate this
 * class.
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtils {
    private static final String TAG = "Util";

    /**
     * Millisecond timestamp of the last click accepted by isDoubleClick or isRepeatedClick. Both
     * methods read and update it, so a click accepted by one also throttles the other. It starts
     * at 0, so the first click always sees a huge gap and is accepted.
     */
    private static long lastClickTime;

    public static boolean isTestMode;
    public static boolean isOfflineMode = false;

    /**
     * 复制直播地址到剪切板
     */
    public static void copyPlayUrl(VideoPlayerFragment playerFragment, Context context) {
        // The copy happens only when LogUtil reports logging enabled; with logging off the whole
        // call does nothing.
        if (LogUtil.isLogEnabled()) {
            PlayData playData = playerFragment.getPlayData();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(playData.getVideoUrl());
            Toast.makeText(context, "地址拷贝成功!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses num as a decimal int and left-pads it with zeros to at least len digits. For example
     * ("7", 3) builds the format "%03d" and gives "007", while ("1234", 2) gives "1234"
     * untruncated. A non-numeric num throws NumberFormatException.
     */
    public static String zeroPad(String num, int len) {
        Integer number = Integer.parseInt(num);
        String format = "%0" + len + "d";

        return String.format(format, number);
    }

    /**
     * Keeps only the first two colon-separated fields, so "host:8080:extra" gives "host:8080".
     * Input with no colon has a single part and throws ArrayIndexOutOfBoundsException on parts[1].
     */
    public static final String extractHostPort(String zone) {
        String[] parts = zone.split(":");

        return parts[0] + ":" + parts[1];
    }

    /**
     * Returns an empty Properties when the asset is missing or unreadable; the IOException is only
     * printed. The finally block closes the stream whether or not load succeeded.
     */
    public static Properties loadAssetProperties(String path, Context context) {
        InputStream is = null;
        Properties props = new Properties();
        try {
            is = context.getAssets().open(path);
            props.load(is);
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return props;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Prefixes the release string, so release "9" gives "Android 9".
     */
    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own PackageInfo with no flags. It returns null only if that lookup
     * throws NameNotFoundException.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getAppVersionName, but returns the integer versionCode as a decimal string,
     * or null on failure.
     */
    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Normalises a null or empty operator code to "", so callers never receive null from here.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telMgr.getSimOperator();

        if ((simOperator == null) || (simOperator.equals("")))
            return "";

        return simOperator;
    }

    /**
     * Sets downloadInfo.filePath by content type and returns the same object it was given. Type 1
     * goes to a cache location; any other type goes to the saved download directory, or to another
     * storage root with enough room. filePath stays null when no location qualifies.
     */
    public static DownloadInfo resolveDownloadPath(Context context, DownloadInfo downloadInfo) {

        // Cleared first, so a stale path never survives when none of the branches below finds
        // space.
        downloadInfo.filePath = null;
        // Content type 1 prefers the app's external cache dir (above API 8 and when present). Next
        // it tries the external Android/data/<package>/cache path when storage is mounted and more
        // than 5 * 1024 * 1024 = 5,242,880 bytes are free. Otherwise it uses internal cache.
        if (1 == downloadInfo.contentType) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO
                    && context.getExternalCacheDir() != null) {
                downloadInfo.filePath = context.getExternalCacheDir().getPath() + "/"
                        + downloadInfo.fileName;
            } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && (FileUtils3.getAvailableExternalBytes() > 5 * 1024 * 1024)) {
                downloadInfo.filePath = Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + context.getPackageName() + "/cache/"
                        + downloadInfo.fileName;
            } else {
                downloadInfo.filePath = context.getCacheDir().getPath() + "/"
                        + downloadInfo.fileName;
            }

        } else {
            // 创建下载目录
            File fmk = new File(PreferencesUtils.getDownloadPath(context));
            // mkdirs makes sure the directory exists, so getFreeSpace below measures a real
            // directory; its boolean result is ignored.
            fmk.mkdirs();
            // Room is judged after taking off the byte count DownloadController reports through
            // getTotalBytes. For example, with 2 GB free and 1.5 GB reported there, a 600 MB file
            // fails (0.5 GB is not more than 0.6 GB) and the code falls back to the other storage
            // roots.
            if (new File(PreferencesUtils.getDownloadPath(context)).getFreeSpace()
                    - DownloadController.getInstance(context).getTotalBytes() > downloadInfo.totalBytes) {
                downloadInfo.filePath = PreferencesUtils.getDownloadPath(context) + "/"
                        + downloadInfo.fileName;
            } else {
                // Fallback: scan the storage roots listed by FileUtils3.
                List<File> fileList = FileUtils3.getStorageDirs();
                if (fileList != null && !fileList.isEmpty()) {
                    // Collects the paths to drop: every path without "storage" or "mnt", plus any
                    // "storage"/"mnt" path that contains "legacy" or "obb". After removeAll only
                    // storage or mnt paths that are not legacy or obb views remain; for example
                    // /storage/sdcard1 stays, while /storage/emulated/legacy and /system go.
                    List<File> temp = new ArrayList<File>();
                    for (File file : fileList) {
                        if (file.getPath().contains("storage") || file.getPath().contains("mnt")) {
                            if (file.getPath().contains("legacy")
                                    || file.getPath().contains("obb")) {
                                temp.add(file);
                            }
                            continue;

                        }
                        temp.add(file);
                    }
                    fileList.removeAll(temp);
                    for (File file : fileList) {
                        if (file.getFreeSpace()
                                - DownloadController.getInstance(context).getTotalBytes() > downloadInfo.totalBytes) {
                            // Downloads on the chosen root go into a fixed subdirectory. If that
                            // subdirectory does not exist yet, the saved preference path is used
                            // instead, so filePath can still point at the original directory.
                            String path = file.getPath() + "/TYSX/dl";
                            if (!new File(path).exists()) {
                                path = PreferencesUtils.getDownloadPath(StateViewManager
                                        .getInstance().getContext());
                            }
                            downloadInfo.filePath = path + "/" + downloadInfo.fileName;

                            // Saves the chosen directory so later downloads start from it. The
                            // loop stops at the first root that passes the space test.
                            PreferencesUtils.saveDownloadPath(context, path);
                            break;
                        }
                    }
                }
            }
        }

        return downloadInfo;
    }

    /*
     * change dl path
     */
    public static String chooseDownloadDir(long size) {
        // Picks a directory that can hold size bytes. The saved preference path wins if it has at
        // least size free; otherwise the first filtered storage root with more than size free is
        // used. Unlike resolveDownloadPath, it ignores bytes already reported by
        // DownloadController and always uses StateViewManager's context. The result, which can be
        // null, is saved back as the download path on both return paths.
        String dlPath = null;

        Context context = StateViewManager.getInstance().getContext();
        File testDir = new File(PreferencesUtils.getDownloadPath(context));
        // Creates the directory when missing; the mkdirs result is only logged.
        if (!testDir.exists()) {
            boolean flag = testDir.mkdirs();
            LogUtil.debug(TAG, "flag---->" + flag);
        }
        // This test accepts free space equal to size, while the fallback loop below needs strictly
        // more than size.
        if (new File(PreferencesUtils.getDownloadPath(StateViewManager.getInstance().getContext()))
                .getFreeSpace() >= size) {
            dlPath = PreferencesUtils.getDownloadPath(StateViewManager.getInstance().getContext());
        } else {
            List<File> fileList = FileUtils3.getStorageDirs();
            if (fileList != null && !fileList.isEmpty()) {
                List<File> temp = new ArrayList<File>();
                for (File f : fileList) {
                    // Same storage-root filter as in resolveDownloadPath: only storage or mnt
                    // paths that are not legacy or obb views survive removeAll.
                    if (f.getPath().contains("storage") || f.getPath().contains("mnt")) {
                        if (f.getPath().contains("legacy") || f.getPath().contains("obb")) {
                            temp.add(f);
                        }
                        continue;
                    }
                    temp.add(f);
                }
                fileList.removeAll(temp);
                for (File f : fileList) {
                    if (f.getFreeSpace() > size) {
                        // The fixed subdirectory must already exist on that root; otherwise the
                        // current preference path is returned, but only after this root has passed
                        // the space test.
                        dlPath = f.getPath() + "/TYSX/dl";
                        if (!new File(dlPath).exists()) {
                            dlPath = PreferencesUtils.getDownloadPath(StateViewManager
                                    .getInstance().getContext());
                        }
                        PreferencesUtils.saveDownloadPath(StateViewManager.getInstance()
                                .getContext(), dlPath);
                        return dlPath;
                    } else {
                        continue;
                    }
                }
            } // 找不到路径
        }
        // Reached in two cases: the preference path had room, so dlPath is that path, or no root
        // qualified, so dlPath is null and null is saved.
        PreferencesUtils.saveDownloadPath(StateViewManager.getInstance().getContext(), dlPath);
        return dlPath;
    }

    /**
     * Maps the current locale to a numeric code string: zh with country TW gives "2", any other zh
     * gives "1", en gives "3", and every other language defaults to "1".
     */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();

        if (lang.equalsIgnoreCase("zh")) {
            if (locale.getCountry().equalsIgnoreCase("TW")) {
                return "2";
            } else {
                return "1";
            }
        } else if (lang.equalsIgnoreCase("en")) {
            return "3";
        } else {
            return "1";
        }
    }

    /**
     * Returns the literal string "null", not a Java null, when READ_PHONE_STATE is not granted or
     * the subscriber id is empty or "Unknown". Callers therefore compare the result against "null"
     * with equalsIgnoreCase.
     */
    public static String getImsi(Context context) {

        if (CommonUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, context)) {
            TelephonyManager telMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String imsi = telMgr.getSubscriberId();
            if (TextUtils.isEmpty(imsi) || "Unknown".equalsIgnoreCase(imsi)) {
                imsi = "null";
            }

            return imsi;
        } else {
            return "null";
        }
    }

    /**
     * 获取运营商代码
     * 
     * @param context
     * @return 例如，返回46000
     */
    public static String getOperatorCode(Context context) {
        // Takes the first five characters of the id chosen by getSimSubscriberId, but only when it
        // starts with "46"; for example "460031234567890" gives "46003". Every other case,
        // including another prefix, fewer than five characters or a null id, yields the string
        // "null".
        String imsi = getSimSubscriberId(context);

        if ("null".equalsIgnoreCase(imsi)) {
            return "null";
        } else {
            if (imsi != null && imsi.startsWith("46")) {
                if (imsi.length() >= 5) {
                    return imsi.substring(0, 5);
                } else {
                    return "null";
                }
            }
        }
        return "null";
    }

    /**
     * 获取运营商类型
     * 
     * @param context
     * @return 0:未知 1:电信 2:联通 3:移动
     */
    public static int getOperatorType(Context context) {
        // Sorts the five-digit code from getOperatorCode into the Javadoc's types 1 to 3 using
        // three fixed code sets. A "null" code or any unlisted code gives 0; for example "46001"
        // is in the second set and returns 2.
        String operatorCode = getOperatorCode(context);

        if ("null".equalsIgnoreCase(operatorCode)) {
            return 0;
        } else {
            if (operatorCode.equals("46000") || operatorCode.equals("46002")
                    || operatorCode.equals("46004") || operatorCode.equals("46007")) {
                // 中国移动
                return 3;
            } else if (operatorCode.equals("46001") || operatorCode.equals("46006")
                    || operatorCode.equals("46009")) {
                // 中国联通
                return 2;
            } else if (operatorCode.equals("46003") || operatorCode.equals("46005")
                    || operatorCode.equals("46011")) {
                // 中国电信
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 读取sim卡的imsi号
     * 
     * @param context
     * @return
     */
    public static String getSimSubscriberId(Context context) {
        // Reads up to two per-slot subscriber ids by reflection and prefers slot 1, then slot 0. A
        // slot's id is used only when it is non-empty and differs from the default id returned by
        // getImsi. When no slot qualifies, or the reader returns null, the result stays the string
        // "null".
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String[] imsiArray = null;
        String imsi = "null";

        // API 21 and later resolve slots through row ids from the siminfo provider; older releases
        // try vendor dual-SIM methods.
        if (Build.VERSION.SDK_INT >= 21) {
            imsiArray = readReflectiveSubscriberIds(context, mTelephonyMgr);
        } else {
            imsiArray = readGeminiSubscriberIds(context, mTelephonyMgr);
        }
        if (imsiArray != null) {
            if (imsiArray[1] != null && !"".equals(imsiArray[1])
                    && !getImsi(context).equalsIgnoreCase(imsiArray[1])
                    && !"Unknown".equalsIgnoreCase(imsiArray[1])) {
                imsi = imsiArray[1];
            } else if (imsiArray[0] != null && !"".equals(imsiArray[0])
                    && !getImsi(context).equalsIgnoreCase(imsiArray[0])
                    && !"Unknown".equalsIgnoreCase(imsiArray[1])) {
                imsi = imsiArray[0];
            }
        }
        return imsi;
    }

    /**
     * Tries three reflective routes in order; each one runs only if the one before threw. First a
     * getSubscriberIdGemini(int) method on TelephonyManager, then per-slot telephony services
     * named by PhoneFactory.getServiceName, then an MSimTelephonyManager from the "phone_msim"
     * service. Returns a two-element array of the slot 0 and slot 1 ids, or null when all three
     * fail.
     */
    private static String[] readGeminiSubscriberIds(Context context, TelephonyManager mTelephonyMgr) {
        String[] imsiArray = null;
        try {
            Method method = mTelephonyMgr.getClass().getDeclaredMethod("getSubscriberIdGemini",
                    int.class);
            // setAccessible lets the reflective call go through even when the declared method is
            // not public.
            method.setAccessible(true);
            imsiArray = new String[] {
                    (String) method.invoke(mTelephonyMgr, 0),
                    (String) method.invoke(mTelephonyMgr, 1)
            };

        } catch (Exception e) {
            imsiArray = null;
        }

        if (imsiArray == null) {
            Class<?> phoneFactory;
            try {
                phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
                Method getServiceName = phoneFactory.getMethod("getServiceName", String.class,
                        int.class);
                // getServiceName is invoked as a static method, so invoke ignores the class object
                // passed as the receiver.
                TelephonyManager phone0 = (TelephonyManager) context.getSystemService((String) getServiceName
                        .invoke(phoneFactory, Context.TELEPHONY_SERVICE, 0));
                TelephonyManager phone1 = (TelephonyManager) context.getSystemService((String) getServiceName
                        .invoke(phoneFactory, Context.TELEPHONY_SERVICE, 1));

                // If either slot's service is missing, the null TelephonyManager throws
                // NullPointerException, and the catch turns that into a fall-through to the next
                // route.
                imsiArray = new String[] { phone0.getSubscriberId(), phone1.getSubscriberId() };
            } catch (Exception e) {
                imsiArray = null;
            }
        }

        if (imsiArray == null) {

            try {
                Class<?> simCardManager = Class.forName("android.telephony.MSimTelephonyManager");
                Object obj = context.getSystemService("phone_msim");
                Method method = simCardManager.getDeclaredMethod("getSubscriberId", int.class);
                method.setAccessible(true);

                imsiArray = new String[] { (String) method.invoke(obj, 0),
                        (String) method.invoke(obj, 1) };
            } catch (Exception e) {
                imsiArray = null;
            }
        }
        return imsiArray;
    }

    /**
     * Looks up each slot's row id in the siminfo provider, then passes it to a hidden
     * getSubscriberId overload. API 21 exactly takes a long argument; later releases take an int.
     * Any Exception or Error is swallowed and leaves the unfilled entries null, so the returned
     * array has two entries that may be null.
     */
    private static String[] readReflectiveSubscriberIds(Context context,
            TelephonyManager mTelephonyMgr) {
        // A slot with no provider row gives -1, and that -1 is still passed to the hidden method.
        int sim0Id = querySimInfoId(context, 0);
        int sim1Id = querySimInfoId(context, 1);

        String[] imsiArray = { null, null };
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method method = mTelephonyMgr.getClass().getDeclaredMethod("getSubscriberId",
                        long.class);

                method.setAccessible(true);
                imsiArray[0] = (String) method.invoke(mTelephonyMgr, Long.valueOf(sim0Id));
                imsiArray[1] = (String) method.invoke(mTelephonyMgr, Long.valueOf(sim1Id));
            } else {
                Method method = mTelephonyMgr.getClass().getDeclaredMethod("getSubscriberId",
                        int.class);

                method.setAccessible(true);
                imsiArray[0] = (String) method.invoke(mTelephonyMgr, sim0Id);
                imsiArray[1] = (String) method.invoke(mTelephonyMgr, sim1Id);
            }
        } catch (Exception e) {

        } catch (java.lang.Error error) {

        }
        return imsiArray;
    }

    /**
     * Queries the siminfo provider for the row whose sim_id equals the slot index and returns its
     * _id. It returns -1 when the cursor is null or empty, and the finally block closes the cursor
     * on every path.
     */
    private static int querySimInfoId(Context context, int simId) {
        Uri SIMINFO_URI = Uri.parse("content://telephony/siminfo");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(SIMINFO_URI, new String[] { "_id", "sim_id", "icc_id",
                    "display_name", "number" }, "sim_id = ?", new String[] { String.valueOf(simId) },
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 读取sim卡的状态
     * 
     * @param context
     * @return
     */
    public static int getSimState(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        return mTelephonyMgr.getSimState();
    }

    /**
     * 获取网络运营商代码
     * 
     * @param context
     * @return
     */
    public static String getNetworkOperatorCode(Context context) {
        // Prefers the registered network's code when it starts with "46", else falls back to the
        // first five characters of getImsi. When getImsi yields "null" (no permission or no id),
        // the result is "null" even if the network code is known.
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telMgr.getNetworkOperator();

        String imsi = getImsi(context);
        if ("null".equalsIgnoreCase(imsi)) {
            return "null";
        } else {
            if (networkOperator != null && networkOperator.startsWith("46")) {
                return networkOperator;
            } else {
                if (imsi.length() >= 5) {
                    return imsi.substring(0, 5);
                } else {
                    return "null";
                }
            }
        }
    }

    /**
     * True when any of three signals holds, checked in order: AppState's retry count equals
     * exactly 1, getOperatorType returns 1, or the network display name contains a fixed operator
     * label. A retry count of 1 short-circuits the SIM and network lookups.
     */
    public static boolean isTelecomNetwork(Context context) {
        boolean isTelecomNetwork = false;
        if (AppState.getInstance().getRetryCount() == 1 || getOperatorType(context) == 1
                || NetworkUtil.getNetworkDisplayName(context).contains("中国电信")) {
            isTelecomNetwork = true;
        } else {
            isTelecomNetwork = false;
        }
        return isTelecomNetwork;
    }

    /**
     * 获取手机的IMEI
     * 
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {

        // Uses the upper-case string "NULL", unlike the lower-case "null" of getImsi, when the
        // permission is missing or the device id is empty.
        if (CommonUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, context)) {
            TelephonyManager con = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));

            String deviceId = con.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "NULL";
            }
            return deviceId;
        } else {
            return "NULL";
        }

    }

    public static boolean hasPermission(String permission, Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                permission);
    }

    /**
     * Parses the channel list again on every call and returns the value of the first channelID
     * entry, or the "" literal when there is none. Because loadChannelIds reads the asset each
     * time and can start an IdsSyncThread, repeated calls repeat that work.
     */
    public static String getChannelId(Context context) {
        ArrayList<NameValuePair> list = loadChannelIds(context);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if ("channelID".equalsIgnoreCase(list.get(i).getName())) {
                    return list.get(i).getValue();
                }
            }
        }
        return "";
    }

    /**
     * Parses the bundled IDS.txt asset as key:value lines. It skips lines that start with "//" or
     * have no colon, and keeps only lines that split into exactly two parts, so a value containing
     * its own colon is dropped. If no channelID line turns up, the copy in the app's files
     * directory is read instead; if one does, IdsSyncThread is started.
     */
    public static ArrayList<NameValuePair> loadChannelIds(Context context) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        try {
            boolean hasChannelId = false;

            InputStream in = context.getResources().getAssets().open("IDS.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line = br.readLine();

            while (line != null) {

                // 跳过注释行
                if (!line.startsWith("//") && line.contains(":")) {
                    String[] kv = line.split(":");

                    if (2 == kv.length) {
                        // The key match ignores case, but the stored pair is always named
                        // "channelID", so getChannelId finds it under one spelling.
                        if ("channelID".equalsIgnoreCase(kv[0])) {
                            list.add(new BasicNameValuePair("channelID", kv[1]));
                            hasChannelId = true;
                        } else {
                            list.add(new BasicNameValuePair(kv[0], kv[1]));
                        }

                    }
                }
                line = br.readLine();

            }

            if (!hasChannelId) {
                loadChannelIdFromFile(context, list);
            } else {
                new IdsSyncThread(context).start();

            }

            in.close();

        } catch (FileNotFoundException e) {
            // A missing asset falls back to the files-directory copy, which adds its channel id to
            // the same list.
            loadChannelIdFromFile(context, list);

        } catch (IOException e) {

            LogUtil.error(TAG, e.toString());

        } catch (IndexOutOfBoundsException e) {

            LogUtil.error(TAG, e.toString());

        }

        return list;
    }

    /**
     * Reads <filesDir>/IDS.txt with the same line rules, but adds only the first channelID pair
     * and then stops reading; other keys are ignored. It does nothing when the file is absent, and
     * any error is only logged.
     */
    private static void loadChannelIdFromFile(Context context, ArrayList<NameValuePair> list) {
        File fs = new File(context.getFilesDir() + "/IDS.txt");
        if (fs.exists()) {
            try {

                InputStream in = new FileInputStream(fs);
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
                String line = br.readLine();

                while (line != null) {

                    // 跳过注释行
                    if (!line.startsWith("//") && line.contains(":")) {
                        String[] kv = line.split(":");

                        if (2 == kv.length) {
                            if ("channelID".equalsIgnoreCase(kv[0])) {
                                list.add(new BasicNameValuePair("channelID", kv[1]));
                                break;
                            }
                        }
                    }
                    line = br.readLine();

                }

                in.close();

            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());

            }
        }
    }

    /**
     * Reads the whole asset through readStreamBytes and decodes it with the platform default
     * charset. Any failure returns "" rather than null, unlike readAssetFully.
     */
    public static String readAssetText(Context context, String fileName) {
        InputStream in;
        String text = "";
        try {
            in = context.getAssets().open(fileName);
            if (in != null) {
                byte[] buff = readStreamBytes(in);
                text = new String(buff);
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return text;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes the stream itself, so
     * callers cannot keep using it afterwards. The returned array holds exactly the bytes read, so
     * an empty stream gives a zero-length array.
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toByteArray();
    }

    /**
     * Tries two ways to learn the public address and returns the first non-empty line: first it
     * runs curl as a process, then it sends an HTTP GET to the same public echo service. Both
     * steps block on network I/O, and Android forbids the HTTP step on the main thread.
     */
    public static String fetchPublicIp() {
        String wlanIp = "";

        // 第一种方式
        Runtime runtime = Runtime.getRuntime();
        Process proc;
        try {
            // Where no curl binary exists, exec throws IOException and control falls through to
            // the HTTP attempt.
            proc = runtime.exec("curl ifconfig.me");
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            wlanIp = reader.readLine();
            if (!TextUtils.isEmpty(wlanIp)) {
                LogUtil.debug(TAG, "curl ifconfig.me --> " + wlanIp);
                return wlanIp;
            }
            // Reached only when curl printed nothing usable, because a successful read has already
            // returned.
            proc.destroy();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // 第二种方式
        if (TextUtils.isEmpty(wlanIp)) {
            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) new URL("http://ifconfig.me/ip")
                        .openConnection();
                urlc.setRequestMethod("GET");
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        urlc.getInputStream()));
                wlanIp = reader.readLine();
                if (!TextUtils.isEmpty(wlanIp)) {
                    LogUtil.debug(TAG, " IP --> " + wlanIp);
                    return wlanIp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception here returns whatever the earlier steps left in wlanIp, which can
                // be "" or null.
                return wlanIp;
            } finally {
                if (urlc != null)
                    urlc.disconnect();
            }
        }
        return wlanIp;
    }

    /**
     * Joins 22 pipe-separated fields in a fixed order. They are: user name, device id, timestamp,
     * the constant 3, model, "Android", OS version, app version, network label, saved IP, -1, the
     * token twice, IMSI, two empty fields, content id, the same timestamp again, an empty field,
     * then vName, category and cName. Null arguments print as the text "null" through
     * StringBuilder.append.
     */
    public static String buildVideoPlayLog(Context context, String contentId, String vName,
            String category, String cName) {
        long time = System.currentTimeMillis();
        String token = AppState.getInstance().getToken();
        StringBuilder sb = new StringBuilder();
        sb.append(PreferencesUtils.getUserName(context));
        sb.append("|");
        sb.append(CommonUtils.getDeviceId(context));
        sb.append("|");
        sb.append(time);
        sb.append("|");
        sb.append(3);
        sb.append("|");
        sb.append(CommonUtils.getDeviceModel());
        sb.append("|");
        sb.append("Android");
        sb.append("|");
        sb.append(CommonUtils.getOsVersion());
        sb.append("|");
        sb.append(CommonUtils.getAppVersionName(context));
        sb.append("|");
        sb.append(NetworkUtil.getNetworkLabel(context));
        sb.append("|");
        sb.append(PreferencesUtils.getIp(context));
        sb.append("|");
        sb.append(-1);
        sb.append("|");
        sb.append(token);
        sb.append("|");
        sb.append(token);
        sb.append("|");
        sb.append(CommonUtils.getImsi(context));
        sb.append("|");
        sb.append("");
        sb.append("|");
        sb.append("");
        sb.append("|");
        sb.append(contentId);
        sb.append("|");
        sb.append(time);
        sb.append("|");
        sb.append("");
        sb.append("|");
        sb.append(vName);
        sb.append("|");
        sb.append(category);
        sb.append("|");
        sb.append(cName);

        // 日志中不输出令牌和设备标识
        LogUtil.debug(TAG, "VideoPlayLog built, contentId = " + contentId);

        return sb.toString();
    }

    /***
     * 隐藏软键盘
     * 
     * @param view
     */

    public static void hideKeyboard(View view) {
        // Hides the keyboard for the view's window only while the input method is active; the view
        // supplies the window token.
        InputMethodManager mInputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /***
     * 切换软键盘
     * 
     * @param view
     */

    public static void toggleKeyboard(View view) {
        // toggleSoftInput flips the keyboard's visibility rather than forcing one state, and it
        // runs only while the input method is active.
        InputMethodManager mInputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares dotted version names numerically, field by field, over at most the first three
     * fields both have. For example, server "2.10.0" against app "2.9.5" compares 2 = 2, then 10 >
     * 9, and returns true. Equal strings, an equal shared prefix such as "2.1" against "2.1.3",
     * and any non-numeric field all give false.
     */
    public static boolean isNewerVersion(Context context, String versionFromServer) {
        String versionInApp = CommonUtils.getAppVersionName(context);
        if (versionInApp.equals(versionFromServer)) {
            return false;
        }

        try {
            String[] newVers = versionFromServer.split("\\.");
            String[] oldVers = versionInApp.split("\\.");
            for (int i = 0; i < Math.min(3, Math.min(newVers.length, oldVers.length)); i++) {
                if (Integer.valueOf(newVers[i]) > Integer.valueOf(oldVers[i])) {
                    return true;
                } else if (Integer.valueOf(newVers[i]) < Integer.valueOf(oldVers[i])) {
                    return false;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setRowBackground(int position, View view) {
        if (position % 2 == 0) {
            // Even position.
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            // Odd position.
        }
    }

    /**
     * Walks indexes up to the adapter count, but getChildAt returns only views currently attached
     * to the list, so rows past the attached children come back null and are skipped.
     */
    public static void stripeListRows(ListView listView) {
        int itemCount = listView.getCount();
        for (int i = 0; i < itemCount; ++i) {
            View childView = listView.getChildAt(i);
            if (childView != null) {
                setRowBackground(i, childView);
            }
        }
    }

    /**
     * Sets the list's height so every row shows at once. Each adapter view is measured with
     * unspecified specs (0, 0), and the heights are summed plus one divider per gap; for example,
     * 4 rows of 100 px with 2 px dividers give 400 + 2 * 3 = 406 px. With no items, the result is
     * minus one divider height. Width is forced to MATCH_PARENT, and getView is called with a null
     * convertView for every row.
     */
    public static void fitListViewHeight(ListView lst) {
        ListAdapter adapter = lst.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            View v = adapter.getView(i, null, lst);
            v.measure(0, 0);
            totalHeight += v.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = lst.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight + lst.getDividerHeight() * (adapter.getCount() - 1);
        lst.setLayoutParams(params);
    }

    /**
     * Builds a <font> tag for Html.fromHtml. When color is empty, the tag carries only weight,
     * even if weight is empty too. When only weight is empty, it carries only color. With both
     * set, it carries both attributes.
     */
    public static CharSequence formatColoredText(String text, String color, String weight) {
        String s;
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(weight)) {
            if (TextUtils.isEmpty(color)) {
                s = "<font weight=" + weight + ">" + text + "</font>";
            } else if (TextUtils.isEmpty(weight)) {
                s = "<font color=" + color + ">" + text + "</font>";
            } else {
                return null;
            }
        } else {
            s = "<font color=" + color + " weight=" + weight + ">" + text + "</font>";
        }
        return Html.fromHtml(s);
    }

    public static String getLastPathSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int pos = url.lastIndexOf("/");
        if (pos == url.length() - 1) {
            return "";
        }

        return url.substring(pos + 1);
    }

    /**
     * Joins AppConfig.downloadPath with an imagecache subfolder and the name. An empty name gives
     * "" rather than the bare folder path.
     */
    public static String getImageCachePath(String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            return "";
        }
        return AppConfig.downloadPath + "/imagecache/" + imageName;
    }

    /**
     * Returns the remembered-login flag immediately and does not wait for the dialog. When that
     * flag is false, it also shows a dialog whose left button opens LoginAndRegisterActivity; the
     * other button handlers are empty.
     */
    public static boolean requireLogin(final Context context) {
        final boolean isLogin = AppState.getInstance().isRemembered();
        if (!isLogin) {
            new MessageToast(context).showDialog(context.getResources().getString(R.string.login_warning_title), context
                    .getResources().getString(R.string.login_warning_text), context.getResources()
                    .getString(R.string.register_login), new DialogButtonListener() {

                @Override
                public void btnRightClickListener(View v) {
                }

                @Override
                public void btnNeutralClickListener(View v) {
                }

                @Override
                public void btnLeftClickListener(View v) {

                    // Started without FLAG_ACTIVITY_NEW_TASK, so context needs to be an Activity
                    // for startActivity to succeed.
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void btnCloseClickListener(View v) {
                }
            }, true);
        }

        return isLogin;
    }

    /**
     * Same dialog as requireLogin, but it also fails when there is no user or the user's subType
     * equals 14; such a user counts as not logged in for this check.
     */
    public static boolean requireVipLogin(final Context context) {
        final UserBean mUser = AppState.getInstance().getUser();
        final boolean isLogin = AppState.getInstance().isRemembered()
                && (mUser != null && mUser.getSubType() != 14);
        if (!isLogin) {
            new MessageToast(context).showDialog(context.getResources().getString(R.string.login_warning_title), context
                    .getResources().getString(R.string.login_warning_text), context.getResources()
                    .getString(R.string.register_login), new DialogButtonListener() {

                @Override
                public void btnRightClickListener(View v) {

                }

                @Override
                public void btnNeutralClickListener(View v) {

                }

                @Override
                public void btnLeftClickListener(View v) {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    context.startActivity(intent);

                }

                @Override
                public void btnCloseClickListener(View v) {

                }
            }, true);
        }

        return isLogin;
    }

    /**
     * Like requireLogin, but the login screen receives bundle as extras and is started with
     * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can launch it.
     */
    public static boolean requireLoginAndResume(final Context context, final Bundle bundle) {
        final boolean isLogin = AppState.getInstance().isRemembered();

        if (!isLogin) {
            new MessageToast(context).showDialog(context.getResources().getString(R.string.login_warning_title), context
                    .getResources().getString(R.string.login_warning_text), context.getResources()
                    .getString(R.string.register_login), new DialogButtonListener() {

                @Override
                public void btnRightClickListener(View v) {
                }

                @Override
                public void btnNeutralClickListener(View v) {
                }

                @Override
                public void btnLeftClickListener(View v) {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void btnCloseClickListener(View v) {

                }
            }, true);
        }

        return isLogin;
    }

    /**
     * 参数列表转为字符串，以&分隔，ooo=xxx&qqq=www
     * 
     * @param params
     *            参数列表
     * @return 生成的字符串
     */
    public static String buildQueryString(List<NameValuePair> params, boolean urlEncode) {
        // Joins name=value pairs with '&'. With urlEncode set, both the name and the trimmed value
        // go through URLEncoder.encode. A null, empty or blank value is sent as the literal null;
        // for example [(a, "x y"), (b, " ")] gives "a=x+y&b=null". Without encoding the same value
        // rules apply, and a null pair adds no name=value text.
        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuilder paramBuilder = new StringBuilder();
        boolean first = true;
        for (int i = 0, size = params.size(); i < size; i++) {
            if (first) {
                first = false;
            } else {
                paramBuilder.append("&");
            }
            if (urlEncode) {
                if (!TextUtils.isEmpty(params.get(i).getValue())
                        && !TextUtils.isEmpty(params.get(i).getValue().trim())) {
                    paramBuilder.append(URLEncoder.encode(params.get(i).getName()) + "="
                            + URLEncoder.encode(params.get(i).getValue().trim()));
                } else {
                    paramBuilder.append(URLEncoder.encode(params.get(i).getName()) + "=null");
                }
            } else {
                if (params.get(i) != null) {
                    if (!TextUtils.isEmpty(params.get(i).getValue())
                            && !TextUtils.isEmpty(params.get(i).getValue().trim())) {
                        paramBuilder.append(params.get(i).getName() + "="
                                + params.get(i).getValue().trim());
                    } else {
                        paramBuilder.append(params.get(i).getName() + "=null");
                    }
                }
            }
        }
        return paramBuilder.toString();
    }

    /**
     * Appends the client parameter set to url: a fixed app id and device id, the current token,
     * app version, a timestamp and the TyTools key derived from it, the network label, and the
     * channel id when one exists. Every value is encoded by buildQueryString. A null url returns
     * "".
     */
    public static String buildSignedUrl(Context context, String url) {
        if (url == null) {
            return "";
        }

        final String fromclt = "YOUR_APP_ID";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        final String token = AppState.getInstance().getToken();
        params.add(new BasicNameValuePair("appid", fromclt));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("devid", "000001"));
        final String version = CommonUtils.getAppVersionName(context);
        params.add(new BasicNameValuePair("version", version));

        // The timestamp is created once and passed to getIk, so the key and the time parameter
        // sent with it are always computed from the same value.
        String time = TimeUtils.currentTimestamp();
        String ik = TyTools.getIk(context, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("tyk", ik));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));

        // When no id exists, getChannelId returns the "" literal, which this reference comparison
        // detects because string literals are interned.
        if (getChannelId(context) != null && getChannelId(context) != "") {
            params.add(new BasicNameValuePair("channelid", getChannelId(context)));
        }

        // The separator depends on whether url already has a query: "&" plus the parameters when
        // it contains '?', otherwise "?" plus the parameters.
        url += url.contains("?") ? "&" + buildQueryString(params, true) : "?"
                + buildQueryString(params, true);

        // 只输出地址部分，不输出令牌和签名
        LogUtil.debug(TAG, "WebUrl-->" + url.substring(0, url.indexOf("?")));

        return url;
    }

    /**
     * Adds fromclt and channelid only when the url text lacks those names. It then removes token
     * and tyk parameters, collapsing each to a single '&'. The patterns need '&' on both sides, so
     * only a parameter in the middle of the query is removed; for example "?a=1&token=x&b=2"
     * becomes "?a=1&b=2". The url is logged in full afterwards.
     */
    public static String appendWebParams(Context context, String url) {
        if (url == null) {
            return "";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!url.contains("fromclt")) {
            params.add(new BasicNameValuePair("fromclt", "YOUR_APP_ID"));
        }
        if (!url.contains("channelid")) {
            if (getChannelId(context) != null && getChannelId(context) != "") {
                params.add(new BasicNameValuePair("channelid", getChannelId(context)));
            }
        }

        if (url.contains("token")) {

            Pattern p = Pattern.compile("\\&token[^\\&]*\\&");
            Matcher m = p.matcher(url);
            url = m.replaceAll("&");
        }
        if (url.contains("tyk")) {

            Pattern p = Pattern.compile("\\&tyk[^\\&]*\\&");
            Matcher m = p.matcher(url);
            url = m.replaceAll("&");
        }

        url += url.contains("?") ? "&" + buildQueryString(params, true) : "?"
                + buildQueryString(params, true);

        LogUtil.debug(TAG, "WebUrl-->" + url);
        return url;
    }

    /**
     * Same stripping and appending as appendWebParams. With paramsOnly true, only fromclt is
     * considered; otherwise appid and channelid are also added when missing. Presence is a plain
     * substring test on the whole url, so the name appearing anywhere, even in the path,
     * suppresses that parameter.
     */
    public static String appendBaseParams(Context context, String url, boolean paramsOnly) {

        if (url == null) {
            return "";
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (!url.contains("fromclt")) {
            params.add(new BasicNameValuePair("fromclt", "YOUR_APP_ID"));
        }

        if (!paramsOnly) {
            if (!url.contains("appid")) {
                params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
            }
            if (!url.contains("channelid")) {
                if (getChannelId(context) != null && getChannelId(context) != "") {
                    params.add(new BasicNameValuePair("channelid", getChannelId(context)));
                }
            }
        }

        if (url.contains("token")) {

            Pattern p = Pattern.compile("\\&token[^\\&]*\\&");
            Matcher m = p.matcher(url);
            url = m.replaceAll("&");
        }
        if (url.contains("tyk")) {

            Pattern p = Pattern.compile("\\&tyk[^\\&]*\\&");
            Matcher m = p.matcher(url);
            url = m.replaceAll("&");
        }

        url += url.contains("?") ? "&" + buildQueryString(params, true) : "?"
                + buildQueryString(params, true);

        LogUtil.debug(TAG, "WebUrl-->" + url);

        return url;
    }

    /**
     * Builds the same parameter set as buildSignedUrl, with recommendid and recEvent2 from the
     * recommend argument inserted before channelid.
     */
    public static String buildRecommendUrl(Context context, String url, String recommend, int source) {
        if (url == null) {
            return "";
        }

        final String fromclt = "YOUR_APP_ID";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        final String token = AppState.getInstance().getToken();
        params.add(new BasicNameValuePair("appid", fromclt));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("devid", "000001"));
        final String version = CommonUtils.getAppVersionName(context);
        params.add(new BasicNameValuePair("version", version));

        String time = TimeUtils.currentTimestamp();
        String ik = TyTools.getIk(context, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("tyk", ik));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        // The recommend string holds the recommend id and, after an "&", the event; a null or
        // empty value adds neither, and a value without "&" adds only the id.
        if (!TextUtils.isEmpty(recommend)) {
            // For example "r42&click" adds recommendid=r42 and recEvent2=click; any third part
            // after another "&" is ignored.
            String[] arr = recommend.split("&");
            params.add(new BasicNameValuePair("recommendid", arr[0]));
            if (arr.length > 1) {
                params.add(new BasicNameValuePair("recEvent2", arr[1]));
            }
        }
        if (getChannelId(context) != null && getChannelId(context) != "") {
            params.add(new BasicNameValuePair("channelid", getChannelId(context)));
        }

        url += url.contains("?") ? "&" + buildQueryString(params, true) : "?"
                + buildQueryString(params, true);

        // 只输出地址部分，不输出令牌和签名
        LogUtil.debug(TAG, "WebUrl-->" + url.substring(0, url.indexOf("?")));

        return url;
    }

    /**
     * Carries no token, time or key, unlike buildSignedUrl. The parameters are fromclt and appid
     * with the same fixed id, devid, version, channelID spelled with a capital ID, and coupnNo
     * spelled exactly as written. A null couponNo is sent as the literal null.
     */
    public static String buildCouponUrl(Context context, String url, String couponNo) {
        if (url == null) {
            return "";
        }

        final String fromclt = "YOUR_APP_ID";
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("fromclt", fromclt));
        params.add(new BasicNameValuePair("appid", fromclt));
        params.add(new BasicNameValuePair("devid", "000001"));
        final String version = CommonUtils.getAppVersionName(context);
        params.add(new BasicNameValuePair("version", version));

        if (getChannelId(context) != null && getChannelId(context) != "") {
            params.add(new BasicNameValuePair("channelID", getChannelId(context)));
        }

        params.add(new BasicNameValuePair("coupnNo", couponNo));

        url += url.contains("?") ? "&" + buildQueryString(params, true) : "?"
                + buildQueryString(params, true);

        return url;
    }

    /**
     * 判断一个APK文件是否安装
     */
    public static boolean isApkInstalled(Context context, String filepath) {
        // Reads the package name from the archive and scans every installed package for it. An
        // unreadable archive leaves the name "", which matches no installed package, so the result
        // is false.
        boolean found = false;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filepath, PackageManager.GET_META_DATA);
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        String installedPackageName = "";

        if (info != null) {
            installedPackageName = info.packageName;
        }

        for (PackageInfo pi : packages) {
            if (installedPackageName.equals(pi.packageName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 判断一个应用是否安装
     */
    public static boolean isPackageInstalled(Context mContext, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package. The exception is
        // printed, and the null packageInfo then gives false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            // 没有安装
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds "<month>月<day>日 <HH:mm>" from the start time only; the end time is parsed but only
     * logged. Month and day are cut from the date text as written, so they keep leading zeros.
     * Hour and minute come from the Date getters as unpadded numbers and are passed to
     * TimeUtils.formatHourMinute. Any parse or split failure returns the placeholder "** -  **".
     */
    @SuppressWarnings("deprecation")
    public static String formatProgramTime(String strstarttime, String strendtime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formattersimple = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String startTime = strstarttime;
            String endTime = strendtime;
            startTime = startTime.split(" ")[0];
            String month = startTime.split("-")[1];
            String day = startTime.split("-")[2];
            String startHour = "" + formatter.parse(strstarttime).getHours();
            String startMinute = "" + formatter.parse(strstarttime).getMinutes();
            String endHour = "" + formatter.parse(strendtime).getHours();
            String endMinute = "" + formatter.parse(strendtime).getMinutes();
            LogUtil.debug("time ", TimeUtils.formatHourMinute(startHour, startMinute) + "-"
                    + TimeUtils.formatHourMinute(endHour, endMinute));
            return month + "月" + day + "日 " + TimeUtils.formatHourMinute(startHour, startMinute);
        } catch (Throwable e) {
            e.printStackTrace();
            return "** -  **";
        }

    }

    /**
     * Returns an empty Bundle for null input. Otherwise it computes the live status from the start
     * and end times, stores that status on the caller's RecommendData and in the bundle, and
     * copies the other fields under fixed string keys. The content id is stored twice, as
     * contentId and liveId, and contentSource goes under contentType.
     */
    public static Bundle recommendToBundle(RecommendData recommend) {
        Bundle bundle = new Bundle();

        if (recommend == null) {
            return bundle;
        }

        recommend.setLiveType(CommonUtils.getLiveStatus(recommend.getStartTime(),
                recommend.getEndTime()));

        bundle.putInt("clickType", recommend.getClickType());
        bundle.putString("clickParam", recommend.getClickParam());
        bundle.putString("contentId", recommend.getContentId());
        bundle.putString("productId", recommend.getProductId());
        bundle.putString("liveId", recommend.getContentId());
        bundle.putString("freeliveId", recommend.getFreeLiveId());
        bundle.putInt("liveType",
                CommonUtils.getLiveStatus(recommend.getStartTime(), recommend.getEndTime()));
        bundle.putString("title", recommend.getTitle());
        bundle.putString("name", recommend.getName());
        bundle.putString("liveName", recommend.getLiveName());
        bundle.putString("startTime", recommend.getStartTime());
        bundle.putString("endTime", recommend.getEndTime());
        bundle.putString("path", recommend.getPath());
        bundle.putString("description", recommend.getDescription());
        bundle.putString("cover", recommend.getCover());
        bundle.putString("ver", recommend.getVer());
        bundle.putString("freeflag", recommend.getFreeflag());
        bundle.putString("messageId", recommend.getLmessageid());
        bundle.putString("messageName", recommend.getMessagename());
        bundle.putString("lotteryId", recommend.getLotteryid());
        bundle.putString("lotteryName", recommend.getLotteryname());
        bundle.putString("activityId", recommend.getActivityid());
        bundle.putString("activityName", recommend.getActivityname());
        bundle.putString("recommendid", recommend.getRecommendid());
        bundle.putInt("contentType", recommend.getContentSource());
        bundle.putInt("imgtype", recommend.getImgtype());
        return bundle;
    }

    /**
     * Keeps only entries with clickType 0 and clickParam exactly "0", in their original order.
     * list must be non-null.
     */
    public static List<RecommendData> filterDefaultClickItems(List<RecommendData> list) {
        List<RecommendData> newList = new ArrayList<RecommendData>();
        for (int i = 0; i < list.size(); i++) {
            RecommendData data = list.get(i);
            if (data.getClickType() == 0 && "0".equals(data.getClickParam())) {
                newList.add(data);
            }
        }
        return newList;
    }

    /**
     * Turns each RecommendData into a VideoDetailItem with id, product, title, cover (as imgM7)
     * and click fields. It stores the list under series_list and contentId under series_id. Null
     * or empty input gives an empty Bundle with no series_id.
     */
    public static Bundle seriesToBundle(List<RecommendData> seriesList, int contentId) {
        Bundle bundle = new Bundle();
        if (seriesList == null || seriesList.size() == 0) {
            return bundle;
        }
        ArrayList<VideoDetailItem> list = new ArrayList<VideoDetailItem>();
        for (int i = 0; i < seriesList.size(); i++) {
            VideoDetailItem video = new VideoDetailItem();
            video.setContentId(seriesList.get(i).getContentId());
            video.setProductId(seriesList.get(i).getProductId());
            video.setTitle(seriesList.get(i).getTitle());
            video.setImgM7(seriesList.get(i).getCover());
            video.setClickParam(seriesList.get(i).getClickParam());
            video.setClickType(seriesList.get(i).getClickType());

            list.add(video);
        }
        bundle.putInt("series_id", contentId);
        bundle.putParcelableArrayList("series_list", list);
        return bundle;
    }

    /**
     * Status codes: 5 unknown, 2 not yet started, 0 ended, 1 live. The tests run in that order, so
     * a start in the future wins even if the end time is already past. Only when both times are
     * empty is 5 chosen up front; if none of the later tests holds, 5 also remains.
     */
    public static int getLiveStatus(String startTime, String endTime) {
        int status = 5;

        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            // 未知
            status = 5;
        } else if (TimeUtils.isAfterNow(startTime)) {
            // 预约
            status = 2;
        } else if (TimeUtils.isBeforeNow(endTime)) {
            // 回看
            status = 0;
        } else if (TimeUtils.isAfterNow(endTime) && TimeUtils.isBeforeNow(startTime)) {
            // 直播
            status = 1;
        }

        return status;
    }

    /**
     * Uses different codes from getLiveStatus: 3 when either time is empty, 5 when the program has
     * not started, 2 when it has ended. A program in progress keeps the default 3.
     */
    public static int getReplayStatus(String startTime, String endTime) {
        int status = 3;

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            // 未知
            status = 3;
        } else if (TimeUtils.isAfterNow(startTime)) {
            // 未开播
            status = 5;
        } else if (TimeUtils.isBeforeNow(endTime)) {
            // 已结束
            status = 2;
        }

        return status;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "3" while the current time lies strictly between start and end, "5" before the start
     * and "2" after the end. It returns null when either time fails to parse, which includes an
     * empty string.
     */
    @Deprecated
    public static String getLiveStatusFromBundle(Bundle data) {
        String live_status;

        String bundle_start_time_date = data.getString("startTime");
        String bundle_end_time_date = data.getString("endTime");
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time_start_date;
        Date time_end_date;

        try {
            time_start_date = date_format.parse(bundle_start_time_date);
            time_end_date = date_format.parse(bundle_end_time_date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        if (!TextUtils.isEmpty(bundle_start_time_date) && !TextUtils.isEmpty(bundle_end_time_date)) {

            if (time_start_date.before(TimeUtils.getCurrentDate())
                    && time_end_date.after(TimeUtils.getCurrentDate())) {
                live_status = "3";
                // 正在直播
            } else if (time_start_date.after(TimeUtils.getCurrentDate())) {

                live_status = "5";
                // 正在预告
            } else if (time_end_date.before(TimeUtils.getCurrentDate())) {
                live_status = "2";
            } else {
                live_status = "5";
            }
        } else {
            if (time_end_date.before(TimeUtils.getCurrentDate())) {
                live_status = "3";
            } else {
                live_status = "5";
            }
        }

        return live_status;
    }

    /**
     * Reads the asset in 4 KB chunks and decodes each chunk with the default charset. It returns
     * null on IOException, where readAssetText returns "".
     */
    public static String readAssetFully(Context context, String fileName) {
        InputStream in = null;

        try {
            in = context.getAssets().open(fileName);
            StringBuffer text = new StringBuffer();
            byte[] buff = new byte[4096];
            int len = -1;
            while ((len = in.read(buff)) != -1) {
                text.append(new String(buff, 0, len));
            }
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for null or empty input, and also when "info" is missing or JSON null;
     * otherwise it builds one LotteryBeans per array element. prizeToken is read with getString,
     * so an element without it throws JSONException to the caller, while the other fields fall
     * back through the opt methods.
     */
    public static List<LotteryBeans> parseLotteryList(String dataJsonStr) throws JSONException {
        List<LotteryBeans> allLottery = null;
        if (dataJsonStr == null || dataJsonStr.length() <= 0) {
            return null;
        }
        JSONObject allJson = new JSONObject(dataJsonStr);
        if (!allJson.isNull("info")) {
            allLottery = new ArrayList<LotteryBeans>();
            JSONArray allLotteryJson = allJson.getJSONArray("info");
            allLottery.clear();

            for (int i = 0; i < allLotteryJson.length(); i++) {
                JSONObject lotteryObj = allLotteryJson.getJSONObject(i);
                LotteryBeans lotteryItem = new LotteryBeans(lotteryObj.optInt("prizeid"),
                        lotteryObj.optString("name"), lotteryObj.optString("level"),
                        lotteryObj.getString("prizeToken"), lotteryObj.optInt("nowCount"));
                allLottery.add(lotteryItem);
            }
        }
        return allLottery;
    }

    /**
     * uniCode2String
     * 
     * @param srcString
     * @return
     */
    public static String decodeUnicodeEscapes(String srcString) {
        // Replaces each backslash-u escape that has four hex digits with its character; for
        // example the escape with 0041 becomes "A". Each replace call changes every identical
        // occurrence at once. The matcher keeps scanning the original text, so later finds of the
        // same escape change nothing more.
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{4}))").matcher(srcString);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            srcString = srcString.replace(matcher.group(1), ch + "");
        }
        return srcString;
    }

    /**
     * Case-insensitive membership test against a fixed list of 23 content ids. A null or empty id
     * is never in the list.
     */
    public static boolean isFreeContentId(String contentId) {
        if (!TextUtils.isEmpty(contentId)) {
            String[] freeList = { "1000000002", "1000000058", "1000000059", "1000000061",
                    "1000000063", "1000000065", "1000000066", "1000000067", "1000000068",
                    "1000000069", "1000000070", "1000000071", "1000000072", "1000000073",
                    "1000000074", "1000000089", "1000000093", "1000000100", "1000000107",
                    "1000000119", "1000000123", "1000000125", "1000000129" };
            for (int i = 0; i < freeList.length; i++) {
                if (contentId.equalsIgnoreCase(freeList[i]))
                    return true;
            }
        }
        return false;
    }

    /**
     * Sends a description such as "fgL:home|tl:news" to StatsReporter, with the text "null" in
     * place of any empty label.
     */
    public static void reportLiveStat(int actionCode, String fgLabel, String titleLabel) {
        StringBuilder desc = new StringBuilder();
        desc.append("fgL").append(":").append(TextUtils.isEmpty(fgLabel) ? "null" : fgLabel).append(
                "|");
        desc.append("tl").append(":").append(TextUtils.isEmpty(titleLabel) ? "null" : titleLabel);

        StatsReporter.report(actionCode, desc.toString());
    }

    /**
     * Description layout "aC:<count>|fgL:<label>|ckL:<label>"; for example (code, 3, null, "x")
     * gives "aC:3|fgL:null|ckL:x".
     */
    public static void reportChannelStat(int actionCode, int actionCount, String fgLabel,
            String clickLabel) {
        StringBuilder desc = new StringBuilder();
        desc.append("aC").append(":").append(actionCount).append("|");
        desc.append("fgL").append(":").append(TextUtils.isEmpty(fgLabel) ? "null" : fgLabel).append(
                "|");
        desc.append("ckL").append(":").append(TextUtils.isEmpty(clickLabel) ? "null" : clickLabel);

        StatsReporter.report(actionCode, desc.toString());
    }

    /**
     * Description layout "cPn:<count>|tg:<channel>", with "null" for an empty channel name.
     */
    public static void reportProgramStat(int actionCode, int programCount, String channelName) {
        StringBuilder desc = new StringBuilder();
        desc.append("cPn").append(":").append(programCount).append("|");
        desc.append("tg").append(":")
                .append(TextUtils.isEmpty(channelName) ? "null" : channelName);

        StatsReporter.report(actionCode, desc.toString());
    }

    /**
     * Parses a 14-digit yyyyMMddHHmmss string and returns Date.toString() of the result, not a
     * compact form. A parse failure gives "".
     */
    public static String formatDateCompact(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String result = "";
        try {
            result = formatter.parse(date).toString();

        } catch (ParseException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @deprecated 作废
     */
    @Deprecated
    public static void cancelLiveReservation(final Context context, RecommendData rdata) {
        // Builds the same reminder JSON as reserveLive, minus the start and end times. It then
        // queues ActionReport 15, posts MSG_CANCEL_LIVE_BAR through a NotifyHandler, broadcasts
        // the live-order action, and shows a cancel toast twice.
        JSONObject dataJson = new JSONObject();
        try {
            // When no live name is set, it is looked up in AppState's free-live map by content id.
            // It defaults to "", so the channel part of the reminder title is never null.
            if (rdata.getLiveName() == null) {
                String channelName = null;
                FreeLiveChannel flc = null;
                if (rdata != null
                        && AppState.getInstance().getFreeLiveMap().containsKey(rdata.getContentId())) {
                    flc = AppState.getInstance().getFreeLiveMap().get(rdata.getContentId());
                    if (flc != null)
                        channelName = flc.getTitle();
                }

                if (channelName == null)
                    channelName = "";

                rdata.setLiveName(channelName);
            }

            dataJson.putOpt("type", "2");
            dataJson.putOpt("title", "直播提醒：" + rdata.getLiveName() + " - " + rdata.getTitle());
            dataJson.putOpt("time", System.currentTimeMillis());
            dataJson.putOpt("contentId", rdata.getContentId());
            dataJson.putOpt("description", rdata.getStartTime() + "直播：" + rdata.getTitle());
            dataJson.putOpt("live_title", rdata.getTitle());
            dataJson.putOpt("productId", rdata.getProductId());

        } catch (JSONException e) {
            // do nothing
        }

        ActionReport report = new ActionReport(15, rdata
                .getContentId());
        ActionReportManager.getInstance().getActionReports().add(report);

        Message msg = new Message();
        msg.what = NotifyHandler.MSG_CANCEL_LIVE_BAR;
        msg.obj = dataJson.toString();

        // A handler with delay 0 and MSG_CANCEL_LIVE_BAR posts the cancel at once, after the action
        // report has been queued.
        new NotifyHandler(context, 0L).sendMessageDelayed(msg, 0);

        Intent intent = new Intent("com.zalvafen.video.order.live");
        context.sendBroadcast(intent);

        Toast toast_cancel = Toast.makeText(context, "取消预约", Toast.LENGTH_LONG);
        showRepeatingToast(toast_cancel, 0);
    }

    /**
     * For each program in oldList, finds the first liveSchedule entry with the same content id
     * that is live now. It emits the entry just before it when that index is above 0 and has the
     * same id, otherwise a placeholder, followed by the live entry. A program with no live match
     * gets two placeholders. The result therefore always holds exactly two entries per program, in
     * oldList order.
     */
    public static ArrayList<LiveScheduleInfo> buildReplaySchedule(Context context,
            List<ProgramEntity.ProgramVideoBean.ProgramVideo> oldList, ArrayList<LiveScheduleInfo> liveSchedule) {
        ArrayList<LiveScheduleInfo> newList = new ArrayList<LiveScheduleInfo>();

        for (int i = 0; i < oldList.size(); i++) {

            // find current playing program
            for (int j = 0; j < liveSchedule.size(); j++) {
                if (oldList.get(i).getContentId().equalsIgnoreCase(
                        liveSchedule.get(j).getContentId())) {
                    if (1 == getLiveStatus(
                            liveSchedule.get(j).getStartTime(), liveSchedule.get(j).getEndTime())) {
                        int pre = j - 1;

                        if (pre > 0
                                && oldList.get(i)
                                        .getContentId()
                                        .equalsIgnoreCase(
                                                liveSchedule.get(pre).getContentId())) {
                            newList.add(liveSchedule.get(pre));
                        } else {

                            // to empty the gap while current program is first one
                            LiveScheduleInfo fake = new LiveScheduleInfo();
                            fake.setContentId(liveSchedule.get(j).getContentId());
                            fake.setTitle("暂时没有回看节目 ");
                            newList.add(fake);
                        }
                        newList.add(liveSchedule.get(j));

                        break;
                    }
                }
            }

            // to empty schedule
            if (newList.size() == 0 || (newList.size() / (i + 1)) < 2) {
                // Placeholders take the program's content id only when the schedule is non-empty
                // and that id is non-empty; otherwise their id stays unset.
                for (int index = 0; index < 2; index++) {
                    LiveScheduleInfo fake = new LiveScheduleInfo();
                    if (liveSchedule.size() > 0) {
                        if (!TextUtils.isEmpty(oldList.get(i).getContentId())) {
                            fake.setContentId(oldList.get(i).getContentId());
                        }
                    }
                    fake.setTitle("暂时没有回看节目 ");
                    newList.add(fake);
                }
            }
        }

        return newList;
    }

    /**
     * Schedules a reminder for rdata's start time. An unparsable start shows an error toast and a
     * start in the past returns silently, both before anything else happens. Otherwise it hands
     * NotifyHandler the epoch milliseconds three minutes before the start, shows a success toast
     * twice and broadcasts the live-order action. It then stores the message as a new reminder.
     */
    public static void reserveLive(final Context context, RecommendData rdata) {
        JSONObject dataJson = new JSONObject();
        try {
            if (rdata.getLiveName() == null) {
                String channelName = null;
                FreeLiveChannel flc;
                if (rdata != null
                        && AppState.getInstance().getFreeLiveMap().containsKey(rdata.getContentId())) {
                    flc = AppState.getInstance().getFreeLiveMap().get(rdata.getContentId());
                    if (flc != null)
                        channelName = flc.getTitle();
                }

                if (channelName == null)
                    channelName = "";

                rdata.setLiveName(channelName);
            }

            dataJson.putOpt("type", "2");
            dataJson.putOpt("title", "直播提醒：" + rdata.getLiveName() + " - " + rdata.getTitle());
            dataJson.putOpt("time", System.currentTimeMillis());
            dataJson.putOpt("contentId", rdata.getContentId());
            dataJson.putOpt("description", rdata.getStartTime() + "直播：" + rdata.getTitle());
            dataJson.putOpt("live_title", rdata.getTitle());
            dataJson.putOpt("productId", rdata.getProductId());
            dataJson.putOpt("startTime", rdata.getStartTime());
            dataJson.putOpt("endTime", rdata.getEndTime());
        } catch (JSONException e) {
            // do nothing
        }

        Message msg = new Message();
        msg.what = NotifyHandler.MSG_LIVE_BAR;
        msg.obj = dataJson.toString();

        long timeStamp;
        try {
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rdata.getStartTime())
                    .getTime();
        } catch (ParseException e) {
            MessageToast mt = new MessageToast(context);
            mt.show(rdata.getStartTime() + " 解析异常!", Toast.LENGTH_SHORT);
            return;
        }
        // A past start returns before any toast, broadcast or stored message.
        if (timeStamp < System.currentTimeMillis()) {
            return;
        }

        // 提前3分钟提醒
        long deltaTime = 180L * 1000L;
        // A start at epoch millisecond T becomes T - 180,000, the value passed to NotifyHandler.
        deltaTime = timeStamp - deltaTime;

        LogUtil.verbose(TAG, "Live warning delay time : " + deltaTime);

        new NotifyHandler(context, deltaTime).sendMessageDelayed(msg, 0);

        LogUtil.verbose(TAG, "Live warning: " + dataJson.toString());

        Toast toast = Toast.makeText(context, "预约成功", Toast.LENGTH_LONG);
        showRepeatingToast(toast, 0);

        Intent intent = new Intent("com.zalvafen.video.order.live");
        context.sendBroadcast(intent);

        MessageBean bean = null;
        try {
            // The same JSON that went to NotifyHandler is parsed back into a MessageBean, so the
            // stored reminder carries the same fields.
            bean = ResponseParser.getInstance().parseAs((String) msg.obj, MessageBean.class);
        } catch (ApiException e) {
            LogUtil.error(TAG, e.getMessage());
        }

        if (bean == null) {
            return;
        }

        LogUtil.verbose(TAG, "Live warning: " + dataJson.toString());

        // The new id is one above the value MessageContract.getLatestReminderId returns.
        int id = MessageContract.getLatestReminderId(context) + 1;
        bean.setId(id);

        MessageContract.addMessage(context, bean);

    }

    /**
     * Each repeat uses a new Timer; the task runs on that timer's background thread 400 ms later
     * and calls back into showRepeatingToast.
     */
    private static void scheduleToastRepeat(final Toast toast, final int time) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showRepeatingToast(toast, time + 1);
            }
        }, 400);
    }

    /**
     * Shows the toast at time 0 and time 1 and stops at 2, so a call with 0 shows it twice, 400 ms
     * apart.
     */
    private static void showRepeatingToast(Toast toast, int time) {
        if (time > 1)
            return;

        toast.show();
        scheduleToastRepeat(toast, time);
    }

    /**
     * 判断是否快速点击两次 制定2秒之内不能够点击两次
     * 
     * @return true 两次点击间隔小于2秒 false 两次点击间隔大于2秒
     */
    public static boolean isDoubleClick() {
        // Returns true for a click within 2000 ms of the last accepted one and leaves
        // lastClickTime unchanged, so a burst is measured from its first click. A gap of 0 ms, or
        // a clock that moved backwards, counts as a new accepted click.
        long currentTimeMillis = System.currentTimeMillis();
        long timeD = currentTimeMillis - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * 判断是否快速点击两次
     * 
     * @param bufferTime
     *            两次点击的间隔时间
     * @return true 两次点击间隔小于bufferTime false 两次点击间隔大于bufferTime
     */
    public static boolean isRepeatedClick(int bufferTime) {
        // Same rule with a window chosen by the caller, sharing lastClickTime with isDoubleClick.
        long currentTimeMillis = System.currentTimeMillis();
        long timeD = currentTimeMillis - lastClickTime;
        if (0 < timeD && timeD < bufferTime) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Walks AppConfig.signParts two entries at a time and appends each pair in swapped order; for
     * example parts [a, b, c, d] give "badc". An odd length throws ArrayIndexOutOfBoundsException
     * on the last pair.
     */
    public static String reassembleStringTable() {
        String[] stringTable = AppConfig.signParts;

        String result = "";
        for (int i = 0; i < stringTable.length; i = i + 2) {
            result += stringTable[i + 1];
            result += stringTable[i];

        }

        return result;
    }

    /**
     * 自动单位转换
     */
    public static String formatFileSize(long size) {
        // Divides by 1024 steps and formats with "#.00"; for example 512 gives "512.00B" and 1536
        // gives "1.50K". Zero has no integer digit under that pattern and prints as ".00B".
        String result = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            result = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            result = df.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            result = df.format((double) size / (1024 * 1024)) + "M";
        } else {
            result = df.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
        return result;
    }

    /**
     * Sets the image to the full display width and a height of 60/480 of it; for example 1080 px
     * wide gives 1080 * 60 / 480 = 135 px. context must be an Activity, or the cast fails.
     */
    public static void setAspectRatioHeight(Context context, MyImageView imageView) {
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = d.getWidth();
        lp.height = d.getWidth() * 60 / 480;
        imageView.setLayoutParams(lp);
    }

    /**
     * Carries a subset of recommendToBundle's fields for widget launches, plus two fixed marker
     * extras that set the widget origin and a play action.
     */
    public static Bundle recommendToWidgetBundle(RecommendData recommendData) {
        Bundle bundle = new Bundle();
        if (recommendData != null) {

            bundle.putInt("clickType", Integer.valueOf(recommendData.getClickType()));
            bundle.putString("title", recommendData.getTitle());
            bundle.putString("description", recommendData.getDescription());
            bundle.putString("ACTION_SHOW_DETAIL_FROM_WIDGET", "widget");
            bundle.putString("auth_action", "play_video");
            bundle.putString("clickParam", recommendData.getClickParam());
            bundle.putString("contentId", recommendData.getContentId());
            bundle.putString("liveId", recommendData.getContentId());
        }
        return bundle;
    }

    /**
     * Stores the content id under both contentId and liveId and the live title as liveName.
     * bundleToMessage reads back these same keys.
     */
    public static Bundle messageToBundle(MessageBean msg) {
        Bundle bundle = new Bundle();

        if (msg != null) {
            bundle.putInt("type", msg.getType());
            bundle.putInt("clickType", msg.getClickType());
            bundle.putString("title", msg.getTitle());
            bundle.putString("description", msg.getDescription());
            bundle.putString("time", msg.getTime());
            bundle.putString("clickParam", msg.getClickParam());
            bundle.putString("contentId", msg.getContentId());
            bundle.putString("liveId", msg.getContentId());
            bundle.putString("liveName", msg.getLive_title());
            bundle.putString("startTime", msg.getStartTime());
            bundle.putString("endTime", msg.getEndTime());
            bundle.putString("pushId", msg.getPushId());
        }
        return bundle;
    }

    /**
     * Prefers contentId and falls back to liveId, so bundles that set either key give the id back.
     * data must be non-null, and a missing int key reads as 0.
     */
    public static MessageBean bundleToMessage(Bundle data) {
        MessageBean msg = new MessageBean();
        msg.setType(data.getInt("type"));
        msg.setClickType(data.getInt("clickType"));
        msg.setTitle(data.getString("title"));
        msg.setDescription(data.getString("description"));
        msg.setTime(data.getString("time"));
        msg.setClickParam(data.getString("clickParam"));
        if (data.getString("contentId") != null) {
            msg.setContentId(data.getString("contentId"));
        } else {
            msg.setContentId(data.getString("liveId"));
        }

        msg.setLive_title(data.getString("liveName"));
        msg.setStartTime(data.getString("startTime"));
        msg.setEndTime(data.getString("endTime"));
        msg.setPushId(data.getString("pushId"));
        return msg;
    }

    /**
     * Sends the push callback on a new background thread only when a push id exists. Failures are
     * logged and not retried.
     */
    public static void reportPushClick(final Context context, final MessageBean messageBean) {

        if (messageBean != null && messageBean.getPushId() != null) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        LogUtil.info(TAG, "msg.getPushID()=" + messageBean.getPushId());
                        LogUtil.info(TAG, "pushReport--json=" + new HttpActions2(context)
                                .pushLogCallback(context, messageBean.getPushId()));
                    } catch (ApiException e) {
                        LogUtil.error(TAG, "pushReport erroe=" + e.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the first non-loopback IPv4 address found, in the order interfaces and addresses are
     * enumerated. It returns null when there is none or on SocketException.
     */
    public static String getLocalIpAddress() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();

                    }

                }
            }
        } catch (SocketException ex) {
            LogUtil.error("WifiPreference IpAddress", ex.toString());
        }

        return null;
    }

    /* 获取系统默认userAgent */
    public static String getWebViewUserAgent(Context context) {
        // Creates a throwaway WebView just to read its settings; Android requires WebView creation
        // on the UI thread.
        WebSettings ws = new WebView(context).getSettings();

        String clientAgent = ws.getUserAgentString();
        LogUtil.debug(TAG, "surfingLogin  getClientAgent:" + clientAgent);
        return clientAgent;
    }

    /*
     * 获取默认的userAgent
     */
    public static String getDefaultUserAgent(Context context) {
        // Below API 19 a WebView is built to read its user agent. From 19 on, the static
        // WebSettings.getDefaultUserAgent needs no view.
        if (Build.VERSION.SDK_INT < 19) {

            WebSettings ws = new WebView(context).getSettings();
            return ws.getUserAgentString(); // 得到系统默认的userAgent
        }

        return android.webkit.WebSettings.getDefaultUserAgent(context);

    }

    /**
     * Sends the text as a single message with no sent or delivery intents, so the caller learns
     * nothing about the outcome.
     */
    public static void sendSms(String smsNumber, String smsContent) {
        SmsManager smsMan = SmsManager.getDefault();
        smsMan.sendTextMessage(smsNumber, null, smsContent, null, null);
    }

    /**
     * Turns Wi-Fi on if it is off, then filters the last cached scan results by a fixed SSID
     * prefix. Enabling Wi-Fi here does not wait for a fresh scan.
     */
    public static List<String> listTvWifiSsids(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        List<ScanResult> scanList = mWifiManager.getScanResults();
        List<String> ssidList = new ArrayList<String>();

        for (int i = 0; i < scanList.size(); i++) {

            if (scanList.get(i).SSID.startsWith("tv189")) {
                ssidList.add(scanList.get(i).SSID);
            }
        }
        return ssidList;
    }

    /**
     * Complement of listTvWifiSsids: the SSIDs in the cached scan that lack the prefix, with the
     * same enable-then-read order.
     */
    public static List<String> listOtherWifiSsids(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        List<ScanResult> scanList = mWifiManager.getScanResults();
        List<String> ssidList = new ArrayList<String>();

        for (int i = 0; i < scanList.size(); i++) {

            if (!scanList.get(i).SSID.startsWith("tv189")) {
                ssidList.add(scanList.get(i).SSID);
            }
        }
        return ssidList;
    }

    /**
     * An empty password leaves preSharedKey unset, so the configuration added has no key.
     */
    public static boolean connectOpenWifi(Context context, String ssid) {
        return connectWifiWithPassword(context, ssid, "");
    }

    /**
     * Wraps the SSID and the key in double quotes, the form WifiConfiguration uses for plain-text
     * values. addNetwork returns -1 on failure, and the boolean from enableNetwork is returned as
     * is; passing true asks the system to connect to that network.
     */
    public static boolean connectWifiWithPassword(Context context, String ssid, String password) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        boolean result = false;
        WifiConfiguration wiConf = new WifiConfiguration();
        wiConf.SSID = "\"" + ssid + "\"";
        if (!TextUtils.isEmpty(password)) {
            wiConf.preSharedKey = "\"" + password + "\"";
        }

        int nID = mWifiManager.addNetwork(wiConf);
        result = mWifiManager.enableNetwork(nID, true);
        return result;
    }

    /**
     * Appends two characters of the device id, at indexes 10 and 11, to a resource prefix when the
     * id has at least 14 characters; otherwise it appends "00". For example "ABCDEFGHIJKLMN" gives
     * "KL". The "NULL" that getDeviceId returns without permission is too short and gets "00".
     */
    public static String getDongleApPassword(Context context) {
        String dongleApPassword = context.getResources().getString(R.string.dongle_ap_password);
        String deviceId = CommonUtils.getDeviceId(context);
        String passwordSubfix = "00";
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 14) {
            passwordSubfix = deviceId.substring(10, 12);
        }
        dongleApPassword = dongleApPassword + passwordSubfix;
        return dongleApPassword;
    }

    /**
     * 这是一个隐藏的方法，非SDK中公有，所以利用反射获取，得到当前设备打开wife热点的状态
     */
    public static boolean isWifiApEnabled(Context context) {
        // Calls the hidden isWifiApEnabled method by reflection. If the method is absent or the
        // call throws one of the caught exceptions, the state reads as false.
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean flag = false;
        try {
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            flag = (Boolean) method.invoke(mWifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * While the hotspot is on, reads the kernel ARP table and returns true at the first line whose
     * first column is a 192.168 address not ending in ".1" or ".255". Lines with fewer than four
     * space-separated columns are skipped. The variable named mac holds that first column, which
     * is the IP address.
     */
    public static boolean hasHotspotClient(Context context) {
        if (isWifiApEnabled(context)) {
            try {
                BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
                String line;
                while ((line = br.readLine()) != null) {
                    String[] splitted = line.split(" +");
                    if ((splitted != null) && (splitted.length >= 4)) {
                        // Basic sanity check
                        String mac = splitted[0];
                        if (mac.startsWith("192.168.") && !mac.endsWith(".1") && !mac.endsWith(".255")) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Returns the SSID only while the Wi-Fi network state is CONNECTED, otherwise "". The SSID
     * comes straight from WifiInfo.getSSID.
     */
    public static String getConnectedWifiSsid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = networkInfoWifi.getState();
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
        return connectionInfo != null && wifiState == NetworkInfo.State.CONNECTED ? connectionInfo.getSSID()
                : "";
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The mask marks the code with "xxxx". The text before and after it becomes a regex that must
     * match the whole trimmed content, with at least two letters, digits or '|' characters between
     * them. On a match the four characters after the prefix are returned; for example mask
     * "Code:xxxx." with content "Code:AB12." gives "AB12". Prefix and suffix are not quoted, so
     * regex characters in the mask keep their regex meaning, and a mask without "xxxx" makes
     * substring throw.
     */
    public static String extractByMask(String content, String mask) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(mask)) {
            return "";
        }

        content = content.trim();
        mask = mask.trim();
        String prefix = mask.substring(0, mask.indexOf("xxxx"));
        String suffix = mask.substring(mask.indexOf("xxxx") + 4);
        String patternStr = prefix + "[a-zA-Z|0-9]{2,}" + suffix;
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        String result = "";
        if (matcher.matches()) {
            int start = content.indexOf(prefix) + prefix.length();
            result = content.substring(start, start + 4);
        }
        return result;
    }

    /**
     * Returns a five-slot array of name, description and picture followed by two nulls. A null
     * auction gives fixed default texts and a null picture.
     */
    public static String[] commodityToArray(AuctionActivityInfo.CommodityInfo auction) {
        String defaultInfo[] = { "全民心跳+0元抢拍", "go，go，购！", null, null, null };

        if (auction != null) {
            String[] info = { auction.getName(), auction.getDescription(), auction.getPic(), null,
                    null };
            defaultInfo = info;
        }
        return defaultInfo;
    }

    /**
     * Same five-slot layout as commodityToArray: title, description, picture id, then two nulls.
     */
    public static String[] buildInfoArray(String title, String description, String picId) {
        String info[] = { title, description, picId, null, null };
        return info;
    }

    /**
     * Prefixes the trace with a yyyyMMddHHmmss timestamp, then flattens it to one line by turning
     * newlines into commas and removing tabs.
     */
    public static String stackTraceToString(Throwable e) {
        StringBuffer sb = new StringBuffer();
        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        e.printStackTrace(printWriter);

        sb.append(TimeUtils.formatNow("yyyyMMddHHmmss")).append(sw.getBuffer());

        String exStr = (sb != null) ? sb.toString() : null;

        if (exStr != null) {

            exStr = exStr.replaceAll("\n", ",");

            exStr = exStr.replace("\t", "");

        }
        return exStr;
    }

    /**
     * Checks at most 20 running-service entries and compares the service class name exactly with
     * TYSXService.
     */
    public static boolean isTysxServiceRunning(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(20);
        boolean isServiceExisted = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString()
                    .equals(TYSXService.class.getName())) {
                isServiceExisted = true;
                break;
            }
        }
        return isServiceExisted;

    }

    /**
     * Same exact class-name test as isTysxServiceRunning, against FloatingWindowService and with
     * up to 1000 entries.
     */
    public static boolean isFloatingWindowRunning(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(1000);
        boolean isServiceExisted = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString()
                    .equals(FloatingWindowService.class.getName())) {
                isServiceExisted = true;
                break;
            }
        }
        return isServiceExisted;

    }

    /**
     * Scans every running process without stopping at the first match. It returns false when no
     * process has exactly that name.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isExisted = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.processName.equals(processName)) {
                isExisted = true;
            }
        }
        return isExisted;
    }

    /**
     * Compares the two Class objects through hashCode, which Class inherits from Object as an
     * identity hash. A null context gives false.
     */
    public static boolean isSameContextClass(Context context, Class<? extends Context> cls) {
        if (context == null) {
            return false;
        } else {
            return context.getClass().hashCode() == cls.hashCode();
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static long getExternalAvailableBytes() {
        File file = Environment.getExternalStorageDirectory();
        StatFs fs = new StatFs(file.getPath());
        // The getters return int, but the locals are long, so the product is computed in long and
        // does not overflow on large volumes.
        long sd_block_size = fs.getBlockSize();
        long sd_available_blocks = fs.getAvailableBlocks();

        // The value is in bytes, from block size times available blocks.
        return sd_block_size * sd_available_blocks;
    }

    /**
     * The array has the same length as the list, and a null element leaves null at its index, so
     * positions stay aligned with the input.
     */
    public static String[] extractContentIds(List<RecommendData> mRecommends) {
        String[] ids = new String[mRecommends.size()];
        for (int i = 0; i < mRecommends.size(); i++) {

            if (mRecommends.get(i) != null) {
                ids[i] = mRecommends.get(i).getContentId();
            }

        }
        return ids;
    }

    /**
     * Null elements are skipped, so indexes in the result do not line up with the input list.
     */
    public static List<String> extractVideoContentIds(List<VideoEntity.VidoeInfo.VideoBean> mRecommends) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < mRecommends.size(); i++) {
            if (mRecommends.get(i) != null) {
                ids.add(mRecommends.get(i).getContentId());
            }
        }
        return ids;
    }

    /**
     * Same as extractVideoContentIds for VideoBeans: null entries are skipped and order is kept.
     */
    public static List<String> extractVideoBeanIds(List<VideoBeans> mRecommends) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < mRecommends.size(); i++) {
            if (mRecommends.get(i) != null) {
                ids.add(mRecommends.get(i).getContentId());
            }
        }
        return ids;
    }

    /**
     * Joins parent ids (when fromParent is set) or content ids with commas, skipping null
     * elements, empty ids and ids already present. Whether an id is present is checked by a
     * substring search on the text built so far.
     */
    public static StringBuffer joinUniqueIds(List<VideoBeans> recommend, boolean fromParent) {

        StringBuffer uniqIds = new StringBuffer();

        for (int i = 0; i < recommend.size(); i++) {
            if (fromParent) {
                if (recommend.get(i) != null
                        && !TextUtils.isEmpty(recommend.get(i).getParentId()) && -1L == uniqIds.indexOf(recommend.get(i).getParentId())) {
                    if (i != 0) {
                        uniqIds.append(",");
                    }
                    uniqIds.append(recommend.get(i).getParentId());
                }

            } else {
                if (recommend.get(i) != null
                        && !TextUtils.isEmpty(recommend.get(i).getContentId()) && -1L == uniqIds.indexOf(recommend.get(i).getContentId())) {
                    if (i != 0) {
                        uniqIds.append(",");
                    }
                    uniqIds.append(recommend.get(i).getContentId());
                }
            }

        }

        return uniqIds;
    }

    /**
     * Keeps the ijk version only up to its first '-'; for example "abc-def" gives "abc", and that
     * value is saved to preferences. When the library reports nothing, the last saved value is
     * used, then MediaPlayerConfig.defaultVersion.
     */
    public static String getMediaPlayerVersion() {
        String mediaPlayerVersion = IjkMediaPlayer.getVersion();

        if (mediaPlayerVersion != null && mediaPlayerVersion.contains("-")) {
            mediaPlayerVersion = mediaPlayerVersion.substring(0, mediaPlayerVersion.indexOf("-"));
            LogUtil.debug("Util", "getCustomMediaPlayerVersion:" + mediaPlayerVersion);
        }

        if (TextUtils.isEmpty(mediaPlayerVersion)) {
            return TextUtils.isEmpty(PreferencesUtils.getVlcVersionCode()) ? 
                    MediaPlayerConfig.defaultVersion : PreferencesUtils.getVlcVersionCode();
        } else {
            PreferencesUtils.saveVlcVersionCode(mediaPlayerVersion);
        }

        return mediaPlayerVersion;
    }

    /**
     * Builds "<versionName>_<versionCode>"; for example name "x" and code 7 give "x_7". Any
     * failure, including an unknown package, gives "".
     */
    public static String getPackageVersion(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
            return pi.versionName + "_" + pi.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Lists writable immediate subdirectories sorted by name, ignoring case. From API 23 on, every
     * such directory qualifies; before that, directories whose full path contains a dot are also
     * left out. A missing or unlistable directory gives an empty list.
     */
    public static List<File> listWritableSubDirs(String fileDir) {

        Log.d("Util", "getFileDirList:---->" + Environment.getExternalStorageDirectory().getAbsolutePath());
        Log.d("Util", "path:----->" + fileDir);

        List<File> dirList = new ArrayList<File>();

        File file = new File(fileDir);
        if (file.exists()) {
            File[] fs = file.listFiles();

            if (null != fs) {
                for (int i = 0; i < fs.length; i++) {
                    if (isMarshmallowOrLater()) {
                        if (fs[i].isDirectory() && fs[i].canWrite()) {
                            dirList.add(fs[i]);
                        }

                    } else if (!fs[i].getPath().contains(".") && fs[i].isDirectory() && fs[i]
                            .canWrite()) {
                        dirList.add(fs[i]);
                    }
                }
            }
        }

        // Orders by String.compareToIgnoreCase on the name, so "Music" and "music" compare equal;
        // Collections.sort is stable, so such pairs keep their listFiles order.
        class FileNameComparator implements Comparator<File> {
            public int compare(File lhs, File rhs) {
                return compareFiles(lhs, rhs);
            }

            int compareFiles(File lhs, File rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        }

        Collections.sort(dirList, new FileNameComparator());

        return dirList;
    }

    /**
     * 低于Marshmallow版本的手机做兼容
     */
    public static boolean isMarshmallowOrLater() {

        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 当前程序是否在后台运行
     * 
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        // Finds the process whose name equals the package name and returns true only when its
        // importance is IMPORTANCE_BACKGROUND. Any other importance, or no matching process, gives
        // false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 手机屏幕是否开着(一般指亮屏的状态)
     * 
     * @return
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * 获取app流量
     * 
     * @param context
     * @return
     */
    public static Long getAppTrafficBytes(Context context) {
        // Sums the bytes this app's uid has sent and received, as TrafficStats counts them since
        // the device booted.
        String packageName;
        ApplicationInfo applicationInfo = null;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).packageName;
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return TrafficStats.getUidTxBytes(applicationInfo.uid)
                + TrafficStats.getUidRxBytes(applicationInfo.uid);
    }

    /**
     * Converts the byte difference to MB with four decimals, using Locale.US so the separator is
     * always a dot. A difference that is not positive, or below 0.0001 MB (about 105 bytes), gives
     * "0.0000".
     */
    public static String formatTrafficMb(long end, Long start) {
        Long trafficMb = end - start;
        if (trafficMb <= 0) {
            return "0.0000";
        }

        double mbFloor = Double.valueOf(trafficMb) / 1024d / 1024d;
        if (mbFloor < 0.0001) {
            return "0.0000";
        }
        return String.format(Locale.US, "%.4f", mbFloor);
    }

    /**
     * Converts the byte difference to KB with two decimals in the default locale, so some locales
     * print a comma; for example 1536 bytes gives "1.50". A difference that is not positive gives
     * "0.00".
     */
    public static String formatTrafficKb(long end, Long start) {
        Long trafficKb = end - start;
        if (trafficKb <= 0) {
            return "0.00";
        }
        double kbFloor = Double.valueOf(trafficKb) / 1024d;
        if (kbFloor < 0.0001) {
            return "0.00";
        }
        return String.format("%.2f", kbFloor);
    }

    /**
     * Looks up this app's own package name and then its ApplicationInfo. It returns false only on
     * NameNotFoundException or an empty name.
     */
    public static boolean isAppInstalled(Context context) {
        try {

            String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            if (packageName == null || "".equals(packageName)) {
                return false;
            }
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    /**
     * 网络测速启动时调用
     * 
     * @param context
     */
    public static void resetTrafficSnapshot(Context context) {
        // Always records the start time. The starting byte count, the network type and a zeroed
        // total are saved only on mobile or Wi-Fi, so on other network types the type saved
        // earlier stays in place.
        PreferencesUtils.recordPlayTrafficStartTime(context);
        if (NetworkUtil.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
            PreferencesUtils.recordPlayTrafficStart(context);
            PreferencesUtils.savePlayNetType(context, "MOBILE");
            PreferencesUtils.savePlayMobileTotal(context, 0L);
        } else if (NetworkUtil.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            PreferencesUtils.recordPlayTrafficStart(context);
            PreferencesUtils.savePlayNetType(context, "WIFI");
            PreferencesUtils.savePlayWifiTotal(context, 0L);
        }
    }

    /**
     * 网络测速退出时调用
     * 
     * @param context
     */
    public static void accumulateTraffic(Context context) {
        // Adds the bytes counted since the saved starting count to the total of the saved network
        // type. The starting count is left unchanged, so call this once per resetTrafficSnapshot;
        // each call adds the full span since the last reset.
        PreferencesUtils.recordPlayTrafficEndTime(context);
        Long traffic = CommonUtils.getAppTrafficBytes(context);
        long first = PreferencesUtils.getPlayTrafficStart(context);
        String netType = PreferencesUtils.getPlayNetType(context);
        if ("MOBILE".equals(netType)) {
            PreferencesUtils.savePlayMobileTotal(context, PreferencesUtils.getPlayMobileTotal(context)
                    + (traffic - first));
        } else if ("WIFI".equals(netType)) {
            PreferencesUtils.savePlayWifiTotal(context, PreferencesUtils.getPlayWifiTotal(context)
                    + (traffic - first));
        }
    }

    /**
     * Matches only ".m3u8?" followed by a query, so a URL ending in a bare ".m3u8" gives false.
     * liveUrl must be non-null.
     */
    public static boolean isM3u8Url(String liveUrl) {
        if (liveUrl.contains(".m3u8?")) {
            return true;
        }
        return false;
    }

    /**
     * 把带透明度的图片叠加到白色背景上，返回不透明的图片
     */
    public static Bitmap blendOnWhite(Bitmap bitmap) {
        // Blends the bitmap over white pixel by pixel into a new opaque ARGB_8888 bitmap of the
        // same size; the input bitmap is not modified.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int index = 0;
        for (int y = 0; y < height; y++) {
            int x = 0;
            while (x < width) {
                pixels[index] = blendPixelOnWhite(bitmap.getPixel(x, y));
                x++;
                index++;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int blendPixelOnWhite(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.rgb(blendChannel(red, alpha), blendChannel(green, alpha), blendChannel(blue, alpha));
    }

    private static int blendChannel(int value, int alpha) {
        // Applies value * alpha / 255 + (255 - alpha); for example red 200 at alpha 128 gives
        // 25600 / 255 = 100 with integer division, plus 127, so 227. The cap keeps the result at
        // 255 or below.
        int result = value * alpha / 255 + 255 - alpha;
        return result > 255 ? 255 : result;
    }

    /**
     * Reports action 426 with the value "<position s>^<version>^<duration s>". The version is
     * "0.0.0" for MediaPlayerSys and the ijk version otherwise; for example position 65,400 ms,
     * version v and duration 1,800,000 ms give "65^v^1800". A null player or an empty content id
     * reports nothing.
     */
    public static void reportPlayerVersion(long duration, String contentId, MediaPlayer2 player) {
        if (player != null && !TextUtils.isEmpty(contentId)) {
            String version = player instanceof MediaPlayerSys ? "0.0.0" : getMediaPlayerVersion();
            String value = String.valueOf(player.getCurrentPosition() / 1000) + "^" + version + "^"
                    + String.valueOf(duration / 1000L);
            ActionReport report = new ActionReport(426, contentId);
            report.setValue(value);
            report.setPlayType(PlayerSettings.getPlayType());
            ActionReportManager.getInstance().getActionReports().add(report);
        }
    }

    /**
     * Produces "page,module,title,id,position", defaulting the page to a fixed label and leaving
     * module or title empty when null. ASCII commas inside module and title become full-width
     * commas, so those fields cannot add extra comma-separated fields.
     */
    public static String buildClickLabel(String pageName, String moduleName, String title,
            String id, int position) {
        StringBuilder sb = new StringBuilder();
        if (pageName == null) {
            sb.append("综合页");
            sb.append(",");
        } else {
            sb.append(pageName);
            sb.append(",");
        }
        if (moduleName == null) {
            sb.append(",");
        } else {
            sb.append(moduleName.replaceAll(",", "，"));
            sb.append(",");
        }
        if (title == null) {
            sb.append(",");
        } else {
            sb.append(title.replaceAll(",", "，"));
            sb.append(",");
        }
        return sb.append(id).append(",").append(position).toString();
    }

    /**
     * Same layout as buildClickLabel, with extra added as a sixth field. id and extra are appended
     * without replacing their commas.
     */
    public static String buildClickLabelWithExtra(String pageName, String moduleName, String title,
            String id, int position, String extra) {
        StringBuilder sb = new StringBuilder();
        if (pageName == null) {
            sb.append("综合页");
            sb.append(",");
        } else {
            sb.append(pageName);
            sb.append(",");
        }
        if (moduleName == null) {
            sb.append(",");
        } else {
            sb.append(moduleName.replaceAll(",", "，"));
            sb.append(",");
        }
        if (title == null) {
            sb.append(",");
        } else {
            sb.append(title.replaceAll(",", "，"));
            sb.append(",");
        }
        return sb.append(id).append(",").append(position + ",").append(extra).toString();
    }

    /**
     * Reads the system brightness setting, whose documented range is 0 to 255. It returns 0 when
     * the setting cannot be read.
     */
    public static int getScreenBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        int brightness;
        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
            brightness = 0;
        }
        return brightness;
    }

    /**
     * Same value as getDeviceModel, trimmed and logged under its own tag.
     */
    public static String getDeviceModelTrimmed() {
        String result = Build.MODEL.trim();
        LogUtil.debug("ModelTag", result);
        return result;
    }

    /**
     * Uses the logged-in user's provinceId unless it is empty or "0", then falls back to the saved
     * preference value. Without a remembered login, the preference value is used directly.
     */
    public static String getProvinceId(Context context) {
        String provinceId = "";
        if (AppState.getInstance().isRemembered() && AppState.getInstance().getUser() != null) {
            provinceId = AppState.getInstance().getUser().getProvinceId();
            if (TextUtils.isEmpty(provinceId) || provinceId.equals("0"))
                provinceId = PreferencesUtils.getProvinceIdForKv(context);
        } else {
            provinceId = PreferencesUtils.getProvinceIdForKv(context);
        }
        return provinceId;
    }

    /**
     * 替换地址中指定参数的值
     */
    public static String replaceUrlParam(String url, String key, String value) {
        // Finds key=value starting after '&' or '?' and ending at the next '&' or the end of the
        // url, then rewrites the value. For example ("a?x=1&k=old&y=2", "k", "new") matches
        // "&k=old&" and gives "a?x=1&k=new&y=2". key and value go into the regex and replacement
        // unquoted, so regex characters or '$' in them change the result. The url is unchanged
        // when the key is absent or value is null.
        if (url != null && value != null) {
            String regex = "[&\\?]" + key + "=\\S{0,}?&|[&\\?]" + key + "=\\S{0,}?$";
            Matcher matcher = Pattern.compile(regex).matcher(url);
            if (matcher.find()) {
                String found = matcher.group();
                url = url.replaceAll(regex,
                        found.endsWith("&") ? found.replaceAll("=\\S{0,}&", "=" + value + "&")
                                : found.replaceAll("=\\S{0,}", "=" + value));
                System.out.println("mmmm===" + url);
            }
            return url;
        }
        return url;
    }

    /**
     * 注意此方法是没有进行空值校验的，传入的数值需要开发人员保证是无空格的"==="需要传入第一个也可以
     * 
     * @param data
     * @return
     */
    private static String extractParamValue(String data) {
        // Returns the text between the first and second '='; for example "a=b" gives "b" and "a"
        // gives "". A value that itself contains '=' is cut at that character.
        String s[] = data.split("=");
        if (s.length < 2) {
            return "";
        } else {
            return s[1];
        }
    }

    /**
     * Appends an s3 parameter. From eight known query parameters it picks four distinct random
     * slots and joins their values in slot order with TyTools.getSt(). It hashes that text with
     * Hasher, then appends the hash followed by a hex bitmask of the chosen slots. A url without
     * '?' is returned unchanged, and any exception returns the url as it was before.
     */
    public static String appendSignature(String old) {
        String result = old;
        if (result == null) {
            return old;
        }

        try {
            String s[] = result.split("\\?");
            if (s.length < 2) {
                return result;
            }
            // Slot order is cookie, app, uid, cid, clienttype, appver, channelid, guid. A
            // parameter missing from the query leaves its slot null, which adds the text "null" if
            // that slot is picked.
            String v[] = new String[8];
            String p[] = s[1].split("&");
            for (int i = 0; i < p.length; i++) {
                if (p[i].matches("^cookie=\\S{0,}")) {
                    v[0] = extractParamValue(p[i]);
                } else if (p[i].matches("^app=\\S{0,}")) {
                    v[1] = extractParamValue(p[i]);
                } else if (p[i].matches("^uid=\\S{0,}")) {
                    v[2] = extractParamValue(p[i]);
                } else if (p[i].matches("^cid=\\S{0,}")) {
                    v[3] = extractParamValue(p[i]);
                } else if (p[i].matches("^clienttype=\\S{0,}")) {
                    v[4] = extractParamValue(p[i]);
                } else if (p[i].matches("^appver=\\S{0,}")) {
                    v[5] = extractParamValue(p[i]);
                } else if (p[i].matches("^channelid=\\S{0,}")) {
                    v[6] = extractParamValue(p[i]);
                } else if (p[i].matches("^guid=\\S{0,}")) {
                    v[7] = extractParamValue(p[i]);
                }
            }

            Set<Integer> indexes = new HashSet<Integer>();
            // Draws random indexes from 0 to 7 until four distinct ones are collected; the set
            // throws away repeats.
            while (indexes.size() < 4) {
                indexes.add((int) (Math.random() * 8));
            }

            List<Integer> li = new ArrayList<Integer>();
            li.addAll(indexes);
            Collections.sort(li);

            String tempStr = v[li.get(0)] + v[li.get(1)] + v[li.get(2)] + v[li.get(3)] + TyTools.getSt();
            String md5 = Hasher.hash(tempStr);
            String index2 = "";
            // Builds the bitmask with slot 0 as the leftmost bit. For example, slots 1, 3, 4 and 7
            // give "01011001", which parsed as binary is 89 and written in hex is "59".
            // toHexString does not pad, so the hex part has one or two digits.
            for (int i = 0; i < 8; i++) {
                if (li.size() != 0 && li.get(0) == i) {
                    index2 += "1";
                    li.remove(0);
                } else {
                    index2 += "0";
                }
            }

            System.out.println("mmmm===index2:" + index2);
            String index16 = Integer.toHexString(Integer.parseInt(index2, 2));
            System.out.println("mmmm===index16:" + index16);
            String s3 = md5 + index16;
            result += "&s3=" + s3;
            System.out.println("mmmm===" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断手机系统的重力感应是否开启
     * 
     * @param context
     * @return 1 表示开启
     */
    public static int getAutoRotation(Context context) {
        // Returns 0 when the rotation setting is not found; otherwise the stored value, which is 1
        // when enabled.
        int b = 0;
        try {
            b = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Removes <em> tags from search results and colours the text they enclosed.
     */
    public static SpannableString highlightSearchText(String text) {
        // 搜索匹配
        return highlightBetween(text, "<em>", "</em>");
    }

    /**
     * Removes each start/end marker pair and returns a SpannableString with a fixed blue span over
     * each formerly enclosed run. Null or blank text or markers give null, and text no longer than
     * both markers together comes back unstyled. Positions from the original text are shifted left
     * by the marker pairs already removed (tempos). For example "a<em>b</em>c" gives beginpos 1
     * and endpos 6 - 9 + 5 = 2, so the result is "abc" with "b" coloured.
     */
    public static SpannableString highlightBetween(String text, String start, String end) {
        if (text == null)
            return null;
        if (text.trim().length() == 0)
            return null;
        if ((start == null) || (start.trim().length() == 0))
            return null;
        if ((end == null) || (end.trim().length() == 0))
            return null;

        int beginlen = start.length();
        int endlen = end.length();

        int tempos = 0;
        int beginpos;
        int endpos;

        if (text.trim().length() <= (beginlen + endlen))
            return new SpannableString(text);

        StringBuffer span = new StringBuffer(text);
        int cnt = text.length();
        Map<Integer, Integer> pos = new HashMap<Integer, Integer>();
        for (int i = 0; i != cnt - 1; i++) {
            int found = text.indexOf(start, i);
            if (found == -1)
                continue;

            beginpos = found - (tempos * (beginlen + endlen));
            span.delete(beginpos, beginpos + beginlen);
            // i jumps to the end marker, so the search for the next start resumes after it. An
            // unmatched start marker is still removed from the output but gets no span.
            i = text.indexOf(end, found);
            if (i == -1) {
                i = found;
                continue;
            }

            tempos++;
            endpos = i - (tempos * (beginlen + endlen));
            endpos += endlen;
            span.delete(endpos, endpos + endlen);

            pos.put(beginpos, endpos);

        }

        SpannableString result = new SpannableString(span);

        for (Map.Entry<Integer, Integer> entry : pos.entrySet()) {
            beginpos = entry.getKey();
            endpos = entry.getValue();
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end also takes the
            // colour.
            result.setSpan(new ForegroundColorSpan(Color.parseColor("#2F9DEE")), beginpos,
                    endpos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        }

        pos.clear();
        pos = null;

        return result;
    }

    /**
     * get state bar height
     * 
     * @return height
     */
    public static int getStatusBarHeight() {
        // Reads the status_bar_height resource id from the internal dimen class by reflection,
        // then resolves it to pixels through StateViewManager's context. Any failure gives 0.
        Class<?> classes = null;
        Object objects = null;
        Field field = null;
        int x = 0;
        int height = 0;
        try {
            classes = Class.forName("com.android.internal.R$dimen");
            objects = classes.newInstance();
            field = classes.getField("status_bar_height");
            x = Integer.parseInt(field.get(objects).toString());
            height = StateViewManager.getInstance().getContext().getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    // ---- Forms the callers use, handed on to the helpers above ----

    public static boolean isWifiConnected(Context context) {
        // True only when the active network is connected and of Wi-Fi type. A missing service or
        // no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns a new ArrayList holding the same elements, so changing the copy's membership leaves
     * the original alone. Null becomes a new empty list.
     */
    public static <T> List<T> copyList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /** Reports a seek: position and target in seconds, with the player version. */
    public static void reportPlayProgress(long seekTargetMs, String contentId, MediaPlayer2 player) {
        // Same action code and value layout as reportPlayerVersion, except it always takes the ijk
        // version, even for the system player. The third field is seekTargetMs / 1000.
        if (player != null && !TextUtils.isEmpty(contentId)) {
            String value = String.valueOf(player.getCurrentPosition() / 1000) + "^" + getMediaPlayerVersion()
                    + "^" + String.valueOf(seekTargetMs / 1000L);
            ActionReport report = new ActionReport(426, contentId);
            report.setValue(value);
            report.setPlayType(PlayerSettings.getPlayType());
            ActionReportManager.getInstance().getActionReports().add(report);
        }
    }

    /** Seconds since the epoch of a programme time, for ordering. */
    public static int parseTime(String time) {
        // Divides TimeUtils.parseTime's milliseconds by 1000 and narrows to int; for example
        // 1,500,000,000,123 ms gives 1,500,000,000. The int holds up to 2,147,483,647 seconds
        // exactly.
        return (int) (TimeUtils.parseTime(time) / 1000L);
    }

    /** "HH:mm:ss" cut to "HH:mm". */
    public static String formatClock(String time) {
        if (time == null) {
            return "";
        }
        // A string of five characters or fewer, such as "9:05", is returned unchanged.
        return time.length() > 5 ? time.substring(0, 5) : time;
    }

    /** 12345 as "1.2万", smaller counts as they are. */
    public static String formatCount(long count) {
        // For example 9,999 stays "9999", while 10,000 gives "1.0万".
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("0.0").format(count / 10000.0) + "万";
    }

    /** The date offsetDays from today as "yyyy-MM-dd". */
    public static String getDateString(int offsetDays) {
        return TimeUtils.formatNow("yyyy-MM-dd", offsetDays);
    }

    /** Today's day of the month, "01" to "31". */
    public static String getCurrentDay() {
        return new SimpleDateFormat("dd").format(TimeUtils.getCurrentDate());
    }

    /** Index of the n-th (1-based) occurrence of sub in str, -1 when there are fewer. */
    public static int findIndex(int n, String sub, String str) {
        // Each search starts one past the previous hit, so overlapping matches count; findIndex(2,
        // "aa", "aaa") returns 1. An n of 0 or less skips the loop and returns -1.
        int index = -1;
        for (int i = 0; i < n; i++) {
            index = str.indexOf(sub, index + 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    public static int dpToPx(int dp) {
        // Converts through DensityUtils using the app-wide context from StateViewManager, not a
        // caller's context.
        return DensityUtils.dip2px(StateViewManager.getInstance().getContext(), dp);
    }

    /** Paints text views (and buttons) in the theme's highlight colour, other views' backgrounds. */
    public static void applyTheme(Object[] views) {
        // TextView is tested before View, so text views get a text colour rather than a
        // background. ImageViews get a colour filter instead. A missing or unparsable saved colour
        // returns early and leaves every view untouched.
        Context context = StateViewManager.getInstance().getContext();
        String color = PreferencesUtils.getChangeBgHighlightColor(context);
        if (views == null || TextUtils.isEmpty(color)) {
            return;
        }
        int value;
        try {
            value = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return;
        }
        for (Object view : views) {
            if (view instanceof android.widget.TextView) {
                ((android.widget.TextView) view).setTextColor(value);
            } else if (view instanceof android.widget.ImageView) {
                ((android.widget.ImageView) view).setColorFilter(value);
            } else if (view instanceof View) {
                ((View) view).setBackgroundColor(value);
            }
        }
    }

    private static int pageIndex;
    private static boolean pageLoading;

    /** Remembers which page is loading and whether it is still loading. */
    public static void setPageState(int page, boolean loading) {
        pageIndex = page;
        pageLoading = loading;
    }

    // Device and client fields of the request parameters.

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * SIM operator display name, or "" when the service or the name is unavailable.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Uses the application context for the Wi-Fi service. A SecurityException, a missing service
     * or missing connection info all give "".
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The signed-in user's id, empty when nobody is signed in. */
    public static String getTuid(Context context) {
        // Also returns "" when a user exists but has no uid.
        UserBean user = AppState.getInstance().getUser();
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    /** Sets key=value in the URL, adding the pair when the URL lacks it. */
    public static String appendUrlParam(String url, String key, String value) {
        // The key is quoted only for this presence test; replaceUrlParam receives it unquoted. For
        // example ("p?a=1", "b", "2") gives "p?a=1&b=2", and ("p", "b", "2") gives "p?b=2".
        if (url == null || value == null) {
            return url;
        }
        if (Pattern.compile("[&\\?]" + Pattern.quote(key) + "=").matcher(url).find()) {
            return replaceUrlParam(url, key, value);
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    public static com.android.volley.RequestQueue createRequestQueue() {
        // Each call builds and starts a new Volley queue from StateViewManager's context.
        return com.android.volley.toolbox.Volley.newRequestQueue(StateViewManager.getInstance().getContext());
    }

    // Values of the init data (GetInitDataTask).

    public static void saveSrc(Context context, String src) {
        PreferencesUtils.saveString(context, "init_src", src);
    }

    public static void saveEnd(Context context, String end) {
        PreferencesUtils.saveString(context, "init_end", end);
    }

    /** A long click on the VR player copies its play address (debug builds only). */
    public static void onPlayerLongClick(com.zalvafen.video.fragment.VrVideoPlayerFragment playerFragment,
            Context context) {
        // Unlike copyPlayUrl, this checks that the play data exists before copying.
        if (LogUtil.isLogEnabled() && playerFragment.getPlayData() != null) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(playerFragment.getPlayData().getVideoUrl());
            Toast.makeText(context, "地址拷贝成功!", Toast.LENGTH_SHORT).show();
        }
    }
}
