/*
 * Wraps the telecom account SDK for an app as a singleton built from a stored appId and appSecret,
 * offering automatic, page, password, SMS, gateway and third-party token logins plus account
 * queries and web pages. Automatic login assembles a parameter map, optionally enriches it from
 * the CTPass companion service and from a gateway configuration lookup, posts it with a one-time
 * encryptKey and decrypts the reply. If that fails it falls back to a blocking login page. Every
 * successful login funnels through saveLoginData, which keeps the userToken and the user info JSON
 * in system storage, each DESede-encrypted with a device-derived key. Every POST goes through
 * requestPost, which also feeds the ReportManager.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.ResultHolder;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.PackageResult;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.bean.QueryCTPassIdResult;
import cn.com.chinatelecom.account.lib.bean.QueryCTUserCurrentBalanceResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.bean.SurfingAuthorizeResult;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.LoginCache;
import cn.com.chinatelecom.account.lib.utils.Logger;
import cn.com.chinatelecom.account.lib.utils.ReportManager;
import cn.com.chinatelecom.ctpass.aidl.AIDLCallback;
import cn.com.chinatelecom.ctpass.aidl.ServiceAIDL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化类
 * 包含用户登录等各种功能的整合
 *
 */
public class Authorizer extends Auth {

	/**
	 * Log tag; also the source of the TAG used in every Logger call below.
	 */
	static final String TAG = Authorizer.class.getSimpleName();
	/**
	 * Process-wide instance; getInstance creates it once and afterwards only swaps its context.
	 */
	private static Authorizer instance = null;
	/**
	 * The four DESede keys are derived per device in the constructor from the IMEI, so data stored
	 * under them can only be decrypted with the same IMEI.
	 */
	private String userTokenKey = "";
	private String gatewayKey = "";
	private String openIdKey = "";
	private String userInfoKey = "";
	private ReportManager reportManager = null;

	/**
	 * First user info JSON successfully read by loadUserInfo; within this class nothing resets it,
	 * so later saves or logouts do not change what it returns.
	 */
	private JSONObject cachedUserInfo = null;

	private String ctPassPackage = "cn.com.chinatelecom.ctpass";
	/**
	 * Remote CTPass interface and connection flags; they are package-private so the connection and
	 * callback objects constructed with this instance can update them, and fetchCTPassToken polls
	 * them.
	 */
	ServiceAIDL ctPassService = null;
	boolean serviceReady = false;
	boolean serviceConnected = false;
	/**
	 * Guards bindCTPassService so the service is started and bound at most once per instance.
	 */
	private boolean serviceBound = false;

	ServiceConnection serviceConnection = new CtServiceConnection(this);

	AIDLCallback.Stub aidlCallback  = new CtAidlCallback(this);

	/**
	 * Shared with ParamConfigTask workers; queryParamConfig resets both before starting a new
	 * round of tasks.
	 */
	boolean paramConfigReady = false;
	int retryCount = 0;

	/**
	 * SDK初始化
	 */
	protected Authorizer(Context context) {
		this.context = context;
		// Each key is a fixed 10-character prefix, the IMEI, and a fixed 22-character suffix,
		// together 32 fixed characters; any longer result is cut to 32, e.g. a 15-character IMEI
		// gives 47 characters, trimmed to the prefix, the whole IMEI and the first 7 suffix
		// characters.
		String imei = DeviceInfoUtil.getIMEI(context);
		userTokenKey = "le4rJ3jU34" + imei + "fIJ4D5IbF3DvJ3v9DF4D3d";
		if (userTokenKey.length() != 32) {
			userTokenKey = userTokenKey.substring(0, 32);
		}
		gatewayKey = "L8hIl39JI3" + imei + "ljl393j8lL3940jfl3k4j3";
		if (gatewayKey.length() != 32) {
			gatewayKey = gatewayKey.substring(0, 32);
		}
		openIdKey = "JK83qljoi2" + imei + "kenm281OQP8k03JLi1x2qw";
		if (openIdKey.length() != 32) {
			openIdKey = openIdKey.substring(0, 32);
		}
		userInfoKey = "Userinfoi2" + imei + "kenm281OQP8k03JLi1x2qw";
		if (userInfoKey.length() != 32) {
			userInfoKey = userInfoKey.substring(0, 32);
		}
		// initConfig must run first because appId, appSecret and sdkName used below come from it;
		// the service binding starts early so CTPass is more likely connected by the time a login
		// needs it.
		initConfig(context);
		bindCTPassService(context);
		reportManager = new ReportManager(context, appId, appSecret, loadUserInfo());
		// The login cache and periodic reporting start only when reporting is enabled; the
		// ReportManager object is still created so requestPost can always call report on it.
		if(isReportEnabled()){
			LoginCache.getInstance(context).init();
			reportManager.start();
		}
	}

