/*
 * Runs a background Android service that checks in a loop whether the app's process is running and
 * starts TYSXService when it is not. onCreate builds the polling thread and starts it only when
 * the push-message preference is on. onDestroy interrupts the thread, and run returns once its
 * sleep is interrupted. A foreground notification builder also covers platforms older than Jelly
 * Bean.
 */
package com.zalvafen.video.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TYSXGuardService extends Service implements Runnable {

	public static final String TAG = "TYSXGuardService";

	private Context mContext;

	private Thread guardThread;

	/**
	 * Passed to CommonUtils.isProcessRunning on every loop pass to decide whether TYSXService must
	 * be started again.
	 */
	private String packageName = "com.zalvafen.video";

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug(TAG, "-->onCreate()");
		mContext = this;
		// Interrupting a thread still alive from an earlier instance keeps two polling loops from
		// running at once.
		if (guardThread != null && guardThread.isAlive()) {
			guardThread.interrupt();
			guardThread = null;
		}

		// 启动线程
		guardThread = new Thread(this);

		// The thread is always created but only started here; left unstarted, it fails isAlive in
		// onDestroy and is never interrupted.
		if (PreferencesUtils.isAcceptPushMsg(this)) {
			guardThread.start();
		}
	}

	@SuppressLint("NewApi")
	private void showForegroundNotification() {
		Notification notification = null;
		Intent actionIntent = null;
		PendingIntent pi = PendingIntent.getService(this, 0, actionIntent, 0);
		// Older platforms use the plain constructor and look up setLatestEventInfo by reflection;
		// if that call throws, the error is printed and the notification is still posted without
		// its text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification(R.drawable.logo,
					"wf update service is running", System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			try {
				Method method = Notification.class.getMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				method.invoke(notification, mContext,
						"wf update service is running", "", pi);

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			Notification.Builder builder = new Notification.Builder(mContext);
			notification = builder.setAutoCancel(true)
					.setContentTitle("wf update service is running")
					.setContentText("wf update service is running")
					.setContentIntent(pi).setSmallIcon(R.drawable.logo)
					.setWhen(System.currentTimeMillis()).build();
		}

		startForeground(9999, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (guardThread != null && guardThread.isAlive()) {
			guardThread.interrupt();
			guardThread = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(TAG, "-->onStartCommand()");
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void run() {
		// The loop has no exit condition; it ends only when an interrupt reaches the sleep. An
		// interrupt that arrives during the process check leaves the flag set, so the next sleep
		// throws at once.
		while (true) {
			boolean status = CommonUtils.isProcessRunning(mContext,
					packageName);
			if (!status) {
				LogUtil.debug(TAG, "重启服务");
				mContext.startService(new Intent(mContext, TYSXService.class));
			}
			try {
				// The interval is read from preferences on each pass, so a changed value takes
				// effect on the next cycle.
				Thread.sleep(PreferencesUtils
						.getNotificationPushInterval(getBaseContext()));
			} catch (InterruptedException e) {
				e.printStackTrace();
				// interrupted by onCreate/onDestroy: stop guarding
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
