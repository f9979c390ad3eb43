/*
 * Hides the send-code row while the register phone field holds a number that
 * BundleFormatter.isTestPhone accepts, and shows the row otherwise.
 */
package com.zalvafen.sdk_auth_ui;

import android.view.View;

import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;

/**
 * 联系电话焦点监听器
 */
class FocusVisibilityListener implements
		View.OnFocusChangeListener {

	final AuthDialog host;


	FocusVisibilityListener(AuthDialog authDialog) {
		this.host = authDialog;
	}


	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// hasFocus is ignored, so this runs on both gaining and losing focus; a focus change on
		// any other view always shows the row.
		if (host.registerPhoneEdit.getId() == view.getId()
				&& BundleFormatter.isTestPhone(host.registerPhoneEdit.getText().toString().trim())) {
			host.sendCodeLayout.setVisibility(View.GONE);
		} else {
			host.sendCodeLayout.setVisibility(View.VISIBLE);
		}
	}

}
