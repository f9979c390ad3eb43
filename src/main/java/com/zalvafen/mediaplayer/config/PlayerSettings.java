package com.zalvafen.mediaplayer.config;

import com.zalvafen.mediaplayer.PlayerFactory;

/**
 * Process-wide static values with no initializers, so each stays zero until something assigns it.
 */
public class PlayerSettings {
	public static int fullScreenHeight;
	public static int screenWidth;
	public static int fullScreenWidth;
	
	/**
	 * 竖屏时的屏幕高度
	 */
	public static int screenHeight;
	/**
	 * 屏幕密度 (dpi)
	 */
	public static float densityDpi;
	/**
	 * 屏幕密度 (缩放系数)
	 */
	public static float density;
	public static int seekStep;

	/** The player in use: 1 the app's own, 0 the system one. */
	public static int getPlayerType() {
		return PlayerFactory.getPlayerType();
	}

	/** How the current play was opened, for the play reports. */
	public static int getPlayType() {
		return PlayerFactory.getPlayType();
	}
}
