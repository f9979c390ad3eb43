/*
 * Fetches one page of lottery winners for an activity behind a cancelable loading dialog and
 * passes it to LotteryListInfoAcitivity. doInBackground reads "page", "psize" and "activityID",
 * calls getLotteryList and maps the response with Gson to BaseEntity<LotteryListInfoData>. It
 * records each new level name in the activity's static levelNames list. The caller's Bundle comes
 * back with "result" and "total", or with an "Error" string. onPostExecute calls showWinners with
 * the Bundle on success or with null on error, and both paths dismiss the dialog through
 * onCancelled.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.LotteryListInfoAcitivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LotteryListInfoData;
import com.zalvafen.video.beans.LotteryListItem;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖名单的异步子线程
 * ####################################################
 * summary:     获取中奖名单的实体数据
 * ####################################################
 */
public class GetLotteryListInfoBatchAsyncTask extends AsyncTask<Bundle, Bundle, Bundle> {

    private final String TAG = GetLotteryListInfoBatchAsyncTask.class.getSimpleName();
    /**
     * Must be a LotteryListInfoAcitivity, because onPostExecute casts it.
     */
    private Context context;
    private LoadingDialog progressDialog;

    public GetLotteryListInfoBatchAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = LoadingDialog.show(context,context.getString(R.string.loading_data));
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
        }

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal while the request is running cancels the task; onCancelled then
                // dismisses the dialog, and onPostExecute does not run.
                if (GetLotteryListInfoBatchAsyncTask.this.getStatus().compareTo(
                        Status.FINISHED)!=0){
                    GetLotteryListInfoBatchAsyncTask.this.cancel(true);
                }
            }
        });

    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        // At least one parameter is required. A null Bundle returns null, and onPostExecute
        // matches neither branch.
        Bundle singleBundle = params[0];
        if (singleBundle == null) {
            return null;
        }
        int page = singleBundle.getInt("page");
        int psize = singleBundle.getInt("psize");
        String activityID = singleBundle.getString("activityID");
        LogUtil.verbose(TAG, "activityID = " + activityID);
        try {
            HttpActions2 httpActions2 = new HttpActions2(context);
            String response = null;
            // An empty activityID skips the request, so the response stays null and the
            // server_return_error entry is returned.
            if (!TextUtils.isEmpty(activityID)) {
                // The page size is sent as a string, the page as an int.
                response = httpActions2.getLotteryList(context, activityID, psize + "", page);
            }
            LogUtil.verbose(TAG, "result = " + response);
            if (!TextUtils.isEmpty(response)) {
                BaseEntity<LotteryListInfoData> baseEntity = new Gson()
                        .fromJson(response, new TypeToken<BaseEntity<LotteryListInfoData>>() {
                        }.getType());
                List<LotteryListItem> winnerLists = new ArrayList<>();
                // Success requires both code 0 and msg exactly "OK"; any other response returns
                // the Bundle with an "Error" entry.
                if (baseEntity.getCode() == 0 && baseEntity.getMsg().equals("OK")) {
                    if (baseEntity.getInfo() == null) {
                        LogUtil.error(TAG, "Server did not return data~");
                        singleBundle.putString("Error", context.getString(R.string.server_return_error));
                        return singleBundle;
                    } else {
                        // A null data list throws here and is caught by the generic handler below.
                        winnerLists.addAll(baseEntity.getInfo().getDataList());
                        // levelNames is static on the activity, so names build up across pages and
                        // tasks. The contains check keeps each name once, in first-seen order:
                        // pages with levels A,B then B,C leave A,B,C.
                        for (int i = 0; i < winnerLists.size(); i++) {
                            String levelName = winnerLists.get(i).getLevelName();
                            if (!LotteryListInfoAcitivity.levelNames.contains(levelName)) {
                                LotteryListInfoAcitivity.levelNames.add(levelName);
                            }
                        }
                        singleBundle.putParcelableArrayList("result", (ArrayList<? extends Parcelable>) winnerLists);
                        // total is the server's count from "info", not the size of this page.
                        singleBundle.putInt("total", baseEntity.getInfo().getTotal());
                        return singleBundle;
                    }
                } else {
                    singleBundle.putString("Error", context.getString(R.string.server_return_error));
                    return singleBundle;
                }
            } else {
                singleBundle.putString("Error", context.getString(R.string.server_return_error));
                return singleBundle;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
            // getMessage may be null, but containsKey("Error") is still true, so onPostExecute
            // takes the error path.
            singleBundle.putString("Error", e.getMessage());
            return singleBundle;
        }
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        if(bundle != null && bundle.containsKey("Error")){
            ((LotteryListInfoAcitivity) context).showWinners(null);
            onCancelled();
        }else if(bundle != null && bundle.containsKey("result")) {
            //更新数据源
            ((LotteryListInfoAcitivity) context).showWinners(bundle);
            // onCancelled is called directly only to dismiss the dialog.
            onCancelled();
        }
    }

    @Override
    protected void onCancelled() {
        // Also reached directly from onPostExecute, so this log line appears after normal
        // completion too.
        super.onCancelled();
        LogUtil.info(TAG,"--> onCancelled");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
