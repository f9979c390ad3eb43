/*
 * Shows a full-screen dialog with share buttons for shared content and, for live or replay items,
 * a looping video preview above them. The Builder wires the views and is also the listener for
 * clicks, the back key and media player events. create() picks a layout from the share-play type
 * string, finds the views, starts the video when there is one, and keeps the dialog in a field
 * that dismiss(), isShowing() and updatePlayback() use later. Share clicks build a message array
 * and hand it to ShareHelper together with the dialog, while clicks on the video area toggle pause
 * and play. The videoPrepared flag set in onPrepared gates stopping on dismiss or back key and
 * resuming in updatePlayback.
 */
package com.zalvafen.mediaplayer.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;

/**
 * Dialog that previews shared content and offers the share targets.
 **/
public class SharePreviewDialog extends Dialog {
    public SharePreviewDialog(Context context) {
        super(context);
    }

    public SharePreviewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds all per-dialog state, so one Builder serves one dialog. setShareInfo must be called
     * before create() and before any click, because both read shareInfo without a null check.
     */
    public static class Builder implements DialogInterface.OnKeyListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener, android.view.View.OnClickListener {
        private Context context;
        private SharePlayInfoClickPrams shareInfo;
        /**
         * Set once the player reports prepared and never cleared. After the first prepare, the
         * dismiss, back-key and resume paths act on the player.
         */
        private boolean videoPrepared = false;
        private RelativeLayout videoContainer;
        private TextView cancelButton;
        private ImageView previewIcon;
        private ImageView playButton;
        private ImageView progressImage;
        private View anchorView;
        /**
         * Playback position saved when the user pauses by tapping the video; it is -1 while
         * playing or when the user has not paused.
         */
        private int savedPosition = -1;

        private View progressView;
        private AnimationDrawable progressAnimation;

        private TextView weixinButton;
        private TextView weixinFriendButton;
        private TextView yixinButton;
        private TextView yixinFriendButton;
        private TextView weiboButton;
        private TextView qqButton;

        private VideoView videoView;
        private FrameLayout videoFrame;
        private View playButtonLayout;
        private SharePreviewDialog dialog;
        private PlayerController playerManager = PlayerController.getInstance();

        /**
         * Created on the first click rather than in create(), then reused for later clicks.
         */
        private ShareHelper shareHelper;

        private HintDialog.Builder failDialogBuilder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setShareInfo(SharePlayInfoClickPrams shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        /**
         * Returns the dialog without showing it. Types other than "1", "2" and "3" add no content
         * and leave the dialog field null, so isShowing() then reports false.
         */
        public SharePreviewDialog create() {

            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SharePreviewDialog previewDialog = new SharePreviewDialog(context, R.style.dialog);

            // type "1": share only, without video preview
            if (shareInfo.getSharePlayType().equals("1")) {
                View layout = inflater.inflate(R.layout.popupwin_preview_vod, null);
                previewDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                // Only the cancel and share buttons are found in this branch, so videoView,
                // progressView and playButtonLayout stay null; the videoView null checks in
                // onClick and onKey depend on that.
                findShareViews(layout);
                previewDialog.setContentView(layout);
                previewDialog.setCanceledOnTouchOutside(false);
                dialog = previewDialog;
                Window window = previewDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.height = WindowManager.LayoutParams.FILL_PARENT;
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                cancelButton.setOnClickListener(this);
                // With setCancelable(false), the back key and outside taps no longer cancel the
                // dialog, so closing it rests on onKey and the button handlers.
                previewDialog.setCancelable(false);
                previewDialog.setOnKeyListener(this);
                // A ColorDrawable built with no color is transparent, replacing the theme's window
                // background so only the inflated layout shows.
                previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            } else if (shareInfo.getSharePlayType().equals("3") || shareInfo.getSharePlayType().equals("2")) {
                // live ("3") and replay ("2") show a playing video preview
                View layout = inflater.inflate(R.layout.popupwin_preview, null);
                previewDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                findVideoViews(layout);
                previewDialog.setContentView(layout);
                previewDialog.setCanceledOnTouchOutside(false);
                dialog = previewDialog;
                // Dismissal by any route, such as the back key, updatePlayback or the error hint,
                // stops the player here, but only once it has prepared.
                dialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LogUtil.debug("VideoPreviewDialog", "onDismiss");
                        if (videoView != null && videoPrepared) {
                            videoView.stopPlayback();
                        }

                    }
                });

