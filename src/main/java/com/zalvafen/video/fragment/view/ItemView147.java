/*
 * Builds a feed section that shows a strip of date cells above a horizontal list of daily
 * recommended shows. setItem parses the section's JSON, caching the parsed object on the
 * descriptor. It groups recommendation indexes by the calendar day of each schedule entry and
 * keeps only days from today on, or days that TimeUtils.isRecent accepts; addDateViews then
 * inflates at most nine date cells. When no item has click type 3 or 4, the default day is shown
 * at once; otherwise counts are requested first, and onRequestResult shows the default day for
 * result codes 2 and 5. Tapping a date cell goes through onClick, which refills the one shared
 * adapter with that day's beans, and the adapter routes follow and unfollow taps back through
 * ItemActionListener.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.DailyRecommendBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TodayJmdBean;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.SafeClickListener;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.MyImageView;
import com.wbtech.bi.BiAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * Acts as the click listener for every date cell, and as a RefreshableItemView whose refresh only
 * re-arms needLoad for the next setItem.
 */
public class ItemView147 extends BaseItemViewWithRequest implements View.OnClickListener, RefreshableItemView {
    private static final String TAG = ItemView147.class.getCanonicalName();

    /**
     * Parsed section payload, either freshly parsed or taken from the descriptor's extra; its
     * getData list is copied into dailyItems.
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DailyRecommendBean>> labelData;
    private LinearLayout dateContainer;
    private HorizontalScrollView dateScrollView;
    /**
     * Date cell currently treated as selected, set for today's cell in addDateViews and for each
     * tapped cell in onClick; a tap on this same view is ignored.
     */
    private View selectedDateView;

    private RecyclerView recyclerView;
    private DailyRecommendAdapter adapter;
    /**
     * Flat list of beans for the whole section; the integers stored in dateToIndexes are positions
     * in this list, so it must not be reordered or refilled without rebuilding that map.
     */
    private List<DailyRecommendBean> dailyItems = new ArrayList<>();
    /**
     * key: date, value: indexes into dailyItems
     */
    private TreeMap<String, ArrayList<Integer>> dateToIndexes = new TreeMap<>();
    /**
     * Comma-joined content ids of items whose click param parses to 3 or 4, for example ids "11"
     * and "12" give "11,12"; when non-empty, setItem calls loadPersonCounts, and onRequestResult
     * checks it to decide whether to load subscribe status.
     */
    private String contentIds = "";
    /**
     * Maps an item's content id to the issue of its latest schedule entry that has already started
     * ("" if none); the adapter uses it as the default status text.
     */
    private ArrayMap<String, String> issueMap = new ArrayMap<>();

    /**
     * Guards setItem so a rebind with the same descriptor does not rebuild the strip; it is
     * cleared only after a non-empty build and set again by onRefresh.
     */
    private boolean needLoad = true;

    public ItemView147(Context context) {
        super(context);
    }

