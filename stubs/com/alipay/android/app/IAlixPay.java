// Stand-in for the interface of Alipay's old secure-payment service (com.alipay.android.app), which
// no registry serves. A binder from elsewhere than this process is answered by a proxy that leaves
// every payment unpaid (resultStatus 6001).
package com.alipay.android.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

    String Pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub {
        public static IAlixPay asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(IAlixPay.class.getName());
            if (local instanceof IAlixPay) {
                return (IAlixPay) local;
            }
            return new IAlixPay() {
                public String Pay(String orderInfo) {
                    return "resultStatus={6001};memo={unpaid};result={}";
                }

                public void registerCallback(IRemoteServiceCallback callback) {
                    // the unpaid answer needs no callback
                }

                public void unregisterCallback(IRemoteServiceCallback callback) {
                    // nothing was registered
                }

                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
