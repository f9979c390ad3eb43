package com.zalvafen.request.update;

import com.zalvafen.request.RequestCallback2;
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
}
