package com.welnelio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** 类说明  是biData的代理类 提供了处理信息的接口 
 */
public class BiAgent {
	private static final String tag = "BIAgent"; // 调试用的tag
	private static Handler handler = null;  //Handler 线程组 
	private static TelephonyManager manager; //phone manager 
	static boolean isFirst = true;   //判断是否是第一次开启APP
	static boolean isPostAppInfo = true; 
	static boolean isPostFile = true; 
	public static String appKey; //统计使用的 APPKEY 
	static LogManager usinglogManager;
	static {
		HandlerThread thread = new HandlerThread(decode(""));//创建后台线程
		thread.start();
		handler = new Handler(thread.getLooper()); 
	}
 static Context globalContext; //全局的 context
	
	/**
	 * 发送历史Log列表
	 * @param context
	 */
	private static void postHistoryListLog(Context context){
		BiLog.log(tag, decode(""));
		if(!NetworkUtils.isSdcardAvailable(context) || !isPostFile){
			return ;
		}
		HistoryLogTask task = new HistoryLogTask(context);//创建一个任务
		handler.post(task);//把任务加入队列
		isPostFile = false;
	}
	
	
	/**
	 * 保存当次流量，开始时候调用
	 */
	
	static void initSaveStartTraffic(Context context){
		try{
			PrefsStore store = new PrefsStore(context);
			if(NetworkUtils.getNetworkType(context)!=ConnectivityManager.TYPE_WIFI){//不是用 wifi  
				store.put("bi_login_mobile_traffic", NetworkUtils.getTotalTraffic(context).longValue());
			}else{
				store.put("bi_login_wifi_traffic", NetworkUtils.getTotalTraffic(context).longValue());
			}
			store.put("bi_file_mobile_traffic", NetworkUtils.getMobileTraffic());
			store.put("bi_file_wifi_traffic", NetworkUtils.getWifiTraffic());
			store.put("bi_traffic_starttime", System.currentTimeMillis());
			store.put("bi_login_traffic", NetworkUtils.getTotalTraffic(context).longValue());
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * 初始化, 必须在其他方法前调用
	 * 
	 * @param context
	 * @throws Exception 
	 */
	public static void init(Context context) throws  Exception {
		/**
		 * 判断参数是否为空
		 */
		if(context==null) { //如果参数是 null  抛出异常 
			throw new Exception(decode(""));
		}
		/**
		 * 对数据初始化
		 */
		try{
			globalContext = context;//全局的context
			DeviceHelper.init(context); //对于device 的初始化
			PrefsStore store = new PrefsStore(context);//创建存储类
			store.put("isTraffic", Boolean.valueOf(false));//重置流量标识
			if(store.getLong(decode(""), 0)==0){  //如果还没有保存过时间
				store.put(decode(""), System.currentTimeMillis());//保存当前时间
			}
			manager = (TelephonyManager)context.getSystemService(decode(""));//获取电话管理器
			} catch (Throwable e) {//捕获异常
				e.printStackTrace();
			}
	}

	
	/**
	 * 绑定用户信息 ,  在注册、登录、获取到用户信息的地方调用
	 * @param context 上下文
	 * @param memberIdClient36 用户登录唯一标识
	 * @param qgua 渠道信息
	 * @throws Exception 
	 */
	public static void bindUserInfo(Context context, String memberIdClient36, String qgua) throws Exception {
		//读取开关标识状态
		if(!BiConfig.enabled){
			return;
		}
		
		if(globalContext == null){
			throw new RuntimeException(decode(""));
		}
		if(TextUtils.isEmpty(memberIdClient36)) {
			throw new Exception(decode(""));
		}
		if(TextUtils.isEmpty(qgua)) {
			throw new Exception(decode(""));
		}
		try{
			PrefsStore store = new PrefsStore(globalContext);
			store.put(decode(""), memberIdClient36);
			postUserInfo(globalContext, memberIdClient36, qgua);
			
		}catch (Throwable e) {
			e.printStackTrace();
		}
	} 
	
	/** 
	 * 创建统计, 必须调用方法
	 * @param context 上下文
	 * @param common 公共渠道号
	 * @param pushId 可为空
	 * @param sendPolicy 0 批量发送 , 其他 实时发送
	 * @throws Exception 
	 */
	
	public static void onStart(Context context, String common, String pushId, int sendPolicy) throws Exception{
		if(!BiConfig.enabled){//检查开关
			return;
		}
		if(globalContext == null){ //判断 全局 的 context 是否为空
			throw new RuntimeException(decode(""));//然后抛出异常 
		}
		if(TextUtils.isEmpty(common)) {
			throw new Exception(decode(""));
		}
		
		try{
			/**
			 * 对AppKey 赋值
			 */
			if(TextUtils.isEmpty(pushId)){//如果pushId为空
				appKey = common + decode("");//appkey 由common拼接而成
			}else{
				appKey = common + decode("") + pushId;//appkey 由common 和 pushid 拼接而成
			}
			PrefsStore cstore = new PrefsStore(globalContext);
			cstore.put(decode(""), appKey);//并保存appkey的值
			/**
			 * 设置发包策略
			 * sendPolicy 0 批量发送 , 其他 实时发送
			 */
			if(sendPolicy == 0){
				setDefaultReportPolicy(globalContext,SendPolicy.BATCH);
			}else{
				setDefaultReportPolicy(globalContext,SendPolicy.REALTIME);
			}
			/**
			 * 启动服务
			 */
			globalContext.startService(new Intent(globalContext ,BidataService.class));//自动启动服务
	        /**
	         * 开启执行   
	         */
			postSaveStartTraffic(globalContext);//记录本次流量
			postHistoryListLog(globalContext);
			postClientData(globalContext, appKey);
			postAppInfo(globalContext);
			onError(globalContext);
			BiLog.log(tag, decode("")+BiConfig.version);
		}catch (Throwable e) { //捕获异常 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送用户信息到服务器
	 * @param memberIdClient36 用户登录唯一标识
	 * @param qgua 渠道信息
	 * @param context 上下文
	 */
	private static void postUserInfo(Context context, String memberIdClient36, String qgua) {
		Thread task = new Thread(new UserInfoTask(context, memberIdClient36, qgua)); 
		handler.post(task);
		
	}
	
	/**
	 * 保存当次流量
	 */
	static void postSaveStartTraffic(Context context){
		PrefsStore store = new PrefsStore(context);
		if(!store.getString("bi_total_traffic", decode("")).equals(decode(""))){
			store.put("bi_last_total_traffic", store.getString("bi_total_traffic", decode("")));
			store.put("bi_last_file_mobile_traffic", store.getString("bi_file_total_mobile_traffic", decode("")));
			store.put("bi_last_file_wifi_traffic", store.getString("bi_file_total_wifi_traffic", decode("")));
			store.put("bi_last_mobile_traffic", store.getString("bi_total_mobile_traffic", decode("")));
			store.put("bi_last_wifi_traffic", store.getString("bi_total_wifi_traffic", decode("")));
			initSaveStartTraffic(context);//保存流量
			Thread task = new Thread(new SaveTrafficTask(context));//使用线程去创建这个任务
			handler.post(task);//把任务加入线程中去
		}else{
			initSaveStartTraffic(context);//保存流量
		}
		
	}
	
	
	/**
	 * 向后台发送客户端Android数据信息
	 * 
	 * @param context
	 */
	private static void postClientData(Context context, String appkey) {
		Thread task = new Thread(new ClientDataTask(context));//使用线程去创建这个任务
		handler.post(task);
	}
	
	/**
	 * 获取deviceid 方法 使用户可以自己统计用户数据
	 * @return
	 */
	public static String getDeviceId(){
		return DeviceHelper.getDeviceId();
	}
	
	/**
	 * 开关控制方法
	 * @param isOpen 
	 */
	public static void setBiDataIsOpen(boolean isOpen){
		BiConfig.enabled = isOpen;
	}
	
	/**
	 * 事件统计, 接口函数
	 * 在想要统计的业务结束的地方调用
	 * @param context 上下文
	 * @param eventCode 统计代码
	 * @param typeName 类型名称
	 * @param value 事件值
	 */
	@SuppressWarnings("unused")
	static void onEvent(Context context, String eventCode, String typeName, int value) {
		if(!BiConfig.enabled){
			return;
		}
		Thread task = new Thread(new EventReportTask(context, eventCode, typeName, value));//开启线程样式
		handler.post(task);//根据线程样式创建一个执行的任务 然后添加handler的线程组
	}
	
	
	/**
	 * 用户在停止使用应用时需调用该函数 , 在Activity的onPause()方法中调用
	 * @param memberIdClient36 用户登录唯一标识
	 * @throws Exception 
	 */
	public static void onPause(String memberIdClient36) throws Exception {
		//读取开关标识状态
		if(!BiConfig.enabled){
			return;
		}
		if(globalContext == null){
			throw new RuntimeException(decode(""));
		}
		if(TextUtils.isEmpty(memberIdClient36)) {
			throw new Exception(decode(""));
		}
		try{
			/**
			 * 记录 手机信息
			 */
			manager.listen(PhoneStateHelper.getPhoneStateListener(globalContext), PhoneStateListener.LISTEN_NONE);//停止监听电话状态
			Thread task = new Thread(new PausePhoneTask(memberIdClient36));//开启线程样式
			handler.post(task);//根据线程样式创建一个执行的任务 然后添加handler的线程组
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 自定义业务编码接口
	 * @param context
	 * @param keyWords
	 * @param typeName
	 * @throws Exception 
	 */
	public static void onEvent(Context context, String keyWords, String typeName) throws Exception {
		//读取开关标识状态
		if(!BiConfig.enabled){
			return;
		}
		//keyWords 不能为空
		if(globalContext == null){
			throw new RuntimeException(decode(""));
		}
		if(context == null) {
			throw new Exception(decode(""));
		}
		if(TextUtils.isEmpty(keyWords)) {
			throw new Exception(decode(""));
		}
		
		try{
			Thread task = new Thread(new CustomEventTask(context, keyWords, typeName));//开启线程样式
			handler.post(task);//根据线程样式创建一个执行的任务 然后添加handler的线程组
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 用户在启动应用时需调用该函数 , 在每个Activity的onResume()方法中调用
	 */
	public static void onResume() {
		try{
			if(!BiConfig.enabled){
				return;
			}
			if(globalContext == null){
				throw new RuntimeException(decode(""));
			}
			PrefsStore store = new PrefsStore(globalContext);
			store.putBoolean("isTraffic", false);//设置值为 false
			/**
			 * 如果没有连接网络 , 则启动服务
			 */
			if(!NetworkUtils.isNetworkConnected(globalContext)){
				globalContext.startService(new Intent(globalContext ,BidataService.class));//自动启动服务
			} 
			manager.listen(PhoneStateHelper.getPhoneStateListener(globalContext), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);//监听信号强度
			Thread task = new Thread(new ResumeTask());//开启线程样式2
			handler.post(task);//根据线程样式创建一个执行的任务 然后添加handler的线程组
		
		}catch (Throwable e) { //捕获异常 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送应用信息到服务器, 每24小时最多一次
	 * @param context
	 */
	private static void postAppInfo(Context context) {
		PrefsStore store = new PrefsStore(context);
		long starttime = store.getLong(decode(""), 0);
		if(System.currentTimeMillis() - starttime < (24*60*60*1000)){//如果与以前的时间 小于 24 小时
			return ;//则退出 
		}
		store.put(decode(""), System.currentTimeMillis());//这次的事件的启动时间等于当前时间
		Thread task = new Thread(new AppInfoTask(context));
		handler.post(task);
	}	
	

	/**
	 * 向服务器发送程序崩溃报告信息
	 * @param context 上下文
	 */
	private static void onError(Context context) {
		Thread task = new Thread(new ErrorReportTask(context));
		handler.post(task);
	}
	
	/**
	 * 设置发送策略
	 * @param context 上下文
	 * @param reportPolicy 发送策略常量定义
	 */
	private static void setDefaultReportPolicy(Context context, SendPolicy reportPolicy) {
		BiConfig.reportPolicy = reportPolicy;
		BiLog.log(tag, decode("") + reportPolicy);
	}
	
	
    // 字符串解码: 从末尾开始, 交替与 0x73 和 0x06 异或
    public static String decode(String str)
    {
        char[] c = new char[str.length()];
        for (int i = str.length() - 1; i >= 0; i--)
        {
            c[i] = (char) (str.charAt(i) ^ 0x73);
            i--;
            if (i < 0)
            {
                break;
            }
            c[i] = (char) (str.charAt(i) ^ 0x06);
        }
        return new String(c);
    }
}
