/*
 * Computes the seconds left until a live activity ends and reports them to a Handler.
 * doInBackground fetches activity info for "activityID" and "type". When code is 0, "info" is
 * present and "atype" is 1, it parses "endTime" and stores the difference from the current time in
 * leftTime. onPostExecute then posts MSG_COUNTDOWN_START with leftTime and MSG_BUTTON_ENABLE, even
 * when the request failed.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播 结束时间倒计时时和 正在直播倒计时
 */
public class GetLeftTimeTask extends AsyncTask<Bundle, String, String> {
    private Context context;
    private Handler handler;
    /**
     * Written on the background thread and read in onPostExecute. It stays 0 after any failure or
     * when "atype" is not 1.
     */
    private long leftTime;

    public GetLeftTimeTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The handler receives MSG_BUTTON_DISABLE before the request, then MSG_COUNTDOWN_START with
        // "leftTime" and finally MSG_BUTTON_ENABLE after it.
        handler.sendEmptyMessage(AsyncAdapter.MSG_BUTTON_DISABLE);
    }

    @Override
    protected String doInBackground(Bundle... params) {
        // At least one Bundle must be passed; params[0] is read without a check.
        Bundle singleBundle = params[0];
        String activityID = singleBundle.getString("activityID");
        String type = singleBundle.getString("type");
        HttpActions2 httpActions2 = new HttpActions2(context);
        String result = null;
        try {
            result = httpActions2.getActivityInfo(context, activityID, type);
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject singleJson = new JSONObject(result);
                    int code = singleJson.getInt("code");
                    if (code == 0) {
                        if (!singleJson.isNull("info")) {
                            JSONObject infoJson = singleJson.getJSONObject("info");
                            int eType = infoJson.getInt("atype");
                            if (eType == 1) {
                                String startTimeS = infoJson.optString("startTime");
                                String endTimeS = infoJson.optString("endTime");
                                // Parsed in the device's default time zone.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long nowTime = System.currentTimeMillis();
                                long endTime = sdf.parse(endTimeS).getTime();
                                // Integer division truncates. An end time 90,500 ms after now
                                // gives 90, and an end time in the past gives a negative count.
                                leftTime = (endTime - nowTime) / 1000;
                                return TimeUtils.formatTime(leftTime);
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (JSONException e) {
                    // JSON or date parse failures fall through to the final return null, leaving
                    // leftTime at 0.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                return null;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Bundle bundle = new Bundle();
        bundle.putLong("leftTime", leftTime);
        Message message = new Message();
        message.what = AsyncAdapter.MSG_COUNTDOWN_START;
        message.setData(bundle);
        handler.sendMessage(message);
        handler.sendEmptyMessage(AsyncAdapter.MSG_BUTTON_ENABLE);
    }
}
