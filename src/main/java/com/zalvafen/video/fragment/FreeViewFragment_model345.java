/*
 * Shows one recommendation area as a grid of equal-width cells. The area is either fetched by area
 * code on a background task or rendered from an area handed in through setData. Callers set the
 * code or the data before the view is created, because onCreateView calls loadData at once and
 * loadData reads only these two fields. A fetch runs LoadAreaTask.fetchArea on a pool thread and
 * then applyArea on the main thread, which either calls showError or stores the area in
 * recommendArea and calls showArea. The retry button runs loadData again, and onItemClick reads
 * recommendArea to find the clicked entry.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DivideEqualAdapter;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FreeViewFragment_model345 extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private View rootView;
	protected static String TAG = "FreeViewFragment_345";
	private List<RecommendData> items=new ArrayList<RecommendData>();
	private RecommendArea recommendArea;
	private StateRestoreListener listener;
	private String areaCode;
	private boolean isDataLoaded = false;
	private RelativeLayout titleLayout;
	private TextView errorText;
	private Button retryButton;
	private ProgressBar progressBar;
	private GridView gridView;

	public boolean isDataLoaded() {
		return isDataLoaded;
	}

	public void setDataLoaded(boolean isDataLoaded) {
		this.isDataLoaded = isDataLoaded;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no container's layout parameters are applied to the
		// root.
		rootView = inflater.inflate(R.layout.freeview_model, null);
		initViews();
		loadData();
		
		return rootView;	
	}
	
	/**
	 * Hides the included title view when the area has no label; an exception, such as one from a
	 * null area, is logged and the title is left as it was.
	 */
	private void showTitle(View rootView, RecommendArea recommendTab){
		View titleView = rootView.findViewById(R.id.include1);
		try {
			if(recommendTab.getLabel() == null){
				titleView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "title Show: "+e.getMessage());
		}	
		
	}
	
	/**
	 * An area code takes priority: when one is set, the area is fetched again even if setData also
	 * supplied an area. With neither set, nothing is loaded or shown.
	 */
	private void loadData() {
		if (areaCode != null) {
			LoadAreaTask task = new LoadAreaTask();
			// The task receives the code and then the activity as its two params, in the order
			// fetchArea reads them.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, areaCode,getActivity());
		} else if (areaCode == null && recommendArea != null) {
			RecommendHelper.setTitle(rootView, recommendArea, listener);
			showTitle(rootView, recommendArea);
			showArea(recommendArea);
		}
	}
	
	private void initViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.free_interact_loading);
		retryButton = (Button) rootView.findViewById(R.id.refresh_btfree);
		retryButton.setOnClickListener(this);
		errorText = (TextView) rootView.findViewById(R.id.NewErrInfo);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_free);
		gridView = (GridView) rootView.findViewById(R.id.freeview_grid);
		
	}
	
	/**
	 * Clears items and then appends every child's data to it, so calling this again (after a
	 * retry or a second load) replaces the earlier entries in the grid.
	 */
	public void showArea(RecommendArea recommendTab) {
		
		// Looks up the same grid as the gridView field (same id), typed as MyGridView.
		MyGridView gridView = (MyGridView)rootView.findViewById(R.id.freeview_grid);	
		List<RecommendChildren> childrens=recommendTab.getChildren();
		RecommendChildren children=null;
		items.clear();
		if(childrens!=null&&childrens.size()>0){
			for(int j=0;j<childrens.size();j++){
				LogUtil.info("aa", j + "次数" + "chilirenSize" + childrens.size());
				children=childrens.get(j);
				// 把每个子项的数据都添加到items中
				items.addAll(children.getData());
			}
		}		

		// The adapter gets the flattened entries of all children plus the area's own data and
		// code; the list passed is the items field itself.
		DivideEqualAdapter gridviewadapter = new DivideEqualAdapter(getActivity(),items,recommendTab.getData(),recommendTab.getAreaCode());
		gridviewadapter.setItemWidth(getItemWidth());
		gridviewadapter.setItemHeight(getItemHeight());
		gridView.setAdapter(gridviewadapter);

		gridView.setOnItemClickListener(this);
	}
	
	/** A cell's width: the screen width less 32dp of margins, shared among three columns (as DivideEqualAdapter does). */
	private int getItemWidth() {
		// Example: on a 1080 px screen where 32dp converts to 96 px, this gives (1080 - 96) / 3 =
		// 328 px.
		return (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(32)) / 3;
	}

	/** A cell's height: the short cells' 80:143 ratio of the width. */
	private int getItemHeight() {
		// With a width of 328 px this gives 328 * 80 / 143 = 183 px, because integer division
		// truncates.
		return getItemWidth() * 80 / 143;
	}

	public void setData(RecommendArea data, StateRestoreListener listener) {
		this.recommendArea = data;
		this.listener = listener;
	}
	
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	public class LoadAreaTask extends AsyncTask<Object, Void, RecommendArea> {
		/**
		 * Holds the parsed area and stays null when the request or parsing fails, so fetchArea
		 * then returns null.
		 */
		public RecommendArea result;

		@Override
		protected RecommendArea doInBackground(Object... params) {
			return fetchArea(params);
		}

		@Override
		protected void onPostExecute(RecommendArea result) {
			applyArea(result);
		}

		/**
		 * Runs on the main thread before the fetch. It shows the progress bar with the title
		 * layout and hides the grid and both error views, which also clears an earlier error
		 * before a retry.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titleLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Reads params as [area code, Context]. It returns null without making a request when
		 * fewer than two params are given or the code is empty.
		 */
		protected RecommendArea fetchArea(Object... params) {
			if (params == null || params.length < 2)
				return null;
			String areaCode = (String) params[0];
			if (TextUtils.isEmpty(areaCode))
				return null;
			Context context = (Context) params[1];
			String source = null;
			HttpActions2 api = new HttpActions2(context);
			try {
				source = api.getOmsIndexByPath(context, areaCode);
				Gson gson = new Gson();
				// A null or empty source makes Gson return null here; malformed JSON is caught
				// below and leaves the result null.
				result = gson.fromJson(source, RecommendArea.class);
				LogUtil.info(TAG, "获得" + source);
			} catch (ApiException e) {
				LogUtil.error(TAG, e.toString());
			} catch (JsonSyntaxException e) {
				LogUtil.error(TAG, e.toString());
			}
			return result;
		}

		/**
		 * Runs on the main thread with fetchArea's result. A null area, or one whose children list
		 * is null or empty, goes to showError. Otherwise the area becomes recommendArea, which
		 * onItemClick relies on, and the grid replaces the loading views.
		 */
		protected void applyArea(RecommendArea result) {
			if (result == null
					|| (null != result && result.getChildren() != null && result
							.getChildren().size() == 0)
					|| (result != null && result.getChildren() == null)) {
				showError(result);
				return;
			}
			recommendArea = result;
			RecommendHelper.setTitle(rootView, result, listener);
			showTitle(rootView, result);
			showArea(result);
			showTitle(rootView, result);
			titleLayout.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			return;
		}
	}
	/**
	 * Rebuilds the flattened list of every child's data from recommendArea on each click and opens
	 * the entry one before the clicked position. Position 0 does nothing, and position 3 opens
	 * index 2. recommendArea must already be set by setData or applyArea.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		List<RecommendData> datas=new ArrayList<RecommendData>();
		RecommendData recommendData=null;
		if(position>0){
			List<RecommendChildren> childrens=recommendArea.getChildren();
			if(childrens!=null&&childrens.size()>0){
				for(int i=0;i<childrens.size();i++){
					datas.addAll(childrens.get(i).getData());
				}
			}
			recommendData=datas.get(position-1);
			RecommendHelper.dispatchClick(getActivity(),CommonUtils.recommendToBundle(recommendData));
		}
	}
	
	public void showError(RecommendArea result) {
		// A null result or one with null or empty children shows the error and retry views.
		if (result == null || result.getChildren() == null || result.getChildren().isEmpty()) {
			errorText.setText("返回数据为空");
			titleLayout.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
    }

	@Override
	public void onClick(View v) {
		// Only the retry button is handled; it repeats loadData with the current area code or
		// data.
		if (R.id.refresh_btfree == v.getId()) {
			loadData();
		} 
	}

}
