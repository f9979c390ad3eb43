/*
 * Lets H5 pages start video and app downloads and ask for download states, replying through
 * JsBridge scripts. downloadVideo authorizes through PayAuthManager, fetches the video's
 * resolutions with SeriesApi.queryVideoUrl, picks one in startDownload and passes a Download to
 * DownloadManager; refreshPlayUrl runs the same authorization but only returns a play URL. Replies
 * are javascript: strings posted to the given JsBridge, or to the shared one when none is given.
 * The singleton keeps the caller's context, toast, loading flag and dialog between calls, and
 * later asynchronous callbacks read whatever the latest call stored.
 */
package com.zalvafen.video.bridge;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.series.SeriesApi;
import com.zalvafen.e.auth.series.SeriesApiImpl;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.update.DownLoadIngFragment;
import com.zalvafen.video.notification.DownloadNotifier;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDownloadBridge {
	private static VideoDownloadBridge instance;
	private VideoDownloadBridge() {
	}

	private String sourceUrl;
	private String pageId;
	/**
	 * Overwritten by downloadVideo and refreshPlayUrl and read inside their asynchronous
	 * callbacks, so a newer call changes the context that an older call's pending callbacks use.
	 * Code here casts it to FragmentActivity.
	 */
	private Context context;
	private SeriesApi videoApi = new SeriesApiImpl();
	private MessageToast toast = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Set true in onPreRequest and false when a URL query finishes; showLoading displays the
	 * dialog only while it is true.
	 */
	private boolean loading = false;

	public static synchronized VideoDownloadBridge getInstance() {
		if (instance == null) {
			instance = new VideoDownloadBridge();
		}
		return instance;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Turns a format code into the localized label used as the key of a resolutions map. "1" to
	 * "5" give standard, HD, super, original and 1080P; any other value, including null, falls
	 * back to the original-picture label, the same as "4". Strings come from StateViewManager's
	 * context, not the stored one.
	 */
	private String getQualityLabel(String format){

		String qualityLabel = StateViewManager.getInstance().getContext().getString(R.string.original_picture_video);
		if("1".equals(format)){
            //SD
			qualityLabel = StateViewManager.getInstance().getContext().getString(R.string.standard_definition_video);
		}else if("2".equals(format)){
            // HD
			qualityLabel = StateViewManager.getInstance().getContext().getString(R.string.hd_video);
		}else if("3".equals(format)){
            // SHD
			qualityLabel = StateViewManager.getInstance().getContext().getString(R.string.super_definition_video);
		}else if("4".equals(format)){
            // YC
			qualityLabel = StateViewManager.getInstance().getContext().getString(R.string.original_picture_video);
		}
		else if("5".equals(format)){
			// 1080P
			qualityLabel = StateViewManager.getInstance().getContext().getString(R.string.p1080_picture_video);
		}
		return qualityLabel;
	}

	private void startDownload(VideoUrlInfo info, String format, String contentId,
			String thumbnail, String callBackMethod, JsBridge bridge) {
		// A video already being downloaded replies code 1 and one already finished replies code 2,
		// and neither is started again.
		if ("1".equals(getContentDownloadState(contentId))) {
			callbackWithCode(1, "", callBackMethod, bridge);
			return;
		} else if ("2".equals(getContentDownloadState(contentId))) {
			callbackWithCode(2, "", callBackMethod, bridge);
			return;
		}
		LogUtil.debug("DownloadUtil", "doDownload");
		Download download = new Download();
		Map<String, VideoUrlInfo.Quality> qualities = info.getResolutions();
		VideoUrlInfo.Quality quality = null;
		if (!TextUtils.isEmpty(format)) {
			// The map is looked up by label, so for example format "2" finds the entry keyed by
			// the hd_video string.
			quality = qualities.get(getQualityLabel(format));
		}
		// An empty format or a label missing from the map replies -1 and shows the no-resolution
		// toast.
		if (quality == null) {
			callbackWithCode(-1, "", callBackMethod, bridge);
			new MessageToast(context).show(context.getResources().getString(R.string.no_resolution),
					Toast.LENGTH_LONG);
			return;
		}
		download.setQuality(quality);
		download.setContentId(contentId);
		download.setTitle(info.getTitle());
		download.setThumbnail(thumbnail);
		download.setType(Download.DownloadType.VIDEO);
		// The stored context must be a FragmentActivity here; any exception thrown while starting
		// replies -1.
		try {
			DownloadManager.getInstance().startDownload(
					((FragmentActivity) context).getSupportFragmentManager(), download, false,
					true, true);
		} catch (Exception e) {
			e.printStackTrace();
			callbackWithCode(-1, "", callBackMethod, bridge);
			return;
		}
		// State is read again after starting, and code 0 is sent only once the manager lists the
		// content. If it is still "0", no reply is sent at all.
		if (!"0".equals(getContentDownloadState(contentId))) {
			callbackWithCode(0, "", callBackMethod, bridge);
		}
	}

	/**
	 * Re-authorizes the video and hands the play URL of the given resolution to the callback.
	 */
	public void refreshPlayUrl(Context context, String videoId, final String format,
			final DownLoadIngFragment.UrlCallback urlCallback) {
		// Uses authorization mode 2, like downloadVideo, but nothing is downloaded and no
		// JavaScript reply is sent. Failures only show toasts, so urlCallback hears nothing in
		// that case.
		LogUtil.debug("DownloadUtil", "downloadVideoForUrlInvalid");
		this.context = context;
		toast = new MessageToast(context);
		final PayAuthManager authManager = new PayAuthManager();
		authManager.setNormalState(true);
		authManager.requestInFlight = false;
		authManager.startAuthWithCallback(2, (FragmentActivity) context, videoId, null, null,
				new PayAuthManager.AuthCallback() {

					@Override
					public void tryLookResponse(TryLookBean tryLookBean) {
						// no need to do anything
					}

					@Override
					public void onShowOrderFloatView(AuthBean authBean,
							PayAuthManager authRequestManager) {
						toast.show(authBean.getMsg(), Toast.LENGTH_SHORT);
					}

					@Override
					public void onSecondConfirm(AuthBean authBean) {
					}

					@Override
					public void onAuthSuccess(int type, int status, String contentId) {
						// Type 1003 also shows the SMS-order success toast; requestInFlight is
						// cleared for every type except 1.
						if (type == 1003) {
							new MessageToast(VideoDownloadBridge.this.context).show(
									VideoDownloadBridge.this.context.getResources().getString(
											R.string.dialog_order_sms_success),
									Toast.LENGTH_LONG);
							authManager.requestInFlight = false;
						} else if (type != 1) {
							authManager.requestInFlight = false;
						}
						// Only status 2 leads to the URL query; any other status ends the flow
						// without feedback.
						if (status == 2) {
							videoApi.queryVideoUrl(contentId, "1", new RequestCallback() {

								@Override
								public void onRequestSuccess(int statusCode, Object result) {
									handleVideoInfo(statusCode,
											(ResponseInfo<VideoUrlInfo>) result);
								}

								@Override
								public void onPreRequest(int statusCode) {
									setLoading(true);
								}

								public void handleVideoInfo(int statusCode,
										ResponseInfo<VideoUrlInfo> responseInfo) {
									setLoading(false);
									dismissLoading();
									if (responseInfo == null) {
										return;
									}
									VideoUrlInfo info = responseInfo.getInfo();
									if (info != null) {
										Map<String, VideoUrlInfo.Quality> qualities = info
												.getResolutions();
										if (!TextUtils.isEmpty(format)) {
											// Here the format string itself is the map key,
											// without the getQualityLabel mapping that
											// startDownload applies.
											VideoUrlInfo.Quality qlt = qualities.get(format);
											if (urlCallback != null) {
												urlCallback.onUrlResolved(qlt.getPlayUrl());
											}
										}

									}
								}

								@Override
								public void onRequestFail(int statusCode, Response response) {
									setLoading(false);
									dismissLoading();
									if (917 == response.getCode()
											|| response.getCode() == 998) {// 登录
										Toast.makeText(VideoDownloadBridge.this.context, response.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else {
										toast.show(response.getMsg(), Toast.LENGTH_SHORT);
									}
								}
							});
						}
					}

					@Override
					public void onAuthFail(Response response) {
						if (response != null) {
							if (917 == response.getCode()
									|| response.getCode() == 998) {// 登录
								toast.show(response.getMsg(), Toast.LENGTH_SHORT);
							} else {
								if (!StringUtils.isEmpty(response.getMsg())) {
									toast.show(response.getMsg(), Toast.LENGTH_SHORT);
								}
							}
						}
					}
				}, null);
	}

	private void requestOrderAuth(final PayAuthManager authManager, Context context,
			final String callBackMethod, final JsBridge bridge) {
		// Player readiness is captured once, when the request starts, and the callbacks below use
		// that value.
		final boolean isPrepared = AppState.PlayerState.getInstance().isPrepared();
		// Mode "1" is used for the 1080P order path. onAuthSuccess is empty, so this path never
		// starts a download or sends a success reply.
		authManager.startAuthWithMode((FragmentActivity) context, "1", new PayAuthManager.AuthCallback() {

			@Override
			public void tryLookResponse(TryLookBean tryLookBean) {
				// no need to do anything
			}

			@Override
			public void onShowOrderFloatView(AuthBean authBean, PayAuthManager authRequestManager) {
				// Inside a prepared VideoDetailNewActivity the activity's onNext handles the
				// order; otherwise the second order dialog is shown.
				if (VideoDownloadBridge.this.context != null && VideoDownloadBridge.this.context instanceof VideoDetailNewActivity && isPrepared) {
					((VideoDetailNewActivity) VideoDownloadBridge.this.context).onNext();
				} else {
					authRequestManager.showSecondOrderDialog(authBean, 1, null);
				}
			}

			@Override
			public void onSecondConfirm(AuthBean authBean) {
				if (VideoDownloadBridge.this.context != null && VideoDownloadBridge.this.context instanceof VideoDetailNewActivity && isPrepared) {
					((VideoDetailNewActivity) VideoDownloadBridge.this.context).onNext();
				} else {
					authManager.showSecondOrderDialog(authBean, 1, null);
				}
			}

			@Override
			public void onAuthSuccess(int type, int status, String contentId) {
			}

			@Override
			public void onAuthFail(Response response) {
				// The failure is sent to the page first. Codes 917 and 998 then step the detail
				// activity back with onPrevious when the player is prepared, or open the login
				// screen otherwise.
				if (response != null) {
					callbackWithResponse(response, callBackMethod, bridge);
					if (917 == response.getCode()
							|| response.getCode() == 998) {// 登录
						if (VideoDownloadBridge.this.context != null && VideoDownloadBridge.this.context instanceof VideoDetailNewActivity && isPrepared) {
							((VideoDetailNewActivity) VideoDownloadBridge.this.context).onPrevious();
						} else {
							VideoDownloadBridge.this.context.startActivity(new Intent(VideoDownloadBridge.this.context,
									LoginAndRegisterActivity.class));
						}
					} else {
						StringUtils.isEmpty(response.getMsg());
					}
				}
			}
		});
	}

	public void downloadVideo(Context context, String videoId, final String format, final String callBackMethod,
			final String thumbnail, final JsBridge bridge) {
		LogUtil.debug("DownloadUtil", "downloadVideo");
		// A format that is not numeric stays -1, so it never takes the order path below.
		int formatValue = -1;
		try {
			formatValue = Integer.parseInt(format);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		PayAuthManager authManager = this.context != null && this.context instanceof VideoDetailNewActivity
				? ((VideoDetailNewActivity) this.context).activityResultHandler : new PayAuthManager();
		authManager.resetState();
		this.context = context;
		// For example, format "5" on a network type other than 1 goes to requestOrderAuth and
		// stops here. Format "5" on type 1, or format "3" on any network, continues with normal
		// authorization.
		if (formatValue >= 5 && AppState.getInstance().getNetworkType() != 1) {
			requestOrderAuth(authManager, context, callBackMethod, bridge);
			return;
		}
		final boolean isPrepared = AppState.PlayerState.getInstance().isPrepared();
		toast = new MessageToast(context);
		final PayAuthManager  finalAuthManager = authManager;
		authManager.setNormalState(true);
		authManager.requestInFlight = false;
		// Mode 2 authorization; every outcome arrives asynchronously through the callback below.
		authManager.startAuthWithCallback(2, (FragmentActivity) context, videoId, null, null,
				new PayAuthManager.AuthCallback() {

					@Override
					public void onAuthFail(Response response) {
						if (response != null) {
							callbackWithResponse(response, callBackMethod, bridge);
							if (917 == response.getCode()
									|| response.getCode() == 998) {// 登录
								if (VideoDownloadBridge.this.context != null && VideoDownloadBridge.this.context instanceof VideoDetailNewActivity && isPrepared) {
									((VideoDetailNewActivity) VideoDownloadBridge.this.context).onPrevious();
								} else {
									VideoDownloadBridge.this.context.startActivity(new Intent(VideoDownloadBridge.this.context,
											LoginAndRegisterActivity.class));
								}
							} else {
								StringUtils.isEmpty(response.getMsg());
							}
						}
					}

					@Override
					public void onShowOrderFloatView(AuthBean authBean,
							PayAuthManager authRequestManager) {
						if (VideoDownloadBridge.this.context != null && VideoDownloadBridge.this.context instanceof VideoDetailNewActivity && isPrepared) {
							((VideoDetailNewActivity) VideoDownloadBridge.this.context).onNext();
						} else {
							authRequestManager.showOrderDialog(authBean, 1, null);
						}
					}

					@Override
					public void tryLookResponse(TryLookBean tryLookBean) {
						// For a remembered user a toast says that free viewing cannot be
						// downloaded; otherwise the flow steps back in a prepared detail activity
						// or opens login.
						if (AppState.getInstance().isRemembered()) {
							ToastUtils.showResIdWithDuration(StateViewManager.getInstance()
									.getContext(), R.string.video_free_watch_download_alert,
									Toast.LENGTH_SHORT);
						} else if (VideoDownloadBridge.this.context != null && VideoDownloadBridge.this.context instanceof VideoDetailNewActivity && isPrepared) {
							((VideoDetailNewActivity) VideoDownloadBridge.this.context).onPrevious();
						} else {
							VideoDownloadBridge.this.context.startActivity(new Intent(VideoDownloadBridge.this.context,
									LoginAndRegisterActivity.class));
						}
					}

					@Override
					public void onSecondConfirm(AuthBean authBean) {
					}

					@Override
					public void onAuthSuccess(int type, int status, String contentId) {
						if (type == 1003) {
							new MessageToast(VideoDownloadBridge.this.context).show(
									VideoDownloadBridge.this.context.getResources().getString(
											R.string.dialog_order_sms_success),
									Toast.LENGTH_LONG);
							finalAuthManager.requestInFlight = false;
						} else if (type != 1) {
							finalAuthManager.requestInFlight = false;
						}
						// Status 2 queries the URL list with "1" and, if info is present, hands it
						// to startDownload, which sends the final code to the page.
						if (status == 2) {
							videoApi.queryVideoUrl(contentId, "1", new RequestCallback() {

								@Override
								public void onRequestSuccess(int statusCode, Object result) {
									handleVideoInfo(statusCode,
											(ResponseInfo<VideoUrlInfo>) result);
								}

								@Override
								public void onPreRequest(int statusCode) {
									setLoading(true);
								}

								public void handleVideoInfo(int statusCode,
										ResponseInfo<VideoUrlInfo> responseInfo) {
									setLoading(false);
									dismissLoading();
									if (responseInfo == null) {
										return;
									}
									VideoUrlInfo info = responseInfo.getInfo();
									if (info != null) {
										startDownload(info, format, contentId, thumbnail,
												callBackMethod, bridge);
									}
								}

								@Override
								public void onRequestFail(int statusCode, Response response) {
									// The page gets the failure code before any toast or login
									// screen appears.
									callbackWithResponse(response, callBackMethod, bridge);
									setLoading(false);
									dismissLoading();
									if (917 == response.getCode()
											|| response.getCode() == 998) {// 登录
										VideoDownloadBridge.this.context
												.startActivity(new Intent(
														VideoDownloadBridge.this.context,
														LoginAndRegisterActivity.class));
									} else {
										toast.show(response.getMsg(), Toast.LENGTH_SHORT);
									}
								}
							});
						}
					}
				}, null);
	}

	/**
	 * A null response sends nothing. For example, code 917 with msg "x" posts
	 * javascript:cb('{"code":917,"msg":"x"}').
	 */
	public void callbackWithResponse(Response response, String callBackMethod, JsBridge bridge) {
		if (response != null) {
			String execute = "javascript:" + callBackMethod + "('"
					+ escapeJsStringLiteral(JsBridge.buildResultJson(response.getCode(), response.getMsg())) + "')";
			if (bridge != null) {
				bridge.postJsResult(execute);
			} else {
				JsBridge.getInstance().postJsResult(execute);
			}
		}

	}

	/**
	 * Unlike callbackWithResponse, this always posts. For example, code 1 with an empty msg posts
	 * javascript:cb('{"code":1,"msg":""}') and logs it first.
	 */
	public void callbackWithCode(int code, String msg, String callBackMethod, JsBridge bridge) {
		String execute = "javascript:" + callBackMethod + "('"
				+ escapeJsStringLiteral(JsBridge.buildResultJson(code, msg)) + "')";
		LogUtil.debug("doH5Callback", "doH5Callback:" + execute);
		if (bridge != null) {
			bridge.postJsResult(execute);
		} else {
			JsBridge.getInstance().postJsResult(execute);
		}
	}

	/**
	 * Escapes the same characters as JsBridge's helper, which is private and cannot be called from
	 * here.
	 */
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

	private void showLoading(Context mContext, String message){
		if(isLoading()){
			loadingDialog = LoadingDialog.show(mContext,"",message);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}

	private void dismissLoading(){
		// The reference is cleared only when the dialog was showing; a dialog that is not showing
		// keeps its reference.
		if(null != loadingDialog && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	// "2": downloaded, "1": downloading, "0": neither
	private String getContentDownloadState(String contentId) {
		// Completed downloads are searched first, so an id present in both lists reports "2". Both
		// searches compare ids with equals, one entry at a time.
		List<Download> completedDownloads = DownloadManager.getInstance().getCompletedDownloads();
		List<Download> downloadingDownloads = DownloadManager.getInstance().getDownloads();
		String status = "";
		for (int i = 0; i < completedDownloads.size(); i++) {
			if (contentId.equals(completedDownloads.get(i).getContentId())) {
				status = "2";
				return status;
			}
		}
		for (int i = 0; i < downloadingDownloads.size(); i++) {
			if (contentId.equals(downloadingDownloads.get(i).getContentId())) {
				status = "1";
				return status;
			}
		}
		status = "0";
		return status;
	}

	private String getApkDownloadState(String apkid, String ver) {
		List<Download> completedDownloads = DownloadManager.getInstance().getCompletedDownloads();
		List<Download> downloadingDownloads = DownloadManager.getInstance().getDownloads();
		String status = "";
		// Returns "0" at once only when both apkid and ver are null; otherwise both lists are
		// scanned.
		if (apkid == null && ver == null) {
			status = "0";
			return status;
		}
		for (int i = 0; i < completedDownloads.size(); i++) {
			// Only APK-type entries can match, so SELF-type downloads created by
			// downloadRecommendApp never report a state here.
			if (completedDownloads.get(i).getType() == Download.DownloadType.APK) {
				if (apkid.equals(completedDownloads.get(i).getPackageName())
						&& ver.equals(completedDownloads.get(i).getVersion())) {
					status = "2";
					return status;
				}
			}
		}
		for (int i = 0; i < downloadingDownloads.size(); i++) {
			if (downloadingDownloads.get(i).getType() == Download.DownloadType.APK) {
				if (apkid.equals(downloadingDownloads.get(i).getPackageName())
						&& ver.equals(downloadingDownloads.get(i).getVersion())) {
					status = "1";
					return status;
				}
			}
		}
		status = "0";
		return status;
	}

	public void queryDownloadStatus(String json, JsBridge bridge) {
		// The posted string starts without the javascript: prefix that the callback helpers add.
		String execute = "";
		// Both callback names default to the same value when the page gives none.
		String successCb = "callBackMethodSuccess";
		String errorCb = "callBackMethodSuccess";
		try {
			if (!StringUtils.isEmpty(json)) {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObj = new JSONObject(json);
				String contentIds = jsonObj.getString("contentId");
				if (json.contains("successCb")) {
					successCb = jsonObj.getString("successCb");
				}
				if (json.contains("errorCb")) {
					errorCb = jsonObj.getString("errorCb");
				}
				// Splits on commas with no trimming, so "a, b" looks up " b". For example, "a,b"
				// with a still downloading gives
				// [{"contentId":"a","status":"1"},{"contentId":"b","status":"0"}].
				String[] list = contentIds.split(",");
				for (int i = 0; i < list.length; i++) {
					JSONObject json2 = new JSONObject();
					json2.put("contentId", list[i]);
					json2.put("status", getContentDownloadState(list[i]));
					jsonArray.put(json2);
				}
				execute = execute + successCb + "('" + escapeJsStringLiteral(jsonArray.toString()) + "')";
			} else {
				execute = execute + errorCb + "('" + escapeJsStringLiteral(JsBridge.buildResultJson(-1, "传入参数为空")) + "')";
			}
		} catch (Exception e) {
			// Any parse error, such as a missing contentId, sends code -1 to whichever error
			// callback name is set at that point.
			execute = execute + errorCb + "('" + escapeJsStringLiteral(JsBridge.buildResultJson(-1, "")) + "')";
			e.printStackTrace();
		}
		if (bridge != null) {
			bridge.postJsResult(execute);
		} else {
			JsBridge.getInstance().postJsResult(execute);
		}
	}

	public void queryApkDownloadStatus(String json, JsBridge bridge) {
		String execute = "";
		String successCb = "callBackMethodSuccess";
		String errorCb = "callBackMethodSuccess";
		try {
			if (!StringUtils.isEmpty(json)) {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObj = new JSONObject(json);
				// Each params entry must contain clickParam and the second key read below, or
				// getString throws and the error reply is sent.
				JSONArray params = jsonObj.getJSONArray("params");
				if (json.contains("successCb")) {
					successCb = jsonObj.getString("successCb");
				}
				if (json.contains("errorCb")) {
					errorCb = jsonObj.getString("errorCb");
				}
				// Each entry's two values are copied into the result and passed to
				// getApkDownloadState as the package name and the version.
				for (int i = 0; i < params.length(); i++) {
					JSONObject json2 = new JSONObject();
					json2.put("clickParam", params.getJSONObject(i).getString("clickParam"));
					json2.put("", params.getJSONObject(i).getString(""));
					json2.put(
							"status",
							getApkDownloadState(
									params.getJSONObject(i).getString("clickParam"), params
											.getJSONObject(i).getString("")));
					jsonArray.put(json2);
				}
				execute = execute + successCb + "('" + escapeJsStringLiteral(jsonArray.toString()) + "')";
			} else {
				execute = execute + errorCb + "('" + escapeJsStringLiteral(JsBridge.buildResultJson(-1, "传入参数为空")) + "')";
			}
		} catch (Exception e) {
			execute = execute + errorCb + "('" + escapeJsStringLiteral(JsBridge.buildResultJson(-1, "")) + "')";
			e.printStackTrace();
		}
		if (bridge != null) {
			bridge.postJsResult(execute);
		} else {
			JsBridge.getInstance().postJsResult(execute);
		}
	}

	public void downloadRecommendApp(Context context, String json, String sourceUrl, JsBridge bridge) {
		// The value is stored on the singleton and also used below as the name of the JavaScript
		// callback.
		this.sourceUrl = sourceUrl;
		try {
			RecommendData data = ResponseParser.getInstance().parseAs(json, RecommendData.class);
			Download download = new Download();
			String selfPackageName = context.getPackageName();
			// Package names are compared without regard to case, and a match marks the download as
			// SELF instead of APK.
			if (selfPackageName.equalsIgnoreCase(data.getClickParam())) {
				download.setType(Download.DownloadType.SELF);
			} else {
				download.setType(Download.DownloadType.APK);
			}
			// The toasts only tell the user that the app is downloading or already downloaded.
			// Setup continues in both cases, and the notifier check decides whether anything
			// starts.
			String state = getApkDownloadState(data.getClickParam(), data.getVer());
			if (("1").equals(state)) {
				new MessageToast(context).show(context.getString(R.string.start_download_toast),
						Toast.LENGTH_SHORT);
			} else if (("2").equals(state)) {
				new MessageToast(context).show(context.getString(R.string.start_game),
						Toast.LENGTH_SHORT);
			}
			download.setPackageName(data.getClickParam());
			download.setThumbnail(data.getCover());
			download.setTitle(data.getAppname());
			download.setUrl(data.getPath());
			download.setVersion(data.getVer());
			DownloadNotifier notifier = DownloadNotifier.getInstance();
			// A download starts only when no notification exists for this package and version.
			// Otherwise nothing starts and no reply is sent.
			if (!notifier.hasNotificationFor(data.getClickParam(), data.getVer())) {
				// 只在没有DownloadNotification情况下才重新启动下载
				notifier.startDownloadNotification(data.getAppname(), data.getClickParam(),
						data.getVer());
				// The notifier is removed as a general listener before the start call and added
				// back afterwards. It is attached to the download itself, and the returned task is
				// fed to it once.
				DownloadManager.getInstance().removeListener(notifier);
				download.setOnNotificationChangeListener(notifier);
				Download taskRef = DownloadManager.getInstance().startDownload(null, download,
						true, true, false);
				if (taskRef != null) {
					notifier.onDownloadChanged(taskRef);
				}
				DownloadManager.getInstance().addListener(notifier);
				// Code 0 is sent as soon as the start call returns, even when it returned null.
				callbackWithCode(0, "", sourceUrl, bridge);
			}
		} catch (Exception e) {
			// Parse or start errors are only printed; the page gets no reply.
			e.printStackTrace();
		}
	}

}
