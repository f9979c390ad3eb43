/*
 * Shows a stock-index guessing activity inside a live interaction screen. It parses the activity
 * entity given to the constructor and picks a stage by comparing server time with the preview,
 * start, commit-start, commit-end and end times. It then shows the countdown digits, the guess
 * input panel, a waiting view or the finished panel to match. The constructor binds views, parses
 * the activity, starts the countdown and then fetches the user's past guesses, in that order. The
 * Handler at the end gets messages carrying remaining milliseconds; at a stage boundary it moves
 * the stored server time forward and reruns the stage logic. Submitting posts the typed integer
 * with a time stamp corrected by the server offset.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.InteractRecordEntity;
import com.zalvafen.video.beans.InteractRecordInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ResizeLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 直播股票指数竞猜
 */
public class LiveStockGuessNewView extends BaseAuctionView implements View.OnClickListener, ResizeLayout.OnResizeListener {
    private DialogAuctionFragment dialogFragment;
    public final static int GUESS_REQUEST_CODE = 1010;
    public final static int GUESS_RESULT_CODE = 1011;
    private static final String TAG = "LiveStockGuessView";

    /**
     * Stage codes passed to onBottomClick. Only that switch gives them meaning, so each value just
     * has to be distinct from the others.
     */
    private static final int STAGE_NOT_STARTED = 0;  // 活动尚未开始

    private static final int STAGE_WAITING = 2;   // 等待竞猜
    private static final int STAGE_COUNTDOWN_TO_START = 4; // 竞猜倒计时
    private static final int STAGE_RUNNING = 5; // 竞猜开始
    private static final int STAGE_MAIN = 6; // 竞猜主界面
    private static final int STAGE_ENDING = 9; // 竞猜结束
    private static final int STAGE_ENDED = 10; // 活动结束

    /**
     * The four digit boxes of the countdown. setTextTime writes one character of a formatted time
     * string into each of them, in order.
     */
    private TextView timeDigitOne;
    private TextView timeDigitTwo;
    private TextView timeDigitThree;
    private TextView timeDigitFour;
    /**
     * 倒计时父布局
     */
    private LinearLayout countTimeLayout;

    private LinearLayout finishPanel;

    private EditText indexEdit;
    private Button commitButton;
    private AuctionActivityInfo activityInfo;

    /**
     * Raw activity list as delivered. Message 1003 replaces it with a freshly fetched entity, and
     * parseActivityInfo turns it into activityInfo again.
     */
    private BaseEntity<List<AuctionActivityInfo>> activityEntity;
    private String activityKey;

    /**
     * Server time minus lastSyncTime in milliseconds, taken at the last countdown start. Adding it
     * to the local clock estimates server time. Example: the server reports 10:00:05 and
     * lastSyncTime is 10:00:00 local, so the offset is 5000 and guessTime is stamped 5 s ahead of
     * the local clock.
     */
    private long serverTimeOffset;
    private TextView countTimeHint;
    private LinearLayout timerLayout;
    /**
     * Local clock value at which the stored server time was last taken as current. Values of 1000
     * or less count as "no sync", and then the countdowns are not shortened by local elapsed time.
     * It is reset to now after each stage change and after each countdown start.
     */
    private long lastSyncTime;
    private TextView guessTitle, guessNumber;
    private RelativeLayout guessContentLayout;
    /**
     * Parses the server time string only to compute serverTimeOffset. It uses the device's default
     * time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ResizeLayout resizeLayout;
    /**
     * Counts 1001 ticks while the stored server time lies between the activity start and the
     * commit end. On the fifth tick it returns to zero and the stock index is reloaded, so the
     * index is fetched once per five ticks.
     */
    private int refreshCounter = 0;
    /**
     * The prefix and suffix wrap the index type name. hintSpannable holds the red-coloured version
     * shown in the NORMAL state, and hintPlain the uncoloured one shown in UNNORMAL. Both stay
     * empty until startCountdown fills them.
     */
    private final String hintPrefix = "请填写您预期的";
    private final String hintSuffix = "收盘指数:";
    private TextView hintText;
    private TextView hintTextSecond;
    private SpannableStringBuilder hintSpannable = new SpannableStringBuilder();
    private String hintPlain = "";

