/*
 * Shows a selected programme's header (cover, title, metadata and series status) and lets the user
 * pick an episode. onCreate runs loadArguments, initViews and loadEpisodes in that order, because
 * the header reads the video and variety flag unpacked from the intent, and loadEpisodes fills
 * views that initViews looks up. Variety programmes with episodes get a single reversed list whose
 * rows open VideoDetailNewActivity. Other programmes get a ViewPager of pages holding up to 50
 * episodes each, with one tab per range, backed by EpisodePagerAdapter. The play button passes the
 * programme itself to the video bean's own click handling.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.adapter.EpisodePagerAdapter;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpisodeGridActivity  extends BaseActivity implements OnClickListener {

	private TextView titleText,backButton;
	private MyImageView coverView, cornerView;
	private TextView typeView,
		stateView,
		seriesStatusView,
		titleView,
		actorView,
		publishTimeView,
		varietyInfoView;

	private ImageView playButton;
	private TextView searchSeriesView;
	private EpisodePagerAdapter adapter;
	/**
	 * -1 marks that there is no fallback value; with it, getClickParam gives 0 when passed a null
	 * video.
	 */
	private int fallbackClickParam = -1; 

	private TabPageIndicator tabIndicator;
	private ViewPager episodePager;
	private ListView episodeList;
	/**
	 * Starts as an empty list and a blank bean; loadArguments replaces both only when both extras
	 * are present.
	 */
	private List<VideoBeans> episodes = new ArrayList<VideoBeans>();
	private VideoEntity.VidoeInfo.VideoBean video = new VideoEntity.VidoeInfo.VideoBean();	
	/**
	 * Set in loadEpisodes for the paged layout; pageCount is episodeCount divided by PAGE_SIZE,
	 * rounded up.
	 */
	private int episodeCount, pageCount;
	private static final int PAGE_SIZE = 50;

	/**
	 * One range label per page, such as "1-50"; filled once in loadEpisodes and handed to
	 * EpisodePagerAdapter.
	 */
	private ArrayList<String> pageLabels = new ArrayList<String>();

	private String parentContentId;
	private boolean isVariety = false;
	private boolean hasMoreSeries = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_episode);
		loadArguments(getIntent().getExtras());
		initViews();
		loadEpisodes();
		
	}

	public void loadArguments(Bundle arguments) {
		// Both extras must be present; otherwise every field keeps its default (blank bean, empty
		// list, not variety), and loadEpisodes then adds no episode views.
		if (arguments == null|| !arguments.containsKey("searchEpisodes") || !arguments.containsKey("searchEpisodesDatas")) {
			return;
		}
		video = arguments.getParcelable("searchEpisodes");

		episodes = arguments.getParcelableArrayList("searchEpisodesDatas");
		parentContentId = arguments.getString("parentContentid");
		isVariety = arguments.getBoolean("key_variety_flag", false);
		// For example, maxSeriesId 40 with seriescount 60 gives true; 60 of 60 gives false.
		hasMoreSeries = video.getMaxSeriesId() < video.getSeriescount();

	}
    
	public void initViews() {

		coverView = (MyImageView) findViewById(R.id.iv_search_result_firstone_img);
		stateView = (TextView) findViewById(R.id.tv_search_result_episode_state);
		stateView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		publishTimeView = (TextView) findViewById(R.id.tv_publish_time);

		actorView = (TextView) findViewById(R.id.tv_actor);
		typeView = (TextView) findViewById(R.id.tv_type);
		playButton = (ImageView) findViewById(R.id.tv_play);
		varietyInfoView = (TextView) findViewById(R.id.varierty_info_text);
		cornerView = (MyImageView) findViewById(R.id.fragment_kv_iv_corner);

		// The cover is sized from a third of the value returned by getScreenWidth, with height in a
		// 137:180 ratio to width.
		int width =StateViewManager.getInstance().getScreenWidth();
		int imgWidth = width / 3;
		ViewUtil.setViewSizeByWidth(coverView, 137, 180 , imgWidth);
		
		// Falls back to ImgM7 when ImgM8 is null or empty.
		coverView
				.setImage(!TextUtils.isEmpty(video.getImgM8()) ? video.getImgM8()
						: video.getImgM7());

		titleView.setText(CommonUtils.highlightSearchText(video
				.getTitle()));

		// Builds "category  |  country  |  year", dropping each empty part together with its
		// separator.
		String topTxt = (!TextUtils.isEmpty(video.getCategoryName()) ? video.getCategoryName()
				+ "  |  " : "")
				+ (!TextUtils.isEmpty(video.getCountryName()) ? video.getCountryName()
						+ "  |  " : "")
						+ (!TextUtils.isEmpty(video.getReleasyear()) ? video
								.getReleasyear() : "");

		if (!TextUtils.isEmpty(topTxt)) {
			// A separator is left at the end only when the year is empty. For example, category
			// "Drama" with no country or year gives "Drama  |  ", which is trimmed here to
			// "Drama".
			if (topTxt.endsWith("  |  ")) {
				topTxt = topTxt.substring(0, topTxt.lastIndexOf("  |  "));
			}
			publishTimeView.setText(CommonUtils.highlightSearchText(topTxt).toString());
		} else {
			publishTimeView.setVisibility(View.GONE);
		}
		// The corner badge shows only when vipSignal is 1; otherwise it is hidden.
		if(video.getVipSignal() == 1){
			cornerView.setVisibility(View.VISIBLE);
			CornerImageLoader.getInstance().showCorner(16, cornerView);
		}else{
			cornerView.setVisibility(View.GONE);
		}
		// Variety shows use the actor and type views for host and guests; other shows use them for
		// director and cast. Each view is hidden when its value is empty.
		if (isVariety) {
			if (!TextUtils.isEmpty(video.getHost())) {
				actorView.setText(CommonUtils.highlightSearchText(getResources().getString(R.string.details_compere) + video.getHost()).toString());

			} else {
				actorView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(video.getGuests())) {
				typeView.setText(CommonUtils.highlightSearchText(getResources().getString(R.string.details_guest) + video.getGuests()).toString());
			} else {
				typeView.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(video.getDirector())) {
				actorView.setText(CommonUtils.highlightSearchText(getResources().getString(R.string.details_director) + video.getDirector()).toString());

			} else {
				actorView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(video.getCast())) {
				typeView.setText(CommonUtils.highlightSearchText(getResources().getString(R.string.details_starring) + video.getCast()).toString());
			} else {
				typeView.setVisibility(View.GONE);
			}
		}
		
		seriesStatusView = (TextView) findViewById(R.id.tv_serios_title);
		searchSeriesView = (TextView) findViewById(R.id.tv_search_serios);
		searchSeriesView.setVisibility(View.GONE);
          tabIndicator = (TabPageIndicator)findViewById(R.id.indicator_epsiode);
          tabIndicator.setIndicatorBg(R.drawable.transparent_background);
          tabIndicator.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		episodePager = (ViewPager) findViewById(R.id.vp_epsiode);
		episodeList = (ListView)findViewById(R.id.lv_epsiode);

		backButton = ((TextView) findViewById(R.id.title_back_btn));
		titleText = (TextView) findViewById(R.id.ty_title_tv);

		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		titleText.setText("选集");
		// Equal total and current counts mean the run is complete, giving "已完结" for variety shows
		// and "N集全" for others. Otherwise the text names the latest issue or episode reached; for
		// example, 30 of 40 for a non-variety show gives "更新至30集".
		if(video.getSeriescount()==video.getNowseriescount()){
    	   if(isVariety){
     		  seriesStatusView.setText("已完结");
     	   }else{
     		  seriesStatusView.setText(video.getNowseriescount()+"集全");
     	   }
        }else{
     	   if(isVariety){
     		  seriesStatusView.setText("更新至第"+video.getNowseriescount()+"期");
     	   }else{
     		  seriesStatusView.setText("更新至"+video.getNowseriescount()+"集");
     	   }
        }
		// onClick tells the two views apart by view id.
		playButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	/**
	 * A non-null video always overrides fallbackClickParam, so the stored value is used only when
	 * video is null. parseInt throws if the category id is not numeric.
	 */
	private int getClickParam(VideoEntity.VidoeInfo.VideoBean video) {
        int result = 0;
        if (fallbackClickParam != -1) {
            result = fallbackClickParam;
        }
        if (video != null) {
            // The category id and content type of the programme, not of any episode, determine the
            // value sent as clickParam.
            result = RecommendHelper.resolveIconType(Integer.parseInt(video
                    .getCategoryId()), video.getContentType());
        }
        return result;
    }
	/**
	 * 加载剧集列表
	 */
	private void loadEpisodes() {

		/**
		 * 综艺节目的剧集以列表方式加载
		 */
		if(isVariety && episodes != null && episodes.size() > 0){
			// Reached only for variety shows with at least one episode; an empty variety list
			// falls through to the paged branch below, which then returns.
			episodeList.setVisibility(View.VISIBLE);
			Drawable drawable = new ColorDrawable(Color.parseColor("#f0f0f0"));
			episodeList.setDivider(drawable);
			episodeList.setDividerHeight(1);
			episodePager.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.GONE);
			// Reverses episodes in place, so the list adapter, its row positions and the episode
			// list built on click all use the reversed order.
			Collections.reverse(episodes);
			episodeList.setAdapter(new EpisodeGridAdapter());

		}else{// 其他节目按页加载
		// Returning here leaves the pager and the list in their layout state, with no adapter set.
		if (video == null || episodes == null || episodes.size() == 0) {

			return;
		}
		episodeCount = episodes.size();
		// Ceiling division: 120 episodes give 120 % 50 = 20, so 120 / 50 + 1 = 3 pages, while 100
		// episodes give exactly 2.
		if (episodeCount % PAGE_SIZE != 0) {
			pageCount = episodeCount / PAGE_SIZE + 1;
		}else {
			pageCount = episodeCount / PAGE_SIZE;
		}
		
		for (int i = 0; i < pageCount; i++) {
			String label;
			
			// The last page ends at episodeCount rather than at a full 50; with 120 episodes the
			// labels are "1-50", "51-100" and "101-120".
			if (i == pageCount - 1) {
				label = (i*PAGE_SIZE + 1) + "-" + episodeCount;
			} else {
				label = (i*PAGE_SIZE + 1) + "-" + (i+1)*PAGE_SIZE;
			}
	
			pageLabels.add(label);
		}
		adapter = new EpisodePagerAdapter(getSupportFragmentManager(), pageLabels, episodes, hasMoreSeries);
		adapter.setParentContentId(parentContentId);
		episodePager.setAdapter(adapter);
		
		tabIndicator.setViewPager(episodePager);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn :
			finish();
			break;
		case R.id.tv_play:
			// Sends the programme itself rather than an episode, with the HimgM8 image or, when
			// that is empty, the cover, and leaves the rest to video.dealWithClickType.
			Bundle args = new Bundle();
			args.putString("productId", video.getProductId());
			args.putString("contentId", video.getContentId());
			args.putString("title", video.getTitle());
			args.putString("clickParam", String.valueOf(getClickParam(video)));
			args.putString("auth_action", "play_video");
			String cover = TextUtils.isEmpty(video.getHimgM8()) ?video.getCover():video.getHimgM8();
			args.putString("cover",cover);
			video.dealWithClickType(this,args);
			break;
		default:
			break;            
		}
	}
	/**
	 * 点播剧集列表
	 *
	 */
	class EpisodeGridAdapter extends BaseAdapter{

		/**
		 * Rows match episodes one to one, and each position is an index into the reversed list.
		 */
		@Override
		public int getCount() {
			return episodes.size();
		}

		@Override
		public Object getItem(int position) {
			return episodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final VideoBeans bean = episodes.get(position);
			View root = convertView;
			// Rows are plain TextViews, created only when there is no view to recycle; padding is
			// in pixels (0, 50, 5, 50) and the text size of 16 is in sp.
			if (root == null) {
				root = new TextView(EpisodeGridActivity.this);
				root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				root.setPadding(0,50,5,50);
				((TextView)root).setTextColor(getResources().getColor(R.color.info_title_color));
				((TextView)root).setTextSize(16);
				
			}

			((TextView)root).setText(CommonUtils.highlightSearchText(bean.getTitle()));
			
			// The listener is set again on every bind, so a recycled row opens the episode it now
			// shows rather than the one it was first built for.
			root.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Bundle args = new Bundle();
					args.putString("contentId", bean.getContentId());
					args.putString("productId", bean.getProductId());
					args.putString("auth_action", "play_video");
					args.putString("title", bean.getTitle());
					String cover = bean.getCover();
					args.putString(
							"cover",
							TextUtils.isEmpty(cover) ? bean.getHimgM7() : cover);
					args.putBoolean("episodevisiable", true);
					args.putBoolean("refreshData", true);// 是否要重新获取
					// clickParam comes from the programme, not from the clicked episode.
					args.putString("clickParam", String
							.valueOf(getClickParam(video)));
					args.putString("parentContentid", parentContentId);
					args.putString("contentType", bean.getContentType());
					// indexid is the row's position in the reversed list, which matches its index
					// in the episode list built below.
					args.putInt("indexid", position);
					ArrayList<VideoDetailItem> items = new ArrayList<VideoDetailItem>();
					// Every episode, not just the clicked one, goes into the detail list; each
					// item carries the full list size as its series count and its own seriesId as
					// the shown number.
					for (int i = 0; i < episodes.size(); i++) {
						VideoBeans episode = episodes.get(i);
						VideoDetailItem item = new VideoDetailItem();
						item.setContentId(episode.getContentId());
						item.setSeriescount(episodes.size());
						item.setProductId(episode.getProductId());
						item.setTitle(episode.getTitle());
						item.setShowNum(String.valueOf(episode.getSeriesId()));
						items.add(item);
					}
					args.putString("siteFolderId", bean.getSitefolderid());
					args.putParcelableArrayList("episodes", items);

					Intent intent = new Intent();
					intent.setClass(EpisodeGridActivity.this,
							VideoDetailNewActivity.class);

					args.putBoolean("from_live_interactive", true);
					intent.putExtras(args);
					startActivity(intent);
				
				}
			});
			return root;
		}
		
	}

}
