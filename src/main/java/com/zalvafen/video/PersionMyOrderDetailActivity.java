package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.adapter.MyOrderProductAdapter;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.MyOrderedProduct;

import java.util.ArrayList;

/**
 * The details of one order (extra "KEY_ORDER"): number, time, state, receiver and address, the
 * commodities and the total; an unpaid order (status 1) can be paid from here.
 */
public class PersionMyOrderDetailActivity extends BaseActivity {

    private MyOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persion_my_order_detail);
        order = getIntent().getParcelableExtra("KEY_ORDER");
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_order_detail_title);
        TextView orderNo = (TextView) findViewById(R.id.detail_order_no);
        if (order == null) {
            orderNo.setText(R.string.acct_no_order);
            return;
        }
        orderNo.setText(getString(R.string.acct_pay_order_no, order.getOrderNo()));
        ((TextView) findViewById(R.id.detail_create_time)).setText(getString(R.string.acct_order_create_time, text(order.getCreateTime())));
        ((TextView) findViewById(R.id.detail_state)).setText(getString(R.string.acct_order_state, text(order.getStateStr())));
        ((TextView) findViewById(R.id.detail_receiver)).setText(getString(R.string.acct_order_receiver, text(order.getConsignee()), text(order.getPhone())));
        ((TextView) findViewById(R.id.detail_address)).setText(getString(R.string.receiver_address) + text(order.getAddress()));
        ((TextView) findViewById(R.id.detail_total)).setText(getString(R.string.acct_order_total, String.valueOf(order.getBidAmount() / 100f)));
        ArrayList<MyOrderedProduct> products = new ArrayList<MyOrderedProduct>();
        if (order.getCommodityInfo() != null) {
            products.addAll(order.getCommodityInfo());
        }
        ((ListView) findViewById(R.id.detail_product_list)).setAdapter(new MyOrderProductAdapter(this, products, order.getBidAmount()));
        Button pay = (Button) findViewById(R.id.detail_pay_btn);
        pay.setText(R.string.acct_pay_submit);
        pay.setVisibility(order.getStatus() == 1 ? View.VISIBLE : View.GONE);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersionMyOrderDetailActivity.this, MyOrderPayActivity.class);
                intent.putExtra("KEY_ORDER", order);
                startActivity(intent);
            }
        });
    }

    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
