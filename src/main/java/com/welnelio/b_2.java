package com.welnelio;

import android.content.Context;

/**
 * The statistics entry points under the short names the app calls them by; each hands on to
 * {@link BiAgent}.
 */
public class b_2 {

    /** {@link BiAgent#init}. */
    public static void a(Context context) throws Exception {
        BiAgent.init(context);
    }

    /** {@link BiAgent#bindUserInfo}: user id and account number. */
    public static void a(Context context, String memberId, String qgua) throws Exception {
        BiAgent.bindUserInfo(context, memberId, qgua);
    }

    /** {@link BiAgent#onStart}: channel, push id and send policy (0 batch, else real time). */
    public static void b(Context context, String common, String pushId, int sendPolicy) throws Exception {
        BiAgent.onStart(context, common, pushId, sendPolicy);
    }
}
