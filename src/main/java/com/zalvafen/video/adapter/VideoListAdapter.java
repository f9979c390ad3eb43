/*
 * Binds video beans to filter_result_item cells laid out in pairs, each with a title, a hidden
 * title used for height matching, a subtitle, a cover image and a VIP corner badge. On each bind,
 * parseClickParam works out the item's click type, which chooses the subtitle form; the image is
 * sized to half the screen width minus margins, and a click listener is attached. The listener
 * packs the item's ids, title, cover and click type into a Bundle and hands it to the bean's
 * dealWithClickType. A click type that fails to parse falls back to the value set with
 * setDefaultClickParam, and that value is also written back into the bean.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 视频列表适配器
 *
 */
public class VideoListAdapter extends BaseListAdapter {
    List<VideoEntity.VidoeInfo.VideoBean> videoList;
    private Context context;
    private LayoutInflater inflater;

    private StateRestoreListener itemListener;

    //点击参数的默认值，解析失败时使用
    private int defaultClickParam = -1;

    /**
     * Applies to parse failures after the call; an item that already failed keeps the default that
     * was stored into it at that time.
     */
    public void setDefaultClickParam(int params) {
        defaultClickParam = params;
    }

    private static final int SPAN_COUNT_A = 8;
    private static final int SPAN_COUNT_B = 8;

    /**
     * Leaves the inflater and item listener null; getView inflates through View.inflate, so it
     * does not need the inflater.
     */
    public VideoListAdapter(Context ct, List<VideoEntity.VidoeInfo.VideoBean> list) {
        this.context = ct;
        this.videoList = list;
    }

    public VideoListAdapter(Context ct, List<VideoEntity.VidoeInfo.VideoBean> list,StateRestoreListener mListener) {
        context = ct;
        videoList = list;
        itemListener = mListener;
        inflater = LayoutInflater.from(context);

    }

    /**
     * 构造方法，isTV 与 Activity 参数未使用
     *
     * @param ct
     * @param list
     * @param mListener
     */
    public VideoListAdapter(Context ct, List<VideoEntity.VidoeInfo.VideoBean> list, StateRestoreListener mListener,boolean isTV,Activity context) {

        this.context = ct;
        videoList = list;
        itemListener = mListener;
        inflater = LayoutInflater.from(this.context);

    }



