/*
 * Binds a list of RecommendData items to grid cells built from page_free_item, showing each item's
 * cover, title and aspect text. getView inflates a row only when no recycled view is given, and
 * caches its three child views in a holder stored as the view's tag. The current style is applied
 * at that moment only, so setStyle affects rows inflated after the call, while recycled rows keep
 * their earlier layout. On every bind, adjustItemSize resizes the image from the screen width so
 * that three cells fit across.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * FreeDetailGridViewAdapter
 */
public class FreeGridAdapter extends BaseListAdapter {

    private static final String TAG = "FreeDetailGridViewAdapter";

    /**
     * Divides the usable width into cells in adjustItemSize; with 3 columns there are 2 inner gaps
     * to subtract.
     */
    private static final int 	COLUMN_COUNT = 3;		// 列数

    private static final int    PADDING_SMALL = 8;
    private static final int 	PADDING_LARGE = 8;
    private static final int    GAP_SMALL = 3;

    private static final int 	TEXT_SIZE_LARGE = 15;
    private static final int 	TEXT_SIZE_MEDIUM = 12;

    // 基准尺寸
    private static final int	ITEM_WIDTH_REF = 140;
    private static final int	ITEM_HEIGHT_REF = 110;

    private static final int	MAX_CHAR_COUNT = 3;
    private static final int	GAP_LARGE = 6;

    //可先定义可选样式
    public static enum ItemStyle {
        STYLE_TITLE_ONLY,
        STYLE_TITLE_DISC
    }

    /**
     * Read only when a row is first inflated; the default leaves the description visible.
     */
    private ItemStyle style = ItemStyle.STYLE_TITLE_DISC;


    private Context context;

    private LayoutInflater inflater;

    private List<RecommendData> items;
    /**
     * FreeDetailGridViewAdapter
     * @param context
     * @param items 列表项
     * @param url 未使用
     */
    public FreeGridAdapter(Context context, List<RecommendData> items,String url) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendData recommendData = items.get(position);
        FreeGridViewHolder freeGridViewHolder = null;
        // Child lookups and style setup run once per inflated view; recycled views get their
        // holder back from the tag.
        if (convertView == null) {
            freeGridViewHolder = new FreeGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.page_free_item, null);
            freeGridViewHolder.imageView = (MyImageView) convertView.findViewById(R.id.free_tag_icon);
            freeGridViewHolder.titleView = (TextView) convertView.findViewById(R.id.free_title);
            freeGridViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.free_describe);

            // 按样式调整标题和描述
            switch (style) {
                // Hides the description and pins the title to exactly two lines, so every cell has
                // the same text height whatever the title length.
                case STYLE_TITLE_ONLY:
                    freeGridViewHolder.descriptionView.setVisibility(View.GONE);
                    freeGridViewHolder.titleView.setSingleLine(false);
                    freeGridViewHolder.titleView.setMaxLines(2);
                    freeGridViewHolder.titleView.setMinLines(2);
                    break;
                default:
                    break;
            }
            convertView.setTag(freeGridViewHolder);
        } else {
            freeGridViewHolder = (FreeGridViewHolder) convertView.getTag();
        }

        freeGridViewHolder.imageView.setImage(recommendData.getCover());
        freeGridViewHolder.titleView.setText(recommendData.getTitle());
        if (freeGridViewHolder.descriptionView != null){
            freeGridViewHolder.descriptionView.setText(recommendData.getAspect());
        }
        // 动态设置ITEM大小
        adjustItemSize(freeGridViewHolder.imageView);
        return convertView;
    }


    /**
     * Example: on a 1080 px screen where dip2px gives 48 for 16 dp and 18 for 6 dp, marginSum is
     * 48 + 18*2 + 18 = 102 and cellWidth is (1080 - 102) / 3 = 326, so the image becomes 326 x
     * 256. Called on each bind, so a change in screen width reaches rows as they are rebound.
     */
    public void adjustItemSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // [左右padding]+[横向间隙]*([列数]-1)+额外边距
        int padding = DensityUtils.dip2px(context, PADDING_LARGE * 2);
        int gap = DensityUtils.dip2px(context, GAP_LARGE);
        // The trailing 18 is added in raw pixels, not passed through dip2px, so it does not scale
        // with density.
        int marginSum = padding + gap * (COLUMN_COUNT - 1)+18;

        // 每个ITEM的宽度(根据实际分辨率来)
        int cellWidth = (StateViewManager.getInstance().getScreenWidth() - marginSum) / COLUMN_COUNT;

        // 根据基准尺寸计算图片的宽高
        int widthFinal= (ITEM_WIDTH_REF * cellWidth / 140);
        // Multiplying before dividing keeps integer precision; the height keeps the 110:140 ratio
        // of the reference size and is truncated toward zero.
        int heightFinal= (ITEM_HEIGHT_REF*cellWidth/140);
        
        
        layoutParams.width = widthFinal;
        layoutParams.height = heightFinal;
        view.setLayoutParams(layoutParams);
    }

    class FreeGridViewHolder {
        MyImageView imageView;	// 图片
        TextView titleView;		// 标题
        TextView descriptionView;	// 描述
    }


    /**
     * Only changes rows inflated afterward, since existing views were configured when they were
     * created.
     */
    public void setStyle(ItemStyle style) {
        this.style = style;
    }

}
