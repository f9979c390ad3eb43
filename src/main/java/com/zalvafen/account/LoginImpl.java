/*
 * Implements the account calls on a shared Volley queue. Each method wraps a typed ApiRequest
 * around a URL from HttpRequestBuilder and tags the request with a fixed number. It then queues
 * the request on AppState's queue and reports that same number to the RequestCallback2 on success
 * or failure. On success, the login handlers push server-sent settings into ServerConfig and the
 * signed-in user into AppState and PreferencesUtils before the callback fires, then start a
 * static-video fetch that fills AppState's video list. loadConfig must run before getAppId or
 * getAppKey return anything but null.
 */
package com.zalvafen.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.welnelio.CallStatsAgent;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.account.LoginSession;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.RegisterBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SmsRegConfigItem;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.WxAccessToken;
import com.zalvafen.video.beans.WxUserInfo;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.NameValuePair;

public class LoginImpl implements LoginApi {

	/**
	 * Login types are numbered in sequence from 0 to 3, each one more than the last; initSession
	 * passes TYPE_PASSWORD to startSession.
	 */
	public static final int TYPE_PASSWORD = 0;
	public static final int TYPE_SMS = TYPE_PASSWORD + 1;
	public static final int TYPE_WECHAT = TYPE_SMS + 1;
	public static final int TYPE_OTHER = TYPE_WECHAT + 1;
	
	/**
	 * Filled only by loadConfig, and null until a config.properties asset holding the matching key
	 * has been read.
	 */
	private static String appId;
	private static String appKey;
	private static final String CONFIG_FILE = "config.properties";
	private static final String KEY_APP_ID = "appID";
	private static final String KEY_APP_KEY = "appKEY";
	
