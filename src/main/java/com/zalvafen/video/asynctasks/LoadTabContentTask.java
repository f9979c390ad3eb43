/*
 * Loads the content for one pager tab on a background thread, chosen by the tab type, and hands it
 * to PagerTabAdapter.setTabData. The execute arguments are the position, the tab type, the adapter
 * and a path String. Recommend-style tabs parse the index JSON at that path into a RecommendArea.
 * The local-cache tab collects today's live schedules for the ids given to setLiveids, taking them
 * from the network or from LiveScheduleTable, and may write network data back to that table. The
 * satellite tab fetches recommend items, then each item's current program, and attaches each
 * schedule to the item with the same content id.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.adapter.PagerTabAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.InfoTitleListEntity;
import com.zalvafen.video.beans.LiveProgramEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.database.LiveScheduleTable;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  异步获取数据类
 */
public class LoadTabContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {
	private static final String TAG = LoadTabContentTask.class.getSimpleName();
	/** 父页面 */
	private Context mContext;
	private int mType;
	private Integer mPosition;
	private String mPath;
	/**
	 * Must be set before execute for the local-cache tab; a null or empty array cancels that
	 * branch.
	 */
	private String[] liveids = null;
	/**
	 * array and scheduleList start empty, so when a request returns nothing the satellite branch
	 * still hands back an empty list and skips matching.
	 */
	private ArrayList<RecommendData> array = new ArrayList<RecommendData>();
	private ArrayList<LiveScheduleInfo> scheduleList = new ArrayList<LiveScheduleInfo>();
	private PagerTabAdapter mSwithTabAsyncAdapter;
	private RecommendArea area ;
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> items = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
	private ArrayList<InfoTitle> arrayList;
	/**
	 * Set only by getDataFromDb. It is true when the schedules came from the network, which is
	 * also the case in which they are saved to the database.
	 */
	private boolean getDataFlag = false;
	
	public LoadTabContentTask(Context mContext) {
		this.mContext = mContext;
	}
    

	public void setLiveids(String[] liveids) {
		this.liveids = liveids;
	}


