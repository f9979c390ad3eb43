/*
 * Lists subscribable products with an image, a name, a description and an order button whose text
 * and style depend on the product type. A null list makes getCount return zero, and
 * setSubscriptions replaces the list and redraws. Each row's button carries its position as a tag,
 * and one listener per holder reads that tag back. The listener then checks the login state in
 * AppState and either opens LoginAndRegisterActivity or passes the product to
 * SubscriptionActivity.handleSubscriptionAction. Because that listener casts the context, the
 * adapter has to be built with a SubscriptionActivity.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SubscriptionActivity;
import com.zalvafen.video.beans.SubscriptionBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 产品订购
 */
public class SubscriptionAdapter extends BaseAdapter {
	public static final String TAG = "cm";
	
	private Context context;
	private List<SubscriptionBean> subscriptions;
	/**
	 * Starts with no list, so getCount returns 0 until setSubscriptions is called.
	 */
	public SubscriptionAdapter(Context context){
		this(context,null);
	}
	public SubscriptionAdapter(Context context, List<SubscriptionBean> subscriptions) {
		super();
		this.context = context;
		this.subscriptions = subscriptions;
	}
	
	public void setSubscriptions(List<SubscriptionBean> subscriptions){
		this.subscriptions = subscriptions;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (subscriptions == null) {
			return 0;
		}
		return subscriptions.size();
	}

	@Override
	public Object getItem(int position) {
		if (subscriptions == null) {
			return null;
		}
		// Out-of-range positions return null here instead of throwing, which differs from the
		// direct list lookup in getView.
		if (position < 0 || position >= subscriptions.size()) {
			return null;
		}
		return subscriptions.get(position);
	}

	@Override
	public long getItemId(int position) {
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubscriptionHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item, null);
			holder = new SubscriptionHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SubscriptionHolder) convertView.getTag();
		}
		// The cast requires the image's parent in subscription_item to be a LinearLayout. The same
		// params object is resized on every bind.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getImage().getLayoutParams();
		int page = StateViewManager.getInstance().getScreenWidth();
		// The image is 3/10 of getScreenWidth wide, keeping a 265:150 ratio. For 1080 that gives 324
		// x 183, with integer division rounding down.
		params.width = page * 3 / 10;
		params.height = params.width *150/265;
		holder.getImage().setLayoutParams(params);
		
		SubscriptionBean bean = subscriptions.get(position);
		holder.getImage().setImage(bean.getImgPath());
		holder.getTitle().setText(bean.getProductName());
		holder.getIntro().setText("介绍："+bean.getDescription());
		holder.getAction().setMinEms(3);
		// Set on every bind so that a recycled button points at the row it now shows; the click
		// listener reads this tag.
		holder.getAction().setTag(position);
		// Type 0 shows subscription_hadorder in black on bj2, and any other type shows
		// subscription_order in white on bj1. The same type value is later passed to
		// handleSubscriptionAction.
		if (bean.getType() == 0) {
			holder.getAction().setText(R.string.subscription_hadorder);
			holder.getAction().setTextColor(context.getResources().getColor(R.color.black));
			holder.getAction().setBackgroundResource(R.drawable.bj2);
		} else {
			holder.getAction().setText(R.string.subscription_order);
			holder.getAction().setTextColor(context.getResources().getColor(R.color.white));
			holder.getAction().setBackgroundResource(R.drawable.bj1);
		}
		return convertView;
	}

	class SubscriptionHolder {
		private View rootView;
		private MyImageView image;
		private TextView title;
		private TextView intro;
		private TextView times;
		private Button action;

		public SubscriptionHolder(View rootView) {
			this.rootView = rootView;
			bindViews();
		}
		
		private void bindViews(){
			image = (MyImageView) rootView.findViewById(R.id.subscription_img);
			title = (TextView) rootView.findViewById(R.id.subscription_title);
			intro = (TextView) rootView.findViewById(R.id.subscription_intro);
			times = (TextView) rootView.findViewById(R.id.subscription_times);
			action = (Button) rootView.findViewById(R.id.subscription_action);
			// The times view is hidden once, when the holder is created, and getView never shows
			// it again.
			times.setVisibility(View.GONE);
			// Created once per holder and reused across recycled rows; it finds its row only
			// through the button's tag.
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isRemembered = AppState.getInstance().isRemembered();
					// Opens the login screen unless the user is remembered or the retry count is
					// exactly 1. For example, not remembered with a count of 0 opens login, while
					// a count of 1 proceeds to the order action.
					if (!isRemembered && AppState.getInstance().getRetryCount() != 1) {
						context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
						return;
					}
					// The list is read at click time, so if setSubscriptions has replaced it since
					// the bind, the same index refers to the new list.
					int p = (Integer) v.getTag();
					SubscriptionBean bean = subscriptions.get(p);
					((SubscriptionActivity)context).handleSubscriptionAction(bean.getType(), bean);
				}
			});
		}
		
		public View getRootView() {
			return rootView;
		}
		public MyImageView getImage() {
			return image;
		}
		public TextView getTitle() {
			return title;
		}
		public TextView getIntro() {
			return intro;
		}
		public TextView getTimes() {
			return times;
		}
		public Button getAction() {
			return action;
		}
	}
}
