/*
 * Supplies the pages of the live interaction pager: one view per LiveInteractTab, each built
 * according to the tab's type and status. A tab starts PENDING, which shows a loading layout and
 * starts a request (through InteractiveApi callbacks or a LoadContentTask); the result comes back
 * through onTabDataLoaded, which stores it on the tab, marks it COMPLETED and calls
 * notifyDataSetChanged so createTabView rebuilds the page from the bound data. Built pages are
 * kept in viewCache by position and reused until resetTab or clearViews drops them. The comment
 * tab also owns the paging state (page, totalCount, refreshMode), which pull-to-refresh events
 * drive through the main-thread handler. Votes, lottery draws, image picking and comment sending
 * all run through this class.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.request2.Base64;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LiveInteractActivity.DisplayMode;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.AddCommentNewTask;
import com.zalvafen.video.asynctasks.GetLeftTimeTask;
import com.zalvafen.video.asynctasks.GetLotteryResultTask;
import com.zalvafen.video.asynctasks.LoadContentTask;
import com.zalvafen.video.beans.ActivityInfoEntity;
import com.zalvafen.video.beans.ActivityInfoEntity.AdInfo;
import com.zalvafen.video.beans.ActivityInfoEntity.NoteInfo;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.beans.AnswerBean.Answer;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CommentInfo;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveInteractTab.Status;
import com.zalvafen.video.beans.LotteryListDataList;
import com.zalvafen.video.beans.LotteryListInfoEntity;
import com.zalvafen.video.beans.PrizeSetBeans;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.RuleInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.fragment.adapter.CommentReplyAdapter;
import com.zalvafen.video.fragment.view.AuctionClosedView;
import com.zalvafen.video.fragment.view.AuctionView;
import com.zalvafen.video.fragment.view.BaseAuctionView;
import com.zalvafen.video.fragment.view.FixedPriceView;
import com.zalvafen.video.fragment.view.GuessPriceView;
import com.zalvafen.video.fragment.view.ItemWebView;
import com.zalvafen.video.fragment.view.LiveStockGuessNewView;
import com.zalvafen.video.fragment.view.LiveStockGuessView;
import com.zalvafen.video.fragment.view.PraiseSpreeDevilView;
import com.zalvafen.video.fragment.view.auctionProductWaitView;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.DataHelper;
import com.zalvafen.video.utils.BitmapUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.SpanUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TextEmojiUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MusicVoteView;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.NorVoteView;
import com.zalvafen.view.NorVoteView.VoteClickListener;
import com.zalvafen.view.PkVoteView;
import com.zalvafen.view.ResizeLayout;
import com.zalvafen.view.ResizeLayout.OnResizeListener;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** 
 * DESCRIPTION:异步加载适配器
 */
public class AsyncAdapter extends PagerAdapter implements OnClickListener, OnRefreshListener2<ListView> {

	/*输出调试日志的标签*/
	private static final String TAG = "AsyncAdapter";

	/**
	 * Message codes handled by handler below; background tasks are given that handler, so these
	 * values are what they post back to update the lottery button, the countdown, toasts, the
	 * keyboard-driven comment box and comment paging.
	 */
	public static final int MSG_BUTTON_ENABLE = 100;
	public static final int MSG_BUTTON_DISABLE = 101;
	public static final int MSG_COUNTDOWN_START = 102;
	public static final int MSG_COUNTDOWN_TICK = 103;
	public static final int MSG_TOAST = 104;
	public static final int MSG_TOAST_LOTTERY = 105;
	public static final int MSG_KEYBOARD_SHOW = 106;
	public static final int MSG_KEYBOARD_HIDE = 107;
	public static final int MSG_LOAD_FIRST = 108;
	public static final int MSG_LOAD_MORE = 110;
	public static final int MSG_DELAYED_TOGGLE = 111;
	/**默认刷新模式*/
	public static final int DEFAULT_MODE = 0;

	/**
	 * Static, so the value is shared by every adapter instance; the comment tab only binds newly
	 * loaded data while this is 1 or equal to loadModeNone (-2), and any other value makes it skip
	 * binding.
	 */
	public static int loadMode = 1;//异步加载模式
	public static int loadModeNone = -2;//异步加载模式

	private TextView titleView;
	private TextView countdownText;
	private ImageView countdownIcon;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	private MyImageView coverImage;
	private Button actionButton;
	/*带抽奖按钮的TAB*/
	private TextView lotteryIntegrationText;
	private int activityTitle;
	private long leftTime = 0;// 活动的剩余时间

	/**
	 * listview控件
	 */
	private ListView listView;
	private ResizeLayout resizeLayout;

	/**
	 * 评论部份控件
	 */
	private Button commentSendButton;
	private ImageView commentImageView;

	/*弹幕评论和用户输入的txt框*/
	private EditText headerCommentInput;
	private EditText commentInput;
	private LinearLayout commentInputLayout;

	/**
	 * 滚动的查询结果提示
	 */
	private AlwaysMarqueeTextView noteText;
	private BaseAdapter listAdapter;// 评论列表的adapter

	private MyImageView relatedGridNoteImage;
	private MyImageView relatedListNoteImage;
	private MyImageView specialNoteImage;
	/**
	 * Reference time handed to every auction view constructor; set to the current time when the
	 * auction tab starts loading and replaced by the value reported back through
	 * onAuctionActivitiesLoaded.
	 */
	private long auctionStartMillis;// 竞拍活动的开始时间
	private float touchDownX;
	private float touchUpX;
	private MyWebView webView;
	private String cmmUrl;//对赌新活动的url

	/*栏目编号*/
	private String liveId;// 栏目编号
	/*房间编号*/
	private String rid;// 活动编号
	/*直播名*/
	private String title;// 直播名

	/**
	 * 下拉listview
	 */
	private PullToRefreshListView pullRefreshList;// 下拉刷新列表
	private View commentEditView;

	/*异步加载任务*/
	private LoadContentTask loadTask;
	private NorVoteView norVoteView;
	private MusicVoteView musicVoteView;
	private PkVoteView pkVoteView;
	private View lotteryFooter;

	private String activityId;//活动的activityid
	private MyImageView episodeNoteImage;
	/**
	 * Holds whichever auction-type view was built last for the auction tab; onCouponSelected
	 * forwards to it and it is replaced each time the auction page is rebuilt.
	 */
	public BaseAuctionView currentAuctionView;// 拍卖、竞价等view
	LotteryNumberAdapter lotteryAdapter;
	ListView lotteryListView;
	public ActivityInfoEntity activityInfo;

	/**
	 * Tab list indexed by pager position; every position passed to createTabView, onTabDataLoaded
	 * and the click handlers indexes into this list, so it must not be reordered while requests
	 * are outstanding.
	 */
	public ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	/*抽奖可以用的奖票数*/
	private int lotteryCount = 0;
	/*评论列表的数据集*/
	public List comments = new ArrayList();
	/*是否初始化*/
	private boolean initialized = false;
	/*上次选中的TAB序号*/
	private int lastIndex = -1;

	/**
	 * 分页信息，用于获取活动列表的评论信息
	 */
	private int page=1;// 页码
	private int pageSize=20;// 每页条数
	private int totalCount=-1;// 总共数据条数
	private int lotteryPage = 1;// 抽奖列表的分页下标
	
	/**
	 * Only the current comment page number is written here, kept in step with page by the
	 * first-page and load-more paths.
	 */
	private Bundle pageBundle = new Bundle();
	/*评论传递的参数*/
	public Bundle commentParams = new Bundle();
	/**
	 * Maps pager position to the LoadContentTask started for it; onTabDataLoaded replaces the
	 * entry with null once that position's data is stored.
	 */
	private HashMap<Integer, LoadContentTask> loadTasks = new HashMap<Integer, LoadContentTask>();
	private List<LotteryListDataList> lotteryData = new ArrayList<LotteryListDataList>();
	/**
	 * Page views by pager position. A position may map to null after resetTab, which createTabView
	 * treats the same as a missing entry and rebuilds the page.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer,View> viewCache = new HashMap<Integer,View>();
	/**控制按钮是否可重复提交*/
	private boolean submitReady = true;

	/**抽奖总条数*/
	private int lotteryTotal = -1;
	/**暂停刷新*/
	private boolean pendingRefresh = false;
	/**
	 * Makes requestActivityInfo run at most once per adapter: the first completed tab of a
	 * qualifying type sets it, and nothing here sets it back to false.
	 */
	private boolean activityInfoRequested = false;// 当前的直播是否已经请求过直播信息
	private InteractiveApi interactiveApi = new InteractiveApiImpl();// 读取直播互动
	/**
	 * Set when an auction view reports fresh activity data; while true the auction page is rebuilt
	 * from the tab's data instead of reusing the cached view, and it is cleared again once the new
	 * view is built.
	 */
	public boolean auctionUpdated = false;// 竞拍活动是否更新过
	/** Whether the auction tab is shown; the activity sets it and compares against it. */
	public boolean auctionEnabled = false;
	/**
	 * Parses the server, pre-announcement and end times of auction activities; markOutOfRange,
	 * updateAuctionTabTitle and the type 8 branch all compare times produced by this same pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Auction views call back here with newly loaded activities; the data is routed into
	 * onAuctionActivitiesLoaded, which rebinds position 0.
	 */
	private AuctionListener auctionListener = new AuctionListener() {

		@Override
		public void onAuctionActivities(BaseEntity<List<AuctionActivityInfo>> activity, long startMillis) {
			onAuctionActivitiesLoaded(activity, startMillis);
		}
	};
	/*是否是新对赌*/
	public boolean isGuessNew = false;
	/*拍照上传的图片*/
	private String uploadedImage = null;
	/*活动的下标选中*/
	private int currentTabIndex = 0;

