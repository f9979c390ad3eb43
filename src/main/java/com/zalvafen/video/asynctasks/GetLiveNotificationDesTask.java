/*
 * Loads the announcement list for a path behind a cancelable loading dialog and shows it in
 * LiveNotificationsActivity. doInBackground fetches the content with getOmsIndexByPath and parses
 * it through ResponseParser.parseNoCheck into NotificationListEntity. It stores the data in
 * arrayList and marks the returned Bundle with "SUCESS", or with "Error" on failure. onPostExecute
 * dismisses the dialog, shows a toast on error, and passes arrayList to showNotification when the
 * context is that activity.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.LiveNotificationsActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.NotificationBean;
import com.zalvafen.video.beans.NotificationListEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;

/**
 * 获取公告详情Task
 */
public class GetLiveNotificationDesTask extends AsyncTask<Bundle, Object, Bundle> {

    private static final String TAG = GetLiveNotificationDesTask.class.getSimpleName();
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute. It starts empty and is replaced by
     * whatever getData returns.
     */
    private ArrayList<NotificationBean> arrayList = new ArrayList<>();

    public GetLiveNotificationDesTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        progressDialog.show();
        progressDialog.setCancelable(true);
        // Dismissing the dialog before the task finishes cancels it, and onCancelled then runs
        // instead of onPostExecute.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getStatus().compareTo(Status.FINISHED) != 0) {
                    cancel(true);
                }
            }
        });
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        Bundle value = null;
        try {
            // With no parameters, an empty Bundle is returned. It matches none of onPostExecute's
            // branches, so only the dialog is dismissed.
            if (params != null && (params == null || params.length > 0)) {
                // The caller's own Bundle is modified and returned with the status key added.
                value = params[0];
                String path = value.getString("path");
                String json = new HttpActions2(context).getOmsIndexByPath(context, path);
                if (!TextUtils.isEmpty(json)) {
                    // The cast is unchecked; the list is only accessed as NotificationBean when
                    // showNotification uses it.
                    arrayList = (ArrayList<NotificationBean>) ResponseParser.getInstance().parseNoCheck(json, NotificationListEntity.class).getData();
                    value.putString("SUCESS", "SUCESS");
                } else {
                    value.putString("Error", context.getString(R.string.resultnull));
                }
            } else {
                value = new Bundle();
            }
        } catch (ApiException e) {
            // An ApiException can only come after value has been assigned from params[0].
            value.putString("Error", e.toString());
        }
        return value;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result == null) {
            new MessageToast(context).show(
                    context.getString(R.string.resultnull), Toast.LENGTH_SHORT);
        } else if (result.containsKey("Error")) {
            new MessageToast(context).show(result.getString("Error"),
                    Toast.LENGTH_SHORT);
        } else if (result.containsKey("SUCESS") && context instanceof LiveNotificationsActivity) {
            ((LiveNotificationsActivity) context).showNotification(arrayList);
        }
    }

    /**
     * Cancellation skips onPostExecute, so the dialog is dismissed here.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
