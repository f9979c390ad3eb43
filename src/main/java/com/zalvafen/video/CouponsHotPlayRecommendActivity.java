/*
 * Shows recommended videos in a pull-to-refresh grid that the adapter treats as rows of three.
 * Each load makes two requests in turn: RecommendApi fetches a recommend JSON, its more.clickParam
 * becomes request parameters, and ContentApi then fetches one page of videos. The video callback
 * fills videoList, which VideoAdapter reads directly. pageIndex and totalCount are shared by the
 * refresh handlers and that callback: pull-down reloads page 1, and pull-up asks for the next page
 * while fewer than totalCount items are held. A detail screen that returns RESULT_OK sets hasOpen,
 * so leaving this screen then also returns RESULT_OK.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.content.ContentApi;
import com.zalvafen.request.recommend.RecommendApi;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.beans.CouponRecommendBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CouponsHotPlayRecommendActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {
	private TextView backBtn;
	private TextView textTitle;
	private ImageView ivRight;
	private GridView gridView;
	private VideoAdapter adapter;

	private PullToRefreshGridView pullToRefreshGridView;
	private List<VideoBean> videoList; // 影片列表

	/**
	 * 1-based page sent to loadVideo. Pull-down resets it to 1 and pull-up increments it. When it
	 * is 1, the video callback clears videoList before adding, so page 1 replaces the list and
	 * later pages append to it.
	 */
	private int pageIndex = 1; // 默认加载的页码
	private int pageSize = 18; // 默认加载的大小

	/**
	 * Total from the most recent video response. Pull-up compares videoList.size() against it to
	 * decide whether another page exists.
	 */
	private int totalCount;
	private int startPage = 1;
	/**
	 * Passed to startActivityForResult in playVideo. onActivityResult only sets hasOpen for this
	 * code.
	 */
	private final int requestCode = 1000;
	/**
	 * Once set, it is never cleared. Both the title back button and the back key then finish with
	 * RESULT_OK.
	 */
	private boolean hasOpen;
	
	/**
	 * Field names requested for each video in requestFilterVideos. The adapter reads title, images,
	 * length and contentType from them.
	 */
	private String[] str = { 
			"title",
			"description", 
			"contentId",
			"productId", 
			"imgM7",
			"himgM7", 
			"imgM0",
			"himgM0",
			"length", 
			"contentType",
			"categoryId" };

	/**
	 * Names handed to URLUtil2.parseQueryParams together with memoParams when turning the server's clickParam
	 * into request parameters.
	 */
	private String[] par = { "productId", "categoryname" };

	private String memoParams = ",";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_hot_play_recommend);
		initViews();
		// Registers the grid that initViews assigned, so it must come after initViews.
		setContentViews(new View[] { pullToRefreshGridView });
		hideViews();
		showLoadingView();
		// Starts the first load, after the loading view is showing.
		initData();
	}

	private void initViews() {
		backBtn = (TextView) findViewById(R.id.title_back_btn);
		textTitle = (TextView) findViewById(R.id.ty_title_tv);
		ivRight = (ImageView) findViewById(R.id.iv_title_right);
		backBtn.setVisibility(View.VISIBLE);
		ivRight.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.view_title_line).setVisibility(View.GONE);

		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_movie_list);
		gridView = pullToRefreshGridView.getRefreshableView();
		// BOTH allows pull-down and pull-up. Pull-up narrows this to PULL_FROM_START once
		// everything is loaded, and pull-down restores BOTH.
		pullToRefreshGridView.setMode(Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(this);
		gridView.setVerticalSpacing(10);
		gridView.setGravity(Gravity.TOP);

	}

	private void initData() {
		textTitle.setText("热播推荐");
		backBtn.setOnClickListener(this);
		ivRight.setOnClickListener(this);

		// Must exist before the first load, because the video callback calls addAll on it without
		// a null check.
		videoList = new ArrayList<VideoBean>();
		loadRecommendList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn: {
			// Passes on to the caller that a detail screen reported RESULT_OK.
			if (hasOpen) {
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
			break;
		// The error view gets this listener from showError, so tapping it reloads page 1.
		case R.id.error_message:
			onPullDownToRefresh(pullToRefreshGridView);
			break;
		case R.id.iv_title_right: {
			Intent intent = new Intent(getApplicationContext(), InteractiveDetailActivity.class);
			// The rules page URL is the configured H5 host followed by a fixed path.
			intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/zt/default/dbqrule");
			intent.putExtra("clickType", "2");
			intent.putExtra("title", getString(R.string.hyq_rule_title));
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter shadows the field, so this.requestCode is needed to read the field.
		if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK) {
			hasOpen = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title back button. The method returns true for every key code, so
		// each key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasOpen) {
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hideErrorView();
		hideEmptyView();
		// Resetting to page 1 makes the next successful response replace the list instead of
		// appending to it.
		pageIndex = 1;
		// Re-enables pull-up in case an earlier pull-up switched the mode to PULL_FROM_START.
		pullToRefreshGridView.setMode(Mode.BOTH);
		loadRecommendList();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		hideErrorView();
		hideEmptyView();
		// Example with totalCount 40 and pageSize 18: after pages 1 and 2, 36 < 40, so page 3 is
		// requested. Once 40 items are held, the indicator is closed, pull-up is disabled and a
		// toast says all data is loaded.
		if (videoList.size() < totalCount) {
			pageIndex++;
			loadRecommendList();
		} else {
			pullToRefreshGridView.onRefreshComplete();
			pullToRefreshGridView.setMode(Mode.PULL_FROM_START);
			ToastUtils.show(CouponsHotPlayRecommendActivity.this, getResources()
					.getString(R.string.data_is_all_loaded));
		}
	}


	private void loadRecommendList() {
		RecommendApi server = new RecommendApi();
		// The recommend file is fetched again on every refresh and page, because loadVideoPage
		// needs its clickParam to build each video request.
		// "0" is the builder's "no recommend id".
		server.loadRecommendText("/clt4/xtysxkhd/quanzx/rbtj/index.json","0",new RequestCallback() {
			
			@Override
			public void onRequestSuccess(int type, Object response) {
				handleRecommendResponse(type, (String)response);
			}
			
			private void handleRecommendResponse(int type, String response) {
				try {
					// An empty, null or unparseable response only hides the loading view.
					// showError is not called in these cases.
					if (!TextUtils.isEmpty(response)) {
						Gson gson = new Gson();
						CouponRecommendBean bean = gson.fromJson(response, new TypeToken<CouponRecommendBean>(){}.getType());
						if (bean != null) {
							loadVideoPage(bean);
						}else {
							hideLoadingView();
						}
						
					}else {
						hideLoadingView();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideLoadingView();
				}
			}
			
			@Override
			public void onRequestFail(int type, Response error) {
				hideLoadingView();
				showError(error);
			}
		});
		
		
	}

	private void loadVideoPage(CouponRecommendBean bean) {
		String clickParam = "";
		// Without a clickParam, the method returns and no video request is made.
		if (bean.getMore()!=null && !TextUtils.isEmpty(bean.getMore().getClickParam())) {
			clickParam = bean.getMore().getClickParam().trim();
		}else {
			return;
		}
		List<NameValuePair> params = URLUtil2.parseQueryParams(clickParam, memoParams, par);
		
		ContentApi request = new ContentApi();
		
		// Asks for pageSize (18) items of the current pageIndex. The str array sets which fields
		// each video carries.
		request.loadVideo(0, "1", pageSize, pageIndex, params, str, true, new RequestCallback() {

			@Override
			public void onRequestSuccess(int type, Object response) {
				handleVideoResponse(type, (VideoEntity) response);
			}

			private void handleVideoResponse(int type, VideoEntity videoEntity) {
				// The refresh indicator and loading view are dismissed first, so the grid shows
				// even if the response is empty.
				pullToRefreshGridView.onRefreshComplete();
				hideLoadingView();
				showViews();
				if (videoList != null && videoList.size() > 0
						&& pageIndex == 1) {
					videoList.clear();
				}
				if (null != videoEntity) {
					if (null != videoEntity.getInfo()) {
						// totalCount is overwritten on each response that has info, including
						// responses for later pages.
						totalCount = videoEntity.getInfo().getTotal();
						if (videoEntity.getInfo().getData() != null) {
							videoList.addAll(videoEntity.getInfo().getData());
						}
					} 
				}
				// Nothing was loaded at all, on page 1 or before. The grid stays visible and only
				// a toast reports it.
				if (videoList.size()==0) {
					ToastUtils.show(CouponsHotPlayRecommendActivity.this, "无数据");
				}
				
				// The first success creates and attaches the adapter. Later responses only notify
				// it, because it reads videoList in place.
				if (adapter == null) {
					adapter = new VideoAdapter();
					gridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onRequestFail(int type, Response error) {
				pullToRefreshGridView.onRefreshComplete();
				hideLoadingView();
				showError(error);
			}
		});
	}

	/**
	 * 显示错误, 以及重试操作.
	 */
	private void showError(Response errMessage) {
		try {
			hideLoadingView();
			hideViews();
			if (errMessage == null) {
				showErrorView(getString(R.string.unknow));
			} else {
				// The message is formatted from the error's msg and code. Only this branch makes
				// the error view clickable for retry; a null error shows the unknown text without
				// a listener.
				showErrorView(StringUtils.format(
						this.getString(R.string.error),
						errMessage.getMsg(),
						errMessage.getCode())).setOnClickListener(this);
			}
		} catch (Exception e) {
			// Uses StateViewManager's context for the fallback text.
			showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
			e.printStackTrace();
		}
	}

	/**
	 * Reads videoList directly with no copy. Any change to the list must be followed by
	 * notifyDataSetChanged, as handleVideoResponse does.
	 */
	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoList == null ? 0 : videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return getVideoAt(position);
		}

		public VideoBean getVideoAt(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated once and keep their child views in a ViewHolder tag. Recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(CouponsHotPlayRecommendActivity.this)
						.inflate(R.layout.item_coupons_recommend_flims, null);
				holder = new ViewHolder();
				holder.cover = (MyImageView) convertView
						.findViewById(R.id.item_coupon_iv_recommend_cover);
				holder.updateText = (TextView) convertView
						.findViewById(R.id.item_coupon_recommend_tv_update_jishu);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_coupon_recommend_tv_title);
				holder.hiddenTitleView = (TextView) convertView
						.findViewById(R.id.item_coupon_recommend_tv_title_invisible);
				holder.descView = (TextView) convertView
						.findViewById(R.id.item_coupon_recommend_tv_des);
				// 添加角标
				holder.cornerIcon = (MyImageView) convertView
						.findViewById(R.id.item_iv_corner);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final VideoBean video = videoList.get(position);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			// The cover is one third of the screen width with a 1.2 aspect ratio. For example, a
			// 1080 px screen gives 360 × 432.
			lp.width = StateViewManager.getInstance().getScreenWidth() * 1 / 3;
			lp.height = (int) (lp.width * 1.2f);
			holder.cover.setLayoutParams(lp);

			if (video != null) {
				// Prefers imgM0 and falls back to imgM7 when imgM0 is empty.
				holder.cover.setImage(TextUtils.isEmpty(video.getImgM0()) ? video.getImgM7() : video
						.getImgM0());
				holder.titleView.setText(video.getTitle());
				// The hidden text view receives the longest title in this item's row of three, as
				// chosen by getWidestTitle.
				holder.hiddenTitleView.setText(getWidestTitle(position));
				holder.descView.setText("");
				
				int contentType = video.getContentType();
				// Series types show progress: the details_update text minus its last character,
				// then the current count, then series_name. When seriesCount > 0 and the current
				// count has reached it, e.g. 30 of 30, the text becomes "30" followed by
				// full_series.
				if (contentType == 103 || contentType == 200) {
					String prefix = getResources().getString(R.string.details_update);
					String suffix = getResources().getString(R.string.series_name);
					int nowSerCach = video.getNowseriescount();
					int seriesCount = video.getSeriescount();
					String updateString = prefix.substring(0, prefix.length() - 1) + nowSerCach
							+ suffix;
					if (seriesCount > 0 && nowSerCach >= seriesCount) {
						updateString = seriesCount
								+ getResources().getString(R.string.full_series);
					}
					holder.updateText.setText(updateString);
					holder.updateText.setVisibility(View.VISIBLE);
				} else if (contentType == 104 || contentType == 201) {
					holder.updateText.setVisibility(View.GONE);
				} else {
					int length = video.getLength();
					String huanxingString = TimeUtils.formatDuration(length);
					holder.updateText.setText(huanxingString);
					holder.updateText.setVisibility(View.VISIBLE);
				}
				// The listener is set again on each bind, so a recycled row opens the video it now
				// shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVideo(video);
					}
				});
				// limitFree takes precedence over vipSignal. Each flag maps to its own corner id
				// passed to CornerImageLoader.
				if (video.getLimitFree() == 1) {
					holder.cornerIcon.setVisibility(View.VISIBLE);
					CornerImageLoader.getInstance().showCorner(18, holder.cornerIcon);
				} else if (video.getVipSignal() == 1) {
					holder.cornerIcon.setVisibility(View.VISIBLE);
					CornerImageLoader.getInstance().showCorner(16, holder.cornerIcon);
				} else {
					holder.cornerIcon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * 获取当前展示item中，占位最大的title，用于隐藏title。
		 */
		private String getWidestTitle(int position) {
			// The row mate positions come from position % 3. For example, position 5 (remainder 2)
			// compares titles 3, 4 and 5, and position 6 compares 6 with 7 and 8 if they exist.
			// Missing mates stay "" with zero bytes. A null title anywhere gives "". Lengths are
			// in bytes of the default charset. The current title wins ties; between the two
			// others, otherTitle2 wins a tie.
			String widestTitle = "";

			String currentTitle = getVideoAt(position).getTitle();
			String otherTitle1 = "";
			String otherTitle2 = "";

			if (position > 0 && position % 3 == 2) { // 如果是3列中的最后一列
				otherTitle1 = getVideoAt(position - 1).getTitle();
				otherTitle2 = getVideoAt(position - 2).getTitle();
			} else if (position > 0 && position % 3 == 1) { // 如果是3列中的中间一列
				otherTitle2 = getVideoAt(position - 1).getTitle();
				if (position + 1 < getCount()) {
					otherTitle1 = getVideoAt(position + 1).getTitle();
				}
			} else if (position % 3 == 0) {
				if (position + 1 < getCount()) {
					otherTitle1 = getVideoAt(position + 1).getTitle();
				}
				if ((position + 2) < getCount()) {
					otherTitle2 = getVideoAt(position + 2).getTitle();
				}
			}

			if (currentTitle == null || otherTitle1 == null || otherTitle2 == null) {
				return widestTitle;
			}

			if (currentTitle.getBytes().length >= otherTitle1.getBytes().length
					&& currentTitle.getBytes().length >= otherTitle2.getBytes().length) {
				return currentTitle;
			}

			widestTitle = otherTitle1.getBytes().length > otherTitle2.getBytes().length ? otherTitle1
					: otherTitle2;
			return widestTitle;
		}

		private void playVideo(VideoBean video) {
			// With no network, a toast is shown and the method returns before the null check. The
			// detail type maps content types 100/102 to 0, 500 to 1, 103/200 to 3 and 104/201 to
			// 4; every other type stays 0.
			int type = 0;
			// 判断是否有网
			if (NetworkUtil.getNetworkType() < 0) {
				Toast.makeText(CouponsHotPlayRecommendActivity.this,
						getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (video == null) {
				return;
			}
			int contentType = video.getContentType();
			if (contentType == 100 || contentType == 102) {
				type = 0;
			} else if (contentType == 500) {
				type = 1;
			} else if (contentType == 103 || contentType == 200) {
				type = 3;
			} else if (contentType == 104 || contentType == 201) {
				type = 4;
			}
			// A video without a contentId cannot be opened, so the tap does nothing.
			if (TextUtils.isEmpty(video.getContentId())) {
				return;
			}
			Intent intent = new Intent(CouponsHotPlayRecommendActivity.this, VideoDetailNewActivity.class);
			// The mapped type is sent as a string under the "clickParam" key.
			intent.putExtra("clickParam", "" + type);
			intent.putExtra("contentId", video.getContentId());
			intent.putExtra("title", TextUtils.isEmpty(video.getTitle()) ? "" : video.getTitle());
			intent.putExtra("key_intent_from", "key_intent_from");
			// Started for a result with requestCode, so onActivityResult can set hasOpen when the
			// detail screen returns RESULT_OK.
			startActivityForResult(intent, requestCode);
		}

		private class ViewHolder {
			private MyImageView cover;// 封面
			private MyImageView cornerIcon;// 角标
			private TextView updateText;// 单集连载情况，如：更新至30集
			private TextView titleView;// 标题
			private TextView hiddenTitleView;// 隐藏title,也就是不显示的title
			private TextView descView;// 短描述
		}

	}
}