	// 处理UI更新
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case runs on the thread the Handler was created on, so the view fields touched
			// here are only changed from that thread even when the message came from a background
			// task.
			switch (msg.what) {
				case MSG_BUTTON_ENABLE:
					// 激活抽奖按钮
					actionButton.setEnabled(true);
					break;
				case MSG_BUTTON_DISABLE:
					// 屏蔽抽奖按钮
					actionButton.setEnabled(false);
					break;
				case MSG_COUNTDOWN_START:
					// 启动倒计时
					Bundle data = msg.getData();
					// The left time arrives in the message bundle under "leftTime"; a value of
					// zero or less skips the countdown and shows the finished text at once.
					leftTime = data.getLong("leftTime");
					if (leftTime <= 0) {
						countdownIcon.setVisibility(View.GONE);
						countdownText.setText("活动结束");
					} else {
						countdownRunnable.run();
					}
					break;
				case MSG_COUNTDOWN_TICK:
					// 倒计时时间流逝
					LogUtil.debug(TAG, TimeUtils.formatDuration(leftTime));
					countdownText.setText(TimeUtils.formatDuration(leftTime));
					break;
				case MSG_TOAST:
					String msgStr = msg.getData().getString("msg");
					Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
					break;
				// The lottery-result message always shows its text as a toast; the exact text "no
				// data return" stops here without touching the counter, and any other text counts
				// as one used draw, so lotteryCount drops by one before the remaining count is
				// substituted for the "y" in the lottery_integration string.
				case MSG_TOAST_LOTTERY:
					String msg1 = msg.getData().getString("msg");
					Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
					if(msg1.equals("no data return")){
						return;
					}else {
						lotteryCount--;
					}
					lotteryIntegrationText.setVisibility(View.VISIBLE);
					lotteryIntegrationText.setText(context.getResources().getString(R.string.lottery_integration).replace("y",String.valueOf(lotteryCount)));
					break;
					// 监控软键盘高度显示评论框
				case MSG_KEYBOARD_SHOW:
					LogUtil.info(TAG, "MESSAGE_KEYBOARD_SHOW");
					commentInputLayout.setVisibility(View.VISIBLE);
					commentEditView.setVisibility(View.GONE);
					commentInput.requestFocus();
					// Moves the cursor to the end of whatever text is already in the box, so
					// typing continues after a partly written comment instead of at its start.
					Editable spanText = commentInput.getText();
					if (spanText instanceof Spannable) {
						Selection.setSelection((Spannable) spanText, spanText.length());
					}
					// 键盘弹起之后隐藏TAB
					((LiveInteractActivity)context).setHidden(true);
					break;
					// 监控软键盘高度隐藏评论框
				case MSG_KEYBOARD_HIDE:
					LogUtil.info(TAG, "MESSAGE_KEYBOARD_HIDE");
					commentEditView.setVisibility(View.VISIBLE);
					commentInputLayout.setVisibility(View.GONE);
					// 键盘收起之后显示TAB
					((LiveInteractActivity)context).setHidden(false);
					break;
				// Reloads page 1 of the comment tab at selectedIndex2 of the activity. In reply
				// display mode it asks for replies, otherwise for comments; either way the result
				// is bound at currentTabIndex, and setNeedLoad(true) makes the next createTabView
				// bind it again. refreshMode is set to 1 by the caller so the old list is cleared
				// first.
				case MSG_LOAD_FIRST:
					ViewHolder tHolder = new ViewHolder();
					tHolder.adapter = AsyncAdapter.this;
					loadTask = new LoadContentTask(context);
					final LiveInteractTab tab = tabs.get(((LiveInteractActivity)context).selectedIndex2);
						tab.setNeedLoad(true);
						page=1;
						pageBundle.putInt("page",page);
						if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
							interactiveApi.getReplies(tab.getId(), page, pageSize, new RequestCallback() {
								@Override
								public void onRequestSuccess(int flag, Object response) {
									handleSuccess(flag, (BaseEntity) response);
								}

								public void handleSuccess(int flag,
										final BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>> response) {
									// display the response
									if (pullRefreshList != null) {
										pullRefreshList.onRefreshComplete();
									}
                                    // A null success body is turned into the error type with the
                                    // tab's real type kept as refreshType, so the error page's
                                    // retry button can restore it.
                                    if(response!=null){
                                        onTabDataLoaded(currentTabIndex, tab.getType(), 0, response);
                                    }else{
                                        onTabDataLoaded(currentTabIndex, TabType.TYPE_ERROR_SELF, tab.getType(), response);
                                    }
								}

								@Override
								public void onRequestFail(int code, Response rsp) {
									// The failure is shown as an error page for the whole tab;
									// because page was reset to 1 above, onTabDataLoaded does not
									// take its keep-the-old-list path for this case.
									pullRefreshList.onRefreshComplete();
									BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
									failBase.setCode(rsp.getCode());
									failBase.setMsg(rsp.getMsg());
									onTabDataLoaded(currentTabIndex, TabType.TYPE_ERROR_SELF, tab.getType(), failBase);
								}
							});
						}else {
							// 加载评论列表数据
							interactiveApi.getComments(tab.getId(), 1,page, pageSize, new RequestCallback() {
								@Override
								public void onRequestSuccess(int flag, Object response) {
									handleSuccess(flag, (BaseEntity) response);
								}

								public void handleSuccess(int flag, final BaseEntity<CommentInfo<ArrayList<Comment_v2>>> response) {
									// display the response
									pullRefreshList.onRefreshComplete();
                                    if(response!=null){
                                        onTabDataLoaded(currentTabIndex, tab.getType(), 0, response);
                                    }else{
                                        onTabDataLoaded(currentTabIndex, TabType.TYPE_ERROR_SELF, tab.getType(), response);
                                    }
								}

								@Override
								public void onRequestFail(int code, Response rsp) {
									pullRefreshList.onRefreshComplete();
									BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
									failBase.setCode(rsp.getCode());
									onTabDataLoaded(currentTabIndex, TabType.TYPE_ERROR_SELF, tab.getType(), failBase);
								}
							});
						}
						
