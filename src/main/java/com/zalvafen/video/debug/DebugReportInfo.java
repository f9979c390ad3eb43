/*
 * Holds one debug log record (tag, level, thread and process ids, status code, date string, time
 * value and message) and carries it across Android component or process boundaries as a
 * Parcelable. writeToParcel and fromParcel must write and read the same eight fields in the same
 * order, because a Parcel keeps no field names. CREATOR routes unparcelling through a throwaway
 * instance's private fromParcel. Instances are mutable, and every field has a setter.
 */
package com.zalvafen.video.debug;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调试报告信息类
 */

public class DebugReportInfo implements Parcelable {

	/**
	 * 报告TAG
	 */
	private String tag = null;

	/**
	 * 级别
	 */
	private int level = 0;

	/**
	 * 线程号
	 */
	private int threadId = 0;

	/**
	 * 进程号
	 */
	private int processId = 0;
	
	/**
	 * 状态码
	 */
	private int statusCode = 0x194;

	/**
	 * 日期字符串
	 */
	private String data = null;

	/**
	 * 时间
	 */
	private long time = 0;

	private String message = null;

	public DebugReportInfo() {
	}

	/**
	 * Takes the status code as ret; the seven-argument constructor below leaves statusCode at its
	 * field default.
	 */
	public DebugReportInfo(String tag, int level, int ret, int threadId,
			int processId, String message, long time, String date) {
		this.tag = tag;
		this.level = level;
		this.statusCode = ret;
		this.threadId = threadId;
		this.processId = processId;
		this.message = message;
		this.time = time;
		this.data = date;
	}

	/**
	 * 
	 * @param tag
	 * @param level
	 * @param threadId
	 * @param processId
	 * @param message
	 * @param time
	 * @param date
	 */
	public DebugReportInfo(String tag, int level, int threadId, int processId,
			String message, long time, String date) {
		this.tag = tag;
		this.level = level;
		this.threadId = threadId;
		this.processId = processId;
		this.message = message;
		this.time = time;
		this.data = date;
	}

	/**
	 * @param ret
	 */
	public void setCode(int ret) {
		this.statusCode = ret;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public String getTag() {
		return this.tag;
	}

	public int getLevel() {
		return this.level;
	}

	public int getThreadId() {
		return this.threadId;
	}

	public String getMessage() {
		return this.message;
	}

	public String getData() {
		// String concatenation turns a null date into the literal text "null" instead of returning
		// null.
		return "" + data;
	}

	public int getProcessId() {
		return this.processId;
	}

	/**
	 * 将时间设为与给定时间的差值
	 */
	public void setElapsedSince(long lastest) {
		// Replaces the stored time with lastest minus it. With time 1000 and lastest 1500 the
		// result is 500. A second call with 1500 gives 1000 again, so it should be applied once
		// per record.
		this.time = lastest - this.time;
	}

	public void setTime(long t) {
		this.time = t;
	}

	/**
	 * 返回时间
	 * 
	 * @return
	 */
	public long getTime() {
		return this.time;
	}

	/**
	 * 写入TAG
	 * 
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 写入级别
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 写入线程号
	 * 
	 * @param threadId
	 */
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	/**
	 * 写入进程号
	 * 
	 * @param processId
	 */
	public void setProcessId(int processId) {
		this.processId = processId;
	}

	/**
	 * 写入状态码
	 * 
	 * @param statusCode
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * 设置当前日期字符串
	 * 
	 * @param data
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 设置时间
	 * 
	 * @param millis
	 */
	public void setTimeMillis(long millis) {
		this.time = millis;
	}

	/**
	 * @param msg
	 */
	public void setMessage(String msg) {
		this.message = msg;
	}

	@Override
	public String toString() {
		StringBuffer logs = new StringBuffer();
		// Null fields print as "null". The text ends with a newline, and getReportsText in the
		// reporter appends another one after it.
		logs.append("[DATA :").append(data).append("|  ");
		logs.append("TAG :").append(tag).append("|  ");
		logs.append("MSG :").append(message).append(" ]\n");
		return logs.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format; fromParcel must read the fields in exactly this
		// order.
		dest.writeString(tag);
		dest.writeInt(level);
		dest.writeInt(threadId);
		dest.writeInt(processId);
		dest.writeInt(statusCode);
		dest.writeString(data);
		dest.writeLong(time);
		dest.writeString(message);
	}
	
	public static final Creator<DebugReportInfo> CREATOR = new Creator<DebugReportInfo>(){

		@Override
		public DebugReportInfo createFromParcel(Parcel in) {
			// The new instance only serves to reach the private fromParcel, which builds and
			// returns a separate object.
			return new DebugReportInfo().fromParcel(in);
		}

		@Override
		public DebugReportInfo[] newArray(int size) {
			return new DebugReportInfo().createArray(size);
		}
		
	};
	
	private DebugReportInfo fromParcel(Parcel p){
		DebugReportInfo item = new DebugReportInfo();
		item.setTag(p.readString());
		item.setLevel(p.readInt());
		item.setThreadId(p.readInt());
		item.setProcessId(p.readInt());
		// The fifth int is the status code, which writeToParcel wrote from statusCode.
		item.setCode(p.readInt());
		item.setData(p.readString());
		item.setTimeMillis(p.readLong());
		item.setMessage(p.readString());
		return item;
	}
	
	private DebugReportInfo[] createArray(int size){
		return new DebugReportInfo[size];
	}

}
