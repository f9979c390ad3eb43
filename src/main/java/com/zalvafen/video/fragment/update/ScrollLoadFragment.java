/*
 * Loads a feed of recommended areas into a pull-to-refresh view. One request returns a "data"
 * array, and each entry becomes a fragment in an AreacodeFragmentManager over the child fragment
 * manager. When the first entry carries inline "data", every entry is added at once. Otherwise the
 * entries are read as paths and loaded one at a time through loadPath, each completion starting
 * the next. index, itemCount and paths are shared by the callbacks, footer refresh and onResume.
 * requestData resets them before each reload.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.JsonPath;
import com.zalvafen.video.fragment.AreacodeCommentFragment;
import com.zalvafen.video.fragment.AreacodeFragmentManager;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 瀑布流加载请求
 */
public class ScrollLoadFragment extends BaseFragment implements OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private final static String TAG = "ScrollLoadFragment";
    private PullToRefreshView refreshView;
    private VideoApi requester;
    private Context context;
    private AreacodeFragmentManager contentAdapter;
    private String recommendId;
    /** 当前加载到的Path的index */
    private int index = 0;
    /** path的Item数量 */
    private int itemCount = 0;
    private JSONArray jsonData;
    /**
     * Filled only when the response uses the path-only format; in the inline "data" format it
     * stays empty.
     */
    private List<JsonPath> paths;
    public AreacodeCommentFragment.InputViewProvider callback;

    public ScrollLoadFragment() {
        this.requester = new VideoApiImpl();
        paths = new ArrayList<JsonPath>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_layout, container, false);
        setRootView(view);
        refreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
        // The context comes from StateViewManager rather than getActivity(); it is used for
        // strings and toasts.
        this.context = StateViewManager.getInstance().getContext();
        this.contentAdapter = new AreacodeFragmentManager(getChildFragmentManager());
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        setContentViews(new View[] { refreshView });
        // The first load passes true, so a failure replaces the spinner with an error view rather
        // than a toast.
        showLoading();
        hideContent();
        requestData(true);
        return view;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pulling up only loads when paths remain; index is advanced by loadPath's callbacks, not
        // here.
        if (index < itemCount) {
            loadPath(paths.get(index));
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        LogUtil.info(TAG, "onHeaderRefresh");
        // A header refresh passes false, so a failure only shows a toast and the current content
        // stays.
        requestData(false);
    }

    public void setRecommendId(String recommendId) {
        // A null id is ignored and the previous recommendId is kept.
        if(recommendId != null){
            LogUtil.debug(TAG,"recommendId:"+recommendId);
            this.recommendId = recommendId;
        }
    }

    private void requestData(final boolean fromError) {
        requester.cancel(11);
        requester.cancel(12);
        refreshView.hideFooterView();
        // The counters and paths are reset before the request, so late callbacks from the old
        // chain compare against the new, empty state.
        itemCount = 0;
        index = 0;
        paths.clear();
        requester.loadRecommend(getPath(), recommendId, new ApiRequest.ApiCallback() {

            @Override
            public void responseSuccess(Object jsonString) {
                    handleResponse((String) jsonString);
            }

            public void handleResponse(String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    refreshView.onHeaderRefreshComplete(DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance()));
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONObject(jsonString).getJSONArray("data");
                        // itemCount is taken from the raw array length; handleResponseArray takes
                        // off the entries it cannot read.
                        itemCount = jsonArray.length();
                        // Fragments are cleared before handleResponseArray runs, so fragments
                        // added synchronously in new-format mode are kept.
                        contentAdapter.removeAllFragments();
                        handleResponseArray(jsonArray);
                    } catch (JSONException e) {
                        // A body that is not a JSON object with a "data" array shows the empty
                        // view, with the title or "" filled into the empty string resource.
                        showEmptyView(StringUtils.format(context.getString(R.string.empty),
                                TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
                    }
                } else {
                    showEmptyView(StringUtils.format(context.getString(R.string.empty),
                            TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
                }
            }

            @Override
            public void responseError(Response error) {
                // With fromError true the content is hidden and an error view appears; only the
                // error view built from a non-null Response gets this fragment as its click
                // listener, which retries through onClick.
                if (!fromError) {
                    // showToast
                    new MessageToast(context).show(context.getString(R.string.err_msg), 0);
                    refreshView.onHeaderRefreshComplete(DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance()));
                } else {
                    hideLoading();
                    hideContent();
                    refreshView.onHeaderRefreshComplete(DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance()));
                    if (error == null) {
                        showErrorView(context.getString(R.string.unknow));
                    } else {
                        showErrorView(StringUtils.format(context.getString(R.string.error), error.getMsg(), error
                                .getCode())).setOnClickListener(ScrollLoadFragment.this);
                    }
                }
            }

        });
    }

    private void handleResponseArray(JSONArray jsonArrayData) {
        requester.cancel(12);
        // The format is decided by entry 0 alone: if it has "data", every entry is read as inline
        // content. For example [{"path":"a","index":0}] stays in the path format, while
        // [{"path":"a","data":{"areaCode":5}}] switches to inline.
        boolean isOldVersion = true;
        for (int i = 0; i < jsonArrayData.length(); i++) {
            try {
                if ( 0 == i) {
                    if (jsonArrayData.getJSONObject(i).has("data")) {
                        isOldVersion = false;
                    }
                }

                if (isOldVersion) {
                    JsonPath p = new JsonPath();
                    // A missing "path" or "index" throws, and the catch decrements itemCount. For
                    // example, 3 entries with one bad entry give itemCount 2 and 2 paths, so index
                    // < itemCount still matches paths.
                    p.setPath(jsonArrayData.getJSONObject(i).getString("path"));
                    p.setIndex(jsonArrayData.getJSONObject(i).getInt("index"));
                    paths.add(p);
                } else {
                    // Inline entries without "data", or whose parse fails, are skipped without
                    // changing itemCount, so the last flag on the add below still counts against
                    // the raw array length.
                    if (jsonArrayData.getJSONObject(i).has("data")) {
                        JSONObject o = jsonArrayData.getJSONObject(i).getJSONObject("data");
                        int areaCode = o.getInt("areaCode");
                        String path = jsonArrayData.getJSONObject(i).getString("path");
                        // Content is revealed and the spinner hidden only when entry 0 is added.
                        if ( 0 == i) {
                            showContent();
                            hideLoading();
                        }

                        contentAdapter.addFragment(i == itemCount - 1, areaCode, o.toString(), path);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isOldVersion) {
                    itemCount--;
                }
            }
        }

        // Starts the sequential chain at index, which requestData has reset to 0.
        if (!ListUtils.isEmpty(paths)) {
            this.loadPath(paths.get(index));
        }
    }

    /**
     * 加载相应path
     */
    private void loadPath(final JsonPath jsonPath) {
        requester.cancel(12);
        // Both flags are captured before the asynchronous request, because index moves on by the
        // time the callbacks run.
        final boolean lastFlag = index == itemCount - 1; // 是否为最后一项
        final boolean firstFlag = index == 0; // 是否为第一项
        // A null or empty path adds a placeholder fragment with area code -9999 and the lost_param
        // message, then moves straight on to the next path.
        if (null == jsonPath || StringUtils.isEmpty(jsonPath.getPath())) {
            if (isFragmentAttached()) {
                contentAdapter.addFragment(index==itemCount, -9999, StringUtils.format(context.getString(R.string.lost_param), "path", jsonPath == null?"":jsonPath.getPath()), jsonPath == null?"":jsonPath.getPath());
                LogUtil.error(getString(R.string.lost_param), "path", jsonPath == null?"":jsonPath.getPath());
                index++;
                if (index < itemCount) {
                    loadPath(paths.get(index));
                }
            } else {
                // When the fragment is detached, index steps back and the chain stops without
                // loading further.
                index--;
            }
            return;
        }
        // Each success or failure of this request ends by calling loadPath for the next index, so
        // paths load strictly in order, one request at a time.
        requester.loadRecommendLazy(jsonPath.getPath(), recommendId, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object jsonString) {
                handleResponse(requestId, (String) jsonString);
            }

            @Override
            public void onRequestFail(int requestId, Response errorObj) {
                // A failed path adds no fragment; it only settles the footer and first-item state,
                // then the chain continues.
                if (lastFlag) {
                    refreshView.hideFooterView();
                }
                if (firstFlag) {
                    hideLoading();
                    showContent();
                }
                index++;
                if (index < itemCount) {
                    loadPath(paths.get(index));
                }
            }

            public void handleResponse(int requestId, String jsonRes) {
                JSONObject json;
                try {
                    json = new JSONObject(jsonRes);
                    int areaCode = json.getInt("areaCode");
                    if (isFragmentAttached()) {
                        // The old fragments are removed only when the first path arrives, so
                        // content from before a refresh stays visible until then.
                        if (firstFlag) {
                            contentAdapter.removeAllFragments();
                        }
                        contentAdapter.addFragment(lastFlag, areaCode, jsonRes, jsonPath.getPath());
                    } else {
                        // 如果fragment已经被移除了,index需要-1
                        if (index > 0) {
                            index--;
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.error("non json object. response=%s", jsonRes);
                }finally{
                if (lastFlag) {
                    refreshView.hideFooterView();
                }
                if (firstFlag) {
                    hideLoading();
                    showContent();
                    if (!isFragmentAttached()) {
                        if (index > 0) {
                            index--;
                        }
                        return;
                    }
                }
                refreshView.onFooterRefreshComplete(DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance()));
                }
                // Reached only when the fragment was attached or the response failed to parse, and
                // the finally block did not return.
                index++;
                if (index < itemCount) {
                    loadPath(paths.get(index));
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        hideError();
        showLoading();
        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chain restarts only when paths exist and index is still 0. For example, paths of
        // size 3 with index 0 reload paths[0]; index 2 returns.
        if (ListUtils.isEmpty(paths) || index != 0) {
            return;
        }

        if (!ListUtils.isEmpty(paths)) {
            loadPath(paths.get(index));
        }
    }

    public void setCallback(AreacodeCommentFragment.InputViewProvider callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        // Clears the area fragments before the view goes, so a new onCreateView starts with an
        // empty adapter.
        contentAdapter.removeAllFragments();
        super.onDestroyView();
    }
}
