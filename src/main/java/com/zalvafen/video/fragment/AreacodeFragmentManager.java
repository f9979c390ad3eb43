/*
 * Builds the fragments for the recommendation areas of a page and stacks them into one container
 * view. Each addFragment call parses one area's JSON according to its area code, creates one or
 * more fragments and appends them to the fragments list with a running fragmentIndex. It then
 * hands them the page title and arguments through applyAreaInfo, adds the transaction to the back
 * stack and commits it unless the manager is destroyed. Codes that the main switch does not handle
 * go to addContentFragments, which runs a second switch on the code read from the JSON itself.
 * addFragmentWithRecommendId sets areaTitle and areaExtras for exactly one call and clears them in
 * a finally block.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.AreaPath;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.DestroyListener;
import com.zalvafen.video.callback.DismissListener;
import com.zalvafen.video.fragment.update.AreaCodeHotSpot;
import com.zalvafen.video.fragment.update.AreaCodeNewRecommendNew;
import com.zalvafen.video.fragment.update.AreaCodeRankListFragment;
import com.zalvafen.video.fragment.update.Areacode189NewFragment;
import com.zalvafen.video.fragment.update.AreacodeASNewFragment;
import com.zalvafen.video.fragment.update.AreacodeLVNewFragment;
import com.zalvafen.video.fragment.update.FreeViewNewFragment;
import com.zalvafen.video.fragment.update.SpecialHomeTopicFragment;
import com.zalvafen.video.fragment.update.SpecialTopicFragment;
import com.zalvafen.video.fragment.update.SplitLineFragment;
import com.zalvafen.video.fragment.update.UnSupportFragment;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 针对不同推荐位的管理
 */
public class AreacodeFragmentManager {
    /**
     * Log tag passed to every LogUtil.error call in this class.
     */
    public  final String tag = "AreacodeFragmentManager";

    /**
     * Comes from a constructor argument or from the activity's support fragment manager, and every
     * transaction begins on it; getBackStackCount treats a null manager as zero entries.
     */
    private FragmentManager fragmentManager;
    /**
     * Set only by the activity constructor, and handed to RecommendHelper.dispatchClick by the
     * restore listener built in addContentFragments.
     */
    private BaseActivity activity;
    private int pagePosition;
    public FooterFragment footerFragment;
    /**
     * Defaults to R.id.container unless a constructor passes contanierId; every fragment goes into
     * this one view, so the order of ft.add calls is the order the areas are stacked in.
     */
    private int containerId = R.id.container;
    private PullToRefreshView pullToRefreshView;
    private DismissListener listener = null;

    /**
     * Every fragment this manager has added, in add order; addFragment reads its size before
     * adding so that applyAreaInfo touches only the fragments of the current call.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private boolean initialized = false;
    /** The title and arguments the page gives the areas of the addFragmentWith* call running. */
    private String areaTitle;
    /**
     * Both stay null outside addFragmentWithRecommendId, so plain addFragment calls leave the
     * arguments and titles of their fragments untouched.
     */
    private Bundle areaExtras;

    /**记录是第几个fragment*/
    private int fragmentIndex=-1;

    /**
     * Shared parser for the cases in addFragment; addContentFragments and case 65 build a fresh
     * Gson instead.
     */
    private Gson gson;
    private MessageToast messageToast;
    private int unusedInt;
    private int unusedCounterN = 0;
    private int unusedCounterO = 0;

    /**
     * With this constructor activity and pagePosition stay unset and the container is
     * R.id.container.
     */
    public AreacodeFragmentManager(FragmentManager fragmentManager) {
        gson = new Gson();
        this.fragmentManager = fragmentManager;
    }

    /**
     * Same as above, but the fragments go into the given container view.
     */
    public AreacodeFragmentManager(FragmentManager fragmentManager, int contanierId) {
        gson = new Gson();
        this.fragmentManager = fragmentManager;
        this.containerId = contanierId;
    }

