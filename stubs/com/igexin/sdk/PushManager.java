// Stand-in for the Getui (igexin) push SDK, whose client needs its own push service: no message
// arrives through it, and feedback for a message is accepted only with both ids given.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
            return false;
        }
        Log.d("PushManager", "feedback " + actionId + " for " + taskId + "/" + messageId);
        return true;
    }
}
