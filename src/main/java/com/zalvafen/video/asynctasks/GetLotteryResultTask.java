/*
 * Looks up lottery results for an activity and lottery type and reports them to a Handler as a
 * Message. doInBackground reads "activityID" and "type" from the first input Bundle and calls
 * HttpActions2.getLotteryResult. It then reuses that same Bundle for the outcome, clearing it and
 * refilling it with code and msg. onPostExecute picks the message kind from the AsyncAdapter
 * constants.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.LotteryBeans;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询抽奖结果task
 */
public class GetLotteryResultTask extends AsyncTask<Bundle, Bundle, Bundle> {
	private Context context;
	private Handler handler;
	
	public GetLotteryResultTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		// The caller's Bundle is reused, and each successful return path below clears it, so its
		// input keys are gone afterwards.
		Bundle bundle = params[0];
		String activityID = bundle.getString("activityID");
		String lotteryID = bundle.getString("type");
		HttpActions2 request = new HttpActions2(context);
		try {
			String result = request.getLotteryResult(context, activityID, lotteryID);//result是json格式
			JSONObject jObject = new JSONObject(result);
			int code = jObject.optInt("code");
			String msg = jObject.optString("msg");
			// A nonzero server code is returned with the server's own msg, before the list is
			// parsed.
			if(code != 0){
				bundle.clear();
				bundle.putInt("code", code);
				bundle.putString("msg", msg);
				return bundle;
			}
			List<LotteryBeans> list = CommonUtils.parseLotteryList(result);
			// Code 0 with no entries keeps code 0, so onPostExecute still sends MSG_TOAST_LOTTERY,
			// with "no data return" as the text.
			if(list == null || list.size() == 0){
				bundle.clear();
				bundle.putInt("code", code);
				bundle.putString("msg", "no data return");
				return bundle;
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				// Each entry becomes one line "level：name" using the full-width colon; for
				// example, levels 1 and 2 with names A and B give "1：A\n2：B\n".
				builder.append(list.get(i).getLevel()).append("："). append(list.get(i).getName()).append("\n");
			}
			bundle.clear();
			bundle.putInt("code", code);
			bundle.putString("msg", builder.toString());
			return bundle;
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On ApiException or JSONException this returns null, and onPostExecute then sends
		// message 104 with a failure text.
		return null;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		
		Message msg = new Message();
		if (result == null) {
			Bundle failure = new Bundle();
			failure.putString("msg", context.getString(R.string.getData_failure));
			msg.what = AsyncAdapter.MSG_TOAST;
			msg.setData(failure);
			handler.sendMessage(msg);
			return;
		}
		// Code 0 is sent as MSG_TOAST_LOTTERY and every other code as MSG_TOAST, each carrying the bundle.
		switch (result.getInt("code")) {
		case 0:
			msg.what = AsyncAdapter.MSG_TOAST_LOTTERY;
			msg.setData(result);
			handler.sendMessage(msg);
			break;

		default:
			msg.what = AsyncAdapter.MSG_TOAST;
			msg.setData(result);
			handler.sendMessage(msg);
			break;
		}
	}
}
