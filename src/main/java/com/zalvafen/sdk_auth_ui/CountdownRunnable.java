/*
 * Renders one countdown step on the host's verification-code button. Once the remaining seconds
 * reach zero, it restores the button and stops the host's countdown task and timer.
 */
package com.zalvafen.sdk_auth_ui;

import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;

/**
 * 刷新验证码按钮的倒计时
 */
class CountdownRunnable implements Runnable {

	final CountdownTask task;


	CountdownRunnable(CountdownTask task) {
		this.task = task;
	}


	@Override
	public void run() {
		// Only reads remainingSeconds and never changes it. For 30, the button is disabled and
		// shows a formatted "30 " followed by 秒; zero or a negative value takes the restore
		// branch.
		if (task.remainingSeconds > 0) {
			if (task.button != null) {
				task.button.setEnabled(false);
				task.button.setBackgroundColor(0xffd8d8d8);
				task.button.setText(BundleFormatter
						.formatColoredText(task.remainingSeconds + " ", "blue", "12"));
				task.button.append("秒");
			}
		} else {
			if (task.button != null) {
				task.button.setEnabled(true);
				task.button.setText("获取验证码");
				task.button.setBackgroundColor(0xff04b486);
			}
			// After cancelling, the host's task and timer fields are cleared so they no longer
			// reference the stopped countdown.
			task.host.countdownTask.cancel();
			task.host.countdownTask = null;
			task.host.timer.cancel();
			task.host.timer = null;
		}
	}
}
