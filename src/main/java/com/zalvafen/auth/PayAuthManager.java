/*
 * Authorises playback of a program and, when the server says it must be bought, drives the order
 * dialog, the product order and the payment, then reports the outcome to the page. Each start
 * method calls resetState to cancel any running auth, order or pay request and drop dialogs and
 * listeners. It then stores its arguments in shared fields and sends the auth request through
 * requestAuth. That request's callback chooses between a free-trial page, a second auth through
 * sourceUrl, a try-look query, a second-confirm hand-off, a float view or the order dialog. The
 * order dialog gets productCallback, pgwCallback and orderCallback, which start OrderPayService
 * tasks with this manager as their callback, so pay results come back through onRequestSuccess,
 * onRequestFail or a broadcast receiver. Outcomes reach one of three listener types chosen by the
 * authMode string, and the public flags and setters at the end hold page state and let a page
 * re-run the last auth.
 */
package com.zalvafen.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.request.AuthRequestCallback;
import com.zalvafen.request.AuthRequestCallback2;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.e.auth.playback.TryLookApi;
import com.zalvafen.e.auth.playback.TryLookApiImpl;
import com.zalvafen.net.order.OrderApi;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.Pages;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TempVipJsEntity;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.update.OrderDialogNewFragment;
import com.zalvafen.video.fragment.update.ThirdPartPayChoiceDialogFragment;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.PersionOrderMod;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.LoadingDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 鉴权及支付管理类
 *
 */
public class PayAuthManager extends RequestCallback {

    /**
     * Used for dialogs, string lookups and the instanceof checks that pick page-specific
     * behaviour; clearFields does not touch it, so it survives resetState and stays set for later
     * calls.
     */
    private FragmentActivity activity;          // 发起鉴权的页面
    /**
     * With value 1 a first product that asks for second confirmation is handed to the listener's
     * second-confirm method; with value 2 that flag is cleared and ordering goes on. clearFields
     * resets it to 0.
     */
    private int payMode;                        // 支付模式
    private String programId;                   // 节目id
    private String siteFolderId;
    private String startTime;                   // 节目开始时间
    private String endTime;                     // 节目结束时间
    private String extraId;
    private String referrer;                    // 上个界面的地址
    /**
     * Every notify method compares this string, so any other value, including the null left by
     * clearFields, means success, failure, second-confirm and float-view notifications reach
     * nobody.
     */
    private String authMode;                    // 鉴权模式: "1" AuthCallback, "3" OrderAuthListener, "2" ProductAuthListener
    private AuthCallback callback;
    private OrderAuthListener orderListener;
    private ProductAuthListener productListener;

    /**
     * When non-empty, the first auth result that would lead to ordering triggers a second auth
     * with this value as the program id. clearFields keeps it; only takePendingId or setSourceUrl
     * changes it.
     */
    private String sourceUrl; // 设置后先对该id进行鉴权
    /**
     * Holds the sourceUrl argument of startAuthWithListener and is passed as the second argument
     * of authorize, both there and when setAuthState re-runs the auth.
     */
    private String sourceExtra;
    /**
     * Written by the redirect branch of handleAuthResult, by a successful try-look query and by
     * every path of the requestAuth overload; retryLastOrder reopens the order dialog from it.
     * clearFields keeps it.
     */
    private AuthBean lastAuthBean; //上次鉴权数据

    /**
     * The three request handles are cancelled in resetState with the codes 1, 2 and 3
     * respectively, then set to null.
     */
    private AuthApi currentRequest;
    private OrderApi productOrderTask;
    private com.zalvafen.payment.AuthApi payTask;

    private DialogFragment updateDialog;
    private OrderDialogNewFragment orderDialog;
    private ThirdPartPayChoiceDialogFragment thirdPartPayDialog;

    private LoadingDialog loadingDialog;

    /**
     * showLoading stays silent unless this is true and normalState is true as well; it starts
     * false, so no loading dialog appears until a caller sets it.
     */
    private boolean secondConfirmed = false;
    /**
     * Set once the auth has been sent again through sourceUrl; handleAuthSuccess reads it to raise
     * needRefresh and restoreRequested, and the ordering branch of handleAuthResult clears it.
     */
    public boolean requestInFlight = false; // 是否已转向sourceUrl鉴权
    public boolean needRefresh = false;

    /**
     * Passed as is to every OrderPayService order. Only showSecondOrderWithTitle sets it to 1, and
     * clearFields does not reset it, so that value applies to every later payment made through
     * this manager.
     */
    private int payScene = 0; // 支付场景（0: 默认场景; 1: vip续费）
    /**
     * The value -1 asks for the default trial of the program; any other value asks for the trial
     * at that index. resetState leaves it unchanged.
     */
    private int tryLookId = -1;

    /**
     * Static, so it is shared by all managers; orderCallback pays for this product, and nothing in
     * this class assigns it, so it must be set before that callback starts a payment.
     */
    public static AuthBean.Product sProduct;

    private static final String TAG = "Auth";
    public static final int STATE_SINGLE = 1;
    public static final int STATE_MULTI = 2;
    public static int PAY_RESULT_MSG = 1001;
    /**
     * Posted 20 seconds after a payment success while a current channel is set; the handler
     * answers it with queryPayOrder2.
     */
    public static final int QUERY_ORDER_MSG = 1002;

    /**
     * Gates every dialog this class shows on its own (loading, order, pay choice, update); starts
     * false.
     */
    private boolean normalState; //当前activity是否处于可以操作的状态

    /**
     * Logs every call at verbose level before returning the flag.
     */
    public boolean isNormalState() {
        LogUtil.verbose(TAG, "isNormalState %s", normalState);
        return normalState;
    }

    public void setNormalState(boolean normalState) {
        this.normalState = normalState;
    }

    private void reservedNoop() {
    }

    public void setTryLookId(int tryLookId) {
        this.tryLookId = tryLookId;
    }

    public boolean isSecondConfirmed() {
        return secondConfirmed;
    }

