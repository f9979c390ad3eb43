/*
 * Presents a dialog for choosing a product and a payment option, then starts the order by the
 * route that the account data, the product's purchase type and the checked payment type select.
 * The static factories put the auth data, content id, style and product into the arguments and set
 * static fields for the host activity and, in newInstanceWithStyle, two result callbacks; each
 * later factory call overwrites these statics for every instance. onViewCreated builds product
 * rows and, in the plain style, payment rows, and the two check listeners keep a single row of
 * each kind checked while updating the shared product, payType, discountPrice and subCount fields.
 * Pressing order dismisses the dialog and then either reopens it in confirm style or hands the
 * product to orderBySms, orderByThirdPay, orderByAlipay or orderDirect, whose outcomes reach the
 * caller only through the stored callbacks.
 */
package com.zalvafen.video.fragment.update;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.support.fun.Tools.TyTools;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.net.order.OrderApi;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.request.update.UpdateApiImpl;
import com.zalvafen.sdk_auth_ui.OnLogListener;
import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.sdk_auth_ui.TysxOA;
import com.zalvafen.sdk_auth_ui.bean.OrderEntity;
import com.zalvafen.sdk_auth_ui.utils.SharedData;
import com.zalvafen.sdk_auth_ui.utils.ULog;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.alipay.bean.UpdateBean;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SmsOrderCodeBean;
import com.zalvafen.video.beans.ThirdPaymentInfo;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.callback.CompletionListener;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.OrderView;
import com.zalvafen.view.PayView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Acts as its own click, product-check and pay-check listener, so the buttons, the OrderView rows
 * and the PayView rows all report back into this one instance and its shared selection fields.
 */
public class OrderDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        OrderView.OnProductCheckChangedListener, PayView.OnPayCheckChangedListener {

    /**
     * Bottom padding in dp, converted with DensityUtils.dip2px, applied under product rows, split
     * lines and the prompt layout.
     */
    private static final int PADDING_DP = 6;
    /** 仅订购产品 **/
    public static final int ORDER_STYLE_PLAIN = 1;
    /** 二次确认订购 **/
    public static final int ORDER_STYLE_CONFIRM = 2;
    /**
     * Static so that the confirm-style instance opened from onClick can be handed the same
     * callback; set only by newInstanceWithStyle, so newInstance leaves whatever value an earlier
     * call stored. orderByThirdPay reports its failures and cancels here with request type 3.
     */
    private static RequestCallback2<Response> responseCallback;
    /**
     * Receives the forwarded results of the payment-app update check in orderByAlipay and the
     * onAfterRequest(87, null) hand-off from orderDirect; like responseCallback it is static and
     * only newInstanceWithStyle assigns it.
     */
    private static RequestCallback2<BaseUpdateBean> updateCallback;

    /**
     * Created lazily by the first orderByThirdPay call and reused afterwards; refreshOrder cancels
     * its pending requests and does nothing while this is still null.
     */
    private OrderApi pgwOrderRequest;

    private OrderPayService orderPayService;

    private CountDownTimer countDownTimer;

    /**
     * Receives SMS outcomes for pay mode 1 with request type 2 and the cancel from the close
     * button; held in a field, not in the arguments bundle.
     */
    private RequestCallback2<AuthBean.Product> productCallback;
    /**
     * Receives SMS outcomes for pay mode 2 with request type 80.
     */
    private RequestCallback2<PgwTempBean> pgwCallback;

    /**
     * Source of the product list, user type, sub type, SMS switches and pay modes that every
     * branch of onViewCreated, bindPayOptions and onClick reads.
     */
    private AuthBean authBean;
    /**
     * The product that onClick orders. It starts as the product from the arguments, null in the
     * plain style, then is replaced by the VIP product, by the first row in addProductViews or
     * addVipProductView, and by every later row check.
     */
    private AuthBean.Product product;
    private String contentId;
    private String siteFolderId;
    /**
     * Starts at the plain-style value and is overwritten from the arguments in onCreate.
     */
    private int orderStyle = 1;

    /**
     * Remembered so that onProductCheckChanged can re-check it when the user tries to uncheck the
     * selected row, which leaves one product always chosen.
     */
    private OrderView checkedOrderView;
    private List<OrderView> orderViews = new ArrayList<OrderView>();
    private PayView checkedPayView;
    private List<PayView> payViews = new ArrayList<PayView>();
    /**
     * Payment route code read by onClick: 4 goes to orderDirect, 2 to orderByThirdPay in the
     * third-pay branch, and 3 as well as any other value, including the initial 0 and the -1 set
     * when no pay rows are shown, falls through to orderByAlipay wherever a payType switch is
     * reached.
     */
    private int payType;//支付方式

    @InjectView(R.id.tv_order_remain_content)
    private TextView remainContentView;
    @InjectView(R.id.btn_order)
    private Button orderButton;
    @InjectView(R.id.btn_fold)
    private Button foldButton;
    @InjectView(R.id.btn_close)
    private Button closeButton;
    @InjectView(R.id.tv_title)
    private TextView titleView;
    /**
     * The three ViewStubs can each be inflated only once; the VIP stub is used by the plain-style
     * VIP path, the common stub by addProductViews or addVipProductView, and the pay stub by
     * bindPayOptions, and no path calls two of these for the same stub.
     */
    @InjectView(R.id.vb_order_vip_content)
    private ViewStub vipContentStub;
    @InjectView(R.id.vb_order_common_content)
    private ViewStub commonContentStub;
    @InjectView(R.id.vb_order_pay_content)
    private ViewStub payContentStub;
    @InjectView(R.id.tv_prompt)
    private TextView promptView;

    /**
     * Never reassigned in this class, so every branch of bindPayOptions that tests it also adds
     * the type 4 PayView after a split line.
     */
    private boolean showSecondaryPay = true;

    /**
     * Made visible only in the subType 1 path of bindPayOptions when pay mode 2 applies; its
     * checked state is passed to orderBySms as isRequestLoop and ends up in OrderEntity.send_sms.
     */
    @InjectView(R.id.sms_auto_confirm_reply_option)
    private CheckBox smsAutoConfirmCheck;

    /**
     * Static host activity, written by both factories; onClick uses it to reopen the dialog in
     * confirm style and to show the no-product toast.
     */
    private static FragmentActivity activity;

    /**
     * Stored by bindDiscountOptions only when the auth data carries a discount; when its isopen
     * flag is 1, orderByAlipay and orderDirect replace the product fee with discountPrice and set
     * subCount.
     */
    private AuthBean.ThirdPayDiscount thirdPayDiscount;
    /**
     * Price in the units received from the server, before the division by 100 used for display;
     * for example a currentPrice of "3000" is shown as 30 and kept here as 3000.
     */
    private int discountPrice;
    private RadioGroup discountGroup;
    private RadioButton discountButton1;
    private RadioButton discountButton2;
    private RadioButton discountButton3;
    /**
     * Number of periods bought with the chosen discount: 1, 3 or 12 for the first, second and
     * third radio button; reset to 1 when a per-use product row is checked.
     */
    private int subCount = 1;

