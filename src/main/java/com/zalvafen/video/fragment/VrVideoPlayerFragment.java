/*
 * Hosts the VR video player: it turns an argument Bundle into the shared PlayData singleton
 * (stream URL per definition, episode number, resume point, head/tail marks), binds the
 * VrMediaPlayer singleton to the inflated views and creates one of three on-screen controllers.
 * Playback starts through onSurfaceViewCreated, which plays only when the static window-focus flag
 * is set, the player reports a created surface and needsReload is true; focus changes and onResume
 * replay that path. Player callbacks drive a loading overlay, an error retry view and a controller
 * popup that auto-hides through messages on uiHandler. Pausing, completing or destroying playback
 * records history, play reports and action reports.
 */
package com.zalvafen.video.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.IMediaPlayer;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.IjkVideoPlayer;
import com.zalvafen.mediaplayer.MediaPlayerSys;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.VrMediaPlayer;
import com.zalvafen.mediaplayer.config.Constants;
import com.zalvafen.mediaplayer.controller.MediaPlayerManager;
import com.zalvafen.mediaplayer.controller.PortraitMediaController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.net.ResponseCallback;
import com.zalvafen.net.api.video.PlayInfoRequester;
import com.zalvafen.net.api.video.PlayInfoRequesterImpl;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VrVideoDetailNewActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.config.ShareParams;
import com.zalvafen.video.progress.PlayProgress;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.stats.StatsAgent;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PlayerResourceHelper;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.NameValuePair;
import com.zalvafen.video.utils.PreferencesUtils;

/**
 * 播放器组件Fragment。
 */
