/*
 * Shows a price-guessing activity with its product, a four-digit countdown and a price box whose
 * amount is sent as cents through requester.submitInteract. The constructor picks the current
 * activity with dataHelper.parse and starts counting through dataHelper.startCountDown, handing
 * over this view's handler. After that the handler's four cases drive the view. 1001 redraws the
 * digits. 1002 refetches the list or restarts the countdown. 1003 takes in a new list and routes
 * it by type. 1004 hides the countdown and reports null. lastSyncTime is the shared clock anchor,
 * and refreshCountdown subtracts the time elapsed since it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ResizeLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 竞猜View
 */
public class GuessPriceView extends BaseAuctionView implements View.OnClickListener,ResizeLayout.OnResizeListener{
	
	private String logTag = this.getClass().getSimpleName();
	/**
	 * Wall-clock milliseconds at the last sync. A value of 1000 or less is treated as never
	 * synced, so refreshCountdown then subtracts no elapsed time.
	 */
	private long lastSyncTime;//上次同步时间
	
	private LinearLayout productLayout;
	private TextView productName;
	private TextView productPrice;
	private MyImageView productImage;
	
	private EditText priceInput;//价格输入
	/**
	 * Output has two fixed decimals and an optional integer part, so 12.5 prints as "12.50" and
	 * 0.5 as ".50".
	 */
	private DecimalFormat df = new DecimalFormat("###.00");
	private LinearLayout commentInputLayout;
	
    private Context activityContext;
	private TextView guessHint;//竞猜是否有效
	
