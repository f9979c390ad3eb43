/*
 * Runs a singleton countdown that advances the shared player to its next entry when the count
 * reaches zero. start replaces any running schedule with a one-thread scheduler. Its TickRunnable
 * lowers the count each second and posts a message, and TickHandler handles that message on the
 * handler's looper thread. TickHandler reports the count to the TickListener and, at zero, calls
 * playNext and then stop. restart resumes from whatever count is left, and stop always reports 0
 * to the listener.
 */
package com.zalvafen.video.media;

import android.os.Handler;
import android.os.Message;

import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.utils.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioCountDown {

    private static AudioCountDown instance;
    private ScheduledExecutorService scheduler;
    private TickRunnable tickRunnable;
    private final String logTag = "AudioCountDown";
    private final int tickWhat = 1007;
    private final int tickIntervalMs = 1000;
    private long remainingSeconds;
    private PlayerControl player;
    Future timerTask;

    private AudioCountDown() {
    }

    public static AudioCountDown getInstance() {
        if (instance == null) {
            instance = new AudioCountDown();
        }
        return instance;
    }

    public synchronized void start(long seconds) {
        player = MediaBaseApplication.initIjkPlayer().getController();
        remainingSeconds = seconds;

        // Runs after remainingSeconds is set, so it shuts down the previous scheduler and sends
        // the listener a 0 before the new count begins.
        stop();

        scheduler = Executors.newScheduledThreadPool(1);
        tickRunnable = new TickRunnable();

        // The initial delay is 0, so the first tick fires at once: start(3000) posts 2000
        // immediately, then 1000 and 0 a second apart, and playback moves on about two seconds
        // after start.
        timerTask=scheduler.scheduleAtFixedRate(tickRunnable, 0, tickIntervalMs, TimeUnit.MILLISECONDS);
    }

    public void cancel(boolean mayInterruptIfRunning){
        timerTask.cancel(mayInterruptIfRunning);
    }

    public void restart() {
        start(remainingSeconds);
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that first creates the instance.
     */
    private TickHandler tickHandler = new TickHandler();

    private class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tickWhat) {
                if (remainingSeconds <= 0 && player != null) {
                    player.playNext();
                    stop();
                }
                if (tickListener != null) {
                    tickListener.onTick(remainingSeconds);
                }
                LogUtil.debug(logTag, "currentSeconds:" + remainingSeconds);
            }
        }
    }

    class TickRunnable implements Runnable {
        @Override
        public void run() {
            // Subtracts the 1000 interval on each tick and stops lowering once the count is zero
            // or below. For example, 1500 goes to 500 and then -500, which handleMessage treats as
            // finished.
            if (remainingSeconds > 0) {
                remainingSeconds -= tickIntervalMs;
            }
            Message message = Message.obtain();
            message.what = tickWhat;
            message.obj = remainingSeconds;
            tickHandler.sendMessage(message);
        }
    }

    public void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = null;
        if (tickHandler.hasMessages(tickWhat)) {
            tickHandler.removeMessages(tickWhat);
        }

        if (tickListener != null) {
            tickListener.onTick(0);
        }

    }

    private TickListener tickListener;

    public interface TickListener {
        void onTick(long currentSeconds);
    }

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public TickListener getTickListener() {
        return tickListener;
    }
}
