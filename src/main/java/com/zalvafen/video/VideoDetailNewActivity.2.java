/*
 * Part of a video detail activity: it binds the detail screen's views and listeners, takes the
 * parent content and site-folder ids from the intent, and sets up an audio control panel and
 * orientation tracking. requestHistory fetches watch history. findHistoryContentId picks the
 * newest entry under the current parent, and detail loading then starts whether or not that lookup
 * succeeded. loadEpisodes runs only once. It turns the fetched videos into VideoDetailItem
 * entries, chooses the episode to play from the intent, the history or the current content id, and
 * writes the result into argsBundle for playback. FavoriteToggle and AuthCountDownTimer handle
 * favorite toggling and a countdown before the order dialog.
 */
package com.zalvafen.video;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdDialog;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuView;
import com.zalvafen.view.MyWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		FavoriteCallback, MediaPlayerListener, VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,
		ProxyBridge.OnTVStateListener, TitleListener, StateRestoreListener, TrackNavigationListener, BackHandledFragment.BackPressListener,
		AdDialog.OnAdCloseListener, AdDialog.OnAdFinishListener, DanmakuView.OnDanmakuListener{

	public static boolean isDetailShowing;
	public static final float SCALE_RATIO = 0.35F;
	protected static final int REQUEST_CODE_LOGIN = 52;
	public static final int REQUEST_CODE_ORDER = 104;
	/**
	 * Static, so every instance shares it; each initViews call overwrites it with that activity's
	 * view.
	 */
	public static RelativeLayout videoContainer;
	public MyWebView webView;
	private AlwaysMarqueeTextView titleView;
	private TextView arrowView;
	ImageView backImage;
	ImageButton closeButton;
	private RadioGroup tabGroup;
	private LinearLayout bottomBar;
	private LinearLayout bottomBar2;
	private TextView titleView2;
	private RelativeLayout playerContainer;
	public TextView countdownText;
	Context appContext;
	private int screenWidth;
	private int refreshFlag;
	/**
	 * Holds the Configuration orientation constant that initOrientation found at startup.
	 */
	private int lastOrientation;
	/**
	 * Holds an ActivityInfo screen-orientation constant, set to the portrait value when the screen
	 * starts in portrait.
	 */
	private int landscapeOrientation;
	private VideoPlayerFragment playerFragment;
	private ViewPager viewPager;
	private Button actionButton;
	private RelativeLayout adContainer;
	private RelativeLayout liveShowLayout;
	private ProgressBar liveLoadingBar;
	private ProgressBar bufferBar;
	protected RadioButton defaultRadio;
	private RadioButton downloadRadio;
	/**
	 * Built by loadEpisodes when isJsBridgeEnabled is true, just before loadDetailPage.
	 */
	private String currentUrl;
	private ProgressBar webProgressBar;
	private RelativeLayout floatView;
	private TextView floatTitle;
	private Button floatButton;
	private TextView floatDesc;
	private ImageView definitionIcon;
	private Button closeDefinitionButton;
	private TextView definitionText;
	private LinearLayout definitionLayout;
	private RelativeLayout authPlayLayout;
	String siteFolderId;
	private String parentSiteFolderId;
	/**
	 * Content id of the newest history entry under the current parent; stays null when no history
	 * entry matches.
	 */
	private String historyContentId;
	GifImageView audioAnimView;
	ImageView audioIcon;
	private View playerContainer2;
	private AudioControlPanel playerControls;
	/**
	 * Set to true by the audio panel's near-end callback.
	 */
	boolean isPlayingFree;
	private TextView vipTipText;
	private TextView buyCiText;
	private VideoDataRequester historyRequester;
	/**
	 * Last play state reported by the audio panel's play/pause callback.
	 */
	private boolean pendingNetworkResume;
	public boolean isFullScreen;
	/**
	 * Rebuilt by loadEpisodes for types 0, 3, 4 and 6 and passed to playback under the "episodes"
	 * key.
	 */
	public List<VideoDetailItem> detailItems;
	public LinearLayout adView;
	public EditText commentInput;
	public Button commentSendButton;
	public Button submitButton2;
	public boolean isPrepared = false;
	/**
	 * Collects the playback arguments ("contentId", "siteFolderId", "orderBy", "episodevisiable"
	 * and others) that loadEpisodes fills in.
	 */
	private Bundle argsBundle = new Bundle();
	/**
	 * -1 means no episode in the list has matched the intent or the history yet.
	 */
	private int episodeIndex = -1;
	private boolean episodeVisible = false;
	private boolean isOrderAsc = true;
	private List<RecommendData> seriesList = null;
	/**
	 * When true, loadEpisodes also builds currentUrl and loads the H5 detail page.
	 */
	private boolean isJsBridgeEnabled = false;
	/**
	 * Passed with code 101 to requestDetailInfo once the history query finishes.
	 */
	private NewLiveInteractNavigation.LiveInteractNewTab episodeTab = new NewLiveInteractNavigation.LiveInteractNewTab();
	/**
	 * Chooses whether the H5 URL path uses parentContentId (true) or the content id being played.
	 */
	private boolean isChildContent = false;
	String parentContentId = null;
	String contentId = null;

	/**
	 * ReadyStateCheck in which "ready" means the content is already a favorite, and prepare flips
	 * that state.
	 */
	private class FavoriteToggle implements ReadyStateCheck {
		@Override
		public boolean isReady() {
			return isCollected;
		}

		@Override
		public void prepare() {
			// When already collected, the favorite is removed and the status is refreshed only
			// after the removal succeeds; a failed removal shows no toast.
			if(isReady()) {
				collectService.removeFavorite(contentId, new RequestCallback<Response>() {
					@Override
					public void onRequestSuccess(int requestCode, Response response) {
						ToastUtils.showText(VideoDetailNewActivity.this, "取消收藏");
						 requestFavoriteStatus();
					}

					@Override
					public void onRequestFail(int requestCode, Response response) {

					}
				}, new NameValuePair[0]);
			}else{
				// When not yet collected, the content is added and the favorite status is
				// requested right away.
				collectContent();
				requestFavoriteStatus();
			}
		}
	}


	/**
	 * Countdown that shows the remaining seconds in a TextView and, when it ends, hides the float
	 * view and opens the order dialog for the given AuthBean.
	 */
	class AuthCountDownTimer extends CountDownTimer {

		private AuthBean authBean ;
		private PayAuthManager authCallback ;
		private TextView countdownText ;

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean,PayAuthManager authCallback, TextView countdownText) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.authCallback = authCallback ;
			this.countdownText = countdownText ;
		}

		@Override
		public void onFinish() {
			// The float view is hidden before the order dialog appears, so the two are never shown
			// together.
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: with 9500 ms left the text starts with 9,
			// followed by the float_option string.
			countdownText.setText(millisUntilFinished / 1000 + getResources().getString(R.string.float_option));
		}
	}

	/**
	 * Callbacks for the start and the result of a detail load.
	 */
	public interface VideoDetailLoadListener{
		public void onLoadStart() ;
		public void onDetailLoaded(ResponseInfo<VideoDetailItem> entity) ;
	}

	/**
	 * Each view is found by id, so the layout must already be set. getIntent().getExtras() is read
	 * directly, so the intent must carry extras.
	 */
	private void initViews(){
		webView = (MyWebView) findViewById(R.id.webview_videodetail);
		webProgressBar = (ProgressBar) findViewById(R.id.pb_detail_webview);

		downloadRadio = (RadioButton) findViewById(R.id.rbtn_menu_download) ;
		// The download tab is hidden from the start.
		downloadRadio.setVisibility(View.GONE);

		adView = (LinearLayout) findViewById(R.id.comment_input_lin) ;

		commentInput = (EditText) findViewById(R.id.comment_input_et) ;
		commentSendButton = (Button) findViewById(R.id.comment_sender_btn) ;

		submitButton2 = (Button) findViewById(R.id.btn_try_to_see_order);

		titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);
		arrowView = (TextView) findViewById(R.id.tv_more_choose);
		tabGroup = (RadioGroup) findViewById(R.id.fragment_radioGroup_bottom);
		bottomBar = (LinearLayout) findViewById(R.id.fragment_ll_bottom);
		bottomBar2 = (LinearLayout) findViewById(R.id.ll_order);
		titleView2 = (TextView) findViewById(R.id.tv_order_price);
		countdownText = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);
		backImage = (ImageView) findViewById(R.id.iv_vod_vip_bg);
		closeButton = (ImageButton) findViewById(R.id.video_center_play);
		playerContainer = (RelativeLayout) findViewById(R.id.video_detail_player_layout);
		actionButton = (Button) findViewById(R.id.refresh_bt) ;
		adContainer =(RelativeLayout) findViewById(R.id.live_interact_refresh_layout);
		viewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow) ;
		liveShowLayout = (RelativeLayout) findViewById(R.id.live_interact_showview) ;
		liveLoadingBar = (ProgressBar) findViewById(R.id.live_interact_loading) ;
		bufferBar = (ProgressBar) findViewById(R.id.pb_webview_loading);
		defaultRadio = (RadioButton) findViewById(R.id.rbtn_menu_favour);
		videoContainer = (RelativeLayout) findViewById(R.id.rl_ad);
		definitionIcon = (ImageView)findViewById(R.id.fold);
		definitionText = (TextView) findViewById(R.id.selectdefinition);
		closeDefinitionButton = (Button) findViewById(R.id.btn_close_definiton);
		definitionLayout = (LinearLayout) findViewById(R.id.linearLayout_selectdefinition);
		authPlayLayout = (RelativeLayout)findViewById(R.id.setmenu);
		// The auth-play menu starts hidden.
		authPlayLayout.setVisibility(View.GONE);
		vipTipText = (TextView)findViewById(R.id.tv_vip_tip);
		buyCiText = (TextView)findViewById(R.id.tv_buy_video_ci);
		buyCiText.setOnClickListener(this);
		floatView =(RelativeLayout)findViewById(R.id.float_view);
		floatTitle= (TextView)findViewById(R.id.flv_title);
		floatButton= (Button)findViewById(R.id.flv_btn);
		floatDesc = (TextView)findViewById(R.id.flv_dec);

		closeDefinitionButton.setOnClickListener(this);
		definitionLayout.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		arrowView.setOnClickListener(this);
		countdownText.setOnClickListener(this);
		submitButton2.setOnClickListener(this);

		tabGroup.setOnCheckedChangeListener(this) ;
		screenWidth = StateViewManager.getInstance().getScreenHeight();
		refreshFlag = StateViewManager.getInstance().getScreenWidth();

		onFullscreenChanged();


		closeButton.setVisibility(View.VISIBLE);
		// An empty or missing "parentContentid" extra falls back to "contentId", so content with
		// no parent acts as its own parent.
		if(TextUtils.isEmpty(getIntent().getExtras().getString("parentContentid"))){
			parentContentId = getIntent().getExtras().getString("contentId");
		}else{
			parentContentId= getIntent().getExtras().getString("parentContentid");
		}
		// Same fallback for the site folder: "siteFolderId" is used when "parentSiteFolderId" is
		// empty.
		if(TextUtils.isEmpty(getIntent().getExtras().getString("parentSiteFolderId"))){
			parentSiteFolderId = getIntent().getExtras().getString("siteFolderId");
		}else {
			parentSiteFolderId = getIntent().getExtras().getString("parentSiteFolderId");
		}

		// When a "params" extra is present, the parent id is overwritten with the "contentId"
		// currently held in argsBundle.
		if(getIntent().getExtras().containsKey("params")){
			parentContentId = argsBundle.getString("contentId");
		}

		NetworkUtil.showMobileWarning(appContext, 2);

		audioAnimView = (GifImageView)findViewById(R.id.iv_playAudio);
		// The pause animation is loaded from the assets GIF. On an IOException the trace is
		// printed and the view keeps its previous image.
		try {
			GifDrawable gifDrawable = new GifDrawable(getResources().getAssets().open("img_audio_pause_bg.gif"));
			audioAnimView.setImageDrawable(gifDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}
		audioIcon = (ImageView)findViewById(R.id.iv_back);
		audioIcon.setOnClickListener(this);

		// The audio panel reports play/pause requests and the near-end point back into this
		// activity's fields.
		playerControls = new AudioControlPanel();
		playerControls.init(this,playerContainer2);
		playerControls.setPanelListener(new AudioControlPanel.PanelListener() {
			@Override
			public void onPlayPauseRequested(boolean isPlaying) {
				pendingNetworkResume = isPlaying;
			}

			@Override
			public void onNearEnd() {
				// Near the end, the free-play flag is set and completion is passed on to the
				// player fragment, but only if that fragment has been created.
				isPlayingFree = true;
				if (playerFragment != null){
					playerFragment.onPlaybackComplete();
				}
			}
		});
	}

	/**
	 * Chooses the history entry with the largest time among those whose parentId equals
	 * parentContentId, or contentId when the parent is null. Example: for parent A, entries (A,
	 * 5), (A, 9) and (B, 12) give the entry with time 9.
	 */
	private void findHistoryContentId(List<HistoryBean> response){
		LogUtil.debug("VideoDetailNewActivity", "getHistoryContentId");
		String parentId = parentContentId == null ?contentId:parentContentId;
		HistoryBean maxBean = null;
		for (HistoryBean historyBean : response) {
			String historyParentId = historyBean.getParentId();
			if(parentId != null && parentId.equals(historyParentId)){
				// The comparison is strict, so when two entries have equal times the first one
				// seen is kept.
				if (maxBean == null || historyBean.getTime(
				) >maxBean.getTime()) {
					maxBean = historyBean;
				}
			}
		}
		// When nothing matches, historyContentId keeps its earlier value.
		if (maxBean != null) {
			historyContentId = maxBean.getContentId();
		}
		LogUtil.debug("VideoDetailNewActivity", "getHistoryContentId:"+historyContentId);
	}

	/**
	 * Queries history with the listed fields. On success, a non-empty list first updates
	 * historyContentId. Either way the detail request for episodeTab with code 101 follows, so a
	 * failed history query does not stop the detail load.
	 */
	private void requestHistory(){
		historyRequester = new VideoDataRequester();
		historyRequester.queryHistory("0", "40", new String[]{"length",
				"himgM8",
				"categoryId",
				"contenttype",
				"indexid",
				"productId",
				"parentId"},new RequestCallback<BaseEntity<List<HistoryBean>>>() {

			@Override
			public void onRequestSuccess(int requestCode, BaseEntity<List<HistoryBean>> entity) {
				if (entity != null && !ListUtils.isEmpty(entity.getInfo())){
					findHistoryContentId(entity.getInfo());
				}
				requestDetailInfo(episodeTab,101);
			}

			@Override
			public void onRequestFail(int requestCode, Response response) {
				requestDetailInfo(episodeTab,101);
			}

			@Override
			public void onPreRequest(int flag) {

			}
		});
	}

	/**
	 * Runs at most once: the first call clears autoPlayEnabled and any later call returns at once.
	 * Types 3 and 4 build the episode list, choose the episode and start playback through
	 * check4GNoticeAndPlay. Types 0 and 6 fill the bundle from an intent series list. Any other
	 * type only hides episodes.
	 */
	public void loadEpisodes(List<VideoBeans> videoList, int type,boolean isAsc) {
		if(!autoPlayEnabled) {
			return ;
		}
		autoPlayEnabled = false ;
		switch(type){
			case 3:
			case 4:
				isOrderAsc = isAsc ;
				detailItems = new ArrayList<>();
				for(int i=0;i<videoList.size();i++){
					VideoBeans vb = videoList.get(i);
					VideoDetailItem vdi = new VideoDetailItem();
					vdi.setContentId(vb.getContentId());
					vdi.setSeriescount(videoList.size());
					vdi.setProductId(vb.getProductId());
					vdi.setSeriesId(vb.getSeriesId());
					vdi.setTitle(vb.getTitle());
					vdi.setShowNum(String.valueOf(vb.getSeriesId()));
					detailItems.add(vdi);
					// The intent's content id is compared without regard to case. When several
					// items match, the last one sets episodeIndex.
					if(getIntent().hasExtra("from_live_interactive") && getIntent().getExtras().getString("contentId").equalsIgnoreCase(vb.getContentId())){
						episodeIndex = i ;
					}else if(historyContentId != null && historyContentId.equals(vb.getContentId())){
						episodeIndex = i ;
					}
				}
				String playContentId;
				episodeVisible = true ;
				if(!getIntent().hasExtra("from_live_interactive")) {
					// Starts from the history match (or 0), then jumps to the position of
					// contentId if the list holds it. Example: for list [a, b, c] with history b
					// and contentId c, c is played, and episodeIndex stays 1 because history
					// already set it.
					int targetIndex = (historyContentId != null && episodeIndex != -1) ? episodeIndex : 0;
					for(int i =0 ;i < videoList.size() ;i++){
						if(contentId.equals(videoList.get(i).getContentId())){
							targetIndex = i ;
							break ;
						}
					}
					// Reading index 0 as the fallback means this branch needs a non-empty
					// videoList; contentId must also be non-null for the comparison above.
					VideoBeans vb = videoList.get(targetIndex);
					playContentId = vb.getContentId();
					if(episodeIndex == -1){
						episodeIndex = targetIndex;
					}
				}else{
					// Live-interactive entries play exactly the intent's content id and site
					// folder, and the history and list position are ignored.
					playContentId = getIntent().getExtras().getString("contentId");
					contentId = playContentId;
					siteFolderId = getIntent().getExtras().getString("siteFolderId");
				}
				// The H5 page path uses the parent id for child content and the played id
				// otherwise. The played id is always appended as the playContentId query value.
				if(isJsBridgeEnabled) {
					if(isChildContent){
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()+ServerConfig.getInstance().getVideoPathPrefix()+parentContentId+".html?playContentId="+playContentId;
					}else {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()+ServerConfig.getInstance().getVideoPathPrefix()+playContentId+".html?playContentId="+playContentId;
					}
					loadDetailPage();
				}
				argsBundle.putBoolean("orderBy",isOrderAsc);
				argsBundle.putBoolean("episodevisiable",episodeVisible);
				argsBundle.putString("contentId",playContentId);
				argsBundle.putString("parentContentid",parentContentId);
				// The cast holds because detailItems was just created as an ArrayList.
				argsBundle.putParcelableArrayList("episodes",(ArrayList<? extends Parcelable>) detailItems);
				argsBundle.putString("siteFolderId",siteFolderId);
				argsBundle.putString("parentSiteFolderId",parentSiteFolderId);
				check4GNoticeAndPlay(argsBundle);
				break;
			case 0:
			case 6:
				detailItems = new ArrayList<>() ;
				// series_id is used as a zero-based index into both lists and defaults to 1 when
				// absent; for example, series_id 2 selects the third item's content id and site
				// folder.
				if(getIntent().hasExtra("series_id")){
					seriesList = getIntent().getParcelableArrayListExtra("series_list") ;
					for (int i = 0;i < seriesList.size() ; i++){
						VideoDetailItem mVideoDetailItem = new VideoDetailItem();
						mVideoDetailItem.setContentId(seriesList.get(i).getContentId());
						mVideoDetailItem.setProductId(seriesList.get(i).getProductId());
						mVideoDetailItem.setTitle(seriesList.get(i).getTitle());
						detailItems.add(mVideoDetailItem);
					}
					argsBundle.putInt("indexid",getIntent().getIntExtra("series_id",1));
					contentId=detailItems.get(getIntent().getIntExtra("series_id",1)).getContentId();
					siteFolderId=seriesList.get(getIntent().getIntExtra("series_id",1)).getSitefolderid();
					argsBundle.putString("contentId",contentId);
					argsBundle.putString("siteFolderId",siteFolderId);
				}
				episodeVisible = false ;
				break;
			// Other types only mark the episode list as hidden in argsBundle.
			default:
				episodeVisible = false ;
				argsBundle.putBoolean("episodevisiable",episodeVisible);
				break ;
		}
	}

	/**
	 * Starts true and is cleared by the first loadEpisodes call.
	 */
	private boolean autoPlayEnabled = true ;

	private OrientationListener orientationListener;

	/**
	 * Records fullscreen and orientation state from the current configuration. Any orientation
	 * other than landscape or portrait leaves those fields unchanged. The sensor listener is
	 * enabled only when the device can detect orientation.
	 */
	private void initOrientation() {
		//start setup orientation stuff
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			isFullScreen = true ;
			lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
			landscapeOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			isFullScreen = false ;
			lastOrientation = Configuration.ORIENTATION_PORTRAIT;
			landscapeOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		orientationListener = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL) ;
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}
}
