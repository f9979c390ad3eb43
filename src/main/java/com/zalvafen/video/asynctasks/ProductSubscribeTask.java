/*
 * Places a product order and reacts to the server's result code with a payment, error or success
 * dialog. Subscribe copies product fields from an AuthProductInfo into the caller's request Bundle
 * and starts the task. doInBackground sends productId, contentId and purchaseType, then merges
 * either the parsed reply or the ApiException code and message into that same Bundle.
 * onPostExecute branches on "code": 709997 hands the Bundle to AlipayAsyncTask, other nonzero
 * codes show an error and close the login or loading screen, and 0 shows a success dialog whose
 * buttons lead to handleAction. The context must be an Activity, because onPreExecute casts it.
 */
package com.zalvafen.video.asynctasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.beans.AuthProductEntity;
import com.zalvafen.video.beans.AuthBean.Ccg;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

/**
 * 产品订购
 * 
 */
public class ProductSubscribeTask extends AsyncTask<Bundle, Integer, Bundle> {

    private final String TAG = ProductSubscribeTask.class.getSimpleName();

    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Gates the CCG order dialog on success; it starts false and is only read in onPostExecute.
     */
    private boolean isOpenCCG = false;

    public ProductSubscribeTask(Context context) {
        this.context = context;
    }

    /**
     * The passed Bundle itself is filled and executed, not a copy, so the caller sees the product
     * keys added. contentId is expected to be in it already, since only the product fields are
     * added here.
     */
    public static void Subscribe(Context context, Bundle requestBundle, AuthProductEntity.AuthProductInfo proInfo) {
        Bundle contentBundle = requestBundle;

        String productId = proInfo.getProductID();
        String productName = proInfo.getProductName();
        String productdesc = proInfo.getProductDesc();
        String fee = proInfo.getFee();
        String purchaseType = proInfo.getPurchaseType();

        contentBundle.putString("productId", productId);
        contentBundle.putString("productName", productName);
        contentBundle.putString("productDesc", productdesc);
        contentBundle.putString("fee", fee);
        contentBundle.putString("purchaseType", purchaseType);

        ProductSubscribeTask product = new ProductSubscribeTask(context);

        product.execute(contentBundle);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogUtil.info(TAG, "packageName-->" + ((Activity) context).getComponentName());
        progressDialog = LoadingDialog.show(context, context.getString(R.string.product_ording));
        // The dialog is shown again only while the Activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the dialog is dismissed before the task finishes, the task is cancelled:
                // onCancelled closes the dialog and onPostExecute is skipped.
                if (ProductSubscribeTask.this.getStatus().compareTo(Status.FINISHED) != 0) {
                    cancel(true);
                }
            }
        });
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {

        // Only the first Bundle is used, and params must hold at least one element. A null element
        // ends the task with a null result.
        Bundle contentBundle = params[0];

        // 判断参数content是否为空，其中包括产品id、产品名称、产品描述、资费
        if (null == contentBundle) {
            return null;
        }

        String contentId = contentBundle.getString("contentId");
        String productId = contentBundle.getString("productId");
        String purchaseType = contentBundle.getString("purchaseType");

        try {
            String subjson = new HttpActions2(context).subscribeProduct(context, productId, contentId, purchaseType);

            LogUtil.verbose(TAG, "subjson = " + subjson);
            // 解析结果/转bundle
            if (!TextUtils.isEmpty(subjson)) {
                // The reply is merged on top of the request keys, so onPostExecute and
                // handleAction later find code, msg, ccg and auth_action next to the product data.
                contentBundle.putAll(ResponseParser.getInstance().parseResultBundle(subjson));

            } else {
                // An empty reply cancels the task, so onCancelled closes the dialog and no result
                // dialog appears.
                cancel(true);
            }

        } catch (ApiException e) {
            LogUtil.error(TAG, e.toString());
            // 放进bundle
            contentBundle.putInt("code", e.getCode());
            contentBundle.putString("msg", e.getMessage());
        }

        return contentBundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // The "code" entry chooses the branch. getInt yields 0 when the key is missing, so a reply
        // without a code takes the success path.
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // 弹框提示
        if (709997 == result.getInt("code")) {
            // 使用支付宝支付
            new AlipayAsyncTask(context).execute(result);
        } else if (result.getInt("code") != 0) {
            // Code 926 shows no message but still closes the login or loading screen below.
            if (926 == result.getInt("code")) {
            } else {
                new MessageToast(context).show(context.getString(R.string.warning), result.getInt("code") + " : " + result.getString("msg"), context
                        .getString(R.string.ok), new MessageToast.DialogButtonListener() {

                    @Override
                    public void btnRightClickListener(View v) {

                    }

                    @Override
                    public void btnNeutralClickListener(View v) {

                    }

                    @Override
                    public void btnLeftClickListener(View v) {

                    }

                    @Override
                    public void btnCloseClickListener(View v) {

                    }
                });
            }

            // For every nonzero code other than 709997, a LoadingActivity or
            // LoginAndRegisterActivity context is finished right after the message is raised.
            if (LoadingActivity.class.isInstance(context)) {
                ((LoadingActivity) context).finish();
            }
            if (LoginAndRegisterActivity.class.isInstance(context)) {
                ((LoginAndRegisterActivity) context).finish();
            }

        } else {
            Ccg ccg = null;
            // ccg stays null when the key is absent or holds null.
            if (null != result.getParcelable("ccg")) {
                ccg = result.getParcelable("ccg");
            }

            // The CCG dialog is shown only when all three hold: isOpenCCG is true, a ccg entry
            // exists, and its isCCG equals 1. Otherwise the plain success dialog is shown.
            if (isOpenCCG && null != ccg && 1 == ccg.getIsCCG()) {
                new MessageToast(context).showOrderDialog(ccg.getTitle(), String.valueOf(ccg.getPrice() / 100), PreferencesUtils.getPhone(context), ccg
                        .getIntroduce(), new MessageToast.OrderDialogListener() {

                    @Override
                    public void btnOKOrderOnClickListener(Dialog dialog, View v) {
                        dialog.dismiss();

                        // Ordering through CCG passes the whole result Bundle to CcgOrderTask
                        // instead of running handleAction.
                        new CcgOrderTask(context).execute(result);
                    }

                    @Override
                    public void btnOKOnClickListener(Dialog dialog, View v) {
                        dialog.dismiss();
                        handleAction(result);
                    }

                    @Override
                    public void btnCloseClickListener(Dialog dialog, View v) {
                        dialog.dismiss();
                        handleAction(result);
                    }
                }, true);
            } else {

                // Every button except the neutral one, close included, leads to handleAction, so
                // the follow-up runs whichever way the dialog is left.
                new MessageToast(context).showDialog(context.getString(R.string.warning), context.getString(R.string.subscirbe_result_success), context
                        .getString(R.string.ok), new MessageToast.DialogButtonListener() {

                    @Override
                    public void btnRightClickListener(View v) {
                        handleAction(result);
                    }

                    @Override
                    public void btnNeutralClickListener(View v) {

                    }

                    @Override
                    public void btnLeftClickListener(View v) {
                        handleAction(result);
                    }

                    @Override
                    public void btnCloseClickListener(View v) {
                        handleAction(result);
                    }
                }, true);
            }
        }
    }

    /**
     * Runs after the user answers the success dialog. A Bundle carrying auth_action is passed
     * unchanged to GetVideoInfoAsyncTask so playback can continue. A LoginAndRegisterActivity
     * context is then finished whether or not that key was present.
     */
    private void handleAction(Bundle bundle) {
        LogUtil.debug(TAG, bundle.containsKey("auth_action") + " $$$$$$$");
        if (bundle.containsKey("auth_action")) {
            new GetVideoInfoAsyncTask(context).execute(bundle);
        }

        cancel(true);

        if (LoginAndRegisterActivity.class.isInstance(context)) {
            ((LoginAndRegisterActivity) context).finish();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        LogUtil.info(TAG, "--> onCancelled");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
