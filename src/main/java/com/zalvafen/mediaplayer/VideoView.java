package com.zalvafen.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view a {@link MediaPlayer2} draws into. Binding a player makes it the listener of this
 * view's surface, so the player learns when the surface appears, changes and goes away.
 */
public class VideoView extends TextureView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindPlayer(MediaPlayer2 player) {
        setSurfaceTextureListener(player);
        // A surface that already exists is handed over at once, as the listener would have been
        // told before the player was bound.
        if (isAvailable()) {
            player.onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }
}
