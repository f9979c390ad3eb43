/*
 * Shows a detail page's episode list as numbered cells, styled in one of two modes. MODE_NORMAL
 * highlights the cell at currentPosition. MODE_DOWNLOAD queries the download table for each bound
 * cell and colors it by that episode's download status. currentPosition is static, so all
 * instances share one highlighted index. Tapping any cell other than the highlighted one makes it
 * current, builds a Bundle describing that episode and the whole list, hands the Bundle to the
 * StateRestoreListener if there is one, and redraws.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情页面的剧集列表数据适配器
 */
public class VideoEpisodeAdapter2 extends BaseAdapter {

    public static final int MODE_NORMAL = 1;
    public static final int MODE_DOWNLOAD = 2;

    /**
     * Only MODE_NORMAL and MODE_DOWNLOAD have styling, and any other value leaves rows unstyled.
     * setDisplayMode does not refresh, so call notifyDataSetChanged after it.
     */
    private int displayMode = MODE_NORMAL;

    private List<VideoBeans> videos;
    private Context context;
    private LayoutInflater inflater;
    private StateRestoreListener listener;
    private DownloadDao downloadDao;
    private String parentSiteFolderId;
    private boolean orderAsc;

    private String parentContentId;

    /**
     * Static, so one highlighted index is shared by every instance and carries over when a new
     * adapter is created.
     */
    public static int currentPosition = 0;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Unlike selectPosition, this does not redraw.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setParentContentId(String parentContentId) {
        this.parentContentId = parentContentId;
    }

    public void setParentSiteFolderId(String parentSiteFolderId) {
        this.parentSiteFolderId = parentSiteFolderId;
    }

    public void setOrderAsc(boolean orderAsc) {
        this.orderAsc = orderAsc;
    }

    /**
     * This constructor leaves listener null, so tapping a different episode only moves the
     * highlight.
     */
    public VideoEpisodeAdapter2(List<VideoBeans> videos, Context context) {
        this.videos = videos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init();
    }

    public VideoEpisodeAdapter2(List<VideoBeans> videos, Context context,
                                StateRestoreListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        // Opens the download DAO once per adapter through OrmLite's OpenHelperManager;
        // MODE_DOWNLOAD styling reads from it on every bind.
        downloadDao = new DownloadDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));

    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void selectPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EpisodeTvViewHolder holder = null;
        final VideoBeans videoBeans = videos.get(position);
        View rowView = null;

        if (convertView == null) {
            holder = new EpisodeTvViewHolder();

            rowView = inflater.inflate(R.layout.episode_tv_item, null);

            holder.text = (TextView) rowView.findViewById(R.id.episode_tv_item);
            rowView.setTag(holder);
        } else {
            holder = (EpisodeTvViewHolder) convertView.getTag();
            rowView = convertView;
        }

        holder.text.setText("" + videoBeans.getSeriesId());

        // 根据显示模式改变item的颜色、背景
        applyItemStyle(rowView, holder.text, videoBeans, position);

        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                //当前已选中
                if (currentPosition == position) {
                    // Tapping the cell that is already highlighted does nothing, so the same
                    // episode is not reloaded.
                    return;
                }
                // Set before openEpisode, whose notifyDataSetChanged then repaints the new
                // highlight.
                currentPosition = position;
                openEpisode(videoBeans,position);

            }
        });

        return rowView;
    }

    private void applyItemStyle(View anchor, TextView text, VideoBeans
            item, int position) {
        switch (displayMode) {
            case MODE_NORMAL:
                if (currentPosition == position) {
                    text.setTextColor(Color.WHITE);
                    anchor.setBackgroundResource(R.drawable.btnelected);
                } else {
                    text.setTextColor(Color.BLACK);
                    anchor.setBackgroundResource(R.drawable.btnaaa);
                }
                break;
            case MODE_DOWNLOAD:

                // This mode makes one database query for each bound cell.
                Download.DownloadStatus status = downloadDao.getStatusByContentId(item
                        .getContentId());
                switch (status) {
                    // In-progress, paused and failed downloads get the selected look, completed
                    // ones get the gray look, and any other status gets the normal unselected
                    // look.
                    case PENDING:
                    case CONNECTING:
                    case DOWNLOADING:
                    case PAUSED:
                    case ERROR:
                        text.setTextColor(Color.WHITE);
                        anchor.setBackgroundResource(R.drawable.btnelected);
                        break;

                    case COMPLETED:
                        text.setTextColor(Color.BLACK);
                        anchor.setBackgroundResource(R.drawable.btn_gray_new_up);
                        break;

                    default:
                        text.setTextColor(Color.BLACK);
                        anchor.setBackgroundResource(R.drawable.btnaaa);
                        break;
                }
                break;
        }
    }

    private void openEpisode(VideoBeans epItem,int position) {
        Bundle data = new Bundle();
        data.putString("contentId", epItem.getContentId());
        data.putString("productId", epItem.getProductId());
        data.putString("auth_action", "play_video");
        data.putString("title", epItem.getTitle());
        String cover = epItem.getCover();
        data.putString("cover", TextUtils.isEmpty(cover) ? epItem.getHimgM7()
                : cover);
        data.putBoolean("episodevisiable", true);
        data.putBoolean("refreshData", true);
        // clickParam is a fixed int 3 here.
        data.putInt("clickParam", 3);
        data.putString("parentContentid", parentContentId);
        data.putString("parentSiteFolderId", parentSiteFolderId);
        data.putString("contentType", epItem.getContentType());
        data.putInt("indexid", position);

        ArrayList<VideoDetailItem> episodes = new ArrayList<VideoDetailItem>();
        // Each entry gets the full list size as seriescount and its series id as showNum.
        for (int i = 0; i < videos.size(); i++) {
            VideoBeans video = videos.get(i);
            VideoDetailItem episode = new VideoDetailItem();
            episode.setContentId(video.getContentId());
            episode.setSeriescount(videos.size());
            episode.setProductId(video.getProductId());
            episode.setTitle(video.getTitle());
            episode.setShowNum(String.valueOf(video.getSeriesId()));
            episodes.add(episode);
        }
        data.putString("siteFolderId", epItem.getSitefolderid());
        data.putBoolean("orderBy", orderAsc);
        data.putParcelableArrayList("episodes", episodes);

        // The Bundle goes out only through the listener; nothing here starts an activity.
        if (listener != null) {
            listener.onRestoreState(data);
        }

        // Repaints so the old cell loses the highlight and the new cell gains it.
        this.notifyDataSetChanged();

    }

    class EpisodeTvViewHolder {
        TextView text;
    }
}
