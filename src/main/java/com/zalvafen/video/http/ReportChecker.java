/*
 * Contract for gating play counting and ad playback, and recording plays.
 */
package com.zalvafen.video.http;

public interface ReportChecker {
	/**
	 * 检查是否可以播放报点
	 */
	boolean canReport();
	
	boolean canPlayAd();

	/**
	 * 记录播放报点，如记录播放次数
	 */
	void recordReport();
}
