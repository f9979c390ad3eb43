/*
 * Shows each RecommendData entry as a row with a cover image and a title. The image is sized to
 * the width returned by getScreenWidth minus a 12 dp margin, using a 450 by 152 reference size.
 * Clicking a row passes the context to that entry's dealWithClickType.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题Adapter
 *
 */
public class RecommendAdapter extends BaseListAdapter {

    /**
     * The empty initial list is replaced by the constructor argument, whose reference is stored,
     * so the caller's later changes show up once the adapter is notified.
     */
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();
    private Context context;

    public RecommendAdapter(Context context, List<RecommendData> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        // The entry is read before the view is chosen and is captured by the click listener below.
        final RecommendData recommend = recommendList.get(position);
        if (convertView == null) {
            holder = new RecommendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_specialhometopc, null);
            holder.image = (MyImageView) convertView.findViewById(R.id.fragment_recommend_specialhometopc_mImg);
            holder.title = (TextView) convertView.findViewById(R.id.fragment_recommend_specialhometopc_mTitle);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        if (recommend != null) {
            holder.image.setImage(recommend.getCover());
            holder.title.setText(recommend.getTitle());
        }
        //设置图片比例
        int widthPx = DensityUtils.dip2px(context, 12.0F);
        // Target width is the value from getScreenWidth minus a 12 dp margin.
        int width = StateViewManager.getInstance().getScreenWidth() - widthPx;
        // Passes the 450 by 152 reference size and the target width. For example, a 1080 px width
        // returned by getScreenWidth and a 12 dp margin of 36 px at density 3 give 1044.
        ViewUtil.setViewSizeByWidth(holder.image, imageWidth, imageHeight, width);
        // A new listener is attached on every bind, replacing the one on a recycled view, so a
        // click always acts on the row's current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommend.dealWithClickType(context, null, null);
            }
        });
        return convertView;
    }

    class RecommendViewHolder {
        MyImageView image;
        TextView title;
    }

    //--------ImageSize--------
    private static final int imageWidth = 450;
    /**
     * Reference image size, used only as the width and height arguments passed to
     * setViewSizeByWidth.
     */
    private static final int imageHeight = 152;
    private static final int maxItems = 6;
    private static final int spanCount = 6;
}
