/*
 * Binds one parsed recommendation block to a layout holding a wide cover picture and a horizontal
 * strip of child thumbnails. setItem takes the entity cached in the descriptor's extra, or parses
 * the descriptor's JSON with Gson and caches it there. It then resets base state, binds the area
 * header, sizes the cover from the first data entry and rebuilds one ItemView137PersonView per
 * non-null child. A click on the cover opens the first data entry, and a click on a thumbnail
 * opens that child with a one-based position in its event parameters. initLayout must run before
 * setItem, since setItem writes to the views it looks up.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemView137 extends BaseViewWithSingleBigImage implements ItemBindable {
    /**
     * SPACING_A and SPACING_B are added and then converted from dp, so the cover spans the screen
     * width minus 16 dp.
     */
    private static final int SPACING_A = 8;
    private static final int SPACING_B = 8;
    /**
     * The 720 by 267 pair is handed to ViewUtil.setViewSizeByWidth together with the computed
     * cover width. The person pair 160 by 160 is used the same way with an 80 dp width.
     */
    private static final int IMAGE_WIDTH = 720;
    private static final int IMAGE_HEIGHT = 267;
    private static final int PERSON_IMAGE_WIDTH = 160;
    private static final int PERSON_IMAGE_HEIGHT = 160;
    private static final String TAG = ItemView137.class.getSimpleName();

    private MyImageView coverImage;
    private LinearLayout personLayout;
    /**
     * Working copy of the children list. It is cleared and refilled on every bind and emptied when
     * the view is detached.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();

    private LableDataChildrenStaticEntity<
            RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>>
            entity;

    public ItemView137(Context context) {
        super(context);
    }

    @Override
    public void setItem(ItemDescriptor itemDescriptor) {
        if (null == itemDescriptor) {
            return;
        }
        try {
            if (itemDescriptor.getExtra() != null) {
                // A descriptor bound before carries the entity in its extra, so repeated binds of
                // the same row skip Gson parsing. The cast is unchecked and assumes the extra has
                // this generic shape.
                entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>>) itemDescriptor.getExtra();
            } else {
                entity = new Gson()
                        .fromJson(itemDescriptor.getData(),
                                new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>>>() {
                                }.getType());
                // Caching the parsed entity here is what lets the branch above take effect on the
                // next bind.
                itemDescriptor.setExtra(entity);
            }
            if (entity != null) {
                refreshBottomState();
                release();
                onPause();
                bindArea(parentView, entity);
                if (!ListUtils.isEmpty(entity.getData())) {// 背景图
                    // Worked example: on a 1080 px wide screen at density 3, 16 dp becomes 48 px,
                    // so the cover gets 1032 px of width.
                    int spacing = DensityUtils.dip2px(context, SPACING_A + SPACING_B);
                    int screenWidth = StateViewManager.getInstance().getScreenWidth();
                    int width = screenWidth - spacing;
                    coverImage.setImage(entity.getData().get(0).getCover());
                    ViewUtil.setViewSizeByWidth(coverImage, IMAGE_WIDTH, IMAGE_HEIGHT, width);
                } else {
                    // With no data entries, no cover image is set for this bind and onChangeBatch
                    // is called instead.
                    onChangeBatch();
                }
                if (!ListUtils.isEmpty(entity.getChildren())) {
                    if (null != entity.getChildren() && !ListUtils.isEmpty(entity.getChildren())) {
                        showSubViews();
                        // Old thumbnails are removed before new ones are added, so rebinding a
                        // reused view never doubles the strip.
                        items.clear();
                        items.addAll(entity.getChildren());
                        personLayout.removeAllViews();
                        // Each thumbnail's position is the loop index, not a count of added views.
                        // For children [a, null, b] the null is skipped and b gets position 2,
                        // which its click reports as 3.
                        for (int i = 0; i < items.size(); i++) {
                            RecommendData item = items.get(i);
                            if (item != null) {
                                ItemView137PersonView personView = new ItemView137PersonView(context);
                                personView.setUI(item);
                                personView.setPosition(i);
                                // Each thumbnail receives the same package, tab, label and area
                                // code as this block, so its click event is built with the block's
                                // context.
                                personView.setPakageName(this.packageName);
                                personView.setTabName(this.tabName);
                                personView.setAreaLabelName(this.areaLabelName);
                                personView.setAreaCode(this.areaCode);
                                personLayout.addView(personView);
                            }
                        }
                    }
                } else {
                    // With no children the strip is emptied, so thumbnails from an earlier bind do
                    // not linger.
                    items.clear();
                    personLayout.removeAllViews();
                }
            } else {
                // When parsing yields null, the content is hidden and the empty-state text is
                // formatted with the descriptor's area code.
                hideSubViews();
                onPause();
                onChangeBatch();
                hideTitle();
                findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                        new Object[]{"areaCode=" + itemDescriptor.getAreaCode()}));
            }
        } catch (Exception e) {
            // Any exception during parsing or binding is logged and turns the block into the error
            // state. The ParseError wraps the exception only to supply the message and network
            // time placed in the error_no_refresh text.
            e.printStackTrace();
            LogUtil.error(TAG, e, e.getMessage());
            hideSubViews();
            release();
            onChangeBatch();
            hideTitle();
            ParseError volleyError = new ParseError(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), volleyError.getMessage(), volleyError.getNetworkTimeMs()));
        }
    }

    @Override
    public void initLayout() {
        // Inflates with the context held by StateViewManager rather than the constructor's
        // context.
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my137view_layout, this);
        personLayout = (LinearLayout) parentView.findViewById(R.id.vm137l_layout);
        coverImage = (MyImageView) findViewById(R.id.vm137l_pic);
        coverImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against clicks before any bind, or after a bind with no data entries.
                if (entity != null && !ListUtils.isEmpty(entity.getData())) {
                    entity.getData().get(0).dealWithClickType(context, null);
                }
            }
        });
        setParentView(this);
        setSubContentView(personLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the child views on detach; the next setItem rebuilds them from the entity.
        super.onDetachedFromWindow();
        if (items != null) {
            items.clear();
        }
        personLayout.removeAllViews();
    }

    /**
     * Non-static inner class showing one thumbnail for a single child entry. The outer setItem
     * creates it, then calls setUI, setPosition and the tracking setters before adding it to the
     * strip.
     */
    public class ItemView137PersonView extends BaseItemView implements OnClickListener {
        private MyImageView picView;
        private int position;
        private RecommendData recommendData;

        public ItemView137PersonView(Context context) {
            super(context);
        }

        @Override
        public void initLayout() {
            parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.item137_person, this);
            picView = (MyImageView) findViewById(R.id.tv_137_item_pic);
            parentView.setOnClickListener(this);
            setParentView(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * A null item is ignored, leaving the picture and recommendData unset, so a later click
         * does nothing.
         */
        public void setUI(RecommendData item) {
            if (item == null) {
                return;
            }
            recommendData = item;
            picView.setImage(item.getCover());
            // Passes the 160 by 160 pair with an 80 dp target width, which is 240 px at density 3.
            ViewUtil.setViewSizeByWidth(picView, PERSON_IMAGE_WIDTH, PERSON_IMAGE_HEIGHT, DensityUtils.dip2px(context, 80));
        }

        @Override
        public void onClick(View v) {
            if (recommendData != null) {
                // position + 1 makes the reported index one-based, so the first thumbnail reports
                // 1.
                String event = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
                recommendData.setRecEvent(event);
                recommendData.dealWithClickType(context, null);
            }
        }
    }
}
