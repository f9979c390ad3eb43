package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.OrderListFragment;

/**
 * The user's orders in four tabs (all, unpaid 1, unsent 2, sent 5), each an OrderListFragment of
 * that status. An order paid from here (MyOrderPayActivity, request 1) reloads the tab.
 */
public class PersonalMyOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PAY = 1;

    private final int[] tabIds = {R.id.my_order_tab_all, R.id.my_order_tab_unpaid, R.id.my_order_tab_unsent,
            R.id.my_order_tab_sent};
    private final int[] statuses = {-1, 1, 2, 5};
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_order_activity);
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_my_order_title);
        int[] titles = {R.string.acct_order_all, R.string.waitPay, R.string.waitSend, R.string.haseSended};
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            tab.setText(titles[i]);
            tab.setOnClickListener(this);
        }
        showOrders(-1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_btn) {
            finish();
            return;
        }
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                showOrders(statuses[i]);
            }
        }
    }

    private void showOrders(int status) {
        currentStatus = status;
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(statuses[i] == status);
        }
        OrderListFragment fragment = new OrderListFragment();
        fragment.setOrderStatus(status);
        getSupportFragmentManager().beginTransaction().replace(R.id.my_order_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            showOrders(currentStatus);
        }
    }
}
