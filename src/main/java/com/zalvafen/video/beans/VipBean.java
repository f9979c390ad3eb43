/*
 * Carries a VIP record for one uid. It holds effective start and end times as raw strings and an
 * int isFourGVIP flag. Values are stored as given; no dates are parsed or compared here.
 */
package com.zalvafen.video.beans;

public class VipBean {

	private String uid;
	private String effectiveStartTime;
	private String effectiveEndTime;
	private int isFourGVIP;

	public int getIsFourGVIP() {
		return isFourGVIP;
	}

	public void setIsFourGVIP(int isFourGVIP) {
		this.isFourGVIP = isFourGVIP;
	}

	public String getUid() {
		return uid;
	}

	public String getEffectiveStartTime() {
		return effectiveStartTime;
	}

	public String getEffectiveEndTime() {
		return effectiveEndTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setEffectiveStartTime(String effectiveStartTime) {
		this.effectiveStartTime = effectiveStartTime;
	}

	public void setEffectiveEndTime(String effectiveEndTime) {
		this.effectiveEndTime = effectiveEndTime;
	}


}
