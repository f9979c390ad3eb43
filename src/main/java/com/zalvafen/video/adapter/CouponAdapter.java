/*
 * Renders coupon records as list rows. Each row shows the subscription length, a validity window,
 * a red VIP or yellow normal style picked by product id, and a footer that depends on status.
 * getView reuses a recycled row through a view-holder tag, then calls bindCoupon, which reads the
 * entry at that position from the shared coupons list. Taps go out through the two listeners given
 * to the constructor: actionHandler receives a Bundle holding the coupon code to use it, and
 * callback receives the code for transfer or details. bindTrialCoupon fills a separate trial
 * layout, and the limited and allowed flags gate its use action.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.CouponInfo;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class CouponAdapter extends RecommendBaseAdapter {

    // bindCoupon compares a coupon's product id with the first two of these ids to choose the red
    // VIP style; any other id gets the yellow normal style.
    private static final String PRODUCT_ID_VIP = "1000000228";
    private static final String PRODUCT_ID_SUPER_VIP = "1000000789";
    private static final String PRODUCT_ID_TRIAL = "1000000432";
    // Status codes as returned by CouponInfo.getStatus(). bindCoupon switches on all five; a value
    // outside 1 to 5 leaves both the footer and the stamp hidden, as reset before the switch.
    private static final int STATUS_UNUSED = 1;
    private static final int STATUS_USED = 2;
    private static final int STATUS_SENT = 3;
    private static final int STATUS_EXPIRED = 4;
    private static final int STATUS_INACTIVE = 5;
    // getCount, getItem and both bind methods read this list. The constructor and setCoupons
    // replace it by reference, and setCoupons makes no refresh call of its own.
    private List<CouponInfo> coupons = new ArrayList<CouponInfo>();

    // limited and allowed are read only by bindTrialCoupon: its use action is greyed and
    // unclickable when limited is true and allowed is false.
    private boolean limited = false;
    private boolean allowed = false;
    private Context context;
    // Receives a Bundle with the coupon code under the key couponCode when a use action is tapped.
    private StateRestoreListener actionHandler;

    // Receives the bare coupon code for transfer taps in bindCoupon and detail taps in
    // bindTrialCoupon.
    private CouponCallback callback;

    public interface CouponCallback {
        void onCouponCodeClick(String couponCode);
    }
    // coupons must be non-null, because getCount and getItem call it directly without a check.
    public CouponAdapter(Context context,
                         List<CouponInfo> coupons,
                         StateRestoreListener actionHandler,
                         boolean limited,
                         boolean allowed,
                         CouponCallback callback) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.coupons = coupons;
        this.limited = limited;
        this.allowed = allowed;
        this.callback = callback;
    }

    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons = coupons;
    }

    public List<CouponInfo> getCoupons() {
        return coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder couponHolder;
        View view;
        // A row is inflated and its children cached in a CouponViewHolder tag only when no
        // recycled view is offered; a recycled view's tag is cast back, so it must come from this
        // adapter.
        if (convertView == null) {
            couponHolder = new CouponViewHolder();
            view = View.inflate(context, R.layout.hyj_list_item_new, null);
            couponHolder.layout = (RelativeLayout) view.findViewById(R.id.hyq_left_layout);
            couponHolder.dayCount = (TextView) view.findViewById(R.id.hyq_day_count);
            couponHolder.vipType = (TextView) view.findViewById(R.id.hyq_vip_type);
            couponHolder.useTime = (TextView) view.findViewById(R.id.hyq_use_time);
            couponHolder.functionLayout = (LinearLayout) view.findViewById(R.id.hyq_function_layout);
            couponHolder.functionUse = (TextView) view.findViewById(R.id.hyq_function_use);
            couponHolder.functionSend = (TextView) view.findViewById(R.id.hyq_function_send);
            couponHolder.timeOver = (TextView) view.findViewById(R.id.hyq_time_over);
            view.setTag(couponHolder);
        } else {
            view = convertView;
            couponHolder = (CouponViewHolder) view.getTag();
        }

        // Binding runs for new and recycled rows alike, so a reused row shows this position's data
        // rather than its old one.
        bindCoupon(couponHolder, position);
        return view;
    }

    // Fills one row in three steps: the day count and validity text, the style from the product
    // id, then the footer from the status. A null entry returns early and leaves whatever the
    // recycled row showed before.
    protected void bindCoupon(CouponViewHolder holder, final int position) {
        final CouponInfo coupon = coupons.get(position);
        if (coupon == null) {
            return;
        }
        // 设置订购时间
        String time = coupon.getSubCount() + "天";
        // For a subCount of 30, the label reads 30天.
        holder.dayCount.setText(time);
        // 设置可用时间
        time = context.getString(R.string.hyq_use_time) + TimeUtils.formatDate(TimeUtils.parse(coupon.getReceiveDate())) + "-"
                + TimeUtils.formatDate(TimeUtils.parse(coupon.getEndDate()));
        // The use-time label is followed by the receive date and end date, each parsed and
        // reformatted by TimeUtils and joined with a hyphen.
        holder.useTime.setText(time);
        // The date colour has to be reset here, because the used, sent, expired and inactive cases
        // turn it grey and a recycled row would otherwise stay grey.
        holder.useTime.setTextColor(context.getResources().getColor(R.color.sliver_grey));
        // 设置视图界面
        holder.functionLayout.setVisibility(View.GONE);
        // Both status areas are hidden first so that only the matching case below reveals one;
        // otherwise a row recycled from another status would keep its old footer or stamp.
        holder.timeOver.setVisibility(View.GONE);
        String id = coupon.getProductId();
        // equals is called on the product id itself, so each coupon must carry a non-null product
        // id.
        if (id.equals(PRODUCT_ID_VIP) || id.equals(PRODUCT_ID_SUPER_VIP)) {
            holder.layout.setBackgroundResource(R.drawable.vipquan_bg_red);
            holder.vipType.setText(context.getString(R.string.hyq_vip_type_vip));
            holder.vipType.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.vip),
                    null, null, null);
            holder.vipType.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.padding_five_dp));
        } else {
            holder.layout.setBackgroundResource(R.drawable.vipquan_bg_yellow);
            holder.vipType.setText(context.getString(R.string.hyq_vip_type_normal));
            // Clearing the compound drawable removes a VIP icon that a recycled row may still
            // carry.
            holder.vipType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        int status = coupon.getStatus();
        switch (status) {
            case STATUS_UNUSED:
                holder.functionLayout.setVisibility(View.VISIBLE);
                // Transfer is disabled only when isDonate is present and differs from "1". A null
                // isDonate falls to the else branch, which allows transfer.
                if (coupon.getIsDonate() != null && !coupon.getIsDonate().equals("1")) {
                    holder.functionSend.setEnabled(false);
                    holder.functionSend.setTextColor(context.getResources().getColor(R.color.kvtitle));
                    holder.functionSend.setText(context.getString(R.string.vip_share_title_not));
                } else {
                    holder.functionSend.setEnabled(true);
                    holder.functionSend.setTextColor(context.getResources().getColor(R.color.info_content_color));
                    holder.functionSend.setText(context.getString(R.string.vip_share_title));
                    // A new listener is set on each bind so that it captures this row's coupon
                    // rather than the one a recycled row was last bound to.
                    holder.functionSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //转赠
                            callback.onCouponCodeClick(coupon.getCoupnNo());
                        }
                    });
                }

                // A use tap wraps the code in a Bundle under couponCode for actionHandler. This
                // path has no null check, so actionHandler must be set whenever unused coupons are
                // shown.
                holder.functionUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("couponCode", coupon.getCoupnNo());
                        actionHandler.onRestoreState(bundle);
                    }
                });
                break;
            case STATUS_USED:
                // The used, sent and expired rows share a grey background, a grey date and a
                // visible stamp; only the stamp string differs.
                holder.timeOver.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.vipquan_bg_gray);
                holder.useTime.setTextColor(context.getResources().getColor(R.color.kvtitle));
                holder.timeOver.setText(context.getString(R.string.hyq_for_used));
                break;
            case STATUS_SENT:
                holder.timeOver.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.vipquan_bg_gray);
                holder.useTime.setTextColor(context.getResources().getColor(R.color.kvtitle));
                holder.timeOver.setText(context.getString(R.string.hyq_for_sended));
                break;
            case STATUS_EXPIRED:
                holder.timeOver.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.vipquan_bg_gray);
                holder.useTime.setTextColor(context.getResources().getColor(R.color.kvtitle));
                holder.timeOver.setText(context.getString(R.string.hyq_for_time_over));
                break;
            // Inactive rows keep the background chosen from the product id above; only the date
            // turns grey and a stamp appears.
            case STATUS_INACTIVE:
                holder.timeOver.setVisibility(View.VISIBLE);
                holder.useTime.setTextColor(context.getResources().getColor(R.color.kvtitle));
                holder.timeOver.setText(context.getString(R.string.hyq_for_inactive));
                break;
        }
    }
    // Binds a trial row: a title with the day count, the validity end date, and a footer chosen by
    // status. Status 1 shows the use action and the detail button, status 5 shows a greyed pending
    // label with the detail button, and statuses 2, 3 and 4 show a stamp. A null entry returns
    // without changes.
    protected void bindTrialCoupon(CouponTrialViewHolder holder, int position) {
        final CouponInfo coupon = coupons.get(position);
        if (coupon == null)
            return;
        String title = coupon.getSubCount() + "天体验";
        Spannable spannable = new SpannableString(title);
        int size = (int) holder.useTime.getTextSize();
        // The digits before 天 keep the useTime text size and the rest of the title is half that
        // size. For a subCount of 7 the title is 7天体验, so characters 0 to 1 are full size and 1 to
        // 4 are half size.
        spannable.setSpan(new AbsoluteSizeSpan(size), 0, title.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (size * 0.5)), title.indexOf("天"), title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.useTime.setText(spannable);
        // The end date is parsed and formatted with the same yyyy-MM-dd pattern, which keeps only
        // the leading date part; if parsing fails, the trace is printed and the previous validity
        // text stays.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            holder.validUntil.setText("有效期至:" + sdf.format(sdf.parse(coupon.getEndDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (coupon.getStatus() == 1) {
            holder.root.setBackgroundResource(R.drawable.vipquan_bg_yellow);
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.actionText.setText(R.string.hyq_use);
            holder.statusText.setVisibility(View.GONE);
            // This is equivalent to limited && !allowed. The action is greyed and loses its
            // listener only when limited is on without permission; if limited is false, or both
            // flags are true, it is enabled.
            if (limited && !(limited && allowed)) {
                holder.actionText.setTextColor(Color.parseColor("#bebebe"));
                holder.actionText.setOnClickListener(null);
            } else {
                holder.actionText.setTextColor(Color.parseColor("#000000"));
                holder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike bindCoupon, a use tap here checks actionHandler and does nothing
                        // when it is absent.
                        if (actionHandler != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("couponCode", coupon.getCoupnNo());
                            actionHandler.onRestoreState(bundle);
                        }
                    }
                });
            }
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCouponCodeClick(coupon.getCoupnNo());
                }
            });
        } else if (coupon.getStatus() == 5) {
            // Pending activation keeps the yellow background and the action area, but its label is
            // grey and has no listener.
            holder.root.setBackgroundResource(R.drawable.vipquan_bg_yellow);
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.actionText.setText("待激活");
            holder.actionText.setTextColor(Color.parseColor("#bebebe"));
            holder.actionText.setOnClickListener(null);
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCouponCodeClick(coupon.getCoupnNo());
                }
            });
        } else {
            holder.root.setBackgroundResource(R.drawable.vipquan_bg_gray);
            holder.actionLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            // A status outside 1 to 5 also reaches this branch; it shows the grey style but keeps
            // whatever stamp text the view held before.
            if (coupon.getStatus() == 2) {
                holder.statusText.setText("已使用");
            } else if (coupon.getStatus() == 3) {
                holder.statusText.setText("已转赠");
            } else if (coupon.getStatus() == 4) {
                holder.statusText.setText("已失效");
            }
        }
    }

    // Child views of one coupon row, looked up once in getView and reused while the row is
    // recycled.
    class CouponViewHolder {
        private RelativeLayout layout;
        private TextView dayCount;
        private TextView vipType;
        private TextView useTime;
        private LinearLayout functionLayout;
        private TextView functionUse;
        private TextView functionSend;
        private TextView timeOver;
    }

    // Child views that bindTrialCoupon reads for a trial row.
    class CouponTrialViewHolder {
        RelativeLayout root;
        LinearLayout actionLayout;
        TextView actionText;
        TextView detailButton;
        TextView useTime;
        TextView validUntil;
        TextView statusText;
    }
}
