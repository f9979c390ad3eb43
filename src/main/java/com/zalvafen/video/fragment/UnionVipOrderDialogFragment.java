/*
 * Shows a VIP purchase screen as a dialog fragment and turns the user's product and payment choice
 * into an order request. onCreate reads the auth data, content id and order style from the
 * arguments and pauses playback. onViewCreated fills the header, lists the products and adds a
 * child PayMethodFragment. That fragment reports pay-method changes through the listener methods
 * here, and a discount adapter callback, grid clicks and the activity radio button also change the
 * selection. The shared fields payType, selectedProduct, selectedFee, selectedCount and
 * selectedIndex record it, and the confirm button reads them to pick an order path. The static
 * activity and callbacks set by the factory methods are shared by every instance, so a
 * second-confirm dialog reuses them; onDismiss clears the AppState order flags and resumes the
 * player.
 */
package com.zalvafen.video.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.RequestListener;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.net.order.pay.PayRequester;
import com.zalvafen.request2.UserApi;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.video.callback.OrderDismissListener;
import com.zalvafen.video.callback.OrderLoginNotifier;
import com.zalvafen.video.jsauth.SdkPayManager;
import com.zalvafen.video.jsauth.TelecomSmsPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.controller.MediaPlayerManager;
import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.video.AKeyRegisterActivity;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.InteractiveDetailRuleActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.UnionPayMonthlyActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.AuthBean_1;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.CempSubscribeBean;
import com.zalvafen.video.beans.FourGBean;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.ThirdPaymentInfo;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.beans.VipProductBean;
import com.zalvafen.video.beans.VipWeekBean;
import com.zalvafen.video.fragment.adapter.PayProductAdapter;
import com.zalvafen.video.fragment.adapter.HorizontalProductAdapter;
import com.zalvafen.video.fragment.update.IOrderDialogFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Dialog fragment that acts as click listener for its own views and grids, and as the
 * PayMethodListener of the child PayMethodFragment, so every pay-method change ends up in the
 * payType and selection fields below.
 */
public class UnionVipOrderDialogFragment extends IOrderDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PayMethodFragment.PayMethodListener {


    /**
     * Static listener assigned only by newOrderInstance, so an instance from newInstance sees
     * whatever an earlier call left, or null. It receives the Alipay, plain-order and request-1000
     * results with request codes 135, 5, 87, 128 and 3.
     */
    private static RequestListener<BaseUpdateBean> sBaseCallback;
    /**
     * payController is created anew for each combined-account order; orderRequester is only read
     * by cancelPayRequest, which cancels it when it is not null.
     */
    private PayRequester payController;
    private PayRequester orderRequester;
    /**
     * Internal payType values that pick the grid in loadProducts and the branch in dispatchOrder.
     * They are not the server pay-type codes; setupPayMethod translates those (55, 25, 26, 45, 40)
     * into these constants.
     */
    public static final int PAY_WEIXIN = 17;
    public static final int PAY_ALIPAY = 18;
    public static final int PAY_MONTHLY = 19;
    public static final int PAY_YD = 20;
    public static final int PAY_CARD = 21;
    public static final int PAY_DX = 22;
    public static final int PAY_COUPON = 23;
    public static final int PAY_UNION = 24;
    public static final int PAY_YZF = 25;
    public static final int PAY_INTEGRAL = 32;
    /**
     * Extra value sent under JF_PAY_KEY when the integral exchange page is opened. It is a mutable
     * static, so a change affects every instance.
     */
    public static String JF_PAY_VALUE = "1001";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int REQUEST_INTEGRAL = 1001;
    public static final int PAY_INTEGRAL_MONTH = 33;
    public static final int REQUEST_UNION_PAY = 1002;
    public static final int PAY_TYPE_34 = 34;
    public static final int PAY_COMBO = 35;
    public static String JF_PAY_KEY = "jf_pay";
    /**
     * MODE_FIRST is the normal dialog. MODE_SECOND is the confirmation dialog that confirmOrder
     * opens for a product flagged isSecondConfirm, carrying that product in the arguments.
     */
    public static final int MODE_SECOND = 2;
    public static final int MODE_FIRST = 1;

    /**
     * Fields marked InjectView are bound by RoboGuice from the inflated layout; this class first
     * uses them after super.onViewCreated has run.
     */
    @InjectView(R.id.fragment_neworderdialog_layout_paymethodview)
    private LinearLayout payMethodLayout;
    @InjectView(R.id.fragment_neworderdialog_layout_paymethod)
    private TextView payMethodView;
    @InjectView(R.id.fragment_neworderdialog_layout_paymethod_line)
    private View payMethodLine;
    @InjectView(R.id.fragment_neworderdialog_layout_rg_paymethod_thx)
    private RadioGroup payMethodGroup;
    @InjectView(R.id.fragment_neworderdialog_layout_confirm)
    private Button confirmButton;

    /**
     * Product grid backed by HorizontalProductAdapter, made visible only for the PAY_DX, PAY_CARD,
     * PAY_YD and PAY_INTEGRAL types.
     */
    @InjectView(R.id.fragment_neworderdialog_layout_product_gridview)
    private GridView gridProduct;//产品列表
    /**
     * Discount grid backed by PayProductAdapter, made visible for the wallet-style types (WEIXIN,
     * COMBO, MONTHLY, ALIPAY, UNION, INTEGRAL_MONTH).
     */
    @InjectView(R.id.fragment_neworderdialog_layout_discount_gridview)
    private GridView gridDiscount;

    /**
     * Integral price row; loadProducts hides it in both grid branches.
     */
    @InjectView(R.id.fragment_neworderdialog_layout_integral_pay)
    private RelativeLayout integralLayout;
    @InjectView(R.id.integral_pay_price)
    private TextView integralPrice;
    @InjectView(R.id.integral_pay_description)
    private TextView integralDescription;


    /**
     * Reminder text shown by showAlertView in monthly or union mode and toggled by the fold
     * button.
     */
    @InjectView(R.id.tv_order_remain_content)
    private TextView orderRemainContent;
    /**
     * Alert text filled by updateOrderAlert from the VipWeek order alert held in AppState.
     */
    @InjectView(R.id.tv_alipay_monthly_alert)
    private TextView alipayAlert;
    /**
     * Protocol row shown by onIntegralSelected and hidden by the other pay-method callbacks.
     */
    @InjectView(R.id.tv_alipay_monthly_remain)
    private LinearLayout alipayRemainLayout;
    /**
     * Receives the clickable protocol span built in setupProtocolLink.
     */
    @InjectView(R.id.tv_alipay_monthly_protocle)
    private TextView alipayProtocol;
    /**
     * The fold button's parent row is hidden in onViewCreated and shown again by showAlertView.
     */
    @InjectView(R.id.btn_fold)
    private Button foldButton;
    
    @InjectView(R.id.txt_neworderdialog_title)
    private TextView titleView;
    @InjectView(R.id.fragment_neworderdialog_layout_close)
    private ImageView closeButton;
    @InjectView(R.id.neworderdialog_iv_header)
    private MyImageView headerImage;
    @InjectView(R.id.neworderdialog_tv_tel)
    private TextView telView;
    @InjectView(R.id.neworderdialog_tv_isVip)
    private TextView vipStatusView;
    @InjectView(R.id.fragment_neworderdialog_tv_price)
    private TextView priceView;
    // 会员协议
    @InjectView(R.id.fragment_neworderdialog_tv_vip_service_agreement)
    private TextView serviceAgreementView;
    // 常见问题
    @InjectView(R.id.fragment_neworderdialog_tv_cj_question)
    private TextView cjQuestionView;
    // 更多特权
    @InjectView(R.id.fragment_neworderdialog_tv_more_power)
    private TextView morePowerView;

    /**
     * Row for the activity product (purchaseType 3); loadProducts makes it visible and the radio
     * button selects acProduct through onClick.
     */
    @InjectView(R.id.view_neworder_ac_lay)
    private LinearLayout acLayout;
    @InjectView(R.id.view_neworder_ac_radioButton)
    private RadioButton acRadioButton;
    @InjectView(R.id.fragment_neworderdialog_tv_ac)
    private TextView acPriceView;

    @InjectView(R.id.payment_service)
    private TextView paymentServiceView;
    // 会员卡激活
    @InjectView(R.id.payment_vip_card)
    private TextView paymentVipCardView;

    /**
     * Static host activity, overwritten by each factory call and used for resources, toasts and
     * starting activities even after this dialog is dismissed.
     */
    private static FragmentActivity sActivity;
    /**
     * Start time passed to the order helpers; only newOrderInstance puts it in the arguments, so
     * with newInstance it reads back as null.
     */
    private String programStartTime;
    private String siteFolderId;
    /**
     * Static listener set only by newOrderInstance; onActivityResult reports a successful union
     * monthly payment to it with code 1004.
     */
    private static RequestListener<Response> sOrderCallback;
    @InjectView(R.id.fragment_neworderdialog_tv_title)
    private TextView titleHeaderView;

    @InjectView(R.id.fragment_neworderdialog_iv_tq_list)
    private ImageView tqListImage;// 特权list

