// Stand-in for the China Telecom account SDK's CtAidlCallback (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ct;

import cn.com.chinatelecom.ctpass.aidl.AIDLCallback;

/**
 * Told by the CTPass app's service how the connection went: the service has answered
 * (serviceReady) and is connected when the code is 0.
 */
class CtAidlCallback extends AIDLCallback.Stub {

    final Authorizer authorizer;

    CtAidlCallback(Authorizer authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void onConnectResult(int code) {
        authorizer.serviceReady = true;
        authorizer.serviceConnected = code == 0;
    }
}
