/*
 * Shows a cancelable loading dialog, builds a Message on the background thread and delivers it to
 * the caller's Handler when done. doInBackground ignores its String arguments and returns a
 * Message holding an empty Bundle. If the dialog is dismissed before completion, the task is
 * cancelled: onCancelled closes the dialog and nothing is sent.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalvafen.video.R;
import com.zalvafen.view.LoadingDialog;

/**
 * 订阅相关操作
 * 
 */
public class SubscriptionTask extends AsyncTask<String, Object, Message> {

	private Context context;
	private Handler handler;

	private LoadingDialog progressDialog;

	public SubscriptionTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(context, "", context.getString(R.string.loading_data));

		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (getStatus().compareTo(Status.FINISHED) != 0) {
					cancel(true);
				}
			}
		});

	}

	@Override
	protected Message doInBackground(String... params) {
		Message message = new Message();
		message.setData(new Bundle());

		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// The Handler given to the constructor must be non-null; the Message is delivered on the
		// thread that owns that Handler.
		handler.sendMessage(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
