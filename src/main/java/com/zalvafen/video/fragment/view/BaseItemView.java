/*
 * Provides an abstract vertical LinearLayout base for recommendation area items. It binds an
 * area's title header, builds comma-separated statistics labels, requests ads for the zone numbers
 * of listed items, and runs a bottom bar with up to two action buttons and a change-batch button.
 * parentView must be set before bindBottomViews runs, and bindBottomViews must run before
 * refreshBottomState. Change-batch clicks rotate currentData through the original items plus
 * staticData's change-batch items, one page at a time, and store each new page in a static map
 * keyed by label name. prepareShowData reads that map back, so a rebuilt view for the same label
 * shows the last chosen page.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.staticdata.StaticDataListener;
import com.zalvafen.request.staticdata.StaticDataRepository;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.AdResponse;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.beans.staticbean.LableStaticArea;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.ViewHolder;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ViewHolder callbacks are mapped onto the loading, empty and error states that
 * StateViewManager shows on parentView.
 */
public abstract class BaseItemView extends LinearLayout implements ViewHolder {

    /**
     * Area data whose bottomClick, changeBat, children, data and label entries drive the bottom
     * bar, batch rotation and cache key; it is read here but never assigned in this class.
     */
    protected LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>,
            List<DataStaticItem120Entity<List<RecommendData>>>> staticData;
    protected List<AdInitBean> adZoneList = null;
    /**
     * Comma-separated positions of the items that had a zone number, kept parallel to the string
     * joinZoneNos returns; it is reset on every call.
     */
    protected String zoneIndexes = "";
    protected String zoneNoLabel = "";
    /**
     * Created on the first loadAdData call and reused for later requests from the same view.
     */
    protected StaticDataListener adRequester = null;
    /**
     * Items currently on show; onChangeBatch, restoreFromCache and prepareShowData each rewrite
     * it.
     */
    protected List<RecommendData> currentData = new ArrayList<RecommendData>();
    /**
     * True only while onChangeBatch is running, so restoreFromCache does not overwrite the page
     * being chosen.
     */
    protected boolean changeBatchFlag;
    protected Context context;
    protected LinearLayout bottomLay1, bottomLay2, bottomLay3;
    protected TextView bottomTv1, bottomTv2, bottomTv3;
    protected View parentView;
    protected ImageView bottomIv1, bottomIv2, bottomIv3;
    protected LinearLayout bottomLayout;
    /**
     * 栏目名称，比如 "电影"
     */
    protected String areaLabelName;
    protected String tabName;
    protected int areaCode;//栏目编码
    protected String packageName;
    private View[] subContentViews;
    /**
     * Holds the title view inflated from the viewsub_title stub, or null until bindArea first
     * finds something to show.
     */
    private View adView;
    /**
     * Pages to cycle through; the page after the current one sits at the front and the current
     * page sits at the end.
     */
    private List<RecommendData> rotationList;
    /**
     * Static, so it is shared by every instance; views with the same label name see each other's
     * last chosen page.
     */
    private static HashMap<String, List<RecommendData>> cacheByLabel;
    /**
     * Number of items per change-batch page, taken from the size of currentData when the rotation
     * list is built.
     */
    private int pageSize = 1;
    /**
     * Cleared by refreshBottomState so the first change-batch click after new data rebuilds
     * rotationList.
     */
    private boolean batchRotated;
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>,
            List<DataStaticItem120Entity<List<RecommendData>>>> childrenEntity;

