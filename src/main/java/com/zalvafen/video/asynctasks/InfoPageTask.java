/*
 * Fetches index JSON for a path in the background and hands the result to InfoHomeActivity,
 * choosing a full page or a title list by the response's numeric "areaCode". doInBackground
 * reduces every outcome to a Bundle: an InfoPage under "page", a title list under
 * "SearchResultList", an error "statusCode" with "msg", or nothing at all. onPostExecute reads
 * those keys in that order and shows an error dialog, the page, the title navigation or a "No
 * Data!" toast.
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
import com.zalvafen.video.beans.InfoPage;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.InfoTitleListEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPageTask extends AsyncTask<String, Integer, Bundle> {

	private final String TAG = "InfoListTask";

	/**
	 * Must be an InfoHomeActivity, because onPreExecute casts it without a check and throws
	 * ClassCastException otherwise.
	 */
	private Context context;

	public InfoPageTask(Context context) {
		this.context = context;
	}

	/**
	 * The boolean returned by isLoadEnabled is discarded here, so it never stops this task.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		((InfoHomeActivity) context).isLoadEnabled();
	}

	@Override
	protected Bundle doInBackground(String... params) {
		Bundle bundle = new Bundle();

		// A missing or empty path returns an empty Bundle, which onPostExecute ends in the "No
		// Data!" toast.
		if (params != null && params.length > 0) {
			if (!TextUtils.isEmpty(params[0])) {

				try {
					String json;
					// When present, params[1] is the second request argument. With one parameter
					// null is sent instead, and any parameters past the second are ignored.
					if (params.length == 1) {
						json = new HttpActions2(context).getOmsCpsIndex(
								context, params[0], null);
					} else {
						json = new HttpActions2(context).getOmsCpsIndex(
								context, params[0], params[1]);
					}
					LogUtil.debug(TAG, "json = " + json);
					if (!TextUtils.isEmpty(json)) {
						JSONObject job = new JSONObject(json);
						// getInt throws JSONException when "areaCode" is missing or not a number,
						// and the handler below turns that into statusCode -1. Codes other than 9
						// and 12 leave the Bundle empty.
						int nAreaCode = job.getInt("areaCode");
						if ( nAreaCode == 9) {
							InfoPage page = ResponseParser.getInstance().parseAs(json, InfoPage.class);
							bundle.putParcelable("page", page);
						} else if (nAreaCode == 12) {
							InfoTitleListEntity mInfoTitleListEntity = ResponseParser.getInstance()
									.parseAs(json, InfoTitleListEntity.class);
							
							ArrayList<InfoTitle> titlelists = new ArrayList<InfoTitle>();
							// A null entity still stores an empty list, so onPostExecute calls
							// showTitleNav with it instead of showing "No Data!".
							if (mInfoTitleListEntity != null) {
								titlelists.addAll(mInfoTitleListEntity
										.getData());
							}
							bundle.putParcelableArrayList("SearchResultList", titlelists);
						}

					} else {
						// After a cancel, AsyncTask calls onCancelled in place of onPostExecute,
						// so an empty response shows nothing.
						cancel(true);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					bundle.putInt("statusCode", e.getCode());
					bundle.putString("msg", e.getMessage());
				}catch (JSONException e) {
					e.printStackTrace();
					bundle.putInt("statusCode", -1);
					bundle.putString("msg", e.getMessage());
				}

			}

		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		try {
			if (result != null) {
				// Zero counts as success. Any other code, including the -1 from a JSON error,
				// shows the message with its code, e.g. "msg(-1)". Code 926 skips the dialog but
				// takes the same return.
				if (result.containsKey("statusCode")
						&& result.getInt("statusCode") != 0) {
					if (926 != result
							.getInt("statusCode")) {
						new MessageToast(context)
								.show(null, result.getString("msg")
										+ "("
										+ result.getInt("statusCode")
										+ ")", context.getString(R.string.ok),
												null);
					}
					cancel(true);
					return;
				} else {
					InfoPage mInfoPage = (InfoPage) result
							.getParcelable("page");
					ArrayList<InfoTitle> titlelists = null;
					
					titlelists = result.getParcelableArrayList("SearchResultList");
					
					// The page is checked first; doInBackground never stores both keys.
					if (result != null && mInfoPage != null) {
						if (InfoHomeActivity.class.isInstance(context)) {
								((InfoHomeActivity) context).showInfoPage(mInfoPage);
						}
					} else if (result != null && titlelists != null) {
						if (InfoHomeActivity.class.isInstance(context)) {
							((InfoHomeActivity) context).showTitleNav(
									titlelists, false);
						}
					} else {
						new MessageToast(context).show("No Data!", Toast.LENGTH_SHORT);
					}
				}

			} else {
				cancel(true);
				return;
			}
		} catch (Exception e) {
			// Errors while updating the activity are logged here and not rethrown.
			LogUtil.error(TAG, "onPostExecute exception " + e.getMessage());
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		LogUtil.info(TAG, "--> onCancelled");
		if (InfoHomeActivity.class.isInstance(context)) {

		}
	}

}
