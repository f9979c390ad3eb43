/*
 * Feeds up to six variety-channel recommendations to a list, drawing each with a cover, title,
 * time range and an action button whose look and clicks depend on the item's live type. Type 1
 * items are live now: the button reads as an entry and the whole row opens the item. Type 2 items
 * are upcoming: the button reserves or cancels a reminder, looked up by a key made of start time,
 * a fixed label and title. The inner listener routes clicks to the item's own click handling or to
 * the reservation routine, which restyles the button in place.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.database.MessageContract;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 首页综艺频道Adapter
 * <p>
 */
public class VarietyAdapter2 extends BaseAdapter {
	private Context context;

	private List<RecommendData> items = new ArrayList<RecommendData>();
	/**
	 * Suffix of the statistics label that handleBooking reports on every booking-path click.
	 */
	private String source;
	private static final String LIVE_LABEL = "新直播";

	public VarietyAdapter2(Context context, List<RecommendData> items,
			ArrayList<Integer> livingIds, String source) {
		this.context = context;
		this.source = source;

		// Keeps only indices 0 to 5 of the input; with eight items, the last two are dropped.
		for(int i = 0; i<items.size(); i++){
			if(i<6){
				this.items.add(items.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws all rows, so each type 2 button rereads its reminder state from the store.
	 */
	public void refresh(int what) {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final VarietyViewHolder varietyHolder;
		if (view == null) {
			varietyHolder = new VarietyViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.fragment_recommend_new0_variety_item, null);
			varietyHolder.coverImage = (MyImageView) view
					.findViewById(R.id.home_variety_img);
			varietyHolder.titleView = (TextView) view
					.findViewById(R.id.home_variety_name);
			varietyHolder.timeView = (TextView) view
					.findViewById(R.id.home_variety_time);
			varietyHolder.actionButton = (TextView) view
					.findViewById(R.id.home_variety_bt);
			varietyHolder.divider = (TextView) view.findViewById(R.id.variety_line);
			varietyHolder.topLayout = (RelativeLayout) view.findViewById(R.id.v_top_lay);
			view.setTag(varietyHolder);

		} else {
			varietyHolder = (VarietyViewHolder) view.getTag();
		}
		varietyHolder.coverImage.setImage(items.get(position).getCover());
		varietyHolder.titleView.setText(items.get(position).getTitle());

		// For live items the row itself gets the listener. The top area and button lose any
		// listener a recycled type 2 row left on them, so taps on them fall through to the row.
		if (items.get(position).getLiveType() == 1) {
			varietyHolder.actionButton.setText(context
					.getString(R.string.home_enter_live));
			varietyHolder.actionButton
					.setBackgroundResource(R.drawable.home_sport_btn_05);
			varietyHolder.actionButton.setTextColor(Color.WHITE);
			varietyHolder.timeView.setText(TimeUtils.getDuration(items.get(position)
					.getStartTime(), items.get(position).getEndTime(), false));
			view.setOnClickListener(new BookingClickListener(
					items.get(position), 2, varietyHolder.actionButton));
			varietyHolder.topLayout.setOnClickListener(null);
			varietyHolder.topLayout.setClickable(false);
			varietyHolder.actionButton.setOnClickListener(null);
			varietyHolder.actionButton.setClickable(false);
		} else if (items.get(position).getLiveType() == 2) {
			varietyHolder.actionButton.setText(context
					.getString(R.string.home_book_tixing));
			// This key must match the one built in handleBooking, or a stored reminder would not
			// be found and the button would show the wrong state.
			String content = items.get(position).getStartTime() + "直播："
					+ items.get(position).getTitle();
			// A stored reminder switches the button to its cancel look; without one, it keeps the
			// booking text set just above, on the clock background.
			if (MessageContract.hasReminder(context, content, items.get(position)
					.getContentId())) {
				varietyHolder.actionButton
						.setBackgroundResource(R.drawable.livepaly_btn_down);
				varietyHolder.actionButton.setText(R.string.new_vision_remove_remind);
				varietyHolder.actionButton.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
			} else {
				varietyHolder.actionButton
						.setBackgroundResource(R.drawable.home_sport_clock_bg);
				varietyHolder.actionButton.setTextColor(Color.BLACK);
			}
			varietyHolder.timeView.setText(TimeUtils.getDuration(items.get(position)
					.getStartTime(), items.get(position).getEndTime(), true));

			// With no cover click target the whole row books; otherwise the top area opens the
			// cover target and only the button books. The first branch clears the top-area and
			// button listeners that the second may have left on a recycled view.
			if (items.get(position).getCoverClickType() == -1 || TextUtils.isEmpty(items.get(position).getCoverParam())) {
				view.setOnClickListener(new BookingClickListener(
						items.get(position), 2, varietyHolder.actionButton));
				varietyHolder.topLayout.setOnClickListener(null);
				varietyHolder.topLayout.setClickable(false);
				varietyHolder.actionButton.setOnClickListener(null);
				varietyHolder.actionButton.setClickable(false);
			} else {
				varietyHolder.topLayout.setOnClickListener(new BookingClickListener(
						items.get(position), 1));
				varietyHolder.actionButton.setOnClickListener(new BookingClickListener(
						items.get(position), 2, varietyHolder.actionButton));
			}

		}

		return view;
	}

	public class VarietyViewHolder {
		MyImageView coverImage;
		TextView titleView;
		TextView timeView;
		TextView actionButton;
		TextView	divider;
		RelativeLayout	topLayout;
		boolean flag = false;
	}

	// 预约的监听器
	private class BookingClickListener implements View.OnClickListener {

		private Bundle bundle = null;
		private RecommendData data = null;
		private int clickType;
		private TextView button;

		/**
		 * Used for the top area of an upcoming item: clicks go to the item's own click handling,
		 * with no button to update.
		 */
		public BookingClickListener(RecommendData data,int clickType) {
			super();
			bundle = CommonUtils.recommendToBundle(data);
			this.data = data;
			this.clickType = clickType;
		}

		/**
		 * Used for rows and buttons on the booking path; the button is the view that handleBooking
		 * restyles after a reservation change.
		 */
		public BookingClickListener(RecommendData data, int clickType,TextView button) {
			super();
			bundle = CommonUtils.recommendToBundle(data);
			this.data = data;
			this.clickType = clickType;
			this.button = button;
		}

		@Override
		public void onClick(View view) {

			// Type 1 hands off to the item's click handling with the adapter's context; any other
			// type goes through the booking path.
			if(clickType == 1){
				data.dealWithClickType(VarietyAdapter2.this.context, null);
			}else {
				handleBooking(data, button);
			}

		}

		private void handleBooking(RecommendData data, TextView button){

			// 直播中的item跳转直播播放页，直播预约的item(预告)进行预约/取消 操作
			String content = data.getStartTime() + "直播：" + data.getTitle();
			// Reported before the branch, so every booking-path click is counted, including live
			// entries and cancellations.
			CommonUtils.reportLiveStat(10036, "新直播-" + source, data.getTitle());
			// With a stored reminder, a click cancels: the reservation is withdrawn, the reminder
			// row is found by the same key and deleted, and the button returns to its booking
			// look.
			if ((data.getLiveType() == 2) && (MessageContract.hasReminder(VarietyAdapter2.this.context, content, data.getContentId()))) {
				CommonUtils.cancelLiveReservation(VarietyAdapter2.this.context, data);
				String id = MessageContract.getReminderId(VarietyAdapter2.this.context, content,data.getContentId());
				MessageContract.deleteReminder(VarietyAdapter2.this.context, id);

				button.setBackgroundResource(R.drawable.home_sport_clock_bg);
				button.setTextColor(Color.BLACK);
				button.setText(VarietyAdapter2.this.context.getString(R.string.home_book_tixing));
			} else if (data.getLiveType() == 2) {
				CommonUtils.reserveLive(VarietyAdapter2.this.context, data);

				button.setBackgroundResource(R.drawable.livepaly_btn_down);
				button.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
				button.setText(R.string.new_vision_remove_remind);
			    data.dealWithClickType(StateViewManager.getInstance().getContext(),
					null);
			} else if (data.getLiveType() == 1) {

				// Live items skip reservation and only run the item's click handling.
				data.dealWithClickType(StateViewManager.getInstance().getContext(),
						null);
			}
		}

	}

}