    /**
     * Takes the fragment manager from the activity, so the activity must already be created when
     * this runs.
     */
    public AreacodeFragmentManager(BaseActivity activity, int pagePosition, int contanierId,
            PullToRefreshView pullToRefreshView) {
        gson = new Gson();
        this.activity = activity;
        this.pagePosition = pagePosition;
        this.containerId = contanierId;
        this.pullToRefreshView = pullToRefreshView;
        fragmentManager = activity.getSupportFragmentManager();

    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Removes every fragment the FragmentManager holds, including ones this manager did not add,
     * in one transaction that is not put on the back stack. commitAllowingStateLoss lets it run
     * after the state has been saved, and the destroyed check skips the commit, because committing
     * on a destroyed manager fails.
     */
    public void removeAllFragments() {
        if (!ListUtils.isEmpty(fragmentManager.getFragments())) {
            // This local list hides the fields list of the same name and is the manager's own
            // list.
            List<Fragment> fragments = fragmentManager.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (int i = 0; i < fragments.size(); i++) {
                ft.remove(fragments.get(i));
            }
            if (!fragmentManager.isDestroyed()) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 添加推荐位下的内容
     *
     * @param ft
     * @param contents
     */
    public void addContentFragments(FragmentTransaction ft, List<Bundle> contents) {
        // One listener is shared by every fragment created in this call; it forwards the restored
        // Bundle and the activity to RecommendHelper.dispatchClick.
        StateRestoreListener stateRestoreListener = new StateRestoreListener() {

            @Override
            public void onRestoreState(Bundle info) {
                RecommendHelper.dispatchClick(activity, info);
            }
        };
        // fragmentIndex rises once per bundle before any check, so a bundle with null, empty or
        // unparseable JSON still uses up an index. Example: from -1 with three bundles whose
        // second has null json, the added fragments get indexes 0 and 2.
        for (int i = 0; i < contents.size(); i++) {
            String json = contents.get(i).getString("json");
            fragmentIndex++;
            if (json == null) {
                continue;
            }
            // The try sits inside the loop, so a parse failure in one bundle is logged and the
            // loop goes on with the next bundle.
            try {

                // An empty string is skipped the same way as null, after its index has already
                // been taken.
                if (json.length() > 0) {

                    RecommendArea recommendAreas = new Gson().fromJson(json, RecommendArea.class);
                    if (recommendAreas != null) {
                        // Dispatch on the area code read from the JSON itself, not on the code the
                        // caller passed; an unknown code still shows an UnSupportFragment that
                        // carries the code in its message.
                        switch (recommendAreas.getAreaCode()) {
                            case 59:
                                Areacode59Fragment fragment59 = new Areacode59Fragment();
                                fragment59.setFragmentIndex(fragmentIndex);
                                // The destroy callback given to the 59 fragment does nothing.
                                fragment59.setData(recommendAreas, stateRestoreListener, new DestroyListener() {

                                    @Override
                                    public void onDestroy() {
                                    }
                                });
                                ft.add(containerId, fragment59);
                                fragments.add(fragment59);
                                break;
                            // Splits the area's data by getIndex(): entries with index 1 go to the
                            // KV fragment, all others to the LR fragment. Example: indexes [1, 2,
                            // 1] give KV items 0 and 2 and LR item 1. Here both fragments share
                            // one fragmentIndex. A null data list throws in the loop, and the
                            // catch below logs it before either fragment is added.
                            case 68:
                                List<RecommendData> leftDatas = new ArrayList<RecommendData>();
                                List<RecommendData> rightDatas = new ArrayList<RecommendData>();
                                for (int p = 0; p < recommendAreas.getData().size(); p++) {
                                    if (recommendAreas.getData().get(p).getIndex() == 1) {
                                        leftDatas.add(recommendAreas.getData().get(p));
                                    } else {
                                        rightDatas.add(recommendAreas.getData().get(p));
                                    }
                                }
                                // Both lists are created above, so a KV and an LR fragment are
                                // added for every area 68, even when a list is empty.
                                if (leftDatas != null) {
                                    AreacodeKVFragment fragmentKV68 = new AreacodeKVFragment();
                                    fragmentKV68.setFragmentIndex(fragmentIndex);
                                    fragmentKV68.setRecommendDatas(leftDatas);
                                    ft.add(containerId, fragmentKV68);
                                    fragments.add(fragmentKV68);
                                }
                                if (rightDatas != null) {
                                    AreacodeLRFragment fragmentLR68 = new AreacodeLRFragment();
                                    fragmentLR68.setFragmentIndex(fragmentIndex);
                                    fragmentLR68.setRecommendDatas(rightDatas);
                                    ft.add(containerId, fragmentLR68);
                                    fragments.add(fragmentLR68);
                                }
                                break;
                            case 76:
                                // Codes 76, 77 and 78 all get the area object and the shared
                                // restore listener.
                                FreeViewFragment_model12 fragmentFree176 = new FreeViewFragment_model12();
                                fragmentFree176.setFragmentIndex(fragmentIndex);
                                fragmentFree176.setData(recommendAreas, stateRestoreListener);
                                ft.add(containerId, fragmentFree176);
                                fragments.add(fragmentFree176);
                                break;
                            case 77:
                            case 78:
                                // Codes 77 and 78 share one fragment type; here setData runs
                                // before setFragmentIndex.
                                FreeViewFragment_model345 fragmentkv77 = new FreeViewFragment_model345();
                                fragmentkv77.setData(recommendAreas, stateRestoreListener);
                                fragmentkv77.setFragmentIndex(fragmentIndex);
                                ft.add(containerId, fragmentkv77);
                                fragments.add(fragmentkv77);
                                break;
                            default:
                                // Any other code falls through to this placeholder fragment.
                                UnSupportFragment unSupportFragment = new UnSupportFragment();
                                unSupportFragment.setMessage("areaCode:" + recommendAreas.getAreaCode());
                                unSupportFragment.setFragmentIndex(fragmentIndex);
                                ft.add(containerId, unSupportFragment);
                                fragments.add(unSupportFragment);
                                break;

                        }
                    }
                }
            } catch (Exception e) {
                // Only the exception message is logged, not the JSON that caused it.
                LogUtil.error(tag, "setContent add fragmentTransaction exception: " + e.getMessage());
            }
        }

    }

    /**
     * Number of entries on the back stack; addFragment puts one entry there for each call that
     * commits.
     */
    public int getBackStackCount() {
        int backCount;
        if (fragmentManager != null) {
            backCount = fragmentManager.getBackStackEntryCount();
        } else {
            backCount = 0;
        }
        return backCount;
    }

    /**
     * Defaults areaId to null, displayMode to 1 and startTime to 0.
     */
    public void addFragment(boolean add, int areaCode, String areaJson, String areaPath) {
        addFragment(add, areaCode, areaJson, areaPath, null, 1, 0);
    }


    /**
     * Adds with no recommendId.
     */
    public void addFragment(boolean add, int areaCode, String areaJson, String areaPath, String areaId, int displayMode, long startTime) {
        addFragment(add, areaCode, areaJson, areaPath, areaId, displayMode, startTime, null);
    }

    @SuppressWarnings("unused")
    public void addFragment(boolean add, int areaCode, String areaJson, String areaPath,
            String areaId, int displayMode, long startTime, String recommendId) {
        try {
            // The whole area is built in one transaction, so its fragments appear together or not
            // at all.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // List size before this call; applyAreaInfo starts from here.
            int firstAdded = fragments.size();
            // One index is taken up front for the area; cases 68 and 79 and the default case then
            // adjust it further.
            fragmentIndex++;

            switch (areaCode) {
                case 9:
                    HomeListViewScrollFragment homeListScrollFragment = new HomeListViewScrollFragment();
                    // Parsed with org.json rather than Gson; a missing "data" array throws
                    // JSONException, which the general catch logs, and the transaction is then
                    // never committed.
                    JSONObject jsonObject = new JSONObject(areaJson);
                    homeListScrollFragment.setCachedArray(jsonObject.getJSONArray("data"));
                    homeListScrollFragment.setFragmentIndex(fragmentIndex);
                    homeListScrollFragment.setPath(areaPath);
                    homeListScrollFragment.setAreaId(areaId);
                    homeListScrollFragment.setStartTime(startTime);
                    // The recommend id is set only when given, so the fragment keeps its own
                    // default otherwise.
                    if(recommendId!= null){
                        homeListScrollFragment.setRecommendId(recommendId);
                    }
                    ft.add(containerId, homeListScrollFragment);
                    fragments.add(homeListScrollFragment);
                    break;
                case 1:
                    // Copies the parsed data into a new list; when data is null no fragment is
                    // added, but the empty transaction is still put on the back stack and
                    // committed.
                    List<RecommendData> recommandDatas = new ArrayList<RecommendData>();
                    DataStaticEntity<List<RecommendData>> areaObj = gson.fromJson(areaJson,
                            new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
                    if (areaObj.getData() != null) {
                        for (int i = 0; i < areaObj.getData().size(); i++) {
                            recommandDatas.add(areaObj.getData().get(i));
                        }
                        if (recommandDatas != null) {
                            AreacodeKVFragment fragmentKV1 = new AreacodeKVFragment();
                            fragmentKV1.setFragmentIndex(fragmentIndex);
                            fragmentKV1.setRecommendDatas(recommandDatas);
                            ft.add(containerId, fragmentKV1);
                            fragments.add(fragmentKV1);
                        }
                    }
                    break;
                case 6:
                    // Only the path is passed, no JSON data.
                    SpecialTopicFragment sptopic = new SpecialTopicFragment();
                    sptopic.setPath(areaPath);
                    sptopic.setFragmentIndex(fragmentIndex);
                    ft.add(containerId, sptopic);
                    fragments.add(sptopic);
                    break;
                case 60:
                    // Gets the raw JSON string and parses it itself.
                    SpecialHomeTopicFragment fragmentST = new SpecialHomeTopicFragment();
                    fragmentST.setPath(areaPath);
                    fragmentST.setJsonData(areaJson);
                    fragmentST.setFragmentIndex(fragmentIndex);
                    fragmentST.setAreaId(areaId);
                    ft.add(containerId, fragmentST);
                    fragments.add(fragmentST);
                    break;
                case 32:
                    ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
                    TabStaticEntity<List<BasicLiveInteractTab>> tabStaticEntity = null;
                    // A parse failure is caught right here, so the view pager is still added, with
                    // a null tab list, rather than the whole area being dropped.
                    try {
                        tabStaticEntity = gson
                                .fromJson(areaJson,
                                        new TypeToken<TabStaticEntity<List<BasicLiveInteractTab>>>(){}
                                        .getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    viewPagerFragment.setTabList(tabStaticEntity == null ? null
                            : tabStaticEntity.getTabs());
                    viewPagerFragment.setFragmentIndex(fragmentIndex);
                    viewPagerFragment.setAreaId(areaId);
                    ft.add(containerId, viewPagerFragment);
                    fragments.add(viewPagerFragment);
                    break;
                case 65:
                    AreaCodeNewRecommendNew areaCode65New = new AreaCodeNewRecommendNew();
                    // Parsed with a fresh Gson; the parsed entity is passed on even if it is null.
                    DataStaticEntity<List<RecommendData>> dataEntity  = new Gson().fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
                    areaCode65New.setDataEntity(dataEntity);  //设置推荐位数据
                    areaCode65New.setAreaId(areaId);//设置所属栏目ID
                    areaCode65New.setPath(areaPath); //设置所属栏目code
                    areaCode65New.setFragmentIndex(fragmentIndex); //设置第几个索引.
                    ft.add(containerId, areaCode65New);
                    fragments.add(areaCode65New);
                    break;
                case 68:
                    DataStaticEntity<List<RecommendData>> areaObj68 = gson
                            .fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}
                            .getType());
                    List<RecommendData> kvDatas = new ArrayList<RecommendData>();
                    List<RecommendData> lrDatas = new ArrayList<RecommendData>();
                    // Null entries are skipped; index 1 goes to the KV fragment and everything
                    // else to the LR fragment.
                    if (areaObj68 != null && !ListUtils.isEmpty(areaObj68.getData())) {
                        List<RecommendData> tmp = areaObj68.getData();
                        for (int i = 0; i < tmp.size(); i++) {
                            RecommendData data = tmp.get(i);
                            if (data != null) {
                                if (data.getIndex() == 1) {
                                    kvDatas.add(data);
                                }else {
                                    lrDatas.add(data);
                                }
                            }
                        }
                    }
                        // Both fragments are always added, possibly with empty lists, and
                        // fragmentIndex is raised between them, so LR gets the next index.
                        // Example: index 3 before the call gives KV 4 and LR 5.
                        AreacodeKVFragment fragment68 = new AreacodeKVFragment();
                        fragment68.setFragmentIndex(fragmentIndex);
                        fragment68.setRecommendDatas(kvDatas);
                        ft.add(containerId, fragment68);
                        fragments.add(fragment68);
                        fragmentIndex++;
                        AreacodeLRFragment fragmentLR68 = new AreacodeLRFragment();
                        fragmentLR68.setFragmentIndex(fragmentIndex);
                        fragmentLR68.setRecommendDatas(lrDatas);
                        ft.add(containerId, fragmentLR68);
                        fragments.add(fragmentLR68);
                        break;
                case 73:
                    DataStaticEntity<List<RecommendData>> areaObj73 = gson
                            .fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}
                            .getType());
                    // No fragment is added when the data is missing or empty, yet the index is
                    // still taken and the empty transaction is still committed.
                    if (areaObj73 != null && !ListUtils.isEmpty(areaObj73.getData())) {
                        AreacodeLVNewFragment lvNewFragment = new AreacodeLVNewFragment();
                        lvNewFragment.setFragmentIndex(fragmentIndex);
                        lvNewFragment.setDataEntity(areaObj73);
                        ft.add(containerId, lvNewFragment);
                        fragments.add(lvNewFragment);
                    }
                    break;
                case 74:
                    DataStaticEntity<List<RecommendData>> areaObj74 = gson
                            .fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}
                            .getType());
                    // Same rule as case 73, but for the AS fragment.
                    if (areaObj74 != null && !ListUtils.isEmpty(areaObj74.getData())) {
                        AreacodeASNewFragment asNewFragment = new AreacodeASNewFragment();
                        asNewFragment.setFragmentIndex(fragmentIndex);
                        asNewFragment.setDataEntity(areaObj74);
                        ft.add(containerId, asNewFragment);
                        fragments.add(asNewFragment);
                    }
                    break;

                // Each tab becomes a FreeViewNewFragment, with a SplitLineFragment between tabs.
                // Index trace for three tabs starting at k: tab0 k, split k+1 (never assigned to
                // the split), tab1 k+2, split k+3, tab2 k+4.
                case 79:
                    TabStaticEntity<List<AreaPath<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>>> tabStaticEntity79 =
                    gson.fromJson(areaJson, new TypeToken<TabStaticEntity<List<AreaPath<LableDataChildrenStaticEntity
                    <RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>>>>>>() {
                    }.getType());
                    if(tabStaticEntity79!=null && !ListUtils.isEmpty(tabStaticEntity79.getTabs())){
                        List<AreaPath<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>>>>
                        list = tabStaticEntity79.getTabs();
                        for(int i=0; i < list.size(); i++){
                            AreaPath<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>>> areaPath79 = list.get(i);
                            if(areaPath79!=null){
                                if(i>0){
                                    fragmentIndex++;
                                }
                                FreeViewNewFragment freeViewNewFragment = new FreeViewNewFragment();
                                // Data embedded in the tab is used directly; otherwise only the
                                // path is given.
                                if(areaPath79.getData()!=null){
                                    freeViewNewFragment.setStaticEntity(areaPath79.getData());
                                }else{
                                    freeViewNewFragment.setPath(areaPath79.getPath());
                                }
                                // The area id comes from a string resource through the
                                // StateViewManager context, not from the areaId parameter.
                                freeViewNewFragment.setAreaId(StateViewManager.getInstance().getContext().getResources().
                                        getString(R.string.freeview));
                                freeViewNewFragment.setFragmentIndex(fragmentIndex);
                                // Only the last tab is marked loaded; every earlier one gets
                                // false.
                                if(i== list.size()-1){
                                    freeViewNewFragment.setLoaded(true);
                                }else{
                                    freeViewNewFragment.setLoaded(false);
                                }
                                ft.add(containerId, freeViewNewFragment);
                                fragments.add(freeViewNewFragment);
                            }
                            // The divider depends only on the tab position, so it is added even
                            // after a null tab entry.
                            if(i!=tabStaticEntity79.getTabs().size() -1){
                                fragmentIndex++;
                                //添加分隔线
                                SplitLineFragment splitLineFragment = new SplitLineFragment();
                                ft.add(containerId, splitLineFragment);
                                fragments.add(splitLineFragment);
                            }
                        }
                    }
                    break;
                case 92:
                    // The only case that uses displayMode.
                    AreaCodeRankListFragment rankListFragment = new AreaCodeRankListFragment();
                    rankListFragment.setPath(areaPath);
                    rankListFragment.setFragmentIndex(fragmentIndex);
                    rankListFragment.setAreaId(areaId);
                    rankListFragment.setDisplayMode(displayMode);
                    ft.add(containerId, rankListFragment);
                    fragments.add(rankListFragment);
                    break;
                case 70: {
                    // Code 70 parses label data and shows it in Areacode189NewFragment.
                    LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>
                    lableDataStaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
                    }.getType());
                    if (lableDataStaticEntity != null) {
                        Areacode189NewFragment fragment189 = new Areacode189NewFragment();
                        fragment189.setFragmentIndex(fragmentIndex);
                        fragment189.setLabelData(lableDataStaticEntity);
                        ft.add(containerId, fragment189);
                        fragments.add(fragment189);
                    }
                }
                    break;
                case 125:
                    DataIntelligenceStaticEntity<List<VideoBeans>> dataStaticEntity = gson.
                            fromJson(areaJson, new TypeToken<DataIntelligenceStaticEntity<List<VideoBeans>>>() {
                            }.getType());
                    if (dataStaticEntity != null && !ListUtils.isEmpty(dataStaticEntity.getData())) {
                        AreaCodeHotSpot hotspot = new AreaCodeHotSpot();
                        hotspot.setFragmentIndex(fragmentIndex);
                        // The data is delivered before the fragment is added to the transaction.
                        hotspot.onDataLoaded(dataStaticEntity);
                        ft.add(containerId, hotspot);
                        fragments.add(hotspot);
                    }
                    break;
                default:
                    // Wraps the JSON under key "json" for addContentFragments, which reads only
                    // that key.
                    Bundle data = new Bundle();
                    data.putString("json", areaJson);
                    data.putString("path", areaPath);
                    List<Bundle> contents = new ArrayList<Bundle>();
                    contents.add(data);
                    // Undoes the up-front increment, because addContentFragments raises the index
                    // once per bundle. Example: index 4 before the call goes to 5, back to 4, then
                    // addContentFragments makes it 5.
                    fragmentIndex--;
                    addContentFragments(ft, contents);
                    break;
            }
            // Runs before the commit, while the new fragments are not yet attached, so their
            // arguments can still be set.
            applyAreaInfo(firstAdded);
            // Each committed area is one back-stack entry, so popping the back stack removes the
            // whole area at once.
            ft.addToBackStack(null);
            // The commit is skipped on a destroyed manager, but the fragments stay in the
            // fragments list and the index stays advanced.
            if (!fragmentManager.isDestroyed()) {
                ft.commitAllowingStateLoss();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtil.error(tag, "addFragment fail. areaCode=%d,areaJson=%s", areaCode, areaJson);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is logged with the area code and the raw JSON.
            LogUtil.error(tag, "uncatch exception areaCode=" + areaCode + "areaJson=" + areaJson);
        }

    }


    /**
     * Adds an area of a page that names its title and arguments: every fragment the area adds
     * takes the title, and the arguments unless it has its own.
     */
    public void addFragmentWithInfo(boolean add, int areaCode, String areaJson, String areaPath,
            String title, Bundle extras, long startTime) {
        // Adds with no recommendId.
        addFragmentWithRecommendId(add, areaCode, areaJson, areaPath, title, extras, startTime, null);
    }

    public void addFragmentWithRecommendId(boolean add, int areaCode, String areaJson, String areaPath,
            String title, Bundle extras, long startTime, String recommendId) {
        // The title and extras live in fields only for this call, so applyAreaInfo, which
        // addFragment calls, can read them.
        areaTitle = title;
        areaExtras = extras;
        try {
            // areaId is null and displayMode is 1 for areas added this way.
            addFragment(add, areaCode, areaJson, areaPath, null, 1, startTime, recommendId);
        } finally {
            // The finally block clears them even if addFragment throws, so later plain calls never
            // inherit a stale title or stale arguments.
            areaTitle = null;
            areaExtras = null;
        }
    }

    /** Gives the fragments added from index first on the page's title and arguments, before the commit. */
    private void applyAreaInfo(int first) {
        // Walks only the fragments appended since index first, which is the list size that
        // addFragment saved at its start.
        for (int i = first; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Each fragment gets its own copy of the extras, so they never share one Bundle, and
            // arguments a fragment already has are kept.
            if (areaExtras != null && fragment.getArguments() == null) {
                fragment.setArguments(new Bundle(areaExtras));
            }
            // Only BaseFragment subtypes take a title; other fragments are skipped.
            if (areaTitle != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setTitle(areaTitle);
            }
        }
    }

    /**
     * Returns false for area codes 1, 68, 73 and 12 and true for every other code, by a linear
     * scan that stops at the first match.
     */
    private boolean isNotSpecialArea(int areaCode) {
        boolean notSpecial = true;
        final int[] specialAreaCode = new int[] {
                1,68,73,12
        };
        for (int i = 0;i < specialAreaCode.length; i++) {
            if (areaCode == specialAreaCode[i]) {
                notSpecial = false;
                break;
            }
        }

        return notSpecial;
    }

}
