// Stand-in for the China Telecom in-app pay SDK (com.ffcs.inapppaylib), which no registry serves.
// Every payment ends unpaid: the handler gets message 293 (failed) with a BaseResponse, unless a
// test has asked for success (292) with setTestPaid. A payment given up with quitPay reports nothing.
package com.ffcs.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ffcs.inapppaylib.bean.response.BaseResponse;

public class PayHelper {
    public static final int PAY_SUCCESS = 292;
    public static final int PAY_FAILED = 293;
    public static final int CHECK_FAILED = 294;

    private static PayHelper instance;
    private static boolean testPaid;

    private String appId;
    private long timeout;
    private Handler pending;

    public static synchronized PayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /** For tests only: whether the following payments succeed. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public void init(String appKey, String appSecret) {
        this.appId = appKey;
    }

    public void settimeout(long millis) {
        this.timeout = millis;
    }

    public void pay(Activity activity, String payCode, String phoneNumber, Handler handler, String extra) {
        pending = handler;
        Message msg;
        if (appId == null || payCode == null) {
            msg = handler.obtainMessage(CHECK_FAILED, new BaseResponse(-1, "not initialised", ""));
        } else if (testPaid) {
            msg = handler.obtainMessage(PAY_SUCCESS, new BaseResponse(0, "paid", payCode + "-" + System.currentTimeMillis()));
        } else {
            msg = handler.obtainMessage(PAY_FAILED, new BaseResponse(1, "unpaid", ""));
        }
        handler.sendMessageDelayed(msg, Math.min(timeout, 100));
    }

    public void quitPay() {
        if (pending != null) {
            pending.removeMessages(PAY_SUCCESS);
            pending.removeMessages(PAY_FAILED);
            pending.removeMessages(CHECK_FAILED);
            pending = null;
        }
    }
}