	private LinearLayout countTimeLayout;
	private LinearLayout successListLayout;
	private TextView countTimeHint;
	private TextView countDigitOne;//竞猜倒计时第一位
	private TextView countDigitTwo;
	private TextView countDigitThree;
	private TextView countDigitFour;
	private Button submitButton;
	private EditText commentInput;
	private Button commentSendButton;
	/**
	 * Together with touchUpX, this tells a tap on the price box apart from a horizontal drag.
	 */
	private float touchDownX;
	private float touchUpX;
	private ResizeLayout resizeLayout;
	private AuctionActivityInfo activityInfo;
	private BaseEntity<List<AuctionActivityInfo>> auctionEntity;
	private String activityKey;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Built without a Looper, so it runs on the looper of the thread that constructs this view. It
	 * is the channel that dataHelper's countdown and request calls are given.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1001:// 计时成功
				{
					if (countTimeLayout.getVisibility() == View.VISIBLE)
					{
						// arg1 carries milliseconds, which are rounded to whole seconds: 65400
						// gives 65.4, which rounds to 65.
						setTextTime(TimeUtils.formatCountdown(Math.round((float) msg.arg1 / 1000)));
					}
					
					break;
				}
				case 1002: // 计时结束
				{
					if (countTimeLayout.getVisibility() == View.VISIBLE)
					{
						setTextTime(TimeUtils.formatCountdown(Math.round((float) msg.arg1 / 1000)));
					}
					// Re-anchoring here makes the elapsed-time correction in the next
					// refreshCountdown close to zero.
					lastSyncTime = System.currentTimeMillis();
					
					// While a guess is running, the list is fetched again, and cases 1003 or 1004
					// take over from there.
					if (activityInfo.getPlayType() == 1)
					{ // 竞猜
						dataHelper.requestActivities(activityKey,handler);
						
					} else{
						// Once server time has reached the warm-up time, server time is moved to
						// the start time. Otherwise the tab title is refreshed and server time is
						// moved to the warm-up time. Either way the activity is re-parsed and the
						// countdown restarted.
						if(TimeUtils.parseTime(activityInfo.getServerTime())-TimeUtils.parseTime(activityInfo.getExt().getPreTime())>=0){// 服务器时间已到预热时间:从开始时间重新计时
							activityInfo.setServerTime(activityInfo.getStartTime());
							loadActivityInfo();
							refreshCountdown();
							
						}else{
							
							// The tab title comes from the activity rules when every link in the
							// chain is present; otherwise dataHelper supplies a default for the
							// type, or for 0.
							if (null != activityInfo && null != activityInfo.getExt()&&null != activityInfo.getExt().getRules()&&null != activityInfo.getExt().getRules().getTabtitle()) {
								((LiveInteractActivity) context)
								.updateTab(0, activityInfo.getExt().getRules().getTabtitle());
							} else{
								((LiveInteractActivity) context)
								.updateTab(0, dataHelper.getTabTitle(activityInfo != null ? activityInfo.getType() : 0));
							}
							activityInfo.setServerTime(activityInfo.getExt().getPreTime());//当竞猜从预热时间开始的时候,更新UI
							loadActivityInfo();
							refreshCountdown();
						}
						
						
					}
					break;
				}
				case 1003:// 数据更新成功
				{
					// Pending ticks and the running countdown are stopped before new data is
					// loaded, so an old timer cannot keep posting into this handler.
					handler.removeMessages(1000);
					handler.removeMessages(1001);
					
					if(CountDownManager.getInstance()!=null){
						CountDownManager.getInstance().cancel();
						CountDownManager.release();
					}
					
					// msg.obj must hold the activity list entity; any other object fails this
					// cast.
					auctionEntity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;

					loadActivityInfo();
					// A type 3 activity whose play type is neither 0 nor 3 stays in this view and
					// switches to the record screen, type 9 goes to the auction info screen, and
					// anything else is handed to the callback.
					if (activityInfo.getType() == 3&&activityInfo.getPlayType()!=0&&activityInfo.getPlayType()!=3)
					{
						refreshCountdown();
						((LiveInteractActivity)context).setSelectedIndex(3);
						showRecordFragment();
						
					}  else if (activityInfo.getType() == 9) {
						((LiveInteractActivity) context).showAuctionInfo(auctionEntity, auctionEntity.getInfo().indexOf(activityInfo));
					} else{
						callback.onDataUpdated(auctionEntity,lastSyncTime);
					}
					break;
				}
				case 1004:// 数据更新请求异常
				{
					LogUtil.info("AuctionView","MESSAGE_UPDATE_FAILURE ");
					handler.removeMessages(1000);
					handler.removeMessages(1001);
					if(CountDownManager.getInstance()!=null){
						CountDownManager.getInstance().cancel();
						CountDownManager.getInstance();
						CountDownManager.release();
					}
					
					// On failure the countdown is hidden and the callback gets null together with
					// the current lastSyncTime.
					countTimeLayout.setVisibility(View.GONE);
					callback.onDataUpdated(null,lastSyncTime);
					break;
				}
				default:
					break;
			}
		}
	};


	/***
	 * 构造方法
	 * @param context 上下文
	 * @param auctionEntity 活动数据信息
	 * @param activityKey activityKey
	 */
	public GuessPriceView(Context context,FragmentActivity activity, BaseEntity<List<AuctionActivityInfo>> auctionEntity,String activityKey,long lastSyncTime,AuctionListener listener){
		super(context,activity,listener);
		activityContext = context;
		this.auctionEntity = auctionEntity;
		this.activityKey = activityKey;
		this.lastSyncTime = lastSyncTime;
		
		// The order matters: widgets must exist before activityInfo is read, and refreshCountdown
		// needs both of them.
		initViews();
		loadActivityInfo();
		refreshCountdown();
	}
	
	private void loadActivityInfo()
	{
		try
		{
			// A null entity or list, or a parse exception, leaves activityInfo unchanged.
			if (auctionEntity==null||auctionEntity.getInfo() == null){
				return ;
			} else{
				activityInfo = dataHelper.parse(auctionEntity.getInfo());
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/***
	 * 设置计时信息
	 */
	private void refreshCountdown()
	{
		try
		{
			long mAuctionTime = 0;
			// Offset between server time and the local sync moment. A server time that cannot be
			// parsed lands in the catch, which hides the countdown.
			serverClockOffset = sdf.parse(activityInfo.getServerTime()).getTime() - lastSyncTime ;
			/***
			 * 活动信息不为空时开始计时
			 */
			if (activityInfo != null&&null != activityInfo.getExt())
			{
				if (activityInfo.getPlayType() == 1)
				{ // 竞猜
					// Remaining time equals end minus server time minus the time since sync.
					// Example: end 12:00:00 and server 11:58:00 give 120000 ms; with a sync 5 s
					// ago this becomes 115000 ms, or 115 s.
					mAuctionTime = TimeUtils.parseTime(activityInfo.getEndTime()) - TimeUtils.parseTime(activityInfo.getServerTime()) - ((lastSyncTime > 1000) ? (System.currentTimeMillis() - lastSyncTime) : 0);
					
					// The cast applies to mAuctionTime before the division, so seconds are
					// truncated.
					setTextTime(TimeUtils.formatCountdown((int) mAuctionTime / 1000));
					setViewByType(true);
					
					submitButton.setText(activityContext.getString(R.string.guess_price_submit));
					countTimeHint.setText("离结束还有:");
					LogUtil.debug(logTag, " ***** 正在抢拍中 ***** ");
				} else if(activityInfo.getPlayType() == 2){//竞拍未开始
					// Play type 2 counts down to the start time using the same elapsed-time
					// correction. Any other play type leaves mAuctionTime at 0, and a countdown is
					// still started.
					mAuctionTime = TimeUtils.parseTime(activityInfo.getStartTime()) - TimeUtils.parseTime(activityInfo.getServerTime()) - ((lastSyncTime > 1000) ? (System.currentTimeMillis() - lastSyncTime) : 0);
					
					setTextTime(TimeUtils.formatCountdown((int) mAuctionTime / 1000));
					setViewByType(false);
					
					submitButton.setText(activityContext.getString(R.string.pre_guess_price_submit));
					countTimeHint.setText("离开始还有:");
					LogUtil.debug(logTag, "***** 离抢拍开始时间还有****" + mAuctionTime/1000 + "秒");
				}
				LogUtil.debug(logTag, " ***** time--> ***** "+ TimeUtils.formatCountdown((int) mAuctionTime/1000));
				// Re-anchored only after the correction above has been applied.
				lastSyncTime = System.currentTimeMillis();
				dataHelper.startCountDown(activityInfo, mAuctionTime,activityKey, handler, 1000L, 1000L);
				
			} else{
				/** 活动数据为空*/
				LogUtil.info("AuctionView","活动信息为空 ");
				// Without ext data the countdown is hidden and null is reported.
				countTimeLayout.setVisibility(View.GONE);
				
				callback.onDataUpdated(null,lastSyncTime);
			}
		} catch (Exception e)
		{
			LogUtil.printf("活动内容解析出错   MSG:= %s",e.getMessage());
			e.printStackTrace();
			countTimeLayout.setVisibility(View.GONE);
			
			callback.onDataUpdated(null,lastSyncTime);
		}
	}


	/***
	 * 依据类型设置相应数据
	 * @param isCompetition true-竞拍中。 false-竞拍未开始
	 */
	private void setViewByType(boolean isCompetition)
	{
		// 竞拍未开始
		if (!isCompetition)
		{
			// Before the start the countdown is shown. During a running guess its visibility is
			// left as it is.
			countTimeLayout.setVisibility(View.VISIBLE);
		}
		// Both the price box and the submit button accept input only while the guess is running.
		submitButton.setEnabled(isCompetition);
		productLayout.setOnClickListener(this);
		productName.setText(activityInfo.getName());
		productPrice.setText(df.format(activityInfo.getExt().getCommodityInfo().getPrice() / 100));
		priceInput.setEnabled(isCompetition);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
		// The image is a square a quarter of the screen width wide, for example 270 px on a 1080
		// px screen.
		layoutParams.width = StateViewManager.getInstance().getScreenWidth()/4;
		layoutParams.height = StateViewManager.getInstance().getScreenWidth()/4;
		productImage.setLayoutParams(layoutParams);
		productImage.setImage(activityInfo.getExt().getCommodityInfo().getPic());
		
	}

	/**
	 * Every lookup goes through parentView, so initLayout must already have set it.
	 */
	private void initViews()
	{
		
		countTimeHint = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
		
		productLayout = (LinearLayout) parentView.findViewById(R.id.product_layout);
		productName = (TextView) parentView.findViewById(R.id.tv_product_name);
		productPrice = (TextView) parentView.findViewById(R.id.tv_product_price);
		productImage =  (MyImageView) parentView.findViewById(R.id.product_img);
		countDigitOne = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_one);
		countDigitTwo = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_two);
		countDigitThree = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_three);
		countDigitFour = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_four);
		
		commentInputLayout = (LinearLayout) parentView.findViewById(R.id.comment_input_lin);
		resizeLayout = (ResizeLayout) parentView.findViewById(R.id.auction_layout);
		resizeLayout.setOnResizeListener(this);
		commentInput = (EditText) parentView.findViewById(R.id.comment_input_et);
		
		priceInput = (EditText) parentView.findViewById(R.id.et_input_prise);
		priceInput.clearFocus();
		
		ScrollView scrollView=(ScrollView) parentView.findViewById(R.id.auction_scrollview);
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the scroll area drops focus from the price box. Returning false lets
				// the scroll go on.
				priceInput.clearFocus();
				return false;
			}
		});
		priceInput.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
        			touchDownX = event.getX();
        		}
        		
        		if(event.getAction() == MotionEvent.ACTION_UP){
        			touchUpX = event.getX();
        			// An up event less than 6 px horizontally from the down event counts as a tap.
        			// It restores the grey text and clears the out-of-range message so the user
        			// can type.
        			if(Math.abs(touchDownX - touchUpX) < 6){
        				priceInput.setTextColor(activityContext.getResources().getColor(R.color.text_grey));
        				
        				if(priceInput.getText()!=null&&getResources().getString(R.string.auciton_out_range).equalsIgnoreCase(priceInput.getText().toString())){
        					priceInput.setText("");
        				}
        				
        				LogUtil.info(logTag, "mEtPrice " + priceInput.isFocusable()+"-->"+priceInput.isFocused());
        				((LiveInteractActivity) activityContext).setHidden(true);
        			}
        		}return false;
			}
		});
		
		submitButton = (Button) parentView.findViewById(R.id.btn_guess_price_submit);
		commentSendButton = (Button) parentView.findViewById(R.id.comment_sender_btn);
		submitButton.setOnClickListener(this);
		commentSendButton.setOnClickListener(this);
		
		guessHint = (TextView) parentView.findViewById(R.id.tv_guess_hint);
		guessHint.setTextColor(Color.RED);
		countTimeLayout = (LinearLayout) parentView.findViewById(R.id.guess_count_time_ll);
		successListLayout = (LinearLayout) parentView.findViewById(R.id.auction_success_list_ll);
		
	}

	protected void setTextTime(String time)
	{
		// time must have at least four characters, one per digit box; "1234" puts 1, 2, 3 and 4
		// into the boxes in order.
		for(int i = 0; i < 4; i++) {
			switch (i){
				case 0:
					countDigitOne.setText(time.subSequence(0, 1));
					break;
				case 1:
					countDigitTwo.setText(time.subSequence(1, 2));
					break;
				case 2:
					countDigitThree.setText(time.subSequence(2, 3));
					break;
				case 3:
					countDigitFour.setText(time.subSequence(3, 4));
					break;
			}
		}
	}
	
	/***
	 * 竞猜View
	 */
	@Override
	public void initLayout()
	{
		// Inflated with the context held by StateViewManager, not the context passed to the
		// constructor.
		Context appContext = StateViewManager.getInstance().getContext();
		parentView  = inflateView(appContext,R.layout.interactive_guess,this);
		setParentView(parentView);
	}

	@Override
	public void onChangeBatch() {
		// The entered yuan amount is turned into cents, e.g. "12.5" becomes 1250; text that is not
		// a number is refused here, before any request is sent.
		final long price;
		try {
			price = (long) (Double.parseDouble((priceInput.getText().toString()) ) * 100.0);
		} catch (NumberFormatException e) {
			// onClick disabled the button, so it is re-enabled before returning on bad input.
			submitButton.setEnabled(true);
			priceInput.setText(getResources().getString(R.string.illegal_input_price));
			priceInput.setTextColor(Color.RED);
			return;
		}
		// The price goes out as a decimal string of cents along with the commodity id and name.
		// The activity name is sent as an extra pair.
		requester.submitInteract(activityInfo.getActivityId(), activityInfo.getType(),TimeUtils.currentTimestamp(),"" + price,
				"" + activityInfo.getExt().getCommodityInfo().getId(),activityInfo.getExt().getCommodityInfo().getName(), new RequestCallback() {
			
			@Override
			public void onRequestSuccess(int id, Object back) {
				handleSuccess(id, (ResponseInfo) back);
			}
			
			public void handleSuccess(int id,ResponseInfo  response){
				// Only code 0 counts as success. Its dialog's OK button opens the record view.
				if (response!=null&&response.getCode() == 0) {
					String paySuccess = getResources().getString(R.string.dialog_auction_paysuccess);
					String paySuccessInfo = getResources().getString(R.string.dialog_auction_paysuccess_info2);
					DialogAuctionFragment dialog = new DialogAuctionFragment();
					dialog.setGuessResultDefaultColors(paySuccess,
							paySuccessInfo).addButton(
									2,
									StateViewManager.getInstance().getContext().getString(R.string.ok),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showRecordFragment();
										}
									});
					dialog.show(activity.getSupportFragmentManager(),
							"auctionClosed");
				} else{
					new MessageToast(context).show(getResources().getString(R.string.guessFailed), Toast.LENGTH_LONG);
				}
				submitButton.setEnabled(true);
				// The sent cents are shown back in yuan: 1250 becomes 12.5, which is formatted as
				// "12.50".
				priceInput.setText(String.format(activityContext.getString(R.string.my_price), df.format(price / 100.0)));
			}
			
			@Override
			public void onRequestFail(int id, Response back) {
				if (back != null) {
					// Code 1 opens the fail dialog with a no-op listener. Other codes show the
					// server message, if any, as a toast.
					if (back.getCode() == 1) {
						dataHelper.showFailDialog(true, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
					} else {
						if (back.getMsg() != null) {
							new MessageToast(context).show(back.getMsg(), Toast.LENGTH_LONG);
						}
					}
				}
				// Re-enabled on every failure path, including a null response.
				submitButton.setEnabled(true);
			}
		},new BasicNameValuePair("activityName", activityInfo.getName()));
	}

	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_guess_price_submit:
			String priceString = priceInput.getText().toString();
			
			// Empty text or the illegal-input notice itself is refused. Disabling the button
			// before the request stops repeated taps from sending twice.
			if(!TextUtils.isEmpty(priceString) 
					&& !priceString.equalsIgnoreCase(getResources().getString(R.string.illegal_input_price))){
				priceInput.clearFocus();
				submitButton.setEnabled(false);
				onChangeBatch();
			}else{
				priceInput.setText(getResources().getString(R.string.illegal_input_price));
				priceInput.setTextColor(Color.RED);
			}
			break;
		case R.id.product_layout:
			 // Message 0 carries the commodity URL under "rule" and its name under
			 // "commidityName". The receiving handler reads these keys.
			 Message message = new Message();
			 message.what=0;
			 Bundle bundle = new Bundle();
			 bundle.putString("rule",activityInfo.getExt().getCommodityInfo().getCommodityurl());
			 bundle.putString("commidityName", activityInfo.getExt().getCommodityInfo().getName());
			 message.obj=bundle;
			 
			 ((LiveInteractActivity)activityContext).handler.sendMessage(message);
			break;
		case R.id.comment_sender_btn:
			// Sending only hides the keyboard. onResize then moves the comment text into the price
			// box.
			CommonUtils.hideKeyboard(parentView);
			break;
			
		}
		
		
	}

	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		LogUtil.info(logTag, "w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->" + oldh);
        // oldw of 0 marks the first layout and is ignored. A height drop of more than 200 px is
        // read as the keyboard opening: the comment box appears with the cursor at its end.
        if (oldw != 0 && w != 0){
            if (h < oldh && (oldh - h) > 200) {
            	((LiveInteractActivity)activityContext).setHidden(true);
            	commentInputLayout.setVisibility(View.VISIBLE);
            	commentInput.requestFocus();
            	
            	priceInput.setVisibility(View.INVISIBLE);
            	CharSequence text = commentInput.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				
				commentInput.setSelectAllOnFocus(true);
				
            } else if (h > oldh && (h - oldh) > 200) {
            	commentInputLayout.setVisibility(View.GONE);
            	priceInput.setVisibility(View.VISIBLE);
            	if(!TextUtils.isEmpty(commentInput.getText())){
            		priceInput.setText(commentInput.getText());
            		commentInput.setText("");
            	}
            	((LiveInteractActivity)activityContext).setHidden(false);
            	
            }
        }
	}

}
