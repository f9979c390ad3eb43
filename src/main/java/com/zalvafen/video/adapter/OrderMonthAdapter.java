/*
 * Binds a list of OrderBean records to rows of order_by_month_item_new, and getView picks one of
 * two row forms by purchase type. Purchase type 0 gets a title, a fee line worded by subscription
 * count, start and end dates, a pay mode label and an action button. Any other purchase type gets
 * a per-use price and no button. getView stores the row position and an action type on the button
 * as view tags, and the single click listener installed in each view holder reads them back, so it
 * works for whichever row a recycled view currently shows. An unsubscribe click passes two
 * confirmation dialogs before a Bundle reaches the OnOrderActionListener, while a reorder click
 * sends its Bundle at once.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.OrderListActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包月订购列表适配器
 */
public class OrderMonthAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports no rows; click handlers index it later with the
     * position stored on the button, so that index must still exist when the click arrives.
     */
    private List<OrderBean> orders;
    private Context context;
    /**
     * Action type put on the button of an expired row; the click handler then sends a Bundle with
     * orderType 1 straight to the listener, without any confirmation dialog.
     */
    public static final int TYPE_COUNT = 1;
    /**
     * Action type put on the button of a row that is still subscribed; a click leads through two
     * confirmation dialogs to a Bundle with orderType 0.
     */
    public static final int TYPE_SUITE = 0;
    public static final String TAG = OrderTimesAdapter.class.getSimpleName();
    private Map<String, StaticBean> staticBeans = new HashMap<String, StaticBean>();
    /**
     * Formats fee / 100 with exactly one decimal and is used only when the fee is not a multiple
     * of 100, e.g. fee 1550 shows 15.5 and fee 1999 shows 20.0 because the second decimal is
     * rounded away.
     */
    private NumberFormat priceFormat = new DecimalFormat("0.0");
    /**
     * Per-position boolean flags passed to the ExpandableTextView together with the row position
     * each time the warning text is set; created once and kept for the adapter's lifetime.
     */
    private final SparseBooleanArray expandStates;
    /**
     * Receives the Bundle built by a button click; it is called without a null check, so it must
     * be set before any enabled button can be clicked.
     */
    private OnOrderActionListener listener;

    public void setStaticBeans(Map<String, StaticBean> staticBeans) {
        this.staticBeans = staticBeans;
    }

    /**
     * 构造
     *
     * @param context 上下文环境
     */
    public OrderMonthAdapter(Context context) {
        // Starts with a null list, so the adapter shows no rows.
        this(context, null);
    }

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param orders  订购列表
     */
    public OrderMonthAdapter(Context context, List<OrderBean> orders) {
        this.context = context;
        this.orders = orders;
        expandStates = new SparseBooleanArray();
    }

    /**
     * 设置订购操作监听
     *
     * @param listener
     */
    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        if (orders == null) {
            return 0;
        }
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId; rows are read straight from orders by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView and its holder when one is given; otherwise it inflates a new row
        // without a parent and stores a fresh holder as its tag, which is also when that row's
        // click listener is installed.
        OrderMonthViewHolder holder = null;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.order_by_month_item_new, null);
            holder = new OrderMonthViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (OrderMonthViewHolder) convertView.getTag();
            v = convertView;
        }
        OrderBean bean = orders.get(position);
        // A recycled row may still carry state from an earlier position, so the warning text is
        // cleared and the fee and second time lines are made visible before the branches below
        // fill them in.
        holder.empTextView.setText("");
        holder.feeView.setVisibility(View.VISIBLE);
        holder.orderTimeView.setVisibility(View.VISIBLE);
        // Purchase type 0 is shown as a subscription row with a button; every other value takes
        // the per-use branch, which hides the button.
        if (bean.getPurchaseType() == 0) {
            holder.titleView.setText(context.getString(R.string.details_productsuites) + bean.getProductName());
            // Only pay mode 51 shows the expandable warning; other rows keep the empty text set
            // above.
            if (bean.getPayMode() == 51) {
                holder.empTextView.setText(context.getString(R.string.emp_order_warn), expandStates, position);
            }

            // The fee is shown divided by 100: a remainder selects the one-decimal format,
            // otherwise integer division prints a whole number, e.g. 2000 shows 20 and 2050 shows
            // 20.5. This monthly wording stays unless the subscription count below replaces it.
            if (bean.getFee() % 100 > 0) {
                holder.feeView.setText(context.getString(R.string.order_by_baoyuedingou) + priceFormat.format(bean.getFee() / 100.0f) + context.getString(R.string.order_by_yuan_yue));
            } else {
                holder.feeView.setText(context.getString(R.string.order_by_baoyuedingou) + bean.getFee() / 100 + context.getString(R.string.order_by_yuan_yue));
            }
            // Counts of 3, 12 and 6 get quarter, year and half-year wording, and any other count
            // above 1 gets a generic month count, e.g. count 4 with fee 3000 gives 包4月购买：30元; a
            // count of 1 or less keeps the monthly text.
            if (bean.getSubcount() == 3) {
                if (bean.getFee() % 100 > 0) {
                    holder.feeView.setText("包季购买：" + priceFormat.format(bean.getFee() / 100.0f) + context.getString(R.string.order_by_yuan_quarter));
                } else {
                    holder.feeView.setText("包季购买：" + bean.getFee() / 100 + context.getString(R.string.order_by_yuan_quarter));
                }
            } else if (bean.getSubcount() == 12) {
                if (bean.getFee() % 100 > 0) {
                    holder.feeView.setText("包年购买：" + priceFormat.format(bean.getFee() / 100.0f) + context.getString(R.string.order_by_yuan_year));
                } else {
                    holder.feeView.setText("包年购买：" + bean.getFee() / 100 + context.getString(R.string.order_by_yuan_year));
                }
            } else if (bean.getSubcount() == 6) {
                if (bean.getFee() % 100 > 0) {
                    holder.feeView.setText("包半年购买：" + priceFormat.format(bean.getFee() / 100.0f) + context.getString(R.string.order_by_yuan_half_year));
                } else {
                    holder.feeView.setText("包半年购买：" + bean.getFee() / 100 + context.getString(R.string.order_by_yuan_half_year));
                }
            } else if (bean.getSubcount() > 1) {
                if (bean.getFee() % 100 > 0) {
                    holder.feeView.setText("包" + bean.getSubcount() + "月购买：" + priceFormat.format(bean.getFee() / 100.0f) + "元");
                } else {
                    holder.feeView.setText("包" + bean.getSubcount() + "月购买：" + bean.getFee() / 100 + "元");
                }
            }
            holder.startTimeView.setText(context.getString(R.string.order_by_dinggoushijian) + bean.getPstart());
            holder.orderTimeView.setText(context.getString(R.string.order_by_youxiaoshijian) + bean.getPend());
            // Made visible for every subscription row here; the expired pay-mode-51 case and the
            // pay mode list at the end of getView can hide it again.
            holder.actionButton.setVisibility(View.VISIBLE);
            // When unsubscribed is 0 the button offers unsubscribing and is tagged TYPE_SUITE; any
            // other value leads to a check of whether the end time has passed.
            if (bean.getUnsubscribed() == 0) {
                if (bean.getPayMode() == 51) {
                    holder.orderTimeView.setText(context.getString(R.string.order_by_status) + context.getString(R.string.emp_order_hint));
                }

                holder.actionButton.setText(R.string.order_unorder);
                holder.actionButton.setEnabled(true);
                holder.actionButton.setBackgroundResource(R.drawable.btn_black_round_bg_new);
                holder.actionButton.setTag(R.id.action_type, TYPE_SUITE);
                holder.endTimeView.setVisibility(View.GONE);
            } else {
                // The end time from getPendLong is turned into yyyy-MM-dd HH:mm:ss text and passed
                // to TimeUtils.isBeforeNow; a past end offers reordering (TYPE_COUNT), while a
                // future one leaves a disabled button.
                boolean isInvalid = TimeUtils.isBeforeNow(TimeUtils.formatDate("yyyy-MM-dd HH:mm:ss", String.valueOf(bean.getPendLong())));
                if (isInvalid) {
                    holder.actionButton.setText(R.string.order_reorder);
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setBackgroundResource(R.drawable.btn_deepred_bg);
                    // For an expired row the second time line is replaced by the start time
                    // followed by the expired suffix.
                    holder.orderTimeView.setText(context.getString(R.string.order_by_dinggoushijian) + bean.getPstart() + context.getString(R.string.order_by_yiguoqi));
                    holder.actionButton.setTag(R.id.action_type, TYPE_COUNT);
                    if (bean.getPayMode() == 51) {
                        holder.actionButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.actionButton.setText(R.string.order_deorder);
                    // Disabled and given no action type in this pass, so a row that is
                    // unsubscribed but still inside its valid period cannot deliver a click to the
                    // listener.
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setBackgroundResource(R.drawable.btn_gray_bg_new);
                }
                holder.endTimeView.setVisibility(View.VISIBLE);
                // If formatting the unsubscribe time throws, the stack trace is printed and the
                // row still renders, with the end-date line keeping whatever text it held before.
                try {
                    holder.endTimeView.setText(context.getString(R.string.order_by_tuidingshijian) + TimeUtils.formatTime(bean.getUnsubscribedTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A non-empty pay mode name from the bean is preferred; otherwise getPayTypeName maps
            // the numeric pay mode to a label.
            if (!TextUtils.isEmpty(bean.getPayModeName())) {
                holder.payTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + bean.getPayModeName());
            } else {
                holder.payTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + getPayTypeName(bean.getPayMode()));
            }
            // Position tag read back by the click listener; every subscription row sets it, and
            // every enabled button also has an action type set above.
            holder.actionButton.setTag(R.id.data_index, position);
        } else {
            // Per-use row: the price appears in both the title and the fee line under the same
            // divide-by-100 rule, and the button and end-date line are hidden.
            if (bean.getFee() % 100 > 0) {
                holder.titleView.setText(priceFormat.format(bean.getFee() / 100.0f) + context.getString(R.string.details_count_order) + bean.getProductName());
                holder.feeView.setText(context.getString(R.string.order_by_times) + priceFormat.format(bean.getFee() / 100.0f) + context.getString(R.string.order_by_yuan_ci));
            } else {
                holder.titleView.setText(bean.getFee() / 100 + context.getString(R.string.details_count_order) + bean.getProductName());
                holder.feeView.setText(context.getString(R.string.order_by_times) + bean.getFee() / 100 + context.getString(R.string.order_by_yuan_ci));
            }
            holder.startTimeView.setText(context.getString(R.string.order_by_dinggoushijian) + bean.getPstart());
            holder.orderTimeView.setText(context.getString(R.string.order_by_youxiaoshijian) + bean.getPend());
            if (!TextUtils.isEmpty(bean.getPayModeName())) {
                holder.payTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + bean.getPayModeName());
            } else {
                holder.payTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + getPayTypeName(bean.getPayMode()));
            }
            holder.actionButton.setVisibility(View.GONE);
            holder.endTimeView.setVisibility(View.GONE);
        }

        // Runs after both branches, so for these pay modes the button is hidden even on a
        // subscription row that made it visible above.
        if (bean.getPayMode() == 45 || bean.getPayMode() == 33 || bean.getPayMode() == 44 || bean.getPayMode() == 31 || bean.getPayMode() == 1 || bean.getPayMode() == 25 || bean.getPayMode() == 26 || bean.getPayMode() == 53) {
            holder.actionButton.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Maps a pay mode code to a label string resource; codes without a case, such as 45 from the
     * button-hiding list, fall through to the generic "other" label.
     */
    private String getPayTypeName(int payMode) {
        String name;
        switch (payMode) {
            case 0:
                name = context.getString(R.string.order_type_phone);
                break;
            case 51:
                name = context.getString(R.string.order_type_emp);
                break;
            case 50:
                name = context.getString(R.string.order_type_ismp);
                break;
            case 53:
                name = context.getString(R.string.order_type_new_crm);
                break;
            case 52:
                name = context.getString(R.string.order_type_sms);
                break;
            case 30:
                name = context.getString(R.string.order_type_mobile_mm);
                break;
            case 33:
                name = context.getString(R.string.order_type_day);
                break;
            case 34:
                name = context.getString(R.string.order_type_broadband_jiangsu);
                break;
            case 35:
                name = context.getString(R.string.order_type_broadband_anhui);
                break;
            case 32:
                name = context.getString(R.string.order_type_unified_account);
                break;
            case 31:
                name = context.getString(R.string.order_type_month);
                break;
            case 37:
                name = context.getString(R.string.order_type_ott);
                break;
            case 28:
                name = context.getString(R.string.order_type_broadband_number);
                break;
            case 36:
                name = context.getString(R.string.order_type_broadband_shanghai);
                break;
            case 38:
                name = context.getString(R.string.order_type_mobile_sms);
                break;
            case 44:
                name = context.getString(R.string.order_type_vip);
                break;
            case 39:
                name = context.getString(R.string.order_type_unicom_sms);
                break;
            case 29:
                name = context.getString(R.string.order_type_iap);
                break;
            case 40:
                name = context.getString(R.string.order_type_wechat);
                break;
            case 1:
                name = context.getString(R.string.order_type_thirdpart);
                break;
            case 41:
                name = context.getString(R.string.order_type_crm);
                break;
            case 42:
                name = context.getString(R.string.order_type_unicom_bill);
                break;
            case 43:
                name = context.getString(R.string.order_type_shares);
                break;

            case 26:
                name = context.getString(R.string.order_type_yipay);
                break;

            default:
                name = context.getString(R.string.order_qita);
                break;
        }
        return name;
    }

    /**
     * 包月订购View封装
     */
    class OrderMonthViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView orderTimeView;
        private TextView feeView;
        private TextView payTypeView;
        private ExpandableTextView empTextView;
        private Button actionButton;

        /**
         * Finds all child views once; the holder stays attached as the row's tag and is reused
         * each time the row is rebound.
         */
        public OrderMonthViewHolder(View rootView) {
            this.rootView = rootView;
            initViews();
        }

        private void initViews() {
            titleView = (TextView) rootView.findViewById(R.id.order_by_moth_project);
            startTimeView = (TextView) rootView.findViewById(R.id.order_time_start);
            endTimeView = (TextView) rootView.findViewById(R.id.order_time_end);
            orderTimeView = (TextView) rootView.findViewById(R.id.order_by_month_order_time);
            feeView = (TextView) rootView.findViewById(R.id.order_by_month_fee);
            payTypeView = (TextView) rootView.findViewById(R.id.order_by_month_payment_type);
            actionButton = (Button) rootView.findViewById(R.id.order_by_month_action);
            empTextView = (ExpandableTextView) rootView.findViewById(R.id.emp_tv);
            // Installed once per inflated row, so it cannot capture a position; it reads
            // data_index and action_type from the clicked button, and getView refreshes those tags
            // on each bind.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A rapid repeat click, as judged by CommonUtils.isDoubleClick, is dropped.
                    if (CommonUtils.isDoubleClick())
                        return;
                    // Both tags are cast and unboxed from Integer, so they must be set before a
                    // click; getView sets both on every enabled button of a subscription row.
                    final int position = (Integer) view.getTag(R.id.data_index);
                    int action = (Integer) view.getTag(R.id.action_type);
                    switch (action) {
                        case TYPE_SUITE:
                            // First confirmation: its OK dismisses it and opens a second
                            // confirmation, and only the second OK builds the unsubscribe Bundle;
                            // Cancel at either step only dismisses that dialog.
                            final DialogFragment dialog = new DialogFragment();
                            dialog.setTitle(context.getString(R.string.dialog_net_remian)).setContent(context.getString(R.string.user_center_unOrder_before) + "“" + orders.get(position).getProductName() + "”" + context.getString(R.string.user_center_unOrder_after)).setButton(1, context.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            final DialogFragment newDialog = new DialogFragment();
                                            newDialog.setTitle(context.getString(R.string.dialog_net_remian)).setContent(context.getString(R.string.user_center_unOrder_second_before) + "“" + orders.get(position).getProductName() + "”" + context.getString(R.string.user_center_unOrder_second_after)).setButton(1, context.getString(R.string.ok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // The button shows a loading text and is disabled so
                                                            // it cannot be pressed again while the listener
                                                            // handles the request; the next bind of a
                                                            // subscription row sets its text and enabled state
                                                            // again.
                                                            actionButton.setText(context.getResources().getString(R.string.order_loading));
                                                            actionButton.setEnabled(false);
                                                            Bundle bundle = new Bundle();
                                                            // An unsubscribe sends orderType, subId, productId,
                                                            // payMode, smsUnsubCode and the current user's
                                                            // smsUpCode from AppState.
                                                            bundle.putInt("orderType", TYPE_SUITE);
                                                            bundle.putString("subId", orders.get(position).getSubId());
                                                            bundle.putString("productId", orders.get(position).getProductId());
                                                            bundle.putInt("payMode", orders.get(position).getPayMode());
                                                            bundle.putString("smsUpCode", AppState.getInstance().getUser().getSmsUpCode());
                                                            bundle.putString("smsUnsubCode", orders.get(position).getSmsUnsubCode());
                                                            listener.onOrderAction(bundle);
                                                        }
                                                    }
                                            ).setButton(2, context.getString(R.string.cancel), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            newDialog.dismiss();
                                                        }
                                                    }
                                            );

                                            // The context given to the constructor must be an
                                            // OrderListActivity, because both dialogs are shown on
                                            // its support fragment manager through this cast.
                                            newDialog.show(((OrderListActivity) context).getSupportFragmentManager(), "UNORDER");
                                        }
                                    }
                            ).setButton(2, context.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialog.dismiss();
                                        }
                                    }
                            );
                            dialog.show(((OrderListActivity) context).getSupportFragmentManager(), "ONCE_UNORDER");
                            break;
                        case TYPE_COUNT:
                            // A reorder sends orderType, fee, productId, productName and
                            // purchaseType to the listener with no confirmation step.
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderType", TYPE_COUNT);
                            bundle.putInt("fee", orders.get(position).getFee());
                            bundle.putString("productId", orders.get(position).getProductId());
                            bundle.putString("productName", orders.get(position).getProductName());
                            bundle.putInt("purchaseType", orders.get(position).getPurchaseType());
                            listener.onOrderAction(bundle);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 订购动作监听接口
     */
    public interface OnOrderActionListener {
        /**
         * Called with a Bundle whose orderType (TYPE_SUITE or TYPE_COUNT) decides which other keys
         * it holds.
         */
        public void onOrderAction(Bundle bundle);
    }
}
