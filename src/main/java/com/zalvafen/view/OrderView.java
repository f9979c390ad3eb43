package com.zalvafen.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.beans.AuthBean;

/**
 * One product row of the order dialog: a check mark, the product name and its price, and the
 * discounted price when a discount applies. Tapping the row checks it and tells the listener.
 * The view style (1 and 2 for the first row, 3 and 4 for the others; odd for monthly products)
 * sets the row's emphasis.
 */
public class OrderView extends LinearLayout implements View.OnClickListener {

    public interface OnProductCheckChangedListener {
        void onProductCheckChanged(boolean checked, OrderView orderView);
    }

    private final AuthBean.Product product;
    private final CheckBox checkBox;
    private final TextView priceView;
    private final TextView discountView;
    private OnProductCheckChangedListener listener;

    public OrderView(Context context, AuthBean.Product product, int viewStyle, int orderStyle, boolean isSubPgw) {
        super(context);
        this.product = product;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        addView(checkBox);
        TextView nameView = new TextView(context);
        nameView.setText(product.getProductName());
        if (viewStyle == 1 || viewStyle == 3) {
            nameView.setTextSize(16);
        }
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        priceView = new TextView(context);
        priceView.setText(String.valueOf(product.getPrice()));
        addView(priceView);
        discountView = new TextView(context);
        discountView.setPadding(padding, 0, 0, 0);
        discountView.setVisibility(View.GONE);
        addView(discountView);
        setOnClickListener(this);
    }

    /** The product of this row. */
    public AuthBean.Product getProuct() {
        return product;
    }

    public void setOnProductCheckChangedListener(OnProductCheckChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setPrice(String price) {
        priceView.setText(price);
        priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        discountView.setVisibility(View.GONE);
    }

    /** Shows the discounted price beside the struck-through price; the label tells the discount kind. */
    public void setDiscount(String price, String label) {
        priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountView.setText(price);
        discountView.setTag(label);
        discountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            if (listener != null) {
                listener.onProductCheckChanged(true, this);
            }
        }
    }
}
