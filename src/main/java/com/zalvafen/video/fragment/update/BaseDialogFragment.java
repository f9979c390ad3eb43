/*
 * Applies R.style.dialog as both the style and the theme of every dialog fragment that extends
 * this class.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;

import com.zalvafen.video.R;

import roboguice.fragment.RoboDialogFragment;

public class BaseDialogFragment extends RoboDialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setStyle(R.style.dialog, R.style.dialog );
	}
}
