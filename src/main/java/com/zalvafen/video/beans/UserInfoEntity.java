/*
 * A Response carrying a nickname and a headUrl list; setHeadUrl stores the caller's list object,
 * so later edits to it show through getHeadUrl.
 */
package com.zalvafen.video.beans;

import java.util.ArrayList;

public class UserInfoEntity extends Response{
	private String nickname;
	
	private ArrayList<String>  headUrl;

	public String getNickname() {
		return nickname;
	}

	public ArrayList<String> getHeadUrl() {
		return headUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadUrl(ArrayList<String> headUrl) {
		this.headUrl = headUrl;
	}
	
	
}
