/*
 * Receives calls from web page JavaScript, each named by an action string with a JSON request, and
 * turns them into native work such as login state, device details, downloads, payments, reminders,
 * clipboard, screen launches and watch-list requests. invokeJsApi first records the callback
 * function names found in the request, then dispatches on the action, case-insensitively, to one
 * private handler. Most handlers reply by building a "javascript:callback('json')" string and
 * passing it to JsBridge.postJsResult. Handlers that need an activity check the Context given at
 * construction and do nothing when it is of another type. Request-driven network calls capture the
 * callback name when they start, so replies still reach the page function that asked.
 */
package com.zalvafen.video.bridge;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.fawatch.FawatchApiImpl;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.CheckJsActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.ShakeShakeActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.FawatchStatusBean;
import com.zalvafen.video.beans.JsObject;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.ShareInfo;
import com.zalvafen.video.callback.ControlsVisibilityListener;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.jsauth.InvokePayHandler;
import com.zalvafen.video.jsauth.JsAuthPay;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.SuccessDialog;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.MessageToast;
import com.wbtech.bi.BiAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is only the type of the payload that the (Context, T) constructor wraps in a gateway entity;
 * getAuthData later serializes that entity.
 */
public class ProxyBridge<T> {
    private Context context;
    public Handler mHandler;
    private Bundle mBundle = new Bundle();
    /**
     * These three callback names start as JsBridge's default keys and are overwritten by
     * getCallBackMethod on each request that names its own; a request without such keys reuses
     * whatever the previous request set.
     */
    public String callBackMethodSuccess = JsBridge.SUCCESS_CALLBACK_KEY;
    public String callBackMethodError = JsBridge.ERROR_CALLBACK_KEY;
    public String callBackMethodCancle = JsBridge.CANCEL_CALLBACK_KEY;
    /**
     * Set only by the (Context, T) constructor, with the payload as info and a success status;
     * every other constructor leaves it null.
     */
    private BaseGateWayInterfaceEntity<T> mBaseJsEntity;
    /**
     * User-info object returned to the page; initJsObject fills it at construction and
     * getDataFromAndroid rebuilds it on every call from the current login state.
     */
    private JsObject jsObject;
    /**
     * Only the five-argument constructor assigns these; getDataFromAndroid builds its result from
     * these fields, so the two-argument constructor's values reach only the object made at
     * construction.
     */
    private String activityId, auctionTime, startTime, endTime, preTime;
    /**
     * What SharePlayInfo sends to mHandler: this code for the share dialog, the next one when the
     * current stream is not an m3u8 URL.
     */
    private static final int VIDEO_SHARE_SHAREDIALOG = 111;
    private static final int VIDEO_SHARE_NOTM3U8 = 112;
    /**
     * Given through setOnTVStateListener by the hosting screen; listenTVStatus asks it for the
     * playing state, and changeVideoPlayType hands it the success callback name so it can reply to
     * the page itself.
     */
    public interface TVStateListener {
        boolean isTVPlaying();
        void sendCallback(String callback);
    }
    private TVStateListener onTVStateListener;

    /**
     * All replies to the page go through this bridge; it is the JsBridge singleton unless a
     * DefaultJsBridge is injected.
     */
    private JsBridge jsUtil;
    private static final String TAG = "ProxyBridge";

    /**
     * Kept after invokePay so that yzfCallBack and onDismissProgress can later forward activity
     * results and loading dismissal to the same pay handler.
     */
    private InvokePayHandler mInvokePay;

    public void showLog(String content) {
        LogUtil.debug(TAG, content);
    }

    public void showLog(String tag, String content) {
        LogUtil.debug(tag, content);
    }

    /**
     * With no Context, handlers that use context (dialogs, intents, database, permissions) cannot
     * do their work; only context-free actions apply.
     */
    public ProxyBridge() {
        this.jsUtil = JsBridge.getInstance();
        initJsObject("", "", "", "", "");
    }

    public ProxyBridge(Context context) {
        this.context = context;
        this.jsUtil = JsBridge.getInstance();
        initJsObject("", "", "", "", "");
    }

    public ProxyBridge(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        this.jsUtil = JsBridge.getInstance();
        initJsObject("", "", "", "", "");
    }

    /**
     * A null jsUtil falls back to the shared JsBridge instance, so postJsResult always has a
     * target.
     */
    public ProxyBridge(Context context, Handler handler, DefaultJsBridge jsUtil) {
        this.context = context;
        this.mHandler = handler;
        if (null != jsUtil) {
            this.jsUtil = jsUtil;
        } else {
            this.jsUtil = JsBridge.getInstance();
        }
        initJsObject("", "", "", "", "");
    }

    /**
     * Unlike the other constructors this one does not call initJsObject, so jsObject stays null
     * until getDataFromAndroid builds it.
     */
    public ProxyBridge(Context context, T t) {
        this.jsUtil = JsBridge.getInstance();
        mBaseJsEntity = new BaseGateWayInterfaceEntity<T>();
        mBaseJsEntity.setInfo(t);
        mBaseJsEntity.setSucess();
        this.context = context;
    }

    public ProxyBridge(String activityId, String auctionTime) {
        this.jsUtil = JsBridge.getInstance();
        initJsObject(activityId, auctionTime, "", "", "");
    }

    /**
     * The values are kept both in fields and in the initial JsObject; the fields are what later
     * getDataFromAndroid calls read.
     */
    public ProxyBridge(String activityId, String auctionTime,
                       String actualStartTime, String actualEndTime, String actualTime) {
        this.jsUtil = JsBridge.getInstance();
        this.activityId = activityId;
        this.auctionTime = auctionTime;
        this.startTime = actualStartTime;
        this.endTime = actualEndTime;
        this.preTime = actualTime;

        initJsObject(activityId, auctionTime, actualStartTime, actualEndTime,
                actualTime);
    }

