/*
 * Fetches start-up settings with HttpActions2.getInitData and parses them through
 * JsonParser.parseInitData. It saves src, end, the SMS phone number and a round time to
 * preferences, falling back to empty strings and 300 on an ApiException. Afterwards, on the UI
 * thread, it pre-caches the main loading images whose URLs are kept in preferences.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.image.CachedImage;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyImageView;

import java.io.File;
import com.zalvafen.video.utils.PreferencesUtils;

public class GetInitDataTask extends AsyncTask<Void, Void, Bundle> {

	private final String TAG = GetInitDataTask.class.getSimpleName();
	private Context context;

	public GetInitDataTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle result = null;
		try {
			String json = new HttpActions2(context).getInitData(context);
			Logger.debug(TAG, "getInitData json: "+json);
			result = JsonParser.getInstance().parseInitData(json);
			CommonUtils.saveSrc(context, result.getString("src"));
			CommonUtils.saveEnd(context, result.getString("end"));
			PreferencesUtils.saveSmsPhoneNum(context, result.getString("phoneNum"));
			// A RoundTime of 0, which getLong also returns when the key is absent, is replaced by
			// the default of 300.
			if(result.getLong("RoundTime") != 0){
				PreferencesUtils.saveRoundTime(context, result.getLong("RoundTime"));
			} else {
				PreferencesUtils.saveRoundTime(context, 300L);
			}
		} catch (ApiException e) {
			CommonUtils.saveSrc(context, "");
			CommonUtils.saveEnd(context, "");
			PreferencesUtils.saveSmsPhoneNum(context, "");
			PreferencesUtils.saveRoundTime(context, 300L);
		}
		// This is null after an ApiException, and onPostExecute does not read the result in either
		// case.
		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);

		String imgUrl = PreferencesUtils.getMainLoadingUrl(context);
		if (!TextUtils.isEmpty(imgUrl) ){
			// The stored value holds several URLs separated by '|'; for example, "a.jpg|b.jpg"
			// gives two entries. Each entry whose cache file does not exist yet is loaded through
			// MyImageView.setImage.
			String[] urlStrings = imgUrl.split("\\|");
			for (int i = 0; i < urlStrings.length; i++) {
				CachedImage cachedImage = new CachedImage(context, urlStrings[i], true);
				File file = new File(cachedImage.filePath);
				if (!file.exists()) {
					new MyImageView(context).setImage(urlStrings[i]);
				}
			}
		}
	}

}
