package com.welnelio;

import android.content.Context;

/**
 * Binds the signed-in user to the call statistics.
 */
public class CallStatsAgent {

    /** Hands the user id and account number on to {@link BiAgent#bindUserInfo}. */
    public static void bindUser(Context context, String uid, String accountNo) throws Exception {
        BiAgent.bindUserInfo(context, uid, accountNo);
    }
}
