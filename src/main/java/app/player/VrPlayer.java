/*
 * Wraps a 360-degree VR viewer around two MDVRLibrary renderers: a video renderer on the left view
 * fed by a LivePlayer decoder, and a bitmap renderer on the right view fed by Picasso image loads.
 * play() picks the renderer from the source path and the requested mode, switches which view is
 * visible, and then either opens the stream or asks the bitmap renderer to reload, which leads
 * back into loadBitmap. All state lives in static fields, so constructing a new VrPlayer replaces
 * the renderers, views and decoder of any earlier one. play() sets the source path and mode that
 * the other methods read, and results and failures reach the host through PlayerCallback as
 * integer codes.
 */
package app.player;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.texture.MD360BitmapTexture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Timer;
import java.util.TimerTask;

public class VrPlayer {

    // Not supported types
    public static final int NOT_SUPPORTED_MOTION = 0x01;
    public static final int NOT_SUPPORTED_GYRO = 0x02;
    public static final int NOT_SUPPORTED_CARDBOARD = 0x03;

    // Supported VR Mode
    public static final int RENDER_MODE_MONO = 0x65;            // 101
    public static final int RENDER_MODE_STEREO = 0x66;          // 102

    // Player Callback Events
    public static final int CALLBACK_READY = 0xC9;              // 201
    public static final int CALLBACK_FRAME = 0xCF;              // 207
    public static final int CALLBACK_ERROR = 0xD1;              // 209

    // Player Events
    public static final int WARNING_PLAYBACK = 0x12C;           // 300
    public static final int WARNING_BUFFERING = 0x12D;          // 301
    public static final int WARNING_SEEK = 0x12E;               // 302
    public static final int WARNING_VOLUME = 0x12F;             // 303
    public static final int WARNING_TRACKING = 0x130;           // 304
    public static final int WARNING_NOT_READY = 0x131;          // 305
    public static final int WARNING_UNSUPPORTED = 0x132;        // 306
    public static final int WARNING_IMAGE_OPERATION = 0x133;    // 307

    // Player Error Events
    public static final int ERROR_INVALID_STATE = 0x190;        // 400
    public static final int ERROR_PERMISSION = 0x191;           // 401
    public static final int ERROR_NO_SURFACE = 0x192;           // 402
    public static final int ERROR_DECODE = 0x193;               // 403
    public static final int ERROR_NETWORK = 0x194;              // 404
    public static final int ERROR_IO = 0x195;                   // 405
    public static final int ERROR_UNKNOWN = 0x196;              // 406
    public static final int ERROR_PERMISSION_DENIED = 0x197;    // 407
    public static final int ERROR_UNSUPPORTED_FORMAT = 0x198;   // 408
    public static final int ERROR_UNSUPPORTED_TYPE = 0x199;     // 409
    public static final int ERROR_NO_SOURCE = 0x19A;            // 410

    // MODE
    public static final int MODE_VIDEO = 0x1F4;                 // 500
    /**
     * Selects the bitmap renderer and right view in play(), while MODE_VIDEO selects the decoder
     * and left view; getContentType() accepts only these two.
     */
    public static final int MODE_IMAGE = 0x1F5;                 // 501

