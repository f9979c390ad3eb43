/*
 * Fetches the channel filter list from a fixed OMS index path and saves each Channel through
 * ChannelFilterDao. The download runs in doInBackground; the "data" check, the Gson parse and the
 * saves run in onPostExecute on the UI thread. An empty response, an ApiException or a null "data"
 * field saves nothing.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.database.ChannelFilterDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelPathTask extends AsyncTask<Void, Void, String> {

	private Context context;

	public GetChannelPathTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		String json = null;
		try {
			HttpActions2 request = new HttpActions2(context);
			json = request.getOmsIndexByPath(context,"/clt4/home/clt4/qt/cpbsxlb/index.json");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!MessageUtils.isEmpty(result)) {
			try {
				JSONObject object=new JSONObject(result);
				// The JSONObject only tests for the data field; Gson then parses the full string
				// again.
				if(!object.isNull("data")){
					ChannelFilter channelFilters = new Gson().fromJson(result, ChannelFilter.class);
					// The DAO wraps the OrmLite helper that OpenHelperManager gives for this
					// context.
					ChannelFilterDao channelFilterDao= new ChannelFilterDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
					for (ChannelFilter.Channel channel : channelFilters.getData()) {
						channelFilterDao.save(channel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

}
