/*
 * Process-wide singleton that collects debug reports in a Vector and pushes them to an optional
 * Handler. setHandler immediately sends the whole Vector as MSG_REPORTS. After that, each stored
 * addReport sends only the newest entry as MSG_REPORT, so a receiver gets a full snapshot followed
 * by incremental entries.
 */
package com.zalvafen.video.debug;

import android.os.Handler;
import android.os.Message;

import com.zalvafen.video.utils.TimeUtils;

import java.util.Vector;

/**
 * 报告器
 * 
 *
 */
public class DebugReporter {

	/**
	 * 成功，200
	 */
	public static final int RESULT_OK = 200;

	/**
	 * 创建，201
	 */
	public static final int RESULT_CREATED = 201;

	/**
	 * 已接收，202
	 */
	public static final int RESULT_ACCEPTED = 202;
	/**
	 * 非权威信息，203
	 */
	public static final int RESULT_NON_AUTHORITATIVE = 203;
	/**
	 * 无内容，204
	 */
	public static final int RESULT_NO_CONTENT = 204;

	/**
	 * 重定向，302
	 */
	public static final int RESULT_REDIRECT = 302;

	public static final int RESULT_CONTINUE = 100;

	public static final int RESULT_SWITCHING = 101;

	public static final int RESULT_SUCCESS = 200;

	public static final int MSG_REPORTS = 1;

	public static final int MSG_REPORT = 2;

	private static DebugReporter instance = null;

	private Vector<DebugReportInfo> reports = null;

	private boolean enabled = true;
	// 通知用句柄
	private Handler handler = null;
	// 通知消息
	private Message message = null;

	private DebugReporter() {
		reports = new Vector<DebugReportInfo>();
	}

	public static DebugReporter getInstance() {
		if (instance == null) {
			instance = new DebugReporter();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
		// 更新调试列表显示
		if (this.enabled && this.handler != null) {
			this.message = this.handler.obtainMessage();
			// The message carries the live Vector rather than a copy, so the receiver also sees
			// later additions and clears.
			this.message.obj = reports;
			this.message.what = MSG_REPORTS;
			this.handler.sendMessage(message);
		}
	}

	public void clearHandler() {
		this.handler = null;
	}


	public void addReport(String tag, int level, int threadId, int processId,
			int time, String message) {
		// 只存输出日志
		if (level == RESULT_CONTINUE) {
			if (reports == null) {
				return;
			}

			// RESULT_SUCCESS (200) serves as the size cap: at 200 stored reports the oldest is
			// removed before the new one is added, so the count stays at 200.
			if (reports.size() >= RESULT_SUCCESS) {
				reports.removeElementAt(0);
				reports.add(new DebugReportInfo(tag, level, threadId,
						processId, message, time, TimeUtils.formatNow(
								"yyyy-MM-dd HH:mm:ss:SSS")));
			} else {
				reports.add(new DebugReportInfo(tag, level, threadId,
						processId, message, time, TimeUtils.formatNow(
								"yyyy-MM-dd HH:mm:ss:SSS")));
			}
			// 更新调试列表显示
			if (this.enabled && !reports.isEmpty()	&& this.handler != null) {
				this.message = this.handler.obtainMessage();
				this.message.obj =  reports.get(reports.size()-1);
				this.message.what = MSG_REPORT;
				this.handler.sendMessage(this.message);
			}
		}
	}


	public String getReportsText() {
		StringBuffer logs = new StringBuffer();
		if (reports == null) {
			return "";
		}
		String tag = null;
		for (DebugReportInfo debugReportInfo : reports) {
			tag = debugReportInfo.toString();
			// Every '&' in a report's text becomes '@' in the joined output.
			logs.append(tag.replace('&', '@'));
			logs.append("\n");
		}

		return logs.toString();
	}
	public void clearReports() {
		if (reports != null) {
			reports.clear();
		}
	}
}
