/*
 * Lists interactive items as rows with a title, a started/ended icon, a live name and an action
 * button. setWinners swaps the list and redraws. getView inflates or recycles a row and stores the
 * whole bean on the button as its tag. The single listener attached at inflation reads that tag at
 * click time, so it acts on the item currently bound. It opens InteractiveDetailActivity for click
 * type 2 and LotteryListInfoAcitivity for any other type.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LotteryListInfoAcitivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.InteractiveEntity.InteractiveBean;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;

import java.util.List;

public class InteractWinAdapter extends BaseAdapter {
	private final String TAG = InteractWinAdapter.class.getSimpleName();
	private Context context;
	private List<InteractiveBean> winners;

	public InteractWinAdapter(Context context) {
		this.context = context;
	}

	public void setWinners(List<InteractiveBean> winners) {
		// Logs the new size, or null when no list is given; a null list makes the adapter report
		// zero rows.
		LogUtil.debug(TAG,"setWinnerListData() : " + (winners == null?null:winners.size()));
		this.winners = winners;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return winners != null ? winners.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (winners == null) {
			return null;
		} else {
			return winners.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InteractWinViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new InteractWinViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.interactive_win_detail_item, null);
			holder.titleView = (TextView) view
					.findViewById(R.id.interactive_win_item_title);
			holder.coverView = (ImageView) view
					.findViewById(R.id.interactive_win_cover);
			holder.categoryView = (TextView) view
					.findViewById(R.id.interactive_win_item_category);
			holder.actionButton = (Button) view
					.findViewById(R.id.interactive_win_item_action);
			holder.actionButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle;
					// The bean comes from the button tag written at the end of each bind; its
					// click parameter and title become the url and title extras.
					if (2 == ((InteractiveBean) v.getTag()).getClickType()) {
						Intent intent = new Intent(context, InteractiveDetailActivity.class);
						bundle = new Bundle();
						bundle.putString("url", ((InteractiveBean) v.getTag()).getClickParam());
						bundle.putString("title", ((InteractiveBean) v.getTag()).getTitle());
						// Here the click type travels inside the bundle as the string "2".
						bundle.putString("clickType", "2");
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LotteryListInfoAcitivity.class);
						bundle = new Bundle();
						bundle.putString("url", ((InteractiveBean) v.getTag()).getClickParam());
						bundle.putString("title", ((InteractiveBean) v.getTag()).getTitle());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (InteractWinViewHolder) view.getTag();
		}

		InteractiveBean bean = winners.get(position);
		LogUtil.debug(TAG, bean.toString());
		holder.titleView.setText(bean.getTitle());
		holder.coverView
				.setBackgroundResource(TimeUtils.isBeforeNow(bean.getEndTime()) ? R.drawable.end_icon
						: R.drawable.start_icon);
		holder.categoryView.setText(bean.getLiveName());
		// Storing the whole bean lets the one listener set at inflation serve whichever item the
		// recycled row now shows.
		holder.actionButton.setTag(bean);
		

		return view;
	}

	/**
	 * Caches the row's views; all per-item data reaches the click handler through the button tag,
	 * not through this holder.
	 */
	private final class InteractWinViewHolder {
		TextView titleView;
		ImageView coverView;
		TextView categoryView;
		Button actionButton;
	}
}