	/**
	 * Sends the parameters under the "mobilelogin_v2" name and reports with 21. Unlike
	 * loginByPhone it stores no account data locally; it only updates ServerConfig's proxy path
	 * and host-override flag before passing the user on.
	 */
	@Override
	public void mobileLogin(RequestCallback2<UserBean> callback, NameValuePair... params) {
		ApiRequest<UserBean> apiRequest = new ApiRequest<UserBean>(new ApiRequest.ResponseListener() {
			@Override
			public void responseSuccess(Object result) {
				handleUser((UserBean) result);
			}

			// A null result is dropped, so neither success nor failure reaches the callback; a
			// null error response below is dropped the same way.
			private void handleUser(UserBean user) {
				if (user != null) {
					if(user.getInfo()!=null&&user.getInfo().getProxy()!=null){
						ServerConfig.getInstance().applyPgwPath(user.getInfo().getProxy());
					}
					// Host override is on only when isSubPgw equals "1", ignoring case. An empty
					// or other value, or a missing info object, turns it off, so each login resets
					// the flag from the latest answer.
					if(user.getInfo()!=null&&!TextUtils.isEmpty(user.getInfo().getIsSubPgw())&& "1".equalsIgnoreCase(user.getInfo().getIsSubPgw())){
						ServerConfig.getInstance().setHostOverrideEnabled(true);
					}else{
						ServerConfig.getInstance().setHostOverrideEnabled(false);
					}
					callback.onRequestSuccess(21, user);
				}

			}
			@Override
			public void responseError(Response response) {
				if (response != null) {
					callback.onRequestFail(21, response);
				}
			}
		});
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildLoginRequest(StateViewManager.getInstance().getContext(),
				"mobilelogin_v2", params), new TypeToken<UserBean>() {});
		request.setTag(21);
		AppState.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * onPreRequest(10) fires before the request is built, so a caller can show progress first. If
	 * building throws ApiException, nothing is queued and no success or failure call follows.
	 */
	@Override
	public void loginByPhone(Context context, final String phone, String password, final RequestCallback2<UserBean> callback) {
		if(callback != null) {
			callback.onPreRequest(10);
		}
		
		ApiRequest<UserBean> apiRequest = new ApiRequest<UserBean>(new ApiRequest.ResponseListener() {
			@Override
			public void responseSuccess(Object result) {
				handleUser((UserBean)result);
			}
			// AppState and the preferences are updated before callback.onRequestSuccess, so the
			// caller already sees the new user, session key and saved ids when notified. The
			// static-video fetch starts only after that.
			private void handleUser(UserBean user) {
				if(user != null) {
					if(user.getInfo()!=null&&user.getInfo().getProxy()!=null){
						ServerConfig.getInstance().applyPgwPath(user.getInfo().getProxy());
					}
					if(user.getInfo()!=null&&!TextUtils.isEmpty(user.getInfo().getIsSubPgw())&& "1".equalsIgnoreCase(user.getInfo().getIsSubPgw())){
						ServerConfig.getInstance().setHostOverrideEnabled(true);
					}else{
						ServerConfig.getInstance().setHostOverrideEnabled(false);
					}
					PreferencesUtils.saveUserName(StateViewManager.getInstance().getContext(), phone);
					PreferencesUtils.saveNickname(StateViewManager.getInstance().getContext(), user.getNickName());
					AppState.getInstance().setRemembered(true);
					// Initialized is set to false here, whereas loginByAccount sets it to true.
					AppState.getInstance().setInitialized(false);
					// The typed phone number is copied into info, so the group info stored next
					// carries it.
					if(user.getInfo()!=null){
						user.getInfo().setPhone(phone);
					}
					
					AppState.getInstance().setGroupInfo(user.getInfo());
					AppState.getInstance().setUser(user);
		        	
		        	// The top-level uid is used, falling back to info's uid when empty. For
		        	// example, uid "" with an info uid of "42" stores "42" as both the session key
		        	// and the saved user id.
		        	String uid = user.getUid();
		        	if (TextUtils.isEmpty(uid) && user.getInfo() != null) {
		        		uid = user.getInfo().getUid();
		        	}
		        	AppState.getInstance().setSessionKey(uid);
		        	// The city id is saved even when empty, while the province id below is saved
		        	// only when non-empty, so an earlier province survives a login that sends
		        	// none.
		        	PreferencesUtils.saveCityId(StateViewManager.getInstance().getContext(), user.getCityId());
		 
		        	if(user != null && !StringUtils.isEmpty(user.getProvinceId())) {
		        		PreferencesUtils.saveProvinceId(StateViewManager.getInstance().getContext(), user.getProvinceId());
					}
		

		            PreferencesUtils.saveUserId(StateViewManager.getInstance().getContext(), uid);
		            
		            String accountNo = user.getAccountNo();
		        	if (TextUtils.isEmpty(accountNo) && user.getInfo() != null) {
		        		accountNo = user.getInfo().getAccountNo();
		        	}
		        	
		        	// A failure in the stats binding is printed and swallowed, so the uuid step
		        	// and the callback still run.
		        	try {
		            	CallStatsAgent.bindUser(StateViewManager.getInstance().getContext(), uid, accountNo);
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
		        	
		        	// The uuid in info wins over the top-level one; when both are null, the stored
		        	// uuid is left as it was.
		        	if (user.getInfo() != null && user.getInfo().getUuid()!= null) {
		        		PreferencesUtils.saveUuid(StateViewManager.getInstance().getContext(), user.getInfo().getUuid());
		        	}else if (user.getUuid() != null) {
		        		PreferencesUtils.saveUuid(StateViewManager.getInstance().getContext(), user.getUuid());
		        	}
		        	
				}
				
				// This runs even for a null user, so callers must accept a null result with method
				// 10.
				if(callback != null) {
					callback.onRequestSuccess(10, user);
				}
				
				loadStaticData();

			}
			@Override
			public void responseError(Response response) {
				// Unlike mobileLogin, this path forwards a null error response too.
				if(callback != null) {
					callback.onRequestFail(10, response);
				}
			}
		});
		try {
			Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildUserLoginRequest(phone, password,context), new TypeToken<UserBean>() {});
			request.setTag(10);
			AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Forwards to AppState.cancelRequests with the same number these methods use as request tag
	 * and callback method.
	 */
	@Override
	public void cancelRequest(int requestMethod) {
		AppState.getInstance().cancelRequests(requestMethod);
	}

	/**
	 * Calls the getIpExt URL. On any non-null answer it clears the stored province and city ids to
	 * empty strings before reporting 43; a later loginByPhone or refreshUserInfo fills them again.
	 */
	@Override
	public void resetRegion(final RequestCallback2<Response> callback) {
		ApiRequest<Response> apiRequest = new ApiRequest<Response>(
				new ApiRequest.ResponseListener() {
					@Override
					public void responseSuccess(Object result) {
						handleResponse((Response) result);
					}

					private void handleResponse(Response repsonse) {
						if (repsonse != null) {
							PreferencesUtils.saveProvinceId(StateViewManager
									.getInstance().getContext(), "");
							PreferencesUtils.saveCityId(StateViewManager
									.getInstance().getContext(), "");
							callback.onRequestSuccess(
									43,
									repsonse);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(
									43,
									response);
						}
					}
				});
		// Any exception from building the URL or the request is printed and swallowed, so the
		// callback is not called in that case.
		try {
			Request request = apiRequest
					.createRequest(HttpRequestBuilder.getInstance().getIpExt(
							StateViewManager.getInstance().getContext()),
							new TypeToken<Response>() {
							});
			request.setTag(43);
			AppState.getInstance().getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Reports with 88. While a LoginSession is held, the callback can be called twice with 88:
	 * once for the network answer, and once from the thread below with a null result.
	 */
	@Override
	public void logout(final RequestCallback2<Response> callback) {
		// The service is told of the sign-out; its answer (code 0) is what the callers clear the
		// local account on.
		ApiRequest<Response> apiRequest = new ApiRequest<Response>(new ApiRequest.ResponseListener() {
			@Override
			public void responseSuccess(Object result) {
				if (callback != null) {
					callback.onRequestSuccess(88, (Response) result);
				}
			}

			@Override
			public void responseError(Response response) {
				if (callback != null) {
					callback.onRequestFail(88, response);
				}
			}
		});
		try {
			Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildLogoutRequest(
					StateViewManager.getInstance().getContext()), new TypeToken<Response>() {});
			request.setTag(88);
			AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		// The telecom account session below exists only for a telecom sign-in.
		if (AppState.getInstance().getPlayerListener() == null) {
			return;
		}
		// The callback calls made here arrive on this new thread, not the calling one. The token
		// is the session's userId, or its openId when userId is empty. The held LoginSession is
		// cleared afterwards, whatever the check returned.
		new Thread() {
			public void run() {
				LogUtil.debug("LoginImpl", "surfingLogOut");
				String uid = AppState.getInstance().getPlayerListener()
						.getAccountInfo().userId;
				String token = uid;
				if (TextUtils.isEmpty(token)) {
					token = AppState.getInstance().getPlayerListener()
							.getAccountInfo().openId;
				}
				if (LoginImpl.this.checkAccount(token)) {
					if (callback != null) {
						callback.onRequestSuccess(88,
								null);
					}
				} else if (callback != null) {
					callback.onRequestFail(88,
							null);
				}
				AppState.getInstance().setPlayerListener((LoginSession) null);

			}
		}.start();

	}
	

	/**
	 * Drops the held LoginSession locally with no network request, and reports 89 at once on the
	 * calling thread.
	 */
	@Override
	public void logoutAccount(RequestCallback2<Void> callback) {
		AppState.getInstance().setPlayerListener((LoginSession) null);
		if (callback != null) {
			callback.onRequestSuccess(89, null);
		}
	}

	// account validation is disabled, so this always reports failure
	private boolean checkAccount(String token) {
		TextUtils.isEmpty(token);
		return false;
	}

	/**
	 * Sends mobile, code and pass through buildRegisterRequest and reports the RegisterBean with
	 * 44; null results and null errors produce no callback.
	 */
	@Override
	public void register(String mobile, String code, String pass,
			final RequestCallback2<RegisterBean> callback) {

		ApiRequest<RegisterBean> apiRequest = new ApiRequest<RegisterBean>(
				new ApiRequest.ResponseListener() {
					@Override
					public void responseSuccess(Object result) {
						handleRegister((RegisterBean) result);
					}

					private void handleRegister(RegisterBean registerBean) {
						if (registerBean != null) {
							callback.onRequestSuccess(
									44, registerBean);
						}

					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(
									44, response);
						}

					}
				});
		try {
			Request request = apiRequest
					.createRequest(HttpRequestBuilder.getInstance().buildRegisterRequest(
							StateViewManager.getInstance().getContext(),
							mobile, code, pass),
							new TypeToken<RegisterBean>() {
							});
			request.setTag(44);
			AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches from the getLanguageUrl address and reports with 46, the same number getUserEntity
	 * uses, so a shared callback cannot tell the two apart by requestMethod.
	 */
	@Override
	public void getSmsRegConfig(final RequestCallback2<BaseEntity<SmsRegConfigItem>> callback) {

		ApiRequest<BaseEntity<SmsRegConfigItem>> apiRequest = new ApiRequest<BaseEntity<SmsRegConfigItem>>(
				new ApiRequest.ResponseListener() {
					@Override
					public void responseSuccess(Object result) {
						handleEntity((BaseEntity<SmsRegConfigItem>)result);
					}

					private void handleEntity(BaseEntity<SmsRegConfigItem> entity) {
						if (entity != null) {
							callback.onRequestSuccess(
									46, entity);
						}

					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(
									46, response);
						}

					}
				});
		try {
			Request request = apiRequest
					.createRequest(HttpRequestBuilder.getInstance().getLanguageUrl(
							StateViewManager.getInstance().getContext()),
							new TypeToken<BaseEntity<SmsRegConfigItem>>() {
							});
			request.setTag(46);
			AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user entity from the token-login URL; like getSmsRegConfig, it tags the request
	 * and reports with 46.
	 */
	@Override
	public void getUserEntity(final RequestCallback2<BaseEntity<UserBean>> callback) {

		ApiRequest<BaseEntity<UserBean>> apiRequest = new ApiRequest<BaseEntity<UserBean>>(
				new ApiRequest.ResponseListener() {
					@Override
					public void responseSuccess(Object result) {
						handleEntity((BaseEntity<UserBean>) result);
					}

					private void handleEntity(BaseEntity<UserBean> entity) {
						if (entity != null) {
							callback.onRequestSuccess(
									46, entity);
						}

					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(
									46, response);
						}

					}
				});
		try {
			Request request = apiRequest
					.createRequest(HttpRequestBuilder.getInstance().getTokenLoginUrl(
							StateViewManager.getInstance().getContext()),
							new TypeToken<BaseEntity<UserBean>>() {
							});
			request.setTag(46);
			AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Starts a password-type session with one try, quick false and granted true. Failures reach
	 * the caller's callback with the requestMethod unchanged.
	 */
	@Override
	public void initSession(Context context,
			final RequestCallback2<LoginSession> callback) {
		startSession(context, TYPE_PASSWORD, 1, false, true, new RequestCallback() {
			@Override
			public void onRequestSuccess(int requestMethod, Object result) {
				handleSession(requestMethod, (LoginSession) result);
			}

			private void handleSession(int requestMethod, LoginSession session) {
			}

			@Override
			public void onRequestFail(int requestMethod, Response response) {
				callback.onRequestFail(requestMethod, response);
			}
		});

	}
	
	@Override
	public void startSession(final Context context, final int type, final int tries, final boolean quick, final boolean granted, final RequestCallback2<LoginSession> callback) {
			
		new Thread() {
			public void run() {
				// the session thread does no work
			};
		}.start();
	}

	/**
	 * Logs in with a third-party account and password and reports with 92. No try block surrounds
	 * building the request, so anything thrown there reaches the caller.
	 */
	@Override
	public void loginByAccount(String account, String password,
			final RequestCallback2<UserBean> callback) {
		
		
		ApiRequest<UserBean> apiRequest = new ApiRequest<UserBean>(
				new ApiRequest.ResponseListener() {
					@Override
					public void responseSuccess(Object result) {
						handleUser((UserBean) result);
					}

					private void handleUser(UserBean user) {
						// A null user gets no callback and triggers no static-video fetch.
						if (user != null) {
							PreferencesUtils.saveNickname(
									StateViewManager.getInstance().getContext(),
									user.getNickName());
							// Marks the app remembered and initialized, and clears the province
							// and city ids to empty strings.
							AppState.getInstance().setRemembered(true);
							AppState.getInstance().setInitialized(true);
							PreferencesUtils.saveProvinceId(
									StateViewManager.getInstance().getContext(),
									"");
							PreferencesUtils.saveCityId(StateViewManager
									.getInstance().getContext(), "");

							// Only one of the two is stored: the group info when info is present,
							// otherwise the user object. After a login that returns info,
							// AppState's user is not set here.
							if (user.getInfo() != null) {
								AppState.getInstance().setGroupInfo(
										user.getInfo());
							} else {
								AppState.getInstance().setUser(user);
							}
							
							if(user.getInfo()!=null&&user.getInfo().getProxy()!=null){
								ServerConfig.getInstance().applyPgwPath(user.getInfo().getProxy());
							}
							// Same fallback as loginByPhone: the top-level uid first, then info's
							// uid when empty.
							String uid = user.getUid();
							if (TextUtils.isEmpty(uid) && user.getInfo() != null) {
								uid = user.getInfo().getUid();
							}
							AppState.getInstance().setSessionKey(uid);
							PreferencesUtils.saveUserId(StateViewManager
									.getInstance().getContext(), uid);

							String accountNo = user.getAccountNo();
							if (TextUtils.isEmpty(accountNo)
									&& user.getInfo() != null) {
								accountNo = user.getInfo().getAccountNo();
							}

							try {
								CallStatsAgent.bindUser(StateViewManager.getInstance()
										.getContext(), uid, accountNo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if (user.getInfo() != null && user.getInfo().getUuid() != null) {
				        		PreferencesUtils.saveUuid(StateViewManager.getInstance().getContext(), user.getInfo().getUuid());
							} else if (user.getUuid() != null) {
								PreferencesUtils.saveUuid(StateViewManager.getInstance().getContext(), user.getUuid());
							}

							if (user.getInfo() != null) {
								PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(), user.getInfo().getUserGroup());
							}
							
							PreferencesUtils.saveUserId(StateViewManager.getInstance().getContext(), uid);
							
							// The account and password given to this call are kept in preferences
							// as the third-party app id and user token.
							PreferencesUtils.saveThirdPlatformAppId(StateViewManager.getInstance().getContext(), account);
							PreferencesUtils.saveThirdPlatformUserToken(StateViewManager.getInstance().getContext(), password);
							// The callback fires before loadStaticData, so the static-video fetch
							// starts after the caller has been told of the login.
							callback.onRequestSuccess(
									92, user);

							loadStaticData();
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(
									92,
									response);
						}
					}
				});

		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildOtherUserLoginRequest(StateViewManager.getInstance().getContext(),
				account,password), new TypeToken<UserBean>() {
		});
		request.setTag(92);
		AppState.getInstance().getRequestQueue()
				.add(request);

	
	}

	/**
	 * Returns null until loadConfig has read the appID key; getAppKey behaves the same for appKEY.
	 */
	public static String getAppId() {
		return appId;
	}

	public static String getAppKey() {
		return appKey;
	}
	
	/**
	 * Reads the config.properties asset and copies appID and appKEY into the static fields. A
	 * missing key leaves the previous value, so calling this again never clears a value already
	 * loaded.
	 */
	public static void loadConfig(Context context) {
		Properties props = CommonUtils.loadAssetProperties(CONFIG_FILE, context);
		if (props.containsKey(KEY_APP_ID)) {
			appId = props.getProperty(KEY_APP_ID);
		}
		
		if (props.containsKey(KEY_APP_KEY)) {
			appKey = props.getProperty(KEY_APP_KEY);
		}
	}
	/**
	 * Exchanges the given code for a WxAccessToken, reported with 94; a null token or a null error
	 * produces no callback.
	 */
	@Override
	public void getWxAccessToken(String code,final RequestCallback2<WxAccessToken> callback) {
		ApiRequest<WxAccessToken> apiRequest = new ApiRequest<WxAccessToken>(new ApiRequest.ResponseListener() {
			@Override
			public void responseSuccess(Object result) {
				handleToken((WxAccessToken)result);
			}
			private void handleToken(WxAccessToken token) {
				if(token!=null){
					callback.onRequestSuccess(94, token);
				}
				
			}
			@Override
			public void responseError(Response response) {
				if(response!=null){
					callback.onRequestFail(94, response);
				}
				
			}
		});
		
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildWeixinTokenUrl(code), new TypeToken<WxAccessToken>() {});
		
		request.setTag(94);
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * token must not be null, since its access token and open id are read while building the URL;
	 * the profile is reported with 95.
	 */
	@Override
	public void getWxUserInfo(WxAccessToken token, final RequestCallback2<WxUserInfo> callback) {
		ApiRequest<WxUserInfo> apiRequest = new ApiRequest<WxUserInfo>(new ApiRequest.ResponseListener() {
			@Override
			public void responseSuccess(Object result) {
				handleInfo((WxUserInfo) result);
			}

			private void handleInfo(WxUserInfo info) {
				if(info!=null){
					callback.onRequestSuccess(95, info);
				}
				

			}

			@Override
			public void responseError(Response response) {
				if(response!=null){
					callback.onRequestFail(95, response);
				}
				
			}
		});
		
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildWeixinUserInfoUrl(token.getAccess_token(),token.getOpenid()), new TypeToken<WxUserInfo>() {});
		
		request.setTag(95);
		AppState.getInstance().getRequestQueue().add(request);
		
	}

	/**
	 * Sends the parameters under "tysxInit" through the carrier login builder. When both the
	 * answer and its info are present, it applies every server-sent setting before reporting with
	 * 130. Without info, no callback fires.
	 */
	@Override
	public void initService(final RequestCallback2<ResponseInfo<UserBean>> callback,NameValuePair... param) {
		ApiRequest<ResponseInfo<UserBean>> apiRequest = new ApiRequest<ResponseInfo<UserBean>>(new ApiRequest.ResponseListener() {
					@Override
					public void responseSuccess(Object result) {
						handleInit((ResponseInfo<UserBean>) result);
					}

					private void handleInit(ResponseInfo<UserBean> info) {
						if (info != null&&info.getInfo()!=null) {
							if(info.getInfo().getProxy()!=null){
								ServerConfig.getInstance().applyPgwPath(info.getInfo().getProxy());
							}
							if(info.getInfo().getPath()!=null){
								AppState.getInstance().setPath(info.getInfo().getPath());
							}
							if(info.getInfo().getErrorPath()!=null){
								AppState.getInstance().setErrorPath(info.getInfo().getErrorPath());
							}    
							// A zero mobile type or popup time counts as not sent, so the earlier
							// AppState value stays. For example, popupTime 0 keeps the previous
							// value, while 30 replaces it.
							if(info.getInfo().getMobileType()!=0){
								AppState.getInstance().setMobileType(info.getInfo().getMobileType());
							}
							// Unlike the other settings, host override is always rewritten: true
							// only for "1", ignoring case, and false otherwise.
							if(!TextUtils.isEmpty(info.getInfo().getIsSubPgw())&& "1".equalsIgnoreCase(info.getInfo().getIsSubPgw())){
								ServerConfig.getInstance().setHostOverrideEnabled(true);
							}else{
								ServerConfig.getInstance().setHostOverrideEnabled(false);
							}
							if(info.getInfo().getQualityInfo()!=null){
								AppState.getInstance().setQualityInfo(info.getInfo().getQualityInfo());
							}
							if(info.getInfo().getPopupTime()!=0){
								AppState.getInstance().setPopupTime(info.getInfo().getPopupTime());
							}	
							if(info.getInfo().getFlowReportDomain()!=null)
								ServerConfig.getInstance().setFlowReportDomain(info.getInfo().getFlowReportDomain());
							callback.onRequestSuccess(130, info);
						}
						

					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(130, response);
						}
					}
		});
		
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildCarrierLoginRequest(StateViewManager.getInstance().getContext(),
					"tysxInit", param), new TypeToken<ResponseInfo<UserBean>>() {
			});
		request.setTag(130);
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches the current user from getUserInfoUrl and reports with 131. City and province ids are
	 * saved only when non-empty, and the proxy is read from the top-level user rather than its
	 * info.
	 */
	@Override
	public void refreshUserInfo(final RequestCallback2<UserBean> callback,
			NameValuePair... param) {
		ApiRequest<UserBean> apiRequest = new ApiRequest<UserBean>(new ApiRequest.ResponseListener() {
			@Override
			public void responseSuccess(Object result) {
				handleUser((UserBean) result);
			}

			private void handleUser(UserBean user) {
				if(user != null && !StringUtils.isEmpty(user.getCityId())) {
					PreferencesUtils.saveCityId(StateViewManager.getInstance().getContext(), user.getCityId());
				}

				if(user != null && !StringUtils.isEmpty(user.getProvinceId())) {
					PreferencesUtils.saveProvinceId(StateViewManager.getInstance().getContext(), user.getProvinceId());
				}
				
				
				if(user.getProxy()!=null){
					ServerConfig.getInstance().applyPgwPath(user.getProxy());
				}

				callback.onRequestSuccess(131, user);

			}

			@Override
			public void responseError(Response response) {
				if(response != null) {
					callback.onRequestFail(131, response);
				}
			}
		});

		// An ApiException from building the URL or the request is printed and nothing is queued,
		// so no callback follows.
		try {
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().getUserInfoUrl(), new TypeToken<UserBean>() {
		});
		request.setTag(131);
		AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Called after a successful phone or account login. It cancels 156 on a fresh FunsApiImpl
	 * before asking for static videos. A result with info replaces AppState's video list, and
	 * errors are ignored, so the login outcome already reported is unaffected.
	 */
	private void loadStaticData() {
		FunsApiImpl api = new FunsApiImpl();
		api.cancelRequest(156);
		api.getStaticVideos(new ApiRequest.ResponseListener() {
			
			@Override
			public void responseSuccess(Object result) {
				handleStaticVideos((ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>) result);
			}
			
			private void handleStaticVideos(ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
				if(response != null && response.getInfo() != null) {
					ArrayList<VideoBeans> videos = response.getInfo().getData();
					AppState.getInstance().setVideoList(videos);
				}
			}
			
			@Override
			public void responseError(Response response) {
				
			}
		});
	}
	
}
