package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.GoldTransactionFragment;

/**
 * The user's trade records (GoldTransactionFragment type 80) and account book (type 81), one tab
 * each.
 */
public class TradeRecordActivity extends BaseActivity implements View.OnClickListener {

    private static final int TYPE_TRADE_RECORDS = 80;
    private static final int TYPE_ACCOUNT_LOGS = 81;

    private TextView recordsTab;
    private TextView logsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_record_activity);
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_trade_title);
        recordsTab = (TextView) findViewById(R.id.trade_tab_records);
        recordsTab.setText(R.string.acct_trade_records);
        recordsTab.setOnClickListener(this);
        logsTab = (TextView) findViewById(R.id.trade_tab_logs);
        logsTab.setText(R.string.acct_trade_account_logs);
        logsTab.setOnClickListener(this);
        show(TYPE_TRADE_RECORDS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_btn) {
            finish();
        } else if (id == R.id.trade_tab_records) {
            show(TYPE_TRADE_RECORDS);
        } else if (id == R.id.trade_tab_logs) {
            show(TYPE_ACCOUNT_LOGS);
        }
    }

    private void show(int type) {
        recordsTab.setSelected(type == TYPE_TRADE_RECORDS);
        logsTab.setSelected(type == TYPE_ACCOUNT_LOGS);
        GoldTransactionFragment fragment = new GoldTransactionFragment();
        fragment.setType(type);
        fragment.setKeyword(getString(type == TYPE_TRADE_RECORDS ? R.string.acct_trade_records : R.string.acct_trade_account_logs));
        getSupportFragmentManager().beginTransaction().replace(R.id.trade_container, fragment).commitAllowingStateLoss();
    }
}
