package com.zalvafen.request;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.support.fun.Tools.TyTools;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.config.VersionConstants;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Hasher;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the query strings for the client's HTTP endpoints. Most builders fill a list of
 * name/value pairs and pass it through prepareParams, which adds the shared fields, drops blank
 * values, sorts by name and appends time and sign.
 */
public class HttpRequestBuilder {
    public static final String TAG = "HttpRequestBuilder";

    private static final String KEY_LENGTH = "32";

    private static HttpRequestBuilder instance;

    private final String appSecret;
    private final String serverUrl;
    private FeedbackApi cacheStore = new FeedbackApiImpl();

    /**
     * 请求url参数进行签名(评论)
     */
    public String addComment(String pid, String rid, String rname, String comment, int commentType,
                             String parentId, String img, String audios, String grade, int ver) {
        // When parentId is non-empty, it is sent under both parentId and commentId. ver is
        // included only when it is 0 or greater, img and audios only when non-empty, and grade
        // defaults to "1" when null.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "comment"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("f", "addComment_new"));
        list.add(new BasicNameValuePair("plat", "32"));
        list.add(new BasicNameValuePair("commentType", String.valueOf(commentType)));
        list.add(new BasicNameValuePair("rid", rid));
        list.add(new BasicNameValuePair("rname", rname));
        list.add(new BasicNameValuePair("comment", comment));
        list.add(new BasicNameValuePair("productId", pid));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        if (ver > -1)
            list.add(new BasicNameValuePair("ver", String.valueOf(ver)));
        if (!TextUtils.isEmpty(img))
            list.add(new BasicNameValuePair("img", img));
        if (!TextUtils.isEmpty(audios))
            list.add(new BasicNameValuePair("audios", audios));
        if (!TextUtils.isEmpty(parentId)) {
            list.add(new BasicNameValuePair("parentId", String.valueOf(parentId)));
            list.add(new BasicNameValuePair("commentId", String.valueOf(parentId)));
        }
        list.add(new BasicNameValuePair("grade", (grade == null) ? "1" : grade));
        return buildUrl(prepareParams(list));
    }

