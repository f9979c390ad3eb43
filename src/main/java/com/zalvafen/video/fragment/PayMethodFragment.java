/*
 * Builds a radio-group screen of pay options, preselects one from an integer pay type, and passes
 * each user choice to up to two optional listener interfaces. onCreateView inflates the layout,
 * initViews binds the radios and their row layouts, and only then does setDefaultCheck pick the
 * first option. For that reason setPayType, setListener, setPayMethodListener and setShowProtocol
 * affect the first screen only when called before the view is created. A checked radio reaches
 * onCheckedChanged, which calls dispatchPayMethod for the PayMethodListener first and then the
 * PayActionListener. queryIntegral fetches a point balance through the Volley queue under tag 164,
 * and onDestroy cancels requests under that same tag.
 */
package com.zalvafen.video.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.AKeyRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.VipWeekBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.FlowRadioGroup;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择页
 */
public class PayMethodFragment extends BaseFragment implements FlowRadioGroup.OnCheckedChangeListener {

    /**
     * Log tag used only by the debug lines in queryIntegral's callback.
     */
    private String tag = "PayMethodFragment";

    private RadioButton radioJf;
    private FlowRadioGroup payMethodGroup;
    private RadioButton radioZfb;
    private RadioButton radioTelephone;
    private RadioButton radioWeixin;
    private RadioButton radioYzf;
    private RadioButton radioZfbThird;
    private RadioButton radioMemberQuan;
    private LinearLayout radioLayout;
    private LinearLayout layoutZfb;
    private TextView descriptionText;
    private TextView priceText;
    /**
     * Read only by setDefaultCheck; 0 and any value without its own case fall to the default
     * branch, which checks the Weixin radio.
     */
    private int payType = 0;
    /**
     * Optional; onCheckedChanged returns early when this is null, after methodListener has already
     * been served.
     */
    private PayActionListener listener;
    private PayMethodListener methodListener;
    /**
     * Read once in initViews, so changing it after the view exists has no effect on the shown
     * text.
     */
    private boolean showProtocol;
    /**
     * Divider that showEmpPay and hideEmpPay toggle together with the Emp row.
     */
    private View lineOne;
    /**
     * Each of these rows wraps one radio; initViews makes a click anywhere on the row check that
     * radio.
     */
    private RelativeLayout layoutWxPay;
    private RelativeLayout layoutZfbPay;
    private RelativeLayout layoutYzfPay;
    private RelativeLayout layoutEmpPay;

    private RelativeLayout layoutJfPay;

    private View lineJf;

