/*
 * Fetches a list of items for the fragment's path and shows the first group in a grid, above a
 * six-digit countdown to the next 12:00 noon. onCreateView finds the digit views and starts a
 * one-second CountDownTimer, whose ticks pass through the handler to showCountTime; it then sends
 * a request whose callback feeds parseData and showData, or showError on failure. The countdown
 * reads serverOffset once, so setServerOffset must be called before the view is created for the
 * offset to count. A click on the error view retries the request, and onDestroy cancels the timer.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.AuctionProductAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明 正在竞拍的展示页面。 <br>
 */
public class AuctionProductInFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used by getSecondsToNoon and parseData.
     */
    private static final String TAG = "AreaCode120Fragment";
    
    /**
     * Message codes for the handler below; only MSG_TICK and MSG_UPDATE_FAILURE have a case there,
     * and any other code falls to default and does nothing.
     */
    public static final int MSG_START = 1000, MSG_TICK = 1001, MSG_FINISH = 1002, MSG_REFRESH = 1003,
            MSG_UPDATE_FAILURE = 1004;

    /**
     * Six views, each showing one character of the formatted countdown, filled in order by
     * showCountTime.
     */
    private TextView digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;

    /**
     * Built with no Looper argument, so it runs messages on the thread that constructs the
     * fragment; the CountDownTimer callbacks reach the digit views only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_TICK: // 更新倒计时
                // arg1 carries the milliseconds left and is rounded to whole seconds before
                // formatting, e.g. 3599600 ms becomes 3599.6 and then 3600 s.
                showCountTime(TimeUtils.formatCountdown(Math.round(msg.arg1 / 1000F)));
                break;
            case MSG_UPDATE_FAILURE:
                LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
                // Drops start and tick messages still queued, so no pending tick redraws the
                // digits after the failure.
                handler.removeMessages(MSG_START);
                handler.removeMessages(MSG_TICK);
                break;
            default:
                break;
            }
        }
    };

    private View rootView;

    private MyGridView gridView;

    /**
     * 倒计时开始
     */
    protected CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_auction_fragment_layout, container, false);

        setRootView(rootView);
        gridView = (MyGridView) rootView.findViewById(R.id.free_gridview);
        // Must run before requestData, because it assigns timeLayout, which parseData, showData
        // and showError hide on empty or failed results.
        initCountDown();
        requestData();

        // The cast throws when the host is not LiveInteractActivity, and the catch lets view
        // creation continue in that case.
        try {
            ((LiveInteractActivity) getActivity()).updateTab(0, "抢购");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    };

    /**
     * 倒计时控件
     */
    private void initCountDown() {
        digitOne = (TextView) rootView
                .findViewById(R.id.tv_auciton_product_count_time_one);
        digitTwo = (TextView) rootView
                .findViewById(R.id.tv_auciton_product_count_time_two);
        digitThree = (TextView) rootView
                .findViewById(R.id.tv_auciton_product_count_time_three);
        digitFour = (TextView) rootView
                .findViewById(R.id.tv_auciton_product_count_time_four);
        digitFive = (TextView) rootView
                .findViewById(R.id.tv_auciton_product_count_time_five);
        digitSix = (TextView) rootView
                .findViewById(R.id.tv_auciton_product_count_time_six);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.auction_product_time_ll);
        // Draws the starting value at once, so the digits are not blank until the first tick a
        // second later.
        showCountTime(TimeUtils.formatCountdown(getSecondsToNoon()));

        // The int product is computed before widening to long; one full day, 86400 s, gives
        // 86400000 ms, which is within int range.
        countDownTimer = new CountDownTimer((getSecondsToNoon()) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                
                if (handler != null) {
                    // Posts to the handler instead of touching views here, so the digits are
                    // updated on the handler's thread.
                    Message msg = new Message();
                    msg.what = MSG_TICK;
                    // Narrowing to int is exact for any remaining time below Integer.MAX_VALUE ms,
                    // about 24.8 days, far above a one-day countdown.
                    msg.arg1 = (int) millisUntilFinished;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                // MSG_FINISH is posted only while LiveInteractActivity is the top activity;
                // otherwise only a warning is logged.
                if (ActivityStack.getInstance().getTopActivity().getClass().equals(LiveInteractActivity.class)) {
                    if (handler != null) {
                        Message handleMsg = new Message();
                        handleMsg.what = MSG_FINISH;
                        handleMsg.arg1 = 0;
                        handler.sendMessage(handleMsg);
                    }
                } else {
                    LogUtil.warn("auction", "活动界面已经退出");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 距下一个中午12点的剩余秒数
     * 
     * @return 秒数
     */
    private int getSecondsToNoon() {
        // Device clock shifted by serverOffset in milliseconds, which is 0 until setServerOffset
        // is called.
        long curServTime = System.currentTimeMillis() + serverOffset;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(curServTime);
        Date curDate = new Date();
        int sec;
        Calendar calendar;
        // The hour is read from the offset time d in the default time zone; at or after 12:00 the
        // target is tomorrow's noon, before it today's.
        if (d.getHours() >= 12) { // 是否大于12点
            // The target starts from the unadjusted device clock, and only hour, minute and second
            // are set, so the milliseconds of the current instant stay in it.
            curDate.setHours(12);
            curDate.setMinutes(0);
            curDate.setSeconds(0);
            calendar = new GregorianCalendar();
            calendar.setTime(curDate);
            // Adding a day through Calendar rolls over month and year ends correctly.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            curDate = calendar.getTime();
            LogUtil.debug(TAG, "明日中午时间毫秒-->" + curDate.getTime() + "normal time-->" + format.format(curDate).toString());
        } else {
            curDate.setHours(12);
            curDate.setMinutes(0);
            curDate.setSeconds(0);
            calendar = new GregorianCalendar();
            calendar.setTime(curDate);
            calendar.add(Calendar.DAY_OF_MONTH, 0);
            curDate = calendar.getTime();
            LogUtil.debug(TAG, "今天中午时间毫秒-->" + curDate.getTime() + "normal time-->" + format.format(curDate).toString());
        }
        // Integer division truncates to whole seconds; e.g. at offset time 15:30:00 the target is
        // tomorrow 12:00:00, 20.5 hours ahead, giving 73800, and at 09:00:00 it gives 10800.
        sec = (int) ((curDate.getTime() - curServTime) / 1000);
        return sec;
    }

    /**
     * countTime must have at least six characters, or subSequence throws
     * IndexOutOfBoundsException; character i goes to the i-th digit view.
     */
    protected void showCountTime(String countTime) {
        for (int i = 0; i < 6; i++) {
            switch (i) {
            case 0:
                digitOne.setText(countTime.subSequence(0, 1));
                break;
            case 1:
                digitTwo.setText(countTime.subSequence(1, 2));
                break;
            case 2:
                digitThree.setText(countTime.subSequence(2, 3));
                break;
            case 3:
                digitFour.setText(countTime.subSequence(3, 4));
                break;
            case 4:
                digitFive.setText(countTime.subSequence(4, 5));
                break;
            case 5:
                digitSix.setText(countTime.subSequence(5, 6));
                break;
            default:
                break;
            }
        }
    };

    /**
     * Replaced on every requestData call, including retries from the error view.
     */
    private ApiRequest<DataStaticEntity<List<RecommendData>>> request;

    /**
     * 请求竞拍商品数据
     */
    private void requestData() {
        // A success body is cast to String and passed to parseData; an error goes to showError.
        request = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new com.zalvafen.request.ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object response) {
                responseString((String) response);
            }

            // A helper inside the callback, not an ApiCallback override.
            public void responseString(String fromCache) {
                parseData(fromCache);
            }

            @Override
            public void responseError(Response error) {
                showError(error);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        // getPath from BaseFragment is sent as the path parameter when the default index URL is
        // built.
        map.put("path", getPath());
        AppState.getInstance().getRequestQueue().add(request.createRequest(HttpRequestBuilder.getInstance()
                .buildDefaultIndexUrl(map)));
    }

    private AuctionProductAdapter adapter;

    private LinearLayout timeLayout;

    /**
     * Last parsed response, overwritten on each successful parse.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>,
            List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> staticData;

    /**
     * 解析返回的数据
     * 
     * @param fromCache
     */
    private void parseData(String fromCache) {
        // Null or empty text skips parsing and takes the empty branch below.
        if (fromCache != null && !TextUtils.isEmpty(fromCache)) {
            try {
                // The TypeToken keeps the nested generic type that erasure would otherwise lose,
                // so Gson builds typed lists.
                staticData = new Gson().fromJson(
                        fromCache,
                        new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData,
                                RecommendData, List<RecommendData>, List<RecommendData>,
                                List<DataStaticEntity<List<RecommendData>>>>>() {
                        }.getType());
                showData(staticData);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug(TAG, "StaticData:" + fromCache);
                timeLayout.setVisibility(View.GONE);
                gridView.setEmptyView(createEmptyView(StringUtils.format(
                        StateViewManager.getInstance().getContext()
                                .getString(R.string.empty), getTitle())));
            }
        } else {
            timeLayout.setVisibility(View.GONE);
            gridView.setEmptyView(createEmptyView(StringUtils.format(
                    StateViewManager.getInstance().getContext()
                            .getString(R.string.empty), getTitle())));
        }
    };

    /**
     * 显示商品列表
     * 
     * @param staticData
     */
    private void showData(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,
            List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> staticData) {
        hideLoading();
        // Only the data of the first child is shown; a null or empty children list gives the empty
        // view instead.
        if (!ListUtils.isEmpty(staticData.getChildren())) {
            showContent();
            // The adapter is built once and then given new items through setItems, so a retry
            // reuses the grid's existing adapter.
            if (adapter == null) {
                adapter = new AuctionProductAdapter(getActivity(), staticData.getChildren().get(0).getData());
                adapter.setSource(getTitle());
                gridView.setAdapter(adapter);

            } else {
                adapter.setItems(staticData.getChildren().get(0).getData());
            }
        } else {
            timeLayout.setVisibility(View.GONE);
            gridView.setEmptyView(createEmptyView(StringUtils.format(
                    StateViewManager.getInstance().getContext()
                            .getString(R.string.empty), getTitle())));
        }
    };

    /**
     * 显示错误信息
     * 
     * @param error
     */
    private void showError(Response error) {
        // On any error the countdown is hidden along with the loading and content views.
        timeLayout.setVisibility(View.GONE);
        hideLoading();
        hideContent();
        // With a null error nothing replaces the hidden views.
        if (error != null) {

            View errorView = StateViewManager.getInstance().showError(rootView, StringUtils.format(StateViewManager
                    .getInstance().getContext().getString(R.string.error), error.getMsg(), error.getCode()));
            errorView.requestFocus();
            // A click on the error view retries through onClick.
            errorView.setOnClickListener(this);
        }
    };

    @Override
    public void onClick(View v) {
        // The error view is the only view given this listener in this class, so any click here
        // means retry.
        StateViewManager.getInstance().hideError(rootView);
        hideContent();
        requestData();
    }

    /**
     * Set only through the one-argument constructor, so it stays null when the framework recreates
     * the fragment with the no-argument one.
     */
    protected com.zalvafen.view.AuctionListener listener;

    /**
     * A public no-argument constructor lets Android recreate the fragment when restoring state.
     */
    public AuctionProductInFragment() {
    }

    public AuctionProductInFragment(com.zalvafen.view.AuctionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if called before onCreateView, since initCountDown computes the countdown
     * once.
     */
    public void setServerOffset(long serverOffset) {
        this.serverOffset = serverOffset;
    }

    /**
     * serverOffset is in milliseconds and is added to the device clock in getSecondsToNoon.
     */
    private long unusedTime, serverOffset;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish callbacks once the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
