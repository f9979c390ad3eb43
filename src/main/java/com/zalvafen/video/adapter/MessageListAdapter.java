/*
 * Drives a push-message list with two kinds of row. A message with a non-empty timeGuard is drawn
 * as a header showing that text. Any other message is a message row, bound by type: 0 normal, 2
 * live, and 15/16/17 series. In edit mode, tapping a row or its checkbox flips the bean's selected
 * flag and a shared selectedCount, then reports the count to the listener. Outside edit mode,
 * binding clears all selection and reports 0. Both paths call the listener without a null check,
 * so setSelectListener must run before any message row is bound. updateData swaps both the list
 * and the mode and then refreshes.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.fragment.update.AreacodeMessageFragment;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 * 推送消息Fragment使用
 */
public class MessageListAdapter extends RecommendBaseAdapter {
	/**
	 * Returned by getItemViewType. The values stay in the range 0 to getViewTypeCount() - 1, which
	 * ListView requires.
	 */
	private static final int TYPE_TIME_GUARD = 0;
	private static final int TYPE_ITEM = 1;
	private boolean editMode = false;
	private android.content.Context context = null;
	private List<MessageBean> messages = null;
	/**
	 * 86,400,000 ms. These constants split a countdown in formatCountdown.
	 */
	private long DAY_MS = 24 * 60 * 60 * 1000;
	private long HOUR_MS = 60 * 60 * 1000;
	private long MINUTE_MS = 60 * 1000;
	private long SECOND_MS = 1 * 1000;

	private AreacodeMessageFragment.UnreadCountListener selectListener;

	/**
	 * Counts selected beans only for toggles made through this adapter. clearSelection resets it.
	 */
	int selectedCount = 0;

