package com.zalvafen.video.multivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface of one video of the multi-view player. In the fill mode it takes all the room it is
 * given; otherwise it keeps the video's aspect ratio inside it.
 */
public class VideoSurfaceView extends SurfaceView {

    /** Mode in which the picture fills the frame whatever the video's shape. */
    public static final int SCALE_FILL = 2;

    private int scaleMode;
    private int videoWidth;
    private int videoHeight;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfacesizeScaleMode(int mode) {
        scaleMode = mode;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (scaleMode != SCALE_FILL && videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