    /**
     * The list both adapters display. loadProducts clears and refills this same instance, so the
     * adapters show the new content once they are notified.
     */
    private List<AuthBean.Product> productList = new ArrayList<>();
    /**
     * Products with purchaseType 0 are appended here as loadProducts walks the bean. Its first
     * entry replaces selectedProduct when the default selection has a positive purchase count.
     */
    private List<AuthBean.Product> freeProductList = new ArrayList<>();
    /**
     * Discount entries handed to both adapters; loadProducts clears it on every run.
     */
    private List<AuthBean.DiscountInfo> discountList = new ArrayList<>();
    private String contentId;
    /**
     * The active payment route. It starts as PAY_WEIXIN and is rewritten by applyOrderStyle,
     * setupPayMethod, the pay-method callbacks and the adapter callbacks. It decides which grid is
     * shown, which adapter cast onItemClick uses and which branch dispatchOrder takes.
     */
    private int payType = PAY_WEIXIN;
    /**
     * Both flags are reset to false in applyOrderStyle; dispatchOrder's PAY_DX branch and
     * showAlertView read them.
     */
    private boolean isMonthlyMode = false;
    private boolean isUnionMode = false;
    private int orderStyle = MODE_FIRST;
    private PayMethodFragment payMethodFragment;
    /**
     * mediaPlaying records whether onCreate paused the shared player, so onDismiss resumes only
     * playback that this dialog stopped.
     */
    private MediaPlayer2 mediaPlayer = null;
    private boolean mediaPlaying = false;
    /**
     * Price of the current selection in hundredths of the shown yuan amount: 1990 is displayed
     * through formatPrice(19.9f).
     */
    private int selectedFee;
    /**
     * Purchase count of the selection; the discount-grid paths turn 0 into 1 so an order never
     * carries a zero count.
     */
    private int selectedCount = 1;
    boolean initialized = false;
    /**
     * Grid position last clicked; loadProducts starts its default from it. The activity radio
     * button sets -1, which makes loadProducts return before it rebinds the discount grid.
     */
    private int selectedIndex = 0;
    /**
     * When rebuildFlag is 1 and renewTag is not empty, the title shows the renew text; rebuildFlag
     * is also sent with the direct order and the integral exchange URL.
     */
    private String renewTag;

    /**
     * Fixed pages opened by the benefit, service-agreement and FAQ links through
     * openInteractiveWebPage.
     */
    private final String benefitUrl = "http://h5.video.example/spage/lhhy-gdtq";
    private final String serviceUrl = "http://h5.video.example/spage/lhhy-fwxy";
    private final String cjQuestionUrl = "http://h5.video.example/spage/lhhy-cjwt";

    private AuthBean authBean;
    private boolean firstShow = true;
    private int rebuildFlag = 0;
    /**
     * Passed to the dismiss listener. It is true when the dialog closes to place an order (confirm
     * or coupon) and false when the close button is used.
     */
    private boolean closedByUser = false;
    /**
     * Set through setAutoFlag before the view exists; onViewCreated adds the banner only while it
     * is true.
     */
    private boolean showBanner = true;
    /**
     * Loads the user profile for the header and the VIP expiry text.
     */
    private UserApi userInfoLoader = new ApiServiceImpl();

    @InjectView(R.id.vip_ad_container)
    private View vipAdContainer;

    private LoadingDialog loadingView;
    private OrderDismissListener dismissCallback;
    private RequestListener<AuthBean.Product> productCallback;
    private RequestListener<PgwTempBean> pgwCallback;
    /**
     * Product that will be ordered. In MODE_SECOND it comes from the arguments; otherwise
     * onViewCreated, loadProducts, grid clicks, the adapter callback or the activity button set
     * it. When it is null, confirmOrder stops with a toast.
     */
    private AuthBean.Product selectedProduct;
    /**
     * Activity product from the auth bean, shown in the activity row when its purchaseType is 3.
     */
    private AuthBean.Product acProduct;// 活动产品
    /**
     * Builds a MODE_FIRST dialog with no preselected product and no start time. Unlike
     * newOrderInstance it neither stores the static order callbacks nor pauses the host player
     * here. The callbacks live in instance fields, not in the arguments bundle.
     */
    public static UnionVipOrderDialogFragment newInstance(FragmentActivity activity, AuthBean authBean, String contentId,
                                                          RequestListener<AuthBean.Product> productCallback,
                                                          RequestListener<PgwTempBean> pgwCallback, String siteFolderId) {
        sActivity = activity;
        final UnionVipOrderDialogFragment fragment = new UnionVipOrderDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("authBean", authBean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", MODE_FIRST);
        // An explicit null so onCreate reads back a null selectedProduct.
        args.putParcelable("orderProduct", null);
        args.putString("siteFolderId", siteFolderId);

        fragment.setArguments(args);

        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);
        return fragment;
    }

    /**
     * Builds a dialog of any order style with a preselected product, stores the order and base
     * callbacks in the static fields and pauses the host player. confirmOrder calls it with
     * MODE_SECOND to open the second-confirm dialog, passing the static callbacks back in.
     */
    public static UnionVipOrderDialogFragment newOrderInstance(FragmentActivity activity, AuthBean authBean, String contentId,
                                                               RequestListener<AuthBean.Product> productCallback,
                                                               RequestListener<PgwTempBean> pgwCallback,
                                                               int orderStyle, AuthBean.Product product, String siteFolderId,
                                                               String programStartTime, RequestListener<Response> orderCallback,
                                                               RequestListener<BaseUpdateBean> baseCallback) {
        sActivity = activity;
        sOrderCallback = orderCallback;
        sBaseCallback = baseCallback;
        // 暂停当前播放
        if (activity instanceof VideoDetailNewActivity)
            ((VideoDetailNewActivity) activity).pausePlayer();
        else if (activity instanceof LiveInteractActivity)
            ((LiveInteractActivity) activity).pausePlayer();
        final UnionVipOrderDialogFragment fragment = new UnionVipOrderDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("authBean", authBean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", orderStyle);
        args.putParcelable("orderProduct", product);
        args.putString("siteFolderId", siteFolderId);
        args.putString("programStartTime", programStartTime);

        fragment.setArguments(args);

        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);
        return fragment;
    }

    public void setProductCallback(RequestListener<AuthBean.Product> productCallback) {
        this.productCallback = productCallback;
    }

    @Override
    public void setDismissCallback(OrderDismissListener callback) {
        this.dismissCallback = callback;
    }

    public void setPgwCallback(RequestListener<PgwTempBean> pgwCallback) {
        this.pgwCallback = pgwCallback;
    }

    @Override
    public void setRebuildFlag(int rebuildFlag) {
        this.rebuildFlag = rebuildFlag;
    }

    @Override
    public void setRenewTag(String renewTag) {
        this.renewTag = renewTag;
    }