    /**
     * initLayout runs inside this super constructor, so subclass field initializers have not yet
     * run when it executes. Orientation is set to vertical only after it returns.
     */
    public BaseItemView(Context context) {
        super(context);
        this.context = context;
        initLayout();
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract void initLayout();

    public String getPakageName() {
        return packageName;
    }

    public void setPakageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAreaLabelName() {
        return areaLabelName;
    }

    /**
     * 设置栏目标签名，比如 "电影"
     */
    public void setAreaLabelName(String areaLabelName) {
        this.areaLabelName = areaLabelName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int code) {
        this.areaCode = code;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View view) {
        this.parentView = view;
    }

    public View[] getSubContentView() {
        return subContentViews;
    }

    public void setSubContentView(View... views) {
        this.subContentViews = views;
    }

    protected void bindArea(View parent, LableStaticArea<RecommendData, RecommendData, RecommendData, List<RecommendData>> staticArea) {
        if (staticArea != null) {
            // This local copy shadows the field, so the field keeps its value while the title and
            // the event strings use the area's own code.
            int areaCode = staticArea.getAreaCode();
            List<RecommendData> tags = staticArea.getTags();
            RecommendData link = staticArea.getLink();
            RecommendData more = staticArea.getMore();
            RecommendData label = staticArea.getLabel();
            if (label != null) {
                // more's event string below uses this name; when label is null it reuses whatever
                // areaLabelName held before.
                areaLabelName = label.getName();
                label.setRecEvent(buildEventParams(tabName, areaLabelName, areaCode + "", -1));
            }
            if (more != null) {
                more.setRecEvent(buildEventParams(tabName, areaLabelName, areaCode + "", -1));
            }
            // With no label, link, more or tags there is nothing to show, so a title shown by an
            // earlier bind is hidden.
            if (label == null && link == null && more == null && ListUtils.isEmpty(tags)) {
                if (null != adView) {
                    adView.setVisibility(View.GONE);
                }
            } else {
                // A ViewStub leaves its parent once inflated, so this lookup finds it only on the
                // first bind; later binds go to the else branch and reuse adView.
                ViewStub titleViewStub = (ViewStub) parent.findViewById(R.id.viewsub_title);
                if (titleViewStub != null) {
                    adView = titleViewStub.inflate();
                    RecommendHelper.setTitleWithItems(adView, tags, more, link, label, areaCode);
                } else {
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        RecommendHelper.setTitleWithItems(adView, tags, more, link, label, areaCode);
                    }
                }
            }
        }
    }

