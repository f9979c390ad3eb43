/*
 * Shows a live auction for one commodity whose price falls by a fixed step every few seconds, with
 * a countdown either to the start (play type 2) or to the end (play type 1). The constructor fills
 * the layout, takes the activity out of the entity, draws the current state and starts the
 * countdown, then loads the user's coupons and earlier bid records in the background. The
 * countdown talks back through auctionHandler: 1001 ticks redraw the time and the falling price,
 * 1002 handles the end of a countdown, 1003 swaps in a new activity list and 1004 hides the
 * countdown. Buying needs at least one coupon in couponRecords; the one at index 0 is shown in the
 * confirm dialog and sent with the bid. A coupon passed to setCoupouResult is also stored in
 * AppState, and initViews applies it again whenever the view is rebuilt.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.video.CouponsActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.InteractRecordEntity;
import com.zalvafen.video.beans.InteractRecordInfo;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UserCouponsInfoResponse;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 竞拍界面
 */
public class AuctionView extends BaseAuctionView implements View.OnClickListener {
    private static final String TAG = "AuctionView";
    private LinearLayout productLayout;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView productPriceHintText;//商品当前价格文本提示
    private MyImageView productImage;
    /**
     * Always prints two decimals but no leading zero below 1, so 0.5 becomes ".50"; the 1001 tick
     * handler prepends "0" for that case.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.00");
    private DecimalFormat preciseFormat = new DecimalFormat("###.000");
    private TextView priceNowText;//当前价格
    private TextView ruleText;//竞拍规则

    private TextView countTimeOne;
    private TextView countTimeTwo;
    private TextView countTimeThree;
    private TextView countTimeFour;
    private TextView countTimeHintText;//距离竞拍开始文本提示
    private LinearLayout countTimeLayout;
    private LinearLayout successListLayout;

    private Button buyButton;//竞拍购买按钮
    private Button prePanicButton; //抵扣券按钮
    private LinearLayout preTicketLayout;//抵扣券布局
    private TextView ticketText; //抵扣券显示金额
    private TextView productCountText;// 竞拍商品数量
    private TextView productCountUnitText;//竞拍商品数量单位
    private TextView productRuleText; //规则文本
    /**
     * Activity picked from auctionEntity by dataHelper.parse; it stays null until
     * refreshAuctionInfo succeeds, and most methods here read it without a null check.
     */
    private AuctionActivityInfo auctionInfo;
    private DialogAuctionFragment auctionDialog;
    /**
     * Price captured when the confirm dialog opens, clamped at 0; it is sent cut to an int with
     * the bid and reset to 0 after a successful bid.
     */
    private double payPrice;
    private String auctionCode;
    /**
     * Held in the same units as getPrice(), which are divided by 100 wherever they are shown; it
     * can go below zero once enough steps have passed.
     */
    private double currentPrice;
    /**
     * Index 0 is the coupon used for the bid: setCouponAction puts the coupon stored in AppState
     * first, and setCoupouResult replaces the list with a single entry.
     */
    private List<Record> couponRecords = new ArrayList<>();//抵扣券列表
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set from serverClockOffset each time the confirm dialog opens and submitted with the bid.
     */
    private String bidTime;
    /**
     * Status "1" coupons whose start and end fall on different days of the month; compared with
     * the count of all status "1" coupons to decide whether to use them or fall back.
     */
    private List<Record> usedCouponRecords = new ArrayList<>();
    /**
     * Set once so the reload from loadCouponRecords into getCoupusTicket happens at most one time
     * per view.
     */
    private boolean couponsReloaded;

    private BaseEntity<List<AuctionActivityInfo>> auctionEntity;
    private String channelId;
    /**
     * Local clock time when the activity data was taken; refreshAuctionState subtracts it from the
     * current time to correct the remaining time, then resets it to now.
     */
    private long localTimeMillis;

    public AuctionView(Context context, FragmentActivity activity, BaseEntity<List<AuctionActivityInfo>> auction,
                       String channeId, long localTime, AuctionListener callback) {
        // The order below matters: initViews must find the child views before refreshAuctionState
        // writes to them, refreshAuctionInfo must set auctionInfo before the state and record
        // requests read it.
        super(context, activity, callback);
        auctionEntity = auction;
        channelId = channeId;
        localTimeMillis = localTime;
        initViews();
        refreshAuctionInfo();
        refreshAuctionState();
        getCoupusTicket();
        getInteractRecordInfo();
    }

