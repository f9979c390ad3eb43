/*
 * Classifies the active connection and the SIM carrier through ConnectivityManager and
 * TelephonyManager, and turns the results into type codes, text labels and carrier names. Methods
 * without a Context parameter take theirs from the StateViewManager singleton, and getNetworkCode
 * and getNetworkLabel also branch on AppState's retry count. getOperatorName and
 * getNetworkGeneration feed the 2G carrier checks. getNetworkLabel and the stored warning mode
 * drive showMobileWarning, and getApnCategory falls back from APN names to the SIM operator code.
 * The static warnedPlay and warnedDownload flags are shared by every caller in the process, and
 * nothing in this class clears them once set.
 */
package com.zalvafen.video.utils;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetworkUtil {
	/**
	 * Carrier display names returned by getOperatorName and mapApnToOperator; callers compare them
	 * with equals, so their exact text matters.
	 */
	public final static String CHINA_UNICOM = "中国联通";
	public final static String CHINA_MOBILE = "中国移动";
	public final static String CHINA_TELECOM = "中国电信";
	public final static String NETWORK_2G = "2G";
	public final static String NETWORK_3G = "3G";
	public final static String NETWORK_4G = "4G";
	public final static String NETWORK_WIFI = "wifi";

	/**
	 * Operator codes in the form returned by TelephonyManager.getSimOperator, matched exactly by
	 * getOperatorName.
	 */
	public final static String UNICOM_CODE_46001 = "46001";
	public final static String MOBILE_CODE_46000 = "46000";
	public final static String MOBILE_CODE_46002 = "46002";
	public final static String MOBILE_CODE_46007 = "46007";
	public final static String TELECOM_CODE_46003 = "46003";
	public final static String TELECOM_CODE_46011 = "46011";

    public final static String PROXY_IP_172 = "10.0.0.172";
    public final static String PROXY_IP_200 = "10.0.0.200";
	
	private static final String TAG = "NetWorkUtil";
	// 电信代理运营商apn代码
	public final static String CTWAP_APN = "ctwap";
	// 移动联通运营商apn代码
	public final static String CMWAP_APN = "cmwap";
	// 3gwap代码
	public final static String GWAP_3G_APN = "3gwap";
	// uniwap代码
	public final static String UNIWAP_APN = "uniwap";
    /**
     * Set by showMobileWarning after a playback or download warning has been handled on a non-WiFi
     * label, so the same toast is not shown again.
     */
    public static boolean warnedDownload;
    public static boolean warnedPlay;

	/**
	 * Result codes of getApnType; that method falls back to TYPE_WIFI on every other path, so it
	 * returns only TYPE_CTWAP, TYPE_CMWAP or TYPE_WIFI.
	 */
	public final static int TYPE_INVALID = -1;
	public final static int TYPE_MOBILE = 0;
	public final static int TYPE_CMWAP = 4;
	public final static int TYPE_CTWAP = 5;
	public final static int TYPE_WIFI = 6;

    /**
     * Labels returned by getNetworkTypeName for each mobile subtype; they are mutable statics, so
     * reassigning one changes every later result.
     */
    public static String gprsName="GPRS";
    public static String edgeName="EDGE";
    public static String umtsName="UMTS";
    public static String cdmaName="CDMA";
    public static String evdo0Name="EVDO_0";
    public static String evdoAName="EVDO_A";
    public static String evdoBName = "EVDO_B";
    public static String xrttName="1xRTT";
    public static String hsdpaName="HSDPA";
    public static String hsupaName="HSUPA";
    public static String hspaName="HSPA";
    public static String idenName="IDEN";
    public static String lteName="LTE";
    public static String ehrpdName="EHRPD";
    public static String hspapLabel="HSPAP";
	
	/**
	 * Content URI of the preferred APN row, whose user column getApnType reads to detect a ctwap
	 * proxy.
	 */
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * 获取网络接入点的类型
	 */
	public static int getApnType(Context ctx) {
		// Starts as TYPE_INVALID so that the mobile branch can tell afterwards whether any wap
		// name matched.
		int type = TYPE_INVALID;
		NetworkInfo info;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			// A missing or unavailable network is reported as TYPE_WIFI, the same fallback the
			// catch block uses.
			if (info != null && info.isAvailable()) {
				int nType = info.getType();// 当前网络类型
				if (nType == ConnectivityManager.TYPE_WIFI) {// wifi
					type = TYPE_WIFI;
					LogUtil.info(TAG, "=====================>wifi网络");
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {// 移动网络
					// Only the first row of the preferred APN is read; a user value starting with
					// ctwap returns at once, and the cursor is closed before that return.
					Cursor c = ctx.getContentResolver().query(PREFERRED_APN_URI,
							null, null, null, null);
					if (null != c) {
						c.moveToFirst();
						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							LogUtil.info(
									TAG,
									"=====================>代理："
											+ c.getString(c.getColumnIndex("proxy")));

							if (user.startsWith(CTWAP_APN)) {
								
								LogUtil.info(TAG,
										"=====================>电信wap网络");
								c.close();
								return TYPE_CTWAP;

							}

						}

					}

					// A null cursor skips this close, so a missing APN row still reaches the
					// cmwap check.
					if (null != c) {
						c.close();
					}

					// 第二步:判断apn是否为cmwap
					String extraInfo = info.getExtraInfo();	
					if (extraInfo != null) {
						
						extraInfo = extraInfo.toLowerCase();

						if (extraInfo.equals(CMWAP_APN)
								|| extraInfo.equals(GWAP_3G_APN)
								|| extraInfo.equals(UNIWAP_APN)) {

							LogUtil.info(TAG,
									"=====================>移动联通wap网络");

							type = TYPE_CMWAP;

						}

					}
					if (type == TYPE_INVALID) {
						//移动网络类型，但不是代理，默认是wifi网络
						type = TYPE_WIFI;
					}
				} else {
					// Any connection type other than WiFi or mobile is also reported as TYPE_WIFI.
					type = TYPE_WIFI;
				}

			} else {
				LogUtil.info(TAG, "=====================>无网络");
				type = TYPE_WIFI;
			}
		} catch (Exception e) {
			e.printStackTrace();
			//异常的情况下，默认wifi网络，直接访问
			type = TYPE_WIFI;
		}
		return type;
	}// getApnType()

	/**
	 * Returns the active network's subtype, or -1 when none is active; StateViewManager must
	 * already hold a non-null context.
	 */
	public static int getNetworkSubtype(){
	    ConnectivityManager cm = (ConnectivityManager) StateViewManager.getInstance().getContext()
	    	    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    return info != null ? info.getSubtype() : -1;
	}
	
	/**
	 * Same lookup as getNetworkSubtype but returns the connection type, where 0 is
	 * ConnectivityManager.TYPE_MOBILE, 1 is TYPE_WIFI and -1 means no active network.
	 */
	public static int getNetworkType(){
	    ConnectivityManager cm = (ConnectivityManager) StateViewManager.getInstance().getContext()
	    	    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    return info != null ? info.getType() : -1;
	}

	/**
	 * Exact match of the SIM operator code against the code constants; an empty or unlisted code
	 * returns the localized unknown string.
	 */
	public static String getOperatorName() {
		Context context = StateViewManager.getInstance().getContext();
		StateViewManager.getInstance().getContext();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Service.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (MOBILE_CODE_46000.equals(operator)
				|| MOBILE_CODE_46002.equals(operator)
				|| MOBILE_CODE_46007.equals(operator)) {
			return CHINA_MOBILE;
		} else if (UNICOM_CODE_46001.equals(operator)) {
			return CHINA_UNICOM;
		} else if (TELECOM_CODE_46003.equals(operator)
				|| TELECOM_CODE_46011.equals(operator)) {
			return CHINA_TELECOM;
		} 
		return StateViewManager.getInstance().getContext().getResources().getString(R.string.unknow);
	}
	/**
	 * Groups the mobile subtype into a generation: subtype 8 returns 3G and 13 returns 4G, while
	 * subtype 0 or any unlisted value returns the no-network string rather than unknown.
	 */
	public static String getNetworkGeneration(){
		switch(NetworkUtil.getNetworkType()){
		case 0:

	        // Every branch of this inner switch returns, so case 0 never falls through to case 1.
	        switch (NetworkUtil.getNetworkSubtype()) {
	        case 1: //NETWORK_TYPE_GPRS
	        case 2: //NETWORK_TYPE_EDGE
	        case 4: //NETWORK_TYPE_CDMA
	        case 7: //NETWORK_TYPE_1xRTT
	        case 11://IDEN
	            // This value must equal NETWORK_2G for isTelecom2G and isMobileOrUnicom2G to
	            // match.
	            return "2" + "G";
	        case 3: //NETWORK_TYPE_UMTS
	        case 5: //NETWORK_TYPE_EVDO_0
	        case 6: //NETWORK_TYPE_EVDO_A
	        case 8: //NETWORK_TYPE_HSDPA
	        case 9: //NETWORK_TYPE_HSUPA
	        case 10://NETWORK_TYPE_HSPA
	        case 12://NETWORK_TYPE_EVDO_B
	        case 14://NETWORK_TYPE_EHRPD
	        case 15://HSPAP
	        	return "3G";
	        case 13://4G
	        	return "4G";
	         default:
	        	return StateViewManager.getInstance().getContext().getResources().getString(R.string.appwidget_no_network);
	        }
		case 1:
			return "wifi";
		case -1:
			return StateViewManager.getInstance().getContext().getResources().getString(R.string.appwidget_no_network);
		default :
			return StateViewManager.getInstance().getContext().getResources().getString(R.string.unknow);
		}
	}
	/**
	 * Like getNetworkGeneration but returns each subtype's own label from the name fields; subtype
	 * 0 gives unknown, while an unlisted subtype gives the no-network string.
	 */
	public static String getNetworkTypeName(){
		switch(NetworkUtil.getNetworkType()){
		case 0:
	        switch (NetworkUtil.getNetworkSubtype()) {
	        case 0: //NETWORK_TYPE_UNKNOWN
	        	return StateViewManager.getInstance().getContext().getResources().getString(R.string.unknow);
	        case 1: //NETWORK_TYPE_GPRS
	        	return gprsName;
	        case 2: //NETWORK_TYPE_EDGE
	        	return edgeName;
	        case 4: //NETWORK_TYPE_CDMA
	        	return cdmaName;
	        case 6: //NETWORK_TYPE_EVDO_A
	        	return evdoAName;
	        case 5: //NETWORK_TYPE_EVDO_0
	        	return evdo0Name;
	        case 7: //NETWORK_TYPE_1xRTT
	        	return xrttName;
	        case 3: //NETWORK_TYPE_UMTS
	        	return umtsName;
	        case 8: //NETWORK_TYPE_HSDPA
	        	return hsdpaName;
	        case 9: //NETWORK_TYPE_HSUPA
	        	return hsupaName;
	        case 10://NETWORK_TYPE_HSPA
	        	return hspaName;
	        case 11://IDEN
	        	return idenName;
	        case 12://NETWORK_TYPE_EVDO_B
	        	return evdoBName;
	        case 13://LTE
	        	return lteName;
	        case 14://NETWORK_TYPE_EHRPD
	        	return ehrpdName;
	        case 15://HSPAP
	        	return hspapLabel;
	         default:
	        	return StateViewManager.getInstance().getContext().getResources().getString(R.string.appwidget_no_network);
	        }
		case 1:
			return "wifi";
		case -1:
			return StateViewManager.getInstance().getContext().getResources().getString(R.string.appwidget_no_network);
		default :
			return StateViewManager.getInstance().getContext().getResources().getString(R.string.unknow);
		}
	}

	/**
	 * Both lookups query the system again on every call; the result is true only when the SIM code
	 * maps to the telecom name and the mobile subtype is in the 2G group.
	 */
	public static boolean isTelecom2G() {
		// 判断运营商是电信且网络为2G
		if (CHINA_TELECOM.equals(getOperatorName())
				&& NETWORK_2G.equals(getNetworkGeneration())) {
			return true;
		}
		return false;
	}

	public static boolean isMobileOrUnicom2G() {
		// The literal here has the same text as CHINA_UNICOM; getOperatorName runs a second time
		// when the first comparison fails.
		if ((CHINA_MOBILE.equals(getOperatorName()) || "中国联通".equals(getOperatorName()))
				&& NETWORK_2G.equals(getNetworkGeneration())) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Numeric code by trace: 13 for no network, an unavailable one or an unlisted APN, 11 for
	 * WiFi, and 1, 2 or 9 for the ctwap, ctnet and cmwap APNs. Mobile subtype 13 can then turn any
	 * of these into 14.
	 */
	public static int getNetworkCode(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int netState = 13; // 默认值
		if (info != null) {
			boolean isAvailable = info.isAvailable();
			if (isAvailable) {
				String netType = info.getTypeName();
				if (netType.equalsIgnoreCase("MOBILE")) {
					// The extra info is upper-cased, but every comparison below ignores case, so
					// its casing does not change the result.
					String proxyValue = "";
					if (info.getExtraInfo() != null) {
						proxyValue =
								info.getExtraInfo().toUpperCase(Locale.getDefault());
					}
					String ctApn = "ctwap";

					if (ctApn.equalsIgnoreCase(proxyValue))
						netState = 1;// ctwap
					else if ("ctnet".equalsIgnoreCase(proxyValue))
						netState = 2;// ctnet
					else if ("cmwap".equalsIgnoreCase(proxyValue))
						netState = 9;
					else if ("cmwap".equalsIgnoreCase(proxyValue))
						netState = 10;
					else
						netState = 13;
					if (info.getSubtype() == 13) {
						// With retry count 0 the code becomes 14 only when the operator code is
						// non-null; any other retry count sets 14 directly.
						if (AppState.getInstance().getRetryCount() == 0) {
							String operator = CommonUtils.getNetworkOperatorCode(context);
							if (operator != null) {
								netState = 14;
							}
						} else {
							netState = 14;
						}
					}
				} else if (netType.equalsIgnoreCase("WIFI")) {
					netState = 11;
				}
			}
		}
		return netState;
	}
	
	public static String getNetworkLabel(Context mContext){	
		// The label is the literal string "null", not a null reference, when no network is
		// available; showMobileWarning tests for that literal.
		String netState = "null";
		ConnectivityManager cm =
				(ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			boolean isAvailable = info.isAvailable();
			if (isAvailable) {
				String netType = info.getTypeName();
				if (netType.equalsIgnoreCase("MOBILE")) {
					String proxyValue = "";
					if (info.getExtraInfo() != null) {
						proxyValue = info.getExtraInfo()
								.toUpperCase(Locale.getDefault());
					}
					// For a mobile APN other than ctwap or ctnet, the retry count decides: 1 gives
					// CTNET, 0 gives CTNET only for the listed operator codes and 3G otherwise,
					// and any other count gives 3G.
					if ("CTWAP".equalsIgnoreCase(proxyValue))
						netState = "CTWAP";
					else if ("CTNET".equalsIgnoreCase(proxyValue))
						netState = "CTNET";
					else if (AppState.getInstance().getRetryCount() == 1)
						netState = "CTNET";
					else if (AppState.getInstance().getRetryCount() == 0) {
						String operator = CommonUtils
								.getNetworkOperatorCode(mContext);
						if (operator.equals("46003") || operator.equals("46005")
								|| operator.equals("46011")) {
							netState = "CTNET";
						} else {
							netState = NetworkUtil.NETWORK_3G;
						}
					} else {
						netState = NetworkUtil.NETWORK_3G;
					}
					// On subtype 13 the label is replaced: with retry count 0 the operator code
					// picks 2-4G, 3-4G, 1-4G or 4G, and a null code keeps the earlier label;
					// counts 1, 3 and 2 give 1-4G, 2-4G and 3-4G.
					if (info.getSubtype() == 13) {
						if (AppState.getInstance().getRetryCount() == 0) {
							String operator = CommonUtils
									.getNetworkOperatorCode(mContext);
							if (operator != null) {
								if (operator.equals("46000") || operator.equals("46002")
										|| operator.equals("46004") || operator.equals("46007")) {
									netState = "2-4G";
								} else if (operator.equals("46001") || operator.equals("46006")
										|| operator.equals("46009")) {
									netState = "3-4G";
								} else if (operator.equals("46003") || operator.equals("46005")
										|| operator.equals("46011")) {
									netState = "1-4G";
								} else {
									netState = NetworkUtil.NETWORK_4G;
								}
							}
						} else if (AppState.getInstance().getRetryCount() == 1) {
							netState = "1-4G";
						} else if (AppState.getInstance().getRetryCount() == 3) {
							netState = "2-4G";
						} else if (AppState.getInstance().getRetryCount() == 2) {
							netState = "3-4G";
						} else {
							netState = NetworkUtil.NETWORK_4G;
						}
					}
				} else if (netType.equalsIgnoreCase("WIFI")) {
					netState = "WIFI";
				}
			}
		}
		return netState;
	}
    /**
     * Stores the warning mode under NET_WARNING in USER_SETTINGS; commit writes synchronously and
     * returns whether the write succeeded.
     */
    public static boolean saveWarningSetting(Context context , String settings){
        SharedPreferences userSettings=context.getSharedPreferences("USER_SETTINGS",Context.MODE_PRIVATE);
        return userSettings.edit().putString("NET_WARNING", settings).commit();
    }
    /**
     * Defaults to "3" when nothing has been saved; showMobileWarning treats "2" as silent and
     * requires "1" for the download toast.
     */
    public static String getWarningSetting(Context context){
        SharedPreferences userSettings=context.getSharedPreferences("USER_SETTINGS",Context.MODE_PRIVATE);
        return userSettings.getString("NET_WARNING", "3");
    }
    /**
     * 非wifi网络提示。
     * @param type
     */
    public static void showMobileWarning(Context context, int type) {
        String warning=getWarningSetting(context);
        String networkLabel=getNetworkLabel(context);
        // Mode "2" suppresses every warning type.
        if("2".equals(warning)){
            return;
        }
        // Type 2 handles the playback toast and type 3 the download toast; any other value does
        // nothing.
        switch (type) {
        case 1:
            if("3".equals(warning)){
            	if(!"WIFI".equalsIgnoreCase(networkLabel)){
            	}
                
            }
            break;
        case 2:
            if(!warnedPlay ){
            	//非WIFI网络提示用户
            	if(!"WIFI".equalsIgnoreCase(networkLabel)){
            		// A "null" label means no available network, so no toast is shown, but
            		// warnedPlay is still set because the label is not WIFI.
            		if(!"null".equalsIgnoreCase(networkLabel)){
            			new MessageToast(context).show(context.
                                getString(R.string.toast_playvideo_mobile_warning),Toast.LENGTH_SHORT);
            		}
                    warnedPlay=true;
                }	
            	
            }
            break;
        case 3:
        	// The download toast needs mode "1" explicitly, so with the default "3" it never
        	// appears.
        	if("1".equals(warning) && !warnedDownload){
        		//非WIFI网络提示用户
            	if(!"WIFI".equalsIgnoreCase(networkLabel)){
            		if(!"null".equalsIgnoreCase(networkLabel)){
            			//流量提示
                        new MessageToast(context).show(context.
                                getString(R.string.toast_download_mobile_warning),Toast.LENGTH_SHORT);
            		}
                    warnedDownload=true;
                }	
            	
            }
            break;
        default:
            break;
        }
    }
    /**
     * 当前网络所属运营商的分类
     * @param context
     * @return 1 电信, 2 联通, 3 移动, 0 未知
     */
    public static int getApnCategory(Context context){
        // Classifies by the active APN name first, where an unrecognised mobile APN returns 0
        // without checking the SIM. When WiFi or no network is active, it uses the list of all APN
        // names, and with at most one entry it asks the SIM operator. For example, WiFi plus
        // mobile cmnet gives a two-entry list, WIFI is dropped and 3 is returned.
        String type=getActiveTypeName(context);
     List<String> list=getActiveApnList(context);
    if(type!=null&&!type.equalsIgnoreCase("WIFI")){
        if(type.equalsIgnoreCase("3gwap")||type.equalsIgnoreCase("uniwap")
                ||type.equalsIgnoreCase("3gnet")||type.equalsIgnoreCase("uninet")){
            return 2;
        }
        else if(type.equalsIgnoreCase("cmnet")||type.equalsIgnoreCase("cmwap")){
            return 3;
        }
        else if(type.equalsIgnoreCase("ctnet")||type.equalsIgnoreCase("ctwap")||type.equalsIgnoreCase("ctlte")){
            return 1;
        }
    	}else{
            //需要去运营商
            if(list.size()>1){
            	list.remove("WIFI");
            	// Only the first remaining name is classified; a name outside the three groups
            	// falls through to 0.
            	type=list.get(0);
            	if(type.equalsIgnoreCase("3gwap")||type.equalsIgnoreCase("uniwap")
                        ||type.equalsIgnoreCase("3gnet")||type.equalsIgnoreCase("uninet")){
                    return 2;
                }
                else if(type.equalsIgnoreCase("cmnet")||type.equalsIgnoreCase("cmwap")){
                    return 3;
                }
                else if(type.equalsIgnoreCase("ctnet")||type.equalsIgnoreCase("ctwap")||type.equalsIgnoreCase("ctlte")){
                    return 1;
                }
            }else{
                //去运营商
               return getSimOperatorCategory(context);
            }
           
        }
    return 0;
    }
    /**
     * 获得当前可用的网络连接中的apn列表
     * @param context
     * @return
     */
    private static List<String> getActiveApnList(Context context){
        // Collects WiFi's type name and every other network's extra info, its APN name, in
        // getAllNetworkInfo order, skipping nulls and exact duplicates.
        ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infox=conn.getAllNetworkInfo();
        
        List<String> list=new ArrayList<String>();
        if(infox!=null){
            int len = infox.length;
            for(int i=0;i<len;i++){
                NetworkInfo info=infox[i];
                String type = "";
                if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                    type = info.getTypeName();
                }else{
                    type = info.getExtraInfo();
                }
                if(type!=null && !list.contains(type)){
                    list.add(type);
                }
                }
            }

           return list;
    }
    /**
     * 当前网络为WIFI时返回类型名，否则返回apn
     * @param context
     * @return
     */
    private static String getActiveTypeName(Context context){
        // Returns null when no network is active or available, which getApnCategory handles the
        // same way as WiFi.
        ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if(info != null && info.isAvailable()){
           return info.getTypeName().equalsIgnoreCase("WIFI") ? info.getTypeName() : info.getExtraInfo();
        }
        return null;
    }
    
    //获取SIM卡运营商类型
    private static int getSimOperatorCategory(Context context) {
    	 // When the SIM operator code is empty, the subscriber ID is used instead; matching is by
    	 // prefix, so either value works. Any exception leaves 0.
    	 int result = 0;// 未知
    	try{
	         TelephonyManager telManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
	         String operator = telManager.getSimOperator();
	         if (operator == null || operator.equals("")) {
	             operator = telManager.getSubscriberId();
	         }
	         if (operator != null) {
	             if (operator.startsWith("46000") || operator.startsWith("46002") 
	            		 || operator.startsWith("46004")|| operator.startsWith("46007")) {
	                 result = 3;// 移动
	             } else if (operator.startsWith("46001") || operator.startsWith("46006") 
	            		 || operator.startsWith("46009")) {
	                 result = 2;// 联通
	             } else if (operator.startsWith("46003") || operator.startsWith("46005") 
	            		 || operator.startsWith("46011")) {
	                 result = 1;// 电信
	             }
	         }
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        return result;
	    }

    
    /**
     * Maps up to the first two non-WiFi APN names to carrier names and joins them with a comma. If
     * neither maps to the telecom name and READ_PHONE_STATE is granted, a usable SIM operator name
     * replaces the first. For example, cmnet and ctnet give the two names joined by a comma, while
     * one unknown APN gives "null" unless the SIM name fills it.
     */
    public static String getNetworkDisplayName(Context context){

        ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infox=conn.getAllNetworkInfo();
        
        List<String> list=new ArrayList<String>();
        // The string "null" marks an empty slot throughout; mapApnToOperator also returns it for
        // unknown APNs.
        String first="null",second="null";
        if(infox!=null){
            int len = infox.length;
            for(int i=0;i<len;i++){
                NetworkInfo info=infox[i];
                String type = "";
                if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                    type = info.getTypeName();
                }else{
                    type = info.getExtraInfo();
                }
                if("WIFI".equalsIgnoreCase(type)){
                    continue;
                }
                if(type!=null && !list.contains(type)){
                    list.add(type);
                }
                }
            
            if(list.size()>=2){
                first=mapApnToOperator(list.get(0));
                second=mapApnToOperator(list.get(1));
            }else if(list.size()==1){
               first=mapApnToOperator(list.get(0));
            }
            //处理双卡电信的情况
            if("中国电信".equals(first) || "中国电信".equals(second)){
                
            }else if(CommonUtils.hasPermission("android.permission.READ_PHONE_STATE", context)){
            	
                   TelephonyManager telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String operator = telephonyManager.getSimOperatorName();
                    if(operator!=null && !"null".equalsIgnoreCase(operator)){
                        first=operator;

                    }

            }
            
           
        }
        if("null".equalsIgnoreCase(first) && "null".equalsIgnoreCase(second) ){
            return "null";
        }else if("null".equalsIgnoreCase(first)){
            return second;
        }else if("null".equalsIgnoreCase(second)){
            return first;
        }else{
            return first+","+second;
        }
           
    }
    
    /**
     * Maps an APN name to a carrier name constant, ignoring case; unlisted names return the string
     * "null", which callers treat as no carrier.
     */
    private static String mapApnToOperator(String apn){
        String result="null";
        if(apn.equalsIgnoreCase("3gwap")||apn.equalsIgnoreCase("uniwap")
                ||apn.equalsIgnoreCase("3gnet")||apn.equalsIgnoreCase("uninet")){
            result= CHINA_UNICOM;
        }
        else if(apn.equalsIgnoreCase("cmnet")||apn.equalsIgnoreCase("cmwap")){
            result= CHINA_MOBILE;
        }
        else if(apn.equalsIgnoreCase("ctnet")||apn.equalsIgnoreCase("ctwap")||apn.equalsIgnoreCase("ctlte")){
            result= CHINA_TELECOM;
        }
        return result;
            
    }
}
