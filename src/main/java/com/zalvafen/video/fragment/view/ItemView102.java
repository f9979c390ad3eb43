/*
 * Shows an endlessly repeating carousel of recommendation covers that scrolls itself every five
 * seconds, with the selected item's cover drawn as a faded full-width background. setItem parses
 * the descriptor's JSON once, caches it in the extra and copies its items into recommendList.
 * onChangeBatch then wires the gallery to that list. Auto-scroll runs a one-thread scheduler that
 * posts message 0 to handler, which advances currentPosition on the handler's thread. Touching
 * stops auto-scroll and lifting restarts it, as do attaching to and detaching from the window.
 * Gallery positions run far past the list size, so every lookup takes the position modulo the list
 * size.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.adapter.KvGalleryAdapter;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.GalleryFlow;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ItemView102 extends BaseItemView implements ItemBindable {

    /**
     * Delay in milliseconds before the first automatic step and between later steps.
     */
    private static final int AUTO_SCROLL_INTERVAL = 5000;

    private final String tag = ItemView102.class.getSimpleName();

	private DataStaticEntity<List<RecommendData>> dataEntity;

    private List<RecommendData> recommendList = new ArrayList<RecommendData>();

    private GalleryFlow gallery;
    private MyImageView backgroundImage;

    /**
     * currentPosition is the raw gallery position that handler advances. previousPosition is the
     * list index whose cover the background shows, and it is -1 before any selection.
     */
    private int currentPosition;
    private int previousPosition;

    /**
     * Non-null only while auto-scroll runs; stopAutoScroll shuts it down and clears it so
     * startAutoScroll can create a new one.
     */
    private ScheduledExecutorService scheduler = null;

    private KvGalleryAdapter adapter = null;

    public ItemView102(Context context) {
		super(context);
	}

	@Override
    public void initLayout() {
		parentView = inflateView(context, R.layout.my_areacode_102_kv_view_layout, this);
        gallery = (GalleryFlow) parentView.findViewById(R.id.fragment_102_gallery);
        backgroundImage = (MyImageView) parentView.findViewById(R.id.ing_gallery_bg);
        setSubContentView(gallery ,backgroundImage);
	}

	@Override
	public void setItem(ItemDescriptor itemDescriptor) {
		try {
			// Only the first bind parses JSON; later binds of the same descriptor reuse the cached
			// entity.
			if (null == itemDescriptor.getExtra()) {
				dataEntity = new Gson().fromJson(itemDescriptor.getData(), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
				}.getType());
				itemDescriptor.setExtra(dataEntity);
			} else {
				dataEntity = (DataStaticEntity<List<RecommendData>>) itemDescriptor.getExtra();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			LogUtil.error(tag, e, e.getMessage());
			hideSubViews();
			release();
			ParseError tempError = new ParseError(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), tempError.getMessage(), tempError.getNetworkTimeMs()));
			dataEntity = null;
			return;
		}
		// The carousel is built only for a non-empty list, which keeps the modulo lookups below
		// from dividing by zero.
		if (null != dataEntity && !ListUtils.isEmpty(dataEntity.getData())) {
			recommendList.clear();
			recommendList.addAll(dataEntity.getData());
            onChangeBatch();
		} else {
			hideSubViews();
			prepareShowData();
            findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), new Object[] { "areaCode=" + itemDescriptor.getAreaCode() }));
		}
	}

    private void onChangeBatch() {
        gallery.setVisibility(ViewGroup.VISIBLE);
        backgroundImage.setVisibility(ViewGroup.VISIBLE);
        // A new adapter on each bind, over recommendList itself.
        adapter = new KvGalleryAdapter(context, recommendList);
        gallery.setAdapter(adapter);

        RelativeLayout.LayoutParams layoutParamsBackground = (RelativeLayout.LayoutParams) backgroundImage
                .getLayoutParams();
        layoutParamsBackground.width = StateViewManager.getInstance().getScreenWidth();
        // The background and the gallery are screen-width wide and 400/480 of that high; e.g. a
        // 1080 px width gives 900 px.
        layoutParamsBackground.height = StateViewManager.getInstance().getScreenWidth() * 400 / 480;
        backgroundImage.setLayoutParams(layoutParamsBackground);
        backgroundImage.setAlpha(50);
        RelativeLayout.LayoutParams layoutParamsGallery = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
        layoutParamsGallery.height = StateViewManager.getInstance().getScreenWidth() * 400 / 480;
        gallery.setLayoutParams(layoutParamsGallery);
        gallery.setFocusable(true);
        gallery.setFocusableInTouchMode(true);
        gallery.setCallbackDuringFling(false);
        // Starting at the middle of the int range pairs with the modulo lookups below. With 3
        // items, 1073741823 % 3 = 0, so index 0 is selected first.
        gallery.setSelection(Integer.MAX_VALUE / 2);
        previousPosition = -1;
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.debug(tag, "onItemSelectedoldPos:" + previousPosition + " position:" + position);
                currentPosition = position;
                // The background changes only when the list index changes. E.g. with 3 items,
                // positions 4 and 7 both map to index 1, so moving between them keeps the same
                // cover.
                if (previousPosition != position % recommendList.size()) {
                    previousPosition = position % recommendList.size();
                    if (null != recommendList.get(previousPosition)) {
                        backgroundImage.setmScaleType(ImageView.ScaleType.CENTER_CROP);
                        backgroundImage.setImage(recommendList.get(previousPosition).getCover());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != recommendList.get(position % recommendList.size())) {
                    // The rank reported is the 1-based list index, not the raw gallery position.
                    String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position % recommendList.size() + 1);
                    recommendList.get(position % recommendList.size()).setRecEvent(recEvent);
                    recommendList.get(position % recommendList.size()).dealWithClickType(StateViewManager.getInstance().getContext());
                }
            }
        });

        gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Lift or cancel restarts auto-scroll. A press drops any pending step and
                    // shuts the scheduler, so no automatic step lands during the touch. Returning
                    // false leaves the gallery to handle the touch itself.
                    if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                        startAutoScroll();
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (handler.hasMessages(0)) {
                            handler.removeMessages(0);
                        }
                        stopAutoScroll();
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    /**
     * Created on the thread that builds this view, so selection changes run there rather than on
     * the scheduler's thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick moves one position forward with animation; the selection listener then
            // updates the background.
            currentPosition++;
            LogUtil.debug(tag, "Integer.MAX_VALUE / 2:" + (Integer.MAX_VALUE / 2) + " currentPos:" + currentPosition);
            gallery.setSelection(currentPosition, true);
        }
    };


    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * 启动自动轮滚
     */
    private void startAutoScroll() {
        // Does nothing while a live scheduler exists, so repeated lifts or attaches never stack
        // timers.
        if (scheduler == null || scheduler.isShutdown()) {
            LogUtil.debug(tag, "startScheduled");
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(scrollTask, AUTO_SCROLL_INTERVAL, AUTO_SCROLL_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 停止自动轮滚
     */
    private void stopAutoScroll() {
        if (null != scheduler && !scheduler.isShutdown()) {
            LogUtil.debug(tag, "shutDownScheduled");
            scheduler.shutdownNow();
            // Clearing the field lets the next startAutoScroll create a fresh scheduler, since a
            // shut-down executor can't be restarted.
            scheduler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.debug(tag, "onAttachedToWindow");
        // Auto-scroll runs only while the view is attached; detaching stops it before super is
        // called.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.debug(tag, "onDetachedFromWindow");
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void onBottomClick(int state) {
        LogUtil.debug(tag, "changeKVAutomaticSwitchingState:" + state);

        // State 2 starts auto-scroll and states 1 and 3 stop it; any other value changes nothing.
        if (state == 2) {
            startAutoScroll();
        } else if (state == 1 || state == 3) {
            stopAutoScroll();
        }
    }
}
