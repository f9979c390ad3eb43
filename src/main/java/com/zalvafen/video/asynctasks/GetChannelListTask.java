/*
 * Downloads the whole column list from a fixed OMS index path and stores each entry through
 * ChannelPullDownDao. The fetch runs in doInBackground; parsing and the database writes run in
 * onPostExecute on the UI thread. A null or empty response, an ApiException, or a missing or null
 * "data" field leaves the stored rows unchanged.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.database.ChannelPullDownDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取整个栏目
 */
public class GetChannelListTask extends AsyncTask<Void, Void, String> {

	private Context context;

	public GetChannelListTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		String json = null;
		try {
			HttpActions2 request = new HttpActions2(context);
			json = request.getOmsIndexByPath(context,"clt4/home/clt4/qt/tj/index.json");
		
		} catch (ApiException e) {
			e.printStackTrace();
		
		}

		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!MessageUtils.isEmpty(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				// isNull is true for a missing key and for a JSON null, so both skip the Gson
				// parse. The same string is then parsed a second time by Gson.
				if(!obj.isNull("data")){
					ChannelPullDownList pullDowns=new Gson().fromJson(result, ChannelPullDownList.class);
					ChannelPullDownDao channelPullDownDao= new ChannelPullDownDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
					for(ChannelPullDownList.ChannelPullDown pd:pullDowns.getData()){
						// Saves one row per pull-down item, in the order the server sent them.
						channelPullDownDao.save(pd);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}

		super.onPostExecute(result);
	}

	

}
