// Stand-in for the Alipay payment SDK (com.alipay.sdk), which no registry serves. Like a payment the
// user leaves unpaid, pay() answers resultStatus 6001 (cancelled), unless a test has set another
// status with setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String testResultStatus;

    public PayTask(Activity activity) {
        // the stand-in shows no payment page, so it needs nothing from the activity
    }

    /** For tests only: the status the next payments answer with ("9000" paid); null restores 6001. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Answers in the SDK's result format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        String status = testResultStatus != null ? testResultStatus : "6001";
        String memo = "9000".equals(status) ? "" : "unpaid";
        String result = "9000".equals(status) && orderInfo != null ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
