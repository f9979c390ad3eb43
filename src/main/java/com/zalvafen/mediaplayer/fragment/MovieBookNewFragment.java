/*
 * Lists square works from the server in a pull-to-refresh ListView, with loading, empty and error
 * states shown through StateViewManager. Every load goes through SquareWorksTask, which fetches
 * and parses on a background thread and calls showResult on the main thread. showResult then picks
 * showWorks or showError. First display, pull-down and a tap on the error message all start a new
 * task with the same page value. Pull-up only reports that everything is loaded or ends the footer
 * animation. The inner handler turns the delayed refresh callbacks into these actions.
 */
package com.zalvafen.mediaplayer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.adapter.MovieBookSquareListAdapter;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.MessageUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.MessageToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class MovieBookNewFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private View rootView;
	private ListView listView;
	private PullToRefreshView refreshView;
	private MovieBookSquareListAdapter adapter;

	private List<WorksBean> works = new ArrayList<WorksBean>();

	/**
	 * Set true on the main thread in onPreExecute and cleared in showResult. onFooterRefresh does
	 * nothing while it is true.
	 */
	private boolean loading = false;
	private BaseEntity<MovieBookInfo<List<WorksBean>>> response = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
	private String category;
	/**
	 * Passed to SquareWorksTask as its request type, not as a page offset. Only 0x42 and 0x43
	 * cause a request.
	 */
	private int page;
	/**
	 * Holds the total from the last successful parse. It is compared with the loaded list size to
	 * decide what pull-up reports.
	 */
	private int totalCount;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.square_layout_list, container,
				false);
		// 初始化View
		initView(rootView);
		initPullToRefresh(refreshView, listView);
		StateViewManager.getInstance().showLoading(rootView);

		hideProgress();
		new SquareWorksTask(getActivity()).execute(page);
		return rootView;

	}

	private void initView(View rootView) {
		refreshView = (PullToRefreshView) rootView
				.findViewById(R.id.pull_toRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.listview_fragment);

	}

	// 显示Item
	public void showWorks() {
		// The header stamp uses the current time formatted with Locale.CHINA, and it is set for
		// empty results too.
		refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		// 空view
		if (response.getInfo().getData() == null
				|| response.getInfo().getData().size() == 0) {
			// For a null or empty list, a message view is built from the empty text formatted with
			// the category. It is added centred to the list's grandparent and set as the list's
			// empty view.
			View empty = StateViewManager.getInstance()
					.createMessageView(MessageUtils.format(StateViewManager
							.getInstance()
							.getContext()
							.getString(R.string.empty), category));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) listView.getParent().getParent()).addView(empty,
					layoutParams);

			listView.setEmptyView(empty);
		} else {
			// The list is replaced, not appended to, and a fresh adapter is set each time.
			works = response.getInfo().getData();

			adapter = new MovieBookSquareListAdapter(getActivity(), works);
			listView.setAdapter(adapter);
		}
		bindPullRefresh();
		StateViewManager.getInstance().removeMessageView(rootView);
	}

	// Error
	private void showError() {
		StateViewManager.getInstance().showErrorView(rootView,
				MessageUtils.format(StateViewManager
						.getInstance()
						.getContext()
						.getString(R.string.error),
						response.getMsg(), Integer.valueOf(response.getCode())));
		hideProgress();
		TextView textView = (TextView) rootView
				.findViewById(R.id.error_message);
		textView.setOnClickListener(this);
	}

	// 底部上拉加载更多
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			public void run() {
				if (!loading) {
					// Pull-up never fetches more. Example: if totalCount is 20 and 20 items are
					// loaded, load_completed is shown. If totalCount is 45 with 20 loaded, message
					// 3 only ends the footer animation.
					if (response == null || response.getInfo() == null
							|| response.getInfo().getData() == null
							|| response.getInfo().getData().size() == totalCount) {

						MessageToast helper = new MessageToast(getActivity());
						helper.show(
								getResources().getString(R.string.load_completed),
								Toast.LENGTH_SHORT);
						refreshView.onFooterRefreshComplete();
					} else {
						handler.sendEmptyMessage(3);
					}

				}
			}
		}, 1000);

	}

	// 顶部下拉刷新
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			public void run() {

				handler.sendEmptyMessage(0);

			}
		}, 1000);

	}

	// 异步任务---获取广场作品
	public class SquareWorksTask extends AsyncTask {

		private Context context;
		private int requestType;

		public SquareWorksTask(Context context) {
			this.context = context;

		}

		@Override
		protected void onPreExecute() {
			loading = true;
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchWorks(params);
		}

		@SuppressWarnings("synthetic-access")
		protected BaseEntity<? extends Object> fetchWorks(Object... params) {
			String result = null;
			BaseEntity<MovieBookInfo<List<WorksBean>>> entity = null;
			requestType = (Integer) params[0];
			try {
				// Both request types ask for 20 items, with type=time for 0x42 and type=click for
				// 0x43. Any other value sends no request and returns a null entity.
				if (requestType == 0x42) {

					result = MovieBookHttpAction.getSquareWorks(new BasicNameValuePair[] { new BasicNameValuePair(
							"type", "time"),new BasicNameValuePair(
									"num", "20") });
					entity = new Gson()
							.fromJson(result,
									new TypeToken<BaseEntity<MovieBookInfo<List<WorksBean>>>>() {
									}.getType());
					// An exception from parsing or from reading the total, including a null info,
					// lands in the generic catch, which sets code -1 and the exception's message.
					totalCount = entity.getInfo().getTotal();
				}
				if (requestType == 0x43) {
					result = MovieBookHttpAction.getSquareWorks(new BasicNameValuePair[] { new BasicNameValuePair(
							"type", "click"),new BasicNameValuePair(
									"num", "20") });
					entity = new Gson()
							.fromJson(result,
									new TypeToken<BaseEntity<MovieBookInfo<List<WorksBean>>>>() {
									}.getType());
					totalCount = entity.getInfo().getTotal();
				}

			} catch (ApiException e) {
				// The entity is reused if parsing had already finished; otherwise a blank one gets
				// the ApiException's code and message.
				if (entity == null) {
					entity = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
				}
				entity.setCode(e.getCode());
				entity.setMsg(e.getMessage());
			} catch (Exception ex) {
				entity = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
				entity.setCode(-1);
				entity.setMsg(ex.getMessage());
			}

			return entity;
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((BaseEntity<? extends Object>) result);
		}

		protected void showResult(BaseEntity<? extends Object> entity) {
			super.onPostExecute(entity);
			StateViewManager.getInstance().hideLoading(rootView);
			// A non-zero code shows the error view and sends message 1, which stops both refresh
			// animations and toasts a failure. Otherwise the entity becomes the new response.
			if (entity != null && entity.getCode() != 0) {
				showError();
				handler.sendEmptyMessage(1);
			} else {
				response = (BaseEntity<MovieBookInfo<List<WorksBean>>>) entity;

				showWorks();
			}
			loading = false;

			// The footer is restored after every outcome, so a later pull-up can run again.
			refreshView.restoreFooterView();
			refreshView.onFooterRefreshComplete();

		}
	}

	/**
	 * Message 0 resets both ends and requests the same page again. Message 1 closes both refresh
	 * animations and toasts a failure. Message 3 only closes the footer.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshView.resetHeaderView();
				refreshView.resetFooterView();
				new SquareWorksTask(getActivity()).execute(page);

				break;

			case 1:
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date()));
				MessageToast helper = new MessageToast(getActivity());
				helper.show(getActivity().getResources().getString(
						R.string.getData_failure), Toast.LENGTH_SHORT);
				break;

			case 3:
				refreshView.onFooterRefreshComplete();
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// This runs when the error message text is tapped: it clears the error view, shows loading
		// and repeats the request with the same page.
		StateViewManager.getInstance().removeMessageView(rootView);
		StateViewManager.getInstance().showLoading(rootView);
		new SquareWorksTask(getActivity()).execute(page);

	}
}
