/*
 * Watches the viewing time the player reports and, on each report, shows a rest reminder with a
 * five-second countdown that closes the video by sending a Back key press unless the viewer
 * dismisses it first. In landscape the reminder is a half-screen PopupTip, in portrait a
 * DialogTip; both inner classes share one CountDownTimer and the flags continuePlaying,
 * exitPending and tipActive with the activity. At or past three hours of viewing, no reminder is
 * shown and Back is sent at once, unless AppStatus.skipAutoClose is set. Configuration changes tie
 * these together: a turn to landscape is blocked while the dialog counts down, and a turn to
 * portrait either finishes the activity when an exit is pending or cancels the popup.
 */
package com.zalvafen.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.utils.AppStatus;

public class VideoBaseActivity extends BaseActivity implements MediaPlayer2.OnPlayTimeListener {
	/**
	 * Shared by both tips: each startCountdown cancels whatever timer is running before creating
	 * its own, so at most one countdown is live.
	 */
	protected CountDownTimer countDownTimer = null;
	/**恢复的标识*/
	protected boolean continuePlaying = true;
	/**退出的标识*/
	protected boolean exitPending = false;
	/**提示是否存在*/
	protected boolean tipActive = false;
	/**提示期间是否锁定了方向*/
	private boolean orientationHeld = false;
	/**锁定前请求的方向*/
	private int heldOrientation;
	
	/**
	 * Undoes the portrait lock set in onConfigurationChanged. It is called from the dialog's
	 * dismiss listener, so the lock is lifted however the dialog closes; the orientationHeld guard
	 * makes a second call do nothing.
	 */
	private void releaseOrientation() {
		if (orientationHeld) {
			orientationHeld = false;
			setRequestedOrientation(heldOrientation);
		}
	}
	
	/**时间提示框*/
	protected DialogTip dialogTip;
	/**全屏时时间提示框*/
	protected PopupTip popupTip;
	
