/*
 * Shows one free-zone recommendation area as a grid, toggling between a loading state, an error
 * with retry, and the grid. With a cacheKey, LoadTask reads and parses the cached JSON on a
 * background thread; otherwise the area passed to setData is shown directly. The data of all the
 * area's children is flattened into one list for the adapter, and the area's own data is passed
 * alongside it. A tapped item at position n opens the n-th flattened item, and position 0 does
 * nothing.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DivideEqualAdapter;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 免费专区 model_12
 *
 */
public class FreeViewFragment_model12 extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	protected static String TAG = "FreeViewFragment_model_12";

	/**
	 * Handed to RecommendHelper.setTitle along with the area.
	 */
	private StateRestoreListener listener;
	/**
	 * When set, the cache read is used and any area from setData is ignored.
	 */
	private String cacheKey;
	private RecommendArea area;
	
	private ProgressBar loadingBar;
	private Button retryButton;
	private TextView errorText;
	
	private RelativeLayout titleLayout;
	private MyGridView gridView;
	private List<RecommendData> items = new ArrayList<RecommendData>();

	private View rootView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.freeview_model, null);
		
		bindViews();
		loadArea();
		
		return rootView;
	}

	/**
	 * 显示标题
	 * @param view
	 */
	private void showTitle(View view,RecommendArea recommendArea) {
	    // The header is hidden only when the label is null; any exception, such as from a null
	    // area, is logged.
	    View includeView=view.findViewById(R.id.include1);
		try {
			if(recommendArea.getLabel()==null){
		    	includeView.setVisibility(View.GONE);
		    }
		} catch (Exception e) {
			LogUtil.error(TAG, "title Show: " + e.getMessage());
		}
	}
	
	private void loadArea() {
		// If cacheKey and area are both null, nothing is shown.
		if (null != cacheKey) {
			// The thread-pool executor lets this task run alongside other AsyncTasks. The argument
			// order (key, then activity) is the order readArea expects.
			new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cacheKey, getActivity());
		} else if (null == cacheKey && null != area) {
			RecommendHelper.setTitle(rootView, area, listener);
			showTitle(rootView,area);
			showArea(area);
		}
	}

	
	private void bindViews() {
		loadingBar = (ProgressBar) rootView.findViewById(R.id.free_interact_loading);
		retryButton = (Button) rootView.findViewById(R.id.refresh_btfree);
		retryButton.setOnClickListener(this);
		errorText = (TextView) rootView.findViewById(R.id.NewErrInfo);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_free);
		gridView = (MyGridView) rootView.findViewById(R.id.freeview_grid);
	}

	public void showArea(RecommendArea area) {
		MyGridView gridView = (MyGridView) rootView.findViewById(R.id.freeview_grid);
		/**为了得到子模块的data*/
		List<RecommendChildren> childrenList = area.getChildren();
		List<RecommendData> containter = area.getData();
		items.clear();
		if(childrenList != null && childrenList.size() > 0){
			for (int i = 0; i < childrenList.size(); i++) {
		            // Items are rebuilt on each call, so calling showArea again does not
		            // append the children's data a second time.
		            items.addAll(childrenList.get(i).getData());
		        }
		}
		// The flattened child items and the area's own data are passed separately, together with
		// the area code.
		DivideEqualAdapter adapter = new DivideEqualAdapter(getActivity(), items,containter,area.getAreaCode());
		adapter.setPageTag(getTitle());
		adapter.setPageName(getTitle());
		gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
	}
	
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * Must be called before the view is created for loadArea to use it, unless a cacheKey is set.
	 */
	public void setData(RecommendArea area, StateRestoreListener listener) {
		this.area = area;
		this.listener = listener;
	}
	
	public class LoadTask extends AsyncTask<Object, Object, RecommendArea> {

		public RecommendArea result;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titleLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected RecommendArea doInBackground(Object... args) {
			return readArea(args);
		}

		protected RecommendArea readArea(Object... args) {
			// Missing arguments or an empty key return null, which leads to the error view.
			if (args == null || args.length < 2) {
				return null;
			}
			
			String file = (String)args[0];
			if (TextUtils.isEmpty(file)) {
				return null;
			}
			
			Context context = (Context)args[1];
			HttpActions2 httpActions2 = new HttpActions2(context);
			
			try {
				// A RuntimeException from the read or from parsing is logged, and result then
				// stays null.
				String json = httpActions2.getCacheJson(context, file);
				Gson gson = new Gson();
				result = gson.fromJson(json, RecommendArea.class);
			} catch (RuntimeException e) {
				LogUtil.error(TAG, e.toString());
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(RecommendArea result) {
			applyArea(result);
		}
		
		protected void applyArea(RecommendArea area) {
			// A missing or empty children list counts as a failure. showError only changes the
			// views for a null area, so every failure is reported as a null area.
			if (area == null ||
					(area != null && area.getChildren() != null && area.getChildren().size() == 0) ||
					(area != null && area.getChildren() == null)) {
				showError(null);
				return;
			}
			
			// The loaded area is stored so onItemClick can flatten its children later.
			FreeViewFragment_model12.this.area = area;
			
			RecommendHelper.setTitle(rootView, area, listener);
			showTitle(rootView,area);
			showArea(area);
			
			// The title layout is visible only during loading and error, so it is hidden once the
			// grid shows.
			titleLayout.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	public void showError(RecommendArea area) {
		if (area == null) {
			// A fixed message is shown with a retry button. Any non-null argument changes nothing.
			errorText.setText("返回数据为空");
			titleLayout.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		
		// Retry runs loadArea again, which re-reads the cache when a key is set.
		if(R.id.refresh_btfree == vid)
			loadArea();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		List<RecommendData> items = new ArrayList<RecommendData>();
		// Position 0 is skipped, and position n maps to flattened item n-1. For example, position
		// 3 opens the third child item, using the current area.
		if(position > 0){
			List<RecommendChildren> childrenList = area.getChildren();
			/**为了得到子模块的data*/
			if(childrenList != null && childrenList.size() > 0){
				for (int i = 0; i < childrenList.size(); i++) {
					items.addAll(childrenList.get(i).getData());
				}
			}
			RecommendData item = items.get(position - 1);
			Bundle bundle = CommonUtils.recommendToBundle(item);
			RecommendHelper.dispatchClick(getActivity(),bundle);
		}
	}
}
