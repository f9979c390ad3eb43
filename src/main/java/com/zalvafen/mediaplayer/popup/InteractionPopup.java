/*
 * Shows a floating interaction panel over a playing video, in one of three forms chosen by the
 * interaction's type: a two-option vote, a star rating or a multiple-choice list. A caller gets
 * the shared popup through getInstance, hands it an InteractionBeanInFo through setInteractionInfo
 * and calls refreshView. refreshView fills the views for that type and shows the popup only when
 * the host activity is on top and not finishing. User choices go through submitVote or
 * onRatingChanged to VideoDataRequester. A successful reply writes new counts into the same
 * interaction object, marks it involved and posts a refresh, so the popup redraws showing results
 * instead of inputs. One Handler does those refreshes and also closes the popup after the
 * interaction's show time.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.PopupWindowInterActionResultBeans;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动弹出层：分别有投票，打分和多选三种类型
 */
public class InteractionPopup extends PopupWindow implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private static final String TAG = "PopupWindowInteraction";

    /**
     * Message codes for handler: dismissMsg is the timed close, refreshMsg the redraw after a
     * server reply.
     */
    private final int dismissMsg = 0;
    private final int refreshMsg = 1;

    private LinearLayout voteLayout;
    private LinearLayout markLayout;
    private LinearLayout multipleOptionsLayout;

    private ImageView closeIcon;

    private TextView titleText;
    private TextView peopleCountText;
    private TextView voteText1;
    private TextView voteText2;
    private TextView votePercent1;
    private TextView votePercent2;

    private Button voteButton1;
    private Button voteButton2;
    private RatingBar ratingBar;
    private ListView optionsListView;
    private GridView optionsGridView;

    private LayoutInflater inflater;
    private ListOptionAdapter listAdapter;
    private GridOptionAdapter gridAdapter;
    private ProgressBar voteProgress;

    /**
     * Static because the no-arg constructor reads it, so getInstance sets it before any popup is
     * built; every popup built afterwards inflates its views and adapters with it, and showPopup
     * casts it to Activity, so it must be an Activity context.
     */
    private static Context appContext;
    /**
     * The interaction being shown; refreshView, both adapters and submitVote all read this one
     * object, and server replies write counts back into it.
     */
    private PopupWindowInteractionBean.InteractionBeanInFo interactionInfo;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the popup; the request callbacks post refreshMsg here so that refreshView runs on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case dismissMsg:
                    InteractionPopup.this.dismiss();
                    // The timed close stores the player position as a string, the same value a tap
                    // on the close icon records.
                    interactionInfo.setmUserCloseTime(""+ PlayerController.getInstance().getCurrentPosition());
                    break;
                case refreshMsg:
                    refreshView();
                    break;
            }
        }
    };

    /**
     * Reads the static appContext, so it has to run after appContext is set, as getInstance does
     * before each construction.
     */
    public InteractionPopup() {
        super(appContext);
        inflater = LayoutInflater.from(appContext);
        View v = inflater.inflate(R.layout.popupwin_interaction, null);
        initViews(v);
        setContentView(v);
    }

    public static InteractionPopup instance;

    /**
     * Every call replaces the stored context. When it differs from the stored one, a new popup is
     * built with it and keeps the current interaction, so no views hold an earlier context.
     */
    public static InteractionPopup getInstance(Context context) {
        if (instance != null && appContext != context) {
            // Pending dismiss or refresh messages of the old popup are dropped so they cannot act
            // on it once it is replaced.
            instance.handler.removeCallbacksAndMessages(null);
            PopupWindowInteractionBean.InteractionBeanInFo info = instance.interactionInfo;
            appContext = context;
            instance = new InteractionPopup();
            instance.interactionInfo = info;
        }
        appContext = context;
        if (instance == null) {
            instance = new InteractionPopup();
            return instance;
        }

        return instance;
    }

    private void initViews(View view) {
        setTouchable(true);
        view.setFocusableInTouchMode(true);
        //关闭浮层图标的设置
        closeIcon = (ImageView) view.findViewById(R.id.interaction_close_iv);
        closeIcon.setOnClickListener(this);
        //标题
        titleText = (TextView) view.findViewById(R.id.popupwin_interacyion_title);
        //表决或者评论人数
        peopleCountText = (TextView) view.findViewById(R.id.number_people_tv);
        //根据具体的三种不同类型分别设置三个容器待初始化和设置内容
        voteLayout = (LinearLayout) view.findViewById(R.id.vote);
        markLayout = (LinearLayout) view.findViewById(R.id.mark);
        multipleOptionsLayout = (LinearLayout) view.findViewById(R.id.multiple_options);
        //投票条两端的文案
        voteText1 = (TextView) view.findViewById(R.id.vote_string_tv1);
        voteText2 = (TextView) view.findViewById(R.id.vote_string_tv2);
        //投票百分比
        votePercent1 = (TextView) view.findViewById(R.id.vote_button_Percentage1);
        votePercent2 = (TextView) view.findViewById(R.id.vote_button_Percentage2);
        //投票选项
        voteButton1 = (Button) view.findViewById(R.id.vote_button1);
        voteButton2 = (Button) view.findViewById(R.id.vote_button2);
        voteButton1.setOnClickListener(this);
        voteButton2.setOnClickListener(this);

        voteProgress = (ProgressBar) view.findViewById(R.id.vote_pb);
        //打分RatingBar
        ratingBar = (RatingBar) view.findViewById(R.id.mark_rb);
        ratingBar.setOnRatingBarChangeListener(this);

        //listview显示多选
        optionsListView = (ListView) view.findViewById(R.id.multiple_options_lv);
        // Both adapters read interactionInfo directly, so they show whatever interaction is set
        // when refreshView calls notifyDataSetChanged.
        listAdapter = new ListOptionAdapter(appContext);
        optionsListView.setAdapter(listAdapter);
        //gridview显示多选，ListView显示用于用户参加。GridVivew显示用于用户未参加
        gridAdapter = new GridOptionAdapter(appContext);
        optionsGridView = (GridView) view.findViewById(R.id.multiple_options_gv);
        optionsGridView.setAdapter(gridAdapter);

        // Each dismiss cancels a pending timed close, including the dismiss refreshView makes
        // before redrawing; showPopup then schedules a fresh one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeMessages(dismissMsg);
            }
        });

    }

    /**
     * Does nothing while no interaction is set. A showing popup is dismissed first so showPopup
     * can place it again. An unknown type fills only the title and count and never shows the
     * popup.
     */
    public void refreshView() {
        if (interactionInfo != null) {
            if (isShowing()) {
                dismiss();
            }

            titleText.setText(interactionInfo.getTitle());

            // Counts of 10000 and up are shown in units of 万 with one decimal: 12345 gives 1.2, so
            // the text reads 有1.2万人表态.
            if (interactionInfo.getReadCount() >= 10000) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                peopleCountText.setText("有" + decimalFormat.format(Double.valueOf(interactionInfo.getReadCount()) / 10000) + "万人表态");
            } else {
                peopleCountText.setText("有" + interactionInfo.getReadCount() + "人表态");
            }
            switch (interactionInfo.getType()) {//判断弹出窗类型
                case 1: //投票
                    voteLayout.setVisibility(View.VISIBLE);
                    markLayout.setVisibility(View.GONE);
                    multipleOptionsLayout.setVisibility(View.GONE);
                    //投票条两侧文案设置
                    voteText1.setText(interactionInfo.getData().get(0).getText());
                    voteText2.setText(interactionInfo.getData().get(1).getText());
                    //投票按钮文字设置
                    voteButton1.setText(interactionInfo.getData().get(0).getText());
                    voteButton2.setText(interactionInfo.getData().get(1).getText());
                    //投票百分比，判断分母为0的情况，文字百分比显示按钮占比的
                    //两边按钮的百分比总和为100
                    int vote1 = 0;
                    if (interactionInfo.getData().get(0).getVoteCount() != 0 && interactionInfo.getData().get(0).getVoteCountAll() != 0) {
                        // The share is voteCount*100/voteCountAll rounded to a whole number: 37 of
                        // 120 gives 30.83, formatted as 31, so vote1 is 31 and the other side
                        // shows 69.
                        float vote = (float) (interactionInfo.getData().get(0).getVoteCount() * 100);
                        float total = (float) interactionInfo.getData().get(0).getVoteCountAll();
                        DecimalFormat decimalFormat = new DecimalFormat("0");
                        String format = decimalFormat.format(vote / total);
                        vote1 = Integer.valueOf(format);
                        votePercent1.setText(format + "%");
                    } else {
                        votePercent1.setText("0%");
                    }

                    // Option 1 shows 100 minus vote1 rather than its own ratio, so the two texts
                    // add up to 100.
                    if (interactionInfo.getData().get(1).getVoteCount() != 0 && interactionInfo.getData().get(1).getVoteCountAll() != 0) {
                        if (interactionInfo.getData().get(0).getVoteCountAll() != 0) {
                            int vote2 = 100 - vote1;
                            votePercent2.setText(vote2 + "%");
                        }
                    } else {
                        votePercent2.setText("0%");
                    }

                    // With no votes on either side the bar and both texts are forced to an even
                    // 50/50, replacing the 0% texts set above.
                    if (interactionInfo.getData().get(0).getVoteCount() == 0 && interactionInfo.getData().get(1).getVoteCount() == 0) {
                        voteProgress.setProgress(50);
                        votePercent1.setText("50%");
                        votePercent2.setText("50%");
                    } else {
                        voteProgress.setProgress(vote1);
                    }
                    //判断用户是否参加了投票
                    if (interactionInfo.getInvolved()) {
                        voteButton1.setVisibility(View.GONE);
                        voteButton2.setVisibility(View.GONE);
                        voteText1.setVisibility(View.VISIBLE);
                        voteText2.setVisibility(View.VISIBLE);
                        votePercent1.setVisibility((View.VISIBLE));
                        votePercent2.setVisibility((View.VISIBLE));
                    } else {
                        voteButton1.setVisibility(View.VISIBLE);
                        voteButton2.setVisibility(View.VISIBLE);
                        voteText1.setVisibility(View.GONE);
                        voteText2.setVisibility(View.GONE);
                        votePercent1.setVisibility((View.GONE));
                        votePercent2.setVisibility((View.GONE));
                    }
                    // showPopup also arms the timed close for this display.
                    showPopup();
                    break;
                case 4: //打分
                    voteLayout.setVisibility(View.GONE);
                    markLayout.setVisibility(View.VISIBLE);
                    multipleOptionsLayout.setVisibility(View.GONE);
                    //已经打分只能显示，不能触发打分事件
                    if (interactionInfo.getInvolved()) {
                        ratingBar.setIsIndicator(true);
                        ratingBar.setRating(interactionInfo.getAvgScore());
                    } else { //未打分，可以触发打分事件
                        ratingBar.setIsIndicator(false);
                        ratingBar.setRating(0);
                    }
                    showPopup();
                    break;

                case 2: //多选
                    voteLayout.setVisibility(View.GONE);
                    markLayout.setVisibility(View.GONE);
                    multipleOptionsLayout.setVisibility(View.VISIBLE);
                    //如果没有投票则显示网格布局选项
                    if (!interactionInfo.getInvolved()) {
                        optionsGridView.setVisibility(View.VISIBLE);//grid
                        optionsListView.setVisibility(View.GONE);//list
                        gridAdapter.notifyDataSetChanged();
                    } else {//投票成功显示投票结果
                        optionsGridView.setVisibility(View.GONE);
                        optionsListView.setVisibility(View.VISIBLE);
                        listAdapter.notifyDataSetChanged();
                    }
                    showPopup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns without showing when the top activity of the most recent running task is not this
     * Activity, or when the Activity is finishing.
     */
    private void showPopup() {
        ActivityManager am = (ActivityManager) ((Activity) appContext).getSystemService(Context.ACTIVITY_SERVICE);
        // get the info from the currently running task
        List<ActivityManager.RunningTaskInfo> statusList = am.getRunningTasks(1);
        if (statusList != null && statusList.size() > 0
                && !statusList.get(0).topActivity.equals(((Activity) appContext).getComponentName())) {
            return;
        }
        if (((Activity) appContext).isFinishing()) return;


        // The width is 45% of PlayerSettings.fullScreenWidth. For example, 1920 gives 864.
        int w = (int) (PlayerSettings.fullScreenWidth*0.45);
        setWidth(w);
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        setHeight(h);
        update();
        setBackgroundDrawable(appContext.getResources().getDrawable(android.R.color.transparent));
        // Offsets are in pixels: 50 in from the decor view's right edge and -50 vertically.
        showAtLocation(((Activity) appContext).getWindow().getDecorView(), Gravity.RIGHT, 50, -50);
        // The interaction's show time sets the auto close; a value of 0 closes the popup at once.
        scheduleDismiss(interactionInfo.getShowTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interaction_close_iv:
                // Records the position before dismissing, like the timed close does.
                interactionInfo.setmUserCloseTime(""+ PlayerController.getInstance().getCurrentPosition());
                dismiss();
                break;
            case R.id.vote_button1:
                // A network type of 0 or more counts as connected; otherwise a toast shows and
                // nothing is sent. Button 1 submits option 0 and button 2 option 1, both with
                // request type 1.
                if (NetworkUtil.getNetworkType() >= 0) {
                    submitVote(0, 1);
                } else {
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.vote_button2:
                if (NetworkUtil.getNetworkType() >= 0) {
                    submitVote(1, 1);
                } else {
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Only stores the info; refreshView has to be called to draw it.
     */
    public void setInteractionInfo(PopupWindowInteractionBean.InteractionBeanInFo interactionInfo) {
        this.interactionInfo = interactionInfo;
    }

    public PopupWindowInteractionBean.InteractionBeanInFo getInteractionInfo() {
        return this.interactionInfo;
    }

    String name;

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (interactionInfo == null)
            return;
        if (interactionInfo.getInvolved()) {
            return;
        }
        if(fromUser){
            if(NetworkUtil.getNetworkType()>=0){
                VideoDataRequester videoDataRequester = new VideoDataRequester();
                // Sent as request type 4 with the rating as text, so 3.5 stars becomes "3.5".
                videoDataRequester.submitInterActionResult(""+interactionInfo.getId(),4,""+rating,new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int code, Object object) {
                        handleRatingResponse(code,(ResponseInfo<PopupWindowInterActionResultBeans>) object);
                    }

                    @Override
                    public void onRequestFail(int code, Response response) {

                    }

                    public void handleRatingResponse(int typeId, ResponseInfo<PopupWindowInterActionResultBeans> responseInfo){
                        if (responseInfo == null ||
                                (responseInfo != null && responseInfo.getInfo() == null)){
                            return;
                        }else{
                            // Average score and read count arrive as strings and are parsed here;
                            // a non-numeric value throws a NumberFormatException.
                            interactionInfo.setAvgScore(Float.parseFloat(responseInfo.getInfo().getAvgScore()));
                            interactionInfo.setReadCount(Integer.valueOf(responseInfo.getInfo().getReadCount()));
                            interactionInfo.setInvolved(true);
                            // The redraw goes through the handler; refreshView then shows the
                            // read-only bar with the new average.
                            handler.sendEmptyMessage(refreshMsg);
                            ToastUtils.showTextWithDuration(appContext,"您的打分已提交",1000);
                        }
                    }
                });
            }else{
                Toast.makeText(appContext, appContext.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT).show();
            }

        }

    }

    ;

    /**
     * Used before the user has chosen: one button per option, each submitting that option's index
     * as request type 2.
     */
    public class GridOptionAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        class GridViewHolder {
            Button button;
        }

        GridViewHolder holder;

        public GridOptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (interactionInfo != null && interactionInfo.getData() != null) {
                return interactionInfo.getData().size();
            } else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return interactionInfo.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reads interactionInfo at call time, so the adapter follows whichever interaction is
            // currently set.
            final PopupWindowInteractionBean.data option = interactionInfo.getData().get(position);
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.interaction_gv_item, null);
                holder.button = (Button) convertView.findViewById(R.id.gv_button);

                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            if (option != null) {
                holder.button.setText(option.getText());
                // A new listener is set on every bind so a recycled button submits the position it
                // now shows.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.getNetworkType() >= 0) {
                            submitVote(position, 2);
                        } else {
                            Toast.makeText(appContext, appContext.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
            return convertView;
        }
    }

    /**
     * Used after the user has chosen: each row shows an option's text, its vote count and its
     * share of the total.
     */
    public class ListOptionAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        class ListViewHolder {
            TextView titleText;
            TextView voteCountText;
            ProgressBar voteProgress;
        }

        ListViewHolder holder;

        public ListOptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (interactionInfo != null && interactionInfo.getData() != null) {
                return interactionInfo.getData().size();
            } else
                return 0;

        }

        @Override
        public Object getItem(int position) {
            return interactionInfo.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopupWindowInteractionBean.data option = interactionInfo.getData().get(position);
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.interaction_lv_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.text_tv);
                holder.voteCountText = (TextView) convertView.findViewById(R.id.voteCount_tv);
                holder.voteProgress = (ProgressBar) convertView.findViewById(R.id.voteCount_pb);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            if (option != null) {
                holder.titleText.setText(option.getText());
                // Counts of 10000 or more are shown in 万 with one decimal: 25600 gives 2.6万人.
                if (option.getVoteCount() >= 10000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                    holder.voteCountText.setText(decimalFormat.format(Double.valueOf(option.getVoteCount()) / 10000) + "万人");

                } else {
                    holder.voteCountText.setText(option.getVoteCount() + "人");
                }
                // Integer share of the total, rounded down: 45 of 200 gives 22. When either count
                // is zero the bar is set to voteCount itself.
                if (option.getVoteCount() != 0 && option.getVoteCountAll() != 0)
                    holder.voteProgress.setProgress(option.getVoteCount() * 100 / (option.getVoteCountAll()));
                else
                    holder.voteProgress.setProgress(option.getVoteCount());

            }
            return convertView;
        }
    }

    /**
     * Sends one JSON object that maps every option id to 0 except the chosen position, which maps
     * to 1; for ids 7, 8, 9 and position 1 that is 7→0, 8→1, 9→0, in HashMap key order. type is
     * passed through unchanged as the request type.
     */
    public void submitVote(int position, int type) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

        Map<String, Integer> data = new HashMap<>();
        for (int i = 0; i < interactionInfo.getData().size(); i++) {
            if (i != position) {
                data.put("" + interactionInfo.getData().get(i).getId(), 0);
            } else {
                data.put("" + interactionInfo.getData().get(position).getId(), 1);
            }
        }

        String str = gson.toJson(data);
        VideoDataRequester videoDataRequester = new VideoDataRequester();
        videoDataRequester.submitInterActionResult("" + interactionInfo.getId(), type, str, new RequestCallback() {
            @Override
            public void onRequestSuccess(int code, Object object) {
                handleVoteResponse(code, (ResponseInfo<PopupWindowInterActionResultBeans>) object);
            }

            @Override
            public void onRequestFail(int code, Response response) {

            }

            public void handleVoteResponse(int typeId, ResponseInfo<PopupWindowInterActionResultBeans> responseInfo) {
                // Only a reply with a data map changes anything; each option whose id string
                // equals a key takes that key's count, along with the reply's total and read
                // count.
                if (responseInfo != null && responseInfo.getInfo() != null && responseInfo.getInfo().getData() != null) {
                    for (int i = 0; i < interactionInfo.getData().size(); i++) {
                        for (String key : responseInfo.getInfo().getData().keySet()) {
                            if (("" + interactionInfo.getData().get(i).getId()).equals(key)) {
                                interactionInfo.getData().get(i).setVoteCount(Integer.valueOf(responseInfo.getInfo().getData().get(key)));
                                interactionInfo.getData().get(i).setVoteCountAll(Integer.valueOf(responseInfo.getInfo().getVoteCountAll()));
                                interactionInfo.setReadCount(Integer.valueOf(responseInfo.getInfo().getReadCount()));
                            }
                        }
                    }
                    // Marked involved even when no key matched, so the refresh shows results
                    // instead of inputs.
                    interactionInfo.setInvolved(true);
                    handler.sendEmptyMessage(refreshMsg);


                }
            }
        });
    }

    /**
     * Cancels any earlier timed close first, so only the latest call counts. A value of 0 closes
     * at once; otherwise the value times 1000 is the delay in milliseconds, so 15 closes the popup
     * after 15 seconds.
     */
    public void scheduleDismiss(int looMinutes) {
        handler.removeMessages(dismissMsg);
        if(looMinutes== 0){
            dismiss();
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(dismissMsg, looMinutes* 1000);
        }
    }
}
