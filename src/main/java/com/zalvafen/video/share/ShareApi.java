/*
 * Contract each share target implements: register before sharing, share a webpage, emoji or image
 * into a numeric scene, then unregister. CODE_ONE and CODE_TWO are shared string constants.
 */
package com.zalvafen.video.share;

/**
 *分享到第三方接口
 *
 */


public interface ShareApi {

	public static final String CODE_ONE = "1";
	
	public static final String CODE_TWO = "2";
	
	public void shareWebpage(int scene, String webpageUrl, String... shareContent);
	
	public void shareEmoji(int scene, String emojiPath, String... requestId);
	
	public void shareImage(int scene, String imagePath, String... requestId);
	
	
	public void register();
	
	public void unregister();
	

}
