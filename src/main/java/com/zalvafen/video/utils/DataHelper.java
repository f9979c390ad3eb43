package com.zalvafen.video.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.view.MessageToast;

import java.util.List;

/**
 * Data and dialogs shared by the live interaction views (auction, guess, flash sale). A request
 * for an activity answers on the view's handler: {@link #MSG_UPDATED} with the activity list in
 * obj, or {@link #MSG_FAILED}.
 */
public class DataHelper {

    public static final int MSG_UPDATED = 1003;
    public static final int MSG_FAILED = 1004;
    /** Count-down tick (milliseconds left in arg1), under both codes the views listen to. */
    public static final int MSG_TICK = 1001;
    public static final int MSG_TICK_LEFT = 1005;
    /** The count-down reached zero. */
    public static final int MSG_FINISHED = 1002;

    private final Context context;
    private final FragmentActivity activity;
    private final InteractiveApi api = new InteractiveApiImpl();
    private String auctionState;

    public DataHelper(Context context) {
        this(context, null);
    }

    public DataHelper(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    // ---------------------------------------------------------------- requests

    /** Loads the activity with this id (type 1 list) and posts the answer to the handler. */
    public void requestActivities(String activityId, final Handler handler) {
        api.getAuctionActivities(new String[] { activityId }, 1,
                new RequestCallback2<BaseEntity<List<AuctionActivityInfo>>>() {
                    @Override
                    public void onPreRequest(int requestCode) {
                    }

                    @Override
                    public void onRequestSuccess(int requestCode, BaseEntity<List<AuctionActivityInfo>> result) {
                        if (result != null && result.getInfo() != null) {
                            post(handler, MSG_UPDATED, result);
                        } else {
                            post(handler, MSG_FAILED, null);
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        post(handler, MSG_FAILED, response);
                    }

                    @Override
                    public void onRequestCancel(int requestCode) {
                        post(handler, MSG_FAILED, null);
                    }

                    @Override
                    public void onAfterRequest(int requestCode, BaseEntity<List<AuctionActivityInfo>> result) {
                        onRequestSuccess(requestCode, result);
                    }
                });
    }

    private static void post(Handler handler, int what, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    /** What the auction view is doing now ("buy" once a sale ended). */
    public void setAuctionState(String state) {
        auctionState = state;
    }

    public String getAuctionState() {
        return auctionState;
    }

    /**
     * The activity the page shows now: in start-time order, the first one that has not ended by
     * the server's time (the device's when the server sent none), else the last one.
     */
    public AuctionActivityInfo parse(List<AuctionActivityInfo> activities) {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        List<AuctionActivityInfo> sorted = new java.util.ArrayList<AuctionActivityInfo>(activities);
        java.util.Collections.sort(sorted, new java.util.Comparator<AuctionActivityInfo>() {
            @Override
            public int compare(AuctionActivityInfo a, AuctionActivityInfo b) {
                long x = TimeUtils.parseTime(a.getStartTime());
                long y = TimeUtils.parseTime(b.getStartTime());
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });
        for (AuctionActivityInfo info : sorted) {
            long now = TimeUtils.parseTime(info.getServerTime());
            if (now <= 0) {
                now = System.currentTimeMillis();
            }
            if (TimeUtils.parseTime(info.getEndTime()) > now) {
                return info;
            }
        }
        return sorted.get(sorted.size() - 1);
    }

    /** As {@link #parse}; the list page shows only the pictures of its visible rows. */
    public AuctionActivityInfo parseAuctionInfo(List<AuctionActivityInfo> activities, boolean listImagesOnly) {
        return parse(activities);
    }

    // ---------------------------------------------------------------- count-down

    /**
     * Counts millis down on the shared {@link CountDownManager} timer: every interval the
     * handler gets {@link #MSG_TICK} and {@link #MSG_TICK_LEFT} with the milliseconds left in
     * arg1, and {@link #MSG_FINISHED} at the end. Cancelling the manager's timer stops it.
     */
    public void startCountDown(AuctionActivityInfo info, final long millis, String activityId, final Handler handler,
            long delay, final long interval) {
        if (handler == null) {
            return;
        }
        final long end = System.currentTimeMillis() + Math.max(0, millis);
        CountDownManager.getInstance().getTimer().scheduleAtFixedRate(new java.util.TimerTask() {
            @Override
            public void run() {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    cancel();
                    handler.sendEmptyMessage(MSG_FINISHED);
                    return;
                }
                int arg = (int) Math.min(Integer.MAX_VALUE, left);
                handler.sendMessage(handler.obtainMessage(MSG_TICK, arg, 0));
                handler.sendMessage(handler.obtainMessage(MSG_TICK_LEFT, arg, 0));
            }
        }, Math.max(0, Math.min(delay, millis)), Math.max(1, interval));
    }

    /** Title of the interaction tab for an activity type. */
    public String getTabTitle(int type) {
        switch (type) {
        case 3:
            return context.getString(R.string.guess_price);
        case 5:
        case 8:
            return context.getString(R.string.found_guess);
        case 1:
        case 2:
        case 10:
        default:
            return context.getString(R.string.auction);
        }
    }

    // ---------------------------------------------------------------- dialogs

    private void showDialog(String title, String message, boolean cancelable, final View.OnClickListener listener,
            final boolean openLogin) {
        new MessageToast(context).showDialog(title, message, context.getString(R.string.ok),
                new MessageToast.DialogButtonListener() {
                    @Override
                    public void btnLeftClickListener(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        if (openLogin) {
                            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void btnRightClickListener(View v) {
                    }

                    @Override
                    public void btnNeutralClickListener(View v) {
                    }

                    @Override
                    public void btnCloseClickListener(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }, cancelable);
    }

    /** A guess was refused (code 1). */
    public void showFailDialog(boolean cancelable, View.OnClickListener listener) {
        showDialog(context.getString(R.string.guessFailed), context.getString(R.string.guess_fail_new), cancelable,
                listener, false);
    }

    /** A bid or purchase was refused (code 1). */
    public void showBidFailDialog(boolean cancelable, View.OnClickListener listener) {
        showDialog(context.getString(R.string.auction_fail), context.getString(R.string.interact_auction_fail),
                cancelable, listener, false);
    }

    /** The action needs a signed-in user: the dialog leads to the login page. */
    public void showLoginDialog(boolean cancelable, View.OnClickListener listener) {
        showDialog(context.getString(R.string.login_warning_title), context.getString(R.string.login_warning_text),
                cancelable, listener, !AppState.getInstance().isRemembered());
    }

    public void showSuccessDialog(View.OnClickListener listener) {
        showDialog(context.getString(R.string.found_guess), context.getString(R.string.guess_success_new), true,
                listener, false);
    }

    /** The hint to follow the official WeChat account. */
    public void showWeixinDialog(View.OnClickListener listener) {
        showDialog(context.getString(R.string.focus_on_weixin), context.getString(R.string.focus_on_weixin), true,
                listener, false);
    }

    public void showNoCouponHint() {
        new MessageToast(context).show(context.getString(R.string.no_coupon_ticket), Toast.LENGTH_SHORT);
    }

    /** The host activity the dialogs are shown on: the one given, else the context. */
    private FragmentActivity host() {
        if (activity != null) {
            return activity;
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    private static String yuan(double fen) {
        return new java.text.DecimalFormat("0.00").format(fen / 100);
    }

    /**
     * Asks the user to confirm a bid: the commodity, the price (in fen) and the coupon deduction
     * (fee in fen); the confirm button runs the listener, the cancel button only closes.
     */
    public void showAuctionDialog(DialogAuctionFragment dialog, double price, String commodity, String fee,
            View.OnClickListener listener) {
        FragmentActivity host = host();
        if (dialog == null || host == null) {
            return;
        }
        double deduction = 0;
        try {
            deduction = Double.parseDouble(fee);
        } catch (Exception e) {
            // no coupon value: nothing is deducted
        }
        dialog.setRushBuyContent(commodity, yuan(price) + "元", "抢购券抵扣" + yuan(deduction) + "元", host)
                .addButton(1, context.getString(R.string.cancel), null)
                .addButton(2, context.getString(R.string.ok), listener);
        dialog.show(host.getSupportFragmentManager(), "auctionDialog");
    }

    /** The bid was accepted: the commodity, the coupon used (fee in fen) and the price (in fen). */
    public void showBidSuccess(String commodity, String fee, double price) {
        FragmentActivity host = host();
        if (host == null) {
            return;
        }
        double deduction = 0;
        try {
            deduction = Double.parseDouble(fee);
        } catch (Exception e) {
            // no coupon value: nothing is deducted
        }
        String content = context.getString(R.string.interact_auction_product, commodity) + "\n"
                + context.getString(R.string.auction_close_price, yuan(price)) + "\n"
                + "抢购券抵扣" + yuan(deduction) + "元";
        new DialogAuctionFragment().setGuessSuccessContent(context.getString(R.string.dialog_auction_bidsuccess_info2), content)
                .addButton(2, context.getString(R.string.ok), null)
                .show(host.getSupportFragmentManager(), "bidSuccess");
    }
}