    private final static String LOG_TAG = "TYVRPlayer";
    /**
     * Passed to LivePlayer as well, and used by the Picasso target and the handler to report image
     * results.
     */
    static PlayerCallback callback;
    static Activity activity;
    private static GLSurfaceView leftView;
    private static GLSurfaceView rightView;
    /**
     * leftRenderer drives the video view and rightRenderer the image view; activeRenderer is
     * whichever one the last play() chose, is what the mode, distortion and tracking methods act
     * on, and is null after release().
     */
    private static MDVRLibrary leftRenderer, activeRenderer;
    static MDVRLibrary rightRenderer;
    private static MDVRLibrary.Builder viewSettings;
    /**
     * Kept but only stopped in image mode; the constructor destroys any leftover instance, and
     * release() destroys it only in video mode.
     */
    static LivePlayer nativePlayer;
    /**
     * Holds the last type passed to play(), or MODE_VIDEO after construction.
     */
    static int mode;
    static String sourcePath;
    private static Uri sourceUri;
    static Target bitmapTarget;
    /**
     * Set by play() for each image load and cleared by the first onPrepareLoad, so only one
     * progress timer starts per load.
     */
    static boolean needsReload = true;
    /**
     * Set when play() rejects a path that does not match its mode; while it is true, onPrepareLoad
     * starts no timer.
     */
    static boolean hasError = false;
    /**
     * Derived by play() from the extension in the path; when true, every playback query answers
     * with a warning and a neutral value.
     */
    private static boolean isImage;

    static Timer timer;
    static TimerTask timerTask;
    /**
     * Counts one-second timer ticks since the image load began; play() resets it to 0.
     */
    private static int loadedCount;


