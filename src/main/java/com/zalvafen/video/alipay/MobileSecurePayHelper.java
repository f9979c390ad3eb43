package com.zalvafen.video.alipay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvafen.crypto.AlipayConfig;

/**
 * Checks that Alipay's secure-payment service is installed before a payment. The answer comes on
 * a worker thread of its own, where the caller may prepare a looper and pay.
 */
public class MobileSecurePayHelper {

    private final Context context;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    public interface AlipayUpdateCallBack {
        void onResult(boolean needUpdate);
    }

    public void updateMobile_sp(final AlipayUpdateCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean needUpdate = !isInstalled();
                if (needUpdate) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "请先安装支付宝安全支付服务", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                callBack.onResult(needUpdate);
            }
        }).start();
    }

    private boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(AlipayConfig.MSP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
