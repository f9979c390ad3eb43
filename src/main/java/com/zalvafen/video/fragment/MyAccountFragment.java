package com.zalvafen.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.GoldZoneActivity;
import com.zalvafen.video.ModifyPasswordActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VBeanActivity;
import com.zalvafen.video.utils.AppState;

/**
 * The account page of a user with a bound phone: the phone number, then the entries to the V-bean
 * top-up, the gold zone and the password change.
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener {

	private TextView phoneView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
		phoneView = (TextView) rootView.findViewById(R.id.my_account_phone);
		rootView.findViewById(R.id.my_account_vbean).setOnClickListener(this);
		rootView.findViewById(R.id.my_account_gold).setOnClickListener(this);
		rootView.findViewById(R.id.my_account_password).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host shows this page only once a phone is bound.
		if (AppState.getInstance().getUser() != null) {
			phoneView.setText(AppState.getInstance().getUser().getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.my_account_vbean) {
			startActivity(new Intent(getActivity(), VBeanActivity.class));
		} else if (id == R.id.my_account_gold) {
			startActivity(new Intent(getActivity(), GoldZoneActivity.class));
		} else if (id == R.id.my_account_password) {
			startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
		}
	}
}
