// Stand-in for the China Telecom account SDK's CtServiceConnection (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ct;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.com.chinatelecom.account.lib.utils.Logger;

import cn.com.chinatelecom.ctpass.aidl.ServiceAIDL;

/**
 * The connection to the CTPass app's service: keeps its interface in the Authorizer and gives it
 * the Authorizer's callback.
 */
class CtServiceConnection implements ServiceConnection {

    final Authorizer authorizer;

    CtServiceConnection(Authorizer authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        authorizer.ctPassService = ServiceAIDL.Stub.asInterface(service);
        try {
            authorizer.ctPassService.registerCallback(authorizer.aidlCallback);
        } catch (RemoteException e) {
            Logger.e(Authorizer.TAG, "registerCallback throw RemoteException:", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        authorizer.ctPassService = null;
        authorizer.serviceConnected = false;
    }
}
