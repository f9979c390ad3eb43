// Stand-in for Tencent's Beacon analytics SDK (com.tencent.beacon), which no registry serves. It
// logs each user action it is told of; nothing leaves the device.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {
    private static final String TAG = "UserAction";
    private static Context appContext;

    public static void initUserAction(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** Returns false when the SDK was never initialised, as the event is then dropped. */
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime) {
        if (appContext == null || eventName == null) {
            return false;
        }
        Log.d(TAG, eventName + (isSucceed ? " ok " : " failed ") + (params != null ? params : "{}"));
        return true;
    }
}
