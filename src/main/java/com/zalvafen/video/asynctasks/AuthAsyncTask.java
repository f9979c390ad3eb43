/*
 * Runs a content authorization request off the UI thread and turns the server's answer into the
 * next screen or task. Callers pack contentId, productId, ptype and an auth_action into a Bundle
 * and start the task through the static or instance helpers. onPreExecute gates the run on a free
 * live ID, a cached free product or a login check. doInBackground calls the auth endpoint and
 * writes statusCode, msg, orderType, ccg and a reordered product list back into that same Bundle,
 * and onPostExecute branches on the status code. A download action chains into GetDownloadInfoTask
 * with the stored listener, and other actions chain into GetVideoInfoAsyncTask.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.MyOrderActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.AuthProductEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;

public class AuthAsyncTask extends AsyncTask<Bundle, Integer, Bundle> {
	private static final String TAG = AuthAsyncTask.class.getSimpleName();
	private Context context;
	private String freeLiveId, freePid;
	private String video_resolution;
	/** 免费标识 */
	private String freeFlag;
	/**
	 * Static, so the flag is shared by every instance; the download helpers set it and
	 * onPreExecute clears it once the gate passes.
	 */
	private static boolean downloadButtonClicked = false;

	public void setmOnCancelProgressDialog(OnCancelProgressDialog mOnCancelProgressDialog) {
		this.mOnCancelProgressDialog = mOnCancelProgressDialog;
	}
	
	public void setOnGetDownloadInfo(
			GetDownloadInfoTask.OnGetDownloadInfo mOnGetDownloadInfo) {
		this.mOnGetDownloadInfo = mOnGetDownloadInfo;
		LogUtil.info("mOnGetDownloadInfo", "Auth="+(this.mOnGetDownloadInfo==null));
	}

	/**
	 * Builds a new task from the context only, so that task gets no download-info or
	 * progress-dialog listener.
	 */
	public static void DownloadAuthShowDialog(Context context, String productid, String contentid, String title,boolean isCLicked) {
		downloadButtonClicked = isCLicked;
		Bundle b = new Bundle();
		b.putString("productId", productid);
		b.putString("contentId", contentid);
		b.putString("title", title);
		b.putString("ptype", "1");

		b.putString("auth_action", "download_video");
		new AuthAsyncTask(context).execute(b);
	}
	
	/**
	 * Sends the same download request plus indexid and optional. It copies this instance's
	 * resolution and both listeners onto a fresh task, so set the listeners on this instance
	 * before calling; this method does not execute this instance itself.
	 */
	public void DownloadAuthShowDialog(Context context, String productid, String contentid, String title,boolean isCLicked,
			String optional, String idTag) {
		downloadButtonClicked = isCLicked;
		this.context = context;
		Bundle b = new Bundle();
		b.putString("productId", productid);
		b.putString("contentId", contentid);
		b.putString("title", title);
		b.putString("indexid", idTag);
		b.putString("optional", optional);
		b.putString("ptype", "1");
		
		b.putString("auth_action", "download_video");
		AuthAsyncTask task = new AuthAsyncTask(context,video_resolution);
		task.setOnGetDownloadInfo(mOnGetDownloadInfo);
		task.setmOnCancelProgressDialog(mOnCancelProgressDialog);
		task.execute(b);
	}
	
	public void setDownLoadButtonCLicked(boolean b) {
	  downloadButtonClicked = b;
	}
	
	public static void PlayAuth(Context context, Bundle b) {
		LogUtil.debug(TAG, b.toString());
		new AuthAsyncTask(context).execute(b);
	}
	
	public static void PlayAuth(Context context, Bundle b,String video_resolution,String freeflag) {
		LogUtil.debug(TAG, b.toString());
		new AuthAsyncTask(context,video_resolution,freeflag).execute(b);
	}
   
	
	
	public AuthAsyncTask(Context context,String video_resolution) {
		this.context = context;
		this.video_resolution = video_resolution;
	}

	public AuthAsyncTask(Context context) {
		this.context = context;
	}

	/**
	 * 其他终端去鉴权
	 * 
	 * @param context
	 * @param freeLiveId
	 *            其他终端直播的关联ID
	 * @param freePid
	 *            免费包id
	 */
	public AuthAsyncTask(Context context, String freeLiveId, String freePid) {
		this.context = context;
		this.freeLiveId = freeLiveId;
		this.freePid = freePid;
	}

	public void setFreeLiveIdOrPid(String freeLiveId, String freePid) {
		this.freeLiveId = freeLiveId;
		this.freePid = freePid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The task proceeds when a free live ID is set, when freePid maps to a cached free
		// product, or when CommonUtils.requireLogin returns true; otherwise cancel(true) stops the
		// task, and onPostExecute is not delivered.
		if (!TextUtils.isEmpty(freeLiveId)
				|| AppState.getInstance().getFreeProductMap().get(freePid) != null
				|| CommonUtils.requireLogin(context)) {
			if (downloadButtonClicked) {
				downloadButtonClicked = false;
			}

		} else {
			cancel(true);
		}

	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle bundle = null;
		// The incoming Bundle is reused as the result, so every key the caller put in
		// (auth_action, ptype, indexid and so on) is still there for onPostExecute.
		if (params != null && params.length > 0) {
			bundle = params[0];
		}
		if (bundle != null) {
			freeFlag = bundle.getString("freeflag");
			if (bundle.getString("contentId") != null) {
				String contentId = bundle.getString("contentId");
				String productId = bundle.getString("productId");
				if (bundle.containsKey("optional")) {
					bundle.getString("optional");
				}
				String freeliveId = bundle.getString("freeliveId");
				LogUtil.verbose(TAG, " contentId = " + contentId);
				LogUtil.verbose(TAG, " freeLiveid = " + freeliveId);
				LogUtil.verbose(TAG, " productId = " + productId);
				try {

					String jsonResult = "";

					// Only ptype "3" forwards the freeliveId to the auth call; every other ptype,
					// including a missing one, sends an empty string in its place.
					if (bundle.getString("ptype") != null && bundle.getString("ptype").equals("3")) {
						jsonResult = new HttpActions2(context).authWithFreeFlag(context, contentId, productId,
								bundle.getString("freeflag"), freeliveId,bundle.getString("recommendid"));
					}else{
						jsonResult = new HttpActions2(context).authWithFreeFlag(context, contentId, productId,
								bundle.getString("freeflag"), "",bundle.getString("recommendid"));
					}
					LogUtil.verbose(TAG, "AuthInfo = " + jsonResult);
					if (!TextUtils.isEmpty(jsonResult)) {
						ResponseParser p = ResponseParser.getInstance();
						AuthProductEntity result = p.parseAuthProduct(jsonResult);
						ArrayList<AuthProductEntity.AuthProductInfo> productList = new ArrayList<AuthProductEntity.AuthProductInfo>();
						if (result.getProducts() != null) {
							productList.addAll(result.getProducts());
							LogUtil.verbose(TAG, " result.getProducts() = " + result.getProducts().toString());
						} else {
							LogUtil.verbose(TAG, " result.getProducts() = NULL");
						}
						if (result.getCcg() != null) {
							bundle.putParcelable("ccg", result.getCcg());
							LogUtil.verbose(TAG, " result.getCcg().getIntroduce() = " + result.getCcg().getIntroduce());
						} else {
							LogUtil.verbose(TAG, " result.getCcg() = NULL");
						}

						// Failures raised as ApiException write the same statusCode and msg keys
						// below, so onPostExecute handles server errors and request errors through
						// one path.
						bundle.putInt("statusCode", result.getCode());
						bundle.putString("msg", TextUtils.isEmpty(result.getMsg()) ? "" : result.getMsg());
						bundle.putInt("orderType", result.getOrderType());
						if (productList != null) {
							// Only the first product with purchase type "0" moves to index 0. The
							// break right after the list changes stops the for-each iterator
							// before it can throw ConcurrentModificationException. Example: [A
							// type 1, B type 0, C type 0] becomes [B, A, C].
							for(AuthProductEntity.AuthProductInfo info : productList){
								if ("0".equals(info.getPurchaseType())) {
									//将购买类型为0的产品放到最前
									productList.remove(info);
									productList.add(0, info);
									break;
								}
							}
							bundle.putParcelableArrayList("AuthProductList", productList);
							//取产品1000000095或购买类型为0的产品的消费确认码
							for(AuthProductEntity.AuthProductInfo info : productList){
								if("1000000095".equals(info.getProductID())){
									bundle.putInt("secondConfirm", info.getSecondConfirm());
									break;
								}else if("0".equals(info.getPurchaseType())){
									bundle.putInt("secondConfirm", info.getSecondConfirm());
									break;
								}
							}
							
						}
					}
					else {
						// An empty response cancels the task, so neither an error message nor a
						// follow-up screen is shown.
						cancel(true);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					bundle.putInt("statusCode", e.getCode());
					bundle.putString("msg", e.getMessage());
				}
			} else {
				// Without a contentId no request is made, and the error key makes onPostExecute
				// show this text and stop.
				bundle.putString("error", context.getString(R.string.contentidnull));
			}
		}

		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {

		super.onPostExecute(result);
		onCancelled();
		// The progress listener is notified before any branching, so the caller's dialog closes on
		// every outcome that reaches onPostExecute.
		cancelProgressDialog();
		if (result == null) {
			new MessageToast(context).show(context.getString(R.string.dialog_title_error),
					context.getString(R.string.resultnull), null, null);
			onCancelled();
			return;
		}
		if (result.containsKey("error") && !TextUtils.isEmpty(result.getString("error"))) {
			new MessageToast(context).show(context.getString(R.string.dialog_title_error), result.getString("error"), null,
					null);
			onCancelled();
			return;
		}
		LogUtil.verbose(TAG, " code = " + result.getInt("statusCode"));
		LogUtil.verbose(TAG, " msg = " + result.getString("msg"));
		// Codes other than 0 and 136 are failures: 926 shows the generic network warning, and any
		// other code shows msg with the code appended, e.g. "msg(917)". A missing statusCode skips
		// this branch, and getInt then returns 0, so that bundle takes the success path.
		if (result.containsKey("statusCode") && result.getInt("statusCode") != 136
				&& result.getInt("statusCode") != 0) {
			if (926 == result.getInt("statusCode")) {
				new MessageToast(context).show(context.getString(R.string.dialog_title_error),
						context.getString(R.string.net_error_warning), null, null);
			} else {
				new MessageToast(context).show(context.getString(R.string.dialog_title_error), result.getString("msg")
						+ "(" + result.getInt("statusCode") + ")", null, new MessageToast.DialogButtonListener() {

					@Override
					public void btnRightClickListener(View v) {

					}

					@Override
					public void btnNeutralClickListener(View v) {

					}

					@Override
					public void btnLeftClickListener(View v) {
						LogUtil.info(TAG, "result_code__" + result.getInt("statusCode"));
						// Only codes 917 and 30902 open the login screen when the left button is
						// pressed, with the auth bundle as extras; other codes do nothing more.
						if (result.getInt("statusCode") == 917
								|| result.getInt("statusCode") == 30902) {
							boolean isLive;
							if (context instanceof LiveInteractActivity) {
								isLive = true;
							} else {
								isLive = false;
							}
							if (context instanceof VideoDetailNewActivity) {
								((VideoDetailNewActivity) context).loginRequired = true;
							}
							Intent intent = new Intent(context, LoginAndRegisterActivity.class);
							intent.putExtras(result);
							try {
								// The status keys are removed from the shared bundle after it is
								// put on the intent. The catch-all lets the login screen still
								// start if removal throws.
								result.remove("statusCode");
								result.remove("msg");
								result.remove("orderType");
								result.remove("AuthProductList");
								result.remove("error");

							} catch (Exception e) {
								e.printStackTrace();
							}
							context.startActivity(intent);
						}
					}

					@Override
					public void btnCloseClickListener(View v) {

					}
				});
			}
			onCancelled();
			return;
		} else {
			// Code 136 routes on secondConfirm. A value of 1 hands the bundle to a
			// LiveInteractActivity host and does nothing for other hosts. A value of 0, which is
			// also what a missing key reads as, opens MyOrderActivity with the bundle. Any other
			// value starts nothing.
			if (result.getInt("statusCode") == 136) {
				int secondConfirm = result.getInt("secondConfirm");
				if (secondConfirm == 1) {
					if (LiveInteractActivity.class.isInstance(context)) {
						((LiveInteractActivity) context).handleAuthBundle(result);
					} else if (VideoDetailNewActivity.class.isInstance(context)) {
					}
					onCancelled();
				} else if (secondConfirm == 0) {
					// 0 表示跳转到我的订单页面进行二键确认
					Intent intent = new Intent(context, MyOrderActivity.class);
					// The static field is set before startActivity, so it already holds the
					// caller's context when the new activity starts.
					MyOrderActivity.appContext = context;
					intent.putExtras(result);
					context.startActivity(intent);
					onCancelled();
				}

			} else {
				LogUtil.debug(TAG, "Auth success");

				// A success without an auth_action key starts no follow-up task.
				if (result.containsKey("auth_action")) {
					if ("download_video".equals(result.getString("auth_action"))) {
						// Only contentId, ptype, optional and indexid go to the download-info
						// task; the auth results do not.
						Bundle b = new Bundle();
						b.putString("contentId", result.getString("contentId"));
						b.putString("ptype", result.getString("ptype"));
						b.putString("optional", result.getString("optional"));
						if (result.containsKey("indexid")) {
							// The download overload stores "indexid" as a String, and
							// GetDownloadInfoTask reads it as a String.
							b.putString("indexid", result.getString("indexid"));
						}
						GetDownloadInfoTask task = new GetDownloadInfoTask(context);
						task.setOnGetDownloadInfo(mOnGetDownloadInfo);
						task.execute(b);
						onCancelled();
					} else {
						// When both the bundle's freeliveId and this task's freePid are empty, the
						// plain constructor is used; if either is set, both are forwarded.
						if (TextUtils.isEmpty(result.getString("freeliveId")) && TextUtils.isEmpty(freePid)) {
							new GetVideoInfoAsyncTask(context).execute(result);
						} else {
							new GetVideoInfoAsyncTask(context, result.getString("freeliveId"), freePid).execute(result);
						}
					}
				}
			}

		}
	}

	/**
	 * Only logs. onPostExecute also calls it directly, which has no effect beyond the log line.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

		LogUtil.info(TAG, "--> onCancelled");
	}

	private void cancelProgressDialog() {
		if (mOnCancelProgressDialog != null) {
			mOnCancelProgressDialog.cancelProgressDialog();
		}
	}

	/**
	 * Set only through setmOnCancelProgressDialog; tasks built by the static helpers leave it
	 * null, and cancelProgressDialog then does nothing.
	 */
	private OnCancelProgressDialog mOnCancelProgressDialog;

	public interface OnCancelProgressDialog {
		public void cancelProgressDialog();
	}
	
	/**
	 * 下载信息的回调接口
	 */
	private GetDownloadInfoTask.OnGetDownloadInfo mOnGetDownloadInfo;
	
}
