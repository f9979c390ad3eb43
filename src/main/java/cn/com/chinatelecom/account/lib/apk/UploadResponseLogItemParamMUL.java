/*
 * Builds one log record for the upload of an interface response, combining device details from
 * DeviceUtils, the shared location in LocationHelper.locationInfo, and user fields. Two
 * constructors build a record live: one takes the user fields from a callback JSON, the other from
 * explicit arguments. Both fall back to the user info saved in system settings, which
 * getSaveUserInfoJson decrypts, parses and caches in jsonData for the life of the instance. A
 * third constructor rebuilds a stored record from a database cursor row, including url and
 * ipAddress, which the live constructors never set.
 */
package cn.com.chinatelecom.account.lib.apk;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import cn.com.chinatelecom.account.crypto.CryptoUtils;
import cn.com.chinatelecom.account.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报接口响应dao
 * 文件路径：cn.com.chinatelecom.account.lib.apk.UploadResponseLogItemParamMUL.java
 * 内容摘要：用于记录上报接口响应的dao(mul)
 */
public class UploadResponseLogItemParamMUL {
	
	public String userId;// 移动登录号码
	
	public String appName; // 应用程序名称
	
	public String appVersion; // 应用版本号
	
	public String imsi; // SIM卡号
	
	public String bindedMobile; // 绑定的手机号
	
	public String thirdId;// 第三方厂商id

	public String openId; // 第三方厂商的用户id
	
	public String username; // 统一中心的用户名 
	
	public String imei; // 手机IMEI号码
	
	public int suiteType;// 业务套餐订购类型
	
	public String networkType;// 手机网络类型
	
	public String phoneModels;// 手机型号
	
	public String sysVersion;// 手机操作系统版本号
	
	public String ipAddress;// 手机IP地址
	
	public String bindedEmail; // 绑定邮箱
	
	public String longitude;// 经度
	
	public String latitude;// 纬度
	
	public String city; // 城市
	
	public String channelId; // 渠道代码：CTACCOUNT_SDK

	public int optionAction; // 操作描述

	public String currentVersion; // 当前版本名称

	public String url;// 请求路径
	
	public String timeStamp;// 操作时间
	
	public String responseDesc; // 返回描述
	
	public String responseCode; // 返回码

	/**
	 * Stays null until a parse succeeds, so after a failed read each later lookup through this
	 * instance reads and decrypts the settings value again.
	 */
	private JSONObject jsonData;//保存的用户登录信息
	
	/**
	 * Name under which Settings.System holds the encrypted user info JSON that getSaveUserInfoJson
	 * reads.
	 */
	private static final String SAVE_CURRENT_USERINFO = "SAVE_CURRENT_USERINFO_9JuuM73m48lLu30RW973HI";//保存当前登录用户信息的系统设置键
	/**
	 * 构造函数（回调时调用）
	 * 
	 * @param context
	 *            上下文
	 * @param suiteType
	 *            订购类型
	 * @param thirdId
	 *            第三方厂商id
	 * @param dataJson
	 *            第三方厂商的用户信息
	 */
	public UploadResponseLogItemParamMUL(Context context, int suiteType,
			String thirdId, JSONObject dataJson) {
		// Only a null dataJson falls back to the saved user info; a non-null but empty object is
		// used as is, so its fields come out empty. The final empty object keeps the opt calls
		// below working when nothing was saved.
		if (dataJson == null) {
			dataJson = getSaveUserInfoJson(context);//拿保存的用户信息
			if (dataJson == null) {
				dataJson = new JSONObject();
			}
		}
		this.timeStamp = System.currentTimeMillis() + "";
		// optInt gives 0 for a missing key, so optionAction defaults to 0 here.
		this.optionAction = dataJson.optInt("optionAction");
		this.suiteType = suiteType;
		this.imei = DeviceUtils.getImei(context);
		this.imsi = DeviceUtils.getImsi(context);
		this.phoneModels = DeviceUtils.getPhoneModel();
		this.sysVersion = DeviceUtils.getSysVersion();
		this.currentVersion = DeviceUtils.getAppVersion(context);
		this.channelId = "CTACCOUNT_SDK";
		// optString returns an empty string for missing keys, so the user fields taken from
		// dataJson are never null in this constructor.
		this.userId = dataJson.optString("userId");
		this.username = dataJson.optString("username");
		this.openId = dataJson.optString("openId");
		this.thirdId = thirdId;
		this.appName = DeviceUtils.getAppName(context);
		this.appVersion = DeviceUtils.getAppVersion(context);
		this.bindedMobile = dataJson.optString("bindedMobile");
		this.bindedEmail = dataJson.optString("bindedEmail");
		this.networkType = DeviceUtils.getNetworkType(context);
		// The location is refreshed only when the shared longitude is empty. Latitude and city are
		// then read from the same shared object, so a record may carry the location cached by an
		// earlier refresh.
		if (LocationHelper.locationInfo.optString("longitude") == null
				|| "".equals(LocationHelper.locationInfo.optString("longitude"))) {
			LocationHelper.refreshLocation(context);
		}
		this.longitude = LocationHelper.locationInfo.optString("longitude");
		this.latitude = LocationHelper.locationInfo.optString("latitude");
		this.city = LocationHelper.locationInfo.optString("city");
		this.responseDesc = dataJson.optString("responseDesc");
		this.responseCode = dataJson.optString("responseCode");
	}
	
