/*
 * Stores and reads the app's settings, login data, playback switches, splash-screen data and
 * traffic counters in Android SharedPreferences, mostly as one static save/get pair per value.
 * Setters open a named preferences file in private mode, put one or more entries and call commit,
 * then return its result or drop it. Getters read the same file and key and fall back to a fixed
 * default. Methods share state only through these named files, such as PREFS_NAME, USER_INFO,
 * USER_SETTINGS, SP_NAME_MAIN and VIDEO_INFO, so a setter and its getter must agree on both file
 * and key. Methods without a Context parameter use StateViewManager.getInstance().getContext(),
 * which must already return a context when they run.
 */
package com.zalvafen.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvafen.crypto.CryptoUtils;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.PreferenceKeys;
import com.zalvafen.video.config.VersionConstants;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds only static members and keeps no preferences handle, so each call reopens its file by
 * name; Android returns the same SharedPreferences object for a given name within the process.
 */
public class PreferencesUtils {
	
	/**
	 * Tag passed to LogUtil by the methods that log their input.
	 */
	private static final String LOG_TAG = "PreferencesUtils";
	
	/**
	 * Public and not final: reassigning it moves the generic accessors, the traffic counters, the
	 * SMS permission flags and the launch-mode and exit values to another file, and values already
	 * written under the old name are no longer read.
	 */
	public static String PREFS_NAME = "TrineaAndroidCommon";
	
	/**
	 * commit writes synchronously and returns false when the values could not be written to
	 * storage; the other generic save methods below follow the same pattern for their types.
	 */
	public static boolean saveString(Context c, String key, String value){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		mEditor.putString(key, value);
		return mEditor.commit();
	}
	
	/**
	 * Returns null when the key is absent. If the key holds a value of another type,
	 * SharedPreferences throws ClassCastException instead of returning the default.
	 */
	public static String getString(Context c, String key){
		return getStringOrDefault(c, key, null);
	}
	
	public static String getStringOrDefault(Context c, String key, String defaultValue){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public static boolean saveInt(Context c, String key, int value){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		mEditor.putInt(key, value);
		return mEditor.commit();
	}
	
	/**
	 * A missing key reads as -1, so a stored -1 and an absent key cannot be told apart; getLong
	 * and getFloat share this.
	 */
	public static int getInt(Context c, String key){
		return getIntOrDefault(c, key, -1);
	}
	
	public static int getIntOrDefault(Context c, String key, int defaultValue){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}
	
	public static boolean saveLong(Context c, String key, long value){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		mEditor.putLong(key, value);
		return mEditor.commit();
	}
	
	public static long getLong(Context c, String key){
		return getLongOrDefault(c, key, -1);
	}
	
	public static long getLongOrDefault(Context c, String key, long defaultValue){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}
	
	public static boolean saveFloat(Context c, String key, float value){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		mEditor.putFloat(key, value);
		return mEditor.commit();
	}
	
	public static float getFloat(Context c, String key){
		return getFloatOrDefault(c, key, -1);
	}
	
	public static float getFloatOrDefault(Context c, String key, float defaultValue){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getFloat(key, defaultValue);
	}
	
	public static boolean saveBoolean(Context c, String key, boolean value){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		mEditor.putBoolean(key, value);
		return mEditor.commit();
	}
	
	/**
	 * A missing key reads as false, the same as a stored false.
	 */
	public static boolean getBoolean(Context c, String key){
		return getBooleanOrDefault(c, key, false);
	}
	
	public static boolean getBooleanOrDefault(Context c, String key, boolean defaultValue){
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}
	
	/**
	 * Writes to VIDEO_INFO, the file that also holds the look and live first-land flags and the
	 * VLC version code.
	 */
	public static boolean saveVideoFirstLandFlag(Context c,boolean isFirst){
		LogUtil.debug(LOG_TAG, "saveVideoPlayFirstLandFlag isFirst = "+isFirst);
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).edit().putBoolean("VIDEO_FIRST_LAND", isFirst).commit();
	}
	
