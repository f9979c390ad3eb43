/*
 * Loads the content of one live-page tab, picked by a numeric type, and reports it to
 * LivePagerTabAdapter.setTabResult. execute takes four positional arguments: position, type,
 * adapter and an index path. Type 34 merges recommended items with the programmes now on air, and
 * 35 joins an area's data with its first child's and tags each item's live status. Type 65 loads a
 * live list, and 18 collects programme schedules for the ids given to setLiveids, which must be
 * called before execute. Type 18 reads from the network or from LiveScheduleTable as getDataFromDb
 * decides. Every result goes out as a BaseEntity, or as an error entity when an ApiException is
 * caught.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.adapter.LivePagerTabAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.InfoTitleListEntity;
import com.zalvafen.video.beans.LiveListEntity;
import com.zalvafen.video.beans.LiveProgramEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.database.LiveScheduleTable;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveLoadContentTask extends
		AsyncTask<Object, Object, BaseEntity<? extends Object>> {
	private static final String TAG = "LiveLoadContentTask";
	private Context mContext;
	private int mType;
	private LivePagerTabAdapter mSwithTabAsyncAdapter;
	private Integer mPosition;
	private String mPath;

	/**
	 * Replaced by the parsed data in types 34 and 35; stays the empty list when their response is
	 * empty.
	 */
	private ArrayList<RecommendData> array = new ArrayList<RecommendData>();
	private ArrayList<LiveScheduleInfo> scheduleList = new ArrayList<LiveScheduleInfo>();
	private RecommendArea area;
	/**
	 * Read only by type 18, which passes it whole to getDataFromDb and to the programme request.
	 */
	private String[] liveids = null;


	
	public void setLiveids(String[] liveids) {
		this.liveids = liveids;
	}

	/**
	 * Title list for type 18, fetched only while null and attached with setTitleInfo. It stays
	 * null when that response is empty.
	 */
	private ArrayList<InfoTitle> arrayList;

	/**
	 * Written by getDataFromDb. Besides choosing the network, a true value makes type 18 store the
	 * fetched schedules in LiveScheduleTable.
	 */
	private boolean getDataFlag = false;// 是否重新去在拉取数据
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> items = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
	public LiveLoadContentTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {

		// Positional casts outside the try, so a missing or wrongly typed argument throws instead
		// of giving an error entity.
		mPosition = (Integer) params[0];
		mType = (Integer) params[1];
		mSwithTabAsyncAdapter = (LivePagerTabAdapter) params[2];
		mPath = (String) params[3];
		LogUtil.debug(TAG, "request position --" + mPosition + " type--" + mType);
		LogUtil.debug(TAG, "LoadTabContentTask excute");
		BaseEntity entity = null;

		try {

			switch (mType) {
			case 34: {
				
				HttpActions2 mHttpActions = new HttpActions2(mContext);
				LogUtil.debug(TAG,"=======================================================");
				String json = mHttpActions.getOmsIndexByPath(mContext,mPath);
				
				if(!TextUtils.isEmpty(json)){
	                // The parsed area's data is cast to ArrayList, so the parser has to return
	                // that concrete list type.
	                array = (ArrayList<RecommendData>) ResponseParser.getInstance().parseNoCheck(json,RecommendArea.class).getData();

		        String localDateString = TimeUtils.formatNow("yyyyMMdd",0);
		        String[] liveidsStrings = new String[array.size()];
		        for(int i=0;i<array.size();i++){
		        	liveidsStrings[i] = array.get(i).getContentId();
		        }
		        // liveidsStrings is never null here; it is only empty when no items were parsed.
		        // cancel(true) does not leave the method, so the request below still runs.
		        // AsyncTask then skips onPostExecute, and the adapter gets no result.
		        if (liveidsStrings == null || (liveidsStrings != null && liveidsStrings.length <= 0)) {
					cancel(true);
				}
		        String schedule = mHttpActions.getNowProgramOfLive(mContext,StringUtils.join(liveidsStrings));
		        
                if (!TextUtils.isEmpty(schedule)) {
                	BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> entity2 = 
                			(BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>) ResponseParser.getInstance().parseTypedNoCheck(
                					schedule, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>(){}.getType());
                	if(entity2.getInfo() != null && entity2.getInfo().size()>0 ){
                		scheduleList =entity2.getInfo();
                		for (int i = 0; i < scheduleList.size(); i++) {
                			final LiveScheduleInfo mLiveScheduleInfo = scheduleList.get(i);
                			// getLiveStatus turns each programme's start and end times into the
                			// live type stored on it.
                			int liveType = CommonUtils.getLiveStatus(mLiveScheduleInfo.getStartTime(),mLiveScheduleInfo.getEndTime());
                			scheduleList.get(i).setLiveType(liveType);
                		}
                	}
                }
                
               // Each item gets the schedule whose content id matches ignoring case, and the last
               // match wins. E.g. items "A" and "B" with schedules for "b" then "B": item B ends
               // with the "B" schedule and A gets none.
               if(array.size()>0 && scheduleList.size()>0){
                	for(int j=0;j<array.size();j++){
                		RecommendData info = array.get(j);
                    	for(int k=0;k<scheduleList.size();k++){
                    		LiveScheduleInfo scheduleInfo = scheduleList.get(k);
                    		if(info.getContentId().equalsIgnoreCase(scheduleInfo.getContentId())){
                    			info.setLivescheduleinfo(scheduleInfo);
                    		}
                    	}
                    }
               }
				}
               // Built even when the response was empty, so success is reported with the empty
               // list.
               entity = new BaseEntity<ArrayList<RecommendData> >();
               entity.setInfo(array);
				
				break;
			}
			case 35: {
				HttpActions2 mActions2 = new HttpActions2(mContext);
				String json = mActions2.getOmsIndexByPath(mContext,mPath);

					if (!TextUtils.isEmpty(json)) {
						ArrayList<RecommendData> childData = new ArrayList<RecommendData>();
						RecommendArea vcareas = ResponseParser.getInstance().parseNoCheck(json,RecommendArea.class);
						
						array = (ArrayList<RecommendData>) vcareas.getData();
						// Only the first child's data is appended after the area's own data. An
						// area with no children appends nothing.
						if (vcareas.getChildren().size() > 0) {
						RecommendChildren children = vcareas.getChildren().get(0);
						childData = (ArrayList<RecommendData>) children.getData();
						array.addAll(childData);
						}
				
				// Runs over the appended child items as well, tagging each with its live status.
				for (int j = 0; j < array.size(); j++) {
					RecommendData info = array.get(j);		
					int i = CommonUtils.getLiveStatus(info.getStartTime(),info.getEndTime());
					array.get(j).setLiveType(i);
				}
					}
					
				entity = new BaseEntity<ArrayList<RecommendData>>();
				entity.setInfo(array);

			}
			break;
			case 65:
			{
 				// The request runs only while items is empty; otherwise the list already held is
 				// returned as is.
 				if(items.size() == 0){
				HttpActions2 mHttpActions = new HttpActions2(mContext);
				String result = mHttpActions.getOmsIndexByPath(mContext,mPath);
				LogUtil.verbose(TAG,"result = "+result);
					if (!TextUtils.isEmpty(result)) {
						LiveListEntity infoEntity = ResponseParser.getInstance()
								.parseLiveList(result);
						LogUtil.verbose(TAG,infoEntity.toString());
						items.addAll(infoEntity.getData());
					}
 				}
				
				entity = new BaseEntity<ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>>();
				entity.setInfo(items);
			}
			break;
			case 18: {
				
				// With no liveids the task is cancelled and this branch returns at once.
				if (liveids == null || (liveids != null && liveids.length <= 0)) {
					cancel(true);
					return null;
				}
				// 标题只取一个就够。
				if (arrayList == null) {
					// The title list comes from this fixed path, not from mPath.
					String json = new HttpActions2(mContext).getOmsIndexByPath(mContext,"/clt4/4G/ak4goct/qt/zbgg/index.json");
					if (!TextUtils.isEmpty(json)) {
						InfoTitleListEntity mInfoTitleListEntity = ResponseParser.getInstance()
								.parseNoCheck(json,InfoTitleListEntity.class);
						arrayList = mInfoTitleListEntity.getData();
					}
				}
				// A true return from getDataFromDb sends the network request for today's date. A
				// false return reads each channel from LiveScheduleTable and skips channels with
				// no stored programme.
				ArrayList<LiveProgramEntity> list = new ArrayList<LiveProgramEntity>();
				//1，判断是否要从网上取数据 2，如果是一日未取网络数据则取数据库的
				if (getDataFromDb(liveids)) {
					HttpActions2 mHttpActions = new HttpActions2(mContext);
					String result = mHttpActions.getLiveChannelPrograms(mContext,liveids,TimeUtils.formatNow("yyyyMMdd",0));
					if (!TextUtils.isEmpty(result)) {
						 BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>> entity2  = 
								 (BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>>) ResponseParser.getInstance().parseTypedNoCheck(
										 result, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>>>(){}.getType());
		                    if (entity2 != null && entity2.getInfo() != null && entity2.getInfo().size() > 0) {
		                    	list.addAll(entity2.getInfo());
		                    }
						
					}
					
				} else {
					for(int i=0;i<liveids.length;i++){
						LiveProgramEntity program = LiveScheduleTable.queryProgramByLiveId(mContext, liveids[i]);
						if (program != null) {
							list.add(program);
						}
					}
				}
				ArrayList<LiveScheduleInfo> listu = new ArrayList<LiveScheduleInfo>();
				
				// All channels' programmes are flattened into listu in channel order.
				for(int i=0;i<list.size();i++){
					final ArrayList<LiveScheduleInfo> infos = new ArrayList<LiveScheduleInfo>();
					List<LiveScheduleInfo>  values = list.get(i).getPrograms();
					if(values !=null &&
							values.size() > 0)
					infos.addAll(values);
					
					listu.addAll(infos);
					// Fetched schedules are stored only when both autoLoginFlag and getDataFlag
					// are set, on one new thread per channel. Each thread gets its own infos list
					// built in this iteration.
					if (AppConfig.autoLoginFlag) {
						if (getDataFlag) {
							// 更新本地多组节目单数据
							 new Thread(new Runnable() {
		
		                            @Override
		                            public void run() {
		                            	LiveScheduleTable.insertSchedules(mContext, infos);
		                            }
		                        }).start();
							
						}

					}

				}
				LogUtil.info(TAG, "---"+listu.toString());
				entity = new BaseEntity<ArrayList<LiveScheduleInfo> >();
				entity.setInfo(listu);
				// arrayList is null here when the title response was empty.
				entity.setTitleInfo(arrayList);

			}
			break;
			default:
				break;
			}
		} catch (ApiException e) {
			LogUtil.error(TAG, e.toString());

			entity = new BaseEntity<Object>();
			entity.setCode(e.getCode());
			entity.setMsg(e.getMessage());

		}

		return entity;
	}

	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		// Success needs a non-null result with code 0 and calls setTabResult(position, type, 0,
		// result); otherwise the call is setTabResult(position, 100, type, result). A null from an
		// unhandled type takes the failure call. The null from the type 18 early return never
		// arrives, since that task is cancelled.
		if (result != null && (result == null || result.getCode() == 0))
			mSwithTabAsyncAdapter.setTabResult(mPosition, mType, 0, result);
		else
			mSwithTabAsyncAdapter.setTabResult(mPosition, 100, mType, result);
	}
	
	 /**
     * 
     * 获取多组节目单数据 从本地还是直接从网络请求
     * 
     * @param contextIds
     *            直播频道
     */
    public boolean getDataFromDb(String[] contextIds) {
        // 自动登录条件下 才有判断是否当日内多次数据请求 条件下
        if (AppConfig.autoLoginFlag) {
            // The first stale or missing channel sets getDataFlag and ends the loop.
            for(int i=0;i<contextIds.length;i++){
            // An empty stored time means nothing is stored for this channel, so a fetch is needed.
            String updateTime = LiveScheduleTable.queryStartTimeByLiveId(mContext,
                    contextIds[i]);
            if (!TextUtils.isEmpty(updateTime)) {
                // The stored time counts as current only when TimeUtils.getDayOfMonth of it equals
                // getDate() of the current date. Otherwise the stored schedules of every channel,
                // not only this one, are deleted and a fetch is flagged.
                int date = TimeUtils.getCurrentDate().getDate();
                if (TimeUtils.getDayOfMonth(updateTime) != date) {
                    // 跨了一天 清除本地数据
                    LiveScheduleTable.deleteAllSchedules(mContext);
                    getDataFlag = true;
                } else {
                    getDataFlag = false;
                }

            } else {
                getDataFlag = true;
            }
            if (getDataFlag) {
                break;
            }
            }
        } else {
            // 未登陆的时候 每次请求加载都设置为服务器请求
            getDataFlag = true;
        }
        // With autoLoginFlag off this is always true. With it on and an empty array, the loop does
        // not run and the field's current value is returned.
        return getDataFlag;

    }

}
