/*
 * Fills search-result rows from a list of video beans and starts the bean's own click handling
 * when a row is tapped. On each bind, parseClickType gives the row a numeric type by parsing the
 * bean's clickParam or deriving one from its category and content type. On any failure it falls
 * back to the adapter's clickType. That type decides what the duration label shows, and the cover
 * size comes from the shared screen width. A tap packs the bean's fields into a Bundle, and when
 * recPageId and recChannel are both set it also builds a recommendation click label for the Bundle
 * and a BI event.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;
import com.wbtech.bi.BiAgent;

import java.util.List;

public class VideoSearchAdapter extends RecommendBaseAdapter{

    /**
     * Fallback type for rows whose click type cannot be parsed, and it stays -1 unless
     * setClickType is called.
     */
    private int clickType = -1;
    private Context context;

     private LayoutInflater inflater;
    private StateRestoreListener itemListener;

    List<VideoEntity.VidoeInfo.VideoBean> videoList;

    /**
     * These three fields start as null, so until both recPageId and recChannel are non-empty, taps
     * add no recEvent2 and send no BI event.
     */
    private String recPageId;
    private String recChannel;
    private String recFrom;

    public VideoSearchAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos){
        this.context=context;
        this.videoList = videos;

    }



    public VideoSearchAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos, StateRestoreListener itemListener) {
        this.context = context;
        this.videoList = videos;
         this.itemListener = itemListener;
        inflater = LayoutInflater.from(context);
    }
    public VideoSearchAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos,
                              StateRestoreListener itemListener,boolean rel,Activity activity){
        this.context=context;
        this.videoList = videos;
        this.itemListener = itemListener;
        inflater = LayoutInflater.from(context);

    }
    /**
     * Only beans that fail to parse after this call get the new value, because each failed parse
     * writes the fallback into that bean's clickParam.
     */
    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    /**
     * Parses clickParam when it is present, and otherwise maps categoryId and contentType through
     * RecommendHelper.resolveIconType. Any exception, such as clickParam "abc" or a non-numeric
     * categoryId, stores the fallback as clickParam and returns it. With the default -1, the next
     * call then parses "-1" without failing again.
     */
    private int parseClickType(VideoEntity.VidoeInfo.VideoBean vi) {
        try {
            if (vi.getClickParam() != null) {
                return Integer.parseInt(vi.getClickParam());
            } else {
                return (vi != null) ? RecommendHelper.resolveIconType(Integer.parseInt(vi.getCategoryId()),
                        vi.getContentType())
                        : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            vi.setClickParam(clickType + "");
            return clickType;
        }
    }



    @Override
    public int getCount() {

        return videoList.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the bean at that position.
        return position;
    }
    public String getRecPageId() {
        return recPageId;
    }

    public void setRecPageId(String recPageId) {
        this.recPageId = recPageId;
    }

    public String getRecChannel() {
        return recChannel;
    }

    public void setRecChannel(String recChannel) {
        this.recChannel = recChannel;
    }

    public String getRecFrom() {
        return recFrom;
    }

    public void setRecFrom(String recFrom) {
        this.recFrom = recFrom;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        VideoViewHolder viewHolder =null;
        final VideoEntity.VidoeInfo.VideoBean videoBean=videoList.get(position);
        if (convertView==null){
            viewHolder =new VideoViewHolder();
            convertView=View.inflate(context, R.layout.search_result_item,null);
            viewHolder.titleView =(TextView)convertView.findViewById(R.id.tv_search_result_item_title);
            viewHolder.coverView =(MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
            viewHolder.cornerView=(MyImageView)convertView.findViewById(R.id.fragment_kv_iv_corner);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_playlength);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_search_result_item_desc);
            viewHolder.clickIconView = (ImageView) convertView.findViewById(R.id.img_click_icon_normal);
            // The click icon and play count are hidden once when the row is created, and nothing
            // in this adapter shows them again.
            viewHolder.clickIconView.setVisibility(View.GONE);
            viewHolder.playCountView = (TextView) convertView.findViewById(R.id.tv_play_count);
            viewHolder.playCountView.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }

     // Only a vipSignal of 1 shows the corner badge, loaded through CornerImageLoader with the
     // value 16. Every other value hides the badge, so a recycled row does not keep it.
     if (videoBean.getVipSignal() == 1){
                viewHolder.cornerView.setVisibility(View.VISIBLE);
                CornerImageLoader.getInstance().showCorner(16, viewHolder.cornerView);
            } else {
                viewHolder.cornerView.setVisibility(View.GONE);
            }
        viewHolder.titleView.setText(videoBean.getTitle());
        int nowseriescount = videoBean.getNowseriescount();
        int seriescount = videoBean.getSeriescount();
        int length = videoBean.getLength();
        // Kept in a local, so a parse failure on any row falls back to the value from
        // setClickType.
        int rowClickType = parseClickType(videoBean);
        if(rowClickType == 3){//剧集：显示更新到的集数，已完结则显示总集数
            String seriesupdate = context.getResources().getString(R.string.details_update);
            String seriesunit = context.getResources().getString(R.string.series_name);
            // Drops the last character of the details_update string before the current count and
            // the series_name unit are appended.
            String update = seriesupdate.substring(0, seriesupdate.length() - 1);
            String playlenthText = update + nowseriescount + seriesunit;
            // Worked example: with nowseriescount 12 and seriescount 12 the text becomes "12"
            // followed by full_series. With seriescount 0 the progress text stays.
            if (seriescount > 0 && nowseriescount >= seriescount) {
                playlenthText = seriescount + context.getResources().getString(R.string.full_series);
            }
            viewHolder.durationView.setText(playlenthText);
            viewHolder.durationView.setVisibility(View.VISIBLE);
        } else if (rowClickType == 4){//直播不显示时长
            viewHolder.durationView.setVisibility(View.GONE);
        } else if (length > 0) {//只要有length，就填上
            viewHolder.durationView.setText(TimeUtils.formatDuration(length));
            viewHolder.durationView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.durationView.setText("");
            viewHolder.durationView.setVisibility(View.GONE);
        }
        //描述和发布时间的处理
        try {
            // A null description throws NullPointerException here, and the catch below only logs
            // it, leaving descView unchanged.
            if (!videoBean.getDescription().equalsIgnoreCase(videoBean.getTitle())) {
                viewHolder.descView.setText(videoBean.getDescription());
            } else {
                // When the description equals the title ignoring case, the publish time is shown
                // instead, or an empty string when the publish time is null.
                viewHolder.descView.setText(videoBean.getPublishTime() == null ? "" : "发布时间：" + TimeUtils.formatPublishTime(videoBean.getPublishTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.coverView.getLayoutParams();
        int screenWidth = StateViewManager.getInstance().getScreenWidth();
        // Width starts as a quarter of the screen width, height is 3/4 of that, then width is reset
        // to 16:9 of the height. With 800: 200 → 150 → 266 (integer division).
        layoutParams.width = screenWidth * 2 / 8;
        layoutParams.height = layoutParams.width * 150 / 200;
        layoutParams.width = layoutParams.height * 160 / 90;
        viewHolder.coverView.setLayoutParams(layoutParams);
        // Prefers himgM8 when it is non-empty and otherwise uses the cover, and the tap handler
        // picks the same image for the Bundle.
        viewHolder.coverView.setImage(
                TextUtils.isEmpty(videoBean.getHimgM8()) ?
                        videoBean.getCover() : videoBean.getHimgM8());

        // A new listener is set on every bind, so the captured videoBean and position match the
        // row currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", videoBean.getProductId());
                bundle.putString("contentId", videoBean.getContentId());
                bundle.putString("title", videoBean.getTitle());
                // Parsed again at tap time, and after a fallback this reads the value that
                // parseClickType stored in clickParam.
                bundle.putString("clickParam", parseClickType(videoBean)+"");
                bundle.putString("auth_action", "play_video");
                bundle.putString("cover", TextUtils.isEmpty(videoBean.getHimgM8()) ?
                        videoBean.getCover() : videoBean.getHimgM8());
                bundle.putString("recommendid", TextUtils.isEmpty(videoBean.getRecommendid()) ? "" : videoBean.getRecommendid());
                //rec_clk2
                if (!StringUtils.isEmpty(recPageId) && !StringUtils.isEmpty(recChannel)) {
                    // Adding 1 to position gives a 1-based rank, so the third row passes 3.
                    String recEvent2 = CommonUtils.buildClickLabel(recPageId, recChannel, null, recFrom, position + 1);
                    bundle.putString("recEvent2", recEvent2);
                    // 同时要存到大数据一份
                    BiAgent.onEvent(ActivityStack.getInstance().getContext(), "rec_clk2", recEvent2 + "," + videoBean.getContentId(), 1);
                }
                // The finished Bundle, including recEvent2 when it was built, is handed to the
                // bean's dealWithClickType together with the adapter's context.
                videoBean.dealWithClickType(context, bundle);

            }
        });
        return convertView;
    }
    public class VideoViewHolder {
        public TextView titleView;
        public MyImageView coverView;
        public MyImageView cornerView;
        public TextView durationView;
        public TextView descView;
        public ImageView clickIconView;
        public TextView playCountView;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


}
