/*
 * Binds a list of VideoBeans as hot-spot rows in two styles: every fifth row starting at 0 is a
 * full-width banner with a header title and large image. The other rows are compact, with a time,
 * title, description and either a subscript button or a hot marker. Both styles live in one
 * inflated layout, and binding toggles which part is visible. Tapping a row, or its subscript
 * button, calls that video's dealWithClickType with this adapter's context.
 */
package com.zalvafen.video.fragment.view.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class HotSpotAdapter extends BaseListAdapter {

    private static final int DEFAULT_PADDING = 8;
    private static final int DEFAULT_SPACING = 8;
    private static final int BIG_IMAGE_WIDTH = 480;
    private static final int BIG_IMAGE_HEIGHT = 240;

    private Context context;
    private List<VideoBeans> videos = new ArrayList();

    public HotSpotAdapter(Context context, List<VideoBeans> videos) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes to that list show up on
        // the next getView.
        this.videos = videos;
    }

    /** Name of the column (page) that shows this list. */
    private String columnName;

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int index) {
        return videos.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        HotSpotViewHolder holder = null;
        // Looks up and caches the views in a holder only for a new cell; a recycled cell already
        // has the views of both styles looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_spot_item, null);
            holder = new HotSpotViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_hot_time);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_hot_spot);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_hot_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_hot_description);
            holder.headerTitleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.bigImageView = (MyImageView) convertView.findViewById(R.id.iv_big_image);
            holder.bigImageLayout = convertView.findViewById(R.id.hot_spot_item_big_image);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.hot_spot_item_ll);
            holder.hotImageView = (ImageView)convertView.findViewById(R.id.hot_imv);

            convertView.setTag(holder);
        } else {
            holder = (HotSpotViewHolder) convertView.getTag();
        }

        // Positions 0, 5, 10 and so on use the banner style; e.g. position 7 gives 7 % 5 = 2 and
        // takes the compact branch.
        if (position % 5 == 0) {
            int padding = DensityUtils.dip2px(context, DEFAULT_PADDING * 2);
            // Banner width is the screen width less the pixel value of DEFAULT_PADDING * 2, i.e.
            // 16 dp for both sides together.
            int calWidth = StateViewManager.getInstance().getScreenWidth() - padding;

            ViewUtil.setViewSizeByWidth(holder.bigImageView, BIG_IMAGE_WIDTH, BIG_IMAGE_HEIGHT, calWidth);
            holder.bigImageLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);

            holder.headerTitleView.setText(videos.get(position).getTitle());

            // Prefers the HimgM0 image and falls back to the cover when it is empty.
            holder.bigImageView.setImage(TextUtils.isEmpty(videos.get(position).getHimgM0()) ?
                    videos.get(position).getCover() : videos.get(position).getHimgM0());

        } else {

            // Both parts are set explicitly because a recycled cell may last have shown the other
            // style.
            holder.bigImageLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);


            // Takes the start time if not empty, else the publish time if not empty, else the
            // update time even when that is empty.
            String time = !StringUtils.isEmpty(videos.get(position).getStartTime()) ? videos.get(position).getStartTime()
                    : !StringUtils.isEmpty(videos.get(position).getPublishTime()) ? videos.get(position).getPublishTime() : videos.get(position).getUpdatetime();

            holder.timeView.setText(TimeUtils.formatTime(time));

            // Resets the title to black on every bind, because a recycled cell may still carry the
            // red hot colour set below.
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));

            // With no subscript, 200 or more plays marks the row hot (red title, hot icon, button
            // gone), while fewer plays hide the icon and leave the button invisible but still
            // taking space. With a subscript, the button shows the subscript text and handles
            // taps.
            if (StringUtils.isEmpty(videos.get(position).getSubscript())) {
                if (videos.get(position).getPlayCount() >= 200) {
                    holder.titleView.setTextColor(0xffff0000);
                    holder.hotImageView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
                } else {
                    holder.hotImageView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.INVISIBLE);
                }
            } else {

                holder.hotImageView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(videos.get(position).getSubscript());

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videos.get(position).dealWithClickType(context, null);
                    }
                });
            }
            holder.titleView.setText(videos.get(position).getTitle());

            holder.descriptionView.setText(videos.get(position).getDescription());

        }

        // Set on every bind so that a recycled cell opens the video at its current position, not
        // the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videos.get(position).dealWithClickType(context, null);
            }
        });
        return convertView;
    }

    /**
     * Holds the views of both row styles so getView can switch style without new lookups.
     */
    class HotSpotViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView descriptionView;
        public Button actionButton;
        public TextView headerTitleView;
        public MyImageView bigImageView;
        public View bigImageLayout;
        public LinearLayout contentLayout;
        public ImageView hotImageView;
    }
}