    protected void hideTitle() {
        if (null != adView) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewShow() {
        // Shows the loading state on parentView; onViewHide removes it.
        StateViewManager.getInstance().showLoading(parentView);
    }

    @Override
    public void onViewHide() {
        StateViewManager.getInstance().hideLoading(parentView);
    }

    @Override
    public void showSubViews() {
        // Null entries are skipped, and a null or empty array does nothing.
        if (null != subContentViews && subContentViews.length > 0) {
            for (int i = 0; i < subContentViews.length; i++) {
                final View view = subContentViews[i];
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void hideSubViews() {
        if (null != subContentViews && subContentViews.length > 0) {
            for (int i = 0; i < subContentViews.length; i++) {
                final View view = subContentViews[i];
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void release() {
        StateViewManager.getInstance().hideEmpty(parentView);
    }

    @Override
    public View findViewByName(String name) {
        // Shows the empty state on parentView with the given name and returns whatever view
        // showEmpty returns.
        return StateViewManager.getInstance().showEmpty(parentView, name);
    }

    @Override
    public View findViewByLabel(String label) {
        // Always returns null.
        return null;
    }

    @Override
    public View findViewByKey(String key) {
        // Shows the error state on parentView with the given key; onPause hides it again.
        return StateViewManager.getInstance().showError(parentView, key);
    }

    @Override
    public void onFinish2() {
    }

    @Override
    public void onPause() {
        StateViewManager.getInstance().hideError(parentView);
    }

    protected static View inflateView(Context context, int resourceID, ViewGroup parent) {
        // With attachToRoot true the inflated layout is added to parent, and the return value is
        // parent itself rather than the inflated root.
        return LayoutInflater.from(context).inflate(resourceID, parent, true);
    }

    /**
     * 拼接统计事件参数：页面名,tabName,label,areaCode,clickType
     */
    public String buildEventParams(String tabName, String label, String areaCode, int clickType) {
        // Builds five fields: package name, or 综合页 when null, then tab, label, areaCode and
        // clickType. ASCII commas in tab and label become full-width commas so they cannot split
        // fields, and a null tab or label leaves an empty field. Example: packageName null,
        // tabName "a,b", label null, areaCode "12", clickType -1 gives "综合页,a，b,,12,-1". A null
        // areaCode is appended as the text "null".
        StringBuilder sb = new StringBuilder();

        if (packageName == null) {
            sb.append("综合页");
            sb.append(",");
        } else {
            sb.append(packageName);
            sb.append(",");
        }

        if (tabName == null) {
            sb.append(",");
        } else {
            sb.append(tabName.replaceAll(",", "，"));
            sb.append(",");
        }
        if (label == null) {
            sb.append(",");
        } else {
            sb.append(label.replaceAll(",", "，"));
            sb.append(",");
        }
        sb.append(areaCode).append(",");
        sb.append(clickType);


        return sb.toString();

    }

    public String buildEventParamsWithExtra(String tabName, String label, String areaCode, int clickType, String extra) {
        // Same fields as buildEventParams with one more comma and extra at the end; "12" and -1
        // with extra "x" end in ",12,-1,x".
        StringBuilder sb = new StringBuilder();

        if (packageName == null) {
            sb.append("综合页");
            sb.append(",");
        } else {
            sb.append(packageName);
            sb.append(",");
        }


        if (tabName == null) {
            sb.append(",");
        } else {
            sb.append(tabName.replaceAll(",", "，"));
            sb.append(",");
        }
        if (label == null) {
            sb.append(",");
        } else {
            sb.append(label.replaceAll(",", "，"));
            sb.append(",");
        }
        sb.append(areaCode).append(",");
        sb.append(clickType).append(",");
        sb.append(extra);


        return sb.toString();

    }

    public String buildEventParamsStr(String tabName, String label, String areaCode, String extra) {
        // Same as buildEventParams except that extra takes the place of clickType; areaCode "12"
        // and extra "x" end in ",12,x".
        StringBuilder sb = new StringBuilder();

        if (packageName == null) {
            sb.append("综合页");
            sb.append(",");
        } else {
            sb.append(packageName);
            sb.append(",");
        }


        if (tabName == null) {
            sb.append(",");
        } else {
            sb.append(tabName.replaceAll(",", "，"));
            sb.append(",");
        }
        if (label == null) {
            sb.append(",");
        } else {
            sb.append(label.replaceAll(",", "，"));
            sb.append(",");
        }
        sb.append(areaCode).append(",");
        sb.append(extra);


        return sb.toString();

    }

    /**
     * 拼接统计事件参数，以areaCode加“，”结尾
     */
    public String buildEventParamsBasic(String tabName, String label, String areaCode) {
        // The trailing comma after areaCode lets a caller append its own last field.
        StringBuilder sb = new StringBuilder();

        if (packageName == null) {
            sb.append("综合页");
            sb.append(",");
        } else {
            sb.append(packageName);
            sb.append(",");
        }


        if (tabName == null) {
            sb.append(",");
        } else {
            sb.append(tabName.replaceAll(",", "，"));
            sb.append(",");
        }
        if (label == null) {
            sb.append(",");
        } else {
            sb.append(label.replaceAll(",", "，"));
            sb.append(",");
        }
        sb.append(areaCode).append(",");


        return sb.toString();

    }

    /**
     * 请求广告数据的方法
     *
     * @param zoneNos
     */
    public void loadAdData(final String zoneNos, String adType, String adPosition) {
        // An empty zone string means no item has an ad slot, so no request is sent.
        if (StringUtils.isEmpty(zoneNos)) {
            return;
        }
        int networkType = NetworkUtil.getNetworkType();
        if (networkType < 0) {
            //当前网络类型"无网络连接"时，不发起网络请求
            return;
        }
        if (null == adRequester) {
            adRequester = new StaticDataRepository();
        }
        //设置请求广告开放接口成功后的回调接口
        adRequester.loadAdWithParams(new RequestCallback() {

            @Override
            public void onRequestSuccess(int reqApi, Object data) {
                // The callback data is cast to an AdResponse of AdInitBean lists without a type
                // check.
                AdResponse<List<AdInitBean>> response = (AdResponse<List<AdInitBean>>) data;
                LogUtil.debug("BaseItemView", "getAdDataByZoneNos:onRequestSuccess()");
                if (response != null && response.getZoneList() != null) {
                    // The hook runs only when a zone list came back; on failure the call is only
                    // logged and adZoneList keeps its earlier value.
                    adZoneList = response.getZoneList();//广告的列表数据
                    onGetAdInfoSuccess();
                }

            }

            @Override
            public void onRequestFail(int reqApi, Response response) {
                LogUtil.debug("BaseItemView", "getAdDataByZoneNos:onRequestFail()");
            }
        }, zoneNos, adType, adPosition);
    }

    /**
     * Empty hook that runs after adZoneList is filled; subclasses override it to place the ads.
     */
    public void onGetAdInfoSuccess() {

    }

    public String joinZoneNos(List<RecommendData> mListData) {
        // Skips items without a zone number and records the index of each kept item. Example:
        // items with zones "z1", empty, "z3" return "z1,z3" and set zoneIndexes to "0,2".
        zoneIndexes = "";
        String zoneNos = "";
        if (mListData != null && mListData.size() > 0) {
            for (int i = 0; i < mListData.size(); i++) {
                if (StringUtils.isEmpty(mListData.get(i).getZoneNo())) {
                    continue;
                } else {
                    if ("".equals(zoneNos)) {
                        zoneNos += mListData.get(i).getZoneNo();
                        zoneIndexes += String.valueOf(i);
                    } else {
                        zoneNos += ("," + mListData.get(i).getZoneNo());
                        zoneIndexes += ("," + String.valueOf(i));
                    }
                }
            }

        }
        return zoneNos;
    }

    protected void bindBottomViews() {
        // Every lookup goes through parentView, so it must be set before this call or the first
        // findViewById throws.
        bottomLay1 = (LinearLayout) parentView.findViewById(R.id.item120_bottom_lay_1);
        bottomLay2 = (LinearLayout) parentView.findViewById(R.id.item120_bottom_lay_2);
        bottomLay3 = (LinearLayout) parentView.findViewById(R.id.item120_bottom_lay_3);
        bottomLayout = (LinearLayout) parentView.findViewById(R.id.lay_item120_bottom);
        bottomTv1 = (TextView) parentView.findViewById(R.id.item120_bottom_tv_1);
        bottomTv2 = (TextView) parentView.findViewById(R.id.item120_bottom_tv_2);
        bottomTv3 = (TextView) parentView.findViewById(R.id.item120_bottom_tv_3);
        bottomIv1 = (ImageView) parentView.findViewById(R.id.item120_bottom_iv_1);
        bottomIv2 = (ImageView) parentView.findViewById(R.id.item120_bottom_iv_2);
        bottomIv3 = (ImageView) parentView.findViewById(R.id.item120_bottom_iv_3);
        // The first two layouts open bottomClick entries 0 and 1; the third triggers the
        // change-batch rotation.
        bottomLay1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBottomClick(0);
            }
        });

        bottomLay2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBottomClick(1);
            }
        });

        bottomLay3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onChangeBatch();
            }
        });
        // rotationList starts fresh on each bind, while the static cache map is created only once
        // and kept across all instances.
        rotationList = new ArrayList<RecommendData>();
        if (cacheByLabel == null) {
            cacheByLabel = new HashMap<String, List<RecommendData>>();
        }
    }

    protected void resetChangeFlag() {
        changeBatchFlag = false;
    }

    private void onBottomClick(int position) {
        // The position must exist in bottomClick and hold a non-null entry; any exception is
        // printed and the click is ignored.
        try {
            if (staticData != null) {
                if (staticData.getBottomClick() != null && staticData.getBottomClick().size() > position
                        && staticData.getBottomClick().get(position) != null) {
                    // Reports rec_clk2 with clickType -2 and the entry's title appended after the
                    // label fields.
                    BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", CommonUtils.buildClickLabel(packageName, tabName,
                            areaLabelName, areaCode + "", -2) + "," + staticData.getBottomClick().get(position).getTitle(), 1);
                    staticData.getBottomClick().get(position).dealWithClickType(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onChangeBatch() {
        try {
            if (staticData != null) {
                // Does nothing unless staticData has at least one change-batch item.
                if (staticData.getChangeBat() != null && staticData.getChangeBat().size() > 0) {
                    BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", CommonUtils.buildClickLabel(packageName, tabName, areaLabelName, areaCode + "", -2) + ",换一批", 1);
                    changeBatchFlag = true;
                    // The rotation list is built only on the first click after refreshBottomState;
                    // later clicks just rotate the existing list.
                    if (!batchRotated) {
                        pageSize = currentData.size();
                        rotationList.clear();
                        List<RecommendData> orignalData = new ArrayList<RecommendData>();
                        // Source items come from the first child's data when a child exists,
                        // otherwise from staticData's own data list.
                        if (getChildrenData() != null) {
                            orignalData.addAll(getChildrenData().getData());
                        } else if (getData() != null) {
                            orignalData.addAll(getData());
                        }
                        // An empty currentData sets pageSize to 0, and containsAll of an empty
                        // list is true, so the division in the else branch only runs when pageSize
                        // is at least one. Here the current page is still the original items, so
                        // the list becomes originals plus change-batch items minus that page.
                        if (orignalData.containsAll(currentData)) {
                            if (orignalData != null && orignalData.size() > 0) {
                                rotationList.addAll(orignalData);
                            }
                            rotationList.addAll(staticData.getChangeBat());
                            if (rotationList.containsAll(currentData)) {
                                rotationList.removeAll(currentData);
                            }
                        } else {//执行当前显示不为初始显示的逻辑，需要依据总数据计算角标
                            List<RecommendData> totalData = new ArrayList<RecommendData>();
                            totalData.addAll(orignalData);
                            totalData.addAll(staticData.getChangeBat());
                            List<String> totalTitle = new ArrayList<String>();
                            for (RecommendData data : totalData) {
                                if (data != null && data.getTitle() != null) {
                                    totalTitle.add(data.getTitle());
                                }
                            }
                            if (currentData.size() > 0 && currentData.get(0) != null) {
                                int index = totalTitle.indexOf(currentData.get(0).getTitle()) / pageSize;
                                int pageCount = (totalTitle.size() - 1) / pageSize;
                                if (index == pageCount) {//当前位于最后一页
                                    rotationList.addAll(totalData.subList(0, index * pageSize));
                                } else {
                                    rotationList.addAll(totalData.subList((index + 1) * pageSize, totalTitle.size()));
                                    rotationList.addAll(totalData.subList(0, index * pageSize));
                                }
                            }

                        }
                        // Putting the current page last makes it come back only after every other
                        // page has been shown.
                        rotationList.addAll(currentData);
                        batchRotated = true;
                    }
                    List<RecommendData> cacheData = new ArrayList<RecommendData>();
                    // Rotates only when more than one page is available. Example:
                    // 6,7,8,0,1,2,3,4,5 with pageSize 3 shows 6,7,8 and leaves 0,1,2,3,4,5,6,7,8.
                    // removeAll drops every element equal to a shown item.
                    if (rotationList != null && rotationList.size() > pageSize) {
                        currentData.clear();
                        currentData.addAll(rotationList.subList(0, pageSize));
                        if (rotationList.containsAll(currentData)) {
                            rotationList.removeAll(currentData);
                        }
                        rotationList.addAll(currentData);
                        // A separate copy is cached, so later clear and addAll calls on
                        // currentData do not change the stored page.
                        cacheData.addAll(currentData);
                        cacheData(cacheData);
                    }
                    resetChangeFlag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void refreshBottomState() {

        try {
            batchRotated = false;//监听换一批按钮并重新组装完数据，置为未换位置
            if (staticData != null) {
                int layoutCount = 0;
                // Only one or two bottom entries set texts; other sizes leave the first two
                // layouts as they were. A non-null empty list also gives layoutCount 0.
                if (staticData.getBottomClick() != null) {
                    layoutCount = staticData.getBottomClick().size();
                    if (layoutCount == 1) {
                        bottomLay1.setVisibility(View.VISIBLE);
                        bottomLay2.setVisibility(View.GONE);
                        // With one entry, an empty name keeps the previous text; with two, an
                        // empty name clears the text to "".
                        if (staticData.getBottomClick().get(0) != null && !TextUtils.isEmpty(staticData.getBottomClick().get(0).getName())) {
                            bottomTv1.setText(staticData.getBottomClick().get(0).getName());
                        }
                    } else if (layoutCount == 2) {
                        bottomLay1.setVisibility(View.VISIBLE);
                        bottomLay2.setVisibility(View.VISIBLE);
                        String name1 = staticData.getBottomClick().get(0) != null && !TextUtils.isEmpty(staticData.getBottomClick().get(0).getName())
                                ? staticData.getBottomClick().get(0).getName() : "";
                        String name2 = staticData.getBottomClick().get(1) != null && !TextUtils.isEmpty(staticData.getBottomClick().get(1).getName())
                                ? staticData.getBottomClick().get(1).getName() : "";
                        bottomTv1.setText(name1);
                        bottomTv2.setText(name2);
                    }
                } else {
                    bottomLay1.setVisibility(View.GONE);
                    bottomLay2.setVisibility(View.GONE);
                }
                int botSize = 0;
                if (staticData.getChangeBat() != null) {
                    botSize = staticData.getChangeBat().size();
                }
                if (botSize == 0) {
                    bottomLay3.setVisibility(View.GONE);
                } else {
                    bottomLay3.setVisibility(View.VISIBLE);
                }
                // The whole bar is hidden only when there are neither bottom entries nor
                // change-batch items.
                if (layoutCount == 0 && botSize == 0) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // The bottom views are null until bindBottomViews has run, so such a call throws here
            // and is only printed.
            e.printStackTrace();
        }
    }

    protected void prepareShowData() {
        if (!ListUtils.isEmpty(currentData)) {//如果上一批数据不为空，表示已经换批，用表中{currentData}数据
            restoreFromCache();
        }
        int showNumber = 0;
        if (getChildrenData() != null) {
            showNumber = getChildrenData().getShowNumber();
        }
        // Trims to the first child's showNumber when that is positive: showNumber 4 with 6 items
        // keeps the first 4. subList returns a view backed by the previous list, not a copy.
        if (showNumber > 0 && currentData.size() > showNumber) {
            currentData = currentData.subList(0, showNumber);
        }
    }

    private DataStaticItem120Entity<List<RecommendData>> getChildrenData() {
        if (staticData != null) {
            if (staticData.getChildren() != null && staticData.getChildren().size() > 0) {
                // Only the first child is used; any further children are ignored here.
                return staticData.getChildren().get(0);
            }

        }
        return null;
    }

    private List<RecommendData> getData() {
        if (staticData != null) {
            if (staticData.getData() != null) {
                return staticData.getData();
            }

        }
        return null;
    }

    private void cacheData(List<RecommendData> datas) {
        if (staticData != null && staticData.getLabel() != null && staticData.getLabel().getName() != null) {
            // The preference marker is cleared before the put and set to "value" afterwards when
            // it reads empty.
            PreferencesUtils.saveCachedValue(context, null);
            String label = staticData.getLabel().getName().toString();
            // The key is the label name, so two areas with the same name share one cached page.
            cacheByLabel.put(label, datas);
            if (TextUtils.isEmpty(PreferencesUtils.getCachedValue(context))) {
                PreferencesUtils.saveCachedValue(context, "value");
            }
        }
    }

    protected List<RecommendData> getCachedData(String label) {
        // 偏好标记为空时，内存中的换批缓存失效
        if (TextUtils.isEmpty(PreferencesUtils.getCachedValue(context))) {
            cacheByLabel.clear();
        }
        if (!cacheByLabel.containsKey(label)) {
            return null;
        }
        // A missing key and an empty stored list both return null, so callers keep their current
        // data.
        if (cacheByLabel.get(label) != null && cacheByLabel.get(label).size() > 0) {
            return cacheByLabel.get(label);
        }
        return null;
    }

    protected void restoreFromCache() {
        if (staticData != null && staticData.getLabel() != null && staticData.getLabel().getName() != null) {
            String label = staticData.getLabel().getName().toString();
            List<RecommendData> cacheListData = getCachedData(label);
            // During a change-batch click the new page is kept; otherwise the cached page replaces
            // currentData. The flag is reset below in both cases.
            if (!changeBatchFlag) {
                if (cacheListData != null && cacheListData.size() > 0) {
                    currentData.clear();
                    currentData.addAll(cacheListData);
                }
            }
        }
        changeBatchFlag = false;
    }
}