    // Resumes authorization on the hosting activity with the saved auth bundle
    private CompletionListener authCompletionListener = new CompletionListener() {
        @Override
        public void onComplete() {
            Bundle bundle = AppState.getInstance().getBundle();
            if (activity != null && bundle != null) {
                int authType = bundle.getInt("authType");
                if (activity instanceof VideoDetailNewActivity) {
                    ((VideoDetailNewActivity) activity).reAuth(bundle);
                } else if (activity instanceof LiveInteractActivity) {
                    if (authType == 1) {
                        ((LiveInteractActivity) activity).requestPlayAuth(bundle);
                    } else if (authType == 2) {
                        ((LiveInteractActivity) activity).requestLiveAuth(bundle);
                    }
                }
            }
        }
    };

    /**
     * Builds a plain-style dialog with no preselected product, so the product rows decide what is
     * ordered; only the static activity is updated, the two static callbacks keep their previous
     * values.
     */
    public static OrderDialogFragment newInstance(FragmentActivity activity, AuthBean authBean, String contentId, RequestCallback2<AuthBean.Product> productCallback, RequestCallback2<PgwTempBean> pgwCallback, String siteFolderId) {
        OrderDialogFragment.activity = activity;
        OrderDialogFragment fragment = new OrderDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("authBean", authBean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", ORDER_STYLE_PLAIN);
        // Putting null here makes onCreate read a null product, so the action report of a
        // plain-style dialog carries a null product id.
        args.putParcelable("orderProduct", null);
        args.putString("siteFolderId", siteFolderId);
        fragment.setArguments(args);
        // Both callbacks live only in fields, not in the arguments bundle, so they exist only on
        // the instance built here.
        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);

        return fragment;
    }

    /**
     * Builds a dialog in the given style with a preselected product, used by onClick to open the
     * second-confirmation dialog; besides the activity it overwrites both static callbacks, which
     * then apply to every instance.
     */
    public static OrderDialogFragment newInstanceWithStyle(FragmentActivity activity, AuthBean authBean, String contentId, RequestCallback2<AuthBean.Product> productCallback, RequestCallback2<PgwTempBean> pgwCallback, int orderStyle, AuthBean.Product product, String siteFolderId, RequestCallback2<Response> requestCallback, RequestCallback2<BaseUpdateBean> requestCallback1) {
        OrderDialogFragment.activity = activity;
        OrderDialogFragment.responseCallback = requestCallback;
        OrderDialogFragment.updateCallback = requestCallback1;
        OrderDialogFragment fragment = new OrderDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("authBean", authBean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", orderStyle);
        args.putParcelable("orderProduct", product);
        args.putString("siteFolderId", siteFolderId);
        fragment.setArguments(args);
        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);

        return fragment;
    }

    public void setProductCallback(RequestCallback2<AuthBean.Product> productCallback) {
        this.productCallback = productCallback;
    }

    public void setPgwCallback(RequestCallback2<PgwTempBean> pgwCallback) {
        this.pgwCallback = pgwCallback;
    }

