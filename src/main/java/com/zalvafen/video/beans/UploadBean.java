/*
 * Carries ten values for an upload task (codes, message, ids, file name, state, sizes, phone
 * number and user name) and lets Android move them between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed order. The static CREATOR rebuilds a
 * bean by reading them back in that same order through the setters. toString gives a readable
 * multi-line dump.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadBean implements Parcelable{
	private int taskCode;
	private String msg;
	private long taskId;
	private long uuId;
	private String fileName;
	private int taskState;
	private long taskSize;
	private long taskLoaded;
	private String phoneNumber;
	private String userName;
	
	
	public int getTaskCode() {
		return taskCode;
	}
	public void setTaskCode(int taskCode) {
		this.taskCode = taskCode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public long getUuId() {
		return uuId;
	}
	public void setUuId(long uuId) {
		this.uuId = uuId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	public long getTaskSize() {
		return taskSize;
	}
	public void setTaskSize(long taskSize) {
		this.taskSize = taskSize;
	}
	public long getTaskLoaded() {
		return taskLoaded;
	}
	public void setTaskLoaded(long taskLoaded) {
		this.taskLoaded = taskLoaded;
	}
	
	
	/**
	 * setCREATOR replaces the creator for every UploadBean. Android's Parcel looks up the static
	 * CREATOR field when unparcelling, so any replacement must read values in the order
	 * writeToParcel writes them.
	 */
	public static Parcelable.Creator<UploadBean> getCREATOR() {
		return CREATOR;
	}
	public static void setCREATOR(
			Parcelable.Creator<UploadBean> cREATOR) {
		CREATOR = cREATOR;
	}
	
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public String toString() {
		// Each field goes on its own line as name = value, and a null string is appended as the
		// text null.
		StringBuffer sb=new StringBuffer();
		sb.append("taskCode         = ").append(taskCode).append("\n")
		  .append("msg         = ").append(msg).append("\n")
		  .append("taskId         = ").append(taskId).append("\n")
		  .append("uuId         = ").append(uuId).append("\n")
		  .append("fileName       = ").append(fileName).append("\n")
		  .append("taskState  = ").append(taskState).append("\n")
		  .append("taskSize  = ").append(taskSize).append("\n")
		  .append("taskLoaded  = ").append(taskLoaded).append("\n")
		  .append("phoneNumber  = ").append(phoneNumber).append("\n")
		  .append("userName  = ").append(userName).append("\n");

		return sb.toString();
	}
	@Override
	public int describeContents() {
		// Zero, because the parcel holds only ints, longs and strings and no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel format: int, string, long, long, string, int, long, long,
		// string, string. Parcel stores no field names, so createFromParcel must read the same
		// types in the same order or every later value shifts.
		dest.writeInt(taskCode);
		dest.writeString(msg);
		dest.writeLong(taskId);
		dest.writeLong(uuId);
		dest.writeString(fileName);
		dest.writeInt(taskState);
		dest.writeLong(taskSize);
		dest.writeLong(taskLoaded);
		dest.writeString(phoneNumber);
		dest.writeString(userName);
	}
	public static Creator<UploadBean> CREATOR = new Creator<UploadBean>() {

		@Override
		public UploadBean createFromParcel(Parcel source) {
			// Starts from a blank bean and fills it through the setters, with one read for each
			// write in writeToParcel.
			UploadBean uploadBean = new UploadBean();
			uploadBean.setTaskCode(source.readInt());
			uploadBean.setMsg(source.readString());
			uploadBean.setTaskId(source.readLong());
			uploadBean.setUuId(source.readLong());
			uploadBean.setFileName(source.readString());
			uploadBean.setTaskState(source.readInt());
			uploadBean.setTaskSize(source.readLong());
			uploadBean.setTaskLoaded(source.readLong());
			uploadBean.setPhoneNumber(source.readString());
			uploadBean.setUserName(source.readString());
			return uploadBean;
		}

		@Override
		public UploadBean[] newArray(int size) {
			// Parcel uses this to allocate typed arrays, and every slot starts out null.
			return new UploadBean[size];
		}

	};
}
