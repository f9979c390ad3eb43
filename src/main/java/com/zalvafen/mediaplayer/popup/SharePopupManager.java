/*
 * Keeps one shared set of player overlay popups (bottom control bar, top title bar, volume popup,
 * toast-style message popup and share popup) and routes player commands through a Handler. Callers
 * first set the static context with getInstance(Context) and then call initPopups, because the
 * show and hide paths read sContext and skip any popup that is still null. Sharing runs in two
 * steps: fetchShareInfo may query video detail to fill AppState and PlayData, then showSharePanel
 * requests a share link and shows sharePopup, with shareShowing tracking whether it is on screen.
 * Each handled message first notifies the hide listener, then runs its command, then
 * reportMessageStats logs it and informs playStateListener of the state after the command.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.NetworkUtil;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePopupManager{

    /**
     * Message codes accepted by sendMessage and handled in messageHandler, which also takes code
     * 100 to adjust volume.
     */
    public static final int MSG_PLAY_TOGGLE = 6;
    public static final int MSG_LANDSCAPE = 9;
    public static final int MSG_SCREEN_LOCK = 11;
    public static final int MSG_DISMISS_POPUP = 18;
    public static final int MSG_UNUSED_19 = 19;
    public static final int MSG_HIDE_BAR = 22;
    public static final int MSG_FLAG_ON = 23;
    public static final int MSG_FLAG_OFF = 24;

    /**
     * Created on the first getInstance call, so all the popup and share state below is shared by
     * every caller in the process.
     */
    public static SharePopupManager instance;
    /**
     * hideAllPopups casts this to BaseActivity, and the landscape and screen-lock messages cast it
     * to Activity, so those paths need an activity context here.
     */
    private static Context sContext; // The context that holds the manager
    /**
     * All zero, so the bars are shown at the origin offsets.
     */
    private final int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;
    private final int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
    private PlayData playInfo = PlayData.getInstance();
    /**
     * Decides whether hideAllPopups also shows the title bar along with the control bar.
     */
    private boolean barVisible = false;

    private BottomControlPopup2 controlBar;
    private TopBarPopup titleBar;
    private VolumePopup volumePopup;
    private PlayerToastPopup messagePopup;
    private SharePausePopup sharePopup;
    private MediaPlayer2 playerController;

    /**
     * Set to true after the share popup is shown and cleared by the dismiss listener from
     * createSharePopup. If it is still true when createSharePopup runs, the share info is fetched
     * again, so a rebuild through initPopups reopens the share panel.
     */
    private boolean shareShowing = false;

    private VideoPlayerFragment.PopupVisibilityListener playerCallback;
    private MediaPlayerListener playStateListener;

    public SharePopupManager() {
    }

    public void setShareShowing(boolean showing) {
        this.shareShowing = showing;
    }

    public boolean isShareShowing() {
        return shareShowing;
    }

    public void setPlayerCallback(VideoPlayerFragment.PopupVisibilityListener callback) {
        this.playerCallback = callback;
    }

    public void setPlayStateListener(MediaPlayerListener listener) {
        this.playStateListener = listener;
    }

    public static SharePopupManager getInstance() {
        if (instance == null) {
            instance = new SharePopupManager();
        }
        return instance;
    }

    /**
     * Replaces the static context on every call, even when the instance already exists; popups
     * built earlier keep the context they were made with.
     */
    public static SharePopupManager getInstance(Context context) {
        sContext = context;
        return getInstance();
    }

    /**
     * Returns without building anything when playInfo is null or ads are allowed. In that case the
     * popups stay null and every null-guarded method does nothing. The message popup is not made
     * here; it is created on demand.
     */
    public void initPopups(Context context) {
        if (playInfo == null || playInfo.isAdAllowed()) {
            return;
        }
        controlBar = new BottomControlPopup2(context);
        titleBar = new TopBarPopup(context);
        volumePopup = new VolumePopup(context);
        createSharePopup(context);
        playerController = PlayerFactory.getPlayer(context);
    }

    public boolean isVolumePopupShowing() {
        return volumePopup != null && volumePopup.isShowing();
    }

    private void createSharePopup(Context context) {
        this.sharePopup = new SharePausePopup(context);
        this.sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                shareShowing = false;
            }
        });
        // An animation style of 0 makes the share popup appear and disappear without animation.
        sharePopup.setAnimationStyle(0);
        if (shareShowing) {
            fetchShareInfo();
        }
    }

    /**
     * Dismissing runs the dismiss listener, which resets shareShowing.
     */
    public void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    private void fetchShareInfo() {
        PlaybackApi api = new VideoDataRequester();
        // Java binds && tighter than ||, so any play mode other than "1" goes straight to
        // showSharePanel without querying detail. For mode "1", the detail query is skipped only
        // when the detail content type is non-zero and the link URL is non-empty and contains no "gif".
        if (AppState.getInstance().getDetailContentType() != 0 && !TextUtils.isEmpty(playInfo.getCoverUrl()) && (TextUtils.isEmpty(playInfo.getCoverUrl()) || !playInfo.getCoverUrl().contains("gif"))
                || !"1".equals(playInfo.getPlayMode())) {
            showSharePanel();
        } else {
            // The detail lookup is keyed by channel id. On success it refreshes AppState and may
            // replace the cover URL with getImgM7 before showSharePanel reads it.
            api.queryVideoDetail(playInfo.getChannelId(), null, null, new RequestCallback() {

                @Override
                public void onRequestSuccess(int dataTag, Object info) {
                    onDetailLoaded(dataTag, (ResponseInfo<VideoDetailItem>) info);
                }

                public void onDetailLoaded(int dataTag, ResponseInfo<VideoDetailItem> info) {
                    // If the response is present but has no payload, neither the share panel nor
                    // the failure toast is shown; only a null response shows the failure toast.
                    if (info != null) {
                        if (info.getInfo() != null) {
                            AppState.getInstance().setCategoryId(Integer.valueOf(info.getInfo().getCategoryId()));
                            AppState.getInstance().setContentType(Integer.valueOf(info.getInfo().getContenttype()));
                            // The description is overwritten unless the content is indexed and a
                            // stored description is already set.
                            if (!playInfo.isSeries() || TextUtils.isEmpty(AppState.getInstance().getDetailDescription())) {
                                AppState.getInstance().setDescription(info.getInfo().getDescription());
                            }
                            if (!TextUtils.isEmpty(info.getInfo().getImgM7())) {
                                playInfo.setCoverUrl(info.getInfo().getImgM7());
                            }
                            showSharePanel();
                        }
                    } else {
                        showShareFailed(sContext);
                    }
                }

                @Override
                public void onRequestFail(int dataTag, Response errInfo) {
                    // A failed detail request shows the update dialog only for the detail
                    // activity; in any other context nothing is shown.
                    if (sContext instanceof VideoDetailNewActivity) {
                        ((VideoDetailNewActivity) sContext).showUpdateDialog(errInfo);
                    }
                }
            }, new NameValuePair[0]);
        }
    }


    /**
     * Replaces any message popup that is showing with a "Normal" toast holding the share-failure
     * text.
     */
    protected void showShareFailed(final Context context) {

        dismissMessagePopup();
        messagePopup = new PlayerToastPopup(context, "Normal", null, context.getResources().getString(R.string.video_share_fail));

        messagePopup.showDefault();
    }


    /**
     * Reuses the message popup when its mode matches and only updates its progress; a different
     * mode rebuilds it. For example, two calls with "double_click_pause" and -1 leave one popup,
     * updated to -1 by the second call.
     */
    public void showPopupState(String mode, int time) {
        dismissSharePopup();
        if (messagePopup == null) {
            messagePopup = new PlayerToastPopup(sContext, mode, time, false);
        } else if (messagePopup.getMode().equals(mode)) {
            messagePopup.updateProgress(time);
        } else {
            messagePopup.dismiss();
            messagePopup = null;
            messagePopup = new PlayerToastPopup(sContext, mode, time, false);
        }

        messagePopup.showDefault();

    }

    /**
     * Does nothing when no message popup exists.
     */
    public void updateMessagePopup(String mode, int time) {
        if (messagePopup != null) {
            messagePopup.seekTo(mode, time);
        }
    }



    /**
     * Only a detail-activity context refreshes contentId, indexed and title. Any other context
     * reuses the values from an earlier call, which are null before the first one. For a series at
     * episode 3, indexed becomes "3"; otherwise it is "0", which buildShareJson leaves out.
     */
    protected void showSharePanel() {
        if (sContext instanceof VideoDetailNewActivity) {
            contentId = playInfo.getChannelId();
            if (playInfo.isSeries()) {
                indexed = String.valueOf(playInfo.getEpisodeIndex());
            } else {
                indexed = "0";
            }
            title = playInfo.getCurrentTitle();
        }

        shareType = "";
        sharePlayTypeCode = "";
        shareJson = "";
        timeLimit = "";

        // Play modes other than "1" only reset the share fields and send no request.
        if ("1".equals(playInfo.getPlayMode())) {
            shareType = "1";// 固定写死
            sharePlayTypeCode = "0";// 固定写死
            // The long limit of "1800" needs progress of at most 1800 and a detail content type of exactly
            // 100 or 104. Everything else gets "300".
            if (playInfo.getDurationSeconds() <= 1800 && (AppState.getInstance().getDetailContentType() == 100 || AppState.getInstance().getDetailContentType() == 104)) {
                // For example, a duration of 1200 with content type 104 gives "1800", while a
                // duration of 2000, or content type 101, gives "300".
                timeLimit = "1800";
            } else {
                timeLimit = "300";
            }
            shareJson = buildShareJson(shareType, title, indexed);
            PlaybackApi api = new VideoDataRequester();
            api.cancelRequest(151);
            api.querySharePlay(sharePlayTypeCode, timeLimit, contentId, indexed, shareJson, new RequestCallback() {

                @Override
                public void onRequestSuccess(int dataTag, Object info) {
                    onSharePlayLoaded(dataTag, (ResponseInfo<SharePlayInfoBeans>) info);
                }

                // title and indexed are read when the response arrives, so a later showSharePanel
                // call made before then changes what this callback uses.
                public void onSharePlayLoaded(int dataTag, ResponseInfo<SharePlayInfoBeans> info) {
                    SharePlayInfoClickPrams prams = new SharePlayInfoClickPrams();
                    prams.setShareTitle(title);
                    prams.setShareContent(AppState.getInstance().getDetailDescription());
                    // A cover URL that holds a "{" template brace or ".gif" is sent as an empty
                    // cover; any other URL, empty included, is passed through as it is.
                    if (!TextUtils.isEmpty(playInfo.getCoverUrl()) && (playInfo.getCoverUrl().contains("{") || PlayData.getInstance().getCoverUrl().contains(".gif"))) {
                        prams.setShareConver("");
                    } else {
                        prams.setShareConver(playInfo.getCoverUrl());
                    }

                    // A missing response or payload shows the failure toast and stops, so no share
                    // popup appears.
                    if (info == null || info.getInfo() == null) {
                        showShareFailed(sContext);
                        return;
                    }
                    prams.setShareUrl(info.getInfo().getSharePath());
                    prams.setSharePlayType(playInfo.getPlayMode());
                    prams.setPlayUrl(info.getInfo().getPlayUrl());
                    // 根据信息弹分享框
                    if (null == sharePopup)
                        sharePopup = new SharePausePopup(sContext);
                    if (sContext != null && sContext instanceof VideoDetailNewActivity) {
                        // The detail activity's floating popup is closed first so that it does not
                        // stay open beneath the share panel.
                        if ((((VideoDetailNewActivity) sContext).floatingPopup) != null && (((VideoDetailNewActivity) sContext).floatingPopup).isShowing()) {
                            (((VideoDetailNewActivity) sContext).floatingPopup).dismiss();
                        }
                    }
                    sharePopup.setPlayInfo(prams);
                    sharePopup.showAt(0, 0);
                    shareShowing = true;
                }

                @Override
                public void onRequestFail(int dataTag, Response errInfo) {
                    // Both activity types show their update dialog when the share request fails.
                    if (sContext instanceof VideoDetailNewActivity) {
                        ((VideoDetailNewActivity) sContext).showUpdateDialog(errInfo);
                    }
                    if (sContext instanceof LiveInteractActivity) {
                        ((LiveInteractActivity) sContext).showUpdateDialog(errInfo);
                    }
                }
            });
        }
    }

    /**
     * These fields carry the state from showSharePanel into its asynchronous callback.
     */
    private String timeLimit;
    private String contentId;
    private String shareType;
    private String sharePlayTypeCode;
    private String shareJson;
    private String indexed;
    private String title;

    /**
     * For example, type "1", title "Ep" and indexed "3" give
     * {"type":"1","schedulename":"Ep","indexed":"3"}, and indexed "0" drops that key. A null title
     * leaves out "schedulename", because JSONObject.put with a null value removes the key.
     */
    private String buildShareJson(String shareType, String title, String indexed) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", shareType);
            object.put("schedulename", title);
            if (!"0".equals(indexed)) {
                object.put("indexed", indexed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * This method returns early while a loading or other popup is showing, or during auto login.
     * Otherwise it shows the control bar, and the title bar when barVisible is set, then reports the
     * bars as not visible.
     */
    public void hideAllPopups() {
        if (sContext instanceof LiveInteractActivity && ((LiveInteractActivity) sContext).isLoadingShowing()) {
            return;
        }
        if (sContext instanceof VideoDetailNewActivity && ((VideoDetailNewActivity) sContext).isPopupShowing()) {
            return;
        }

        if (AppState.getInstance().isAutoLogin()) {
            return;
        }
        // the real show call
        if (((BaseActivity) sContext).isResumed()) {
            if (controlBar != null) {
                controlBar.show(leftMargin, topMargin);
            }
            if (titleBar != null && barVisible) {
                titleBar.show(leftMargin, topMargin);
            }
        }

        if (this.playerCallback != null) {
            this.playerCallback.onPopupStateChanged(false);
        }
        this.notifyVisibility(false);
    }

    /**
     * Dismisses both bars, then signals play-pause and visibility true, and passes isFlagOff on to
     * playerCallback. Any exception is printed and all popups are rebuilt from sContext through
     * initPopups, which may also refetch share info when shareShowing is still set.
     */
    private void hidePopupsAndNotify(boolean isFlagOff) {
        try {
            if (controlBar != null) {
                controlBar.dismiss();
            }
            if (titleBar != null) {
                titleBar.dismiss();
            }
            this.notifyPlayPause();
            this.notifyVisibility(true);
            if (this.playerCallback != null) {
                if (isFlagOff) {
                    this.playerCallback.onPopupStateChanged(true);
                } else {
                    this.playerCallback.onPopupStateChanged(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            initPopups(sContext);
        }
    }

    /**
     * Hides the bars with the flag set, then closes the volume popup.
     */
    public void hideVolumePopup() {
        hidePopupsAndNotify(true);
        try {
            if (volumePopup != null && volumePopup.isShowing()) {
                volumePopup.dismiss();
            }
        } catch (Exception e) {
            // A failed dismiss replaces the volume popup with a fresh instance when a context
            // exists.
            if (sContext != null) {
                volumePopup = new VolumePopup(sContext);
            }
            e.printStackTrace();
        }
    }

    /**
     * resume is passed through as the isFlagOff flag, so it decides what playerCallback is told.
     */
    public void dismissAll(boolean resume) {
        hidePopupsAndNotify(resume);
        if (volumePopup != null) {
            volumePopup.dismiss();
        }
        dismissSharePopup();
    }

    public boolean isControlBarShowing() {
        return controlBar != null && controlBar.isShowing();
    }

    /**
     * Code 101 lowers the volume by one and 102 raises it by one; any other code sets it to 0. For
     * example, from 5, code 101 gives 4, 102 gives 6 and 7 gives 0. No clamping is done here, so
     * the range is left to VolumePopup.
     */
    public void adjustVolume(int adjustment) {
        if (volumePopup == null) {
            return;
        }
        boolean showing = volumePopup.isShowing();
        int currentVolume = 0;
        if (!showing) {
            // On API level 19, a hidden volume popup is replaced with a new one before it is
            // shown.
            if (Build.VERSION.SDK_INT == 19) {
                volumePopup = new VolumePopup(sContext);
            }
            volumePopup.showAtPosition(0, 0);
        }

        currentVolume = volumePopup.getVolume();

        currentVolume = adjustment == 101 ? currentVolume - 1 : (adjustment == 102 ? currentVolume + 1 : 0);
        volumePopup.setVolume(currentVolume);
    }
    
    public static void showScreenLockedToast(Context context) {
        Toast.makeText(context, context.getString(R.string.video_is_screen_lock), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 0 until initPopups has built the control bar; getTitleBarHeight below works the same
     * way.
     */
    public int getControlBarHeight() {
        if (controlBar != null) {
            return controlBar.getHeight();
        } else {
            return 0;
        }
    }

    public int getTitleBarHeight() {
        if (titleBar != null) {
            return titleBar.getHeight();
        } else {
            return 0;
        }
    }

    public void setBarVisible(boolean visible) {
        this.barVisible = visible;
    }

    public boolean isBarVisible() {
        return this.barVisible;
    }

    /**
     * Clearing the reference makes the next show method create a new message popup.
     */
    public void dismissMessagePopup() {
        if (messagePopup != null) {
            messagePopup.dismiss();
            messagePopup = null;
        }
    }


    /**
     * Does nothing when there is no network. Otherwise it replaces the message popup with a
     * "videoRateChange" toast for the given rate, built from sContext.
     */
    public void showRateChangeHint(final Context context, int rate) {
        if (NetworkUtil.isNetworkAvailable(sContext)) {
            dismissMessagePopup();
            messagePopup = new PlayerToastPopup(sContext, "videoRateChange", null, rate, false);
            messagePopup.showDefault();
        }
    }

    /**
     * The message is queued and handled later on the handler's looper, not inside the caller's
     * call.
     */
    public void sendMessage(int what, Object obj) {
        Message message = messageHandler.obtainMessage(what, obj);
        messageHandler.sendMessage(message);
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * instance.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including codes the switch does not handle.
            notifyHide();
            super.handleMessage(msg);

            switch (msg.what) {
                // Stats are reported twice for this code: here as "status:" with the action taken,
                // and in reportMessageStats as "st:" with isPlaying read again after the toggle.
                // Pausing also shows the "double_click_pause" toast when playback is complete or
                // in mode two.
                case MSG_PLAY_TOGGLE:
                    if (playerController == null) {
                        break;
                    }
                    String opt = "Pause";
                    if (!playerController.isPlaying()) {
                        playerController.play();
                        opt = "Play";
                        dismissSharePopup();
                    } else {
                        // pause will notify some call backs
                        playerController.pause();
                        notifyPlayPause();

                        "1".equals(playInfo.getPlayMode());
                        if (pauseListener != null) {
                            pauseListener.onPause();
                        }

                        if (playInfo.isCompleteFlag() || playInfo.isModeTwo()) {
                            showPopupState("double_click_pause", -1);
                        }
                    }
                    StatsReporter.reportEvent(10409, "status:" + opt);
                    break;
                case MSG_LANDSCAPE:
                    ((Activity) sContext).setRequestedOrientation(0);
                    break;
                case MSG_SCREEN_LOCK:
                    // While an ad is playing, only the locked toast is shown; otherwise the
                    // keyboard is hidden and the activity is finished.
                    if (PlayData.getInstance().hasAd()) {
                        showScreenLockedToast(sContext);
                    } else {
                        CommonUtils.hideKeyboard(((Activity) sContext).getWindow().getDecorView());
                        ((Activity) sContext).finish();
                    }
                    break;
                case MSG_DISMISS_POPUP:
                    dismissSharePopup();
                    break;
                case MSG_FLAG_ON:
                    // The seekable flag gates notifyVisibility, so these two codes turn visibility
                    // callbacks on and off.
                    playInfo.setSeekable(true);
                    break;
                case MSG_FLAG_OFF:
                    playInfo.setSeekable(false);
                    break;
                case 100:
                    // msg.obj must be an Integer direction code for adjustVolume, or the unboxing
                    // cast fails.
                    adjustVolume((Integer) msg.obj);
                    break;
            }
            reportMessageStats(msg);
        }
    };

    /**
     * The landscape code also adds an action report with code 449 and the channel id to the shared
     * report list.
     */
    protected void reportMessageStats(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_TOGGLE:
                if (playerController == null) {
                    break;
                }
                String opt = "Pause";
                if (playerController.isPlaying()) {
                    // continue playing
                    opt = "Play";
                    // Because this runs after the toggle, onMediaPlay fires when playback is
                    // running after the command and onMediaPause when it is not.
                    if (playStateListener != null) {
                        playStateListener.onMediaPlay();
                    }
                } else {
                    if (playStateListener != null) {
                        playStateListener.onMediaPause();
                    }
                }
                StatsReporter.reportEvent(10409, "st:" + opt);
                break;
            case MSG_LANDSCAPE:
                StatsReporter.reportEvent(10415, "st:landscapeScreen");
                ActionReport actionReport = new ActionReport(449, playInfo.getChannelId());
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                break;
            case MSG_SCREEN_LOCK:
                StatsReporter.reportEvent(10401, null);
                break;
        }
    }

    public void onContextAttached(Context cx) {
    }

    public void setControlBarFullScreen(boolean fullScreen) {
        if (controlBar != null) {
            controlBar.setFullScreen(fullScreen);
        }
    }

    public void setPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    /**
     * Called from the play-toggle message only when it pauses playback.
     */
    public interface PauseListener {

        public void onPause();
    }

    private PauseListener pauseListener;

    /**
     * Called at the start of every message handled by messageHandler.
     */
    public interface HideListener {
        public void onHide();
    }

    /**
     * onPlayPause comes from hidePopupsAndNotify. onVisibilityChanged is true after the bars are
     * hidden and false from hideAllPopups, and fires only while playInfo is seekable.
     */
    public interface VisibilityListener {
        public void onPlayPause();
        public void onVisibilityChanged(boolean visible);
    }

    private VisibilityListener onVisibilityListener;
    private HideListener onHideListener;

    public void setOnHideListener(HideListener l) {
        this.onHideListener = l;
    }

    public void setOnVisibilityListener(VisibilityListener l) {
        this.onVisibilityListener = l;
    }

    private void notifyPlayPause() {
        if (this.onVisibilityListener != null) {
            this.onVisibilityListener.onPlayPause();
        }
    }

    private void notifyVisibility(boolean visible) {
        // Skipped while seekable is off, which MSG_FLAG_ON and MSG_FLAG_OFF toggle.
        if (this.onVisibilityListener != null && playInfo.isSeekable()) {
            this.onVisibilityListener.onVisibilityChanged(visible);
        }

    }

    private void notifyHide() {
        if (this.onHideListener != null) {
            this.onHideListener.onHide();
        }
    }
}
