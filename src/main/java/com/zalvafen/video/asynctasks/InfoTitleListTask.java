/*
 * Fetches a title list for a path and passes it to InfoHomeActivity.showTitleNav with true as its
 * second argument. No "areaCode" is checked; the whole response is parsed as a title list.
 * doInBackground returns null for bad input, or a Bundle holding either the list or an
 * ApiException's code and message.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.InfoHomeActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.InfoTitleListEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;

public class InfoTitleListTask extends AsyncTask<String, Integer, Bundle> {

	private final String TAG = InfoTitleListTask.class.getSimpleName();

	private LoadingDialog progressDialog;
	/**
	 * Must be an InfoHomeActivity, since onPreExecute casts it unchecked. The value returned there
	 * is discarded.
	 */
	private Context context;

	public InfoTitleListTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		((InfoHomeActivity) context).isLoadEnabled();

	}

	@Override
	protected Bundle doInBackground(String... params) {

		// A null result makes onPostExecute return without any message.
		if (params == null || (params != null && params.length <= 0)) {
			return null;
		}

		if (TextUtils.isEmpty(params[0])) {
			return null;
		}
		Bundle bundle = null;
		try {
			String json;

			HttpActions2 mHttpActions = new HttpActions2(context);
			// With one parameter the second request argument is null, and parameters past the
			// second are ignored.
			if (params.length == 1) {
				json = mHttpActions.getOmsCpsIndex(context, params[0], null);
			} else {
				json = mHttpActions.getOmsCpsIndex(context, params[0], params[1]);
			}
			LogUtil.debug(TAG, "json = " + json);

			InfoTitleListEntity mInfoTitleListEntity = ResponseParser.getInstance()
					.parseAs(json, InfoTitleListEntity.class);

			ArrayList<InfoTitle> titlelists = new ArrayList<InfoTitle>();
			titlelists.addAll(mInfoTitleListEntity.getData());

			bundle = new Bundle();
			bundle.putParcelableArrayList("SearchResultList", titlelists);

		} catch (ApiException e) {
			LogUtil.error(TAG, e.toString());
			bundle = new Bundle();
			bundle.putInt("statusCode", e.getCode());
			bundle.putString("msg", e.getMessage());
		}

		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);

		if (result == null)
			return;

		if (result.containsKey("statusCode")
				&& result.getInt("statusCode") != 0) {

			// Code 926 skips the dialog but still returns without showing titles.
			if (926 != result.getInt("statusCode")) {
				new MessageToast(context).show(null, result.getString("msg") + "("
						+ result.getInt("statusCode") + ")",
						context.getString(R.string.ok), null);
			}
			cancel(true);
			return;
		} else {
			ArrayList<InfoTitle> titlelists = result
					.getParcelableArrayList("SearchResultList");
			// An empty list still reaches showTitleNav; the toast shows only when the key is
			// absent.
			if (result != null && titlelists != null) {
				if (InfoHomeActivity.class.isInstance(context)) {
					((InfoHomeActivity) context).showTitleNav(titlelists, true);
				}

			} else {
				new MessageToast(context).show("No Data!", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		LogUtil.info(TAG, "--> onCancelled");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
