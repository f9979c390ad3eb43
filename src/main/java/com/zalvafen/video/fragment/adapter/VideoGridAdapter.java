/*
 * Fills a three-column grid of video cards, each with a cover, an optional VIP corner, a title and
 * a subtitle showing series progress or a duration. getView inflates or reuses a cell and sets a
 * hidden title to the longest title in its grid row, so all cells in a row take equal height. The
 * card kind comes from resolveType, which parses the video's click parameter or, when that is
 * null, derives an icon type from the category and content type. getItem returns the position
 * rather than the video.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.fragment.view.ItemLayoutHelper;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class VideoGridAdapter extends BaseListAdapter {
    private final Context context;
    private List<VideoEntity.VidoeInfo.VideoBean> videos;
    /**
     * Overwritten for every bound cell, so it only holds the kind of the last cell drawn.
     */
    private int itemType;
    /**
     * Set only by the three-argument constructor; otherwise it is 0.
     */
    private int initialType = 0;
    private boolean clickFlag;

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the video, so callers must index videos themselves.
        return boxPosition(position);
    }
    public VideoGridAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    public VideoGridAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos, int type) {
        this.context = context;
        this.videos = videos;
        initialType = type;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    public Integer boxPosition(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        if (convertView == null) {
            // Views are looked up only once, at inflation, and kept in the holder stored in the
            // tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.freeviewmodel345_items, parent, false);
            MyImageView picture = (MyImageView) convertView.findViewById(R.id.freeview_item345_picture);
            holder = new VideoItemHolder();
            holder.picture = picture;
            holder.cornerImage = (MyImageView) convertView.findViewById(R.id.fragment_kv_iv_corner);
            holder.title = (TextView) convertView.findViewById(R.id.freeview_item345_title);
            holder.invisibleTitle = (TextView) convertView.findViewById(R.id.freeview_item345_title_invisible);
            holder.subtitle = (TextView) convertView.findViewById(R.id.freeview_item345_text);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.setTag(holder);
            holder.title.setMaxLines(2);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
        }
        // A VIP signal of exactly 1 shows the corner; any other value hides it, clearing what a
        // recycled cell showed.
        if (videos.get(position).getVipSignal() == 1) {
            holder.cornerImage.setVisibility(View.VISIBLE);
            CornerImageLoader.getInstance().showCorner(16, holder.cornerImage);
        }else{
            holder.cornerImage.setVisibility(View.GONE);
        }
        if (videos == null) {
            holder.title.setText("Item " + position);
        } else {
            // Prefers the ImgM8 image and falls back to ImgM7 when ImgM8 is empty.
            holder.picture.setImage(!TextUtils.isEmpty(videos.get(position).getImgM8()) ? videos.get(position).getImgM8() : videos.get(position).getImgM7());
            // Concatenating with "" turns a null title into the text "null".
            holder.title.setText("" + videos.get(position).getTitle());
            // 取同一行中最长的标题，使各列高度一致
            String title = videos.get(position).getTitle();
            String s1 = "";
            String s2 = "";
            int cols = 3;
            // position % 3 gives the column. For example, position 7 is column 1, so s2 is
            // position 6's title and s1 is position 8's if it exists.
            if (position % cols == 2) {
                s1 = videos.get(position - 1).getTitle();
                s2 = videos.get(position - 2).getTitle();
            } else if (position % cols == 1) {
                s2 = videos.get(position - 1).getTitle();
                if (position + 1 < getCount()) {
                    s1 = videos.get(position + 1).getTitle();
                }
            } else if (position % cols == 0) {
                // Missing neighbours at the end of the list stay "". For example, with 10 items,
                // position 9 sits alone in column 0.
                if (position + 1 < getCount()) {
                    s1 = videos.get(position + 1).getTitle();
                }
                if (position + 2 < getCount()) {
                    s2 = videos.get(position + 2).getTitle();
                }
            }
            // A null title anywhere in the grid row skips this step, leaving the hidden title as
            // the recycled cell had it.
            if (title != null && s1 != null && s2 != null) {
                // Titles are compared by byte length in the platform charset, so multibyte
                // characters count for more than ASCII. A tie goes to this cell's own title first,
                // then to s2 over s1.
                if (title.getBytes().length >= s1.getBytes().length && title.getBytes().length >= s2.getBytes().length) {
                    holder.invisibleTitle.setText(title);
                } else if (s1.getBytes().length > s2.getBytes().length) {
                    holder.invisibleTitle.setText(s1);
                } else {
                    holder.invisibleTitle.setText(s2);
                }
            }

            int nowCount = videos.get(position).getNowseriescount();
            int seriesCount = videos.get(position).getSeriescount();
            int length = videos.get(position).getLength();
            itemType = resolveType(videos.get(position));

            // The series text is the update string minus its last character, followed by the
            // current count and the series word. Once seriesCount is positive and reached, the
            // text becomes seriesCount plus the full-series text, for example 40 of 40.
            if (itemType == 3) {//series
                String update = context.getResources().getString(R.string.details_update);
                String series = context.getResources().getString(R.string.series_name);
                String text = update.substring(0, update.length() - 1) + nowCount + series;
                if (seriesCount > 0 && nowCount >= seriesCount) {
                    text = seriesCount + context.getResources().getString(R.string.full_series);
                }
                holder.subtitle.setText(text);
                holder.subtitle.setVisibility(View.VISIBLE);
            }else if(itemType ==4){
                holder.subtitle.setVisibility(View.GONE);
            } else {
                // Other kinds show a formatted duration only for a positive length; zero leaves
                // the subtitle as the recycled cell had it.
                if (length > 0) {
                    holder.subtitle.setText(TimeUtils.formatDuration(length));
                    holder.subtitle.setVisibility(View.VISIBLE);
                }
            }
            // Sizes the picture for the three-column span.
            ItemLayoutHelper.applySpan(context, holder.picture, 3);//cols=3
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    //读取第一个item的点击类型
    private int readFirstType() {
        // Returns the first video's click parameter as an int, or 0 for an empty list, a null item
        // or a non-numeric value.
        int type = 0;
        if (!ListUtils.isEmpty(videos)) {
            StaticBean staticBean = videos.get(0);
            if (null != staticBean) {
                try {
                    type = Integer.parseInt(staticBean.getClickParam());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    /**
     * A non-null click parameter wins. Otherwise the category id is parsed and combined with the
     * content type by RecommendHelper. Any exception, such as a non-numeric parameter, rewrites
     * the video's click parameter to "0" and yields 0, so later binds take the first branch.
     */
    private int resolveType(VideoEntity.VidoeInfo.VideoBean videoBean) {
        int itemType = 0;
        try {
            if (videoBean.getClickParam() != null) {
                itemType = Integer.parseInt(videoBean.getClickParam());
            } else if (videoBean != null) {
                itemType = RecommendHelper.resolveIconType(Integer.parseInt(videoBean.getCategoryId()), videoBean.getContentType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoBean.setClickParam(String.valueOf(0));
            itemType = 0;
        }
        return itemType;

    }

    /**
     * Sets clickFlag to true when the item's click parameter is 3. A non-numeric value resets it
     * to false, and any other number leaves it unchanged.
     */
    private void updateFlag(int position) {
        if (!ListUtils.isEmpty(videos)) {
            StaticBean staticBean = videos.get(position);
            if (null != staticBean) {
                Integer clickType = 0;
                try {
                    clickType = Integer.parseInt(staticBean.getClickParam());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    clickFlag = false;
                }
                if (clickType == 3) {
                    clickFlag = true;
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever the list changes.
        return position;
    }

    /**
     * Filled once when a cell is inflated, then read on each later bind of that cell.
     */
    class VideoItemHolder {
        public MyImageView picture;
        public MyImageView cornerImage;
        public TextView title;
        public TextView subtitle;
        public TextView invisibleTitle;
    }
}
