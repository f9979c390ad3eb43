/*
 * Shows the waiting screen before an auction: a list of interaction records whose header holds a
 * product grid, a title image and a six-digit countdown to the next start hour. The constructor
 * loads the auction and the server clock offset first, then builds the list and header (which
 * starts the local countdown and the product request), starts the activity countdown through
 * dataHelper and requests records. One Handler ties the timers to the UI: ticks post 1005 to
 * redraw the digits and the timer's end posts 1002 to refetch activities. The handler also accepts
 * 1003 (new data, shown again in LiveInteractActivity) and 1004 (failure). getCountTime and
 * getDataFromPlatform share the server clock offset, so both pick the same time period.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.AuctionProductAdapter;
import com.zalvafen.video.adapter.InteractRecordAdapter;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.InteractRecordEntity;
import com.zalvafen.video.beans.InteractRecordInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 拍卖预告页面：展示商品、倒计时和互动记录
 */

public class TempItemWebView extends BaseAuctionView implements View.OnClickListener {

    /**
     * Auction list from the constructor; message 1003 replaces it with the data carried in
     * msg.obj.
     */
    private BaseEntity<List<AuctionActivityInfo>> auctionData;
    /**
     * Chosen from auctionData by dataHelper.parse in loadAuctionInfo; stays null when there is no
     * data.
     */
    private AuctionActivityInfo currentAuction;
    /**
     * Header countdown built by initTimeViews; null means none is running, which
     * onAttachedToWindow uses to decide whether to build a new one.
     */
    protected CountDownTimer countDownTimer;
    /**
     * Shared by loadAuctionInfo and startCountdown, so serverTime and preTime strings must both
     * use this pattern; a string in another form throws ParseException, which both methods catch.
     */
    private SimpleDateFormat dateFormat;
    private String activityId;
    private final static String NOON_TIME = "13:00:00";// 中午开始时间
    private AuctionProductAdapter productAdapter;
    private Handler handler;
    /**
     * Records shown by recordAdapter; sortRecords replaces this list with a new one, so the
     * adapter must be handed the new reference after each sort.
     */
    private List<InteractRecordBean> records = new ArrayList<InteractRecordBean>();
    private ListView listView;
    /**
     * Total from the last successful record response; setSuccessData only refills the list when it
     * is above zero.
     */
    private int totalCount;
    private final int initialPage = 0;
    /**
     * startIndex and endIndex stay 0 in this class, so each record request covers positions 1 to
     * 10.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    private InteractiveApi recordService = new InteractiveApiImpl();
    private InteractRecordAdapter recordAdapter;
    /**
     * removeFooter takes off the error footer if there is one, otherwise the empty footer, and
     * nulls the field it removed.
     */
    private View errorFooter;
    private View emptyFooter;
    private MyGridView freeGridView;
    private View headerView;
    private TextView countTimeOne, countTimeTwo, countTimeThree, countTimeFour, countTimeFive, countTimeSix;
    private LinearLayout timeLayout;
    private RelativeLayout headLayout;
    private ImageView refreshImage;
    private MyImageView productTitleImage;
    private final static String LOG_TAG = "AreaCodeNewRecommend";
    /**
     * Set in the constructor and reset to the current time whenever message 1002 triggers a
     * refetch.
     */
    private long lastSyncTime;
    private ApiRequest<DataStaticEntity<List<RecommendData>>> dataRequest;
    /**
     * Product data parsed by parseStaticData; setSuccessData reads its first child for the grid.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> staticEntity;

    public TempItemWebView(Context context, FragmentActivity activity, BaseEntity<List<AuctionActivityInfo>> data, String activityId, long lastSyncTime, AuctionListener auctionListener) {
        super(context, auctionListener);
        this.activityId = activityId;
        this.lastSyncTime = lastSyncTime;
        this.auctionData = data;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Handler() with no argument binds to the looper of the constructing thread, so the timer
        // callbacks that post here update the views on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case 1005:
                        // msg.arg1 holds the milliseconds left; dividing by 1000F and rounding
                        // gives whole seconds, e.g. 4600 ms becomes 5 and 4400 ms becomes 4.
                        setTextTime(TimeUtils.formatSeconds(Math.round(msg.arg1 / 1000F)));
                        break;
                    case 1002:
                        // The header countdown has ended: record when the refetch started and ask
                        // dataHelper to reload the activity data, passing this handler.
                        TempItemWebView.this.lastSyncTime = System.currentTimeMillis();
                        dataHelper.requestActivities(TempItemWebView.this.activityId, handler);
                        break;
                    case 1003:
                        // Pending 1000 and 1001 messages are dropped before msg.obj replaces the
                        // auction data and currentAuction is chosen again.
                        handler.removeMessages(1000);
                        handler.removeMessages(1001);
                        auctionData = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;
                        loadAuctionInfo();
                        // Setting serverTime to preTime makes the two equal, so the remaining time
                        // that startCountdown would derive from them is zero. The activity then
                        // receives the new data and the index of currentAuction in the new list,
                        // which indexOf gives as -1 if the list lacks it.
                        currentAuction.setServerTime(currentAuction.getExt().getPreTime());
                        ((LiveInteractActivity) context).showAuctionInfo(auctionData, auctionData.getInfo().indexOf(currentAuction));
                        break;
                    case 1004:
                        // On failure only the pending 1000 and 1001 messages are dropped; the
                        // auction data already shown is kept.
                        LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
                        handler.removeMessages(1000);
                        handler.removeMessages(1001);
                        break;
                }
            }
        };
        // loadAuctionInfo must set currentAuction and the clock offset before initListView runs,
        // because the header it builds reads both to start the local countdown and to pick the
        // product list.
        loadAuctionInfo();
        initListView(parentView);
        startCountdown();
        getInteractRecordInfo();
    }

    // 非拍卖类型时开始倒计时，否则直接切换到拍卖模式
    private void startCountdown() {
        try {
            if (currentAuction != null && currentAuction.getExt() != null && currentAuction.getPlayType() == 0) {

                ((LiveInteractActivity) context).setDisplayMode(LiveInteractActivity.DisplayMode.AUCTION);
            } else {

                // The remaining time is preTime minus serverTime in milliseconds and does not use
                // the device clock; e.g. a preTime of 12:30:00 and a serverTime of 12:00:00 give
                // 1,800,000 ms.
                long timeUntilFinished = dateFormat.parse(currentAuction.getExt().getPreTime()).getTime() - dateFormat.parse(currentAuction.getServerTime()).getTime();
                dataHelper.startCountDown(currentAuction, timeUntilFinished, activityId, handler, 1000L, 1000L);
            }
        } catch (Exception e) {
            // Parse errors from either date, and any other exception here, are only logged; no
            // countdown starts and the mode is not switched.
            LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    void onChangeBatch() {
    }

    @Override
    public void initLayout() {
        // Inflates the waiting layout into this view and stores it as parentView, which the
        // constructor then searches for the record ListView.
        parentView = inflateView(context, R.layout.fragment_auction_wait_fragment_layout, this);
        setParentView(parentView);
    }

    private void loadAuctionInfo() {

        try {
            if (auctionData != null && auctionData.getInfo() != null) {
                currentAuction = dataHelper.parse(auctionData.getInfo());

                // Stores the server clock minus the local clock through setServerClockOffset.
                // getCountTime and getDataFromPlatform add it to the local time to get server
                // time. For example, a server time of 12:00:05 read at local 12:00:00 gives 5000
                // ms.
                setServerClockOffset(dateFormat.parse(currentAuction.getServerTime()).getTime() - System.currentTimeMillis());
            }
        } catch (Exception e) {
            // If the server time cannot be parsed, currentAuction may already be set while the
            // offset keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and nulling the timer lets onAttachedToWindow build a fresh one; removing
        // pending 1005 and 1002 stops a queued digit update or refetch from running after detach.
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        handler.removeMessages(1005);
        handler.removeMessages(1002);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view put back on its page counts down again from the time left now.
        if (countDownTimer == null) {
            initTimeViews();
        }
    }

    public void initHeaderView() {
        // The header is inflated with no parent, so the ListView sizes it once it is added as a
        // header.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_wait_auction_fragment_layout, null);
        // productTitleImage and freeGridView are looked up before initTimeViews and
        // getDataFromPlatform, because those calls and their callbacks use them.
        productTitleImage = (MyImageView) headerView.findViewById(R.id.aucotion_product_title);
        freeGridView = (MyGridView) headerView.findViewById(R.id.free_gridview);
        initTimeViews();
        getDataFromPlatform();
    }

    private void initListView(View v) {
        listView = (ListView) v.findViewById(R.id.interact_wait_list);
        initHeaderView();
        // The header is added before any adapter is set, as ListView on older Android releases
        // requires.
        listView.addHeaderView(headerView);
    }


    public View createEmptyView(String defaultTxt) {
        // Builds the footer used both for an empty record list and for request errors; tapping its
        // text retries by resetting the view state, removing the footer and requesting the records
        // again.
        View emptyView = LayoutInflater.from(context)
                .inflate(R.layout.push_video_empty_layout, null);
        TextView textView = (TextView) emptyView
                .findViewById(R.id.tv_nodata_reming);
        textView.setVisibility(View.VISIBLE);
        textView.setText(defaultTxt);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPause();
                onViewShow();
                removeFooter();
                getInteractRecordInfo();
            }

        });
        return emptyView;
    }

    /**
     * Clearing the field after removal keeps a later call from removing the same footer twice.
     */
    public void removeFooter() {

        if (errorFooter != null) {

            listView.removeFooterView(errorFooter);
            errorFooter = null;
        } else if (emptyFooter != null) {

            listView.removeFooterView(emptyFooter);
            emptyFooter = null;
        }

    }

