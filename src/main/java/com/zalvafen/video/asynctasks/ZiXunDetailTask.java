/*
 * Fetches the detail of one content item off the UI thread and hands it to ZiXunDetailActivity.
 * onPreExecute shows a cancellable loading dialog. doInBackground requests the item named by
 * "contentid" in the input Bundle, then writes either the parsed entity under "obj", or an error
 * code and message, into that same Bundle. onPostExecute dismisses the dialog and either shows the
 * entity or shows a message. A cancelled task skips onPostExecute, and onCancelled only closes the
 * dialog.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.ZiXunDetailActivity;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.ZixunDetailEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

public class ZiXunDetailTask extends AsyncTask<Bundle, Integer, Bundle> {

    private final String TAG = ZiXunDetailTask.class.getSimpleName();
    /**
     * Must be a ZiXunDetailActivity, because onPostExecute casts it to that type to deliver the
     * entity.
     */
    private Context context;
    private LoadingDialog progressDialog;

    public ZiXunDetailTask(Context context) {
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
                // Cancelling with the back key dismisses the dialog, and if the task has not
                // finished it is then cancelled so its result is not delivered.
                if (ZiXunDetailTask.this.getStatus().compareTo(AsyncTask.Status.FINISHED) != 0) {
                    ZiXunDetailTask.this.cancel(true);
                }
            }
        });
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        Bundle bundle = params[0];
        if (bundle == null) {
            return null;
        }
        String contentId = bundle.getString("contentid");
        try {
            HttpActions2 request = new HttpActions2(context);
            // Asks the server only for the listed fields of the item.
            String json = request.getContentDetail(context, contentId, new String[] { "descriptiontw", "createtime", "title", "from" ,"productId", "categoryId"});
            Logger.debug(TAG, "json = " + json);
            if (!TextUtils.isEmpty(json)) {
                ZixunDetailEntity entity = JsonParser.getInstance().parseZixunDetail(json);
                Logger.info(TAG, entity.toString());
                bundle.putParcelable("obj", entity);
            } else {
                // An empty reply cancels the task, so onCancelled runs instead of onPostExecute
                // and neither an entity nor a message is shown.
                cancel(true);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            // The input Bundle is reused as the result, so the caller's own keys travel back
            // alongside "statusCode" and "msg".
            bundle.putInt("statusCode", e.getCode());
            bundle.putString("msg", e.getMessage());
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {

        super.onPostExecute(result);

        // 首先停掉progressDialog，呈现数据
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        if (null != result) {
            // A missing or zero "statusCode" counts as success; for example, code 500 with msg "x"
            // shows "x(500)".
            if (result.containsKey("statusCode") && result.getInt("statusCode") != 0) {
                String errorMsg = result.getString("msg");
                if (926 == result.getInt("statusCode")) {
                    // 状态码926不弹出提示
                } else {
                    new MessageToast(context).show(null, errorMsg + "(" + result.getInt("statusCode") + ")",
                            context.getString(R.string.ok), null);
                }
            } else {
                ZixunDetailEntity entity = (ZixunDetailEntity) result.getParcelable("obj");
                boolean closeSelf = result.getBoolean("close_self");
                if (result != null && entity != null) {
                    ((ZiXunDetailActivity) context).showDetail(entity);
                } else {
                    new MessageToast(context).show("No Data!", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.verbose(TAG, "--> onCancelled");
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }
}
