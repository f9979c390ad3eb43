package com.zalvafen.sdk_auth_ui;

/**
 * Receives the SDK's log lines once set with ULog.setUlogListener.
 */
public interface OnLogListener {
    void d(String msg);

    void d(String msg, Throwable tr);

    void i(String msg);

    void i(String msg, Throwable tr);

    void v(String msg);

    void v(String msg, Throwable tr);

    void w(String msg);

    void w(String msg, Throwable tr);

    void w(Throwable tr);

    void e(String msg);

    void e(String msg, Throwable tr);

    void wtf(String msg);

    void wtf(String msg, Throwable tr);

    void wtf(Throwable tr);
}