    public void getInteractRecordInfo() {
        // Asks for records from startIndex + 1 to endIndex + 10; with both at 0 that is 1 to 10.
        recordService.getInteractRecord(startIndex + 1, endIndex + 10, new RequestCallback() {

            @Override
            public void onRequestSuccess(int actionId, Object object) {
                handleRecords(actionId, (ResponseInfo<InteractRecordInfo>) object);
            }

            @Override
            public void onRequestFail(int actionId, Response response) {
                // A failed request always gets the tappable error footer, since showFooter is
                // passed as true.
                showRequestError(true, response);
            }

            public void handleRecords(int actionId, ResponseInfo<InteractRecordInfo> object) {
                // A null response, null info, null data or an empty data list all count as no
                // records.
                if (object == null || object.getInfo() == null || object.getInfo().getData() == null || (object.getInfo().getData() != null && object.getInfo().getData().size() == 0)) {

                    onViewHide();
                    // The empty footer is only added when nothing is shown yet; if earlier records
                    // exist, the list is left as it is.
                    if (records.size() == 0) {

                        showSubViews();
                        emptyFooter = createEmptyView(BaseApplication.getInstance().getString(R.string.interact_empty));
                        listView.addFooterView(emptyFooter, null, false);
                        recordAdapter = new InteractRecordAdapter(context, records);
                        listView.setAdapter(recordAdapter);
                    }
                } else {

                    List<InteractRecordBean> data = new ArrayList<InteractRecordBean>();


                    // totalCount comes from the server's total, not from the size of this page.
                    totalCount = object.getInfo().getTotal();

                    for (int i = 0; i < object.getInfo().getData().size(); i++) {

                        try {
                            InteractRecordEntity entity = object.getInfo().getData().get(i);
                            // Each entity's ext field holds the record as a JSON string, which is
                            // parsed into a bean; createTime is then copied from the entity onto
                            // that bean.
                            InteractRecordBean bean = new Gson().fromJson(entity.getExt(), InteractRecordBean.class);
                            if (bean.getGuessInfo() != null) {

                                // Only type 5 beans with guessInfo get that string parsed as a
                                // second JSON object into guessBean; a type that is not a number
                                // throws NumberFormatException and the record is skipped.
                                if (Integer.parseInt(bean.getType()) == 5) {
                                    bean.setGuessBean(new Gson().fromJson(bean.getGuessInfo(), InteractRecordBean.GuessInfo.class));
                                }
                            }
                            bean.setCreateTime(entity.getCreateTime());
                            data.add(bean);
                        } catch (Exception e) {

                            // A record that fails to parse is left out, so the list may hold fewer
                            // beans than the page returned.
                            e.printStackTrace();
                        }
                    }
                    setSuccessData(data);
                }
            }
        });
    }

