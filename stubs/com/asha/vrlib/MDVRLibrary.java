// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves. It renders into the
// GLSurfaceView it is built with: in video mode it makes a Surface on an external GL texture and
// hands it to the app for the player to decode into; in bitmap mode it asks the app for the bitmap
// and keeps it as the picture. Each frame shows the picture flat, without the spherical projection,
// lens correction or head tracking of the real library; the modes and settings are kept as set.
// It also takes the native player's "stream prepared" report (app.stream.listener.StreamListener),
// on which it refreshes the picture.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.stream.listener.StreamListener;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.texture.MD360BitmapTexture;

public class MDVRLibrary implements StreamListener {
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;
    public static final int PROJECTION_MODE_SPHERE = 201;

    private final Builder config;
    private final GLSurfaceView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int interactiveMode;
    private int displayMode;
    private boolean antiDistortion;
    private int projectionMode = PROJECTION_MODE_SPHERE;
    private volatile Bitmap bitmap;
    private volatile boolean bitmapDirty;
    private SurfaceTexture surfaceTexture;
    private int texture;

    private MDVRLibrary(Builder builder, GLSurfaceView view) {
        this.config = builder;
        this.view = view;
        this.interactiveMode = builder.interactiveMode;
        this.displayMode = builder.displayMode;
        this.antiDistortion = builder.barrelConfig != null && builder.barrelConfig.isDefaultEnabled();
        if (builder.projectionFactory != null) {
            AbsProjectionStrategy strategy = builder.projectionFactory.createStrategy(projectionMode);
            if (strategy != null) {
                projectionMode = strategy.getProjectionMode();
            }
        }
        view.setEGLContextClientVersion(2);
        view.setRenderer(new Renderer());
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Asks for the bitmap again (bitmap mode). */
    public void notifyPlayerChanged() {
        requestBitmap();
    }

    @Override
    public void onStreamPrepared() {
        notifyPlayerChanged();
    }

    public void switchInteractiveMode(Activity activity, int mode) {
        if (mode == INTERACTIVE_MODE_MOTION && config.notSupportCallback != null) {
            config.notSupportCallback.onNotSupport(mode);
            return;
        }
        interactiveMode = mode;
    }

    public void switchDisplayMode(Activity activity, int mode) {
        displayMode = mode;
    }

    public void setAntiDistortionEnabled(boolean enabled) {
        antiDistortion = enabled;
    }

    public boolean isAntiDistortionEnabled() {
        return antiDistortion;
    }

    public int getInteractiveMode() {
        return interactiveMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getProjectionMode() {
        return projectionMode;
    }

    public void onOrientationChanged(Activity activity) {
        view.requestRender();
    }

    public void onTextureResize(float width, float height) {
        view.requestRender();
    }

    public void onResume(Context context) {
        view.onResume();
    }

    public void onPause(Context context) {
        view.onPause();
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        bitmap = null;
    }

    private void requestBitmap() {
        if (config.bitmapProvider == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                config.bitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
                    @Override
                    public void texture(Bitmap b) {
                        bitmap = b;
                        bitmapDirty = true;
                        view.requestRender();
                    }
                });
            }
        });
    }

    private class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
            if (config.surfaceReadyCallback != null) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
                surfaceTexture = new SurfaceTexture(texture);
                final Surface surface = new Surface(surfaceTexture);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        config.surfaceReadyCallback.onSurfaceReady(surface);
                    }
                });
            } else {
                requestBitmap();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (surfaceTexture != null) {
                surfaceTexture.updateTexImage();
            } else if (bitmapDirty && bitmap != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmapDirty = false;
            }
        }
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface IPickListener {
        void onHotspotHit(IMDHotspot hotspot, MDRay ray);
    }

    public static class Builder {
        private final Activity activity;
        int displayMode = DISPLAY_MODE_NORMAL;
        int interactiveMode = INTERACTIVE_MODE_TOUCH;
        IOnSurfaceReadyCallback surfaceReadyCallback;
        IBitmapProvider bitmapProvider;
        INotSupportCallback notSupportCallback;
        IPickListener pickListener;
        MDPinchConfig pinchConfig;
        boolean pinchEnabled;
        MD360DirectorFactory directorFactory;
        IMDProjectionFactory projectionFactory;
        BarrelDistortionConfig barrelConfig;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceReadyCallback = callback;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            notSupportCallback = callback;
            return this;
        }

        public Builder listenPick(IPickListener listener) {
            pickListener = listener;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            pinchConfig = config;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            pinchEnabled = enabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            directorFactory = factory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            projectionFactory = factory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            barrelConfig = config;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView view) {
            if (interactiveMode == INTERACTIVE_MODE_MOTION && notSupportCallback != null) {
                // no head tracking here: the user is told, and touch is used instead
                notSupportCallback.onNotSupport(INTERACTIVE_MODE_MOTION);
                interactiveMode = INTERACTIVE_MODE_TOUCH;
            }
            return new MDVRLibrary(this, view);
        }
    }
}