    @Override
    public void initLayout() {

        // parentView is set here because initViews looks up the children through it.
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.interactive_auction_view_layout, this);
        setParentView(parentView);// 将要显示出来的View对象设置为父View
    }

    /**
     * Leaves auctionInfo as it was when the entity or its info is null or parsing throws, so a
     * failed refresh keeps showing the previous activity.
     */
    private void refreshAuctionInfo() {
        try {
            if (auctionEntity == null || auctionEntity.getInfo() == null) {
                return;
            }

            auctionInfo = dataHelper.parse(auctionEntity.getInfo());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    private void refreshAuctionState() {
        LogUtil.info(TAG, "delawithDate");

        // Any exception here, including a failed parse of the server time, ends in the catch
        // block, which hides the countdown and reports null to the callback.
        try {
            if (auctionEntity == null || auctionEntity.getInfo() == null) {
                return;
            }

            // serverClockOffset holds the server-minus-local clock offset in milliseconds. A
            // drift above 2 * 60 * 1000 = 120000 ms shows the clock warning, but the view still
            // carries on.
            serverClockOffset = dateFormat.parse(auctionInfo.getServerTime()).getTime() - localTimeMillis;
            if (Math.abs(serverClockOffset) > (2 * 60 * 1000)) {
                new MessageToast(context).show(getResources().getString(R.string.time_duration_compare_server_hint), 1);
            }
            if (auctionInfo == null || auctionInfo.getExt() == null) {
                LogUtil.info(TAG, "活动信息为空 ");
                countTimeLayout.setVisibility(View.GONE);
                callback.onAuctionUpdate(null, localTimeMillis);
                return;
            }
            // Starts from the commodity's base price; only play type 1 lowers it below, and play
            // type 2 shows the base price unchanged.
            currentPrice = auctionInfo.getExt().getCommodityInfo().getPrice() * 100 / 100;
            long time;
            //1抢拍 2.离抢拍
            if (auctionInfo.getPlayType() == 1) {
                hideProductFragment();
                countTimeLayout.setVisibility(View.VISIBLE);
                // Remaining ms = end minus server time minus the time spent since the data
                // arrived; a localTimeMillis of 1000 or less skips the correction. For example end
                // 12:10:00, server 12:00:00 and data received 5000 ms ago give 600000 - 5000 =
                // 595000 ms.
                time = (TimeUtils.parseTime(auctionInfo.getEndTime()) - TimeUtils.parseTime(auctionInfo.getServerTime()) - (localTimeMillis > 1000 ? (System.currentTimeMillis() - localTimeMillis) : 0));
                // Despite its name this is the time already elapsed since the start: with start
                // 11:50:00, end 12:10:00 and 595000 ms left it is 1200000 - 595000 = 605000 ms.
                long endTime = TimeUtils.parseTime(auctionInfo.getEndTime()) - TimeUtils.parseTime(auctionInfo.getStartTime()) - time;
                if (endTime > 0) {
                    // 按已经过去的秒数降价
                    currentPrice = currentPrice - Double.parseDouble(priceFormat.format(endTime / 1000)) * auctionInfo.getExt().getStepSize() / auctionInfo.getExt().getFrequency();

                }
                LogUtil.debug("anction", " *****现在的价格***** " + currentPrice);
                // Passes whole seconds, e.g. 595000 ms becomes 595; the string must have at least
                // four characters for setTextTime.
                setTextTime(TimeUtils.formatCountDown((int) time / 1000));
                buyButton.setEnabled(true);
                buyButton.setText(context.getString(R.string.auction_buy_now));
                countTimeHintText.setText(context.getString(R.string.auction_count_time));

                productNameText.setText(auctionInfo.getName());
                productPriceText.setText("" + priceFormat.format(auctionInfo.getExt().getCommodityInfo().getMarketprice() / 100));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
                // Keeps the product image square at a quarter of the screen width.
                params.width = StateViewManager.getInstance().getScreenWidth() / 4;
                params.height = StateViewManager.getInstance().getScreenWidth() / 4;
                productImage.setLayoutParams(params);
                productImage.setImage(auctionInfo.getExt().getCommodityInfo().getPic());
                int count = auctionInfo.getExt().getCommodityInfo().getCount();
                String countUnit = auctionInfo.getExt().getCommodityInfo().getUnit();
                productCountText.setText(String.valueOf(count));
                productCountUnitText.setText(countUnit);
                updateRuleText();
                // Shares the commodity with the hosting activity through its public field; the
                // 1002 handler clears it again when a countdown ends.
                if (auctionInfo.getExt().getCommodityInfo() != null && context instanceof LiveInteractActivity) {
                    ((LiveInteractActivity) context).commodity = auctionInfo.getExt().getCommodityInfo();
                }

                LogUtil.debug(TAG, " ***** 正在抢拍中 ***** ");


            }
            else if (auctionInfo.getPlayType() == 2) {
                // Before the start the countdown runs to the start time, the buy button stays
                // disabled and the price is the fixed base price.
                countTimeLayout.setVisibility(View.VISIBLE);
                time = (TimeUtils.parseTime(auctionInfo.getStartTime()) - TimeUtils.parseTime(auctionInfo.getServerTime()) - (localTimeMillis > 1000 ? (System.currentTimeMillis() - localTimeMillis) : 0));

                setTextTime(TimeUtils.formatCountDown((int) time / 1000));
                buyButton.setEnabled(false);
                countTimeHintText.setText(context.getString(R.string.auction_count_time_future));
                buyButton.setText(context.getString(R.string.auction_buy_later));
                setTextPrice("￥" + priceFormat.format((auctionInfo.getExt().getCommodityInfo().getPrice()/100)));
                productNameText.setText(auctionInfo.getName());
                productPriceText.setText("" + priceFormat.format((auctionInfo.getExt().getCommodityInfo().getPrice()/100)));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
                params.width = StateViewManager.getInstance().getScreenWidth() / 4;
                params.height = StateViewManager.getInstance().getScreenWidth() / 4;
                productImage.setLayoutParams(params);
                productImage.setImage(auctionInfo.getExt().getCommodityInfo().getPic());
                int count = auctionInfo.getExt().getCommodityInfo().getCount();
                String countUnit = auctionInfo.getExt().getCommodityInfo().getUnit();
                productCountText.setText(String.valueOf(count));
                productCountUnitText.setText(countUnit);
                updateRuleText();
                if (auctionInfo.getExt().getCommodityInfo() != null && context instanceof LiveInteractActivity) {
                    ((LiveInteractActivity) context).commodity = auctionInfo.getExt().getCommodityInfo();
                }
                LogUtil.debug(TAG, "***** 离抢拍开始时间还有****" + time / 1000 + "秒");
            } else {
                // Any other play type starts the countdown with zero time and leaves the views as
                // they are.
                time = 0;
            }
            LogUtil.debug(TAG, " ***** time--> ***** " + TimeUtils.formatCountDown((int) time / 1000));
            // Resets the reference point so the next state refresh measures elapsed time from
            // here.
            localTimeMillis = System.currentTimeMillis();
            // Falls back to 100 when the activity's frequency multiplied by 100 is zero; the same
            // value goes into both of the last two arguments.
            int frequency=100;
            if (auctionInfo.getExt().getFrequency()*100 != 0) {
             frequency=auctionInfo.getExt().getFrequency();
            }
            dataHelper.startCountDown(auctionInfo, time, channelId, auctionHandler,frequency, frequency);

        } catch (Exception e) {

            LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
            e.printStackTrace();
            countTimeLayout.setVisibility(View.GONE);
            callback.onAuctionUpdate(null, localTimeMillis);
        }

    }

    /**
     * Builds the rule label "￥step/interval". An interval of 60 up to just under 120 uses the
     * minute string, 120 gives "2分", under 60 the seconds are put before the unit string and the
     * text is set to size 16, and exactly 1 leaves the bare unit.
     */
    private void updateRuleText() {
        String str = context.getString(R.string.authocde_wait_time_unit);
        if (auctionInfo.getExt().getFrequency() >= 60) {
            if (auctionInfo.getExt().getFrequency() / 60 == 1) {
                str = context.getString(R.string.message_notification_minute);
            } else {
                str = auctionInfo.getExt().getFrequency() / 60 + "分";
            }
        } else if (auctionInfo.getExt().getFrequency() == 60) {
            if (auctionInfo.getExt().getFrequency() / 60 != 1) {
                str = auctionInfo.getExt().getFrequency() / 60 + str;
            }
        } else {
            if (auctionInfo.getExt().getFrequency() != 1) {
                str = auctionInfo.getExt().getFrequency() + str;
                ruleText.setTextSize(16);
            }
        }

        // Steps of 100 or less print as a plain double, 50 giving "￥0.5"; larger steps go through
        // priceFormat, 250 giving "￥2.50".
        if (auctionInfo.getExt().getStepSize() <= 100) {
            ruleText.setText("￥" + auctionInfo.getExt().getStepSize() / 100.0 + "/" + str);

        } else {
            ruleText.setText("￥" + priceFormat.format(auctionInfo.getExt().getStepSize() / 100.0) + "/" + str);
        }


    }

    /**
     * Must run before refreshAuctionState, which writes into these views without checking them for
     * null.
     */
    private void initViews() {
        productLayout = (LinearLayout) parentView.findViewById(R.id.product_layout);
        productLayout.setOnClickListener(this);
        productNameText = (TextView) parentView.findViewById(R.id.tv_product_name);
        productPriceText = (TextView) parentView.findViewById(R.id.tv_product_price);
        productPriceHintText = (TextView) parentView.findViewById(R.id.tv_product_price_hint);
        productImage = (MyImageView) parentView.findViewById(R.id.product_img);
        productPriceHintText.setTextColor(getContext().getResources().getColor(R.color.text_gray));

        productCountText = (TextView) findViewById(R.id.tv_product_count);
        productCountUnitText = (TextView) findViewById(R.id.tv_product_count_unit);
        productRuleText = (TextView) findViewById(R.id.tv_product_rule);
        productRuleText.setOnClickListener(this);
        priceNowText = (TextView) parentView.findViewById(R.id.tv_auciton_product_price_now);
        ruleText = (TextView) parentView.findViewById(R.id.tv_auciton_product_price_counttime_second);
        ticketText = (TextView) parentView.findViewById(R.id.tv_auciton_product_ticket);
        buyButton = (Button) parentView.findViewById(R.id.btn_auciton_product_buy);
        prePanicButton = (Button) parentView.findViewById(R.id.btn_pre_panic_buying);
        preTicketLayout = (LinearLayout) parentView.findViewById(R.id.ll_auction_pre_ticket);

        //countTime
        countTimeOne = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_one);
        countTimeTwo = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_two);
        countTimeThree = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_three);
        countTimeFour = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_four);
        countTimeHintText = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
        successListLayout = (LinearLayout) parentView.findViewById(R.id.auction_success_list_ll);
        countTimeLayout = (LinearLayout) parentView.findViewById(R.id.auction_count_time_ll);
        // Starts with the coupon button showing and the chosen-coupon row hidden; applyCoupon
        // swaps the two.
        prePanicButton.setVisibility(View.VISIBLE);
        preTicketLayout.setVisibility(View.GONE);
        ticketText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        prePanicButton.setOnClickListener(this);

        // Restores a coupon chosen earlier so its amount shows as soon as the view is built.
        if (null != AppState.getInstance().getRecord()) {
            applyCoupon(AppState.getInstance().getRecord());
        }

    }

    /**
     * The part before the decimal point is drawn 1.5 times the normal size and the rest at two
     * thirds. For "￥12.50" the point is at index 3, so "￥12" is large and ".50" small. The string
     * must contain a point, or setSpan gets index -1 and throws.
     */
    protected void setTextPrice(String price) {
        LogUtil.info("actuion", "price -->" + price);
        int decimalPointIndex = price.indexOf(".");
        float bigTextSize = priceNowText.getTextSize();
        SpannableString spanString = new SpannableString(price);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (bigTextSize * 1.5));
        spanString.setSpan(span, 0, decimalPointIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) ((bigTextSize * 2) / 3));
        // The end index works out to price.length(), so the small span covers the point and all
        // decimals.
        spanString.setSpan(span2, decimalPointIndex, (price.length() - decimalPointIndex + decimalPointIndex), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceNowText.setText(spanString);
    }

    /**
     * Puts the first four characters of the formatted countdown into the four boxes in order; a
     * string shorter than four characters throws.
     */
    protected void setTextTime(String time) {
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    countTimeOne.setText(time.subSequence(0, 1));
                    break;
                case 1:
                    countTimeTwo.setText(time.subSequence(1, 2));
                    break;
                case 2:
                    countTimeThree.setText(time.subSequence(2, 3));
                    break;
                case 3:
                    countTimeFour.setText(time.subSequence(3, 4));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A double click is ignored, and the dialog only opens when a non-null coupon sits at
            // index 0; otherwise the no-coupon hint is shown.
            case R.id.btn_auciton_product_buy:
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (couponRecords.size() > 0 && couponRecords.get(0) != null) {
                    auctionDialog = new DialogAuctionFragment();
                    // The price is frozen when the dialog opens, so the bid carries this value
                    // even if the tick handler lowers currentPrice before confirming.
                    payPrice = currentPrice < 0 ? 0 : currentPrice;
                    bidTime = TimeUtils.formatBidTime(serverClockOffset);
                    dataHelper.showAuctionDialog(auctionDialog, payPrice, auctionInfo.getExt().getCommodityInfo().getName(), couponRecords.get(0).getFee(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onChangeBatch();
                        }
                    });
                } else {
                    dataHelper.showNoCouponHint();
                }
                break;
            // Both the coupon button and the coupon amount open the coupon list with request code
            // 0; context must be a FragmentActivity.
            case R.id.btn_pre_panic_buying:
            case R.id.tv_auciton_product_ticket:
                Intent intent = new Intent(context, CouponsActivity.class);
                ((FragmentActivity) context).startActivityForResult(intent, 0);
                break;

            // Sends message 1 with the commodity URL under "rule" and the name under
            // "commidityName"; the keys must match what the hosting activity's handler reads.
            case R.id.product_layout:
                Message commodityMessage = new Message();
                commodityMessage.what = 1;
                Bundle commodityBundle = new Bundle();
                commodityBundle.putString("rule", auctionInfo.getExt().getCommodityInfo().getCommodityurl());

                commodityBundle.putString("commidityName", auctionInfo.getExt().getCommodityInfo().getName());
                commodityMessage.obj = commodityBundle;
                ((LiveInteractActivity) context).handler.sendMessage(commodityMessage);
                break;
            // Sends message 0 with the rule URL and the label's current text; context must be a
            // LiveInteractActivity.
            case R.id.tv_product_rule:
                Message message = new Message();
                message.what = 0;
                Bundle bunde = new Bundle();
                bunde.putString("rule", auctionInfo.getExt().getCommodityInfo().getRuleurl());
                bunde.putString("name", productRuleText.getText().toString());
                message.obj = bunde;
                ((LiveInteractActivity) context).handler.sendMessage(message);
                break;
        }
    }

    /**
     * Drops the coupon at index 0, so it throws on an empty list, and shows the coupon button
     * again.
     */
    protected void clearSelectedCoupon() {
        prePanicButton.setVisibility(View.VISIBLE);
        preTicketLayout.setVisibility(View.GONE);
        couponRecords.remove(0);
    }

    @Override
    protected void onChangeBatch() {

        try {

            // Cancels any pending request with this id before disabling the button and submitting.
            requester.cancelRequest(109);
            //提交竞拍时禁用竞拍按钮
            buyButton.setEnabled(false);
        // Sends the frozen price as an int string, the first coupon's code in two places and its
        // fee, and "0" as scope when the coupon has none.
        requester.submitReport(auctionInfo.getActivityId(), bidTime, (int) payPrice+ "", "" + auctionInfo.getExt().getCommodityInfo().getId(), auctionInfo.getExt().getCommodityInfo().getName(),
                auctionInfo.getName(), couponRecords.get(0).getCode(), couponRecords.get(0).getFee() + "", couponRecords.get(0).getCode(),TextUtils.isEmpty(couponRecords.get(0).getScope())? "0":couponRecords.get(0).getScope() , new RequestCallback<Response>() {

            @Override
            public void onRequestSuccess(int index, Response data) {
                //竞拍提交成功显示参与竞拍列表
                if (null != data && data.getCode() == 0) {
                    // Reads the fee of coupon 0 for the success message before clearSelectedCoupon
                    // removes it, so these two steps must stay in this order. AppState is cleared
                    // so initViews will not apply the spent coupon again.
                    payPrice = 0;
                    dataHelper.showBidSuccess(auctionInfo.getExt().getCommodityInfo().getName(), (couponRecords.get(0)).getFee(), currentPrice);
                    clearSelectedCoupon();
                    AppState.getInstance().setRecord(null);
                    showRecordFragment();
                } else {
                    buyButton.setEnabled(true);
                    new MessageToast(context).show(getResources().getString(R.string.auction_fail), 1);
                }
                // The activity flag is set after both a code 0 reply and any other code that
                // reaches this callback.
                if (context instanceof LiveInteractActivity) {
                    ((LiveInteractActivity) context).isAuctionLive = true;
                }

            }

            @Override
            public void onRequestFail(int index, Response data) {
                if (data != null) {
                    // Code 1 leaves the button disabled, even after the dialog is clicked. Other
                    // failures re-enable it, and those that carry a message show it.
                    if (data.getCode() == 1)
                        dataHelper.showBidFailDialog(true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyButton.setEnabled(false);
                            }
                        });
                    else {
                        buyButton.setEnabled(true);
                        if (data.getMsg() != null)
                            new MessageToast(context).show(data.getMsg(), 1);
                    }
                } else {
                    // A failure without a reply body only re-enables the button.
                    buyButton.setEnabled(true);
                }


            }

        });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("竞拍出错   MSG:= %s", e.getMessage());
        }
    }

    /**
     * Runs only while the auction is live. The request arguments are 1 and 20; each record's ext
     * JSON is turned into a bean, with its guess info parsed into a nested bean, and records that
     * fail to parse are skipped.
     */
    private void getInteractRecordInfo() {
        if (auctionInfo == null || auctionInfo.getPlayType() != 1) {
            return;
        }
        requester.getInteractRecord(1, 20, new RequestCallback() {
            @Override
            public void onRequestSuccess(int index, Object data) {
                ResponseInfo<InteractRecordInfo> result = (ResponseInfo<InteractRecordInfo>) data;
                if (result == null || result.getInfo() == null || result.getInfo().getData() == null || (result.getInfo().getData() != null && result.getInfo().getData().size() == 0)) {
                    return;
                }
                List<InteractRecordBean> beans = new ArrayList<>();
                for (int i = 0; i < result.getInfo().getData().size(); i++) {
                    try {
                        InteractRecordEntity interactRecordEntity = result.getInfo().getData().get(i);
                        InteractRecordBean bean = new Gson().fromJson(interactRecordEntity.getExt(), InteractRecordBean.class);
                        if (bean.getGuessInfo() !=null ) {
                            bean.setGuessBean(new Gson().fromJson(bean.getGuessInfo(), InteractRecordBean.GuessInfo.class));
                        }
                        beans.add(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 当前活动已竞拍成功时禁用购买按钮
                for (InteractRecordBean bean : beans) {
                    // A record counts only if both activity ids are set, match ignoring case and
                    // the status is 1; the first match shows the toast and disables buying. Failed
                    // requests are ignored.
                    if (auctionInfo == null || TextUtils.isEmpty(auctionInfo.getActivityId()) || bean.getActivityId() == null || !bean.getActivityId().equalsIgnoreCase(auctionInfo.getActivityId()) || bean.getStatus() != 1) {
                        continue;
                    }
                    new MessageToast(context).show(StateViewManager.getInstance().getContext().getResources().getString(R.string.dialog_auction_bidsuccess_info2), 1);
                    buyButton.setEnabled(false);
                    break;
                }
            }

            @Override
            public void onRequestFail(int index, Response data) {

            }
        });
    }

    /**
     * With no user coupons it falls back to loadCouponRecords("5"). Otherwise status "1" coupons
     * are collected and those spanning several days also go into usedCouponRecords. For 3 valid
     * coupons with 1 spanning days, 3 != 1 so the list is cleared and the 3 are applied; if all 3
     * span days the fallback runs with usedCouponRecords still filled, which triggers the one-time
     * reload there.
     */
    private void getCoupusTicket() {
        CouponServiceImpl couponManager = new CouponServiceImpl();
        couponManager.loadUserCoupons(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object obj) {
                UserCouponsInfoResponse response = (UserCouponsInfoResponse) obj;
                List<Record> abstractRecords = null;
                if (response == null || response.getInfo() == null || response.getInfo().getRecords() == null || response.getInfo().getRecords().size() == 0 || response.getInfo().getRecords().get(0) == null) {
                    loadCouponRecords("5");
                    return;
                } else {
                    abstractRecords = response.getInfo().getRecords();
                    List<Record> list4 = new ArrayList<Record>();
                    for (Record record : abstractRecords) {
                        if (record.getStatus().equals("1")) {
                            list4.add(record);
                            if (!isSameDay(record))
                                usedCouponRecords.add(record);
                        }
                    }
                    if (list4.size() > 0 && list4.size() != usedCouponRecords.size()) {
                        usedCouponRecords.clear();
                        setCouponAction(list4);
                    } else {
                        loadCouponRecords("5");
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {

            }

            @Override
            public void onRequestCancel(int requestCode) {

            }
        }, "0", 20, 0);

    }

    /**
     * Appends to couponRecords without clearing it; the coupon whose code equals the one stored in
     * AppState goes to the front. If none matches, the chosen-coupon row is hidden.
     */
    private void setCouponAction(List<Record> records) {

        boolean match = false;

        for (Record record : records) {

            if (record.getStatus() != null && record.getStatus().equals("1")) {

                if (AppState.getInstance().getRecord() != null && record.getCode().equals(AppState.getInstance().getRecord().getCode())) {

                    match = true;
                    couponRecords.add(0, record);
                } else {
                    couponRecords.add(record);
                }

            }
        }

        if (!match) {
            preTicketLayout.setVisibility(View.GONE);

            prePanicButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or missing response is ignored and couponRecords is left as it was. Failures are
     * ignored too.
     */
    private void loadCouponRecords(String type) {

        CouponServiceImpl manager = new CouponServiceImpl();

        manager.loadCouponRecords(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object object) {

                BaseEntity<List<Record>> response = (BaseEntity<List<Record>>) object;

                if (response == null || response.getInfo() == null || ListUtils.isEmpty(response.getInfo())) {
                    return;
                }

                // If multi-day coupons were found earlier, the user coupons are loaded again once
                // and the list is cleared, instead of applying this response.
                if (!couponsReloaded && !ListUtils.isEmpty(usedCouponRecords) && response.getInfo().size() > 0) {

                    couponsReloaded = true;
                    getCoupusTicket();
                    usedCouponRecords.clear();
                    return;
                }

                setCouponAction(response.getInfo());

            }

            @Override
            public void onRequestFail(int requestCode, Response response) {

            }
        }, type);
    }

    /**
     * Replaces every loaded coupon with the chosen one and stores it in AppState so a rebuilt view
     * shows it again.
     */
    public void  setCoupouResult(Record record) {
        couponRecords.clear();
        couponRecords.add(record);


        AppState.getInstance().setRecord(record);
        applyCoupon(record);
    }

    /**
     * The fee is in hundredths and must parse as a number: "1500" shows "15.0元" on the ticket and
     * "15.00" in an open confirm dialog.
     */
    private void applyCoupon(Record record) {
        preTicketLayout.setVisibility(View.VISIBLE);
        prePanicButton.setVisibility(View.GONE);
        ticketText.setText((Double.parseDouble(record.getFee()) / 100) + "元");

        if (auctionDialog != null && auctionDialog.isVisible()) {
            auctionDialog.setCouponsText("抢购券抵扣" + priceFormat.format(Double.parseDouble(record.getFee()) / 100) + "元");
        }

    }

    /**
     * Compares only the day of the month, so a coupon from the 3rd of one month to the 3rd of the
     * next counts as the same day. If the start fails to parse both values stay 0 and the result
     * is true; if only the end fails the result is false.
     */
    protected boolean isSameDay(Record record) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        int sd = 0, ed = 0;

        try {

            sd = format.parse(record.getStart()).getDate();

            ed = format.parse(record.getEnd()).getDate();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (sd == ed)
            return true;


        return false;
    }

    /**
     * 竞拍心跳
     */
    private Handler auctionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (countTimeLayout.getVisibility() == View.VISIBLE) {
                        // arg1 is in milliseconds here and rounded to whole seconds, 59600
                        // becoming 60.
                        setTextTime(TimeUtils.formatCountDown(Math.round(msg.arg1 / (float) 1000)));
                    }
                    if (countTimeLayout.getVisibility() == View.VISIBLE && auctionInfo.getPlayType() == 1) {
                        try {

                            // Elapsed ms since the start, moved onto the server clock by adding
                            // serverClockOffset.
                            long endTime = System.currentTimeMillis() - dateFormat.parse(auctionInfo.getStartTime()).getTime() + serverClockOffset;

                            // For example base 10000, step 10, frequency 5 and 605000 ms elapsed
                            // give 10000 - 605 * 2 = 8790, shown as "￥87.90".
                            currentPrice = auctionInfo.getExt().getCommodityInfo().getPrice() - endTime / 1000.0 * (auctionInfo.getExt().getStepSize() / auctionInfo.getExt().getFrequency());

                            // A price of 50 gives 0.5, which priceFormat writes as ".50", hence
                            // the added "0" for "￥0.50"; a price at or below zero shows "￥0.0".
                            if (currentPrice/100 < 1 && currentPrice > 0) {
                                setTextPrice("￥0" + priceFormat.format(currentPrice / 100));

                            } else
                                setTextPrice("￥" + (currentPrice > 0 ? priceFormat.format(currentPrice / 100) : (double) 0));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 1002:

                    // Unlike 1001, arg1 is passed straight on as seconds.
                    if (countTimeLayout.getVisibility() == View.VISIBLE) {
                        setTextTime(TimeUtils.formatCountDown(msg.arg1));
                    }

                    if (auctionInfo.getExt().getCommodityInfo() != null && context instanceof LiveInteractActivity) {
                        ((LiveInteractActivity) context).commodity = null;
                    }
                    localTimeMillis = System.currentTimeMillis();

                    // When a live auction ends, the state is set to "buy" and the activity list is
                    // requested again with this handler.
                    if (auctionInfo.getPlayType() == 1) {
                        dataHelper.setAuctionState("buy");
                        dataHelper.requestActivities(channelId, auctionHandler);
                    }
                    //在倒计时开始时，先判断是否还有预热时间，如果有则显示预热界面，如果没有预热时间直接显示活动页面
                    else {
                        // Positive or zero when the server time is at or after the warm-up time;
                        // the server time is then moved to the start time and the state redrawn,
                        // otherwise the tab title is updated first and the server time is moved to
                        // the warm-up time.
                        long lastPreTime = TimeUtils.parseTime(auctionInfo.getServerTime()) - TimeUtils.parseTime(auctionInfo.getExt().getPreTime());
                        if (lastPreTime >= 0) {
                            auctionInfo.setServerTime(auctionInfo.getStartTime());
                            refreshAuctionInfo();
                            refreshAuctionState();
                        } else {
                            // Uses the rules' tab title when present, else a title derived from
                            // the activity type.
                            if (auctionInfo.getExt() != null && auctionInfo.getExt().getRules() != null && auctionInfo.getExt().getRules().getTabtitle() != null) {
                                ((LiveInteractActivity) context).updateTab(0, auctionInfo.getExt().getRules().getTabtitle());
                            } else {
                                ((LiveInteractActivity) context).updateTab(0, dataHelper.getTabTitle(auctionInfo != null ? auctionInfo.getType() : 0));
                            }
                            auctionInfo.setServerTime(auctionInfo.getExt().getPreTime());
                            refreshAuctionInfo();
                            refreshAuctionState();
                        }
                    }
                    break;
                case 1003:

                    LogUtil.info(TAG, "MESSAGE_UPDATE_NEXT_AUCTION ");

                    // Stops pending tick messages and the shared countdown before switching, so
                    // ticks of the old activity don't redraw the new one.
                    auctionHandler.removeMessages(1000);
                    auctionHandler.removeMessages(1001);
                    if (CountDownManager.getInstance() != null) {
                        CountDownManager.getInstance().cancel();
                        CountDownManager.getInstance().release();

                    }
                    // msg.obj must hold the new activity list.
                    auctionEntity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;

                    refreshAuctionInfo();
                    // Type 2 with play type other than 0 or 3 stays in this view and shows the
                    // records, type 9 is handed to the activity with its index in the list, and
                    // anything else goes back to the callback.
                    if (auctionInfo.getType() == 2 && auctionInfo.getPlayType() != 0 && auctionInfo.getPlayType() != 3) {
                        refreshAuctionState();
                        ((LiveInteractActivity) context).setSelectedIndex(2);
                        showRecordFragment();
                    } else if (auctionInfo.getType() == 9) {
                        ((LiveInteractActivity) context).showAuctionInfo(auctionEntity, auctionEntity.getInfo().indexOf(auctionInfo));
                    } else {
                        callback.onAuctionUpdate(auctionEntity, localTimeMillis);
                    }
                    break;

                // Stops ticks and the countdown, hides the countdown and reports null to the
                // callback.
                case 1004:
                    LogUtil.info(TAG, "MESSAGE_UPDATE_FAILURE ");
                    auctionHandler.removeMessages(1000);
                    auctionHandler.removeMessages(1001);
                    if (CountDownManager.getInstance() != null) {
                        CountDownManager.getInstance().cancel();
                        CountDownManager.getInstance().release();
                    }
                    countTimeLayout.setVisibility(View.GONE);
                    callback.onAuctionUpdate(null, localTimeMillis);
                    break;
            }
        }
    };

}
