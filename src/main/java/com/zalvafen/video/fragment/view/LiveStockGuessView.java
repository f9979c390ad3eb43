/*
 * Drives an interactive guessing panel on a live-stream screen. It parses activity data, uses the
 * server time to choose which stage to show, and runs a countdown whose ticks and node-end events
 * come back as handler messages. The constructor runs initViews, refreshActivity, startCountdown
 * and getInteractRecordInfo in that order. When a node ends, the handler moves the stored server
 * time to the boundary just reached and restarts the countdown, or requests fresh activities once
 * the commit window is over. Users pick a block in one grid, then either an option in a second
 * grid or the "other" panel, and onChangeBatch submits the choice as a JSON guessInfo string.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.AuctionActivityInfo.BlockInfo;
import com.zalvafen.video.beans.AuctionActivityInfo.BlockOption;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.InteractRecordEntity;
import com.zalvafen.video.beans.InteractRecordInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.adapter.GridChoiceAdapter;
import com.zalvafen.video.fragment.adapter.GridChoiceAdapter.ChoiceItem;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 直播页面互动竞猜逻辑view
 */
public class LiveStockGuessView extends BaseAuctionView implements
		OnClickListener {
	private static final String TAG = "LiveStockGuessView";
	/**
	 * Stage codes that onBottomClick switches on to show and hide panels. Of these codes, only
	 * STAGE_NONE falls through into the STAGE_END handling.
	 */
	private static final int STAGE_NONE = 0;// 活动未开始界面
	private static final int STAGE_WAIT = 2;// 等待期界面（无商品界面，并显示添加微信的提示）
	private static final int STAGE_COUNTDOWN_TO_START = 4;// 竞猜即将开始倒计时界面
	private static final int STAGE_COUNTDOWN_AUCTION = 5;// 竞猜开始倒计时界面
	private static final int STAGE_MAIN = 6;// 竞猜主界面
	private static final int STAGE_AREA_SELECT = 7;// 竞猜区域界面
	private static final int STAGE_OTHER_SELECT = 8;// 竞猜其他界面
	private static final int STAGE_FINISH = 9;// 竞猜结束界面（即将公布中奖名单）
	private static final int STAGE_END = 10;// 活动结束界面

	/**
	 * These codes are sent with a 1000 ms delay from the block grid's click listener, and the
	 * handler then requests focus on the matching commit button.
	 */
	public static final int FOCUS_AREA_MSG = 1010;// 竞猜区域界面提交按钮获取焦点
	public static final int FOCUS_OTHER_MSG = 1011;// 竞猜其他区域提交按钮获取焦点
	private LinearLayout countTimeLayout;
	private LinearLayout successListLayout;

	/** 活动信息 **/
	private AuctionActivityInfo activityInfo;

	// 倒计时时分秒控件
	private TextView timeOne, timeTwo, timeThree, timeFour, countdownHint;
	private TextView wixinText;
	/**
	 * Used only in startCountdown to turn the server time string into milliseconds for the clock
	 * offset. If the string does not match this pattern, parse throws and the catch there shows
	 * STAGE_NONE.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private GridView pointAreaGrid;
	private GridChoiceAdapter<AuctionActivityInfo.BlockInfo> pointAreaAdapter;
	private GridView areaPointGrid;
	private GridChoiceAdapter<AuctionActivityInfo.BlockOption> areaPointAdapter;
	private RelativeLayout otherPanel;
	private RelativeLayout areaPanel;
	private LinearLayout finishPanel;
	private LinearLayout timerLayout;
	/**
	 * These are the backing lists handed to the adapters in initViews. fillBlockItems and
	 * fillOptionItems clear and refill them in place and then notify, so each adapter keeps
	 * working on the same list object.
	 */
	private ArrayList<GridChoiceAdapter.ChoiceItem<BlockInfo>> blockItems = new ArrayList<GridChoiceAdapter.ChoiceItem<BlockInfo>>();
	private ArrayList<GridChoiceAdapter.ChoiceItem<BlockOption>> optionItems = new ArrayList<GridChoiceAdapter.ChoiceItem<BlockOption>>();
	/**
	 * Colors are picked by index modulo list size. With six block colors the seventh block reuses
	 * the first one, and the single option color makes every option red.
	 */
	private ArrayList<Integer> blockColors = new ArrayList<Integer>();
	private ArrayList<Integer> optionColors = new ArrayList<Integer>();
	private DialogAuctionFragment auctionDialog;
	private Button areaCommitButton;
	private Button otherCommitButton;
	/**
	 * Once true, setGridEnabled keeps the block grid disabled whatever it is asked for. Only a
	 * 1003 message for a type 5 activity resets it to false.
	 */
	private boolean hasGuessed = false;
	/**
	 * Receives 1000 to 1004 messages through the handler passed to dataHelper's countdown and
	 * activity request, and the two focus codes from the block grid listener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1000:
				break;
			// arg1 holds the remaining milliseconds and is divided by 1000 before formatting. The
			// digits are only rewritten while the countdown layout is visible.
			case 1001:// 每秒倒计时
				LogUtil.debug(TAG,
						TAG + "*****离下一节点还有 ****"
								+ TimeUtils.formatSeconds(msg.arg1 / 1000) + "秒");
				if (countTimeLayout.getVisibility() == View.VISIBLE) {
					setTextTime(TimeUtils.formatSeconds(msg.arg1 / 1000));
				}
				break;
			case 1002:// 当前节点结束
				LogUtil.debug(TAG,
						TAG + "*****  节点结束 ****"
								+ TimeUtils.formatSeconds(msg.arg1 / 1000) + "秒");
				if (countTimeLayout.getVisibility() == View.VISIBLE) {
					setTextTime(TimeUtils.formatSeconds(msg.arg1 / 1000));
				}
				// The boundaries are checked in order preTime, startTime, commitStartTime,
				// commitEndTime, and the first one still after the stored server time decides the
				// branch. For example, with playType 1, server time 10:00:00 and preTime 10:05:00,
				// the stored server time jumps to commitStartTime.
				long currTime = TimeUtils.parseTime(activityInfo.getServerTime());
				long startTime = TimeUtils.parseTime(activityInfo.getStartTime());
				long preStartTime = TimeUtils.parseTime(activityInfo.getExt()
						.getPreTime());
				long commitStartTime = TimeUtils.parseTime(activityInfo.getExt()
						.getCommitStartTime());
				long commitEndTime = TimeUtils.parseTime(activityInfo.getExt()
						.getCommitEndTime());
				if (currTime - preStartTime < 0) {
					// Each branch stamps lastSyncTime before restarting, so startCountdown's
					// elapsed-time correction starts from zero at the boundary just set as server
					// time.
					lastSyncTime = System.currentTimeMillis();
					activityInfo.setServerTime(activityInfo.getPlayType() == 1
							? activityInfo.getExt().getCommitStartTime() : activityInfo.getExt().getPreTime());
					refreshActivity();
					startCountdown();
				} else if (currTime - startTime < 0) {
					lastSyncTime = System.currentTimeMillis();
					activityInfo.setServerTime(activityInfo.getStartTime());
					refreshActivity();
					startCountdown();
				} else if (currTime - commitStartTime < 0) {
					lastSyncTime = System.currentTimeMillis();
					activityInfo.setServerTime(activityInfo.getExt().getCommitStartTime());
					refreshActivity();
					startCountdown();
				} else if (currTime - commitEndTime < 0) {
					lastSyncTime = System.currentTimeMillis();
					activityInfo.setServerTime(activityInfo.getExt().getCommitEndTime());
					refreshActivity();
					startCountdown();
				} else {
					// Past commitEndTime, the stored server time is set to the end time and a new
					// activity list is requested, with this handler passed along to carry the
					// result.
					lastSyncTime = System.currentTimeMillis();
					activityInfo.setServerTime(activityInfo.getEndTime());
					dataHelper.requestActivities(activityKey, handler);
				}
				break;
			case 1003:// 活动数据已更新
				// Pending messages and the shared CountDownManager are stopped before the entity
				// is replaced, so the old timer stops driving the display once the new data is in
				// place.
				handler.removeMessages(1000);
				handler.removeMessages(1001);
				if (CountDownManager.getInstance() != null) {
					CountDownManager.getInstance().cancel();
					CountDownManager.getInstance();
					CountDownManager.release();
				}
				entity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;
				refreshActivity();
				// Type 5 with playType other than 0 or 3 stays in this view: it clears hasGuessed,
				// reloads the records, selects index 5 in the activity and restarts the countdown.
				// Type 9 goes to showAuctionInfo with the index of the current activityInfo in the
				// new list, and every other type goes to the listener.
				if(activityInfo.getType() == 5 && activityInfo.getPlayType() != 0
						&& activityInfo.getPlayType() != 3){
					hasGuessed = false;
					getInteractRecordInfo();
					((LiveInteractActivity) context)
					.setSelectedIndex(5);
					showRecordFragment();
					startCountdown();
				}else if(activityInfo.getType() == 9){
					((LiveInteractActivity) context)
					.showAuctionInfo(entity, ((List<AuctionActivityInfo>)entity.getInfo()).indexOf(activityInfo));
				}else{
					callback.onAuctionActivities(entity, lastSyncTime);
				}
				break;
			case 1004:// 更新失败
				LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
				// Does the same teardown as 1003, then hides the countdown and wixinText and
				// reports a null entity with the last sync time.
				handler.removeMessages(1000);
				handler.removeMessages(1001);
				if (CountDownManager.getInstance() != null) {
					CountDownManager.getInstance().cancel();
					CountDownManager.getInstance();
					CountDownManager.release();
				}
				countTimeLayout.setVisibility(View.GONE);
				wixinText.setVisibility(View.GONE);
				callback.onAuctionActivities(null, lastSyncTime);
				break;
			case FOCUS_AREA_MSG:
				// Sent one second after the area panel is shown, so focus moves to a button that
				// is already visible.
				areaCommitButton.requestFocus();
				break;
			case FOCUS_OTHER_MSG:
				otherCommitButton.requestFocus();
				break;
			}

		}
	};

	private BaseEntity<List<AuctionActivityInfo>> entity;
	private String activityKey;
	private long lastSyncTime;
	
	public LiveStockGuessView(Context context, FragmentActivity activity,
			BaseEntity<List<AuctionActivityInfo>> entity, String activityKey,
			long lastSyncTime, AuctionListener listener) {
		// The order of these calls matters. initViews must bind the TextViews and adapters that
		// startCountdown writes to, and getInteractRecordInfo reads activityInfo, which
		// refreshActivity sets from the entity.
		super(context, activity, listener);
		this.entity = entity;
		this.activityKey = activityKey;
		this.lastSyncTime = lastSyncTime;
		// Builds the six-entry block palette and the one-entry option palette used by the fill
		// methods.
		blockColors.add(context.getResources().getColor(R.color.blue));
		blockColors.add(context.getResources().getColor(R.color.red));
		blockColors.add(context.getResources().getColor(R.color.yellow));
		blockColors.add(context.getResources().getColor(R.color.green));
		blockColors.add(Color.CYAN);
		blockColors.add(Color.MAGENTA);
		optionColors.add(context.getResources().getColor(R.color.red));
		initViews();
		refreshActivity();
		startCountdown();
		getInteractRecordInfo();
	}

	@Override
	public void initLayout() {
		// Inflates the guessing layout with this view as the parent and registers the result, and
		// initViews later looks its children up in it.
		parentView = inflateView(
				StateViewManager.getInstance().getContext(),
				R.layout.interactive_stock_guess_view_layout,
				this);
		setParentView(parentView);
	}

	private void refreshActivity() {
		// Nothing happens if there is no entity or info, and a parse failure is swallowed, so in
		// both cases the previous activityInfo stays in place.
		try {
			if (entity == null || entity.getInfo() == null) {
				return;
			}
			activityInfo = dataHelper.parse(entity.getInfo());
			// An empty preTime is replaced by commitStartTime, so the handler's first boundary
			// comparison and the parse in startCountdown always get a time string.
			if(TextUtils.isEmpty(activityInfo.getExt().getPreTime())){
				activityInfo.getExt().setPreTime(activityInfo.getExt().getCommitStartTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCountdown() {
		try {
			// Without activity or ext data there is nothing to count down to, so only the empty
			// stage is shown and no timer starts.
			if (activityInfo == null || activityInfo.getExt() == null) {
				onBottomClick(STAGE_NONE);
				return;
			}
			// serverClockOffset is the server clock minus the local time of the last sync. A gap over
			// 120000 ms, two minutes, only produces a warning toast, and the countdown still runs.
			serverClockOffset = dateFormat.parse(activityInfo.getServerTime()).getTime()
					- lastSyncTime;
			// The absolute value catches the device clock running either ahead of or behind the
			// server.
			if (Math.abs(serverClockOffset) > 120000L) {
				// 当前时间比服务器时间偏差 过大
				new MessageToast(context).show(getResources().getString(
								R.string.time_duration_compare_server_hint),
						Toast.LENGTH_LONG);
			}

			AuctionActivityInfo.ExtActivityInfo ex = activityInfo.getExt();
			TimeUtils.parseTime(ex.getPreTime());
			long startTime = TimeUtils.parseTime(activityInfo.getStartTime());
			long endTime = TimeUtils.parseTime(activityInfo.getEndTime());
			long severTime = TimeUtils.parseTime(activityInfo.getServerTime());
			long timeTemp = 0;

			int playType = activityInfo.getPlayType();
			// playType 1 splits time into three windows: before commitStartTime, before
			// commitEndTime, and after it. Each window counts down to its next boundary.
			if (playType == 1) {
				long commitStartTime = TimeUtils.parseTime(ex.getCommitStartTime());
				long commitEndTime = TimeUtils.parseTime(ex.getCommitEndTime());
				LogUtil.debug(TAG, TAG + "severTime = "
						+ activityInfo.getServerTime() + "活动正在进行");
				if (severTime - commitStartTime < 0) {
					// 竞猜未开始，显示倒计时
					onBottomClick(STAGE_COUNTDOWN_TO_START);
					timeTemp = commitStartTime - severTime;
					// The time passed locally since the last sync is subtracted, but only when
					// lastSyncTime is above 1000 ms. For example, 300000 ms left on the server
					// clock with 4000 ms passed gives a timeTemp of 296000, which is shown as 296
					// seconds.
					if (lastSyncTime > 1000) {
						timeTemp -= System.currentTimeMillis() - lastSyncTime;
					}
					setTextTime(TimeUtils.formatSeconds((int) timeTemp / 1000));
					countdownHint.setText(context.getString(R.string.willbeStart));
					// The blocks are filled both before and during the commit window, so the grid
					// shows them even while it is still disabled.
					fillBlockItems();
				} else if (severTime - commitEndTime < 0) {
					// 开始计时
					onBottomClick(STAGE_COUNTDOWN_AUCTION);
					timeTemp = commitEndTime - severTime;
					if (lastSyncTime > 1000) {
						timeTemp -= System.currentTimeMillis() - lastSyncTime;
					}
					setTextTime(TimeUtils.formatSeconds((int) timeTemp / 1000));
					countdownHint.setText(context.getString(R.string.auction_count_time));
					fillBlockItems();
				} else {
					// 活动结束，即将公布中奖名单
					onBottomClick(STAGE_FINISH);
					// After the commit window the timer runs to endTime without updating the
					// digits, because the finish stage hides the timer row.
					timeTemp = endTime - severTime;
					if (lastSyncTime > 1000) {
						timeTemp -= System.currentTimeMillis() - lastSyncTime;
					}
				}
			} else if (activityInfo.getPlayType() == 2) {
				// playType 2 shows the waiting view and counts to startTime. Any other playType
				// leaves timeTemp at 0.
				onBottomClick(STAGE_WAIT);
				timeTemp = startTime - severTime;
				if (lastSyncTime > 1000) {
					timeTemp -= System.currentTimeMillis() - lastSyncTime;
				}
				LogUtil.debug(TAG, TAG + "severTime = "
							+ activityInfo.getServerTime()
							+ "离抢拍开始时间还有" + timeTemp / 1000 + "秒");
			}
			// lastSyncTime is reset just before the timer starts, so the next startCountdown call
			// measures the elapsed time from this start. Both the interval and the initial delay
			// are 1000 ms.
			lastSyncTime = System.currentTimeMillis();
			dataHelper.startCountDown(activityInfo, timeTemp, activityKey, handler, 1000L, 1000L);
		} catch (Exception e) {
			LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
			e.printStackTrace();
			// Any exception while parsing or computing falls back to the empty stage, which hides
			// the countdown and wixinText.
			onBottomClick(STAGE_NONE);
		}
	}

	private void getInteractRecordInfo() {
		// Records only matter for playType 1. For other play types no request is made, and
		// hasGuessed keeps its value.
		if(this.activityInfo.getPlayType() != 1){
			return;
		}
		this.requester.getInteractRecord(1,20, new RequestCallback<ResponseInfo<InteractRecordInfo>>() {
			
			@Override
			public void onRequestSuccess(int requestCode,
					ResponseInfo<InteractRecordInfo> response) {
				// Goes on only for a non-null response whose data list has at least one element.
				if(response != null && response.getInfo() != null && response.getInfo().getData() != null && !(response.getInfo().getData() != null && response.getInfo().getData().size() == 0)){
					List<InteractRecordBean> records = new ArrayList<InteractRecordBean>();
					for(int i=0; i<response.getInfo().getData().size(); i++){
						try {
							InteractRecordEntity entity = response.getInfo().getData().get(i);
							// The ext JSON is parsed into a record, and its guessInfo string is
							// parsed again as nested JSON. An entry that fails either parse is
							// skipped while the loop continues.
							InteractRecordBean record = new Gson().fromJson(entity.getExt(), InteractRecordBean.class);
							if(record.getGuessInfo() != null){
								InteractRecordBean.GuessInfo guessInfo = new Gson().fromJson(record.getGuessInfo(), InteractRecordBean.GuessInfo.class);
								record.setGuessBean(guessInfo);
							}
							records.add(record);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					for(InteractRecordBean record: records){
						// The first record with the same activity id, compared ignoring case, and
						// status 1 marks this activity as already guessed. It then disables the
						// grid, shows a toast and stops the scan.
						if(activityInfo != null && !TextUtils.isEmpty(activityInfo.getActivityId()) && record.getActivityId() != null && record.getActivityId().equalsIgnoreCase(activityInfo.getActivityId())
								&& record.getStatus() == 1){
							hasGuessed = true;
							setGridEnabled(pointAreaGrid, false);
							pointAreaAdapter.notifyDataSetChanged();
							new MessageToast(context).show(StateViewManager
									.getInstance().getContext()
									.getResources()
									.getString(R.string.hasGuessSuccess), Toast.LENGTH_LONG);
							break;
						}
					}
				}
			}
			
			@Override
			public void onRequestFail(int requestCode, Response response) {
				
			}
		});
	}

	private void initViews() {
		timeOne = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_one);
		timeTwo = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_two);
		timeThree = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_three);
		timeFour = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_four);
		countdownHint = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
		wixinText = (TextView) parentView.findViewById(R.id.addWixinHao01_tv);
		wixinText.setOnClickListener(this);
		successListLayout = (LinearLayout) parentView
				.findViewById(R.id.auction_success_list_ll);
		countTimeLayout = (LinearLayout) parentView.findViewById(R.id.auction_count_time_ll);
		timerLayout = (LinearLayout) parentView.findViewById(R.id.timer_linLyt);
		otherPanel = (RelativeLayout) parentView.findViewById(R.id.otherPanel_linLyt);
		areaPanel = (RelativeLayout) parentView.findViewById(R.id.areaPanel_linLyt);
		pointAreaGrid = (GridView) parentView.findViewById(R.id.pointArea_GV);
		finishPanel = (LinearLayout) parentView.findViewById(R.id.guessFinishPanel_linLyt);
		areaPointGrid = (GridView) parentView.findViewById(R.id.areaPanelPointArea_GV);
		Button auareaBackButton = (Button) parentView
				.findViewById(R.id.areaPanel_back_btn);
		areaCommitButton = (Button) parentView.findViewById(R.id.areaPanel_commit_btn);
		Button otherBackButton = (Button) parentView.findViewById(R.id.otherPanel_back_btn);
		otherCommitButton = (Button) parentView.findViewById(R.id.otherPanel_commit_btn);
		auareaBackButton.setOnClickListener(this);
		areaCommitButton.setOnClickListener(this);
		otherBackButton.setOnClickListener(this);
		otherCommitButton.setOnClickListener(this);
		// The block grid starts disabled, and only the STAGE_COUNTDOWN_AUCTION and STAGE_MAIN
		// stages enable it, unless hasGuessed is true.
		setGridEnabled(pointAreaGrid, false);
		pointAreaAdapter = new GridChoiceAdapter<BlockInfo>(pointAreaGrid, context, blockItems);
		pointAreaGrid.setAdapter(pointAreaAdapter);
		areaPointAdapter = new GridChoiceAdapter<BlockOption>(areaPointGrid, context, optionItems);
		areaPointGrid.setAdapter(areaPointAdapter);
		areaPointGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting an option only moves the highlight, and the choice is read back from
				// the adapter when the user commits.
				areaPointAdapter.setSelectedPosition(position);
				areaPointAdapter.notifyDataSetChanged();
			}
		});
		pointAreaGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pointAreaAdapter.setSelectedPosition(position);
				pointAreaAdapter.notifyDataSetChanged();
				ChoiceItem item = pointAreaAdapter.getItemAt(position);
				if(item == null || item.getValue() == null){
					return;
				}
				// A block with no options goes straight to the "other" panel. A block with options
				// first clears the option selection to -1, so a choice made for another block
				// cannot be submitted, and then fills the option grid.
				if(((BlockInfo)item.getValue()).getBlockOption() == null
						|| ((BlockInfo)item.getValue()).getBlockOption().size() < 1){
					onBottomClick(STAGE_OTHER_SELECT);
					handler.sendEmptyMessageDelayed(FOCUS_OTHER_MSG, 1000);
				}else{
					areaPointGrid.setSelected(false);
					areaPointAdapter.setSelectedPosition(-1);
					onBottomClick(STAGE_AREA_SELECT);
					fillOptionItems((BlockInfo)item.getValue());
					handler.sendEmptyMessageDelayed(FOCUS_AREA_MSG, 1000);
				}
			}
		});
	}

	protected void setTextTime(String time) {
		// Puts each of the first four characters of the formatted time into its own TextView. A
		// string shorter than four characters makes subSequence throw.
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				timeOne.setText(time.subSequence(0, 1));
				break;
			case 1:
				timeTwo.setText(time.subSequence(1, 2));
				break;
			case 2:
				timeThree.setText(time.subSequence(2, 3));
				break;
			case 3:
				timeFour.setText(time.subSequence(3, 4));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addWixinHao01_tv:
			dataHelper.showWeixinDialog(null);
			break;
		// Both back buttons return to the main stage, and both commit buttons share the same
		// submit path.
		case R.id.areaPanel_back_btn:
		case R.id.otherPanel_back_btn:
			onBottomClick(STAGE_MAIN);
			break;
		case R.id.areaPanel_commit_btn:
		case R.id.otherPanel_commit_btn:
			onChangeBatch();
			break;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.zalvafen.video.fragment.view.BaseAuctionView#onChangeBatch()
	 */
	@Override
	void onChangeBatch() {
		// A still pending request tagged 109 is cancelled on every commit attempt, before validation.
		requester.cancelRequest(109);
		// A block must be selected. If that block has options, an option must also be selected
		// before anything is sent.
		ChoiceItem pointArea = pointAreaAdapter.getItemAt(pointAreaAdapter.getSelectedPosition());
		if(pointArea == null || pointArea.getValue() == null){
			Toast.makeText(getContext(), "please select blockInfo", Toast.LENGTH_SHORT).show();
			return;
		}
		ChoiceItem areaPoint = areaPointAdapter.getItemAt(areaPointAdapter.getSelectedPosition());
		if(((BlockInfo)pointArea.getValue()).getBlockOption() != null
				&& ((BlockInfo)pointArea.getValue()).getBlockOption().size()> 0
				&& (areaPoint == null || areaPoint.getValue() == null)){
			Toast.makeText(getContext(), R.string.plsSelectAreaValue, Toast.LENGTH_SHORT).show();
			return;
		}
		String areaValue = "";
		// guessInfo is assembled by string concatenation. For example, block B1 with no options
		// gives {"blockId":"B1","blockInfo":{"value":<the fixed other value>}}. With option id 7
		// it gives an answerId of "7" and the option's value, where a null value becomes an empty
		// string.
		if(((BlockInfo)pointArea.getValue()).getBlockOption() == null
				|| ((BlockInfo)pointArea.getValue()).getBlockOption().size()< 1){
			areaValue = "{\"blockId\":\""+((BlockInfo)pointArea.getValue()).getBlockId()+"\",\"blockInfo\":{\"value\":\"其他\"}}";
		}else if(areaPoint != null){
			areaValue = "{\"blockId\":\""+((BlockInfo)pointArea.getValue()).getBlockId()+"\","
					+ "\"blockInfo\":{\"answerId\":\""+((BlockOption)areaPoint.getValue()).getId()+"\","
							+ "\"value\":\""+(((BlockOption)areaPoint.getValue()).getValue() == null?"":((BlockOption)areaPoint.getValue()).getValue())+"\"}}";
		}
		// Both commit buttons stay disabled while the request is in flight. They are enabled again
		// on success, on a failure code other than 1, or when the code-1 fail dialog is clicked.
		areaCommitButton.setEnabled(false);
		otherCommitButton.setEnabled(false);
			requester.submitInteract(activityInfo.getActivityId(),
					activityInfo.getType(), null, null,
					activityInfo.getExt().getCommodityInfo().getId()+"", 
					activityInfo.getExt().getCommodityInfo().getName(),
					new RequestCallback<ResponseInfo>() {

						@Override
						public void onRequestSuccess(int requestCode,
								ResponseInfo response) {
							areaCommitButton.setEnabled(true);
							otherCommitButton.setEnabled(true);
							// Only code 0 counts as a successful guess. It sets hasGuessed, locks
							// the grid, returns to the main stage and shows the success dialog.
							if (response != null && response.getCode() == 0) {
								hasGuessed = true;
									setGridEnabled(pointAreaGrid, false);
									pointAreaAdapter.notifyDataSetChanged();
									onBottomClick(STAGE_MAIN);
									dataHelper.showSuccessDialog(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Clicking the success dialog switches to the live tab
											// and the record fragment, but only when the context
											// is a LiveInteractActivity.
											if (context instanceof LiveInteractActivity) {
												((LiveInteractActivity) context)
														.selectLiveTab();
												showRecordFragment();
											}
										}
									});
							} else {
								Toast.makeText(
										context,
										R.string.guessFailed,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onRequestFail(int requestCode, Response response) {
							if(response != null){
								// A failure with code 1 shows the fail dialog instead of a toast.
								// Any other code shows the server message when there is one.
								if(response.getCode() == 1){
									dataHelper.showFailDialog(true, new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											areaCommitButton.setEnabled(true);
											otherCommitButton.setEnabled(true);
										}
									});
								}else{
									areaCommitButton.setEnabled(true);
									otherCommitButton.setEnabled(true);
									if(response.getMsg() != null){
										new MessageToast(context).show(response.getMsg(),
												Toast.LENGTH_LONG);
									}
								}
							}
						}
					},
					new BasicNameValuePair("guessInfo", areaValue),
					new BasicNameValuePair("activityName", activityInfo.getName()),
					new BasicNameValuePair("guessTime", TimeUtils.nowDateTime()));

	}

	/**
	 * Each stage sets the visibility of the countdown, timer, grid, panels and wixinText. The area
	 * and other stages only swap the grid for a panel and leave the countdown as it is.
	 */
	private void onBottomClick(int index) {
		switch (index) {
		case STAGE_NONE:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 活动未开始界面");
			// 继续按活动结束界面处理
		case STAGE_END:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 活动结束界面");
			countTimeLayout.setVisibility(View.GONE);
			wixinText.setVisibility(View.GONE);
			break;
		case STAGE_WAIT:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 敬请期待界面（股票等待界面）");
			showNoProductView(parentView, activityInfo);
			countTimeLayout.setVisibility(View.GONE);
			wixinText.setVisibility(View.VISIBLE);
			break;
		case STAGE_COUNTDOWN_TO_START:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 竞猜即将开始界面（竞猜禁用到计时界面）");
			hideNoProductView();
			// The grid is disabled before guessing starts and enabled once the countdown reaches
			// STAGE_COUNTDOWN_AUCTION, subject to hasGuessed.
			setGridEnabled(pointAreaGrid, false);
			countTimeLayout.setVisibility(View.VISIBLE);
			timerLayout.setVisibility(View.VISIBLE);
			wixinText.setVisibility(View.VISIBLE);
			pointAreaGrid.setVisibility(View.VISIBLE);
			otherPanel.setVisibility(View.GONE);
			areaPanel.setVisibility(View.GONE);
			finishPanel.setVisibility(View.GONE);
			break;
		case STAGE_COUNTDOWN_AUCTION:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 竞猜开始界面（竞猜可用到计时界面）");
			hideNoProductView();
			setGridEnabled(pointAreaGrid, true);
			countTimeLayout.setVisibility(View.VISIBLE);
			timerLayout.setVisibility(View.VISIBLE);
			wixinText.setVisibility(View.VISIBLE);
			pointAreaGrid.setVisibility(View.VISIBLE);
			otherPanel.setVisibility(View.GONE);
			areaPanel.setVisibility(View.GONE);
			finishPanel.setVisibility(View.GONE);
			break;
		case STAGE_MAIN:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 竞猜主界面（竞猜可用到计时界面）");
			hideNoProductView();
			setGridEnabled(pointAreaGrid, true);
			countTimeLayout.setVisibility(View.VISIBLE);
			timerLayout.setVisibility(View.VISIBLE);
			finishPanel.setVisibility(View.GONE);
			areaPanel.setVisibility(View.GONE);
			otherPanel.setVisibility(View.GONE);
			pointAreaGrid.setVisibility(View.VISIBLE);
			wixinText.setVisibility(View.VISIBLE);
			break;
		case STAGE_AREA_SELECT:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 竞猜区域界面（竞猜可用到计时界面）");
			pointAreaGrid.setVisibility(View.GONE);
			otherPanel.setVisibility(View.GONE);
			areaPanel.setVisibility(View.VISIBLE);
			wixinText.setVisibility(View.GONE);
			break;
		case STAGE_OTHER_SELECT:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 竞猜其他界面（竞猜可用到计时界面）");
			pointAreaGrid.setVisibility(View.GONE);
			areaPanel.setVisibility(View.GONE);
			otherPanel.setVisibility(View.VISIBLE);
			wixinText.setVisibility(View.GONE);
			break;
		case STAGE_FINISH:
			LogUtil.debug(TAG, TAG
					+ "severTime = " + activityInfo.getServerTime()
					+ " 竞猜结束界面（即将公布中奖名单）");
			hideNoProductView();
			// The finish stage keeps the countdown area but swaps the timer row for the finish
			// panel and locks the grid.
			countTimeLayout.setVisibility(View.VISIBLE);
			setGridEnabled(pointAreaGrid, false);
			pointAreaGrid.setVisibility(View.GONE);
			otherPanel.setVisibility(View.GONE);
			areaPanel.setVisibility(View.GONE);
			timerLayout.setVisibility(View.GONE);
			finishPanel.setVisibility(View.VISIBLE);
			wixinText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置Grid是否可点击
	 * @param grid
	 * @param enable
	 */
	private void setGridEnabled(GridView grid, boolean enable){
		// A completed guess overrides every request to enable the grid.
		if(hasGuessed){
			grid.setEnabled(false);
			return;
		}
		grid.setEnabled(enable);
	}

	@Override
	protected void showNoProductView(View parentView, AuctionActivityInfo info) {
		// The ViewStub is inflated only once, and the result is cached in noProductView, which
		// later calls reuse. The finally block shows the cached view even if filling the text or
		// image throws.
		try {
			View noProductLayout = parentView.findViewById(R.id.auction_no_product_ll);
			if (noProductLayout != null) {
				if (noProductView == null) {
					if (noProductLayout instanceof ViewStub) {
						noProductView = ((ViewStub) noProductLayout).inflate();
					} else {
						noProductView = noProductLayout;
					}
				}
				// The text and image are looked up through the field parentView, not the
				// parameter, and their content is reset on every call.
				TextView awaitBackground = (TextView) this.parentView.findViewById(R.id.aucotion_wait_tv);
				MyImageView awaitProgress = (MyImageView) this.parentView.findViewById(R.id.aucotion_wait_img);
				awaitProgress.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.auction_live_stock_wait_default_bg));
				awaitBackground.setText(Html.fromHtml(context.getString(R.string.guessHints)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (noProductView != null) {
				noProductView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void fillBlockItems(){
		// The list is always cleared, so missing block info leaves an empty grid. With eight
		// blocks, the colors go by index 0 to 5, then 0 and 1 again.
		blockItems.clear();
		if(activityInfo != null && activityInfo.getExt() != null && activityInfo.getExt().getBlockinfo() != null){
			List<BlockInfo> blocks = activityInfo.getExt().getBlockinfo();
			for(int i=0; i<blocks.size(); i++){
				blockItems.add(new ChoiceItem<BlockInfo>(
						blockColors.get(i % blockColors.size()), blocks.get(i)));
			}
		}
		pointAreaAdapter.notifyDataSetChanged();
	}
	
	private void fillOptionItems(BlockInfo block){
		// The list is cleared before refilling, so a null block or one without options leaves the
		// option grid empty. Every option gets the single option color.
		optionItems.clear();
		if(block != null && block.getBlockOption() != null && block.getBlockOption().size() > 0){
			List<BlockOption> options = block.getBlockOption();
			for(int i=0; i<options.size(); i++){
				optionItems.add(new ChoiceItem<BlockOption>(
						optionColors.get(i % optionColors.size()), options.get(i)));
			}
		}
		areaPointAdapter.notifyDataSetChanged();
	}
}
