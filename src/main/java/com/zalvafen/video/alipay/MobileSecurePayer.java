package com.zalvafen.video.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.zalvafen.crypto.AlipayConfig;

/**
 * Pays an order through Alipay's secure-payment service: binds it, hands it the order and sends
 * the service's raw answer ("resultStatus={..};memo={..};result={..}") to the caller's handler
 * with the caller's what. The looper of that handler is quit afterwards unless it is the main one.
 */
public class MobileSecurePayer {

    private final Object lock = new Object();
    private IAlixPay alixPay;
    private boolean paying;
    private Activity activity;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                alixPay = IAlixPay.Stub.asInterface(service);
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            alixPay = null;
        }
    };

    private final IRemoteServiceCallback callback = new IRemoteServiceCallback.Stub() {
        @Override
        public void payEnd(boolean success, String tradeResult) throws RemoteException {
        }

        @Override
        public void startActivity(String packageName, String className, int callingPid, Bundle bundle)
                throws RemoteException {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("CallingPid", callingPid);
            intent.putExtras(bundle);
            intent.setClassName(packageName, className);
            activity.startActivity(intent);
        }

        @Override
        public boolean isHideLoadingScreen() throws RemoteException {
            return false;
        }
    };

    public boolean pay(final String orderInfo, final Handler handler, final int what, final Activity activity) {
        if (paying) {
            return false;
        }
        paying = true;
        this.activity = activity;
        if (alixPay == null) {
            Intent intent = new Intent(IAlixPay.class.getName());
            intent.setPackage(AlipayConfig.MSP_PACKAGE_NAME);
            if (!activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                paying = false;
                handler.sendMessage(handler.obtainMessage(what, "resultStatus={4000};memo={};result={}"));
                if (handler.getLooper() != Looper.getMainLooper()) {
                    handler.getLooper().quitSafely();
                }
                return false;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    synchronized (lock) {
                        if (alixPay == null) {
                            lock.wait();
                        }
                    }
                    alixPay.registerCallback(callback);
                    result = alixPay.Pay(orderInfo);
                    alixPay.unregisterCallback(callback);
                } catch (Exception e) {
                    result = "resultStatus={4000};memo={" + e.getMessage() + "};result={}";
                } finally {
                    alixPay = null;
                    paying = false;
                    activity.getApplicationContext().unbindService(connection);
                }
                Message msg = handler.obtainMessage(what, result);
                handler.sendMessage(msg);
                Looper looper = handler.getLooper();
                if (looper != Looper.getMainLooper()) {
                    looper.quitSafely();
                }
            }
        }).start();
        return true;
    }
}
