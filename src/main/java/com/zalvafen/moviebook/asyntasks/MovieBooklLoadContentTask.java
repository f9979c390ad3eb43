/*
 * Loads the content for one tab of a book detail screen in the background and reports it to a
 * MovieBookPagerTabAdapter through setTab. The setters for mState, mWid, mTid and mTempId must be
 * called before execute, because doInBackground reads them. execute takes the tab position, a
 * request type and the adapter, in that order. Type 101 loads a detail record and type 102 a
 * related list, each parsed into a BaseEntity whose code picks between the failure and success
 * calls of setTab.
 */
package com.zalvafen.moviebook.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.adapter.MovieBookPagerTabAdapter;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.moviebook.parse.ParseJson;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 每个Tab切换之后要请求内容
 */
public class MovieBooklLoadContentTask extends
		AsyncTask<Object, Object, BaseEntity<?>> {

	// 当前类的标识
	private static final String TAG = "MyVideoDetailLoadContentTask";

	private int mState;

	private RecommendArea area;

	private ArrayList<InfoTitle> arrayList;

	private int mType;

	private String mPath;

	private String mTempId;

	private String mProductId;

	private NewLiveInteractNavigation.VideoDetailParam detailBean;

	// 当前上下文
	private Context mContext;

	private String mWid;

	private String mTid;

	private Integer mPosition;
	/**
	 * Number of related items requested, sent as per_num for type 102.
	 */
	private static final String mPerNum = "2";

	// 设置handler
	private Handler handler;

	// 电子书Tab切换列表数据请求对象
	private MovieBookPagerTabAdapter mSwithTabAsyncAdapter;

	private ArrayList<RecommendData> array = new ArrayList<RecommendData>();

	private int total = 0;

	private List<VideoDetailItem> listVDI = new ArrayList<VideoDetailItem>();

	public MovieBooklLoadContentTask(Context mContext) {
		this.mContext = mContext;
	}

	public void setmWid(String mWid) {
		this.mWid = mWid;
	}

	public void setmTempId(String mTempId) {
		this.mTempId = mTempId;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public void setVideoDetailParam(NewLiveInteractNavigation.VideoDetailParam detailBean) {
		this.detailBean = detailBean;
	}

	public void setHanndler(Handler handler) {
		this.handler = handler;
	}

	public void setTid(String mTid) {
		this.mTid = mTid;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected BaseEntity<?> doInBackground(Object... params) {
		// params must hold an Integer, an Integer and a MovieBookPagerTabAdapter; these casts run
		// before the try block, so a wrong type is not turned into an error entity.
		mPosition = (Integer) params[0];
		mType = (Integer) params[1];
		// 电子书adapter
		mSwithTabAsyncAdapter = (MovieBookPagerTabAdapter) params[2];
		BaseEntity<?> mBaseEntity = null;
		Logger.debug(TAG,
				"request position --" + mPosition + " type--" + mType);

		Logger.debug(TAG, "LoadTabContentTask excute");
		try {
			String json = "";
			switch (mType) {
			case 101:
				// 详情请求
				switch (mState) {
				// State 1 fetches by wid and parses a WorksBean, and state 2 fetches by tid and
				// parses a MovieBookBean; any other state, or an empty response, leaves
				// mBaseEntity null, which onPostExecute reports as failure.
				case 1:
					json = MovieBookHttpAction
							.getWorkTempDetail(new BasicNameValuePair("wid",
									mWid));
					if (json != null && json.length() > 0) {
						mBaseEntity = new Gson().fromJson(json,
								new TypeToken<BaseEntity<WorksBean>>() {
								}.getType());
					}
					break;

				case 2:
					json = MovieBookHttpAction
							.getTempDetail(new BasicNameValuePair("tid", mTid));

					if (json != null && json.length() > 0) {

						mBaseEntity = new Gson().fromJson(json,
								new TypeToken<BaseEntity<MovieBookBean>>() {
								}.getType());
					}
					break;

				default:
					break;
				}
				break;
			case 102:
				// 相关推荐请求
				json = MovieBookHttpAction
						.getTempRelateList(new BasicNameValuePair("per_num",
								mPerNum), new BasicNameValuePair("temp_id",
								mTempId));

				if (!TextUtils.isEmpty(json) && json.length() > 0) {
					mBaseEntity = ParseJson
							.parseInfo(
									json,
									new TypeToken<BaseEntity<MovieBookInfo<List<MovieBookBean>>>>() {
									}.getType());
					Logger.info("MyvideoTask119",
							"obj:" + mBaseEntity.getInfo().toString());

				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, including a parse failure, becomes an entity with code -1 and the
			// message, so onPostExecute still gets a non-null result.
			Logger.error(TAG, e.toString());
			mBaseEntity = new BaseEntity();
			mBaseEntity.setCode(-1);
			mBaseEntity.setMsg(e.getMessage());
		}
		return mBaseEntity;

	}

	@Override
	protected void onPostExecute(BaseEntity<?> result) {
		// Success means a non-null entity with code 0. The failure call passes 105 as the second
		// argument and the type as the third, while the success call passes the type second and 0
		// third.
		if (result == null || result != null && result.getCode() != 0) {
			// 105 表示请求失败
			mSwithTabAsyncAdapter.setTab(mPosition, 105, mType,
					result);
		} else {
			mSwithTabAsyncAdapter.setTab(mPosition, mType,
					0, result);
		}
	}

}
