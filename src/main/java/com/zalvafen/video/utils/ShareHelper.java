/*
 * Builds and runs the app's share menus. Each showXxxMenu method inflates a popup on the current
 * activity and attaches one click listener per share target. A click goes to a WeChat, Yixin, QQ
 * or Weibo share class, to an explicit ACTION_SEND aimed at an installed app, or to the SMS
 * composer. One ShareHelper is shared through getInstance, which rebinds the activity on each
 * call, so the popup, the three AppInfo records and the shareUrl field carry over from one menu to
 * the next. Links pass through stripSensitiveParams first, the mode-based share methods log
 * through reportAction, and buildJsCallback turns a share outcome into a javascript: URL.
 */
package com.zalvafen.video.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.mediaplayer.preview.SharePreviewDialog;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AppInfo;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.share.QqShare;
import com.zalvafen.video.share.WeChatShare;
import com.zalvafen.video.share.WeiboShare;
import com.zalvafen.video.share.YixinShareHandler;
import com.zalvafen.view.MessageToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 社会化分享辅助类
 */
public class ShareHelper {
    /**
     * Action of the broadcast that shareToWeiboDirect sends just before starting Weibo, with the
     * extra share_way set to share_way_wb, the same text as shareWayWb.
     */
    public static final String ACTION_SUCCESS = "com.zalvafen.video.ACTION_SUCCESS";

    /** Registers a receiver of the share result, which comes from the app's own share screens only. */
    public static void registerResultReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists only from API 33
        // on, so older releases fall back to the two-argument form with the same receiver and
        // filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /*
     * item 回调常量
     * */
    public static final String shareWayWx = "share_way_wx";//微信item回调
    public static final String shareWayWb = "share_way_wb";
    public static final String shareWayYx = "share_way_yx";
    public static final String shareWayQq = "share_way_qq";
    /**
     * Tag that buildJsCallback answers with code -1 and the message 用户取消, whatever share code
     * comes with it.
     */
    public static final String shareDialogClose = "share_dialog_close";
    public static final int shareCodeZero = 0;//成功分享回调code
    /**
     * Codes one to six double as share modes in shareWithPreview, shareWithWindow, shareViaOption
     * and shareViaThirdOption: 1 and 2 go to WeChat with scene 0 and 1, 3 and 4 to Yixin with
     * scene 0 and 1, 5 to QQ and 6 to Weibo.
     */
    public static final int shareCodeOne = 1;
    public static final int shareCodeTwo = 2;
    public static final int shareCodeThree = 3;
    public static final int shareCodeFour = 4;
    public static final int shareCodeFive = 5;
    public static final int shareCodeSix = 6;
    public static final int shareCodeSeven = 7;
    public static final String shareRespCodeKey = "share_resp_code";
    /**
     * The share methods each take their own shareMode parameter, which hides this static field
     * inside them.
     */
    public static int shareMode = 1;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built helper.
     */
    private static volatile ShareHelper instance;
    /**
     * Replaced by every getInstance call, so popups, toasts and intents go to whichever activity
     * asked last.
     */
    private Activity activity;
    /**
     * 微信api
     **/
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
    /**
     * 易信api
     **/
    private im.yixin.sdk.api.IYXAPI yixinApi;
    /**
     * The one popup shared by every menu method. Asking for a menu while it is up only closes it.
     * The target listeners, sendSms and shareViaApp dismiss it after acting.
     */
    public PopupWindow popup;
    /**
     * Package records for the three apps shareViaApp can target. The menu scans fill in the
     * launcher class name, and because the helper is a singleton a name set by an earlier scan
     * stays until a later scan overwrites it.
     */
    AppInfo sinaApp = new AppInfo("com.sina.weibo");
    AppInfo renrenApp = new AppInfo("com.renren.mobile.android");
    AppInfo tencentApp = new AppInfo("com.tencent.WBlog");

    private String shareContent;

    /*
     * 返回分享的String内容
     * */
    public String getShareContent() {
        return shareContent;
    }

    /**
     * @param shareContent 设置分享的String内容
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * 默认的构造函数
     */
    private ShareHelper() {
    }