@SuppressLint("ValidFragment")
public class VrVideoPlayerFragment extends Fragment implements IMediaPlayer.OnPlayerClickListener,
        IMediaPlayer.OnFullScreenClickListener, IMediaPlayer.OnPlayStartListener,
        IMediaPlayer.OnSurfaceViewCreatedListener {
    private final String logTag = VrVideoPlayerFragment.class.getSimpleName();

    public static final String PLUS_SIGN = "+";

    public static final String MINUS_SIGN = "-";

    public static final String SWITCH_ON = "on";

    public static final String SWITCH_OFF = "off";

    public static final String ACTION_PLAY = "play";

    public static final String ACTION_PAUSE = "pause";

    /**
     * MODE_0 to MODE_3 also serve as the plain numbers 0 to 3 in the arithmetic below, such as
     * episode offsets, the prepareCount check and history defaults.
     */
    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    /**
     * Play-mode strings compared with PlayData.getPlayMode(): "1" enables resuming from the
     * "playTime" argument, "3" marks live playback (live flag, liveStartTime, history time from
     * the wall clock), and "2" shares the live quality-id mapping in applyVideoPlays and is stored
     * as "3" in history.
     */
    public static final String PLAY_TYPE_0 = "0";

    public static final String PLAY_TYPE_1 = "1";

    public static final String PLAY_TYPE_2 = "2";

    public static final String PLAY_TYPE_3 = "3";

    /**
     * Preferred-definition values from PreferencesUtils: "2" selects super definition, "1" hd and
     * "3" original picture, and "0" (compared through PLAY_TYPE_0) selects standard definition,
     * each only if that stream was found.
     */
    public static final String DEFINITION_1 = "1";

    public static final String DEFINITION_2 = "2";

    public static final String DEFINITION_3 = "3";

    public static final int EVENT_CODE_4300 = 4300;

    public static final int EVENT_CODE_4301 = 4301;

    public static final int EVENT_CODE_4302 = 4302;

    public static final int EVENT_CODE_4303 = 4303;

    public static final int EVENT_CODE_4304 = 4304;

    public static final int EVENT_CODE_4305 = 4305;

    public static final int EVENT_CODE_4306 = 4306;

    public static final int EVENT_CODE_4308 = 4308;

    public static final int EVENT_CODE_4309 = 4309;

    public static final int EVENT_CODE_4310 = 4310;

    public static final int EVENT_CODE_4311 = 4311;

    public static final int EVENT_CODE_4312 = 4312;

    public static final int EVENT_CODE_4350 = 4350;

    public static final int EVENT_CODE_4351 = 4351;

    public static final int EVENT_CODE_4352 = 4352;

    public static final int EVENT_CODE_4353 = 4353;

    public static final int EVENT_CODE_4360 = 4360;

    public static final int EVENT_CODE_4370 = 4370;

    /**
     * Static, so every instance of this fragment shares it. Only applyFocus writes it;
     * onSurfaceViewCreated, showPopupIfNeeded and the MSG_PLAYER_100 branch of uiHandler read it
     * to decide whether playback may start, the controller may pop up or a message is forwarded.
     */
    private static boolean WINDOW_HAS_FOCUS = false;

    /**
     * Process-wide playback state; initPlayData, playFromBundle, onDestroy and retryPlayback all
     * reset it, so another holder of the singleton sees those resets.
     */
    private PlayData playData = PlayData.getInstance();

    /**
     * Stays null until initViews assigns the VrMediaPlayer singleton, so methods that use it
     * without a null check are valid only after onCreateView.
     */
    private IMediaPlayer mediaPlayer = null;

    /**
     * Set at the end of onPause and consumed by onResume, which then rebinds or restarts the
     * player; the pre-ICS live branch of applyFocus also reads it so onResume and onPause
     * alternate instead of repeating.
     */
    private boolean resumePending = false;

    /**
     * Remembers whether the controller popup was already visible while the loading bar was up;
     * when true, showPopupIfNeeded does not reopen it, and hideLoading clears it once the bar goes
     * away.
     */
    private boolean wasPopupShown = false;

    /**
     * Counts prepares; hideLoading sends the first-load report and arms the time-up check only
     * while it equals 1 and then bumps it, so a later hide skips that block.
     */
    private int prepareCount = 0;

    /**
     * Set when a start is attempted without window focus; applyFocus replays onSurfaceViewCreated
     * once focus returns, and a successful start clears it.
     */
    private boolean needsRestart;

    private MediaPlayerManager landscapeController;

    private PortraitMediaController portraitController;

    private VideoView videoView;

    private RelativeLayout videoContainer;

    private RelativeLayout toolbarContainer;

    private FrameLayout rootView;

    private Context context = null;

    private LinearLayout loadingBar;

    private ImageView guideImage;

    private TextView retryView;

    /**
     * Passed to the player only inside initViews, so setPlayerListener must run before
     * onCreateView to reach the player.
     */
    private IMediaPlayer.PlayerBridge mOuterPCL;

    /**
     * Handed to a controller when it is created and notified directly by the centre play button
     * and letMediaPlayDo.
     */
    private MediaPlayerListener mOuterMPL;

    private TextView loadingPercentView;

    /**
     * The Bundle currently being played; the completion handler may write the related item's
     * fields into it before forwarding it.
     */
    private Bundle playArguments;

    private int baseVideoHeight = Constants.PORTRAIT_HEIGHT;

    private float portraitScale = 1.0f;

    private float landscapeScale = 1.0f;

    /**
     * Controller choice used throughout: useNewController wins, then useAltController (the
     * landscape MediaPlayerManager), otherwise the default portrait controller.
     */
    private boolean useAltController;

    private boolean useNewController;

    /**
     * Set by setupPlayer; onResume calls setupPlayer again only while this is false, otherwise it
     * goes straight to onSurfaceViewCreated.
     */
    private boolean playerBound;

    /**
     * True when setArguments ran before onAttach supplied a context; onCreateView then parses the
     * arguments, since parsing reads preferences and may show toasts.
     */
    private boolean pendingArguments;

    /**
     * Set when the play mode is "3"; addToHistory uses the time elapsed since then as the play
     * time for live content.
     */
    private long liveStartTime;

    /**
     * Channel id captured when VR playback starts; onPause sends it with the play report even if
     * PlayData has changed since.
     */
    private String currentContentId;

    private ImageButton centerPlayButton;

    private final int stateCode0 = MODE_0;

    private final int stateCode1 = MODE_1;

    private final int stateCode2 = MODE_2;

    private final int stateCode3 = MODE_3;

    /**
     * Seconds before the controller popup hides itself; scheduleHidePopup turns it into the delay
     * of message 0 and setPopupDelay changes it.
     */
    private int popupDelaySeconds = 5;

    /**
     * Set when a controller reports a pending play button; updateCenterPlayButton consumes it.
     */
    private boolean pendingPopupShow = false;

    /**
     * Buffer thresholds in ms used by hideLoading: a load of 8000 ms or more shows the buffer tip
     * at once, a load of 5000 to 7999 ms adds one to the buffer count, and more than 2 counted
     * loads also show the tip. Example: three loads of 6000 ms give counts 1, 2 and 3, and the
     * third shows the tip and resets the count.
     */
    private final long initialBufferTimeMs = 5000;

    private final long bufferCountLimit = 2;

    private final long bufferLongMs = 8000;

    /**
     * Added to the current position when hideLoading arms the time-up check, e.g. a position of
     * 12000 gives a time-up mark of 492000.
     */
    private final int timestampOffset = 480000;

    /**
     * Set after the first load completes; a scrubbing seek or a buffering start more than 3000
     * past the resume position clears it, and onTimeUp posts the higher-resolution hint only while
     * it is still true.
     */
    private boolean showBufferingIcon = false;

    /**
     * Passed to a portrait controller only when one is created, so it must be set before the
     * controller is built.
     */
    private boolean enableAutoHide = false;

    /**
     * Gate in onSurfaceViewCreated: play() is called only while this is true. initPlayData with
     * arguments and playFromBundle set it; initPlayData without arguments and the series
     * completion path clear it.
     */
    private boolean needsReload = false;
    /**
     * Interrupted and cleared by stopBufferThread and by onDestroyView.
     */
    private Thread bufferThread;


    /**
     * Wall-clock time of the last VR start; onPause reports the play if more than 20 s have passed
     * and then zeroes it.
     */
    private long playStartTime;

    /**
     * showLoading returns early while this is false, between onDetach and the next onAttach.
     */
    private boolean isAttached = false;
    private ViewClickCallback viewClickCallback;

    /**
     * Both hold -1 when no gesture is in progress; the first scroll event seeds them from the
     * current volume percent or playback position, and the scroll-end callback resets them to -1.
     */
    private int volumePercent = -1;
    private int seekPosition = -1;

    private boolean isLoadingShown = false;

    public static int lastScreenMode = 0;

    public static int lastScreenOrientation = 0;
    /**
     * Set when playback completes in VR mode; the centre play button then exits VR mode before
     * playing again.
     */
    public boolean fullScreenRequested;

    public static final String KEY_CODE_00 = "00";

    public static final String KEY_CODE_01 = "01";

    public static final String KEY_CODE_02 = "02";

    public static final String KEY_CODE_03 = "03";

    public static final String KEY_CODE_04 = "04";

    public static final String KEY_CODE_05 = "05";

    public static final String KEY_CODE_06 = "06";

    public static final String KEY_CODE_07 = "07";

    public static final String KEY_CODE_08 = "08";

    public static final String KEY_CODE_09 = "09";

    public static final String KEY_CODE_12 = "12";

    public static final String KEY_CODE_17 = "17";

    public static final String KEY_CODE_20 = "20";

    public static final String OFFSET_PLUS_MINUTE = "+60000";

    public static final String OFFSET_MINUS_MINUTE = "-60000";

    public static final String DIR_UP = "u";

    public static final String DIR_DOWN = "d";

    public static final String DIR_LEFT = "l";

    public static final String DIR_RIGHT = "r";

    public static final String GESTURE_DOUBLE_CLICK = "dc";
    /**
     * Filled by readRelatedItem; when a non-series video completes, its fields are copied into
     * playArguments and forwarded, and if it is null the host activity finishes instead.
     */
    private VideoDetailItem relatedItem = null;

    /**
     * The listener is stored and handed to the host's tab indicator in onPlayStart.
     */
    public void setLongClickListener(View.OnLongClickListener mLongClickListener) {
        this.longClickListener = mLongClickListener;
    }

    public View.OnLongClickListener longClickListener;


    /**
     * Told true before this fragment shows a controller popup and false when message 0 hides it;
     * its return value is not used.
     */
    private FlagCallback flagCallback;

    /**
     * playNextEpisode reports the next episode's content id to it.
     */
    private UrlCallback urlCallback;

    private PlayerErrorCallback playerErrorCallback;

    private NextEpisodeCallback nextEpisodeCallback;

    private BundleCallback bundleCallback;


    public void setPlayerListener(IMediaPlayer.PlayerBridge listener) {
        mOuterPCL = listener;
    }

    public void setPlayStateListener(MediaPlayerListener listener) {
        mOuterMPL = listener;
    }

    /**
     * setArguments is overridden, so arguments given after this call go through the deferral logic
     * below.
     */
    public static VrVideoPlayerFragment newInstance() {
        return new VrVideoPlayerFragment();
    }

    public VrVideoPlayerFragment() {
    }

    /**
     * Parses at once if onAttach has already stored a context; otherwise it only marks the bundle
     * pending and onCreateView parses it.
     */
    @Override
    public void setArguments(Bundle bundle) {
        playArguments = bundle;
        if (playArguments != null) {
            LogUtils.verbose(logTag, "--> setArguments bundle = "
                    + playArguments.toString());
        }
        if (context != null) {
            pendingArguments = false;
            initPlayData();
        } else {
            pendingArguments = true;
        }
    }

    /**
     * Re-parses the new bundle, which may start playback through onSurfaceViewCreated, then
     * rebuilds the chosen controller so it starts from a dismissed state, and marks the player
     * playable.
     */
    public void reloadPlayback(Bundle bundle) {
        this.playArguments = bundle;
        initPlayData();
        dismissLandscapeController();
        dismissPortraitController();
        if (useNewController) {
            initPortraitController();
        } else if (useAltController) {
            initLandscapeController();
        } else {
            initDefaultController();
        }
        if (mediaPlayer != null) {
            mediaPlayer.setPlayable(true);
        }
    }

    /**
     * Plays a bare URL: only "playurl" and "title" are read, skipping the definition and episode
     * parsing of initPlayData. A null bundle is ignored; otherwise mediaPlayer must already exist
     * because setPlayable is called on it directly.
     */
    public void playFromBundle(Bundle bundle) {

        if (bundle != null) {
            this.playArguments = bundle;
            playData.reset();
            playData.setVideoUrl(bundle.getString("playurl"));
            playData.setCurrentTitle(bundle.getString("title"));
            needsReload = true;
            onSurfaceViewCreated();
            dismissLandscapeController();
            dismissPortraitController();
            if (useNewController) {
                initPortraitController();
            } else if (useAltController) {
                initLandscapeController();
            } else {
                initDefaultController();
            }

            mediaPlayer.setPlayable(true);
        }
    }

    /**
     * Reads the "related" entry; the completion handler falls back to it when the video is not
     * part of a series.
     */
    public void readRelatedItem(Bundle bundle) {
        relatedItem = (VideoDetailItem) bundle.get("related");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.verbose(logTag, "--> onAttach");
        // Kept as the only Context; many methods cast it to Activity or to a specific host
        // activity.
        context = activity;
        isAttached = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.verbose(logTag, "--> onCreate");

    }

    /**
     * Marks VR playback active, stores the start time that hideLoading later turns into the
     * first-load duration (start 1000, first load hidden at 3500 gives 2500), and queues action
     * report 407.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.verbose(logTag, "--> onViewCreated");
        AppState.getInstance().setVrPlaying(true);
        ActionReport actionReport = new ActionReport(407,
                playData.getChannelId());
        AppState.getInstance().setStartTime(System.currentTimeMillis());
        actionReport.setValue("2");
        actionReport.setPlayType(2);
        ActionReportManager.getInstance().getActionReports().add(actionReport);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.verbose(logTag, "--> onStart");

    }

    /**
     * Also called directly by initPlayData, playFromBundle, onResume and applyFocus. It plays only
     * when the window has focus, the surface exists and needsReload is set; without focus it sets
     * needsRestart so applyFocus can retry, and with focus but no surface it does nothing.
     */
    @Override
    public void onSurfaceViewCreated() {
        if (mediaPlayer != null) {
            LogUtils.debug(logTag, "VideoPlayerFragment onSurfaceViewCreated() hasFocus = "
                    + WINDOW_HAS_FOCUS + "isSurfaceViewCreated = "
                    + mediaPlayer.isSurfaceViewCreated());
            if (WINDOW_HAS_FOCUS && mediaPlayer.isSurfaceViewCreated()) {
                if (needsReload) {
                    // The VR branch also records the start time and content id that onPause uses
                    // for its play report.
                    if (mediaPlayer instanceof VrMediaPlayer) {
                        needsRestart = false;
                        mediaPlayer.setOnPlayStartListener(this);
                        mediaPlayer.play();
                        playStartTime = System.currentTimeMillis();
                        currentContentId = playData.getChannelId();
                    } else {
                        needsRestart = false;
                        mediaPlayer.setOnPlayStartListener(this);
                        mediaPlayer.play();
                    }
                }
            } else if (!WINDOW_HAS_FOCUS) {
                needsRestart = true;
            }
        }
    }

    /**
     * Falls back to the singleton so callers get a player even before initViews has run.
     */
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer == null ? VrMediaPlayer
                .getInstance() : mediaPlayer;
    }

    /**
     * Re-reads the saved progress when ShareParams asks for it, e.g. 95 seconds becomes a resume
     * position of 95000, then restarts playback if onPause left resumePending set.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissAllPopups();// 从后台恢复时，隐藏可能显示的浮窗
        LogUtils.verbose(logTag, "--> VideoPlayerFragment onResume()");
        if (ShareParams.restorePlayTime) {
            int mTime = PlayProgress.getInstance().getPlayTimeSeconds();
            playData.setResumePosition(mTime * 1000);
            ShareParams.restorePlayTime = false;
        }

        // If the player was never bound, setupPlayer binds it; otherwise onSurfaceViewCreated
        // replays the start path, which still needs focus and needsReload.
        if (resumePending) {
            if (!playerBound) {
                setupPlayer();
            } else {
                onSurfaceViewCreated();
            }
            resumePending = false;
            LogUtils.verbose(logTag, "--> getPlayTime = " + playData.getResumePosition());
        }
    }

    /**
     * Reports the play, suspends the player, toggles the popup, copies the player's previous
     * position into PlayData, saves history and finally sets resumePending for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.verbose(logTag, "--> VideoPlayerFragment onPause");
        if (playStartTime != 0 && AppState.getInstance().isRemembered()) {
            PlayInfoRequester mPlayer = new PlayInfoRequesterImpl();
            // The elapsed time is cut to whole seconds, so 20999 ms counts as 20 and is not
            // reported while 21000 ms is; it also needs a remembered user whose sub type isn't 14.
            if (AppState.getInstance().getUser().getSubType() != 14 && (int) ((System.currentTimeMillis() - playStartTime) / 1000) > 20) {
                mPlayer.reportPlay(new ResponseCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                    @Override
                    public void onRequestSuccess(int queryType, ResponseInfo<BaseGateWayInterfaceEntity<String>> response) {

                    }

                    @Override
                    public void onRequestFail(int queryType, Response errorBean) {

                    }
                }, currentContentId, "PLAYVIDEO");
            }
        }
        playStartTime = 0;

        if (mediaPlayer != null) {
            if (mediaPlayer instanceof IjkVideoPlayer) {
                mediaPlayer.suspend();
            } else if (mediaPlayer instanceof MediaPlayerSys) {
                mediaPlayer.suspend();
            } else if (mediaPlayer instanceof VrMediaPlayer) {
                ((VrMediaPlayer) mediaPlayer).recordPosition();
                mediaPlayer.suspend();
            }
        }

        // refreshPopupState toggles the controller popup, showing it when hidden and hiding it
        // when shown.
        refreshPopupState();
        restorePlaybackPosition();
        // History is not saved while the detail activity is in VR mode; any other host always
        // saves it.
        if (context instanceof VrVideoDetailNewActivity) {
            if (!((VrVideoDetailNewActivity) context).vrHelper.isVrMode) {
                saveHistory();
            }
        } else {
            saveHistory();

        }

        resumePending = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        stopBufferThread();
        LogUtils.verbose(logTag, "--> onStop");
    }

    /**
     * Clearing bufferPercent makes the next simulated loading progress start from 0.
     */
    public void stopBufferThread() {
        if (bufferThread != null) {
            if (bufferThread.isAlive()) {
                bufferThread.interrupt();
            }
            bufferThread = null;
            bufferPercent = 0;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * An ongoing call is treated like losing focus, so playback pauses regardless of hasFocus.
     */
    public void onFocusChanged(boolean hasFocus, boolean isInCall) {
        LogUtils.debug(logTag, "--> onWindowFocusChanged  hasFocus = " + hasFocus + " , isInCall = " + isInCall);
        if (isInCall) {
            applyFocus(false);
        } else {
            applyFocus(hasFocus);
        }
    }

    /**
     * Requires onCreateView to have run, since retryView and mediaPlayer are used without checks.
     */
    public void applyFocus(boolean hasFocus) {
        LogUtils.debug(logTag, "--> VideoPlayerFragment onWindowFocusChanged() hasFocus = "
                + hasFocus);
        // The flag is stored before the early return, so a later onSurfaceViewCreated still sees
        // the current focus while the retry view is up.
        WINDOW_HAS_FOCUS = hasFocus;
        // While the retry view is visible the player is left alone, so focus changes neither
        // restart nor pause it.
        if (retryView.getVisibility() == View.VISIBLE) {
            return;
        }
        // A start that was deferred for lack of focus takes priority over a plain resume.
        if (hasFocus && needsRestart) {
            onSurfaceViewCreated();
        } else {
            if (!hasFocus) {
                dismissAllPopups();
            }
            // From Android 4.0 on, focus loss pauses and focus gain resumes the player, except as
            // noted for live content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                boolean isPlaying = mediaPlayer.isPlaying();
                if (!hasFocus && isPlaying) {
                    // Live playback in a LiveInteractActivity keeps running on focus loss unless
                    // that activity is in NORMAL display mode.
                    if (!playData.isLiveFlag() || !(context instanceof LiveInteractActivity)
                            || ((LiveInteractActivity) context).displayMode == LiveInteractActivity.DisplayMode.NORMAL) {
                        mediaPlayer.pause();
                    }

                } else if (hasFocus && !isPlaying) {
                    mediaPlayer.start();
                    updateCenterPlayButton(false);
                }
            } else {
                // Below Android 4.0, live content runs the full onResume/onPause paths, and
                // resumePending keeps them from running twice in a row.
                if (playData.isLiveFlag()) {
                    if (hasFocus && resumePending) {
                        onResume();
                    } else if (!hasFocus && !resumePending) {
                        onPause();
                    }
                } else {
                    boolean isPlaying = mediaPlayer.isPlaying();
                    // Pause the video when leaving on lower than Android 4.0
                    if (!hasFocus && isPlaying) {
                        mediaPlayer.pause();
                    } else if (hasFocus && !isPlaying) {
                        mediaPlayer.start();
                    }
                }
            }
        }
    }

    /**
     * Queues action report 408 and resets the shared PlayData so the next player fragment starts
     * from empty state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.verbose(logTag, "--> onDestroy");
        ActionReport actionReport = new ActionReport(408, playData.getChannelId());
        actionReport.setValue("2");
        actionReport.setPlayType(2);
        ActionReportManager.getInstance().getActionReports().add(actionReport);
        playData.reset();
    }

    /**
     * onCreateView has already assigned mediaPlayer by now, so the display mode is set to ORIGINAL
     * on each activity creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.verbose(logTag, "--> onActivityCreated");
        if (mediaPlayer != null) {
            mediaPlayer.setDisplayMode(IMediaPlayer.DisplayMode.ORIGINAL);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.verbose(logTag, "--> onDestroyView");
        // Bumped before hideLoading so a count still at 1 skips the first-load report during
        // teardown.
        prepareCount++;
        hideLoading();
        // Drops queued loading-percent updates so none reach the destroyed views.
        uiHandler.removeMessages(1);
        if (bufferThread != null && bufferThread.isAlive()) {
            bufferThread.interrupt();
            bufferThread = null;
        }
        cancelHidePopup();
        // Controllers are dismissed before they are released.
        if (landscapeController != null) {
            landscapeController.dismiss();
        }
        if (portraitController != null) {
            portraitController.dismiss();
        }
        if (landscapeController != null) {
            landscapeController.release();
        }
        if (portraitController != null) {
            portraitController.release();
        }
        if (PlayerResourceHelper.getInstance() != null) {
            PlayerResourceHelper.getInstance().clear();
            PlayerResourceHelper.getInstance().release();
        }

    }


    public PlayData getPlayData() {
        return playData;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.verbose(logTag, "--> onDetach");
        isAttached = false;

    }

    /**
     * Order matters: arguments deferred by setArguments are parsed first, then initViews binds the
     * player and controller, setupPlayerCallbacks registers the listeners and applyInitialState
     * sets the playable flag. On a first creation mediaPlayer is still null while initPlayData
     * runs, so its onSurfaceViewCreated call does nothing here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.verbose(logTag, "--> onCreateView");
        rootView = (FrameLayout) inflater.inflate(
                R.layout.fragment_videoview_player_vr, container, false);
        if (pendingArguments) {
            initPlayData();
        }
        initViews();
        setupPlayerCallbacks();
        applyInitialState();
        return rootView;
    }

    /**
     * Builds PlayData from playArguments. Without arguments it only resets and clears needsReload;
     * stream details are read only when "VideoPlayArray" is present, and a "localVideoPath" entry
     * overrides the URL afterwards.
     */
    private void initPlayData() {
        playData.reset();
        bufferPercent = 0;
        if (playArguments == null) {
            LogUtils.verbose(logTag, "bundle = null");
            needsReload = false;
        } else {
            if (playArguments != null
                    && playArguments.getParcelableArray("VideoPlayArray") != null) {
                playData
                        .setPlotAspects((VideoPlayInfo.PlotAspects[]) playArguments
                                .getParcelableArray("VideoPlotAspectArray"));
                playData.setCurrentDefinition(PreferencesUtils.getVideoDefinition(context));
                int duration = playArguments.getInt("length");
                playData.setDurationSeconds(duration);
                // The head mark is kept only when 0 < headTime < length, e.g. 30 for a 3600 s
                // video.
                int startTime = playArguments.getInt("headTime", 0);
                if (startTime > 0 && startTime < duration) {
                    playData.setHeadTime(startTime);
                }
                // The tail argument counts back from the end: length 3600 and tailTime 120 give
                // 3480, kept because it lies between the head mark and the length; tailTime 0
                // gives 3600, which is not below the length and is dropped.
                int endTime = duration - playArguments.getInt("tailTime", 0);
                if (endTime > 0 && endTime > startTime && endTime < duration) {
                    playData.setTailTime(endTime);
                }
                playData.setExtras(playArguments);
                playData.setCurrentTitle(playArguments.getString("title"));
                playData.setChannelId(playArguments.getString("contentId"));
                playData.setParentContentId(playArguments.getString("parentContentid"));
                playData.setDescription(playArguments.getString("description"));
                playData.setCoverUrl(playArguments.getString("cover"));
                playData.setPushContentType(playArguments.getString("pushContentType"));
                String ptype = playArguments.getString("ptype");
                // A missing or empty "ptype" means play mode "1".
                playData.setPlayMode(TextUtils.isEmpty(ptype) ? PLAY_TYPE_1 : playArguments.getString("ptype"));
                playData.setSiteFolderId(playArguments.getString("siteFolderId"));
                playData.setParentSiteFolderId(playArguments.getString("parentSiteFolderId"));
                // playTime is in ms and duration in seconds: with 600 s, a playTime of 600000 or
                // more restarts from 0, while 250000 resumes at 250000.
                if (PLAY_TYPE_1.equals(playData.getPlayMode())) {
                    if (playArguments.getInt("playTime", 0) >= playData.getDurationSeconds() * 1000) {
                        playData.setResumePosition(0);
                    } else {
                        playData.setResumePosition(playArguments.getInt("playTime", 0));
                    }
                }
                if (playData.getPlayMode().equals(PLAY_TYPE_3)) {
                    liveStartTime = System.currentTimeMillis();
                }
                playData.setPid(playArguments.getString("pId"));
                // Both episode flags are read only when "episodevisiable" exists; otherwise
                // PlayData keeps the reset values.
                if (playArguments.containsKey("episodevisiable")) {
                    playData.setEpisodeVisible(playArguments
                            .getBoolean("episodevisiable"));
                    playData.setOrderByAscend(playArguments
                            .getBoolean("orderBy"));
                    LogUtils.verbose(
                            logTag,
                            "initVideoParams EpisodeListOrderByAscend = "
                                    + playArguments
                                    .getBoolean("orderBy"));
                }
                if (playArguments.containsKey("episodes")) {

                    ArrayList<VideoDetailItem> episode = playArguments
                            .getParcelableArrayList("episodes");
                    playData.setVideoDetailItems(episode);
                    // The stored index is the 1-based episode number from findEpisodeIndex, which
                    // playNextEpisode relies on.
                    playData.setEpisodeIndex(findEpisodeIndex(playData.getChannelId(), episode));
                }
                playData.setProductId(TextUtils.isEmpty(playArguments
                        .getString("productid")) ? "" : playArguments
                        .getString("productid"));
                // A missing definition preference counts as "1".
                if (!TextUtils.isEmpty(PreferencesUtils
                        .getVideoDefinition(context))) {
                    playData.setDefinition(PreferencesUtils
                            .getVideoDefinition(context));
                } else {
                    playData.setDefinition("1");
                }
                // Must run before the selection below, because it fills the per-definition URLs
                // and availability flags that the selection reads.
                applyVideoPlays(playArguments, context);

                // Uses the preferred definition only if that stream exists; otherwise
                // selectAvailableDefinition takes the highest available one.
                if (playData.getDefinition().equals(
                        DEFINITION_2)
                        && playData.isSuperDefinitionAvailable()) {
                    playData.setVideoUrl(playData.getSuperDefinitionUrl());
                    playData.setCurrentDefinition("superDefinition");
                } else if (playData.getDefinition()
                        .equals(DEFINITION_1)
                        && playData.isHdAvailable()) {
                    playData.setVideoUrl(playData.getHdUrl());
                    playData.setCurrentDefinition("hd");
                } else if (playData.getDefinition().equals(
                        PLAY_TYPE_0)
                        && playData.isStandardDefinitionAvailable()) {
                    playData.setVideoUrl(playData.getStandardDefinitionUrl());
                    playData.setCurrentDefinition("standardDefinition");
                } else if (playData.getDefinition().equals(
                        DEFINITION_3)
                        && playData.isOriginalPictureAvailable()) {
                    playData.setVideoUrl(playData.getOriginalPictureUrl());
                    playData.setCurrentDefinition("originalpicture");
                } else {
                    selectAvailableDefinition();
                }
                // The live flag is what the gesture, focus and completion code check, not the play
                // mode itself.
                if (playData.getPlayMode().equals(PLAY_TYPE_3)) {
                    playData.setLiveFlag(true);
                }
            }
            //本地视频地址
            if (playArguments != null
                    && playArguments.containsKey("localVideoPath")) {
                playData.setVideoUrl(playArguments.getString("localVideoPath"));
                playData.setCurrentTitle(playArguments.getString("title"));
                playData.setLocalVideo(true);
            }
            // Each path that has arguments sets needsReload and tries to start, so a fragment with
            // a focused window and a ready surface starts playing here.
            chooseBestResolution();
            needsReload = true;
            onSurfaceViewCreated();
            LogUtils.verbose(logTag,
                    "mPlayData.playType = " + playData.getPlayMode() + "contentId--> "
                            + playData.getChannelId() + "nplayUrl = "
                            + playData.getVideoUrl() + "bundle = "
                            + playArguments.toString());
            LogUtils.verbose(logTag, "duration = " + playData.getDurationSeconds());
            if (playData.getPlotAspects() != null) {
                for (int i = 0; i < playData.getPlotAspects().length; i++) {
                    LogUtils.verbose(logTag, "mPlayData.getPlotAspects[" + i + "]= "
                            + playData.getPlotAspects()[i].toString());
                }
            }

        }
    }


    /**
     * Checks run from lowest to highest and each hit overwrites the previous one, so the best
     * available wins, e.g. standard and hd available gives "hd". If none is available, the value
     * reset() left stays.
     */
    private void chooseBestResolution() {
        if (playData.isSmoothDefinitionAvailable()) {
            playData.setBestResolution("smoothDefinition");// 流畅
        }
        if (playData.isStandardDefinitionAvailable()) {
            playData.setBestResolution("standardDefinition");// 普清
        }
        if (playData.isHdAvailable()) {
            playData.setBestResolution("hd");// 高清
        }
        if (playData.isSuperDefinitionAvailable()) {
            playData.setBestResolution("superDefinition");// 超清
        }
        if (playData.isOriginalPictureAvailable()) {
            playData.setBestResolution("originalpicture");// 原画
        }
        LogUtils.verbose(logTag, "mPlayData.bestResolution = " + playData.getBestResolution());
    }

    /**
     * True when the resolution is fixed or already the best; onTimeUp then skips the
     * higher-resolution hint.
     */
    private boolean hasBestResolution() {
        return playData.isResolutionFixed()
                || playData.getBestResolution().equals(playData.getCurrentDefinition());
    }

    /**
     * Returns the 1-based episode number of contentId. Ascending lists give position + 1.
     * Descending lists give size + (last showNum - 1) - position, e.g. 10 items whose last showNum
     * is "5" put position 0 at episode 14. An id that isn't found counts as position 0; an empty
     * list or empty id gives -1.
     */
    private int findEpisodeIndex(String contentId,
                                 ArrayList<VideoDetailItem> episode) {
        int index = 0;
        if (!episode.isEmpty() && !TextUtils.isEmpty(contentId)) {
            String lastShowNum = episode.get(episode.size() - 1).getShowNum();
            int defNum = TextUtils.isEmpty(lastShowNum) ? 0 : Integer.valueOf(lastShowNum) - 1;
            for (int i = 0; i < episode.size(); i++) {
                VideoDetailItem node = episode.get(i);
                if (node != null) {
                    String contentIdValue = node.getContentId();
                    if (!TextUtils.isEmpty(contentIdValue)) {
                        if (contentIdValue
                                .equalsIgnoreCase(contentId)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            index = playData.isOrderByAscend() ? index + 1 : episode
                    .size() + defNum - index;
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * Sorts the streams into five definition slots by quality id, with one mapping for play modes
     * "2" and "3" and another for the rest. Within a shared slot, a later entry replaces an
     * earlier one unless the slot already holds the id named in the check. Example for live: ids
     * 1, 2, 1 fill smooth with 1, replace it with 2, then keep 2.
     */
    private void applyVideoPlays(Bundle arguments, Context context) {

        int count = arguments.getParcelableArray("VideoPlayArray").length;
        VideoPlayInfo.VideoPlay[] CCCVideos = new VideoPlayInfo.VideoPlay[count];
        LogUtils.verbose(logTag, "VODVideos.lenth = " + count);
        for (int i = 0; i < CCCVideos.length; i++) {
            CCCVideos[i] = (VideoPlayInfo.VideoPlay) arguments
                    .getParcelableArray("VideoPlayArray")[i];
        }
        for (int i = 0; i < CCCVideos.length; i++) {
            VideoPlayInfo.VideoPlay video = CCCVideos[i];
            LogUtils.verbose(logTag, "qualityid = " + video.getQualityId());
            // A stream without a quality id shows a toast, finishes the host activity and stops
            // the loop, leaving slots from earlier entries filled.
            if (video.getQualityId() == null) {
                Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                ((Activity) this.context).finish();
                break;
            }
            if (playData.getPlayMode().equals(PLAY_TYPE_3)
                    || playData.getPlayMode().equals(PLAY_TYPE_2)) {
                if (video.getQualityId().equals("1")
                        || video.getQualityId().equals("2")) {
                    if (!playData.isSmoothDefinitionAvailable()
                            || !playData.getSmoothDefinitionQualityId().equals("2")) {
                        playData.setSmoothDefinitionUrl(video.getPlayUrl());
                        playData.setSmoothDefinitionQualityId(video.getQualityId());
                        playData.setSmoothDefinitionAvailable(true);
                    }
                } else if (video.getQualityId().equals("4")
                        || video.getQualityId().equals("8")) {
                    if (!playData.isStandardDefinitionAvailable()
                            || !playData.getStandardDefinitionQualityId().equals("8")) {
                        playData.setStandardDefinitionUrl(video.getPlayUrl());
                        playData.setStandardDefinitionQualityId(video.getQualityId());
                        playData.setStandardDefinitionAvailable(true);
                    }
                } else if (video.getQualityId().equals("1024")) {
                    playData.setHdUrl(video.getPlayUrl());
                    playData.setHdAvailable(true);
                } else if (video.getQualityId().equals("2048")) {
                    playData.setSuperDefinitionUrl(video.getPlayUrl());
                    playData.setSuperDefinitionQualityId(video.getQualityId());
                    playData.setSuperDefinitionAvailable(true);
                }
            } else {
                // For on-demand modes, quality "1" is used only when it is the sole stream; 16 is
                // held over 512 for super, 2 over 4 for standard, 8 is hd and 4096 original
                // picture.
                if (video.getQualityId().equals("1")
                        && CCCVideos.length == 1) {
                    playData.setSmoothDefinitionUrl(video.getPlayUrl());
                    playData.setSmoothDefinitionAvailable(true);
                } else if (video.getQualityId().equals("16")
                        || video.getQualityId().equals("512")) {
                    if (!playData.isSuperDefinitionAvailable()
                            || !playData.getSuperDefinitionQualityId().equals("16")) {
                        playData.setSuperDefinitionUrl(video.getPlayUrl());
                        playData.setSuperDefinitionQualityId(video.getQualityId());
                        playData.setSuperDefinitionAvailable(true);
                    }
                } else if (video.getQualityId().equals("8")) {
                    playData.setHdUrl(video.getPlayUrl());
                    playData.setHdAvailable(true);
                } else if (video.getQualityId().equals("2")
                        || video.getQualityId().equals("4")) {
                    if (!playData.isStandardDefinitionAvailable()
                            || !playData.getStandardDefinitionQualityId().equals("2")) {
                        playData.setStandardDefinitionUrl(video.getPlayUrl());
                        playData.setStandardDefinitionQualityId(video.getQualityId());
                        playData.setStandardDefinitionAvailable(true);
                    }
                } else if (video.getQualityId().equals("4096")) {
                    playData.setOriginalPictureUrl(video.getPlayUrl());
                    playData.setOriginalPictureAvailable(true);
                }

            }
        }
    }


    /**
     * Picks the highest available definition, from original picture down to smooth; if none exists
     * it shows the address-error toast and leaves the URL as it was.
     */
    private void selectAvailableDefinition() {
        if (playData.isOriginalPictureAvailable()) {
            playData.setVideoUrl(playData.getOriginalPictureUrl());
            playData.setCurrentDefinition("originalpicture");
        } else if (playData.isSuperDefinitionAvailable()) {
            playData.setVideoUrl(playData.getSuperDefinitionUrl());
            playData.setCurrentDefinition("superDefinition");
        } else if (playData.isHdAvailable()) {
            playData.setVideoUrl(playData.getHdUrl());
            playData.setCurrentDefinition("hd");
        } else if (playData.isStandardDefinitionAvailable()) {
            playData.setVideoUrl(playData.getStandardDefinitionUrl());
            playData.setCurrentDefinition("standardDefinition");
        } else if (playData.isSmoothDefinitionAvailable()) {
            playData.setVideoUrl(playData.getSmoothDefinitionUrl());
            playData.setCurrentDefinition("smoothDefinition");
        } else {
            new MessageToast(context).show("视频地址错误！", 0);
        }
    }

    /**
     * Takes the VrMediaPlayer singleton, wires the overlay views, then binds the player and builds
     * the chosen controller. The time-up check is switched off here and re-armed by hideLoading
     * after the first load.
     */
    public void initViews() {

        mediaPlayer = VrMediaPlayer.getInstance();
        videoView = (VideoView) rootView.findViewById(R.id.videoview);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.relativelayout);
        toolbarContainer = (RelativeLayout) rootView.findViewById(R.id.video_rlToolbar);
        mediaPlayer.setPlayerBridge(mOuterPCL);
        mediaPlayer.setTimeUpEnabled(false);
        guideImage = (ImageView) rootView.findViewById(R.id.video_guide);
        loadingBar = (LinearLayout) rootView.findViewById(R.id.video_loading_bar);
        ImageView loadingImage = (ImageView) loadingBar.findViewById(R.id.iv_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        retryView = (TextView) rootView.findViewById(R.id.video_retry);
        // Retry hides its own view before calling retry so the next error can show it again.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                mediaPlayer.retry();
            }
        });

        centerPlayButton = (ImageButton) rootView.findViewById(R.id.video_center_play);
        centerPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a VR completion (fullScreenRequested) the button first leaves VR mode,
                // then plays and tells the outer listener.
                if (context instanceof VrVideoDetailNewActivity) {
                    if (((VrVideoDetailNewActivity) context).vrHelper.isVrMode) {
                        if (fullScreenRequested) {
                            ((VrVideoDetailNewActivity) context).vrHelper.exitVrMode();
                        }
                    }
                }
                centerPlayButton.setVisibility(View.GONE);
                if (mediaPlayer instanceof VrMediaPlayer) {
                    mediaPlayer.play();
                } else {
                    mediaPlayer.play();
                }

                if (mOuterMPL != null) {
                    mOuterMPL.onMediaPlay();
                }
            }
        });
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideImage.setVisibility(View.GONE);
            }
        });

        setupPlayer();
        if (useNewController) {
            initPortraitController();
        } else if (useAltController) {
            initLandscapeController();
        } else {
            initDefaultController();
        }
    }

    /**
     * Registers this fragment for player clicks and surface creation; the full-screen listener is
     * skipped for the new controller. The casts need mediaPlayer to be the VrMediaPlayer from
     * initViews. The VideoView is hidden and the VR player draws into videoContainer with sensor
     * control on.
     */
    private void setupPlayer() {
        mediaPlayer.setOnPlayerClickListener(this);
        if (!useNewController) {
            mediaPlayer.setOnFullScreenClickListener(this);
        }
        mediaPlayer.setOnSurfaceViewCreatedListener(this);
        videoView.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        ((VrMediaPlayer) mediaPlayer).setVrMode(true);
        ((VrMediaPlayer) mediaPlayer).setSensorControl(true);
        ((VrMediaPlayer) mediaPlayer)
                .attachViews(videoContainer, toolbarContainer, getActivity());
        // Reapplies the layout for the current controller mode now that the player is bound.
        setUseAltController(useAltController);
        playerBound = true;
    }

    /**
     * Any interaction restarts the auto-hide timer; a pending play button only sets
     * pendingPopupShow, and a change is forwarded to updateCenterPlayButton.
     */
    public void initLandscapeController() {
        dismissPortraitController();
        landscapeController = MediaPlayerManager.getInstance(context);
        landscapeController.setMediaEventListener(mOuterMPL);
        landscapeController.attach(context);
        landscapeController.setOnInteractionListener(new MediaPlayerManager.OnInteractionListener() {
            @Override
            public void onInteraction() {
                scheduleHidePopup();
            }
        });
        landscapeController.setOnPlayButtonListener(new MediaPlayerManager.OnPlayButtonListener() {
            @Override
            public void onPlayButtonPending() {
                pendingPopupShow = true;
            }

            @Override
            public void onPlayButtonChanged(boolean onResume) {
                updateCenterPlayButton(onResume);
            }
        });
    }

    /**
     * Same wiring as the default portrait controller, plus the new style flag; the landscape
     * controller is dismissed first so only one shows.
     */
    public void initPortraitController() {
        dismissLandscapeController();
        portraitController = PortraitMediaController.getInstance(context);
        portraitController.setMediaEventListener(mOuterMPL);
        portraitController.attach(context);
        portraitController.setAutoHide(enableAutoHide);
        portraitController.setNewStyle(true);
        portraitController
                .setOnInteractionListener(new PortraitMediaController.OnInteractionListener() {

                    @Override
                    public void onInteraction() {
                        scheduleHidePopup();
                    }
                });

        portraitController.setOnPlayButtonListener(new PortraitMediaController.OnPlayButtonListener() {
            @Override
            public void onPlayButtonPending() {
                pendingPopupShow = true;
            }

            @Override
            public void onPlayButtonChanged(boolean isShutdown) {
                updateCenterPlayButton(isShutdown);
            }
        });
    }

    public void initDefaultController() {
        dismissLandscapeController();
        portraitController = PortraitMediaController.getInstance(context);
        portraitController.setMediaEventListener(mOuterMPL);
        portraitController.attach(context);
        portraitController.setAutoHide(enableAutoHide);
        portraitController.setOnInteractionListener(new PortraitMediaController.OnInteractionListener() {

            @Override
            public void onInteraction() {
                scheduleHidePopup();
            }
        });
        portraitController.setOnPlayButtonListener(new PortraitMediaController.OnPlayButtonListener() {
            @Override
            public void onPlayButtonPending() {
                pendingPopupShow = true;
            }

            @Override
            public void onPlayButtonChanged(boolean isShutdown) {
                updateCenterPlayButton(isShutdown);
            }
        });
    }

    public void dismissLandscapeController() {
        if (landscapeController != null) {
            landscapeController.dismiss();
        }
    }

    public void dismissPortraitController() {
        if (portraitController != null) {
            portraitController.dismiss();
        }
    }

    /**
     * With no arguments the player is marked not playable.
     */
    private void applyInitialState() {
        updateStatusBarHeight();
        if (playArguments == null) {
            mediaPlayer.setPlayable(false);
        } else {
            mediaPlayer.setPlayable(true);
        }
    }

    /**
     * Stores the status bar height in Constants.STATUSBARHEIGHT, taken from the top of the visible
     * window frame.
     */
    private void updateStatusBarHeight() {
        Rect frame = new Rect();
        ((Activity) context).getWindow()
                .getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        if (frame.top == 0) {// 当没有状态栏时，top=0,手动获取状态栏高度
            int statusBarHeight = 0;
            // Reads the internal "status_bar_height" dimension by reflection; any failure leaves
            // the height at 0.
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                int height = Integer.parseInt(clazz
                        .getField("status_bar_height")
                        .get(o)
                        .toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
                statusBarHeight = 0;
            }
            Constants.STATUSBARHEIGHT = statusBarHeight;
        } else {
            Constants.STATUSBARHEIGHT = frame.top;
        }
        LogUtils.verbose(logTag, "Constants.STATUSBARHEIGHT = " + Constants.STATUSBARHEIGHT);
    }

    /**
     * Registers every player callback on the singleton, so it runs after initViews has assigned
     * mediaPlayer.
     */
    @SuppressLint("NewApi")
    private void setupPlayerCallbacks() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Broadcasts a pause command to music players so their audio stops under the video.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        // In VR mode a completion stops the player, returns to portrait and exits VR. Otherwise
        // the position is set to the full length (1800 s gives 1800000) and history saved, then it
        // plays the next episode, forwards the related item, or finishes.
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {

                if (context instanceof VrVideoDetailNewActivity
                        && ((VrVideoDetailNewActivity) context).vrHelper.isVrMode) {
                    mediaPlayer.stop();
                    fullScreenRequested = true;
                    ((VrVideoDetailNewActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (playData != null)
                        playData.setFinishedInVr(true);
                    ((VrVideoDetailNewActivity) context).vrHelper.exitVrMode();
                } else {
                    if (playData != null)
                        playData.setFinishedInVr(false);
                    playData.setResumePosition(playData.getDurationSeconds() * 1000);
                    saveHistory();
                    // finish() does not return from this method, so the series and related-item
                    // steps below still run.
                    if (!PreferencesUtils.isProgramContinuePlay(context)) {
                        ((Activity) context).finish();
                    }
                    if (playData.isSeries()) {
                        playNextEpisode();
                        needsReload = false;
                    } else {
                        if (relatedItem != null) {
                            if (playArguments == null)
                                playArguments = new Bundle();
                            playArguments.putString("contentId", relatedItem.getContentId());
                            playArguments.putString("parentContentid", relatedItem.getContentId());
                            playArguments.putString("productId", relatedItem.getProductId());
                            playArguments.putString("title", relatedItem.getTitle());
                            playArguments.putString("description", relatedItem.getDescription());
                            playArguments.putString("cover", TextUtils.isEmpty(relatedItem.getHimgM7()) ? relatedItem.getImgM7() : relatedItem.getHimgM7());
                            playArguments.putString("siteFolderId", relatedItem.getSitefolderid());
                            playArguments.putString("parentSiteFolderId", relatedItem.getSitefolderid());
                            // Controllers receive code 22 (portrait) or 23 (landscape) with the
                            // related item's bundle; the callback gets a copy so later edits to
                            // playArguments don't reach it.
                            if (useNewController) {
                                portraitController.sendBundle(22, playArguments);
                            } else if (useAltController) {
                                landscapeController.sendBundle(23, playArguments);
                            } else {
                                portraitController.sendBundle(22, playArguments);
                            }
                            Bundle sendbundle = new Bundle();
                            sendbundle.putAll(playArguments);
                            if (nextEpisodeCallback != null) {
                                nextEpisodeCallback.onNextEpisode(sendbundle);
                            }
                        } else {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(int percent) {

            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            // Reports the error to stats and shows the retry view; returning false leaves further
            // handling to the player.
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                StatsAgent.reportError(100000,
                        "err:what = " + what + "extra = " + extra);
                showErrorRetry();
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what,
                                  int extra) {
                int strId = 0;
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        LogUtils.debug(logTag,
                                "onInfo MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING： " + getString(R.string.toast_info_video_track_lagging));
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        strId = R.string.toast_to_loading;
                        // Buffering more than 3000 past the resume position clears the hint flag,
                        // e.g. resume 60000 and position 64000.
                        if (mediaPlayer.getCurrentPosition() - playData.getResumePosition() > 3000) {
                            showBufferingIcon = false;
                        }
                        LogUtils.verbose(logTag, "-->onInfo StartLoadingTime = " + playData.getStartLoadingTime());
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        break;
                    default:
                        break;
                }
                if (0 != strId) {
                    Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }

        });
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogUtils.info(logTag, "onPrepared");
                // Moves prepareCount toward the value 1 that hideLoading checks for its first-load
                // block.
                prepareCount++;
                retryView.setVisibility(View.GONE);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete() {

            }

        });
        // Each loading callback marks loading started, restamps the start time and shows the
        // overlay with the reported percent.
        mediaPlayer.setOnLoadingListener(new IMediaPlayer.OnLoadingListener() {

            @Override
            public void onLoading(int percent) {
                playData.setLoadingStarted(true);
                LogUtils.debug(logTag, "setStartLoadingTime" + new Date().getTime());
                playData.setStartLoadingTime(new Date().getTime());
                LogUtils.debug(logTag, "onLoading-->" + percent);
                showLoading(percent);
                if (!loadingBar.isShown()) {
                    StatsAgent.reportBufferStart(90001, "cPn:" + mediaPlayer.getCurrentPosition() + "|tP:" + NetworkUtil
                            .getNetworkLabel(context));
                }
                playData.setBuffering(true);
            }

            // Clears buffering, which also ends the simulated progress loop, and hides the overlay
            // through message 2 only if it is visible.
            @Override
            public void onLoaded() {
                LogUtils.debug(logTag, "onLoaded-->");
                playData.setBuffering(false);
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    uiHandler.sendEmptyMessage(2);
                }
                stopBufferThread();
            }
        });
        mediaPlayer.setSurfaceListener(new IMediaPlayer.SurfaceListener() {

            @Override
            public void onSurfaceReplaced(SurfaceHolder holder, SurfaceHolder newHolder,
                                          int width, int height) {

            }

            @Override
            public void onSurfaceReleased(SurfaceHolder holder) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int w,
                                         int h) {

            }

        });
        mediaPlayer.setOnTimeUpListener(new IMediaPlayer.OnTimeUpListener() {

            // Runs once per arming because it turns the time-up check off again; the hint is
            // posted only while the best resolution isn't playing and the hint flag is set.
            @Override
            public void onTimeUp(int channelMax) {
                LogUtils.verbose(logTag, "onTimeUp = " + channelMax + "mIsNoSecBufferingIcon = " + showBufferingIcon);
                if (!hasBestResolution() && showBufferingIcon) {
                    uiHandler.sendEmptyMessage(3);
                }
                mediaPlayer.setTimeUpEnabled(false);
            }
        });
        mediaPlayer.setOnSeekToListener(new IMediaPlayer.OnSeekToListener() {
            @Override
            public void onSeekTo(int time, boolean isScrubbing) {
                if (isScrubbing) {
                    showBufferingIcon = false;
                }
            }
        });
        mediaPlayer.setOnRetryListener(new IMediaPlayer.OnRetryListener() {
            @Override
            public void onRetry() {
                retryView.setVisibility(View.GONE);
            }
        });

        // Swipe-to-volume, active only with the landscape controller while neither its popup nor
        // its settings panel is showing. The volume percent is seeded once per gesture from the
        // music stream, e.g. 9 of 15 gives 60.
        mediaPlayer.setOnVerticalScrollListener(new IMediaPlayer.OnVerticalScrollListener() {
            @Override
            public void onVerticalScroll(MotionEvent e1, View view, float distanceY) {
                if (useAltController
                        && !landscapeController.isShowing()
                        && !landscapeController.isSettingShowing()) {
                    int max = audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Moves between -0.5 and 0.5 are ignored; 0.5 to 3 adds 1, -3 to -0.5
                    // subtracts 1, and anything else steps by distanceY / 3.5 truncated, so 7
                    // gives 2, -10 gives -2 and exactly 3 gives 0.
                    if (distanceY > -0.5 && distanceY < 0.5) {

                    } else {
                        int adjustPercent = 0;
                        if (distanceY > 0.5 && distanceY < 3) {
                            adjustPercent = 1;
                        } else if (distanceY > -3 && distanceY < -0.5) {
                            adjustPercent = -1;
                        } else {
                            adjustPercent = (int) (distanceY / 3.5);
                        }
                        if (volumePercent == -1) {
                            int current = audioManager
                                    .getStreamVolume(AudioManager.STREAM_MUSIC);
                            volumePercent = current * 100
                                    / max;
                        }
                        volumePercent = volumePercent + adjustPercent;
                        if (volumePercent < 0) {
                            volumePercent = 0;
                        } else if (volumePercent > 100) {
                            volumePercent = 100;
                        }
                        landscapeController.showGesture("volumChange",
                                volumePercent);
                        LogUtils.debug(logTag,
                                "mCurrentVolumePercent = " + volumePercent
                                        + "volumeAdjustPercent = "
                                        + adjustPercent + "distanceY"
                                        + distanceY);
                    }
                }
            }

            // Hands the final percent to the controller and resets the gesture state for the next
            // swipe.
            @Override
            public void onVerticalScrollEnd() {
                if (useAltController
                        && !landscapeController.isShowing()
                        && !landscapeController.isSettingShowing()) {
                    landscapeController
                            .finishGesture("volumChange", volumePercent);
                    volumePercent = -1;
                }
            }
        });
        // Swipe-to-seek with the landscape controller while its popup is hidden, and never for
        // live content. The seek position is taken from the player at the first move and
        // accumulates across moves.
        mediaPlayer.setOnHorizontalScrollListener(new IMediaPlayer.OnHorizontalScrollListener() {
            @Override
            public void onHorizontalScroll(View view, float distanceX) {
                if (useAltController && !landscapeController.isShowing()
                        && !playData.isLiveFlag()) {
                    int duration = mediaPlayer.getDuration();// 获取视频的总长度
                    if (seekPosition == -1) {
                        seekPosition = mediaPlayer.getCurrentPosition();// 当前视频的播放位置，滑动开始前为-1
                    }
                    if (distanceX > -3 && distanceX < 3) {

                    } else {
                        // The int cast and division by 3 happen before the float conversion, so
                        // distanceX 10 gives -3. With a duration of 720000 the step is 720000 * -3
                        // / 60 / 12 = -3000, and the result is clamped to 0..duration.
                        float modifiedDistance = -(int) distanceX / 3;
                        int positionAdjustProgress = (int) (duration
                                * (modifiedDistance)
                                / 60
                                / 12);
                        LogUtils.debug(logTag,
                                "positionAdjustProgress = " + positionAdjustProgress + "distanceX" + modifiedDistance);
                        seekPosition = positionAdjustProgress
                                + seekPosition;
                        if (seekPosition < 0) {
                            seekPosition = 0;
                        } else if (seekPosition > duration) {
                            seekPosition = duration;
                        }
                        landscapeController.showGesture("videoSeek", seekPosition);
                    }

                }

            }

            @Override
            public void onHorizontalScrollEnd() {
                if (useAltController && !landscapeController.isShowing()
                        && !playData.isLiveFlag()) {
                    landscapeController.finishGesture("videoSeek", seekPosition);
                    seekPosition = -1;
                }
            }
        });
    }

    /**
     * Hides the loading overlay through message 2, hides the centre play button and shows the
     * retry view.
     */
    protected void showErrorRetry() {
        uiHandler.sendEmptyMessage(2);
        updateCenterPlayButton(false);
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the 1-based episode number from findEpisodeIndex. Ascending lists take
     * episodes.get(number) as the next one. Descending lists extend the count by the last showNum
     * minus 1 and take episodes.get(count - number - 1), e.g. 10 items with last showNum 5 give
     * count 14, so number 13 maps to position 0. A number at or past the count finishes the
     * activity.
     */
    private void playNextEpisode() {
        try {
            int currenEpisodeNum = playData.getEpisodeIndex();
            ArrayList<VideoDetailItem> episodes = playData.getVideoDetailItems();
            int episodeCount = episodes != null ? episodes
                    .size() : MODE_0;
            LogUtils.verbose(logTag,
                    "--> autoPlayNextEpisode  currenEpisodeNum= "
                            + currenEpisodeNum);
            if (playData.isOrderByAscend()) {
                int defNum = 0;
                if (!TextUtils.isEmpty(episodes.get(episodeCount - 1).getShowNum())) {
                    defNum = Integer.parseInt(episodes.get(episodeCount - 1)
                            .getShowNum());
                }
            } else {
                int defNum = 1;
                if (!TextUtils.isEmpty(episodes.get(0).getShowNum())) {
                    int playEpisodeNum = Integer.parseInt(episodes.get(0)
                            .getShowNum());
                }
                if (!TextUtils.isEmpty(episodes.get(episodeCount - 1).getShowNum())) {
                    defNum = Integer.parseInt(episodes.get(episodeCount - 1)
                            .getShowNum());
                }
                if (defNum >= 1) {
                    episodeCount = episodeCount + defNum - MODE_1;
                }
            }
            if (currenEpisodeNum >= episodeCount) {
                ((Activity) context).finish();
            } else {
                // The extras bundle stored by initPlayData is edited in place with the next
                // episode's fields before it goes to the controller.
                Bundle nextBundle = playData.getExtras();
                if (nextBundle != null) {
                    VideoDetailItem node = null;
                    if (playData.isOrderByAscend()) {
                        node = episodes.get(currenEpisodeNum);
                    } else {
                        node = episodes
                                .get(episodeCount - currenEpisodeNum - MODE_1);
                    }
                    nextBundle.putString("contentId",
                            node.getContentId());
                    nextBundle.putString("parentContentid", playData.getParentContentId());
                    nextBundle.putString("parentSiteFolderId", playData.getParentSiteFolderId());
                    nextBundle.putString("productId", node.getProductId());
                    nextBundle.putString("title", node.getTitle());
                    nextBundle.putString("description",
                            node.getDescription());
                    nextBundle.putString("cover",
                            TextUtils.isEmpty(node.getImgM7()) ? node.getHimgM7() : node.getImgM7());
                    if (useNewController) {
                        portraitController.sendBundle(22,
                                nextBundle);
                    } else if (useAltController) {
                        landscapeController.sendBundle(23,
                                nextBundle);
                    } else {
                        portraitController.sendBundle(22,
                                nextBundle);
                    }

                    urlCallback.onContentChanged(node.getContentId());
                    LogUtils.verbose(logTag, "nextEpisode contentId = " + node.getContentId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.getMessage());
        }
    }


    /**
     * Toggle for the landscape controller: when it is hidden it either re-shows an open share
     * panel or shows the controller with the auto-hide timer; when it is shown, everything is
     * hidden and the share panel opens.
     */
    private void showLandscapePopup() {
        LogUtils.debug(logTag, "showFirstLayerPopupWindows");
        if (!landscapeController.isShowing()) {
            if (isSecondLayerShowing()) {
                showSecondLayerPopup();
            } else {
                scheduleHidePopup();
                landscapeController.show();
            }
        } else {
            cancelHidePopup();
            dismissAllPopups();
            showSecondLayerPopup();
        }
    }

    /**
     * Toggle for the portrait controllers: shows with auto-hide when hidden, otherwise cancels the
     * timer and hides.
     */
    private void showPortraitPopup() {
        LogUtils.debug(logTag, "showFirstLayerPopupWindows");
        if (!portraitController.isShowing()) {
            scheduleHidePopup();
            portraitController.show();
        } else {
            cancelHidePopup();
            dismissAllPopups();
        }
    }

    /**
     * Values of 1 or less are ignored, so the previous delay stays.
     */
    public void setPopupDelay(int delaySeconds) {
        if (delaySeconds > MODE_1) {
            popupDelaySeconds = delaySeconds;
        }
    }

    /**
     * Dismisses only the active controller, which must already exist.
     */
    public void dismissAllPopups() {
        LogUtils.debug(logTag, "dissmissAllPopupWin");
        if (useNewController) {
            portraitController.dismiss();
        } else if (useAltController) {
            landscapeController.dismiss();
        } else {
            portraitController.dismiss();
        }
    }

    private void showSecondLayerPopup() {
        ShareHelper.getInstance((Activity) context).show();
    }

    private boolean isSecondLayerShowing() {
        return ShareHelper.getInstance((Activity) context).isShowing();
    }

    /**
     * Records whether the popup was up while loading, then toggles the active controller; it does
     * nothing before the views exist or without arguments.
     */
    public void refreshPopupState() {
        if (loadingBar != null && playArguments != null) {
            if (loadingBar.isShown() && isPopupShowing()) {
                wasPopupShown = true;
            } else if (loadingBar.isShown() && !isPopupShowing()) {
                wasPopupShown = false;
            }
            if (useNewController) {
                showPortraitPopup();
            } else if (useAltController) {
                showLandscapePopup();
            } else {
                showPortraitPopup();
            }
        }
    }

    /**
     * Always restarts the auto-hide timer, but shows the controller only if it wasn't already
     * visible during this load, the window has focus and a live host isn't in GONE display mode;
     * flagCallback hears about it first.
     */
    private void showPopupIfNeeded() {
        scheduleHidePopup();
        if (!wasPopupShown
                && VrVideoPlayerFragment.WINDOW_HAS_FOCUS
                && (!(context instanceof LiveInteractActivity)
                || ((LiveInteractActivity) context).displayMode != LiveInteractActivity.DisplayMode.GONE)) {
            if (useNewController) {
                if (!portraitController.isShowing()) {
                    if (flagCallback != null) {
                        flagCallback.onControllerVisibilityChanged(true);
                    }
                    portraitController.show();
                }
            } else if (useAltController) {
                if (!landscapeController.isShowing()) {
                    if (flagCallback != null) {
                        flagCallback.onControllerVisibilityChanged(true);
                    }
                    landscapeController.show();
                }
            } else {
                if (!portraitController.isShowing()) {
                    if (flagCallback != null) {
                        flagCallback.onControllerVisibilityChanged(true);
                    }
                    portraitController.show();
                }
            }
        }
    }

    public boolean isPopupShowing() {
        return useNewController ? portraitController.isShowing()
                : useAltController ? landscapeController.isShowing()
                : portraitController.isShowing();
    }

    public void setViewClickCallback(ViewClickCallback vcc) {
        viewClickCallback = vcc;
    }

    public void setFlagCallback(FlagCallback flagCallback) {
        this.flagCallback = flagCallback;
    }

    public void setUrlCallback(UrlCallback urlCallback) {
        this.urlCallback = urlCallback;
    }

    public void setPlayerErrorCallback(PlayerErrorCallback playerErrorCallback) {
        this.playerErrorCallback = playerErrorCallback;
    }

    public void setNextEpisodeCallback(NextEpisodeCallback nextEpisodeCallback) {
        this.nextEpisodeCallback = nextEpisodeCallback;
    }

    public void setBundleCallback(BundleCallback bundleCallback) {
        this.bundleCallback = bundleCallback;
    }

    /**
     * Records popup visibility during loading, then lets viewClickCallback handle the tap if set,
     * otherwise toggles the popup; returning false does not consume the click.
     */
    @Override
    public boolean onPlayerClick(View view) {
        if (loadingBar.isShown() && isPopupShowing()) {
            wasPopupShown = true;
        } else if (loadingBar.isShown() && !isPopupShowing()) {
            wasPopupShown = false;
        }
        if (viewClickCallback != null) {
            viewClickCallback.onViewClick(view);
        } else {
            refreshPopupState();
        }
        return false;
    }

    /**
     * Outside landscape-controller mode this only requests landscape orientation; in that mode it
     * swaps ORIGINAL and FULL display, leaves other modes as they are, and tells the controller.
     */
    @Override
    public void onFullScreenClick(View view) {
        if (!useAltController) {
            ((Activity) context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            switch (mediaPlayer.getDisplayMode()) {
                case ORIGINAL:
                    mediaPlayer.setDisplayMode(IMediaPlayer.DisplayMode.FULL);
                    break;
                case FULL:
                    mediaPlayer.setDisplayMode(IMediaPlayer.DisplayMode.ORIGINAL);
                    break;
                default:
                    break;
            }
            landscapeController.onScreenModeChanged();
        }
    }

    /**
     * Replaces any pending hide, e.g. a 5 s delay posts message 0 after 5000 ms.
     */
    private void scheduleHidePopup() {
        cancelHidePopup();
        uiHandler.sendEmptyMessageDelayed(0, popupDelaySeconds * 1000);
    }

    private void cancelHidePopup() {
        uiHandler.removeMessages(0);
    }

    /**
     * Ignored while the player is in ERROR or the fragment is detached. A visible bar only gets
     * new text; otherwise the bar and animation start, the percent view is looked up, the popup
     * may show and the centre play button is hidden.
     */
    public void showLoading(int percent) {
        if (mediaPlayer.getState() != IMediaPlayer.PlayState.ERROR) {
            if (!isAttached) {
                return;
            }
            LogUtils.verbose(logTag, "--> loadingStart = " + "percent =" + percent);
            String it = formatLoadingPercent(percent);
            if (loadingBar.isShown() && loadingPercentView != null) {
                loadingPercentView.setText(it);
            } else {
                loadingAnimation.start();
                loadingBar.setVisibility(View.VISIBLE);
                loadingPercentView = (TextView) rootView
                        .findViewById(R.id.video_loading_percent);
                loadingPercentView.setText(it);
                showPopupIfNeeded();
                isLoadingShown = true;
                updateCenterPlayButton(false);
            }
        }
    }

    /**
     * -1 shows 0%, anything above 100 shows 100 from the format string alone, and otherwise the
     * "later" wording is used once loading has run 5000 ms or more, e.g. 40 after 6000 ms.
     */
    private String formatLoadingPercent(int percent) {
        String it = null;
        if (percent == -1) {
            it = getString(R.string.video_loading_pecent, 0) + "%";
        } else if (percent > 100) {
            it = getString(R.string.video_loading_pecent, 100);
        } else {
            long intervals = new Date().getTime()
                    - playData.getStartLoadingTime();
            if (intervals < 5000) {
                it = getString(R.string.video_loading_pecent, percent) + "%";
            } else {
                it = getString(R.string.video_loading_pecent_later, percent)
                        + "%";
            }
        }
        return it;
    }

    /**
     * On the first hide after one prepare it queues report 406 with the time since the start stamp
     * and arms the time-up check; whenever the bar is visible it hides it, may reopen the popup
     * and updates the slow-buffer count.
     */
    public void hideLoading() {
        LogUtils.verbose(logTag, "--> loadingCompleted");
        if (prepareCount == MODE_1) {
            int duration = (int) (System.currentTimeMillis() - AppState.getInstance().getStartTime());
            ActionReport actionReport = new ActionReport(406,
                    playData.getChannelId(), duration);
            actionReport.setPlayType(2);
            ActionReportManager.getInstance().getActionReports().add(actionReport);
            prepareCount++;
            showBufferingIcon = true;
            // The time-up mark lies timestampOffset beyond the current position.
            int timestamp = mediaPlayer.getCurrentPosition() + timestampOffset;
            mediaPlayer.setTimeUp(true, timestamp);
            LogUtils.verbose(logTag, "specialtimestamp = " + timestamp);
        }
        if (loadingBar.getVisibility() == View.VISIBLE) {
            LogUtils.verbose(logTag, "loadingBar = ");
            loadingBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            showPopupIfNeeded();
            wasPopupShown = false;
            if (playData.isLoadingStarted()) {
                playData.setLoadingStarted(false);
                long intervals = new Date().getTime()
                        - playData.getStartLoadingTime();
                // A load of 8000 ms or more shows the tip for 7000 and resets the count; one of
                // 5000 to 7999 ms only adds to it.
                if (intervals >= bufferLongMs) {
                    if (useNewController) {
                        portraitController.showBufferTip(context, 7000);
                    } else if (useAltController) {
                        landscapeController.showBufferTip(context, 7000);
                    } else {
                        portraitController.showBufferTip(context, 7000);
                    }
                    playData.setBufferCount(0);
                } else if (intervals >= initialBufferTimeMs) {
                    int bufferCount = playData.getBufferCount();
                    bufferCount++;
                    playData.setBufferCount(bufferCount);
                }
                if (playData.getBufferCount() > bufferCountLimit) {
                    if (useNewController) {
                        portraitController.showBufferTip(context, 7000);
                    } else if (useAltController) {
                        landscapeController.showBufferTip(context, 7000);
                    } else {
                        portraitController.showBufferTip(context, 7000);
                    }
                    playData.setBufferCount(0);
                }
                LogUtils.verbose(logTag,
                        "onInfo intervals = " + intervals
                                + "getBufferCount = "
                                + playData.getBufferCount());
            }
            isLoadingShown = false;
        }
    }

    public void setBaseVideoHeight(int baseVideoHeight) {
        this.baseVideoHeight = baseVideoHeight;
    }

    public void setPortraitScale(float portraitScale) {
        this.portraitScale = portraitScale;
    }

    public void setLandscapeScale(float landscapeScale) {
        this.landscapeScale = landscapeScale;
    }

    /**
     * Instance setters that write static fields, so the values are shared by all instances.
     */
    public void setLastScreenMode(int lastScreenMode) {
        VrVideoPlayerFragment.lastScreenMode = lastScreenMode;
    }

    public void setLastScreenOrientation(
            int lastScreenOrientation) {
        VrVideoPlayerFragment.lastScreenOrientation = lastScreenOrientation;
    }

    public enum PlayAction {
        PLAY, PAUSE, STOP
    }

    /**
     * PAUSE and PLAY act on the player and then tell mOuterMPL.
     */
    public void letMediaPlayDo(PlayAction action) {
        LogUtils.debug(logTag, "--> VideoPlayerFragment letMediaPlayDo()");
        if (action == PlayAction.PAUSE) {
            mediaPlayer.pause();
            if (mOuterMPL != null) {
                mOuterMPL.onMediaPause();
            }
        } else if (action == PlayAction.PLAY) {
            mediaPlayer.start();
            if (mOuterMPL != null) {
                mOuterMPL.onMediaPlay();
            }
        } else if (action == PlayAction.STOP) {
            if (mediaPlayer instanceof IjkVideoPlayer) {
                mediaPlayer.stop();
            } else if (mediaPlayer instanceof MediaPlayerSys) {
            }
        }
    }

    /**
     * Sizes the player for the controller mode. With the new controller the full-screen or
     * portrait width is scaled by landscapeScale and the height by portraitScale (portrait height
     * starts from baseVideoHeight); otherwise full screen is unscaled and portrait scales only the
     * height. The first switch to landscape clears the first-land preference, and the guide image
     * ends up hidden in every branch.
     */
    public void setUseAltController(boolean useAltController) {
        this.useAltController = useAltController;
        if (mediaPlayer != null) {
            if (useNewController) {
                if (useAltController) {
                    mediaPlayer
                            .setVideoLayout((int) (Constants.FULL_SCREEN_WIDTH * landscapeScale),
                                    (int) (Constants.FULL_SCREEN_HEIGHT * portraitScale),
                                    useAltController);
                    if (PreferencesUtils.getVideoFirstLandFlag(context)) {
                        PreferencesUtils.saveVideoFirstLandFlag(context, false);
                        guideImage.setVisibility(View.GONE);
                    } else {
                        guideImage.setVisibility(View.GONE);
                    }
                } else {
                    mediaPlayer
                            .setVideoLayout((int) (Constants.PORTRAIT_WIDTH * landscapeScale),
                                    (int) (baseVideoHeight * portraitScale),
                                    useAltController);
                    if (guideImage.getVisibility() == View.VISIBLE) {
                        guideImage.setVisibility(View.GONE);
                    }
                }
            } else {
                if (useAltController) {
                    mediaPlayer.setVideoLayout(Constants.FULL_SCREEN_WIDTH, Constants.FULL_SCREEN_HEIGHT,
                            useAltController);
                    if (PreferencesUtils.getVideoFirstLandFlag(context)) {
                        PreferencesUtils.saveVideoFirstLandFlag(context, false);
                        guideImage.setVisibility(View.GONE);
                    } else {
                        guideImage.setVisibility(View.GONE);
                    }
                } else {
                    mediaPlayer.setVideoLayout(Constants.PORTRAIT_WIDTH,
                            (int) (baseVideoHeight * portraitScale),
                            useAltController);
                    if (guideImage.getVisibility() == View.VISIBLE) {
                        guideImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Must be set before onCreateView, since initViews chooses the controller and setupPlayer
     * decides on the full-screen listener from it.
     */
    public void setUseNewController(boolean useNewController) {
        this.useNewController = useNewController;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * For non-live content a non-zero previous position from the player becomes the resume
     * position.
     */
    private void restorePlaybackPosition() {
        if (!playData.getPlayMode().equals(PLAY_TYPE_3)) {
            LogUtils.verbose(logTag,
                    "mediaPlayer.getPreviousPosition() = "
                            + mediaPlayer.getPreviousPosition());
            if (mediaPlayer.getPreviousPosition() != MODE_0) {
                playData.setResumePosition(mediaPlayer.getPreviousPosition());
                LogUtils.verbose(logTag, "--> getPlayTime = " + playData.getResumePosition());
            }
        }
    }

    /**
     * Sends a history entry unless history is disabled or the content id is empty. Live content
     * uses the time since liveStartTime, e.g. 90000 ms gives 90, and mode "2" is sent as "3".
     * Episode 0 is sent as "0", a negative number (such as -1 from findEpisodeIndex) as "1", and
     * the play time in whole seconds, 125400 giving 125.
     */
    private void addToHistory(final PlayData playData) {
        if (!AppState.getInstance().isHistoryDisabled()) {
            String contentID = playData.getChannelId();
            int playTime = playData.getResumePosition();
            String playType = playData.getPlayMode();
            int episodeNumber = playData.getEpisodeIndex();
            String parentContentId = playData.getParentContentId();

            try {
                LogUtils.debug(logTag, "add2History start getContentId() = "
                        + contentID + "getPlayTime() = " + playTime);
                if (!TextUtils.isEmpty(contentID)) {
                    LogUtils.debug(logTag, "add2History: playTime = " + playTime
                            + ", contentID = " + contentID + "， playType = "
                            + playType);
                    if (playType.equals(PLAY_TYPE_3)) {
                        long currentTime = System.currentTimeMillis();
                        playTime = (int) (currentTime - liveStartTime);
                        LogUtils.debug(logTag,
                                "add2History :  mLiveStartPlayTime = "
                                        + liveStartTime + " , currentTime = "
                                        + currentTime + " , historyPlayTime = " + playTime);
                    }
                    if (playType.equals(PLAY_TYPE_2)) {
                        playType = PLAY_TYPE_3;
                    }
                    String episodeStr = "0";
                    if (episodeNumber != MODE_0) {
                        if (episodeNumber <= MODE_0) {
                            episodeNumber = MODE_1;
                        }
                        episodeStr = String.valueOf(episodeNumber);
                    }
                    PlayInfoRequesterImpl mPlayer = new PlayInfoRequesterImpl();
                    int timePoint = MODE_0;
                    if (playTime != MODE_0) {
                        timePoint = playTime / 1000;
                    }
                    mPlayer.addPlayHistory(playType, contentID,
                            parentContentId, timePoint,
                            episodeStr, new ResponseCallback<Response>() {
                                @Override
                                public void onRequestSuccess(int queryType, Response mResponse) {
                                    if (mResponse != null) {
                                        if (mResponse.getCode() == 0) {
                                            LogUtils.info(logTag, mResponse.getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onRequestFail(int queryType, Response errorBean) {

                                }
                            }, new NameValuePair[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveHistory() {
        addToHistory(playData);
    }

    /**
     * Acts only for a player that isn't a VrMediaPlayer: with true it shows the button if a
     * pending request exists, the player isn't in error, loading or playing, then clears the
     * request; with false it hides the button.
     */
    public void updateCenterPlayButton(boolean onResume) {
        if (mediaPlayer == null
                || !(mediaPlayer instanceof VrMediaPlayer)) {
            if (onResume && pendingPopupShow && mediaPlayer.getState() != IMediaPlayer.PlayState.ERROR && !
                    isLoadingShown) {
                if (!mediaPlayer.isPlaying()) {
                    centerPlayButton.setVisibility(View.VISIBLE);
                }
                pendingPopupShow = false;
            } else if (!onResume) {
                centerPlayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exceptions from stop are printed and otherwise ignored.
     */
    public void retryPlayback() {
        try {
            playData.reset();
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableAutoHide(boolean enableAutoHide) {
        this.enableAutoHide = enableAutoHide;
    }


    /**
     * Lets outside code post to uiHandler, e.g. (1, 42) shows 42% loading and (100, 7) forwards 7
     * to the active controller while focused.
     */
    public void sendUiMessage(int what, int arg1) {
        Message message = uiHandler.obtainMessage(what);
        message.arg1 = arg1;
        uiHandler
                .sendMessage(message);
    }

    public static final int MSG_PLAYER_100 = 100;

    public static final int MSG_PLAYER_101 = 101;

    public static final int MSG_PLAYER_102 = 102;


    private AnimationDrawable loadingAnimation;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Codes: 0 hides the popup, 1 shows loading with arg1, 2 hides loading and
     * reports buffer end, 3 shows the higher-resolution hint when the network type isn't 0, 100
     * forwards arg1 to the controller; other codes do nothing.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (flagCallback != null) {
                        flagCallback.onControllerVisibilityChanged(false);
                    }
                    dismissAllPopups();
                    break;
                case 1:
                    if (!loadingBar.isShown()) {
                        StatsAgent.reportBufferStart(90001, "cPn:"
                                + mediaPlayer.getCurrentPosition() + "|tP:"
                                + NetworkUtil.getNetworkLabel(context));
                    }
                    showLoading(msg.arg1);
                    break;
                case 2:
                    hideLoading();
                    StatsAgent.reportBufferEnd(90001,
                            "cPn:" + mediaPlayer.getCurrentPosition() + "|tP:"
                                    + NetworkUtil.getNetworkLabel(context));
                    break;
                case 3:
                    if (NetworkUtil.getNetworkType() != 0) {
                        Toast.makeText(context, R.string.toast_turn_higer_resolution,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_PLAYER_100:
                    if (WINDOW_HAS_FOCUS) {
                        if (useNewController) {
                            portraitController.sendMessage(msg.what, Integer.valueOf(msg.arg1));
                        } else if (useAltController) {
                            landscapeController.sendMessage(msg.what, Integer.valueOf(msg.arg1));
                        } else {
                            portraitController.sendMessage(msg.what, Integer.valueOf(msg.arg1));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Simulated loading percent shared with stopBufferThread and initPlayData, which both reset it
     * to 0.
     */
    private int bufferPercent = MODE_0;
    Runnable bufferPercentRunnable;

    {
        bufferPercentRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(logTag, "bufferPercentRunnable-->start");
                // While buffering continues below 80, each pass adds 1 to 5 at random, sleeps 300
                // ms and posts message 1 if still buffering, so the value stops somewhere between
                // 80 and 84.
                while (playData.isBuffering() && bufferPercent < 80) {
                    Message message = uiHandler.obtainMessage(1);
                    if (bufferPercent < 80) {
                        Random random = new Random();
                        int addOff = random.nextInt(5) + 1;
                        bufferPercent = bufferPercent + addOff;
                    }
                    message.arg1 = bufferPercent;
                    try {
                        Thread.sleep(300);
                        LogUtils.debug(logTag, "bufferPercent-->" + bufferPercent);
                        if (playData.isBuffering()) {
                            uiHandler.sendMessage(message);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Passes the long-click listener to the host's tab indicator once playback starts, for
     * either of the two host activities.
     */
    @Override
    public void onPlayStart() {
        if (context instanceof LiveInteractActivity) {
            if (((LiveInteractActivity) context).getTabIndicator() != null) {
                ((LiveInteractActivity) context).getTabIndicator().setLongClick(longClickListener);
            }
        }
        if (context instanceof VrVideoDetailNewActivity) {
            if (((VrVideoDetailNewActivity) context).getTabIndicator() != null) {
                ((VrVideoDetailNewActivity) context).getTabIndicator().setLongClick(longClickListener);
            }
        }

    }

    /**
     * Callback interfaces set through the setters above; this fragment ignores their boolean
     * results.
     */
    public interface ViewClickCallback {
        boolean onViewClick(View view);
    }

    public interface FlagCallback {
        boolean onControllerVisibilityChanged(boolean isShow);
    }

    public interface UrlCallback {
        boolean onContentChanged(String contentId);
    }

    public interface PlayerErrorCallback {
        boolean onPlayerError(MediaPlayer onExist);
    }

    public interface NextEpisodeCallback {
        boolean onNextEpisode(Bundle bundle);
    }

    public interface BundleCallback {
        boolean onBundle(Bundle bundle);
    }

}
