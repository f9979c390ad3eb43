/*
 * Runs one network request on a background thread, chosen by an integer type, and parses the JSON
 * reply with Gson into a BaseEntity of that type's bean. The execute arguments are positional: the
 * list position, the type, the adapter's ViewHolder, and then a type-specific Bundle or String in
 * slot 3. doInBackground stores the position, type and holder in fields, and onPostExecute reads
 * them back to report the result through holder.adapter.onTabDataLoaded. An ApiException becomes a
 * BaseEntity that carries the exception's code and message, so a server error reaches the adapter
 * like any other result.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CommentInfo;
import com.zalvafen.video.beans.LotteryListInfoEntity;
import com.zalvafen.video.beans.PrizeSetBeans;
import com.zalvafen.video.beans.RuleInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 异步获取数据类
 */
public class LoadContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {
	private static final String TAG = LoadContentTask.class.getSimpleName();
	/** 父页面 */
	private Context context;
	/**
	 * Set in doInBackground and read on the UI thread in onPostExecute; type can be rewritten for
	 * question requests before it is reported.
	 */
	private AsyncAdapter.ViewHolder holder;
	private int type;
	private Integer position;
	private String contentId;

	public LoadContentTask(Context context) {
		this.context = context;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * 异步线程执行获取数据方法
	 */
	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... objects) {
		// The first three arguments are cast without checks, so every caller must pass an Integer,
		// an Integer and a ViewHolder in that order.
		position = (Integer) objects[0];
		
		type = (Integer) objects[1];
		
		holder = (AsyncAdapter.ViewHolder) objects[2];
		
		HttpActions2 httpActions = new HttpActions2(context);
		
		LogUtil.debug(TAG, "request position --" + position + " type--" + type);
		
		BaseEntity<? extends Object> result = null;
		
		try {
			switch (type) {
			case 1:				
				// A missing Bundle returns null, which onPostExecute reports through the failure
				// path.
				if(objects[3] == null)
					return null;
				
				Bundle bundle = (Bundle) objects[3];
				String rid = bundle.getString("rid");
				int ctype = bundle.getInt("commentType");
				int page = bundle.getInt("page");
				int size = bundle.getInt("size");
				
				// The Bundle supplies rid, commentType, page and size; a key that is absent reads
				// as null for the String and 0 for the ints.
				String json = httpActions.getCommentListV2(context, rid, ctype, page, size);
				LogUtil.info(TAG, "commentlist--json="+json);
				
				Gson gson = new Gson(); 
				Type fooType = new TypeToken<BaseEntity<CommentInfo>>() {}.getType();
				result = gson.fromJson(json, fooType);
				break;
			case 2:
			{
				// Unlike case 1, this checks the argument count before reading slot 3, and an
				// empty activity id also ends with a null result.
				if(objects.length <= 3 || null == objects[3])
	        		return null;
	        	
	        	String activityId = (String)objects[3];
	        	if(TextUtils.isEmpty(activityId))
	        		return null;
	        	
	        	json = httpActions.getActivityIntroduce(context, activityId);
	        	gson = new Gson();
	        	fooType = new TypeToken<BaseEntity<RuleInfo>>() {}.getType();
	        	result = gson.fromJson(json, fooType);
				break;
			}
			case 6:
			{
				// With no Bundle, or no reply, result stays null and the adapter gets the failure
				// call.
				if(objects.length > 3 && null != objects[3])
				{
					Bundle mBundle = (Bundle)objects[3];
					json = null;
					String activityId = mBundle.getString("activityid");
					int prizeType = mBundle.getInt("type");
					if(!TextUtils.isEmpty(activityId))
					{
			        	// The prize request only runs when activityid is non-empty.
			        	json = httpActions.getAllPrizeSet(context, activityId, prizeType);
					}
					LogUtil.debug(TAG, "LOTTERY DATA :"+json);
					
					if(!TextUtils.isEmpty(json))
					{
						gson = new Gson();
						fooType = new TypeToken<BaseEntity<List<PrizeSetBeans>>>() {}.getType();
						result = gson.fromJson(json, fooType);
					}
				}
				break;
			}
			case 7:	//中奖信息		
				if(objects.length > 3 && null != objects[3])
				{
					Bundle mBundle = (Bundle)objects[3];
					rid = mBundle.getString("rid");
					page = mBundle.getInt("page");
					size = mBundle.getInt("size");
					json = null;
					
					if(!TextUtils.isEmpty(rid))
					{
						// size is sent as a String while page is sent as an int.
						json = httpActions.getActivityWinInfo(context, rid, size+"", page);
					}
					
					if(!TextUtils.isEmpty(json))
					{
						gson = new Gson();
						fooType = new TypeToken<BaseEntity<LotteryListInfoEntity>>() {}.getType();
						result = gson.fromJson(json, fooType);
						
						// A reply that Gson parses to null cancels the task, and AsyncTask then
						// calls onCancelled instead of onPostExecute, so the adapter is not called
						// for it.
						if(null == result)
						{
							cancel(true);
							return null;
						}
					}
				}
				break;			
			case 8://上一集、下一集相关的剧集数据
				HttpActions2 action = new HttpActions2(context);
				List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
				paramList.add(new BasicNameValuePair("contentid", (String) objects[3]));
				// Requests page 1 with up to 1000 rows for the given content id and asks for six
				// fields; case 9 makes the same query but asks only for contentId and productId.
				json = action.programSearch(context, "1", 1, 1000, paramList, new String[] {
						"description", "himgM7", "categoryId", "contentId", "productId", "length" });
				if (!TextUtils.isEmpty(json) && json.length() > 0) {
					gson = new Gson();
					fooType = new TypeToken<BaseEntity<SeriesBean>>() {
					}.getType();
					result = gson.fromJson(json, fooType);
				}
				break;
			case 9:
				HttpActions2 action1 = new HttpActions2(context);
				List<BasicNameValuePair> paramList1 = new ArrayList<BasicNameValuePair>();
				paramList1.add(new BasicNameValuePair("contentid", (String) objects[3]));
				json = action1.programSearch(context, "1", 1, 1000, paramList1, new String[] { "contentId", "productId" });
				LogUtil.info(TAG, "-->剧集" + json);
				if (json != null && json.length() > 0) {
					gson = new Gson();
					fooType = new TypeToken<BaseEntity<SeriesBean>>() {
					}.getType();
					result = gson.fromJson(json, fooType);
				}
				break;
	        case 10: //资讯内容数据
	        	httpActions = new HttpActions2(context);
	        	List<VideoEntity.VidoeInfo.VideoBean> resultList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	        	// Cases 10 and 11 fetch the index JSON at the path in slot 3 and parse it the same
	        	// way, as a list of VideoBean.
	        	json = httpActions.getOmsIndexByPath(context, (String)objects[3]);
	            LogUtil.info(TAG, "information json-->" + json);
	            if (!TextUtils.isEmpty(json) && json.length() > 0) {
					gson = new Gson();
					fooType = new TypeToken<BaseEntity<List<VideoEntity.VidoeInfo.VideoBean>>>() {
					}.getType();
					result = gson.fromJson(json, fooType);
				}
	            break;
	        case 11://集合列表数据
				httpActions = new HttpActions2(context);
	        	json = httpActions.getOmsIndexByPath(context, (String)objects[3]);
	        	if (!TextUtils.isEmpty(json) && json.length() > 0) {
					gson = new Gson();
					fooType = new TypeToken<BaseEntity<List<VideoEntity.VidoeInfo.VideoBean>>>() {
					}.getType();
					result = gson.fromJson(json, fooType);
				}
				break;
			case 3:
			case 4:
			case 5:
			case 99://查询问题
				// Types 3, 4, 5 and 99 share one question request keyed by the id String in slot
				// 3.
				if (objects.length > 3 && !TextUtils.isEmpty((String) objects[3])) {
					httpActions = new HttpActions2(context);
					json = httpActions.getActivityVoteInfo(context, (String) objects[3]);

					if (TextUtils.isEmpty(json)) {
						LogUtil.debug(TAG, "getActivityVoteInfo return null.");
						result = null;
						break;
					}

					gson = new Gson();
					fooType = new TypeToken<BaseEntity<List<AnswerBean>>>() {
					}.getType();
					result = gson.fromJson(json, fooType);

					if (null == result) {
						cancel(true);
						return null;
					}

					// 在联网查询问题时，可以获取问题的答题类型
					List<AnswerBean> answerList = (List<AnswerBean>) result.getInfo();

					if (null != answerList && answerList.size() > 0) {
						// The first answer's type decides the reported type. For example, a first
						// AnswerBean whose getType() is 6 sets type to 5, a 5 sets it to 3, and
						// any other value sets it to 4. An empty list leaves the incoming type
						// unchanged.
						switch (answerList.get(0).getType()) {
						case 5:
							type = 3;// 结果展示
							break;
						case 6:
							type = 5;// 滚动竞猜
							break;
						default:
							type = 4;
						}
					}
				}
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
		// A failure passes 100 as the second argument and the type as the third, while a success
		// passes the type and then 0. For example, type 1 with code 0 calls onTabDataLoaded(pos,
		// 1, 0, result), and code 5 calls onTabDataLoaded(pos, 100, 1, result).
		if (result == null || result.getCode() != 0 ) {
			holder.adapter.onTabDataLoaded(position.intValue(), 100, type, result);
		} else {
			holder.adapter.onTabDataLoaded(position.intValue(), type, 0, result);
		}
	}
}
