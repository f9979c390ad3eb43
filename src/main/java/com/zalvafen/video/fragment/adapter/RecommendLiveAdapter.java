/*
 * Binds recommended live items to list rows that show a cover, a tag, an air-time range, a title
 * and a reminder clock. getView inflates or reuses a row and lets bindHolder style it from the
 * item's schedule type. It then attaches a cover click that builds a play bundle and passes it to
 * the item's own click handling. The row body and clock get a ScheduleClickListener, which either
 * books a reminder through scheduleLiveReminder or opens LiveInteractActivity. The fields recPage,
 * recSource and freeLiveId are shared by every row, so they must be set before clicks for their
 * values to reach the click label and bundles.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.database.MessageContract;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RecommendLiveAdapter extends BaseListAdapter {

	/**
	 * Log tag used by the reminder logging in scheduleLiveReminder.
	 */
	private final String TAG = RecommendLiveAdapter.class.getSimpleName();

	/**
	 * getCount, getItem and getView read this list directly. setRecommendList only swaps the
	 * reference and does not notify, so callers must call refresh or notifyDataSetChanged
	 * afterwards.
	 */
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Together with recSource, this feeds CommonUtils.buildClickLabel when a cover is clicked.
	 */
	private String recPage;

	/**
	 * Default free-live id for every row. A click prefers the FreeLiveChannel mapped to the item's
	 * content id, and falls back to the item's own id when the result is empty or contains "null".
	 */
	private String freeLiveId;

	private String recSource;

	/**
	 * Reminder store that getView queries by start time and content id, to show an already booked
	 * item's clock as disabled.
	 */
	private MessageDao reminderDao;

	public void setRecommendList(List<RecommendData> recommendList) {
		this.recommendList = recommendList;
	}

	public RecommendLiveAdapter(Context context, LayoutInflater mInflater, List<RecommendData> recommendList) {
		this.recommendList = recommendList;
		this.context = context;
		// The mInflater argument is not stored; the inflater comes from the context's system
		// service instead.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The DAO is built on the OrmLite helper that OpenHelperManager returns for this context.
		this.reminderDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
	}

	public void setFreeLiveId(String freeLiveId) {
		this.freeLiveId = freeLiveId;
	}

	public String getRecSource() {
		return recSource;
	}

	public void setRecSource(String recSource) {
		this.recSource = recSource;
	}

	public String getRecPage() {
		return recPage;
	}

	public void setRecPage(String recPage) {
		this.recPage = recPage;
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * The flag argument has no effect; every call redraws all rows.
	 */
	public void refresh(int flag) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveItemHolder holder = null;
		// Inflate only when there is no recycled row. A recycled row keeps its holder in its tag,
		// and the views the holder has already found are reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.live_statellite_tv_item1, parent, false);
			holder = new LiveItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LiveItemHolder) convertView.getTag();
		}

		final RecommendData data = recommendList.get(position);

		// The holder is rebound on every call because a recycled row still shows the previous
		// item.
		bindHolder(holder, data, position);

		// A new listener is attached on each bind, replacing the previous item's. It captures this
		// row's data and position, and the position is sent one-based in the click label.
		holder.getPicture().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到直播页面

				Bundle bundle = new Bundle();
				/** 直播ID */
				bundle.putString("liveid", !TextUtils.isEmpty(data.getContentId()) ? data.getContentId() : data.getContentId());
				bundle.putString("contentId", !TextUtils.isEmpty(data.getContentId()) ? data.getContentId() : data.getContentId());
				bundle.putString("liveId", !TextUtils.isEmpty(data.getContentId()) ? data.getContentId() : data.getContentId());
				// Title falls back to live name and liveName falls back to title, so having either
				// one set fills both keys.
				bundle.putString("title", !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : data.getLiveName());
				bundle.putString("productId", data.getProductId());
				bundle.putString("auth_action", "comment_play_video");
				bundle.putString("ptype", "3");
				bundle.putBoolean("recommend", false);
				bundle.putString("liveName", !TextUtils.isEmpty(data.getLiveName()) ? data.getLiveName() : data.getTitle());
				// freeLiveId is a field shared by all rows. Each click starts from what the setter
				// put there unless the free-live map or the item overrides it.
				String clickFreeLiveId = freeLiveId;
				// A map entry for this content id beats the shared field. For example, field "A"
				// with a map entry of "B" gives "B", while a null entry keeps "A".
				if (data != null && AppState.getInstance().getFreeLiveMap().containsKey(data.getContentId())) {
					FreeLiveChannel freeLiveChannel = AppState.getInstance().getFreeLiveMap().get(data.getContentId());
					if (freeLiveChannel != null) {
						clickFreeLiveId = freeLiveChannel.getFreeLiveId();
					}
				}
				// For example, "" or "null" here is replaced by the item's own id, which may
				// itself be empty.
				if (TextUtils.isEmpty(clickFreeLiveId) || clickFreeLiveId.contains("null"))// 如果没有从AppState获取到的话就从推荐数据中拿
					clickFreeLiveId = data.getFreeLiveId();
				bundle.putString("freeliveId", clickFreeLiveId);
				// 设置点击方式
				data.setClickParam("1");
				// 参数：内容来源、推荐来源、推荐组位置、推荐页、推荐位
				data.setRecEvent(CommonUtils.buildClickLabel(null, recSource, null, recPage, position + 1));
				// 点击事件
				data.dealWithClickType(context, bundle, null);

			}
		});

		// 标记预约提醒为已订阅状态
		holder.getClockButton().setEnabled(true);
		// Clear the tag that ScheduleClickListener sets to true after booking, so a recycled clock
		// starts unbooked.
		holder.getClockButton().setTag(null);
		// The store is checked only for items with a non-empty description; a match disables the
		// clock.
		if (!TextUtils.isEmpty(data.getDescription())) {
			if (reminderDao.exists(data.getStartTime(), data.getContentId())) {
				holder.getClockButton().setEnabled(false);
			}
		}
		return convertView;
	}

	/**
	 * Without a schedule, the row hides the tag, clock and time, clears the title and disables the
	 * body. Schedule live type 1 shows a live tag with the clock gone, and type 2 shows a preview
	 * tag with the clock visible. Otherwise, the item's own live type 0 shows a replay tag, and
	 * any other value shows the live text only. TimeUtils.getDuration gets false for the live and
	 * fallback cases and true for preview and replay.
	 */
	private void bindHolder(LiveItemHolder holder, final RecommendData data, int position) {
		if (data.getLivescheduleinfo() == null) {
			holder.getTagView().setVisibility(View.INVISIBLE);
			holder.getClockButton().setVisibility(View.INVISIBLE);
			holder.getTimeView().setVisibility(View.INVISIBLE);
			holder.getTitleView().setText("");
			holder.getLayoutLt().setEnabled(false);
		} else {
			if (data.getLivescheduleinfo().getLiveType() == 1) {
				holder.getTagView().setText(context.getResources().getString(R.string.home_live));
				holder.getTagView().setTextColor(0xffc3524b);
				holder.getTagView().setBackgroundResource(R.drawable.home_sport_tag01);
				holder.getClockButton().setVisibility(View.GONE);
				holder.getTimeView().setVisibility(View.VISIBLE);
				holder.getTimeView().setText(
						context.getResources().getString(R.string.home_live_time)
								+ TimeUtils.getDuration(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime(),
										false));
			} else if (data.getLivescheduleinfo().getLiveType() == 2) {
				holder.getTagView().setText(context.getResources().getString(R.string.home_yugao));
				holder.getTagView().setBackgroundResource(R.drawable.home_sport_tag02);
				holder.getTagView().setTextColor(0xffcccccc);
				holder.getClockButton().setVisibility(View.VISIBLE);
				holder.getTimeView().setVisibility(View.VISIBLE);
				holder.getTimeView().setText(
						context.getResources().getString(R.string.home_live_time)
								+ TimeUtils.getDuration(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime(),
										true));
			} else if (data.getLiveType() == 0) {
				holder.getTagView().setText(context.getResources().getString(R.string.home_backsee));
				holder.getTagView().setTextColor(0xffc3524b);
				holder.getTagView().setBackgroundResource(R.drawable.home_sport_tag01);
				holder.getClockButton().setVisibility(View.GONE);
				holder.getTimeView().setVisibility(View.VISIBLE);
				holder.getTimeView().setText(
						context.getResources().getString(R.string.home_live_time)
								+ TimeUtils.getDuration(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime(),
										true));
			} else {
				// Only the tag text and time are set here; tag colour, background and clock
				// visibility stay as the recycled row left them.
				holder.getTagView().setText(context.getResources().getString(R.string.home_live));
				holder.getTimeView().setVisibility(View.VISIBLE);
				holder.getTimeView().setText(
						context.getResources().getString(R.string.home_live_time)
								+ TimeUtils.getDuration(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime(),
										false));
			}
			holder.getLayoutLt().setEnabled(true);
			// The body and the clock each get their own listener for this item, and both follow
			// the same booking and playing rules.
			holder.getLayoutLt().setOnClickListener(new ScheduleClickListener(data));
			holder.getClockButton().setOnClickListener(new ScheduleClickListener(data));
			holder.getTitleView().setText(data.getLivescheduleinfo().getTitle());
		}

		// An empty cover leaves whatever image the recycled row last showed.
		if (!TextUtils.isEmpty(data.getCover())) {
			holder.getPicture().setUseAnima(false);
			holder.getPicture().setImage(data.getCover());
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Click handler for a row body or its clock. It holds the item and the schedule that was read
	 * from the item at bind time.
	 */
	private class ScheduleClickListener implements View.OnClickListener {
		private LiveScheduleInfo liveSchedule = null;

		private RecommendData recommendData = null;

		public ScheduleClickListener(RecommendData recommendData) {
			this.recommendData = recommendData;
			this.liveSchedule = recommendData.getLivescheduleinfo();
		}

		@Override
		public void onClick(View v) {
			// Acts only when AppState reports isRemembered or a retry count of exactly 1; any
			// other state opens LoginAndRegisterActivity.
			if (AppState.getInstance().isRemembered() || AppState.getInstance().getRetryCount() == 1) {
				// A tag of true marks a view that was already used to book, so another tap books
				// nothing but still redraws.
				if (v.getTag() != null && (Boolean) v.getTag() == true) {
					// 已经点击过预约按钮
				} else {
					if (liveSchedule == null)
						return;
					else if (liveSchedule.getLiveType() == 2) {
						scheduleLiveReminder(liveSchedule);
						v.setTag(true);
						v.setEnabled(false);
					}

					else {
						// 直播/回看播
						String freeLiveId = RecommendLiveAdapter.this.freeLiveId;
						// Same choice as the cover click: a map entry beats the shared field, and
						// the item's own id is the fallback.
						if (recommendData != null && AppState.getInstance().getFreeLiveMap().containsKey(recommendData.getContentId())) {
							FreeLiveChannel freeLiveChannel = AppState.getInstance().getFreeLiveMap().get(recommendData.getContentId());
							if (freeLiveChannel != null) {
								freeLiveId = freeLiveChannel.getFreeLiveId();
							}
						}
						if (TextUtils.isEmpty(freeLiveId) || freeLiveId.contains("null"))// 如果没有从AppState获取到的话就从推荐数据中拿
							freeLiveId = recommendData.getFreeLiveId();

						Bundle bundle = new Bundle();
						bundle.putString("liveid", liveSchedule.getContentId());
						bundle.putString("contentId", liveSchedule.getContentId());
						bundle.putString("productId", recommendData.getProductId());
						// Type 1 sends ptype "3" and adds freeliveId when it is usable. Type 0
						// sends ptype "2" with the replay pId. Other types send no ptype.
						if (recommendData.getLivescheduleinfo().getLiveType() == 1) {
							bundle.putString("ptype", "3");
							if (!TextUtils.isEmpty(freeLiveId) && !freeLiveId.contains("null")) {
								bundle.putString("freeliveId", freeLiveId);
							}
						} else if (recommendData.getLivescheduleinfo().getLiveType() == 0) {
							bundle.putString("ptype", "2");
							// 添加回看Id
							bundle.putString("pId", liveSchedule.getpId());
						}
						bundle.putString("resolution", "1");
						bundle.putString("title", liveSchedule.getTitle());
						bundle.putString("liveName", recommendData.getLiveName());
						bundle.putString("auth_action", "comment_play_video");
						bundle.putBoolean("recommend", true);
						// This last put always sets freeliveId and overwrites the conditional put
						// above, so every type carries it.
						bundle.putString("freeliveId", freeLiveId);

						Intent intent = new Intent();
						// NEW_TASK lets the activity start even when context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, LiveInteractActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
				// Redraw so getView re-checks the reminder store and resets the clock states.
				notifyDataSetChanged();
			} else {
				Intent intent = new Intent(context, LoginAndRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Wraps a row view and finds each child on first use, then caches it; getView keeps one holder
	 * in each row's tag.
	 */
	private class LiveItemHolder {
		MyImageView picture;
		TextView time;
		TextView title;
		TextView tagView;
		ImageView clockButton;
		LinearLayout layoutLt;
		View itemView;

		public LiveItemHolder(View view) {
			this.itemView = view;
		}

		public LinearLayout getLayoutLt() {
			if (layoutLt == null) {
				layoutLt = (LinearLayout) itemView.findViewById(R.id.lay_lt);
			}
			return layoutLt;
		}

		public MyImageView getPicture() {
			if (picture == null) {
				picture = (MyImageView) itemView.findViewById(R.id.pic_lf);
			}
			return picture;
		}

		public TextView getTitleView() {
			if (title == null) {
				title = (TextView) itemView.findViewById(R.id.tv_video_title);
			}
			return title;
		}

		public TextView getTimeView() {
			if (time == null) {
				time = (TextView) itemView.findViewById(R.id.tv_video_time);
			}
			return time;
		}

		public TextView getTagView() {
			if (tagView == null) {
				tagView = (TextView) itemView.findViewById(R.id.tv_image);
			}
			return tagView;
		}

		public ImageView getClockButton() {
			if (clockButton == null) {
				clockButton = (ImageView) itemView.findViewById(R.id.statellite_clock_bt);
			}
			return clockButton;
		}

	}

	/**
	 * Books a reminder three minutes before a schedule starts. It fills a missing live name from
	 * the free-live map, or with an empty string, and builds a JSON payload. It then parses the
	 * start time and returns if that time has passed. Otherwise it hands the payload to a
	 * NotifyHandler, shows a success toast, and stores the payload, parsed as a MessageBean,
	 * through MessageContract.
	 */
	private void scheduleLiveReminder(LiveScheduleInfo schedule) {
		JSONObject jsonObject = new JSONObject();

		try {
			if (schedule.getLiveName() == null) {
				FreeLiveChannel freeLiveChannel = null;
				String liveName = null;
				if (schedule != null && AppState.getInstance().getFreeLiveMap().containsKey(schedule.getContentId())) {
					freeLiveChannel = AppState.getInstance().getFreeLiveMap().get(schedule.getContentId());
					if (freeLiveChannel != null) {
						liveName = freeLiveChannel.getTitle();
					}
				}
				// Storing an empty name means later bookings of the same schedule skip this
				// lookup.
				liveName = liveName == null ? "" : liveName;
				schedule.setLiveName(liveName);
			}

			jsonObject.putOpt("type", "2");
			jsonObject.putOpt("title", "直播提醒：" + schedule.getLiveName() + " - " + schedule.getTitle());
			jsonObject.putOpt("time", System.currentTimeMillis());
			jsonObject.putOpt("contentId", schedule.getContentId());
			jsonObject.putOpt("description", schedule.getStartTime() + "直播：" + schedule.getTitle());
			jsonObject.putOpt("live_title", schedule.getTitle());
			jsonObject.putOpt("productId", schedule.getProductid());
			jsonObject.putOpt("startTime", schedule.getStartTime());
			jsonObject.putOpt("endTime", schedule.getEndTime());

		} catch (JSONException e) {
		}

		// The message carries the JSON text; its obj is also reused below for the MessageBean
		// parse.
		Message message = new Message();
		message.what = NotifyHandler.MSG_LIVE_BAR;
		message.obj = jsonObject.toString();
		long startTime = 0;
		try {
			// The start time is parsed in the device's default time zone. An unparsable value
			// shows a toast and books nothing.
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(schedule.getStartTime()).getTime();
		} catch (ParseException e1) {
			new MessageToast(context).show(schedule.getStartTime() + " 解析异常!", 0);
			return;
		}

		// A show that has already started is not booked. One starting within the next three
		// minutes still is, with a trigger time earlier than now.
		if (startTime < System.currentTimeMillis())
			return;

		// 开播前3分钟提醒
		long time = startTime - 3 * 60 * 1000;

		// time is an absolute epoch-millisecond trigger; for example, a start of 1,000,000 gives
		// 820,000.
		LogUtil.verbose(TAG, "Live warning delay time : " + time);

		NotifyHandler notifyHandler = new NotifyHandler(context, time);
		// The trigger time goes to NotifyHandler's constructor and the message is sent with zero
		// delay, so any waiting is left to that handler.
		notifyHandler.sendMessageDelayed(message, 0);
		LogUtil.verbose(TAG, "Live warning: " + jsonObject.toString());
		new MessageToast(context).show("预约成功", 1);

		MessageBean msgBean = null;
		try {
			msgBean = ResponseParser.getInstance().parseAs((String) message.obj, MessageBean.class);
		} catch (ApiException e) {
			LogUtil.error(TAG, e.getMessage());
		}

		// If the parse fails, the reminder has already been sent and the toast shown, but nothing
		// is stored.
		if (msgBean == null)
			return;
		LogUtil.verbose(TAG, "Live warning: " + jsonObject.toString());
		MessageContract.addMessage(context, msgBean);
	}
}
