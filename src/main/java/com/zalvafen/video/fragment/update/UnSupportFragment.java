/*
 * Shows a fixed layout whose single text view displays the unsupport string resource formatted
 * with a message set from outside.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

public class UnSupportFragment extends BaseFragment {

	protected static String TAG = "UnSupportFragment";

	/**
	 * Read only in onCreateView, so it must be set through setMessage before the view is created;
	 * a later call does not change the text already shown.
	 */
	private String message ;
	
	/**
	 * Public no-argument constructor, which the platform needs to recreate the fragment.
	 */
	public UnSupportFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_unsupport_layout, container,false);
		TextView messageTextView = (TextView)view.findViewById(R.id.unsupport_message);
		messageTextView.setText(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.unsupport), message));
		
		return view;
	}

	/**
	 * 设置不支持时，提示信息
	 * @param msg 提示信息
	 */
	public void setMessage(String msg){
		message = msg ;
	}
	
}
