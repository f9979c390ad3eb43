/*
 * Loads details for the activity id stored under "activityid" in the first Bundle and parses the
 * JSON with Gson into ActivityInfoEntity. On the UI thread the entity and the vote type go to the
 * AsyncAdapter of LiveInteractActivity's view pager. Nothing is updated when the entity is null,
 * which happens with no params, empty JSON or an ApiException. Nothing is updated either when the
 * context is not a LiveInteractActivity.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.ActivityInfoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;

public class GetActivityInfoTask extends
		AsyncTask<Bundle, String, ActivityInfoEntity> {
	private static final String TAG = GetActivityInfoTask.class
			.getSimpleName();
	private Context context;
	/**
	 * Passed unchanged to updateActivityInfo.
	 */
	private int voteType;

	public GetActivityInfoTask(Context context, int type) {
		this.context = context;
		this.voteType = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ActivityInfoEntity doInBackground(Bundle... params) {
		ActivityInfoEntity entity = null;
		if (params != null && params.length >= 1) {
			String activityId = params[0].getString("activityid");
			HttpActions2 request = new HttpActions2(context);
			try {
				String json = request.getActivityInfo(context, activityId);
				Logger.d(TAG, "----json=" + json);
				if (!TextUtils.isEmpty(json)) {
					entity = new Gson().fromJson(json,
							ActivityInfoEntity.class);
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}

		}
		return entity;
	}

	@Override
	protected void onPostExecute(ActivityInfoEntity entity) {
		super.onPostExecute(entity);
		if (null != entity) {
			// isInstance guards the activity cast. The adapter cast relies on the pager's adapter
			// being an AsyncAdapter.
			if (LiveInteractActivity.class.isInstance(context)) {
				((AsyncAdapter) ((LiveInteractActivity) context).viewPager.getAdapter()).updateActivityInfo(
						entity, voteType);
			}
		}
	}
}
