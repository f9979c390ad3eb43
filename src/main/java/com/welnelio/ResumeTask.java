package com.welnelio;

import org.json.JSONObject;

/** 记录一次恢复使用。 */
class ResumeTask implements Runnable {

    @Override
    public void run() {
        LogManager.get(BiAgent.globalContext).record("resume", new JSONObject());
    }
}
