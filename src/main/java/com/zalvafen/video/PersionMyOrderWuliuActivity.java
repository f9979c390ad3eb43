package com.zalvafen.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.WayBill;

/**
 * The shipping of one order (extra "KEY_ORDER"): the courier, the waybill number and the way it
 * is posted.
 */
public class PersionMyOrderWuliuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persion_my_order_wuliu);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_wuliu_title);
        MyOrder order = getIntent().getParcelableExtra("KEY_ORDER");
        TextView orderNo = (TextView) findViewById(R.id.wuliu_order_no);
        TextView company = (TextView) findViewById(R.id.wuliu_company);
        TextView billNo = (TextView) findViewById(R.id.wuliu_bill_no);
        TextView mode = (TextView) findViewById(R.id.wuliu_mode);
        if (order == null) {
            orderNo.setText(R.string.acct_no_order);
            return;
        }
        orderNo.setText(getString(R.string.acct_pay_order_no, order.getOrderNo()));
        WayBill wayBill = order.getWayBill();
        if (wayBill == null || TextUtils.isEmpty(wayBill.getWayBillNo())) {
            company.setText(R.string.acct_wuliu_none);
            billNo.setVisibility(View.GONE);
            mode.setVisibility(View.GONE);
            return;
        }
        company.setText(getString(R.string.acct_wuliu_company, wayBill.getComany()));
        billNo.setText(getString(R.string.acct_wuliu_bill_no, wayBill.getWayBillNo()));
        mode.setText(getString(R.string.acct_wuliu_mode, TextUtils.isEmpty(wayBill.getWayBillMode()) ? "" : wayBill.getWayBillMode()));
    }
}
