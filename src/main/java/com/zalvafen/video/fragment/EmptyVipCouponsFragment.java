/*
 * Shows a placeholder screen with two tappable areas: one opens a confirmation dialog and the
 * other starts InteractiveActivity. The context comes from the one-argument constructor or, when
 * the fragment is rebuilt without it, from the host activity in onCreateView.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvafen.video.InteractiveActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MessageToast;

public class EmptyVipCouponsFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private RelativeLayout becomeVipLayout;
	private RelativeLayout shoppingLayout;
	private Context context;
	private MessageToast dialog;
	private final String logTag = EmptyVipCouponsFragment.class.getSimpleName();

	public EmptyVipCouponsFragment(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Used by the system when it recreates this fragment; the context is then taken from the activity.
	 */
	public EmptyVipCouponsFragment() {
		super();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the activity when the no-argument constructor was used, so the dialog and
		// the intent below have a context.
		if (context == null) {
			context = getActivity();
		}
		View view = inflater.inflate(R.layout.vip_voucher_empty_layout,
				container, false);

		initViews(view);
		return view;
	}

	private void initViews(View view) {

		becomeVipLayout = (RelativeLayout) view
				.findViewById(R.id.vip_quan_become_vip);
		shoppingLayout = (RelativeLayout) view
				.findViewById(R.id.vip_quan_shopping);
		becomeVipLayout.setOnClickListener(this);
		shoppingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// A new MessageToast is built on every tap and kept in the dialog field so the right
		// button can dismiss it.
		case R.id.vip_quan_become_vip:
			// The dialog's listeners are set here and then it is shown.
			dialog = new MessageToast(context);

			dialog.setButtonListener(new MessageToast.DialogButtonListener() {

				@Override
				public void btnRightClickListener(View view) {

					dialog.dismiss();
				}

				@Override
				public void btnNeutralClickListener(View view) {
				}

				// The left button calls finishAllExcept with LoadingActivity and sets the selected
				// quality to 1; it does not dismiss the dialog itself.
				@Override
				public void btnLeftClickListener(View view) {
					ActivityStack activityStack = ActivityStack.getInstance();
					activityStack.finishAllExcept(LoadingActivity.class);
					AppState.getInstance().setSelectedQuality(1);

				}

				@Override
				public void btnCloseClickListener(View view) {
				}

			});
			dialog.show();
			break;
		// Builds the intent with the stored context but starts it through the fragment.
		case R.id.vip_quan_shopping:
			Intent intent = new Intent(context, InteractiveActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