	/**观看时长上限，3小时*/
	protected static final int  MAX_VIEW_SECONDS = 3 * 60 * 60;
	/**提示时间duration*/
	protected static final int TIP_DURATION = 5;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (tipActive) {// 如果tipActive为true,即弹框出现,那么方向不让修改
				if (!orientationHeld) {
					// Saved only on the first block: once portrait has been requested below,
					// getRequestedOrientation returns portrait, so saving again on a later
					// landscape change would overwrite the value that must be restored.
					heldOrientation = getRequestedOrientation();
					orientationHeld = true;
				}
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				// No dialog countdown is active, so a dialog still on screen is just closed;
				// landscape uses the popup tip instead.
				if (dialogTip != null && dialogTip.isShowing()) {
					dialogTip.dismiss();
				}
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// exitPending is set when a countdown or the popup's OK sent Back to close the video;
			// the next turn to portrait finishes the activity, and resetting the flag makes it act
			// only once.
			if (exitPending) {
				finish();
				exitPending = false;
			} else {
				if (popupTip != null) {
					if (popupTip.isShowing()) {
						// As the cancel button does: the running countdown no longer closes the video.
						popupTip.dismiss();
						PlayData.getInstance().setHasAd(false);
						continuePlaying = false;
					}
				}			
			}
		}
	}
	
	/**
	 * The tip type follows the orientation at the moment of the call, not when a tip was built;
	 * each tip is built once and reused, and every call restarts the countdown. An orientation
	 * that is neither landscape nor portrait does nothing.
	 */
	@Override
	public void onPlayTimeChanged(int seconds) {
		Configuration mConfiguration = this.getResources().getConfiguration();
		// 横屏
		if (Configuration.ORIENTATION_LANDSCAPE == mConfiguration.orientation) {
			// Example: seconds = 10800 reaches the cap. The return skips the reminder, so past the
			// cap no tip appears even when skipAutoClose keeps the video open.
			if (seconds >= MAX_VIEW_SECONDS) {
				if (!AppStatus.skipAutoClose) {// 无需关闭视频时跳过
					// The synthetic Back key-down goes through the activity's own dispatch, so it
					// is handled like a user press; exitPending lets a later turn to portrait
					// finish the activity.
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); 
					AppStatus.autoClosed = true;
					exitPending = true;	
				}
				return;
			}
			if (popupTip == null) {
				popupTip = new PopupTip(VideoBaseActivity.this);
			}
			
			// showTip fills the text with the full five seconds before the timer's first tick
			// rewrites it.
			popupTip.showTip(seconds, TIP_DURATION);
			popupTip.startCountdown();
		}
		// 竖屏
		else if (Configuration.ORIENTATION_PORTRAIT == mConfiguration.orientation) {
			if (seconds >= MAX_VIEW_SECONDS) {
				if (!AppStatus.skipAutoClose) {
					// Same cap as in landscape, but exitPending is left as it is here.
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); 
					AppStatus.autoClosed = true;					
				}
				return;
			}
			if (dialogTip == null) {
				dialogTip = new DialogTip(VideoBaseActivity.this);
			}
			
			dialogTip.showTip(seconds, TIP_DURATION);
			dialogTip.startCountdown();	
		}
	}
	
	/**
	 * Pages drop their player fragment here before calling up; the viewing-time tips of that
	 * playback go with it.
	 */
	public void onDataRefresh() {
		// Clearing continuePlaying matters because the timer is not cancelled here: when it runs
		// out, onFinish sees the flag and leaves the video open.
		if (dialogTip != null && dialogTip.isShowing()) {
			dialogTip.dismiss();
			continuePlaying = false;
		}
		if (popupTip != null && popupTip.isShowing()) {
			popupTip.dismiss();
			PlayData.getInstance().setHasAd(false);
			continuePlaying = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogTip != null && dialogTip.isShowing()) {
			dialogTip.dismiss();
		}
		if (popupTip != null && popupTip.isShowing()) {
			popupTip.dismiss();
		}
		// With the fields nulled, any later onPlayTimeChanged builds new tips instead of reusing
		// ones tied to this window.
		dialogTip = null;
		popupTip = null;
	}
	
	/**
	 * 基于PopupWindow，目前只有全屏的时候展示这个
	 */
	public class PopupTip {
		
		private Context context;
		private PopupWindow popup;
		/**已观看的秒数*/
		private int watchedSeconds;
		/**显示时间提示的*/
		private TextView tipView;
		
		/**
		 * 显示总观看时间的提示
		 * @param watchedSeconds 总共观看的秒数
		 * @param tipDurationSeconds 多少秒后关闭影片
		 */
		public void showTip(int watchedSeconds, long tipDurationSeconds) {
			// watchedSeconds is stored so every timer tick can redraw the text with the same
			// minute count while only the seconds change.
			this.watchedSeconds = watchedSeconds;
			if (tipView != null) {// "您已累计观看了X分钟视频，请休息一下，保护眼睛，Y秒后将关闭视频"
				String tip = "您已累计观看了" + watchedSeconds / 60 + "分钟视频，请休息一下，保护眼睛，"  
						 + tipDurationSeconds + "秒后将关闭视频";
				
				SpannableStringBuilder builder = new SpannableStringBuilder(tip);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				// The red span runs from just after the five characters of 保护眼睛， up to the first
				// 秒. Example: watchedSeconds 3725 and 4 seconds left give 62 minutes (integer
				// division drops 5 seconds), and the span covers only the digit 4.
				int startPosition = tip.indexOf("保护眼睛，") + 5;
				int endPosition = tip.indexOf("秒");
				builder.setSpan(span, startPosition, endPosition,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tipView.setText(builder);
			}			
		} 
		
		/**
		 * The popup and tipView are built eagerly, so showTip right after construction has a view
		 * to write to.
		 */
		public PopupTip(Context context) {
			this.context = context;
			createPopup();
		}
		
		private PopupWindow createPopup() {
			View mDialogView = LayoutInflater.from(context).inflate(R.layout.traffic_use_dialogview,null);
			mDialogView.setBackgroundResource(R.drawable.video_type2_bj);
			
			RelativeLayout rlTitle = (RelativeLayout)mDialogView.findViewById(R.id.dialog_factory_rl_title);
			rlTitle.setVisibility(View.GONE);
			
			LinearLayout ll_content = (LinearLayout)mDialogView.findViewById(R.id.dialog_factory_ll_content);
			ll_content.setBackgroundColor(getResources().getColor(R.drawable.transparent_background));
			
			tipView = (TextView) mDialogView.findViewById(R.id.dialog_factory_tv_content);
			tipView.setTextColor(Color.WHITE);
			
			Button cancelBtn = (Button)mDialogView.findViewById(R.id.dialog_factory_btn_cancle);
			Button okBtn	 = (Button)mDialogView.findViewById(R.id.dialog_factory_bt_ok);
			
			cancelBtn.setBackgroundColor(getResources().getColor(R.drawable.transparent_background));
			cancelBtn.setTextColor(Color.WHITE);
			
			okBtn.setBackgroundColor(getResources().getColor(R.drawable.transparent_background));
			okBtn.setTextColor(Color.WHITE);
			
			cancelBtn.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Clearing continuePlaying lets the running countdown end without closing the
					// video.
					popup.dismiss();
					PlayData.getInstance().setHasAd(false);
					continuePlaying = false;
				}
			});
			
			okBtn.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Closes the video now instead of waiting for the countdown; exitPending makes
					// the next turn to portrait finish the activity.
					popup.dismiss();
					PlayData.getInstance().setHasAd(false);
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					exitPending = true;
				}
			});
			
			// 获取当前窗口管理器
	        WindowManager wm = VideoBaseActivity.this.getWindowManager();  
	        // 获取当前窗口默认显示的数据  
	        Display	display = wm.getDefaultDisplay();  
	        // 获取窗口宽度  
	        int	screenWidth	= (int) (display.getWidth() * 0.5);
	        // 获取窗口长度  
	        int	screenHeight = (int) (display.getHeight() * 0.5);
	        // Example: on a 1920×1080 display the popup is 960×540.
	        popup = new PopupWindow(mDialogView, screenWidth, screenHeight);
			popup.setOutsideTouchable(true);
			popup.update();
			popup.setTouchable(true);
			popup.setFocusable(true);
			return popup;
		}
	
		
		/**
		 * Call after showTip, which stores the watchedSeconds each tick redraws with.
		 */
		public void startCountdown() {
			continuePlaying = true;
			// The hasAd flag stays true while the tip is visible and is cleared on each path that
			// dismisses it: either button, a turn to portrait, a refresh or the timer finishing.
			PlayData.getInstance().setHasAd(true);
			if (popup != null) {
				// The previous timer may belong to either tip; cancelling it keeps its onFinish
				// from closing the video under the new reminder.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				// 5000 ms in total, ticking every 1000 ms; millisUntilFinished / 1000 truncates,
				// so a tick at 3400 ms shows 3.
				countDownTimer = new CountDownTimer(TIP_DURATION * 1000, 1000) {			
					@Override
					public void onTick(long millisUntilFinished) {
						showTip(watchedSeconds, millisUntilFinished / 1000);
					}
					
					@Override
					public void onFinish() {
						// continuePlaying is false when a button, a turn to portrait or
						// onDataRefresh already closed the tip; the countdown then ends without
						// any action.
						if (continuePlaying) {
							popup.dismiss();
							PlayData.getInstance().setHasAd(false);
							exitPending = true;
							dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						}					
					}
				};
				countDownTimer.start();
				// The popup is anchored to the window's decor view.
				popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
		}
		
		public boolean isShowing() {
			if (popup != null) {
				return popup.isShowing();
			}
			return false;
		}
		
		/**
		 * Only hides the window; callers that must also stop the countdown from closing the video
		 * clear continuePlaying themselves.
		 */
		public void dismiss() {
			if (popup != null) {
				popup.dismiss();
			}
		}
		
	}
	
	/**
	 * 基于dialog，目前只有小屏的时候展示这个
	 */
	public class DialogTip {
		
		private Context context;
		private Dialog dialog;
		/**已观看的秒数*/
		private int watchedSeconds;
		/**显示时间提示的*/
		private TextView tipView;
		
		/**
		 * 显示总观看时间的提示
		 * @param watchedSeconds 总共观看的秒数
		 * @param tipDurationSeconds 多少秒后关闭影片
		 */
		public void showTip(int watchedSeconds, long tipDurationSeconds) {
			this.watchedSeconds = watchedSeconds;
			if (tipView != null) {// "您已累计观看了X分钟视频，请休息一下，保护眼睛，Y秒后将关闭视频"
				String tip = "您已累计观看了" + watchedSeconds / 60 + "分钟视频，请休息一下，保护眼睛，"  
						 + tipDurationSeconds + "秒后将关闭视频";
				
				SpannableStringBuilder builder = new SpannableStringBuilder(tip);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				int startPosition = tip.indexOf("保护眼睛，") + 5;
				int endPosition = tip.indexOf("秒");
				builder.setSpan(span, startPosition, endPosition,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tipView.setText(builder);
			}			
		} 
		
		public DialogTip(Context context) {
			this.context = context;
			createDialog();
		}
		
		private Dialog createDialog() {
			dialog = new Dialog(context, R.style.dialog);
			dialog.setCancelable(true);
			// Cancelling with Back only stops the countdown from closing the video; tipActive and
			// the orientation lock are left to the dismiss listener, which also runs after a
			// cancel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					continuePlaying = false;
				}
			});
			// Runs on every dismissal, from a button, the countdown, a cancel or
			// onConfigurationChanged, so the portrait lock never outlives the dialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					tipActive = false;
					releaseOrientation();
				}
			});
			
			View mDialogView = LayoutInflater.from(context).inflate(R.layout.traffic_use_dialogview,null);
			tipView = (TextView) mDialogView.findViewById(R.id.dialog_factory_tv_content);
					
			dialog.setTitle("温馨提醒");
			dialog.setContentView(mDialogView);
			
			// 获取当前窗口管理器
	        WindowManager wm = VideoBaseActivity.this.getWindowManager();  
	        // 获取当前窗口默认显示的数据  
	        Display	display = wm.getDefaultDisplay();  
	        // 获取界面布局尺寸数据实例  
	        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
	        // 获取当前屏幕方向  
	        Configuration mConfiguration = getResources().getConfiguration();
			// Example: a portrait display 1080 px wide gives a 972 px dialog; in any other
			// orientation 90% of the display height is used instead.
			if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {  
			    // 窗口宽度设置为当前窗口的百分之90
			    params.width = (int) (display.getWidth() * 0.9);		
			} else {
				params.width = (int) (display.getHeight() * 0.9);       
			}         
	        dialog.getWindow().setAttributes(params);   
			
			Button cancelBtn = (Button)mDialogView.findViewById(R.id.dialog_factory_btn_cancle);
			Button okBtn	 = (Button)mDialogView.findViewById(R.id.dialog_factory_bt_ok);
			Button close  = (Button)mDialogView.findViewById(R.id.dialog_factory_bt_close);
			
			close.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Close and cancel behave alike: the dialog goes away and the countdown is
					// disarmed so the video keeps playing.
					dialog.dismiss();
					tipActive = false;
					continuePlaying = false;
				}
			});
			
			cancelBtn.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tipActive = false;
					continuePlaying = false;
				}
			});
			
			okBtn.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Sends Back at once instead of waiting for the countdown; exitPending is not
					// set on this path.
					dialog.dismiss();
					tipActive = false;
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				}
			});
			return dialog;
		}
		
		public boolean isShowing() {
			if (dialog != null) {
				return dialog.isShowing();
			}
			return false;
		}
		
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		
		public void startCountdown() {
			// tipActive stays true until the dialog is dismissed;
			// onConfigurationChanged reads it to block landscape.
			tipActive = true;
			continuePlaying = true;
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// Same timing as the popup: five one-second ticks, each redrawing the remaining
			// seconds through showTip.
			countDownTimer = new CountDownTimer(TIP_DURATION * 1000, 1000) {			
				@Override
				public void onTick(long millisUntilFinished) {
					showTip(watchedSeconds, millisUntilFinished / 1000);
				}
				
				@Override
				public void onFinish() {
					// Reached only if nothing cleared continuePlaying during the five seconds;
					// exitPending then lets the next turn to portrait finish the activity.
					if (continuePlaying) {
						dialog.dismiss();
						tipActive = false;
						exitPending = true;
						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					}	
				}
			};
			// The dialog is shown before the timer starts, so the first tick updates a visible
			// view.
			dialog.show();
			countDownTimer.start();
		}
		
	}

}