    @Override
    public void setItem(ItemDescriptor t) {
        // A null descriptor, or data already built and not refreshed, leaves the current views
        // untouched.
        if (t == null || !needLoad) return;

        try {
            // The parsed entity is stored in the descriptor's extra so later binds skip the Gson
            // parse; the raw cast below relies on the extra having been set here.
            if (t.getExtra() == null) {
                Gson gson = new Gson();
                labelData = gson.fromJson(t.getData(),
                        new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData,
                                List<RecommendData>, List<DailyRecommendBean>>>() {
                        }.getType());
                t.setExtra(labelData);
            } else {
                labelData = (LableDataStaticEntity) t.getExtra();
            }

            if (labelData != null) {
                release();
                onPause();
                bindArea(parentView, labelData);
                if (!ListUtils.isEmpty(labelData.getData())) {
                    // needLoad is cleared only when there is data, so an empty payload leaves it
                    // true and the next setItem tries again.
                    needLoad = false;
                    onViewShow();
                    // All state from a previous build is wiped first so that old indexes cannot
                    // point into the new dailyItems, and the date strip scrolls back to its start.
                    dailyItems.clear();
                    dateToIndexes.clear();
                    dateContainer.removeAllViews();
                    dateScrollView.scrollTo(0, 0);
                    issueMap.clear();
                    contentIds = "";
                    dailyItems.addAll(labelData.getData());
                    // Temporary map keyed by each schedule entry's full start time string; being a
                    // TreeMap, its keys iterate in ascending string order, which for same-width
                    // digit strings is time order.
                    TreeMap<String, ArrayList<Integer>> startTimeIndexes = new TreeMap<>();
                    // Times are compared as strings throughout, which matches chronological order
                    // only while every value has the same fixed-width digit format.
                    String startTime, endTime, nowTime = TimeUtils.nowDateTime();
                    for (int i = 0; i < dailyItems.size(); i++) {
                        DailyRecommendBean item = dailyItems.get(i);
                        // Items missing a start or end time get no index and no issueMap entry, so
                        // they never appear in any day's list.
                        if (item == null || TextUtils.isEmpty(startTime = item.getStartTime())
                                || TextUtils.isEmpty(endTime = item.getEndTime())) {
                            continue;
                        }
                        // This runs before the schedule check below, so an item with no schedule
                        // entries can still add its id to contentIds; a non-numeric click param is
                        // only logged.
                        if (!TextUtils.isEmpty(item.getClickParam())) {
                            try {
                                int clickType = Integer.parseInt(item.getClickParam());
                                if (3 == clickType || 4 == clickType) {
                                    contentIds = TextUtils.isEmpty(contentIds) ? item.getContentId()
                                            : contentIds + ',' + item.getContentId();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String contentId = "";
                        int cornerHot = -1;
                        ArrayList<TodayJmdBean> jmds = item.getJmd();
                        // Items without schedule entries are skipped here and are never listed
                        // under any date.
                        if (ListUtils.isEmpty(jmds)) {
                            continue;
                        }
                        // Sorts the bean's own list in place, so the adapter later sees the same
                        // order; the early break below treats this order as ascending start time.
                        Collections.sort(jmds);

                        for (int k = 0; k < jmds.size(); k++) {
                            String jmdBeginTime = jmds.get(k).getStartTime();
                            // Each entry that has started by now overwrites contentId and
                            // cornerHot, so after the loop they hold the values of the last
                            // started entry; that entry's corner is dropped to -1 when it has no
                            // content id.
                            if (jmdBeginTime.compareTo(nowTime) <= 0) {
                                contentId = jmds.get(k).getIssue();

                                if (!TextUtils.isEmpty(jmds.get(k).getContentId())) {
                                    cornerHot = jmds.get(k).getCornerNum();
                                } else {
                                    cornerHot = -1;
                                }
                            }
                            // Only entries whose start lies inside the item's own window, with
                            // both ends included, are indexed; the first entry past endTime ends
                            // the scan.
                            if (jmdBeginTime.compareTo(startTime) >= 0) {
                                if (jmdBeginTime.compareTo(endTime) > 0) {
                                    break;
                                } else if (!ListUtils.isEmpty(startTimeIndexes.get(jmdBeginTime))) {
                                    ArrayList<Integer> indexes = startTimeIndexes.get(jmdBeginTime);
                                    if (!indexes.contains(i)) {
                                        indexes.add(i);
                                    }
                                } else {
                                    // The first item seen for a start time creates the list; an
                                    // existing but empty list is reused rather than replaced.
                                    if (startTimeIndexes.get(jmdBeginTime) == null) {
                                        startTimeIndexes.put(jmdBeginTime, new ArrayList<Integer>());
                                    }
                                    startTimeIndexes.get(jmdBeginTime).add(i);
                                }
                            }
                        }

                        // The bean's corner number is changed only when the latest started entry
                        // carried a content id; otherwise the bean keeps its own.
                        if (cornerHot != -1) {
                            item.setCornerNum(cornerHot);
                        }
                        // Stored even when no entry has started (value ""); if two items share a
                        // content id, the later item's issue replaces the earlier one's.
                        issueMap.put(item.getContentId(), contentId);
                    }

                    // Collapses the exact start times into calendar days; several start times on
                    // one day merge into one day entry.
                    if (!startTimeIndexes.isEmpty()) {
                        String todayStr = TimeUtils.todayDate();
                        for (String key : startTimeIndexes.keySet()) {
                            // Keeps the first eight digits' worth of the time as a yyyyMMdd day
                            // string, which is the key used by dateToIndexes and the date cells.
                            String dateStr = TimeUtils.convertFormat(key, "yyyyMMddHHmmss", "yyyyMMdd");

                            // Days on or after today pass by string comparison; earlier days are
                            // kept only when TimeUtils.isRecent accepts them, and all others are
                            // dropped.
                            if (dateStr.compareTo(todayStr) >= 0
                                    || TimeUtils.isRecent(TimeUtils.formatDate("yyyyMMdd", dateStr))) {
                                //代表需要用到的数据
                                if (dateToIndexes.containsKey(dateStr) && !ListUtils.isEmpty(startTimeIndexes.get(key))) {
                                    for (Integer index : startTimeIndexes.get(key)) {
                                        if (!dateToIndexes.get(dateStr).contains(index)) {
                                            dateToIndexes.get(dateStr).add(index);
                                        }
                                    }
                                } else {
                                    dateToIndexes.put(dateStr, startTimeIndexes.get(key));
                                }
                            }
                        }
                        startTimeIndexes.clear();
                    }

                    // No usable day remains, so the whole section is hidden instead of showing an
                    // empty date strip.
                    if (dateToIndexes == null || dateToIndexes.isEmpty()) {
                        hideSubViews();
                        onViewHide();
                        findViewByName("");
                    } else {
                        // Date cells are built first because showDefaultDay selects
                        // dateContainer's first child.
                        addDateViews();
                        // With follow-capable items, the day list waits for the count request and
                        // is shown from onRequestResult; without them it is shown immediately.
                        if (!TextUtils.isEmpty(contentIds)) {
                            loadPersonCounts(contentIds);
                        } else {
                            showDefaultDay();
                        }
                    }

                } else {
                    // Empty data only clears the lists and the strip; needLoad stays true.
                    dailyItems.clear();
                    dateToIndexes.clear();
                    dateContainer.removeAllViews();
                }
            } else {
                // A null parse result hides the section and shows the empty-state text with the
                // area code filled in.
                hideSubViews();
                onViewHide();
                onPause();

                findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                        "areaCode=" + t.getAreaCode()));
            }
        } catch (Exception e) {
            // Any failure while parsing or building, Gson errors included, lands here and switches
            // the section to the error text.
            e.printStackTrace();
            LogUtil.error(TAG, e, e.getMessage());

            hideSubViews();
            // The loading and empty views are hidden so a half-built strip from this pass is not left in place.
            onViewHide();
            release();
            // The exception is wrapped in a Volley ParseError so its message and network time can
            // be formatted into the error string.
            ParseError error = new ParseError(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh),
                    error.getMessage(), error.getNetworkTimeMs()));
        }
    }

    /**
     * max date items to show is 9
     */
    private void addDateViews() {
        if (!dateToIndexes.isEmpty()) {
            // itemNum caps the strip at nine cells in all; itemNum2 counts the cells placed after
            // today's cell, up to eight.
            int itemNum = 0, itemNum2 = 0;
            boolean hasToday = false;
            // Keys come from a TreeMap of yyyyMMdd strings, so cells appear oldest day first.
            for (String t : dateToIndexes.keySet()) {
                if (itemNum < 9) {
                    itemNum++;
                    if (hasToday) {
                        if (itemNum2 >= 8) {
                            break;
                        }
                        itemNum2 += 1;
                    }
                    // The cell shows the day as "MM-dd", while getDayLabel gives the label that
                    // picks the status icon below.
                    String dateStr = TimeUtils.convertFormat(t, "yyyyMMdd", "MM-dd");
                    String timeStr = TimeUtils.getDayLabel("yyyyMMdd", t);

                    // Inflated with a null parent, so the layout params on the XML root are not
                    // applied; width is set on the divider instead.
                    View itemView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.update_date_item, null);

                    WindowManager wm = (WindowManager) (context.getSystemService(context.WINDOW_SERVICE));
                    // One ninth of the screen width less 16dp; for example, a 1080 px screen at
                    // density 3 gives (1080 - 48) / 9 = 114 px after integer division.
                    int width = wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(context, 16);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 9, LinearLayout.LayoutParams.WRAP_CONTENT);

                    LinearLayout lay = (LinearLayout) itemView.findViewById(R.id.daily_update_ll);
                    ImageView statues = (ImageView) itemView.findViewById(R.id.daily_update_logo);
                    ImageView divider = (ImageView) itemView.findViewById(R.id.daily_update_divider);
                    divider.setLayoutParams(params);

                    TextView date = (TextView) itemView.findViewById(R.id.daily_update_date);
                    date.setText(dateStr);
                    statues.setVisibility(View.VISIBLE);

                    // The labels "tomorrow", "today" and "yesterday" each get their own icon; any
                    // other label hides the icon.
                    if ("tomorrow".equals(timeStr)) { // 明天更新
                        statues.setImageResource(R.drawable.update_tomorrow);
                    } else if ("today".equals(timeStr)) { // 今天更新
                        statues.setImageResource(R.drawable.update_today);
                        // Today's cell starts selected and is remembered, so a tap on it is
                        // ignored and a tap elsewhere can deselect it.
                        lay.setSelected(true);
                        selectedDateView = lay;
                        hasToday = true;
                    } else if ("yesterday".equals(timeStr)) { // 昨天更新
                        statues.setImageResource(R.drawable.update_yestoday);
                    } else if ("otherday".equals(timeStr)) { // 其他日子
                        statues.setVisibility(View.GONE);
                    } else { //处理一下默认情况
                        statues.setVisibility(View.GONE);
                    }
                    // The tag carries the yyyyMMdd key that onClick uses to look up the day and to
                    // report the tap.
                    lay.setTag(t);
                    lay.setOnClickListener(this);
                    dateContainer.addView(itemView);
                } else {
                    break;
                }
            }

        }
    }

    /**
     * Shows one day by collecting its beans from dailyItems through dateToIndexes; a day with no
     * indexes leaves the list as it was.
     */
    private void showDayItems(String date) {
        if (TextUtils.isEmpty(date)) return;
        List<Integer> indexes = dateToIndexes.get(date);
        if (!ListUtils.isEmpty(indexes)) {
            // The adapter, its listener and its decoration are created once, so repeated calls
            // reuse them instead of stacking decorations.
            if (adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                // A view cache size of 0 keeps no extra off-screen views, so items that scroll
                // back are bound again through the adapter.
                recyclerView.setItemViewCacheSize(0);
                adapter = new DailyRecommendAdapter(context);
                adapter.setItemListener(new ItemActionListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // Mutates the shared bean in dailyItems, so changes made here, except the
                        // content id, persist for later binds and clicks.
                        DailyRecommendBean item = adapter.getItem(position);
                        if (item != null) {
                            // The item's own content id is saved here and restored after the click
                            // is dispatched, so the swap below lasts only for that click.
                            String contentId = item.getContentId();
                            ArrayList<TodayJmdBean> jmds = item.getJmd();
                            item.getEndTime();
                            Collections.sort(jmds);
                            String selectedContentId = "";

                            // date is the day the adapter is currently showing; only schedule
                            // entries on that day are checked for a live item.
                            String date = adapter.getDate(), nowTime = TimeUtils.nowDateTime(),
                                    startTime = null;
                            for (int k = 0; k < jmds.size(); k++) {
                                startTime = jmds.get(k).getStartTime();
                                // Schedule entries on the shown day have their click param parsed;
                                // a non-numeric value throws and is only logged.
                                if (TimeUtils.convertFormat(startTime, "yyyyMMddHHmmss", "yyyyMMdd").equals(date)) {
                                    try {
                                        int clickParam = Integer.parseInt(jmds.get(k).getClickParam());
                                        //only when live (item with click type 1 or 2)
                                        if (1 == clickParam || 2 == clickParam) {
                                            String liveStartTime = TimeUtils.normalizeTime(jmds.get(k).getStartTime());
                                            String liveEndTime = TimeUtils.normalizeTime(jmds.get(k).getEndTime());
                                            // When the status is 0 or 1 and the entry has a live
                                            // id, the live fields are copied onto the bean; for
                                            // other statuses they are copied only if the bean has
                                            // no content id. These copies persist in dailyItems.
                                            int status = CommonUtils.getLiveStatus(liveStartTime, liveEndTime);
                                            if (0 == status || 1 == status) { // is living ?
                                                if (!TextUtils.isEmpty(jmds.get(k).getLiveId())) {
                                                    item.setLiveId(jmds.get(k).getLiveId());
                                                    item.setClickParam(jmds.get(k).getClickParam());
                                                    item.setStartTime(liveStartTime);
                                                    item.setEndTime(liveEndTime);
                                                }
                                            } else if (TextUtils.isEmpty(item.getContentId())
                                                    && !TextUtils.isEmpty(jmds.get(k).getLiveId())) {
                                                item.setLiveId(jmds.get(k).getLiveId());
                                                item.setClickParam(jmds.get(k).getClickParam());
                                                item.setStartTime(liveStartTime);
                                                item.setEndTime(liveEndTime);
                                            }
                                            // Stops at the first live-type entry on the shown day
                                            // whatever its status, so that entry and all later
                                            // ones are not considered for selectedContentId.
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Among the entries scanned before any break, the last one already
                                // started gives the content id used for the click.
                                if (startTime.compareTo(nowTime) <= 0) {
                                    selectedContentId = jmds.get(k).getContentId();
                                }
                            }
                            // Falls back to the item's own content id when no scanned entry has
                            // started or the started one has no id.
                            item.setContentId(!TextUtils.isEmpty(selectedContentId) ? selectedContentId : contentId);
                            /*上报rec_type, rec_id*/
                            String recEvent = CommonUtils.buildClickLabelWithExtra(packageName, tabName, areaLabelName, String.valueOf(areaCode), position + 1, adapter.getDate());
                            item.setExtra(adapter.getDate());
                            item.setRecEvent(recEvent);
                            // Dispatches the click using the fields set just above: the temporary
                            // content id, the extra day and the event label.
                            item.dealWithClickType(context, null);
                            item.setContentId(contentId);
                        }
                    }

                    @Override
                    public void onAddFawatch(View itemView, final int position, final String contentId) {
                        // Follows the content id; on success the row is partly redrawn with
                        // payload 1, the followed style, and the id is marked true in
                        // subscribeStatus, so full rebinds also draw it followed.
                        getmFawatchDao().addTags(new RequestCallback() {
                            @Override
                            public void onRequestSuccess(int requestType, Object obj) {
                                Response resp = (Response) obj;
                                handleSuccess(requestType, resp);
                            }

                            public void handleSuccess(int requestType, Response resp) {
                                // Nothing is updated if the adapter is gone.
                                if (adapter != null) {
                                    ToastUtils.showResId(context, R.string.fawatch_success);
                                    adapter.notifyItemChanged(position, 1);
                                    if (subscribeStatus == null)
                                        subscribeStatus = new ArrayMap<>();
                                    subscribeStatus.put(contentId, true);
                                }
                            }

                            @Override
                            public void onRequestFail(int requestType, Response resp) {
                                // This code gets the same redraw and status update as a success,
                                // but no success toast.
                                if (resp.getCode() == 10004) { //用户已经追过
                                    adapter.notifyItemChanged(position, 1);
                                    if (subscribeStatus == null)
                                        subscribeStatus = new ArrayMap<>();
                                    subscribeStatus.put(contentId, true);
                                } else {
                                    // Any other failure shows the server message and leaves the
                                    // row and subscribeStatus unchanged.
                                    ToastUtils.showText(context, resp.getMsg());
                                }
                            }
                        }, contentId);
                    }

                    @Override
                    public void onCancelFawatch(View itemView, final int position, final String contentId) {
                        // Unfollows the content id; on success the row is redrawn with payload 2,
                        // which shows the follower count, and the id is marked false.
                        getmFawatchDao().deleteTags(new RequestCallback() {

                            @Override
                            public void onRequestSuccess(int requestType, Object obj) {
                                Response resp = (Response) obj;
                                handleSuccess(requestType, resp);
                            }

                            public void handleSuccess(int requestType, Response resp) {
                                if (adapter != null) {
                                    ToastUtils.showResId(context, R.string.cancel_fawatch);
                                    adapter.notifyItemChanged(position, 2);
                                    if (subscribeStatus == null)
                                        subscribeStatus = new ArrayMap<>();
                                    subscribeStatus.put(contentId, false);
                                }
                            }

                            @Override
                            public void onRequestFail(int requestType, Response resp) {
                                // This code is handled like a successful unfollow, without the
                                // toast.
                                if (resp.getCode() == 10003) { //用户已经取消过
                                    adapter.notifyItemChanged(position, 2);
                                    if (subscribeStatus == null)
                                        subscribeStatus = new ArrayMap<>();
                                    subscribeStatus.put(contentId, false);
                                } else {
                                    ToastUtils.showText(context, resp.getMsg());
                                }
                            }
                        }, contentId);
                    }
                });
                // Spacing of 0 px, so items sit edge to edge.
                recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dip2px(0)));
                recyclerView.setAdapter(adapter);
            }

            List<DailyRecommendBean> itemList = new ArrayList<>();
            for (int i : indexes) {
                itemList.add(dailyItems.get(i));
            }
            // Passes the inherited personCounts and subscribeStatus maps as references, so the
            // adapter reads later changes to the same map objects.
            adapter.setData(itemList, date, personCounts, subscribeStatus, issueMap);
        }
    }

    /**
     * Shows today's items when today has a cell key; otherwise it selects the first date cell and
     * shows the earliest kept day.
     */
    private void showDefaultDay() {
        String today = TimeUtils.todayDate();
        if (!dateToIndexes.containsKey(today)) {
            // This only marks the first cell visually; selectedDateView is left unchanged, which
            // is why onClick also calls clearSelection.
            if (dateContainer != null && dateContainer.getChildCount() > 0) {
                View selectedView = dateContainer.getChildAt(0).findViewById(R.id.daily_update_ll);
                if (selectedView != null) {
                    selectedView.setSelected(true);
                }
            }
            try {
                // firstKey throws NoSuchElementException on an empty map; the exception is caught
                // and nothing is shown.
                showDayItems(dateToIndexes.firstKey());
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
        } else {
            showDayItems(today);
        }

    }

    /**
     * Deselects every date cell, including the first cell that showDefaultDay selects without
     * making it selectedDateView.
     */
    private void clearSelection() {
        // The null check sits in the loop condition, so a missing container simply ends the loop.
        for (int i = 0; dateContainer != null && i < dateContainer.getChildCount(); i++) {
            View cell = dateContainer.getChildAt(i).findViewById(R.id.daily_update_ll);
            if (cell != null) {
                cell.setSelected(false);
            }
        }
    }

    @Override
    public void initLayout() {
        // The layout is inflated into this view, and the strip, scroll view, divider and list are
        // looked up from it.
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my147view_layout, this);
        dateContainer = (LinearLayout) parentView.findViewById(R.id.date147l_layout);
        dateScrollView = (HorizontalScrollView) parentView.findViewById(R.id.date_scroll);
        View divider = parentView.findViewById(R.id.divider147);

        recyclerView = (RecyclerView) parentView.findViewById(R.id.daily_data_lv);

        setParentView(ItemView147.this);
        // The list, the date strip and the divider go to the base class as this section's
        // sub-content views.
        setSubContentView(recyclerView, dateScrollView, divider);
    }

    @Override
    public void onClick(View view) {
        // Tapping the cell that is already selected does nothing: no report and no reload.
        if (view == selectedDateView) {
            return;
        }
        // All cells are deselected first, because the cell picked by showDefaultDay is selected
        // but is not selectedDateView.
        this.clearSelection();
        if (selectedDateView != null) {
            selectedDateView.setSelected(false);
        }
        view.setSelected(true);

        // Reports the tap with position 0 and the cell's yyyyMMdd tag as extra data.
        String reportRecord = CommonUtils.buildClickLabelWithExtra(packageName, tabName, areaLabelName, "" + areaCode, 0, view.getTag().toString());
        LogUtil.debug("rec_clk2", "recEventData-->" + reportRecord);
        BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", reportRecord, 1);

        // Clearing contentIds means a later onRequestResult with code 2 takes the showDefaultDay
        // branch instead of loading subscribe status.
        contentIds = "";
        selectedDateView = view;

        showDayItems(view.getTag().toString());
    }

    @Override
    public void onRequestResult(int requestType, int errorCode) {
        super.onRequestResult(requestType, errorCode);

        if (errorCode == 2) {
            if (!AppState.getInstance().isRemembered() || TextUtils.isEmpty(contentIds)) {
                if (subscribeStatus != null) {
                    subscribeStatus.clear();
                }
                showDefaultDay();
            } else {
                loadSubscribeStatus(contentIds);
            }
        } else if (errorCode == 5) {
            showDefaultDay();
        }
    }

    @Override
    public void onRefresh() {
        needLoad = true;
    }

    /**
     * Holds its own copy of the shown day's beans, plus references to the count, follow and issue
     * maps passed to setData; rows draw the schedule text, a corner badge and a follow button.
     */
    class DailyRecommendAdapter extends RecyclerView.Adapter<DailyRecommendAdapter.DailyViewHolder> {
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_PAYLOAD = 2;

        List<DailyRecommendBean> items = new ArrayList<>();
        ArrayMap<String, String> issueMap = new ArrayMap<>();
        /**
         * Content id to follower count, read by the count-drawing paths; it is unboxed directly,
         * so it needs an entry for any id those paths draw.
         */
        Map<String, Integer> fawatchCounts;
        ArrayMap<String, Boolean> fawatchStatus;
        /**
         * Held weakly, so the adapter does not keep the context alive; get() can return null once
         * the context has been collected.
         */
        WeakReference<Context> contextRef;
        /**
         * The yyyyMMdd day being shown, compared as a string with today's date while binding; it
         * starts as "" until setData.
         */
        String date;
        ItemActionListener itemListener;

        public DailyRecommendAdapter(Context context) {
            this.contextRef = new WeakReference<>(context);
            date = "";
        }

        public DailyRecommendAdapter(Context context, List<DailyRecommendBean> itemList) {
            this.contextRef = new WeakReference<>(context);
            items = itemList;
            date = "";
        }

        public String getDate() {
            return date;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public DailyRecommendBean getItem(int position) {
            // Returns null past the end instead of throwing; onItemClick checks for that.
            return position < items.size() ? items.get(position) : null;
        }

        public void setItemListener(ItemActionListener l) {
            itemListener = l;
        }

        /**
         * Copies the beans into the adapter's own list, replaces the shared maps, and scrolls back
         * to the first item so each new day starts at the beginning.
         */
        public void setData(List<DailyRecommendBean> tp, String date, Map<String, Integer> counts,
                            ArrayMap<String, Boolean> status, ArrayMap<String, String> issues) {
            items.clear();
            items.addAll(tp);
            this.date = date;
            this.fawatchStatus = status;
            this.fawatchCounts = counts;
            this.issueMap = issues;
            notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }

        @Override
        public DailyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return onCreateItemView(viewGroup, position);
        }

        @Override
        public void onBindViewHolder(DailyViewHolder holder, int position) {
            bindEmpty(holder, position);
        }

        @Override
        public void onBindViewHolder(DailyViewHolder holder, int position, List list) {
            bindItem(holder, position, list);
        }

        public DailyViewHolder onCreateItemView(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.item147_person, viewGroup, false);
            return new DailyViewHolder(view);
        }

        public void bindEmpty(DailyViewHolder holder, int position) {

        }

        /**
         * A non-empty payload list whose first element is an Integer redraws only the follow
         * button: 1 for followed, 2 for the count style. An empty list runs the full bind.
         */
        public void bindItem(DailyViewHolder holder, final int position, List list) {
            final DailyRecommendBean item = items.get(position);
            if (!ListUtils.isEmpty(list)) {
                if (list.get(0) instanceof Integer) {
                    switch ((Integer) list.get(0)) {
                        case 1: {
                            holder.fawatchLayout.setVisibility(View.VISIBLE);
                            holder.fawatchInfo.setText(getResources().getText(R.string.fawatch_now));
                            holder.fawatchInfo.setBackgroundResource(R.drawable.zhui_my_bg);
                            holder.fawatchInfo.setTextColor(getResources().getColor(R.color.zhui_grey));
                            holder.fawatchLogo.setImageResource(R.drawable.zhui_dark_logo);
                            holder.fawatchLayout.setSelected(true);
                            break;
                        }
                        case 2: {
                            holder.fawatchLayout.setVisibility(View.VISIBLE);
                            holder.fawatchLayout.setSelected(false);

                            String fawatchInfo;
                            // Counts of 0 or less use the fixed fallback label, counts up to 10000
                            // are shown as they are, and larger ones are shown in units of 10000
                            // with one decimal, HALF_UP; for example 25460 becomes 2.546 and then
                            // "2.5".
                            int persons = fawatchCounts.get(items.get(position).getContentId());
                            if (persons <= 0) {
                                fawatchInfo = "10万人在追";
                            } else if (persons <= 10000) {
                                fawatchInfo = persons + "人在追";
                            } else {
                                try {
                                    BigDecimal bigDecimal = new BigDecimal(persons).divide(new BigDecimal("10000"));
                                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                    decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                                    fawatchInfo = decimalFormat.format(bigDecimal) + "万人在追";
                                } catch (ArithmeticException e) {
                                    e.printStackTrace();
                                    fawatchInfo = 10 + "万人在追";
                                }
                            }
                            holder.fawatchInfo.setText(
                                    fawatchInfo
                            );

                            holder.fawatchInfo.setBackgroundResource(R.drawable.zhui_persons_bg);
                            holder.fawatchInfo.setTextColor(getResources().getColor(R.color.zhui_blue));
                            holder.fawatchLogo.setImageResource(R.drawable.zhui_light_logo);

                            break;
                        }

                    }
                }

            } else {
                // Full bind: cover, title and the bean's own corner badge first, which live
                // entries below may replace.
                holder.pic.setImage(item.getCover());
                holder.titleText.setText(item.getTitle());
                CornerImageLoader.getInstance().showCorner(item.getCornerNum(), holder.cornerIcon);
                ArrayList<TodayJmdBean> jmds = item.getJmd();
                // Sorted in place again, so the loop below sees the entries in the same order that
                // setItem used.
                Collections.sort(jmds);
                String nowTime = TimeUtils.nowDateTime();
                String nowDate = TimeUtils.todayDate();

                boolean hasLive = false;
                String aspect = "", aspect2 = "", contentId = "";

                // Defaults the status text to the issue that setItem stored for this content id;
                // the value is null when the id is missing, and the isEmpty check further down
                // handles that.
                String issueStr = "";
                if (!TextUtils.isEmpty(item.getContentId())) {
                    issueStr = issueMap.get(item.getContentId());
                }

                contentId = issueStr;

                for (TodayJmdBean jmd : jmds) {
                    // A non-numeric click param stays -1 and is treated as a non-live entry.
                    int clickParamInt = -1;
                    try {
                        clickParamInt = Integer.parseInt(jmd.getClickParam());
                    } catch (Exception e) {
                    }

                    String beginTime = TimeUtils.convertFormat(jmd.getStartTime(), "yyyyMMddHHmmss", "yyyyMMdd");

                    // Every non-live entry that has started by now overwrites the status text, so
                    // the last one in sorted order wins.
                    if (clickParamInt != 1 && clickParamInt != 2
                            && jmd.getStartTime().compareTo(nowTime) <= 0) {
                        contentId = jmd.getIssue();
                    }

                    // For today or a later day, an entry on that day that has not started sets its
                    // HH:mm time and issue, while one that has started clears both; the last
                    // matching entry decides.
                    if (date.compareTo(nowDate) >= 0) {

                        if (beginTime.compareTo(date) == 0) {
                            if (jmd.getStartTime().compareTo(nowTime) > 0) {
                                aspect = TimeUtils.convertFormat(jmd.getStartTime(), "yyyyMMddHHmmss", "HH:mm");
                                aspect2 = jmd.getIssue();
                            } else {
                                aspect = aspect2 = "";
                            }
                        }
                    }

                    try {
                        // A live entry (click type 1 or 2) on the shown day overrides the schedule
                        // text and hides the follow button later; the compareTimeRange result
                        // picks the corner badge and status text, and for result 1 the start time
                        // is shown and the status text cleared. Parse failures are silently
                        // ignored.
                        if (beginTime.compareTo(date) == 0 // 当天
                                && (1 == Integer.parseInt(jmd.getClickParam()) || 2 == Integer.parseInt(jmd.getClickParam()))) {
                            hasLive = true;
                            aspect = "";
                            aspect2 = "";
                            int live = TimeUtils.compareTimeRange("yyyyMMddHHmmss", jmd.getStartTime(), jmd.getEndTime());
                            if (live == 2) {
                                contentId = jmd.getIssue();
                                CornerImageLoader.getInstance().showCorner(10, holder.cornerIcon);
                            } else if (live == 3) {
                                contentId = jmd.getIssue();
                                CornerImageLoader.getInstance().showCorner(11, holder.cornerIcon);
                            } else if (live == 1) {
                                SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss");
                                aspect = DateUtils.formatDateTime(contextRef.get(), SDF.parse(jmd.getStartTime()).getTime(), DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_CAP_AMPM) + "直播";
                                aspect2 = " " + jmd.getIssue();

                                contentId = "";
                                CornerImageLoader.getInstance().showCorner(5, holder.cornerIcon);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // the follow button is shown only for click types 3 and 4
                try {
                    int itemClickParam = Integer.parseInt(item.getClickParam());
                    if (3 == itemClickParam || 4 == itemClickParam) {
                        holder.fawatchLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.fawatchLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A non-numeric item click param hides the follow button.
                    holder.fawatchLayout.setVisibility(View.INVISIBLE);
                }

                // Any live entry on the shown day hides the follow button, whatever the click
                // type.
                if (hasLive) {
                    holder.fawatchLayout.setVisibility(View.INVISIBLE);
                }

                // The live branch prefixes aspect2 with a space, which is removed before display;
                // without both parts the item's subscript is shown, and otherwise both texts are
                // hidden.
                if (!TextUtils.isEmpty(aspect) && !TextUtils.isEmpty(aspect2)) {
                    if (aspect2.startsWith(" ")) {
                        aspect2 = aspect2.substring(1);
                    }
                    holder.aspectText.setVisibility(View.VISIBLE);
                    holder.aspectText2.setVisibility(View.VISIBLE);
                    holder.aspectText.setText(aspect);
                    holder.aspectText2.setText(aspect2);
                } else if (!TextUtils.isEmpty(item.getSubscript())) {
                    holder.aspectText.setVisibility(View.VISIBLE);
                    holder.aspectText2.setVisibility(View.GONE);
                    holder.aspectText.setText(item.getSubscript());
                } else {
                    holder.aspectText2.setVisibility(View.GONE);
                    holder.aspectText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(contentId)) {
                    holder.statusText.setText(contentId);
                    holder.statusText.setVisibility(View.VISIBLE);
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }

                // A followed state in subscribeStatus wins over the visibility set above, live
                // items included; next comes a known count, and with neither the button is hidden.
                if (ItemView147.this.subscribeStatus != null && ItemView147.this.subscribeStatus.containsKey(item.getContentId())
                        && ItemView147.this.subscribeStatus.get(item.getContentId())) {
                    holder.fawatchLayout.setVisibility(View.VISIBLE);
                    holder.fawatchInfo.setText(getResources().getText(R.string.fawatch_now));
                    holder.fawatchInfo.setBackgroundResource(R.drawable.zhui_my_bg);
                    holder.fawatchInfo.setTextColor(getResources().getColor(R.color.zhui_grey));
                    holder.fawatchLogo.setImageResource(R.drawable.zhui_dark_logo);
                    holder.fawatchLayout.setSelected(true);
                } else if (ItemView147.this.personCounts != null && ItemView147.this.personCounts.containsKey(item.getContentId())) {
                    holder.fawatchLayout.setVisibility(View.VISIBLE);
                    holder.fawatchLayout.setSelected(false);

                    String fawatchInfo;
                    // The count is read from the adapter's map, although the presence check above
                    // used the inherited personCounts field.
                    int persons = fawatchCounts.get(item.getContentId());
                    if (persons <= 0) {
                        fawatchInfo = 10 + "万人在追";
                    } else if (persons <= 10000) {
                        fawatchInfo = persons + "人在追";
                    } else {
                        try {
                            BigDecimal bigDecimal = new BigDecimal(persons).divide(new BigDecimal("10000"));
                            DecimalFormat decimalFormat = new DecimalFormat("0.0");
                            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                            fawatchInfo = decimalFormat.format(bigDecimal) + "万人在追";
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                            fawatchInfo = 10 + "万人在追";
                        }
                    }

                    holder.fawatchInfo.setText(fawatchInfo);
                    holder.fawatchInfo.setBackgroundResource(R.drawable.zhui_persons_bg);
                    holder.fawatchInfo.setTextColor(getResources().getColor(R.color.zhui_blue));
                    holder.fawatchLogo.setImageResource(R.drawable.zhui_light_logo);
                } else {
                    holder.fawatchLayout.setVisibility(View.INVISIBLE);
                    holder.fawatchLayout.setSelected(false);
                }
                // A selected button means already followed, so a tap unfollows; otherwise it
                // follows. A user who is not remembered gets a toast and the login screen, opened
                // with NEW_TASK because the context may not be an Activity.
                holder.fawatchLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (v.isSelected()) {
                            if (itemListener != null) {
                                if (!AppState.getInstance().isRemembered()) {
                                    ToastUtils.showResId(contextRef.get(), R.string.login_first);
                                    contextRef.get().startActivity(
                                            new Intent(contextRef.get(), LoginAndRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                } else {
                                    itemListener.onCancelFawatch(v, position, item.getContentId());
                                }

                            }
                        } else if (itemListener != null) {
                            if (!AppState.getInstance().isRemembered()) {
                                ToastUtils.showResId(contextRef.get(), R.string.login_first);
                                contextRef.get().startActivity(
                                        new Intent(contextRef.get(), LoginAndRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                itemListener.onAddFawatch(v, position, item.getContentId());
                            }
                        }
                    }

                });

                ItemLayoutHelper.applySingle(contextRef.get(), holder.pic);

                if (itemListener != null) {
                    // The position is captured when the row is bound, so the click reports that
                    // bound position.
                    holder.pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemListener.onItemClick(view, position);
                        }
                    });
                }
            }

        }

        /**
         * Caches the row's child views once per inflated row, so binds avoid repeated findViewById
         * lookups.
         */
        class DailyViewHolder extends RecyclerView.ViewHolder {
            MyImageView pic;
            TextView titleText;
            TextView aspectText, aspectText2;
            TextView statusText;
            MyImageView cornerIcon;

            View fawatchLayout;
            TextView fawatchInfo;
            ImageView fawatchLogo;

            public DailyViewHolder(View itemView) {
                super(itemView);
                pic = (MyImageView) itemView.findViewById(R.id.tv_147_item_pic);
                cornerIcon = (MyImageView) itemView.findViewById(R.id.item147_iv_corner);
                titleText = (TextView) itemView.findViewById(R.id.tv_147_item_title);
                aspectText = (TextView) itemView.findViewById(R.id.tv_147_item_aspect);
                aspectText2 = (TextView) itemView.findViewById(R.id.tv_147_item_aspect2);
                statusText = (TextView) itemView.findViewById(R.id.tv_147_item_status);
                fawatchLogo = (ImageView) itemView.findViewById(R.id.fawatch_logo_iv);
                fawatchInfo = (TextView) itemView.findViewById(R.id.fawatch_info_tv);
                fawatchLayout = itemView.findViewById(R.id.zhui_info_ll);
            }
        }
    }

    /**
     * Callbacks from adapter rows to the section; showDayItems supplies the only implementation,
     * an anonymous class.
     */
    public interface ItemActionListener {
        public void onItemClick(View itemView, int position);

        public void onAddFawatch(View itemView, int position, String contentId);

        public void onCancelFawatch(View itemView, int position, String contentId);
    }

    /**
     * Puts the spacing to the right of every item, and to the left of the first one only, so gaps
     * between items are not doubled.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, itemView, parent, state);
            outRect.right = spacing;
            outRect.top = 0;
            outRect.bottom = 0;
            // Only adapter position 0 gets a left gap, giving equal outer margins at both ends of
            // the row.
            if (parent.getChildAdapterPosition(itemView) == 0) {
                outRect.left = spacing;
            }
        }
    }
}
