/*
 * Supplies grid cells for a list of AudioHot entries, each showing a cover image and a title.
 * getView inflates a cell only when no recycled view is given. It styles the cell's text, sizes
 * its image once through applyImageSize and keeps the views in a ViewHolder tag; a recycled cell
 * only gets a new cover and title. The large flag switches between two image shapes and spacings.
 * Because sizing happens only at inflation, setLarge affects only cells built after it is called.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.media.bean.AudioHot;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 听书热榜
 */
public class AudioHotAdapter extends BaseListAdapter {
    /**
     * Spacing unit in dp that applyImageSize multiplies to get the gaps taken off the screen width
     * before it is split across the columns.
     */
    private static int spacingDp = 6; // 间隔

    private final Context context;

    /**
     * Number of cells per row; the remaining width is divided by this.
     */
    private static final int columns = 3;

    private List<AudioHot> items;

    private boolean layoutFlag;
    
    private boolean large = false;

    
    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getAudioHot(position);
    }

    public AudioHotAdapter(Context context, List<AudioHot> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns null when the list is null or the position is at or past its end, instead of
     * throwing.
     */
    public AudioHot getAudioHot(int poistion) {
        if (items != null && poistion < items.size()) {
            return items.get(poistion);
        }
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Text size, colours, background and image size are applied only here, on a new view; a
        // recycled view already carries them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.freeviewmodel345_items, parent, false);
            MyImageView picView = (MyImageView) convertView
                    .findViewById(R.id.freeview_item345_picture);
            TextView rankTextView = (TextView) convertView
                    .findViewById(R.id.tv_rank_list_item_position);

            holder = new ViewHolder();
            holder.picture = picView;
            holder.rank = rankTextView;
            holder.title = (TextView) convertView.findViewById(R.id.freeview_item345_title);
            holder.text = (TextView) convertView.findViewById(R.id.freeview_item345_text);
            holder.title.setTextSize(13);
            holder.title.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
            holder.text.setTextSize(9);
            holder.text.setTextColor(context.getResources().getColor(R.color.text_gray));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            convertView.setTag(holder);
            applyImageSize(picView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioHot audioHot = getAudioHot(position);

        holder.picture.setImage(audioHot.getCover_url());

        // The title is set as the view's text.
        holder.title.setText(audioHot.getTitile());
        
        // The secondary text line is hidden on every cell, so each cell shows only the cover and
        // title.
        holder.text.setVisibility(View.GONE);

        return convertView;
    }
    

    /**
     * 调整item高度
     */
    public void applyImageSize(View view) {

        // Width is a third of the screen width less the gaps, and height follows the
        // height-to-width ratio ImageSizes gives for the chosen size key. For example, if the two
        // gap totals came to 24 px and 36 px on a 1080 px wide screen, each cell would be (1080 -
        // 36 - 24) / 3 = 340 px wide.
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
        String sizes = "80X80";
        int spacingHorizontal = DensityUtils.dip2px(context, spacingDp * 2);
        int spacingVertical = DensityUtils.dip2px(context,
                spacingDp) * (columns - 1);

        // The large layout uses the 140X185 key, makes spacingVertical two 19 dp gaps and
        // spacingHorizontal a single 2 dp amount, against two 6 dp gaps and 12 dp by default.
        if (isLarge()) {
            sizes = "140X185";
            spacingVertical = DensityUtils.dip2px(context,
                    spacingDp + 13) * (columns - 1);
            spacingHorizontal = DensityUtils.dip2px(context,
                    (spacingDp - 5) * (columns - 1));
        }

        // The width is based on StateViewManager.getScreenWidth(). Integer division drops the
        // remainder, so up to two pixels can be lost across a row.
        int width = (StateViewManager.getInstance().getScreenWidth() - spacingVertical - spacingHorizontal)
                / columns;
        // Multiplying by the height before dividing by the width keeps integer division from
        // rounding the ratio itself to a whole number.
        int height = width
                * ImageSizes.getImageSize(sizes).getHeight()
                / ImageSizes.getImageSize(sizes).getWidth();
        layoutParam.width = width;
        layoutParam.height = height;
        view.setLayoutParams(layoutParam);

    }

    /**
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    public boolean isLarge() {
        return large;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    class ViewHolder {
        public MyImageView picture;
        public TextView rank;
        public TextView title;
        public TextView text;
    }

}
