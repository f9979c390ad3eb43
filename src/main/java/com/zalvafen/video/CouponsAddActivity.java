package com.zalvafen.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.coupon.CouponService;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.view.MessageToast;

/**
 * Adds a coupon to the user's account by its number (CouponService.applyCoupon). When the service
 * accepts it the caller gets RESULT_OK and the screen closes.
 */
public class CouponsAddActivity extends BaseActivity {

    private final CouponService couponService = new CouponServiceImpl();
    private EditText codeEdit;
    private Button addButton;
    private MessageToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_add_activity);
        toast = new MessageToast(this);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_coupons_add_title);
        codeEdit = (EditText) findViewById(R.id.coupon_add_code_edit);
        codeEdit.setHint(R.string.acct_coupons_add_hint);
        addButton = (Button) findViewById(R.id.coupon_add_btn);
        addButton.setText(R.string.acct_coupons_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCoupon();
            }
        });
    }

    private void addCoupon() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast.show(getString(R.string.acct_coupons_add_hint), 0);
            return;
        }
        addButton.setEnabled(false);
        couponService.applyCoupon(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                addButton.setEnabled(true);
                Response response = (Response) result;
                if (response != null && response.getCode() == 0) {
                    toast.show(getString(R.string.acct_coupons_add_success), 0);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showFailure(response);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                addButton.setEnabled(true);
                showFailure(response);
            }
        }, code);
    }

    private void showFailure(Response response) {
        toast.show(response != null && !TextUtils.isEmpty(response.getMsg()) ? response.getMsg()
                : getString(R.string.acct_request_failed), 0);
    }
}
