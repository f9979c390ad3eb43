/*
 * Turns a product list into rows of a horizontal grid, drawing the selected row in red and filling
 * each row's name, description and price from its product or, in one display mode, from the first
 * discount. Products come in through the constructor or setProducts, and discounts through
 * setDiscounts. setSelectedPosition redraws at once, but the list setters and setDisplayMode do
 * not, so a redraw must follow them before rows change. getFeeAt, getPurchaseType and their
 * aliases read the same lists by row position, and give 0 or null when there are no products.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean.DiscountInfo;
import com.zalvafen.video.beans.AuthBean.Product;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalProductAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: setProducts stores the caller's list, so later changes to it
     * show up here. It must not be null, because getCount reads its size.
     */
    private List<Product> products;
    /**
     * The adapter's own list, refilled by setDiscounts. getView reads only element 0, while
     * getFeeAt indexes it by row position.
     */
    private List<DiscountInfo> discounts = new ArrayList<DiscountInfo>();

    /**
     * The row drawn with red text and the highlight background; starts at the first row.
     */
    private int selectedPosition = 0;

    private Context context;

    /**
     * Only the value 32 changes behaviour: it makes the price column and getFeeAt read the
     * discount list. Any other value, including the default 22, uses each product's own price.
     */
    private int displayMode = 22;

    public HorizontalProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The redraw right after the assignment moves the highlight at once, with no separate
        // notify call needed.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. No redraw is requested, and a null argument throws from addAll.
     */
    public void setDiscounts(List<DiscountInfo> discounts) {
        this.discounts.clear();
        this.discounts.addAll(discounts);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProductAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Product getProductAt(int position) {
        return products.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated and its child views looked up once, then
        // cached in the tag, so a reused view skips findViewById.
        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater
                    .from(context)
                    .inflate(
                            R.layout.layout_newpay_container_gridview_horizibtall,
                            null);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.view_neworder_layout_view);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.view_neworder_layout_productname);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.view_neworder_layout_productprice);
            holder.favorableView = (TextView) convertView
                    .findViewById(R.id.view_neworder_layout_productfavorable);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.view_neworder_layout_productdesc);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        // The params object is the one already attached to the item layout. It is changed in place
        // to wrap height and fill width, then set back in both branches below.
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) holder.itemLayout
                .getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // Every colour is set in both branches because a recycled view keeps the colours of the
        // row it last showed.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(Color.RED);
            holder.priceView.setTextColor(Color.RED);
            holder.favorableView.setTextColor(Color.RED);
            holder.descView.setTextColor(Color.RED);
            holder.itemLayout.setBackgroundColor(0xFFFFF0D9);

            holder.itemLayout.setLayoutParams(layoutParams);
        } else {
            holder.nameView.setTextColor(Color.BLACK);
            holder.priceView.setTextColor(Color.BLACK);
            holder.favorableView.setTextColor(Color.GRAY);
            holder.descView.setTextColor(Color.GRAY);
            holder.itemLayout.setBackgroundColor(Color.WHITE);

            holder.itemLayout.setLayoutParams(layoutParams);
        }

        Product product = products.get(position);

        // Purchase type 0 gets the monthly title and a tip. The tip is replaced by the first
        // discount's two messages joined, so "A" and "B" give "AB", but only when both are
        // non-null. Any other type gets the per-item title and range text.
        if (product.getPurchaseType() == 0) {
            holder.nameView.setText(context.getResources().getString(
                    R.string.dialog_neworder_month));
            String msg = context.getResources().getString(
                    R.string.dialog_neworder_mouth_tip);
            if (discounts.size() > 0 && discounts.get(0) != null && discounts.get(0).getDiscountMsg1() != null && discounts.get(0).getDiscountMsg2() != null) {
                msg = discounts.get(0).getDiscountMsg1() + discounts.get(0).getDiscountMsg2();
            }
            holder.descView.setText(msg);
        } else {
            holder.nameView.setText(context.getResources().getString(
                    R.string.dialog_neworder_per));
            holder.descView.setText(context.getResources().getString(
                    R.string.dialog_neworder_per_rangge));
        }

        // In mode 32, with a first discount that carries a current price, every row shows that
        // same discounted price plus the unit string. Otherwise the row shows its product's own
        // new-price string.
        if (displayMode == 32 && discounts.size() > 0 && discounts.get(0) != null && discounts.get(0).getCurrentPrice()!=null) {
            // Parses the first discount's price in cents, so 990 shows as 9.9.
            // A non-numeric string throws NumberFormatException here.
            String fee = StringUtils.formatPrice(Integer.parseInt(discounts.get(0).getCurrentPrice())/100f)+StateViewManager.getInstance().getContext().getString(R.string.dialog_neworder_price);
            holder.priceView.setText(new StringBuilder(fee));
        }else{
            holder.priceView.setText(new StringBuilder(product
                    .getNewPrice()));
        }

        // The favourable view is hidden for every row, whichever branch ran above.
        holder.favorableView.setVisibility(View.GONE);
        return convertView;

    }

    class ProductViewHolder {
        LinearLayout itemLayout;
        TextView nameView;
        TextView priceView;
        TextView favorableView;
        TextView descView;
    }

    /**
     * Returns 1 when the product's purchase type is 0 and 0 for any other type, so the stored code
     * is inverted. An empty list gives 0 for any position, while an out-of-range position on a
     * non-empty list throws.
     */
    public int getPurchaseType(int position) {
        if (products.size() < 1) {
            return 0;
        }
        if (products.get(position).getPurchaseType() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * In mode 32 with more than one discount, the fee is parsed from the discount at the same
     * position; otherwise it comes from the product. Any exception, such as an unparsable price or
     * an index past either list, is printed and turned into 0.
     */
    public int getFeeAt(int position) {
        try {
            if (products.size() < 1) {
                return 0;
            }

            if (displayMode == 32 && discounts != null & discounts.size() > 1) {
                return Integer.valueOf(discounts.get(position).getCurrentPrice());
            }

            return products.get(position).getFee();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Null only for an empty list; a bad position on a non-empty list still throws.
     */
    public Product getProductOrNull(int position) {
        if (products.size() < 1) {
            return null;
        }
        return products.get(position);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /** Months the row buys, as the order dialogs count them: 1 for the monthly product, else 0. */
    public int getMonthsAt(int position) {
        return getPurchaseType(position);
    }

    /**
     * Same result as getMonthsAt, and so the same as getPurchaseType.
     */
    public int getPurchaseCount(int position) {
        return getMonthsAt(position);
    }

}