    /**
     * Reads every argument that onViewCreated depends on, so it must run first. It queues an
     * ActionReport with code 46 and the preselected product id (null in the first mode) and marks
     * an order as showing in AppState, which onDismiss clears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame on top of the platform full-screen theme, so the layout fills the window
        // without a dialog frame or title.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        Bundle args = getArguments();
        authBean = args.getParcelable("authBean");
        contentId = args.getString("contentId");
        orderStyle = args.getInt("orderStyle");
        selectedProduct = args.getParcelable("orderProduct");
        siteFolderId = args.getString("siteFolderId");
        programStartTime = args.getString("programStartTime");
        String productId = null;
        if (selectedProduct != null) {
            productId = selectedProduct.getProductId();
        }
        ActionReport report = new ActionReport(46, productId);
        ActionReportManager.getInstance().getActionReports().add(report);
        AppState.getInstance().setOrderShowing(true);

        // On a new instance the field is always null here, so the shared controller is fetched
        // from the host activity.
        if (mediaPlayer == null)
            mediaPlayer = MediaPlayerManager.getController(getActivity());

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlaying = true;
        }


    }

    /**
     * Returns the default dialog unchanged; the frameless look comes from setStyle in onCreate.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unionvip_layout, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog (the fragment is embedded rather than shown), showsDialog is turned off
        // before super runs, so DialogFragment does not try to attach the view to a missing
        // dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Wires the screen in order: banner height, click listeners, product lists for the current
     * order style, header with user info and VIP expiry, then the optional banner. Product setup
     * comes before the header code and runs only when the bean has a product list, even an empty
     * one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        adjustBannerHeight();

        payMethodView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        foldButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ((View) foldButton.getParent()).setVisibility(View.GONE);
        if (authBean != null && authBean.getProducts() != null) {
            List<AuthBean.Product> tmpProduct = authBean.getProducts();
            switch (orderStyle) {
                // First mode preselects the first product and builds the lists. With an empty list
                // but an activity product, showProducts still runs so that only the activity row
                // appears.
                case MODE_FIRST:
                    if (authBean != null && !ListUtils.isEmpty(tmpProduct) ) {
                        selectedProduct = authBean.getProducts().get(0);
                        showProducts(authBean);
                    }else if(authBean != null && authBean.getAcProduct() != null){
                        // 活动产品
                        showProducts(authBean);
                    }
                    break;
                // In second mode a VIP product passed from the first dialog is inserted at
                // position 0 of the bean's list, so it leads the grid; a non-VIP product is kept
                // only as selectedProduct.
                case MODE_SECOND:
                    if (authBean != null && selectedProduct != null && !ListUtils.isEmpty(tmpProduct) && selectedProduct != null){
                        if(selectedProduct.isVipProduct()){
                            authBean.getProducts().add(0,selectedProduct);
                        }
                        showProducts(authBean);
                    }

                    break;
                default:
                    break;
            }
        }


        // Header: a logged-in user gets a nickname and avatar. A visitor who is not remembered
        // gets login prompts. A remembered state with no user object keeps the layout's defaults.
        if(AppState.getInstance() != null){
            if (AppState.getInstance().getUser() != null) {
                UserBean user = AppState.getInstance().getUser();

                if(1 == rebuildFlag && !TextUtils.isEmpty(renewTag)){
                    titleView.setText(getResources().getString(R.string.renew_vip));
                }

                String nickname = user.getNickName();
                String headImgUrl = PreferencesUtils.getHeadImgUrl(getActivity());
                // If either the cached nickname or the cached avatar URL is missing, both come
                // from the server through loadUserInfo. Otherwise the cached values are used and
                // the avatar is copied onto the user object.
                if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(headImgUrl)) {
                    loadUserInfo();
                } else {
                    headerImage.setImage(headImgUrl, R.drawable.ic_hy_r_ico);
                    telView.setText(nickname);
                    user.setThumb(headImgUrl);
                }
                // The expiry query runs for every logged-in user, whichever header branch was
                // taken.
                loadVipExpireInfo();
            }else {
                //游客账号未登录
                if(!AppState.getInstance().isRemembered()){
                    headerImage.setImage("", R.drawable.headphoto_login);
                    telView.setText("立即登录");
                    vipStatusView.setText("请登录后购买VIP会员");
                    paymentVipCardView.setText("登录");
                }
            }
            // The card-activation link is hidden in every branch, after its text may have been set
            // above.
            paymentVipCardView.setVisibility(View.GONE);
        }

        serviceAgreementView.setOnClickListener(this);
        cjQuestionView.setOnClickListener(this);
        morePowerView.setOnClickListener(this);
        acRadioButton.setOnClickListener(this);

        paymentServiceView.setOnClickListener(this);
        paymentVipCardView.setOnClickListener(this);

        // The activity radio starts unchecked; onPayMethodsReady or a tap checks it later.
        acRadioButton.setChecked(false);
        if (showBanner) showVipBanner();

    }

    /**
     * Sizes the benefits image to the screen width while keeping its aspect ratio.
     * inJustDecodeBounds reads only the dimensions, so no bitmap is allocated. Example: a 1080x540
     * resource on a 1080 px screen where 4 dp is 12 px gives width 1068 and height 540*1068/1080 =
     * 534. Multiplying before dividing keeps integer precision; a zero width would throw.
     */
    private void adjustBannerHeight() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.union_vip_right, options);

        int w = options.outWidth;
        int h = options.outHeight;

        int maxWidth = StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(4);
        int maxHeight = h * maxWidth / w;

        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) tqListImage.getLayoutParams();
        // Only the height of the existing layout params object is changed; the width follows the
        // layout file.
        params.height = maxHeight;


    }

    /**
     * Replaces the characters at indices 3 to 6 with '*' and keeps the rest, so "abcdefghijk"
     * becomes "abc****hijk". Null, empty and strings of six characters or fewer come back
     * unchanged.
     */
    private String maskPhone(String nickname) {
        if (TextUtils.isEmpty(nickname) || nickname.length() <= 6) {
            return nickname;
        }
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < nickname.length(); i++) {
            char c = nickname.charAt(i);
            if (i >= 3 && i <= 6) {
                mask.append('*');
            } else {
                mask.append(c);
            }
        }

        return mask.toString();
    }

    /**
     * Hides the auto-renew choice, rebinds both adapters to the current lists, then lets
     * applyOrderStyle resolve payType, add the pay-method fragment and fill the lists. On the
     * first call productList is still empty when the adapters are bound; loadProducts fills it
     * afterwards.
     */
    private void showProducts(AuthBean authBean) {
        payMethodLine.setVisibility(View.GONE);
        payMethodGroup.setVisibility(View.GONE);
        refreshAdapters();
        applyOrderStyle(authBean);
    }


    /**
     * Resolves the first payType from the user type. Type 3 with subType 1 gets PAY_COMBO when
     * account payment is enabled in AppState; every other case gets PAY_WEIXIN. setupPayMethod may
     * then override it from the first product, and it must run before loadProducts because that
     * method branches on payType.
     */
    private void applyOrderStyle(AuthBean bean) {
        isUnionMode = false;
        isMonthlyMode = false;

        if (bean.getUserType() == 2 || bean.getUserType() == 4) {
            payType = PAY_WEIXIN;
        } else if (bean.getUserType() == 3){
           int subtype = bean.getSubType();
           if(subtype == 1){
               if(AppState.getInstance().isAccountPayEnabled()){
                   payType = PAY_COMBO;
               }else {
                   payType = PAY_WEIXIN;
               }
           }else  {
               payType = PAY_WEIXIN;
           }
        }else  {
            payType = PAY_WEIXIN;

        }
        setupPayMethod(bean);
        loadProducts(bean);

    }

    /**
     * Overrides payType from the first pay-type entry of the first product. Code 55 becomes COMBO
     * when account payment is enabled and WEIXIN otherwise; 25, 26, 45 and 40 become ALIPAY,
     * UNION, INTEGRAL_MONTH and MONTHLY. Any other code keeps the value from applyOrderStyle. It
     * then sets the header title and adds a child PayMethodFragment for the choices.
     */
    private void setupPayMethod(AuthBean bean) {


        boolean showProtocol = false;
        if(bean != null && bean.getProducts() != null && bean.getProducts().size() > 0){
            AuthBean.Product product = bean.getProducts().get(0);
           if(product != null && product.getPayTypesBeanList() != null
                   && product.getPayTypesBeanList().size()> 0 && product.getPayTypesBeanList().get(0) != null){
                AuthBean_1.InfoBean.ChargePolicysBean.PayTypesBean payTypesBean = product.getPayTypesBeanList().get(0);
                switch (payTypesBean.getPayType()){
                    case  55:
                        if(AppState.getInstance().isAccountPayEnabled()){
                            payType = PAY_COMBO;
                        }else {
                            payType = PAY_WEIXIN;
                        }
                        break;
                    case 25://支付宝
                        payType = PAY_ALIPAY;
                        break;
                    case 26:
                        payType = PAY_UNION;
                        break;
                    case  45://积分
                        payType = PAY_INTEGRAL_MONTH;
                        break;
                    case 40:
                        payType = PAY_MONTHLY;
                        break;
                          default:
                        break;
                }
            }
            //cibn服务协议
            if (null != product && ("1000000120".equals(product.getProductId()) || "1000000132".equals(product.getProductId()))) {
                showProtocol = true;
                titleHeaderView.setText("CIBN会员");
            } else {
                titleHeaderView.setText("星河视频VIP会员+PP会员");
            }
        }
        //支付方式
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        payMethodFragment = new PayMethodFragment();
        payMethodFragment.setPayType(payType);
        payMethodFragment.setPayMethodListener(this);
        payMethodFragment.setShowProtocol(showProtocol);
        ft.add(R.id.fragment_neworderdialog_layout_paymethodview, payMethodFragment, "searchOriginal");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setTransitionStyle(R.style.Animations_PopDownMenu);

        // The commit is skipped once the child manager is destroyed; commitAllowingStateLoss lets
        // it go through even after the host state has been saved.
        if (!getChildFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Maps payType to the label and icon of the old single pay-method view. PAY_MONTHLY uses the
     * WeChat label and PAY_UNION uses the yzf label; other types leave the view as it is.
     */
    @Deprecated
    private void showPayMethod() {
        switch (payType) {
            case PAY_WEIXIN:
                showDefaultPay();
                break;
            case PAY_ALIPAY:
                showAlipayPay();
                break;
            case PAY_MONTHLY:
                showWeixinPay();
                break;
            case PAY_YD:
                showYdPay();
                break;
            case PAY_CARD:
                showLtPay();
                break;
            case PAY_DX:
                showDxPay();
                break;
            case PAY_COUPON:
                showCouponPay();
                break;
            case PAY_UNION:
                showYzfPay();
                break;
            default:
                break;
        }
    }

    private void showDefaultPay() {
        showWeixinPay();
    }

    private void showAlipayPay() {
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_zfb));
        Drawable d = sActivity.getResources().getDrawable(R.drawable.pay_newicon_zfb);
        // setCompoundDrawables draws nothing without bounds, so each of these helpers sets the
        // bounds to the drawable's minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.GONE);
        payMethodLine.setVisibility(View.GONE);
    }

    private void showWeixinPay() {
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_wx));
        Drawable d = sActivity.getResources().getDrawable(R.drawable.pay_newicon_wx);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.GONE);
        payMethodLine.setVisibility(View.GONE);
    }

    private void showDxPay() {
        Drawable d = sActivity.getResources().getDrawable(R.drawable.pay_newicon_dx);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_dx));
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
        // Only the DX variant shows the radio group, whose auto-renew choice dispatchOrder reads
        // for union-mode SMS orders.
        payMethodGroup.setVisibility(View.VISIBLE);
        payMethodLine.setVisibility(View.VISIBLE);
    }

    private void showYdPay() {
        Drawable d = sActivity.getResources().getDrawable(R.drawable.pay_newicon_yd);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_yd));
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showLtPay() {
        Drawable d = sActivity.getResources().getDrawable(R.drawable.pay_newicon_lt);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_lt));
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(0);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showCouponPay() {
        Drawable d = sActivity.getResources().getDrawable(R.drawable.icon_mycoupon2);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_hyq));
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(0);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showYzfPay() {
        payMethodView.setText(sActivity.getResources().getString(R.string.pay_name_yzf));
        Drawable d = sActivity.getResources().getDrawable(R.drawable.pay_newicon_yzf);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        payMethodView.setCompoundDrawables(d, null, null, null);
        payMethodView.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.GONE);
        payMethodLine.setVisibility(View.GONE);
    }


    /**
     * productAdapter feeds the product grid and discountAdapter the discount grid; each is created
     * once and then updated in place.
     */
    private HorizontalProductAdapter productAdapter;
    private PayProductAdapter discountAdapter;

    /**
     * Creates the adapters on first use and refreshes them afterwards. The discount adapter gets a
     * listener through which it reports the selection it binds and whether account or integral
     * payment applies to the current products. Both branches read the field authBean, not a
     * parameter.
     */
    private void refreshAdapters() {// 产品列表填充
        if (productAdapter == null) {
            productAdapter = new HorizontalProductAdapter(getActivity(), productList);
            gridProduct.setAdapter(productAdapter);
        } else {
            productAdapter.setProducts(productList);
            productAdapter.notifyDataSetChanged();
        }
        if (discountAdapter == null) {
            discountAdapter = new PayProductAdapter(getActivity());
            discountAdapter.setCompactMode(false);
            discountAdapter.setProducts(productList);
            discountAdapter.setDiscounts(discountList);
            discountAdapter.setCtcImsi(authBean.getIsCtcImsi());
            discountAdapter.setListener(new PayProductAdapter.SelectionListener() {
                @Override
                public void onItemBound(AuthBean.Product product, int selectPrice, int index) {
                    // The adapter reports the item it binds as selected, so the selection fields
                    // and the price follow it. The price shows in yuan, or in integral points when
                    // payType is PAY_INTEGRAL_MONTH.
                    selectedFee = selectPrice;
                    selectedCount = product.getPurchaseCount();
                    selectedProduct = product;
                    if(payType != PAY_INTEGRAL_MONTH){
                        priceView.setText("￥ " + StringUtils.formatPrice(selectPrice / 100f) + "元");
                    }else {
                        priceView.setText(String.format(getResources().getString(R.string.integral_pay_price),product.getIntegral()));
                    }
                    // The order alert is refreshed as monthly only when the bound item is a
                    // monthly product and payType is PAY_COMBO.
                    if (discountAdapter.isMonthlyProduct(index) && payType == PAY_COMBO) {
                        updateOrderAlert(true);
                    } else {
                        updateOrderAlert(false);
                    }
                }

                @Override
                public void onPayTypeEnabled() {
                    payMethodFragment.showEmpPay();
                }

                @Override
                public void onPayTypeDisabled() {
                    // When the adapter disables account payment while it is selected, payType
                    // falls back to PAY_MONTHLY, the child fragment selects WeChat and the adapter
                    // is told the new mode, so prices and the pay method stay in step.
                    if (payMethodFragment != null) {
                        payMethodFragment.hideEmpPay();
                        if (payType == PAY_COMBO) {
                            payType = PAY_MONTHLY;
                            payMethodFragment.selectWxPay();
                            discountAdapter.setPayMode(payType);
                        }
                    }
                }


                @Override
                public void onDiscountEnabled() {
                    if (payMethodFragment != null) {
                        payMethodFragment.showJfPay();
                    }
                }

                @Override
                public void onDiscountDisabled() {
                    if (payMethodFragment != null) {
                        payMethodFragment.hideJfPay();
                        // Same fallback as above for integral monthly payment once the adapter
                        // disables the discount.
                        if (payType == PAY_INTEGRAL_MONTH) {
                            payType = PAY_MONTHLY;
                            payMethodFragment.selectWxPay();
                            discountAdapter.setPayMode(payType);
                        }
                    }
                }
            });
            gridDiscount.setAdapter(discountAdapter);
        } else {
            discountAdapter.setCompactMode(false);
            discountAdapter.setProducts(productList);
            discountAdapter.setDiscounts(discountList);
            discountAdapter.setCtcImsi(authBean.getIsCtcImsi());
            discountAdapter.notifyDataSetChanged();
        }
    }

    // 移除活动产品
    public  void removeAcProduct(List<AuthBean.Product> productList){
        if(productList != null && productList.size() > 0){
            for (int i = 0; i < productList.size(); i ++){
                if( productList.get(i).getPurchaseType() == 3){
                    productList.remove(i);
                    return;
                }
            }
        }
    }

    // 默认选中配置项里的defaultMode
    private void loadProducts(AuthBean bean) {
        if (bean.getProducts() == null || bean.getProducts().size() == 0) {
            onWeixinSelected();
            if(bean.getAcProduct() != null){
                acProduct = bean.getAcProduct();
                if( acProduct.getPurchaseType() == 3){
                    // 展示活动产品
                    if (getActivity() instanceof  LiveInteractActivity ){
                        acPriceView.setText(acProduct.getNewPrice()+ getResources().getString(R.string.ac_live));
                    }else if(getActivity() instanceof  VideoDetailNewActivity ){
                        acPriceView.setText(acProduct.getNewPrice()+ getResources().getString(R.string.ac_db));
                    }
                    acLayout.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        productList.clear();
        discountList.clear();
        List<AuthBean.Product> originProductList = new ArrayList<>();
        List<AuthBean.DiscountInfo> originDiscountList = new ArrayList<>();
        // Wallet-style types copy every product and also collect purchaseType 0 products into
        // freeProductList; the other types take the bean's list as it is.
        if(payType == PAY_WEIXIN || payType == PAY_COMBO || payType == PAY_MONTHLY
                || payType == PAY_ALIPAY || payType == PAY_UNION || payType == PAY_INTEGRAL_MONTH){
            List<AuthBean.Product> tmpProduct = bean.getProducts();
            for(AuthBean.Product product  : tmpProduct){
                if(product.getPurchaseType() == 0){
                    originProductList.add(product);
                    freeProductList.add(product);
                }else {
                    originProductList.add(product);
                }
            }

        }else {
            originProductList = bean.getProducts();
        }
        if(bean.getThirdPayDiscount() != null && !ListUtils.isEmpty(bean.getThirdPayDiscount().getDiscountInfo())){
            originDiscountList.addAll(bean.getThirdPayDiscount().getDiscountInfo());
        }
            // productList now holds every product from the bean, before any filtering.
            productList.addAll(originProductList);
        //活动
         acProduct = bean.getAcProduct();
        if(acProduct != null && acProduct.getPurchaseType() == 3){
            // 展示活动产品
            if (getActivity() instanceof  LiveInteractActivity ){
                acPriceView.setText(acProduct.getNewPrice()+ getResources().getString(R.string.ac_live));
            }else if(getActivity() instanceof  VideoDetailNewActivity ){
                acPriceView.setText(acProduct.getNewPrice()+ getResources().getString(R.string.ac_db));
            }
            acLayout.setVisibility(View.VISIBLE);
        }

        // The default starts from the last clicked position, so a reload caused by a pay-method
        // switch keeps the user's choice unless the server default below overrides it.
        int defaultMode = selectedIndex;

        if (payType == PAY_WEIXIN || payType == PAY_COMBO || payType == PAY_MONTHLY || payType == PAY_ALIPAY
                || payType == PAY_UNION || payType == PAY_INTEGRAL_MONTH) {
            gridDiscount.setVisibility(View.VISIBLE);
            gridProduct.setVisibility(View.GONE);
            integralLayout.setVisibility(View.GONE);
            // 已选中活动产品
            if(defaultMode == -1){
                return;
            }

            // The server default is 1-based with an offset: 0 means no default, 1 or 2 map to
            // position 0 and n > 2 maps to n - 2, so 4 selects position 2.
            if (bean.getThirdPayDiscount() != null && bean.getThirdPayDiscount().getDefaultMode() != 0) {
                if (bean.getThirdPayDiscount().getDefaultMode() - 2 <= 0) {
                    defaultMode = 0;
                } else {
                    defaultMode = bean.getThirdPayDiscount().getDefaultMode() - 2;
                }
            }
            if (discountList.size() > 0) {
                discountList.size();
            }
            for (AuthBean.DiscountInfo info : discountList) {
                info.getIsShow();
            }

            // Narrows the list to the two specific product ids with a purchase count of 1. If none
            // match, the full list is restored. There is one column per product, and lists shorter
            // than four get a centred grid 115 dp wide per item, so 3 products give 345 dp. The -2
            // height is WRAP_CONTENT.
            if (productList.size() > 0) {
                //过滤掉不是 cibn 产品,仅留下cibn
                List<AuthBean.Product> products = new ArrayList<>();
                products.addAll(productList);
                productList.clear();
                if(products != null && products.size() >0){
                    for (AuthBean.Product product : products){
                        if( null != product && ("1000000120".equals(product.getProductId()) || "1000000132".equals(product.getProductId()))
                                && product.getPurchaseCount() == 1){
                            productList.add(product);
                        }
                    }
                }

                if(productList.size() == 0){
                    productList.addAll(products);

                }
               
                gridDiscount.setNumColumns(productList.size());
                if(productList.size() < 4){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtils.dip2px(getActivity(), 115 * productList.size()),
                            -2
                    );
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    gridDiscount.setLayoutParams(params);
                }
            }
            if (discountAdapter == null) {
                discountAdapter = new PayProductAdapter(getActivity());
                discountAdapter.setCompactMode(false);
                discountAdapter.setProducts(productList);
                discountAdapter.setDiscounts(discountList);
                discountAdapter.setSelectedPosition(defaultMode);
                gridProduct.setAdapter(discountAdapter);
            } else {
                discountAdapter.setCompactMode(false);
                discountAdapter.setProducts(productList);
                discountAdapter.setDiscounts(discountList);
                discountAdapter.setSelectedPosition(defaultMode);
                discountAdapter.notifyDataSetChanged();
            }
            // The pay mode is pushed to the adapter after the lists, so it prices the new items
            // for the current payment route.
            discountAdapter.setPayMode(payType);
            gridDiscount.setOnItemClickListener(this);
            gridDiscount.setSelection(defaultMode);

            // The selection is read back from the adapter at the default position; getProductAt
            // may return null, and in that case the previous selectedProduct stays.
            selectedFee = discountAdapter.getFeeAt(defaultMode);
            selectedCount = discountAdapter.getPurchaseCount(defaultMode);
            if (discountAdapter.getProductAt(defaultMode) != null) {
                selectedProduct = discountAdapter.getProductAt(defaultMode);
            }
            // Whenever the default count is positive and a purchaseType 0 product was collected,
            // selectedProduct becomes the first of those, while selectedFee and selectedCount keep
            // the adapter's values.
            if (selectedCount > 0) {
                if (freeProductList.size() > 0) {
                    if (freeProductList.get(0) != null) {
                        selectedProduct = freeProductList.get(0);
                    }
                }
            }
            if (selectedCount == 0) {
                selectedCount = 1;
            }

        } else if (payType == PAY_DX || payType == PAY_CARD|| payType == PAY_YD|| payType == PAY_INTEGRAL) {
            gridProduct.setVisibility(View.VISIBLE);
            gridDiscount.setVisibility(View.GONE);
            integralLayout.setVisibility(View.GONE);
            if(payType == PAY_INTEGRAL){
                removeAcProduct(productList);
            }

            defaultMode = 0;
            gridProduct.setNumColumns(productList.size());

            if (productAdapter == null) {
                productAdapter = new HorizontalProductAdapter(getActivity(), productList);
                productAdapter.setSelectedPosition(defaultMode);
                productAdapter.setDiscounts(discountList);
                productAdapter.setDisplayMode(payType);
                gridProduct.setAdapter(productAdapter);
            } else {
                productAdapter.setProducts(productList);
                productAdapter.setDiscounts(discountList);
                productAdapter.setSelectedPosition(defaultMode);
                productAdapter.setDisplayMode(payType);
                productAdapter.notifyDataSetChanged();
            }
            gridProduct.setOnItemClickListener(this);
            gridProduct.setSelection(defaultMode);
            // Fee, count and product come from the horizontal adapter at position 0 when its item
            // exists.
            selectedFee = productAdapter.getFeeAt(defaultMode);
            selectedCount = productAdapter.getPurchaseCount(defaultMode);
            if (productAdapter.getProductOrNull(defaultMode) != null) {
                selectedProduct = productAdapter.getProductOrNull(defaultMode);
            }

        }
    }

    /**
     * Entry point after the dialog is dismissed. A missing product gives a toast. A product
     * flagged for second confirmation in the first dialog opens a MODE_SECOND dialog with the same
     * data and callbacks instead of ordering; anything else goes to dispatchOrder. It relies on
     * sActivity because it runs while this fragment is being removed.
     */
    private void confirmOrder() {
        if (selectedProduct == null) {
            String msg = sActivity.getResources().getString(R.string.order_no_product);
            new MessageToast(sActivity).show("" + msg, Toast.LENGTH_SHORT);
            return;
        }
        if (selectedProduct.isSecondConfirm() && orderStyle == MODE_FIRST) {
            LogUtils.d("secondConfirm order product : %s", selectedProduct.getProductName());
            UnionVipOrderDialogFragment f = UnionVipOrderDialogFragment.newOrderInstance(sActivity, authBean, contentId,
                    productCallback, pgwCallback, MODE_SECOND, selectedProduct, siteFolderId, programStartTime, sOrderCallback, sBaseCallback);
            f.show(getFragmentManager(), "secondConfirmOrder");
        } else {
            Log.e("productId",""+selectedProduct.getProductId());
            dispatchOrder();
        }
    }

    /**
     * Routes the order by payType: COMBO to the combined-account subscription, WEIXIN and MONTHLY
     * to the plain order, ALIPAY to the Alipay order, UNION to the direct order, COUPON to the
     * coupon page and INTEGRAL_MONTH to the integral exchange page. Unknown values fall back to
     * the plain order.
     */
    private void dispatchOrder() {
        switch (payType) {
            case PAY_COMBO:
                submitCempOrder();
                break;
            case PAY_WEIXIN:
            case PAY_MONTHLY:
                submitPlainOrder(selectedProduct);
                break;
            case PAY_ALIPAY:
                submitAlipayOrder(selectedProduct);
                break;
            case PAY_CARD:
                // Card payment uses the union monthly page only when third-party SMS is open and a
                // type-1 payment info exists. Otherwise it uses the Alipay order when other SMS is
                // 0, and with neither condition nothing is ordered.
                ThirdPaymentInfo cuInfo = findDefaultPaymentInfo(authBean.getThirdPaymentInfo());
                if (authBean.getIsOpenThirdSms() == 1 && cuInfo != null) {
                    startUnionPayMonthly(selectedProduct, cuInfo.getPayinfo());
                } else if (authBean.getIsOpenOtherSms() == 0) {
                    submitAlipayOrder(selectedProduct);
                }
                break;
            case PAY_DX:
                // SMS order type 1 is the monthly request and type 2 the union request; with
                // neither mode flag set, nothing is sent.
                if (isMonthlyMode) {
                    requestOrder(contentId, programStartTime, selectedProduct, 1, false);
                } else if (isUnionMode) {
                    // Auto-renew is true only when the auto radio button of the DX group is
                    // checked.
                    int checked = payMethodGroup.getCheckedRadioButtonId();
                    boolean autoRenew = checked == R.id.fragment_neworderdialog_layout_rg_rb_auto;
                    requestOrder(contentId, programStartTime, selectedProduct, 2, autoRenew);
                }
                break;
            case PAY_COUPON:
                openVipCoupons();
                break;
            case PAY_UNION:
                submitDirectOrder();
                break;
            case PAY_YD:// 移动
                if (authBean.getIsOpenOtherSms() == 0) {
                    submitAlipayOrder(selectedProduct);
                }
                break;
            case PAY_INTEGRAL:
                // The integral product-grid type goes through payWithAlipay, which also checks
                // that the Alipay app is installed.
                payWithAlipay(selectedProduct);
                break;

            case PAY_INTEGRAL_MONTH:
                openIntegralExchange();
                break;
            default:
                submitPlainOrder(selectedProduct);
                break;
        }
    }

    /**
     * Places an SMS order and turns the JSON reply into a PgwTempBean. A reply that fails to parse
     * leaves the bean null, and nothing is reported. Union requests (type 2) report to pgwCallback
     * with code 80; monthly requests (type 1) report to productCallback with code 2.
     */
    private void requestOrder(final String contentId, String startTime, final AuthBean.Product product, final int requestType, boolean isFixed) {

        TelecomSmsPay openPayHelper = new TelecomSmsPay(sActivity);
        openPayHelper.placeOrder(contentId, product, startTime, requestType, isFixed, new OnOrderListener() {
            @Override
            public void OnOrderSuccess(String result) {
                PgwTempBean pgwTempBean = null;
                try {
                    pgwTempBean = new Gson().fromJson(result, new TypeToken<PgwTempBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (pgwTempBean != null) {
                    if (requestType == 2) {
                        if (pgwCallback != null) {
                            pgwCallback.onRequestSuccess(80, pgwTempBean);
                        }
                    } else if (requestType == 1) {
                        if (productCallback != null) {
                            // For a monthly success reply, code 709997 is reported through
                            // onAfterRequest instead of onRequestSuccess, with the same product.
                            if (pgwTempBean.getCode() == 709997) {
                                productCallback.onAfterRequest(2, product);
                            } else {
                                productCallback.onRequestSuccess(2, product);
                            }
                        }
                    }
                }
            }


            @Override
            public void OnOrderPre() {

            }

            // Failure replies use the same parsing and the same routing by request type, calling
            // onRequestFail.
            @Override
            public void OnOrderFail(String result) {
                PgwTempBean pgwTempBean = null;
                try {
                    pgwTempBean = new Gson().fromJson(result, new TypeToken<PgwTempBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (pgwTempBean != null) {
                    if (requestType == 2) {
                        if (pgwCallback != null) {
                            pgwCallback.onRequestFail(80, pgwTempBean);
                        }
                    } else if (requestType == 1) {
                        if (productCallback != null) {
                            productCallback.onRequestFail(2, pgwTempBean);
                        }
                    }
                }
            }

            @Override
            public void OnOrderCancel() {

            }

        });
    }


    /**
     * 包月
     **/
    private void startUnionPayMonthly(AuthBean.Product product, ThirdPaymentInfo.PayInfo payinfo) {
        // Opens the union monthly payment page with the product fields as strings. Empty ids,
        // names and descriptions become "", and fee and subcount go through String.valueOf.
        // Because the page is started from the host activity, its result reaches that activity's
        // onActivityResult first. A null product starts nothing.
        if (product != null) {
            Intent intent = new Intent(sActivity, UnionPayMonthlyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
            bundle.putString("productName", StringUtils.isEmpty(product.getProductName()) ? "" : product.getProductName());
            bundle.putString("productDesc", StringUtils.isEmpty(product.getProductDesc()) ? "" : product.getProductDesc());
            bundle.putString("amount", String.valueOf(product.getFee()));
            bundle.putString("subcount", String.valueOf(product.getSubcount()));
            // String.valueOf of an int is never empty, so the number itself is always stored here.
            bundle.putString("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "0" : String.valueOf(product.getPurchaseType()));
            bundle.putString("contentId", contentId);

            intent.putExtras(bundle);
            sActivity.startActivityForResult(intent, REQUEST_UNION_PAY);
        }
    }

    /**
     * Sets the product fee before paying: a non-zero third-party fee that differs replaces the
     * fee, and an open third-party discount replaces it again with selectedFee. Example: fee 3000
     * and third-party fee 2500 give 2500, then 2000 if the discount is open and selectedFee is
     * 2000. The product is changed in place and published through PayAuthManager.sProduct.
     */
    private void payWithAlipay(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && product.getThirdPayFee() != 0) {
            product.setFee(product.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            //设置第三方支付折扣价格
            product.setFee(selectedFee);
        }
       PayAuthManager.sProduct = product;
        // The callback with code 135 fires only when the Alipay app package is installed;
        // otherwise the user just sees a toast.
        if (PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(), "com.eg.android.AlipayGphone") != null) {
            if (sBaseCallback != null) {
                BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
                baseUpdateBean.setPackageName("com.alipay.android.app");
                baseUpdateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));
                sBaseCallback.onAfterRequest(135, baseUpdateBean);
            }
        } else {
            Toast.makeText(sActivity, "您的手机尚未安装支付宝", Toast.LENGTH_SHORT).show();
        }
    }

    // 积分兑换
    private void openIntegralExchange() {
        if (selectedProduct == null) {
            return;
        }

        String contentId =  this.contentId.toString();
        String productId = selectedProduct.getProductId().toString();

        String integralUrl = ServerConfig.getInstance().getJfPayUrl(true) + "?contentId=" + contentId
                + "&productId=" + productId
                + "&productName=" + selectedProduct.getProductName()
                + "&productDesc=" + selectedProduct.getProductDesc()
                + "&amount=" + selectedProduct.getIntegral()
                + "&subCount=" + selectedCount
                + "&contentName=" + selectedProduct.getContentName()
                + "&rebuild=" + rebuildFlag
                + "&purchaseType=" + selectedProduct.getPurchaseType();

        startActivityForResult(
                new Intent(getActivity(), InteractiveDetailActivity.class)
                        .putExtra("url", integralUrl)
                        .putExtra("title", getString(R.string.user_center_jf_exchange))
                        .putExtra(JF_PAY_KEY, JF_PAY_VALUE), REQUEST_INTEGRAL);

        ActionReport report = new ActionReport(87, contentId, 4);
        ActionReportManager.getInstance().getActionReports().add(report);
    }

    /**
     * 支付宝支付
     ***/
    private void submitAlipayOrder(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && product.getThirdPayFee() != 0) {
            product.setFee(product.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            //设置第三方支付折扣价格
            product.setFee(selectedFee);
            product.setSubcount(selectedCount);
        }
        product.setContentName(authBean.getContentName());

       PayAuthManager.sProduct = product;
        if (sBaseCallback != null) {
            BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
            baseUpdateBean.setPackageName("com.alipay.android.app");
            baseUpdateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));
            sBaseCallback.onAfterRequest(5, baseUpdateBean);
        }

    }

    /**
     * Request code 100 is not among the codes handled in onActivityResult.
     */
    private void openVipCoupons() {//打开VIP优惠券
        startActivityForResult(
                new Intent(getActivity(), VipCouponsActivity.class)
                        .putExtra("isFromUserCenter", true)
                        .putExtra("isVip", false)
                , 100);
    }

    /**
     * Applies the fee and subcount rules to selectedProduct, marks an order in progress in
     * AppState and places the order through the telecom helper with rebuildFlag. Only a failure is
     * reported: the reply is parsed into a Response and sent to productCallback with code 128. An
     * ActionReport with code 87 and flag 3 is queued whatever the outcome.
     */
    private void submitDirectOrder() {
        if (selectedProduct.getFee() != selectedProduct.getThirdPayFee() && selectedProduct.getThirdPayFee() != 0) {
            selectedProduct.setFee(selectedProduct.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            //设置第三方支付折扣价格
            selectedProduct.setFee(selectedFee);
            selectedProduct.setSubcount(selectedCount);
        }

        selectedProduct.setContentName(authBean.getContentName());
        AppState.getInstance().setOrderInProgress(true);
        TelecomSmsPay openPayHelper = new TelecomSmsPay(sActivity);
        openPayHelper.placeOrderBySource(contentId, selectedProduct, programStartTime, null, rebuildFlag, new OnOrderListener() {
            @Override
            public void OnOrderSuccess(String result) {
            }


            @Override
            public void OnOrderPre() {
            }

            @Override
            public void OnOrderFail(String result) {
                Response response = null;
                try {
                    response = new Gson().fromJson(result, new TypeToken<Response>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    if (productCallback != null) {
                        productCallback.onRequestFail(128, response);
                    }

                }
            }

            @Override
            public void OnOrderCancel() {
            }


        });

        ActionReport report = new ActionReport(87, contentId, 3);
        ActionReportManager.getInstance().getActionReports().add(report);
    }

    /**
     * Applies the same fee and subcount rules, publishes the product and hands over to the base
     * callback with code 87. sBaseCallback is dereferenced without a check, so newOrderInstance
     * must have supplied it.
     */
    private void submitPlainOrder(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && product.getThirdPayFee() != 0) {
            product.setFee(product.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            //设置第三方支付折扣价格
            product.setFee(selectedFee);
            product.setSubcount(selectedCount);
        }

        product.setContentName(authBean.getContentName());
       PayAuthManager.sProduct = product;
        sBaseCallback.onAfterRequest(87, null);
    }

    /**
     * Cancels the stored order requester with code 2 when one exists.
     */
    @Override
    public void cancelPayRequest() {
        if (orderRequester != null) {
            orderRequester.cancel(2);
        }
    }

    @Override
    public void setAutoFlag(boolean showBanner) {
        this.showBanner = showBanner;
    }

    /**
     * Shows the reminder text and the fold row only while monthly or union mode is set.
     */
    public void showAlertView() {
        if (isMonthlyMode || isUnionMode) {
            orderRemainContent.setVisibility(View.VISIBLE);
            ((View) foldButton.getParent()).setVisibility(View.VISIBLE);
        }
    }





    /**
     * Returns the first non-null entry of type 1, or null for a null list, an empty list or no
     * match.
     */
    private ThirdPaymentInfo findDefaultPaymentInfo(List<ThirdPaymentInfo> thirdPaymentInfo) {

        if (ListUtils.isEmpty(thirdPaymentInfo)) {
            return null;
        }

        for (ThirdPaymentInfo info : thirdPaymentInfo) {

            if (info != null && info.getType() == 1) {

                return info;
            }
        }

        return null;
    }

    /**
     * Selecting the combined-account payment clears the activity choice, moves the discount grid
     * to the first single monthly product, switches the adapter to COMBO and refreshes the alert.
     * A repeat selection is ignored.
     */
    @Override
    public void onComboPaySelected() {

        if (payType == PAY_COMBO) {
            return;
        }
        if(acRadioButton != null){
            acRadioButton.setChecked(false);
        }
        int index = findDefaultProductIndex(productList);
        discountAdapter.setSelectedPosition(index);

        discountAdapter.setPayMode(PAY_COMBO);
        payType = PAY_COMBO;
        showAlertView();
        alipayRemainLayout.setVisibility(View.GONE);
        payMethodGroup.setVisibility(View.GONE);
        updateOrderAlert(true);
    }

    /**
     * 支付宝
     */
    @Override
    public void onAlipaySelected() {

        if (payType == PAY_ALIPAY) {
            return;
        }

        // Types outside isPaymentType, such as WEIXIN, INTEGRAL_MONTH or the product-grid types,
        // need the lists rebuilt in Alipay mode first so the discount grid replaces the product
        // grid; between the four payment types only the adapter mode changes.
        if (!isPaymentType(payType)) {
            payType = PAY_ALIPAY;
            loadProducts(authBean);
        }

        payType = PAY_ALIPAY;
        discountAdapter.setPayMode(PAY_ALIPAY);
        showAlertView();
        payMethodGroup.setVisibility(View.GONE);
        alipayRemainLayout.setVisibility(View.GONE);
        updateOrderAlert(false);

    }

    /**
     * 微信
     */
    @Override
    public void onWeixinSelected() {
        // The WeChat choice maps to PAY_MONTHLY. loadProducts also calls this method when there
        // are no products, and the early return ends that re-entry.
        if (payType == PAY_MONTHLY) return;

        if (!isPaymentType(payType)) {
            payType = PAY_MONTHLY;
            loadProducts(authBean);
        }


        payType = PAY_MONTHLY;
        discountAdapter.setPayMode(payType);

        showAlertView();
        payMethodGroup.setVisibility(View.GONE);
        alipayRemainLayout.setVisibility(View.GONE);
        updateOrderAlert(false);
    }

    /**
     * Same pattern as the Alipay choice, for PAY_UNION.
     */
    @Override
    public void onUnionPaySelected() {

        if (payType == PAY_UNION) {
            return;
        }

        if (!isPaymentType(payType)) {
            payType = PAY_UNION;
            loadProducts(authBean);
        }

        showAlertView();
        payType = PAY_UNION;
        discountAdapter.setPayMode(payType);
        payMethodGroup.setVisibility(View.GONE);
        alipayRemainLayout.setVisibility(View.GONE);
        updateOrderAlert(false);
    }


    /**
     * Choosing coupons dismisses the dialog and confirms at once. confirmOrder then opens the
     * coupon page only when a product is selected and no second confirmation is needed.
     */
    @Override
    public void onCouponSelected() {
        if (payType == PAY_COUPON) {
            return;
        }
        payType = PAY_COUPON;
        closedByUser = true;
        this.dismissAllowingStateLoss();
        confirmOrder();
    }

    // 点击操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fold:
                // Toggles the reminder text on each tap of the fold button.
                if(orderRemainContent != null){
                    if(orderRemainContent.isShown()){
                        orderRemainContent.setVisibility(View.GONE);
                    }else {
                        orderRemainContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.fragment_neworderdialog_layout_close:// 关闭
                // The close button reports a dismissal that did not lead to an order.
                closedByUser = false;
                dismissAllowingStateLoss();
                break;
            case R.id.fragment_neworderdialog_layout_confirm:
                // Confirming needs a remembered login. Accounts with subType 14 go to the
                // registration page. PAY_YZF asks for a pay method, and WeChat payment needs the
                // WeChat app installed. Only after these checks is the dialog dismissed and the
                // order confirmed.
                if (AppState.getInstance().isRemembered()) {

                    if(AppState.getInstance().getUser() != null && AppState.getInstance().getUser().getSubType() == 14){
                        new MessageToast(sActivity).show(getResources().getString(R.string.user_center_tempaccount_tip), Toast.LENGTH_SHORT);
                        startActivity(new Intent(sActivity, AKeyRegisterActivity.class));
                        return;
                    }
                    if(payType == PAY_YZF){
                        new MessageToast(sActivity).show("请选择一种支付方式", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (payType == PAY_MONTHLY) {
                        boolean isInstalled = WXAPIFactory.createWXAPI(StateViewManager.getInstance().getContext(), "YOUR_WECHAT_APP_ID").isWXAppInstalled();
                        if (!isInstalled) {
                            //微信客户端未安装
                            Toast.makeText(StateViewManager.getInstance().getContext(),
                                    StateViewManager.getInstance().getContext().getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    closedByUser = true;
                    dismissAllowingStateLoss();
                    confirmOrder();

                } else {
                    // Visitors are sent to login with request code 104 and a marker extra, started
                    // from the host activity so the result returns there.
                    Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra(OrderLoginNotifier.class.getSimpleName(), OrderLoginNotifier.class.getSimpleName());
                    getActivity().startActivityForResult(intent, 104);
                }
                break;
            case R.id.fragment_neworderdialog_tv_cj_question:// 常见问题
                openInteractiveWebPage(cjQuestionUrl, "常见问题");
                break;
            case R.id.fragment_neworderdialog_tv_more_power://特权
                openInteractiveWebPage(benefitUrl, "会员权益");
                break;
            case R.id.fragment_neworderdialog_tv_vip_service_agreement:// 协议
                openInteractiveWebPage(serviceUrl, "会员服务协议");
                break;
            case R.id.payment_service:
                openInteractiveWebPage(ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/uc/service", getString(R.string.user_center_customer_service));
                break;
            case R.id.payment_vip_card:// 会员卡激活
                if(AppState.getInstance().isRemembered()){
                    openCardActivate();
                }else {
                    Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra(OrderLoginNotifier.class.getSimpleName(), OrderLoginNotifier.class.getSimpleName());
                    getActivity().startActivityForResult(intent, 104);
                }

                break;
            // 活动
            case R.id.view_neworder_ac_radioButton:
                // Choosing the activity product sets selectedIndex to -1 so later reloads keep it,
                // copies its fee, count and product, and clears the grid selection with position
                // -1. Without an activity product the price shows the previous selectedFee.
                selectedIndex = -1;
                acRadioButton.setChecked(true);
                if (acProduct != null) {

                    selectedFee = acProduct.getFee();
                    selectedCount  = acProduct.getPurchaseCount();
                    selectedProduct =acProduct;
                }
                priceView.setText("￥ " + StringUtils.formatPrice(selectedFee/ 100f) + "元");
                discountAdapter.setSelectedPosition(-1);
                updateOrderAlert(false);
                break;
            default:
                break;
        }
    }



    /**
     * Remembered users other than subType 14 get the card activation page, subType 14 users only
     * get the temporary-account toast, and visitors go to login.
     */
    private void openCardActivate() {
        if(AppState.getInstance().isRemembered()){
            Intent intent = new Intent();
            if(AppState.getInstance().getUser().getSubType() != 14){
                openInteractiveWebPage(ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/uc/cardactivate", getString(R.string.user_center_my_cardactive));
            }else {
                intent.setComponent(new ComponentName(getContext(), AKeyRegisterActivity.class));
                new MessageToast(getContext()).show(getResources().getString(R.string.user_center_tempaccount_tip), Toast.LENGTH_SHORT);
            }
        }else {
            startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
        }

    }

    private void openInteractiveWebPage(String url, String title) {
        // Uses the rule page activity when the top activity is already InteractiveDetailActivity,
        // and the detail activity otherwise.
        Class<?> c = ActivityStack.getInstance().getTopActivity() instanceof InteractiveDetailActivity ? InteractiveDetailRuleActivity.class : InteractiveDetailActivity.class;
        getActivity().startActivity(new Intent(getActivity(), c)
                .putExtra("url", url)
                .putExtra("title", title));
    }

    /**
     * A tap on an item that is already selected, detected by its inner layout's selected state, is
     * ignored. Otherwise the position is stored, the selection is read from the adapter type that
     * matches payType, the price is refreshed and the activity choice is cleared.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (((LinearLayout) view.findViewById(R.id.view_neworder_layout_view)).isSelected()) {
            return;
        }

        selectedIndex = position;

        // The adapter type depends on payType: discount-grid types read from PayProductAdapter
        // and product-grid types from HorizontalProductAdapter. A mismatched adapter would throw a
        // ClassCastException on the cast.
        if (payType == PAY_WEIXIN || payType == PAY_COMBO || payType == PAY_MONTHLY || payType == PAY_ALIPAY
                || payType == PAY_UNION || payType == PAY_INTEGRAL_MONTH) {
            ((PayProductAdapter) parent.getAdapter()).setSelectedPosition(position);
            ((PayProductAdapter) parent.getAdapter()).setPayMode(payType);
            selectedFee = ((PayProductAdapter) parent.getAdapter()).getFeeAt(position);
            selectedCount = ((PayProductAdapter) parent.getAdapter()).getPurchaseCount(position);
            if (((PayProductAdapter) parent.getAdapter()).getProductAt(position) != null) {
                selectedProduct = ((PayProductAdapter) parent.getAdapter()).getProductAt(position);
            }

            if (selectedCount == 0) {
                selectedCount = 1;
            }
        } else if (payType == PAY_DX || payType == PAY_CARD || payType == PAY_YD || payType == PAY_INTEGRAL) {
            ((HorizontalProductAdapter) parent.getAdapter()).setSelectedPosition(position);
            selectedFee = ((HorizontalProductAdapter) parent.getAdapter()).getFeeAt(position);
            selectedCount = ((HorizontalProductAdapter) parent.getAdapter()).getPurchaseCount(position);
            if (((HorizontalProductAdapter) parent.getAdapter()).getProductOrNull(position) != null) {
                selectedProduct = ((HorizontalProductAdapter) parent.getAdapter()).getProductOrNull(position);
            }
        }
        // The price shows in yuan, except for integral monthly payment, which shows the product's
        // integral points when a product is selected.
        if(payType != PAY_INTEGRAL_MONTH){
            priceView.setText("￥ " + StringUtils.formatPrice(selectedFee / 100f) + "元");
        }else if(payType == PAY_INTEGRAL_MONTH && selectedProduct != null){
            priceView.setText(String.format(getResources().getString(R.string.integral_pay_price),selectedProduct.getIntegral()));
        }
        acRadioButton.setChecked(false);
    }

    /**
     * The first switch handles results of pages started here; the second handles request code
     * 1000, which nothing in this class starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INTEGRAL:

                break;
            case REQUEST_UNION_PAY:
                // A successful union monthly payment is reported to the static order callback with
                // code 1004 and confirmed with a toast.
                if (resultCode == BaseActivity.RESULT_OK) {
                    sOrderCallback.onRequestSuccess(1004, null);
                    Toast.makeText(sActivity, sActivity.getResources().getString(R.string.union_month_success), Toast.LENGTH_SHORT).show();


                }
                break;
        }

        switch (requestCode) {
            case 1000:
                if (resultCode == BaseActivity.RESULT_OK) {

                    // A success on request 1000 goes to the base callback with code 128;
                    // sBaseCallback must be set for this call.
                    sBaseCallback.onRequestSuccess(128, null);
                } else {
                    // A failure becomes a Response with code -2 whose message is the returned
                    // result, or the unknown-error text when that is empty. Result code 512
                    // replaces it with the cancelled-payment text, and the Response is reported
                    // with code 3 when callback and data exist.
                    if (null != sBaseCallback && null != data) {
                        Response response = new Response();
                        response.setCode(-2);
                        String msg = data.getStringExtra("result");
                        msg = TextUtils.isEmpty(msg) ? "未知错误" : data.getStringExtra("result");
                        if (512 == resultCode) {
                            msg = "已取消支付";
                        }
                        response.setMsg(msg);
                        sBaseCallback.onRequestFail(3, response);
                    }
                }
                // A non-empty result message is also shown as a toast, using the same 512
                // replacement.
                if (data != null) {
                    String msg = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(msg)) {
                        if (512 == resultCode) {
                            msg = "已取消支付";
                        }
                        Toast.makeText(sActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Tells the dismiss listener whether an order follows before the dialog is torn down, then
     * clears the three order flags in AppState. The player resumes only if onCreate paused it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissCallback != null) {
            dismissCallback.onOrderDialogDismiss(closedByUser);
        }
        super.onDismiss(dialog);
        AppState.getInstance().setOrderInProgress(false);
        AppState.getInstance().setOrderShowing(false);
        AppState.getInstance().setPayInProgress(false);

        if (mediaPlaying && mediaPlayer != null)
            mediaPlayer.resume();
    }

    /**
     * Makes the Alipay monthly notice clickable from just after "阅读" to the end of the text. If
     * that word is missing, indexOf gives -1 and the span starts at index 1, covering everything
     * but the first character. LinkMovementMethod is what delivers taps to the ClickableSpan, and
     * the transparent highlight hides the press colour.
     */
    public void setupProtocolLink() {
        String tip = sActivity.getString(R.string.alipay_monthly_introduce);

        int start = tip.indexOf("阅读") + 2;
        int end = tip.length();
        SpannableString clickableSpan = new SpannableString(tip);
        clickableSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(sActivity, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/spage/alipay");
                intent.putExtra("clickType", "2");
                intent.putExtra("title", getResources().getString(R.string.alipay_monthly_protocle_title));

                // NEW_TASK allows starting the page from the stored activity even after this
                // fragment has left the screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sActivity.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alipayProtocol.setText(clickableSpan);
        alipayProtocol.setHighlightColor(Color.TRANSPARENT);
        alipayProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Integral payment uses the product grid, so the lists are rebuilt. The Alipay protocol row is
     * shown, and the reminder and fold rows are hidden.
     */
    @Override
    public void onIntegralSelected() {

        if (payType == PAY_INTEGRAL) {
            return;
        }
        setupProtocolLink();
        payType = PAY_INTEGRAL;
        loadProducts(authBean);
        alipayRemainLayout.setVisibility(View.VISIBLE);
        orderRemainContent.setVisibility(View.GONE);
        ((View) foldButton.getParent()).setVisibility(View.GONE);
        payMethodGroup.setVisibility(View.GONE);
    }

    //积分包月
    @Override
    public void onIntegralMonthSelected(@Nullable String key, TextView alert) {

        if(payType == PAY_INTEGRAL_MONTH ){
            return;
        }
        payMethodGroup.setVisibility(View.GONE);
        alipayRemainLayout.setVisibility(View.GONE);
        payType = PAY_INTEGRAL_MONTH;
        loadProducts(authBean);
        if (alert != null) {
            int monthIntegral = authBean.getMonthIntegral();
            if (monthIntegral != 0) {
                alert.setText(String.format(getResources().getString(R.string.integral_pay_price),monthIntegral));
                priceView.setText(String.format(getResources().getString(R.string.integral_pay_price),monthIntegral));
            }
        }
    }

    /**
     * Called once the child fragment's pay methods exist. Account payment is hidden unless it is
     * enabled and the first bean product is monthly. Integral payment is hidden unless it is
     * enabled and the adapter has integral pricing at position 0. With only an activity product
     * visible, account payment is hidden and the activity radio is selected by a simulated click.
     */
    @Override
    public void onPayMethodsReady() {

        boolean enableMonthly = isMonthlyProduct(0);
        if (!AppState.getInstance().isAccountPayEnabled() || !enableMonthly) {
            payMethodFragment.hideEmpPay();
        }

        if (!AppState.getInstance().isIntegralPayEnabled() || discountAdapter == null ||!discountAdapter.hasIntegral(0)) {
            payMethodFragment.hideJfPay();
        }

        // 只有活动产品时默认选中活动产品
        if((productList == null || productList.size() == 0 ) && acProduct != null){
            if(acLayout.getVisibility() == View.VISIBLE){
                payMethodFragment.hideEmpPay();
                onClick(acRadioButton);
            }
        }

    }



    /**
     * Fetches the profile for the header. Success is applied only for code 0 while the fragment is
     * still added, since the reply can arrive after dismissal. When an access token exists and the
     * server nickname differs from the saved one, the saved one wins. The third avatar URL is used
     * when at least three are returned, and both values are saved back to preferences.
     */
    private void loadUserInfo() {

        userInfoLoader.queryUserInfo(new RequestListener<UserInfoEntity>() {
            @Override
            public void onPreRequest(int requestCode) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestSuccess(int requestCode, UserInfoEntity data) {
                if (data != null && data.getCode() == 0 && isAdded()) {
                    String thumb = PreferencesUtils.getHeadImgUrl(getActivity());
                    String nikeName = data.getNickname();
                    if (AppState.getInstance().getPlayerListener() != null && AppState.getInstance().getPlayerListener().getToken() != null
                            && !TextUtils.isEmpty(AppState.getInstance().getPlayerListener().getToken().accessToken)) {
                        String nikeNameSp = PreferencesUtils.getNickname(getActivity());
                        if (!TextUtils.isEmpty(nikeName) && !nikeName.equals(nikeNameSp)) {
                            nikeName = nikeNameSp;
                        }
                    }
                    ArrayList<String> headUrl = data.getHeadUrl();
                    if (headUrl != null && headUrl.size() >= 3) {
                        thumb = headUrl.get(2);
                    }
                    LogUtils.d("UnionVipOrder", "headImgUrl:-------------->" + thumb);
                    if (thumb != null) {
                        headerImage.setImage(thumb, R.drawable.ic_hy_r_ico);
                    } else {
                        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_hy_r_ico));
                    }
                    if (AppState.getInstance().getUser() != null) {
                        AppState.getInstance().getUser().setThumb(thumb);
                    }
                    if (TextUtils.isEmpty(nikeName)) {
                        telView.setText(PreferencesUtils.getNickname(getActivity()));
                    } else {
                        telView.setText(nikeName);
                    }
                    PreferencesUtils.saveNickname(getActivity(), nikeName);
                    PreferencesUtils.saveHeadImgUrl(getActivity(), thumb);

                }
            }

            @Override
            public void onAfterRequest(int requestCode, UserInfoEntity data) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestFail(int requestCode, Response response) {
                // A failure after detachment is dropped; otherwise the default icon, the saved
                // nickname and a toast are shown.
                if (!isAdded()) {
                    return;
                }
                headerImage.setBackground(getResources().getDrawable(R.drawable.ic_hy_r_ico));
                telView.setText(PreferencesUtils.getNickname(getActivity()));
                new MessageToast(getActivity()).show(getActivity().getString(R.string.query_userinfo_fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onRequestCancel(int requestCode) {

            }
        });


    }



    /**
     * Queries the user's VIP orders and shows the end time of the first level-3 order, reformatted
     * from a date-time to a date only. Without such an order the not-a-member text is shown, and a
     * failed request leaves the status text as it is.
     */
    private void loadVipExpireInfo() {
        userInfoLoader.queryFourGVipInfo(new RequestCallback<FourGBean>() {
            @Override
            public void onRequestSuccess(int duty, FourGBean data) {
                handleVipOrders(duty, data);
            }

            public void handleVipOrders(int duty, FourGBean data) {
                String vipTime = "";
                if (data.getCode() == 0 && data.getInfo() != null && !ListUtils.isEmpty(data.getInfo().getVipOrders())) {
                    for (VipProductBean vipOrder : data.getInfo().getVipOrders()) {
                        if (vipOrder.getVipLevel() == 3) {
                            vipTime = vipOrder.getEffectiveEndTime();
                            break;
                        }
                    }
                }

                if (TextUtils.isEmpty(vipTime)) {
                    vipStatusView.setText("您还不是VIP+PP会员");
                } else {
                    vipStatusView.setText("VIP+PP会员有效期 " + TimeUtils.convertFormat(vipTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
            }

            @Override
            public void onRequestFail(int duty, Response response) {
            }
        });

    }

    /**
     * Returns the index of the first product with purchaseType 0 and a purchase count of 1, or 0
     * when there is none or the list is null. Types [3, 0 with count 12, 0 with count 1] give 2.
     */
    private int findDefaultProductIndex(List<AuthBean.Product> productList) {
        if (productList != null && productList.size() > 0) {
            AuthBean.Product product = null;
            for (int i = 0; i < productList.size(); i++) {
                product = productList.get(i);

                if (product != null && product.getPurchaseType() == 0 && product.getPurchaseCount() == 1) {
                    return i;
                }

            }
        }
        return 0;
    }

    /**
     * Asks the discount adapter to refresh its alert, then sets the alert text to the title, a
     * colon, a line break and the union VIP alert, or nothing after the break when that alert is
     * empty. The show argument is not read.
     */
    private void updateOrderAlert(boolean show) {
        VipWeekBean vipBean = AppState.getInstance().getVipWeek();
        if (discountAdapter != null) {
            discountAdapter.refreshAlert();
        }
        if (vipBean != null && vipBean.getOrderAlert() != null) {
            VipWeekBean.Alert alert = vipBean.getOrderAlert();
            alipayAlert.setText(alert.getTitle() + ":\n"
                    + (TextUtils.isEmpty(alert.getInfo().getUnionVipAlert()) ? "" : alert.getInfo().getUnionVipAlert()));
        }
    }

    /**
     * Reads the bean's product list, not productList. It is true only when the product at index
     * has purchaseType 0, a purchase count of 1 and at least one pay-type entry with code 55. The
     * index must be below the list size.
     */
    public boolean isMonthlyProduct(int index) {
        if (authBean != null && authBean.getProducts() != null && authBean.getProducts().size() != 0) {
            if (authBean.getProducts().get(index).getPurchaseType() == 0
                    && authBean.getProducts().get(index).getPurchaseCount() == 1) {
                AuthBean.Product product = authBean.getProducts().get(index);

                if(product != null && product.getPayTypesBeanList() != null && product.getPayTypesBeanList().size() > 0){
                    for (AuthBean_1.InfoBean.ChargePolicysBean.PayTypesBean payTypesBean :product.getPayTypesBeanList()){
                        if(payTypesBean != null && payTypesBean.getPayType() == 55){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Runs only when the host is a BaseActivity. It requests a combined-account subscription and,
     * when the reply has a pay code, starts the SDK payment with the login ticket, session cookie,
     * pay code and state. Each outcome reaches productCallback with code 2. A reply without info
     * or pay code only gets an error toast.
     */
    private void submitCempOrder() {

        if (sActivity instanceof BaseActivity) {
            payController = new PayRequester();
            payController.requestCempSubscribe(this.contentId, selectedProduct, new RequestCallback<ResponseInfo<CempSubscribeBean>>() {

                @Override
                public void onRequestFail(int duty, Response response) {
                    // The failure code is replaced by the request's duty value before it is
                    // forwarded.
                    if (null != productCallback) {
                        response.setMsg(response.getMsg());
                        response.setCode(duty);
                        productCallback.onRequestFail(2, response);
                    }
                }

                @Override
                public void onRequestSuccess(int duty, ResponseInfo<CempSubscribeBean> data) {
                    if (null != data.getInfo()) {
                        if (!TextUtils.isEmpty(data.getInfo().getPayCode())) {
                            SdkPayManager controller = new SdkPayManager(((BaseActivity) sActivity));
                            controller.startPay(AppState.getInstance().getLoginTicket()
                                    , AppState.getInstance().getSessionCookie()
                                    , data.getInfo().getPayCode()
                                    , data.getInfo().getState()
                                    , contentId
                                    , selectedProduct.getProductId(), new SdkPayManager.PayCallback() {
                                        @Override
                                        public void onSuccess(int type, String msg) {
                                            if (productCallback != null) {

                                                productCallback.onRequestSuccess(2, selectedProduct);
                                            }
                                        }

                                        @Override
                                        public void onFail(int type, String msg) {

                                            if (productCallback != null) {
                                                Response response = new Response();
                                                response.setMsg(msg);
                                                response.setCode(type);
                                                productCallback.onRequestFail(2, response);
                                            }
                                        }
                                    }
                            );
                        } else {
                            ToastUtils.show(sActivity, "账单支付数据异常");
                        }
                    } else {
                        ToastUtils.show(sActivity, "账单支付数据异常");
                    }

                }
            });
        }

    }

    /**
     * Adds a banner fragment only when AppState holds union VIP banners. The commit is
     * asynchronous, so the banners are handed over before that fragment is attached.
     */
    private void showVipBanner() {
        VipWeekBean bannerBean = AppState.getInstance().getVipWeek();
        if (bannerBean == null || ListUtils.isEmpty(bannerBean.getUnionVipBanners())) {
            return;
        }

        AreacodeKVFragment bannerFragment = new AreacodeKVFragment();
        bannerFragment.setAutoPlay(false);
        getChildFragmentManager().beginTransaction().add(R.id.vip_ad_container, bannerFragment).commitAllowingStateLoss();
        bannerFragment.setBanners(bannerBean.getUnionVipBanners());
    }


    /**
     * The four types whose selection only switches the discount adapter's mode; choosing any of
     * these from another payType first rebuilds the lists.
     */
    private boolean isPaymentType(int payType) {
        return payType == PAY_ALIPAY ||
                payType == PAY_MONTHLY ||
                payType == PAY_UNION ||
                payType == PAY_COMBO;

    }

}
