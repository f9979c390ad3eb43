/*
 * A Response that also carries one UserCouponsInfo payload in info.
 */
package com.zalvafen.video.beans;

public class UserCouponsInfoResponse extends Response {
	private UserCouponsInfo info;

	public UserCouponsInfo getInfo() {
		return info;
	}

	public void setInfo(UserCouponsInfo info) {
		this.info = info;
	}
	
	
}
