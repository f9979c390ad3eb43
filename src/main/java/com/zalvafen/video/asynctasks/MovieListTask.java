/*
 * Loads one page of a movie list for MovieListActivity through a program search. doInBackground
 * turns the request Bundle (pno, psize, recommendid, clickparam, cid, cname, productId, orderby)
 * into name-value parameters and asks for a fixed set of fields. On success it writes the total
 * count into the activity and puts the video list into the same Bundle under TVShowList. An
 * ApiException instead stores statusCode and msg in that Bundle. onPostExecute shows a toast for
 * an error code or delivers the list through onMovieListLoaded, and cancellation, including an
 * empty reply, ends with onLoadMoreComplete.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.video.MovieListActivity;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MovieListTask extends AsyncTask<Bundle, Integer, Bundle> {
	private final String TAG = MovieListTask.class.getSimpleName();
	private Context context;

	public MovieListTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Bundle... bundles) {
		Bundle bundle = bundles[0];
		if(bundle == null)
			return null;
		
		// Missing pno or psize read as 0 and are passed to the search unchanged.
		int pageNum = bundle.getInt("pno"); 
		int pageSize = bundle.getInt("psize"); 
		String recommendId = bundle.getString("recommendid");
		String strparam = bundle.getString("clickparam");
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		if(!TextUtils.isEmpty(strparam)){
			// clickparam is parsed when it contains '&' or '=', so a single "k=v" pair is also added.
			// For "a=1&b=" the list gets a=1 and b with an empty value.
			if(strparam.contains("&") || strparam.contains("=")){
				String[] strs = strparam.split("&");
				if(strs != null && strs.length > 0){
					for(int i = 0; i < strs.length; i++){
						String param = strs[i];
						if(!TextUtils.isEmpty(param)){
							// The '=' test looks at the whole string rather than at each piece, so
							// a piece with no '=', such as b in "a=1&b", is still added with an
							// empty value.
							if(strparam.contains("=")){
								String[] params = param.split("=");
								if(!TextUtils.isEmpty(params[0])){
									paramList.add(new BasicNameValuePair(params[0], params.length < 2 || TextUtils.isEmpty(params[1]) ? "" : params[1]));
								}
							}
						}
						
					}
				}
			}
		}
		if(!TextUtils.isEmpty(recommendId)){
			// recommendid holds the id and, after a '&', the event, as in "12&x"; without a '&'
			// only the id is sent.
			String[] ids = recommendId.split("&");
			paramList.add( new BasicNameValuePair("recommendid",ids[0]));
			if (ids.length > 1) {
				paramList.add( new BasicNameValuePair("recEvent2",ids[1]));
			}
		}
		String categoryId = null;
		String categoryName = null;
		String productId = null;
        // The optional values are added below only when they are non-empty, after the clickparam
        // and recommendid pairs.
        if (bundle.containsKey("cid")) {  
        	categoryId = bundle.getString("cid");
        }
        if (bundle.containsKey("cname")) {  
        	categoryName = bundle.getString("cname");
        }
        if (bundle.containsKey("productId")) {  
        	productId = bundle.getString("productId");
        }
        String orderBy = null;
        if (bundle.containsKey("orderby")) {  
        	orderBy = bundle.getString("orderby");
        }
		LogUtil.verbose(TAG, " pageNum = "+pageNum);
		LogUtil.verbose(TAG, " pageSize = "+pageSize);
		LogUtil.verbose(TAG, " categoryId = "+categoryId);
		LogUtil.verbose(TAG, " categoryName = "+categoryName);
		LogUtil.verbose(TAG, " productId = "+productId);
		
		HttpActions2 action = new HttpActions2(context);
		// These are the fields requested for each result row; programSearch is called with "1" and
		// the page number and size.
		String[] valueList = new String[] { 
				"description",
				"himgM7",
				"himgM8", 
				"imgM7",
				"imgM8", 
				"categoryId",
				"productId", 
				"length",
				"contentType",
				"publishTime" };
		
		try {
			
			if(!TextUtils.isEmpty(categoryId)){
				paramList.add( new BasicNameValuePair("cid",categoryId));
			}
			if(!TextUtils.isEmpty(categoryName)){
				paramList.add( new BasicNameValuePair("categoryname",categoryName));
			}
			if(!TextUtils.isEmpty(productId)){
				paramList.add( new BasicNameValuePair("productId",productId));
			}
			if(!TextUtils.isEmpty(orderBy)){
				paramList.add( new BasicNameValuePair("orderby",orderBy));
			}
			
			
			String json = action.programSearch(context, "1", pageNum, pageSize,paramList, valueList);
			
			if (!TextUtils.isEmpty(json)) {
				VideoEntity entity = ResponseParser.getInstance().parseVideoEntity(json);
				LogUtil.verbose(TAG, " code = "+entity.getCode());
				LogUtil.verbose(TAG, " msg = "+entity.getMsg());
				LogUtil.verbose(TAG, " total = "+entity.getInfo().getTotal());
				((MovieListActivity) context).totalCount = entity.getInfo().getTotal();
				ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
				videoList.addAll(entity.getInfo().getData());
				LogUtil.verbose(TAG, " total = "+entity.getInfo().getData());
				
			    //给videoList的集合中的对象的playType重新赋值（视频）
	        	for(VideoBean data : videoList){
	        		data.setPlayType("1");    	        
			    }
				
				bundle.putParcelableArrayList("TVShowList", videoList);
			} else {
				// An empty reply cancels the task, so onCancelled runs instead of onPostExecute.
				cancel(true);
			}
		} catch(ApiException e){
			e.printStackTrace();
			// The error code and message travel back in the request Bundle itself, which
			// onPostExecute checks through statusCode.
			bundle.putInt("statusCode", e.getCode());
			bundle.putString("msg", e.getMessage());
		}catch (Exception e) {
			// Any other exception returns null, and onPostExecute then returns without a toast or
			// a list.
			return null;
		}

		return bundle;
	}

	/**
	 * 加载完更新UI的逻辑
	 */
	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);

		if (result == null) {
			return;
		}
		// A Bundle without statusCode took the success path.
		if (!result.containsKey("statusCode")) {
			;
		} else {
			if(0 != result.getInt("statusCode")) {
				// A nonzero code shows the message together with the code, for example "msg(500)",
				// except that code 926 shows nothing. In both cases the list is not delivered.
				if(926 != result.getInt("statusCode"))
					new MessageToast(context).show(null, result.getString("msg")+"("+ result.getInt("statusCode")+")", null, null);
				
				cancel(true);
				return;
			}
		}
		
		ArrayList<VideoBean> videoList = result.getParcelableArrayList("TVShowList");

		if (result != null && videoList != null) {
			for (int i = 0; i < videoList.size(); i++) {
				VideoEntity.VidoeInfo.VideoBean entity = videoList.get(i);
				// Items with a null play type get "1" again before they are handed to the
				// activity.
				if (entity.getPlayType() == null) {
					entity.setPlayType("1");
				}
			}
			// The list is delivered only when the context is a MovieListActivity.
			if (MovieListActivity.class.isInstance(context)) {
				((MovieListActivity) context).onMovieListLoaded(videoList);
			}
		} else {
			// Reached when the Bundle has no TVShowList, for example after an ApiException with
			// code 0.
			new MessageToast(context).show(null,"No Data!", null,null);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		LogUtil.info(TAG, "--> onCancelled");
		
		// Lets the activity finish its load-more state when the task is cancelled.
		if (MovieListActivity.class.isInstance(context)) {
			((MovieListActivity) context).onLoadMoreComplete();
		}
	}

}
