/*
 * Gives list item views a shared way to run the follow, follower-count, follow-list,
 * subscribe-status and watch-history requests. The fawatch API object and the history requester
 * are both created on first use and kept in fields, so all calls on one view share them. Each
 * successful response is stored in a protected field: historyList, fawatchList, subscribeStatus or
 * personCounts. Each finished request is then reported through onRequestResult with a status
 * constant and one of the type constants. A subclass overrides onRequestResult and reads the
 * matching field there; before their first successful load, historyList, fawatchList and
 * subscribeStatus are null.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.e.fawatch.FawatchApi;
import com.zalvafen.e.fawatch.FawatchApiImpl;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FawatchBean;
import com.zalvafen.video.beans.FawatchInfoBean;
import com.zalvafen.video.beans.FawatchPersonCountBean;
import com.zalvafen.video.beans.FawatchStatusBean;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.PageListInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;
import java.util.Map;

public abstract class BaseItemViewWithRequest extends BaseItemView {
	
	/**
	 * Passed as the first argument of onRequestResult to tell success from failure.
	 */
	public static int STATUS_SUCCESS = 1; // 成功
	public static int STATUS_FAILURE = 0; // 失败
	
	/**
	 * Request-type codes, passed as the second argument of onRequestResult to say which request
	 * finished.
	 */
	public static final int REMOVE_FAWATCH = 0;
	public static final int ADD_FAWATCH = 1;
	public static final int PERSON_COUNT = 2;
	public static final int FAWATCH_LIST = 3;
	public static final int HISTORY_LIST = 4;
	public static final int SUBSCRIBE_STATUS = 5;
	
	/**
	 * Created only by loadHistoryList, on its first call.
	 */
	private PlaybackApi historyDao;
	
	/**
	 * Created by whichever fawatch method runs first; getmFawatchDao and every fawatch request
	 * method reuse this one instance.
	 */
	private FawatchApi fawatchDao;
	
	protected List<HistoryBean> historyList;
	protected List<FawatchBean> fawatchList;
	/**
	 * Stays null until a status response carries a non-empty list. Later responses add or
	 * overwrite keys, and this class never removes any.
	 */
	protected ArrayMap<String, Boolean> subscribeStatus; // 订阅状态集合
	/**
	 * Cleared and refilled on each successful count response whose list is non-null.
	 */
	protected Map<String, Integer> personCounts = new ArrayMap<String, Integer>();

	public BaseItemViewWithRequest(Context context) {
		super(context);
	}
	
	protected FawatchApi getmFawatchDao() {
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		return fawatchDao;
	}
	
	/**
	 * 换一批时取消所有收藏相关请求
	 */
	public void onChangeBatch() {
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		// Cancels pending requests on the shared fawatch API by their numeric request ids.
		fawatchDao.cancelRequest(165);
		fawatchDao.cancelRequest(166);
		fawatchDao.cancelRequest(167);
		fawatchDao.cancelRequest(172);
		fawatchDao.cancelRequest(173);
	}
	
	/**
	 * 添加收藏
	 * @param pushId
	 */
	public void addFawatch(String pushId) {
		// With an empty id or a negative network type, the method returns without calling
		// onRequestResult, so the subclass gets no callback at all.
		if(StringUtils.isEmpty(pushId) || NetworkUtil.getNetworkType() < 0) {
			return;
		}
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		fawatchDao.addTags(new RequestCallback<Response>() {
			
			@Override
			public void onRequestSuccess(int apiId, Response response) {
				onRequestResult(STATUS_SUCCESS, ADD_FAWATCH);
			}
			
			@Override
			public void onRequestFail(int apiId, Response msg) {
				// A failure carrying code 10004 (already followed) is still reported to the
				// subclass as a success.
				if(msg.getCode() == 10004) {
					onRequestResult(STATUS_SUCCESS, ADD_FAWATCH);
				} else {
					LogUtil.debug("BaseItemViewWithRequest", "addFawatchRequest:onRequestFail()");
					onRequestResult(STATUS_FAILURE, ADD_FAWATCH);
				}
			}
		}, pushId);
	}
	
	/**
	 * 删除收藏
	 * @param pushId
	 */
	public void removeFawatch(String pushId) {
		// Same guard as addFawatch: an empty id or no network returns silently, with no
		// onRequestResult call.
		if(StringUtils.isEmpty(pushId) || NetworkUtil.getNetworkType() < 0) {
			return;
		}
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		fawatchDao.deleteTags(new RequestCallback<Response>() {
			
			@Override
			public void onRequestSuccess(int apiId, Response response) {
				onRequestResult(STATUS_SUCCESS, REMOVE_FAWATCH);
			}
			
			@Override
			public void onRequestFail(int apiId, Response msg) {
				// A failure carrying code 10003 (already unfollowed) is still reported as a success.
				if(msg.getCode() == 10003) {
					onRequestResult(STATUS_SUCCESS, REMOVE_FAWATCH);
				} else { // 失败
					LogUtil.debug("BaseItemViewWithRequest", "addFawatchRequest:onRequestFail()");
					onRequestResult(STATUS_FAILURE, REMOVE_FAWATCH);
				}
			}
		}, pushId);
	}
	
	/**
	 * Unlike add and remove, this method has no empty-id or network check, so the request is
	 * always sent.
	 */
	public void loadPersonCounts(String pushId) {
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		fawatchDao.getPersonCount(new RequestCallback<ResponseInfo<List<FawatchPersonCountBean>>>() {
			
			@Override
			public void onRequestSuccess(int apiId, ResponseInfo<List<FawatchPersonCountBean>> info) {
				// A null response or null list leaves personCounts as it was, but success is still
				// reported.
				if(info != null && info.getInfo() != null) {
					List<FawatchPersonCountBean> list = info.getInfo();
					String id;
					int count;
					// Clearing first drops ids missing from the new response. Entries with an
					// empty id are skipped, and a duplicate id keeps the last count in the list.
					personCounts.clear();
					for(FawatchPersonCountBean bean : list) {
						id = bean.getId();
						count = bean.getCount();
						if(!TextUtils.isEmpty(id)) {
							personCounts.put(id, count);
						}
					}
				}
				onRequestResult(STATUS_SUCCESS, PERSON_COUNT);
			}
			
			@Override
			public void onRequestFail(int apiId, Response msg) {
				LogUtil.debug("BaseItemViewWithRequest", "getAdDataByZoneNos:onRequestFail()");
				onRequestResult(STATUS_FAILURE, PERSON_COUNT);
			}
		}, pushId);
		
	}
	
	/**
	 * <pre>
	 *	功能说明 ：加载收藏列表</br>
	 * @param userId
	 * @param sessionId
	 */
	public void loadFawatchList(String userId, String sessionId) {
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		// The old list is emptied before the request is sent. On failure or a null response it
		// stays empty, and on success the field points to a new list from the response.
		if(fawatchList != null) {
			fawatchList.clear();
		}
		fawatchDao.getPageList(userId, sessionId, "updateTime", new RequestCallback<PageListInfo<FawatchInfoBean>>() {
			
			@Override
			public void onRequestSuccess(int apiId, PageListInfo<FawatchInfoBean> info) {
				if(info != null && info.getInfo() != null) {
					fawatchList = info.getInfo().getData();
				}
				onRequestResult(STATUS_SUCCESS, FAWATCH_LIST);
			}
			
			@Override
			public void onRequestFail(int apiId, Response msg) {
				LogUtil.debug("BaseItemViewWithRequest", "getProgramHistories()");
				onRequestResult(STATUS_FAILURE, FAWATCH_LIST);
			}
		});
	}
	
	/**
	 * <pre>
	 *	功能说明 ： 加载历史记录列表</br>
	 * @param userId
	 * @param sessionId
	 */
	public void loadHistoryList(String userId, String sessionId, String[] contentIds) {
		// An empty session id returns with no request and no onRequestResult call.
		if(TextUtils.isEmpty(sessionId)) {
			return;
		}
		if(historyDao == null) {
			historyDao = new VideoDataRequester();
		}
		historyDao.queryHistory(userId, sessionId, contentIds, new RequestCallback<BaseEntity<List<HistoryBean>>>() {
			
			@Override
			public void onRequestSuccess(int apiId, BaseEntity<List<HistoryBean>> info) {
				// A response whose info is null sets historyList to null, yet success is still
				// reported.
				if(info != null) {
					historyList = info.getInfo();
				}
				onRequestResult(STATUS_SUCCESS, HISTORY_LIST);
			}
			
			@Override
			public void onRequestFail(int apiId, Response msg) {
				LogUtil.debug("BaseItemViewWithRequest", "getProgramHistories()");
				onRequestResult(STATUS_FAILURE, HISTORY_LIST);
			}
		});
	}
	
	public void loadSubscribeStatus(String contentId) {
		if(fawatchDao == null) {
			fawatchDao = new FawatchApiImpl();
		}
		fawatchDao.getFawatchStatus(new RequestCallback<ResponseInfo<List<FawatchStatusBean>>>() {
			
			@Override
			public void onRequestSuccess(int apiId, ResponseInfo<List<FawatchStatusBean>> info) {
				if(info != null && info.getInfo() != null) {
					List<FawatchStatusBean> list = info.getInfo();
					// An empty list leaves the map untouched, so subscribeStatus can still be null
					// after a reported success.
					if(!ListUtils.isEmpty(list)) {
						if(subscribeStatus == null) {
							subscribeStatus = new ArrayMap<String, Boolean>();
						}
						for(FawatchStatusBean bean : list) {
							// The key is the content id as a string. An isSub of 0 maps to false
							// and any other value maps to true; for example, 2 maps to true.
							subscribeStatus.put(String.valueOf(bean.getContentId()), bean.getIsSub() == 0 ? false : true);
						}
					}
				}
				onRequestResult(STATUS_SUCCESS, SUBSCRIBE_STATUS);
			}
			
			@Override
			public void onRequestFail(int apiId, Response msg) {
				LogUtil.debug("BaseItemViewWithRequest", "getAdDataByZoneNos:onRequestFail()");
				onRequestResult(STATUS_FAILURE, SUBSCRIBE_STATUS);
			}
		}, contentId);
	}
	
	/**<pre>
	 * 功能说明 ：子类实现，返回服务器的请求结果</br>
	 * @param requestResult
	 * @param requestType
	 */
	public void onRequestResult(int requestResult, int requestType) {
		
	}

}
