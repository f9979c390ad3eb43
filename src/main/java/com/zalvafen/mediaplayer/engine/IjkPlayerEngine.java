/*
 * Plays the audio of playlist entries through an IjkMediaPlayer, using the base engine's playlist
 * handling. play() makes sure a player exists for the selected entry and prepares it
 * asynchronously. The flags loading and playPending carry a play request through preparation, so
 * onPrepared can start playback. An engine-owned Handler runs three jobs: message 1001 reloads the
 * selected track, message 1 ends playback after the last track, and a one-second progress task
 * reports position and reloads the track if the position stops moving while neither seeking nor
 * buffering. Completion, error and network checks lead into selectNext, selectTrack, retryPlay or
 * a final onComplete.
 */
package com.zalvafen.mediaplayer.engine;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.PlaylistEntry;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerEngine extends BasePlayerEngine{
    /**
     * Null whenever no native player exists: releasePlayer and release set it back to null, and
     * play or startPlayback create a new one.
     */
    private IMediaPlayer player;
    /**
     * Handler message code that triggers startPlayback; message code 1 is the end-of-playback
     * signal.
     */
    private final int playMessage = 1001;
    /**
     * Position in ms from the previous progress tick or getCurrentPosition call; 0 means there is
     * no usable sample, which turns off stall detection.
     */
    private int lastPosition = 0;
    /**
     * While seeking or buffering is true, the progress task does not treat an unchanged position
     * as a stall.
     */
    private boolean seeking = false;
    private boolean buffering = false;

    /**
     * Needs a top activity on ActivityStack, because it routes the volume keys to the music
     * stream. Audio focus is requested only when AppState reports not subscribed.
     */
    public IjkMediaPlayer createPlayer(){
        ActivityStack.getInstance().getTopActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if(!AppState.getInstance().isSubscribed()){
            ActivityStack.getInstance().requestAudioFocus();
        }
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"http-detect-range-support", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        // 因为是有声电台 所以提前加载资源
        mediaPlayer.setBufferSize(AppState.getInstance().getBufferSize());
        return mediaPlayer;
    }


    /**
     * Reschedules itself every second until the listener or player is null, the engine is loading,
     * or a retry is requested. Example: two ticks that both read 5000 ms while playing, with no
     * seek or buffering, post a reload after 500 ms instead of reporting progress.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if(listener!=null && player !=null && !loading){
                int currentPosition = (int)player.getCurrentPosition();
                LogUtil.debug("AudioPlayerIJK","xintiao:currentPosition="+currentPosition+";isSeeking:"+seeking+";isBuffering:"+buffering);
                // A lastPosition of 0 always takes the else branch, so a first sample or a track
                // still at 0 is never seen as stalled.
                if(lastPosition!=0 && lastPosition == currentPosition && isPlaying()){
                    if(!seeking && !buffering){
                        LogUtil.debug("AudioPlayerIJK","xintiao:player progress stop ,make tryplay");
                        retryPlay(500);
                        return;
                    }
                }else{
                    lastPosition = currentPosition;
                }
                if(player !=null){
                    // Progress is reported in whole seconds; for example, 65432 ms becomes 65.
                    listener.onProgress((int)(player.getCurrentPosition()/1000));
                }
                handler.postDelayed(this,1000);
            }
        }
    };

    private long lastUpdateTime  = 0;
    private long lastSeekTime = 0;
    public IjkPlayerEngine(){
        // The no-argument Handler binds to the Looper of the thread that builds the engine, and
        // every message and the progress task run there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case playMessage:
                        startPlayback();
                        break;
                    // Posted one second after the last track completes; it tears the player down
                    // and reports that playback ended.
                    case 1:
                        releasePlayer();
                        playPending = false;
                        if(listener!=null){
                            listener.onComplete();
                        }
                        break;
                }
            }
        };
    }
    /**
     * 加载信息并且管理信息的资源加载
     */
    private void startPlayback(){
        loading = true;
        if(handler!=null){
            // Clears pending what=1 messages queued by onCompletion, so a track started meanwhile
            // is not ended by the earlier track's completion.
            handler.removeMessages(1);
        }
        if(!loading){
            return;
        }
        // An existing player is stopped and reset so it can take a new data source; otherwise a
        // new player is built.
        if(player!=null){
            player.stop();
            player.reset();
        }else{
            player = createPlayer();
        }
        playing = false;
        // playPending lets onPrepared start playback once the selected entry is ready. The
        // playlist must be non-null here.
        playPending = true;
        prepareEntry(playlist.getSelectedTrack());
    }

    @Override
    public void start() {
        // Ignored while a source is still preparing; playback then starts through onPrepared
        // calling play().
        if(player!=null && !loading){
            player.start();
            playing = true;
        }
    }

    @Override
    public void stop() {
        releasePlayer();
        if(listener!=null){
            listener.onStop();
        }
    }

    @Override
    public void pause() {
        if(player!=null){
            // During preparation there is nothing to pause, so the pending play request is
            // cancelled instead, and onPrepared will not start playback.
            if(loading){
                playPending = false;
                return;
            }
            if(isPlaying()){
                playing = false;
                player.pause();
                if(listener!=null){
                    listener.onStop();
                }
            }
        }
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public void seekTo(int msec) {
        if(player !=null &&!loading){
            // seeking is cleared by onSeekComplete or by a buffering-end info event; until then
            // the progress task ignores a frozen position.
            seeking = true;
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }



    @Override
    public void reset() {
        // Setting loading makes start, seekTo and the position getters do nothing until another
        // entry is prepared. Clearing currentEntry makes the next play() build a new player for
        // the selected track.
        if(player!=null){
            player.reset();
            playing = false;
            loading = true;
            currentEntry = null;
        }
    }

    @Override
    public void release() {
        // Unlike releasePlayer, it does not call stop() first and does not notify the listener;
        // both cancel all queued handler messages, including the progress task.
        if(player!=null){
            if (this.handler != null)
                this.handler.removeCallbacksAndMessages(null);
            player.release();
            player = null;
            playing = false;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 while loading or when there is no player; otherwise it also stores the value
        // in lastPosition, which feeds the progress task's stall check.
        if(player!=null&&!loading){
            lastPosition = (int)player.getCurrentPosition();
            return lastPosition;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if(player!=null&&!loading){
            // Duration in ms, cast to int; 0 when nothing is prepared.
            return (int)player.getDuration();
        }
        return 0;
    }

    /**
     *再次请求播放的操作
     */
    public void retryPlay(int delayed){
        // When the network is up, message 1001 makes startPlayback reload the selected track after
        // the given delay in ms. When it is down, playback ends: the player is released and the
        // listener gets onComplete.
        if (NetworkUtil.isNetworkAvailable(StateViewManager.getInstance().getContext())) {
            handler.sendEmptyMessageDelayed(playMessage, delayed);
        }else {
            releasePlayer();
            playPending = false;
            if(listener!=null){
                listener.onComplete();
            }
        }
    }

    /**
     * 停止播放并且中途不适用的音频数据可以进行销毁 切换的时候
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                // stop() can throw IllegalStateException in player states that do not allow
                // stopping; the exception is ignored so the finally block still clears handler
                // work and releases the player.
                player.stop();
            } catch (IllegalStateException e) {
            }finally {
                if (this.handler != null)
                    this.handler.removeCallbacksAndMessages(null);
                playing = false;
                player.release();
                player = null;
            }

        }
    }

    @Override
    public void prepareEntry(PlaylistEntry e) {
        LogUtil.debug("AudioPlayerIJK","xintiao:build");
        if (player == null)
            return;

        String playUrl = null;
        if(!TextUtils.isEmpty(e.getTrack().getPlay_url_64())){
            playUrl = e.getTrack().getPlay_url_64();
        }else if(!TextUtils.isEmpty(e.getTrack().getPlay_url_32())){
            playUrl=e.getTrack().getPlay_url_32();
        }
        // With neither URL the entry cannot play: the listener gets onComplete and onEntryChanged,
        // then stop() releases the player and sends onStop.
        if(TextUtils.isEmpty(playUrl) || playUrl.length() == 0){
            if(listener!=null){
                listener.onComplete();
                listener.onEntryChanged(this.playlist.getSelectedTrack());
            }
            this.stop();
            return;
        }

        try {
            player.setDataSource(playUrl);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Set before preparation so onPrepared and play() can tell whether the prepared source
            // is still the selected track.
            currentEntry = e;
            player.setDisplay(null);
            player.setScreenOnWhilePlaying(true);
            //设置播放完成触发的事件
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    LogUtil.debug("PlayerEngineimpl", "xintiao:onCompletion");
                    // REPEAT replays the same index, and NORMAL moves to the next entry unless
                    // this is the last one. Any other mode, or the last track in NORMAL, ends
                    // playback: through message 1 after 1 s when online, or at once when offline.
                    if(playlist.getPlaylistPlaybackMode()== Playlist.PlaylistPlaybackMode.REPEAT){
                        selectTrack(playlist.getSelectedIndex());
                    }else if(!playlist.isLastTrackOnList()
                            &&playlist.getPlaylistPlaybackMode()== Playlist.PlaylistPlaybackMode.NORMAL ){
                        selectNext();
                    }else{
                        if (NetworkUtil.isNetworkAvailable(StateViewManager.getInstance().getContext())) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }else {
                            releasePlayer();
                            playPending = false;
                            if(listener!=null){
                                listener.onComplete();
                            }
                        }
                    }
                }
            });

            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    LogUtil.debug("AudioPlayerIJK", "xintiao:onPrepared" );
                    loading = false;
                    // Playback starts only if the prepared entry is still the selected one and no
                    // pause has cancelled the request meanwhile.
                    if(playlist.getSelectedTrack()==currentEntry && playPending){
                        playPending = false;
                        play();
                    }
                }
            });

            player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp,int buffer) {
                    if(listener!=null){
                        // The buffering percentage is passed on through onIndexChanged.
                        listener.onIndexChanged(buffer);
                    }
                }
            });

            player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    // start() runs after every seek, so a paused player also resumes once a seek
                    // completes.
                    start();
                    seeking = false;
                }
            });

            player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtil.debug("AudioplayerIJK", "OnInfoListener  what = "+what+ "extra = "+extra);
                    switch (what) {
                        case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            buffering = true;
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            buffering = false;
                            seeking = false;
                            break;
                        // Code 20 is handled the same way as the start of buffering.
                        case 20:
                            buffering = true;
                            break;
                    }
                    return false;
                }
            });

            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    LogUtil.debug("PlayerEngineimpl", "xintiao:onError");
                    LogUtil.debug(MediaBaseApplication.tag, "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");
                    // Each error schedules a reload of the selected track after 1 s, or ends
                    // playback when offline; returning true stops the player from also reporting
                    // completion.
                    retryPlay(1000);
                    return true;
                }
            });
            Log.i(MediaBaseApplication.tag, "Player [buffering] " + currentEntry.getTrack().getTitle());
            // prepareAsync returns at once, and loading stays true until onPrepared clears it.
            loading = true;
            player.prepareAsync();
            if(listener!=null){
                listener.onEntryChanged(this.playlist.getSelectedTrack());
            }

        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void play() {
        LogUtil.debug("AudioPlayerIJK", "xintiao:play");
        // Returns when the listener reports no next item, so a listener must be set before play()
        // is called.
        if(!listener.hasNext()){
            return;
        }
        if (playlist == null)
            return;
        // A missing player is built and loaded with the selected entry. If the selection changed
        // since the last prepare, the old player is released, which also drops queued handler
        // work, and a new one is built. If prepareEntry could not load the entry, it has already
        // released the player, so the null check below returns.
        if (player == null) {
            player = createPlayer();
            prepareEntry(playlist.getSelectedTrack());
        }
        if (player != null && currentEntry != playlist.getSelectedTrack()) {
            releasePlayer();
            player = createPlayer();
            prepareEntry(playlist.getSelectedTrack());
        }
        if(player==null){
            return;
        }
        // While the source is preparing, the request is saved for onPrepared. Once it is prepared
        // and not yet playing, playback begins.
        if (loading) {
            playPending = true;
        } else {
            if (!isPlaying()) {
                LogUtil.debug(MediaBaseApplication.tag, "Player [playing] " + currentEntry.getTrack().getTitle());
                MediaBaseApplication.initIjkPlayer();
                // Removing the task before posting it keeps only one progress chain running.
                handler.removeCallbacks(progressTask);
                handler.postDelayed(progressTask, 1000);
                start();
            }
        }
    }
}