    /**
     * @param activity
     * @return 实例化ShareHelper对象
     */
    public static ShareHelper getInstance(Activity activity) {
        // Double-checked locking: the outer test skips the lock once the helper exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper(activity);
                }
            }
        }
        // Runs on every call, outside the lock, so the helper works against the latest activity,
        // while wxApi keeps the activity it was first created with.
        instance.activity = activity;
        return instance;
    }

    /**
     * @param activity
     */
    private ShareHelper(Activity activity) {
        this.activity = activity;
        // createWXAPI and registerApp receive the same app id, so a change has to be made in both
        // calls.
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 需要分享的item Url地址
     */
    private String shareUrl;

    /**
     * 销毁当前的弹出框
     */
    public void dismissPopup() {
        // Does nothing when no menu has been built yet or the popup is already closed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Same effect as dismissPopup, through the isPopupShowing test.
     */
    public void dismissIfShowing(ShareHelper shareHelper) {
        if (isPopupShowing()) {
            popup.dismiss();
        }
    }

    /**
     * @return 当前的弹出框是否显示
     */
    public boolean isPopupShowing() {
        // False until one of the menu methods has created popup.
        if (popup != null) {
            return popup.isShowing();
        }
        return false;
    }


    /**
     * Main share menu: Sina, Renren and Tencent Weibo through ACTION_SEND when installed, SMS,
     * WeChat and Yixin in both scenes, and QQ. params[0] is the title, params[3] and params[4]
     * build the portal link, and params[5], when present, selects the partner link. The whole
     * params array also goes on to the share classes.
     */
    @SuppressWarnings("deprecation")
    public void showShareMenu(final String... params) {

        // The layout is inflated before the toggle test, so even a call that only closes the open
        // menu inflates a view that it then drops.
        final View view = LayoutInflater.from(activity).inflate(R.layout.send_itmes, null);
        // A second call while the menu is up works as a close: it dismisses and returns without
        // building a new popup or any listeners.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        } else {
            // 设置外部view非焦点
            popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 外部view是否触摸
        popup.setOutsideTouchable(false);
        // 选择弹出的类型
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the popup sits on the decor view with a bottom offset of (h - t) / 2.
            // Here h is the screen width from StateViewManager and t is the measured layout
            // height. For h = 1920 and t = 400 the offset is 760.
            popup.setFocusable(false);
            int h = StateViewManager.getInstance().getScreenWidth();
            int t = ViewUtil.measureViewHeight(view);

            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, (h - t) / 2);
        } else {
            // Portrait: the popup is anchored through its own content view and lifted by the
            // DensityUtils.dip2px value for 40.
            popup.setFocusable(false);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.dip2px(activity, 40));
        }
        popup.update();

        //各个View
        final TextView tvSina = (TextView) view.findViewById(R.id.tv_sina);
        TextView tvRenren = (TextView) view.findViewById(R.id.tv_renren);
        TextView tvQQ = (TextView) view.findViewById(R.id.tv_QQ_weibo);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        TextView tvWeiXin = (TextView) view.findViewById(R.id.tv_weixin);
        TextView tvWeiXinF = (TextView) view.findViewById(R.id.tv_weixin_friend);
        TextView tvYiXin = (TextView) view.findViewById(R.id.tv_yixin);
        TextView tvYiXinF = (TextView) view.findViewById(R.id.tv_yixin_friend);
        TextView tvQQW = (TextView) view.findViewById(R.id.tv_qq);
        //获取应用列表
        final List<AppInfo> appList = SystemAppUtil.getLauncherApps(activity);
        //遍历应用列表，看看应用是否存在
        for (int i = 0; i < appList.size(); i++) {
            // A tag on a TextView marks its app as found in the launcher list. The value is the
            // index in appList, but only its presence is tested, by showIfTagged and shareViaApp.
            // If a package appears twice, the later entry's class name wins.
            if ("com.sina.weibo".equals(appList.get(i).getAppPkgName())) {
                tvSina.setTag(i);
                sinaApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
            }
            if ("com.tencent.WBlog".equals(appList.get(i).getAppPkgName())) {
                tvQQ.setTag(i);
                tencentApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
            }
            if ("com.renren.mobile.android".equals(appList.get(i).getAppPkgName())) {
                tvRenren.setTag(i);
                renrenApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
            }
        }

        // Needs at least five params, or the indexing throws. BasicNameValuePair renders as
        // name=value, so the link ends in &appid= and the app id. Example: params[3] = 88 and
        // params[4] = 2 give index.jsp?objectId=88&cont_type=2&appid= followed by the id.
        shareUrl = "http://portal.example/portal/480/home/other/gz/khdfx/index.jsp?objectId=" + params[3]
                + "&cont_type=" + params[4] + "&" + new BasicNameValuePair("appid", "YOUR_APP_ID");
        // 参数多于6个时改用另一分享地址
        if (params.length > 5) {
            // With six or more params the portal link is discarded and params[5] alone picks the
            // partner link.
            shareUrl = "http://partner.example/share/wap?wid=" + params[5];
        }
        // The link is kept in the field, not a local. The WeChat, Yixin and QQ listeners below
        // read the field when clicked, so they send whatever the last showShareMenu or
        // showDefaultShareMenu call stored.
        shareUrl = stripSensitiveParams(shareUrl);
        // The text for Sina, Renren, Tencent Weibo and SMS is fixed here: two string resources
        // around params[0], followed by the cleaned link.
        final String shareText = (activity.getString(R.string.dialog_share1) + params[0] + activity.getString(R.string.dialog_share2)
                + shareUrl);
        // Entries whose app the scan did not find are hidden, so shareViaApp's market branch is
        // not reachable from this menu.
        showIfTagged(tvSina);
        tvSina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvSina, sinaApp, shareText);
            }

        });


        showIfTagged(tvRenren);
        tvRenren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvRenren, renrenApp, shareText);
            }

        });

        showIfTagged(tvQQ);
        tvQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvQQ, tencentApp, shareText);
            }

        });

        tvMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a SIM only a toast is shown and the menu closes. Otherwise sendSms opens
                // the composer and closes the menu itself.
                if (TelephonyManager.SIM_STATE_ABSENT == tm.getSimState()) {
                    Toast.makeText(activity, "请您插入SIM卡！", Toast.LENGTH_SHORT).show();
                    popup.dismiss();
                } else {
                    sendSms(shareText);
                }

            }
        });

        tvWeiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    // A new WeChatShare is made per click, and each one is registered before it
                    // shares, the same order used everywhere in this class.
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    // The first argument is 0 for tvWeiXin and 1 for tvWeiXinF, everywhere in this
                    // class. When wxApi.isWXAppInstalled() is false, the popup stays open and a toast is shown.
                    weChatShare.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvWeiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(1, shareUrl, params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvYiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //利用易信分享
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                }

            }
        });

        tvYiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //利用易信分享
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(1, shareUrl, params);
                    popup.dismiss();
                }
            }
        });

        tvQQW.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (params.length >= 3) {
                    // QqShare receives the activity and is not registered first, unlike the WeChat
                    // and Yixin objects.
                    QqShare qqShare = new QqShare(activity);
                    qqShare.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 只含新浪微博和微信的分享菜单
     */
    public void showWeiboShareMenu(final String... params) {
        // Same inflate-then-toggle start and the same placement as showShareMenu.
        final View view = LayoutInflater.from(activity).inflate(R.layout.send_itmes, null);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        } else {
            // 设置外部view非焦点
            popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 外部view是否触摸
        popup.setOutsideTouchable(false);
        // 选择弹出的类型
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popup.setFocusable(false);
            int h = StateViewManager.getInstance().getScreenWidth();
            int t = ViewUtil.measureViewHeight(view);
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, (h - t) / 2);
        } else {
            popup.setFocusable(false);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.dip2px(activity, 40));
        }
        popup.update();
        //各个View
        final TextView tvSina = (TextView) view.findViewById(R.id.tv_sina);
        TextView tvWeiXin = (TextView) view.findViewById(R.id.tv_weixin);
        TextView tvWeiXinF = (TextView) view.findViewById(R.id.tv_weixin_friend);
        TextView tvRenren = (TextView) view.findViewById(R.id.tv_renren);
        // Renren, Tencent Weibo, SMS and both Yixin entries are hidden, leaving Sina and the two
        // WeChat entries.
        tvRenren.setVisibility(View.GONE);
        TextView tvQQ = (TextView) view.findViewById(R.id.tv_QQ_weibo);
        tvQQ.setVisibility(View.GONE);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setVisibility(View.GONE);
        TextView tvYiXin = (TextView) view.findViewById(R.id.tv_yixin);
        tvYiXin.setVisibility(View.GONE);
        TextView tvYiXinF = (TextView) view.findViewById(R.id.tv_yixin_friend);
        tvYiXinF.setVisibility(View.GONE);
        //获取应用列表
        final List<AppInfo> appList = SystemAppUtil.getLauncherApps(activity);
        // Only Sina is looked for, so only tvSina can carry a tag in this menu.
        for (int i = 0; i < appList.size(); i++) {
            if ("com.sina.weibo".equals(appList.get(i).getAppPkgName())) {
                tvSina.setTag(i);
                sinaApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
            }
        }

        // Needs only params[0]. The Weibo text ends in the dhq_wb_share_url resource, and WeChat
        // gets the dhq_wx_share_url resource as its link, though the full params array is still
        // passed along.
        final String shareText = (activity.getString(R.string.dialog_share1) + params[0] + activity.getString(R.string.dialog_share3)
                + activity.getString(R.string.dhq_wb_share_url));
        showIfTagged(tvSina);
        tvSina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvSina, sinaApp, shareText);
            }

        });

        tvWeiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(0, activity.getString(R.string.dhq_wx_share_url), params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvWeiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(1, activity.getString(R.string.dhq_wx_share_url), params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * VIP share menu with Sina and the two WeChat scenes only, shown centred over a dimmed window.
     * Needs at least two params, and url is cleaned before use.
     */
    public void showVipQuanShareMenu(String url, final String... params) {
        // Cleaned once into a local that the listeners capture, so this menu's link is fixed per
        // call and the shareUrl field is left alone.
        final String shareUrl = stripSensitiveParams(url);
        final View view = LayoutInflater.from(activity).inflate(R.layout.popupwin_vip_quan_share, null);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        } else {
            // 设置外部view触摸
            popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches are allowed here. The activity window is dimmed to half alpha, and
            // the dismiss listener restores it to 1 however the popup closes.
            popup.setOutsideTouchable(true);
            setWindowAlpha(0.5f);
            popup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            // 选择弹出的类型
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Gravity.CENTER is used here, with the same (h - t) / 2 and dip2px offsets that
                // the bottom-anchored menus apply.
                popup.setFocusable(false);
                int h = StateViewManager.getInstance().getScreenWidth();
                int t = ViewUtil.measureViewHeight(view);
                popup.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.CENTER, 0, (h - t) / 2);
            } else {
                popup.setFocusable(false);
                popup.showAtLocation(view, Gravity.CENTER, 0, DensityUtils.dip2px(activity, 40));
            }
            popup.update();

            //各个View
            RelativeLayout rlWeiXin = (RelativeLayout) view.findViewById(R.id.vip_quan_share_weixin);
            RelativeLayout rlSina = (RelativeLayout) view.findViewById(R.id.vip_quan_share_sina);
            RelativeLayout rlWeiXinF = (RelativeLayout) view.findViewById(R.id.vip_quan_share_weixin_friend);
            final TextView tvSina = (TextView) view.findViewById(R.id.vip_quan_tv_sina);
            //获取应用列表
            final List<AppInfo> appList = SystemAppUtil.getLauncherApps(activity);
            // Only Sina is looked for. Its tag lands on vip_quan_tv_sina, while the click listener
            // sits on the surrounding RelativeLayout.
            for (int i = 0; i < appList.size(); i++) {
                if ("com.sina.weibo".equals(appList.get(i).getAppPkgName())) {
                    tvSina.setTag(i);
                    sinaApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
                }
            }

            final String shareText = params[1] + shareUrl;
            rlSina.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareViaApp(tvSina, sinaApp, shareText);
                }
            });

            rlWeiXin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 利用微信分享分享
                    if (wxApi.isWXAppInstalled()) {
                        WeChatShare weChatShare = new WeChatShare();
                        weChatShare.register();
                        weChatShare.shareWebpage(0, shareUrl, params);
                        popup.dismiss();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            rlWeiXinF.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 利用微信分享分享
                    if (wxApi.isWXAppInstalled()) {
                        WeChatShare weChatShare = new WeChatShare();
                        weChatShare.register();
                        weChatShare.shareWebpage(1, shareUrl, params);
                        popup.dismiss();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void setWindowAlpha(float alpha) {
        // The window attributes are read out, changed and written back. Setting alpha on lp has no
        // visible effect until setAttributes runs. 1f is opaque, and 0.5f is the dimming
        // showVipQuanShareMenu uses.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    // 去掉url中含token、netType、tyk的参数
    private String stripSensitiveParams(final String rawUrl) {
        StringBuilder noUrlBuilder = new StringBuilder();
        // Only the first question mark splits address from query. Without one, or with an empty
        // input, the string is returned as it is. A null comes back as the text null, because
        // StringBuilder appends null that way.
        if (!TextUtils.isEmpty(rawUrl) && rawUrl.contains("?")) {
            String subRawUrl = rawUrl.substring(rawUrl.indexOf("?") + 1);
            noUrlBuilder.append(rawUrl.substring(0, rawUrl.indexOf("?") + 1));
            String[] rawStrs = subRawUrl.split("&");
            for (String str : rawStrs) {
                if (!str.contains("token") && !str.contains("netType") && !str.contains("NetType") && !str.contains("tyk")) {
                    noUrlBuilder.append(str);
                    noUrlBuilder.append("&");
                }
            }
            if (noUrlBuilder.toString().endsWith("&")) {
                noUrlBuilder.deleteCharAt(noUrlBuilder.length() - 1);
            }
        } else {
            noUrlBuilder.append(rawUrl);
        }
        return noUrlBuilder.toString();
    }

    /**
     * Full-width menu for a given web address. Sina goes through the Weibo SDK, and Renren,
     * Tencent Weibo, WeChat, Yixin and QQ share the cleaned link. A cancel entry closes it. Needs
     * params[0].
     */
    public void showShareMenuWithSms(String url, final String... params) {
        // Cleaned into a local, so none of this menu's listeners touch the shareUrl field.
        final String shareUrl = stripSensitiveParams(url);
        final View view = LayoutInflater.from(activity).inflate(R.layout.send_itmes, null);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        } else {
            // MATCH_PARENT width, unlike the other menus, and outside touches are allowed.
            popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // 选择弹出的类型
        int h = StateViewManager.getInstance().getScreenWidth();
        int t = ViewUtil.measureViewHeight(view);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popup.setFocusable(false);
            // On API 24 and up the popup is placed from the top-left using StateViewManager's screen
            // height. For example, a height of 1000 with h = 1080 and t = 400 gives 1000 / 2 - 340
            // / 2 = 500 - 170 = 330. Below 24 it is centred, with the offset (h - t) / 2.
            if (Build.VERSION.SDK_INT >= 24) {
                popup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0,
                        StateViewManager.getInstance().getScreenHeight() / 2 - (h - t) / 2 / 2);
            } else {
                popup.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.CENTER, 0, (h - t) / 2);
            }
        } else {
            popup.setFocusable(false);
            if (Build.VERSION.SDK_INT >= 24) {
                // measure(0, 0) measures the content with unspecified size, so popupHeight is its
                // natural height. The popup's bottom then lands at the screen height.
                popup.getContentView().measure(0, 0);
                int popupHeight = popup.getContentView().getMeasuredHeight();
                popup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, StateViewManager.getInstance().getScreenHeight() - popupHeight);
            } else {
                popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
        popup.update();

        //各个View
        final TextView tvSina = (TextView) view.findViewById(R.id.tv_sina);
        TextView tvRenren = (TextView) view.findViewById(R.id.tv_renren);
        TextView tvQQ = (TextView) view.findViewById(R.id.tv_QQ_weibo);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        TextView tvWeiXin = (TextView) view.findViewById(R.id.tv_weixin);
        TextView tvWeiXinF = (TextView) view.findViewById(R.id.tv_weixin_friend);
        TextView tvYiXin = (TextView) view.findViewById(R.id.tv_yixin);
        TextView tvYiXinF = (TextView) view.findViewById(R.id.tv_yixin_friend);
        TextView tvQQW = (TextView) view.findViewById(R.id.tv_qq);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        //获取应用列表
        final List<AppInfo> appList = SystemAppUtil.getLauncherApps(activity);
        tvMessage.setVisibility(View.GONE);

        // sdkSahreText carries the link and goes to Renren and Tencent Weibo. smsShareText holds
        // only the title between two SMS strings and has no link.
        final String sdkSahreText = activity.getString(R.string.activity_page_sdk_share1)
                + params[0] + activity.getString(R.string.activity_page_sdk_share2) + shareUrl;
        final String smsShareText = activity.getString(R.string.activity_page_sms_share1)
                + params[0] + activity.getString(R.string.activity_page_sms_share2);

        // Sina here goes through WeiboShare with the link and params and has no installed-app
        // check. Its visibility is never changed by this method.
        tvSina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微博sdk分享
                WeiboShare weiboShare = new WeiboShare(activity);
                weiboShare.register();
                weiboShare.shareWebpage(0, shareUrl, params);
                popup.dismiss();
            }
        });
        // Nothing in this method tags these freshly inflated views, so showIfTagged hides both
        // Renren and Tencent Weibo on every call.
        showIfTagged(tvRenren);
        tvRenren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvRenren, renrenApp, sdkSahreText);
            }

        });
        showIfTagged(tvQQ);
        tvQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvQQ, tencentApp, sdkSahreText);
            }

        });
        tvMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (TelephonyManager.SIM_STATE_ABSENT == tm.getSimState()) {
                    Toast.makeText(activity, "请您插入SIM卡！", Toast.LENGTH_SHORT).show();
                    popup.dismiss();
                } else {
                    sendSms(smsShareText);
                }
            }
        });
        tvWeiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvWeiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(1, shareUrl, params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvYiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //利用易信分享
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                }

            }
        });
        tvYiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //利用易信分享
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(1, shareUrl, params);
                    popup.dismiss();
                }
            }
        });
        tvQQW.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (params.length >= 3) {
                    QqShare qqShare = new QqShare(activity);
                    // QQ receives scene 5 here, while showShareMenu passes 0.
                    qqShare.shareWebpage(5, shareUrl, params);
                    popup.dismiss();
                }
            }
        });

        tvCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and showing test lets the cancel entry be pressed after the popup has
                // already closed without error.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int option = 100;
        // 压到32KB以内
        while ((os.toByteArray().length / 1024) > 32) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, os);
            option -= 10;
        }
        return os.toByteArray();
    }

    private String appendTimestamp(String url) {
        return url == null ? String.valueOf(System.currentTimeMillis()) : url + System.currentTimeMillis();
    }

    /**
     * Visibility follows the tag alone: any non-null tag shows the entry and no tag hides it, so a
     * view has to be tagged before this runs.
     */
    private void showIfTagged(TextView tv) {
        if (tv.getTag() != null) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * @param shareContent void
     * @Title: shareToWeibo
     * @Description: 新浪微博分享
     */
    public void shareToWeibo(String shareContent) {
        // The install test below reads the shared sinaApp, so a class name found by any earlier
        // scan also counts, not only one found by this loop.
        Intent intent;
        //获取应用列表
        final List<AppInfo> appList = SystemAppUtil.getLauncherApps(activity);
        //遍历应用列表，看看新浪是否存在
        for (int i = 0; i < appList.size(); i++) {
            if ("com.sina.weibo".equals(appList.get(i).getAppPkgName())) {
                sinaApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
            }
        }
        intent = new Intent(Intent.ACTION_SEND);
        if (sinaApp.getAppLauncherClassName() != null) {
            // An explicit component sends the text straight to Weibo's launcher activity with no
            // chooser. FLAG_ACTIVITY_NEW_TASK starts it as a new task.
            intent.setComponent(new ComponentName(sinaApp.getAppPkgName(), sinaApp.getAppLauncherClassName()));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            // Only a toast when Weibo is missing; no market page is opened on this path.
            Toast.makeText(activity, "本机未安装新浪微博", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param tv
     * @param app
     * @param shareText void
     * @Title: shareViaApp
     * @Description: 微博分享的，新浪，人人，腾讯微博
     */
    public void shareViaApp(TextView tv, AppInfo app, String shareText) {

        // The tag set by a menu scan decides the path. If present, the app was found and the text
        // is sent to it. If absent, the market page for the package is opened instead.
        if (tv.getTag() != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Needs the app's launcher class name, which the same scan that tagged tv filled in.
            intent.setComponent(new ComponentName(app.getAppPkgName(), app.getAppLauncherClassName()));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            // 通知服务端已分享视频
            VideoDataRequester requester = new VideoDataRequester();
            // startActivity returns at once, so this gateway request, with an empty first argument
            // and SHAREVIDEO, goes out whether or not the user finishes the share.
            requester.queryGatewayInfo(new RequestCallback() {
                @Override
                public void onRequestSuccess(int code, Object returnObj) {
                    onShareSuccess(code, (ResponseInfo<BaseGateWayInterfaceEntity<String>>) returnObj);
                }

                @Override
                public void onRequestFail(int code, Response response) {
                }

                private void onShareSuccess(int code, ResponseInfo<BaseGateWayInterfaceEntity<String>> response) {
                }
            }, "",
                    "SHAREVIDEO");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + app.getAppPkgName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast(activity.getString(R.string.share_remain), Toast.LENGTH_SHORT);
            }
        }
        // Runs on both paths, so popup must already exist when this method is called from outside
        // a menu.
        popup.dismiss();

    }

    public void sendSms(String shareContent) {
        // smsto: with no number opens the composer with an empty recipient and the text preset
        // through sms_body. Like shareViaApp, it then closes popup and needs it non-null.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", shareContent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        popup.dismiss();
    }

    public void showToast(String content, int duration) {
        Toast.makeText(activity, content, duration).show();

    }

    /**
     * Popup-free WeChat share with the cleaned link and scene 1. shareToWeixinTimeline below is
     * the same with scene 0. Neither dismisses anything.
     */
    public void shareToWeixinFriends(String url, String... params) {
        String u = stripSensitiveParams(url);
        if (wxApi.isWXAppInstalled()) {
            WeChatShare weChatShare = new WeChatShare();
            weChatShare.register();
            weChatShare.shareWebpage(1, u, params);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToWeixinTimeline(String url, String... params) {
        String u = stripSensitiveParams(url);
        if (wxApi.isWXAppInstalled()) {
            WeChatShare weChatShare = new WeChatShare();
            weChatShare.register();
            weChatShare.shareWebpage(0, u, params);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No install check and no params length check, unlike the QQ entries in the menus. The scene
     * is 5.
     */
    public void shareToQq(String url, String... params) {
        String u = stripSensitiveParams(url);
        QqShare qqShare = new QqShare(activity);
        qqShare.shareWebpage(5, u, params);
    }

    /**
     * 直接分享到微博
     */
    public void shareToWeiboDirect(String url, String... params) {
        // Any exception not handled inside, from a short params array to a failing startActivity
        // for Weibo, ends in the 当前无活动 toast.
        try {
            String u = stripSensitiveParams(url);
            // Needs at least two params; a null params[1] is replaced by dialog_share1. The text
            // is that prefix, params[0], dialog_share4 and the cleaned link, in that order.
            String sdkSahreText = (params[1] == null ? activity.getString(R.string.dialog_share1) : params[1]) + params[0] + activity.getString(R.string.dialog_share4) + u;
            final List<AppInfo> appList = SystemAppUtil.getLauncherApps(activity);
            // This local sinaApp hides the field, so the method leaves the shared record
            // untouched, and the loop stops at the first match.
            AppInfo sinaApp = new AppInfo("com.sina.weibo");
            for (int i = 0; i < appList.size(); i++) {
                if ("com.sina.weibo".equals(appList.get(i).getAppPkgName())) {
                    sinaApp.setAppLauncherClassName(appList.get(i).getAppLauncherClassName());
                    break;
                }
            }
            // TextUtils.isEmpty treats an empty class name the same as a missing one, and both
            // lead to the market page.
            if (!TextUtils.isEmpty(sinaApp.getAppLauncherClassName())) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(sinaApp.getAppPkgName(), sinaApp.getAppLauncherClassName()));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, sdkSahreText);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The success broadcast goes out before Weibo starts and does not depend on the
                // user completing the share.
                activity.sendBroadcast(new Intent().setAction(ShareHelper.ACTION_SUCCESS).putExtra("share_way", "share_way_wb"));
                activity.startActivity(intent);
            } else {
                try {
                    Intent itent = new Intent(Intent.ACTION_VIEW);
                    itent.setData(Uri.parse("market://details?id=" + sinaApp.getAppPkgName()));
                    activity.startActivity(itent);
                } catch (ActivityNotFoundException e) {
                    new MessageToast(activity).show(activity.getString(R.string.share_remain), Toast.LENGTH_SHORT);
                }

            }
        } catch (Exception e) {
            Toast.makeText(activity, "当前无活动", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 默认分享菜单
     */
    @SuppressWarnings("deprecation")
    public void showDefaultShareMenu(final String... params) {
        // Same inflate-then-toggle start and placement as showShareMenu. The SMS entry is hidden
        // here, and Sina, Renren and Tencent Weibo depend on tags.
        final View view = LayoutInflater.from(activity).inflate(R.layout.send_itmes, null);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        } else {
            // 设置外部view非焦点
            popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 外部view是否触摸
        popup.setOutsideTouchable(false);
        // 选择弹出的类型
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popup.setFocusable(false);
            int h = StateViewManager.getInstance().getScreenWidth();
            int t = ViewUtil.measureViewHeight(view);

            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, (h - t) / 2);
        } else {
            popup.setFocusable(false);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.dip2px(activity, 40));
        }
        popup.update();
        //各个View
        final TextView tvSina = (TextView) view.findViewById(R.id.tv_sina);
        TextView tvRenren = (TextView) view.findViewById(R.id.tv_renren);
        TextView tvQQ = (TextView) view.findViewById(R.id.tv_QQ_weibo);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        TextView tvWeiXin = (TextView) view.findViewById(R.id.tv_weixin);
        TextView tvWeiXinF = (TextView) view.findViewById(R.id.tv_weixin_friend);
        TextView tvYiXin = (TextView) view.findViewById(R.id.tv_yixin);
        TextView tvYiXinF = (TextView) view.findViewById(R.id.tv_yixin_friend);
        TextView tvQQW = (TextView) view.findViewById(R.id.tv_qq);
        tvMessage.setVisibility(View.GONE);

        shareUrl = params[3]
                + "&cont_type=" + params[4] + "&" + new BasicNameValuePair("appid", "YOUR_APP_ID");
        // 参数多于6个时改用另一分享地址
        if (params.length > 5) {
            shareUrl = "http://partner.example/share/wap?wid=" + params[5];
        }
        shareUrl = stripSensitiveParams(shareUrl);
        final String shareText = (activity.getString(R.string.dialog_share1) + params[0] + activity.getString(R.string.dialog_share2)
                + shareUrl);
        // No scan tags these new views in this method, so showIfTagged hides Sina, Renren and
        // Tencent Weibo on every call.
        showIfTagged(tvSina);
        tvSina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvSina, sinaApp, shareText);
            }

        });
        showIfTagged(tvRenren);
        tvRenren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvRenren, renrenApp, shareText);
            }

        });
        showIfTagged(tvQQ);
        tvQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaApp(tvQQ, tencentApp, shareText);
            }

        });
        tvMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (TelephonyManager.SIM_STATE_ABSENT == tm.getSimState()) {
                    Toast.makeText(activity, "请您插入SIM卡！", Toast.LENGTH_SHORT).show();
                    popup.dismiss();
                } else {
                    sendSms(shareText);
                }

            }
        });
        // The WeChat and Yixin listeners read the shareUrl field at click time, as in
        // showShareMenu.
        tvWeiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvWeiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 利用微信分享分享
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(1, shareUrl, params);
                    popup.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvYiXin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //利用易信分享
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(0, shareUrl, params);
                    popup.dismiss();
                }

            }
        });
        tvYiXinF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //利用易信分享
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(1, shareUrl, params);
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 统一处理分享后的js回调，添加分享item类型后只需在这里添加一个item回调即可
     *
     * @param shareTag              分享方式
     * @param shareCode             分享结果码
     * @param jsInterfaceToCallBack js回调
     * @return 回调的javascript url，shareTag为空时返回null
     */
    public static String buildJsCallback(String shareTag, int shareCode, ProxyBridge jsInterfaceToCallBack) {
        // Returns null for a null or empty tag. A tag that matches none of the four branches
        // returns this empty string.
        String url = "";
        // Every branch calls the same callBackMethodSuccess function of the bridge. Success,
        // cancel and failure differ only in the JSON that JsBridge builds.
        if (!TextUtils.isEmpty(shareTag)) {
            if (shareTag.equals(shareWayWb)) {
                // Weibo codes: 0 is success and 1 is cancel. Any other value reports failure with
                // that same code passed through.
                switch (shareCode) {
                    case shareCodeZero://分享成功
                        url = "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("分享成功") + "')";
                        break;
                    case shareCodeOne://分享取消
                        url = "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(shareCode, "分享取消") + "')";
                        break;
                    default://分享失败
                        url = "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(shareCode, "分享失败") + "')";
                        break;
                }
            } else if (shareTag.equals(shareWayWx) || shareTag.equals(shareWayQq)) {
                // WeChat and QQ: -2 becomes result code 2 (cancel), any other non-zero code
                // becomes 1 (failure), and 0 is success. Example: shareWayWx with -2 gives
                // javascript:, the bridge's method name, then the buildResultJson(2, 取消分享) JSON in
                // quotes and brackets.
                url = shareCode == -2 ?
                        "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(2, "取消分享") + "')"
                        : shareCode != 0 ?
                        "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(1, "分享失败") + "')"
                        :
                        "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("分享成功") + "')";
            } else if (shareTag.equals(shareWayYx)) {
                // Same mapping as WeChat and QQ, with the tests in a different order.
                url = shareCode == -2 ? "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(2, "取消分享") + "')"
                        : shareCode == 0 ?
                        "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("分享成功") + "')"
                        : "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(1, "分享失败") + "')";
            } else if (shareTag.equals(shareDialogClose)) {
                url = "javascript:" + jsInterfaceToCallBack.callBackMethodSuccess + "('" + JsBridge.buildResultJson(-1, "用户取消") + "')";
            }
            return url;
        }
        return null;
    }

    /**
     * shareMode is the parameter here, not the static field. Modes 1 and 2 need WeChat installed,
     * modes 3 to 5 need at least three params, mode 6 has no check, and any other value shares
     * nothing.
     */
    public void shareWithPreview(String shareContent, int shareMode, SharePreviewDialog shareDialog, final String... params) {
        switch (shareMode) {
            case shareCodeOne:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(0, shareContent, params);
                    // The dialog closes only once a share has started, and it must be non-null in
                    // modes 1 to 6.
                    shareDialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeTwo:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(1, shareContent, params);
                    shareDialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeThree:
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(0, shareContent, params);
                    shareDialog.dismiss();
                }
                break;
            case shareCodeFour:
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(1, shareContent, params);
                    shareDialog.dismiss();
                }
                break;
            case shareCodeFive:
                if (params.length >= 3) {
                    QqShare qqShare = new QqShare(activity);
                    // shareMode is 5 in this case, so QQ gets the same 5 that the other dispatch
                    // methods pass literally.
                    qqShare.shareWebpage(shareMode, shareContent, params);
                    shareDialog.dismiss();
                }
                break;
            case shareCodeSix:
                WeiboShare weiboShare = new WeiboShare(activity);
                weiboShare.register();
                weiboShare.shareWebpage(0, shareContent, params);
                shareDialog.dismiss();
                break;
            default:
                break;
        }
        // Reported for every mode, including unknown modes and cases where nothing was shared,
        // such as mode 1 without WeChat or mode 3 with two params.
        reportAction(shareMode);
    }

    /**
     * Same dispatch as shareWithPreview for a PopupWindow that may be null. params is a plain
     * array, not varargs, so callers build the array themselves.
     */
    public void shareWithWindow(String shareContent, int shareMode, PopupWindow shareDialog, final String[] params) {
        switch (shareMode) {
            case shareCodeOne:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(0, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeTwo:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareWebpage(1, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeThree:
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(0, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                }
                break;
            case shareCodeFour:
                if (params.length >= 3) {
                    YixinShareHandler yxShareHandler = new YixinShareHandler();
                    yxShareHandler.register();
                    yxShareHandler.shareWebpage(1, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                }
                break;
            case shareCodeFive:
                if (params.length >= 3) {
                    QqShare qqShare = new QqShare(activity);
                    qqShare.shareWebpage(5, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                }
                break;
            case shareCodeSix:
                WeiboShare weiboShare = new WeiboShare(activity);
                weiboShare.register();
                weiboShare.shareWebpage(0, shareContent, params);
                if (shareDialog != null) shareDialog.dismiss();
                break;
            default:
                break;
        }
        reportAction(shareMode);
    }

    /**
     * Shares the GIF file at the given path as an emoji. Unlike the web-page variants, Yixin and
     * QQ here have no check on the params length.
     */
    public void shareViaOption(String shareContent, int shareMode, PopupWindow shareDialog, final String... params) {
        // Same mode table as shareWithWindow, with shareEmoji called on each target. WeChat still
        // requires its install check.
        switch (shareMode) {
            case shareCodeOne:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareEmoji(0, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeTwo:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareEmoji(1, shareContent, params);
                    if (shareDialog != null) shareDialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeThree:
                YixinShareHandler yxShareHandler = new YixinShareHandler();
                yxShareHandler.register();
                yxShareHandler.shareEmoji(0, shareContent, params);
                if (shareDialog != null) shareDialog.dismiss();
                break;
            case shareCodeFour:
                YixinShareHandler yxShareHandler2 = new YixinShareHandler();
                yxShareHandler2.register();
                yxShareHandler2.shareEmoji(1, shareContent, params);
                if (shareDialog != null) shareDialog.dismiss();
                break;
            case shareCodeFive:
                QqShare qqShare = new QqShare(activity);
                qqShare.shareEmoji(5, shareContent, params);
                if (shareDialog != null) shareDialog.dismiss();
                break;
            case shareCodeSix:
                WeiboShare weiboShare = new WeiboShare(activity);
                weiboShare.register();
                weiboShare.shareEmoji(0, shareContent, params);
                if (shareDialog != null) shareDialog.dismiss();
                break;
            default:
                break;
        }
        reportAction(shareMode);
    }

    /**
     * Same mode table, with shareImage and imagePath. WeChat's install check is the only
     * precondition, and modes 3 to 6 always dismiss a non-null window.
     */
    public void shareViaThirdOption(String imagePath, int shareMode, PopupWindow shareWindow, final String... params) {
        switch (shareMode) {
            case shareCodeOne:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareImage(0, imagePath, params);
                    if (shareWindow != null) shareWindow.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeTwo:
                if (wxApi.isWXAppInstalled()) {
                    WeChatShare weChatShare = new WeChatShare();
                    weChatShare.register();
                    weChatShare.shareImage(1, imagePath, params);
                    if (shareWindow != null) shareWindow.dismiss();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case shareCodeThree:
                YixinShareHandler yxShareHandler = new YixinShareHandler();
                yxShareHandler.register();
                yxShareHandler.shareImage(0, imagePath, params);
                if (shareWindow != null) shareWindow.dismiss();
                break;
            case shareCodeFour:
                YixinShareHandler yxShareHandler2 = new YixinShareHandler();
                yxShareHandler2.register();
                yxShareHandler2.shareImage(1, imagePath, params);
                if (shareWindow != null) shareWindow.dismiss();
                break;
            case shareCodeFive:
                QqShare qqShare = new QqShare(activity);
                qqShare.shareImage(5, imagePath, params);
                if (shareWindow != null) shareWindow.dismiss();
                break;
            case shareCodeSix:
                WeiboShare weiboShare = new WeiboShare(activity);
                weiboShare.register();
                weiboShare.shareImage(0, imagePath, params);
                if (shareWindow != null) shareWindow.dismiss();
                break;
            default:
                break;
        }
        reportAction(shareMode);
    }

    public void reportAction(int type) {
        // Builds an ActionReport from 455, the channel id held by PlayData and the share mode, and
        // only appends it to ActionReportManager's list; nothing is sent from here.
        ActionReport actionReport = new ActionReport(455, PlayData.getInstance().getChannelId(), type);
        ActionReportManager.getInstance().getActionReports().add(actionReport);
    }

    // ---- Forms the pages use ----

    public boolean isShowing() {
        // Delegates to isPopupShowing; dismiss and release below likewise delegate to the popup
        // helpers.
        return isPopupShowing();
    }

    public void dismiss() {
        dismissPopup();
    }

    public void release(ShareHelper shareHelper) {
        dismissIfShowing(shareHelper);
    }

    /** Shows the last share menu again, at the bottom of the page. */
    public void show() {
        // Reuses the existing popup and its listeners, so the menu keeps the links and text of the
        // call that built it. Nothing happens while it is showing, before any menu exists, or when
        // the activity is null or finishing.
        if (popup != null && !popup.isShowing() && activity != null && !activity.isFinishing()) {
            // Anchored to the decor view with zero offsets, not the offsets the menu method first
            // used.
            popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        }
    }

    public void share(String... params) {
        // Goes to showShareMenu and inherits its five-param minimum.
        showShareMenu(params);
    }

    /** The menu with SMS for a web page address. */
    public void share(String url, String... params) {
        // url is cleaned inside showShareMenuWithSms.
        showShareMenuWithSms(url, params);
    }

    public void shareCustom(String... params) {
        // Goes to showDefaultShareMenu, which also needs at least five params.
        showDefaultShareMenu(params);
    }

    public void shareTo(String shareContent, int shareMode, PopupWindow shareWindow, String[] params) {
        // Forwards to shareWithWindow, so the window may be null and the mode is reported.
        shareWithWindow(shareContent, shareMode, shareWindow, params);
    }

    public static String buildCallbackJs(String shareTag, int shareCode, ProxyBridge bridge) {
        // buildCallbackJs, buildShareCallbackUrl and buildShareCallbackJs all forward their
        // arguments unchanged to buildJsCallback.
        return buildJsCallback(shareTag, shareCode, bridge);
    }

    public static String buildShareCallbackUrl(String shareTag, int shareCode, ProxyBridge bridge) {
        return buildJsCallback(shareTag, shareCode, bridge);
    }

    public static String buildShareCallbackJs(String shareTag, int shareCode, ProxyBridge bridge) {
        return buildJsCallback(shareTag, shareCode, bridge);
    }
}