	public MessageListAdapter(android.content.Context context,
			List<MessageBean> messages) {

		this.context = context;
		this.messages = messages;

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getCount() {
		if (this.messages == null) {
			return 0;
		} else {
			return this.messages.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (this.messages == null) {
			return null;
		}
		// A position out of range returns null instead of throwing.
		if (position < 0 || this.messages.size() - 1 < position) {
			return null;
		} else {
			return this.messages.get(position);
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MessageBean msg = messages.get(position);
		// A null or empty timeGuard makes a normal message row. Any other text makes a header.
		if (msg.getTimeGuard() == null || "".equals(msg.getTimeGuard())) {
			return TYPE_ITEM;
		} else {
			return TYPE_TIME_GUARD;
		}
	}

	public void clearSelection() {
		// Resets the flags and the counter without notifying. updateData or the next bind
		// refreshes the views.
		selectedCount = 0;
		for (MessageBean msgBean : messages)
			msgBean.setSelected(false);
	}

	/**
	 * Replaces the list reference and the mode together, then rebinds every visible row.
	 */
	public void updateData(boolean editMode, List<MessageBean> messages) {
		this.editMode = editMode;
		this.messages = messages;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_TIME_GUARD:
			TimeGuardHolder guardHolder = null;
			// A recycled convertView always matches this type, because getViewTypeCount and
			// getItemViewType keep the two layouts apart.
			if (convertView == null) {
				guardHolder = new TimeGuardHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.timegard_message_item, null);
				guardHolder.guardText = (TextView) convertView
						.findViewById(R.id.tv_message_gard);
				convertView.setTag(guardHolder);
			} else {
				guardHolder = (TimeGuardHolder) convertView.getTag();
			}
			guardHolder.guardText.setText(messages.get(position)
					.getTimeGuard());
			break;
		case TYPE_ITEM:
			final MessageHolder holder;
			if (convertView == null) {
				holder = new MessageHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_pushmessage_item, null);
				holder.cover = (MyImageView) convertView
						.findViewById(R.id.img_push_message_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_push_message_title);
				holder.desc = (TextView) convertView
						.findViewById(R.id.tv_live_message_desc);
				holder.date = (TextView) convertView
						.findViewById(R.id.tv_push_message_date);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_message);
				holder.playButton = (Button) convertView
						.findViewById(R.id.tv_zhuiju_message_play);
				convertView.setTag(holder);

			} else {
				holder = (MessageHolder) convertView.getTag();
			}
			// In edit mode the checkbox mirrors the bean's selected flag, which a recycled view
			// would otherwise carry over from another row.
			if (editMode) {
				MessageBean bean = messages.get(position);
				holder.checkBox.setVisibility(View.VISIBLE);
				if (!messages.get(position).isSelected()) {
					holder.checkBox.setChecked(false);
				} else {
					holder.checkBox.setChecked(true);
				}
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The handler captures the position from bind time. If the list has shrunk
						// since then, the click is ignored.
						if (messages.size() <= position)
							return;

						if (messages.get(position).isSelected()) {
							messages.get(position)
									.setSelected(false);
							holder.checkBox.setChecked(false);
							selectedCount--;

						} else {
							messages.get(position)
									.setSelected(true);
							holder.checkBox.setChecked(true);
							selectedCount++;
						}
						selectListener.onCountChanged(selectedCount);
					}
				});
				// A tap anywhere on the row toggles selection the same way the checkbox does.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (messages.size() <= position) {
							return;
						}
						if (messages.get(position).isSelected()) {
							messages.get(position)
									.setSelected(false);
							holder.checkBox.setChecked(false);
							selectedCount--;

						} else {
							messages.get(position)
									.setSelected(true);
							selectedCount++;
							holder.checkBox.setChecked(true);
						}
						selectListener.onCountChanged(selectedCount);
					}
				});

			} else {
				// Every message row bound outside edit mode clears all selection and reports 0
				// again.
				clearSelection();
				selectListener.onCountChanged(0);
				convertView.setClickable(false);
				holder.checkBox.setChecked(false);
				holder.checkBox.setVisibility(View.GONE);
			}
			// The type is compared through its string form, so matching does not depend on how
			// getType is typed. Types other than 0, 2, 15, 16 and 17 are not bound, and the
			// recycled view keeps its earlier content.
			if ("0".equals(String.valueOf(messages.get(position).getType()))) {
				bindNormalMessage(holder, position);
			} else if ("2".equals(String.valueOf(messages.get(position)
					.getType()))) {
				bindLiveMessage(holder, position);
			} else if (("" + messages.get(position).getType()).equals("15")
					|| ("" + messages.get(position).getType()).equals("16")
					|| ("" + messages.get(position).getType()).equals("17")) {
				bindSeriesMessage(holder, position);

			}

			break;
		}

		return convertView;
	}

	/* 系列剧的推送消息的处理 */
	private void bindSeriesMessage(MessageHolder holder, int position) {

		// Any exception while binding is printed and leaves the row partly bound.
		try {
			final MessageBean message = messages.get(position);
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			// 调整封面大小
			imgParams.width = StateViewManager.getInstance().getScreenWidth()* 9 / 25;
			// The cover width is 9/25 of the screen width and the height keeps a 200:112 ratio. A
			// screen width of 1000 gives 360 × 201 after integer division.
			imgParams.height = imgParams.width * 112 / 200;
			holder.cover.setLayoutParams(imgParams);
			holder.cover.setImage(message.getCover(),
					R.drawable.img_pushmessage_default);
			holder.cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on the cover do nothing in edit mode, where taps select rows.
					if (!editMode) {

						// The detail screen opens only when getNetworkType returns a non-negative
						// value. Otherwise a network-error toast is shown.
						if (NetworkUtil.getNetworkType() >= 0) {
							Intent intent = new Intent(context,
									VideoDetailNewActivity.class);
							intent.putExtra("contentId",
									message.getContentId());
							intent.putExtra("clickParam",
									message.getClickParam());
							Bundle bundle = new Bundle();
							bundle.putString("auth_action", "play_video");// 设置播放鉴权
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.net_error_warning),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			holder.title.setText(message.getTitle());
			// When clickParam is "3", the row shows "updated to episode N" using the series id.
			// Otherwise it shows the notify alert text.
			if (message.getClickParam().equals("3")) {
				holder.desc.setText("更新到" + message.getSeriesId() + "集了");
				holder.desc.setTextColor(context.getResources().getColor(
						R.color.home_text_nomal));
			} else {
				holder.desc.setText(message.getNotifyAlert());
			}
			// Clears the play icon that a live binding may have left on this recycled view.
			holder.desc.setCompoundDrawables(null, null, null, null);
			holder.date.setText(TimeUtils.formatTime(message.getTime()));
			// Undoes the icon-width padding that the live binding sets on the date.
			holder.date.setPadding(0, 0, 0, 0);
			holder.date.setTextColor(Color.rgb(167, 167, 167));
			holder.playButton.setVisibility(View.VISIBLE);
			// The play button starts the same detail launch as the cover.
			holder.playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!editMode) {

						if (NetworkUtil.getNetworkType() >= 0) {
							Intent intent = new Intent(context,
									VideoDetailNewActivity.class);
							intent.putExtra("contentId",
									message.getContentId());
							intent.putExtra("clickParam",
									message.getClickParam());
							Bundle bundle = new Bundle();
							bundle.putString("auth_action", "play_video");// 设置播放鉴权
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.net_error_warning),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 普通推送消息的处理 */
	private void bindNormalMessage(MessageHolder holder, int position) {

		try {
			MessageBean bean = messages.get(position);
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			// 调整封面大小
			imgParams.width = StateViewManager.getInstance().getScreenWidth()* 9 / 25;
			imgParams.height = imgParams.width * 112 / 200;
			holder.cover.setLayoutParams(imgParams);
			holder.cover.setImage(bean.getCover(),
					R.drawable.img_pushmessage_default);
			holder.title.setText(bean.getTitle());
			holder.desc.setText(bean.getDescription());
			// Like the series binder, this resets the icon and padding left by the live layout.
			holder.desc.setCompoundDrawables(null, null, null, null);
			String date = TimeUtils.formatTime(bean.getTime());
			holder.date.setText(date);
			holder.date.setPadding(0, 0, 0, 0);
			holder.date.setTextColor(Color.rgb(167, 167, 167));
			// Normal messages have no play button.
			holder.playButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 直播推送消息的处理 */
	private void bindLiveMessage(MessageHolder holder, int position) {

		// Unlike the other binders, this one has no outer try. Only the countdown parsing is
		// guarded.
		MessageBean bean = messages.get(position);
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
		// Live covers are narrower: 7/24 of getScreenWidth(). For example, 1200 gives 350 × 196.
		imgParams.width = StateViewManager.getInstance().getScreenWidth() * 7 / 24;
		// The height uses the same 200:112 ratio as the other binders.
		imgParams.height = imgParams.width * 112 / 200;
		holder.cover.setLayoutParams(imgParams);
		// No fallback drawable is passed here, unlike the other two binders.
		holder.cover.setImage(bean.getCover());

		Drawable drawable = context.getResources().getDrawable(
				R.drawable.btn_livemessage_play);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// first or the icon has no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		holder.desc.setCompoundDrawablePadding(10);// 间距
		holder.desc.setCompoundDrawables(drawable, null, null, null);
		holder.playButton.setVisibility(View.GONE);
		holder.desc.setText(bean.getDescription());
		holder.desc.setMaxLines(1);
		holder.title.setText(bean.getLive_title());

		// Status 2 shows a countdown to the start, 1 shows a red "live now" label, and any other
		// value shows the raw start time.
		if (bean.getLiveStatu() == 2) {// 显示离直播开始时间
			try {
				holder.date.setPadding(10 + drawable.getMinimumWidth(), 0, 0, 0);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The start time must match yyyy-MM-dd HH:mm:ss. A parse failure is caught, and
				// the date then keeps its previous text.
				long stamp = sdf.parse(bean.getStartTime()).getTime();
				long now = System.currentTimeMillis();
				// This is the milliseconds left until the start, and it is negative once the start
				// has passed.
				stamp = stamp - now;
				holder.date.setText(formatCountdown(stamp, position));
				holder.date.setTextColor(Color.rgb(57, 162, 238));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (bean.getLiveStatu() == 1) {// 直播中
			holder.date.setPadding(0, 0, 0, 0);
			holder.date.setText("直播中");
			holder.date.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.date.setPadding(10 + drawable.getMinimumWidth(), 0, 0, 0);
			holder.date.setText(bean.getStartTime());
			holder.date.setTextColor(Color.rgb(167, 167, 167));
		}

	}

	/**
	 * Splits the milliseconds left into days, hours, minutes and seconds, and drops leading zero
	 * units. For example, 90,061,000 gives 1 day, then 3,661,000 left gives 1 hour, then 1 minute
	 * and 1 second. The comparisons are strict, so exactly 86,400,000 gives day 0 and "24 hours 0
	 * minutes 0 seconds".
	 */
	private String formatCountdown(long stamp, int position) {

		String text = null;
		// A stamp of exactly 0 returns null, which leaves the date empty.
		if (stamp == 0) {
			return text;
		}

		Long day = 0L;
		Long hour = 0L;
		Long minute = 0L;
		Long second = 0L;

		// Each unit is taken from what is left after the larger units. A negative stamp passes
		// none of these checks, so every unit stays 0.
		if (stamp > DAY_MS) {
			day = stamp / DAY_MS;
		}

		if (stamp > HOUR_MS) {
			hour = (stamp - day * DAY_MS) / HOUR_MS;
		}

		if (stamp > MINUTE_MS) {
			minute = (stamp - day * DAY_MS - hour * HOUR_MS) / MINUTE_MS;
		}

		if (stamp > SECOND_MS) {
			second = (stamp - day * DAY_MS - hour * HOUR_MS - minute
					* MINUTE_MS)
					/ SECOND_MS;
		}

		if (day > 0) {
			text = "距离直播还有" + day + "天" + hour + "小时" + minute + "分钟"
					+ second + "秒";
		} else if (hour > 0) {
			text = "距离直播还有" + hour + "小时" + minute + "分钟" + second + "秒";
		} else if (minute > 0) {
			text = "距离直播还有" + minute + "分钟" + second + "秒";
		} else {
			text = "距离直播还有" + second + "秒";
			// Zero seconds means less than 1 s is left, or the start has passed. The bean is
			// switched to live and the list is rebound, so the next bind shows the live label.
			// This adapter does not refresh the countdown on its own schedule.
			if (second == 0) {
				messages.get(position).setLiveStatu(1);

				notifyDataSetChanged();

			}
		}
		return text;

	}

	/**
	 * Must be set before message rows are bound.
	 */
	public void setSelectListener(AreacodeMessageFragment.UnreadCountListener listener) {
		selectListener = listener;
	}

	/**
	 * Holder for header rows, which show only the timeGuard text.
	 */
	class TimeGuardHolder {
		private TextView guardText;// 时间提示语
	}

	/**
	 * Holder shared by all three message binders. Each binder resets the fields the others change.
	 */
	class MessageHolder {
		private MyImageView cover;// 封面图片
		private TextView title;// 消息标题
		private TextView desc;// 描述信息
		private TextView date;// 日期
		private CheckBox checkBox;// 多选框
		private Button playButton;// 播放按钮
	}

}
