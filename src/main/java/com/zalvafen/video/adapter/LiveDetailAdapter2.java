/*
 * Shows a live program's schedule as list rows and turns row buttons into playback launches or
 * live reminders. Each item's product tag picks one of three row looks: live, replay ("backSee")
 * or forecast with a reminder toggle, and the row at selectedPosition is drawn expanded with its
 * image in place of the one-line form. Click handlers re-read the schedule at click time and build
 * a Bundle that either starts LiveInteractActivity, after a login check unless a usable free live
 * id is present, or goes to AuthAsyncTask for play authorization. The reminder toggle sends a
 * NotifyHandler message, stores a MessageBean through MessageContract and keeps the item's remind
 * flag in step with the stored record.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.AuthAsyncTask;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.database.MessageContract;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailAdapter2 extends BaseAdapter {

	/**
	 * Log tag used by the LogUtil calls in the reminder click handler.
	 */
	private final String tag = LiveDetailAdapter2.class.getSimpleName();

	private LayoutInflater inflater;
	private ArrayList<LiveScheduleInfo> schedules;
	/**
	 * -1 means no row is expanded; getView compares each position against this value.
	 */
	private int selectedPosition = -1;
	private boolean showFlag = false;
	/**
	 * Program the schedule belongs to; click handlers read its live name and product id, so it
	 * must be non-null by the time a row is clicked.
	 */
	private LiveScheduleInfo liveInfo;

	/**
	 * Counted as usable only when non-empty and not containing the text "null"; when usable it
	 * switches the live play label and lets a launch skip the login check.
	 */
	private String freeLiveId;
	/**
	 * Stays null when liveInfo or its start time is null, or when parsing fails.
	 */
	private Date startDate;
	private Context context;
	/**
	 * Pattern for schedule start times: a date, one space, then hours:minutes:seconds, which
	 * getView also splits by hand.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Caches the row's child views so findViewById runs once per inflated row; the holder is
	 * stored as the row's tag.
	 */
	private class ViewHolder {
		LinearLayout topLine;
		LinearLayout firstLine;
		RelativeLayout firstLineBody;
		TextView typeText;
		TextView titleText;
		RelativeLayout secondLine;
		RelativeLayout secondLineBody;
		MyImageView image;
		TextView title2;
		TextView duration;
		TextView liveTag;

		public TextView remindText;
		ImageView remindIcon;
		Button remindButton;

		TextView playText;

		LinearLayout playLayout;
		FrameLayout remindLayout;
		FrameLayout remindButtonLayout;
	}

	/**
	 * A start time that fails to parse is only printed, leaving startDate null.
	 */
	public LiveDetailAdapter2(Context context, LayoutInflater inflater, ArrayList<LiveScheduleInfo> schedules,
			LiveScheduleInfo liveInfo) {

		this.inflater = inflater;
		this.schedules = schedules;
		this.liveInfo = liveInfo;
		this.context = context;

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if (liveInfo != null && liveInfo.getStartTime() != null) {
			try {
				startDate = dateFormat.parse(liveInfo.getStartTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return schedules == null ? 0 : schedules.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position when there is no list; otherwise the index must be in
		// range.
		return schedules == null ? null : schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Pass -1 to collapse every row; the call rebinds all visible rows at once.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the passed list itself, and getView and the click handlers read from it, so later
	 * changes to that list show on the next rebind.
	 */
	public void setSchedules(ArrayList<LiveScheduleInfo> schedules) {
		this.schedules = schedules;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list: click handlers see the new id at once, but the live play label
	 * changes only when the row is next bound.
	 */
	public void setFreeLiveId(String freeLiveId) {
		this.freeLiveId = freeLiveId;
	}

	/**
	 * Binds one row: inflates or reuses it, styles it by product tag, position and selection, then
	 * attaches four click handlers that act on the item at this position.
	 */
	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Spanned content = null;
		if (convertView == null) {
			// Inflating against parent without attaching applies the list's layout params while
			// leaving the adding of the view to the list.
			convertView = inflater.inflate(R.layout.live_detail_item, parent, false);
			holder = new ViewHolder();

			holder.topLine = (LinearLayout) convertView.findViewById(R.id.ll_top_line);
			holder.firstLine = (LinearLayout) convertView.findViewById(R.id.ll_first_line);
			holder.firstLineBody = (RelativeLayout) convertView.findViewById(R.id.rl_first_line_body);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_video_type);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.remindText = (TextView) convertView.findViewById(R.id.tv_video_remind);
			holder.remindLayout = (FrameLayout) convertView.findViewById(R.id.tv_video_remind_layout);
			holder.remindIcon = (ImageView) convertView.findViewById(R.id.tv_video_remind_img);
			holder.secondLine = (RelativeLayout) convertView.findViewById(R.id.rl_second_line);
			holder.secondLineBody = (RelativeLayout) convertView.findViewById(R.id.rl_second_line_body);
			holder.image = (MyImageView) convertView.findViewById(R.id.iv_vidoe_img);
			holder.title2 = (TextView) convertView.findViewById(R.id.tv_video_title_2);
			holder.duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
			holder.liveTag = (TextView) convertView.findViewById(R.id.tag_on_live);
			holder.playLayout = (LinearLayout) convertView.findViewById(R.id.tv_video_paly);
			holder.remindButton = (Button) convertView.findViewById(R.id.tv_video_remind2);
			holder.remindButtonLayout = (FrameLayout) convertView.findViewById(R.id.tv_video_remind2_layout);
			holder.playText = (TextView) convertView.findViewById(R.id.tv_video_paly2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list must be non-null here; a null item leaves the row's views as they were and only
		// reattaches the handlers.
		final LiveScheduleInfo item = schedules.get(position);

		if (item != null) {
			try {
				dateFormat.parse(item.getStartTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Example: "yyyy-MM-dd 20:30:00" splits at the space into "20:30:00", then into hours
			// and minutes, giving "20:30". A start time without a space or a colon throws an index
			// exception here.
			final String time1 = (item.getStartTime().split(" "))[1];
			String time = time1.split(":")[0] + ":" + time1.split(":")[1];
			String liveTtitle = schedules.get(position).getTitle();
			int isRecord = item.getIsrecord();
			int state = item.getState();

			// Live rows show the play button and a live label; other tag values fall through, and
			// an unknown tag sets none of the three looks.
			if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("live")) {

				holder.playLayout.setVisibility(View.VISIBLE);
				holder.liveTag.setText(context.getString(R.string.livepro));
				holder.liveTag.setVisibility(View.VISIBLE);
				holder.typeText.setVisibility(View.VISIBLE);
				holder.typeText.setText(context.getString(R.string.live));
				// Time in the accent color #e71f2a, two spaces, then the title in black.
				content = Html.fromHtml("<font color=#e71f2a>" + time + "  " + "</font>" + "<font color=black>"
						+ liveTtitle + "</font>");

				// Free play label only when the free live id is usable, with the same test the
				// click handlers apply.
				if (TextUtils.isEmpty(freeLiveId) || freeLiveId.contains("null")) {
					holder.playText.setText(context.getResources().getString(R.string.play));
				} else {
					holder.playText.setText(context.getResources().getString(R.string.playfree));
				}
			} else if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("backSee")) {
				// Replay button looks disabled when there is no recording, or when the state is
				// neither 1 nor 2; with a recording in state 1 or 2 the background is left as it
				// was.
				if (isRecord == 0) {
					// 设置播放按钮的背景为不可播放状态
					holder.playLayout.setBackgroundResource(R.drawable.livepaly_comment_btn_disabled);
				} else if (state == 1 || state == 2) {
					// 直播中状态
				} else {
					holder.playLayout.setBackgroundResource(R.drawable.livepaly_comment_btn_disabled);
				}
				holder.playLayout.setVisibility(View.VISIBLE);
				holder.typeText.setVisibility(View.VISIBLE);
				holder.typeText.setText(context.getString(R.string.backseepro));
				holder.liveTag.setText(context.getString(R.string.backseepro));
				holder.liveTag.setVisibility(View.VISIBLE);
				// Replay rows never show the reminder controls.
				holder.remindText.setVisibility(View.GONE);
				holder.remindIcon.setVisibility(View.GONE);
				holder.remindLayout.setVisibility(View.GONE);
				content = Html.fromHtml("<font color=#e71f2a>" + time + "  " + "</font>" + "<font color=black>"
						+ liveTtitle + "</font>");
				holder.playText.setText(context.getResources().getString(R.string.play));
			} else if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("forcast")) {
				// A forecast row counts as reserved only if its flag says "live_remind" and a
				// stored message matches; the title built below must equal the description the
				// reminder handler stores, start time plus the same prefix plus title, together
				// with the content id.
				if (!TextUtils.isEmpty(item.getRemindFlag()) && item.getRemindFlag().equals("live_remind")) {
					String short_msgTitle = item.getStartTime() + "直播：" + item.getTitle();
					Context mContext = context;
					String contentId = item.getContentId();
					// 检测是否有该消息，有则表示已预约，置为true，否则，置为false
					if (MessageContract.hasMessage(mContext, short_msgTitle, contentId)) {
						holder.remindText.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.livepaly_btn_down));
						holder.remindIcon.setImageResource(R.drawable.redclock);
					} else {
						holder.remindText.setBackgroundDrawable(context.getResources().getDrawable(
								R.drawable.livepaly_btn));
						holder.remindIcon.setImageResource(R.drawable.clock_icon);
					}
				} else {
					holder.remindText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livepaly_btn));
					holder.remindIcon.setImageResource(R.drawable.clock_icon);
				}

				// Forecast rows show only the reminder control: play, type label, expanded line
				// and live tag are hidden and the first line no longer takes clicks.
				holder.playLayout.setVisibility(View.GONE);
				holder.typeText.setVisibility(View.GONE);
				holder.secondLine.setVisibility(View.GONE);
				holder.liveTag.setVisibility(View.GONE);
				holder.firstLine.setClickable(false);

				holder.remindLayout.setVisibility(View.VISIBLE);
				holder.remindIcon.setVisibility(View.VISIBLE);
				holder.remindText.setVisibility(View.VISIBLE);
				holder.remindText.setClickable(true);

				// Forecast rows use the same grey #4D4D4D for both the time and the title.
				content = Html.fromHtml("<font color=#4D4D4D>" + time + "  " + "</font>" + "<font color=#4D4D4D>"
						+ liveTtitle + "</font>");
			}

			holder.duration.setText(item.tvDuration);
			// content stays null when the tag matches none of the three branches, so the title
			// text is cleared.
			holder.titleText.setText(content);

			holder.title2.setText(liveTtitle);
			holder.title2.setVisibility(View.VISIBLE);

			// Only the first row gets the top line and the top background; every other row gets
			// the middle background.
			if (position == 0) {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.secondLineBody.setBackgroundResource(R.drawable.live_detail_item_top_bg);
				holder.firstLineBody.setBackgroundResource(R.drawable.live_detail_item_top_bg);
			} else {
				holder.topLine.setVisibility(View.GONE);
				holder.secondLineBody.setBackgroundResource(R.drawable.live_detail_item_middle_bg);
				holder.firstLineBody.setBackgroundResource(R.drawable.live_detail_item_middle_bg);
			}

			// Runs after the tag branch, so a selected forecast row still has its expanded second
			// line shown. The image is set only when its URL is non-empty.
			if (selectedPosition == position) {
				if (!TextUtils.isEmpty(item.getImgM4()))
					holder.image.setImage(item.getImgM4());
				holder.firstLine.setVisibility(View.GONE);

				holder.remindButton.setVisibility(View.GONE);
				holder.remindButtonLayout.setVisibility(View.GONE);
				holder.secondLine.setVisibility(View.VISIBLE);
			} else {
				holder.firstLine.setVisibility(View.VISIBLE);
				holder.secondLine.setVisibility(View.GONE);
			}
		}

		// Handlers keep the index, not the item, and look it up again when clicked.
		final int pos = position;
		final ViewHolder finalHolder = holder;
		// Play label click: the content id goes under three keys; ptype is "3" for live, "2" plus
		// pId for replay, and absent for any other tag.
		finalHolder.playText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiveScheduleInfo item = schedules.get(pos);
				Bundle bundle = new Bundle();
				bundle.putString("liveid", item.getContentId());
				bundle.putString("contentId", item.getContentId());
				bundle.putString("liveId", item.getContentId());

				// liveInfo must be non-null here, or the click throws.
				bundle.putString("productId", liveInfo.getProductid());
				if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("live")) {
					bundle.putString("ptype", "3");
				} else if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("backSee")) {
					bundle.putString("ptype", "2");
					bundle.putString("pId", item.getpId());
				}
				bundle.putString("resolution", "1");
				bundle.putString("title", item.getTitle());
				bundle.putString("liveName", liveInfo.getLiveName());
				bundle.putString("auth_action", "comment_play_video");
				bundle.putBoolean("recommend", true);
				bundle.putString("messageId", item.getLmessageid());
				bundle.putString("messageName", item.getMessagename());

				bundle.putString("lotteryId", item.getLotteryid());
				bundle.putString("lotteryName", item.getLotteryname());

				bundle.putString("activityId", item.getActivityid());
				bundle.putString("activityName", item.getActivityname());
				bundle.putString("alrist", item.getAclist());

				// The free id is added only to live launches (ptype "3") and only when it is
				// usable.
				if (!TextUtils.isEmpty(freeLiveId) && !freeLiveId.contains("null")) {
					if ("3".equalsIgnoreCase(bundle.getString("ptype")))
						bundle.putString("freeliveId", freeLiveId);
				}
				// If the free id is in the bundle, requireLogin is not called; otherwise the
				// activity starts only when requireLogin returns true.
				if (bundle.containsKey("freeliveId") || CommonUtils.requireLogin(context)) {
					Intent intent = new Intent(context, LiveInteractActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			}
		});

		// Reminder toggle: cancels if the row is flagged as reserved, otherwise schedules a
		// reminder, stores it and marks the row reserved.
		finalHolder.remindText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 预约通知展示
				Message msg = null;
				// putOpt skips null values, and a JSONException is swallowed, leaving whatever
				// fields were already added.
				JSONObject json = new JSONObject();

				LiveScheduleInfo info = schedules.get(pos);
				String liveTtitle = liveInfo.getLiveName();

				try {
					json.putOpt("type", "2");
					json.putOpt("title", "直播提醒：" + liveTtitle + " - " + info.getTitle());
					json.putOpt("time", System.currentTimeMillis());
					json.putOpt("contentId", info.getContentId());
					// This description is the text hasMessage later matches to decide that the row
					// is reserved.
					json.putOpt("description", info.getStartTime() + "直播：" + info.getTitle());
					json.putOpt("live_title", liveTtitle);
					json.putOpt("productId", info.getProductid());
					json.putOpt("startTime", info.getStartTime());
					json.putOpt("endTime", info.getEndTime());

				} catch (JSONException e) {
				}
				msg = new Message();
				// The notification payload travels as the JSON string in msg.obj.
				msg.obj = json.toString();

				// The flag is read from the item bound when the handler was attached.
				if (!TextUtils.isEmpty(item.getRemindFlag()) && item.getRemindFlag().equals("live_remind")) {
					msg.what = NotifyHandler.MSG_CANCEL_LIVE_BAR;

					// Cancel is sent with no delay through a handler built with 0L.
					new NotifyHandler(context, 0L).sendMessageDelayed(msg, 0);
					new MessageToast(context).show("取消预约", Toast.LENGTH_LONG);
					// Clearing the flag and refreshing redraws the control in its not-reserved
					// look.
					item.setRemindFlag(null);
					notifyDataSetChanged();
				} else {
					msg.what = NotifyHandler.MSG_LIVE_BAR;
					long startTime;
					// An unparsable start time shows a toast and returns before anything is sent
					// or stored.
					try {
						startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.getStartTime()).getTime();
					} catch (ParseException e) {
						new MessageToast(context).show(info.getStartTime() + " 解析异常!", Toast.LENGTH_SHORT);
						return;
					}
					long now = System.currentTimeMillis();
					// 当前时间已经超过了直播开始时间
					if (startTime < now) {
						return;
					}

					// 推送时间：开播前三分钟
					long delay = startTime - 180000L;
					LogUtil.verbose(tag, "Live warning delay time : " + delay);
					// The message itself is sent at once; the computed time reaches NotifyHandler
					// only through its constructor.
					new NotifyHandler(context, delay).sendMessageDelayed(msg, 0);
					new MessageToast(context).show("预约成功", Toast.LENGTH_LONG);

					MessageBean bean = null;
					try {
						// Round-trips the same JSON into a MessageBean so the reminder can be
						// stored.
						bean = ResponseParser.getInstance().parseAs(msg.obj.toString(), MessageBean.class);
					} catch (ApiException e) {
						LogUtil.error(tag, e.getMessage());
					}

					// If parsing failed, the reminder has already been sent and the toast shown,
					// but nothing is stored and the flag stays unchanged.
					if (bean == null) {
						return;
					}
					LogUtil.verbose(tag, "Live warning: " + json.toString());
					// New id is the latest stored reminder id plus one; a latest id of 7 gives 8.
					bean.setId(MessageContract.getLatestReminderId(context) + 1);
					MessageContract.addMessage(context, bean);
					// Announces the new reservation to any receiver registered for this action.
					Intent intent = new Intent("com.zalvafen.video.order.live");
					context.sendBroadcast(intent);

					String short_msgTitle = item.getStartTime() + "直播：" + item.getTitle();
					Context mContext = context;
					String contentId = item.getContentId();
					// 检测是否有该消息，有则表示已预约，置为true，否则，置为false
					if (MessageContract.hasMessage(mContext, short_msgTitle, contentId)) {
						item.setRemindFlag("live_remind");
						notifyDataSetChanged();
					}
				}

			}
		});

		// Play area click launches only for items with a recording (isrecord not 0) in state 1 or
		// 2; any other click does nothing.
		finalHolder.playLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				LiveScheduleInfo item = schedules.get(pos);
				int isRecord = item.getIsrecord();
				int state = item.getState();
				if (isRecord != 0) {
					if (state == 1 || state == 2) {
						bundle.putString("liveid", item.getContentId());
						bundle.putString("liveId", item.getContentId());
						bundle.putString("title", item.getTitle());
						bundle.putString("liveName", liveInfo.getLiveName());
						bundle.putString("productId", liveInfo.getProductid());
						bundle.putString("auth_action", "comment_play_video");
						bundle.putString("contentId", item.getContentId());

						bundle.putString("messageId", item.getLmessageid());
						bundle.putString("messageName", item.getMessagename());
						bundle.putString("lotteryId", item.getLotteryid());
						bundle.putString("lotteryName", item.getLotteryname());
						bundle.putString("activityId", item.getActivityid());
						bundle.putString("activityName", item.getActivityname());
						bundle.putString("alrist", item.getAclist());
						if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("live")) {
							bundle.putString("ptype", "3");

							// The live free id is put in the bundle only when it is usable. Its
							// presence makes containsKey true and skips the login check.
							if (!TextUtils.isEmpty(freeLiveId) && !freeLiveId.contains("null"))
								bundle.putString("freeliveId", freeLiveId);
						} else if (!TextUtils.isEmpty(item.getProductTag())
								&& item.getProductTag().equals("backSee")) {
							bundle.putString("ptype", "2");
							bundle.putString("pId", item.getpId());
						}

						// Same gate as the play label: a free id in the bundle skips the login
						// check.
						if (bundle.containsKey("freeliveId") || CommonUtils.requireLogin(context)) {
							Intent intent = new Intent(context, LiveInteractActivity.class);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}

					}
				}
			}
		});

		// Second reminder button, hidden on the selected row, sends playback through AuthAsyncTask
		// instead of starting the activity directly.
		finalHolder.remindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				LiveScheduleInfo item = schedules.get(pos);

				bundle.putString("liveid", item.getContentId());
				bundle.putString("title", item.getTitle());
				bundle.putString("liveName", liveInfo.getLiveName());

				bundle.putString("productId", liveInfo.getProductid());
				bundle.putString("auth_action", "comment_play_video");
				bundle.putString("contentId", item.getContentId());
				bundle.putString("alrist", item.getAclist());

				if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("live")) {
					bundle.putString("ptype", "3");
					// The free id is put for every live item whatever its value; only the usable
					// case changes which PlayAuth call runs below.
					bundle.putString("freeliveId", freeLiveId);
				} else if (!TextUtils.isEmpty(item.getProductTag()) && item.getProductTag().equals("backSee")) {
					bundle.putString("ptype", "2");
					// Replay pId is the formatted start and end times joined by a hyphen, with the
					// end part trimmed.
					bundle.putString("pId", StringUtils.formatTime(item.getStartTime()) + "-"
							+ StringUtils.formatTime(item.getEndTime()).trim());
				}
				// A usable free id on a live item picks the four-argument PlayAuth with the free
				// id and an empty string; every other case uses the two-argument form.
				if (!TextUtils.isEmpty(freeLiveId) && !freeLiveId.contains("null")
						&& "3".equalsIgnoreCase(bundle.getString("ptype"))) {
					AuthAsyncTask.PlayAuth(context, bundle, freeLiveId, "");
				} else {
					AuthAsyncTask.PlayAuth(context, bundle);
				}

			}
		});

		return convertView;
	}

}
