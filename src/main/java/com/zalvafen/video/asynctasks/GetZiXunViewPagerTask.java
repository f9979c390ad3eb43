/*
 * Loads one tab of a pager in the background: related programs for type 3 or liked programs for
 * type 4, always page 1 with six items. execute must get three arguments in order: an Integer
 * position, an Integer type and a ZiXunLoadingHolder. doInBackground stores them in fields and
 * onPostExecute reads them back to pass the parsed BaseEntity to holder.adapter.setTabData.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.adapter.ZiXunViewPagerAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetZiXunViewPagerTask extends
		AsyncTask<Object, Object, BaseEntity<? extends Object>> {
	public static final String		TAG	= "GetZiXunViewPagerTask";
	private Context					context;
	private Bundle					bundle;
	private String					contentId;
	private String					productId;
	private String					categoryId;
	private String					ptype;
	private ZiXunViewPagerAdapter.ZiXunLoadingHolder		holder;
	/**
	 * position, type and holder are assigned only in doInBackground and used in onPostExecute, so
	 * they are unset before execute runs.
	 */
	private Integer					position;
	private int						type;
	private static final int		PAGESIZE	= 6;
	private boolean mLimitedContentType = false;
	private String					contentType;

	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		super.onPostExecute(result);
		if (result != null && result.getCode() == 0) {
			// On success the tab type goes in the second argument with 0 after it. On failure,
			// including a null result, 100 takes the second place and the type moves to the third.
			holder.adapter.setTabData(position, type, 0, result);
		} else {
			holder.adapter.setTabData(position, 100, type, result);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Keys are read from the Bundle once; contentId comes from the lowercase "contentid" key and
	 * can be replaced later through setContentId.
	 */
	public GetZiXunViewPagerTask(Context context,Bundle b ) {
		this.context = context;
		this.bundle = b;
		this.contentId = b.getString("contentid");
		this.productId = b.getString("productId");
		this.categoryId = b.getString("productId");
		this.ptype = b.getString("ptype");
		this.contentType = b.getString("contentType");
		this.mLimitedContentType = b.getBoolean("limited_contentType", false);
	}
	
	/**
	 * Takes effect only if called before execute, because doInBackground reads the field when it
	 * runs.
	 */
	public void setContentId(String contentId){
		this.contentId = contentId;
	}

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {
		position = (Integer) params[0];
		type = (Integer) params[1];
		holder = (ZiXunViewPagerAdapter.ZiXunLoadingHolder) params[2];
		BaseEntity<? extends Object> bs = null;
		String json = null;
		try {
			HttpActions2 httpsOperate = new HttpActions2(context);
			switch (type) {

			// With limited_contentType set, the typed variant also sends contentType and requests
			// contentType in the returned fields.
			case 3:
				// 相关节目
				if (!mLimitedContentType) {
					json = httpsOperate.getRelatedPrograms(context, contentId, productId, 1,
							PAGESIZE,
							new String[] { "description", "himgM6", "productId", "categoryId", "length" }, 3);
				}else {
					json = httpsOperate.getRelatedProgramsWithType(context, contentId, productId, contentType, 1,
							PAGESIZE,
							new String[] { "description", "himgM6", "productId", "categoryId", "length", "contentType" }, 3);
				}
				LogUtil.verbose(TAG, "getRelatedProgram json = " + json);
				// An empty reply leaves bs null, which onPostExecute treats as a failure.
				if (!TextUtils.isEmpty(json)) {
					bs = (BaseEntity<Object>) (new Gson()).fromJson(json,
							new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {
							}.getType());
					LogUtil.verbose(TAG, bs.toString());
				}
				break;
			// The like query passes contentType as an extra name-value pair. A type other than 3
			// or 4 makes no request and returns null.
			case 4:
				//喜欢节目
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("contentType", contentType));
				 json = httpsOperate.getLikePrograms(context, list, contentId, productId, 
						1, PAGESIZE, 
						new String[] { "description", "himgM6", "productId", "categoryId", "length", "contentType"}, 
						5);
				LogUtil.verbose(TAG, "getLikeProgram json = " + json);
				if (!TextUtils.isEmpty(json)) {
					bs = (BaseEntity<Object>) (new Gson()).fromJson(json,
							new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {
							}.getType());
					LogUtil.verbose(TAG, bs.toString());
				}
				break;
			}

		} catch (ApiException e) {
			// An ApiException turns into an entity that carries the exception's code and message,
			// so the adapter receives them through the failure branch when the code is nonzero.
			if (bs == null) {
				bs = new BaseEntity<Object>();
			}
			bs.setCode(e.getCode());
			bs.setMsg(e.getMessage());
		}
		return bs;

	}

}
