/*
 * Fetches a user's comments on a background thread and reports the outcome on the UI thread.
 * doInBackground reads "commentType", "size" and "v" from the first Bundle and calls
 * HttpActions2.getUserComments. It copies "code" and "msg" into a new Bundle, and when code is 0
 * and "info" is present it also adds "total" and a "list" of Comment_v2 objects mapped with Gson.
 * API and JSON failures are logged and stored under "error". onPostExecute then picks a toast from
 * that Bundle: a null result, an "error" entry, or a nonzero code.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论列表AsyncTask
 */
public class GetCommentListByUserID extends AsyncTask<Bundle, String, Bundle> {

    /**
     * Used for the HTTP call, for string resources and for every toast, so it must stay valid
     * until onPostExecute runs.
     */
    private Context context;
    private static final String TAG = GetCommentListByUserID.class.getSimpleName();

    public GetCommentListByUserID(Context context) {
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {

        // Stays null when no Bundle is passed, so the method returns null and onPostExecute shows
        // the "resultnull" toast.
        Bundle data = null;
        if (params != null && params.length >= 1) {
            data = params[0];
            // Bundle.getInt returns 0 for a missing key, so an absent "commentType" or "size" is
            // sent as 0.
            int commentType = data.getInt("commentType");
            int size = data.getInt("size");
            String version = data.getString("v");

            Bundle returnValue = new Bundle();
            try {
                String result = new HttpActions2(context).getUserComments(context, commentType, size, version);
                JSONObject singleJson = new JSONObject(result);
                // If "code" or "msg" is missing, JSONException is thrown before either is stored,
                // so onPostExecute's getInt("code") reads 0 and getString("msg") reads null in the
                // error toast.
                int code = singleJson.getInt("code");
                String msg = singleJson.getString("msg");
                returnValue.putInt("code", code);
                returnValue.putString("msg", msg);
                if (code == 0 && !singleJson.isNull("info")) {
                    // "total" is read from the top level, not from "info". If it is missing, the
                    // returned Bundle has "error" next to the code and msg already stored.
                    int total = singleJson.getInt("total");
                    returnValue.putInt("total", total);
                    JSONObject infoJson = singleJson.getJSONObject("info");

                    //获取评论列表数据
                    if (!infoJson.isNull("data")) {
                        JSONArray commentArray = infoJson.getJSONArray("data");
                        ArrayList<Comment_v2> commentList = new ArrayList<Comment_v2>();
                        // Each element is turned back into a string so that Gson can map it to
                        // Comment_v2. An empty "data" array yields an empty list under "list".
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject singleCommentJson = commentArray.getJSONObject(i);
                            String singleCommentJsonString = singleCommentJson.toString();
                            Gson gson = new Gson();
                            Comment_v2 singleComment = gson.fromJson(singleCommentJsonString, Comment_v2.class);
                            commentList.add(singleComment);
                        }
                        returnValue.putSerializable("list", commentList);
                    }
                }
            } catch (ApiException e) {
                LogUtil.error(TAG, e.toString());
                returnValue.putString("error", e.toString());
            } catch (JSONException e) {
                LogUtil.error(TAG, e.toString());
                returnValue.putString("error", e.toString());
            }
            //返回值
            return returnValue;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result == null) {
            new MessageToast(context).show(
                    context.getString(R.string.resultnull), Toast.LENGTH_SHORT);
        } else if (result.containsKey("error")) {
            new MessageToast(context).show(
                    "code:" + result.getInt("code") + ";msg:"
                            + result.getString("msg") + ";error:"
                            + result.getString("error"), Toast.LENGTH_SHORT);
        } else if (result.getInt("code") != 0) {
            //返回值错误
            new MessageToast(context).show(
                    "code:" + result.getInt("code") + ";msg:"
                            + result.getString("msg"), Toast.LENGTH_SHORT);
        }  else {
            result.getInt("total");
            result.getParcelableArrayList("list");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
