/*
 * Shows the viewing history as a list with date headers, driven by a HistoryLoader presenter that
 * calls back into showData, showError and isStateShown through HistoryView. The presenter is
 * created on the first resume, after setHandlers has supplied both handlers, and loads for the
 * fragment's title. Later resumes reload only when a history item was opened, one second after
 * returning, through the static isItemClicked flag. showData inserts relative-day labels as String
 * rows between HistoryBean rows, and clicks on those labels are ignored.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.HistoryListAdapter;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;

public class VodHistoryFragment extends BaseFragment implements View.OnClickListener
		, AdapterView.OnItemClickListener,HistoryView {
	private Context context = null;
	private ListView listView = null;
	public HistoryListAdapter adapter = null;
	private View rootView = null;
	private LinearLayout refreshLayout = null;
	private HistoryLoader presenter = null;
	private Handler messageHandler = null;
	private Handler uiHandler;
	private ImageView emptyImage = null;
	/**
	 * Static, so the flag is shared by every instance of this fragment.
	 */
	private static boolean isItemClicked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.favouritelist_layout, null);
		setRootView(rootView);
		emptyImage = (ImageView) rootView
				.findViewById(R.id.tv_nodata_favorite);
		emptyImage.setImageResource(R.drawable.emptypng_history);
		ViewGroup.LayoutParams params = emptyImage.getLayoutParams();
		params.width = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
		emptyImage.setLayoutParams(params);
		listView = (ListView) rootView.findViewById(R.id.listview_favorite);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setOnItemClickListener(this);
		refreshLayout = (LinearLayout) rootView
				.findViewById(R.id.pull_toRefresh);
		setContentViews(new View[] { refreshLayout });
		return rootView;
	}

	/**
	 * The message handler comes first here, then the UI handler.
	 */
	public void setHandlers(Handler messageHandler, Handler uiHandler) {
        this.messageHandler=messageHandler;
        this.uiHandler= uiHandler;

    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		this.context = context;
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter == null) {
			// The presenter gets the handler values held now, so setHandlers must run before the
			// first resume.
			presenter = new HistoryLoader(messageHandler, uiHandler);
			presenter.setView(this);
			presenter.load(getTitle());
		} else {
			if (isItemClicked) {
				// Reloads after 1000 ms through messageHandler; nothing reloads if no item was
				// opened.
				messageHandler.postDelayed(refreshRunnable, 1000);
			}
		}
	}

	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared before loading, so the next resume won't reload unless another item is
			// clicked.
			isItemClicked = false;
			presenter.load(getTitle());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = adapter.getItem(position);
		// String items are the date headers added by addDateHeaders.
		if (obj instanceof String) {
			return;
		}
		isItemClicked = true;
		((HistoryBean)obj).dealWithClickType(StateViewManager.getInstance().getContext(), null, null);
	}

	@Override
	public void showProgress() {
		super.showProgress();
	}

	@Override
	public void hideProgress() {
		super.hideProgress();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	@Override
	public void hideContent() {//隐藏列表
		super.hideContent();
	}

	@Override
	public void hideError() {
		super.hideError();
	}

	/**
	 * 显示错误信息
	 */
	@Override
	public void showError(Response rp) {
		hideError();
		hideLoading();
		StateViewManager
				.getInstance()
				.showError(
						rootView,
						StringUtils.formatError(StateViewManager.getInstance()
								.getContext().getString(R.string.error),
								rp.getMsg(), rp.getCode())).setOnClickListener(
						this);
	}

	@Override
	public boolean isStateShown(int xBase) {//当列表无数据时
		boolean flag = false;
		// Any exception is printed and the method then reports false.
		try {
			if (adapter == null || adapter.isHistoryEmpty()) {
				hideError();
				hideProgress();
				emptyImage.setVisibility(View.VISIBLE);
				presenter.sendToHandler(2, 8);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Inserts a label before the first bean with each new label; the insert shifts that bean to
	 * i+1, where its label is then found. E.g. [b1 today, b2 today, b3 yesterday] becomes [today,
	 * b1, b2, yesterday, b3].
	 */
	private void addDateHeaders(List<Object> list) {
		for (int i = 0; i < list.size(); i++) {
			String relativeTime = DateUtils2.getDaysAgoLabel(DateUtils2
					.formatDateTime(((HistoryBean) list.get(i)).getTime()));
			if (!list.contains(relativeTime)) {
				list.add(i, relativeTime);
			}
		}
	}

	@Override
	public void showData(List<Object> list) {
		showContent();
		hideError();
		emptyImage.setVisibility(View.GONE);
		// The labels go into the presenter's list object itself.
		addDateHeaders(list);
		hideProgress();
		if(adapter==null){
			adapter= new HistoryListAdapter(StateViewManager.getInstance().getContext(),list);
			adapter.setContentSource(getTitle());
			listView.setAdapter(adapter);
		}else{
			// The existing adapter is only notified; it is not handed the new list.
			adapter.notifyDataSetChanged();
		}
		presenter.sendToExtraHandler(4, 0);
	}

}
