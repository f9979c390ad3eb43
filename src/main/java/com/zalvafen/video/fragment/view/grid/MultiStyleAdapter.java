/*
 * Turns a JSON array of blocks into ItemDescriptors and shows each through the view its area code
 * selects. It uses one view type per distinct area code, so recycled cells are only reused for
 * blocks of the same kind. styleCodes keeps codes in first-seen order and is not cleared between
 * parses, so type indexes stay stable across refresh and hasNewStyles can report added codes.
 * getView remembers the last bound cells of a few kinds, and onPageSelected, setKvHidden,
 * refreshClientView and refresh forward events to them.
 */
package com.zalvafen.video.fragment.view.grid;

import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.fragment.view.ItemBindable;
import com.zalvafen.video.fragment.view.ItemDescriptor;
import com.zalvafen.video.fragment.view.ItemKvView;
import com.zalvafen.video.fragment.view.ItemView102;
import com.zalvafen.video.fragment.view.ItemView120;
import com.zalvafen.video.fragment.view.ItemView146;
import com.zalvafen.video.fragment.view.ItemView147;
import com.zalvafen.video.fragment.view.ItemViewClient;
import com.zalvafen.video.fragment.view.MyASView;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiStyleAdapter extends BaseListAdapter {

    private final static String TAG = "MultiStyleAdapter";

    /**
     * Area codes in one group share a single view type index; 1 and 61 both bind through
     * ItemKvView.
     */
    private static final List<List<Integer>> SAME_TYPE_GROUPS = new ArrayList<List<Integer>>();

    static {
        SAME_TYPE_GROUPS.add(Arrays.asList(1, 61));
    }

    private List<ItemDescriptor> items = new ArrayList<ItemDescriptor>();

    private String tabName;

    private String packageName;

    private ItemKvView kvView;
    private ItemViewClient clientView;
    private ItemView102 view102;

    private MyASView asView;

    private ItemView147 view147;
    private ItemView146 view146;

    /**
     * Distinct area codes in first-seen order; a code's position here is its view type, so entries
     * are only appended.
     */
    public List<Integer> styleCodes = new ArrayList<Integer>();

    private ItemKvView.VisibilityChecker visibilityChecker;

    /**
     * Passed to ItemView120 cells through setIsFound when they are bound.
     */
    private boolean found;

    /**
     * Size of styleCodes before the latest parse, read by hasNewStyles.
     */
    private int previousCount;

    public MultiStyleAdapter(JSONArray data) {
        parseItems(data);
    }

    public MultiStyleAdapter(JSONArray data, boolean isFound) {
        parseItems(data);
        this.found = isFound;
    }

    /**
     * Skips entries without a "data" object or without an areaCode in it, and a JSONException
     * drops only the entry being read. Example: codes 1, 34, 61, 34 on an empty styleCodes give 1
     * the new index 0 and 34 the new index 1. Then 61 gets index 0 through its group with 1, and
     * 34 gets index 1 again, for two view types.
     */
    private void parseItems(JSONArray data) {
        // Recorded before any new code is appended, so hasNewStyles compares against the state
        // before this parse.
        previousCount = styleCodes.size();
        items.clear();

        if ((data != null) && (data.length() > 0))
            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject obj = data.getJSONObject(i);
                    if ((obj != null) && obj.has("data")) {
                        JSONObject childObj = obj.getJSONObject("data");
                        if (childObj.has("areaCode")) {
                            int code = childObj.getInt("areaCode");
                            int index = styleCodes.indexOf(code);
                            // An unseen code takes the index of any already seen member of its
                            // group.
                            if (index == -1) {
                                for (int t = 0; t < SAME_TYPE_GROUPS.size(); t++) {
                                    List<Integer> subGroup = SAME_TYPE_GROUPS.get(t);
                                    if (subGroup.contains(code)) {
                                        for (int k = 0; k < subGroup.size(); k++) {
                                            index = styleCodes.indexOf(subGroup.get(k));
                                            if (index != -1) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // A code with no indexed group member gets the next index, equal to
                            // the old size of styleCodes.
                            if (index == -1) {
                                styleCodes.add(code);
                                index = styleCodes.indexOf(code);
                            }

                            ItemDescriptor descrtptor = new ItemDescriptor();
                            descrtptor.setAreaCode(code);
                            descrtptor.setData(childObj.toString());
                            descrtptor.setIndex(index);

                            items.add(descrtptor);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, e, e.getMessage());
                }
            }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return ListUtils.isEmpty(items) ? 0 : items.get(position).getIndex();
    }

    @Override
    public int getViewTypeCount() {
        // Reports at least 1, since the adapter framework needs a positive view type count even
        // before any style is parsed.
        return (styleCodes.size() > 0) ? styleCodes.size() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        // A recycled convertView already holds a cell of this position's view type, so it is bound
        // again rather than created.
        ItemBindable item = (ItemBindable) convertView;

        ItemDescriptor descriptor = items.get(position);
        if (descriptor != null) {
            descriptor.setTabName(getTabName());
            descriptor.setPackageName(packageName);
        }

        if (item == null) {
            item = descriptor.createView(StateViewManager.getInstance().getContext(), null);
            // Ads are enabled unless the list holds exactly one block; the same flag is set again
            // after binding.
            AppState.getInstance().setAdEnabled(getCount() != 1 ? true : false);
        }

        // An ItemKvView cell is rebound only when its onChangeBatch returns true. It then gets a
        // checker that reads the adapter's visibilityChecker at call time, so a checker set later
        // still applies.
        if (item instanceof ItemKvView && (1 == descriptor.getAreaCode() || 61 == descriptor.getAreaCode())) {
            kvView = (ItemKvView) item;
            if (kvView.onChangeBatch()) {
                kvView.setCheckFragmentVisibleListener(new ItemKvView.VisibilityChecker() {
                    @Override
                    public boolean isFragmentVisible() {
                        return visibilityChecker != null && visibilityChecker.isFragmentVisible();
                    }
                });
                item.setItem(descriptor);
                kvView.setIsFirstLoad(false);
            }
        } else if (item instanceof ItemView102 && 102 == descriptor.getAreaCode()) {
            view102 = (ItemView102) item;
            item.setItem(descriptor);
        } else if(item instanceof MyASView && 74 == descriptor.getAreaCode()) {
            asView = (MyASView) item;
            item.setItem(descriptor);
        } else if (item instanceof ItemViewClient && 129 == descriptor.getAreaCode()) {
            clientView = (ItemViewClient) item;
            item.setItem(descriptor);
        } else if(item instanceof ItemView120 && 120 == descriptor.getAreaCode()) {
            ((ItemView120)item).setIsFound(found);
            item.setItem(descriptor);
        } else if(item instanceof ItemView147 && 147 == descriptor.getAreaCode()) {
            view147 = (ItemView147) item;
            item.setItem(descriptor);
        } else if(item instanceof ItemView146 && 146 == descriptor.getAreaCode()) {
            view146 = (ItemView146) item;
            item.setItem(descriptor);
        } else {
            item.setItem(descriptor);
        }

        AppState.getInstance().setAdEnabled(getCount() != 1 ? true : false);
        return (View) item;
    }

    /**
     * Notifies the last bound 147 and 146 cells before reparsing, then rebuilds items while
     * keeping the existing view type indexes.
     */
    public void refresh(JSONArray data) {
        if(view147 != null) {
            view147.onRefresh();
        }
        if(view146 != null) {
            view146.onRefresh();
        }

        parseItems(data);
    }

    /**
     * True when the latest parse appended area codes, meaning getViewTypeCount grew since the
     * previous parse.
     */
    public boolean hasNewStyles() {
        return previousCount < styleCodes.size();
    }

    public void setKvHidden(boolean hidden, boolean... state) {
        LogUtil.debug("-------->notifyKVHiddenChanged", " hidden = " + hidden);

        if (kvView != null) {
            kvView.onVisibilityChanged(hidden, state);
        }
    }

    /**
     * Forwards the selected page position to the last bound ItemKvView, ItemView102 and MyASView
     * cells, skipping any not bound yet.
     */
    public void onPageSelected(int position) {
        if (kvView != null) {
            kvView.onBottomClick(position);
        }

        if (view102 != null) {
            view102.onBottomClick(position);
        }

        if(asView != null) {
            asView.onLifeCycleChanged(position);
        }
    }

    public void refreshClientView() {
        if (clientView != null) {
            clientView.onChangeBatch();
        }
    }

    public void setVisibilityChecker(ItemKvView.VisibilityChecker visibilityChecker) {
        this.visibilityChecker = visibilityChecker;
    }

}
