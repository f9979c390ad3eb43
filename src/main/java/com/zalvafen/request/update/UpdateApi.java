package com.zalvafen.request.update;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.alipay.bean.UpdateBean;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UpdateListBean;

/**
 * Checks for a newer version of the app.
 */
public interface UpdateApi {
	/**
	 * 获取最新版本信息
	 */
	public void loadUpdateList(RequestCallback2<ResponseInfo<UpdateListBean>> callback);

	/**
	 * Asks the version service at url whether a version newer than currentVersion exists, under
	 * request code 4: onRequestSuccess when an update is needed, onAfterRequest when the installed
	 * version is current.
	 */
	public void checkUpdate(String url, String currentVersion, RequestCallback2<UpdateBean> callback);
}
