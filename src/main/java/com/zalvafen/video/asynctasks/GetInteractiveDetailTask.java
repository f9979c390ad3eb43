/*
 * Loads an interactive topic's detail by path behind a cancelable loading dialog and delivers it
 * to InteractiveDetailActivity. onPreExecute shows the dialog and ties its dismissal to cancelling
 * the task. doInBackground fetches the content with getOmsIndexByPath and maps any non-empty
 * response to InteractiveDetailEntity with Gson. onPostExecute dismisses the dialog and passes a
 * non-null entity to the activity.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.InteractiveDetailEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;

/**
 * 获取互动专题详情
 */
public class GetInteractiveDetailTask extends AsyncTask<String, String, InteractiveDetailEntity> {

    private final String TAG = GetInteractiveDetailTask.class.getSimpleName();
    /**
     * Must be an InteractiveDetailActivity, because onPostExecute casts it.
     */
    private Context context;
    private LoadingDialog progressDialog;

    public GetInteractiveDetailTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog while the request is still running cancels the task with
                // interruption, so onPostExecute is skipped.
                if (getStatus().compareTo(Status.FINISHED) != 0) {
                    cancel(true);
                }
            }
        });
    }


    @Override
    protected InteractiveDetailEntity doInBackground(String... params) {
        // At least one parameter is required. A null path returns null, which onPostExecute
        // ignores without any message.
        String path = params[0];
        if (path == null) {
            return null;
        }
        try {
            String result = new HttpActions2(context).getOmsIndexByPath(context, path);
            LogUtil.debug(TAG, "GetInteractiveDetailTask result: " + result);
            if (!TextUtils.isEmpty(result)) {
                return (new Gson()).fromJson(result, InteractiveDetailEntity.class);
            }
        } catch (ApiException e) {

        }
        // An ApiException or an empty response also ends here, and the user sees no error.
        return null;
    }

    @Override
    protected void onPostExecute(InteractiveDetailEntity result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result == null) {
            return;
        }
        if (result != null) {
            ((InteractiveDetailActivity) context).onDetailLoaded(result);
        }

    }
}
