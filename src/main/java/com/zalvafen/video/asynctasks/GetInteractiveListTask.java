/*
 * Loads the interactive programme tab data from an OMS index path while a cancelable loading
 * dialog is shown. Cancelling the dialog cancels the task, and both onCancelled and onPostExecute
 * close the dialog. The parsed TabStaticEntity, or null when the reply is empty or the request
 * fails, is handed to the hosting InteractiveActivity through setTabEntity.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.InteractiveActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.InteractiveEntity;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 获取互动节目列表数据
 */
public class GetInteractiveListTask extends AsyncTask<Void, Void, TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>> {
	private final String TAG = GetInteractiveListTask.class.getSimpleName();
	private LoadingDialog mpd;
	private Context context;

	public GetInteractiveListTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mpd = LoadingDialog.show(context, "", context.getString(R.string.loading_data), true);
		// Backing out of the dialog calls cancel(true), so onCancelled runs instead of
		// onPostExecute and setTabEntity is not called.
		mpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		mpd.show();
	}

	@Override
	protected TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> doInBackground(Void... params) {
		TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> result = null;
		try {
			String json = new HttpActions2(context).getOmsIndexByPath(context, "/clt4/home/clt4/hd/hd201311/index.json");
			Logger.debug(TAG, "GetInteractiveList result: " + json);
			if (!TextUtils.isEmpty(json)) {
				result = JsonParser.getInstance().fromJson(
						json,
						new TypeToken<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>>() {
						}.getType());
			}
		} catch (ApiException e) {
			// Failures are only logged; the caller sees them as a null result.
			Logger.error(TAG, e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> result) {
		super.onPostExecute(result);
		// setTabEntity is called with null too, for an empty reply or a failed request, and the
		// context must be an InteractiveActivity for the cast.
		if (mpd != null) {
			mpd.cancel();
		}

		((InteractiveActivity) context).setTabEntity(result);
	}

	@Override
	protected void onCancelled() {
		if (mpd != null) {
			mpd.cancel();
		}
		super.onCancelled();
	}
}
