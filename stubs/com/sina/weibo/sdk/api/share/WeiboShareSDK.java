// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. The Weibo app is
// looked for among the installed packages; a share is handed to its launcher activity with the app
// key, the transaction and the request's message (WeiboMultiMessage.toBundle: its text, image and
// shared page), and without it the listener hears a WeiboException. handleWeiboResponse passes on
// an answer carried in the intent's extras wb_err_code and wb_err_msg (how a test delivers one).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    private static final String WEIBO = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        final Context app = context.getApplicationContext();
        return new IWeiboShareAPI() {
            private boolean registered;

            private Intent launcher() {
                return app.getPackageManager().getLaunchIntentForPackage(WEIBO);
            }

            @Override
            public boolean registerApp() {
                registered = launcher() != null;
                return registered;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                Intent launch = launcher();
                if (!registered || launch == null) {
                    if (listener != null) {
                        listener.onWeiboException(new WeiboException("Weibo is not installed"));
                    }
                    return false;
                }
                launch.putExtra("wb_app_key", appKey);
                launch.putExtra("wb_transaction", request.transaction);
                if (request.multiMessage != null) {
                    launch.putExtras(request.multiMessage.toBundle(new Bundle()));
                }
                activity.startActivity(launch);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("wb_err_code")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("wb_err_code", 0);
                response.errMsg = intent.getStringExtra("wb_err_msg");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
