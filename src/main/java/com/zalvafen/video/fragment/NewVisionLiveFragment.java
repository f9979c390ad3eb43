/*
 * Builds a vertical list of live-programme rows from the RecommendData list given to
 * setDependencies, which must run before onCreateView because the list, callbacks and ReminderDao
 * are only set there. onCreateView inflates one row per entry. bindItem fills each row's texts and
 * stores a Bundle as its tag, and updateItemState sorts the row into on live, upcoming or review
 * by comparing its start and end with TimeUtils.getCurrentDate. A row whose times fail to parse is
 * left out, and if no row survives, the page's "num" argument goes to
 * FragmentCallback.addErrorPage. Tapping a row either toggles a stored reminder through
 * ReminderDao or hands the row's Bundle to the ChildrenCallback.
 */
package com.zalvafen.video.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.callback.FragmentCallback;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.ReminderDao;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MessageToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.zalvafen.video.utils.TimeUtils;

/**
 * 直播列表分页中的活动/预告
 */
public class NewVisionLiveFragment extends Fragment {
	private final String TAG = NewVisionLiveFragment.class.getSimpleName();
	private Context context;
	private ArrayList<RecommendData> recommendList;
	private ChildrenCallback typeClickListener;
	private FragmentCallback pageCallback;
	
	private final int TYPE_ON_LIVE = 0;
	private final int TYPE_UPCOMING = 1;
	private final int TYPE_REVIEW = 2;
	
	/**
	 * Created in setDependencies, and updateItemState queries it for every row, so no row can be
	 * bound before setDependencies has run.
	 */
	private ReminderDao reminderDao;
	
