/*
 * Drives an interactive live-playback screen: it fetches share details and shows a share popup,
 * picks a stream quality, turns it into a track and playlist for the shared player, checks
 * favorite state, and toggles play or stop on request. Share data goes from requestSharePlayInfo
 * through a SharePlayInfoClickPrams object into showSharePopup, whose channel buttons hand a fixed
 * string array to ShareHelper. Play and stop requests do not act directly: they post messages 1005
 * and 1006 to interactHandler, and favorite results post 10001 or 10003 to mainHandler. The
 * visibility of loadingGif serves as the playing flag, so sendCallback, isTVPlaying, applyPlayInfo
 * and checkFavorite all depend on that one view.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.beans.AppLifeStateClz;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.bean.MediaUtil;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.DanmakuListener;
import java.util.Comparator;
import org.json.JSONException;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the listener for several player, bridge, title, ad and danmaku callbacks, and also as a
 * Comparator; of these, the code here implements sendCallback and isTVPlaying.
 */
public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener,
        ProxyBridge.TVStateListener, TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuListener, Comparator {

    public static final int REQUEST_CODE = 103;

    protected String logTag = "LiveInteractActivity";
    /**
     * Read by applyPlayInfo: while true, the next track with an http URL updates the lock-screen
     * title once, and then this flag is cleared.
     */
    boolean isActivityResumed;
    private boolean autoPlay = true;
    private boolean isDialogShowing = false;
    private LoginHintPopup alertDialog;
    private boolean isAuthShown = false;
    public int selectedIndex = -1;
    public String rankUrl = "http://203.0.113.10/game/sjm_rank.htm";
    public String rankUrlBackup = "http://203.0.113.10/game/sjm_rank.htm";
    public boolean autoPlayEnabled = true;
    public RelativeLayout contentLayout;
    public ViewPager viewPager;
    public String cacheKey;
    public String customTitle;
    public String coverUrl;
    /**
     * Created lazily by getMediaPlayer; onNetworkChanged reads this field directly, so it sees
     * null until getMediaPlayer has run at least once.
     */
    PlayerControl mediaPlayer;
    Context context;
    VideoPlayerFragment playerFragment;
    private Bundle liveBundle;
    private LoadingDialog loadingDialog;
    /**
     * Set to -1 when a favorite check starts and stays -1 if the check fails; otherwise it holds
     * the server value, where 1 and 0 trigger handler messages.
     */
    private int favoriteState;
    /**
     * Set to true by onNetworkChanged when a network change hits during playback.
     */
    private boolean playOnReconnect;
    ImageButton closeButton;
    private String shareContent;
    private String lastProgramId;
    private String liveTitle;
    private String qrUrl;
    private Handler mainHandler;
    private ShareResultReceiver shareResultReceiver;
    /**
     * Receives play (1005) and stop (1006) messages; each send removes any pending message of the
     * opposite kind, so only the latest request is handled.
     */
    private MessageHandler interactHandler;
    private String errorMessage;
    private String lastToast;
    private String lastRequestId;
    /**
     * Built by applyPlayInfo; sendCallback plays only when this track exists and its URL starts
     * with "http".
     */
    private Track currentTrack;
    /**
     * Registered on the player at most once: both applyPlayInfo and sendCallback create it only
     * while it is null.
     */
    private SubscribeAction playerEventListener;
    private InteractListener interactListener;
    /**
     * When a live type is set, the first applyPlayInfo call with an http URL plays unconditionally
     * and hides the tip and close views; later calls play only while already playing.
     */
    private boolean isFirstPlay;
    public TextView tipView;
    /**
     * Its visibility doubles as the play state: VISIBLE means playing (see isTVPlaying) and GONE
     * means idle, which sendCallback uses to choose between play and stop.
     */
    private GifImageView loadingGif;
    private String liveType;
    /**
     * Counts clicks rejected by the rate gate in sendCallback; it resets to 0 on the fifth
     * rejection (after a toast) and on every accepted click.
     */
    private int clickCount;
    /**
     * The URL from the latest sendCallback; applyPlayInfo sends it when it starts playback.
     */
    private String pendingPlayUrl;
    ImageView coverImage;
    public PopupWindow sharePopup;
    private ShareHelper shareHelper;
    private DefaultJsBridge bridgeCallback;
    private ProxyBridge proxyBridge;

    /**
     * sendPlayMessage and sendStopMessage post nothing until a listener has been set through
     * setInteractListener.
     */
    public interface InteractListener {
        void onMediaAttached(PlayerControl player);

        void onMediaDetached(PlayerControl player);
    }

    public enum DisplayMode {
        NORMAL, AUCTION, GAME, GONE;
    }

    /**
     * 点击分享按钮时候，弹出分享对话框
     */
    @SuppressLint("NewApi")
    protected void showSharePopup(final SharePlayInfoClickPrams params) {
        // Fetched once and then reused, including by shareCurrentContent.
        if (shareHelper == null) {
            shareHelper = ShareHelper.getInstance(LiveInteractActivity.this);
        }

        // Play type "3" prefixes the title with the live tag and "2" with the replay tag; any
        // other type leaves the title empty. For example, type "3" with title "News" gives
        // "「直播」News".
        String sharePlayTitle = "";
        if (params.getSharePlayType().equals("3")) {
            sharePlayTitle = "「直播」" + params.getShareTitle();

        } else if (params.getSharePlayType().equals("2")) {
            sharePlayTitle = "「回看」" + params.getShareTitle();

        }
        // Every share channel gets this same array: index 0 title, 1 content, 2 cover, 3 and 4
        // null, 5 the share key from AppConfig.
        final String[] shareArrays = new String[] {
                sharePlayTitle,
                params.getShareContent(),
                params.getShareConver(),
                null,
                null,
                AppConfig.sharePlayInfoKey,
        };
        final String shareUrl = params.getShareUrl();

        // The view is inflated before the isFinishing check, so a finishing activity inflates it
        // and then drops it.
        View shareView = LayoutInflater.from(LiveInteractActivity.this).inflate(R.layout.popupwin_videoshare_share, null);
        if (isFinishing()) {
            return;
        }
        // Works as a toggle: if the popup is already showing, this call only dismisses it and
        // builds nothing new; otherwise a new popup and new listeners are created.
        if (null != sharePopup && this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        } else {
            // Passing false makes the popup non-focusable; the background drawable lets outside
            // touches dismiss it on older platform versions.
            sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            sharePopup.setOutsideTouchable(true);
            // On API 24 and up the content is measured first, so the popup can be placed with its
            // bottom edge at the screen height offset. Older versions anchor it to the bottom with
            // Gravity.BOTTOM.
            if (Build.VERSION.SDK_INT >= 24) {
                // Measuring with a 0 spec (UNSPECIFIED) gives the content its natural height. For
                // example, a 1920 px screen and a 400 px popup place it at y = 1520.
                sharePopup.getContentView().measure(0, 0);
                int realHeight = sharePopup.getContentView().getMeasuredHeight();
                sharePopup.showAtLocation(shareView, Gravity.TOP | Gravity.LEFT, 0, StateViewManager.getInstance().getScreenHeight() - realHeight);
            } else {
                sharePopup.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
            }
            sharePopup.update();
            View sinaweibo = shareView.findViewById(R.id.tv_sinaweibo);
            // Only the Weibo target is null-checked; the other target views are assumed to exist
            // in the layout, or the cast and setOnClickListener throw.
            if (sinaweibo != null) {
                sinaweibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.shareWithWindow(shareUrl, 6, sharePopup, shareArrays);
                        // Each share target records its channel number in AppConfig.shareChannel.
                        // The number matches the one passed to shareWithWindow, 1 to 6.
                        AppConfig.shareChannel = "6";

                        if (sharePopup.isShowing()) {
                            sharePopup.dismiss();
                        }
                    }
                });
            }

            // Channel 1; the blocks below follow the same pattern for channels 2 to 5: share,
            // record the channel, then dismiss if still showing.
            LinearLayout weixin = (LinearLayout)shareView.findViewById(R.id.tv_weixin);
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 1, sharePopup, shareArrays);
                    AppConfig.shareChannel = "1";
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout weixinFriendGroup = (LinearLayout)shareView.findViewById(R.id.tv_weixin_friend);
            weixinFriendGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 2, sharePopup, shareArrays);
                    AppConfig.shareChannel = "2";
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout yixin = (LinearLayout)shareView.findViewById(R.id.tv_yixin);
            yixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 3, sharePopup, shareArrays);
                    AppConfig.shareChannel = "3";
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout yixinFriendGroup = (LinearLayout)shareView.findViewById(R.id.tv_yixin_friend);
            yixinFriendGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 4, sharePopup, shareArrays);
                    AppConfig.shareChannel = "4";
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout qqFriend = (LinearLayout)shareView.findViewById(R.id.lay_share_qq);
            qqFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 5, sharePopup, shareArrays);
                    AppConfig.shareChannel = "5";
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            // 取消分享
            TextView shareCancel = (TextView)shareView.findViewById(R.id.popuwin_videoshare_share_cancle);
            // Cancelling dismisses the popup and tells the page through the JavaScript function
            // named by proxyBridge.callBackMethodCancle with code -2. For example, a name
            // "onCancel" yields javascript:onCancel('{"code":-2,...}'). The call is skipped when
            // bridgeCallback is null.
            shareCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                    String funName = proxyBridge.callBackMethodCancle;
                    String jsonString = "{\"code\":-2,\"msg\":\"分享取消\"}";
                    String function = "javascript:" + funName + "('" + jsonString + "')";
                    if (bridgeCallback != null) {
                        bridgeCallback.loadJavascript(function);
                    }
                }
            });
        }

    }

    /**
     * True when the URL contains "/tm-" anywhere; a null url throws NullPointerException.
     */
    private boolean isTimeMachineUrl(String url) {
        return url.contains("/tm-");
    }

    /**
     * 注册 ACTION_SUCCESS 广播的监听
     */
    private void registerShareReceiver() {
        // A new receiver object is created on each call, replacing the previous reference.
        shareResultReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
        // Registration errors are caught and only logged, so shareResultReceiver may end up
        // unregistered.
        try {
            LiveInteractActivity.this.registerReceiver(shareResultReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is cacheKey and customTitle joined as strings, so a null part appears as the text
     * "null". Description and cover fall back to PlayData when liveBundle lacks them or holds
     * empty values. liveBundle must be non-null. Element 4 is the fixed type "2".
     */
    private void shareCurrentContent() {
        shareHelper = shareHelper == null ? ShareHelper.getInstance(LiveInteractActivity.this) : shareHelper;
        String[] shareStr = new String[5];
        shareStr[0] = cacheKey + customTitle;
        shareStr[1] = TextUtils.isEmpty(liveBundle.getString("description")) ? PlayData.getInstance().getSkipTip() : liveBundle.getString("description");
        shareStr[2] = TextUtils.isEmpty(liveBundle.getString("cover")) ? PlayData.getInstance().getCoverUrl() : liveBundle.getString("cover");
        shareStr[3] = PlayData.getInstance().getChannelId();
        shareStr[4] = "2";
        shareHelper.showShareMenu(shareStr);
    }

    /**
     * Uses the context field, which must be set before this is called.
     */
    public void showUpdateDialog(Response responseInfo) {
        ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(context);
        errorDialogHelper.showErrorDialog(getSupportFragmentManager(), responseInfo);
    }

    /**
     * Builds a JSON object with four keys. A JSONException is only logged, and org.json's put with
     * a null value drops that key, so missing arguments leave keys out instead of writing null.
     */
    protected String buildScheduleJson(String startTime, String liveName, String scheduleName, String endTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("livename", liveName);
            json.put("schedulename", scheduleName);
            json.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Does nothing unless isResumed() is true. The dialog is created once and reused until
     * dismissProgressDialog clears it, so while it exists a later msg is not applied.
     */
    private void showProgressDialog(Context context, String msg) {
        if (!isResumed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context, "", msg);
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * The reference is cleared only when the dialog is showing; a dialog that is not showing is
     * kept and reused by the next showProgressDialog.
     */
    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Sends the six share fields with request code 151. Success builds share parameters and opens
     * the popup; failure reports code 1 to the page's cancel callback and then shows the error
     * dialog. The loading dialog is dismissed in both cases.
     */
    protected void requestSharePlayInfo() {
        PlaybackApi shareApi = new VideoDataRequester();
        shareApi.setRequestCode(151);
        shareApi.querySharePlayDetail(shareContent, lastProgramId, errorMessage, qrUrl, lastToast, lastRequestId,
                new RequestCallback<ResponseInfo<SharePlayInfoBeans>>() {

                    @Override
                    public void onRequestSuccess(int requestCode, ResponseInfo<SharePlayInfoBeans> responseInfo) {
                        handleShareInfo(requestCode, responseInfo);
                    }

                    public void handleShareInfo(int requestCode, ResponseInfo<SharePlayInfoBeans> responseInfo) {
                        dismissProgressDialog();
                        SharePlayInfoClickPrams params = new SharePlayInfoClickPrams();
                        // liveTitle is joined to customTitle with a full-width colon unless it is
                        // null, empty or the literal "null". For example, "CCTV" and "Match" give
                        // "CCTV：Match".
                        if (liveTitle != null && !liveTitle.equals("") && !liveTitle.equals("null")) {
                            params.setShareTitle(liveTitle + "：" + customTitle);
                        } else {
                            params.setShareTitle(customTitle);
                        }
                        params.setShareContent(PlayData.getInstance().getSkipTip());
                        params.setShareConver(coverUrl);
                        // Assumes the response carries info; a null info throws here.
                        params.setShareUrl(responseInfo.getInfo().getSharePath());
                        params.setSharePlayType(PlayData.getInstance().getPlayMode());
                        showSharePopup(params);
                    }

                    @Override
                    public void onRequestFail(int errorCode, Response response) {
                        dismissProgressDialog();
                        // String.valueOf turns a null message into "null", and JSONObject.quote
                        // wraps it in escaped double quotes, keeping the payload valid JSON.
                        String jsonString = "{\"code\":1,\"msg\":" + JSONObject.quote(String.valueOf(response.getMsg())) + "}";
                        // The JSON is escaped so it fits inside the single-quoted JavaScript
                        // string literal without breaking out of it.
                        String function = "javascript:" + proxyBridge.callBackMethodCancle + "('" + toJsStringContent(jsonString) + "')";
                        if (bridgeCallback != null) {
                            bridgeCallback.loadJavascript(function);
                        }
                        showUpdateDialog(response);

                    }
                });

    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public boolean isLoginHintShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * Creates the controller from the application's player on first use, then returns the cached
     * one.
     */
    public PlayerControl getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaBaseApplication.initIjkPlayer().getController();
        }
        return mediaPlayer;
    }

    /**
     * Preference order is smooth (quality "1" or "2"), then standard ("4" or "8"), then "1024",
     * then "2048". Within a group the last match wins. A null quality id shows a toast and stops
     * the scan, but keeps the matches found so far. It returns 0 for a null array or when nothing
     * matches. For example, qualities ["1024","4","2"] give hd=0, standard=1, smooth=2, and the
     * result is 2.
     */
    public int selectPlayIndex(VideoPlayInfo.VideoPlay[] videos) {

        if (videos != null) {
            int smooth = -1, standard = -1, hd = -1, sd = -1;

            for (int i = 0; i < videos.length; i++) {
                if (videos[i].getQualityId() == null) {
                    Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (videos[i].getQualityId().equals("1") || videos[i].getQualityId().equals("2")) {
                    smooth = i;
                } else if (videos[i].getQualityId().equals("4") || videos[i].getQualityId().equals("8")) {
                    standard = i;
                } else if (videos[i].getQualityId().equals("1024")) {
                    hd = i;
                } else if (videos[i].getQualityId().equals("2048")) {
                    sd = i;
                }
            }

            LogUtil.debug(logTag, "smooth:" + smooth + ";standard:" + standard + ";hd:" + hd + ";sd:" + sd + ";length:" + videos.length);

            if (smooth != -1) {
                return smooth;
            } else if (standard != -1) {
                return standard;
            } else if (hd != -1) {
                return hd;
            } else if (sd != -1) {
                return sd;
            }
        }
        return 0;

    }

    /**
     * The chosen URL fills all three URL fields of the track. Only a URL starting with "http"
     * (which includes "https") builds a playlist and may start playback. An empty videos array
     * leaves a track with only a title.
     */
    private void applyPlayInfo(VideoPlayInfo info) {
        if (info == null) {
            return;
        }

        currentTrack = new Track();

        currentTrack.setTitle(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());

        VideoPlayInfo.VideoPlay[] videos = info.getVideos();

        if (videos != null && videos.length > 0) {

            VideoPlayInfo.VideoPlay video = videos[selectPlayIndex(videos)];
            String url = TextUtils.isEmpty(video.getPlayUrl()) ? "" : video.getPlayUrl();

            currentTrack.setUrl(url);
            currentTrack.setPlay_url_32(url);
            currentTrack.setPlay_url_64(url);
            currentTrack.setCover_url_middle(coverUrl);

            if (!TextUtils.isEmpty(currentTrack.getUrl()) && currentTrack.getUrl().startsWith("http")) {

                Playlist newPlayList = MediaUtil.AutoCreatPlaylist(currentTrack);
                if (newPlayList == null) {
                    return;
                }
                // This is a reference comparison, so the playlist is replaced whenever MediaUtil
                // returns a different instance.
                if (newPlayList != getMediaPlayer().getPlaylist()) {
                    getMediaPlayer().setPlaylist(newPlayList);
                }

                if (playerEventListener == null) {
                    playerEventListener = new SubscribeAction();
                    getMediaPlayer().setPlaylistListener(playerEventListener);
                }
                // With no live type, playback is re-sent only while already playing; with a live
                // type, the isFirstPlay rule decides.
                if (TextUtils.isEmpty(getLiveType())) {
                    if (isTVPlaying()) {
                        sendPlayMessage(pendingPlayUrl);
                    }
                } else {
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        tipView.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                        sendPlayMessage(pendingPlayUrl);
                    } else {
                        if (isTVPlaying()) {
                            sendPlayMessage(pendingPlayUrl);
                        }
                    }
                }

                // Only when the lock-screen activity is on top does its title follow the new
                // track.
                if (isActivityResumed) {
                    if (AppLifeStateClz.getAppLifeClz().getCurrentActivity() instanceof LockScreenActivity) {
                        Activity topActivity = AppLifeStateClz.getAppLifeClz().getCurrentActivity();
                        if (null != currentTrack && null != currentTrack.getTitle()) {
                            // 同步锁屏页的标题
                            ((LockScreenActivity)topActivity).updateTitle(currentTrack.getTitle());
                        }
                    }
                    isActivityResumed = false;
                }
            } else if (!TextUtils.isEmpty(getLiveType())) {
                ToastUtils.showText(LiveInteractActivity.this, "该功能只支持VIP用户");
            }
        }
    }

    /**
     * Re-reads the intent on every call, so an intent "type" extra always wins. The AppState
     * listen-TV value is used only when the result is still empty, and the return value may be
     * null.
     */
    public String getLiveType() {
        if (getIntent().hasExtra("type")) {
            liveType = getIntent().getStringExtra("type");
        }
        if (TextUtils.isEmpty(liveType) && AppState.getInstance().getStaticClick() != null) {
            if (!TextUtils.isEmpty(AppState.getInstance().getStaticClick().getListenTv())) {
                liveType = AppState.getInstance().getStaticClick().getListenTv();
            }
        }
        return liveType;
    }

    /**
     * Both handleFavoriteCheck messages are posted only while playing: 10001 when the item is a
     * favorite (1) and 10003 when it is not (0). Other values post nothing.
     */
    public void checkFavorite(String programId) {
        favoriteState = -1;
        new FavoriteServiceImpl().checkFavoriteState(programId, new RequestCallback<FavoriteEntity.FavoriteCheck>() {

            @Override
            public void onRequestSuccess(int requestCode, FavoriteEntity.FavoriteCheck responseInfo) {
                handleFavoriteCheck(requestCode, responseInfo);
            }

            @Override
            public void onRequestFail(int errorCode, Response response) {

            }

            public void handleFavoriteCheck(int requestCode, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> response) {
                if (response == null || response.getInfo() == null) {
                    return;
                }
                FavoriteEntity.FavoriteCheckInfo info = response.getInfo();
                favoriteState = info.getIn();
                if (isTVPlaying()) {
                    if (favoriteState == 1) {
                        sendHandlerMessage(10001, "");
                    } else if (favoriteState == 0) {
                        sendHandlerMessage(10003, "");
                    }
                }
            }
        });
    }

    /**
     * The order matters: a missing network drops the click before the URL is stored, and a
     * rate-limited click stores the URL but does nothing else. For example, five rejected taps in
     * a row show the busy toast on the fifth and reset the counter.
     */
    @Override
    public void sendCallback(String playUrl) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        pendingPlayUrl = playUrl;
        if (!AppState.getInstance().isClickAllowed()) {
            clickCount++;
            if (clickCount == 5) {
                clickCount = 0;
                ToastUtils.showTextWithDuration(this, "您的操作过于频繁，请稍等一下操作", Toast.LENGTH_SHORT);
            }
            return;
        }
        clickCount = 0;
        if (playerEventListener == null) {
            playerEventListener = new SubscribeAction();
            getMediaPlayer().setPlaylistListener(playerEventListener);
        }
        // GONE means idle, so play, but only with a valid http track; VISIBLE means playing, so
        // stop. An INVISIBLE view does nothing.
        if (loadingGif.getVisibility() == View.GONE) {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getUrl()) && currentTrack.getUrl().startsWith("http")) {
                sendPlayMessage(playUrl);
            } else {
                ToastUtils.showText(LiveInteractActivity.this, "该功能只支持VIP用户");
            }
        } else if (loadingGif.getVisibility() == View.VISIBLE) {
            sendStopMessage(playUrl);
        }
    }

    @Override
    public boolean isTVPlaying() {
        return loadingGif.getVisibility() == View.VISIBLE;
    }

    /**
     * Removing a pending stop first makes the last request win; interactHandler must be non-null
     * once a listener is set.
     */
    public void sendPlayMessage(String playUrl) {
        if (interactListener != null) {
            if (interactHandler.hasMessages(1006)) {
                interactHandler.removeMessages(1006);
            }

            Message msg = Message.obtain();
            msg.what = 1005;
            msg.obj = playUrl;
            interactHandler.sendMessage(msg);
        }
    }

    public void sendStopMessage(String playUrl) {
        if (interactListener != null) {
            if (interactHandler.hasMessages(1005)) {
                interactHandler.removeMessages(1005);
            }

            Message msg = Message.obtain();
            msg.what = 1006;
            msg.obj = playUrl;
            interactHandler.sendMessage(msg);
        }
    }

    public void setInteractListener(InteractListener listener) {
        interactListener = listener;
    }

    /**
     * Posts to mainHandler, which must exist before checkFavorite results arrive.
     */
    private void sendHandlerMessage(int type, String msg) {
        final Message message = Message.obtain();
        message.what = type;
        message.obj = msg;
        mainHandler.sendMessage(message);
    }

    /**
     * During playback a network change skips to the next item and sets playOnReconnect; when
     * nothing is playing, only the base class reacts.
     */
    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // A network change during playback sets playOnReconnect, skips to the next item and
        // asks the user to check the network.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playOnReconnect = true;
            mediaPlayer.playNext();
            ToastUtils.showText(this, "网络似乎断开了，请先设置网络");
        }
    }

    /**
     * Counts down to the order dialog: each tick shows the whole seconds left plus a suffix, for
     * example 9500 ms shows 9. When it finishes, it hides floatView and opens the order dialog
     * with type 1.
     */
    class AuthCountdownTimer extends CountDownTimer {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private TextView countdownText;

        public AuthCountdownTimer(long millisInFuture, long countDownInterval, AuthBean bean, PayAuthManager callback,
                TextView tv) {
            super(millisInFuture, countDownInterval);
            authBean = bean;
            authCallback = callback;
            countdownText = tv;
        }

        @Override
        public void onFinish() {
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long timeLeft = millisUntilFinished / 1000;
            countdownText.setText(timeLeft + getResources().getString(R.string.float_option));
        }
    }

    /**
     * Lets the user open the order dialog early. The timer is cancelled first so onFinish cannot
     * open the same dialog a second time.
     */
    private class AuthClickListener implements View.OnClickListener {

        private AuthBean authBean;
        private AuthCountdownTimer countdownTimer;
        private PayAuthManager authCallback;

        public AuthClickListener(AuthBean bean, PayAuthManager callback, AuthCountdownTimer timer) {
            authBean = bean;
            authCallback = callback;
            countdownTimer = timer;
        }

        @Override
        public void onClick(View v) {
            countdownTimer.cancel();
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }

    }
}
