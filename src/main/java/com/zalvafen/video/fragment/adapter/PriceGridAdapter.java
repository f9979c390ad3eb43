/*
 * Turns discounts and products into a price grid, vertical or horizontal as fixed at construction,
 * highlights the selected row, and answers month, price and product questions by position. Both
 * lists are copied in by setters that do not redraw; only setSelectedPosition redraws. In the
 * vertical form discounts fill the first rows and products follow, while the row count includes
 * both lists in either form. Prices are stored in cents and shown as whole units by integer
 * division.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.AuthBean.DiscountInfo;
import com.zalvafen.video.beans.AuthBean.Product;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceGridAdapter extends BaseAdapter {
    private List<DiscountInfo> discounts = new ArrayList<DiscountInfo>();
    private List<Product> products = new ArrayList<Product>();
    /**
     * Fixed by the constructor. It picks the inflated layout, decides whether discount rows are
     * drawn, and sets how getMonthsAt, getPriceAt and getProductAt map a position.
     */
    private boolean vertical;

    private Context context;
    private int selectedPosition = 0;

    public PriceGridAdapter(Context context, boolean vertical) {
        this.context = context;
        this.vertical = vertical;
    }

    public void setDiscounts(List<AuthBean.DiscountInfo> discounts) {
        this.discounts.clear();
        this.discounts.addAll(discounts);
    }

    public void setProducts(List<Product> products) {
        this.products.clear();
        this.products.addAll(products);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both lists are counted in either form, so 2 discounts and 1 product give 3 rows even
        // when the grid is horizontal.
        return products.size() + discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceViewHolder holder;
        // The layout is chosen only at inflation and reused views keep it, which holds because
        // vertical never changes after construction.
        if (convertView == null) {
            holder = new PriceViewHolder();
            if (vertical) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_newpay_container_gridview_vertical,
                        null);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_newpay_container_gridview_horizibtall,
                        null);
            }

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
            holder = (PriceViewHolder) convertView.getTag();
        }

        // The highlight colours the row view itself. Colours are set in both branches because a
        // recycled view keeps its last row's look.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(Color.RED);
            holder.priceView.setTextColor(Color.RED);
            holder.favorableView.setTextColor(Color.RED);
            holder.descView.setTextColor(Color.RED);
            convertView.setBackgroundColor(0xFFFFF0D9);
        } else {
            holder.nameView.setTextColor(Color.BLACK);
            holder.priceView.setTextColor(Color.BLACK);
            holder.favorableView.setTextColor(Color.BLACK);
            holder.descView.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(Color.WHITE);
        }

        // Discount rows are drawn only in the vertical form and only for positions before the
        // product rows. Sub types 1 to 3 pick the month, three-month and year labels, and any
        // other leaves the label unchanged.
        if (vertical && position < discounts.size()) {
            DiscountInfo discount = discounts.get(position);

            switch (discount.getSubType()) {
                case 1:
                    holder.nameView.setText(context
                            .getResources()
                            .getString(R.string.dialog_neworder_month));
                    break;
                case 2:
                    holder.nameView
                            .setText(context
                                    .getResources()
                                    .getString(R.string.dialog_neworder_threemonth));
                    break;
                case 3:
                    holder.nameView
                            .setText(context
                                    .getResources()
                                    .getString(R.string.dialog_neworder_year));
                    break;
                default:
                    break;
            }
            // Integer division drops the fraction: a current price of 1990 shows as 19.
            holder.priceView.setText(String.valueOf(Integer.valueOf(discount.getCurrentPrice()) / 100));

            // The original price is shown struck through only when it is non-empty; otherwise
            // favorableView keeps its earlier visibility.
            if (!StringUtils.isEmpty(discount.getOriginalPrice())) {
                holder.favorableView.setVisibility(View.VISIBLE);
                holder.favorableView.setText(String.valueOf(Integer.valueOf(discount.getOriginalPrice()) / 100));
                // 加删除线
                holder.favorableView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
            }

            holder.descView.setVisibility(View.GONE);
        } else {
            if (products.size() > 0) {
                // The product index is the row minus the discount count; e.g. with 2 discounts,
                // row 2 reads product 0.
                Product product = products.get(position - discounts.size());
                // Type 0 gets the monthly label and any other type the per-item label. The price
                // is the product's new-price string as given, and both the favourable and
                // description views end up hidden.
                if (product.getPurchaseType() == 0) {
                    holder.nameView.setText(context.getResources().getString(
                            R.string.dialog_neworder_monthy));
                } else {
                    holder.nameView.setText(context.getResources().getString(
                            R.string.dialog_neworder_per));
                }
                holder.priceView.setText(new StringBuilder(product
                        .getNewPrice()));
                holder.favorableView.setVisibility(View.GONE);
                holder.descView.setText("(有效期72小时)");
                holder.descView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class PriceViewHolder {
        TextView nameView;
        TextView priceView;
        TextView favorableView;
        TextView descView;
    }

    /**
     * In the horizontal form a type-0 product counts as 1 month and any other as 0, whatever its
     * purchase count. In the vertical form the last row gives 0 when there is any product, and
     * other rows map discount sub types 1, 2 and 3 to 1, 3 and 12, and any other to 1.
     */
    public int getMonthsAt(int position) {
        if (!vertical) {
            if (products.get(position).getPurchaseType() == 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (products.size() >= 1 && position == (getCount() - 1)) {
                return 0;
            } else {
                if (discounts.size() >= 1) {
                    switch (discounts.get(position).getSubType()) {
                        case 1:
                            return 1;
                        case 2:
                            return 3;
                        case 3:
                            return 12;
                        default:
                            return 1;
                    }
                } else
                    return 1;
            }
        }
    }

    /**
     * Product fees are divided by 100 into whole units, so 1990 gives 19. The discount branch runs
     * only with two or more discounts and returns the parsed current price without dividing; a
     * single discount gives 0.
     */
    public int getPriceAt(int position) {
        int price = 0;
        if (!vertical) {
            price = products.get(position).getFee() / 100;
        } else {
            if (products.size() >= 1 && position == (getCount() - 1)) {
                price = products.get(0).getFee() / 100;
            } else {
                if (discounts.size() > 1) {
                    price = Integer.valueOf(discounts.get(position).getCurrentPrice());
                } else {
                    price = 0;
                }
            }
        }
        return price;
    }

    /**
     * Returns null only for an empty list. In the vertical form every position returns the first
     * product.
     */
    public Product getProductAt(int position) {
        if (products.size() < 1) {
            return null;
        }
        if (!vertical) {

            return products.get(position);
        } else {
            return products.get(0);
        }

    }
}