    /**
     * Restores the fields written into the arguments by the factories and queues one ActionReport
     * with code 46 per created dialog, carrying the preselected product id or null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        authBean = (AuthBean) args.getParcelable("authBean");
        contentId = args.getString("contentId");
        orderStyle = args.getInt("orderStyle");
        product = (AuthBean.Product) args.getParcelable("orderProduct");
        siteFolderId = args.getString("siteFolderId");
        String productId = null;
        if (product != null) {
            productId = product.getProductId();
        }
        ActionReport actionReport = new ActionReport(46, productId);
        ActionReportManager.getInstance().getActionReports().add(actionReport);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    /**
     * Fills the dialog according to orderStyle; the plain style can inflate product rows and pay
     * options, the confirm style only the single confirmed product, so a confirm dialog has no pay
     * rows and payType keeps its initial 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        promptView.setText(getString(R.string.dialog_order_remain));
        closeButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        foldButton.setOnClickListener(this);

        List<AuthBean.Product> productList = authBean.getProducts();
        final int userType = authBean.getUserType();
        final int subType = authBean.getSubType();
        final int isOpenOtherSms = authBean.getIsOpenOtherSms();

        // The sub-pgw flag chooses the reminder text and is passed to every OrderView built by
        // addProductViews.
        boolean subPgw = (authBean.getIsSubPgw() == 1);
        switch (orderStyle) {
            case ORDER_STYLE_PLAIN:
                titleView.setText(getString(R.string.dialog_factory_pleaseorder));
                // With no products only the title is set: no rows are inflated, product stays null
                // and pressing order shows the no-product toast.
                if (authBean == null || ListUtils.isEmpty(productList)) {
                    break;
                }

                // A VIP product replaces the list: it becomes the ordered product, only the VIP
                // stub is inflated and bindPayOptions is never called, so payType stays 0 and
                // onClick's fallback branches order it through orderByAlipay.
                AuthBean.Product vipProduct = authBean.getVipProduct();
                if (vipProduct != null) {
                    product = vipProduct;
                    View vipProductView = vipContentStub.inflate();
                    TextView productName = (TextView) vipProductView.findViewById(R.id.tv_product_name);
                    TextView productPrice = (TextView) vipProductView.findViewById(R.id.tv_product_price);
                    TextView productIntroduction = (TextView) vipProductView.findViewById(R.id.tv_introduction_vip);

                    // Empty product fields fall back to the "unknow" and "nothing" string
                    // resources instead of showing a blank text.
                    productName.setText(StringUtils.isEmpty(vipProduct.getDealProductName()) ? getString(R.string.unknow) : vipProduct.getDealProductName());
                    productPrice.setText(StringUtils.isEmpty(vipProduct.getPrice()) ? getString(R.string.unknow) : vipProduct.getPrice());
                    productIntroduction.setText(StringUtils.isEmpty(vipProduct.getProductDesc()) ? getString(R.string.nothing) : vipProduct.getProductDesc());
                } else {
                    // The reminder text depends on whether the first product has purchase type 0,
                    // the monthly case, and on the sub-pgw flag.
                    boolean isMonthVip = (productList.get(0).getPurchaseType() == 0);
                    remainContentView.setText(AppState.getInstance().getRemainOrderContent(subPgw, isMonthVip));
                    // addProductViews must run before bindPayOptions, because the discount setup
                    // in bindPayOptions reads this.product and orderViews, which only
                    // addProductViews fills.
                    addProductViews(productList, subPgw);
                    // The first product is passed only for its SIM-card description; the subType 1
                    // checks in bindPayOptions use this.product, which addProductViews has just
                    // set to the same first row.
                    bindPayOptions(isOpenOtherSms, userType, subType, productList.get(0), authBean.getThirdPayDiscount(), authBean.getIsOpenThirdSms());
                }
                break;
            // Second step of an order whose product requires confirmation; no pay options are
            // built here, so the payType routing in onClick sees 0.
            case ORDER_STYLE_CONFIRM:
                titleView.setText(getString(R.string.order_comfirm));
                if (authBean == null || product == null || ListUtils.isEmpty(productList) || product == null) {
                    break;
                }
                // A VIP product gets one checked row without a check listener; any other product
                // is wrapped in a one-element list, so addProductViews builds only its first-row
                // case and no fold prompt.
                if (product.isVipProduct()) {
                    addVipProductView(product);
                } else {
                    List<AuthBean.Product> secondaryList = new ArrayList<>();
                    secondaryList.add(0, product);
                    boolean isMonthVip = (secondaryList.get(0).getPurchaseType() == 0);
                    remainContentView.setText(AppState.getInstance().getRemainOrderContent(subPgw, isMonthVip));
                    addProductViews(secondaryList, subPgw);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_order_dialog_layout, container);
        return view;
    }

    /**
     * Handles the order, fold and close buttons inflated in the dialog layout; the fold prompt
     * inside the product list has its own listener set in addProductViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                // The dialog is dismissed before any order starts, also when no product is
                // selected, so results reach the caller only through the callbacks.
                dismissAllowingStateLoss();
                if (product != null) {
                    // A product that needs confirmation is reopened in the confirm style first;
                    // checking orderStyle here stops the confirm dialog from opening yet another
                    // one.
                    if (product.isSecondConfirm() && orderStyle == ORDER_STYLE_PLAIN) {
                        LogUtil.debug("secondConfirm order product : %s", product.getProductName());

                        // The new dialog gets the current selection and re-passes the static
                        // callbacks, which writes the same values back into the statics.
                        OrderDialogFragment.newInstanceWithStyle(activity, authBean, contentId, productCallback, pgwCallback, ORDER_STYLE_CONFIRM, product, siteFolderId, responseCallback,updateCallback)
                                .show(getFragmentManager(), "secondConfirmOrder");
                    } else {
                        int userType = authBean.getUserType();
                        int isGray = authBean.getIsGray();
                        authBean.getIsSubPgw();
                        authBean.getOredrNum();
                        String englishName = product.getSmscode();
                        Log.e("productId", "" + product.getProductId());

                        // User types 2 and 4 and any unlisted type choose only between orderDirect
                        // for payType 4 and orderByAlipay otherwise; type 3 adds the SMS and
                        // third-party routes chosen by subType.
                        switch (userType) {
                            case 2:
                            case 4:
                                if(payType == 3){
                                    orderByAlipay(product);
                                }else if (payType == 4){
                                    orderDirect(product);
                                } else {
                                    orderByAlipay(product);
                                }
                                break;
                            case 3:
                                int subType = authBean.getSubType();
                                int isOpenOtherSms = authBean.getIsOpenOtherSms();
                                int isOpenThirdSms = authBean.getIsOpenThirdSms();
                                // For subType 1 the SMS routes are tried first and payType only
                                // decides when neither applies. Example: purchase type 0,
                                // monthPayMode 2, billed user, isGray 0 and non-empty up code and
                                // smscode give orderBySms with pay mode 2 and the checkbox state;
                                // with monthPayMode 1 pay mode 1 is used instead.
                                if (subType == 1) {
                                    boolean isOrdered = false;
                                    UserBean user = AppState.getInstance().getUser();
                                    int ifBilled = user.getIfBilled();
                                    String smsUpCode = user.getSmsUpCode();
                                    int monthPayMode = authBean.getMonthPayMode();
                                    int ppvPayMode = authBean.getPpvPayMode();
                                    // Purchase type 0 is governed by monthPayMode and types 1 and
                                    // 3 by ppvPayMode; any other purchase type never orders by SMS
                                    // here and goes to the payType fallback.
                                    if (product.getPurchaseType() == 0) {
                                        if (monthPayMode == 1) {
                                            orderBySms(contentId, product, 1, false);
                                            isOrdered = true;
                                        }
                                    } else if ((product.getPurchaseType() == 1 || product.getPurchaseType() == 3)
                                            && ppvPayMode == 1) {
                                        orderBySms(contentId, product, 1, false);
                                        isOrdered = true;
                                    }
                                    // Pay mode 2 is tried only when mode 1 did not apply and the
                                    // user is billed, isGray is 0 and both the SMS up code and the
                                    // product's SMS code are non-empty; bindPayOptions tests the
                                    // same conditions to decide whether pay rows are shown, so
                                    // both places must change together.
                                    if (!isOrdered && ifBilled == 1 && isGray == 0 && !TextUtils.isEmpty(smsUpCode)
                                            && !TextUtils.isEmpty(englishName)) {
                                        if (product.getPurchaseType() == 0) {
                                            if (monthPayMode == 2) {
                                                orderBySms(contentId, product, 2, smsAutoConfirmCheck.isChecked());
                                                isOrdered = true;
                                            }
                                        } else if ((product.getPurchaseType() == 1 || product.getPurchaseType() == 3)
                                                && ppvPayMode == 2) {
                                            orderBySms(contentId, product, 2, smsAutoConfirmCheck.isChecked());
                                            isOrdered = true;
                                        }
                                    }
                                    if (!isOrdered) {
                                        if (payType == 3){
                                            orderByAlipay(product);
                                        }else if (payType == 4){
                                            orderDirect(product);
                                        } else {
                                            orderByAlipay(product);
                                        }
                                    }
                                } else if (subType == 2) {
                                    if (isOpenOtherSms == 0) {
                                        if (payType == 3){
                                            orderByAlipay(product);
                                        }else if (payType == 4){
                                            orderDirect(product);
                                        } else {
                                            orderByAlipay(product);
                                        }
                                    }
                                } else if (subType == 3) {
                                    ThirdPaymentInfo thirdPaymentInfo = findThirdPaymentInfo(authBean.getThirdPaymentInfo());
                                    if (isOpenThirdSms == 1 && thirdPaymentInfo != null) {
                                        if(payType == 2){
                                            if(authBean.getThirdPaymentInfo()!=null){
                                                ThirdPaymentInfo.PayInfo payInfo = thirdPaymentInfo.getPayinfo();
                                                orderByThirdPay(product, payInfo);
                                            }
                                        }else if (payType == 3){
                                            orderByAlipay(product);
                                        }else if (payType == 4){
                                            orderDirect(product);
                                        } else {
                                            if(authBean.getThirdPaymentInfo()!=null){
                                                ThirdPaymentInfo.PayInfo payInfo = thirdPaymentInfo.getPayinfo();
                                                orderByThirdPay(product, payInfo);
                                            }
                                        }
                                    } else if (isOpenOtherSms == 0) {
                                        if (payType == 3){
                                            orderByAlipay(product);
                                        }else if (payType == 4){
                                            orderDirect(product);
                                        } else {
                                            orderByAlipay(product);
                                        }
                                    }
                                }

                                break;
                            default:
                                if(payType == 3){
                                    orderByAlipay(product);
                                }else if (payType == 4){
                                    orderDirect(product);
                                } else {
                                    orderByAlipay(product);
                                }
                                break;
                        }
                    }
                } else {
                    // Uses the static activity rather than getActivity(), since the dialog was
                    // dismissed just above.
                    MessageToast messageToast = new MessageToast(activity);
                    String msg = activity.getResources().getString(R.string.order_no_product);

                    messageToast.show("" + msg, Toast.LENGTH_SHORT);
                }
                break;
            // Toggles the reminder text between visible and gone each time the fold button is
            // pressed.
            case R.id.btn_fold:
                if (remainContentView != null) {
                    if (remainContentView.isShown()) {
                        remainContentView.setVisibility(View.GONE);
                    } else {
                        remainContentView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Closing reports a cancel with request type 2 through productCallback, the same type
            // used for SMS pay mode 1 results.
            case R.id.btn_close:
                dismissAllowingStateLoss();
                if (productCallback != null) {
                    productCallback.onRequestCancel(2);
                }
                break;
        }
    }

    /**
     * Routes logging of the SMS order library to LogUtil, fills an OrderEntity from the server
     * config, the product, the content id and the user's SMS codes, stores the user token, then
     * starts the order with TysxOA. Both result handlers parse the returned JSON into a
     * PgwTempBean and pick the callback by payMode; a result that fails to parse is dropped
     * without any callback.
     */
    private void orderBySms(String contentId, final AuthBean.Product product, final int payMode, boolean isRequestLoop) {
        // Only the overloads taking a plain message are forwarded, each at its own level under the
        // sdk_auth tag; the overloads taking a Throwable do nothing.
        ULog.setUlogListener(true,new OnLogListener() {
            public static final String TAG = "sdk_auth";

            @Override
            public void wtf(String message) {
                LogUtil.wtf("sdk_auth", "%s", message);
            }

            @Override
            public void wtf(String message, Throwable e) {

            }

            @Override
            public void wtf(Throwable e) {

            }

            @Override
            public void w(String message, Throwable e) {

            }

            @Override
            public void w(Throwable e) {

            }

            @Override
            public void w(String message) {
                LogUtil.warn("sdk_auth", "%s", message);
            }

            @Override
            public void v(String message, Throwable e) {

            }

            @Override
            public void v(String message) {
                LogUtil.verbose("sdk_auth", "%s", message);
            }

            @Override
            public void i(String message, Throwable e) {

            }

            @Override
            public void i(String message) {
                LogUtil.info("sdk_auth", "%s", message);
            }

            @Override
            public void e(String message, Throwable e) {

            }

            @Override
            public void e(String message) {
                LogUtil.error("sdk_auth", "%s", message);
            }

            @Override
            public void d(String message, Throwable e) {

            }

            @Override
            public void d(String message) {
                LogUtil.debug("sdk_auth", "%s", message);
            }
        });
        // This local shadows the static activity, so the entity and the token are built against
        // the activity the fragment is attached to at this moment.
        FragmentActivity activity = getActivity();
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.url = ServerConfig.getInstance().getCpmsHost();
        orderEntity.appId = "YOUR_APP_ID";
        orderEntity.devId = "000001";
        orderEntity.appSecret = TyTools.getSt();
        orderEntity.channelId = CommonUtils.getChannelId(activity);
        orderEntity.contentId = contentId;
        orderEntity.productId = product.getProductId();
        orderEntity.purchaseType = String.valueOf(product.getPurchaseType());
        orderEntity.paymode = String.valueOf(payMode);
        // Pay mode 1 always passes false here; pay mode 2 passes the auto-confirm checkbox state.
        orderEntity.send_sms = isRequestLoop;
        // Per-use purchases, types 1 and 3, append the content id after a "#", so a code "ABC" for
        // content "123" becomes "ABC#123"; other types send the product's SMS code alone.
        if (product.getPurchaseType() == 1 ||
                product.getPurchaseType() == 3) {
            //按次订购
            orderEntity.smsContent = product.getSmscode() + "#" + contentId;
        } else {
            orderEntity.smsContent = product.getSmscode();
        }
        orderEntity.smsUpCode = AppState.getInstance().getUser().getSmsUpCode();
        orderEntity.smsDownCode = AppState.getInstance().getUser().getSmsDownCode();
        orderEntity.notShowSms = false;

        String userName = "";
        // An empty token is stored as an empty user name rather than null.
        if (TextUtils.isEmpty(AppState.getInstance().getToken())) {
            userName = "";
        } else {
            userName = AppState.getInstance().getToken();
        }
        SharedData.saveUserToken(activity, userName);
        // Logs the SMS parameters just set on the entity before the order starts.
        LogUtil.debug("telecomSmsPay : %s ",
                "smsUpCode=" + orderEntity.smsUpCode +
                ", smsContent=" + orderEntity.smsContent +
                ", smsDownCode=" + orderEntity.smsDownCode +
                ", send_sms=" + orderEntity.send_sms +
                ", notShowSms=" + orderEntity.notShowSms);

        TysxOA tysxOA = new TysxOA();
        tysxOA.order(activity, orderEntity, new OnOrderListener() {
            @Override
            public void OnOrderPre() {
            }

            // Pay mode 2 reports success through pgwCallback with type 80; pay mode 1 reports
            // through productCallback with type 2, where a result code of 709997 goes to
            // onAfterRequest instead of onRequestSuccess. Both pass the product rather than the
            // parsed bean.
            @Override
            public void OnOrderSuccess(String result) {
                PgwTempBean bean;
                try {
                       bean = new Gson().fromJson(result, new TypeToken<PgwTempBean>() {
                    }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        bean = null;
                    }
                    if (bean != null) {
                        if (payMode == 2) {
                            if (pgwCallback != null) {
                                pgwCallback.onRequestSuccess(80, bean);
                            }
                        } else if (payMode == 1) {
                            if (productCallback != null) {
                                if (bean.getCode() == 709997) {
                                    productCallback.onAfterRequest(2, product);
                                } else {
                                    productCallback.onRequestSuccess(2, product);
                                }
                            }
                        }
                    }
            }

            @Override
            public void OnOrderCancel() {
            }

            // Mirrors the success handler: pay mode 2 fails through pgwCallback with type 80 and
            // pay mode 1 through productCallback with type 2 and the parsed bean; pre and cancel
            // events are ignored.
            @Override
            public void OnOrderFail(String result) {
                PgwTempBean bean;
                try {
                       bean = new Gson().fromJson(result, new TypeToken<PgwTempBean>() {
                    }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        bean = null;
                    }
                    if (bean != null) {
                        if (payMode == 2) {
                            if (pgwCallback != null) {
                                pgwCallback.onRequestFail(80, bean);
                            }
                        } else if (payMode == 1) {
                            if (productCallback != null) {
                                productCallback.onRequestFail(2, bean);
                               }
                        }
                   }
            }

        }, null);
    }

    /**
     * Requests an order code for the product and content id through the order API; a result
     * without code 0, info and an order number, a failure and a cancel are each forwarded to the
     * static responseCallback with request type 3.
     */
    private void orderByThirdPay(final AuthBean.Product product, final ThirdPaymentInfo.PayInfo payInfo) {


        // The API object is kept in a field so that refreshOrder can cancel the request started
        // here.
        if (pgwOrderRequest == null) {
            pgwOrderRequest = new OrderApiImpl();

        }
        pgwOrderRequest.requestSmsOrderCode(product, contentId, new RequestCallback2<SmsOrderCodeBean>() {
            @Override
            public void onPreRequest(int requestType) {
            }

            @Override
            public void onRequestSuccess(int requestType, SmsOrderCodeBean smsOrderCodeBean) {
                if (smsOrderCodeBean != null && smsOrderCodeBean.getCode() == 0 && smsOrderCodeBean.getInfo() != null && smsOrderCodeBean.getInfo().getOrderNo() != null) {
                    product.getOtherSms();
                    smsOrderCodeBean.getInfo().getOrderNo();
                } else {
                    if (responseCallback != null) {
                        // A failed result is reported with a new empty Response, not with data
                        // from the returned bean.
                        Response response1 = new Response();
                        responseCallback.onRequestFail(3, response1);
                    }
                }
            }

            @Override
            public void onAfterRequest(int requestType, SmsOrderCodeBean response) {

            }

            @Override
            public void onRequestFail(int requestType, final Response response) {
                if (responseCallback != null) {
                    responseCallback.onRequestFail(3, response);
                }
            }

            @Override
            public void onRequestCancel(int requestType) {
                if (responseCallback != null) {
                    responseCallback.onRequestCancel(3);
                }
            }
        });
    }

    /**
     * Adjusts the fee, publishes the product through PayAuthManager.sProduct and then asks the
     * update API about the payment app, forwarding every outcome to the static updateCallback.
     * Example: fee 1000 and thirdPayFee 800 give a fee of 800; if the discount is open, the fee
     * then becomes discountPrice, for instance 3000, with subCount 3.
     */
    private void orderByAlipay(AuthBean.Product product) {
        // A thirdPayFee of 0 means no separate third-party price, so the fee is left as it is.
        if(product.getFee() != product.getThirdPayFee()&&product.getThirdPayFee()!=0){
            product.setFee(product.getThirdPayFee());
        }
        // The discount overrides the third-party fee set just above; this changes the product
        // object itself, which the rows and PayAuthManager.sProduct also reference.
        if(thirdPayDiscount != null&&thirdPayDiscount.getIsopen()==1){
            product.setFee(discountPrice);
            product.setSubcount(subCount);
        }
        PayAuthManager.sProduct = product;
        // When the package is not installed the version name stays empty and the empty string is
        // sent to the update check.
        PackageInfo pi = PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(), "com.alipay.android.app");
        UpdateApiImpl impl = new UpdateApiImpl();
        String currentVersionName = "";
        if (pi != null) {
            currentVersionName = pi.versionName;
        }
        impl.checkUpdate("https://msp.alipay.com/x.htm",
                currentVersionName, new RequestCallback2<UpdateBean>() {
                    @Override
                    public void onPreRequest(int requestType) {
                        if (updateCallback != null) {
                            updateCallback.onPreRequest(requestType);
                        }
                    }

                    // The update result is repackaged into a BaseUpdateBean naming the checked
                    // package, a title from the app's string resources, the latest version and its
                    // update URL.
                    @Override
                    public void onRequestSuccess(int requestType, UpdateBean updateBean) {
                        if (updateCallback != null) {
                            BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
                            baseUpdateBean.setPackageName("com.alipay.android.app");
                            baseUpdateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));
                            baseUpdateBean.setVersion(updateBean.getLatestVersion());
                            baseUpdateBean.setUpdateUrl(updateBean.getUpdateUrl());
                            updateCallback.onRequestSuccess(requestType, baseUpdateBean);
                        }
                    }

                    // Builds the same bean as the success handler but always reports request type
                    // 5, whatever type the update API passed.
                    @Override
                    public void onAfterRequest(int requestType, UpdateBean updateBean) {
                        if (updateCallback != null) {
                            BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
                            baseUpdateBean.setPackageName("com.alipay.android.app");
                            baseUpdateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));
                            baseUpdateBean.setVersion(updateBean.getLatestVersion());
                            baseUpdateBean.setUpdateUrl(updateBean.getUpdateUrl());
                            updateCallback.onAfterRequest(5, baseUpdateBean);
                        }
                    }

