/*
 * Shows one recommendation area in a pull-to-refresh grid and opens an item's click target when it
 * is tapped. Creating the view and each pull-down start a LoadAreaTask for this fragment's path.
 * The task returns either a RecommendArea parsed from the reply or a Response carrying an error
 * code and message. Its onPostExecute closes the refresh header, hides the loading state and
 * passes the result to showArea or showError. showArea stores the area, which onItemClick later
 * indexes by grid position.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.MessageUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.adapter.RecommendAreaAdapter;
import com.zalvafen.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AreaCodeNewRecommend extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Last area shown; its data list must stay in the same order as the adapter's items, because
     * onItemClick looks an item up by position.
     */
    private RecommendArea area;

    
    private PullToRefreshView refreshView;
    private GridView gridView;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View baseRoot = inflater.inflate(R.layout.fragment_new_recommend_layout, container, false);

        setRootView(baseRoot);
        
        refreshView    = (PullToRefreshView) baseRoot.findViewById(R.id.pulltorefreshview);
        gridView  = (GridView) baseRoot.findViewById(R.id.telecomgridview);
        
        setContentViews(refreshView, gridView);
        
        refreshView.setOnHeaderRefreshListener(this);
        gridView.setOnItemClickListener(this);
        
        // The loading state stays up until the task's onPostExecute hides it.
        showLoading();
        
        new LoadAreaTask().execute(getPath());
        
        return baseRoot;
    }
    

    public void showArea(RecommendArea recommendArea){
        
        showContent();
        
        area = recommendArea;
        
        refreshView.reset();
        
        // Only a null area or a null data list takes the empty path; a non-null empty list still
        // gets an adapter, which shows no items.
        if(area!=null&& area.getData()!=null){
            // A new adapter is built for each result rather than updating the old one, and
            // getIndex() is passed on to it.
            RecommendAreaAdapter adapter = new RecommendAreaAdapter(StateViewManager.getInstance().getContext());
            adapter.setData(area.getData());
            adapter.setIndex(getIndex());
            gridView.setAdapter(adapter);
        }else{
            MessageUtils messageUtils = MessageUtils.create(StateViewManager.getInstance().getContext().getString(R.string.empty)
                    , getTitle());
            View emptyView =  StateViewManager.getInstance().createMessageView(messageUtils);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The empty view is added two levels up, beside the refresh container, because the
            // grid sits inside it. Each empty result replaces the previous empty view there.
            ViewGroup parentView = (ViewGroup) gridView.getParent().getParent();
            View oldEmptyView = gridView.getEmptyView();
            if (oldEmptyView != null) {
                parentView.removeView(oldEmptyView);
            }
            parentView.addView(emptyView,params);
            gridView.setEmptyView(emptyView);
        }
        
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Each pull-down starts a fresh task for the same path, and the header is closed when that
        // task completes.
        new LoadAreaTask().execute(getPath());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(area!=null && !ListUtils.isEmpty(area.getData())){
            // position is the grid position, used directly as an index into the area's data.
            RecommendData clickedData = area.getData().get(position);
            clickedData.dealWithClickType(getActivity(), null);
        }
    }
    
    /**
     * An inner class, so it reads and updates this fragment's views directly when it finishes.
     */
    public class LoadAreaTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Object obj = null;
            // Missing or empty arguments give a Response with code -1 instead of a request.
            if (params == null || params != null && params.length < 1) {
                Response response = new Response();
                response.setCode(-1);
                response.setMsg("请求参数不全");
                obj = response;
            } else {
                String path = (String) params[0];
                // An empty path also yields code -1, with the path included in the message.
                if (TextUtils.isEmpty(path)) {
                    Response response = new Response();
                    response.setCode(-1);
                    response.setMsg("请求参数 path无效,path = " + path);
                    obj = response;
                } else {
                    HttpActions2 request = new HttpActions2(StateViewManager.getInstance().getContext());
                    try {
                        String json = request.getOmsIndexByPath(StateViewManager.getInstance().getContext(),path);
                        Logger.debug("LoadSwitchTabTask", "return json data :" + json);
                        // An empty reply leaves obj null; onPostExecute then passes null to
                        // showError, which ignores it, so only the loading state is hidden.
                        if (!TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            obj = gson.fromJson(json, RecommendArea.class);
                        }
                    } catch (ApiException e) {
                        // A server-side ApiException keeps its own code; any other exception, such
                        // as a Gson parse failure, becomes code -1 with its message.
                        Response response = new Response();
                        response.setCode(e.getCode());
                        response.setMsg(e.getMessage());
                        obj = response;
                    } catch (Exception e) {
                        Response response = new Response();
                        response.setCode(-1);
                        response.setMsg(e.getMessage());
                        obj = response;
                    }
                }
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object result) {

            // PullToRefreshView关闭头部刷新并设置刷新时间
            refreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            // Closing the header and hiding the loading state happen for every result, error or
            // not.
            hideLoading();
            // Anything that is not a RecommendArea is treated as a Response, including null.
            if (result instanceof RecommendArea) {
                RecommendArea area = (RecommendArea) result;
                showArea(area);
            } else {
                showError((Response) result);
            }

        }

    }
    
    /**
     * A null response shows nothing; otherwise the message and code go into an error view under
     * the shared error title.
     */
    private void showError(Response response){
        if(null!=response){
            String tileleText = response.getMsg();
            int errCode       = response.getCode();
            MessageUtils msg = MessageUtils.createWithCode(StateViewManager.getInstance().getContext().getString(R.string.error), tileleText, errCode);
            showErrorMessage(msg);
        }
        
    }
    

}
