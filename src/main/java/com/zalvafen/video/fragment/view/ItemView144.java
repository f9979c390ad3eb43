/*
 * Shows one area of recommended items as a looping, scaled page carousel, with a title and an
 * aspect line that follow the selected page. initLayout inflates the layout and centres the pager
 * with equal side margins. setItem parses the item's JSON once and caches the result in the item's
 * extra, then rebuilds the adapter only when the raw data string differs from the last one bound.
 * Touches anywhere on the surrounding row are forwarded to the pager, and a failure while binding
 * hides the content and shows a formatted error view instead.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.LoopViewPager;

import java.util.List;

/**
 * Simple implementation of ItemView to display one data label and multiple
 * recommended contents in a circular ViewPager, together with the title and
 * aspect of the selected content.
 */
public class ItemView144 extends BaseItemView implements ItemBindable {
    /**
     * Log tag used when a bind failure is reported.
     */
    private static final String TAG = ItemView144.class.getCanonicalName();
    private LoopViewPager viewPager;
    private TextView titleView;
    private TextView contentView;
    /**
     * Parsed area data; its getData() list feeds both the adapter and the title and aspect texts.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> labelData;
    private LoopViewPager.WelfareAdapter adapter;
    private LinearLayout parentViewPager;
    /**
     * Raw JSON of the last bound item. A repeat call with the same string skips the rebuild, so
     * rebinding with unchanged data keeps the current page.
     */
    private String lastData;

    public ItemView144(Context context) {
        super(context);
    }

    @Override
    public void setItem(ItemDescriptor item) {

        if(item != null) {
            try {
                // The extra slot caches the parsed object so later binds of the same item skip
                // Gson; the cast below assumes whatever was stored there has this shape.
                if(item.getExtra() == null) {
                    Gson gson = new Gson();
                    labelData =  gson.fromJson(item.getData(), new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
                    }.getType());
                    item.setExtra(labelData);
                } else {
                    labelData = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) item.getExtra();
                }

                boolean isChange=false;
                // A null data string never counts as a change, so nothing is rebound for it.
                if(item.getData()!=null && !item.getData().equals(lastData)){
                    isChange=true;
                    lastData =item.getData();
                }

                if (labelData != null && isChange) {
                    // Old pager state is torn down before the area header and the new adapter are
                    // bound.
                    release();
                    onPause();

                    bindArea(parentView, labelData);

                    // With an empty or missing list the header is still bound, but no new adapter
                    // is set on the pager.
                    if (!ListUtils.isEmpty(labelData.getData())) {
                        viewPager.setPageTransformer(true, new LoopViewPager.ScalePagerTransformer());
                        viewPager.setPageMargin(0);
                        adapter = new LoopViewPager.WelfareAdapter(getContext());
                        adapter.setData(labelData.getData());
                        adapter.setSourceTag(packageName);
                        adapter.setPageName(tabName);
                        adapter.setSectionName(areaLabelName);
                        adapter.setSectionIndex(areaCode);
                        viewPager.setAdapter(adapter);
                        // Keeps up to five pages on each side of the current one attached.
                        viewPager.setOffscreenPageLimit(5);
                        //set the current position to somewhere near 5 million, aligned to the first item.
                        viewPager.setCurrentItem(adapter.getCount() > 0 ? (1000 * 5000 - 1000 * 5000 % labelData.getData().size()) : 0, true);
                        // With 3 items the start position is 5,000,000 - (5,000,000 % 3) =
                        // 5,000,000 - 2 = 4,999,998, a multiple of 3, so the pager opens on item 0
                        // and the texts here come from that same first entry.
                        titleView.setText(labelData.getData().get(0).getTitle());
                        contentView.setText(labelData.getData().get(0).getAspect());
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i2) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // The texts follow the page index that the pager reports to this
                                // listener.
                                titleView.setText(labelData.getData().get(i).getTitle());
                                contentView.setText(labelData.getData().get(i).getAspect());
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        // Touches on the wider parent row, including its side margins, are routed
                        // into the pager, so swipes outside the pager's own bounds still turn
                        // pages.
                        parentViewPager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                parentViewPager.getParent().getParent().requestDisallowInterceptTouchEvent(true); // 不让外层容器拦截触摸事件
                                // Shifting the event left by the pager's x converts parent
                                // coordinates into the pager's own coordinate space before it is
                                // dispatched.
                                event.offsetLocation(-viewPager.getX(), 0);
                                return viewPager.dispatchTouchEvent(event);
                            }
                        });
                    }
                }
            } catch (Exception e){
                // Any exception while parsing or binding ends here; the content is hidden and
                // replaced by an error view.
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                hideSubViews();
                release();
                hideTitle();
                // The exception is wrapped in Volley's ParseError only to supply a message and a
                // network time for the error text.
                ParseError error = new ParseError(e);
                findViewByKey(StringUtils.format(
                        StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(),
                        error.getNetworkTimeMs()));
            }
        }
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my144view_layout, this);
        viewPager = (LoopViewPager) parentView.findViewById(R.id.loop_viewpager);
        parentViewPager = (LinearLayout) parentView.findViewById(R.id.parent_viewpager);
        // The pager is 210dp wide and centred. On a 1080px screen at density 3, 210dp is 630px, so
        // each side margin becomes (1080 - 630) / 2 = 225px.
        int margin = (int) DensityUtils.dip2px(context,210);
        margin = (StateViewManager.getInstance().getScreenWidth() - margin)/2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.setMargins(margin,0,margin,0);
        viewPager.setLayoutParams(layoutParams);
        titleView = (TextView) parentView.findViewById(R.id.title);
        contentView = (TextView) parentView.findViewById(R.id.content);
        setParentView(this);
        setSubContentView(titleView, contentView);
    }

}
