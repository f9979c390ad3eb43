/*
 * Holds one account's activity and free-trial data. This covers the account number, activity code
 * and id, attendance time, trial URL, start and end strings, remaining time and two int flags.
 * Fields are stored as given, with no parsing.
 */
package com.zalvafen.video.beans;

public class VipTEMPBean {
	private String accountNo;
	private String activityCode;
	private String activityId;
	private String attendTime; //参加活动日期
	private int isOpenFreeTrail;
	private String freeTrailUrl; //跳转url
	private String pstart; //开始时间
	private String pend;   //结束时间
	private int freeTime;  //剩余时间
	private int isSecond;

	public int getIsSecond() {
		return isSecond;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getAttendTime() {
		return attendTime;
	}
	public void setIsSecond(int isSecond) {
		this.isSecond = isSecond;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setAttendTime(String attendTime) {
		this.attendTime = attendTime;
	}

	/**
	 * getIsfreeTrail and setIsfreeTrail read and write the isOpenFreeTrail field.
	 */
	public int getIsfreeTrail() {
		return isOpenFreeTrail;
	}

	public void setIsfreeTrail(int isfreeTrail) {
		this.isOpenFreeTrail = isfreeTrail;
	}

	public String getFreeTrailUrl() {
		return freeTrailUrl;
	}

	public void setFreeTrailUrl(String freeTrailUrl) {
		this.freeTrailUrl = freeTrailUrl;
	}

	public String getPstart() {
		return pstart;
	}

	public void setPstart(String pstart) {
		this.pstart = pstart;
	}

	public String getPend() {
		return pend;
	}

	public void setPend(String pend) {
		this.pend = pend;
	}

	/**
	 * getSubcount and setSubcount read and write freeTime; the class has no field named subcount.
	 */
	public int getSubcount() {
		return freeTime;
	}

	public void setSubcount(int subcount) {
		this.freeTime = subcount;
	}

}
