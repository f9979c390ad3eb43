/*
 * Fetches an SMS registration config item through HttpActions2.getImisData and parses it with Gson
 * into a BaseGateWayInterfaceEntity. The result is reported back on the UI thread. On success the
 * Bundle carrying the item goes to the hosting AKeyRegisterActivity. Otherwise an error toast is
 * shown and message 2 is sent to the Handler, which must be set through setHandler before the task
 * finishes.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.AKeyRegisterActivity;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.SmsRegConfigItem;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MessageToast;

public class GetDataByImisIDTask extends AsyncTask<Void, Void, Bundle> {
	private final String TAG = GetDataByImisIDTask.class.getSimpleName();
	private Context context;
	private Handler handler;

	public GetDataByImisIDTask(Context context) {
		this.context = context;
	}

	/**
	 * onPostExecute sends to this handler on every result that has no item, so it has to be set
	 * before such a result arrives.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle bundle = new Bundle();
		HttpActions2 request = new HttpActions2(context);
		try {
			String json = request.getImisData(context);
			
			Logger.debug(TAG, "GetDataByImisIDTask json: " + json);
			BaseGateWayInterfaceEntity<SmsRegConfigItem> result = JsonParser
					.getInstance().fromJson(
							json,
							new TypeToken<BaseGateWayInterfaceEntity<SmsRegConfigItem>>() {
							}.getType());
			bundle.putInt("code", result.getCode());
			if (result.getCode() == 0) {
				// The item is stored only for code 0; the cast requires the parsed
				// SmsRegConfigItem to implement Parcelable.
				bundle.putParcelable("item", (Parcelable) result.getInfo());
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			// Only this path sets "error"; a nonzero code without an exception leaves the Bundle
			// with neither an item nor error text.
			bundle.putString("error", e.toString());
		}

		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// The presence of "item", not the code, decides the branch, and the context has to be an
		// AKeyRegisterActivity for the cast to succeed.
		if (result.containsKey("item")) {
			((AKeyRegisterActivity) context).handleConfigItem(result);
		} else {
			cancel(true);
			new MessageToast(context).show(result.getString("error"),
					Toast.LENGTH_SHORT);
			Logger.error(TAG, "GetDataByImisIDTask failure");
			handler.sendEmptyMessage(2);
		}
	}
}
