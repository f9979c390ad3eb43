/*
 * Drives the tabbed pager on the video detail screen, where each page is an episode grid, a detail
 * sheet, a related list, a special list, an error page or a comment list. A page is built lazily
 * in createPageView from its tab's status. A PENDING tab shows a loading view and starts a
 * request, and the callbacks feed onTabDataReady, which stores the data, marks the tab COMPLETED
 * and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then
 * rebuilds every page with the real content. viewCache, detailLoaded and the selection fields are
 * shared across pages. applyBundle must run before the first page is built, because the requests
 * read the ids it sets.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.request.video.VideoApi;
import com.zalvafen.request.video.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.TyVrVideoDetailNewActivity;
import com.zalvafen.video.VrVideoDetailNewActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.asynctasks.AddCommentNewTask;
import com.zalvafen.video.beans.CommentInfo;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.ResizeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 视频详情页viewpager的adapter
 */
public class VideoDetailPagerTabAdapter extends PagerAdapter implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/** 默认排序 */
	private static final int DEFAULT_SORT = 1;
	/** 剧集单页最大数量 */
	private final static int MAX_PAGE_ITEMS = 1000;
	/** 默认clickParam */
	private final static int DEFAULT_CLICK_PARAM = 6;
	/** 默认单页数量 */
	private final static int DEFAULT_PAGE_LIMIT = 6;
	/** 剧集clickParam */
	private final static int CLICK_PARAM_EPISODE = 3;
	private final static int CLICK_PARAM_LIVE = 5;
	/**
	 * Starting value of selectedIndex; the episode and special pages overwrite it when they find
	 * the current contentId or indexId in the list.
	 */
	private final static int DEFAULT_INDEX = 0;
	private static final String TAG = "VideoDetailPagerTabAdapter";

	/**
	 * The constructor casts this to one of the three detail activities; the keyboard handler and
	 * the detail page also call VideoDetailNewActivity methods on it when it is that type.
	 */
	private Context context;
	/**
	 * The constructor replaces this with the caller's list by reference, so the caller and the
	 * adapter share one list. Each tab carries the status, area type, refresh type, bound data and
	 * need-load flag that createPageView reads and onTabDataReady writes.
	 */
	private List<NewLiveInteractNavigation.LiveInteractNewTab> tabs = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
	/**
	 * Last view built for each page position. A tag of true means real content has been inflated
	 * into it; a null tag (the loading view, or one cleared by clearViewCache or the error retry)
	 * makes the next pass inflate the content layout again.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	/**
	 * Receives a VideoDetailItem built from the first related video each time the related page is
	 * rebuilt with a non-empty list.
	 */
	private OnDetailLoadedListener detailListener;
	/**
	 * Receives the episode or special list after each rebuild, with the clickParam and whether the
	 * list was reversed. The detail pages for clickParam 0, 5 and 6 send a null list instead.
	 */
	private OnListLoadedListener listListener;
	private LayoutInflater inflater;
	private StateRestoreListener eventListener;
	/**
	 * Told by requestDetails when detail data arrives (onDetailLoaded) or when the request fails
	 * or returns nothing (onLoadStart).
	 */
	private VideoDetailNewActivity.VideoDetailLoadListener detailCallback;
	/** 剧集gridview的adapter */
	public VideoEpisodeAdapter2 episodeAdapter = null;
	/**
	 * Adapter for the special page's list. It is set to null and rebuilt on every pass that
	 * renders that page after the detail has loaded.
	 */
	private VarietyAdapter varietyAdapter = null;
	/** 是否倒序 */
	private boolean reversed = false;
	/**
	 * Static, so every instance of this adapter shares it. The keyboard-show message and comment
	 * loading act only while it equals DEFAULT_SORT or noMode. For any other value the comment
	 * page keeps its need-load flag set and leaves the data unapplied.
	 */
	public static int currentMode = DEFAULT_SORT;
	public static int noMode = -2;
	/** 默认位置 */
	@SuppressLint("UseSparseArrays")
	public static final int DEFAULT_POSITION = 0;
	public static final boolean DEFAULT_ENABLED = true;
	/** clickParam */
	private int clickParam = DEFAULT_CLICK_PARAM;
	/** 视频contentId */
	private String contentId = null;
	/**
	 * applyBundle sets this to the bundle's parent id or, if that is absent, to contentId. It
	 * serves as the series id, the detail id, the comment page id and the "rid" sent with new
	 * comments.
	 */
	private String parentContentId = null;
	/** 视频productId */
	private String productId = null;
	private String pageTitle;
	private String parentTitle;
	/** 视频contentType */
	private String contentType = null;
	/** recommendId */
	private String recommendId = null;
	/**
	 * Optional id of the entry to select when the screen is opened from a play record. The episode
	 * and special pages use it once and then set it to null.
	 */
	private String indexId = null;
	/** 从直播间过来 */
	private boolean fromLiveInteractive = false;
	/** 从播放记录进播放页面 */
	private boolean playRecord = false;
	/**
	 * applyBundle sets this from "isRefreshExp" and defaults to true when the key is absent. When
	 * it is false, the episode and special tabs send no request and hide their loading spinner.
	 */
	private boolean refreshExposure = false;
	/**
	 * Cover image that the episode page copies onto each episode. The detail page sets it from the
	 * item's himgM7 image.
	 */
	private String cover;
	public PlaybackApi episodeRequest = new VideoDataRequester();
	public VideoApi detailRequest = new VideoApiImpl();
	/** siteFolderId */
	private String siteFolderId;
	/**
	 * Used only by requestEpisodes as its siteFolderId pair; the other requests use siteFolderId.
	 */
	private String parentSiteFolderId;
	/**
	 * Passed as the first argument of querySeriesDetail.
	 */
	private String ptype = "1";
	/** 剧集总数 */
	private int seriesCount;
	public InteractiveApi commentRequest = new InteractiveApiImpl();
	/**
	 * Index into the displayed (possibly reversed) episode or special list. It is found by
	 * matching contentId or indexId and is used when the screen comes from live interaction or a
	 * play record.
	 */
	private int selectedIndex = DEFAULT_INDEX;

	/** 选择剧集 */
	private int selectedPosition = -1;

	/**
	 * Position of the comment page, set each time that page is built. Until then it is -1, so the
	 * refresh and load-more messages index tabs with -1.
	 */
	private int currentTabIndex = -1;
	/**
	 * Total comment count from the last comment response; -1 before any arrives. Load-more
	 * compares it with comments.size().
	 */
	private int commentTotal = -1;
	/** 0=load, 1= refresh */
	private int commentRefresh = 0;

	/** 进入直播 */
	private Button intoChannelButton;
	/**
	 * First live-channel entry found by loadStaticBean. When it is non-null, the detail layouts
	 * show the into-channel button, and clicking that button dispatches this entry's click type.
	 */
	private StaticBean staticBean = null;
	private OrderApiImpl staticRequest = new OrderApiImpl();

	/**
	 * Arguments for the next comment post. commentClickListener replaces it with the tapped
	 * comment's bundle, and touching the header input removes "parentId". onClick sends this
	 * bundle as is only while it holds "parentId"; otherwise it builds a fresh top-level bundle.
	 */
	public Bundle commentParams = new Bundle();
	/**
	 * Comments gathered across loaded pages and shared with commentAdapter. A pull-down refresh
	 * clears it before the new page is appended; when nothing has loaded, one placeholder entry is
	 * added.
	 */
	public List<Comment_v2> comments = new ArrayList<>();
	/**
	 * Title sent with new comments. It comes from the bundle's "title" and falls back to
	 * defaultTitle when empty at send time.
	 */
	private String commentTitle = null;

	/**
	 * Set while an error page is shown, so that the next comment page build inflates a fresh
	 * fragment_comment layout instead of reusing the cached comment widgets.
	 */
	private boolean tabRefreshing = false;

	private Handler handler;

	/**
	 * Page kinds stored in each tab's area type. When a request fails, ERROR replaces the area
	 * type, and the original kind is kept as the tab's refresh type so that a tap on the error
	 * page can restore it.
	 */
	public class AreaType {
		/** 剧集 */
		public static final int EPISODE = 100;
		/** 详情 */
		public static final int DETAIL = 101;
		/** 相关 */
		public static final int RELATED = 102;
		public static final int RELATED_LIST = 103;
		public static final int SPECIAL = 104;
		/** 异常 */
		public static final int ERROR = 105;
		/** 评论 */
		public static final int COMMENT = 106;
	}

	/**
	 * Static, so shared by all instances. It holds the last non-zero nowseriescount seen on a
	 * detail response, and a zero count leaves the previous value in place.
	 */
	private static int cachedPosition;

	/**
	 * Handler() with no Looper binds to the thread that creates the adapter, so these messages run
	 * there. It handles four messages: keyboard shown and hidden, which come from the comment
	 * layout's resize listener, and comment refresh and load more, which are posted by the
	 * pull-to-refresh callbacks.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_KEYBOARD_SHOW: {
				LogUtil.info(TAG, "MESSAGE_KEYBOARD_SHOW");
				// Swaps the list header's input for the activity's sender bar, hides the activity
				// tab group, and moves the caret to the end of any text already typed.
				if (currentMode == DEFAULT_SORT || currentMode == noMode) {
					if (context instanceof VideoDetailNewActivity)
						((VideoDetailNewActivity) context)
								.setTabGroupHidden(true);
					commentSenderBar.setVisibility(View.VISIBLE);
					commentHeader.setVisibility(View.GONE);
					commentEditText.requestFocus();
					CharSequence text = commentEditText.getText();
					if (text instanceof Spannable) {
						Spannable spText = (Spannable) text;
						Selection.setSelection(spText, text.length());
					}
				}

			}
				break;
			// Restores the tab group and the list header input, and hides the sender bar.
			case MESSAGE_KEYBOARD_HIDE: {
				LogUtil.info(TAG, "MESSAGE_KEYBOARD_HIDE");
				if (context instanceof VideoDetailNewActivity)
					((VideoDetailNewActivity) context).setTabGroupHidden(false);
				commentHeader.setVisibility(View.VISIBLE);
				commentSenderBar.setVisibility(View.GONE);
			}
				break;
			case MESSAGE_REFRESH: {
				// Goes back to page 1 and sets need-load so that the response is applied. The old
				// comments are cleared only when that response is rendered, because
				// onPullDownToRefresh sets commentRefresh to 1.
				NewLiveInteractNavigation.LiveInteractNewTab tab = tabs
						.get(currentTabIndex);
				tab.setNeedLoad(true);
				commentPage = 1;
				requestComments(currentTabIndex, tab.getAreaType());

			}
				break;
			case MESSAGE_LOAD_MORE: {
				// More pages exist only while the server total exceeds what is loaded. For
				// example, with a total of 45 and 40 loaded, commentPage goes from 2 to 3 and page
				// 3 is requested; with 40 of 40 loaded, a toast is shown and the spinner stops.
				if (commentTotal > comments.size()) {

					commentPage++;
					NewLiveInteractNavigation.LiveInteractNewTab tab = tabs
							.get(currentTabIndex);
					tab.setNeedLoad(true);

					requestComments(currentTabIndex, tab.getAreaType());

				} else {

					new MessageToast(context).show(context.getResources()
							.getString(R.string.load_completed), Toast.LENGTH_SHORT);
					commentListView.onRefreshComplete();
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 评论标签需要的页数
	 */
	private int commentPage = 1;
	/**
	 * Gates the episode and special pages, which use seriesCount and the cover set by the detail
	 * page. It becomes true when the detail page for clickParam 3 or 4 first renders, or when a
	 * detail request fails. Its notifyDataSetChanged then rebuilds those pages.
	 */
	private boolean detailLoaded = false;
	/**
	 * Replaced by each detail response's title; onClick falls back to it when commentTitle is
	 * empty.
	 */
	private String defaultTitle = "点播";

	/**
	 * 评论全部加载完成时提示
	 */
	public void showLoadCompleteIfNeeded() {

		// Shows the toast only when more than 20 comments (one request page) are loaded and the
		// count has reached commentTotal. For example, 25 of 25 shows it, and 15 of 15 stays
		// silent.
		if ((commentTotal <= comments.size() || comments == null || comments
				.size() == 0) && comments.size() > 20) {

			new MessageToast(context).show(context.getResources()
					.getString(R.string.load_completed), Toast.LENGTH_SHORT);
		}

	}

	/** 键盘弹出 */
	public static final int MESSAGE_KEYBOARD_SHOW = 106;
	/** 键盘隐藏 */
	public static final int MESSAGE_KEYBOARD_HIDE = 107;

	/** 刷新 */
	public static final int MESSAGE_REFRESH = 108;
	/** 加载更多 */
	public static final int MESSAGE_LOAD_MORE = 110;
	/**
	 * Header row inflated with each new comment layout and added above the list; the keyboard
	 * messages toggle it against the sender bar.
	 */
	private View commentHeader;
	private Button sendButton;
	/**
	 * The activity's input inside the sender bar, read by onClick when sending. commentInput below
	 * is the separate input in the list header.
	 */
	private EditText commentEditText;
	private LinearLayout commentSenderBar;
	/**
	 * Pull-to-refresh wrapper around commentList, with this adapter as its listener. It is
	 * non-null once a comment page has been built, and that lets later builds reuse the cached
	 * comment view.
	 */
	private PullToRefreshListView commentListView;
	private ListView commentList;
	private EditText commentInput;
	/** 用于监听键盘的弹出与隐藏 */
	private ResizeLayout commentLayout;
	/**
	 * Created once, over the shared comments list, and reused when the comment layout is rebuilt;
	 * getCommentAdapter can also create it.
	 */
	private CommentAdapter commentAdapter;

	/**
	 * The context must be a VideoDetailNewActivity or a VR page; the sender bar, send
	 * button and input come from it.
	 */
	public VideoDetailPagerTabAdapter(
			List<NewLiveInteractNavigation.LiveInteractNewTab> liveInteractionTabs,
			Context context, StateRestoreListener listener) {
		// Takes the sender bar, send button and input from whichever activity the context is. A
		// context of any other type fails the cast to VideoDetailNewActivity with a
		// ClassCastException. The send button gets this adapter as its click listener.
		viewCache.clear();
		if (!this.tabs.isEmpty()) {
			this.tabs.clear();
		}
		this.tabs = liveInteractionTabs;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.eventListener = listener;

		if (context instanceof TyVrVideoDetailNewActivity) {
			// the VR title's page holds the same comment bar under its own names
			TyVrVideoDetailNewActivity vrPage = (TyVrVideoDetailNewActivity) context;
			commentSenderBar = vrPage.commentInputLayout;
			sendButton = vrPage.commentSendButton;
			commentEditText = vrPage.commentInput;
		} else if (context instanceof VrVideoDetailNewActivity) {
			// VrVideoDetailNewActivity holds it under the same names
			VrVideoDetailNewActivity vrLivePage = (VrVideoDetailNewActivity) context;
			commentSenderBar = vrLivePage.commentInputLayout;
			sendButton = vrLivePage.commentSendButton;
			commentEditText = vrLivePage.commentInput;
		} else {
		// In the plain detail activity, the sender bar is the view held in its adView field.
		VideoDetailNewActivity videoDetailNewActivity = (VideoDetailNewActivity) context;
		commentSenderBar = videoDetailNewActivity.adView;
		sendButton = videoDetailNewActivity.commentSendButton;
		commentEditText = videoDetailNewActivity.commentInput;
		}
		sendButton.setTextColor(Color.BLACK);
		sendButton.setOnClickListener(this);
	}

	/**
	 * @param listener
	 */
	public void setDetailListener(OnDetailLoadedListener listener) {
		this.detailListener = listener;
	}

	/**
	 * @param listener
	 */
	public void setListListener(OnListLoadedListener listener) {
		this.listListener = listener;
	}

	/**
	 * @param mode
	 * @param clickType
	 */
	public void notifyTabChanged(int mode, int clickType) {
		// clickType 3 updates the episode grid and 4 updates the special list. Switching back to
		// DEFAULT_SORT re-applies selectedPosition, and a null adapter is skipped because its page
		// has not been rendered yet.
		switch (clickType) {
		case 3:
			if (episodeAdapter != null) {
				episodeAdapter.setDisplayMode(mode);
				if (mode == DEFAULT_SORT) {
					episodeAdapter.setCurrentPosition(selectedPosition);
				}
				episodeAdapter.notifyDataSetChanged();
			}
			break;
		case 4:
			if (varietyAdapter != null) {
				varietyAdapter.setMode(mode);
				if (mode == DEFAULT_SORT) {
					varietyAdapter.setSelectedIndex(selectedPosition);
				}
				varietyAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 是否从直播过来
	 */
	public boolean isFromLiveInteractive() {
		return fromLiveInteractive;
	}

	public void setFromLiveInteractive(boolean isFrom) {
		this.fromLiveInteractive = isFrom;
	}

	/**
	 * 是否从播放记录过来
	 */
	public boolean isPlayRecord() {
		return playRecord;
	}

	/**
	 * @param playRecord
	 */
	public void setPlayRecord(boolean playRecord) {
		this.playRecord = playRecord;
	}

	public String getCover() {
		return cover;
	}

	public String setCover(String cover) {
		this.cover = cover;
		return this.cover;
	}

	public boolean isReversed() {
		return reversed;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	/**
	 * Get cached position
	 * 
	 * @return
	 */
	public static int getCachedPosition() {
		return cachedPosition;
	}

	/**
	 * Set cached position
	 * @param position
	 */
	public void setCachedPosition(int position) {
		cachedPosition = position;
	}

	public boolean isDetailLoaded() {
		return detailLoaded;
	}

	public void setDetailLoaded(boolean detailLoaded) {
		this.detailLoaded = detailLoaded;
	}

	public void setDetailCallback(
			VideoDetailNewActivity.VideoDetailLoadListener callback) {
		this.detailCallback = callback;
	}

	public void setSelectedPosition(int position) {
		// Stores the selection and pushes it to whichever list adapters exist;
		// notifyDataSetChanged then rebuilds all pages, and these adapters are created anew there.
		this.selectedPosition = position;

		if (episodeAdapter != null) {
			episodeAdapter.selectPosition(position);
		}

		if (varietyAdapter != null) {
			varietyAdapter.setSelectedIndex(position);
		}

		notifyDataSetChanged();
	}

	/**
	 * 传过来的参数
	 * 
	 * @param bundle
	 */
	public void applyBundle(Bundle bundle) {
		// Reads the screen arguments; any missing string key leaves its field null.
		commentTitle = bundle.getString("title");
		clickParam = bundle.getInt("clickParam");
		contentId = bundle.getString("contentId");
		parentContentId = bundle.getString("parentContentid") == null ? contentId
				: bundle.getString("parentContentid");
		recommendId = bundle.getString("recommendid");
		productId = bundle.getString("productId");
		contentType = bundle.getString("contentType");
		indexId = bundle.getString("indexid");
		// Only the presence of these keys counts, so a key present with false still turns the flag
		// on.
		fromLiveInteractive = bundle.containsKey("from_live_interactive");
		playRecord = bundle.containsKey("play_record");
		refreshExposure = bundle.containsKey("isRefreshExp") ? bundle.getBoolean("isRefreshExp") : true;
		// Without the key, siteFolderId keeps its previous value; parentSiteFolderId is
		// overwritten and may become null.
		if (bundle.containsKey("siteFolderId")) {
			siteFolderId = bundle.getString("siteFolderId");
		}
		parentSiteFolderId = bundle.getString("parentSiteFolderId");
	}

	/**
	 * 清除viewCache，并重新构造内容
	 */
	public void clearViewCache() {
		// Clears the tag of each cached view under keys 0 to size-1, the positions createPageView
		// fills. The next rebuild then inflates the content layouts afresh.
		if (viewCache != null && viewCache.size() > 0) {

			for (int i = 0; i < viewCache.size(); i++) {
				viewCache.get(i).setTag(null);
			}
		}
		notifyDataSetChanged();
		LogUtil.debug(TAG, "clear views cache");
	}

	@Override
	public int getCount() {
		// A null tab list gives an empty pager.
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes every notifyDataSetChanged destroy and re-instantiate all pages. That is how
		// createPageView runs again after data arrives or a flag such as detailLoaded changes.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View tabView = null;
		// viewCache is keyed by tab position; a position without an entry yields null.
		tabView = viewCache.get(position);
		// createPageView may return the same cached view that is still attached from an earlier
		// instantiate. It is detached before adding, because a view with a parent cannot be added
		// again.
		View parent = createPageView(position, tabView);
		if (parent.getParent() != null) {
			((ViewGroup) parent.getParent()).removeView(parent);
		}
		container.addView(parent, 0);
		LogUtil.debug(TAG, "instantiateItem position " + position);
		return parent;
	}

	/**
	 * 销毁页面
	 * 
	 * @param container
	 *            :the viewpager to hold the tab view
	 * @param position
	 *            :the number of tab which will be removed
	 * @param object
	 *            : the object for the tab
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view now cached for the position, which is the one createPageView put there
		// and instantiateItem added.
		container.removeView(viewCache.get(position));
		LogUtil.debug(TAG, "destroyItem position " + position);
	}

	/**
	 * 创建tab页面
	 * 
	 * @param position
	 *            :页面索引
	 * @param convertView
	 *            :原始视图，从缓存获取
	 * @return 用于填充tab的界面
	 */
	public View createPageView(final int position, View convertView) {
		// Used only for the debug log at the end of the method.
		boolean sameView = true;
		// For an out-of-range position the given view is returned unchanged, and that view may be
		// null.
		if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
			final NewLiveInteractNavigation.LiveInteractNewTab tab = tabs.get(position);
			final int areaType = tab.getAreaType();
			// Carries the loading spinner for the PENDING branch; it is not kept after this call.
			LoadingHolder holder = new LoadingHolder();

			// The tab is marked RUNNING at once, so rebuilds that happen while the request is in
			// flight return the cached loading view instead of sending another request.
			if (tab.getStatus() == LiveInteractTab.Status.PENDING) {
				convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
				tab.setStatus(LiveInteractTab.Status.RUNNING);
				viewCache.put(position, convertView);
				holder.owner = this;
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.live_interact_loading);

				switch (areaType) {
				case AreaType.EPISODE:
					// When refreshExposure is false the tab stays RUNNING with no request sent, so
					// its page keeps the loading layout with the spinner hidden.
					if (refreshExposure) {
						requestEpisodes(position, areaType, episodeParams);
						holder.progressBar.setVisibility(View.VISIBLE);
					} else {
						holder.progressBar.setVisibility(View.GONE);
					}
					break;
				case AreaType.DETAIL:
					requestDetails(position, areaType);
					break;
				case AreaType.RELATED:
					requestSeriesList(position, areaType);
					break;
				case AreaType.RELATED_LIST:
					requestVarieties(position, areaType);
					break;
				case AreaType.SPECIAL:
					if (refreshExposure) {
						requestEpisodes(position, areaType, detailSeriesParams);
						holder.progressBar.setVisibility(View.VISIBLE);
					} else {
						holder.progressBar.setVisibility(View.GONE);
					}
					break;
				// An ERROR tab in PENDING sends nothing; a retry first restores the original area
				// type.
				case AreaType.ERROR:
					break;
				case AreaType.COMMENT:
					requestComments(position, areaType);
					break;
				default:// 不支持的tab类型
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.live_interact_tab_unsupport, null);
						sameView = true;
					}
					break;
				}
			} else if (tab.getStatus() == LiveInteractTab.Status.RUNNING) {
				LogUtil.debug(TAG, "Data request is running...");
			} else if (tab.getStatus() == LiveInteractTab.Status.NONEEDREFRESHING) {
				LogUtil.debug(TAG, "No need re-request serials or album list from server...");
			} else// 已完成请求
			{
				// The condition holds for each of the seven known area types, so COMPLETED tabs of
				// those kinds are re-rendered on every pass.
				if ((convertView != null && convertView.getTag() == null)
						|| tab.getAreaType() == AreaType.COMMENT
						|| tab.getAreaType() == AreaType.ERROR
						|| tab.getAreaType() == AreaType.SPECIAL
						|| tab.getAreaType() == AreaType.DETAIL
						|| tab.getAreaType() == AreaType.EPISODE
						|| tab.getAreaType() == AreaType.RELATED_LIST
						|| tab.getAreaType() == AreaType.RELATED) {
					switch (areaType) {
					case AreaType.EPISODE: {
						LogUtil.debug(TAG, "get EPISODE success");
						// The episode grid is built only for clickParam 3; otherwise the cached
						// view is returned as is.
						if (clickParam != CLICK_PARAM_EPISODE) {
							break;
						}
						List<VideoBeans> orderList = new ArrayList<VideoBeans>();
						SeriesBean info = null;
						// A null bound info ends the case and keeps the loading view; without
						// bound data the list stays empty.
						if (tab.getBindData() != null) {
							info = ((SeriesBean) (tab.getBindData()
									.getInfo()));
							if (info == null) {
								break;
							}
							orderList = info.getData();
							LogUtil.info(TAG, "-->info" + info.toString());
						}

						// Until the detail page has rendered, seriesCount and the cover are
						// unknown, so this page keeps the loading view. It is rebuilt when the
						// detail case calls notifyDataSetChanged.
						if (detailLoaded) {
							// A copy, so the reversal below does not reorder the tab's bound list.
							// Covers are still written onto the same bean objects.
							List<VideoBeans> episodes = new ArrayList<VideoBeans>();
							episodes.addAll(orderList);
							for (VideoBeans vb : episodes) {
								vb.setCover(getCover());
							}

							// The loading view has no tag, so the first completed pass inflates
							// the grid layout and caches it; later passes reuse the grid.
							if (convertView.getTag() == null) {
								convertView = inflater
										.inflate(R.layout.episode_tv_activity, null);
								convertView.setTag(true);
								viewCache.put(position, convertView);
							}
							GridView episodesGallery = (GridView) convertView
									.findViewById(R.id.series_list_activity_tv);

							int totalSize = info.getTotal();
							// Cleared so that a new adapter, with the current list and selection,
							// is built on every pass that has episodes.
							episodeAdapter = null;
							if (episodes != null && episodes.size() > 0) {
								// The order depends on the detail's series count. For example,
								// seriescount 30 with a total of 24 keeps the server order, while
								// 24 and 24 reverses the list.
								if (seriesCount != totalSize) /** 正序 */
								{
									reversed = false;
									if (episodeAdapter == null) {
										episodeAdapter = new VideoEpisodeAdapter2(episodes, context, eventListener);
										episodeAdapter.setParentContentId(contentId);
										// 根据具体contentId选中剧集
										if (contentId != null) {
											// Finds the current content in the list. If there is
											// no match, selectedIndex keeps its earlier value.
											for (int i = 0; i < episodes.size(); i++) {
												if (contentId.equals(episodes.get(i).getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}
										// Coming from live interaction takes priority over
										// selectedPosition. contentId is then set to null, so
										// later passes skip the contentId match and keep the found
										// index.
										if (fromLiveInteractive) {
											contentId = null;
											episodeAdapter.selectPosition(selectedIndex);
										} else if (selectedPosition > -1
												&& selectedPosition < totalSize) {
											episodeAdapter.selectPosition(selectedPosition);
										}

										// A match on indexId overrides selectedIndex, but it is
										// applied only for a play record. indexId is then cleared
										// so that later rebuilds keep the user's selection.
										if (indexId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (indexId.equals(episodes.get(i).getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}
										if (playRecord && indexId != null) {
											indexId = null;
											episodeAdapter.selectPosition(selectedIndex);
										}
										// Passes false in this server-order branch; the reversed
										// branch passes true.
										episodeAdapter.setOrderAsc(false);
										episodesGallery.setAdapter(episodeAdapter);
										// An empty-state view is added beside the grid each time
										// this adapter is rebuilt and becomes the grid's empty
										// view.
										View emptyView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), ""));
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
										((ViewGroup) episodesGallery.getParent()).addView(emptyView, layoutParams);
										episodesGallery.setEmptyView(emptyView);
									}
									if (listListener != null) {
										listListener.onListLoaded(episodes,
												clickParam,
												reversed);
									}
								}
								else /** 逆序 */
								{
									reversed = true;
									// Indices found after reversal refer to the reversed order.
									// For example, the first of 20 server entries ends up at
									// selectedIndex 19.
									Collections.reverse(episodes);
									if (episodeAdapter == null) {
										episodeAdapter = new VideoEpisodeAdapter2(episodes, context, eventListener);
										episodeAdapter.setParentContentId(contentId);
										// 根据具体contentId选中剧集
										if (contentId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (contentId.equals(episodes.get(i).getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}
										if (fromLiveInteractive) {
											contentId = null;
											episodeAdapter.selectPosition(selectedIndex);
											LogUtil.debug(TAG, "set position 1-->" + selectedIndex);
										} else if (selectedPosition > -1 && selectedPosition < totalSize) {
											LogUtil.debug(TAG, "set position 2-->" + selectedPosition);
											episodeAdapter.selectPosition(selectedPosition);
										}
										if (indexId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (indexId.equals(episodes.get(i).getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}
										if (playRecord && indexId != null) {
											indexId = null;
											LogUtil.debug(TAG, "set position 3-->" + selectedIndex);
											episodeAdapter.selectPosition(selectedIndex);
										}
										episodeAdapter.setOrderAsc(true);
										episodesGallery.setAdapter(episodeAdapter);
										View emptyView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), ""));
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
										((ViewGroup) episodesGallery.getParent()).addView(emptyView, layoutParams);
										episodesGallery.setEmptyView(emptyView);
									}

									if (listListener != null) {
										listListener.onListLoaded(episodes,
												clickParam,
												reversed);
									}
								}
							}
						}
						break;
					}
					// Applies the detail data. The cover, title and series count are read on every
					// pass, before the clickParam branch picks the layout.
					case AreaType.DETAIL: {
						LogUtil.debug(TAG, "get details success");
						VideoDetailItem videoDetailItem = null;
						if (tab.getBindData() != null) {
							videoDetailItem = ((VideoDetailItem) (tab
									.getBindData().getInfo()));
							if (videoDetailItem != null) {
								// A blank cover falls back to himgM7, and the result is passed to
								// the activity only when it is a VideoDetailNewActivity.
								String coverUrl = videoDetailItem.getCover();
								if (TextUtils.isEmpty(coverUrl)) {
									coverUrl = videoDetailItem.getHimgM7();
								}
								if (!TextUtils.isEmpty(coverUrl)) {
									if (context instanceof VideoDetailNewActivity) {
										((VideoDetailNewActivity) context)
												.putAuthParam("cover", coverUrl,
														false);
									}
								}
								defaultTitle = videoDetailItem.getTitle();
								// Read on each pass; the episode and special pages compare it with
								// their list total to choose the order.
								seriesCount = videoDetailItem.getSeriescount();
							}
						}

						if (videoDetailItem != null) {
							// A zero count leaves cachedPosition as it was.
							if (videoDetailItem.getNowseriescount() != 0)
								setCachedPosition(videoDetailItem.getNowseriescount());
						}
						// For clickParam 3 and 4 the sheet is filled once, guarded by
						// detailLoaded, and notifyDataSetChanged then releases the episode and
						// special pages. For 0, 5 and 6 it is refilled on every pass and
						// listListener gets a null list.
						switch (clickParam) {
						case 3: // 剧集
						{
							// After the first fill detailLoaded is true, so later passes return
							// the filled cached view untouched.
							if (videoDetailItem != null && !detailLoaded) {
								if (convertView.getTag() == null) {
									convertView = inflater
											.inflate(
													R.layout.framment_vd_details,
													null);

									convertView.setTag(true);
									viewCache.put(position, convertView);

								} 

								TextView vd_content_score_hint = (TextView) convertView
										.findViewById(R.id.vd_score_hint);
								TextView vd_content_score = (TextView) convertView
										.findViewById(R.id.vd_score);
								TextView vd_content_name = (TextView) convertView
										.findViewById(R.id.vd_name);
								TextView vd_content_region = (TextView) convertView
										.findViewById(R.id.vd_region);
								TextView vd_content_update = (TextView) convertView
										.findViewById(R.id.vd_update);
								TextView vd_content_director = (TextView) convertView
										.findViewById(R.id.vd_director);
								TextView vd_content_starring = (TextView) convertView
										.findViewById(R.id.vd_starring);
								TextView vd_content_type = (TextView) convertView
										.findViewById(R.id.vd_type);
								TextView vd_content_releasetime = (TextView) convertView
										.findViewById(R.id.vd_releasetime);
								TextView vd_content_details = (TextView) convertView
										.findViewById(R.id.vd_details);
								TextView order_details_detail_one = (TextView) convertView
										.findViewById(R.id.order_details_one);
								TextView order_details_detail_two = (TextView) convertView
										.findViewById(R.id.order_details_two);
								TextView txt_download_instruction = (TextView) convertView
										.findViewById(R.id.download_instruction);
								txt_download_instruction.setText(AppState
										.getInstance()
										.getDownloadInstruction());

								intoChannelButton = (Button) convertView
										.findViewById(R.id.into_channel);
								intoChannelButton.setOnClickListener(this);
								// Hidden in this layout; loadStaticBean's success callback makes
								// visible whichever button is held in intoChannelButton at that
								// time.
								intoChannelButton.setVisibility(View.GONE);

								vd_content_score_hint.setText(context.getResources()
										.getString(R.string.details_score));
								vd_content_score.setText(" "
										+ videoDetailItem.getAverageScoreValue());
								vd_content_name.setText(videoDetailItem
										.getTitle());
								vd_content_region
										.setText(context
												.getResources()
												.getString(
														R.string.detaile_region)
												+ (videoDetailItem
														.getOriginalCountry() == null ? "未知"
														: videoDetailItem
																.getOriginalCountry()));
								// Shows the current episode count with an episode unit suffix.
								vd_content_update
										.setText(context.getResources()
												.getString(
														R.string.details_update)
												+ videoDetailItem
														.getNowseriescount()
												+ "集");
								vd_content_director
										.setText(context
												.getResources()
												.getString(
														R.string.details_director)
												+ (videoDetailItem.getDirector() == null ? "未知"
														: videoDetailItem.getDirector()));
								vd_content_starring
										.setText(context
												.getResources()
												.getString(
														R.string.details_starring)
												+ (videoDetailItem.getCast() == null ? "未知"
														: videoDetailItem
																.getCast()));
								vd_content_type.setText(context.getResources()
										.getString(R.string.details_type)
										+ videoDetailItem.getCategoryName());
								vd_content_releasetime
										.setText(convertView
												.getResources()
												.getString(
														R.string.details_releasetime)
												+ (videoDetailItem.getReleasyear() == null ? "未知"
														: videoDetailItem
																.getReleasyear()));
								vd_content_details.setText(videoDetailItem
										.getDescription());
								// The page title takes the description and the parent title takes
								// the item title; the cover set here is the one copied onto
								// episodes.
								setPageTitle(videoDetailItem.getDescription());
								setCover(videoDetailItem.getHimgM7());
								setParentTitle(videoDetailItem.getTitle());
								// Must come before the notify: the rebuild lets the waiting
								// episode page render and makes later passes skip this fill.
								detailLoaded = true;
								notifyDataSetChanged();
							}

							break;
						}
						case 4:
						{
							if (videoDetailItem != null && !detailLoaded) {
								if (convertView.getTag() == null) {
									convertView = inflater
											.inflate(
													R.layout.variety_details_item,
													null);

									convertView.setTag(true);
									viewCache.put(position, convertView);

								}

								TextView vd_content_score_hint = (TextView) convertView
										.findViewById(R.id.var_score_hint);
								TextView vd_content_score = (TextView) convertView
										.findViewById(R.id.var_score);
								TextView vd_content_name = (TextView) convertView
										.findViewById(R.id.var_name);
								TextView vd_content_region = (TextView) convertView
										.findViewById(R.id.var_areas);
								TextView vd_content_compere = (TextView) convertView
										.findViewById(R.id.var_compere);
								TextView vd_content_type = (TextView) convertView
										.findViewById(R.id.var_type);
								TextView vd_content_updatetime = (TextView) convertView
										.findViewById(R.id.var_updatetime);
								TextView vd_content_details = (TextView) convertView
										.findViewById(R.id.var_details);
								TextView order_details_var_one = (TextView) convertView
										.findViewById(R.id.order_details_one);
								TextView order_details_var_two = (TextView) convertView
										.findViewById(R.id.order_details_two);
								TextView txt_download_instruction = (TextView) convertView
										.findViewById(R.id.download_instruction);
								txt_download_instruction.setText(AppState
										.getInstance()
										.getDownloadInstruction());

								intoChannelButton = (Button) convertView
										.findViewById(R.id.into_channel);
								intoChannelButton.setOnClickListener(this);
								// Shows the live-channel button only when loadStaticBean has
								// already found an entry.
								if (staticBean != null) { // 当有直播频道信息时，显示直播
									intoChannelButton.setVisibility(View.VISIBLE);
								}

								vd_content_score_hint.setText(context.getResources()
										.getString(R.string.details_score));
								vd_content_score.setText(""
										+ videoDetailItem.getAverageScoreValue());
								vd_content_name.setText(videoDetailItem
										.getTitle());
								vd_content_region
										.setText(context
												.getResources()
												.getString(
														R.string.detaile_region)
												+ (videoDetailItem
														.getOriginalCountry() == null ? "未知"
														: videoDetailItem
																.getOriginalCountry()));
								vd_content_compere.setText(context
										.getResources().getString(
												R.string.details_compere)
										+ (videoDetailItem.getHost() == null ? "未知"
												: videoDetailItem.getHost()));
								vd_content_type
										.setText(context.getResources()
												.getString(
														R.string.details_type)
												+ videoDetailItem
														.getCategoryName());
								// 过滤更新时间,只显示日期
								try {
									// Reduces a "yyyy-MM-dd HH:mm:ss" value to a date-only form. A
									// value that is missing or does not parse throws; the catch
									// below leaves the update-time label unchanged.
									String updatetime = videoDetailItem
											.getUpdatetime();

									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date date = sdf.parse(updatetime);

									SimpleDateFormat sdf2 = new SimpleDateFormat(
											"yyyy年MM月dd日");
									String newdate = sdf2.format(date);
									vd_content_updatetime
											.setText(context
													.getResources()
													.getString(
															R.string.details_uptatetime)
													+ newdate);

								} catch (Exception e) {
									e.printStackTrace();

								}

								vd_content_details.setText(videoDetailItem
										.getDescription());
								setPageTitle(videoDetailItem.getDescription());
								setParentTitle(videoDetailItem.getTitle());
								setCover(videoDetailItem.getHimgM7());
								detailLoaded = true;
								notifyDataSetChanged();
							}

							break;

						}
						// The information layout used for clickParam 5 and 6. It is refilled on
						// every pass, even when no detail item is bound.
						case 5:
						case 6:
						{
							if (convertView.getTag() == null) {
								convertView = inflater.inflate(
										R.layout.information_vd_details, null);

								convertView.setTag(true);
								viewCache.put(position, convertView);

							}

							TextView info_hint = (TextView) convertView
									.findViewById(R.id.info_score_hint);
							TextView info_score = (TextView) convertView
									.findViewById(R.id.info_score);
							TextView info_iv_name = (TextView) convertView
									.findViewById(R.id.info_tv_name);
							TextView info_region = (TextView) convertView
									.findViewById(R.id.info_region);
							TextView info_update = (TextView) convertView
									.findViewById(R.id.info_update);
							TextView info_director = (TextView) convertView
									.findViewById(R.id.info_director);
							TextView info_starring = (TextView) convertView
									.findViewById(R.id.info_starring);
							TextView info_sp = (TextView) convertView
									.findViewById(R.id.info_sp);
							TextView info_details = (TextView) convertView
									.findViewById(R.id.info_details);
							TextView order_details_s_one = (TextView) convertView
									.findViewById(R.id.order_details_one);
							TextView order_details_s_two = (TextView) convertView
									.findViewById(R.id.order_details_two);
							TextView txt_download_instruction = (TextView) convertView
									.findViewById(R.id.download_instruction);
							txt_download_instruction.setText(AppState
									.getInstance().getDownloadInstruction());

							intoChannelButton = (Button) convertView
									.findViewById(R.id.into_channel);
							intoChannelButton.setOnClickListener(this);
							if (staticBean != null) { // 当有直播频道信息时，显示直播
								intoChannelButton.setVisibility(View.VISIBLE);
							}
							if (videoDetailItem != null) {
								info_hint.setText(context
										.getResources()
										.getString(R.string.details_score));
								info_score.setText(" "
										+ videoDetailItem
												.getAverageScoreValue());
								info_iv_name.setText(videoDetailItem.getTitle());
								info_region
										.setText(context
												.getResources()
												.getString(
														R.string.details_productsuites)
												+ videoDetailItem
														.getProductName());
								info_update
										.setText(context
												.getResources()
												.getString(
														R.string.details_play_count)
												+ videoDetailItem
														.getPlayCount() + "次");
								String programTime = "";
								// Integer division turns a length of 150 into 2 with the minute
								// unit; a length under 60, such as 45, is shown as is with the
								// second unit.
								int minutes = videoDetailItem.getLength();
								if (minutes >= 60) {
									programTime = minutes / 60 + "分钟";
								} else {
									programTime = minutes + "秒钟";
								}
								info_director
										.setText(context
												.getResources()
												.getString(
														R.string.details_duration)
												+ programTime);
								// An empty or null producer name falls back to the unknow string
								// resource; the sp name below does the same.
								info_starring
										.setText(context
												.getResources()
												.getString(
														R.string.details_cpname)
												+ (videoDetailItem.getCpname() != null
														&& videoDetailItem.getCpname().length() > 0 ? videoDetailItem
														.getCpname()
														: context
																.getResources()
																.getString(
																		R.string.unknow)));
								info_sp.setText(context
										.getResources()
										.getString(R.string.details_spname)
										+ (videoDetailItem.getSpname() != null
												&& videoDetailItem.getSpname()
														.length() > 0 ? videoDetailItem
												.getSpname() : context
												.getResources().getString(
														R.string.unknow)));
								info_details.setText(videoDetailItem
										.getDescription());
								setPageTitle(videoDetailItem.getDescription());
								setParentTitle(videoDetailItem.getTitle());
								setCover(videoDetailItem.getHimgM7());
							}

							// Reports with a null list and reversed false, since this layout has
							// no episodes.
							if (listListener != null) {
								listListener.onListLoaded(null, clickParam,
										false);
							}
							break;

						}
						// Same sheet as clickParam 3, but with the duration instead of the episode
						// count, and filled on every pass without waiting on detailLoaded.
						case 0:
						{
							if (convertView.getTag() == null) {
								convertView = inflater
										.inflate(
												R.layout.framment_vd_details,
												null);

								convertView.setTag(true);
								viewCache.put(position, convertView);

							}

							TextView vd_content_score_hint = (TextView) convertView
									.findViewById(R.id.vd_score_hint);
							TextView vd_content_score = (TextView) convertView
									.findViewById(R.id.vd_score);
							TextView vd_content_name = (TextView) convertView
									.findViewById(R.id.vd_name);
							TextView vd_content_region = (TextView) convertView
									.findViewById(R.id.vd_region);
							TextView vd_content_update = (TextView) convertView
									.findViewById(R.id.vd_update);
							TextView vd_content_director = (TextView) convertView
									.findViewById(R.id.vd_director);
							TextView vd_content_starring = (TextView) convertView
									.findViewById(R.id.vd_starring);
							TextView vd_content_type = (TextView) convertView
									.findViewById(R.id.vd_type);
							TextView vd_content_releasetime = (TextView) convertView
									.findViewById(R.id.vd_releasetime);
							TextView vd_content_details = (TextView) convertView
									.findViewById(R.id.vd_details);
							TextView order_details_detail_one = (TextView) convertView
									.findViewById(R.id.order_details_one);
							TextView order_details_detail_two = (TextView) convertView
									.findViewById(R.id.order_details_two);
							TextView txt_download_instruction = (TextView) convertView
									.findViewById(R.id.download_instruction);
							txt_download_instruction.setText(AppState
									.getInstance().getDownloadInstruction());

							intoChannelButton = (Button) convertView
									.findViewById(R.id.into_channel);
							intoChannelButton.setOnClickListener(this);
							if (staticBean != null) { // 当有直播频道信息时，显示直播
								intoChannelButton.setVisibility(View.VISIBLE);
							}

							vd_content_score_hint.setText(context.getResources()
									.getString(R.string.details_score));
							if (videoDetailItem != null) {
								if (videoDetailItem.getNowseriescount() != 0)
									setCachedPosition(videoDetailItem.getNowseriescount());
							}
							if (videoDetailItem != null) {
								vd_content_score.setText(" "
										+ videoDetailItem
												.getAverageScoreValue());
								vd_content_name.setText(videoDetailItem
										.getTitle());
								vd_content_region
										.setText(context
												.getResources()
												.getString(
														R.string.detaile_region)
												+ (videoDetailItem
														.getOriginalCountry() == null ? "未知"
														: videoDetailItem
																.getOriginalCountry()));
								String programTime = "";
								int minutes = videoDetailItem.getLength();
								if (minutes >= 60) {
									programTime = minutes / 60 + "分钟";
								} else {
									programTime = minutes + "秒钟";
								}
								vd_content_update
										.setText(context
												.getResources()
												.getString(
														R.string.details_duration)
												+ programTime);
								vd_content_director
										.setText(context
												.getResources()
												.getString(
														R.string.details_director)
												+ (videoDetailItem
														.getDirector() == null ? "未知"
														: videoDetailItem
																.getDirector()));
								vd_content_starring
										.setText(context
												.getResources()
												.getString(
														R.string.details_starring)
												+ (videoDetailItem.getCast() == null ? "未知"
														: videoDetailItem
																.getCast()));
								vd_content_type.setText(context
										.getResources().getString(
												R.string.details_type)
										+ videoDetailItem.getCategoryName());
								vd_content_releasetime
										.setText(convertView
												.getResources()
												.getString(
														R.string.details_releasetime)
												+ (videoDetailItem
														.getReleasyear() == null ? "未知"
														: videoDetailItem
																.getReleasyear()));
								vd_content_details.setText(videoDetailItem
										.getDescription());
								setPageTitle(videoDetailItem.getDescription());
								setCover(videoDetailItem.getHimgM7());
								setParentTitle(videoDetailItem.getTitle());
							}

							if (listListener != null) {
								listListener.onListLoaded(null, clickParam,
										false);
							}
							break;
						}
						default:
							break;
						}
						break;
					}
					// Besides the list, the first related video is turned into a VideoDetailItem
					// with its ids, title, description and image, and sent to detailListener on
					// every rebuild.
					case AreaType.RELATED: {
						VideoEntity.VidoeInfo videoInfo = null;
						List<VideoEntity.VidoeInfo.VideoBean> relatedList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
						if (tab.getBindData() != null) {
							videoInfo = (VideoEntity.VidoeInfo) tab.getBindData().getInfo();
							if (videoInfo != null) {
								relatedList = videoInfo.getData();
							}
						}
						if (relatedList != null && relatedList.size() > 0 && detailListener != null) {
							if (relatedList.get(0) != null) {
								VideoDetailItem item = new VideoDetailItem();
								VideoEntity.VidoeInfo.VideoBean relaBean = relatedList.get(0);
								item.setContentId(relaBean.getContentId());
								item.setProductId(relaBean.getProductId());
								item.setTitle(relaBean.getTitle());
								item.setDescription(relaBean.getDescription());
								item.setHimgM7(relaBean.getHimgM7());
								detailListener.onDetailLoaded(item);
							}
						}
						switch (clickParam) {
						case 0:
						case 3:
						case 4:
						{
							// Grid view for clickParam 0, 3 and 4. The tag stays null until the
							// empty view is attached below, so the empty view is added once per
							// inflated layout, while the adapter is rebuilt on every pass.
							if (convertView.getTag() == null) {
								convertView = inflater
										.inflate(
												R.layout.related_gridview_layout,
												null);
								viewCache.put(position, convertView);
							}

							GridView relatedGV = (GridView) convertView.findViewById(R.id.related_list_activity_gv);

							relatedGV.setOnScrollListener(null);

							CorrelationAdapter ca = new CorrelationAdapter(
									relatedList, context, eventListener);
							ca.setPosition(position);
							ca.setClickParam(clickParam);
							relatedGV.setAdapter(ca);
							if (convertView.getTag() == null) {
								View emptyView = StateViewManager
										.getInstance()
										.createEmptyView(
												StringUtils
														.format(StateViewManager
																.getInstance()
																.getContext()
																.getString(
																		R.string.empty),
																""));
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams
										.addRule(RelativeLayout.CENTER_IN_PARENT);
								((ViewGroup) relatedGV.getParent()).addView(
										emptyView, layoutParams);
								relatedGV.setEmptyView(emptyView);
								convertView.setTag(true);
							}

							break;

						}
						// List view for clickParam 5 and 6. With no related videos no adapter is
						// set and the tag is simply marked, so later passes stop adding empty
						// views.
						case 5:
						case 6: {

							if (convertView.getTag() == null) {
								convertView = inflater
										.inflate(R.layout.related_detail_liveview,
												null);

								viewCache.put(position, convertView);
							}
							ListView lvview = (ListView) convertView
									.findViewById(R.id.related_detail_list);

							lvview.setOnScrollListener(null);
							if (relatedList != null && relatedList.size() > 0) {
								VideoSearchAdapter ca = new VideoSearchAdapter(
										context, relatedList, eventListener);
								ca.setIndex(position);
								ca.setClickType(clickParam);
								lvview.setAdapter(ca);
								if (convertView.getTag() == null) {
									View emptyView = StateViewManager
											.getInstance()
											.createEmptyView(
													StringUtils
															.format(StateViewManager
																	.getInstance()
																	.getContext()
																	.getString(
																			R.string.empty),
																	""));
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									layoutParams
											.addRule(RelativeLayout.CENTER_IN_PARENT);
									((ViewGroup) lvview.getParent()).addView(
											emptyView, layoutParams);
									lvview.setEmptyView(emptyView);
									convertView.setTag(true);
								}
							} else {
								convertView.setTag(true);
							}

							break;

						}
						default:
							break;
						}
						break;
					}
					// Same layouts as the related page, but fed only from the bound list and
					// without notifying detailListener. Here the tag is set at inflate, and an
					// empty view is added on every pass that has data.
					case AreaType.RELATED_LIST: {

						VideoEntity.VidoeInfo info = null;
						List<VideoEntity.VidoeInfo.VideoBean> relatedVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
						if (tab.getBindData() != null) {
							info = (VideoEntity.VidoeInfo) tab.getBindData()
									.getInfo();
							if (info != null) {
								relatedVideos = info.getData();
							}
						}
						// In the grid branch the adapter and empty view are set only for a
						// non-empty list; the list branch for 5 and 6 sets them even when the list
						// is empty.
						switch (clickParam) {
						case 0:
						case 3:
						case 4:
						{
							if (convertView.getTag() == null) {
								convertView = inflater.inflate(R.layout.related_gridview_layout, null);
								convertView.setTag(true);
								viewCache.put(position, convertView);
							}
							GridView relatedGV = (GridView) convertView.findViewById(R.id.related_list_activity_gv);
							relatedGV.setOnScrollListener(null);
							if (relatedVideos != null && relatedVideos.size() > 0) {
								CorrelationAdapter ca = new CorrelationAdapter(relatedVideos, context, eventListener);
								ca.setPosition(position);
								ca.setClickParam(clickParam);
								relatedGV.setAdapter(ca);
								View emptyView = StateViewManager.getInstance().createEmptyView(
										StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), ""));
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								((ViewGroup) relatedGV.getParent()).addView(emptyView, layoutParams);
								relatedGV.setEmptyView(emptyView);
							}
							break;
						}
						case 5:
						case 6:
						{
							if (convertView.getTag() == null) {
								convertView = inflater.inflate(
										R.layout.related_detail_liveview, null);
								convertView.setTag(true);
								viewCache.put(position, convertView);

							}
							ListView elvview = (ListView) convertView
									.findViewById(R.id.related_detail_list);

							elvview.setOnScrollListener(null);

							VideoSearchAdapter ca = new VideoSearchAdapter(
									context, relatedVideos, eventListener);
							ca.setIndex(position);
							ca.setClickType(clickParam);
							elvview.setAdapter(ca);
							View emptyView = StateViewManager.getInstance().createEmptyView(
									StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), ""));
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							((ViewGroup) elvview.getParent()).addView(emptyView, layoutParams);
							elvview.setEmptyView(emptyView);

							break;
						}
						default:
							break;
						}
						break;
					}
					// Mirrors the episode page with VarietyAdapter and a list view, but reverses
					// when seriesCount equals the total, the opposite of the episode test.
					case AreaType.SPECIAL: {
						List<VideoBeans> specialList = new ArrayList<VideoBeans>();
						SeriesBean info = null;
						if (tab.getBindData() != null) {
							info = (SeriesBean) tab.getBindData().getInfo();
							if (info == null) {
								break;
							}
							specialList = info.getData();
							LogUtil.info(TAG, "-->info" + info.toString());
						}
						// Waits on detailLoaded, as the episode page does, because seriesCount
						// comes from the detail response.
						if (detailLoaded) {
							List<VideoBeans> episodes = new ArrayList<VideoBeans>();
							episodes.addAll(specialList);
							if (convertView.getTag() == null) {
								convertView = inflater.inflate(R.layout.special_detail_list, null);

								convertView.setTag(true);
								viewCache.put(position, convertView);
							}
							ListView elvview = (ListView) convertView.findViewById(R.id.related_detail_list);
							int totalSize = info.getTotal();

							varietyAdapter = null;
							if (episodes != null && episodes.size() > 0) {
								if (seriesCount == totalSize)
								{
									reversed = true;

									Collections.reverse(episodes);
									if (varietyAdapter == null) {
										varietyAdapter = new VarietyAdapter(
												episodes, eventListener, context);
										varietyAdapter.setContentId(contentId);
										varietyAdapter
												.setSiteFolderId(siteFolderId);
										// 根据具体contentId选中剧集
										if (contentId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (contentId.equals(episodes.get(i)
														.getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}

										// In this reversed branch, a selectedPosition below the
										// list total wins; otherwise live interaction selects
										// selectedIndex. contentId is not cleared here, unlike on
										// the episode page.
										if (selectedPosition > -1
												&& selectedPosition < totalSize) {
											varietyAdapter
													.setSelectedIndex(selectedPosition);

										} else {
											if (fromLiveInteractive) {
												varietyAdapter
														.setSelectedIndex(selectedIndex);
											}
											varietyAdapter.setOrderBy(true);
										}
										// 当存在indexId
										if (indexId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (indexId.equals(episodes.get(i)
														.getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}
										if (playRecord && indexId != null) {
											indexId = null;
											varietyAdapter
													.setSelectedIndex(selectedIndex);
										}

										varietyAdapter.setOrderBy(true);
										elvview.setAdapter(varietyAdapter);
										View emptyView = StateViewManager
												.getInstance()
												.createEmptyView(
														StringUtils
																.format(StateViewManager
																		.getInstance()
																		.getContext()
																		.getString(
																				R.string.empty),
																		""));
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
										layoutParams
												.addRule(RelativeLayout.CENTER_IN_PARENT);
										((ViewGroup) elvview.getParent())
												.addView(emptyView,
														layoutParams);
										elvview.setEmptyView(emptyView);
									}

									if (listListener != null) {
										listListener
												.onListLoaded(episodes,
														clickParam, true);
									}

								} else {
									reversed = false;
									if (varietyAdapter == null) {
										varietyAdapter = new VarietyAdapter(
												episodes, eventListener, context);

										varietyAdapter.setContentId(contentId);
										varietyAdapter
												.setSiteFolderId(siteFolderId);
										// 根据具体contentId选中剧集
										if (contentId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (contentId.equals(episodes.get(i)
														.getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}

										// In the server-order branch, selectedPosition is checked
										// against seriesCount rather than the list total.
										if (selectedPosition > -1
												&& selectedPosition < seriesCount) {
											varietyAdapter
													.setSelectedIndex(selectedPosition);

										} else if (fromLiveInteractive) {
											varietyAdapter
													.setSelectedIndex(selectedIndex);
										}
										// 当存在indexId
										if (indexId != null) {
											for (int i = 0; i < episodes.size(); i++) {
												if (indexId.equals(episodes.get(i)
														.getContentId())) {
													selectedIndex = i;
													break;
												}
											}
										}
										if (playRecord && indexId != null) {
											indexId = null;
											varietyAdapter
													.setSelectedIndex(selectedIndex);
										}

										varietyAdapter.setOrderBy(false);
										elvview.setAdapter(varietyAdapter);
										View emptyView = StateViewManager
												.getInstance()
												.createEmptyView(
														StringUtils
																.format(StateViewManager
																		.getInstance()
																		.getContext()
																		.getString(
																				R.string.empty),
																		""));
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
										layoutParams
												.addRule(RelativeLayout.CENTER_IN_PARENT);
										((ViewGroup) elvview.getParent())
												.addView(emptyView,
														layoutParams);
										elvview.setEmptyView(emptyView);
									}

									if (listListener != null) {
										listListener
												.onListLoaded(episodes,
														clickParam, false);
									}
								}
							}
						}
						break;
					}
					// A fresh refresh layout is inflated on every pass, and tabRefreshing is set
					// so that a retried comment page inflates a new layout.
					case AreaType.ERROR: {
						tabRefreshing = true;
						convertView = inflater.inflate(R.layout.live_interact_tab_refresh, null);
						convertView.setTag(true);
						viewCache.put(position, convertView);
						TextView txtInfo = (TextView) convertView.findViewById(R.id.ErrInfo);
						if (txtInfo == null) {
							break;
						}
						ResponseInfo bindData = tab.getBindData();
						// The error text combines the message, or a server-error string when it is
						// empty, with the code. If formatting throws, only the server-error string
						// is shown.
						if (null != bindData && null != txtInfo) {
							try {
								txtInfo.setText(StringUtils.format(context.getString(R.string.error),
												TextUtils.isEmpty(bindData.getMsg()) ? context.getResources().getString(R.string.server_return_error) : bindData.getMsg(), bindData.getCode()));
							} catch (Exception e) {
								txtInfo.setText(StateViewManager.getInstance().getContext().getResources().getString(R.string.server_return_error));
								e.printStackTrace();
							}
						}
						// When the failed request was the detail, detailLoaded is set so that the
						// episode and special pages stop waiting on it.
						if (tab.getRefreshType() == AreaType.DETAIL) {
							LogUtil.debug(TAG, "get episode fail");
							if (!detailLoaded) {
								detailLoaded = true;
								notifyDataSetChanged();
							}
						}

						txtInfo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// A tap restores the original area type from the refresh type,
								// returns the tab to PENDING and clears the cached tag. The
								// rebuild then resends the request. For the detail tab,
								// detailLoaded is reset so that dependent pages wait again.
								NewLiveInteractNavigation.LiveInteractNewTab tab = tabs.get(position);
								tab.setStatus(LiveInteractTab.Status.PENDING);
								viewCache.get(position).setTag(null);
								tab.setAreaType(tab.getRefreshType());
								tab.setRefreshType(0);

								if (tab.getAreaType() == AreaType.DETAIL) {
									detailLoaded = false;
								}
								notifyDataSetChanged();
							}
						});
						break;
					}
					// Builds or reuses the comment layout, applies any newly loaded page, and
					// registers the keyboard listener.
					case AreaType.COMMENT: {
						currentTabIndex = position;
						// Because && binds tighter than ||, the cached view is reused if it holds
						// a comment list, or if comment widgets already exist and no error page
						// has forced a rebuild.
						if (viewCache.get(position) != null
								&& viewCache.get(position).findViewById(
										R.id.list_comment) != null
								|| commentListView != null && !tabRefreshing) {

							convertView = viewCache.get(position);
						} else {
							if (convertView.getTag() == null || tabRefreshing) {
								convertView = inflater.inflate(R.layout.fragment_comment, null);
								convertView.setTag(true);
								viewCache.put(position, convertView);
								tabRefreshing = false;
							}
							commentLayout = (ResizeLayout) convertView.findViewById(R.id.comment_layout);
							commentListView = (PullToRefreshListView) convertView.findViewById(R.id.fragment_pulltorefresh_listview);

							commentList = commentListView.getRefreshableView();
							commentListView.setOnRefreshListener(this);
							commentListView.setMode(PullToRefreshBase.Mode.BOTH);
							// A new header and input are inflated with each new layout. The header
							// is added before setAdapter, which ListView requires on older
							// platforms.
							commentHeader = inflater.inflate(R.layout.comment_edittext, null);
							commentInput = (EditText) commentHeader.findViewById(R.id.header_comment_input_et);
							// Touching the header input removes "parentId", so the next send posts
							// a top-level comment rather than a reply.
							commentInput.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									if (commentParams.containsKey("parentId")) {
										commentParams.remove("parentId");
									}
									return false;
								}
							});

							commentList.addHeaderView(commentHeader);

							// A rebuilt layout gets the existing adapter at once, so comments
							// already loaded show without a new request.
							if (commentAdapter != null) {
								commentList.setAdapter(commentAdapter);

								View emptyView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), ""));
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								((ViewGroup) commentList.getParent()).addView(emptyView, layoutParams);
								commentList.setEmptyView(emptyView);
							}

							viewCache.put(position, convertView);
						}

						// Without a pending load the view is returned early. This skips the resize
						// listener below, which was registered on an earlier pass.
						if (!tab.isNeedLoad()) {
							return convertView;
						}
						// Leaves need-load set, so the data is applied on a later pass once the
						// mode allows it.
						if (currentMode != DEFAULT_SORT && currentMode != noMode) {

							break;
						}
						tab.setNeedLoad(false);

						ResponseInfo bindData = tab.getBindData();
						if (bindData != null) {
							CommentInfo commentInfo = (CommentInfo) bindData.getCommentList();
							if (commentInfo != null) {
								List<Comment_v2> cells = (List<Comment_v2>) commentInfo.getData();
								commentInfo.getSize();
								int total = commentInfo.getTotal();
								commentInfo.getPage();
								commentInfo.getPagetotal();

								commentTotal = total;
								// A pull-down refresh clears the old pages here, just before the
								// new page 1 is appended.
								if (1 == commentRefresh) {

									comments.clear();
									commentRefresh = 0;
								}
								if (cells != null && cells.size() != 0) {
									comments.addAll(cells);

									if (commentAdapter == null) {
										commentAdapter = new CommentAdapter(
												null, context, comments,
												commentClickListener);
										commentList.setAdapter(commentAdapter);
										View emptyView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), ""));
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
										((ViewGroup) commentList.getParent()).addView(emptyView, layoutParams);
										commentList.setEmptyView(emptyView);
									} else {
										// Appending to the shared list needs only a notify. The
										// selection then moves to the last visible row, so the
										// list stays near where loading started.
										commentAdapter.notifyDataSetChanged();
										commentList.setSelection(commentList.getLastVisiblePosition());

									}
								} else {
									// When the response holds no comments and nothing is loaded,
									// one placeholder entry is added once; its fixed level marks
									// it for CommentAdapter.
									if (this.comments == null
											|| comments.size() == 0) {
										// 空评论占位
										Comment_v2 comment_v2 = new Comment_v2();
										comment_v2.setLevel(-99009);
										comments.add(comment_v2);
										if (commentAdapter == null) {
											commentAdapter = new CommentAdapter(
													null, context, comments,
													commentClickListener);
											commentList
													.setAdapter(commentAdapter);
											View emptyView = StateViewManager
													.getInstance()
													.createEmptyView(
															StringUtils
																	.format(StateViewManager
																			.getInstance()
																			.getContext()
																			.getString(
																					R.string.empty),
																			""));
											RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT);
											layoutParams
													.addRule(RelativeLayout.CENTER_IN_PARENT);
											((ViewGroup) commentList
													.getParent()).addView(
													emptyView, layoutParams);
											commentList.setEmptyView(emptyView);
										} else {
											commentAdapter
													.notifyDataSetChanged();
										}
									}
								}
								showLoadCompleteIfNeeded();
							}
						}
						commentLayout
								.setOnResizeListener(new ResizeLayout.OnResizeListener() {

									@Override
									public void onResize(int w, int h, int oldw,
											int oldh) {

										LogUtil.info(TAG, "talk " + "w-->" + w
												+ "h-->" + h + "oldw-->" + oldw
												+ "oldh-->" + oldh);

										// A zero width means the first layout pass, which is
										// ignored. Otherwise a height change of more than 200
										// counts as the keyboard: for example, 1200 to 700 posts
										// KEYBOARD_SHOW, and 700 to 1200 posts KEYBOARD_HIDE.
										if (oldw == 0 || w == 0) {
											return;
										}
										else if (h < oldh && oldh - h > 200) {
											messageHandler
													.sendEmptyMessage(MESSAGE_KEYBOARD_SHOW);
										}
										else if (h > oldh && h - oldh > 200) {
											messageHandler
													.sendEmptyMessage(MESSAGE_KEYBOARD_HIDE);
										}

									}
								});
						break;
					}
					default:
						break;
					}// switch
				}
			}
		}
		LogUtil.debug(TAG, "the same view :"
				+ (viewCache.size() <= position || convertView != viewCache.get(position) ? false : sameView)
				+ " position :" + position + " convertView :" + convertView
				+ " tag :" + (convertView == null ? "null" : convertView.getTag()));
		return convertView;
	}

	/**
	 * 加载直播频道信息
	 */
	private void loadStaticBean() {
		// Cleared before the request, so the button rule sees no entry until the callback sets
		// one. The contentId pair is sent only when productId is empty.
		staticBean = null;
		staticRequest.getStaticBeans(productId, new RequestCallback() {
			@Override
			public void onRequestSuccess(int handlerId, Object result) {
				handleResult(handlerId, (ResponseInfo<List<StaticBean>>) result);
			}

			private void handleResult(int handlerId,
					ResponseInfo<List<StaticBean>> result) {
				if (result == null || ListUtils.isEmpty(result.getInfo())) {
					return;
				}

				// Only the first returned entry is kept, and the current into-channel button, if
				// any, is shown.
				staticBean = result.getInfo().get(0);
				if (intoChannelButton != null)
					intoChannelButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onRequestFail(int handlerId, Response response) {
				staticBean = null;
				if (intoChannelButton == null)
					return;
				intoChannelButton.setVisibility(View.GONE);
			}
		}, TextUtils.isEmpty(productId) ? new BasicNameValuePair("contentId",
				contentId) : null);
	}

	/**
	 * 更新tab数据
	 * 
	 * @param position
	 *            :tab的索引
	 * @param areaType
	 *            :页面类型
	 * @param refreshType
	 *            :错误状态view时，点击刷新的页面类型
	 * @param data
	 *            :页面返回的数据
	 */
	public void onTabDataReady(int position, int areaType, int refreshType,
			ResponseInfo<? extends Object> data) {
		if (tabs != null && tabs.size() > position) {
			NewLiveInteractNavigation.LiveInteractNewTab tab = tabs.get(position);

			// A failed load of a later comment page keeps the comments already shown: it only
			// toasts and stops the spinner instead of turning the tab into an error page. A failed
			// page 1 goes through the normal path.
			if ((tab.getAreaType() == AreaType.COMMENT) && commentPage != 1
					&& areaType == AreaType.ERROR) { //加载评论异常
				if (commentListView != null) {
					new MessageToast(context)
							.show(context.getResources().getString(R.string.getData_failure), Toast.LENGTH_SHORT);
					commentListView.onRefreshComplete();
				}
			} else {
				// Stores the result and the possibly replaced area type. The notify then rebuilds
				// every page through createPageView, whose PENDING branch has already cached a
				// view for this position.
				tab.setBindData(data);
				tab.setStatus(LiveInteractTab.Status.COMPLETED);
				tab.setAreaType(areaType);
				tab.setRefreshType(refreshType);
				notifyDataSetChanged();
				viewCache.get(position).invalidate();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.into_channel: {
			// Sends the entry's click parameter and type to the entry's own dispatcher; nothing
			// happens before loadStaticBean finds one.
			if (staticBean != null) {
				Bundle data = new Bundle();
				data.putString("clickParam",
						staticBean.getClickParam());
				data.putInt("clickType",
						staticBean.getClickType());
				staticBean.dealWithClickType(context, data);
			}
		}
			break;
		case R.id.comment_sender_btn:
			// The keyboard is toggled before validation, so it changes even when an empty comment
			// is rejected.
			String comment = commentEditText.getText().toString().trim();
			// 隐藏键盘
			Context mContext = context.getApplicationContext();
			InputMethodManager manger = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			if (comment == null
					|| comment.length() == 0) {
				commentInput.requestFocus();
				new MessageToast(context).show(context.getString(R.string.commentnull), Toast.LENGTH_LONG);

				return;
			}

			// A bundle holding "parentId" came from a tapped comment and is sent as a reply with
			// the text added. Otherwise a top-level comment is built for parentContentId with
			// commentType 1.
			if (commentParams != null && commentParams.containsKey("parentId")) {

				AddCommentNewTask addCommentTask = new AddCommentNewTask(
						context);

				commentParams.putString("comment", comment);

				addCommentTask.AddComment_v2(commentParams, commentEditText);
			} else {
				Bundle detailsBuldle = new Bundle();
				detailsBuldle.putString("rid", parentContentId);
				detailsBuldle.putString("productId", productId);
				if (TextUtils.isEmpty(commentTitle)) {
					commentTitle = defaultTitle;
				}
				detailsBuldle.putString("title", commentTitle);
				detailsBuldle.putInt("commentType", 1);
				detailsBuldle.putString("comment", comment);

				AddCommentNewTask addCommentTask = new AddCommentNewTask(
						context);
				addCommentTask.AddComment_v2(detailsBuldle, commentEditText);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 生成tab标题
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the tab list, and the name is shown upper-cased.
		return tabs.get(position % tabs.size()).getName().toUpperCase();
	}

	/** 剧集 query parameters */
	private static String[] episodeParams = new String[] {
			"contentId", "productId" };
	/** 专题 query parameters */
	private static String[] detailSeriesParams = new String[] {
			"description", "himgM7", "categoryId", "contentId",
			"productId", "length" };
	/** 节目详情 query parameters */
	private static String[] detailParams = new String[] {
			"title", "description", "orgairdate", "cast", "director",
			"categoryName", "categoryId", "productId", "ptype", "ismulti",
			"nowseriescount", "seriescount", "releasyear", "length",
			"subcategoryName", "originalcountry", "host", "playCount",
			"himgM7", "imgM7", "imgnormal", "issueNo", "cpid", "cpname",
			"productName", "updatetime", "averageScoreValue",
			"noticeContentId" };

	/**
	 * Field lists requested from the server. varietyParams and informationParams hold the same
	 * fields but feed different requests.
	 */
	private static String[] varietyParams = new String[] {
			"description", "imgM7", "himgM7", "productId", "categoryId",
			"length", "contentType" };
	/** 相关查询 内容 */
	private static String[] informationParams = new String[] {
			"description", "imgM7", "himgM7", "productId", "categoryId",
			"length", "contentType" };

	/**
	 * 评论点击事件处理
	 */
	StateRestoreListener commentClickListener = new StateRestoreListener() {

		// Runs when a comment row is tapped. It opens the sender bar with a cleared input, adds
		// the product, title, rid and comment type to the row's bundle, and keeps the bundle as
		// commentParams for onClick.
		@Override
		public void onRestoreState(Bundle bundle) {

			LogUtil.info(TAG, "bundle-->" + bundle.toString());

			commentSenderBar.setVisibility(View.VISIBLE);
			CommonUtils.toggleKeyboard(commentEditText);
			commentEditText.requestFocus();
			commentEditText.setText("");

			bundle.putInt("commentType", 1);
			bundle.putString("productId", productId);
			bundle.putString("title", commentTitle);
			bundle.putString("rid", parentContentId);

			commentParams = bundle;
			LogUtil.info(TAG, "-->child comment onclick");
		}
	};

	private void requestEpisodes(final int position, final int areaType,
								 String[] fields) {
		// Asks for page 1 with up to MAX_PAGE_ITEMS entries, so the whole series comes back in one
		// response. A null success result or a failure turns the tab into ERROR, with this area
		// type kept as its refresh type.
		episodeRequest.querySeriesDetail(ptype, 1, MAX_PAGE_ITEMS, parentContentId, fields, new RequestCallback() {
			@Override
			public void onRequestSuccess(int handlerId, Object result) {
				handleResult(handlerId, (ResponseInfo<SeriesBean>) result);
			}

			private void handleResult(int handlerId,
					ResponseInfo<SeriesBean> info) {
				if (info != null) {
					onTabDataReady(position, areaType, 0, info);
				} else {
					onTabDataReady(position, AreaType.ERROR, areaType, info);
				}
			}

			@Override
			public void onRequestFail(int handlerId, Response response) {
				ResponseInfo info = new ResponseInfo();
				info.setCode(response.getCode());
				info.setMsg(response.getMsg());
				onTabDataReady(position, AreaType.ERROR, areaType, info);
			}
		}, new BasicNameValuePair("siteFolderId", parentSiteFolderId));
	}

	private void requestDetails(final int position, final int areaType) {

		// Falls back to contentId only when parentContentId is null, which applyBundle already
		// avoids unless contentId is null too.
		String detailRequestId = parentContentId == null ? contentId
				: parentContentId;
		episodeRequest.queryVideoDetail(detailRequestId, detailParams, recommendId, new RequestCallback() {
			@Override
			public void onRequestSuccess(int handlerId, Object result) {
				handleResult(handlerId, (ResponseInfo<VideoDetailItem>) result);
			}

			private void handleResult(int handlerId,
					ResponseInfo<VideoDetailItem> info) {
				// On success the callback and the activity's notice are handled before
				// onTabDataReady, which triggers the rebuild that renders the detail.
				if (info != null) {
					if (detailCallback != null) {
						detailCallback.onDetailLoaded(info);
					}
					if (info.getInfo() != null && context instanceof VideoDetailNewActivity)
						((VideoDetailNewActivity) context).showMessage(info.getInfo().getNoticeContentId());
					onTabDataReady(position, areaType, 0, info);
				} else {
					if (detailCallback != null) {
						detailCallback.onLoadStart();
					}
					onTabDataReady(position, AreaType.ERROR, areaType, info);
				}
			}

			@Override
			public void onRequestFail(int handlerId, Response response) {
				if (detailCallback != null) {
					detailCallback.onLoadStart();
				}
				ResponseInfo info = new ResponseInfo();
				info.setCode(response.getCode());
				info.setMsg(response.getMsg());
				onTabDataReady(position, AreaType.ERROR, areaType, info);
			}
		}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}
	
	private void requestVarieties(final int position, final int areaType) {
		// Fetches page 1 of DEFAULT_PAGE_LIMIT items with varietyParams and a type argument of 5.
		// Results and failures reach onTabDataReady the same way as the other requests.
		detailRequest
				.getVideoInfos(contentId, productId, contentType, 1,
						DEFAULT_PAGE_LIMIT, varietyParams, 5, new RequestCallback() {
							@Override
							public void onRequestSuccess(int handlerId, Object result) {
								handleResult(handlerId, (ResponseInfo<VideoEntity.VidoeInfo>) result);
							}

							private void handleResult(int handlerId,
									ResponseInfo<VideoEntity.VidoeInfo> info) {
								if (info != null) {
									onTabDataReady(position, areaType,
											0, info);
								} else {
									onTabDataReady(position,
											AreaType.ERROR, areaType, info);
								}
							}

							@Override
							public void onRequestFail(int handlerId, Response response) {
								ResponseInfo info = new ResponseInfo();
								info.setCode(response.getCode());
								info.setMsg(response.getMsg());
								onTabDataReady(position, AreaType.ERROR, areaType, info);
							}
						}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}
	
	private void requestSeriesList(final int position, final int areaType) {
		// Same call as requestVarieties, but with informationParams and a type argument of 3.
		detailRequest.getVideoInfos(contentId, productId, contentType, 1,
				DEFAULT_PAGE_LIMIT, informationParams, 3, new RequestCallback() {
					@Override
					public void onRequestSuccess(int handlerId, Object result) {
						handleResult(handlerId, (ResponseInfo<VideoEntity.VidoeInfo>) result);
					}

					private void handleResult(int handlerId,
							ResponseInfo<VideoEntity.VidoeInfo> info) {
						if (info != null) {
							onTabDataReady(position, areaType,
									0, info);
						} else {
							onTabDataReady(position,
									AreaType.ERROR, areaType, info);
						}
					}

					@Override
					public void onRequestFail(int handlerId, Response response) {
						ResponseInfo info = new ResponseInfo();
						info.setCode(response.getCode());
						info.setMsg(response.getMsg());
						onTabDataReady(position, AreaType.ERROR, areaType, info);
					}
				}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}


	/**
	 * 请求comments
	 */
	private void requestComments(final int position, final int areaType) {
		// Requests page commentPage with 20 comments per page for parentContentId. The spinner is
		// stopped before the result is dispatched, on both success and failure.
		commentRequest.getCommentPage(parentContentId, 1, commentPage, 20, new RequestCallback() {
			@Override
			public void onRequestSuccess(int handlerId, Object result) {
				handleResult(handlerId, (ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>) result);
			}

			private void handleResult(int handlerId,
					ResponseInfo<CommentInfo<ArrayList<Comment_v2>>> info) {
				if (commentListView != null) {
					commentListView.onRefreshComplete();
				}
				if (info != null) {
					onTabDataReady(position, areaType,
							0, info);
				} else {
					onTabDataReady(position, AreaType.ERROR,
							areaType, info);
				}
			}

			@Override
			public void onRequestFail(int handlerId, Response response) {
				if (commentListView != null) {
					commentListView.onRefreshComplete();
				}
				ResponseInfo info = new ResponseInfo();
				info.setCode(response.getCode());
				info.setMsg(response.getMsg());
				onTabDataReady(position, AreaType.ERROR, areaType, info);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		commentListView.post(new Runnable() {

			@Override
			public void run() {
				// The runnable sets commentRefresh right after queuing the message. The message
				// runs only after the runnable returns on the same thread, so the flag is already
				// 1 when the response is rendered.
				messageHandler.sendEmptyMessage(MESSAGE_REFRESH);
				commentRefresh = 1;
			}
		});

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		commentListView.post(new Runnable() {

			@Override
			public void run() {
				// The load-more message decides between fetching the next page and reporting that
				// all comments are loaded.
				messageHandler.sendEmptyMessage(MESSAGE_LOAD_MORE);

			}
		});

	}

	public CommentAdapter getCommentAdapter() {
		// Creates the adapter lazily. The comment page must already have been built, because
		// commentList must be set.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(null, context, comments,
					commentClickListener);
			commentList.setAdapter(commentAdapter);
		}
		return commentAdapter;
	}

	public EditText getCommentEditText() {
		return commentEditText;
	}

	public interface OnDetailLoadedListener {
		/**
		 * Called with the first related video, recast as a VideoDetailItem.
		 */
		void onDetailLoaded(VideoDetailItem item);
	}

	public interface OnListLoadedListener {
		/**
		 * The list is null for the detail layouts of clickParam 0, 5 and 6; reversed tells whether
		 * the list is in reverse server order.
		 */
		void onListLoaded(List<VideoBeans> list, int clickParam,
				boolean reversed);
	}

	/**
	 * Short-lived holder for the loading page's spinner, filled only in createPageView's PENDING
	 * branch.
	 */
	public class LoadingHolder {
		public ProgressBar progressBar;
		public VideoDetailPagerTabAdapter owner;
	}

}