    /**
     * The first successful page appends its records, sorts them and sets a new adapter; later
     * pages replace the whole list instead of appending.
     */
    private void setSuccessData(List<InteractRecordBean> records) {
        onViewHide();
        release();
        showSubViews();

        if (recordAdapter == null) {
            this.records.addAll(records);
            sortRecords();
            recordAdapter = new InteractRecordAdapter(context, this.records);
            listView.setAdapter(recordAdapter);
        } else {
            this.records.clear();
            // After clear() the size is 0, so this check passes whenever totalCount is above 0;
            // with a total of 0 the list stays empty.
            if (this.records.size() < totalCount) {
                this.records.addAll(records);
            }
            sortRecords();
            // sortRecords has swapped this.records for a new list, so the adapter must receive the
            // new reference before notifyDataSetChanged.
            recordAdapter.setRecords(this.records);
            recordAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Moves recent status-2 records to the front while keeping the relative order inside both
     * groups, then makes the combined list the new records.
     */
    private void sortRecords() {
        List<InteractRecordBean> beans = new ArrayList<InteractRecordBean>();
        Iterator<InteractRecordBean> iterator = records.iterator();

        while (iterator.hasNext()) {
            InteractRecordBean bean = iterator.next();
            // E.g. at 14:00 a record with an auction time of 13:30 gives 1,800,000 ms, under the
            // hour, so it moves forward; a future auction time gives a negative difference and
            // also moves; a parsed value of -1 stays in place.
            long time = System.currentTimeMillis();
            long interactTime = TimeUtils.parseTime(bean.getAuctionTime());

            if (bean.getStatus() == 2) {
                // 状态为2且在一小时内的记录排在最前面
                if (interactTime != -1 && time - interactTime < 3600000L) {
                    beans.add(bean);
                    iterator.remove();
                }
            }

        }

        // The remaining records follow the moved ones in their old order.
        beans.addAll(this.records);
        this.records = beans;
    }

    private void showRequestError(boolean showFooter, Response response) {

        // A new adapter over the current records is made on every error, so the list is rebuilt
        // with the error footer below it.
        recordAdapter = new InteractRecordAdapter(context, records);
        onViewHide();
        showSubViews();
        // With no response the footer shows the generic unknown text; otherwise the error string
        // is formatted with the server's message and code.
        if (response == null) {

            errorFooter = createEmptyView(context.getString(R.string.unknow));
        } else {
            errorFooter = createEmptyView(StringUtils.format(context.getString(R.string.error), response.getMsg(),
                    response.getCode()));
        }

        // Without a footer only a toast is shown, and the error footer built above is not added to
        // the list.
        if (!showFooter) {

            new MessageToast(context).show(context.getString(R.string.err_msg), 0);
            return;
        }

        listView.addFooterView(errorFooter);
        listView.setAdapter(recordAdapter);
    }

    private void initTimeViews() {

        // Looks up the six digit views in headerView, so initHeaderView must have inflated it
        // first.
        countTimeOne = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_one);
        countTimeTwo = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_two);
        countTimeThree = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_three);
        countTimeFour = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_four);
        countTimeFive = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_five);
        countTimeSix = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_six);
        timeLayout = (LinearLayout) headerView.findViewById(R.id.auction_product_time_ll);
        headLayout = (RelativeLayout) headerView.findViewById(R.id.head);
        headLayout.setVisibility(View.VISIBLE);

        refreshImage = (ImageView) headerView.findViewById(R.id.refresh_img);
        // Refresh resets the view state, clears any footer and requests the records again; it
        // neither restarts the countdown nor reloads the products.
        refreshImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewShow();
                hideSubViews();
                release();
                onPause();
                removeFooter();
                getInteractRecordInfo();
            }
        });
        // The title image is shown only when the first notice entry has a cover; otherwise its
        // visibility is left as the layout set it.
        if (currentAuction != null && currentAuction.getNotice() != null && !ListUtils.isEmpty(currentAuction.getNotice().getData()) && currentAuction.getNotice().getData().get(0) != null && currentAuction.getNotice().getData().get(0).getTitlecover() != null) {
            productTitleImage.setVisibility(View.VISIBLE);
            productTitleImage.setImage(currentAuction.getNotice().getData().get(0).getTitlecover());
        }
        // The digits are drawn at once, and a timer is created only when the target is still
        // ahead; zero or less leaves that value on screen with no timer.
        int countTime = getCountTime();
        setTextTime(TimeUtils.formatSeconds(countTime));
        if (countTime > 0) {
            // getCountTime is called again here, so the timer's length can differ from countTime
            // by a second if the clock passes a boundary between the calls; each tick posts the
            // milliseconds left as message 1005.
            countDownTimer = new CountDownTimer(getCountTime() * 1000, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1005;
                        message.arg1 = (int) millisUntilFinished;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the refetch is only posted while
                    // LiveInteractActivity is the top activity on the stack; otherwise only a
                    // warning is logged.
                    if (ActivityStack.getInstance().getTopActivity().getClass().equals(LiveInteractActivity.class)) {
                        if (handler != null) {
                            Message message = new Message();
                            message.what = 1002;
                            message.arg1 = 0;
                            handler.sendMessage(message);
                        }
                    } else {
                        LogUtil.warn("auction", "活动界面已经退出");
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Returns the seconds from the server-adjusted now to the next start hour of the first notice
     * entry: before startTime1 it targets today at startTime1, at or after startTime2 tomorrow at
     * startTime1, and otherwise today at startTime2.
     */
    private int getCountTime() {
        long localTime = System.currentTimeMillis();
        // Local time shifted by the offset from setServerClockOffset, so the hour checks below follow the
        // server clock, not the device clock.
        long glMillisecond = localTime + this.serverClockOffset;
        Date localDate = new Date(glMillisecond);
        // The target starts from the device's current date and time; only hours, minutes and
        // seconds are replaced, so its milliseconds stay those of now.
        Date d = new Date();
        Date compareDate = d;
        Calendar gc = new GregorianCalendar();
        try {
            // E.g. with startTime1 "10", startTime2 "13" and a zero offset: at 11:30:00 the target
            // is today 13:00:00, giving 5400 s; at 15:00:00 it is tomorrow 10:00:00, giving 68,400
            // s.
            if (localDate.getHours() < Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime1())) {
                d.setHours(Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime1()));
                d.setMinutes(0);
                d.setSeconds(0);
                gc.setTime(d);
                // Adding 0 keeps today's date.
                gc.add(Calendar.DATE, 0);
                compareDate = gc.getTime();
                LogUtil.debug(LOG_TAG, "今天中午时间毫秒-->" + compareDate.getTime() + "normal time-->" + dateFormat.format(compareDate).toString());
            } else if (localDate.getHours() >= Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime2())) {
                d.setHours(Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime1()));
                d.setMinutes(0);
                d.setSeconds(0);
                gc.setTime(d);
                gc.add(Calendar.DATE, 1);
                compareDate = gc.getTime();
                LogUtil.debug(LOG_TAG, "今天中午时间毫秒-->" + compareDate.getTime() + "normal time-->" + dateFormat.format(compareDate).toString());
            } else {
                d.setHours(Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime2()));
                d.setMinutes(0);
                d.setSeconds(0);
                gc.setTime(d);
                gc.add(Calendar.DATE, 0);
                compareDate = gc.getTime();
                LogUtil.debug(LOG_TAG, "今天中午时间毫秒-->" + compareDate.getTime() + "normal time-->" + dateFormat.format(compareDate).toString());
            }
        } catch (Exception e) {
            // If a start hour is missing or not a number, compareDate remains the current Date and
            // the result is about minus the offset in seconds, e.g. -5 for an offset of 5000 ms.
            e.printStackTrace();
        }
        // The millisecond difference is divided by 1000 and cast to int, so partial seconds are
        // cut off toward zero.
        int countTime = (int) ((compareDate.getTime() - glMillisecond) / 1000);
        return countTime;
    }

    /**
     * Puts one character into each of the six digit views in order; the string must have at least
     * six characters, or subSequence throws.
     */
    protected void setTextTime(String string) {

        for (int i = 0; i < 6; i++) {

            switch (i) {
                case 0:
                    countTimeOne.setText(string.subSequence(0, 1));
                    break;
                case 1:
                    countTimeTwo.setText(string.subSequence(1, 2));
                    break;
                case 2:
                    countTimeThree.setText(string.subSequence(2, 3));
                    break;
                case 3:
                    countTimeFour.setText(string.subSequence(3, 4));
                    break;
                case 4:
                    countTimeFive.setText(string.subSequence(4, 5));
                    break;
                case 5:
                    countTimeSix.setText(string.subSequence(5, 6));
                    break;
            }
        }
    }

    private void getDataFromPlatform() {
        // A success hands the response to parseStaticData as a String; a failure goes to setError.
        dataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new ApiRequest.ApiCallback() {

            @Override
            public void responseSuccess(Object o) {

                handleResponse((String) o);
            }

            public void handleResponse(String object) {

                parseStaticData(object);
            }

            @Override
            public void responseError(Response t) {
                setError(t);
            }
        });
        Map<String, String> queryMap = new HashMap<String, String>();
        Date localDate = new Date(System.currentTimeMillis() + serverClockOffset);
        try {
            // Picks the product list path with the same start hours that getCountTime uses. This
            // check is greater than or equal to startTime2, so at exactly that hour commoditylist3
            // is used.
            if (localDate.getHours() < Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime1())) {
                queryMap.put("path", currentAuction.getNotice().getData().get(0).getCommoditylist1());
            } else if (localDate.getHours() >= Integer.parseInt(currentAuction.getNotice().getData().get(0).getStartTime2())) {
                queryMap.put("path", currentAuction.getNotice().getData().get(0).getCommoditylist3());
            } else {
                queryMap.put("path", currentAuction.getNotice().getData().get(0).getCommoditylist2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is queued even when no path could be chosen, in which case queryMap is
        // empty.
        AppState.getInstance().getRequestQueue().add
                (dataRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(queryMap)));

    }


    private void parseStaticData(String object) {
        // Missing or empty data hides the time row and shows an empty view in the product grid.
        if (object == null || TextUtils.isEmpty(object)) {
            timeLayout.setVisibility(View.GONE);
            freeGridView.setEmptyView(findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "商品信息")));
        } else {

            try {
                // TypeToken keeps the full generic type, so Gson builds the nested entities and
                // lists rather than plain maps.
                this.staticEntity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) new Gson().fromJson(object, new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
                }.getType());
                setSuccessData(staticEntity);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug(LOG_TAG, "StaticData:" + object);
                // A body that cannot be parsed gets the same empty state as an empty one, with the
                // raw text logged.
                timeLayout.setVisibility(View.GONE);
                freeGridView.setEmptyView(findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "商品信息")));
            }
        }
    }


    private void setSuccessData(LableDataChildrenStaticEntity<RecommendData,
            RecommendData, RecommendData, List<RecommendData>,
            List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> entity) {
        onViewHide();
        // Only the data of the first child fills the grid; the adapter is created once and then
        // given new items.
        if (!ListUtils.isEmpty(entity.getChildren())) {
            showSubViews();
            if (productAdapter == null) {
                productAdapter = new AuctionProductAdapter(context, entity.getChildren().get(0).getData());
                freeGridView.setAdapter(productAdapter);
            } else {
                productAdapter.setItems(entity.getChildren().get(0).getData());
            }

        } else {
            timeLayout.setVisibility(View.GONE);
            freeGridView.setEmptyView(findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "")));
        }
    }

    /**
     * Hides the time row, the loading view and the subviews; with a response it shows an error
     * over the header, focused and wired to onClick for retrying, while a null response leaves no
     * error view.
     */
    private void setError(Response t) {
        timeLayout.setVisibility(View.GONE);
        onViewHide();
        hideSubViews();
        if (t != null) {
            View error = StateViewManager.getInstance().showError(headerView, StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), t.getMsg(), t.getCode()));
            error.requestFocus();
            error.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Every id takes the default branch; in this class only setError registers this listener,
        // and a click clears that error and fetches the products again.
        switch (v.getId()) {
            default:
                StateViewManager.getInstance().hideError(headerView);
                hideSubViews();
                getDataFromPlatform();
                break;
        }
    }

    /**
     * The value is stored in serverClockOffset, which getCountTime and getDataFromPlatform use as the
     * server clock offset.
     */
    public void setServerClockOffset(long offset) {
        serverClockOffset = offset;
    }

}
