/*
 * Shows an auction's waiting page. A header holds a six-character countdown to the next session, a
 * title image and a grid of products, and it sits above a list of interaction records. The
 * constructor builds a Handler that receives countdown ticks (1005), timer end (1002), which asks
 * dataHelper for fresh activities, a new activity entity (1003) and failure (1004). That handler
 * is passed to the header's CountDownTimer callbacks and to dataHelper. Products come from a
 * static JSON path chosen by the server-adjusted hour, and records come from InteractiveApi.
 * Detaching cancels the timer and clears the handler, and a later attach rebuilds the header
 * timer.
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
import android.widget.Toast;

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
 * 等待拍卖商品列表
 */
public class auctionProductWaitView extends BaseAuctionView implements View.OnClickListener {
    private View headerView;
    /**
     * Each of these shows one character of the countdown string, in order, through setTextTime.
     */
    private TextView timeOne, timeTwo, timeThree, timeFour, timeFive, timeSix;
    /**
     * Null means no local countdown is running. onDetachedFromWindow cancels and nulls it, and
     * onAttachedToWindow rebuilds the header only in that state.
     */
    protected CountDownTimer countDownTimer;
    private LinearLayout timeLayout;
    private RelativeLayout headLayout;
    private ImageView refreshImg;
    /**
     * Activity chosen by dataHelper.parse from activityEntity. The title image, the countdown
     * hours and the product path all read it, and each loadAuctionInfo that finds an info list
     * replaces it.
     */
    private AuctionActivityInfo auctionInfo;
    private static final String TAG = "AreaCodeNewRecommend";

    private MyImageView titleImage;
    private MyGridView gridView;
    private AuctionProductAdapter productAdapter;
    private ApiRequest<DataStaticEntity<List<RecommendData>>> staticRequest;
    /**
     * Read only when notice data cannot be used. TimeUtils.isAfterTime against it picks one of two
     * fixed product paths.
     */
    private static final String DEFAULT_TIME = "13:00:00";
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> staticEntity;


