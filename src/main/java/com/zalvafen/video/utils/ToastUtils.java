package com.zalvafen.video.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类 显示工具
 * 
 * 
 */
public class ToastUtils {
	/**
	 * A single Toast is reused so that a new message replaces the visible one instead of queueing
	 * behind it.
	 */
	private static Toast currentToast;

	/**
	 * 根据string i18n的资源文件依据默认的持续时长LENGTH_SHORT显示提示条
	 * 
	 * @param ctx
	 *            上下文
	 * @param resId
	 *            toast资源id
	 */
	public static void showResId(Context ctx, int resId) {
		showText(ctx, ctx.getResources().getText(resId));
	}

	/**
	 * 根据string i18n的资源文件和指定的持续时长显示提示条
	 * 
	 * @param ctx
	 *            上下文
	 * @param resId
	 *            toast资源id
	 * @param duration
	 *            持续时长
	 */
	public static void showResIdWithDuration(Context ctx, int resId, int duration) {
		showTextWithDuration(ctx, ctx.getResources().getText(resId), duration);
	}

	/**
	 * 根据指定文本并依据默认的持续时长显示提示条
	 * 
	 * @param ctx
	 *            上下文
	 * @param toastText
	 *            须要显示的文本
	 */
	public static void showText(Context ctx, CharSequence toastText) {
		showTextWithDuration(ctx, toastText, Toast.LENGTH_SHORT);
	}

	/**
	 * 根据指定toast文本和指定的持续时长显示提示条
	 * 
	 * @param ctx
	 *            上下文
	 * @param toastText
	 *            须要显示的文本
	 * @param duration
	 *            持续时长
	 */
	public static void showTextWithDuration(final Context ctx, final CharSequence toastText, final int duration) {
		// Nothing is shown when there is no current activity. The ctx argument is not used for the
		// toast, which is built from the StateViewManager context, so that context must be set
		// first.
		if (ActivityStack.getInstance().getTopActivity() != null) {
			// Posting to the UI thread lets these methods be called from worker threads.
			// currentToast is only created and changed inside this runnable.
			ActivityStack.getInstance().getTopActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (currentToast == null) {
						currentToast = Toast.makeText(StateViewManager.getInstance().getContext(), toastText, duration);
					} else {
						// Duration and text are updated on the existing toast, so show() displays
						// it again with the new message.
						currentToast.setDuration(duration);
						currentToast.setText(toastText);
					}
					currentToast.show();

				}
			});

		}

	}

	/**
	 * 根据描述同本资源Id及指定参数默认持续时长显示提示条
	 * 
	 * @param ctx
	 * @param pattern
	 * @param args
	 */
	public static void showFormattedResId(Context ctx, int pattern, Object... args) {
		showTextWithDuration(ctx, String.format(ctx.getResources().getString(pattern), args), Toast.LENGTH_SHORT);
	}

	/**
	 * 根据描述同本字符串及指定参数默认持续时长显示提示条
	 * 
	 * @param ctx
	 * @param pattern
	 * @param args
	 */
	public static void showFormattedText(Context ctx, String pattern, Object... args) {
		showTextWithDuration(ctx, String.format(pattern, args), Toast.LENGTH_SHORT);
	}

	/**
	 * 根据描述同本资源Id及指定参数及持续时长显示提示条
	 * 
	 * @param ctx
	 * @param pattern
	 * @param duration
	 * @param args
	 */
	public static void showFormattedResIdWithDuration(Context ctx, int pattern, int duration, Object... args) {
		showTextWithDuration(ctx, String.format(ctx.getResources().getString(pattern), args), duration);
	}

	/**
	 * 根据描述同本字符串及指定参数及持续时长显示提示条
	 * 
	 * @param ctx
	 * @param pattern
	 * @param duration
	 * @param args
	 */
	public static void showFormattedTextWithDuration(Context ctx, String pattern, int duration, Object... args) {
		showTextWithDuration(ctx, String.format(pattern, args), duration);
	}

	/**
	 * 取消toast
	 */
	public static void cancelToast() {
		if (currentToast != null) {
			currentToast.cancel();
		}
	}


	public static void show(Context ctx, CharSequence toastText) {
		showText(ctx, toastText);
	}

	public static void show(Context ctx, int resId) {
		showResId(ctx, resId);
	}
}
