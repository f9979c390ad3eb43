/*
 * Connects native code to H5 pages in a WebView. Each result becomes a javascript: call to a
 * function named by the page, with one single-quoted JSON string as its argument. buildResultJson
 * and buildSuccessJson build the {code, msg} payload, escapeJsStringLiteral keeps the text from
 * closing the quotes early, and postJsResult moves the script to the main thread and hands it to a
 * TitleListener. checkJsApiList tells a page which action names are supported. setJsCallback must
 * be called before scripts are handled, or they are dropped.
 */
package com.zalvafen.video.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.utils.LogUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge {
	private static final int CODE_FAILURE = -1;
	private static final int CODE_SUCCESS = 0;

	public static final String LOG_TAG = "JsUtil";

	/**
	 * Default callback names that checkJsApiList uses when the request names none of its own.
	 * These fields are not final, so other code can reassign them.
	 */
	public static String SUCCESS_CALLBACK_KEY = "successCb";
	public static String ERROR_CALLBACK_KEY = "errorCb";
	public static String COMPLETE_CALLBACK_KEY = "completeCb";
	public static String CANCEL_CALLBACK_KEY = "cancelCb";

	/** API **/
	public static String DISPATCH_FUNCTION = "TysxJsSdk.dispatch";
	/**
	 * Action names a page can send. checkJsApiList compares each requested action against a fixed
	 * subset of these.
	 */
	public static String GET_USER_INFO_API = "get_user_info";
	public static String GET_DEVICE_INFO_API = "get_device_info";
	public static String SET_FULL_SCREEN_API = "set_full_screen";
	public static String GET_FREE_RIGHT_API = "get_free_right";
	public static String GET_SHARE_DIALOG_API = "get_share_dialog";
	public static String DO_IMAGE_UPLOAD_API = "do_image_upload";
	public static String DO_VIDEO_UPLOAD_API = "do_video_upload";
	public static String JUMP_TO_CLIENT_API = "jump_to_client";
	public static String INVOKE_PAY_API = "invoke_pay";
	public static String COMMON_ORDER_API = "common_order";
	public static String DOWNLOAD_INSIDE_API = "download_inside";
	public static String DO_VIDEO_DETAIL_API = "do_video_detail";
	public static String COPY_TO_CLIPBOARD_API = "copy_to_clipboard";
	public static String SET_ALARM_CLOCK_API = "set_alarm_clock";
	public static String OPEN_IN_BROWSER_API = "open_in_browser";
	public static String DO_EPISODE_PLAY_API = "doEpisodePlay";
	public static String DO_COLLECT_API = "doCollect";
	public static String SET_TOOL_VISABLE_API = "set_tool_visable";
	public static String GO_BACK_HOME_VIEW_API = "go_back_home_view";
	public static String GET_DETAIL_LOAD_TIME_API = "get_detail_load_time";
	public static String SET_SHAKE_STATE_API = "set_shake_state";
	public static String CHECK_APP_INSTALLED_API = "check_app_installed";
	public static String CONT_DOWNLOAD_API = "cont_download";
	public static String CONT_DOWNLOAD_STATUS_API = "cont_download_status";
	public static String CONT_APK_DOWNLOAD_STATUS_API = "cont_apk_download_status";
	public static String IS_PROGRAM_REMINDED_API = "is_program_reminded";
	public static String PROGRAM_REMIND_API = "program_remind";
	public static String SET_SHARE_INFO_API = "set_shareInfo";
	public static String ON_VIDEO_COMPLETE_API = "on_video_complete";
	public static String LISTEN_TV_API = "listenTV";
	public static String LISTEN_TV_STATUS_API = "listenTV_status";
	public static String SHARE_PLAY_INFO_API = "share_play_info";
	public static String EVENT_REPORT_API = "event_report";
	public static String SUPPORT_RESOLUTION_LIST_API = "support_resolution_list";
	public static String ADD_WATCH_EPISODES_API = "add_watch_episodes";
	public static String DEL_WATCH_EPISODES_API = "del_watch_episodes";
	public static String WATCH_EPISODES_STATUS_API = "watch_episodes_status";
	public static String SEND_DANMU_API = "send_danmu";
	public static String START_PAY_API = "start_pay";
	public static String ENABLE_FUNCTION_API = "enable_function";

	private static JsBridge instance;

	/**
	 * Protected so that subclasses such as DefaultJsBridge can exist. getInstance still creates
	 * only a plain JsBridge.
	 */
	protected JsBridge() {

	}

	/**
	 * 获取dispatch实例
	 */
	public static final JsBridge getInstance() {
		// Created on the first call without any locking, unlike VideoDownloadBridge.getInstance,
		// which is synchronized.
		if (instance == null) {
			instance = new JsBridge();
		}
		return instance;
	}

	/**
	 * Gives the same output as buildResultJson(0, msg); for example, "ok" yields
	 * {"code":0,"msg":"ok"}.
	 */
	public static String buildSuccessJson(String msg) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", 0);
			result.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Receives every posted script on the main thread through onTitleChanged. While it is null,
	 * handled scripts are discarded.
	 */
	private TitleListener jsCallback;

	public void setJsCallback(TitleListener callback) {
		jsCallback = callback;
	}

	public static String buildResultJson(int code, String msg) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			result.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public static String buildJsCall(String methodName, String arg) {
		return "javascript:" + methodName + "('" + escapeJsStringLiteral(arg) + "')";
	}

	private static String escapeJsStringLiteral(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '%' || c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Bound to the main looper, so the listener runs on the UI thread whichever thread called
	 * postJsResult. msg.what is set but never read here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (jsCallback != null) {
				jsCallback.onTitleChanged(msg.obj.toString());
			}
        }
	};

	/**
	 * Can be called from any thread. The script is queued rather than run at once, and it reaches
	 * the listener only when the main thread handles the message.
	 */
	public void postJsResult(String js) {
		LogUtil.debug(LOG_TAG, "", js);
		Message msg = Message.obtain();
		msg.obj = js;
		msg.what = CODE_SUCCESS;
		handler.sendMessage(msg);
	}

	/**
	 * Expects {"jsApiList":[{"action":...},...]} plus optional successCb and errorCb names. Each
	 * entry gets status 1 if its action is in the array below and 0 otherwise. The list is
	 * returned under info.checkResult with code 0; for example, actions get_user_info and foo come
	 * back with statuses 1 and 0.
	 */
	public void checkJsApiList(String json) {
		String successCb = SUCCESS_CALLBACK_KEY;
		String errorCb = ERROR_CALLBACK_KEY;
		String execute = "javascript:";
		try {
			if (json != null && !json.equals("")) {
				JSONObject result = new JSONObject();
				JSONObject obj = new JSONObject(json);
				JSONObject info = new JSONObject();
				JSONArray resultArray = new JSONArray();
				JSONArray list = obj.getJSONArray("jsApiList");
				// The test runs on the raw text, so the word appearing anywhere, even inside a
				// value, makes getString run, and a missing key then throws into the catch branch.
				if (json.contains("successCb")) {
					successCb = obj.getString("successCb");
				}
				if (json.contains("errorCb")) {
					errorCb = obj.getString("errorCb");
				}
				for (int i = 0; i < list.length(); i++) {
					JSONObject json2 = list.getJSONObject(i);
					String action = json2.getString("action");
					// Only names in this array count as supported. set_shareInfo, listenTV and
					// listenTV_status have constants but are absent here, so they report 0.
					String[] actionList = new String[] { GET_USER_INFO_API,
							GET_DEVICE_INFO_API, SET_FULL_SCREEN_API,
							GET_FREE_RIGHT_API, GET_SHARE_DIALOG_API,
							DO_IMAGE_UPLOAD_API, DO_VIDEO_UPLOAD_API,
							JUMP_TO_CLIENT_API, INVOKE_PAY_API, COMMON_ORDER_API,
							DOWNLOAD_INSIDE_API, DO_VIDEO_DETAIL_API, COPY_TO_CLIPBOARD_API,
							SET_ALARM_CLOCK_API, OPEN_IN_BROWSER_API, DO_EPISODE_PLAY_API,
							DO_COLLECT_API, SET_TOOL_VISABLE_API, GO_BACK_HOME_VIEW_API,
							GET_DETAIL_LOAD_TIME_API, SET_SHAKE_STATE_API,
							CHECK_APP_INSTALLED_API, CONT_DOWNLOAD_API,
							CONT_DOWNLOAD_STATUS_API, CONT_APK_DOWNLOAD_STATUS_API,
							IS_PROGRAM_REMINDED_API, PROGRAM_REMIND_API,
							ON_VIDEO_COMPLETE_API, SHARE_PLAY_INFO_API, EVENT_REPORT_API,
							SUPPORT_RESOLUTION_LIST_API,
							ADD_WATCH_EPISODES_API, DEL_WATCH_EPISODES_API,
							WATCH_EPISODES_STATUS_API, SEND_DANMU_API, START_PAY_API,
							ENABLE_FUNCTION_API };
					if (Arrays.asList(actionList).contains(action)) {
						json2.put("status", 1);
					} else {
						json2.put("status", 0);
					}
					resultArray.put(json2);
				}
				info.put("checkResult", resultArray);
				result.put("code", 0);
				result.put("msg", "");
				result.put("info", info);
				execute = execute + successCb + "('" + escapeJsStringLiteral(result.toString()) + "')";
			} else {
				// Null or empty input goes to the error callback with code -1.
				execute = execute + errorCb + "('"
						+ escapeJsStringLiteral(JsBridge.buildResultJson(-1, "传入参数为空")) + "')";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as a missing jsApiList or an entry without action, sends
			// code -1 with an empty msg. errorCb holds the page's name only if it was read before
			// the failure.
			execute = "javascript:" + errorCb + "('" + escapeJsStringLiteral(JsBridge.buildResultJson(-1, "")) + "')";
		}
		postJsResult(execute);
	}
}
