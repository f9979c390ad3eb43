/*
 * Shows a vertically auto-scrolling line of titles, with an optional icon on the left and an arrow
 * on the right. setItem takes the cached entity from the descriptor's extra, or parses the JSON
 * and caches it. When the data list is non-empty, setData hands the list to
 * AutoScrollVerticalTextview, sets its still time and starts scrolling. The text view calls back
 * onUpdateUI to show a title and onItemClick when tapped, and the arrow forwards the text view's
 * current position to the same onItemClick.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.view.widget.AutoScrollVerticalTextview;
import com.zalvafen.video.view.widget.AutoScrollManager;

import java.util.List;

/**
 * 文本走马灯
 */
public class ItemView142 extends BaseItemView implements ItemBindable,AutoScrollVerticalTextview.OnItemClickListener {
    private final String TAG;
    private ImageView coverImage;
    //界面间停留时间
    private final long stillTime = 4000;
    //滚动间隔时间
    private final long scrollTime = 300;

    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;

    private AutoScrollVerticalTextview autoScrollTextView;

    private ImageView rightArrow;

    public ItemView142(Context context) {
        super(context);
        TAG = ItemView142.class.getSimpleName();
    }

    @Override
    public void initLayout() {
        parentView = inflateView(context,R.layout.item_142,this);
        autoScrollTextView = (AutoScrollVerticalTextview) parentView.findViewById(R.id.mAutoScrollVerticalTextview);
        coverImage = (ImageView) parentView.findViewById(R.id.iv_item_142);
        rightArrow = (ImageView) parentView.findViewById(R.id.item142_iv_right_arrow);
        setParentView(this);
        setSubContentView(autoScrollTextView);
        // The text view is registered with the AutoScrollManager singleton once per layout
        // inflation, not once per bind.
        AutoScrollManager.getInstance().register(autoScrollTextView);
    }

    @Override
    public void setItem(ItemDescriptor descriptor) {
        if (null == descriptor) {
            return;
        }
        try {
            if (descriptor.getExtra() != null) {
                entity = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) descriptor.getExtra();
            } else {
                entity = new Gson().fromJson(descriptor.getData(), new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
                }.getType());
                descriptor.setExtra(entity);
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            LogUtil.error(TAG, ex, ex.getMessage());
        }

        // A missing or empty list leaves the previous text and scrolling untouched.
        if(null != entity && !ListUtils.isEmpty(entity.getData())) {
            setData(entity);
        }
    }

    public void setData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
        // The list is checked again because setData is public and can be called without the guard
        // in setItem.
        if(entity.getData()!=null && entity.getData().size() > 0) {
            // 绑定数据和界面
            autoScrollTextView.setTextList(entity.getData());
            // 左侧加载图片
            if (TextUtils.isEmpty(entity.getCover())) {
                coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.getCover(), coverImage);
            }
            autoScrollTextView.setText();
            autoScrollTextView.setTextStillTime(stillTime);
            // 设置点击事件
            autoScrollTextView.setOnItemClickListener(this);
            autoScrollTextView.startScroll();
            // A new arrow listener is set on every bind, replacing the previous one. It opens
            // whatever item the text view currently shows, and a negative current position opens
            // nothing.
            this.rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(autoScrollTextView==null)
                        return;
                    int currentPosition = autoScrollTextView.getCurrentPosition();
                    if(currentPosition>=0)
                        onItemClick(currentPosition);
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        // Reads the entity field, so the index is resolved against the list of the latest bind;
        // the reported position is one-based.
        if(entity.getData() !=null && entity.getData().size() >0) {
            RecommendData recommend = entity.getData().get(position);
            if(recommend != null) {
                recommend.setRecEvent(buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1));
                recommend.dealWithClickType(context, null);
            }
        }
    }

    @Override
    public void onUpdateUI(int position) {
        // Called by the text view for each shown position. A null or empty title shows a fixed
        // placeholder instead of blank text.
        if(entity.getData()!=null &&entity.getData().size() >0){
            RecommendData recommend = entity.getData().get(position);
            if(recommend != null) {
                String title = recommend.getTitle();
                autoScrollTextView.setText(TextUtils.isEmpty(title)?"标题为空":title);
            }
        }
    }
}
