/*
 * Shows the text of the push message stored in AppState, with a close and a join button. Close
 * dismisses the dialog and clears the stored message. Join, when AppState reports the user
 * remembered, clears it, broadcasts the message to NotificationReceive and dismisses; otherwise it
 * opens the login screen and leaves dialog and message in place. refresh and refreshContent reload
 * the text after the stored message changes.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.broadcast.NotificationReceive;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;

public class MessageDialogContentFragment extends BaseDialogFragment implements View.OnClickListener{
	private static final String TAG = "MessageDialogContentFragment";
	private MessageBean message;
	private Button closeButton,joinButton;
	private TextView contentText;
	/**
	 * Captured from StateViewManager when the fragment is constructed; used for the broadcast and
	 * the login start.
	 */
	private Context context = StateViewManager.getInstance().getContext();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		View base =inflater.inflate(R.layout.fragment_message_content_dialog_layout,container);
		// The message is read from AppState instead of the arguments; it may be null, in which
		// case the body text is left empty.
		message = AppState.getInstance().getMessageBean();
		bindViews(base);
		return base;
	}

	private void bindViews(View base) {
		contentText = (TextView) base.findViewById(R.id.tv_content_body);
		if(message!=null)
			contentText.setText(message.getTextMsg());
		closeButton = (Button) base.findViewById(R.id.btn_message_close);
		joinButton = (Button) base.findViewById(R.id.btn_message_join);
		closeButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
	}

	/** A newer push message came while the dialog shows: the same as refreshContent. */
	public void refresh() {
		refreshContent();
	}

	public void refreshContent(){
		// Reloads the stored message from AppState; calls it only when one is present.
		MessageBean latest = AppState.getInstance().getMessageBean();
		if(latest!=null) {
			message = latest;
			contentText.setText(message.getTextMsg());
		}
	}

	public void joinMessage(){
        //移除留存的message
		joinButton.getBackground().setAlpha(20);
        // Clearing AppState does not clear the message field, so the bean still goes into the
        // broadcast below.
        AppState.getInstance().setMessageBean(null);
        //给check发送广播
        Intent broadcast = new Intent(context, NotificationReceive.class);
        broadcast.putExtra("static_click", message);
        // The intent names the receiver class and also carries this action string.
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
			case R.id.btn_message_join:
				// Without login the dialog stays open, so the user can tap join again after
				// logging in.
				if(AppState.getInstance().isRemembered())
					joinMessage();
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