	/**
	 * 构造函数（客户端发起操作时调用）
	 * 
	 * @param context
	 *            上下文
	 * @param optionAction
	 *            操作动作
	 * @param suiteType
	 *            订购类型
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名
	 * @param openId
	 *            第三方厂商的用户id
	 * @param thirdId
	 *            第三方厂商id
	 * @param bindedMobile
	 *            绑定的手机号码
	 * @param bindedEmail
	 *            绑定邮箱
	 * @param returnDesc
	 *            返回描述
	 * @param returnValue
	 *            返回码
	 */
	public UploadResponseLogItemParamMUL(Context context, int optionAction,
			int suiteType, String userId, String userName,
			String openId, String thirdId, String bindedMobile,
			String bindedEmail, String returnDesc, String returnValue) {
		this.timeStamp = System.currentTimeMillis() + "";
		this.optionAction = optionAction;
		this.suiteType = suiteType;
		this.imei = DeviceUtils.getImei(context);
		this.imsi = DeviceUtils.getImsi(context);
		this.phoneModels = DeviceUtils.getPhoneModel();
		this.sysVersion = DeviceUtils.getSysVersion();
		this.currentVersion = DeviceUtils.getAppVersion(context);
		this.channelId = "CTACCOUNT_SDK";
		// Null and empty arguments are treated alike: each falls back to a field of the saved user
		// info, or to an empty string when nothing is saved.
		if (userId == null) {
			userId = getStringFromSave(context, "userId");
		} else {
			if (userId.equals("")) {
				userId = getStringFromSave(context, "userId");
			}
		}
		this.userId = userId;
		// This path reads the saved key userName, while the callback constructor reads username
		// from its JSON.
		if (userName == null) {
			userName = getStringFromSave(context, "userName");
		} else {
			if (userName.equals("")) {
				userName = getStringFromSave(context, "userName");
			}
		}
		this.username = userName;
		if (openId == null) {
			openId = getStringFromSave(context, "openId");
		} else {
			if (openId.equals("")) {
				openId = getStringFromSave(context, "openId");
			}
		}
		this.openId = openId;
		this.thirdId = thirdId;
		this.appName = DeviceUtils.getAppName(context);
		this.appVersion = DeviceUtils.getAppVersion(context);
		// The saved-info keys differ from the field names here: the mobile number comes from
		// mobileName and the email from emailName.
		if (bindedMobile == null) {
			bindedMobile = getStringFromSave(context, "mobileName");
		} else {
			if (bindedMobile.equals("")) {
				bindedMobile = getStringFromSave(context, "mobileName");
			}
		}
		this.bindedMobile = bindedMobile;
		if (bindedEmail == null) {
			bindedEmail = getStringFromSave(context, "emailName");
		} else {
			if (bindedEmail.equals("")) {
				bindedEmail = getStringFromSave(context, "emailName");
			}
		}
		this.bindedEmail = bindedEmail;
		this.networkType = DeviceUtils.getNetworkType(context);
		if (LocationHelper.locationInfo.optString("longitude") == null
				|| "".equals(LocationHelper.locationInfo.optString("longitude"))) {
			LocationHelper.refreshLocation(context);
		}
		this.longitude = LocationHelper.locationInfo.optString("longitude");
		this.latitude = LocationHelper.locationInfo.optString("latitude");
		this.city = LocationHelper.locationInfo.optString("city");
		// Response description and code are taken as passed, with no fallback, so they may be
		// null.
		this.responseDesc = returnDesc;
		this.responseCode = returnValue;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param cursor
	 */
	public UploadResponseLogItemParamMUL(Cursor cursor) {
		// The cursor must already sit on a row that has every named column, since getColumnIndex
		// returns -1 for a missing one.
		this.timeStamp = cursor.getString(cursor
				.getColumnIndex("timeStamp"));
		this.optionAction = cursor.getInt(cursor
				.getColumnIndex("optionAction"));
		this.suiteType = cursor.getInt(cursor
				.getColumnIndex("suiteType"));
		this.imei = cursor.getString(cursor
				.getColumnIndex("imei"));
		this.imsi = cursor.getString(cursor
				.getColumnIndex("imsi"));
		this.phoneModels = cursor.getString(cursor
				.getColumnIndex("phoneModels"));
		this.sysVersion = cursor.getString(cursor
				.getColumnIndex("sysVersion"));
		this.currentVersion = cursor.getString(cursor
				.getColumnIndex("currentVersion"));
		this.channelId = cursor.getString(cursor
				.getColumnIndex("channelId"));
		this.userId = cursor.getString(cursor
				.getColumnIndex("userId"));
		this.username = cursor.getString(cursor
				.getColumnIndex("username"));
		this.openId = cursor.getString(cursor
				.getColumnIndex("openId"));
		this.thirdId = cursor.getString(cursor
				.getColumnIndex("thirdId"));
		this.appName = cursor.getString(cursor
				.getColumnIndex("appName"));
		this.appVersion = cursor.getString(cursor
				.getColumnIndex("appVersion"));
		this.bindedMobile = cursor.getString(cursor
				.getColumnIndex("bindedMobile"));
		this.bindedEmail = cursor.getString(cursor
				.getColumnIndex("bindedEmail"));
		this.networkType = cursor.getString(cursor
				.getColumnIndex("networkType"));
		this.ipAddress = cursor.getString(cursor
				.getColumnIndex("ipAddress"));
		this.longitude = cursor.getString(cursor
				.getColumnIndex("longitude"));
		this.latitude = cursor.getString(cursor
				.getColumnIndex("latitude"));
		this.city = cursor.getString(cursor
				.getColumnIndex("city"));
		this.responseDesc = cursor.getString(cursor
				.getColumnIndex("responseDesc"));
		this.responseCode = cursor.getString(cursor
				.getColumnIndex("responseCode"));
		this.url = cursor.getString(cursor
				.getColumnIndex("url"));
	}

	/**
	 * 根据参数获取本地保存的用户信息中的特定字段
	 * @param context 上下文
	 * @param key userinfo的key,例如：userName
	 * @return 字段值，没有保存的用户信息时为空串
	 */
	private String getStringFromSave(Context context, String key) {
		// Both a missing saved-info object and a missing key give an empty string, the latter
		// through optString, so the result is never null.
		String value = "";
		JSONObject jsObjData = getSaveUserInfoJson(context);
		if(jsObjData == null){
			return value;
		}else{
			value = jsObjData.optString(key);
			return value;
		}
	}
	
	/**
	 * 获取本地保存的用户信息json
	 * @param context 上下文
	 */
	private JSONObject getSaveUserInfoJson(Context context) {
		// Later calls return the cached object, so the settings value is decrypted only until one
		// parse succeeds.
		if (jsonData != null) {
			return jsonData;
		}
		String contentString = Settings.System.getString(
				context.getContentResolver(), SAVE_CURRENT_USERINFO);
		// The decryption key is made per device: a fixed prefix, the IMEI from DeviceUtils, then
		// fixed characters. The fixed parts alone are 32 characters, so the string is never
		// shorter than the cut below; with a 15-character IMEI it is 47 long and the cut keeps the
		// prefix, the IMEI and seven trailing characters.
		String Uinfo = "Userinfo" + "i" + "2"+ DeviceUtils.getImei(context) + "k" + "e" + "n" + "m"
				+ "2" + "8" + "1" + "O" + "Q" + "P" + "8" + "k" + "0" + "3"
				+ "J" + "L" + "i" + "1" + "x" + "2" + "q" + "w";
		int key_int = 16;
		// 解密密钥取前32位
		if (Uinfo.length() != key_int * 2) {
			Uinfo = Uinfo.substring(0, key_int * 2);
		}
		// A decrypt failure is only logged, and parsing then runs on the settings value as it was
		// read.
		try {
			contentString = CryptoUtils.decrypt(contentString, Uinfo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// The cache is set only on a successful parse; a JSONException resets it to null, so
			// the caller gets null.
			jsonData = new JSONObject(contentString);
			return jsonData;
		} catch (JSONException e) {
			e.printStackTrace();
			jsonData = null;
		}
		return jsonData;
	}
}
