/*
 * Shows a list of entries grouped into visual blocks, built from a JSON index fetched at
 * FOUND_PATH. onCreateView calls initViews, which binds the views and installs the ApiRequest
 * listener, and then loadCachedData. loadCachedData renders the Volley cache entry if one exists
 * and refreshes from the network when online; otherwise it requests the data or shows the empty
 * view. Each result is stored in foundData. renderBlocks sorts the items into the blocks lists by
 * blockId, and renderBlock inflates one row per item into contentLayout. Taps dispatch on the item
 * id. The near row goes through a permission request (group 105), a GPS check and, if needed, the
 * settings screen (request code 16). A database-backed copy under type "found" can also be read or
 * written through CacheTask.
 */
package com.zalvafen.video.fragment.update;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.FoundAboutActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.ShakeShakeActivity;
import com.zalvafen.video.SubscriptionActivity;
import com.zalvafen.video.beans.FoundBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.VerticalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundNewFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FoundNewFragment.class.getName();

    /**
     * The latest parsed data, from the Volley cache, the network or CacheTask. renderBlocks reads
     * it and also inserts into its list.
     */
    private FoundBean foundData;
    /**
     * Created in initViews through initLoader. It must exist before loadCachedData or requestData
     * builds a request.
     */
    private ApiRequest<FoundBean> dataLoader;

    private View rootView;
    private LinearLayout contentLayout;
    private VerticalScrollView scrollView;

    private LayoutInflater inflater;
    /**
     * Taken from StateViewManager rather than the host activity; used for the location permission
     * check.
     */
    private Context context;

    // 路径常量
    private static final String FOUND_PATH = "/clt4/xtysxkhd/fxaz/index.json";

    /**
     * Compared with item ids in renderBlocks and renderBlock. 1 gets the near layout, 10 is the id
     * of the locally built entry, 11 is forced open and opens ShakeShakeActivity, and 5, 6, 8 and
     * 9 have their own click branches.
     */
    private static final int CONST_1 = 1;
    private static final int CONST_2 = 2;
    private static final int CONST_3 = 3;
    private static final int CONST_4 = 4;
    private static final int CONST_5 = 5;
    private static final int CONST_6 = 6;
    private static final int CONST_7 = 7;
    private static final int CONST_8 = 8;
    private static final int CONST_9 = 9;
    private static final int CONST_10 = 10;
    private static final int CONST_11 = 11;
    private static final int CONST_12 = 12;

    /**
     * One list per block; an item with blockId n goes into index n − 1. Cleared and rebuilt on
     * each renderBlocks.
     */
    private List<List<FoundBean.FoundItem>> blocks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews then sets the minimum size to the screen size.
        rootView = inflater.inflate(R.layout.found_new_layout, null);
        this.inflater = inflater;
        context = StateViewManager.getInstance().getContext();
        initViews();
        // initViews has already created dataLoader, which loadCachedData may use to queue a
        // request.
        loadCachedData();
        return rootView;
    }

    private void initViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.found_parent_ll);
        scrollView = (VerticalScrollView) rootView.findViewById(R.id.verticalscrollview);
        rootView.setMinimumHeight(StateViewManager.getInstance().getScreenHeight());
        rootView.setMinimumWidth(StateViewManager.getInstance().getScreenWidth());

        setContentViews(new View[]{scrollView});

        setRootView(rootView);

        setTitle(StateViewManager.getInstance().getContext().getString(R.string.menu_found));

        initLoader();
    }

    private void initLoader() {
        // On success, null or empty data shows the empty view, formatted with the title. Otherwise
        // the data is stored and rendered. On error, the error view shows the message and code.
        dataLoader = new ApiRequest<>(new ApiRequest.ResponseListener<FoundBean>() {
            @Override
            public void responseSuccess(FoundBean data) {
                hideLoading();
                hideError();
                hideEmptyView();
                if (data == null || ListUtils.isEmpty(data.getData())) {
                    showEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle()));
                } else {
                    showContent();
                    foundData = data;
                    renderBlocks();
                }
            }

            @Override
            public void responseError(Response error) {
                hideLoading();
                hideContent();
                hideEmptyView();
                // The error view's click listener is this fragment, so tapping it runs onClick,
                // which retries through requestData.
                StateViewManager.getInstance().showError(rootView, StringUtils.format(StateViewManager.getInstance().getContext()
                        .getString(R.string.error), error.getMsg(), error.getCode())).setOnClickListener(FoundNewFragment.this);
            }
        });
    }

    /*****
     *
     * 读取缓存数据，有网络时再请求更新
     *
     */
    public void loadCachedData() {
        try {
            // The key replaces every "/" with "_", so "/clt4/xtysxkhd/fxaz/index.json" becomes
            // "_clt4_xtysxkhd_fxaz_index.json".
            com.android.volley.Cache.Entry cacheEntry = AppState.getInstance().getRequestQueue().getCache().get(FOUND_PATH.replace("/", "_"));
            String jsonData = null;
            LogUtil.debug(TAG, "getDataFromCache");
            if (cacheEntry != null && cacheEntry.data != null) {
                // Decodes the cached bytes as UTF-8; any failure here or in parsing goes to the
                // catch below.
                jsonData = new String(cacheEntry.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(jsonData)) {
                foundData = new Gson().fromJson(jsonData, FoundBean.class);
                renderBlocks();
                // A network type of 0 or more counts as online. The cached content stays on screen
                // while the refresh is queued without a loading view; the response then re-renders
                // through the listener.
                if (NetworkUtil.getNetworkType() >= 0) {
                    Map<String, String> urlParams = new HashMap<>();
                    urlParams.put("path", FOUND_PATH);
                    AppState.getInstance().getRequestQueue().add(dataLoader.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(urlParams), new TypeToken<FoundBean>() {
                    }));

                }
            } else {
                // No cached JSON: online goes to the full request path; offline shows the empty
                // view with all other states hidden.
                if (NetworkUtil.getNetworkType() >= 0) {
                    requestData();
                } else {
                    hideContent();
                    hideError();
                    hideLoading();
                    showEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A bad cache, such as unreadable JSON, falls back to a full network request when online.
            if (NetworkUtil.getNetworkType() >= 0) {
                requestData();
            }
        }
    }

    /**
     * Offline falls back to loadCachedData. This cannot loop, because loadCachedData calls
     * requestData only when the network type is 0 or more.
     */
    public void requestData() {
        if (NetworkUtil.getNetworkType() < 0) {
            loadCachedData();
            return;
        }
        // Hides the other state views before showing loading, so only the spinner is visible until
        // the listener answers.
        hideContent();
        hideEmptyView();
        hideError();
        showLoading();

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("path", FOUND_PATH);
        try {
            // Any exception while building or queueing the request is only printed, and the
            // loading view stays up.
            AppState.getInstance().getRequestQueue().add(dataLoader.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(urlParams), new TypeToken<FoundBean>() {
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*****
     *
     * 渲染块数据方法
     */
    private void renderBlocks() {
        // The block count is the last item's blockId. For example, if the last item has blockId 4,
        // four empty lists are made, and every item must then have a blockId from 1 to 4.
        int blocksLength = getBlockCount();

        // Zero blocks returns early, so views from an earlier render stay in place.
        if (blocksLength <= 0) {
            return;
        }
        blocks.clear();
        /*****
         * 创建新块条目
         */
        for (int i = 0; i < blocksLength; i++) {
            ArrayList<FoundBean.FoundItem> sections = new ArrayList<>();
            blocks.add(sections);// 创建新块
        }

        // A locally built entry with id CONST_10 and clickType 2, pointing at the H5 host plus a
        // fixed path. blockId 1 places it in the first block, and index 0 makes it that block's
        // first row.
        FoundBean.FoundItem foundItem = new FoundBean.FoundItem();
        foundItem.setId(CONST_10);
        foundItem.setOpenType(1);
        foundItem.setTitle("活动专区");
        foundItem.setIsOpen(1);
        foundItem.setClickType(2);
        foundItem.setClickParam(ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/site/activity");
        foundItem.setBlockId(1);
        if (foundData.getData().size() >= 0) {
            foundData.getData().add(0, foundItem);
        }
        /*****
         *
         * 将条目分别放在不同的blocks中
         */
        for (FoundBean.FoundItem item : foundData.getData()) {
            // Items with id CONST_11 are always marked open, whatever the server sent.
            if (item.getId() == CONST_11) {
                item.setIsOpen(1);
            }
            // An item with blockId 0, or one larger than the last item's blockId, has no list at
            // that index. This line is outside the try below.
            blocks.get(item.getBlockId() - 1).add(item);
        }

        /*****
         *
         * 创建条目
         */
        try {
            // Old rows are removed before the blocks are drawn in order. An exception partway
            // through is swallowed and leaves the rows drawn so far.
            contentLayout.removeAllViews();
            for (List<FoundBean.FoundItem> items : blocks) {
                renderBlock(items);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Group 105 matches the request made in checkLocationPermission; results for other groups are
     * ignored.
     */
    BaseActivity.PermissionsResultCallback permissionCallback = new BaseActivity.PermissionsResultCallback() {
        @Override
        public void onPermissionsResult(int permGrp, String[] perms) {
            if (permGrp == 105) {
                startNearbyFlow();
            }
        }
    };

    /**
     * Requires the host activity to be a BaseActivity, since the callback and the permission
     * helper are reached through that cast.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
            ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 105);
        } else {
            startNearbyFlow();
        }
    }

    /**
     * Same GPS flow as in FoundFragment. With GPS on, the broadcast is sent and nearby opens;
     * otherwise a dialog offers settings (left), continuing without GPS (right), or nothing (close
     * and neutral).
     */
    private void startNearbyFlow() {
        if (CommonUtils.isGpsEnabled(getActivity())) {
            getActivity().sendBroadcast(new Intent("com.zalvafen.video.gps.lisenter"));
            openNearby();
        } else {
            MessageToast messageToast = new MessageToast(getActivity());
            messageToast.show(new MessageToast.DialogButtonListener() {

                @Override
                public void btnLeftClickListener(View v) {
                    getActivity().sendBroadcast(new Intent("com.zalvafen.video.gps.lisenter"));
                    // Request code 16 is matched in onActivityResult to go on to openNearby.
                    startActivityForResult(new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 16);
                }

                @Override
                public void btnRightClickListener(View v) {
                    openNearby();
                }

                @Override
                public void btnCloseClickListener(View v) {
                }

                @Override
                public void btnNeutralClickListener(View v) {
                }
            });
        }
    }

    /*****
     *
     * 渲染单个块
     */
    private void renderBlock(List<FoundBean.FoundItem> blocks) {
        // The parameter holds one block's items, not the whole blocks field.
        if (ListUtils.isEmpty(blocks)) {
            return;
        }

        /*****
         *
         * 全部关闭的block不显示出来
         */
        if (!hasOpenItem(blocks)) {
            return;
        }

        // Every block except the one with blockId 1 gets a 10dp coloured separator above it. The
        // check uses the block's first item.
        if (blocks.get(0).getBlockId() != 1) {
            View line = new View(getActivity());
            line.setBackgroundColor(StateViewManager.getInstance().getContext().getResources().getColor(R.color.recomment));
            LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(StateViewManager
                    .getInstance().getContext(), 10));
            line.setLayoutParams(lineLayoutParam);
            contentLayout.addView(line);
        }
        for (int i = 0; i < blocks.size(); i++) {
            final FoundBean.FoundItem item = blocks.get(i);
            View v = null;
            LinearLayout layout = null, near = null;
            MyImageView image = null;
            TextView title = null;
            View divider = null;
            // The near row has no image or title. Its click first checks location permission, and
            // its layout params come from the near view.
            if (item.getId() == CONST_1) {// 近
                v = inflater.inflate(R.layout.found_item_near, null);
                near = (LinearLayout) v.findViewById(R.id.ll_found_near);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*****
                         *
                         * 检测是否开启定位权限，没有则请求
                         */
                        checkLocationPermission();
                    }
                });
            } else {
                v = inflater.inflate(R.layout.found_item_normal, null);
                layout = (LinearLayout) v.findViewById(R.id.found_item);
                image = (MyImageView) v.findViewById(R.id.image);
                title = (TextView) v.findViewById(R.id.text);
                divider = v.findViewById(R.id.line_found);
                // The first row of each block hides its divider, so no line sits directly under
                // the block separator.
                if (i == 0) {
                    divider.setVisibility(View.GONE);
                }
                title.setText(item.getTitle());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids 5, 6 and 11 open fixed screens. 8 and 9 set VIP and then use the
                        // item's own click handling, and every other id uses only
                        // dealWithClickType.
                        if (item.getId() == CONST_5) {
                            Intent intent = new Intent();
                            intent.putExtra("title", getString(R.string.found_guess));
                            intent.putExtra("path", "/clt4/4G/2015ak4g/fx/cnxhzhy/index.json");
                            // found_type 1 here, against 0 in openNearby, with a different path.
                            intent.putExtra("found_type", 1);
                            intent.setClass(getActivity(), FoundAboutActivity.class);
                            getActivity().startActivity(intent);
                        } else if (item.getId() == CONST_8) {
                            AppState.getInstance().setVip(true);
                            item.dealWithClickType(getActivity(), null);
                        } else if (item.getId() == CONST_9) {
                            AppState.getInstance().setVip(true);
                            item.dealWithClickType(getActivity(), null);
                        } else if (item.getId() == CONST_6) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), SubscriptionActivity.class);
                            getActivity().startActivity(i);
                        } else if (item.getId() == CONST_11) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), ShakeShakeActivity.class);
                            getActivity().startActivity(i);
                        } else {
                            item.dealWithClickType(getActivity(), null);
                        }
                    }
                });
            }

            // For the near row, image is null, so loadItemIcon returns without doing anything.
            loadItemIcon(item, image);
            RelativeLayout.LayoutParams layoutParams = null;
            if (item.getId() == CONST_1) {
                // The cast assumes the row's root view in found_item_near sits in a
                // RelativeLayout, and the same holds for found_item below.
                layoutParams = (RelativeLayout.LayoutParams) near.getLayoutParams();
            } else {
                layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            }

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Both 1 and 2 count as visible; any other value hides the row.
            if (item.getIsOpen() == 1 || item.getIsOpen() == 2) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);

            }
            // A normal row whose image holds no drawable at this point is hidden, even if it is
            // open, so an empty icon hides the entry.
            if (item.getId() != CONST_1 && image.getDrawable() == null) {
                v.setVisibility(View.GONE);
            }

            if (v != null) {
                contentLayout.addView(v);
            }
        }

        rootView.invalidate();
    }

    /*****
     *
     * 获取块数量，即最后一个条目的blockId
     * 
     * @return int
     */
    private int getBlockCount() {
        // Returns 0 when there is no data, the list is empty or the last item is null;
        // renderBlocks then draws nothing.
        int blockCount = 0;
        if (foundData != null && !ListUtils.isEmpty(foundData.getData())) {
            FoundBean.FoundItem lastItem = foundData.getData().get(foundData.getData().size() - 1);
            if (lastItem != null) {
                blockCount = lastItem.getBlockId();
            }
        }
        return blockCount;
    }

    /*****
     *
     * 设置更新条目图标方法
     * 
     * @param item
     * @param image
     */
    private void loadItemIcon(FoundBean.FoundItem item, MyImageView image) {
        // A null image (the near row) or a null item skips loading; an empty icon string leaves
        // the image as inflated.
        if (image == null || item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getIcon())) {
            image.setImage(item.getIcon());
        }
    }

    /*****
     *
     * 判断块中是否有开启的条目
     *
     * @param list
     * @return boolean
     */
    private boolean hasOpenItem(List<FoundBean.FoundItem> list) {
        // True as soon as any item has isOpen == 1; an empty or null list gives false.
        if (ListUtils.isEmpty(list)) {
            return false;
        }
        for (FoundBean.FoundItem item : list) {
            if (item.getIsOpen() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in FoundFragment, any return with code 16 opens nearby whatever the result code.
        if (requestCode == 16) {
            openNearby();
        }
    }

    @Override
    public void onClick(View v) {
        // The retry path from the error view; requestData repeats these state changes when online.
        hideContent();
        hideEmptyView();
        hideError();
        showLoading();
        requestData();
    }

    /******
     *
     * 缓存数据方法
     *
     * @param s
     */
    private void saveToCache(String s) {
        // Stores the raw string under type "found" through a DAO built on the ORMLite helper from
        // OpenHelperManager.
        StaticData staticData = new StaticData();
        staticData.setType("found");
        staticData.setStaticData(s);
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));
        dao.save(staticData);
    }

    /*****
     *
     * 读取缓存数据方法
     *
     * @return String
     */
    private String readFromCache() {
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));

        // Reads back the string stored under type "found" by saveToCache.
        return dao.findByType("found");
    }

    /*****
     * 
     * 打开附近逻辑
     *
     */
    private void openNearby() {
        // Same destination and extras as openNearby in FoundFragment.
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.found_near));
        intent.putExtra("found_type", 0);
        intent.putExtra("path", "/clt4/4G/ak4goct/sywhq/sy/4Gmf/djdzk/index.json");
        intent.setClass(getActivity(), FoundAboutActivity.class);
        getActivity().startActivity(intent);
    }

    /***
     *
     * 异步数据任务
     *
     */
    private class CacheTask extends AsyncTask<String, Void, String> {
        /**
         * true writes params[0] to the database and returns an empty string; false reads the
         * stored string back.
         */
        private boolean saveMode;

        public CacheTask(boolean saveMode) {
            this.saveMode = saveMode;
        }

        @Override
        protected String doInBackground(String... params) {
            return cacheOrLoad(params);
        }

        protected String cacheOrLoad(String... params) {
            if (saveMode) {
                saveToCache(params[0]);
                return "";
            } else {
                return readFromCache();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            onResult(s);
        }

        /**
         * Only read mode touches the UI. A null value makes Gson return null, so foundData becomes
         * null and renderBlocks draws nothing, while the content view is still shown.
         */
        protected void onResult(String value) {
            super.onPostExecute(value);
            if (!saveMode) {
                hideLoading();
                hideError();
                hideEmptyView();
                showContent();
                FoundBean data = new Gson().fromJson(value, FoundBean.class);
                foundData = data;
                renderBlocks();
            }
        }
    }
}
