/*
 * Lists user messages, reusing each row view through a MessageViewHolder kept in its tag. A mode
 * of 1 shows a selection checkbox per row, and any other mode shows a play button. Type 2
 * messages, and type 0 messages with click type 12, are laid out by live state, which can include
 * a countdown to the start time. Other messages show a description and a time. The play button
 * reports the push id on a background thread and hands type 0 and type 2 messages to
 * MessageBean.dealWithClickType.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	public static final String TAG;

	static {
		TAG = "bh";
	}

	/**
	 * May be null, in which case getCount reports 0; setMessages replaces it and redraws.
	 */
	private List<MessageBean> messages;
	private Context context;

	/**
	 * Looks up every child view of one row once, when the row is inflated, so later binds only
	 * read fields.
	 */
	class MessageViewHolder {
		private View itemView;
		private ImageView thumbnail;
		private TextView titleView;
		private CheckBox checkBox;
		private Button playButton;
		private LinearLayout dateLayout;

 		private LinearLayout subscribeLayout;
		private TextView subscribeDescription;
		private TextView subscribeDate;
 		private TextView statusView;

		public MessageViewHolder(View itemView) {
			this.itemView = itemView;
			bindViews();
		}

		private void bindViews() {
			thumbnail = (ImageView) itemView.findViewById(R.id.message_img);
			titleView = (TextView) itemView.findViewById(R.id.message_title);
			checkBox = (CheckBox) itemView.findViewById(R.id.meeesage_ck);
			playButton = (Button) itemView.findViewById(R.id.btn_play);
			dateLayout = (LinearLayout) itemView.findViewById(R.id.message_date_linearlayout);
			subscribeLayout = (LinearLayout) itemView.findViewById(R.id.message_subscribe_linearLayout);
			subscribeDescription = (TextView) itemView.findViewById(R.id.message_subscribe_description);
			subscribeDate = (TextView) itemView.findViewById(R.id.message_subscribe_date);
			statusView = (TextView) itemView.findViewById(R.id.tv_stauts);
		}

		public View getItemView() {
			return itemView;
		}

		public ImageView getThumbnail() {
			return thumbnail;
		}


		public TextView getTitleView() {
			return titleView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public Button getPlayButton() {
			return playButton;
		}

		public LinearLayout getDateLayout() {
			return dateLayout;
		}

		public LinearLayout getSubscribeLayout() {
			return subscribeLayout;
		}

		public void setSubscribeLayout(LinearLayout subscribeLayout) {
			this.subscribeLayout = subscribeLayout;
		}

		public TextView getSubscribeDescription() {
			return subscribeDescription;
		}

		public void setSubscribeDescription(TextView subscribeDescription) {
			this.subscribeDescription = subscribeDescription;
		}

		public TextView getSubscribeDate() {
			return subscribeDate;
		}

		public void setSubscribeDate(TextView subscribeDate) {
			this.subscribeDate = subscribeDate;
		}

	}

	public void setMessages(List<MessageBean> messages) {
		this.messages = messages;
		this.notifyDataSetChanged();
	}

	/**
	 * 0 is the normal mode; any other value is logged as edit, and getView shows checkboxes only
	 * for 1.
	 */
	private int mode = 0;

	public MessageAdapter(Context context) {
		this(context, null);
	}
	public MessageAdapter(Context context, List<MessageBean> messages) {
		super();
		this.context = context;
		this.messages = messages;
	}

	public void setMode(int mode) {
		// Logs the old and new mode before the change and redraws so every row switches between
		// checkbox and play button.
		LogUtil.debug(TAG,"Messages statue change " + (this.mode == 0 ? "normal" : "edit") + " to " + (mode == 0 ? "normal":"edit"));
		this.mode = mode;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Null list or out-of-range position gives null instead of throwing.
		if (messages == null) {
			return null;
		} else if (position < 0 || messages.size() <= position) {
			return null;
		}
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Gets one entry for each newly inflated row; recycled rows add nothing.
	 */
	List<MessageViewHolder> holders = new ArrayList<MessageViewHolder>();

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		View itemView;
		if (null == convertView) {
			itemView = LayoutInflater.from(context).inflate(R.layout.mesage_item, null);
			holder = new MessageViewHolder(itemView);
			itemView.setTag(holder);
			holders.add(holder);
		} else {
			itemView = convertView;
			holder = (MessageViewHolder) itemView.getTag();
		}

		// Unlike getItem, this index is not range-checked, so position must be valid and messages
		// non-null.
		final MessageBean bean = messages.get(position);
		// The listener is replaced before setChecked, so the check change made for this bind
		// writes to this position's bean. In the other order the previous listener of a recycled
		// row would fire and write into the bean of the old position.
		holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				MessageAdapter.this.messages.get(position).isSelected = isChecked;
			}
		});
		holder.getCheckBox().setChecked(bean.isSelected);
		holder.getPlayButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bean != null) {
					if(bean.getPushId() != null) {
						// The push report runs off the UI thread; its response and any
						// ApiException are only logged.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									LogUtil.info(TAG, "msg.getPushID()=" + bean.getPushId());
									String res = new HttpActions2(MessageAdapter.this.context).pushLogCallback(
											MessageAdapter.this.context, bean.getPushId());
									LogUtil.info(TAG, "pushReport--json=" + res);
								} catch (ApiException e) {
									LogUtil.error(TAG, "pushReport erroe=" + e.getMessage());
								}
							}
						}).start();
					}
					// Only type 0 and type 2 messages act on the click; other types only send the
					// push report.
					if("0".equals(String.valueOf(bean.getType()))){
						bean.dealWithClickType(context, null);
					}
					//2直播
					else if("2".equals(String.valueOf(bean.getType()))){
						bean.dealWithClickType(context, null);
					}
				}
			}
		});
		String title = null;
		// Type 2 titles drop everything up to the first "-": "abc-Live" shows "Live". With no "-",
		// indexOf gives -1 and the whole title is shown.
		if(bean.getType() == 2){
			title = bean.getTitle().substring(bean.getTitle().indexOf("-")+1);
		}else{
			title = bean.getTitle();
		}
		
		holder.getTitleView().setText(title);
		holder.getTitleView().setTextColor(Color.BLACK);
		// The mode sets checkbox and play button first; the branches below may then hide the play
		// button again, and live type 0 shows it again.
		if (1 == mode) {
			holder.getCheckBox().setVisibility(View.VISIBLE);
			holder.getPlayButton().setVisibility(View.GONE);
		} else {
			holder.getPlayButton().setVisibility(View.VISIBLE);
			holder.getCheckBox().setVisibility(View.GONE);
		}
		// Type 0 with click type 12, or type 2, takes the live layout keyed by getLiveType; every
		// other message takes the description layout.
		if ((bean.getType() == 0 && bean.getClickType() == 12)
				|| bean.getType() == 2) {

			holder.getDateLayout().setVisibility(View.VISIBLE);
			holder.getSubscribeDescription().setVisibility(View.GONE);
			// The countdown views are cleared first so a recycled row never stacks a new countdown
			// on an old one.
			holder.getDateLayout().removeAllViews();
			switch (bean.getLiveType()) {
			// Live type 0: not yet live, play button shown, time set, countdown area hidden.
			case 0:
				holder.statusView.setText("");
				holder.getThumbnail().setImageResource(R.drawable.message_unlive);
				holder.getPlayButton().setVisibility(View.VISIBLE);
				holder.getSubscribeDate().setText(bean.getTime());
				holder.getSubscribeDescription().setVisibility(View.GONE);
				holder.getDateLayout().setVisibility(View.GONE);
				break;
			case 1:
				// Live type 1: red "直播中" status and live thumbnail, with description, date and
				// countdown hidden.
				holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
				holder.statusView.setTextSize(10);
				holder.getSubscribeDescription().setVisibility(View.GONE);
				holder.getSubscribeDate().setVisibility(View.GONE);
				holder.statusView.setText("直播中");
				holder.getThumbnail().setImageResource(R.drawable.message_live);
				holder.getDateLayout().setVisibility(View.GONE);
				break;
			case 2:
				// Live type 2: startTime must match "yyyy-MM-dd HH:mm:ss"; the gap to now in
				// milliseconds becomes the countdown.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date = df.parse(bean.getStartTime());
					long time = date.getTime() - System.currentTimeMillis();
					TextView[] views = buildCountdownViews(time);
					if (views != null) {
						for (int index = 0; index < views.length; index++) {
							holder.getDateLayout().addView(views[index]);
						}
					}
					holder.statusView.setText("");
					holder.getThumbnail().setImageResource(R.drawable.message_unlive);
					holder.getSubscribeDescription().setVisibility(View.GONE);
					holder.getSubscribeDate().setVisibility(View.GONE);
					holder.getPlayButton().setVisibility(View.GONE);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			// Any other live type: plain thumbnail, no status, play button and countdown hidden.
			default:
				holder.statusView.setText("");
				holder.getThumbnail().setImageResource(R.drawable.message_unlive);
				holder.getPlayButton().setVisibility(View.GONE);
				holder.getDateLayout().setVisibility(View.GONE);
				break;
			}

		} else if (bean.getType() != 2) {

			// Type 0 keeps the play button that the mode set; other types hide it. Description and
			// time are shown.
			if (bean.getType() != 0) {
				holder.getPlayButton().setVisibility(View.GONE);
			}
			holder.getSubscribeDescription().setVisibility(View.VISIBLE);
			holder.getSubscribeDate().setVisibility(View.VISIBLE);
			holder.getSubscribeDate().setText(bean.getTime());
			holder.getSubscribeDescription().setText(bean.getDescription());
			holder.statusView.setText("");
			holder.getThumbnail().setImageResource(R.drawable.message_unlive);
			holder.getDateLayout().setVisibility(View.GONE);
		} else {
			holder.statusView.setText("");
			holder.getThumbnail().setImageResource(R.drawable.message_unlive);
			holder.getPlayButton().setVisibility(View.GONE);
			holder.getDateLayout().setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * Each product fits in int (a day is 86,400,000 ms), so nothing overflows before it is widened
	 * to long.
	 */
	private long MS_PER_DAY = 24 * 60 * 60 * 1000;
	private long MS_PER_HOUR = 60 * 60 * 1000;
	private long MS_PER_MINUTE = 1 * 60 * 1000;
	private long MS_PER_SECOND = 1000;

	/**
	 * Splits a millisecond gap into days, hours, minutes and seconds and builds a label view, then
	 * one number view and one unit view per part, from the largest non-zero part down. Example:
	 * 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, giving 9 views.
	 */
	private TextView[] buildCountdownViews(long timeDiff) {
		// A zero gap gives null and the caller adds nothing.
		if (timeDiff == 0) {
			return null;
		}

		Long days = 0l;
		Long hours = 0l;
		Long minutes = 0l;
		Long seconds = 0l;

		// Each part is counted only when the gap exceeds its unit, so a negative gap leaves all
		// four at 0 and ends in the seconds-only layout showing 0. A gap of exactly one day leaves
		// days at 0 and shows 24 hours.
		if (timeDiff > MS_PER_DAY) {
			// 多少天
			days = timeDiff / MS_PER_DAY;
		}
		if (timeDiff > MS_PER_HOUR) {
			// 多少小时
			hours = (timeDiff - days * MS_PER_DAY) / MS_PER_HOUR;
		}

		if (timeDiff > MS_PER_MINUTE) {
			// 多少分钟
			minutes = (timeDiff - days * MS_PER_DAY - hours * MS_PER_HOUR) / MS_PER_MINUTE;
		}
		if (timeDiff > MS_PER_SECOND) {
			// 多少秒
			seconds = (timeDiff - days * MS_PER_DAY - hours * MS_PER_HOUR - minutes * MS_PER_MINUTE) / MS_PER_SECOND;
		}

		// Labels are grey; the number views at odd indices get the message_time background and
		// white text, and unit strings fill the even indices.
		if (days > 0) {
			TextView[] views = new TextView[9];
			for (int i = 0; i < views.length; i++) {
				views[i] = new TextView(context);
				views[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				views[i].setTextSize(10);
				views[i].setTextColor(context.getResources().getColor(R.color.grey));
			}
			views[0].setText("距离直播还有");
			views[1].setBackgroundResource(R.drawable.message_time);
			views[1].setText(String.valueOf(days));
			views[1].setTextColor(context.getResources().getColor(R.color.white));
			views[2].setText(R.string.message_notification_day);
			views[3].setBackgroundResource(R.drawable.message_time);
			views[3].setText(String.valueOf(hours));
			views[3].setTextColor(context.getResources().getColor(R.color.white));
			views[4].setText(R.string.message_notification_hour);
			views[5].setText(String.valueOf(minutes));
			views[5].setBackgroundResource(R.drawable.message_time);
			views[5].setTextColor(context.getResources().getColor(R.color.white));
			views[6].setText(R.string.message_notification_minute);
			views[7].setText(String.valueOf(seconds));
			views[7].setBackgroundResource(R.drawable.message_time);
			views[7].setTextColor(context.getResources().getColor(R.color.white));
			views[8].setText(R.string.message_notification_second);
			return views;
		} else if (hours > 0) {
			TextView[] views = new TextView[7];
			for (int i = 0; i < views.length; i++) {
				views[i] = new TextView(context);
				views[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				views[i].setTextSize(10);
				views[i].setTextColor(context.getResources().getColor(R.color.grey));
			}
			views[0].setText("距离直播还有");
			views[1].setBackgroundResource(R.drawable.message_time);
			views[1].setText(String.valueOf(hours));
			views[1].setTextColor(context.getResources().getColor(R.color.white));
			views[2].setText(R.string.message_notification_hour);
			views[3].setText(String.valueOf(minutes));
			views[3].setBackgroundResource(R.drawable.message_time);
			views[3].setTextColor(context.getResources().getColor(R.color.white));
			views[4].setText(R.string.message_notification_minute);
			views[5].setText(String.valueOf(seconds));
			views[5].setBackgroundResource(R.drawable.message_time);
			views[5].setTextColor(context.getResources().getColor(R.color.white));
			views[6].setText(R.string.message_notification_second);
			return views;
		} else if (minutes > 0) {
			TextView[] views = new TextView[5];
			for (int i = 0; i < views.length; i++) {
				views[i] = new TextView(context);
				views[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				views[i].setTextSize(10);
				views[i].setTextColor(context.getResources().getColor(R.color.grey));
			}
			views[0].setText("距离直播还有");
			views[1].setBackgroundResource(R.drawable.message_time);
			views[1].setText(String.valueOf(minutes));
			views[1].setTextColor(context.getResources().getColor(R.color.white));
			views[2].setText(R.string.message_notification_minute);
			views[3].setText(String.valueOf(seconds));
			views[3].setBackgroundResource(R.drawable.message_time);
			views[3].setTextColor(context.getResources().getColor(R.color.white));
			views[4].setText(R.string.message_notification_second);
			return views;
		} else {
			TextView[] views = new TextView[3];
			for (int i = 0; i < views.length; i++) {
				views[i] = new TextView(context);
				views[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				views[i].setTextSize(10);
				views[i].setTextColor(context.getResources().getColor(R.color.grey));
			}
			views[0].setText("距离直播还有");
			views[1].setBackgroundResource(R.drawable.message_time);
			views[1].setText(String.valueOf(seconds));
			views[1].setTextColor(context.getResources().getColor(R.color.white));
			views[2].setText(R.string.message_notification_second);
			return views;
		}
	}

}
