/*
 * Drives a timed praise round in a live activity: a four-digit countdown and a tap button whose
 * taps are counted and submitted when the round ends. The constructor runs loadActivityInfo and
 * then startCountdown, which hands timerHandler to dataHelper. After that the work arrives as
 * messages on timerHandler: 1001 redraws the digits, 1002 ends a phase, 1003 installs freshly
 * fetched activity data and 1004 tears the countdown down. praiseCount is shared by the click
 * handler, the submit callback and the result dialog. It outlives the view through the AppState
 * integer map, keyed by activity id, which is written on detach and read back in loadActivityInfo.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PraiseSpreeDevilView extends BaseAuctionView implements
		View.OnClickListener {
	private static final String TAG = "PraiseSpreeDevilView";

    /**
     * Entry returned by dataHelper.parse; it is replaced each time loadActivityInfo runs and read
     * by the handler, the countdown and the submit code.
     */
    private AuctionActivityInfo activityInfo;

    /**
     * Raw activity list; the constructor sets it and message 1003 replaces it with msg.obj before
     * loadActivityInfo parses it again.
     */
    private BaseEntity<List<AuctionActivityInfo>> activityEntity;
    private FragmentActivity activity2;

	private LinearLayout countTimeLayout;
	private TextView tvCountTimeOne; // 倒计时第一位
	private TextView tvCountTimeTwo; // 倒计时第二位
	private TextView tvCountTimeThree; // 倒计时第三位
	private TextView tvCountTimeFour; // 倒计时第四位
	private MyImageView praiseButton; // 点赞按钮
	private DialogAuctionFragment praiseDialog; // 点赞结果dialog
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private String activityId;
	/**
	 * Reset to now when a countdown starts and when a phase ends, so startCountdown subtracts only
	 * the time passed since then.
	 */
	private long lastSyncTime; // 上一次同步的时间戳
	/**
	 * Taps since the last submission; restored per activity from AppState and set back to 0 by
	 * both outcomes of onChangeBatch.
	 */
	private int praiseCount=0;  //点赞数目

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so the
	 * view updates below run on that thread.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
            case 1001:
                if (countTimeLayout.getVisibility() == View.VISIBLE) {
                    // arg1 is rounded to whole seconds before formatting, e.g. 28600 becomes 29.
                    setTextTime(TimeUtils.formatCountDown(Math.round(msg.arg1 / 1000f)));
                }
                break;

            case 1002:
                if (countTimeLayout.getVisibility() == View.VISIBLE) {
                    // Unlike 1001, arg1 here is passed to formatCountDown as is, without dividing
                    // by 1000.
                    setTextTime(TimeUtils.formatCountDown(msg.arg1));
					// The round is over on screen: the button stops taking taps and shows the down
					// image.
					praiseButton.setClickable(false);
					praiseButton.setImageResource(R.drawable.zan_down);

                }
                // Marks this moment as the new sync point before any countdown below is restarted.
                lastSyncTime = System.currentTimeMillis();
				// Play type 1 is the running praise phase: a non-zero tap count is submitted, then
				// the activity list is requested again with timerHandler as the receiver.
				if (activityInfo.getPlayType() == 1) {
					//倒计时结束之后，提交点赞结果
					if(praiseCount>0){
						onChangeBatch();
					}
					dataHelper.requestActivities(
                            activityId, timerHandler);
				}else{
					// For other play types, once server time has reached the pre-time the
					// countdown restarts from the start time; before that, the tab title is
					// updated (the rules tab title if present, otherwise dataHelper's title for
					// the type) and the countdown restarts from the pre-time.
					if (TimeUtils.parseTime(activityInfo.getServerTime()) - TimeUtils.parseTime(activityInfo.getExt().getPreTime()) >= 0) {
				
                        activityInfo.setServerTime(activityInfo.getStartTime());
                        loadActivityInfo();
                        startCountdown();
					} else {
						if (activityInfo.getExt() != null && activityInfo.getExt().getRules() != null && activityInfo.getExt().getRules().getTabtitle() != null) {
							((LiveInteractActivity) context).updateTab(0, activityInfo.getExt().getRules().getTabtitle());
						} else {
							((LiveInteractActivity) context).updateTab(0, dataHelper.getTabTitle(
									null == activityInfo ? 0 : activityInfo.getType()));
						}
						activityInfo.setServerTime(activityInfo.getExt().getPreTime());
                        loadActivityInfo();
						startCountdown();
					}
				}
				break;

            case 1003:
                // Pending 1000 and 1001 messages and the shared CountDownManager are cleared
                // first, so ticks from the old countdown cannot redraw the digits after the new
                // data is installed.
                timerHandler.removeMessages(1000);
                timerHandler.removeMessages(1001);
                if (CountDownManager.getInstance() != null) {
                    CountDownManager.getInstance().cancel();
                    CountDownManager.release();
                }
                activityEntity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;
                loadActivityInfo();
                // Type 4 with a play type other than 0 and 3 stays here with a new countdown and
                // the record fragment; type 9 goes to the auction display at the parsed entry's
                // position in the list; every other case goes back through callback.
                if (activityInfo.getType() == 4 &&
                        activityInfo.getPlayType() != 0 && activityInfo.getPlayType() != 3) {
                    // 开启倒计时
                    startCountdown();
                    ((LiveInteractActivity)context).setSelectedIndex(4);
					showRecordFragment();

                }else if(activityInfo.getType() == 9){
                    ((LiveInteractActivity) context).showAuctionInfo(activityEntity, activityEntity.getInfo().indexOf(activityInfo));
                }else {
                    callback.onAuctionActivities(activityEntity, lastSyncTime);
                }
                break;

            case 1004:
                LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");

                // Same teardown as 1003, then the countdown is hidden and the listener gets a null
                // entity, meaning nothing can be shown.
                timerHandler.removeMessages(1000);
                timerHandler.removeMessages(1001);

                if (CountDownManager.getInstance() != null) {
                    CountDownManager.getInstance().cancel();
                    CountDownManager.getInstance().release();
                }

                countTimeLayout.setVisibility(View.GONE);

                callback.onAuctionActivities(null, lastSyncTime);

                break;

          }
        }//for handleMessage end
    };

	/** 增加应答监听 */
	private ApiRequest<ResponseInfo<String>> requestTask;

	/**
	 * 构造函数
	 */
	public PraiseSpreeDevilView(Context context, FragmentActivity fragmentActivity, BaseEntity<List<AuctionActivityInfo>> entity, String activityId2, long lastSyncTime, AuctionListener listener) {
		super(context, fragmentActivity, listener);
		this.activityEntity = entity;
		this.activityId = activityId2;
		this.lastSyncTime = lastSyncTime;

		this.activity2 = fragmentActivity;
		praiseDialog = new DialogAuctionFragment();
		// Listener for uploadPraiseRecord: result code 0 opens the result dialog, a null or
		// non-zero result shows a failure toast, and request errors show the server message.
		requestTask = new ApiRequest<ResponseInfo<String>>(new ApiRequest.ResponseListener<ResponseInfo<String>>() {

            @Override
            public void responseSuccess(ResponseInfo<String> result) {
                handleResult(result);
            }

            public void handleResult(ResponseInfo<String> result) {
                if (result != null && result.getCode() == 0) {
                    showResultDialog();
                } else {
                    new MessageToast(activity2).show("点赞失败",0);
                }
            }

            @Override
            public void responseError(Response error) {
                new MessageToast(activity2).show(error.getMsg(),0);
            }

        });
		
		// Order matters: activityInfo must be parsed before startCountdown reads its times and
		// play type.
		loadActivityInfo();
		startCountdown();
	}



	// 提交点赞次数
	@Override
	void onChangeBatch() {
        // Sends the tap count with the activity name and the commodity id and name; the count goes
        // into the parameters when this call builds them.
        requester.submitInteract(activityInfo.getActivityId(), activityInfo.getType(),TimeUtils.getCurrentTime(),
                "500000", activityInfo.getExt().getCommodityInfo().getId()+"",
                activityInfo.getExt().getCommodityInfo().getName(),
                new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestCode, Object result) {
                        handleResult(requestCode, (ResponseInfo) result);
                    }

                    public void handleResult(int requestCode, ResponseInfo result) {
                        if (result != null && result.getCode() == 0) {
                            showResultDialog();
                        } else {
                            new MessageToast(activity2).show("点赞失败", Toast.LENGTH_SHORT);
                        }
                        // Reset after showResultDialog, so the dialog still shows the submitted
                        // count: 12 taps show 12, and the next round starts from 0.
                        praiseCount = 0;
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response error) {
                        praiseCount = 0;
                        new MessageToast(activity2).show(error.getMsg(),Toast.LENGTH_SHORT);
                    }

                },new BasicNameValuePair("praiseCount", praiseCount+""),new BasicNameValuePair("activityName",activityInfo.getName()),
                new BasicNameValuePair("praiseTime",TimeUtils.getCurrentTime()));
    }

	
	@Override
	public void initLayout() {
		// Inflates with the context from StateViewManager rather than the constructor's context.
		parentView = inflateView(StateViewManager.getInstance().getContext(),
				R.layout.praise_spree_devil_ll, this);
		super.setParentView(parentView);


		// Must run here, because the handler and startCountdown use the digit views and the button
		// that bindViews assigns.
		bindViews();

	}

	private void bindViews() {
		countTimeLayout = (LinearLayout) parentView.findViewById(R.id.auction_count_time_ll);
		tvCountTimeOne = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_one);
		tvCountTimeTwo = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_two);
		tvCountTimeThree = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_three);
		tvCountTimeFour = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_four);
		praiseButton = (MyImageView) parentView.findViewById(R.id.praise);
		praiseButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int pos = v.getId();
		switch (pos) {
		case R.id.praise:
			// Taps only raise the counter; nothing is sent until message 1002 ends the phase, and
			// the button's clickable flag controls whether taps arrive.
			praiseCount++;
			break;
		}
	}

	
	// 保存本活动的点赞次数
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Saved per activity id so that a recreated view resumes the count in loadActivityInfo;
		// exceptions are swallowed, so detaching goes on regardless.
		try {
            if(activityInfo != null && !TextUtils.isEmpty(activityInfo.getActivityId()))
			    AppState.getInstance().getIntegerMap().put(activityInfo.getActivityId(), praiseCount);
		} catch (Exception e) {
		}
	}
	/** 设置倒计时数值 */
	protected void setTextTime(String formatCountdown) {
		// Needs a string of at least four characters, one per digit view, e.g. "0128" shows 0, 1,
		// 2, 8; a shorter string makes subSequence throw.
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				tvCountTimeOne.setText(formatCountdown.subSequence(0, 1));
				break;
			case 1:
				tvCountTimeTwo.setText(formatCountdown.subSequence(1, 2));
				break;
			case 2:
				tvCountTimeThree.setText(formatCountdown.subSequence(2, 3));
				break;
			case 3:
				tvCountTimeFour.setText(formatCountdown.subSequence(3, 4));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取活动信息
	 */
	private void loadActivityInfo() {
		try {
			if (activityEntity == null || activityEntity.getInfo() == null) {
				return;
			}
			// activityInfo is replaced first, because the saved count is looked up by its id.
			activityInfo = dataHelper.parse(activityEntity.getInfo());
            // With no saved entry, unboxing the null throws; the catch logs it and praiseCount
            // keeps its current value.
            praiseCount = (Integer) AppState.getInstance().getIntegerMap().get(activityInfo.getActivityId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCountdown() {
		try {
			// serverClockOffset holds the gap between server time and the last sync time. If the gap
			// exceeds 2 minutes, either way, the user is warned about a clock mismatch.
			serverClockOffset = (timeFormat.parse(activityInfo.getServerTime()).getTime() - lastSyncTime);
			if (Math.abs(serverClockOffset) > (2 * DateUtils.MINUTE_IN_MILLIS)) {
				new MessageToast(context).show(getResources().getString(R.string.time_duration_compare_server_hint), Toast.LENGTH_LONG);
			}

            // Only an activity with an ext section gets a countdown; otherwise both views are
            // hidden and the listener gets null.
            if (activityInfo != null && activityInfo.getExt() != null) {
                long time = 0;
				if (activityInfo.getPlayType() == 1) {
					// 点赞中
                    countTimeLayout.setVisibility(View.VISIBLE);
                    praiseButton.setVisibility(View.VISIBLE);
                    // Remaining ms equal end time minus server time minus the time since the last
                    // sync, e.g. 30000 - 2000 = 28000, shown as 28; the elapsed part is dropped
                    // when lastSyncTime is 1000 or less, and the value is cast to int before the
                    // division.
                    time = (long) (TimeUtils.parseTime(activityInfo.getEndTime()) - TimeUtils.parseTime(activityInfo.getServerTime()) - (lastSyncTime > 1000 ? System.currentTimeMillis() - lastSyncTime : 0));
                    setTextTime(TimeUtils.formatCountDown((int) time / 1000));
					praiseButton.setClickable(true);
					praiseButton.setImageResource(R.drawable.praise_bg);
					LogUtil.debug(TAG, " ***** 点赞中 ***** ");
                } else if (activityInfo.getPlayType() == 2) {
                    // 离开始之前
                    countTimeLayout.setVisibility(View.VISIBLE);
                    praiseButton.setVisibility(View.VISIBLE);
                    // Same formula against the start time; the button shows but takes no taps
                    // until the round starts.
                    time = (long) (TimeUtils.parseTime(activityInfo.getStartTime()) - TimeUtils.parseTime(activityInfo.getServerTime()) - (lastSyncTime > 1000 ? System.currentTimeMillis() - lastSyncTime : 0));
                    setTextTime(TimeUtils.formatCountDown((int) time / 1000));
                    praiseButton.setClickable(false);
                    praiseButton.setImageResource(R.drawable.zan_down);
                    LogUtil.debug(TAG, "***** 离抢拍开始时间还有****" + time / 1000 + "秒");
                }
                LogUtil.debug(TAG, " ***** time--> ***** " + TimeUtils.formatCountdown((int) time / 1000));
                // New sync point for the next startCountdown; play types other than 1 and 2 reach
                // this line with time still 0.
                lastSyncTime = System.currentTimeMillis();
                dataHelper.startCountDown(activityInfo, time, activityId, timerHandler, 1000L,
                        1000L);
            } else {
                countTimeLayout.setVisibility(View.GONE);
                praiseButton.setVisibility(View.GONE);
				LogUtil.info("AuctionView", "活动信息为空 ");
				callback.onAuctionActivities(null, lastSyncTime);
            }
		} catch (Exception e) {
			// Any failure here, such as an unparseable server time, hides the countdown and
			// reports null to the listener, as the missing-ext branch does.
			LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
			e.printStackTrace();

			countTimeLayout.setVisibility(View.GONE);
			praiseButton.setVisibility(View.GONE);
			callback.onAuctionActivities(null, lastSyncTime);
		}
	}
	
	/**
	 * Sends the count through requestTask on the shared request queue; the URL carries the
	 * activity id, the count and the commodity id and name.
	 */
	private void uploadPraiseRecord(){
		AppState.getInstance().getRequestQueue().add(requestTask
				.createRequest(
						HttpRequestBuilder.getInstance()
								.buildAuctionPraiseUrl(activityInfo.getActivityId(), "" + praiseCount,
                                        activityInfo.getExt().getCommodityInfo().getId() + "", activityInfo.getExt().getCommodityInfo().getName()),
						new TypeToken<ResponseInfo<String>>() {
						}));
	}
	
	private void showResultDialog() {
		// Reads praiseCount when called, so it has to run before the count is reset.
		String content = "本次点赞次数：" + praiseCount + "次";
		praiseDialog
				.setGuessResultDefaultColors("时间到！点赞结束", content)
				.addButton(2,
						StateViewManager.getInstance().getContext().getString(R.string.ok), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showRecordFragment();
							}

						});
		
		// Exceptions from show are swallowed, so the dialog may not appear; the caller still
		// resets the count afterwards.
		try {
			praiseDialog.show(activity2.getSupportFragmentManager(), "praise");
		} catch (Exception e) {
			
		}
		
	}

}
