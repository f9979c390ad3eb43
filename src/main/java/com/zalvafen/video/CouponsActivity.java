package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.HaveCouponsFragment;

/**
 * The user's coupons: HaveCouponsFragment (which turns into NoCouponsFragment when there are
 * none) with the extras of the caller ("isFromUserCenter"). Started for a result by the auction
 * screens, the chosen coupon comes back as result 100 with the extra "Record".
 */
public class CouponsActivity extends BaseActivity {

    /** The no-coupon page has been reported once in this run. */
    public static boolean isReported = false;
    /** The coupons have been checked once in this run. */
    public static boolean hasCheckedCoupons = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_layout);
        TextView back = (TextView) findViewById(R.id.title_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.ty_title_tv);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.user_center_mycoupon);
        findViewById(R.id.tv_use_rule).setVisibility(View.GONE);
        if (savedInstanceState != null) return;
        HaveCouponsFragment fragment = new HaveCouponsFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ll_coupons_root, fragment).commitAllowingStateLoss();
    }
}