    public String getActionReportUrl() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("ac", "writelog"));
        list.add(new BasicNameValuePair("f", "clientActionLog"));
        // The return value is ignored because list is signed in place. The query string is built
        // twice, once for the log and once for the return value, from the same signed list, so
        // both strings match.
        prepareParams(list);
        LogUtil.info(TAG, "actionReport url:" + ServerConfig.getInstance().getInternetQueryUrlAlt()
                + CommonUtils.buildQueryString(list, true));
        return ServerConfig.getInstance().getInternetQueryUrlAlt()
                + CommonUtils.buildQueryString(list, true);
    }

    public String getPlayerErrorLogUrl() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("f", "playerErrorLog"));
        list.add(new BasicNameValuePair("ac", "writelog"));
        list.add(new BasicNameValuePair("imisiId", CommonUtils.getImsi(BaseApplication.getInstance())));
        // The time here includes hours, minutes and seconds (yyyyMMddHHmmss), while getErrorLogUrl
        // sends only the date.
        list.add(new BasicNameValuePair("errorTime", TimeUtils.formatNow("yyyyMMddHHmmss")));
        list.add(new BasicNameValuePair("ver", CommonUtils.getAppVersionName(BaseApplication.getInstance())));
        list.add(new BasicNameValuePair("terminalType", CommonUtils.getDeviceModel()));
        // resolution is sent as "<pageCount>*<pageIndex>" from StateViewManager. For example, 3
        // and 1 give "3*1".
        list.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getPageCount()+"*"+StateViewManager.getInstance().getPageIndex()));
        list.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        // This URL is built from getCpmsHost plus "/Internet?" rather than from
        // getInternetQueryUrl.
        String path = ServerConfig.getInstance().getCpmsHost() + "/Internet?" + CommonUtils.buildQueryString(prepareParams(list), true);
        LogUtil.info(TAG, "playerErrorLog ,actionReport url:"+ path);
        return path;
    }

    /**
     * 上传头像用户信息
     */
    public String getUploadAvatarUrl() throws ApiException {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "user"));
        list.add(new BasicNameValuePair("f", "uploadAvatar"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // The list is signed in place before the query string is built.
        prepareParams(list);
        return ServerConfig.getInstance().getInternetQueryUrl() + CommonUtils.buildQueryString(list, true);
    }

    /**
     * 查询用户信息
     * ac=user&f=queryUserInfo
     */
    public String getUserInfoUrl() throws ApiException {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "user"));
        list.add(new BasicNameValuePair("f", "queryUserInfo"));
        list.add(new BasicNameValuePair("pcode", "4"));
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        prepareParams(list);
        return ServerConfig.getInstance().getInternetQueryUrl() + CommonUtils.buildQueryString(list, true);
    }

    /**
     * 上传捕获到的崩溃日志
     * ac=writelog&f=clientErrorLog
     */
    public String getErrorLogUrl() throws ApiException {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "writelog"));
        list.add(new BasicNameValuePair("f", "clientErrorLog"));
        list.add(new BasicNameValuePair("imisiId", CommonUtils.getImsi(BaseApplication.getInstance())));
        // The date only is sent here (yyyyMMdd). The app id goes under "appId" rather than
        // "appid", and because the sort is case-sensitive, that affects where it lands in the
        // signed order.
        list.add(new BasicNameValuePair("errorTime", TimeUtils.formatNow("yyyyMMdd")));
        list.add(new BasicNameValuePair("appId", "115020310221"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("ver", CommonUtils.getAppVersionName(BaseApplication.getInstance())));
        list.add(new BasicNameValuePair("terminalType", CommonUtils.getDeviceModel()));
        list.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getPageCount()+"*"+StateViewManager.getInstance().getPageIndex()));
        list.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        String path = ServerConfig.getInstance().getCpmsHost() + "/Internet?" + CommonUtils.buildQueryString(prepareParams(list), true);
        LogUtil.info(TAG, "Exception Log ,actionReport url:"+ path);
        return path;
    }

    /**
     * 获取问卷调查
     * ac=liveInteractive&f=getActivityVoteInfo
     *
     * @param activityId
     */
    public String getActivityVoteInfoUrl(String activityId) throws ApiException {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "liveInteractive"));
        list.add(new BasicNameValuePair("f", "getActivityVoteInfo"));
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("activityid", activityId));
        return buildUrl(prepareParams(list));
    }


    /**
     * 推送的参数
     */
    public String buildCommonUrl(Context context) {
        // These push parameters are never signed. IMSI, device id, subject, version, province and
        // favourite fall back to "0" when null; for IMSI and device id, the literal string "null"
        // also falls back to "0".
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("a", "115020310221"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("u", PreferencesUtils.getUserUid()));
        // getImsi is called up to three times, once for the null check, once for the "null" check
        // and once for the value.
        params.add(new BasicNameValuePair("b", (CommonUtils.getImsi(context) != null && !CommonUtils.getImsi(context).equals("null")) ? CommonUtils.getImsi(context) : "0"));
        params.add(new BasicNameValuePair("c", (CommonUtils.getDeviceId2(context) != null && !CommonUtils.getDeviceId2(context).equals("null")) ? CommonUtils.getDeviceId2(context) : "0"));
        params.add(new BasicNameValuePair("g", PreferencesUtils.getUserGroupId()));
        params.add(new BasicNameValuePair("s", (AppState.getInstance().getUserSubInfo().getSubjectIds() == null) ? "0" : AppState.getInstance().getUserSubInfo().getSubjectIds()));
        params.add(new BasicNameValuePair("v", ((CommonUtils.getAppVersionName(context) != null) ? CommonUtils.getAppVersionName(context) : "0")));
        params.add(new BasicNameValuePair("p", (AppState.getInstance().getUserSubInfo().getProvinceId() == null) ? "0" : AppState.getInstance().getUserSubInfo().getProvinceId()));
        params.add(new BasicNameValuePair("id", PreferencesUtils.getLastPushId()));
        params.add(new BasicNameValuePair("f", (AppState.getInstance().getUserSubInfo().getFavouriteId() == null) ? "0" : AppState.getInstance().getUserSubInfo().getFavouriteId()));
        return appendQuery(ServerConfig.getInstance().getPushUrl(), params);
    }


    //对请求参数进行签名
    private List<NameValuePair> prepareParams(List<NameValuePair> list) {
        list = signParams(StateViewManager.getInstance().getContext(), list);
        return list;
    }

    /**
     * 请求url参数进行签名
     */
    private List<NameValuePair> signParams(Context context, List<NameValuePair> params) {
        String time = TimeUtils.currentTimestamp();
        String key = "";
        String value = "";
        String value_NetType = "";
        String value_f="";
        int tokenCheck=1;
        // For each loaded channel pair, any channelID already in params is removed and one
        // channelID is added back, so at most one channelID from this loop survives. Once a
        // webChannelId has been seen, its value is reused under the name channelID for every later
        // iteration, and the webChannelId pair itself is removed.
        for (NameValuePair pair : CommonUtils.loadChannelIds(context)) {

            for (int i = params.size() - 1; i > -1; i--) {
                NameValuePair pair_old = params.get(i);
                if (pair_old != null && pair_old.getName() != null
                        && pair_old.getName().equals("channelID")) {
                    params.remove(pair_old);
                }
                if (pair_old != null && pair_old.getName() != null
                        && pair_old.getName().equals("webChannelId")) {
                    key = pair_old.getName();
                    value = pair_old.getValue();
                    params.remove(pair_old);
                }
            }
            if (TextUtils.isEmpty(key)) {
                params.add(pair);
            } else {
                BasicNameValuePair pair_new = new BasicNameValuePair("channelID", value);
                params.add(pair_new);
            }

        }

        // tokenCheck: 0 = no token needed, 1 = token required, 2 = user login
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair pair = params.get(i);
            if (pair.getName().equals("f") && ("mobilelogin_v2".equalsIgnoreCase(pair.getValue())
                    ||"appExtInfo".equalsIgnoreCase(pair.getValue()))) {
                value_f=pair.getValue();
                tokenCheck=0;
            }
            else if(pair.getName().equals("f") && !"mobilelogin_v2".equalsIgnoreCase(pair.getValue()) && !"appExtInfo".equalsIgnoreCase(pair.getValue()) && !"userlogin".equalsIgnoreCase(pair.getValue()))
            {
                value_f = pair.getValue();
                tokenCheck = 1;
            }else if(pair.getName().equals("f") && "userlogin".equalsIgnoreCase(pair.getValue())){
                value_f = pair.getValue();
                tokenCheck = 2;
            }else if (pair.getName().equals("path") && "/clt4/4G/ak4goct/qt/zmjl/index.json".equalsIgnoreCase(pair.getValue())){
                value_f = pair.getValue();
                tokenCheck = 0;
            }
            if ("NetType".equals(pair.getName())) {
                value_NetType = pair.getValue();
            }
        }
        // NetType is added from the current network only when the caller did not supply a
        // non-empty one.
        if(TextUtils.isEmpty(value_NetType))
        {
            params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        }
        String ik = TyTools.getIk(context, time);
        BasicNameValuePair ik_pair = new BasicNameValuePair("initKey", ik);
        params.add(ik_pair);
        params.add(new BasicNameValuePair("bzv", VersionConstants.appVersionCode));
        params.add(new BasicNameValuePair("cliver", CommonUtils.getAppVersionName(context)));


        // The loop runs from the end so that params.remove(pair) does not shift entries that are
        // still to be visited. A blank token ends signing here, and so does a blank added field
        // such as initKey. Any other pair whose value is empty or only whitespace is dropped, so
        // the signature covers only the non-blank values that are actually sent.
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair pair = params.get(i);
            // Under tokenCheck 1 or 2, a blank token is replaced with the stored channel name when
            // one exists. The replacement goes to the end of the list, so pair is re-read from
            // index i before the checks below.
            if ((tokenCheck==1||tokenCheck==2) && pair.getName().equals("token") && TextUtils.isEmpty(pair.getValue())&& !TextUtils.isEmpty(PreferencesUtils.getChannelName(StateViewManager.getInstance().getContext()))){
                params.remove(i);
                params.add(new BasicNameValuePair("token",PreferencesUtils.getChannelName(StateViewManager.getInstance().getContext())));
                pair = params.get(i);
            }

            // The token counts as missing when it is empty or only whitespace. For ordinary calls
            // (tokenCheck 1) this shows the expiry toast and opens the login screen, unless the
            // login screen is already on top.
            if (tokenCheck==1 && pair.getName().equals("token")
                    && (TextUtils.isEmpty(pair.getValue())
                    || (!TextUtils.isEmpty(pair.getValue()) && TextUtils.isEmpty(pair.getValue()
                    .trim())))) {
                LogUtil.debug(TAG,"f = "+value_f+"--------"+"token="+pair.getValue());
                try {
                    if (ActivityStack.getInstance().getTopActivity() != null) {
                        ActivityStack.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    MessageToast toast = new MessageToast(ActivityStack.getInstance().getTopActivity());
                                    toast.show("token失效，请重新登录", 1);
                                    Intent intent = new Intent(StateViewManager.getInstance().getContext(),
                                            LoginAndRegisterActivity.class);
                                    //跳转登录页面
                                    if(!ActivityStack.getInstance().getTopActivity().getClass().equals(LoginAndRegisterActivity.class)){
                                        ActivityStack.getInstance().getTopActivity().startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null return means "do not send". The user has been prompted on the UI thread,
                // and prepareParams hands the null straight back to the caller.
                return null;
            }
            else if (tokenCheck==2 && pair.getName().equals("token")
                    && (TextUtils.isEmpty(pair.getValue())
                            || (!TextUtils.isEmpty(pair.getValue()) && TextUtils.isEmpty(pair
                                    .getValue().trim())))) {
                try {
                    ActivityStack.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                String msg = String.format(ActivityStack.getInstance().getTopActivity()
                                        .getString(R.string.error_no_refresh), "token异常，请退出重启应用", "" + "000");
                                new DialogFragment()
                                        .setTitle(ActivityStack.getInstance().getTopActivity().getResources()
                                                .getString(R.string.dialog_title_error))
                                        .setContent(msg)
                                        .setButton(1, "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {

                                                            ((BaseActivity)ActivityStack.getInstance().getTopActivity()).exitApp();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).show(((FragmentActivity)ActivityStack.getInstance().getTopActivity()).getSupportFragmentManager(), "login");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            else if( pair!=null){
                if (TextUtils.isEmpty(pair.getValue())
                        || (!TextUtils.isEmpty(pair.getValue()) && TextUtils.isEmpty(pair.getValue()
                        .trim()))) {
                    params.remove(pair);
                }
            }
            else {
                params.remove(pair);
            }
        }

        LogUtil.debug(TAG, "before sort: " + params.toString());
        // The order here matters. Pairs are sorted by name with String.compareTo, so the order is
        // case-sensitive and "NetType" sorts before "ac". The sorted list, together with time,
        // feeds TyTools.getSn. Any change to ordering or naming changes the sign.
        Collections.sort(params, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((NameValuePair) o1, (NameValuePair) o2);
            }

            public int compareEntries(NameValuePair e1, NameValuePair e2) {
                return e1.getName().compareTo(e2.getName());
            }
        });
        LogUtil.debug(TAG, "after sort: " + params.toString());
        List list = new ArrayList();
        for (int i = 0; i < params.size(); i++) {
            list.add(new Pair(params.get(i).getName(), params.get(i).getValue()));
        }
        String sn = TyTools.getSn(list, time);
        // time and sign are appended after the signature is computed, so they are not part of the
        // signed pair list. time is passed to getSn separately, and the same value is also used
        // for initKey.
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sn));
        LogUtil.debug(TAG, "the final list:" + params.toString());
        return params;

    }


    /**
     * 请求url参数进行签名
     */
    private List<NameValuePair> signLoginParams(Context context, List<NameValuePair> params,
            boolean isNewApp) {
        // loginKey is added before the channel and blank-value passes, so it is subject to them
        // and is included in the signature. Unlike signParams, this path has no token checks and
        // never returns null.
        String time = TimeUtils.currentTimestamp();
        String loginKey = Hasher.hash(String.valueOf(TyTools.getSt() + "11150203102211" + time));
        params.add(new BasicNameValuePair("loginKey", loginKey));
        for (NameValuePair pair : CommonUtils.loadChannelIds(context)) {

            for (int i = params.size() - 1; i > -1; i--) {
                NameValuePair pair_old = params.get(i);
                if (params.get(i).getName().equals("channelID")) {
                    params.remove(pair_old);
                }
            }
            params.add(pair);
        }
        params.add(new BasicNameValuePair("bzv", VersionConstants.appVersionCode));
        params.add(new BasicNameValuePair("cliver", CommonUtils.getAppVersionName(context)));

        // Blank values are removed here before initKey is added, so initKey is the one field that
        // is not filtered out.
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair pair = params.get(i);
            if ((TextUtils.isEmpty(pair.getValue())
                    || (!TextUtils.isEmpty(pair.getValue()) && TextUtils
                    .isEmpty(pair.getValue().trim())))) {
                params.remove(pair);
            }
        }
        String ik = TyTools.getIk(context, time);
        BasicNameValuePair ik_pair = new BasicNameValuePair("initKey", ik);
        params.add(ik_pair);
        LogUtil.debug(TAG, "before sort: " + params.toString());
        // This sort and sign step follows the same rules as signParams: the name order is
        // case-sensitive, and time and sign are appended after getSn.
        Collections.sort(params, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((NameValuePair) o1, (NameValuePair) o2);
            }

            public int compareEntries(NameValuePair e1, NameValuePair e2) {
                return e1.getName().compareTo(e2.getName());
            }
        });
        LogUtil.debug(TAG, "after sort: " + params.toString());
        List list = new ArrayList();
        for (int i = 0; i < params.size(); i++) {
            list.add(new Pair(params.get(i).getName(), params.get(i).getValue()));
        }
        String sn = TyTools.getSn(list, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sn));
        LogUtil.debug(TAG, "the final list:" + params.toString());
        return params;

    }


    /**
     * 拼装liveprogram的url
     *
     * @param liveId
     * @param liveTime
     */
    public String getLiveProgramUrl(Context context, String liveId, String liveTime,
                                    NameValuePair... addParams) throws ApiException {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "program"));
        list.add(new BasicNameValuePair("f",
                "liveProgramInfo"));
        list.add(new BasicNameValuePair("liveid", liveId));
        // When liveTime is empty, livetime defaults to today's date formatted as yyyyMMdd. An
        // explicit value is passed through as given.
        list.add(new BasicNameValuePair("livetime",
                TextUtils.isEmpty(liveTime) ? TimeUtils.formatDate("yyyyMMdd", 0) : liveTime));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        // Extra pairs are appended before signing, so they are covered by the sign. Any blank ones
        // are dropped, and an extra "f" or "token" affects the token rules.
        list.addAll(Arrays.asList(addParams));
        return buildUrl(prepareParams(list));
    }

    /**
     * 获取lan语言代码
     */
    public String getLanguageUrl(Context context) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(context)));
        list.add(new BasicNameValuePair("pcode", "4"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // Signed in place. The query is appended to the SMS registration config URL, not the
        // internet query URL.
        prepareParams(list);
        return appendQuery(ServerConfig.getInstance().getSmsRegConfigUrl(), list);
    }

    /**
     * token登录
     * ac=login&f=clientLoginByToken
     *
     * @param context
     */
    public String getTokenLoginUrl(Context context) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac", "login"));
        list.add(new BasicNameValuePair("f", "clientLoginByToken"));
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        // isNew is sent as "2" on the token login call.
        list.add(new BasicNameValuePair("isNew", "2"));
        return buildUrl(prepareParams(list));
    }

    /**
     * 增加点赞数
     */
    public String getAddTopCountUrl(Context context, String contentId) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac",
                "program"));
        list.add(new BasicNameValuePair("f", "addcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("contentid", contentId));
        // getAddTopCountUrl, getAddDownCountUrl and getAddScoreUrl all use f=addcount and differ
        // only in flag: "top", "down" or "score".
        list.add(new BasicNameValuePair("flag",
                "top"));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * 增加踩数
     */
    public String getAddDownCountUrl(Context context, String contentId) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac",
                "program"));
        list.add(new BasicNameValuePair("f", "addcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag",
                "down"));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * 获取点赞数
     */
    public String getTopDownCountUrl(Context context, String contentId) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac",
                "program"));
        list.add(new BasicNameValuePair("f", "getcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag",
                "topdown"));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    public String getAddScoreUrl(String contentId, String score) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac", "program"));
        list.add(new BasicNameValuePair("f", "addcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag", "score"));
        // score is sent only when it is non-blank, because blank values are dropped during
        // signing.
        list.add(new BasicNameValuePair("score", score));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    public String getAddScoreOnceUrl(String pid, String score) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac", "comment"));
        list.add(new BasicNameValuePair("f", "addScoreOnce"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // This call sends the content as "pid", while the addcount calls use "contentid".
        list.add(new BasicNameValuePair("pid", pid));
        list.add(new BasicNameValuePair("flag", "score"));
        list.add(new BasicNameValuePair("score", score));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }
}
