// Stand-in for the China Telecom account SDK's LogUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.util.Log;

/**
 * The SDK's debug log, tagged "CtAccount/" and the caller's tag.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d("CtAccount/" + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i("CtAccount/" + tag, String.valueOf(msg));
    }
}