                Window window = previewDialog.getWindow();
                WindowManager.LayoutParams lpp = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                // On the 0-to-1 dim scale, 0.2 gives a light shade behind the dialog once
                // FLAG_DIM_BEHIND is added below.
                lpp.dimAmount = 0.2f;
                lp.height = WindowManager.LayoutParams.FILL_PARENT;
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                // Listeners are attached before the URI is set, so the prepare, error and
                // completion callbacks from this load reach the Builder.
                videoView.setOnErrorListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setVideoURI(Uri.parse(shareInfo.getPlayUrl()));
                videoView.requestFocus();
                // start() is requested before preparation finishes; VideoView begins playback once
                // prepared, and the spinner shown here stays until onPrepared hides it.
                videoView.start();
                progressAnimation.start();
                progressView.setVisibility(View.VISIBLE);

                cancelButton.setOnClickListener(this);
                previewDialog.setCancelable(false);
                previewDialog.setOnKeyListener(this);
                previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            }

            return previewDialog;
        }

        /**
         * Wires the video layout: the video area and the play button both route clicks to onClick.
         * The play overlay starts hidden because create() starts playback on its own.
         */
        public void findVideoViews(View view) {
            videoFrame = (FrameLayout) view.findViewById(R.id.preview_video_frame);
            videoContainer = (RelativeLayout) view.findViewById(R.id.popupwin_preview_videoview_relate);
            videoContainer.setOnClickListener(this);

            videoView = (VideoView) view.findViewById(R.id.popupwin_preview_videoview);
            cancelButton = (TextView) view.findViewById(R.id.popupwin_preview_cancle);

            playButtonLayout = view.findViewById(R.id.shareplay_play_img_relative);
            playButton = (ImageView) view.findViewById(R.id.shareplay_play_img);
            playButton.setOnClickListener(this);
            playButtonLayout.setVisibility(View.GONE);

            progressView = view.findViewById(R.id.progress_view);
            progressImage = (ImageView) view.findViewById(R.id.progress_view_img);
            // The progress image's background in the layout must be an AnimationDrawable, or this
            // cast fails.
            progressAnimation = (AnimationDrawable) progressImage.getBackground();

            // share view
            weixinButton = (TextView) view.findViewById(R.id.tv_weixin);
            weixinFriendButton = (TextView) view.findViewById(R.id.tv_weixin_friend);
            yixinButton = (TextView) view.findViewById(R.id.tv_yixin);
            yixinFriendButton = (TextView) view.findViewById(R.id.tv_yixin_friend);
            weiboButton = (TextView) view.findViewById(R.id.tv_weibo_share);
            qqButton = (TextView) view.findViewById(R.id.tv_share_qq);

            weixinButton.setOnClickListener(this);
            weixinFriendButton.setOnClickListener(this);
            yixinButton.setOnClickListener(this);
            yixinFriendButton.setOnClickListener(this);
            weiboButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
        }

        /**
         * Performs the same share-button lookup as findVideoViews, for the layout without video.
         * Both layouts must use the same ids, because onClick switches on them.
         */
        public void findShareViews(View view) {
            cancelButton = (TextView) view.findViewById(R.id.popupwin_preview_cancle);
            // share view
            weixinButton = (TextView) view.findViewById(R.id.tv_weixin);
            weixinFriendButton = (TextView) view.findViewById(R.id.tv_weixin_friend);
            yixinButton = (TextView) view.findViewById(R.id.tv_yixin);
            yixinFriendButton = (TextView) view.findViewById(R.id.tv_yixin_friend);
            weiboButton = (TextView) view.findViewById(R.id.tv_weibo_share);
            qqButton = (TextView) view.findViewById(R.id.tv_share_qq);

            weixinButton.setOnClickListener(this);
            weixinFriendButton.setOnClickListener(this);
            yixinButton.setOnClickListener(this);
            yixinFriendButton.setOnClickListener(this);
            weiboButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The context is cast to Activity here, so the Builder must be constructed with an
            // Activity for share clicks to work.
            if (shareHelper == null) {
                shareHelper = ShareHelper.getInstance((Activity) context);
            }
            // For a type that matches none of the branches, the title stays empty; types "3" and
            // "2" get a bracketed tag in front of the share title.
            String shareTitle = "";

            if (shareInfo.getSharePlayType().equals("1")) {
                shareTitle = shareInfo.getShareTitle();
            } else if (shareInfo.getSharePlayType().equals("3")) {
                shareTitle = "「直播」" + shareInfo.getShareTitle();
            } else if (shareInfo.getSharePlayType().equals("2")) {
                shareTitle = "「回看」" + shareInfo.getShareTitle();
            }

            // Message slots as passed to ShareHelper: title, content, cover, two null slots, then
            // the configured share-play key.
            String[] msg = new String[] { shareTitle, shareInfo.getShareContent(), shareInfo.getShareConver(), null, null,
                    AppConfig.sharePlayInfoKey };
            String weiboURL = shareInfo.getShareUrl();
            // Each share button passes its own channel number to shareWithPreview with the dialog
            // and records the same number in AppConfig.shareChannel; for example, the second
            // button passes 2 and stores "2". The last share case passes 5 and leaves shareChannel
            // as it was.
            switch (v.getId()) {
            case R.id.tv_weixin:
                shareHelper.shareWithPreview(weiboURL, 1, dialog, msg);
                AppConfig.shareChannel = "1";
                break;
            case R.id.tv_weixin_friend:
                shareHelper.shareWithPreview(weiboURL, 2, dialog, msg);
                AppConfig.shareChannel = "2";
                break;
            case R.id.tv_yixin:
                shareHelper.shareWithPreview(weiboURL, 3, dialog, msg);
                AppConfig.shareChannel = "3";
                break;
            case R.id.tv_yixin_friend:
                shareHelper.shareWithPreview(weiboURL, 4, dialog, msg);
                AppConfig.shareChannel = "4";
                break;
            case R.id.tv_weibo_share:
                shareHelper.shareWithPreview(weiboURL, 6, dialog, msg);
                AppConfig.shareChannel = "6";
                break;
            case R.id.tv_share_qq:
                shareHelper.shareWithPreview(weiboURL, 5, dialog, msg);
                break;

            // Resumes only when the player is not already playing, then hides the overlay and
            // clears the saved position.
            case R.id.shareplay_play_img:
                if (videoView != null && !videoView.isPlaying()) {
                    videoView.start();
                    savedPosition = -1;
                    playButtonLayout.setVisibility(View.GONE);
                }
                break;

            // Tapping the video toggles playback. Pausing shows the play overlay and stores the
            // position in milliseconds, so a pause at 12000 ms stores 12000; resuming sets it back
            // to -1.
            case R.id.popupwin_preview_videoview_relate:
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButtonLayout.setVisibility(View.VISIBLE);
                        savedPosition = videoView.getCurrentPosition();
                    } else {
                        videoView.start();
                        savedPosition = -1;
                        playButtonLayout.setVisibility(View.GONE);
                    }
                }
                break;

            // Stops the player when one exists and notifies the shared PlayerController with event
            // 60; this case leaves the dialog open.
            case R.id.popupwin_preview_cancle: {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                playerManager.notifyEvent(60, null);
            }
                break;
            default:
                break;
            }
        }

        /**
         * Does nothing when no dialog has been created or it is already hidden.
         */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * False before create(), for an unrecognized type, or once the dialog is dismissed.
         */
        public boolean isShowing() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ends the loading spinner and marks the player prepared, which lets the dismiss,
            // back-key and resume paths act on it.
            progressView.setVisibility(View.GONE);
            progressAnimation.stop();
            videoPrepared = true;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only the unknown-error code shows the hint dialog; other codes pass silently,
            // because true is returned for all of them.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                failDialogBuilder = new HintDialog.Builder(context);
                failDialogBuilder.setTitle("使用提示");
                // The hint's button stops playback and closes the preview through the Builder's
                // field. It then closes the hint itself, which is the dialog argument HintDialog
                // passes in.
                failDialogBuilder.setButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        videoView.stopPlayback();
                        Builder.this.dialog.dismiss();
                        dialog.dismiss();
                    }
                });
                failDialogBuilder.create().show();
            }
            // Returning true marks the error as handled, so the player does not go on to call
            // onCompletion and VideoView shows no default error dialog of its own.
            return true;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Because the dialog is not cancelable, the back key is handled here by stopping a
            // prepared player and dismissing. Returning false still lets the event continue.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (videoView != null && videoPrepared) {
                    videoView.stopPlayback();
                }
                dialog.dismiss();
            }
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // loop the preview
            videoView.seekTo(0);
            // Restarting from 0 after each completion keeps the preview playing until it is
            // stopped or dismissed elsewhere.
            videoView.start();
        }

        /**
         * On true, restarts a prepared player and shows the spinner again. On false, closes the
         * whole dialog rather than pausing it, and in video mode onDismiss then stops the player.
         */
        public void updatePlayback(boolean isResume) {
            if (isResume) {
                if (videoView != null && videoPrepared) {
                    progressAnimation.start();
                    progressView.setVisibility(View.VISIBLE);
                    videoView.start();
                }
            } else {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    }
}
