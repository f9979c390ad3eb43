/*
 * Drives the audio playback panel's views from player events and user input. init must run first:
 * bindViews finds the views, registers this panel as the controller's playlist listener, hooks the
 * countdown ticker and the seek bar, and loads the pause GIF. Playlist callbacks (hasNext,
 * onProgress, onStart, onStop, onComplete) update the bar, the time labels and the play button
 * according to the mode string held in PlayData. A Handler polls PlayData for schedule info to
 * choose the artwork and the notification warning icon. The position, sameProgress and
 * sameProgressCount fields are shared by onProgress, hasNext and the seek listener to notice
 * stalled progress and seek back.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.view.OptionsPopup;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.media.AudioCountDown;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.PlaylistListener;
import com.zalvafen.video.media.bean.PlaylistEntry;
import com.zalvafen.video.notification.AudioNotifier;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.SkbSeekBar;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AudioControlPanel implements View.OnClickListener, PlaylistListener {

    /**
     * Delay in milliseconds between the handler's polls for schedule info.
     */
    private final int RETRY_DELAY_MS = 100;

    private final int STATE_NONE = 0;
    private final int STATE_PLAYING = STATE_NONE + 1;
    private final int STATE_LIVE = STATE_NONE + 2;

    private Context context;
    private TextView playedTimeText;
    private TextView totalTimeText;
    private ImageView playPauseButton;
    private SkbSeekBar seekBar;
    private LinearLayout bottomLayout;
    private TextView countDownText;
    private LinearLayout countDownLayout;
    private GifImageView audioGifView;
    /**
     * Created with the field, so the no-argument Handler binds to the Looper of the thread that
     * constructs this panel, and its polls run there.
     */
    private PanelMessageHandler messageHandler = new PanelMessageHandler();
    /**
     * Set by onProgress when a report repeats the previous second. While it stays set, each
     * hasNext call raises sameProgressCount.
     */
    private boolean sameProgress;
    /**
     * At 3 or more, the seek listener stops seeking and onProgress seeks back to position once
     * progress falls to 0. Above 3, hasNext skips its seek as well.
     */
    private int sameProgressCount;
    private PanelListener panelListener;
    private MediaPlayer2 player;
    /**
     * Last known playback second. onProgress, updateTimeDisplay and the seek listener replace 0
     * with 1.
     */
    private int position;
    private long durationSeconds;
    private GifDrawable pauseBackground;
    private OptionsPopup optionsPopup;
    private View rootView;

    /**
     * onNearEnd is fired from onProgress near the end of a track. onPlayPauseRequested(true) is
     * fired from onComplete.
     */
    public interface PanelListener {
        void onNearEnd();

        void onPlayPauseRequested(boolean isPlaying);
    }

    /**
     * Must be called before any other method, because every view field is assigned in bindViews.
     */
    public void init(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        bindViews();
    }

    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    private void bindViews() {
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.lay_audio_count_down_bottom);
        countDownText = (TextView) rootView.findViewById(R.id.tv_audio_count_down);
        playPauseButton = (ImageView) rootView.findViewById(R.id.iv_audio_pause_and_play);
        countDownLayout = (LinearLayout) rootView.findViewById(R.id.lay_audio_count_down);
        audioGifView = (GifImageView) rootView.findViewById(R.id.iv_playAudio);
        seekBar = (SkbSeekBar) rootView.findViewById(R.id.skbSeekBar_db_listenertv);
        playedTimeText = (TextView) rootView.findViewById(R.id.played_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.total_time);

        // Clicks on these views are routed to onClick and dispatched by view id.
        playPauseButton.setOnClickListener(this);
        countDownLayout.setOnClickListener(this);
        countDownLayout.setOnClickListener(this);


        // getPlayer() returns the application's controller, so registering here is what delivers
        // the playlist callbacks below to this panel.
        getPlayer().setPlaylistListener(this);

        AudioCountDown.getInstance().setTickListener(new AudioCountDown.TickListener() {
            @Override
            public void onTick(long millis) {
                // Splits the remaining milliseconds into mm:ss, zero-padded. For example 125000 ms
                // gives 125 s, which is 2 min 5 s and shows "02:05". At zero or below the text is
                // cleared and hidden, and the popup selection goes back to 0.
                long seconds = millis / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                if (millis <= 0) {
                    countDownText.setText("");
                    countDownText.setVisibility(View.GONE);
                    if (optionsPopup != null) {
                        optionsPopup.setSelection(0);
                    }
                } else {
                    if (countDownText.getVisibility() == (View.GONE)) {
                        countDownText.setVisibility(View.VISIBLE);
                    }
                    countDownText.setText((minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
                }
            }
        });

        // If the asset can't be opened, pauseBackground stays null, and the later setImageDrawable
        // calls receive null.
        try {
            pauseBackground = new GifDrawable(context.getResources().getAssets().open("img_audio_pause_bg.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        setupSeekBar();
        initPlayer();
    }

    public void initPlayer() {
        // Only refresh reads this field. Playback commands go through getPlayer() instead.
        player = PlayerFactory.getPlayer(context);
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // In mode "2" the bar's floating label shows a clock time: the schedule start in
                // seconds plus the bar value. A start of 36000 s and progress 90 formats 36090 s.
                if (PlayData.getInstance().getPlayMode().equals("2")) {
                    String hourtime = TimeUtils.formatSeconds((long) TimeUtils.toSeconds(PlayData.getInstance().getScheduleStartTime()) + (long) i);
                    AudioControlPanel.this.seekBar.setTextLocation(CommonUtils.extractHostPort(hourtime));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.debug("hh", "stop pos:" + seekBar.getProgress());
                // Releasing the thumb seeks to the bar value, with 0 raised to 1. No seek happens
                // while the stall count is 3 or more.
                position = seekBar.getProgress();
                if (position == 0) {
                    position = 1;
                }
                if (sameProgressCount < 3) {
                    getPlayer().seekTo(position);
                }

                // Marks the button as playing, because a seek resumes playback in this UI.
                if (!playPauseButton.isSelected()) {
                    playPauseButton.setSelected(true);
                }
            }
        });
    }

    public void updateVisibility() {
        // The bar and labels are shown only in modes "1" and "2". Otherwise the bar becomes
        // INVISIBLE, which keeps its layout space, while the labels become GONE.
        if (isPlayingMode()) {
            seekBar.setVisibility(View.VISIBLE);
            playedTimeText.setVisibility(View.VISIBLE);
            totalTimeText.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.INVISIBLE);
            playedTimeText.setVisibility(View.GONE);
            totalTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the player lazily, then refreshes the labels and visibility. position is taken from
     * getCurrentPosition()/1000, so a 90000 ms value gives 90.
     */
    public void refresh() {
        if (player == null) {
            player = PlayerFactory.getPlayer(context);
        }
        position = player.getCurrentPosition() / 1000;
        updateTimeDisplay();
        updateVisibility();
    }

    public PlayerControl getPlayer() {
        // Looks the controller up again on every call rather than caching it, so each caller sees
        // whatever controller the application currently holds.
        return MediaBaseApplication.initIjkPlayer().getController();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles playback from the controller's own playing state.
            case R.id.iv_audio_pause_and_play:
                if (getPlayer() == null) {
                    return;
                }
                if (getPlayer().isPlaying()) {
                    getPlayer().pause();
                } else {
                    getPlayer().play();
                }
                break;
            case R.id.lay_audio_count_down:
                // The countdown popup opens only while playing. It is built once and then reused,
                // so its selection persists between openings.
                if (getPlayer() == null || !getPlayer().isPlaying()) {
                    return;
                }
                if (optionsPopup == null) {
                    optionsPopup = new OptionsPopup(context);
                }
                optionsPopup.show(v);
                break;

        }
    }

    @Override
    public boolean hasNext() {
        // Acts only while the audio GIF view is visible, and returns true in every case. It shows
        // the bottom bar and marks the button as playing.
        if (isAudioVisible()) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (!playPauseButton.isSelected()) {
                playPauseButton.setSelected(true);
            }
            if (isPlayingMode()) {
                // Wraps a finished position back to the start once the length is known. With max
                // 300 and position 300, position becomes 0.
                if (seekBar != null && seekBar.getMax() != 0 && seekBar.getMax() <= position) {
                    position = 0;
                }

                if (sameProgress) {
                    sameProgressCount++;
                }
                // The view is refreshed and a seek is issued until the stall count passes 3. The
                // seek happens only when position lies inside the track.
                if (sameProgressCount <= 3) {
                    updateTimeDisplay();
                    if (position < seekBar.getMax()) {
                        getPlayer().seekTo(position);
                        seekBar.setProgress(position);
                    }

                    LogUtil.debug("hhl", "start:" + position);
                }
            }
            // Posts one handler message per mode: "3" polls for schedule info to pick the artwork
            // (0), "2" sets the pause GIF and polls (1), and "1" clears the warning icon (2).
            if (PlayData.getInstance().getPlayMode().equals("3")) {
                PlayData.getInstance().getCurrentSchedule();

                messageHandler.sendEmptyMessage(0);

            } else if (PlayData.getInstance().getPlayMode().equals("2")) {
                // live mode
                audioGifView.setImageDrawable(pauseBackground);

                messageHandler.sendEmptyMessage(1);
            } else if (PlayData.getInstance().getPlayMode().equals("1")) {
                messageHandler.sendEmptyMessage(2);
            }
        }
        return true;
    }

    private void updateTimeDisplay() {
        // The bar maximum comes from getDuration(), in seconds.
        durationSeconds = getPlayer().getDuration() / 1000;
        // The bar maximum is in seconds, so a 185000 ms duration sets max 185.
        seekBar.setMax((int) durationSeconds);

        // In mode "1" both labels are formatted from seconds, taken from the bar maximum and from
        // position.
        if (PlayData.getInstance().getPlayMode().equals("1")) {
            String videoDurationStr = TimeUtils.formatDuration((long) seekBar.getMax());
            totalTimeText.setText(TextUtils.isEmpty(videoDurationStr) ? "" : videoDurationStr);

            if (position == 0) {
                position = 1;
            }
            seekBar.setProgress(position);
            String videoCurrentPositionStr = TimeUtils.formatDuration((long) position);
            playedTimeText.setText(TextUtils.isEmpty(videoCurrentPositionStr) ? "" : videoCurrentPositionStr);

        } else if (PlayData.getInstance().getPlayMode().equals("2")) {
            // live mode
            LiveScheduleInfo liveScheduleInfo = PlayData.getInstance().getCurrentInfo();
            if (liveScheduleInfo != null) {
                // Each time string must contain a space, because the part after the first space is
                // what gets shown.
                String[] startParts = liveScheduleInfo.getStartTime().split(" ");
                String startTime = startParts[1];
                String[] endParts = liveScheduleInfo.getEndTime().split(" ");
                String endTime = endParts[1];
                playedTimeText.setText(CommonUtils.extractHostPort(startTime));
                totalTimeText.setText(CommonUtils.extractHostPort(endTime));
            }
            // Clears the floating label that onProgressChanged sets in this mode.
            seekBar.setTextLocation("");

        }
    }

    @Override
    public void onStart() {
        // A new start cancels any running countdown and hides the bottom bar until hasNext shows
        // it again.
        AudioCountDown.getInstance().stop();
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEntryChanged(PlaylistEntry entry) {
    }

    @Override
    public void onProgress(int seconds) {
        if (isPlayingMode()) {
            String durationStr = TimeUtils.formatDuration((long) seconds);
            if (PlayData.getInstance().getPlayMode().equals("1")) {
                // Re-registers the bar listener whenever the bar is GONE.
                if (seekBar.getVisibility() == View.GONE) {
                    setupSeekBar();
                }
                playedTimeText.setText(durationStr + "");

            } else if (PlayData.getInstance().getPlayMode().equals("2")) {
                if (seekBar.getVisibility() == View.GONE) {
                    setupSeekBar();
                }
                // Keeps position within the bar's range in mode "2".
                if (position > seekBar.getMax()) {
                    position = seekBar.getMax();
                }

            }

            // progress dropped back to 0 after stalling: seek to the last known position
            if (seconds == 0 && position != 0 && sameProgressCount >= 3) {
                getPlayer().seekTo(position);
                sameProgress = false;
                sameProgressCount = 0;
                return;
            }
            // Detects stalls. The same second as the last report sets sameProgress, and any change
            // clears both the flag and the count.
            if (position == seconds) {
                sameProgress = true;
            } else {
                sameProgress = false;
                sameProgressCount = 0;
            }
            position = seconds;
            if (position == 0) {
                position = 1;
            }
            seekBar.setProgress(seconds);
            // Within one second of the end, once the length is known, a logged-in user triggers
            // onNearEnd (when a listener is set) and position goes back to 1.
            int playmaxLong = seekBar.getMax() - seconds;
            LogUtil.debug("hhl", "max:" + seekBar.getMax() + ",seconds:" + seconds);
            // With max 300 and seconds 299, playmaxLong is 1 and the near-end branch runs. At 298
            // it is 2, and the branch does not run.
            if (seekBar.getMax() > 0 && playmaxLong <= 1 && AppState.getInstance().isRemembered()) {
                if (panelListener != null) {
                    panelListener.onNearEnd();
                }
                position = 1;
            }
        } else if (PlayData.getInstance().getPlayMode().equals("3")) {
            // Mode "3" hides a visible seek bar through updateVisibility, which hides it outside
            // modes "1" and "2".
            PlayData.getInstance().getCurrentSchedule();

            if (seekBar.getVisibility() == View.VISIBLE) {
                updateVisibility();
            }
        }
    }

    @Override
    public void onStop() {
        // Unselecting the button switches it back to its paused look.
        playPauseButton.setSelected(false);
    }

    @Override
    public void onComplete() {
        // Completion is reported to the listener as a play/pause request with true.
        if (panelListener != null) {
            panelListener.onPlayPauseRequested(true);
        }
    }

    @Override
    public void onIndexChanged(int position) {

    }

    public boolean isAudioVisible() {
        // Gates all the work in hasNext.
        return audioGifView.getVisibility() == View.VISIBLE;
    }

    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }


    /**
     * Message 0 retries every RETRY_DELAY_MS until current schedule info exists. It then picks the
     * artwork and warning icon from getIsShield: 0 gives the pause GIF with CENTER_CROP and no
     * warning, and 1 gives a fixed drawable with FIT_XY and the warning on. Any other value
     * changes nothing but still ends the retries.
     */
    private class PanelMessageHandler extends Handler {
        public PanelMessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // retry until the current schedule info is available
                    if (PlayData.getInstance().getCurrentInfo() != null) {
                        if (PlayData.getInstance().getCurrentInfo().getIsShield() == 0) {
                            audioGifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            audioGifView.setImageDrawable(pauseBackground);
                            AudioNotifier.getInstance().updateWarningIcon(false);
                        } else if (PlayData.getInstance().getCurrentInfo().getIsShield() == 1) {
                            audioGifView.setScaleType(ImageView.ScaleType.FIT_XY);
                            audioGifView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_no_bq));
                            AudioNotifier.getInstance().updateWarningIcon(true);
                        }

                        // Drops any queued duplicate retry, so a second hasNext call doesn't leave
                        // extra polls running.
                        messageHandler.removeMessages(0);
                    } else
                        messageHandler.sendEmptyMessageDelayed(0, RETRY_DELAY_MS);

                    break;
                case 1:
                    // Message 1 waits for schedule info in the same way, then only clears the
                    // warning icon.
                    if (PlayData.getInstance().getCurrentInfo() != null) {
                        AudioNotifier.getInstance().updateWarningIcon(false);
                        messageHandler.removeMessages(1);
                    } else
                        messageHandler.sendEmptyMessageDelayed(1, RETRY_DELAY_MS);
                    break;
                case 2:
                    // Message 2 clears the warning icon at once, without polling.
                    AudioNotifier.getInstance().updateWarningIcon(false);
                    break;
            }
        }
    }

    public boolean isPlayingMode() {
        // Modes "1" and "2" have a seekable timeline. Every other mode string counts as not
        // playing.
        return PlayData.getInstance().getPlayMode().equals("1") ||
                PlayData.getInstance().getPlayMode().equals("2");
    }
}