    /**
     * Single entry point for page calls: action picks the handler and req carries its JSON
     * parameters. For example action GET_DEVICE_INFO_API with {"successCb":"onDev"} first stores
     * "onDev" as the success callback, then getDeviceInfo replies with javascript:onDev('{...}').
     */
    @JavascriptInterface
    public void invokeJsApi(String action, String req) {
        showLog("action:" + action + "-->req:" + req);
        // A null action cannot be matched, so a bare error result is posted without a callback
        // wrapper, since no callback name has been read yet.
        if (null == action) {
            jsUtil.postJsResult(JsBridge
                    .buildResultJson(-1, "action为null"));
            return;
        }
        // Must run before dispatch: every handler reads the callback fields this sets. A req that
        // is not JSON only logs the parse error and keeps the previous names.
        getCallBackMethod(req);// 获取回调函数
        if (action.equalsIgnoreCase(JsBridge.GET_USER_INFO_API)) {
            getDataFromAndroid();
        } else if (action.equalsIgnoreCase(JsBridge.GET_DEVICE_INFO_API)) {
            getDeviceInfo();
        } else if (action.equalsIgnoreCase(JsBridge.SET_FULL_SCREEN_API)) {
            // Here req is a bare integer string rather than JSON; a non-numeric value makes
            // parseInt throw out of this method.
            setVPlayerGone(Integer.parseInt(req));
        } else if (action.equalsIgnoreCase(JsBridge.GET_FREE_RIGHT_API)) {
            getAuthData();
        } else if (action.equalsIgnoreCase(JsBridge.GET_SHARE_DIALOG_API)) {
            showSucessDialog(req);
        } else if (action.equalsIgnoreCase(JsBridge.DO_IMAGE_UPLOAD_API)) {
            doUpLoadImage(req);
        } else if (action.equalsIgnoreCase(JsBridge.DO_VIDEO_UPLOAD_API)) {
            doUpLoadVideo(req);
        } else if (action.equalsIgnoreCase(JsBridge.JUMP_TO_CLIENT_API)) {
            toAndroidActivity(req);
        } else if (action.equalsIgnoreCase(JsBridge.INVOKE_PAY_API)) {
            invokePay(req);
        } else if (action.equalsIgnoreCase(JsBridge.COMMON_ORDER_API)) {
            commonOrder(req);
        } else if (action.equalsIgnoreCase(JsBridge.DOWNLOAD_INSIDE_API)) {
            doDownLoadInside(req);
        } else if (action.equalsIgnoreCase(JsBridge.DO_VIDEO_DETAIL_API)) {
            doVideoDetail(req);
        } else if (action.equalsIgnoreCase(JsBridge.COPY_TO_CLIPBOARD_API)) {
            copyToClipboard(req);
        } else if (action.equalsIgnoreCase(JsBridge.SET_ALARM_CLOCK_API)) {
            setAlarm(req);
        } else if (action.equalsIgnoreCase(JsBridge.OPEN_IN_BROWSER_API)) {
            openInBrowser(req);
        } else if (action.equalsIgnoreCase(JsBridge.SET_TOOL_VISABLE_API)) {
            setToolVisable(req);
        } else if (action.equalsIgnoreCase(JsBridge.GO_BACK_HOME_VIEW_API)) {
            goBackHomeView(req);
        } else if (action.equalsIgnoreCase(JsBridge.GET_DETAIL_LOAD_TIME_API)) {
            getDetailLoadTime(req);
        } else if (action.equalsIgnoreCase(JsBridge.SET_SHAKE_STATE_API)) {
            setShakeState(req);
        } else if (action.equalsIgnoreCase(JsBridge.CHECK_APP_INSTALLED_API)) {
            checkAPPInstalled(req);
        } else if (action.equalsIgnoreCase(JsBridge.CONT_DOWNLOAD_API)) {
            downLoadVideo(req);
        } else if (action.equalsIgnoreCase(JsBridge.CONT_DOWNLOAD_STATUS_API)) {
            queryDownloadStatus(req);
        } else if (action.equalsIgnoreCase(JsBridge.CONT_APK_DOWNLOAD_STATUS_API)) {
            queryAPKDownloadStatus(req);
        } else if (action.equalsIgnoreCase(JsBridge.IS_PROGRAM_REMINDED_API)) {
            checkIsSubscribed(req);
        } else if (action.equalsIgnoreCase(JsBridge.PROGRAM_REMIND_API)) {
            addOrCancelSubscribe(req);
        } else if (action.equalsIgnoreCase(JsBridge.ON_VIDEO_COMPLETE_API)) {
            onVideoComplete(req);
        } else if (action.equalsIgnoreCase(JsBridge.LISTEN_TV_API)) {
            changeVideoPlayType(req);
        } else if (action.equalsIgnoreCase(JsBridge.LISTEN_TV_STATUS_API)) {
            listenTVStatus(req);
        } else if (action.equalsIgnoreCase(JsBridge.SET_SHARE_INFO_API)) {
            setShareInfo(req);
        } else if (action.equalsIgnoreCase(JsBridge.SHARE_PLAY_INFO_API)) {
            SharePlayInfo(req);
        } else if (action.equalsIgnoreCase(JsBridge.EVENT_REPORT_API)) {
            recEventReport(req);
        } else if (action.equalsIgnoreCase(JsBridge.SUPPORT_RESOLUTION_LIST_API)) {
            getSupportResolutionList();
        } else if (action.equalsIgnoreCase(JsBridge.ADD_WATCH_EPISODES_API)) {
            addWatchEpisodes(req);
        } else if (action.equalsIgnoreCase(JsBridge.DEL_WATCH_EPISODES_API)) {
            delWatchEpisodes(req);
        } else if (action.equalsIgnoreCase(JsBridge.WATCH_EPISODES_STATUS_API)) {
            getWatchEpisodesStatus(req);
        } else if (action.equalsIgnoreCase(JsBridge.SEND_DANMU_API)) {
            sendDanmu(req);
        } else if (action.equalsIgnoreCase(JsBridge.START_PAY_API)) {
            startPay(req);
        } else if (action.equalsIgnoreCase(JsBridge.ENABLE_FUNCTION_API)) {
            enableFunction(req);
        } else {// 不匹配任何接口
            // Unknown actions get a -1 result, with the unsupported-action text formatted around
            // the action name, sent to the default error callback key rather than any name from
            // the request.
            String msg = StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.unsupport), new Object[]{"action =" + action});
            String result = JsBridge.buildResultJson(-1, msg);
            jsUtil.postJsResult(JsBridge.buildJsCall(JsBridge.ERROR_CALLBACK_KEY, result));
        }
    }
    @JavascriptInterface
    private void listenTVStatus(String req) {
        JSONObject jsonresult = new JSONObject();
        // Success requires both a listener and the literal text "successCb" somewhere in req;
        // lacking either gives code -1.
        if (req.contains("successCb") && null != onTVStateListener) {
            try {
                jsonresult.put("code",0);
                jsonresult.put("msg","成功");
                boolean isTvPlaying = onTVStateListener.isTVPlaying();
                if(isTvPlaying){
                    jsonresult.put("info",1);
                }else{
                    jsonresult.put("info",0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonresult.put("code",-1);
                jsonresult.put("msg","失败信息");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The JSON is inserted between single quotes, so the page receives it as a string
        // argument.
        String javascriptResult = "javascript:" + callBackMethodSuccess + "('" + jsonresult.toString() + "')";
        jsUtil.postJsResult(javascriptResult);
        LogUtil.debug(TAG, "callbackjs:" + javascriptResult);
    }
    @JavascriptInterface
    private void changeVideoPlayType(String req) {
        JSONObject jsonresult = new JSONObject();
        if (req.contains("successCb") && null != onTVStateListener) {
            // Queues an action report with a fixed id and no payload in the shared report manager
            // before the switch is handed over.
            ActionReport actionReport = new ActionReport(447, null);
            ActionReportManager.getInstance().getActionReports().add(actionReport);
            onTVStateListener.sendCallback(callBackMethodSuccess);
        } else {
            try {
                jsonresult.put("code",-1);
                jsonresult.put("msg","失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String javascriptResult = "javascript:" + callBackMethodSuccess + "('" + jsonresult.toString() + "')";
            jsUtil.postJsResult(javascriptResult);
        }
        LogUtil.debug(TAG, "callbackjs:" + callBackMethodSuccess);
    }

    /**
     * Forwards a recommendation click event to the BI agent; it never replies to the page, and
     * malformed JSON is only logged.
     */
    @JavascriptInterface
    public void recEventReport(String req) {
        try {
            JSONObject jsonobject = new JSONObject();
            JSONObject jsonResult = new JSONObject(req);
            String event = jsonResult.optString("event");
            String recEvent = jsonResult.optString("recEvent");
            // acc defaults to 1 when the request omits it or it is not a number.
            int acc = jsonResult.optInt("acc", 1);
            // Reporting needs both a non-empty recEvent and a live top activity, because
            // BiAgent.onEvent takes the activity as its first argument.
            if(!StringUtils.isEmpty(recEvent) && ActivityStack.getInstance().getTopActivity() != null){
                LogUtil.debug("rec_clk2", "recEventData-->"+recEvent);
                BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(),event,recEvent,acc);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    private void setShareInfo(String req) {
        try {

            ShareInfo shareInfo = new Gson().fromJson(req, ShareInfo.class);
            AppState.getInstance().setShareInfo(shareInfo);
            LogUtil.debug(TAG,"shareInfo toString() is %s",shareInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    private void addOrCancelSubscribe(String req) {
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(req);
            MessageDao messageDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
            int otype = jsonobject.getInt("otype");
            if (1 == otype) { // 订阅
                String startTime = jsonobject.getString("startTime");
                String liveId = jsonobject.getString("liveId");
                // Checks the database first so a repeat subscribe returns code 2 instead of
                // scheduling a second reminder.
                boolean isSubScribe = messageDao.isSubscribed(startTime, liveId);
                if (!isSubScribe) {
                    // Subscribing hands the same request to setAlarm, so req must also parse as a
                    // MessageBean there.
                    setAlarm(req);
                } else {
                    String callback = "javascript:" + callBackMethodSuccess + "('" + JsBridge.buildResultJson(2, "重复操作") + "')";
                    jsUtil.postJsResult(callback);
                }
            } else if (2 == otype) { // 取消订阅
                String startTime = jsonobject.getString("startTime");
                boolean isSub = messageDao.isSubscribed(startTime,
                        jsonobject.getString("liveId"));
                if (isSub) {
                    // Cancelling posts the raw request to a NotifyHandler with the cancel code and
                    // zero delay, shows a toast, and only then reports success to the page.
                    Message message = new Message();
                    message.obj = req.toString();
                    message.what = NotifyHandler.MSG_CANCEL_LIVE_BAR;
                    NotifyHandler notifyHandler = new NotifyHandler(context, 0L);
                    notifyHandler.sendMessageDelayed(message, 0);
                    MessageToast toast = new MessageToast(context);
                    toast.show("取消预约", Toast.LENGTH_LONG);
                    String callback = "javascript:" + callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("取消成功") + "')";
                    jsUtil.postJsResult(callback);
                } else {
                    String callback = "javascript:" + callBackMethodSuccess + "('" + JsBridge.buildResultJson(2, "重复操作") + "')";
                    jsUtil.postJsResult(callback);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a non-empty request string as the refresh token in AppState; empty or null input is
     * ignored and nothing is posted back.
     */
    public void onVideoComplete(String req) {
        if (StringUtils.isEmpty(req)) {
            return;
        }
        AppState.getInstance().setRefreshToken(req);
    }

    @JavascriptInterface
    private void checkIsSubscribed(String req) {
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(req);
            JSONArray checklist = jsonobject.getJSONArray("checklist");
            JSONObject temp = new JSONObject();
            JSONObject result = new JSONObject();
            JSONArray playList = new JSONArray();
            for (int i = 0; i < checklist.length(); i++) {
                JSONObject jsonObj = (JSONObject) checklist.get(i);
                String startTime = jsonObj.getString("startTime");
                String liveId = jsonObj.getString("liveId");
                // A new DAO over the shared OpenHelperManager helper is created for each entry.
                MessageDao messageDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
                boolean isSubScribe = messageDao.isSubscribed(startTime, liveId);
                if (isSubScribe) {
                    jsonObj.put("status", 1);
                    showLog("已经预约了");
                } else {
                    jsonObj.put("status", 0);
                    showLog("不好意思还没有预约的");
                }
                playList.put(jsonObj);
            }
            result.put("checkresult", playList);
            temp.put("code", 0);
            temp.put("msg", "ok");
            temp.put("info", result);
            String jsonResult = "javascript:" + callBackMethodSuccess + "('" + temp.toString() + "')";
            jsUtil.postJsResult(jsonResult);
        } catch (JSONException e) {
            // Any entry missing startTime or liveId aborts the whole check, and the page gets one
            // -1 result through the success callback, not partial results.
            e.printStackTrace();
            String msg = "格式解析错误";
            String result = JsBridge.buildResultJson(-1, msg);
            String jsonResult = "javascript:" + callBackMethodSuccess + "('" + result + "')";
            jsUtil.postJsResult(jsonResult);
        }
    }

    /**
     * Passes the request through unchanged to the shake screen; other screens ignore it.
     */
    private void setShakeState(String req) {
        if (context instanceof ShakeShakeActivity) {
            ((ShakeShakeActivity) context).setCallbackState(req);
        }
    }

    private void checkAPPInstalled(String req) {
        // Same shape as checkIsSubscribed: each appList entry is returned with status 1 if its
        // packageName is installed, else 0. Unlike most handlers, failures here go to the error
        // callback.
        try {
            // Null or empty input is answered with a -1 error rather than being parsed.
            if (req != null && !req.equals("")) {
                JSONObject result = new JSONObject();
                JSONObject jsonObject = new JSONObject(req);
                JSONObject info = new JSONObject();
                JSONArray playList = new JSONArray();
                JSONArray appList = jsonObject.getJSONArray("appList");
                for (int i = 0; i < appList.length(); i++) {
                    JSONObject obj = appList.getJSONObject(i);
                    String pkginfo = obj.getString("packageName");
                    boolean isInstalled = CommonUtils.isPackageInstalled(context,
                            pkginfo);
                    if (isInstalled)
                        obj.put("status", 1);
                    else
                        obj.put("status", 0);

                    playList.put(obj);
                }
                info.put("checkResult", playList);
                result.put("code", 0);
                result.put("msg", "ok");
                result.put("info", info);
                String jsonResult = "javascript:" + callBackMethodSuccess + "('" + result.toString() + "')";
                jsUtil.postJsResult(jsonResult);
            } else {
                String result = JsBridge.buildResultJson(-1, "传入参数为空");
                String jsonResult = "javascript:" + callBackMethodError + "('" + result + "')";
                jsUtil.postJsResult(jsonResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String result = JsBridge.buildResultJson(-1, "格式解析错误");
            String jsonResult = "javascript:" + callBackMethodError + "('" + result + "')";
            jsUtil.postJsResult(jsonResult);
        }
    }

    @JavascriptInterface
    private void downLoadVideo(String req) {
        LogUtil.debug(TAG, "downLoadVideo:" + req);
        try {
            JSONObject jsonResult = new JSONObject(req);
            final String contentId = jsonResult.getString("contentId");
            final String definition = jsonResult.getString("definition");
            // The download bridge receives the callback name from the request itself, not from the
            // callBackMethodSuccess field.
            final String successcb = jsonResult.getString("successCb");
            String cover = "";
            if (req.contains("cover"))
                cover = jsonResult.getString("cover");
            // A final copy is needed because the permission callback below captures it.
            final String finalCover = cover;

            // With storage permission the download starts at once; otherwise it is deferred until
            // the permission request returns.
            if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                VideoDownloadBridge.getInstance().downloadVideo(context, contentId, definition, successcb, finalCover,
                        jsUtil);
            } else {
                if (context instanceof BaseActivity) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setPermissionCallback(new BaseActivity.PermissionsResultCallback() {
                            @Override
                            public void onPermissionsResult(int requestCode, String[] permissions) {
                                VideoDownloadBridge.getInstance().downloadVideo(context, contentId, definition, successcb, finalCover,
                                        jsUtil);
                                // 有权限就直接请求不执行该方法
                            }
                        });
                    }
                    ((BaseActivity) context).getPermissionHelper().requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);
                }

            }
        } catch (Exception e) {
            // Code -2 marks a request that could not be read, separate from the -1 used elsewhere.
            String result = JsBridge.buildResultJson(-2, "解析出错");
            String javascriptResult = "javascript:" + callBackMethodSuccess + "('" + result + "')";
            jsUtil.postJsResult(javascriptResult);
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    private void queryDownloadStatus(String req) {
        // Status lookup and the reply are left entirely to VideoDownloadBridge, which is given
        // jsUtil to answer with.
        VideoDownloadBridge.getInstance().queryDownloadStatus(req, jsUtil);
    }

    @JavascriptInterface
    private void queryAPKDownloadStatus(String req) {
        VideoDownloadBridge.getInstance().queryApkDownloadStatus(req, jsUtil);
    }

    @JavascriptInterface
    private void goBackHomeView(String req) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int i = 0;
        // Empty input skips parsing and opens index 0 at once.
        if (req == null || "".equals(req)) {
            intent.putExtra("index", i);
            context.startActivity(intent);
            return;
        }

        try {
            JSONObject jsonob = new JSONObject(req);
            if (jsonob.has("index")) {
                i = jsonob.getInt("index");
            }
            // If req is not valid JSON this line is skipped, so the screen still starts but
            // without any "index" extra.
            intent.putExtra("index", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    @JavascriptInterface
    private void setToolVisable(String req) {

        //{"isShow":1}
        try {
            JSONObject jsonobject = new JSONObject(req);
            int isShow = jsonobject.getInt("isShow");
            if (context instanceof InteractiveDetailActivity) {
                ((InteractiveDetailActivity) context).setMoreButtonVisible(isShow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for key text in the raw string before reading it, so a key absent from the request
     * leaves the earlier name in place. For example {"successCb":"ok"} replaces only the success
     * name.
     */
    private void getCallBackMethod(String req) {
        try {
            JSONObject jsonResult = new JSONObject(req);
            if (req.contains("successCb")) {
                callBackMethodSuccess = jsonResult.getString("successCb");
            }
            if (req.contains("errorCb")) {
                callBackMethodError = jsonResult.getString("errorCb");
            }
            if (req.contains("cancelCb")) {
                callBackMethodCancle = jsonResult.getString("cancelCb");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void errorRefresh() {
        if (context != null && context instanceof InteractiveDetailActivity) {
            ((InteractiveDetailActivity) context).reloadPage();
        } else if (context != null && context instanceof VideoDetailNewActivity) {
            ((VideoDetailNewActivity) context).reloadWebPage();
        } else if (context != null && context instanceof LiveInteractActivity) {
            ((LiveInteractActivity) context).reloadWebPage();
        } else if (context != null && context instanceof LoadingActivity) {
            //刷新首页
            if (mHandler != null) {
                mHandler.sendEmptyMessage(52);
            }
        }
    }

    @JavascriptInterface
    private void openInBrowser(String req) {
        try {
            JSONObject jsonobj = new JSONObject(req);
            String url = jsonobj.getString("url");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    private void copyToClipboard(String req) {
        showLog("copy_to_clipboard:-->req:" + req);
        JSONObject jsonobject = new JSONObject();
        String result = "";
        try {
            JSONObject jsonReq = new JSONObject(req);
            String content = jsonReq.getString("content");
            int version = Build.VERSION.SDK_INT;
            // SDK 12 and above use android.content.ClipboardManager; SDK 11 and below take the
            // legacy android.text one. Both take the text through setText.
            if (version > 11) {
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                        .getSystemService(context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            }
            jsonobject.put("code", 0);
            jsonobject.put("msg", "ok");
            result = "javascript:" + callBackMethodSuccess + "('"
                    + jsonobject.toString() + "')";
        } catch (Exception e) {
            e.printStackTrace();
            result = JsBridge.buildResultJson(-1, "格式解析错误");
            result = "javascript:"+callBackMethodError+"('"+result+"')";
        }
        jsUtil.postJsResult(result);
    }

    @JavascriptInterface
    public void checkJsApi(String req) {
        showLog("checkJsApi:-->req:" + req);
        jsUtil.checkJsApiList(req);
    }

    @JavascriptInterface
    public void invokePay(String params) {
        showLog("invokePay-->params-->" + (params != null ? params : ""));
        mInvokePay = new InvokePayHandler((FragmentActivity) context, jsUtil);
        mInvokePay.startPay(params);
    }

    @JavascriptInterface
    public String getDataFromAndroid() {

        if (AppState.getInstance().isRemembered()) {
            jsObject = new JsObject(0, "OK", activityId, auctionTime, startTime, endTime, preTime);
        } else {
            jsObject = new JsObject(-1, "未登录", "", "", "", "", "");
        }
        if (jsObject != null) {
            // The date is stamped at call time, so each call reports the current time.
            jsObject.getInfo().setDate(TimeUtils.getCurrentTime());
        }
        String json = new Gson().toJson(jsObject);
        showLog(json);
        return json;
    }

    public void getDeviceInfo() {
        // Replies code 0 with model, brand, MAC, operator code, device id, IMSI and OS version,
        // read through the app context held by StateViewManager rather than this bridge's context.
        JSONObject jsonobject = new JSONObject();
        String result;
        try {
            jsonobject.put("code", 0);
            jsonobject.put("msg", "ok");
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("systemModel", CommonUtils.getDeviceModel());
            jsonInfo.put("deviceBrand", CommonUtils.getDeviceBrand());
            jsonInfo.put("adresseMAC", CommonUtils.getMacAddress(StateViewManager.getInstance().getContext()));
            jsonInfo.put("operator", CommonUtils.getNetworkOperatorCode(StateViewManager.getInstance().getContext()));
            jsonInfo.put("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext()));
            jsonInfo.put("imsi", CommonUtils.getImsi(StateViewManager.getInstance().getContext()));
            jsonInfo.put("os", CommonUtils.getOsVersion());
            jsonobject.put("info", jsonInfo);
            result = "javascript:" + callBackMethodSuccess + "('" + jsonobject.toString() + "')";
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure sends -1, also through the success callback.
            result = JsBridge.buildResultJson(-1, "格式解析错误");
            result = "javascript:"+callBackMethodSuccess+"('"+result+"')";
        }
        jsUtil.postJsResult(result);
    }

    @JavascriptInterface
    public String getAuthData() {

        String json = new Gson().toJson(mBaseJsEntity);
        showLog(json);
        return json;
    }

    @JavascriptInterface
    public void showSucessDialog(String buySuccessInfo) {
        showLog(buySuccessInfo);
        SuccessDialog showInfoDialog = new SuccessDialog(context);
        showInfoDialog.show(buySuccessInfo);
    }

    @JavascriptInterface
    public void toAndroidActivity(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String className;
            String bundlestring;
            if (params.contains("activityName")) {
                className = jsonObject.optString("activityName");
            } else {
                className = jsonObject.optString("className");
            }
            bundlestring = jsonObject.optString("params");

            toAndroidActivity(className, bundlestring);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toAndroidActivity(final String className, final String params) {
        showLog("toAndroidActivity-->" + className + "params-->" + (params != null ? params : ""));
        if (null == className) {
            return;
        }
        Handler handler = new Handler();
        // The launch runs as a posted task, so it happens after this call returns; any exception
        // inside is only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
               try{
                   if(StringUtils.isEmpty(className)){
                       return;
                   }
                   // With no network, the two detail screens are not opened; a warning toast is
                   // shown only if the host screen is resumed.
                   if(NetworkUtil.getNetworkType()<0&&(className.equals("VideoDetailNewActivity")||className.equals("LiveInteractActivity"))){
                       if(context!=null&& ((BaseActivity)context).isResumed()){
                           ToastUtils.showText(context,context.getString(R.string.net_error_warning));
                       }
                       return;
                   }
                   Intent intent = new Intent();
                   intent.putExtra("params", params);
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   // For example className "VideoDetailNewActivity" becomes the app package name
                   // plus ".VideoDetailNewActivity", and the component pairs that with the app
                   // package.
                   String classPackageName = CommonUtils.getAppPackageName(StateViewManager.getInstance().getContext()) + "." + className;
                   ComponentName cn = new ComponentName(CommonUtils.getAppPackageName(StateViewManager.getInstance().getContext()), classPackageName);
                   intent.setComponent(cn);
                   // When login is launched from one of these three screens, a static flag on that
                   // screen's class is set before the launch, for that screen to read when it
                   // returns.
                   if(context instanceof InteractiveDetailActivity&&className.equals("LoginAndRegisterActivity")){
                       InteractiveDetailActivity.needsReload = true;
                   }
                   if(context instanceof VideoDetailNewActivity&&className.equals("LoginAndRegisterActivity")){
                       VideoDetailNewActivity.fullScreen = true;
                   }
                   if(context instanceof LiveInteractActivity&&className.equals("LoginAndRegisterActivity")){
                       LiveInteractActivity.debugEnabled = true;
                   }
                   // NEW_TASK is set above, so launching works even when context is not an
                   // activity.
                   context.startActivity(intent);
               }
               catch (Exception e){
                   e.printStackTrace();
               }

            }
        });


    }

    @JavascriptInterface
    public void setVPlayerGone(int isGone) {
        showLog("setVPlerGone" + isGone);
        if (context instanceof LiveInteractActivity) {
            ((LiveInteractActivity) context).setVPlayerGone(isGone);
        }
    }

    @JavascriptInterface
    public void doVideoDetail(String req) {
        showLog("doVideoDetail:" + req);
        if (context instanceof VideoDetailNewActivity) {
            ((VideoDetailNewActivity) context).handleJsAction(req);
        }else if (context instanceof LiveInteractActivity) {
            ((LiveInteractActivity) context).handleJsAction(req);
        }
    }

    @JavascriptInterface
    public void doUpLoadImage(String req) {
        showLog("doUpLoadImage" + req);
        if (context instanceof InteractiveDetailActivity) {
            ((InteractiveDetailActivity) context).onUploadInfoReceived(req);
        } else if (context instanceof CheckJsActivity) {
            ((CheckJsActivity) context).doUpLoadImage(req);
        }
    }

    @JavascriptInterface
    public void doUpLoadVideo(String req) {
        showLog("doUpLoadVideo" + req);
        if (context instanceof InteractiveDetailActivity) {
            ((InteractiveDetailActivity) context).onUploadInfoReceived(req);
        } else if (context instanceof CheckJsActivity) {
            ((CheckJsActivity) context).doUpLoadVideo(req);
        }
    }

    @JavascriptInterface
    public void doDownLoadInside(String params) {
        showLog("doDownLoadInside-->params-->" + (params != null ? params : ""));
        VideoDownloadBridge.getInstance().downloadRecommendApp(context, params, callBackMethodSuccess, jsUtil);
    }

    @JavascriptInterface
    public void commonOrder(String params) {
        showLog("commonOrder" + params);
        JsAuthPay jsAuthPay = new JsAuthPay((FragmentActivity) context, jsUtil);
        jsAuthPay.invokePay(params);
    }

    /**
     * Unlike commonOrder, the helper is given this ProxyBridge instead of jsUtil, so it can reach
     * this bridge's methods, such as loadUrl.
     */
    private void startPay(String params) {
        showLog("startPay" + params);
        JsAuthPay jsAuthPay = new JsAuthPay((FragmentActivity) context, this);
        jsAuthPay.startAuthPay(params);
    }


    private void enableFunction(String params) {
        // A value of -1 disables the matching control and any other number enables it. For example
        // {"shareable":-1,"browserable":0} disables sharing and enables the browser button.
        try {
            JSONObject jsonobj = new JSONObject(params);
            // Each key has its own try so a bad shareable value does not stop browserable from
            // being applied.
            try {
                if (jsonobj.has("shareable")) {
                    int shareable = jsonobj.getInt("shareable");
                    if (context instanceof ControlsVisibilityListener) {
                        ((ControlsVisibilityListener) context).setShareDisabled(shareable == -1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jsonobj.has("browserable")) {
                    int browserable = jsonobj.getInt("browserable");
                    if (context instanceof ControlsVisibilityListener) {
                        ((ControlsVisibilityListener) context).setBrowserDisabled(browserable == -1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setAlarm(String params) {
        Message message = new Message();
        MessageBean messageBean = null;
        try {
            messageBean = ResponseParser.getInstance().parseAs(params,
                    MessageBean.class);
            // The start time is reused as the record's pid, and type 2 with the current time as
            // the record time marks it as a reminder entry.
            messageBean.setPid(messageBean.getStartTime());
            messageBean.setType(2);
            messageBean.setTime(TimeUtils.formatMillis("yyyy-MM-dd HH:mm:ss",
                    System.currentTimeMillis() + ""));
            message.obj = new Gson().toJson(messageBean).toString();
        } catch (ApiException e) {
            // An unparsable request is logged and dropped; the page gets no reply.
            e.printStackTrace();
            LogUtil.error(TAG, e.getMessage());
            return;
        }
        // clockAlarm 2 only opens the system set-alarm screen, with no extras, no saved record and
        // no reply.
        if (messageBean != null && messageBean.getClockAlarm() == 2) {
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            context.startActivity(intent);
        } else {
            message.what = NotifyHandler.MSG_LIVE_BAR;
            long startTimes = 0;
            try {
                // startTime must be "yyyy-MM-dd HH:mm:ss"; any other format shows a toast and
                // returns without replying.
                startTimes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                        messageBean.getStartTime()).getTime();
            } catch (ParseException e) {
                new MessageToast(context).show(messageBean.getStartTime() + " 解析异常!", Toast.LENGTH_SHORT);
                return;
            }
            long currentTime = System.currentTimeMillis();
            // A start time already past is answered with code 1 and nothing is scheduled or saved.
            if (startTimes < currentTime) { // 节目已经播放
                String callback = "javascript:" + callBackMethodSuccess + "('" + JsBridge.buildResultJson(1, "预约时间已过期") + "')";
                jsUtil.postJsResult(callback);
                return;
            }
            // Three minutes is 3 × 60 × 1000 = 180000 ms, so a start time of T ms is passed on as
            // T − 180000.
            startTimes = startTimes - 3 * 60 * 1000; // 提前3分钟提示
            LogUtil.verbose(TAG, "Live warning delay time : " + startTimes);
            NotifyHandler notifyHandler = new NotifyHandler(context, startTimes);
            // The adjusted start time goes to the handler's constructor while the message itself
            // is sent with zero delay; how the time is used is left to NotifyHandler.
            notifyHandler.sendMessageDelayed(message, 0);
            MessageToast toast = new MessageToast(context);
            toast.show("预约成功", Toast.LENGTH_LONG);
            LogUtil.verbose(TAG, "Live warning: " + params);
            // The record is saved only after scheduling, with click parameter "1" and click type
            // 0, through the same MessageDao the subscription checks query.
            messageBean.setClickParam("1");
            messageBean.setClickType(0);
            MessageDao messageDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
            messageDao.add(messageBean);
            String callback = "javascript:" + callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("成功") + "')";
            jsUtil.postJsResult(callback);
        }
    }

    @JavascriptInterface
    public void getDetailLoadTime(String req) {
        showLog("getDetailLoadTime:" + req);
        if (context instanceof VideoDetailNewActivity)
            ((VideoDetailNewActivity) context).reportPlayTime(req);
    }

    private void initJsObject(String activityId, String auctionTime,
                              String actualStartTime, String actualEndTime, String actualTime) {

        jsObject = null;

        if (AppState.getInstance().isRemembered()) {
            jsObject = new JsObject(0, "OK", activityId, auctionTime,
                    actualStartTime, actualEndTime, actualTime);
        } else {
            jsObject = new JsObject(-1, "未登录", "", "", "", "", "");
        }
    }

    /**
     * Forwards an activity result to the pay handler from the last invokePay; it is ignored if no
     * payment was started.
     */
    public void yzfCallBack(int requestCode, int resultCode, Intent data) {
        if (mInvokePay != null) {
            mInvokePay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDismissProgress() {
        // Only pay type 3 has a loading view to dismiss here.
        if (mInvokePay != null && mInvokePay.payType == 3) {
            mInvokePay.dismissLoading();
        }
    }

    public void SharePlayInfo(String req) {
        // type defaults to "2" when absent or unreadable; type "1" always requests the share
        // dialog, type "2" requests it only for an m3u8 stream, and other values do nothing.
        // mHandler must be set, since it is used without a null check.
        String type = "2";
        try {
            JSONObject jsonobject = new JSONObject(req);
            if (req.contains("type"))
                type = jsonobject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(type.equals("1")){
            mHandler.sendEmptyMessage(VIDEO_SHARE_SHAREDIALOG);
        }else if(type.equals("2")){
            try{
                // For example a current URL ending in .m3u8 sends the share-dialog code, while any
                // other URL sends the not-m3u8 code.
                if (CommonUtils.isM3u8Url(PlayData.getInstance().getVideoUrl())) {
                    mHandler.sendEmptyMessage(VIDEO_SHARE_SHAREDIALOG);
                } else {
                    mHandler.sendEmptyMessage(VIDEO_SHARE_NOTM3U8);// just play m3u8 video can be share
                }
            }catch (Exception e){
                final MessageToast dialog = new MessageToast(context);
                dialog.showDialog( context.getResources().getString(R.string.share_dialog),
                        new MessageToast.ButtonListener() {
                            @Override
                            public void onConfirm(View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(View v) {
                            }
                        });
            }

        }

    }

    // 获取清晰度列表
    private void getSupportResolutionList() {

        // With no current channel id, replies -1 meaning playback has ended; otherwise code 0 with
        // an info object holding only the definitions marked available, each mapped to its URL, so
        // info may be empty.
        JSONObject jsonResult = new JSONObject();
        if (TextUtils.isEmpty(PlayData.getInstance().getChannelId())) {
            try {
                jsonResult.put("code", -1);
                jsonResult.put("msg", "当前已退出播放");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {
                jsonResult.put("code", 0);
                jsonResult.put("msg", "成功");
                JSONObject info = new JSONObject();

                if (PlayData.getInstance().isSmoothDefinitionAvailable()) {
                    info.put("smoothDefinition", PlayData.getInstance().getSmoothDefinitionUrl());
                }
                if (PlayData.getInstance().isStandardDefinitionAvailable()) {
                    info.put("standardDefinition", PlayData.getInstance().getStandardDefinitionUrl());
                }
                if (PlayData.getInstance().isHdAvailable()) {
                    info.put("hd", PlayData.getInstance().getHdUrl());
                }
                if (PlayData.getInstance().isSuperDefinitionAvailable()) {
                    info.put("superDefinition", PlayData.getInstance().getSuperDefinitionUrl());
                }
                if (PlayData.getInstance().isOriginalPictureAvailable()) {
                    info.put("originalpicture", PlayData.getInstance().getOriginalPictureUrl());
                }
                jsonResult.put("info", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        String javascriptResult = "javascript:" + callBackMethodSuccess + "('" + jsonResult.toString() + "')";
        jsUtil.postJsResult(javascriptResult);
        LogUtil.debug(TAG, "callbackjs:" + javascriptResult);


    }

    /**
     * 添加追看片单
     */
    private void addWatchEpisodes(final String req) {
        // The callback name is copied into a final local so the network reply, which may arrive
        // after other requests have changed the field, still calls this request's function.
        final String succBack = callBackMethodSuccess;
        final String add_str = "contentId";
        try {
            // Adding reads the singular key "contentId", while delete and status read
            // "contentIds"; a missing key throws and gives the parse-error reply.
            String contentids = new JSONObject(req).getString(add_str);
            if (TextUtils.isEmpty(contentids)) {
                jsUtil.postJsResult("javascript:" + succBack + "('" + JsBridge.buildResultJson(-1, "contentId为空") + "')");
                return;
            }

            FawatchApiImpl fawatchApi = new FawatchApiImpl();
            // A fixed request code is cancelled before the new call; the same pattern with other
            // codes is used by the delete and status handlers.
            fawatchApi.cancelRequest(165);

            fawatchApi.addTags(new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object responseInfo) {
                    Response response = (Response) responseInfo;
                    String result = JsBridge.buildSuccessJson("成功");
                    String be = "javascript:" + succBack + "('" + result + "')";
                    jsUtil.postJsResult(be);
                }

                @Override
                public void onRequestFail(int requestCode, Response response) {
                    // Server failures pass the response's own code and message to the page,
                    // through the success callback like every reply here.
                    String back = JsBridge.buildResultJson(response.getCode(), response.getMsg());
                    String be = "javascript:" + succBack + "('" + back + "')";
                    jsUtil.postJsResult(be);
                }
            }, contentids);

        } catch (JSONException e) {
            e.printStackTrace();
            String result = JsBridge.buildResultJson(-1, "格式解析错误");
            String be = "javascript:" + succBack + "('" + result + "')";
            jsUtil.postJsResult(be);
        }
    }

    /**
     * 删除追看片单
     */
    private void delWatchEpisodes(final String req) {
        // Mirrors addWatchEpisodes with the "contentIds" key and deleteTags; an empty value is
        // rejected before any network call.
        final String succBack = callBackMethodSuccess;
        final String key = "contentIds";
        String contentids;

        try {
            contentids = new JSONObject(req).getString(key);

            if (TextUtils.isEmpty(contentids)) {
                jsUtil.postJsResult("javascript:" + succBack + "('" + JsBridge.buildResultJson(-1, "contentIds为空") + "')");
                return;
            }

            FawatchApiImpl fawatchApi = new FawatchApiImpl();
            fawatchApi.cancelRequest(172);
            fawatchApi.deleteTags(new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object responseInfo) {
                    Response response = (Response) responseInfo;
                    String result = JsBridge.buildSuccessJson("成功");
                    String be = "javascript:" + succBack + "('" + result + "')";
                    jsUtil.postJsResult(be);
                }

                @Override
                public void onRequestFail(int requestCode, Response response) {
                    String back = JsBridge.buildResultJson(response.getCode(), response.getMsg());
                    String be = "javascript:" + succBack + "('" + back + "')";
                    jsUtil.postJsResult(be);
                }
            }, contentids);

        } catch (JSONException e) {
            e.printStackTrace();
            String result = JsBridge.buildResultJson(-1, "格式解析错误");
            String be = "javascript:" + succBack + "('" + result + "')";
            jsUtil.postJsResult(be);
        }
    }

    /**
     * 查询追看片单状态
     */
    private void getWatchEpisodesStatus(final String req) {
        final String succback = callBackMethodSuccess;
        // Replies with a list of contentId and isSub pairs from the server, or -1 when the
        // request, the response or its list is empty or unreadable.
        final String cid = "contentIds";
        String contentids;
        try {
            contentids = new JSONObject(req).getString(cid);
            if (TextUtils.isEmpty(contentids)) {
                jsUtil.postJsResult("javascript:" + succback + "('" + JsBridge.buildResultJson(-1, "contentIds为空") + "')");
                return;
            }

            FawatchApiImpl fawatchApi = new FawatchApiImpl();
            fawatchApi.cancelRequest(173);
            fawatchApi.getFawatchStatus(new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object responseInfo) {
                    ResponseInfo<List<FawatchStatusBean>> response = (ResponseInfo<List<FawatchStatusBean>>) responseInfo;
                    String be = null;
                    // A successful call with a null or empty list is still reported as bad server
                    // data with code -1.
                    if (response != null && response.getInfo() != null && response.getInfo().size() > 0) {
                        try {
                            JSONArray info = new JSONArray();
                            for (FawatchStatusBean status : response.getInfo()) {
                                JSONObject object = new JSONObject();
                                object.put("contentId", status.getContentId());
                                object.put("isSub", status.getIsSub());
                                info.put(object);
                            }

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", 0);
                            jsonObject.put("msg", "成功");
                            jsonObject.put("info", info);
                            be = "javascript:" + succback + "('" + jsonObject.toString() + "')";

                        } catch (JSONException e) {
                            e.printStackTrace();
                            be = "javascript:" + succback + "('" + JsBridge.buildResultJson(-1, "服务器返回数据异常") + "')";
                        }
                    } else {
                        be = "javascript:" + succback + "('" + JsBridge.buildResultJson(-1, "服务器返回数据异常") + "')";
                    }
                    jsUtil.postJsResult(be);
                }

                @Override
                public void onRequestFail(int requestCode, Response response) {
                    // Failures always use code -1 here, unlike add and delete, which pass the
                    // server's code through.
                    String be = "javascript:" + succback + "('" + JsBridge.buildResultJson(-1, response.getMsg()) + "')";
                    jsUtil.postJsResult(be);
                }
            }, contentids);
        } catch (JSONException e) {
            e.printStackTrace();
            String be = "javascript:" + succback + "('" + JsBridge.buildResultJson(-1, "格式解析错误") + "')";
            jsUtil.postJsResult(be);
        }
    }

    /**
     * 发送弹幕
     */
    private void sendDanmu(String req) {

        final String succback = callBackMethodSuccess;
        // Needs a non-empty contentId and message text "msgtxt"; either missing gets a -1 reply
        // before any call is made.
        final String cid = "contentId";
        final String highBarrageParamKey = "msgtxt";
        String contentId = "";
        String highBarrageParam = "";
        try {
            JSONObject jsonResult = new JSONObject(req);
            contentId = jsonResult.optString(cid);
            highBarrageParam = jsonResult.optString(highBarrageParamKey);
            if (TextUtils.isEmpty(contentId)) {
                jsUtil.postJsResult("javascript:" + succback + "('" + JsBridge.buildResultJson(-1, "contentId为空") + "')");
                return;
            }
            if (TextUtils.isEmpty(highBarrageParam)) {
                jsUtil.postJsResult("javascript:" + succback + "('" + JsBridge.buildResultJson(-1, "发送内容为空") + "')");
                return;
            }
            UserApi userApi = new ApiServiceImpl();
            MediaPlayer2 mPlayer = PlayerFactory.getPlayer(context);
            // The player position is in milliseconds and is sent in whole seconds, e.g. 65432 ms
            // becomes 65.
            int timePoint = mPlayer.getPosition() / 1000; // 位置
            String msgCode = PlayData.getInstance().getCurrentTitle();
            // toolid is "2" when the play data's complete flag is set, otherwise "1"; the current
            // title is sent as the message code.
            String toolid = PlayData.getInstance().isCompleteFlag() ? "2" : "1";
            timePoint = mPlayer.getPosition() / 1000;
            userApi.addDanmaku(contentId, msgCode, toolid, timePoint,
                    highBarrageParam, 1, 1, new RequestCallback() {
                        @Override
                        public void onRequestSuccess(int requestCode, Object responseInfo) {
                            Response response = (Response) responseInfo;
                            // Only code 0 produces a reply; any other code in a successful
                            // response leaves the page without an answer.
                            if (response.getCode() == 0) {
                                String be = "javascript:" + succback + "('" + JsBridge.buildSuccessJson("发送成功") + "')";
                                jsUtil.postJsResult(be);
                            }
                        }

                        @Override
                        public void onRequestFail(int requestCode, Response response) {
                            int code = -1;
                            // Server codes 917 and 998 are reported as -2 and open the login
                            // screen.
                            if (response != null && (response.getCode() == 917 || response.getCode() == 998)) {
                                code = -2;
                                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                                context.startActivity(intent);
                            }
                            String be = "javascript:" + succback + "('" + JsBridge.buildResultJson(code, response.getMsg()) + "')";
                            jsUtil.postJsResult(be);
                        }
                    });

        } catch (JSONException e) {
            // Request JSON that can't be read is only logged; no reply is sent.
            e.printStackTrace();
        }
    }

    /**
     * Without a listener, listenTVStatus and changeVideoPlayType always answer with code -1.
     */
    public void setOnTVStateListener(TVStateListener onTVStateListener) {
        this.onTVStateListener = onTVStateListener;
    }

    public void loadUrl(String url) {
        // Passes a ready-made script or URL straight to the bridge without wrapping it in a
        // callback.
        jsUtil.postJsResult(url);
    }
}
