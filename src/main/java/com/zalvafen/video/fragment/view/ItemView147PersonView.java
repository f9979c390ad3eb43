/*
 * Renders one daily-recommendation card with a follow control for series-type entries. setUI fills
 * poster, title, corner and subscript, and picks the issue whose start day matches the given date
 * for the status line. The follow area's look and fawatchState are set only by setFawatchViews,
 * setFawatchCountView or sethasFawatchView. Until one of them runs, fawatchState stays -1 and
 * tapping the follow area sends no request. A tap sends an add or a remove while the requesting
 * flag is clear, and onRequestResult clears the flag, redraws the follow area and notifies the
 * optional FawatchChangeListener.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.DailyRecommendBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.TodayJmdBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MessageToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemView147PersonView extends BaseItemViewWithRequest implements View.OnClickListener {

    /**
     * Values of fawatchState; setFawatchViews writes the same 0 and 1 as literals.
     */
    private static final int STATE_NOT_FAWATCH = 0;
    private static final int STATE_FAWATCH = 1;
    private RecommendData data;
    private int position;

    private MyImageView pictureView;
    private TextView titleView;
    private TextView statusView;
    private TextView aspectView;
    private MyImageView cornerView;

    private boolean requesting = false;
    private int fawatchState = -1;
    /**
     * Last follower count passed in, reused to redraw the count view after a cancel or a failed
     * add.
     */
    private int fawatchCount = 0;
    private View fawatchLayout;
    private ImageView logoView;
    private TextView fawatchInfoView;
    private FawatchChangeListener listener;

    public ItemView147PersonView(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(),
                R.layout.item147_person, this);
        pictureView = (MyImageView) findViewById(R.id.tv_147_item_pic);
        titleView = (TextView) findViewById(R.id.tv_147_item_title);
        statusView = (TextView) findViewById(R.id.tv_147_item_status);
        aspectView = (TextView) findViewById(R.id.tv_147_item_aspect);
        cornerView = (MyImageView)findViewById(R.id.item147_iv_corner);

        logoView = (ImageView) findViewById(R.id.fawatch_logo_iv);
        fawatchInfoView = (TextView) findViewById(R.id.fawatch_info_tv);
        fawatchLayout = findViewById(R.id.zhui_info_ll);

        parentView.setOnClickListener(this);
        // The card and the follow area share this listener; onClick tells them apart by view
        // identity.
        fawatchLayout.setOnClickListener(this);
        setParentView(this);
    }

    /**
     * Null, empty or non-numeric text all give -1, which matches neither 3 nor 4.
     */
    private static int parseClickType(String param) {
        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public void setUI(DailyRecommendBean data,String date) {
        if (data == null) {
            return;
        }
        this.data = data;
        //如果点击参数是有效值，并且不是电视机或综艺，追剧ui不显示
        int type = parseClickType(data.getClickParam());
        // For types 3 and 4 this method leaves the follow area's visibility to the setFawatch
        // methods.
        if(3 != type && 4 != type){
            fawatchLayout.setVisibility(View.GONE);
        }
        // 海报
        pictureView.setImage(data.getCover());

        // 标题
        titleView.setText(data.getTitle());

        //角标
        CornerImageLoader.getInstance().showCorner(data.getCornerNum(), cornerView);
        if (TextUtils.isEmpty(data.getSubscript())) {
            aspectView.setVisibility(View.GONE);
        } else {
            aspectView.setVisibility(View.VISIBLE);
            aspectView.setText(data.getSubscript());
        }
        ArrayList<TodayJmdBean> jmd = data.getJmd();
        String issue = "";
        // Each start time is cut from yyyyMMddHHmmss to yyyyMMdd and compared with date; the loop
        // does not stop at a match, so the last matching entry's issue is kept.
        for (TodayJmdBean jmdBean : jmd){
            String jmdtime = jmdBean.getStartTime();
            String coverttime = TimeUtils.convertFormat(jmdtime, "yyyyMMddHHmmss", "yyyyMMdd");
            if (date.equals(coverttime)){
                issue = jmdBean.getIssue();
            }
        }

        // With no match, issue is still the empty string rather than null, so types 3 and 4 get
        // the prefix with nothing after it.
        if (issue!= null){
            int type1 = parseClickType(data.getClickParam());
            if (type1 == 4 || type1 == 3){
                statusView.setText("更新至" + issue);
            }else{
                statusView.setVisibility(View.GONE);
            }

        }else {
            statusView.setVisibility(View.GONE);
        }

        ItemLayoutHelper.applySingle(context, pictureView);
    }

    /**
     * 监听用户追剧状态的改变
     */
    public void setFawatchChangeListener(FawatchChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取节目的contentId
     */
    public String getContentId() {
        return data != null ? data.getContentId() : "";
    }

    public void setFawatchCountView(int count){
        // Switches to the not-followed look and sets fawatchState to 0, whatever it was before.
        fawatchCount = count;
        fawatchState = 0;
        fawatchLayout.setVisibility(View.VISIBLE);
        String text = "";
        // Zero or negative counts show a fixed text instead of the number; up to 10000 the raw
        // count is shown, e.g. 10000 gives 10000人在追.
        if(fawatchCount <= 0){
            text = "10万人" + "在追";
        }else if(fawatchCount <= 10000){
            text = fawatchCount + "人" + "在追";
        }else{
            try {
                // Above 10000 the count is shown in units of ten thousand with one decimal,
                // rounded half up: 15500 divides to 1.55 and formats as 1.6万人在追.
                BigDecimal dividend = new BigDecimal(fawatchCount);
                BigDecimal divisor = new BigDecimal("10000");
                BigDecimal quotient = dividend.divide(divisor);

                DecimalFormat fnum = new DecimalFormat("0.0");
                fnum.setRoundingMode(RoundingMode.HALF_UP);
                text = fnum.format(quotient) + "万" + "人在追";
            } catch(ArithmeticException e){
                e.printStackTrace();
            }
        }
        fawatchInfoView.setText(text);
        fawatchInfoView.setBackgroundResource(R.drawable.zhui_persons_bg);
        fawatchInfoView.setTextColor(getResources().getColor(R.color.zhui_blue));
        logoView.setImageResource(R.drawable.zhui_light_logo);
    }


    public void sethasFawatchView(){
        // Switches to the followed look with state 1, so the next tap on the follow area sends a
        // cancel.
        fawatchState =1;
        fawatchLayout.setVisibility(View.VISIBLE);
        fawatchInfoView.setText(getResources().getText(R.string.fawatch_now));
        fawatchInfoView.setBackgroundResource(R.drawable.zhui_my_bg);
        fawatchInfoView.setTextColor(getResources().getColor(R.color.zhui_grey));
        logoView.setImageResource(R.drawable.zhui_dark_logo);
    }

    @Override
    public void onClick(View v) {
        if(v == fawatchLayout){
            getmFawatchDao();
            //请求服务器，影响”追剧“ 用户的
            if (!AppState.getInstance().isRemembered()) {
                MessageToast toast = new MessageToast(context);
                toast.show(context.getString(R.string.login_first), Toast.LENGTH_LONG);
                Intent login = new Intent(context, LoginAndRegisterActivity.class);
                context.startActivity(login);
                return;
            }

            // The requesting flag blocks a second add or cancel until the result arrives. It is
            // cleared when the result, success or failure, arrives.
            if(data != null && !TextUtils.isEmpty(data.getContentId()) && !requesting){
                // fawatchState itself changes only in onRequestResult, so until then the follow
                // area keeps its old look.
                if(fawatchState == STATE_NOT_FAWATCH ){
                    requesting = true;
                    addFawatch(data.getContentId());
                }
                if(fawatchState == STATE_FAWATCH ){
                    requesting = true;
                    removeFawatch(data.getContentId());
                }
            }
        }else{
            // Taps elsewhere on the card attach the event with the one-based position and dispatch
            // the recommendation.
            if (data != null) {
                String recEvent = buildEventParams(tabName, areaLabelName,
                        String.valueOf(areaCode), position + 1);
                data.setRecEvent(recEvent);
                data.dealWithClickType(context, null);
            }
        }
    }

    //修改状态值
    @Override
    public void onRequestResult(int resultCode, int operate){
        // The superclass handles the result first, before the flag and views change here.
        super.onRequestResult(resultCode,operate);
        // After a successful cancel, the flag is reset and the count view is shown again.
        if(resultCode == STATUS_SUCCESS){
            //追剧 ，去追剧
            if(operate == ADD_FAWATCH){
                //关注  成功
                requesting = false;
                // On a successful add the listener hears the content id and the followed look is
                // shown.
                if(listener != null)
                    listener.onFawatchAdded(data.getContentId());
                sethasFawatchView();
            }else{
                //取消关注 ，去消除
                requesting = false;
                // Any successful operate other than ADD_FAWATCH is handled as a cancel.
                if(listener != null)
                    listener.onFawatchRemoved(data.getContentId());
                setFawatchCountView(fawatchCount);
            }
        }else if(resultCode == STATUS_FAILURE){
            requesting = false;
            // A failed add reports a removal to the listener and redraws the count view; a failed
            // cancel only clears the flag and keeps the followed look.
            if(operate == ADD_FAWATCH){
                //追剧失败
                if(listener != null)
                    listener.onFawatchRemoved(data.getContentId());
                setFawatchCountView(fawatchCount);
            }
        }

    }

    public void setFawatchViews(int count, boolean focus){
        fawatchCount = count;
        fawatchState = focus ? 1 : 0;
        // When logged out, the count view is always shown, and setFawatchCountView resets the
        // state to 0, so focus has no effect.
        if(!AppState.getInstance().isRemembered()){
            setFawatchCountView(fawatchCount);
        }else {
            if(fawatchState == 1){
                sethasFawatchView();
            }
        }
        // A not-followed state with a count of zero or more shows the count view; logged in with
        // focus false and a negative count, the follow area is left as it was.
        if(fawatchState == 0 && fawatchCount >=0){
            setFawatchCountView(fawatchCount);
        }
    }

    public interface FawatchChangeListener {

        /**
         * 添加追剧时调用
         */
        public void onFawatchAdded(String contentId);

        /**
         * 取消追剧时调用
         */
        public void onFawatchRemoved(String contentId);
    }

}
