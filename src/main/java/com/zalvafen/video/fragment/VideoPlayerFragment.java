package com.zalvafen.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.popup.BottomControlPopup;
import com.zalvafen.mediaplayer.popup.CapturePopup;
import com.zalvafen.mediaplayer.popup.DanmakuInputPopup;
import com.zalvafen.mediaplayer.popup.DefinitionPopup;
import com.zalvafen.mediaplayer.popup.EpisodeListPopup;
import com.zalvafen.mediaplayer.popup.LockPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.popup.PlayerSettingsPopup;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.net.api.video.PlayInfoRequesterImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.FileUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.ResolutionPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

import master.flame.danmaku.ui.widget.DanmakuView;
import com.zalvafen.video.utils.PreferencesUtils;

/**
 * The video player of the detail, live and booking pages. It shows the shared player
 * ({@link PlayerFactory}) in a {@link VideoView}, picks the play address from the page's bundle
 * into the shared {@link PlayData}, and shows the control bar on a tap. The page follows the
 * player through the listeners below.
 */
public class VideoPlayerFragment extends BaseFragment implements MediaPlayer2.ReadyCallback,
        MediaPlayer2.CompletionCallback, MediaPlayer2.ErrorCallback, MediaPlayer2.ClickCallback,
        MediaPlayer2.LongPressCallback {

    private static final String TAG = "VideoPlayerFragment";
    private static final int HIDE_DELAY_MS = 5000;
    /** Volume key message of the pages: 101 turns the volume down, 102 up. */
    public static final int MSG_VOLUME_KEY = 100;

    /** Set while a dialog (share, GIF) holds playback; the player does not start meanwhile. */
    public static boolean autoPaused;
    /** Whether the playing window has focus; without it the player does not start. */
    public static boolean hasWindowFocus = true;
    /** Extra vertical offset, in pixels, of the popups laid over the player. */
    public static int pendingSpeed;
    /** Extra offset, in pixels, of the popups centred on the player. */
    public static int pendingOrientation;
    /** Whether the first-use guide covers the player. */
    public static boolean guideVisible;

    /** The user has watched the trial part of a paid title. */
    public boolean tryLookPlayed;
    /** The trial part has run out. */
    public boolean tryLookFinished;
    public boolean active = true;
    public boolean rotationDisabled;
    public boolean isAdlayShowing;

    public enum PlayAction {
        PLAY, PAUSE, STOP
    }

    // ---------------------------------------------------------------- listeners of the pages

    public interface PopupVisibilityListener {
        void onPopupStateChanged(boolean show);
    }

    public interface BundleCallback {
        boolean handleBundle(Bundle bundle);
    }

    public interface VipTipListener {
        void onVisibilityChanged(boolean isShow);
    }

    public interface BindPhoneListener {
        void onBindPhone();
    }

    public interface OnOptionsClickListener {
        void onOptionsClick();
    }

    public interface TryLookListener {
        void onTryLookComplete();
    }

    public interface ContentIdSelectListener {
        boolean onContentIdSelected(String contentId);
    }

    public interface ViewClickInterceptor {
        boolean onViewClicked(View v);
    }

    public interface EpisodeSelectListener {
        boolean onPlayContentId(String contentId);

        boolean onPlayBundle(Bundle bundle);

        boolean onPlayBundleNext(Bundle bundle);
    }

    public interface BundleInterceptor {
        boolean onBundleRequested(Bundle args);
    }

    public interface FocusCallback {
        boolean onFocusRequest(boolean hasFocus);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Takes the popups' events (PlayerController) for the page that plays: 7 plays or pauses, 9
     * turns the screen, 4 opens or closes the definition list, 5 the episode list, 11 locks or
     * unlocks the screen, 22 is a touch on a list, 64 opens the danmaku input, 65 brings the
     * danmaku just sent, 55 (the bar's next button) plays the next episode and 41 (a view-point
     * marker of the bar, with its index) plays on from that point. The settings panel tells that
     * it shows (35: the controls give way to it), and sends 18 (投屏: the playing title goes to the
     * TV the user picks), 57 and 56 (the picture fills the screen or keeps its proportions), 68
     * (the play speed), 40 (whether the credits are skipped) and 67 (its danmaku list opens).
     */
    private final Handler controlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 7:
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause2();
                    } else {
                        startPlayer();
                    }
                }
                break;
            case 9:
                if (context instanceof Activity && !playData.isScreenLocked()) {
                    ((Activity) context).setRequestedOrientation(landscape
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 4:
                toggleDefinitionList();
                break;
            case 5:
                toggleEpisodeList();
                break;
            case 11:
                toggleScreenLock();
                break;
            case 22:
                if (isPopupVisible()) {
                    handler.removeCallbacks(autoHide);
                    handler.postDelayed(autoHide, HIDE_DELAY_MS);
                }
                break;
            case 64:
                showDanmakuInput();
                break;
            case 65:
                onDanmakuSent((DanmakuBean) msg.obj);
                break;
            case 55:
                // the episode after the playing one, as the end of an episode plays it
                VideoDetailItem nextEpisode = nextEpisode();
                if (nextEpisode != null) {
                    selectContentId(nextEpisode.getContentId());
                }
                break;
            case 41:
                player.seekTo(playData.getPlotAspects()[(Integer) msg.obj].getTime() * 1000);
                break;
            case 35:
                hideControls();
                break;
            case 18:
                DlnaPushController.getInstance().init(context, playData.getExtras()).pickRender(2);
                break;
            case 57:
                player.setScaleMode(MediaPlayer2.ScaleMode.FULL);
                break;
            case 56:
                player.setScaleMode(MediaPlayer2.ScaleMode.ORIGINAL);
                break;
            case 68:
                player.setPlaybackRate((Float) msg.obj);
                AppState.getInstance().setPlaybackRate((Float) msg.obj);
                danmakuPresenter.setSpeed((Float) msg.obj);
                break;
            case 40:
                PreferencesUtils.saveSkipCredits(context, (Boolean) msg.obj);
                break;
            case 67:
                settingsPopup.setDanmakuList(danmakuPresenter.getCachedDanmakus());
                break;
            default:
                break;
            }
        }
    };
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private Context context;
    private FrameLayout rootLayout;
    private VideoView videoView;
    private ProgressBar loadingView;
    private TextView promptView;
    /** The full-screen controls' entry to the settings panel. */
    private TextView settingsView;
    private PlayerSettingsPopup settingsPopup;
    private MediaPlayer2 player;
    private final PlayData playData = PlayData.getInstance();
    private BottomControlPopup controlPopup;
    private PopupWindow definitionList;
    private final PlayerController popups = PlayerController.getInstance();
    private final DanmakuPresenter danmakuPresenter = new DanmakuPresenter();

    private Bundle playArguments;
    private Bundle relatedItem;
    private boolean pendingPlay;
    private boolean landscape;
    private boolean controlsEnabled = true;
    private boolean tryLookEnabled;
    private boolean playable = true;
    private boolean pausedByFocus;
    private float widthScale;

    private MediaPlayerListener playerCallback;
    private DanmakuPresenter.DanmakuListener danmakuListener;
    private OnOptionsClickListener optionsClickListener;
    private TryLookListener tryLookListener;
    private View.OnLongClickListener longClickListener;
    private EpisodeSelectListener episodeSelectListener;
    private ContentIdSelectListener contentIdSelectListener;
    private BundleInterceptor bundleInterceptor;
    private BundleCallback bundleCallback;
    private ViewClickInterceptor viewClickInterceptor;
    private FocusCallback focusCallback;
    private PopupVisibilityListener popupListener;

    public static VideoPlayerFragment newInstance() {
        return new VideoPlayerFragment();
    }

    // ---------------------------------------------------------------- setup by the pages

    public void setPlayerCallback(MediaPlayerListener callback) {
        this.playerCallback = callback;
    }

    public void setDanmakuFilter(DanmakuPresenter.DanmakuListener filter) {
        danmakuPresenter.setDanmakuListener(filter);
    }

    public void setDanmakuListener(DanmakuPresenter.DanmakuListener listener) {
        this.danmakuListener = listener;
    }

    /** The options button of the trial tip opens the page's purchase options. */
    public void setTryLookListener(OnOptionsClickListener listener) {
        this.optionsClickListener = listener;
    }

    public void setTryLookListener(TryLookListener listener) {
        this.tryLookListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setEpisodeSelectListener(EpisodeSelectListener listener) {
        this.episodeSelectListener = listener;
    }

    public void setContentIdSelectListener(ContentIdSelectListener listener) {
        this.contentIdSelectListener = listener;
    }

    public void setBundleInterceptor(BundleInterceptor interceptor) {
        this.bundleInterceptor = interceptor;
    }

    public void setBundleCallback(BundleCallback callback) {
        this.bundleCallback = callback;
    }

    public void setViewClickInterceptor(ViewClickInterceptor interceptor) {
        this.viewClickInterceptor = interceptor;
    }

    public void setFocusCallback(FocusCallback callback) {
        this.focusCallback = callback;
    }

    public void setPopupListener(PopupVisibilityListener listener) {
        this.popupListener = listener;
    }

    /** Height of the portrait player as a share of the screen width (e.g. 0.56 for 16:9). */
    public void setWidthScale(float scale) {
        this.widthScale = scale;
        refreshLayout();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        playData.setFullScreen(landscape);
        refreshLayout();
    }

    public void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
        if (!enabled) {
            dismissAllPopupWindows();
        }
    }

    public void setTryLookEnabled(boolean enabled) {
        this.tryLookEnabled = enabled;
    }

    /** The related title offered after the current one ends. */
    public void setRelatedItem(Bundle bundle) {
        this.relatedItem = bundle;
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (playArguments == null) {
            playArguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        rootLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The danmakus fly over the video; the view shows once they are switched on.
        DanmakuView danmakuView = new DanmakuView(context);
        danmakuView.setVisibility(View.GONE);
        rootLayout.addView(danmakuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        danmakuPresenter.setDanmakuView(danmakuView);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        rootLayout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        promptView = new TextView(context);
        promptView.setTextColor(Color.WHITE);
        promptView.setText(R.string.play);
        promptView.setVisibility(View.GONE);
        promptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDirectly();
            }
        });
        rootLayout.addView(promptView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        settingsView = new TextView(context);
        settingsView.setId(R.id.player_settings);
        settingsView.setTextColor(Color.WHITE);
        settingsView.setText(R.string.player_settings);
        int padding = DensityUtils.dip2px(12);
        settingsView.setPadding(padding, padding, padding, padding);
        settingsView.setVisibility(View.GONE);
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings();
            }
        });
        rootLayout.addView(settingsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerFragment.this.onClick(v);
            }
        });
        rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener != null && longClickListener.onLongClick(v);
            }
        });
        setRootView(rootLayout);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        player = PlayerFactory.getPlayer(context);
        player.setReadyCallback(this);
        // The app's own player tells of a prepared video here, and needs a listener before it plays.
        player.setReadyListener(new MediaPlayer2.ReadyListener() {
            @Override
            public void onReady(MediaPlayer2 mp) {
                showLoading(false);
            }
        });
        // The player tells of its events (the first frame drawn, stalls) and of a stall's speed
        // here, and needs both listeners before it plays: a stall shows the loading circle until
        // the video goes on. Its timer thread tells of a stall's end too, so the circle changes
        // on the main thread.
        player.setEventListener(new MediaPlayer2.EventListener() {
            @Override
            public void onInfo(MediaPlayer2 mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showLoading(false);
                }
            }
        });
        player.setBufferListener(new MediaPlayer2.BufferCallback() {
            @Override
            public void onBufferUpdate(int bitrate, long tcpSpeed) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(true);
                    }
                });
            }

            @Override
            public void onBufferEnd() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                });
            }
        });
        player.setCompletionHandler(this);
        player.setErrorCallback(this);
        player.setClickListener(this);
        player.setLongPressListener(this);
        // The danmakus follow the played position (and load the minute being played from the
        // server), the starts and pauses, and the stalls of the player.
        player.setSecondaryProgressListener(new MediaPlayer2.SecondaryProgressListener() {
            @Override
            public void onSecondaryProgress(int position) {
                danmakuPresenter.onSeek(position);
            }

            @Override
            public void onPlayStart() {
                danmakuPresenter.onPlayingChanged(player.isPlaying());
            }

            @Override
            public void onPlayStop() {
                danmakuPresenter.onBufferingChanged(player.isBuffering());
            }
        });
        player.attachVideoView(videoView);
        videoView.bindPlayer(player);
        popups.initPopups(getActivity());
        refreshLayout();
        if (playArguments != null) {
            loadData(playArguments);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedByFocus && hasWindowFocus && playable && !autoPaused) {
            pausedByFocus = false;
            startPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissAllPopupWindows();
        if (player != null && player.isPlaying()) {
            player.pause2();
            pausedByFocus = true;
        }
        if (player != null) {
            addToHistory(player.getCurrentPosition());
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        dismissAllPopupWindows();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        active = false;
        // The screen lock ends with the player.
        playData.setScreenLocked(false);
        releasePlayback();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- play data

    /** Takes a new play from the page: reads the addresses and starts when auto play is on. */
    public void loadData(Bundle bundle) {
        playArguments = bundle;
        if (bundle == null || player == null) {
            return;
        }
        if (bundleInterceptor != null && bundle.getBoolean("requestBundle", false)) {
            bundleInterceptor.onBundleRequested(bundle);
            return;
        }
        initPlayData(bundle);
        if (danmakuAllowed() && !danmakuPresenter.isStarted()) {
            danmakuPresenter.setStartWhenReady(true);
            danmakuPresenter.start();
        }
        if (TextUtils.isEmpty(playData.getVideoUrl())) {
            showLoading(false);
            return;
        }
        if (playable && hasWindowFocus && !autoPaused) {
            startNewPlay();
        } else {
            pendingPlay = true;
        }
    }

    private void initPlayData(Bundle bundle) {
        // The page tells before it hands the bundle whether the title has danmakus.
        boolean barrage = playData.isSubtitleOn();
        playData.reset();
        playData.setSubtitleOn(barrage);
        playData.setExtras(bundle);
        playData.setChannelId(bundle.getString("contentId"));
        // The playing title, as the episode list and the lock know it.
        playData.setChannelId(bundle.getString("contentId"));
        ArrayList<VideoDetailItem> episodes = bundle.getParcelableArrayList("episodes");
        playData.setVideoDetailItems(episodes);
        playData.setCurrentTitle(bundle.getString("title"));
        playData.setCoverUrl(bundle.getString("cover"));
        playData.setDescription(bundle.getString("description"));
        playData.setParentContentId(bundle.getString("parentContentid"));
        // the title's view points, which the full-screen bar marks on its seek bar
        Parcelable[] points = bundle.getParcelableArray("VideoPlotAspectArray");
        playData.setPlotAspects(points == null ? null
                : Arrays.copyOf(points, points.length, VideoPlayInfo.PlotAspects[].class));
        playData.setPid(bundle.getString("pId"));
        String ptype = bundle.getString("ptype");
        playData.setPlayMode(TextUtils.isEmpty(ptype) ? "1" : ptype);
        playData.setLiveFlag("3".equals(playData.getPlayMode()));
        int length = bundle.getInt("length", bundle.getInt("lenght", 0));
        playData.setDurationSeconds(length);
        int head = bundle.getInt("headTime", 0);
        if (head > 0 && head < length) {
            playData.setHeadTime(head);
        }
        int tail = length - bundle.getInt("tailTime", 0);
        if (tail > head && tail < length) {
            playData.setTailTime(tail);
        }
        int playTime = bundle.getInt("playTime", 0);
        // A saved position at or past the end starts the title again.
        playData.setResumePosition(length > 0 && playTime >= length * 1000 ? 0 : playTime);
        playData.setFullScreen(landscape);

        String url = null;
        String localPath = bundle.getString("localVideoPath");
        if (!TextUtils.isEmpty(localPath)) {
            String hidden = bundle.getString("localVideoPath_tysx");
            if (!FileUtils.exists(localPath) && FileUtils.exists(hidden)) {
                FileUtils.renameMediaFile(hidden, false, Download.DownloadType.VIDEO);
            }
            url = localPath;
            playData.setLocalVideo(true);
        } else {
            Parcelable[] plays = bundle.getParcelableArray("VideoPlayArray");
            if (plays != null && plays.length > 0) {
                url = pickPlayUrl(plays);
            }
            if (TextUtils.isEmpty(url)) {
                url = bundle.getString("playUrl");
            }
        }
        playData.setVideoUrl(url);
        playData.setVideoUrl(url);
    }

    /**
     * The stream closest to the chosen definition without going above it: smooth 0, standard 1,
     * HD 2, super 3, original 4; the saved setting "0".."3" means standard..original, HD when
     * unset. Without such a stream the lowest one plays.
     */
    private String pickPlayUrl(Parcelable[] plays) {
        String definition = PreferencesUtils.getVideoDefinition(context);
        int wanted = 2;
        if (!TextUtils.isEmpty(definition) && TextUtils.isDigitsOnly(definition)) {
            wanted = Integer.parseInt(definition) + 1;
        }
        return pickPlayUrl(plays, wanted);
    }

    /**
     * The stream of the wanted level or the closest below it, else the lowest one; its page id
     * (DEFINITION_KEYS) names it on the full-screen bar.
     */
    private String pickPlayUrl(Parcelable[] plays, int wanted) {
        boolean live = "2".equals(playData.getPlayMode()) || "3".equals(playData.getPlayMode());
        String best = null;
        int bestLevel = -1;
        String lowest = null;
        int lowestLevel = Integer.MAX_VALUE;
        for (Parcelable p : plays) {
            if (!(p instanceof VideoPlayInfo.VideoPlay)) {
                continue;
            }
            VideoPlayInfo.VideoPlay play = (VideoPlayInfo.VideoPlay) p;
            if (TextUtils.isEmpty(play.getPlayUrl()) || play.getQualityId() == null) {
                continue;
            }
            int level = qualityLevel(play.getQualityId(), live, plays.length);
            if (level < 0) {
                continue;
            }
            if (level <= wanted && level > bestLevel) {
                best = play.getPlayUrl();
                bestLevel = level;
            }
            if (level < lowestLevel) {
                lowest = play.getPlayUrl();
                lowestLevel = level;
            }
        }
        if (best == null) {
            best = lowest;
            bestLevel = lowestLevel;
        }
        if (best != null) {
            playData.setCurrentDefinition(DEFINITION_KEYS[live ? bestLevel : bestLevel + 1]);
        }
        return best;
    }

    /**
     * The page ids of the levels 0 to 4 of a live stream, as the player's bar and hints know the
     * streams; a title's (on demand) are one further on (the bar names its "hd" 标清, its
     * "superDefinition" 高清).
     */
    private static final String[] DEFINITION_KEYS = {"smoothDefinition", "standardDefinition", "hd",
            "superDefinition", "originalpicture", "p1080Definition"};
    /** The definition list's names of the levels 0 to 4 (ResolutionAdapter's order). */
    private static final int[] DEFINITION_NAMES = {R.string.smooth_definition_video,
            R.string.standard_definition_video, R.string.hd_video, R.string.super_definition_video,
            R.string.original_picture_video};

    private static int qualityLevel(String qualityId, boolean live, int count) {
        if (live) {
            if ("1".equals(qualityId) || "2".equals(qualityId)) {
                return 0;
            } else if ("4".equals(qualityId) || "8".equals(qualityId)) {
                return 1;
            } else if ("1024".equals(qualityId)) {
                return 2;
            } else if ("2048".equals(qualityId)) {
                return 3;
            }
            return -1;
        }
        if ("1".equals(qualityId)) {
            return count == 1 ? 0 : -1;
        } else if ("2".equals(qualityId) || "4".equals(qualityId)) {
            return 1;
        } else if ("8".equals(qualityId)) {
            return 2;
        } else if ("16".equals(qualityId) || "512".equals(qualityId)) {
            return 3;
        } else if ("4096".equals(qualityId)) {
            return 4;
        }
        return -1;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public MediaPlayer2 getPlayer() {
        return player;
    }

    public Handler getControlHandler() {
        return controlHandler;
    }

    // ---------------------------------------------------------------- playback

    private void startNewPlay() {
        pendingPlay = false;
        promptView.setVisibility(View.GONE);
        showLoading(true);
        player.playNewVideo2();
    }

    private void startPlayer() {
        if (player == null || !playable || autoPaused) {
            return;
        }
        if (pendingPlay) {
            startNewPlay();
        } else {
            player.start2();
        }
    }

    public void dispatchPlayAction(PlayAction action) {
        if (player == null) {
            return;
        }
        switch (action) {
        case PLAY:
            startPlayer();
            break;
        case PAUSE:
            player.pause2();
            break;
        case STOP:
            player.stop2();
            showLoading(false);
            break;
        }
    }

    /** Plays the title this player loaded at once (auto play), not one an earlier page left. */
    public void playDirectly() {
        promptView.setVisibility(View.GONE);
        if (playArguments != null && playData.getExtras() == playArguments && !TextUtils.isEmpty(playData.getVideoUrl())) {
            startNewPlay();
        }
    }

    /** Waits for the user's tap before playing (auto play off). */
    public void showPlayPrompt() {
        pendingPlay = true;
        showLoading(false);
        if (promptView != null) {
            promptView.setVisibility(View.VISIBLE);
        }
    }

    /** Plays the current address again, e.g. after the network came back. */
    public void retryPlayback() {
        if (player != null && !TextUtils.isEmpty(playData.getVideoUrl())) {
            startNewPlay();
        }
    }

    /** Stops and frees the player when the page leaves. */
    public void releasePlayback() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop2();
            player.release2();
        }
    }

    /** The trial part ran out: playback stops and the page offers the purchase. */
    public void stopTryLookPlay() {
        tryLookFinished = true;
        if (player != null) {
            player.pause2();
        }
        dismissAllPopupWindows();
        if (tryLookListener != null) {
            tryLookListener.onTryLookComplete();
        }
        if (tryLookEnabled && optionsClickListener != null) {
            optionsClickListener.onOptionsClick();
        }
    }

    /** The title (or its free part) ended: the next episode or the related title is offered. */
    public void onPlaybackComplete() {
        dismissAllPopupWindows();
        showLoading(false);
        if (tryLookEnabled && (tryLookPlayed || AppState.PlayerState.getInstance().isPrepared())) {
            stopTryLookPlay();
            return;
        }
        // the whole length, so the history shows the title as seen to its end
        addToHistory(playData.getDurationSeconds() * 1000);
        Bundle bundle = playData.getExtras();
        VideoDetailItem nextEpisode = nextEpisode();
        if (nextEpisode != null) {
            // an episode of a series goes on to the one after it, as a pick in the episode list does
            selectContentId(nextEpisode.getContentId());
        } else if (bundle != null && bundle.containsKey("nextEpisode") && bundleCallback != null) {
            bundleCallback.handleBundle(bundle);
        } else if (relatedItem != null && episodeSelectListener != null) {
            // as the VR player hands it on: a copy of the arguments of the title that ended (its
            // click param stays) with the related title's ids and names
            VideoDetailItem item = (VideoDetailItem) relatedItem.get("related");
            Bundle next = new Bundle(playArguments);
            next.putString("contentId", item.getContentId());
            next.putString("parentContentid", item.getContentId());
            next.putString("productId", item.getProductId());
            next.putString("title", item.getTitle());
            next.putString("description", item.getDescription());
            next.putString("cover", TextUtils.isEmpty(item.getHimgM7()) ? item.getImgM7() : item.getHimgM7());
            episodeSelectListener.onPlayBundleNext(next);
        }
    }

    /** The playing episode in the series' list; none for a film. */
    private VideoDetailItem currentEpisode() {
        ArrayList<VideoDetailItem> episodes = playData.getVideoDetailItems();
        VideoDetailItem current = null;
        for (int i = 0; episodes != null && i < episodes.size(); i++) {
            if (episodes.get(i).getContentId() != null && episodes.get(i).getContentId().equals(playData.getChannelId())) {
                current = episodes.get(i);
            }
        }
        return current;
    }

    /** The episode numbered next after the playing one in the series' list (either order); none after the last. */
    private VideoDetailItem nextEpisode() {
        ArrayList<VideoDetailItem> episodes = playData.getVideoDetailItems();
        VideoDetailItem current = currentEpisode();
        VideoDetailItem next = null;
        for (int i = 0; current != null && i < episodes.size(); i++) {
            VideoDetailItem item = episodes.get(i);
            if (item.getSeriesId() > current.getSeriesId() && (next == null || item.getSeriesId() < next.getSeriesId())) {
                next = item;
            }
        }
        return next;
    }

    /**
     * Records where the user stopped, as the VR player does: the play type (2 is sent as 3), the
     * title and its series, the position in whole seconds and the episode's number ("0" for a film).
     */
    private void addToHistory(int position) {
        if (AppState.getInstance().isHistoryDisabled() || TextUtils.isEmpty(playData.getChannelId())) {
            return;
        }
        VideoDetailItem current = currentEpisode();
        String episode = current != null && !TextUtils.isEmpty(current.getShowNum()) ? current.getShowNum() : "0";
        new PlayInfoRequesterImpl().addPlayHistory("2".equals(playData.getPlayMode()) ? "3" : playData.getPlayMode(),
                playData.getChannelId(), playData.getParentContentId(), position / 1000, episode, null);
    }

    public void onVideoReady() {
        showLoading(false);
        if (pendingPlay && playable && hasWindowFocus) {
            startNewPlay();
        }
    }

    public void onVideoPlay() {
        promptView.setVisibility(View.GONE);
        showLoading(false);
    }

    /** An incoming call stops playback; it goes on when the call ends. */
    public void setPlayable(boolean playable) {
        this.playable = playable;
        if (player == null) {
            return;
        }
        if (!playable && player.isPlaying()) {
            player.pause2();
            pausedByFocus = true;
        } else if (playable && pausedByFocus && hasWindowFocus) {
            pausedByFocus = false;
            startPlayer();
        }
    }

    /** Window focus of the page: playback holds while another window covers the player. */
    public void handleWindowFocus(boolean hasFocus) {
        hasWindowFocus = hasFocus;
        if (focusCallback != null) {
            focusCallback.onFocusRequest(hasFocus);
        }
        if (player == null) {
            return;
        }
        if (hasFocus) {
            if (pausedByFocus && playable) {
                pausedByFocus = false;
                startPlayer();
            } else if (pendingPlay && playable && !TextUtils.isEmpty(playData.getVideoUrl())
                    && promptView.getVisibility() != View.VISIBLE) {
                startNewPlay();
            }
        }
    }

    public void handleWindowFocus(boolean hasFocus, boolean inCall) {
        playable = !inCall;
        handleWindowFocus(hasFocus && !inCall);
    }

    /** The pages' volume keys: (100, 101) one step down, (100, 102) one step up. */
    public void sendPlayerMessage(int what, int arg) {
        if (what != MSG_VOLUME_KEY || context == null) {
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return;
        }
        int direction = arg == 102 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    // ---------------------------------------------------------------- layout and popups

    /** Portrait: full width and widthScale of it tall; landscape: the whole screen. */
    public void refreshLayout() {
        if (rootLayout == null || context == null) {
            return;
        }
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        if (params == null) {
            return;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (landscape) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (widthScale > 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (screenWidth * widthScale);
        }
        rootLayout.setLayoutParams(params);
    }

    /** The bar is made again for the new orientation; in full screen it is the controller's. */
    public void initLandscapePlayer() {
        dismissAllPopupWindows();
        refreshLayout();
        controlPopup = context != null ? new BottomControlPopup(context) : null;
        popups.fullScreenPopup = controlPopup;
    }

    public void initPortraitPopups() {
        dismissAllPopupWindows();
        refreshLayout();
        controlPopup = null;
    }

    public boolean isPopupVisible() {
        return controlPopup != null && controlPopup.isShowing();
    }

    /**
     * Shows the control bar; in full screen also the lock on the left, the capture buttons on the
     * right (with the danmaku input where the title has danmakus), the settings entry at the top
     * and the definition hint. While the screen is locked only the lock shows.
     */
    public void showPopups() {
        if (!controlsEnabled || context == null || !active || guideVisible) {
            return;
        }
        if (playData.isScreenLocked()) {
            if (popups.lockPopup != null) {
                popups.lockPopup.show();
            }
            handler.removeCallbacks(autoHide);
            handler.postDelayed(autoHide, HIDE_DELAY_MS);
            return;
        }
        if (controlPopup == null) {
            controlPopup = new BottomControlPopup(context);
        }
        controlPopup.show();
        if (landscape) {
            if (popups.lockPopup == null) {
                popups.lockPopup = new LockPopup(context);
                popups.capturePopup = new CapturePopup(context);
            }
            popups.lockPopup.updateLockIcon();
            popups.lockPopup.show();
            popups.capturePopup.setInputImageVisible(danmakuAllowed());
            popups.capturePopup.showAtOrigin();
            settingsView.setVisibility(View.VISIBLE);
            if (popups.clarityPopWin instanceof DefinitionPopup && controlPopup.isShowing()) {
                ((DefinitionPopup) popups.clarityPopWin).show();
            }
        }
        if (popupListener != null) {
            popupListener.onPopupStateChanged(true);
        }
        handler.removeCallbacks(autoHide);
        handler.postDelayed(autoHide, HIDE_DELAY_MS);
    }

    /** The bar and the buttons over the player close; a GIF being recorded keeps its popup. */
    private void hideControls() {
        handler.removeCallbacks(autoHide);
        boolean wasShowing = isPopupVisible();
        if (controlPopup != null && controlPopup.isShowing()) {
            controlPopup.dismiss();
        }
        popups.dismiss();
        if (settingsView != null) {
            settingsView.setVisibility(View.GONE);
        }
        if (wasShowing && popupListener != null) {
            popupListener.onPopupStateChanged(false);
        }
    }

    /** The lock button (event 11): locked, the controls hide and taps show only the lock. */
    private void toggleScreenLock() {
        playData.setScreenLocked(!playData.isScreenLocked());
        if (popups.lockPopup != null) {
            popups.lockPopup.updateLockIcon();
        }
        if (playData.isScreenLocked()) {
            hideControls();
        }
        showPopups();
    }

    /** The episode button of the bar (event 5) opens the list over the player or closes it. */
    private void toggleEpisodeList() {
        if (!popups.isEpisodeListShowing()) {
            if (popups.episodeListPopup != null) {
                popups.episodeListPopup.dismiss();
            }
            return;
        }
        if (context == null || !active || !playData.hasEpisodes()) {
            return;
        }
        if (popups.episodeListPopup == null) {
            popups.episodeListPopup = new EpisodeListPopup(context);
            popups.episodeListPopup.setOnEpisodeSelectedListener(bundleCallback);
        }
        hideControls();
        popups.episodeListPopup.setDisplayMode(getDisplayMode());
        popups.episodeListPopup.showDefault();
    }

    /** The definition button of the bar (event 4) opens the program's definition list over the player or closes it. */
    private void toggleDefinitionList() {
        if (!popups.isBitRateListShowing()) {
            if (definitionList != null) {
                definitionList.dismiss();
            }
            return;
        }
        if (context == null || !active) {
            return;
        }
        ResolutionPopupWindow list = new ResolutionPopupWindow(context, rootLayout);
        list.setListener(new ResolutionPopupWindow.OnResolutionSelectedListener() {
            @Override
            public void onResolutionSelected(String definition) {
                switchDefinition(definition);
            }
        });
        hideControls();
        definitionList = list.show();
    }

    /**
     * A definition chosen in the list: the list closes, the stream of that definition (or the
     * closest below it) plays on from the played position, and the bar, made again, names it.
     */
    private void switchDefinition(String definition) {
        int level = 0;
        while (level < DEFINITION_NAMES.length - 1 && !context.getString(DEFINITION_NAMES[level]).equals(definition)) {
            level++;
        }
        Parcelable[] plays = playArguments == null ? null : playArguments.getParcelableArray("VideoPlayArray");
        String url = plays == null ? null : pickPlayUrl(plays, level);
        if (landscape) {
            initLandscapePlayer();
        } else {
            initPortraitPopups();
        }
        if (TextUtils.isEmpty(url) || url.equals(playData.getVideoUrl())) {
            return;
        }
        playData.setResumePosition(player.getCurrentPosition());
        playData.setVideoUrl(url);
        startNewPlay();
    }

    /** The settings entry of the full-screen controls opens the player's settings panel at the right. */
    private void showSettings() {
        // made for the title that plays, whose danmakus and speeds decide the rows it offers
        settingsPopup = new PlayerSettingsPopup(context);
        settingsPopup.showAtDefaultPosition();
    }

    /** The user may send danmakus where they are switched on and the title has them. */
    private boolean danmakuAllowed() {
        return AppState.getInstance().isTrial() && playData.isSubtitleOn();
    }

    /** The danmaku button of the capture popup (event 64): the input opens at the played second. */
    private void showDanmakuInput() {
        if (context == null || !active || player == null) {
            return;
        }
        if (popups.danmakuInputPopup == null) {
            popups.danmakuInputPopup = new DanmakuInputPopup(context);
        }
        hideControls();
        popups.danmakuInputPopup.setup(playData.getChannelId(), playData.getCurrentTitle(), playData.getPlayMode(),
                player.getCurrentPosition() / 1000);
        popups.danmakuInputPopup.show();
    }

    /** A danmaku the user sent (event 65) flies over the video and goes to the page's list. */
    private void onDanmakuSent(DanmakuBean danmaku) {
        if (danmaku == null) {
            return;
        }
        if (danmakuPresenter.isStarted()) {
            danmakuPresenter.addTopDanmaku(danmaku);
        }
        if (danmakuListener != null) {
            danmakuListener.onDanmakuReceived(danmaku);
        }
    }

    public void togglePopups() {
        if (isPopupVisible()) {
            dismissAllPopupWindows();
        } else {
            showPopups();
        }
    }

    public void dismissAllPopupWindows() {
        hideControls();
        popups.hideMenu();
        if (definitionList != null) {
            definitionList.dismiss();
        }
        if (popups.danmakuInputPopup != null && popups.danmakuInputPopup.isShowing()) {
            popups.danmakuInputPopup.dismiss();
        }
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    public void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // ---------------------------------------------------------------- player callbacks

    @Override
    public void onReady() {
        showLoading(false);
        if (playerCallback != null) {
            playerCallback.onMediaPlay();
        }
    }

    @Override
    public void onComplete(MediaPlayer2 mp) {
        onPlaybackComplete();
    }

    @Override
    public void onError(MediaPlayer2 mp, int what, int extra) {
        LogUtil.error(TAG, "player error " + what + "/" + extra);
        danmakuPresenter.onVideoError();
        showLoading(false);
        if (context != null && active) {
            Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (viewClickInterceptor != null && viewClickInterceptor.onViewClicked(v)) {
            return;
        }
        if (viewClickInterceptor == null) {
            togglePopups();
        }
    }

    @Override
    public void onLongPress(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
    }

    /** Picks the episode with this id through the page. */
    boolean selectContentId(String contentId) {
        if (contentIdSelectListener != null) {
            return contentIdSelectListener.onContentIdSelected(contentId);
        }
        return episodeSelectListener != null && episodeSelectListener.onPlayContentId(contentId);
    }
}