    private ListView listView;
    private View emptyFooterView;
    private View errorFooterView;
    /**
     * Kept at 0, so the records request always asks for page 1.
     */
    private final int baseIndex = 0;
    private InteractiveApi recordApi = new InteractiveApiImpl();
    /**
     * Backs InteractRecordAdapter. sortRecords replaces this reference, so the adapter must be
     * handed the list again after every sort.
     */
    private List<InteractRecordBean> recordBeans = new ArrayList<>();
    private InteractRecordAdapter adapter;
    /**
     * Total from the latest successful records response. In setSuccessData, a value of zero or
     * less leaves a refreshed list empty.
     */
    private int totalCount;
    private int retryCount = 0;
    private int tickCount = 0;
    /**
     * Parses the server time, ext preTime and notice startTime. Text not in this pattern throws,
     * and each caller's catch takes over.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Handler handler;
    private String activityId;
    private long startMillis;
    private BaseEntity<List<AuctionActivityInfo>> activityEntity;


    /**
     * Stores the activity data first, because the handler cases and loadAuctionInfo read these
     * fields.
     */
    public auctionProductWaitView(Context context, FragmentActivity activity, BaseEntity<List<AuctionActivityInfo>> activityEntity, String activityId, long startMillis, AuctionListener listener) {
        super(context, listener);
        this.activityId = activityId;
        this.startMillis = startMillis;
        this.activityEntity = activityEntity;
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // every case below runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // Pending 1000 and 1001 messages are dropped before the new entity replaces
                    // the stored one.
                    case 1003:
                        handler.removeMessages(1000);
                        handler.removeMessages(1001);
                        auctionProductWaitView.this.activityEntity = (BaseEntity<List<AuctionActivityInfo>>) message.obj;
                        loadAuctionInfo();
                        // When the new entity has an info list, loadAuctionInfo has already taken
                        // serverClockOffset from its serverTime, which is only now overwritten
                        // with ext preTime. The activity then gets the entity and the position of
                        // auctionInfo in its info list, which is -1 if it is not an element.
                        auctionInfo.setServerTime(auctionInfo.getExt().getPreTime());
                        ((LiveInteractActivity) auctionProductWaitView.this.context).showAuctionInfo(auctionProductWaitView.this.activityEntity, auctionProductWaitView.this.activityEntity.getInfo().indexOf(auctionInfo));
                        break;
                    case 1005:
                        // arg1 holds the milliseconds left. Dividing by 1000f and rounding turns
                        // 59600 into 60 s and 59400 into 59 s.
                        setTextTime(TimeUtils.formatCountdown(Math.round(message.arg1 / 1000f)));
                        break;
                    case 1004:
                        LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
                        // On failure only the queued 1000 and 1001 messages are removed; nothing
                        // else changes.
                        handler.removeMessages(1000);
                        handler.removeMessages(1001);
                        break;
                    case 1002:

                        // 1002 comes from the header timer's onFinish. It resets startMillis and
                        // asks dataHelper for the activities, with this handler as the target.
                        auctionProductWaitView.this.startMillis = System.currentTimeMillis();
                        dataHelper.requestActivities(auctionProductWaitView.this.activityId, handler);

                        break;
                    default:
                        break;
                }
            }
        };
        // Order matters here. loadAuctionInfo sets auctionInfo and serverClockOffset, and both are read by
        // the header set up in initListView (title image, getCountTime and the product list path).
        loadAuctionInfo();
        initListView(parentView);
        startCountdown();
        getInteractRecordInfo();
    }

    /**
     * An activity with ext and playType 0 only switches the activity to auction mode. Otherwise
     * the duration is preTime minus serverTime in milliseconds, so 13:00:00 against 12:59:00 on
     * the same day gives 60000, and it goes to dataHelper with two 1000 ms arguments. Any
     * exception, such as a missing auctionInfo or ext or a time in another pattern, is logged and
     * the method returns.
     */
    private void startCountdown() {
        try {
            if (auctionInfo != null && auctionInfo.getExt() != null && auctionInfo.getPlayType() == 0) {
                ((LiveInteractActivity) context).setDisplayMode(LiveInteractActivity.DisplayMode.AUCTION);
            } else {

                long duretion = timeFormat.parse(auctionInfo.getExt().getPreTime()).getTime() - timeFormat.parse(auctionInfo.getServerTime()).getTime();
                dataHelper.startCountDown(auctionInfo, duretion, activityId, handler, 1000L, 1000L);
            }
        } catch (Exception e) {
            LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
            e.printStackTrace();
        }

    }


    @Override
    void onChangeBatch() {

    }

    @Override
    public void initLayout() {
        // The inflated layout is attached to this view. initListView later looks up the list
        // inside parentView, so it must be set before the constructor reaches that call.
        parentView = inflateView(context, R.layout.fragment_auction_wait_fragment_layout, this);
        setParentView(parentView);
    }

    /**
     * Runs from the constructor and on message 1003. If parse succeeds but serverTime does not
     * match timeFormat, auctionInfo is updated while the offset keeps its old value.
     */
    private void loadAuctionInfo() {
        try {
            // With no entity or no info list, auctionInfo and serverClockOffset keep their previous values.
            if (activityEntity == null || activityEntity.getInfo() == null) {
                return;
            }
            auctionInfo = dataHelper.parse(activityEntity.getInfo());
            // serverClockOffset is the server clock minus the local clock. Server 12:00:05 against local
            // 12:00:00 gives +5000 ms. Every later "now" adds this offset to currentTimeMillis.
            setServerClockOffset(timeFormat.parse(auctionInfo.getServerTime()).getTime() - System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further ticks. Nulling the timer lets onAttachedToWindow tell that it
        // must build a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            // A null argument removes every pending callback and message of this handler,
            // including queued 1005 ticks and a queued 1002 refetch.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view put back on its page counts down again from the time left now.
        if (countDownTimer == null) {
            // countDownTimer also stays null when bindHeaderViews found no positive time. In that
            // case each attach recomputes the time and binds the header again, refresh listener
            // included.
            bindHeaderViews();
        }
    }


    public void initHeaderView() {
        // The header is inflated without a parent. bindHeaderViews needs headerView set, and
        // getDataFromPlatform needs the grid and timeLayout found here, so the call order must
        // stay.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_wait_auction_fragment_layout, null);
        titleImage = (MyImageView) headerView.findViewById(R.id.aucotion_product_title);
        gridView = (MyGridView) headerView.findViewById(R.id.free_gridview);
        bindHeaderViews();
        getDataFromPlatform();
    }


    private void initListView(View parentView) {
        listView = (ListView) parentView.findViewById(R.id.interact_wait_list);
        initHeaderView();
        // The header is added before any setAdapter call, which happens only in the record
        // callbacks. Older Android versions require addHeaderView to come first.
        listView.addHeaderView(headerView);
    }


    /**
     * Used for both the empty footer and the error footer. Tapping the message removes the current
     * footer and requests the records again.
     */
    public View createEmptyView(String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.push_video_empty_layout, null);
        TextView tv_nodata_reming = (TextView) v.findViewById(R.id.tv_nodata_reming);
        tv_nodata_reming.setVisibility(View.VISIBLE);
        tv_nodata_reming.setText(msg);
        tv_nodata_reming.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPause();
                onViewShow();
                removeFooterViews();
                getInteractRecordInfo();
            }
        });
        return v;
    }


    /**
     * Removes at most one footer per call, and the error footer goes first. If both exist, the
     * empty footer stays until the next call.
     */
    public void removeFooterViews() {
        if (errorFooterView != null) {
            listView.removeFooterView(errorFooterView);
            errorFooterView = null;
        } else if (emptyFooterView != null) {
            listView.removeFooterView(emptyFooterView);
            emptyFooterView = null;
        }
    }


    /**
     * 网络请求，获取记录信息
     */
    public void getInteractRecordInfo() {
        // Asks for page 1 with 10 records. A later success replaces the shown records rather than
        // appending, as handled in setSuccessData.
        recordApi.getInteractRecord(baseIndex + 1, 10, new RequestCallback() {
            @Override
            public void onRequestSuccess(int reqeuestCode, Object data) {
                parseRecords(reqeuestCode, (ResponseInfo<InteractRecordInfo>) data);
            }

            public void parseRecords(int reqeuestCode, ResponseInfo<InteractRecordInfo> response) {
                // A null response, null info, null data or zero-size data all take this empty
                // path.
                if (response == null || response.getInfo() == null || (response.getInfo().getData() != null && response.getInfo().getData().size() == 0) || response.getInfo().getData() == null) {
                    onViewHide();
                    // The empty footer and a fresh adapter appear only when nothing is shown yet.
                    // Records from an earlier load stay as they are. The footer is added as
                    // non-selectable.
                    if (recordBeans.size() == 0) {
                        showSubViews();
                        emptyFooterView = createEmptyView(BaseApplication.getInstance().getString(R.string.interact_empty));
                        listView.addFooterView(emptyFooterView, null, false);
                        adapter = new InteractRecordAdapter(context, recordBeans);
                        listView.setAdapter(adapter);
                    }
                    return;
                }
                List<InteractRecordBean> beans = new ArrayList<>();
                totalCount = response.getInfo().getTotal();


                for (int i = 0; i < response.getInfo().getData().size(); i++) {
                    try {
                        // Each record's ext is a JSON string parsed into a bean. A malformed
                        // record throws, and the catch drops only that record before the loop
                        // continues.
                        InteractRecordEntity entity = response.getInfo().getData().get(i);
                        InteractRecordBean bean = new Gson().fromJson(entity.getExt(), InteractRecordBean.class);
                        // Nested guess JSON is parsed only for type 5 with guess info. A
                        // non-numeric type throws here and skips that record.
                        if (bean.getGuessInfo() != null && Integer.parseInt(bean.getType()) == 5) {
                            InteractRecordBean.GuessInfo guessInfo = new Gson().fromJson(bean.getGuessInfo(), InteractRecordBean.GuessInfo.class);
                            bean.setGuessBean(guessInfo);
                        }
                        // The creation time comes from the entity, not from the ext JSON.
                        bean.setCreateTime(entity.getCreateTime());
                        beans.add(bean);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                setSuccessData(beans);

            }

            @Override
            public void onRequestFail(int requestCode, Response error) {
                // This call site always passes true, so the error footer is attached and the
                // adapter reset.
                showRequestError(true, error);
            }

        });

    }


    private void setSuccessData(List<InteractRecordBean> beans) {
        // Hides the loading state and shows the content before the list is filled.
        onViewHide();
        release();
        showSubViews();

        if (adapter == null) {
            recordBeans.addAll(beans);
            // Sorting must come before the adapter is built, because sortRecords swaps recordBeans
            // for a new list.
            sortRecords();
            adapter = new InteractRecordAdapter(context, recordBeans);
            listView.setAdapter(adapter);
        } else {
            recordBeans.clear();
            // After clear the size is 0, so the beans are added whenever totalCount is above zero.
            // A totalCount of 0 leaves the list empty even when beans arrived.
            if (recordBeans.size() < totalCount) {
                recordBeans.addAll(beans);
            }

            sortRecords();
            // The adapter is given the new reference produced by sortRecords, then redraws.
            adapter.setRecords(recordBeans);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Moves records with status 2 auctioned within the last hour to the front.
     */
    private void sortRecords() {
        // The relative order within both groups is kept. B (status 1), then A (status 2, 30 min
        // ago, 1,800,000 ms), then C (status 2, 2 h ago, 7,200,000 ms) becomes A, B, C. An auction
        // time in the future gives a negative difference, so that record is moved too. A parse
        // result of -1 is never moved.
        List<InteractRecordBean> recordBeans2 = new ArrayList<InteractRecordBean>();
        Iterator<InteractRecordBean> iterator = recordBeans.iterator();
        while (iterator.hasNext()) {
            InteractRecordBean bean = iterator.next();
            long currentTime = System.currentTimeMillis();
            long auctionTime = TimeUtils.parseTime(bean.getAuctionTime());

            if (bean.getStatus() == 2 && auctionTime != -1 && currentTime - auctionTime < 1 * 60 * 60 * 1000) {
                recordBeans2.add(bean);
                iterator.remove();
            }
        }
        recordBeans2.addAll(recordBeans);
        // The field now points to a new list. An adapter built earlier keeps the old list until
        // setRecords or a new adapter receives this one.
        recordBeans = recordBeans2;
    }


    private void showRequestError(boolean clearData, Response error) {
        // The adapter always wraps the current records, so the records shown before the error stay
        // in the list.
        adapter = new InteractRecordAdapter(context, recordBeans);
        onViewHide();
        showSubViews();

        if (error == null) {
            errorFooterView = createEmptyView(context.getString(R.string.unknow));
        } else {
            errorFooterView = createEmptyView(StringUtils.format(context.getString(R.string.error), error.getMsg(), error.getCode()));
        }

        // With clearData false the footer view is built but never attached, and only a toast
        // appears.
        if (!clearData) {
            new MessageToast(context).show(context.getString(R.string.err_msg), Toast.LENGTH_SHORT);
            return;
        }
        listView.addFooterView(errorFooterView);
        listView.setAdapter(adapter);
    }


    private void bindHeaderViews() {
        timeOne = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_one);
        timeTwo = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_two);
        timeThree = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_three);
        timeFour = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_four);
        timeFive = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_five);
        timeSix = (TextView) headerView.findViewById(R.id.tv_auciton_product_count_time_six);
        timeLayout = (LinearLayout) headerView.findViewById(R.id.auction_product_time_ll);
        headLayout = (RelativeLayout) headerView.findViewById(R.id.head);
        headLayout.setVisibility(View.VISIBLE);
        refreshImg = (ImageView) headerView.findViewById(R.id.refresh_img);
        // Refresh clears the records area and requests the records again. The product grid is not
        // requested again here.
        refreshImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewShow();
                hideSubViews();
                release();
                onPause();
                removeFooterViews();
                getInteractRecordInfo();
            }
        });
        // The title cover is shown only when the first notice entry has one. Otherwise the image
        // keeps its current visibility.
        if (auctionInfo != null && auctionInfo.getNotice() != null && !ListUtils.isEmpty(auctionInfo.getNotice().getData()) && auctionInfo.getNotice().getData().get(0) != null && auctionInfo.getNotice().getData().get(0).getTitlecover() != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setImage(auctionInfo.getNotice().getData().get(0).getTitlecover());
        }
        // The timer below calls getCountTime again, so its length can differ from this value by
        // about a second.
        int time = getCountTime();
        setTextTime(TimeUtils.formatCountdown(time));


        // Zero or less means the target has passed. No timer starts, and the digits show that
        // value as formatted.
        if (time > 0) {
            // getCountTime's targets lie at most about a day ahead, and 86400 s gives 86,400,000
            // ms, well within int range for this product.
            countDownTimer = new CountDownTimer(getCountTime() * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks reach setTextTime through handler case 1005. Pending ticks are dropped
                    // when the handler is cleared on detach.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1005;
                        msg.arg1 = (int) millisUntilFinished;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFinish() {
                    // The refetch is posted only while LiveInteractActivity is the top activity in
                    // ActivityStack. Otherwise the end is just logged.
                    if (ActivityStack.getInstance().getTopActivity().getClass().equals(LiveInteractActivity.class)) {
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 1002;
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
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
     * The current time is shifted by serverClockOffset, but the target is built on the local date.
     * startTime1 and startTime2 are whole hours. With 12 and 20, server time 10:30 aims at today
     * 12:00 for 5400 s, 15:00 aims at today 20:00 for 18000 s, and 21:00 aims at tomorrow 12:00
     * for 54000 s. A missing notice, an empty list or a non-numeric hour falls back to
     * getCountTime2.
     */
    private int getCountTime() {
        long curTime = System.currentTimeMillis() + serverClockOffset;
        Date curDate = new Date(curTime);
        Date finalDate = new Date();
        Calendar cal = new GregorianCalendar();
        try {
            if (curDate.getHours() < Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1())) {
                finalDate.setHours(Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1()));
                // Minutes and seconds are zeroed, but the milliseconds of now remain. The integer
                // division in the return truncates them toward zero.
                finalDate.setMinutes(0);
                finalDate.setSeconds(0);
                cal.setTime(finalDate);
                cal.add(Calendar.DAY_OF_MONTH, 0);
                finalDate = cal.getTime();
                LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());
            } else if (curDate.getHours() >= Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime2())) {
                finalDate.setHours(Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1()));
                finalDate.setMinutes(0);
                finalDate.setSeconds(0);
                cal.setTime(finalDate);
                // This adds one day, so the target becomes startTime1 on the next date. The adds
                // of 0 in the other branches leave the date unchanged.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                finalDate = cal.getTime();
                LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());
            } else {
                finalDate.setHours(Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime2()));
                finalDate.setMinutes(0);
                finalDate.setSeconds(0);
                cal.setTime(finalDate);
                cal.add(Calendar.DAY_OF_MONTH, 0);
                finalDate = cal.getTime();
                LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getCountTime2();
        }
        return (int) ((finalDate.getTime() - curTime) / 1000);
    }


    /**
     * This uses fixed hours 12 and 20. Before 12 the target is today 12:00. After hour 20, meaning
     * 21:00 onward, it is tomorrow 12:00. Otherwise it is the notice start hour if that start is
     * still ahead, else today 20:00. If parsing fails in that branch, the target stays the
     * unmodified local now, which gives roughly -serverClockOffset/1000 seconds.
     */
    public int getCountTime2() {
        // Same clock as getCountTime. Hours 12 and 20 themselves fall into the middle branch.
        long curTime = System.currentTimeMillis() + serverClockOffset;
        Date curDate = new Date(curTime);
        Date finalDate = new Date();
        Calendar cal = new GregorianCalendar();
        if (curDate.getHours() < 12) {
            finalDate.setHours(12);
            finalDate.setMinutes(0);
            finalDate.setSeconds(0);
            cal.setTime(finalDate);
            cal.add(Calendar.DAY_OF_MONTH, 0);
            finalDate = cal.getTime();
            LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());

        } else if (curDate.getHours() > 20) {
            finalDate.setHours(12);
            finalDate.setMinutes(0);
            finalDate.setSeconds(0);
            cal.setTime(finalDate);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            finalDate = cal.getTime();
            LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());
        } else {
            try {
                // The full start timestamp is parsed, but only its hour is applied to today. A
                // start of 17:30:00 still ahead at 14:00 gives today 17:00:00, which is 10800 s.
                if (auctionInfo != null && timeFormat.parse(auctionInfo.getNotice().getData().get(0).getStartTime()).getTime() >= curTime) {
                    finalDate.setHours(timeFormat.parse(auctionInfo.getNotice().getData().get(0).getStartTime()).getHours());
                    finalDate.setMinutes(0);
                    finalDate.setSeconds(0);
                    cal.setTime(finalDate);
                    cal.add(Calendar.DAY_OF_MONTH, 0);
                    finalDate = cal.getTime();
                    LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());
                } else {
                    finalDate.setHours(20);
                    finalDate.setMinutes(0);
                    finalDate.setSeconds(0);
                    cal.setTime(finalDate);
                    cal.add(Calendar.DAY_OF_MONTH, 0);
                    finalDate = cal.getTime();
                    LogUtil.debug(TAG, "今天中午时间毫秒-->" + finalDate.getTime() + "normal time-->" + timeFormat.format(finalDate).toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return (int) ((finalDate.getTime() - curTime) / 1000);
    }


    /**
     * The string needs at least six characters. "abcdef" puts "a" in timeOne through "f" in
     * timeSix. Anything past the sixth character is not shown, and a shorter string throws.
     */
    protected void setTextTime(String time) {

        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    timeOne.setText(time.subSequence(0, 1));
                    break;
                case 1:
                    timeTwo.setText(time.subSequence(1, 2));
                    break;
                case 2:
                    timeThree.setText(time.subSequence(2, 3));
                    break;
                case 3:
                    timeFour.setText(time.subSequence(3, 4));
                    break;
                case 4:
                    timeFive.setText(time.subSequence(4, 5));
                    break;
                case 5:
                    timeSix.setText(time.subSequence(5, 6));
                    break;

                default:
                    break;
            }
        }
    }

    private void getDataFromPlatform() {

        // Success hands the raw body text to parseStaticData, and an error goes to setError.
        staticRequest = new ApiRequest<>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object result) {
                parseResponse((String) result);
            }

            public void parseResponse(String result) {

                parseStaticData(result);
            }

            @Override
            public void responseError(Response error) {
                setError(error);

            }
        });

        // The product list path follows the server-adjusted hour. Before startTime1 it uses
        // commoditylist1. From startTime2 on, as getCountTime, it uses commoditylist3. Otherwise it
        // uses commoditylist2. Without usable notice data it falls back to one of two fixed paths
        // chosen by DEFAULT_TIME.
        Map<String, String> params = new HashMap<>();
        // Uses the same server-adjusted hour and the same startTime1 and startTime2 boundaries as
        // getCountTime, so the product list matches the session being counted to.
        Date curDate = new Date(System.currentTimeMillis() + serverClockOffset);
        try {
            if (curDate.getHours() < Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1())) {
                params.put("path", auctionInfo.getNotice().getData().get(0).getCommoditylist1());
            } else if (curDate.getHours() >= Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime2())) {
                params.put("path", auctionInfo.getNotice().getData().get(0).getCommoditylist3());
            } else {
                params.put("path", auctionInfo.getNotice().getData().get(0).getCommoditylist2());
            }
        } catch (Exception e) {
            // Reached when auctionInfo, its notice or the first notice entry is missing, or an
            // hour is not numeric.
            params.put("path", TimeUtils.isAfterTime(DEFAULT_TIME) ? "/clt4/4G/2015xzym/mrxtsp/index.json" : "/clt4/4G/2015xzym/jrxtsp/index.json");
            e.printStackTrace();
        }

        AppState.getInstance().getRequestQueue().add(staticRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params)));
    }

    private void parseStaticData(String params) {
        // A null or empty body hides the time row and shows an empty-goods view in the grid.
        if (params == null || TextUtils.isEmpty(params)) {
            timeLayout.setVisibility(View.GONE);
            gridView.setEmptyView(findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), new Object[]{"商品信息"})));
            return;
        }
        try {
            // The anonymous TypeToken keeps the full generic type, so Gson can build the nested
            // lists.
            staticEntity = new Gson().fromJson(params, new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
            }.getType());
            // The argument type selects the static-entity overload of setSuccessData, not the
            // records one.
            setSuccessData(staticEntity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "StaticData:" + params);
            timeLayout.setVisibility(View.GONE);
            gridView.setEmptyView(findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), new Object[]{"商品信息"})));
        }
    }


    private void setSuccessData(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> data) {
        onViewHide();
        // With no children the time row is hidden and the empty view gets a blank label.
        if (ListUtils.isEmpty(data.getChildren())) {
            timeLayout.setVisibility(View.GONE);
            gridView.setEmptyView(findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), new Object[]{""})));

            return;
        }
        showSubViews();
        if (productAdapter == null) {
            // Only the first child's data is shown. The adapter is created once, and later loads
            // replace its items.
            productAdapter = new AuctionProductAdapter(context, data.getChildren().get(0).getData());
            gridView.setAdapter(productAdapter);
        } else {
            productAdapter.setItems(data.getChildren().get(0).getData());
        }


    }

    private void setError(Response error) {
        // Hides the time row and the content before showing any error view.
        timeLayout.setVisibility(View.GONE);
        onViewHide();
        hideSubViews();
        // A null error only hides the views. No error view or retry target appears.
        if (error != null) {
            View v = StateViewManager.getInstance().showError(headerView, StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), error.getMsg(), error.getCode()));
            v.requestFocus();
            // Tapping the error view reaches onClick, which requests the products again.
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Removes the error view over the header, then reloads only the product grid.
        StateViewManager.getInstance().hideError(headerView);
        hideSubViews();
        getDataFromPlatform();

    }

    /**
     * Sets the offset read by getCountTime, getCountTime2 and getDataFromPlatform. A call here has
     * no effect on a countdown that is already running.
     */
    public void setServerClockOffset(long offset) {
        this.serverClockOffset = offset;
    }
}
