package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.TimingAdInfo;
import com.zalvafen.video.utils.ActivityStack;

/**
 * Hub between the player popups and the playing page. Popups hand their events (an id and an
 * optional value) to it, and it passes them on as messages to the handler of the page that plays.
 * It also keeps the popups the page shows over the player, so they can be closed together.
 */
public class PlayerController {

    private static PlayerController instance;

    /** The playing page's handler; every event goes to it as a Message (what = id, obj = value). */
    public Handler handler;

    /** The popup shown over the player, such as a hint or the push dialog. */
    public PopupWindow popupWindow;
    /** The control bar shown in full screen. */
    public PopupWindow fullScreenPopup;
    public InteractionPopup interactionPopup;
    public LoginHintPopup loginHintPopup;
    /** Over the full-screen player: the lock (left), the capture buttons (right), the lists, the timed ad. */
    public LockPopup lockPopup;
    public CapturePopup capturePopup;
    public EpisodeListPopup episodeListPopup;
    public DanmakuInputPopup danmakuInputPopup;
    public TimingAdPopup timingAdPopup;

    /** The interactions (titles, votes) of the playing video, timed by the control bar. */
    public PopupWindowInteractionBean interactionBean;
    /** The title of the interaction due now; tapping it opens the vote. */
    public InteractionTitlePopup titlePopWin;
    public InteractionPopup votePopWin;
    /** Viewpoint, clarity and landscape hints; while one shows, the interaction title hides. */
    public PopupWindow pointLeftPopWin, pointRightPopWin, clarityPopWin, hpPopWin;
    private TimingAdInfo.AdPicInfoBean adPicInfo;
    private boolean bitRateListShowing;
    private boolean episodeListShowing;
    private boolean menuShowing;
    private boolean recordingGif;

    public static PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /* ---------------------------events---------------------------------- */

    public void notifyEvent(int what, Object obj) {
        // Event 4 opens or closes the bit-rate list, 5 the episode list; the episode list tells
        // that it is shown (31) or closed (32), the settings menu likewise (35, 36).
        if (what == 4) {
            bitRateListShowing = !bitRateListShowing;
            episodeListShowing = false;
        } else if (what == 5) {
            episodeListShowing = !episodeListShowing;
            bitRateListShowing = false;
        } else if (what == 31 || what == 32) {
            episodeListShowing = what == 31;
        } else if (what == 35 || what == 36) {
            menuShowing = what == 35;
        }
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /* ---------------------------player---------------------------------- */

    private MediaPlayer2 player() {
        return PlayerFactory.getPlayer(PlayerFactory.playerType);
    }

    public int getCurrentPosition() {
        return player().getCurrentPosition();
    }

    public int getDurationSeconds() {
        return player().getDuration() / 1000;
    }

    public void stopPlayback() {
        dismissAll();
        player().stop2();
    }

    /** The next episode is about to load: the lists close. */
    public void prepareNext() {
        bitRateListShowing = false;
        episodeListShowing = false;
    }

    /* ---------------------------popups---------------------------------- */

    public boolean isBitRateListShowing() {
        return bitRateListShowing;
    }

    public boolean isEpisodeListShowing() {
        return episodeListShowing;
    }

    public boolean isMenuShowing() {
        return menuShowing || bitRateListShowing || episodeListShowing;
    }

    public void hideMenu() {
        menuShowing = false;
        bitRateListShowing = false;
        episodeListShowing = false;
        close(episodeListPopup);
    }

    private static boolean showing(PopupWindow popup) {
        return popup != null && popup.isShowing();
    }

    private static void close(PopupWindow popup) {
        if (showing(popup)) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return showing(popupWindow) || showing(fullScreenPopup) || showing(lockPopup)
                || showing(capturePopup);
    }

    /** Closes the controls over the player; a GIF being recorded keeps its capture popup. */
    public void dismiss() {
        close(popupWindow);
        close(fullScreenPopup);
        close(lockPopup);
        close(clarityPopWin);
        if (capturePopup != null) {
            capturePopup.dismissUnlessRecording();
        }
    }

    /** Closes the controls and the open lists. */
    public void hideAll() {
        dismiss();
        hideMenu();
    }

    /** Closes everything shown over the player, hints included. */
    public void dismissAll() {
        hideAll();
        close(interactionPopup);
        close(loginHintPopup);
        close(titlePopWin);
        close(votePopWin);
        close(danmakuInputPopup);
        close(timingAdPopup);
        if (capturePopup != null) {
            capturePopup.dismissDialogs();
        }
    }

    /**
     * A new page plays: it makes the login hint and the definition hint; the lock (left) and the
     * capture buttons (right) are made when its full-screen controls first show, the lists when
     * they first open.
     */
    public void initPopups(Activity activity) {
        lockPopup = null;
        capturePopup = null;
        episodeListPopup = null;
        danmakuInputPopup = null;
        loginHintPopup = new LoginHintPopup(activity);
        clarityPopWin = new DefinitionPopup(activity);
    }

    /**
     * The popups the control bar times against the interactions are made on the page in front
     * when the first interactions arrive.
     */
    public void setInteractionBean(PopupWindowInteractionBean bean) {
        interactionBean = bean;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (bean != null && titlePopWin == null && activity != null) {
            votePopWin = InteractionPopup.getInstance(activity);
            titlePopWin = new InteractionTitlePopup(activity, votePopWin);
            pointLeftPopWin = new PopupWindow(activity);
            pointRightPopWin = new PopupWindow(activity);
            if (clarityPopWin == null) {
                clarityPopWin = new DefinitionPopup(activity);
            }
            hpPopWin = new PopupWindow(activity);
        }
    }

    /** The timed ad of the title shows over the full-screen player on the page in front. */
    public void setAdPicInfo(TimingAdInfo.AdPicInfoBean adPicInfo) {
        this.adPicInfo = adPicInfo;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (adPicInfo != null && activity != null) {
            close(timingAdPopup);
            timingAdPopup = new TimingAdPopup(activity);
            timingAdPopup.setAdInfo(adPicInfo);
            timingAdPopup.show();
        }
    }

    /** The full-screen bar is gone once the page is back to portrait. */
    public void refreshAfterExitFullScreen() {
        fullScreenPopup = null;
    }

    /** The downloaded episodes changed; the episode list is rebuilt the next time it opens. */
    public void onDownloadsChanged() {
        episodeListShowing = false;
    }

    public void setRecordingGif(boolean recordingGif) {
        this.recordingGif = recordingGif;
    }

    public void reset() {
        dismissAll();
        interactionBean = null;
        adPicInfo = null;
        recordingGif = false;
    }

    public void release() {
        reset();
        popupWindow = null;
        fullScreenPopup = null;
        interactionPopup = null;
        loginHintPopup = null;
        lockPopup = null;
        capturePopup = null;
        episodeListPopup = null;
        danmakuInputPopup = null;
        clarityPopWin = null;
        timingAdPopup = null;
        titlePopWin = null;
        votePopWin = null;
        handler = null;
    }

    /* ---------------------------page helpers---------------------------------- */
    // While the screen is locked (PlayData.isScreenLocked), back keys and turns of the device do not act;
    // the page only tells that the screen is locked.

    public static void showLockHint(Activity activity) {
        SharePopupManager.showScreenLockedToast(activity);
    }
}
