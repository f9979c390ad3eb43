/*
 * Shows one fixed-price flash-sale item inside the live interaction screen and drives its
 * countdown, purchase and payment. The constructor resolves the current activity from the entity
 * list, then refreshCountdown fills the product views, works out the remaining time and hands
 * timerHandler to dataHelper.startCountDown. timerHandler redraws the four countdown digits on
 * messages 1001 and 1002. On 1002 it also re-requests activities or recomputes the countdown,
 * while 1003 and 1004 either restart this view, switch the host screen or pass the result to the
 * AuctionListener. The submit button sends the purchase at the cached price in fen, and a
 * successful reply creates an order and opens the payment activity. lastTickTime is shared by the
 * constructor, refreshCountdown and the handler to subtract the time elapsed since the last tick.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.MyOrderPayActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.PersionOrderMod;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ResizeLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 一口价抢拍视图
 */
public class FixedPriceView extends BaseAuctionView implements View.OnClickListener, ResizeLayout.OnResizeListener {

    private String tag = getClass().getSimpleName();
    /**
     * Reports layout size changes to onResize, which uses large height changes to detect the soft
     * keyboard.
     */
    private ResizeLayout resizeLayout;
    /** 数据实体 */
    private BaseEntity<List<AuctionActivityInfo>> auctionEntity;
    /** 活动对象 */
    private AuctionActivityInfo activityInfo;
    private TextView productName, productPrice, productCountText, productUnitText, productCountView, productDetailText,
            fixedPriceText, productRuleText;
    private LinearLayout productLayout;
    private MyImageView productImage;
    private TextView countTimeHint, discountText;
    private TextView guessTimeOne, guessTimeTwo, guessTimeThree, guessTimeFour;
    private Button submitButton;
    private TextView guessHint;
    private LinearLayout guessLayout, successListLayout, guessTimeLayout, progressLayout;
    /**
     * Passed both to the countdown and to the activity refresh request, so both work on the same
     * session.
     */
    private String sessionId;
    /** 价格 */
    private DecimalFormat priceFormat = new DecimalFormat("###.00");
    /** 商品价格，单位（分） */
    private int price = 0;
    /**
     * Parses the server time string when computing serverClockOffset; dates in any other pattern
     * throw and end in the catch of refreshCountdown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FixedPriceView(Context context, FragmentActivity parentActivity, BaseEntity<List<AuctionActivityInfo>> auctionEntity,
            String sessionId, long lastTickTime, AuctionListener callback) {
        super(context, parentActivity, callback);

        // activityContext is the context later cast to LiveInteractActivity for navigation and for the
        // hidden state.
        this.activityContext = context;
        this.auctionEntity = auctionEntity;
        this.sessionId = sessionId;
        this.lastTickTime = lastTickTime;
        // findViews must run before the two calls below, because they write into the views it
        // looks up.
        findViews();
        parseActivityInfo();
        refreshCountdown();

    }

    /**
     * 解析当前活动对象<AuctionActivityInfo>
     * 
     */
    private void parseActivityInfo() {
        try {
            if (auctionEntity != null && auctionEntity.getInfo() != null) {

                // On any parse failure the exception is only printed and activityInfo keeps its
                // previous value, which may still be null on first construction.
                activityInfo = dataHelper.parse((List<AuctionActivityInfo>) auctionEntity.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 刷新倒计时 */
    private void refreshCountdown() {
        // Any exception here, including a missing activity or server time, goes to the catch
        // below, which hides the countdown and reports a null entity to the callback.
        try {
            // 计算服务器当前时间与app时间差
            serverClockOffset = dateFormat.parse(activityInfo.getServerTime()).getTime() - lastTickTime;
            // 活动内容不完整
            if (activityInfo == null || activityInfo.getExt() == null) {

                guessTimeLayout.setVisibility(View.GONE);
                callback.onUpdate(null, lastTickTime);
                return;
            }

            /** 活动剩余时间 */
            long time = 0;

            // 设置折扣
            if (activityInfo.getExt().getCommodityInfo().getDiscount() != 0) {

                discountText.setText(activityInfo.getExt().getCommodityInfo().getDiscount() + "折");

            } else {

                discountText.setVisibility(View.GONE);
            }

            // playType 1 counts down to the end time and enables submitting; playType 2 counts
            // down to the start time with submitting disabled. Any other playType leaves time at 0
            // and skips the view setup.
            if (activityInfo.getPlayType() == 1) {

                // Example: end 10:00:00 and server time 09:59:00 give 60000 ms. If the last tick
                // was 3000 ms ago this leaves 57000 ms, shown as 57 seconds. A lastTickTime of
                // 1000 or less counts as no earlier tick, so nothing is subtracted.
                time = TimeUtils.parseTime(activityInfo.getEndTime())
                        - TimeUtils.parseTime(activityInfo.getServerTime())
                        - (lastTickTime > 1000 ? System.currentTimeMillis() - lastTickTime : 0);
                // The int cast binds to time before the division by 1000.
                setTextTime(TimeUtils.formatCountDown((int) time / 1000));

                setViewByType(true);
                submitButton.setText(activityContext.getString(R.string.fixed_price_submit));
                countTimeHint.setText("离结束还有:");
                LogUtil.info(tag, " ***** 正在抢拍中 ***** ");
            } else if (activityInfo.getPlayType() == 2) {

                time = TimeUtils.parseTime(activityInfo.getStartTime())
                        - TimeUtils.parseTime(activityInfo.getServerTime())
                        - (lastTickTime > 1000 ? System.currentTimeMillis() - lastTickTime : 0);
                setTextTime(TimeUtils.formatCountDown((int) time / 1000));

                setViewByType(false);
                submitButton.setText(activityContext.getString(R.string.pre_guess_price_submit));

                countTimeHint.setText("离开始还有:");
                LogUtil.info(tag, "***** 离抢拍开始时间还有****" + time / 1000L + "秒");
            }
            LogUtil.info(tag, " ***** time--> ***** " + TimeUtils.formatCountDown((int) time / 1000));

            // Stamps the moment the countdown starts, so the next recalculation can subtract only
            // the time that has passed since now.
            lastTickTime = System.currentTimeMillis();

            dataHelper.startCountDown(activityInfo, time, sessionId, timerHandler, 1000, 1000);
        } catch (Exception e) {
            LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
            e.printStackTrace();
            guessTimeLayout.setVisibility(View.GONE);
            callback.onUpdate(null, lastTickTime);
        }

    }

    /**
     * 根据playType设置播放内容
     * 
     * @param isPlaying
     *            true 正在进行中，false 预告
     */
    private void setViewByType(boolean isPlaying) {
        // The countdown row is only made visible for the preview; while playing it keeps whatever
        // visibility it already had.
        if (!isPlaying) {
            guessTimeLayout.setVisibility(View.VISIBLE);
        }

        // Submitting is only possible while the sale is running, and onClick additionally requires
        // a nonzero price.
        submitButton.setEnabled(isPlaying);

        // 点击商品详情
        productLayout.setOnClickListener(this);

        productName.setText(activityInfo.getName());
        productPrice.setText(priceFormat.format(activityInfo.getExt().getCommodityInfo().getMarketprice() / 100));

        // 商品价格（分）
        price = activityInfo.getExt().getCommodityInfo().getPrice();

        // 商品个数
        int count = activityInfo.getExt().getCommodityInfo().getCount();
        String unit = activityInfo.getExt().getCommodityInfo().getUnit();
        productCountText.setText(String.valueOf(count));
        productUnitText.setText(unit);
        SpannableString ss1 = new SpannableString("一口价:");
        // The label and the unit are sized at 12 dp converted to pixels, while the price span
        // below uses the dip flag to get 20 dp directly.
        ss1.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(12)), 0, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Example: 1990 fen becomes 19.9 and is formatted as "19.90". With "###.00" a value under
        // one yuan such as 50 fen prints as ".50", with no leading zero.
        SpannableString ss2 = new SpannableString(priceFormat.format(price / 100.0));
        ss2.setSpan(new AbsoluteSizeSpan(20, true), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString ss3 = new SpannableString("元");
        ss3.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(12)), 0, ss3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ss1).append(ss2).append(ss3);

        fixedPriceText.setText(builder);
        productRuleText
                .setOnClickListener(this);

        // 商品图片宽高自适应
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        // The image is square, with both sides set to a quarter of getScreenWidth().
        params.width = StateViewManager.getInstance().getScreenWidth() / 4;
        params.height = StateViewManager.getInstance().getScreenWidth() / 4;
        productImage.setLayoutParams(params);
        // Image sizing comes first, so the image loads into the square set above.
        productImage.setImage(activityInfo.getExt().getCommodityInfo().getPic());

    }

    /** 倒计时及活动更新 Handler */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 1001 and 1002 carry the remaining milliseconds in arg1; 1003 carries a new
            // entity in obj, and 1004 signals a failed update.
            switch (msg.what) {
            case 1001:

                // Rounds to whole seconds: an arg1 of 59600 ms gives 59.6, rounded to 60. The
                // digits are only redrawn while the countdown row is showing.
                if (guessTimeLayout.getVisibility() == View.VISIBLE)
                    setTextTime(TimeUtils.formatCountDown(Math.round((float) msg.arg1 / 1000)));

                break;
            case 1002:
                // 更新拍卖时间
                if (guessTimeLayout.getVisibility() == View.VISIBLE)
                    setTextTime(TimeUtils.formatCountDown(Math.round((float) msg.arg1 / 1000)));

                lastTickTime = System.currentTimeMillis();

                // A running sale asks for fresh activities, and the reply comes back to this
                // handler. A preview instead recomputes locally by moving the server time forward.
                if (activityInfo.getPlayType() == 1) {
                    dataHelper.requestActivities(sessionId, timerHandler);
                } else {
                    /** 服务器时间不早于预告时间则置为开始时间，否则置为预告时间 */
                    if (TimeUtils.parseTime(activityInfo.getServerTime())
                            - TimeUtils.parseTime(activityInfo.getExt().getPreTime()) >= 0) {
                        // Once the server time has reached the preview time, it is set to the
                        // start time. With the start time as server time, refreshCountdown then
                        // computes about zero seconds left to the start.
                        activityInfo.setServerTime(activityInfo.getStartTime());
                        // 解析当前活动对象
                        parseActivityInfo();
                        // 重置倒计时
                        refreshCountdown();
                    } else {
                        // Before the preview time, the server time jumps to the preview time, so
                        // the next countdown runs from the preview time to the start.
                        activityInfo.setServerTime(activityInfo.getExt().getPreTime());
                        // 解析当前活动对象
                        parseActivityInfo();
                        // 重置倒计时
                        refreshCountdown();
                    }

                }

                break;
            case 1003:
                LogUtil.debug("AuctionView", "MESSAGE_UPDATE_NEXT_AUCTION ");

                // The pending tick messages and the shared CountDownManager instance are cleared
                // before the new entity is parsed. This stops the old countdown from writing into
                // the views the new one is about to fill.
                timerHandler.removeMessages(1000);
                timerHandler.removeMessages(1001);

                if (CountDownManager.getInstance() != null) {

                    CountDownManager.getInstance().cancel();
                    CountDownManager.release();
                }

                auctionEntity = (BaseEntity) msg.obj;
                parseActivityInfo();

                // Only type 10 with an active playType (not 0 or 3) is shown again in this view.
                // Type 9 goes to the host activity's auction display, and anything else is handed
                // back through the callback.
                if (activityInfo.getType() == 10
                        && activityInfo.getPlayType() != 0
                        && activityInfo.getPlayType() != 3) {

                    refreshCountdown();

                    ((LiveInteractActivity) context).setSelectedIndex(10);
                    showRecordFragment();
                } else if (activityInfo.getType() == 9) {

                    ((LiveInteractActivity) context).showAuctionInfo(auctionEntity, (((List<AuctionActivityInfo>) auctionEntity.getInfo())
                            .indexOf(activityInfo)));
                } else {
                    callback.onUpdate(auctionEntity, lastTickTime);
                }
                break;
            case 1004:
                LogUtil.debug("AuctionView", "MESSAGE_UPDATE_FAILURE ");
                // Same teardown as for a new entity, then the countdown row is hidden and a null
                // entity tells the callback that no activity is available.
                timerHandler.removeMessages(1000);
                timerHandler.removeMessages(1001);
                if (CountDownManager.getInstance() != null) {

                    CountDownManager.getInstance().cancel();
                    CountDownManager.getInstance();
                    CountDownManager.release();
                }
                guessTimeLayout.setVisibility(View.GONE);
                callback.onUpdate(null, lastTickTime);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Cast to LiveInteractActivity for navigation, the host handler and the hidden state. It must
     * therefore be that activity whenever those paths run.
     */
    private Context activityContext;

    /**
     * Wall-clock time of the last countdown start or tick. Values of 1000 or less are treated as
     * no previous tick in refreshCountdown.
     */
    private long lastTickTime;

    /**
     * Reads parentView, which initLayout assigns. Some views are looked up through parentView and
     * others through this view's own findViewById.
     */
    private void findViews() {
        countTimeHint = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
        productLayout = (LinearLayout) parentView.findViewById(R.id.product_layout);
        productName = (TextView) parentView.findViewById(R.id.tv_product_name);
        productPrice = (TextView) parentView.findViewById(R.id.tv_product_price);
        productImage = (MyImageView) parentView.findViewById(R.id.product_img);
        guessTimeOne = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_one);
        guessTimeTwo = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_two);
        guessTimeThree = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_three);

        guessTimeFour = (TextView) parentView.findViewById(R.id.tv_guess_product_count_time_four);

        resizeLayout = (ResizeLayout) parentView.findViewById(R.id.auction_layout);
        discountText = (TextView) parentView.findViewById(R.id.tv_fixed_discount);
        resizeLayout.setOnResizeListener(this);

        ScrollView sv = (ScrollView) parentView.findViewById(R.id.auction_scrollview);
        // productCountText and productCountView are looked up by the same id, so they refer to the
        // same view.
        productCountText = (TextView) findViewById(R.id.tv_product_count);
        productUnitText = (TextView) findViewById(R.id.tv_product_count_unit);
        productCountView = (TextView) findViewById(R.id.tv_product_count);
        productDetailText = (TextView) findViewById(R.id.tv_product_detail);
        fixedPriceText = (TextView) findViewById(R.id.tv_fixed_price);
        productRuleText = (TextView) findViewById(R.id.tv_product_rule);

        submitButton = (Button) parentView.findViewById(R.id.btn_guess_price_submit);
        // 竞拍
        submitButton.setOnClickListener(this);
        guessHint = (TextView) parentView.findViewById(R.id.tv_guess_hint);

        guessHint.setTextColor(Color.RED);
        guessTimeLayout = (LinearLayout) parentView.findViewById(R.id.guess_count_time_ll);
        successListLayout = (LinearLayout) parentView.findViewById(R.id.auction_success_list_ll);
        // Shown by goToPay while the order is being created.
        progressLayout = (LinearLayout) parentView.findViewById(R.id.fixed_price_progress);
        // 拦截进度层的触摸事件
        progressLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps from reaching the controls under the progress
                // layer while it is visible.
                return true;
            }
        });
    }

    /**
     * Splits the countdown text over four single-character views; for example "0457" shows 0, 4, 5
     * and 7. The string needs at least four characters, otherwise subSequence throws
     * IndexOutOfBoundsException.
     */
    protected void setTextTime(String time) {

        for (int i = 0; i < 4; i++) {
            switch (i) {
            case 0:
                guessTimeOne.setText(time.subSequence(0, 1));
                break;
            case 1:
                guessTimeTwo.setText(time.subSequence(1, 2));
                break;
            case 2:
                guessTimeThree.setText(time.subSequence(2, 3));
                break;
            case 3:
                guessTimeFour.setText(time.subSequence(3, 4));
                break;

            default:
                break;
            }
        }

    }

    /**
     * Inflates the fixed-price layout into this view, and setParentView registers the result as
     * parentView, which findViews depends on.
     */
    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.interactive_fixed_price,
                this);
        setParentView(parentView);

    }

    /**
     * Re-checks before sending that the activity is still type 10 and that its commodity price
     * equals the price shown to the user. If either differs, the user gets a failure toast and
     * nothing is sent.
     */
    @Override
    public void onChangeBatch() {
        try {
            if ((activityInfo.getType() != 10
                    || activityInfo.getExt().getCommodityInfo().getPrice() != price)) {
                new MessageToast(context).show(getResources().getString(R.string.guessFailed), 1);
                return;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Sends the price in fen and the commodity id as strings, along with the activity name as
        // an extra parameter.
        requester.submitInteract(activityInfo.getActivityId(), activityInfo.getType(), TimeUtils.currentTimestamp(), price + "", "" + activityInfo
                .getExt().getCommodityInfo().getId(), activityInfo.getExt().getCommodityInfo().getName(), new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestType, Object info) {
                handleSuccess(requestType, (ResponseInfo) info);

            }

            public void handleSuccess(int requestType, ResponseInfo info) {

                // A response code of 0 means success. Any other code or a null info shows the
                // generic failure toast.
                if (info != null && info.getCode() == 0) {// 成功

                    // On success the participation records are refreshed before the order is created
                    // and the payment page opens.
                    showRecordFragment();
                    goToPay();
                } else {

                    new MessageToast(context).show(getResources().getString(R.string.guessFailed),
                            1);
                }

                // Re-enables the button that onClick disabled before the request, on both success
                // and failure.
                submitButton.setEnabled(true);
            }

            @Override
            public void onRequestFail(int requestType, Response response) {

                // 处理失败
                if (response != null) {
                    // Code 1 opens the bid-failure dialog, whose click handler does nothing. Other
                    // failures show the server message when one is present.
                    if (response.getCode() == 1) {

                        dataHelper.showBidFailDialog(true, new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else if (response.getMsg() != null) {
                        new MessageToast(context).show(response.getMsg(), 1);
                    }
                }

                submitButton.setEnabled(true);
            }

        }, new BasicNameValuePair("activityName", activityInfo.getName()));
    }

    /**
     * 根据 CommodityInfo 生成订单 并打开支付页面
     */
    protected void goToPay() {
        // The touch-blocking progress layer stays up until the order request succeeds or fails.
        progressLayout.setVisibility(View.VISIBLE);
        new PersionOrderMod().createPayOrder(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestType, Object info) {
                handleSuccess(requestType, (ResponseInfo) info);

            }

            public void handleSuccess(int requestType, ResponseInfo<MyOrder> info) {
                progressLayout.setVisibility(View.GONE);
                Intent intent = new Intent(activityContext, MyOrderPayActivity.class);
                // The order object from the response is passed to the payment activity under the
                // key "KEY_ORDER".
                intent.putExtra("KEY_ORDER", info.getInfo());
                activityContext.startActivity(intent);
            }

            @Override
            public void onRequestFail(int requestType, Response response) {

                if (response.getMsg() != null) {
                    new MessageToast(context).show(response.getMsg(), 1);
                }
                progressLayout.setVisibility(View.GONE);
            }

        }, activityInfo.getExt().getCommodityInfo().getId(), price, activityInfo.getActivityId(), activityInfo
                .getExt().getCommodityInfo().getName());

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_guess_price_submit) {

            // A price of 0 means the commodity was never loaded, so the tap is ignored. Disabling
            // the button first prevents a second submission until a callback re-enables it.
            if (price != 0) {
                submitButton.setEnabled(false);
                onChangeBatch();
            }

        } else if (i == R.id.comment_sender_btn) {
            CommonUtils.hideKeyboard(parentView);

        } else if (i == R.id.product_layout) {
            CommonUtils.hideKeyboard(productLayout);
            // What 1 asks the host handler to open the commodity page. The bundle carries the
            // commodity URL under "rule" and the name under "commidityName".
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putString("rule", activityInfo.getExt().getCommodityInfo().getCommodityurl());
            b.putString("commidityName", activityInfo.getExt().getCommodityInfo().getName());
            msg.obj = b;

            ((LiveInteractActivity) activityContext).handler.sendMessage(msg);

            ((LiveInteractActivity) activityContext).setHidden(false);
        } else if (i == R.id.tv_product_rule) {
            CommonUtils.hideKeyboard(productRuleText);
            Message msg = new Message();
            // What 0 asks the host handler to open the rules page, titled with the rule link's own
            // text.
            msg.what = 0;
            Bundle b = new Bundle();
            b.putString("rule", activityInfo.getExt().getCommodityInfo().getRuleurl());
            b.putString("name", productRuleText.getText().toString());
            msg.obj = b;

            ((LiveInteractActivity) activityContext).handler.sendMessage(msg);

            ((LiveInteractActivity) activityContext).setHidden(false);
        }

    }

    /**
     * Ignores the first layout, where either width is 0. Only height changes larger than 200 px
     * count as the keyboard moving. For example, 1800 to 1100 px (700 px less) hides the host's
     * views, while a 150 px change does nothing.
     */
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {

        LogUtil.debug(tag, "w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->" + oldh);

        if (oldw == 0 || w == 0) {
            return;
        }

        if (h < oldh && oldh - h > 200) {
            // 键盘弹出
            ((LiveInteractActivity) activityContext).setHidden(true);
        } else if (h > oldh && h - oldh > 200) {
            // 键盘收起
            ((LiveInteractActivity) activityContext).setHidden(false);
        }
    }

    /**
     * After the normal measure, the discount label is capped at three quarters of the product
     * name's measured width; for example, a 400 px name allows up to 300 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        discountText.setMaxWidth((int) (productName.getMeasuredWidth() * 0.75));
    }
}
