/*
 * Shows the user's claimed coupons in a pull-to-refresh list, loaded 20 per page. On creation it
 * first works out whether the user is a VIP, either from the launching intent or from two parallel
 * requests (4G status and free-trial info), then checks renewability, then loads the first coupon
 * page. The shared pendingRequests counter joins the two parallel callbacks: whichever arrives
 * second decides the next step. The adapter is built only when the first page arrives, so the
 * isVip and canRenew values known at that moment stay fixed in it until refresh drops it. Using a
 * coupon unbinds it on the server and then reloads from page 1.
 */
package com.zalvafen.video.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponService;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.adapter.CouponAdapter;
import com.zalvafen.video.beans.CanRenewBean;
import com.zalvafen.video.beans.CouponInfo;
import com.zalvafen.video.beans.FourGBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VipTEMPBean;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 标题: 我的代金券页面，已领取的代金券页
 */
@SuppressLint("ValidFragment")
public class HaveVipCouponsFragment extends BaseFragment implements OnClickListener,
        OnRefreshListener2<ListView> {

    private final String TAG = HaveVipCouponsFragment.class.getSimpleName();
    private Context context;
    private CouponService couponApi = new CouponServiceImpl();
    private PullToRefreshListView couponListView;
    private ListView listView;
    /**
     * Page size sent with every loadCouponPage call; together with total it decides when pull-up
     * stops.
     */
    private int pageSize = 20;
    /**
     * Server-side coupon count, taken from the latest non-empty page response.
     */
    private int total;
    private ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>();
    private CouponAdapter.CouponCallback listener;
    /**
     * One-based index of the page being requested.
     */
    private int page = 1;
    UserApi vipApi = new ApiServiceImpl();
    /**
     * Counts how many of the two status callbacks (4G and free trial) have returned; reset to 0
     * once both have.
     */
    public int pendingRequests = 0;
    private CouponAdapter adapter;
    /**
     * 判断用户是否是VIP用户
     **/
    private boolean isVip = false;
    /**
     * 判断用戶有否可以續訂的VIP套餐
     **/
    private boolean canRenew = false;

    /**
     * Result code set on the hosting VipCouponsActivity after a coupon is used.
     */
    public static final int RESULT_COUPON_USED = 103;

    /**
     * 使用优惠券
     */
    StateRestoreListener useCouponListener = new StateRestoreListener() {

        // Called through the listener handed to CouponAdapter; the bundle must carry the code
        // under "couponCode".
        @Override
        public void onRestoreState(Bundle bundle) {
            LogUtil.info(TAG, "bundle-->" + bundle.toString());
            final String couponCode = bundle.getString("couponCode");
            useCoupon(couponCode);
            LogUtil.info(TAG, "-->coupon use onclick");
        }

    };

    private boolean fromUserCenter;

    public HaveVipCouponsFragment() {
    }

    /**
     * The no-argument constructor leaves context and listener null; context is then taken from the
     * activity in onCreateView, but listener stays null.
     */
    public HaveVipCouponsFragment(Context context, CouponAdapter.CouponCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vipcoupons_have_layout, container, false);
        setRootView(v);
        // Fallback for the no-argument constructor, so later toasts and the adapter have a
        // context.
        if (context == null) {
            context = getActivity();
        }
        initRefreshList(v);
        setContentViews(new View[]{couponListView});
        // 初始化状态页面，并将待展示的View注册到状态管理器
        initStateViews();
        initAdapter();
        loadInitialData();
        return v;

    }

    /**
     * 加载初始数据
     */
    public void loadInitialData() {
        if (this.getActivity().getIntent().getExtras() != null && this.getActivity().getIntent().getExtras().containsKey("isFromUserCenter")) {
            fromUserCenter = this.getActivity().getIntent().getExtras().getBoolean("isFromUserCenter", false);
        }

        // Outside the user center both status checks start at once and meet through
        // pendingRequests; from the user center the VIP flag comes from the intent extras, which
        // are known to be non-null because fromUserCenter could only become true after they were
        // read.
        if (!fromUserCenter) {
            checkFourGVip();
            checkFreeTrial();
        } else {
            isVip = this.getActivity().getIntent().getExtras().getBoolean("isVip", false);

            if (isVip) {
                checkCanRenew("1000000228");
            } else {
                loadCoupons();
            }
        }

    }

    /** Drops a coupon page still on its way (tag 125, see CouponServiceImpl.loadCouponPage). */
    private void cancelRequests() {
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(125));
    }

    /** Drops the list's adapter: the next page builds it again with the VIP state known then. */
    private void initAdapter() {
        adapter = null;
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshList(View v) {
        couponListView = (PullToRefreshListView) v.findViewById(R.id.pulltorefreshview_hyq);
        listView = couponListView.getRefreshableView();
        // BOTH allows pull-down to reload and pull-up to fetch the next page; appendCoupons
        // narrows this once everything is loaded.
        couponListView.setMode(Mode.BOTH);
        couponListView.setOnRefreshListener(this);

    }

    /**
     * 使用券
     */
    private void useCoupon(String couponCode) {
        couponApi.unbindCoupon(new RequestCallback() {

            @Override
            public void onRequestSuccess(int id, Object data) {
                Response r = (Response) data;
                onUseResult(id, r);
            }

            public void onUseResult(int id, Response r) {
                // The result code reaches the activity only when the context is
                // VipCouponsActivity; with any other host it is skipped silently.
                if (context instanceof VipCouponsActivity) {
                    ((VipCouponsActivity) context).setResult(RESULT_COUPON_USED);
                }
                // Reloads from page 1 so the list matches the server after the coupon has been
                // used.
                refresh();
                MessageToast toast = new MessageToast(context);
                toast.show(context.getString(R.string.hyq_use_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onRequestFail(int id, Response r) {
                Toast.makeText(context, "使用失败:" + r.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }, couponCode);
    }

    public void refresh() {
        // Pending page requests are cancelled first so that a late reply does not get appended to
        // the list that is cleared below.
        cancelRequests();
        initStateViews();
        // Dropping the adapter makes the next page build a new one with the current isVip and
        // canRenew values.
        initAdapter();
        page = 1;
        coupons.clear();
        loadCoupons();
    }

    /**
     * 加载优惠券列表
     */
    private void loadCoupons() {
        couponApi.loadCouponPage(new RequestCallback() {

            @Override
            public void onRequestSuccess(int id, Object data) {
                ResponseInfo<List<CouponInfo>> result = (ResponseInfo<List<CouponInfo>>) data;
                onCouponsLoaded(id, result);
            }

            public void onCouponsLoaded(int id, ResponseInfo<List<CouponInfo>> result) {
                // Stops the pull indicator on every reply, including empty, null or malformed
                // ones.
                couponListView.onRefreshComplete();
                try {
                    if (null != result) {

                        if (null != result.getInfo()) {

                            // An empty page hides the spinner and lets the activity show its empty
                            // state; the list is left as it was.
                            if (result.getInfo().size() == 0) {
                                hideLoading();
                                if (context instanceof VipCouponsActivity) {
                                    ((VipCouponsActivity) context).showEmptyCoupons();
                                }
                            } else {
                                // Refreshed from each non-empty response; appendCoupons and
                                // onPullUpToRefresh compare the loaded size against it.
                                total = result.getTotal();
                                appendCoupons(result.getInfo());

                            }

                        }
                    }
                } catch (Exception e) {
                    // Parse or cast errors are only logged, so the list keeps its previous
                    // contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(int id, Response r) {
                couponListView.onRefreshComplete();
                // Rolls back the page that failed, so the next pull-up asks for it again; for
                // example, a failed page 3 sets page to 2, and the next pull-up requests 3 again.
                // Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                // Passing true skips the extra toast in showLoadError; only the error view is
                // shown.
                showLoadError(true, r);
            }
        }, page, pageSize);
    }

    /**
     * 展示用户优惠券列表
     */
    private void appendCoupons(List<CouponInfo> result) {
        hideLoading();
        hideError();
        // On page 1 the list is cleared, so a reload replaces the items instead of appending
        // duplicates.
        if (page == 1) {
            coupons.clear();
        }
        coupons.addAll(result);
        // Example: with total 45 and pageSize 20, the sizes go 20, then 40, then 45; at 45 ≥ 45
        // only pull-down remains.
        if (coupons.size() >= total) {
            couponListView.setMode(Mode.PULL_FROM_START);
        }

        if (coupons != null) {

            // The adapter holds the same coupons list, so later pages only mutate that list and
            // call notifyDataSetChanged.
            if (adapter == null) {
                adapter = new CouponAdapter(context, coupons, useCouponListener, isVip, canRenew, listener);
                listView.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 列表加载出错信息展示
     */
    private void showLoadError(boolean shouldShowMsg, Response r) {

        try {

            hideLoading();
            initStateViews();

            // A null response shows the generic unknown text. Otherwise the message and code go
            // into the error view, whose click reaches onClick and refreshes only when its id is
            // error_message.
            if (null == r) {
                showErrorView(this.getString(R.string.unknow));
            } else {
                showErrorView(StringUtils.format(this.getString(R.string.error), r.getMsg(), r.getCode())).setOnClickListener(this);
            }

            // The toast appears only when shouldShowMsg is false; the single caller passes true.
            if (!shouldShowMsg) {
                new MessageToast(context).show(this.getString(R.string.err_msg), Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            // Reached if anything above throws, for example getString on a fragment no longer
            // attached; the text is then taken from the state manager's context instead.
            showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
            e.printStackTrace();
        }

    }

    /**
     * 判断用户是否是"4G用户"
     */
    private void checkFourGVip() {
        // 查询用户是否是4G用户接口
        vipApi.loadFourGStatus(new RequestCallback() {

            @Override
            public void onRequestSuccess(int id, Object data) {
                FourGBean result = (FourGBean) data;
                onFourGResult(id, result);
            }

            public void onFourGResult(int id, FourGBean result) {
                // Incremented before the result is inspected, so a reply that does not make the
                // user a VIP still counts toward the pair.
                pendingRequests++;
                // isVip is only ever set to true here, never cleared; a code other than 0 or a
                // flag other than 1 leaves it unchanged.
                if (result.getCode() == 0) {
                    if (result.getInfo().getIsFourGVIP() == 1) {
                        isVip = true;
                    }
                }
                if (pendingRequests == 2) {
                    // Both replies have arrived, so the renewal check runs next and in turn loads
                    // the coupons.
                    checkCanRenew("1000000228");
                    pendingRequests = 0;
                }

            }

            @Override
            public void onRequestFail(int id, Response r) {
                pendingRequests++;
                if (pendingRequests == 2) {
                    // When a failure is the second reply to arrive, the renewal check is skipped
                    // and canRenew stays false. When a success arrives second, the check still
                    // runs even if the other request failed.
                    loadCoupons();
                    pendingRequests = 0;
                }

            }
        });
    }

    /**
     * 判断用戶有否可以續訂的VIP套餐
     */
    private void checkCanRenew(String productId) {
        vipApi.checkRenewable(new RequestCallback() {

            @Override
            public void onRequestSuccess(int id, Object data) {
                CanRenewBean result = (CanRenewBean) data;
                onCanRenewResult(id, result);
            }

            public void onCanRenewResult(int id, CanRenewBean result) {

                // Only a flag value of 1 enables renewal; either way coupon loading follows, so
                // the list loads even when this check fails.
                if (result.getIsTrdRebuild() == 1) {
                    canRenew = true;

                }
                loadCoupons();
            }

            @Override
            public void onRequestFail(int id, Response r) {
                loadCoupons();
            }
        }, productId);

    }

    /**
     * 查询用户是否是免费试用版套餐
     */
    protected void checkFreeTrial() {
        vipApi.loadVipInfo(new RequestCallback() {

            @Override
            public void onRequestSuccess(int id, Object data) {
                ResponseInfo<VipTEMPBean> result = (ResponseInfo<VipTEMPBean>) data;
                onFreeTrialResult(id, result);
            }

            public void onFreeTrialResult(int id, ResponseInfo<VipTEMPBean> result) {
                pendingRequests++;
                if (result != null && result.getInfo() != null) {
                    if (result.getInfo().getIsfreeTrail() == 1) {
                        VipTEMPBean bean = (VipTEMPBean) result.getInfo();
                        if (bean.getPend() != null) {
                            try {
                                String time = bean.getPend();

                                // pend is read as epoch milliseconds and the remaining time is
                                // rounded up to whole days. Example: 36 hours left gives 1 day
                                // plus a 12-hour remainder, so days becomes 2. An expired or
                                // exact-zero delta gives days ≤ 0 and leaves isVip unchanged. A
                                // non-numeric value throws and is caught.
                                long delta = Long.parseLong(time) - System.currentTimeMillis();
                                long days = delta / (24 * 60 * 60 * 1000);
                                if (delta % (24 * 60 * 60 * 1000) > 0) {
                                    days += 1;
                                }
                                if (days > 0)
                                    isVip = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Same join as in checkFourGVip: whichever of the two callbacks arrives second
                // continues the chain.
                if (pendingRequests == 2) {
                    checkCanRenew("1000000228");
                    pendingRequests = 0;
                }
            }

            @Override
            public void onRequestFail(int id, Response r) {
                pendingRequests++;
                if (pendingRequests == 2) {
                    loadCoupons();
                    pendingRequests = 0;
                }
            }
        });
    }

    @Override
    public void onResume() {
        LogUtil.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1 and restores BOTH mode, which re-enables pull-up after
        // the end had been reached; the existing adapter is kept, and appendCoupons clears the
        // list when the new page arrives.
        cancelRequests();
        resetState();
        page = 1;
        couponListView.setMode(Mode.BOTH);
        loadCoupons();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        cancelRequests();
        resetState();
        // A further page is requested only while fewer items are loaded than total; otherwise the
        // pull gesture is finished at once without a request.
        if (coupons.size() < total) {
            page++;
            loadCoupons();
        } else {
            StateViewManager.getInstance().finishPullToRefresh(couponListView, true);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the error message view, registered in showLoadError, triggers a reload; other
        // clicks are ignored.
        switch (v.getId()) {

            case R.id.error_message:
                refresh();
                break;
        }

    }
}
