/*
 * A Response that also carries one IntegralBean payload in info.
 */
package com.zalvafen.video.beans;

public class UserIntegral extends Response {
	private IntegralBean info;

	public IntegralBean getInfo() {
		return info;
	}

	public void setInfo(IntegralBean info) {
		this.info = info;
	}
	
	
}
