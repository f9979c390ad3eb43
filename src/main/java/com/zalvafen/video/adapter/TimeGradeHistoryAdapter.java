/*
 * Backs the play-history list, where String items act as time-grade headers and every other item
 * is a HistoryBean row. getView picks a layout and holder by item type, and bindGradeItem and
 * bindHistoryItem use the editMode flag to decide checkbox visibility. In edit mode, each row's
 * checkbox writes its checked state straight into the bean's isSelected field. The three
 * getSelected methods later collect the selected content ids for each content type as
 * comma-separated strings. There is no selection counter or listener here.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.database.ChannelDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * @description 手机界面 播放历史界面Adapter
 */
public class TimeGradeHistoryAdapter extends BaseListAdapter {

    /**
     * 日志标签
     */
    public static final String TAG = "am";
    private Context context;
    /**
     * String entries are header labels, and every other entry is cast to HistoryBean. The
     * one-argument constructor leaves this null, which gives an empty list.
     */
    private List<Object> items;
    /**
     * 时间点之类的 条目
     */
    private static final int TYPE_TIME_GRADE = 0;
    /**
     * 具体播放历史的条目
     */
    private static final int TYPE_HISTORY_ITEM = 1;
    private static final int TYPE_EXTRA = 2;
    /**
     * 1 means edit mode; any other value binds rows as normal mode.
     */
    private int editMode = 0;// 编辑模式,界面保持一致
    private ChannelDao channelDao;
    /**
     * Matches the two values getItemViewType returns.
     */
    private int viewTypeCount = 2;

    /**
     * Builds a ChannelDao over the ORMLite DatabaseHelper from OpenHelperManager, used for cover
     * lookups when a bean has no himgM7 image.
     */
    public TimeGradeHistoryAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        channelDao = new ChannelDao(
                OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }

    /**
     * Starts with a null list, so getCount is 0.
     */
    public TimeGradeHistoryAdapter(Context context) {
        this(context, null);
        channelDao = new ChannelDao(
                OpenHelperManager.getHelper(context, DatabaseHelper.class));

    }

    @Override
    public int getItemViewType(int position) {
        // bindGradeItem casts a String row to String, and bindHistoryItem casts any other row to
        // HistoryBean.
        if (items.get(position) instanceof String) {// 必然是时间点条目
            return TYPE_TIME_GRADE;
        } else {// 或者是播放历史项条目
            return TYPE_HISTORY_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    // 视频
    public String getSelectedVideoIds() {
        // Walks the items in order, skipping headers, beans not of type "3" and unselected beans,
        // and joins the remaining content ids with commas. For example, selected type-3 beans with
        // ids 5 and 9 give "5,9", and none give an empty string. items must be non-null here.
        StringBuffer videoIds = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String)// 跳过时间点条目
                continue;
            if (!"3".equals(((HistoryBean) items.get(i))
                    .getContentType())) {
                continue;
            }
            if (!((HistoryBean) items.get(i)).isSelected) {
                continue;
            }
            // The first id gets an empty prefix and each later one a comma, so no comma leads or
            // trails.
            if (first)
                videoIds.append("");
            else
                videoIds.append(",");
            videoIds.append(((HistoryBean) items.get(i)).getContentId());
            first = false;
        }
        return videoIds.toString();
    }

    // 剧集id

