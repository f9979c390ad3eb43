/*
 * Lists one day's live schedule, tags each entry as live, backSee or forcast against the clock,
 * highlights the entry on air and scrolls it toward the middle of the list. setScheduleData, and
 * optionally setOffsetProvider and setFilterTag, must be called before onCreateView. onCreateView
 * marks the entries, builds the adapter and sets the first selection. updateSchedule and
 * refreshAdapter repeat that work for a new list, so they need the view to exist. When marking
 * finds an entry on air, it broadcasts that entry and the first forcast entry.
 */
package com.zalvafen.video.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.LiveDetailAdapter2;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.database.MessageContract;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class LiveFragment extends Fragment{
	private final String TAG = LiveFragment.class.getSimpleName();

	private LinearLayout rootLayout;
	private ListView listView;

	private LiveDetailAdapter2 adapter;
	private ArrayList<LiveScheduleInfo> scheduleList;
	private LiveScheduleInfo focusItem;
	/**
	 * First entry tagged forcast in list order during the last marking pass; it goes into the
	 * broadcast with the live entry and may be null.
	 */
	private LiveScheduleInfo previousItem = null;
	private LiveScheduleInfo liveItem = null;
	
	private OffsetProvider offsetProvider;
	private String filterTag;

	public void setScheduleData(ArrayList<LiveScheduleInfo> scheduleList, LiveScheduleInfo focusItem) {
		this.scheduleList = scheduleList;
		this.focusItem = focusItem;
	}

	/**
	 * Supplies a width that is subtracted from the screen width when working out how far from the
	 * top the live row is placed.
	 */
	public interface OffsetProvider{
		 public int getOffset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(TAG, "--> onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LogUtil.info(TAG, "--> onCreateView");
		rootLayout = (LinearLayout) inflater.inflate(R.layout.live_detail_list, null);
		listView = (ListView) rootLayout.findViewById(R.id.live_detail_list);
		markScheduleStates(scheduleList);
		adapter = new LiveDetailAdapter2(getActivity(), inflater, scheduleList, focusItem);
		adapter.setFreeLiveId(filterTag);
		listView.setAdapter(adapter);
		if(!allForecast(scheduleList)){
			// findLiveIndex returns 0 both for a live entry in the first row and for no live
			// entry, so scrolling is skipped in both cases. With screen width 1920 and offset 400,
			// offsetcount is 1470, giving 735 - 75 = 660 px from the top.
			if(offsetProvider!=null&&findLiveIndex(scheduleList) != 0){
				int offsetcount = StateViewManager.getInstance().getScreenWidth() -offsetProvider.getOffset() -50;
				listView.setSelectionFromTop(
						findLiveIndex(scheduleList),
						(offsetcount/2)-75);
			}
			adapter.setSelectedPosition(findLiveIndex(scheduleList));
		}else{
			// When no entry is live or backSee, the selection is set to twice the list size, an
			// index past every row (5 rows give 10).
			if(scheduleList!=null&&scheduleList.size()>0){
				adapter.setSelectedPosition(scheduleList.size()*2);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only non-forecast rows that are recorded (isrecord not 0) and have state 1 or 2
				// move the selection; tapping any other row changes nothing.
				if (!isForecastAt(scheduleList, position)) {
					int isRecord = scheduleList.get(position).getIsrecord();
					int isFreeLive = scheduleList.get(position).getState();
					if (isRecord != 0 && (isFreeLive == 1 || isFreeLive == 2)) {
						adapter.setSelectedPosition(position);
					}
				}
			}
		});
		return rootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.info(TAG, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.info(TAG, "--> onStart");


	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.info(TAG, "--> onResume");
	}


	/**
	 * Returns the first index tagged live, or 0 when there is none or the list is null or empty.
	 */
	public int findLiveIndex(ArrayList<LiveScheduleInfo> array){
		int index = 0;
		if(array!=null&&array.size()>=1){
			for (int n = 0; n < array.size(); n++) {
				LiveScheduleInfo tempInfo = array.get(n);
				if (!TextUtils.isEmpty(tempInfo.getProductTag())
						&& tempInfo.getProductTag().equals("live")) {
					return n;
				}
			}
		}else{
			LogUtil.info(TAG, "--> getFocusedItem  array is null");
		}
		return index;
	}
	
	public Boolean isForecastAt(ArrayList<LiveScheduleInfo> scheduleList,int position){
		LiveScheduleInfo scheduleInfo = scheduleList.get(position);
        if (!TextUtils.isEmpty(scheduleInfo.getProductTag())
                && scheduleInfo.getProductTag().equals("forcast")) {
        	return true;
        }
        return false;
	}
	
	/**
	 * Also true for a null or empty list, so such a list is treated as all upcoming.
	 */
	public Boolean allForecast(ArrayList<LiveScheduleInfo> scheduleList){
		if(scheduleList!=null&&scheduleList.size()>=1){
			for (int i = 0;i<scheduleList.size();i++) {
				if(!isForecastAt(scheduleList,i)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * mark schedule's states
	 * 
	 * @param scheduleList
	 */
	public void markScheduleStates(ArrayList<LiveScheduleInfo> scheduleList) {
		// Tags entries in list order. Before an entry on air is found, entries are backSee if
		// ended and forcast if upcoming. The entry on air is tagged live and marked selected, and
		// every later entry is forcast whatever its times. liveItem and previousItem are reset
		// first so they describe only this pass.
		if(scheduleList == null)
			return;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Boolean isLiveNeedTag = true;
		Boolean isPreviousNeedTag = true;
		Boolean isLiveVisited = false;
		liveItem =null;
		previousItem = null;
		for (int n = 0; n < scheduleList.size(); n++) {
			LiveScheduleInfo scheduleInfo = scheduleList.get(n);
			int isRecord = scheduleInfo.getIsrecord();
			int isFreeLive = scheduleInfo.getState();
			int isFollow = scheduleInfo.getIsedit();

			String startTime = "";
			String endTime = "";

			startTime = scheduleInfo.getStartTime();
			endTime = scheduleInfo.getEndTime();

			try {
				String startEndTime;
				startEndTime = scheduleInfo.getStartTime() + "直播："
						+ scheduleInfo.getTitle();
				String contentId = scheduleInfo.getContentId();
				//是否已订阅
				boolean isRemind = MessageContract.hasMessage(getActivity(), startEndTime, contentId);
				if (isRemind) {
					scheduleInfo.setRemindFlag("live_remind");
				}

				Date startDate = TextUtils.isEmpty(startTime) ? null : dateFormat.parse(startTime);
				Date endDate = TextUtils.isEmpty(endTime) ? null : dateFormat.parse(endTime);

				scheduleInfo.tvDuration = TimeUtils.getDuration(startTime, endTime, false);

				// An empty time is not parsed, so its date stays null and the empty-time branch
				// below tags the entry.
				if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
					if (isLiveVisited) {
						// 如果找到live，之后的条目都应该是非标记状态
						scheduleInfo.setProductTag("forcast");
					} else {
						// Only an entry with an empty start but a parseable past end can become
						// backSee here; an empty end always yields forcast.
						if (endDate != null && endDate.before(TimeUtils.getCurrentDate())) {
							scheduleInfo.setProductTag("backSee");
						} else {
							scheduleInfo.setProductTag("forcast");
						}
					}
				} else {
					if (isLiveVisited) {
						// 如果找到live，之后的条目都应该是非标记状态
						scheduleInfo.setProductTag("forcast");
					} else {
						// Strict comparisons: the entry is on air only when now lies strictly
						// between start and end.
						if (startDate.before(TimeUtils.getCurrentDate())
								&& endDate.after(TimeUtils.getCurrentDate())) {
							if (isLiveNeedTag) {
								scheduleInfo.setSelected("selectedchannel");
								isLiveNeedTag = false;
							}
							isLiveVisited = true;
							liveItem = scheduleInfo;
							scheduleInfo.setProductTag("live");
						} else {
							if (startDate.after(TimeUtils.getCurrentDate())) {
								scheduleInfo.setProductTag("forcast");
							} else if (endDate.before(TimeUtils.getCurrentDate())) {
								scheduleInfo.setProductTag("backSee");
							}
						}
					}

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Keeps the first entry in list order whose tag is forcast.
			if(isPreviousNeedTag){
				if(scheduleInfo.getProductTag().equals("forcast")){
					previousItem = scheduleInfo;
					isPreviousNeedTag = false;
				}
			}
		}
		// The broadcast goes out only when an entry is on air.
		if(liveItem!=null){
			sendLiveBroadcast();	
		}
	}

	/**
	 * Needs the fragment attached, since the broadcast is sent through getActivity(); the previous
	 * entry in the extras may be null.
	 */
	private void sendLiveBroadcast(){
		Intent intent = new Intent();  
		intent.setAction("com.zalvafen.video.live.live_play_data");
        Bundle mBundle = new Bundle();  
        mBundle.putParcelable("live_channel_main_data", liveItem);  
        mBundle.putParcelable("live_channel_main_data_pre", previousItem);
        intent.putExtras(mBundle);     
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Requires onCreateView to have run, since it uses adapter and listView. It re-marks the new
	 * list and repeats the initial selection logic before handing the list to the adapter.
	 */
	public void updateSchedule(ArrayList<LiveScheduleInfo> scheduleList){
		this.scheduleList = scheduleList;
		markScheduleStates(scheduleList);
		if(allForecast(scheduleList)){
			adapter.setSelectedPosition(scheduleList.size()*2);
		}else{
			if(offsetProvider!=null&&findLiveIndex(scheduleList) != 0){
				int offsetcount = StateViewManager.getInstance().getScreenWidth() -offsetProvider.getOffset() -50;
				listView.setSelectionFromTop(
						findLiveIndex(scheduleList),
						(offsetcount/2)-75);
			}
			adapter.setSelectedPosition(findLiveIndex(scheduleList));
		}
		adapter.setSchedules(scheduleList);
		adapter.notifyDataSetChanged();
	}
	
	public void refreshAdapter(int currentTabIndex,ArrayList<LiveScheduleInfo> scheduleList){
		// currentTabIndex is only logged; updateSchedule does the work.
		LogUtil.error(TAG, "--> refreshAdapter position ="+currentTabIndex);
		updateSchedule(scheduleList);
		adapter.notifyDataSetChanged();
	}
	
	public void setOffsetProvider(OffsetProvider offsetProvider){
		this.offsetProvider = offsetProvider;
	}
	
	/**
	 * Passed to the adapter as its free-live id in onCreateView, so it must be set before the view
	 * is created to take effect.
	 */
	public void setFilterTag(String filterTag){
		this.filterTag = filterTag;
	}
}