    private LinearLayout payLayout;
    /**
     * Corner images are filled from AppState's VipWeek data in initViews, each only when its
     * string is non-empty.
     */
    private MyImageView cornerWx;
    private MyImageView cornerZfb;
    private MyImageView cornerYzf;
    private MyImageView cornerEmp;
    private MyImageView cornerJf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paymethod_fragment_layout, container, false);
        this.initViews(view);
        this.setDefaultCheck(view);
        return view;
    }

    /**
     * Looks up every view into fields, wires row clicks, notifies listeners and applies the
     * protocol text and corner images; setDefaultCheck relies on these fields being set, so it
     * must run after this.
     */
    private void initViews(View view) {
        payMethodGroup = (FlowRadioGroup) view.findViewById(R.id.fragment_neworderdialog_layout_rg_paymethod_rgp);
        radioZfbThird = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_zhifubao_disanfang);
        radioTelephone = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_telephone);
        radioWeixin = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_weixin);
        radioZfb = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_zhifubao);
        radioYzf = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_yizhifu);
        radioMemberQuan = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_huiyuanquan);

        radioJf = (RadioButton) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_JF);

        radioLayout = (LinearLayout) view.findViewById(R.id.fragment_neworderdialog_layout_rg_rb_layout);
        layoutZfb = (LinearLayout) view.findViewById(R.id.ll_fragment_neworderdialog_layout_zhifubao);
        priceText = (TextView) view.findViewById(R.id.integral_pay_price);
        descriptionText = (TextView) view.findViewById(R.id.integral_pay_description);
        // Hidden by default; it becomes visible again further down only when showProtocol is true.
        descriptionText.setVisibility(View.GONE);

        // Registered before setDefaultCheck runs, so the group's callback is already attached when
        // the default radio is checked.
        payMethodGroup.setOnCheckedChangeListener(this);

        lineOne = view.findViewById(R.id.paymethod_framgnt_1_line_1_lot);

        // Only the Yzf radio is hidden for this one channel id; its layoutYzfPay row is left as it
        // is. TextUtils.isEmpty guards a null channel id before equals is called.
        String cid = CommonUtils.getChannelId(getActivity());
        if (!TextUtils.isEmpty(cid) && cid.equals("01834921")) {
            radioYzf.setVisibility(View.GONE);
        }

        cornerWx = (MyImageView) view.findViewById(R.id.corner_wx_pay);
        cornerZfb = (MyImageView) view.findViewById(R.id.corner_zfb_pay);
        cornerYzf = (MyImageView) view.findViewById(R.id.corner_yzf_pay);
        cornerEmp = (MyImageView) view.findViewById(R.id.corner_emp_pay);

        layoutEmpPay = (RelativeLayout) view.findViewById(R.id.pay_lay_emp);

        layoutWxPay = (RelativeLayout) view.findViewById(R.id.pay_lay_wx);
        layoutZfbPay = (RelativeLayout) view.findViewById(R.id.pay_lay_zfb);
        layoutYzfPay = (RelativeLayout) view.findViewById(R.id.pay_lay_yzf);


        //积分
        cornerJf = (MyImageView) view.findViewById(R.id.corner_wx_jf);
        layoutJfPay = (RelativeLayout) view.findViewById(R.id.pay_lay_jf);
        lineJf = view.findViewById(R.id.paymethod_framgnt_1_line_jf);

        layoutJfPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioJf.setChecked(true);
            }
        });
        layoutEmpPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTelephone.setChecked(true);
            }
        });
        layoutWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioWeixin.setChecked(true);
            }
        });
        // The Zfb row checks radioZfbThird, not radioZfb, so row clicks report the third-party Zfb
        // id.
        layoutZfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioZfbThird.setChecked(true);
            }
        });
        layoutYzfPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioYzf.setChecked(true);
            }
        });
        // Fires after every field is bound, so a listener that calls back into show/hide methods
        // finds its views. It also runs before setDefaultCheck: if a listener hides the Jf row
        // here, a payType of 33 later falls back to Weixin.
        if (listener != null) {
            listener.onPayViewReady();
        }
        if (methodListener != null) {
            methodListener.onPayMethodsReady();
        }
        if (showProtocol) {
            descriptionText.setText(R.string.pay_cibn_protocol);
            descriptionText.setVisibility(View.VISIBLE);
        }

        //运营位角标
        if (AppState.getInstance().getVipWeek() != null
                && AppState.getInstance().getVipWeek().getOrderTypeCorner() != null) {
            // Both getVipWeek and getOrderTypeCorner were checked for null above; an empty corner
            // string leaves that image untouched.
            VipWeekBean.OrderTypeCorner orderTypeCorner = AppState.getInstance().getVipWeek().getOrderTypeCorner();
            if (!TextUtils.isEmpty(orderTypeCorner.getWxCorner())) {
                cornerWx.setImage(orderTypeCorner.getWxCorner());
            }
            if (!TextUtils.isEmpty(orderTypeCorner.getZfbCorner())) {
                cornerZfb.setImage(orderTypeCorner.getZfbCorner());
            }
            if (!TextUtils.isEmpty(orderTypeCorner.getYzfCorner())) {
                cornerYzf.setImage(orderTypeCorner.getYzfCorner());
            }
            if (!TextUtils.isEmpty(orderTypeCorner.getEmpCorner())) {
                cornerEmp.setImage(orderTypeCorner.getEmpCorner());
            }
            if (!TextUtils.isEmpty(orderTypeCorner.getJfCorner())) {
                cornerJf.setImage(orderTypeCorner.getJfCorner());
            }
        }

    }

    @Override
    public void onDestroy() {
        // Drops any queued queryIntegral request, which carries tag 164, before the fragment is
        // destroyed.
        AppState.getInstance().cancelRequests(164);
        super.onDestroy();
    }

    /**
     * Requests the point balance and, on success, writes it into the Jf radio's label using the
     * pay_name_jf_number format string; errors are only logged.
     */
    public void queryIntegral() {
        Request request = new ApiRequest<>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object data) {
                onSuccess((String) data);
            }

            public void onSuccess(String data) {
                LogUtil.debug(tag, "queryIntegral:responseSuccess-->" + data);
                try {
                    // The reply can arrive after the fragment has left its activity, and
                    // getResources would then throw, so it stops early.
                    if (!isAdded() || isDetached()){
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    // getJSONObject throws JSONException instead of returning null when "info" is
                    // missing, so that case ends in the catch. A missing pointValue leaves the
                    // label unchanged; pointValue 120 fills the format with "120".
                    jsonObject=jsonObject.getJSONObject("info");

                    if (jsonObject != null && jsonObject.has("pointValue")) {
                        int value = jsonObject.getInt("pointValue");
                        String jifenStr = String.format(getResources().getString(R.string.pay_name_jf_number), String.valueOf(value));
                        radioJf.setText(jifenStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void responseError(Response error) {
                LogUtil.debug(tag, "queryIntegral:responseError-->" + error);

            }
        }).createRequest(HttpRequestBuilder.getInstance().queryIntegral());

        // This tag must match the value onDestroy passes to cancelRequests.
        request.setTag(Integer.valueOf(164));

        AppState.getInstance().getRequestQueue().add(request);
    }

    public void setListener(PayActionListener listener) {
        this.listener = listener;
    }

    /** The listener of the union VIP order dialog, told of its own set of pay methods. */
    public void setPayMethodListener(PayMethodListener methodListener) {
        this.methodListener = methodListener;
    }

    /** Shows the CIBN service protocol note under the pay methods (set before the view is made). */
    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }

    /**
     * 根据支付类型设置默认选中的支付方式
     */
    public void setDefaultCheck(View view) {

        // Java matches the numbered cases before default even though default is written first, so
        // 18 still goes to the third-party Zfb branch. Most branches check a radio and call
        // showSecondLine. Cases 20, 21 and 22 only relabel radioTelephone and check nothing; for
        // example 21 applies the lt icon and pay_name_lt text.
        switch (payType) {

            default:
                radioWeixin.setChecked(true);
                showSecondLine(view);
                break;
            case 18:
                radioZfbThird.setChecked(true);
                showSecondLine(view);
                break;
            case 34:
                radioTelephone.setChecked(true);
                showSecondLine(view);
                break;
            // Falls back to the Weixin option when the points row is hidden, so some option is
            // always checked for type 33.
            case 33:
                if (layoutJfPay.getVisibility() == View.VISIBLE) {
                    radioJf.setChecked(true);
                } else {
                    radioWeixin.setChecked(true);
                }
                showSecondLine(view);
                break;
            case 24:
                radioYzf.setChecked(true);
                showSecondLine(view);
                break;
            case 20:
                setRadioIcon(radioTelephone, R.drawable.pay_newicon_yd, R.string.pay_name_yd);
                break;
            case 21:
                setRadioIcon(radioTelephone, R.drawable.pay_newicon_lt, R.string.pay_name_lt);
                break;

            case 22:
                setRadioIcon(radioTelephone, R.drawable.pay_newicon_dx, R.string.pay_name_dx);
                break;
            // Same swaps as showSecondLine done inline, except that these two types also hide
            // layoutZfb.
            case 17:
            case 19:
                radioWeixin.setChecked(true);
                view.findViewById(R.id.paymethod_framgnt_1_line_2_lot).setVisibility(View.VISIBLE);
                radioZfb.setVisibility(View.GONE);
                radioZfbThird.setVisibility(View.VISIBLE);
                layoutZfb.setVisibility(View.GONE);
                view.findViewById(R.id.line_two).setVisibility(View.GONE);

                view.findViewById(R.id.fragment_neworderdialog_layout_line_zhibubao).setVisibility(View.GONE);

                break;
        }
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 设置为移动联通电信等3个渠道的支付方式
     */
    private void setRadioIcon(RadioButton button, int iconId, int strId) {
        // The given icon goes on the left and the checkbox selector on the right. setBounds with
        // the minimum sizes is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for drawables with empty bounds.
        Drawable dra = getActivity().getResources().getDrawable(iconId);
        Drawable rightDra = getActivity().getResources().getDrawable(R.drawable.checkbox_selector_pay);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        rightDra.setBounds(0, 0, rightDra.getMinimumWidth(), rightDra.getMinimumHeight());
        button.setCompoundDrawables(dra, null, rightDra, null);
        button.setText(getActivity().getResources().getString(strId));
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // The PayMethodListener is served first, so it is told of the choice even when no
        // PayActionListener is set.
        if (methodListener != null) {
            dispatchPayMethod(checkedId);
        }
        if (listener == null) {
            return;
        }
        switch (checkedId) {
            case R.id.fragment_neworderdialog_layout_rg_rb_monthly:
                listener.onMonthlySelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_huiyuanquan:
                // 临时账号需先注册
                if (AppState.getInstance().getUser() != null && AppState.getInstance().getUser().getSubType() == 14) {
                    MessageToast toast = new MessageToast(getActivity());
                    toast.show(getResources().getString(R.string.user_center_tempaccount_tip), Toast.LENGTH_SHORT);
                    startActivity(new Intent(getActivity(), AKeyRegisterActivity.class));
                } else {
                    listener.onMemberSelected();
                }
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_telephone:
                listener.onTelephoneSelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_zhifubao:
                listener.onAlipaySelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_weixin:
                listener.onWeixinSelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_yizhifu:
                listener.onYzfSelected();
                break;
            // The third-party Zfb radio reports the same onAlipaySelected as radioZfb.
            case R.id.fragment_neworderdialog_layout_rg_rb_zhifubao_disanfang:
                listener.onAlipaySelected();
                break;

            case R.id.fragment_neworderdialog_layout_rg_rb_JF:
                // Passes the radio's current label, which may hold the balance written by
                // queryIntegral, together with the price TextView.
                listener.onJfSelected(radioJf.getText().toString(), priceText);
                break;

        }
    }

    /** Tells the PayMethodListener which pay method the user checked. */
    private void dispatchPayMethod(int checkedId) {
        // The telephone radio maps to onComboPaySelected and both Zfb ids share onAlipaySelected.
        // Ids not listed, such as the monthly radio, get no call here.
        switch (checkedId) {
            case R.id.fragment_neworderdialog_layout_rg_rb_telephone:
                methodListener.onComboPaySelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_zhifubao:
            case R.id.fragment_neworderdialog_layout_rg_rb_zhifubao_disanfang:
                methodListener.onAlipaySelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_weixin:
                methodListener.onWeixinSelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_yizhifu:
                methodListener.onUnionPaySelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_huiyuanquan:
                methodListener.onCouponSelected();
                break;
            case R.id.fragment_neworderdialog_layout_rg_rb_JF:
                methodListener.onIntegralMonthSelected(radioJf.getText().toString(), priceText);
                break;
        }
    }

    public void showEmpPay() {
        // Does nothing before initViews has run, because layoutEmpPay is still null then.
        if (layoutEmpPay != null) {
            layoutEmpPay.setVisibility(View.VISIBLE);
            lineOne.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmpPay() {
        // The row and lineOne are hidden together, and only when the row is currently VISIBLE, so
        // repeated calls do nothing.
        if (radioWeixin != null && layoutEmpPay != null && lineOne != null) {
            if (layoutEmpPay.getVisibility() == View.VISIBLE) {
                layoutEmpPay.setVisibility(View.GONE);
                lineOne.setVisibility(View.GONE);
            }
        }
    }

    public void selectWxPay() {
        // Before the view exists radioWeixin is null and the call is ignored.
        if (radioWeixin != null) {
            radioWeixin.setChecked(true);
        }
    }

    /**
     * Looks up ids under the given view, so it must be the inflated root. It shows the second
     * line, swaps radioZfb for radioZfbThird and hides the two dividers.
     */
    private void showSecondLine(View view) {
        view.findViewById(R.id.paymethod_framgnt_1_line_2_lot).setVisibility(View.VISIBLE);
        radioZfb.setVisibility(View.GONE);
        radioZfbThird.setVisibility(View.VISIBLE);
        view.findViewById(R.id.line_two).setVisibility(View.GONE);
        view.findViewById(R.id.line_two).setVisibility(View.GONE);

        view.findViewById(R.id.fragment_neworderdialog_layout_line_zhibubao).setVisibility(View.GONE);

    }

    /**
     * 隐藏积分支付布局
     */
    public void hideJfPay() {

        if (radioJf != null
                && layoutJfPay != null
                && lineJf != null) {
            // Acts only on a VISIBLE row, keeping the row and lineJf in step across repeated
            // calls.
            if (layoutJfPay.getVisibility() == View.VISIBLE) {
                layoutJfPay.setVisibility(View.GONE);
                lineJf.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示积分支付方式
     */
    public void showJfPay() {

        if (radioJf != null
                && layoutJfPay != null
                && lineJf != null) {
            // Only a GONE row is shown; a row set INVISIBLE elsewhere stays as it is.
            if (layoutJfPay.getVisibility() == View.GONE) {
                layoutJfPay.setVisibility(View.VISIBLE);
                lineJf.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 支付类型选择结果的监听
     */
    public interface PayActionListener {
        /**
         * Called once at the end of initViews, before any default radio is checked.
         */
        void onPayViewReady();

        void onMonthlySelected();

        void onTelephoneSelected();

        void onAlipaySelected();

        void onWeixinSelected();

        void onYzfSelected();

        void onMemberSelected();

        /**
         * jf is the Jf radio's current label text; price is the fragment's price TextView.
         */
        void onJfSelected(@Nullable String jf, TextView price);
    }

    /**
     * 联合会员订购页的支付方式选择监听
     */
    public interface PayMethodListener {
        /**
         * Called once at the end of initViews, right after onPayViewReady.
         */
        void onPayMethodsReady();

        void onComboPaySelected();

        void onAlipaySelected();

        void onWeixinSelected();

        void onUnionPaySelected();

        void onCouponSelected();

        void onIntegralSelected();

        /**
         * Receives the same label text and price TextView that onJfSelected gets.
         */
        void onIntegralMonthSelected(@Nullable String key, TextView alert);
    }

}
