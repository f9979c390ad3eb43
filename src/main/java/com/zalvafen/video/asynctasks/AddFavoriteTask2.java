/*
 * Adds a content item to favourites off the UI thread and reports the outcome to a Handler. The
 * message has what 28 and carries text for the user. doInBackground reads typeId, contentId and
 * category name from params in that order. Errors travel back in the Bundle instead of being
 * thrown.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.zalvafen.video.R;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;

public class AddFavoriteTask2 extends AsyncTask<String, Object, Bundle> {
	private static final String TAG = AddFavoriteTask2.class.getSimpleName();
	/**
	 * A static flag shared by every instance, set when the work starts and cleared in
	 * onPostExecute. After cancellation AsyncTask calls onCancelled instead of onPostExecute, so
	 * the flag stays true.
	 */
	public static boolean taskIsRuning = false;
	private Context context;
	private Handler mHandler;

	public AddFavoriteTask2(Context context,Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(String... params) {
		taskIsRuning = true;
		Bundle bundle = new Bundle();
		String typeId = params[0];
		String contentId = params[1];
		String categroyName = params[2];

		try {
			HttpActions2 request = new HttpActions2(context);

			// contentId is passed before typeId, with an empty string in the fourth position.
			String result = request.addFavourite(context, contentId, typeId, "",
					categroyName);
			JsonParser.getInstance().parseAddFavorite(result);
			Logger.i(TAG, "AddFavorite = " + result);
		} catch (ApiException e) {

			// A "statusCode" key marks failure; a Bundle without it means success.
			bundle.putString("msg", e.getMessage());
			bundle.putInt("statusCode", e.getCode());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle bundle) {
		super.onPostExecute(bundle);
		taskIsRuning = false;
		if (bundle.containsKey("statusCode")) {
			// Uses the localized failure text when the exception had no message.
			if (bundle.getString("msg") == null) {
				mHandler.obtainMessage(28,
						context.getString(R.string.failure_add_2_favorite))
						.sendToTarget();
			} else {
				mHandler.obtainMessage(28,
						bundle.getString("msg")).sendToTarget();
			}
		} else {
			mHandler.obtainMessage(28,
					context.getString(R.string.success_add_2_favorite))
					.sendToTarget();
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
