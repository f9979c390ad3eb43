/*
 * Drives the user-center tab. onCreateView inflates the layout, initViews looks up the views, and
 * every click goes to onClick, which opens a feature screen or, for a signed-out user, the login
 * screen. Each onResume posts refreshUserCenter on uiHandler; it shows the signed-in or signed-out
 * header from AppState, counts unread messages from the local MessageDao, and starts the
 * user-info, VIP, group, points and history requests, whose callbacks write straight into the view
 * fields. The needRefresh flag is shared by the click handlers, onActivityResult and
 * refreshUserInfo, and decides whether the profile is fetched again or read from preferences.
 * Changing the avatar runs from the camera permission check through the picker popup and
 * onActivityResult into the crop screen and back.
 */
package com.zalvafen.video.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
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
import com.zalvafen.video.config.ParamConstants;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.view.ItemViewHistory;
import com.zalvafen.video.order.PersionOrderMod;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.AvatarPickerPopup;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户中心
 */

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    // 登录的请求码
    public static final int REQUEST_CODE_LOGIN = 100;
    public static final int REQUEST_CODE_CAMERA = 200;
    // 拍照的请求码
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    // 相册选取照片的请求码
    public static final int REQUEST_CODE_PICK_PHOTO = 202;
    // 裁剪头像的请求码
    public static final int REQUEST_CODE_CROP = 203;
    // 修改昵称的请求码
    public static final int REQUEST_CODE_MODIFY_NICKNAME = 300;
    // 返回此结果码时不再刷新头像
    public static final int RESULT_CODE_NO_REFRESH = 301;
    public static final String HEAD_ICON_BYTE_ARRAY_KEY = "HeadIconByteArrayKey";
    /**
     * Keys of the Bundle that cropHeadImage hands to ModifyCropNewActivity. The type key carries
     * the request code, and that code decides which one of the URI key (album pick) or the path
     * key (camera shot) is filled.
     */
    public static final String HEAD_IMAGE_URI_KEY = "HeadImageUriKey";
    public static final String HEAD_IMAGE_PATH_KEY = "HeadImagePathKey";
    public static final String HEAD_IMAGE_TYPE_KEY = "HeadImageTypeKey";

    private static String TAG = "UserCenterFragment";
    private static final int MAX_UNREAD_BADGE = 10;
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final String SIGN_SUFFIX = "+x";

    private MyImageView headImage;
    private LinearLayout headingLayout;

    /**
     * Set in onCreateView from StateViewManager, not from getActivity(). Preference reads,
     * resource lookups, toasts and most intents below go through it, so it must be assigned before
     * initViews runs.
     */
    private Context mContext;

    private TextView loginText;//登录
    private TextView unLoginText;//未登录
    private LinearLayout nameLayout;//点击名字进入详细界面
    private TextView nameText;//用户昵称
    private MyImageView groupImage;
    private TextView tempVipEndTimeText;//试用vip失效时间
    private LinearLayout modifyLayout;
    private TextView nicknameText;
    private TextView modifyPwdText;
    private TextView changePhoneText;
    private ImageView searchIcon;
    private ImageView vipIcon;//VIP标识
    private TextView integralText;//平台积分
    private RelativeLayout vipCenterLayout;
    private RelativeLayout favoriteLayout;//我的收藏
    private TextView focusValueText;//我的关注
    private LinearLayout focusLayout;//我的关注
    private RelativeLayout newsLayout;//我的消息
    private TextView newsNumText;//消息数目
    private RelativeLayout myAccountLayout;//我的账户
    private RelativeLayout myOrderLayout;//我的订单
    private TextView myOrderNumText;//我的订单数目
    private RelativeLayout myCouponLayout;//我的点券
    private RelativeLayout myVipLayout;//我的VIP
    private TextView couponNewIconText;
    private RelativeLayout myAddressLayout;//收货地址
    private LinearLayout cardLayout;
    private RelativeLayout markLayout;
    private RelativeLayout flowStatisticsLayout;//流量统计
    private RelativeLayout myInteractLayout;//互动记录
    private RelativeLayout myMallLayout;//我的商城
    private RelativeLayout myWatchLayout;//我的观看记录
    private RelativeLayout myDownloadLayout;//我的下载
    private RelativeLayout mySubscribeLayout;//我的订阅
    private RelativeLayout myWatchEpisodesLayout;//我的追剧
    private RelativeLayout myCardActiveLayout;//卡片激活
    private RelativeLayout customerServiceLayout;//客服中心
    private RelativeLayout focusWeixinLayout;//关注微信
    private RelativeLayout mySettingLayout;//系统设置
    private View paddingView;
    private View userCenterView;
    /**
     * Built in onCreateView over the ORMLite helper that OpenHelperManager returns.
     * updateMessageBadge reads unread counts from it, and markMessagesRead writes status changes
     * back through it.
     */
    private MessageDao messageDao;//数据库
    /**
     * Created in onCreateView with this fragment as its click listener. showPhotoPicker recreates
     * it when it is null, and cropHeadImage reads the camera file path from it.
     */
    private AvatarPickerPopup photoPicker;

    private LinearLayout historyLayout;//历史播放记录
    private View rootView;// 缓存Fragment view

    private PersionOrderMod orderMod = null;

    private int retryCount = 0;

    /**
     * Replaced by a new LoginImpl on each logout call and kept in a field, so the success callback
     * can call logoutAccount on the same instance.
     */
    private LoginApi logoutRequest = null;

    private FavoriteService requestHolder = null;

    private int pendingRequestCode = 0;

    private int pendingResultCode = 0;

    /**
     * Registered on mContext by registerRefreshReceiver for the user-center refresh action.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("com.zalvafen.video.user.refresh.user.center");
        }
    };

    /**
     * One request service shared by the user-info, 4G VIP, trial VIP and points queries. Each call
     * passes its own callback, which writes into the view fields.
     */
    UserApi userManager = new ApiServiceImpl();

    /**
     * Passed to refreshUserInfo as refreshHead. When true, requestUserInfo runs even if a nickname
     * and a saved head URL exist. It starts true, is set through setNeedRefresh, and is set true
     * before each logout started from a click. Within this class, only the RESULT_CODE_NO_REFRESH
     * branch of onActivityResult clears it.
     */
    private boolean needRefresh = true;

    // 刷新界面
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 10 is acted on: it hides the loading state and shows the content
            // through the BaseFragment helpers, and other messages are ignored. The handler
            // belongs to the looper of the thread that builds the fragment, and onResume also
            // posts its delayed refresh runnable here.
            if (msg.what == 10) {
                hideLoading();
                showContent();
            }
        }
    };

    // 查询摄像头权限的回调
    BaseActivity.PermissionsResultCallback permissionCallback = new BaseActivity
            .PermissionsResultCallback() {

        // checkCameraPermission installs this callback on the host BaseActivity just before it
        // asks for permissions, so the activity can report the outcome back to the fragment.
        @Override
        public void onPermissionsResult(int requestCode, String[] per) {
            // Both permissions are read again rather than taken from the result, because the user
            // may grant only one of the two. 104 is the request code checkCameraPermission passes,
            // so results for other request codes are ignored.
            if (requestCode == 104
                    && CommonUtils.hasPermission("android.permission.CAMERA", getActivity())
                    && CommonUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", getActivity())) {
                showPhotoPicker();
            }
        }

    };

    private int refreshDelay = 0;// 刷新的延迟时间，单位ms

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the container adds the view itself. The inflated view is also
        // kept in rootView and handed to BaseFragment through setRootView.
        rootView = inflater.inflate(R.layout.user_center_new_layout, container, false);
        setRootView(rootView);
        // The order matters. mContext and messageDao must be set before initViews, which checks an
        // installed package through mContext and may call updateMessageBadge. initViews must also
        // fill the view fields before bindClickListeners uses them.
        mContext = StateViewManager.getInstance().getContext();
        messageDao = new MessageDao(OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class));
        initViews(rootView);
        bindClickListeners();
        // The picker is only built here; showPhotoPicker shows it later.
        photoPicker = new AvatarPickerPopup(getActivity(), this);
        return rootView;
    }

    /**
     * Looks up each widget from the freshly inflated layout and sets the starting visibility of
     * the optional parts.
     */
    private void initViews(View rootView){
        headImage = (MyImageView) rootView.findViewById(R.id.user_center_headimg);
        headingLayout = (LinearLayout) rootView.findViewById(R.id.user_center_heading_ll);
        loginText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_tv_login);
        unLoginText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_tv_un_login);
        if (!AppState.getInstance().isRemembered()) {
            AppState.getInstance().getRetryCount();
        }
        nameLayout = (LinearLayout) rootView.findViewById(R.id.usercenter_newlayout_ll_name);
        nameText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_tv_name);
        vipIcon = (ImageView) rootView.findViewById(R.id.usercenter_newlayout_tv_vip);
        groupImage = (MyImageView) rootView.findViewById(R.id.usercenter_newlayout_tv_group);
        tempVipEndTimeText = (TextView) rootView.findViewById(R.id.usercenter_tempvip_endtime);
        // Stays hidden until a VIP callback has an end time to show.
        tempVipEndTimeText.setVisibility(View.GONE);
        modifyLayout = (LinearLayout) rootView.findViewById(R.id.usercenter_newlayout_ll_modify);
        changePhoneText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_tv_change_phone);
        modifyPwdText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_tv_modify_pwd);
        nicknameText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_tv_modify_nickname);
        searchIcon = (ImageView) rootView.findViewById(R.id.usercenter_search);
        vipCenterLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_vip_center);
        favoriteLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_favorite);
        focusValueText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_focusvalue);
        focusLayout = (LinearLayout) rootView.findViewById(R.id.usercenter_newlayout_focus);
        newsLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_news);
        newsNumText = (TextView) rootView.findViewById(R.id.usercenter_text_news_num);
        myAccountLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_myaccount);
        myOrderLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_myorder);
        myOrderNumText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_myorder_num);
        myCouponLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mycoupon);
        myVipLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_myvip);
        couponNewIconText = (TextView) rootView.findViewById(R.id.tv_mycoupon_new_icon);

        myAddressLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_myaddress);
        myInteractLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_myinteract);
        myWatchLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mywatch);
        myDownloadLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mydownload);
        mySubscribeLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mysubscribe);
        myWatchEpisodesLayout = (RelativeLayout) rootView.findViewById(R.id
                .usercenter_newlayout_mywatchepisodes);
        myCardActiveLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mycardactive);
        cardLayout = (LinearLayout) rootView.findViewById(R.id.usercenter_layout_card);
        // The card and points sections are forced visible whatever the layout says. The points
        // number inside them stays hidden until requestIntegral succeeds.
        cardLayout.setVisibility(View.VISIBLE);
        markLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mark);
        markLayout.setVisibility(View.VISIBLE);
        flowStatisticsLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_flow_statistics); // 流量统计
        integralText = (TextView) rootView.findViewById(R.id.usercenter_newlayout_mark_number);
        integralText.setVisibility(View.GONE);
        customerServiceLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_customer_service);
        focusWeixinLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_focus_weixin);
        // Shown only when isPackageInstalled reports the named package present. Otherwise the row
        // keeps the visibility the layout gives it.
        if(CommonUtils.isPackageInstalled(mContext,"com.tencent.mm")){
            focusWeixinLayout.setVisibility(View.VISIBLE);
        }
        mySettingLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mysetting);
        myMallLayout = (RelativeLayout) rootView.findViewById(R.id.usercenter_newlayout_mymall);//我的商城
        userCenterView = rootView.findViewById(R.id.ll_user_center);
        paddingView = rootView.findViewById(R.id.padding);

        historyLayout = (LinearLayout) rootView.findViewById(R.id.horizon_history); // 历史播放记录

        // A signed-in user gets the unread badge filled at once. For a signed-out user it is
        // hidden until refreshUserCenter runs again.
        if (AppState.getInstance().isRemembered()) {
            updateMessageBadge();
        } else {
            newsNumText.setVisibility(View.GONE);
        }
        refreshPadding();
    }

    /**
     * 标记子项为已读(本地)
     */
    public void markMessagesRead() {

        // Gathers every stored message whose type is in ParamConstants.allowedCodes or is "0" or
        // "2", the same types updateMessageBadge sums, and marks the unread ones read in the local
        // database only.
        List<MessageBean> messageBeans = new ArrayList<MessageBean>();
        if (ParamConstants.allowedCodes.size() > 0) {
            for (int index = 0; index < ParamConstants.allowedCodes.size(); index++) {
                // A code adds messages only when queryByType returns a non-null, non-empty list.
                // The same query runs up to three times for each code.
                if (messageDao.queryByType(ParamConstants.allowedCodes.get(index)) != null && messageDao
                        .queryByType(ParamConstants.allowedCodes.get(index)).size() > 0) {
                    messageBeans.addAll(messageDao.queryByType(ParamConstants.allowedCodes.get(index)));
                }

            }

        }
        messageBeans.addAll(messageDao.queryByType("0"));
        messageBeans.addAll(messageDao.queryByType("2"));

        if (messageBeans != null) {
            for (int i = 0; i < messageBeans.size(); i++) {
                // Status 0 counts as unread; such a row is set to 1 and written back one at a
                // time. Rows with any other status are left untouched, so a second call makes no
                // further writes.
                if (messageBeans.get(i).getStatu() == 0) {
                    messageBeans.get(i).setStatu(1);
                    messageDao.update(messageBeans.get(i));
                }
            }
        }
    }

    // 更新消息徽标
    public void updateMessageBadge() {
        // The three partial sums start at 0, so a null or empty map from getUnreadCounts gives a
        // total of 0 and hides the badge.
        int b0Amount = 0;
        int b2Amount = 0;
        int bOtherAmount = 0;

        int unReadCount = 0;

        // 查询全部系统消息类型的未读数
        Map<String, Integer> map = messageDao.getUnreadCounts();
        if (map != null && !map.isEmpty()) {
            // Types "0" and "2" and the codes from ParamConstants.allowedCodes count only when the
            // map holds an entry for them (it holds only the types that have unread messages).
            b0Amount = map.get("0") != null ? map.get("0") : 0;
            b2Amount = map.get("2") != null ? map.get("2") : 0;
            if (ParamConstants.allowedCodes.size() > 0) {
                for (int index = 0; index < ParamConstants.allowedCodes.size(); index++) {
                    if (map.get(ParamConstants.allowedCodes.get(index)) != null) {
                        bOtherAmount += map.get(ParamConstants.allowedCodes.get(index));
                    }

                }
            }
        }

        unReadCount = b0Amount + b2Amount + bOtherAmount;


        // A total of 100 or more shows "..." instead of a number. Example: 60 unread of type "0",
        // 30 of type "2" and 15 from allowed codes give 105 and show "..."; 99 shows "99"; 0 hides
        // the badge.
        if (unReadCount >= 100) {
            newsNumText.setVisibility(View.VISIBLE);
            newsNumText.setText("...");
        } else if (unReadCount > 0) {
            newsNumText.setVisibility(View.VISIBLE);
            newsNumText.setText(unReadCount + "");
        } else {
            newsNumText.setVisibility(View.GONE);
        }
    }

    public void refreshPadding() {
        paddingView.setVisibility(View.VISIBLE);
        // The padding view's height is set from the tab height AppState holds on every call.
        ViewUtil.setViewHeight(paddingView, AppState.getInstance()
                .getTabHeight());
    }

    /**
     * Every listener is this fragment, so all taps meet in the single onClick switch keyed on view
     * id. refreshUserInfo later removes or re-adds the listener on modifyPwdText depending on the
     * user type.
     */
    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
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
        flowStatisticsLayout.setOnClickListener(this); // 流量统计
        nameLayout.setOnClickListener(this);
    }

    /**
     * 更新和重置登录状态
     *
     * @param refreshHead 是否刷新头像
     */
    private void refreshUserInfo(boolean refreshHead) {
        // Signed-in path: shows the name and modify rows and hides the login link. The per-user
        // widgets are filled from AppState, from preferences and by the requests started here.
        if (AppState.getInstance().isRemembered()) {
            nameLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);

            // Requires AppState to hold a user whenever isRemembered is true, because the sub type
            // is read from it directly.
            UserBean user = AppState.getInstance().getUser();

            // Users whose sub type is 14 take the else branch. There the nickname and password
            // links and the group badge are hidden, the default head image is shown, and none of
            // the user-info, VIP or group requests is made.
            if(user.getSubType()!=14){
                // For user types 2 and 4, the password link depends on AppState's player listener.
                // Without one it is greyed, loses its listener and is hidden. With one, as for
                // every other user type, it is shown in white and is clickable.
                if (user.getUserType() == 2 || user.getUserType() == 4) {
                    if (AppState.getInstance().getPlayerListener() == null) {
                        modifyPwdText.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
                        modifyPwdText.setOnClickListener(null);
                        modifyPwdText.setVisibility(View.GONE);
                    } else {
                        modifyPwdText.setVisibility(View.VISIBLE);
                        modifyPwdText.setTextColor(mContext.getResources().getColor(R.color.white));
                        modifyPwdText.setOnClickListener(this);
                    }
                } else {
                    modifyPwdText.setVisibility(View.VISIBLE);
                    modifyPwdText.setTextColor(mContext.getResources().getColor(R.color.white));
                    modifyPwdText.setOnClickListener(this);
                }
                nicknameText.setVisibility(View.VISIBLE);
                headImage.setEnabled(true);
                String nickName = user.getNickName();
                String headImgUrl = PreferencesUtils.getHeadImgUrl(mContext);
                // A server round trip happens when either cached value is missing or refreshHead
                // is true. With both values cached and refreshHead false, the saved head URL and
                // the user's nickname are shown directly. With the initial value of needRefresh,
                // the request path is taken.
                if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headImgUrl) || refreshHead) {
                    requestUserInfo();
                } else {
                    headImage.setImage2(headImgUrl, false);

                    nameText.setText(nickName);

                    setNicknameDrawable(getResources().getDrawable(R.drawable.icon_tysx_account));
                    // 使用上次保存的头像
                    user.setThumb(headImgUrl);

                }
                // Both follow-up requests run after either branch above, so VIP and group state
                // are refreshed even when the profile comes from cache.
                requestFourGVipInfo();

                requestGroupImage();
            }else{
                nicknameText.setVisibility(View.INVISIBLE);
                modifyPwdText.setVisibility(View.INVISIBLE);
                groupImage.setVisibility(View.GONE);
                String nickName = user.getNickName();
                if (nickName != null && !TextUtils.isEmpty(nickName)) {
                    nameText.setText(nickName);
                    setNicknameDrawable(getResources().getDrawable(R.drawable.icon_tysx_account));
                }
                headImage.setImageResource(R.drawable.headphoto_login);
            }

        } else {
            // Signed-out path: every per-user widget is hidden or reset, so nothing from the
            // previous account stays on screen. The name text falls back to the not-logged-in
            // string.
            nameLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);
            myOrderNumText.setVisibility(View.GONE);
            tempVipEndTimeText.setVisibility(View.GONE);
            groupImage.setVisibility(View.GONE);
            couponNewIconText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            AppState.getInstance().getRetryCount();
            nameText.setText(mContext.getString(R.string.user_center_un_login));
            headImage.setImage(null);
        }

        // These header views are looked up in the host activity, not in rootView, so this method
        // needs the fragment attached. The skin is applied in both the signed-in and the
        // signed-out case.
        LinearLayout markParentLayout = (LinearLayout) getActivity()
                .findViewById(R.id.usercenter_newlayout_mark_parent);
        LinearLayout centerTopLayout = (LinearLayout) getActivity().findViewById(R.id.lay_center_top);
        View lineView = getActivity().findViewById(R.id.user_center_line_ten);
        SkinManager.getInstance(getActivity()).applyMycenterTitle(centerTopLayout, markParentLayout,
                headingLayout, lineView, searchIcon, nameText, loginText, tempVipEndTimeText, nicknameText,
                modifyPwdText, changePhoneText);
    }

    /**
     * 请求试用用户的过期时间**/
    private void requestTempVipInfo() {
        // Trial expiry lookup. The callback shows an end date only for a free trial whose end lies
        // ahead.
        userManager.queryTempVipInfo(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                handleVipInfo(requestCode, (ResponseInfo) result);
            }

            public void handleVipInfo(int requestCode, ResponseInfo<VipTEMPBean> entity) {
                // The text is touched only when the info reports a free trial with flag 1 and
                // carries an end value. Otherwise its visibility stays as it was.
                if (entity != null && entity.getInfo() != null && entity.getInfo().getIsfreeTrail
                        () == 1 && entity.getInfo().getPend() != null) {
                    // The end value is formatted as yyyy-MM-dd, and that day string is both what
                    // isBeforeNow compares with now and what the label shows. A past date hides
                    // the text.
                    String endTime = TimeUtils.formatDate("yyyy-MM-dd", entity.getInfo().getPend());
                    if (TimeUtils.isBeforeNow(endTime)) {
                        tempVipEndTimeText.setVisibility(View.GONE);
                    } else {
                        // Resources are read only while the fragment is attached, because
                        // getResources on a detached fragment throws.
                        if (isAdded()) {
                            tempVipEndTimeText.setVisibility(View.VISIBLE);
                            tempVipEndTimeText.setText(String.format(getResources().getString(R
                                    .string.user_center_tempvip_endtime), endTime));
                        }

                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // A failed request hides the date and logs the error cause and message.
                tempVipEndTimeText.setVisibility(View.GONE);
                LogUtil.error(TAG, "requestCode = %d , response.getErrorCause() is %s , response" +
                        ".getMsg() is " + "%s " + ".", requestCode, response.getErrorCause(),
                        response.getMsg());
            }
        });
    }

    /**
     * 设置昵称左侧图标
     *
     * @param drawable
     */
    private void setNicknameDrawable(Drawable drawable) {
        // setCompoundDrawables uses each drawable's bounds as they are, so the bounds are first
        // set to the drawable's minimum size. A null drawable skips that step and clears the left
        // icon.
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameText.setCompoundDrawables(drawable, null, null, null); // 设置左图标
    }

    /**
     * 请求用户信息的接口
     **/
    private void requestUserInfo() {
        // RequestCallback2 adds pre-request, cancel and after-request hooks, but only the success
        // and failure callbacks change the view here.
        userManager.queryUserInfo(new RequestCallback2() {
            @Override
            public void onAfterRequest(int requestCode, Object result) {
                handleAfterRequest(requestCode, (UserInfoEntity) result);
            }

            @Override
            @SuppressLint("NewApi")
            public void onRequestSuccess(int requestCode, Object result) {
                handleUserInfo(requestCode, (UserInfoEntity) result);
            }

            @SuppressLint("NewApi")
            public void handleUserInfo(int requestCode, UserInfoEntity entity) {
                // Only a result with code 0 is applied, and only while the fragment is attached,
                // because the callback can arrive after the fragment is detached.
                if (entity != null && entity.getCode() == 0) {
                    if (isAdded()) {
                        // Despite its name, this holds the head image URL saved in preferences,
                        // and it is the fallback used below.
                        String curPhoneNumData = PreferencesUtils.getHeadImgUrl(mContext);
                        String nickname = entity.getNickname();

                        // When the account listener holds a non-empty access token, a server
                        // nickname that differs from the saved one is replaced by the saved one.
                        // Example: server "A" and preferences "B" give "B". An empty server
                        // nickname is kept and handled below.
                        if (null != AppState.getInstance().getPlayerListener() && AppState
                                .getInstance().getPlayerListener().getToken() != null &&
                                !TextUtils.isEmpty
                                        (AppState.getInstance().getPlayerListener().getToken().accessToken)) {
                            String nicknameFromSP = PreferencesUtils.getNickname(getActivity());
                            if (!TextUtils.isEmpty(nickname) && !nickname.equals(nicknameFromSP)) {
                                nickname = nicknameFromSP;
                            }
                        }

                        String headImgUrl = null;
                        ArrayList<String> headIconArray = entity.getHeadUrl();
                        // 5个头像时只加载中间大小的头像
                        if (null != headIconArray && headIconArray.size() == 5) {
                            headImgUrl = headIconArray.get(2);
                        } else {
                            // Any other list size, and a null list, fall back to the saved URL.
                            headImgUrl = curPhoneNumData;
                        }

                        // A URL that is still null at this point shows the default head drawable
                        // instead.
                        if (headImgUrl != null) {
                            headImage.setImage(headImgUrl);
                        } else {
                            headImage.setImageDrawable(getResources().getDrawable(R.drawable.headphoto_login));
                        }
                        // The chosen URL, possibly null, is copied into the AppState user's thumb.
                        if (AppState.getInstance().getUser() != null) {
                            AppState.getInstance().getUser().setThumb(headImgUrl);
                        }

                        // An empty nickname shows the saved preference value as it is. A non-empty
                        // one is prefixed with the nickname label string.
                        if (TextUtils.isEmpty(nickname)) {
                            nameText.setText(PreferencesUtils.getNickname(mContext));
                        } else {
                            // 显示昵称
                            nameText.setText(mContext.getString(R.string.user_center_nickname)
                                    + nickname);
                        }
                        setNicknameDrawable(mContext.getResources().getDrawable(R.drawable.icon_tysx_account));
                        // 数据缓存
                        PreferencesUtils.saveNickname(mContext, nickname);
                        PreferencesUtils.saveHeadImgUrl(mContext, headImgUrl);
                    }
                }

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestFail(int requestCode, Response response) {
                // On failure the default head is set as the view's background, not its image, and
                // the saved nickname is shown along with an error toast.
                if (isAdded()) {
                    headImage.setBackground(getResources().getDrawable(R.drawable.headphoto_login));
                    String nickName = PreferencesUtils.getNickname(mContext);
                    nameText.setText(nickName);
                    setNicknameDrawable(mContext.getResources().getDrawable(R.drawable.icon_tysx_account));

                    MessageToast t = new MessageToast(mContext);
                    t.show(mContext.getString(R.string.query_userinfo_fail), 0);
                }
            }

            public void handleAfterRequest(int requestCode, UserInfoEntity data) {
            }

            @Override
            public void onPreRequest(int requestCode) {
            }

            @Override
            public void onRequestCancel(int requestCode) {
            }
        });
    }

    /**
     * 查询四G用户VIP
     */
    private void requestFourGVipInfo() {
        // The outer try only guards the call that starts the request. Errors inside the callback
        // are caught by the inner try.
        try {
            userManager.queryFourGVipInfo(new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object result) {
                    handleFourGInfo(requestCode, (FourGBean) result);
                }

                public void handleFourGInfo(int requestCode, FourGBean response) {
                    try {
                        // Only code 0 changes anything. IsFourGVIP 1 shows the VIP icon; 2 hides
                        // the icon but still shows an end time; any other value hides both.
                        // onClick for the VIP row reads isVip from this icon's visibility, so
                        // these branches also decide that extra.
                        if (response.getCode() == 0) {
                            if (response.getInfo().getIsFourGVIP() == 1) {
                                vipIcon.setVisibility(View.VISIBLE);
                                vipIcon.setImageResource(R.drawable.vip);
                                // With flag 1, an empty end time hides the text. An end time that
                                // TimeUtils.isMonthVip accepts shows the monthly label; any other
                                // end time is passed through formatEndTime into the end-time
                                // string.
                                if (TextUtils.isEmpty(response.getInfo().getEffectiveEndTime())) {
                                    tempVipEndTimeText.setVisibility(View.GONE);
                                } else {
                                    tempVipEndTimeText.setVisibility(View.VISIBLE);
                                    if (TimeUtils.isMonthVip(response.getInfo().getEffectiveEndTime())) {
                                        tempVipEndTimeText.setText(getResources().getString(R.string
                                                .user_center_monthvip));
                                    } else {
                                        tempVipEndTimeText.setText(String.format(getResources()
                                                .getString(R.string.user_center_tempvip_endtime), TimeUtils.formatEndTime(response
                                                .getInfo().getEffectiveEndTime())));
                                    }
                                }
                            } else if (response.getInfo().getIsFourGVIP() == 2) {
                                vipIcon.setVisibility(View.GONE);
                                tempVipEndTimeText.setVisibility(View.VISIBLE);
                                tempVipEndTimeText.setText(String.format(getResources()
                                        .getString(R.string.user_center_tempvip_endtime), TimeUtils.formatEndTime(response.getInfo().getEffectiveEndTime())));
                            } else {
                                vipIcon.setVisibility(View.GONE);
                                tempVipEndTimeText.setVisibility(View.GONE);
                            }
                            // The flag is also stored on the AppState user, so this line needs a
                            // user in AppState. Any exception here or above is printed and leaves
                            // the views as they were already set.
                            AppState.getInstance().getUser().setVipflag(response.getInfo().getIsFourGVIP());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(int requestCode, Response response) {
                    // A failed request hides the icon but leaves the end-time text as it was.
                    vipIcon.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相机模块或相册返回后，跳转裁剪头像界面
     *
     * @param data      结果data
     * @param operation REQUEST_CODE_TAKE_PHOTO 或 REQUEST_CODE_PICK_PHOTO
     */
    private void cropHeadImage(Intent data, int operation) {
        // Any exception while building the intent, such as missing data in the album result, is
        // printed and reported with a toast, and the crop screen is not opened.
        try {
            Intent i = new Intent(getActivity(), ModifyCropNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HEAD_IMAGE_TYPE_KEY, operation);
            // An album pick passes the content URI from the result intent. A camera shot passes
            // the absolute path of the file that photoPicker holds, read from the picker rather
            // than from the result intent.
            if (REQUEST_CODE_PICK_PHOTO == operation) {
                bundle.putParcelable(HEAD_IMAGE_URI_KEY, data.getData());
            } else if (REQUEST_CODE_TAKE_PHOTO == operation) {
                bundle.putString(HEAD_IMAGE_PATH_KEY, photoPicker.getPhotoFile().getAbsolutePath());
            }
            i.putExtras(bundle);
            // The crop screen reports back under REQUEST_CODE_CROP, and onActivityResult turns a
            // successful crop into a refreshUserInfo call.
            startActivityForResult(i, REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.crop_headimg_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void setAutoRefresh(boolean isAutoRefresh) {
        AppState.getInstance().setAutoRefresh(false);
    }

    /**
     * Registers on mContext from StateViewManager, not on the activity, and listens only for the
     * user-center refresh action.
     */
    public void registerRefreshReceiver() {
        IntentFilter loginIFilter = new IntentFilter();
        loginIFilter.addAction("com.zalvafen.video.user.refresh.user.center");
        mContext.registerReceiver(refreshReceiver, loginIFilter);
    }

    /**
     * 退出登录并跳转登录界面
     */
    private void logout() {

        // A tap that isDoubleClick flags is only logged. Otherwise a server logout starts and the
        // login screen opens at once.
        if (!CommonUtils.isDoubleClick()) {

            logoutRequest = new LoginImpl();

            // The result arrives later. Success clears the local session state, and failure only
            // reports an error.
            logoutRequest.logout(new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object result) {
                    handleLogoutResponse(requestCode, (Response) result);
                }

                public void handleLogoutResponse(int requestCode, Response entity) {
                    // Only a response with code 0 clears the session. The push tags and alias are
                    // cleared, the AppState login and token flags are reset, and the saved
                    // password, token, group, user id and name are cleared before the toast.
                    if (entity != null && entity.getCode() == 0) {
                        integralText.setVisibility(View.GONE);

                        JPushInterface.cleanTags(mContext, 2);

                        JPushInterface.deleteAlias(mContext, 3);
                        AppState.getInstance().setRemembered(false);
                        AppState.getInstance().setTokenValid(false);

                        PreferencesUtils.saveHeadImgUrl(mContext, null); // 清除头像
                        PreferencesUtils.savePassword(StateViewManager.getInstance().getContext(), "");
                        PreferencesUtils.saveAccessToken(StateViewManager.getInstance().getContext(), "");
                        PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(), 0);
                        PreferencesUtils.saveUserId(StateViewManager.getInstance().getContext(), "");
                        PreferencesUtils.saveUserName(StateViewManager.getInstance().getContext(), "");
                        PreferencesUtils.setLoggedOut(true);
                        AppState.getInstance().setToken((String) null);

                        if (isAdded()) {
                            MessageToast t2 = new MessageToast(mContext);
                            t2.show(getResources().getString(R.string.user_center_cancel_success), 0);
                        }

                        setNicknameDrawable(null);

                        // The account SDK is logged out as well only when AppState holds a player
                        // listener, and this reuses the LoginImpl kept in logoutRequest.
                        if (null != AppState.getInstance().getPlayerListener()) {
                            logoutRequest.logoutAccount(null);
                        }

                        // 登出后设为默认线路
                        ServerConfig.getInstance().resetHostsToDefault();

                        PreferencesUtils.saveNickname(getActivity(), "");
                        PreferencesUtils.saveHeadImgUrl(getActivity(), "");

                        // As the last steps, the network type and group info in AppState are reset
                        // to their empty values.
                        AppState.getInstance().setNetworkType(0);

                        AppState.getInstance().setGroupInfo((GroupBean.InfoBean) null);
                    }
                }


                @Override
                public void onRequestFail(int requestCode, Response response) {
                    // A null response or code 926 shows nothing. Any other failure shows a dialog
                    // with the server message and code filled into the error format.
                    if (response != null && response.getCode() != 926) {

                        new MessageToast(mContext).show(mContext.getString
                                (R.string
                                .dialog_title_error), StringUtils.format(mContext.getString(R
                                .string.error_no_refresh), response.getMsg(), Integer.valueOf(response.getCode())),
                                mContext.getString(R.string.ok), null);
                    }

                }

            });
            // The login screen opens right after the request starts, not from its callback, so it
            // appears whether logout succeeds or fails. The end-time text and the play record are
            // cleared at once too.
            Intent loginIntent = new Intent(mContext, LoginAndRegisterActivity.class);
            startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
            tempVipEndTimeText.setVisibility(View.GONE);

            // 退出登录要将播放记录置空
            AppState.getInstance().setRecord((Record) null);

        } else {
            LogUtil.error(TAG, "点击过快，无效！！");
        }
    }

    private void checkCameraPermission() {
        // A value of 0 is PackageManager.PERMISSION_GRANTED.
        int cameraPer = ContextCompat.checkSelfPermission(mContext, "android.permission.CAMERA");
        int writePer = ContextCompat.checkSelfPermission(mContext, "android.permission" +
                ".WRITE_EXTERNAL_STORAGE");
        // When both permissions are granted, the picker opens at once. Otherwise
        // permissionCallback is installed on the host BaseActivity first, and then both
        // permissions are requested under code 104, which that callback checks.
        if (cameraPer == 0 && writePer == 0) {
            showPhotoPicker();
        } else {
            ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
            ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 104);
        }
    }

    private void showPhotoPicker() {
        // Recreates the popup when it has not been built, so this method can also be called from
        // the permission callback.
        if (photoPicker == null) {
            photoPicker = new AvatarPickerPopup(getActivity(), this);
        }
        photoPicker.show();
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by view id. Most rows that need an account send a signed-out user to
        // LoginAndRegisterActivity. Those started for REQUEST_CODE_LOGIN also pass the
        // fromUserCenter extra, while some others use a plain startActivity without it.
        switch (v.getId()) {
            // 点击头像
            case R.id.user_center_headimg: {
                // A signed-in user whose sub type is not 14 goes through the camera permission
                // check and then the picker. Sub type 14 gets nothing.
                if (AppState.getInstance().isRemembered()) {
                    if(AppState.getInstance().getUser().getSubType()!=14){
                        checkCameraPermission();// 判断权限并弹出拍照界面
                    }
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            // Tapping the header does nothing for a signed-in user.
            case R.id.user_center_heading_ll:
                if (AppState.getInstance().isRemembered()) {
                    break;
                }
                startActivity(new Intent(mContext, LoginAndRegisterActivity.class));
                break;
            case R.id.usercenter_newlayout_customer_service: {
                // Web pages open in InteractiveDetailActivity with a url made of the host from
                // getH5HostOrDefault plus a path, and a title string.
                Intent intent = new Intent(mContext, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/uc/service");
                intent.putExtra("title", getString(R.string.user_center_customer_service));
                startActivity(intent);
                break;
            }
            case R.id.usercenter_newlayout_favorite: {
                // The same record activity opens here with favorite_record_title 1, and from the
                // watch row with 2.
                if (AppState.getInstance().isRemembered()) {
                    Intent intent = new Intent();
                    intent.putExtra("favorite_record_title", 1);
                    intent.setClass(mContext, FavoriteWatchRecordActivity.class);
                    startActivity(intent);
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_flow_statistics: {
                if (!AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, LoginAndRegisterActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/zt/default/orderflow");
                intent.putExtra("title", getString(R.string.user_center_flow_statistics));
                startActivity(intent);
                break;
            }
            // Opens without any login check. The download, settings, watch record, mall, customer
            // service, mark, VIP center, follow and search rows do the same.
            case R.id.usercenter_newlayout_focus:
                startActivity(new Intent(mContext, VBeanActivity.class));
                break;
            case R.id.usercenter_newlayout_focus_weixin: {
                Intent intent = new Intent(mContext, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/2017/09/weixin/index.html");
                intent.putExtra("title", getString(R.string.user_center_focus_public));
                startActivity(intent);
                break;
            }
            // 点击用户昵称进入账号会员页
            case R.id.usercenter_newlayout_ll_name:

                if (AppState.getInstance().getPlayerListener() != null
                        && AppState.getInstance().getPlayerListener().getToken() != null) {
                    // The token is read and the account SDK is started on a new thread. The page
                    // is opened only when a telecom account listener exists and holds a token.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String token = AppState.getInstance().getPlayerListener().getToken().accessToken;
                            // The SDK is initialised with the app key from LoginImpl before the
                            // page is opened.
                            CtAuth mCtAuth = CtAuth.getInstance();
                            mCtAuth.init(mContext, LoginImpl.getAppKey());
                            // 电信账号会员页面入口
                            mCtAuth.openMyPageActivity(UserCenterFragment.this.getActivity(), token,
                                    new CtListener() {
                                        @Override
                                        public void onCallBack(JSONObject result) {
                                            // A result code of -7001 from the page sets
                                            // needRefresh and runs logout, which also opens the
                                            // login screen.
                                            if (-7001 == result.optInt("result")) {
                                                needRefresh = true;
                                                logout();
                                            }

                                        }
                                    });
                        }
                    }).start();
                }

                break;
            case R.id.usercenter_newlayout_mark: {
                Intent intent = new Intent(mContext, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/site/vscore");
                intent.putExtra("title", getString(R.string.user_center_mark));
                startActivity(intent);
                break;
            }
            case R.id.usercenter_newlayout_myaccount:
                // This row starts the login screen through mContext instead of the fragment.
                if (!AppState.getInstance().isRemembered()) {
                    mContext.startActivity(new Intent(mContext, LoginAndRegisterActivity.class));
                    break;
                }
                startActivity(new Intent(mContext, MyAccountActivity.class));
                break;
            case R.id.usercenter_newlayout_myaddress:
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, DeliveryAddressActivity.class));
                    break;
                }
                startActivity(new Intent(mContext, LoginAndRegisterActivity.class));
                break;
            case R.id.usercenter_newlayout_mycardactive:
                if (AppState.getInstance().isRemembered()) {
                    Intent intent = new Intent();
                    // Sub type 14 users are sent to AKeyRegisterActivity with a tip toast instead
                    // of the card-activation page. Either intent is started below.
                    if (AppState.getInstance().getUser().getSubType() != 14) {
                        intent.setComponent(new ComponentName(mContext, InteractiveDetailActivity.class));
                        intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/uc/cardactivate");
                        intent.putExtra("title", getString(R.string.user_center_my_cardactive));
                    } else {
                        intent.setComponent(new ComponentName(mContext, AKeyRegisterActivity.class));
                        new MessageToast(mContext)
                                .show(getResources().getString(R.string.user_center_tempaccount_tip), 0);
                    }
                    startActivity(intent);
                    break;
                }
                startActivity(new Intent(mContext, LoginAndRegisterActivity.class));
                break;
            case R.id.usercenter_newlayout_mycoupon: {
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, CouponsActivity.class).putExtra("isFromUserCenter", true));
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_mydownload: {
                Intent intent = new Intent();
                intent.setClass(mContext, OffLineActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.usercenter_newlayout_myinteract: {
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, InteractionRecordActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_mymall: {
                Intent intent = new Intent(mContext, InteractiveDetailActivity.class);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/spage/myego");
                intent.putExtra("title", getString(R.string.user_center_mymall));
                startActivity(intent);
                break;
            }
            case R.id.usercenter_newlayout_myorder: {
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, PersonalMyOrderActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_mysetting:
                startActivity(new Intent(mContext, SystemSettingActivity.class));
                break;
            case R.id.usercenter_newlayout_mysubscribe: {
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, MySubscribeActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_myvip: {
                if (AppState.getInstance().isRemembered()) {
                    if (AppState.getInstance().getUser().getSubType() != 14) {
                        // isVip mirrors the VIP icon's visibility, which is whatever the last VIP
                        // result or the layout left there.
                        boolean isVip = vipIcon.getVisibility() == View.VISIBLE;
                        startActivity(new Intent(mContext, VipCouponsActivity.class).putExtra("isFromUserCenter", true)
                                .putExtra("isVip", isVip));
                        break;
                    }
                    new MessageToast(mContext)
                            .show(getResources().getString(R.string.user_center_tempaccount_tip), 0);
                    startActivity(new Intent(mContext, AKeyRegisterActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_mywatch: {
                Intent intent = new Intent();
                intent.putExtra("favorite_record_title", 2);
                intent.setClass(mContext, FavoriteWatchRecordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.usercenter_newlayout_mywatchepisodes: {
                if (AppState.getInstance().isRemembered()) {
                    startActivity(new Intent(mContext, MyWatchEpisodesActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_news: {
                new Bundle().putString("fromUserCenter", "fromUserCenter");
                if (AppState.getInstance().isRemembered()) {
                    // Messages are marked read locally before the message screen opens, and action
                    // report 35 is queued on ActionReportManager.
                    markMessagesRead();
                    startActivity(new Intent(mContext, MessageActivity.class));
                    ActionReport report = new ActionReport(35, null);
                    ActionReportManager.getInstance().getActionReports().add(report);
                    break;
                }
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            }
            case R.id.usercenter_newlayout_tv_change_phone:
                // This row only logs out. needRefresh makes the next profile load go to the
                // server, and logout opens the login screen.
                needRefresh = true;
                logout();
                break;
            case R.id.usercenter_newlayout_tv_login: {// 点击登录
                // Action report 47 is queued before the login screen opens.
                ActionReport report = new ActionReport(47, null);
                ActionReportManager.getInstance().getActionReports().add(report);

                Intent loginIntent = new Intent(mContext, LoginAndRegisterActivity.class);
                // 标识从用户中心进入登录页面
                loginIntent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(loginIntent, REQUEST_CODE_LOGIN); // 当再次返回时刷新界面
                break;
            }
            case R.id.usercenter_newlayout_tv_modify_nickname:
                // Started for a result so that onActivityResult reloads the header on return,
                // whatever the result code.
                startActivityForResult(new Intent(mContext, ModifyNicknameActivity.class), REQUEST_CODE_MODIFY_NICKNAME);
                break;
            case R.id.usercenter_newlayout_tv_modify_pwd:
                startActivity(new Intent(mContext, ModifyPasswordActivity.class));
                break;
            case R.id.usercenter_newlayout_vip_center: {
                Intent vipCenterIntent = new Intent(getActivity(), InteractiveDetailActivity.class);
                vipCenterIntent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/uc/vipcenter");
                vipCenterIntent.putExtra("title", getString(R.string.user_center_law_declara));
                startActivity(vipCenterIntent);
                break;
            }
            // 搜索按钮
            case R.id.usercenter_search: {
                // Queues action report 42 and sends the loading_search event through BiAgent
                // before opening search.
                ActionReport report3 = new ActionReport(42, null);
                ActionReportManager.getInstance().getActionReports().add(report3);
                BiAgent.onEvent(getActivity(), "loading_search");
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // When the tab pauses, cancels the pending requests tagged 82 and 123 in the shared
        // AppState request queue.
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(82));

        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(123));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume runs the refresh at once because refreshDelay starts at 0. The runnable
        // then sets it to 500, so every later resume waits 500 ms before refreshing. A hidden tab
        // is not refreshed.
        if (!isHidden()) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshUserCenter();
                    refreshDelay = 500;
                }
            }, refreshDelay);
        }

    }

    /** Set when the signed-in user changed: the next refresh asks the server for the user again. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Public entry point that does the same as refreshUserCenter.
     */
    public void refreshUser() {
        refreshUserCenter();
    }

    /**
     * 刷新用户中心
     */
    public void refreshUserCenter() {
        // needRefresh is passed through unchanged, so while it stays true each refresh queries the
        // server for the profile.
        refreshUserInfo(needRefresh);
        if (AppState.getInstance().isRemembered()) {
            // 如果登录了，更新消息数
            updateMessageBadge();

            // Sub type 14 users get no points request.
            if(AppState.getInstance().getUser().getSubType()!=14)
                requestIntegral();
        } else {
            newsNumText.setVisibility(View.GONE);
        }
        // History runs in both states; refreshHistory itself empties and hides the row for a
        // signed-out user.
        refreshHistory();
    }

    /**
     * 刷新历史记录
     */
    public void refreshHistory() {
        // History needs both a login and a non-empty token. Otherwise the row is emptied and
        // hidden without a request.
        if (!AppState.getInstance().isRemembered()
                || TextUtils.isEmpty(AppState.getInstance().getToken())) {
            if (historyLayout != null) {
                historyLayout.removeAllViews();
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            requestHistory();
        }
    }

    /**
     * 获取历史播放记录
     */
    private void requestHistory() {
        // History is requested with the two string arguments and the field list as written. The
        // results are filtered and capped below, not by the request.
        new VideoDataRequester().queryHistory("0", "40",
                new String[]{"length", "himgM8", "categoryId", "contenttype", "indexid", "productId",
                        "parentId"}, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                handleHistoryEntity(requestCode, (BaseEntity) result);
            }

            public void handleHistoryEntity(int requestCode, BaseEntity<List<HistoryBean>> entity) {
                // A null entity or an empty list clears and hides the row.
                if (entity != null && !(ListUtils.isEmpty(entity.getInfo()))) {
                    if (entity.getInfo().size() == 0) {
                        historyLayout.removeAllViews();
                        historyLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Old children are removed before new rows are added, so repeated refreshes do
                    // not stack items.
                    historyLayout.setVisibility(View.VISIBLE);
                    historyLayout.removeAllViews();
                    ItemViewHistory itemViewHistory;
                    int rowCount = 0;
                    // Entries whose content type is not "1" are skipped, and the loop stops after
                    // five rows. Example: if entries 0 and 2 have type "2" and the rest "1", rows
                    // come from entries 1, 3, 4, 5 and 6. With no type "1" entry, the row stays
                    // visible but empty.
                    for (int i = 0; i < entity.getInfo().size(); i++) {
                        HistoryBean video = entity.getInfo().get(i);
                        // 只显示内容类型为 "1" 的记录，最多5条
                        if (!"1".equals(video.getContentType())) {
                            continue;
                        }
                        if (5 == rowCount) {
                            break;
                        }
                        rowCount++;
                        itemViewHistory = new ItemViewHistory(mContext);
                        itemViewHistory.setUI(video);
                        historyLayout.addView(itemViewHistory);
                    }
                } else {
                    historyLayout.removeAllViews();
                    historyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // Any failure clears and hides the row.
                historyLayout.removeAllViews();
                historyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPreRequest(int requestCode) {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, only the points number is refreshed. That happens only if
        // the host LoadingActivity has the user tab checked and the signed-in user's sub type is
        // not 14. The cast requires that host activity.
        if (!hidden) {
            if (((LoadingActivity) getActivity()).tabGroup.getCheckedRadioButtonId() == R.id
                    .tab_user) {
                if (AppState.getInstance().isRemembered()) {
                    if(AppState.getInstance().getUser().getSubType()!=14){
                        requestIntegral();
                    }
                }
            }
        }
    }

    /**
     * 请求积分信息
     */
    private void requestIntegral() {
        userManager.queryIntegral(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                handleIntegral(requestCode, (UserIntegral) result);
            }

            public void handleIntegral(int requestCode, UserIntegral response) {
                // On code 0, the total from the info is set as the text and shown. Other codes
                // leave the view as it was, and a failed request hides it. Logout success also
                // hides this text.
                if (response.getCode() == 0) {
                    integralText.setText(response.getInfo().getTotal());
                    integralText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                integralText.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Camera and album results go to the crop screen only with RESULT_OK; a cancelled pick
        // does nothing.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                cropHeadImage(intent, requestCode);
            }
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                cropHeadImage(intent, requestCode);
            }
        } else if (requestCode == REQUEST_CODE_CROP) {

            // A finished crop reloads the header. The nickname screen reloads it whatever its
            // result.
            if (resultCode == Activity.RESULT_OK) {
                refreshUserInfo(needRefresh);
            }

        } else if (requestCode == REQUEST_CODE_MODIFY_NICKNAME) {
            refreshUserInfo(needRefresh);
        } else if (resultCode == RESULT_CODE_NO_REFRESH) {
            needRefresh = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 请求VIP分组信息
     */
    private void requestGroupImage() {
        // The listener receives the parsed object and hides the group badge unless the response
        // has code 0, info and a non-empty image URL. Below, the anonymous TypeToken subclass
        // gives the parser the GroupBean type, and the request joins the shared AppState queue,
        // where onPause also cancels tagged requests.
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object data) {
                handleGroupInfo((GroupBean) data);
            }

            public void handleGroupInfo(GroupBean responseInfo) {
                if (responseInfo != null && responseInfo.getCode() == 0 && responseInfo.getInfo() != null) {
                    groupImage.setVisibility(View.VISIBLE);
                    GroupBean.InfoBean info = responseInfo.getInfo();
                    if (!StringUtils.isEmpty(info.getGroupImgUrl())) {
                        groupImage.setImage(info.getGroupImgUrl());
                    } else {
                        groupImage.setVisibility(View.GONE);
                    }
                } else {
                    groupImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseError(Response response) {
                groupImage.setVisibility(View.GONE);
            }
        });

        // The group request is keyed by the token, the same one that gates the history
        // request.
        AppState.getInstance().getRequestQueue().add(request.createRequest(HttpRequestBuilder
                .getInstance()
                .queryUserGroup(AppState.getInstance().getToken(), 1), new TypeToken<GroupBean>() {
        }));
    }

}
