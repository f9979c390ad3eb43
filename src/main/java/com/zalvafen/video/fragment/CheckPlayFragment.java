/*
 * Shows a pull-to-refresh list of entries built from the "data" array of a JSON reply.
 * onCreateView sets up the list and calls reload, which either shows an empty view when there is
 * no network or starts loadData. loadData sends the request and hands the reply to parseResponse,
 * which builds a MultiStyleAdapter through showList. When the fragment's path matches
 * AppConfig.homePath, each non-empty reply is also stored in the database in the background by
 * CacheLoadTask. The lifecycle callbacks pass the STATE_ constants to the adapter, and onDestroy
 * clears the VIP flag and AppConfig.syncFlag.
 */
package com.zalvafen.video.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.JsonPath;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.fragment.view.grid.MultiStyleAdapter;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CheckPlayFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public AreacodeCommentFragment.InputViewProvider listener;

	public void setListener(AreacodeCommentFragment.InputViewProvider listener) {
		this.listener = listener;
	}
	/**
	 * Passed to MultiStyleAdapter.onPageSelected from onPause, onResume and onDestroy.
	 */
	public static final int STATE_PAUSED = 1;
	public static final int STATE_RESUMED = 2;
	public static final int STATE_DESTROYED = 3;
	private Context context;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private final String logTag = CheckPlayFragment.class.getSimpleName();
	private int currentPage = 0;
	private int itemCount = 0;
	private List<JsonPath> jsonPaths = new ArrayList<JsonPath>();
	private MultiStyleAdapter adapter;
	private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	private VideoApi requestSender = new VideoApiImpl();
	private JSONArray dataArray;
	private String title;
	/**
	 * Feeds the request tag in loadData; with the default 10 the tag base is (10 + 1) * 1000 =
	 * 11000.
	 */
	private int position = 10;
	private UserApi dataLoader = new ApiServiceImpl();
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_view_layout,
				container, false);
		// The context comes from StateViewManager, not from the host activity, and initListView
		// needs it to load the divider drawable, so it must be set before that call.
		context = StateViewManager.getInstance().getContext();
		setRootView(view);
		setContentViews(new View[] { pullToRefreshListView });
		initListView(view, inflater);
		reload();
		return view;
	}

	private void initListView(View view, LayoutInflater inflater) {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_pulltorefresh_home_listview);
		listView = pullToRefreshListView.getRefreshableView();
		// Pulling from the start only: onPullDownToRefresh reloads the page and onPullUpToRefresh does nothing.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnItemClickListener(this);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		pullToRefreshListView.setOnRefreshListener(this);		
		Drawable driver = context.getResources().getDrawable(
				R.drawable.home_mult_listdriver);
		listView.setDivider(driver);
		listView.setDividerHeight(20);
		// 流量提醒
		 if (AppState.getInstance().isVip() &&
		 AppState.getInstance().isOnline()) {
			 TextView tv = (TextView) view.findViewById(R.id.tv_note);
		 tv.setText(context.getString(R.string.flow_warning_content));
		 final LinearLayout layout = (LinearLayout)
		 view.findViewById(R.id.audio_flow_include);
		 layout.setVisibility(View.VISIBLE);
		 ImageView close = (ImageView) view.findViewById(R.id.img_close);
		 close.setOnClickListener(new View.OnClickListener () {
		 @Override
		 public void onClick(View v){
		 AppState.getInstance().setOnline(false);
		 layout.setVisibility(View.GONE);
		 }
		 });
		 }
	}
	/**
	 * Resets the item count and page, then requests the list. With no network it ends the refresh
	 * and calls reload, which takes its empty-view branch while the network is still down, so the
	 * two calls do not keep calling each other. isInit is passed to onLoadError, where true
	 * suppresses the failure toast.
	 */
	private void loadData(final boolean isInit) {
		itemCount = 0;
		currentPage = 0;
		if (NetworkUtil.getNetworkType() < 0) {
			pullToRefreshListView.onRefreshComplete();
			hideLoading();
			reload();
			return;
		}
		LogUtil.debug(logTag, "position:" + position);
		// Each list position gets its own range of tags: position 2 gives 3000 and the cancel
		// targets 3011, while position 3 gives 4000 and 4011.
		int tagAppendPart = (position + 1) * 1000;
		LogUtil.debug(logTag, "tagAppendPart:" + tagAppendPart);
		// The tag cancelled is 11 + tagAppendPart, the tag loadVipRecommend gives the new request.
		requestSender.cancel(11 + tagAppendPart);
		requestSender.loadVipRecommend(isCacheable(), tagAppendPart , getPath(), null, new ApiRequest.ApiCallback() {
			@Override
			public void responseSuccess(Object result) {
				responseString((String) result);
			}

			public void responseString(String result) {
				pullToRefreshListView.onRefreshComplete();
				parseResponse(result);
				// The list is already built from this reply; only a non-empty reply for the home
				// path is handed to CacheLoadTask to be stored.
				if (isCacheable() && !TextUtils.isEmpty(result)) {
					new CacheLoadTask(true).execute(result);
				}
			}

			@Override
			public void responseError(Response response) {
				pullToRefreshListView.onRefreshComplete();
				onLoadError(isInit, response);
			}
		});
	}

	/**
	 * Does the database work off the main thread. With saveToCache true it stores params[0] and
	 * returns an empty string; with false it reads the cached reply, which onPostExecute then
	 * parses on the main thread.
	 */
	private class CacheLoadTask extends AsyncTask<String, Void, String> {
		private boolean saveToCache;

		public CacheLoadTask(boolean saveToCache) {
			this.saveToCache = saveToCache;
		}

		@Override
		protected String doInBackground(String... params) {
			if (saveToCache) {
				String result = params[0];
				saveCache(result);
				return "";
			} else {
				return readCache();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullToRefreshListView.onRefreshComplete();
			hideLoading();
			// A save returns an empty string, so parsing is skipped; otherwise it would replace
			// the list with the empty view.
			if (!saveToCache) {
				parseResponse(result);
			}
		}
	}

	/**
	 * Builds the list from the "data" array and sets itemCount to its length. An empty reply or
	 * one that is not the expected JSON shows a titled empty view; a missing "data" key throws
	 * JSONException and takes that same path. Load time is reported afterwards, whatever the
	 * outcome.
	 */
	private void parseResponse(String result) {
		hideLoading();
		if (!TextUtils.isEmpty(result) ) {
			try {
				JSONObject object = new JSONObject(result);				
				JSONArray array = object.getJSONArray("data");
				itemCount = array.length();

				showList(array);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.debug(logTag, "StaticData:" + result);
				// The empty text is the R.string.empty format filled with the title, or with an
				// empty string when there is no title.
				String title = StringUtils.format(
						context.getString(R.string.empty),TextUtils.isEmpty(getTitle())?"":getTitle());
				pullToRefreshListView.setEmptyView(createEmptyView(title));
			}

		}else{
			String title = StringUtils.format(context.getString(R.string.empty),TextUtils.isEmpty(getTitle())?"":getTitle());
			pullToRefreshListView.setEmptyView(createEmptyView(title));
		}
		
				
		// If a start time was recorded, its elapsed milliseconds go into the action report list
		// with code 405; a start 1500 ms ago gives time 1500. The start time is reset to 0 even
		// when the difference is not positive, so each recorded start is reported at most once.
		if(AppState.getInstance().getStartTime()!= 0){
			int time = (int)(System.currentTimeMillis() - AppState.getInstance().getStartTime());
			if(time>0){
				ActionReport report = new ActionReport(405,null,time);
				List<ActionReport> list = ActionReportManager.getInstance().getActionReports();
				list.add(report);
			}			
			AppState.getInstance().setStartTime(0);
		}	
	}

	/**
	 * The flag receives the isInit value from loadData, so the toast appears only for reloads, not
	 * for the first load. A null response shows the generic unknown-error text; otherwise the
	 * error view shows the message and code and, once clicked, retries through onClick.
	 */
	private void onLoadError(boolean existCache, Response response) {
		hideLoading();
		hideEmptyView();
		if (response == null) {
			showErrorView(context.getString(R.string.unknow));
		} else {
			showErrorView(StringUtils.format(context.getString(R.string.error), response.getMsg(), response.getCode())).setOnClickListener(this);
		}
		if (!existCache) {
			new MessageToast(context).show(context.getString(R.string.err_msg), Toast.LENGTH_SHORT);
	
		}
	}

	public void setDataArray(JSONArray dataArray) {
		this.dataArray = dataArray;
	}

	/**
	 * Each call replaces the adapter and adds a new centered empty tip to the list's parent. The
	 * RelativeLayout params assume that parent is a RelativeLayout. syncFlag stays true until
	 * onDestroy.
	 */
	public void showList(JSONArray array) {
		adapter = new MultiStyleAdapter(array);
		AppConfig.syncFlag = true;
		
		listView.setAdapter(adapter);
		
		StateViewManager stateViewmanager = StateViewManager.getInstance();
		View emptyTip=stateViewmanager.createEmptyView(StringUtils.format(stateViewmanager.getContext().getString(R.string.empty),TextUtils.isEmpty(getTitle()) ? "": getTitle()));
		RelativeLayout.LayoutParams emptyLayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup) listView.getParent()).addView(emptyTip, emptyLayParams);
		listView.setEmptyView(emptyTip);
	}		

	@Override
	public void onClick(View v) {
		hideError();
		showLoading();
		loadData(false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {		
			
	}

	@Override
	public void onResume() {
		LogUtil.debug(logTag, "onResume");

		super.onResume();
		// The adapter exists only after a successful parse, so lifecycle calls made before then
		// are skipped.
		if (adapter != null) {
			adapter.onPageSelected(STATE_RESUMED);
			adapter.refreshClientView();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.debug(logTag, "onDestroy");
		super.onDestroy();
		if (AppState.getInstance().isVip()) {
			AppState.getInstance().setVip(false);
		}		
		if (adapter != null) {
			adapter.onPageSelected(STATE_DESTROYED);
		}
		AppConfig.syncFlag = false;
	}

	@Override
	public void onPause() {
		LogUtil.debug(logTag, "onPause");
		if (adapter != null) {
			adapter.onPageSelected(STATE_PAUSED);
		}
		super.onPause();
	}

	/**
	 * Pull-to-refresh callback: it hides the error and empty views, then reloads with isInit
	 * false so a failure shows the toast.
	 */
	@Override
	public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
		hideError();
		hideEmptyView();
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	/**
	 * Chooses between the empty view and a fresh load based on the network type; if that check
	 * throws, it loads anyway.
	 */
	private void reload() {

		try {
			
			if (NetworkUtil.getNetworkType() <0) {
				String title = StringUtils.format(context.getString(R.string.empty),TextUtils.isEmpty(getTitle()) ? "": getTitle());
				pullToRefreshListView.setEmptyView(createEmptyView(title));
			} else {
				hideEmptyView();
				showLoading();
				loadData(true);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideEmptyView();
			showLoading();
			loadData(true);
		}

	}
	
	/**
	 * Runs on the CacheLoadTask worker thread. Each call opens a new DAO over the helper from
	 * OpenHelperManager.
	 */
	private void saveCache(String result) {

		StaticData data = new StaticData();
		data.setType("home");
		data.setStaticData(result);
		StaticDataDao dao = new StaticDataDao(
				OpenHelperManager.getHelper(context, DatabaseHelper.class));
		dao.save(data);
	}
	/** Only the home page keeps its response, under the type "home". */
	private boolean isCacheable() {
		return AppConfig.homePath != null && AppConfig.homePath.equals(getPath());
	}

	/**
	 * parseResponse shows the empty view when this returns an empty result.
	 */
	private String readCache() {
		StaticDataDao dao = new StaticDataDao(
				OpenHelperManager.getHelper(context, DatabaseHelper.class));
		return dao.findByType("home");
						
	}
	
	
}
