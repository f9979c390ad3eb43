/*
 * Shows a video's episodes as a row of at most ten cells taken directly from the episode data in
 * videoBean, so no request is made. setVideoBean stores the bean and rebuilds items at once, and
 * it must be called before the list is shown or tapped. A tap on the placeholder cell opens
 * EpisodeGridActivity with the full episode data. A tap on any other cell builds the full episode
 * list and opens VideoDetailNewActivity at that episode. The parent content id and site folder id,
 * set through their setters, are only copied into the detail screen's extras.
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

import com.zalvafen.video.EpisodeGridActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoEpisodeAdapter extends BaseAdapter {

    public static final int TYPE_EPISODE = 1;
    /**
     * Cells to show: references to beans from videoBean's episode data, plus at most one
     * placeholder bean.
     */
    private List<VideoBeans> items = new ArrayList<VideoBeans>();
    private Context context;
    private LayoutInflater inflater;
    private StateRestoreListener contentLoader;
    /**
     * The threshold above which populateItems shortens the row, and the cap that getCount applies.
     */
    private int maxCount = 10;

    private String parentContentId;
    private String parentSiteFolderId;
    private boolean orderBy;
    private VideoEntity.VidoeInfo.VideoBean videoBean;

    public VideoEpisodeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setParentContentId(String parentContentId) {
        this.parentContentId = parentContentId;
    }

    public void setParentSiteFolderId(String parentSiteFolderId) {
        this.parentSiteFolderId = parentSiteFolderId;
    }

    public void setOrderBy(boolean orderBy) {
        this.orderBy = orderBy;
    }

    public void setVideoBean(VideoEntity.VidoeInfo.VideoBean videoBean) {
        this.videoBean = videoBean;
        // Rebuilds the cells at once, so each later setVideoBean replaces the previous row.
        populateItems();
    }

    // Long series: first four episodes, a "more" placeholder, then the last five.
    private void populateItems(){
        // Example with 30 episodes: the cells are data indices 0 to 3, the placeholder, then
        // indices 25 to 29, ten cells in all. The placeholder is a new VideoBeans on which only
        // clickType is set here. addAll copies the element references out of the subList views, so
        // items does not depend on those views afterwards.
        items.clear();
        if (videoBean.getVideoItem().getData().size() > maxCount) {
            items.addAll(videoBean.getVideoItem().getData().subList(0, 4));
            VideoBeans placeholder = new VideoBeans();
            placeholder.setClickType(-1);
            items.add(placeholder);
            items.addAll(videoBean.getVideoItem().getData().subList(videoBean.getVideoItem().getData().size() - 5, videoBean.getVideoItem().getData().size()));
        } else {
            items.addAll(videoBean.getVideoItem().getData());
        }
    }

    @Override
    public int getCount() {
        return items.size() > maxCount ? maxCount : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoBeans video = items.get(position);
        EpisodeViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new EpisodeViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.search_episode_tv_item, null);
            holder.titleView = (TextView) v.findViewById(R.id.search_episode_tv_item);
            holder.newBadge = (TextView) v.findViewById(R.id.search_episode_tv_new);
            v.setTag(holder);
        } else {
            holder = (EpisodeViewHolder) convertView.getTag();
            v = convertView;
        }
        // The badge shows only on the last two cells, and only for an episode whose publish time
        // is under 24 hours (86,400,000 ms) before the current clock. A null publish time skips
        // the parse and hides the badge. For example, an episode published 3 hours ago in the last
        // cell gets the badge, while one published 25 hours ago does not.
        if (position >= getCount() - 2 && video.getPublishTime() != null && (System.currentTimeMillis() - TimeUtils.parseTime(video.getPublishTime()) < 24 * 60 * 60 * 1000)) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        if (video.getClickType() == -1) {
            holder.titleView.setText("···");
        } else {
            holder.titleView.setText(video.getSeriesId() + "");
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick())
                {
                    return;
                }

                if (video.getClickType() == -1) {
                    Intent intent = new Intent();
                    intent.setClass(context, EpisodeGridActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("searchEpisodes",videoBean);
                    // The grid receives the whole episode list, not the shortened cells. It takes
                    // the parent id from the episode data rather than from the parentContentId
                    // field. The raw cast requires that list to be an ArrayList at runtime.
                    bundle.putParcelableArrayList("searchEpisodesDatas", (ArrayList) videoBean.getVideoItem().getData());
                    bundle.putString("parentContentid", videoBean.getVideoItem().getParentId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    playEpisode(video, position);
                }
            }
        });
        return v;
    }

    /**
     * Opens the detail screen for one episode; "indexid" is the episode's position in the full
     * episode list.
     */
    private void playEpisode(VideoBeans video, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", video.getContentId());
        bundle.putString("productId", video.getProductId());
        bundle.putString("auth_action", "play_video");
        bundle.putString("title", video.getTitle());
        // The cover falls back to HimgM7 when the bean's cover is null or empty.
        bundle.putString("cover", TextUtils.isEmpty(video.getCover()) ? video.getHimgM7() : video.getCover());
        bundle.putBoolean("episodevisiable", true);
        bundle.putBoolean("refreshData", true);
        bundle.putString("clickParam", "3");
        bundle.putString("parentContentid",parentContentId);
        bundle.putString("parentSiteFolderId", parentSiteFolderId);
        bundle.putString("contentType", video.getContentType());
        List<VideoBeans> allEpisodes = videoBean.getVideoItem().getData();
        // indexOf uses equals over the full data. Because items holds references from that same
        // list, the tapped bean is found, or the first bean equal to it if VideoBeans defines
        // equality.
        bundle.putInt("indexid", allEpisodes.indexOf(video));
        // Builds the episode list from the full episode data, so no placeholder entry is included
        // and every entry's series count is the full size.
        ArrayList<VideoDetailItem> episodes = new ArrayList<VideoDetailItem>();
        for (int i = 0; i < allEpisodes.size(); i++) {

            VideoBeans mItem = allEpisodes.get(i);
            VideoDetailItem VideoDetailItem = new VideoDetailItem();
            VideoDetailItem.setContentId(mItem.getContentId());
            VideoDetailItem.setSeriescount(allEpisodes.size());
            VideoDetailItem.setProductId(mItem.getProductId());
            VideoDetailItem.setTitle(mItem.getTitle());
            VideoDetailItem.setShowNum(String.valueOf(mItem.getSeriesId()));
            episodes.add(VideoDetailItem);
        }
        // siteFolderId comes from the tapped bean, while parentSiteFolderId comes from the setter.
        bundle.putString("siteFolderId", video.getSitefolderid());
        bundle.putBoolean("orderBy", orderBy);
        bundle.putParcelableArrayList("episodes", episodes);
        Intent intent = new Intent();
        intent.setClass(context, VideoDetailNewActivity.class);
        bundle.putBoolean("from_live_interactive", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    class EpisodeViewHolder {
        TextView titleView;
        TextView newBadge;
    }

}
