package com.zalvafen.request2;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AvatarEntity;
import com.zalvafen.video.beans.CanRenewBean;
import com.zalvafen.video.beans.DanmakuInfo;
import com.zalvafen.video.beans.FourGBean;
import com.zalvafen.video.beans.QueryAttendActivityBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.beans.UserIntegral;
import com.zalvafen.video.beans.VipTEMPBean;

/**
 * 用户值相关API
 */
public interface UserApi extends BaseApi {
	/**
	 * 加载用户信息数据
	 */
	public void loadUserInfo(RequestCallback2<UserInfoEntity> callback);

	/**
	 * Loads the danmaku of contentId from startTime on.
	 */
	public void loadDanmaku(int startTime,String contentId ,RequestCallback2<DanmakuInfo> callback);

	/**
	 * Changes the user's nickname.
	 */
	public void modifyNickname(String nickname, RequestCallback2<Response> requestCallback);

	/**
	 * Spends value integral points.
	 */
	public void consumeIntegral(int value, RequestCallback2<Response> callback);

	/**
	 * Changes the user's password from oldPassword to newPassword.
	 */
	public void modifyPassword(String oldPassword, String newPassword, RequestCallback2<Response> requestCallback);

	/**
	 * Sends a danmaku. The timePoint, color and location values are passed on as given.
	 */
	public void addDanmaku(String contentId, String title, String type, int timePoint,
			String text, int color, int location, RequestCallback2<Response> callback);

	/**
	 * 获取用户4G送流量免费条数；
	 */
	public void loadFourGStatus(RequestCallback2<FourGBean> callback);

	/**
	 * Reports the danmaku whose ids are given, comma-separated.
	 */
	public void reportDanmaku(String ids, RequestCallback2<Response> callback);

	/**
	 * Uploads an avatar: the image's file name and its data as Base64 text.
	 */
	public void uploadAvatar(String imageName, String imageData, RequestCallback2<AvatarEntity> callBack);

	/**
	 * Loads VIP information.
	 */
	public void loadVipInfo(RequestCallback2<ResponseInfo<VipTEMPBean>> callback);

	/**
	 * The callback comes first here, before contentId, unlike the other methods.
	 */
	public void checkRenewable(RequestCallback2<CanRenewBean> requestCallback, String contentId);

	/**
	 * Queries whether the user takes part in the activity.
	 */
	public void queryAttendActivity(String activityId, String activityCode, RequestCallback2<QueryAttendActivityBean> callback);

	/**
	 * 查询积分
	 */
	public void loadUserIntegral(RequestCallback2<UserIntegral> callback);

	/** Same as queryAttendActivity. */
	default void queryActivityStatus(String activityId, String activityCode, RequestCallback2<QueryAttendActivityBean> callback) {
		queryAttendActivity(activityId, activityCode, callback);
	}

	/** Same as loadVipInfo. */
	default void queryTempVipInfo(RequestCallback2<ResponseInfo<VipTEMPBean>> callback) {
		loadVipInfo(callback);
	}

	/** Same as loadUserInfo. */
	default void queryUserInfo(RequestCallback2<UserInfoEntity> callback) {
		loadUserInfo(callback);
	}

	/** Same as loadFourGStatus. */
	default void queryFourGVipInfo(RequestCallback2<FourGBean> callback) {
		loadFourGStatus(callback);
	}

	/** Same as loadUserIntegral. */
	default void queryIntegral(RequestCallback2<UserIntegral> callback) {
		loadUserIntegral(callback);
	}
}