	public static boolean getVideoFirstLandFlag(Context c){
		// Defaults to true, so the flag reads as set until false has been saved.
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).getBoolean("VIDEO_FIRST_LAND", true);		
	}
	
	public static boolean saveSkipCredits(Context c,boolean value){
		// Uses a file of its own whose file name and key are both SKIP_CREDITS; getSkipCredits
		// reads true before any save.
		return c.getSharedPreferences("SKIP_CREDITS", Context.MODE_PRIVATE).edit().putBoolean("SKIP_CREDITS", value).commit();
	}
	
	public static boolean getSkipCredits(Context c){
		return c.getSharedPreferences("SKIP_CREDITS", Context.MODE_PRIVATE).getBoolean("SKIP_CREDITS", true);
	}
	
	/**
	 * Synchronized on the class, like the net-environment methods, so these calls do not run at
	 * the same time. A non-null token also sets AppState's playing-live flag before the write. A
	 * null token goes to putString, which removes the key.
	 */
	public synchronized static boolean saveAccessToken(Context c,String value){
		if(value!=null){
			AppState.getInstance().setPlayingLive(true);
		}
		return c.getSharedPreferences("ACCESS", Context.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", value).commit();
	}
	
	public static boolean savePhone(Context c, String phone) {
		// Logs the number, then writes it to the ACCESS file beside ACCESS_TOKEN.
		LogUtil.debug(LOG_TAG, "savePhone phone = "+phone);
		return c.getSharedPreferences("ACCESS", Context.MODE_PRIVATE).edit().putString("ACCESS_PHONE", phone).commit();
	}
	
	public static String getPhone(Context c) {
		// Returns an empty string when no phone number was saved.
		return c.getSharedPreferences("ACCESS", Context.MODE_PRIVATE).getString("ACCESS_PHONE", "");
	}
	
	public static boolean saveUserIdAndBindId(Context c,String uid,String bindId){
		// Both ids go in one commit, so they are stored together or not at all. USER_ID is also
		// written by saveUserId, and USER_BIND_ID by saveUserBindId, so the last writer wins.
		LogUtil.debug(LOG_TAG, "saveUserId uid = "+uid+"BindId = "+bindId);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_ID", uid).putString("USER_BIND_ID", bindId).commit();
	}
	
	public static boolean saveUserId(Context c, String uid){
		LogUtil.debug(LOG_TAG, "saveUserId uid = "+uid);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_ID", uid).commit();
	}
	
	public static boolean saveThirdPlatformAppId(Context c,String appId){
		// The key keeps its own spelling THIRD_PLATEFORM_APPNID, and getThirdPlatformAppId must
		// use the same text.
		LogUtil.debug(LOG_TAG, "thirdPlateform appnid = "+appId);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("THIRD_PLATEFORM_APPNID", appId).commit();
	}
	
	public static String getThirdPlatformAppId(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("THIRD_PLATEFORM_APPNID", "");
	}
	
	public static boolean saveLoginTime(Context c,boolean isLogin){
		// Writing 0 on logout, rather than removing the key, keeps LOGIN_TIME present;
		// getLoginTime also falls back to 0.
		LogUtil.debug(LOG_TAG, "saveLoginTime");
		long currentTime = 0L;
		if(isLogin){  //如果是登录，则记录当前时间；否则不记录，置0L。
			currentTime = System.currentTimeMillis();
		}
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putLong("LOGIN_TIME", currentTime).commit();
	}
	
	public static long getLoginTime(Context c){
		// 0 means either no login was recorded or the last call was saveLoginTime(c, false).
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getLong("LOGIN_TIME", 0L);
	}
	
	/**
	 * 保存最后一次登录的时间戳
	 * @param c
	 * @return
	 */
	public static boolean saveLastLoginTime(Context c){
		// Unlike saveLoginTime, this always stamps the current time, and no method in this class
		// resets LAST_LOGIN_TIME, so the last stamp survives a logout.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putLong("LAST_LOGIN_TIME", System.currentTimeMillis()).commit();
	}
	
	/**
	 * 获取最后一次登录的时间戳
	 * @param c
	 * @return
	 */
	public static long getLastLoginTime(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getLong("LAST_LOGIN_TIME", 0L);
	}
	
	public static boolean saveThirdPlatformUserToken(Context c,String token){
		// Logs only fixed text; the token value itself is not written to the log.
		LogUtil.debug(LOG_TAG, "thirdPlateform uid");
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("THIRD_PLATEFORM_USER_TOKEN", token).commit();
	}
	
	public static String getThirdPlatformUserToken(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("THIRD_PLATEFORM_USER_TOKEN", "");
	}
	
	public static boolean saveUserBindId(Context c, String userBindId){
		LogUtil.debug(LOG_TAG, "saveUserBindId userBindId = "+userBindId);
		// Overwrites the bind id that saveUserIdAndBindId may have stored; the user id is left as
		// it is.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_BIND_ID", userBindId).commit();
	}
	
	public static boolean saveLoginStatus(Context c,boolean isLogin){
		LogUtil.debug(LOG_TAG, "saveUserLoginStatu isLogin = "+isLogin);
		// Sets only IS_LOGIN in USER_INFO. The login time, ids and credentials are changed by
		// their own methods.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN", isLogin).commit();
	}
	
	public static boolean saveNickname(Context c, String nickname){
		LogUtil.debug(LOG_TAG, "saveUserNickname nickname = "+nickname);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("NICKNAME", nickname).commit();
	}
	
	public static boolean saveHeadImg(Context c, int imgId){
		LogUtil.debug(LOG_TAG, "saveUserHeadimg imgid = "+imgId);
		// The head image is stored as an int id, separate from the URL kept under HEAD_IMG_URL.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putInt("HEAD_IMG", imgId).commit();
	}
	
	public static int getHeadImg(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getInt("HEAD_IMG", 0);
	}
	
	public static boolean saveHeadImgUrl(Context c, String imgUrl){
		LogUtil.debug(LOG_TAG, "saveUserHeadimg imgUrl = "+imgUrl);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("HEAD_IMG_URL",imgUrl).commit();
	}
	
	public static String getHeadImgUrl(Context c){
		// Falls back to null, unlike the nickname and id getters, which fall back to an empty
		// string.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("HEAD_IMG_URL", null);	
	}
	
	public static String getNickname(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("NICKNAME", "");
	}
	
	public static String getUserId(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_ID", "");
	}
	
	public static String getUserBindId(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_BIND_ID", "");
	}
	
	public static boolean isLoggedIn(Context c){
		// False until saveLoginStatus(c, true) has been committed.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getBoolean("IS_LOGIN", false);
	}
	
	public static boolean saveProvinceId(Context c,String privinceId){
		LogUtil.debug(LOG_TAG, "saveUserCityid = "+privinceId);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_PROVINCEID", privinceId).commit();
	}
	
	public static String getProvinceId(Context c){
		// A null context returns "0", the same text returned when the key is missing.
		if(c!=null){
			return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_PROVINCEID", "0");
		}
		return "0";
	}
	
	public static boolean saveCityId(Context c, String cityId){
		LogUtil.debug(LOG_TAG, "saveUserCityid = "+cityId);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_CITYID", cityId).commit();
	}
	
	public static String getCityId(Context c){
		if(c!=null){
			// Same null-context guard and "0" fallback as getProvinceId.
			return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_CITYID", "0");
		}
		return "0";
	}
	
	public static boolean saveUserName(Context c,String uName){
		// Stored as plain text in USER_INFO.
		LogUtil.debug(LOG_TAG, "saveToken uName = "+uName);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_NAME", uName).commit();
	}
	public static String getUserName(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_NAME", "");
	}

	public static boolean savePassword(Context c,String password){
		LogUtil.debug(LOG_TAG, "saveToken password");
		// The value stored is whatever CryptoUtils.encrypt returns for the label "PASSWORD";
		// getPassword reverses it with CryptoUtils.decrypt and the same label, so both labels must
		// stay identical. Only fixed text is logged.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("PASSWORD", CryptoUtils.encrypt("PASSWORD", password)).commit();
	}
	public static String  getUuid(Context c){
		// An absent key gives an empty string, which is still handed to CryptoUtils.decrypt with
		// the label "USER_UUID"; the result in that case depends on decrypt.
		return CryptoUtils.decrypt("USER_UUID",
				c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_UUID", ""));
	}
	
	public static boolean saveUuid(Context c,String uuid){
		LogUtil.debug(LOG_TAG, "saveToken password");
		// Passes through CryptoUtils.encrypt with the label "USER_UUID", matching getUuid. The log
		// line reuses the password text.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("USER_UUID", CryptoUtils.encrypt("USER_UUID", uuid)).commit();
	}
	
	public static int getUserGroup(Context c) {
		// An int group in USER_INFO, kept apart from the string group id that getUserGroupId reads
		// from its own file.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getInt("USER_GROUP", 0);
	}


	public static boolean saveUserGroup(Context c, int group) {
		LogUtil.debug(LOG_TAG, "saveGroup group = "+group);
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putInt("USER_GROUP", group).commit();
	}
	
	
	public static String getPassword(Context c){
		// Reads the value saveUserUid wrote, or an empty string, and returns what decrypt gives
		// for it under the "PASSWORD" label.
		return CryptoUtils.decrypt("PASSWORD",
				c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("PASSWORD", ""));
	}
	
	public static void clearUserCredentials(Context c){
		// Three separate commits through the savers above. The uuid and password are blanked by
		// passing "" through the encrypting savers. USER_BIND_ID, USER_NAME and IS_LOGIN are left
		// unchanged.
		saveUuid(c, "");
		saveUserId(c, "");
		savePassword(c, "");
	}
	
	public static boolean saveSensorSettings(Context c,Boolean value){
		// The parameter is a boxed Boolean, and putBoolean takes a primitive, so passing null
		// throws NullPointerException during unboxing.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("USER_SENSOR_SETTINGS", value).commit();
	}
	
	public static Boolean getSensorSettings(Context c){
		// Returns the primitive read as a boxed Boolean; false until something is saved.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("USER_SENSOR_SETTINGS", false);
	}
	
	public static boolean saveTabSize(Context c,int height,int width){
		// Height and width are written in one commit to the TAB_MAIN_WH file.
		return c.getSharedPreferences("TAB_MAIN_WH", Context.MODE_PRIVATE).edit().putInt("TAB_HEIGHT", height).putInt("TAB_WIDTH", width).commit();
	}
	
	public static HashMap<String,Integer> getTabSize(Context c){
		SharedPreferences sp = c.getSharedPreferences("TAB_MAIN_WH", Context.MODE_PRIVATE);
		// A new map is built on every call, so changing it does not change the stored values. Each
		// size reads 0 until saveTabSize has run.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map .put("TAB_HEIGHT", sp.getInt("TAB_HEIGHT", 0));
		map.put("TAB_WIDTH", sp.getInt("TAB_WIDTH", 0));
		return map;
	}
	
	public static boolean saveDownloadPath(Context context, String downloadPath) {
		// Logs the new path and overwrites DOWNLOAD_PATH in USER_SETTINGS; getDownloadPath may
		// overwrite it again.
		LogUtil.debug(LOG_TAG, "DownloadPath change to : " + downloadPath);
		return context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putString("DOWNLOAD_PATH", downloadPath).commit();
	}
	
	public static String getDownloadPath(Context context){
		SharedPreferences sp = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
		// Stays empty when the key is absent, which sends the method into the reset branch below.
		String oldPath = "";
		if (sp.contains("DOWNLOAD_PATH")) {
			oldPath = sp.getString("DOWNLOAD_PATH", "");
		}
		// The cache directory comes from the StateViewManager context, not the argument. If
		// getExternalCacheDir returns null, string concatenation turns it into the text "null", so
		// the comparison only matches a stored path built the same way.
		File outCacheDir = StateViewManager.getInstance().getContext().getExternalCacheDir();
		String defaultPath = outCacheDir + File.separator + "TYSX" + File.separator + "dl";
		/** 未设置或仍为缓存目录时改存默认下载目录 */
		if (TextUtils.isEmpty(oldPath) || defaultPath.equalsIgnoreCase(oldPath)) {
			// The match ignores letter case, so a stored path that differs from the cache path
			// only in case is also replaced. Once a non-empty path other than the cache path is
			// stored, later calls skip this write.
			saveDownloadPath(context, AppConfig.buildDownloadPath());
		}
		// Because saveDownloadPath commits to the same named file, and the same SharedPreferences
		// object serves that name, this read returns the path just saved. The fallback applies
		// only if the key is still missing.
		return  sp.getString("DOWNLOAD_PATH", AppConfig.buildDownloadPath());
	}
	
	/**
	 * 字符串比较每次登陆app的版本号，判断是否为第一次开启
	 * @param context
	 * @return
	 */
	public static boolean isNotFirstLogin(Context context){
		// File and key are both IS_FIRST_LOGIN, and the value is a version name, not a boolean.
		SharedPreferences sp = context.getSharedPreferences("IS_FIRST_LOGIN", Context.MODE_PRIVATE);
		String localVesionName = sp.getString("IS_FIRST_LOGIN", "");
		String appVersionName = CommonUtils.getAppVersionName(context);
		// Returns true whenever the stored text differs from the running version name. Example:
		// never saved, or blanked by saveFirstLogin(true), stored "" gives true; after
		// saveFirstLogin(false) on version X it returns false until the app reports a version
		// other than X.
		if(!appVersionName.equals(localVesionName)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 保存数值决定是否为第一次启动
	 * @param context
	 * @return
	 */
	public static boolean saveFirstLogin(Context context, boolean isFirst){
		boolean isSaved = false;
		// true stores an empty string, so isNotFirstLogin reports true again. false stores the
		// current version name, so it reports false for this version.
		if(isFirst){
			isSaved = context.getSharedPreferences("IS_FIRST_LOGIN", Context.MODE_PRIVATE).edit()
					.putString("IS_FIRST_LOGIN", "")
					.commit();
		}else{
			isSaved = context.getSharedPreferences("IS_FIRST_LOGIN", Context.MODE_PRIVATE).edit()
					.putString("IS_FIRST_LOGIN", CommonUtils.getAppVersionName(context))
					.commit();
		}
		
		return isSaved;
	}
	
	/**
     * 保存一键注册登录状态
     * @param isOnekey 
     */
    public static boolean saveOneKeyLogin(Context c,boolean isOnekey) {
        // Kept in USER_INFO beside the login flag; isOneKeyLogin reads false until this is saved.
        return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putBoolean("IS_ONE_KEY_LOGIN", isOnekey).commit();
    }

    public static boolean isOneKeyLogin(Context c) {
        return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getBoolean("IS_ONE_KEY_LOGIN", false);
    }

    
	/**
	 * 判断是否接受推送消息,默认为true
	 * @param c
	 * @return
	 */
	public static boolean isAcceptPushMsg(Context c){
		// Defaults to true, so push messages count as accepted before the user changes the
		// setting.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("ACCEPT_PUSH_MSG", true);
	}
	
	/**
	 * 设置是否接受推送消息
	 * @param c
	 * @param isAccept
	 * @return
	 */
	public static boolean saveAcceptPushMsg(Context c, boolean isAccept){
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("ACCEPT_PUSH_MSG", isAccept).commit();
	}
	
	/**
	 * 判断音频播放是否定时，默认为false
	 * @param c
	 * @return
	 */
	public static boolean isAudioTimer(Context c){
		// The key keeps the spelling AUDIO_TIMMER, which saveAudioTimer must match.
		return c.getSharedPreferences("USER_AUDIO_SETTINGS", Context.MODE_PRIVATE).getBoolean("AUDIO_TIMMER", false);
	}
	
	public static boolean saveAudioTimer(Context c, boolean isEnable){
		return c.getSharedPreferences("USER_AUDIO_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("AUDIO_TIMMER", isEnable).commit();
	}
	
	/**
	 * 保存是否只仅在wifi状态情况自动下载
	 * @param c
	 * @return
	 */
	public static boolean saveDownloadOverWifiOnly(Context c,boolean floodSwitch){
		// The parameter name differs from the key; the value lands in DOWNLOAD_PACKAGE_UNDER_WIFI.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("DOWNLOAD_PACKAGE_UNDER_WIFI", floodSwitch).commit();
	}
	
	/**
	 * 获取是否只仅在wifi状态情况自动下载
	 * @param c
	 * @return
	 */
	public static boolean isDownloadOverWifiOnly(Context c) {
		SharedPreferences userSettings = c
				.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
		// Defaults to true, so downloads are limited to wifi until false is saved.
		return userSettings.getBoolean("DOWNLOAD_PACKAGE_UNDER_WIFI", true);
	}
	
	/**
	 * 获取节目连续播放，默认为true
	 * @param c
	 * @return
	 */
	public static boolean isProgramContinuePlay(Context c) {
		// Default true; saveProgramContinuePlay writes the same key.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("PROGRAM_CONTINUE_PLAY", true);
	}
	
	/**
	 * 获取是否是同集播放，默认为true
	 * @param c
	 * @return
	 */
	public static boolean isProgramSeries(Context c) {
		// Default true; saveProgramSeries writes the same key.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("PROGRAM_SERIES", true);
	}
	
	/**
	 * 保存是否是否允许连续播放
	 * @param c
	 * @return
	 */
	public static boolean saveProgramContinuePlay(Context c,boolean continueSwitch){
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("PROGRAM_CONTINUE_PLAY", continueSwitch).commit();
	}
	
	/**
	 * 获取APP启动时间
	 * @param c
	 * @return
	 */
	public static long getAppStartTime(Context c) {
		// Before recordAppStartTime has run, the fallback is the current time, so the result then
		// equals the moment of the call.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getLong("APP_START_TIME", System.currentTimeMillis());
	}
	
	/**
	 * 记录APP启动时间
	 * @param c
	 */
	public static void recordAppStartTime(Context c) {
		 // The commit result is dropped, so a failed write goes unnoticed.
		 c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putLong("APP_START_TIME", System.currentTimeMillis()).commit();
	}
	
	/**
	 * 保存是否同集播放
	 * @param c
	 * @return
	 */
	public static boolean saveProgramSeries(Context c,boolean value){
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("PROGRAM_SERIES", value).commit();
	}
	
	/**
	 * 是否是流量提示
	 * @param c
	 * @return
	 */
	public static boolean isFlowWarning(Context c) {
		// Defaults to true: the warning is shown until false is saved.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("FLOW_WARNING", true);
	}
	
	/**
	 * 保存是否是否流量提示
	 * @param c
	 * @return
	 */
	public static boolean saveFlowWarning(Context c,boolean value){
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("FLOW_WARNING", value).commit();
	}
	
	/**
	 * 判断4g状态下是否是流量提示
	 * @param c
	 * @return
	 */
	public static boolean isFlowWarning4g(Context c) {
		// A separate key from FLOW_WARNING, so the two warnings switch independently; default
		// true.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("FLOW_WARNING_4G", true);
	}
	
	/**
	 * 保存4g状态是否流量提示
	 * @param c
	 * @return
	 */
	public static boolean saveFlowWarning4g(Context c,boolean value){
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("FLOW_WARNING_4G", value).commit();
	}
	
	
	/**
	 * 获取音频网络提示框设置
	 * @param c
	 * @return
	 */
	public static int getAudioNetDialogWarning(Context c) {
		// Stored in USER_AUDIO_SETTINGS, the file also used by the audio timer, and read as 0 when
		// unset.
		return c.getSharedPreferences("USER_AUDIO_SETTINGS", Context.MODE_PRIVATE).getInt("AUDIO_NET_DIALOG_WARNING", 0);
	}
	
	/**
	 * 保存音频网络提示框设置
	 * @param c
	 * @return
	 */
	public static boolean saveAudioNetDialogWarning(Context c,int value){
		return c.getSharedPreferences("USER_AUDIO_SETTINGS", Context.MODE_PRIVATE).edit().putInt("AUDIO_NET_DIALOG_WARNING", value).commit();
	}
	/**
	 * 保存是否流量提示在widget播放器
	 * @param c
	 * @param value
	 * @return
	 */
	public static boolean saveWidgetWarning(Context c,boolean value){
		// A separate key from FLOW_WARNING in the same file.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("WIDGET_WARNING", value).commit();
	}
	
	/**
	 * 是否是流量提示
	 * @param c
	 * @return
	 */
	public static boolean isWidgetWarning(Context c) {
		// Defaults to true like the other warning flags.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getBoolean("WIDGET_WARNING", true);
	}
	
	/**
	 * 7 天不再提示过期时间
	 * @param c
	 * @return 返回是否过期
	 */
	public static boolean isNoUpdate7DaysExpired(Context c) {
		SharedPreferences sp = c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
		// With no deadline saved, time is 0, which is always earlier than now, so the result is
		// true (expired).
		long time = sp.getLong("7DAYS_NO_UPDATE_TIME", 0);
		// Strictly earlier counts as expired. Example: if now+604800000 ms (7×24×3600×1000) was
		// saved, this returns false until that moment has passed.
		return time < System.currentTimeMillis();
	}
	
	/**
	 * 保存到期日期
	 * @param c
	 * @param time 到期时间
	 * @return
	 */
	public static boolean save7DaysNoUpdateTime(Context c, long time) {
		// Stores an absolute deadline in epoch milliseconds, not a duration; the caller adds the
		// period to the current time.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putLong("7DAYS_NO_UPDATE_TIME", time).commit();
	}
	
	/**
	 * 判断是否设置 7天不再提示
	 * @param c
	 * @return 返回是否开启
	 */
	public static boolean is7DaysNoUpdateSwitchOn(Context c) {
		SharedPreferences sp = c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
		// The switch is kept apart from the deadline key, so both must be checked; it defaults to
		// false.
		return sp.getBoolean("7DAYS_NO_UPDATE_SWITCH", false);
	}
	
	/**
	 * 保存 7 天不再提示开关
	 * @param c
	 * @param on
	 * @return
	 */
	public static boolean save7DaysNoUpdateSwitch(Context c, boolean on) {
		SharedPreferences sp = c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
		return sp.edit().putBoolean("7DAYS_NO_UPDATE_SWITCH", on).commit();
	}
	
	/**
	 * 获取短信充值的发号码
	 * @param c
	 * @return
	 */
	public static String getSmsPhoneNum(Context c) {
		SharedPreferences sp = c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
		// Returns an empty string when no number has been saved.
		return sp.getString("SMS_PHONE_NUM", "");
	}
	
	
	/**
	 * 保存短信充值的发号码
	 * @param c
	 * @param phone
	 * @return
	 */
	public static boolean saveSmsPhoneNum(Context c, String phone) {
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putString("SMS_PHONE_NUM", phone).commit();
	}
	
	/**
	 * 保存默认码
	 * @param c
	 * @param definition
	 * @return
	 */
	public static boolean saveVideoDefinition(Context c,String definition){
		LogUtil.debug(LOG_TAG, "saveToken definition = "+definition);
		// Starts at true, but the commit result always replaces it on the normal path.
		boolean result = true;
		try {
			result = c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("VIDEO_DEFINITION", definition).commit();
		} catch (Exception e) {
			// Any exception while opening the file or committing is swallowed and reported as
			// false. This saver is the only one in the class that catches errors.
			result = false;
		}
		return result;
	}
	public static String getVideoDefinition(Context c){
		// Stored in USER_INFO; empty until a definition is saved.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("VIDEO_DEFINITION", "");
	}
	
	
	
	/**
	 * 保存ip
	 * @param c
	 * @param ip
	 * @return
	 */
	public static boolean saveIp(Context c,String ip){
		// Plain string in USER_INFO; getIp falls back to an empty string.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putString("IP", ip).commit();
	}
	
	public static String getIp(Context c){
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("IP", "");
	}
	
	public static boolean saveInviteCode(Context c,String inviteCode){
		// File and key both come from PreferenceKeys constants, which saveInviteCode and
		// getInviteCode must share.
		return c.getSharedPreferences(PreferenceKeys.userInviteCodeKey, Context.MODE_PRIVATE).edit().putString(PreferenceKeys.inviteCodeKey, inviteCode).commit();
	}

	public static String getInviteCode(Context c){
		return c.getSharedPreferences(PreferenceKeys.userInviteCodeKey, Context.MODE_PRIVATE).getString(PreferenceKeys.inviteCodeKey, "");
	}
	
	/*******************宣传页相关*******************/
	
	//--------------clicktype-----------------------
	//获取clicktype
	public static int getSpLoadingClickType(Context context) {
		// Reads 2 until saveSpLoadingClickType runs; the splash methods below all share the
		// SP_NAME_MAIN file.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getInt(
				"SP_LOADDING_CLICKTYPE", 2);
	}
	//设置clicktype
	public static void saveSpLoadingClickType(Context context, int value) {
		// The splash setters return void and ignore the commit result.
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SP_LOADDING_CLICKTYPE", value);
		editor.commit();
	}
	//--------------clickparam-----------------------
	//获取clickparam
	public static String getSpLoadingClickParam(Context context) {
		// Empty string until a click parameter is saved.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getString(
				"SP_LOADDING_CLICKPARAM", "");
	}
	//设置clickparam
	public static void saveSpLoadingClickParam(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SP_LOADDING_CLICKPARAM", value);
		editor.commit();
	}
	//--------------opentype-----------------------
	//获取opentype
	public static int getSpLoadingOpenType(Context context) {
		// Reads 1 until saveSpLoadingOpenType runs.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getInt(
				"SP_LOADDING_OPENTYPE", 1);
	}
	//设置opentype
	public static void saveSpLoadingOpenType(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SP_LOADDING_OPENTYPE", value);
		editor.commit();
	}
	/***
	 * 停留时间
	 * @param context
	 * @return
	 */
	public static int getSpLoadingStayTime(Context context) {
		// Reads 1 until a stay time is saved; it is kept separate from the video stay time.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getInt(
				"SP_LOADDING_STAYTIME", 1);
	}

	public static void saveSpLoadingStayTime(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SP_LOADDING_STAYTIME", value);
		editor.commit();
	}
	
	/***
	 * 视屏停留时间
	 * @param context
	 * @return
	 */
	public static int getSpLoadingVideoStayTime(Context context) {
		// Has its own key, so the image and video stay times are set independently; the default is
		// 1.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getInt(
				"SP_LOADDING_VIDEO_STAYTIME", 1);
	}

	public static void saveSpLoadingVideoStayTime(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SP_LOADDING_VIDEO_STAYTIME", value);
		editor.commit();
	}

	
	/***
	 * 开启应用时的图片url
	 * @param context
	 * @return
	 */
	public static String getMainLoadingUrl(Context context) {
		// The key text SP_MAIN_LOADING_URL_V2 here holds a string; the loading image index uses
		// the same key text for an int, but in another file.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getString(
				"SP_MAIN_LOADING_URL_V2", "");
	}

	public static void saveMainLoadingUrl(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SP_MAIN_LOADING_URL_V2", url);
		editor.commit();
	}
	
	/**
	 * 启动页广告信息
	 * @param context
	 * @return
	 */
	public static String getMainLoadingAdInfo(Context context) {
		// Empty string until saveMainLoadingAdInfo stores the ad info.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getString(
				"SP_MAIN_LOADING_AD_INFO", "");
	}
	
	public static void saveMainLoadingAdInfo(Context context, String adInfo) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SP_MAIN_LOADING_AD_INFO", adInfo);
		editor.commit();
	}
	
	/** 
	 * 宣传页权重之和
	 * @param context
	 * @param weight
	 */
	public static void saveSpLoadingWeight(Context context, int weight) {
		// The weight sum is stored as a plain int in SP_NAME_MAIN.
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SP_LOADDING_WEIGHT", weight);
		editor.commit();
	}
	
	/***
	 * 权重之和
	 * @param context
	 * @return
	 */
	public static int getSpLoadingWeight(Context context) {
		// Reads -1 before any save, unlike the other splash ints, which fall back to 1 or 2.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getInt(
				"SP_LOADDING_WEIGHT", -1);
	}
	
	/***
	 * 保存视频链接
	 * @param context
	 * @param url
	 */
	public static void saveSpLoadingVideo(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SP_LOADDING_VIDEO", url);
		editor.commit();
	}
	
	/***
	 * 获取视频链接
	 * @param context
	 * @return
	 */
	public static String getSpLoadingVideo(Context context) {
		// Empty string until a video link is saved.
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getString(
				"SP_LOADDING_VIDEO", "");
	}
	
	
	/***
	 * 是否是视频
	 * @param context
	 * @param vod
	 */
	public static void saveSpLoadingImgVideoOpen(Context context, boolean vod) {
		// Stores whether the splash item is a video; isSpLoadingImgVideoOpen reads false until
		// this is called.
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SP_LOADDING_IMG_VIDEO_OPEN", vod);
		editor.commit();
	}
	
	/***
	 * 获取是否是视频
	 * @param context
	 * @return
	 */
	public static boolean isSpLoadingImgVideoOpen(Context context) {
		return context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getBoolean(
				"SP_LOADDING_IMG_VIDEO_OPEN", false);
	}
	
	/**
	 * 保存开机图片位置
	 * @param context
	 * @param value
	 */
	public static void saveLoadingImgIndex(Context context, int value) {
		// Writes to SP_LOADDING_IMG, not SP_NAME_MAIN. Putting this int under
		// SP_MAIN_LOADING_URL_V2 in SP_NAME_MAIN would replace the URL string, and
		// getMainLoadingUrl would then throw ClassCastException.
		SharedPreferences prefs = context.getSharedPreferences("SP_LOADDING_IMG", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SP_MAIN_LOADING_URL_V2", value);
		editor.commit();
	}
	/**
	 * 获取开机图片位置
	 * @param context
	 * @return
	 */
	public static int getLoadingImgIndex(Context context) {
		// Reads 0 until an index has been saved.
		return context.getSharedPreferences("SP_LOADDING_IMG", Context.MODE_PRIVATE).getInt(
				"SP_MAIN_LOADING_URL_V2", 0);
	}
	
	
	/***
	 * 开机图片过期时间
	 * @param context
	 * @param time
	 */
	public static void saveMainLoadingUrlLastTime(Context context, String time) {
		SharedPreferences prefs = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as raw text. isMainLoadingUrlExpired parses it as yyyy-MM-dd HH:mm:ss, and any
		// text that does not parse is treated as not expired.
		editor.putString("SP_MAIN_LOADING_URL_LASTTIME", time);
		editor.commit();
	}
	
	
	/****
	 * 设置推送间隔
	 * @param c
	 * @param timestamp  秒数
	 */
	public static void saveNotificationPushInterval(Context c,long timestamp){
		SharedPreferences prefs = c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Converts seconds to milliseconds. Example: 600 is stored as 600000. Inputs above
		// Long.MAX_VALUE/1000 wrap in the multiplication; if the result is negative, the clamp on
		// read lifts it.
		editor.putLong("NOTIFICATION_PUSH_INTERVALE_TIME", timestamp*1000);
		
		editor.commit();
	
	}

	/**
	 * 获取推送定时配置时间，最少5分钟
	 * @param c
	 * @return Long  mills毫秒数
	 */
	public static Long getNotificationPushInterval(Context c){
		SharedPreferences sp = c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		// The fallback 300000 ms is 300 s, which equals the 5-minute floor applied below.
		long time = sp.getLong("NOTIFICATION_PUSH_INTERVALE_TIME", 300000l);
		SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Logs the stored value before the clamp, so the log can show less than the value
		// returned.
		LogUtil.info(LOG_TAG,"time-->"+time);
		// Example: a saved 120 s becomes 120000 ms, below the floor, so 300000 is returned. A
		// saved 600 s returns 600000 unchanged.
		if(time<300000L){
			time = 300000L;
		}
		return time;
	}

	/***
	 * akey注册间隔
	 * @param c
	 * @param timestamp
	 */
	public static void saveAkeyRegisterTime(Context c,long timestamp){
		SharedPreferences prefs = c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Unlike the push interval, the value is stored as given, with no ×1000, so it stays in
		// whatever unit the caller used.
		editor.putLong("AKEY_REGEIST_TIME", timestamp);
		editor.commit();
	}

	/**
	 * 获取akeyRegist配置时间
	 * @param c
	 * @return Long 秒
	 */
	public static Long getAkeyRegisterTime(Context c){
		// Returns 10 when unset, boxed as a Long.
		return c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE)
				.getLong("AKEY_REGEIST_TIME", 10L);
	}
	
	/***
	 * 尺寸相关
	 * @param c
	 * @param value 大小
	 */
	public static void saveBottomBarHeight(Context c,int value){
		SharedPreferences prefs = c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is lowercase, unlike most keys in this file; getBottomBarHeight reads it back.
		editor.putInt("bottom_bar_height", value);
		editor.commit();
	}
	
	/***
	 * 取相关
	 * @param c
	 * @return
	 */
	public static int getBottomBarHeight(Context c){
		// Falls back to 25 when no height has been saved.
		return c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE)
				.getInt("bottom_bar_height", 25);
	}
	
	/**
	 * 判断开机画面是否超过开屏图片过期时间
	 * @param context
	 * @return
	 */
	public static boolean isMainLoadingUrlExpired(Context context){
		boolean isExpired;
		String timeString = context.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getString(
				"SP_MAIN_LOADING_URL_LASTTIME", "");
		// No stored time, or an empty one, counts as not expired, so the splash URL stays usable.
		if (TextUtils.isEmpty(timeString)) {
			isExpired = false;
		} else {

			// A new formatter is built on each call, with the default locale and time zone. parse
			// reads from the start of the text and ignores anything after a complete match.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d1;
			try {
				d1 = simpleDateFormat.parse(timeString);
			} catch (ParseException e) {
				// Text that fails to parse is reported as not expired rather than thrown.
				isExpired = false;
				return isExpired;
			}
			long timeStricStirng = d1.getTime();
			// Only a moment strictly before now is expired. Example: "2000-01-01 00:00:00" gives
			// true; a timestamp later than now gives false.
			if (timeStricStirng < System.currentTimeMillis()) {
				isExpired = true;
			} else {
				isExpired = false;
			}
		}
		return isExpired;
	}
	
	/*******************宣传页相关*******************/
	
	
	/**
	 * 保存网络环境
	 * @param c
	 * @return
	 */
	public synchronized static boolean saveNetEnvironment(Context c,int netEnvironment, boolean isSave){
		// Both values go in one commit in the donglenetenvironment file, so the getters see them
		// change together.
		SharedPreferences.Editor editor = c.getSharedPreferences("donglenetenvironment", Context.MODE_PRIVATE).edit();
		editor.putInt("push_netenvironment", netEnvironment);
		editor.putBoolean("save_netenvironment", isSave);
		return editor.commit();
	}
	
	public synchronized static boolean isNetEnvironmentSaved(Context context) {
		// Synchronized on the class, so this read does not overlap a save or clear from the other
		// net-environment methods.
		return context.getSharedPreferences("donglenetenvironment", Context.MODE_PRIVATE).getBoolean("save_netenvironment", false);
	}
	
	public synchronized static int getPushNetEnvironment(Context c) {
		// Reads -1 when nothing was saved, the same value clearNetEnvironment writes.
		return c.getSharedPreferences("donglenetenvironment", Context.MODE_PRIVATE).getInt("push_netenvironment", -1);
	}
	
	public synchronized static boolean clearNetEnvironment(Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences("donglenetenvironment", Context.MODE_PRIVATE).edit();
		// These values equal the getters' fallbacks, so a cleared state reads the same as one that
		// was never saved.
		editor.putInt("push_netenvironment", -1);
		editor.putBoolean("save_netenvironment", false);
		return editor.commit();
	}
	
	/**
	 * 设置是否连上机顶盒
	 * @param c
	 * @param connected
	 * @return
	 */
	public static boolean saveDongle(Context c,int connected){
		// The DONGLE file also holds the DLNA friendly name, under another key.
		SharedPreferences mPre = c.getSharedPreferences("DONGLE", Context.MODE_PRIVATE);
		return mPre.edit().putInt("dongle", connected).commit();
	}
	public static int getDongle(Context c){
		SharedPreferences mPre = c.getSharedPreferences("DONGLE", Context.MODE_PRIVATE);
		// Reads 0 when unset.
		return mPre.getInt("dongle", 0);
	}
	
	/**
	 * 获取浮屏控制开关
	 * @return
	 */
	public static int getFloatPlayer() {
		// Uses the StateViewManager context; the file and key share the name floatPlayer, and the
		// fallback is 0.
		SharedPreferences sharePre = StateViewManager.getInstance().getContext().getSharedPreferences("floatPlayer" , Context.MODE_PRIVATE);
		return  sharePre.getInt("floatPlayer", 0);
	}

	/**
	 * 保存浮屏控制开关
	 * @param switchFloat
	 * @return
	 */
	public static boolean saveFloatPlayer(int switchFloat) {
		// Writes through the StateViewManager context, so it must run after that context is set,
		// like the other context-free accessors.
		return StateViewManager.getInstance().getContext().getSharedPreferences("floatPlayer" , Context.MODE_PRIVATE).edit()
				.putInt("floatPlayer", switchFloat).commit();
	}
	

	/**
	 * 获取多频道开关
	 * @return
	 */
	public static int getMultiFrequency() {
		// Same pattern as the float-player switch, with file and key both named multifrequency and
		// a fallback of 0.
		SharedPreferences sharePre = StateViewManager.getInstance().getContext().getSharedPreferences("multifrequency" , Context.MODE_PRIVATE);
		return  sharePre.getInt("multifrequency", 0);
	}

	/**
	 * 保存多频道开关
	 * @param switchFrequency
	 * @return
	 */
	public static boolean saveMultiFrequency(int switchFrequency) {
		return StateViewManager.getInstance().getContext().getSharedPreferences("multifrequency" , Context.MODE_PRIVATE).edit()
				.putInt("multifrequency", switchFrequency).commit();
	}
	
	/**
	 * 获取弹幕开关
	 * @return
	 */
	public static boolean isDanmakuSwitchOn() {
		// Off (false) until saveDanmakuSwitch stores true.
		SharedPreferences sharePre = StateViewManager.getInstance().getContext().getSharedPreferences("danmakuSwitch", Context.MODE_PRIVATE);
		return  sharePre.getBoolean("danmakuSwitch", false);
	}

	/**
	 * 保存弹幕开关
	 * @param on
	 * @return
	 */
	public static boolean saveDanmakuSwitch(boolean on) {
		return StateViewManager.getInstance().getContext().getSharedPreferences("danmakuSwitch", Context.MODE_PRIVATE)
				.edit().putBoolean("danmakuSwitch", on).commit();
	}

	//保存Dlna的FriendlyName
	public static boolean saveDlnaFriendlyName(Context c,String friendlyName){
		SharedPreferences mPre = c.getSharedPreferences("DONGLE", Context.MODE_PRIVATE);
		// The key keeps the spelling PreDlnaFrendlyName, which getDlnaFriendlyName must match.
		return mPre.edit().putString("PreDlnaFrendlyName",friendlyName).commit();
	}
	//获取DlnaFriendlyName
	public static String getDlnaFriendlyName(Context c){
		SharedPreferences mPre = c.getSharedPreferences("DONGLE", Context.MODE_PRIVATE);
		return  mPre.getString("PreDlnaFrendlyName", "");
	}
	//保存dongle_wifi
	public static boolean saveDongleWifi(Context c,String key,String wifi){
		SharedPreferences mPre = c.getSharedPreferences("DONGLE_WIFI", Context.MODE_PRIVATE);
		// The key is chosen by the caller, so the DONGLE_WIFI file can hold any number of entries;
		// getDongleWifi has to pass the same key.
		return mPre.edit().putString(key,wifi).commit();
	}
	
	public static String getDongleWifi(String key){
		// Reads through the StateViewManager context while the saver takes a Context argument;
		// both open the same named file in the app.
		SharedPreferences mPre = StateViewManager.getInstance().getContext().getSharedPreferences("DONGLE_WIFI", Context.MODE_PRIVATE);
		return mPre.getString(key, "");
	}

	/**
	 * 纬度
	 * @param context
	 * @param latitude
	 * @return
	 */
	public static boolean saveGpsLatitude(Context context, String latitude){
		// Latitude is stored as a string in gps_info.
		return context.getSharedPreferences("gps_info" , Context.MODE_PRIVATE).edit()
				.putString("gps_latitude",latitude).commit();
	}

	/**
	 * 纬度
	 * @return
	 */
	public static String getGpsLatitude(){
		SharedPreferences sp = StateViewManager.getInstance().getContext().getSharedPreferences("gps_info", Context.MODE_PRIVATE);
		// The fallback is the string "-1", not a number, so callers compare or parse text.
		return  sp.getString("gps_latitude", "-1");
	}

	/**
	 * 经度
	 * @param context
	 * @param longitude
	 * @return
	 */
	public static boolean saveGpsLongitude(Context context, String longitude){
		// Stored in the same gps_info file as the latitude, under its own key.
		return context.getSharedPreferences("gps_info" , Context.MODE_PRIVATE).edit()
				.putString("gps_longitude",longitude).commit();
	}

	/**
	 * 经度
	 * @return
	 */
	public static String getGpsLongitude(){
		SharedPreferences sp = StateViewManager.getInstance().getContext().getSharedPreferences("gps_info", Context.MODE_PRIVATE);
		// Same "-1" text fallback as getGpsLatitude.
		return  sp.getString("gps_longitude", "-1");
	}
	/**
	 * 保存coupon接口调用时间
	 * @param context
	 * @param timestamp
	 * @return
	 */
	public static boolean saveCouponTimestamp(Context context, long timestamp){
		// Written through the given context but read through the StateViewManager context; both
		// reach SP_NAME_MAIN.
		return context.getSharedPreferences("SP_NAME_MAIN" , Context.MODE_PRIVATE).edit()
				.putLong("coupon_timestamp",timestamp).commit();
	}
	/**
	 * 获取coupon接口调用时间
	 * @return
	 */
	public static long getCouponTimestamp(){
		SharedPreferences sp = StateViewManager.getInstance().getContext().getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		// Reads 0 before any coupon call time is saved.
		return  sp.getLong("coupon_timestamp", 0);
	}
	/**
	 * 保存coupon接口返回的uid
	 * @param context
	 * @param uid
	 * @return
	 */
	public static boolean saveCouponUid(Context context, String uid){
		// Saved in SP_NAME_MAIN under coupon_uid; this is separate from USER_ID and userUid.
		return context.getSharedPreferences("SP_NAME_MAIN" , Context.MODE_PRIVATE).edit()
				.putString("coupon_uid",uid).commit();
	}
	/**
	 * 获取coupon接口返回的uid
	 * @return
	 */
	public static String getCouponUid(){
		SharedPreferences sp = StateViewManager.getInstance().getContext().getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		// Empty string until a coupon uid is saved.
		return  sp.getString("coupon_uid", "");
	}


	/**
	 * 保存QAS是否打开
	 * @param isQASOpen
	 * @return
	 */
	public static boolean saveQasFlag(String isQASOpen){
		// The flag is a string; the value is logged, then written to USER_INFO.
		LogUtil.debug(LOG_TAG, "QASFlag  = " + isQASOpen);
		return StateViewManager.getInstance().getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.  putString("IS_QAS_OPEN",isQASOpen).commit();
	}

	/**
	 * 获取QAS是否打开
	 * @return
	 */
	public static String getQasFlag() {
		// Falls back to the string "2" when no flag has been saved.
		return StateViewManager.getInstance().getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("IS_QAS_OPEN", "2");
	}
	
	public static boolean saveLastPushId(String pushId) {
		// Kept in the push_info file as a string.
		return StateViewManager.getInstance().getContext().getSharedPreferences("push_info" , Context.MODE_PRIVATE).edit()
				.putString("last_pushid",pushId).commit();
	}
	
	public static String getLastPushId() {
		// Reads "0" until a push id is saved.
		return StateViewManager.getInstance().getContext().getSharedPreferences("push_info", Context.MODE_PRIVATE)
				.getString("last_pushid", "0");
	}


	public static boolean saveSelfPlayer(String openFlag) {
		// A string flag in a file named selfPlayer; getSelfPlayer reads "on" until something else
		// is saved.
		return StateViewManager.getInstance().getContext().getSharedPreferences("selfPlayer" , Context.MODE_PRIVATE).edit()
				.putString("selfPlayer",openFlag).commit();
	}

	public static String getSelfPlayer() {
		return StateViewManager.getInstance().getContext().getSharedPreferences("selfPlayer", Context.MODE_PRIVATE)
				.getString("selfPlayer", "on");
	}


	public static boolean saveSelfPlayerExceptionFlag(boolean isTo) {
		// File and key share one name; getSelfPlayerExceptionFlag reads true when unset.
		return StateViewManager.getInstance().getContext().getSharedPreferences("selfPlayerToExceptionHasPlayActionFlag" , Context.MODE_PRIVATE).edit()
				.putBoolean("selfPlayerToExceptionHasPlayActionFlag",isTo).commit();
	}

	public static boolean getSelfPlayerExceptionFlag() {
		return StateViewManager.getInstance().getContext().getSharedPreferences("selfPlayerToExceptionHasPlayActionFlag", Context.MODE_PRIVATE)
				.getBoolean("selfPlayerToExceptionHasPlayActionFlag", true);
	}


	public static boolean saveSelfPlayerPlayActionFlag(boolean isAction) {
		// A separate file from the exception flag; getSelfPlayerPlayActionFlag reads false when
		// unset.
		return StateViewManager.getInstance().getContext().getSharedPreferences("selfPlayerHasPlayActionFlag" , Context.MODE_PRIVATE).edit()
				.putBoolean("selfPlayerHasPlayActionFlag",isAction).commit();
	}

	public static boolean getSelfPlayerPlayActionFlag() {
		return StateViewManager.getInstance().getContext().getSharedPreferences("selfPlayerHasPlayActionFlag", Context.MODE_PRIVATE)
				.getBoolean("selfPlayerHasPlayActionFlag", false);
	}

	// 保存视频详情页开关
	public static boolean saveDetailSwitch(String detailSwitch) {
		// String switch; getDetailSwitch reads "on" when unset.
		return StateViewManager.getInstance().getContext().getSharedPreferences("detailSwitch" , Context.MODE_PRIVATE).edit()
				.putString("detailSwitch",detailSwitch).commit();
	}
	// 获取视频详情页开关
	public static String getDetailSwitch() {
		return StateViewManager.getInstance().getContext().getSharedPreferences("detailSwitch", Context.MODE_PRIVATE)
				.getString("detailSwitch", "on");
	}

	// 保存直播详情页开关
	public static boolean saveLiveDetailSwitch(String detailSwitch) {
		// A separate file from the video detail switch, also defaulting to "on".
		return StateViewManager.getInstance().getContext().getSharedPreferences("liveDetailSwitch" , Context.MODE_PRIVATE).edit()
				.putString("liveDetailSwitch",detailSwitch).commit();
	}
	// 获取直播详情页开关
	public static String getLiveDetailSwitch() {
		return StateViewManager.getInstance().getContext().getSharedPreferences("liveDetailSwitch", Context.MODE_PRIVATE)
				.getString("liveDetailSwitch", "on");
	}


	public static String getUserUid() {
		// Reads a userUid file that is separate from USER_ID in USER_INFO, so the two ids are
		// saved and read independently; the fallback is "0".
		return StateViewManager.getInstance().getContext().getSharedPreferences("userUid", Context.MODE_PRIVATE)
				.getString("userUid", "0");
	}

	public static boolean saveUserUid(String uid) {
		return StateViewManager.getInstance().getContext().getSharedPreferences("userUid" , Context.MODE_PRIVATE).edit()
				.putString("userUid",uid).commit();
	}

	public static String getUserGroupId() {
		// A string group id in its own file, apart from the int USER_GROUP in USER_INFO; the
		// fallback is "0".
		return StateViewManager.getInstance().getContext().getSharedPreferences("userGroupId", Context.MODE_PRIVATE)
				.getString("userGroupId", "0");
	}

	public static boolean saveUserGroupId(String groupId) {
		return StateViewManager.getInstance().getContext().getSharedPreferences("userGroupId" , Context.MODE_PRIVATE).edit()
				.putString("userGroupId",groupId).commit();
	}
	
	public static boolean saveHuanLeSongFlag(boolean isClose) {
		// The flag is stored under huanLeSongFlag; getHuanLeSongFlag reads true when unset.
		return StateViewManager.getInstance().getContext().getSharedPreferences("huanLeSongFlag" , Context.MODE_PRIVATE).edit()
				.putBoolean("huanLeSongFlag",isClose).commit();
	}

	public static boolean getHuanLeSongFlag() {
		return StateViewManager.getInstance().getContext().getSharedPreferences("huanLeSongFlag", Context.MODE_PRIVATE)
				.getBoolean("huanLeSongFlag", true);
	}


	public static boolean saveShakeTime(int time) {
		// Stores the shake time as given.
		return StateViewManager.getInstance().getContext().getSharedPreferences("shakeTime", Context.MODE_PRIVATE).edit()
				.putInt("shakeTime", time).commit();
	}


	public static int getShakeTime() {
		// Returns 15 until saveShakeTime has stored a value.
		return StateViewManager.getInstance().getContext().getSharedPreferences("shakeTime", Context.MODE_PRIVATE)
				.getInt("shakeTime", 15);
	}

	/**
	 * getVLC下载组件版本
	 * @return
	 */
	public static String getVlcVersionCode() {
		 // Before any save, this returns VersionConstants.appVersionName, the running app's
		 // version constant, rather than an empty string.
		 return StateViewManager.getInstance().getContext().getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE)
		 			.getString("VLC_VERSION_CODE", VersionConstants.appVersionName);
	}

	/**
	 * saveVLCVersionCode
	 * @param versionCode
	 * @return
	 */
	public static boolean saveVlcVersionCode(String versionCode) {
		// Shares VIDEO_INFO with the first-land flags.
		return StateViewManager.getInstance().getContext().getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).edit()
				.putString("VLC_VERSION_CODE", versionCode).commit();
	}

	/**
	 * 记录登录流量
	 *
	 */
	public static void recordLoginTraffic(Context context) {
		 // Takes a snapshot of CommonUtils.getAppTrafficBytes at the time of the call;
		 // saveLoginTraffic writes the same key with a value from the caller.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("login_traffic", CommonUtils.getAppTrafficBytes(context)).commit();	
	}
	
	/**
	 * 记录登录流量
	 * @param context
	 * @param traffic
	 */
	public static void saveLoginTraffic(Context context,Long traffic){
		// The parameter is a boxed Long, so null throws NullPointerException when it is unboxed
		// for putLong.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("login_traffic", traffic).commit();
	}
	
	/**
	 * 应用获取登录流量
	 * @param context
	 * @return
	 */
	public static long getLoginTraffic(Context context) {
		// Reads 0 before any record or save.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("login_traffic", 0);
	}
	/**
	 * 保存总流量
	 * @param context
	 * @param trafficNum
	 */
	public static void saveTotalTraffic(Context context,String trafficNum){
		// The total is kept as text, and getTotalTraffic falls back to "0".
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("total_traffic", trafficNum).commit();
	}
	/**
	 * 获取总流量
	 * @param context
	 * @return
	 */
	public static String getTotalTraffic(Context context){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("total_traffic", "0");
	}
	
	/**
	 * 记录流量的启动时间
	 * @param context
	 */
	public static void recordTrafficStartTime(Context context) {
		 // Epoch milliseconds; getTrafficStartTime reads 0 until this has run.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("starttime_traffic", System.currentTimeMillis()).commit();	
	}
	/**
	 * 获取流量的启动时间
	 * @param context
	 */
	public static long getTrafficStartTime(Context context) {
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("starttime_traffic", 0);
	}
	
	/**
	 * 记录流量的停止时间
	 * @param context
	 */
	public static void recordTrafficEndTime(Context context) {
		 // Same form as the start time, under end_traffic.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("end_traffic", System.currentTimeMillis()).commit();	
	}
	/**
	 * 获取流量的停止时间
	 * @param context
	 */
	public static long getTrafficEndTime(Context context) {
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("end_traffic", 0);
	}
	/**
	 * 记录当前的网络类型
	 * @param context
	 */
	public static void saveTrafficNetType(Context context) {
		 // Stores the label from NetworkUtil.getNetworkLabel for the current connection.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("traffic_nettype", NetworkUtil.getNetworkLabel(context)).commit();	
	}
	/**
	 * 获取记录的网络类型
	 * @param context
	 */
	public static String getTrafficNetType(Context context) {
		 // Falls back to null rather than an empty string.
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("traffic_nettype", null);
	}
	
	/**
	 * 重置流量相关存储字段
	 * @param context
	 */
	public static void clearTrafficStats(Context context){
		// Each field is committed on its own, so they are not written as a single unit.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("login_traffic", 0L).commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("total_traffic", "0").commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("starttime_traffic", 0L).commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("end_traffic", 0L).commit();
		// putString with null removes the key, so getTrafficNetType returns null again.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("traffic_nettype", null).commit();
	}
	
	//记录流量wifi相关
	public static void recordWifiLoginTraffic(Context context) {
		 // The wifi counters use separate _wifi keys in the same file, so they run alongside the
		 // general counters without touching them.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("login_traffic_wifi", CommonUtils.getAppTrafficBytes(context)).commit();	
	}
	
	/**
	 * 应用获取登录流量
	 * @param context
	 * @return
	 */
	public static long getWifiLoginTraffic(Context context) {
		// Reads 0 before recordWifiLoginTraffic has run.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("login_traffic_wifi", 0);
	}
	/**
	 * 保存总流量
	 * @param context
	 * @param trafficNum
	 */
	public static void saveWifiTotalTraffic(Context context,String trafficNum){
		// Text total for wifi, read back with "0" as the fallback.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("total_traffic_wifi", trafficNum).commit();
	}
	/**
	 * 获取总流量
	 * @param context
	 * @return
	 */
	public static String getWifiTotalTraffic(Context context){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("total_traffic_wifi", "0");
	}
	
	/**
	 * 记录流量的启动时间
	 * @param context
	 */
	public static void recordWifiTrafficStartTime(Context context) {
		 // Epoch milliseconds under starttime_traffic_wifi.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("starttime_traffic_wifi", System.currentTimeMillis()).commit();	
	}
	/**
	 * 获取流量的启动时间
	 * @param context
	 */
	public static long getWifiTrafficStartTime(Context context) {
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("starttime_traffic_wifi", 0);
	}
	
	/**
	 * 记录流量的停止时间
	 * @param context
	 */
	public static void recordWifiTrafficEndTime(Context context) {
		 // Epoch milliseconds under end_traffic_wifi; the getter reads 0 when unset.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("end_traffic_wifi", System.currentTimeMillis()).commit();	
	}
	/**
	 * 获取流量的停止时间
	 * @param context
	 */
	public static long getWifiTrafficEndTime(Context context) {
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("end_traffic_wifi", 0);
	}
	
	public static void clearWifiTraffic(Context context){
		// Resets four wifi keys in separate commits; unlike clearTrafficStats, there is no wifi
		// network-type key to clear.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("login_traffic_wifi", 0L).commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("total_traffic_wifi", "0").commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("starttime_traffic_wifi", 0L).commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("end_traffic_wifi", 0L).commit();	
	}
	
	//获取kv上报的省份ID
	public static String getProvinceIdForKv(Context context){
		// Kept in USER_SETTINGS under its own key, separate from USER_PROVINCEID in USER_INFO.
		return context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getString("province_id_for_kv", "");
	}
	//保存kv上报的省份ID
	public static boolean saveProvinceIdForKv(Context context,String provinceId){
		// Writes the same province_id_for_kv key that getProvinceIdForKv reads.
		return context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putString("province_id_for_kv", provinceId).commit();
	}
	
	/**
	 * 记录播放流量开始时间
	 * @param context
	 */
	public static void recordPlayTrafficStartTime(Context context){
		// The time is stored as the string from DateUtils2.formatCompact, not as epoch
		// milliseconds.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("play_traffic_starttime",DateUtils2.formatCompact(System.currentTimeMillis())).commit();	
	}
	/**
	 * 获取播放流量开始时间
	 * @param context
	 */
	public static String getPlayTrafficStartTime(Context context){
		 // Returns null before any record, but "" after clearPlayTraffic.
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("play_traffic_starttime", null);
	}
	
	/**
	 * 记录播放流量停止时间
	 * @param context
	 */
	public static void recordPlayTrafficEndTime(Context context){
		// Stored in the same text form as the start time.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("play_traffic_endtime",DateUtils2.formatCompact(System.currentTimeMillis())).commit();	
	}
	/**
	 * 获取播放流量停止时间
	 * @param context
	 */
	public static String getPlayTrafficEndTime(Context context){
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("play_traffic_endtime", null);
	}
	
	/**
	 * 记录播放视频开始时的流量
	 * @param context
	 */
	public static void recordPlayTrafficStart(Context context){
		 // A byte snapshot at play start; the caller can later subtract it from a new reading to
		 // get the play traffic.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("play_traffic_start", CommonUtils.getAppTrafficBytes(context)).commit();	
	}
	/**
	 * 获取播放视频开始时的流量
	 * @param context
	 * @return
	 */
	public static long getPlayTrafficStart(Context context){
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("play_traffic_start", 0);
	}
	
	/**
	 * 保存播放视频时的网络类型
	 * @param context
	 * @param netType
	 */
	public static void savePlayNetType(Context context,String netType){
		 // Stored as the given string; getPlayNetType reads null when unset.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("play_nettype", netType).commit();
	}
	/**
	 * 获取播放视频时的网络类型
	 * @param context
	 */
	public static String getPlayNetType(Context context){
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("play_nettype", null);
	}
	/**
	 * 记录播放3G、2G流量
	 * @param context
	 * @param total
	 */
	public static void savePlayMobileTotal(Context context,long total){
		 // Stored as a long; getPlayMobileTotal returns it boxed as a Long, with 0 when unset.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("play_traffic_mobile_total", total).commit();
	}
	/**
	 * 获取播放3G、2G流量
	 * @param context
	 */
	public static Long getPlayMobileTotal(Context context){
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("play_traffic_mobile_total", 0);
	}
	
	/**
	 * 记录播放wifi流量
	 * @param context
	 * @param total
	 */
	public static void savePlayWifiTotal(Context context,long total){
		 // Same form as the mobile total, under play_traffic_wifi_total.
		 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("play_traffic_wifi_total", total).commit();
	}
	/**
	 * 获取播放wifi流量
	 * @param context
	 */
	public static Long getPlayWifiTotal(Context context){
		 return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("play_traffic_wifi_total", 0);
	}
	
	/**
	 * 保存打点计数
	 * @param total
	 */
	public static void savePlayVideoInfoLowNum(String total){
		 // Uses the StateViewManager context and PREFS_NAME; the count is kept as text.
		 StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("playvideoinfolow_num", total).commit();
	}
	/**
	 * 获取打点
	 * @return
	 */
	public static String getPlayVideoInfoLowNum(){
		 // Falls back to an empty string rather than "0".
		 return StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("playvideoinfolow_num", "");
	}
	
	
	/**
	 * 重置播放流量相关存储字段
	 * @param context
	 */
	public static void clearPlayTraffic(Context context){
		// String fields are reset to "", not removed. After a clear, the start time, end time and
		// net type read "" instead of the null they return before the first record. Each field is
		// committed separately.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("play_traffic_starttime", "").commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("play_traffic_endtime", "").commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("play_traffic_start", 0L).commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("play_nettype", "").commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("play_traffic_mobile_total", 0).commit();
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("play_traffic_wifi_total", 0).commit();
	}
	
	public static boolean saveMultiVideoFirstIn(Context c, boolean isFirst){
		// File and key share one name; isMultiVideoFirstIn reads true until false is saved.
		return c.getSharedPreferences("SHAREDPREFERENCES_MULTI_VIDEO_FIRST_IN", Context.MODE_PRIVATE).edit().putBoolean("SHAREDPREFERENCES_MULTI_VIDEO_FIRST_IN", isFirst).commit();
	}
	
	public static boolean isMultiVideoFirstIn(Context c){
		return c.getSharedPreferences("SHAREDPREFERENCES_MULTI_VIDEO_FIRST_IN", Context.MODE_PRIVATE)
				.getBoolean("SHAREDPREFERENCES_MULTI_VIDEO_FIRST_IN", true);
	}

	public static int getSharePlayControl(){
		// Reads 0 when unset; saveSharePlayControl writes the same file and key through the same
		// StateViewManager context.
		return StateViewManager.getInstance().getContext().getSharedPreferences("sharePlayControl", Context.MODE_PRIVATE)
				.getInt("sharePlayControl", 0);
	}

	public static boolean saveSharePlayControl(int switchs){
		return StateViewManager.getInstance().getContext().getSharedPreferences("sharePlayControl", Context.MODE_PRIVATE).edit().putInt("sharePlayControl", switchs).commit();
	}

	public static int getVideoShareControl(){
		// Same pattern as the share-play control, under videoShareControl.
		return StateViewManager.getInstance().getContext().getSharedPreferences("videoShareControl", Context.MODE_PRIVATE)
				.getInt("videoShareControl", 0);
	}

	public static boolean saveVideoShareControl(int isShare){
		return StateViewManager.getInstance().getContext().getSharedPreferences("videoShareControl", Context.MODE_PRIVATE).edit().putInt("videoShareControl", isShare).commit();
	}
	
	//令牌
	public static void saveToken(Context c,String token){
		// File and key names come from PreferenceKeys; the commit result is dropped.
		c.getSharedPreferences(PreferenceKeys.SAVE_TOKEN_DIR_KEY, Context.MODE_PRIVATE).edit()
		.putString(PreferenceKeys.GET_TOKEN_VALUE_KEY, token).commit();
	}
	public static String getToken(Context c){
		// Reads the same PreferenceKeys pair with an empty-string fallback.
		return c.getSharedPreferences(PreferenceKeys.SAVE_TOKEN_DIR_KEY, Context.MODE_PRIVATE).getString(PreferenceKeys.GET_TOKEN_VALUE_KEY, "");
	}
	
	//频道截屏录屏控制
	public static boolean savePushScreenControl(int control){
		// Writes through the StateViewManager context while getPushScreenControl takes a Context;
		// both open the same PreferenceKeys file.
		return  StateViewManager.getInstance().getContext().getSharedPreferences(PreferenceKeys.PUSH_SCREEN_CONTROL_DIR_KEY, Context.MODE_PRIVATE).edit()
		.putInt(PreferenceKeys.PUSH_SCREEN_CONTROL_VALUE_KEY, control).commit();
	}
	public static int getPushScreenControl(Context c){
		// Reads 1 before any save.
		return  c.getSharedPreferences(PreferenceKeys.PUSH_SCREEN_CONTROL_DIR_KEY, Context.MODE_PRIVATE).getInt(PreferenceKeys.PUSH_SCREEN_CONTROL_VALUE_KEY, 1);
	}
	
	/**
	 * 加入点播直播详情页与点播，直播原生界面区分
	 */
	public static boolean saveVideoFirstLandLookFlag(Context c,boolean isFirst){
		LogUtil.debug(LOG_TAG, "saveVideoPlayFirstLandFlagForVideoAndLook isFirst = "+isFirst);
		// Uses its own key in VIDEO_INFO, so this flag changes independently of VIDEO_FIRST_LAND
		// and the live variant.
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).edit().putBoolean("VIDEO_FIRST_LAND_video_look", isFirst).commit();
	}
	
	public static boolean getVideoFirstLandLookFlag(Context c){
		// Reads true until false is saved for this key.
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).getBoolean("VIDEO_FIRST_LAND_video_look", true);		
	}
	
	/**
	 * 加入点播直播详情页与点播，直播原生界面区分
	 */
	public static boolean saveVideoFirstLandLiveFlag(Context c,boolean isFirst){
		LogUtil.debug(LOG_TAG, "saveVideoPlayFirstLandFlagForLive isFirst = "+isFirst);
		// The live-screen first-land flag, kept apart from the look and generic flags in the same
		// file.
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).edit().putBoolean("VIDEO_FIRST_LAND_live", isFirst).commit();
	}
	
	/**
	 * 加入点播直播详情页与点播，直播原生界面区分
	 */
	public static boolean getVideoFirstLandLiveFlag(Context c){
		// Reads true until saveVideoFirstLandLiveFlag(c, false) runs.
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).getBoolean("VIDEO_FIRST_LAND_live", true);		
	}
	
	/**
	 * 保存启动次数
	 * @param count
	 */
	public static void saveLaunchCounter(Context c,int count){
		// Stores the count exactly as given; incrementing it is up to the caller, which reads,
		// adds one and saves.
		c.getSharedPreferences(PreferenceKeys.PrefsName, Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.JPUSH_KEY, count).commit();
	}
	
	/**
	 * 获取启动次数
	 * @return
	 */
	public static int getLaunchCounter(Context c){
		int count = 0;
		// A null context returns 0, the same as a counter never saved.
		if (c!=null) {
			count = c.getSharedPreferences(PreferenceKeys.PrefsName, Context.MODE_PRIVATE).getInt(PreferenceKeys.JPUSH_KEY, 0);
		}
		return count;
	}
	
	
	
	/**
	 * 获取changeBg高亮配色
	 * @param context
	 * @return
	 */
	public static String getChangeBgHighlightColor(Context context){
		// The change-background values share the CHANGE_BG_MAIN file, and each getter falls back
		// to an empty string.
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_HIGHLIGHT_COLOR", "");
	}
	public static void saveChangeBgHighlightColor(Context context, String colorData) {
		// The setter ignores the commit result, like the other change-background setters.
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_HIGHLIGHT_COLOR", colorData);
		editor.commit();
	}

	/**
	 * 获取changeBg刷新按钮颜色
	 * @param context
	 * @return
	 */
	public static String getChangeBgRefreshBg(Context context){
		// Of the change-background getters, only this one guards against a null context.
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_REFRESH_BG", "");
	}
	public static void saveChangeBgRefreshBg(Context context, String refreshBgData) {
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_REFRESH_BG", refreshBgData);
		editor.commit();
	}
	
	/**
	 * changeBgTab项 0项
	 * @param context
	 * @return
	 */
	public static String getChangeBgTabIcon0(Context context){
		// Icons 0 to 4 each use a separate key, CHANGE_BG_TAB_ICON0 to CHANGE_BG_TAB_ICON4, so
		// each tab is read and saved on its own.
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_TAB_ICON0", "");
	}
	public static void saveChangeBgTabIcon0(Context context, String optionData) {
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_TAB_ICON0", optionData);
		editor.commit();
	}
	
	/**
	 * changeBgTab项 1项
	 * @param context
	 * @return
	 */
	public static String getChangeBgTabIcon1(Context context){
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_TAB_ICON1", "");
	}
	public static void saveChangeBgTabIcon1(Context context, String optionData) {
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_TAB_ICON1", optionData);
		editor.commit();
	}
	
	/**
	 * changeBgTab项  2项
	 * @param context
	 * @return
	 */
	public static String getChangeBgTabIcon2(Context context){
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_TAB_ICON2", "");
	}
	public static void saveChangeBgTabIcon2(Context context, String optionData) {
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_TAB_ICON2", optionData);
		editor.commit();
	}
	
	
	/**
	 * changeBgTab项  3项
	 * @param context
	 * @return
	 */
	public static String getChangeBgTabIcon3(Context context){
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_TAB_ICON3", "");
	}
	public static void saveChangeBgTabIcon3(Context context, String optionData) {
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_TAB_ICON3", optionData);
		editor.commit();
	}
	
	/**
	 * changeBgTab项  4项
	 * @param context
	 * @return
	 */
	public static String getChangeBgTabIcon4(Context context){
		return context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE).getString(
				"CHANGE_BG_TAB_ICON4", "");
	}
	public static void saveChangeBgTabIcon4(Context context, String optionData) {
		SharedPreferences prefs = context.getSharedPreferences("CHANGE_BG_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CHANGE_BG_TAB_ICON4", optionData);
		editor.commit();
	}
	
	/**
	 * 保存主页缓存数据到本地，null存为空串
	 * @param context
	 * @param cacheData
	 */
	public static void saveCachedValue(Context context, String cacheData) {
		SharedPreferences home = context.getSharedPreferences(PreferenceKeys.homeChangeFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = home.edit();
		// null becomes "" so the key stays present; if null went to putString, the key would be
		// removed. getCachedValue falls back to "", so both cases read the same.
		if (null == cacheData) {
			cacheData = "";
		}
		editor.putString(PreferenceKeys.homeChangeKey, cacheData);
		editor.commit();
	}
	public static String getCachedValue(Context context) {
		// File and key both come from PreferenceKeys, and the fallback is an empty string.
		return context.getSharedPreferences(PreferenceKeys.homeChangeFileName, Context.MODE_PRIVATE)
				.getString(PreferenceKeys.homeChangeKey, "");
	}
	
	/**
	 * 保存ijk长连接参数，context为空时不保存
	 * @param context
	 * @param longConnect
	 */
	public static void saveIjkLongConnect(Context context, int longConnect) {
		// A null context makes this a no-op, with nothing saved and no error.
		if (context != null) {
			SharedPreferences home = context.getSharedPreferences(PreferenceKeys.ijkPlayerInitFileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = home.edit();
			editor.putInt(PreferenceKeys.ijkPlayerInitLongConnectKey, longConnect);
			editor.commit();
		}
	}
	public static int getIjkLongConnect(Context context) {
		// Returns 1 both for a null context and for a value never saved.
		if (context != null) {
			return context.getSharedPreferences(PreferenceKeys.ijkPlayerInitFileName, Context.MODE_PRIVATE)
					.getInt(PreferenceKeys.ijkPlayerInitLongConnectKey, 1);
		}
		return 1;
	}

	/**
	 * 保存用户读短信权限：是否允许
	 * @param permission
	 */
	public static void saveUserPermissionReadSms(boolean permission) {
		// Kept in PREFS_NAME and reached through the StateViewManager context.
		StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("UserPermission_READ_SMS", permission).commit();
	}
	
	/**
	 * 判断用户读短信权限：是否允许
	 * @return
	 */
	public static boolean isUserPermissionReadSms() {
		// False until the permission has been saved as allowed.
		return StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("UserPermission_READ_SMS", false);
	}

	/**
	 * 保存用户读短信权限的日期
	 * @param permission
	 */
	public static void saveUserPermissionReadSmsDate(String permission) {
		// The date is stored as whatever string the caller passes; it is not checked or parsed.
		StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("UserPermission_READ_SMS_DATE", permission).commit();
	}

	/**
	 * 获取用户读短信权限的日期
	 * @return
	 */
	public static String getUserPermissionReadSmsDate() {
		return StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("UserPermission_READ_SMS_DATE", "");
	}
	
	public static void saveLastVisitTag(Context c, String code){
		SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The key comes from PreferenceKeys.lastOrderDialogDateKey in the PREFS_NAME file;
		// getLastVisitTag reads it back with an empty-string fallback.
		sp.edit().putString(PreferenceKeys.lastOrderDialogDateKey, code).commit();
	}
	
	public static String getLastVisitTag(Context c){
		SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(PreferenceKeys.lastOrderDialogDateKey, "");
	}

	// ---- Forms the callers use, handed on to the accessors above ----

	private static SharedPreferences appPrefs() {
		// Shorthand for PREFS_NAME opened through the StateViewManager context, used by the
		// setters that take no Context.
		return StateViewManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setGuideFinished(boolean finished) {
		// The commit result is dropped; the same holds for the other appPrefs setters.
		appPrefs().edit().putBoolean("GUIDE_FINISHED", finished).commit();
	}

	public static void setFirstOpen(boolean first) {
		appPrefs().edit().putBoolean("FIRST_OPEN", first).commit();
	}

	public static void setLastPage(String page) {
		appPrefs().edit().putString("LAST_PAGE", page).commit();
	}

	public static void setActivityRecreated(boolean recreated) {
		appPrefs().edit().putBoolean("ACTIVITY_RECREATED", recreated).commit();
	}

	public static void setExitFlag(Context c, boolean exit) {
		// Writes to PREFS_NAME through the given context rather than through appPrefs.
		c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("EXIT_FLAG", exit).commit();
	}

	public static int getLaunchMode(Context c) {
		// Reads 0 when no launch mode is saved.
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("LAUNCH_MODE", 0);
	}

	public static void setLaunchMode(Context c, int mode) {
		c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("LAUNCH_MODE", mode).commit();
	}

	public static void setAutoRegStarted(Context c, boolean started) {
		// Kept in USER_INFO beside the other login fields.
		c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putBoolean("AUTO_REG_STARTED", started).commit();
	}

	public static void setAutoRegDone(Context c, boolean done) {
		// AUTO_REG_DONE is separate from AUTO_REG_STARTED, so setting one does not change the
		// other.
		c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putBoolean("AUTO_REG_DONE", done).commit();
	}

	public static boolean isAutoRegDone(Context c) {
		// False until setAutoRegDone(c, true) is committed.
		return c.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getBoolean("AUTO_REG_DONE", false);
	}

	public static int getJPushControl(Context c) {
		// Stored in USER_SETTINGS; a different key and file from the launch counter's JPUSH_KEY.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getInt("JPUSH_CONTROL", 0);
	}

	public static void saveJPushControl(Context c, int control) {
		c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putInt("JPUSH_CONTROL", control).commit();
	}

	public static int getHlsLongConnection(Context c) {
		// Reads the PLAYER_LONG_CONNECTION key that savePlayerLongConnection writes. The fallback
		// is 0, while getIjkLongConnect falls back to 1 for its own file.
		return c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).getInt("PLAYER_LONG_CONNECTION", 0);
	}

	public static void savePlayerLongConnection(Context c, int value) {
		c.getSharedPreferences("VIDEO_INFO", Context.MODE_PRIVATE).edit().putInt("PLAYER_LONG_CONNECTION", value).commit();
	}

	public static void saveRoundTime(Context c, long roundTime) {
		// The round time is stored as a long in SP_NAME_MAIN.
		c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit().putLong("ROUND_TIME", roundTime).commit();
	}

	/** Device id kept across starts: made once, then read back with getUuid. */
	public static void generateDeviceId(Context c) {
		// A new random UUID is written only when getUuid returns null or empty. Once saved, later
		// calls keep it until something such as clearUserCredentials overwrites USER_UUID.
		if (TextUtils.isEmpty(getUuid(c))) {
			saveUuid(c, java.util.UUID.randomUUID().toString());
		}
	}

	public static String getRenewShowTime(Context c) {
		// Empty string until a renew show time is saved.
		return c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getString("RENEW_SHOW_TIME", "");
	}

	public static void setRenewShowTime(Context c, String time) {
		c.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().putString("RENEW_SHOW_TIME", time).commit();
	}

	public static void setLoggedOut(boolean loggedOut) {
		// LOGGED_OUT is a key of its own. Setting it does not change IS_LOGIN, which only
		// saveLoginStatus writes.
		StateViewManager.getInstance().getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.putBoolean("LOGGED_OUT", loggedOut).commit();
	}

	// Splash advert.

	public static void saveAdvertCode(Context c, String code) {
		// The advert code is stored as text; getAdActionId parses it.
		c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit().putString("ADVERT_CODE", code).commit();
	}

	/** The advert code as a number for the action report, -1 when none is stored. */
	public static int getAdActionId(Context c) {
		String code = c.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getString("ADVERT_CODE", "");
		try {
			// Parses the stored text as a decimal int. Example: "12" gives 12.
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			// An empty value, non-numeric text such as "abc", or a number outside the int range
			// gives -1.
			return -1;
		}
	}
}
