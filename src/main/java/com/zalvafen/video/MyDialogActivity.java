/*
 * Shows one of two dialog fragments over a transparent, full-screen, title-less window, and closes
 * the activity once the dialog is gone. Intent extras select the payment-success dialog, which
 * receives them; with no extras, an unpaid-order reminder with two buttons appears.
 * onWindowFocusChanged finishes the activity when the window regains focus while the dialog is not
 * visible, so leaving the dialog also ends the activity.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalvafen.video.fragment.update.BaseDialogFragment;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.fragment.update.PaySuccessDialog;
import com.zalvafen.video.utils.StateViewManager;

/**
 * Title: MyDialogActivity.java
 * Description: 未付款提醒或支付成功界面
 */
public class MyDialogActivity extends BaseActivity {
	private Bundle extras;
	private BaseDialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is made transparent, title-less and full screen before either dialog is shown
		// on top of it.
		setTheme(R.style.Theme_Transparent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		showDialog();
	}

	private void showDialog() {
		try {
			if (getIntent().getExtras() != null) {
				extras = getIntent().getExtras();
				showPaySuccessDialog();
			} else {
				showUnpaidDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示支付成功界面 */
	private void showPaySuccessDialog() {
		dialogFragment = new PaySuccessDialog(this, extras);
		dialogFragment.show(getSupportFragmentManager(), "pay_sucess");
	}

	/** 显示未支付弹框 */
	private void showUnpaidDialog() {
		String hintOne = this.getResources().getString(R.string.unpay_dialog_first_hint);
		String hintTwo = this.getResources().getString(R.string.unpay_dialog_second_hint);
		int black = getResources().getColor(R.color.black);
		int lightBlue = getResources().getColor(R.color.lightblue_xtysx);
		dialogFragment = new DialogAuctionFragment();
		((DialogAuctionFragment) dialogFragment).setGuessResultContent(hintOne, hintTwo, black, lightBlue).addButton(1,
				StateViewManager.getInstance().getContext().getString(R.string.pay_delay), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialogActivity.this.finish();
					}
				}).addButton(2, StateViewManager.getInstance().getContext().getString(R.string.unpay_dialog_pay_now), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialogActivity.this.startActivity(new Intent(MyDialogActivity.this, PersonalMyOrderActivity.class));
						MyDialogActivity.this.finish();
					}
				});
		dialogFragment.show(getSupportFragmentManager(), "unpaydialog");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returns to the window when the dialog goes away; if the dialog is no longer
		// visible, the activity has nothing left to show and finishes.
		if (!dialogFragment.isVisible() && hasFocus) {
			MyDialogActivity.this.finish();
		}
	}
}
