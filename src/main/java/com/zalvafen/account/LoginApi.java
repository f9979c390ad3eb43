/*
 * Declares the app's account operations, and every one of them is asynchronous. A call returns at
 * once, and its outcome arrives later through the given RequestCallback2 together with a number
 * that identifies the operation. LoginImpl implements them over one shared request queue.
 */
package com.zalvafen.account;

import android.content.Context;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.account.LoginSession;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.RegisterBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SmsRegConfigItem;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.WxAccessToken;
import com.zalvafen.video.beans.WxUserInfo;

import org.apache.http.NameValuePair;

public interface LoginApi extends BaseApi{

	void loginByPhone(Context context, final String userName,
			final String password, final RequestCallback2<UserBean> callback);

	void resetRegion(final RequestCallback2<Response> callback);

	/**
	 * The name-value parameters are sent as given, and the result is the signed-in user.
	 */
	void mobileLogin(RequestCallback2<UserBean> callback, NameValuePair... param);

	/**
	 * 手机注册
	 * 
	 * @param mobile
	 * @param code
	 * @param pass
	 * @param callback
	 */
	void register(String mobile, String code, String pass,
			final RequestCallback2<RegisterBean> callback);
	/**
	 * get sms register config
	 * 
	 * @param callback
	 */
	void getSmsRegConfig(final RequestCallback2<BaseEntity<SmsRegConfigItem>> callback);
	
	/**
	 * Delivers the user wrapped in a BaseEntity rather than as a bare UserBean.
	 */
	void getUserEntity(final RequestCallback2<BaseEntity<UserBean>> callback);

	 
	/**
	 * 登出
	 * 
	 * @param callback
	 */
	void logout(final RequestCallback2<Response> callback);

	/**
	 * Ends the telecom account session kept in AppState.
	 */
	void logoutAccount(RequestCallback2<Void> callback);
	
	/**
	 * 初始化统一账号
	 * @param context
	 * @param callback
	 */
	void initSession(Context context, final RequestCallback2<LoginSession> callback);
	
	/**
	 * initSession passes times, resetOpenId and needPrompt as 1, false and true.
	 */
	void startSession(final Context context, final int type, final int times, final boolean resetOpenId, final boolean needPrompt, final RequestCallback2<LoginSession> callback);
	
	void loginByAccount(String account, String password, final RequestCallback2<UserBean> callback);

	/**
	 * The WxAccessToken delivered here is the input getWxUserInfo needs, so the two must be called
	 * in that order.
	 */
	void getWxAccessToken(String code,final RequestCallback2<WxAccessToken> callback);

	void getWxUserInfo(WxAccessToken token, final RequestCallback2<WxUserInfo> callback);

	/**
	 * The parameters are sent as given, and a successful answer carries its settings in the info
	 * object of the ResponseInfo.
	 */
	void initService(final RequestCallback2<ResponseInfo<UserBean>> callback, NameValuePair... param);

	void refreshUserInfo(final RequestCallback2<UserBean> callback, NameValuePair... param);
}
