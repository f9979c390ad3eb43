/*
 * Shows a popup that collects a six-character masked entry, one character per box. Typing into a
 * box enables and focuses the next box, and clearing a box focuses the one before it. When the
 * last box fills and a stored preference flag is true, the popup calls onPasswordComplete, hides
 * the keyboard, dismisses itself and clears the flag. The constructor sets the flag to true, so
 * each new popup can complete once. The close button dismisses the popup at any time.
 */
package com.zalvafen.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;

import java.util.ArrayList;

public class PayPasswordPopupWindow extends PopupWindow implements View.OnClickListener{

	private ImageView closeButton;
	private LinearLayout pwdContainer;
	/**
	 * The list order matches the boxes' left-to-right order in the container.
	 */
	private ArrayList<EditText> pwdBoxes = new ArrayList<EditText>();
	private Context context;

	public PayPasswordPopupWindow(Context context) {
		this.context = context;
		// Each popup completes once: the flag its last box checks is set again for this popup.
		PreferencesUtils.saveBoolean(context, "isFirstLoginInMyAccount", true);
		View view = LayoutInflater.from(context).inflate(R.layout.pay_pop_layout, null);
		initViews(view);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alert_bg));
		setContentView(view);
	}
	
	private void initViews(View contentView) {
		closeButton = (ImageView) contentView.findViewById(R.id.close_input);
		closeButton.setOnClickListener(this);
		pwdContainer = (LinearLayout) contentView.findViewById(R.id.ll_input_pwd);
		// Each of the six boxes takes an equal width share (weight 1) and holds at most one
		// character because of the length filter.
		for (int i = 0; i < 6; i++) {
			EditText pwdBoxTV = new EditText(context);
			pwdBoxTV.setBackground(context.getResources().getDrawable(R.drawable.mmk));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			pwdBoxTV.setLayoutParams(params);
			// This passes the text class with the password variation, so the text is masked.
			pwdBoxTV.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdBoxTV.setGravity(Gravity.CENTER);
			pwdBoxTV.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			// A box stays disabled until the box before it is filled.
			pwdBoxTV.setEnabled(false);
			pwdContainer.addView(pwdBoxTV);
			pwdBoxes.add(pwdBoxTV);
		}
		for (int i = 0; i < pwdBoxes.size(); i++) {
			if (i == 0) {
				pwdBoxes.get(i).setEnabled(true);
				// Only the first box starts enabled, and the keyboard is toggled for it.
				CommonUtils.toggleKeyboard(pwdBoxes.get(i));
			}
			
			// A final copy lets each watcher know which box it belongs to.
			final int boxIndex = i;
			pwdBoxes.get(i).addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// For example, a character typed into index 2 enables and focuses index 3,
					// while clearing index 2 focuses index 1. Boxes already enabled stay enabled.
					if(s.length()>0){
						if(boxIndex < pwdBoxes.size()-1){
						pwdBoxes.get(boxIndex+1).setEnabled(true);
						pwdBoxes.get(boxIndex+1).requestFocus();
						}else{
							// The flag defaults to true when it is unset. Once a completion clears
							// it, filling the last box again in this popup does nothing.
							boolean isFirst = PreferencesUtils.getBooleanOrDefault(context, "isFirstLoginInMyAccount", true);
							if(isFirst){
								onPasswordComplete();
								CommonUtils.hideKeyboard(pwdBoxes.get(boxIndex));
								dismiss();
								PreferencesUtils.saveBoolean(context, "isFirstLoginInMyAccount", false);
							}
						}
					}else{
						if(boxIndex>=1){
							pwdBoxes.get(boxIndex-1).setEnabled(true);
							pwdBoxes.get(boxIndex-1).requestFocus();
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}
		// Focusable so the boxes receive key input; touches outside do not dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(false);
	}

	private void onPasswordComplete() {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.close_input){
			dismiss();
		}
	}
}