    /**
     * Stores the host objects in the static fields, destroys any decoder left by an earlier
     * instance, builds both renderers and a fresh LivePlayer, and starts in video mode with the
     * left renderer active.
     */
    public VrPlayer(Activity activity, GLSurfaceView leftGlSurfaceView, GLSurfaceView rightGLSurfaceView,
                    PlayerCallback callback) {
        VrPlayer.activity = activity;
        VrPlayer.leftView = leftGlSurfaceView;
        VrPlayer.rightView = rightGLSurfaceView;
        VrPlayer.callback = callback;
        sourcePath = "";
        hasError = false;
        if (nativePlayer != null) {
            nativePlayer.destroy();
            nativePlayer = null;
        }
        activeRenderer = null;

        // Video renderer on the left view: pinch zoom ranges from 1 to 8 with sensitivity 0.1, the
        // director uses a 90-degree field of view, and barrel distortion starts off with scale
        // 0.95.
        leftRenderer = MDVRLibrary.with(VrPlayer.activity)
                .displayMode(VrPlayer.RENDER_MODE_MONO)
                .interactiveMode(1)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // Reads the static nativePlayer when the surface arrives, so the surface
                        // goes to whichever decoder exists at that moment, such as the one created
                        // at the end of the constructor or by play().
                        nativePlayer.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int type) {
                        String msg;
                        // 1 equals NOT_SUPPORTED_MOTION; any other unsupported feature is shown by
                        // its numeric type.
                        if (type == 1) {
                            msg = "onNotSupport:MOTION";
                        } else {
                            msg = "onNotSupport:" + String.valueOf(type);
                        }
                        Toast.makeText(VrPlayer.activity, msg, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchConfig(new MDPinchConfig()
                        .setMin(1.0f)
                        .setMax(8.0f)
                        .setSensitivity(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int position) {
                        return new MD360Director.Builder().setFieldOfView(90.0f).build();
                    }
                })
                .projectionFactory(new ModelProvider())
                .barrelDistortionConfig(new BarrelDistortionConfig()
                        .setDefaultEnabled(false)
                        .setScale(0.95f))
                .build(leftView);


        // Image renderer on the right view; each time it needs a bitmap it re-parses the current
        // sourcePath, so a later play() with a new path is picked up on the next reload.
        rightRenderer = MDVRLibrary.with(VrPlayer.activity)
                .displayMode(VrPlayer.RENDER_MODE_MONO)
                .interactiveMode(2)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(final MD360BitmapTexture.Callback listener) {
                        loadBitmap(parseSourceUri(), listener);
                    }
                })
                .listenPick(new MDVRLibrary.IPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hotspot, MDRay ray) {
                        Log.d(LOG_TAG, "Ray:" + ray + ", hitHotspot:" + hotspot);
                    }
                })
                .pinchEnabled(true)
                .projectionFactory(new ModelProvider())
                .build(rightView);

        activeRenderer = leftRenderer;
        mode = MODE_VIDEO;
        nativePlayer = new LivePlayer(activity, activity, callback);
    }

    /**
     * Returns 0 when a load or stream open was started, or when an error was already reported
     * through the callback, and -1 when the chosen renderer or decoder is missing; otherwise it
     * returns LivePlayer.openStream's result.
     */
    public int play(String url, int type) {
        sourcePath = url;
        mode = type;
        if (type == MODE_VIDEO) {
            if (nativePlayer == null) {
                nativePlayer = new LivePlayer(activity, activity, callback);
            }
            activeRenderer = leftRenderer;
        } else {
            // Image mode only stops the decoder, which keeps it available for a later switch back
            // to video.
            if(nativePlayer != null) nativePlayer.stop();
            activeRenderer = rightRenderer;
        }

        // Local storage is recognised by substring, e.g. '/storage/emulated/0/a.mp4' or
        // '/mnt/sdcard/a.mp4'.
        boolean sdcard = sourcePath.contains("storage/emulated") || sourcePath.contains("mnt/sdcard");

        // From API 23 storage access is a runtime permission; only write access is checked, and
        // without it the call reports ERROR_PERMISSION_DENIED and returns 0 before any view or
        // renderer changes.
        if (sdcard && isMarshmallowOrLater()) {
            // WRITE_EXTERNAL_STORAGE 권한을 허용해야 합니다.
            String permissions[] = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                callback.onError(ERROR_PERMISSION_DENIED);
                return 0;
            }
        }

        // The extension test matches anywhere in the path and is case-sensitive, so '/x/pano.jpg'
        // counts as an image while '/x/PANO.JPG' counts as video.
        if ((sourcePath.contains("jpg") || sourcePath.contains("jpeg")) || sourcePath.contains("bmp") || sourcePath.contains("png")) {
            isImage = true;
        } else {
            isImage = false;
        }
        if (sdcard && isImage && url.contains("emulated/0")) {
            String temp = url.substring(url.indexOf("emulated/0/") + 11);
            String fixedUrl = "file:///mnt/sdcard/" + temp;
            sourcePath = fixedUrl;
        }

        // The content type taken from the path must agree with the requested mode, so a jpg
        // requested as MODE_VIDEO falls through to the unsupported branch.
        if (isImage && type == MODE_IMAGE) {
            // The view stays black while the image loads; the handler makes it transparent once
            // the bitmap has been delivered.
            rightView.setBackgroundColor(Color.BLACK);
            rightView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.INVISIBLE);
            hasError = false;
            sourceUri = parseSourceUri();
            // activeRenderer was just set to rightRenderer, so it is null only when release() has
            // cleared the renderers.
            if (activeRenderer != null) {
                needsReload = true;
                loadedCount = 0;

                // Notifies the bitmap renderer that its source changed; its bitmap provider is
                // what calls loadBitmap, and the outcome reaches the host later through
                // onImageResult.
                activeRenderer.notifyPlayerChanged();
                return 0;
            } else {
                callback.onError(ERROR_NO_SOURCE);
                return -1;
            }
        } else if (!isImage && type == MODE_VIDEO) { // should be video
            rightView.setVisibility(View.INVISIBLE);
            hasError = false;
            if (nativePlayer != null) {
                // The video renderer and left view go to the decoder, and its return code is
                // passed through unchanged.
                return nativePlayer.openStream(sourcePath, activeRenderer, leftView);
            } else {
                callback.onError(ERROR_NO_SOURCE);
                return -1; // error
            }
        } else {
            // Marks the error so that a pending onPrepareLoad does not start the progress timer.
            hasError = true;
            Log.i(LOG_TAG, "Media Content Type is not in accordance with mContentType");
            callback.onError(ERROR_UNSUPPORTED_TYPE);
            return 0;
        }
    }

    /**
     * mode holds whatever type play() last received, so an unknown type shows up here as
     * ERROR_UNSUPPORTED_TYPE and -1.
     */
    public int getContentType() {
        if (mode == MODE_VIDEO || mode == MODE_IMAGE) {
            return mode;
        } else {
            callback.onError(ERROR_UNSUPPORTED_TYPE);
            return -1;
        }
    }

    /**
     * Like the playback queries below, it answers image mode with WARNING_IMAGE_OPERATION and a
     * neutral value, and does nothing without reporting when there is no decoder.
     */
    public int start() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            // A completed stream is reopened from sourcePath on the video renderer instead of
            // being played again; this path returns 0 whatever openStream returns.
            if (nativePlayer.isCompleted()) {
                nativePlayer.openStream(sourcePath, leftRenderer, leftView);
                return 0;
            } else {
                return nativePlayer.play();
            }
        }
    }

    public int pause() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return nativePlayer.pause();
        }
    }

    public int stopPlayback() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return nativePlayer.stop();
        }
    }

    public int seekTo(long position) {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            // Requests at or past the end are clamped to 98% of the duration, e.g. a duration of
            // 100000 and a position of 120000 give 98000.
            if (position >= nativePlayer.getDuration()) position = (long) (nativePlayer.getDuration() * 0.98);
            return nativePlayer.seek(position);
        }
    }

    public int getCurrentPosition() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return (int) nativePlayer.getCurrentPosition();
        }
    }

    /** Pictures and live streams have no position to seek to. */
    public boolean isSeekDisabled() {
        // Also true when there is no decoder; LivePlayer.isLive() is a static query, not one made
        // on this decoder instance.
        return isImage || nativePlayer == null || LivePlayer.isLive();
    }

    public boolean isPlaying() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return false;
        } else if (nativePlayer == null) {
            return false;
        } else {
            return nativePlayer.isPlaying();
        }
    }

    public boolean isPaused() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return false;
        } else if (nativePlayer == null) {
            return false;
        } else {
            // Paused is inferred as neither playing nor completed, rather than read as a separate
            // decoder state.
            return !nativePlayer.isPlaying() && !nativePlayer.isCompleted();
        }
    }

    public boolean isStopped() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return false;
        } else if (nativePlayer == null) {
            return false;
        } else {
            return nativePlayer.isStopped();
        }
    }

    public boolean isEnded() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return false;
        } else if (nativePlayer == null) {
            return false;
        } else {
            return nativePlayer.isCompleted();
        }
    }

    public long getDuration() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return nativePlayer.getDuration();
        }
    }

    public long getBufferedPosition() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return nativePlayer.getBufferedPosition();
        }
    }

    public long getVolume() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            // The player plays at full volume (1) or muted (0), as LivePlayer.toggleMute sets it.
            return nativePlayer.isMuted() ? 0 : 1;
        }
    }

    public int getVideoWidth() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return nativePlayer.getVideoWidth();
        }
    }

    public int getVideoHeight() {
        if (isImage) {
            callback.onWarning(WARNING_IMAGE_OPERATION);
            return 0;
        } else if (nativePlayer == null) {
            return 0;
        } else {
            return nativePlayer.getVideoHeight();
        }
    }

    public void setSurface(Surface surface) {
        // Unlike the other methods, the image-mode warning does not return early, so the surface
        // is still forwarded if a decoder exists.
        if (isImage) callback.onWarning(WARNING_IMAGE_OPERATION);
        if (nativePlayer == null) {
            return;
        } else {
            nativePlayer.setSurface(surface);
        }
    }

    /**
     * The renderer methods below act only on activeRenderer, so they affect the video or the image
     * view depending on the last play(), and after release() they do nothing or return -1.
     */
    public void switchInteractiveMode(int type) {
        if (activeRenderer == null) return;
        activeRenderer.switchInteractiveMode(activity, type);
    }

    public void switchDisplayMode(int type) {
        if (activeRenderer == null) return;
        activeRenderer.switchDisplayMode(activity, type);
    }

    public void setAntiDistortionEnabled(boolean flag) {
        if (activeRenderer == null) return;
        activeRenderer.setAntiDistortionEnabled(flag);
    }

    public boolean isAntiDistortionEnabled() {
        if (activeRenderer == null) return false;
        else return activeRenderer.isAntiDistortionEnabled();
    }

    public int getInteractiveMode() {
        if (activeRenderer == null) return -1;
        else return activeRenderer.getInteractiveMode();
    }

    public int getDisplayMode() {
        if (activeRenderer == null) return -1;
        else return activeRenderer.getDisplayMode();
    }

    /**
     * The tracking state is reported as the renderer's projection mode.
     */
    public int getTrackingState() {
        if (activeRenderer == null) return -1;
        else return activeRenderer.getProjectionMode();
    }

    public void onConfigurationChanged(Activity host) {
        if (activeRenderer == null) return;
        activeRenderer.onOrientationChanged(host);
    }

    /**
     * Needs a decoder as well as a renderer. Both renderers are resumed whichever one is active,
     * since both GL views remain, while the decoder is resumed only in video mode.
     */
    public int onResume(Context owner) {
        if (activeRenderer == null) return 0;
        if (nativePlayer == null) return 0;

        leftRenderer.onResume(owner);
        rightRenderer.onResume(owner);
        if (isImage) return 0; else return nativePlayer.onActivityResume();
    }

    /**
     * Pauses both renderers even when there is no decoder; LivePlayer.onActivityPause is a static
     * call.
     */
    public int onPause(Context owner) {
        if (activeRenderer == null) return 0;
        leftRenderer.onPause(owner);
        rightRenderer.onPause(owner);
        if (isImage) return 0;
        else if (nativePlayer == null) return 0;
        else return LivePlayer.onActivityPause();
    }

    /**
     * Returns early once released, so repeated calls do nothing; in image mode the stopped decoder
     * is kept rather than destroyed, and the next constructor destroys it.
     */
    public void release() {
        if (activeRenderer == null) return;
        if (nativePlayer == null) return;

        leftRenderer.onDestroy();
        rightRenderer.onDestroy();
        activeRenderer = null;
        leftRenderer = null;
        rightRenderer = null;
        if (!isImage) {
            nativePlayer.destroy();
            nativePlayer = null;
        }
    }

    /**
     * A fixed string, independent of the version fields in BuildConfig.
     */
    public String getVersion() {
        return "1.2.4";
    }

    /**
     * Builds a renderer with the same settings as leftRenderer in the constructor, bound to
     * leftView, whose surface callback gives the surface to nativePlayer.
     */
    private MDVRLibrary createVideoRenderer() {
        return MDVRLibrary.with(VrPlayer.activity)
        .displayMode(RENDER_MODE_MONO)
        .interactiveMode(1)
        .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
            @Override
            public void onSurfaceReady(Surface surface) {
                nativePlayer.setSurface(surface);
            }
        })
        .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
            @Override
            public void onNotSupport(int type) {
                String msg;
                if (type == 1) {
                    msg = "onNotSupport:MOTION";
                } else {
                    msg = "onNotSupport:" + String.valueOf(type);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        })
        .pinchConfig(new MDPinchConfig()
                .setMin(1.0f)
                .setMax(8.0f)
                .setSensitivity(0.1f))
        .pinchEnabled(true)
        .directorFactory(new MD360DirectorFactory() {
            @Override
            public MD360Director createDirector(int position) {
                return new MD360Director.Builder().setFieldOfView(90.0f).build();
            }
        })
        .projectionFactory(new ModelProvider())
        .barrelDistortionConfig(new BarrelDistortionConfig()
                .setDefaultEnabled(false)
                .setScale(0.95f))
        .build(leftView);
    }

    /**
     * Builds a renderer with the same settings as rightRenderer in the constructor, bound to
     * rightView and fed through loadBitmap.
     */
    private MDVRLibrary createImageRenderer() {

        return MDVRLibrary.with(activity)
            .displayMode(RENDER_MODE_MONO)
            .interactiveMode(2)
            .asBitmap(new MDVRLibrary.IBitmapProvider() {
                @Override
                public void onProvideBitmap(final MD360BitmapTexture.Callback listener) {
                    loadBitmap(parseSourceUri(), listener);
                }
            })
            .listenPick(new MDVRLibrary.IPickListener() {
                @Override
                public void onHotspotHit(IMDHotspot hotspot, MDRay ray) {
                    Log.d(LOG_TAG, "Ray:" + ray + ", hitHotspot:" + hotspot);
                }
            })
            .pinchEnabled(true)
            .projectionFactory(new ModelProvider())
            .build(rightView);

    }

    /**
     * Picasso holds targets only weakly, so the target is kept in the static bitmapTarget field
     * until the load ends; each call replaces the previous target.
     */
    private void loadBitmap(Uri uri, final MD360BitmapTexture.Callback listener) {
        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                if (bitmap != null) {
                    // The renderer's texture is resized to the decoded bitmap before the bitmap is
                    // handed over; a null bitmap is ignored.
                    rightRenderer.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                    listener.texture(bitmap);
                    // Message 1 makes the handler report success and stop the progress timer.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // The timer is stopped in any mode, but the failure is reported only in
                // MODE_IMAGE.
                stopProgressTimer();
                if (mode == MODE_IMAGE) {
                    String msg = "Open Bitmap: " + sourcePath + " failed";
                    callback.onImageResult(false, msg);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

                // Starts the progress timer at most once per play(), and not after a type
                // mismatch.
                if (needsReload && !hasError) {
                    needsReload = false;
                    startProgressTimer();
                }
            }
        };
        // resize with centerInside fits the image within 3072x2048 and keeps its aspect ratio,
        // e.g. 6000x3000 becomes 3072x1536; both memory policies skip reading and writing
        // Picasso's memory cache, so every reload decodes the source again.
        Picasso.with(activity.getApplicationContext())
                .load(uri)
                .resize(3072, 2048)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(bitmapTarget);
    }

    /**
     * Re-parses sourcePath on every call and caches the result in sourceUri, so the bitmap
     * provider always sees the path from the latest play().
     */
    static Uri parseSourceUri() {
        sourceUri = Uri.parse(sourcePath);
        return sourceUri;
    }

    /**
     * Ticks every 1000 ms on a Timer thread, starting at once; each tick posts message 0, so the
     * counting happens on the handler's thread.
     */
    private void startProgressTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        if (timerTask != null) {
            if (timer != null)
                timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Cancels both objects and clears both fields, so a second call finds nothing to cancel.
     */
    private static void stopProgressTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timerTask = null;
        timer = null;
    }

    /**
     * Timer ticks are only counted; success is reported once the bitmap has been handed to the
     * renderer.
     */
    Handler handler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread that constructs VrPlayer, so
        // both message kinds are handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadedCount++;
                    break;
                // Sent by onBitmapLoaded: in image mode it reports success and removes the black
                // loading background set by play(), and in every mode it ends the tick timer.
                case 1:
                    if (mode == MODE_IMAGE) {
                        String msg1 = "Open Bitmap: " + sourcePath + " successfully";
                        callback.onImageResult(true, msg1);
                        rightView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    }
                    stopProgressTimer();
                    break;
            }
        }
    };

    private static boolean isMarshmallowOrLater() {
        int ver = Build.VERSION.SDK_INT;
        // API levels above 22, that is from 23 on, use runtime permissions, which play() checks
        // for local paths.
        if (ver > 22)
            return true;
        else
            return false;
    }

    private static String resolveSourcePath(boolean sdcard, String url) {
        if (sdcard && url.contains("emulated/0")) {
            String temp = url.substring(url.indexOf("emulated/0/") + 11);
            return "file:///mnt/sdcard/" + temp;
        } else {
            return url;
        }
    }
}
