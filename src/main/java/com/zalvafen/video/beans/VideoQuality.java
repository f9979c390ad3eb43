/*
 * Holds four int quality settings: a default and a maximum, each for vod and for live play. They
 * stay 0 until set, and no range or order between default and max is enforced.
 */
package com.zalvafen.video.beans;

/**
 * @Description: 分辨率实体类
 */

public class VideoQuality {

	private int defaultVod;
	private int defaultLive;
	private int maxVod;
	private int maxLive;

	public int getDefaultVod() {
		return defaultVod;
	}

	public void setDefaultVod(int defaultVod) {
		this.defaultVod = defaultVod;
	}

	public int getDefaultLive() {
		return defaultLive;
	}

	public void setDefaultLive(int defaultLive) {
		this.defaultLive = defaultLive;
	}

	public int getMaxVod() {
		return maxVod;
	}

	public void setMaxVod(int maxVod) {
		this.maxVod = maxVod;
	}

	public int getMaxLive() {
		return maxLive;
	}

	public void setMaxLive(int maxLive) {
		this.maxLive = maxLive;
	}
}
