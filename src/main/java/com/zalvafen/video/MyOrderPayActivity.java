package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.payment.OrderPayService;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.adapter.MyOrderProductAdapter;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.MyOrderedProduct;
import com.zalvafen.video.order.PersionOrderMod;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;

/**
 * Pays one order of the user (extra "KEY_ORDER", a MyOrder) with Alipay. When the payment went
 * through, the order is completed on the service (finishPayOrder), the caller gets RESULT_OK and
 * the pay-success dialog (MyDialogActivity) is shown for the order.
 */
public class MyOrderPayActivity extends BaseActivity {

    private MyOrder order;
    private Button payButton;
    private MessageToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_pay_activity);
        toast = new MessageToast(this);
        order = getIntent().getParcelableExtra("KEY_ORDER");
        TextView back = (TextView) findViewById(R.id.title_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_pay_title);
        if (order == null) {
            toast.show(getString(R.string.acct_no_order), 0);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.pay_order_no)).setText(getString(R.string.acct_pay_order_no, order.getOrderNo()));
        ((TextView) findViewById(R.id.pay_order_amount)).setText(getString(R.string.acct_pay_amount,
                String.valueOf(order.getBidAmount() / 100f)));
        ArrayList<MyOrderedProduct> products = new ArrayList<MyOrderedProduct>();
        if (order.getCommodityInfo() != null) {
            products.addAll(order.getCommodityInfo());
        }
        ((ListView) findViewById(R.id.pay_product_list)).setAdapter(new MyOrderProductAdapter(this, products, order.getBidAmount()));
        payButton = (Button) findViewById(R.id.pay_submit_btn);
        payButton.setText(R.string.acct_pay_submit);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String subject = TextUtils.isEmpty(order.getSubject()) ? order.getOrderNo() : order.getSubject();
        payButton.setEnabled(false);
        // the service signs the order (getPaySign_new), then the Alipay SDK pays it
        new OrderPayService().requestAuth(this, order.getOrderNo(), order.getBidAmount(), subject, 1, new RequestCallback<Response>() {
            @Override
            public void onRequestSuccess(int requestCode, Response response) {
                finishOrder();
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                payButton.setEnabled(true);
                toast.show(getString(R.string.acct_pay_failed, response == null ? "" : response.getMsg()), 0);
            }

            @Override
            public void onRequestCancel(int requestCode) {
                payButton.setEnabled(true);
                toast.show(getString(R.string.acct_pay_cancelled), 0);
            }
        });
    }

    /** The payment went through: the service completes the order, then the success dialog shows. */
    private void finishOrder() {
        new PersionOrderMod().finishPayOrder(order.getOrderNo(), new RequestCallback<Response>() {
            @Override
            public void onRequestSuccess(int requestCode, Response response) {
                setResult(RESULT_OK);
                Intent intent = new Intent(MyOrderPayActivity.this, MyDialogActivity.class);
                intent.putExtra("KEY_ORDER", order);
                intent.putExtra("title", getString(R.string.dialog_auction_paysuccess));
                intent.putExtra("content", getString(R.string.acct_pay_success_content, order.getOrderNo()));
                startActivity(intent);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                payButton.setEnabled(true);
                toast.show(getString(R.string.acct_pay_failed, response == null ? "" : response.getMsg()), 0);
            }
        });
    }
}
