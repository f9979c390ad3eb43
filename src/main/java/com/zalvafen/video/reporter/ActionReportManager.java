/*
 * Buffers usage data in memory and sends it to the feedback service: action reports in a list,
 * player error entries in a comma-joined string, and mobile or WiFi traffic totals kept in
 * preferences. The single instance from getInstance owns the list and the buffer, both created on
 * first use, and this class clears them only after the server answers with code 0.
 * uploadTrafficReport takes its mode from the static AppConfig fields trafficReportFrom and
 * trafficReportNetwork. Callers must set these first, and they are reset to empty once the request
 * succeeds or fails. hasRecentAction reads the same list to detect repeats within two seconds.
 */
package com.zalvafen.video.reporter;

import android.content.Context;
import android.os.Handler;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActionReportManager {

	private static final String LOG_TAG = "ReporterActionData";
	/**
	 * Created lazily by getActionReports, which never returns null. The same list is read by
	 * hasRecentAction and uploadActionReports.
	 */
	private List<ActionReport> actionReports = null;
	/**
	 * Holds error entries, each followed by a comma, such as a,b, and is created lazily by
	 * getReportBuffer.
	 */
	private StringBuilder reportBuffer = null;
	
	
	public void init(Context context) { 

	}
	
	public List<ActionReport> getActionReports(){
		if (actionReports == null) {
			actionReports = new ArrayList<ActionReport>();
			return actionReports;
		}
		return actionReports;

	}
	
	public StringBuilder getReportBuffer(){
		if(reportBuffer == null){
			reportBuffer = new StringBuilder();
			return reportBuffer;
		}
		return reportBuffer;
		
	}
	
	public void appendReport(String report) { 
		if (report != null) {
			getReportBuffer().append(report).append(",");
			// The buffer already contains the report at this point. Its byte length plus the
			// report's is compared with 600 * 1024 = 614400 bytes, and reaching that starts an
			// upload. Byte lengths use the platform default charset.
			if (reportBuffer.toString().getBytes().length + report.getBytes().length >= 600 * 1024) {
				uploadPlayerErrorLog(); 
			}
		}
	}

	// 单例模式.
	private static ActionReportManager instance = null;

	/**
	 * Creates the single instance on the first call. The list and buffer live as long as that
	 * instance.
	 */
	public static ActionReportManager getInstance() {
		if (instance == null) {
			instance = new ActionReportManager();
		}

		return instance;
	}

	public void uploadPlayerErrorLog() {
		try {
			// An unset or empty buffer sends nothing.
			if (reportBuffer != null && !StringUtils.isEmpty(reportBuffer.toString())) {
				String str = reportBuffer.toString();
				// Drops the trailing comma and wraps the rest in brackets, so a buffer holding
				// a,b, is sent as [a,b].
				str = str.substring(0, str.length() - 1);
				str = "[" + str + "]";
				LogUtil.debug(LOG_TAG, "playerErrorLog=" + str);
				FeedbackApiImpl api = new FeedbackApiImpl();
				api.sendErrorReport(str, new RequestCallback() {

					@Override
					public void onRequestSuccess(int from, Object obj) {
						Response result = (Response) obj;

						if (result != null && result.getCode() == 0) {
							LogUtil.debug(LOG_TAG, "reportPlayerErrorLog Success");
							// Only a reply with code 0 clears the buffer, deleting everything it
							// holds at that moment. On failure the entries stay and go out with
							// the next upload.
							reportBuffer.delete(0,reportBuffer.length());
						}
					}

					@Override
					public void onRequestFail(int from, Response result) {
						if (result != null) {
							LogUtil.debug(LOG_TAG, "reportPlayerErrorLog Fail:" + result.getMsg());
						}

					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * 上报操作记录,结束后通过handler发送消息1
	 * 
	 * @param handler
	 */
	public void uploadActionReports(final Handler handler) {
		try {
			   // Nothing is sent when there are no reports or getToken is empty; the handler
			   // still receives message 1.
			   if(getActionReports()==null||getActionReports().size()<1||StringUtils.isEmpty(AppState.getInstance().getToken())){
				  if(handler!=null){
					  handler.sendEmptyMessage(1); 
				  }
				   return;
			   }
			   // Wraps the JSON from ActionReport.listToJson in an object under the key action,
			   // giving {"action":<list JSON>}.
			   String actionReportJson = "{\"action\":"+ActionReport.listToJson(getActionReports())+"}";
			   LogUtil.debug(LOG_TAG, "actionReportJson="+actionReportJson);
			   FeedbackApiImpl api = new FeedbackApiImpl();
			   api.postAction(actionReportJson, new RequestCallback() {
				
				@Override
				@SuppressWarnings("unchecked")
				public void onRequestSuccess(int from, Object obj) {
					ResponseInfo<BaseGateWayInterfaceEntity<String>>  result = (ResponseInfo<BaseGateWayInterfaceEntity<String>> ) obj;
					LogUtil.debug(LOG_TAG, "actionReportSuccess");
					// The list is cleared only on code 0, so failed or rejected reports stay for
					// the next call. The handler receives message 1 in every outcome of the
					// request.
					if(result!=null &&result.getCode()==0){
						getActionReports().clear();
					 }
					if(handler!=null){
						handler.sendEmptyMessage(1);
					}
				}
				
				@Override
				public void onRequestFail(int from, Response result) {
					if(handler!=null){
						handler.sendEmptyMessage(1);
					}
				}
			});
		} catch (Exception e) {
			// An exception thrown here is only printed, and in that case the handler may receive
			// no message.
			e.printStackTrace();
		}
		


	}

	
	public void uploadTrafficReport(final Context context){
		try{
		String trafficContent = "0";
		// actualBytes is used only by the two branches that are not InitLoading. There
		// formatTrafficMb turns it and the stored baseline into a number string that is added to
		// the stored total.
		Long actualBytes = CommonUtils.getAppTrafficBytes(context);
		// The values "InitLoading", "DateNetWork" and "Wifi" of trafficReportFrom and trafficReportNetwork
		// choose the branch; any other network value sends "0".
		if(!AppConfig.trafficReportFrom.equals("InitLoading")){
			if(AppConfig.trafficReportNetwork.equals("DateNetWork")){//移动网络
				Long loginTraffic = PreferencesUtils.getLoginTraffic(context);
				// flow and totalMb are parsed with Double.valueOf. A value that is not a number
				// throws, the outer catch prints it, nothing is sent and the AppConfig fields are
				// not reset.
				String flow = CommonUtils.formatTrafficMb(actualBytes, loginTraffic);
				String totalMb = PreferencesUtils.getTotalTraffic(context);
				// Adds this session's traffic in MB to the stored total and formats it with four
				// decimals, e.g. 1.5 + 2.25 gives "3.7500"; %.4f uses Locale.US, so the decimal
				// point is always a dot.
				String allMb = String.format(Locale.US, "%.4f", Double.valueOf(flow) + Double.valueOf(totalMb));
				// The new total is stored only when a mobile start time is recorded, which is the
				// same condition the upload check below requires.
				if(PreferencesUtils.getTrafficStartTime(context) != 0){
					PreferencesUtils.saveTotalTraffic(context,allMb);
				}
				trafficContent = allMb;
				// The empty branch means: go on to upload only with getToken set, a non-zero
				// total and a recorded start time.
				if(AppState.getInstance().getToken() != null && !trafficContent.equals("0.0000")
						&& !trafficContent.equals("0.0")&& PreferencesUtils.getTrafficStartTime(context) != 0&&!trafficContent.equals("0")){
				}else{//没有登录数据不上传,上传失败不做流量数据清除操作
					return;
				}
			}else if(AppConfig.trafficReportNetwork.equals("Wifi")){//WIFI网络
				Long loginTraffic = PreferencesUtils.getWifiLoginTraffic(context);
				String flow = CommonUtils.formatTrafficMb(actualBytes, loginTraffic);
				String totalMb = PreferencesUtils.getWifiTotalTraffic(context);
				String allMb = String.format(Locale.US, "%.4f", Double.valueOf(flow) + Double.valueOf(totalMb));
				if(PreferencesUtils.getWifiTrafficStartTime(context) != 0){
					PreferencesUtils.saveWifiTotalTraffic(context,allMb);
				}
				trafficContent = allMb;
				if(AppState.getInstance().getToken() != null && !trafficContent.equals("0.0000")
						&& !trafficContent.equals("0.0")&& PreferencesUtils.getWifiTrafficStartTime(context) != 0&&!trafficContent.equals("0")){
				}else{//没有登录数据不上传,上传失败不做流量数据清除操作
					return;
				}
			}
		}else{//在未登录之前退出,直接取上次登录到此刻流量即可
			
			if(AppConfig.trafficReportNetwork.equals("DateNetWork")){//移动网络
				String totalMb = PreferencesUtils.getTotalTraffic(context);
				// Only the stored total is sent, reformatted, so 2.5 becomes "2.5000". No new
				// traffic is added and nothing is saved.
				String allMb = String.format(Locale.US, "%.4f", Double.valueOf(totalMb));
				trafficContent = allMb;
				if(AppState.getInstance().getToken() != null && !trafficContent.equals("0.0000")
						&& !trafficContent.equals("0.0")&& PreferencesUtils.getTrafficStartTime(context) != 0&&!trafficContent.equals("0")){
				}else{//没有登录数据不上传,上传失败不做流量数据清除操作
					return;
				}
			}else if(AppConfig.trafficReportNetwork.equals("Wifi")){//WIFI网络
				String totalMb = PreferencesUtils.getWifiTotalTraffic(context);
				String allMb = String.format(Locale.US, "%.4f",Double.valueOf(totalMb));
				trafficContent = allMb;
				if(AppState.getInstance().getToken() != null && !trafficContent.equals("0.0000")
						&& !trafficContent.equals("0.0")&& PreferencesUtils.getWifiTrafficStartTime(context) != 0&&!trafficContent.equals("0")){
				}else{//没有登录数据不上传,上传失败不做流量数据清除操作
					return;
				}
			}
		}
		
		
		FeedbackApiImpl api = new FeedbackApiImpl();
		api.reportFlowInfo(trafficContent, new RequestCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSuccess(int from, Object obj) {
				ResponseInfo<BaseGateWayInterfaceEntity<String>>  result = (ResponseInfo<BaseGateWayInterfaceEntity<String>> ) obj;
				LogUtil.debug(LOG_TAG, "TrafficReportSuccess");
					// After success the counters for the current network are cleared and, unless
					// trafficReportFrom is "onDestroy", a new start time and baseline are recorded.
					if(AppConfig.trafficReportNetwork.equals("DateNetWork")){
						PreferencesUtils.clearTrafficStats(context);
					}else if(AppConfig.trafficReportNetwork.equals("Wifi")){
						PreferencesUtils.clearWifiTraffic(context);
					}
				  if(AppConfig.trafficReportFrom.equals("onDestroy")){//登录后杀进程或关闭客户端 不做任何操作
					  
				  }else{
						// Type 1 starts a new WiFi period and a negative type records nothing. Any
						// other type starts a mobile period and also saves the network type.
						if (NetworkUtil.getNetworkType() < 0 || NetworkUtil.getNetworkType() == 1) { //判断网络
							if (NetworkUtil.getNetworkType() == 1) {
								PreferencesUtils.recordWifiTrafficStartTime(context);//记录上次登录使用WIFI网络时间开始
					    		PreferencesUtils.recordWifiLoginTraffic(context);//记录上次WIFI登录流量
							}
						}else{
							PreferencesUtils.recordTrafficStartTime(context);//记录上次登录时间开始
						    PreferencesUtils.recordLoginTraffic(context);//记录上次登录流量
						    PreferencesUtils.saveTrafficNetType(context);//记录网络类型
						}
				  }
				   // Both fields are reset after every success or failure, so the next call
				   // depends on them being set again.
				   AppConfig.trafficReportFrom ="";
				   AppConfig.trafficReportNetwork ="";
			}
			
			@Override
			public void onRequestFail(int from, Response result) {
				// A failed upload leaves the stored totals in place, so the next report includes
				// them again.
				LogUtil.debug(LOG_TAG, "TrafficReportFail");
				AppConfig.trafficReportFrom ="";
				AppConfig.trafficReportNetwork ="";
			}
		});
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 2s内是否不存在相同的操作
	 * @param actionVauel
	 * @return 2s内已有相同操作时返回false,否则返回true
	 */
	public static boolean hasRecentAction(int actionVauel){
		   // Scans the shared list from newest to oldest and returns false at the first report
		   // with the same value whose time is at most 2000 ms old. For example, at now = 10000 a
		   // report at 8500 counts as recent and one at 7999 does not.
		   List<ActionReport> attrs = ActionReportManager.getInstance().getActionReports();
		   int size = attrs.size();
		   long today = System.currentTimeMillis();
		   if(size>0){
			   for(int i =size-1;i>=0;i--){
				   ActionReport ar = attrs.get(i);
				   int value = ar.getActionValue();
				   //2s 内已存在
				   if(value == actionVauel && Long.parseLong(ar.getActionTime())>= today -2*1000){
					   return false;
				   }
			   }
			   return true;
		   }else {
			   return true;
		}
		   
	}
	
}
