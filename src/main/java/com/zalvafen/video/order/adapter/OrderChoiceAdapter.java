/*
 * Fills a popup list with one row per product from an AuthBean and hands the tapped product to the
 * OnProductSelectedListener given at construction. Each row is one text line that shows the price
 * per use or per month. The product list is read once from the bean in the constructor, and rows
 * are reused through a view holder.
 */
package com.zalvafen.video.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.view.OrderChoicePopup;

import java.util.ArrayList;
import java.util.List;

public class OrderChoiceAdapter extends BaseAdapter {
    private Context context;
    private List<AuthBean.Product> products = new ArrayList<AuthBean.Product>();
    private AuthBean authBean = null;
    private OrderChoicePopup.OnProductSelectedListener listener;
    
    public OrderChoiceAdapter(Context context, AuthBean authBean, OrderChoicePopup.OnProductSelectedListener listener) {
        this.context = context;
        this.authBean = authBean;
        // The adapter reads this list directly, so its size and order are what the popup shows,
        // and getItemId returns the position.
        this.products = authBean.getProducts();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popwin_more_order_choice_item, null);
            vh.orderDescription = (TextView) convertView.findViewById(R.id.tv_order_dsp);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final AuthBean.Product product = products.get(position);
        if (null != product) {
            // Purchase types 3 and 1 both use the per-use text, 0 uses the monthly text with the
            // product name, and any other type leaves the text as it was; the fee is divided by
            // 100 before display.
            if (3 == (product.getPurchaseType()) || 1 == products.get(position).getPurchaseType()) {
                //按次
                vh.orderDescription.setText(context.getString(R.string.order_by_times) + product.getFee() /100  + context.getString(R.string.per_time));
            } else if (product.getPurchaseType() == 0){
                //包月
                vh.orderDescription.setText(context.getString(R.string.order_order) +
                        product.getProductName() +
                        "  " + (products.get(position).getFee() / 100) + context.getString(R.string.per_month));
            }
        }
        // The click listener goes on the text view and is set again on every call, so a reused row
        // reports the product at its current position.
        vh.orderDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onProductSelected(product);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView orderDescription;
    }
}
