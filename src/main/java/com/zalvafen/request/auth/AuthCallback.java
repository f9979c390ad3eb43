package com.zalvafen.request.auth;

import com.zalvafen.video.beans.AuthBean;

/**
 * Told the result of an authorisation once the user has seen its tip: the reply, a result code
 * and a message (null when there is none).
 */
public interface AuthCallback {
    void onAuthResult(AuthBean bean, int resultCode, String message);
}
