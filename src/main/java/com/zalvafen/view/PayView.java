package com.zalvafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One payment way of the order dialog: 1 phone bill, 2 SMS, 3 Alipay, 4 WeChat Pay, with an
 * optional note (such as the SIM card's description). Tapping it checks it and tells the listener.
 */
public class PayView extends LinearLayout implements View.OnClickListener {

    public interface OnPayCheckChangedListener {
        void onPayCheckChanged(boolean checked, PayView payView);
    }

    private static final String[] PAY_NAMES = {"", "话费支付", "短信支付", "支付宝", "微信支付"};

    private final int payType;
    private final CheckBox checkBox;
    private OnPayCheckChangedListener listener;

    public PayView(Context context, int payType) {
        this(context, payType, null);
    }

    public PayView(Context context, int payType, String description) {
        super(context);
        this.payType = payType;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        addView(checkBox);
        TextView nameView = new TextView(context);
        nameView.setText(payType > 0 && payType < PAY_NAMES.length ? PAY_NAMES[payType] : "");
        addView(nameView);
        if (description != null && description.length() > 0) {
            TextView descView = new TextView(context);
            descView.setText(description);
            descView.setPadding(padding, 0, 0, 0);
            addView(descView);
        }
        setOnClickListener(this);
    }

    public int getPayType() {
        return payType;
    }

    public void setOnPayCheckChangedListener(OnPayCheckChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            if (listener != null) {
                listener.onPayCheckChanged(true, this);
            }
        }
    }
}
