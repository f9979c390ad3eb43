/*
 * Shows a dialog for activating a card with a card number and password, plus three help links and
 * a close button. The activate button first checks that both trimmed fields are filled, then sends
 * them through OrderPayService.cancelOrder with a RequestCallback. A result code of 0 shows a
 * success toast and closes the dialog; any other code, or a failed request, shows a toast with the
 * code and the server message.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

public class CardActiveateDialog extends BaseDialogFragment {
	/**
	 * Taken from getActivity() in onCreateView and used later by the click and request callbacks
	 * for toasts, strings and the intent.
	 */
	private Context activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle bundle) {
		super.onCreate(bundle);
		View rootView = inflater.inflate(R.layout.dialog_card_activate, container);
		activity = getActivity();
		Button closeBt =(Button) rootView.findViewById(R.id.dialog_card_activite_bt_close);
		Button btnActivate = (Button) rootView.findViewById(R.id.btn_card_activate_activiate);
		
		TextView tvPrompt = (TextView) rootView.findViewById(R.id.tv_card_activate_prompt);
		TextView tvWhy = (TextView) rootView.findViewById(R.id.tv_card_activate_why);
		TextView tvHow = (TextView) rootView.findViewById(R.id.tv_card_activate_how);
		TextView tvVip = (TextView) rootView.findViewById(R.id.tv_card_activate_vip);
		// The prompt text comes from AppState rather than from a string resource.
		tvPrompt.setText(AppState.getInstance().getCardPayText());
		
		final EditText etCard = (EditText) rootView.findViewById(R.id.et_card_activate_card);
		final EditText etPwd = (EditText) rootView.findViewById(R.id.et_card_activate_pwd);
		
		
		// Each of the three link texts is an HTML anchor whose address and label both come from
		// string resources.
		tvHow.setText(Html.fromHtml("<a href=\""+getString(R.string.what_monthly_payment_card_link)+"\">"+getString(R.string.card_what)+"</a>" ));

		tvWhy.setText(Html.fromHtml("<a href=\""+getString(R.string.how_get_monthly_payment_card_link)+"\">"+getString(R.string.card_how)+"</a>" ));
		
		tvVip.setText(Html.fromHtml("<a href=\""+getString(R.string.vip_get_freedom_card_link)+"\">"+getString(R.string.card_vip)+"</a>" ));
		
		// LinkMovementMethod makes the anchors in these two texts open their links when tapped.
		// tvVip gets no movement method; its click listener below opens the link in
		// InteractiveDetailActivity instead.
		tvHow.setMovementMethod(LinkMovementMethod.getInstance());   
		tvWhy.setMovementMethod(LinkMovementMethod.getInstance());
		tvVip.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InteractiveDetailActivity.class);
				// The page address is passed to the activity in the "url" extra.
				intent.putExtra("url", CardActiveateDialog.this.getResources().getString(R.string.vip_get_freedom_card_link));
				startActivity(intent);
				
			}
		});
		
		closeBt.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismissAllowingStateLoss lets the dialog close even after the activity has saved
				// its state, where dismiss would throw.
				CardActiveateDialog.this.dismissAllowingStateLoss();
			}
		});
		
		btnActivate.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The values are trimmed, so input of only spaces counts as empty and is stopped
				// by the check below.
				String cardNo = etCard.getText().toString().trim();
				String pwd = etPwd.getText().toString().trim();
				if(TextUtils.isEmpty(cardNo)|| TextUtils.isEmpty(pwd)){
					new MessageToast(activity).show(activity.getString(R.string.card_info_null),
	                        0);
					return;
					
				}
				// An empty string is passed as the first argument, and the card number and
				// password as the next two.
				new OrderPayService().cancelOrder("", cardNo, pwd, new RequestCallback(){

					@Override
					public void onRequestSuccess(int requestCode, Object object) {
						// The success result is cast to Response and handled by
						// showActivateResult.
						com.zalvafen.video.beans.Response response = (com.zalvafen.video.beans.Response) object;
						showActivateResult(requestCode,response);
					}
					
					public void showActivateResult(int requestCode,com.zalvafen.video.beans.Response response){
						int code = response.getCode();
						String msg = null;
						// Code 0 toasts the success text and closes the dialog, returning early so
						// that only one toast is shown. For code 5 with message "x", the toast
						// reads "5 : x".
						if(code==0){
							msg =getResources().getString(R.string.card_sucess);
							Toast.makeText(activity, msg , Toast.LENGTH_SHORT).show();
							dismissAllowingStateLoss();
							return;
						}else{
							msg = code+ " : "+response.getMsg();
						}
						Toast.makeText(activity, msg , Toast.LENGTH_SHORT).show();
					};

					@Override
					public void onRequestFail(int requestCode, com.zalvafen.video.beans.Response response) {
					// The error_no_refresh format string receives the server message and then the
					// code.
					String msg = StringUtils.format(activity.getString(R.string.error_no_refresh),
                            response.getMsg(), response.getCode());
        
                   Toast.makeText(activity, msg , Toast.LENGTH_SHORT).show();
						
					}});
				
			}
		});

		return rootView;
	}

}
