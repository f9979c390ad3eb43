package com.zalvafen.sdk_auth_ui.order;

/**
 * Follows a TempSubTask: started, then success or failure with the answer's message.
 */
public interface TempSubCallback {
    void onStart();

    void onSuccess(String msg);

    void onFail(String msg);
}
