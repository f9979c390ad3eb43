/*
 * Fetches the play information for one video in the background and then either reports an error or
 * opens the screen that plays it. A Bundle passed to execute supplies the request keys.
 * doInBackground calls HttpActions2.getPlayInfo, parses the reply into a
 * BaseGateWayInterfaceEntity of VideoPlayInfo, and writes the streams, plot aspects, ads, head and
 * tail times, history position, title, length and tags back into that same Bundle. onPostExecute
 * reads "error" and "code" from it, or routes on the caller's "auth_action" key. The title,
 * contentId and productId fields are set in doInBackground and read again in onPostExecute, so the
 * two phases share state through the task instance.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.PushActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.view.MessageToast;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Get all video play information.
 */
@Deprecated
public class GetVideoInfoAsyncTask extends AsyncTask<Bundle, String, Bundle> {

	private static final String TAG = GetVideoInfoAsyncTask.class.getSimpleName();
	private Context context;
	private String title;
	private String contentId;
	private String productId;
	private String pid;
	private String freeLiveId;
	/**
	 * Set to true once the input carries a "pId" key; it then decides whether that pid or an empty
	 * string goes into the "32" requests.
	 */
	private boolean flag = false;

	public GetVideoInfoAsyncTask(Context context) {
		this.context = context;
	}

