/*
 * Runs the user center tab. It inflates the screen and shows either the logged-in details or a
 * login prompt, depending on AppState's remembered flag, and it sends taps to the matching
 * activity or web page. When the page resumes while visible, refreshUserCenter calls
 * updateLoginState, which fills in the nickname and avatar from preferences or from a user-info
 * request. It then starts VIP, group-icon, points, unread-message and watch-history lookups, and
 * each callback updates its own views. AppState holds the login flag and the current user, while
 * PreferencesUtils keeps the nickname, avatar URL and cached ad banner between launches. Changing
 * the avatar runs from the permission check to the picker, through camera or gallery, to the crop
 * screen, and back to a view refresh, linked by the request codes in onActivityResult.
 */
package com.zalvafen.video.fragment.update;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.staticdata.StaticDataListener;
import com.zalvafen.request.staticdata.StaticDataRepository;
import com.zalvafen.request2.UserApi;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.config.ParamConstants;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.RequestListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.mediaplayer.controller.MediaPlayerManager;
import com.zalvafen.video.AKeyRegisterActivity;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.CouponsActivity;
import com.zalvafen.video.DeliveryAddressActivity;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.InteractionRecordActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.MessageActivity;
import com.zalvafen.video.ModifyCropNewActivity;
import com.zalvafen.video.ModifyNicknameActivity;
import com.zalvafen.video.ModifyPasswordActivity;
import com.zalvafen.video.MyAccountActivity;
import com.zalvafen.video.MySubscribeActivity;
import com.zalvafen.video.MyWatchEpisodesActivity;
import com.zalvafen.video.OffLineActivity;
import com.zalvafen.video.PersonalMyOrderActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.SystemSettingActivity;
import com.zalvafen.video.VBeanActivity;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.AdResponse;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FourGBean;
import com.zalvafen.video.beans.GroupBean;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.beans.UserIntegral;
import com.zalvafen.video.beans.VipTEMPBean;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.view.ItemViewHistory;
import com.zalvafen.video.order.PersionOrderMod;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.LayoutUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.AvatarPickerPopup;
import com.wbtech.bi.BiAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 用户中心的fragment
 **/
