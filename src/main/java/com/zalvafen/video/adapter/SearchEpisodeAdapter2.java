/*
 * Shows a list of VideoBeans as numbered episode cells and marks those published within the last
 * day with a new tag. A tap on a cell, after a double-click guard, opens VideoDetailNewActivity.
 * The activity gets a Bundle that describes the tapped episode and holds the whole list converted
 * to VideoDetailItem entries. The parent content id, parent site folder id and order flag come
 * from setters and are passed through unchanged, so set them before any tap.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchEpisodeAdapter2 extends BaseAdapter {

    private List<VideoBeans> episodes;

    private Context context;

    private String parentContentId;

    private String parentSiteFolderId;

    /**
     * Forwarded as the "orderBy" extra; the adapter never reorders the episodes itself.
     */
    private boolean orderBy;

    public void setParentContentId(String parentContentId) {
        this.parentContentId = parentContentId;
    }

    public void setParentSiteFolderId(String parentSiteFolderId) {
        this.parentSiteFolderId = parentSiteFolderId;
    }

    public void setOrderBy(boolean orderBy) {
        this.orderBy = orderBy;
    }

    public SearchEpisodeAdapter2(Context ctx, List<VideoBeans>
            relativeVideos) {
        this.context = ctx;
        this.episodes = relativeVideos;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        SearchEpisodeViewHolder holder = null;

        final VideoBeans videoBeans = episodes.get(position);
        View rowView = null;
        if (convertView == null) {
            holder = new SearchEpisodeViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.search_episode_tv_item, null);
            holder.text = (TextView) rowView.findViewById(R.id.search_episode_tv_item);
            holder.newTag = (TextView) rowView.findViewById(R.id.search_episode_tv_new);
            rowView.setTag(holder);
        } else {
            holder = (SearchEpisodeViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // The cell shows the series id as text, not the title.
        holder.text.setText("" + videoBeans.getSeriesId());
        if (!StringUtils.isEmpty(videoBeans.getPublishTime())) {
            // 一天内发布的剧集显示“新”标记
            if (System.currentTimeMillis() - TimeUtils.parseTime(videoBeans.getPublishTime()) <= 86400000L) {
                // 86,400,000 ms is 24 hours, so a publish time 23 hours ago shows the tag and one
                // 25 hours ago hides it.
                holder.newTag.setVisibility(View.VISIBLE);
            } else {
                holder.newTag.setVisibility(View.GONE);
            }
        }
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isDoubleClick reports as double clicks are dropped before
                // any screen opens.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                openEpisode(videoBeans, position);

            }
        });

        return rowView;
    }


    /**
     * Builds the extras for the detail screen and starts it from this adapter's context.
     */
    private void openEpisode(VideoBeans epItem, int position) {
        Bundle data = new Bundle();
        data.putString("contentId", epItem.getContentId());
        data.putString("productId", epItem.getProductId());
        data.putString("auth_action", "play_video");
        data.putString("title", epItem.getTitle());
        String cover = epItem.getCover();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the HimgM7
        // image.
        data.putString("cover", TextUtils.isEmpty(cover) ? epItem.getHimgM7()
                : cover);
        data.putBoolean("episodevisiable", true);
        data.putBoolean("refreshData", true);
        // Sent as a string here, taken from getClickParam.
        data.putString("clickParam", "" + getClickParam(epItem));
        data.putString("parentContentid", parentContentId);
        data.putString("parentSiteFolderId", parentSiteFolderId);
        data.putString("contentType", epItem.getContentType());
        // The tapped row's position, which matches its index in the episodes list built below.
        data.putInt("indexid", position);

        ArrayList<VideoDetailItem> eps = new ArrayList<VideoDetailItem>();
        // Every episode is copied, not just the tapped one. Each gets the list size as seriescount
        // and its series id as showNum, so 12 episodes give seriescount 12 on every entry.
        for (int i = 0; i < episodes.size(); i++) {
            VideoBeans video = episodes.get(i);
            VideoDetailItem episode = new VideoDetailItem();
            episode.setContentId(video.getContentId());
            episode.setSeriescount(episodes.size());
            episode.setProductId(video.getProductId());
            episode.setTitle(video.getTitle());
            episode.setShowNum(String.valueOf(video.getSeriesId()));
            eps.add(episode);
        }
        data.putString("siteFolderId", epItem.getSitefolderid());
        data.putBoolean("orderBy", orderBy);
        data.putParcelableArrayList("episodes", eps);
        Intent intent = new Intent();
        intent.setClass(context, VideoDetailNewActivity.class);
        data.putBoolean("from_live_interactive", true);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * Starts at 3 and replaces it with RecommendHelper.resolveIconType of the parsed category and
     * content type. A null bean keeps 3. A null or non-numeric id makes parseInt throw
     * NumberFormatException, which is caught, so 3 is kept there too.
     */
    private int getClickParam(VideoBeans info) {
        int source = 3;
        if (info != null) {
            try {
                source = RecommendHelper.resolveIconType(Integer.parseInt(info.getCategoryId()), Integer.parseInt(info.getContentType()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return source;

    }

    /**
     * Holder kept in the row's tag, caching the number view and the new-tag view.
     */
    class SearchEpisodeViewHolder {
        TextView text;
        TextView newTag;
    }

}
