/*
 * Shows an order dialog where the user picks a membership product and a pay method, then hands the
 * order to the matching payment path. The factory methods store the host activity and two result
 * callbacks in static fields shared by every instance, and put the auth data in the arguments.
 * onCreate reads the arguments and pauses playback. onViewCreated then runs refreshProducts, which
 * builds the adapters, derives payMode, adds a PayMethodFragment child and fills the grids. The
 * child's PayActionListener calls and grid clicks keep payMode, selectedProduct, selectedFee and
 * selectedSubcount in step. Confirm dismisses the dialog and calls confirmOrder, and onDismiss
 * resets the shared AppState flags.
 */
package com.zalvafen.video.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.net.order.OrderApi;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.video.AKeyRegisterActivity;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.UnionPayMonthlyActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.AuthPolicyBean;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ThirdPaymentInfo;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.beans.VipWeekBean;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.fragment.PayMethodFragment;
import com.zalvafen.video.fragment.adapter.HorizontalProductAdapter;
import com.zalvafen.video.fragment.adapter.PayProductAdapter;
import com.zalvafen.video.jsauth.SdkPayManager;
import com.zalvafen.video.jsauth.TelecomSmsPay;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.PayMethodPopupWindow;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Dialog host for the order flow. It also acts as the click listener for its own views, the item
 * listener for both product grids, and the PayActionListener for the child PayMethodFragment, so
 * every selection change passes through the methods below.
 */
public class OrderDialogNewFragment extends BaseDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PayMethodFragment.PayActionListener {
    /**
     * Pay mode codes used only inside this class. setupPayMethodFragment maps server pay type
     * values onto them; for example, server pay type 25 becomes PAY_MODE_ALIPAY (18) and 51
     * becomes PAY_MODE_EMP (34) when account pay is enabled.
     */
    public static final int PAY_MODE_DEFAULT = 17;
    public static final int PAY_MODE_ALIPAY = 18;
    public static final int PAY_MODE_WECHAT = 19;
    public static final int PAY_MODE_MOBILE = 20;
    public static final int PAY_MODE_UNION = 21;
    public static final int PAY_MODE_TELECOM = 22;
    public static final int PAY_MODE_COUPON = 23;
    public static final int PAY_MODE_YZF = 24;
    /**
     * The confirm click refuses to continue and shows a toast while payMode holds this value.
     */
    public static final int PAY_MODE_UNSELECTED = 25;
    public static final int PAY_MODE_ALIPAY_AGREEMENT = 32;

    /**
     * Sent as the value of the PARAM_JF_PAY extra when the integral exchange page is opened. The
     * field is not final, while REQUEST_JF_EXCHANGE is the int request code that has the same
     * digits.
     */
    public static String JF_PAY_VALUE = "1001";
    public static final int REQUEST_JF_EXCHANGE = 1001;
    public static final int PAY_MODE_JF = 33;//积分
    public static final int REQUEST_UNION_MONTHLY = 1002;//联通包月
    public static final int PAY_MODE_EMP = 34;//账户支付
    public static String PARAM_JF_PAY = "jf_pay";//标记积分支付与购买套餐包的区分
    /** The extra and its value by which the points exchange page knows it was opened from this dialog. */
    public static final String KEY_FROM = PARAM_JF_PAY;
    /**
     * Captures JF_PAY_VALUE once, at class initialisation, so a later reassignment of the
     * non-final JF_PAY_VALUE does not change FROM_ORDER.
     */
    public static final String FROM_ORDER = JF_PAY_VALUE;

    // 二次确认时使用的 OrderStyle
    public static final int ORDER_STYLE_CONFIRM = 2;
    // 普通的 OrderStyle
    public static final int ORDER_STYLE_NORMAL = 1;

    /**
     * Static, so it is shared by every instance. The factory methods and onAttach set it, and
     * onDestroy clears it when its activity finishes. Resources, toasts and the payment activities
     * are all reached through it rather than through getActivity().
     */
    private static FragmentActivity hostActivity;
    /**
     * Set only by newInstanceWithStyle; newInstance keeps whatever an earlier call stored. The
     * payment paths report through it with onAfterRequest codes 5, 87 and 135, and
     * onActivityResult reports with onRequestSuccess code 128.
     */
    private static RequestCallback2<BaseUpdateBean> updateCallback;
    /**
     * Set only by newInstanceWithStyle. onActivityResult notifies it with command 1004 after a
     * successful REQUEST_UNION_MONTHLY result.
     */
    private static RequestCallback2<Response> orderResultCallback;

    /**
     * The injected views are first used in onViewCreated, after its call to super.
     */
    @InjectView(R.id.fragment_neworderdialog_layout_paymethod)
    private TextView payMethodText;

    @InjectView(R.id.fragment_neworderdialog_layout_paymethod_line)
    private View payMethodLine;

    @InjectView(R.id.fragment_neworderdialog_layout_rg_paymethod_thx)
    private RadioGroup payMethodGroup;

    @InjectView(R.id.fragment_neworderdialog_layout_confirm)
    private Button confirmButton;

    @InjectView(R.id.fragment_neworderdialog_layout_product_gridview)
    private GridView productGridView;

    @InjectView(R.id.fragment_neworderdialog_layout_discount_gridview)
    private GridView discountGridView;

    @InjectView(R.id.fragment_neworderdialog_layout_integral_pay)
    private RelativeLayout integralPayLayout;

    @InjectView(R.id.integral_pay_price)
    private TextView integralPayPrice;

    @InjectView(R.id.integral_pay_description)
    private TextView integralPayDescription;

    @InjectView(R.id.tv_order_remain_content)
    private TextView remainContentText;

    /**
     * Receives the alert text chosen by refreshAlertText. The text differs for the EMP case and
     * for every other case.
     */
    @InjectView(R.id.tv_alipay_monthly_alert)
    private TextView alipayMonthlyAlert;

    /**
     * Made visible only by onMonthlySelected. Every other pay method selector hides it again.
     */
    @InjectView(R.id.tv_alipay_monthly_remain)
    private LinearLayout alipayMonthlyRemainLayout;


    @InjectView(R.id.tv_alipay_monthly_protocle)
    private TextView alipayMonthlyProtocolText;


    /**
     * onViewCreated hides this button's parent. showFoldButton reveals it only while firstPayMode
     * or secondPayMode is set, and onClick uses it to toggle remainContentText.
     */
    @InjectView(R.id.btn_fold)
    private Button foldButton;


    @InjectView(R.id.fragment_neworderdialog_layout_paymethodview)
    private LinearLayout payMethodLayout;

    @InjectView(R.id.txt_neworderdialog_title)
    private TextView titleText;

    @InjectView(R.id.fragment_neworderdialog_layout_close)
    private ImageView closeImage;

    @InjectView(R.id.neworderdialog_iv_header)
    private MyImageView headImage;

    @InjectView(R.id.neworderdialog_tv_tel)
    private TextView telText;

    @InjectView(R.id.neworderdialog_tv_isVip)
    private TextView vipStatusText;

    @InjectView(R.id.fragment_neworderdialog_tv_price)
    private TextView priceText;

    @InjectView(R.id.fragment_neworderdialog_tv_vip_service_agreement)
    private TextView vipAgreementText;

    @InjectView(R.id.fragment_neworderdialog_tv_cj_question)
    private TextView questionText;

    @InjectView(R.id.fragment_neworderdialog_tv_more_power)
    private TextView morePowerText;

    /**
     * Made visible by loadProductList when the auth bean's ac product has purchase type 3.
     * onPayViewReady checks that visibility before it auto-selects the ac product.
     */
    @InjectView(R.id.view_neworder_ac_lay)
    private LinearLayout acLayout;

    @InjectView(R.id.view_neworder_ac_radioButton)
    private RadioButton acRadioButton;

    @InjectView(R.id.fragment_neworderdialog_tv_ac)
    private TextView acText;

    /**
     * Backs productGridView in the TELECOM, MOBILE, UNION and ALIPAY_AGREEMENT modes. onItemClick
     * casts the grid's adapter to this type in those modes.
     */
    private HorizontalProductAdapter productAdapter;
    /**
     * Backs discountGridView in the DEFAULT, EMP, WECHAT, ALIPAY, YZF and JF modes. Its
     * SelectionListener pushes each bound item's fee, count and product back into this fragment.
     */
    private PayProductAdapter payProductAdapter;

    /**
     * Used only when rebuildFlag is 1. In that case the header switches to the renew title and
     * shows these days in the VIP status line.
     */
    private String vipEndDays;

    private UserApi userApi = new ApiServiceImpl();
    /**
     * Replaced by a new child fragment each time setupPayMethodFragment runs. The
     * SelectionListener callbacks and onPayViewReady call into it to show or hide the EMP and JF
     * options.
     */
    private PayMethodFragment payMethodFragment;
    private PayMethodPopupWindow payMethodPopup;