	/**
	 * SDK获取实例
	 */
	public synchronized static Authorizer getInstance(Context context) {
		// Refuses to build anything until the app has stored both credentials, showing a toast and
		// returning null instead.
		if (TextUtils.isEmpty(loadAppId(context)) || TextUtils.isEmpty(loadAppSecret(context))) {
			Logger.showToast(context, "初始化有误,请重新初始化!");
			return null;
		}
		if (instance == null) {
			instance = new Authorizer(context);
			// An instance configured as SDK_THIRD is discarded right after construction, so every
			// call keeps returning null for that configuration.
			if(instance.sdkName==EnumSdkName.SDK_THIRD){
				Logger.showToast(context, "初始化EnumSdkName错误，请重新初始化!");
				instance = null;
			}
		} else {
			// A later call reuses the singleton but replaces its context, so pages and storage use
			// the most recent caller's context.
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 获取当前登录用户信息
	 */
	private JSONObject loadUserInfo() {
		// Reads and decrypts the stored user JSON only while nothing is cached; a parse failure
		// leaves the cache null so the next call tries again.
		if (cachedUserInfo == null) {
			String userJson = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
			if (!TextUtils.isEmpty(userJson)) {
				userJson = MULUtils.decryptDESede(userJson, userInfoKey);
				try {
					cachedUserInfo = new JSONObject(userJson);
				} catch (JSONException e) {
					Logger.w(TAG, "getSystemUserInfo throw JSONException:", e);
				}
			}
		}
		return cachedUserInfo;
	}

	/**
	 * 获取userToken--登录请求需要用到
	 */
	private String getUserToken() {
		// Returns the stored value decrypted with userTokenKey, or the raw empty or null value
		// when nothing is stored.
		String userToken = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));
		if (!TextUtils.isEmpty(userToken)) {
			userToken = MULUtils.decryptDESede(userToken, userTokenKey);
		}
		return userToken;
	}

