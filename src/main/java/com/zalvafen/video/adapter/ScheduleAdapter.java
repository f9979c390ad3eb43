/*
 * Binds a list of LiveScheduleInfo rows into schedule_item views, where the productTag value
 * ("live", "backSee", "forcast" or anything else) picks the button label, colours and row
 * background. Clicks on the button or the row both go to ScheduleClickListener, which routes by
 * the button's current label text: the catch-up label builds a playback Bundle, the two herald
 * labels book or cancel a live reminder, and any other label builds a live playback Bundle. Both
 * playback paths hand the Bundle to playController or the login screen, then to
 * LiveInteractActivity, whose currentPid getView reads to highlight the playing catch-up row.
 * Clicks and forcast reminder rows rely on the handler and reminderDao given to the five-argument
 * constructor.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.FreeUtil;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选台Adapter
 * 
 */
public class ScheduleAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Log tag for the LogUtil calls made while booking a reminder.
	 */
	public static final String TAG = "ca";

	private Context context;
	private ArrayList<LiveScheduleInfo> schedules;
	/**
	 * Receives the playback Bundle only when the user is remembered, the product is free, or the
	 * retry count is exactly 1.
	 */
	private SaveStateListener playController;
	/**
	 * Reminder store: getView asks it by start time and content id to choose the booked look, and
	 * a booking click adds a MessageBean to it and then checks it again.
	 */
	private MessageDao reminderDao;
	/**
	 * Starts at -1 and is overwritten with the clicked row index by setSelectedPosition and by
	 * both playback click paths.
	 */
	private int selectedPosition = -1;
	/**
	 * Used as the live name in the reminder title when a row's getLiveName() returns null.
	 */
	private String defaultLiveName;

	/**
	 * Gets an empty message with what 101 at the start of every click that passes the double-click
	 * check, before the label is examined.
	 */
	private Handler handler;

	/**
	 * Leaves reminderDao, playController and handler null; only the five-argument constructor sets
	 * them.
	 */
	public ScheduleAdapter(Context context, ArrayList<LiveScheduleInfo> schedules) {
		this.context = context;
		this.schedules = schedules;
	}

	/**
	 * The list starts null here, so getCount reports 0 until a list is supplied.
	 */
	public ScheduleAdapter(Context context) {
		this(context, null);
	}

	public ScheduleAdapter(Context context, ArrayList<LiveScheduleInfo> schedules,MessageDao reminderDao, SaveStateListener playController,Handler handler) {
		this.context = context;
		this.schedules = schedules;
		this.reminderDao = reminderDao;
		this.playController = playController;
		this.handler = handler;
	}

	/**
	 * 设置默认直播名称
	 * 
	 * @param defaultLiveName
	 */
	public void setDefaultLiveName(String defaultLiveName) {
		this.defaultLiveName = defaultLiveName;
	}
	
	/**
	 * 设置选中位置
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return schedules == null ? 0 : schedules.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, negative ones included, return null instead of throwing.
		if (schedules == null)
			return null;
		
		if (position < 0 || position >= schedules.size()){
			return null;
		}

		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleHolder holder;
		// Inflates schedule_item only when no recycled view is offered; the holder stored as the
		// view's tag spares findViewById on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_item, null);
			holder = new ScheduleHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ScheduleHolder) convertView.getTag();

		// Unlike getItem, this indexes the list directly, so position must be below getCount().
		LiveScheduleInfo info = schedules.get(position);
		holder.getPlayButton().setEnabled(true);
		holder.getPlayButton().setVisibility(View.VISIBLE);
		// Branches are tested in the order live, backSee, forcast, other; each one sets its own
		// colours and background because a recycled view still carries the previous row's look.
		if (!TextUtils.isEmpty(info.getProductTag()) && info.getProductTag().equals("live")) {
			holder.getPlayButton().setText(context.getResources().getString(R.string.schedule_live));
			holder.getPlayButton().setTextColor(Color.rgb(244, 49, 45));
			holder.getPlayButton().setBackgroundResource(R.drawable.transparent_background);
			holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item1);
		} else if (!TextUtils.isEmpty(info.getProductTag()) && info.getProductTag().equals("backSee")) {
			// The row whose pid equals LiveInteractActivity.currentPid, compared ignoring case,
			// gets the item2 background; the playback click paths set currentPid, so this marks
			// the item just started.
			if(!TextUtils.isEmpty(((LiveInteractActivity)context).currentPid) && ((LiveInteractActivity)context).currentPid.equalsIgnoreCase(info.getPid())){
				holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item2);
			} else {
				holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item0);				
			}
			// Catch-up is playable only when isrecord is nonzero and state is 1 or 2; the click
			// listener tests the same condition before building its Bundle.
			if (info.getIsrecord() != 0
					&& (info.getState() == 1 || info.getState() == 2)) {
				holder.getPlayButton().setTextColor(Color.rgb(0, 0, 0));
				holder.getPlayButton().setBackgroundResource(R.drawable.btn_schedule_backsee_selector);
			}else{
				// setEnabled(false) is undone at the start of each bind, so a recycled view does
				// not keep a disabled button.
				holder.getPlayButton().setEnabled(false);
				holder.getPlayButton().setBackgroundResource(R.drawable.btn_schedule_backsee_uneable);
				holder.getPlayButton().setTextColor(Color.rgb(255, 255, 255));
			}
				// The label is set in both the playable and unplayable cases, because the click
				// listener routes by this exact text.
				holder.getPlayButton().setText(context.getResources().getString(R.string.schedule_backsee));
		} else if (!TextUtils.isEmpty(info.getProductTag()) && info.getProductTag().equals("forcast")){
				// The booked look needs both the "live_remind" flag and a matching reminderDao
				// entry by start time and content id; a flagged row missing from the store shows
				// as unbooked.
				if (!TextUtils.isEmpty(info.getRemindFlag()) && info.getRemindFlag().equals("live_remind")) {
					if(reminderDao.exists(info.getStartTime(),info.getContentId())) {
						holder.getPlayButton().setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
						holder.getPlayButton().setBackgroundResource(R.drawable.btn_schedule_backee_selected);
						holder.getPlayButton().setText(context.getResources().getString(R.string.schedule_heralded));
						holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item0);
					} else{
						holder.getPlayButton().setTextColor(Color.rgb(0, 0, 0));
						holder.getPlayButton().setText(context.getResources().getString(R.string.schedule_herald));
						holder.getPlayButton().setBackgroundResource(R.drawable.btn_schedule_yugao_selector);
						holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item0);
					}
				}else{
					// Rows without the remind flag still show the herald label, so clicking them
					// takes the booking path.
					holder.getPlayButton().setText(context.getResources().getString(R.string.schedule_herald));
					holder.getPlayButton().setTextColor(Color.rgb(0, 0, 0));
					holder.getPlayButton().setBackgroundResource(R.drawable.btn_black_round_bg_new);
					
					holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item0);
				
				}
		} else {
			holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item0);
			// GONE is reset to VISIBLE at the start of each bind, so a recycled view does not
			// stay hidden in other branches.
			holder.getPlayButton().setVisibility(View.GONE);
		}
		// The time column shows TimeUtils.formatTime applied to the raw start time string.
		holder.getTitleView().setText(info.getTitle());
		holder.getTimeView().setText(TimeUtils.formatTime(info.getStartTime()));
		// A new listener per bind captures this row's info and position; button and row behave
		// alike because both route by the button's label.
		holder.getPlayButton().setOnClickListener(new ScheduleClickListener(holder,info,position,handler));
		holder.getItemLayout().setOnClickListener(new ScheduleClickListener(holder,info,position,handler));
		return convertView;
	}
	
	/**
	 * 直播预约listener
	 *
	 */
	private class ScheduleClickListener implements View.OnClickListener{
		/**
		 * Holder of the bound row, whose button label decides the action and is updated in place
		 * after a booking.
		 */
		private ScheduleHolder holder;
		private LiveScheduleInfo info;
		private int position;
		private Handler handler;
		
		public ScheduleClickListener(ScheduleHolder holder,LiveScheduleInfo info,int position,Handler handler){
			this.holder = holder;
			this.info = info;
			this.position = position;
			this.handler = handler;
		}

		@Override
		public void onClick(View v) {
			// Repeated taps inside CommonUtils' double-click window are dropped before any message
			// is sent.
			if (CommonUtils.isDoubleClick()) {
				return;
			}
			
			handler.sendEmptyMessage(101);
			
			// Compares against the resource string, so any label set by getView or by a booking
			// decides the branch taken.
			if (holder.getPlayButton().getText().toString().equals(context.getResources().getString(R.string.schedule_backsee))) {//回看
				Bundle bundle = new Bundle();
				int isrecord = info.getIsrecord();
				int state = info.getState();
				// A row with the catch-up label that is not playable, reached by tapping the row
				// itself, does nothing further here.
				if (isrecord != 0 && (state == 1 || state == 2)) {
					// The content id goes under both "liveid" and "liveId", and again under
					// "contentId".
					bundle.putString("liveid", info.getContentId());
					bundle.putString("liveId", info.getContentId());
					bundle.putString("title", info.getTitle());
					bundle.putString("auth_action", "comment_play_video");
					bundle.putString("contentId", info.getContentId());
					bundle.putString("messageId", info.getLmessageid());
					bundle.putString("messageName", info.getMessagename());
					//抽奖
					bundle.putString("lotteryId", info.getLotteryid());
					bundle.putString("lotteryName", info.getLotteryname());
					//活动
					bundle.putString("activityId", info.getActivityid());
					bundle.putString("activityName", info.getActivityname());
					bundle.putString("alrist", info.getAclist());
					// This catch-up path puts ptype "2"; the live path below puts "3".
					bundle.putString("ptype", "2");
					bundle.putString("pId", info.getpId());
					bundle.putBoolean("refreshSchedule", true);
					bundle.putString("siteFolderId", info.getSitefolderid());
					bundle.putString("startTime", info.getStartTime());
					bundle.putString("endTime", info.getEndTime());
					// Without login, a free product or a retry count of exactly 1, the login
					// screen starts instead of playback, yet setLiveInteractData still receives
					// the same Bundle.
					if (AppState.getInstance().isRemembered()|| FreeUtil.isFreeProduct(info.getProductid()) || AppState.getInstance().getRetryCount()==1) {
						playController.onSaveState(bundle);
					} else{
						context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
					}
					((LiveInteractActivity)context).setLiveInteractData(bundle, true, null);
					selectedPosition = position;
					((LiveInteractActivity)context).currentPid = info.getpId();
					// Redraw so getView re-highlights rows against the new currentPid.
					notifyDataSetChanged();
				}
			} else if( holder.getPlayButton().getText().equals(context.getResources().getString(R.string.schedule_herald)) || holder.getPlayButton().getText().equals(context.getResources().getString(R.string.schedule_heralded))){
					// One JSON payload serves both the cancel and the booking message, and the
					// booking path also parses it back into a MessageBean.
					JSONObject obj = new JSONObject();
					String lrcTitle = "";
					if(info.getLiveName() == null){
						lrcTitle = defaultLiveName;
					}else{
						lrcTitle = info.getLiveName();
					}
					try {
						obj.putOpt("type", "2");
						// With live name "News" and title "Evening", the title becomes "直播提醒：News
						// - Evening".
						obj.putOpt("title", "直播提醒："+lrcTitle+" - " + info.getTitle());
						obj.putOpt("time", System.currentTimeMillis());
						obj.putOpt("contentId", info.getContentId());
						obj.putOpt("description", info.getStartTime()+ "直播：" + info.getTitle());
						obj.putOpt("live_title", lrcTitle);
						obj.putOpt("productId", info.getProductid());
						//预约信息中加开始时间
						obj.putOpt("startTime", info.getStartTime());
						obj.putOpt("endTime", info.getEndTime());
						obj.putOpt("pid", info.getpId());
					} catch (JSONException e) {}
					
					Message msg = new Message();
					msg.obj = obj.toString();

					// Clearing the flag alone makes getView show the unbooked look, since it tests
					// the flag before consulting reminderDao; the cancel also queues an
					// ActionReport with code 15.
					if (!TextUtils.isEmpty(info.getRemindFlag()) && info.getRemindFlag().equals("live_remind")) {//取消预约
						msg.what = NotifyHandler.MSG_CANCEL_LIVE_BAR;
						
						NotifyHandler handler = new NotifyHandler(context, 0);
						handler.sendMessageDelayed(msg, 0);
						
						(new MessageToast(context)).show("取消预约", Toast.LENGTH_LONG);
						//设置flag
						info.setRemindFlag(null);
						notifyDataSetChanged();
						//上报取消预约
						ActionReport ar = new ActionReport(15, info.getContentId());
						ActionReportManager.getInstance().getActionReports().add(ar);
						
					} else {//预约
						msg.what = NotifyHandler.MSG_LIVE_BAR;
						
						// Stays 0 only until parsing succeeds; every path that reaches the
						// NotifyHandler has replaced it.
						long waitingTime = 0;
						
						try {
							// The start time must match yyyy-MM-dd HH:mm:ss; a parse failure shows
							// a toast with the raw string and books nothing.
							SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							long startTimeLong = sdformat.parse(info.getStartTime()).getTime();
							// Programs that have already started return silently, with no toast,
							// message or store entry.
							if (startTimeLong < System.currentTimeMillis()) {//已开始的节目不能预约
								return;
							}
							
							// This is an absolute epoch time, not a duration: a start of
							// 1,000,000,000 ms gives 999,820,000; it goes to the NotifyHandler
							// constructor while sendMessageDelayed gets 0.
							waitingTime = startTimeLong - 180000;//开始时间前3分钟提醒
							LogUtil.verbose(TAG, "Live warning delay time : " + waitingTime);
						
						} catch (ParseException e) {
							(new MessageToast(context)).show( info.getStartTime() + " 解析异常!", Toast.LENGTH_SHORT);
							return;
						}
						
						NotifyHandler handler = new NotifyHandler(context, waitingTime);
						handler.sendMessageDelayed(msg, 0);
						
						(new MessageToast(context)).show("预约成功", Toast.LENGTH_LONG);

						//save to DB
						MessageBean messageBean = null;
						// If parsing fails or yields null, the message is already queued and the
						// success toast shown, but nothing is stored and the button keeps its
						// label.
						try {
							messageBean = ResponseParser.getInstance()
									.parseAs((String)msg.obj, MessageBean.class);
						} catch (ApiException e) {
							LogUtil.error(TAG, e.getMessage());
							
						}
						if (messageBean == null) {
							return;
						}
						LogUtil.verbose(TAG, "Live warning: " + obj.toString());
						
						messageBean.setClickParam("1");
						messageBean.setClickType(0);
						reminderDao.add(messageBean);
						// The button switches to the booked look only once the store confirms the
						// entry, and the holder is updated directly instead of through
						// notifyDataSetChanged.
						if (reminderDao.exists(info.getStartTime(),info.getContentId())) {
							info.setRemindFlag("live_remind");
							holder.getPlayButton().setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
							holder.getPlayButton().setBackgroundResource(R.drawable.btn_schedule_backee_selected);
							holder.getPlayButton().setText(context.getResources().getString(R.string.schedule_heralded));
							holder.getItemLayout().setBackgroundResource(R.color.switch_channel_item0);
						}
					}
			} else {
				// Tapping the row that already matches currentPid does nothing.
				if (!TextUtils.isEmpty(((LiveInteractActivity)context).currentPid) && ((LiveInteractActivity)context).currentPid.equalsIgnoreCase(info.getPid())) {
					return;
				}
				Bundle bundle = new Bundle();
				int isrecord = info.getIsrecord();
				int state = info.getState();
				// Same playability rule as the catch-up path; otherwise the click ends here.
				if (isrecord != 0 && (state == 1 || state == 2)) {
					bundle.putString("liveid", info.getContentId());
					bundle.putString("liveId", info.getContentId());
					bundle.putString("title", info.getTitle());

					bundle.putString("auth_action", "comment_play_video");
					bundle.putString("contentId", info.getContentId());
					bundle.putString("messageId", info.getLmessageid());
					bundle.putString("messageName", info.getMessagename());
					//抽奖
					bundle.putString("lotteryId", info.getLotteryid());
					bundle.putString("lotteryName", info.getLotteryname());
					//活动
					bundle.putString("activityId", info.getActivityid());
					bundle.putString("activityName", info.getActivityname());
					bundle.putString("alrist", info.getAclist());
					
					bundle.putString("ptype", "3");
					bundle.putString("siteFolderId", info.getSitefolderid());

					FreeLiveChannel freeLiveChannel = null;
					String freeLiveId = null;
					// freeliveId is null unless AppState's free live map holds a non-null channel
					// for this content id; the key is put either way.
					if( info != null){
						if (AppState.getInstance().getFreeLiveMap().containsKey(info.getContentId())) {
							freeLiveChannel = AppState.getInstance().getFreeLiveMap().get(info.getContentId());
							if (freeLiveChannel != null) {
								freeLiveId = freeLiveChannel.getFreeLiveId();
							}
						}
					}
					bundle.putString("freeliveId",freeLiveId);
					// Same gate as the catch-up path: playController or the login screen, then
					// setLiveInteractData regardless.
					if (AppState.getInstance().isRemembered() || FreeUtil.isFreeProduct(info.getProductid()) || AppState.getInstance().getRetryCount()==1) {
						playController.onSaveState(bundle);
					} else{
						context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
					}
					((LiveInteractActivity)context).setLiveInteractData(bundle, true, null);
					selectedPosition = position;
					((LiveInteractActivity)context).currentPid = info.getpId();
					
					notifyDataSetChanged();
					
				}
			}
		}
		
	}

	/**
	 * Caches the four child views that bindViews finds once in the constructor; the setters
	 * replace fields without searching again.
	 */
	class ScheduleHolder {
		
		private TextView titleView;
		private TextView timeView;
		private Button playButton;
		private LinearLayout itemLayout;

		private View rootView;

		public TextView getTitleView() {
			return titleView;
		}

		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}

		public TextView getTimeView() {
			return timeView;
		}

		public void setTimeView(TextView timeView) {
			this.timeView = timeView;
		}

		public Button getPlayButton() {
			return playButton;
		}

		public void setPlayButton(Button playButton) {
			this.playButton = playButton;
		}

		public void setRootView(View rootView) {
			this.rootView = rootView;
		}

		public ScheduleHolder(View rootView) {
			super();
			this.rootView = rootView;
			bindViews();
		}

		private void bindViews() {
			titleView = (TextView) rootView.findViewById(R.id.title_tvinfo);
			timeView = (TextView) rootView.findViewById(R.id.time_tvinfo);
			playButton = (Button) rootView.findViewById(R.id.play_type_tvinfo);
			itemLayout = (LinearLayout) rootView.findViewById(R.id.schedule_item_lin);
		}

		public View getRootView() {
			return rootView;
		}

		public LinearLayout getItemLayout() {
			return itemLayout;
		}

		public void setItemLayout(LinearLayout itemLayout) {
			this.itemLayout = itemLayout;
		}

	}
}
