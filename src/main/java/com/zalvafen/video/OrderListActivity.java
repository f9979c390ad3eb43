package com.zalvafen.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.sdk_auth_ui.OnUnsubOrderListener;
import com.zalvafen.video.adapter.OrderMonthAdapter;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.jsauth.TelecomSmsPay;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's subscriptions (OrderApiImpl.queryOrders) in OrderMonthAdapter: a monthly product can
 * be unsubscribed (by SMS for pay mode 52, else through the service), a pay-per-view product
 * ordered again through the pay-authorisation flow.
 */
public class OrderListActivity extends BaseActivity implements OrderMonthAdapter.OnOrderActionListener {

    private static final int SMS_UNSUBSCRIBE_PAY_MODE = 52;

    private final List<OrderBean> orders = new ArrayList<OrderBean>();
    private OrderMonthAdapter adapter;
    private TextView emptyView;
    private MessageToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        toast = new MessageToast(this);
        TextView back = (TextView) findViewById(R.id.title_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_order_list_title);
        emptyView = (TextView) findViewById(R.id.order_list_empty);
        emptyView.setText(R.string.acct_order_list_empty);
        adapter = new OrderMonthAdapter(this, orders);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.order_list_view)).setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        new OrderApiImpl().queryOrders(new RequestCallback<ResponseInfo<List<OrderBean>>>() {
            @Override
            public void onRequestSuccess(int requestCode, ResponseInfo<List<OrderBean>> info) {
                orders.clear();
                if (info != null && info.getInfo() != null) {
                    orders.addAll(info.getInfo());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                showMessage(response);
            }
        });
    }

    @Override
    public void onOrderAction(Bundle bundle) {
        if (bundle.getInt("orderType") == OrderMonthAdapter.TYPE_SUITE) {
            unsubscribe(bundle);
        } else {
            AuthBean.Product product = new AuthBean.Product();
            product.setProductId(bundle.getString("productId"));
            product.setProductName(bundle.getString("productName"));
            product.setFee(bundle.getInt("fee"));
            product.setPurchaseType(bundle.getInt("purchaseType"));
            if (activityResultHandler == null) {
                activityResultHandler = new PayAuthManager();
            }
            activityResultHandler.setActivity(this);
            activityResultHandler.setNormalState(true);
            activityResultHandler.requestProduct(product);
        }
    }

    private void unsubscribe(Bundle bundle) {
        if (bundle.getInt("payMode") == SMS_UNSUBSCRIBE_PAY_MODE) {
            new TelecomSmsPay(this).unsubscribe(bundle, new OnUnsubOrderListener() {
                @Override
                public void onSuccess(int code, String msg) {
                    toast.show(getString(R.string.acct_unsubscribe_success), 0);
                    loadOrders();
                }

                @Override
                public void onFail(int code, String msg) {
                    toast.show(getString(R.string.acct_unsubscribe_failed, msg), 0);
                    loadOrders();
                }
            });
            return;
        }
        new OrderApiImpl().cancelSubscription(bundle.getString("productId"), new RequestCallback<Response>() {
            @Override
            public void onRequestSuccess(int requestCode, Response response) {
                toast.show(getString(R.string.acct_unsubscribe_success), 0);
                loadOrders();
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                showMessage(response);
                loadOrders();
            }
        });
    }

    private void showMessage(Response response) {
        toast.show(response != null && !TextUtils.isEmpty(response.getMsg()) ? response.getMsg()
                : getString(R.string.acct_request_failed), 0);
    }
}
