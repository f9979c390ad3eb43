package com.zalvafen.video.interact;

import android.widget.PopupWindow;

import com.zalvafen.mediaplayer.popup.PlayerController;

/**
 * The interaction overlays of the full screen player (viewpoint arrows, clarity and hot-point
 * tips). Back in the portrait layout they no longer fit and are closed.
 */
public class InteractManager {
    private static InteractManager instance;

    public static synchronized InteractManager getInstance() {
        if (instance == null) {
            instance = new InteractManager();
        }
        return instance;
    }

    /** Closes the full screen overlays so the portrait page shows its own layout. */
    public void restoreLayout() {
        PlayerController controller = PlayerController.getInstance();
        close(controller.pointLeftPopWin);
        close(controller.pointRightPopWin);
        close(controller.clarityPopWin);
        close(controller.hpPopWin);
    }

    private static void close(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
