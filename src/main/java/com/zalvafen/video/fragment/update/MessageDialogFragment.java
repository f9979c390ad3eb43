/*
 * Shows the image of the push message stored in AppState, with a close button. Close dismisses the
 * dialog and clears the stored message. A tap on the image, when AppState reports the user
 * remembered, clears the stored message, broadcasts the message to NotificationReceive and
 * dismisses; otherwise it opens the login screen and leaves the dialog open. refresh and
 * refreshImage reload the image after the stored message changes.
 */
package com.zalvafen.video.fragment.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.broadcast.NotificationReceive;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

@SuppressLint("ValidFragment")
public class MessageDialogFragment extends BaseDialogFragment implements View.OnClickListener{
	private static final String TAG = "MessageDialogFragment";
	/**
	 * Captured from StateViewManager when the fragment is constructed; used for the broadcast and
	 * the login start.
	 */
	private Context context = StateViewManager.getInstance().getContext();
	private MessageBean message;
	private Button closeButton;
	private MyImageView imageView;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so one is kept here.
	 */
	public MessageDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		View base =inflater.inflate(R.layout.fragment_message_dialog_layout,container);
		// The image message is read from AppState; with none stored no image is loaded, but a
		// tap on the image still opens or requests login.
		message = AppState.getInstance().getMessageBean();
		bindViews(base);
		return base;
	}

	private void  bindViews(View base){
		closeButton = (Button) base.findViewById(R.id.btn_message_close);
		imageView = (MyImageView) base.findViewById(R.id.img_message_content);
		if(message!=null)
			imageView.setImage(message.getImgUrl());
		imageView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/** A newer push message came while the dialog shows: the same as refreshImage. */
	public void refresh() {
		refreshImage();
	}

	public void refreshImage(){
		// Reloads the stored message; with none stored no image is loaded.
		message = AppState.getInstance().getMessageBean();
		if(message!=null)
			imageView.setImage(message.getImgUrl());
	}

    public void openMessage(){
        //移除留存的message
        AppState.getInstance().setMessageBean(null);
        //给check发送广播
        Intent broadcast = new Intent(context, NotificationReceive.class);
        broadcast.putExtra("static_click", message);
        broadcast.setAction("com.zalvafen.video.NotificationReceive");
        context.sendBroadcast(broadcast);
		dismissAllowingStateLoss();
    }


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_message_close:
				dismissAllowingStateLoss();
				AppState.getInstance().setMessageBean(null);
				break;
			case R.id.img_message_content:
				// Without login the dialog stays open, so the image can be tapped again after
				// logging in.
				if(AppState.getInstance().isRemembered())
					openMessage();
				else {
					//弹出登陆页面
					Intent loginAction = new Intent(context, LoginAndRegisterActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the start work when the StateViewManager context
					// is not an Activity.
					loginAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginAction);
				}
				break;
		}
	}
}
