/*
 * Presents a prepaid top-up order built from two intent extras, the bean amount and the money
 * text, and pays it by WeChat (preselected) or Alipay. After the pay button's amount check, the
 * WeChat branch registers wxPayReceiver and orders through OrderPayService at once. The Alipay
 * branch first asks an update checker about the installed Alipay app; its results are rebuilt as
 * BaseUpdateBean and relayed to updateCallback, which either offers an update dialog or places the
 * Alipay order. Both branches order the product from depositProduct and report to the shared
 * payCallback.
 */
package com.zalvafen.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.payment.AuthApi;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.request.update.UpdateApiImpl;
import com.zalvafen.video.alipay.bean.UpdateBean;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.LoadingDialog;

import org.apache.http.message.BasicNameValuePair;

/**
 * 预充值-支付订单页面
 */
public class DepositActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonalMyOrderActivity";//log　打印TAG
    private Context context;
    
    /**
     * Both values arrive as raw strings from the launching intent; payMoney must parse as a
     * double, since depositProduct converts it to fen.
     */
    private String vBeanAccount;//云钻价值 
    private String payMoney;//订单金额  ( 人民币 )

    private Button payButton;
    private RadioButton alipayButton;
    private RadioButton weixinButton;
    private LoadingDialog loadingDialog;
    private DialogFragment updateDialog;//升级对话框
    /**
     * Holds the most recent OrderPayService; each pay attempt replaces it, and cleanUp cancels
     * request code 3 on whichever one is current.
     */
    private AuthApi payApi;
    
    public static final String KEY_V_BEAN_ACCOUNT = "KEY_V_BEAN_ACCOUNT";//云钻价值（积分）数值
    public static final String KEY_PAY_MONEY_ACCOUNT = "KEY_PAY_MONEY_ACCOUNT";//支付的金额数值
    private RequestCallback<Response> payCallback;//请求回调

    private RequestCallback2<BaseUpdateBean> updateCallback;//升级信息请求回调

    /**
     * Registered in startPay on the context from StateViewManager and unregistered from that same
     * context when its first com.wxpay.broadcast arrives, so each registration handles one
     * broadcast. A missing wxErrCode reads as 1 and so counts as nonzero.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("wxErrCode", 1) != 0) {
                Response response = new Response();
                response.setCode(intent.getIntExtra("wxErrCode", 0));
            }
            StateViewManager.getInstance().getContext().unregisterReceiver(wxPayReceiver);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_deposit);

        // The extras must be read before initViews, because it formats both into the notice and
        // price texts; an absent extra yields null, which String.format prints as the text null.
        vBeanAccount = getIntent().getStringExtra(KEY_V_BEAN_ACCOUNT);
        payMoney = getIntent().getStringExtra(KEY_PAY_MONEY_ACCOUNT);

        initViews();

        initPaymentCallback();

        initUpdateCallback();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_back_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.prePayMoney);

        ((TextView) findViewById(R.id.userNotic_tv)).setText(String.format(getString(R.string.userPayNotic), vBeanAccount, payMoney));
        ((TextView) findViewById(R.id.payMoney_tv)).setText(String.format(getString(R.string.rmbPrice), payMoney));

        payButton = (Button) findViewById(R.id.payOrderNow_btn);
        payButton.setOnClickListener(this);

        alipayButton = (RadioButton) findViewById(R.id.zfbPay_rBtn);
        weixinButton = (RadioButton) findViewById(R.id.weixinPay_rBtn);

        // WeChat starts checked, so a tap on the pay button without changing the choice goes to
        // startPay.
        weixinButton.setChecked(true);
    }

    /**
     * 检查支付宝更新
     */
    private void checkAlipayUpdate() {
        // If the lookup returns null, an empty version string is sent instead of dereferencing it.
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context, "com.alipay.android.app");
        new UpdateApiImpl().checkUpdate("https://msp.alipay.com/x.htm", packageInfo == null ? "" : packageInfo.versionName, new RequestCallback2<UpdateBean>() {

            @Override
            public void onAfterRequest(int requestCode, UpdateBean param) {
                onAfterUpdateCheck(requestCode, param);
            }

            @Override
            public void onRequestSuccess(int requestCode, UpdateBean param) {
                onUpdateCheckSuccess(requestCode, param);
            }

            // Relays with the fixed request code 5 rather than the checker's code; updateCallback
            // sends any onAfterRequest to startAlipayPayment, which ignores the code, so this path
            // leads straight to ordering.
            protected void onAfterUpdateCheck(int requestCode, UpdateBean param) {
                if (updateCallback == null) {
                    return;
                }

                BaseUpdateBean u = new BaseUpdateBean();
                u.setPackageName("com.alipay.android.app");
                u.setTitle(context.getString(R.string.alipay));
                u.setVersion(param.getLatestVersion());
                u.setUpdateUrl(param.getUpdateUrl());
                updateCallback.onAfterRequest(5, u);
            }

            // Forwards the checker's own request code; showUpdateDialog acts only on code 4, so
            // any other success just hides the loading dialog.
            protected void onUpdateCheckSuccess(int requestCode, UpdateBean param) {
                if (updateCallback == null) {
                    return;
                }

                BaseUpdateBean u = new BaseUpdateBean();
                u.setPackageName("com.alipay.android.app");
                u.setTitle(context.getString(R.string.alipay));
                u.setVersion(param.getLatestVersion());
                u.setUpdateUrl(param.getUpdateUrl());
                updateCallback.onRequestSuccess(requestCode, u);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // Failure and cancel reach updateCallback, which only hides the loading dialog; no
                // order is placed then.
                if (updateCallback != null) {
                    updateCallback.onRequestFail(requestCode, response);
                }
            }

            @Override
            public void onPreRequest(int requestCode) {
                if (updateCallback != null) {
                    updateCallback.onPreRequest(requestCode);
                }
            }

            @Override
            public void onRequestCancel(int requestCode) {
                if (updateCallback != null) {
                    updateCallback.onRequestCancel(requestCode);
                }
            }

        });
    }

    /**
     * The receiver is registered before the order starts, so a WeChat result broadcast sent during
     * ordering is not missed. This branch passes 2 where the Alipay branch passes 1, and it adds
     * no siteFolderId pair.
     */
    private void startPay() {
        showLoading(context.getString(R.string.paying));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wxpay.broadcast");
        StateViewManager.getInstance().getContext().registerReceiver(wxPayReceiver, filter);

        payApi = new OrderPayService();
        payApi.orderProduct(context, 2, 0, "",depositProduct(),payCallback);

    }

    /** The pack as the product the pay service orders: the beans, for payMoney yuan (fee in fen). */
    private AuthBean.Product depositProduct() {
        AuthBean.Product product = new AuthBean.Product();
        product.setProductName(getString(R.string.title_vbean));
        product.setProductDesc(vBeanAccount);
        // Math.round absorbs float error before the cast to int: "12.5" gives 1250.0 and so 1250
        // fen, and "0.29" gives 28.999999999999996, which rounds to 29 rather than truncating to
        // 28. A non-numeric payMoney throws NumberFormatException here.
        product.setFee((int) Math.round(Double.parseDouble(payMoney) * 100));
        product.setSubcount(1);
        return product;
    }

    private void initPaymentCallback() {
        if (payCallback != null) {
            payCallback = null;
        }

        payCallback = new RequestCallback<Response>() {

            @Override
            public void onRequestSuccess(int requestCode, Response param) {
                onPayResult(requestCode, param);
            }

            protected void onPayResult(int actionId, Response response) {
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
            }
        };
    }

    private void initUpdateCallback() {
        if (updateCallback != null) {
            updateCallback = null;
        }

        // Receives the relayed update-check events: pre-request shows the checking message, fail
        // and cancel hide the loading dialog, success may offer an update, and after-request
        // places the Alipay order.
        updateCallback = new RequestCallback2<BaseUpdateBean>() {
            @Override
            public void onAfterRequest(int requestCode, BaseUpdateBean param) {
                startAlipayPayment(requestCode, param);
            }

            @Override
            public void onRequestSuccess(int requestCode, BaseUpdateBean param) {
                showUpdateDialog(requestCode, param);
            }

            @Override
            public void onPreRequest(int requestCode) {
                showLoading(context.getString(R.string.check_alipay_update));
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                hideLoading();
            }

            @Override
            public void onRequestCancel(int requestCode) {
                hideLoading();
            }

            protected void startAlipayPayment(int requestCode, BaseUpdateBean param) {
                // If the checking dialog is still open, showLoading reuses it and its text is not
                // changed to the paying message.
                showLoading(context.getString(R.string.paying));
                payApi = new OrderPayService();
                // The Alipay order passes 1 and adds a siteFolderId pair with an empty value,
                // reporting to the same payCallback as the WeChat branch.
                payApi.orderProduct(context, 1, 0,"", depositProduct(),payCallback,new BasicNameValuePair("siteFolderId",""));

            }

            protected void showUpdateDialog(int requestCode, final BaseUpdateBean param) {
                hideLoading();

                if (requestCode == 4) {
                    updateDialog = new DialogFragment();
                    String version = param.getVersion();
                    String s = String.format(context.getString(R.string.check_alipay_update), version);
                    updateDialog.setTitle(context.getString(R.string.upate_warning_title)).setContent(s + "")
                            .setButton(1, context.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming builds an APK download from the relayed bean
                                    // (package, version, URL and title) and hands it to
                                    // DownloadManager; no Alipay order is placed from this dialog.
                                    Download d = new Download();
                                    d.setPackageName(param.getPackageName());
                                    d.setVersion(param.getVersion());
                                    d.setUrl(param.getUpdateUrl());
                                    d.setTitle(param.getTitle());
                                    d.setType(Download.DownloadType.APK);

                                    DownloadManager.getInstance().startDownload(getSupportFragmentManager(),d, true, false, true);
                                }
                            })
                            .setButton(2, getString(R.string.cancel), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                    updateDialog.show(getSupportFragmentManager(), "update");
                }
            }
        };
    }

    /**
     * Called from onBackPressed: cancels request code 3 on the latest pay service, dismisses the
     * update dialog only while it is still added to a fragment manager, and hides loading.
     */
    public void cleanUp() {
        if (payApi != null) {
            payApi.cancelRequest(3);
        }
        if (updateDialog != null && updateDialog.isAdded()) {
            updateDialog.dismiss();
        }
        hideLoading();
    }

    private void showLoading(String message) {
        // A new dialog, and so a new message, is made only when none exists; otherwise the
        // existing one is shown again with its old text.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, "", message);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back_btn:
                closeActivity();
                break;
            case R.id.payOrderNow_btn:
                // Only an empty value and the exact text "0" are refused here, so for example
                // "0.00" passes on to payment.
                if (StringUtils.isEmpty(payMoney) || "0".equals(payMoney)) {
                    Toast.makeText(this, "支付金额错误", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Alipay goes through the update check first and orders from its callbacks; WeChat
                // orders at once.
                if (alipayButton.isChecked()) {
                    checkAlipayUpdate();
                }
                else {
                    startPay();
                }
                break;
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // cleanUp runs before the default back handling finishes the activity; the title back
        // button goes through closeActivity and skips it.
        cleanUp();
        super.onBackPressed();
    }
}