                    @Override
                    public void onRequestFail(int requestType, Response requestException) {
                        if (updateCallback != null) {
                            updateCallback.onRequestFail(requestType, requestException);
                        }
                    }

                    // A cancelled check dismisses the dialog again before forwarding the cancel.
                    @Override
                    public void onRequestCancel(int requestType) {
                        dismissAllowingStateLoss();
                        if (updateCallback != null) {
                            updateCallback.onRequestCancel(requestType);
                        }
                    }
                });
    }

    /**
     * Applies the same fee and discount rules as orderByAlipay and publishes the product, but
     * skips the update check and only signals onAfterRequest with type 87 and a null bean, so the
     * listener must not read the bean for that type.
     */
    private void orderDirect(AuthBean.Product product) {
        if(product.getFee() != product.getThirdPayFee()&&product.getThirdPayFee()!=0){

            product.setFee(product.getThirdPayFee());
        }
        if(thirdPayDiscount != null&&thirdPayDiscount.getIsopen()==1){
            product.setFee(discountPrice);
            product.setSubcount(subCount);
        }
        PayAuthManager.sProduct = product;
        if (updateCallback != null) {
            updateCallback.onAfterRequest(87, null);
        }
    }

    /**
     * Used by the confirm style for a VIP product: one row with style 1 for purchase type 0 and 2
     * otherwise, checked, with no check listener, so nothing can change the selection made here.
     */
    private void addVipProductView(AuthBean.Product vipProduct) {
        View commonProductView = commonContentStub.inflate();

        LinearLayout layout = (LinearLayout) commonProductView.findViewById(R.id.layout_product_container);
        OrderView orderView;
            orderView = new OrderView(getActivity(), vipProduct, vipProduct
                    .getPurchaseType() == 0
                    ? 1
                    : 2, orderStyle, false);
            layout.addView(orderView);
            orderView.setChecked(true);
            product = orderView.getProuct();
            orderViews.add(orderView);
    }

    /**
     * Builds one OrderView per non-null product; the first row uses style 1 for purchase type 0
     * and 2 otherwise, the later rows 3 and 4. Children end up as first row, fold prompt, then the
     * other rows with split lines after the middle ones; every child from index 2 on is hidden, so
     * only the first product and the prompt show until the fold button is pressed. Three products
     * give row0, prompt, row1, split line, row2.
     */
    private void addProductViews(List<AuthBean.Product> productList, boolean isSubPgw) {
        View commonProductView = commonContentStub.inflate();

        LinearLayout layout = (LinearLayout) commonProductView.findViewById(R.id.layout_product_container);
        OrderView orderView = null;

        for (int i = 0; i < productList.size(); i++) {
            AuthBean.Product item = productList.get(i);
            if (item != null) {
                if (i == 0) {
                    orderView = new OrderView(getActivity(), item, item.getPurchaseType() == 0
                            ? 1
                            : 2, orderStyle, isSubPgw);
                    orderView.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                    layout.addView(orderView);
                } else if (i == productList.size() - 1) {
                    orderView = new OrderView(getActivity(), item, item.getPurchaseType() == 0
                            ? 3
                            : 4, orderStyle, isSubPgw);
                    layout.addView(orderView);
                } else {
                    orderView = new OrderView(getActivity(), item, item.getPurchaseType() == 0
                            ? 3
                            : 4, orderStyle, isSubPgw);
                    orderView.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                    layout.addView(orderView);
                }
                // The listener is attached before the first row is checked, and product is then
                // set explicitly, so the first product is selected even if setChecked does not
                // notify the listener.
                orderView.setOnProductCheckChangedListener(this);
                if (i == 0) {
                    orderView.setChecked(true);
                    product = orderView.getProuct();
                }
                orderViews.add(orderView);
                // A split line follows only the middle rows, never the first or the last, which
                // gives the child order counted by the fold logic.
                if((i != productList.size() - 1&&i!=0) ){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                    View splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                    splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                    layout.addView(splitLine, params);
                }
                // The prompt with its own fold button is added once, right after the first row and
                // only when there is more than one product, which makes it child index 1.
                if(i == 0&&productList.size()>1){
                    View promptLayout = LayoutInflater.from(getActivity()).inflate(R.layout.include_order_prompt_layout,null);
                    promptLayout.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                    final LinearLayout finalLayout = layout;
                    TextView promptView = (TextView)promptLayout.findViewById(R.id.tv_prompt);
                    promptView.setText(getString(R.string.more_choose));
                    Button foldButton = (Button)promptLayout.findViewById(R.id.btn_fold);
                    foldButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Index 2 is the first hidden child, so its visibility decides whether
                            // all children from index 2 on are hidden or shown together; with two
                            // or fewer children the button does nothing.
                            if(finalLayout.getChildCount()>2){
                                if(finalLayout.getChildAt(2).isShown()){
                                    for(int m = 0;m<finalLayout.getChildCount();m++){
                                        if(m>1)
                                        finalLayout.getChildAt(m).setVisibility(View.GONE);
                                    }
                                }else{
                                    for(int m = 0;m<finalLayout.getChildCount();m++){
                                        if(m>1)
                                        finalLayout.getChildAt(m).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    layout.addView(promptLayout);
                }
            }
        }
        // Collapses the list at start, keeping only the first row and the prompt visible.
        for(int m = 0;m<layout.getChildCount();m++){
            if(m>1)
                layout.getChildAt(m).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the three discount radio buttons inside the pay layout and, when the discount is
     * open, labels them and wires the group so a choice sets discountPrice, subCount and the
     * discount shown on the selected product's row. currentPrice must be a decimal integer string,
     * and shown amounts use integer division by 100, so "2550" is displayed as 25.
     */
    private void bindDiscountOptions(LinearLayout layout,AuthBean.ThirdPayDiscount thirdPayDiscount){
        discountGroup = (RadioGroup) layout.findViewById(R.id.mGroup);
        discountButton1 = (RadioButton) layout.findViewById(R.id.button1);
        discountButton2 = (RadioButton) layout.findViewById(R.id.button2);
        discountButton3 = (RadioButton) layout.findViewById(R.id.button3);
        if(thirdPayDiscount!=null){
            this.thirdPayDiscount = thirdPayDiscount;
            if(thirdPayDiscount.getIsopen()==1){
                if(thirdPayDiscount.getDiscountInfo()!=null&&thirdPayDiscount.getDiscountInfo().size()>0){
                    for (int k = 0;k<thirdPayDiscount.getDiscountInfo().size();k++){
                        // Labels are chosen by each entry's subType, 1 monthly, 2 quarterly and 3
                        // yearly, while the listener below reads entries by list position 0, 1 and
                        // 2, so the server list is expected in that order.
                        switch (thirdPayDiscount.getDiscountInfo().get(k).getSubType()){
                            case 1:
                                discountButton1.setText(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(k).getCurrentPrice())/100 + "元/包月");
                                break;
                            case 2:
                                String rateString2 = thirdPayDiscount.getDiscountInfo().get(k).getDiscountRate()+"\n"+Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(k).getCurrentPrice())/100 + "元/包季";
                                SpannableStringBuilder builder = new SpannableStringBuilder(rateString2);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFF4A23F);
                                // Only the rate text before the line break is colored, since the
                                // span runs from 0 to the rate's length.
                                builder.setSpan(redSpan,0,thirdPayDiscount.getDiscountInfo().get(k).getDiscountRate().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                discountButton2.setText(builder);
                                break;
                            case 3:
                                String rateString3 = thirdPayDiscount.getDiscountInfo().get(k).getDiscountRate()+"\n"+Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(k).getCurrentPrice())/100 + "元/包年";
                                SpannableStringBuilder builder3 = new SpannableStringBuilder(rateString3);
                                ForegroundColorSpan redSpan3 = new ForegroundColorSpan(0xFFF4A23F);
                                builder3.setSpan(redSpan3,0,thirdPayDiscount.getDiscountInfo().get(k).getDiscountRate().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                discountButton3.setText(builder3);
                                break;
                        }
                    }
                    // Each button applies the entry at its position to the row of the current
                    // product: button1 gives subCount 1, button2 gives 3 and button3 gives 12,
                    // with discountPrice set to that entry's raw currentPrice.
                    discountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            AuthBean.ThirdPayDiscount thirdPayDiscount = OrderDialogFragment.this.thirdPayDiscount;
                            switch (checkedId){
                                case R.id.button1:
                                    for(int j = 0;j<orderViews.size();j++){
                                        if(orderViews.get(j).getProuct().getProductId()==product.getProductId()){
                                            orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(0).getCurrentPrice())/100 + "" ,"1");
                                            discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(0).getCurrentPrice());
                                            subCount = 1;
                                        }
                                    }
                                    break;
                                case R.id.button2:
                                    for(int j = 0;j<orderViews.size();j++){
                                        if(orderViews.get(j).getProuct().getProductId()==product.getProductId()){
                                            orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice())/100 + "","2");
                                            discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice());
                                            subCount = 3;
                                        }
                                    }
                                    break;
                                case R.id.button3:
                                    for(int j = 0;j<orderViews.size();j++){
                                        if(orderViews.get(j).getProuct().getProductId()==product.getProductId()){
                                            orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(2).getCurrentPrice())/100 + "","3");
                                            discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(2).getCurrentPrice());
                                            subCount = 12;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }else{
                // A discount that is present but not open hides the group; a null discount leaves
                // the group as the layout defines it and does not change the stored
                // thirdPayDiscount.
                discountGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds PayView rows to the pay layout depending on userType and subType and sets the initial
     * payType from the first, checked row. The isSmsValid parameter receives isOpenOtherSms. Pay
     * types used: 1 and 2 are the SMS-based rows that take the product's SIM-card description, 3
     * is checked first in most branches, and 4 is added after it whenever showSecondaryPay holds.
     */
    private void bindPayOptions(int isSmsValid, int userType, int subType, AuthBean.Product product, AuthBean.ThirdPayDiscount thirdPayDiscount, final int isOpenThirdSms) {
        View payOptionView = payContentStub.inflate();

        LinearLayout layout = (LinearLayout) payOptionView.findViewById(R.id.layout_pay_container);

        PayView payView;
        PayView secondPayView;
        View splitLine;
        // The discount controls are bound first so that discountGroup and the radio buttons are
        // set before the branches below show them or check button2.
        bindDiscountOptions(layout,thirdPayDiscount);
        String simCardDescription = product.getOtherSmsDesc();
        // User types 2 and 4 get rows 3 and 4; type 3 depends on subType; any other user type
        // hides the pay layout and sets payType to -1, which onClick treats like 3.
        switch (userType) {
            case 2:
            case 4:
                payView = new PayView(getActivity(), 3);
                payView.setOnPayCheckChangedListener(this);
                payType = payView.getPayType();
                payView.setChecked(true);
                layout.addView(payView);
                payViews.add(payView);
                if (showSecondaryPay) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                    splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                    splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                    layout.addView(splitLine, params);
                    secondPayView = new PayView(getActivity(), 4);
                    secondPayView.setOnPayCheckChangedListener(this);
                    layout.addView(secondPayView);
                    payViews.add(secondPayView);
                }
                // An open discount starts on the quarterly option: button2 is checked and entry
                // 1's price and a subCount of 3 are applied to the row of the selected product.
                if(thirdPayDiscount != null&&thirdPayDiscount.getIsopen()==1){
                    discountGroup.setVisibility(View.VISIBLE);
                    discountButton2.setChecked(true);
                    for(int j = 0;j<orderViews.size();j++){
                        if(orderViews.get(j).getProuct().getProductId()==this.product.getProductId()){
                            orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice())/100 + "" ,"2");
                            discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice());
                            subCount = 3;
                        }
                    }
                }
                break;
            case 3:
                // With other SMS open, row 1 is checked first and followed by rows 3 and 4; with
                // it closed, row 3 is checked and the discount is set up. A value other than 0 or
                // 1 adds no rows.
                if (subType == 2) {

                    if (isSmsValid == 1) {
                        payView = new PayView(getActivity(), 1, simCardDescription);
                        payView.setOnPayCheckChangedListener(this);
                        payType = payView.getPayType();
                        payView.setChecked(true);
                        layout.addView(payView);
                        payViews.add(payView);


                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                        splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                        splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                        layout.addView(splitLine, params);

                        payView = new PayView(getActivity(), 3);
                        payView.setOnPayCheckChangedListener(this);
                        layout.addView(payView);
                        payViews.add(payView);

                       if (showSecondaryPay) {
                           params = new LinearLayout.LayoutParams(
                                   LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                           splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                           splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                           layout.addView(splitLine, params);

                           payView = new PayView(getActivity(), 4);
                           payView.setOnPayCheckChangedListener(this);
                           layout.addView(payView);
                           payViews.add(payView);
                       }

                    } else if (isSmsValid == 0) {

                        payView = new PayView(getActivity(), 3);
                        payView.setOnPayCheckChangedListener(this);
                        payType = payView.getPayType();
                        payView.setChecked(true);
                        layout.addView(payView);
                        payViews.add(payView);
                        // Calling the listener directly applies the price and discount logic for
                        // payType 3 at once, since setChecked alone may not notify it.
                        onPayCheckChanged(true, payView);

                        if (showSecondaryPay) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                            splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                            splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                            layout.addView(splitLine, params);

                            payView = new PayView(getActivity(), 4);
                            payView.setOnPayCheckChangedListener(this);
                            layout.addView(payView);
                            payViews.add(payView);
                        }

                        if(thirdPayDiscount != null&&thirdPayDiscount.getIsopen()==1){
                            discountGroup.setVisibility(View.VISIBLE);
                            discountButton2.setChecked(true);
                            for(int j = 0;j<orderViews.size();j++){
                                // Unlike the user type 2 and 4 branch, this loop sets the
                                // quarterly discount on every product row, not only on the
                                // selected product's row.
                                orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice())/100 + "" ,"2");
                                discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice());
                                subCount = 3;
                            }
                        }
                    }
                } else if (subType == 3) {
                    // Row 2 is checked first when either the other SMS switch or the third SMS
                    // switch is on; otherwise, when isSmsValid is 0, row 3 is checked and the
                    // discount is set up as in the subType 2 case.
                    if (isSmsValid == 1 || isOpenThirdSms == 1) {
                        payView = new PayView(getActivity(), 2, simCardDescription);
                        payView.setOnPayCheckChangedListener(this);
                        payType = payView.getPayType();
                        payView.setChecked(true);
                        layout.addView(payView);
                        payViews.add(payView);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                        splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                        splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                        layout.addView(splitLine, params);

                        payView = new PayView(getActivity(), 3);
                        payView.setOnPayCheckChangedListener(this);
                        layout.addView(payView);
                        payViews.add(payView);

                        if (showSecondaryPay) {
                            params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                            splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                            splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                            layout.addView(splitLine, params);

                            payView = new PayView(getActivity(), 4);
                            payView.setOnPayCheckChangedListener(this);
                            layout.addView(payView);
                            payViews.add(payView);
                        }
                    } else if (isSmsValid == 0) {

                        payView = new PayView(getActivity(), 3);
                        payView.setOnPayCheckChangedListener(this);
                        payType = payView.getPayType();
                        payView.setChecked(true);
                        layout.addView(payView);
                        payViews.add(payView);
                        onPayCheckChanged(true, payView);

                        if (showSecondaryPay) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                            splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                            splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                            layout.addView(splitLine, params);

                            payView = new PayView(getActivity(), 4);
                            payView.setOnPayCheckChangedListener(this);
                            layout.addView(payView);
                            payViews.add(payView);
                        }

                        if(thirdPayDiscount != null&&thirdPayDiscount.getIsopen()==1){
                            discountGroup.setVisibility(View.VISIBLE);
                            discountButton2.setChecked(true);
                            for(int j = 0;j<orderViews.size();j++){
                                orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice())/100 + "" ,"2");
                                discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice());
                                subCount = 3;
                            }
                        }
                    }
                } else if (subType == 1) {
                    // Recomputes the SMS decision that onClick makes for subType 1: mMonthMode
                    // becomes 1 when pay mode 1 applies to the purchase type, or when pay mode 2
                    // applies and the billing, gray, up code and SMS code checks pass. In that
                    // case the pay layout is hidden and payType is -1, otherwise rows 3 and 4 are
                    // shown.
                    boolean isPayByBalance;
                    UserBean user = AppState.getInstance().getUser();

                    boolean ifBill = (user.getIfBilled() == 1);

                    boolean isAuthNumber = !(TextUtils.isEmpty(user.getSmsUpCode()));

                    int isGray = authBean.getIsGray();
                    boolean isShineOnly = (isGray == 0);

                    int monthPayMode = authBean.getMonthPayMode();
                    int ppvPayMode = authBean.getPpvPayMode();
                    String englishName = this.product.getSmscode();

                    int mMonthMode = 0;

                    if(this.product.getPurchaseType() == 0){
                        if((monthPayMode == 1) ){
                            mMonthMode = 1;
                        }
                    }else if(this.product.getPurchaseType() == 1 || this.product.getPurchaseType() == 3){
                        if((ppvPayMode == 1)){
                            mMonthMode = 1;
                        }
                    }

                    // Example: purchase type 1 with ppvPayMode 2, a billed user, isGray 0, a
                    // non-empty up code and a non-empty product SMS code gives flag true, shows
                    // the auto-confirm checkbox and hides the pay rows.
                    boolean flag = (mMonthMode == 0) && ifBill && isShineOnly && isAuthNumber;
                    if (flag && !TextUtils.isEmpty(englishName)) {
                        if(this.product.getPurchaseType() == 0){
                            if(monthPayMode == 2){
                                smsAutoConfirmCheck.setVisibility(View.VISIBLE);
                                mMonthMode = 1;
                            }
                        }else if(this.product.getPurchaseType() == 1 || this.product.getPurchaseType() == 3){
                            if(ppvPayMode == 2){
                                smsAutoConfirmCheck.setVisibility(View.VISIBLE);
                                mMonthMode = 1;
                            }
                        }
                    }

                    // Balance payment, meaning the pay rows, is offered only when no SMS route was
                    // chosen above.
                    isPayByBalance = !(mMonthMode==1);
                    if (!isPayByBalance) {
                        layout.setVisibility(View.GONE);
                        payType = -1;
                    } else {

                        payView = new PayView(getActivity(), 3);
                        payView.setOnPayCheckChangedListener(this);
                        payType = payView.getPayType();
                        payView.setChecked(true);
                        layout.addView(payView);
                        payViews.add(payView);
                        onPayCheckChanged(true, payView);

                        if (showSecondaryPay) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 7));
                            splitLine = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
                            splitLine.setPadding(0, 0, 0, DensityUtils.dip2px(getActivity(), PADDING_DP));
                            layout.addView(splitLine, params);

                            payView = new PayView(getActivity(), 4);
                            payView.setOnPayCheckChangedListener(this);
                            layout.addView(payView);
                            payViews.add(payView);
                        }
                    }
                }
                break;
            default:
                layout.setVisibility(View.GONE);
                payType = -1;
                break;
        }
    }

    /**
     * Gives the product rows radio behaviour: a checked row becomes the product and unchecks the
     * others, and an attempt to uncheck the current row checks it again. Per-use products,
     * purchase types 1 and 3, reset discountPrice to the product fee and subCount to 1 and hide
     * the discount options; other products show them only while the discount is open.
     */
    @Override
    public void onProductCheckChanged(boolean checked, OrderView orderView) {
        if (checked) {
            LogUtil.debug("checked product : %s ", orderView.getProuct().getProductName());
            checkedOrderView = orderView;
            product = checkedOrderView.getProuct();
            if (product.getPurchaseType() == 1 || product.getPurchaseType() == 3) {
                discountPrice = product.getFee();
                subCount = 1;
                discountGroup.setVisibility(View.GONE);
            } else if (thirdPayDiscount != null && thirdPayDiscount.getIsopen() == 1) {
                discountGroup.setVisibility(View.VISIBLE);
            } else {
                discountGroup.setVisibility(View.GONE);
            }
            for (OrderView orderView1 : orderViews) {
                if (orderView != orderView1) {
                    orderView1.setChecked(false);
                }
            }
        } else {
            if (checkedOrderView == orderView) {
                orderView.setChecked(true);
            }
        }
    }

    /**
     * Gives the pay rows radio behaviour and sets payType from the checked row. Types 1 and 2 hide
     * the discount and show the normal price on every row. Types 3 and 4 apply the quarterly
     * discount to monthly products when the discount is open, leave per-use products as they are,
     * or else show the third-party price on the selected row when thirdPayFee is non-zero.
     * Unchecking the current row checks it again.
     */
    @Override
    public void onPayCheckChanged(boolean checked, PayView payView) {
        if (checked) {
            checkedPayView = payView;
            payType = checkedPayView.getPayType();
            if (payType == 1||payType == 2) {
                discountGroup.setVisibility(View.GONE);
                for(int k = 0;k<orderViews.size();k++){
                    orderViews.get(k).setPrice(product.getPrice());
                }
            }else if(payType == 3||payType == 4){
                if(thirdPayDiscount != null&&thirdPayDiscount.getIsopen()==1){
                    // For a per-use product with an open discount the other rows are unchecked and
                    // the method returns early, so discountPrice and subCount stay as
                    // onProductCheckChanged set them.
                    if(product.getPurchaseType() == 1 || product.getPurchaseType() == 3){
                        for (PayView payView1 : payViews) {
                            if (payView != payView1) {
                                payView1.setChecked(false);
                            }
                        }
                        return;
                    }
                    if(product.getPurchaseType() == 0){
                        discountGroup.setVisibility(View.VISIBLE);
                    }else{
                        discountGroup.setVisibility(View.GONE);
                    }
                    // Switching to payment type 3 or 4 always resets the discount choice to the
                    // quarterly option, entry 1 with a subCount of 3, even if another option was
                    // chosen before.
                    discountButton2.setChecked(true);
                    for(int j = 0;j<this.orderViews.size();j++){
                        if(this.orderViews.get(j).getProuct().getProductId()==this.product.getProductId()){
                            this.orderViews.get(j).setDiscount(Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice())/100 + "" ,"2");
                            discountPrice = Integer.valueOf(thirdPayDiscount.getDiscountInfo().get(1).getCurrentPrice());
                            subCount = 3;
                        }
                    }
                }else{
                    discountGroup.setVisibility(View.GONE);
                    for(int k = 0;k<orderViews.size();k++){
                        // The product id is compared ignoring case, and rows whose view or product
                        // is missing are skipped.
                        if(product.getThirdPayFee() != 0 && product.getProductId()!=null && orderViews.get(k)!=null && orderViews.get(k).getProuct()!=null && product.getProductId().equalsIgnoreCase(orderViews.get(k).getProuct().getProductId())){
                            orderViews.get(k).setPrice(product.getThirdPayPrice());
                    }
                }
            }
        }
            // Runs for every checked row, except the early return above, so the other pay rows are
            // unchecked.
            for (PayView payView1 : payViews) {
                if (payView != payView1) {
                    payView1.setChecked(false);
                }
            }
        } else {
            if (checkedPayView == payView) {
                payView.setChecked(true);
            }
        }
    }

    /**
     * Cancels pending requests of type 2 on the order API created by orderByThirdPay; before that
     * first call there is nothing to cancel.
     */
    public void refreshOrder(){
        if(pgwOrderRequest!=null){
            pgwOrderRequest.cancelRequests(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the first non-null entry of type 1, or null when the list is empty or no entry
     * matches; onClick needs such an entry before it uses the third-party route.
     */
    private ThirdPaymentInfo findThirdPaymentInfo(List<ThirdPaymentInfo> thirdPaymentInfos) {
        if (ListUtils.isEmpty(thirdPaymentInfos)) {
            return null;
        }
        for (ThirdPaymentInfo item : thirdPaymentInfos) {
            if (item != null && item.getType() == 1) {
                return item;
            }
        }
        return null;
    }
}
