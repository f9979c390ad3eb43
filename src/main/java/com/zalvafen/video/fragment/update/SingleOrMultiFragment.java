/*
 * Shows one recommended area whose fragment type is chosen by the response's "areaCode". The area
 * is placed through an AreacodeFragmentManager on the host activity's support fragment manager,
 * into containerId. Inside ComplexActivity it first reads Volley's cache under the path with "/"
 * replaced by "_". It shows the cached area and then refreshes from the network unless the code is
 * 9. Elsewhere it requests directly. areaCode and cachedJson hold the last shown response so
 * onResume can re-add it; an area code of 9 whose only entry is area code 6 is shown as 60.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyLog;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.video.ComplexActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.AreacodeCommentFragment;
import com.zalvafen.video.fragment.AreacodeFragmentManager;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleOrMultiFragment extends BaseFragment implements OnClickListener {
    private final static String TAG = "SingleOrMultiFragment";
    private VideoApi requester;
    private AreacodeFragmentManager contentAdapter;
    private String recommendId;
    private LinearLayout container;
    /**
     * Must be set before onCreateView, because the adapter is built there with this id.
     */
    private int containerId = R.id.complex_fragment_layout;
    /**
     * Saved in onAttach and used for strings, toasts and the fragment manager; it must be a
     * FragmentActivity for the cast in onCreateView.
     */
    private Activity activity;
    /**
     * 0 means nothing is shown yet; onResume skips re-adding in that case.
     */
    private int areaCode;
    private String cachedJson;
    public AreacodeCommentFragment.InputViewProvider callback;
    /**
     * Passed to each added area fragment; reset on view creation and on every retry click.
     */
    private long lastRequestTime = 0L;

    public SingleOrMultiFragment() {
        requester = new VideoApiImpl();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_or_multi_layout, container, false);
        setRootView(view);

        this.lastRequestTime=System.currentTimeMillis();

        this.contentAdapter = new AreacodeFragmentManager(((FragmentActivity) activity).getSupportFragmentManager(),
                containerId);
        this.container = (LinearLayout) view.findViewById(R.id.container);
        setContentViews(new View[] { this.container });
        // The spinner is shown only when ads are enabled in AppState, but hideLoading is still
        // called later either way.
        if (AppState.getInstance().isAdEnabled()) {
            showLoading();
        }
        hideContent();
        if (activity instanceof ComplexActivity) {
            loadFromCache();
        } else {
            requestData(true);
        }

        return view;
    }

    /**
     * 先从缓存中加载数据，缓存不可用或仍需刷新时请求接口
     */
    private void loadFromCache() {
        try {
            VolleyLog.d("store path of complex is %s",Uri.encode(getPath().replace("/","_")));
            // The cache key replaces every "/" with "_", so a path "a/b" is looked up as "a_b".
            com.android.volley.Cache.Entry cache = AppState.getInstance().getRequestQueue().getCache().get(getPath().replace("/", "_"));

            String json = null;
            LogUtil.debug("SingleOrMultiFragment", "getDataFromCache");
            if (null != cache && null != cache.data) {
                json = new String(cache.data, "UTF-8");
            }

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    areaCode = jsonObject.getInt("areaCode");
                    cachedJson = json;
                    // isSpecialArea reads the field assigned just above, so areaCode must be set
                    // before this check.
                    if(isSpecialArea(jsonObject)){
                        areaCode = 60;
                    }
                    contentAdapter.removeAllFragments();
                    // The cached area is added with recommendId, while network responses go
                    // through showContent without it.
                    showContentWithId(areaCode, cachedJson, getPath(), recommendId);
                    showContent();
                    // A cached area code of 9 is shown without a refresh. Any other code,
                    // including 60, refreshes with fromError false, so a failure only toasts over
                    // the cached content.
                    if (areaCode != 9) {
                        requestData(false);
                    }
                } catch (JSONException e) {
                    requestData(true);
                }

            } else {
                requestData(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestData(true);
        }

    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setRecommendId(String recommendId) {
        if (recommendId != null) {
            LogUtil.debug(TAG, "recommendId:" + recommendId);
            this.recommendId = recommendId;
        }
    }

    private void requestData(final boolean fromError) {
        requester.cancel(11);
        if (fromError) {
            // Clearing the state means onResume shows nothing stale while a retry is in flight.
            areaCode = 0;
            cachedJson = null;
        }
        requester.loadRecommend(getPath(), recommendId, new ApiRequest.ApiCallback() {

            @Override
            public void responseSuccess(Object jsonString) {
                handleResponse((String) jsonString);
            }

            public void handleResponse(String jsonString) {
                hideLoading();
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        areaCode = jsonObject.getInt("areaCode");
                        cachedJson = jsonString;
                        if(isSpecialArea(jsonObject)){
                            areaCode = 60;
                        }
                        // A fragment is added only while attached, but showContent() reveals the
                        // container either way.
                        if (isFragmentAttached()) {
                            contentAdapter.removeAllFragments();// 先清除之前的
                            showContent(areaCode, cachedJson, getPath());

                        }
                        showContent();
                    } catch (JSONException e) {
                        // The JSON error is wrapped in a Volley ParseError only to fill the error
                        // string with its message and network time; the view is clickable for a
                        // retry.
                        com.android.volley.ParseError parseError = new com.android.volley.ParseError(e);
                        showErrorView(
                                StringUtils.format(activity.getString(R.string.error), parseError.getMessage(),
                                        parseError.getNetworkTimeMs())).setOnClickListener(SingleOrMultiFragment.this);
                    }
                } else {
                    showEmptyView(StringUtils.format(activity.getString(R.string.empty),
                            TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
                }
            }

            @Override
            public void responseError(Response error) {
                if (!fromError) {
                    new MessageToast(activity).show(activity.getString(R.string.err_msg), 0);
                } else {
                    hideLoading();
                    hideContent();
                    if (error == null) {
                        showErrorView(activity.getString(R.string.unknow));
                    } else {
                        showErrorView(
                                StringUtils.format(activity.getString(R.string.error), error.getMsg(), error.getCode()))
                                .setOnClickListener(SingleOrMultiFragment.this);
                    }
                }
            }
        });
    }

    /**
     * Unlike BaseFragment's showContent(), this overload adds the area fragment rather than
     * revealing views.
     */
    private void showContent(int areaCode, String jsonString, String path) {
        contentAdapter.addFragmentWithInfo(true, areaCode, jsonString, path, getTitle(), getExtras(), this.lastRequestTime);
    }

    private void showContentWithId(int areaCode, String jsonString, String path, String recommendId) {
        contentAdapter.addFragmentWithRecommendId(true, areaCode, jsonString, path, getTitle(), getExtras(), this.lastRequestTime, recommendId);

    }

    @Override
    public void onClick(View v) {
        this.lastRequestTime=System.currentTimeMillis();
        hideError();
        showLoading();
        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is re-added when the adapter's back stack has entries or no area has loaded.
        // Otherwise the area is rebuilt from cachedJson, for example after returning to this
        // fragment with areaCode 5.
        if (contentAdapter.getBackStackCount() > 0 || areaCode == 0)
            return;
        showContent(areaCode, cachedJson, getPath());
    }
    @Override
    public void onDestroyView() {
        contentAdapter.removeAllFragments();
        super.onDestroyView();
    }

    /**
     * areaCode为9且data中仅有一项、该项的areaCode为6时返回true
     * @param response json串
     * @return 是否满足上述条件
     */
    private boolean isSpecialArea(JSONObject response){
        // Uses the areaCode field rather than the response's own value, and any exception yields
        // false. For example {"areaCode":9,"data":[{"data":{"areaCode":6}}]} returns true, and the
        // callers then use 60.
        boolean isSpecial = false;
        try {
            if (areaCode == 9) {
                JSONArray jsonArray = response.getJSONArray("data");
                if ( jsonArray.length() ==1 ) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if ( null != jsonObject && jsonObject.has("data")) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (dataJsonObject.has("areaCode") && (dataJsonObject.getInt("areaCode") == 6)) {
                            isSpecial = true;
                        }
                    }
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSpecial;
    }
}
