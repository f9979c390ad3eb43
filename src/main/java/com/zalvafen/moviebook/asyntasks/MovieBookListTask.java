/*
 * Fetches one page of book list items in the background from a query string held under the Bundle
 * key clickParam and hands the parsed items back to the calling activity. doInBackground turns a
 * non-empty clickParam into name/value pairs plus num=20, calls
 * MovieBookHttpAction.getTempListByType, then parses the JSON into the item list and mTotal.
 * onPostExecute then either reports the failure or merges the items into MovieBookListActivity's
 * mBaseItemBeans. The Bundle passed to execute is filled in and returned as the result.
 */
package com.zalvafen.moviebook.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.MovieBookListActivity;
import com.zalvafen.moviebook.bean.BaseItemBean;
import com.zalvafen.moviebook.bean.InfoBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.moviebook.parse.ParseJson;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 电子书异步请求列表数据
 */
public class MovieBookListTask extends AsyncTask<Bundle, Integer, Bundle> {

	/**
	 * 当前类的标识
	 */
	private final String TAG = MovieBookListTask.class.getSimpleName();

	/**
	 * Expected to be a MovieBookListActivity or a SearchActivity; onPostExecute casts to those
	 * types to reach their refresh state and item lists.
	 */
	private Context context;

	/**
	 * 总数量
	 */
	private int mTotal;

	/**
	 * Page size sent as num, and also the threshold below which a returned page is taken as the
	 * last one.
	 */
	private static final String mNum = "20";

	public MovieBookListTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle b = params[0];
		Bundle result = b;
		if (b != null) {

			String urlSplite = b.getString("clickParam");
			try {

				InfoBean<MovieBookInfo<List<BaseItemBean>>> movieBook;

				List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
				if (!TextUtils.isEmpty(urlSplite)) {
					String[] urlFormat;
					// Splits clickParam on '&' and each segment on '='; for "a=1&b=&c" the pairs
					// are a=1, b="" and c="", since a missing or empty value becomes "". Segments
					// with an empty name are dropped, and so are all segments when clickParam
					// contains no '='.
					if (urlSplite.contains("&")) {
						urlFormat = urlSplite.split("&");
					} else {
						urlFormat = new String[] { urlSplite };
					}
					if (urlFormat != null && urlFormat.length > 0) {
						for (int i = 0; i < urlFormat.length; i++) {
							String url = urlFormat[i];
							if (TextUtils.isEmpty(url) || !urlSplite.contains("=")) {
								continue;
							}
							String[] urlParams = url.split("=");
							if (TextUtils.isEmpty(urlParams[0])) {
								continue;
							}
							params1.add(new BasicNameValuePair(urlParams[0],
									urlParams.length < 2
											|| TextUtils.isEmpty(urlParams[1]) ? ""
											: urlParams[1]));
						}

						// num is added only when clickParam is non-empty; with an empty clickParam
						// the request goes out with no pairs.
						params1.add(new BasicNameValuePair("num", mNum));
					}
				}
				String json = MovieBookHttpAction
						.getTempListByType(params1.toArray(new BasicNameValuePair[params1
								.size()]));
				movieBook = ParseJson
						.parseInfo(
								json,
								new TypeToken<InfoBean<MovieBookInfo<List<BaseItemBean>>>>() {
								}.getType());

				mTotal = movieBook.getInfo().getTotal();

				ArrayList<BaseItemBean> mBaseItems = new ArrayList<BaseItemBean>();

				mBaseItems.addAll(movieBook.getInfo().getData());

				result.putParcelableArrayList("SearchResultList", mBaseItems);

			} catch (ApiException e) {
				// API failures are written into the result as statusCode and msg, and
				// onPostExecute takes a non-zero statusCode as the failure signal.
				e.printStackTrace();
				result.putInt("statusCode", e.getCode());
				result.putString("msg", e.getMessage());
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);

		if (result == null) {
			cancel(true);
			return;
		}

		// 如果请求失败
		if (result.containsKey("statusCode")
				&& (result.getInt("statusCode") != 0)) {
			if (MovieBookListActivity.class.isInstance(context)) {
				((MovieBookListActivity) context).cancelRefresh();
			} else if (SearchActivity.class.isInstance(context)) {
				((SearchActivity) context).cancelRefresh();
			}

			// Every non-zero code other than 926 shows a dialog with the message and the code in
			// parentheses.
			if (926 != result.getInt("statusCode")) {
				new MessageToast(context).show(
						null,
						result.getString("msg") + "("
								+ result.getInt("statusCode") + ")",
						context.getString(R.string.ok), null);
			}

			cancel(true);
		} else {

			ArrayList<BaseItemBean> mBaseItemBeans = result
					.getParcelableArrayList("SearchResultList");

			// The list is only updated here when context is a MovieBookListActivity.
			if (MovieBookListActivity.class.isInstance(context)) {
				// An up-refresh replaces the existing items instead of appending to them.
				if (((MovieBookListActivity) context).isUpRefresh) {
					((MovieBookListActivity) context).mBaseItemBeans.clear();
				}

				((MovieBookListActivity) context).mBaseItemBeans
						.addAll(mBaseItemBeans);
				// Pull-up loading stops when the page holds fewer than 20 items or the accumulated
				// list has reached mTotal; with mTotal 45, a third page of 5 items brings the list
				// to 45 and ends it.
				if (mBaseItemBeans.size() < Integer.parseInt(mNum)
						|| ((MovieBookListActivity) context).mBaseItemBeans.size() >= mTotal) {
					((MovieBookListActivity) context).disAblePullUp();
				}
			}

			// An empty or missing page shows the server error toast whatever the context type;
			// only a non-empty page on MovieBookListActivity triggers showResults.
			if (result != null
					&& (mBaseItemBeans == null || mBaseItemBeans.size() == 0)) {
				new MessageToast(context).show(
						context.getString(R.string.server_return_error),
						0);
			} else {
				if (MovieBookListActivity.class.isInstance(context)) {
					((MovieBookListActivity) context).showResults();
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.info(TAG, "--> onCancelled");
	}

}