						break;
				case MSG_LOAD_MORE:
					// Page count is rounded up from totalCount: with totalCount 45 and pageSize
					// 20, (45 + 19) / 20 = 3, so pages 2 and 3 load and a fourth pull shows
					// load_completed. While totalCount is still -1, (-1 + 19) / 20 = 0 and no
					// further page is requested.
					if (page < ((totalCount + pageSize - 1) / pageSize)) {
						page++;// 页码自增加载下一页
						pageBundle.putInt("page",page);
						ViewHolder holder = new ViewHolder();
						holder.adapter = AsyncAdapter.this;
						loadTask = new LoadContentTask(context);
						final LiveInteractTab tab1 = tabs.get(((LiveInteractActivity)context).selectedIndex2);
						if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
							interactiveApi.getReplies(tab1.getId(), page, pageSize, new RequestCallback() {
								@Override
								public void onRequestSuccess(int flag, Object response) {
									handleSuccess(flag, (BaseEntity) response);
								}

								public void handleSuccess(int flag,
										final BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>> response) {
									// display the response
									pullRefreshList.onRefreshComplete();
                                    if(response!=null){
                                        onTabDataLoaded(currentTabIndex, tab1.getType(), 0, response);
                                    }else{
                                        onTabDataLoaded(currentTabIndex, TabType.TYPE_ERROR_SELF, tab1.getType(), response);
                                    }
								}

								@Override
								public void onRequestFail(int code, Response rsp) {
									pullRefreshList.onRefreshComplete();
									BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
									failBase.setCode(rsp.getCode());
									failBase.setMsg(rsp.getMsg());
									onTabDataLoaded(currentTabIndex, TabType.TYPE_ERROR_SELF, tab1.getType(), failBase);
								}
							});
						}else{
							interactiveApi.getComments(tab1.getId(), 1,page, pageSize, new RequestCallback() {
								@Override
								public void onRequestSuccess(int flag, Object response) {
									handleSuccess(flag, (BaseEntity) response);
								}

								public void handleSuccess(int flag, final BaseEntity<CommentInfo<ArrayList<Comment_v2>>> response) {
									// display the response
									pullRefreshList.onRefreshComplete();
                                    if(response!=null){
                                        onTabDataLoaded(currentTabIndex, tab1.getType(), 0, response);
                                    }else{
                                        // In the normal comment mode a null load-more result only
                                        // produces a toast, so the comments already shown stay in
                                        // place.
                                        new MessageToast(context).show( StateViewManager.getInstance().getContext().getString(R.string.commentexception), Toast.LENGTH_SHORT);
                                    }
								}

								@Override
								public void onRequestFail(int code, Response rsp) {
									pullRefreshList.onRefreshComplete();
									if(rsp!=null && rsp.getMsg()!=null){
										new MessageToast(context).show(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh),
												rsp.getMsg(), rsp.getCode()), Toast.LENGTH_SHORT);
									}
								}
							});
						}
						// Set after the request is issued so the bind step in createTabView runs
						// once more when the page arrives and appends it.
						tab1.setNeedLoad(true);
					} else {
						// Nothing left to load: the refresh indicator still has to be closed, or
						// the pull-up spinner would stay visible.
						new MessageToast(context).show(context.getResources().getString(R.string.load_completed), Toast.LENGTH_SHORT);
						pullRefreshList.onRefreshComplete();
					}
					break;
				// Posted with a delay by onImagePicked so the keyboard is toggled back once the
				// image chooser has returned.
				case MSG_DELAYED_TOGGLE:
					LogUtil.debug(TAG, TimeUtils.formatDuration(leftTime));
					CommonUtils.toggleKeyboard(commentInput);
					break;
				default:
					break;
			}
		}
	};

	// 倒计时
	Runnable countdownRunnable = new Runnable() {
		// Runs once per second through postDelayed while leftTime is zero or more, posting a tick
		// to redraw the text and then decrementing leftTime; for example with leftTime 2 it runs
		// at 2, 1 and 0, and the next run at -1 stops rescheduling and shows the finished text.
		@Override
		public void run() {
			// 每倒数 1秒
			if (leftTime >= 0) {
				LogUtil.debug(TAG, "倒计时ing");
				handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
				leftTime--;
				handler.postDelayed(countdownRunnable, 1000);
			} else {
				LogUtil.debug(TAG, "倒计时结束");
				handler.removeCallbacks(countdownRunnable);
				countdownIcon.setVisibility(View.GONE);
				countdownText.setText("活动结束");
			}
		}
	};

	// 点击子评论时打开输入框
	StateRestoreListener childCommentListener = new StateRestoreListener() {
		@Override
		public void onRestoreState(Bundle bundle) {
			// Called when a child comment is tapped: the comment box is opened with empty text and
			// the tapped item's bundle becomes commentParams, so the send button then treats the
			// next submission as a reply.
			LogUtil.info(TAG, "bundle-->" + bundle.toString());
			commentInputLayout.setVisibility(View.VISIBLE);
			CommonUtils.toggleKeyboard(commentInput);
			commentInput.requestFocus();
			commentInput.setText("");
			// Marks the reply as a text comment, and uploadedImage and the thumbnail are reset so
			// an image picked for an earlier comment is not attached to the reply.
			bundle.putInt("commentType", 1);
			commentParams = bundle;
			uploadedImage = null;
			commentImageView.setImageBitmap(BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_img_default)));
			LogUtil.info(TAG, "-->child comment onclick");
		}
	};
	/**刷新模式*/
	private int refreshMode = 0;

	/*布局解释器*/
	private LayoutInflater inflater;

	/*上下文*/
	private Context context;
	/** 来自上个页面的活动ID*/
	private String beanSetActivityId;

	/*资源信息*/
	private Resources resources;
	public StateRestoreListener restoreListener;

	/*Activity*/
	private FragmentActivity activity;

	/**
	 * Stores the tabs, inflater, context, resources and the activity id from the previous page;
	 * with this constructor the activity field stays null.
	 */
	public AsyncAdapter(ArrayList<LiveInteractTab> tabs, Context context, String beansetActivityId,StateRestoreListener listener) {
		for (int i = 0; i < loadTasks.size(); i++) {
			loadTasks.get(i).cancel(true);
		}
		viewCache.clear();
		this.tabs = tabs;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		beanSetActivityId = beansetActivityId;
		resources = context.getResources();
		restoreListener = listener;
	}

	/**
	 * Same setup as the other constructor, and also keeps the FragmentActivity that the auction
	 * views receive and that starts the image picker.
	 */
	public AsyncAdapter(ArrayList<LiveInteractTab> tabs, Context context, String beansetActivityId,StateRestoreListener listener,FragmentActivity activity) {
		for (int i = 0; i < loadTasks.size(); i++) {
			loadTasks.get(i).cancel(true);
		}
		viewCache.clear();
		this.tabs = tabs;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		beanSetActivityId = beansetActivityId;
		resources = context.getResources();
		restoreListener = listener;
		this.activity=activity;
	}

	/**
	 * 获取评论框编辑框的引用
	 *
	 * @return
	 */
	public EditText getCommentInput() {
		return commentInput;
	}

	/**
	 * Entry point for refreshed auction data: records the start time, sets auctionUpdated so the
	 * cached auction page is not reused, and marks the player ready when the context is the live
	 * interaction activity.
	 */
	public void onAuctionActivitiesLoaded(BaseEntity<List<AuctionActivityInfo>> activity, long startMillis) {
		auctionStartMillis = startMillis;
		auctionUpdated = true;
		try {
			if (context instanceof LiveInteractActivity) {
				((LiveInteractActivity) context).isPlayerReady = true;
			}
		} catch (Exception e) {
			// ignored
		}
		// Always binds to position 0 with no refresh type, so this path assumes the auction tab is
		// the first tab.
		onTabDataLoaded(0, TabType.TYPE_AUCTION, 0, activity);
	}

	/**
	 * 设置活动ID
	 *
	 * @param activityId
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * Hands the comments list to the comment list's adapter again, after a caller added to it or
	 * replaced it (filterComments returns a new list); the caller then redraws that adapter.
	 */
	public void refreshList() {
		// Only CommentAdapter and CommentReplyAdapter receive the list; any other adapter type, or
		// no adapter at all, is left untouched.
		if (listAdapter instanceof CommentAdapter) {
			((CommentAdapter) listAdapter).comments = comments;
		} else if (listAdapter instanceof CommentReplyAdapter) {
			((CommentReplyAdapter) listAdapter).items = comments;
		}
	}

	/**
	 * Needs listView, which exists only after the comment page has been inflated; the adapter type
	 * follows the display mode as in the bind step of createTabView, and the adapter is created
	 * and attached once, then reused.
	 */
	public BaseAdapter getOrCreateListAdapter(LiveInteractTab tab) {
		if (listAdapter == null) {
			if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
				listAdapter = new CommentReplyAdapter(tab,context, comments,childCommentListener);
			}else{
				listAdapter = new CommentAdapter(tab,context, comments,childCommentListener);
			}
			listView.setAdapter(listAdapter);
		}
		return listAdapter;
	}

	/**
	 * 重置TAB为待初始化状态
	 */
	public void resetTab(int currentIndex, int tabIndex) {
		// Only acts when a view is cached for currentIndex. The comment state is cleared only when
		// tabIndex is that same position, while lottery data is cleared in every case.
		if (viewCache.get(currentIndex) != null) {
			if (tabIndex == currentIndex) {
				comments.clear();
				page = 1;
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
					listAdapter = null;
				}
			}
			lotteryData.clear();
			if (lotteryAdapter != null) {
				lotteryAdapter = null;
			}
			// Storing null rather than removing the key keeps the cache size unchanged, which
			// instantiateItem compares against position.
			viewCache.put(currentIndex, null);
		}
	}

	/**
	 * The cast assumes the current auction view is an AuctionView, the class built for auction
	 * type 2; with any other auction view the cast throws ClassCastException.
	 */
	public void onCouponSelected(Record coupon) {
		if (currentAuctionView != null) {
			((AuctionView) currentAuctionView).setCoupouResult(coupon);
		}
	}

	/**
	 * 列表数目
	 */
	@Override
	public int getCount() {
		// An empty tab list gets one blank tab with a single-space name, so the pager always has
		// at least one page and getPageTitle has a name to return.
		if (tabs == null || tabs.size() == 0) {
			// for default empty tab
			LiveInteractTab tab = new LiveInteractTab();
			tab.setType(TabType.TYPE_BLANK);
			tab.setName(" ");
			tabs.add(tab);
		}
		return tabs == null ? 0 : tabs.size();
	}

	/**
	 * Builds or reuses the page for one position in three stages: a PENDING tab gets a loading
	 * layout and starts its request, a RUNNING tab gets a fresh loading layout, and a COMPLETED
	 * tab is drawn from its bound data or shown as an error page. Every path ends with the
	 * resulting view stored in viewCache except the early returns.
	 */
	@SuppressLint("NewApi")
	public View createTabView(final int position, View convertView) {
		View view = convertView;
		// Positions beyond the tab list fall through and return convertView unchanged.
		if (tabs != null && tabs.size() > 0 && tabs.size() > position) {// 避免索引越界
			final LiveInteractTab tab = tabs.get(position);
			final int type = tab.getType();
			final ViewHolder holder = new ViewHolder();
			// The holder is tagged on the loading view and carries this adapter into
			// LoadContentTask for the types loaded that way.
			if (tab.getStatus() == Status.PENDING) {// 全新的TAB
				view = inflater.inflate(R.layout.live_interact_tab_loading, null);
				holder.adapter = this;
				holder.progressBar = (ProgressBar) view.findViewById(R.id.live_interact_loading);
				view.setTag(holder);
				loadTask = new LoadContentTask(context);
				switch (type) {
				// Records this position as currentTabIndex, the index that pull-to-refresh results
				// are later bound to.
				case TabType.TYPE_COMMENT://评论
					currentTabIndex = position;
					// 加载评论列表数据
					if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
						// Requests the current page, normally 1, using pageSize; replies in the
						// non-normal display mode and flat comments otherwise, with the loaded
						// response bound to this position.
						interactiveApi.getReplies(tab.getId(), page, pageSize, new RequestCallback() {
							@Override
							public void onRequestSuccess(int flag, Object response) {
								handleSuccess(flag, (BaseEntity) response);
							}

							public void handleSuccess(int flag,
									final BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>> response) {
								// display the response
								if(response!=null){
									onTabDataLoaded(position, type, 0, response);
								}else{
									onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
								}
							}

							@Override
							public void onRequestFail(int code, Response rsp) {
								BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
								failBase.setCode(rsp.getCode());
								failBase.setMsg(rsp.getMsg());
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
							}
						});
					}else {
						// 加载评论列表数据
						interactiveApi.getComments(tab.getId(), 1,page, pageSize, new RequestCallback() {
							@Override
							public void onRequestSuccess(int flag, Object response) {
								handleSuccess(flag, (BaseEntity) response);
							}

							public void handleSuccess(int flag, final BaseEntity<CommentInfo<ArrayList<Comment_v2>>> response) {
								// display the response
								if(response!=null){
									onTabDataLoaded(position, type, 0, response);
								}else{
									onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
								}
							}

							@Override
							public void onRequestFail(int code, Response rsp) {
								BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
								failBase.setCode(rsp.getCode());
								failBase.setMsg(rsp.getMsg());
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
							}
						});
					}
					break;
				case TabType.TYPE_RULE://规则介绍
					// Rules, votes and answers are all fetched by the adapter's activityId rather
					// than the tab id, so setActivityId must be called before these tabs are first
					// drawn.
					interactiveApi.getRules(activityId, new RequestCallback() {
						@Override
						public void onRequestSuccess(int flag, Object response) {
							handleSuccess(flag, (BaseEntity) response);
						}

						public void handleSuccess(int flag, final BaseEntity<RuleInfo> response) {
							// display the response
							if(response!=null){
								onTabDataLoaded(position, type, 0, response);
							}else{
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
							}
						}

						@Override
						public void onRequestFail(int code, Response rsp) {
							BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
							failBase.setCode(rsp.getCode());
							failBase.setMsg(rsp.getMsg());
							onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
						}
					});


					break;
				case TabType.TYPE_NOR_VOTE:
					interactiveApi.getAnswers(activityId, new RequestCallback() {
						@Override
						public void onRequestSuccess(int flag, Object response) {
							handleSuccess(flag, (BaseEntity) response);
						}

						public void handleSuccess(int flag, final BaseEntity<List<AnswerBean>> response) {
							// display the response
							if(response!=null){
								onTabDataLoaded(position, type, 0, response);
							}else{
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
							}
						}

						@Override
						public void onRequestFail(int code, Response rsp) {
							BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
							failBase.setCode(rsp.getCode());
							failBase.setMsg(rsp.getMsg());
							onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
						}
					});

					break;
				case TabType.TYPE_MUSIC_VOTE://MUSIC和普通投票 一样的位置
					interactiveApi.getAnswers(activityId, new RequestCallback() {
						@Override
						public void onRequestSuccess(int flag, Object response) {
							handleSuccess(flag, (BaseEntity) response);
						}

						public void handleSuccess(int flag, final BaseEntity<List<AnswerBean>> response) {
							// display the response
							if(response!=null){
								onTabDataLoaded(position, type, 0, response);
							}else{
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
							}
						}

						@Override
						public void onRequestFail(int code, Response rsp) {
							BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
							failBase.setCode(rsp.getCode());
							failBase.setMsg(rsp.getMsg());
							onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
						}
					});
					break;
				case TabType.TYPE_PK_VOTE://PK和普通投票 一样的位置
					interactiveApi.getAnswers(activityId, new RequestCallback() {
						@Override
						public void onRequestSuccess(int flag, Object response) {
							handleSuccess(flag, (BaseEntity) response);
						}
						public void handleSuccess(int flag, final BaseEntity<List<AnswerBean>> response) {
							// display the response
							if(response!=null){
								onTabDataLoaded(position, type, 0, response);
							}else{
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
							}
						}

						@Override
						public void onRequestFail(int code, Response rsp) {
							BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
							failBase.setCode(rsp.getCode());
							failBase.setMsg(rsp.getMsg());
							onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
						}
					});

					break;
				case TabType.TYPE_ANSWERS://动态投票
					interactiveApi.getAnswers(activityId, new RequestCallback() {
						@Override
						public void onRequestSuccess(int flag, Object response) {
							handleSuccess(flag, (BaseEntity) response);
						}

						public void handleSuccess(int flag, final BaseEntity<List<AnswerBean>> response) {
							// 根据第一个问题的类型选择投票TAB
							List<AnswerBean> list = response.getInfo();
							// The first answer's type picks the vote view: 5 gives the normal
							// vote, 6 the PK vote and any other value the music vote, and the
							// tab's type is changed to that choice in onTabDataLoaded. An empty or
							// missing list calls nothing, so the tab stays RUNNING and keeps its
							// loading page.
							if(list != null && list.size() > 0){
								int tempType =  list.get(0).getType();
								if(tempType == 5){
									if(response!=null){
										onTabDataLoaded(position, TabType.TYPE_NOR_VOTE, 0, response);
									}else{
										onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, TabType.TYPE_NOR_VOTE, response);
									}
								}else if(tempType == 6){
									if(response!=null){
										onTabDataLoaded(position, TabType.TYPE_PK_VOTE, 0, response);
									}else{
										onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, TabType.TYPE_PK_VOTE, response);
									}
								}else {
									if(response!=null){
										onTabDataLoaded(position, TabType.TYPE_MUSIC_VOTE, 0, response);
									}else{
										onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, TabType.TYPE_MUSIC_VOTE, response);
									}
								}
							}
						}
						@Override
						public void onRequestFail(int code, Response rsp) {
							BaseEntity<List<AnswerBean>> failBase = new BaseEntity<List<AnswerBean>>();
							failBase.setCode(rsp.getCode());
							failBase.setMsg(rsp.getMsg());
							onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
						}
					});
					break;
				// Passes the tab id under "activityid" with type 1 to LoadContentTask; the page
				// drawn for this type reads its bound data as a list of PrizeSetBeans.
				case TabType.TYPE_6: {
					Bundle bundle = new Bundle();
					bundle.putString("activityid", tab.getId());
					bundle.putInt("type", 1);
					loadTask.execute(position, type, holder, bundle);
					break;
				}
				// Requests the lottery list page by page, 10 rows per request, starting from
				// lotteryPage; the scroll listener built later increments lotteryPage for the
				// following pages.
				case TabType.TYPE_LOTTERY: {
					Bundle bundle = new Bundle();
					bundle.putString("rid", tab.getId());
					bundle.putInt("page", lotteryPage);
					bundle.putInt("size", 10);
					loadTask.execute(position, type, holder,bundle);
					break;
				}
				case TabType.TYPE_SPECIAL://专辑
					loadTask.execute(position, type, holder, tab.getId());
					break;
				case TabType.TYPE_EPISODE://剧集
					loadTask.execute(position, type, holder, tab.getId());
					break;
				case TabType.TYPE_RELATED_LIST://相关推荐
					loadTask.execute(position, type, holder, tab.getId());
					break;
				case TabType.TYPE_RELATED_GRID://相关推荐
					loadTask.execute(position, type, holder, tab.getId());
					break;
				// A blank tab never makes a request, yet its status is still set to RUNNING below,
				// so on later calls it is shown with the loading layout.
				case TabType.TYPE_BLANK:
					view = inflater.inflate(R.layout.live_blank_layout, null);
					break;
				case TabType.TYPE_AUCTION://竞拍
					currentTabIndex = position;
					// Taken as the auction start time until the auction view reports its own value
					// through onAuctionActivitiesLoaded.
					auctionStartMillis = System.currentTimeMillis();// 设置竞拍开始的时间
					interactiveApi.getAuctionActivities(tabs.get(position).getActivityids(), 1, new RequestCallback() {
						@Override
						public void onRequestSuccess(int flag, Object response) {
							handleSuccess(flag, (BaseEntity) response);
						}

						public void handleSuccess(int flag, final BaseEntity<List<AuctionActivityInfo>> response) {
							// display the response
							if(response!=null){
								onTabDataLoaded(position, type, 0, response);
							}else{
								onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, response);
							}
						}

						@Override
						public void onRequestFail(int code, Response rsp) {
							BaseEntity<List<AuctionActivityInfo>> failBase = new BaseEntity<List<AuctionActivityInfo>>();
							failBase.setCode(rsp.getCode());
							failBase.setMsg(rsp.getMsg());
							onTabDataLoaded(position, TabType.TYPE_ERROR_SELF, type, failBase);
							LogUtil.error("auction","response-->"+rsp.getMsg());
						}
					});

					break;
				// Unknown types get no task and show the unsupported layout; the status still
				// moves to RUNNING below.
				default:
					loadTask = null;
					if (view == null) {

						view = inflater.inflate(R.layout.live_interact_tab_unsupport, null);
					}
					break;
				}
				// RUNNING stops a second request for this position: until onTabDataLoaded marks
				// the tab COMPLETED, later calls only show the loading layout.
				tab.setStatus(Status.RUNNING);
				if (loadTask != null) {
					loadTasks.put(position, loadTask);

				}
			} else if (tab.getStatus() == Status.RUNNING) {// 正在加载中
				view = inflater.inflate(R.layout.live_interact_tab_loading, null);
			} else {
				// A failed load is shown as a refresh page with the error code and, when present,
				// ":" plus the message, for example "500:timeout".
				if(type == TabType.TYPE_ERROR_SELF){
					view = inflater.inflate(R.layout.live_interact_tab_refresh, null);
					Button contentRefresh_bt = (Button) view.findViewById(R.id.refresh_bt);
					TextView errMsg = (TextView) view.findViewById(R.id.ErrInfo);

					BaseEntity bindDataErr = tab.getBindData();
					if (bindDataErr != null) {
						errMsg.setText(bindDataErr.getCode() + (TextUtils.isEmpty(bindDataErr.getMsg())?"":(":"+ bindDataErr.getMsg())));
					}
					if (contentRefresh_bt != null) {
						contentRefresh_bt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Retry restores the type saved as refreshType, clears it and
								// marks the tab PENDING; notifyDataSetChanged then rebuilds every
								// page, because getItemPosition always answers POSITION_NONE, and
								// that starts the request again.
								LiveInteractTab tab = tabs.get(position);
								tab.setStatus(Status.PENDING);
								tab.setType(tab.getRefreshType());
								tab.setRefreshType(0);
								AsyncAdapter.this.notifyDataSetChanged();
							}
						});
					}
				}else {
					switch (type) {
					case TabType.TYPE_AUCTION:
						// The cached auction page is reused only when it is the unsupported page
						// or the not-logged-in page and no fresh data has arrived; any other
						// cached auction view is rebuilt from the tab's data.
						if (viewCache.get(position) != null
								&& (viewCache.get(position).findViewById(R.id.unsupport_message) != null||viewCache.get(position).findViewById(R.id.userNotLogin_linLyt) != null)
								&& !auctionUpdated) {
							// 旧的Auction View已经缓存
							view = viewCache.get(position);
						} else{
            						// 竞拍的view来自竞拍活动， 此时创建竞拍view并缓存
            						BaseEntity auctionData = tab.getBindData();
            						// Missing data or missing info shows the waiting view and
            						// returns at once, after caching it, so no type selection and
            						// no tab title update happen.
            						if (auctionData == null || auctionData.getInfo() == null) {
            							auctionProductWaitView waitView = new auctionProductWaitView(context, activity, auctionData, tabs.get(position).getLiveId(),auctionStartMillis, auctionListener);
            							currentAuctionView = waitView;
                                                        isGuessNew = false;
            							viewCache.put(position, waitView);
            							auctionUpdated = false;
            							return waitView;
            						}

            						// parseAuctionInfo is passed true; the inline note says only
            						// the images of items in the list view are loaded and the rest
            						// are not loaded by default.
            						AuctionActivityInfo info = new DataHelper(context,activity).parseAuctionInfo((List) auctionData.getInfo(), true);// 只加载listView上的商品图片，后面的全部默认不加载
            						// Runs before the type switch so an activity outside its time
            						// window reaches the 9999 branch and gets the waiting view
            						// instead of its own view.
            						markOutOfRange(info);
            						// A tab title from the activity's rules is used when present;
            						// otherwise the title is derived from the activity type by
            						// DataHelper.
            						if (context instanceof LiveInteractActivity && info!= null && info.getExt() != null && info.getExt().getRules() != null && info.getExt().getRules().getTabtitle() != null) {
            							updateAuctionTabTitle(position, info);// 设置更新后的tab title
            						} else if (context instanceof LiveInteractActivity && info != null) {
            							((LiveInteractActivity) context).updateTab(position, new DataHelper(context,activity).getTabTitle(info.getType()));// 设置更新后的tab title
            						}
            						int auctionType = info.getType();
            						if (auctionType != 9999) {
            						switch (auctionType) {
                						case 1:
                							currentAuctionView = new AuctionClosedView(context, activity, auctionData, tabs.get(position).getLiveId(),auctionStartMillis, auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
                						case 2:
                							currentAuctionView = new AuctionView(context, activity, auctionData, tabs.get(position).getLiveId(), auctionStartMillis,auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
                						case 3:
                							currentAuctionView = new GuessPriceView(context, activity, auctionData, tabs.get(position).getLiveId(),auctionStartMillis, auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
                						case 4:
                							currentAuctionView = new PraiseSpreeDevilView(context, activity, auctionData, info.getActivityId(),auctionStartMillis, auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
                						case 5:
                							currentAuctionView = new LiveStockGuessView(context, activity, auctionData, tabs.get(position).getLiveId(),auctionStartMillis, auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
            						        // Type 8 also decides what the comment tab shows:
            						        // isGuessNew becomes true when the server time lies
            						        // between the pre-announcement time and the end time,
            						        // inclusive, and also when any of those times cannot
            						        // be parsed.
            						        case 8:
                                                                  try{
                                                                  	Date curDate = dateFormat.parse(info.getServerTime());
                    						        		Date endDate = dateFormat.parse(info.getEndTime());
                    						        		if (!curDate.before(dateFormat.parse(info.getExt().getPreTime())) && !curDate.after(endDate)) {
                    						        			isGuessNew = true;
                    					        			} else {
                    					        				isGuessNew = false;
                    					        			}
                                                                  }catch (ParseException e){
                                                                  	isGuessNew = true;
                                                                  }
                						        // The URL saved here is the one the comment tab
                						        // loads into its web view when isGuessNew is true.
                						        LiveStockGuessNewView cmmGuessView = new LiveStockGuessNewView(context, activity, auctionData, tabs.get(position).getLiveId(), auctionStartMillis,auctionListener);
                						        currentAuctionView = cmmGuessView;
                						        cmmUrl = info.getExt().getCmmurl();
                						        view = cmmGuessView;
                						        break;
                						case 9:
                							currentAuctionView = new ItemWebView(context, activity, auctionData, tabs.get(position).getLiveId(), auctionStartMillis,auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
                						case 10:
                							currentAuctionView = new FixedPriceView(context, activity, auctionData, tabs.get(position).getLiveId(), auctionStartMillis,auctionListener);
                							view = currentAuctionView;
                                                                  isGuessNew = false;
                							break;
                						// Unknown auction types show the unsupported layout with
                						// the notice name filled into the unsupport string, or a
                						// single space when no name is given.
                						default:
                							// 显示非竞拍类型的页面
                							view = inflater.inflate(R.layout.fragment_unsupport_layout, null);
                							TextView unsuptView = (TextView) view.findViewById(R.id.unsupport_message);
                							String text = (info != null && info.getNotice() != null && info.getNotice().getName() != null) ? (info.getNotice().getName()) : " ";
                							unsuptView.setText(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.unsupport), text));
                                                                    isGuessNew = false;
                							break;
            						}
            						} else {
            							// 不在活动时间内，显示等待页面
            							currentAuctionView = new auctionProductWaitView(context, activity, auctionData, tabs.get(position).getLiveId(),auctionStartMillis, auctionListener);
            							view = currentAuctionView;
                                                            isGuessNew = false;
            						}
            						// Caching here, and clearing auctionUpdated, makes the next
            						// call reuse this page only when it is one of the two kinds
            						// the reuse check accepts.
            						viewCache.put(position, view);
            						auctionUpdated = false;
        					}
						break;
					case TabType.TYPE_COMMENT://评论
						// While a type 8 activity is in its window, the comment tab shows the web
						// page from cmmUrl instead of the comment list, and the cached page is
						// reused only while webView is still set.
						if (isGuessNew) {
							// 新对赌活动显示网页
							if (viewCache.get(position) != null && webView != null) {
								view = viewCache.get(position);
								break;
							}
							view = inflater.inflate(R.layout.live_stock_guess_new, null);
							webView = (MyWebView) view.findViewById(R.id.stock_guess_new);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								webView.getSettings().setBuiltInZoomControls(true);
								webView.getSettings().setDisplayZoomControls(false);
							} else {
								webView.getSettings().setBuiltInZoomControls(false);
							}
							// Registers a ProxyBridge object for the page's JavaScript under the
							// name "mAndroid".
							webView.addJavascriptInterface(new ProxyBridge<>(), "mAndroid");
							loadWebUrl(webView, cmmUrl);
							viewCache.put(position, view);
							// The URL is cleared after the first load; later rebuilds reuse the
							// cached page instead of loading it again.
							cmmUrl = "";
							break;
						}
						// Any cached comment page is reused once pullRefreshList exists, so the
						// list, input fields and listeners below are created only the first time.
						if (viewCache.get(position) != null
								&& (viewCache.get(position).findViewById(R.id.list_comment) != null ||pullRefreshList!=null)) {
							view = viewCache.get(position);
						} else {
							/**
							 * 初始化界面 列表控件
							 */
							view = inflater.inflate(R.layout.fragment_comment_new, null);
							resizeLayout = (ResizeLayout) view.findViewById(R.id.comment_layout);
							pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
							listView = pullRefreshList.getRefreshableView();// 获取下拉刷新控件
							// BOTH enables pull-down and pull-up; this adapter is the listener, so
							// pulls arrive in onPullDownToRefresh and onPullUpToRefresh.
							pullRefreshList.setMode(Mode.BOTH);
							pullRefreshList.setOnRefreshListener(this);
							noteText = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_note);
							commentEditView =  inflater .inflate(R.layout.comment_edittext, null);
							commentInputLayout = (LinearLayout) view .findViewById(R.id.comment_input_lin);
							headerCommentInput = (EditText) commentEditView.findViewById(R.id.header_comment_input_et);
							commentInput = (EditText) view.findViewById(R.id.comment_input_et);
							commentSendButton = (Button) view .findViewById(R.id.comment_sender_btn);
							commentImageView = (ImageView) view.findViewById(R.id.comment_img_select);
							// Lifting a finger on the header input drops any "parentId" from
							// commentParams, so text typed there is not sent as a reply, and hides
							// the activity's tab bar; returning false lets the EditText still
							// handle the touch.
							headerCommentInput.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View view, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										touchDownX = event.getX();
									}

									if (event.getAction() == MotionEvent.ACTION_UP) {
               						        if (commentParams != null && commentParams.containsKey("parentId")) {
               							        commentParams.remove("parentId");
               						        }
										((LiveInteractActivity) context).setHidden(true);
										return false;
									}

									return false;
								}
							});
							// The header input is added as the list's first row, so list positions
							// are offset by one from comment indices.
							listView.addHeaderView(commentEditView);
							viewCache.put(position, view);
							commentSendButton.setOnClickListener(this);
							commentImageView.setOnClickListener(this);
						}
						// isNeedLoad gates binding: it is true only after a fresh load, so
						// rebuilding the page for any other reason returns without adding the same
						// comments again.
						if (!tab.isNeedLoad()) {
							return view;
						}
						if (loadMode != 1 && loadMode != loadModeNone) {
							break;
						}
						// Cleared before binding so the data is appended once; the first-page and
						// load-more handlers set it back to true when they request more.
						tab.setNeedLoad(false);// 只在首次进入加载一次
						if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
							BaseEntity commentBean = tab.getBindData();
							if (commentBean != null) {
								CommentInfo info = (CommentInfo) commentBean.getCommentList();// 获取响应
								if (info != null) {
									List commentList = info.getData();
									info.getSize();
									int total = info.getTotal();
									info.getPage();

									this.totalCount = total;

									// refreshMode 1 comes from a pull-down or reloadFirstPage: the
									// old comments are dropped so page 1 replaces them instead of
									// being appended.
									if (1 == refreshMode) {
										comments.clear();
										refreshMode = DEFAULT_MODE;// 复位刷新模式
									}
									if (commentList != null && commentList.size() != 0) {
										// In reply mode the loaded items are cleaned by
										// removeNoData and flattened by CommentReplyAdapter before
										// being appended to comments.
										CommentReplyAdapter.removeNoData(commentList);
										List comment_News = CommentReplyAdapter.flatten(commentList);
										if (listAdapter == null) {// 一页数据也没有加载过
											comments.addAll(comment_News);
											listAdapter = new CommentReplyAdapter(tab,context, comments,childCommentListener);
											listView.setAdapter(listAdapter);
										} else {// 刷新或者加载更多数据
											comments.addAll(comment_News);
											listAdapter.notifyDataSetChanged();
											// In load-more mode (refreshMode 2) the list keeps the
											// last visible row and the mode is reset; otherwise
											// the list jumps to the first row.
											int position2 = listView.getLastVisiblePosition();
											if (refreshMode == 2) {
												listView.setSelection(position2);// 拉倒加载更多时定位
												refreshMode = DEFAULT_MODE;// 复位刷新模式
											} else {
												listView.setSelection(0);// 0 代表第一行，刷新时定位
											}
										}
									} else {
										// 第一次为空，后续也无数据
										if ((comments == null || comments.size() == 0) && listAdapter == null) {
											listAdapter = new CommentReplyAdapter(tab,context, comments,childCommentListener);
											listView.setAdapter(listAdapter);
										}
									}
									checkTotalLoaded();
								}
							}
						}else {
							// In the normal mode the image picker is hidden and the input and send
							// button share the row by weights 0.82 and 0.22.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
							layoutParams.weight = 0.82f;
							commentImageView.setVisibility(View.GONE);
							commentInput.setLayoutParams(layoutParams);
							LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
							layoutParams1.weight =0.22f;
							commentSendButton.setBackgroundResource(R.drawable.btn_comment_sender_selector);
							commentSendButton.setTextColor(context.getResources().getColor(R.color.black));
							commentSendButton.setLayoutParams(layoutParams1);
							commentSendButton.setText(context.getResources().getString(R.string.comment_sender));

							BaseEntity commentBean = tab.getBindData();
							if (commentBean != null) {
								CommentInfo info = (CommentInfo) commentBean.getCommentList();// 获取响应
								if (info != null) {
									List commentList = info.getData();
									info.getSize();
									int total = info.getTotal();
									info.getPage();
									info.getPagetotal();

									this.totalCount = total;

									if (1 == refreshMode) {
										comments.clear();
										refreshMode = DEFAULT_MODE;// 复位刷新模式
									}
									if (commentList != null && commentList.size() != 0) {
										if (listAdapter == null) {// 一页数据也没有加载过
											comments.addAll(commentList);
											listAdapter = new CommentAdapter(tab,context, comments,childCommentListener);
											listView.setAdapter(listAdapter);
										} else {// 刷新或者加载更多数据
											// On refresh or load-more, items whose level is the
											// -99009 placeholder value or whose sort is anything
											// other than 9999 are dropped before appending; the
											// very first page is added unfiltered.
											List<Comment_v2> comments_Remove = new ArrayList<Comment_v2>();
											for (Comment_v2 comment : (List<Comment_v2>) commentList) {
												if (comment.getLevel() == -99009
														|| comment.getSort() != 9999) {
													comments_Remove.add(comment);
												}
											}
											commentList.removeAll(comments_Remove);

											comments.addAll(commentList);
											listAdapter.notifyDataSetChanged();
											int position2 = listView.getLastVisiblePosition();
											if (refreshMode == 2) {
												listView.setSelection(position2);// 拉倒加载更多时定位
												refreshMode = DEFAULT_MODE;// 复位刷新模式
											} else {
												listView.setSelection(0);// 0 代表第一行，刷新时定位
											}
										}
									} else {
										// 第一次为空，后续也无数据
										if ((comments == null || comments.size() == 0)) {
											// An empty first result inserts one comment with level
											// -99009 so the adapter has a row to draw; the filter
											// above drops such items from later pages.
											Comment_v2 comment_v2 = new Comment_v2();
											comment_v2.setLevel(-99009);
											comments.add(comment_v2);
											if (listAdapter == null) {
												listAdapter = new CommentAdapter(tab,context, comments,childCommentListener);
												listView.setAdapter(listAdapter);
											}
										}
									}
									checkTotalLoaded();
								}
							}
						}
						// Detects the soft keyboard from the layout's height change and hands the
						// result to the handler, which swaps the header input for the bottom input
						// box.
						resizeLayout.setOnResizeListener(new OnResizeListener() {
							@Override
							public void onResize(int w, int h, int oldw, int oldh) {
								int height = 0;
								LogUtil.info(TAG, "w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->" + oldh);
								// A zero old or new width means the first layout pass, not a
								// keyboard change, so it is ignored.
								if (oldw == 0 || w == 0) {
									return;
								}

								// Only a change of more than 200 pixels counts: shrinking by 300
								// means the keyboard opened, growing by 300 means it closed, and
								// 150 in either direction is ignored.
								if (h < oldh) {// 当前的高度小于以前的高度说明软键盘上升了
									height = oldh - h;
									if (height > 200) {
										handler.sendEmptyMessage(MSG_KEYBOARD_SHOW);
									}
								} else if (h > oldh) {
									height = h - oldh;
									if (height > 200) {
										handler.sendEmptyMessage(MSG_KEYBOARD_HIDE);
									}
								}
							}
						});
						break;
					case TabType.TYPE_RULE://规则介绍
						if (viewCache.get(position) != null &&viewCache.get(position).findViewById(R.id.ruleTextView) != null) {
							// 否则获取ViewCache中缓存的View
							view = viewCache.get(position);
						} else {
							// 初始化界面
							view = inflater.inflate(R.layout.live_interact_rule, null);
							viewCache.put(position, view);
						}
						BaseEntity<? extends Object> content = tab.getBindData();
						TextView textView = (TextView) view.findViewById(R.id.ruleTextView);
						textView.setTextColor(context.getResources().getColor(R.color.black));

						// The bound data is read as RuleInfo; an empty introduction leaves
						// whatever text the layout already holds.
						if (!TextUtils.isEmpty(((RuleInfo) content.getInfo()).getIntroduce())) {
							textView.setText(((RuleInfo) content.getInfo()).getIntroduce());
						}
						break;
					case TabType.TYPE_NOR_VOTE:
						if (viewCache.get(position) != null &&viewCache.get(position).findViewById(R.id.vote_nor_view) != null) {
							// 否则获取ViewCache中缓存的View
							view = viewCache.get(position);
						} else {
							// 初始化界面
							view = inflater.inflate(R.layout.live_interact_tab_nor_vote, null);
							viewCache.put(position, view);
						}
						// The vote view receives the data and position whenever the page is drawn,
						// and its click listener is registered again each time; votes go through
						// submitVote only after CommonUtils.requireLogin accepts.
						BaseEntity bindData = tab.getBindData();
						norVoteView = (NorVoteView) view.findViewById(R.id.vote_nor_view);
						if (bindData != null) {
							norVoteView.setVoteData(bindData, position);
						}
						norVoteView.setVoteClickListener(new VoteClickListener() {

							@Override
							public void onVote(Answer chosenAnswer) {
								if (CommonUtils.requireLogin(context)) {
									if (chosenAnswer == null) {
										return;
									}
									submitVote(tab.getId(), position, TabType.TYPE_NOR_VOTE, 0, chosenAnswer);
								}
							}
						});
						break;

					case TabType.TYPE_MUSIC_VOTE:
						if (viewCache.get(position) != null &&viewCache.get(position).findViewById(R.id.vote_music_view) != null) {
							// 否则获取ViewCache中缓存的View
							view = viewCache.get(position);
						} else {
							// 初始化界面
							view = inflater.inflate(R.layout.live_interact_tab_music_vote, null);
							viewCache.put(position, view);
						}
						BaseEntity bindData1 = tab.getBindData();
						musicVoteView = (MusicVoteView) view.findViewById(R.id.vote_music_view);
						if (bindData1 != null) {
							musicVoteView.setVoteData(bindData1);

						}
						// 注册点击事件
						musicVoteView.setVoteClickListener(new MusicVoteView.VoteClickListener() {

							@Override
							public void onVote(Answer chosenAnswer) {
								if (CommonUtils.requireLogin(context)) {
									if (chosenAnswer == null) {
										return;
									}
									submitVote(tab.getId(), position, TabType.TYPE_MUSIC_VOTE, 0, chosenAnswer);
								}
							}
						});
						break;

					case TabType.TYPE_PK_VOTE:
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.vote_pk_view) != null) {
							// 否则获取ViewCache中缓存的View
							view = viewCache.get(position);
						} else {
							// 初始化界面
							view = inflater.inflate(R.layout.live_interact_tab_pk_vote, null);
							viewCache.put(position, view);
						}

						BaseEntity bindData2 = tab.getBindData();
						pkVoteView = (PkVoteView) view.findViewById(R.id.vote_pk_view);
						if (bindData2 != null) {
							pkVoteView.setVoteData(bindData2);
						}
						// 注册点击事件
						pkVoteView.setVoteClickListener(new PkVoteView.VoteClickListener() {
							// PK votes pass 0 for the positive side and 1 for the negative side;
							// VoteTask uses that value to choose the success message.
							@Override
							public void onPositiveVote(Answer chosenAnswer) {
								if (CommonUtils.requireLogin(context)) {
									if (chosenAnswer == null) {
										return;
									}
									submitVote(tab.getId(), position, TabType.TYPE_PK_VOTE, 0, chosenAnswer);
								}
							}

							@Override
							public void onNegativeVote(Answer chosenAnswer) {
								if (CommonUtils.requireLogin(context)) {
									if (chosenAnswer == null) {
										return;
									}
									submitVote(tab.getId(), position, TabType.TYPE_PK_VOTE, 1, chosenAnswer);
								}
							}
						});
						break;
					case TabType.TYPE_6:
						// The lottery page is built once and cached; the countdown, integration
						// text and draw button fields are only set by this branch.
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.lottery_action_btn) != null) {
							view = viewCache.get(position);
						} else {
							// 抽奖页：倒计时、奖品和抽奖按钮
							view = inflater.inflate(R.layout.live_interact_lottery_layout, null);
							countdownText = (TextView) view.findViewById(R.id.lottery_countdown_tv);
							countdownIcon = (ImageView) view.findViewById(R.id.lottery_countdown_iv);
							lotteryIntegrationText = (TextView) view.findViewById(R.id.lottery_integration_tv);
							actionButton = (Button) view.findViewById(R.id.lottery_action_btn);
							List<String> prizes = new ArrayList<String>();
							// Each prize line reads as level, a full-width colon, then name; the
							// bound data must be a list of PrizeSetBeans.
							for (PrizeSetBeans prize : (List<PrizeSetBeans>) tab.getBindData().getInfo()) {
								prizes.add(prize.getLevel() + "：" + prize.getName());
							}
							((ListView) view.findViewById(R.id.lottery_prize_list)).setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, prizes));
							// The tab id is put under both "activityID" and "type"; each task
							// receives its own copy of this bundle.
							final Bundle lotteryBundle = new Bundle();
							lotteryBundle.putString("activityID", tab.getId());
							lotteryBundle.putString("type", tab.getId());
							// Each tap starts a GetLotteryResultTask with the handler, which
							// reports back through the lottery messages; not logged in means no
							// request.
							actionButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (CommonUtils.requireLogin(context)) {
										new GetLotteryResultTask(context, handler).execute(new Bundle(lotteryBundle));
									}
								}
							});
							// The remaining time is fetched once, when the page is built; the
							// countdown starts from the MSG_COUNTDOWN_START message it sends.
							new GetLeftTimeTask(context, handler).execute(new Bundle(lotteryBundle));
							viewCache.put(position, view);
						}
						break;
					case TabType.TYPE_LOTTERY:
						// The footer is added once when the page is built and removed once every
						// row has loaded.
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.lotteryListView) != null) {
							view = viewCache.get(position);
						} else {
							view = inflater.inflate(R.layout.live_interact_lottery_list_layout, null);
							lotteryListView = (ListView) view.findViewById(R.id.lotteryListView);
							lotteryFooter = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null);
							TextView updatedAtTextView = (TextView) lotteryFooter.findViewById(R.id.pull_to_load_updated_at);
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							updatedAtTextView.setText(format.format(new Date(System.currentTimeMillis())));
							lotteryListView.addFooterView(lotteryFooter);// 添加上拉加载更多控件
							viewCache.put(position, view);
						}
						// As with comments, only a freshly loaded page is appended; the scroll
						// listener sets the flag again after requesting the next page.
						if (!tab.isNeedLoad()) {
							return view;
						}
						tab.setNeedLoad(false);// 只在首次进入加载一次
						BaseEntity<? extends Object> bindData3 = tab.getBindData();
						// lotteryTotal takes the server's total; -1 is also taken as nothing more
						// to load, for example total 25 with 25 rows loaded or total -1 removes
						// the footer.
						if (!TextUtils.isEmpty(((LotteryListInfoEntity) bindData3.getInfo()).toString())) {
							lotteryTotal = ((LotteryListInfoEntity) bindData3.getInfo()).getTotal();// 获取总条数
							if (((LotteryListInfoEntity) bindData3.getInfo()).getDataList() != null && ((LotteryListInfoEntity) bindData3.getInfo()).getDataList().size() != 0) {
								lotteryData.addAll(((LotteryListInfoEntity) bindData3.getInfo()).getDataList());
								if (lotteryAdapter == null) {
									lotteryAdapter = new LotteryNumberAdapter(lotteryData,context);
									lotteryListView.setAdapter(lotteryAdapter);
								} else {
									lotteryAdapter.notifyDataSetChanged();
								}
								// The completed toast appears only when more than one page of 10
								// rows has been loaded, so a single short list does not show it.
								if (lotteryTotal == lotteryData.size() || -1 == lotteryTotal) {
									lotteryListView.removeFooterView(lotteryFooter);// 移除尾部
									if (lotteryData.size() > 10) {
                                        new MessageToast(context).show("数据全部加载完毕", Toast.LENGTH_SHORT);
									}
								}
								((LotteryListInfoEntity) bindData3.getInfo()).getTotal();
								lotteryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

									@Override
									public void onScrollStateChanged(AbsListView view2, int scrollState) {
										// The next page is requested only when scrolling stops on
										// the last row and fewer rows than lotteryTotal are held;
										// for example 10 rows out of 25 requests page 2, and
										// lotteryPage is advanced before being sent.
										if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lotteryListView.getLastVisiblePosition() == lotteryListView.getCount() - 1
												&& lotteryTotal > lotteryData.size()) {
											// 滚动到底部时加载下一页
											Bundle bundle = new Bundle();
											bundle.putString("activityid", tab.getId());
											bundle.putInt("type", 1);
											bundle.putString("rid", tab.getId());
											bundle.putInt("page", ++lotteryPage);
											bundle.putInt("size", 10);// 每页十条
											loadTask = new LoadContentTask(context);
											holder.adapter = AsyncAdapter.this;
											loadTask.execute(position, type, holder, bundle);
											tab.setNeedLoad(true);
										}
									}
									@Override
									public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

									}
								});
							} else {
								return view;
							}
						} else {
							return view;
						}
						break;
					case TabType.TYPE_SPECIAL://专辑
						// The album list comes from the SeriesBean bound to the tab; when that
						// info is null the branch stops without building a page.
						List<VideoBeans> contentList = new ArrayList<VideoBeans>();
						SeriesBean info =null;
						List<VideoBeans> remData = new ArrayList<VideoBeans>();
						//定义显示内容数据集合
						if(tab.getBindData()!=null){
								// 解析关联视频数据
								info =  (SeriesBean)tab.getBindData().getInfo();
								if(null!= info){
									remData = info.getData();
								}
						}
                        if(tab.getBindData()!=null){
						info =  (SeriesBean)tab.getBindData().getInfo();
						if(null== info){
							break;
                        }
						contentList = info.getData();
						LogUtil.info(TAG,"-->info" + info.toString());
                        }
		                List<VideoBeans> remDataNew = new ArrayList<VideoBeans>();
		                remDataNew.addAll(contentList);
						view = inflater.inflate(R.layout.special_detail__live_list, null);//专辑数据
						ListView specialListView = (ListView) view.findViewById(R.id.related_detail_list);
						TextView emptyTv = (TextView) view.findViewById(R.id.tv_nodata_reming);
						specialListView.setEmptyView(emptyTv);
						specialNoteImage = (MyImageView) view.findViewById(R.id.note_myIV);
						info.getTotal();
						  // The adapter is attached only when items exist; otherwise the list
						  // shows its empty view, the no-data text.
						  if (null != remDataNew && remDataNew.size() > 0) {
        					    VarietyAdapter related = new VarietyAdapter(contentList, restoreListener, context, true,activity, true);
        					    int selectedIndex = 0;
        					  //定位当前内容在列表中的位置
                                    if (tab.getContent() != null) {
                                        for (int j = 0; j < contentList.size(); j++) {
                                            if (tab.getContent().equals(contentList.get(j).getContentId())) {
                                                selectedIndex = j;
                                                break;
                                            }
                                        }
                                    }
        					    related.setSelectedIndex(selectedIndex);
        					    related.setSelectedIndex(-1);
        					    related.setContentId(tab.getContent());
        					    related.setSiteFolderId(tab.getSiteFolderId());
        					    specialListView.setAdapter(related);
						  }
						// Applies activity info that was already received to the note image just
						// found, since requestActivityInfo may have answered before this page
						// existed.
						updateActivityInfo(activityInfo, TabType.TYPE_SPECIAL);
						viewCache.put(position, view);
						break;
					case TabType.TYPE_EPISODE://剧集
						// The episodes list is copied and the copy reversed for display, so the
						// grid shows the last item first while the bound list keeps its order.
						contentList = new ArrayList<VideoBeans>();
                        if(tab.getBindData()!=null){
						info =  (SeriesBean)tab.getBindData().getInfo();
						if(null== info){
							break;
                        }
						contentList = info.getData();
						LogUtil.info(TAG,"-->info" + info.toString());
						} else {
							info = null;
						}
						List<VideoBeans> remDataNe = new ArrayList<VideoBeans>();//集数
		                remDataNe.addAll(contentList);
						view = inflater.inflate(R.layout.live_episode_tv_activity, null);
		                GridView episodeGridView = (GridView) view.findViewById(R.id.series_list_activity_tv);
						TextView remindTv = (TextView) view.findViewById(R.id.tv_nodata_reming);
						episodeGridView.setEmptyView(remindTv);
						episodeNoteImage = (MyImageView) view.findViewById(R.id.note_myIV);
						info.getTotal();
		                if (null != remDataNe && remDataNe.size() > 0) {
        	                
		                	Collections.reverse(remDataNe);	
		                	VideoEpisodeAdapter2 episodeAdapter = new VideoEpisodeAdapter2(remDataNe, context,restoreListener);
        					episodeAdapter.selectPosition(-1);
        					episodeAdapter.setParentContentId(tab.getContent());
                            episodeAdapter.setParentSiteFolderId(tab.getSiteFolderId());
                            episodeGridView.setAdapter(episodeAdapter);
		                }
						updateActivityInfo(activityInfo, TabType.TYPE_EPISODE);
						viewCache.put(position, view);
						break;
					// Both related layouts read their items from getData() of the bound entity,
					// not from getInfo() as the album and episode pages do.
					case TabType.TYPE_RELATED_LIST://相关推荐
						view = inflater.inflate(R.layout.related_detail_list, null);

						List<VideoEntity.VidoeInfo.VideoBean> list = new ArrayList();
						if (tab.getBindData() != null) {
							list = (List) tab.getBindData().getData();
						}
						ListView related_list = (ListView) view.findViewById(R.id.related_detail_list);
						TextView emptyTextView = (TextView) view.findViewById(R.id.tv_nodata_reming);
						related_list.setEmptyView(emptyTextView);
						relatedListNoteImage = (MyImageView) view.findViewById(R.id.note_myIV);
						if (null != list && list.size() > 0) {
							VideoSearchAdapter related2 = new VideoSearchAdapter(context, list, restoreListener);
							related2.setIndex(position);
							// The scroll listener is cleared on the list before the adapter is
							// set.
							related_list.setOnScrollListener(null);
							related_list.setAdapter(related2);
						}
						updateActivityInfo(activityInfo, TabType.TYPE_RELATED_LIST);
						viewCache.put(position, view);
						break;
					case TabType.TYPE_RELATED_GRID://相关推荐
						List<VideoEntity.VidoeInfo.VideoBean> list1 = new ArrayList();

						if (tab.getBindData() != null) {
							list1 = (List) tab.getBindData().getData();
						}
						view = inflater.inflate(R.layout.related_gridview_live_layout, null);
						GridView gridView = (GridView) view.findViewById(R.id.related_list_activity_live);
						TextView gridEmptyText = (TextView) view.findViewById(R.id.tv_nodata_reming);
						gridView.setEmptyView(gridEmptyText);
						relatedGridNoteImage = (MyImageView) view.findViewById(R.id.note_myIV);
						CorrelationAdapter adapter = new CorrelationAdapter(list1, context,restoreListener);
						adapter.setPosition(position);
						gridView.setOnScrollListener(null);
						gridView.setAdapter(adapter);
						updateActivityInfo(activityInfo, TabType.TYPE_RELATED_GRID);
						viewCache.put(position, view);
						break;
					default:
						break;
					}
				}
			}

		}
		// Every path that reaches the end stores its view, including loading and error pages, so
		// the cache always holds what was last returned for the position.
		LogUtil.debug(TAG, "the same view :" + (viewCache.size() > position && view == viewCache.get(position)) + " position :" + position + " convertView :" + view + " tag :" + (view == null ? "null" : view.getTag()));
		viewCache.put(position, view);
		return view;
	}

	/**
	 * 不在预告时间和结束时间之间的活动标记为未知类型
	 */
	private void markOutOfRange(AuctionActivityInfo info) {
		// Marks the activity as type 9999 when the server time is before the pre-announcement time
		// or at or after the end time; the page builder then shows the waiting view. Any parse
		// failure leaves the type as it was.
		try {
			// 当前时间：
			Date curDate = dateFormat.parse(info.getServerTime());
			// 活动结束时间：
			Date endDate = dateFormat.parse(info.getEndTime());
			if (curDate.before(dateFormat.parse(info.getExt().getPreTime())) || curDate.after(endDate) || curDate.getTime()==endDate.getTime()) {
				info.setType(9999);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateAuctionTabTitle(int tabIndex, AuctionActivityInfo info) {
		// Uses the rules' tab title only while the server time lies from the pre-announcement time
		// through the end time inclusive; outside that window the tab is named with the auction
		// string.
		try {
			// 当前时间：
			Date curDate = dateFormat.parse(info.getServerTime());
			// 活动结束时间：
			Date endDate = dateFormat.parse(info.getEndTime());
			if (!curDate.before(dateFormat.parse(info.getExt().getPreTime())) && !curDate.after(endDate)) {
				((LiveInteractActivity) context).updateTab(tabIndex, info.getExt().getRules().getTabtitle());
			} else {
				((LiveInteractActivity) context).updateTab(tabIndex, context.getResources().getString(R.string.auction));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断评论是否加载完毕
	 */
	public void checkTotalLoaded() {
		// The toast appears only when more than pageSize comments are held and that count has
		// reached totalCount; for example 45 of 45 with pageSize 20 shows it, while 20 of 20 does
		// not.
		if (((totalCount <= comments.size() || comments == null
				|| comments.size() == 0) &&comments.size() > pageSize)) {
            new MessageToast(context).show("数据全部加载完毕", Toast.LENGTH_SHORT);
		}
	}

	/** 提交投票数据*/
	private void submitVote(String id, int index, int type, int param, Answer chosenAnswer) {
		// submitReady lets only one vote request run at a time; taps while a vote is pending are
		// ignored until VoteTask sets it back.
		if (submitReady) {// 没有正在提交的投票
			submitReady = false;
			int answerId = chosenAnswer.getId();
			int questionId = chosenAnswer.getQuestionID();
			String voteInfo = buildVoteJson(questionId, answerId);
			Bundle bundle = new Bundle();
			bundle.putString("activityid", id);
			bundle.putString("beansetactivityid", beanSetActivityId);// 来自上个页面的参数
			bundle.putString("voteinfo", voteInfo);
			new VoteTask(type, index, param).execute(new Bundle[]{bundle});
		}
	}

	/**
	 * Produces {"vote":[{"anwserID":<answer>,"questionID":<question>}]}, with the key spelled as
	 * the code has it.
	 */
	private String buildVoteJson(int questionId, int answerId) {
		JSONObject voteJson = new JSONObject();
		JSONArray j_voteinfo;
		try {
			j_voteinfo = new JSONArray();
			JSONObject vote = new JSONObject();
			vote.put("anwserID", answerId);
			vote.put("questionID", questionId);
			j_voteinfo.put(vote);
			voteJson.put("vote", j_voteinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voteJson.toString();
	}

	/**
	 * Reads "code" as required and "msg" as optional; empty input, malformed JSON or a missing
	 * code all return null, which VoteTask treats as a failed request.
	 */
	private Bundle parseResponse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Bundle bundle = new Bundle();

		// 使用JSONObject对象解析
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject jobj = new JSONObject(jsonParser);
			// 读取各个属性的值
			int code = jobj.getInt("code");
			String msg = jobj.optString("msg", null);
			bundle.putInt("code", code);
			bundle.putString("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return bundle;
	}

	/**
	 * TAB内容加载完毕
	 *
	 * @param position
	 * @param type
	 * @param refreshType 刷新失败后重新加载时使用的类型
	 * @param bindData
	 */
	public void onTabDataLoaded(int position, int type, int refreshType, BaseEntity<? extends Object> bindData) {
		// Results for positions outside the tab list are dropped.
		if (tabs != null && tabs.size() > position) {
			LiveInteractTab tab = tabs.get(position);

			// A failed comment load past page 1 only shows a toast and closes the refresh
			// indicator, so the comments already loaded stay in place instead of the tab turning
			// into an error page.
			if(tab.getType() == TabType.TYPE_COMMENT && page!=1 && type==TabType.TYPE_ERROR_SELF){

				if (pullRefreshList != null) {
                    new MessageToast(context).show(context.getResources().getString(R.string.getData_failure), Toast.LENGTH_SHORT);
					pullRefreshList.onRefreshComplete();
				}
			}else {
				// The tab takes the loaded type; for errors that is TYPE_ERROR_SELF, with the
				// original type kept in refreshType for the retry button.
				tab.setBindData(bindData);
				tab.setStatus(Status.COMPLETED);
				tab.setType(type);
				tab.setRefreshType(refreshType);
				// The task is forgotten once its result is stored.
				loadTasks.put(position, null);
				// Every page is rebuilt through createTabView because getItemPosition always
				// answers POSITION_NONE.
				notifyDataSetChanged();

				if(viewCache!=null&&viewCache.size()>0&&viewCache.get(position)!=null){

					viewCache.get(position).invalidate();
				}
				/**
				 * 处理包含活动信息的TAB
				 */
				if ((type == TabType.TYPE_NOR_VOTE
						|| type == TabType.TYPE_PK_VOTE
						|| type == TabType.TYPE_MUSIC_VOTE
						|| type == TabType.TYPE_COMMENT
						|| type == TabType.TYPE_SPECIAL
						|| type == TabType.TYPE_EPISODE
						|| type == TabType.TYPE_RELATED_LIST
						|| type == TabType.TYPE_RELATED_GRID
						|| type == TabType.TYPE_AUCTION)
						&& activityId != null && !activityInfoRequested) {// 当前还没读取过直播信息
					// Set before the request is made, so later results do not request activity
					// info again even if this request fails.
					activityInfoRequested = true;
					requestActivityInfo(type);
				}
			}

		}
	}

	/**
	 * 请求活动信息
	 */
	public void requestActivityInfo(final int type) {
		// The type is passed through to updateActivityInfo unchanged; a failed request is ignored,
		// so the note widgets stay as they were.
		interactiveApi.getActivityInfo(activityId, new RequestCallback() {
			@Override
			public void onRequestSuccess(int flag, Object response) {
				handleSuccess(flag, (ActivityInfoEntity) response);
			}

			public void handleSuccess(int flag, final ActivityInfoEntity response) {
				// display the response
				updateActivityInfo(response, type);
			}

			@Override
			public void onRequestFail(int code, Response response) {

			}
		});
	}

	/**
	 * 更新直播数据
	 *
	 * @param response
	 */
	public void updateActivityInfo(ActivityInfoEntity response, int type) {
		// A null response leaves the previous activityInfo and all widgets unchanged.
		if (response == null) {
			return;
		}
		// Kept so pages built later apply it themselves; each widget created so far receives it
		// now.
		activityInfo = response;
		if (norVoteView != null) {
			norVoteView.setActivityInfo(activityInfo);
		}
		if (musicVoteView != null) {
			musicVoteView.setActivityInfo(activityInfo);
		}
		if (pkVoteView != null) {
			pkVoteView.setActivityInfo(activityInfo);
		}
		if (noteText != null) {
			bindNoteText(noteText, activityInfo);
		}
		if (specialNoteImage != null) {
			bindNoteImage(specialNoteImage, activityInfo);
		}
		if (episodeNoteImage != null) {
			bindNoteImage(episodeNoteImage, activityInfo);
		}
		if (relatedListNoteImage != null) {
			bindNoteImage(relatedListNoteImage, activityInfo);
		}
		if (relatedGridNoteImage != null) {
			bindNoteImage(relatedGridNoteImage, activityInfo);
		}
	}

	/**
	 * 绑定活动查询结果信息和滚动信息
	 *
	 * @param response
	 */
	private void bindNoteText(AlwaysMarqueeTextView noteView, ActivityInfoEntity response) {
		// The note text is hidden when the entity, its info or its note result is missing;
		// otherwise its name is shown and a tap is handed to the note's own click handling.
		if (response == null || response.getInfo() == null
				|| response.getInfo().getNoteinfoResult() == null) {
			noteView.setVisibility(View.GONE);
			return;
		}

		final NoteInfo info = response.getInfo().getNoteinfoResult().getNoteinfo();
		if (info != null) {
			noteView.setVisibility(View.VISIBLE);
			noteView.setText(info.getName());
			noteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					info.dealWithClickType(context, null);
				}
			});
		} else {
			noteView.setVisibility(View.GONE);
		}
	}

	private void bindNoteImage(MyImageView noteImage, ActivityInfoEntity response) {
		if (response == null || response.getInfo() == null
				|| response.getInfo().getNoteinfoResult() == null) {
			noteImage.setVisibility(View.GONE);
			return;
		}

		// Image notes use the ad info of the same note result, sized by setAspectRatioHeight
		// before the cover is set.
		final AdInfo info = response.getInfo().getNoteinfoResult().getAdinfo();
		if (info != null) {
			noteImage.setVisibility(View.VISIBLE);
			CommonUtils.setAspectRatioHeight(context, noteImage);
			noteImage.setImage(info.getCover());
			noteImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					info.dealWithClickType(context, null);
				}
			});
		} else {
			noteImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 重新加载第一页
	 */
	public void reloadFirstPage() {
		// The message is queued, so refreshMode is already 1 when the handler runs and the first
		// page replaces the old list.
		handler.sendEmptyMessage(MSG_LOAD_FIRST);
		refreshMode = 1;// 刷新模式
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// A cached view is passed in only when the cache is larger than the position;
		// createTabView may still return a different or freshly built view.
		if (viewCache.size() > position) {
			view = viewCache.get(position);
		} else {
			view = null;
		}
		view = createTabView(position, view);
		// A reused view may still be attached to a container, so it is removed from its old parent
		// before being added; a view with a parent that is not a ViewGroup is not added at all.
		ViewParent parent = view.getParent();
		if (parent != null) {
			if ((parent instanceof ViewGroup)) {
				ViewGroup parentGroup = (ViewGroup) parent;
				parentGroup.removeView(view);
				container.addView(view);
			}
		} else {
			container.addView(view, 0);
		}
		LogUtil.debug(TAG, "instantiateItem position " + position);
		return view;
	}

	/**
	 * 清空缓存的Views
	 */
	public void clearViews() {
		// Tags are cleared so the loading pages stop referring to their holders, then the whole
		// cache is emptied and every page will be rebuilt.
		if (viewCache != null && viewCache.size() > 0) {
			for (View cached : viewCache.values()) {
				if (cached != null) cached.setTag(null);
			}
			viewCache.clear();
		}
		LogUtil.debug(TAG, "clear views cache");
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the cached view for the position, not the object passed in; the cache entry
		// itself is kept for reuse.
		container.removeView(viewCache.get(position));
		LogUtil.debug(TAG, "destroyItem position " + position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index within the tab list, for example position 5 with 3 tabs reads
		// tab 2.
		return tabs.get(position % tabs.size()).getName().toUpperCase();
	}

	/**
	 * 设置栏目id（liveId）、活动id（rid）、活动标题（title）
	 */
	public void setLiveInfo(String channelId, String activityId, String activityTitle) {
		// These three values are sent with every new top-level comment.
		liveId = channelId;
		rid = activityId;
		title = activityTitle;
	}

	/**
	 * 图片选择后执行
	 *
	 * @param uri
	 */
	public void onImagePicked(Uri uri) {
		try {
			// The first decode reads only the bounds so inSampleSize can be computed for 480 by
			// 800 before decoding pixels, which keeps large photos from being loaded at full size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			String path = BitmapUtils.getPathFromUri(uri, context);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(
					context.getContentResolver().openInputStream(uri), null,
					options);
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options,
					480, 800);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			int degree = 0;
			// The rotation uses degree 0.
			bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
			commentImageView.setImageBitmap(bitmap);
			// The Base64 text of the image bytes is held in uploadedImage until a comment is sent,
			// and its presence makes the send path post an image comment.
			uploadedImage = Base64
					.encodeLines(BitmapUtils.bitmapToBytes(bitmap));

			// Any failure during decoding is only logged, and the previous thumbnail and
			// uploadedImage stay as they were.
			handler.sendEmptyMessageDelayed(MSG_DELAYED_TOGGLE, 500);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, "failed to set Bitmap");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_sender_btn:// 评论提交
			// 获取评论框的评论数据
			String plainText = SpanUtils.toPlainText(commentInput.getText(),context);
			String comment = TextEmojiUtils.getInstance(context).filter(plainText);
			InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// Empty text with no image only shows a hint, worded for the display mode, and returns
			// without sending.
			if ((TextUtils.isEmpty(comment) || comment.length() == 0) && uploadedImage == null) {
				headerCommentInput.requestFocus();
				if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
                    new MessageToast(context).show(context.getString(R.string.commentnullnew), Toast.LENGTH_LONG);
				}else{
                    new MessageToast(context).show(context.getString(R.string.commentnull), Toast.LENGTH_LONG);
				}
				return;
			}
			//判断是否是回复
			if(commentParams!=null && commentParams.containsKey("grade")){
				// A "grade" key marks commentParams as coming from a tapped child comment; the
				// reply is sent with those parameters and commentParams is cleared afterwards, so
				// the next comment is top-level.
				AddCommentNewTask task = new AddCommentNewTask(context);
				commentParams.putString("comment",comment);
				if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
					task.AddComment_new(commentParams,commentInput);
				}else{
                    task.AddComment_v2(commentParams,commentInput);
				}
				commentParams = null;
			}else{
				// A top-level comment carries rid, liveId and title; commentType 3 means an image
				// is attached under "imgs", and 1 means text only.
				Bundle params = new Bundle();
				params.putString("rid",rid);
				params.putString("liveid",liveId);
				params.putString("title",title);
				if (uploadedImage != null) {
					params.putString("imgs",uploadedImage);
					params.putInt("commentType",3);
				} else {
					params.putInt("commentType",1);
				}

				params.putString("comment", comment);
				AddCommentNewTask task = new AddCommentNewTask(context);
				if(context instanceof LiveInteractActivity && ((LiveInteractActivity)context).displayMode != DisplayMode.NORMAL){
					task.AddComment_new(params,commentInput);
					// Only the reply display mode resets the picked image after sending; the
					// normal mode keeps the picker hidden.
					uploadedImage = null;
					commentImageView.setImageBitmap(BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_img_default)));

				}else{
					task.AddComment_v2(params,commentInput);
				}
			}
			break;
		case R.id.comment_img_select:
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				// Request code 102; the chosen image is expected to come back to onImagePicked,
				// and a failure to open the picker shows a toast instead.
				activity.startActivityForResult(intent, 102);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "初始化相册失败", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// Posted to the list and then queued on the handler, so refreshMode is set before the load
		// result is bound and the first page replaces the list.
		pullRefreshList.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_LOAD_FIRST);
				refreshMode = 1;// 刷新模式
			}
		});
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// refreshMode 2 makes the bind step append the page and keep the current scroll position.
		pullRefreshList.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_LOAD_MORE);
				refreshMode = 2;// 加载更多模式
			}
		});
	}

	public void loadWebUrl(final MyWebView webView, String cmmurl) {
		webView.loadUrl(cmmurl);
		// Only on API levels 11 through 16 are the three named JavaScript interfaces removed,
		// after the load has been started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as changed, so each notifyDataSetChanged destroys and
		// re-instantiates all pages through the cache.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so instantiateItem returns the view and identity
		// comparison matches it.
		return view == object;
	}

	public interface Callback {
		void onCallback();
	}

	/**
	 * Runs one vote off the main thread: posts the vote, reloads the vote results on success, and
	 * reports through toasts when done; submitReady is reset at the end in every case.
	 */
	private class VoteTask extends AsyncTask {
		private int voteType;
		private int tabIndex;
		/**
		 * Only meaningful for PK votes, where it selects the success message: 0 for the positive
		 * side, 1 for the negative side.
		 */
		private int choice;// PK投票专用，0正方 1反方

		@Override
		protected Object doInBackground(Object[] params) {
			return requestVote((Bundle[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onVoteResult((Bundle) result);
		}

		public VoteTask(int voteType, int tabIndex, int choice) {
			this.voteType = voteType;
			this.tabIndex = tabIndex;
			this.choice = choice;
		}

		protected Bundle requestVote(Bundle... params) {
			Bundle bundle = params[0];
			Bundle object = null;
			try {
				String  msg = new HttpActions2(context).userVote(context, bundle);
				object = parseResponse(msg);
				// Fresh results are fetched only when the vote came back with code 0; the returned
				// bundle is still the vote response, so a failed reload does not turn a successful
				// vote into a failure.
				if (object != null && object.getInt("code") == 0) {
					msg = new HttpActions2(context).getActivityVoteInfo(context, bundle.getString("activityid"));
					LogUtil.verbose("tbp", "msg=" + msg);
					if (!TextUtils.isEmpty(msg)) {
						Gson gson = new Gson();
						Type type = new TypeToken<BaseEntity<List<AnswerBean>>>() {
						}.getType();
						// The reloaded results replace the tab's bound data, so a later rebuild of
						// the page shows the updated counts.
						BaseEntity response = (BaseEntity) gson.fromJson(msg, type);
						if(response != null){
							LiveInteractTab tab = tabs.get(tabIndex);
							tab.setBindData(response);
							switch (voteType) {
								case TabType.TYPE_NOR_VOTE:
									norVoteView.setChangedData(response);
									break;
								case TabType.TYPE_MUSIC_VOTE:
									musicVoteView.setChangedData(response);
									break;
								case TabType.TYPE_PK_VOTE:
									pkVoteView.setChangedData(response);
									break;
								default:
									break;
							}
						}
					}
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return object;
		}

		protected void onVoteResult(final Bundle param) {
			// A null bundle (empty or unreadable response, or an API error) shows nothing and only
			// allows voting again.
			if (param == null) {
				submitReady = true;
				this.cancel(true);
				return;
			}
			boolean success = false;
			if (param.getInt("code") == 0) {
				success = true;
			} else {
				success = false;
			}
			String msg = param.getString("msg");
			resources.getString(R.string.ok);
			if (voteType == TabType.TYPE_NOR_VOTE) {// 普通投票
				if (success) {
					norVoteView.onVoteSuccess();
                    new MessageToast(context).show(resources.getString(R.string.vote_normal_success), Toast.LENGTH_SHORT);
				} else {
                    new MessageToast(context).show(msg, Toast.LENGTH_SHORT);
				}
			} else if (voteType == TabType.TYPE_MUSIC_VOTE) {// 音乐投票
				if (success) {
					musicVoteView.onVoteSuccess();
                    new MessageToast(context).show(resources.getString(R.string.vote_music_success), Toast.LENGTH_SHORT);
				} else {
                    new MessageToast(context).show(msg, Toast.LENGTH_SHORT);
				}
			} else if (voteType == TabType.TYPE_PK_VOTE) {// PK投票
				if (success) {
					// Both sides call the same success method; only the message differs.
					if (choice == 0) {
						pkVoteView.onVoteSuccess();
                        new MessageToast(context).show(resources.getString(R.string.vote_pk_success_pos), Toast.LENGTH_SHORT);
					} else if (choice == 1) {
						pkVoteView.onVoteSuccess();
                        new MessageToast(context).show(resources.getString(R.string.vote_pk_success_neg), Toast.LENGTH_SHORT);
					}
				} else {
                    new MessageToast(context).show(msg, Toast.LENGTH_SHORT);
				}
			}
			submitReady = true;
		}
	}

    /**
     * Tab type codes shared by the tabs, the loaders and the page builder.
     */
    public class TabType{
        /**评论*/
        public static final int TYPE_COMMENT = 1;
        /**规则介绍*/
        public static final int TYPE_RULE = 2;
        /**普通投票*/
        public static final int TYPE_NOR_VOTE = 3;
        /**音乐投票*/
        public static final int TYPE_MUSIC_VOTE = 4;
        /**PK投票*/
        public static final int TYPE_PK_VOTE = 5;
        /**抽奖活动*/
        public static final int TYPE_6 = 6;
        /**抽奖列表*/
        public static final int TYPE_LOTTERY = 7;
        /**专辑*/
        public static final int TYPE_SPECIAL = 8;
        /**剧集*/
        public static final int TYPE_EPISODE = 9;
        public static final int TYPE_RELATED_LIST = 10;
        public static final int TYPE_RELATED_GRID = 11;
        /**
         * Resolved into one of the vote types from the first answer when loaded, so a tab never
         * stays in this type once loaded.
         */
        public static final int TYPE_ANSWERS = 99;
        /**
         * Marks a tab whose load failed; the tab's refreshType keeps the type to restore on retry.
         */
        public static final int TYPE_ERROR_SELF = 100;
        /**
         * Given to the placeholder tab that getCount adds when there are no tabs.
         */
        public static final int TYPE_BLANK = 101;


        public static final int TYPE_21 = 21;
        public static final int TYPE_22 = 22;
        public static final int TYPE_23 = 23;

        /*竞拍活动类型*/
        public static final int TYPE_AUCTION = 24;
    }

	/**
	 * Tagged on loading pages; carries the progress bar and this adapter into the LoadContentTask
	 * for the position.
	 */
	public class ViewHolder {
		public ProgressBar progressBar;
		public AsyncAdapter adapter;
	}
}
