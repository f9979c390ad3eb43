/*
 * Shows a search result's episodes as a row of at most ten numbered cells, built only from an
 * episode count, and opens the matching episode when a cell is tapped. setEpisodes fills
 * episodeItems and records the counts and the parent id. getView draws each cell and binds a click
 * that runs loadThenPlay. While items is empty, a tap fetches the series list for parentContentId,
 * reverses it and keeps it in items; once it is filled, later taps reuse it. playSeries then
 * matches the tapped number against items and starts the detail screen, or the episode grid for
 * the placeholder cell.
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
import android.widget.Toast;

import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.EpisodeGridActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchEpisodeAdapter extends BaseAdapter {

    public static final int TYPE_EPISODE = 1;
    /**
     * episodeCount and updatedCount are compared only in getView: the new badge appears when
     * episodeCount is below updatedCount.
     */
    private int episodeCount = 0;
    private int updatedCount = 0;
    private List<EpisodeItem> episodeItems = new ArrayList<EpisodeItem>();
    /**
     * Series entries from loadThenPlay's request, in reversed order. The list stays empty until a
     * request succeeds, and an empty list is what triggers that request.
     */
    private List<VideoBeans> items = new ArrayList<VideoBeans>();
    private Context context;
    private LayoutInflater inflater;
    private StateRestoreListener contentLoader;
    /**
     * Ten: setEpisodes switches to the shortened layout above it, and getCount never reports more.
     */
    private int maxCount = 10;

    private String parentContentId;
    private String parentSiteFolderId;
    private boolean orderBy;
    private VideoEntity.VidoeInfo.VideoBean videoBean;

    public SearchEpisodeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setOrderBy(boolean orderBy) {
        this.orderBy = orderBy;
    }

    public void setVideoBean(VideoEntity.VidoeInfo.VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    // Long series: episodes 1-4, a "more" placeholder, then the last five episode numbers.
    public void setEpisodes(int count, int updatedCount, String parentContentId) {
        // Example with count 30: the cells become 1, 2, 3, 4, the placeholder, 26, 27, 28, 29, 30,
        // ten in all. The placeholder stores 5 but is recognised only by clickType -1. With count
        // 10 or less the numbers run from 1 to count, and zero or less gives no cells.
        this.parentContentId = parentContentId;
        this.episodeCount = count;
        this.updatedCount = updatedCount;
        episodeItems.clear();
        if (count > maxCount) {
            for (int i = 1; i <= 4; i++) {
                episodeItems.add(new EpisodeItem(i, 0));
            }
            episodeItems.add(new EpisodeItem(5, -1));
            for (int i = (count - 4); i <= count; i++) {
                episodeItems.add(new EpisodeItem(i, 0));
            }
        } else {
            for (int i = 1; i <= count; i++) {
                episodeItems.add(new EpisodeItem(i, 0));
            }
        }
    }

    @Override
    public int getCount() {
        return episodeItems.size() > maxCount ? maxCount : episodeItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return episodeItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EpisodeItem item = episodeItems.get(position);
        SearchEpisodeViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new SearchEpisodeViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.search_episode_tv_item, null);
            holder.titleView = (TextView) v.findViewById(R.id.search_episode_tv_item);
            holder.newBadge = (TextView) v.findViewById(R.id.search_episode_tv_new);
            v.setTag(holder);
        } else {
            holder = (SearchEpisodeViewHolder) convertView.getTag();
            v = convertView;
        }
        // With count 30 and updatedCount 32, positions 8 and 9 (showing 29 and 30) get the badge.
        // Both branches set visibility because a recycled row keeps its previous state.
        if (position >= getCount() - 2 && episodeCount < updatedCount) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        if (item.getClickType() == -1) {
            holder.titleView.setText("···");
        } else {
            holder.titleView.setText(item.getSeriesId() + "");
        }
        // Rebound on every call so that a recycled row acts on its current item and position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                loadThenPlay(item, position);
            }
        });
        return v;
    }

    /**
     * For a number cell, the first entry in items whose seriesId equals the tapped number is
     * chosen. Its index in the reversed items becomes the detail screen's index, and no match
     * shows the no-program toast.
     */
    private void playSeries(EpisodeItem item, int position) {

        if (item.clickType == -1) {
            openEpisodeGrid();
        } else {
            boolean targetFind = false;
            int targetIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                if (item.seriesId == items.get(i).getSeriesId()) {
                    targetFind = true;
                    targetIndex = i;
                    break;
                }
            }
            if (targetFind) {
                startDetailActivity(items.get(targetIndex),targetIndex);

            } else {
                new MessageToast(context).show(context.getResources().getString(R.string.no_program_info), Toast.LENGTH_LONG);
            }
        }
    }

    private void loadThenPlay(final EpisodeItem item, final int position) {
        // A non-empty items means an earlier request succeeded, so no network call is made.
        if (this.items.size() > 0) {
            playSeries(item, position);
        } else {
            PlaybackApi api = new VideoDataRequester();
            api.setRequestCode(29);
            api.querySeriesDetail("1", 1, 1000, this.parentContentId, new String[]{"contentId", "productId"}, new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object data) {
                    // The payload is cast without a check; anything other than a ResponseInfo
                    // throws ClassCastException here.
                    onSeriesLoaded(requestCode, (ResponseInfo<SeriesBean>) data);
                }

                public void onSeriesLoaded(int requestCode, ResponseInfo<SeriesBean> data) {
                    // A null at any level or an empty list is handled like onRequestFail: the same
                    // toast is shown and items stays empty, so the next tap requests again.
                    if (data != null && data.getInfo() != null && data.getInfo().getData() != null && data.getInfo().getData().size() > 0) {
                        items = data.getInfo().getData();
                        if (items.size() > 0) {
                            // Reversing in place sets the order that playSeries searches and that
                            // startDetailActivity indexes. The item and position captured in
                            // getView are then replayed.
                            Collections.reverse(items);
                            playSeries(item,position);
                        }

                    } else {
                        new MessageToast(context).show(context.getResources().getString(R.string.obtainseries_info_fail), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onRequestFail(int requestCode, Response response) {
                    new MessageToast(context).show(context.getResources().getString(R.string.obtainseries_info_fail), Toast.LENGTH_LONG);
                }
            }, new BasicNameValuePair("siteFolderId", null));
        }
    }

    private void startDetailActivity(VideoBeans videoBeans, int position) {
        // Each entry of items becomes one VideoDetailItem, with the size of items as its series
        // count and its seriesId as the shown number. The cover falls back to HimgM7 when the
        // bean's cover is null or empty.
        Bundle bundle = new Bundle();
        bundle.putString("contentId", videoBeans.getContentId());
        bundle.putString("productId", videoBeans.getProductId());
        bundle.putString("auth_action", "play_video");
        bundle.putString("title", videoBeans.getTitle());
        bundle.putString("cover", TextUtils.isEmpty(videoBeans.getCover()) ? videoBeans.getHimgM7() : videoBeans.getCover());
        bundle.putBoolean("episodevisiable", true);
        bundle.putBoolean("refreshData", true);
        bundle.putString("clickParam", "3");
        bundle.putString("parentContentid",parentContentId);
        bundle.putString("parentSiteFolderId", parentSiteFolderId);
        bundle.putString("contentType", videoBeans.getContentType());
        bundle.putInt("indexid", position);
        // "indexid" is the index of this episode within the episode list built below from the
        // whole loaded series.
        ArrayList<VideoDetailItem> episodes = new ArrayList<VideoDetailItem>();
        for (int i = 0; i < this.items.size(); i++) {

            VideoBeans mItem = items.get(i);
            VideoDetailItem VideoDetailItem = new VideoDetailItem();
            VideoDetailItem.setContentId(mItem.getContentId());
            VideoDetailItem.setSeriescount(this.items.size());
            VideoDetailItem.setProductId(mItem.getProductId());
            VideoDetailItem.setTitle(mItem.getTitle());
            VideoDetailItem.setShowNum(String.valueOf(mItem.getSeriesId()));
            episodes.add(VideoDetailItem);
        }
        bundle.putString("siteFolderId", videoBeans.getSitefolderid());
        bundle.putBoolean("orderBy", orderBy);
        bundle.putParcelableArrayList("episodes", episodes);
        Intent intent = new Intent();
        intent.setClass(context, VideoDetailNewActivity.class);
        bundle.putBoolean("from_live_interactive", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void openEpisodeGrid() {
        // Reached only through playSeries after items has loaded, so the grid gets the whole
        // reversed series along with videoBean. The raw cast requires the stored list to be an
        // ArrayList at runtime.
        Intent intent = new Intent();
        intent.setClass(context, EpisodeGridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("searchEpisodes",videoBean);
        bundle.putParcelableArrayList("searchEpisodesDatas", (ArrayList) items);
        bundle.putString("parentContentid", parentContentId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * One cell: seriesId is the episode number shown, and clickType -1 marks the "more"
     * placeholder while 0 marks a real episode.
     */
    public class EpisodeItem {
        int clickType = 0;
        int seriesId = 0;

        public EpisodeItem(int seriesId, int clickType) {
            this.seriesId = seriesId;
            this.clickType = clickType;
        }

        public int getClickType() {
            return clickType;
        }

        public int getSeriesId() {
            return seriesId;
        }
    }

    class SearchEpisodeViewHolder {
        TextView titleView;
        TextView newBadge;
    }

}