	/**
	 * freeLiveId and pid are only read in onPreExecute. With the one-argument constructor both
	 * stay null, so the login check runs against a null pid.
	 */
	public GetVideoInfoAsyncTask(Context context, String freeLiveId, String pid) {
		this.context = context;
		this.freeLiveId = freeLiveId;
		this.pid = pid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The login prompt is shown only when there is no freeLiveId and the free-product map has
		// no entry for pid.
		NetworkUtil.showMobileWarning(context, 2);
		if (TextUtils.isEmpty(freeLiveId)) {
			if (AppState.getInstance().getFreeProductMap().get(pid) == null) {
				CommonUtils.requireLogin(context);
			}
		}
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		// The caller's Bundle is filled in place and returned, so input keys such as
		// "auth_action", "indexid" and "recommendid" are still present in onPostExecute.
		Bundle data = params[0];
		this.title = data.getString("title");
		this.contentId = data.getString("contentId");
		this.productId = data.getString("productId");
		String parentContentid = data.getString("parentContentid");
		String json;

		// A missing ptype becomes "1", which is also the only type for which getHistoryPlayTime
		// queries the server.
		String ptype = data.getString("ptype");
		if (TextUtils.isEmpty(ptype)) {
			ptype = "1";
		}

		String freeflag = data.getString("freeflag");

		String tempPid = "";
		if (data.containsKey("pId")) {
			flag = true;
			tempPid = data.getString("pId");
		}

		LogUtil.verbose(TAG, "contentId = " + contentId + ", playType = "
				+ ptype + ", pid = " + tempPid);
		// An empty contentId skips the network entirely; the returned code is -1 and an error text
		// is set, so onPostExecute shows the error dialog.
		if (TextUtils.isEmpty(contentId)) {
			data.putInt("code", -1);
			data.putString("error", "contentId为空");
			return data;
		}
		try {
			HttpActions2 httpsOperate = new HttpActions2(context);
			// Both push cases make the same calls. They first request with "1" and freeflag, and
			// repeat with "32" and recommendid only when hasCode112 reports that code. A push with
			// a six-character contentId needs push_type 1, and Bundle.getInt gives 0 when that key
			// is absent. Every other case sends "32" directly.
			if (contentId.length() == 6
					&& "push".equals(data.getString("auth_action"))
					&& 1 == data.getInt("push_type")) {
				// 推送播放点播
				json = httpsOperate.getPlayInfo(context, ptype, tempPid,
						contentId, "1",
						freeflag);

				if (ResponseParser.getInstance().hasCode112(json)) {
					if (flag) {
						json = httpsOperate.getPlayInfo(context, ptype,
								tempPid, contentId,
								"32", data
										.getString("recommendid"));
					} else {
						json = httpsOperate.getPlayInfo(context, ptype, "",
								contentId,
								"32", data
										.getString("recommendid"));
					}
				}
			} else if ("push".equals(data.getString("auth_action"))
					&& !data.containsKey("isPushMobileUrl")) {
				// 推送播放回看
				json = httpsOperate.getPlayInfo(context, ptype, tempPid,
						contentId, "1",
						freeflag);

				if (ResponseParser.getInstance().hasCode112(json)) {
					if (flag) {
						json = httpsOperate.getPlayInfo(context, ptype,
								tempPid, contentId,
								"32", data
										.getString("recommendid"));
					} else {
						json = httpsOperate.getPlayInfo(context, ptype, "",
								contentId,
								"32", data
										.getString("recommendid"));
					}
				}
			} else {
				if (flag) {
					json = httpsOperate.getPlayInfo(context, ptype, tempPid,
							contentId, "32",
							data.getString("recommendid"));
				} else {
					json = httpsOperate.getPlayInfo(context, ptype, "",
							contentId, "32",
							data.getString("recommendid"));
				}
			}

			LogUtil.debug(TAG, "json = " + json);
			Type videoPlayInfoEntityType = (new TypeToken<BaseGateWayInterfaceEntity<VideoPlayInfo>>() {
			}).getType();
			// Only ApiException is caught below, so any parse or network failure reported that way
			// ends up as "code" plus "error" in the Bundle.
			BaseGateWayInterfaceEntity<VideoPlayInfo> videoPlayInfoEntity = (BaseGateWayInterfaceEntity<VideoPlayInfo>) ResponseParser
					.getInstance().parseTypedNoCheck(json,
							videoPlayInfoEntityType);
			LogUtil.debug(TAG, "videoPlayInfoEntity : "
					+ videoPlayInfoEntity.toString());
			// "code" is stored before the nested checks, so every outcome carries it next to the
			// "error" text that onPostExecute tests.
			data.putInt("code", videoPlayInfoEntity.getCode());

			// Success needs all three checks: code 0, no play limit and at least one video.
			// Otherwise "error" comes from the missing-info string, the play-limit description or
			// the gateway message, in that order of checks.
			if (videoPlayInfoEntity.getCode() == 0) {
				if (!videoPlayInfoEntity.getInfo().isPlayLimit()) {
					if (videoPlayInfoEntity.getInfo().getVideos() != null
							&& videoPlayInfoEntity.getInfo().getVideos().length > 0) {
						// VideoPlayArray
						data.putParcelableArray("VideoPlayArray",
								videoPlayInfoEntity.getInfo().getVideos());
						// VideoPlotAspectArray
						data.putParcelableArray("VideoPlotAspectArray",
								videoPlayInfoEntity.getInfo().getPlotAspects());
						// VideoAdArray
						data.putParcelableArray("adInfo", videoPlayInfoEntity
								.getInfo().getAd());
						// 片头片尾时间
						if (videoPlayInfoEntity.getInfo().getViewPoints().length > 0) {
							// View points named "headtime" or "tailtime" fill headTime and
							// tailTime; a later point with the same name overwrites an earlier
							// one, and other names are ignored.
							for (int i = 0; i < videoPlayInfoEntity.getInfo()
									.getViewPoints().length; i++) {
								if (videoPlayInfoEntity.getInfo()
										.getViewPoints()[i].getName().equals(
												"headtime")) {
									data.putInt(
											"headTime",
											videoPlayInfoEntity.getInfo()
													.getViewPoints()[i]
													.getTimePoint());
								} else if (videoPlayInfoEntity.getInfo()
										.getViewPoints()[i].getName().equals(
												"tailtime")) {
									data.putInt(
											"tailTime",
											videoPlayInfoEntity.getInfo()
													.getViewPoints()[i]
													.getTimePoint());
								}
							}
						}
						// HistoryplayTime
						if (parentContentid != null) {
							int playTime = getHistoryPlayTime(httpsOperate,
									ptype, contentId, parentContentid, data
											.getInt("indexid"));
							data.putInt("playTime", playTime);
						}
						// This replaces the caller's "title" with the server title, while the
						// title field keeps the requested one.
						data.putString("title", videoPlayInfoEntity.getInfo()
								.getTitle());
						// The length comes from the first stream only; the non-empty check above
						// guarantees that index 0 exists.
						data.putInt("length", videoPlayInfoEntity.getInfo()
								.getVideos()[0].getLength());
						if (!TextUtils.isEmpty(tempPid)) {
							data.putString("pId", tempPid);
						}

						// 标签获取
						data.putString("tags",videoPlayInfoEntity.getInfo()
								.getTags());
						data.putString("ptype", ptype);

					} else {
						data.putString("error",
								context.getString(R.string.miss_video_play_info));
					}
				} else {
					data.putString("error", videoPlayInfoEntity.getInfo()
							.getPlayLimitDesc());
				}
			} else {
				data.putString("error", videoPlayInfoEntity.getMsg());
			}
		} catch (ApiException e) {
			data.putInt("code", e.getCode());
			data.putString("error", e.getMessage());
		}
		return data;
	}

