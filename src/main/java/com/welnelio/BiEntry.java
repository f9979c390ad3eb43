package com.welnelio;

import android.content.Context;

/**
 * The statistics entry points the app calls; each hands on to
 * {@link BiAgent}.
 */
public class BiEntry {

    /** {@link BiAgent#init}. */
    public static void init(Context context) throws Exception {
        BiAgent.init(context);
    }

    /** {@link BiAgent#bindUserInfo}: user id and account number. */
    public static void bindUserInfo(Context context, String memberId, String qgua) throws Exception {
        BiAgent.bindUserInfo(context, memberId, qgua);
    }

    /** {@link BiAgent#onStart}: channel, push id and send policy (0 batch, else real time). */
    public static void onStart(Context context, String common, String pushId, int sendPolicy) throws Exception {
        BiAgent.onStart(context, common, pushId, sendPolicy);
    }
}
