/*
 * Binds RecommendData items to found_near_item_layout rows that show an image, a title, a
 * description and a viewer count line. Views are inflated only when no recycled view is passed;
 * the child lookups and the image size are fixed once at that point and reused through a holder on
 * the view's tag. Each bind then sets the image from getHimgM7, the title and description texts,
 * and the count line.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class RecommendAdapter extends BaseListAdapter {

    private LayoutInflater inflater;

    private List<RecommendData> items;

    private Context context;

    public RecommendAdapter(Context context, List<RecommendData> items) {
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
        RecommendViewHolder recommendViewHolder = null;
        if (convertView == null) {
            recommendViewHolder = new RecommendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.found_near_item_layout, null);
            recommendViewHolder.imageView = (MyImageView) convertView.findViewById(R.id.img_found_near);
            recommendViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_found_near_title);
            recommendViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_found_near_description);
            recommendViewHolder.numView = (TextView) convertView.findViewById(R.id.tv_found_near_num);
            // Made visible once at inflation; for items without a total, the count line is only
            // emptied, never hidden.
            recommendViewHolder.numView.setVisibility(View.VISIBLE);
            // The cast requires the image's parent in this layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommendViewHolder.imageView.getLayoutParams() ;
            // Height comes from a quarter of the screen width at 200:150, then width is recomputed
            // from that height at 160:90. Example: a 1080 px screen gives 270, height 270*150/200
            // = 202, width 202*160/90 = 359, so the image is 359 x 202.
            int width = StateViewManager.getInstance().getScreenWidth() * 2/8;
            int height = width * 150 / 200;
            width = height * 160/90;
            layoutParams.width = width;
            layoutParams.height = height;
            recommendViewHolder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(recommendViewHolder);
        } else {
            recommendViewHolder = (RecommendViewHolder) convertView.getTag();
        }
        recommendViewHolder.imageView.setImage(recommendData.getHimgM7());
        recommendViewHolder.titleView.setText(recommendData.getTitle());
        if (recommendViewHolder.descriptionView != null) {
            recommendViewHolder.descriptionView.setText(recommendData.getDescription());
        }
        // With an empty total the text is cleared, so a recycled row does not show the previous
        // item's count.
        if(!TextUtils.isEmpty(recommendData.getTotal())) {
            // The total string is shown as given, followed by the localized people_near_looking
            // suffix.
            recommendViewHolder.numView.setText(recommendData.getTotal() + context.getString(R.string.people_near_looking));
        } else {
            recommendViewHolder.numView.setText("");
        }
        return convertView;
    }

    class RecommendViewHolder {
        MyImageView imageView;
        TextView titleView;
        TextView descriptionView;
        TextView numView;
    }
}
