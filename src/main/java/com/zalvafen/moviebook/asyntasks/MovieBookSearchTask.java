/*
 * Runs a keyword search for books in the background and pushes the results into the
 * MovieBookSearchResultActivity that created it. doInBackground reads keyword, pno and psize from
 * the Bundle and sends them as key, pa and paSize to MovieBookHttpAction.getSearchTempList. It
 * parses the JSON with Gson and stores the list and the total in the same Bundle. onPostExecute
 * dismisses the activity's progress dialog, handles error codes, and then updates the activity's
 * result list and no-data view. The context is cast to MovieBookSearchResultActivity throughout,
 * so it must be one.
 */
package com.zalvafen.moviebook.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.MovieBookSearchResultActivity;
import com.zalvafen.moviebook.bean.InfoBean;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MovieBookSearchTask extends AsyncTask<Bundle, Integer, Bundle> {

	private Context mContext;

	private final String TAG = MovieBookSearchTask.class.getSimpleName();
	private final static int RESULT_ANALYSE_ERROR_CODE = 110;

	public MovieBookSearchTask(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle b = params[0];
		Bundle result = b;

		if (b != null) {
			try {
				final String keyword = b.getString("keyword");
				final int pageNum = b.getInt("pno");
				final int pageSize = b.getInt("psize");
				b.getInt("contentType");
				// Each NameValuePair is built inline and returns the final locals captured above
				// when the request asks for its name and value.
				String json = MovieBookHttpAction.getSearchTempList(
						new NameValuePair() {
							@Override
							public String getValue() {
								return pageNum + "";
							}

							@Override
							public String getName() {
								return "pa";
							}
						}, new NameValuePair() {
							@Override
							public String getValue() {
								return pageSize + "";
							}

							@Override
							public String getName() {
								return "paSize";
							}
						}, new NameValuePair() {
							@Override
							public String getValue() {
								return keyword;
							}

							@Override
							public String getName() {
								return "key";
							}
						});
				Logger.debug(TAG, "json = " + json);

				InfoBean<MovieBookInfo<List<MovieBookBean>>> BookBean = new Gson()
						.fromJson(
								json,
								new TypeToken<InfoBean<MovieBookInfo<List<MovieBookBean>>>>() {
								}.getType());
				Logger.verbose(TAG, "BookBean=" + BookBean.toString());

				ArrayList<MovieBookBean> mList = new ArrayList<MovieBookBean>();

				// mSearchTotalCount on the activity is written here from the background thread,
				// and written again in onPostExecute from the stored searchTotalCount.
				if (BookBean != null && BookBean.getInfo() != null) {
					((MovieBookSearchResultActivity) mContext).mSearchTotalCount = BookBean
							.getInfo().getTotal();

					for (MovieBookBean mResultItem : BookBean.getInfo()
							.getData()) {
						mList.add(mResultItem);
					}
				}

				result.putParcelableArrayList("SearchResultList", mList);
				result.putInt("searchTotalCount", BookBean.getInfo().getTotal());

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes a statusCode: the ApiException code when there is one,
				// otherwise RESULT_ANALYSE_ERROR_CODE (110).
				if (e instanceof ApiException) {
					result.putInt("statusCode", ((ApiException) e).getCode());

				} else {
					result.putInt("statusCode", RESULT_ANALYSE_ERROR_CODE);
				}
				result.putString("msg", e.getMessage());
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (((MovieBookSearchResultActivity) mContext).mProgressDialog != null) {
			((MovieBookSearchResultActivity) mContext).mProgressDialog
					.dismiss();
		}

		// Code 110 shows the exception message for 3000 ms and reveals the no-data view.
		if (result.getInt("statusCode") == RESULT_ANALYSE_ERROR_CODE) {
			new MessageToast(mContext).show(result.getString("msg"), 3000);
			((MovieBookSearchResultActivity) mContext).mSearchNodata
					.setVisibility(View.VISIBLE);
			cancel(true);
		}

		// 如果请求失败
		if (result.containsKey("statusCode")
				&& (result.getInt("statusCode") != 0)) {
			Logger.info(TAG, "msg");
			if (926 != result.getInt("statusCode")) {
			}

			// Code 707002 also reveals the no-data view; other non-zero codes only log and cancel.
			if (707002 == result.getInt("statusCode")) {
				((MovieBookSearchResultActivity) mContext).mSearchNodata
						.setVisibility(View.VISIBLE);
			}
			cancel(true);
		}

		// Neither error branch returns, so this step always runs; when the failure left no
		// SearchResultList in the Bundle, the null list takes the no-data branch below.
		ArrayList<MovieBookBean> mReusltList = new ArrayList<MovieBookBean>();
		mReusltList = (result.getParcelableArrayList("SearchResultList"));
		if (result != null) {
			if ((mReusltList != null) && (mReusltList.size() > 0)) {
				((MovieBookSearchResultActivity) mContext).mSearchNodata
						.setVisibility(View.GONE);
				((MovieBookSearchResultActivity) mContext).mSearchTotalCount = result
						.getInt("searchTotalCount");
				// With isUpRefresh set, the activity's list is cleared first so the new page
				// replaces it instead of being appended.
				if (((MovieBookSearchResultActivity) mContext).isUpRefresh)
					((MovieBookSearchResultActivity) mContext).mReusltList
							.clear();
				((MovieBookSearchResultActivity) mContext).mReusltList
						.addAll(mReusltList);
				((MovieBookSearchResultActivity) mContext).showResult();
			} else if (mReusltList == null
					|| ((mReusltList != null) && (mReusltList.size() == 0))) {
				((MovieBookSearchResultActivity) mContext).mPullToRefresh
						.setVisibility(View.GONE);
				((MovieBookSearchResultActivity) mContext).mSearchNodata
						.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * On cancellation the task logs and dismisses the activity's progress dialog if one exists.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.info(TAG, "--> onCancelled");
		if (((MovieBookSearchResultActivity) mContext).mProgressDialog != null) {
			((MovieBookSearchResultActivity) mContext).mProgressDialog
					.dismiss();
		}
	}

}