	/**
	 * 保存userToken
	 */
	private boolean saveUserToken(String userToken) {
		return CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), MULUtils.encryptDESede(userToken, userTokenKey));
	}

	/**
	 * 登录功能调用页面登录
	 *
	 * @param loginType 0或253872：服务器登录，1：页面登录
	 */
	public AuthResult eSurfingLogin(int loginType) {
		return eSurfingLogin(loginType, 0, true, "", "", true);
	}

	/**
	 * 登录功能调用页面登录
	 *
	 * @param loginType 0或253872：服务器登录，1：页面登录
	 * @param ctPass    1：添加掌厅认证参数
	 */
	public AuthResult eSurfingLogin(int loginType, int ctPass) {
		return eSurfingLogin(loginType, ctPass, true, "", "", true);
	}

	/**
	 * 登录功能调用页面登录
	 *
	 * @param loginType         0或253872：服务器登录，1：页面登录
	 * @param accountSwitchable 是否可以切换账号
	 * @param showThirdLogin    显示的第三方登录
	 * @param pageStyle         页面样式，为空时使用default
	 * @param showSmsLogin      是否显示短信方式登录
	 */
	public AuthResult eSurfingLogin(int loginType, boolean accountSwitchable, String showThirdLogin, String pageStyle, boolean showSmsLogin) {
		return eSurfingLogin(loginType, 0, accountSwitchable, showThirdLogin, pageStyle, showSmsLogin);
	}

	/**
	 * 登录功能调用页面登录
	 *
	 * @param loginType         0或253872：服务器登录，1：页面登录
	 * @param ctPass            1：添加掌厅认证参数
	 * @param accountSwitchable 是否可以切换账号
	 * @param showThirdLogin    显示的第三方登录
	 * @param pageStyle         页面样式，为空时使用default
	 * @param showSmsLogin      是否显示短信方式登录
	 */
	public AuthResult eSurfingLogin(int loginType, int ctPass, boolean accountSwitchable, String showThirdLogin, String pageStyle, boolean showSmsLogin) {
		// Passes hasAgreement false and defaultLoginType -1, so pageKey stays empty and the
		// default page is used.
		JSONObject jsonObject = eSurfingLogin(loginType, ctPass, false, accountSwitchable, showThirdLogin, pageStyle, showSmsLogin, -1);
		AuthResult result = new AuthResult();
		return result.parse(jsonObject);
	}
	
	/**
	 * 登录功能调用页面登录
	 *
	 * @param loginType         0或253872：服务器登录，1：页面登录
	 * @param ctPass            1：添加掌厅认证参数
	 * @param accountSwitchable 是否可以切换账号
	 * @param showThirdLogin    显示的第三方登录
	 * @param pageStyle         页面样式，为空时使用default
	 * @param showSmsLogin      是否显示短信登录
	 * @param defaultLoginType  默认登录方式，1或2时使用defaultV2页面
	 */
	public AuthResult eSurfingLogin(int loginType, int ctPass, boolean accountSwitchable, String showThirdLogin, String pageStyle, boolean showSmsLogin, int defaultLoginType) {
		JSONObject jsonObject = eSurfingLogin(loginType, ctPass, false, accountSwitchable, showThirdLogin, pageStyle, showSmsLogin, defaultLoginType);
		AuthResult result = new AuthResult();
		return result.parse(jsonObject);
	}

	/**
	 * 用户登录
	 *
	 * @param loginType         0或253872：服务器登录，1：页面登录
	 * @param ctPass            1：添加掌厅认证参数
	 * @param hasAgreement      是否需要显示服务协议
	 * @param accountSwitchable 是否可以切换账号
	 * @param showThirdLogin    显示的第三方登录
	 * @param pageStyle         页面样式，为空时使用default
	 * @param showSmsLogin      是否显示短信方式登录
	 * @param defaultLoginType  默认登录方式，1或2时使用defaultV2页面
	 */
	public JSONObject eSurfingLogin(int loginType, int ctPass, boolean hasAgreement, boolean accountSwitchable, String showThirdLogin, String pageStyle, boolean showSmsLogin, int defaultLoginType) {
		//对取值范围进行限定
		JSONObject returnlogin = null;
		// Any loginType other than 0, 1 or 253872 is answered at once with result -7998 and no
		// request is made.
		if (253872 != loginType && loginType != 0 && loginType != 1) {
			returnlogin = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7998, "第一个参数取值必须为[0-1]");
			return returnlogin;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginType", loginType);
		params.put("ctPass", ctPass);
		params.put("isTryInput", "true");
		params.put("hideTop", false);
		params.put("hasAgreement", hasAgreement);
		params.put("accountSwitchable", accountSwitchable);
		params.put("showThirdLogin", TextUtils.isEmpty(showThirdLogin) ? "" : showThirdLogin);
		params.put("pageStyle", TextUtils.isEmpty(pageStyle) ? "default" : pageStyle);
		params.put("showSmsLogin", showSmsLogin);
		params.put("networkType", headers.get("networkType"));
		// Only defaultLoginType 1 or 2 selects the defaultV2 page key; the -1 from the shorter
		// overloads leaves it empty.
		params.put("pageKey", defaultLoginType==1||defaultLoginType==2 ? "defaultV2" : "");
		params.put("defaultLoginType", defaultLoginType);
		// The saved userToken lets the server recognise a returning user without a page.
		params.put("userToken", getUserToken());
		params.put("imsi", DeviceInfoUtil.getIMSI(context));
		params.put("timeStamp", System.currentTimeMillis() + getTimeOffset());
		// CTPass parameters are added only when ctPass is exactly 1 and, inside putCTPassParams,
		// only if the CTPass app is installed.
		if (ctPass == 1) {
			putCTPassParams(params);
		}
		//过滤在WIFI环境下调用
		if (!"WIFI".equalsIgnoreCase(DeviceInfoUtil.getNetworkType(context))) {
			putGatewayParams(params);
		}
		//后台免登录，253872时只走服务器登录
		if (loginType == 0 || 253872 == loginType) {
			// onLoginResult runs on the raw server reply before any page fallback replaces it.
			returnlogin = postSecureLogin(params);
			onLoginResult(returnlogin);
		}
		//页面登录：loginType为1，或服务器登录结果不为0时
		if (loginType == 1 || 253872 != loginType && returnlogin.optInt("result", -7999) != 0) {
			returnlogin = loginByPage(params);
		}
		// saveLoginData strips userToken itself on success; the explicit remove after it also
		// covers replies that were not saved.
		saveLoginResult(returnlogin);
		returnlogin.remove("userToken");
		return returnlogin;
	}

	/**
	 * WAP页面切换登录
	 */
	public AuthResult eSurfingSwitch() {
		// Always shows a switchable page with SMS login; unlike eSurfingLogin, it adds no
		// userToken, gateway or CTPass data, and it uses the raw device time without
		// getTimeOffset.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctPass", 0);
		params.put("isTryInput", "true");
		params.put("hideTop", false);
		params.put("hasAgreement", false);
		params.put("accountSwitchable", true);
		params.put("showSmsLogin", true);
		params.put("timeStamp", System.currentTimeMillis());
		JSONObject returnlogin = loginByPage(params);
		saveLoginResult(returnlogin);
		returnlogin.remove("userToken");
		return new AuthResult().parse(returnlogin);
	}

	/**
	 * 服务器登录
	 */
	private JSONObject postSecureLogin(Map<String, Object> params) {
		// The same key sent as encryptKey is needed to decrypt the encrypted fields of the reply.
		String key = putEncryptKey(params);
		JSONObject returnlogin = requestPost(ApiUrls.AUTO_LOGIN, params);
		returnlogin = MULUtils.decryptResponseData(returnlogin, key);
		return returnlogin;
	}

	/**
	 * 页面登录
	 */
	private JSONObject loginByPage(Map<String, Object> params) {
		return openAuthorizePage(ApiUrls.LOGIN_PAGE, params);
	}

	/**
	 * SDK注册页面
	 */
	public JSONObject wapRegister() {
		// needToken=true asks the page for a token-bearing result, which is why the result goes
		// through saveLoginResult like a login.
		JSONObject object = openAuthorizePage(ApiUrls.REGISTER_PAGE +
				"?hideTop=false" +
				"&needToken=true" +
				"&appKey=" +
				appId, null);
		saveLoginResult(object);
		return object;
	}

	/**
	 * SDK找回密码
	 */
	public JSONObject wapFindPwd() {
		return openAuthorizePage(ApiUrls.FIND_PASSWORD_PAGE +
				"?hideTop=false" +
				"&appKey=" +
				appId, null);
	}

	/**
	 * 打开认证WAP页面，等待页面返回结果
	 *
	 * @param url
	 */
	private JSONObject openAuthorizePage(String url, Map<String, Object> params) {
		// Starts the page with a messenger and then waits in awaitMessage; the returned JSON is
		// whatever object the page's reply message carries.
		ResultHolder resultHolder = new ResultHolder();
		AuthActivity.start(context, url, headers, params, resultHolder.getMessenger());
		Message msg = resultHolder.awaitMessage();
		return (JSONObject) msg.obj;
	}

	/**
	 * 动态密码登录
	 */
	public AuthResult eSurfingDynamicLogin(String userName, String userPwd) {
		return loginWithAccount(userName, userPwd, true);
	}

	/**
	 * 账号密码登录接口
	 *
	 * @param userName 用户名
	 * @param userPwd 密码
	 * @return
	 */
	public AuthResult eSurfingLogin(String userName, String userPwd) {
		return loginWithAccount(userName, userPwd, false);
	}

	/**
	 * 账号、验证码登录
	 *
	 * @param userName
	 * @param userInput
	 * @param isDynamic
	 * @return
	 */
	private AuthResult loginWithAccount(String userName, String userInput, boolean isDynamic) {
		AuthResult authResult = new AuthResult();
		JSONObject returnlogin = new JSONObject();
		// Empty account or secret yields -7998 without any network call.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userInput)) {
			returnlogin = StateCodeDescription.setResultCodeAndMsg(returnlogin, -7998, "帐号或密码不能为空!");
			return authResult.parse(returnlogin);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", userName);
			try {
				// The secret is URL-encoded before sending; UTF-8 is always supported in Java, so
				// the catch only logs.
				params.put("password", URLEncoder.encode(userInput, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Logger.w(TAG, "eSurfingLogin throw Exception:", e);
			}
			// dynamicCheck true makes the same endpoint treat the input as a one-time code instead
			// of a password.
			params.put("dynamicCheck", isDynamic);
			params.put("thirdAppId", appId);
			params.put("osInfo", "Android");
			params.put("imei", DeviceInfoUtil.getIMEI(context));
			params.put("imsi", DeviceInfoUtil.getIMSI(context));
			params.put("brand", Build.BRAND);
			params.put("terminalInfo", Build.MODEL);
			String key = putEncryptKey(params);
			returnlogin = requestPost(ApiUrls.ACCOUNT_LOGIN, params);
			returnlogin = MULUtils.decryptResponseData(returnlogin, key);
			try {
				// Copies the expiry under the atExpiresIn name that AuthResult reads, as a string.
				returnlogin.put("atExpiresIn", returnlogin.optString("accessTokenExpiresIn"));
			} catch (JSONException e) {
				Logger.w(TAG, "帐密登录返回结果转换accessToken有效时间时解析失败!");
			}
			onLoginResult(returnlogin);
			saveLoginResult(returnlogin);
			returnlogin.remove("userToken");
			return authResult.parse(returnlogin);
		}
	}

	/**
	 * SDK短信验证码登录
	 */
	public SurfingAuthorizeResult eSurfingSMSLogin() {
		SmsLoginTask loginTask = new SmsLoginTask(context, appId, appSecret);
		JSONObject returnlogin = loginTask.login();
		// Only a successful reply gets atExpiresIn, copied from expiresTime as a long.
		if (returnlogin != null && "0".equals(returnlogin.optString("result"))) {
			try {
				returnlogin.put("atExpiresIn", returnlogin.optLong("expiresTime"));
			} catch (JSONException e) {
			}
		}
		//刷新cache中的UserInfo
		saveLoginData(returnlogin, true);
		SurfingAuthorizeResult result = new SurfingAuthorizeResult();
		return result.parse(returnlogin);
	}

	/**
	 * 保存登录信息
	 */
	private void saveLoginResult(JSONObject loginResult) {
		saveLoginData(loginResult, false);
	}

	/**
	 * 刷新Cache中的UserInfo，短信登录时同一用户不覆盖
	 */
	private void saveLoginData(JSONObject loginResult, boolean isSMSLogin) {
		// Nothing is saved unless result is 0 and a userToken is present; the token is stored
		// separately and the token and refresh fields are removed from the caller's object before
		// the user info is written.
		if (loginResult != null && loginResult.optInt("result", -1) == 0 && !TextUtils.isEmpty(loginResult.optString("userToken"))) {
			saveUserAccount(context, loginResult.optString("userName"), loginResult.optString("userId"), loginResult.optString("openId"));
			saveUserToken(loginResult.optString("userToken"));
			loginResult.remove("userToken");
			loginResult.remove("utExpiresIn");
			loginResult.remove("userRefreshToken");
			loginResult.remove("userRfExpiresIn");
			if (isSMSLogin) {
				// If the cached info cannot be decrypted or parsed, the exception is logged and
				// the new info is saved anyway.
				String tempJson = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
				tempJson = MULUtils.decryptDESede(tempJson, userInfoKey);
				try {
					JSONObject objectJson = new JSONObject(tempJson);
					if (loginResult.optString("userId").equals(objectJson.optString("userId"))) {
						return;
					}
				} catch (JSONException e) {
					Logger.w(TAG, "saveOrUpdateLoginData throw Exception:", e);
				}
			}
			//保存登录结果
			CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"), MULUtils.encryptDESede(loginResult.toString(), userInfoKey));
		}
	}

	/**
	 * 当前用户注销登录
	 */
	public boolean eSurfingLoginOut(String userId) {
		// Matches the given id against either the cached userId or openId; on a match both stored
		// entries are overwritten with empty strings.
		String tempJson = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
		tempJson = MULUtils.decryptDESede(tempJson, userInfoKey);
		try {
			JSONObject objectJson = new JSONObject(tempJson);
			if (userId.equals(objectJson.optString("userId")) || userId.equals(objectJson.optString("openId"))) {
				CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), "");
				CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"), "");
				return true;
			}
		} catch (Exception e) {
			Logger.w(TAG, "eSurfingLoginOut throw Exception:", e);
		}
		return false;
	}

	/**
	 * accessToken验证
	 */
	public boolean accessTokenVerify(String accessToken) {
		if (!TextUtils.isEmpty(accessToken)) {
			JSONObject returnToken = requestPost(ApiUrls.ACCESS_TOKEN_VERIFY, buildTokenParams(accessToken));
			// True only when the server accepts the token, returns a new userToken, and it is
			// saved.
			if (returnToken != null && "0".equals(returnToken.optString("result"))) {
				String userToken = returnToken.optString("userToken");
				if (!TextUtils.isEmpty(userToken)) {
					return saveUserToken(userToken);
				}
			}
		}
		return false;
	}

	/**
	 * 微信授权码验证
	 *
	 * @param weChatCode  微信授权码
	 * @param weChatAppId 微信applicationId
	 * @return
	 */
	public WeChatVerifyResult weChatCodeVerify(String weChatCode, String weChatAppId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("weChatCode", weChatCode);
		params.put("weChatAppId", weChatAppId);
		WeChatVerifyResult result = new WeChatVerifyResult();
		return result.parse(requestPost(ApiUrls.WECHAT_CODE_VERIFY, params));
	}

	/**
	 * 微信授权Token验证
	 *
	 * @param weChatToken  微信accessToken
	 * @param weChatAppId  微信applicationId
	 * @param weChatOpenId 微信OpenId
	 * @return
	 */
	public WeChatVerifyResult weChatTokenVerify(String weChatToken, String weChatAppId, String weChatOpenId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("weChatToken", weChatToken);
		params.put("weChatAppId", weChatAppId);
		params.put("weChatOpenId", weChatOpenId);// openId
		WeChatVerifyResult result = new WeChatVerifyResult();
		result = result.parse(requestPost(ApiUrls.WECHAT_TOKEN_VERIFY, params));
		// The request values are copied into the result even if parsing failed; a null argument
		// becomes the string "null" through String.valueOf.
		result.weChatToken = String.valueOf(params.get("weChatToken"));
		result.weChatOpenId = String.valueOf(params.get("weChatOpenId"));
		return result;
	}

	/**
	 * QQ Token验证
	 *
	 * @param qqToken QQ Token
	 * @return
	 */
	public QQVerifyResult qqTokenVerify(String qqToken) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qqToken", qqToken);
		QQVerifyResult result = new QQVerifyResult();
		return result.parse(requestPost(ApiUrls.QQ_TOKEN_VERIFY, params));
	}

	/**
	 * 微博Token验证
	 *
	 * @param weiBoToken 微博Token
	 * @return
	 */
	public WeiboVerifyResult weiboTokenVerify(String weiBoToken) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("weiBoToken", weiBoToken);
		WeiboVerifyResult result = new WeiboVerifyResult();
		return result.parse(requestPost(ApiUrls.WEIBO_TOKEN_VERIFY, params));
	}

	/**
	 * 查询用户信息
	 */
	public QueryUserInfoResult querUserInfo(String accessToken) {
		Map<String, Object> params = buildTokenParams(accessToken);
		// Third-party account lists are never requested here.
		params.put("needThirdAccountList", false);
		QueryUserInfoResult userInfo = new QueryUserInfoResult();
		return userInfo.parse(requestPost(ApiUrls.QUERY_USER_INFO, params));
	}

	/**
	 * 查询天翼余额
	 *
	 * @param mobile 手机号码
	 * @param accessToken 访问Token
	 */
	public QueryCTUserCurrentBalanceResult queryBalance(String mobile, String accessToken) {
		Map<String, Object> params = buildTokenParams(accessToken);
		params.put("mobile", mobile);
		QueryCTUserCurrentBalanceResult balance = new QueryCTUserCurrentBalanceResult();
		return balance.parse(requestPost(ApiUrls.QUERY_BALANCE, params));
	}

	/**
	 * 查询用户套餐详情
	 *
	 * @param mobile 手机号码
	 * @param accessToken 访问Token
	 */
	public PackageResult queryUserPackage(String mobile, String accessToken) {
		Map<String, Object> params = buildTokenParams(accessToken);
		params.put("mobile", mobile);
		PackageResult pkg = new PackageResult();
		return pkg.parse(requestPost(ApiUrls.QUERY_USER_PACKAGE, params));
	}

	/**
	 * 通IMSI查询MOBILE
	 *
	 * @param imsi IMSI
	 */
	public JSONObject queryMobilByImsi(String imsi) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imsi", imsi);
		return requestPost(ApiUrls.QUERY_MOBILE_BY_IMSI, params);
	}

	/**
	 * 打开我的页面
	 *
	 * @param token 访问Token
	 * @param listener 回调
	 */
	public void openMyPage(String token, CtListener listener) {
		openWebPage(EnumDoWhat.myPageIndex, ApiUrls.MY_PAGE, token, listener, false);
	}

	/**
	 * 打开我的账号
	 */
	public void openMyAccountCheck(String accessToken, CtListener listener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiUrls.MY_ACCOUNT_CHECK, accessToken, listener, true);
	}

	/**
	 * 打开安全中心
	 */
	public void openMysecurityCenter(String accessToken, CtListener listener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiUrls.MY_SECURITY_CENTER, accessToken, listener, true);
	}

	/**
	 * 打开账户信息
	 */
	public void openMyAccountInfo(String accessToken, CtListener listener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiUrls.MY_ACCOUNT_INFO, accessToken, listener, true);
	}

	/**
	 * 打开发现页
	 */
	public void openMyDiscover(String accessToken, CtListener listener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiUrls.MY_DISCOVER, accessToken, listener, true);
	}

	/**
	 * 打开关于页
	 */
	public void openMyAbout() {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiUrls.MY_ABOUT, null, null, false);
	}

	/**
	 * 手动输入URL开启Wap页面
	 */
	public void openInputUrl(String accessToken, String url, CtListener listener) {
		openWebPage(EnumDoWhat.normalWap, url, accessToken, listener, false);
	}

	/**
	 * 打开web页面
	 *
	 * @param doWhat
	 * @param url
	 * @param accessToken
	 * @param needCheck 是否是需校验的页面
	 */
	private void openWebPage(EnumDoWhat doWhat, final String url, final String accessToken, CtListener listener, boolean needCheck) {
		// Pages that need a check open only with a non-empty token; pages without a check open
		// regardless.
		if (!needCheck || (accessToken != null && accessToken.length() > 0)) {
			WebViewActivity.start(context, doWhat, url, headers, accessToken, listener);
		}
		JSONObject tempJson = null;
		// Independently of whether the page opened, an empty token makes the listener, when given,
		// receive result -7004.
		if (TextUtils.isEmpty(accessToken)) {
			tempJson = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7004);
		}
		if (listener != null && tempJson != null) {
			listener.onCallBack(tempJson);
		}
	}

	/**
	 * SDK退出，关闭页面
	 */
	public void closeAuthorizeActivity() {
		try {
			// Finishes the currently tracked activity, if any; errors are only logged at debug
			// level.
			if (AuthActivity.getCurrent() != null) {
				AuthActivity.getCurrent().finish();
			}
		} catch (Exception e) {
			Logger.d(TAG, "closeMyPage throw Exception:", e);
		}
	}

	/**
	 * SDK退出，关闭页面
	 */
	public void closeWebViewActivity() {
		try {
			if (WebViewActivity.getInstance() != null) {
				WebViewActivity.getInstance().finish();
			}
		} catch (Exception e) {
			Logger.d(TAG, "closeMyPage throw Exception:", e);
		}
	}

	/**
	 * 网络请求post
	 */
	public JSONObject requestPost(String url, Map<String, Object> params) {
		return requestPost(url, headers, params);
	}

	/**
	 * 网络请求post
	 */
	public JSONObject requestPost(String url, Map<String, String> head, Map<String, Object> params) {
		// All POSTs share these fixed protocol values plus the app credentials; the result is
		// reported before being returned.
		JSONObject object = NetAccessRequest.requestPost("30020", "json", "v1.3",
				appId, appSecret, url, head, params);
		// For login and user info calls the response itself is reported; other calls report the
		// cached user info instead.
		if (ApiUrls.ACCOUNT_LOGIN.equals(url) || ApiUrls.ACCOUNT_LOGIN.equals(url) || ApiUrls.AUTO_LOGIN.equals(url)
				|| ApiUrls.SMS_SEND_CODE.equals(url) || ApiUrls.SMS_LOGIN.equals(url) || ApiUrls.QUERY_USER_INFO.equals(url)
				|| ApiUrls.GATEWAY_LOGIN.equals(url)) {
			reportManager.report(url, object.optString("result"), object.optString("msg"), object);
		} else {
			reportManager.report(url, object.optString("result"), object.optString("msg"), loadUserInfo());
		}
		return object;
	}

	/**
	 * 添加加密密钥
	 */
	private String putEncryptKey(Map<String, Object> params) {
		// Returns the same key it stores so the caller can decrypt the reply with it.
		String encryptKey = generateEncryptKey();
		params.put("encryptKey", encryptKey);
		return encryptKey;
	}

	/**
	 * 生成加密密钥
	 */
	private String generateEncryptKey() {
		String encryptKey;
		try {
			// Hashes appSecret with the current nanoTime so each request gets a different key; if
			// MD5 is missing, a formatted current time is used.
			encryptKey = StringUtil.getMD5Bit32(appSecret + System.nanoTime());
		} catch (NoSuchAlgorithmException e) {
			SimpleDateFormat dft = new SimpleDateFormat("yyyyMMddHHssSSS");
			encryptKey = dft.format(new Date(System.currentTimeMillis()));
		}
		return encryptKey;
	}

	/**
	 * 添加掌厅认证参数
	 */
	private void putCTPassParams(Map<String, Object> params) {
		// Skips everything unless the CTPass app is installed; binding is repeated here in case
		// the constructor ran before installation.
		if (params != null && DeviceInfoUtil.isExistPackageInfo(context, ctPassPackage)) {
			bindCTPassService(context);
			connectService();
			QueryCTPassIdResult ctPassId = queryCTPassId();
			// Parameters are added only when a token came back; timeStamp is then overwritten as a
			// string.
			String userToken = fetchCTPassToken(ctPassId);
			if (!TextUtils.isEmpty(userToken)) {
				params.put("simAppId", ctPassId.simAppId);
				params.put("simAppKey", ctPassId.simAppKey);
				params.put("seqId", ctPassId.seqId);
				params.put("random", ctPassId.random);
				params.put("pcFlag", 0);
				params.put("timeStamp", System.currentTimeMillis() + "");
				params.put("s", userToken);
			}
		}
	}

	/**
	 * 通掌厅平台获取Token，最多尝试3次，每次等待时间递增。
	 */
	private String fetchCTPassToken(QueryCTPassIdResult queryCTPassId) {
		String userToken = "";
		if (queryCTPassId != null) {
			// Waits 100, 200 and then 300 ms, up to 600 ms in all, for the connection; it stops
			// early when the service reported ready but not connected.
			long sleepTime = 0;
			for (int i = 0; i < 3; i++) {
				sleepTime += 100;
				if (serviceReady && !serviceConnected) {
					return userToken;
				}
				try {
					Thread.sleep(sleepTime);
					if (serviceConnected) {
						String ctPassToken = ctPassService.getCTPassToken(queryCTPassId.simAppId, queryCTPassId.seqId, queryCTPassId.random);
						if (TextUtils.isEmpty(ctPassToken) && !"00".equals(ctPassToken.substring(0, 2))) {
							return userToken;
						}
						return ctPassToken;
					}
				} catch (Exception e) {
					// Exceptions from sleeping or the remote call are printed and the loop moves
					// to the next, longer wait.
					e.printStackTrace();
				}
			}
		}
		return userToken;
	}

	/**
	 * 绑定服务
	 */
	private void bindCTPassService(Context context) {
		// Installation is checked with the instance context while the passed context starts and
		// binds the service; startService runs first so the service keeps running beyond the
		// binding.
		if (!serviceBound && DeviceInfoUtil.isExistPackageInfo(this.context, ctPassPackage)) {
			Intent intent = new Intent();
			intent.setAction("cn.com.chinatelecom.ctpass.service");
			intent.setPackage("cn.com.chinatelecom.ctpass");
			context.startService(intent);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
		}
	}

	/**
	 * 建立服务连接
	 */
	private void connectService() {
		// Without a bound remote interface only an error is logged, and fetchCTPassToken will then
		// usually time out.
		if (ctPassService != null) {
			try {
				ctPassService.connectCTPassService();
			} catch (RemoteException e) {
				Logger.e(TAG, "connectCTPassService throw RemoteException:", e);
			}
		} else {
			Logger.e(TAG, "mCTPassAIDLService 为空,无法建立连接!");
		}
	}

	/**
	 * 获取SimAppId和SimAppKey
	 */
	private QueryCTPassIdResult queryCTPassId() {
		QueryCTPassIdResult ctPassId = new QueryCTPassIdResult();
		boolean isQuery = true;
		// Reuses the simAppId and simAppKey pair cached under appSecret; a missing, undecryptable
		// or incomplete entry forces a server query.
		String assistId = CacheHelper.getSharedPreferencePrivateString(context, "querySimAppId", "");
		if (!TextUtils.isEmpty(assistId)) {
			assistId = MULUtils.decryptXXTea(assistId, appSecret);
			try {
				ctPassId.parse(new JSONObject(assistId));
				if (TextUtils.isEmpty(ctPassId.simAppId) || TextUtils.isEmpty(ctPassId.simAppKey)) {
					isQuery = true;
				} else {
					isQuery = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isQuery = true;
			}
		}
		if (isQuery) {
			Map<String, Object> querySimParams = new HashMap<String, Object>();
			querySimParams.put("appId", appId);
			querySimParams.put("timeStamp", System.currentTimeMillis());
			JSONObject objectJson = requestPost(ApiUrls.QUERY_SIM_APP_ID, querySimParams);
			if (objectJson != null) {
				// The pair is cached only when both values came back, so a failed query is retried
				// next time.
				ctPassId.parse(objectJson);
				if (!TextUtils.isEmpty(ctPassId.simAppId) && !TextUtils.isEmpty(ctPassId.simAppKey)) {
					CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "querySimAppId", MULUtils.encryptXXTea(ctPassId.toString(), appSecret));
				}
			}
		} else {
			// With cached ids, random and seqId are produced locally by StringUtil.getRandomNum
			// with arguments 8 and 16.
			ctPassId.random = StringUtil.getRandomNum(8);
			ctPassId.seqId = StringUtil.getRandomNum(16);
		}
		return ctPassId;
	}

	/**
	 * 上报设备信息并获取参数配置
	 */
	private JSONObject requestDeviceInfo(String flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The state flag tells the server which configuration to return; the empty string is used
		// for ordinary login.
		params.put("state", flag);
		params.put("deviceBrand", DeviceInfoUtil.getBrand(context));
		params.put("devicemodel", DeviceInfoUtil.getModel(context));
		params.put("deviceSystemType", DeviceInfoUtil.getBuildOS(context));
		return requestPost(ApiUrls.PARAM_CONFIG, params);
	}


	/**
	 * 获取参数配置，每项配置在单独线程中请求，等待第一个返回结果
	 */
	private JSONObject queryParamConfig(String flag) {
		// Resets the shared flags that ParamConfigTask workers use to coordinate one round.
		paramConfigReady = false;
		retryCount = 0;
		ResultHolder resultHolder = new ResultHolder();
		JSONObject configJson = new JSONObject();
		JSONObject configResponse = requestDeviceInfo(flag);
		if (configResponse.optInt("result") == 0) {
			try {
				JSONArray paramConfig = configResponse.getJSONArray("paramConfig");
				int count = paramConfig.length();
				for (int i = 0; i < count; i++) {
					JSONObject param = paramConfig.getJSONObject(i);
					// One thread per config entry, each given the total count; the first message
					// any of them sends wins.
					new Thread(new ParamConfigTask(this, param, resultHolder.getMessenger(), count)).start();
				}
				Message msg = resultHolder.awaitMessage();
				if (msg != null && msg.obj != null) {
					return (JSONObject) msg.obj;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// On a non-zero result or any exception the empty JSON is returned, so callers get an
		// object, never null.
		return configJson;
	}

	/**
	 * 网络请求
	 */
	private JSONObject requestGet(String urlPath, String gatewayKey) {
		return NetAccessRequest.requestGet(urlPath, gatewayKey);
	}

	/**
	 * 添加网关认证参数
	 */
	private void putGatewayParams(Map<String, Object> params) {
		// requestData is renamed to gatewayData here and networkType is replaced with the current
		// type; an exception leaves the parameters partly filled.
		JSONObject configJson = queryParamConfig("");
		if (configJson != null) {
			try {
				params.put("serviceProvider", configJson.optString("serviceProvider"));
				params.put("gatewayData", URLEncoder.encode(configJson.optString("requestData"), "UTF-8"));
				params.put("networkType", DeviceInfoUtil.getNetworkType(context));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 网关认证登录
	 */
	public JSONObject wholeNetWorkGateway(String value) {
		JSONObject returnJson = null;
		// Gateway login needs a mobile network, so WIFI gets result 7006 at once.
		if ("WIFI".equalsIgnoreCase(DeviceInfoUtil.getNetworkType(context))) {
			returnJson = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), 7006, "WIFI网络无法用网关认证");
			return returnJson;
		} else {
			JSONObject gatewayJson = queryParamConfig(value);
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("serviceProvider", gatewayJson.optString("serviceProvider"));
				// Sends the configuration's requestData as a URL-encoded field, keeping the name
				// it had in the configuration.
				params.put("requestData", URLEncoder.encode(gatewayJson.optString("requestData"), "UTF-8"));
			} catch (Exception e) {
			}
			String key = putEncryptKey(params);
			returnJson = requestPost(ApiUrls.GATEWAY_LOGIN, params);
			returnJson = MULUtils.decryptResponseData(returnJson, key);
			// A successful gateway login is saved like any other login, but this method does not
			// strip userToken.
			saveLoginResult(returnJson);
			return returnJson;
		}
	}
}
