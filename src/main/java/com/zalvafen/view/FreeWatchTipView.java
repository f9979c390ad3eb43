/*
 * Shows a free-preview tip inside a parent layout that offers purchase or login, with a short
 * countdown that triggers the same action as the button when it ends. show chooses the tip type,
 * createView inflates and fills the layout and starts a 4-second countdown ticking every half
 * second, and replaceContent replaces the parent's children and remembers the parent for dismiss.
 * A click on the buy button or the price text, or the end of the countdown, calls the listener's
 * onNext for LOGIN_BUY and onPrevious for REGISTER, so setListener must be called before either
 * can happen.
 */
package com.zalvafen.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.AppState.PlayerState;

/**
 * 免费试看的提示视图
 *
 */
public class FreeWatchTipView implements View.OnClickListener{
	private static final int TIMER_DURATION=4000;
	private static final int TICK_INTERVAL=500;
	
	private TextView infoText;
	private Button buyButton;
	private TextView timerText;
	private TextView priceText;
	
	private TextView backText;

	private TipType tipType;

	public enum TipType {
		// 需要先登陆才能购买
		LOGIN_BUY,
		// 需要先注册
		REGISTER
	}


	private TipCountDownTimer countDownTimer=null;
	private TrackNavigationListener listener=null;
	private Context context;
	
	public FreeWatchTipView(Context context) {
		this.context=context;
	}

	/**
	 * 设置点击按钮或倒计时结束后，将要处理的回调接口
	 */
	public void setListener(TrackNavigationListener callback){
		listener=callback;
	}
	
	/**
	 * 显示免费试看提示
	 * @param isVip 为true时显示购买提示，否则显示注册提示
	 * @param viewGroup 父布局
	 */
	public void show(boolean isVip, ViewGroup viewGroup) {
		if (isVip) {
			tipType=TipType.LOGIN_BUY;
		} else {
			tipType=TipType.REGISTER;
		}
		
		replaceContent(viewGroup,createView());
	}

	private void replaceContent(ViewGroup viewGroup, View freeContentView) {
		shownIn = viewGroup;
		viewGroup.removeAllViews();
		viewGroup.addView(freeContentView);
		viewGroup.setVisibility(View.VISIBLE);
	}

	private View createView() {
		View v=View.inflate(context, R.layout.video_free_watch_tip_layout, null);
		
		infoText=(TextView) v.findViewById(R.id.video_free_watch_tip_text_info);
		buyButton=(Button) v.findViewById(R.id.video_free_watch_tip_button_buy);
		timerText=(TextView) v.findViewById(R.id.video_free_watch_tip_text_timer);
		backText=(TextView) v.findViewById(R.id.btn_video_back);
		priceText = (TextView) v.findViewById(R.id.video_free_watch_tip_anci);
		priceText.setOnClickListener(this);
		backText.setText(PlayData.getInstance().getCurrentTitle());
		
		switch (tipType) {
		case LOGIN_BUY:
			// The price line appears only when PlayerState's getSpeed value is positive, formatted
			// through StringUtils.formatPrice.
			if(PlayerState.getInstance().getSpeed()>0){
				priceText.setVisibility(View.VISIBLE);	
				priceText.setText(String.format(context.getResources().getString(R.string.video_free_watch_vip_price),
						StringUtils.formatPrice(PlayerState.getInstance().getSpeed())));
				
				 
			} else {	
				priceText.setVisibility(View.GONE);
			}
			
			infoText.setText(context.getResources().getString(R.string.video_free_watch_vip_text));
			
			// Any title other than the literal "0元" is put into the button text; that exact value
			// gets the plain text.
			if(!"0元".equals(PlayerState.getInstance().getTitle())){
				buyButton.setText(String.format(context.getResources().getString(R.string.video_free_watch_buy_rightnow2),
						PlayerState.getInstance().getTitle()));
			}else{
				buyButton.setText(context.getResources().getString(R.string.video_free_watch_buy_rightnow));
			}
			break;
		case REGISTER:
			infoText.setText(context.getResources().getString(R.string.video_free_watch_vip_text));
			buyButton.setText(context.getResources().getString(R.string.video_free_watch_login_rightnow));
			break;
		default:
			break;
		}
		
		backText.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		
		
		// Each call starts a fresh countdown, replacing any timer still running.
		cancelTimer();
		countDownTimer=new TipCountDownTimer(TIMER_DURATION, TICK_INTERVAL);
		if (countDownTimer!=null) {
			countDownTimer.start();
		}

		// Tip height is 35% of PlayerSettings.screenHeight; for example 1000 gives 350 px.
		int playerWindowHeight=(int) (PlayerSettings.screenHeight*0.35f);
		
		v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,playerWindowHeight));
		
		return v;
	}

	/**
	 * Zero hides the timer text with INVISIBLE, which keeps its space; other values fill a
	 * template chosen by tip type.
	 */
	public void updateTimer(int seconds){
		if (seconds==0) {
			timerText.setVisibility(View.INVISIBLE);
		} else {
			if (tipType==TipType.LOGIN_BUY) {
				timerText.setText(context.getString(R.string.video_free_wathc_timer_buy_text,seconds));	
			} else {
				timerText.setText(context.getString(R.string.video_free_watch_timer_register_text,seconds));
			}
		}
	}
	
	/**
	 * 立即购买 或者免费观看被触发，由调用者进行相关处理
	 */
	private void onBuyOrLoginClicked(){
		// On the finish path onFinish has already called cancelTimer, which nulls countDownTimer,
		// so this block is skipped there and updateTimer(0) is not called.
		if(countDownTimer!=null){
			countDownTimer.cancel();
			updateTimer(0);
		}
			
		if (tipType==TipType.LOGIN_BUY) {
			listener.onNext();
		} else {
			listener.onPrevious();
		}
	}
	
	/**
	 * Parent from the latest show; dismiss clears it, so a second dismiss does nothing.
	 */
	private ViewGroup shownIn;

	/**
	 * Stops the countdown and takes the tip away from the parent it was shown in.
	 */
	public void dismiss() {
		cancelTimer();
		if (shownIn != null) {
			shownIn.removeAllViews();
			shownIn.setVisibility(View.GONE);
			shownIn = null;
		}
	}

	/**
	 * 取消倒计时
	 */
	public void cancelTimer() {
		if (countDownTimer!=null) {
			countDownTimer.cancel();
			countDownTimer=null;
		}
	}
	
	private class TipCountDownTimer extends CountDownTimer{

		/**
		 * @param millisInFuture 倒数计时总时长，精度单位ms
		 * @param countDownInterval 计时间隔，精度ms
		 */
		public TipCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds: 3500 ms gives 3, and a tick below 1000 ms gives 0, which
			// hides the timer text.
			int seconds=(int) (millisUntilFinished/1000);
			updateTimer(seconds);
		}

		@Override
		public void onFinish() {
			cancelTimer();
			onBuyOrLoginClicked();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_free_watch_tip_anci:
		case R.id.video_free_watch_tip_button_buy:
			onBuyOrLoginClicked();
			break;
			
		// Finishing the screen requires the context to be an Activity.
		case R.id.btn_video_back:
			((Activity)context).finish();
			break;
			
		default:
			break;
		}
		
	}

	/** Stops the count-down and takes the tip away. */
	public void release() {
		cancelTimer();
		dismiss();
	}
}
