/*
 * Adds a content item to the user's favourites on a background thread and reports the outcome with
 * a toast. onPreExecute cancels the task when no login is remembered, so the request never starts.
 * doInBackground sends the request and records any ApiException as "msg" and "statusCode" in the
 * returned Bundle. onPostExecute treats the presence of "statusCode" as failure and an empty
 * Bundle as success.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

/**
 * 加入收藏的异步任务
 */
public class AddFavoriteTask extends AsyncTask<String, Object, Bundle> {

    private final static String TAG = "AddFavoriteTask";
    private Context context;

    public AddFavoriteTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!AppState.getInstance().isRemembered()) {
            new MessageToast(context).show(context.getString(R.string.login_first), Toast.LENGTH_LONG);
            // Cancelling here means AsyncTask delivers to onCancelled instead of onPostExecute, so
            // only the login toast is shown.
            cancel(true);
        }

    }

    @Override
    protected Bundle doInBackground(String... param) {
        String response;
        Bundle bundle = new Bundle();
        // Expects params in the order contentId, contentType, rid; fewer than three throws
        // ArrayIndexOutOfBoundsException.
        String contentId = param[0];
        String contentType = param[1];
        String rid = param[2];
        // Any ApiException from the request or from parsing the response code ends up in the
        // bundle instead of propagating.
        try {
            response = new HttpActions2(context).addFavourite(context, contentId, contentType, "", rid);
            ResponseParser.getInstance().parseCodeMap(response);
            LogUtil.debug(TAG, "AddFavorite = " + response);
        } catch (ApiException e) {
            bundle.putString("msg", e.getMessage());
            bundle.putInt("statusCode", e.getCode());
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // The bundle is only filled in the catch block, so "statusCode" alone marks failure; a
        // missing server message falls back to the generic failure string.
        if (result.containsKey("statusCode")) {
            // 提示服务器返回的字符串
            if (result.getString("msg") == null) {
                new MessageToast(context).show(context.getString(R.string.failure_add_2_favorite),
                        Toast.LENGTH_SHORT);
            } else {
                new MessageToast(context).show(result.getString("msg"), Toast.LENGTH_SHORT);
            }
        } else {
            new MessageToast(context)
                    .show(context.getString(R.string.success_add_2_favorite), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
