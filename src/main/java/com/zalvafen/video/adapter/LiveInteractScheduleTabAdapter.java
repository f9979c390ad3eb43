package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.LiveInteractLoadScheduleTask;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveInteractTab.Status;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Day pages of a live channel's programme schedule. A page shows a spinner while its day loads
 * (LiveInteractLoadScheduleTask hands the result back through setTabResult), then the day's
 * programmes; tapping one plays it through the data source.
 */
public class LiveInteractScheduleTabAdapter extends PagerAdapter {

	/** ScheduleAdapter sends this before it plays a programme. */
	private static final int MSG_SCHEDULE_CLICKED = 101;
	/** The result type LiveInteractLoadScheduleTask gives a failed load. */
	private static final int TYPE_FAILED = 3;

	private List<LiveInteractTab> tabs;
	private Context context;
	private Bundle arguments;
	private SaveStateListener dataSource;
	private LayoutInflater inflater;
	private MessageDao reminderDao;
	private String title;
	private List<ScheduleAdapter> pageAdapters = new ArrayList<ScheduleAdapter>();
	/** Positions whose last load failed; their page offers a retry. */
	private Set<Integer> failedPositions = new HashSet<Integer>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCHEDULE_CLICKED) {
				// Another programme starts: every day page redraws its play states.
				for (ScheduleAdapter adapter : pageAdapters) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	public LiveInteractScheduleTabAdapter(List<LiveInteractTab> tabs, Context context, Bundle arguments,
			SaveStateListener dataSource) {
		this.tabs = tabs;
		this.context = context;
		this.arguments = arguments;
		this.dataSource = dataSource;
		this.inflater = LayoutInflater.from(context);
		this.reminderDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
	}

	/** The channel name shown for programmes that carry none. */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on every change so a finished load replaces its spinner.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getName();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = buildPage(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressWarnings("unchecked")
	private View buildPage(final int position) {
		final LiveInteractTab tab = tabs.get(position);
		if (tab.getStatus() != Status.COMPLETED) {
			View loading = inflater.inflate(R.layout.live_interact_tab_loading, null);
			if (tab.getStatus() != Status.RUNNING) {
				// RUNNING keeps the rebuild after notifyDataSetChanged from loading the day twice.
				tab.setStatus(Status.RUNNING);
				new LiveInteractLoadScheduleTask(context).execute(position, tab.getType(), this, tab);
			}
			return loading;
		}
		BaseEntity<? extends Object> result = tab.getBindData();
		boolean failed = failedPositions.contains(position);
		if (failed || result == null || !(result.getInfo() instanceof ArrayList)
				|| ((ArrayList<?>) result.getInfo()).isEmpty()) {
			TextView message = new TextView(context);
			message.setText(failed ? R.string.err_msg : R.string.no_content);
			message.setPadding(0, 40, 0, 40);
			message.setGravity(android.view.Gravity.CENTER);
			message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the message loads the day again.
					failedPositions.remove(position);
					tab.setStatus(Status.PENDING);
					notifyDataSetChanged();
				}
			});
			return message;
		}
		ListView list = new ListView(context);
		ScheduleAdapter adapter = new ScheduleAdapter(context, (ArrayList<LiveScheduleInfo>) result.getInfo(),
				reminderDao, dataSource, handler);
		adapter.setDefaultLiveName(title != null ? title : arguments.getString("title"));
		pageAdapters.add(adapter);
		list.setAdapter(adapter);
		return list;
	}

	/** Called by the load task: binds the day's result to its page and redraws the pages. */
	public void setTabResult(int position, int type, int refreshType, BaseEntity<? extends Object> data) {
		if (tabs == null || position >= tabs.size()) {
			return;
		}
		LiveInteractTab tab = tabs.get(position);
		// The tab keeps its own type, the day index a retry loads again.
		if (type == TYPE_FAILED) {
			failedPositions.add(position);
		} else {
			failedPositions.remove(position);
		}
		tab.setBindData(data);
		tab.setStatus(Status.COMPLETED);
		pageAdapters.clear();
		notifyDataSetChanged();
	}
}