    /**
     * Parses the bean's own clickParam string when present; otherwise it derives the type from the
     * numeric category id and the content type through RecommendHelper.resolveIconType. Any
     * exception, such as a non-numeric or missing id, returns defaultClickParam and stores it back
     * into the bean as text, so later calls parse that stored value. Example: clickParam "x" with
     * a default of -1 returns -1, and the bean's clickParam becomes "-1".
     */
    private int parseClickParam(VideoEntity.VidoeInfo.VideoBean videoBean) {
        int clickParams = 0;
        try {
            // 首先，尝试从数据中获取clickParam
            if (videoBean.getClickParam() != null) {
                clickParams = Integer.parseInt(videoBean.getClickParam());
            } else {
                // 若数据中没有clickParam，则根据CategoryId和ContentType判断
                if (videoBean != null) {
                    clickParams = RecommendHelper.resolveIconType(Integer.parseInt(videoBean.getCategoryId())
                            , videoBean.getContentType());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            clickParams = defaultClickParam;
            videoBean.setClickParam("" + defaultClickParam);
        }
        return clickParams;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    /**
     * Returns the position itself, boxed, not the bean; item data has to be read from videoList.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final VideoEntity.VidoeInfo.VideoBean video = videoList.get(position);
        AdViewHolder holder = null;
        // Child lookups and the two-line title limit are set once per inflated view; recycled
        // views reuse the holder from the tag.
        if (convertView == null) {
            holder = new AdViewHolder();
            convertView = View.inflate(context,R.layout.filter_result_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_search_result_item_title);
            holder.hiddenTitle = (TextView) convertView.findViewById(R.id.tv_search_result_item_title_invisible);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle_item_text);
            holder.image = (MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
            holder.cornerImage = (MyImageView) convertView.findViewById(R.id.fragment_kv_iv_corner);

            holder.title.setMaxLines(2);
            convertView.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }
        // Set in both branches so a recycled view does not keep the badge of an earlier item.
        if(video.getVipSignal() == 1){
            holder.cornerImage.setVisibility(View.VISIBLE);
            CornerImageLoader.getInstance().showCorner(16,holder.cornerImage);
        }else {
            holder.cornerImage.setVisibility(View.GONE);
        }

        holder.title.setText(video.getTitle()+" ");

        //隐藏标题取同一行两项中较长的标题，使同一行高度一致
        if(position>0 && (position % 2==1) )
        {
            // Odd positions compare with the item before and even positions with the one after, so
            // both cells of a pair get the same hidden text. Length is measured in bytes encoded
            // with the default charset, not in characters. Example: titles "AB" at position 3 and
            // "ABCD" at position 2 give both cells "ABCD".
            String  title1 = video.getTitle();
            String  title2 = videoList.get(position-1).getTitle();
            if(title1!=null && title2!=null)
            {
                if(title1.getBytes().length < title2.getBytes().length)
                {
                    holder.hiddenTitle.setText(title2);
                }
                else
                {
                    holder.hiddenTitle.setText(title1);
                }
            }
        }
        else if(position % 2==0)
        {
            String  title1 = video.getTitle();
            // For an item at an even position with no item after it, title2 stays empty and the
            // item's own title is used.
            String  title2 = "";
            if(position+1 < getCount())
            {
                title2 = videoList.get(position+1).getTitle();
            }
            if(title1!=null && title2!=null)
            {
                if(title1.getBytes().length < title2.getBytes().length)
                {
                    holder.hiddenTitle.setText(title2);
                }
                else
                {
                    holder.hiddenTitle.setText(title1);
                }
            }
        }
        else
        {
            holder.hiddenTitle.setText("");
        }
        int count = video.getSeriescount();

        int nowseriescount = video.getNowseriescount();
        int length = video.getLength();

        // Kept in a local, so a parse failure on any row falls back to the value from
        // setDefaultClickParam.
        int clickType = parseClickParam(video);
        //副标题文本显示
        if (clickType == 3) {
            // Click type 3 shows episode progress: the last character of the details_update text
            // is cut, then the current episode count and the series name are appended. When a
            // positive total is reached or passed, the text becomes the total followed by
            // full_series instead. Example: count 40 and nowseriescount 40 give "40" plus
            // full_series; with count 0 the progress form is always used.
            String detailUpdate = context.getResources().getString(R.string.details_update);
            String series = context.getResources().getString(R.string.series_name);
            detailUpdate = detailUpdate.substring(0, detailUpdate.length() - 1) + nowseriescount + series;
            if (count>0&&nowseriescount >= count) {
                detailUpdate = count + context.getResources().getString(R.string.full_series);
            }
            holder.subtitle.setText(detailUpdate);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else if (clickType == 4) {
            // Type 4 hides the subtitle; every other type shows the length formatted by TimeUtils.
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setText(TimeUtils.formatDuration(length));
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        int padding = (22);

        // Example: if dip2px turns 22 dp into 66 px on a 1080 px screen, cellWidth is (1080 - 66)
        // / 2 = 507; the image is then sized through ViewUtil from that width, with 48 and 27.
        int marginSum = DensityUtils.dip2px(context, padding);
        // 每个图标的宽度
        int cellWidth = (StateViewManager.getInstance().getScreenWidth() - marginSum) / 2;

        ViewUtil.setViewSizeByWidth(holder.image, 48, 27, cellWidth);

        // Prefers getHimgM8 and falls back to the cover when it is null or empty; the click bundle
        // uses the same rule.
        holder.image.setImage(TextUtils.isEmpty(video.getHimgM8())?video.getCover():video.getHimgM8());
        // A new listener replaces the previous one on each bind and captures this bind's bean, so
        // a recycled view opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               Bundle bundle = new Bundle();
                                               bundle.putString("productId", video.getProductId());
                                               bundle.putString("contentId", video.getContentId());
                                               bundle.putString("title", video.getTitle());
                                               // Parsed again at click time rather than reusing
                                               // clickType, so a value written back by an earlier
                                               // failure is read from the bean.
                                               bundle.putString("clickParam", "" + parseClickParam(video));
                                               bundle.putString("auth_action", "play_video");
                                               bundle.putString("cover",
                                                       TextUtils.isEmpty(video.getHimgM8())?video.getCover():video.getHimgM8());
                                               // A null or empty recommendation id is sent as an
                                               // empty string.
                                               bundle.putString("recommendid",
                                                       TextUtils.isEmpty(video.getRecommendid()) ? "" : video.getRecommendid());
                                               video.dealWithClickType(context,bundle);
                                           }
                                       }

        );

        return convertView;

    }


    public class AdViewHolder {
        public MyImageView image;
        public TextView title;
        public TextView hiddenTitle;
        public TextView subtitle;
        public MyImageView cornerImage;
    }

}
