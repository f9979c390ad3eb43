/*
 * Shows a list of live-programme recommendations in one page area and handles reserving,
 * cancelling and playing them. setItem turns the descriptor's JSON into a label entity and caches
 * it on the descriptor. cacheData then picks one entry per child group, and onChangeBatch
 * re-derives each chosen entry's live status from the clock and the reservation table. The adapter
 * is created once and only notified afterwards. Status codes run through the whole file: 1 on air,
 * 2 ended, 0 upcoming and not reserved, 3 upcoming and reserved. onViewClick reads that status to
 * decide whether a press reserves, cancels or plays, and writes the new status back before
 * refreshing the list.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.LiveRecommendAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.view.BaseItemView;
import com.zalvafen.video.fragment.view.ItemBindable;
import com.zalvafen.video.fragment.view.ItemDescriptor;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemView130 extends BaseItemView implements AdapterView.OnItemClickListener,LiveRecommendAdapter.LiveItemClickListener,ItemBindable{
    private static final String TAG ="ItemView130";
	private MyListView listView;
	private LiveRecommendAdapter adapter;
	/**
	 * Backing list handed to the adapter by reference; it is cleared and refilled in place, so the
	 * adapter shows new rows once notifyDataSetChanged runs.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();
	/**
	 * Reservation table opened on the ORMLite helper in initLayout; it checks whether a programme
	 * is already reserved (by start time and content id) and stores new reservations.
	 */
	private MessageDao scheduleDao;
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> liveData;

	public ItemView130(Context context) {
		super(context);
	}

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my130view_layout, this);
        listView = (MyListView) parentView.findViewById(R.id.vm130_listview);
        scheduleDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
        
        setParentView(this);
        setSubContentView(listView);
    }
    
	/**
	 * Parses only on the first bind: the result is stored as the descriptor's extra, so rebinding
	 * the same descriptor reuses the cast object instead of running Gson again.
	 */
	@Override
	public void setItem(ItemDescriptor descriptor) {
		if (descriptor == null) {
			return;
		}
		try {
			if (descriptor.getExtra() == null) {
				Gson gson = new Gson();
				liveData = gson
						.fromJson(
								descriptor.getData(),
								new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
								}.getType());
				descriptor.setExtra(liveData);
			} else {
				liveData = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) descriptor.getExtra();
			}
			if (null != liveData) {
				// Hides and pauses the previous content before the area header and rows are bound
				// again.
				onViewHide();
				onPause();
				bindArea(parentView, liveData);

				if (!ListUtils.isEmpty(liveData.getChildren())) {
					release();
					showSubViews();
					items.clear();
					List<RecommendData> list = cacheData(liveData
							.getChildren());
					items.addAll(list);
					// Runs after cacheData, so the statuses set there are recomputed against the
					// current time for every row whose times parse.
					onChangeBatch();
					if (adapter == null) {
						adapter = new LiveRecommendAdapter(context, items,
								this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(this);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// With no children the list is not cleared, so items keeps whatever rows the
					// previous bind left and the adapter is only notified.
					if (adapter == null) {
						adapter = new LiveRecommendAdapter(context, items,
								this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(this);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// A null parse result hides the list and shows the empty-state template filled
				// with "areaCode=" and the descriptor's area code.
				onViewHide();
				hideSubViews();
				onPause();

				StringBuilder sBuilder = new StringBuilder("areaCode=");
				sBuilder.append(descriptor.getAreaCode());
				findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), sBuilder.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while parsing or binding hides the list and fills the error template
			// from a Volley ParseError that wraps the exception.
			LogUtil.error(TAG, e, e.getMessage());
			hideSubViews();
			release();
			ParseError volleyError = new ParseError(e);
			findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), volleyError.getMessage(), volleyError.getNetworkTimeMs()));
		}

	}

	/**
	 * Dates use yyyy-MM-dd HH:mm:ss. A row whose times fail to parse keeps its previous status,
	 * and a row whose start or end equals the current time exactly matches no branch and is left
	 * unchanged.
	 */
	private void onChangeBatch() {
		if (items == null) {
			return;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < items.size(); i++) {
			try {
				String startTime = items.get(i).getStartTime();
				String endTime = items.get(i).getEndTime();
				Date start = dateFormat.parse(startTime);
				Date end = dateFormat.parse(endTime);
				// A time strictly between start and end means on air (1). A future start gives 3
				// or 0, depending on whether a reservation exists, and a past end gives 2.
				if (start.before(TimeUtils.getCurrentDate()) && end.after(TimeUtils.getCurrentDate())) {
					items.get(i).setLiveStatu(1);
				} else if (start.after(TimeUtils.getCurrentDate())) {
					if(scheduleDao.exists(items.get(i).getStartTime(), items.get(i).getContentId())) {
						//直播 已经预约 
						items.get(i).setLiveStatu(3);
					} else {
						//直播 回看 没有预约
						items.get(i).setLiveStatu(0);
					}
				} else if (end.before(TimeUtils.getCurrentDate())) {
					items.get(i).setLiveStatu(2);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions in the event are 1-based, so the first row reports 1.
		String recEvent = buildEventParams(tabName, areaLabelName,String.valueOf(areaCode),(position+1));
		items.get(position).setRecEvent(recEvent);
		items.get(position).dealWithClickType(context, null);
	}

	/**
	 * Flattens the child groups into at most one entry per non-empty group. A single entry is
	 * taken as is. Otherwise the first entry CommonUtils reports as flag 1 wins, then the last
	 * flag-0 entry, then the last flag-2 entry seen before any flag-0 entry, and finally the first
	 * entry.
	 */
	private List<RecommendData> cacheData(
			List<DataStaticEntity<List<RecommendData>>> children) {

		List<RecommendData> mData = new ArrayList<RecommendData>();
		if (children == null) {
			return mData;
		}
		for (int i = 0; i < children.size(); i++) {
            List<RecommendData> list = new ArrayList<RecommendData>();
			if (children.get(i) == null
					|| ListUtils.isEmpty(children.get(i).getData()))
				list = new ArrayList<RecommendData>();
			else
				list = children.get(i).getData();
			if (list == null || list.size() <= 0) {
				continue;
			}
			if (list.size() == 1) {
				// 如果只有一个数据直接，切换到下一个
				mData.add(list.get(0));
				continue;
			};
			// For flags [2, 0, 0] the scan ends with forecastTrue 0 and backSeeTrue 2, so index 2
			// is chosen and marked 2; for [2, 2] only forecastTrue is set, ending at 1.
			int currentTrue = -1, backSeeTrue = -1, forecastTrue = -1;

			for (int j = 0; j < list.size(); j++) {
				RecommendData data = list.get(j);
				int flag = CommonUtils.getLiveStatus(
						data.getStartTime(), data.getEndTime());
				if (flag == 1) {
					currentTrue = j;
					break;
				}
				if (flag == 0 && currentTrue == -1)
					backSeeTrue = j;
				if (flag == 2 && currentTrue == -1 && backSeeTrue == -1)
					forecastTrue = j;
			}
			if (-1 != currentTrue) {
				list.get(currentTrue).setLiveStatu(1);
				mData.add(list.get(currentTrue));
			} else if (-1 != backSeeTrue) {
				list.get(backSeeTrue).setLiveStatu(2);
				mData.add(list.get(backSeeTrue));
			} else if (-1 != forecastTrue) {
				// A chosen upcoming entry gets 3 if the reservation table already holds its start
				// time and content id, otherwise 0.
				if(scheduleDao.exists(list.get(forecastTrue).getStartTime(),list.get(forecastTrue).getContentId())) {
					//直播 已经预约 
					list.get(forecastTrue).setLiveStatu(3);
				} else {
					//直播 回看 没有预约
					list.get(forecastTrue).setLiveStatu(0);
				}
				mData.add(list.get(forecastTrue));
			} else {
				mData.add(list.get(0));
			}
		}

		return mData;
	}

    /**
     * 点击 播放
     * 点击 预约
     */
	@Override
	public void onViewClick(View v) {
		
		// The clicked view's tag must be the Integer row index into items; it selects the
		// programme acted on.
		RecommendData data = items.get((Integer) v.getTag());
		// The JSON becomes the message object for NotifyHandler and is later parsed back into the
		// stored MessageBean; a JSONException from putOpt is swallowed, leaving whatever keys were
		// already added.
		JSONObject json =new JSONObject();
		try {
			json.putOpt("type", "2");
			json.putOpt("title", "直播提醒：" + data.getTitle());
			json.putOpt("time", System.currentTimeMillis());
			json.putOpt("contentId", data.getContentId());
			json.putOpt("description", data.getStartTime()+"直播："+data.getTitle());
			json.putOpt("live_title", data.getTitle());
			json.putOpt("productId", data.getProductId());
			json.putOpt("startTime", data.getStartTime());
			json.putOpt("endTime", data.getEndTime());
			json.putOpt("pid", data.getStartTime());
		} catch (JSONException e) {
		}
		Message msg = new Message();
		msg.obj=json.toString();
		if(data.getLiveStatu() == 0) {//预约
			msg.what=NotifyHandler.MSG_LIVE_BAR;
			// An unparseable start time shows a toast and stops before anything is scheduled or
			// stored; a start already in the past returns silently.
			long time = 0l;
			try {
				Date date =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.getStartTime());
				time = date.getTime();
			} catch (ParseException e) {
				MessageToast m = new MessageToast(context);
				m.show(data.getStartTime() + " 解析异常!", Toast.LENGTH_SHORT);
				return;
			}
			
			if(time<System.currentTimeMillis()) {
				//预约时间已过不可预约
				return ;
			}
			
			//预约时间减少3分钟
			time = time - 3 * 60 * 1000;
			LogUtil.debug(TAG, "Live warning delay time : " + time);
			// The reminder time has already been moved three minutes early (a 20:00 start becomes
			// 19:57, 180,000 ms less). It is passed to the NotifyHandler constructor, while the
			// message itself is posted with zero delay.
			NotifyHandler handler =new NotifyHandler(context,time);
			handler.sendMessageDelayed(msg, 0);
			MessageToast m = new MessageToast(context);
			m.show("预约成功", Toast.LENGTH_LONG);			
			
			// The reminder and the success toast come before the bean is built, so if parsing the
			// payload fails the reminder still stands but nothing is stored and the row stays at
			// 0.
			MessageBean bean =null;
			try {
				bean =ResponseParser.getInstance().parseAs((String)msg.obj, MessageBean.class);
				//这里使用副标题
				bean.setLive_title(data.getSubscript());
				bean.setDescription(data.getTitle());
			} catch (ApiException exception) {
				LogUtil.warn(TAG, exception.getMessage());
			}
			if(bean ==null) {
				return ;
			}
			LogUtil.debug(TAG, "Live warning: " + json.toString());
			bean.setClickParam("1");
			bean.setClickType(0);
			scheduleDao.add(bean);
			// The row flips to reserved (3) only after the table confirms the new entry; otherwise
			// it keeps status 0.
			if(scheduleDao.exists(data.getStartTime(),data.getContentId())) {
				data.setLiveStatu(3);
				adapter.notifyDataSetChanged();
			}
		} else if(data.getLiveStatu() == 3) {//取消预约
			// Cancelling posts the cancel message, queues an action report of type 15 for the
			// content id and sets the row back to 0.
			msg.what=NotifyHandler.MSG_CANCEL_LIVE_BAR;
			NotifyHandler handler =new NotifyHandler(context,0);
			handler.sendMessageDelayed(msg, 0);
			MessageToast m = new MessageToast(context);
			m.show("取消预约",  Toast.LENGTH_LONG);
			ActionReport action =new ActionReport(15,data.getContentId());
			ActionReportManager.getInstance().getActionReports().add(action);
			data.setLiveStatu(0);
			adapter.notifyDataSetChanged();
		} else {//立即播放
			// Playing mirrors onItemClick: the 1-based row number goes into the event before the
			// row's own click handling runs.
			String recEvent = buildEventParams(tabName, areaLabelName,String.valueOf(areaCode),(int)(((Integer)v.getTag()) + 1));
			items.get((int)(((Integer)v.getTag()))).setRecEvent(recEvent);
			items.get((int)(((Integer)v.getTag()))).dealWithClickType(context, null);
		}
	}

}
