/*
 * Shows a list of recommended live channels, each enriched with its current program. setItem
 * parses the descriptor's JSON once and keeps the result on the descriptor. cacheData collects the
 * channels' content ids and queues one schedule request. On success, each schedule is merged into
 * the matching item in allItems, and the list is shown through a single adapter that reads
 * shownItems. On failure, an error view appears, and clicking it runs onClick, which re-sends the
 * request with the items already held.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.adapter.RecommendLiveAdapter;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 推荐直播频道列表显示
 */
public class ItemView34 extends BaseItemView implements View.OnClickListener, ItemBindable {
	/**
	 * 日志标识
	 */
	private static final String TAG = "ItemView34";
	/**
	 * 显示列表控件
	 */
	private ListView listView;
	/**
	 * 静态数据解析对象
	 */
	private DataStaticEntity<List<RecommendData>> staticEntity;
	/**
	 * 展示栏目适配器
	 */
	private RecommendLiveAdapter adapter;
	/**
	 * 所有可供显示的数据
	 */
	private List<RecommendData> allItems = new ArrayList<RecommendData>();
	/**
	 * 当前显示数据
	 */
	private List<RecommendData> shownItems = new ArrayList<RecommendData>();
	/**
	 * 节目单请求
	 */
	private ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> scheduleLoader;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ItemView34(Context context) {
		super(context);
	}