    public void setSecondConfirmed(boolean secondConfirmed) {
        this.secondConfirmed = secondConfirmed;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the manager, so
     * queryPayOrder2 runs there. resetState removes no messages, so a scheduled order query still
     * runs after a reset.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case QUERY_ORDER_MSG:
                    queryPayOrder2();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // 鉴权成功/鉴权失败回调接口
    public interface AuthCallback {
        /**
         * Before this call, a detail page with a non-empty app channel gets that channel as
         * programId, and the programId field itself keeps that value afterwards.
         */
        void onAuthSuccess(int responseCode, int payMode, String programId);
        void onAuthFail(Response response);
        /**
         * Called only when payMode is 1 and the first product of the auth result asks for second
         * confirmation; the order dialog is not opened in that case.
         */
        void onSecondConfirm(AuthBean bean);
        /**
         * Receives this manager so the receiver can open the order dialog itself, e.g. through
         * showOrderDialog or showOrderDialogForProduct.
         */
        void onShowOrderFloatView(AuthBean bean, PayAuthManager mPayAuthManager);
        /**
         * Called from the try-look queries through the callback field, whatever authMode is set.
         */
        void tryLookResponse(TryLookBean info);
    }

    public interface OrderAuthListener {
        /**
         * Used when authMode is "3" (startAuthWithListener); gets the response code and the
         * current programId.
         */
        void onOrderAuthPass(int responseCode, String programId);
        void onOrderAuthFail(Response response);
        void onOrderFloatView(AuthBean bean, PayAuthManager mPayAuthManager);
        void onOrderSecondConfirm(AuthBean bean);
    }

    public interface ProductAuthListener {
        /**
         * Used when authMode is "2" (startAuthWithProduct); the start and end times are the ones
         * stored when that auth began.
         */
        void onPayAuth(int responseCode, String programId, String startTime, String endTime);
        void onProductAuthFail(Response response);
        void onProductFloatView(AuthBean bean, PayAuthManager mPayAuthManager);
        void onProductSecondConfirm(AuthBean bean);
    }

    // 重置状态
    public void resetState() {
        // Cancels and dismisses everything that is still referenced before clearFields drops the
        // references; after clearFields these objects could no longer be reached to close them.
        if (currentRequest != null) {
            currentRequest.cancelRequest(1);
        }
        // dismissAllowingStateLoss is used here so closing the dialog does not throw when the
        // activity has already saved its state.
        if (orderDialog != null && orderDialog.isAdded()) {
            orderDialog.notifyAmChange();
            orderDialog.dismissAllowingStateLoss();
        }
        // The isAdded checks skip dialogs that were built but never shown, e.g. because
        // normalState was false.
        if (thirdPartPayDialog != null && thirdPartPayDialog.isAdded()) {
            thirdPartPayDialog.dismiss();
        }
        if (productOrderTask != null) {
            productOrderTask.cancelRequest(2);
        }
        if (payTask != null) {
            payTask.cancelRequest(3);
        }
        if (updateDialog != null && updateDialog.isAdded()) {
            updateDialog.dismiss();
        }

        dismissLoading();

        // Keeps activity, referrer, sourceUrl, lastAuthBean, payScene, tryLookId and all boolean
        // flags; only the per-run fields are cleared.
        clearFields();
    }

    /**
     * Listener fields and authMode become null, so after a reset no notify method reaches any
     * listener until a start method sets them again.
     */
    private void clearFields() {
        currentRequest = null;
        orderDialog = null;
        thirdPartPayDialog = null;
        payTask = null;
        updateDialog = null;
        loadingDialog = null;
        programId = null;
        extraId = null;
        authMode = null;
        callback = null;
        orderListener = null;
        productListener = null;
        sourceExtra = null;
        startTime = null;
        endTime = null;
        productOrderTask = null;
        siteFolderId = null;
        payMode = 0;
    }

    // 通用鉴权支付接口,回调形式(开始鉴权)
    public void startAuthWithCallback(int payMode, FragmentActivity activity, String programId, String referrer, String extraId, AuthCallback callback, String siteFolderId) {
        // Resetting first cancels the previous run; setting the fields before this call would have
        // them wiped by clearFields.
        resetState();
        this.payMode = payMode;
        this.activity = activity;
        this.programId = programId;
        this.extraId = extraId;
        this.authMode = "1";
        this.callback = callback;
        this.referrer = referrer;
        this.siteFolderId = siteFolderId;
        // No sourceUrl is sent and the only extra header is siteFolderId.
        requestAuth(this.programId, null, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    // 通用鉴权支付接口,监听形式(开始鉴权)
    public void startAuthWithListener(int payMode, FragmentActivity activity, String programId, String sourceUrl, String referrer, String extraId, OrderAuthListener orderListener, String siteFolderId) {
        resetState();
        this.payMode = payMode;
        this.activity = activity;
        this.programId = programId;
        this.extraId = extraId;
        this.authMode = "3";
        // The sourceUrl argument goes into sourceExtra, not into the sourceUrl field, so it is
        // sent with the first auth and does not trigger the second auth through sourceUrl.
        this.sourceExtra = sourceUrl;
        this.orderListener = orderListener;
        this.referrer = referrer;
        this.siteFolderId = siteFolderId;
        requestAuth(this.programId, this.sourceExtra, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * The positon argument is stored as referrer, and the auth carries the program start and end
     * times as extra headers next to siteFolderId.
     */
    public void startAuthWithProduct(int payMode, FragmentActivity activity, String programId, String positon, String startTime, String endTime, String extraId, ProductAuthListener productListener, String siteFolderId) {
        resetState();
        this.payMode = payMode;
        this.activity = activity;
        this.programId = programId;
        this.extraId = extraId;
        this.authMode = "2";
        this.startTime = startTime;
        this.endTime = endTime;
        this.productListener = productListener;
        this.referrer = positon;
        this.siteFolderId = siteFolderId;
        // The times are also kept in fields so onPayAuth and the pay requests can send them later.
        requestAuth(this.programId, null, new BasicNameValuePair("siteFolderId", siteFolderId), new BasicNameValuePair("programStartTime", startTime), new BasicNameValuePair("programEndTime", endTime));
    }

    /**
     * Stops the player on the detail page or refreshes it on the live page, then shows the
     * order-query error toast; other pages only get the toast.
     */
    public void showQueryError() {
        if (activity instanceof VideoDetailNewActivity) {
            ((VideoDetailNewActivity) activity).stopPlayer();
        } else if (activity instanceof LiveInteractActivity) {
            ((LiveInteractActivity) activity).refreshPlayer();
        }
        ToastUtils.showTextWithDuration(activity, activity.getResources().getString(R.string.query_order_wrong), 1);
    }

    /**
     * Checks the user's latest order after a payment, using -1, 1 and 10 as query arguments and
     * the current channel. A status of 2 in the first returned order ends quietly; any other
     * status, a non-zero code, a missing result or a failed request shows the query error.
     */
    public void queryPayOrder2() {
        PersionOrderMod persionOrderMod = new PersionOrderMod();
        persionOrderMod.queryPayOrder(new RequestCallback() {
            @Override
            public void onRequestSuccess(int action, Object result) {
                handleQueryResult(action, (ResponseInfo<Pages<List<MyOrder>>>) result);
            }

            public void handleQueryResult(int action, ResponseInfo<Pages<List<MyOrder>>> result) {
                // The current channel is cleared on success and on failure, so the next payment
                // success schedules no further query unless a channel is set again.
                AppState.getInstance().setCurrentChannel("");
                if (result != null && result.getInfo() != null && result.getInfo().getResult() != null && result.getCode() == 0) {
                    List<MyOrder> myOrders = result.getInfo().getResult();
                    // Only the first order is examined, so the query must return at least one
                    // order here.
                    int status = myOrders.get(0).getStatus();
                    if (status != 2) {
                        showQueryError();
                    }
                } else {
                    showQueryError();
                }
            }

            @Override
            public void onRequestFail(int action, Response error) {
                showQueryError();
                AppState.getInstance().setCurrentChannel("");
            }

            @Override
            public void onPreRequest(int action) {

            }
        }, -1, 1, 10, AppState.getInstance().getCurrentChannel());
    }

    /**
     * This manager is the callback passed to OrderPayService, so a completed payment arrives here
     * and is routed to notifyPaySuccess.
     */
    @Override
    public void onRequestSuccess(int action, Object result) {
        notifyPaySuccess(action, (Response) result);
    }

    /**
     * Order of steps: close the loading dialog, mark the player as not prepared, report success
     * through finishAuth, then, if a current channel is set, schedule the order check.
     */
    public void notifyPaySuccess(int action, Response result) {
        dismissLoading();
        reservedNoop();
        AppState.PlayerState.getInstance().setPrepared(false);
        finishAuth(action);

        if (!StringUtils.isEmpty(AppState.getInstance().getCurrentChannel())) {
            // 20000 ms is a 20 second delay before queryPayOrder2 runs on the handler.
            handler.sendEmptyMessageDelayed(QUERY_ORDER_MSG, 20000L);
        }
    }

    @Override
    public void onRequestFail(int action, Response error) {
        dismissLoading();
        // Code 6001 keeps the failure path but replaces the message with the localised cancel text
        // from the app context.
        if (error != null && 6001 == error.getCode()) { // 用户取消支付
            error.setMsg(StateViewManager.getInstance().getContext().getString(R.string.cancel_pay));
        }
        notifyAuthFail(error);
    }

    @Override
    public void onRequestCancel(int action) {
        dismissLoading();
    }

    @Override
    public void onPreRequest(int action) {
        // showLoading checks normalState again and also needs secondConfirmed, so this outer check
        // only skips the string lookup.
        if (isNormalState())
            showLoading(activity.getString(R.string.paying), activity);
    }

    /**
     * Reuses an existing loadingDialog and only changes its text on first creation; a second call
     * with another message shows the old message.
     */
    private void showLoading(String msg, Context context) {
        if (!isNormalState() || !isSecondConfirmed()) {
            // activity不可操作时,不再显示loading框
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context, "", msg);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        dismissLoading();
    }

    /**
     * The reference is cleared only when the dialog was showing; a built but hidden dialog stays
     * referenced and is reused by the next showLoading.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shared success exit for the payment, the pgw upgrade, the product order and the payment
     * broadcast: sets the network type to 1 and turns auto login off before notifying with
     * toUpdate true.
     */
    public void finishAuth(int responseCode) {
        AppState.getInstance().setNetworkType(1);
        AppState.getInstance().setAutoLogin(false);
        notifyAuthSuccess(responseCode, true);
    }

    /**
     * toUpdate only decides whether reservedNoop runs, so both values notify the same listener.
     * The listener is picked by authMode: "1" callback, "3" orderListener, "2" productListener.
     */
    public void notifyAuthSuccess(int responseCode, boolean toUpdate) {
        if (toUpdate) {
            reservedNoop();
        }
        if ("1".equals(authMode)) {
            // The check reads the activity type at notification time; on other pages programId is
            // passed as stored.
            if (activity instanceof VideoDetailNewActivity && !StringUtils.isEmpty(AppState.getInstance().getAppChannel())) {
                programId = AppState.getInstance().getAppChannel();
            }
            if (callback != null) {
                callback.onAuthSuccess(responseCode, payMode, programId);
            }
        } else if ("3".equals(authMode)) {
            if (orderListener != null) {
                orderListener.onOrderAuthPass(responseCode, programId);
            }
        } else if ("2".equals(authMode)) {
            if (productListener != null) {
                productListener.onPayAuth(responseCode, programId, startTime, endTime);
            }
        }
    }

    private void notifyAuthFail(Response response) {
        // Auto login is turned off before the listener runs, whatever the authMode.
        AppState.getInstance().setAutoLogin(false);
        if ("1".equals(authMode)) {
            if (callback != null) {
                callback.onAuthFail(response);
            }
        } else if ("3".equals(authMode)) {
            if (orderListener != null) {
                orderListener.onOrderAuthFail(response);
            }
        } else if ("2".equals(authMode)) {
            if (productListener != null) {
                productListener.onProductAuthFail(response);
            }
        }
    }

    private void notifySecondConfirm(AuthBean authBean) {
        if ("1".equals(authMode)) {
            if (callback != null) {
                callback.onSecondConfirm(authBean);
            }
        } else if ("3".equals(authMode)) {
            if (orderListener != null) {
                orderListener.onOrderSecondConfirm(authBean);
            }
        } else if ("2".equals(authMode)) {
            if (productListener != null) {
                productListener.onProductSecondConfirm(authBean);
            }
        }
    }

    private void notifyShowFloatView(AuthBean authBean) {
        if ("1".equals(authMode)) {
            if (callback != null) {
                callback.onShowOrderFloatView(authBean, this);
            }
        } else if ("3".equals(authMode)) {
            if (orderListener != null) {
                orderListener.onOrderFloatView(authBean, this);
            }
        } else if ("2".equals(authMode)) {
            if (productListener != null) {
                productListener.onProductFloatView(authBean, this);
            }
        }
    }

    /**
     * Creates a new AuthApiImpl for each call and keeps it as currentRequest so resetState can
     * cancel it. The parameters are final because the callback reuses them, and pairsHeader is
     * passed again when the auth is repeated through sourceUrl.
     */
    private void requestAuth(final String programId, final String sourceUrl, final NameValuePair... pairsHeader) {
        currentRequest = new AuthApiImpl();
        // onTryLook leads to prepareTryLook, onAfterRequest to handleAuthResult (content to be
        // bought) and onRequestSuccess to handleAuthSuccess (access granted).
        currentRequest.authorize(programId, sourceUrl, extraId, referrer, new AuthRequestCallback2() {

            @Override
            public void onTryLook(int action, Object result) {
                prepareTryLook(action, (AuthBean) result);
            }

            @Override
            public void onAfterRequest(int action, Object result) {
                handleAuthResult(action, (AuthBean) result);
            }

            @Override
            public void onPreRequest(int action) {
                // Shown only when both normalState and secondConfirmed are true.
                showLoading(activity.getString(R.string.product_loading), activity);
            }

            @Override
            public void onRequestSuccess(int action, Object result) {
                handleAuthSuccess(action, (AuthBean) result);
            }

            public void handleAuthSuccess(int action, AuthBean authBean) {

                dismissLoading();
                // A pass after the redirect through sourceUrl tells the page to refresh and to
                // continue with takePendingId; requestInFlight itself stays true here.
                if (requestInFlight) {
                    needRefresh = true;
                    restoreRequested = true;
                }

                if (authBean.getIsBindPhone() != null) {
                    // The value of getIsBindPhone is stored as the default quality, and only when
                    // the server sent one.
                    AppState.getInstance().setDefaultQuality(authBean.getIsBindPhone());
                }

                // The network type is taken from the server's pay-user value, and toUpdate false
                // below skips the reservedNoop call.
                AppState.getInstance().setNetworkType(authBean.getIsPayUser());
                AppState.getInstance().setAutoLogin(false);
                notifyAuthSuccess(action, false);
            }

            @Override
            public void onRequestFail(int action, Response error) {
                dismissLoading();
                notifyAuthFail(error);
            }

            @Override
            public void onRequestCancel(int action) {
                dismissLoading();
            }

            // Checked in this order: the free-trial page wins over everything, then the redirect
            // through sourceUrl, and only then second confirmation, the float view or the order
            // dialog.
            public void handleAuthResult(int action, AuthBean authBean) {
                int isOpenFreeTrail = authBean.getIsOpenFreeTrail();
                // Both the flag value 1 and a non-null trial url are needed; otherwise the normal
                // ordering path runs.
                if (isOpenFreeTrail == 1 && authBean.getFreeTrailUrl() != null) {
                    // 打开免费试用页面
                    Intent intent = new Intent(activity, InteractiveDetailActivity.class);
                    intent.putExtra("url", authBean.getFreeTrailUrl());
                    intent.putExtra("title", activity.getString(R.string.get_fifteen_vip_free));
                    TempVipJsEntity entity = new TempVipJsEntity();
                    entity.setContentId(programId);
                    String productId = authBean.getProductId();
                    // 优先取purchaseType为0的产品
                    for (int index = 0; index < authBean.getProducts().size(); index++) {
                        if (authBean.getProducts().get(index).getPurchaseType() == 0) {
                            productId = authBean.getProducts().get(index).getProductId();
                            break;
                        }
                    }
                    entity.setProductId(productId);
                    entity.setUserType(authBean.getUserType());
                    entity.setSubCount(authBean.getFreeTime());
                    // The channel id is read from the app context held by StateViewManager, not
                    // from the page.
                    entity.setChanelId(CommonUtils.getChannelId(StateViewManager.getInstance().getContext()));
                    entity.setClientType(3);
                    entity.setToken(AppState.getInstance().getToken());
                    intent.putExtra("tempVipJsEntity", entity);
                    // The trial page answers with request code 100 to the activity; the page can
                    // pass it on through forwardActivityResult.
                    activity.startActivityForResult(intent, 100);
                    return;
                }
                // The redirect happens once per run: requestInFlight is set after sending, so a
                // result arriving afterwards takes the else branch instead of redirecting again.
                if (!StringUtils.isEmpty(PayAuthManager.this.sourceUrl) && !requestInFlight) {
                    if (activity instanceof VideoDetailNewActivity) {
                        ((VideoDetailNewActivity) activity).setAuthBean(authBean);
                    }
                    // The sourceUrl value becomes the program id and an empty string is sent as
                    // source; the same headers as the first request are reused.
                    requestAuth(PayAuthManager.this.sourceUrl, "", pairsHeader);
                    lastAuthBean = authBean;
                    requestInFlight = true;
                } else {
                    // Auto login is turned on here, while success and failure paths turn it off.
                    AppState.getInstance().setAutoLogin(true);
                    requestInFlight = false;
                    needRefresh = false;
                    // Only the first product is checked; a null or empty product list skips both
                    // second-confirm branches.
                    if (payMode == 1 && authBean != null && !ListUtils.isEmpty(authBean.getProducts()) && authBean.getProducts().get(0) != null
                            && authBean.getProducts().get(0).isSecondConfirm()) {
                        dismissLoading();
                        notifySecondConfirm(authBean);
                        return;
                    }
                    if (payMode == 2 && authBean != null && !ListUtils.isEmpty(authBean.getProducts()) && authBean.getProducts().get(0) != null
                            && authBean.getProducts().get(0).isSecondConfirm()) {
                        // With payMode 2 the first product's second-confirm flag is set to 0 and
                        // the flow goes on to the float view or the order dialog.
                        authBean.getProducts().get(0).setSecondConfirm(0);
                    }
                    hideLoading();
                    // A float config with isopen 1 lets the listener show its own float view; any
                    // other value opens the order dialog with price type 1.
                    if (authBean != null && authBean.getFloatConfig() != null && authBean.getFloatConfig().getIsopen() == 1) {
                        notifyShowFloatView(authBean);
                    } else {
                        showOrderDialog(authBean, 1, null);
                    }
                }
            }

            // Runs when the server allows only a trial: marks the network type 0, turns auto login
            // off and copies price data into the player state before asking for the trial's play
            // info.
            public void prepareTryLook(int action, final AuthBean authBean) {
                AppState.getInstance().setNetworkType(0);
                AppState.getInstance().setAutoLogin(false);
                if (authBean.getAcProduct() != null) {
                    // The fee is divided by 100 as a float, e.g. a fee of 1500 gives 15.0; without
                    // an acProduct the value is 0.
                    AppState.PlayerState.getInstance().setSpeed(authBean.getAcProduct().getFee() / 100.0F);
                } else {
                    AppState.PlayerState.getInstance().setSpeed(0.0F);
                }
                AppState.PlayerState.getInstance().setTitle(authBean.getMonthPrice());

                TryLookApi tryLookApi = new TryLookApiImpl();

                // The stored tryLookId picks the query; -1 means the default trial.
                if (tryLookId != -1) {
                    tryLookApi.queryTryLookByIndex(programId, tryLookId, new RequestCallback2() {
                        @Override
                        public void onPreRequest(int action) {

                        }

                        @Override
                        public void onAfterRequest(int action, Object result) {
                            handleTryLookAfter(action, (ResponseInfo<TryLookBean>) result);
                        }

                        @Override
                        public void onRequestSuccess(int action, Object result) {
                            handleTryLookSuccess(action, (ResponseInfo<TryLookBean>) result);
                        }

                        public void handleTryLookSuccess(int action, ResponseInfo<TryLookBean> tryLookBeanResponseInfo) {
                            LogUtil.debug(TAG, "object:-->" + tryLookBeanResponseInfo);
                            // The bean is remembered only when the trial query succeeds, so
                            // retryLastOrder can reopen the order dialog from it; failures and
                            // cancels of the query do nothing.
                            lastAuthBean = authBean;
                            callback.tryLookResponse(tryLookBeanResponseInfo.getInfo());
                        }

                        public void handleTryLookAfter(int action, ResponseInfo<TryLookBean> tryLookBeanResponseInfo) {

                        }

                        @Override
                        public void onRequestFail(int action, Response error) {

                        }

                        @Override
                        public void onRequestCancel(int action) {

                        }
                    });
                } else {
                    tryLookApi.queryTryLook(programId, new RequestCallback2() {
                        @Override
                        public void onPreRequest(int action) {

                        }

                        @Override
                        public void onAfterRequest(int action, Object result) {
                            handleTryLookAfter(action, (ResponseInfo<TryLookBean>) result);

                        }

                        @Override
                        public void onRequestSuccess(int action, Object result) {
                            handleTryLookSuccess(action, (ResponseInfo<TryLookBean>) result);
                        }

                        public void handleTryLookSuccess(int action, ResponseInfo<TryLookBean> tryLookBeanResponseInfo) {
                            LogUtil.debug(TAG, "object:-->" + tryLookBeanResponseInfo);
                            lastAuthBean = authBean;
                            callback.tryLookResponse(tryLookBeanResponseInfo.getInfo());

                        }

                        public void handleTryLookAfter(int action, ResponseInfo<TryLookBean> tryLookBeanResponseInfo) {

                        }

                        @Override
                        public void onRequestFail(int action, Response error) {

                        }

                        @Override
                        public void onRequestCancel(int action) {

                        }
                    });
                }
            }
        }, pairsHeader);
    }

    /**
     * Opens the order dialog with the given price type; a product is passed on only for price type
     * 2.
     */
    public void showOrderDialog(AuthBean authBean, int priceType, AuthBean.Product product) {
        openOrderDialog(authBean, priceType, product);
    }

    /**
     * Must be set before the auth result arrives for the redirect to happen; resetState keeps it.
     */
    public void setSourceUrl(String sourceUrl){
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * A user who is not remembered is sent to the login page on the top activity instead, and no
     * dialog is made. An existing dialog is closed before a new one replaces it, and the new one
     * is shown only in normal state but stays referenced either way.
     */
    private void openOrderDialog(AuthBean authBean, int priceType, AuthBean.Product product) {
        if (!AppState.getInstance().isRemembered()) {
            if (ActivityStack.getInstance().getTopActivity() != null){
                ActivityStack.getInstance().getTopActivity().startActivity(new Intent(ActivityStack.getInstance().getTopActivity(), LoginAndRegisterActivity.class));
            }
            return;
        }

        if (!StringUtils.isEmpty(AppState.getInstance().getAppChannel())) {
            // A non-empty app channel replaces programId, and the field keeps that value for later
            // orders and pay requests.
            programId = AppState.getInstance().getAppChannel();
        }
        if (orderDialog != null && orderDialog.isAdded()) {
            LogUtil.debug(TAG, "mOrderDialogNewFragment is added ");
            orderDialog.dismissAllowingStateLoss();
        }
        // The dialog receives the three payment callbacks and this manager; the product argument
        // is dropped unless priceType is 2.
        orderDialog = OrderDialogNewFragment.newInstanceWithStyle(activity, authBean, programId, productCallback, pgwCallback, priceType, priceType == 2 ? product : null, siteFolderId, startTime, this, orderCallback);
        if (isNormalState())
            orderDialog.show(activity.getSupportFragmentManager(), "second order");
    }

    /**
     * 使用上次鉴权的数据重新打开订购框
     */
    public void retryLastOrder() {
        // Reopens with price type 1 from the bean of the last auth or trial query; nothing here
        // checks that such a bean exists.
        openOrderDialog(lastAuthBean, 1, null);
    }

    /**
     * Price type 2 makes the dialog offer this single product.
     */
    public void showOrderDialogForProduct(AuthBean authBean, AuthBean.Product product) {
        showOrderDialog(authBean, 2, product);
    }

    /**
     * The page must call this from its own onActivityResult for the order dialog to see results;
     * without a dialog the call does nothing.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (orderDialog != null) {
            orderDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the program id and siteFolderId with the order; the outcome arrives in
     * productCallback, and the task is kept so resetState can cancel it.
     */
    public void requestProduct(AuthBean.Product product) {
        productOrderTask = new OrderApiImpl();
        productOrderTask.orderProduct(programId, product, productCallback, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    public void requestProduct(AuthBean.Product product, RequestCallback2<AuthBean.Product> productCallback) {
        // Replaces the productCallback field for good, so later order dialogs and requestProduct
        // calls also use the given callback.
        this.productCallback = productCallback;
        productOrderTask = new OrderApiImpl();
        productOrderTask.orderProduct(programId, product, this.productCallback, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Sends an auth with an empty program id and a header pair whose name and value are empty. An
     * authMode other than "1", "2" or "3" makes every notify method a no-op.
     */
    public void startAuthWithMode(FragmentActivity activity, String authMode, AuthCallback callback) {
        resetState();
        this.activity = activity;
        this.authMode = authMode;
        this.callback = callback;
        requestAuth("", null, new BasicNameValuePair("", ""));
    }

    /**
     * Success marks the app state as upgraded and finishes the auth like a payment; failure goes
     * through notifyAuthFail, and cancels are ignored.
     */
    private RequestCallback2<PgwTempBean> pgwCallback = new RequestCallback2() {
        @Override
        public void onPreRequest(int action) {

        }

        @Override
        public void onAfterRequest(int action, Object result) {
            handlePgwAfter(action, (PgwTempBean) result);
        }

        @Override
        public void onRequestSuccess(int action, Object result) {
            handlePgwSuccess(action, (PgwTempBean) result);
        }

        public void handlePgwSuccess(int action, PgwTempBean pgwTempBean) {
            AppState.getInstance().setUpgrade(true);
            dismissLoading();
            finishAuth(action);
        }

        public void handlePgwAfter(int action, PgwTempBean pgwTempBean) {

        }

        @Override
        public void onRequestFail(int action, Response error) {
            dismissLoading();
            notifyAuthFail(error);
        }

        @Override
        public void onRequestCancel(int action) {

        }
    };

    // 产品订购回调
    private RequestCallback2<AuthBean.Product> productCallback = new RequestCallback2() {
        @Override
        public void onPreRequest(int action) {
            showLoading(activity.getString(R.string.product_ording), activity);
        }

        @Override
        public void onAfterRequest(int action, Object result) {
            showThirdPartPayChoice(action, (AuthBean.Product) result);
        }

        @Override
        public void onRequestSuccess(int action, Object result) {
            handleProductSuccess(action, (AuthBean.Product) result);
        }

        public void handleProductSuccess(int action, AuthBean.Product product) {
            dismissLoading();
            // The redirect flags are cleared because the order finished the run, and the detail
            // page hides its monthly fee view before success is reported.
            requestInFlight = false;
            needRefresh = false;
            if (activity instanceof VideoDetailNewActivity) {
                ((VideoDetailNewActivity) activity).hideMonthlyFee();
            }
            finishAuth(action);
        }

        @Override
        public void onRequestFail(int action, Response error) {
            dismissLoading();
            notifyAuthFail(error);
        }

        @Override
        public void onRequestCancel(int action) {
            dismissLoading();
        }

        // Builds the payment choice dialog with its own callback and this manager, and shows it
        // only in normal state.
        public void showThirdPartPayChoice(int action, final AuthBean.Product product) {
            dismissLoading();
            thirdPartPayDialog = ThirdPartPayChoiceDialogFragment.newInstance(product, programId, new RequestCallback2() {
                @Override
                public void onPreRequest(int action) {
                    // Only action 4 shows a loading message, the one for the update check.
                    if (action == 4) {
                        showLoading(activity.getString(R.string.check_alipay_update), activity);
                    }
                }

                @Override
                public void onAfterRequest(int action, Object result) {
                    startPayFlow(action, (BaseUpdateBean) result);
                }

                @Override
                public void onRequestSuccess(int action, Object result) {
                    handleUpdateResult(action, (BaseUpdateBean) result);
                }

                // The loading dialog is closed and shown again with the paying text. Action 87
                // registers the payment broadcast receiver and starts an order with method 2 and
                // only the start-time header; action 5 starts method 1 with siteFolderId and start
                // time.
                public void startPayFlow(int action, final BaseUpdateBean result) {
                    dismissLoading();
                    showLoading(activity.getString(R.string.paying), activity);
                    switch (action) {
                        case 87: // 微信支付,结果通过广播返回
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.wxpay.broadcast");
                            // Registered on the app context before the payment starts so the
                            // result broadcast is not missed; the receiver unregisters itself
                            // after the first broadcast.
                            StateViewManager.getInstance().getContext().registerReceiver(wxPayReceiver, filter);

                            payTask = new OrderPayService();
                            payTask.orderProduct(activity, 2, payScene, programId, product,
                                    PayAuthManager.this, new BasicNameValuePair("programStartTime", startTime));
                            break;
                        case 5:
                            payTask = new OrderPayService();
                            payTask.orderProduct(activity, 1, payScene, programId, product,
                                    PayAuthManager.this, new BasicNameValuePair("siteFolderId", siteFolderId),
                                    new BasicNameValuePair("programStartTime", startTime));
                            break;
                    }
                }

                // Action 4 builds an update dialog whose OK button downloads the package given in
                // the update data, and shows it only in normal state.
                public void handleUpdateResult(int action, final BaseUpdateBean baseUpdate) {
                    hideLoading();
                    switch (action) {
                        case 4:
                            updateDialog = new DialogFragment();
                            String version = baseUpdate.getVersion();
                            // The version from the update data is formatted into the update-check
                            // string.
                            String warning = String.format(StateViewManager.getInstance().getContext().getString(R.string.check_alipay_update), version);
                            updateDialog.setTitle(activity.getString(R.string.upate_warning_title)).setContent("" + warning)
                                    .setButton(1, activity.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Download task = new Download();
                                            task.setPackageName(baseUpdate.getPackageName());
                                            task.setVersion(baseUpdate.getVersion());
                                            task.setUrl(baseUpdate.getUpdateUrl());
                                            task.setTitle(baseUpdate.getTitle());
                                            task.setType(Download.DownloadType.APK);
                                            // The download gets the page's fragment manager and
                                            // the current normalState.
                                            DownloadManager.getInstance().startDownload(activity.getSupportFragmentManager(), task, true, isNormalState(), true);
                                        }
                                    }).setButton(2, activity.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            if(isNormalState())
                                updateDialog.show(activity.getSupportFragmentManager(), "update");
                            break;
                    }
                }

                @Override
                public void onRequestFail(int action, Response error) {
                    // Failures here reach only the callback field, whatever authMode is set.
                    dismissLoading();
                    if (callback != null) {
                        callback.onAuthFail(error);
                    }
                }

                @Override
                public void onRequestCancel(int action) {
                    dismissLoading();
                }
            }, PayAuthManager.this);
            if(isNormalState())
                thirdPartPayDialog.show(activity.getSupportFragmentManager(), "pay");
        }

    };

    // 订购框支付回调
    private RequestCallback2<BaseUpdateBean> orderCallback = new RequestCallback2() {
        @Override
        public void onPreRequest(int action) {
            if (action == 4) {
                showLoading(activity.getString(R.string.check_alipay_update), activity);
            }
        }

        @Override
        public void onAfterRequest(int action, Object result) {
            startPayFlow(action, (BaseUpdateBean) result);
        }

        @Override
        public void onRequestSuccess(int action, Object result) {
            handleUpdateResult(action, (BaseUpdateBean) result);
        }

        @Override
        public void onRequestFail(int action, Response error) {
            dismissLoading();
            if (callback != null) {
                callback.onAuthFail(error);
            }
        }

        @Override
        public void onRequestCancel(int action) {
            dismissLoading();
        }

        public void startPayFlow(int action, final BaseUpdateBean result) {
            dismissLoading();
            showLoading(activity.getString(R.string.paying), activity);
            switch (action) {
                // Registering before the order starts means the receiver is in place before the
                // result broadcast can arrive.
                case 87: // 微信支付,结果通过广播返回
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.wxpay.broadcast");
                    StateViewManager.getInstance().getContext().registerReceiver(wxPayReceiver, filter);

                    payTask = new OrderPayService();
                    payTask.orderProduct(activity, 2, payScene, programId, sProduct, PayAuthManager.this, new BasicNameValuePair("programStartTime", startTime));
                    break;
                case 5:
                    payTask = new OrderPayService();
                    payTask.orderProduct(activity, 1, payScene, programId, sProduct, PayAuthManager.this, new BasicNameValuePair("siteFolderId", siteFolderId),
                            new BasicNameValuePair("programStartTime", startTime));
                    break;
                // Action 135 starts an order with method 3 and the same siteFolderId and
                // start-time headers as action 5.
                case 135:
                    payTask = new OrderPayService();
                    payTask.orderProduct(activity, 3, payScene, programId, sProduct, PayAuthManager.this, new BasicNameValuePair("siteFolderId", siteFolderId),
                            new BasicNameValuePair("programStartTime", startTime));
                    break;
            }
        }

        public void handleUpdateResult(int action, final BaseUpdateBean baseUpdate) {
            hideLoading();
            switch (action) {
                case 4:
                    updateDialog = new DialogFragment();
                    String version = baseUpdate.getVersion();
                    String warning = String.format(StateViewManager.getInstance().getContext().getString(R.string.check_alipay_update), version);
                    updateDialog.setTitle(activity.getString(R.string.upate_warning_title)).setContent("" + warning)
                            .setButton(1, activity.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Download task = new Download();
                                    task.setPackageName(baseUpdate.getPackageName());
                                    task.setVersion(baseUpdate.getVersion());
                                    task.setUrl(baseUpdate.getUpdateUrl());
                                    task.setTitle(baseUpdate.getTitle());
                                    task.setType(Download.DownloadType.APK);
                                    DownloadManager.getInstance().startDownload(activity.getSupportFragmentManager(), task, true, isNormalState(), true);
                                }
                            }).setButton(2, activity.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    if(isNormalState())
                        updateDialog.show(activity.getSupportFragmentManager(), "update");
                    break;
                // Action 128 is handled like a completed payment, with a null result passed to
                // notifyPaySuccess.
                case 128:
                    notifyPaySuccess(action, null);
                    break;
            }
        }
    };

    // 接收微信支付结果
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing error extra reads as 1 and so counts as failure.
            int errCode = intent.getIntExtra("wxErrCode", 1);
            if (errCode == 0) {
                finishAuth(1);
                // A success also queues an action report with 88, the program id and 2 on the
                // shared report list.
                ActionReport mActionReport = new ActionReport(88, programId, 2);
                ActionReportManager.getInstance().getActionReports().add(mActionReport);
            } else {
                Response response = new Response();
                // This read defaults to 0, so a broadcast without the extra fails with code 0 even
                // though the check above read it as 1.
                response.setCode(intent.getIntExtra("wxErrCode", 0));
                response.setMsg(intent.getStringExtra("wxMsg"));
                notifyAuthFail(response);
            }
            StateViewManager.getInstance().getContext().unregisterReceiver(wxPayReceiver);
        }
    };

    //外部入参模式
    public void showSecondOrderDialog(AuthBean authBean, int priceType, AuthBean.Product product) {
        if (!StringUtils.isEmpty(AppState.getInstance().getAppChannel())) {
            programId = AppState.getInstance().getAppChannel();
        }
        if (TextUtils.isEmpty(programId)) {
            programId = "";
        }
        if (orderDialog != null && orderDialog.isAdded()) {
            LogUtil.debug(TAG, "mOrderDialogNewFragment is added ");
            orderDialog.dismissAllowingStateLoss();
        }
        orderDialog = OrderDialogNewFragment.newInstanceWithStyle(activity, authBean, programId, productCallback, pgwCallback, priceType, priceType == 2 ? product : null, siteFolderId, startTime, this, orderCallback);
        orderDialog.show(activity.getSupportFragmentManager(), "second order");
    }

    /**
     * Sets callback and activity without resetState or changing authMode, so the dispatched
     * success and failure reach this callback only when authMode is already "1". The program id is
     * empty and payScene becomes 1 for this and every later payment.
     */
    public void showSecondOrderWithTitle(AuthBean authBean, String title, int priceType, FragmentActivity activity, AuthCallback callback) {
        this.callback = callback;
        this.activity = activity;
        programId = "";
        if (orderDialog != null && orderDialog.isAdded()) {
            LogUtil.debug(TAG, "mOrderDialogNewFragment is added ");
            orderDialog.dismissAllowingStateLoss();
        }
        orderDialog = OrderDialogNewFragment.newInstanceWithStyle(this.activity, authBean, programId, productCallback, pgwCallback, priceType, null, siteFolderId, startTime, this, orderCallback);
        payScene = 1;
        // The rebuild flag and the title as the VIP end days are set before show, so the dialog
        // has them when it is displayed.
        orderDialog.setRebuildFlag(1);
        orderDialog.setVipEndDays(title);
        orderDialog.show(this.activity.getSupportFragmentManager(), "second order");
    }

    // 外部配置activity
    public void setActivity(FragmentActivity activity) {
        // Lets a page swap the activity used for dialogs and string lookups without resetting the
        // run.
        this.activity = activity;
    }

    // 外部配置参数请求
    public void startAuthWithParams(FragmentActivity activity, String programId, String siteFolderId, String startTime, String endTime, AuthCallback callback, NameValuePair... pairsHeader) {
        resetState();
        this.activity = activity;
        this.programId = programId;
        if ("".equals(programId))
            this.programId = "";
        this.authMode = "1";
        this.callback = callback;
        // currentRequest holds the new request, so resetState can cancel it.
        currentRequest = new AuthApiImpl();
        ((AuthApiImpl) currentRequest).checkAuth(programId, siteFolderId, startTime, endTime,
                new AuthRequestCallback() {
                    @Override
                    public void onAfterRequest(int action, Object result) {
                        handleAfterAuth(action, (AuthBean) result);
                    }

                    @Override
                    public void onRequestSuccess(int action, Object result) {
                        handleAuthSuccess(action, (AuthBean) result);
                    }

                    public void handleAfterAuth(int action, AuthBean authBean) {
                        // The order dialog opens with price type 1, as in the normal auth flow.
                        showOrderDialog(authBean, 1, null);
                    }

                    public void handleAuthSuccess(int action, AuthBean authBean) {
                        Response error = new Response();
                        error.setCode(-2);
                        error.setMsg("鉴权通过，无需购买");
                        notifyAuthFail(error);
                    }

                    @Override
                    public void onRequestFail(int action, Response error) {
                        notifyAuthFail(error);
                    }
                }, pairsHeader);
    }

    // ---- What the detail, VR and web pages keep on their manager (BaseActivity.activityResultHandler) ----

    /** The running auth was started by the page itself rather than by an order of the user. */
    public boolean initiativeAuthState;
    /** The auth passed through the source id (setSourceUrl): the page goes on with takePendingId(). */
    public boolean restoreRequested;
    /** An order was placed from the page and its outcome is awaited. */
    public boolean orderPending;
    /** The page may start playback by itself once authorised. */
    public boolean autoPlay = true;
    /** An auth of the web page is under way. */
    public boolean authFlag;

    private String resultKey;
    private int authType;
    private int authState;
    private boolean handled;
    private boolean downloadMode;
    private String noticeContentId;
    private int playPosition;

    /** The key under which the page hands its results to this manager. */
    public void register(String resultKey) {
        this.resultKey = resultKey;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /** State 0 (not authorised, e.g. after a payment) asks for the last auth again. */
    public void setAuthState(int authState) {
        // State 0 re-runs the auth with the stored programId, sourceExtra and siteFolderId, and
        // only if a run is active; after resetState authMode is null and nothing is sent. The
        // program time headers of startAuthWithProduct are not sent again.
        this.authState = authState;
        if (authState == 0 && activity != null && authMode != null) {
            requestAuth(programId, sourceExtra, new BasicNameValuePair("siteFolderId", siteFolderId));
        }
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setNoticeContentId(String noticeContentId) {
        this.noticeContentId = noticeContentId;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** The source id the auth went through, handed over once. */
    public String takePendingId() {
        // Returns the source id once and clears it, so a second call returns null and a later auth
        // no longer redirects.
        String pending = sourceUrl;
        sourceUrl = null;
        return pending;
    }

    public void showMessage(String message) {
        // Nothing is shown without an activity or with a null or empty message.
        if (activity != null && !TextUtils.isEmpty(message)) {
            ToastUtils.showTextWithDuration(activity, message, 1);
        }
    }

    /** A product that asks for a second confirmation is offered in the order dialog first. */
    public void orderWithConfirm(AuthBean authBean, AuthBean.Product product) {
        // orderPending is set before the dialog opens; this class only sets it, and clearFields
        // leaves it as it is.
        orderPending = true;
        showOrderDialogForProduct(authBean, product);
    }

    public void orderProduct(AuthBean.Product product) {
        // The order goes through productCallback like any other product order.
        orderPending = true;
        requestProduct(product);
    }

    /**
     * Asks whether the user may play the content. A pass is handed to the callback as ResponseInfo
     * of the AuthBean; a try-look as the trial's play info (ResponseInfo of the TryLookBean, request
     * 160), as the auth flow above plays it; content that must be bought opens the order dialog instead.
     */
    public void requestAuth(int payMode, FragmentActivity activity, String programId, String recommendId,
                            String productId, final RequestCallback authCallback, String siteFolderId) {
        // resetState leaves authMode null here, so the auth outcome reaches only authCallback;
        // payment results later routed through notifyAuthSuccess or notifyAuthFail reach no
        // listener. productId is sent as the extra id and recommendId as the referrer.
        resetState();
        this.payMode = payMode;
        this.activity = activity;
        this.programId = programId;
        this.extraId = productId;
        this.referrer = recommendId;
        this.siteFolderId = siteFolderId;
        currentRequest = new AuthApiImpl();
        currentRequest.authorize(programId, null, productId, recommendId, new AuthRequestCallback2() {
            @Override
            public void onPreRequest(int action) {
            }

            @Override
            public void onTryLook(int action, Object result) {
                // The auth bean is kept for retryLastOrder, and the trial query answers
                // authCallback directly.
                lastAuthBean = (AuthBean) result;
                TryLookApi tryLookApi = new TryLookApiImpl();
                if (tryLookId != -1) {
                    tryLookApi.queryTryLookByIndex(programId, tryLookId, authCallback);
                } else {
                    tryLookApi.queryTryLook(programId, authCallback);
                }
            }

            @Override
            public void onRequestSuccess(int action, Object result) {
                pass(action, (AuthBean) result);
            }

            private void pass(int action, AuthBean authBean) {
                lastAuthBean = authBean;
                // Wraps the bean in a ResponseInfo with code 0, so the caller gets the same shape
                // as from other requests.
                ResponseInfo<AuthBean> info = new ResponseInfo<AuthBean>();
                info.setCode(0);
                info.setInfo(authBean);
                authCallback.onRequestSuccess(action, info);
            }

            @Override
            public void onAfterRequest(int action, Object result) {
                // The bean is kept before the order dialog opens with price type 1.
                lastAuthBean = (AuthBean) result;
                showOrderDialog((AuthBean) result, 1, null);
            }

            @Override
            public void onRequestFail(int action, Response error) {
                // Failures and cancels are passed to authCallback unchanged; no loading dialog is
                // shown or closed on this path.
                authCallback.onRequestFail(action, error);
            }

            @Override
            public void onRequestCancel(int action) {
                authCallback.onRequestCancel(action);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }
}
