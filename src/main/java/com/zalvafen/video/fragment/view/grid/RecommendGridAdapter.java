/*
 * Supplies the tiles of a grid of RecommendData items: getView inflates a fresh tile per position,
 * shows the cover or a placeholder and the title, sizes the image from the screen width, and in
 * edit mode picks a badge from each item's isTop value and bottom flag. selectByClassId and
 * setSelectedPosition change that bottom flag on items in the shared list. They and setEditMode
 * call notifyDataSetChanged, so the grid redraws with the new badges.
 */
package com.zalvafen.video.fragment.view.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyDragImageView;

import java.util.List;

public class RecommendGridAdapter extends BaseAdapter {

    /**
     * Public and may be null; getCount then reports 0 so the grid asks for no views, but getView
     * and the selection methods below dereference it directly and need a non-null list.
     */
    public List<RecommendData> dataList = null;
    private Context context;
    /**
     * 每一项的宽度
     */
    private static final int TILE_WIDTH = 80;
    /**
     * 每一项的高度
     */
    private static final int TILE_HEIGHT = 80;
    /**
     * 图片大小
     */
    private static final int IMAGE_SIZE = 76;

    /**
     * 默认列数
     */
    private static final int DEFAULT_COLUMNS = 6;

    /**
     * Index last passed to setSelectedPosition, or -1 before any selection and after
     * clearSelection.
     */
    public int selectedPosition = -1;

    private int layoutMode;

    /**
     * False until setEditMode(true); while false every tile hides both the add badge and the top
     * marker.
     */
    private boolean editMode;

    public RecommendGridAdapter(Context context, List<RecommendData> dataList, int mode) {
        this.context = context;
        this.dataList = dataList;
        this.layoutMode = mode;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecommendData(position);
    }

    /**
     * Returns null for a null or empty list; for any other list a position outside 0..size-1
     * throws from List.get.
     */
    public RecommendData getRecommendData(int position) {

        if ((dataList == null || dataList.size() == 0)) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The isEnabled() below takes no position, so it sits beside BaseAdapter's per-item
     * isEnabled(int) rather than overriding it; the flag defaults to true.
     */
    boolean enabled = true;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View mView = LayoutInflater.from(context).inflate(
                R.layout.drag_grid_item, null);
        final MyDragImageView img = (MyDragImageView) mView.findViewById(R.id.live_recommend_item_img);
        final TextView tv = (TextView) mView.findViewById(R.id.channel_right_item_tv);
        final ImageView tv_edit = (ImageView) mView.findViewById(R.id.tv_edit);
        final ImageView ivTop = (ImageView) mView.findViewById(R.id.img_ontop);
        mView.findViewById(R.id.drag_grid_item_layout);


        tv_edit.setImageResource(R.drawable.add);

        final RecommendData mData = dataList.get(position);
        if (dataList.get(position).getCover() == null) {
            img.setImageResource(R.drawable.loading_pic);
        } else {
            img.setImage(mData.getCover());
        }
        tv.setText(mData.getTitle());

        // Both terms scale with getScreenWidth(); for example with 480 the padding is (480 -
        // dp2px(12)) / 3 - 76, and the second term is exactly IMAGE_SIZE.
        int wPading = (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(12)) / 3
                - (IMAGE_SIZE * StateViewManager.getInstance().getScreenWidth() / 480);
        ViewUtil.setViewSizeByWidth(img, IMAGE_SIZE, IMAGE_SIZE, wPading);

        // Badge choice by isTop and bottom flag: isTop 0 with bottom true shows the add badge;
        // isTop 2 hides both views; bottom false shows the marker, using the select image when
        // isTop is 0 and the top image otherwise (isTop 1 gives the top image). Bottom true with
        // isTop 1 matches no branch, so both views keep the visibility the layout gives them.
        if (editMode) {
            if (mData.getIsTop() == 0
                    && mData.isBottom()) {
                tv_edit.setVisibility(View.VISIBLE);
                ivTop.setVisibility(View.GONE);
            } else if (mData.getIsTop() == 2) {
                tv_edit.setVisibility(View.GONE);
                ivTop.setVisibility(View.GONE);
            } else if (!mData.isBottom()) {
                if (mData.getIsTop() == 0) {
                    ivTop.setImageResource(R.drawable.onselect);
                } else {
                    ivTop.setImageResource(R.drawable.ontop);
                }
                tv_edit.setVisibility(View.GONE);
                ivTop.setVisibility(View.VISIBLE);
            }
        } else {
            tv_edit.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
        }

        return mView;
    }

    public List<RecommendData> getDataList() {
        return dataList;
    }

    /**
     * 标记栏目id相同的一项并返回其位置，未找到时返回-1
     */
    public int selectByClassId(RecommendData mCatesData) {
        // Only the first item with an equal class id is marked bottom; the grid is refreshed even
        // when nothing matched and -1 is returned.
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (mCatesData.getClassID() == dataList.get(i).getClassID()) {
                dataList.get(i).setBottom(true);
                position = i;
                break;
            }
        }
        notifyDataSetChanged();
        return position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Clearing the bottom flag moves this item, in edit mode, into the marker branch of
        // getView.
        dataList.get(position).setBottom(false);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setDataList(List<RecommendData> dataList) {
        // Does not call notifyDataSetChanged, so the grid shows the new list only on its next
        // refresh.
        this.dataList = dataList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
