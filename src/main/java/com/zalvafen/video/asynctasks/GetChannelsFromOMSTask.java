/*
 * Fetches the live channel list from a fixed OMS path and writes each channel to local storage
 * through LiveChannelDbUtils, one Bundle per channel. All the work runs in doInBackground, which
 * always returns null, so results reach the rest of the app only through the stored rows. On an
 * ApiException the stored list is cleared unless the error code is 926.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.LiveListEntity;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.database.LiveChannelDbUtils;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;

import java.util.ArrayList;

/**
 * 获取直播频道列表的异步任务
 */
public class GetChannelsFromOMSTask extends AsyncTask<Bundle, Integer, Bundle> {
	private final String TAG = GetChannelsFromOMSTask.class.getSimpleName();
	Context context;
	Handler handler;
	/**
	 * Set to true only by the constructor that takes a Handler.
	 */
	private boolean isfromFragment = false;
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> arrayList = null;

	public GetChannelsFromOMSTask(Context context) {
		this.context = context;
	}

	public GetChannelsFromOMSTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		isfromFragment = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		try {
			HttpActions2 sr = new HttpActions2(context);
			String result = sr.getOmsIndexByPath(context, "/clt4/home/clt4/zb/zb201311/tj/index.json?slip=0");
			Logger.v(TAG, "result = " + result);
			if (!TextUtils.isEmpty(result)) {
				LiveListEntity entity = JsonParser.getInstance().parseLiveList(result);
				Logger.v(TAG, entity.toString());
				ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> dataList = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
				dataList.addAll(entity.getData());
				for (int i = 0; i < dataList.size(); i++) {
					Bundle bundle = new Bundle();
					// The zero-based position in the response, saved as a string; for example, the
					// third channel gets "2".
					bundle.putString("id", i + "");
					bundle.putString("liveId", dataList.get(i).getContentId());
					// Adding "" turns a null field into the text "null". liveId is stored without
					// it, so it can stay null.
					bundle.putString("cover", dataList.get(i).getCover() + "");
					bundle.putString("title", dataList.get(i).getTitle() + "");
					bundle.putString("liveCategoryName", dataList.get(i).getCategoryName() + "");
					bundle.putString("liveCategoryId", dataList.get(i).getLiveCategoryId() + "");
					bundle.putString("freeliveId", dataList.get(i).getFreeLiveId() + "");
					// iconindex is stored as an int, unlike the string fields.
					bundle.putInt("iconindex", dataList.get(i).getIconindex());
					// 保存操作
					LiveChannelDbUtils.save(context, bundle);
				}

			}
		} catch (ApiException e) {
			e.printStackTrace();
			// Code 926 keeps the rows already stored; any other API error empties them.
			if (926 != e.getCode()) {
				// 清除操作
				LiveChannelDbUtils.clear(context);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