	/**
	 * 得到子视图
	 */
	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(),
				R.layout.view_my34view_layout, this);
		listView = (ListView) parentView.findViewById(R.id.vm34l_listview);
		listView.setDivider(null);
		setParentView(this);
		setSubContentView(listView);
	}

	/**
	 * 获取数据并设置好相关数据
	 * 
	 */
	@Override
	public void setItem(ItemDescriptor item) {

		// A null descriptor leaves the view untouched.
		if (null != item) {

			try {
				// Parsing happens once per descriptor: the parsed entity is stored as the item's
				// extra, so binding the same descriptor again reuses it and skips Gson.
				if (item.getExtra() == null) {
					staticEntity = new Gson().fromJson(
							item.getData(),
							new TypeToken<DataStaticEntity<List<RecommendData>>>() {
							}.getType());
					item.setExtra(staticEntity);
				} else {
					// The cast expects the extra stored by the branch above; an extra of another
					// class throws ClassCastException, which the catch below turns into the error
					// message.
					staticEntity = (DataStaticEntity<List<RecommendData>>) item
							.getExtra();
				}
				if (null != staticEntity && null != staticEntity.getData()) {
					// shownItems is filled only by a successful schedule response, so until then
					// every call reloads allItems and sends a new request; once it is filled,
					// later calls ignore the new data.
					if (shownItems.size() < 1) {// 防止重复添加数据
						// 初始化视图
						onViewShow();
						allItems.clear();
						allItems.addAll(staticEntity.getData());
						cacheData(allItems);
					}
				} else {
					onViewHide();
					hideSubViews();
					onPause();
					// The empty message carries the area code, so area 12 formats R.string.empty
					// with "areaCode=12".
					findViewByName(StringUtils
							.format(StateViewManager.getInstance().getContext()
									.getString(R.string.empty),
									("areaCode=" + item.getAreaCode())));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				onViewHide();
				hideSubViews();
				release();
				// ParseError wraps the caught exception so that its message can fill the
				// error_no_refresh text.
				ParseError volleyError = new ParseError(e);
				findViewByKey(
						StringUtils.format(StateViewManager.getInstance()
								.getContext()
								.getString(R.string.error_no_refresh),
								volleyError.getMessage(),
								volleyError.getNetworkTimeMs()));

			}
		}
	}

	/**
	 * 缓存数据
	 */
	private void cacheData(List<RecommendData> allItems) {

		// 得到直播id数组
		String[] liveIds = extractContentIds(allItems);
		// 得到数据请求回调
		scheduleLoader = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(
				new ApiRequest.ResponseListener<BaseEntity<ArrayList<LiveScheduleInfo>>>() {

					@Override
					public void responseSuccess(
							BaseEntity<ArrayList<LiveScheduleInfo>> scheduleEntity) {
						onScheduleLoaded(scheduleEntity);
					}

					/**
					 * 网络请求返回
					 * 
					 * @param response
					 */
					public void onScheduleLoaded(
							BaseEntity<ArrayList<LiveScheduleInfo>> response) {
						// A null response or an empty info list changes nothing, so the section
						// stays as cacheData left it.
						if (null != response && !ListUtils.isEmpty(response.getInfo())) {
							// 将数据整合
							List<RecommendData> mergedInfos = mergeScheduleInfo(response
									.getInfo());
							// 得到了数据信息去显示
							setSucessData(mergedInfos);
						}

					}

					// Failures show the error view, from which a click retries the
					// request.
					@Override
					public void responseError(Response error) {
						setErrorView(error);
					}
				});
		// 参数表（未被使用）
		Map<String, String> clientParams = new HashMap<String, String>();
		clientParams.put("liveid", StringUtils.join(liveIds));

		try {
			// The URL carries the joined content ids, and the TypeToken tells the request which
			// type to parse the reply into; success and failure arrive later through the listener
			// above, after this method has returned.
			AppState.getInstance().getRequestQueue().add(scheduleLoader
					.createRequest(
							HttpRequestBuilder.getInstance().buildNowProgramUrl(
									StateViewManager.getInstance().getContext(),
									StringUtils.join(liveIds),
									new NameValuePair[0]),
							new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
							}));
		} catch (ApiException e) {
			// createRequest can throw ApiException before anything is queued; the section is then
			// only hidden, and no retry view is shown.
			LogUtil.error(TAG, e, e.getMessage());
			onViewHide();
		}
	}
	/**
	 * 将解析出来的 数据的直播id整合在一起
	 * @param result
	 * @return
	 */
	private String[] extractContentIds(List<RecommendData> result) {
		// The array keeps the list's length and order, and a null entry leaves a null slot, so [A,
		// null, C] gives [idA, null, idC].
		String[] ids = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			if (null != result.get(i)) {
				ids[i] = result.get(i).getContentId();
			}
		}
		return ids;
	}

	/**
	 * 将请求的即将播出数据信息和已经解析的信息整合到一起
	 * @param liveSchedules
	 * @return
	 */
	private List<RecommendData> mergeScheduleInfo(
			ArrayList<LiveScheduleInfo> liveSchedules) {

		// Merging writes into allItems itself and returns that same list, so attached schedules
		// stay on the items for retries, and shownItems later copies these references.
		List<RecommendData> recommendInfos = allItems;
		if (!ListUtils.isEmpty(liveSchedules)) {
			for (int i = 0; i < recommendInfos.size(); i++) {
				RecommendData data = recommendInfos.get(i);
				for (int j = 0; j < liveSchedules.size(); j++) {
					LiveScheduleInfo schedule = liveSchedules.get(j);
					// Ids match ignoring case, and entries with empty ids never match; when
					// several schedules share an id, the last one wins, so for item "abc" and
					// schedules "ABC" then "abc", the second is kept.
					if (null != data
							&& !TextUtils.isEmpty(data.getContentId())
							&& !TextUtils.isEmpty(schedule.getContentId())
							&& data.getContentId().equalsIgnoreCase(
									schedule.getContentId())) {
						data.setLivescheduleinfo(schedule);
					}
				}
			}
		}
		return recommendInfos;
	}

	/**
	 * 展示网络成功
	 * 
	 * @param scheduleDatas
	 */
	private void setSucessData(List<RecommendData> scheduleDatas) {
		onPause();
		release();
		showSubViews();
		// shownItems keeps its previous contents when the merged list is empty.
		if (!ListUtils.isEmpty(scheduleDatas)) {
			shownItems.clear();
			shownItems.addAll(scheduleDatas);
		}
		onViewHide();
		if (!ListUtils.isEmpty(shownItems)) {
			// The adapter is created once over shownItems and afterwards only notified, so
			// shownItems must be changed in place and never reassigned.
			if (null == adapter) {
				adapter = new RecommendLiveAdapter(context, null, shownItems);
				listView.setOnScrollListener(null);
				adapter.setRecPage(String.valueOf(areaCode));// 设置推荐页面
				adapter.setRecSource(tabName); // 设置栏目标签名称

				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			// With nothing to show, the adapter is still created, but without the page and tab
			// values that the other branch sets.
			if (null == adapter) {
				adapter = new RecommendLiveAdapter(context, null, shownItems);
				listView.setOnScrollListener(null);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 加载失败
	 * 
	 * @param response
	 */
	private void setErrorView(Response response) {
		hideSubViews();
		onViewHide();
		release();
		View errorView;
		// A null response leaves the section hidden with no error view, so there is nothing to
		// click for a retry.
		if (null != response) {
			errorView = StateViewManager.getInstance().showError(
					parentView,
					StringUtils.format(
							context.getString(R.string.error_no_refresh),
							response.getMsg(), response.getCode()));
			errorView.requestFocus();
			errorView.setOnClickListener(this);
		}
	}

	/**
	 * 空数据
	 * 
	 * @param response
	 */
	private void setEmptyView(BaseEntity<ArrayList<LiveScheduleInfo>> response) {
		onViewHide();
		onPause();
		hideSubViews();
		View errorView;
		// Works like setErrorView but formats R.string.error and skips release; a click on its
		// view also runs onClick.
		if (null != response) {
			errorView = StateViewManager.getInstance().showError(
					parentView,
					StringUtils.format(context.getString(R.string.error),
							response.getMsg(), response.getCode()));
			errorView.requestFocus();
			errorView.setOnClickListener(this);
		}
	}

	/**
	 * 点击处理
	 */
	@Override
	public void onClick(View v) {
		// A retry reuses allItems as already parsed and merged; it does not parse the descriptor
		// again.
		onViewShow();
		release();
		onPause();
		hideSubViews();
		cacheData(allItems);

	}
}
