/*
 * Decides whether a play may be counted or an ad may play, and records counted plays. Both checks
 * refuse while the download queue reports an ad showing. recordReport queues a play report only
 * while the stored count is below five, then tells PlayerFactory the play was recorded.
 */
package com.zalvafen.video.http;

import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.download2.DownloadController;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PlayCountStore;
import com.zalvafen.video.utils.StateViewManager;

public class PlayReportRecorder implements ReportChecker {

	private final static String	TAG	= "d";

	@Override
	public boolean canReport() {
		boolean isReal = PlayerFactory.isRealPlay();
		boolean isAdShowing = isAdShowing();
		/**
		 * 只有为真实的播放且没有广告显示时才计入播放次数
		 */
		return isReal && !isAdShowing;
	}

	private boolean isAdShowing() {
		// Without a queue no ad can be showing, so the answer is false.
		if (DownloadController.getQueue() != null) {
			return DownloadController.getQueue().isAdShowing();
		}

		return false;
	}
	@Override
	public boolean canPlayAd() {
		boolean isRequested = PlayerFactory.isPlayRequested();
		boolean isAdShowing = isAdShowing();
		
		return isRequested && !isAdShowing;
	}

	/**
	 * 统计播放报点
	 * 
	 * @param store
	 */
	private void reportPlay(PlayCountStore store) {
		// 添加统计监测数据
		ActionReport actionReport = new ActionReport(407,
				PlayData.getInstance().getChannelId());

		// The play type is stored both as the report value string and as its own field.
		actionReport.setValue(PlayerFactory.getPlayType() + "");
		actionReport.setPlayType(PlayerFactory.getPlayType());
		actionReport.setNetType(NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext()));

		ActionReportManager.getInstance().getActionReports().add(actionReport);
	}

	@Override
	public void recordReport() {
		PlayCountStore store = new PlayCountStore();
		store.init();
		store.load();
		int times = store.getTimes();
		LogUtil.debug(TAG, "end  times-->" + (times));
		// 最多上报5次
		if (times < 5) {
			LogUtil.debug(TAG, "reportLog");
			reportPlay(store);
			store.setTimes(++times);
			LogUtil.debug(TAG, "reportLog  times-->" + times);
			store.save();
		}

		PlayerFactory.onPlayRecorded();
	}
}
