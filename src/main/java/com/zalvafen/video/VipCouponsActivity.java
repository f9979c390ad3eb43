/*
 * Shows the user's VIP coupons and lets them pass a coupon on to someone else by sharing it.
 * Tapping a coupon in the list fragment reaches shareListener, which stores the coupon id and
 * opens the share menu. When a share finishes, a broadcast carrying a share way reaches
 * ShareResultReceiver, which calls transferCoupon to run exchangeCoupon on the stored id. The
 * response refreshes the list and shows a toast, either at once or, for the Weibo way, on the next
 * onResume through the shareSucceeded flag.
 */
package com.zalvafen.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponService;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.video.adapter.CouponAdapter.CouponCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.fragment.EmptyVipCouponsFragment;
import com.zalvafen.video.fragment.HaveVipCouponsFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.view.MessageToast;

public class VipCouponsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "VipCouponsActivity";
    private TextView backButton;
    private TextView titleView;
    private TextView ruleView;
    private HaveVipCouponsFragment haveCouponsFragment;
    private EmptyVipCouponsFragment emptyCouponsFragment;
    private ShareHelper shareHelper;
    private ShareResultReceiver shareReceiver;
    private CouponService couponApi = new CouponServiceImpl();
    /**
     * Set when a coupon is tapped and read later by transferCoupon when the share broadcast
     * arrives, so only the most recently tapped coupon is exchanged.
     */
    private String couponId;
    /**
     * Set only on the Weibo success path; onResume shows the toast once and clears it.
     */
    private boolean shareSucceeded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_layout);
        initTitleBar();
        registerShareReceiver();


    }

    private void initTitleBar() {
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        ruleView = (TextView) findViewById(R.id.tv_use_rule);
        ruleView.setText(R.string.hyq_rule_title);
        backButton.setVisibility(View.VISIBLE);
        ruleView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.hyq_type);
        backButton.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        // The list fragment is added here, inside onCreate, before the share receiver is
        // registered.
        showHaveCoupons();
    }

    private void registerShareReceiver() {
        shareReceiver = new ShareResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvafen.video.ACTION_SUCCESS");
        // Only broadcasts with this action reach the receiver.
        ShareHelper.registerResultReceiver(this, shareReceiver, intentFilter);
    }

    // 显示已有会员券列表
    public void showHaveCoupons() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Passing shareListener routes coupon taps back to this activity; the activity's intent
        // extras become the fragment arguments.
        haveCouponsFragment = new HaveVipCouponsFragment(this,shareListener);
        haveCouponsFragment.setArguments(getIntent().getExtras());
        // Uses add, so showEmptyCoupons must use replace to swap this fragment out of the same
        // container.
        trans.add(R.id.ll_coupons_root, haveCouponsFragment );
        // The commit is skipped once the manager is destroyed; commitAllowingStateLoss still
        // commits after state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            trans.commitAllowingStateLoss();
        }
    }

    // 替换为无会员券界面
    public void showEmptyCoupons() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        emptyCouponsFragment = new EmptyVipCouponsFragment(this);
        emptyCouponsFragment.setArguments(getIntent().getExtras());
        // Replace removes whatever fragment currently sits in the container.
        trans.replace(R.id.ll_coupons_root, emptyCouponsFragment );
        if (!getSupportFragmentManager().isDestroyed()) {
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        LogUtil.debug(TAG, "onResume");
        super.onResume();
        // The Weibo share path sets the flag instead of toasting at once, so the message appears
        // when this screen is resumed.
        if (shareSucceeded) {
            new MessageToast(getApplicationContext()).show("转赠成功",Toast.LENGTH_SHORT);
            shareSucceeded = false;
        }
    }

    CouponCallback shareListener = new CouponCallback() {

        @Override
        public void onCouponCodeClick(String couponId) {
            // Kept in the field because the transfer happens later, from the broadcast receiver,
            // which carries no coupon id.
            VipCouponsActivity.this.couponId = couponId;
            String shareTitle = getString(R.string.vipcoupon_share_title);
            String shareContent = getString(R.string.vipcoupon_share_content);
            String shareUrl = "http://h5.video.example/csite/tysx/spage/couponshare";
            shareCoupon(shareTitle, shareContent, shareUrl,couponId);
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.title_back_btn :
                finish();
                break;
            case R.id.tv_use_rule :
                Intent intent = new Intent(getApplicationContext(), InteractiveDetailActivity.class);
                // The rule page address is the configured H5 host followed by the coupon rule
                // path.
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault()+"/csite/tysx/spage/couponrule");
                intent.putExtra("clickType","2");
                intent.putExtra("title", getString(R.string.hyq_rule_title));
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open share popup first and consumes the key; only without a popup does it
        // reach the default handling.
        if (ShareHelper.getInstance(VipCouponsActivity.this).isPopupShowing()) {
            ShareHelper.getInstance(VipCouponsActivity.this).dismissPopup();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }

    public void shareCoupon(String title, String summary, String linkUrl,String couponId) {
        if (shareHelper == null) {
            shareHelper = ShareHelper.getInstance(VipCouponsActivity.this);
        }
        // Title and summary fill the first two slots; the last two stay null.
        String[] content = {title, summary, null, null};
        // The menu opens only while this activity is resumed; otherwise the tap has no effect.
        if (this.isResumed()) {
            shareHelper.showVipQuanShareMenu(CommonUtils.buildCouponUrl(this, linkUrl,couponId), content);
        }
    }

    private void transferCoupon(final String shareWay) {
        RequestCallback callback = new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object rsp) {
                handleResponse(requestCode, (Response) rsp);
            }

            public void handleResponse(int requestCode, Response rsp) {
                // Only a non-null response with code 0 counts as success; anything else shows the
                // failure toast, whatever the share way.
                if(rsp!= null && rsp.getCode() == 0){
                    // For Weibo the toast is deferred through shareSucceeded and shown in
                    // onResume; the WeChat and Yixin ways toast immediately, and every way except
                    // share_dialog_close refreshes the list.
                    if(shareWay.equals("share_way_wb")){
                        shareSucceeded = true;
                        haveCouponsFragment.refresh();
                    }else if(shareWay.equals("share_way_wx")){
                        new MessageToast(getApplicationContext()).show("转赠成功",Toast.LENGTH_SHORT);
                        haveCouponsFragment.refresh();
                    }else if(shareWay.equals("share_way_yx")){
                        new MessageToast(getApplicationContext()).show("转赠成功",Toast.LENGTH_SHORT);
                        haveCouponsFragment.refresh();
                    }else if(shareWay.equals("share_dialog_close")){
                    }
                }else {
                    new MessageToast(getApplicationContext()).show("转赠失败",Toast.LENGTH_SHORT);
                }


            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
            }
        };
        // Sends the coupon id held in the field, which was set by the last tap.
        couponApi.exchangeCoupon(callback, couponId);
    }

    class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shareWay = intent.getStringExtra("share_way");
            // The transfer starts only when share_way is non-empty and AppState reports
            // isRemembered as true.
            if (!TextUtils.isEmpty(shareWay) && AppState.getInstance().isRemembered()) {
                transferCoupon(shareWay);
            }
        }
    }
}
