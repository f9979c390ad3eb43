/*
 * Shows the user's coupons in a list that reloads on every resume, and again when the fragment is
 * unhidden while the host activity's isAuctionLive flag is set. requestUserCoupons keeps the
 * status "1" coupons and either shows them or falls back to requestCouponRecords; the two
 * callbacks share mCouponList. The share buttons pass the host activity's commodity to
 * ShareHelper. A broadcast receiver, registered in onCreateView and unregistered in onDestroy,
 * reports the share result and triggers requestCouponCheck with a scene code for the channel used.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CouponAdapter2;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserCouponsInfoResponse;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RobCouponsFragment extends BaseFragment implements View.OnClickListener{

    private String mTag = RobCouponsFragment.class.getSimpleName();
    private Context mContext;
    private TextView mWxShare, mWbShare;
    private TextView mFriendShare;
    private ListView mCouponListView;
    private CouponAdapter2 mAdapter;
    private Activity mActivity;
    /**
     * Created with the fragment, so onCreateView registers and onDestroy unregisters the same
     * instance.
     */
    private ShareResultReceiver mShareReceiver = new ShareResultReceiver();
    /**
     * Holds status "1" coupons whose start and end fall on different days of the month. The
     * user-coupon callback fills it and the coupon-record callback reads it.
     */
    private List<Record> mCouponList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.coupons_rob_layout, container, false);
        // The receiver is registered on this context and later unregistered from it, so both calls
        // must use the same object.
        mContext = StateViewManager.getInstance().getContext();
        setRootView(v);
        initViews(v);
        mActivity = getActivity();
        // The list view is the content that showContent and hideContent toggle.
        setContentViews(new View[]{mCouponListView});
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
        try {
            // A failed registration is only printed, and share results then never trigger a coupon
            // check.
            ShareHelper.registerResultReceiver(mContext, mShareReceiver, filter);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return v;
    }

    private void initViews(View v) {
        mWxShare = (TextView) v.findViewById(R.id.tv_wx_share);
        mFriendShare = (TextView) v.findViewById(R.id.tv_friend_share);
        mWbShare = (TextView) v.findViewById(R.id.tv_wb_share);
        mCouponListView = (ListView) v.findViewById(R.id.lv_my_coupon);
        mWxShare.setOnClickListener(this);
        mFriendShare.setOnClickListener(this);
        mWbShare.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The flag is cleared before reloading, so later unhides skip the reload until the
            // activity sets it again.
            if (mActivity != null && mActivity instanceof LiveInteractActivity && ((LiveInteractActivity) mActivity).isAuctionLive) {
                ((LiveInteractActivity) mActivity).isAuctionLive = false;
                requestUserCoupons();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestUserCoupons();
    }

    @Override
    public void onDestroy() {
        try {
            // The try keeps a failing unregister from stopping super.onDestroy.
            mContext.unregisterReceiver(mShareReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id comes from the error view, which gets this listener in showRequestError, so
            // tapping the error retries the load.
            case R.id.error_message:
                requestUserCoupons();
                break;
            case R.id.tv_wx_share:
                // isDoubleClick skips repeated taps so one click starts one share.
                if (!CommonUtils.isDoubleClick()) {
                    if (mActivity != null && mActivity instanceof LiveInteractActivity) {
                        String[] s = CommonUtils.commodityToArray(((LiveInteractActivity) mActivity).commodity);
                        // The Weixin timeline and Weixin friends shares use the same URL string;
                        // Weibo uses its own.
                        ShareHelper.getInstance(mActivity).shareToWeixinTimeline(getString(R.string.dhq_wx_share_url), s);
                    }
                }
                break;
            case R.id.tv_wb_share:
                if (!CommonUtils.isDoubleClick()) {
                    if (mActivity != null && mActivity instanceof LiveInteractActivity) {
                        String[] s = CommonUtils.commodityToArray(((LiveInteractActivity) mActivity).commodity);
                        ShareHelper.getInstance(mActivity).shareToWeiboDirect(getString(R.string.dhq_wb_share_url), s);
                    }
                }
                break;
            case R.id.tv_friend_share:
                if (!CommonUtils.isDoubleClick()) {
                    if (mActivity != null && mActivity instanceof LiveInteractActivity) {
                        String[] s = CommonUtils.commodityToArray(((LiveInteractActivity) mActivity).commodity);
                        ShareHelper.getInstance(mActivity).shareToWeixinFriends(getString(R.string.dhq_wx_share_url), s);
                    }
                }
                break;
        }
    }

    /**
     * 优惠券接口：检验优惠券是否状态正常
     *
     * @param scene 场景
     */
    private void requestCouponCheck(String scene) {
        // The scene comes from ShareResultReceiver: "3" after a Weibo share and "6" after a Weixin
        // share.
        new CouponServiceImpl().checkCoupon(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                doGetCouponStateRsp(requestCode, (Response) response);
            }

            public void doGetCouponStateRsp(int reqCode, Response resp) {
                // Code 0 shows the success toast. Any other code shows the server message with the
                // code in brackets, e.g. "msg[2]".
                if (resp != null && resp.getCode() == 0) {  //优惠券使用分享成功
                    new MessageToast(mContext).show(mContext.getString(R.string.dhq_share_success), Toast.LENGTH_SHORT);
                } else {
                    new MessageToast(BaseApplication.getInstance()).show(resp.getMsg() + "[" + resp.getCode() + "]", Toast.LENGTH_SHORT);
                }
                LogUtil.debug(mTag, resp.toString());
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                LogUtil.debug(mTag, response.toString());
            }
        }, scene);
    }


    /**
     * 优惠券接口： 查询优惠券列表
     */
    private void requestCouponRecords() {
        new CouponServiceImpl().loadCouponRecords(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                doGetCouponRsp(requestCode, (BaseEntity<List<Record>>) response);
            }

            public void doGetCouponRsp(int reqCode, BaseEntity<List<Record>> resp) {
                // mCouponList is non-empty here only when every unused coupon spans different
                // days. In that case those coupons are shown instead of the records. The copy
                // keeps the next clear() of mCouponList from emptying the list handed to the
                // adapter.
                if (resp != null && resp.getInfo() != null && !ListUtils.isEmpty(resp.getInfo())) {
                    if (!ListUtils.isEmpty(mCouponList)) {
                        showCoupons(new ArrayList<>(mCouponList));
                    } else {
                        showCoupons(resp.getInfo());
                    }
                } else {  // 还未获得过优惠券
                    showNoCoupon();
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // 获取优惠券失败
                showRequestError(true, response);
            }
        }, "5");
    }

    /**
     * 优惠券接口：获取用户优惠券数据
     */
    private void requestUserCoupons() {
        // Resets the view state and the shared list first, so nothing from a previous load carries
        // into this one.
        showLoading();
        hideError();
        hideEmptyView();
        hideContent();
        mCouponList.clear();

        new CouponServiceImpl().loadUserCoupons(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                doGetUserCouponsRsp(requestCode, (UserCouponsInfoResponse) response);
            }

            public void doGetUserCouponsRsp(int reqCode, UserCouponsInfoResponse resp) {
                // A null response, null info, null records or an empty list all fall through to
                // requestCouponRecords.
                if (resp != null && resp.getInfo() != null && resp.getInfo().getRecords() != null && resp.getInfo().getRecords().size() != 0) {
                    List<Record> tmpList = resp.getInfo().getRecords();
                    List<Record> unUseList = new ArrayList<>();
                    for (Record item : tmpList) {
                        if (item.getStatus().equals("1")) {
                            unUseList.add(item);
                            // Example: with 3 unused coupons of which 1 spans days, the sizes are
                            // 3 and 1, so all 3 are shown. If all 3 span days, the sizes are both
                            // 3, so the record request runs instead.
                            if (!isSameDay(item)) {
                                mCouponList.add(item);
                            }
                        }
                    }

                    if (unUseList.size() > 0 && unUseList.size() != mCouponList.size()) { //还有可用的优惠券
                        // Clearing here leaves mCouponList empty whenever coupons are shown
                        // directly from this response.
                        mCouponList.clear();
                        showCoupons(unUseList);
                    } else {
                        requestCouponRecords();
                    }
                } else {
                    requestCouponRecords();
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // 获取用户优惠券失败
                showRequestError(true, response);
            }
        }, "0", 20, 0);
    }

    /**
     * 开始与结束时间是否在同一日期
     */
    protected boolean isSameDay(Record object) {
        // Only the day of the month is compared, so times on the 5th of two different months count
        // as the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int start = 0, end = 0;
        // If the start fails to parse, both values stay 0 and the result is true. If only the end
        // fails, end stays 0 while start is 1 to 31, so the result is false.
        try {
            start = sdf.parse(object.getStart()).getDate();
            end = sdf.parse(object.getEnd()).getDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return start == end;
    }

    /**
     * The toast below appears only when isNeedToast is false; both callers here pass true.
     */
    private void showRequestError(boolean isNeedToast, Response error) {
        hideLoading();
        if (error == null) {
            // With no error object, the error view gets no click listener, so tapping it does not
            // retry.
            showErrorView(mContext.getString(R.string.unknow));
        } else {
            String msg = StringUtils.format(mContext.getString(R.string.error_no_refresh), error.getMsg(), error.getCode());
            // Making the error view clickable routes taps to onClick under error_message, which
            // calls requestUserCoupons.
            showErrorView(msg).setOnClickListener(this);
        }

        if (!isNeedToast) {
            new MessageToast(mContext).show(mContext.getString(R.string.err_msg), Toast.LENGTH_SHORT);
        }
    }

    private void showCoupons(List<Record> list) {
        hideLoading();
        showContent();
        // The adapter is created on the first result; later results replace its records and
        // refresh the list.
        if (mAdapter == null) {
            mAdapter = new CouponAdapter2(mContext, list);
            mCouponListView.setAdapter(mAdapter);
        } else {
            mAdapter.setRecords(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showNoCoupon() {
        hideLoading();
        // Hides only the loading indicator, leaving the content and error views as
        // requestUserCoupons left them.
        showEmptyView(getString(R.string.no_coupon_ticket));
    }

    class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty or missing share_way, or an unknown value, triggers no coupon check.
            String way = intent.getStringExtra("share_way");
            if (!TextUtils.isEmpty(way)) {
                if (way.equals("share_way_wb")) {
                    requestCouponCheck("3");
                } else if (way.equals("share_way_wx")) {
                    requestCouponCheck("6");
                }
            }
        }
    }
}
