/*
 * Fetches display details for a TV click on a background thread and passes them to the
 * PosterTVActivity that started the task. onPreExecute shows a loading dialog, and dismissing that
 * dialog cancels the task if it has not finished. doInBackground reads clickParam and recommendid
 * from the passed Bundle, requests the index data, and writes title, cover and description back
 * into that same Bundle, or writes an "error" entry instead. onPostExecute closes the dialog and
 * calls showResult with the Bundle, or with null when an error was recorded.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.PosterTVActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.beans.AreaItem;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Tv端点击获取视频信息
 * 
 */
public class PosterTVAsyncTask extends AsyncTask<Bundle, Integer, Bundle> {

    private final String TAG = PosterTVAsyncTask.class.getSimpleName();

    private LoadingDialog progressDialog;

    private String mPath;

    /**
     * Used for the dialog, the strings and the HTTP call, and cast to PosterTVActivity when
     * results arrive, so it must be that activity.
     */
    private Context context;

    public PosterTVAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        // The dialog is made cancelable only when it is not already showing after show returns.
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
        }

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the dialog is closed before the task has finished, the task is cancelled, so
                // onCancelled runs instead of onPostExecute.
                if (PosterTVAsyncTask.this.getStatus().compareTo(Status.FINISHED) != 0) {
                    cancel(true);
                }
            }
        });

    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        Bundle result = null;
        DataStaticEntity<ArrayList<AreaItem>> data = null;
        // When no Bundle is passed, the method returns null and onPostExecute only dismisses and
        // logs.
        if (params != null && params.length > 0) {
            result = params[0];
            String clickParam = result.getString("clickParam");
            String recommendid = result.getString("recommendid");
            try {
                String json = new HttpActions2(context).getOmsCpsIndex(context, clickParam, recommendid);
                // A null response is logged as "null" and then reaches the else branch.
                LogUtil.verbose("TAG", "-->json=" + json);
                if (!TextUtils.isEmpty(json)) {
                    data = ResponseParser.getInstance().parseTypedNoCheck(json, new TypeToken<DataStaticEntity<ArrayList<AreaItem>>>() {
                    }.getType());
                }
                // Each item overwrites the same three keys, so a list of two items leaves the
                // second item's title, cover and description in the Bundle.
                if (data != null && !ListUtils.isEmpty(data.getData())) {
                    for (int i = 0; i < data.getData().size(); i++) {
                        result.putString("title", data.getData().get(i).getTitle());
                        result.putString("cover", data.getData().get(i).getCover());
                        result.putString("description", data.getData().get(i).getDescription());
                    }
                } else {
                    // Three cases end here: an empty or null response, a parse that gives null,
                    // and an empty list. In each case the "error" key later makes onPostExecute
                    // pass null to the activity.
                    result.putString("error", "data is null");
                }
                LogUtil.verbose(TAG, "-->data" + result);

            } catch (ApiException e) {
                e.printStackTrace();
                // The caller's Bundle is returned with this key set, so the activity gets null
                // rather than partial data.
                result.putString("error", e.getMessage());
            }

        }
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LogUtil.verbose(TAG, "result:=" + result);

        if (result != null && result.containsKey("error")) {
            ((PosterTVActivity) context).showResult((Bundle) null);
        } else if (result != null) {
            ((PosterTVActivity) context).showResult(result);
            // After the result is shown, the same dialog-dismiss check used on cancellation runs
            // again.
            onCancelled();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
