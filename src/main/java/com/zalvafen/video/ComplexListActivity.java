package com.zalvafen.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.adapter.VideoListAdapter;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.StringUtils;

import org.apache.http.message.BasicNameValuePair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A programme list with pictures and introductions (list clicks on landscape pictures). The
 * "clickParam" holds the list query ("key=value&key=value"), searched page by page; the next page
 * loads when the list is scrolled to its end. "recommendid" ("id&event") goes with each request.
 */
public class ComplexListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private static final int PAGE_SIZE = 15;
	private static final String[] FIELDS = { "description", "himgM7", "himgM8", "imgM7", "imgM8", "categoryId",
			"productId", "length", "contentType", "publishTime" };

	private ListView listView;
	private View loadingView;
	private TextView messageView;
	private VideoListAdapter adapter;
	private List<VideoEntity.VidoeInfo.VideoBean> videos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	private List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
	private int pageNo = 0;
	private int total = -1;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complex_list);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		String title = extras.getString("title");
		((TextView) findViewById(R.id.ty_title_tv)).setText(title == null ? "" : title);
		listView = (ListView) findViewById(R.id.complex_list_view);
		loadingView = findViewById(R.id.complex_list_loading);
		messageView = (TextView) findViewById(R.id.complex_list_message);
		messageView.setOnClickListener(this);

		parseQuery(extras.getString("clickParam"), extras.getString("recommendid"));
		adapter = new VideoListAdapter(this, videos);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		loadNextPage();
	}

	private void parseQuery(String clickParam, String recommendId) {
		if (!TextUtils.isEmpty(clickParam)) {
			for (String pair : clickParam.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.add(new BasicNameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
				}
			}
		}
		if (!TextUtils.isEmpty(recommendId) && recommendId.contains("&")) {
			String[] ids = recommendId.split("&", 2);
			query.add(new BasicNameValuePair("recommendid", ids[0]));
			query.add(new BasicNameValuePair("recEvent2", ids[1]));
		}
	}

	private void loadNextPage() {
		if (loading || (total >= 0 && videos.size() >= total)) {
			return;
		}
		loading = true;
		messageView.setVisibility(View.GONE);
		if (videos.isEmpty()) {
			loadingView.setVisibility(View.VISIBLE);
		}
		new PageTask(this, pageNo + 1, query).execute();
	}

	void onPageLoaded(int page, VideoEntity entity, String error) {
		loading = false;
		loadingView.setVisibility(View.GONE);
		if (entity == null || entity.getInfo() == null) {
			if (videos.isEmpty()) {
				messageView.setText(error != null ? error : getString(R.string.err_msg));
				messageView.setVisibility(View.VISIBLE);
			}
			return;
		}
		pageNo = page;
		total = entity.getInfo().getTotal();
		if (entity.getInfo().getData() != null) {
			videos.addAll(entity.getInfo().getData());
		}
		adapter.notifyDataSetChanged();
		if (videos.isEmpty()) {
			messageView.setText(StringUtils.format(getString(R.string.empty), ""));
			messageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		} else if (v.getId() == R.id.complex_list_message) {
			// A tap on the message tries the failed page again.
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadNextPage();
		}
	}

	/** Searches one page of the list query off the main thread. */
	private static class PageTask extends AsyncTask<Void, Void, VideoEntity> {
		private final WeakReference<ComplexListActivity> owner;
		private final Context context;
		private final int page;
		private final List<BasicNameValuePair> query;
		private String error;

		PageTask(ComplexListActivity activity, int page, List<BasicNameValuePair> query) {
			this.owner = new WeakReference<ComplexListActivity>(activity);
			this.context = activity.getApplicationContext();
			this.page = page;
			this.query = new ArrayList<BasicNameValuePair>(query);
		}

		@Override
		protected VideoEntity doInBackground(Void... params) {
			try {
				String json = new HttpActions2(context).programSearch(context, "1", page, PAGE_SIZE, query, FIELDS);
				if (!TextUtils.isEmpty(json)) {
					return ResponseParser.getInstance().parseVideoEntity(json);
				}
			} catch (ApiException e) {
				error = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(VideoEntity entity) {
			ComplexListActivity activity = owner.get();
			if (activity != null && !activity.isFinishing()) {
				activity.onPageLoaded(page, entity, error);
			}
		}
	}
}
