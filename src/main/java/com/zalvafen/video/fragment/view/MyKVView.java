/*
 * Builds a recommendation block from one list. The constructor puts items whose index is 1 into a
 * looping image carousel and the rest into a grid, and initViews inflates only the sections that
 * have items. The carousel pairs KvPagerAdapter, which reports two extra positions and wraps them
 * onto shared page views, with PageChangeListener, which jumps from those positions back into
 * range and updates the dots and title. Carousel clicks look up the shown item in seriesList; grid
 * items are first reduced to one per index.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.adapter.LiveGridAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyKVView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * Carousel items, meaning the entries whose index is 1. initViewPager grows a two-item list to
     * four.
     */
    private List<RecommendData> topItems = null;
    private ArrayList<View> dots;
    private int pagePosition = 0;
    private KvPagerAdapter pagerAdapter;
    private int lastSelected = 0;//上一个选中
    /**
     * Holds one inflated page per carousel item, counted after the two-item padding. Adapter
     * positions wrap onto these pages by modulo.
     */
    private List<RelativeLayout> pageViews;
    private MyGridView gridView;
    /**
     * Entries whose index is not 1. initGridView replaces this list with its deduplicated version.
     */
    private List<RecommendData> gridItems = null;
    private ArrayList<ArrayList<RecommendData>> groups = new ArrayList<ArrayList<RecommendData>>();

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_recomement_live_viewpager, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.rlkv_layout_main);
        // The root view is added only when there are carousel items. A grid-only block is added
        // directly to this view instead.
        if (!ListUtils.isEmpty(topItems)) {
            RelativeLayout rlkv_layout = (RelativeLayout) view.findViewById(R.id.rlkv_layout);
            addView(view);
            if (topItems != null) {
                int screen_width = StateViewManager.getInstance().getScreenWidth();
                int height;
                // Example: on a 1080-pixel-wide screen with no image size, the height is
                // 1080*290/480 = 652 after integer division. With a 720x400 image it is
                // 1080*400/720 = 600. The zero check keeps the code from dividing by a zero width.
                if (topItems.get(0).getHeight() == 0 || topItems.get(0).getWidth() == 0) {
                    //显示高度=屏宽*290/480
                    height = (screen_width * 290) / 480;
                } else {
                    //显示高度=屏宽*图高/图宽
                    height = (screen_width * topItems.get(0).getHeight()) / topItems.get(0).getWidth();
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlkv_layout.getLayoutParams();
                lp.height = height;
                rlkv_layout.setLayoutParams(lp);
                initViewPager(view, inflater);
            }
        }

        if (!ListUtils.isEmpty(gridItems)) {
            View viewGrid = LayoutInflater.from(context).inflate(R.layout.fragment_recomement_live_gridview, null);
            // The carousel root has a parent only if it was added above. In that case the grid
            // goes inside its main layout; otherwise it goes straight into this view.
            if (view.getParent() == null) {
                addView(viewGrid);
            } else {
                layout.addView(viewGrid);
            }
            initGridView(viewGrid, inflater);
        }

    }

    /**
     * 页卡滑动监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // The extra positions are swapped for their twins only once scrolling stops. With 3
            // items the adapter count is 5 and General is 3, so position 0 jumps to 3 and position
            // 4 jumps to 1. Each pair shows the same page view, so the jump without animation is
            // not seen.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int currentIndex = viewPager.getCurrentItem();
                int General = viewPager.getAdapter().getCount() - 2;
                if (currentIndex == 0) {
                    viewPager.setCurrentItem(General, false);
                } else if (currentIndex > General) {
                    viewPager.setCurrentItem(1, false);
                }
                int dot_index = viewPager.getCurrentItem();
                // Two original items give two dots but four page views, so pager indices 2 and 3
                // are both mapped to dot 0.
                if (dots.size() == 2) {
                    if (dot_index == 2) {
                        dot_index = 0;
                    }
                    if (dot_index == 3) {
                        dot_index = 0;
                    }
                }
                // Only marks the current dot as selected; onPageSelected clears the previous one.
                dots.get(dot_index % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan_selected);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            pagePosition = position;
            // Positions beyond the page count are treated as 1 when choosing the title and the
            // dot.
            if (position > pageViews.size()) {
                position = 1;
            }
            RecommendData itemData = topItems.get(position % pageViews.size());
            if (itemData != null) {
                titleView.setText(topItems.get(position % pageViews.size()).getTitle());
            } else {
                titleView.setText("");
            }
            // Applies the same two-dot mapping as in onPageScrollStateChanged.
            if (dots.size() == 2) {
                if (position == 2) {
                    position = 0;
                }
                if (position == 3) {
                    position = 0;
                }
            }
            dots.get(position % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan_selected);

            // The old dot is cleared after the new one is set. This step is skipped when both are
            // the same, so the current dot is not turned off.
            if (position != lastSelected) {
                dots.get(lastSelected % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan);
            }
            lastSelected = position;
        }

    }


    /**
     * 初始化滑动控件
     */
    private List<RecommendData> seriesList;

    private void initViewPager(View view, LayoutInflater inflater) {
        seriesList = new ArrayList<RecommendData>();
        viewPager = (ViewPager) view.findViewById(R.id.vpkvmanger);
        titleView = (TextView) view.findViewById(R.id.tvkvtitle);
        //设置指标器
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lldot);
        dots = new ArrayList<View>();
        // The dots are created before the two-item padding below, so their count equals the number
        // of original carousel items.
        for (int i = 0; i < topItems.size(); i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(3, 0, 3, 0);
            //设置默认第一个为选择状态
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.icon_yuan_selected);
            } else {
                dot.setBackgroundResource(R.drawable.icon_yuan);
            }
            linearLayout.addView(dot, params);
            dots.add(dot);
        }
        dots.get(0).setBackgroundResource(R.drawable.icon_yuan_selected);
        //为了让页卡循环你，向前滑动一有后滑动，dot位置的放置
        if (topItems.size() == 2) {
            // For [A, B], the two inserts give [B, A, B, A]: A is inserted at index 2, then B is
            // put in front.
            topItems.add(2, topItems.get(0));
            topItems.add(0, topItems.get(1));
        }
        // A single item hides the dot bar. In that case the adapter reports one page, and no click
        // listener is set.
        if (topItems.size() == 1) {
            View relativeLayout = view.findViewById(R.id.rlkvbotton);
            relativeLayout.setVisibility(View.GONE);

        }
        pageViews = new ArrayList<RelativeLayout>();
        viewPager.setTag(topItems);

        for (int i = 0; i < topItems.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_kv_item, null);
            TextView tv_tag = (TextView) relativeLayout.findViewById(R.id.fragment_kv_tag);
            MyImageView imageView = (MyImageView) relativeLayout.findViewById(R.id.fragment_kv_image);
            if (topItems.get(i) != null) {
                // Seeds the title with the first non-null item's title, while the title view is
                // still empty.
                if (titleView.getText().equals("")) {
                    titleView.setText(topItems.get(i).getTitle());
                }
                //标签显示优先级
                //当订场字段内容不为空时，优先显示运营标签
                if (topItems.get(i).getSubscript() == null || "".equals(topItems.get(i).getSubscript())) {
                    int statu = CommonUtils.getLiveStatus(topItems.get(i).getStartTime(), topItems.get(i).getEndTime());
                    if (statu == 1) {
                        tv_tag.setText("直播");
                        tv_tag.setVisibility(View.VISIBLE);
                    } else if (statu == 0) {
                        tv_tag.setText("回看");
                        tv_tag.setVisibility(View.VISIBLE);
                    } else if (statu == 2) {
                        tv_tag.setText("预告");
                        tv_tag.setVisibility(View.VISIBLE);
                    } else if (statu == 5) {
                        tv_tag.setVisibility(View.GONE);
                    }
                } else {
                    tv_tag.setText(topItems.get(i).getSubscript());
                    tv_tag.setVisibility(View.VISIBLE);
                }
                imageView.setImage(topItems.get(i).getCover().toString());
                if (topItems.size() != 1) {//若只有1条数据，将点击去掉
                    relativeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int i = viewPager.getCurrentItem();
                            boolean isIn = false;
                            // seriesList is filled from topItems on the first click only, then
                            // reused on later clicks.
                            if (seriesList.size() == 0) {
                                seriesList = CommonUtils.copyList(topItems);
                            }

                            //闭环或者到头时定位到系列中的第一个
                            if (viewPager.getCurrentItem() == topItems.size()) {
                                i = 0;
                            }

                            //看看点击的contentId在seriesList中有没有
                            if (seriesList.size() != 0) {
                                // Scans all of seriesList and keeps the last entry whose contentId
                                // equals that of the shown item, which is topItems.get(0) on the
                                // wrapped position. With the padded two-item list, the later
                                // duplicate is therefore chosen.
                                for (int j = 0; j < seriesList.size(); j++) {
                                    if (viewPager.getCurrentItem() == topItems.size()) {
                                        if (seriesList.get(j).getContentId().equals(topItems.get(0).getContentId())) {
                                            i = j;
                                            isIn = true;
                                        }
                                    } else {
                                        if (seriesList.get(j).getContentId().equals(topItems.get(viewPager.getCurrentItem()).getContentId())) {
                                            i = j;
                                            isIn = true;
                                        }
                                    }
                                }
                            }

                            if (isIn) {
                                // On Wi-Fi with clickType 4 and a non-TV item, the bundle carries
                                // the matched index and the whole seriesList. Unlike the grid
                                // views, it carries no click type.
                                if (CommonUtils.isWifiConnected(context) && getClickType() == 4 && !seriesList.get(i).isTV()) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("series_id", i);
                                    mBundle.putParcelableArrayList("series_list", (ArrayList) seriesList);
                                    seriesList.get(i).dealWithClickType(context, mBundle);
                                } else {
                                    seriesList.get(i).dealWithClickType(context, null);
                                }
                            } else {
                                // When no entry matches, falls back to topItems at index i, which
                                // is the pager position or 0.
                                topItems.get(i).dealWithClickType(context, null);
                            }
                        }
                    });
                    relativeLayout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning false leaves the touch unconsumed, so the view's own touch
                            // handling, and with it the click listener, still runs.
                            return false;
                        }
                    });
                }
            } else {
                tv_tag.setVisibility(View.GONE);
                titleView.setText("");
            }
            pageViews.add(relativeLayout);
        }
        pagerAdapter = new KvPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    //主控GridView
    private void initGridView(View viewGrid, LayoutInflater inflater) {
        gridView = (MyGridView) viewGrid.findViewById(R.id.home_gridview);
        // Deduplication runs before the adapter is built, so click positions index the
        // deduplicated list.
        gridItems = dedupeByIndex(gridItems);
        LiveGridAdapter adapter = new LiveGridAdapter(context, gridItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridItems.get(position).dealWithClickType(context,null);
            }
        });
    }

    /**
     * 去重
     */
    private List<RecommendData> dedupeByIndex(List<RecommendData> data) {
        // Keyed by getIndex, so at most one item per index survives.
        Map<Integer, RecommendData> maps = new HashMap<Integer, RecommendData>();
        for (int i = 0; i < data.size(); i++) {
            RecommendData item = data.get(i);
            int statu_new = CommonUtils.getLiveStatus(item.getStartTime(), item.getEndTime());
            if (!maps.containsKey(item.getIndex())) {
                maps.put(item.getIndex(), item);
            } else {
                RecommendData item_old = maps.get(item.getIndex());
                int statu_old = CommonUtils.getLiveStatus(item_old.getStartTime(), item_old.getEndTime());
                // A later duplicate replaces the kept item when its own status is 1, or when its
                // status is 2 and the kept item's status is 0. In every other case the first item
                // seen stays. Example: two items with index 3 and statuses 0 then 2 keep the
                // second.
                if (statu_new == 1) {
                    maps.remove(item_old.getIndex());
                    maps.put(item_old.getIndex(), item);
                } else if (statu_new == 1 && statu_old == 2) {
                    maps.remove(item_old.getIndex());
                    maps.put(item_old.getIndex(), item);
                } else if (statu_new == 2 && statu_old == 0) {
                    maps.remove(item_old.getIndex());
                    maps.put(item_old.getIndex(), item);
                }
            }
        }
        // Also overwrites the gridItems field as a side effect. HashMap iteration has no
        // guaranteed order, so the result need not follow the input order.
        gridItems = new ArrayList<RecommendData>();
        for (Integer key : maps.keySet()) {
            gridItems.add(maps.get(key));
        }
        return gridItems;
    }

    /**
     * 页卡适配器
     *
     */
    private class KvPagerAdapter extends PagerAdapter {

        /**
         * 获取当前页卡数
         */
        @Override
        public int getCount() {
            // A single page gets no wrap positions. n pages report n + 2 positions, so 3 pages
            // give positions 0 to 4.
            int count = 0;
            if (pageViews != null) {
                if (pageViews.size() == 1) {
                    count = pageViews.size();
                } else {
                    count = pageViews.size() + 2;
                }
            }
            return count;
        }

        /**
         * 判断View和Object关系
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is the match.
            return view == object;
        }

        /**
         * 销毁页卡
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Position 0 becomes pageViews.size(), which the modulo reduces to page 0, the same
            // view as position n.
            if (position == 0) {
                position = pageViews.size();
            }
            container.removeView(pageViews.get(position % pageViews.size()));
            // removeView leaves the page detached, so it is re-added at once with a reloaded
            // image. Each page view is shared by two positions and stays in the container.
            if (pageViews.get(position % pageViews.size()).getParent() == null) {
                ((MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image)).reloadImage();
                container.addView(pageViews.get(position % pageViews.size()));
            }
        }

        /**
         * 创建页卡
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                position = pageViews.size();
            }
            // Views are added only while the container holds no more children than there are
            // pages. When the container is non-empty, the page is removed first, so a view already
            // in it is detached before being added again.
            if (container.getChildCount() <= pageViews.size()) {
                if (container.getChildCount() != 0) {
                    container.removeView(pageViews.get(position % pageViews.size()));
                }
                ((MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image)).reloadImage();
                container.addView(pageViews.get(position % pageViews.size()));
            }
            return pageViews.get(position % pageViews.size());
        }
    }

    public MyKVView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Items whose index is 1 go to the carousel and all others to the grid; null entries are
     * dropped. With a null or empty list nothing is inflated.
     */
    public MyKVView(Context context, List<RecommendData> datas) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        topItems = new ArrayList<RecommendData>();
        gridItems = new ArrayList<RecommendData>();
        if (datas != null && !ListUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                RecommendData itemData = datas.get(i);
                if (itemData != null) {
                    if (itemData.getIndex() == 1) {
                        topItems.add(itemData);
                    } else {
                        gridItems.add(itemData);
                    }
                }
            }
            initViews();
        }
    }

    /**
     * Defaults to 0. The value 4 enables the series bundle in carousel clicks; grid clicks ignore
     * this value.
     */
    private int clickType = 0;

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }


}