    public String getSelectedSeriesIds() {
        // Same join for selected beans of content type "2".
        StringBuffer seriesId = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String)// 跳过时间点条目
                continue;
            if (!"2".equals(((HistoryBean) items.get(i))
                    .getContentType())) {
                continue;
            }
            if (!((HistoryBean) items.get(i)).isSelected) {
                continue;
            }
            if (first)
                seriesId.append("");
            else
                seriesId.append(",");
            seriesId.append(((HistoryBean) items.get(i)).getContentId());
            first = false;
        }
        return seriesId.toString();
    }

    // 电影

    public String getSelectedFilmIds() {
        // Same join for selected beans of content type "1".
        StringBuffer filmIds = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String)// 跳过时间点条目
                continue;
            if (!"1".equals(((HistoryBean) items.get(i))
                    .getContentType())) {
                continue;
            }
            if (!((HistoryBean) items.get(i)).isSelected) {
                continue;
            }
            if (first)
                filmIds.append("");
            else
                filmIds.append(",");
            filmIds.append(((HistoryBean) items.get(i)).getContentId());
            first = false;
        }
        return filmIds.toString();
    }

    // 设置编辑模式,决定时间点的checkbox是否显示等
    public void setEditMode(int editMode) {
        // Only stores the flag and redraws. Bean selections are left as they are.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null)
            return null;
        else {
            // Out-of-range positions, such as 5 in a list of 5, give null instead of throwing.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint({"SimpleDateFormat", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type chooses both the layout and the holder. The list view recycles convertView per
        // type, so the tag cast matches.
        int type = getItemViewType(position);
        View itemView = null;
        switch (type) {
            case TYPE_TIME_GRADE:
                TimeGradeHolder timeHolder = null;
                if (convertView == null) {
                    timeHolder = new TimeGradeHolder();
                    itemView = View.inflate(context,
                            R.layout.timegrad_watch_item_new, null);
                    timeHolder.checkBox = (CheckBox) itemView
                            .findViewById(R.id.time_checkbox);
                    timeHolder.gradeView = (TextView) itemView
                            .findViewById(R.id.time_grade);
                    itemView.setTag(timeHolder);
                } else {
                    itemView = convertView;
                    timeHolder = (TimeGradeHolder) itemView.getTag();
                }
                // Runs for new and recycled views alike, so the checkbox visibility is set on
                // every bind.
                bindGradeItem(timeHolder, position);
                break;
            case TYPE_HISTORY_ITEM:
                HistoryItemHolder itemHolder = null;
                if (convertView == null) {
                    itemHolder = new HistoryItemHolder();
                    itemView = LayoutInflater.from(context).inflate(
                            R.layout.recently_watch_item_new, null);
                    itemHolder.checkBox = (CheckBox) itemView
                            .findViewById(R.id.checkBox);
                    itemHolder.screenshot = (MyImageView) itemView
                            .findViewById(R.id.myImageView);
                    itemHolder.lengthView = (TextView) itemView
                            .findViewById(R.id.tv_length);
                    itemHolder.titleView = (TextView) itemView
                            .findViewById(R.id.tv_title);
                    itemHolder.statusView = (TextView) itemView
                            .findViewById(R.id.tv_watched_time);
                    itemHolder.lastTimeView = (TextView) itemView
                            .findViewById(R.id.tv_last_watched_time);
                    itemView.setTag(itemHolder);
                } else {
                    itemView = convertView;
                    itemHolder = (HistoryItemHolder) itemView.getTag();
                }
                // The row view itself gets no listener; selection changes only through the
                // checkbox.
                bindHistoryItem(itemHolder, position);
                break;
            default:
                // Not reached, since getItemViewType returns only the two types above.
                itemView = convertView;
                break;
        }
        return itemView;
    }

    class TimeGradeHolder {
        private CheckBox checkBox;
        private TextView gradeView;

    }

    class HistoryItemHolder {
        // 这个代表的是待编辑的每项历史记录前面的CheckBox
        private CheckBox checkBox;
        // 以下是历史记录的展示控件
        private MyImageView screenshot;
        private TextView titleView;
        private TextView statusView;
        private TextView lastTimeView;
        private TextView lengthView;

    }

    // 绑定时间点，编辑模式下checkbox占位但不显示
    private void bindGradeItem(TimeGradeHolder timeHolder, int position) {
        // A header item is its own label text.
        String grade = (String) items.get(position);
        timeHolder.gradeView.setText(grade);// 绑定时间
        if (1 == this.editMode) {// 编辑模式不显示,只是界面的保持一致，保持“时间点线”水平一致
            timeHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            timeHolder.checkBox.setVisibility(View.GONE);
        }
    }

    // 绑定具体的历史记录项
    @SuppressLint("SimpleDateFormat")
    private void bindHistoryItem(HistoryItemHolder holder, final int position) {
        // 将myImage设置一个比例
        ViewGroup.LayoutParams params;
        params = holder.screenshot.getLayoutParams();
        // Width is 7/24 of getScreenWidth, and height keeps a 200:112 ratio. For example, 720 gives
        // width 210 and height 117, since integer division truncates.
        params.width = StateViewManager.getInstance().getScreenWidth() * 7 / 24;
        params.height = params.width * 112 / 200;
        holder.screenshot.setLayoutParams(params);
        // The image is himgM7 when that is non-empty. Otherwise it is the cover of the channel
        // matched by content id, or null when there is no DAO or no match.
        final HistoryBean temp = (HistoryBean) items.get(position);
        if (TextUtils.isEmpty(temp.getHimgM7())) {// 默认截图
            String pic = null;
            if (channelDao != null) {
                LiveChannel channel = channelDao.findChannel(temp.getContentId());
                if (channel != null) {
                    pic = channel.getCover();
                }
            }
            holder.screenshot.setImage(pic);
        } else {
            holder.screenshot.setImage(temp.getHimgM7());
        }
        holder.titleView.setText(temp.getContentName());
        // Only types "3" and "1" fill these views. A row of another type hides them, so a
        // recycled view shows nothing left over from its last row.
        if ("3".equals(temp.getContentType())) {// 视频
            holder.lengthView.setVisibility(View.GONE);
            holder.lastTimeView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            // Type "3" shows the played time even when it is 0, filled into a format string
            // resource.
            holder.statusView.setText(String.format(
                    context.getString(R.string.user_center_guankanshichang),
                    TimeUtils.formatDuration(temp.getPlayedtime())));//格式化时间点
            // getTime is read as milliseconds by Date and formatted to yyyy-MM-dd HH:mm:ss text,
            // which formatLastWatchedTime combines with the played time.
            holder.lastTimeView
                    .setText(context.getString(R.string.user_center_shangci)
                            + TimeUtils.formatLastWatchedTime(
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new Date(temp.getTime())), temp.getPlayedtime()));//格式化上次观看时间
        } else if ("1".equals(temp.getContentType())) {// 电影
            long length = temp.getLength();
            long played = temp.getPlayedtime();
            holder.lastTimeView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            // Both longs pass through their string form into Doubles. The resulting percent text
            // is shown as is, with no near-complete cutoff.
            String percent = TimeUtils.formatProgressPercent(
                    Double.valueOf(String.valueOf(played)),
                    Double.valueOf(String.valueOf(length)));
            holder.statusView.setText(String.format(
                    context.getString(R.string.user_center_guankanzhi),
                    percent));
            holder.lengthView.setVisibility(View.VISIBLE);
            holder.lengthView
                    .setText(TimeUtils.formatDuration(temp.getLength()));
        } else {
            holder.lengthView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.lastTimeView.setVisibility(View.GONE);
        }
        // 编辑模式
        if (1 == editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);//编辑模式checkbox可见
            // The new listener is set before setChecked. Setting the state first would fire the
            // listener left over from the recycled view's previous row and write this row's state
            // into that other bean. In this order, the callback only writes temp's own value back.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            temp.isSelected = isChecked;
                        }
                    });
            holder.checkBox.setChecked(temp.isSelected);//设置选中状态
        } else {
            // Clearing the check keeps a recycled view from showing a tick outside edit mode.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

    }
}
