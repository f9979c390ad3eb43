/*
 * Shows a looping, auto-advancing carousel of recommendation pages centred on the screen. setItem
 * parses or reuses the cached entity. Only when the descriptor's JSON text differs from the last
 * bound text does it build a new Welfare138Adapter, jump to a large start index and start the
 * timer. A java.util.Timer fires every 5 s on its own thread and posts message 1 to a Handler,
 * which moves the pager on the view's thread. Touching the carousel stops the schedule and lifting
 * the finger restarts it, while detach cancels the timer and attach recreates it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.LoopViewPager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ItemView138 extends BaseItemView implements ItemBindable {
    private static final String TAG = ItemView138.class.getCanonicalName();

    private LoopViewPager viewPager;
    private LinearLayout parentLayout;
    private LableDataChildrenStaticEntity<
            RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>
            entity;


    private Timer timer;
    private TimerTask timerTask;
    /**
     * Message code shared by the timer task, handleMessage and removeMessages; it must stay equal
     * to the 1 tested in handleMessage.
     */
    private static final int index = 1;
    private LoopViewPager.Welfare138Adapter adapter;
    /**
     * JSON text of the last bound descriptor, compared in setItem to skip rebuilding when the same
     * content is bound again.
     */
    private String lastData;

    public ItemView138(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        // Cancelling any existing timer first ends its thread before a new Timer replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my138view_layout, this);
        viewPager = (LoopViewPager) parentView.findViewById(R.id.loop_viewpager);
        parentLayout = (LinearLayout) parentView.findViewById(R.id.parent_viewpager);
        // Worked example: on a 1080 px screen at density 3 a page is 942 px wide, so each side
        // margin is (1080 - 942) / 2 = 69 px. This centres the pager and leaves side strips of
        // parentLayout, which the touch forwarding below covers.
        int viewPageWidth = (int) DensityUtils.dip2px(context, 314);//每个页面宽度
        int screenWidth = StateViewManager.getInstance().getScreenWidth();
        int deltaWhith = (screenWidth - viewPageWidth) / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.setMargins(deltaWhith, 0, deltaWhith, 0);
        viewPager.setLayoutParams(layoutParams);
        setParentView(this);
    }

    @Override
    public void setItem(ItemDescriptor itemDescriptor) {
        if (null == itemDescriptor) {
            return;
        }
        try {
            if (itemDescriptor.getExtra() != null) {
                entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData
                        , RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>)
                        itemDescriptor.getExtra();
            } else {
                entity = new Gson().fromJson(itemDescriptor.getData(), new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData
                        , RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
                }.getType());
                itemDescriptor.setExtra(entity);
            }

            // isUpdate stays false when the descriptor has no JSON text, or when the text equals
            // lastData. In both cases a rebind keeps the current adapter, position and timer.
            boolean isUpdate = false;
            if (itemDescriptor != null && itemDescriptor.getData() != null) {
                String data = itemDescriptor.getData();
                if (data != null && !data.equals(lastData)) {
                    isUpdate = true;
                    lastData = data;
                } else {
                    isUpdate = false;
                }
            }

            if (entity != null && isUpdate) {
                // Reached only when the JSON changed, so the adapter and touch listeners below are
                // replaced once per new content.
                release();
                onPause();
                bindArea(parentView, entity);

                if (!ListUtils.isEmpty(entity.getData())) {
                    viewPager.setPageTransformer(true, new ScalePagerTransformer());
                    viewPager.setPageMargin((int) DensityUtils.dip2px(getContext(), 3));
                    adapter = new LoopViewPager.Welfare138Adapter(getContext());
                    adapter.setData(entity.getData());
                    adapter.setSourceTag(packageName);
                    adapter.setPageName(tabName);
                    adapter.setSectionName(areaLabelName);
                    adapter.setSectionIndex(areaCode);
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(5);
                    // The start index is the largest multiple of the list size not above
                    // 5,000,000. With 3 entries, 5000000 % 3 is 2, giving 4,999,998. The list size
                    // cannot be zero here because the isEmpty check above already passed.
                    viewPager.setCurrentItem(adapter.getCount() > 0 ? (5000000 - (5000000 % entity.getData().size())) : 0, true);
                    startAutoScroll();
                    parentLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            handleTouchEvent(motionEvent);
                            // The view two levels up, and its ancestors, are asked not to
                            // intercept, so the gesture stays with the pager.
                            parentLayout.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            // Shifts x by the pager's left offset so layout coordinates become
                            // pager coordinates before dispatch. With a 69 px margin, x = 100
                            // becomes 31.
                            motionEvent.offsetLocation(-viewPager.getX(), 0);
                            return viewPager.dispatchTouchEvent(motionEvent);
                        }
                    });
                    viewPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning false lets the pager still handle the event after the
                            // timer has been paused or restarted.
                            handleTouchEvent(event);
                            return false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, e, e.getMessage());
            hideSubViews();
            release();
            hideTitle();
            ParseError volleyError = new ParseError(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), volleyError.getMessage(), volleyError.getNetworkTimeMs()));

        }
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this view. The timer thread posts to it instead of touching views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Any other message code is ignored.
                viewPager.setCurrentItem(viewPager.getCurrentViewPagerItem(), true);
            }
        }
    };

    private void startAutoScroll() {
        if (timer == null) {
            return;
        }
        // Each call replaces the earlier task with a new one on the shared timer. The first tick
        // comes after 5 s, then every 5 s.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(index);
            }

        };
        timer.schedule(timerTask, 5000, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer's thread ends with the view; onAttachedToWindow starts a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops a tick the timer has already queued, so no page change runs after detach.
        handler.removeMessages(index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timer is null here only after a detach cancelled it, so the first attach after
        // initLayout does not start scrolling; setItem does that. A non-null adapter means data
        // has been bound before.
        if (timer == null) {
            timer = new Timer();
            if (adapter != null) {
                startAutoScroll();
            }
        }
    }


    /**
     * Down and move cancel the current task and purge cancelled tasks from the timer queue,
     * pausing auto-advance while the finger is down. Only ACTION_UP starts a fresh 5 s schedule.
     */
    private void handleTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.purge();
                }
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
            default:
                break;
        }
    }

    /**
     * Scales each page around its centre according to its offset from the current page.
     */
    public static class ScalePagerTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9999F;

        @Override
        public void transformPage(View view, float position) {
            if (position >= -1 || position <= 1) {
                final float height = view.getHeight();
                final float width = view.getWidth();
                // At position 0 the factor is 1, and any page offset by at least 0.0001 gets the
                // 0.9999 floor. Horizontal scale then moves 3/5 of the way back toward 1: 0.9999 +
                // 0.0001 × 3/5 = 0.99996, while vertical scale stays 0.9999.
                final float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                view.setPivotY(0.5f * height);
                view.setPivotX(0.5f * width);
                view.setScaleX(scaleFactor + (1 - scaleFactor) * 3 / 5);
                view.setScaleY(scaleFactor);
            }
        }
    }

}