	/**
	 * 异步线程执行获取数据方法
	 */
	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... objects) {
		mPosition = (Integer) objects[0];
		
		mType = (Integer) objects[1];
		
		mSwithTabAsyncAdapter = (PagerTabAdapter) objects[2];
		// Slot 3 is cast to String for every tab type, including types that do not use the path.
		mPath = (String) objects[3];
		
		HttpActions2 httpActions = new HttpActions2(mContext);
		
		LogUtil.debug(TAG, "request position --" + mPosition + " type--" + mType);
		LogUtil.debug(TAG, "LoadTabContentTask excute");
		BaseEntity result = null;
		
		try {
			switch (mType) {
			case PagerTabAdapter.TabType.TYPE_HIDDEN:
			case PagerTabAdapter.TabType.TYPE_EASYSEE:
			case PagerTabAdapter.TabType.TYPE_CHANNEL:
			case PagerTabAdapter.TabType.TYPE_RECOMMEND:
			{
				String json = httpActions.getOmsIndexByPath(mContext,mPath);
				if (!TextUtils.isEmpty(json)) {
					 area = ResponseParser.getInstance().parseNoCheck(json, RecommendArea.class);
				}
				// area stays null when the reply is empty, and the result is still returned with
				// that null info.
				result = new BaseEntity<>();														
				result.setInfo(area);
				break;	
			}
			case PagerTabAdapter.TabType.TYPE_LOCAL_CACHE:
	        	// With no liveids the task is cancelled and returns at once.
	        	if(liveids!=null && liveids.length <=0 || liveids == null){
	        		cancel(true);
	        		return null;
	    		}
	        	// The title list is fetched only while arrayList is null, and it is attached to
	        	// the result as titleInfo.
	        	if (arrayList==null) {
	        		HttpActions2 action = new HttpActions2(mContext);
				 	String json = action.getOmsIndexByPath(mContext, "/clt4/4G/ak4goct/qt/zbgg/index.json");
				 	if (!TextUtils.isEmpty(json)) {
						arrayList = ResponseParser.getInstance().parseNoCheck(json, InfoTitleListEntity.class).getData();
					}
				}
	        	
	        	ArrayList<LiveProgramEntity> arrays = new ArrayList<LiveProgramEntity>();
				
				// getDataFromDb decides the source: true fetches today's programs for all ids in
				// one request, and false reads each id's stored programs.
				if(getDataFromDb(liveids)){
					HttpActions2 mListActionHttps = new HttpActions2(mContext);
					// The date is today formatted as yyyyMMdd, for example 20240105 for 5 January
					// 2024.
					String json = mListActionHttps.getLiveChannelPrograms(mContext, liveids, TimeUtils.formatNow("yyyyMMdd",0));					
					if (!TextUtils.isEmpty(json)) {
						BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>> entity = ResponseParser.getInstance().parseTypedNoCheck(json, 
								new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>>>(){}.getType());
						if(null != entity && entity.getInfo() != null && entity.getInfo().size() > 0){
							arrays.addAll(entity.getInfo());
						}
					}
				}else{
						for(int i = 0; i<liveids.length; i++){
							// A live id with no stored row gives a null entity, which is skipped.
							LiveProgramEntity entity = LiveScheduleTable.queryProgramByLiveId(mContext, liveids[i]);
							if(entity != null){
								arrays.add(entity);
							}
						}
				}
				
				ArrayList<LiveScheduleInfo> arrs = new ArrayList<LiveScheduleInfo>();
				
				// Flattens the programs of every channel into one list, in channel order.
				for(int n = 0; n < arrays.size(); n++){	
					// Each channel gets its own new list, so the insert thread started below
					// receives a list that later loop passes never change.
					final ArrayList<LiveScheduleInfo>  infos = new ArrayList<LiveScheduleInfo>();
					List<LiveScheduleInfo> list = arrays.get(n).getPrograms();
					if(null !=list && list.size() > 0){
						infos.addAll(list);
					}
					
					arrs.addAll(infos);
			        //保存到数据库
					if(AppConfig.autoLoginFlag && getDataFlag){
						 new Thread(new Runnable() {
							@Override
							public void run() {
								LiveScheduleTable.insertSchedules(mContext, infos);
							}
						 }).start();
					}
				}		             	           
	           
	           LogUtil.info(TAG, "---"+arrs.toString());
	           
	           result = new BaseEntity<>();
	           result.setInfo(arrs);
	           result.setTitleInfo(arrayList);
	           
	        break;

			case PagerTabAdapter.TabType.TYPE_STATELLITE: {
				HttpActions2 mHttpAction = new HttpActions2(mContext);
				LogUtil.debug(TAG, "=======================================================");
				String json = null;
				json = mHttpAction.getOmsIndexByPath(mContext, mPath);
				if (!TextUtils.isEmpty(json)) {
					
					array = (ArrayList<RecommendData>) ResponseParser.getInstance().parseNoCheck(json, RecommendArea.class).getData();
					
					String todayDate = TimeUtils.formatNow("yyyyMMdd", 0);
					// The content ids of the recommend items, in item order, become the live ids
					// for the current-program request.
					String[] liveids = new String[array.size()];
					for(int i = 0; i < array.size(); i++){
						liveids[i] = array.get(i).getContentId();
					}
						if(null == liveids || (liveids != null && liveids.length <= 0)){
							cancel(true);
						}
						String json3 = mHttpAction.getNowProgramOfLive(mContext,StringUtils.join(liveids));
								if (!TextUtils.isEmpty(json3)) {               	
									BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> mbGateWayInterfaceEntity = ResponseParser.getInstance().parseTypedNoCheck(json3, 
										new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>(){}.getType());
									if(null != mbGateWayInterfaceEntity.getInfo() && mbGateWayInterfaceEntity.getInfo().size() > 0){
										scheduleList = mbGateWayInterfaceEntity.getInfo();
										for(int j = 0; j < scheduleList.size(); j++){
											LiveScheduleInfo entity = scheduleList.get(j);										
											// Each schedule's live type is derived by
											// CommonUtils.getLiveStatus from its start and end
											// times.
											scheduleList.get(j).setLiveType(CommonUtils.getLiveStatus(entity.getStartTime(),entity.getEndTime()));
										}
									}					
								}
							// Matching is nested and ignores case. For example, an item with
							// contentId "ab" gets the schedule whose contentId is "AB". When
							// several schedules match, the last one wins.
							if(array.size() > 0 && scheduleList.size() > 0){
								for(int n = 0; n < array.size(); n++){
									RecommendData recommendData = array.get(n);
									for(int m = 0; m < scheduleList.size(); m++){
										LiveScheduleInfo liveSchedule = scheduleList.get(m);
										if(recommendData.getContentId().equalsIgnoreCase(liveSchedule.getContentId())) {
											recommendData.setLivescheduleinfo(liveSchedule);
											
										}
									}
								}
							}
						}
				result = new BaseEntity<>();
				result.setInfo(array);
                 
				break;
			}
	        // Any other tab type leaves result null, which onPostExecute reports through the
	        // failure path.
	        default:
	        	break;
			}
		}
		catch (ApiException e) {			
			LogUtil.error(TAG,e.toString());
			// 异常情况，包括code不等于0的情况
			result = new BaseEntity<>();
			result.setCode(e.getCode());
			result.setMsg(e.getMessage());
		}
		
		return result;
	}

	/**
	 * 数据加载完成方法
	 */
	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		// Uses the same argument convention as the other loader: 100 marks a failure and is passed
		// ahead of the type, while success passes the type and then 0.
		if (result == null || result.getCode() != 0 ) {
			
			mSwithTabAsyncAdapter.setTabData(mPosition.intValue(), 100, mType, result);
		} else {
			mSwithTabAsyncAdapter.setTabData(mPosition.intValue(), mType, 0, result);
		}
	}
	
	/** 
	  * 检查本地库表中的直播日程：若本地日程的日期不是今天，则清空本地日程。
	  * 返回true表示需要联网获取，返回false表示直接使用本地数据库的数据。
	  */
	public boolean getDataFromDb(String[] liveids){
		// Without automatic login the method always returns true and never touches the table.
		if(AppConfig.autoLoginFlag){
			// Stops at the first id that needs a network fetch. For example, with ids A and B, if
			// A's stored start falls on the 5th and today is the 5th, the loop goes on to B; if B
			// has no stored start, the flag becomes true and the loop ends.
			for(int i=0;i<liveids.length;i++){
				String dbTime = LiveScheduleTable.queryStartTimeByLiveId(mContext, liveids[i]);
				if(!TextUtils.isEmpty(dbTime)){
					Date date = TimeUtils.getCurrentDate();
					int today = date.getDate();
					// Only the day of the month is compared, so a stored date in another month on
					// the same day number counts as today.
					int otherDay = TimeUtils.getDayOfMonth(dbTime);
					if(otherDay != today){
						// One stale id clears the schedules for all channels, which is why every
						// id is then fetched again together.
						LiveScheduleTable.deleteAllSchedules(mContext);
						getDataFlag = true;
					}else{
						getDataFlag = false;
					}
					
				}else{
					getDataFlag = true;
				}
				if(getDataFlag){
					break;
				}
			}
		}else{
			getDataFlag = true;
		}
		return getDataFlag;
	}
}
