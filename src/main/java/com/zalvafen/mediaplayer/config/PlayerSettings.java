package com.zalvafen.mediaplayer.config;

import com.zalvafen.mediaplayer.PlayerFactory;

/**
 * Process-wide static values with no initializers, so each stays zero until something assigns it.
 */
public class PlayerSettings {
	public static int normalSpeed;
	public static int slowSpeed;
	public static int fastSpeed;
	
	/**
	 * 缓冲区大小
	 */
	public static int bufferSize;
	/**
	 * 音量改变步长
	 */
	public static float volumeStep;
	/**
	 * 亮度改变步长
	 */
	public static float brightnessStep;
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
