/*
 * Each bind ends by sizing the poster with ItemLayoutHelper.applySingle. The RecommendData setter
 * copies subscript and aspect text straight into the status and progress lines. The FawatchBean
 * setter works out the status line itself: RecommendHelper.resolveIconType turns the category and
 * content type codes into a type, and the text then comes from episode counts and the start and
 * end times of live-series entries. Binding a RecommendData leaves fawatchBean as it was, so
 * getContentId and onClick still prefer the RecommendData. setHistoryStatus reads the bound
 * FawatchBean, so it only has an effect after that setter has run.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.FawatchBean;
import com.zalvafen.video.beans.LiveContentBean;
import com.zalvafen.video.beans.LiveSeriesBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

/**
 * Card for one recommended title in a personal area. It is filled either from a RecommendData or
 * from a FawatchBean, and whichever was set decides the click path. Setting a FawatchBean clears
 * any earlier RecommendData, and a set RecommendData takes the click path first.
 */
public class ItemView146PersonView extends BaseItemView implements View.OnClickListener {

    private RecommendData recommendData;
    private FawatchBean fawatchBean;
    private MyImageView pictureView;
    private TextView titleView;
    private TextView statusView;
    private TextView progressView;
    /**
     * Zero-based slot of the card in its area, set by the owner; click events report it as
     * position + 1.
     */
    private int position;
    private MyImageView cornerView;

    public ItemView146PersonView(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(),
                R.layout.item146_person, this);
        pictureView = (MyImageView) findViewById(R.id.tv_146_item_pic);
        titleView = (TextView) findViewById(R.id.tv_146_item_title);
        statusView = (TextView) findViewById(R.id.tv_146_item_status);
        progressView = (TextView) findViewById(R.id.tv_146_item_progress);
        cornerView = (MyImageView)findViewById(R.id.item146_iv_corner);

