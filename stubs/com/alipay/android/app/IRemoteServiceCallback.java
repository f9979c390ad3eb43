// Stand-in for the callback interface of Alipay's old secure-payment service (com.alipay.android.app),
// which no registry serves; the service itself is never installed here, so nothing calls back.
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    void payEnd(boolean success, String tradeResult) throws RemoteException;

    void startActivity(String packageName, String activity, int callingPid, Bundle bundle) throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
