/*
 * Shows the user's interaction records in a pull-to-refresh list, loading them page by page from
 * InteractiveApi. Each request asks for the page held in the page field; on success, each record
 * is parsed from its entry's JSON, page is advanced, and showRecords either creates the adapter or
 * clears and extends the shared records list. Pulling down, resuming, tapping the refresh image
 * and a handler message all reset page to 1 and reload. Pulling up loads the next page only while
 * fewer records than the server's total are held, and failures show a tappable retry message.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.InteractRecordAdapter;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.InteractRecordEntity;
import com.zalvafen.video.beans.InteractRecordInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

public class InteractListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Passed as requestPage's pageIndex, where 1 makes showRecords clear the old records and 0
	 * appends. The page number sent to the server comes from page, not from this value.
	 */
	private final int modeLoadMore = 0;
	private final int modeRefresh = 1;
	private Context context;
	private InteractiveApi requester = new InteractiveApiImpl();
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private InteractRecordAdapter adapter;
	/**
	 * The next page to request, starting at 1 and advanced by one after each success that returned
	 * records.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * The record count reported by the server; appending stops once records holds this many.
	 */
	private int total;
	/**
	 * A single list shared with the adapter; showRecords changes it in place and hands the same
	 * instance back through setRecords.
	 */
	private List<InteractRecordBean> records = new ArrayList<InteractRecordBean>();
	private RelativeLayout headLayout;
	private ImageView refreshImg;
	private TextView emptyMessage;
	private boolean headVisible = false;

	public InteractListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.list_interact_frament, container,
				false);
		setRootView(view);
		initViews(view);
		setContentViews(new View[] { refreshListView });
		showContent();
		return view;
	}

	private void initViews(View view) {
		headLayout = (RelativeLayout) view.findViewById(R.id.head);
		// The header's visibility follows headVisible at the time the view is inflated.
		if (headVisible) {
			headLayout.setVisibility(View.VISIBLE);
		} else {
			headLayout.setVisibility(View.GONE);
		}
		refreshImg = (ImageView) view.findViewById(R.id.refresh_img);
		refreshImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				requestPage(1);
			}
		});
		emptyMessage = (TextView) view.findViewById(R.id.empty_message);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.interact_list);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		// BOTH allows pull-down to refresh and pull-up to load more, routed to the two
		// OnRefreshListener2 callbacks below.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 
	 * 请求互动数据
	 * 
	 */
	public void requestPage(final int pageIndex) {
		// The request uses the page field; pageIndex is captured only so showRecords can decide
		// whether to clear.
		requester.getInteractRecord(page, pageSize,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestId, Object result) {
						handleSuccess(requestId, (ResponseInfo<InteractRecordInfo>) result);
					}
					@Override
					public void onRequestFail(int requestId, Response response) {
						refreshListView.onRefreshComplete();
						showError(true, response);
					}
					public void handleSuccess(int requestId, ResponseInfo<InteractRecordInfo> response) {
						refreshListView.onRefreshComplete();
						emptyMessage.setVisibility(View.GONE);
						// The last clause is true exactly when data is non-null and empty, so a
						// null response and an empty page both end here. The empty view appears
						// only when nothing has been loaded yet; existing records stay on screen.
						if (response == null
								|| response.getInfo() == null
								|| response.getInfo().getData() == null
								|| (!(response.getInfo().getData() == null || response
										.getInfo().getData().size() != 0))) {
							hideLoading();
							if (records.size() == 0) {
								showEmptyView(BaseApplication.getInstance()
										.getString(R.string.interact_empty));
							}
							return;
						}
						// Advanced before parsing, so a page whose entries all fail to parse still
						// moves the counter on.
						page++;
						InteractRecordBean bean = null;
						InteractRecordEntity entity = null;
						List<InteractRecordBean> data = new ArrayList<InteractRecordBean>();
						total = response.getInfo().getTotal();
						for (int i = 0; i < response.getInfo().getData().size(); i++) {
							try {
								entity = response.getInfo().getData().get(i);
								// Each entry's ext field holds the record as JSON; a malformed
								// entry throws into the catch below and is skipped without
								// stopping the rest.
								bean = (new Gson()).fromJson(entity.getExt(),
										InteractRecordBean.class);
								// 类型不是8且带有竞猜信息时，解析出竞猜题目信息
								if (!bean.getType().equals("8")
										&& bean.getGuessInfo() != null) {
									bean.setGuessBean((new Gson()).fromJson(
											bean.getGuessInfo(),
											InteractRecordBean.GuessInfo.class));
								}
								bean.setCreateTime(entity.getCreateTime());
								data.add(bean);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						showRecords(data, pageIndex);
					};
					
				});
	}

	/**
	 * 展示互动页面
	 * 
	 * @param list
	 * @param pageIndex
	 */
	private void showRecords(List<InteractRecordBean> list, int pageIndex) {
		hideLoading();
		hideError();
		showContent();
		hideNoNetwork();
		// The first call creates the adapter over the shared records list; later calls reuse it.
		if (adapter == null) {
			records.addAll(list);
			adapter = new InteractRecordAdapter(context, records);
			InteractRecordAdapter.hideBidText = false;
			listView.setAdapter(adapter);
		} else {
			if (pageIndex == 1) {
				records.clear();
			}
			// Appends only while fewer records than total are held. Example: with total 25 and 20
			// held, the next page is added; after a clear the size is 0, so a first page is added
			// whenever total is positive.
			if (records.size() < total)
				records.addAll(list);
			adapter.setRecords(records);
			adapter.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
	}

	private void showError(boolean showNetworkioToast, Response response) {
		hideLoading();
		showContent();
		hideError();
		if (response == null) {
			showToast(context.getString(R.string.unknow));
		} else {
			emptyMessage.setVisibility(View.VISIBLE);
			emptyMessage.setText(StringUtils.format(
					context.getString(R.string.error_no_refresh),
					response.getMsg(), response.getCode()));
			emptyMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLoading();
					hideContent();
					emptyMessage.setVisibility(View.GONE);
					// Retries with pageIndex 0, so records are kept and the request uses the
					// current page value.
					requestPage(0);
				}
			});
		}
		// When false, a generic error toast is also shown on top of the handling above.
		if (!showNetworkioToast) {
			MessageToast toast = new MessageToast(context);
			toast.show(context.getString(R.string.err_msg), 0);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		showLoading();
		hideError();
		page = 1;
		requestPage(modeRefresh);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		showLoading();
		hideError();
		// Example: with 40 held and a total of 40, the pull finishes at once instead of sending a
		// request.
		if (records.size() < total) {
			requestPage(modeLoadMore);
		} else {
			hideLoading();
			StateViewManager.getInstance().finishPullToRefresh(refreshView,
					true);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		hideContent();
		page = 1;
		// This requests with modeRefresh (1) since page was reset to 1, so old records are
		// cleared before the first page is shown again.
		requestPage(modeRefresh);
	}

	/**
	 * A message whose what is 0 reloads from the first page and clears old records; other values
	 * are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				page = 1;
				requestPage(1);
			}
		};
	};
}
