package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.adapter.OrderRecommendAdapter;
import com.zalvafen.video.beans.OrderRecommendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers products to buy (the list handed over under "products"); each row buys through
 * OrderRecommendAdapter, which calls onPurchaseSuccess when a purchase went through.
 */
public class OrderActivity extends BaseActivity {

    private OrderRecommendAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);
        TextView back = (TextView) findViewById(R.id.title_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_order_title);
        List<OrderRecommendBean> products = (List<OrderRecommendBean>) getIntent().getSerializableExtra("products");
        adapter = new OrderRecommendAdapter(this, products == null ? new ArrayList<OrderRecommendBean>() : products);
        ((ListView) findViewById(R.id.order_recommend_list)).setAdapter(adapter);
    }

    /** A product was bought: the caller is told RESULT_OK. */
    public void onPurchaseSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