    /**
     * NORMAL shows the guess panel with input and button enabled. UNNORMAL shows it greyed out
     * with both disabled. GONE only hides the panel and leaves the enabled flags as they were.
     */
    enum ViewState {
        NORMAL, UNNORMAL, GONE
    }

    public LiveStockGuessNewView(final Context context, FragmentActivity fragmentActivity,
                                 BaseEntity<List<AuctionActivityInfo>> activityEntity, String activityKey, long lastSyncTime, AuctionListener auctionListener) {
        // bindViews reads parentView, so the layout must already be set when it runs.
        // startCountdown needs the parsed activityInfo. getInteractRecordInfo compares against the
        // commit window, so it runs last.
        super(context, fragmentActivity, auctionListener);
        this.activityEntity = activityEntity;
        this.activityKey = activityKey;
        this.lastSyncTime = lastSyncTime;
        bindViews();
        parseActivityInfo();
        startCountdown();
        getInteractRecordInfo();
    }

    @Override
    public void initLayout() {
        // Inflates with the context held by StateViewManager rather than the constructor's
        // context, then hands the root to setParentView.
        parentView = inflateView(StateViewManager.getInstance().getContext(),
                R.layout.interactive_stock_guess_new_view_layout, this);
        setParentView(parentView);
    }

    /**
     * Leaves activityInfo untouched when the entity or its info is null, so a 1003 message with an
     * empty entity keeps the previous activity. Any parse exception is printed and swallowed.
     */
    private void parseActivityInfo() {
        try {
            if (activityEntity == null || activityEntity.getInfo() == null) {
                return;
            }
            activityInfo = dataHelper.parse(activityEntity.getInfo());
            // 如果活动没有开始时间，则默认改为竞猜开始时间
            if (TextUtils.isEmpty(activityInfo.getExt().getPreTime())) {
                activityInfo.getExt().setPreTime(activityInfo.getExt().getCommitStartTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a stage from the stored server time and hands the remaining time to dataHelper's
     * countdown. Example with playType 1: server 09:00:00, commit start 09:30:00 gives 1,800,000
     * ms. If the local clock moved 2,000 ms since lastSyncTime, that becomes 1,798,000 and
     * formatSeconds(1798) fills the digits. With a playType other than 1 or 2, no stage is set and
     * the countdown starts from 0.
     */
    private void startCountdown() {
        try {
            if (activityInfo == null || activityInfo.getExt() == null) {
                onBottomClick(STAGE_NOT_STARTED);
            } else {
                try {
                    // Building the title and hint sits in its own try, so a missing commodity or
                    // index type only leaves the hint unchanged and the timing below still runs.
                    // The index request is also started here.
                    SpannableString spannableString = new SpannableString(activityInfo.getExt().getCommodityInfo().getIndextype());
                    // Concatenating with ":" turns the text into a plain String, so the red span
                    // added next colours only the hint, not the title.
                    guessTitle.setText(spannableString + ":");
                    loadStockIndex();
                    spannableString.setSpan(new ForegroundColorSpan(StateViewManager.getInstance().getContext().getResources().getColor(R.color.LiveStockGuessNewViewred)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The builder is cleared and rebuilt on each call, so later stage changes do
                    // not keep appending the prefix and suffix again.
                    if (null == hintSpannable) {
                        hintSpannable = new SpannableStringBuilder();
                    } else {
                        hintSpannable.clear();
                    }
                    hintSpannable.append(hintPrefix).append(spannableString).append(hintSuffix);
                    hintPlain = hintPrefix + activityInfo.getExt().getCommodityInfo().getIndextype() + hintSuffix;
                } catch (Exception e) {
                }
                serverTimeOffset = dateFormat.parse(activityInfo.getServerTime()).getTime() - lastSyncTime;
                // A gap of more than 120,000 ms (two minutes) between server and local sync time
                // triggers a long toast. The stored offset is used as computed either way.
                if (Math.abs(serverTimeOffset) > 120000) {
                    new MessageToast(context).show(getResources().getString(R.string.time_duration_compare_server_hint), Toast.LENGTH_LONG);
                }
                long countDown = 0;
                AuctionActivityInfo.ExtActivityInfo extActivityInfo = activityInfo.getExt();
                long preTime = TimeUtils.parseTime(extActivityInfo.getPreTime());
                long startTime = TimeUtils.parseTime(activityInfo.getStartTime());
                long endTime = TimeUtils.parseTime(activityInfo.getEndTime());
                long serverTime = TimeUtils.parseTime(activityInfo.getServerTime());
                if (activityInfo.getPlayType() == 1) {
                    long bStartTime = TimeUtils.parseTime(extActivityInfo.getCommitStartTime());
                    long bEndTime = TimeUtils.parseTime(extActivityInfo.getCommitEndTime());
                    LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + "活动正在进行");
                    // serverTime is compared with the commit window. Before the commit start the
                    // view counts down to it with input locked. Inside the window it counts down
                    // to the commit end with input open. After the window it goes to the ending
                    // stage.
                    if (serverTime - bStartTime < 0) { // 竞猜即将开始界面
                        onBottomClick(STAGE_COUNTDOWN_TO_START);
                        countDown = bStartTime - serverTime;
                        // serverTime is the time at the moment of sync, so the local time that has
                        // passed since then is taken off. Otherwise the digits would run late by
                        // that amount.
                        if (lastSyncTime > 1000) {
                            countDown = countDown - (System.currentTimeMillis() - lastSyncTime);
                        }
                        setTextTime(TimeUtils.formatSeconds((int) countDown / 1000));
                        countTimeHint.setText(context.getString(R.string.willbeStart));
                    } else if (serverTime - bEndTime < 0) { // 竞猜开始界面
                        onBottomClick(STAGE_RUNNING);
                        countDown = bEndTime - serverTime;
                        if (lastSyncTime > 1000) {
                            countDown = countDown - (System.currentTimeMillis() - lastSyncTime);
                        }
                        setTextTime(TimeUtils.formatSeconds((int) countDown / 1000));
                        countTimeHint.setText(context.getString(R.string.auction_count_time));
                    } else { // 竞猜结束界面（即将公布中奖名单）
                        // No digits are written here. The countdown to the activity end only
                        // appears through the handler's ticks, which update while countTimeLayout
                        // is visible, as it is in this stage.
                        onBottomClick(STAGE_ENDING);
                        countDown = endTime - serverTime;
                        if (lastSyncTime > 1000) {
                            countDown = countDown - (System.currentTimeMillis() - lastSyncTime);
                        }
                    }
                } else if (activityInfo.getPlayType() == 2) {// 等待开始
                    // Waiting stage: the waiting view is shown and the countdown runs to the
                    // activity start time, not to a commit time.
                    onBottomClick(STAGE_WAITING);
                    countDown = startTime - serverTime;
                    if (lastSyncTime > 1000) {
                        countDown = countDown - (System.currentTimeMillis() - lastSyncTime);
                    }
                    LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + "离抢拍开始时间还有" + countDown / 1000 + "秒");
                }
                // Marks now as the new sync point before the countdown is handed over with the
                // handler that gets its messages.
                lastSyncTime = System.currentTimeMillis();
                dataHelper.startCountDown(activityInfo, countDown, activityKey,
                        handler, 1000, 1000);
            }

        } catch (Exception e) {
            // Any failure in the timing part, for example an unparsable server time, falls back to
            // the not-started view.
            LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
            e.printStackTrace();
            onBottomClick(STAGE_NOT_STARTED);
        }
    }

    /**
     * The response info is read as a JSON array of strings. Element 1 is the index value, shown
     * with two decimals, and the sign of element 2 picks the colour: 0 or more gives light blue,
     * negative gives green. Example: ["x","3021.456","-0.5"] shows "3021.46" in green. An array
     * shorter than three throws, which is caught and logged, and the shown value stays as before.
     */
    private void loadStockIndex() {
        if(activityInfo == null){
            return;
        }
        requester.getInteractStatus(activityInfo.getExt().getCommodityInfo().getStockcode(), new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object objects) {
                handleSuccess(requestCode, (ResponseInfo) objects);
            }

            public void handleSuccess(int requestCode, ResponseInfo objects) {
                try {
                    if (objects == null || objects.getInfo() == null) {
                        guessNumber.setText("--");
                    } else {
                        Gson gson = new Gson();
                        String resultJosn = objects.getInfo().toString();
                        String[] pros = gson.fromJson(resultJosn, new TypeToken<String[]>() {
                        }.getType());
                        DecimalFormat df = new DecimalFormat("######0.00");
                        if (pros[1] != null && !"".equals(pros[1])) {
                            guessNumber.setText(df.format(Double.parseDouble(pros[1])));
                        } else {
                            guessNumber.setText("--");
                        }
                        if (Double.parseDouble(pros[2]) >= 0) {
                            guessNumber.setTextColor(getResources().getColor(R.color.lightblue_xtysx));
                        } else {
                            guessNumber.setTextColor(getResources().getColor(R.color.green));
                        }
                    }

                } catch (Exception e) {
                    LogUtil.error("股票指数内容解析出错   MSG:= %s", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(int failCode, Response response) {
                // A null failure response leaves whatever index text was already shown.
                if (response != null) {
                    guessNumber.setText("--");
                    LogUtil.info(TAG, "查询股票指数失败  MSG:= %s", response.getMsg());
                }
            }
        });
    }

    /**
     * Runs only for playType 1. Each record's ext JSON is parsed into a bean. Records whose type
     * is not "8" and that carry guessInfo also get their guess bean parsed from it. A record that
     * fails to parse, including one whose type is null, is skipped and the rest are still used.
     */
    private void getInteractRecordInfo() {
        if (activityInfo == null || activityInfo.getPlayType() != 1) {
            return;
        }
        requester.getInteractRecord(1, 20, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object objects) {
                handleSuccess(requestCode, (ResponseInfo<InteractRecordInfo>) objects);
            }

            public void handleSuccess(int requestCode, ResponseInfo<InteractRecordInfo> objects) {
                if (objects != null && objects.getInfo() != null && objects.getInfo().getData() != null
                        && objects.getInfo().getData().size() != 0) {
                    List<InteractRecordBean> list = new ArrayList<InteractRecordBean>();
                    for (int i = 0; i < objects.getInfo().getData().size(); i++) {
                        try {
                            InteractRecordEntity interactRecordEntity = objects.getInfo().getData().get(i);
                            Gson gson = new Gson();
                            InteractRecordBean interactRecordBean = gson.fromJson(interactRecordEntity.getExt(),
                                    InteractRecordBean.class);
                            if (!interactRecordBean.getType().equals("8") && interactRecordBean.getGuessInfo() != null) {
                                Gson gson1 = new Gson();
                                interactRecordBean.setGuessBean(gson1.fromJson(interactRecordBean.getGuessInfo(),
                                        InteractRecordBean.GuessInfo.class));
                            }
                            list.add(interactRecordBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (InteractRecordBean interactRecordBean : list) {
                        // Without an activity id nothing can be matched, so every record is
                        // skipped.
                        if (null == activityInfo || TextUtils.isEmpty(activityInfo.getActivityId())) {
                            continue;
                        }
                        if (interactRecordBean.getActivityId() != null
                                && interactRecordBean.getActivityId().equalsIgnoreCase(activityInfo.getActivityId())) {
                            // The first record for this activity with status 1 ends the search
                            // whether or not the window check below holds. Later matching records
                            // are not looked at.
                            if (interactRecordBean.getStatus() == 1) {
                                // 只处理第一条已竞猜成功的记录
                                new MessageToast(context).show(StateViewManager.getInstance().getContext().getResources().getString(R.string.hasGuessSuccess),
                                        Toast.LENGTH_LONG);

                                AuctionActivityInfo.ExtActivityInfo eActivityInfo = activityInfo.getExt();
                                long serverTime = TimeUtils.parseTime(activityInfo.getServerTime());
                                long startTime = TimeUtils.parseTime(eActivityInfo.getCommitStartTime());
                                long endTime = TimeUtils.parseTime(eActivityInfo.getCommitEndTime());
                                // 竞猜开始界面
                                if (activityInfo.getPlayType() == 1 && serverTime >= startTime && serverTime < endTime) {
                                    setViewState(ViewState.UNNORMAL);
                                    indexEdit.setText(interactRecordBean.getGuessInfo());
                                }
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
            }
        });
    }

    /**
     * Looks up every widget once and wires the listeners. It ends in UNNORMAL so input stays
     * locked until a stage opens it. The touch handler below casts context to
     * LiveInteractActivity, so this view must live in that activity.
     */
    private void bindViews() {
        guessTitle = (TextView) parentView.findViewById(R.id.tv_auciton_guess_title);
        guessNumber = (TextView) parentView.findViewById(R.id.tv_auciton_guess_number);
        timeDigitOne = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_one);
        timeDigitTwo = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_two);
        timeDigitThree = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_three);
        timeDigitFour = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_four);
        countTimeHint = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
        hintText = (TextView) parentView.findViewById(R.id.hint);
        hintTextSecond = (TextView) parentView.findViewById(R.id.hint1);
        guessContentLayout = (RelativeLayout) parentView.findViewById(R.id.guess_content_rl);
        finishPanel = (LinearLayout) parentView.findViewById(R.id.guessFinishPanel_linLyt);
        resizeLayout = (ResizeLayout) parentView.findViewById(R.id.auction_layout);
        resizeLayout.setOnResizeListener(this);
        indexEdit = (EditText) parentView.findViewById(R.id.Index_edit);
        indexEdit.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float x1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The x position at touch-down is kept so the release can tell a tap from a
                // horizontal swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x1 = event.getX();
                    // 手指几乎未移动时视为点击
                    if (Math.abs(x - x1) < 6) {
                        indexEdit.setTextColor(context.getResources().getColor(R.color.text_grey));
                        LogUtil.info(TAG, "mIndex_et " + indexEdit.isFocusable() + "-->" + indexEdit
                                .isFocused());
                        ((LiveInteractActivity) context).setHidden(true);
                        // Returning false in every path lets the EditText still handle focus and
                        // the keyboard after the text is greyed and the activity is told to hide.
                        return false;

                    }
                }
                return false;
            }
        });
        commitButton = (Button) parentView.findViewById(R.id.commite_btn);
        countTimeLayout = (LinearLayout) parentView.findViewById(R.id.auction_count_time_ll);
        timerLayout = (LinearLayout) parentView.findViewById(R.id.timer_linLyt);

        Button otherPanel_back_btn = (Button) parentView.findViewById(R.id.otherPanel_back_btn);
        commitButton.setOnClickListener(this);
        setViewState(ViewState.UNNORMAL);
    }


    /**
     * Sets widget visibility for a stage. STAGE_NOT_STARTED has no break and runs on into the
     * STAGE_ENDED steps after its own log line. Only those two cases guard activityInfo against
     * null; the others read it directly. STAGE_MAIN leaves the input state as the caller set it,
     * which after a submit is locked.
     */
    private void onBottomClick(int type) {
        switch (type) {
            case STAGE_WAITING:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + " 敬请期待界面（股票等待界面）");
                // Only this stage shows the waiting view. The other stages below, apart from
                // not-started and ended, hide it again.
                showNoProductView(parentView,activityInfo);
                countTimeLayout.setVisibility(View.GONE);
                setViewState(ViewState.GONE);
                break;
            case STAGE_NOT_STARTED:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + (activityInfo != null ? activityInfo.getServerTime() : null) + " 活动未开始界面");
            case STAGE_ENDED:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + (activityInfo != null ? activityInfo.getServerTime() : null) + " 活动结束界面");
                countTimeLayout.setVisibility(View.GONE);
                setViewState(ViewState.GONE);
                parentView.findViewById(R.id.addWixinHao01_tv).setVisibility(View.GONE);
                break;
            case STAGE_COUNTDOWN_TO_START:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + " 竞猜即将开始界面（竞猜禁用到计时界面）");
                hideNoProductView();
                countTimeLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.VISIBLE);
                setViewState(ViewState.UNNORMAL);
                finishPanel.setVisibility(View.GONE);
                break;
            case STAGE_RUNNING:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + " 竞猜开始界面（竞猜可用到计时界面）");
                hideNoProductView();
                countTimeLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.VISIBLE);
                setViewState(ViewState.NORMAL);
                finishPanel.setVisibility(View.GONE);
                break;
            case STAGE_MAIN:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + " 竞猜主界面（竞猜可用到计时界面）");
                hideNoProductView();
                countTimeLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.VISIBLE);
                finishPanel.setVisibility(View.GONE);
                break;
            case STAGE_ENDING:
                LogUtil.debug(TAG, "LiveStockGuessView" + "severTime = " + activityInfo.getServerTime() + " 竞猜结束界面（即将公布中奖名单）");
                hideNoProductView();
                countTimeLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.GONE);
                setViewState(ViewState.GONE);
                finishPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showNoProductView(View parentView, AuctionActivityInfo activityInfo){
        try {
            View viewStub = parentView.findViewById(R.id.auction_no_product_ll);
            if (null != viewStub) {
                if (null == noProductView) {
                    if (viewStub instanceof ViewStub) {
                        noProductView = ((ViewStub) viewStub).inflate();
                    } else {
                        noProductView = viewStub;
                    }
                }
                TextView auctionWaitTv = (TextView) this.parentView.findViewById(R.id.aucotion_wait_tv);
                MyImageView myImageView = (MyImageView) this.parentView.findViewById(R.id.aucotion_wait_img);
                myImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.auction_live_stock_wait_default_bg));
                auctionWaitTv.setText(Html.fromHtml(context.getString(R.string.guessHints)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != noProductView)
            noProductView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Needs a string of at least four characters; each of the first four goes into one digit box.
     * Example: "1530" shows 1, 5, 3, 0. A shorter string throws at the first missing index, after
     * the earlier digits have been set.
     */
    protected void setTextTime(String time) {
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    timeDigitOne.setText(time.subSequence(0, 1));
                    break;
                case 1:
                    timeDigitTwo.setText(time.subSequence(1, 2));
                    break;
                case 2:
                    timeDigitThree.setText(time.subSequence(2, 3));
                    break;
                case 3:
                    timeDigitFour.setText(time.subSequence(3, 4));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commite_btn) {
            onChangeBatch();
        }
    }

    @Override
    void onChangeBatch() {
        // A still pending request tagged 109 is cancelled before validation, on every attempt.
        requester.cancelRequest(109);
        if (indexEdit.getText() == null || TextUtils.isEmpty(indexEdit.getText().toString())) {
            new MessageToast(context).show("竞拍指数不能为空", Toast.LENGTH_SHORT);
            return;
        } else if (!isDigitsOnly(indexEdit.getText().toString())) {
            new MessageToast(context).show("请输入整数", Toast.LENGTH_SHORT);
            return;
        }
        String guessInfo = indexEdit.getText().toString();
        commitButton.setEnabled(false);
        requester.submitInteract(activityInfo.getActivityId(), activityInfo.getType(), null,
                null, activityInfo.getExt()
                        .getCommodityInfo().getId() + "",
                activityInfo.getExt().getCommodityInfo()
                        .getName(), new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode, Object objects) {
                        handleSuccess(requestCode, (ResponseInfo) objects);
                    }

                    public void handleSuccess(int requestCode, ResponseInfo objects) {
                        // A successful response leaves the input locked. Other responses and the
                        // failure paths below unlock it.
                        setViewState(ViewState.UNNORMAL);
                        // Only code 0 counts as success. The success dialog's button switches to
                        // the live tab and opens the record fragment, and only when context is a
                        // LiveInteractActivity.
                        if (objects != null && objects.getCode() == 0) {
                            onBottomClick(STAGE_MAIN);
                            dataHelper.showSuccessDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (context instanceof LiveInteractActivity) {
                                        ((LiveInteractActivity) context).selectLiveTab();
                                        showRecordFragment();
                                    }
                                }
                            });
                        } else {
                            setViewState(ViewState.NORMAL);
                            Toast.makeText(context, R.string.guessFailed, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                dataHelper.showFailDialog(true, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        setViewState(ViewState.NORMAL);
                                    }
                                });
                            } else {
                                setViewState(ViewState.NORMAL);
                                if (response.getMsg() != null) {
                                    new MessageToast(context).show(response.getMsg(), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    }
                }, new BasicNameValuePair("guessInfo", guessInfo), new BasicNameValuePair(
                        "activityName", activityInfo.getName()), new BasicNameValuePair(
                        "guessTime", TimeUtils.formatDateTime(serverTimeOffset
                        + System.currentTimeMillis())));
    }

    /**
     * Changes colours, hint text and the enabled flags together, so panel, hint and button always
     * agree. GONE only hides the panel, so showing it again needs NORMAL or UNNORMAL to set the
     * flags.
     */
    private void setViewState(ViewState state) {
        switch (state) {
            case NORMAL:
                guessContentLayout.setVisibility(View.VISIBLE);
                hintText.setTextColor(context.getResources().getColor(R.color.black));
                hintText.setText(hintSpannable);
                hintTextSecond.setTextColor(context.getResources().getColor(R.color.black));
                indexEdit.setEnabled(true);
                commitButton.setEnabled(true);
                break;
            case UNNORMAL:
                guessContentLayout.setVisibility(View.VISIBLE);
                hintText.setTextColor(context.getResources().getColor(R.color.grey));
                hintText.setText(hintPlain);
                hintTextSecond.setTextColor(context.getResources().getColor(R.color.grey));
                indexEdit.setEnabled(false);
                commitButton.setEnabled(false);
                break;
            case GONE:
                guessContentLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key undoes setHidden(true) from a tap on the input. Returning false lets the
        // key event go on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((LiveInteractActivity) context).setHidden(false);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same handling as onKeyDown for back events dispatched through this view. The event is
        // still passed on to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((LiveInteractActivity) context).setHidden(false);

        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isValidIndex(String guessInfo) {
        if (isDigitsOnly(guessInfo) && Integer.parseInt(guessInfo) > 999 && Integer.parseInt(guessInfo) < 10000) {
            return true;
        }
        return false;
    }

    /**
     * Matches the whole string against ASCII digits only, so "12.5", "-3" and " 12" fail and ""
     * passes. Length is not limited, so very long digit strings pass too.
     */
    private boolean isDigitsOnly(String text) {
        if (!Pattern.compile("[0-9]*").matcher(text).matches()) {
            return false;
        }
        return true;

    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // Only logs the new and old sizes; layout changes from the keyboard have no other effect
        // here.
        LogUtil.info(TAG, "w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->" + oldh);
    }


    /**
     * Each message first parses the activity start and commit end, so activityInfo and its ext
     * must be non-null for every message, 1000, 1003 and 1004 included.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long startTime = TimeUtils.parseTime(activityInfo.getStartTime());
            long endTime = TimeUtils.parseTime(activityInfo.getExt().getCommitEndTime());
            switch (msg.what) {
                case 1000:
                    break;
                // Regular tick; arg1 holds the remaining milliseconds. The stored server time used
                // for the refresh check moves only at stage boundaries, not on each tick.
                case 1001:

                    LogUtil.debug(LiveStockGuessNewView.TAG, "LiveStockGuessView" + "*****离下一节点还有 ****" + activityInfo.getServerTime()
                            + TimeUtils.formatSeconds(msg.arg1 / 1000) + "秒");

                    long serverTime = TimeUtils.parseTime(activityInfo.getServerTime());
                    // 指数竞猜进行中每5次刷新一次股票指数
                    if (activityInfo.getPlayType() == 1) {
                        // The window starts at the activity start time and ends at the commit end,
                        // both ends included.
                        if (serverTime >= startTime && serverTime <= endTime) {
                            refreshCounter++;
                            if (refreshCounter == 5) {
                                refreshCounter = 0;
                                loadStockIndex();
                            }
                        }
                    }
                    // The digits are written only while the countdown is visible, which leaves
                    // them untouched in the waiting and finished stages.
                    if (countTimeLayout.getVisibility() == View.VISIBLE) {
                        setTextTime(TimeUtils.formatSeconds(msg.arg1 / 1000));
                    }
                    break;
                case 1002:
                    // Boundary reached. The stored server time is compared with preview, start,
                    // commit start and commit end in that order, and moved to the first one not
                    // yet reached before the stage logic reruns. Example: stored 09:20, preview
                    // 09:00, start 09:10, commit start 09:30; the first two checks are
                    // non-negative and the third is negative, so the stored time becomes 09:30.
                    LogUtil.debug(LiveStockGuessNewView.TAG, "LiveStockGuessView" + "*****  节点结束 ****" + TimeUtils.formatSeconds(msg.arg1 / 1000) + "秒");
                    if (countTimeLayout.getVisibility() == View.VISIBLE) {
                        setTextTime(TimeUtils.formatSeconds(msg.arg1 / 1000));
                    }
                    long serverTime2 = TimeUtils.parseTime(activityInfo.getServerTime());
                    long startTime2 = TimeUtils.parseTime(activityInfo.getStartTime());
                    long preTime2 = TimeUtils.parseTime(activityInfo.getExt().getPreTime());
                    long commitStartTime2 = TimeUtils.parseTime(activityInfo.getExt().getCommitStartTime());
                    long commitEndTime2 = TimeUtils.parseTime(activityInfo.getExt().getCommitEndTime());
                    if (serverTime2 - preTime2 < 0) {
                        // 预告时间
                        ((LiveInteractActivity) context).setAuctionState(true);
                        if (activityInfo.getExt() != null && activityInfo.getExt().getRules() != null && activityInfo.getExt().getRules().getTabtitle() != null) {
                            ((LiveInteractActivity) context).updateTab(0, activityInfo.getExt().getRules().getTabtitle());
                        } else {
                            ((LiveInteractActivity) context).updateTab(0, dataHelper.getTabTitle(activityInfo != null ? activityInfo.getType() : 0));
                        }
                        lastSyncTime = System.currentTimeMillis();
                        // For playType 1 the preview jumps straight to the commit start, skipping
                        // the start boundary. Other play types move to the preview time.
                        activityInfo.setServerTime(activityInfo.getPlayType() == 1
                                ? activityInfo.getExt().getCommitStartTime() : activityInfo.getExt().getPreTime());
                        parseActivityInfo();
                        startCountdown();
                    } else if (serverTime2 - startTime2 < 0) {
                        // 活动开始时间
                        lastSyncTime = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getStartTime());
                        parseActivityInfo();
                        startCountdown();
                    } else if (serverTime2 - commitStartTime2 < 0) {
                        // 竞猜开始时间
                        lastSyncTime = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getExt().getCommitStartTime());
                        parseActivityInfo();
                        startCountdown();
                    } else if (serverTime2 - commitEndTime2 < 0) {
                        // 竞猜结束时间
                        lastSyncTime = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getExt().getCommitEndTime());
                        parseActivityInfo();
                        startCountdown();
                    } else {

                        // 活动结束时间
                        lastSyncTime = System.currentTimeMillis();
                        // Past every commit boundary, the countdown is not restarted here. Instead
                        // fresh activities are requested with this handler, so the reply can come
                        // back to it.
                        activityInfo.setServerTime(activityInfo.getEndTime());
                        dataHelper.requestActivities(activityKey, handler);
                    }

                    break;
                case 1003:
                    // Pending ticks are dropped and the shared CountDownManager is cancelled and
                    // released before the new entity is parsed, so ticks from the old countdown
                    // cannot reach the new stage.
                    handler.removeMessages(1000);
                    handler.removeMessages(1001);
                    if (null != CountDownManager.getInstance()) {
                        CountDownManager.getInstance().cancel();
                        CountDownManager.release();
                    }
                    activityEntity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;
                    parseActivityInfo();
                    // Type 8 with a playType other than 0 or 3 stays in this view: records are
                    // reloaded, the record fragment opens and the countdown restarts. Type 9
                    // switches the activity to game mode. Any other type goes back to the callback
                    // with the entity and the current sync time.
                    if (activityInfo.getType() == 8
                            && activityInfo.getPlayType() != 0 && activityInfo.getPlayType() != 3) {
                        getInteractRecordInfo();
                        ((LiveInteractActivity) context).setSelectedIndex(8);
                        showRecordFragment();
                        startCountdown();
                    } else if (activityInfo.getType() == 9) {
                        ((LiveInteractActivity) context).setDisplayMode(LiveInteractActivity.DisplayMode.GAME);
                        ((LiveInteractActivity) context).refreshTabs();
                    } else {
                        callback.onAuctionActivities(activityEntity, lastSyncTime);
                    }

                    break;
                case 1004:
                    // Stops the countdown the same way as 1003, then shows the product fragment
                    // and hides both the guess panel and the countdown.
                    LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
                    handler.removeMessages(1000);
                    handler.removeMessages(1001);
                    if (null != CountDownManager.getInstance()) {
                        CountDownManager.getInstance().cancel();
                        CountDownManager.release();
                    }
                    showProductFragment(true);
                    setViewState(ViewState.GONE);
                    countTimeLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        }

    };

}