        // Clicks anywhere on the inflated card go to onClick; without this neither bean's click
        // path runs.
        parentView.setOnClickListener(this);
        setParentView(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUI(RecommendData data) {
        // A null bean leaves every child view and both bean fields as they were.
        if (data == null) {
            return;
        }
        this.recommendData = data;
        // 海报
        pictureView.setImage(data.getCover());

        // 标题
        titleView.setText(data.getTitle());
        //角标
        CornerImageLoader.getInstance().showCorner(data.getCornerNum(), cornerView);

        // Null and empty subscripts both hide the status line; with text it is made visible again,
        // which undoes a hide from an earlier bind.
        if (data.getSubscript() == null || "".equals(data.getSubscript())) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(data.getSubscript());
        }
        // The aspect text goes to the progress line under the same rule, and setHistoryStatus may
        // overwrite this line later.
        if (recommendData.getAspect() == null || "".equals(recommendData.getAspect())) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(recommendData.getAspect());
        }
        ItemLayoutHelper.applySingle(context, pictureView);
    }

    /**
     * 这里获取到的数据是追剧对应的bean
     */
    public void setUI(FawatchBean data) {
        if (data == null) {
            return;
        }
        // The poster uses getImgM8 unless it is empty, then getImgM7.
        this.fawatchBean = data;
        this.recommendData = null;
        // 海报
        pictureView.setImage(TextUtils.isEmpty(data.getImgM8()) ? data.getImgM7() : data.getImgM8());
        //角标
        if(data.getVipSignal() == 1){
            // The corner is drawn only when getVipSignal is exactly 1; for other values this
            // method does not touch the corner view.
            CornerImageLoader.getInstance().showCorner(16, cornerView);
        }
        // 标题
        titleView.setText(data.getTitle());
        //更新状态
        int type = -1;
        // resolveIconType runs only when both codes are non-empty; otherwise type stays -1 and,
        // through the same check repeated below, the status text is left as it was.
        if(!TextUtils.isEmpty(data.getContentType()) && !TextUtils.isEmpty(data.getCategoryId())){
            try {
                type = RecommendHelper.resolveIconType(Integer.parseInt(data
                        .getCategoryId()),
                        Integer.parseInt(data.getContentType()));
            } catch (NumberFormatException e) {
                // A non-numeric code clears the status text, sizes the poster and returns early,
                // so none of the episode logic runs.
                e.printStackTrace();
                statusView.setText("");
                ItemLayoutHelper.applySingle(context, pictureView);
                return;
            }
        }

        if(!TextUtils.isEmpty(data.getContentType()) && !TextUtils.isEmpty(data.getCategoryId())){
            // Only types 3 and 4 get a status line; any other type leaves statusView unchanged.
            if (type == 3 || type == 4) {
                String statusText = "";
                int count = data.getNowseriesCount();
                int seriesCount = data.getSeriesCount();
                // The finished string is chosen when the current episode count reaches the total,
                // e.g. 20 of 20, or 21 of 20.
                if(count >= seriesCount){
                    statusText = context.getString(R.string.now_update_finish);
                }else{
                    LiveContentBean liveBean = data.getLiveContent();
                    // With a non-empty live series list the count is checked against the live
                    // entries; without one the later branch uses getNowseriesCount alone.
                    if(liveBean != null && liveBean.getLiveSeries() != null && liveBean.getLiveSeries().size()> 0){
                        //电视剧、综艺集数处理
                        boolean isLivingState = false;
                        int count2 = 0;
                        int maxLiveAeriseId = 0;
                        LiveSeriesBean item = null;
                        for(int i = 0; i<liveBean.getLiveSeries().size();i++){
                            item = liveBean.getLiveSeries().get(i);

                            String startTimeStr =  item.getStartTime();
                            String endTimeStr =  item.getEndTime();
                            // Entries lacking either time are skipped and count toward neither
                            // count2 nor the maximum id.
                            if(TextUtils.isEmpty(startTimeStr)||TextUtils.isEmpty(endTimeStr)){
                                continue;
                            }

                            //3为直播中，2计入已更新的集数
                            int isInlive = TimeUtils.compareTimeRange("yyyy-MM-dd HH:mm:ss",
                                    startTimeStr,
                                    endTimeStr);

                            // Result 2 adds one to count2 and raises maxLiveAeriseId to the
                            // highest series id seen so far.
                            if(isInlive == 2){
                                if(item.getSeriesId() > maxLiveAeriseId ){
                                    maxLiveAeriseId = item.getSeriesId();
                                }
                                ++ count2;
                            }
                            // The flag is reassigned on every pass and the loop breaks as soon as
                            // it is true, so after the loop it is true only if some entry returned
                            // 3; entries after that one are not examined.
                            if(isInlive == 3)
                                isLivingState = true;
                            else
                                isLivingState = false;
                            if(isLivingState){
                                break;
                            }

                        }
                        if(isLivingState){
                            statusText = context.getString(R.string.now_live);
                        }else{
                            //以最大集数为准 没有直播，更新集数就要加上直播的一集
                            int totalLength = count2 + count;
                            // Example: count 10 with two past entries of ids 11 and 12 gives 12,
                            // which equals the maximum id, so 12 is shown; with ids 5 and 6 the
                            // sum 12 differs from 6 and the plain count 10 is used.
                            if(totalLength != maxLiveAeriseId){
                                //与最大的直播集数不一致时，取接口返回的更新集数
                                totalLength = count;
                            }
                            // A total of zero leaves statusText empty, so the status line is
                            // cleared.
                            if(totalLength > 0){
                                statusText = context.getString(R.string.now_update_serise, totalLength);
                            }
                            //综艺显示更新状态，不显示集数
                            if (type == 4 && totalLength > 0) {
                                statusText = context.getString(R.string.now_update_zongyi);
                            }
                        }

                    }else if(!TextUtils.isEmpty(data.getContentType()) && !TextUtils.isEmpty(data.getCategoryId())){

                        //现在推荐的集数就是更新集数；不在有直播字段
                        int count2 = data.getNowseriesCount();
                        if (type == 3 && count2 > 0) {
                            statusText = context.getString(R.string.now_update_serise, data.getNowseriesCount());
                        }
                        if (type == 4 && count2 > 0) {
                            statusText = context.getString(R.string.now_update_zongyi);
                        }
                    }
                }
                // The text is written once, after every branch has chosen it.
                statusView.setText(statusText);
            }
        }

        ItemLayoutHelper.applySingle(context, pictureView);
    }

    @Override
    public void onClick(View v) {
        if (recommendData != null) {
            // The event string carries tab, area label, area code and the one-based position, and
            // is stored on the bean before dispatch.
            String recEvent = buildEventParams(tabName, areaLabelName,
                    String.valueOf(areaCode), position + 1);
            recommendData.setRecEvent(recEvent);
            recommendData.dealWithClickType(context, null);
        }else if(fawatchBean != null){
            try {
                Bundle bundle = new Bundle();
                // The type is recomputed here and stored as the click param in decimal form; a
                // non-numeric code is caught below and the click then does nothing.
                int type = RecommendHelper.resolveIconType(Integer.parseInt(fawatchBean
                                .getCategoryId()),
                        Integer.parseInt(fawatchBean.getContentType()));
                fawatchBean.setClickParam(String.valueOf(type));
                String recEvent = buildEventParams(tabName, areaLabelName,
                        String.valueOf(areaCode), position + 1);
                fawatchBean.setRecEvent(recEvent);
                fawatchBean.dealWithClickType(context, bundle);
            }
            catch (NumberFormatException e) {
            }

        }
    }

    public String getContentId() {
        // Falls back to the FawatchBean id, then to an empty string when neither bean is bound.
        return recommendData != null ? recommendData.getContentId() :
                ( fawatchBean != null? fawatchBean.getContentId() : "");
    }


    public void setHistoryStatus(int count) {
        try {

            // Runs only for a bound FawatchBean and a positive count; for type 3 the progress line
            // shows the watched-episode text, e.g. count 5 gives 观看到5集, and other types leave it
            // alone.
            if (fawatchBean != null && count > 0) {
                int type = RecommendHelper.resolveIconType(Integer.parseInt(fawatchBean
                                .getCategoryId()),
                        Integer.parseInt(fawatchBean.getContentType()));

                if (type == 3) {
                    String historyText = "观看到" + count + "集";
                    progressView.setText(historyText);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric code hides the progress line.
            e.printStackTrace();
            progressView.setVisibility(View.GONE);
        }
    }
}
