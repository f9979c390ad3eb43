/*
 * Resolves a content id from an mb content id in the background, then starts play authentication
 * with it. doInBackground asks HttpActions2.getProgramInfo for the "contentId" field and turns the
 * JSON reply, or any failure, into a Bundle of code, msg and, when present, contentid.
 * onPostExecute either shows that code and message or copies the id into the caller's Bundle and
 * hands that Bundle to AuthAsyncTask.PlayAuth. The caller's Bundle is changed in place.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据mb contentid获取contentid并发起播放鉴权
 */
public class GetContentidByMbContentidTask extends AsyncTask<String, Void, Bundle> {
	private final String TAG = GetContentidByMbContentidTask.class
			.getSimpleName();
	private Context context;
	private Bundle mBundle;
	private LoadingDialog mpd;

	public GetContentidByMbContentidTask(Context context, Bundle mBundle) {
		this.context = context;
		this.mBundle = mBundle;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bundle doInBackground(String... params) {
		// Only the first argument is read, so execute must be given at least one string.
		String mb_contentid = params[0];
		Bundle bundle = new Bundle();
		try {
			String result = new HttpActions2(context).getProgramInfo(context, mb_contentid, new String[] { "contentId" });
			Logger.debug(TAG, "GetInteractiveList result: " + result);
			JSONObject jsonObject = new JSONObject(result);
			bundle.putInt("code", jsonObject.optInt("code"));
			bundle.putString("msg", jsonObject.optString("msg"));
			if(jsonObject.has("info")) {
				// The key here is lowercase "contentid"; onPostExecute reads it back and stores it
				// under "contentId" for authentication.
				bundle.putString("contentid", jsonObject.optString("info"));
			}
		} catch (ApiException e) {
			bundle.putInt("code", e.getCode());
			bundle.putString("msg", e.getMessage());
		} catch (JSONException e) {
			// A reply that is not valid JSON is reported with code -1, so it takes the error
			// branch in onPostExecute.
			bundle.putInt("code", -1);
			bundle.putString("msg", e.getMessage());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// Any nonzero code, whether from the server, an ApiException or -1 for bad JSON, shows a
		// toast such as "-1 : <message>" and skips authentication.
		if (result.getInt("code") != 0) {
			new MessageToast(context).show(result.getInt("code")+ " : " + result.getString("msg"), Toast.LENGTH_SHORT);
		} else {
			// If the code is 0 but the reply had no "info", getString returns null and a null
			// contentId is passed on.
			mBundle.putString("contentId", result.getString("contentid"));
			AuthAsyncTask.PlayAuth(context, mBundle);
		}
	}
}
