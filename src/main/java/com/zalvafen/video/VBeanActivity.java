/*
 * Lists six fixed bean packages plus a rules link and a custom-amount button. Each package tap
 * opens DepositActivity with the bean count and the price as string extras. findViews must run
 * before setListeners, because setListeners attaches this activity as click listener to the views
 * that findViews looks up.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VBeanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each bean and price pair keeps a rate of 100 beans per currency unit. For example, 500 beans
     * cost 5.0 and 50000 cost 500.0. Both values are strings, so DepositActivity receives text,
     * not numbers.
     */
    private static final String BEAN_500 = "500";
    private static final String PRICE_5 = "5.0";

    private static final String BEAN_1000 = "1000";
    private static final String PRICE_10 = "10.0";

    private static final String BEAN_5000 = "5000";
    private static final String PRICE_50 = "50.0";

    private static final String BEAN_10000 = "10000";
    private static final String PRICE_100 = "100.0";

    private static final String BEAN_20000 = "20000";
    private static final String PRICE_200 = "200.0";

    private static final String BEAN_50000 = "50000";
    private static final String PRICE_500 = "500.0";

    private TextView backButton;
    private TextView titleText;
    private TextView ruleText;
    private LinearLayout bean500Layout;
    private LinearLayout bean1000Layout;
    private LinearLayout bean5000Layout;
    private LinearLayout bean10000Layout;
    private LinearLayout bean20000Layout;
    private LinearLayout bean50000Layout;
    private Button customBeanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbean);

        findViews();
        setListeners();
    }

    private void findViews() {
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        // Sets the shared title bar text, since the layout's title view is generic.
        titleText.setText(getString(R.string.title_vbean));
        ruleText = (TextView) findViewById(R.id.activity_vbean_rule);
        bean500Layout = (LinearLayout) findViewById(R.id.activity_vbean_500bean);
        bean1000Layout = (LinearLayout) findViewById(R.id.activity_vbean_1000bean);
        bean5000Layout = (LinearLayout) findViewById(R.id.activity_vbean_5000bean);
        bean10000Layout = (LinearLayout) findViewById(R.id.activity_vbean_10000bean);
        bean20000Layout = (LinearLayout) findViewById(R.id.activity_vbean_20000bean);
        bean50000Layout = (LinearLayout) findViewById(R.id.activity_vbean_50000bean);
        customBeanButton = (Button) findViewById(R.id.activity_vbean_custombean);

    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        bean500Layout.setOnClickListener(this);
        bean1000Layout.setOnClickListener(this);
        bean5000Layout.setOnClickListener(this);
        bean10000Layout.setOnClickListener(this);
        bean20000Layout.setOnClickListener(this);
        bean50000Layout.setOnClickListener(this);
        customBeanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The six package cases differ only in their constants. The bean count is stored under
        // "KEY_V_BEAN_ACCOUNT" and the price under "KEY_PAY_MONEY_ACCOUNT", and a new package
        // needs both keys for DepositActivity to get the pair.
        switch (v.getId()) {
            case R.id.activity_vbean_500bean:
                Intent intent500 = new Intent();
                intent500.putExtra("KEY_V_BEAN_ACCOUNT", BEAN_500);
                intent500.putExtra("KEY_PAY_MONEY_ACCOUNT", PRICE_5);
                intent500.setClass(this, DepositActivity.class);
                startActivity(intent500);
                break;

            case R.id.activity_vbean_1000bean:
                Intent intent1000 = new Intent();
                intent1000.putExtra("KEY_V_BEAN_ACCOUNT", BEAN_1000);
                intent1000.putExtra("KEY_PAY_MONEY_ACCOUNT", PRICE_10);
                intent1000.setClass(this, DepositActivity.class);
                startActivity(intent1000);
                break;

            case R.id.activity_vbean_5000bean:
                Intent intent5000 = new Intent();
                intent5000.putExtra("KEY_V_BEAN_ACCOUNT", BEAN_5000);
                intent5000.putExtra("KEY_PAY_MONEY_ACCOUNT", PRICE_50);
                intent5000.setClass(this, DepositActivity.class);
                startActivity(intent5000);
                break;
            case R.id.activity_vbean_10000bean:
                Intent intent10000 = new Intent();
                intent10000.putExtra("KEY_V_BEAN_ACCOUNT", BEAN_10000);
                intent10000.putExtra("KEY_PAY_MONEY_ACCOUNT", PRICE_100);
                intent10000.setClass(this, DepositActivity.class);
                startActivity(intent10000);
                break;

            case R.id.activity_vbean_20000bean:
                Intent intent20000 = new Intent();
                intent20000.putExtra("KEY_V_BEAN_ACCOUNT", BEAN_20000);
                intent20000.putExtra("KEY_PAY_MONEY_ACCOUNT", PRICE_200);
                intent20000.setClass(this, DepositActivity.class);
                startActivity(intent20000);
                break;

            case R.id.activity_vbean_50000bean:
                Intent intent50000 = new Intent();
                intent50000.putExtra("KEY_V_BEAN_ACCOUNT", BEAN_50000);
                intent50000.putExtra("KEY_PAY_MONEY_ACCOUNT", PRICE_500);
                intent50000.setClass(this, DepositActivity.class);
                startActivity(intent50000);
                break;

            // Opens the rules screen with no extras.
            case R.id.activity_vbean_rule:
                Intent useRuleIntent = new Intent();
                useRuleIntent.setClass(this, VBeanUseRuleActivity.class);
                startActivity(useRuleIntent);
                break;

            // Opens VBeanCustomActivity with no extras, so no amount is preset there.
            case R.id.activity_vbean_custombean:
                Intent intent = new Intent();
                intent.setClass(this, VBeanCustomActivity.class);
                startActivity(intent);
                break;
            // Back just finishes this screen. Purchases run in DepositActivity, which is started
            // as a separate activity, so nothing here waits for a result.
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
