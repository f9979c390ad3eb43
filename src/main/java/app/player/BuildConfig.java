package app.player;

public final class BuildConfig {
    private static boolean DEBUG_ENABLED = false;
    private static String APPLICATION_ID = "vr.live.rtc.tyvrlibrary";
    private static String BUILD_TYPE = "release";
    private static String FLAVOR = "";
    private static int VERSION_CODE = 1;
    private static String VERSION_NAME = "1.0";
    private static boolean LOGGING_ENABLED = true;
}
