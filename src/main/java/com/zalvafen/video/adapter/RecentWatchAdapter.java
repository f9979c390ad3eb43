/*
 * Shows a plain list of HistoryBean records, using one row layout for every item and with no edit
 * mode or selection. getView inflates or reuses a row, caches its child views in a ViewHolder
 * through the view tag, and fills in the image, title, last watched time and a progress line from
 * the bean. When a bean has no himgM7 image, the ChannelDao built in the constructor supplies a
 * channel cover by content id, with a drawable as the last fallback.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.database.ChannelDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * @description 最近观看的条目显示的适配器对象
 */
public class RecentWatchAdapter extends BaseAdapter {

    /**
     * 日志标签
     */
    public static final String TAG = "al";

    /**
     * Looks up the row's child views once, when it is constructed, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        private View itemView;
        private MyImageView screenshot;
        private TextView titleView;
        private TextView statusView;
        private TextView lastTimeView;
        private TextView lengthView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            findViews();
        }

        public TextView getLengthView() {
            return lengthView;
        }

        // 初始化控件
        private void findViews() {
            screenshot = (MyImageView) itemView.findViewById(R.id.watch_screenshot);// 视频快照
            lengthView = (TextView) itemView
                    .findViewById(R.id.watch_screenshot_length);// 时长
            titleView = (TextView) itemView.findViewById(R.id.watch_content_title);// 标题
            statusView = (TextView) itemView.findViewById(R.id.watch_statu);// 观看状态
            lastTimeView = (TextView) itemView.findViewById(R.id.watch_last_time);// 上次观看时间
        }

        public View getItemView() {
            return itemView;
        }

        public MyImageView getScreenshot() {
            return screenshot;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView getLastTimeView() {
            return lastTimeView;
        }

    }

    private List<HistoryBean> historyList;
    private Context context;
    private ChannelDao channelDao;

    /**
     * Leaves the list null, so the adapter reports 0 rows until setHistoryList is called.
     */
    public RecentWatchAdapter(Context context) {
        this(context, null);
        channelDao = new ChannelDao(
                OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }

    public RecentWatchAdapter(Context context, List<HistoryBean> historyList) {
        this.context = context;
        this.historyList = historyList;
        channelDao = new ChannelDao(
                OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }

    // 设置历史记录
    public void setHistoryList(List<HistoryBean> historyList) {
        this.historyList = historyList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (historyList == null) {
            return 0;
        } else {
            return historyList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (historyList == null) {
            return null;
        } else {
            if (position >= 0 && position < historyList.size()) {
                return historyList.get(position);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View itemView = convertView;
        if (itemView == null) {// 如果convertview等于空实例化控件集合对应的holder类，并设置标签tag
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.recently_watch_item, null);
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {// 不空直接使用convertview的标签tag得到holder
            viewHolder = (ViewHolder) itemView.getTag();
        }
        // Reads historyList directly. The list view asks only for positions below getCount, which
        // is 0 while the list is null.
        HistoryBean item = historyList.get(position);// 获取对应本地播放记录项
        if (TextUtils.isEmpty(item.getHimgM7())) {// 默认截图
            String pic = null;
            if (channelDao != null) {
                LiveChannel channel = channelDao.findChannel(item.getContentId());
                if (channel != null) {
                    pic = channel.getCover();
                }
            }
            // A cover is used only if it is non-empty and does not contain the text null.
            // Otherwise the image is cleared so that a recycled row does not keep the previous
            // row's picture, and R.drawable.icon is set as the background.
            if (!TextUtils.isEmpty(pic) && !pic.contains("null")) {
                viewHolder.getScreenshot().setImage(pic);
            } else {
                viewHolder.getScreenshot().setImageDrawable(null);
                viewHolder.getScreenshot().setBackgroundResource(R.drawable.icon);
            }
        } else {
            viewHolder.getScreenshot().setImage(item.getHimgM7());
        }

        viewHolder.getLengthView().setVisibility(View.GONE);// 不显示视频时长
        viewHolder.getTitleView().setText(item.getContentName());//填充本记录标题
        // 最近观看时间
        long lastTime = item.getTime();//上次播放时间
        // A new SimpleDateFormat is built on each bind and uses the device's default locale and
        // time zone.
        String formatStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        String lastTimeStr = format.format(new Date(lastTime));// 格式化上次播放时间
        viewHolder.getLastTimeView().setText("上次观看时间：" + lastTimeStr);//填充上次播放时间
        // 播放至 时间点(对未完成内容)
        boolean episodeFinished = false;
        // The status text is reset to the prefix on each bind and then appended to, so recycled
        // rows do not build up text.
        viewHolder.getStatusView().setText("播放至：");
        if ("3".equals(item.getContentType())) {// 类型为3的内容隐藏播放状态
            viewHolder.getStatusView().setVisibility(View.GONE);
        } else {
            viewHolder.getStatusView().setVisibility(View.VISIBLE);
        }
        // Finished requires an exact match: 3600 played of 3600 shows 完成, but 3590 of 3600 shows
        // the red played time. Two zero values also count as finished, and type-3 rows compute
        // this even though their status is hidden.
        if (item.getLength() == item.getPlayedtime()) {//如果记录中本内容播放完毕,即进度为p100
            episodeFinished = true;
        }
        if (episodeFinished) {
            viewHolder.getStatusView().append("完成");
        } else {
            viewHolder.getStatusView().append(CommonUtils.formatColoredText(TimeUtils.formatDuration(item.getPlayedtime()), "red", "12"));//用户观看该视频的观看时长,即进度
        }
        return itemView;
    }
}
