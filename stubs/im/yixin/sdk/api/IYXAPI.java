// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: the app's
// handle on Yixin.
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
    boolean registerApp();

    void unRegisterApp();

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IYXAPIEventHandler handler);
}
