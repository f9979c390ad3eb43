/*
 * Builds an update dialog on top of DialogFragment: an optional download-progress panel and a
 * first button are inflated before the view exists, and onCreateView places them into the base
 * layout. setDownloadProgress must be called before setFirstButton, because the button gets its
 * click handler only when the progress view already exists. Both must be called before the view is
 * created. Tapping the button checks storage permission, attaches a progress listener to the
 * shared Download and starts it through DownloadManager. It then either swaps the buttons for the
 * progress panel or, when the download is already complete, starts it once more.
 */
package com.zalvafen.video.fragment.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.download.DownloadPrepareListener;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.StateViewManager;

public class UpdateDialog extends DialogFragment {
    private RelativeLayout progressLayout;
    private LinearLayout progressBarLayout;
    private Download download;

    private LinearLayout firstButtonLayout2;
    private View firstButtonView2;
    private ProgressBar progressBar;
    private TextView loadedSizeText;
    private TextView totalSizeText;
    private TextView hasDownloadedText;
    private LinearLayout buttonLayout;
    private View progressView;

    public UpdateDialog() {
        super();
    }

    public UpdateDialog(boolean isAnimation) {
        super(isAnimation);
    }

    @Override
    public DialogFragment setTitle(String title) {
        return showNowDialog(title);
    }

    @Override
    public DialogFragment setContent(String content) {
        return showDialog(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. The views prepared by setFirstButton and
        // setDownloadProgress are attached only here, so calling those setters after this point
        // does not change the screen.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        firstButtonLayout2 = (LinearLayout) view.findViewById(R.id.layout_button_frist);//到"立即更新"的界面
        buttonLayout = (LinearLayout) view.findViewById(R.id.layout_button);
        if (firstButtonView2 != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            firstButtonLayout2.removeAllViews();
            firstButtonLayout2.addView(firstButtonView2);
            firstButtonLayout2.setVisibility(View.VISIBLE);
        }
        if (progressView != null) {
            progressBarLayout = (LinearLayout) view.findViewById(R.id.layout_progress_bar); //下载进度条的界面
            progressBarLayout.addView(progressView);
            // Replaces the bar taken from the progress view in setDownloadProgress, so later
            // updates drive the bar found inside the attached panel.
            progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.dialog_notify_progress);
            loadedSizeText = (TextView) progressBarLayout.findViewById(R.id.dialog_loadded_size);
            totalSizeText = (TextView) progressBarLayout.findViewById(R.id.dialog_total_size);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public UpdateDialog showNowDialog(String title) {
        // The cast succeeds only if the base setTitle returns this dialog.
        return (UpdateDialog) super.setTitle(title);
    }

    public UpdateDialog showDialog(String content) {
        return (UpdateDialog) super.setContent(content);
    }

    /** The warning over a forced update, shown as the dialog's title. */
    public UpdateDialog setWarningTitle(String title) {
        return showNowDialog(title);
    }

    public UpdateDialog setFirstButton(String firstButtonText) {
        // Inflated with no parent so that onCreateView can add it to the dialog's button container
        // later.
        firstButtonView2 = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_frist_button,
                null);
        Button btn_first = (Button) firstButtonView2.findViewById(R.id.dialog_common_bt_frist);
        btn_first.setText(firstButtonText);

        // Without a progress view the button gets no click handler, so calling this before
        // setDownloadProgress leaves the button inert.
        if (progressView != null) {
            btn_first.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 检测是否有外部存储权限
                    if (!checkStoragePermission())
                        return;
                    //添加下载进度监听的事件
                    download.setOnMandatoryUpgradeProgressListerner(new DownloadPrepareListener() {
                        @Override
                        public void onPrepare(Download download) {
                            // Runs for each progress report from the download and pushes the
                            // percent and both byte strings into the panel.
                            progressBar.setProgress((int) (download.getDownloadPercent()));
                            //显示当前的字节
                            totalSizeText.setText("/" + download.getTotalStr()); //总的字节
                            loadedSizeText.setText(download.getDownloadBytesStr()); //当前进度的字节
                            hasDownloadedText.setText(StateViewManager.getInstance().getContext().getString(R.string.download_downloaded_text) + String.valueOf(download.getDownloadPercent()) + "%");
                            // The completion branch runs only when the text just written above
                            // equals the download-complete prompt string. It then starts the
                            // download again, brings the buttons back, resets the panel background
                            // to white, hides the progress layout and queues an action report with
                            // code 63.
                            if (hasDownloadedText.getText().equals(StateViewManager
                                    .getInstance().getContext().getString(R.string.download_complete_prompt))) {
                                DownloadManager.getInstance().startDownload(getFragmentManager(), download, true, true, false);
                                buttonLayout.setVisibility(View.VISIBLE);
                                progressBarLayout.setBackgroundResource(R.color.white);
                                progressLayout.setVisibility(View.GONE);
                                //点击立即更新报文
                                ActionReport report = new ActionReport(63, null);
                                ActionReportManager.getInstance().getActionReports().add(report);
                            }
                        }
                    });
                    // The listener is set before starting so that reports from this start reach
                    // the panel. The status is then read back from DownloadManager rather than
                    // from the local object.
                    DownloadManager.getInstance().startDownload(getFragmentManager(), download, true, true, false);
                    Download download2 = DownloadManager.getInstance().queryDownload(download);
                    // A completed download is handed to startDownload again with the same flags,
                    // and the panel stays hidden. Otherwise the buttons are hidden and the rounded
                    // progress panel is shown at the current percent.
                    if (download2.getStatus() == Download.DownloadStatus.COMPLETED) {
                        DownloadManager.getInstance().startDownload(getFragmentManager(), download, true, true, false);
                    } else {
                        buttonLayout.setVisibility(View.GONE);
                        progressBarLayout.setBackgroundResource(R.drawable.white_fillet);
                        progressLayout.setVisibility(View.VISIBLE);
                        progressBar.setProgress((int) (download.getDownloadPercent()));
                    }
                }
            });
        }
        return this;
    }

    public UpdateDialog setDownloadProgress(Download download) {
        // Keeps the Download that the button's click handler uses. The panel is inflated without a
        // parent so onCreateView can attach it.
        this.download = download;
        progressView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_download_progressbar, null);
        progressLayout = (RelativeLayout) progressView.findViewById(R.id.dialog_progress_layout);
        progressBar = (ProgressBar) progressView.findViewById(R.id.pb_notify);
        hasDownloadedText = (TextView) progressView.findViewById(R.id.dialog_hasDowned);
        return this;
    }

    /**
     * Empty callback: after the user answers the permission prompt, nothing resumes the download,
     * so the button must be tapped again.
     */
    BaseActivity.PermissionsResultCallback permissionCallback = new BaseActivity.PermissionsResultCallback() {
        @Override
        public void onPermissionsResult(int requestCode, String[] permissions) {

        }
    };

    private boolean checkStoragePermission() {
        // With no top activity the check is skipped and true is returned. The cast assumes the top
        // activity is a BaseActivity. Returning false makes the click handler stop before any
        // download starts.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.setPermissionCallback(permissionCallback);
                // 101: 存储权限的请求码
                baseActivity.getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
                return false;
            }
        }
        return true;
    }
}