public class UserCenterFragment_old extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed with each startActivityForResult launch of the login screen from this
     * page. onActivityResult has no branch of its own for it, so a login result only has an effect
     * when its result code is RESULT_NO_REFRESH.
     */
    public static final int LOGIN_REQUEST_CODE = 100;
    public static final int REQUEST_IMAGE_BASE = 200;
    /**
     * The image request codes sit just above REQUEST_IMAGE_BASE: camera is 201, gallery 202 and
     * crop 203. They therefore cannot collide with the login code 100 or with the nickname codes
     * that start at 300.
     */
    public static final int REQUEST_CAMERA_IMAGE = REQUEST_IMAGE_BASE + 1;
    public static final int REQUEST_GALLERY_IMAGE = REQUEST_IMAGE_BASE + 2;
    public static final int REQUEST_CROP_IMAGE = REQUEST_IMAGE_BASE + 3;
    public static final int REQUEST_NICKNAME = 300;
    /**
     * Evaluates to 301, one above REQUEST_NICKNAME. onActivityResult compares it against the
     * result code, not the request code, and only after every request-code branch has failed to
     * match.
     */
    public static final int RESULT_NO_REFRESH = REQUEST_NICKNAME + 1;
    /**
     * startCropActivity always writes the image type key into the crop Bundle. It then adds either
     * the URI key, for a gallery pick, or the path key, for a camera shot.
     */
    public static final String HEAD_ICON_BYTE_ARRAY_KEY = "HeadIconByteArrayKey"; // 暂存头像byte[]的唯一标识
    public static final String HEAD_IMAGE_URI_KEY = "HeadImageUriKey"; // 暂存头像uri的唯一标识
    public static final String HEAD_IMAGE_PATH_KEY = "HeadImagePathKey"; // 暂存头像本地URL地址的唯一标识
    public static final String HEAD_IMAGE_TYPE_KEY = "HeadImageTypeKey"; // 暂存头像获取方式的唯一标识

    private static String TAG = "UserCenterFragment";
    private static final int MSG_REFRESH = 10;
    /**
     * 24 * 60 * 60 * 1000 evaluates to 86,400,000. That product fits in an int before it is
     * widened to long.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000; // 一天的毫秒数
    private static final String DEFAULT_SUFFIX = "+x";
    /**
     * Application-level context taken from StateViewManager in onCreateView rather than from the
     * hosting activity. Most intents, toasts, resource lookups and preference calls in this class
     * go through it.
     */
    private Context context;
    private View rootView; // fragment界面的根视图
    private MyImageView headImage; // 头像
    private LinearLayout headingLayout; // 头像LinearLayout
    private AvatarPickerPopup photoPicker;
    private TextView loginText; // 登录注册TextView
    private TextView unLoginText; // 未登录时
    private LinearLayout nameLayout;
    private TextView nicknameText; // 显示昵称TextView
    private ImageView vipIcon; // vip图标
    private MyImageView groupImage; // 集团图标显示
    private TextView tempVipEndTimeText; // 临时vip结束时间
    private LinearLayout modifyLayout;
    private TextView modifyNicknameText; // 修改昵称TextView
    private TextView modifyPwdText; // 修改密码TextView
    private TextView changePhoneText; // 更换手机login textview
    private ImageView searchIcon; // 搜索图标
    private RelativeLayout vipCenterLayout; // Vip会员中心
    private RelativeLayout favoriteLayout; // 我的收藏
    private LinearLayout focusLayout; // 我的成长值
    private RelativeLayout newsLayout;
    private TextView newsNumText; // 消息数字
    private TextView focusValueText;
    private RelativeLayout myAccountLayout; // 我的账户
    private RelativeLayout myOrderLayout; // 我的订单
    private TextView myOrderNumText; // 我的订单数量
    private RelativeLayout myCouponLayout;
    private RelativeLayout myVipLayout;
    private TextView myCouponNewIconText; // 优惠券 新图标
    private RelativeLayout myAddressLayout; // 配送地址
    private RelativeLayout myMallLayout; // 我的商城
    private RelativeLayout myInteractLayout; // 我的互动
    private RelativeLayout myWatchLayout;
    private RelativeLayout myDownloadLayout;
    private RelativeLayout mySubscribeLayout;
    private RelativeLayout myWatchEpisodesLayout;
    private RelativeLayout myCardActiveLayout; // 卡激活
    private RelativeLayout customerServiceLayout;// 在线客服
    private RelativeLayout focusWeixinLayout; // 关注公众号
    private RelativeLayout mySettingLayout;
    private View paddingView;
    private View userCenterView;
    /**
     * Created in onCreateView before initViews runs, because initViews can call
     * updateMessageBadge, and that method reads unread counts through this DAO.
     */
    private MessageDao messageDao;
    private LinearLayout cardLayout;
    private RelativeLayout markLayout; // 积分
    private TextView markNumberText; // 积分数字

    private TextView adInfoText;
    private RelativeLayout adInfoLayout; //banner位

    private RelativeLayout flowStatisticsLayout;  //免流量

    private LinearLayout historyLayout;
    private PersionOrderMod orderMod = null;
    private int requestCount = 0;
    private LoginApi userAccountRequest = null;
    private Object pendingRequest = null;
    private int pageIndex = 0;
    private int pageCount = 0;

    /**
     * Receives the broadcast whose action registerRefreshReceiver adds to its filter. The action
     * string compared here must match the one in that filter for the check to pass.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zalvafen.video.user.refresh.user.center")) {
            }
        }
    };
    /**
     * Issues the temp-VIP, user-info, VIP-status and points queries. Each call supplies its own
     * anonymous callback, and that callback writes into this fragment's views when the answer
     * arrives.
     */
    UserApi requestManager = new ApiServiceImpl();
    /**
     * Starts as true, so the first updateLoginState for a logged-in user asks the server for user
     * info. It becomes false only when a result arrives with RESULT_NO_REFRESH. The change-phone
     * tap and the -7001 account-page callback set it back to true.
     */
    private boolean needRefresh = true; // 标记是否需要刷新用户信息

    /**
     * Built with no explicit Looper, so it uses the Looper of the thread that constructs the
     * fragment. A MSG_REFRESH message re-runs refreshUserCenter and then showContent from the base
     * fragment. onResume also posts its delayed refresh through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                refreshUserCenter();
                showContent();
            }
        }
    };

    public UserCenterFragment_old() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would attach it twice.
        rootView = inflater.inflate(R.layout.user_center_new_layout,
                container, false);
        // The base fragment receives the same inflated tree, so its own content and state handling
        // works on this layout.
        setRootView(rootView);
        context = StateViewManager.getInstance().getContext();
        // OpenHelperManager supplies the ORMLite helper for DatabaseHelper, and the DAO wraps it
        // for badge counts and read marking.
        messageDao = new MessageDao(OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class));
        // initViews has to run before bindClickListeners, because the listeners are attached to
        // the fields that initViews fills in.
        initViews(rootView);
        bindClickListeners();
        // 初始化 打开相机、相册时候dialog
        photoPicker = new AvatarPickerPopup(getActivity(), UserCenterFragment_old.this);
        return rootView;
    }

    /**
     * 初始化布局
     */

    private void initViews(View v) {

        // Each lookup assumes the id exists in user_center_new_layout. A missing id leaves a null
        // field, and the setVisibility or setOnClickListener calls made on it later would throw.
        headImage = (MyImageView) v.findViewById(R.id.user_center_headimg); //头像
        headingLayout = (LinearLayout) v.findViewById(R.id.user_center_heading_ll); //点击头像的区域
        loginText = (TextView) v.findViewById(R.id.usercenter_newlayout_tv_login); //登陆区
        unLoginText = (TextView) v.findViewById(R.id.usercenter_newlayout_tv_un_login); //未登录区
        // When AppState's remembered flag is off, the held user is reset before any view is
        // filled. The login-prompt layout therefore never starts from an earlier session's user
        // object.
        if (!AppState.getInstance().isRemembered()) {
            AppState.getInstance().resetUser();
        }
        nameLayout = (LinearLayout) v.findViewById(R.id.usercenter_newlayout_ll_name); //名字的区域
        nicknameText = ((TextView) v.findViewById(R.id.usercenter_newlayout_tv_name)); //昵称
        vipIcon = (ImageView) v.findViewById(R.id.usercenter_newlayout_tv_vip);
        groupImage = (MyImageView) v.findViewById(R.id.usercenter_newlayout_tv_group);
        tempVipEndTimeText = (TextView) v.findViewById(R.id.usercenter_tempvip_endtime); //vip到什么时候
        // The temp-VIP end-time label starts hidden. Only the VIP-status and temp-VIP callbacks
        // make it visible, and logout and the logged-out branch hide it again.
        tempVipEndTimeText.setVisibility(View.GONE);
        modifyLayout = (LinearLayout) v.findViewById(R.id.usercenter_newlayout_ll_modify); //修改区
        changePhoneText = (TextView) v.findViewById(R.id.usercenter_newlayout_tv_change_phone); //更换手机
        modifyPwdText = (TextView) v
                .findViewById(R.id.usercenter_newlayout_tv_modify_pwd); //修改密码
        modifyNicknameText = (TextView) v
                .findViewById(R.id.usercenter_newlayout_tv_modify_nickname); //修改昵称
        searchIcon = (ImageView) v.findViewById(R.id.usercenter_search); //搜搜
        vipCenterLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_vip_center); //vip中心
        favoriteLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_favorite); //我的收藏
        focusValueText = (TextView) v.findViewById(R.id.usercenter_newlayout_focusvalue);
        focusLayout = (LinearLayout) v.findViewById(R.id.usercenter_newlayout_focus); //我的成长值
        newsLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_news); //消息
        newsNumText = (TextView) v.findViewById(R.id.usercenter_text_news_num); //消息数目
        myAccountLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_myaccount); //我的账户
        myOrderLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_myorder); //我的订单
        myOrderNumText = (TextView) v.findViewById(R.id.usercenter_newlayout_myorder_num); //我的订单数字
        myCouponLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mycoupon); //我的优惠券
        myVipLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_myvip); //我的VIP
        myCouponNewIconText = (TextView) v.findViewById(R.id.tv_mycoupon_new_icon); //我的优惠券新图标
        myAddressLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_myaddress); //我的配送地址
        myInteractLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_myinteract); //我的互动
        myWatchLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mywatch); //我的浏览记录
        myDownloadLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mydownload); //我的离线下载
        mySubscribeLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mysubscribe); //我的预约
        myWatchEpisodesLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mywatchepisodes); //我的追剧
        myCardActiveLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mycardactive); //我的卡片激活
        cardLayout = (LinearLayout) v.findViewById(R.id.usercenter_layout_card); //我的卡片模块
        cardLayout.setVisibility(View.VISIBLE);
        markLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mark); //我的积分
        // The card and points rows are forced visible whatever the layout says. The points number
        // itself stays hidden until requestUserIntegral gets code 0 back.
        markLayout.setVisibility(View.VISIBLE);
        flowStatisticsLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_flow_statistics); //流量统计
        markNumberText = (TextView) v.findViewById(R.id.usercenter_newlayout_mark_number); //我的积分值
        markNumberText.setVisibility(View.GONE);
        customerServiceLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_customer_service); //我的在线客服
        focusWeixinLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_focus_weixin);
        // 安装了微信才显示公众号
        if (CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
            // This only ever turns the row on. If the WeChat package is absent, the row keeps the
            // visibility set in the layout file.
            focusWeixinLayout.setVisibility(View.VISIBLE);
        }
        mySettingLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mysetting); //设置
        myMallLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_mymall); //我的商城
        userCenterView = v.findViewById(R.id.ll_user_center);
        paddingView = v.findViewById(R.id.padding);
        historyLayout = (LinearLayout) v.findViewById(R.id.horizon_history); //最近观看历史

        // The unread badge is computed only for a remembered user. Otherwise it is hidden
        // outright, so no count from a previous session stays on screen.
        if (AppState.getInstance().isRemembered()) {
            updateMessageBadge();
        } else {
            newsNumText.setVisibility(View.GONE);
        }

        adInfoText = (TextView) v.findViewById(R.id.usercenter_tv_myAdInfo);
        adInfoLayout = (RelativeLayout) v.findViewById(R.id.usercenter_newlayout_myAdInfo);
        // The banner row uses the same onClick dispatcher as the other rows, but it is bound here
        // rather than in bindClickListeners.
        adInfoLayout.setOnClickListener(this);
        try {
            // Reads back the last banner list saved by requestAdBanner, so the title appears at
            // once before any network answer. A new request is still sent right after.
            String storedBannerStr = PreferencesUtils.getString(getActivity(), "sp_user_banner_name");
            if (!TextUtils.isEmpty(storedBannerStr)) {
                Type listType = new TypeToken<List<AdInitBean>>() {
                }.getType();
                // Gson rebuilds a List<AdInitBean> from the cached JSON, using the generic type
                // captured by the anonymous TypeToken. If the JSON is malformed, fromJson throws
                // and the catch below skips requestAdBanner as well.
                adList = new Gson().fromJson(storedBannerStr, listType);

                if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                    String name = adList.get(0).getTitle();
                    // A null or empty title becomes an empty string, which clears any placeholder
                    // text that the layout held.
                    if (TextUtils.isEmpty(name)) name = "";
                    adInfoText.setText(name);
                }
            }
            requestAdBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status padding is applied last, after paddingView has been found. updateStatusPadding
        // dereferences that field without a null check.
        updateStatusPadding();
    }

    /**
     * Collects messages for each code in ParamConstants.allowedCodes, plus types "0", "18", "19"
     * and "2". Each message whose status is 0 is set to 1 and written back one at a time. onClick
     * calls this before MessageActivity opens, so the next badge computation no longer counts
     * them.
     */
    public void markMessagesRead() {
        List<MessageBean> messages = new ArrayList<MessageBean>();
        for (int i = 0; i < ParamConstants.allowedCodes.size(); i++) {
            // For each code that has rows, queryByType runs three times: twice for the
            // null-and-size check and once more to add the results.
            if (messageDao.queryByType(ParamConstants.allowedCodes.get(i)) != null && messageDao.queryByType(ParamConstants.allowedCodes.get(i)).size() > 0) {
                messages.addAll(messageDao.queryByType(ParamConstants.allowedCodes.get(i)));
            }
        }
        messages.addAll(messageDao.queryByTypes(new String[]{"0", "18", "19"}));
        messages.addAll(messageDao.queryByType("2"));
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                // Only unread rows, with status 0, are changed and updated, so messages already
                // read cost no database write.
                if (messages.get(i).getStatu() == 0) {
                    messages.get(i).setStatu(1);
                    messageDao.update(messages.get(i));
                }
            }
        }
    }

    /**
     * Adds up the unread counts for type "0", type "2" and every allowed code, then shows the
     * total on the news badge. Example: {"0":3, "2":1} plus allowed codes counting 2 and 4 gives
     * 10, shown as "10". A total of 100 or more shows "...", and 0 hides the badge.
     */
    public void updateMessageBadge() {
        // Returns without changing the badge when called before onCreateView has created the DAO.
        if (messageDao == null) {
            return;
        }
        Map<String, Integer> unreadMap = messageDao.getUnreadCounts();
        int pctNum = 0;
        int orderstatusNum = 0;
        int reminderNum = 0;
        int numSum = 0;
        // When the map is not empty, it must hold keys "0" and "2", because their values are
        // unboxed straight into ints. Keys from ParamConstants.allowedCodes may be missing, and those count
        // as 0.
        if (null != unreadMap && !unreadMap.isEmpty()) {
            pctNum = unreadMap.get("0");
            orderstatusNum = unreadMap.get("2");
            for (int i = 0; i < ParamConstants.allowedCodes.size(); i++) {
                // An allowed code that is missing from the map adds 0 here instead of unboxing a
                // null Integer.
                reminderNum += unreadMap.get(ParamConstants.allowedCodes.get(i)) != null ? unreadMap
                        .get(ParamConstants.allowedCodes.get(i)) : 0;
            }
        }
        numSum = pctNum + orderstatusNum + reminderNum;
        // The 100 threshold is checked first, so large totals never reach the numeric branch. For
        // example, 150 shows "..." and not "150".
        if (numSum >= 100) {
            newsNumText.setVisibility(View.VISIBLE);
            newsNumText.setText("...");
        } else if (numSum > 0) {
            newsNumText.setVisibility(View.VISIBLE);
            newsNumText.setText(numSum + "");
        } else {
            newsNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spacer view and sets its top padding to the status-bar height stored in AppState,
     * so the header content starts below the system status bar.
     */
    public void updateStatusPadding() {
        paddingView.setVisibility(View.VISIBLE);
        LayoutUtils.setTopPadding(paddingView, AppState.getInstance().getStatusBarHeight());
    }

    /**
     * Each view bound here calls onClick, which branches on the view id. A new clickable row needs
     * both a binding here and a matching case there.
     */
    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        modifyNicknameText.setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        changePhoneText.setOnClickListener(this);
        vipCenterLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        myCouponLayout.setOnClickListener(this);
        myVipLayout.setOnClickListener(this);
        myAddressLayout.setOnClickListener(this);
        myInteractLayout.setOnClickListener(this);
        myWatchLayout.setOnClickListener(this);
        myDownloadLayout.setOnClickListener(this);
        mySubscribeLayout.setOnClickListener(this);
        myWatchEpisodesLayout.setOnClickListener(this);
        myCardActiveLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        focusWeixinLayout.setOnClickListener(this);
        mySettingLayout.setOnClickListener(this);
        myMallLayout.setOnClickListener(this);
        headingLayout.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        flowStatisticsLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
    }

    /**
     * 登录之后更新界面
     */
    private void updateLoginState(boolean needRefresh) {
        // Remembered users get the name and modify rows, and the login prompt is hidden. Other
        // users get the reverse, and their AppState user is reset. The needRefresh argument
        // decides whether the user-info request is sent even when a nickname and avatar URL are
        // already cached.
        if (AppState.getInstance().isRemembered()) {
            // Guards against calls made before initViews has run. Only the logged-in branch has
            // this guard.
            if (nameLayout == null)
                return;
            nameLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            UserBean mUserBean = AppState.getInstance().getUser();
            // Users with sub-type 14 cannot edit their nickname or password, get no group icon and
            // are shown the default logged-in avatar. No user-info, VIP or group request is sent
            // for them.
            if (mUserBean.getSubType() == 14) {
                modifyNicknameText.setVisibility(View.INVISIBLE);
                modifyPwdText.setVisibility(View.INVISIBLE);
                groupImage.setVisibility(View.GONE);
                String nickname = mUserBean.getNickName();
                if (nickname != null && !TextUtils.isEmpty(nickname)) {
                    nicknameText.setText(nickname);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_tysx_account);
                    setNicknameDrawable(drawable);
                }
                headImage.setImageResource(R.drawable.headphoto_login);
            } else {
                if ((mUserBean.getUserType() != 2 && mUserBean.getUserType() != 4)
                        || AppState.getInstance().getUser() != null
                        ) {
                    // This branch makes the password link visible, white and clickable. The else
                    // branch greys it, removes its listener and hides it.
                    modifyPwdText.setVisibility(View.VISIBLE);
                    modifyPwdText.setTextColor(context.getResources().getColor(R.color.white));
                    modifyPwdText.setOnClickListener(this);
                } else {
                    modifyPwdText.setTextColor(
                            context.getResources().getColor(R.color.gray_text_color));
                    modifyPwdText.setOnClickListener(null);
                    modifyPwdText.setVisibility(View.GONE);
                }
                modifyNicknameText.setVisibility(View.VISIBLE);
                // For users other than sub-type 14 the avatar is enabled here. onClick still
                // checks the sub-type again before opening the picker.
                headImage.setEnabled(true);

                String nickname1 = mUserBean.getNickName();
                String headUrl = PreferencesUtils.getHeadImgUrl(context); //头像
                // A missing cached nickname or avatar URL, or a requested refresh, sends the
                // user-info request, and its callback fills the views. Otherwise the cached values
                // are shown directly, and the URL is copied onto the AppState user as its thumb.
                if (TextUtils.isEmpty(nickname1) || TextUtils.isEmpty(headUrl) || needRefresh) {
                    requestUserInfo();
                } else {
                    headImage.setImage2(headUrl,false);
                    nicknameText.setText(nickname1);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_tysx_account);
                    setNicknameDrawable(drawable);
                    mUserBean.setThumb(headUrl);
                }
                // VIP status and the group icon are requested on every pass through this branch,
                // whether or not the user info came from the cache.
                requestVipStatus();
                requestGroupImage();// 集团图标请求放到个人用户登录状态下才请求，临时用户不用请求。
            }
        } else {
            nameLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);
            myOrderNumText.setVisibility(View.GONE);
            tempVipEndTimeText.setVisibility(View.GONE);
            groupImage.setVisibility(View.GONE);
            myCouponNewIconText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            // Leaving the logged-in state clears the user held in AppState as well as the
            // views.
            AppState.getInstance().resetUser();
            // Shows the not-logged-in text where the nickname would be and clears the avatar
            // image.
            nicknameText.setText(context.getString(R.string.user_center_un_login));
            headImage.setImage(null);
        }


        LinearLayout mark_parent = (LinearLayout) getActivity().findViewById(R.id.usercenter_newlayout_mark_parent);

        LinearLayout layTop = (LinearLayout) getActivity().findViewById(R.id.lay_center_top);
        View view = getActivity().findViewById(R.id.user_center_line_ten);
    }

    private void requestTempVipInfo() {
        requestManager.queryTempVipInfo(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                // The response is cast to ResponseInfo<VipTEMPBean> without a check. Any other
                // runtime type would throw ClassCastException here, inside the callback.
                handleTempVipInfo(requestCode, (ResponseInfo<VipTEMPBean>) response);
            }

            public void handleTempVipInfo(int requestCode,
                                          ResponseInfo<VipTEMPBean> response) {
                // Nothing changes unless the info has isfreeTrail equal to 1 and an end date. On
                // these early returns the end-time label keeps whatever state it had before.
                if (response == null || response.getInfo() == null
                        || response.getInfo().getIsfreeTrail() != 1
                        || response.getInfo().getPend() == null) {
                    return;
                }
                // The end time is formatted as yyyy-MM-dd. That same string is what isBeforeNow
                // checks and what the label shows.
                String endTime = TimeUtils.formatDate("yyyy-MM-dd", response
                        .getInfo().getPend());
                // An end date already in the past hides the label, so an expired trial shows no
                // date.
                if (TimeUtils.isBeforeNow(endTime)) {
                    tempVipEndTimeText.setVisibility(View.GONE);
                    return;
                }

                // isAdded guards getResources, which needs an attached fragment. The answer can
                // arrive after the user has left the page.
                if (isAdded()) {
                    tempVipEndTimeText.setVisibility(View.VISIBLE);
                    tempVipEndTimeText.setText(String.format(getResources()
                            .getString(R.string.user_center_tempvip_endtime), endTime));
                }

            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // A failure hides the label and logs the request code, error cause and message.
                // This assumes the failure Response passed in is not null.
                tempVipEndTimeText.setVisibility(View.GONE);
                LogUtil.debug(TAG, "requestCode = %d , response.getErrorCause() is %s , response.getMsg() is %s .",
                        requestCode, response.getErrorCause(), response.getMsg());
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum size is
     * used as the bounds. A null argument removes the left icon, which is how logout clears it.
     */
    private void setNicknameDrawable(Drawable nicknameDrawable) {

        if (nicknameDrawable != null) {
            nicknameDrawable.setBounds(0, 0, nicknameDrawable.getMinimumWidth(), nicknameDrawable.getMinimumHeight());
        }
        nicknameText.setCompoundDrawables(nicknameDrawable, null, null, null);
    }

    /**
     * Asks the server for the nickname and avatar URLs. On success they are painted and saved to
     * preferences. On failure the stored nickname and the default avatar are shown, along with a
     * toast.
     */
    private void requestUserInfo() {
        requestManager.queryUserInfo(new RequestListener() {

                                           @Override
                                           public void onPreRequest(int requestCode) {
                                           }

                                           @Override
                                           public void onAfterRequest(int requestCode, Object response) {
                                               handleAfterUserInfo(requestCode, (UserInfoEntity) response);
                                           }

                                           @SuppressLint("NewApi")
                                           @Override
                                           public void onRequestSuccess(int requestCode, Object response) {
                                               // The response is cast to UserInfoEntity without a
                                               // check before it is handed to handleUserInfo.
                                               handleUserInfo(requestCode, (UserInfoEntity) response);
                                           }

                                           @SuppressLint("NewApi")
                                           public void handleUserInfo(int requestCode, UserInfoEntity response) {
                                               // Requires code 0 and an attached fragment. In any
                                               // other case the views keep what they showed before.
                                               if (response != null && response.getCode() == 0
                                                       && isAdded()) {
                                                   String headUrl = PreferencesUtils.getHeadImgUrl(context);
                                                   String nickName = response.getNickname();
                                                   // For a user with a non-empty access token, a
                                                   // non-empty server nickname that differs from the
                                                   // stored one is replaced by the stored one. Example:
                                                   // server "abc" and stored "abd" give "abd". If the
                                                   // stored value is empty, the result is empty and the
                                                   // fallback below applies.
                                                   if (AppState.getInstance().getUser() != null && AppState.getInstance().getUser().getAccountInfo() != null
                                                           && !TextUtils.isEmpty(AppState.getInstance().getUser().getAccountInfo().accessToken)) {
                                                       String nickName_json = PreferencesUtils.getNickname(getActivity());
                                                       if(!TextUtils.isEmpty(nickName) && !nickName.equals(nickName_json)) {
                                                           nickName = nickName_json;
                                                       }
                                                   }
                                                   ArrayList<String> headUrls = response.getHeadUrl();
                                                   // A URL list is used only if it has exactly five
                                                   // entries, and then the entry at index 2 is taken. A
                                                   // null list or a list of any other size keeps the
                                                   // URL already in preferences.
                                                   if (headUrls == null) {
                                                   } else if (headUrls.size() != 5) {
                                                   } else {
                                                       headUrl = headUrls.get(2);
                                                   }
                                                   // A null URL shows the bundled logged-in default
                                                   // avatar instead of loading a remote image.
                                                   if (headUrl != null) {

                                                       headImage.setImage(headUrl);
                                                   } else {
                                                       headImage.setImageDrawable(getResources().getDrawable(R.drawable.headphoto_login));
                                                   }
                                                   // The AppState user's thumb follows the displayed
                                                   // URL, so other screens reading the user see the
                                                   // same avatar.
                                                   if (AppState.getInstance().getUser() != null) {
                                                       AppState.getInstance().getUser()
                                                               .setThumb(headUrl);
                                                   }

                                                   // An empty nickname falls back to the stored one,
                                                   // shown without a prefix. A non-empty nickname is
                                                   // shown after the user_center_nickname string.
                                                   if (TextUtils.isEmpty(nickName)) {
                                                       nicknameText.setText(PreferencesUtils.getNickname(context));
                                                   } else {
                                                       nicknameText.setText(context.getString(R.string.user_center_nickname)
                                                               + nickName);
                                                   }
                                                   Drawable drawable = context
                                                           .getResources()
                                                           .getDrawable(
                                                                   R.drawable.icon_tysx_account);
                                                   setNicknameDrawable(drawable);
                                                   PreferencesUtils.saveNickname(context,
                                                           nickName);

                                                   // The saved URL is what updateLoginState reads next
                                                   // time when it decides whether a request is needed
                                                   // at all.
                                                   PreferencesUtils.saveHeadImgUrl(context,
                                                           headUrl);
                                               }
                                           }

                                           public void handleAfterUserInfo(int requestCode, UserInfoEntity response) {
                                           }

                                           @SuppressLint("NewApi")
                                           @Override
                                           public void onRequestFail(int requestCode, Response response) {

                                               // On failure the default avatar is set as the view's
                                               // background, not its image. The previously stored
                                               // nickname is shown with the account icon.
                                               if (isAdded()) {
                                                   headImage.setBackground(getResources()
                                                           .getDrawable(R.drawable.headphoto_login));
                                                   String prevNicknameString = PreferencesUtils
                                                           .getNickname(context);
                                                   nicknameText.setText(prevNicknameString);
                                                   Drawable drawable = context
                                                           .getResources()
                                                           .getDrawable(
                                                                   R.drawable.icon_tysx_account);
                                                   setNicknameDrawable(drawable);
                                                   new MessageToast(context).show(context.getString(R.string.query_userinfo_fail),
                                                           Toast.LENGTH_SHORT);

                                               }

                                           }

                                           @Override
                                           public void onRequestCancel(int requedtCode) {
                                           }

                                       }
        );
    }

    /**
     * Asks for the VIP state and shows it through the VIP icon and the end-time label. It then
     * stores the state on the AppState user as its VIP flag.
     */
    private void requestVipStatus() {
        try {
            requestManager.queryFourGVipInfo(new RequestCallback() {
                                                @Override
                                                public void onRequestSuccess(int requestCode, Object response) {
                                                    handleFourGInfo(requestCode, (FourGBean) response);
                                                }

                                                public void handleFourGInfo(int requestCode, FourGBean response) {
                                                    try {
                                                        if (response.getCode() == 0) {
                                                            // Value 1 shows the VIP icon and an end-time label,
                                                            // value 2 hides the icon but shows the end time, and
                                                            // any other value hides both. For value 1, an end
                                                            // time that TimeUtils.isMonthVip accepts shows the
                                                            // monthly label instead of a date, and an empty end
                                                            // time hides the label.
                                                            switch (response.getInfo().getIsFourGVIP()) {
                                                                case 1: // 是vip
                                                                    vipIcon.setVisibility(View.VISIBLE);
                                                                    vipIcon.setImageResource(R.drawable.vip);
                                                                    if (TextUtils.isEmpty(response.getInfo().getEffectiveEndTime())) {
                                                                        tempVipEndTimeText.setVisibility(View.GONE);
                                                                    } else {
                                                                        tempVipEndTimeText.setVisibility(View.VISIBLE);
                                                                        if (TimeUtils.isMonthVip(response.getInfo().getEffectiveEndTime())) {
                                                                            tempVipEndTimeText.setText(getResources().getString(R.string.user_center_monthvip));
                                                                        } else {
                                                                            tempVipEndTimeText.setText(String.format(getResources()
                                                                                            .getString(R.string.user_center_tempvip_endtime),
                                                                                    TimeUtils.formatEndTime(response.getInfo().getEffectiveEndTime())));

                                                                        }
                                                                    }
                                                                    break;
                                                                case 2: // 临时vip
                                                                    vipIcon.setVisibility(View.GONE);
                                                                    tempVipEndTimeText.setVisibility(View.VISIBLE);
                                                                    tempVipEndTimeText.setText(String.format(getResources()
                                                                                    .getString(R.string.user_center_tempvip_endtime),
                                                                            TimeUtils.formatEndTime(response.getInfo().getEffectiveEndTime())));
                                                                    break;
                                                                default: // 非VIP用户
                                                                    vipIcon.setVisibility(View.GONE);
                                                                    tempVipEndTimeText.setVisibility(View.GONE);
                                                                    break;
                                                            }
                                                            // The flag is written only when the code is 0. An
                                                            // exception along the way, such as null info or no
                                                            // AppState user, is printed, and the views already
                                                            // changed stay as they are.
                                                            AppState.getInstance().getUser().setVipflag(response.getInfo().getIsFourGVIP());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onRequestFail(int requestCode, Response response) {
                                                    // A failed request hides only the icon. The end-time
                                                    // label keeps whatever the last success or the login
                                                    // branch left.
                                                    vipIcon.setVisibility(View.GONE);
                                                }

                                            }
            );
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 裁剪头像
     */
    private void startCropActivity(Intent data, int type) {
        // Passes a camera or gallery pick to the crop screen, which returns under
        // REQUEST_CROP_IMAGE. A gallery pick passes the returned URI, and a camera shot passes the
        // picker's photo file path. Any exception, such as null data from the gallery, shows the
        // crop error toast instead.
        try {

            Intent intent = new Intent(getActivity(), ModifyCropNewActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt(HEAD_IMAGE_TYPE_KEY, type);
            if (REQUEST_GALLERY_IMAGE == type) {
                mBundle.putParcelable(HEAD_IMAGE_URI_KEY, data.getData());
            } else if (REQUEST_CAMERA_IMAGE == type) {
                mBundle.putString(HEAD_IMAGE_PATH_KEY, photoPicker.getPhotoFile().getAbsolutePath());
            }
            intent.putExtras(mBundle);
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.crop_headimg_error), Toast.LENGTH_LONG).show();
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        // Clears the user-updated flag held in AppState.
        AppState.getInstance().setUserUpdated(false);
    }

    /**
     * Registers the receiver on the context from StateViewManager, so the registration belongs to
     * that context rather than to this fragment's lifecycle.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.user.refresh.user.center");
        context.registerReceiver(this.refreshReceiver, filter);
    }

    /**
     * Ends the session. It stops any floating player, sends the logout request and, without
     * waiting for the answer, opens the login screen for a result and clears the held record. Only
     * an answer with code 0 wipes the stored account data.
     */
    private void logout() {
        // A second tap inside the double-click window is logged and ignored, so two logout
        // requests cannot be sent together.
        if (CommonUtils.isDoubleClick()) {
            LogUtils.d(TAG, "点击过快，无效！！");
            return;
        }

        // 正在小窗口播放时，先关闭小窗口
        if (CommonUtils.isTysxServiceRunning(context)) {
            // Floating playback is turned off before the service is stopped and the player
            // released. The small window therefore does not keep playing after the account
            // changes.
            AppState.getInstance().setFloatingEnabled(false);
            Intent mIntent = new Intent(context, FloatingWindowService.class);
            context.stopService(mIntent);

            MediaPlayerManager mPlayer = MediaPlayerManager.getInstance(context);
            mPlayer.release();
        }
        userAccountRequest = new LoginImpl();
        userAccountRequest.logout(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object response) {

                handleLogoutResponse(requestCode, (Response) response);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // Failure code 926 gets no dialog. Any other non-null failure shows the server
                // message and code through the error_no_refresh template, with an OK button.
                if (response != null && response.getCode() != 926) {
                    new MessageToast(UserCenterFragment_old.this.context)
                            .show(
                                    UserCenterFragment_old.this.context
                                            .getString(R.string.dialog_title_error),
                                    StringUtils
                                            .format(
                                                    UserCenterFragment_old.this.context
                                                            .getString(R.string.error_no_refresh),
                                                    response.getMsg(),
                                                    response.getCode()),
                                    UserCenterFragment_old.this.context
                                            .getString(R.string.ok),
                                    null);
                }
            }

            public void handleLogoutResponse(int requestCode, Response response) {
                // Wipes the session in order: push tags and alias, then the login and VIP flags,
                // then token, id, group, phone, name and avatar in preferences. After that come
                // the logged-out marker, the last record id, the nickname, the server config and
                // user status 0.
                if (response != null && response.getCode() == 0) {
                    markNumberText.setVisibility(View.GONE);
                    // The integers given to cleanTags and deleteAlias are JPush sequence numbers,
                    // which come back in JPush's callbacks to tell the two operations apart.
                    JPushInterface.cleanTags(context, 2);
                    JPushInterface.deleteAlias(context, 3);
                    AppState.getInstance().setRemembered(false);
                    AppState.getInstance().setVip(false);
                    PreferencesUtils.saveHeadImgUrl(context, null);
                    PreferencesUtils.saveAccessToken(StateViewManager.getInstance().getContext(), "");
                    PreferencesUtils.saveUserId(StateViewManager.getInstance().getContext(), "");
                    PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(), 0);
                    PreferencesUtils.savePhone(StateViewManager.getInstance().getContext(), "");
                    PreferencesUtils.saveUserName(StateViewManager.getInstance().getContext(), "");
                    PreferencesUtils.setLoggedOut(true);
                    AppState.getInstance().setLastRecordId((String) null);
                    if (isAdded()) {
                        new MessageToast(context).show(getResources().getString(R.string.user_center_cancel_success),
                                Toast.LENGTH_SHORT
                        );
                    }
                    // Removes the account icon from the nickname by passing null drawables.
                    setNicknameDrawable(null);
                    if (AppState.getInstance().getUser() != null) {
                        // The account-level logout uses the same LoginImpl and is sent only while
                        // AppState still holds a user object.
                        userAccountRequest.logoutAccount(null);
                    }
                    ServerConfig.getInstance().reset();
                    PreferencesUtils.saveNickname(getActivity(), "");
                    PreferencesUtils.saveHeadImgUrl(getActivity(), "");
                    AppState.getInstance().setUserStatus(0);
                }
            }
        });

        // Runs right after the request is queued, so the login screen opens whether the logout
        // succeeds or fails.
        startActivityForResult(new Intent(context, LoginAndRegisterActivity.class), LOGIN_REQUEST_CODE);
        tempVipEndTimeText.setVisibility(View.GONE);

		// The held playback record is also cleared immediately, before any server answer.
		AppState.getInstance().setRecord((Record) null);
    }

    private void checkCameraPermission() {
        // 用户登录才有修改头像的功能
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int storgePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 先用 checkSelfPermission 查询改权限是否已经有授权
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storgePermission == PackageManager.PERMISSION_GRANTED) {
            openPhotoPicker();
        } else {
            ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
            ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 104);
        }
    }

    /**
     * 权限回调
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions) {
            // Checks both permissions again after the dialog instead of reading the result arrays,
            // so granting only one of them opens nothing.
            switch (requestCode) {
                case 104:
                    if (CommonUtils.hasPermission(Manifest.permission.CAMERA, getActivity())) {
                        if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity())) {
                            openPhotoPicker();
                        }
                    }
                    break;
            }
        }
    };

    private void openPhotoPicker() {
        // Builds the popup again only if the field is null, then shows it.
        if (photoPicker == null) {
            photoPicker = new AvatarPickerPopup(getActivity(), this);
        }
        photoPicker.show();
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view id. Rows that need an account check AppState's remembered
        // flag and open the login screen when it is off, mostly for a LOGIN_REQUEST_CODE result
        // with a fromUserCenter extra. Web rows open InteractiveDetailActivity with a url made
        // from the server base URL plus a path, and a title.
        switch (v.getId()) {
            // 登陆注册
            case R.id.usercenter_newlayout_tv_login:
                // Adds an action report with id 47 to ActionReportManager's list before moving to
                // login.
                ActionReport actionReport = new ActionReport(47, null);
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                break;
            // 修改昵称
            case R.id.usercenter_newlayout_tv_modify_nickname:
                startActivityForResult(new Intent(context, ModifyNicknameActivity.class), REQUEST_NICKNAME);
                break;
            // 修改密码
            case R.id.usercenter_newlayout_tv_modify_pwd:
                startActivity(new Intent(context, ModifyPasswordActivity.class));
                break;
            // 更换手机
            case R.id.usercenter_newlayout_tv_change_phone:
                // Changing the phone is done by logging out. needRefresh is set so that user info
                // is fetched again after the next login.
                needRefresh = true;
                logout();
                break;
            // 会员中心
            case R.id.usercenter_newlayout_vip_center:
                Intent vipCenterIntent = new Intent(getActivity(), InteractiveDetailActivity.class);
                vipCenterIntent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/csite/tysx/uc/tysx-vip-center");
                vipCenterIntent.putExtra("title", getString(R.string.user_center_law_declara));
                startActivity(vipCenterIntent);
                break;
            case R.id.usercenter_newlayout_ll_name:
                // Needs a user with account info, because the background thread reads its access
                // token.
                if (AppState.getInstance().getUser() == null || AppState.getInstance().getUser().getAccountInfo() == null) {
                    return;
                }
                // The CtAuth init and account-page calls run on a new thread. A result of -7001 in
                // the callback starts the same logout path as changing the phone.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String token = AppState.getInstance().getUser().getAccountInfo().accessToken;
                        CtAuth ctAuth = CtAuth.getInstance();
                        ctAuth.init(context, LoginImpl.getAppKey());
                        ctAuth.openMyPageActivity(getActivity(), token, new CtListener() {
                            @Override
                            public void onCallBack(JSONObject jsonObject) {
                                if (-7001 == jsonObject.optInt("result")) {
                                    needRefresh = true;
                                    logout();
                                }
                            }
                        });
                    }
                }).start();
                break;
            // 头像点击事件
            case R.id.user_center_headimg:
                if (AppState.getInstance().isRemembered()) {
                    // A tap on the avatar by a sub-type 14 user does nothing.
                    if (AppState.getInstance().getUser().getSubType() != 14) {
                        checkCameraPermission();
                    }
                } else {
                    Intent login_intent = new Intent(context, LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            // Starts login without a request code, so coming back from it never reaches
            // onActivityResult. The refresh still comes from onResume.
            case R.id.user_center_heading_ll:
                if (!AppState.getInstance().isRemembered()) {
                    Intent login_intent = new Intent(context, LoginAndRegisterActivity.class);
                    startActivity(login_intent);
                }
                break;
            // 搜索图标
            case R.id.usercenter_search:
                // Adds action report 42 and a BI event before opening search.
                ActionReport actionReport1 = new ActionReport(42, null);
                ActionReportManager.getInstance().getActionReports().add(actionReport1);
                //大数据统计分析引擎埋点
                BiAgent.onEvent(getActivity() , "loading_search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.usercenter_newlayout_favorite: // 我的收藏
                if (AppState.getInstance().isRemembered()) {
                    Intent favorite_intent = new Intent();
                    favorite_intent.putExtra("favorite_record_title", 1);
                    favorite_intent.setClass(context, FavoriteWatchRecordActivity.class);
                    startActivity(favorite_intent);
                } else {
                    Intent login_intent = new Intent(context, LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_focus: // 我的成长值
                startActivity(new Intent(context, VBeanActivity.class));
                break;
            case R.id.usercenter_newlayout_mark: //积分
                Intent mark_intent = new Intent(context, InteractiveDetailActivity.class);
                mark_intent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/csite/tysx/site/vscore");
                mark_intent.putExtra("title", getString(R.string.user_center_mark));
                startActivity(mark_intent);
                break;

            case R.id.usercenter_newlayout_myAdInfo: //广告banner位
                // Uses the first banner of whichever list was loaded last, from the cache or the
                // network. An empty list, a missing list or a null first entry makes the tap do
                // nothing.
                if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                    ((AdInitBean) adList.get(0)).dealWithClickType(getActivity());
                }
                break;

            case R.id.usercenter_newlayout_news: // 我的消息
                Bundle bundle = new Bundle();
                bundle.putString("fromUserCenter", "fromUserCenter");
                if (AppState.getInstance().isRemembered()) {
                    // Messages are marked read before MessageActivity starts, so the badge no
                    // longer counts them when the page refreshes on return.
                    markMessagesRead();
                    startActivity(new Intent(context, MessageActivity.class));
                    ActionReport actionReport2 = new ActionReport(35, null);
                    ActionReportManager.getInstance().getActionReports().add(actionReport2);
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter",
                            "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_myaccount: // 我的账户
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, MyAccountActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                }
                break;
            case R.id.usercenter_newlayout_myorder: // 我的订单
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context,
                            PersonalMyOrderActivity.class));
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter",
                            "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_mycoupon: // 我的优惠券
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, CouponsActivity.class).putExtra("isFromUserCenter", true));
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_myvip: // 我的VIP
                if (AppState.getInstance().isRemembered()) {
                    if (AppState.getInstance().getUser().getSubType() == 14) {
                        new MessageToast(context).show(getResources().getString(R.string.user_center_tempaccount_tip),
                                Toast.LENGTH_SHORT
                        );
                        startActivity(new Intent(context, AKeyRegisterActivity.class));
                    } else {
                        // The VIP state passed on is read from the icon's visibility, which
                        // reflects the last requestVipStatus answer.
                        boolean isVip = vipIcon.getVisibility() == View.VISIBLE;
                        startActivity(new Intent(context,
                                VipCouponsActivity.class).putExtra("isFromUserCenter", true).putExtra("isVip", isVip));
                    }
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_myaddress: // 我的配送地址
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, DeliveryAddressActivity.class));
                } else {
                    startActivity(new Intent(context, LoginAndRegisterActivity.class));
                }
                break;
            case R.id.usercenter_newlayout_myinteract: // 我的互动
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, InteractionRecordActivity.class));
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter",
                            "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_mywatch: // 我的浏览记录
                Intent watch_intent = new Intent();
                watch_intent.putExtra("favorite_record_title", 2);
                watch_intent.setClass(context, FavoriteWatchRecordActivity.class);
                startActivity(watch_intent);
                break;
            case R.id.usercenter_newlayout_mydownload: // 我的离线下载
                Intent download_intent = new Intent();
                download_intent.setClass(context, OffLineActivity.class);
                startActivity(download_intent);
                break;
            case R.id.usercenter_newlayout_mysubscribe: // 我的预约
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, MySubscribeActivity.class));
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_mywatchepisodes: // 我的追剧
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, MyWatchEpisodesActivity.class));
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    login_intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(login_intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.usercenter_newlayout_mycardactive: // 我的卡激活
                if (AppState.getInstance().isRemembered()) {
                    Intent cardactive_intent = new Intent();
                    // Sub-type 14 users are sent to AKeyRegisterActivity with the temp-account
                    // toast instead of the card-activation page.
                    if (AppState.getInstance().getUser().getSubType() != 14) {
                        cardactive_intent.setComponent(new ComponentName(context, InteractiveDetailActivity.class));
                        cardactive_intent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/csite/tysx/uc/cardactivate");
                        cardactive_intent.putExtra("title", getString(R.string.user_center_my_cardactive));
                    } else {
                        cardactive_intent.setComponent(new ComponentName(context, AKeyRegisterActivity.class));
                        new MessageToast(context).show(getResources().getString(R.string.user_center_tempaccount_tip),
                                Toast.LENGTH_SHORT);
                    }
                    startActivity(cardactive_intent);
                } else {
                    Intent login_intent = new Intent(context,
                            LoginAndRegisterActivity.class);
                    startActivity(login_intent);
                }
                break;
            // 我的设置
            case R.id.usercenter_newlayout_mysetting: // 系统设置
                startActivity(new Intent(context, SystemSettingActivity.class));
                break;
            // 我的商城
            case R.id.usercenter_newlayout_mymall:
                Intent myMallIntent = new Intent(context, InteractiveDetailActivity.class);
                myMallIntent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/csite/tysx/spage/myego");
                myMallIntent.putExtra("title", getString(R.string.user_center_mymall));
                startActivity(myMallIntent);
                break;
            case R.id.usercenter_newlayout_customer_service: // 在线客服
                Intent customerServiceIntent = new Intent(context, InteractiveDetailActivity.class);
                customerServiceIntent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/csite/tysx/uc/service");
                customerServiceIntent.putExtra("title", getString(R.string.user_center_customer_service));
                startActivity(customerServiceIntent);
                break;
            // 关注公众号
            case R.id.usercenter_newlayout_focus_weixin:
                Intent followAccountIntent = new Intent(context, InteractiveDetailActivity.class);
                followAccountIntent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/2017/09/weixin/index.html");
                followAccountIntent.putExtra("title", getString(R.string.user_center_focus_public));
                startActivity(followAccountIntent);
                break;
            case R.id.usercenter_newlayout_flow_statistics: // 免流量
                if (!AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(context, LoginAndRegisterActivity.class));
                } else {
                    Intent flow_intent = new Intent(context, InteractiveDetailActivity.class);
                    flow_intent.putExtra("url", ServerConfig.getInstance().getBaseUrl() + "/zt/default/orderflow");
                    flow_intent.putExtra("title", getString(R.string.user_center_flow_statistics));
                    startActivity(flow_intent);
                }
                break;
        }
    }

    /**
     * Banner list used by initViews, requestAdBanner and the banner click. The cache read or each
     * successful request replaces it as a whole.
     */
    private List<AdInitBean> adList = null;
    /**
     * Created on the first requestAdBanner call and reused for later ones.
     */
    private StaticDataListener adRequest = null;
    /**
     * Zone code sent with each banner request. requestAdBanner returns early if it is empty.
     */
    private final String adZoneCode = "ZN100961";

    @Override
    public void onPause() {
        super.onPause();
        // On pause, the values 82 and 123 are appended to AppState's pending-request list, the
        // same list to which requestGroupImage adds its request objects.
        AppState.getInstance().getPendingRequests().add(82);
        AppState.getInstance().getPendingRequests().add(123);
    }

    /**
     * 0 on the first resume, so the page fills at once. After the first refresh it becomes 500, so
     * later resumes wait half a second before refreshing.
     */
    private int refreshDelay = 0;        // 用户中心刷新延时

    @Override
    public void onResume() {
        super.onResume();

        // While the page is hidden, resuming leaves the views as they are and posts no refresh.
        if (!isHidden()) {
            // The post can fire after the fragment has been detached, so isAdded is checked before
            // any view is touched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    refreshUserCenter();
                    refreshDelay = 500;
                }
            }, refreshDelay);
        }
    }

    /**
     * 刷新用户中心
     */
    public void refreshUserCenter() {
        // Updates the login views first. For a remembered user it then updates the badge and, for
        // sub-types other than 14, the points. History is loaded or cleared last. needRefresh is
        // read when this method is called, not when the refresh was posted.
        updateLoginState(needRefresh);
        if (AppState.getInstance().isRemembered()) {
            updateMessageBadge();
            if (AppState.getInstance().getUser().getSubType() != 14) {
                requestUserIntegral();
            }
        } else {
            newsNumText.setVisibility(View.GONE);
        }
        loadHistoryIfLoggedIn();
    }

    public void loadHistoryIfLoggedIn() {
        // History needs both the remembered flag and a non-empty stored user id. Otherwise the row
        // is emptied and hidden.
        if (AppState.getInstance().isRemembered() && !TextUtils.isEmpty(PreferencesUtils.getUserId(StateViewManager.getInstance().getContext()))) {
            requestViewHistory();
        } else {
            if (historyLayout != null) {
                historyLayout.removeAllViews();
                historyLayout.setVisibility(View.GONE);
            }
        }
    }

    private void requestViewHistory() {
        VideoDataRequester historyRequester = new VideoDataRequester();
        // Passes "0" and "40" together with the field names to return. The callback shows at most
        // five entries from the answer.
        historyRequester.queryHistory("0", "40", new String[]{"length", "himgM8", "categoryId", "contenttype", "indexid", "productId", "parentId"}
                , new RequestCallback() {
                    @Override
                    public void onPreRequest(int requestCode) {

                    }

                    @Override
                    public void onRequestSuccess(int requestCode, Object response) {
                        handleHistory(requestCode, (BaseEntity<List<HistoryBean>>) response);
                    }

                    public void handleHistory(int requestCode, BaseEntity<List<HistoryBean>> response) {
                        // A null answer or an empty list empties and hides the row.
                        if (null == response || ListUtils.isEmpty(response.getInfo()) || response.getInfo().size() == 0) {
                            historyLayout.removeAllViews();
                            historyLayout.setVisibility(View.GONE);
                        } else {
                            historyLayout.setVisibility(View.VISIBLE);
                            // Old entries are removed before new ones are added, so a repeated
                            // refresh does not stack duplicates.
                            historyLayout.removeAllViews();
                            int index = 0;
                            for (int i = 0; i < response.getInfo().size(); i++) {
                                HistoryBean item = response.getInfo().get(i);
                                // Only items with content type "1" are shown, up to five. Example:
                                // with types 1,3,1,1,1,1,1 the second item is skipped and items 1,
                                // 3, 4, 5 and 6 are added. When the loop reaches the seventh item
                                // the index is already 5, so it stops.
                                if (!"1".equals(item.getContentType())) {
                                    continue;
                                }
                                // The limit is checked after the type filter, so skipped items
                                // never count toward the five.
                                if (index == 5) {
                                    break;
                                }
                                index++;
                                ItemViewHistory history = new ItemViewHistory(context);
                                history.setUI(item);
                                historyLayout.addView(history);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        // A failure hides the row rather than leaving an older list on screen.
                        historyLayout.removeAllViews();
                        historyLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page becomes visible and the user tab is checked in LoadingActivity, points are
        // requested again for remembered users other than sub-type 14. The host has to be a
        // LoadingActivity for the cast.
        if (!hidden) {
            if (null != getActivity() && ((LoadingActivity) getActivity()).tabGroup != null
                    && ((LoadingActivity) getActivity()).tabGroup.getCheckedRadioButtonId() == R.id.tab_user) {
                if (AppState.getInstance().isRemembered() && AppState.getInstance().getUser().getSubType() != 14) {// 获取用户积分
                    requestUserIntegral();
                }
            }
        }
    }

    private void requestUserIntegral() {
        // Shows the points total when the code is 0 and hides the number on failure. An answer
        // with any other code leaves the number as it was.
        requestManager.queryIntegral(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                handleIntegral(requestCode, (UserIntegral) response);
            }

            public void handleIntegral(int requestCode, UserIntegral response) {
                if (response.getCode() == 0) {
                    markNumberText.setText(response.getInfo().getTotal());
                    markNumberText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                markNumberText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the request code first. Camera and gallery results with RESULT_OK go to the
        // crop screen, and a successful crop or any nickname result repaints the login views.
        // RESULT_NO_REFRESH is checked only when the request code matched none of these, such as a
        // login result, and then it stops the next updateLoginState from forcing a user-info
        // request.
        if (requestCode == REQUEST_CAMERA_IMAGE) { // 相机拍摄
            if (Activity.RESULT_OK == resultCode) {
                startCropActivity(data, requestCode);
            }
        } else if (requestCode == REQUEST_GALLERY_IMAGE) { // 相册获取
            if (Activity.RESULT_OK == resultCode) {
                startCropActivity(data, requestCode);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            if (Activity.RESULT_OK == resultCode) {
                updateLoginState(needRefresh);

            }

        } else if (requestCode == REQUEST_NICKNAME) {
            // Runs for any nickname result code, including a cancel.
            updateLoginState(needRefresh);

        } else if (resultCode == RESULT_NO_REFRESH) {
            needRefresh = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 请求集团图标
     */
    private void requestGroupImage() {
        // Builds a GroupBean request for the stored user id with the value 2. The group image is
        // shown only when code 0, info and a non-empty URL all come back; otherwise it is hidden.
        ApiRequest<GroupBean> task = new ApiRequest<GroupBean>(new ApiRequest.ResponseListener<GroupBean>() {
            @Override
            public void responseSuccess(GroupBean response) {
                handleGroupInfo(response);
            }

            public void handleGroupInfo(GroupBean response) {
                if (response != null && response.getCode() == 0 && response.getInfo() != null) {
                    groupImage.setVisibility(View.VISIBLE);
                    GroupBean.InfoBean infoBean = response.getInfo();
                    if (!StringUtils.isEmpty(infoBean.getGroupImgUrl())) {
                        groupImage.setImage(infoBean.getGroupImgUrl());
                    } else {
                        groupImage.setVisibility(View.GONE);
                    }
                } else {
                    groupImage.setVisibility(View.GONE);
                }
                // The name row is checked again after the group image changes visibility, because
                // its width decides whether the nickname has to shrink.
                adjustNicknameLayout();
            }

            @Override
            public void responseError(Response response) {

                // An error hides the image, but it does not call adjustNicknameLayout.
                groupImage.setVisibility(View.GONE);
            }
        });

        // createRequest receives the query built by HttpRequestBuilder and a TypeToken that tells
        // it to parse a GroupBean. The object it returns is what goes into the pending list.
        Object pendingRequest_obj = task.createRequest(HttpRequestBuilder.getInstance()
                .queryUserGroup(PreferencesUtils.getUserId(StateViewManager.getInstance().getContext()), 2), new TypeToken<GroupBean>() {
        });
        // The pending request is added to AppState's pending requests so that it can be tracked
        // after the fragment goes away.
        AppState.getInstance().getPendingRequests().add(pendingRequest_obj);
    }

    // 调整 用户中心 用户名长度超长的时候 显示效果
    private void adjustNicknameLayout() {
        // Waits for the next layout pass, then compares widths. Example: a row of 300, a nickname
        // of 250, a VIP icon of 40 and a group image of 30 give 320, which is at least 300. With
        // 12 characters the nickname gets width 0 and weight 1, so it shrinks to fit. If the row
        // is wide enough or the nickname has fewer than 11 characters, wrap_content is restored.
        final ViewTreeObserver observer = nameLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the layout pass that setLayoutParams
                // triggers does not run it again.
                observer.removeOnGlobalLayoutListener(this);
                int llWidth = nameLayout.getWidth();
                int nicknameWidth = nicknameText.getWidth();
                int vipWidth = vipIcon.getWidth();
                int groupWidth = groupImage.getWidth();
                int nicknameLength = nicknameText.length();
                if (nicknameWidth + vipWidth + groupWidth >= llWidth && nicknameLength >= 11) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    nicknameText.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nicknameText.setLayoutParams(params);
                }
            }


        });
    }

    public void requestAdBanner() {
        // Requests the banner zone only when the zone code is set and NetworkUtil reports a
        // non-negative network type. On success the first banner's title is shown and the whole
        // list is cached as JSON for initViews to read on the next start.
        if (StringUtils.isEmpty(adZoneCode)) {
            return;
        }
        int networkTypeId = NetworkUtil.getNetworkType();
        if (networkTypeId < 0) {
            return;
        }
        if (adRequest == null) {
            adRequest = new StaticDataRepository();
        }
        adRequest.loadAdWithParams(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                // The response is cast to AdResponse<List<AdInitBean>> without a check before it
                // is handled.
                handleAdResponse(requestCode, (AdResponse<List<AdInitBean>>) response);
            }

            public void handleAdResponse(int requestCode, AdResponse<List<AdInitBean>> adResponse) {
                //广告请求
                if (adResponse == null || adResponse.getZoneList() == null) {
                    // A null response or a null zone list keeps the previous list and title.
                    return;
                }
                // The list is replaced even when it is empty, in which case the banner click then
                // does nothing and the old title stays.
                adList = adResponse.getZoneList();

                if (adList != null && adList.size() > 0) {
                    if (adList.get(0) != null) {
                        String name = adList.get(0).getTitle();
                        if (TextUtils.isEmpty(name)) name = "";
                        adInfoText.setText(name);
                        // The list is saved only when its first entry exists, so a list whose
                        // first entry is null is not written to the cache.
                        String jsonString = new Gson().toJson(adList);
                        PreferencesUtils.saveString(getActivity(), "sp_user_banner_name", jsonString);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
            }
        }, adZoneCode, null, null);
    }

}