    private AuthBean authBean;
    private String contentId;
    /**
     * The product that confirmOrder pays for. It is seeded from the arguments and then overwritten
     * by the list load, adapter binding, grid clicks and the ac radio button, so whichever of
     * these runs last wins.
     */
    private AuthBean.Product selectedProduct;
    private String siteFolderId;
    private String programStartTime;

    /**
     * Kept only in fields, not in the arguments bundle, so an instance the system re-creates from
     * its arguments starts with both callbacks null. Each use below checks for null first.
     */
    private RequestCallback2<AuthBean.Product> productCallback;
    private RequestCallback2<PgwTempBean> pgwCallback;
    /**
     * Read only by notifyAmChange, which acts on it when it is non-null.
     */
    private OrderApi orderApi;
    /**
     * Stored in the smallest currency unit. The price label divides it by 100f, so a fee of 1500
     * is passed to formatPrice as 15.0 and shown with the yuan suffix.
     */
    private int selectedFee;
    /**
     * Purchase count of the selection. In the DEFAULT-family modes a count of 0 from the adapter
     * is turned into 1, so the value sent on is at least 1 there.
     */
    private int selectedSubcount = 1;
    boolean isDisposed = false;
    /**
     * payProductAdapter 中默认选中的位置
     */
    private int selectedIndex = 0;

    private final String rightsUrl = "http://h5.video.example/csite/video/spage/hytq";
    private final String agreementUrl = "http://h5.video.example/csite/video/spage/hyxy";
    private final String faqUrl = "http://h5.video.example/csite/video/spage/faq";

    private boolean canSelect = true;
    /**
     * Passed unchanged to the integral exchange page and to placeOrderBySource. When it is 1 and
     * vipEndDays is non-empty, onViewCreated shows the renew header.
     */
    private int rebuildFlag = 0;

    /**
     * Filled by loadProductList. productList holds its own copy of the element references, so
     * removing an item from it leaves authBean's list untouched.
     */
    private List<AuthBean.Product> productList = new ArrayList<AuthBean.Product>();
    /**
     * Gathers products with purchase type 0 in the DEFAULT-family modes. loadProductList appends
     * to it without clearing it, and its first entry can replace the selected product.
     */
    private List<AuthBean.Product> freeProductList = new ArrayList<AuthBean.Product>();
    private List<AuthBean.DiscountInfo> discountList = new ArrayList<AuthBean.DiscountInfo>();
    /**
     * Chosen by setupPayMode and setupPayMethodFragment, then changed by the PayActionListener
     * callbacks. It decides which grid is visible and which payment path dispatchPayByMode takes.
     */
    private int payMode = PAY_MODE_DEFAULT;
    /**
     * Both flags are reset to false in setupPayMode. TELECOM dispatch places an order only when
     * one of them is set, and showFoldButton acts only in that case too.
     */
    private boolean firstPayMode = false;
    private boolean secondPayMode = false;
    /**
     * Paused in onCreate if it was playing. mediaPlayerPaused records that pause, so onDismiss
     * resumes only playback this dialog stopped.
     */
    private MediaPlayer2 mediaPlayer = null;
    private boolean mediaPlayerPaused = false;
    private int orderStyle = ORDER_STYLE_NORMAL;
    /**
     * ac商品
     */
    private AuthBean.Product acProduct;


    public OrderDialogNewFragment() {
    }

    /**
     * Builds a normal-style dialog with no preselected product and no program start time, so
     * onCreate reads null for both. It replaces the shared host activity but leaves the static
     * result callbacks as they were.
     */
    public static OrderDialogNewFragment newInstance(FragmentActivity activity, AuthBean authBean, String contentId, RequestCallback2<AuthBean.Product> productCallback, RequestCallback2<PgwTempBean> pgwCallback, String siteFolderId) {
        hostActivity = activity;

        OrderDialogNewFragment fragment = new OrderDialogNewFragment();

        Bundle args = new Bundle();
        args.putParcelable("authBean", authBean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", ORDER_STYLE_NORMAL);
        args.putParcelable("orderProduct", null);
        args.putString("siteFolderId", siteFolderId);
        fragment.setArguments(args);

        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);

        return fragment;
    }

