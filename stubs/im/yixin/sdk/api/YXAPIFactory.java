// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves. Yixin is looked
// for among the installed packages; a request is handed to its launcher activity, and without it
// nothing is sent. handleIntent passes on a share answer carried in the intent's extras yx_type,
// yx_err_code and yx_err_str (how a test delivers one).
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {
    private static final String YIXIN = "im.yixin";

    public static IYXAPI createYXAPI(Context context, final String appId) {
        final Context app = context.getApplicationContext();
        return new IYXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = app.getPackageManager().getLaunchIntentForPackage(YIXIN) != null;
                return registered;
            }

            @Override
            public void unRegisterApp() {
                registered = false;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(YIXIN);
                if (!registered || launch == null || req == null) {
                    return false;
                }
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launch.putExtra("yx_app_id", appId);
                launch.putExtra("yx_transaction", req.transaction);
                app.startActivity(launch);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IYXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("yx_type")) {
                    return false;
                }
                int type = intent.getIntExtra("yx_type", 0);
                BaseResp resp = type == SendMessageToYX.TYPE ? new SendMessageToYX.Resp() : new BaseResp(type);
                resp.errCode = intent.getIntExtra("yx_err_code", 0);
                resp.errStr = intent.getStringExtra("yx_err_str");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
