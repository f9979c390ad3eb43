package com.zalvafen.video.config;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings and flags shared between screens: the CMS paths of the home tabs and areas,
 * local folders, and the state marks that screens set for each other.
 */
public class AppConfig {

    /** The app's folder on the external storage. */
    public static String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "TYSX";
    /** Where unpacked skins live; it ends with a separator. */
    public static String skinDirPath = downloadPath + File.separator + "skins" + File.separator;
    /** The installed patch name shown after the version, "" for none. */
    public static String cachedPath = "";

    /** The default folder of downloaded videos. */
    public static String buildDownloadPath() {
        return downloadPath + File.separator + "download";
    }

    // CMS paths of the home tabs, channels and areas.
    public static String homePath = "/clt4/xtysxkhd/home/index.json";
    public static String livePath = "/clt4/xtysxkhd/live/index.json";
    public static String complexPath = "/clt4/xtysxkhd/complex/index.json";
    public static String topVideoPath = "/clt4/xtysxkhd/topvideo/index.json";
    public static String vipPath = "/clt4/xtysxkhd/vip/index.json";
    public static String rankPath = "/clt4/xtysxkhd/rank/index.json";
    public static String dsyPath = "/clt4/xtysxkhd/dsy/index.json";
    public static String mfdsyPath = "/clt4/xtysxkhd/mfdsy/index.json";
    public static String vipTsyPath = "/clt4/xtysxkhd/viptsy/index.json";
    public static String phbSyPath = "/clt4/xtysxkhd/phbsy/index.json";
    public static String sydhPath = "/clt4/xtysxkhd/sydh/index.json";
    public static String xpdrmDtPath = "/clt4/xtysxkhd/xpdrmdt/index.json";
    public static String flmbrkPath = "/clt4/xtysxkhd/flmbrk/index.json";
    public static String dyuePath = "/clt4/xtysxkhd/dyue/index.json";
    public static String tdsypxPath = "/clt4/xtysxkhd/tdsypx/index.json";

    /** The last element of share arguments that marks a share of the playing video. */
    public static final String sharePlayInfoKey = "sharePlayInfo";

    /**
     * The parts of the request-signing key, paired and swapped by CommonUtils.reassembleStringTable.
     * The key is not part of this source, so the table is empty.
     */
    public static String[] signParts = {};

    /** The interval of the notification poll, in milliseconds (half an hour unless set). */
    public static long halfHourTimeoutMs = 1800 * 1000L;

    /** Update notices show only in state 0. */
    public static int currentState = 0;

    // Marks that screens set for each other.
    public static String trafficReportFrom = "";
    public static String trafficReportNetwork = "";
    public static String shareChannel = "";
    public static String timeKey = "";
    public static String skinVersionA;
    public static String skinVersionB;
    public static String categoryFilter;
    public static String pushContentId;
    public static String pushProductId;
    public static boolean positionPolling;
    public static boolean syncFlag;
    public static boolean autoLoginFlag;
    public static boolean shareReadyFlag;
    public static boolean skinReadyFlag;
    public static boolean isLiveSwitched;
    public static boolean pushRecycled;
    /** Whether programmes can be reserved (预约): the reservation rows fetch counts and status. */
    public static boolean subscribeEnabled = true;
}
