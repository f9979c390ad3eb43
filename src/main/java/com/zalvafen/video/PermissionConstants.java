/*
 * Holds the custom permission name strings for the app's widget service and for the three
 * push-message channels, grouped in one nested class so callers can refer to them by constant.
 */
package com.zalvafen.video;

public final class PermissionConstants {
	public static final class CustomPermissions {
		/** Widget服务权限 **/
		public static final String WIDGET_SERVICE_PERMISSION = "com.zalvafen.video.permission.START_WIDGET_SERVICE";

		/** JPUSH消息接收权限 **/
		public static final String JPUSH_MESSAGE_PERMISSION = "com.zalvafen.video.permission.JPUSH_MESSAGE";

		/** 小米推送消息权限 */
		public static final String MIPUSH_RECEIVE_PERMISSION = "com.zalvafen.video.permission.MIPUSH_RECEIVE";

		/** C2D消息权限 */
		public static final String C2D_MESSAGE_PERMISSION = "com.zalvafen.video.permission.C2D_MESSAGE";
	}
}
