/*
 * Shows the progress of an FFmpeg conversion in a dialog and lets the user cancel it. onCreateView
 * starts a background thread that runs this fragment's run method, which reads the converter's
 * progress once a second into a shared field. That thread posts messages to a Handler, which
 * updates the percent text and bar on the thread that created the fragment. Cancelling or
 * destroying the fragment sets the shared cancelled flag before interrupting the thread, so the
 * interrupted sleep is not reported, while any other exception in the loop goes to the callback's
 * onError. Without a converter the loop keeps posting a progress of 0.
 */
package com.zalvafen.video.fragment.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.UploadVideoInfo;
import com.zalvafen.video.callback.PlaybackListener;
import com.zalvafen.video.utils.LogUtil;
import com.tysx.ffmpeg.FFmpegConvert;

public class VideoConvertDialogFragment extends BaseDialogFragment implements
		View.OnClickListener, Runnable {

	private static final String TAG = "VideoUploadDialogFragment";
	/**
	 * 重置进度
	 */
	private static final int MSG_RESET_PROGRESS = 0x30;
	/**
	 * 更新上传进度
	 */
	private static final int MSG_UPDATE_PROGRESS = 0x31;
	private static final int MSG_ERROR_UPLOAD = 0x32;
	private static final int MSG_SUCCESS_UPLOAD = 0x33;
	/**
	 * 其他错误
	 */
	private static final int MSG_ERROR = 0x34;
	/**
	 * 进度刷新间隔
	 */
	private static final int PROGRESS_INTERVAL_MS = 1000;
	private static final int MSG_SUCCESS_STUDY = 0x35;
	private static final int MSG_SUCCESS_MEMORY = 0x36;
	private static final int MSG_CANCEL_UPLOAD = 0x37;

	/**
	 * 进度百分比
	 */
	private TextView percentText;
	private TextView percentDescText;
	private Button cancelButton;
	private ProgressBar progressBar;
	/**
	 * 回调
	 */
	private PlaybackListener callback;

	private Thread convertThread;
	private FFmpegConvert converter;
	private String errorMessage = "";
	private boolean cancelled;

	private TextView videoSizeText, uploadTimeText, uuidText;
	private double progress = 0;

	/**
	 * Stores the upload info in the fragment arguments under the key "upload_vedioinfo".
	 */
	public static VideoConvertDialogFragment newInstance(
			Context context,
			UploadVideoInfo uploadVedioInfo) {
		VideoConvertDialogFragment fragment = new VideoConvertDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("upload_vedioinfo", uploadVedioInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setCallback(PlaybackListener callback) {
		this.callback = callback;
	}

	public void setConverter(FFmpegConvert converter) {
		this.converter = converter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreate  ", "");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		LogUtil.debug(TAG, "onCreateView  ", "");
		View view = inflater.inflate(R.layout.fragment_vediouploaddialog_layout,
				container, false);
		percentText = (TextView) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_percent);
		percentDescText = (TextView) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_percentdesc);
		cancelButton = (Button) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_cancel);
		progressBar = (ProgressBar) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_progressbar);
		cancelButton.setOnClickListener(this);

		videoSizeText = (TextView) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_vedioSize);
		uploadTimeText = (TextView) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_uploadtime);
		uuidText = (TextView) view
				.findViewById(R.id.fragment_vediouploaddialog_layout_uuid);

		percentDescText.setText(getResources()
				.getString(R.string.uploadvedio_converting));

		// The size, time and id fields of the layout are hidden, so only the percent, description,
		// bar and cancel button show.
		uuidText.setVisibility(View.GONE);
		uploadTimeText.setVisibility(View.GONE);
		videoSizeText.setVisibility(View.GONE);

		// cancelled is reset so that a view recreated after a cancel polls again. Any live poller
		// from an earlier view is interrupted and replaced, so one thread drives the bar.
		cancelled = false;
		if (convertThread != null && convertThread.isAlive()) {
			convertThread.interrupt();
			convertThread = null;
		}
		convertThread = new Thread(this);
		convertThread.start();

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreateDialog  ", "");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_vediouploaddialog_layout_cancel:
				cancelConvert();
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onActivityCreated  ", "");
		// With no dialog the fragment is shown inline, and the flag is set before the base
		// onActivityCreated runs. Otherwise taps outside the dialog do not close it.
		if (getDialog() == null) {
			setShowsDialog(false);
		} else {
			getDialog().setCanceledOnTouchOutside(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		LogUtil.debug(TAG, "onResume  ", "");
		super.onResume();
	}

	@Override
	public void onStop() {
		LogUtil.debug(TAG, "onStop  ", "");
		super.onStop();
	}

	@Override
	public void onPause() {
		LogUtil.debug(TAG, "onPause  ", "");
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug(TAG, "onDestroyView  ", "");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.debug(TAG, "onDestroy  ", "");
		// Set before the interrupt so that the run loop exits quietly instead of reporting the
		// interrupt as an error.
		cancelled = true;
		if (convertThread != null && convertThread.isAlive()) {
			convertThread.interrupt();
			convertThread = null;
		}
		super.onDestroy();
	}

	/**
	 * Created without an explicit Looper, so it binds to the creating thread's looper. The polling
	 * thread only sends message codes, and the views are touched here. Only the reset, update and
	 * error codes are acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_RESET_PROGRESS:
					resetProgress();
					break;

				case MSG_UPDATE_PROGRESS:
					updateProgress();
					break;

				case MSG_ERROR:
					reportError();
					break;

				default:
					break;

			}
		};
	};

	@Override
	public void run() {
		try {
			// Resets the display to zero only when the bar shows no progress yet.
			if (progressBar.getProgress() <= 0) {
				handler.sendEmptyMessage(MSG_RESET_PROGRESS);
			}

			while (!cancelled) {
				if (converter != null) {
					// Read on this thread and shown later by the handler. For example, 37.5 shows
					// as "37.5%" with the bar at 37.
					progress = converter.getConvertProgress();
				}

				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				// An interrupt during this sleep throws InterruptedException, which ends the loop
				// through the catch block.
				Thread.sleep(PROGRESS_INTERVAL_MS);
			}
		} catch (Exception e) {
			// When cancelled, the exception is dropped. Otherwise its message is saved for
			// reportError and the thread's interrupt status is set again.
			if(!cancelled){
				e.printStackTrace();
				errorMessage = e.getMessage();
				handler.sendEmptyMessage(MSG_ERROR);
				Thread.currentThread().interrupt();
			}
		}
	}

	private void cancelConvert() {
		// The flag goes first so that the interrupt this causes in run is not reported as an
		// error. The converter is stopped before the poller, and the callback gets onPause last.
		cancelled = true;
		if (converter != null) {
			converter.stopConvert();
		}
		if (convertThread != null && convertThread.isAlive()) {
			convertThread.interrupt();
			convertThread = null;
		}
		// Skipped when no callback has been set.
		if (callback != null) {
			callback.onPause();
		}

	}

	/**
	 * 重置进度条到0%
	 */
	private void resetProgress() {
		progress = 0;
		// Since progress is a double, the text reads "0.0%".
		percentText.setText(progress + "%");
		progressBar.setProgress((int) progress);
	}

	/**
	 * 更新进度条
	 *
	 */
	private void updateProgress() {

		LogUtil.debug(TAG, "updataPrecentData ==> " + progress, "");
		percentText.setText(progress + "%");
		progressBar.setProgress((int) (progress));
	}

	private void reportError() {
		LogUtil.debug(TAG, "onErrorUploadVedio ==>   errorMsg  :  "
				+ errorMessage, "");
		// getMessage may return null, and in that case, or with no callback, no error is passed
		// on.
		if (callback != null && errorMessage != null) {
			callback.onError(errorMessage);
		}
	}

}
