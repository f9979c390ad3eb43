/*
 * Turns payable products, optionally preceded by discount rows, into radio-button rows, and
 * answers price, month and pay-type questions for a row position. setProducts and setDiscounts
 * copy their input, and setDiscounts keeps only discounts whose isShow is 1. showDiscounts decides
 * whether row positions count the discounts first. setSelectedPosition redraws and tells the
 * SelectionListener whether the selected product offers pay types 51 and 45, and every bind of the
 * selected row reports its product and fee through onItemBound. setPayMode writes a pay type into
 * every product and changes which fee getFeeAt returns, while AppState's subscription and
 * special-user flags gate that fee choice and the listener calls.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.AuthBean.DiscountInfo;
import com.zalvafen.video.beans.AuthBean.Product;
import com.zalvafen.video.beans.AuthChargeBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PayProductAdapter extends BaseAdapter {
    /**
     * Holds only discounts with isShow 1. When showDiscounts is on, they take the first rows,
     * ahead of the products.
     */
    private List<DiscountInfo> discounts = new ArrayList<>();
    /**
     * The adapter's own copy, filled by setProducts. setPayMode changes its products in place.
     */
    private List<Product> products = new ArrayList<>();

    private Context context;
    private Drawable strokeBackground;
    /**
     * Starts at the first row. A negative value makes getFeeAt return 0 and selects the disabled
     * callbacks in setSelectedPosition.
     */
    private int selectedPosition = 0;
    private boolean showDiscounts;
    private String sourceTag;
    private SelectionListener listener;

    /**
     * Starts at 19, which matches no case in setPayMode's switch. Of all pay modes, only 34
     * changes what getFeeAt returns.
     */
    private int payMode = 19;
    /** True while the selected row tells the listener it was bound (see refreshAlert). */
    private boolean binding;

    public PayProductAdapter(Context context) {
        this.context = context;
        strokeBackground = context.getResources().getDrawable(
                R.drawable.bg_stroke_bg);
    }

    public PayProductAdapter(final Context context, boolean showDiscounts) {
        this.context = context;
        this.showDiscounts = showDiscounts;
        strokeBackground = context.getResources().getDrawable(
                R.drawable.bg_stroke_bg);
    }

    public int getPayMode() {
        return payMode;
    }

    // 同时按支付模式更新各产品选中的支付类型
    public void setPayMode(int payMode) {
         this.payMode = payMode;
        if (products != null && products.size() > 0) {
            // A mode without a case falls back to pay type 40. So setPayMode(18) writes 25 into
            // every non-null product, and setPayMode(19) writes 40.
            int tempPayType = 40;
            switch (payMode) {
                case 33:
                    tempPayType = 33;
                    break;
                case 18:
                    tempPayType = 25;
                    break;
                case 24:
                    tempPayType = 26;
                    break;
                case 34:
                    tempPayType = 51;
                    break;
                default:
                    break;
            }
            for (Product prod : products) {
                if (prod != null) {
                    prod.setSelectPayType(tempPayType);
                }
            }
        }
        // The redraw runs even when there are no products to update.
        notifyDataSetChanged();
    }

    public void setShowDiscounts(boolean showDiscounts) {
        this.showDiscounts = showDiscounts;
    }

    public void setDiscounts(List<AuthBean.DiscountInfo> discounts) {
        this.discounts.clear();
        // Every entry is dereferenced, so a null entry or null list throws. The caller's list
        // itself is not kept.
        for (DiscountInfo info : discounts) {
            if (info.getIsShow() == 1) {
                this.discounts.add(info);
            }
        }
    }

    /**
     * Replaces the contents in place. Neither list setter redraws, so notifyDataSetChanged or
     * setSelectedPosition must follow.
     */
    public void setProducts(List<Product> products) {
        this.products.clear();
        this.products.addAll(products);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // When a listener is set, exactly one callback of each pair fires, the pay-type pair
        // first. The enable calls need AppState's flag plus pay type 51 (or 45) on the product at
        // this raw position. A negative position always selects both disabled calls.
        notifyDataSetChanged();
        if (AppState.getInstance().isSubscriptionValid() && selectedPosition >= 0 && listener != null && hasPayType51(selectedPosition)) {
            listener.onPayTypeEnabled();
        } else if (listener != null)
            listener.onPayTypeDisabled();
        if (AppState.getInstance().isSpecialUser() && selectedPosition >= 0 && listener != null && hasPayType45(selectedPosition)) {
            listener.onDiscountEnabled();
        } else if (listener != null)
            listener.onDiscountDisabled();
    }

    /**
     * 根据payType和目标产品的index取得对应的费用
     *
     * @param payType 目标支付类型
     * @param index   目标选择产品的index
     * @return 对应的费用，支付方式列表中没有该类型时为0
     */
    private int getFeeForPayType(int payType, int index) {
        // If the product has a non-empty pay-type list, the first entry with a matching type gives
        // the fee, or 0 when none matches; e.g. entries [45 fee 500, 51 fee 300] with payType 51
        // give 300. Only a product without a list, or with an empty one, falls back to getFee.
        if (products.get(index) != null && products.get(index).getPayTypesBeanList() != null && products.get(index).getPayTypesBeanList().size() > 0) {
            for (AuthChargeBean.InfoBean.ChargePolicysBean.PayTypesBean bean : products.get(index).getPayTypesBeanList()) {
                if (bean !=null && bean.getPayType() ==payType){
                    return bean.getFee();
                }
            }
            return 0;
        }
        return products.get(index).getFee();
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public int getCount() {
        // In discount mode the count is discounts plus products. So with 3 discounts and 2
        // products, rows 0 to 2 are discounts and rows 3 and 4 are products.
        if (showDiscounts) {
            return products.size() + discounts.size();
        } else {
            return products.size();
        }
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
        final PayProductViewHolder holder;
        // Rows are recycled: child views are looked up once per inflated view and kept in the tag.
        if (convertView == null) {

            holder = new PayProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_newpay_container_gridview_vertical, null);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.view_neworder_layout_view);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.view_neworder_layout_productname);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.view_neworder_layout_productprice);
            holder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.view_neworder_radioButton);
            holder.discountView = (TextView) convertView.findViewById(R.id.view_neworder_tv_discountFee);
            holder.recommendView = (ImageView) convertView.findViewById(R.id.item_iv_recommend);
            holder.costView = (TextView) convertView.findViewById(R.id.view_neworder_tv_cost_price);
            convertView.setTag(holder);
        } else {
            holder = (PayProductViewHolder) convertView.getTag();
        }

        // The listener is called every time the selected row is bound, not once per selection, so
        // onItemBound can fire on each redraw or scroll. The binding flag set around the call lets
        // refreshAlert ignore requests made from inside it.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
            holder.itemLayout.setSelected(true);
            if (listener != null) {
                int selectedFee = getFeeAt(selectedPosition);
                // Takes the product through getProductAt, so discount mode reports the first product.
                binding = true;
                listener.onItemBound(getProductAt(position), selectedFee, position);
                binding = false;
            }
        } else {
            holder.radioButton.setChecked(false);
            holder.itemLayout.setSelected(false);
        }

        // 绑定单月和连续包月按钮
        if (showDiscounts && position < discounts.size()) {
            DiscountInfo discount = discounts.get(position);
            // The current price is a numeric string in cents, so 1990 shows as 19.9.
            String price = StringUtils.formatPrice(Integer.valueOf(discount.getCurrentPrice()) / 100f)
                    + context.getString(R.string.dialog_neworder_price) + "/";

            // Sub types 1, 2 and 3 append the month, three-month and year labels. Any other sub
            // type leaves the name text the recycled view already held.
            switch (discount.getSubType()) {
                case 1:
                    holder.nameView.setText(price
                            + context.getResources().getString(
                            R.string.dialog_neworder_month));
                    break;
                case 2:
                    holder.nameView.setText(price
                            + context
                            .getResources()
                            .getString(R.string.dialog_neworder_threemonth));
                    break;
                case 3:
                    holder.nameView.setText(price
                            + context.getResources().getString(
                            R.string.dialog_neworder_year));
                    break;
                default:
                    break;
            }
        } else {
            if (products.size() > 0) {
                Product product = null;
                // In discount mode the product index is the row minus the discount count; e.g. row
                // 4 with 3 discounts reads product 1.
                if (showDiscounts) {
                    if (position >= discounts.size()) {
                        product = products.get(position - discounts.size());
                    }
                } else {
                    if (position <= products.size() - 1) {
                        product = products.get(position);
                    }
                }
                // For a type-0 product the name shows the purchase count, and the price is
                // getFeeAt for this row in cents, formatted as units, so 1990 goes in as 19.9. The
                // description is written only when the count is not 1; otherwise discountView
                // keeps its current text.
                if (product.getPurchaseType() == 0) {
                    holder.nameView.setText(product.getPurchaseCount() + "个月");
                    String priceStr = StringUtils.formatAmount((float) getFeeAt(position) / 100) + "";
                    holder.priceView.setText(new StringBuilder(priceStr));
                    holder.priceView.setTextSize(16);
                    if (product.getPurchaseCount() != 1) {
                        holder.discountView.setText(product.getProductDesc());
                    }
                    if (product.getPurchaseCount() == 12) {
                        holder.recommendView.setVisibility(View.GONE);
                    } else {
                        holder.recommendView.setVisibility(View.GONE);
                    }
                }
                // The cost price is also in cents. setFlags replaces all of the view's paint flags
                // with strike-through alone.
                holder.costView.setText("￥" + StringUtils.formatAmount(product.getCostPrice() / 100f));
                holder.costView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

        return convertView;
    }

    /**
     * Without discounts, a type-0 product reports its purchase count and any other type reports 0.
     * With discounts, the last row reports 0 when there is any product, and other rows map
     * discount sub type 1, 2 or 3 to 1, 3 or 12 months, and any other to 1; e.g. sub type 2 gives
     * 3.
     */
    public int getMonthsAt(int position) {
        if (!showDiscounts) {
            if (products.get(position).getPurchaseType() == 0) {
                return products.get(position).getPurchaseCount();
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
     * Fees are in cents. Without discounts it returns the product's fee, except that with a valid
     * subscription, pay mode 34 and the row being the first single-month monthly product, it
     * returns that product's pay-type-51 fee. With discounts, the last row gives the first
     * product's fee.
     */
    public int getFeeAt(int position) {
        if (position < 0) {
            return 0;
        }
        if (!showDiscounts) {
            if (!AppState.getInstance().isSubscriptionValid()) {
                return products.get(position).getFee();
            } else {
                // 支付模式为34且选中首个单月包月产品时，取支付类型51的费用
                int tryIndex = findFirstMonthlyIndex();
                if (payMode == 34 && position == tryIndex) {
                    return getFeeForPayType(51, position);
                } else
                    return products.get(position).getFee();
            }
        } else {
            if (products.size() >= 1 && position == (getCount() - 1)) {
                return products.get(0).getFee();
            } else {
                // Discount rows price from the discount's current price when any discount is shown.
                if (discounts.size() >= 1) {
                    return Integer.valueOf(discounts.get(position).getCurrentPrice());
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * In discount mode this returns the first product whatever the row. With no products it
     * returns null, and that null reaches onItemBound.
     */
    public Product getProductAt(int position) {
        if (products.size() < 1) {
            return null;
        }
        if (!showDiscounts) {
            return products.get(position);
        } else {
            return products.get(0);
        }
    }

    class PayProductViewHolder {
        LinearLayout itemLayout;
        TextView nameView;
        TextView priceView;
        RadioButton radioButton;
        TextView discountView;
        ImageView recommendView;
        TextView costView;
    }


    /**
     * Must be set before setSelectedPosition or the first bind for the callbacks to be seen; while
     * it is null, every callback is skipped.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /** Whether the discount rows (month, three months, year) are listed before the products. */
    public void setCompactMode(boolean compact) {
        setShowDiscounts(compact);
    }

    /** Tags the list with whether the SIM is China Telecom's (the auth reply's isCtcImsi). */
    public void setCtcImsi(String ctcImsi) {
        setSourceTag(ctcImsi);
    }

    /** Months bought by the row at position (0 for a per-view product). */
    public int getPurchaseCount(int position) {
        return getMonthsAt(position);
    }

    /** Whether the row is the single-month monthly product that account (combo) pay can buy. */
    public boolean supportsAccountPay(int position) {
        return hasPayType51(position);
    }

    /**
     * Same as hasPayType51: true only for a single-month monthly product that offers pay type 51,
     * not for every monthly product.
     */
    public boolean isMonthlyProduct(int position) {
        return supportsAccountPay(position);
    }

    /** Whether the monthly product at position can be paid with points (pay type 45). */
    public boolean supportsIntegralPay(int position) {
        return hasPayType45(position);
    }

    /**
     * Same as hasPayType45.
     */
    public boolean hasIntegral(int position) {
        return supportsIntegralPay(position);
    }

    /**
     * Redraws the rows after the dialog's order alert changed. The selected row's binding tells the
     * dialog, which refreshes its alert again, so a call made from that binding is not repeated.
     */
    public void refreshAlert() {
        if (!binding) {
            notifyDataSetChanged();
        }
    }

    /**
     * The enabled and disabled pairs fire from setSelectedPosition, and onItemBound fires from
     * getView each time the selected row is bound.
     */
    public interface SelectionListener {

        /**
         * 选中的单月包月产品支持支付类型51时回调
         */

        void onPayTypeEnabled();

        void onPayTypeDisabled();

        /**
         * The fee is getFeeAt for the row, in cents. The product comes from getProductAt and may
         * be null when no products are loaded.
         */
        void onItemBound(Product product, int fee, int position);

        void onDiscountEnabled();

        void onDiscountDisabled();

    }

    /**
     * 寻找首个包月且订购时长为一个月的产品
     *
     * @return 对应产品的index，-2未找到
     */
    private int findFirstMonthlyIndex() {
        if (products != null && products.size() > 0) {
            Product productInfo;
            for (int i = 0; i < products.size(); i++) {
                productInfo = products.get(i);
                if (productInfo != null && productInfo.getPurchaseType() == 0 && productInfo.getPurchaseCount() == 1) {
                    return i;
                }
            }
        }
        return -2;
    }

    /**
     * 判断此单月包月产品中是否有类型为51的支付方式
     *
     * @param position 产品的index
     * @return 是否是支持支付类型51的单月包月产品
     */
    public boolean hasPayType51(int position) {
        // Indexes the product list by the raw position, so it does not skip discount rows. An
        // out-of-range position on a non-empty list throws.
        if (products != null && products.size() != 0) {

            if (products.get(position).getPurchaseType() == 0 && products.get(position).getPurchaseCount() == 1) {
                Product product = products.get(position);
                if (product != null && product.getPayTypesBeanList() != null && product.getPayTypesBeanList().size() > 0) {
                    for (AuthChargeBean.InfoBean.ChargePolicysBean.PayTypesBean bean : product.getPayTypesBeanList()) {
                        if (bean != null && bean.getPayType() == 51) {
                            return true;
                        }
                    }
                }
                return false;
            } else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Like hasPayType51 but checks pay type 45 on any type-0 product, whatever its purchase count,
     * so a twelve-month product can qualify.
     */
    public boolean hasPayType45(int position) {
        if (products != null && products.size() != 0) {

            if (products.get(position).getPurchaseType() == 0) {
                Product product = products.get(position);
                if (product != null && product.getPayTypesBeanList() != null && product.getPayTypesBeanList().size() > 0) {
                    for (AuthChargeBean.InfoBean.ChargePolicysBean.PayTypesBean bean : product.getPayTypesBeanList()) {
                        if (bean != null && bean.getPayType() == 45) {
                            return true;
                        }
                    }
                }
                return false;
            } else
                return false;
        } else {
            return false;
        }
    }
}