    /**
     * Builds a dialog in any order style with a preselected product. It also replaces both static
     * result callbacks, and it hides the host's countdown or floating view when the host is one of
     * the two activity types checked.
     */
    public static OrderDialogNewFragment newInstanceWithStyle(FragmentActivity activity, AuthBean authBean, String contentId, RequestCallback2<AuthBean.Product> productCallback, RequestCallback2<PgwTempBean> pgwCallback,
                                                              int orderStyle,
                                                              AuthBean.Product selectedProduct,
                                                              String siteFolderId,
                                                              String programStartTime,
                                                              RequestCallback2<Response> ordderResultCallback,
                                                              RequestCallback2<BaseUpdateBean> updateCallback){
        hostActivity = activity;
        OrderDialogNewFragment.orderResultCallback = ordderResultCallback;
        OrderDialogNewFragment.updateCallback = updateCallback;
        if (hostActivity instanceof  VideoDetailNewActivity){
            ((VideoDetailNewActivity) hostActivity).hideCountDown();
        }else if( hostActivity instanceof  LiveInteractActivity){
            ((LiveInteractActivity) hostActivity).hideFloatView();
        }

        OrderDialogNewFragment fragment = new OrderDialogNewFragment();

        Bundle args = new Bundle();
        args.putParcelable("authBean", authBean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle",orderStyle);
        args.putParcelable("orderProduct",selectedProduct);
        args.putString("siteFolderId", siteFolderId);
        args.putString("programStartTime",programStartTime);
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
     * Neither this value nor vipEndDays is stored in the arguments. Both must be set before
     * onViewCreated reads them, or the header falls back to the non-VIP text.
     */
    public void setRebuildFlag(int rebuildFlag) {
        this.rebuildFlag = rebuildFlag;
    }

    public void setVipEndDays(String days) {
        this.vipEndDays = days;
    }

    /**
     * Expects the arguments written by one of the factory methods. A missing product or program
     * start time is read as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A frameless dialog on the full platform theme, so the inflated layout supplies all of
        // the framing itself.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);

        Bundle args = getArguments();
        authBean = (AuthBean) args.getParcelable("authBean");
        contentId = args.getString("contentId");
        orderStyle = args.getInt("orderStyle");
        selectedProduct = args.getParcelable("orderProduct");
        siteFolderId = args.getString("siteFolderId");
        programStartTime = args.getString("programStartTime");

        // Records action report 46. The package code is the preselected product's id, or null in
        // the normal style, where no product is passed in.
        String packageCode = selectedProduct != null ? selectedProduct.getProductId() : null;
        ActionReport reports = new ActionReport(46, packageCode);
        ActionReportManager.getInstance().getActionReports().add(reports);

        // Cleared again, together with the pay and order flags, in onDismiss.
        AppState.getInstance().setOrderShowing(true);

        if (mediaPlayer == null) {
            mediaPlayer = PlayerFactory.getPlayer(getActivity());
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayerPaused = true;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * A dialog-shown fragment receives a null container, so the inflated view is returned
     * unattached and the dialog installs it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neworderdialog_layout_1, container);
    }


    /**
     * When no dialog exists, showsDialog is turned off before super runs, so the base class does
     * not try to place the view into a missing dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(getDialog() == null){
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        payMethodText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        foldButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        ((View) foldButton.getParent()).setVisibility(View.GONE);


        // Runs only when the product list is non-null. An empty but non-null list still enters,
        // and then only an ac product triggers refreshProducts.
        if (authBean != null && authBean.getProducts()!= null){
            List<AuthBean.Product> products = authBean.getProducts();
            switch (orderStyle){
                case ORDER_STYLE_NORMAL:{
                    if (authBean != null && !ListUtils.isEmpty(products)){
                        // Normal style starts with the first product selected. loadProductList may
                        // replace that choice once the list is rebuilt.
                        this.selectedProduct = authBean.getProducts().get(0);
                        refreshProducts(authBean);
                    }else {
                        if (authBean != null && authBean.getAcProduct() != null){
                            refreshProducts(authBean);
                        }
                    }
                }break;
                // Confirm style needs the confirmed product and a non-empty list. A VIP product is
                // put back at index 0 of authBean's own list, so it leads the grid; a non-VIP
                // product is not inserted.
                case ORDER_STYLE_CONFIRM:{
                    if (authBean != null && selectedProduct != null && !ListUtils.isEmpty(products)){

                        if(selectedProduct != null){
                            if (selectedProduct.isVipProduct()){
                                authBean.getProducts().add(0,selectedProduct);
                            }
                            refreshProducts(authBean);
                        }
                    }
                }break;
                default:
                    break;
            }
        }

        // The header needs a logged-in user. Without one, the title, status, avatar and nickname
        // keep their layout defaults.
        if (AppState.getInstance() != null && AppState.getInstance().getUser() != null) {
            UserBean userBean = AppState.getInstance().getUser();
            if (rebuildFlag == 1 && !TextUtils.isEmpty(vipEndDays)) {
                titleText.setText(getResources().getString(R.string.renew_vip));
                vipStatusText.setText(String.format(getResources().getString(R.string.vip_effective_enddays), vipEndDays));
            } else {
                vipStatusText.setText("您还不是VIP会员");
            }

            String nickName = userBean.getNickName();
            String headImgUrl = PreferencesUtils.getHeadImgUrl(getActivity());
            // The cached avatar and nickname are used only when both are present. If either is
            // missing, loadUserInfo fetches them from the server and fills the header
            // asynchronously.
            if (!(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headImgUrl))) {
                headImage.setImage(headImgUrl, R.drawable.ic_hy_r_ico);
                telText.setText(nickName);
                userBean.setThumb(headImgUrl);
            } else {
                loadUserInfo();
            }
        }

        vipAgreementText.setOnClickListener(this);
        questionText.setOnClickListener(this);
        morePowerText.setOnClickListener(this);
        acRadioButton.setOnClickListener(this);
        // The ac option starts unchecked. onPayViewReady may click it when the ac product is the
        // only thing on offer.
        acRadioButton.setChecked(false);
    }

    /**
     * Keeps characters 0 to 2 and 7 onward, and replaces indices 3 to 6 with asterisks. For
     * example, 12345678901 becomes 123****8901. Null, empty input or input of six characters or
     * fewer is returned unchanged.
     */
    private String maskPhoneNumber(String originPhone) {
        String maskedPhone;

        if (TextUtils.isEmpty(originPhone) || originPhone.length() <= 6) {
            maskedPhone = originPhone;
        } else {
            StringBuilder phoneBuilder = new StringBuilder();
            for (int index = 0; index < originPhone.length(); index++) {
                char numberChar = originPhone.charAt(index);
                if (index < 3 || index > 6) {
                    phoneBuilder.append(numberChar);
                } else {
                    phoneBuilder.append('*');
                }
            }

            maskedPhone = phoneBuilder.toString();
        }

        return maskedPhone;
    }

    /**
     * Order matters here. The adapters must exist before setupPayMode, because loadProductList and
     * the PayMethodFragment callbacks both read payProductAdapter.
     */
    private void refreshProducts(AuthBean authBean) {
        payMethodLine.setVisibility(View.GONE);
        payMethodGroup.setVisibility(View.GONE);

        setupProductAdapters();
        setupPayMode(authBean);
    }


    /**
     * First picks a mode from the user type: type 3 with sub type 1 and account pay enabled gives
     * EMP, and every other case gives DEFAULT. setupPayMethodFragment can then override that
     * choice before the list is loaded for the final mode.
     */
    private void setupPayMode(AuthBean authBean) {
        secondPayMode = false;
        firstPayMode = false;
        switch (authBean.getUserType()) {
            case 2:
            case 4:
            default:
                payMode = PAY_MODE_DEFAULT;
                break;
            case 3:
                if(authBean.getSubType() !=1 ){
                    payMode = PAY_MODE_DEFAULT;
                }else {
                    if (AppState.getInstance().isAccountPayEnabled()) {
                        payMode = PAY_MODE_EMP;
                    }else{
                        payMode = PAY_MODE_DEFAULT;
                    }
                }
                break;
        }

        setupPayMethodFragment(authBean);
        loadProductList(authBean);

    }

    /**
     * Only the first pay type of the first product is consulted. Known values 25, 40, 45, 26 and
     * 51 replace payMode, and any other value keeps the mode from the user type. Value 51 falls
     * back to DEFAULT when account pay is off.
     */
    private void setupPayMethodFragment(AuthBean bean) {
        if (bean != null && bean.getProducts() != null && bean.getProducts().size() > 0) {

            AuthBean.Product product = bean.getProducts().get(0);
            if (product != null && product.getPayTypesBeanList() != null && product.getPayTypesBeanList().size() > 0) {
                if (product.getPayTypesBeanList().get(0) != null) {
                    int payType = product.getPayTypesBeanList().get(0).getPayType();
                    switch (payType) {
                        case 25://支付宝
                            payMode = PAY_MODE_ALIPAY;
                            break;
                        case 40:
                            payMode = PAY_MODE_WECHAT;
                            break;
                        case 45://积分支付
                            payMode = PAY_MODE_JF;
                            break;
                        case 26:
                            payMode = PAY_MODE_YZF;
                            break;
                        case 51://账户支付
                            if (AppState.getInstance().isAccountPayEnabled()) {
                                payMode = PAY_MODE_EMP;
                            }else{
                                payMode = PAY_MODE_DEFAULT;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Adds a fresh PayMethodFragment, seeded with the chosen mode, into the pay method
        // container. The commit is skipped when the child fragment manager is already destroyed,
        // and it allows state loss so it can run after state is saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        payMethodFragment = new PayMethodFragment();
        payMethodFragment.setPayType(payMode);
        payMethodFragment.setListener(this);

        transaction.add(R.id.fragment_neworderdialog_layout_paymethodview, payMethodFragment, "searchOriginal");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
        if (!getChildFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Maps a pay mode to its header look. Modes missing from the switch, such as EMP, JF,
     * ALIPAY_AGREEMENT and UNSELECTED, leave the header unchanged.
     */
    @Deprecated
    private void applyPayModeView() {
        switch (payMode) {
            case PAY_MODE_DEFAULT:
                showDefaultPayView();
                break;
            case PAY_MODE_ALIPAY:
                showAlipayView();
                break;
            case PAY_MODE_WECHAT:
                showWechatPayView();
                break;
            case PAY_MODE_MOBILE:
                showMobilePayView();
                break;
            case PAY_MODE_UNION:
                showUnionPayView();
                break;
            case PAY_MODE_TELECOM:
                showTelecomPayView();
                break;
            case PAY_MODE_COUPON:
                showCouponPayView();
                break;
            case PAY_MODE_YZF:
                showYzfPayView();
                break;
            default:
                break;
        }
    }

    /**
     * DEFAULT uses the same header look as PAY_MODE_WECHAT.
     */
    private void showDefaultPayView() {
        showWechatPayView();
    }

    private void showAlipayView() {
        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_zfb));
        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.pay_newicon_zfb);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);

        payMethodGroup.setVisibility(View.GONE);
        payMethodLine.setVisibility(View.GONE);
    }

    private void showWechatPayView() {

        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_wx));

        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.pay_newicon_wx);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);

        payMethodGroup.setVisibility(View.GONE);
        payMethodLine.setVisibility(View.GONE);
    }

    /**
     * Unlike the ALIPAY, WECHAT and YZF views, this one shows the radio group and its divider.
     * dispatchPayByMode reads the checked radio button from that group for TELECOM orders of type
     * 2.
     */
    private void showTelecomPayView() {


        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.pay_newicon_dx);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_dx));
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.VISIBLE);
        payMethodLine.setVisibility(View.VISIBLE);


    }

    private void showMobilePayView() {
        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.pay_newicon_yd);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_yd));
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showUnionPayView() {
        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.pay_newicon_lt);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_lt));
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        // Clears the background before setting the tag drawable. The MOBILE view, by contrast,
        // leaves the radio group visibility untouched.
        payMethodText.setBackgroundResource(0);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showCouponPayView() {
        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.icon_mycoupon2);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_hyq));
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        payMethodText.setBackgroundResource(0);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showYzfPayView() {

        payMethodText.setText(hostActivity.getResources().getString(R.string.pay_name_yzf));
        Drawable leftDrawable = hostActivity.getResources().getDrawable(R.drawable.pay_newicon_yzf);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        payMethodText.setCompoundDrawables(leftDrawable, null, null, null);
        payMethodText.setBackgroundResource(R.drawable.right_bottom_tag);

        payMethodGroup.setVisibility(View.GONE);
        payMethodLine.setVisibility(View.GONE);
    }

    /**
     * Needs authBean to be non-null, because both branches read its isCtcImsi value. The product
     * adapter is created once and afterwards only refreshed with the current lists.
     */
    private void setupProductAdapters() {
        if (productAdapter == null) {
            productAdapter = new HorizontalProductAdapter(getActivity(), productList);
            productGridView.setAdapter(productAdapter);
        } else {
            productAdapter.setProducts(productList);
            productAdapter.notifyDataSetChanged();
        }

        if (payProductAdapter == null) {
            payProductAdapter = new PayProductAdapter(getActivity());
            payProductAdapter.setShowDiscounts(false);
            payProductAdapter.setProducts(productList);
            payProductAdapter.setDiscounts(discountList);
            payProductAdapter.setSourceTag(authBean.getIsCtcImsi());
            payProductAdapter.setListener(new PayProductAdapter.SelectionListener() {
                @Override
                public void onItemBound(AuthBean.Product product, int fee, int filterPosition) {

                    selectedFee = fee;
                    selectedSubcount = product.getPurchaseCount();
                    selectedProduct = product;
                    if(payMode != PAY_MODE_JF){
                        priceText.setText("￥ " + StringUtils.formatPrice(fee / 100f) + "元");
                    }else{
                        priceText.setText(String.format(getResources().getString(R.string.integral_pay_price),Integer.valueOf(product.getIntegral())));
                    }

                    // The EMP alert text appears only when the bound position supports account pay
                    // and EMP is the current mode.
                    if(payProductAdapter.supportsAccountPay(filterPosition) && payMode == PAY_MODE_EMP){
                        refreshAlertText(true);
                    }else{
                        refreshAlertText(false);
                    }
                }

                @Override
                public void onPayTypeEnabled() {
                    payMethodFragment.showEmpPay();
                }

                // If EMP stops being offered while it is selected, the mode falls back to
                // PAY_MODE_WECHAT. Both the child fragment and the adapter are told, so all three
                // stay in agreement.
                @Override
                public void onPayTypeDisabled() {
                    if(payMethodFragment != null){
                        payMethodFragment.hideEmpPay();
                        if(payMode == PAY_MODE_EMP){
                            payMode = PAY_MODE_WECHAT;
                            payMethodFragment.selectWxPay();
                            payProductAdapter.setPayMode(payMode);
                        }
                    }
                }

                @Override
                public void onDiscountEnabled() {
                    if(payMethodFragment != null){
                        payMethodFragment.showJfPay();
                    }
                }

                // Same fallback as for EMP: a JF mode that is no longer offered switches to
                // PAY_MODE_WECHAT in this fragment, the child and the adapter.
                @Override
                public void onDiscountDisabled() {
                    if(payMethodFragment != null){
                        payMethodFragment.hideJfPay();
                        if(payMode == PAY_MODE_JF){
                            payMode = PAY_MODE_WECHAT;
                            payMethodFragment.selectWxPay();
                            payProductAdapter.setPayMode(payMode);
                        }
                    }
                }
            });
            discountGridView.setAdapter(payProductAdapter);
        } else {
            payProductAdapter.setShowDiscounts(false);
            payProductAdapter.setProducts(productList);
            payProductAdapter.setDiscounts(discountList);
            payProductAdapter.setSourceTag(authBean.getIsCtcImsi());
            payProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first product with purchase type 3 and then stops. The list passed in is
     * changed in place.
     */
    public void removeAcProduct(List<AuthBean.Product> list){
        if(list != null && list.size() > 0){
            for(int i = 0; i< list.size(); i++){
                if(list.get(i).getPurchaseType() == 3){
                    list.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * With no products, only the ac option can be offered. onWeixinSelected calls back into this
     * method when it is coming from a mode outside the shared set; the second call ends early
     * because payMode is PAY_MODE_WECHAT by then. Each call then shows the ac product with a label
     * chosen by the host activity type.
     */
    private void loadProductList(AuthBean authBean) {

        if(authBean.getProducts() == null || authBean.getProducts().size() ==0){
            onWeixinSelected();
            if (authBean.getAcProduct() != null){
                acProduct = authBean.getAcProduct();
                if(acProduct.getPurchaseType() == 3){
                    if(getActivity() instanceof LiveInteractActivity){
                        acText.setText(acProduct.getNewPrice() + getResources().getString(R.string.ac_live));
                    }else  if(getActivity() instanceof VideoDetailNewActivity){
                        acText.setText(acProduct.getNewPrice() + getResources().getString(R.string.ac_db));
                    }
                    acLayout.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        // Both lists are rebuilt from authBean on every call. Callers therefore set payMode before
        // calling, since the mode decides how the products are grouped and which grid shows them.
        productList.clear();
        discountList.clear();
        List<AuthBean.Product> tempProductList = new ArrayList<>();
        List<AuthBean.DiscountInfo> tempDiscountList = new ArrayList<>();


        // In these modes every product is listed, and those with purchase type 0 are also added to
        // freeProductList. Other modes copy authBean's product list as it stands.
        if (payMode == PAY_MODE_DEFAULT || payMode == PAY_MODE_EMP || payMode == PAY_MODE_WECHAT || payMode == PAY_MODE_ALIPAY || payMode == PAY_MODE_YZF || payMode == PAY_MODE_JF) {
            for (AuthBean.Product product : authBean.getProducts()) {
                if (product.getPurchaseType() == 0) {
                    tempProductList.add(product);
                    freeProductList.add(product);
                } else {
                    tempProductList.add(product);
                }
            }
        } else {
            tempProductList = authBean.getProducts();
        }


        if (authBean.getThirdPayDiscount() != null && !ListUtils.isEmpty(authBean.getThirdPayDiscount().getDiscountInfo())) {
            tempDiscountList.addAll(authBean.getThirdPayDiscount().getDiscountInfo());
        }
        productList.addAll(tempProductList);
        discountList.addAll(tempDiscountList);

        // The ac option is shown whenever the bean carries an ac product of purchase type 3, next
        // to the regular products.
        acProduct = authBean.getAcProduct();
        if(acProduct != null && acProduct.getPurchaseType() == 3){

            if(getActivity() instanceof LiveInteractActivity){
                acText.setText(acProduct.getNewPrice() + getResources().getString(R.string.ac_live));
            }else  if(getActivity() instanceof VideoDetailNewActivity){
                acText.setText(acProduct.getNewPrice() + getResources().getString(R.string.ac_db));
            }
            acLayout.setVisibility(View.VISIBLE);
        }




        // In this branch the discount grid is shown and the start position comes from
        // selectedIndex. A -1 there means the ac product is chosen, so the method returns without
        // touching the selection fields.
        if (payMode == PAY_MODE_DEFAULT || payMode == PAY_MODE_EMP || payMode == PAY_MODE_WECHAT || payMode == PAY_MODE_ALIPAY || payMode == PAY_MODE_YZF || payMode==PAY_MODE_JF) {
            discountGridView.setVisibility(View.VISIBLE);
            productGridView.setVisibility(View.GONE);
            integralPayLayout.setVisibility(View.GONE);

            int initialSelectedPosition = selectedIndex;

            if(initialSelectedPosition == -1){
                return;
            }
            // A non-zero default mode overrides the position as defaultMode minus 2, with a floor
            // of 0. For example, default mode 4 selects position 2, and default modes 1 and 2 both
            // select position 0.
            if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getDefaultMode() != 0) {
                if(authBean.getThirdPayDiscount().getDefaultMode() - 2 <= 0){
                    initialSelectedPosition =0;
                }else {
                    initialSelectedPosition = authBean.getThirdPayDiscount().getDefaultMode() - 2;
                }
            }

            int discountSize =  discountList.size();
            if (discountSize > 0) {
                discountList.size();
            }
            for (AuthBean.DiscountInfo discountInfo : discountList) {
                discountInfo.getIsShow();
            }
            // One column per product, so all products sit in a single row.
            if (productList.size() > 0) {
                discountGridView.setNumColumns(productList.size());
            }
            // Normally payProductAdapter already exists from setupProductAdapters. Both paths push
            // the same lists and start position.
            if (payProductAdapter == null) {
                payProductAdapter = new PayProductAdapter(getActivity());
                payProductAdapter.setShowDiscounts(false);
                payProductAdapter.setProducts(productList);
                payProductAdapter.setDiscounts(discountList);
                payProductAdapter.setSelectedPosition(initialSelectedPosition);
                productGridView.setAdapter(payProductAdapter);
            } else {
                payProductAdapter.setShowDiscounts(false);
                payProductAdapter.setProducts(productList);
                payProductAdapter.setDiscounts(discountList);
                payProductAdapter.setSelectedPosition(initialSelectedPosition);
                payProductAdapter.notifyDataSetChanged();
            }
            payProductAdapter.setPayMode(payMode);
            discountGridView.setOnItemClickListener(this);
            discountGridView.setSelection(initialSelectedPosition);

            // The fee and count always come from the position, but the product is replaced only
            // when the adapter has one there.
            selectedFee = payProductAdapter.getFeeAt(initialSelectedPosition);
            selectedSubcount = payProductAdapter.getMonthsAt(initialSelectedPosition);
            if(payProductAdapter.getProductAt(initialSelectedPosition) != null){
                selectedProduct = payProductAdapter.getProductAt(initialSelectedPosition);
            }
            // When the count is positive and a purchase-type-0 product exists, selectedProduct
            // becomes the first of those. selectedFee and selectedSubcount keep the values read
            // from the position.
            if(selectedSubcount > 0 && freeProductList.size() > 0 && freeProductList.get(0) != null){
                selectedProduct = freeProductList.get(0);
            }
            if(selectedSubcount == 0){
                selectedSubcount = 1;
            }
        } else if ( payMode == PAY_MODE_TELECOM || payMode == PAY_MODE_MOBILE || payMode ==PAY_MODE_UNION || payMode == PAY_MODE_ALIPAY_AGREEMENT) {
            productGridView.setVisibility(View.VISIBLE);
            discountGridView.setVisibility(View.GONE);
            integralPayLayout.setVisibility(View.GONE);
            if(payMode == PAY_MODE_ALIPAY_AGREEMENT){
                removeAcProduct(productList);
            }
            productGridView.setNumColumns(productList.size());
            if (productAdapter == null) {
                productAdapter = new HorizontalProductAdapter(getActivity(), productList);
                productAdapter.setSelectedPosition(0);
                productAdapter.setDiscounts(discountList);
                productAdapter.setDisplayMode(payMode);
                productGridView.setAdapter(productAdapter);
            } else {
                productAdapter.setProducts(productList);
                productAdapter.setDiscounts(discountList);
                productAdapter.setSelectedPosition(0);
                productAdapter.setDisplayMode(payMode);
                productAdapter.notifyDataSetChanged();
            }
            productGridView.setOnItemClickListener(this);
            productGridView.setSelection(0);

            // Unlike the other branch, a count of 0 is kept here as it is.
            selectedFee = productAdapter.getFeeAt(0);
            selectedSubcount = productAdapter.getMonthsAt(0);
            if(productAdapter.getProductOrNull(0) != null) {
                selectedProduct = productAdapter.getProductOrNull(0);
            }
        }
    }

    /**
     * In normal style, a product flagged for second confirmation opens a new confirm-style dialog
     * for it. In confirm style the same product goes straight to dispatchPayByMode, so the flag
     * does not cause a loop. A null product only shows a toast.
     */
    private void confirmOrder() {

        if (selectedProduct == null) {
            String oderNoProduct = hostActivity.getResources().getString(R.string.order_no_product);
            new MessageToast(hostActivity).show("" + oderNoProduct, Toast.LENGTH_SHORT);
        } else {
            if (selectedProduct.isSecondConfirm() && orderStyle == ORDER_STYLE_NORMAL) {
                LogUtil.debug("secondConfirm order product : %s", selectedProduct.getProductName());
                newInstanceWithStyle(hostActivity, authBean, contentId, productCallback, pgwCallback, ORDER_STYLE_CONFIRM,selectedProduct,siteFolderId,programStartTime,orderResultCallback,updateCallback).show(getFragmentManager(),"secondConfirmOrder");
            } else {
                Log.e("productId",""+selectedProduct.getProductId());

                dispatchPayByMode();
            }
        }
    }

    /**
     * TELECOM places an order only if firstPayMode (order type 1) or secondPayMode (order type 2,
     * with auto renewal taken from the checked radio button) is set. UNION and MOBILE do nothing
     * when their SMS conditions fail. WECHAT, DEFAULT and unknown modes all use payByDefault.
     */
    private void dispatchPayByMode() {
        switch (payMode) {
            case PAY_MODE_TELECOM:
                if (firstPayMode) {
                    placeOrder(contentId, programStartTime, selectedProduct, 1, false);
                } else if (secondPayMode) {
                    boolean autoRenew = payMethodGroup.getCheckedRadioButtonId() == R.id.fragment_neworderdialog_layout_rg_rb_auto;
                    placeOrder(contentId, programStartTime, selectedProduct, 2, autoRenew);
                }
                break;
            case PAY_MODE_WECHAT:

                payByDefault(selectedProduct);

                break;
            case PAY_MODE_UNION: {
                // UNION goes to the monthly page only when third-party SMS is open and a type-1
                // payment info exists. Otherwise it uses the PAY_MODE_ALIPAY account path, but
                // only when other SMS is 0.
                ThirdPaymentInfo unionInfo = findThirdPaymentInfo(authBean.getThirdPaymentInfo());
                if (authBean.getIsOpenThirdSms() == 1 && unionInfo != null) {
                    startUnionPayMonthly(selectedProduct, unionInfo.getPayinfo());
                } else if (authBean.getIsOpenOtherSms() == 0) {
                    payByAlipayAccount(selectedProduct);
                }
            }
            break;
            case PAY_MODE_DEFAULT:
                payByDefault(selectedProduct);
                break;
            case PAY_MODE_ALIPAY:
                payByAlipayAccount(selectedProduct);
                break;
            case PAY_MODE_COUPON:
                openVipCoupons();
                break;
            case PAY_MODE_MOBILE:
                if (authBean.getIsOpenOtherSms() == 0) {
                    payByAlipayAccount(selectedProduct);
                }
                break;
            case PAY_MODE_YZF:
                payByThirdPartyOrder();
                break;
            case PAY_MODE_ALIPAY_AGREEMENT:
                payByAlipayApp(selectedProduct);
                break;
            case PAY_MODE_JF:
                openIntegralExchange();
                break;
            case PAY_MODE_EMP:
                payByAccountOrder();
                break;
            default:
                payByDefault(selectedProduct);
                break;
        }
    }

    /**
     * Works only when the host is a BaseActivity. It uses the emp product id of the product's
     * first pay type equal to 51; a missing id, or a product without pay types, ends with a toast
     * and no payment.
     */
    private void payByAccountOrder(){

        if(hostActivity instanceof BaseActivity){
            String sendId = "";
            if(selectedProduct != null && selectedProduct.getPayTypesBeanList() != null && selectedProduct.getPayTypesBeanList().size() > 0){
                for(AuthPolicyBean.InfoBean.ChargePolicysBean.PayTypesBean bean : selectedProduct.getPayTypesBeanList()){
                    if(bean != null && bean.getPayType() == 51){
                        sendId = bean.getEmpProductId();
                        break;
                    }
                }
                if(TextUtils.isEmpty(sendId)){
                    ToastUtils.showText(hostActivity,"账单支付缺少计费点信息");
                    return;
                }

                SdkPayManager spm = new SdkPayManager((BaseActivity) hostActivity);
                spm.startPay(
                        AppState.getInstance().getLoginTicket(), AppState.getInstance().getSessionCookie()
                        , sendId  // 计费点id
                        , AppState.getInstance().getUser().getPhone() //手机号
                        , contentId //节目id
                        , selectedProduct.getProductId() //产品id
                        , new SdkPayManager.PayCallback() {

                            @Override
                            public void onSuccess(int requestCode, String msg) {

                                // Success and failure both report command 2 to productCallback. On
                                // failure, the SDK's code and message are wrapped in a new
                                // Response.
                                if (productCallback != null) {
                                    productCallback.onRequestSuccess(2, selectedProduct);
                                }
                            }

                            @Override
                            public void onFail(int requestCode, String msg) {

                                if (productCallback != null) {
                                    Response mResponse = new Response();
                                    mResponse.setMsg(msg);
                                    mResponse.setCode(requestCode);
                                    productCallback.onRequestFail(2, mResponse);
                                }
                            }
                        });
                return;
            }
            ToastUtils.showText(hostActivity,"账单支付数据异常");
            return;
        }
    }

    /**
     * The listener parses the JSON result into a PgwTempBean. A parse failure leaves the bean
     * null, and then no callback is made. Order type 2 reports to pgwCallback with command 80, and
     * order type 1 reports to productCallback with command 2.
     */
    private void placeOrder(String contentId, final String programStartTime, final AuthBean.Product product, final int orderType, boolean autoRenewal) {
        TelecomSmsPay smsPay = new TelecomSmsPay(hostActivity);
        smsPay.placeOrder(contentId, product, programStartTime, orderType, autoRenewal, new OnOrderListener() {
            @Override
            public void OnOrderPre() {
            }

            @Override
            public void OnOrderSuccess(String result) {

                PgwTempBean bean = null;
                try {
                    bean = new Gson().fromJson(result, new TypeToken<PgwTempBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (bean != null) {
                    if (orderType == 2) {
                        if (pgwCallback != null) {
                            pgwCallback.onRequestSuccess(80, bean);
                        }
                    } else if (orderType == 1) {
                        if (productCallback != null) {
                            // For order type 1, result code 709997 is reported through
                            // onAfterRequest instead of onRequestSuccess.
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
            public void OnOrderFail(String result) {
                PgwTempBean bean = null;
                try {
                    bean = new Gson().fromJson(result, new TypeToken<PgwTempBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (bean != null) {
                    if (orderType == 2) {
                        if (pgwCallback != null) {
                            pgwCallback.onRequestFail(80, bean);
                        }
                    } else if (orderType == 1) {
                        if (productCallback != null) {
                            productCallback.onRequestFail(2, bean);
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
     * Every extra is sent as a string. Empty id, name and description become "", and fee, subcount
     * and purchase type are sent as decimal text. The activity is started from hostActivity, so
     * its result is delivered to that activity's onActivityResult.
     */
    private void startUnionPayMonthly(AuthBean.Product product, ThirdPaymentInfo.PayInfo payInfo) {
        if (product != null) {
            Intent intent = new Intent(hostActivity, UnionPayMonthlyActivity.class);

            Bundle args = new Bundle();
            args.putString("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
            args.putString("productName", StringUtils.isEmpty(product.getProductName()) ? "" : product.getProductName());
            args.putString("productDesc", StringUtils.isEmpty(product.getProductDesc()) ? "" : product.getProductDesc());
            args.putString("amount", String.valueOf(product.getFee()));
            args.putString("subcount", String.valueOf(product.getSubcount()));
            args.putString("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "0" : String.valueOf(product.getPurchaseType()));
            args.putString("contentId", contentId);

            intent.putExtras(args);
            hostActivity.startActivityForResult(intent, REQUEST_UNION_MONTHLY);
        }
    }

    /**
     * The fee is adjusted in place on the product, which is shared with the product lists. A
     * non-zero third-pay fee that differs replaces the fee, and an open discount then replaces it
     * with selectedFee. For example, fee 3000 with third-pay fee 2500 becomes 2500, and then 2000
     * if the discount is open and selectedFee is 2000.
     */
    private void payByAlipayApp(AuthBean.Product product){

        if (product.getFee() != product.getThirdPayFee() && 0 != product.getThirdPayFee()) {
            product.setFee(product.getThirdPayFee());
        }

        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            product.setFee(selectedFee);
        }

        // The product is handed over through a static field on PayAuthManager, so it must be set
        // before the update callback fires.
        PayAuthManager.sProduct = product;

        // Callback code 135 is sent only when the package named here is installed; otherwise a
        // toast is shown.
        if(PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(), "com.eg.android.AlipayGphone") != null){
            if (updateCallback != null) {
                BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
                baseUpdateBean.setPackageName("com.alipay.android.app");
                baseUpdateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));
                updateCallback.onAfterRequest(135, baseUpdateBean);
            }
        }else{
            Toast.makeText(hostActivity, "您的手机尚未安装支付宝", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the exchange page query from the content id and the selected product's id, name,
     * description, integral amount, selectedSubcount, content name, rebuildFlag and purchase type.
     * The page is started from this fragment with REQUEST_JF_EXCHANGE and the PARAM_JF_PAY extra.
     */
    private void openIntegralExchange() {
        if(selectedProduct == null){
            return;
        }
        String cId = contentId.toString();
        String pId = selectedProduct.getProductId().toString();
        String urlStr = ServerConfig.getInstance().getJfPayUrl(true) + "?contentId=" + cId + "&productId=" + pId + "&productName=" + selectedProduct.getProductName() + "&productDesc=" + selectedProduct.getProductDesc() + "&amount=" + selectedProduct.getIntegral() + "&subCount=" + selectedSubcount + "&contentName=" + selectedProduct.getContentName() + "&rebuild=" + rebuildFlag + "&purchaseType=" + selectedProduct.getPurchaseType();

        this.startActivityForResult(new Intent(this.getActivity(), InteractiveDetailActivity.class).putExtra("url", urlStr).putExtra("title",getString(R.string.user_center_jf_exchange)).putExtra(PARAM_JF_PAY,JF_PAY_VALUE),REQUEST_JF_EXCHANGE);
    }

    /**
     * Uses the same fee rules as payByAlipayApp, and also copies selectedSubcount and the content
     * name onto the product when the discount is open. There is no install check, and the callback
     * code is 5.
     */
    private void payByAlipayAccount(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && 0 != product.getThirdPayFee()) {
            product.setFee(product.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            product.setFee(selectedFee);
            product.setSubcount(selectedSubcount);
        }
        product.setContentName(authBean.getContentName());

        PayAuthManager.sProduct = product;

        if (updateCallback != null) {
            BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
            baseUpdateBean.setPackageName("com.alipay.android.app");
            baseUpdateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));
            updateCallback.onAfterRequest(5, baseUpdateBean);
        }
    }

    /**
     * Started from the fragment with request code 100.
     */
    private void openVipCoupons() {
        Intent i = new Intent(getActivity(), VipCouponsActivity.class);
        i.putExtra("isFromUserCenter", true);
        i.putExtra("isVip", false);
        startActivityForResult(i, 100);
    }

    /**
     * Applies the same fee and subcount rules directly to selectedProduct. Only failures come back
     * through this listener: the JSON is parsed into a Response and passed to productCallback with
     * command 128, and a parse failure sends nothing.
     */
    private void payByThirdPartyOrder() {
        if (selectedProduct.getFee() != selectedProduct.getThirdPayFee() && 0 != selectedProduct.getThirdPayFee()) {
            selectedProduct.setFee(selectedProduct.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            selectedProduct.setFee(selectedFee);
            selectedProduct.setSubcount(selectedSubcount);
        }
        selectedProduct.setContentName(authBean.getContentName());
        new TelecomSmsPay(hostActivity).placeOrderBySource(contentId, selectedProduct, programStartTime, null, rebuildFlag, new OnOrderListener() {
            @Override
            public void OnOrderSuccess(String result) {
            }

            @Override
            public void OnOrderPre() {
            }

            @Override
            public void OnOrderFail(String result) {
                Response mResponse = null;
                try {
                    mResponse = new Gson().fromJson(result, new TypeToken<Response>() {}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (mResponse != null) {
                    if (productCallback != null) {
                        productCallback.onRequestFail(128, mResponse);
                    }
                }
            }

            @Override
            public void OnOrderCancel() {
            }
        });
    }

    /**
     * Applies the shared fee rules, then signals callback code 87 with no bean. The consumer finds
     * the product in PayAuthManager.sProduct.
     */
    private void payByDefault(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && 0 != product.getThirdPayFee()) {
            product.setFee(product.getThirdPayFee());
        }
        if (authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            product.setFee(selectedFee);
            product.setSubcount(selectedSubcount);
        }
        product.setContentName(authBean.getContentName());

        PayAuthManager.sProduct = product;

        if (updateCallback != null) {
            updateCallback.onAfterRequest(87, null);
        }
    }

    public void notifyAmChange() {
        if (orderApi != null) {
            orderApi.setOrderType(2);
        }
    }

    public void showFoldButton() {
        // The fold row is shown only for the TELECOM first or second pay mode, so the other
        // selectors call this without effect when neither flag is set.
        if (firstPayMode || secondPayMode) {
            remainContentText.setVisibility(View.VISIBLE);
            ((View) foldButton.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first non-null entry whose type is 1, or null for an empty list or when no entry
     * matches.
     */
    private ThirdPaymentInfo findThirdPaymentInfo(List<ThirdPaymentInfo> thirdPaymentInfo) {
        if (ListUtils.isEmpty(thirdPaymentInfo)) {
            return null;
        }
        for (ThirdPaymentInfo paymentInfo : thirdPaymentInfo) {
            if (paymentInfo != null && paymentInfo.getType() == 1) {
                return paymentInfo;
            }
        }
        return null;
    }

    /**
     * Switching to EMP does not reload the list. It moves the adapter to the first monthly product
     * (purchase type 0 with count 1), or to position 0 if there is none, unchecks ac, and shows
     * the EMP alert text.
     */
    @Override
    public void onTelephoneSelected() {
        if(payMode == PAY_MODE_EMP){
            return ;
        }else{
            if(acRadioButton != null){
                acRadioButton.setChecked(false);
            }
            int filterPosition = findDefaultProductIndex(productList);
            payProductAdapter.setSelectedPosition(filterPosition);
            payProductAdapter.setPayMode(PAY_MODE_EMP);
            payMode = PAY_MODE_EMP;
            this.showFoldButton();
            alipayMonthlyRemainLayout.setVisibility(View.GONE);
            payMethodGroup.setVisibility((View.GONE));
            refreshAlertText(true);
        }
    }

    /**
     * The list is reloaded only when coming from a mode outside isPayModeOneOf, such as JF or
     * ALIPAY_AGREEMENT. payMode is set before the reload, because loadProductList builds the grid
     * for the current mode.
     */
    @Override
    public void onAlipaySelected() {
        if(payMode == PAY_MODE_ALIPAY){
            return ;
        }else{
            if(!isPayModeOneOf(payMode)){
                payMode = PAY_MODE_ALIPAY;
                loadProductList(authBean);
            }
            payMode = PAY_MODE_ALIPAY;
            payProductAdapter.setPayMode(PAY_MODE_ALIPAY);
            this.showFoldButton();
            payMethodGroup.setVisibility((View.GONE));
            alipayMonthlyRemainLayout.setVisibility(View.GONE);
            refreshAlertText(false);
        }
    }

    /**
     * Same switch pattern as onAlipaySelected. loadProductList also calls this method when there
     * are no products.
     */
    @Override
    public void onWeixinSelected() {
        if(payMode == PAY_MODE_WECHAT){
            return ;
        }else{
            if(!isPayModeOneOf(payMode)){
                payMode = PAY_MODE_WECHAT;
                loadProductList(authBean);
            }
            payMode = PAY_MODE_WECHAT;
            payProductAdapter.setPayMode(PAY_MODE_WECHAT);
            this.showFoldButton();
            payMethodGroup.setVisibility((View.GONE));
            alipayMonthlyRemainLayout.setVisibility(View.GONE);
            refreshAlertText(false);
        }
    }

    /**
     * Same switch pattern. The fold row check runs before payMode changes, but it reads only the
     * telecom flags, so the order does not matter.
     */
    @Override
    public void onYzfSelected() {
        if(payMode == PAY_MODE_YZF){
            return ;
        }else{
            if(!isPayModeOneOf(payMode)){
                payMode = PAY_MODE_YZF;
                loadProductList(authBean);
            }
            this.showFoldButton();
            payMode = PAY_MODE_YZF;
            payProductAdapter.setPayMode(PAY_MODE_YZF);
            payMethodGroup.setVisibility((View.GONE));
            alipayMonthlyRemainLayout.setVisibility(View.GONE);
            refreshAlertText(false);
        }
    }

    /**
     * Choosing coupons closes the dialog and goes through confirmOrder. That still requires a
     * selected product and may open a second-confirm dialog; otherwise dispatch reaches
     * openVipCoupons.
     */
    @Override
    public void onMemberSelected() {
        if(payMode == PAY_MODE_COUPON){
            return ;
        }else{
            payMode = PAY_MODE_COUPON;
            dismissAllowingStateLoss();
            confirmOrder();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Toggles the remaining-content text and leaves the button's own row as it is.
            case R.id.btn_fold:
                if (remainContentText != null) {
                    if (remainContentText.isShown()) {
                        remainContentText.setVisibility(View.GONE);
                        break;
                    }
                    remainContentText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fragment_neworderdialog_layout_close:
                dismissAllowingStateLoss();
                break;
            case R.id.fragment_neworderdialog_layout_confirm:
                // A user with sub type 14 is sent to the register page with a toast, and no order
                // is placed.
                if (AppState.getInstance().getUser() != null
                        && AppState.getInstance().getUser().getSubType() == 14) {
                    new MessageToast(hostActivity).show(getResources().getString(R.string.user_center_tempaccount_tip), Toast.LENGTH_SHORT);
                    startActivity(new Intent(hostActivity, AKeyRegisterActivity.class));
                    return;
                }
                if (payMode == PAY_MODE_UNSELECTED) {
                    new MessageToast(hostActivity).show("请选择一种支付方式", Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog is dismissed before confirmOrder runs. The payment paths therefore
                // work through the static hostActivity and callbacks, not through this fragment's
                // view.
                dismissAllowingStateLoss();
                confirmOrder();
                break;
            case R.id.fragment_neworderdialog_tv_cj_question:
                openWebPage(faqUrl, "常见问题");
                break;
            case R.id.fragment_neworderdialog_tv_more_power:
                openWebPage(rightsUrl, "会员权益");
                break;
            case R.id.fragment_neworderdialog_tv_vip_service_agreement:
                openWebPage(agreementUrl, "会员服务协议");
                break;
            // Selecting ac sets selectedIndex to -1 and clears the adapter's selection, so a later
            // list reload keeps the ac choice. With a null ac product, the price label shows the
            // previous selectedFee.
            case R.id.view_neworder_ac_radioButton:
                selectedIndex = -1;
                acRadioButton.setChecked(true);
                if (acProduct != null) {
                    selectedFee = acProduct.getFee();
                    selectedSubcount = acProduct.getPurchaseCount();
                    selectedProduct = acProduct;
                }
                priceText.setText("￥ " + StringUtils.formatPrice(selectedFee / 100f) + "元");
                payProductAdapter.setSelectedPosition(-1);
                refreshAlertText(false);
                break;
            default:
                break;
        }

    }

    /**
     * Starts the page from the fragment's activity, not from hostActivity.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(getActivity(), InteractiveDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getActivity().startActivity(intent);
    }

    /**
     * Clicking an item that is already selected does nothing. The adapter cast must match the grid
     * that the current mode uses; the mode groups here mirror the two branches of loadProductList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (((LinearLayout) v.findViewById(R.id.view_neworder_layout_view)).isSelected()) {
            return;
        }
        selectedIndex = position;
        if (payMode == PAY_MODE_DEFAULT || payMode == PAY_MODE_EMP || payMode == PAY_MODE_WECHAT || payMode == PAY_MODE_ALIPAY || payMode == PAY_MODE_YZF || payMode == PAY_MODE_JF) {
            ((PayProductAdapter) parent.getAdapter()).setSelectedPosition(position);
            ((PayProductAdapter) parent.getAdapter()).setPayMode(payMode);
            selectedFee = ((PayProductAdapter) parent.getAdapter()).getFeeAt(position);
            selectedSubcount = ((PayProductAdapter) parent.getAdapter()).getMonthsAt(position);
            if (((PayProductAdapter) parent.getAdapter()).getProductAt(position) != null) {
                selectedProduct = ((PayProductAdapter) parent.getAdapter()).getProductAt(position);
            }
            if (selectedSubcount == 0) {
                selectedSubcount = 1;
            }
        } else if (payMode == PAY_MODE_TELECOM || payMode == PAY_MODE_MOBILE || payMode == PAY_MODE_UNION || payMode == PAY_MODE_ALIPAY_AGREEMENT) {
            ((HorizontalProductAdapter) parent.getAdapter()).setSelectedPosition(position);
            selectedFee = ((HorizontalProductAdapter) parent.getAdapter()).getFeeAt(position);
            selectedSubcount = ((HorizontalProductAdapter) parent.getAdapter()).getMonthsAt(position);
            if (((HorizontalProductAdapter) parent.getAdapter()).getProductOrNull(position) != null) {
                selectedProduct = ((HorizontalProductAdapter) parent.getAdapter()).getProductOrNull(position);
            }
        }
        // JF shows the product's integral. Every other mode shows selectedFee divided by 100 with
        // the yuan suffix, and the ac radio is unchecked because a grid item now holds the
        // selection.
        if (payMode != PAY_MODE_JF) {
            priceText.setText("￥ " + StringUtils.formatPrice(selectedFee / 100f) + "元");
        } else if (payMode == PAY_MODE_JF && selectedProduct != null) {
            priceText.setText(String.format(getResources().getString(R.string.integral_pay_price), Integer.valueOf(selectedProduct.getIntegral())));
        }
        acRadioButton.setChecked(false);
    }

    /**
     * Request code 1000 reports success to updateCallback with command 128 and shows any result
     * text, using a fixed cancel message when the result code is 512. Other codes react only to an
     * OK result for REQUEST_UNION_MONTHLY.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1000) {
            if (requestCode == REQUEST_UNION_MONTHLY && resultCode == Activity.RESULT_OK) {
                if (orderResultCallback != null) {
                    orderResultCallback.onRequestSuccess(1004, null);
                }
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.union_month_success), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (resultCode == Activity.RESULT_OK && updateCallback != null) {
                updateCallback.onRequestSuccess(128, null);
            }
            if (data != null) {
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    String message = 512 == resultCode ? "已取消支付" : result;
                    Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Clears the pay, showing and in-progress flags on every dismiss, whatever the outcome.
     * Playback resumes only if onCreate paused it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppState.getInstance().setPayInProgress(false);
        AppState.getInstance().setOrderShowing(false);
        AppState.getInstance().setOrderInProgress(false);
        if (mediaPlayerPaused && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A dialog restored after recreation uses the activity it is attached to now.
        hostActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared host and result callbacks are dropped when their activity finishes; on
        // recreation they are kept and onAttach points the host at the new activity.
        FragmentActivity activity = getActivity();
        // Comparing the host with this fragment's own activity means a destroy under some other
        // activity leaves the current host and callbacks alone.
        if (activity != null && hostActivity == activity && activity.isFinishing()) {
            hostActivity = null;
            updateCallback = null;
            orderResultCallback = null;
        }
    }

    /**
     * The clickable span runs from two characters after the first marker to the end. If the marker
     * is missing, indexOf gives -1, so the span starts at index 1 and covers all but the first
     * character.
     */
    public void showAlipayMonthlyProtocol() {
        String introduce = hostActivity.getString(R.string.alipay_monthly_introduce);
        // 协议链接从“阅读”二字之后开始
        int start = introduce.indexOf("阅读") + 2;
        int end = introduce.length();
        SpannableString spannable = new SpannableString(introduce);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/video/spage/alipay");
                intent.putExtra("clickType", "2");
                intent.putExtra("title", getResources().getString(R.string.alipay_monthly_protocle_title));
                // The page is started with FLAG_ACTIVITY_NEW_TASK and clickType 2. The highlight
                // color 0 removes the pressed highlight, and LinkMovementMethod is needed for the
                // span to get clicks.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alipayMonthlyProtocolText.setText(spannable);
        alipayMonthlyProtocolText.setHighlightColor(0);
        alipayMonthlyProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * ALIPAY_AGREEMENT is outside the shared set, so selecting it always reloads the list through
     * the horizontal grid. It shows the monthly protocol row and hides the fold row and remaining
     * text.
     */
    @Override
    public void onMonthlySelected() {
        if(payMode == PAY_MODE_ALIPAY_AGREEMENT){
            return ;
        }else{
            showAlipayMonthlyProtocol();
            payMode = PAY_MODE_ALIPAY_AGREEMENT;
            loadProductList(authBean);
            alipayMonthlyRemainLayout.setVisibility(View.VISIBLE);
            remainContentText.setVisibility(View.GONE);
            ((View) foldButton.getParent()).setVisibility(View.GONE);
            payMethodGroup.setVisibility((View.GONE));

        }
    }

    /**
     * Always reloads, because JF is outside isPayModeOneOf. A non-zero monthly integral is written
     * to both the option's text view and the price label; 0 leaves both as loadProductList left
     * them.
     */
    @Override
    public void onJfSelected(@Nullable String tag, TextView textView) {
        if(payMode == PAY_MODE_JF){
            return ;
        }else{
            payMethodGroup.setVisibility((View.GONE));
            alipayMonthlyRemainLayout.setVisibility(View.GONE);
            payMode = PAY_MODE_JF;
            loadProductList(authBean);

            if(textView != null){
                int monthIntegral = authBean.getMonthIntegral();
                if(monthIntegral != 0) {
                    textView.setText(String.format(getResources().getString(R.string.integral_pay_price), Integer.valueOf(monthIntegral)));
                    priceText.setText(String.format(getResources().getString(R.string.integral_pay_price), Integer.valueOf(monthIntegral)));
                }
            }
        }
    }

    /**
     * Runs once the child view is ready. EMP stays only if account pay is enabled and the first
     * product in authBean is a monthly product with pay type 51. JF stays only if integral pay is
     * enabled and adapter position 0 supports it.
     */
    @Override
    public void onPayViewReady() {
//        1、判断是否显示账单支付
        boolean result = isAccountPayProduct(0);
        if(!(AppState.getInstance().isAccountPayEnabled() && result)){
            payMethodFragment.hideEmpPay();
        }
//        2、判断是否显示积分支付
        if(!(AppState.getInstance().isIntegralPayEnabled() && payProductAdapter != null && payProductAdapter.supportsIntegralPay(0))){
            payMethodFragment.hideJfPay();
        }
//        3、只有AC商品时直接选中AC商品
        if((productList == null || productList.size() == 0) && acProduct != null && acLayout.getVisibility() == View.VISIBLE){
            payMethodFragment.hideEmpPay();
            onClick(acRadioButton);
        }
    }

    private void loadUserInfo(){
        // The callback can arrive after the dialog is gone, so both result paths check isAdded
        // before touching views or the activity.
        userApi.loadUserInfo(new RequestCallback2<UserInfoEntity>() {
            @Override
            public void onAfterRequest(int command, UserInfoEntity mStatus) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestSuccess(int command, UserInfoEntity userInfo) {
                if (userInfo != null && userInfo.getCode() == 0&& isAdded()) {
                    String headImgUrl=PreferencesUtils.getHeadImgUrl(getActivity());
                    String nickName=userInfo.getNickname();
                    // When the player listener holds a non-empty access token and the server
                    // nickname differs from the stored one, the stored nickname wins. A server
                    // list of at least three avatar URLs supplies the third URL.
                    if(AppState.getInstance().getPlayerListener()!=null&&AppState.getInstance().getPlayerListener().getToken()!=null&&! TextUtils.isEmpty(AppState.getInstance().getPlayerListener().getToken().accessToken)){
                        String localNickName= PreferencesUtils.getNickname(getActivity());
                        if(!TextUtils.isEmpty(nickName)&&!nickName.equals(localNickName)){
                            nickName=localNickName;
                        }
                    }
                    ArrayList<String> headImgUrlList = userInfo.getHeadUrl();
                    if (headImgUrlList != null && headImgUrlList.size() >= 3) {
                        headImgUrl = headImgUrlList.get(2);
                    }
                    LogUtil.debug("OrderDialogNew", "headImgUrl:-------------->" + headImgUrl);
                    if(headImgUrl!=null) {
                        headImage.setImage(headImgUrl, R.drawable.ic_hy_r_ico);
                    }else{
                        headImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_hy_r_ico));
                    }

                    if(AppState.getInstance().getUser()!=null){
                        AppState.getInstance().getUser().setThumb(headImgUrl);
                    }
                    if (TextUtils.isEmpty(nickName)) {
                        telText.setText(PreferencesUtils.getNickname(getActivity()));
                    } else {
                        telText.setText(nickName);
                    }
                    // The nickname and avatar in use are saved back to preferences, so the next
                    // dialog can take the cached path in onViewCreated.
                    PreferencesUtils.saveNickname(getActivity(), nickName);
                    PreferencesUtils.saveHeadImgUrl(getActivity(),headImgUrl);
                }

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestFail(int command, Response response) {
                if(isAdded()) {
                    // On failure the default icon is set as the background, the stored nickname is
                    // shown, and a toast reports the failure.
                    headImage.setBackground(getResources().getDrawable(R.drawable.ic_hy_r_ico));
                    telText.setText(PreferencesUtils.getNickname(getActivity()));
                    new MessageToast(getActivity()).show(getActivity().getString(R.string.query_userinfo_fail), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onPreRequest(int command) {

            }

            @Override
            public void onRequestCancel(int command) {

            }
        });
    }

    /**找到初始界面选中商品的下标*/
    private int findDefaultProductIndex(List<AuthBean.Product> list){
        // Returns the first product with purchase type 0 and count 1, or 0 when there is none. For
        // example, purchase types 3, 0 (count 12), 0 (count 1) give index 2.
        int result = 0;
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                AuthBean.Product product = list.get(i);
                if(product != null ){
                    if(product.getPurchaseType() == 0 && product.getPurchaseCount() == 1){
                        result = i;
                        break;
                    }

                }
            }
        }
        return result;
    }

    private void refreshAlertText(boolean flag){
        // Does nothing without a VIP week bean or an order alert. An empty alert field still
        // produces the title followed by a colon and a newline.
        VipWeekBean bean = AppState.getInstance().getVipWeek();
        if(bean != null ){
            if(bean.getOrderAlert() != null){
                VipWeekBean.Alert alert = bean.getOrderAlert();
                if(flag){
                    alipayMonthlyAlert.setText(alert.getTitle() + ":\n" + (TextUtils.isEmpty(alert.getInfo().getEmpAlert()) ? "" : alert.getInfo().getEmpAlert()));
                }else{
                    alipayMonthlyAlert.setText(alert.getTitle() + ":\n" + (TextUtils.isEmpty(alert.getInfo().getAlert()) ? "" : alert.getInfo().getAlert()));
                }
            }


        }


    }

    /**判断指定下标的包月产品是否支持账单支付*/
    public boolean isAccountPayProduct(int pos) {
        // Only a product with purchase type 0 and count 1 can qualify, and then only if some
        // non-null pay type equals 51. It reads authBean's list, not productList.
        boolean result = false;
        if (authBean == null || authBean.getProducts() == null || authBean.getProducts().size() == 0) {
            return false;
        }
        if (authBean.getProducts().get(pos).getPurchaseType() == 0 && authBean.getProducts().get(pos).getPurchaseCount() == 1) {
            AuthBean.Product product = authBean.getProducts().get(pos);
            if (product != null && product.getPayTypesBeanList() != null && product.getPayTypesBeanList().size() > 0) {
                for (AuthPolicyBean.InfoBean.ChargePolicysBean.PayTypesBean payTypesBean : product.getPayTypesBeanList()) {
                    if (payTypesBean == null) {
                        continue;
                    }
                    if (payTypesBean.getPayType() == 51) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**是否为共用折扣商品列表的支付方式，切换时无需重新加载商品*/
    private boolean isPayModeOneOf(int  payMode){
        boolean result = false;
        // DEFAULT and JF share the discount grid in loadProductList but are not in this set, so
        // switching away from them still reloads the list.
        int[] pays = {PAY_MODE_ALIPAY, PAY_MODE_WECHAT, PAY_MODE_YZF, PAY_MODE_EMP};
        for(int pay : pays){
            if(payMode == pay){
                return true;
            }
        }
        return result;
    }

}
