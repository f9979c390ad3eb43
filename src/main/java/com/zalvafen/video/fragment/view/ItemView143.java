/*
 * Binds a block with one large banner made of a picture, a corner badge, a title, an optional
 * subscript label and an ad button. setItem reuses or parses and caches the entity on the
 * descriptor, resets base state and binds the area header. It then copies the single data entry
 * and the ad flag into fields that setData renders. A null entity shows the empty state, and any
 * exception shows the error state. Clicking the picture opens the entry with position 0 in its
 * event parameters.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class ItemView143 extends BaseViewWithSingleBigImage implements View.OnClickListener, ItemBindable {
    private static final String TAG = ItemView143.class.getCanonicalName();
    /**
     * The two spacings are added and converted from dp, so the picture width is the screen width
     * minus 16 dp.
     */
    private static final int SPACING_A = 8;
    private static final int SPACING_B = 8;
    private MyImageView picView;
    private TextView titleView;
    private TextView statusView;
    /**
     * The single entry from the latest bind, read by setData and by onClick.
     */
    private RecommendData data;
    /**
     * 0 hides the ad button; any other value shows it.
     */
    private int isAd;
    private Button adButton;
    private MyImageView cornerImage;

    private LableDataChildrenStaticEntity<
            RecommendData, RecommendData, RecommendData, List<RecommendData>, RecommendData, List<DataStaticEntity<List<RecommendData>>>>
            entity;

    public ItemView143(Context context) {
        super(context);
    }

    @Override
    public void setItem(ItemDescriptor itemDescriptor) {
        if (null == itemDescriptor) {
            return;
        }
        try {
            if (itemDescriptor.getExtra() != null) {
                entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, RecommendData, List<DataStaticEntity<List<RecommendData>>>>) itemDescriptor.getExtra();
            } else {
                entity = new Gson().fromJson(itemDescriptor.getData(), new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData
                        , List<RecommendData>, RecommendData, List<DataStaticEntity<List<RecommendData>>>>>() {
                }.getType());
                itemDescriptor.setExtra(entity);
            }
            if (entity != null) {
                release();
                onPause();
                bindArea(parentView, entity);
                // When data is null nothing is rendered, and the fields keep what the previous
                // bind set.
                if (entity.getData() != null) {
                    showSubViews();
                    data = entity.getData();
                    isAd = entity.getIsAd();
                    // setData reads data and isAd, so both must be assigned before this call.
                    setData();
                }
            } else {
                // Parsing yielded null: content is hidden, onChangeBatch runs and the empty text
                // is formatted with the area code.
                hideSubViews();
                onPause();
                onChangeBatch();
                hideTitle();
                findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), new Object[]{"areaCode=" + itemDescriptor.getAreaCode()}));
            }
        } catch (Exception e) {
            // Any exception is logged and switches the block to the error state, with the
            // ParseError supplying the message and network time for the error_no_refresh text.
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

    public void setData() {
        if (data != null) {
            // CornerImageLoader chooses the badge from the entry's corner number.
            CornerImageLoader.getInstance().showCorner(data.getCornerNum(), cornerImage);
            picView.setImage(data.getCover());
            // Worked example: a 1080 px screen at density 3 gives 1080 - 48 = 1032 px, which is
            // passed with the 689 by 234 pair.
            int spacing = DensityUtils.dip2px(context, SPACING_A + SPACING_B);
            int screenWidth = StateViewManager.getInstance().getScreenWidth();
            int width = screenWidth - spacing;
            ViewUtil.setViewSizeByWidth(picView, 689, 234, width);
            titleView.setText(data.getTitle());
            // A null or empty subscript sets the status label to GONE, so it takes no space in the
            // layout.
            if (data.getSubscript() == null || "".equals(data.getSubscript())) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(data.getSubscript());
            }
            if (isAd == 0) {
                adButton.setVisibility(View.GONE);
            } else {
                adButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my143view_layout, this);
        picView = (MyImageView) parentView.findViewById(R.id.tv_143_item_pic);
        titleView = (TextView) findViewById(R.id.tv_143_item_title);
        statusView = (TextView) findViewById(R.id.tv_143_item_status);
        adButton = (Button) findViewById(R.id.tv_143_item_isad);
        cornerImage = (MyImageView) findViewById(R.id.item143_iv_corner);
        // Only the picture gets a click listener; the title and ad button have none here.
        picView.setOnClickListener(this);
        setParentView(this);
        setSubContentView(picView);
    }

    @Override
    public void onClick(View v) {
        if (data != null) {
            // Position 0 is passed because this block holds a single entry, unlike the one-based
            // indexes of the multi-entry blocks.
            String event = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), 0);
            data.setRecEvent(event);
            data.dealWithClickType(context, null);
        }
    }
}
