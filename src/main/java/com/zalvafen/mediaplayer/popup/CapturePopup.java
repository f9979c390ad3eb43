/*
 * A right-edge popup offers a screenshot button, a press-and-hold GIF recording button and an
 * input button over the playing video. A touch on the GIF button first passes a storage-permission
 * check and a set of capture preconditions, then starts a 50 ms handler poll that begins recording
 * once the press has lasted 200 ms. Releasing the button keeps the GIF if more than 1000 ms were
 * recorded, or cancels it otherwise. The fields pressed, pressTime, startTime and recording are
 * shared by the touch listener, the handler and onPressUp, and onPressUp resets them for the next
 * press.
 */
package com.zalvafen.mediaplayer.popup;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.gif.GifCreateListener;
import com.zalvafen.mediaplayer.gif.GifCreator;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.FileUtils2;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class CapturePopup extends PopupWindow implements View.OnClickListener {

    public static final String logTag = "com.zalvafen.mediaplayer.e.h";

    private Context context;
    private LayoutInflater inflater;
    private ImageView gifImage;
    private ImageView screenImage;
    private ImageView inputImage;
    private View inputContainer;
    private TextView saveAlarmText;
    private final float minRatio = 0.1f;
    private float sizeRatio = 0.55f;
    private long pressTime = 0;
    private final int holdTimeout = 1000;

    /**
     * Time at which recording began. onPressUp measures the kept length from here, not from
     * pressTime.
     */
    private long startTime = 0;
    private boolean recording = false;
    private boolean pressed = false;
    private GifCreator gifCreator;
    private GifSaveDialog gifSaveDialog;
    private MediaPlayer2 frameGrabber;
    private PlayerController actionDispatcher = PlayerController.getInstance();
    private PlayData appSettings = PlayData.getInstance();
    private boolean keepOpen = false;
    /**
     * 1 means the screenshot flow and 2 means the GIF flow. The permission callback reads it after
     * the user answers the prompt.
     */
    private int captureMode = 1;
    /**
     * Minimum gap passed to the repeated-click check in onPressDown. onPressUp sets it to 0 after
     * a tap that did not record, and onPressDown puts it back to 1000 once that check has run.
     */
    private int clickInterval = 1000;

    private ScreenshotSharePopup screenshotDialog;

    /*capture type  1.截屏  2.gif*/
    BaseActivity.PermissionsResultCallback permissionCallback = new BaseActivity.PermissionsResultCallback() {
        @Override
        public void onPermissionsResult(int requestCode, String[] permissions) {
            switch (requestCode) {
                // Only the screenshot flow resumes after the user grants the permission. In GIF
                // mode the user has to press again, because the original press has already ended.
                case 101:
                    if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                        if (captureMode == 1)
                            showScreenshotDialog();
                    }
                    break;
            }
        }

    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                long curTime = System.currentTimeMillis();
                LogUtil.debug("mGifCreateHelper", "countTouchTime:" + (curTime - pressTime));
                // A message may already be queued when the finger lifts, so this check stops a
                // late poll from starting a recording.
                if (!pressed)//有可能手抬起的时候没有remove 定时时间到了还是会触发的
                    return;
                // Example: a press at t=0 is polled at about 50, 100 and 150 ms and reposted each
                // time. At 200 ms recording starts with startTime=200. If recording is already
                // set, neither branch runs and the poll stops.
                if (curTime - pressTime >= 200 && !recording) {
                    if (gifCreator != null) {
                        recording = true;

                        startTime = curTime;
                        // The dialog is created once and reused, with reset() clearing its
                        // previous state.
                        if (gifSaveDialog == null) {
                            gifSaveDialog = new GifSaveDialog(context, gifCreator, CapturePopup.this);
                        } else {
                            gifSaveDialog.reset();
                        }
                        actionDispatcher.setRecordingGif(true);
                        gifSaveDialog.show();
                        // Frames are taken from the player, so playback is resumed if it is
                        // paused, or the GIF would only repeat one frame.
                        if (!frameGrabber.isPlaying())
                            frameGrabber.play();
                        if (saveAlarmText != null && saveAlarmText.getVisibility() == View.VISIBLE)
                            saveAlarmText.setVisibility(View.GONE);
                        gifCreator.start(new File(FileUtils2.getGifFilePath()));
                    }
                } else if (curTime - pressTime < 200) {
                    handler.sendEmptyMessageDelayed(1000, 50);
                }
            }
        }
    };

    /**
     * The context is later cast to Activity and BaseActivity, so it must be a BaseActivity.
     */
    public CapturePopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popupwin_right, null);
        bindViews(view);
        setupListeners();
        initHelpers();
        setContentView(view);
    }

    private void initHelpers() {
        // The GIF creator reads frames from this same player instance, which canCapture also
        // probes for a current bitmap.
        frameGrabber = PlayerFactory.getPlayer(context);
        gifCreator = new GifCreator(frameGrabber, new GifCreateListener() {

            @Override
            public void onProgress(int start, int total) {
                LogUtil.debug(logTag, " current " + start + " total " + total);
            }

            @Override
            public void onGifCreated(boolean successFlag, final File file) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gifSaveDialog.showResult(file);
                        if (file != null && file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            // Asks the media scanner to index the new file so it shows up in
                            // gallery apps.
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        }
                    }
                });
            }
        });
    }

    private void bindViews(View contentView) {
        setTouchable(true);
        setAnimationStyle(0);
        contentView.setFocusableInTouchMode(true);

        inputContainer = contentView
                .findViewById(R.id.danmaku_input_container);
        saveAlarmText = (TextView) contentView.findViewById(R.id.tv_save_gif_alarm);
        inputImage = (ImageView) contentView.findViewById(R.id.danmaku_input_img);
        gifImage = (ImageView) contentView.findViewById(R.id.gif_img);
        screenImage = (ImageView) contentView.findViewById(R.id.screen_img);
        screenImage.setOnClickListener(this);
    }

    private void setupListeners() {
        appSettings.prepareCapture();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (saveAlarmText != null && saveAlarmText.getVisibility() == View.VISIBLE)
                    saveAlarmText.setVisibility(View.GONE);//通知"录制GIF需要长按"文本隐藏
                // A recording still running when the popup closes is cancelled. Pending poll
                // messages are dropped so a later poll cannot restart it.
                if (recording && gifCreator != null)
                    gifCreator.cancel();
                handler.removeCallbacksAndMessages(null);
            }
        });
        saveAlarmText.setFocusable(false);
        saveAlarmText.setFocusableInTouchMode(false);

        inputImage.setVisibility(View.GONE);
        inputImage.setOnClickListener(this);
        gifImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("mGifCreateHelper", "action:" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        captureMode = 2;
                        // ACTION_DOWN goes through the permission check before onPressDown.
                        // Returning true below keeps this view receiving the matching ACTION_UP.
                        requestPermissionAndCapture();
                        break;
                    case MotionEvent.ACTION_UP:
                        onPressUp(System.currentTimeMillis());
                        break;
                }
                return true;
            }
        });
    }

    private void onPressDown() {
        if (CommonUtils.isRepeatedClick(clickInterval))
            return;
        if (clickInterval == 0)
            clickInterval = 1000;
        if (!canCapture()) {
            return;
        }
        long curTime = System.currentTimeMillis();
        LogUtil.debug("mGifCreateHelper", "ACTION_DOWN:pressTime=" + pressTime + ",curTime=" + curTime + ",startTime=" + startTime);
        // pressTime is set only when it is zero, and onPressUp clears it, so each press records
        // its first down time once.
        if (pressTime == 0)
            pressTime = curTime;
        pressed = true;
        handler.sendEmptyMessageDelayed(1000, 50);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast: network, a
     * current frame, mounted external storage, then at least 1024*1024 bytes (1 MiB) free. The
     * probe bitmap is recycled before returning, whatever the outcome.
     */
    private boolean canCapture() {
        boolean result = false;
        int networkType = NetworkUtil.getNetworkType();
        Bitmap bmp = null;
        if (networkType < 0) {
            ToastUtils.showResId(context, R.string.net_excption_try_agine);
        } else {
            bmp = frameGrabber.getCurrentBitmap();
            if (bmp == null) {
                ToastUtils.showResId(context, R.string.savegif_error);
            } else if (!CommonUtils.isExternalStorageMounted()) {
                ToastUtils.showResId(context, R.string.savegif_sdcard_notmounted);
            } else if (CommonUtils.getExternalAvailableBytes() < 1024 * 1024) {
                ToastUtils.showResId(context, R.string.savegif_sdcard_nosize);
            } else {
                result = true;
            }
        }

        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();
        return result;
    }


    private void requestPermissionAndCapture() {
        // Without the storage permission, the request is sent with code 101 and the flow continues
        // in permissionCallback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((BaseActivity) context).setPermissionCallback(permissionCallback);
            ((BaseActivity) context).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        } else {
            if (captureMode == 1)
                showScreenshotDialog();
            else
                onPressDown();
        }
    }

    public void onPressUp(long curTime) {
        pressed = false;
        LogUtil.debug("mGifCreateHelper", "ACTION_UP:pressTime=" + pressTime + ",curTime=" + curTime + ",startTime=" + startTime);

        // Example: recording starts at 200 ms and the finger lifts at 1300 ms, so 1100 > 1000 and
        // the GIF is kept. Lifting at 1000 ms gives 800, so the GIF is cancelled.
        if (recording) {
            if (curTime - startTime > 1000) {
                gifSaveDialog.showSaved();
                // recording is cleared before dismiss() so that the dismiss listener does not
                // cancel the GIF that is being saved.
                recording = false;
                dismiss();
            } else {
                gifCreator.cancel();
                if (gifSaveDialog != null && gifSaveDialog.isShowing())
                    gifSaveDialog.dismiss();
            }
        } else {
            // A release before recording started counts as a tap. The next press is not held back
            // by the repeated-click guard, and the hold hint is shown when onPressDown had
            // accepted the press.
            clickInterval = 0;
            if (pressTime > 0 && saveAlarmText != null && saveAlarmText.getVisibility() == View.GONE)
                saveAlarmText.setVisibility(View.VISIBLE);
        }
        recording = false;
        pressTime = 0;
        startTime = 0;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
        if (!this.keepOpen && isShowing())
            dismissUnlessRecording();
    }

    public void showAt(int left, int top) {
        // The popup is shown only while this activity is the top task and is not finishing.
        // Showing a window over another app or a dying activity is avoided.
        ActivityManager am = (ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            if (!list.get(0).topActivity.equals(((Activity) context).getComponentName()))
                return;
        }
        if (((Activity) context).isFinishing())
            return;
        int x = DensityUtils.dip2px(left);
        int y = DensityUtils.dip2px(top);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(
                android.R.color.transparent));
        // Anchored at the right edge and centred vertically. The dp offsets are converted to
        // pixels, and 16 px is added to the horizontal offset.
        showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.RIGHT | Gravity.CENTER_VERTICAL, x + 16, y);
    }

    public void showAtOrigin() {
        showAt(0, 0);
    }

    /**
     * An active recording keeps the popup open. onPressUp dismisses it once the recording
     * finishes.
     */
    public void dismissUnlessRecording() {
        if (!recording) {
            dismiss();
        }
    }

    public boolean isAnyDialogShowing() {
        // && binds tighter than ||, so this is true if either dialog exists and is showing.
        return gifSaveDialog != null && gifSaveDialog.isShowing()
                || (screenshotDialog != null && screenshotDialog.isShowing());
    }

    public void dismissDialogs() {
        if (gifSaveDialog != null && gifSaveDialog.isShowing()) {
            gifSaveDialog.dismiss();
        }
        if (screenshotDialog != null && screenshotDialog.isShowing()) {
            screenshotDialog.dismiss();
        }
    }

    /*显示截屏窗口*/
    public void showScreenshotDialog() {
        // The screenshot flow uses the same preconditions as the GIF flow and shows a toast on
        // failure.
        if (!canCapture()) {
            return;
        }
        if (screenshotDialog == null) {
            screenshotDialog = new ScreenshotSharePopup(context);
        }

        screenshotDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_img:
                if (CommonUtils.isRepeatedClick(1000)) {
                    return;
                }
                captureMode = 1;
                requestPermissionAndCapture();
                break;
            // Forwards event code 64 to the shared PlayerController. The repeated-click guard
            // limits it to one dispatch per second.
            case R.id.danmaku_input_img:
                if (CommonUtils.isRepeatedClick(1000)) {
                    return;
                }
                actionDispatcher.notifyEvent(64, null);
                break;
        }
    }

    public void setInputImageVisible(boolean visible) {
        if (visible)
            inputImage.setVisibility(View.VISIBLE);
        else {
            inputImage.setVisibility(View.GONE);
        }
    }
}