	public void setDependencies(ArrayList<RecommendData> data, ChildrenCallback typeListener, 
			FragmentCallback pageCallback, Context context) {
		this.pageCallback = pageCallback;
		this.recommendList = data;
		this.typeClickListener = typeListener;
		this.context = context;
		reminderDao = new ReminderDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_new_vision_live_info_list, container, false);
		addItemViews(inflater, root);
		return root;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void addItemViews(LayoutInflater inflater, View root) {
		// A null or empty list adds no rows, and because the error check sits inside this branch,
		// it reports no error page either.
		if (recommendList != null && recommendList.size() > 0) {
			for (int j = 0; j < recommendList.size(); j++) {
				LinearLayout item = (LinearLayout) inflater.inflate(R.layout.fragment_new_vision_live_info_item, null);
				try {
					// The row is added only if binding finishes; an exception such as a malformed
					// start or end time skips it and is logged. A null entry makes bindItem return
					// early, so that row is still added, blank.
					bindItem(item, j, recommendList);
					((LinearLayout) root).addView(item);
				} catch (Exception e) {
					Logger.e(TAG, "initView exception: " + e.getMessage());
				}
			}
			// Reached only when every entry threw; for example, three entries with unparseable
			// times leave zero children and the page is reported by its "num" argument.
			if (((LinearLayout) root).getChildCount() == 0) {
				int pageNum = getArguments().getInt("num");
				pageCallback.addErrorPage(pageNum);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void bindItem(LinearLayout item, int code, 
			ArrayList<RecommendData> recommendList) throws Exception {
		TextView timeView = (TextView) item.findViewById(R.id.fragment_nv_live_info_time_tv);
		TextView titleView = (TextView) item.findViewById(R.id.fragment_nv_live_info_title_tv);
		TextView infoView = (TextView) item.findViewById(R.id.fragment_nv_live_info_description_tv);
		TextView stateView = (TextView) item.findViewById(R.id.fragment_nv_live_info_status);
		RelativeLayout titleLayout = (RelativeLayout) item.findViewById(R.id.relativelayout_new_vision_list);
		ImageView tagView = (ImageView) item.findViewById(R.id.fragment_nv_live_info_iv);
		
		RecommendData info = recommendList.get(code);
		if (info == null) return;
		
		Date timeDate = null;
		// An empty start time leaves the time text as inflated; otherwise the full yyyy-MM-dd
		// HH:mm:ss value is cut to its clock part, so a start ending in 19:30:00 shows 19:30.
		if (info.getStartTime() != null && info.getStartTime().length() > 0) {
			timeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.getStartTime());
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			String time = format.format(timeDate);
			timeView.setText(time);
		}
		titleView.setText(info.getTitle());
		infoView.setText(info.getDescription());
		
		// This parses start and end again, so a malformed end time also drops
		// the row.
		updateItemState(tagView, titleLayout, stateView, info);
		
		// The tag Bundle is the only data the click handler reads, so reminder toggling works from
		// its title, liveId, startTime, endTime and productId keys.
		item.setTag(CommonUtils.recommendToBundle(info));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = (Bundle) v.getTag();
				if (bundle != null) {
					// A liveType of 2 toggles a reminder and rewrites this row's status text;
					// every other value, including a missing key that reads as 0, is forwarded to
					// the ChildrenCallback.
					int type = bundle.getInt("liveType");
					if (type == 2) {
						TextView stateView = (TextView) v.findViewById(R.id.fragment_nv_live_info_status);
						toggleReminder(bundle, stateView);
					} else {
						typeClickListener.onClickType(bundle);
					}
				}
			}
		});
	}
	
	/**
	 * switch item click state, can add reminder or can remove reminder
	 */
	private void toggleReminder(Bundle bundle, TextView stateView) {
		// Only the fields the reminder needs are copied from the tag Bundle; the live name is
		// never set on this copy, so scheduleLiveWarning looks it up.
		RecommendData info = new RecommendData();
		info.setTitle(bundle.getString("title"));
		info.setContentId(bundle.getString("liveId"));
		info.setStartTime(bundle.getString("startTime"));
		info.setEndTime(bundle.getString("endTime"));
		info.setProductId(bundle.getString("productId"));
		
		// Built the same way as in updateItemState and as the description written by
		// scheduleLiveWarning, so all three must keep the start time + "直播：" + title form
		// together.
		String reminderKey = info.getStartTime() + "直播：" + info.getTitle();
		String contentId = info.getContentId();
		boolean isReminded = reminderDao.exists(reminderKey, contentId);
		
		if (isReminded) {
			CommonUtils.cancelLiveReservation(context, info);
			stateView.setText(getResources().getString(R.string.new_vision_remind));
		} else {
			scheduleLiveWarning(info); // add reminder
			stateView.setText(getResources().getString(R.string.new_vision_remove_remind));
		}
	}
	
	/**
	 * Builds the reminder message, schedules it three minutes before the live starts
	 * and saves it.
	 * {@link com.zalvafen.video.notification.NotifyHandler}
	 */
	@SuppressLint("SimpleDateFormat")
	private void scheduleLiveWarning(RecommendData info) {
		JSONObject reminderJson = new JSONObject();
		try {
			// With no live name, the channel title is taken from the app-wide free-live map keyed
			// by content id; a missing entry or title gives an empty string, so the title reads
			// "直播提醒： - " followed by the programme title.
			if (info.getLiveName() == null) {
				String liveName = null;
				if (info != null) {
					if (AppState.getInstance().getFreeLiveMap().containsKey(info.getContentId())) {
						FreeLiveChannel freeLive = (FreeLiveChannel) AppState.getInstance().getFreeLiveMap().get(info.getContentId());
						if (freeLive != null) {
							liveName = freeLive.getTitle();
						}
					}
				}
				info.setLiveName(liveName == null ? "" : liveName);
			}
			reminderJson.putOpt("type", "2");
			reminderJson.putOpt("title", "直播提醒：" + info.getLiveName() 
					+ " - " + info.getTitle());
			reminderJson.putOpt("time", System.currentTimeMillis());
			reminderJson.putOpt("contentId", info.getContentId());
			reminderJson.putOpt("description", info.getStartTime() + "直播：" + info.getTitle());
			reminderJson.putOpt("live_title", info.getTitle());
			reminderJson.putOpt("productId", info.getProductId());
			reminderJson.putOpt("startTime", info.getStartTime());
			reminderJson.putOpt("endTime", info.getEndTime());
		} catch (JSONException e) {
		}
		
		// The same JSON string is sent to NotifyHandler and parsed back into a MessageBean
		// for storage, so the field names serve both.
		Message msg = new Message();
		msg.what = NotifyHandler.MSG_LIVE_BAR;
		msg.obj = reminderJson.toString();
		
		long currentTime = System.currentTimeMillis();
		
		long alertTime;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// For a start at 20:00:00, the parsed epoch milliseconds minus 180000 fall at
			// 19:57:00. A parse failure shows a toast with the raw text and schedules nothing.
			alertTime = format.parse(info.getStartTime()).getTime();
		} catch (ParseException e) {
			new MessageToast(context).show(info.getStartTime() + " 解析异常!", Toast.LENGTH_SHORT);
			return;
		}
		
		// A start already past schedules, toasts and stores nothing; a start under three minutes
		// away still passes, with an alert time already gone by.
		if (alertTime >= currentTime) {
			long alertDelayTime = alertTime - 180000;
			Logger.d(TAG, "Live warning delay time : " + alertDelayTime);
			// The alert time goes to the NotifyHandler constructor, while the message itself is
			// sent with zero delay.
			NotifyHandler mHandler = new NotifyHandler(context, alertDelayTime);
			mHandler.sendMessageDelayed(msg, 0);
			Logger.d(TAG, "Live warning: " + reminderJson.toString());
			String toast = "添加直播提醒：\"" + info.getTitle() + "\"成功，请至个人中心-我的消息中查看";
			new MessageToast(context).show(toast, Toast.LENGTH_LONG);
			
			MessageBean bean = null;
			try {
				// The stored record is parsed from the same JSON text, so it carries exactly the
				// fields sent to NotifyHandler; if parsing fails, the notification is already
				// scheduled but nothing is saved.
				bean = JsonParser.getInstance().parse((String) msg.obj, MessageBean.class);
			} catch (ApiException e) {
				Logger.e(TAG, e.getMessage());
			}
			if (bean != null) {
				Logger.d(TAG, "Live warning: " + reminderJson.toString());
				reminderDao.insert(bean);
			}
		}
	}
	
	/**
	 * 更新每个直播频道的状态
	 * 根据当前时间，直播开始、结束时间将其分为预告、正在直播、回顾
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateItemState(ImageView tagView, RelativeLayout titleLayout, TextView stateView, 
			RecommendData recommendData) throws ParseException {
		String startTime = recommendData.getStartTime();
		String endTime = recommendData.getEndTime();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// An empty time is left null for the checks below; a malformed time throws
		// here and the caller drops the row.
		Date startDate = TextUtils.isEmpty(startTime) ? null : format.parse(startTime);
		Date endDate = TextUtils.isEmpty(endTime) ? null : format.parse(endTime);
		
		String reminderKey = startTime + "直播：" + recommendData.getTitle();
		String contentId = recommendData.getContentId();
		boolean isRemind = reminderDao.exists(reminderKey, contentId);;
		
		// With both times set, a start of 20:00 and an end of 22:00 give on live at 21:00,
		// upcoming at 19:00 and review at 23:00. A current time equal to the start or to the end
		// matches none of the three, so the row keeps its inflated look.
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			if (startDate.before(TimeUtils.getCurrentDate()) && endDate.after(TimeUtils.getCurrentDate())) {
				applyStateStyle(TYPE_ON_LIVE, stateView, tagView, titleLayout, isRemind);
			} else if (startDate.after(TimeUtils.getCurrentDate())) {
				applyStateStyle(TYPE_UPCOMING, stateView, tagView, titleLayout, isRemind);
			} else if (endDate.before(TimeUtils.getCurrentDate())) {
				applyStateStyle(TYPE_REVIEW, stateView, tagView, titleLayout, isRemind);
			}
		} else if (endDate != null && endDate.before(TimeUtils.getCurrentDate())) {
			// With only an end time, a past end means review; a future end, a start alone, or
			// neither time falls through to upcoming.
			applyStateStyle(TYPE_REVIEW, stateView, tagView, titleLayout, isRemind);
		} else {
			applyStateStyle(TYPE_UPCOMING, stateView, tagView, titleLayout, isRemind);
		}
	}
	
	/**
	 * apply style to status text and item
	 */
	private void applyStateStyle(int stateType, TextView stateView, ImageView tagView, RelativeLayout titleLayout, boolean isReminded) {
		// Only the upcoming style reads isReminded, to choose between the add and remove labels;
		// only on live gets red text and the highlighted tag and title backgrounds.
		switch (stateType) {
		case TYPE_ON_LIVE: // ON_LIVE
			styleText(stateView, getResources().getString(R.string.new_vision_on_live), Color.RED, 1f, false);
			tagView.setBackgroundResource(R.drawable.new_vision_live_list_bg);
			titleLayout.setBackgroundResource(R.color.new_vision_content_color);
			break;
		case TYPE_UPCOMING: // UPCOMING
			if (isReminded) {
				styleText(stateView, getResources().getString(R.string.new_vision_remove_remind), Color.BLACK, 0.4f, false);
			} else {
				styleText(stateView, getResources().getString(R.string.new_vision_remind), Color.BLACK, 0.4f, false);
			}
			tagView.setBackgroundResource(R.drawable.new_vision_list_bg);
			titleLayout.setBackgroundResource(R.color.white);
			break;
		case TYPE_REVIEW: // REVIEW
			styleText(stateView, getResources().getString(R.string.new_vision_review), Color.BLACK, 0.7f, true);
			tagView.setBackgroundResource(R.drawable.new_vision_list_bg);
			titleLayout.setBackgroundResource(R.color.white);
			break;
		}
	}
	
	private void styleText(TextView infoView, String info, int color, float alpha, boolean isReview) {
		infoView.setText(info);
		infoView.setTextColor(color);
		// Only review rows get the button-style background; other states set none.
		if (isReview) {
			infoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_vision_list_btn_bg));
		} else {
			infoView.setBackgroundDrawable(null);
		}
	}
	
}
