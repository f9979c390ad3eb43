/*
 * Starts a gateway login for the activity behind the given client. With no network connection it
 * ends at once with returnError(-71001). Otherwise it sends a GatewayAuthRequest with the
 * activity's app id and secret and hands the outcome to a GatewayLoginCallback that reaches back
 * through this runnable.
 */
package cn.com.chinatelecom.account.lib.ui;

import cn.com.chinatelecom.account.lib.gateway.GatewayAuthRequest;
import cn.com.chinatelecom.account.lib.utils.ConnectivityUtil;

class GatewayLoginRunnable implements Runnable {
    final AuthActivity$JSKitOnClient client;
    GatewayLoginRunnable(AuthActivity$JSKitOnClient jsKitClient)
    {
        client = jsKitClient;
    }

    @Override
    public void run() {
        if(!ConnectivityUtil.isConnected(client.activity.context)) {
            client.activity.returnError(-71001);
            return;
        }
        (new GatewayAuthRequest()).request(client.activity, client.activity.appId, client.activity.appSecret, new GatewayLoginCallback(this));
    }
}
