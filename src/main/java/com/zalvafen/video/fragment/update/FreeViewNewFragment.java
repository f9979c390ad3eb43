/*
 * Shows a recommendation module as two grids, using either a cached entity or one fetched from the
 * server. onCreateView calls refresh. If an entity is already cached, refresh redraws it;
 * otherwise it calls loadData when getPath() gives a path. A successful load goes through
 * onEntityLoaded, which caches the entity and calls showData; a failed one shows an error view
 * whose click calls onClick, which runs refresh again. showData fills the main grid from the first
 * child's data and the entity's own data, and fills the secondary grid from the second child. A
 * click on a main-grid item flattens all the children's data and dispatches the item at position
 * minus one.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DivideEqualAdapter;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.RecommendChildAdapter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
     * GridView形式的精彩推荐
     */
public class FreeViewNewFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	    protected static String TAG = "FreeViewNewFragment";
	    private View             rootView;
	    /*精彩推荐数据列表gridView控件*/
	    private GridView gridView;
	    /*精彩推荐子项数据列表gridView控件*/
	    private MyGridView myGridView;
	    /*精彩推荐数据请求类*/
	    private ApiRequest<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>>> dataRequest;
	    
	    /*放置推荐数据的集合*/
	    private List<RecommendData> recommendList;
	    
	    /**
	     * Holds the last entity to show, set either by setStaticEntity or by a successful load;
	     * while it is non-null, refresh redraws it instead of sending a request.
	     */
	    private LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>> staticEntity;  //静态数据
	    
	    /**
	     * Only read and written through isLoaded and setLoaded; no other code in this class
	     * touches it.
	     */
	    private boolean loaded = false;
	    



	    public FreeViewNewFragment() {
	    	// The list is created once here; showData clears and refills this same instance before
	    	// handing it to each new adapter.
	    	recommendList = new ArrayList<RecommendData>();
	    }

	    public boolean isLoaded() {
	        return loaded;
	    }

	    public void setLoaded(boolean loaded) {
	        this.loaded = loaded;
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

	    	// Inflated without a parent, and also kept in rootView, which showData and the error
	    	// callback use to find views.
	    	View v = inflater.inflate(R.layout.freeview_model_viewstub, null);
	    	rootView = v;
	        gridView = (GridView) rootView.findViewById(R.id.freeview_grid);
	        setRootView(v);
	        setContentViews(new View[] {gridView});
	        // refresh runs on every view creation, so a recreated view redisplays the cached
	        // entity.
	        refresh();

	        return v;
	    }

	    
	    
	    
	    /**
	     * 
	     * loadData
	     * 创建数据请求对象，并添加到请求队列，获取model页面展示数据
	     */
	    private void loadData() {
	        // The loading state is shown before the request is queued; both callbacks hide it
	        // again.
	        hideContent();
	        showLoading();
	        dataRequest = new ApiRequest<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>(
	                new ApiRequest.ResponseListener<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>>>() {

	                    public void responseSuccess(LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>> entity) {
	                        onEntityLoaded(entity);

	                    }

	                    public void responseError(Response response) {
	                        hideLoading();
	                        hideContent();
	                        hideEmptyView();
	                        // Builds the message from the error string resource with the server
	                        // message and code; clicking the error view calls onClick, which
	                        // retries.
	                        StateViewManager.getInstance().showError(rootView, StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), response.getMsg(), response.getCode())).setOnClickListener(FreeViewNewFragment.this);
	                    }

	                });

	        Map<String, String> params = new HashMap<String, String>();

	        // The only query parameter is the module path, which refresh has already checked is
	        // non-null before calling here.
	        params.put("path", getPath());

	        // The TypeToken carries the full generic type so the response can be parsed into the
	        // nested entity; the request is added to the shared queue and one of the callbacks
	        // above runs later.
	        AppState.getInstance().getRequestQueue()
	        .add(
	                dataRequest
	                .createRequest(HttpRequestBuilder.getInstance()
	                        .buildDefaultIndexUrl(params),
	                        new TypeToken<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>>>() {}));

	    }

	    /**
	     * 
	     * onEntityLoaded(数据请求完成后，由数据请求类调用此方法加载数据)
	     * @param entity
	     */

	    private void onEntityLoaded(LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>> entity) {
	        hideLoading();
	        if (entity != null) {
	            // Caching the entity means a later refresh, such as a retry or a recreated view,
	            // redraws it without another request.
	            staticEntity = entity;
	            showContent();
	            showData(entity);
	        } else {
	            hideContent();
	            hideError();
	            hideLoading();
	            // A null entity clears the other states and shows an empty view instead.
	            showEmptyView();
	        }
	    }

	    /**
	     * 
	     * showEmptyView(没有数据填充视图)
	     */

	    private void showEmptyView() {
	        // The empty text is the empty string resource formatted with this module's title.
	        View emptyView = StateViewManager.getInstance()
	                .createEmptyView(
	                        StringUtils.format(StateViewManager.getInstance().getContext()
	                                .getString(R.string.empty), getTitle()));

	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);

	        params.addRule(RelativeLayout.CENTER_IN_PARENT);

	        ((ViewGroup) gridView.getParent()).addView(emptyView, params);

	        gridView.setEmptyView(emptyView);

	    }

	    /**
	     * 
	     * refresh(刷新界面)
	     */

	    private void refresh() {
	        // Branch order matters: cached data wins over the network, and a request is only made
	        // when a path exists.
	        if (staticEntity != null) {
	            showData(staticEntity);                  //如果返回的静态数据不为空，就显示加载静态数据
	        } else if (getPath() != null) {               //如果请求的链接地址不为空
	            loadData();                            //就加载接口数据
	        } else if (getPath()==null && staticEntity != null) {
	            showData(staticEntity);
	        }
	    }

	    /**
	     * 
	     * showData(填充数据显示界面)
	     * @param entity
	     */
	    public void showData(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {

	    	// A null entity leaves the current views unchanged.
	    	if(entity!=null){
	    		
	    		List<RecommendChildren> childrenBeans=entity.getChildren();
	    		// Cleared on every call, so repeated calls never stack old items.
	    		recommendList.clear();
	    		
	    		if(entity.getLabel()!=null){
	    			bindLabel(rootView, entity);
	    		}
	    		
	            if (!ListUtils.isEmpty(childrenBeans)) {
	            	
	            	// Only a non-null first child with non-empty data feeds the main grid;
	            	// otherwise the adapter gets an empty list plus the entity's own data.
	            	if(childrenBeans.get(0)!=null&&childrenBeans.get(0).getData()!=null&&childrenBeans.get(0).getData().size()>0){
	            		
	            		// The list is cleared at the start of showData, so each call shows the
	            		// first child's data once.
	            		recommendList.addAll(childrenBeans.get(0).getData());
	            	}
	            	
	            	}
	            DivideEqualAdapter adapter=new DivideEqualAdapter(getActivity(),recommendList,entity.getData(),entity.getAreaCode());
	            adapter.setModuleName(getTitle());
	            // The module title and id are passed on to the adapter along with the items.
	            adapter.setModuleId(getAreaId());
	            gridView.setAdapter(adapter);

	            gridView.setOnItemClickListener(this);
	            
	            // The secondary grid is looked up again on each call from the same root view.
	            myGridView=(MyGridView) rootView.findViewById(R.id.fragment_freeview_mygridview);
	            
	            // Needs at least two children: the second child's data feeds the secondary grid,
	            // and with fewer children that grid is hidden.
	            if(childrenBeans!=null&&childrenBeans.size()>=2){
	            	
	            	RecommendChildAdapter recommendChildAdapter=new RecommendChildAdapter(getActivity(),childrenBeans.get(1).getData());
	            	
	            	myGridView.setAdapter(recommendChildAdapter);
	            	
	            	
	            }else{
	            	
	            	myGridView.setVisibility(View.GONE);
	            	
	            }
	            
	            
	            showContent();
	    		
	    	}

	    }

	     /**
	      * Only stores the entity; nothing is redrawn until the next refresh.
	      */
	     public void setStaticEntity(
			LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> staticEntity) {
		this.staticEntity = staticEntity;
	}

	    /**
	     * Position 0 is ignored. Each non-null child's data is appended in order, and the item at
	     * position minus one is dispatched. For example, with children holding 3 and 2 items,
	     * position 4 gives index 3, which is the second child's first item.
	     */
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	List<RecommendData> listdata=new ArrayList<RecommendData>();
	    	
	    	if(position>0){
	    	
	    	  if(staticEntity!=null){
	    		
	    		List<RecommendChildren> childrenBeans=staticEntity.getChildren();
	    		
	            if (!ListUtils.isEmpty(childrenBeans)) {
	            	
	            	 for(int i=0;i<childrenBeans.size();i++){
	 	            	
	 	            	if(childrenBeans.get(i)!=null){
	 	            		
	 	            	   listdata.addAll(childrenBeans.get(i).getData());
	 	            	   
	 	            	}
	 	            	
	 	              }
		       	 }
	            
	            listdata.get(position-1).dealWithClickType(getActivity(),null);
	            
	    		}
	    	}

		}
	
		

		/**
	     * 
	     * onClick(出错后点击重新加载)
	     */

	    public void onClick(View view) {

	        // Hides the error and runs refresh, which loads again because no entity was cached on
	        // failure.
	        hideError();
	        refresh();

	    }



}
