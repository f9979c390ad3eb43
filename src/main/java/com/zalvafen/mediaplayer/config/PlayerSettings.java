package com.zalvafen.mediaplayer.config;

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
}