	/**
	 * Returns the first history entry's playedtime multiplied by 1000, so a stored 95 gives 95000.
	 * The result is 0 for any ptype other than "1", for an empty list, or when any exception is
	 * thrown, because the catch swallows every failure.
	 */
	public int getHistoryPlayTime(HttpActions2 httpsOperate, String playType,
			String contentId, String parentContentid, int indexid) {
		int playedTime = 0;
		if ("1".equals(playType)) {
			try {
				String str = httpsOperate.addPlayedTime(context, playType,
						contentId, parentContentid, indexid);
				LogUtil.verbose(TAG, "str = " + str);

				Type historyTimeType = new TypeToken<HistoryTimeEntity<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>>() {
				}.getType();
				HistoryTimeEntity<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> historyTimeEntity = (HistoryTimeEntity<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>) ResponseParser
						.getInstance().parseTypedNoCheck(str, historyTimeType);
				LogUtil.verbose(TAG, "getHistoryPlayTime = "
						+ historyTimeEntity.toString());
				if (historyTimeEntity.getInfo().size() > 0) {
					playedTime = historyTimeEntity.getInfo().get(0)
							.getPlayedtime() * 1000;
				}
			} catch (Exception e) {
			}
		}
		return playedTime;
	}

	/**
	 * Any "error" key aborts routing. The dialog is skipped for code 926, and onCancelled is then
	 * called directly, which only logs here.
	 */
	@Override
	protected void onPostExecute(final Bundle result) {
		super.onPostExecute(result);

		if (result == null) {
			return;
		}

		if (result.containsKey("error")) {
			if (926 != result.getInt("code")) {
				MessageToast messageToast = new MessageToast(context);
				messageToast.show(context
						.getString(R.string.dialog_title_error), result
						.getString("error"), context.getString(R.string.ok),
						new MessageToast.DialogButtonListener() {
							public void btnLeftClickListener(View v) {
								// The OK button acts on the code. 917 or 30902 opens the login
								// screen, and 136 with secondConfirm 1 hands the Bundle to
								// LiveInteractActivity.handleAuthBundle. The missing-info case
								// matches the error text against the same resource string
								// doInBackground stored, and asks the current activity to reopen
								// with null.
								if (result.getInt("code") == 917
										|| result.getInt("code") == 30902) {
									Intent intent = new Intent(context,
											LoginAndRegisterActivity.class);
									context.startActivity(intent);
								}
								if (result.getInt("code") == 136) {
									int secondConfirm = result
											.getInt("secondConfirm");
									if (secondConfirm == 1) {
										if (LiveInteractActivity.class
												.isInstance(context)) {
											((LiveInteractActivity) context)
													.handleAuthBundle(result);
										} else if (VideoDetailNewActivity.class
												.isInstance(context)) {

										}
										onCancelled();
									} else if (secondConfirm == 0) {
										onCancelled();
									}
								}
								// 缺少播放信息时重新进入切换目录
								if (result
										.getString("error")
										.equals(context.getString(R.string.miss_video_play_info))) {
									if (context instanceof LiveInteractActivity) {
										((LiveInteractActivity) context)
												.handleNewIntent(null);
									}
									if (context instanceof VideoDetailNewActivity) {
										((VideoDetailNewActivity) context)
												.openPlayerWithArgs(null);
									}
								}
							}

							public void btnRightClickListener(View v) {
							}

							public void btnCloseClickListener(View v) {
							}

							@Override
							public void btnNeutralClickListener(View v) {
							}
						});
			}
			onCancelled();
			return;
		}

		// Routing needs "auth_action" from the caller's Bundle; without it a successful result
		// opens nothing.
		if (result.containsKey("auth_action")) {
			VideoPlayInfo.VideoPlay[] videoPlays = (VideoPlayInfo.VideoPlay[]) result
					.getParcelableArray("VideoPlayArray");
			if ("play_video".equals(result
					.getString("auth_action"))) {
				String ptype = TextUtils.isEmpty(result.getString("ptype")) ? "1"
						: result.getString("ptype");
				// ptype "1" launches VideoDetailNewActivity unless the context already is one, in
				// which case nothing is started. Other types go to LiveInteractActivity, reusing
				// it through playIntent when it is the context.
				if ("1".equals(ptype)) {
					Intent intent = new Intent();
					intent.putExtras(result);
					if (!VideoDetailNewActivity.class.isInstance(context)) {
						intent.setClass(context, VideoDetailNewActivity.class);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					Bundle bundle = result;
					intent.putExtras(bundle);
					if (LiveInteractActivity.class.isInstance(context)) {
						((LiveInteractActivity) context).playIntent(intent);
					} else {
						intent.setClass(context, LiveInteractActivity.class);
						context.startActivity(intent);
					}
				}
			} else if ("download_video".equals(result
					.getString("auth_action"))) {
			} else if ("comment_play_video"
					.equals(result.getString("auth_action"))) {
				// 播放评论中的视频
				Intent intent = new Intent();
				// bundle is the same object as result, so these puts mostly rewrite existing
				// values. The exception is "title", which becomes the requested title from the
				// field instead of the server title.
				Bundle bundle = result;
				bundle.putInt("playTime", result.getInt("playTime"));
				bundle.putString("ptype", result.getString("ptype"));
				bundle.putString("contentId", result.getString("contentId"));
				bundle.putParcelableArray("VideoPlayArray", videoPlays);
				bundle.putString("liveName", result.getString("liveName"));
				bundle.putString("title", title);
				intent.putExtras(bundle);
				if (LiveInteractActivity.class.isInstance(context)) {
					((LiveInteractActivity) context).playIntent(intent);
				} else {
					intent.setClass(context, LiveInteractActivity.class);
					context.startActivity(intent);
				}
			} else if ("push".equals(result.getString("auth_action"))) {
				// The whole result is nested under "video_infos". contentId and productId come
				// from the task fields and are also written to static AppConfig fields before
				// PushActivity starts.
				Intent intent = new Intent(context,
						PushActivity.class);
				intent.putExtra("video_infos", result);
				AppConfig.skinVersionA = contentId;
				AppConfig.skinVersionB = productId;
				intent.putExtra("contentId", contentId);
				intent.putExtra("productId", productId);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		LogUtil.info(TAG, "--> onCancelled");
	}

}
